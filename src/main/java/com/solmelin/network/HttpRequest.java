/*
 * Wraps each platform-server endpoint as one POST through the inherited Post method. Most methods
 * go through send, which builds the form with params from alternating name/value varargs and posts
 * it to the given path. params always adds private_key first, then each pair whose value is not
 * null, turned into text with String.valueOf, so booleans go as "true"/"false" and ints as digits.
 * doPlayerInfo builds its form from every key of a JSON object instead. doTracking,
 * doVerifyPurchase and doCafeLog pass a null handler, so their callers get no result back.
 */
package com.solmelin.network;

import java.util.Iterator;

import com.loopj.android.http.RequestParams;
import com.solmelin.api.ILoveResponseHandler;
import com.solmelin.api.Settings;

import org.json.JSONObject;

/**
 * The platform server's API: one POST per call, arguments sent as named form parameters. Every
 * request also carries the user's private key, which is how the server knows the account.
 */
public class HttpRequest extends HttpClient 
{
	/*
	 * 기능 : 이름/값 쌍으로 요청 파라미터 생성 (null 값은 보내지 않음)
	 */
	private RequestParams params(Object... nameValues) 
	{
		RequestParams params = new RequestParams();
		params.put("private_key", Settings.get_private_key());
		// Steps two at a time, and i + 1 < length drops a trailing name that has no value; for
		// example, three varargs send only the first pair.
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			// Null values are skipped so the parameter is absent rather than the text "null". Each
			// name slot must hold a String or the cast below throws ClassCastException.
			if (nameValues[i + 1] != null)
				params.put((String) nameValues[i], String.valueOf(nameValues[i + 1]));
		}
		return params;
	}

	/**
	 * Passing no pairs sends only private_key, as doInit, doLogout, doUnregister and doGiftLists
	 * do.
	 */
	private void send(String path, ILoveResponseHandler handler, Object... nameValues) 
	{
		Post(path, params(nameValues), handler);
	}

	public void doInit(ILoveResponseHandler h) { send("/init", h); }

	/**
	 * Optional strings left null are omitted. message_blocked is always sent, as "true" or
	 * "false".
	 */
	public void doLogin(String username, String password, String email, String nickname, String realname, String image, String hash, boolean message_blocked, String linenumber, ILoveResponseHandler h) {
		send("/login", h, "username", username, "password", password, "email", email, "nickname", nickname, "realname", realname,
				"image", image, "hash", hash, "message_blocked", message_blocked, "linenumber", linenumber);
	}

	public void doRegister(String username, String password, String email, String nickname, String realname, ILoveResponseHandler h) {
		send("/register", h, "username", username, "password", password, "email", email, "nickname", nickname, "realname", realname);
	}

	public void doLogout(ILoveResponseHandler h) { send("/logout", h); }

	public void doUnregister(ILoveResponseHandler h) { send("/unregister", h); }

	/**
	 * new_user goes as "true" or "false".
	 */
	public void doUnregisterCancel(boolean isNewUser, ILoveResponseHandler h) { send("/unregister/cancel", h, "new_user", isNewUser); }

	public void doGCMRegister(String regid, boolean night, ILoveResponseHandler h) { send("/push/register", h, "regid", regid, "night", night); }

	public void doGCMUnRegister(String regid, ILoveResponseHandler h) { send("/push/unregister", h, "regid", regid); }

	public void doPushState(int kind, boolean state, ILoveResponseHandler h) { send("/push/state", h, "kind", kind, "state", state); }

	public void doMessageBlock(int block, ILoveResponseHandler h) { send("/message/block", h, "block", block); }

	public void doCoupon(String number, String serverid, ILoveResponseHandler h) { send("/coupon", h, "number", number, "serverid", serverid); }

	public void doCouponLogging(String itemkey, String number, String serverid, ILoveResponseHandler h) {
		send("/coupon/logging", h, "itemkey", itemkey, "number", number, "serverid", serverid);
	}

	/**
	 * Sends with a null handler, so nothing reports back to the caller.
	 */
	public void doTracking(String code, String level, String param) { send("/tracking", null, "code", code, "level", level, "param", param); }

	public void doReferrer(String referrer, int type, ILoveResponseHandler h) { send("/referrer", h, "referrer", referrer, "type", type); }

	public void doAdbrixReferrer(int conversionKey, String subConversionKey, int type, ILoveResponseHandler h) {
		send("/referrer/adbrix", h, "conversion_key", conversionKey, "sub_conversion_key", subConversionKey, "type", type);
	}

	public void doAdjustReferral(String token, String name, String network, String campaign, String adgroup, String creative, String clickLabel, ILoveResponseHandler h) {
		send("/referrer/adjust", h, "token", token, "name", name, "network", network, "campaign", campaign, "adgroup", adgroup,
				"creative", creative, "click_label", clickLabel);
	}

	public void doAppsFlyerReferral(int conversionType, String conversion, int type, ILoveResponseHandler h) {
		send("/referrer/appsflyer", h, "conversion_type", conversionType, "conversion", conversion, "type", type);
	}

	public void doDeepLink(String referrer, ILoveResponseHandler h) { send("/deeplink", h, "referrer", referrer); }

	public void doDeepInvite(String data, ILoveResponseHandler h) { send("/deeplink/invite", h, "data", data); }

	public void doRequestHeart(String username, ILoveResponseHandler h) { send("/heart/request", h, "username", username); }

	public void doSendHeart(String username, String serverid, ILoveResponseHandler h) { send("/heart/send", h, "username", username, "serverid", serverid); }

	public void doAttack(String username, int win, ILoveResponseHandler h) { send("/attack", h, "username", username, "win", win); }

	public void doSendPosting(String serverid, String type, ILoveResponseHandler h) { send("/posting", h, "serverid", serverid, "type", type); }

	public void doSendGift(String username, String serverid, ILoveResponseHandler h) { send("/gift/send", h, "username", username, "serverid", serverid); }

	public void doReceiveGift(String id, String serverid, ILoveResponseHandler h) { send("/gift/receive", h, "id", id, "serverid", serverid); }

	public void doGiftLists(ILoveResponseHandler h) { send("/gift/lists", h); }

	public void doSendInvite(String username, String serverid, ILoveResponseHandler h) { send("/invite/send", h, "username", username, "serverid", serverid); }

	public void doPutFriendList(String friends, ILoveResponseHandler h) { send("/friend/put", h, "friends", friends); }

	public void doFriendList(int sort, ILoveResponseHandler h) { send("/friend/lists", h, "sort", sort); }

	public void doServerList(String sort, ILoveResponseHandler h) { send("/server/lists", h, "sort", sort); }

	public void doHealthCheckServer(String serverid, ILoveResponseHandler h) { send("/server/health", h, "serverid", serverid); }

	/*
	 * 기능 : 플레이어 정보의 각 항목을 같은 이름의 파라미터로 전송
	 */
	public void doPlayerInfo(JSONObject info, ILoveResponseHandler h) {
		// Calling params() with no pairs gives a form that holds only private_key, and each JSON
		// entry is added to it. info must not be null, or keys() throws.
		RequestParams params = params();
		for (Iterator<String> keys = info.keys(); keys.hasNext();) {
			String key = keys.next();
			// optString turns numbers and booleans into their text, so every value goes as a
			// string.
			params.put(key, info.optString(key));
		}
		Post("/player/info", params, h);
	}

	public void doCheckPurchase(String serverid, String productid, String orderid, String testmode, ILoveResponseHandler h) {
		send("/purchase/check", h, "serverid", serverid, "productid", productid, "orderid", orderid, "testmode", testmode);
	}

	/**
	 * Sends with a null handler; the verification answer is not passed back to the caller.
	 */
	public void doVerifyPurchase(String originalJson, String signature) { send("/purchase/verify", null, "original_json", originalJson, "signature", signature); }

	public void doPurchase(String serverid, String playerid, String productid, String giftusername, String receipt, String signature, String orderid, ILoveResponseHandler h) {
		send("/purchase", h, "serverid", serverid, "playerid", playerid, "productid", productid, "giftusername", giftusername,
				"receipt", receipt, "signature", signature, "orderid", orderid);
	}

	public void doLinking(String linking, String overwrite, String username, String userId, String email, String token, ILoveResponseHandler h) {
		send("/linking", h, "linking", linking, "overwrite", overwrite, "username", username, "user_id", userId, "email", email, "token", token);
	}

	public void doValidateS3Url(String type, String uri, ILoveResponseHandler h) { send("/share/validate", h, "type", type, "uri", uri); }

	/**
	 * Sends with a null handler, so the caller gets no result.
	 */
	public void doCafeLog(int type, int menuid, int articleid) { send("/cafe/log", null, "type", type, "menuid", menuid, "articleid", articleid); }
}
