/*
 * Wraps a shared static API object, GCMIntentService.iloveapi, behind a singleton bound to one
 * Activity. getInstance builds the singleton and calls initSdk. In one UI-thread post, initSdk
 * hands the instance to the activity's AddListener if it has one, runs a permission check, reads a
 * token and language from manifest meta-data, and creates the API. The API's success handler then
 * sets mInit and fires OnInit. Many public calls post a Runnable to the UI thread that returns
 * early until mInit is set, then call the API and pass the outcome to a listener kept in a static
 * field. Login state is the private key and user name, which onActivityResult fills. The lifecycle
 * methods forward to the API once it exists.
 */
package com.privalia;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.solmelin.api.GoogleManager;
import com.solmelin.api.ILoveLinkingActivity;
import com.solmelin.api.ILoveLinkingManager;
import com.solmelin.api.ILovePermission;
import com.solmelin.api.ILovePermissionBuilder;
import com.solmelin.api.ILoveResponseHandler;
import com.solmelin.api.Ilovegame;
import com.solmelin.api.MessageUtil;
import com.solmelin.api.common.GCMIntentService;
import com.solmelin.api.common.IloveApi;

import java.lang.reflect.Method;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class IloveSDK {

	final static protected String TAG = "IloveSDK";
	/**
	 * Passed to LoginWithUI so that onActivityResult can tell a login result apart from other
	 * results and handle it here.
	 */
	private final static int LOGIN_REQUESTCODE = 292912;
	/**
	 * Static so the anonymous handlers can reach it; initSdk sets it, and getInstance returns the
	 * existing instance afterwards, so it is not replaced.
	 */
	private static Activity mActivity = null;
	private static IloveSDK mIloveSDK = null;

	/**
	 * A non-null, non-empty key makes IsLogin true; it is filled only by a login result of 1, and
	 * set to null on logout, leaving, a failed or cancelled login, linking and a linking move.
	 */
	private String mPrivateKey = null;
	private String mUserName = null;
	/**
	 * Becomes true only in the init success handler; guarded calls made before then are dropped,
	 * not queued.
	 */
	private boolean mInit = false;
	/**
	 * Holds the last message passed to showMessage; later successes do not clear it.
	 */
	private static String mLastError = null;
	/**
	 * Each listener slot is replaced by the next call of its method, so overlapping calls of one
	 * kind notify only the latest listener.
	 */
	private static OnInitListener      mInitListener = null;
	private static OnLoginListener     mLoginListener = null;

	private static OnLogoutListener    mLogoutListener = null;
	private static OnLeaveAccountListener    mLeaveAccountListener = null;

	private static OnPayListener       mPayListener = null;
	private static OnCouponListener    mCouponListener = null;
	private static OnExitPopupListener mExitPopupListener = null;
	private static OnLinkingListener   mOnLinkingListener = null;

	public interface OnInitListener {
		void OnInit();
	}

	public interface OnLoginListener {
		public void OnLoginSucess(boolean isSuccess);
	}

	

	public interface OnLogoutListener {
		public void OnLogoutSucess(boolean isSuccess);
	}


	public interface OnLeaveAccountListener {
		public void OnLeaveAccountSucess(boolean isSuccess);
	}

	public interface OnPayListener {
		public void OnPaySuccess(boolean isSuccess);
	}


	public interface OnCouponListener {
		void OnCouponSuccess(String error, boolean isSuccess);
	}

	public interface OnExitPopupListener {
		void OnExitSuccess(boolean exit);
	}

	public interface OnLinkingListener {
		void OnLinkingSuccess(boolean link);
	}

	public interface OnLinkingStatusListener {
		void OnLinkedFacebook(boolean link);
		void OnLinkedGooglePlus(boolean link);
	}

	public interface OnLoadAchievementsListener {
		void OnLoadSuccess(String result);
	}

	public interface OnTogglePushStatusListener {
		void OnPushStatusSuccess(boolean status);
	}

	/**
	 * Later calls return the first instance and ignore their arguments, so a second activity or
	 * init listener is never used.
	 */
	public static IloveSDK getInstance(Activity activity, OnInitListener initListener) {

		if (mIloveSDK != null) {
			return mIloveSDK;
		}

		mIloveSDK = new IloveSDK();
		// initSdk only posts its work to the UI thread and returns at once. OnInit fires from the
		// server handler once mInit is set, so calls made from OnInit are taken.
		mInitListener = initListener;
		mIloveSDK.initSdk(activity);
		
		return mIloveSDK;
	}

	public String GetPrivateKey() {
		return mPrivateKey;
	}

	public String GetUserName() {
		return mUserName;
	}

	/**
	 * Returns the text last shown by showMessage, or null if nothing has been shown yet.
	 */
	public String GetLastErrorCode() {
		return mLastError;
	}

	/**
	 * The listener is stored before posting; the result comes back only through this class's
	 * onActivityResult, so the host activity has to forward its results there.
	 */
	public void TryLogin(OnLoginListener loginListener) {
		mLoginListener = loginListener;

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Before init completes the login UI is not opened, and the stored listener is
				// never called.
				if (mInit == false) return;
                GCMIntentService.iloveapi.LoginWithUI(mActivity, LOGIN_REQUESTCODE);
			}
		});
	}

	/**
	 * An empty key counts as logged out, the same as null.
	 */
	public boolean IsLogin() {

		if(mPrivateKey != null && mPrivateKey.isEmpty() == false) {
			return true;
		}

		return false;
	}

	/**
	 * On success, login state is cleared; on failure it is kept and the server's error text goes
	 * through showMessage.
	 */
	public void TryLogout(OnLogoutListener logoutListener) {
		mLogoutListener = logoutListener;

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if(mInit == false) return;
                GCMIntentService.iloveapi.Logout(new ILoveResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // The key and name are cleared before the listener runs, so IsLogin
                        // returns false inside it.
                        mPrivateKey = null;
						mUserName = null;
                        if (mLogoutListener != null) {
                            mLogoutListener.OnLogoutSucess(true);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, JSONObject response) {
                        if (mLogoutListener != null) {
                            mLogoutListener.OnLogoutSucess(false);
                        }
                        showMessage(mActivity, response.optString("error"));
						Log.e("IloveSDK", "onFailure:" + response.toString());
                    }
                });

			}
		});
	}

	/**
	 * The key and name are cleared only after the listener returns, so IsLogin is still true
	 * inside OnLeaveAccountSucess(true).
	 */
	public void TryLeaveAccount(OnLeaveAccountListener leaveAccountListener) {
		mLeaveAccountListener = leaveAccountListener;

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if(mInit == false) return;
                GCMIntentService.iloveapi.Unregister(new ILoveResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (mLeaveAccountListener != null) {
                            mLeaveAccountListener.OnLeaveAccountSucess(true);
                        }
                        mPrivateKey = null;
						mUserName = null;
                    }

                    @Override
                    public void onFailure(int statusCode, JSONObject response) {
                        if (mLeaveAccountListener != null) {
                            mLeaveAccountListener.OnLeaveAccountSucess(false);
                        }
                        showMessage(mActivity, response.optString("error"));
						Log.e("IloveSDK", "onFailure:" + response.toString());
                    }
                });

			}
		});
	}

	/**
	 * Sends the values under the server's key names, with stage sent as level and cash as gold;
	 * there is no listener, and a failure only shows a toast.
	 */
	public void TryLogPlayerinfo(String dbid, String name, String serverid, String stage, String vip, String cash) {

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if(mInit == false) return;

				JSONObject jsonData = new JSONObject();
				// JSONObject.put with a null value removes that key rather than adding it, so a
				// null argument is simply absent from the request.
				try {

					jsonData.put("playerid", dbid);
					jsonData.put("name", name);
					jsonData.put("serverid", serverid);
					jsonData.put("level", stage);
					jsonData.put("vip", vip);
					jsonData.put("gold", cash);

				} catch (JSONException e) {

					e.printStackTrace();
				}

                GCMIntentService.iloveapi.playerInfo(jsonData, new ILoveResponseHandler() {
          
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                    }
          
                    @Override
                    public void onFailure(int statusCode, JSONObject response) {
                        MessageUtil.toast(mActivity, GCMIntentService.iloveapi.getMessage(response,"error"));
                    }
                });

			}
		});
	}

	public void TryCharge(String strItemCode, String orderId, String playerid, OnPayListener payListener) {
		mPayListener = payListener;

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if(mInit == false) return;
                
                // The order id is set on the shared API object right before the charge, so each
                // charge carries the id given to this call.
                GCMIntentService.iloveapi.setOrderID(orderId);
                
                // The cover view is shown before the request and removed first in both handlers,
                // so it is gone before any listener or alert runs.
                GCMIntentService.iloveapi.getCoverView().show();
                
                GCMIntentService.iloveapi.ChargeV2(strItemCode, playerid, new ILoveResponseHandler() {
                  
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        GCMIntentService.iloveapi.getCoverView().remove();
                     
                        // Reaching onSuccess is not enough: only status code 1000 reports true, so
                        // for example a 200 here reports false. Both branches alert the response's
                        // error text.
                        if (statusCode == 1000) {
                            if (mPayListener != null) {
                                mPayListener.OnPaySuccess(true);
                            }
                            
                            MessageUtil.alert(mActivity, GCMIntentService.iloveapi.getMessage(response, "error"));
                        } else {
                            if (mPayListener != null) {
                                mPayListener.OnPaySuccess(false);
                            }
                            
                            MessageUtil.alert(mActivity, GCMIntentService.iloveapi.getMessage(response, "error"));
                        }
                    }
          
                    @Override
                    public void onFailure(int statusCode, JSONObject response) {
                        GCMIntentService.iloveapi.getCoverView().remove();
     
                        // Prefers message over error; if neither key is present the alert shows an
                        // empty string.
                        String strMessage = "";
                        if(response.has("message")) {
						strMessage = response.optString("message");
					} else if(response.has("error")) {
							strMessage = response.optString("error");
					}

                        if (mPayListener != null) {
                            mPayListener.OnPaySuccess(false);
                        }
						MessageUtil.alert(mActivity, strMessage);
                    }
                });

			}
		});
	}

	public void TryCoupon(String couponid, OnCouponListener couponListener) {
		mCouponListener = couponListener;

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if(mInit == false) return;
                GCMIntentService.iloveapi.Coupon(couponid, new ILoveResponseHandler() {
                  
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (mCouponListener != null) {
                            // optString gives an empty string when the response has no error key,
                            // so the listener always gets a non-null string.
                            mCouponListener.OnCouponSuccess(response.optString("error"), true);
                        }
                    }
          
                    @Override
                    public void onFailure(int statusCode, JSONObject response) {
                        if (mCouponListener != null) {
                            mCouponListener.OnCouponSuccess(response.optString("error"), false);
                        }
            			Log.e("IloveSDK", "onFailure:" + response.toString());
                    }
                });

			}
		});
	}

	/**
	 * The API receives this in initSdk; it reports only the exit case, always as true.
	 */
	private Ilovegame.onWebViewExitListener webviewExitListener = new Ilovegame.onWebViewExitListener() {
		@Override
		public void onExit() {
			if (mExitPopupListener != null) {
				mExitPopupListener.OnExitSuccess(true);
			}
		}
	};

	public void ShowExitPopup() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if(mInit == false) return;

				// Passes a back press to the API instead of finishing the activity here.
				GCMIntentService.iloveapi.onBackPressed(mActivity);
			}
		});
	}

	public void OpenIntro() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if(mInit == false) return;

				GCMIntentService.iloveapi.openIntro();
			}
		});
	}

	public void OpenHomepage() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if(mInit == false) return;

				GCMIntentService.iloveapi.openHomePage();

			}
		});
	}

	public void OpenCafe() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if(mInit == false) return;

				// The cafe object is checked for null first and reached only when the API returns
				// one; "2" is passed as it stands.
				if(GCMIntentService.iloveapi.getNaverCafe() != null) {
					GCMIntentService.iloveapi.getNaverCafe().openCafe("2");
				}
			}
		});
	}

	public void OpenHelp() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if(mInit == false) return;
				 GCMIntentService.iloveapi.openHelp();
			}
		});
	}

	public void HealthCheckServer(final int serverid)
	{
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if(mInit == false) return;

				// A null response handler is passed, so the result of the check is never reported
				// back to the caller.
				GCMIntentService.iloveapi.healthCheckServer(serverid, null);
			}
		});
	}

	public void SendTracking(final String state)
	{
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if(mInit == false) return;

				GCMIntentService.iloveapi.sendTracking(state);
			}
		});
	}

	public void SendTrackingEX(final String state, final String extra)
	{
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if(mInit == false) return;
				GCMIntentService.iloveapi.setTrackingEx(state, extra);
			}
		});
	}

	public void ShowLinking(OnLinkingListener listener) {
		// Notified from onActivityResult only when the linking screen returns ILOVELINKING_MOVE.
		mOnLinkingListener = listener;
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if(mInit == false) return;

				// REQUESTCODE_LINKING lets onActivityResult route the result to its linking
				// branch.
				GCMIntentService.iloveapi.showLinking(mActivity, Ilovegame.REQUESTCODE_LINKING);
			}
		});
	}

	public void AchievementUnlock(final String achievementId) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if(mInit == false) return;
                GCMIntentService.iloveapi.achievementUnlock(mActivity, achievementId);
			}
		});
	}

	public void LeaderBoardSubmitScore(final String leaderboardId, final int score) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if(mInit == false) return;
                GCMIntentService.iloveapi.leaderBoardSubmitScore(leaderboardId, score);
			}
		});
	}
  
	public void ShowAchievement() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if(mInit == false) return;
                GCMIntentService.iloveapi.showAchievement(mActivity);
			}
		});
	}
  
	public void ShowLeaderboard() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if(mInit == false) return;
                GCMIntentService.iloveapi.showLeaderboard(mActivity);
			}
		});
	}

	public void OpenDeep() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if(mInit == false) return;
				GCMIntentService.iloveapi.openDeep();
			}
		});
	}


    /**
     * This method and the linking, achievement, push and review methods after it skip the mInit
     * check. They need GCMIntentService.iloveapi to be set already; while it is null, the call
     * throws a NullPointerException.
     */
    public void LinkingStatus(final OnLinkingStatusListener listener) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GCMIntentService.iloveapi.getLinkingManager().setStatusListener(new ILoveLinkingManager.onLinkingStatusListener() {
                    @Override
                    public void onStatusChanged(final int linkingType, final boolean isLinked) {
                        // Linking types other than the two constants are ignored; the listener is
                        // called without a null check, so it must be non-null.
                        if (linkingType == ILoveLinkingManager.LINKINGTYPE_FACEBOOK) {
                            listener.OnLinkedFacebook(isLinked);
                        } else if (linkingType == ILoveLinkingManager.LINKINGTYPE_GOOGLEPLUS) {
                            listener.OnLinkedGooglePlus(isLinked);
                        }
                    }
                }, null);
            }
        });

    }

  
	public void GooglePlusLinking(final ILoveLinkingManager.onButtonClickListener listener) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

                // Login state is cleared before linking starts, so IsLogin stays false until a new
                // login result arrives in onActivityResult.
                mPrivateKey = null;
                mUserName = null;

                GCMIntentService.iloveapi.getLinkingManager().googlePlusLinking(mActivity, listener);
			}
		});
	}

	public void FacebookLinking(final ILoveLinkingManager.onButtonClickListener listener) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Same clearing as for the other linking method: IsLogin is false from here on.
				mPrivateKey = null;
				mUserName = null;
                GCMIntentService.iloveapi.getLinkingManager().facebookLinking(mActivity, listener);
			}
		});
	}

	public void LinkingLoadFromServer(final boolean isLoad) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GCMIntentService.iloveapi.getLinkingManager().loadFromServer(isLoad);
			}
		});
	}

	public void LoadAchievements(final OnLoadAchievementsListener achievementsListener) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The listener hears only success, receiving the response's JSON text; errors are
				// only written to the debug log.
				GCMIntentService.iloveapi.loadAchievements(new GoogleManager.AchievementListener() {
					@Override
					public void onSuccess(JSONObject response) {
						if (achievementsListener != null) {
							achievementsListener.OnLoadSuccess(response.toString());
						}
					}

					@Override
					public void onError(String message) {
						Ilovegame.logDebug(message);
					}
				});
			}
		});
	}

	/**
	 * Runs on the caller's thread without posting, and reads the status straight from the API.
	 */
	public boolean GetPushStatus(final int push) {
		return GCMIntentService.iloveapi.getPushStatus(push);
	}
  
	public void TogglePushStatus(final int push, final OnTogglePushStatusListener pushStatusListener) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GCMIntentService.iloveapi.togglePushStatus(push, new ILoveResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						if (pushStatusListener != null) {
							// Reports the status read back from the API after the toggle, not a
							// value from the response.
							pushStatusListener.OnPushStatusSuccess(GCMIntentService.iloveapi.getPushStatus(push));
						}
					}

					@Override
					public void onFailure(int statusCode, JSONObject response) {
						// On failure the listener is not called; only the error alert and log
						// remain.
						showMessage(mActivity, response.optString("error"));
						Log.e("IloveSDK", "onFailure:" + response.toString());
					}
				});
			}
		});
	}

	public void ShowReviewPopup(final int count, final String title, final String message) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
                GCMIntentService.iloveapi.showReviewPopup(count, title, message);
			}
		});
	}

	/**
	 * getInstance calls this once; it stores the activity and does all setup in a single UI-thread
	 * post, so it returns before the API exists.
	 */
	void initSdk(Activity mainActivity){
		
		mActivity = mainActivity;

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {

					// hand this instance to the activity's AddListener(Object), if it declares one
					Method method = mActivity.getClass().getDeclaredMethod("AddListener", Object.class);

					if (method == null) {
						Log.d(TAG, "AddListener Method null");
					} else {
						Log.d(TAG, "AddListener Invoke");
						method.invoke(mActivity, IloveSDK.this);

					}
				} catch (Exception e) {
					// A missing AddListener makes getDeclaredMethod throw, and so does one
					// declared only on a superclass; the exception is printed and setup continues.
					e.printStackTrace();
				}

				Ilovegame.setSDKLanguage(mActivity, Locale.KOREA);

				// The API is created only inside the permission result callback, so init waits for
				// the permission flow; both storage permissions are added with the flag true.
				Ilovegame.permissionWithUI(new ILovePermissionBuilder(mActivity, new Ilovegame.onPermissionCheckListener() {
					@Override
					public void onResult() {

						try {
							ApplicationInfo ai = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
							// Bundle.getString returns null for a missing key, and that null is
							// passed on to IloveApi.getInstance.
							String iloveToken = ai.metaData.getString("ILOVEGAME_TOKEN");
							String iloveLanguage = ai.metaData.getString("ILOVEGAME_LANGUAGE");

	                        ILoveResponseHandler handler = new ILoveResponseHandler() {

								@Override
								public void onSuccess(int statusCode, JSONObject response) {
									mInit = true;
									if(mInitListener != null){
										mInitListener.OnInit();
									}
								}
			
								@Override
								public void onFailure(int statusCode, JSONObject response) {
									// On failure mInit stays false, so every guarded method stays
									// a no-op and OnInit never fires.
									showMessage(mActivity, response.optString("error"));
									Log.e("IloveSDK", "onFailure:" + response.toString());
								}
							};
	                        
	                        // Sets the shared static API object that every other method reads; the
	                        // exit, web view exit, ticker and splash settings must follow its
	                        // creation.
	                        GCMIntentService.iloveapi = IloveApi.getInstance(iloveToken, iloveLanguage, false, mActivity, mActivity.getApplicationContext(), handler);
	                        GCMIntentService.iloveapi.setExitHandler(exitListener);
	                        GCMIntentService.iloveapi.setWebViewExitHandler(webviewExitListener);
	                        GCMIntentService.iloveapi.setTickerView(mActivity);
	                        GCMIntentService.iloveapi.setSplashWithDeveloper(true);
						} catch (PackageManager.NameNotFoundException e) {
							// When the package lookup fails, the API is never created and mInit
							// stays false.
							e.printStackTrace();
						}
					}
				}).addPermission(new ILovePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, true)).addPermission(new ILovePermission(Manifest.permission.READ_EXTERNAL_STORAGE, true)).build());

			}
		});
	}


	public static void showMessage(Activity pActivity, String strMessage) {
		// The message is recorded before the alert, so GetLastErrorCode returns it whether or not
		// the alert is still open.
		mLastError = strMessage;
		MessageUtil.alert(pActivity, strMessage);
	}

	public void onDestroy() {
		// Like the other lifecycle forwards that check for null, this does nothing until initSdk
		// has created the API.
		if (GCMIntentService.iloveapi == null) {
			return;
		}
		GCMIntentService.iloveapi.onDestory();
	}

	public void onResume() {
		if(GCMIntentService.iloveapi == null) {
			return;
		}
		GCMIntentService.iloveapi.onResume(mActivity);
	}


	public void onWindowFocusChanged(boolean hasFocus) {
		// Unlike the other lifecycle forwards, this runs even before the API exists, because it
		// goes through the static Ilovegame helper.
		Ilovegame.onWindowFocusChanged(mActivity, hasFocus);
	}

	public void onPause() {
		if(GCMIntentService.iloveapi == null) {
			return;
		}
		GCMIntentService.iloveapi.onPause(mActivity);
	}


	public void onStart() {
		if(GCMIntentService.iloveapi != null) {
			GCMIntentService.iloveapi.onStart();
		}

		// The hidey bar is set on every start, whether or not the API exists yet.
		Ilovegame.setHideyBar(mActivity);
	}

	public void onStop() {
		if(GCMIntentService.iloveapi == null) {
			return;
		}
		GCMIntentService.iloveapi.onStop();
	}

	public void onRestart() {
		if(GCMIntentService.iloveapi == null) {
			return;
		}
		GCMIntentService.iloveapi.onRestart();
	}


	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false while the API is null and true for the login and linking codes, which are
		// handled here; for any other code it returns the API's own result.
		boolean ret = true;
		if (GCMIntentService.iloveapi == null) {
			return false;
		}
		if (requestCode == LOGIN_REQUESTCODE) {
            // The API gets the activity again before the result is handled.
            GCMIntentService.iloveapi.setActivity(mActivity);
			
			// The key and name are read before the listener is notified, so GetPrivateKey and
			// IsLogin inside OnLoginSucess give the new login.
			if (resultCode == 1) {
                mPrivateKey = GCMIntentService.iloveapi.getPrivateKey();
                mUserName = GCMIntentService.iloveapi.get_username();

				if (mLoginListener != null) {
					mLoginListener.OnLoginSucess(true);
				}

			} else if (resultCode == -99) {

				// A result of -99 clears state and reports false; an error popup appears only when
				// the result intent carries a non-empty message.
				mPrivateKey = null;
				mUserName = null;


				// 로그인실패
				if (mLoginListener != null) {
					mLoginListener.OnLoginSucess(false);
				}

				if (data != null) {
					if (data.getExtras() != null) {
						String message = data.getExtras().getString("message");
						// getInt gives 0 when the extras have no code.
						int code = data.getExtras().getInt("code");
						if (!TextUtils.isEmpty(message)) {
							GCMIntentService.iloveapi.showErrorPopup(mActivity, code, message);
						}
					}

				}
			} else {


				// Any other result, such as 0 from a cancelled screen, clears state and reopens
				// the login UI without notifying the listener.
				mPrivateKey = null;
				mUserName = null;
                GCMIntentService.iloveapi.LoginWithUI(mActivity, LOGIN_REQUESTCODE);
			}
		}
		else if (requestCode == Ilovegame.REQUESTCODE_LINKING)
		{
            GCMIntentService.iloveapi.setActivity(mActivity);
			
			switch (resultCode) {
				// Only ILOVELINKING_MOVE is handled; other results notify no listener and keep the
				// login.
				case ILoveLinkingActivity.ILOVELINKING_MOVE:
					mPrivateKey = null;
					mUserName = null;

					if (mOnLinkingListener != null) {
						mOnLinkingListener.OnLinkingSuccess(true);
					}
					break;
				default:
					break;
			}
		}
		else {
			// Every other request code goes to the API, and its boolean is returned unchanged.
			ret = GCMIntentService.iloveapi.onActivityResult(requestCode, resultCode, data);
		}
		
		return ret;
	}

	/**
	 * Passed to the API in initSdk; a dismiss does nothing, while an exit finishes the activity
	 * and then ends the process with System.exit(0), so no code after it runs.
	 */
	private Ilovegame.onExitListener exitListener = new Ilovegame.onExitListener() {
		@Override
		public void onDismiss() {
		}

		@Override
		public void onExit() {
			mActivity.finish();
			System.exit(0);

		}
	};

}
