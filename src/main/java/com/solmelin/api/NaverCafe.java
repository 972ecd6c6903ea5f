/*
 * Wraps the Glink community SDK for the game. The constructor accepts a key object in one of two
 * shapes: id, clientId, clientSecret and cafeId, or id, consumerKey and globalCafeId. It then
 * checks that the SDK class can be loaded and calls initialize, which starts the SDK and registers
 * its event listeners. Those listeners report joins, posts, comments and votes to the Ilovegame
 * HTTP client, and forward banner, screenshot and stop events to callbacks. Every public entry
 * point first checks isAvailable. Screens that open the SDK call checkOption first, which
 * re-applies the widget, video and transparency flags from the same key object.
 */
package com.solmelin.api;

import android.app.Activity;
import android.text.TextUtils;

import com.naver.glink.android.sdk.Glink;

import org.json.JSONException;
import org.json.JSONObject;

public class NaverCafe {

	/**
	 * Shared Ilovegame instance. It supplies the parent activity for every Glink call, plus
	 * logging, the HTTP client and the exit listener.
	 */
	Ilovegame api = null;
	/**
	 * Stays null unless the given key matches one of the two accepted shapes. In that case the
	 * constructor throws before anything else reads it.
	 */
	JSONObject cafekey = null;

	public NaverCafe(Ilovegame _api, JSONObject _cafekey)
			throws IllegalArgumentException, IllegalStateException,
			ClassNotFoundException {
		this.api = _api;
		// If both shapes match, the first wins. Either way the same object is stored, so later
		// lookups choose between regular and global init by key presence.
		if (_cafekey != null && _cafekey.has("id") && _cafekey.has("clientId")
				&& _cafekey.has("clientSecret") && _cafekey.has("cafeId")) {
			this.cafekey = _cafekey;
		} else if (_cafekey != null && _cafekey.has("id")
				&& _cafekey.has("consumerKey") && _cafekey.has("globalCafeId")) {
			this.cafekey = _cafekey;
		}
		if (this.api == null) {
			throw new IllegalArgumentException("Ilovegame api was wrong");
		}
		if (this.cafekey == null) {
			throw new IllegalArgumentException("Naver cafe key was wrong");
		}
		// Throws ClassNotFoundException when the SDK is missing from the classpath, so
		// construction fails before any Glink call is made.
		Class.forName("com.naver.glink.android.sdk.Glink");
		Ilovegame.logDebug("cafekey : " + this.cafekey.toString());
		initialize();
	}
	
	/**
	 * Static, so one listener serves every instance and can be set before construction. The banner
	 * listener reads it at click time, not at registration.
	 */
	public static void setAppSchemeListener(AppSchemeListener _listener) {
		mAppSchemeListener = _listener;
	}
	/**
	 * Set through setNaverScreenShot and read when the widget screenshot button is clicked, so it
	 * can be assigned after initialize has run.
	 */
	private ScreenShotListener mNaverCafeScreenShotListener = null;

	// //////////////////////////////////////////////////////////////////////////////////////////////
	// Cafe functions
	// //////////////////////////////////////////////////////////////////////////////////////////////
	private void initialize() {
		if (!isAvailable())
			return;

		api.logDebug("initialize");
		try {
			// An empty or absent "global" value runs only the regular init. "2" runs both inits,
			// "1" runs only the global one, and any other value runs the regular one. A key without
			// clientId (the second shape) counts as "1" when "global" is absent. A missing key
			// throws JSONException, caught at the end, so none of the listeners below are registered.
			String global = cafekey.has("clientId") ? "" : "1";
			if(cafekey.has("global"))
				global = cafekey.optString("global");
			if (TextUtils.isEmpty(global)) {
				Glink.init(api.getParent(), cafekey.getString("clientId"),
						cafekey.getString("clientSecret"),
						cafekey.getInt("cafeId"));
			} else if (global.equals("2")) {
				Glink.init(api.getParent(), cafekey.getString("clientId"),
						cafekey.getString("clientSecret"),
						cafekey.getInt("cafeId"));
				Glink.initGlobal(api.getParent(), cafekey
						.getString("consumerKey"), cafekey
						.getInt("globalCafeId"));
			} else if (global.equals("1")) {
				Glink.initGlobal(api.getParent(), cafekey
						.getString("consumerKey"), cafekey
						.getInt("globalCafeId"));
			} else {
				Glink.init(api.getParent(), cafekey.getString("clientId"),
						cafekey.getString("clientSecret"),
						cafekey.getInt("cafeId"));
			}

			// The SDK is stopped only when a listener exists to receive the scheme. With no
			// listener the click is ignored and the SDK stays open.
			Glink.setOnClickAppSchemeBannerListener(new Glink.OnClickAppSchemeBannerListener() {
				@Override
				public void onClickAppSchemeBanner(String appScheme) {
					if (mAppSchemeListener != null) {
						mAppSchemeListener.onReceive(appScheme);
						Glink.stop(api.getParent());
					}
				}
			});

			Glink.setOnJoinedListener(new Glink.OnJoinedListener() {
				@Override
				public void onJoined() {
					api.logDebug("onJoined");
					// The first doCafeLog argument is the event kind: 1 join, 2 article posted
					// with its menu id, 3 comment with its article id, 4 vote with its article id.
					// Unused slots are -1.
					if(api.httpClient != null) api.httpClient.doCafeLog(1, -1, -1);
				}
			});

			Glink.setOnPostedArticleListener(new Glink.OnPostedArticleListener() {

				@Override
				public void onPostedArticle(int menuid, int imageCount,
						int videoCount) {
					api.logDebug("onPostedArticle = " + menuid);
					if(api.httpClient != null) api.httpClient.doCafeLog(2, menuid, -1);
				}

			});

			Glink.setOnPostedCommentListener(new Glink.OnPostedCommentListener() {

				@Override
				public void onPostedComment(int articleid) {
					api.logDebug("onPostedComment = " + articleid);
					if(api.httpClient != null) api.httpClient.doCafeLog(3, -1, articleid);
				}

			});

			// Lets the game resume when the SDK closes. Nothing happens if no exit listener is set
			// on the api object.
			Glink.setOnSdkStoppedListener(new Glink.OnSdkStoppedListener() {

				@Override
				public void onSdkStopped() {
					if(api.webviewExitListener != null){
						api.webviewExitListener.onExit();
					}
				}
			});

			Glink.setOnVotedListener(new Glink.OnVotedListener() {

				@Override
				public void onVoted(int articleId) {
					api.logDebug("onVotedAriticle = " + articleId);
					if(api.httpClient != null) api.httpClient.doCafeLog(4, -1, articleId);
				}
			});
			
            Glink.setOnWidgetScreenshotClickListener(new Glink.OnWidgetScreenshotClickListener(){
                @Override 
                public void onScreenshotClick() {           
                	// Options are applied before the callback, so a screen opened from the
                	// screenshot handler sees the current flags.
                	checkOption();
                	if(mNaverCafeScreenShotListener != null){
                        api.logDebug("onWidgetScreenshotClickListener");
                		mNaverCafeScreenShotListener.onScreenShot();
                	}
                }
            });
            
            Glink.setOnRecordFinishListener(new Glink.OnRecordFinishListener() {
				@Override
				public void onRecordFinished(String uri) {
					checkOption();
					// The recorded video uri goes straight into the SDK's video write screen after
					// the key's flags are re-applied.
					Glink.startVideoWrite(api.getParent(), uri);					
				}
            });

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void openCafeImageWrite(String _path) {
		if (!isAvailable())
			return;

		api.logDebug("openCafeImageWrite - path = " + _path);

		Glink.startImageWrite(api.getParent(), _path);
	}

	public void openCafeWithArticleId(int id) {
		if (!isAvailable())
			return;

		api.logDebug("openCafeWithArticleId - id = " + id);

		checkOption();
		Glink.startArticle(api.getParent(), id);
	}

	/**
	 * The key is first looked up in the key object as a name mapped to a menu number, then used as
	 * the number itself. For example, with {"notice":"2"}, openCafe("notice") opens the notice
	 * screen and returns true. openCafe("3") with no "3" entry opens events. "abc" fails parsing
	 * and returns false, and so does 6. checkOption runs even when false is returned.
	 */
	public boolean openCafe(String key) {

		if (!isAvailable())
			return false;

		api.logDebug("openCafe - key = " + key);

		try {
			checkOption();
			int menuId;
			String menu = cafekey.optString(key);
			if (!TextUtils.isEmpty(menu)) {
				api.logDebug(key + " = " + menu);
			} else {
				menu = key;
			}
			menuId = Integer.parseInt(menu);
			switch (menuId) {
			case 1:
				Glink.startHome(api.getParent());
				break;
			case 2:
				Glink.startNotice(api.getParent());
				break;
			case 3:
				Glink.startEvent(api.getParent());
				break;
			case 4:
				Glink.startMenu(api.getParent());
				break;
			case 5:
				Glink.startProfile(api.getParent());
				break;
			default:
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public void setUserId() {
		if (!isAvailable())
			return;

		api.logDebug("setUserId");

		// Passes the Ilovegame user name to the SDK as the game user id.
		Glink.syncGameUserId(api.getParent(), api.get_username());
	}

	/**
	 * Requires a non-empty "sharemenuid" in the key, though only its presence is checked. Widget,
	 * video recording and transparency are switched off on the given activity, not the parent,
	 * before the image write screen opens.
	 */
	public void ShareImage(Activity activity, String title, String msg,
			String imageurl) {
		if (!isAvailable())
			return;

		if (TextUtils.isEmpty(cafekey.optString("sharemenuid"))) {
			api.logDebug("not set sharemenuid");
			return;
		}

		Glink.showWidgetWhenUnloadSdk(activity, false);
		Glink.setUseVideoRecord(activity, false);
		Glink.setTransparentable(activity, false);
		Glink.startImageWrite(activity, imageurl);
	}

	/**
	 * Every public method and initialize return early when the SDK reports the Android version
	 * unsupported. openCafe returns false in that case.
	 */
	private boolean isAvailable() {
		api.logDebug("is Available? " + Glink.isSupportAndroidVersion());
		return Glink.isSupportAndroidVersion();
	}
	
	public void setWidgetPosition(boolean isleft, int heightpercentage){
		if (!isAvailable())
			return;
		
		api.logDebug("setWidgetPosition - isleft : " + isleft + ", heightpercentage : " + heightpercentage);
		
		Glink.setWidgetStartPosition(api.getParent(), isleft, heightpercentage);
		
	}
	
	public void setWidgetEnable(boolean isenable){
		if (!isAvailable())
			return;
		
		api.logDebug("ssetWidgetEnable - isenable : " + isenable);
		
		if(isenable){
			Glink.startWidget(api.getParent());
		}
		else{
			Glink.stopWidget(api.getParent());
		}
	}
	
	/**
	 * Each flag is on only when the key holds "1". A missing or other value turns it off. For
	 * example, {"widget":"1","videorecord":"0"} shows the widget and disables both video recording
	 * and transparency.
	 */
	private void checkOption() {

		boolean iswidget = isEnableMode("widget");
		Glink.showWidgetWhenUnloadSdk(api.getParent(), iswidget);

		boolean isvideo = isEnableMode("videorecord");
		Glink.setUseVideoRecord(api.getParent(), isvideo);

		boolean istransparent = isEnableMode("transparent");
		Glink.setTransparentable(api.getParent(), istransparent);
	}
	
	private boolean isEnableMode(String modestring) {
		// optString converts a numeric 1 to "1", so the flag may be stored as a number or a
		// string.
		return (cafekey.has(modestring) && cafekey.optString(modestring).equals("1"));
	}
	
	public void setNaverScreenShot(ScreenShotListener _listener) {
		api.logDebug("setNaverScreenShot");
		mNaverCafeScreenShotListener = _listener;
	}

	/**
	 * Static and shared across instances; see setAppSchemeListener.
	 */
	private static AppSchemeListener mAppSchemeListener;
	public interface AppSchemeListener {
        void onReceive(String appScheme);
	}

	public interface ScreenShotListener {
        void onScreenShot();
	}
}
