package com.solmelin.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;
import com.solmelin.ilovegamesdk.R;
import com.solmelin.layout.ExitDialogV2;
import com.solmelin.network.HttpRequest;
import com.solmelin.trackers.DeeplinkReferralCatcher;
import com.ilovegame.OAuthLogin;
import com.kakao.api.Kakao;
import com.nhnent.perftest.perftestAPI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.java.com.mindscapehq.android.raygun4android.RaygunClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Application subclass that owns the SDK's shared state. The activity, context, HTTP client and
 * the last server-sent group and login types are static, so every instance sees the same values.
 */
public class Ilovegame extends Application {

    /**
     * Static, so it outlives any single instance. The debug toast reads it with no null check, so
     * it must be set before initProc runs with debug mode on.
     */
    private static Activity mainActivity = null;
    private static Context mainContext = null;
    static HttpRequest httpClient = null;
    /**
     * These hold the login type and group id exactly as the init response sent them, before any
     * value saved on the device replaces them.
     */
    private static int g_lastlogintype = 0;
    private static int g_lastgrouptype = 0;
    /**
     * The init callbacks are anonymous classes, so `this` inside them is the handler. This field
     * lets them pass the Application itself to NaverCafe and DeeplinkReferralCatcher.
     */
    Ilovegame api = this;
    private FacebookManager mFacebookManager;
    private KakaoManager mKakaoManager;
    private GoogleManager mGoogleManager;
    private NaverCafe mNaverCafe;
    private RealTime mRealtime;
    private Kakao kakao;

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
                            case 1:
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
                        if (Settings.get_logintype() == 2) {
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

                        if (Settings.get_logintype() == 4) {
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

                        if (Settings.get_logintype() == 1) {
                            OAuthLogin.getInstance().setActivity(Ilovegame.getParent());
                            OAuthLogin.getInstance().setContext(Ilovegame.this.getApplicationContext());
                        }

                        if (Settings.get_logintype() == 11) {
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

                        if (Settings.get_logintype() == 7) {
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
}
