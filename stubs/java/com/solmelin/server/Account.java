/*
 * Part of the stand-in for the publisher's platform server (see PlatformServer): one user
 * account, kept in memory only.
 */
package com.solmelin.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class Account
{
	/** The server's user id, answered as mb_sid (e.g. "M1001"). */
	public final String mbSid;
	/** The login name the game sent (simple id or social id); friend lists match on it. */
	public final String username;
	/** Simple-id password; null for accounts that log in without one. */
	public String password;
	public String nickname = "", email = "", image = "";
	/** "active", "unregistered" or "blocked". */
	public String state = "active";
	/** Issued at login, null after logout; every call names the account by it. */
	public String privateKey;
	/** Issued at the first linking; a login with it in the Socialauth header opens this account. */
	public String linkKey;
	public String rules = "Y";
	public String gcmId;
	public boolean pushDefault = true, pushNight = false, messageBlocked;
	/** Last player info sent by the game (playerid, name, serverid, level, ...). */
	public final Map<String, String> player = new HashMap<String, String>();
	/** Social ids of the friends last sent with the friend list. */
	public final List<String> friendIds = new ArrayList<String>();
	/** Gifts, hearts and heart requests waiting for this account. */
	public final List<JSONObject> gifts = new ArrayList<JSONObject>();
	/** mb_sids this account sent a gift to, asked a heart from or attacked; ids it invited. */
	public final Set<String> giftSentTo = new HashSet<String>(), heartAskedFrom = new HashSet<String>(),
			attacked = new HashSet<String>(), invited = new HashSet<String>(), usedCoupons = new HashSet<String>();
	public int sendGiftCount;

	Account(String mbSid, String username, String password)
	{
		this.mbSid = mbSid;
		this.username = username;
		this.password = password;
	}
}
