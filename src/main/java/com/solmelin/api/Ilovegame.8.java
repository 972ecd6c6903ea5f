package com.solmelin.api;
import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.widget.Toast;
import com.solmelin.ilovegamesdk.R;
import com.solmelin.layout.splash.ChannelSplashView;
import com.solmelin.listener.LoginResponseListener;
import com.solmelin.network.HttpRequest;
import com.solmelin.trackers.AdjustTracker;
import com.solmelin.trackers.AppsflyerTracker;
import com.solmelin.trackers.CashslideTracker;
import com.solmelin.trackers.FacebookTracker;
import com.solmelin.trackers.FirebaseTracker;
import com.solmelin.trackers.GoogleAdsTracker;
import com.solmelin.trackers.IgaworksTracker;
import com.solmelin.trackers.Observable;
import com.solmelin.trackers.TnkTracker;
import com.solmelin.trackers.TrackingManager;
import com.ilovegame.OAuthLogin;
import com.ilovegame.RequestResultListener;
import com.kakao.api.Kakao;
import com.kakao.api.KakaoResponseHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import main.java.com.mindscapehq.android.raygun4android.RaygunClient;
import main.java.com.mindscapehq.android.raygun4android.messages.RaygunUserInfo;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ilovegame extends Application {
    private static Activity mainActivity=null;
	static HttpRequest httpClient = null;
    private KakaoManager mKakaoManager;
    private FacebookManager mFacebookManager;
    private GoogleManager mGoogleManager;
    private BandSDKManager mBandManager;
    private RealTime mRealtime;
    private int nUserLevel = 0;
    public static Boolean is_pushStartup = false;
    private boolean[] m_bPushstate;     // 푸쉬 정보
	private static boolean is_loginvalid = false;
	private static int g_lastlogintype = 0;
	private static int g_lastgrouptype = 0;
    private Kakao kakao;
    static Locale prevLocale = null;
    private ChannelSplashView mChannelSplashView;
    private TrackingManager mTrackingManager;
	private int mActivityState;
    private NaverCafe mNaverCafe;

	/**
	 * Login type 2 with messages already blocked fails with -1 and sends no request. Otherwise the
	 * server result is mirrored into the cached friend list.
	 */
	public void setMessageBlock(final boolean enable, final ILoveResponseHandler responsehandler) {
        logDebug("ILoveGameSDK_Debug", "setMessageBlock - enable : " + enable);
		if (Settings.get_logintype() == 2 && Settings.is_messageblocked())
		{
			sendCritical(-1, "카카오톡의 수신된 게임메시지에서 먼저 수신 허용해야 합니다.", responsehandler);
		}
		else
		{
			httpClient.doMessageBlock(enable?1:0, new ILoveResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject result) {
					// 캐시된 친구 목록에서 내 공개 여부 갱신
					JSONArray _newlists = new JSONArray(new ArrayList<HashMap<String,String>>());
					JSONArray _list = Settings.get_global_friendlists();

					try {
						for(int i=0;i<_list.length();i++){
							JSONObject inorder = _list.getJSONObject(i);
							// Only the entry whose username matches the current user changes.
							// Enabling the block stores is_visible "0", and disabling it stores
							// "1". Every other entry is copied unchanged.
							if(get_username().equals(inorder.get("username"))) {
								if(enable)
									inorder.put("is_visible","0");
								else
									inorder.put("is_visible","1");
							}
							_newlists.put(inorder);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Settings.set_global_friendlists(_newlists);

					// Success is always reported as 1000, whatever statusCode the server returned.
					if (responsehandler != null)
						responsehandler.sendSuccessMessage(1000, result);

				}

				@Override
				public void onFailure(int statusCode, JSONObject result) {
					if (responsehandler != null)
						responsehandler.SendErrorMessage(statusCode, result);
				}
			});
		}

	}
	/**
	 * responsehandler is an Object because it may be a LoginResponseListener or an
	 * ILoveResponseHandler. Only the -1001 branch tells the two apart.
	 */
	private void LoginProc(String username, String password, String email, String nickname, String realname, String image, String hash, boolean message_blocked, final Object responsehandler)
	{
        logDebug("ILoveGameSDK_Debug", "LoginProc - username : " + username + ", email : " + email + ", nickname : " + nickname + ", realname : " + realname + ", image : " + image + ", message_blocked : " + message_blocked);

		// The profile is stored before the request is sent, so these values remain even when login
		// fails.
		Settings.set_username(username);
		Settings.set_email(email);
		Settings.set_nickname(nickname);
		Settings.set_profileimageurl(image);
		Settings.set_hashedtoken(hash);
		Settings.set_messageblocked(message_blocked);

        String linenumber = ILoveShared.getString(Ilovegame.getParent(), "ilovesimplelogin", "ilovephone");
		httpClient.doLogin(username, password, email, nickname, realname, image, hash, message_blocked, linenumber, new ILoveResponseHandler(){   
	
			@Override
			public void onSuccess(int statusCode, JSONObject result) {
				try {
					JSONObject responseData = result;
					// Result codes: 1000 is success. -1001 is unregistered. -1002 is reported as
					// 9458. -1003 clears the simple-login data, then reports 94959. Any other code
					// reports 94959 and tracks "Login failed".
					int i = responseData.getInt("result");
					if(i==1000)
					{
						JSONObject tokeninfo = responseData.getJSONObject("tokeninfo");
						JSONObject userinfo = responseData.getJSONObject("userinfo");
						JSONObject updateinfo = responseData.getJSONObject("updateinfo");

						Settings.set_updatecheck(updateinfo.getString("updatechk"));
						Settings.set_releaseversion(updateinfo.getString("version"));
                        Settings.set_appid(updateinfo.getString("appid"));

						//realtime
                        if(userinfo.has("jwt_token"))
                            Settings.set_realtimeToken(userinfo.getString("jwt_token"));
						if(mRealtime != null) {
							mRealtime.setState(1);
							mRealtime.setUsername(userinfo.getString("mb_sid"));
							mRealtime.startSignIn(mainActivity, Settings.get_realtimeToken() );
						}
						// With updatechk "Y", any server version other than the local one returns
						// 3000 and stops. Update info is already stored, but keys, login state and
						// tracking are not set.
						if (Settings.get_updatecheck().equals("Y")) {
							logError("version:" + Settings.get_releaseversion() + "=" + Settings.get_version());
							if (!Settings.get_releaseversion().equals(Settings.get_version())) // 현재 버전과 다르면 안됨
							{
								sendSuccess(3000, GetErrorMessage("Please update to the new version").toString(), responsehandler);
								return;
							}
						}
						String app_public_key = tokeninfo.getString("app_public_key");
						// user_id keeps the name the caller passed in, while username is replaced
						// by the server's mb_sid.
						Settings.set_user_id(username);
						Settings.set_private_key(tokeninfo.getString("privatekey"));
						Settings.set_username(userinfo.getString("mb_sid"));
						Settings.set_app_public_key(app_public_key);
						Settings.set_introsite(tokeninfo.getString("introsite"));
						Settings.set_introsite_count(tokeninfo.getInt("introsite_count"));
						Settings.set_useragree(userinfo.getString("rules"));

						// Both push flags default to false when push_status is absent or not an
						// object. A flag is true only when its value is 1.
						m_bPushstate = new boolean[2];
						if (userinfo.has("push_status")) {
							JSONObject jsonPush = userinfo.optJSONObject("push_status");
							if (jsonPush != null) {
								m_bPushstate[0] = jsonPush.optInt("default", 0) == 1;
								m_bPushstate[1] = jsonPush.optInt("night", 0) == 1;
							}
						}
						if (responseData.has("serverlist")) {
							// The array is wrapped as {"serverlist": [...]} before it is stored as
							// a string.
							JSONObject jsonServerList = new JSONObject();
							jsonServerList.put("serverlist", responseData.getJSONArray("serverlist"));
							Settings.set_serverlist(jsonServerList.toString());
						}

						// tokeninfo 값은 보이면 안됨
						responseData.remove("tokeninfo");

						if (Settings.get_store() == 1) {
							googleInAppStartup(app_public_key);
						}
						is_loginvalid = true;
						Settings.set_islogin(true);
						setTracking("Login success");
						// Friend lists are fetched only for login types 2, 4 and 7.
						if (Settings.get_logintype() == 2 || Settings.get_logintype() == 4 || Settings.get_logintype() == 7)
							putFriendLists(true, null);
						GCMStartup(0);
						// Crash-report user data is set only when a Raygun API key is configured.
						if(!TextUtils.isEmpty(Settings.getRaygunApiKey())) {
							Map<String, String> userdata = RaygunClient.GetUserCustomData();
							userdata.put("userName",Settings.get_username());
							RaygunClient.SetUserCustomData(userdata);

							RaygunUserInfo user = new RaygunUserInfo();
							user.Identifier = Settings.get_username();
							user.FullName = Settings.get_nickname();
							user.Email = Settings.get_email();
							RaygunClient.SetUser(user);
						}
						if(mNaverCafe != null)
                            mNaverCafe.setUserId();
						if(mTrackingManager != null)
                            mTrackingManager.doAction(Observable.Action.TRACKER_LOGIN_COMPLETE);

                        getLinkingManager();

                        if(Settings.isDebugMode())
                            Toast.makeText(Ilovegame.getParent().getApplicationContext(),"username : "+Settings.get_username(),Toast.LENGTH_LONG).show();


						sendSuccess(i, responseData.toString(), responsehandler);
					}
					else
					{
						// For -1001 the server's mb_sid and private_key are stored first. A
						// LoginResponseListener gets onUnregistered, and any other handler is cast
						// to ILoveResponseHandler. Exceptions here are only logged.
						if(i==-1001)
                        {
                            try {
                                Settings.set_username(result.getString("mb_sid"));
                                Settings.set_private_key(result.getString("private_key"));
                                if(responsehandler instanceof LoginResponseListener)
                                    ((LoginResponseListener)responsehandler).onUnregistered(result);
                                else
                                    ((ILoveResponseHandler)responsehandler).SendErrorMessage(i, result);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
						else if(i==-1002)
                        {
                            Settings.set_username(result.getString("mb_sid"));
                            Settings.set_private_key(result.getString("private_key"));
							sendCritical(9458, responseData.toString(), responsehandler);
                        }
						else if(i==-1003)
						{
							removeSimple();
							sendCritical(94959, responseData.toString(), responsehandler);
						}
						else {
							sendCritical(94959, responseData.toString(), responsehandler);
							setTracking("Login failed");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					sendCritical(-999, ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_check_network_status), responsehandler);
				}
			}

			@Override
			public void onFailure(int statusCode, JSONObject result) {
				JSONObject responseData = null;
				try {
					responseData = new JSONObject(result.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sendCritical(statusCode, responseData.toString(), responsehandler);
			}
		});
	}

	/**
	 * "init" rebuilds the tracker set. Any other code is sent to the server and to every attached
	 * tracker as an event at the current user level.
	 */
	private void setTracking(String code) {
        logDebug("ILoveGameSDK_Debug", "setTracking - code : " + code);
        if(code.equals("init")) {
            // Re-running init detaches existing trackers, so none is attached twice.
            if(mTrackingManager == null)
                mTrackingManager = new TrackingManager();
            else
                mTrackingManager.detachAll();

            // The isEmpty check also rejects null before equals is called.
            if(!TextUtils.isEmpty(Settings.get_tnkad()) && Settings.get_tnkad().equals("Y")) {
                try {
                    // Each tracker is optional: when its class is not packaged, the tracker is
                    // skipped and only logged.
                    mTrackingManager.attach(new TnkTracker(getParent(), this));
                } catch (ClassNotFoundException error) {
                    logDebug("There is no TNK jar");
                }
            }
            // Any non-empty Cashslide value enables it, unlike the "Y" flags around it.
            if(!TextUtils.isEmpty(Settings.get_cashslide())) {
                try {
                    mTrackingManager.attach(new CashslideTracker(getParent(), this));
                } catch (ClassNotFoundException error) {
                    logDebug("There is no Cashslide jar");
                }
            }
            if(!TextUtils.isEmpty(Settings.getUseAdbrix()) && Settings.getUseAdbrix().equals("Y")) {
                try {
                    mTrackingManager.attach(new IgaworksTracker(getParent(), this));
                } catch (ClassNotFoundException error) {
                    logDebug("There is no IGAW jar");
                }
            }
            // AppsFlyer also needs an app ID, not just the "Y" flag.
            if(!TextUtils.isEmpty(Settings.getUseAppsFlyer()) && Settings.getUseAppsFlyer().equals("Y") && !TextUtils.isEmpty(Settings.getAppsFlyerAppID())) {
                try {
                    mTrackingManager.attach(new AppsflyerTracker(getParent(), this));
                } catch (ClassNotFoundException error) {
                    logDebug("There is no Appsflyer jar");
                }
            }
            if(Settings.getAdwords() != null && Settings.getAdwords().length() > 0) {
                try {
                    mTrackingManager.attach(new GoogleAdsTracker(getParent(), this));
                } catch (ClassNotFoundException error) {
                    logDebug("There is no Google adwords jar");
                }
            }
            if(Settings.getAdjustAppToken() != null && Settings.getAdjustAppToken().length() > 0) {
                try {
                    // Adjust may be present but fail to link, so NoClassDefFoundError is caught as
                    // well.
                    mTrackingManager.attach(new AdjustTracker(getParent(), this));
                } catch (NoClassDefFoundError error) {
                    logDebug("There is no Adjust Library Error");
                } catch (ClassNotFoundException error) {
                    logDebug("There is no Adjust jar");
                }
            }
            // Firebase analytics attaches only when "analytics.use" is 1. A missing "use" key or
            // any other value skips it.
            if(Settings.getFirebase() != null && Settings.getFirebase().length() > 0) {
                JSONObject obj = Settings.getFirebase().optJSONObject("analytics");
                if(obj != null && obj.has("use")) {
	                logDebug("firebase anlytics data - "+obj.toString());
                    if(obj.optInt("use", 0) == 1) {
                        try {
                            mTrackingManager.attach(new FirebaseTracker(getParent()));
                        } catch (ClassNotFoundException error) {
                            logDebug("There is no Firebase jar");
                        }
                    }
                }
            }
            // Facebook is attached whenever its class is present, with no configuration check.
            try {
                mTrackingManager.attach(new FacebookTracker(getParent()));
            } catch (ClassNotFoundException error) {
                logDebug("There is no Facebook jar");
            }

            mTrackingManager.doAction(Observable.Action.TRACKER_APPLICATION_START);
            // This sends a resume for mainActivity to the trackers just attached.
            trackingOnResume(mainActivity);

        }
	    else {
            trackingProc(code, nUserLevel, "");
            if (mTrackingManager != null)
                mTrackingManager.doAction(Observable.Action.TRACKER_EVENT, new Observable.TrackerEventBuilder().setCode(code).setLevel(nUserLevel).build());
        }
	}
	public void setTrackingEx(String code, String _body) {
        logDebug("ILoveGameSDK_Debug", "code - " + code + ", body - " + _body);
        trackingProc(code, nUserLevel, _body);

        if(mTrackingManager != null)
            mTrackingManager.doAction(Observable.Action.TRACKER_EVENT, new Observable.TrackerEventBuilder().setCode(code).setBody(_body).setUsername(Settings.get_username()).setLevel(nUserLevel).build());
    }

    /**
     * The level goes to the server as a string, for example 12 becomes "12". Nothing is sent
     * before httpClient exists.
     */
    public void trackingProc(String code, int level, String param) {
        if(httpClient != null)
            httpClient.doTracking(code, level+"", param);
    }

    public void onResume(Activity activity) {
        logDebug("ILoveGameSDK_Debug", "onResume");
		// -1 marks resumed and -2 marks paused.
		mActivityState = -1;
        trackingOnResume(activity);
        if(mChannelSplashView != null)
            mChannelSplashView.onResume();
        if(mRealtime != null)
            mRealtime.onReset();

        // This reapplies the saved locale on each resume.
        if(prevLocale != null)
            ILoveCommonUtil.setLocale(activity, prevLocale);
    }

    public void onPause(Activity activity) {
        logDebug("ILoveGameSDK_Debug", "onPause");
		mActivityState = -2;
        trackingOnPause(activity);
        if(mChannelSplashView != null)
            mChannelSplashView.onPause();
        if(mRealtime != null)
            mRealtime.onClear();
    }

    private void trackingOnResume(Activity _activity) {
        if(mTrackingManager != null)
            mTrackingManager.doAction(Observable.Action.TRACKER_RESUME, _activity);
    }

    private void trackingOnPause(Activity _activity) {
        if(mTrackingManager != null)
            mTrackingManager.doAction(Observable.Action.TRACKER_PAUSE, _activity);
    }

	/**
	 * Only login type 10 is handled here. Other types get no callback.
	 */
	public void checkWithLogout(final ILoveResponseHandler responsehandler)
	{
        logDebug("ILoveGameSDK_Debug", "checkWithLogout");

		//임시계정이면 외부 SDK 로그아웃 시키지 않고 나감...
		if (!IsConnect()) {
			sendCritical(-4, ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_check_network_status), responsehandler);
		} else {

			switch (Settings.get_logintype()) {
				case 10: {
                    String linkKey = ILoveShared.getString(Ilovegame.getParent(), "ilovesimplelogin", "ilovelinkingkey");
                    logDebug("Link Key = "+linkKey);
                    // Without a linking key a guest account would be lost, so -995 is returned and
                    // no logout happens.
                    if(TextUtils.isEmpty(linkKey)) {
                        sendCritical(-995, ILoveCommonUtil.getStringByRes(Ilovegame.mainActivity, R.string.ilove_msg_logout_not_linking), responsehandler);
                    } else {
                        removeSimple();
                        Logout(responsehandler);
                    }
				}
				break;
			}
		}
	}

	public void Logout(final ILoveResponseHandler responsehandler)
	{
        logDebug("ILoveGameSDK_Debug", "Logout");
		if (!IsConnect()) {
			sendCritical(-4, ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_check_network_status), responsehandler);
		} else {
			// If the SDK is not initialised, startup runs instead and no logout takes place.
			if(!Settings.is_sdkinit()) {
				startup(responsehandler);
				return;
			}
			// Local login state is cleared before the provider logout finishes.
			Settings.set_islogin(false);
			ILoveShared.removeWithKey(mainActivity, "IloveGameSDK", "logintype");
			ILoveShared.removeWithKey(mainActivity, "IloveGameSDK", "grouptype");
			is_loginvalid = false;
			switch(Settings.get_logintype()){
				case 1:
					OAuthLogin.getInstance().logout(new RequestResultListener() {
						@Override
						public void onSuccess(int _code, String _message) {
							LogoutProc(responsehandler);
						}

						@Override
						public void onError(int _code, String _message) {

						}
					});
					break;
				case 2:
					if(KakaoManager.isUseKakaoVer2() == KakaoManager.KAKAO_VERSION.V2) {
						mKakaoManager.logout(getParent(), new KakaoManager.KakaoLogoutListener() {
							@Override
							public void onCompleteLogout() {
								// The Kakao callback is moved to the UI thread before LogoutProc
								// runs.
								Ilovegame.getParent().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										LogoutProc(responsehandler);
									}
								});
							}
						});
					} else if(KakaoManager.isUseKakaoVer2() == KakaoManager.KAKAO_VERSION.V1) {
						kakao.logout(new KakaoResponseHandler(this) {

							public void onComplete(int httpStatus, int kakaoStatus,
							                       JSONObject result) {
								Ilovegame.getParent().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										LogoutProc(responsehandler);
									}
								});
							}

							public void onError(int httpStatus, int kakaoStatus,
							                    JSONObject result) {
								MessageUtil.toastForError(Ilovegame.this.getApplicationContext(), httpStatus, kakaoStatus, result);
							}
						});
					}
					break;
				case 4:
					// The Google logout result is not awaited here; the Facebook result decides
					// the outcome. Case 11 is the reverse.
					if(mGoogleManager != null)
						mGoogleManager.logout(null);
					mFacebookManager.logout(getParent(), new FacebookManager.FacebookResultListener() {
						@Override
						public void onSuccess(FacebookResultMessage _message) {
							LogoutProc(responsehandler);
						}

						@Override
						public void onError(FacebookResultMessage _message) {
							sendCritical(_message.getCode(), _message.getMessage(), responsehandler);
						}
					});
					break;
				case 11:
					if(mFacebookManager != null)
						mFacebookManager.logout(getParent(), null);
					mGoogleManager.logout(new GoogleManager.GoogleLoginResultListener() {
						@Override
						public void onError(GoogleLoginResultMessage _message) {
							sendCritical(_message.getCode(), _message.getMessage(), responsehandler);
						}

						@Override
						public void onSuccess(GoogleLoginResultMessage _message) {
							LogoutProc(responsehandler);
						}
					});
					break;
				case 7:
					mBandManager.logout(new BandSDKManager.BandCommonListener() {
						@Override
						public void onError(BandResultMessage message) {
							sendCritical(message.getCode(), message.getMessage(), responsehandler);
						}

						@Override
						public void onSuccess() {
							LogoutProc(responsehandler);
						}
					});
					break;
				case 9:
                case 10:
					LogoutProc(responsehandler);
					break;
				default:
					LogoutProc(responsehandler);
					break;
			}
		}
	}
	/**
	 * This is called after the provider logout, or directly for types 9, 10 and unknown types.
	 */
	private void LogoutProc(final ILoveResponseHandler responsehandler)
	{
        logDebug("ILoveGameSDK_Debug", "LogoutProc");
		Settings.set_islogin(true);
		Settings.clean_friend_data();

		httpClient.doLogout(new ILoveResponseHandler() {
	
			@Override
			public void onSuccess(int statusCode, JSONObject result) {
				logDebug("onSuccess:"+result.toString());
				// The push-startup flag is reset only when the server logout succeeds.
				is_pushStartup = false;
				try {
					JSONObject responseData = new JSONObject(result.toString());
					int i = responseData.getInt("result");
                    if(responsehandler != null)
						responsehandler.sendSuccessMessage(i, responseData);
				} catch (JSONException e) {
					e.printStackTrace();
					sendCritical(-999, ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_check_network_status), responsehandler);
				}
			    // The private key becomes "none" in both callbacks, after the handler has been
			    // notified.
			    Settings.set_private_key("none");
			}

			@Override
			public void onFailure(int statusCode, JSONObject result) {
				JSONObject responseData = null;
				try {
					responseData = new JSONObject(result.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
                if(responsehandler != null)
					responsehandler.sendSuccessMessage(statusCode, responseData);
			    Settings.set_private_key("none");
			}
		});
		// These run as soon as doLogout returns, not from its callbacks. They restore the saved
		// login and group types before initManager.
		Settings.set_logintype(g_lastlogintype);
		Settings.set_group_id(g_lastgrouptype);
        initManager();
	}
}
