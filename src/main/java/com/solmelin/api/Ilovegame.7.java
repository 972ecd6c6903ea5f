package com.solmelin.api;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;
import com.campmobile.android.bandsdk.entity.AccessToken;
import com.solmelin.ilovegamesdk.R;
import com.solmelin.layout.AgreementDialog;
import com.solmelin.listener.LoginResponseListener;
import com.ilovegame.OAuthLogin;
import com.ilovegame.RequestResultListener;
import com.kakao.api.Kakao;
import com.kakao.api.KakaoResponseHandler;
import com.kakao.util.exception.KakaoException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Application subclass that sends each game login to the provider picked by the login type and
 * reports the outcome through a response handler. Session state lives in Settings. mainActivity,
 * the last handler, the binding flag and the agreement dialog are static, so every instance shares
 * them.
 */
public class Ilovegame extends Application {
	private static Activity mainActivity = null;
	private KakaoManager mKakaoManager;
	private FacebookManager mFacebookManager;
	private GoogleManager mGoogleManager;
	private BandSDKManager mBandManager;
	public static Boolean is_Binding = false;

	/**
	 * Holds the handler from the latest LoginOther or Login call; each call overwrites it.
	 */
	private static Object loginresponsehandler = null;

	/**
	 * Login copies these into Settings before choosing a provider, so the Settings login type is
	 * replaced on every Login call.
	 */
	private static int g_lastlogintype = 0;
	private static int g_lastgrouptype = 0;

	private Kakao kakao;

	public static AgreementDialog agreementDialog = null;

	/***
	 * 로그인 화면 액티비티를 실행
	 *
	 * @param _activity
	 *            액티비티
	 * @param nRequestCode
	 */
	public void LoginWithUI(final Activity _activity, final int nRequestCode) {
		logDebug("ILoveGameSDK_Debug", "LoginWithUI");

		ILoveBaseActivity.setIloveAPI(this);
		ILoveBaseActivity
				.checkPrecondition(new ILoveBaseActivity.InitCheckListener() {

					@Override
					public void onSuccess() {
						logDebug("ILoveGameSDK_Debug",
								"checkPrecondition - onSuccess");
						// Only types 2 and 10 have a login screen. For any other type nothing is
						// launched, and the caller's onActivityResult is never reached for this
						// request.
						Class<?> loginactivity = null;
						switch (Settings.get_logintype()) {
						case 2:
							loginactivity = KakaoLoginActivity.class;
							break;
						case 10:
							loginactivity = ILoveLoginActivityV2.class;
							break;
						default:
							break;
						}
						if (loginactivity != null) {
							Intent intent = new Intent(_activity,
									loginactivity);
							_activity.startActivityForResult(intent,
									nRequestCode);
						}
					}

					@Override
					public void onNetworkFail() {
						logDebug("ILoveGameSDK_Debug",
								"checkPrecondition - onNetworkFail");
						// Both failure paths launch BlankLoginActivity with code -999 and the
						// caller's request code. The result arrives in the same onActivityResult
						// as a normal login, and only the message tells the two failures apart.
						Intent intent = new Intent(_activity,
								BlankLoginActivity.class);
						intent.putExtra("message", ILoveCommonUtil
								.getStringByRes(
										_activity,
										R.string.ilove_msg_check_network_status));
						intent.putExtra("code", -999);
						_activity.startActivityForResult(intent, nRequestCode);
					}

					@Override
					public void onInitFail() {
						logDebug("ILoveGameSDK_Debug",
								"checkPrecondition - onInitFail");
						Intent intent = new Intent(_activity,
								BlankLoginActivity.class);
						intent.putExtra("message", ILoveCommonUtil
								.getStringByRes(_activity,
										R.string.ilove_msg_init_failed_sdk));
						intent.putExtra("code", -999);
						_activity.startActivityForResult(intent, nRequestCode);
					}

				});

	}

	/***
	 * 인증을 하기 위하여 사용
	 *
	 * @param logintype
	 *            : 등록된 로그인 방법을 선택하여 사용
	 */

	public void LoginOther(int logintype,
			final Object responsehandler) {
		// Offline gives -4. An uninitialized SDK runs startup instead, and the login is not
		// retried here. Only types 9 and 1 start a login.
		logDebug("ILoveGameSDK_Debug", "LoginOther - logintype : " + logintype);
		if (!IsConnect()) {
			sendCritical(
					-4,
					ILoveCommonUtil.getStringByRes(mainActivity,
							R.string.ilove_msg_check_network_status),
					responsehandler);
		} else if (!Settings.is_sdkinit()) {
			startup(responsehandler);
		} else {
			loginresponsehandler = responsehandler;
			if (logintype == 9) {
				// A Facebook session left open from type 4 is logged out before the type becomes
				// 9, group 1.
				if (get_logintype() == 4) {
					if (mFacebookManager != null)
						mFacebookManager.logout(null, null);
				}
				Settings.set_logintype(9);
				Settings.set_group_id(1);
			}
			initManager();

			// Any earlier session is marked logged out and its private key reset to "none" before
			// the new login starts.
			if (Settings.get_islogin()) {
				Settings.set_islogin(false);
				Settings.set_private_key("none");
			}

			// Values other than 9 and 1 match no case. The handler is stored and the session
			// cleared, but no response is sent.
			switch (logintype) {
			// Saving 9 here also overwrites a stored 1, so later Login calls stop routing through
			// LoginOther(1).
			case 9:
				/**
				 * Anonymous User Login
				 */
				ILoveShared.putObject(mainActivity,
						"IloveGameSDK",
						"logintype", Settings.get_logintype());
				ILoveShared.putObject(mainActivity,
						"IloveGameSDK",
						"grouptype", Settings.get_group_id());
				localUser(responsehandler);

				break;
			case 1:
				Settings.set_logintype(1);
				Settings.set_group_id(1);
				OAuthLogin.getInstance().setActivity(Ilovegame.getParent());
				OAuthLogin.getInstance().setContext(getApplicationContext());
				// The stored type and group are written only after an interactive OAuth login
				// succeeds. When a token already exists, the preferences are left as they were.
				if (OAuthLogin.getInstance().hasToken()) {
					localUser(responsehandler);
				} else {
					OAuthLogin.getInstance().login(Ilovegame.getParent(), new RequestResultListener() {
						@Override
						public void onSuccess(final int _code, final String _message) {
							ILoveShared.putObject(mainActivity,
									"IloveGameSDK",
									"logintype", Settings.get_logintype());
							ILoveShared.putObject(mainActivity,
									"IloveGameSDK",
									"grouptype", Settings.get_group_id());

							localUser(responsehandler);
						}

						@Override
						public void onError(int _code, String _message) {
							sendCritical(-1, _message, responsehandler);
						}
					});
				}
				break;

			}
		}
	}

	/***
	 * 인증을 하기 위하여 사용, 로그인
	 *
	 * @param responsehandler
	 *            응답값을 대답해주는 인터페이스
	 */

	public void Login(final LoginResponseListener responsehandler) {
		// Checks run in this order: network, SDK init, a stored logintype of 1, hack app. Only
		// after all of them does the login type from g_lastlogintype pick the provider.
		logDebug("ILoveGameSDK_Debug", "Login");
		if (!IsConnect()) {
			/***
			 * 인터넷이 끊어져있을때
			 */
			sendCritical(
					-4,
					ILoveCommonUtil.getStringByRes(mainActivity,
							R.string.ilove_msg_check_network_status),
					responsehandler);
		} else if (!Settings.is_sdkinit()) {
			/***
			 * SDK 초기화가 되지 않은 경우
			 */
			startup(responsehandler);
		} else if (ILoveShared.getInteger(mainActivity,
				"IloveGameSDK", "logintype", 0) == 1) {
			// A stored logintype of 1 takes priority over g_lastlogintype and goes through
			// LoginOther.
			LoginOther(1, responsehandler);
		} else if ( checkHackApp() ) {
			// A detected hack app is reported through sendSuccess with code 4000, not
			// sendCritical. Handlers must check the code to tell it apart from a real login.
			sendSuccess(4000, ILoveCommonUtil.getStringByRes(mainActivity,
																				  R.string.ilove_msg_detect_hackapp),
					    responsehandler);
		} else {
			/***
			 * 로그인회원 로그인 구간
			 */
			Settings.set_logintype(g_lastlogintype);
			Settings.set_group_id(g_lastgrouptype);
			loginresponsehandler = responsehandler;
			if (Settings.get_islogin()) {
				Settings.set_islogin(false);
				Settings.set_private_key("none");
			}

			// 0, the initial value of g_lastlogintype, falls to default and only logs; no response
			// is sent.
			switch (Settings.get_logintype()) {
			case 1:
				if (OAuthLogin.getInstance().hasToken()) {
					localUser(responsehandler);
				} else {
					OAuthLogin.getInstance().login(Ilovegame.getParent(), new RequestResultListener() {
						@Override
						public void onSuccess(final int _code, final String _message) {
							localUser(responsehandler);
						}

						@Override
						public void onError(int _code, String _message) {
							sendCritical(-1, _message, responsehandler);
						}
					});
				}
				break;
			case 2:
				// No response is sent if the version is V2 and mKakaoManager is null, or if the
				// version is neither V2 nor V1.
				if ( KakaoManager.isUseKakaoVer2() == KakaoManager.KAKAO_VERSION.V2 ) {
					if(mKakaoManager != null) {
						if (mKakaoManager.isVaildLogin()) {
							localUser(responsehandler);
						} else {
							mKakaoManager.login(getParent(), new KakaoManager.KakaoLoginListener() {
								@Override
								public void onSuccess() {
									localUser(responsehandler);
								}

								@Override
								public void onError(KakaoException exception) {
									if(exception != null) {
										logError(exception.getLocalizedMessage());
										switch (exception.getErrorType()) {
											case CANCELED_OPERATION:
												sendCritical(-1, ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_login_cancel), responsehandler);
												break;
											case AUTHORIZATION_FAILED:
												// This overload reports AUTHORIZATION_FAILED as
												// 6000; the ILoveResponseHandler overload sends -1
												// for it.
												sendCritical(6000,
														ILoveCommonUtil.getStringByRes(mainActivity,
																R.string.ilove_msg_try_again),
														responsehandler);
												break;

											default:
												sendCritical(-1, exception.getMessage(), responsehandler);
												break;
										}
									}
									else {
										logError("Kakao login error ocurred!! exception message is null.");
										sendCritical(-1, ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_try_again), responsehandler);
									}
								}
							});
						}
					}
				}
				else if ( KakaoManager.isUseKakaoVer2() == KakaoManager.KAKAO_VERSION.V1 )  {
					if (kakao.hasTokens()) {
						localUser(responsehandler);
					} else {
						kakao.login(getParent(), new KakaoResponseHandler(getApplicationContext()) {

							@Override
							public void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
								localUser(responsehandler);
							}

							@Override
							public void onError(int httpStatus, int kakaoStatus, JSONObject result) {
								// If result has no "message" key, the JSONException is only
								// printed and the handler gets no response.
								try {
									String message = result.getString("message");
									logError(message);
									sendCritical(-1, message, responsehandler);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}
				}
				break;
			case 4:
				if (mFacebookManager.isOpened()) {
					localUser(responsehandler);
				} else {
					mFacebookManager.login(getParent(), new FacebookManager.FacebookResultListener() {

						@Override
						public void onSuccess(FacebookResultMessage message) {
							localUser(responsehandler);
						}

						@Override
						public void onError(FacebookResultMessage message) {
							// A failed Facebook login during binding falls back to anonymous type
							// 9, group 1, and clears the flag before the error is sent.
							if (is_Binding == true) {
								Settings.set_logintype(9);
								Settings.set_group_id(1);
								is_Binding = false;
							}
							sendCritical(message.getCode(), message.getMessage(), responsehandler);
						}
					});
				}
				break;
			case 11:
				if (mGoogleManager.isOpened()) {
					localUser(responsehandler);
				} else {

					// With the agreement popup enabled, Google login starts only after the user
					// agrees in the dialog.
					if(Settings.get_isVisibleAgreePopup()){
						showAgreementPopup(this, mGoogleManager, responsehandler);
					}
					else{
						mGoogleManager.login(getParent(),
								new GoogleManager.GoogleLoginResultListener() {
									@Override
									public void onError(
											GoogleLoginResultMessage message) {
										sendCritical(
												message.getCode(),
												message.getMessage(),
												responsehandler);
									}

									@Override
									public void onSuccess(
											GoogleLoginResultMessage message) {
										localUser(responsehandler);
									}
								});
					}

				}
				break;
			// Types 5 and 6 do nothing and send no response.
			case 5:
			case 6:

				break;
			case 7:
				if(mBandManager.isVaildLogin()){
					localUser(responsehandler);
				}else{

					mBandManager.login(getParent(), new BandSDKManager.BandLoginListener() {
						@Override
						public void onError(BandResultMessage message) {
							sendCritical(message.getCode(), message.getMessage(), responsehandler);
						}

						@Override
						public void onSuccess(AccessToken _accessToken) {
							localUser(responsehandler);
						}
					});
				}
				break;
			// Type 10 needs no provider session, so localUser is called directly.
			case 10:
				localUser(responsehandler);
				break;
			default:
				Log.d("ILoveGameSDK", "Unknown login type. login type = "
						+ Settings.get_logintype());
				break;

			}
		}
	}

	/***
	 * 인증을 하기 위하여 사용, 로그인
	 *
	 * @param responsehandler
	 *            응답값을 대답해주는 인터페이스
	 */

	public void Login(final ILoveResponseHandler responsehandler) {
		// Follows the LoginResponseListener overload, with two differences. The hack-app result
		// goes out as sendSuccessMessage(4000) only when the handler is non-null. Kakao
		// AUTHORIZATION_FAILED is reported as -1.
		logDebug("ILoveGameSDK_Debug", "Login");
		if (!IsConnect()) {
			/***
			 * 인터넷이 끊어져있을때
			 */
			sendCritical(
					-4,
					ILoveCommonUtil.getStringByRes(mainActivity,
							R.string.ilove_msg_check_network_status),
					responsehandler);
		} else if (!Settings.is_sdkinit()) {
			/***
			 * SDK 초기화가 되지 않은 경우
			 */
			startup(responsehandler);
		} else if (ILoveShared.getInteger(mainActivity,
				"IloveGameSDK", "logintype", 0) == 1) {
			LoginOther(1, responsehandler);
		} else if ( checkHackApp() ) {
            // The error JSON is delivered as a success message with code 4000, so receivers must
            // check the code.
            JSONObject json = GetErrorMessage(ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_detect_hackapp));
            if (responsehandler != null) {
                responsehandler.sendSuccessMessage(4000, json);
            }
        } else {
			/***
			 * 로그인회원 로그인 구간
			 */
			Settings.set_logintype(g_lastlogintype);
			Settings.set_group_id(g_lastgrouptype);
			loginresponsehandler = responsehandler;
			if (Settings.get_islogin()) {
				Settings.set_islogin(false);
				Settings.set_private_key("none");
			}

			switch (Settings.get_logintype()) {
			case 1:
				if (OAuthLogin.getInstance().hasToken()) {
					localUser(responsehandler);
				} else {
					OAuthLogin.getInstance().login(Ilovegame.getParent(), new RequestResultListener() {
						@Override
						public void onSuccess(final int _code, final String _message) {
							localUser(responsehandler);
						}

						@Override
						public void onError(int _code, String _message) {
							sendCritical(-1, _message, responsehandler);
						}
					});
				}
				break;
			case 2:
				if ( KakaoManager.isUseKakaoVer2() == KakaoManager.KAKAO_VERSION.V2 ) {
					if(mKakaoManager != null) {
						if (mKakaoManager.isVaildLogin()) {
							localUser(responsehandler);
						} else {
							mKakaoManager.login(getParent(), new KakaoManager.KakaoLoginListener() {
								@Override
								public void onSuccess() {
									localUser(responsehandler);
								}

								@Override
								public void onError(KakaoException exception) {
									if(exception != null) {
										logError(exception.getLocalizedMessage());
										switch (exception.getErrorType()) {
											case CANCELED_OPERATION:
												sendCritical(-1, ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_login_cancel), responsehandler);
												break;
											case AUTHORIZATION_FAILED:
												sendCritical(-1,
														ILoveCommonUtil.getStringByRes(mainActivity,
																R.string.ilove_msg_try_again),
														responsehandler);
												break;

											default:
												sendCritical(-1, exception.getMessage(), responsehandler);
												break;
										}
									}
									else {
										logError("Kakao login error ocurred!! exception message is null.");
										sendCritical(-1, ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_try_again), responsehandler);
									}
								}
							});
						}
					}
				}
				else if ( KakaoManager.isUseKakaoVer2() == KakaoManager.KAKAO_VERSION.V1 )  {
					if (kakao.hasTokens()) {
						localUser(responsehandler);
					} else {
						kakao.login(getParent(), new KakaoResponseHandler(getApplicationContext()) {

							@Override
							public void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
								localUser(responsehandler);
							}

							@Override
							public void onError(int httpStatus, int kakaoStatus, JSONObject result) {
								try {
									String message = result.getString("message");
									logError(message);
									sendCritical(-1, message, responsehandler);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}
				}
				break;
			case 4:
				if (mFacebookManager.isOpened()) {
					localUser(responsehandler);
				} else {
					mFacebookManager.login(getParent(), new FacebookManager.FacebookResultListener() {

						@Override
						public void onSuccess(FacebookResultMessage message) {
							localUser(responsehandler);
						}

						@Override
						public void onError(FacebookResultMessage message) {
							if (is_Binding == true) {
								Settings.set_logintype(9);
								Settings.set_group_id(1);
								is_Binding = false;
							}
							sendCritical(message.getCode(), message.getMessage(), responsehandler);
						}
					});
				}
				break;
			case 11:
				if (mGoogleManager.isOpened()) {
					localUser(responsehandler);
				} else {

					if(Settings.get_isVisibleAgreePopup()){
						showAgreementPopup(this, mGoogleManager, responsehandler);
					}
					else{
						mGoogleManager.login(getParent(),
								new GoogleManager.GoogleLoginResultListener() {
									@Override
									public void onError(
											GoogleLoginResultMessage message) {
										sendCritical(
												message.getCode(),
												message.getMessage(),
												responsehandler);
									}

									@Override
									public void onSuccess(
											GoogleLoginResultMessage message) {
										localUser(responsehandler);
									}
								});
					}

				}
				break;
			case 5:
			case 6:

				break;
			case 7:
				if(mBandManager.isVaildLogin()){
					localUser(responsehandler);
				}else{

					mBandManager.login(getParent(), new BandSDKManager.BandLoginListener() {
						@Override
						public void onError(BandResultMessage message) {
							sendCritical(message.getCode(), message.getMessage(), responsehandler);
						}

						@Override
						public void onSuccess(AccessToken _accessToken) {
							localUser(responsehandler);
						}
					});
				}
				break;
			case 10:
				localUser(responsehandler);
				break;
			default:
				Log.d("ILoveGameSDK", "Unknown login type. login type = "
						+ Settings.get_logintype());
				break;

			}
		}
	}

	/**
	 * 동의팝업 show
	 */
	private void showAgreementPopup(final Ilovegame iLoveApi, final GoogleManager googleLoginManager, final Object responsehandler){
		// The dialog is kept in the static agreementDialog and replaced on each call. It is not
		// cancelable, so neither back nor an outside touch closes it. The only ways out are the
		// two listener actions.
		logDebug("ILoveGameSDK_Debug", "showAgreementPopup");
		agreementDialog = new AgreementDialog(Ilovegame.mainActivity);
		agreementDialog.setAgreedListener(new AgreementDialog.AgreedClickListener() {
			@Override
			public void onShowAgreement() {
				// hide() keeps the dialog alive, unlike dismiss(), so the same instance can be
				// shown again after openAgreement.
				openAgreement();
				agreementDialog.hide();
			}

			@Override
			public void onAgreed() {

				// Google login is started before the dialog is dismissed; its result comes later
				// through the listener.
				googleLoginManager.login(Ilovegame.getParent(),
						new GoogleManager.GoogleLoginResultListener() {
							@Override
							public void onError(
									GoogleLoginResultMessage message) {
								sendCritical(
										message.getCode(),
										message.getMessage(),
										responsehandler);
							}

							@Override
							public void onSuccess(
									GoogleLoginResultMessage message) {
								iLoveApi.localUser(responsehandler);
							}
						});
				agreementDialog.dismiss();
			}
		});
		agreementDialog.setCancelable(false);
		agreementDialog.setCanceledOnTouchOutside(false);
		agreementDialog.show();
	}

	/***
	 * 로컬에서의 닉네임을 보여줌
	 *
	 * @return 닉네임
	 */
	public String get_nickname() {
		logDebug("ILoveGameSDK_Debug", "get_nickname");
		return Settings.get_nickname();
	}

	/***
	 * 로컬에서의 프로필 이미지를 보여줌
	 *
	 * @return 프로필 이미지
	 */
	public String get_profileimageurl() {
		logDebug("ILoveGameSDK_Debug", "get_profileimageurl");
		return Settings.get_profileimageurl();
	}

	@Deprecated
	public String get_hashedtoken() {
		logDebug("ILoveGameSDK_Debug", "get_hashedtoken");
		return Settings.get_hashedtoken();
	}

	/***
	 * 로컬에서의 사용자 이름을 보여줌, 로그인 상태가 아니면 빈 문자열
	 *
	 * @return 유저네임
	 */
	public String get_username() {
		logDebug("ILoveGameSDK_Debug", "get_username");
		if (!Settings.get_islogin()) {
			return "";
		}
		return Settings.get_username();
	}

	/***
	 * 로컬에서의 사용자 unique id를 보여줌
	 * @return 유저 아이디
	 * @deprecated
	 */
	@Deprecated
	public String get_user_id() {
		logDebug("ILoveGameSDK_Debug", "get_user_id");
		if (!Settings.get_islogin()) {
			return "";
		}
		return Settings.get_user_id();
	}

	/***
	 * 현재 로그인된 유저의 유저 아이디
	 *
	 * @return 유저 아이디
	 */
	public String show_user_id() {
		// The id is logged before the login check, so it is written to the log even when the
		// method returns "".
		logDebug("ILoveGameSDK_Debug", "show_user_id - " + Settings.get_user_id());
		if (!Settings.get_islogin()) {
			return "";
		}
		return Settings.get_user_id();
	}

	/***
	 * 로컬에서의 간편회원 ID를 보여줌
	 *
	 * @return 간편회원 아이디
	 */
	public String get_simpleId() {
		logDebug("ILoveGameSDK_Debug", "get_simpleId - " + Settings.get_simpleId());
		return Settings.get_simpleId();
	}

	/***
	 * 로컬에서의 간편회원 PW를 보여줌
	 *
	 * @return 간편회원 비밀번호
	 */
	public String get_simplePassword() {
		// The password is not written to the log, unlike the id and email.
		logDebug("ILoveGameSDK_Debug", "get_simplePassword");
		return Settings.get_simplePassword();
	}

	/***
	 * 로컬에서의 간편회원 이메일을 보여줌
	 *
	 * @return 간편회원 이메일
	 */
	public String get_simpleEmail() {
		logDebug("ILoveGameSDK_Debug", "get_simpleEmail - " + Settings.get_email());
		return Settings.get_email();
	}

	/***
	 * 간편회원 ID를 저장시켜줌
	 *
	 * @param _id
	 *            유저 아이디
	 */
	public void set_simpleId(String _id) {
		logDebug("ILoveGameSDK_Debug", "set_simpleId - _id : " + _id);
		Settings.set_simpleId(_id);
	}

	/***
	 * 간편회원 비밀번호를 저장시켜줌
	 *
	 * @param _password
	 *            비밀번호
	 */
	public void set_simplePassword(String _password) {
		// The password value is left out of the log, unlike the id and email setters.
		logDebug("ILoveGameSDK_Debug", "set_simplePassword");
		Settings.set_simplePassword(_password);
	}

	/***
	 * 간편회원 이메일를 저장시켜줌
	 *
	 * @param _email
	 *            이메일
	 */
	public void set_simpleEmail(String _email) {
		logDebug("ILoveGameSDK_Debug", "set_simpleEmail - _email : " + _email);
		Settings.set_email(_email);
	}

	/***
	 * json에서 name 키의 값을 가져옴, 없으면 빈 문자열
	 *
	 * @param result
	 *            json
	 * @param name
	 *            데이터 키값
	 * @return 데이터
	 */
	public String getMessage(JSONObject result, String name) {
		logDebug("ILoveGameSDK_Debug", "getMessage - name : " + name);
		String message = "";
		// Any exception yields "", including a missing key or a null result. Callers cannot tell a
		// missing key from an empty value.
		try {
			message = result.getString(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return message;
	}

}
