package com.solmelin.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import com.solmelin.ilovegamesdk.R;
import com.solmelin.network.HttpRequest;
import com.ilovegame.OAuthLogin;
import com.ilovegame.RequestResultListener;
import com.kakao.api.Kakao;
import com.kakao.api.KakaoResponseHandler;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ilovegame extends Application {
    private static Activity mainActivity = null;
    static HttpRequest httpClient = null;
    private Kakao kakao;
    private KakaoManager mKakaoManager;
    private GoogleManager mGoogleManager;
	
    private BandSDKManager mBandManager;

    private FacebookManager mFacebookManager; //Facebook 

    private static boolean is_loginvalid = false; 
    private static int g_lastlogintype = 0;
    private static int g_lastgrouptype = 0;

    // is_visible value of the friend targeted by the last heart request
    private String isVisible;

    /**
     * Sends the unregister cancel request.
     * @param isNewUser  It indicates that the user is newly registered.
     * @param responsehandler
     */
    private void UnregisterCancelProc(boolean isNewUser, final ILoveResponseHandler responsehandler) {
        logDebug("ILoveGameSDK_Debug","UnregisterCancelProc");

        httpClient.doUnregisterCancel(isNewUser, new ILoveResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject result) {
                super.onSuccess(statusCode, result);
				// Only result code 1000 counts as success. Any other code reaching onSuccess is
				// reported as critical, with the body's "error" message.
				if (statusCode == 1000)
				{
					sendSuccess(statusCode, "", responsehandler);
				}
				else 
				{
					sendCritical(statusCode, getMessage(result, "error"), responsehandler);
				}
            }
            @Override
            public void onFailure(int statusCode, JSONObject result) {
                super.onFailure(statusCode, result);
                sendCritical(statusCode, getMessage(result, "error"), responsehandler);
            }
        });
    }

	/**
	 * Sends the unregister request and resets the stored login state.
	 * @param responsehandler
	 */
	private void UnregisterProc(final ILoveResponseHandler responsehandler) {

		logDebug("ILoveGameSDK_Debug","UnregisterProc");
		// The login flag is set to true before the unregister request goes out, and
		// clean_friend_data drops the cached friend data first.
		Settings.set_islogin(true);
		Settings.clean_friend_data();

		httpClient.doUnregister(new ILoveResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject result) {
				logDebug("onSuccess:" + result.toString());
				JSONObject responseData = null;
				try {
					// The result is re-parsed from its string form, and the "result" field
					// supplies the code passed to the caller. If that field is missing, the caller
					// gets -999 with the network-status message.
					responseData = new JSONObject(result.toString());
					int ret = responseData.getInt("result");
					if (responsehandler != null) {
						responsehandler.sendSuccessMessage(ret, responseData);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					sendCritical(-999,
							ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_check_network_status), responsehandler);
				}
				// The private key is reset to "none" on success and on failure, after the caller
				// has been notified.
				Settings.set_private_key("none");
			}

			@Override
			public void onFailure(int statusCode, JSONObject result) {
				JSONObject responseData = null;
				try {
					// If the body can't be re-parsed, responseData stays null and the caller is
					// handed null.
					responseData = new JSONObject(result.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (responsehandler != null) {
					// Failures are also delivered through sendSuccessMessage, carrying the
					// HTTP-level statusCode.
					responsehandler.sendSuccessMessage(statusCode, responseData);
				}
				Settings.set_private_key("none");
			}
		});


		// These lines run as soon as the request is sent, before any response arrives. They
		// restore the login and group type from g_lastlogintype and g_lastgrouptype, then rebuild
		// the managers.
		Settings.set_logintype(g_lastlogintype);
        Settings.set_group_id(g_lastgrouptype);

        initManager();
	}

	/**
	 * Unregister api
	 * It is a logout control api. Once this api is called, the overseas sdk also logs out.
	 * SDK 탈퇴 처리 API
	 * @param responsehandler
	 */
	public void Unregister(final ILoveResponseHandler responsehandler) {
		logDebug("ILoveGameSDK_Debug","Unregister");

		// Checks run in a fixed order: network (-4 when offline), SDK initialisation, then login.
		if(IsConnect() == false){
			sendCritical(-4, ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_check_network_status), responsehandler);
		}else if (Settings.is_sdkinit() == false){
			// When the SDK is not initialised, only startup runs and no unregister is sent, so the
			// caller has to call Unregister again.
			this.startup(responsehandler);
		}else if (Islogin(responsehandler)) {
			// The login flag and the saved logintype and grouptype keys are cleared before the
			// provider step. They stay cleared even if that step fails.
			is_loginvalid = false; // 로그인 체크	
			ILoveShared.removeWithKey(mainActivity, "IloveGameSDK", "logintype");//탈퇴시 저장되어 있던 키값들은 지워준다.
			ILoveShared.removeWithKey(mainActivity, "IloveGameSDK", "grouptype");

			// Each branch ends with UnregisterProc followed by LogoutProc(null), but only on the
			// provider's success path. Types 9 and unknown types skip the provider step.
			switch (Settings.get_logintype()) {
				
				case 1: // OAuth login
					OAuthLogin.getInstance().unregister(new RequestResultListener() {
						@Override
						public void onSuccess(int _code, String _message) {
							UnregisterProc(responsehandler);
							LogoutProc(null);
						}

						// Nothing is reported to responsehandler when OAuth unregister fails.
						@Override
						public void onError(int _code, String _message) {
						}
					});
                    break;

				case 2: // Kakao
					// A Kakao version that is neither V2 nor V1 leaves this case without any
					// callback.
					if(KakaoManager.isUseKakaoVer2() == KakaoManager.KAKAO_VERSION.V2){
						mKakaoManager.logout(getParent(), new KakaoManager.KakaoLogoutListener() {
							@Override
							public void onCompleteLogout() {

								// The follow-up steps are posted to the UI thread of getParent().
								getParent().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										UnregisterProc(responsehandler);
										LogoutProc(null);
									}
								});
							}
						});
					}else if(KakaoManager.isUseKakaoVer2() == KakaoManager.KAKAO_VERSION.V1){
						kakao.unregister(new KakaoResponseHandler(this) {
							@Override
							protected void onComplete(int httpStatus, int kakaoStatus, JSONObject body) {
								getParent().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										UnregisterProc(responsehandler);
										LogoutProc(null); // SDK 탈퇴 성공시 자동 로그아웃
									}

								});
							}

							@Override
							protected void onError(int httpStatus, int kakaoStatus, JSONObject body) {
								try {
									// If the error body has no "message", the JSONException is
									// caught and the caller gets no callback.
									sendCritical(-1,body.getString("message").toString(), responsehandler);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});	
					}

					break;

         case 4: // Facebook
					// A linked Google account is also unregistered, with no listener, before
					// Facebook logout.
					if (mGoogleManager != null) {
						mGoogleManager.unregister(null);
					}
					mFacebookManager.logout(getParent(), new FacebookManager.FacebookResultListener() {
						@Override
						public void onSuccess(FacebookResultMessage _message) {

							UnregisterProc(responsehandler);
							LogoutProc(null); // SDK 탈퇴 성공시 자동 로그아웃
						}

						@Override
						public void onError(FacebookResultMessage _message) {
							sendCritical(_message.getCode(), _message.getMessage(), responsehandler);
						}
					});
					break;
					
				case 7: // Band
					mBandManager.unRegister(new BandSDKManager.BandCommonListener() {
						@Override
						public void onError(BandResultMessage message) {
							sendCritical(message.getCode(), message.getMessage(), responsehandler);
						}

						@Override
						public void onSuccess() {
							UnregisterProc(responsehandler);
							LogoutProc(null); 
						}
					});
					break;

				case 9: 
					UnregisterProc(responsehandler);
					LogoutProc(null);
					break;

				case 10: // simple login: 연동정보 삭제
					// Simple-login credentials and linking keys are removed before the server
					// unregister is sent.
					removeSimple();
					UnregisterProc(responsehandler);
					LogoutProc(null);
					break;
					
				case 11: // Google
					// The mirror of case 4: a linked Facebook session is logged out before Google
					// unregister.
					if (mFacebookManager != null) {
						mFacebookManager.logout(getParent(), null);
					}
					mGoogleManager.unregister(new GoogleManager.GoogleLoginResultListener() {
						@Override
						public void onError(GoogleLoginResultMessage _message) {
							sendCritical(_message.getCode(), _message.getMessage(), responsehandler);
						}

						@Override
						public void onSuccess(GoogleLoginResultMessage _message) {
							UnregisterProc(responsehandler);
							LogoutProc(null); // SDK 탈퇴 성공시 자동 로그아웃
						}
					});
					break;
				default:
					UnregisterProc(responsehandler);
					LogoutProc(null);
					break;
			}
		}
	}

	/**
	 * Clears the stored simple-login id, password, linking key and phone, plus the Facebook and
	 * Google linking flags, in two preference files. It then empties the link key and logs out the
	 * linking activity.
	 */
	private void removeSimple(){
		ILoveShared.removeWithKey(getParent(),"ilovesimplelogin","ilovesimpleid");
		ILoveShared.removeWithKey(getParent(),"ilovesimplelogin","ilovesimplepw");
		ILoveShared.removeWithKey(getParent(),"ilovesimplelogin","ilovelinkingkey");
		ILoveShared.removeWithKey(getParent(),"ilovesimplelogin","ilovephone");

		ILoveShared.removeWithKey(getParent(),"ilovelinking","ilovelinkingfb");
		ILoveShared.removeWithKey(getParent(),"ilovelinking","ilovelinkinggp");

		setLinkKey("");
		ILoveLinkingActivity.doLogout();
	}

	/**
	 * It is api handles tmp removal for sdk. you can cancel unregister of account using unregiistercancel.
	 * 탈퇴 수행한 계정에 한해 탈퇴 취소 가능하게
	 * @param responsehandler
	 */
	 public void UnregisterCancel(ILoveResponseHandler responsehandler) {
        logDebug("ILoveGameSDK_Debug","UnregisterCancel");
		// false means the existing account is restored. UnregisterCancelWithNewUser passes true
		// instead.
		if (this.startup(responsehandler)){
        	UnregisterCancelProc(false, responsehandler);
        }
    }

	 
    /**
     * It is api ignores your account removal.
     * SDK 회원 탈퇴 취소 처리 API, 새로운 유저로 시작해야 하는 경우에서 쓰이는 API.
     * @param responsehandler
     */
	public void UnregisterCancelWithNewUser(ILoveResponseHandler responsehandler) {
		logDebug("ILoveGameSDK_Debug","UnregisterCancelWithNewUser");

		if (this.startup(responsehandler)){
			UnregisterCancelProc(true, responsehandler);
		}
	}

/**
     * SDK 회원 가입 api.
     * @param responsehandler
     */

    public void Register(final ILoveResponseHandler responsehandler) {
        logDebug("ILoveGameSDK_Debug", "Register");

        // Both the stored simple id and password must be non-empty, otherwise the caller gets -1
        // with the not-enough-data message.
        if( (Settings.get_simpleId() !=null && !Settings.get_simpleId().isEmpty())
                &&
                (Settings.get_simplePassword() !=null && !Settings.get_simplePassword().isEmpty()))
        {
            if (startup(responsehandler) && Settings.is_sdkinit()) {
                // An existing login is dropped and the private key reset before registering.
                if (Settings.get_islogin()) {
                    Settings.set_islogin(false);
                    Settings.set_private_key("none");
                }
                httpClient.doRegister(Settings.get_simpleId(),Settings.get_simplePassword(), "", "","", new ILoveResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject result) {
                        setTracking("Register success");
                        JSONObject responseData = null;
                        try {
                            responseData = new JSONObject(result.toString());
                            int ret = responseData.getInt("result");
                            if (responsehandler != null) {
                                responsehandler.sendSuccessMessage(ret, responseData);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            sendCritical(-999,
                                    ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_check_network_status), responsehandler);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, JSONObject result) {
                        setTracking("Register failed");
                        JSONObject responseData = null;
                        try {
                            responseData = new JSONObject(result.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (responsehandler != null) {
                            // Failures go to SendErrorMessage, with null data when the body can't
                            // be re-parsed.
                            responsehandler.SendErrorMessage(statusCode, responseData);
                        }

                    }
                });
            }
        }else{
            sendCritical(-1,ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_not_enoughdata), responsehandler);
        }

    }

    
    /**
     * It is network status check api
     * @return true if wifi or mobile network is connected or connecting
     */
	static boolean IsConnect() {

        logDebug("ILoveGameSDK_Debug","IsConnect");

		boolean bConnect = false;
		try {
			ConnectivityManager conMan = (ConnectivityManager) getParent().getSystemService(Context.CONNECTIVITY_SERVICE);
			// wifi connect check
			NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			// CONNECTING counts as connected, so true does not guarantee a usable link yet.
			if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
				bConnect = true;
			} else {
				// mobile connect check
				NetworkInfo.State mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
				if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
					bConnect = true;
				} else {
					bConnect = false;
				}
			}
		} catch (NullPointerException exception) {
			bConnect = false;
		}

		return bConnect;
	}

	// region referrer
	private void setReferrer(String referrer, int type) {
		logDebug("ILoveGameSDK_Debug", "setReferrer - referrer : " + referrer + ", type : " + type);
		final String _referrer = referrer;
		// startup gets a null handler, so startup failures here reach no caller, and the result is
		// only logged.
		if (this.startup(null)){
			httpClient.doReferrer(referrer, type,
			new ILoveResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject result) {
					logDebug("referrer success-" + _referrer + "," + result.toString());
				}
				@Override
				public void onFailure(int statusCode, JSONObject result) {
					logError("referrer failed-" + result.toString());
				}
			});
		}
	}

	public void sendAdbrixReferrer(int conversionKey, String subConversionKey, int type, final ILoveResponseHandler responsehandler)
	{
		logDebug("ILoveGameSDK_Debug", "conversionKey : " + conversionKey + ", subConversionKey : " + subConversionKey + ", type : " + type);

		if (this.startup(null)){
			httpClient.doAdbrixReferrer(conversionKey, subConversionKey, type,
					new ILoveResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject result) {
							super.onSuccess(statusCode, result);
							// Code 1000 maps to onSuccess and anything else to onFailure. The
							// handler is optional.
							if (statusCode == 1000)
							{
								if (responsehandler != null)
									responsehandler.onSuccess(statusCode, result);
							}
							else
							{
								if (responsehandler != null)
									responsehandler.onFailure(statusCode, result);
							}
						}
						@Override
						public void onFailure(int statusCode, JSONObject result) {
							super.onFailure(statusCode, result);
							if (responsehandler != null)
								responsehandler.onFailure(statusCode, result);
						}
					});
		}
	}
	// endregion

	// region request heart
	/**
	 * It is api to request heart.
	 * 하트 선물 요청 API
	 * @param username
	 * @param templateId
	 * @param responsehandler
	 */
	public void requestHeart(String username, final String templateId, final ILoveResponseHandler responsehandler) {
		// Unlike sendHeart, this path doesn't call startup or Islogin and relies on the cached
		// friend list.
		logDebug("ILoveGameSDK_Debug", "username : " + username + ", templateId : " + templateId);
		final String _username = username;
		int index = -1;

		JSONArray jsonFriendList = Settings.get_global_friendlists();
		// isVisible is a field shared with sendHeart. The callback reads it later, so it holds
		// whichever lookup ran most recently.
		isVisible = "";
		if (jsonFriendList != null && jsonFriendList.length() > 0) {
			try {
                for (int nCnt = 0; nCnt < jsonFriendList.length(); nCnt++) {

                    if(username.equals(jsonFriendList.getJSONObject(nCnt).optString("username")))
                    {
                        index = nCnt;
                        isVisible = jsonFriendList.getJSONObject(nCnt).optString("is_visible");
                        break;
                    }
                }
			} catch (JSONException e) {
				e.printStackTrace();
			}

			logDebug("ILoveGameSDK_Debug", "index : " + index + ", isVisible : " + isVisible);
			// The order is unknown username, then empty is_visible, then null handler. All three
			// end with -1 before any request is sent.
			if (index == -1) {
				//username not found.
				sendCritical(-1, "username is not found!", responsehandler);
			} else if (TextUtils.isEmpty(isVisible)) {
				//isVisible data is error
				sendCritical(-1, "is_visible data is wrong!", responsehandler);
			} else if (responsehandler == null) {
				//responsehandler is null
				sendCritical(-1, "handler is null", responsehandler);
			} else {
				requestHeartProc(username, new ILoveResponseHandler() {
					@Override
					public void onFailure(int statusCode, JSONObject result)
					{
						logDebug("ILoveGameSDK_Debug", "fail");
						responsehandler.onFailure(statusCode,result);
					}
					@Override
					public void onSuccess(final int statusCode, final JSONObject result) {
						logDebug("ILoveGameSDK_Debug", "success");

						//check isdebugable
						if (!Settings.is_debugable() && (!isVisible.equals("0"))) {
							logDebug("ILoveGameSDK_Debug", "send kakao message");
							sendKakaoMessage(_username, templateId, new ILoveResponseHandler() {
								@Override
								public void onSuccess(int statusCode2, JSONObject result2) {
									logDebug("ILoveGameSDK_Debug", "send kakao Message success");
									responsehandler.onSuccess(statusCode, result);
								}

								@Override
								public void onFailure(int statusCode2, JSONObject result2) {
									logDebug("ILoveGameSDK_Debug", "send kakao Message fail");
									responsehandler.onFailure(statusCode2, result2);
								}
							});
						} else {
							logDebug("ILoveGameSDK_Debug", "send success without kakao message");

							if (responsehandler != null) {
								responsehandler.onSuccess(statusCode, result);
							}
						}
					}
				});
			}
		} else {
			sendCritical(-1, "friend data is empty", responsehandler);
		}
	}

	private void requestHeartProc(String username, final ILoveResponseHandler responsehandler) {
		logDebug("ILoveGameSDK", "username = " + username);
		final String _username = username;
		httpClient.doRequestHeart(username, new ILoveResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject result) {
				if (statusCode == 1000) {

					//global friend list update
					JSONArray json = Settings.get_global_friendlists();
					if (json != null && json.length() > 0) {
						JSONArray newlist = new JSONArray(new ArrayList());
						JSONObject obj;
						try {
							for (int i = 0; i < json.length(); i++) {
								obj = json.getJSONObject(i);
								// obj.get throws for an entry without "username", which ends the
								// copy loop.
								if (_username.equals(obj.get("username")) == true) {
									obj.put("heart", "0");
								}
								newlist.put(obj);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Settings.set_global_friendlists(newlist);
					}

					if (responsehandler != null) {
						responsehandler.onSuccess(statusCode, result);
					}
				} else {
					if (responsehandler != null) {
						responsehandler.onFailure(statusCode, result);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, JSONObject result) {
				if (responsehandler != null) {
					responsehandler.onFailure(statusCode, result);
				}
			}
		});
	}
	// endregion

	// region send heart
	/**
	 * It is api to send heart.
	 * 하트 선물 전송 API
	 * @param username
	 * @param responsehandler
	 */
	public void sendHeart(String username, final ILoveResponseHandler responsehandler) {
		logDebug("ILoveGameSDK_Debug", "sendHeart - username : " + username + ", serverid : " + Settings.get_serverid());
		// Sending requires startup, login, a non-empty username and a stored server id.
		if (this.startup(responsehandler) && Islogin(responsehandler)){
		
			if (TextUtils.isEmpty(username) == true) {
				sendCritical(-1, "username is empty", responsehandler);
			} else if (TextUtils.isEmpty(Settings.get_serverid()) == true) {
				sendCritical(-1, "serverid is empty", responsehandler);
			} else {
				JSONObject obj;
				String id = "";
				isVisible = "";
				try {
					JSONArray json = Settings.get_global_friendlists();
					for (int i = 0; i < json.length(); i++) {
						obj = json.getJSONObject(i);
						// getString throws on an entry missing "username", "id" or "is_visible".
						// That stops the search and leaves id empty, so the caller gets -1.
						if (username.equals(obj.getString("username")) == true) {
							id = obj.getString("id");
							isVisible = obj.getString("is_visible");
							break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (TextUtils.isEmpty(id) == true) {
					sendCritical(-1, "username something wrong. " + username, responsehandler);
				} else if (TextUtils.isEmpty(isVisible) == true) {
					sendCritical(-1, "isVisible something wrong. " + isVisible, responsehandler);
				} else {
					final String _username = username;
					sendHeartProc(_username, new ILoveResponseHandler() {
						@Override
						public void onFailure(int statusCode, JSONObject result) {
							if (responsehandler != null) {
								responsehandler.onFailure(statusCode, result);
							}
						}

						@Override
						public void onSuccess(final int statusCode, final JSONObject result) {
							//check isdebugable
							if (!Settings.is_debugable() && (!isVisible.equals("0"))) {
								sendKakaoMessage(_username, Settings.get_kakao_templateid(), new ILoveResponseHandler() {
									@Override
									public void onSuccess(int statusCode2, JSONObject result2) {
										if (responsehandler != null) {
											responsehandler.onSuccess(statusCode, result);
										}
									}

									@Override
									public void onFailure(int statusCode2, JSONObject result2) {
										if (responsehandler != null) {
											responsehandler.onFailure(statusCode2, result2);
										}
									}
								});
							} else {
								if (responsehandler != null) {
									responsehandler.onSuccess(statusCode, result);
								}
							}
						}
					});
				}
			}
		}
	}

	private void sendHeartProc(String username, final ILoveResponseHandler responsehandler) {
		logDebug("ILoveGameSDK_Debug", "username : " + username);
		// The stored server id goes with the request. Code 1000 maps to success and anything else
		// to failure.
		httpClient.doSendHeart(username, Settings.get_serverid(), new ILoveResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject result) {
				if (statusCode == 1000) {
					if (responsehandler != null) {
						responsehandler.onSuccess(statusCode, result);
					}
				} else {
					if (responsehandler != null) {
						responsehandler.onFailure(statusCode, result);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, JSONObject result) {
				if (responsehandler != null) {
					responsehandler.onFailure(statusCode, result);
				}
			}
		});
	}

	private void sendKakaoMessage(String username, String templateId, final ILoveResponseHandler responsehandler) {
		// This is a plain pass-through to sendMessage with the same arguments.
		sendMessage(username, templateId, responsehandler);
	}

	//endregion

 // region Adjust
    /**
     * referral sending method for Adjust network.(optional)
     * Adjust network에 대한 referral을 전송하기 위한 API
     * @param _token Adjust 에서 받은 Tracker Token값.
     * @param _name Adjust 에서 받은 Tracker Name값.
     * @param _network (optional) Adjust 에서 받은 network 값.
     * @param _campaign (optional) Adjust 에서 받은 campaign 값.
     * @param _adgroup (optional) Adjust 에서 받은 adgroup 값.
     * @param _creative (optional) Adjust 에서 받은 creative 값.
     * @param _clickLabel (optional) Adjust 에서 받은 clickLabel 값.
     */
    public void sendAdjustReferral(String _token, String _name, String _network, String _campaign, String _adgroup, String _creative, String _clickLabel, final ILoveResponseHandler responseHandler)
    {
    	logDebug("ILoveGameSDK_Debug", "Tracker Token = " + _token +
				"\nTracker Name = " + _name +
				"\nnetwork = " + _network +
				"\ncampaing = " + _campaign +
				"\nadgroup = " + _adgroup +
				"\ncreative = " + _creative +
				"\nclicklabel = " + _clickLabel
		);
		// Startup failures are not reported to responseHandler because startup gets null.
		if (this.startup(null)){
			httpClient.doAdjustReferral(_token, _name, _network, _campaign, _adgroup, _creative, _clickLabel,
					new ILoveResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject result) {
							super.onSuccess(statusCode, result);
							// Code 1000 maps to onSuccess and every other code to onFailure.
							if (statusCode == 1000)
							{
								if (responseHandler != null)
									responseHandler.onSuccess(statusCode, result);
							}
							else
							{
								if (responseHandler != null)
									responseHandler.onFailure(statusCode, result);
							}
						}
						@Override
						public void onFailure(int statusCode, JSONObject result) {
							super.onFailure(statusCode, result);
							if (responseHandler != null)
								responseHandler.onFailure(statusCode, result);
						}
					});
		}
    }

    /**
     * AppsFlyer network 에 대한 referral 을 전송하기 위한 API
     * @param nConversionType
     * @param conversion
     * @param nType
     * @param responseHandler
     */
	public void sendAppsFlyerReferral(int nConversionType, String conversion, int nType
			, final ILoveResponseHandler responseHandler)
	{
		logDebug("ILoveGameSDK_Debug", "ConversionType : " + nConversionType + ", conversion : " + conversion + ", type : " + nType);

		// As with Adjust, startup runs with a null handler.
		if (this.startup(null)){
			httpClient.doAppsFlyerReferral(nConversionType, conversion, nType,
					new ILoveResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject result) {
							super.onSuccess(statusCode, result);
							if (statusCode == 1000)
							{
								if (responseHandler != null)
									responseHandler.onSuccess(statusCode, result);
							}
							else
							{
								if (responseHandler != null)
									responseHandler.onFailure(statusCode, result);
							}
						}
						@Override
						public void onFailure(int statusCode, JSONObject result) {
							super.onFailure(statusCode, result);
							if (responseHandler != null)
								responseHandler.onFailure(statusCode, result);
						}
					});
		}
	}
	// endregion

}
