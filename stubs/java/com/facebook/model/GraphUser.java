/*
 * Stand-in for the Facebook SDK 3.x Graph API user (com.facebook.model.GraphUser): a user as the
 * Graph API's JSON object (id, name, link, email, picture, ...), read through its getters.
 */
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser {

	private final JSONObject json;

	public GraphUser(JSONObject json) {
		this.json = json;
	}

	public String getId() {
		return json.optString("id", null);
	}

	public String getName() {
		return json.optString("name", null);
	}

	public String getLink() {
		return json.optString("link", null);
	}

	public Object getProperty(String propertyName) {
		return json.opt(propertyName);
	}

	public JSONObject getInnerJSONObject() {
		return json;
	}
}
