package com.solmelin.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;
import com.solmelin.ilovegamesdk.R;
import com.solmelin.layout.ILoveGameWebView;
import com.solmelin.layout.ILoveGameWebViewDialog;
import com.solmelin.listener.LoginResponseListener;
import com.solmelin.network.HttpRequest;
import com.solmelin.trackers.Observable;
import com.solmelin.trackers.TrackingManager;
import org.json.JSONObject;

public class Ilovegame extends Application {
	private static Activity mainActivity = null;
	private static ILoveResponseHandler iloveBillingResponseHandler = null;
	static HttpRequest httpClient = null;

	private GoogleManager mGoogleManager;
	private TrackingManager mTrackingManager;

	private ConsumeCheckListener m_consumeCheckListener;

	private ILoveGameWebView iloveWeb;
	public static boolean m_bNewCharge = false;
	onWebViewExitListener webviewExitListener;

	private ILoveGameWebViewDialog iloveWebDialog;

	private int nUserLevel;


	public interface ConsumeCheckListener{
		public void onSuccess(int resultcode, String message);
		public void onFailure(int resultcode, String message);
	}

	private void consume(boolean bInit, Purchase purchase, IabResult result) {
		if (result.isSuccess()) {
			String serverid = "";
			String orderid = "";
			String playerid = "";
			String productid = purchase.getSku();

			setTrackingEx("InAppPurchase", "SuccessWhileConsuming");

			logDebug("Purchase success");
			logDebug("payload = "+purchase.getDeveloperPayload());
			// The developer payload is split on "#": index 0 is the order id, 1 the server id, 2
			// our own product id, 3 the new-charge flag and 4 an optional player id. For example,
			// "A1#7#gem100#1#p9" gives order A1, server 7, product gem100, new charge true and
			// player p9. Fields left empty keep their "" defaults.
			String[] payload = purchase.getDeveloperPayload().split("#");
			if(payload != null && payload.length > 0){

				if(!TextUtils.isEmpty(payload[0])) {
					Ilovegame.logDebug("ILoveGameSDK_Debug", "payloadOrderId : " + payload[0]);
					orderid = payload[0];
				}
				if(!TextUtils.isEmpty(payload[1])) {
					Ilovegame.logDebug("ILoveGameSDK_Debug", "serverid : " + payload[1]);
					serverid = payload[1];
				}
				// The flag is read before the product id. It is true only for the exact string
				// "1". If the slot is empty, the static value left over from the previous purchase
				// stays in place.
				if(!TextUtils.isEmpty(payload[3])){
					m_bNewCharge = (payload[3].equals("1") ? true : false);
					logDebug("ILoveGameSDK_Debug", "Ilovegame.m_bNewCharge : " + m_bNewCharge);
				}
				if(!TextUtils.isEmpty(payload[2])) {
					Ilovegame.logDebug("ILoveGameSDK_Debug", "own productId : " + payload[2] +
							"\nstore productid : " + Settings.get_productLists(payload[2]) +
							"\nstore price : " + Settings.get_priceLists(payload[2]));

					// This stores the product id globally. The purchase tracking in purcahseProc
					// reads price, store id and name back through Settings.get_productId(), so
					// this must run before the server reply arrives.
					Settings.set_productId(payload[2]);

				}

				// payload에 playerid가 포함된 경우
				if(payload.length > 4 && !TextUtils.isEmpty(payload[4])){
					Ilovegame.logDebug("ILoveGameSDK_Debug", "playerid : "+payload[4]);
					playerid = payload[4];
				}
			}

			// A pending gift recipient from Settings is forwarded. Otherwise an empty string is
			// sent, never null.
			if(Settings.get_giftusername() != null && Settings.get_giftusername().length() > 0){
				purcahseProc(bInit, serverid,playerid,productid,
						Settings.get_giftusername(),
						purchase.getOriginalJson(),
						purchase.getSignature(), orderid);
			} else {
				purcahseProc(bInit, serverid,playerid,productid,
						"", // giftusername
						purchase.getOriginalJson(),
						purchase.getSignature(), orderid);
			}
		} else {
			setTrackingEx("InAppPurchase", "ErrorWhileConsuming");

			logDebug("Error while consuming: " + result);
		}
		logDebug("End consumption flow.");
	}

	/**
	 * This sends the receipt and signature to the server for verification. The bInit flag picks
	 * who hears the outcome: true goes to purchaseAlert (the consume-check listener or an alert),
	 * false goes to the static billing handler.
	 */
	private void purcahseProc(final boolean bInit,final String serverid, final String playerid, String productid, String giftusername, String receipt, String signature, final String orderid) {
		Ilovegame.logDebug("ILoveGameSDK_Debug", "purcahseProc - bInit : " + bInit + ", serverid : "+ serverid + ", playerid : " + playerid + ", productid : " + productid + ", giftusername : " + giftusername + ", receipt : " + receipt + ", signature : " + signature + ", orderid : " + orderid);

		httpClient.doPurchase(serverid, playerid, productid, giftusername, receipt, signature, orderid,	new ILoveResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject result) {
				// The gift recipient is cleared on both success and failure, so a later purchase
				// is not sent as a gift to the same user.
				Settings.set_giftusername(null);
				try {
					// The server's "result" code, not the HTTP status, decides the outcome. A
					// missing key throws and lands in the catch, which reports -999.
					final int i = result.getInt("result"); // 구매 상태 처리
					if(bInit){
						String message = "";
						if(result.has("message")){
							message = result.optString("message");
						} else if(result.has("error")){
							message = result.optString("error");
						}

						purchaseAlert(i, message);
					} else {
						if (iloveBillingResponseHandler != null) {
							iloveBillingResponseHandler.sendSuccessMessage(i, result);
							// The handler is nulled after one delivery, so each purchase is
							// answered at most once. A later reply finds no handler and is
							// dropped.
							iloveBillingResponseHandler = null;
						}
					}

					// 1000 is the only code treated as a completed purchase. This matches
					// purchaseAlert, where only 1000 reaches onSuccess. The buy event is therefore
					// sent only for it.
					if(i == 1000){
						if(mTrackingManager != null){
							mTrackingManager.doAction(Observable.Action.TRACKER_BUY, new Observable.TrackerBuyBuilder()
									.setPrice(Settings.get_priceLists(Settings.get_productId()))
									.setProductid(Settings.get_productLists(Settings.get_productId()))
									.setCurrency("KRW")
									.setOrderid(orderid)
									.setProductName(Settings.get_productName(Settings.get_productId()))
									.setLevel(nUserLevel)
									.build());
						}
					}
					setTrackingEx("InAppPurchase", "PurchaseSuccess");

				} catch (Exception e) {
					e.printStackTrace();
					if(bInit){
						purchaseAlert(-999, ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_check_network_status));
					} else {
						if (iloveBillingResponseHandler != null) {
							sendCritical(-999, ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_check_network_status), iloveBillingResponseHandler);
							iloveBillingResponseHandler = null;
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, JSONObject result) {
				Settings.set_giftusername(null);
				String message = "";
				try {
					if(result.has("message")){
						message = result.optString("message");
					} else if(result.has("error")){
						message = result.optString("error");
					}
					if(bInit){
						purchaseAlert(-999, message);
					} else {
						if (iloveBillingResponseHandler != null) {
							sendCritical(-999, message, iloveBillingResponseHandler);
							iloveBillingResponseHandler = null;
						}

						// The failure event is recorded only on the non-init path.
						setTrackingEx("InAppPurchase", "PurchaseFail");
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(bInit){
						purchaseAlert(-999, ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_check_network_status));
					} else {
						if (iloveBillingResponseHandler != null) {
							sendCritical(-999, ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_check_network_status), iloveBillingResponseHandler);
							iloveBillingResponseHandler = null;
						}
					}
				}
			}
		});

	}

	public void setConsumeCheckListenerAtInit(ConsumeCheckListener _consumeListener){
		this.m_consumeCheckListener = _consumeListener;
	}

	/**
	 * When a consume-check listener is set, it replaces the alert entirely. Only code 1000 counts
	 * as success; anything else, including -999, goes to onFailure.
	 */
	private void purchaseAlert(int nStatusCode, String message) {
		if(this.m_consumeCheckListener != null){
			if(nStatusCode == 1000){
				m_consumeCheckListener.onSuccess(nStatusCode, message);
			} else {
				this.m_consumeCheckListener.onFailure(nStatusCode, message);
			}
		} else {
			try {
				new AlertDialog.Builder(getParent())
						.setMessage(message)
						.setPositiveButton(ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_common_confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						})
						.create().show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}


	/**
	 * Only the levels "d" and "e" produce output; any other level is silent. Nothing is logged
	 * unless Settings.is_debugable() is true.
	 */
	public static void logDebug(String strLevel, String tag, String msg){
		if(Settings.is_debugable()){
			// Index 4 skips the stack-trace frames themselves, this method and one wrapper
			// overload. The logged class, method and line are therefore those of the wrapper's
			// caller. Calling this three-argument form directly shifts the report by one frame.
			StackTraceElement ste = Thread.currentThread().getStackTrace()[4];
			String[] className = ste.getClassName().split("\\.");
			int nLenth = className.length;
			String strClassName = className[(nLenth <= 0) ? 0 : nLenth-1];
			// Inner and anonymous class names such as "Ilovegame$1" are cut back to the outer
			// class name.
			if(strClassName.contains("$")){
				strClassName = strClassName.subSequence(0, strClassName.indexOf("$")).toString();
			}

			StringBuilder sbTag = new StringBuilder();
			sbTag.append(tag);
			sbTag.append("::"+strClassName);

			if(strLevel.equals("d")){
				Log.d(sbTag.toString(), ste.getMethodName() + "(" + ste.getLineNumber() +") >> " + msg);
			} else if(strLevel.equals("e")){
				Log.e(sbTag.toString(), ste.getMethodName() + "(" + ste.getLineNumber() +") >> " + msg);
			}
		}
	}

	public static void logDebug(String tag, String msg){
		logDebug("d", tag, msg);
	}

	public static void logDebug(String msg){
		logDebug("d", "ILoveGameSDK", msg);
	}

	public static void logError(String msg){
		logDebug("e", "ILoveGameSDK", msg);
	}


	public  interface onWebViewExitListener{
		public void onExit();
	}

	public void setWebViewExitHandler(onWebViewExitListener _listener){
		webviewExitListener = _listener;
	}

	/**
	 * When offline, the exit listener still fires, so the caller is not left waiting for a view
	 * that never opens. If the SDK is not yet initialised, startup runs first and the view is
	 * built only on its success.
	 */
	private void showWebView(final Activity _activity, final int nType){

		Ilovegame.logDebug("ILoveGameSDK_Debug", "showWebView - nType : "+nType);

		if(!IsConnect()){
			Toast.makeText(_activity, ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_check_network_status), Toast.LENGTH_LONG).show();

			if(webviewExitListener != null){
				webviewExitListener.onExit();
			}

		} else {
			if(!Settings.is_sdkinit()){
				startup(new ILoveResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject result) {
						//sdk init 성공
						iloveWeb = new ILoveGameWebView(_activity, nType);
						iloveWeb.setWebViewExitHandler(webviewExitListener);
						iloveWeb.setApi(Ilovegame.this);
						iloveWeb.show();
					}
					@Override
					public void onFailure(int statusCode, JSONObject result) {
						//sdk init 실패

						Toast.makeText(_activity, ILoveCommonUtil.getStringByRes(_activity, R.string.ilove_msg_init_failed_sdk), Toast.LENGTH_LONG).show();

						if(webviewExitListener != null){
							webviewExitListener.onExit();
						}
					}
				});

			} else {
				// sdk init 완료
				iloveWeb = new ILoveGameWebView(_activity, nType);
				iloveWeb.setWebViewExitHandler(webviewExitListener);
				iloveWeb.setApi(Ilovegame.this);
				iloveWeb.show();
			}

		}
	}

	/**
	 * Unlike showWebView, this checks neither connectivity nor SDK initialisation.
	 */
	private void showCustomWebView(final Activity _activity, final int nType, final int nCustomType){

		Ilovegame.logDebug("ILoveGameSDK_Debug", "showCustomWebView - nType : "+nType + ", nCustomType : "+nCustomType);

		iloveWeb = new ILoveGameWebView(_activity, nType, nCustomType);
		iloveWeb.setWebViewExitHandler(webviewExitListener);
		iloveWeb.setApi(Ilovegame.this);
		iloveWeb.show();
	}


	private void showCustomUrlWebView(final Activity _activity, final int nType, final String strUrl){
		Ilovegame.logDebug("ILoveGameSDK_Debug", "showCustomUrlWebView - nType : "+nType + ", strUrl : "+strUrl);

		iloveWeb = new ILoveGameWebView(_activity, nType, strUrl);
		iloveWeb.setWebViewExitHandler(webviewExitListener);
		iloveWeb.setApi(Ilovegame.this);
		iloveWeb.show();
	}

	/**
	 * This has the same offline and startup handling as showWebView. It also refuses to open a
	 * second dialog while one is showing, or to show one on a finishing activity.
	 */
	private void showWebViewDialog(final Activity _activity, final int _type){
		Ilovegame.logDebug("ILoveGameSDK_Debug", "showWebViewDialog - nType : "+_type);

		if(!IsConnect()){
			Toast.makeText(_activity, ILoveCommonUtil.getStringByRes(mainActivity,R.string.ilove_msg_check_network_status), Toast.LENGTH_LONG).show();

			if(webviewExitListener != null){
				webviewExitListener.onExit();
			}

		} else {
			if(!Settings.is_sdkinit()){
				startup(new ILoveResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject result) {

						// This is checked again inside the callback, because startup finishes
						// later and the dialog or activity state may have changed meanwhile.
						if(iloveWebDialog != null && iloveWebDialog.isShowing()){
							return;
						} else if(_activity != null && _activity.isFinishing()){
							return;
						}

						iloveWebDialog = new ILoveGameWebViewDialog(_activity, _type);
						iloveWebDialog.setWebViewExitHandler(webviewExitListener);
						iloveWebDialog.setApi(Ilovegame.this);
						iloveWebDialog.setCanceledOnTouchOutside(false);
						// Outside touches cannot dismiss the dialog. A cancel, such as the back
						// key, still notifies the exit listener.
						iloveWebDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								if(webviewExitListener != null){
									webviewExitListener.onExit();
								}
							}
						});
						iloveWebDialog.show();
					}
					@Override
					public void onFailure(int statusCode, JSONObject result) {
						//sdk init 실패

						Toast.makeText(_activity, ILoveCommonUtil.getStringByRes(_activity, R.string.ilove_msg_init_failed_sdk), Toast.LENGTH_LONG).show();

						if(webviewExitListener != null){
							webviewExitListener.onExit();
						}
					}
				});

			} else {
				// sdk init complete
				if((iloveWebDialog != null && iloveWebDialog.isShowing()) || _activity.isFinishing())
				{
					return;
				}

				iloveWebDialog = new ILoveGameWebViewDialog(_activity,_type);
				iloveWebDialog.setWebViewExitHandler(webviewExitListener);
				iloveWebDialog.setApi(Ilovegame.this);
				iloveWebDialog.setCanceledOnTouchOutside(false);// 다이얼로그바깥을 터치 안되게
				iloveWebDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if(webviewExitListener != null){
							webviewExitListener.onExit();
						}
					}
				});
				iloveWebDialog.show();
			}

		}
	}


	/**
	 * This skips the connectivity and initialisation checks but keeps the single-dialog and
	 * finishing-activity guards.
	 */
	private void showCustomWebViewDialog(final Activity _activity, final int _type, final int nCustomType){
		Ilovegame.logDebug("ILoveGameSDK_Debug", "showCustomWebViewDialog - nType : "+_type+ ", nCustomType : "+nCustomType);

		if(iloveWebDialog != null && iloveWebDialog.isShowing()){
			return;
		} else if(_activity.isFinishing()){
			return;
		}

		iloveWebDialog = new ILoveGameWebViewDialog(_activity, _type, nCustomType);
		iloveWebDialog.setWebViewExitHandler(webviewExitListener);
		iloveWebDialog.setApi(Ilovegame.this);
		iloveWebDialog.setCanceledOnTouchOutside(false);// 다이얼로그바깥을 터치 안되게
		iloveWebDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(webviewExitListener != null){
					webviewExitListener.onExit();
				}
			}
		});
		iloveWebDialog.show();


	}

	private void showCustomUrlWebViewDialog(Activity _activity, final int _type, final String strUrl) {
		Ilovegame.logDebug("ILoveGameSDK_Debug", "showCustomUrlWebViewDialog - nType : " + _type + ", strUrl : " + strUrl);

		if (iloveWebDialog != null && iloveWebDialog.isShowing()) {
			return;
		} else if (_activity.isFinishing()) {
			return;
		}

		iloveWebDialog = new ILoveGameWebViewDialog(_activity, _type, strUrl);
		iloveWebDialog.setWebViewExitHandler(webviewExitListener);
		iloveWebDialog.setApi(Ilovegame.this);
		iloveWebDialog.setCanceledOnTouchOutside(false);// 다이얼로그바깥을 터치 안되게
		iloveWebDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(webviewExitListener != null){
					webviewExitListener.onExit();
				}
			}
		});
		iloveWebDialog.show();
	}

	// 리더보드 리스트 표시
	public void showLeaderboard(Activity _activity){

		if (_activity==null || Settings.get_isUseGooglePlayService() == false){
			return;
		}


		// Login type 11 goes through this instance's mGoogleManager and the SDK Login flow. Type
		// 10 goes through the manager held by ILoveLinkingActivity. Any other type does nothing.
		// The same split is used by the achievement and leaderboard methods below.
		int currentLoginType = Settings.get_logintype();
		if(currentLoginType == 11){
			if(IsValidLogin()){

				mGoogleManager.showLeaderBoard(_activity);
			} else {
				Login(new LoginResponseListener() {
					@Override
					public void onSuccess() {
						mGoogleManager.showLeaderBoard(_activity);
					}

					@Override
					public void onRetry() {

					}

					@Override
					public void onUnregistered(JSONObject jsonData) {

					}

					@Override
					public void onFail(int nResultCode, JSONObject responseData) {
						Toast.makeText(_activity, "Login Canceled.", Toast.LENGTH_LONG).show();
					}
				});
			}

		} else if(currentLoginType == 10){

			final GoogleManager googleMgr = ILoveLinkingActivity.getGoogleManager();
			// If the linking activity has no manager, the call does nothing and gives no feedback.
			if (googleMgr != null){
				if (!googleMgr.isOpened()) {
					googleMgr.login(_activity, new GoogleManager.GoogleLoginResultListener() {
						@Override
						public void onSuccess(GoogleLoginResultMessage _message) {
							googleMgr.showLeaderBoard(_activity);
						}

						@Override
						public void onError(GoogleLoginResultMessage _message) {
							Toast.makeText(_activity, _message.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				} else {
					googleMgr.showLeaderBoard(_activity);
				}

			}
		}

	}

	/**
	 * Get Achievement List to Google Play Game
	 * @param listener callback
 	 */
	public void loadAchievements(final GoogleManager.AchievementListener listener) {
		if (!Settings.get_isUseGooglePlayService()){
			return;
		}
		int currentLoginType = Settings.get_logintype();
		// This works only for login type 10. The listener gets "not signed" when the manager is
		// not opened. It is never called when the type differs or no manager exists.
		if (currentLoginType == 10){
			final GoogleManager googleMgr = ILoveLinkingActivity.getGoogleManager();
			if (googleMgr != null){
				if (!googleMgr.isOpened()){
					if (listener != null){
						listener.onError("not signed");
					}
				} else {
					googleMgr.loadAchievements(listener);
				}
			}
		}
	}

	// 업적 보기
	public void showAchievement(Activity _activity){

		if (_activity==null || Settings.get_isUseGooglePlayService() == false){
			return;
		}

		int currentLoginType = Settings.get_logintype();
		if(currentLoginType == 11){
			if(IsValidLogin()){
				mGoogleManager.showAchievement(_activity);
			} else {
				Login(new LoginResponseListener() {
					@Override
					public void onSuccess() {
						mGoogleManager.showAchievement(_activity);
					}

					@Override
					public void onRetry() {

					}

					@Override
					public void onUnregistered(JSONObject jsonData) {

					}

					@Override
					public void onFail(int nResultCode, JSONObject responseData) {
						Toast.makeText(_activity, "Login Canceled.", Toast.LENGTH_LONG).show();
					}
				});
			}

		} else if(currentLoginType == 10){

			final GoogleManager googleMgr = ILoveLinkingActivity.getGoogleManager();
			if (googleMgr != null){
				if (!googleMgr.isOpened()) {
					googleMgr.login(_activity, new GoogleManager.GoogleLoginResultListener() {
						@Override
						public void onSuccess(GoogleLoginResultMessage _message) {
							googleMgr.showAchievement(_activity);
						}

						@Override
						public void onError(GoogleLoginResultMessage _message) {
							Toast.makeText(_activity, _message.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				} else {
					googleMgr.showAchievement(_activity);
				}

			}
		}

	}


	/**
	 * Unlike the show methods, this and the submit and unlock calls below attempt no sign-in
	 * first.
	 */
	public void achievementIncrement(Activity activity, String strAchievementID, int nIncrement){
		if (activity==null || Settings.get_isUseGooglePlayService() == false){

			return;
		}

		int currentLoginType = Settings.get_logintype();
		if(currentLoginType == 11){
			mGoogleManager.achievementIncrement(activity, strAchievementID, nIncrement);
		} else if(currentLoginType == 10){
			final GoogleManager googleMgr = ILoveLinkingActivity.getGoogleManager();
			if (googleMgr != null){
				googleMgr.achievementIncrement(activity, strAchievementID, nIncrement);
			}
		}
	}


	public void leaderBoardSubmitScore(String strLeaderboardID, int nScore){
		logDebug("strLeaderboardID - "+strLeaderboardID + ", score - "+nScore);
		if (Settings.get_isUseGooglePlayService() == false){
			return;
		}
		int currentLoginType = Settings.get_logintype();
		if(currentLoginType == 11){
			mGoogleManager.leaderboardSubmitScore(strLeaderboardID, nScore);

		} else if(currentLoginType == 10){
			final GoogleManager googleMgr = ILoveLinkingActivity.getGoogleManager();
			if (googleMgr != null){
				googleMgr.leaderboardSubmitScore(strLeaderboardID, nScore);
			}
		}
	}


	public void achievementUnlock(Activity activity, String strAchievementID){
		logDebug("strAchievementID - "+strAchievementID);

		if (activity==null){
			return;
		}
		if(Settings.get_isUseGooglePlayService() == false){
			return;
		}
		int currentLoginType = Settings.get_logintype();
		if(currentLoginType == 11){
			mGoogleManager.achievementUnlock(activity, strAchievementID);
		} else if(currentLoginType == 10){
			final GoogleManager googleMgr = ILoveLinkingActivity.getGoogleManager();
			if (googleMgr != null){
				googleMgr.achievementUnlock(activity, strAchievementID);
			}
		}
	}


	public void setGooglePlayGameLogoutListener(GoogleManager.GoogleLoginResultListener _listener){
		// A logout listener is kept only for login type 11 with Play services enabled. Otherwise
		// the call is ignored.
		if(Settings.get_logintype() == 11 && Settings.get_isUseGooglePlayService()){
			mGoogleManager.setLogoutListener(_listener);
		}
	}

	/**
	 * This reflects only the most recently created full-screen web view. It is false until one is
	 * created.
	 */
	private boolean isVisibleWebView(){
		Ilovegame.logDebug("ILoveGameSDK_Debug", "isVisibleWebView");
		if(iloveWeb == null){
			return false;
		} else {

			return iloveWeb.isVisible();
		}

	}

	public boolean onBackPressed(Activity _activity){
		return onBackPressed(_activity, true);
	}


}
