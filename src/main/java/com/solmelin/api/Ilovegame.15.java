package com.solmelin.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;
import com.solmelin.ilovegamesdk.R;
import com.solmelin.layout.ExitDialogV2;
import com.solmelin.layout.ILoveGameKeyboard;
import com.solmelin.layout.ILoveGameWebView;
import com.solmelin.layout.Ticker;
import com.solmelin.network.HttpRequest;
import com.solmelin.social.builder.ShareBuilder;
import java.security.MessageDigest;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class Ilovegame extends Application{
    public interface onExitListener {
        void onExit();
        void onDismiss();
    }
    public interface onUnregisteredListener {
        void onUnregisteredCancel(int statusCode, JSONObject result);
        void onUnregisteredNewUser(int statusCode, JSONObject result);
        void onUnregisteredPopupClose();
    }
	public interface onKeyboardListener {
		public void onResult(String result);
	}

	private static Activity mainActivity = null;			//Main Activity(게임이 올라가는 액티비티)

    static HttpRequest httpClient = null;						//HTTP Request Class

	public static Boolean is_pushStartup = false;			// push 셋팅 동기화 여부

    private ILoveGameWebView iloveWeb;					// 아이러브모아 웹뷰

    private boolean[] m_bPushstate;						// pushstate

    ExitDialogV2 m_ExitDialog;


    private NaverCafe mNaverCafe;

    private Ticker mTicker; // for Ticker

    private ArrayList<Ticker.Builder> m_TickerPending;

    private onExitListener exitListener;

	private int mActivityState;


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

    private static long previousExitTime=0;
    private static boolean isExitToastShowing = false;
    private void exitToast(final Activity _activity){
        long currentTime = System.currentTimeMillis();
        // A second back press within 2000 ms of the toast exits. For example, a toast at t=10,000
        // ms and a press at 11,500 (diff 1500) calls onExit, while a press at 12,100 (diff 2100)
        // shows the toast again. With no exit listener, the second press only clears the state.
        if(currentTime -previousExitTime <=2000){
            // 두번 클릭 이벤트
            previousExitTime = 0;
            isExitToastShowing  = false;
            if (exitListener != null) exitListener.onExit();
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
             // Logs a Base64 SHA-1 digest for each signing certificate. Flag 0 is Base64.DEFAULT,
             // which appends a line break.
             PackageInfo info = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), PackageManager.GET_SIGNATURES);
             for (Signature signature : info.signatures) {
                  MessageDigest md = MessageDigest.getInstance("SHA");
                  md.update(signature.toByteArray());
                  String something = new String(Base64.encode(md.digest(), 0));
                  Log.d("Hash key", something);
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
    public boolean getPushStatus(){return getPushStatus(0);}
	
	/**
	 * 구분별 노티 알림 설정 상태를 얻습니다.
	 * @param kind : 0 전체 수신여부
	 *               1 야간 수신여부
	 * @return true : 노티 받기, false : 노티 받지 않기.
	 */
	public boolean getPushStatus(int kind){
		logDebug("kind = " + kind);
		// Valid kinds are 0 (all) and 1 (night); others return false.
		if(kind < 0 || kind >= 2)
		{
			logDebug("not allow type");return false;
		}
		try{
			// Night push also reads false when the stored "pushnightdisable" flag is set. Any
			// exception while reading, such as an unset state array, reads as false.
			if(kind == 1 && ILoveShared.getBoolean(getParent(), "iloveloginv2", "pushnightdisable")) return false;
			return m_bPushstate[kind];
		}catch(Exception e){}
    	return false;
    }
    
    /**
     * 노티 설정값 변경하기.
     */
    public void togglePushStatus(final ILoveResponseHandler listener){togglePushStatus(0, listener);}
    
    /**
     * 노티 설정값 변경하기
     * @param kind : 0 전체 수신여부
     * 			     1 야간 수신여부
     */
    public void togglePushStatus(final int kind, final ILoveResponseHandler listener){
    	logDebug("ILoveGameSDK_Debug", "kind = " + kind);
    	if(kind < 0 || kind >= 2)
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
}
