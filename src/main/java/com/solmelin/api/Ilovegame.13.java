package com.solmelin.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.Purchase;
import com.solmelin.ilovegamesdk.R;
import com.solmelin.layout.KakaoPaymentActivity;
import com.solmelin.layout.TStorePaymentActivity;
import com.solmelin.listener.LoginResponseListener;
import com.solmelin.network.HttpRequest;
import com.solmelin.trackers.Observable;
import com.solmelin.trackers.TrackingManager;
import com.solmelin.trackers.TrackingType;
import com.google.android.gcm.GCMRegistrar;
import com.tnkfactory.ad.TnkSession;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ilovegame extends Application {

    private static Activity mainActivity = null;
    private static ILoveResponseHandler iloveBillingResponseHandler =   null;

    static HttpRequest httpClient = null;
    private static int PurchaseActivityResultCode = 3052;
    public static boolean m_bNewCharge = false;

    IabHelper mHelper = null;
    private boolean mMycardTestMode;
    private String mMycardAuthcode;
    private int nUserLevel;
    private String m_strPreviousServerID;

    private TrackingManager mTrackingManager;

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;

    /**
     * 인벤토리 취득 이후 callback을 위한 인터페이스
     */
    public interface InventoryCheckListener {
        public void onResult(int nResultCode, String strMessage);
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

                                final int level =   _level;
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
                                                                ILoveShared.putObject(getParent(), "review", "level", level);
                                                            }
                                                        }
                                                ).setNeutralButton(ILoveCommonUtil.getStringByRes(getParent(), R.string.ilove_msg_review_later),
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                                setTrackingEx("review", "next");
                                                                ILoveShared.putObject(getParent(), "review", "level", level);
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
                                final int level =   _level;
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
                                                                ILoveShared.putObject(getParent(), "linkinginfo", "level", level);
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

        if (startup(null) == false)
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
}
