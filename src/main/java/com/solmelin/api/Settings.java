/*
 * Static fields hold values that setters elsewhere write, such as device data, the init response
 * and the logged-in user; getters read them back. Most fields start as null, 0 or false.
 * webviewConfig, menusEvent, menusHelp and the four friend arrays start as empty containers, and
 * clear restores them. Product lookups join productLists, priceLists and inappProducts by position
 * or key. clean_friend_data resets only the friend and gift part, and clear calls it at its end.
 */
package com.solmelin.api;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide state of the SDK: device info, server configuration from the init response and
 * the user session. Every member is static; clear() puts every value back to its start value.
 */
public class Settings {
	/**
	 * SDK version string; null until set_sdkversion and again after clear.
	 */
	private static String sdkversion;
	/**
	 * Starts at 0 and clear puts it back to 0.
	 */
	private static int versionCode;
	private static String region;
	/**
	 * Held as given by set_token; clear sets it to null.
	 */
	private static String token;
	private static String packagename;
	private static String version;
	private static String devicename;
	private static String deviceos;
	private static String deviceCountry;
	private static String deviceLanguage;
	private static String deviceDisplaySize;
	private static String deviceNetworkCarrier;
	private static String deviceNetworkType;
	private static String deviceType;
	private static String email;
	private static String installStore;
	/**
	 * Held as text rather than boolean, so readers compare the string they stored.
	 */
	private static String isEmul;
	/**
	 * Text flag like isEmul, null until set.
	 */
	private static String isRooting;
	private static String totalRamSize;
	private static String availableRamSize;
	private static String internalStoreageSize;
	private static String externalStoreageSize;
	private static String utcOffset;
	private static String mcc;
	private static String mnc;
	private static String fingerprint;
	private static String appLanguage;
	private static String advertisingId;
	/**
	 * false until set_sdkinit(true); clear makes the SDK read as not initialised again.
	 */
	private static boolean sdkinit;
	/**
	 * Separate from debugable below; each has its own setter and getter and both reset to false.
	 */
	private static boolean debugMode;
	private static String apiUrl;
	private static boolean debugable;
	private static boolean useAppguard;
	private static boolean useGooglePlayService;
	/**
	 * Hand-off to ILovePermissionActivityV2. Its onCreate reads this before super.onCreate, and a
	 * null here makes that screen finish at once.
	 */
	private static ILovePermissionBuilder permissionbuilder;
	private static int icon;
	private static String cdn;
	/**
	 * The setter keeps the caller's JSONObject reference, so later changes to that object show
	 * through getAwsS3.
	 */
	private static JSONObject awsS3;
	private static String raygunApiKey;
	private static String realtimeToken;
	private static String hackAppPackageList;
	/** init's "webview" object; empty (not null) when init has none, as Ilovegame reads it unchecked. */
	private static JSONObject webviewConfig = new JSONObject();
	/**
	 * Integer store code; 0 until set_store and after clear.
	 */
	private static int store;
	private static String appname;
	private static int gameId;
	private static int groupId;
	/**
	 * Integer login type; 0 until set and after clear.
	 */
	private static int logintype;
	private static String inappkey;
	private static String appcode;
	private static String storeId;
	private static String homepagesite;
	private static String ticketsite;
	private static String agreementsite;
	private static String pushsite;
	/**
	 * Survey entries held as a JSONArray reference, null until set.
	 */
	private static JSONArray surveysite;
	private static String eventsite;
	private static String introsite;
	/**
	 * Count kept apart from introsite; starts and resets to 0.
	 */
	private static int intrositeCount;
	private static String helpsite;
	private static String rulesite;
	private static String privacysite;
	private static String senderId;
	private static String tnkad;
	private static String tnkCross;
	private static String cashslide;
	private static String cashslideLogin;
	private static String googleAnalytics;
	private static String moresite;
	private static String imageurlsite;
	private static String useAdbrix;
	private static String adbrixCrossKey;
	private static String adbrixPopupKey;
	private static String useAppsFlyer;
	private static String appsFlyerAppID;
	private static JSONObject messageInvite;
	private static JSONObject messageGift;
	private static String openKakaoButton;
	private static String openKakaoContent;
	private static String openKakaoImageURL;
	private static String serverlist;
	private static String packageItemList;
	private static boolean isVisibleGameMore;
	private static String recommandGameList;
	private static boolean isVisibleGameAd;
	private static boolean isVisibleAgreePopup;
	private static JSONObject linkingMessage;
	private static JSONObject reviews;
	private static JSONObject socialLandingUrl;
	private static JSONObject adwords;
	private static JSONObject linkingInfo;
	/**
	 * List reference kept as passed, so changes to the caller's list show through the getter.
	 */
	private static List<String> facebookPermission;
	private static String adjustAppToken;
	private static JSONObject adjustData;
	/**
	 * Starts as an empty object like webviewConfig, so getMenusEvent returns non-null until a null
	 * is set.
	 */
	private static JSONObject menusEvent = new JSONObject();
	/**
	 * Same empty start and reset as menusEvent.
	 */
	private static JSONObject menusHelp = new JSONObject();
	private static JSONObject firebase;
	/**
	 * Read with kakaoSecret and kakaoRedirect by KakaoManager.getKakao to build the
	 * first-generation client.
	 */
	private static String kakaoId;
	private static String kakaoSecret;
	private static String kakaoPrevkey;
	private static String kakaoRedirect;
	private static String kakaoExecuteurl;
	private static String kakaoTemplateid;
	private static String kakaoInviteTemplateid;
	private static String kakaoAttackTemplateid;
	private static String clientId;
	private static String secretKey;
	private static String namespace;
	/**
	 * Holds the product ids in the order that priceLists follows. indexOfProduct scans this array,
	 * and a null here makes every product lookup return "".
	 */
	private static JSONArray productLists;
	/**
	 * Parallel to productLists: entry i is the price of product i.
	 */
	private static JSONArray priceLists;
	/**
	 * Object keyed by product id, read by get_productName.
	 */
	private static JSONObject inappProducts;
	private static String productId;
	private static String orderId;
	private static String giftusername;
	private static String playerid;
	private static String username;
	private static String userId;
	private static String nickname;
	private static String profileimageurl;
	private static String hashedtoken;
	private static String privateKey;
	/**
	 * false until set_islogin and after clear.
	 */
	private static boolean islogin;
	private static String simpleId;
	private static String simplePassword;
	private static boolean messageblocked;
	private static String serverid;
	private static int userLevel;
	private static String updatecheck;
	private static String releaseversion;
	private static String appid;
	private static String appPublicKey;
	private static String useragree;
	/**
	 * Starts empty so the getter returns a usable array before any friends are loaded.
	 */
	private static JSONArray globalFriendlists = new JSONArray();
	private static JSONArray globalInvitelists = new JSONArray();
	private static JSONArray globalIgnoreinvitelists = new JSONArray();
	private static JSONArray globalGiftlists = new JSONArray();
	/**
	 * Counters that start at 0 and are reset by clean_friend_data.
	 */
	private static int inviteCount;
	private static int recvGiftCount;
	private static int sendGiftCount;
	/**
	 * Reset to null by clean_friend_data along with the friend arrays.
	 */
	private static String gameFriendDataMd5;

	/**
	 * Each setter below stores its argument as given, null included, and each getter returns that
	 * same value or reference, with no checks.
	 */
	public static void set_sdkversion(String value) { sdkversion = value; }
	public static String get_sdkversion() { return sdkversion; }
	public static void set_version_code(int value) { versionCode = value; }
	public static int get_version_code() { return versionCode; }
	public static void set_region(String value) { region = value; }
	public static String get_region() { return region; }
	public static void set_token(String value) { token = value; }
	public static String get_token() { return token; }
	public static void set_packagename(String value) { packagename = value; }
	public static String get_packagename() { return packagename; }
	public static void set_version(String value) { version = value; }
	public static String get_version() { return version; }
	public static void set_devicename(String value) { devicename = value; }
	public static String get_devicename() { return devicename; }
	public static void set_deviceos(String value) { deviceos = value; }
	public static String get_deviceos() { return deviceos; }
	public static void set_deviceCountry(String value) { deviceCountry = value; }
	public static String get_deviceCountry() { return deviceCountry; }
	public static void set_deviceLanguage(String value) { deviceLanguage = value; }
	public static String get_deviceLanguage() { return deviceLanguage; }
	public static void set_deviceDisplaySize(String value) { deviceDisplaySize = value; }
	public static String get_deviceDisplaySize() { return deviceDisplaySize; }
	public static void set_deviceNetworkCarrier(String value) { deviceNetworkCarrier = value; }
	public static String get_deviceNetworkCarrier() { return deviceNetworkCarrier; }
	public static void set_deviceNetworkType(String value) { deviceNetworkType = value; }
	public static String get_deviceNetworkType() { return deviceNetworkType; }
	public static void set_deviceType(String value) { deviceType = value; }
	public static String get_deviceType() { return deviceType; }
	public static void set_email(String value) { email = value; }
	public static String get_email() { return email; }
	public static void set_installStore(String value) { installStore = value; }
	public static String get_installStore() { return installStore; }
	public static void set_isEmul(String value) { isEmul = value; }
	public static String get_isEmul() { return isEmul; }
	public static void set_isRooting(String value) { isRooting = value; }
	public static String get_isRooting() { return isRooting; }
	public static void set_totalRamSize(String value) { totalRamSize = value; }
	public static String get_totalRamSize() { return totalRamSize; }
	public static void set_availableRamSize(String value) { availableRamSize = value; }
	public static String get_availableRamSize() { return availableRamSize; }
	public static void set_internalStoreageSize(String value) { internalStoreageSize = value; }
	public static String get_internalStoreageSize() { return internalStoreageSize; }
	public static void set_externalStoreageSize(String value) { externalStoreageSize = value; }
	public static String get_externalStoreageSize() { return externalStoreageSize; }
	public static void set_utcOffset(String value) { utcOffset = value; }
	public static String get_utcOffset() { return utcOffset; }
	public static void set_mcc(String value) { mcc = value; }
	public static String get_mcc() { return mcc; }
	public static void set_mnc(String value) { mnc = value; }
	public static String get_mnc() { return mnc; }
	public static void set_fingerprint(String value) { fingerprint = value; }
	public static String get_fingerprint() { return fingerprint; }
	public static void set_appLanguage(String value) { appLanguage = value; }
	public static String get_appLanguage() { return appLanguage; }
	public static void set_advertising_id(String value) { advertisingId = value; }
	public static String get_advertising_id() { return advertisingId; }
	/**
	 * Pairs with the sdkinit field; clear sets it back to false.
	 */
	public static void set_sdkinit(boolean value) { sdkinit = value; }
	public static boolean is_sdkinit() { return sdkinit; }
	public static void setDebugMode(boolean value) { debugMode = value; }
	public static boolean isDebugMode() { return debugMode; }
	public static void setApiUrl(String value) { apiUrl = value; }
	public static String getApiUrl() { return apiUrl; }
	public static void set_debugable(boolean value) { debugable = value; }
	public static boolean is_debugable() { return debugable; }
	public static void setUseAppguard(boolean value) { useAppguard = value; }
	public static boolean isUseAppguard() { return useAppguard; }
	public static void setUseGooglePlayService(boolean value) { useGooglePlayService = value; }
	public static boolean get_isUseGooglePlayService() { return useGooglePlayService; }
	/**
	 * The builder stays here after the V2 screen finishes, until it is replaced or clear runs.
	 */
	public static void set_permissionbuilder(ILovePermissionBuilder value) { permissionbuilder = value; }
	public static ILovePermissionBuilder get_permissionbuilder() { return permissionbuilder; }
	public static void set_icon(int value) { icon = value; }
	public static void setCdn(String value) { cdn = value; }
	public static String getCdn() { return cdn; }
	public static void setAwsS3(JSONObject value) { awsS3 = value; }
	public static JSONObject getAwsS3() { return awsS3; }
	public static void setRaygunApiKey(String value) { raygunApiKey = value; }
	public static String getRaygunApiKey() { return raygunApiKey; }
	public static void set_realtimeToken(String value) { realtimeToken = value; }
	public static String get_realtimeToken() { return realtimeToken; }
	public static void setHackAppPackageList(String value) { hackAppPackageList = value; }
	public static String getHackAppPackageList() { return hackAppPackageList; }
	/**
	 * A null passed here replaces the empty-object start, and getWebviewConfig then returns null
	 * until clear.
	 */
	public static void setWebviewConfig(JSONObject value) { webviewConfig = value; }
	public static JSONObject getWebviewConfig() { return webviewConfig; }
	public static void set_store(int value) { store = value; }
	public static int get_store() { return store; }
	public static void set_appname(String value) { appname = value; }
	public static String get_appname() { return appname; }
	public static void set_game_id(int value) { gameId = value; }
	public static int get_game_id() { return gameId; }
	public static void set_group_id(int value) { groupId = value; }
	public static int get_group_id() { return groupId; }
	public static void set_logintype(int value) { logintype = value; }
	public static int get_logintype() { return logintype; }
	public static void set_inappkey(String value) { inappkey = value; }
	public static String get_inappkey() { return inappkey; }
	public static void set_appcode(String value) { appcode = value; }
	public static void set_store_id(String value) { storeId = value; }
	public static String get_store_id() { return storeId; }
	public static void set_homepagesite(String value) { homepagesite = value; }
	public static String get_homepagesite() { return homepagesite; }
	public static void set_ticketsite(String value) { ticketsite = value; }
	public static String get_ticketsite() { return ticketsite; }
	public static void set_agreementsite(String value) { agreementsite = value; }
	public static String get_agreementsite() { return agreementsite; }
	public static void set_pushsite(String value) { pushsite = value; }
	public static String get_pushsite() { return pushsite; }
	public static void set_surveysite(JSONArray value) { surveysite = value; }
	public static JSONArray get_surveysite() { return surveysite; }
	public static void set_eventsite(String value) { eventsite = value; }
	public static String get_eventsite() { return eventsite; }
	public static void set_introsite(String value) { introsite = value; }
	public static String get_introsite() { return introsite; }
	public static void set_introsite_count(int value) { intrositeCount = value; }
	public static int get_introsite_count() { return intrositeCount; }
	public static void set_helpsite(String value) { helpsite = value; }
	public static String get_helpsite() { return helpsite; }
	public static void set_rulesite(String value) { rulesite = value; }
	public static String get_rulesite() { return rulesite; }
	public static void set_privacysite(String value) { privacysite = value; }
	public static String get_privacysite() { return privacysite; }
	public static void set_sender_id(String value) { senderId = value; }
	public static String get_sender_id() { return senderId; }
	public static void set_tnkad(String value) { tnkad = value; }
	public static String get_tnkad() { return tnkad; }
	public static void set_tnk_cross(String value) { tnkCross = value; }
	public static String get_tnk_cross() { return tnkCross; }
	public static void set_cashslide(String value) { cashslide = value; }
	public static String get_cashslide() { return cashslide; }
	public static void set_cashslide_login(String value) { cashslideLogin = value; }
	public static String get_cashslide_login() { return cashslideLogin; }
	public static void set_google_analytics(String value) { googleAnalytics = value; }
	public static void set_moresite(String value) { moresite = value; }
	public static void set_imageurlsite(String value) { imageurlsite = value; }
	public static void setUseAdbrix(String value) { useAdbrix = value; }
	public static String getUseAdbrix() { return useAdbrix; }
	public static void setAdbrixCrossKey(String value) { adbrixCrossKey = value; }
	public static void setAdbrixPopupKey(String value) { adbrixPopupKey = value; }
	public static void setUseAppsFlyer(String value) { useAppsFlyer = value; }
	public static String getUseAppsFlyer() { return useAppsFlyer; }
	public static void setAppsFlyerAppID(String value) { appsFlyerAppID = value; }
	public static String getAppsFlyerAppID() { return appsFlyerAppID; }
	public static void set_message_invite(JSONObject value) { messageInvite = value; }
	public static JSONObject get_message_invite() { return messageInvite; }
	public static void set_message_gift(JSONObject value) { messageGift = value; }
	public static void set_OpenKakaoButton(String value) { openKakaoButton = value; }
	public static void set_OpenKakaoContent(String value) { openKakaoContent = value; }
	public static void set_OpenKakaoImageURL(String value) { openKakaoImageURL = value; }
	public static void set_serverlist(String value) { serverlist = value; }
	public static String get_serverlist() { return serverlist; }
	/**
	 * The setter and getter are spelled differently but write and read the same packageItemList
	 * field.
	 */
	public static void set_pacakgeItemList(String value) { packageItemList = value; }
	public static String get_packageItemList() { return packageItemList; }
	public static void set_isVisibleGameMore(boolean value) { isVisibleGameMore = value; }
	public static boolean get_isVisibleGameMore() { return isVisibleGameMore; }
	public static void set_recommandGameList(String value) { recommandGameList = value; }
	public static String get_recommandGameList() { return recommandGameList; }
	public static void set_isVisibleGameAd(boolean value) { isVisibleGameAd = value; }
	public static void set_isVisibleAgreePopup(boolean value) { isVisibleAgreePopup = value; }
	public static boolean get_isVisibleAgreePopup() { return isVisibleAgreePopup; }
	public static void setLinkingMessage(JSONObject value) { linkingMessage = value; }
	public static void setReviews(JSONObject value) { reviews = value; }
	public static JSONObject getReviews() { return reviews; }
	public static void setSocialLandingUrl(JSONObject value) { socialLandingUrl = value; }
	public static void setAdwords(JSONObject value) { adwords = value; }
	public static JSONObject getAdwords() { return adwords; }
	public static void setLinkingInfo(JSONObject value) { linkingInfo = value; }
	public static JSONObject getLinkingInfo() { return linkingInfo; }
	public static void set_facebookPermission(List<String> value) { facebookPermission = value; }
	public static List<String> get_facebookPermission() { return facebookPermission; }
	public static void setAdjustAppToken(String value) { adjustAppToken = value; }
	public static String getAdjustAppToken() { return adjustAppToken; }
	public static void setAdjustData(JSONObject value) { adjustData = value; }
	public static JSONObject getAdjustData() { return adjustData; }
	/**
	 * Passing null here removes the non-null start that menusEvent has.
	 */
	public static void setMenusEvent(JSONObject value) { menusEvent = value; }
	public static JSONObject getMenusEvent() { return menusEvent; }
	public static void setMenusHelp(JSONObject value) { menusHelp = value; }
	public static JSONObject getMenusHelp() { return menusHelp; }
	public static void setFirebase(JSONObject value) { firebase = value; }
	public static JSONObject getFirebase() { return firebase; }
	/**
	 * The id, secret and redirect getters feed KakaoManager.getKakao.
	 */
	public static void set_kakao_id(String value) { kakaoId = value; }
	public static String get_kakao_id() { return kakaoId; }
	public static void set_kakao_secret(String value) { kakaoSecret = value; }
	public static String get_kakao_secret() { return kakaoSecret; }
	public static void set_kakao_prevkey(String value) { kakaoPrevkey = value; }
	public static void set_kakao_redirect(String value) { kakaoRedirect = value; }
	public static String get_kakao_redirect() { return kakaoRedirect; }
	public static void set_kakao_executeurl(String value) { kakaoExecuteurl = value; }
	public static String get_kakao_executeurl() { return kakaoExecuteurl; }
	public static void set_kakao_templateid(String value) { kakaoTemplateid = value; }
	public static String get_kakao_templateid() { return kakaoTemplateid; }
	public static void set_kakao_invite_templateid(String value) { kakaoInviteTemplateid = value; }
	public static String get_kakao_invite_templateid() { return kakaoInviteTemplateid; }
	public static void set_kakao_attack_templateid(String value) { kakaoAttackTemplateid = value; }
	public static void set_client_id(String value) { clientId = value; }
	public static String get_client_id() { return clientId; }
	public static void set_secret_key(String value) { secretKey = value; }
	public static String get_secret_key() { return secretKey; }
	public static void set_namespace(String value) { namespace = value; }
	/**
	 * Must be set before the product lookups below, which read this array by index.
	 */
	public static void set_productLists(JSONArray value) { productLists = value; }
	public static JSONArray get_productLists() { return productLists; }
	/**
	 * Entries must line up by position with productLists for get_priceLists to pair them.
	 */
	public static void set_priceLists(JSONArray value) { priceLists = value; }
	/**
	 * Object keyed by product id; get_productName reads it with optString.
	 */
	public static void set_inappProducts(JSONObject value) { inappProducts = value; }
	public static void set_productId(String value) { productId = value; }
	public static String get_productId() { return productId; }
	public static void set_order_id(String value) { orderId = value; }
	public static String get_order_id() { return orderId; }
	public static void set_giftusername(String value) { giftusername = value; }
	public static String get_giftusername() { return giftusername; }
	public static void set_playerid(String value) { playerid = value; }
	public static String get_playerid() { return playerid; }
	public static void set_username(String value) { username = value; }
	public static String get_username() { return username; }
	public static void set_user_id(String value) { userId = value; }
	public static String get_user_id() { return userId; }
	public static void set_nickname(String value) { nickname = value; }
	public static String get_nickname() { return nickname; }
	public static void set_profileimageurl(String value) { profileimageurl = value; }
	public static String get_profileimageurl() { return profileimageurl; }
	public static void set_hashedtoken(String value) { hashedtoken = value; }
	public static String get_hashedtoken() { return hashedtoken; }
	public static void set_private_key(String value) { privateKey = value; }
	public static String get_private_key() { return privateKey; }
	public static void set_islogin(boolean value) { islogin = value; }
	public static boolean get_islogin() { return islogin; }
	public static void set_simpleId(String value) { simpleId = value; }
	public static String get_simpleId() { return simpleId; }
	public static void set_simplePassword(String value) { simplePassword = value; }
	public static String get_simplePassword() { return simplePassword; }
	public static void set_messageblocked(boolean value) { messageblocked = value; }
	public static boolean is_messageblocked() { return messageblocked; }
	public static void set_serverid(String value) { serverid = value; }
	public static String get_serverid() { return serverid; }
	public static void setUserLevel(int value) { userLevel = value; }
	public static void set_updatecheck(String value) { updatecheck = value; }
	public static String get_updatecheck() { return updatecheck; }
	public static void set_releaseversion(String value) { releaseversion = value; }
	public static String get_releaseversion() { return releaseversion; }
	public static void set_appid(String value) { appid = value; }
	public static void set_app_public_key(String value) { appPublicKey = value; }
	public static void set_useragree(String value) { useragree = value; }
	/**
	 * Replaces the array reference. A null here makes get_global_friendlists return null until
	 * clean_friend_data runs.
	 */
	public static void set_global_friendlists(JSONArray value) { globalFriendlists = value; }
	public static JSONArray get_global_friendlists() { return globalFriendlists; }
	public static void set_global_invitelists(JSONArray value) { globalInvitelists = value; }
	public static JSONArray get_global_invitelists() { return globalInvitelists; }
	public static void set_global_ignoreinvitelists(JSONArray value) { globalIgnoreinvitelists = value; }
	public static JSONArray get_global_ignoreinvitelists() { return globalIgnoreinvitelists; }
	public static void set_global_giftlists(JSONArray value) { globalGiftlists = value; }
	public static JSONArray get_global_giftlists() { return globalGiftlists; }
	public static void set_invite_count(int value) { inviteCount = value; }
	public static int get_invite_count() { return inviteCount; }
	public static void set_recv_gift_count(int value) { recvGiftCount = value; }
	public static int get_recv_gift_count() { return recvGiftCount; }
	public static void set_send_gift_count(int value) { sendGiftCount = value; }
	public static int get_send_gift_count() { return sendGiftCount; }
	/**
	 * Held as given; clean_friend_data sets it back to null.
	 */
	public static void set_gameFriend_data_md5(String value) { gameFriendDataMd5 = value; }
	public static String get_gameFriend_data_md5() { return gameFriendDataMd5; }

	/** Store SKU of a product: the entry of the init "productid" list equal to productId, else "". */
	public static String get_productLists(String productId) {
		// Example: with productLists ["gem_100","gem_500"], "gem_500" finds index 1 and "coin"
		// finds -1.
		int index = indexOfProduct(productId);
		// The entry returned at the matched index is the string equal to productId, so the result
		// is either productId itself or "".
		return index < 0 ? "" : productLists.optString(index);
	}

	/** Price of a product: the "pricelist" entry at the product's place in the "productid" list. */
	public static String get_priceLists(String productId) {
		// Uses the same index as get_productLists, so both arrays must share one order.
		int index = indexOfProduct(productId);
		// With productLists ["a","b"] and priceLists ["100","200"], "b" gives "200". If priceLists
		// is shorter, optString returns "" for the missing index.
		return (index < 0 || priceLists == null) ? "" : priceLists.optString(index);
	}

	/** Name of a product from the init "inapp_products" object. */
	public static String get_productName(String productId) {
		// optString returns "" for an id that has no key in the object.
		return inappProducts == null ? "" : inappProducts.optString(productId);
	}

	private static int indexOfProduct(String productId) {
		// An unset list or a null id both give -1, which the callers turn into "".
		if (productLists == null || productId == null)
			return -1;
		// Linear scan; with duplicate ids the first match wins. optString compares the text of
		// each entry, so a number 100 in the list matches "100".
		for (int i = 0; i < productLists.length(); i++) {
			if (productId.equals(productLists.optString(i)))
				return i;
		}
		return -1;
	}

	public static String getLinkingMessage(String key) {
		// "" when no linking message was set or the key is absent.
		return linkingMessage == null ? "" : linkingMessage.optString(key);
	}

	public static String getSocialLandingUrl(String key) {
		// Same "" rule as getLinkingMessage, for the social landing URLs.
		return socialLandingUrl == null ? "" : socialLandingUrl.optString(key);
	}

	/** Drops the cached friend, invite and gift data (logout, unregister). */
	public static void clean_friend_data() {
		// New empty arrays replace the old ones instead of emptying them, so an array a caller got
		// earlier from a getter keeps its old contents.
		globalFriendlists = new JSONArray();
		globalInvitelists = new JSONArray();
		globalIgnoreinvitelists = new JSONArray();
		globalGiftlists = new JSONArray();
		// The three counters return to 0 together with the arrays.
		inviteCount = 0;
		recvGiftCount = 0;
		sendGiftCount = 0;
		gameFriendDataMd5 = null;
	}

	/** Puts every value back to its start value. */
	public static void clear() {
		// Each line is an independent assignment, so their order does not matter. A field added to
		// the class needs its own line here, or it survives a reset.
		sdkversion = null;
		versionCode = 0;
		region = null;
		token = null;
		packagename = null;
		version = null;
		devicename = null;
		deviceos = null;
		deviceCountry = null;
		deviceLanguage = null;
		deviceDisplaySize = null;
		deviceNetworkCarrier = null;
		deviceNetworkType = null;
		deviceType = null;
		email = null;
		installStore = null;
		isEmul = null;
		isRooting = null;
		totalRamSize = null;
		availableRamSize = null;
		internalStoreageSize = null;
		externalStoreageSize = null;
		utcOffset = null;
		mcc = null;
		mnc = null;
		fingerprint = null;
		appLanguage = null;
		advertisingId = null;
		// After clear the SDK reads as not initialised until set_sdkinit is called again.
		sdkinit = false;
		debugMode = false;
		apiUrl = null;
		debugable = false;
		useAppguard = false;
		useGooglePlayService = false;
		// A V2 permission screen started after clear finishes at once, because it reads this null.
		permissionbuilder = null;
		icon = 0;
		cdn = null;
		awsS3 = null;
		raygunApiKey = null;
		realtimeToken = null;
		hackAppPackageList = null;
		// Reset to a fresh empty object, not null, to match its start value.
		webviewConfig = new JSONObject();
		store = 0;
		appname = null;
		gameId = 0;
		groupId = 0;
		logintype = 0;
		inappkey = null;
		appcode = null;
		storeId = null;
		homepagesite = null;
		ticketsite = null;
		agreementsite = null;
		pushsite = null;
		surveysite = null;
		eventsite = null;
		introsite = null;
		intrositeCount = 0;
		helpsite = null;
		rulesite = null;
		privacysite = null;
		senderId = null;
		tnkad = null;
		tnkCross = null;
		cashslide = null;
		cashslideLogin = null;
		googleAnalytics = null;
		moresite = null;
		imageurlsite = null;
		useAdbrix = null;
		adbrixCrossKey = null;
		adbrixPopupKey = null;
		useAppsFlyer = null;
		appsFlyerAppID = null;
		messageInvite = null;
		messageGift = null;
		openKakaoButton = null;
		openKakaoContent = null;
		openKakaoImageURL = null;
		serverlist = null;
		packageItemList = null;
		isVisibleGameMore = false;
		recommandGameList = null;
		isVisibleGameAd = false;
		isVisibleAgreePopup = false;
		linkingMessage = null;
		reviews = null;
		socialLandingUrl = null;
		adwords = null;
		linkingInfo = null;
		facebookPermission = null;
		adjustAppToken = null;
		adjustData = null;
		// Fresh empty objects, like the start values of these two fields.
		menusEvent = new JSONObject();
		menusHelp = new JSONObject();
		firebase = null;
		kakaoId = null;
		kakaoSecret = null;
		kakaoPrevkey = null;
		kakaoRedirect = null;
		kakaoExecuteurl = null;
		kakaoTemplateid = null;
		kakaoInviteTemplateid = null;
		kakaoAttackTemplateid = null;
		clientId = null;
		secretKey = null;
		namespace = null;
		productLists = null;
		priceLists = null;
		inappProducts = null;
		productId = null;
		orderId = null;
		giftusername = null;
		playerid = null;
		username = null;
		userId = null;
		nickname = null;
		profileimageurl = null;
		hashedtoken = null;
		privateKey = null;
		// Login state returns to false along with the user fields around it.
		islogin = false;
		simpleId = null;
		simplePassword = null;
		messageblocked = false;
		serverid = null;
		userLevel = 0;
		updatecheck = null;
		releaseversion = null;
		appid = null;
		appPublicKey = null;
		useragree = null;
		// The friend arrays, counters and friend hash are reset through clean_friend_data rather
		// than assigned here.
		clean_friend_data();
	}
}
