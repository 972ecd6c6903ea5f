package com.solmelin.api;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import com.solmelin.ilovegamesdk.R;
import com.solmelin.network.HttpRequest;
import com.kakao.api.Kakao;
import com.kakao.api.KakaoResponseHandler;
import com.kakao.auth.ErrorCode;
import com.kakao.friends.response.model.FriendInfo;
import com.kakao.network.ErrorResult;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Application subclass holding the social calls of the SDK. Each call reports its outcome through
 * an ILoveResponseHandler that callers may pass as null; the direct handler calls here check for
 * null first.
 */
public class Ilovegame extends Application {

    private static Activity mainActivity = null;
    static HttpRequest httpClient = null;
    private List<FriendInfo> mKakaoFriendList;
    private Kakao kakao;
    private FacebookManager mFacebookManager;
    private KakaoManager mKakaoManager;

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
        final boolean win = isWin;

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
            case 2:
                attackSuccess(username, win, responsehandler);
                break;
            default:
                attackSuccess(username, win, responsehandler);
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
        if(Settings.get_logintype() != 4) {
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
            case 2:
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
            case 4: {
                sendGiftSuccess(username, serverid, responsehandler);
                break;
            }
            default:
                break;
        }
        return false;
    }
}
