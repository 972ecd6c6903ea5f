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

	public interface ConsumeCheckListener {
		void onSuccess(int statusCode, String strMsg);

		void onFailure(int statusCode, String strMsg);
	}

	public interface onRuntimePermissionCheckListener {
		void hasPermission();

		void refusePermission();
	}

	public interface onPermissionCheckListener {
		void onResult();
	}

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

	public interface onWebViewExitListener {
		public void onExit(); 
	}
	
	//+++++++++++++++++++++ Web view Dialog +++++++++++++++++++++
	private ILoveGameWebViewDialog iloveWebDialog = null;
	
	private ILoveGameSplashView mIloveGameSplashView = null;
	private ChannelSplashView mChannelSplashView = null;
	
	public interface onExitListener {
		public void onExit();
		public void onDismiss(); 
	}
	
	private onExitListener exitListener = null;

	private static long previousExitTime = 0;
	private static boolean isExitToastShowing = false; 

}
