package com.solmelin.api;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.solmelin.ilovegamesdk.R;
import com.solmelin.layout.ILoveGameWebView;
import com.solmelin.layout.ILovemoa;
import com.solmelin.layout.Ticker;
import com.solmelin.layout.WaitCoverView;
import com.solmelin.network.HttpRequest;
import com.facebook.Session;
import com.google.android.gcm.GCMRegistrar;
import com.ilovegame.OAuthLogin;
import com.kakao.api.Kakao;
import com.kakao.api.KakaoResponseHandler;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ilovegame extends Application {
	private static Context mainContext = null;
	private static Activity mainActivity = null;

	private ILovemoa mIloveEventMoa;
	
	private static ILoveResponseHandler iloveBillingResponseHandler = null;
	IabHelper mHelper = null;

	static HttpRequest httpClient = null;
	public static Boolean is_pushStartup = false;
	
	private static int PurchaseActivityResultCode = 3052;

	private static Object loginresponsehandler = null;
	private Kakao kakao;
	 
	private boolean[] m_bPushstate;
	
	private FacebookManager mFacebookManager;
	private GoogleManager mGoogleManager;
	private KakaoManager mKakaoManager;
	private BandSDKManager mBandManager;
	private WaitCoverView mWaitView;
	private Ticker mTicker;
	private RealTime mRealtime;
	private ILoveLinkingManager mLinkingManager;

	private ArrayList<Ticker.Builder> m_TickerPending;
	
	/**
	 * Static, so one validity value is shared by every instance.
	 */
	private static boolean is_loginvalid = false;
	
	private void initManager() {
		logDebug("ILoveGameSDK_Debug", "initManager");
		// Login type 9 clears the stored login and group type and leaves the login invalid.
		if(Settings.get_logintype() == 9) {
			is_loginvalid = false;
			ILoveShared.removeWithKey(mainActivity, "IloveGameSDK", "logintype");
			ILoveShared.removeWithKey(mainActivity, "IloveGameSDK", "grouptype");
			
		}
		
		if(Settings.get_logintype() == 2) {
			is_loginvalid = false;
			// A Kakao version other than V1 or V2 leaves the login invalid.
			if(KakaoManager.isUseKakaoVer2() == KakaoManager.KAKAO_VERSION.V2) {
				if(mKakaoManager != null) {
					is_loginvalid = mKakaoManager.isVaildLogin();
				}
			} else if(KakaoManager.isUseKakaoVer2() == KakaoManager.KAKAO_VERSION.V1){
				if(kakao.hasTokens()) {
					is_loginvalid = true;
				}
			} 
		}
		
		if(Settings.get_logintype() == 4) {
			if(mFacebookManager == null) {
				mFacebookManager = new FacebookManager();
			}
			mFacebookManager.initSession(getParent());
			// Validity is updated later from the session callback, and only when a session is
			// passed.
			mFacebookManager.setSessionStatusListener(new FacebookManager.FacebookSessionStatusListener() {
				
				@Override
				public void onSessionStatus(Session _session) {
					if(_session != null) {
						if( _session.isOpened()) {
							is_loginvalid = true;
						} else {
							is_loginvalid = false;
						}
					}
				}
			});
		}
		
		if(Settings.get_logintype() == 1) {
			if(OAuthLogin.getInstance().hasToken()) {
				is_loginvalid = true;
			} else {
				is_loginvalid = false;
			}
		}

		if(Settings.get_logintype() == 11) {
			// The manager is created once, and its Play Services flag follows the setting at that
			// moment.
			if(mGoogleManager == null) {
				if(!Settings.get_isUseGooglePlayService()) {
					mGoogleManager = new GoogleManager(getParent(), false);
				} else {
					mGoogleManager = new GoogleManager(getParent(), true);
				}
			}
			if(mGoogleManager.isOpened()) {
				is_loginvalid = true;
			} else {
				is_loginvalid = false;
			}
		}

		// Creating the Band manager does not change is_loginvalid.
		if(Settings.get_logintype() == 7) {
			if(mBandManager == null) {
				mBandManager = new BandSDKManager(getParent(), Settings.get_client_id(), Settings.get_secret_key());
			}
		}
	}

	public boolean isSdkInit() {
		logDebug("ILoveGameSDK_Debug", "isSdkInit");
		return Settings.is_sdkinit();
	}

	private boolean isIntro() {
		logDebug("ILoveGameSDK_Debug","isIntro count = "+Settings.get_introsite_count());
		return Settings.get_introsite_count()>0;
	}
	
	/**
	 * The list is separated by semicolons, for example "a.b;c.d" checks a.b, then c.d. The first
	 * installed package stops the search and returns true. An empty list, or any other exception,
	 * returns false.
	 */
	private boolean checkHackApp() {
		logDebug("ILoveGameSDK_Debug","checkHackApp");
		boolean isDetect = false;
		final PackageManager packageManager = getParent().getPackageManager();
		if(!TextUtils.isEmpty(Settings.getHackAppPackageList())) {
			try {
				String[] arrHackAppList = Settings.getHackAppPackageList().split(";");
				if(arrHackAppList != null) {
					if(arrHackAppList.length > 0) {
						for(int nCnt=0; nCnt<arrHackAppList.length; nCnt++) {
							try {
								packageManager.getApplicationInfo(arrHackAppList[nCnt], PackageManager.GET_META_DATA);
							} catch (PackageManager.NameNotFoundException e) {
								// NameNotFoundException means the package is not installed.
								continue;
							}
							isDetect = true;
							logDebug("find checkHackApp - " + arrHackAppList[nCnt]);
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				isDetect = false;
			}
		}
		logDebug("end checkHackApp");
		return isDetect;
	}

	/**
	 * The dialog cannot be cancelled, and confirming it finishes the activity and exits the
	 * process. If the dialog cannot be shown, only a toast appears and the app keeps running.
	 */
	public void hackApp(final Activity activity) {
		logDebug("ILoveGameSDK_Debug","hackApp");
		setTracking("be detected hackapp");
		try {
			new AlertDialog.Builder(activity).setCancelable(false)
			.setMessage(ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_detect_hackapp))
			.setPositiveButton(ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_common_confirm),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(activity != null) {
								activity.finish();
								System.exit(0);
							}
						}
					}).create().show();
		} catch (Exception e2) {
			Toast.makeText(activity, ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_detect_hackapp), Toast.LENGTH_LONG).show();
		}
	}
	
	public void onStart() {
		logDebug("ILoveGameSDK_Debug","onStart");
		if(Settings.get_logintype() == 4) {
		if(mFacebookManager != null) {
			mFacebookManager.onStart();
			}
		}
		
		if(Settings.get_logintype() == 11) {
			if(mGoogleManager != null) {
				mGoogleManager.onStart();
			}
		}
		
		if(Settings.get_logintype() == 10) {
			if(mLinkingManager != null) {
				mLinkingManager.onStart();
			}
		}
	}

	public void onStop() {
		logDebug("ILoveGameSDK_Debug","onStop");
		if(Settings.get_logintype() == 4) {
		if(mFacebookManager != null) {
			mFacebookManager.onStop();
			}
		}
		
		if(Settings.get_logintype() == 11) {
			if(mGoogleManager != null) {
				mGoogleManager.onStop();
			}
		}
		
		if(Settings.get_logintype() == 10) {
			if(mLinkingManager != null) {
				mLinkingManager.onStop();
			}
		}
	}
	
	public void onDestory() {
		logDebug("ILoveGameSDK_Debug","onDestory");
		if(mRealtime != null) {
			mRealtime.onRemoveListener();
		}
		Close();
	}
	
	/**
	 * Each step is guarded so one failure does not skip the rest. mHelper ends up null either way,
	 * which pending IAB callbacks check before touching it.
	 */
	@Deprecated
	public void Close() {
		logDebug("ILoveGameSDK_Debug","Close");
		try {
			GCMRegistrar.onDestroy(getParent());
		} catch (Exception e) {
			logDebug("GCM unregistration error");
		}
		try {
			if (mHelper != null)
				mHelper.dispose();
			mHelper = null;
		} catch (IllegalArgumentException exception) {
			logDebug("Error: " + exception.getMessage());
			mHelper = null;
		}
		if(getTickerView() != null) {
			getTickerView().stop();
		}
	}

	/**
	 * Returns the context given to setContext, not the Application's own. It is null until
	 * setContext is called, and GCMStartup depends on it.
	 */
	@Override
	public Context getApplicationContext() {
		logDebug("ILoveGameSDK_Debug","getApplicationContext");
		return mainContext;
	}

	public static Activity getParent() {
		logDebug("ILoveGameSDK_Debug","getParent");
		return mainActivity;
	}

	public void setActivity(Activity activity) {
		logDebug("ILoveGameSDK_Debug","setActivity");
		mainActivity = activity;
		// A new cover view is built for every activity set.
		mWaitView = new WaitCoverView(activity);
	}

	public void setContext(Context context) {
		logDebug("ILoveGameSDK_Debug","setContext");
		mainContext = context;
	}

	public WaitCoverView getCoverView() {
		logDebug("ILoveGameSDK_Debug","getCoverView");
		return mWaitView;
	}
	
	/**
	 * The first call creates the ticker and replays pending builders in queue order. Later calls
	 * only rebind the activity.
	 */
	public void setTickerView(final Activity _activity) {
		logDebug("ILoveGameSDK_Debug","setTickerView");
		if(mTicker == null) {
			mTicker = new Ticker(_activity);
			if(m_TickerPending.size() > 0) {
				for(int nCnt=0; nCnt<m_TickerPending.size(); nCnt++) {
					mTicker.enqueue(m_TickerPending.get(nCnt));
				}
				m_TickerPending.clear();
			}
		} else {
			mTicker.setActivity(_activity);
		}
	}
	
	public Ticker getTickerView() {
		logDebug("ILoveGameSDK_Debug","getTickerView");
		return mTicker;
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		logDebug("ILoveGameSDK_Debug","onActivityResult - requestCode : " +requestCode +", resultCode : " + resultCode);
		logError("requestCode:" + requestCode + ", resultCode:" + resultCode);
		
		// OAuthLogin gets this result, but handling continues below, so it also reaches IAB and
		// the login managers.
		if(requestCode == 11242) {
			OAuthLogin.getInstance().onActivityResult(requestCode, resultCode, data);
		}
		
		if (requestCode == 10001) {
			if(data != null) {
				String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
				// For this code a result of 1 only has its product id parsed and logged. Nothing
				// is granted here.
				if (resultCode == 1) {
					try {
						JSONObject jo = new JSONObject(purchaseData);
						String sku = jo.getString("productId");

						logDebug("You have bought the " + sku + ". Excellent choice,adventurer!");

					} catch (JSONException e) {
						logDebug("Failed to parse purchase data.");
						e.printStackTrace();
					}
				}
			}
		}
		
		if (requestCode == PurchaseActivityResultCode) {
			if(data != null) {
				if (resultCode == 1) {
					Bundle res = data.getExtras();
					String serverid = res.getString("serverid");
					String productid = res.getString("productid");
					String receipt = res.getString("receipt");
					String signature = res.getString("signature");
					String playerid = res.getString("playerid");
					String orderid = res.getString("orderid");
					// An empty order id in the result falls back to the one stored by setOrderID.
					if(orderid.equals(""))
					{
						orderid = Settings.get_order_id();
					}
					purcahseProc(false,serverid,playerid,productid,"",receipt,signature,orderid);
				} else {
					Bundle res = data.getExtras();
					final String error = res.getString("error");
					int nErrorCode = -1;
					if(Settings.get_store() == 3) {
						String errorCode = res.getString("errorcode");
						// Only store 3 with errorcode "9100" is mapped to -1005. Every other
						// failure reports -1.
						if(errorCode.equals("9100")) {
							nErrorCode = -1005;
						}
					}
					if (iloveBillingResponseHandler != null) {
						sendCritical(nErrorCode, error, iloveBillingResponseHandler);
						// The handler is cleared after one report, so a purchase reports failure
						// at most once.
						iloveBillingResponseHandler = null;
					}
				}
			}
		}
		if (requestCode == 19582 || requestCode == 19583) {
			if(mIloveEventMoa != null) {
				mIloveEventMoa.onActivityResult(requestCode, resultCode, data);
				// Only these codes return early, and only when the event view exists. Otherwise
				// they fall through to IAB and login handling.
				return true;
			}
		}

		// IAB gets the first chance at every result. When it consumes one, the login managers
		// never see it and the method returns false. The request-code blocks above do not return,
		// so their results still reach this point.
		if(!onGoogleIapActivityResult(requestCode, resultCode, data)) {
			if(Settings.get_logintype() == 4) {
				// Relies on initManager having created the Facebook manager for this login type.
				// Band at 393 depends on it the same way.
				mFacebookManager.onActivityResult(getParent(), requestCode, resultCode, data);
			}

			if(Settings.get_logintype() == 11) {
				mGoogleManager.onActivityResult(requestCode, resultCode, data);
			}

			if(Settings.get_logintype() == 7) {
				mBandManager.onActivityResult(requestCode,resultCode, data);
			}

			if(Settings.get_logintype() == 10) {
				if(ILoveLinkingActivity.getGoogleManager() != null) {
					ILoveLinkingActivity.getGoogleManager().onActivityResult(requestCode, resultCode, data);
				}
				if(mLinkingManager != null) {
					mLinkingManager.onActivityResult(requestCode, resultCode, data);
				}
			}

			// Kakao results are forwarded only while not logged in, and this branch returns false
			// instead of true.
			if(Settings.get_logintype() == 2 && !Settings.get_islogin()) {
				if(KakaoManager.isUseKakaoVer2() == KakaoManager.KAKAO_VERSION.V2) {
					if(mKakaoManager != null) {
						mKakaoManager.onActivityResult(requestCode,resultCode,data );
					}
				} else if(KakaoManager.isUseKakaoVer2() == KakaoManager.KAKAO_VERSION.V1) {
					kakao.onActivityResult(requestCode, resultCode, data, getParent(), new KakaoResponseHandler(getApplicationContext()) {
						@Override
						public void onComplete(int httpStatus, int kakaoStatus,
								JSONObject result) {
							if(loginresponsehandler != null) {
								localUser(loginresponsehandler);
								loginresponsehandler = null;
							}
						}
						@Override
						public void onError(int httpStatus, int kakaoStatus,
								JSONObject result) {
							try {
								sendCritical(-1, result.getString("message"), loginresponsehandler);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							loginresponsehandler = null;
						}
					});
				}
				return false;
			}
			
			return true;
		} else {
			return false;
		}
	}

	
	/**
	 * With no helper the result is reported as unhandled, so it goes on to login handling.
	 */
	private boolean onGoogleIapActivityResult(int requestCode, int resultCode, Intent data) {
		boolean isHandled = false;
		logDebug("ILoveGameSDK_Debug","onGoogleIapActivityResult - requestCode : " +requestCode +", resultCode : " + resultCode);
		if(mHelper != null) {
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				logError("not handled");
				isHandled = false;
			} else {
				isHandled = true;
				logDebug("onActivityResult handled by IABUtil.");
			}
		}
		return isHandled;
	}

	/**
	 * Builds {"result": false, "error": response}.
	 */
	private JSONObject GetErrorMessage(String response) {
		logDebug("ILoveGameSDK_Debug","GetErrorMessage - response : " + response);
		JSONObject responseData = new JSONObject();
		try {
			responseData.put("result", false);
			responseData.put("error", response.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return responseData;
	}

	public void GCMRegister(final String registrationId) {
		logDebug("ILoveGameSDK_Debug","GCMRegister - registrationId : " + registrationId);
		// Runs on the parent activity's UI thread, so getParent() must be set before this is
		// called.
		getParent().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				boolean night = false;
				// A stored night-disable flag forces night push off for this registration only. It
				// is then reset to false, so later registrations use getPushStatus(1). Index 1 of
				// m_bPushstate is kept in step.
				if( ILoveShared.getBoolean(getParent(), "iloveloginv2", "pushnightdisable") == true ) {
					logDebug("night push off");
					night = false;
					m_bPushstate[1] = false;
					ILoveShared.putObject(getParent(), "iloveloginv2", "pushnightdisable", false);
				} else {
					night = getPushStatus(1);
				}

				httpClient.doGCMRegister(registrationId, night, new ILoveResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject result) {
						logDebug("doGCMRegister - onSuccess:" + result.toString());
					}
					@Override
					public void onFailure(int statusCode, JSONObject result) {
						logError("doGCMRegister - onFailure:" + result.toString());
					}
				});
			}
		});
	}

	public void GCMUnRegister(final String registrationId) {
		logDebug("ILoveGameSDK_Debug","GCMUnRegister - registrationId : " + registrationId);
		logDebug("UnregistrationId:" + registrationId);
		httpClient.doGCMUnRegister(registrationId, null);
	}

	private void GCMStartup(int icon) {
		logDebug("ILoveGameSDK_Debug","GCMStartup");
		Settings.set_icon(icon);
		// The static flag means registration is tried once per process, while the icon is updated
		// on every call. GCM check failures are logged and not thrown.
		if (!is_pushStartup) {
			is_pushStartup = true;
			try {
				GCMRegistrar.checkDevice(this.getApplicationContext());
				GCMRegistrar.checkManifest(this.getApplicationContext());
				GCMRegistrar.register(this.getApplicationContext(), Settings.get_sender_id());
			} catch (Exception nm) {
				logError("GCM Not Supported" + nm);
			}
		}
	}
	
	public void onRestart() {
		logDebug("ILoveGameSDK_Debug","onReStart");
	}

	private void googleInAppStartup(String publicKey) {
		logDebug("ILoveGameSDK_Debug","googleInAppStartup - publicKey : " + publicKey);
		if (mHelper != null) {
			logDebug("Billing start");
		} else {
			logDebug("Creating IAB helper.");
			mHelper = new IabHelper(this, publicKey);
			mHelper.enableDebugLogging(false);

			logDebug("Starting setup.");
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					logDebug("Setup finished.");

					if (!result.isSuccess()) {
						logDebug("Setup error");
						return;
					}

					// Close may have disposed and cleared the helper while setup was still
					// pending.
					if (mHelper == null)
						return;

					logDebug("Setup successful. Querying inventory.");
					try {
						// At startup, purchases left unconsumed are looked up and consumed with no
						// listener attached.
						getInventoryAsync(true,null);
					} catch (Exception nm) {
						nm.printStackTrace();
					}
				}
			});
		}
	}

	public static interface InventoryCheckListener {
		public void onResult(int statusCode, String message);
	}

	/**
	 * Status codes sent to the listener: -1 when the helper is gone or the query failed, 0 when
	 * nothing needs consuming, 1000 once at least one purchase was consumed. An exception inside
	 * the loop is only printed and the listener gets no call.
	 */
	private void getInventoryAsync(final boolean isInventoryCheckInit, final InventoryCheckListener handler) {
		logDebug("ILoveGameSDK_Debug","getInventoryAsync - isInventoryCheckInit : " + isInventoryCheckInit);
		mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
				if(mHelper == null) {
					if(handler != null) {
						handler.onResult(-1, "mHelper is null");
					}
				}  else if (result.isFailure()) {
					logError("Failed to query inventory: " + result);
					if(handler != null) {
						handler.onResult(-1, "Inventory Check Error");
					}
				} else {
					logDebug("Query inventory was successful.");
					JSONArray values = Settings.get_productLists();
					Purchase sPurchase = null;
					try {
						List<Purchase> purchaseList = new ArrayList<Purchase>();
						for(int i = 0;i < values.length();i++)
						{
							sPurchase = inventory.getPurchase(values.getString(i));
							// Only products listed in Settings.get_productLists that are owned and
							// pass verifyDeveloperPayload are consumed. Owned products not on that
							// list are left alone.
							if((sPurchase != null) && verifyDeveloperPayload(sPurchase)) {
								purchaseList.add(sPurchase);
								logError("consumeAsync:"+values.getString(i));
							}
						} 
						if (purchaseList.size() <= 0) {
							if(handler != null) {
								handler.onResult(0, "Inventory Size is Empty");
							}
						} else {
							if(isInventoryCheckInit) {
								// Only the check run at billing startup is tracked as an "unpaid
								// retry".
								setTrackingEx("InAppPurchase", "unpaid retry");
							}
							mHelper.consumeAsync(purchaseList, new IabHelper.OnConsumeMultiFinishedListener() {
								@Override
								public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
									// purchases and results are read by the same index, so both
									// lists must be the same length and in the same order.
									for (int nCnt = 0; nCnt < purchases.size(); nCnt++) {
										if(isInventoryCheckInit) {
											consume(true, purchases.get(nCnt), results.get(nCnt));
										} else {
											consume(false,purchases.get(nCnt), results.get(nCnt));
										}
									}
									if (purchases.size() > 0) {
										if(handler != null) {
											handler.onResult(1000, "Send Purchase.");
										}
									}
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public int get_logintype() {
		logDebug("ILoveGameSDK_Debug","get_logintype - " + Settings.get_logintype());
		return Settings.get_logintype();
	}

	public int get_storetype() {
		logDebug("ILoveGameSDK_Debug","get_storetype - " + Settings.get_store());
		return Settings.get_store();
	}

	public int get_invite_count() {
		logDebug("ILoveGameSDK_Debug","get_invite_count - " + Settings.get_invite_count());
		return Settings.get_invite_count();
	}

	public int get_gift_count() {
		logDebug("ILoveGameSDK_Debug","get_gift_count - " + Settings.get_recv_gift_count());
		return Settings.get_recv_gift_count();
	}

	public int get_send_gift_count() {
		logDebug("ILoveGameSDK_Debug","get_send_gift_count - " + Settings.get_send_gift_count());
		return Settings.get_send_gift_count();
	}

	public void setOrderID(String orderid) {
		logDebug("ILoveGameSDK_Debug","setOrderID - orderid : " + orderid);
		Settings.set_order_id(orderid);
	}
	
	public void openAppStore() {
		logDebug("ILoveGameSDK_Debug","openAppStore");
		ILoveGameWebView.goAppStore(getParent(), Settings.get_store(), Settings.get_store_id());
	}

	public void openAppStore(int store, String appId) {
		logDebug("ILoveGameSDK_Debug","openAppStore - store : " + store + ", appId : " + appId);
		ILoveGameWebView.goAppStore(getParent(), store, appId);
	}
}
