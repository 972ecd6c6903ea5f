/*
 * Part of the stand-in for the publisher's platform server (see PlatformServer): answers each
 * path com.solmelin.network.HttpRequest posts to, from the request, the data file and accounts
 * kept in memory. Answers are JSON with "result" (1000 = done) and "error", the text the SDK shows
 * (why a call was refused, or what a done purchase or link tells the player).
 */
package com.solmelin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PlatformCalls
{
	/** Calls that are only recorded (PlatformServer.received), with the field each needs. */
	private static final String[][] RECORDED = { { "/tracking", "code" }, { "/referrer", "referrer" }, { "/referrer/adbrix", "conversion_key" },
			{ "/referrer/adjust", "token" }, { "/referrer/appsflyer", "conversion" }, { "/cafe/log", "type" } };
	private final PlatformServer server;
	/** Accounts by login name. */
	final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	/** "provider:social id" of a linked login -> its account. */
	private final Map<String, Account> links = new LinkedHashMap<String, Account>();
	/** Deep-invite keyword -> mb_sid of the inviter. */
	private final Map<String, String> inviteKeys = new LinkedHashMap<String, String>();
	final List<JSONObject> orders = new ArrayList<JSONObject>();
	private int serial = 1000;

	PlatformCalls(PlatformServer server) { this.server = server; }

	Account addAccount(String username, String password)
	{
		Account a = new Account("M" + (++serial), username, password);
		accounts.put(username, a);
		return a;
	}

	/** Returns the answer for a path, or null when the path is unknown. */
	JSONObject call(String path, Map<String, String> p, Map<String, String> headers) throws JSONException
	{
		JSONObject data = server.data;
		JSONObject init = data.getJSONObject("init");
		Account me = null;
		for (Account a : accounts.values())
			if (a.privateKey != null && a.privateKey.equals(p.get("private_key")))
				me = a;

		// Calls that need no logged-in account.
		switch (path) {
			case "/init":
				if (!data.optString("token").equals(headers.get("token")))
					return err(-1, "unknown game token");
				return new JSONObject(init.toString()).put("result", 1000);
			case "/login":
				return login(p, headers.get("socialauth"), data, init);
			case "/register":
				if (empty(p.get("username")) || empty(p.get("password")))
					return err(-1, "id or password is empty");
				if (accounts.containsKey(p.get("username")))
					return err(-1004, "this id already exists");
				Account a = addAccount(p.get("username"), p.get("password"));
				a.nickname = str(p, "nickname");
				a.email = str(p, "email");
				return ok().put("mb_sid", a.mbSid);
			case "/unregister/cancel":
				if (me == null || !me.state.equals("unregistered"))
					return err(-1, "this account is not unregistered");
				if (Boolean.parseBoolean(p.get("new_user"))) {
					accounts.remove(me.username);
					links.values().removeAll(Collections.singleton(me));
				} else {
					me.state = "active";
				}
				return ok();
			case "/push/unregister":
				for (Account each : accounts.values())
					if (each.gcmId != null && each.gcmId.equals(p.get("regid"))) {
						each.gcmId = null;
						return ok();
					}
				return err(-1, "unknown registration id");
			case "/server/lists":
				return ok().put("serverlist", init.getJSONArray("serverlist"));
			case "/server/health":
				JSONArray servers = init.getJSONArray("serverlist");
				for (int i = 0; i < servers.length(); i++) {
					JSONObject s = servers.getJSONObject(i);
					if (s.optString("id").equals(p.get("serverid")))
						return s.optString("state").equals("open") ? ok().put("server", s) : err(-1006, s.optString("message"));
				}
				return err(-1, "unknown server " + p.get("serverid"));
			case "/purchase/verify":
				return empty(p.get("original_json")) ? err(-1, "original_json is empty") : ok().put("order", new JSONObject(p.get("original_json")));
			case "/deeplink":
				JSONObject answer = recorded(p, "referrer");
				for (Map.Entry<String, String> e : inviteKeys.entrySet())
					if (str(p, "referrer").contains(e.getKey()))
						answer.put("inviter", e.getValue());
				return answer;
		}
		for (String[] r : RECORDED)
			if (r[0].equals(path))
				return recorded(p, r[1]);
		if (!path.matches("/(logout|unregister|push/(register|state)|message/block|coupon(/logging)?|heart/(request|send)|attack"
				+ "|posting|gift/(send|receive|lists)|invite/send|friend/(put|lists)|player/info|purchase(/check)?|linking"
				+ "|share/validate|deeplink/invite)"))
			return null;
		if (me == null || !me.state.equals("active"))
			return err(-1100, "login required");

		Account to = find(p.get("username"));
		switch (path) {
			case "/logout":
				me.privateKey = null;
				return ok();
			case "/unregister":
				me.state = "unregistered";
				me.privateKey = null;
				return ok();
			case "/push/register":
				me.gcmId = p.get("regid");
				return ok();
			case "/push/state":
				if (p.get("kind").equals("0"))
					me.pushDefault = Boolean.parseBoolean(p.get("state"));
				else if (p.get("kind").equals("1"))
					me.pushNight = Boolean.parseBoolean(p.get("state"));
				else
					return err(-1, "unknown push kind");
				return ok().put("push_status", pushStatus(me));
			case "/message/block":
				me.messageBlocked = "1".equals(p.get("block"));
				return ok();
			case "/coupon":
				JSONArray coupons = data.getJSONArray("coupons");
				for (int i = 0; i < coupons.length(); i++) {
					JSONObject c = coupons.getJSONObject(i);
					if (c.optString("code").equals(p.get("number"))) {
						if (!me.usedCoupons.add(c.optString("code")))
							return err(-2002, "this coupon was already used");
						return ok().put("item", c.optString("item")).put("count", c.optInt("count")).put("error", data.optString("coupon_success_message"));
					}
				}
				return err(-2001, "invalid coupon number");
			case "/coupon/logging":
				JSONObject logged = recorded(p, "itemkey");
				return logged.has("error") ? logged : logged.put("error", data.optString("coupon_success_message"));
			case "/heart/request":
				if (to == null || to == me)
					return err(-1, "unknown user");
				if (!me.heartAskedFrom.add(to.mbSid))
					return err(-3001, "a heart was already requested");
				to.gifts.add(gift(me, "heart_request", p));
				return ok();
			case "/heart/send":
				if (to == null || to == me)
					return err(-1, "unknown user");
				to.gifts.add(gift(me, "heart", p));
				return ok();
			case "/attack":
				if (to == null || to == me)
					return err(-1, "unknown user");
				me.attacked.add(to.mbSid);
				return ok().put("win", p.get("win"));
			case "/posting":
				return recorded(p, "type");
			case "/gift/send":
				if (to == null || to == me)
					return err(-1, "unknown user");
				if (!me.giftSentTo.add(to.mbSid))
					return err(-3002, "a gift was already sent");
				to.gifts.add(gift(me, "gift", p));
				me.sendGiftCount++;
				return counts(me);
			case "/gift/receive":
				for (JSONObject g : me.gifts)
					if (g.optString("id").equals(p.get("id"))) {
						me.gifts.remove(g);
						return counts(me).put("gift", g);
					}
				return err(-3003, "unknown gift");
			case "/gift/lists":
				return counts(me).put("lists", new JSONArray(me.gifts));
			case "/invite/send":
				if (empty(p.get("username")))
					return err(-1, "username is empty");
				if (!me.invited.add(p.get("username")))
					return err(-3004, "already invited");
				return ok().put("invitecount", me.invited.size());
			case "/friend/put":
				JSONArray ids = new JSONArray(p.get("friends"));
				me.friendIds.clear();
				for (int i = 0; i < ids.length(); i++)
					me.friendIds.add(ids.getJSONObject(i).optString("id"));
				JSONArray ignore = new JSONArray();
				for (String id : me.invited)
					ignore.put(new JSONObject().put("iv_username", id));
				return friends(me).put("invitelists", ignore).put("giftlists", new JSONArray(me.gifts))
						.put("invitecount", me.invited.size()).put("giftcount", me.gifts.size()).put("send_giftcount", me.sendGiftCount);
			case "/friend/lists":
				return friends(me);
			case "/player/info":
				me.player.putAll(p);
				me.player.remove("private_key");
				return ok();
			case "/purchase/check":
				if (!empty(p.get("productid")) && !product(init, p.get("productid")))
					return err(-4001, "unknown product");
				JSONObject order = new JSONObject().put("mb_sid", me.mbSid).put("orderid", str(p, "orderid"))
						.put("serverid", str(p, "serverid")).put("productid", str(p, "productid"))
						.put("authcode", newKey("A")).put("state", "checked");
				orders.add(order);
				return ok().put("authcode", order.getString("authcode")).put("orderid", order.getString("orderid"));
			case "/purchase":
				return purchase(me, p, init);
			case "/linking":
				return linking(me, p, data);
			case "/share/validate":
				String prefix = server.base() + "/s3/";
				if (!str(p, "uri").startsWith(prefix) || server.s3Object(p.get("uri").substring(prefix.length())) == null)
					return err(-1, "no such uploaded object");
				return ok().put("uri", p.get("uri"));
			case "/deeplink/invite":
				JSONArray list = new JSONObject(p.get("data")).optJSONArray("to");
				if (list == null || list.length() == 0)
					return err(-1, "no one to invite");
				JSONArray sent = new JSONArray();
				for (int i = 0; i < list.length(); i++) {
					String key = newKey("K");
					inviteKeys.put(key, me.mbSid);
					sent.put(new JSONObject().put("k", key).put("u", list.getJSONObject(i).optString("id")));
				}
				JSONObject invite = data.getJSONObject("deep_invite");
				return ok().put("message", invite.optString("message")).put("url", invite.optString("url")).put("to", sent);
		}
		return null;
	}

	private JSONObject login(Map<String, String> p, String linkKey, JSONObject data, JSONObject init) throws JSONException
	{
		if (empty(p.get("username")))
			return err(-1, "username is empty");
		Account a = null;
		for (Account each : accounts.values())
			if (!empty(linkKey) && linkKey.equals(each.linkKey))
				a = each;
		if (a == null) {
			a = accounts.get(p.get("username"));
			if (a == null)
				a = addAccount(p.get("username"), p.get("password"));
			else if (a.password != null && !a.password.equals(p.get("password")))
				return err(-1003, "wrong id or password");
		}
		a.privateKey = newKey("P");
		if (!a.state.equals("active"))
			return err(a.state.equals("unregistered") ? -1001 : -1002, "this account is " + a.state)
					.put("mb_sid", a.mbSid).put("private_key", a.privateKey);
		if (!empty(p.get("nickname")))
			a.nickname = p.get("nickname");
		if (!empty(p.get("email")))
			a.email = p.get("email");
		if (!empty(p.get("image")))
			a.image = p.get("image");
		a.messageBlocked = Boolean.parseBoolean(p.get("message_blocked"));
		return ok()
				.put("tokeninfo", new JSONObject().put("app_public_key", data.optString("app_public_key")).put("privatekey", a.privateKey)
						.put("introsite", init.optString("introsite")).put("introsite_count", init.optInt("introsite_count")))
				.put("userinfo", new JSONObject().put("mb_sid", a.mbSid).put("rules", a.rules).put("nickname", a.nickname)
						.put("push_status", pushStatus(a)))
				.put("updateinfo", data.getJSONObject("update"))
				.put("serverlist", init.getJSONArray("serverlist"));
	}

	/*
	 * A purchase needs an order this account checked before: the one with the same order id, or
	 * one checked without an order id (the Google flow checks before the game's order id is known).
	 */
	private JSONObject purchase(Account me, Map<String, String> p, JSONObject init) throws JSONException
	{
		if (!product(init, p.get("productid")))
			return err(-4001, "unknown product");
		if (empty(p.get("receipt")))
			return err(-4002, "no receipt");
		for (JSONObject o : orders) {
			if (o.getString("mb_sid").equals(me.mbSid) && o.getString("state").equals("checked")
					&& (o.getString("orderid").equals(str(p, "orderid")) || o.getString("orderid").isEmpty())) {
				o.put("state", "purchased").put("orderid", str(p, "orderid")).put("productid", p.get("productid"))
						.put("playerid", str(p, "playerid")).put("giftusername", str(p, "giftusername")).put("receipt", p.get("receipt"));
				return ok().put("error", "purchase complete").put("orderid", o.getString("orderid")).put("productid", p.get("productid"));
			}
		}
		return err(-4003, "unknown order " + str(p, "orderid"));
	}

	/*
	 * overwrite "": links a new social id, -1002 when already linked here, -1001 (with the other
	 * account's character) when linked elsewhere; "Y" moves the link here; "N" answers the other
	 * account's link key so the game can switch to it.
	 */
	private JSONObject linking(Account me, Map<String, String> p, JSONObject data) throws JSONException
	{
		if (empty(p.get("linking")) || empty(p.get("user_id")))
			return err(-1, "linking or user_id is empty");
		String social = p.get("linking") + ":" + p.get("user_id");
		Account owner = links.get(social);
		String overwrite = str(p, "overwrite");
		if (overwrite.equals("N")) {
			if (owner == null)
				return err(-1, "nothing to load");
			return ok().put("mb_link_key", owner.linkKey).put("error", data.optString("link_load_message"));
		}
		if (owner == me)
			return err(-1002, "already linked").put("mb_link_key", me.linkKey);
		if (owner != null && !overwrite.equals("Y"))
			return err(-1001, data.optString("link_exists_message")).put("name", str(owner.player, "name"))
					.put("level", str(owner.player, "level"));
		links.put(social, me);
		if (me.linkKey == null)
			me.linkKey = newKey("L");
		return ok().put("mb_link_key", me.linkKey).put("error", data.optString("link_success_message"));
	}

	/** Friends: accounts whose login names were in the friend list the game sent. */
	private JSONObject friends(Account me) throws JSONException
	{
		JSONArray list = new JSONArray();
		for (String id : me.friendIds) {
			Account f = accounts.get(id);
			if (f != null && f != me && f.state.equals("active"))
				list.put(new JSONObject().put("username", f.mbSid).put("id", f.username).put("nickname", f.nickname)
						.put("image", f.image).put("level", str(f.player, "level"))
						.put("is_visible", me.giftSentTo.contains(f.mbSid) ? "0" : "1")
						.put("heart", me.heartAskedFrom.contains(f.mbSid) ? "0" : "1")
						.put("attack", me.attacked.contains(f.mbSid) ? "0" : "1"));
		}
		return ok().put("friendlists", list);
	}

	private JSONObject gift(Account from, String type, Map<String, String> p) throws JSONException
	{
		return new JSONObject().put("id", "G" + (++serial)).put("type", type).put("from", from.mbSid)
				.put("nickname", from.nickname).put("serverid", str(p, "serverid"));
	}

	private static JSONObject counts(Account me) throws JSONException
	{
		return ok().put("giftcount", me.gifts.size()).put("send_giftcount", me.sendGiftCount);
	}

	private static JSONObject pushStatus(Account a) throws JSONException
	{
		return new JSONObject().put("default", a.pushDefault ? 1 : 0).put("night", a.pushNight ? 1 : 0);
	}

	private static JSONObject recorded(Map<String, String> p, String required) throws JSONException
	{
		return empty(p.get(required)) ? err(-1, required + " is empty") : ok();
	}

	private Account find(String mbSid)
	{
		for (Account a : accounts.values())
			if (a.mbSid.equals(mbSid))
				return a;
		return null;
	}

	private static boolean product(JSONObject init, String productid)
	{
		JSONArray list = init.optJSONArray("productid");
		for (int i = 0; list != null && i < list.length(); i++)
			if (list.optString(i).equals(productid))
				return true;
		return false;
	}

	private static String newKey(String prefix) { return prefix + UUID.randomUUID().toString().replace("-", ""); }

	private static boolean empty(String s) { return s == null || s.isEmpty(); }

	private static String str(Map<String, String> map, String key) { return map.get(key) == null ? "" : map.get(key); }

	static JSONObject ok() throws JSONException { return new JSONObject().put("result", 1000); }

	static JSONObject err(int result, String error)
	{
		try {
			return new JSONObject().put("result", result).put("error", error);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
