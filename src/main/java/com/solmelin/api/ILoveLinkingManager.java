/*
 * Links the game account to a Facebook or Google sign-in and reports the linked state to the
 * caller's UI. A link request signs in with the chosen provider and reads the provider's user id,
 * plus e-mail and access token for Facebook. It sends them to the server through the api's
 * linkingProc, and the reply is routed into finishWithMessage. That method sets or clears a
 * per-provider "1"/"0" flag in shared storage, may sign a provider out, and calls the button
 * listener. A provider counts as linked only when its client is open and its flag is "1";
 * updateStatus uses this rule to report each provider and the linked user's name.
 */
package com.solmelin.api;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.solmelin.ilovegamesdk.R;
import com.facebook.model.GraphUser;
import com.google.android.gms.games.Player;
import com.google.android.gms.plus.model.people.Person;

import org.json.JSONObject;

/**
 * Each instance holds the current Activity, the listeners and the pending link request, while the
 * two provider managers are static and shared by every instance; public entry points do nothing
 * unless check passes.
 */
public class ILoveLinkingManager {
    
    /**
     * Public message keys, resolved to text through getMessage, which delegates to
     * Settings.getLinkingMessage.
     */
    public final static String MESSAGE_KEY_OK = "linking_message_ok";
    public final static String MESSAGE_KEY_CANCEL = "linking_message_cancel";
    public final static String MESSAGE_KEY_OPEN = "linking_message_open";
    
    /**
     * Package-private message keys; MESSAGE_KEY_ACCOUNT_CANCEL supplies the failure text when
     * loadFromServer is declined.
     */
    static final String MESSAGE_KEY_CONNECTED = "linking_message_connected";
    static final String MESSAGE_KEY_NOT_LINK = "linking_message_not_link";
    static final String MESSAGE_KEY_GUIDE_LINK = "linking_message_guide_link";
    static final String MESSAGE_KEY_OVERWRITE = "linking_message_overwrite";
    static final String MESSAGE_KEY_OVERWRITE_ACCOUNT = "linking_message_overwrite_account";
    static final String MESSAGE_KEY_OPEN_ACCOUNT = "linking_message_open_account";
    static final String MESSAGE_KEY_ACCOUNT_CANCEL = "linking_message_account_cancel";
    
    /**
     * Link type codes passed through doLinking and finishWithMessage and reported to both
     * listeners: 0 for Facebook, 1 for Google.
     */
    public static int LINKINGTYPE_FACEBOOK = 0;
    public static int LINKINGTYPE_GOOGLEPLUS = 1;
    public static int LINKINGTYPE_GUEST = 2;
    
    /**
     * Replaced by facebookLinking and googlePlusLinking, then used for shared storage, toasts and
     * the provider login and logout calls.
     */
    private Activity mActivity;
    
    private final Ilovegame mApi;
    
    /**
     * Shared-storage name and keys for the per-provider flags, which hold "1" when linked and "0"
     * after a logout.
     */
    static final String ILOVELINKING = "ilovelinking";
    static final String KEY_FB = "ilovelinkingfb";
    static final String KEY_GP = "ilovelinkinggp";
    
    /**
     * Set only by facebookLinking or googlePlusLinking; the server reply and finishWithMessage
     * call it, so one of those methods must have run first.
     */
    private onButtonClickListener buttonClickListener;
    
    /**
     * onSuccess follows a SUCCESS result, onLoadFromServer follows server code -1001 with the
     * formatted prompt, onMoveToLoginActivity follows a MOVE whose api logout succeeded, and
     * onFail follows any FAIL.
     */
    public interface onButtonClickListener {
        public void onSuccess(String message);
        public void onLoadFromServer(String message);
        public void onMoveToLoginActivity(String message);
        public void onFail(String message);
    }
    
    /**
     * Set by setStatusListener; updateStatus sends it one onStatusChanged call per manager that
     * exists.
     */
    private onLinkingStatusListener statusListener;
    
    public interface onLinkingStatusListener {
        public void onStatusChanged(int type, boolean isLinked);
    }
    
    /**
     * Receives the linked user's display name, or onFail with an empty string when no provider
     * counts as linked.
     */
    private onLinkingResultListener resultListener;
    
    public interface onLinkingResultListener {
        public void onSuccess(int type, String userName);
        public void onFail(String result);
    }
    
    /**
     * Static, so every instance shares the same clients; mFacebookManager stays null when the
     * Facebook SDK classes cannot be loaded.
     */
    private static FacebookManager mFacebookManager;
    private static GoogleManager mGoogleManager;
    
    /**
     * Pending link request saved by doLinking so loadFromServer can resend it with overwrite "N";
     * the id, e-mail and token are cleared after an overwrite reply or a failure.
     */
    private int mType;
    private String mUserid;
    private String mEmail;
    private String mAccesstoken;
    
    /**
     * Character name and level taken from a -1001 server reply and formatted into the load prompt.
     */
    private String mCharName;
    private String mCharLevel;
    
    /**
     * Result codes read by finishWithMessage; FAIL, SUCCESS and MOVE each choose a branch in its
     * switches.
     */
    static final int ILOVELINKING_FAIL = -1;
    static final int ILOVELINKING_SUCCESSWITHFINISH = 1;
    static final int ILOVELINKING_SUCCESS = 2;
    static final int ILOVELINKING_MOVE = 3;
    static final int ILOVELINKING_FAILWITHFINISH = -2;
    
    /**
     * Tests the api, the Activity, the Google manager and then the Facebook manager, logging only
     * the first one that is null. It returns false whenever the Facebook SDK was not found,
     * because initManager leaves mFacebookManager null in that case.
     */
    private boolean check() {
        boolean isOk = false;
        if(mApi == null) {
            Ilovegame.logDebug("mApi == null");
        } else if(mActivity == null) {
            Ilovegame.logDebug("mActivity == null");
        } else if(getGoogleManager() == null) {
            Ilovegame.logDebug("getGoogleManager() == null");
        } else if(getFacebookManager() == null) {
            Ilovegame.logDebug("getFacebookManager() == null");
        } else {
            isOk = true;
        }
        return isOk;
    }
    
    /**
     * Stores the Activity and api and sets up the shared managers at once, so check can pass from
     * the first call on.
     */
    public ILoveLinkingManager(Activity activity, Ilovegame api) {
        mActivity = activity;
        mApi = api;
        
        initManager();
    }
    
    /**
     * Passes the result to both managers so whichever provider started the Activity can finish its
     * sign-in; the Facebook manager also needs the Activity.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        Ilovegame.logDebug("onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
        if(getFacebookManager() != null) {
            getFacebookManager().onActivityResult(mActivity, requestCode, resultCode, data);
        }
        if(getGoogleManager() != null) {
            getGoogleManager().onActivityResult(requestCode, resultCode, data);
        }
    }
    
    /**
     * Forwards the start event to each manager that exists.
     */
    void onStart() {
        Ilovegame.logDebug("onStart");
        if(getFacebookManager() != null) {
            getFacebookManager().onStart();
        }
        if(getGoogleManager() != null) {
            getGoogleManager().onStart();
        }
    }
    
    /**
     * Forwards the stop event to each manager that exists.
     */
    void onStop() {
        Ilovegame.logDebug("onStop");
        if(getFacebookManager() != null) {
            getFacebookManager().onStop();
        }
        if(getGoogleManager() != null) {
            getGoogleManager().onStop();
        }
    }
    
    /**
     * 로그인 상태를 변경되었을때 호출됨.
     * @param _statusListener 로그인 상태를 변경되었을때 뷰에 표시할 UI를 변경하기 위한 리스너
     * @param _listener 로그인 결과 리스너
     */
    public void setStatusListener(onLinkingStatusListener _statusListener, onLinkingResultListener _listener) {
        Ilovegame.logDebug("setStatusListener");
        // The listeners are stored only when check passes, so with a missing manager they stay
        // unset and no status is ever reported.
        if(check()) {
            statusListener = _statusListener;
            resultListener = _listener;
            // Reports the current state right away, so the UI is correct before any linking
            // happens.
            updateStatus();
        }
    }
    
    /**
     * Manager 초기설정
     */
    private void initManager() {
        Ilovegame.logDebug("initManager");
        
        try {
            // Probes for the Facebook SDK by class name; if it is absent the exception is caught
            // below and Facebook linking is turned off.
            Class.forName("com.facebook.Settings");
            if (getFacebookManager() == null) {
                mFacebookManager = new FacebookManager();
            }
            // The session is initialised on every construction, even when the shared manager is
            // reused.
            getFacebookManager().initSession(mActivity);
        }
        catch (Exception e) {
            Ilovegame.logDebug("not found facebook sdk");
            mFacebookManager = null;
        }
        
        // The managers are static, so later instances reuse them. The GoogleManager is made again
        // when this instance comes from another Activity, so it never keeps a finished one.
        if(getGoogleManager() == null || getGoogleManager().getActivity() != mActivity) {
            setGoogleManager(new GoogleManager(mActivity, Settings.get_isUseGooglePlayService()));
        }
    }
    
    /**
     * Facebook 계정연동 nomalLogin 요청
     * @param activity 실행한 액티비티
     * @param _buttonClickListener 버튼 클릭 리스너
     */
    public void facebookLinking(Activity activity, @NonNull onButtonClickListener _buttonClickListener) {
        // check runs before the Activity is replaced, so it tests the Activity given earlier.
        Ilovegame.logDebug("facebookLinking");
        if(check()) {
            mActivity = activity;
            buttonClickListener = _buttonClickListener;
            doFBLogin();
        }
    }
    
    /**
     * GooglePlus 계정연동 nomalLogin 요청
     * @param activity 실행한 액티비티
     * @param _buttonClickListener 버튼 클릭 리스너
     */
    public void googlePlusLinking(Activity activity, @NonNull onButtonClickListener _buttonClickListener) {
        Ilovegame.logDebug("googlePlugLinking");
        if(check()) {
            mActivity = activity;
            buttonClickListener = _buttonClickListener;
            doGPLogin();
        }
    }
    
    /**
     * Facebook 로그인
     */
    private void doFBLogin() {
        
        Ilovegame.logDebug("doFBLogin");
        
        // The cover view blocks input while the request runs; the error paths, the doLinking
        // replies and the logout callbacks remove it.
        mApi.getCoverView().show();
        
        if(getFacebookManager() != null) {
            // Acts as a toggle: an open session with the flag "1" means already linked, so
            // pressing again unlinks by logging out.
            if(getFacebookManager().isOpened()
                    && ILoveShared.getString(mActivity, ILOVELINKING, KEY_FB).equals("1")) {
                
                doFBLogout();
                
            } else {
                getFacebookManager().login(mActivity, new FacebookManager.FacebookResultListener() {
                    
                    @Override
                    public void onSuccess(FacebookResultMessage _message) {
                        
                        Ilovegame.logDebug("login success");
                        
                        getFacebookManager().localUser(new FacebookManager.FacebookLocalUserListener() {
                            
                            @Override
                            public void onSuccess(int _code, final GraphUser me) {
                                // An empty overwrite marks a first attempt; the e-mail comes from
                                // the Graph user's "email" property and the token from the open
                                // session.
                                doLinking(LINKINGTYPE_FACEBOOK, "", me.getId(), (String)me.getProperty("email"), getFacebookManager().getAccessToken());
                            }
                            
                            @Override
                            public void onError(FacebookResultMessage _message) {
                                mApi.getCoverView().remove();
                                finishWithMessage(ILOVELINKING_FAIL, LINKINGTYPE_FACEBOOK, _message.getMessage());
                            }
                        });
                    }
                    
                    @Override
                    public void onError(FacebookResultMessage _message) {
                        mApi.getCoverView().remove();
                        // A failed login only reports failure and leaves the flag alone, whereas a
                        // failed user lookup goes through finishWithMessage and logs out.
                        buttonClickListener.onFail(_message.getMessage());
                    }
                });
            }
        } else {
            Ilovegame.logDebug("mFacebookManager is null");
        }
    }
    
    private void doFBLogout() {
        Ilovegame.logDebug("mFacebookManager is opened");
        // Repeats the linked test, so a call from finishWithMessage acts only if the session is
        // open and the flag has just been set to "1".
        if(getFacebookManager() != null && getFacebookManager().isOpened()
                && ILoveShared.getString(mActivity, ILOVELINKING, KEY_FB).equals("1")) {
            getFacebookManager().logout(mActivity, new FacebookManager.FacebookResultListener() {
                
                @Override
                public void onSuccess(FacebookResultMessage _message) {
                    mApi.getCoverView().remove();
                    Ilovegame.logDebug("logout success");
                    // Clearing the flag before updateStatus makes the refresh show Facebook as
                    // unlinked.
                    ILoveShared.putObject(mActivity, ILOVELINKING, KEY_FB, "0");
                    
                    updateStatus();
                }
                
                @Override
                public void onError(FacebookResultMessage _message) {
                    mApi.getCoverView().remove();
                    Toast.makeText(mActivity, _message.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    
    /**
     * GooglePlus 로그인
     */
    private void doGPLogin() {
        Ilovegame.logDebug("doGPLogin");
        
        Ilovegame.logDebug("mGoogleManager.isOpened() = " + getGoogleManager().isOpened());
        Ilovegame.logDebug("ILOVELINKING, KEY_GP = " + ILoveShared.getString(mActivity, ILOVELINKING, KEY_GP));
        
        // With Play Games enabled no cover view is shown here.
        if(!Settings.get_isUseGooglePlayService()) {
            mApi.getCoverView().show();
        }
        
        // Same toggle as doFBLogin: open and flagged "1" means unlink.
        if(getGoogleManager().isOpened() && (ILoveShared.getString(mActivity, ILOVELINKING, KEY_GP).equals("1"))) {
            doGPLogout();
        } else {
            getGoogleManager().login(mActivity, new GoogleManager.GoogleLoginResultListener() {

                @Override
                public void onSuccess(GoogleLoginResultMessage _message) {
                    Ilovegame.logDebug("login success");
                    
                    doGPLocaluser();
                }

                @Override
                public void onError(GoogleLoginResultMessage _message) {
                    mApi.getCoverView().remove();
                    finishWithMessage(ILOVELINKING_FAIL, LINKINGTYPE_GOOGLEPLUS, _message.getMessage());
                }
            });
        }
    }
    
    /**
     * Gets the Google user id, from the Play Games Player when that service is enabled or
     * otherwise from the Plus Person, and links it with no e-mail or token. A null user is
     * reported as a FAIL with a resource message.
     */
    private void doGPLocaluser() {
        Ilovegame.logDebug("onGPLocalUser");
        
        // Shows the cover view again for the Plus path, since this runs from the login callback.
        if(!Settings.get_isUseGooglePlayService()) {
            mApi.getCoverView().show();
        }
        
        if(Settings.get_isUseGooglePlayService()) {
            Player player = getGoogleManager().googlePlayGameLocalUser();
            if(player != null) {
                doLinking(LINKINGTYPE_GOOGLEPLUS, "", player.getPlayerId(), "", "");
            } else {
                mApi.getCoverView().remove();
                finishWithMessage(ILOVELINKING_FAIL, LINKINGTYPE_GOOGLEPLUS, ILoveCommonUtil.getStringByRes(mActivity, R.string.ilove_msg_google_info_error));
            }
        } else {
            Person me = getGoogleManager().localUser();
            if(me != null) {
                doLinking(LINKINGTYPE_GOOGLEPLUS, "", me.getId(), "", "");
            } else {
                mApi.getCoverView().remove();
                finishWithMessage(ILOVELINKING_FAIL, LINKINGTYPE_GOOGLEPLUS, ILoveCommonUtil.getStringByRes(mActivity, R.string.ilove_msg_google_info_error));
            }
        }
    }
    
    /**
     * The logout callbacks only remove the cover view or show the error. The flag reset to "0" and
     * the status refresh happen in the initialize listener, on whichever of its two events fires.
     */
    private void doGPLogout() {
        Ilovegame.logDebug("mGoogleManager is opened");
        if(getGoogleManager() != null && getGoogleManager().isOpened()
                && ILoveShared.getString(mActivity, ILOVELINKING, KEY_GP).equals("1")) {
            getGoogleManager().logout(new GoogleManager.GoogleLoginResultListener(){
                
                @Override
                public void onSuccess(GoogleLoginResultMessage _message) {
                    mApi.getCoverView().remove();
                    Ilovegame.logDebug("logout success");
                }
                
                @Override
                public void onError(GoogleLoginResultMessage _message) {
                    mApi.getCoverView().remove();
                    Toast.makeText(mActivity, _message.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
            
            getGoogleManager().setInitializeListener(new GoogleManager.GoogleInitializeListener() {
                
                @Override
                public void onConnectionFailed() {
                    Ilovegame.logDebug("logout - setInitializeListener - onConnectionFailed");
                    ILoveShared.putObject(mActivity, ILOVELINKING, KEY_GP, "0");
                    updateStatus();
                }
                
                @Override
                public void onConnected() {
                    Ilovegame.logDebug("logout - setInitializeListener - onConnected");
                    ILoveShared.putObject(mActivity, ILOVELINKING, KEY_GP, "0");
                    updateStatus();
                }
            });
        }
    }
    
    /**
     * 로그인 연동
     */
    private void doLinking(final int type, final String overwrite, String userid, String email, String accesstoken) {
        
        Ilovegame.logDebug("doLinking overwrite = " + overwrite + ", userid = " + userid + ", email = " + email);
        
        mType = type;
        mUserid = userid;
        mEmail = email;
        mAccesstoken = accesstoken;
        
        // Every outcome of the server call removes the cover view first and then ends in
        // finishWithMessage or the button listener.
        mApi.linkingProc(type, overwrite, userid, email, accesstoken, new ILoveResponseHandler() {
            
            @Override
            public void onSuccess(int statusCode, JSONObject result) {
                mApi.getCoverView().remove();
                
                // The link key from "mb_link_key" is saved under ilovesimplelogin/ilovelinkingkey
                // in both branches below.
                String linkkey = mApi.getMessage(result, "mb_link_key");
                
                Ilovegame.logDebug("overwrite = " + overwrite);
                
                // The empty first attempt fails both tests and takes the else branch, which keeps
                // the pending fields. "Y" or "N" takes this branch and clears them; for example,
                // "N" from loadFromServer leads to ILOVELINKING_MOVE.
                if(!TextUtils.isEmpty(overwrite) && overwrite.equals("Y") || overwrite.equals("N")) {
                    ILoveShared.putObject(mActivity, "ilovesimplelogin", "ilovelinkingkey", linkkey);
                    Ilovegame.logDebug("linking success! key = " + linkkey);
                    mUserid = "";
                    mEmail = "";
                    mAccesstoken = "";
                    
                    if(overwrite.equals("Y")) {
                        // The reply's "error" field supplies the message text even on success.
                        finishWithMessage(ILOVELINKING_SUCCESS, type, mApi.getMessage(result, "error"));
                    } else if(overwrite.equals("N")) {
                        finishWithMessage(ILOVELINKING_MOVE, type, mApi.getMessage(result, "error"));
                    }
                } else {
                    ILoveShared.putObject(mActivity, "ilovesimplelogin", "ilovelinkingkey", linkkey);
                    
                    finishWithMessage(ILOVELINKING_SUCCESS, type, mApi.getMessage(result, "error"));
                    Ilovegame.logDebug("linking success! key = " + linkkey);
                }
            }
            
            @Override
            public void onFailure(int statusCode, JSONObject result) {
                mApi.getCoverView().remove();
                
                // -1001 asks the user whether to load the existing server account, -1002 counts as
                // success without saving a key, and every other code fails and drops the pending
                // request.
                switch(statusCode) {
                case -1001:
                    mCharName = mApi.getMessage(result, "name");
                    mCharLevel = mApi.getMessage(result, "level");
                    
                    // The "error" field is a format template whose first two placeholders receive
                    // the name and the level; the pending request is kept for loadFromServer.
                    String message = String.format(mApi.getMessage(result, "error"), mCharName, mCharLevel);
                    
                    buttonClickListener.onLoadFromServer(message);
                    
                    break;
                case -1002:
                    finishWithMessage(ILOVELINKING_SUCCESS, type, mApi.getMessage(result, "error"));
                    break;
                case -10000:
                default:
                    mUserid = "";
                    mEmail = "";
                    mAccesstoken = "";
                    
                    finishWithMessage(ILOVELINKING_FAIL, type, mApi.getMessage(result, "error"));
                    break;
                }
            }
        });
        
    }
    
    /**
     * 서버 데이터 불러오기
     * @param isLoad 불러오면 계정정보가 바뀌게 됩니다.
     */
    public void loadFromServer(boolean isLoad) {
        Ilovegame.logDebug("loadFromServer");
        if(check()) {
            if(isLoad) {
                mApi.getCoverView().show();
                doLinking(mType, "N", mUserid, mEmail, mAccesstoken);
            } else {
                finishWithMessage(ILOVELINKING_FAIL, mType, Settings.getLinkingMessage(MESSAGE_KEY_ACCOUNT_CANCEL));
            }
        }
    }
    
    /**
     * Works in three stages: it updates the provider flag, signs out the other provider after a
     * MOVE, and then calls the listener. For example, MOVE with Google sets KEY_GP to "1", runs
     * doFBLogout, and calls onMoveToLoginActivity once the api logout succeeds.
     */
    private void finishWithMessage(int result, final int type, final String message) {
        
        Ilovegame.logDebug("finishWithPopup result = " + result + ", message = " + message);
        
        switch(result) {
        // Success and move both mark the provider as linked before the listener or updateStatus
        // reads the flag.
        case ILOVELINKING_SUCCESS:
        case ILOVELINKING_MOVE:
            if(type == LINKINGTYPE_FACEBOOK) {
                ILoveShared.putObject(mActivity, ILOVELINKING, KEY_FB, "1");
            } else if(type == LINKINGTYPE_GOOGLEPLUS) {
                ILoveShared.putObject(mActivity, ILOVELINKING, KEY_GP, "1");
            } 
            break;
        // The flag is set to "1" first because doFBLogout and doGPLogout do nothing unless it is
        // "1". Their logout callbacks then reset it to "0". A Google client that is not open has
        // nothing to log out, so its flag is set to "0" at once.
        case ILOVELINKING_FAIL:
            if(type == LINKINGTYPE_FACEBOOK) {
                ILoveShared.putObject(mActivity, ILOVELINKING, KEY_FB, "1");
                doFBLogout();
            } else if(type == LINKINGTYPE_GOOGLEPLUS) {
                ILoveShared.putObject(mActivity, ILOVELINKING, KEY_GP, getGoogleManager().isOpened() ? "1" : "0");
                doGPLogout();
            } 
            break;
        }
        
        // After a MOVE the other provider is logged out if it is open and flagged, leaving only
        // the provider just linked marked as linked.
        if(result == ILOVELINKING_MOVE) {
            if(type == LINKINGTYPE_FACEBOOK) {
                doGPLogout();
            } else if(type == LINKINGTYPE_GOOGLEPLUS) {
                doFBLogout();
            }
        }
        
        switch(result) {
        case ILOVELINKING_FAIL:
            buttonClickListener.onFail(message);
            break;
        case ILOVELINKING_SUCCESS:
            // The status is refreshed before onSuccess, so the UI already shows the link when the
            // listener runs.
            updateStatus();
            buttonClickListener.onSuccess(message);
            break;
        case ILOVELINKING_MOVE:
            // If the api logout fails, the link key is cleared and this method runs again as FAIL,
            // which signs this provider out and calls onFail.
            mApi.Logout(new ILoveResponseHandler() {
                
                @Override
                public void onSuccess(int statusCode, JSONObject data) {
                    buttonClickListener.onMoveToLoginActivity(message);
                }
                
                @Override
                public void onFailure(int statusCode, JSONObject data) {
                    mApi.setLinkKey("");
                    finishWithMessage(ILOVELINKING_FAIL, type, mApi.getMessage(data, "error"));
                }
            });
            break;
        }
    }
    
    /**
     * First reports each manager's linked state, then reports one name to the result listener. A
     * linked Google account wins over Facebook: with both linked, only the Google name is sent.
     * Facebook's name arrives asynchronously, and when neither is linked the result is onFail("").
     */
    public void updateStatus() {
        
        Ilovegame.logDebug("updateStatus");
        
        if(check()) {
            if(statusListener != null) {
                
                if(getFacebookManager() != null) {
                    if(getFacebookManager().isOpened() && ILoveShared.getString(mActivity, ILOVELINKING, KEY_FB).equals("1")) {
                        statusListener.onStatusChanged(LINKINGTYPE_FACEBOOK, true);
                    } else {
                        statusListener.onStatusChanged(LINKINGTYPE_FACEBOOK, false);
                    }
                }
                
                if(getGoogleManager() != null) {
                    if(getGoogleManager().isOpened() && ILoveShared.getString(mActivity, ILOVELINKING, KEY_GP).equals("1")) {
                        statusListener.onStatusChanged(LINKINGTYPE_GOOGLEPLUS, true);
                    } else {
                        statusListener.onStatusChanged(LINKINGTYPE_GOOGLEPLUS, false);
                    }
                }
                
                if(resultListener != null) {
                    
                    if(getGoogleManager() != null && getGoogleManager().isOpened() && ILoveShared.getString(mActivity, ILOVELINKING, KEY_GP).equals("1")) {
                        if(resultListener != null) {
                            // Uses the Player's name, falling back to its display name when the
                            // name is empty.
                            if(getGoogleManager().googlePlayGameLocalUser() != null) {
                                Player p = getGoogleManager().googlePlayGameLocalUser();
                                String name = p.getName();
                                if(TextUtils.isEmpty(name)) {
                                    name = p.getDisplayName();
                                }
                                resultListener.onSuccess(LINKINGTYPE_GOOGLEPLUS, name);
                            } else if(!Settings.get_isUseGooglePlayService() && getGoogleManager().localUser() != null) {
                                // Without Play Games the linked account is a Plus person.
                                resultListener.onSuccess(LINKINGTYPE_GOOGLEPLUS, getGoogleManager().localUser().getDisplayName());
                            } else {
                                // An empty failure string means linked but with no Play Games
                                // player or Plus person available.
                                resultListener.onFail("");
                            }
                        }
                    } else {
                        if(getFacebookManager() != null && getFacebookManager().isOpened() && ILoveShared.getString(mActivity, ILOVELINKING, KEY_FB).equals("1")) {
                            // The lookup is asynchronous, so each callback checks resultListener
                            // again before using it.
                            getFacebookManager().localUser(new FacebookManager.FacebookLocalUserListener() {
                                
                                @Override
                                public void onSuccess(int _code, GraphUser me) {
                                    if(resultListener != null) {
                                        resultListener.onSuccess(LINKINGTYPE_FACEBOOK, me.getName());
                                    }
                                }
                                
                                @Override
                                public void onError(FacebookResultMessage _message) {
                                    if(resultListener != null) {
                                        resultListener.onFail("");
                                    }
                                }
                            });
                        } else {
                            if(resultListener != null) {
                                resultListener.onFail("");
                            }
                        }
                    }
                }
            }
        }
        
    }
    
    /**
     * Resolves a linking message key to its configured text.
     */
    public String getMessage(String key) {
        return Settings.getLinkingMessage(key);
    }

    /**
     * The static accessors expose the shared managers to other classes in the package;
     * setGoogleManager replaces the client for every instance.
     */
    static GoogleManager getGoogleManager() {
        return mGoogleManager;
    }

    static void setGoogleManager(GoogleManager _googleManager) {
        ILoveLinkingManager.mGoogleManager = _googleManager;
    }

    static FacebookManager getFacebookManager() {
        return mFacebookManager;
    }
    
}
