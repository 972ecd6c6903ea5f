/*
 * Stand-in for the BAND SDK entity AccessToken (com.campmobile.android.bandsdk.entity).
 * The session token the BandManager stand-in issues on login.
 */
package com.campmobile.android.bandsdk.entity;

public class AccessToken {
	private final String accessToken;

	public AccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
