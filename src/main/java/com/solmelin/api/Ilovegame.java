package com.solmelin.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;
import com.solmelin.deviceinfo.EasyAdsMod;
import com.solmelin.deviceinfo.EasyAppMod;
import com.solmelin.deviceinfo.EasyConfigMod;
import com.solmelin.deviceinfo.EasyDeviceMod;
import com.solmelin.deviceinfo.EasyDisplayMod;
import com.solmelin.deviceinfo.EasyIdMod;
import com.solmelin.deviceinfo.EasyMemoryMod;
import com.solmelin.deviceinfo.EasyNetworkMod;
import com.solmelin.deviceinfo.EasySimMod;
import com.solmelin.ilovegamesdk.R;
import com.solmelin.layout.AgreementDialog;
import com.solmelin.layout.ExitDialogV2;
import com.solmelin.layout.ILoveGameWebView;
import com.solmelin.layout.ILoveGameWebViewDialog;
import com.solmelin.layout.ILovemoa;
import com.solmelin.layout.Ticker;
import com.solmelin.layout.WaitCoverView;
import com.solmelin.layout.splash.ChannelSplashView;
import com.solmelin.layout.splash.ILoveGameSplashView;
import com.solmelin.network.HttpRequest;
import com.solmelin.trackers.TrackingManager;
import com.kakao.api.Kakao;
import com.kakao.friends.response.model.FriendInfo;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.OpenUDID.OpenUDID_manager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.Toast;
import com.solmelin.layout.splash.GoogleChannelSplashView;
import com.solmelin.layout.splash.KakaoChannelSplashView;
import com.solmelin.permission.AndroidPermissions;
import com.solmelin.permission.Checker;
import com.nhnent.perftest.perftestAPI;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Arrays;
import com.solmelin.trackers.DeeplinkReferralCatcher;
import com.ilovegame.OAuthLogin;
import java.util.HashMap;
import java.util.Map;
import main.java.com.mindscapehq.android.raygun4android.RaygunClient;
import android.content.pm.PackageManager;
import android.os.Bundle;
import com.android.vending.billing.util.Inventory;
import com.facebook.Session;
import com.google.android.gcm.GCMRegistrar;
import com.kakao.api.KakaoResponseHandler;
import android.graphics.Point;
import android.net.Uri;
import android.view.Display;
import com.solmelin.layout.PackageItemPurchaseDialog;
import com.tnkfactory.ad.TnkSession;
import android.app.Dialog;
import com.campmobile.android.bandsdk.entity.Profile;
import com.facebook.model.GraphUser;
import com.google.android.gms.games.Player;
import com.google.android.gms.plus.model.people.Person;
import com.igaworks.IgawCommon;
import com.igaworks.coupon.IgawCoupon;
import com.igaworks.coupon.interfaces.CouponCallbackListener;
import com.igaworks.coupon.model.ValidationResultModel;
import com.ilovegame.RequestResultListener;
import com.kakao.kakaotalk.response.KakaoTalkProfile;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.response.model.UserProfile;
import com.kakao.util.helper.SystemInfo;
import com.campmobile.android.bandsdk.entity.AccessToken;
import com.solmelin.listener.LoginResponseListener;
import com.kakao.util.exception.KakaoException;
import com.solmelin.trackers.AdjustTracker;
import com.solmelin.trackers.AppsflyerTracker;
import com.solmelin.trackers.CashslideTracker;
import com.solmelin.trackers.FacebookTracker;
import com.solmelin.trackers.FirebaseTracker;
import com.solmelin.trackers.GoogleAdsTracker;
import com.solmelin.trackers.IgaworksTracker;
import com.solmelin.trackers.Observable;
import com.solmelin.trackers.TnkTracker;
import main.java.com.mindscapehq.android.raygun4android.messages.RaygunUserInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.kakao.auth.ErrorCode;
import java.util.Iterator;
import com.campmobile.android.bandsdk.entity.Friend;
import com.campmobile.android.bandsdk.entity.Friends;
import com.kakao.friends.response.FriendsResponse;
import com.solmelin.layout.KakaoPaymentActivity;
import com.solmelin.layout.TStorePaymentActivity;
import com.solmelin.trackers.TrackingType;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.util.Base64;
import com.solmelin.layout.ILoveGameKeyboard;
import com.solmelin.social.builder.ShareBuilder;
import java.security.MessageDigest;
import com.campmobile.android.bandsdk.entity.Band;
import com.campmobile.android.bandsdk.entity.BandKey;
import com.campmobile.android.bandsdk.entity.Bands;
import com.campmobile.android.bandsdk.entity.Member;
import com.campmobile.android.bandsdk.entity.Members;
import com.campmobile.android.bandsdk.entity.QuotaType;
import com.campmobile.android.bandsdk.entity.Quotas;
import java.io.File;

/**
 * Context and Activity are held in static fields, so every instance shares the last ones passed
 * in.
 */
public class Ilovegame extends Application {

	private static final String TAG = "ILoveGameSDK";
	private static final String LOG_TAG = "ILoveGameSDK_Debug";

	// sdk 버전 정보
	private static final String ILOVESDK_VERSION = "2.5.170515P-2";

	public static final String SDK_PREFERENCE = "IloveGameSDK";
	public static final String PREKEY_REFERRAL_URL = "InstallReferral";

	static final String PREKEY_FINGERPRINT = "fingerprint";
	static final String PREKEY_PRESET_LANGUAGE = "presetlanguage";
	static final String PREKEY_LAST_TOKEN = "lastToken";
	static final String PREKEY_LOGIN_TYPE = "logintype";
	static final String PREKEY_GROUP_TYPE = "grouptype";

	/**
	 * Request codes for login and linking results.
	 */
	public static final int REQUESTCODE_LOGIN = 42981;
	public static final int REQUESTCODE_LINKING = 42991;

	/**
	 * Refers to this same instance.
	 */
	Ilovegame api = this;

	private static Context mainContext = null;
	private static Activity mainActivity = null;

	private ConsumeCheckListener m_consumeCheckListener = null;

	IabHelper mHelper = null;
	/**
	 * Maps a failed purchase to an error for the billing handler, and starts consumption of a
	 * successful, verified purchase.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// Once mHelper is cleared, late billing callbacks are dropped without reaching any
			// handler.
			if (mHelper == null) return;

			if (result.isFailure()) {
				// Every failure is reported with status 4. The IabHelper response code and its
				// text go in the JSON body; unlisted codes keep "Unknown Error".
				int statusCode = 4;
				JSONObject responseData = new JSONObject();
				try {
					String msg = "Unknown Error";
					int errorCode = result.getResponse();

					switch (errorCode) {
						case -1000:
							msg = "Error Base";
							break;
						case -1001:
							msg = "Remote Exception";
							break;
						case -1002:
							msg = "Bad Response";
							break;
						case -1003:
							msg = "Verification Failed";
							break;
						case -1004:
							msg = "Send Intent Failed";
							break;
						case -1005:
							msg = ILoveCommonUtil.getStringByRes(Ilovegame.mainActivity, R.string.ilove_msg_purchase_user_cancelled);
							break;
						case -1006:
							msg = "Unknown Purchase Response";
							break;
						case -1007:
							msg = "Missing Token";
							break;
					}

					responseData.put("code", errorCode);
					responseData.put("message", msg);

				} catch (JSONException e1) {
					e1.printStackTrace();
					logError(e1.toString());
				}

				logDebug("Error purchasing: " + result);
				setTrackingEx("InAppPurchase", "ErrorPuchasing");
				// The billing handler is cleared after one error, so each purchase request gets at
				// most one error callback.
				if (iloveBillingResponseHandler != null) {
					iloveBillingResponseHandler.SendErrorMessage(statusCode, responseData);
					iloveBillingResponseHandler = null;
				}
				return;
			}

			// A purchase whose payload fails verification is not consumed and reaches no handler.
			if (!verifyDeveloperPayload(purchase)) {
				logDebug("Error purchasing. Authenticity verification failed.");
				return;
			}

			logDebug("Purchase finished: " + result + ", purchase: " + purchase);

			logDebug("Purchase successful.");

			String productId = Settings.get_productLists(Settings.get_productId());

			// Only a purchase whose SKU matches the currently selected product is consumed. Any
			// other SKU is left as is.
			if (purchase.getSku().equals(productId)) {
				// successfully purchased
				setTrackingEx("InAppPurchase", "StartConsuming");
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}
		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// Every consume result, success or failure, is passed on to consume with false as the
		// first argument.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			logDebug("Consumption finished. Purchase: " + purchase + ", result: " + result);

			consume(false, purchase, result);
		}
	};

	static ILovePermissionBuilder permissionBuilder;
	private static ILoveResponseHandler iloveBillingResponseHandler = null;

	static HttpRequest httpClient = null;
	public static Boolean is_pushStartup = false;
	public static Boolean is_Binding = false;
	private static int PurchaseActivityResultCode = 3052;
	public static final int RESULT_PURCHASE = 258;
	private static final int RESULT_OK = 1;
	static final int RC_REQUEST = 10001;

	/**
	 * Static, so it is shared by every instance.
	 */
	private static Object loginresponsehandler = null; // 로그인 핸들러 - 로그인 처리 이후의
														// 콜백을 위해 저장한다.
	private static boolean is_loginvalid = false;
	private static boolean is_disintro = true;
	private static int g_lastlogintype = 0;
	private static int g_lastgrouptype = 0;
	public static boolean m_bNewCharge = false;
	private static final int PERMISSION_INIT = 1100;
	static Locale prevLocale = null;

	private static int newUiOptions;

	private static String[] mPermissions = null;

	private static onPermissionCheckListener mPermissionCheckListener = null;

	private static onRuntimePermissionCheckListener mRuntimePermissionCheckListener = null;

	public static AgreementDialog agreementDialog = null;

	private long cur_Time;
	private long old_Time;
	private ILovemoa mIloveEventMoa;
	private ILoveLinkingManager mLinkingManager;
	private RealTime mRealtime;
	private boolean[] m_bPushstate;

	public final int ACTIVITY_STATE_RESUME = -1;
	public final int ACTIVITY_STATE_PAUSE = -2;
	private int mActivityState = 0;

	private Kakao kakao = null;
	private JSONArray jArrIgnoreinvitelists = null;
	private FacebookManager mFacebookManager = null;
	private GoogleManager mGoogleManager = null;
	private KakaoManager mKakaoManager = null;
	private BandSDKManager mBandManager = null;
	private List<FriendInfo> mKakaoInviteFriendList = null;
	private List<FriendInfo> mKakaoFriendList = null;
	private boolean mMycardTestMode = false;
	private String mMycardAuthcode = "";
	private WaitCoverView mWaitView = null;
	private int nPrevLevel = 0;
	private int nUserLevel = 0;
	private Ticker mTicker = null;
	private ArrayList<Ticker.Builder> m_TickerPending = null;
	ExitDialogV2 m_ExitDialog = null;
	private String m_strPreviousServerID = "";
	private String m_strCoupon = "";
	private TrackingManager mTrackingManager = null;
	private NaverCafe mNaverCafe = null;
	private String deepIndex = "";
	private String helpIndex = "0";
	JSONObject jResult = null;

	public Ilovegame(String token, Activity activity, Context context, ILoveResponseHandler responsehandler,
			String referrrer, String region, boolean _isMultiToken) throws IOException {
		initialize(token, activity, context, responsehandler, referrrer, region, _isMultiToken);
	}

	private void initialize(String token, Activity activity, Context context,
			ILoveResponseHandler responsehandler, String referrrer, String region, boolean _isMultiToken) {
		logDebug(LOG_TAG, "initialize - token : " + token + ", region : " + region + ", _isMultiToken : " + _isMultiToken);

		Settings.set_sdkversion(ILOVESDK_VERSION);

		Log.i(LOG_TAG, "SDKVersion:" + Settings.get_sdkversion());

		isMultiToken = _isMultiToken;

		EasyAppMod appInfo = new EasyAppMod(context);
		EasySimMod simInfo = new EasySimMod(context);
		EasyDeviceMod deviceInfo = new EasyDeviceMod(context);
		EasyDisplayMod deviceDisplayInfo = new EasyDisplayMod(context);
		EasyConfigMod deviceConfigInfo = new EasyConfigMod(context);
		EasyNetworkMod deviceNetworkInfo = new EasyNetworkMod(context);
		EasyMemoryMod deviceMemoryInfo = new EasyMemoryMod(context);
		new EasyIdMod(context);
		
		Settings.set_packagename(appInfo.getPackageName());

		String versionCode = appInfo.getAppVersionCode();
		// An empty version code is stored as 0. A non-numeric one makes Integer.parseInt throw.
		if (TextUtils.isEmpty(versionCode)) {
            Settings.set_version_code(0);
		} else {
			Settings.set_version_code(Integer.parseInt(versionCode));
		}
		Settings.set_region(region);
		Settings.set_version(appInfo.getAppVersion());
		Settings.set_token(token);

		// static Phone Info
		Settings.set_devicename(deviceInfo.getModel());

		String prefix = "android";
		String deviceos = deviceInfo.getOSVersion();
		// Adds the prefix only when missing, so "7.0" becomes "android 7.0" and an already
		// prefixed value is kept.
		if (!deviceos.startsWith(prefix)) {
			deviceos = prefix + " " + deviceos;
		}
		Settings.set_deviceos(deviceos);
		Settings.set_deviceCountry(simInfo.getCountry());
		Settings.set_deviceLanguage(deviceInfo.getLanguage());
		Settings.set_deviceDisplaySize(deviceDisplayInfo.getResolution());
		Settings.set_deviceNetworkCarrier(simInfo.getCarrier());
		
		Settings.set_email(ILoveCommonUtil.getEmail(context));
		
		Settings.set_installStore(appInfo.getStore());
		Settings.set_isEmul(deviceConfigInfo.isRunningOnEmulator() ? "Y" : "N");
		Settings.set_isRooting(deviceInfo.isDeviceRooted() ? "Y" : "N");
		Settings.set_totalRamSize(String.valueOf(deviceMemoryInfo.convertToMb(deviceMemoryInfo.getTotalRAM())));
		
		Settings.set_availableRamSize(String.valueOf(deviceMemoryInfo.convertToMb(deviceMemoryInfo.getAvailableRAM())));
		Settings.set_internalStoreageSize(String.valueOf(deviceMemoryInfo.convertToMb(deviceMemoryInfo.getAvailableInternalMemorySize())));
		Settings.set_externalStoreageSize(String.valueOf(deviceMemoryInfo.convertToMb(deviceMemoryInfo.getAvailableExternalMemorySize())));

		String utcOffset = ILoveCommonUtil.getTimeZone();
		Settings.set_utcOffset(utcOffset);

		String mcc = ILoveCommonUtil.getMCC(context);
		Settings.set_mcc(mcc);
		String mnc = ILoveCommonUtil.getMNC(context);
		Settings.set_mnc(mnc);
		
		// Device-type codes 1 to 4 map to names; any other code is stored as "unknown".
		switch(deviceInfo.getDeviceType(activity)){
		case 1:
			Settings.set_deviceType("phone");
			break;
			
		case 2:
			Settings.set_deviceType("phablet");
			break;
			
		case 3:
			Settings.set_deviceType("tablet");
			break;
			
		case 4:
			Settings.set_deviceType("tv");
			break;
			
		default :
			Settings.set_deviceType("unknown");
		}
		
		// Only codes 1, 3, 4 and 5 are named. Every other code, including 2, is stored as
		// "unknown".
		switch(deviceNetworkInfo.getNetworkType()){
		case 1 :
			Settings.set_deviceNetworkType("wifi");
			break;
			
		case 3 :
			Settings.set_deviceNetworkType("2G");
			break;
			
		case 4 :
			Settings.set_deviceNetworkType("3G");
			break;
			
		case 5 :
			Settings.set_deviceNetworkType("LTE");
			break;
			
		default :
			Settings.set_deviceNetworkType("unknown");
		}
		
		
		String stLastToken;

		if (isMultiToken == true) {
			stLastToken = ILoveShared.getString(mainActivity, SDK_PREFERENCE,
					PREKEY_LAST_TOKEN);

			if (TextUtils.isEmpty(stLastToken) == false
					&& stLastToken.contains("SIMPLE") == false) {
			}
		}
		// mainContext and the activity are set here, after the multi-token block above has read
		// preferences through mainActivity.
		mainContext = context;

		setActivity(activity);

        getAppKeyHash();

		m_TickerPending = new ArrayList<Ticker.Builder>();

		logDebug("Iilovegame Initialize");

        initLanguage(getParent());

        //OpenUDID init
		OpenUDID_manager.sync(getParent());

        // The fingerprint is made once and then reused from preferences on every later start. It
        // is 20 Base62 characters followed by the current time in milliseconds, e.g. 20 + 13
        // digits = 33 characters. If generation throws, the fingerprint is neither stored nor set
        // for this run.
        String sharedFingerprint = ILoveShared.getString(activity, SDK_PREFERENCE, PREKEY_FINGERPRINT);
        if(TextUtils.isEmpty(sharedFingerprint)) {
            try {
                String fingerprint = Base62.generate(20) + System.currentTimeMillis() + "";
                Log.d("fingerprint", "make - " + fingerprint);
                ILoveShared.putObject(activity, SDK_PREFERENCE, PREKEY_FINGERPRINT, fingerprint);
                Settings.set_fingerprint(fingerprint);
            } catch (Exception ignore) {
            }
        }else{
            Log.d("fingerprint","stored - " + sharedFingerprint);
            Settings.set_fingerprint(sharedFingerprint);
        }

        // startup runs last so that every Settings value above, the activity and the fingerprint
        // are already in place.
        startup(responsehandler);
	}

	private static void initLanguage(Activity activity) {
		String preSetLanguage = ILoveShared.getString(activity, SDK_PREFERENCE,
				PREKEY_PRESET_LANGUAGE);

		if (TextUtils.isEmpty(preSetLanguage) == true) {
			logDebug(Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
			Settings.set_appLanguage(ILoveCommonUtil.getLanguageCode(Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry()));
		} else {
			logDebug(preSetLanguage);
			// String.split drops trailing empty parts, so "ko-kr" gives two parts and a language
			// plus country locale. "en-" or "en" gives one part and a language-only locale. Three
			// or more parts fall back to English.
			String[] data = preSetLanguage.split("-");
			if (data != null) {
				if (data.length == 2) {
					Locale locale = new Locale(data[0], data[1]);
					ILoveCommonUtil.setLocale(activity, locale);
				} else if (data.length == 1) {
					Locale locale = new Locale(data[0]);
					ILoveCommonUtil.setLocale(activity, locale);
				} else {
					ILoveCommonUtil.setLocale(activity, Locale.ENGLISH);
				}
			} else {
				ILoveCommonUtil.setLocale(activity, Locale.ENGLISH);
			}

			// When a preset exists, the app language comes from the stored string rather than the
			// device default locale.
			Settings.set_appLanguage(ILoveCommonUtil
					.getLanguageCode(ILoveShared.getString(activity,
							SDK_PREFERENCE, PREKEY_PRESET_LANGUAGE)));
		}
	}

	public static void setSDKLanguage(Activity activity, Locale locale) {
		Log.d("language", "setSDKLanguage : " + locale.getLanguage() + "-" + locale.getCountry());
		prevLocale = locale;
		ILoveCommonUtil.setLocale(activity, locale);

		// Stored as lowercase "language-country". A locale with no country is saved as "en-",
		// which initLanguage later splits into the single part "en".
		ILoveShared.putObject(activity, SDK_PREFERENCE, PREKEY_PRESET_LANGUAGE,
				locale.getLanguage().toLowerCase() + "-"
						+ locale.getCountry().toLowerCase());

		Settings.set_appLanguage(ILoveCommonUtil.getLanguageCode(ILoveShared.getString(activity, SDK_PREFERENCE, PREKEY_PRESET_LANGUAGE)));

		// Before startup has created the HTTP client, the language is still saved but the server
		// refresh is skipped.
		if (httpClient != null) {
			logDebug("do init refresh for linking message");
			httpClient.doInit(new ILoveResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject result) {
					// 1000 is taken as success. Linking messages are replaced only when present
					// and non-empty; unparsable text is logged and the old messages stay.
					if (statusCode == 1000) {
						if (result.has("linking_messages") && !TextUtils.isEmpty(result.optString("linking_messages"))) {
							try {
								JSONObject obj = new JSONObject(result.optString("linking_messages"));
								Settings.setLinkingMessage(obj);
							} catch (Exception e) {
								logDebug("linking_messages parsing error : " + result.optString("linking_messages"));
							}
						}
					}
				}

				@Override
				public void onFailure(int statusCode, JSONObject result) {

				}
			});
		} else {
			Log.d("language", "not set httpClient yet.");
		}
	}

	String getLineNumber() {
		logDebug("getLineNumber");

		String phoneNumber = "";

		try {
			TelephonyManager tManager = (TelephonyManager) getParent().getSystemService(Context.TELEPHONY_SERVICE);

			if (tManager != null) {
				phoneNumber = tManager.getLine1Number();
			}

			logDebug("getLineNumber getLine1Number - " + phoneNumber);

			// Falls back to the SIM serial when no line number is given. Any exception leaves the
			// number empty.
			if (TextUtils.isEmpty(phoneNumber) == true) {
				phoneNumber = tManager.getSimSerialNumber();
				logDebug("getLineNumber getSimSerialNumber - " + phoneNumber);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Never returns null; an absent number is returned as an empty string.
		if (TextUtils.isEmpty(phoneNumber)) {
			phoneNumber = "";
		}

		return phoneNumber;
	}

	public void loginWithToken(String token, ILoveResponseHandler responsehandler)
	{
		logDebug(LOG_TAG, "loginWithToken - token : " + token);
		
		// With no connection the handler gets a critical result with code -4 and nothing else
		// runs.
		if (IsConnect() == false) {
			String errMsg = ILoveCommonUtil.getStringByRes(mainActivity,
					R.string.ilove_msg_check_network_status);
			sendCritical(-4, errMsg, responsehandler);
			return;
		}
		
		// Acts only in multi-token mode with a non-empty token; otherwise the call does nothing.
		if (isMultiToken && !TextUtils.isEmpty(token)) // need clear data...
		{
			// The old stored token is removed and the init flag reset before the new token is
			// saved. Then the HTTP client, if any, is switched to it, so startup runs with the new
			// token.
			clearMultiToken();
			ILoveShared.putObject(mainActivity, SDK_PREFERENCE, PREKEY_LAST_TOKEN, token);
			Settings.set_token(token);
			if (httpClient != null)
				httpClient.changeToken(Settings.get_token());
			startup(responsehandler);
		}
	}
	
	public void clearMultiToken()
	{
		logDebug(LOG_TAG, "clearMultiToken");
		
		// In single-token mode the stored token and init state are kept.
		if (isMultiToken)
		{
			ILoveShared.removeWithKey(mainActivity, SDK_PREFERENCE, PREKEY_LAST_TOKEN);
			Settings.set_sdkinit(false);
		}
	}
	
	public void clearSettings()
	{
		logDebug(LOG_TAG, "clearSettings");
		
		// In single-token mode Settings are never cleared here.
		if (isMultiToken)
		{
			Settings.clear();
		}
	}
	
	@SuppressLint("NewApi")
	private void getAdvertisingId(Activity _activity)
	{
		EasyAdsMod adInfo = new EasyAdsMod(_activity);
		adInfo.getAndroidAdId(new EasyAdsMod.AdIdentifierCallback() {
			@Override
			public void onSuccess(String adIdentifier, boolean adDonotTrack) {
				logDebug("google advertising id : " + adIdentifier + ", " + adDonotTrack);
				Settings.set_advertising_id(adIdentifier);
				// The ad ID arrives asynchronously. It is forwarded only if the client already
				// exists and the ID is non-empty.
				if(httpClient != null && !TextUtils.isEmpty(Settings.get_advertising_id())){
					httpClient.setAdvertisingId(Settings.get_advertising_id());
				}
			}

		});
	}

	private long getCurrentTime() {
		logDebug(LOG_TAG, "getCurrentTime");

		cur_Time = System.currentTimeMillis();
		return cur_Time;
	}

	// 저장된 시각에 24시간을 더한 값을 돌려준다
	private long getOldTime(String strType, Activity activity, Context context) {
		logDebug(LOG_TAG, "getOldTime");

		old_Time = ILoveShared.getLong(activity, SDK_PREFERENCE, strType);
		
		// Adds 24 hours (86,400,000 ms) to the time stored under strType. A stored value of
		// 1,000,000 yields 87,400,000.
		return old_Time + 86400000L;
	}
	
	private boolean compareSurveyTime() {
		logDebug(LOG_TAG, "compareSurveyTime");
		
		// True once at least a full day has passed since the stored "surveytime". Equality counts
		// as due.
		return (getOldTime("surveytime", getParent(), getApplicationContext()) <= getCurrentTime());
	}
	
	private boolean withDev = false;
	
	public void setSplashWithDeveloper(boolean use)
	{
		// Only stores the choice.
		withDev = use;
	}
	
	private boolean bFirst = true;
	
	private boolean isMultiToken = false;

	boolean isLoginSilently = false;

	private String isVisible = "";

	onWebViewExitListener webviewExitListener = null;
	private ILoveGameWebView iloveWeb = null;
	
	//+++++++++++++++++++++ Web view Dialog +++++++++++++++++++++
	private ILoveGameWebViewDialog iloveWebDialog = null;
	
	private ILoveGameSplashView mIloveGameSplashView = null;
	private ChannelSplashView mChannelSplashView = null;
	
	private onExitListener exitListener = null;

	private static long previousExitTime = 0;
	private static boolean isExitToastShowing = false; 



	/**
	 * SDK entry point for splash screens, runtime permissions and startup. Permission state lives in
	 * static fields, so only one request of each kind can be in flight; a newer request replaces the
	 * stored listener or builder.
	 */

	public void showSplash(final Activity activity, final CHANNELTYPE eChannelType, final boolean showCompany, final COMPANY_SPLASH_THEME theme, final ArrayList<String> arrGradeEtc, final onSplashListener listener) {
		Ilovegame.logDebug("ILoveGameSDK_Debug", "showSplash - showChanneling : " + eChannelType +  ", showCompany : " + showCompany);
		// With no channel, the company splash runs directly if requested. Otherwise the listener
		// ends at once.
		if(eChannelType == CHANNELTYPE.NONE){
			if(showCompany) {
				showCompanySplash(activity,arrGradeEtc, theme, listener);
			} else {
				if (listener != null) {
					listener.onEnd();
				}
			}
		} else {
			if(eChannelType == CHANNELTYPE.GOOGLE) {
				mChannelSplashView = new GoogleChannelSplashView(activity);
			} else if(eChannelType == CHANNELTYPE.KAKAO) {
				mChannelSplashView = new KakaoChannelSplashView(activity);
			}

			// Covers a channel type with no splash view of its own, so the listener still ends.
			if(mChannelSplashView == null)
			{
				if (listener != null)
				{
					listener.onEnd();
				}
			}
			else {
				mChannelSplashView.show();
				mChannelSplashView.setOnChannelSplashEndListener(new ChannelSplashView.onChannelSplashEndListener() {
					@Override
					public void onEnd() {
						// The view is removed and the field cleared before the company splash or
						// the listener runs, so a new splash can start from onEnd.
						mChannelSplashView.remove();
						mChannelSplashView = null;
						if (showCompany) {
							showCompanySplash(activity, arrGradeEtc, theme, listener);
						} else {
							if (listener != null) {
								listener.onEnd();
							}
						}
					}
				});
			}
		}
	}


	/*
	 * >>>>>>>>>>>>>>>>>>>>>>>> runtime permission check
	 * */
    /**
     * 필요한 권한을 셋팅한다.
     * @param permission 권한명 ( = Manifest.permission.참조필요한권한명)
     */
    public static void setNeedToPermission(String[] permission)
	{
		mPermissions = permission;
	}

    /*
     * 권한 체크 후 (Android version 6.0 이상) 팝업 Activity 를 띄운다.
     * */
    @TargetApi(Build.VERSION_CODES.M)
	public static void checkPermission(final Activity _activity, final Ilovegame.onPermissionCheckListener listener)
	{
		// Below API 23 permissions are granted at install, so the listener is told at once.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{
			if(listener != null)
				listener.onResult();
			return;
		}

		// Stored statically so ILovePermissionActivity can report back after its own UI. The array
		// set last by setNeedToPermission is the one checked.
		mPermissionCheckListener = listener;
		initLanguage(_activity);

		AndroidPermissions.check(_activity)
				.permissions(mPermissions)
				.hasPermissions(new Checker.Action0()
				{
					@Override
					public void call(String[] permissions)
					{
						Log.d("permission", "check Permission >> hasPermission = " + Arrays.toString(permissions));
						if(listener != null)
						{
							listener.onResult();
						}
					}
				})
				.noPermissions(new Checker.Action1()
				{
					@Override
					public void call(String[] permissions)
					{
						Log.d("permission", "check Permission >> noPermission = " + Arrays.toString(permissions));
						ILovePermissionActivity.setListener(mPermissionCheckListener);
						Intent intent = new Intent(_activity, ILovePermissionActivity.class);
						intent.putExtra("permissionList", permissions);
						_activity.startActivity(intent);
					}
				})
				.check();
	}

	// >>>>>>>>>>>>>>>>>>>>>>>> check permission v2
	// check permission
	static void checkPermissionV2(ILovePermissionBuilder builder)
	{
		Log.d("permission", "checkPermissionV2 = " + builder);
		if(builder != null)
		{
			// Kept in a static field so requestPermissionV2 and RequestPermissionsV2Result reuse
			// the same activity, list, request code and listener. A null builder does nothing and
			// no listener is called.
			permissionBuilder = builder;

			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			{
				if(permissionBuilder.getV2Listener() != null)
					permissionBuilder.getV2Listener().hasPermission();

				return;
			}

			AndroidPermissions.check(permissionBuilder.getActivity())
					.permissions(permissionBuilder.getPermissionNameStringArray())
					.hasPermissions(new Checker.Action0()
					{
						@Override
						public void call(final String[] params)
						{
							Log.d("permission", "hasPermission");

							if(permissionBuilder.getV2Listener() != null)
							{
								permissionBuilder.getV2Listener().hasPermission();
							}
						}
					})
					.noPermissions(new Checker.Action1()
					{
						@TargetApi(Build.VERSION_CODES.M)
						@Override
						public void call(final String[] params)
						{
							if(permissionBuilder.getV2Listener() != null)
							{
								permissionBuilder.getV2Listener().noPermission(params);
							}
						}
					})
					.check();
		}
	}

	// request permission
	static void requestPermissionV2()
	{
		Log.d("permission", "requestPermissionV2");
		// Does nothing unless checkPermissionV2 stored a builder. Only the still-missing
		// permissions are requested.
		if(permissionBuilder != null)
		{
			AndroidPermissions.check(permissionBuilder.getActivity())
					.permissions(permissionBuilder.getPermissionNameStringArray())
					.hasPermissions(new Checker.Action0()
					{
						@Override
						public void call(final String[] params)
						{
							Log.d("permission", "hasPermission");

							if(permissionBuilder.getV2Listener() != null)
							{
								permissionBuilder.getV2Listener().hasPermission();
							}
						}
					})
					.noPermissions(new Checker.Action1()
					{
						@TargetApi(Build.VERSION_CODES.M)
						@Override
						public void call(final String[] params)
						{
							// Request permissions
							permissionBuilder.getActivity().requestPermissions(params, permissionBuilder.getRequestCode());
						}
					})
					.check();
		}
	}

	// permission request result
	static void RequestPermissionsV2Result(final Activity _activity, int requestCode, String permissions[], int[] grantResults)
	{
		Log.d("permission", "requestCode = " + requestCode + ", permissions = " + Arrays.toString(permissions) + ", grantResults = " + Arrays.toString(grantResults));

		// A mismatched request code is only logged, and the result is still processed below.
		// checkPermissionV2 must have stored permissionBuilder first.
		if(requestCode != permissionBuilder.getRequestCode())
		{
			Log.d("permission", "not matched the requestcode. " + requestCode + ", " + permissionBuilder.getRequestCode());
		}

		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{
			if(permissionBuilder.getV2Listener() != null)
				permissionBuilder.getV2Listener().hasPermission();
			return;
		}

		AndroidPermissions.result(_activity)
                .addPermissions(requestCode, permissions)
				.putActions(requestCode
						, new com.solmelin.permission.Result.Action0()
						{
							@Override
							public void call()
							{
								Log.d("permission", "hasPermission - 1");
								if(permissionBuilder.getV2Listener() != null)
								{
									permissionBuilder.getV2Listener().hasPermission();
								}
							}
						}
						, new com.solmelin.permission.Result.Action1()
						{
							@Override
							public void call(final String[] hasPermissions, final String[] noPermissions)
							{
								// Only denials of permissions marked required count. For example,
								// if CAMERA (required) and RECORD_AUDIO (optional) are denied,
								// refusePermission gets [CAMERA]. If only RECORD_AUDIO is denied,
								// hasPermission fires.
								if(noPermissions.length > 0)
								{
									ArrayList<String> noRequiredPermissionList = new ArrayList<String>();

									for(int i=0; i<noPermissions.length; i++)
									{
										String noPermission = noPermissions[i];

										Log.d("permission", "noPermissions - " + noPermission);

										// A name listed twice as required in the builder is added
										// twice.
										for(int j=0; j<permissionBuilder.getList().size(); j++)
										{
											ILovePermission permission = permissionBuilder.getList().get(j);

											Log.d("permission", "Permission - " + permission.getPermissionName() + ", " + permission.isRequired());

											if(permission.getPermissionName().equals(noPermission) && permission.isRequired())
											{
												noRequiredPermissionList.add(permission.getPermissionName());
											}
										}
									}

									if(noRequiredPermissionList.size() > 0)
									{
										if(permissionBuilder.getV2Listener() != null)
										{
											permissionBuilder.getV2Listener().refusePermission(noRequiredPermissionList.toArray(new String[0]));
										}
									}
									else
									{
										if(permissionBuilder.getV2Listener() != null)
										{
											permissionBuilder.getV2Listener().hasPermission();
										}
									}
								}
								else
								{
									Log.d("permission", "hasPermission - 2");
									if(permissionBuilder.getV2Listener() != null)
									{
										permissionBuilder.getV2Listener().hasPermission();
									}

								}
							}
						})
                .result(requestCode, permissions, grantResults);	// Start required code.
	}

	/*
	 * 권한 체크 후 (Android version 6.0 이상) runtime 권한 요청
	 * */
    public static void runtimeCheckPermission(final Activity _activity, final String _needpermission, final int _requestcode, final Ilovegame.onRuntimePermissionCheckListener _listener)
    {
		// Same as the full overload with the explanation popup enabled.
		runtimeCheckPermission(_activity,_needpermission,_requestcode,true,_listener);
    }
	public static void runtimeCheckPermission(final Activity _activity, final String _needpermission, final int _requestcode, boolean showPopup, final Ilovegame.onRuntimePermissionCheckListener _listener)
	{
        Ilovegame.logDebug("needpermission = " + _needpermission);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{
			if(_listener != null)
				_listener.hasPermission();
			return;
		}

		AndroidPermissions.check(_activity)
				.permissions(_needpermission)
				.hasPermissions(new Checker.Action0()
				{
					@Override
					public void call(String[] permissions)
					{
                        Ilovegame.logDebug("hasPermission");
						if(_listener != null)
							_listener.hasPermission();
					}
				})
				.noPermissions(new Checker.Action1()
				{
					@TargetApi(Build.VERSION_CODES.M)
					@Override
					public void call(String[] permissions)
					{
						// Only READ_PHONE_STATE, or a null name, gets an explanation popup first.
						// Every other permission is requested directly.
						if(_needpermission == null || _needpermission.equals(Manifest.permission.READ_PHONE_STATE))
						{
							if(showPopup)
							{
								AlertDialog.Builder alert = new AlertDialog.Builder(_activity);
								alert.setPositiveButton(ILoveCommonUtil.getStringByRes(_activity, R.string.ilove_msg_common_confirm), new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
                                        Ilovegame.logDebug("requestPermission");
										dialog.dismiss();

										// The listener is stored only when the system request is
										// actually made. runtimeRequestPermissionsResult then
										// reports to whichever caller requested last.
										mRuntimePermissionCheckListener = _listener;
										_activity.requestPermissions(new String[]{_needpermission}, _requestcode);
									}
								});

								alert.setNegativeButton(ILoveCommonUtil.getStringByRes(_activity, R.string.ilove_msg_common_cancel), new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
                                        // Cancel reports refusal without any system request, so
                                        // runtimeRequestPermissionsResult is not involved.
                                        Ilovegame.logDebug("refusePermission");
										if(_listener != null)
											_listener.refusePermission();
										dialog.dismiss();
									}
								});

								alert.setMessage(ILoveCommonUtil.getStringByRes(_activity, R.string.ilove_msg_permission_runtime_phone) + ILoveCommonUtil.getStringByRes(_activity, R.string.ilove_msg_permission_popup_msg_1));

								// Not cancelable, so the caller always gets exactly one of the two
								// button outcomes.
								alert.setCancelable(false);
								alert.show();
							} else {
								mRuntimePermissionCheckListener = _listener;
								_activity.requestPermissions(new String[]{_needpermission}, _requestcode);
							}
						}
						else
						{
							mRuntimePermissionCheckListener = _listener;
							_activity.requestPermissions(new String[]{_needpermission}, _requestcode);
						}
					}
				})
				.check();
	}

	/*
	 * 런타임 권한 요청 후 성공여부
	 * */
	public static void runtimeRequestPermissionsResult(Activity _activity, int requestCode, final String[] permissions, final int[] grantResults)
	{
		Log.d("ilovegame", "requestCode = " + requestCode + ", permissions = " + permissions + ", grantResults = " + grantResults);

		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{
			if(mRuntimePermissionCheckListener != null)
				mRuntimePermissionCheckListener.hasPermission();
			return;
		}

		AndroidPermissions.result(_activity)
				.addPermissions(requestCode, permissions)
				.putActions(requestCode
						, new com.solmelin.permission.Result.Action0()
						{
							@Override
								public void call()
							{
								Log.d("ilovegame", "hasPermission");
								if(mRuntimePermissionCheckListener != null)
									mRuntimePermissionCheckListener.hasPermission();
							}
						}
						, new com.solmelin.permission.Result.Action1()
						{
							@Override
							public void call(final String[] hasPermissions, final String[] noPermissions)
							{
								// A single denied permission counts as refusal.
								if(noPermissions.length > 0)
								{
									Log.d("ilovegame", "refusePermission");
									if(mRuntimePermissionCheckListener != null)
										mRuntimePermissionCheckListener.refusePermission();
                                    return;
                                }
								Log.d("ilovegame", "hasPermission");
								if(mRuntimePermissionCheckListener != null)
									mRuntimePermissionCheckListener.hasPermission();
							}
						})
				.result(requestCode, permissions, grantResults);	// Start required code.
	}
	/* <<<<<<<<<<<<<<<<<<<<<<<< runtime permission end*/


	/*
	 * >>>>>>>>>>>>>>>>>>>>> permission with ui
	 * */
	public static void permissionWithUI(final ILovePermissionBuilder builder)
	{
		if(builder != null)
		{
			logDebug("permissionWithUI - " + builder.toString());

			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			{
				if(builder.getListener() != null)
				{
					builder.getListener().onResult();
				}
				return;
			}
			AndroidPermissions.check(builder.getActivity())
					.permissions(builder.getPermissionNameStringArray())
					.hasPermissions(new Checker.Action0()
					{
						@Override
						public void call(final String[] params)
						{
							Log.d("permission", "hasPermission");

							if(builder.getListener() != null)
							{
								builder.getListener().onResult();
							}
						}
					})
					.noPermissions(new Checker.Action1()
					{
						@TargetApi(Build.VERSION_CODES.M)
						@Override
						public void call(final String[] params)
						{
							boolean isRequiredPermission = false;

							// The UI opens only when at least one missing permission is required.
							// If all missing ones are optional, this reports success instead. An
							// empty list skips the check and still opens the UI.
							if(params.length > 0)
							{
								for(int i=0; i<params.length; i++)
								{
									String permissionName = params[i];

									for(ILovePermission permission : builder.getList())
									{
										if(permission.getPermissionName().equals(permissionName) && permission.isRequired())
										{
											isRequiredPermission = true;
											break;
										}
									}

									if(isRequiredPermission)
									{
										break;
									}
								}

								if(!isRequiredPermission)
								{
									if(builder.getListener() != null)
									{
										builder.getListener().onResult();
									}
									return;
								}
							}
							// show ui
							Settings.set_permissionbuilder(builder);
							Intent intent = new Intent(builder.getActivity(), ILovePermissionActivityV2.class);
							builder.getActivity().startActivity(intent);
						}
					})
					.check();
		}
	}
	@SuppressLint({"NewApi", "InlinedApi"})
	public static void setHideyBar(Activity _activity)
	{
		Ilovegame.logDebug("setHideyBar");

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) // SDK_INT is 4.3 or higher
		{			
			try
			{
				int uiOptions = _activity.getWindow().getDecorView().getSystemUiVisibility();
				// Saved statically so onWindowFocusChanged can apply the same flags again after
				// focus returns, when the system may have shown the bars. Until this runs the
				// value is 0, and reapplying it sets no hiding flags.
				newUiOptions = uiOptions;
				
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					newUiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
				
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
				{
					newUiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
					// With sticky immersive mode, a swipe shows the bars only for a moment and
					// they hide again without clearing these flags.
					newUiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
				}

				_activity.getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressLint("NewApi")
	public static void onWindowFocusChanged(Activity _activity, boolean hasFocus)
	{
		Ilovegame.logDebug("onWindowFocusChanged");

		if(Settings.isUseAppguard())
		{
			perftestAPI.c();
		}

		// The host activity must forward its focus changes here for the bars to stay hidden.
		if(hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
			_activity.getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
	}
	/* <<<<<<<<<<<<<<<<<<<<< 하이드바 관련 end */

	private void showCompanySplash(final Activity activity, ArrayList<String> arrGradeEtc, final COMPANY_SPLASH_THEME theme, final onSplashListener listener) {
		Ilovegame.logDebug("ILoveGameSDK_Debug", "showCompanySplash");
		// Settings.get_region() must not be null here.
		if(Settings.get_region().equals("tw")) { // 대만어 버전
			mIloveGameSplashView = new ILoveGameSplashView(activity, arrGradeEtc, theme, withDev);

			mIloveGameSplashView.setOnILoveGameSplashEndListener(new ILoveGameSplashView.onILoveGameSplashEndListener() {
				@Override
				public void onEnd() {
					// Cleared before notifying, so the listener may start another splash.
					mIloveGameSplashView.remove();
					mIloveGameSplashView = null;
					if(listener != null)
					{
						listener.onEnd();
					}
				}
			});
		} else {
			mIloveGameSplashView = new ILoveGameSplashView(activity, arrGradeEtc, theme, withDev);
			mIloveGameSplashView.setOnILoveGameSplashEndListener(new ILoveGameSplashView.onILoveGameSplashEndListener() {
				@Override
				public void onEnd() {
					mIloveGameSplashView.remove();
					mIloveGameSplashView = null;
					if(listener != null)
					{
						listener.onEnd();
					}
				}
			});
		}
	}

	/**
	 * Runs the config fetch only while bFirst is true, and every later call goes straight to
	 * initProc. bFirst starts true, so the first call fetches the config.
	 */
	boolean startup(final Object responsehandler)
	{
		Ilovegame.logDebug("ILoveGameSDK_Debug", "startup");
		// With no network, this fails with code -4 and returns false before bFirst is touched, so
		// a later call can still fetch the config.
		if(!IsConnect())
		{
			sendCritical(-4, ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_check_network_status), responsehandler);
			return false;
		}
		if(bFirst)
		{
			// Cleared before the task starts, so a second call made while the fetch is in flight
			// goes straight to initProc instead of fetching again.
			bFirst = false;
			try
			{
				AsyncTask<Void, Void, JSONObject> task = new AsyncTask<Void, Void, JSONObject>() {
					@Override
					protected JSONObject doInBackground(Void... params)
					{
						JSONObject result = null;
						try
						{
							URL url = new URL("https://api.sdk-config.example/config/?platform=" + Settings.get_region());
							HttpURLConnection con = (HttpURLConnection)url.openConnection();
							con.setRequestMethod("GET");
							// Connect and each read give up after 1000 ms, so a slow config server
							// only delays startup briefly.
							con.setConnectTimeout(1000);
							con.setReadTimeout(1000);

							int responseCode = con.getResponseCode();
							if(responseCode == HttpURLConnection.HTTP_OK)
							{
								BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
								String inputLine;
								StringBuffer response = new StringBuffer();

								while ((inputLine = br.readLine()) != null)
								{
									response.append(inputLine);
								}
								br.close();

								result = new JSONObject(response.toString());
							}
							else
							{
								Log.d("ilovegameconfig", "responseCode = " + responseCode);
							}
						}
						catch (SocketTimeoutException e)
						{
							Log.d("ilovegameconfig", "SocketTimeoutException");
						}
						catch(IllegalArgumentException e)
						{
							Log.d("ilovegameconfig", "IllegalArgumentException");
						}
						catch(Exception e)
						{

						}
						// Any failure (timeout, non-200 status, bad JSON) returns null, and
						// startup then goes on with the current Settings.
						return result;
					}
					@Override
					protected void onPostExecute(JSONObject result)
					{
						// Keys are applied only when present. A "debug" value other than 1 turns
						// debug mode off, while a missing key leaves it unchanged.
						if(result != null)
						{
							Log.d("ilovegameconfig", "result : " + result.toString());

							if(result.has("default"))
								Settings.setApiUrl(result.optString("default"));

							if(result.has("debug"))
								Settings.setDebugMode(result.optInt("debug") == 1);

							if(Settings.isDebugMode())
								Toast.makeText(getParent(), "SDK - " + Settings.get_sdkversion(), Toast.LENGTH_SHORT).show();
						}
						// Called on both the success and the failure path, so the handler always
						// gets exactly one initProc per fetch.
						initProc(responsehandler);
					}
				};
				task.execute();
			}
			catch(Exception e)
			{
				// If the task cannot be started, startup still proceeds without the config.
				initProc(responsehandler);
			}
		}
		else
		{
			initProc(responsehandler);
		}

		// True means startup was dispatched. When the fetch is pending, initProc has not run yet.
		return true;
	}


    /**
     * Runs the SDK init request once and copies its response into Settings. The handler gets 1001
     * with the raw response on success, -1 when the request fails or a required field can't be
     * read, and -999 when the response can't be re-serialized. If Settings already reports the SDK
     * as initialized, no request is sent and the handler is never called.
     */
    private void initProc(final Object responsehandler) {

        // One HttpRequest is created lazily and shared by every instance through the static field.
        // Later calls reuse it.
        if (httpClient == null) {
            httpClient = new HttpRequest();
        }

        // This is the only guard against a second init. The flag is set only at the end of a
        // successful parse, so a failed attempt leaves it false and a later call retries the whole
        // request.
        if (Settings.is_sdkinit() == false) {
            httpClient.doInit(new ILoveResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject result) {

                    // Everything below is one try block. Any JSONException that no inner handler
                    // catches stops the remaining steps, leaves the SDK uninitialized and reports
                    // -1.
                    try {
                        // 초기화 응답처리를 서버 응답으로 처리한다.
                        JSONObject responseData = result;

                        // store, game_id, group_id and logintype are read with getInt, so a
                        // missing or non-numeric value here fails the whole init. Only name is
                        // read with optString, which gives an empty string when absent.
                        Settings.set_store(responseData.getInt("store"));

                        Settings.set_appname(responseData.optString("name"));

                        Settings.set_game_id(responseData.getInt("game_id"));
                        Settings.set_group_id(responseData.getInt("group_id"));
                        Settings.set_logintype(responseData.getInt("logintype"));

                        // The server values must be captured before the switch below, because the
                        // switch may overwrite them in Settings. They also serve as the fallbacks
                        // for the saved preferences.
                        Ilovegame.g_lastgrouptype = Settings.get_group_id();
                        Ilovegame.g_lastlogintype = Settings.get_logintype();

                        // Only a saved login type of 1 replaces the server's group and login type.
                        // For any other saved value, the server's values stay. Every login-type
                        // branch further down reads the value left here.
                        switch (ILoveShared.getInteger(mainActivity, "IloveGameSDK", "logintype")) {
                            case LOGINTYPE.ILOVE:
                                Settings.set_group_id(ILoveShared.getInteger(mainActivity, "IloveGameSDK", "grouptype", Ilovegame.g_lastgrouptype));
                                Settings.set_logintype(ILoveShared.getInteger(mainActivity, "IloveGameSDK", "logintype", Ilovegame.g_lastlogintype));
                                break;
                            default:
                                break;
                        }

                        // Each optional key is applied only when present. A key that is absent
                        // leaves the earlier value in Settings untouched. getJSONArray and
                        // getString still throw if the value has the wrong shape, which fails the
                        // whole init.
                        if (responseData.has("productid")) {
                            Settings.set_productLists(responseData.getJSONArray("productid"));
                        }

                        if (responseData.has("pricelist")) {
                            Settings.set_priceLists(responseData.getJSONArray("pricelist"));
                        }

                        if (responseData.has("inapp_products")) {
                            Settings.set_inappProducts(responseData.optJSONObject("inapp_products"));
                        }

                        if (responseData.has("inappkey")) {
                            Settings.set_inappkey(responseData.getString("inappkey"));
                        }

                        if (responseData.has("appcode")) {
                            Settings.set_appcode(responseData.getString("appcode"));
                        }

                        if (responseData.has("store_id")) {
                            Settings.set_store_id(responseData.getString("store_id"));
                        }

                        if (responseData.has("homepagesite")) {
                            Settings.set_homepagesite(responseData.getString("homepagesite"));
                        }

                        if (responseData.has("ticketsite")) {
                            Settings.set_ticketsite(responseData.getString("ticketsite"));
                        }

                        if (responseData.has("agreementsite")) {
                            Settings.set_agreementsite(responseData.getString("agreementsite"));
                        }

                        if (responseData.has("pushsite")) {
                            Settings.set_pushsite(responseData.getString("pushsite"));
                        }

                        if (responseData.has("site_survey")) {
                            Settings.set_surveysite(responseData.getJSONArray("site_survey"));
                        }

                        if (responseData.has("eventsite")) {
                            Settings.set_eventsite(responseData.getString("eventsite"));
                        }

                        if (responseData.has("introsite")) {

                            Settings.set_introsite(responseData.getString("introsite"));

                        }

                        if (responseData.has("introsite_count")) {
                            Settings.set_introsite_count(responseData.getInt("introsite_count"));
                        }

                        if (responseData.has("helpsite")) {
                            Settings.set_helpsite(responseData.getString("helpsite"));
                        }

                        if (responseData.has("rulesite")) {
                            Settings.set_rulesite(responseData.getString("rulesite"));
                        }

                        if (responseData.has("privacysite")) {
                            Settings.set_privacysite(responseData.getString("privacysite"));
                        }

                        if (responseData.has("sender_id")) {
                            Settings.set_sender_id(responseData.getString("sender_id"));
                        }

                        if (responseData.has("tnkad")) {
                            Settings.set_tnkad(responseData.getString("tnkad"));
                        }

                        if (responseData.has("tnk_cross")) {
                            Settings.set_tnk_cross(responseData.getString("tnk_cross"));
                        }

                        if (responseData.has("cashslide")) {
                            Settings.set_cashslide(responseData.getString("cashslide"));
                        }

                        if (responseData.has("cashslide_login")) {
                            Settings.set_cashslide_login(responseData.getString("cashslide_login"));
                        }

                        if (responseData.has("google_analytics")) {
                            Settings.set_google_analytics(responseData.getString("google_analytics"));
                        }

                        if (responseData.has("site_more_url")) {
                            Settings.set_moresite(responseData.getString("site_more_url"));
                        }
                        if (responseData.has("site_more_image_url")) {
                            Settings.set_imageurlsite(responseData.getString("site_more_image_url"));
                        }

                        if (responseData.has("debugable")) {
                            // Only the string "1" enables this, compared case-insensitively. For
                            // example, "1" gives true, while "true" or "0" gives false.
                            Settings.set_debugable(responseData.getString("debugable").equalsIgnoreCase("1"));
                        }

                        if (responseData.has("use_googleplayservice")) {
                            // The comparison is case-sensitive. "Y" turns Google Play services on,
                            // while "y" or "N" turns them off. The login type 11 branch reads this
                            // flag, so this line must stay above it.
                            Settings.setUseGooglePlayService(responseData.getString("use_googleplayservice").equals("Y"));
                        }

                        if (responseData.has("adbrix")) {
                            // Several sub-configs arrive as JSON text inside a string. An absent
                            // key or an empty string skips the block. Bad JSON is caught right
                            // here and only logged, so a broken sub-config does not fail init.
                            if (!TextUtils.isEmpty(responseData.optString("adbrix"))) {
                                try {
                                    JSONObject jsonData = new JSONObject(responseData.getString("adbrix"));
                                    logDebug("ILoveGameSDK_Debug", "Init - adbrix setting : " + jsonData.toString());

                                    if (jsonData != null) {
                                        if (jsonData.has("use")) {
                                            String strAdbrixUse = jsonData.optString("use");
                                            Settings.setUseAdbrix(strAdbrixUse);
                                        }

                                        if (jsonData.has("crosskey")) {
                                            String strCrossKey = jsonData.optString("crosskey");
                                            Settings.setAdbrixCrossKey(strCrossKey);
                                        }

                                        if (jsonData.has("popupkey")) {
                                            String strPopupKey = jsonData.optString("popupkey");
                                            Settings.setAdbrixPopupKey(strPopupKey);
                                        }
                                    }

                                } catch (Exception e) {
                                    // The log call re-reads the key with getString. That cannot
                                    // throw here, because has() and the non-empty check have
                                    // already passed.
                                    logDebug("adbrix parsing error : " + responseData.getString("adbrix"));
                                }
                            }
                        }

                        // appsflyer 설정
                        if (responseData.has("appsflyer")) {
                            if (!TextUtils.isEmpty(responseData.optString("appsflyer"))) {
                                try {
                                    JSONObject jsonData = new JSONObject(responseData.getString("appsflyer"));
                                    logDebug("ILoveGameSDK_Debug", "Init - appsflyer setting : " + jsonData.toString());

                                    if (jsonData != null) {
                                        if (jsonData.has("use")) {
                                            String strAppsFlyerUse = jsonData.optString("use");
                                            Settings.setUseAppsFlyer(strAppsFlyerUse);
                                        }

                                        if (jsonData.has("appid")) {
                                            String strAppID = jsonData.optString("appid");
                                            Settings.setAppsFlyerAppID(strAppID);
                                        }
                                    }

                                } catch (Exception e) {
                                    logDebug("appsflyer parsing error : " + responseData.getString("appsflyer"));
                                }
                            }
                        }

                        if (responseData.has("message")) {
                            // getJSONObject throws if "message" is not an object. That exception
                            // is not caught locally, so it fails the whole init. Invite and gift
                            // are each stored only when present.
                            if (responseData.getJSONObject("message").has("invite")) {
                                Settings.set_message_invite(responseData.getJSONObject("message").getJSONObject("invite"));
                            }
                            if (responseData.getJSONObject("message").has("gift")) {
                                Settings.set_message_gift(responseData.getJSONObject("message").getJSONObject("gift"));
                            }
                        }

                        if (responseData.has("crash_tracking_id")) {
                            if (!TextUtils.isEmpty(responseData.optString("crash_tracking_id"))) {
                                try {
                                    // The class lookup runs before RaygunClient is touched. A
                                    // build without the library then throws
                                    // ClassNotFoundException, which is logged as a missing
                                    // library, and init continues.
                                    Class.forName("main.java.com.mindscapehq.android.raygun4android.RaygunClient");
                                    Settings.setRaygunApiKey(responseData.getString("crash_tracking_id"));
                                    RaygunClient.Init(Ilovegame.getParent().getApplicationContext(), Settings.getRaygunApiKey());
                                    RaygunClient.AttachExceptionHandler();

                                    // The values are turned into strings now. Settings that change
                                    // after init are not reflected in the data attached to crash
                                    // reports.
                                    Map<String, String> userdata = new HashMap<String, String>();
                                    userdata.put("ILOVEGAMETOKEN", Settings.get_token());
                                    userdata.put("versioncode", "" + Settings.get_version_code());
                                    userdata.put("DeviceModel", "" + Settings.get_devicename());
                                    userdata.put("DeviceCountry", "" + Settings.get_deviceCountry());
                                    userdata.put("DeviceLanguage", "" + Settings.get_deviceLanguage());
                                    userdata.put("DeviceNetworkType", "" + Settings.get_deviceNetworkType());
                                    userdata.put("DeviceNetworkCarrier", "" + Settings.get_deviceNetworkCarrier());
                                    userdata.put("DeviceDisplaySize", "" + Settings.get_deviceDisplaySize());
                                    userdata.put("InstallStore", "" + Settings.get_installStore());
                                    userdata.put("IsEmul", "" + Settings.get_isEmul());
                                    userdata.put("IsRooting", "" + Settings.get_isRooting());
                                    userdata.put("TotalRamSize", "" + Settings.get_totalRamSize());
                                    userdata.put("AvailRamSize", "" + Settings.get_availableRamSize());
                                    userdata.put("AvailInternalSize", "" + Settings.get_internalStoreageSize());
                                    userdata.put("AvailExternalSize", "" + Settings.get_externalStoreageSize());
                                    userdata.put("DeviceType", "" + Settings.get_deviceType());
                                    userdata.put("UTC_OFFSET", "" + Settings.get_utcOffset());

                                    RaygunClient.SetUserCustomData(userdata);
                                } catch (Exception e) {
                                    logDebug("there is no Raygun library");
                                }
                            }

                        }

                        // optString gives an empty string for a missing key. These three invite
                        // settings are therefore overwritten on every init, even when the response
                        // leaves them out.
                        Settings.set_OpenKakaoButton(responseData.optString("invite_button"));
                        Settings.set_OpenKakaoContent(responseData.optString("invite_content"));
                        Settings.set_OpenKakaoImageURL(responseData.optString("invite_imageurl"));

                        if (responseData.has("serverlist")) {
                            // The array is wrapped under its own key before it is stored. For
                            // example, [{"id":1}] is stored as {"serverlist":[{"id":1}]}. The
                            // package list below is wrapped the same way.
                            JSONObject jsonServerList = new JSONObject();
                            jsonServerList.put("serverlist", responseData.getJSONArray("serverlist"));
                            Settings.set_serverlist(jsonServerList.toString());
                        }

                        if (responseData.has("packageslist")) {
                            JSONObject jsonPackageList = new JSONObject();
                            jsonPackageList.put("packageslist", responseData.getJSONArray("packageslist"));
                            Settings.set_pacakgeItemList(jsonPackageList.toString());
                        }

                        if (responseData.has("denied_package_name")) {
                            Settings.setHackAppPackageList(responseData.getString("denied_package_name"));
                        }

                        // 스플래시 게임 더보기 정보
                        if (responseData.has("is_visible_game_more")) {
                            // Comparison is case-insensitive, so "Y" and "y" both make the flag
                            // true. The game list is stored only when this flag is true and
                            // "game_more" exists.
                            Settings.set_isVisibleGameMore(responseData.optString("is_visible_game_more").equalsIgnoreCase("Y"));

                            // 게임 더보기 데이터 저장.
                            if (Settings.get_isVisibleGameMore() && responseData.has("game_more")) {
                                // optJSONObject gives null when the value is not an object. In
                                // that case nothing is stored and no image is cached.
                                JSONObject jsonGameData = responseData.optJSONObject("game_more");

                                if (jsonGameData != null) {
                                    Settings.set_recommandGameList(jsonGameData.toString());

                                    // 바로가기 이미지 캐시
                                    try {
                                        // The list is already saved at this point. A missing
                                        // "image" key only prints the stack trace and skips the
                                        // image cache.
                                        String strImageURL = jsonGameData.getString("image");
                                        ExitDialogV2.saveImageCacheToURL(mainContext, strImageURL);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        // 스플래시 게임 광고 정보
                        if (responseData.has("is_visible_game_ad")) {
                            Settings.set_isVisibleGameAd(responseData.optString("is_visible_game_ad").equalsIgnoreCase("Y"));
                        }

                        // 스플래시/런처 약관 동의 확인 팝업.
                        if (responseData.has("is_visible_agree_popup")) {
                            Settings.set_isVisibleAgreePopup(responseData.optString("is_visible_agree_popup").equalsIgnoreCase("Y"));
                        }

                        // 네이버 카페.
                        if (responseData.has("naver_cafe_key")) {
                            if (!TextUtils.isEmpty(responseData.optString("naver_cafe_key"))) {
                                try {
                                    // Unlike the blocks around it, this block does not catch
                                    // JSONException. Malformed naver_cafe_key text reaches the
                                    // outer handler, and init reports -1. The three caught
                                    // exceptions only leave mNaverCafe null.
                                    JSONObject obj = new JSONObject(responseData.getString("naver_cafe_key"));
                                    mNaverCafe = new NaverCafe(api, obj);
                                } catch (IllegalStateException e) {
                                    logDebug(e.getMessage());
                                    mNaverCafe = null;
                                } catch (IllegalArgumentException e) {
                                    logDebug(e.getMessage());
                                    mNaverCafe = null;
                                } catch (ClassNotFoundException e) {
                                    logDebug(e.getMessage());
                                    mNaverCafe = null;
                                }
                            }
                        }

                        // 연동 완료 메세지 데이터.
                        if (responseData.has("linking_messages")) {
                            if (!TextUtils.isEmpty(responseData.optString("linking_messages"))) {
                                try {
                                    Settings.setLinkingMessage(new JSONObject(responseData.getString("linking_messages")));
                                } catch (JSONException e) {
                                    logDebug("linking_messages parsing error : " + responseData.getString("linking_messages"));
                                }
                            }
                        }

                        // 리뷰.
                        if (responseData.has("reviews")) {
                            if (!TextUtils.isEmpty(responseData.optString("reviews"))) {
                                try {
                                    JSONObject obj = new JSONObject(responseData.getString("reviews"));
                                    if (obj != null) {
                                        Settings.setReviews(obj);
                                    }
                                } catch (JSONException e) {
                                    logDebug("reviews parsing error : " + responseData.getString("reviews"));
                                }
                            }
                        }

                        if (responseData.has("social_landing_url")) {
                            if (!TextUtils.isEmpty(responseData.optString("social_landing_url"))) {
                                try {
                                    Settings.setSocialLandingUrl(new JSONObject(responseData.getString("social_landing_url")));
                                } catch (JSONException e) {
                                    logDebug("social_landing_url parsing error : " + responseData.getString("social_landing_url"));
                                }
                            }
                        }

                        if (responseData.has("adwords")) {
                            if (!TextUtils.isEmpty(responseData.optString("adwords"))) {
                                try {
                                    JSONObject obj = new JSONObject(responseData.getString("adwords"));
                                    // Only a "use" value of exactly "Y" stores the "android"
                                    // object. If "android" is missing, the broad catch logs the
                                    // error and adwords stays unset.
                                    if (obj.has("use")) {
                                        if (obj.getString("use").equals("Y")) {
                                            Settings.setAdwords(obj.getJSONObject("android"));
                                        }
                                    }
                                } catch (Exception e) {
                                    logDebug("adwords parsing error : " + responseData.getString("adwords"));
                                }
                            }
                        }

                        if (responseData.has("aws_s3")) {
                            if (!TextUtils.isEmpty(responseData.optString("aws_s3"))) {
                                try {
                                    JSONObject obj = new JSONObject(responseData.getString("aws_s3"));
                                    if (obj != null) {
                                        Settings.setAwsS3(obj);
                                    }
                                } catch (Exception e) {
                                    logDebug("aws parsing error : " + responseData.getString("aws_s3"));
                                }
                            }
                        }

                        // webview 설정.
                        if (responseData.has("webview")) {
                            if (!TextUtils.isEmpty(responseData.optString("webview"))) {
                                try {
                                    JSONObject obj = new JSONObject(responseData.getString("webview"));
                                    if (obj != null) {
                                        Settings.setWebviewConfig(obj);
                                    }
                                } catch (Exception e) {
                                    logDebug("webview parsing error : " + responseData.getString("webview"));
                                }
                            }
                        }

                        if (responseData.has("linking")) {
                            if (!TextUtils.isEmpty(responseData.optString("linking"))) {
                                try {
                                    JSONObject obj = new JSONObject(responseData.getString("linking"));
                                    if (obj != null) {
                                        Settings.setLinkingInfo(obj);
                                    }
                                } catch (Exception e) {
                                    logDebug("linking parsing error : " + responseData.getString("linking"));
                                }
                            }
                        }

                        // 페이스북 추가 권한 요청
                        List<String> listFacebookPermission = new ArrayList<String>();
                        if (responseData.has("facebook_permission")) {
                            // optJSONArray gives null when the value is not an array, and then
                            // nothing is stored. An empty array stores an empty list.
                            JSONArray jsonFacebookPermission = responseData.optJSONArray("facebook_permission");
                            if (jsonFacebookPermission != null) {
                                for (int idx = 0; idx < jsonFacebookPermission.length(); ++idx) {
                                    listFacebookPermission.add(jsonFacebookPermission.getString(idx));
                                }

                                Settings.set_facebookPermission(listFacebookPermission);
                            }
                        }

                        // 리얼타임 토큰
                        if (responseData.has("jwt_token")) {
                            Settings.set_realtimeToken(responseData.getString("jwt_token"));


                            if (!TextUtils.isEmpty(Settings.get_advertising_id())) {
                                if (mRealtime == null) {
                                    logDebug("RealTime start");
                                }
                            }
                        }

                        // 에드저스트 설정.
                        if (responseData.has("adjust")) {
                            if (!TextUtils.isEmpty(responseData.optString("adjust"))) {
                                try {
                                    String data = responseData.getString("adjust");
                                    JSONObject jsonAdjust = new JSONObject(data);
                                    // The app token is set only when appid is non-empty. The full
                                    // adjust object is stored in either case.
                                    if (!TextUtils.isEmpty(jsonAdjust.optString("appid"))) {
                                        Settings.setAdjustAppToken(jsonAdjust.optString("appid"));
                                    }
                                    Settings.setAdjustData(jsonAdjust);
                                } catch (JSONException e) {
                                    logDebug("adjustAppToken parsing error : " + responseData.getString("adjust"));
                                }
                            }
                        }

                        // Appguard 적용
                        if (responseData.has("appguard")) {
                            if (!TextUtils.isEmpty(responseData.optString("appguard"))) {
                                try {
                                    // The class lookup guards the direct perftestAPI call below.
                                    // Without the library, the block logs and init continues.
                                    Class.forName("com.nhnent.perftest.perftestAPI");
                                    String data = responseData.getString("appguard");
                                    JSONObject jsonAppGuard = new JSONObject(data);

                                    if (jsonAppGuard.has("use")) {
                                        // The flag is set only when "use" is present, and only "Y"
                                        // makes it true. If "use" is absent, the previously stored
                                        // value decides whether the call below runs.
                                        Settings.setUseAppguard(jsonAppGuard.optString("use").equals("Y"));
                                    }

                                    if (Settings.isUseAppguard()) {
                                        perftestAPI.p(Ilovegame.getParent());
                                    }
                                } catch (JSONException e) {
                                    logDebug("appguard parsing error : " + responseData.getString("appguard"));
                                } catch (ClassNotFoundException e) {
                                    logDebug("there is no appgaurd library");
                                }
                            }
                        }


                        // 이벤트/공지 기본 탭, 목록
                        if (responseData.has("menus_event")) {
                            if (!TextUtils.isEmpty(responseData.optString("menus_event"))) {
                                try {
                                    String data = responseData.getString("menus_event");
                                    JSONObject json = new JSONObject(data);
                                    // The menu is stored only when both "defaultIndex" and "list"
                                    // are present. Otherwise it is dropped without any log.
                                    if (json.has("defaultIndex") && json.has("list"))
                                        Settings.setMenusEvent(json);
                                } catch (JSONException e) {
                                    logDebug("menus_event parsing error : " + responseData.getString("menus_event"));
                                }
                            }
                        }

                        if (responseData.has("menus_help")) {
                            if (!TextUtils.isEmpty(responseData.optString("menus_help"))) {
                                try {
                                    String data = responseData.getString("menus_help");
                                    JSONObject json = new JSONObject(data);

                                    if (json.has("defaultIndex") && json.has("list"))
                                        Settings.setMenusHelp(json);
                                } catch (JSONException e) {
                                    logDebug("menus_help parsing error : " + responseData.getString("menus_help"));
                                }
                            }
                        }

                        if (responseData.has("cdn")) {
                            if (!TextUtils.isEmpty(responseData.optString("cdn"))) {
                                Settings.setCdn(responseData.optString("cdn"));
                            }
                        }

                        if (responseData.has("firebase")) {
                            if (!TextUtils.isEmpty(responseData.optString("firebase"))) {
                                try {
                                    Settings.setFirebase(new JSONObject(responseData.getString("firebase")));
                                } catch (Exception e) {
                                    logDebug("firebase parsing error : " + responseData.getString("firebase"));
                                }
                            }
                        }

                        // --------------------- login type 체크
                        if (Settings.get_logintype() == LOGINTYPE.KAKAO) {
                            if (responseData.has("kakao_id")) {
                                Settings.set_kakao_id(responseData.getString("kakao_id"));
                            }

                            if (responseData.has("kakao_secret")) {
                                Settings.set_kakao_secret(responseData.getString("kakao_secret"));
                            }

                            if (responseData.has("kakao_privkey")) {
                                Settings.set_kakao_prevkey(responseData.getString("kakao_privkey"));
                            }

                            if (responseData.has("kakao_redirect")) {
                                Settings.set_kakao_redirect(responseData.getString("kakao_redirect"));
                            }

                            if (responseData.has("kakao_executeurl")) {
                                Settings.set_kakao_executeurl(responseData.getString("kakao_executeurl"));
                            }

                            if (responseData.has("kakao_templateid")) {
                                Settings.set_kakao_templateid(responseData.getString("kakao_templateid"));
                            }

                            if (responseData.has("kakao_invite_templateid")) {
                                Settings.set_kakao_invite_templateid(responseData.getString("kakao_invite_templateid"));
                            }

                            if (responseData.has("kakao_attack_templateid")) {
                                Settings.set_kakao_attack_templateid(responseData.getString("kakao_attack_templateid"));
                            }

                            // V2 creates the manager once and reuses it. V1 keeps a Kakao instance
                            // built from the Application context. Any other result initializes
                            // neither.
                            if (KakaoManager.isUseKakaoVer2() == KakaoManager.KAKAO_VERSION.V2) {
                                if (mKakaoManager == null) {
                                    mKakaoManager = new KakaoManager(Ilovegame.getParent());
                                }
                            } else if (KakaoManager.isUseKakaoVer2() == KakaoManager.KAKAO_VERSION.V1) {
                                kakao = KakaoManager.getKakao(Ilovegame.this.getApplicationContext());
                            }
                        }

                        if (Settings.get_logintype() == LOGINTYPE.FACEBOOK) {
                            if (responseData.has("client_id")) {
                                Settings.set_client_id(responseData.getString("client_id"));
                            }

                            if (responseData.has("namespace")) {
                                Settings.set_namespace(responseData.getString("namespace"));
                            }

                            // Managers are created only when null. A repeated init keeps the
                            // existing instance.
                            if (mFacebookManager == null) {
                                mFacebookManager = new FacebookManager();
                            }
                        }

                        if (Settings.get_logintype() == LOGINTYPE.ILOVE) {
                            OAuthLogin.getInstance().setActivity(Ilovegame.getParent());
                            OAuthLogin.getInstance().setContext(Ilovegame.this.getApplicationContext());
                        }

                        if (Settings.get_logintype() == LOGINTYPE.GOOGLE) {
                            if (mGoogleManager == null) {
                                // This depends on use_googleplayservice having been parsed above.
                                // Google Play services are used only when that flag was "Y".
                                if (!Settings.get_isUseGooglePlayService()) {
                                    mGoogleManager = new GoogleManager(Ilovegame.getParent(), false);
                                } else {
                                    mGoogleManager = new GoogleManager(Ilovegame.getParent(), true);
                                }
                            }
                        }

                        if (Settings.get_logintype() == LOGINTYPE.BAND) {
                            if (responseData.has("client_id")) {
                                Settings.set_client_id(responseData.getString("client_id"));
                            }

                            if (responseData.has("secret_key")) {
                                Settings.set_secret_key(responseData.getString("secret_key"));
                            }
                        }

                        // initManager runs before the SDK is marked initialized. If it throws a
                        // JSONException, the flag stays false and the handler gets -1.
                        initManager();

                        // From here on, initProc no longer sends a request. Everything above must
                        // finish without an uncaught JSONException to reach this point.
                        Settings.set_sdkinit(true);

                        int catcherMode = 0;
                        DeeplinkReferralCatcher catcher = null;
                        try {
                            if (catcherMode == 0) {
                                catcher = new DeeplinkReferralCatcher(Ilovegame.getParent(), api);
                            }
                            catcher.appendAction(1, true);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                        // The advertising id and the "init" tracking event are requested only
                        // after the SDK is marked initialized.
                        getAdvertisingId(Ilovegame.getParent());

                        setTracking("init");

                        try {
                            // The result is serialized to text, parsed again, and serialized once
                            // more. The handler receives a string, not the JSONObject that
                            // Settings was filled from.
                            JSONObject responseData1 = new JSONObject(result.toString());

                            // 1001 is the success code the handler receives on a completed init.
                            sendSuccess(1001, responseData1.toString(), responsehandler);

                        } catch (JSONException e) {
                            e.printStackTrace();

                            sendCritical(-999, ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_check_network_status), responsehandler);
                        }

                    } catch (JSONException e) {
                        // -1 with the init-failed message covers every required-field or shape
                        // error above. The same code is sent when the request itself fails.
                        e.printStackTrace();
                        sendCritical(-1, ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_init_failed_sdk), responsehandler);
                    }

                    // This sits outside the try, so in debug mode the toast shows even after a
                    // parse failure has already reported -1.
                    if (Settings.isDebugMode()) {
                        StringBuilder str = new StringBuilder();
                        str.append("AppLanguage : ").append(Settings.get_appLanguage()).append("\n");
                        str.append("DeviceLanguage : ").append(Settings.get_deviceLanguage()).append("\n");
                        str.append("DisplaySize : ").append(Settings.get_deviceDisplaySize()).append("\n");
                        str.append("Available Internal : ").append(Settings.get_internalStoreageSize()).append("\n");
                        str.append("Available External : ").append(Settings.get_externalStoreageSize()).append("\n");
                        str.append("Available Ram : ").append(Settings.get_availableRamSize());

                        Toast.makeText(mainActivity.getApplicationContext(), str.toString(), Toast.LENGTH_LONG).show();
                    }

                    // This log runs after every response, whether parsing succeeded or failed.
                    // Settings that were never set appear with whatever values they held before.
                    logDebug("Language : " + Settings.get_appLanguage()
                            + "\nDeviceLanguage : " + Settings.get_deviceLanguage()
                            + "\nCountry : " + Settings.get_deviceCountry()
                            + "\nDisplaySize : " + Settings.get_deviceDisplaySize()
                            + "\nCarrier : " + Settings.get_deviceNetworkCarrier()
                            + "\nEmail : " + Settings.get_email()
                            + "\nInstallStore : " + Settings.get_installStore()
                            + "\nisEmul : " + Settings.get_isEmul()
                            + "\nisRooted : " + Settings.get_isRooting()
                            + "\nNetworkType : " + Settings.get_deviceNetworkType()
                            + "\nTotal Ram : " + Settings.get_totalRamSize()
                            + "\nAvailable Ram : " + Settings.get_availableRamSize()
                            + "\nAvailable Internal : " + Settings.get_internalStoreageSize()
                            + "\nAvailable External : " + Settings.get_externalStoreageSize()
                            + "\nDeviceType : " + Settings.get_deviceType()
                            + "\nMCC : " + Settings.get_mcc()
                            + "\nMNC : " + Settings.get_mnc()
                            + "\nUTC_OFFSET : " + Settings.get_utcOffset()
                    );
                }

                @Override
                public void onFailure(int statusCode, JSONObject result) {
                    // A failed request leaves Settings and the init flag untouched, so a later
                    // initProc call tries the request again.
                    sendCritical(-1, ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_init_failed_sdk), responsehandler);
                }
            });
        }
    }

	
	private void initManager() {
		logDebug("ILoveGameSDK_Debug", "initManager");
		// Login type 9 clears the stored login and group type and leaves the login invalid.
		if(Settings.get_logintype() == LOGINTYPE.GUEST) {
			is_loginvalid = false;
			ILoveShared.removeWithKey(mainActivity, "IloveGameSDK", "logintype");
			ILoveShared.removeWithKey(mainActivity, "IloveGameSDK", "grouptype");
			
		}
		
		if(Settings.get_logintype() == LOGINTYPE.KAKAO) {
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
		
		if(Settings.get_logintype() == LOGINTYPE.FACEBOOK) {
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
		
		if(Settings.get_logintype() == LOGINTYPE.ILOVE) {
			if(OAuthLogin.getInstance().hasToken()) {
				is_loginvalid = true;
			} else {
				is_loginvalid = false;
			}
		}

		if(Settings.get_logintype() == LOGINTYPE.GOOGLE) {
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
		if(Settings.get_logintype() == LOGINTYPE.BAND) {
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
		if(Settings.get_logintype() == LOGINTYPE.FACEBOOK) {
		if(mFacebookManager != null) {
			mFacebookManager.onStart();
			}
		}
		
		if(Settings.get_logintype() == LOGINTYPE.GOOGLE) {
			if(mGoogleManager != null) {
				mGoogleManager.onStart();
			}
		}
		
		if(Settings.get_logintype() == LOGINTYPE.SIMPLE) {
			if(mLinkingManager != null) {
				mLinkingManager.onStart();
			}
		}
	}

	public void onStop() {
		logDebug("ILoveGameSDK_Debug","onStop");
		if(Settings.get_logintype() == LOGINTYPE.FACEBOOK) {
		if(mFacebookManager != null) {
			mFacebookManager.onStop();
			}
		}
		
		if(Settings.get_logintype() == LOGINTYPE.GOOGLE) {
			if(mGoogleManager != null) {
				mGoogleManager.onStop();
			}
		}
		
		if(Settings.get_logintype() == LOGINTYPE.SIMPLE) {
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
		if (requestCode == ILovemoa.RC_IMAGECHOOSER || requestCode == ILovemoa.RC_CONTACTPICKER) {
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
			if(Settings.get_logintype() == LOGINTYPE.FACEBOOK) {
				// Relies on initManager having created the Facebook manager for this login type.
				// Band depends on it the same way.
				mFacebookManager.onActivityResult(getParent(), requestCode, resultCode, data);
			}

			if(Settings.get_logintype() == LOGINTYPE.GOOGLE) {
				mGoogleManager.onActivityResult(requestCode, resultCode, data);
			}

			if(Settings.get_logintype() == LOGINTYPE.BAND) {
				mBandManager.onActivityResult(requestCode,resultCode, data);
			}

			if(Settings.get_logintype() == LOGINTYPE.SIMPLE) {
				if(ILoveLinkingActivity.getGoogleManager() != null) {
					ILoveLinkingActivity.getGoogleManager().onActivityResult(requestCode, resultCode, data);
				}
				if(mLinkingManager != null) {
					mLinkingManager.onActivityResult(requestCode, resultCode, data);
				}
			}

			// Kakao results are forwarded only while not logged in, and this branch returns false
			// instead of true.
			if(Settings.get_logintype() == LOGINTYPE.KAKAO && !Settings.get_islogin()) {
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
				// is then reset to false, so later registrations use getPushStatus(PUSHTYPE.NIGHT).
				// The NIGHT entry of m_bPushstate is kept in step.
				if( ILoveShared.getBoolean(getParent(), "iloveloginv2", "pushnightdisable") == true ) {
					logDebug("night push off");
					night = false;
					m_bPushstate[PUSHTYPE.NIGHT] = false;
					ILoveShared.putObject(getParent(), "iloveloginv2", "pushnightdisable", false);
				} else {
					night = getPushStatus(PUSHTYPE.NIGHT);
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


	public void Update(final Activity activity) {
		logDebug("ILoveGameSDK_Debug", "Update");

		// The prompt appears only when update checking is "Y" and the release version differs from
		// this build's version.
		if (Settings.get_updatecheck().equals("Y") &&
				!Settings.get_releaseversion().equals(Settings.get_version())) {

			try {
				AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
						.setTitle(ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_update_info))
						.setCancelable(false)
						.setMessage("'" + Settings.get_releaseversion() + "' " + ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_update_content))
						.setPositiveButton(ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_common_confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {

										openAppStore(Settings.get_store(),
												Settings.get_store_id());

										// Both buttons end the process, so the app cannot continue
										// on a mismatched version.
										if (activity != null)
											activity.finish();
										System.exit(0);
									}
								})
						.setNegativeButton(ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_common_cancel),
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog,
											int which) {
										if (activity != null)
											activity.finish();
										System.exit(0);
									}
								});
				dialog.create().show();
			} catch (Exception e) {
				openAppStore(Settings.get_store(), Settings.get_store_id());
				if (activity != null)
					activity.finish();
				System.exit(0);
			}
		}
	}

	private String getPackageItemShowURL(JSONObject _jsonPlayerInfo)
	{
		logDebug("ILoveGameSDK_Debug", "getPackageItemShowURL");
		String strResultURL = null;
		
		String strPackageItem = Settings.get_packageItemList();

		if(!TextUtils.isEmpty(strPackageItem))
		{
			JSONObject jsonPackageItemList = null;
			try {
				jsonPackageItemList = new JSONObject(strPackageItem);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// An unparsable list, or one without "packageslist", gives null, the same as no
			// matching item.
			if(jsonPackageItemList == null)
				return null;
			JSONArray jsonArrPackageItemList = jsonPackageItemList.optJSONArray("packageslist");
			if(jsonArrPackageItemList == null)
				return null;
			
			int nCount = 0;
			
			JSONObject jsonSelectedItem = null;

			for(nCount = 0; nCount < jsonArrPackageItemList.length(); nCount++)
			{
				JSONObject jsonItem = jsonArrPackageItemList.optJSONObject(nCount);
				if(jsonItem != null)
				{
					String strType = jsonItem.optString("type");
					String strValue = jsonItem.optString("value");
					
					// Only "level" entries are matched. They are compared as strings against the
					// player's level, and the first match wins.
					if(strType.equals("level"))
					{
						String strPlayerLevel = _jsonPlayerInfo.optString("level");
						
						
						if(strValue.equals(strPlayerLevel))
						{
							jsonSelectedItem = jsonItem;
							break;
						}
					}
				}
			}
			
			if(jsonSelectedItem == null)
			{
				Log.d("ILoveGameSDK", "Package item not exist.");
			}
			else
			{
				long currentTime = System.currentTimeMillis()/1000;
				// Times are compared in whole seconds. For example, start 1000 and end 2000 show
				// the item at any current time from 1000 to 2000, with both ends included. If
				// either bound fails to parse, it stays 0, and with both at 0 no URL is returned.
				long startTime = 0;
				long endTime = 0;
				
				try {
					startTime = Long.parseLong(jsonSelectedItem.getString("start"));
					endTime = Long.parseLong(jsonSelectedItem.getString("end"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				Log.d("ILoveGameSDK", "CurrentTime = " + currentTime);
				Log.d("ILoveGameSDK", "StartTime = " + startTime);
				Log.d("ILoveGameSDK", "EndTime = " + endTime);

				if(currentTime >= startTime && currentTime <= endTime)
				{
					strResultURL = jsonSelectedItem.optString("url");
				}
				
				
			}
		}
		return strResultURL;
	}
	
	@SuppressLint("NewApi")
	private void openPackageItemPurchase(JSONObject _jsonPlayerInfo)
	{
		logDebug("ILoveGameSDK_Debug", "openPackageItemPurchase");
		try {
			// getInt throws if "level" is missing or not numeric, and the catch then makes the
			// whole call do nothing.
			int level = _jsonPlayerInfo.getInt("level");
			
			if(level != nPrevLevel)
			{
				// The level is recorded before the URL lookup, so a level with no package item is
				// not looked up again until the level changes.
				nPrevLevel = level;
				
				String strPackageURL = getPackageItemShowURL(_jsonPlayerInfo);
				Log.d("ILoveGameSDK", "URL = "+strPackageURL);
				if(strPackageURL != null)
				{
					Display display = getParent().getWindowManager().getDefaultDisplay();
					
					int nWindowWidth = 0;
					int nWindowHeight = 0;

					// Display.getSize exists only from HONEYCOMB_MR2, so older versions use the
					// older width and height getters.
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2)
					{
						nWindowWidth  = display.getWidth();
						nWindowHeight = display.getHeight();
					} else {
						Point size = new Point();
						display.getSize(size);
						nWindowWidth  = size.x;
				        nWindowHeight = size.y;
					}
					PackageItemPurchaseDialog.setURL(strPackageURL);
					PackageItemPurchaseDialog dialog = new PackageItemPurchaseDialog( getParent() );
					
					// The dialog is 100 px smaller than the display on each axis. For example,
					// 1080x1920 gives 980x1820.
					dialog.getWindow().getAttributes().width = nWindowWidth-100;
					dialog.getWindow().getAttributes().height = nWindowHeight-100;
					// The dialog is shown only after its content finishes loading, not here.
					dialog.setLoadingCompleteListner(new PackageItemPurchaseDialog.LoadingCompleteListner() {

						@Override
						public void onComplete(PackageItemPurchaseDialog dialog) {
							dialog.show();
						}
					});
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public boolean openIntro() {

		boolean result = true;
		logDebug("ILoveGameSDK_Debug", "openIntro");

		if ( !isIntro() ) {
			result = false;
		} else {

			setTracking("Open Intro");
			openingWebView( mainActivity, 1 );
		}

		return result;
	}

	private void openCrossPromotion()
	{

		// The class is checked by reflection first, so builds without the TNK library return here
		// instead of failing at the TnkSession calls.
		try {
			Class.forName("com.tnkfactory.ad.TnkSession");
		} catch (Exception e) {
			logDebug( "there is no tnk library" );
			return;
		}

		if(Settings.get_tnkad().equals("Y") && mainActivity != null)
		{

			// Parsing the cross-promotion config and showing the ad both happen on the UI thread.
			mainActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						JSONObject tnkCrossInfo = new JSONObject(Settings.get_tnk_cross());
						String strLogicID = tnkCrossInfo.optString("logic_id");

						// An empty logic_id shows no ad.
						if(!TextUtils.isEmpty(strLogicID))
						{
							logDebug("ILoveGameSDK_Debug", "TNK - Open Cross Promotion");
							TnkSession.prepareInterstitialAd(mainActivity, strLogicID);
							TnkSession.showInterstitialAd(mainActivity);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Deprecated
	public static void setDisIntro( boolean disIntro )
	{
		logDebug("ILoveGameSDK_Debug", "setDisIntro - disIntro : " + disIntro);

		// The flag is static, so it applies to every instance.
		is_disintro = disIntro;
	}

	private void openingWebView( Activity _activity, int nType)
	{
		String webViewMode = Settings.getWebviewConfig().optString("type");

		// Dialog mode is used only when the config type is exactly "dialog". Any other value,
		// including none, opens the full web view.
		if(!TextUtils.isEmpty(webViewMode) && webViewMode.equals("dialog"))
			showWebViewDialog(_activity, nType);
		else
			showWebView(_activity, nType);
	}

	private void openingCustomWebView( Activity _activity, int nType, int nCustomType)
	{
		String webViewMode = Settings.getWebviewConfig().optString("type");

		if(!TextUtils.isEmpty(webViewMode) && webViewMode.equals("dialog"))
			showCustomWebViewDialog(_activity, nType, nCustomType);
		else
			showCustomWebView(_activity, nType, nCustomType);
	}

	private void openingCustomURLWebView( Activity _activity, int nType, String strURL)
	{
		String webViewMode = Settings.getWebviewConfig().optString("type");

		if(!TextUtils.isEmpty(webViewMode) && webViewMode.equals("dialog"))
			showCustomUrlWebViewDialog(_activity, nType, strURL);
		else
			showCustomUrlWebView(_activity, nType, strURL);
	}


	public void openAgreement() {
		logDebug("ILoveGameSDK_Debug", "openAgreement");

		openingWebView(mainActivity, 7);
	}

	public void openTerms() {
		openRule();
	}

	public void openRule() {
		logDebug("ILoveGameSDK_Debug", "openRule");

		openingWebView(mainActivity, 2);
	}

	public void openPrivacy() {
		logDebug("ILoveGameSDK_Debug", "openPrivacy");

		openingWebView(mainActivity, 11);
	}

	public void openHomePage() {
		logDebug("ILoveGameSDK_Debug", "openHomePage");

		setTracking("Open Homepage");

		String mode = Settings.getWebviewConfig().optString("community");

		if (!TextUtils.isEmpty(mode))
		{
			logDebug("mode = " + mode);
			// In "cafe" mode, the web view is the fallback when the cafe object is absent or
			// openCafe returns false.
			if (mode.equals("cafe"))
			{
				if(mNaverCafe != null)
				{
					if(!mNaverCafe.openCafe("id"))
						openingWebView(mainActivity, 3);
				}
				else
					openingWebView(mainActivity, 3);
			}
			else if(mode.equals("external"))
			{
				// Opening the homepage in an external app can throw, for example when no app
				// handles the URI. The in-app web view is then used instead.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(Settings.get_homepagesite()));
					getParent().startActivity(intent);
				} catch (Exception e)
				{
					e.printStackTrace();
					openingWebView( mainActivity, 3 );
				}
			}
			else
			{
				openingWebView( mainActivity, 3 );
			}
		}
		else
			openingWebView( mainActivity, 3 );
	}

	@Deprecated
	public void openTicket(ILoveResponseHandler responsehandler) {
		logDebug("ILoveGameSDK_Debug", "openTicket");

		setTracking("Open Ticket");

		openingWebView(mainActivity, 6);
	}

	public boolean openDeep( final ILovemoa.MenuId eId )
	{
		boolean result = true;

		logDebug("ILoveGameSDK_Debug", "openDeep - id : " + eId.getId() );

		if (!IsConnect()) {
			Toast.makeText( getParent(), ILoveCommonUtil.getStringByRes( mainActivity, R.string.ilove_msg_check_network_status ), Toast.LENGTH_LONG).show();

			if(webviewExitListener != null)
			{
				webviewExitListener.onExit();
			}
			result = false;
		}
		else {

			// The index is reset on every call, so an id with no matching entry opens the first
			// entry.
			deepIndex = "0";

			final int menuid = eId.getId();

			JSONArray arr = (JSONArray) Settings.getMenusEvent().opt("list");

			if ( arr != null ) {
				JSONObject json = null;

				for ( int i = 0; i < arr.length(); i ++ ) {
					json = ( JSONObject ) arr.opt( i );
					// The scan stops at the first null or empty entry. Entries after it are never
					// matched.
					if ( json == null || json.length() == 0 )
						break;

					try {
						if ( menuid == Integer.parseInt( json.optString( "id" ) ) ) {
							deepIndex = i + "";
							logDebug( "found - " + deepIndex );
							break;
						}
					} catch ( NumberFormatException e ) {
						e.printStackTrace();
					}
				}
			}

			// If the SDK is not initialised, the menu opens only after startup succeeds. The
			// method still returns true before that outcome is known.
			if ( !Settings.is_sdkinit() ) {
				startup( new ILoveResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject result) {
						openILovemoaWithIndex( Settings.getMenusEvent().toString(), deepIndex, "deepEvent" );
					}

					@Override
					public void onFailure(int statusCode, JSONObject result) {

						Toast.makeText( Ilovegame.getParent(), ILoveCommonUtil.getStringByRes( Ilovegame.getParent(), R.string.ilove_msg_init_failed_sdk ), Toast.LENGTH_LONG).show();

						if(webviewExitListener != null)
						{
							webviewExitListener.onExit();
						}

					}
				});
			}
			else
				openILovemoaWithIndex( Settings.getMenusEvent().toString(), deepIndex, "deepEvent" );
		}

		return result;
	}

	public boolean openDeep() {
		boolean result = false;
		logDebug("ILoveGameSDK_Debug", "openDeep");


		if (!IsConnect()) {
			Toast.makeText( getParent(), ILoveCommonUtil.getStringByRes( mainActivity, R.string.ilove_msg_check_network_status ), Toast.LENGTH_LONG).show();

			if(webviewExitListener != null)
			{
				webviewExitListener.onExit();
			}
		}
		else {
			if (!Settings.is_sdkinit()) {
				startup(new ILoveResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject result) {
						openILovemoa(Settings.getMenusEvent(), "deepEvent", 0);
					}

					@Override
					public void onFailure(int statusCode, JSONObject result) {

						Toast.makeText(getParent(), ILoveCommonUtil.getStringByRes(getParent(), R.string.ilove_msg_init_failed_sdk), Toast.LENGTH_LONG).show();

						if (webviewExitListener != null) {
							webviewExitListener.onExit();
						}
					}
				});
				// True here means only that startup was started, not that the menu was shown.
				result = true;

			} else {
				openILovemoa(Settings.getMenusEvent(), "deepEvent", 0);
				result = true;
			}
		}

		return result;
	}

	public boolean openEvent() {
		logDebug("ILoveGameSDK_Debug", "openEvent");


		setTracking("Open Event");

		openingWebView( mainActivity, 5 );

		return true;
	}

	public void openHelp() {
		logDebug("ILoveGameSDK_Debug", "openHelp");

		setTracking("Open Help");


		if (!IsConnect()) {
			Toast.makeText( getParent(), ILoveCommonUtil.getStringByRes( mainActivity, R.string.ilove_msg_check_network_status ), Toast.LENGTH_LONG).show();

			if(webviewExitListener != null)
				webviewExitListener.onExit();
		}
		else {
			if (!Settings.is_sdkinit()) {
				startup(new ILoveResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject result) {
						openILovemoa( Settings.getMenusHelp(), "deepHelp", 4 );
					}

					@Override
					public void onFailure(int statusCode, JSONObject result) {

						Toast.makeText( getParent(), ILoveCommonUtil.getStringByRes( getParent(), R.string.ilove_msg_init_failed_sdk ), Toast.LENGTH_LONG).show();

						if(webviewExitListener != null)
						{
							webviewExitListener.onExit();
						}

					}
				});

			}
			else
				openILovemoa( Settings.getMenusHelp(), "deepHelp", 4 );
		}
	}

	public boolean openHelp( final ILovemoa.HelpMenuId eId )
	{
		boolean result = true;

		logDebug("ILoveGameSDK_Debug", "openHelp");

		setTracking("Open Help");


		if (!IsConnect()) {
			Toast.makeText(getParent(), ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_check_network_status), Toast.LENGTH_LONG).show();

			if(webviewExitListener != null)
				webviewExitListener.onExit();

			result = false;
		}
		else {
			// helpIndex is reset to the first page, which opens when no entry matches.
			final int helpMenuid = eId.getId();
			helpIndex = "0";

			JSONArray arr = (JSONArray) Settings.getMenusHelp().opt("list");

			if (arr != null) {
				JSONObject json = null;

				for ( int i = 0; i < arr.length(); i ++ ) {

					json = ( JSONObject ) arr.opt( i );
					if ( json == null || json.length() == 0 )
						break;

					try {
						if ( helpMenuid == Integer.parseInt( json.optString( "id" ) ) ) {

							helpIndex = "" + i;
							logDebug( "found - " + helpIndex );
							break;
						}
					} catch ( NumberFormatException e ) {
						e.printStackTrace();
					}
				}
			}

			if ( !Settings.is_sdkinit() ) {
				startup(new ILoveResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject result) {

						openILovemoaWithIndex(Settings.getMenusHelp().toString(), helpIndex, "deepHelp");
					}

					@Override
					public void onFailure(int statusCode, JSONObject result) {

						Toast.makeText(getParent(), ILoveCommonUtil.getStringByRes(getParent(), R.string.ilove_msg_init_failed_sdk), Toast.LENGTH_LONG).show();

						if (webviewExitListener != null) {
							webviewExitListener.onExit();
						}
					}
				});

			} else {

				openILovemoaWithIndex(Settings.getMenusHelp().toString(), helpIndex, "deepHelp");
			}
		}

		return result;
	}

	public boolean openILovemoaWithIndex(String data, String defaultIndex, String tag, boolean isCloseDirectly) {

		boolean result = false;

		// Nothing is shown while the parent activity is finishing.
		if ( (getParent() != null && getParent().isFinishing())
				)
			return result;

		try {
			JSONObject obj = new JSONObject( data );

			// The data must already contain "defaultIndex". Its value is then replaced with the
			// requested index.
			if ( obj.length() < 0 || !obj.has( "defaultIndex" ) )
				return result;

			obj.put( "defaultIndex", defaultIndex );

			mIloveEventMoa = new ILovemoa( getParent(), obj );
			mIloveEventMoa.setTag( tag );
			mIloveEventMoa.setCloseDirectly(isCloseDirectly);
			mIloveEventMoa.setExitListener(webviewExitListener);
			mIloveEventMoa.setApi(this);
			mIloveEventMoa.setCanceledOnTouchOutside( false);
			// Cancelling the dialog also notifies the exit listener, so callers see one exit event
			// however it closes.
			mIloveEventMoa.setOnCancelListener( new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {

					if(webviewExitListener != null)
					{
						webviewExitListener.onExit();
					}
				}
			} );

			mIloveEventMoa.show();

			// Returns true only when the dialog was shown. A JSON parse error leaves it false.
			result = true;
		} catch ( JSONException e ) {
			e.printStackTrace();
		}

		return result;
	}

	public boolean openILovemoaWithIndex(String data, String defaultIndex, String tag) {
		return openILovemoaWithIndex(data, defaultIndex, tag, false);
	}

	private void openILovemoa(JSONObject obj, String tag,
			int webViewType) {
		// A new dialog is not created while one is still showing, so calls made during display are
		// ignored.
		if ((mIloveEventMoa == null || !mIloveEventMoa
				.isShowing())
						) {
			// This proceeds when there is no parent, and skips only when a parent exists and is
			// finishing.
			if ((getParent() == null || !getParent()
					.isFinishing())
							) {


				if (obj.length() > 0) {
					mIloveEventMoa = new ILovemoa(
							getParent(), obj);
					mIloveEventMoa.setTag(tag);
					mIloveEventMoa.setExitListener(webviewExitListener);
					mIloveEventMoa.setApi(this);
					mIloveEventMoa
							.setCanceledOnTouchOutside(false);

					mIloveEventMoa
							.setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(
										DialogInterface dialog) {

									if(webviewExitListener != null)
									{
										webviewExitListener.onExit();
									}
								}
							});
					mIloveEventMoa.show();

				} 

				else if (webViewType != 0)
						{
					openingWebView(mainActivity, webViewType);

				} else {
					Toast.makeText(
							getParent(),
							ILoveCommonUtil.getStringByRes(getParent(),
									R.string.ilove_msg_no_event),
							Toast.LENGTH_SHORT).show();

						if(webviewExitListener != null)
						{
							webviewExitListener.onExit();
						}
				}
					
				}
		}
	}

	void openPush()
	{
		logDebug("ILoveGameSDK_Debug", "openPush");
		
		setTracking("Open Push");
		
		openingWebView( mainActivity, 12 );
	}
	
	public void openCustomWebView( int nType )
	{
		logDebug("ILoveGameSDK_Debug", "openCustomWebView - nType : " + nType);

		openingCustomWebView(mainActivity, 4, nType);
	}

	public void openCustomURLWebView( String _url )
	{
		logDebug("ILoveGameSDK_Debug", "openCustomURLWebView - _url : " + _url);

		// An empty URL is ignored without opening anything.
		if(!TextUtils.isEmpty(_url))
			openingCustomURLWebView(mainActivity, 10, _url);
	}

	private boolean openSurveyURLWebView( String _url )
	{
		boolean result = false;
		logDebug("ILoveGameSDK_Debug", "openSurveyURLWebView - _url : " + _url);

		// The survey opens only when compareSurveyTime allows it. The return value tells whether
		// it was opened.
		if(compareSurveyTime() && !TextUtils.isEmpty(_url))
		{
			openingCustomURLWebView(mainActivity, 8, _url);
			result = true;
		}
		return result;
	}

	@Deprecated
    public void setAgree() {
		logDebug("ILoveGameSDK_Debug", "setAgree");

		// Islogin runs only when startup returns true. Both results are discarded.
		if (startup(null)) Islogin(null);


	}
			// 인트로 동영상 사용/미사용 여부 기본은 사용(로고창)
    
    public void Coupon(final String number,final ILoveResponseHandler responsehandler)
	{
    	logDebug("ILoveGameSDK_Debug", "number : "+number);
    	
    	if(TextUtils.isEmpty(number))
    	{
    		sendCritical(-4, ILoveCommonUtil.getStringByRes(getParent(), R.string.ilove_msg_coupon_empty_msg), responsehandler);
    	}
    	else
    	{
    		m_strCoupon = "";
    		
    		if(TextUtils.isEmpty(Settings.getUseAdbrix())==false && Settings.getUseAdbrix().equals("Y"))
    		{
    			logDebug("ILoveGameSDK_Debug", "check adbrix coupon first!");
    			
    			try 
    			{
    				// adbrix coupon; falls back to own coupon when the class is missing
    				Class.forName( "com.igaworks.coupon.IgawCoupon");
    				IgawCommon.setUserId(mainActivity, Settings.get_username()+"_"+Settings.get_serverid());
    				IgawCoupon.checkCoupon(mainActivity,number, new CouponCallbackListener(){

						@Override
						public void run(Dialog dialog, ValidationResultModel CouponResult) 
						{
							logDebug("ILoveGameSDK_Debug", "showCouponDialog.Result ::: "+CouponResult.getResult());
			    			logDebug("ILoveGameSDK_Debug", "showCouponDialog.Message ::: "+CouponResult.getMessage());
			    			logDebug("ILoveGameSDK_Debug", "showCouponDialog.ItemKey ::: "+CouponResult.getItemKey());
			    			logDebug("ILoveGameSDK_Debug", "showCouponDialog.ItemName ::: "+CouponResult.getItemName());
			    			logDebug("ILoveGameSDK_Debug", "showCouponDialog.Quantity ::: "+CouponResult.getQuantity());
			    			
			    			if(CouponResult.getResult())
			    			{
			    				logDebug("ILoveGameSDK_Debug", "use adbrix coupon success!");
			    				String strItemKey = CouponResult.getItemKey();
			    				httpClient.doCouponLogging(strItemKey,number,Settings.get_serverid(),new ILoveResponseHandler(){
			    					
			    					@Override
			    					public void onSuccess(int statusCode, JSONObject result) {
			    						try {
			    			        		JSONObject responseData = new JSONObject(result.toString());
			    			        		int result_code = responseData.getInt("result");
			    							if(responsehandler!=null)
			    			        			responsehandler.sendSuccessMessage(result_code,responseData);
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
			    						
			    						if (responsehandler != null) 
			    							responsehandler.SendErrorMessage(statusCode, responseData);
			    					}
			    				});
			    			}
			    			else
			    			{
			    				logDebug("ILoveGameSDK_Debug", "check own coupon second!");
			    				m_strCoupon = CouponResult.getMessage();
			    				couponProc(number, Settings.get_serverid(), responsehandler);
			    			}
						}
					});
				}
				catch( Exception e ) 
				{
					logDebug("ILoveGameSDK_Debug", "exception occurs!! forward own coupon.");
					e.printStackTrace();
					couponProc(number, Settings.get_serverid(), responsehandler);
				}
    		}
    		else
    		{
    			logDebug("ILoveGameSDK_Debug", "only own coupon!");
    			couponProc(number, Settings.get_serverid(), responsehandler);
    		}
    	}
	}
    
    private void couponProc(String number, String serverid, final ILoveResponseHandler responsehandler)
    {
    	httpClient.doCoupon(number, serverid, new ILoveResponseHandler(){

			@Override
			public void onSuccess(int statusCode, JSONObject result) {
				logDebug("onSuccess:" + result.toString());
				
				try {
	        		JSONObject responseData = new JSONObject(result.toString());
	        		int result_code = responseData.getInt("result");
	        		if (result_code != 1000)
	        		{
	        			if(responsehandler!=null)
	        				responsehandler.SendErrorMessage(result_code, responseData);
					}
	        		else
	        		{
	        			if(responsehandler!=null)
	        				responsehandler.sendSuccessMessage(result_code,responseData);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					sendCritical(-999, ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_check_network_status), responsehandler);
				} 
			}

			@Override
			public void onFailure(int statusCode, JSONObject result) {
				JSONObject responseData = null;
				
				try 
				{
					responseData = new JSONObject(result.toString());
					
					if(TextUtils.isEmpty(m_strCoupon)==false)
					{
						responseData.put("error", m_strCoupon);
					}
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
				
				if (responsehandler != null) 
					responsehandler.SendErrorMessage(statusCode, responseData);
			}
    		
    	});
    }
    
    
    
    private boolean Islogin(ILoveResponseHandler responsehandler)
    {
    	logDebug("ILoveGameSDK_Debug", "Islogin");
    	
    	boolean ret_value = false;
    	if (Settings.get_islogin()==true)
		{
    		ret_value = true;
		}
    	else
    	{
    		int tmp_err_code = -1;
        	
        	JSONObject tmp_error = new JSONObject();
    		
    		try {
    			tmp_error.put("result", tmp_err_code);
    			tmp_error.put("error", "Please login.");
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
	  		
    		if(responsehandler !=null)
    			responsehandler.SendErrorMessage(tmp_err_code, tmp_error);
			
    		ret_value = false;
    	}
		
    	return ret_value;
    }
    
    @Deprecated
    public void bind(ILoveResponseHandler responsehandler)
    {
    	logDebug("ILoveGameSDK_Debug", "bind");
    	
    	if ((get_logintype() == LOGINTYPE.GUEST) && (g_lastlogintype == LOGINTYPE.FACEBOOK)) 
    	{
    		is_Binding = true;
    		Login(responsehandler);
    	} 
    	else 
    	{
    		sendCritical(-1, "not supported", responsehandler);
    	}
    }    

    public String get_privatekey()
    {
    	return getPrivateKey();
    }
    
    public String getPrivateKey()
    {
    	logDebug("ILoveGameSDK_Debug", "getPrivateKey");
    	String result = "";
    	
    	if (Settings.get_islogin()==true)
		{
    		result = Settings.get_private_key();  
		}
    	else
    	{
    		result = "";
    	}
    	
		return result;
    }
    
    public String getCdnAddress()
    {
    	logDebug("getCdnAddress = "+Settings.getCdn());
    	return Settings.getCdn();
    }

    private void localUser(final Object responsehandler) 
    {
		logDebug("ILoveGameSDK_Debug", "localUser");
		
		if (Settings.get_logintype() == LOGINTYPE.GUEST) 
    	{
			Settings.set_username("guest" + OpenUDID_manager.getOpenUDID());
			LoginProc(Settings.get_username(),"no password","","guest","","","",false,responsehandler);
    	}

        if (Settings.get_logintype() == LOGINTYPE.KAKAO) 
        {
          if(KakaoManager.isUseKakaoVer2()==KakaoManager.KAKAO_VERSION.V2)
          {
        	  //Kakao Ver2.0
        	  
        	  mKakaoManager.localUser(new KakaoManager.KakaoLacalUserListener(){

				@Override
				public void onSuccess(UserProfile result) 
				{
					logDebug("Kakao userprofile = "+result.toString());
					String strUserId = String.valueOf(result.getId());
					String strNickName = result.getNickname() == null ? "" : result.getNickname();
					String strProfileImagePath = result.getThumbnailImagePath() == null ? "" : result.getThumbnailImagePath();
					String strUUId = result.getUUID();
					
		    		String KA_HEADER = SystemInfo.getKAHeader();
		    		
		    		// Set Kakao Acceess Token
		    		 com.kakao.auth.Session mSession = com.kakao.auth.Session.getCurrentSession();
			         //Kakao Token 최신으로 유지 하기  
		    		httpClient.setKakaoAccessToken(mSession.getAccessToken());
		    		httpClient.setKakaoKAHeader(KA_HEADER);
		    		
		    		// 카카오 메시지 차단여부 받아오기 
		    		String msg_block = result.getProperties().get("msg_blocked");
		    		if(msg_block!=null && msg_block.equals("true"))
		    		{
		    			Settings.set_messageblocked(true);
		    		}
		    		else
		    			Settings.set_messageblocked(false);
	    			
		    		logDebug("Kakao UserID = "+strUserId);
		    		logDebug("Kakao NickName = "+strNickName);
		    		logDebug("Kakako ProfileImagePath = "+strProfileImagePath);
		    		logDebug("Kakako UUID = "+strUUId);
					
					mKakaoManager.requestProfile(new KakaoManager.KakaoRequestProfileListener(){

						@Override
						public void onSuccess(KakaoTalkProfile result) 
						{
							String strNewThumbnail = result.getThumbnailUrl();
							String strNewNickName = result.getNickName();
							
							LoginProc(strUserId,"no password","",strNewNickName,"",strNewThumbnail,strUUId,Settings.is_messageblocked(),responsehandler);
						}

						@Override
						public void onSessionClosed(ErrorResult errorResult) {
							sendCritical(-1, errorResult.getErrorMessage(), responsehandler);
							
							return;
						}

						@Override
						public void onNotSignedUp() {
							mKakaoManager.singedUp(new KakaoManager.KakaoSignedUpListener(){

			    				
			    				@Override
								public void onSuccess(Long result) 
									{
										localUser(responsehandler);
									}

								@Override
								public void onSessionClosed(ErrorResult errorResult) {
									sendCritical(-1, errorResult.getErrorMessage(), responsehandler);
									
									return;
								}

								@Override
								public void onNotSignedUp() {
									sendCritical(-1, "onNotSignedUp", responsehandler);
									return;
								}
							});
						}

						@Override
						public void onNotKakaoTalkUser() 
						{
							// 카카오톡 없는 유저일경우 그냥 기본정보로 로그인처리
							LoginProc(strUserId,"no password","",strNickName,"",strProfileImagePath,strUUId,Settings.is_messageblocked(),responsehandler);
						}
					});
				}

				@Override
				public void onSessionClosed(ErrorResult errorResult) 
				{
					sendCritical(-1, errorResult.getErrorMessage(), responsehandler);
					
					return;
				}

				@Override
				public void onNotSignedUp() 
				{
					mKakaoManager.singedUp(new KakaoManager.KakaoSignedUpListener(){
	    				
	    				@Override
						public void onSuccess(Long result) 
							{
								localUser(responsehandler);
							}

						@Override
						public void onSessionClosed(ErrorResult errorResult) {
							sendCritical(-1, errorResult.getErrorMessage(), responsehandler);
							
							return;
						}

						@Override
						public void onNotSignedUp() {
							sendCritical(-1, "onNotSignedUp", responsehandler);
							return;
						}
					});
				}
			  });
          }
          else if(KakaoManager.isUseKakaoVer2()==KakaoManager.KAKAO_VERSION.V1)
          {
        	  //Kakao Ver1.0
              kakao.localUser(new KakaoResponseHandler(getApplicationContext()) 
                  {
          	        public void onComplete(int httpStatus, int kakaoStatus, JSONObject result) 
          	        {
          	          String userId = result.optString("user_id");
          	          String nickname = result.optString("nickname");
          	          String profileImageUrl = result.optString("profile_image_url");
          	          String hashedtoken = result.optString("hashed_talk_user_id");
          	          boolean message_blocked = result.optBoolean("message_blocked");
          	          
          	          LoginProc(userId,"no password","",nickname,"",profileImageUrl,hashedtoken,message_blocked,responsehandler);
          	        }
			        
          	        public void onError(int httpStatus, int kakaoStatus, JSONObject result)
          	        {
          	        	try 
          	        	{
          	        		String tmpstr = result.getString("message");
          	        		sendCritical(-1,tmpstr,responsehandler);
          	        	} 
          	        	catch(JSONException e1) 
          	        	{
          	        		e1.printStackTrace();
          	        	}
          	  		} 
                  });
          }
        }    
        if (Settings.get_logintype() == LOGINTYPE.ILOVE) 
        {
        	OAuthLogin.getInstance().localUser(new RequestResultListener(){

				@Override
				public void onSuccess(int _code, String _message) {
		        	try 
		        	{
		        		JSONObject json = new JSONObject(_message);
		        		String strUserName = "";
		        		String strNickName = "";
		        		String strEmail = "";
		        		
		        		if(json.has("username"))
		        			strUserName = json.getString("username");
		        		if(json.has("nickname"))
		        			strNickName = json.getString("nickname");
		        		if(json.has("email"))
		        			strEmail = json.getString("email");
		        		
		        		LoginProc(strUserName,"no password",strEmail,strNickName,"","","",false,responsehandler);
					} 
		        	catch (JSONException e) 
		        	{
		        		e.printStackTrace();
		        	}
				}

				@Override
				public void onError(int _code, String _message) 
				{
					sendCritical(-1, _message, responsehandler);
				}
        		
        	});
        }
        if (Settings.get_logintype() == LOGINTYPE.FACEBOOK) 
        {
        	//Facebook
        	  		mFacebookManager.localUser(new FacebookManager.FacebookLocalUserListener(){

				@Override
				public void onSuccess(int _code, GraphUser me) 
				{
					JSONObject json = me.getInnerJSONObject();
					if (json != null) 
					{
						try 
						{
							String info = "getId : " + me.getId() + ", getName : " +
							me.getName() + ", getLink : " + me.getLink();
							logDebug("FB localUser = "+info);
								String ProfileImageURL = mFacebookManager.getProfileImageUrl(me.getId());
								
								String facebook_id = me.getId();
								
								String facebook_nickname = me.getName();
								
				        		if (is_Binding ==false)  
				        		{
				        			LoginProc(me.getId(),"no password","",me.getName(),"",ProfileImageURL,"",false,responsehandler);
				        		}
						} 
						catch (NullPointerException e) 
						{
							sendCritical(-1, "Data error", responsehandler);
						}
					}
				}

				@Override
				public void onError(FacebookResultMessage _message) 
				{
					sendCritical(_message.getCode(), _message.getMessage(), responsehandler);
				}
    			  
    		  });
        }
        
        if (Settings.get_logintype() == LOGINTYPE.GOOGLE) 
        {
        	if (Settings.get_isUseGooglePlayService()) 
        	{
				// google play game service
        		Player player = mGoogleManager.googlePlayGameLocalUser();
				
				if (player == null) 
				{
					Logout(null);
					
					sendCritical(-1, ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_google_info_error), responsehandler);
					return;
				}
				
				LoginProc(player.getPlayerId(), "no password", "", player.getDisplayName(), "", "", "", false, responsehandler);
    		} 
        	else 
        	{
        		// google plus
                Person person = mGoogleManager.localUser();

                if (person == null) 
                {
                	Logout(null);
                	sendCritical(-1, ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_google_info_error), responsehandler);
    				return;
                }

                LoginProc(person.getId(), "no password", "", person.getDisplayName(), "", person.getImage().getUrl(), "", false, responsehandler);
    		}
        }
        
        if (Settings.get_logintype() == LOGINTYPE.SIMPLE) 
        {
        	String username = Settings.get_simpleId();
        	String password = Settings.get_simplePassword();
        	if(TextUtils.isEmpty(username)||TextUtils.isEmpty(password))
        	{
        		sendCritical(-1, ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_not_enoughdata), responsehandler);
        		return;
        	}
        	
        	LoginProc(username,password,"","","","","",false,responsehandler);
        }
        
        if (Settings.get_logintype() == LOGINTYPE.BAND) 
        {
        	mBandManager.localUser(new BandSDKManager.BandLocalUserListener(){

				@Override
				public void onSuccess(Profile _profile) 
				{
					String strUserId = _profile.getUserKey();
					String strUserNickName = _profile.getUserName();
					String strUserProfile = _profile.getProfileImageUrl();
					
					LoginProc(strUserId,"no password","",strUserNickName,"",strUserProfile,"",false,responsehandler);
				}

				@Override
				public void onError(BandResultMessage message) 
				{
					sendCritical(message.getCode(), message.getMessage(), responsehandler);
				}
        		
        	});
        }
    }

	@Deprecated
	public boolean isValidIntro()
	{
		logDebug("ILoveGameSDK_Debug", "isValidIntro");
		return is_disintro;
	}
    
    public boolean IsValidLogin()
    {
    	logDebug("ILoveGameSDK_Debug", "IsValidLogin");
    	boolean ret_state = false;
    	
    	if (IsConnect()==false) 
    	{
    		logDebug("ILoveGameSDK_Debug", "IsValidLogin NetworkError = false");
			return false; 
    	}
        
    	if( isMultiToken )
    	{
    		String lastToken = ILoveShared.getString(mainActivity,"IloveGameSDK","lastToken");
        	logDebug("ILoveGameSDK_Debug", "IsValidLogin lastToken = "+lastToken);
        	
    		if( TextUtils.isEmpty(lastToken) || lastToken.contains("SIMPLE") )
    		{
    			is_loginvalid = false;
    			return is_loginvalid;
    		}
    		
    		ret_state = validLogin();
    	}
        else
        {
        	if (startup(null)) 
        	{
        		ret_state = validLogin();
            }
        }  
        
		return ret_state;
    }
    
    private boolean validLogin()
    {
    	logDebug("ILoveGameSDK_Debug", "validLogin");
    	if( ILoveShared.getInteger(mainActivity, "IloveGameSDK", "logintype", 0)==LOGINTYPE.GUEST )
    	{
    		is_loginvalid = false;
        	
        	ILoveShared.removeWithKey(mainActivity, "IloveGameSDK", "logintype");
        	ILoveShared.removeWithKey(mainActivity, "IloveGameSDK", "grouptype");
        	
        	Settings.set_logintype(g_lastlogintype);
        	Settings.set_group_id(g_lastgrouptype);
        	
        	return is_loginvalid;
    	}
    	
    	if (Settings.get_logintype() == LOGINTYPE.GOOGLE) 
    	{
        	if (mGoogleManager == null) 
        	{
        		if(!Settings.get_isUseGooglePlayService())
        		{
        			mGoogleManager = new GoogleManager(getParent(),false);
        		}
        		else
        		{
        			mGoogleManager = new GoogleManager(getParent(),true);
        		}
        	}
        	
			if (mGoogleManager.isOpened()) 
			{				
				is_loginvalid = true;
			} 
			else 
			{
				is_loginvalid = false;				
			}
		}
    	
    	if (Settings.get_logintype() == LOGINTYPE.KAKAO) 
		{
			   if(KakaoManager.isUseKakaoVer2()==KakaoManager.KAKAO_VERSION.V2)	
			   {
				   if(mKakaoManager!=null)
				   {
					   is_loginvalid = mKakaoManager.isVaildLogin();
				   }
			   }
			   else if(KakaoManager.isUseKakaoVer2()==KakaoManager.KAKAO_VERSION.V1)	
			   {
				   if(kakao.hasTokens())
					   is_loginvalid = true;
			   }
		}
    	
    	if (Settings.get_logintype() == LOGINTYPE.SIMPLE) 
		{
			if(!TextUtils.isEmpty(ILoveShared.getString(getParent(), "ilovesimplelogin", "ilovesimpleid")) && !TextUtils.isEmpty(ILoveShared.getString(getParent(), "ilovesimplelogin", "ilovesimplepw")))
			{
				is_loginvalid = true;
			
				set_simpleId(ILoveShared.getString(getParent(), "ilovesimplelogin", "ilovesimpleid"));
				set_simplePassword(ILoveShared.getString(getParent(), "ilovesimplelogin", "ilovesimplepw"));
				
				String linkKey = ILoveShared.getString(getParent(), "ilovesimplelogin", "ilovelinkingkey");
				logDebug("Link Key = "+linkKey);
				
				if(TextUtils.isEmpty(linkKey)==false)
					setLinkKey(linkKey);
				else
					setLinkKey("");
			}
		}
    	
    	//BandSDK
    	if (Settings.get_logintype() == LOGINTYPE.BAND) 
		{
    		if(mBandManager!=null)
    		{
				is_loginvalid = mBandManager.isVaildLogin();			
    		}
		}
    	
    	logDebug("ILoveGameSDK_Debug", "validLogin = "+((is_loginvalid==true) ? "YES" : "NO"));
    	
    	return is_loginvalid;
    }
	void LoginSilently(Activity _activity,int _requestCode) 
	{
		isLoginSilently = true;
		LoginWithUI(_activity, _requestCode);
	}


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
						case LOGINTYPE.KAKAO:
							loginactivity = KakaoLoginActivity.class;
							break;
						case LOGINTYPE.SIMPLE:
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
			if (logintype == LOGINTYPE.GUEST) {
				// A Facebook session left open from type 4 is logged out before the type becomes
				// 9, group 1.
				if (get_logintype() == LOGINTYPE.FACEBOOK) {
					if (mFacebookManager != null)
						mFacebookManager.logout(null, null);
				}
				Settings.set_logintype(LOGINTYPE.GUEST);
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
			case LOGINTYPE.GUEST:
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
			case LOGINTYPE.ILOVE:
				Settings.set_logintype(LOGINTYPE.ILOVE);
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
				"IloveGameSDK", "logintype", 0) == LOGINTYPE.ILOVE) {
			// A stored logintype of 1 takes priority over g_lastlogintype and goes through
			// LoginOther.
			LoginOther(LOGINTYPE.ILOVE, responsehandler);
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
			case LOGINTYPE.ILOVE:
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
			case LOGINTYPE.KAKAO:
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
			case LOGINTYPE.FACEBOOK:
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
								Settings.set_logintype(LOGINTYPE.GUEST);
								Settings.set_group_id(1);
								is_Binding = false;
							}
							sendCritical(message.getCode(), message.getMessage(), responsehandler);
						}
					});
				}
				break;
			case LOGINTYPE.GOOGLE:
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
			case LOGINTYPE.TWITTER:
			case LOGINTYPE.SKYTOUCH:

				break;
			case LOGINTYPE.BAND:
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
			case LOGINTYPE.SIMPLE:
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
				"IloveGameSDK", "logintype", 0) == LOGINTYPE.ILOVE) {
			LoginOther(LOGINTYPE.ILOVE, responsehandler);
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
			case LOGINTYPE.ILOVE:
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
			case LOGINTYPE.KAKAO:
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
			case LOGINTYPE.FACEBOOK:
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
								Settings.set_logintype(LOGINTYPE.GUEST);
								Settings.set_group_id(1);
								is_Binding = false;
							}
							sendCritical(message.getCode(), message.getMessage(), responsehandler);
						}
					});
				}
				break;
			case LOGINTYPE.GOOGLE:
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
			case LOGINTYPE.TWITTER:
			case LOGINTYPE.SKYTOUCH:

				break;
			case LOGINTYPE.BAND:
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
			case LOGINTYPE.SIMPLE:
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



	/**
	 * Login type 2 with messages already blocked fails with -1 and sends no request. Otherwise the
	 * server result is mirrored into the cached friend list.
	 */
	public void setMessageBlock(final boolean enable, final ILoveResponseHandler responsehandler) {
        logDebug("ILoveGameSDK_Debug", "setMessageBlock - enable : " + enable);
		if (Settings.get_logintype() == LOGINTYPE.KAKAO && Settings.is_messageblocked())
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
						m_bPushstate = new boolean[PUSHTYPE.MAX];
						if (userinfo.has("push_status")) {
							JSONObject jsonPush = userinfo.optJSONObject("push_status");
							if (jsonPush != null) {
								m_bPushstate[PUSHTYPE.DEFAULT] = jsonPush.optInt("default", 0) == 1;
								m_bPushstate[PUSHTYPE.NIGHT] = jsonPush.optInt("night", 0) == 1;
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
						if (Settings.get_logintype() == LOGINTYPE.KAKAO || Settings.get_logintype() == LOGINTYPE.FACEBOOK || Settings.get_logintype() == LOGINTYPE.BAND)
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
				case LOGINTYPE.SIMPLE: {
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
				case LOGINTYPE.ILOVE:
					OAuthLogin.getInstance().logout(new RequestResultListener() {
						@Override
						public void onSuccess(int _code, String _message) {
							LogoutProc(responsehandler);
						}

						@Override
						public void onError(int _code, String _message) {
							sendCritical(_code, _message, responsehandler);
						}
					});
					break;
				case LOGINTYPE.KAKAO:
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
				case LOGINTYPE.FACEBOOK:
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
				case LOGINTYPE.GOOGLE:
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
				case LOGINTYPE.BAND:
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
				case LOGINTYPE.GUEST:
                case LOGINTYPE.SIMPLE:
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
		Settings.set_islogin(false);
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
				// has been notified. The logout follows the server's answer: sent together, it
				// could end the session before the unregister arrived.
				LogoutProc(null);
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
					// Failures are delivered through SendErrorMessage, carrying the HTTP-level
					// statusCode.
					responsehandler.SendErrorMessage(statusCode, responseData);
				}
				LogoutProc(null);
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

			// Each branch ends with UnregisterProc (which logs out once the server has answered),
			// but only on the provider's success path. Types 9 and unknown types skip the
			// provider step.
			switch (Settings.get_logintype()) {
				
				case LOGINTYPE.ILOVE: // OAuth login
					OAuthLogin.getInstance().unregister(new RequestResultListener() {
						@Override
						public void onSuccess(int _code, String _message) {
							UnregisterProc(responsehandler);
						}

						@Override
						public void onError(int _code, String _message) {
							sendCritical(_code, _message, responsehandler);
						}
					});
                    break;

				case LOGINTYPE.KAKAO:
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
									}

								});
							}

							@Override
							protected void onError(int httpStatus, int kakaoStatus, JSONObject body) {
								try {
									// If the error body has no "message", the JSONException is
									// caught and the caller gets no callback.
									sendCritical(-1,body.getString("message"), responsehandler);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});	
					}

					break;

         case LOGINTYPE.FACEBOOK:
					// A linked Google account is also unregistered, with no listener, before
					// Facebook logout.
					if (mGoogleManager != null) {
						mGoogleManager.unregister(null);
					}
					mFacebookManager.logout(getParent(), new FacebookManager.FacebookResultListener() {
						@Override
						public void onSuccess(FacebookResultMessage _message) {

							UnregisterProc(responsehandler);
						}

						@Override
						public void onError(FacebookResultMessage _message) {
							sendCritical(_message.getCode(), _message.getMessage(), responsehandler);
						}
					});
					break;
					
				case LOGINTYPE.BAND:
					mBandManager.unRegister(new BandSDKManager.BandCommonListener() {
						@Override
						public void onError(BandResultMessage message) {
							sendCritical(message.getCode(), message.getMessage(), responsehandler);
						}

						@Override
						public void onSuccess() {
							UnregisterProc(responsehandler);
						}
					});
					break;

				case LOGINTYPE.GUEST: 
					UnregisterProc(responsehandler);
					break;

				case LOGINTYPE.SIMPLE: // simple login: 연동정보 삭제
					// Simple-login credentials and linking keys are removed before the server
					// unregister is sent.
					removeSimple();
					UnregisterProc(responsehandler);
					break;
					
				case LOGINTYPE.GOOGLE:
					// The mirror of the Facebook case: a linked Facebook session is logged out before Google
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
						}
					});
					break;
				default:
					UnregisterProc(responsehandler);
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
		// startup gets a null handler, so startup failures here reach no caller, and the result is
		// only logged.
		if (this.startup(null)){
			httpClient.doReferrer(referrer, type,
			new ILoveResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject result) {
					logDebug("referrer success-" + referrer + "," + result.toString());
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
							sendKakaoMessage(username, templateId, new ILoveResponseHandler() {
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
								if (username.equals(obj.get("username")) == true) {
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
					sendHeartProc(username, new ILoveResponseHandler() {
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
								sendKakaoMessage(username, Settings.get_kakao_templateid(), new ILoveResponseHandler() {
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



    /**
     * Returns true once a Kakao send has been dispatched, not when it succeeds; the outcome
     * arrives later through the handler. Returns false after reporting why, when startup, login or
     * the friend lookup fails. Startup is checked before login.
     */
    public boolean sendMessage(final String username, final String templateId, final ILoveResponseHandler responsehandler) {
        logDebug("ILoveGameSDK_Debug", "sendMessage - username : " + username + ", templateId : " + templateId);
        if(false == startup(responsehandler)) {
            return false;
        }

        if(false == Islogin(responsehandler)) {
            return false;
        }

        String userid = "";
        try {
            // Looks up the friend by display name in the cached friend list. The first matching
            // entry wins, so duplicate names always resolve to the earliest one.
            for(int i = 0; i < Settings.get_global_friendlists().length(); i++) {
                JSONObject obj = Settings.get_global_friendlists().getJSONObject(i);
                if(username.equals(obj.getString("username"))) {
                    userid = obj.getString("id");
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // userid stays empty both when no entry matches and when a JSONException stops the scan
        // before a match, so both cases are reported as user not found.
        if(userid.length() <= 0) {
            sendCritical(-1, ILoveCommonUtil.getStringByRes(getParent(), R.string.ilove_msg_user_notfound), responsehandler);
            return false;
        }

        String nickname = Settings.get_nickname();
        String excuteurl = Settings.get_kakao_executeurl();

        // The Kakao API version decides the transport. V2 needs a FriendInfo object from
        // mKakaoFriendList, while V1 sends to the id string directly.
        if (KakaoManager.isUseKakaoVer2() == KakaoManager.KAKAO_VERSION.V2){
            Map<String, String> linkMessageMetaInfo = new HashMap<>();
            // V2 templates take the placeholder with its braces as the key, "${sender_nick}". The
            // V1 branch below uses plain keys such as "sender_nick".
            linkMessageMetaInfo.put("${sender_nick}", nickname);

            FriendInfo sendFriend = null;
            // mKakaoFriendList must already be filled, and must hold the same friends as the
            // cached JSON list. Ids are compared as strings because the cached list stores them as
            // strings, e.g. id 12345 matches "12345".
            for (FriendInfo friendInfo : mKakaoFriendList) {
                if (String.valueOf(friendInfo.getId()).equals(userid)) {
                    sendFriend = friendInfo;
                    break;
                }
            }

            if (sendFriend == null) {
                sendCritical(-1, "친구를 찾을 수 없습니다.", responsehandler);
                return false;
            }

            mKakaoManager.sendGameMessage(new KakaoManager.KakaoSendMessageListener() {
                @Override
                public void onSuccess(Boolean isAllSuccess) {
                    if (isAllSuccess) {
                        sendSuccess(1, "카카오메시지가 정상적으로 발송 되었습니다.", responsehandler);
                    }else {
                        sendCritical(-1, "카카오메시지 발송 실패하였습니다.", responsehandler );
                    }
                }

                @Override
                public void onSessionClosed(ErrorResult errorResult) {
                    sendCritical(-1, errorResult.getErrorMessage(), responsehandler);
                }

                @Override
                public void onNotSignedUp() {
                    sendCritical(-1, "로그인 되지 않았습니다.", responsehandler);
                }

                @Override
                public void onNotKakaoTalkUser() {
                    sendCritical(-1, "카카오톡 유저가 아닙니다.", responsehandler);
                }

                @Override
                public void onFailure(int nErrorCode, String errorMessage) {
                    // Known Kakao error codes are turned into fixed messages with code -1. Any
                    // other code is passed through with Kakao's own code and message.
                    if (nErrorCode == ErrorCode.NOT_SUPPORTED_OS.getErrorCode()) {
                        sendCritical(-1, "지원하지 않는 OS를 사용하는 유저입니다.", responsehandler);
                    }else if(nErrorCode == ErrorCode.MSG_DISABLED.getErrorCode()) {
                        sendCritical(-1, "카카오메시지 수신을 거부한 사용자입니다.", responsehandler);
                    }else if(nErrorCode == ErrorCode.NOT_EXIST_KAKAOTALK_USER_CODE.getErrorCode()) {
                        sendCritical(-1, "카카오톡에 가입되지 않아 메시지 전달이 불가능 합니다.", responsehandler);
                    }else {
                        sendCritical(nErrorCode, errorMessage, responsehandler);
                    }
                }
            }, getParent(), sendFriend, templateId, linkMessageMetaInfo);
        } else if (KakaoManager.isUseKakaoVer2() == KakaoManager.KAKAO_VERSION.V1){
            Map<String, Object> linkMessageMetaInfo = new HashMap<>();
            linkMessageMetaInfo.put("message", "");
            linkMessageMetaInfo.put("sender_nick", nickname);
            linkMessageMetaInfo.put("executeurl", excuteurl);
            kakao.sendLinkMessage(getParent(), new KakaoResponseHandler(getApplicationContext()) {
                @Override
                public void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
                    // V1 success always reports code 1 and forwards the Kakao result object as is.
                    if(responsehandler != null)  responsehandler.sendSuccessMessage(1, result);
                }

                @Override
                public void onError(int httpStatus, int kakaoStatus, JSONObject result) {
                    Log.d("ILoveGameSDK", "httpStatus=" + httpStatus + " kakaoStatus=" + kakaoStatus + " result=" + result.toString());
                    String sErrorMessage;
                    switch(kakaoStatus)
                    {
                        // Several statuses share one message. Any status not listed falls back to
                        // the server's "message" field, which optString turns into "" when it is
                        // absent.
                        case -10:
                            sErrorMessage = "해당 사용자의 카카오 계정 정보를 찾을 수 없습니다.";
                            break;
                        case -11:
                            sErrorMessage = "탈퇴한 사용자 입니다.";
                            break;
                        case -13:
                            sErrorMessage = "등록되지 않은 사용자 입니다.";
                            break;
                        case -14:
                        case -16:
                        case -17:
                            sErrorMessage = "메시지 수신을 차단한 사용자 입니다.";
                            break;
                        case -31:
                            sErrorMessage = "이미 초대한 사용자 입니다.";
                            break;
                        case -32:
                            sErrorMessage = "1일\u00a0초대\u00a0횟수\u00a030회를\u00a0초과하였습니다.";
                            break;
                        default:
                            sErrorMessage = result.optString("message");
                            break;
                    }

                    // Errors from this branch always reach the handler as {"error": text} with
                    // code -1, never as the raw Kakao result.
                    JSONObject responseData = new JSONObject();
                    try {
                        responseData.put("error", sErrorMessage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if(responsehandler != null)  responsehandler.SendErrorMessage(-1, responseData );

                }
            }, userid, templateId, linkMessageMetaInfo);
        }
        return true;
    }

    /**
     * Unlike sendMessage, this runs no startup or login check. It only needs the username to be
     * present in the cached friend list.
     */
    public void attack(final String username, boolean isWin, final ILoveResponseHandler responsehandler) {
        logDebug("ILoveGameSDK_Debug", "attack - username : " + username  + ", isWin : " + isWin);

        String userid = "";
        try {
            for(int i = 0; i < Settings.get_global_friendlists().length(); i++) {
                JSONObject obj = Settings.get_global_friendlists().getJSONObject(i);
                if(username.equals(obj.getString("username"))) {
                    userid = obj.getString("id");
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(userid.length() <= 0) {
            sendCritical(-1, "ID not found", responsehandler);
            return;
        }

        // Every login type currently goes to attackSuccess.
        switch(Settings.get_logintype()) {
            case LOGINTYPE.KAKAO:
                attackSuccess(username, isWin, responsehandler);
                break;
            default:
                attackSuccess(username, isWin, responsehandler);
        }
    }

    private void attackSuccess(final String username, boolean isWin, final ILoveResponseHandler responsehandler) {
        logDebug("ILoveGameSDK_Debug", "attackSuccess - username : " + username + ", isWin : " + isWin);
        // A win is sent as 1 and a loss as 0.
        httpClient.doAttack(username, (!isWin ? 0 : 1), new ILoveResponseHandler(){
            @Override
            public void onSuccess(int statusCode, JSONObject result) {
                JSONObject responseData = null;
                try {
                    // The reported status is replaced by the server's "result" field. If that
                    // field is missing, the HTTP status code is forwarded unchanged.
                    responseData = new JSONObject(result.toString());
                    statusCode = responseData.getInt("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //cache friend info
                int i = 0;
                // Rebuilds the cached list with "attack" set to "0" for the target friend. The
                // entries are the same JSONObject instances, so the old array sees the change too.
                JSONArray newlist = new JSONArray(new ArrayList());
                JSONArray json = Settings.get_global_friendlists();
                // An empty cache is left as it is, and nothing is written back.
                if(json.length() > 0) {
                    try {
                        for (i = 0; i < json.length(); i++) {
                            JSONObject obj = json.getJSONObject(i);
                            if (username.equals(obj.get("username"))) {
                                obj.put("attack", "0");
                            }
                            newlist.put(obj);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Settings.set_global_friendlists(newlist);
                }

                if(responsehandler != null)  responsehandler.sendSuccessMessage(statusCode, responseData);
            }

            @Override
            public void onFailure(int statusCode, JSONObject result) {
                if(responsehandler != null)  responsehandler.SendErrorMessage(statusCode, result );
            }
        });
    }

    @Deprecated
    public boolean sendPush(final String username, final String message, final ILoveResponseHandler responsehandler) {
        logDebug("ILoveGameSDK_Debug", "sendPush - username : " + username + ", message : " + message);

        if(false == startup(responsehandler)) {
            return false;
        }

        if(false == Islogin(responsehandler )) {
            return false;
        }

        if(username.length() <= 0) {
            sendCritical( -1, "username is empty." , responsehandler);
            return false;
        }

        if(message.length() <= 0) {
            sendCritical( -1, "message is empty." , responsehandler);
            return false;
        }

        return true;
    }

    public void sendFacebookPost(final String name, final String caption, final String description, final String link, final String picture, final String post_type, final ILoveResponseHandler responsehandler) {
        logDebug("ILoveGameSDK_Debug",
                "sendFacebookPost - name : " + name + ", caption : " + caption + ", description : " + description + ", link : " + link + ", picture : " + picture + ", post_type : " + post_type);

        // Only login type 4 may post to Facebook; all other types are refused with -1.
        if(Settings.get_logintype() != LOGINTYPE.FACEBOOK) {
            sendCritical( -1, "Not support the facebook.",  responsehandler);
            return;
        }

        // Checks run in a fixed order: login type, then network, then SDK init, then login. A
        // network failure is reported with code -4.
        if(!IsConnect()) {
            sendCritical(-4,
                    ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_check_network_status), responsehandler);
            return;
        }

        // When the SDK is not yet initialised, this only starts initialisation and returns without
        // posting. The caller has to call again after startup completes.
        if(!Settings.is_sdkinit()) {
            startup(responsehandler);
            return;
        }

        if(false == Islogin(responsehandler)) return;

        mFacebookManager.post(getParent(), name, "", caption, description, link, picture,new FacebookManager.FacebookResultListener() {
            @Override
            public void onSuccess(FacebookResultMessage _message) {
                JSONObject jsonObjectResult = new JSONObject();
                try {
                    jsonObjectResult.put("message", _message.getMessage());

                    // A non-empty post_type also records the posting on the server. That request
                    // has no handler, so its outcome never reaches the caller, and it is sent
                    // before success is reported.
                    if(post_type != null && !TextUtils.isEmpty(post_type)){
                        httpClient.doSendPosting(Settings.get_serverid(), post_type, null);
                    }

                    // Success uses code 1000 and calls onSuccess directly instead of
                    // sendSuccessMessage.
                    if(responsehandler != null) responsehandler.onSuccess(1000, jsonObjectResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(FacebookResultMessage _message) {
                // The error is only reported when a handler was given.
                if(responsehandler != null)  sendCritical(_message.getCode(), _message.getMessage(), responsehandler );
            }
        });
    }

    public boolean sendGift(String username, final ILoveResponseHandler responsehandler) {
        logDebug("ILoveGameSDK_Debug", "sendGift - username : " + username );
        // Uses the server id from the current settings.
        return sendGift(username, Settings.get_serverid(), responsehandler);
    }

    @Deprecated
    public boolean sendGift(final String username, final String serverid, final ILoveResponseHandler responsehandler) {
        logDebug("ILoveGameSDK_Debug", "sendGift - username : " + username + ", serverid : " + serverid);
        if(false == startup(responsehandler)) {
            return false;
        }

        if(false == Islogin(responsehandler)) {
            return false;
        }

        if(username.length() <= 0) {
            sendCritical( -1, "username is empty", responsehandler);
            return false;
        }

        if(serverid.length() <= 0) {
            sendCritical( -1, "serverid is empty", responsehandler);
            return false;
        }

        String userid = "";
        try {
            for(int i = 0; i < Settings.get_global_friendlists().length(); i++) {
                JSONObject obj = Settings.get_global_friendlists().getJSONObject(i);
                if(username.equals(obj.getString("username"))) {
                    userid = obj.getString("id");
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(userid.length() <= 0) {
            sendCritical(-1, "ID not found", responsehandler);
            return false;
        }

        // Login type 2 goes through Kakao and type 4 records the gift directly without sending any
        // message. Any other type sends nothing and calls no handler.
        switch(Settings.get_logintype()) {
            case LOGINTYPE.KAKAO:
                // Debug builds skip the Kakao message and record the gift straight away. This
                // break leaves the switch.
                if(Settings.is_debugable()) {
                    sendGiftSuccess(username, serverid, responsehandler);
                    break;
                }

                String template_id = Settings.get_kakao_templateid();
                String nickname = Settings.get_nickname();
                String excuteurl = Settings.get_kakao_executeurl();

                // The gift is recorded on the server only after the Kakao message succeeds. In V2
                // this means every recipient succeeded, and in V1 it means onComplete. A failed
                // message leaves no gift recorded.
                if(KakaoManager.isUseKakaoVer2() == KakaoManager.KAKAO_VERSION.V2){
                    HashMap<String, String> linkMessageMetaInfo = new HashMap<String, String>();
                    linkMessageMetaInfo.put("${sender_nick}", nickname);

                    FriendInfo sendFriend = null;
                    for (FriendInfo friendInfo : mKakaoFriendList) {
                        if (String.valueOf(friendInfo.getId()).equals(userid)) {
                            sendFriend = friendInfo;
                            break;
                        }
                    }

                    // A friend in the cached JSON list but not in mKakaoFriendList ends the call
                    // here.
                    if (sendFriend == null ){
                        sendCritical(-1, "Friend Info not found", responsehandler);
                        return false;
                    }

                    mKakaoManager.sendGameMessage(new KakaoManager.KakaoSendMessageListener() {
                        @Override
                        public void onSuccess(Boolean isAllSuccess) {
                            if (isAllSuccess) {
                                sendGiftSuccess(username, serverid, responsehandler);
                            } else {
                                sendCritical(-1, "선물 보내기 실패", responsehandler);
                            }
                        }

                        @Override
                        public void onSessionClosed(ErrorResult errorResult) {
                            // A closed session is reported as {"error": message} with -1. The
                            // other callbacks report through sendCritical.
                            JSONObject responseData = new JSONObject();
                            try {
                                responseData.put("error", errorResult.getErrorMessage());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if(responsehandler != null)  responsehandler.SendErrorMessage(-1, responseData );
                        }

                        @Override
                        public void onNotSignedUp() {
                            sendCritical(-1, "로그인 되지 않았습니다.", responsehandler);
                        }

                        @Override
                        public void onNotKakaoTalkUser() {
                            sendCritical(-1, "카카오톡 유저가 아닙니다.", responsehandler);
                        }

                        @Override
                        public void onFailure(int nErrorCode, String errorMessage) {
                            if (nErrorCode == ErrorCode.NOT_SUPPORTED_OS.getErrorCode()) {
                                sendCritical(-1, "지원하지 않는 OS를 사용하는 유저입니다.", responsehandler);
                            }else if(nErrorCode == ErrorCode.MSG_DISABLED.getErrorCode()) {
                                sendCritical(-1, "메시지 수신을 차단한 사용자입니다.", responsehandler);
                            }else if(nErrorCode == ErrorCode.MSG_SENDER_RECEIVER_MONTHLY.getErrorCode()) {
                                sendCritical(-1, "이미 메세지를 전송한 사용자 입니다.", responsehandler);
                            }else if(nErrorCode == ErrorCode.MSG_SENDER_DAILY.getErrorCode()) {
                                sendCritical(-1, "1일 메세지 전송 횟수를 초과 하였습니다.", responsehandler);
                            }else {
                                sendCritical(nErrorCode, errorMessage, responsehandler);
                            }
                        }
                    }, getParent(), sendFriend, template_id, linkMessageMetaInfo);
                } else if (KakaoManager.isUseKakaoVer2() == KakaoManager.KAKAO_VERSION.V1){
                    HashMap<String, Object> linkMessageMetaInfo = new HashMap<String, Object>();
                    linkMessageMetaInfo.put("message", "");
                    linkMessageMetaInfo.put("sender_nick", nickname);
                    linkMessageMetaInfo.put("executeurl", excuteurl);

                    kakao.sendLinkMessage(getParent(), new KakaoResponseHandler(getApplicationContext()) {
                        @Override
                        public void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
                            sendGiftSuccess(username, serverid, responsehandler);
                        }

                        @Override
                        public void onError(int httpStatus, int kakaoStatus, JSONObject result) {
                            String sErrorMessage = "";
                            switch(kakaoStatus)
                            {
                                case -10:
                                    sErrorMessage = "해당 사용자의 카카오 계정 정보를 찾을 수 없습니다.";
                                    break;
                                case -11:
                                    sErrorMessage = "탈퇴한 사용자 입니다.";
                                    break;
                                case -13:
                                    sErrorMessage = "등록되지 않은 사용자 입니다.";
                                    break;
                                case -14:
                                case -16:
                                case -17:
                                    sErrorMessage = "메시지 수신을 차단한 사용자 입니다.";
                                    break;
                                case -31:
                                    sErrorMessage = "이미 초대한 사용자 입니다.";
                                    break;
                                case -32:
                                    sErrorMessage = "1일 초대 횟수를 초과 하였습니다.";
                                    break;
                                default:
                                    sErrorMessage = result.optString("message");
                                    break;
                            }

                            JSONObject responseData = new JSONObject();
                            try {
                                responseData.put("error", sErrorMessage);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if(responsehandler != null)  responsehandler.SendErrorMessage(-1, responseData );
                        }
                    }, userid, template_id, linkMessageMetaInfo );
                }
                break;
            case LOGINTYPE.FACEBOOK: {
                sendGiftSuccess(username, serverid, responsehandler);
                break;
            }
            default:
                return false;
        }
        return true;
    }


	@Deprecated
	public void sendInvite(final String userid, final String serverid, final ILoveResponseHandler responsehandler) {
		logDebug("ILoveGameSDK_Debug","sendInvite - userid : " + userid + ", serverid : " + serverid);

		if (!startup(responsehandler))
			return;
		if (!Islogin(responsehandler))
			return;

		switch (Settings.get_logintype()) {
			case LOGINTYPE.KAKAO:
			{
				// In debug builds no Kakao message is sent, and the invite is reported straight to
				// the server.
				if(Settings.is_debugable()){
					sendInviteSuccess(userid, serverid,responsehandler);

				}else {
					String message = "고객님을 초대합니다.";
					String templateId = Settings.get_kakao_invite_templateid();
					String nickname = Settings.get_nickname();
					String excuteurl = Settings.get_kakao_executeurl();

					if (KakaoManager.isUseKakaoVer2() == KakaoManager.KAKAO_VERSION.V2) {
						Map<String, String> linkMessageMetaInfo = new HashMap<String, String>();
						// V2 templates take the ${sender_nick} placeholder as the key, while the
						// V1 call below uses plain keys.
						linkMessageMetaInfo.put("${sender_nick}", nickname);

						FriendInfo sendFriendInfo = null;
						if (mKakaoInviteFriendList != null && mKakaoInviteFriendList.size() > 0) {
							for (FriendInfo friendInfo : mKakaoInviteFriendList) {
								// Kakao friends are matched by UUID against userid. With no match,
								// sendFriendInfo stays null and is still passed to
								// sendInviteMessage.
								if (String.valueOf(friendInfo.getUUID()).equals(userid)) {
									sendFriendInfo = friendInfo;
									break;
								}
							}
						}

						mKakaoManager.sendInviteMessage(new KakaoManager.KakaoSendMessageListener() {
							@Override
							public void onSuccess(Boolean result) {
								if (result) {
									JSONObject obj = new JSONObject();
									try {
										obj.put("iv_username", userid);
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
									// The invitee is hidden from getInviteLists as soon as Kakao
									// reports success, before the server records the invite.
									// sendInviteSuccess adds the same entry again on a 1000 reply,
									// so the ignore list can hold duplicates; getInviteLists stops
									// at the first match, so this does no harm.
									Settings.get_global_ignoreinvitelists().put(obj);
									sendInviteSuccess(userid, serverid, responsehandler);
								} else {
									sendCritical(-1, "초대 실패",responsehandler);
								}
							}

							@Override
							public void onSessionClosed(ErrorResult errorResult) {
								sendCritical(-1, errorResult.getErrorMessage(),responsehandler);
							}

							@Override
							public void onNotSignedUp() {
								sendCritical(-1, "카카오 로그인이 되지 않았습니다.",responsehandler);
							}

							@Override
							public void onNotKakaoTalkUser() {
								sendCritical(-1, "카카오톡 유저가 아닙니다.",responsehandler);
							}

							@Override
							public void onFailure(int nErrorCode, String errorMessage) {
								if (nErrorCode == ErrorCode.NOT_SUPPORTED_OS.getErrorCode()) {
									sendCritical(-1, "지원하지 않는 OS를 사용하는 유저입니다.",responsehandler);
								} else if (nErrorCode == ErrorCode.MSG_DISABLED.getErrorCode()) {
									sendCritical(-1, "초대메시지 수신을 차단한 사용자입니다.",responsehandler);
								} else if (nErrorCode == ErrorCode.MSG_SENDER_RECEIVER_MONTHLY.getErrorCode()) {
									sendCritical(-1, "이미 초대한 사용자 입니다.",responsehandler);
								} else if (nErrorCode == ErrorCode.MSG_SENDER_DAILY.getErrorCode()) {
									sendCritical(-1, "1일 초대 횟수 30회를 초과 하였습니다.",responsehandler);
								} else {
									sendCritical(nErrorCode, errorMessage,responsehandler);
								}
							}
						}, getParent(), sendFriendInfo, templateId, linkMessageMetaInfo);
					} else if (KakaoManager.isUseKakaoVer2() == KakaoManager.KAKAO_VERSION.V1) {
						HashMap<String, Object> linkMessageMetaInfo = new HashMap<String, Object>();
						linkMessageMetaInfo.put("message", message);
						linkMessageMetaInfo.put("sender_nick", nickname);
						linkMessageMetaInfo.put("executeurl", excuteurl);

						kakao.sendLinkMessage(getApplicationContext(), new KakaoResponseHandler(getParent()) {

							public void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
								JSONObject obj = new JSONObject();
								try {
									obj.put("iv_username", userid);
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								Settings.get_global_ignoreinvitelists().put(obj);
								sendInviteSuccess(userid, serverid, responsehandler);
							}

							public void onError(int httpStatus, int kakaoStatus, JSONObject result) {
								Log.d("ILoveGameSDK", "httpStatus=" + httpStatus + " kakaoStatus=" + kakaoStatus + " result=" + result.toString());
								String sErrorMessage = "";
								// Known Kakao status codes map to fixed messages, and any other
								// code passes on the message from the result. The handler always
								// gets -1 as the code, with the text under "error".
								switch (kakaoStatus) {
									case -32:
										sErrorMessage = "1일 초대 횟수 30회를 초과 하였습니다.";
										break;
									case -31:
										sErrorMessage = "이미 초대한 사용자 입니다.";
										break;
									case -17:
									case -16:
									case -14:
										sErrorMessage = "초대메시지 수신을 차단한 사용자입니다.";
										break;
									case -13:
										sErrorMessage = "등록되지 않은 사용자 입니다.";
										break;
									case -11:
										sErrorMessage = "탈퇴한 사용자 입니다.";
										break;
									case -10:
										sErrorMessage = "해당 사용자의 카카오 계정 정보를 찾을 수 없습니다.";
										break;
									default:
										sErrorMessage = result.optString("message");
										break;
								}

								JSONObject responseData = new JSONObject();
								try {
									responseData.put("error", sErrorMessage);
								} catch (JSONException e) {
									e.printStackTrace();
								}

								if (responsehandler != null) {
									responsehandler.SendErrorMessage(-1, responseData);
								}
							}
						}, userid, templateId, linkMessageMetaInfo);
					}
				}
			}
				break;
			case LOGINTYPE.FACEBOOK:
			{
				JSONObject json = Settings.get_message_invite();
				mFacebookManager.invite(getParent(), userid, json.optString("title"), json.optString("content"), new FacebookManager.FacebookInviteSuccessListener() {

					@Override
					public void onError(FacebookResultMessage _message) {
						sendCritical(_message.getCode(), _message.getMessage(),responsehandler);
					}

					@Override
					public void onSuccess(int _code, String _userid) {
						// The id reported by Facebook, not the userid argument, is sent to the
						// server.
						sendInviteSuccess(_userid, serverid,responsehandler);
					}
				});
			}
				break;
			// Other login types return without calling responsehandler.
			default:
				break;
		}
	}

	private void sendGiftSuccess(final String username, final String serverid,final ILoveResponseHandler responsehandler) {
		logDebug("ILoveGameSDK_Debug","sendGiftSuccess - username : " + username + ", serverid : " + serverid);

		httpClient.doSendGift(username, serverid, new ILoveResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject result) {
				JSONObject responseData = null;

				try {
					responseData = new JSONObject(result.toString());
					// The server's result field replaces the transport status, and only 1000
					// updates the counts and hides the friend. If the field is missing, getInt
					// throws and the transport status is kept.
					statusCode = responseData.getInt("result");
					if (statusCode == 1000) {
						if (result.has("giftcount")) {
							Settings.set_recv_gift_count(result.getInt("giftcount"));
						}
						if (result.has("send_giftcount")) {
							Settings.set_send_gift_count(result.getInt("send_giftcount"));
						}

						JSONArray newlist = new JSONArray(new ArrayList<Object>());

						JSONArray json = Settings.get_global_friendlists();
						if (json.length() > 0) {
							try {
								for (int i = 0; i < json.length(); i++) {
									JSONObject obj = json.getJSONObject(i);
									if (username.equals(obj.get("username"))) {
										//username이 일치했으므로 명령어 안먹어야함.
										obj.put("is_visible", "0");
									}

									newlist.put(obj);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							Settings.set_global_friendlists(newlist);
						}
					}


				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (responsehandler != null) {
					responsehandler.sendSuccessMessage(statusCode, responseData);
				}
			}

			@Override
			public void onFailure(int statusCode, JSONObject result) {
				if (responsehandler != null) {
					responsehandler.SendErrorMessage(statusCode, result);
				}
			}
		});
	}


	private void sendInviteSuccess(final String username, String serverid, final ILoveResponseHandler responsehandler) {
		logDebug("ILoveGameSDK_Debug","sendInviteSuccess - username : " + username + ", serverid : " + serverid);

		httpClient.doSendInvite(username, serverid, new ILoveResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject result) {
				// Here the transport status must be 1000 before the body's result field replaces
				// it, unlike in sendGiftSuccess.
				if (statusCode == 1000) {
					JSONObject obj = new JSONObject();
					try {
						obj.put("iv_username", username);
						Settings.get_global_ignoreinvitelists().put(obj);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					JSONObject responseData = null;

					try {
						responseData = new JSONObject(result.toString());
						statusCode = responseData.getInt("result");
						if (responseData.has("invitecount")) {
							Settings.set_invite_count(responseData.getInt("invitecount"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (responsehandler != null) {
						responsehandler.sendSuccessMessage(statusCode, responseData);
					}
				} else {
					if (responsehandler != null) {
						responsehandler.SendErrorMessage(statusCode, result);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, JSONObject result) {
				if (responsehandler != null) {
					responsehandler.SendErrorMessage(statusCode, result);
				}
			}
		});
	}

	public void sendInvite(final String userid, final ILoveResponseHandler responsehandler) {
		logDebug("ILoveGameSDK_Debug","sendInvite - userid : " + userid);
		// Uses the server id held in Settings.
		sendInvite(userid, Settings.get_serverid(),responsehandler);
	}

	/**
	 * @param id             선물 id.
	 * @param responsehandler 응답을 받을 핸들러.
	 */
	public void receiveGift(final String id, final ILoveResponseHandler responsehandler) {
		logDebug("ILoveGameSDK_Debug","receiveGift - id : " + id);
		receiveGift(id, Settings.get_serverid(),responsehandler);
	}
	/**
	 * @deprecated
	 * serverid가 없는 함수를 이용 바랍니다.
	 * @param id             선물 id.
	 * @param serverid       서버 id.
	 * @param responsehandler 응답을 받을 핸들러.
	 */
	@Deprecated
	public void receiveGift(final String id, String serverid, final ILoveResponseHandler responsehandler) {
		logDebug("ILoveGameSDK_Debug","receiveGift - id : " + id + ", serverid : " + serverid);
		// The caller's handler is not passed to these checks, so when they fail this method
		// returns without ever calling it.
		if (!startup(null))
			return;
		if (!Islogin(null))
			return;

		httpClient.doReceiveGift(id, serverid, new ILoveResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject result) {
				JSONArray newlist = new JSONArray(new ArrayList<Object>());

				try {
					if (result.has("giftcount")) {
						Settings.set_recv_gift_count(result.getInt("giftcount"));
					}
					if (result.has("send_giftcount")) {
						Settings.set_send_gift_count(result.getInt("send_giftcount"));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				JSONArray json = Settings.get_global_giftlists();
				if (json.length() > 0) {
					try {
						for (int i = 0; i < json.length(); i++) {
							JSONObject obj = json.getJSONObject(i);
							// The received gift is dropped from the cache whenever onSuccess runs,
							// without checking the result field.
							if (!id.equals(obj.get("id"))) {
								newlist.put(obj);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					Settings.set_global_giftlists(newlist);
				}

				JSONObject responseData = null;

				try {
					responseData = new JSONObject(result.toString());
					statusCode = responseData.getInt("result");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (responsehandler != null) {
					responsehandler.sendSuccessMessage(statusCode, responseData);
				}
			}

			@Override
			public void onFailure(int statusCode, JSONObject result) {
				if (responsehandler != null) {
					responsehandler.SendErrorMessage(statusCode, result);
				}
			}
		});
	}

	public JSONArray getGiftLists() {
		logDebug("ILoveGameSDK_Debug","getGiftLists");

		if (!startup(null))
			return null;
		if (!Islogin(null))
			return null;

		// The cached list is read before the request is sent, so the caller gets what an earlier
		// call stored. The response only refreshes the cache for later calls, and a failed request
		// leaves it unchanged.
		JSONArray lists = Settings.get_global_giftlists();

		httpClient.doGiftLists(new ILoveResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject result) {
				try {
					if (result.has("lists")) {
						Settings.set_global_giftlists(result.getJSONArray("lists"));
					}
					if (result.has("giftcount")) {
						Settings.set_recv_gift_count(result.getInt("giftcount"));
					}
					if (result.has("send_giftcount")) {
						Settings.set_send_gift_count(result.getInt("send_giftcount"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, JSONObject result) {

			}
		});

		return lists;
	}

	/**
	 * @deprecated
	 * 파라미터가 없는 함수를 이용 바랍니다.
	 * @param appfriends              사용되지 않습니다.
	 */
	@Deprecated
	public JSONArray getFriendLists(boolean appfriends) {
		logDebug("ILoveGameSDK_Debug","getFriendLists - appfriends : " + appfriends);
		if (!startup(null))
			return null;
		if (!Islogin(null))
			return null;

		JSONArray lists = Settings.get_global_friendlists();

		// The cached friend list is returned at once. The refresh through putFriendLists runs
		// later on the UI thread and only affects later calls.
		getParent().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				putFriendLists(true, null);
			}
		});
		return lists;
	}

	public JSONArray getFriendLists() {
		return getFriendLists(true);
	}

	/**
	 * @deprecated
	 * 파라미터가 없는 함수를 이용 바랍니다.
	 * @param appfriends              사용되지 않습니다.
	 */
	@Deprecated
	public JSONArray getInviteLists(boolean appfriends) {
		logDebug("ILoveGameSDK_Debug","getInviteLists - appfriends : " + appfriends);
		if (!startup(null))
			return null;
		if (!Islogin(null))
			return null;

		JSONArray lists = null;

		// Returns null, not an empty array, when no invite list is cached.
		if (Settings.get_global_invitelists().length() > 0) {
			lists = new JSONArray(new ArrayList<Object>());
			try {
				JSONArray list = Settings.get_global_invitelists();
				for (int i = 0; i < list.length(); i++) {
					JSONObject obj = list.optJSONObject(i);
					// optJSONObject returns the stored object, so is_visible is written into the
					// cached invite list itself. Every entry is reset to 1 before the ignore list
					// is checked, so visibility is worked out afresh on each call.
					obj.put("is_visible", "1");

					for (int j = 0; j < Settings.get_global_ignoreinvitelists().length(); j++) {
						// Ignore entries carry iv_username, which is compared with the invite
						// entry's user_id.
						if (Settings.get_global_ignoreinvitelists().optJSONObject(j).getString("iv_username").equals(obj.getString("user_id"))) {
							obj.put("is_visible", "0");
							break;
						}
					}

					lists.put(obj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lists;
	}

	public JSONArray getInviteLists() {
		return getInviteLists(true);
	}

	public boolean isPossibleKakaoFriend() {
		logDebug("ILoveGameSDK_Debug","isPossibleKakaoFriend");
		boolean result = true;
		String hashedToken = Settings.get_hashedtoken();
		// Only a Kakao login (type 2) without a hashed token gives false. Every other login type
		// returns true.
		if( get_logintype() == LOGINTYPE.KAKAO
				&& TextUtils.isEmpty(hashedToken) ) {
			result = false;
		}
		return result;
	}


	// 서버리스트 발급
	public void ServerListNonCaching(final ILoveResponseHandler responsehandler){
		logDebug("ILoveGameSDK_Debug", "ServerList");
		ServerList("1", true, responsehandler);
	}

	/**
	 * Uses the cached list when one exists; sort is always "1".
	 */
	public void ServerList(final ILoveResponseHandler responsehandler){
		logDebug("ILoveGameSDK_Debug", "ServerList");
		ServerList("1", false, responsehandler);


	}

	@Deprecated
	public void ServerList(String sort, boolean bDirectRead, final ILoveResponseHandler responsehandler) {

		logDebug("ILoveGameSDK_Debug", "ServerList - sort : " + sort);

		if (!IsConnect()) {
			String message = ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_check_network_status);
			sendCritical(-4, message, responsehandler);
			return ;
		}

		// 초기화를 체크한다.
		if (!Settings.is_sdkinit()) {
			// Without init, the call becomes a startup request on the same handler, and the server
			// list is not fetched.
			startup(responsehandler);
			return ;
		}

		String strServerList = Settings.get_serverlist();

		// A cached list is answered at once with status 1000. The request below still runs, only
		// to refresh the cache, and its callback stays silent in that case, so the handler is
		// called once per call.
		if(!(TextUtils.isEmpty(strServerList) || bDirectRead)){
			try {
				JSONObject responseData = new JSONObject(strServerList);
				int nStatusCode = 1000;

				responsehandler.sendSuccessMessage(nStatusCode, responseData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		httpClient.doServerList("1", new ILoveResponseHandler() {

			@Override
			public void onSuccess(int statusCode, JSONObject result) {

				// Read the old cache before overwriting it. Whether this callback answers depends
				// on whether a cache existed before this request, not after.
				String _strServerList = Settings.get_serverlist();
				Settings.set_serverlist(result.toString());

				if(bDirectRead || TextUtils.isEmpty(_strServerList)){

					if(responsehandler!=null){
						try {
							JSONObject responseData = new JSONObject(result.toString());
							int i = responseData.getInt("result");
							responsehandler.sendSuccessMessage(i, responseData);
						} catch (JSONException e) {
							e.printStackTrace();

							String message = ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_check_network_status);
							Ilovegame.sendCritical(-999, message, responsehandler);
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, JSONObject result) {

				String _strServerList = Settings.get_serverlist();
				// Clearing the cache on failure makes the next call wait for the network instead
				// of replying from a stale copy. The failure is still passed through
				// sendSuccessMessage, carrying the failing status code.
				Settings.set_serverlist(null);

				if((bDirectRead || TextUtils.isEmpty(_strServerList)) && responsehandler != null){
					JSONObject responseData = null;

					try {
						responseData = new JSONObject(result.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					responsehandler.sendSuccessMessage(statusCode, responseData);
				}

			}


		});

	}

	/**
	 * 플레이어 정보를 업데이트한다. 서버아이디, 레벨 등을 게임으로부터 받는다.
	 * 
	 * @param jsonobj
	 * @param responsehandler
	 */
	public boolean playerInfo(JSONObject jsonobj, final ILoveResponseHandler responsehandler)
	{

		logDebug("ILoveGameSDK_Debug", "playerInfo = " + jsonobj.toString());
		
		if (!IsConnect()) {
			String message = ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_check_network_status);
			sendCritical(-4, message, responsehandler);
			return false;
		}

		// 초기화를 체크한다.
		if (!Settings.is_sdkinit()) {
			startup(responsehandler);
			return false;
		}

		if(!Islogin(responsehandler)) return false;

		// If "level" is missing, level stays 0 and 0 is traced. If "serverid" is missing, the
		// level has already been stored.
		int level = 0;
		try {
			level = jsonobj.getInt("level");
			nUserLevel = level;
			Settings.setUserLevel(level);
			
			Settings.set_serverid(jsonobj.getString("serverid"));			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		traceLevel(level);

		if (null != httpClient) {
			try {
				// The server id is applied before doPlayerInfo so the request uses the new id. A
				// non-numeric id leaves the previous one in place.
				httpClient.setServerId(Integer.parseInt(Settings.get_serverid()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

		}

		httpClient.doPlayerInfo(jsonobj, new ILoveResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject result) {
				// TNKCross Start
				traceTNKCross(Settings.get_serverid());
				adbrixCross(Settings.get_serverid());
				// TNKCross End

				try {

					JSONObject responseData = new JSONObject(result.toString());
					int i = responseData.getInt("result");

					if (responsehandler != null) responsehandler.sendSuccessMessage(i, responseData);
				} catch (JSONException e2) {
					e2.printStackTrace();

					String message = ILoveCommonUtil.getStringByRes(mainActivity,
							R.string.ilove_msg_check_network_status);
					Ilovegame.sendCritical(-999, message, responsehandler);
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
				if (responsehandler != null) responsehandler.sendSuccessMessage(statusCode, responseData);
			}
		});

		// Every path returns false, including a request that was sent; the outcome only arrives
		// through responsehandler.
		return false;
	}
	/**
	 * Loads the friend and invite lists for the current login type (2, 4 or 7) and passes the
	 * friend ids to sendFriendInfo. Results arrive asynchronously; other login types do nothing.
	 */
	private JSONObject putFriendLists(final boolean appfriends, final ILoveResponseHandler responsehandler) {
		logDebug("ILoveGameSDK_Debug", "putFriendLists - appfriends : " + appfriends);
		if(!startup(responsehandler) || !Islogin(responsehandler)) return null;

		switch (Settings.get_logintype()) {
			case LOGINTYPE.KAKAO:
				if (KakaoManager.isUseKakaoVer2() == KakaoManager.KAKAO_VERSION.V2) {		// Kakao SDK V2
					if (mKakaoManager != null) {
						// 초대 목록을 불러온다
						mKakaoManager.inviteFriendList(getParent(), new KakaoManager.KakaoFriendListListener() {
							@Override
							public void onSuccess(FriendsResponse result) {

								// 초대 목록을 저장한다
								List<FriendInfo> inviteFriendList = result.getFriendInfoList();
								mKakaoInviteFriendList = inviteFriendList;
								JSONArray jArrInviteFriendList = new JSONArray();

								// ignoreinvitelists 목록을 초기화한다.
								jArrIgnoreinvitelists = new JSONArray();


								for (FriendInfo friendInfo : inviteFriendList) {			// FriendInfo formmat to JSON formmat
									if (friendInfo != null) {
										JSONObject jObjFriendInfo = new JSONObject();

										try {

											jObjFriendInfo.put("user_id_string", friendInfo.getUUID());
											jObjFriendInfo.put("user_id", friendInfo.getUUID());
											jObjFriendInfo.put("supported_device", friendInfo.isAllowedMsg());	// 카카오 2.0에서는 메시지 전송 가능 상태로 대체됨
											jObjFriendInfo.put("nickname", friendInfo.getProfileNickname());
											jObjFriendInfo.put("profile_image_url", friendInfo.getProfileThumbnailImage());
										} catch (JSONException e) {
											e.printStackTrace();
										}

										jArrInviteFriendList.put(jObjFriendInfo);
									}
								}

								logDebug("kakao inivte Friend = " + jArrInviteFriendList.toString());
								Settings.set_global_invitelists(jArrInviteFriendList);

								// 친구 목록을 불러와서 서버로 전송한다.
								mKakaoManager.friendList(getParent(), new KakaoManager.KakaoFriendListListener() {
									@Override
									public void onSuccess(FriendsResponse result) {

										List<FriendInfo> friendList = result.getFriendInfoList();

										mKakaoFriendList = friendList;

										// Send Friend List
										JSONArray jArrFriendList = new JSONArray();
										for (FriendInfo friendInfo : friendList) {

											JSONObject jObjFriendInfo = new JSONObject();

											try {
												jObjFriendInfo.put("id", friendInfo.getId());
											} catch (JSONException e) {
												e.printStackTrace();
											}

											jArrFriendList.put(jObjFriendInfo);
										}

										sendFriendInfo(jArrFriendList.toString());
									}

									@Override
									public void onFailure(ErrorResult errorResult) {
										String message = "친구 목록을 가져오는데 실패했습니다.";
										sendCritical(-1, message, responsehandler);
									}
								});
							}

							@Override
							public void onFailure(ErrorResult errorResult) {

								String message = "친구 목록을 가져오는데 실패했습니다.";
								sendCritical(-1, message, responsehandler);

							}

						});
					} else {
						return null;
					}
				} else if (KakaoManager.isUseKakaoVer2() == KakaoManager.KAKAO_VERSION.V1) {	// Kakao SDK V1
					// 친구리스트를 얻어온다.

					final String friendAppType = "app_friends_info";
					final String friendType ="friends_info";

					kakao.friends(new KakaoResponseHandler(this) {
						@Override
						public void onError(int httpStatus, int kakaoStatus, JSONObject obj) {
							String message = "친구 목록을 가져오는데 실패했습니다.";
							sendCritical(-1, message, responsehandler);

						}

						@Override
						public void onComplete(int httpStatus, int kakaoStatus, JSONObject obj) {
							jResult = obj;
							JSONArray friendAppArray = obj.optJSONArray(friendAppType);
							JSONArray friendArray = obj.optJSONArray(friendType);

							Settings.set_global_invitelists(friendArray);
							if (friendArray != null) {
								for(int i=0; i< friendArray.length(); i++){
									JSONObject json = (JSONObject)friendArray.opt(i);
									try {
										// The numeric id is also copied as a string. A missing
										// user_id gives "0".
										json.put("user_id_string", String.valueOf(json.optLong("user_id")));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}

                            jArrIgnoreinvitelists = new JSONArray(new ArrayList<String>());	// 새로운 무시 가능한 친구 목록을 만든다
							if(friendArray != null && friendArray.length() > 0){	// ignoreinvitelists json 을 만들기 위한 로직
								for(int nIndex = 0; nIndex < friendArray.length(); nIndex++){
									JSONObject obj1 = (JSONObject) friendArray.opt(nIndex);
									if(obj1 != null){
										// optBoolean yields false when the key is missing, so such
										// friends are also treated as not invitable.
										boolean bSupportDevice = obj1.optBoolean("supported_device");	// supported_device is in false in case member not use Kakao TALK
										String strUserId = obj1.optString("user_id");
										// optString returns an empty string, not null, for a
										// missing user_id. Such friends are added with an empty
										// iv_username.
										if(bSupportDevice == false && strUserId != null) {	// 만약 디바이스를 지원하지 않는다면 해당 친구는 초대할 수 없다.
                                            JSONObject ignoreObj = new JSONObject();
                                            try {
                                                ignoreObj.put("iv_username", strUserId);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            jArrIgnoreinvitelists.put(ignoreObj);	// 무시 가능한 친구 목록에 추가한다
										}
									}
								}
							}

							ArrayList<JSONObject> sendfriend = new ArrayList<JSONObject>();

							if(friendAppArray != null){
								// Only app friends are sent to the server. The full friend list is
								// used only as the invite list above.
								for (int i = 0, n = friendAppArray.length(); i < n; i++) {
									JSONObject friend = friendAppArray.optJSONObject(i);
									JSONObject data = new JSONObject();
									try {
										// If user_id is missing, an empty object is still added
										// and sent.
										data.put("id", friend.getString("user_id"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
									sendfriend.add(data);
								}
							}

							// This is an ArrayList's toString, so its text format differs from the
							// JSONArray strings the other login types send. Changing the format
							// changes the MD5, and the next call will re-upload even if the
							// friends are the same.
							sendFriendInfo(sendfriend.toString());
						}
					});
				}
				break;

			case LOGINTYPE.FACEBOOK:
				// 앱 프렌드와 전체 프렌드 동일하게 처리
				mFacebookManager.getInviteFriends(getParent(), new FacebookManager.FacebookGetInviteListener() {
					@Override
					public void onSuccess(int _code, JSONArray _jsonArray) {
						try {
							JSONArray inviteArray = new JSONArray();

								for(int nIndex = 0; nIndex < _jsonArray.length(); nIndex++){
                                    JSONObject item = new JSONObject();
                                    JSONObject json = (JSONObject) _jsonArray.opt(nIndex);
                                    // The image URL sits at picture.data.url in each Facebook
                                    // item.
                                    JSONObject jsonData = json.optJSONObject("picture").optJSONObject("data");

                                    item.put("is_visible", 1);
                                    item.put("nickname", json.optString("name"));
                                    item.put("user_id", json.optString("id"));
                                    item.put("user_id_string", json.optString("id"));
                                    item.put("profile_image_url", jsonData.optString("url"));

                                    inviteArray.put(item);

								}

							Settings.set_global_invitelists(inviteArray);
							mFacebookManager.getFriends(getParent(), new FacebookManager.FacebookGetFriendListener() {
							    @Override
							    public void onSuccess(int _code, List<GraphUser> users) {

							        JSONArray friendsArray = new JSONArray();
							        for (int i = 0; i < users.size(); i++) {
										GraphUser info = users.get(i);
										JSONObject data = new JSONObject();
										try {
										    data.put("id", info.getId());
										} catch (JSONException e) {
										    e.printStackTrace();
										}

										friendsArray.put(data);
							        }

							        // An empty Facebook or Band list is not sent, unlike the Kakao
							        // paths, which send even an empty array.
							        if (friendsArray.length() > 0) {
										sendFriendInfo(friendsArray.toString());
							        }
							    }

							    @Override
							    public void onError(FacebookResultMessage _message) {
											sendCritical(_message.getCode(), _message.getMessage(), responsehandler);
							    }
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onError(FacebookResultMessage _message) {
						// Even after the invite list fails, the friend list is still fetched and
						// sent.
						sendCritical(_message.getCode(), _message.getMessage(), responsehandler);					
						
						mFacebookManager.getFriends(getParent(), new FacebookManager.FacebookGetFriendListener() {
						    @Override
						    public void onSuccess(int _code, List<GraphUser> users) {

						        JSONArray friendsArray = new JSONArray();
						        for (int i = 0; i < users.size(); i++) {
									GraphUser info = users.get(i);
									JSONObject data = new JSONObject();
									try {
									    data.put("id", info.getId());
									} catch (JSONException e) {
									    e.printStackTrace();
									}

									friendsArray.put(data);
						        }

						        if (friendsArray.length() > 0) {
									sendFriendInfo(friendsArray.toString());
						        }
						    }

						    @Override
						    public void onError(FacebookResultMessage _message) {
										sendCritical(_message.getCode(), _message.getMessage(), responsehandler);
						    }
						});
					}
				});
				break;
			case LOGINTYPE.BAND:		
				mBandManager.friendList(new BandSDKManager.BandFriendListListener() {						
					
					@Override
					public void onSuccess(Friends _friends) {
						JSONArray friendsArray = new JSONArray();
						for (int i = 0; i < _friends.getFriendList().size(); i++) {
					        Friend info = _friends.getFriendList().get(i);
					        JSONObject data = new JSONObject();
					        try {
					            data.put("id", info.getUserKey());
					        } catch (JSONException e) {
					            e.printStackTrace();
					        }

					        friendsArray.put(data);
					    }

					    if (friendsArray.length() > 0) {
							sendFriendInfo(friendsArray.toString());
					    }
					}
					
					@Override
					public void onError(BandResultMessage _message) {

					}
				});
				break;
		}
		// jResult is only set inside the Kakao V1 callback, which runs later. The value returned
		// here is from an earlier response, or null.
		return jResult;
	}

	/**
	 * 친구 리스트 정보를 서버로 전송하고, 초대 가능한 친구 리스트 정보를 갱신한다.
	 * 친구 정보가 이전과 같으면 getFriendList 로 친구 리스트만 다시 가져온다.
	 * @param friendListJson friend list data string
	 */
	private void sendFriendInfo(String friendListJson) {
		logDebug("ILoveGameSDK_Debug", "sendFriendInfo - friend : " + friendListJson);
		String prevFriendDataMd5 = Settings.get_gameFriend_data_md5();
		String friendDataMd5 = MD5Hash.get(friendListJson);

		logDebug("sendFriendInfo - prev : " + prevFriendDataMd5);
		logDebug("sendFriendInfo - new : " + friendDataMd5);

		// Comparison is on the MD5 of the exact string. If the list is unchanged, only the
		// server's friend list is re-read with sort 1 and nothing is uploaded.
		if (friendDataMd5.equals(prevFriendDataMd5)) {
			getFriendList(1);
		} else {
			// The hash is stored once the upload is accepted. After a failed upload the next
			// identical list is uploaded again.
			httpClient.doPutFriendList(friendListJson, new ILoveResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject result) {

					try {
						JSONObject responseData = new JSONObject(result.toString());
						if (responseData.getInt("result") == 1000) {
							Settings.set_gameFriend_data_md5(friendDataMd5);

							// global 로 저장된 친구 리스트 정보를 최신으로 갱신한다
							if(responseData.has("friendlists")) {
								Settings.set_global_friendlists(responseData.getJSONArray("friendlists"));
							}

							// global 로 저장된 초대 리스트 정보를 최신으로 갱신한다.
							if(responseData.has("invitelists")) Settings.set_global_ignoreinvitelists(responseData.getJSONArray("invitelists"));

							// 선물하기 리스트 업데이트
							if(responseData.has("giftlists")) Settings.set_global_giftlists(responseData.getJSONArray("giftlists"));

							// 초대 개수 업데이트
							if(responseData.has("invitecount")) Settings.set_invite_count(responseData.getInt("invitecount"));

							// 선물 개수 업데이트. 보낸 선물과 받은 선물 갯수가 나온다. 그것을 저장한다.

							// 받은 선물 카운트 저장
							if(responseData.has("giftcount")) Settings.set_recv_gift_count(responseData.getInt("giftcount"));

							// 보낸 선물 카운트 저장
							if(result.has("send_giftcount")) Settings.set_send_gift_count(result.getInt("send_giftcount"));

							// 카카오톡으로 로그인 했을 경우 초대할 수 없는 친구를 무시 목록에 추가한다.
							if(Settings.get_logintype() == LOGINTYPE.KAKAO){
								// This appends to the ignore list just stored from invitelists, so
								// it must run after that line. If the response has no invitelists,
								// entries go onto whatever list was stored before.
								if(jArrIgnoreinvitelists != null) {
									for (int nIndex = 0; nIndex < jArrIgnoreinvitelists.length(); nIndex++) {
										JSONObject obj = (JSONObject) jArrIgnoreinvitelists.opt(nIndex);
										if (obj != null) Settings.get_global_ignoreinvitelists().put(obj);
									}
								}
							}

							// Tracker 구현 - 친구 정보 서버로 업데이트 되었을 경우
							if(mTrackingManager != null)	{
								mTrackingManager.doAction(Observable.Action.TRACKER_FRIENDS_COUNT);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, JSONObject result) {
					logError("onFailure:"+result.toString());
				}
			});
		}
	}

	/**
	 * 유저의 친구 목록 정보를 서버로부터 가져오고, 저장한다.
	 * @param sort
	 */
	private void getFriendList(int sort) {
		logDebug("ILoveGameSDK_Debug", "getFriendList - sort : " + sort);
		httpClient.doFriendList(sort, new ILoveResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject result) {
				
				try {
					JSONObject responseData = new JSONObject(result.toString());
					
					if (responseData.getInt("result") == 1000) {
						// global 로 저장된 친구 리스트 정보를 최신으로 갱신한다
						if(responseData.has("friendlists"))
						{
							Settings.set_global_friendlists(responseData.getJSONArray("friendlists"));
							logDebug("getFriendList onSuccess: "+Settings.get_global_friendlists().toString());	
							
							// Tracker 구현 - 친구 정보 서버로 업데이트 되었을 경우
							if(mTrackingManager != null)
								mTrackingManager.doAction(Observable.Action.TRACKER_FRIENDS_COUNT);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, JSONObject result) {
				logError("getFriendList onFailure: "+result.toString());
			}
		});
	}

	public void healthCheckServer(int serverid, final ILoveResponseHandler responsehandler)
	{
		logDebug("ILoveGameSDK_Debug", "healthCheckServer");
		if (!IsConnect()) {
			String message = ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_check_network_status);
			sendCritical(-4, message, responsehandler);
			return; 
		}
				
		// This call skips the init and login checks that the other requests make.
		httpClient.doHealthCheckServer(""+serverid, new ILoveResponseHandler()
		{
			@Override 
			public void onSuccess(int statusCode, JSONObject result)
			{
				super.onSuccess(statusCode, result);
				if(responsehandler!=null)
				{
					// Only status 1000 counts as success. Any other status, on success or failure,
					// goes to sendCritical with the response's "error" message.
					if(statusCode == 1000)
						responsehandler.sendSuccessMessage(statusCode, result);
					else
						Ilovegame.sendCritical(statusCode, Ilovegame.this.getMessage(result, "error"), responsehandler);
				}
			}
			
			@Override
			public void onFailure(int statusCode, JSONObject result)
			{
				super.onFailure(statusCode, result);
				if(responsehandler!=null)
					Ilovegame.sendCritical(statusCode, Ilovegame.this.getMessage(result, "error"), responsehandler);
			}
		});		
	}
	


    /**
     * 사용자 레벨에 그룹핑된 아이템의 트래킹 설정
     */
    private boolean traceLevel(int _level)
    {
        boolean bReturnValue =   false;

        logDebug("ILoveGameSDK_Debug", "traceLevel - _level : " + _level  );

        if(mTrackingManager != null){
            mTrackingManager.doAction(Observable.Action.TRACKER_LEVEL,
                    new Observable.TrackerLevelBuilder()
                            .setLevel(_level)
                            .build());
        }

        //////////////////////////////////////////////////////////////////////////
        //  surveysite
        //////////////////////////////////////////////////////////////////////////
        {
            if( Settings.get_surveysite() != null && Settings.get_surveysite().length()   >   0 )
            {
                JSONArray arrSurveySites = Settings.get_surveysite();
                if(arrSurveySites   !=  null)
                {
                    logDebug("ILoveGameSDK_Debug", "arrSurveySites - " + arrSurveySites.toString() );
                    for (int nCnt=0; nCnt<arrSurveySites.length(); nCnt++)
                    {
                        try
                        {
                            JSONObject objSurveySite = arrSurveySites.optJSONObject(nCnt);
                            if(objSurveySite    !=  null && objSurveySite.has("level"))
                            {
                                int nLevel    =   objSurveySite.getInt("level");
                                if(nLevel   ==  _level)
                                {
                                    logDebug("ILoveGameSDK_Debug", "level same" );
                                    if(objSurveySite.has("site"))
                                    {
                                        String strSite =   objSurveySite.optString("site");
                                        bReturnValue    =   openSurveyURLWebView(strSite);

                                        break;
                                    }
                                }
                            }
                        }
                        catch (Exception e2)
                        {
                            e2.printStackTrace();
                        }
                    }
                }
            }
        }

        //////////////////////////////////////////////////////////////////////////
        //	reviews
        //////////////////////////////////////////////////////////////////////////
        {
            if( Settings.getReviews() != null && Settings.getReviews().length() > 0 )
            {
                JSONObject reviewObj = Settings.getReviews();
                try
                {
                    JSONArray reviewArr = reviewObj.getJSONArray("body");
                    final String title = reviewObj.getString("header");
                    int index = -1;
                    if(reviewArr != null)
                    {
                        for(int nCnt=0; nCnt<reviewArr.length(); nCnt++)
                        {
                            JSONObject obj = reviewArr.getJSONObject(nCnt);
                            int level =   obj.getInt("level");
                            if(_level    ==  level)
                            {
                                index   =   nCnt;
                                break;
                            }
                        }
                    }
                    logDebug("found review index = " + index);
                    if(index != -1)
                    {
                        JSONObject obj = reviewArr.getJSONObject(index);
                        int reviewLevel = ILoveShared.getInteger(getParent(), "review", "level");
                        logDebug("reviewLevel = " + reviewLevel);
                        if(reviewLevel != -1)
                        {
                            if(_level != reviewLevel)
                            {
                                setTracking("review");

                                final String message = obj.getString("text");
                                getParent().runOnUiThread(new Runnable() {
                                    public void run() {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getParent())
                                                .setTitle(title)
                                                .setMessage(message)
                                                .setCancelable(false)
                                                .setPositiveButton(ILoveCommonUtil.getStringByRes(getParent(), R.string.ilove_msg_review_like),
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                                ILoveShared.putObject(getParent(), "review", "level", -1);
                                                                setTrackingEx("review", "openappstore");
                                                                openAppStore(Settings.get_store(), Settings.get_store_id());
                                                            }
                                                        }
                                                ).setNegativeButton(ILoveCommonUtil.getStringByRes(getParent(), R.string.ilove_msg_review_dontlike),
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                                setTrackingEx("review", "cancel");
                                                                ILoveShared.putObject(getParent(), "review", "level", _level);
                                                            }
                                                        }
                                                ).setNeutralButton(ILoveCommonUtil.getStringByRes(getParent(), R.string.ilove_msg_review_later),
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                                setTrackingEx("review", "next");
                                                                ILoveShared.putObject(getParent(), "review", "level", _level);
                                                            }
                                                        }
                                                );
                                        AlertDialog alert = builder.create();
                                        alert.show();
                                    }
                                });
                            }
                        }
                    }
                }
                catch (Exception e2)
                {
                    e2.printStackTrace();
                }
            }
        }

        //////////////////////////////////////////////////////////////////////////
        //	linkinginfo
        //////////////////////////////////////////////////////////////////////////
        {
            if( Settings.getLinkingInfo() != null && Settings.getLinkingInfo().length() > 0 )
            {
                JSONObject linkinginfoObj = Settings.getLinkingInfo();
                try
                {
                    JSONArray linkinginfoArr = linkinginfoObj.getJSONArray("body");
                    final String title = linkinginfoObj.getString("header");
                    int index = -1;
                    if(linkinginfoArr != null)
                    {
                        for(int nCnt=0; nCnt<linkinginfoArr.length(); nCnt++)
                        {
                            JSONObject obj = linkinginfoArr.getJSONObject(nCnt);
                            int level =   obj.getInt("level");
                            if(_level    ==  level)
                            {
                                index   =   nCnt;
                                break;
                            }
                        }
                    }
                    logDebug("found review index = " + index);
                    if(index != -1)
                    {
                        JSONObject obj = linkinginfoArr.getJSONObject(index);
                        int linkinginfoLevel = ILoveShared.getInteger(getParent(), "linkinginfo", "level");
                        logDebug("linkinginfoLevel = " + linkinginfoLevel);
                        if(linkinginfoLevel != -1)
                        {
                            if(_level != linkinginfoLevel)
                            {
                                final String message = obj.getString("text");
                                getParent().runOnUiThread(new Runnable() {
                                    public void run() {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getParent())
                                                .setTitle(title)
                                                .setMessage(message)
                                                .setCancelable(false)
                                                .setPositiveButton(ILoveCommonUtil.getStringByRes(getParent(), R.string.ilove_msg_linking_account)
                                                        , new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        ILoveShared.putObject(getParent(), "linkinginfo", "level", -1);
                                                        setTrackingEx("linkinginfo", "openappstore");
                                                    }
                                                }
                                                ).setNeutralButton(ILoveCommonUtil.getStringByRes(getParent(), R.string.ilove_msg_review_later),
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                                setTrackingEx("linkinginfo", "next");
                                                                ILoveShared.putObject(getParent(), "linkinginfo", "level", _level);
                                                            }
                                                        }
                                                );
                                        AlertDialog alert = builder.create();
                                        alert.show();
                                    }
                                });
                            }
                        }
                    }
                }
                catch (Exception e2)
                {
                    e2.printStackTrace();
                }
            }
        }

        return bReturnValue;
    }

    public void sendTracking(TrackingType _type)
    {
        if(mTrackingManager != null){
            mTrackingManager.doAction(Observable.Action.TRACKER_CUSTOM,
                    _type.getMessage());
        }
        trackingProc("sendTracking", nUserLevel, _type.getMessage());
    }
    public void sendTracking(String _strTrackingType)
    {
        logDebug(_strTrackingType);

        if(mTrackingManager != null){
            mTrackingManager.doAction(Observable.Action.TRACKER_CUSTOM, _strTrackingType);
        }

        trackingProc("sendTracking", nUserLevel, _strTrackingType);
    }

    /**
     * TnkFactory의 사용자 트래킹
     */
    private void traceTNKCross(String serverID)
    {
        try
        {
            java.lang.Class.forName("com.tnkfactory.ad.TnkSession");
        }
        catch (Exception e)
        {
            logDebug("there is no tnk library");
            return;
        }

        if( !TextUtils.isEmpty(Settings.get_tnkad())
                && !TextUtils.isEmpty(Settings.get_tnk_cross())
                && Settings.get_tnkad().equals("Y")
                )
        {
            boolean isHasLogicID = false;
            try {
                JSONObject jsonData = new JSONObject(Settings.get_tnk_cross());

                if( jsonData != null )
                {
                    isHasLogicID = jsonData.has("logic_id");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(serverID) && isHasLogicID && !m_strPreviousServerID.equals(serverID)) {
                TnkSession.setUserName(getParent(), Settings.get_username() + "_" + Settings.get_serverid());
                m_strPreviousServerID = serverID;
                openCrossPromotion();
            }
        }
    }

    private void adbrixCross(String _serverID)
    {

    }

    /**
     * 결재요청
     * *) 선물하기 유저정보에대한 전달내용 확정시 사용
     *
     * @param username : 선물 받는사람의 username
     * @param productId : 구매하려는 상품의 productId
     */
    public void ChargeGift(String username, String productId, ILoveResponseHandler responsehandler)
    {
        logDebug("ILoveGameSDK_Debug", "ChargeGift - username : " + username + ", productId : " + productId);
        ChargeGift(username, Settings.get_serverid(), productId, responsehandler);
    }

    /**
     * 결재요청
     * *) 선물하기 유저정보에대한 전달내용 확정시 사용
     *
     * @param username : 선물 받는사람의 username
     * @param serverid : 구매하려는 플레이어 게임의 serverid
     * @param productId : 구매하려는 상품의 productId
     */
    @Deprecated
    public void ChargeGift(String username, String serverid, String productId, ILoveResponseHandler responsehandler)
    {
        logDebug("ILoveGameSDK_Debug", "ChargeGift - username : " + username + ", productId : " + productId);

        if(startup(responsehandler) == false || Islogin(responsehandler) == false){
            return;
        }

        Settings.set_giftusername(username);
        Charge(serverid, productId,	responsehandler);
    }

    /**
     * 신규다채화 이후 적용 필요한  결재요청
     */
    public void ChargeV2( String itemCode, String playerid, ILoveResponseHandler responsehandler){

        logDebug("ILoveGameSDK_Debug", "newCharge - itemCode : " + itemCode + ", playerid : " + playerid);

        m_bNewCharge = true;

        String prodid = Settings.get_productLists(itemCode);
        if(TextUtils.isEmpty(prodid)){
            sendCritical(-1, ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_not_enoughdata), responsehandler);
        }else{
            Charge(itemCode, playerid, responsehandler);
        }
    }

    /**
     * 결재요청
     * @param productId : 구매하려는 상품의 productId
     * @param playerid : 구매하려는 플레이어 게임의 player id
     */
    public void Charge (String productId, final String playerid, final ILoveResponseHandler responsehandler)
    {
        logDebug("ILoveGameSDK_Debug", "Charge - productId : " + productId + ", playerid : " + playerid);

        final String productid = productId;
        CheckCharge( Settings.get_serverid(), productid, new ILoveResponseHandler(){
            @Override
            public void onSuccess(int statusCode, JSONObject result) {
                super.onSuccess(statusCode, result);

                if( statusCode == 1000){
                    Charge (Settings.get_serverid(), playerid, productid, responsehandler);
                }else if(responsehandler != null) {
                    sendCritical(-1, result.optString("error"), responsehandler);
                }
            }

            @Override
            public void onFailure(int statusCode, JSONObject result) {
                super.onFailure(statusCode, result);

                if (responsehandler != null) {
                    sendCritical(-1,
                            ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_try_again),
                            responsehandler);
                }
            }
        });
    }

    /**
     * 결재요청
     * *) 사용자 정보체크에 의한 사용여부 확정 상태에 의한 사용
     *
     * @param serverid : 구매하려는 플레이어 게임의 serverid
     * @param productId    : 구매하려는 상품의 productId
     */
    private void CheckCharge(String serverid, String productId, final ILoveResponseHandler responsehandler)
    {
        if(startup(responsehandler) == false || Islogin(responsehandler) == false){
            return;
        }

        if(TextUtils.isEmpty(serverid) || TextUtils.isEmpty(productId)){
            sendCritical(-1, ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_purchase_error), responsehandler);
            return;
        }

        switch(Settings.get_store())
        {
            // MyCard
            case 11:
                mMycardAuthcode = "";

                String productname = Settings.get_productLists(productId);

                if( !TextUtils.isEmpty(Settings.get_inappkey()) && Settings.get_inappkey().equals("Y") ) {
                    if (Settings.is_debugable()) {
                        mMycardTestMode = true;
                    } else {
                        mMycardTestMode = false;
                    }
                }
                else{
                    mMycardTestMode = false;
                }

                String orderid = Settings.get_order_id();
                if(TextUtils.isEmpty(orderid)){
                    orderid = "";
                }

                httpClient.doCheckPurchase(serverid, productname, orderid, (mMycardTestMode?"1":"0"), new ILoveResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, JSONObject result) {
                        super.onSuccess(statusCode, result);

                        if( statusCode == 1000){
                            mMycardAuthcode = result.optString("authcode");
                        }

                        if(responsehandler != null) {
                            responsehandler.onSuccess(statusCode, result);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, JSONObject result) {
                        super.onFailure(statusCode, result);

                        sendCritical(-1,
                                ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_try_again),
                                responsehandler);
                    }
                });
                break;
            default:
                httpClient.doCheckPurchase("", "", "", "", responsehandler);
                break;
        }
    }

    /**
     * 결재요청
     * @param serverid : 구매하려는 플레이어 게임의 serverid
     * @param productId : 구매하려는 상품의 productId
     * @param playerid : 구매하려는 플레이어 게임의 player id
     */
    @Deprecated
    public void Charge(String serverid, String playerid, String productId, ILoveResponseHandler responsehandler) {

        logDebug("ILoveGameSDK_Debug", "Charge - serverid : " + serverid + ", productId : " + productId + ", playerid : " + playerid);

        if (startup(responsehandler) == false || Islogin(responsehandler) == false) {
            return;
        } else if (TextUtils.isEmpty(serverid) || TextUtils.isEmpty(productId)) {
            sendCritical(-1, ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_purchase_error), responsehandler);
            iloveBillingResponseHandler = null;
            return;
        }

        setTracking("In App Purchase");

        iloveBillingResponseHandler = responsehandler;

        Settings.set_serverid(serverid);
        Settings.set_productId(productId);
        if(!TextUtils.isEmpty(playerid)){
            Settings.set_playerid(playerid);
        }

        switch (Settings.get_store()) {
            // Google Play
            case 1:
                setTrackingEx("InAppPurchase", "PurchaseStart");
                try {
                    getInventoryAsync(false, new InventoryCheckListener() {
                            @Override
                            public void onResult(int nResultCode, String strMessage) {

                                switch (nResultCode) {
                                    case 1000:
                                        break;

                                    default:
                                        {
                                            String payload = Settings.get_order_id() + "#" + Settings.get_serverid() + "#" + Settings.get_productId() + "#" + (m_bNewCharge ? "1" : "0") + "#" + Settings.get_playerid();
                                            String prod_id = Settings.get_productLists(Settings.get_productId());
                                            logError("productid-" + prod_id);
                                            try {
                                                mHelper.launchPurchaseFlow(getParent(), prod_id, 10001, mPurchaseFinishedListener, payload);
                                            } catch (NullPointerException e) {
                                                logDebug("Billing  : NullPointerException " + e.getMessage());
                                                sendCritical(-1, "Billing  : NullPointerException " + e.getMessage(), responsehandler);
                                            } catch (IllegalStateException e) {
                                                logDebug("Billing  : IllegalStateException " + e.getMessage());
                                                sendCritical(-1, "Billing  : IllegalStateException " + e.getMessage(), responsehandler);
                                            }

                                        }
                                }
                            }
                    });
                } catch (IllegalStateException e) {
                    logDebug("getInventoryAsync  : IllegalStateException " + e.getMessage());
                    sendCritical(-1, "getInventoryAsync  : IllegalStateException " + e.getMessage(), responsehandler);
                } catch (NullPointerException e) {
                    logDebug("getInventoryAsync  : NullPointerException " + e.getMessage());
                    sendCritical(-1, "getInventoryAsync  : NullPointerException " + e.getMessage(), responsehandler);
                }
                break;

            // T store
            case 3:
                Intent intent = new Intent(getParent(), TStorePaymentActivity.class);
                Bundle myData = new Bundle();
                myData.putString("type", "inapp");
                intent.putExtras(myData);
                getParent().startActivityForResult(intent, PurchaseActivityResultCode);
                break;

            // Kakao
            case 12:
                Intent intent1 = new Intent(getParent(), KakaoPaymentActivity.class);
                getParent().startActivityForResult(intent1, PurchaseActivityResultCode);
                break;
            default:
                break;
        }

    }

    /**
     * 푸쉬서버에서 디바이스를 제거한다.
     *
     * @param id : 삭제하고자 하는 유져의 id
     */
    @Deprecated
    public void pushUnregister(String id)
    {
        logDebug("ILoveGameSDK_Debug", "pushUnregister - id : " + id);

        if (startup(null))
        {
            GCMRegistrar.unregister(getApplicationContext());
        }
    }

    /**
     * Verifies the developer payload of a purchase.
     */
    private boolean verifyDeveloperPayload(Purchase purchase)
    {
        logDebug("ILoveGameSDK_Debug", "verifyDeveloperPayload");

        String payload = purchase.getDeveloperPayload();

        String strSplits[] = payload.split("#");
        if (strSplits != null && strSplits.length > 0)
        {
            String payloadOrderId = strSplits[0];
            if (TextUtils.isEmpty(payloadOrderId) == false)
            {
                logDebug("ILoveGameSDK_Debug", "payloadOrderId : " + payloadOrderId);
                Settings.set_order_id(payloadOrderId);
            }
        }

        setTrackingEx("InAppPurchase", "doVerifyPurchase");
        httpClient.doVerifyPurchase(purchase.getOriginalJson(), purchase.getSignature());

        return true;
    }



    private static void sendCritical(int statusCode, String strMessage, final Object responsehandler) {

        logDebug("ILoveGameSDK_Debug", "sendCritical - statusCode : " + statusCode + ", message : " + strMessage);

        JSONObject responseData = null;

        if(responsehandler != null){
            try {
                responseData = new JSONObject(strMessage);
            } catch (JSONException e) {
                responseData = new JSONObject();
                try {
                    responseData.put("error", strMessage.toString());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            if(responsehandler instanceof LoginResponseListener) {
                ((LoginResponseListener) responsehandler).onFail(statusCode, responseData);
            }
            else{
                ((ILoveResponseHandler) responsehandler).SendErrorMessage(statusCode, responseData);
            }
        }
    }
    private static void sendSuccess(int nStatusCode, String strMessage, final Object responseHandler) {

        logDebug("ILoveGameSDK_Debug", "sendSuccess - statusCode : " + nStatusCode + ", message : " + strMessage);

        JSONObject responseData = null;

        if (responseHandler != null) {
            try {
                responseData = new JSONObject(strMessage);
            } catch (JSONException e) {
                responseData = new JSONObject();
                try {
                    responseData.put("error", strMessage.toString());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            if(responseHandler instanceof LoginResponseListener){
                if(nStatusCode   ==  3000 || nStatusCode   ==  4000){
                    ((LoginResponseListener) responseHandler).onFail(nStatusCode, responseData);

                }else if(nStatusCode == 1001){
                    ((LoginResponseListener) responseHandler).onRetry();

                }else{
                    ((LoginResponseListener) responseHandler).onSuccess();
                }
            }else {
                ((ILoveResponseHandler) responseHandler).sendSuccessMessage(nStatusCode, responseData);
            }
        }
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
			String[] classNameParts = ste.getClassName().split("\\.");
			int nLenth = classNameParts.length;
			String strClassName = classNameParts[(nLenth <= 0) ? 0 : nLenth-1];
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
		if(Settings.get_logintype() == LOGINTYPE.GOOGLE && Settings.get_isUseGooglePlayService()){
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





    /**
     * 로컬 백 핸들러 [앱종료 핸들] -- 백버튼처리용
     */
    public boolean onBackPressed(final Activity _activity, boolean _bUsePopup)
    {
        logDebug("ILoveGameSDK_Debug","onBackPressed");
        boolean isNowVisbleWebView = isVisibleWebView();

        // Returns true when the back press was consumed. Without the popup, an open web view is
        // closed; otherwise false lets the caller handle back.
        if(_bUsePopup == false){
            if(isNowVisbleWebView){
                if(iloveWeb != null){
                    iloveWeb.Close();
                    return true;
                }else return false;
            }else return false;
        }
        else if(_bUsePopup == true){
            if( !( isNowVisbleWebView ) ) {
                Boolean isVisibleGameMore = Settings.get_isVisibleGameMore();
                if( isVisibleGameMore == false ) showDefaultBackPopup(_activity);
                else if( isVisibleGameMore == true ){
                    if( TextUtils.isEmpty(Settings.get_recommandGameList()) == false ) {
                        // Only the custom popup is built inside runOnUiThread. The default popup
                        // builds on the caller's thread and posts just show().
                        _activity.runOnUiThread(new Runnable() { public void run() { showSolmelinBackPopup(_activity); } });
                    } else {
                        showDefaultBackPopup(_activity);
                    }
                }
            }else{
                if(iloveWeb != null){
                    iloveWeb.Close();
                    return true;
                }else return false;
            }
        }

        // In popup mode a back press with no web view showing is always reported as consumed.
        return true;
    }
    public void setExitHandler(onExitListener listener){
        exitListener = listener;
    }

    private void showSolmelinBackPopup(final Activity _activity)
    {
        sendTracking("exit_popup");

        // Because && binds tighter than ||, this reads as (backgroundImage set and language "kr")
        // or language "ko", so with "ko" the custom dialog is used even when no background image
        // is loaded.
        if( ExitDialogV2.backgroundImage != null && ILoveCommonUtil.getMetaData(_activity, "ILOVEGAME_LANGUAGE").equals("kr")
                || ILoveCommonUtil.getMetaData(_activity, "ILOVEGAME_LANGUAGE").equals("ko") ){
            // The dialog is kept only while it belongs to the same activity. A different activity
            // gets a new one.
            if( m_ExitDialog == null ) m_ExitDialog = new ExitDialogV2(this, _activity);
            else if( m_ExitDialog.getActivity() != _activity ) m_ExitDialog = new ExitDialogV2(this, _activity);

            // Tracking is paused while the dialog is up. Dismiss and cancel resume it; the exit
            // path does not.
            trackingOnPause(_activity);

            m_ExitDialog.setOnExitListner(new ExitDialogV2.ExitClickListener() {
                @Override
                public void onExit() {
                    if(exitListener != null) {
                        logDebug("ILoveGameSDK_Debug","Send Exit");
                        exitListener.onExit();
                    } else {
                        logDebug("ILoveGameSDK_Debug","Force Exit");
                        // Without an exit listener, the SDK finishes the parent and ends the
                        // process itself.
                        getParent().finish();
                        System.exit(0);
                    }
                }

                @Override
                public void onDismiss() {
                    trackingOnResume(_activity);
                    if(exitListener != null) {
                        logDebug("ILoveGameSDK_Debug","Send dismiss");
                        exitListener.onDismiss();
                    }
                }
            });

            m_ExitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                public void onCancel(DialogInterface dialog) {
                    trackingOnResume(_activity);
                    if(exitListener != null) {
                        logDebug("ILoveGameSDK_Debug","Send dismiss");
                        exitListener.onDismiss();
                    }
                }
            });

            _activity.runOnUiThread(new Runnable() {
                public void run() {
                    try
                    {
                        // While the "press again" toast flag is set, the dialog is not shown and
                        // the press goes to exitToast, so it can count as the second press.
                        if( _activity.isFinishing() == false && isExitToastShowing == false )
                            m_ExitDialog.show();
                        else exitToast(_activity);
                    }catch(Exception e)
                    {
                        exitToast(_activity);
                    }
                }
            }); // end runonUiThread

        }else showDefaultBackPopup(_activity);
    }

    private void showDefaultBackPopup(final Activity _activity)
    {
        logDebug("ILoveGameSDK_Debug","showDefaultBackPopup");

        trackingOnPause(_activity);

        final AlertDialog.Builder ad = new AlertDialog.Builder(_activity);
        ad.setTitle(ILoveCommonUtil.getStringByRes(_activity, R.string.ilove_msg_exit));
        ad.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                trackingOnResume(_activity);
                if(exitListener != null) exitListener.onDismiss();
            }
        });
        ad.setMessage(ILoveCommonUtil.getStringByRes(_activity, R.string.ilove_msg_exit_message));				// 메시지 설정
        ad.setPositiveButton(ILoveCommonUtil.getStringByRes(_activity, R.string.ilove_msg_common_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 앱 종료
                if (exitListener != null) exitListener.onExit();
                else {
                    getParent().finish();
                    System.exit(0);
                }
            }
        });
        ad.setNegativeButton(ILoveCommonUtil.getStringByRes(_activity, R.string.ilove_msg_common_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                trackingOnResume(_activity);
                if(exitListener != null) exitListener.onDismiss();
            }
        });

        _activity.runOnUiThread(new Runnable() {
            public void run() {
                try
                {
                    if( _activity.isFinishing() == false && isExitToastShowing == false )
                        ad.show();
                    else exitToast(_activity);
                }catch(Exception e)
                {
                    exitToast(_activity);
                }
            }
        }); // end runonUiThread
    }
    private void exitToast(final Activity _activity){
        long currentTime = System.currentTimeMillis();
        // A second back press within 2000 ms of the toast exits. For example, a toast at t=10,000
        // ms and a press at 11,500 (diff 1500) calls onExit, while a press at 12,100 (diff 2100)
        // shows the toast again. With no exit listener, the second press exits as the dialog does.
        if(currentTime -previousExitTime <=2000){
            // 두번 클릭 이벤트
            previousExitTime = 0;
            isExitToastShowing  = false;
            if (exitListener != null) exitListener.onExit();
            else {
                getParent().finish();
                System.exit(0);
            }
        }else{
            // The caller already paused tracking before reaching here, and no dialog will resume
            // it, so resume it here.
            trackingOnResume(_activity);
            previousExitTime = System.currentTimeMillis();
            isExitToastShowing  = true;
            try
            {
                Toast.makeText(_activity, ILoveCommonUtil.getStringByRes(getParent(), R.string.ilove_msg_back_again), Toast.LENGTH_SHORT).show();
            }catch(Exception e)
            {
                // If the toast cannot be shown, reset the state so the next press is not treated
                // as a second press.
                previousExitTime=0;
                isExitToastShowing = false;
            }
        }
    }
    /**
	 * 어플리케이션 강제종료 처리
	 */
	@Deprecated
	public void kill()
	{
		logDebug("ILoveGameSDK_Debug","kill");
		// Ends the process without finishing any activity.
		System.exit(0);
	}

    public void addTickerMessage(String _strMessage){
        logDebug("ILoveGameSDK_Debug","addTickerMessage - _strMessage : " + _strMessage);
        // Messages are accepted only when a ticker exists and mActivityState is -1; otherwise they
        // are dropped. They are queued in m_TickerPending until the ticker view exists.
        if(mTicker != null && mActivityState == -1) {
		    Ticker.Builder message = new Ticker.Builder().setMessage(_strMessage).build();
            if(getTickerView() != null) {
                getTickerView().enqueue(message);
            }else m_TickerPending.add(message);
        }
    }



	/**
	 * 아이러브게임 전용 키패드 띄우기
	 * @param _strInitString : 초기 값으로 넣고 싶은 문자열 입력 or null
	 * @param listener : 입력한 값을 뽑아옴 
	 */
    public void showKeyboard(String _strInitString, onKeyboardListener listener){
    	logDebug("ILoveGameSDK_Debug","showKeyboard - _strInitString : " + _strInitString);
		ILoveGameKeyboard iLoveGameKeyboard;
    	// A null or empty initial string uses the constructor without initial text.
    	if(_strInitString != null && _strInitString.length() > 0){
			iLoveGameKeyboard = new ILoveGameKeyboard(mainActivity, _strInitString, listener);
        }else{
        	iLoveGameKeyboard = new ILoveGameKeyboard(mainActivity, listener);
        }
    	 
    	iLoveGameKeyboard.show();
    }
    
    
    /**
     * 해시키를 로그에 뿌려주는 메소드
     */
    private void getAppKeyHash()
    {
    	logDebug("ILoveGameSDK_Debug","getAppKeyHash");
        try {
             // Logs a Base64 SHA-1 digest for each signing certificate. Base64.DEFAULT appends a
             // line break.
             PackageInfo info = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), PackageManager.GET_SIGNATURES);
             for (Signature signature : info.signatures) {
                  MessageDigest md = MessageDigest.getInstance("SHA");
                  md.update(signature.toByteArray());
                  String keyHash = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                  Log.d("Hash key", keyHash);
            }
        }
        catch (Exception e)
        {
            Log.e("name not found", e.toString());
        }
    }


	//---------------------------------------------------------------------------------------------------------------------
	// 에러메세지 관련
	//---------------------------------------------------------------------------------------------------------------------
    
    /**
     * 에러 팝업
     * @param nStatusCode
     * @param msg
     */
    public void showErrorPopup(Activity activity, int nStatusCode, String msg){
        JSONObject json = new JSONObject();
        try {
			// putOpt skips a null value, so a null msg yields an empty object and the overload
			// reads no "error" field.
			json.putOpt("error", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        showErrorPopup(activity, nStatusCode, json);
    }
    
    /**
     *  탈퇴 회원 팝업창 메소드
     * @param activity
     * @param jsonResult
     */
    public void showUnregisteredPopup(final Activity activity, JSONObject jsonResult, final onUnregisteredListener listener){
    	
    	// The popup is not cancelable, so one of its three buttons must be chosen. Success and
    	// failure of each request reach the same listener callback, and statusCode tells them
    	// apart.
    	final String strMessage = getMessage(jsonResult, "error");
        try 
        {
        	new AlertDialog.Builder(activity)
            .setCancelable(false)
            .setMessage(strMessage)
            .setPositiveButton(ILoveCommonUtil.getStringByRes(getParent(), R.string.ilove_msg_unregister_withdraw), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	logDebug("탈퇴 철회 시도");
			    UnregisterCancel(new ILoveResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject result)
                    {
                        if(listener != null)
				        {
                        	logDebug("탈퇴 철회 성공!!");
				            listener.onUnregisteredCancel(statusCode, result);
				        }
                    }

				    @Override
                    public void onFailure(int statusCode, JSONObject result)
                    {
					    if(listener != null)
					    {
						    logDebug("탈퇴 철회 실패!!");
						    listener.onUnregisteredCancel(statusCode, result);
					    }
                    }
                });
            }
            }).setNeutralButton(ILoveCommonUtil.getStringByRes(getParent(), R.string.ilove_msg_unregister_new), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					UnregisterCancelWithNewUser(new ILoveResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject result)
						{
							if(listener != null)
							{
								logDebug("신규 계정 성공!!");
								listener.onUnregisteredNewUser(statusCode, result);
							}
						}

						@Override
						public void onFailure(int statusCode, JSONObject result)
						{
							if(listener != null)
							{
								logDebug("신규 계정 실패!!");
								listener.onUnregisteredNewUser(statusCode, result);
							}
						}
					});
				}
			}).setNegativeButton(ILoveCommonUtil.getStringByRes(getParent(), R.string.ilove_msg_browser_activity_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) 
            {
            	if(listener != null)
            	{
            		logDebug("탈퇴 팝업 닫기");
            		listener.onUnregisteredPopupClose();
            	}
            }
            }).create().show();
        }
        catch(Exception ex)
        {
        	// If the dialog cannot be built or shown, the message falls back to a long toast.
        	Toast.makeText(activity,strMessage,Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     *  instruction : 에러팝업 함수
     * 
	 * @param activity
     * @param nStatusCode
     *            3000 : NEED TO UPDATE 
     *            4000 : NEED TO HACK_APP
     * @param jsonResult
     */
    public void showErrorPopup(final Activity activity, int nStatusCode, JSONObject jsonResult)
    {
    	Ilovegame.logDebug("ILoveGameSDK_Debug", "showErrorPopup - nStatusCode : " + nStatusCode);
        // Code 1001 is ignored. Codes without a case show only the "error" field as a toast.
        switch (nStatusCode)
        {
            case  9458: 
            {
            	final String strMessage = getMessage(jsonResult, "error");
                try 
                {
                    // Non-cancelable. The help button opens the help menu and leaves the game
                    // running; the exit button finishes the activity and ends the process.
                    new AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setMessage(strMessage)
                    .setPositiveButton(ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_move_to_cs), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                        	openILovemoaWithIndex(Settings.getMenusHelp().toString(), "2", "deepHelp", true);
                        }
                    })
                    .setNegativeButton(ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_exit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //게임 종료
                            if( activity != null ){
                                activity.finish();
                            }
                            System.exit(0);
                        }
                    }).create().show();
                }
                catch(Exception ex)
                {
                	Toast.makeText(activity,strMessage,Toast.LENGTH_LONG).show();
                }
            }
            break;

            case 94959: 
            {
            	final String strMessage = getMessage(jsonResult, "error");
                try 
                {
                    new AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setMessage(strMessage)
                    .setPositiveButton(ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_move_to_community), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) 
                        {
                            //게임종료
                        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Settings.get_homepagesite()));
                    		activity.startActivity(intent);
                    		if( activity != null ){
                                activity.finish();
                            }
                            System.exit(0);
                        }
                    })
                    .setNegativeButton(ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_exit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //게임 종료
                            if( activity != null ){
                                activity.finish();
                            }
                            System.exit(0);
                        }
                    }).create().show();
                }
                catch(Exception ex)
                {
                	Toast.makeText(activity,strMessage,Toast.LENGTH_LONG).show();
                }
            }
            break;
            
            case 1001:
            break;
            
            case 3000: //최신 버전이 있을 경우
            {
            	// Per this method's doc, 3000 means a newer version exists.
            	Update(activity);
            }
            break;
            
            case 4000: //해킹어플
            {
            	// Per this method's doc, 4000 is the hack-app case.
            	hackApp(activity);
            }
            break;
            
            default:
            {
            	String strMessage = getMessage(jsonResult, "error");
            	Toast.makeText(activity,strMessage,Toast.LENGTH_LONG).show();
            }
            break;
        }
    }

    /**
     * 마켓에서 게시자의 다른 게임 검색
     */
    public void moreGame(Activity _activity){
        Uri uri = Uri.parse("market://search?q=pub:SamplePublisher");
        Intent in = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets the store open outside the game's task.
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _activity.startActivity(in);
    }

	public void showLinking(final Activity _activity, final int nRequestCode){
		logDebug("ILoveGameSDK_Debug", "showLinking");
		// The linking screen reads the API through a static setter, so the most recent caller's
		// instance is used.
		ILoveLinkingActivity.setIloveAPI(this);
		Intent in = new Intent(_activity, ILoveLinkingActivityV2.class);
		_activity.startActivityForResult(in, nRequestCode);
	}
	void showLinkingEx(final Activity _activity, final int nRequestCode){
		logDebug("ILoveGameSDK_Debug", "showLinkingEx");
		ILoveLinkingActivity.setIloveAPI(this);
		Intent in = new Intent(_activity, ILoveLinkingActivity.class);
		// Region "tw" links as guest; every other region links with google.
		if(Settings.get_region().equals("tw")) in.putExtra("scheme", "guest");
		else in.putExtra("scheme", "google");
		_activity.startActivityForResult(in, nRequestCode);
	}
	void linkingProc(int type, String overwrite, String user_id, String email, String token , final ILoveResponseHandler handler){
		logDebug("ILoveGameSDK_Debug", "linkingProc - type : " + type + ", overwrite : " + overwrite + ", user_id : " + user_id + ", email : " + email);
		String linking = "";
		// Only the Facebook and Google+ types map to a provider. Any other type reports -1 through
		// sendCritical without a network call.
		if(type == ILoveLinkingManager.LINKINGTYPE_FACEBOOK) linking = "facebook";
		else if(type == ILoveLinkingManager.LINKINGTYPE_GOOGLEPLUS) linking = "google";

		if(TextUtils.isEmpty(linking)) {
			sendCritical(-1, "type is wrong.", handler);
		}else {
			httpClient.doLinking(linking, overwrite, Settings.get_username(), user_id, email, token, new ILoveResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject result) {
					// Only statusCode 1000 counts as success. Any other code that arrives in
					// onSuccess is forwarded as a failure.
					if (statusCode == 1000) {
						// Clearing this flag after a successful link marks push settings as not
						// yet synced.
						is_pushStartup = false;
						if (handler != null) handler.onSuccess(statusCode, result);
					}else
					{
						if (handler != null) handler.onFailure(statusCode, result);
					}
				}
				@Override
				public void onFailure(int statusCode, JSONObject result) {
					if (handler != null) handler.onFailure(statusCode, result);
				}
			});
		}
	}

	void setLinkKey(String key){
		httpClient.setLinkKey(key);
	}
    //---------------------------------------------------------------------------------------------------------------------
    // 공유 관련
    //---------------------------------------------------------------------------------------------------------------------
    
    public void showShare(Activity activity, ShareBuilder builder){
    	logDebug("ILoveGameSDK_Debug", "showShare");
    	// Both setters are static, so a second share started before the first ends replaces the
    	// API and result listener.
    	ILoveShareActivity.setIloveAPI(this);
    	ILoveShareActivity.setExternalResultListener(builder.getExternalShareResultListener());
		Intent in = new Intent(activity, ILoveShareActivity.class);
		in.putExtra("enablefb", builder.isEnableFb());
		in.putExtra("enablekakao", builder.isEnableKakao());
		in.putExtra("enableinstagram", builder.isEnableInstagram());
		in.putExtra("enablemore", builder.isEnableMore());
		// Without a NaverCafe instance the Naver option is off, whatever the builder says.
		if(mNaverCafe != null) in.putExtra("enablenaver", builder.isEnableNaver());
		else in.putExtra("enablenaver", false);
		in.putExtra("title", builder.getTitle());
		in.putExtra("message", builder.getMessage());
		in.putExtra("description", builder.getDescription());
		in.putExtra("imagepath", builder.getImagePath());
		in.putExtra("imageurl", builder.getImageUrl());
		in.putExtra("url", builder.getUrl());
    	activity.startActivity(in);
	}
    //---------------------------------------------------------------------------------------------------------------------
    // 이벤트 관련
    //---------------------------------------------------------------------------------------------------------------------
    /**
     * 보상이 제공되는 이벤트 처리
     * @param type
     */
    public void rewardPosting(String type)
    {
    	logDebug("ILoveGameSDK_Debug", "rewardPosting - type = " + type);
		// With no HTTP client the posting is skipped silently.
		if(httpClient!=null) {
			httpClient.doSendPosting(Settings.get_serverid(), type, null);
		}
    }

	/**
	 * 현재 노티 알림 설정 상태를 얻습니다.
	 * @return true : 노티 받기, false : 노티 받지 않기.
    */
    public boolean getPushStatus(){return getPushStatus(PUSHTYPE.DEFAULT);}
	
	/**
	 * 구분별 노티 알림 설정 상태를 얻습니다.
	 * @param kind : 0 전체 수신여부
	 *               1 야간 수신여부
	 * @return true : 노티 받기, false : 노티 받지 않기.
	 */
	public boolean getPushStatus(int kind){
		logDebug("kind = " + kind);
		// Valid kinds are 0 (all) and 1 (night); others return false.
		if(kind < 0 || kind >= PUSHTYPE.MAX)
		{
			logDebug("not allow type");return false;
		}
		try{
			// Night push also reads false when the stored "pushnightdisable" flag is set. Any
			// exception while reading, such as an unset state array, reads as false.
			if(kind == PUSHTYPE.NIGHT && ILoveShared.getBoolean(getParent(), "iloveloginv2", "pushnightdisable")) return false;
			return m_bPushstate[kind];
		}catch(Exception e){}
    	return false;
    }
    
    /**
     * 노티 설정값 변경하기.
     */
    public void togglePushStatus(final ILoveResponseHandler listener){togglePushStatus(PUSHTYPE.DEFAULT, listener);}
    
    /**
     * 노티 설정값 변경하기
     * @param kind : 0 전체 수신여부
     * 			     1 야간 수신여부
     */
    public void togglePushStatus(final int kind, final ILoveResponseHandler listener){
    	logDebug("ILoveGameSDK_Debug", "kind = " + kind);
    	if(kind < 0 || kind >= PUSHTYPE.MAX)
    	{
    		logDebug("not allow kind");
    		// An invalid kind is reported as -9 and no request is sent.
    		sendCritical(-9, "not allow kind", listener);
    	}
    	else{
	    	// The cover view stays up until the request ends and is removed on every outcome.
	    	getCoverView().show();
	    	// The server is asked for the opposite of the local value. The local flag flips only
	    	// after the server returns 1000, so a failed request leaves it unchanged.
	    	httpClient.doPushState(kind, !m_bPushstate[kind], new ILoveResponseHandler() {
				@Override
				public void onSuccess(final int statusCode, final JSONObject result) {
					getCoverView().remove();
					if(statusCode == 1000)
					{
						m_bPushstate[kind] = !m_bPushstate[kind];
						if(listener != null) listener.onSuccess(statusCode, result);
					}else if(listener != null) listener.onFailure(statusCode, result);
				}
	
				@Override
				public void onFailure(int statusCode, JSONObject result) {
					getCoverView().remove();
					if(listener != null) listener.onFailure(statusCode, result);
				}
			});
    	}
    }

	/**
	 * S3 업로드 할 때 형식 체크하기
	 *
	 * @param type : 형식
	 * @param uri : 이미지 로컬 uri
	 * @param responseHandler : 결과를 처리할 핸들러
	 */
	public void validateS3Url(String type, String uri, ILoveResponseHandler responseHandler){
		logDebug("ILoveGameSDK_Debug", "validateS3Url");
		// With no HTTP client, responseHandler is never called.
		if(httpClient!=null) httpClient.doValidateS3Url(type, uri, responseHandler);
	}


	/**
	 * Reports every band with name, key, image URL and member count. The success handler is
	 * skipped when handler is null.
	 */
	public void getBandList( final ILoveResponseHandler handler ) {
		mBandManager.getBand( 
				new BandSDKManager.BandListListener() {
					@Override
					public void onError(BandResultMessage message) {
						sendCritical( message.getCode(), message.getMessage(), handler );
					}

					@Override
					public void onSuccess(Bands _bandList) {
						List<Band> bandlist = _bandList.getBandList();
						
						JSONArray jsonBandListData = new JSONArray();
						
						for( int n = 0 ; n < bandlist.size() ; n++ ) {
							Band bandData = bandlist.get(n);
							JSONObject jsonBandData = new JSONObject();
							
							try {
								jsonBandData.put( "name", bandData.getName() );
								jsonBandData.put( "key", bandData.getBandKey() );
								jsonBandData.put( "imageurl", bandData.getCoverImageUrl() );
								jsonBandData.put( "membercount", bandData.getMemberCount() );
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							// The entry is appended even if a put failed, so it may lack some
							// keys.
							jsonBandListData.put( jsonBandData );
						}
						
						JSONObject jsonBandList = new JSONObject();
						
						try {
							jsonBandList.put( "bandlist", jsonBandListData );
							jsonBandList.put( "count", bandlist.size() );
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						if( handler != null ) {
							handler.onSuccess( 1000, jsonBandList );
						}
					}
					
				}
			);
	}

	/**
	 * Filter used by getBandListWithType; each value selects bands by their guild flag.
	 */
	public enum BANDLISTTYPE {
		BAND_ALL, 
		WITHOUT_GUILD_BAND, 
		ONLY_GUILD_BAND
	}

	public void getBandListWithType( final BANDLISTTYPE type, final ILoveResponseHandler handler ) {
		mBandManager.getBand( 
				new BandSDKManager.BandListListener() {
					@Override
					public void onError(BandResultMessage message) {
						sendCritical( message.getCode(), message.getMessage(), handler );
					}

					@Override
					public void onSuccess(Bands _bandList) {
						List<Band> bandlist = _bandList.getBandList();
						
						JSONArray jsonBandListData = new JSONArray();
						
						for (int n = 0; n < bandlist.size(); n++) {
							Band bandData = bandlist.get(n);

							// Each branch builds the same four fields; only the guild-flag filter
							// differs.
							if (type == BANDLISTTYPE.BAND_ALL) {
								JSONObject jsonBandData = new JSONObject();

								try {
									jsonBandData.put("name", bandData.getName());
									jsonBandData.put("key", bandData.getBandKey());
									jsonBandData.put("imageurl", bandData.getCoverImageUrl());
									jsonBandData.put("membercount", bandData.getMemberCount());
								} catch (JSONException e) {
									e.printStackTrace();
								}

								jsonBandListData.put(jsonBandData);
							} else if (type == BANDLISTTYPE.ONLY_GUILD_BAND) {
								if (bandData.isGuildBand()) {
									JSONObject jsonBandData = new JSONObject();

									try {
										jsonBandData.put("name", bandData.getName());
										jsonBandData.put("key", bandData.getBandKey());
										jsonBandData.put("imageurl", bandData.getCoverImageUrl());
										jsonBandData.put("membercount", bandData.getMemberCount());
									} catch (JSONException e) {
										e.printStackTrace();
									}

									jsonBandListData.put(jsonBandData);
								}
							} else if (type == BANDLISTTYPE.WITHOUT_GUILD_BAND) {
								if (bandData.isGuildBand() == false) {
									JSONObject jsonBandData = new JSONObject();

									try {
										jsonBandData.put("name", bandData.getName());
										jsonBandData.put("key", bandData.getBandKey());
										jsonBandData.put("imageurl", bandData.getCoverImageUrl());
										jsonBandData.put("membercount", bandData.getMemberCount());
									} catch (JSONException e) {
										e.printStackTrace();
									}

									jsonBandListData.put(jsonBandData);
								}
							}
						}
						
						JSONObject jsonBandList = new JSONObject();
						
						try {
							jsonBandList.put( "bandlist", jsonBandListData );
							// "count" is the length of "bandlist", after filtering.
							jsonBandList.put( "count", jsonBandListData.length() );
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						if( handler != null ) {
							handler.onSuccess( 1000, jsonBandList );
						}
					}
					
				}
			);
	}
	
	/**
	 * The nickname and profile file are passed unchanged to the Band SDK.
	 */
	public void joinBand(final String _strBandKey, String _strUserNickName, File _profileFile, final ILoveResponseHandler listener ) {
		mBandManager.joinBand( _strBandKey, _strUserNickName, _profileFile, new BandSDKManager.BandCommonListener() {
			@Override
			public void onError(BandResultMessage message) {
				sendCritical( message.getCode(), message.getMessage(), listener );
			}

			@Override
			public void onSuccess() {
				sendSuccess( 1000, "길드 밴드 가입 성공", listener );
			}
		});
	}

	public void leaveBand( String _strBandKey, final ILoveResponseHandler listener ) {
		mBandManager.leaveBand( _strBandKey, new BandSDKManager.BandCommonListener() {
			@Override
			public void onError(BandResultMessage message) {
				sendCritical( message.getCode(), message.getMessage(), listener );
			}

			@Override
			public void onSuccess() {
				sendSuccess( 1000, "길드 밴드 탈퇴 하였습니다.", listener );
			}
		});
	}

	public void createBand( String _strBandName, final ILoveResponseHandler listener ) {
		mBandManager.createBand( _strBandName, new BandSDKManager.BandCreateListener() {
			@Override
			public void onError(BandResultMessage message) {
				sendCritical( message.getCode(), message.getMessage(), listener );
			}

			@Override
			public void onSuccess(BandKey _bandKey) {
				// On success the new band key is sent as the message.
				sendSuccess( 1000, _bandKey.getBandKey(), listener );
			}
		});
	}

	public void openBand( Activity _activity, String _strBandKey ) {
		mBandManager.openBandApp( _activity, _strBandKey );
	}

	public void installBandApp( Activity _activity ) {
		mBandManager.installBandApp( _activity );
	}
	
	public void getBandInviteList(String _strBandKey, final ILoveResponseHandler _listener) {
		mBandManager.inviteFriendList(_strBandKey, new BandSDKManager.BandInviteListListener() {
			@Override
			public void onError(BandResultMessage message) {
				sendCritical( message.getCode(), message.getMessage(), _listener );
			}
			
			@Override
			public void onSuccess(Members _bandMembers) {
				
				JSONArray jArrInviteFriendList = new JSONArray();
				// Only this per-call list is reset; the global ignore list in Settings keeps
				// accumulating across calls.
				jArrIgnoreinvitelists = new JSONArray();
				
				for( Member member : _bandMembers.getMemberList() ) {
					String  userId    	  = member.getUserKey();
					String  userNickName  = member.getName();
					String  userImgURL    = member.getProfileImageUrl();
					Boolean isAllowMsg 	  = 	  member.isMessageAllowed();
					Boolean isAppMember   = 	  member.isAppMember();
					
					logDebug( "temp", "userId = " + userId + "\nuserNickName = " + userNickName + "\nuserImgURL = " + userImgURL + "\nisAllowMsg = " + isAllowMsg.toString() + "\nisAppMember = " + isAppMember.toString() );
					
					JSONObject jsonInviteMemeberInfo = new JSONObject();
					
					try {
						// Both keys carry the same Band user key. supported_device mirrors the SDK
						// message-allowed flag as "Y" or "N".
						jsonInviteMemeberInfo.put( "user_id_string", userId );
						jsonInviteMemeberInfo.put( "user_id", userId );
						jsonInviteMemeberInfo.put( "supported_device", isAllowMsg ? "Y" : "N" );
						jsonInviteMemeberInfo.put( "nickname", userNickName );
						jsonInviteMemeberInfo.put( "profile_image_url", userImgURL );
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// members who cannot receive messages or already use the app are hidden from the invite list
					if( !isAllowMsg || isAppMember ) {
						JSONObject ignoreObj = new JSONObject();
						try {
							ignoreObj.put("iv_username", userId);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						jArrIgnoreinvitelists.put( ignoreObj );
						Settings.get_global_ignoreinvitelists().put( ignoreObj );
					}
					
					jArrInviteFriendList.put( jsonInviteMemeberInfo );
				}
				
				Settings.set_global_invitelists( jArrInviteFriendList );
				
				JSONArray newlist = new JSONArray(new ArrayList<String>());
				
				try {
					JSONArray list = Settings.get_global_invitelists();

					for( int i=0; i<list.length(); i++ ) {
						JSONObject obj = list.optJSONObject( i );
						obj.put( "is_visible", "1" );
						// An entry is hidden when its user_id matches any iv_username in the
						// global ignore list. That list only grows: it keeps entries from earlier
						// calls and from successful invites. A member invited earlier therefore
						// stays at is_visible "0" even if the Band SDK now allows messages to
						// them.
						for( int j=0; j<Settings.get_global_ignoreinvitelists().length(); j++ ) {
							JSONObject objDest = Settings.get_global_ignoreinvitelists().optJSONObject( j );
							if( objDest.getString( "iv_username" ).equals( obj.getString( "user_id" ) ) ) {
								obj.put( "is_visible", "0" );
								break;
							}
						}
						newlist.put( obj );
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				JSONObject jsonNewList = new JSONObject();
				try {
					jsonNewList.put( "lists", newlist );
					// "count" is the length of newlist, which holds every member, hidden ones
					// included. Callers must filter on is_visible themselves; for example, 10
					// members with 3 ignored give count 10, with three entries at "0".
					jsonNewList.put( "count", newlist.length() );
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if( _listener != null ) {
					_listener.onSuccess( 1000, jsonNewList );
				}
			}
		});
	}

	public void sendBandInvite(final String _strUesrId, final String _strBandKey, final ILoveResponseHandler responsehandler ) {
		
		mBandManager.getQuota( new BandSDKManager.BandQuotaListener() {
			@Override
			public void onError(BandResultMessage message) {
				sendCritical( message.getCode(), message.getMessage(), responsehandler );
			}

			@Override
			public void onSuccess(Quotas _quotas) {
				// The quota is checked before sending. With zero or fewer invites left, the send
				// is skipped and the caller gets code -1.
				int nRemaining = _quotas.getQuota(QuotaType.INVITE).getRemaining();
				
				logDebug( "remain = " + nRemaining );
				
				if( nRemaining <= 0 ) {
					sendCritical( -1, "일별 초대횟수를 초과했습니다.", responsehandler );
				} else {
					String strInviteTitle 		= "";
					String strInviteMessage 	= "";
					String strImageURL 			= "";
					String strLinkBtnText 		= "";
					String strAOSCustomURL 		= "";
					String strIOSCustomURL 		= "";
					
					JSONObject jsonInvite = Settings.get_message_invite();
					
					logDebug( "Invite Message = " + jsonInvite );
					
					if( jsonInvite != null ) {
						if( !TextUtils.isEmpty( jsonInvite.optString( "title" ) ) ) {
							strInviteTitle = jsonInvite.optString( "title" );
						}

						if( !TextUtils.isEmpty( jsonInvite.optString( "content" ) ) ) {
							strInviteMessage = jsonInvite.optString( "content" );
						}

						if( !TextUtils.isEmpty( jsonInvite.optString( "imageurl" ) ) ) {
							strImageURL = jsonInvite.optString( "imageurl" );
						}

						if( !TextUtils.isEmpty( jsonInvite.optString( "button" ) ) ) {
							strLinkBtnText = jsonInvite.optString( "button" );
						}

						strAOSCustomURL = "bandsdk" + Settings.get_client_id() + "://";
					}
					
					mBandManager.sendInviteMessage(_strUesrId, _strBandKey, strInviteTitle, strInviteMessage, strImageURL, strLinkBtnText, strAOSCustomURL, strIOSCustomURL, new BandSDKManager.BandCommonListener() {
						@Override
						public void onError(BandResultMessage message) {
							// This path always reports -1 rather than the SDK's code, unlike the
							// quota error above.
							sendCritical( -1, message.getMessage(), responsehandler );
						}

						@Override
						public void onSuccess() {
							JSONObject obj = new JSONObject();
							try {
								obj.put("iv_username", _strUesrId);
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							// Recording the invited user here makes the next getBandInviteList
							// mark them is_visible "0". Entries are appended without a duplicate
							// check.
							Settings.get_global_ignoreinvitelists().put(obj);

							sendInviteSuccess(_strUesrId, Settings.get_serverid(), responsehandler);
						}
					});
				}
			}
		});
	}

	public void sendBandPosting(String _strBandKey, String _strMsg, String _strSubTitle, String _strSubMsg, String _strBtnText, String _strImgURL, final ILoveResponseHandler _listener ) {
		// The scheme is built when this method is called, not when the quota arrives, so it uses
		// the client id current at call time.
		final String strPostAOSCustomURL 		= "bandsdk" + Settings.get_client_id() + "://";
		
		mBandManager.getQuota( new BandSDKManager.BandQuotaListener() {
			@Override
			public void onError(BandResultMessage message) {
				sendCritical( message.getCode(), message.getMessage(), _listener );
			}

			@Override
			public void onSuccess(Quotas _quotas) {
				int nRemaining = _quotas.getQuota(QuotaType.POST).getRemaining();
				long expiredIn	= _quotas.getQuota(QuotaType.POST).getExpiredIn();
				
				logDebug( "remain = " + nRemaining + " Expired = " + expiredIn );
				
				// With no post quota left, posting is skipped and the caller gets -1.
				if( nRemaining <= 0 ) {
					sendCritical( -1, "일별 게시횟수를 초과했습니다.", _listener );
				} else {
					// The trailing empty string fills the iOS custom URL slot.
					mBandManager.postingBand(_strBandKey, _strMsg, _strImgURL, _strSubTitle, _strSubMsg, _strBtnText, strPostAOSCustomURL, "", new BandSDKManager.BandCommonListener() {
						@Override
						public void onError(BandResultMessage message) {
							sendCritical( message.getCode(), message.getMessage(), _listener );
						}

						@Override
						public void onSuccess() {
							sendSuccess( 1000, "포스팅에 성공하였습니다.", _listener );
						}
					});
				}
			}
		});
	}
	
	public NaverCafe getNaverCafe() {
		return mNaverCafe;
	}
	
	public void setNaverCafeAppSchemeListener( NaverCafe.AppSchemeListener _listener ) {
		// The listener is set through a static method but only when an instance exists, so calls
		// made before mNaverCafe is assigned are logged and dropped.
		if( mNaverCafe != null ) {
			NaverCafe.setAppSchemeListener( _listener );
		} else {
			logDebug( "naver cafe is null" );
		}
	}
	   
   public void setNaverCafeScreenShotListener( NaverCafe.ScreenShotListener _listener ) {
      if( mNaverCafe != null ) {
         mNaverCafe.setNaverScreenShot( _listener );
      } else {
         logDebug( "naver cafe is null" );
      }
   }

	public void openNaverCafeImagePost( String _path ) {
		if( mNaverCafe != null ) {
			mNaverCafe.openCafeImageWrite( _path );
		} else {
			logDebug( "naver cafe is null" );
		}
	}

	public void deepInviteProc( String data, final ILoveResponseHandler responsehandler )
	{	
		// When httpClient is null, nothing is sent and responsehandler is never called.
		if( httpClient != null )
			httpClient.doDeepInvite( data, new ILoveResponseHandler() {
				@Override
				public void onSuccess( int statusCode, JSONObject result ) {
					// Only status 1000 counts as success; any other code from a completed request
					// is passed to onFailure.
					if( statusCode == 1000 ) {
						if( responsehandler != null )
							responsehandler.onSuccess( statusCode,result );
					} else {
						if( responsehandler != null )
							responsehandler.onFailure( statusCode, result );
					}
				}

				@Override
				public void onFailure( int statusCode, JSONObject result ) {
					if( responsehandler != null )
						responsehandler.onFailure( statusCode, result );
				}
			});
	}
	
	public void deepLinkProc( String referrer, final ILoveResponseHandler responsehandler ) {
		logDebug( "ILoveGameSDK_Debug", "deepLinkProc - referrer : " + referrer );
		
		// The deep link request is only sent when startup(null) returns true.
		if( startup(null) )
			httpClient.doDeepLink( referrer, responsehandler );
	}
	
	public Boolean isLinking() {
		Boolean result = false;
		
		// Only SIMPLE login can report linking: it is linked when a non-empty key is stored under
		// "ilovesimplelogin"/"ilovelinkingkey". Every other login type returns false.
		switch( Settings.get_logintype() ) {
			case LOGINTYPE.SIMPLE : {
				String linkKey = ILoveShared.getString( getParent(), "ilovesimplelogin", "ilovelinkingkey" );
				logDebug( "Link Key = " + linkKey );
				if( !TextUtils.isEmpty( linkKey ) ) {
					result = true;
				}
				break;
			}
		}
		
		return result; 
	}
	
	public ILoveLinkingManager getLinkingManager() {
		logDebug( "getLinkingManager" );
		// Created lazily on first call and reused after that, so later callers share one manager.
		if( mLinkingManager == null )
			mLinkingManager = new ILoveLinkingManager( getParent(), this );
		
		return mLinkingManager;
	}
	
	public interface onUnregisteredListener {
		public void onUnregisteredNewUser( int statusCode, JSONObject result );
		public void onUnregisteredCancel( int statusCode, JSONObject result );
		public void onUnregisteredPopupClose();
	}

	public interface ConsumeCheckListener {
		public void onSuccess( int statusCode, String message );
		public void onFailure( int statusCode, String message );
	}

	public interface InventoryCheckListener {
		public void onResult( int statusCode, String message );
	}

	public interface onRuntimePermissionCheckListener {
		public void hasPermission();
		public void refusePermission();
	}

	public interface onPermissionCheckV2Listener {
		public void hasPermission();
		public void noPermission( String[] permissions );
		public void refusePermission( String[] permissions );
	}

	public interface onPermissionCheckListener {
		public void onResult();
	}

	public interface onWebViewExitListener {
		public void onExit();
	}

	public interface onKeyboardListener {
		public void onResult( String text );
	}

	public interface onExitListener {
		public void onDismiss();
		public void onExit();
	}

	public interface onSplashListener {
		public void onEnd();
	}

	public enum COMPANY_SPLASH_THEME {
		WHITE,
		BLACK
	}

	public enum CHANNELTYPE {
		NONE,
		KAKAO,
		GOOGLE
	}

	public enum RECOMMAND {
		GOOGLEPLUS,
		FACEBOOK,
		KAKAOLINK
	}

	public class PUSHTYPE {
		public static final int DEFAULT = 0;
		public static final int MAX = 2;
		public static final int NIGHT = 1;
	}

	/**
	 * Fixed codes compared against Settings.get_logintype(), for example in isLinking. Changing a
	 * value changes which branch matches.
	 */
	public class LOGINTYPE {
		public static final int BAND = 7;
		public static final int FACEBOOK = 4;
		public static final int GOOGLE = 11;
		public static final int GUEST = 9;
		public static final int ILOVE = 1;
		public static final int KAKAO = 2;
		public static final int NAVERAPP = 3;
		public static final int SIMPLE = 10;
		public static final int SKYTOUCH = 6;
		public static final int TWITTER = 5;
	}

	public class STORE {
		public static final int GOOGLE = 1;
		public static final int KAKAO = 12;
		public static final int MYCARD = 11;
		public static final int NAVERAPP = 2;
		public static final int OLLEHSTORE = 4;
		public static final int TSTORE = 3;
		public static final int UPLUSSTORE = 5;
		public static final int UPLUSSTOREBOX = 6;
	}
	
	public void showReviewPopup( final int _id, final String _title, final String _message ) {
		logDebug("showReviewPopup - " + _id + ", title - " + _title + ", message - " + _message );
		// The stored value is -1 when unset, -2 after like or dislike, or the last popup id for
		// which the user chose "later".
		int reviewid = ILoveShared.getInteger( getParent(), "review", "external", -1 );
		// -2 means the user already chose to rate or declined for good
		if( reviewid != -2 ) {
			// "Later" stores _id, so the same id is not shown again but a different id is. For
			// example, after "later" on id 3, id 3 is skipped and id 4 is shown.
			if( _id != reviewid ) {
				
				// The dialog is built and shown on the UI thread. Any exception while doing so is
				// dropped, so nothing is shown or tracked.
				getParent().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							AlertDialog.Builder builder = new AlertDialog.Builder(getParent())
								.setTitle( _title )
								.setMessage( _message )
								.setCancelable( false )
								.setPositiveButton( ILoveCommonUtil.getStringByRes( getParent(), R.string.ilove_msg_review_like ), new DialogInterface.OnClickListener() {
							      public void onClick(DialogInterface dialog, int which) {
							    	  dialog.dismiss();
							    	  // Storing -2 before opening the store keeps the popup from
							    	  // returning even if opening the store fails.
							    	  ILoveShared.putObject( getParent(), "review", "external", -2 );
							    	  setTrackingEx( "review", "openappstore" );
							    	  openAppStore( Settings.get_store(), Settings.get_store_id() );
							      }
							   })
							   .setNegativeButton( ILoveCommonUtil.getStringByRes( getParent(), R.string.ilove_msg_review_dontlike ), new DialogInterface.OnClickListener() {
							      public void onClick(DialogInterface dialog, int which) {

									  dialog.dismiss();
							    	  setTrackingEx( "review", "cancel" );
							    	  ILoveShared.putObject( getParent(), "review", "external", -2 );
							      }
							   })
							   .setNeutralButton( ILoveCommonUtil.getStringByRes( getParent(), R.string.ilove_msg_review_later ), new DialogInterface.OnClickListener() {
								      public void onClick(DialogInterface dialog, int which) {

										  dialog.dismiss();
								    	  setTrackingEx( "review", "next" );
								    	  ILoveShared.putObject( getParent(), "review", "external", _id );
								      }
								   });
							
							AlertDialog alert = builder.create();
							alert.show();
						} catch( Exception e ) {
						}
					}
				});
			}
		}
	}
}
