package com.solmelin.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;

import com.solmelin.ilovegamesdk.R;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<People.LoadPeopleResult> 
{
	public  static final int LISTENER_RESULT_OK						= 0;
	public  static final int LISTENER_RESULT_ERROR 					= -1;
	public  static final int LISTENER_RESULT_ERROR_ETC 				= -2;
	public  static final int LISTENER_RESULT_ERROR_NETWORK 			= -4;
	public  static final int LISTENER_RESULT_ERROR_USER_CANCEL 		= -5;
	private static final String LOG_TAG = "ILoveGameSDK_Debug";
	
	/**
	 * onActivityResult routes on these codes, so the host activity must forward its results and
	 * not reuse them.
	 */
	private final int REQUEST_CODE_SIGN_IN					= 1;
	private final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;
	private final int REQEUST_CODE_ACHIEVEMENTS = 9000001;
	private final int REQUEST_CODE_LEADERBOARD  = 9000002;
	
	private GoogleInitializeListener initializeListener;						// 리스너
	private GoogleLoginResultListener mListener;								// 리스너 
	private GoogleLoginResultListener logoutListener;
	private Activity mActivity;													// 구글클라이언트 연결을 위한 액티비티 컨텍스트
	private GoogleApiClient mGoogleApiClient;									// 구글클라이언트 오브젝트
	private ConnectionResult mConnectionResult;									// 구글클라이언트 연결 결과
	private boolean mIntentInProgress;											// 결과 처리를 위한 플래그 값
	private boolean bLogin;														// 로그인 여부
	private boolean mSignInClicked;
	private boolean bLoginProcessing;
	private boolean mIsWithPlayService = false;
	
	boolean isAll = false;
	
	/**
	 * 구글 클라이언트 오브젝트를 생성한다.
	 * @param _context - 구글 클라이언트 연결을 위한 액티비티 컨텍스트
	 */
	public GoogleManager(Context _context, boolean bWithPlayService)
	{
		Ilovegame.logDebug(LOG_TAG, "GoogleLoginManager - bWithPlayService : " + bWithPlayService);
		// The context must be an Activity. Any other Context throws ClassCastException here.
		mActivity		= (Activity)_context;
		
		// The mode is fixed for the object's life: Games API when true, Plus API otherwise.
		// Members that call the other API depend on which one was built.
		if(bWithPlayService)
		{
			mIsWithPlayService = true;
			mGoogleApiClient = new GoogleApiClient.Builder(_context)
	        .addApi(Games.API).addScope(Games.SCOPE_GAMES)
			.addConnectionCallbacks(this)
	        .addOnConnectionFailedListener(this)
	        .setViewForPopups(((Activity)_context).findViewById(android.R.id.content))
	        .build();
		}
		else
		{
			mIsWithPlayService = false;
			mGoogleApiClient = new GoogleApiClient.Builder(_context)
		    .addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
			.addScope(Plus.SCOPE_PLUS_PROFILE)
		    .addConnectionCallbacks(this)
		    .addOnConnectionFailedListener(this)
		    .build();	
		}
		
		// Connecting starts at construction, so the outcome may reach initializeListener only if
		// it is set before the callback runs.
		mGoogleApiClient.connect();
	}

	public void setInitializeListener(GoogleInitializeListener listener)
	{
		this.initializeListener = listener;
	}
	
	/** The activity given at construction, or to the last login(). */
	Activity getActivity()
	{
		return mActivity;
	}
	
	public interface GoogleInitializeListener
	{
		public void onConnected();
		public void onConnectionFailed();
	}
	
	/**
	 * 구글 닥터 로그인 결과를 받기 위한 리스너 인터페이스
	 *
	 */
	public interface GoogleLoginResultListener extends GoogleLoginErrorListener
	{
		/**
		 * 로그인 성공 시 호출되는 메서드
		 */
		public void onSuccess(GoogleLoginResultMessage _Message);
	}
	
	public interface GoogleAccesstokenResultListener
	{
		public void onReceived(String code);
	}
	
	/**
	 * 구글 닥터 로그인 실패의 결과를 받기 위한 리스너 인터페이스
	 *
	 */
	public interface GoogleLoginErrorListener
	{
		/**
		 * 로그인 실패 시 호출되는 메서드
		 * @param _Message - 에러 메세지 객체
		 */
		public void onError(GoogleLoginResultMessage _Message);
	}
	
	/**
	 * 액티비티 onStart 메서드를 호출하기 위한 메서드
	 */
	public void onStart()
	{
		Ilovegame.logDebug(LOG_TAG, "GoogleLoginManager - onStart");
	}
	
	/**
	 * 액티비티 onStop 메서드를 호출하기 위한 메서드
	 */
	public void onStop()
	{
		Ilovegame.logDebug(LOG_TAG, "GoogleLoginManager - onStop");
	}
	
	
	/**
	 * 구글 플레이 게임 처리 결과를 액티비티에서 받기 위해 호출되는 메소드
	 * @param requestCode	Intent에서 Filter하기 위한 requestCode
	 * @param resultCode	Intent에서 받은 결과 코드
	 * @param data			Intent로 전달 받은 인텐트
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Ilovegame.logDebug(LOG_TAG, "onActivityResult - requestCode : " + requestCode + ", resultCode : " + resultCode);

		if(requestCode == REQUEST_CODE_SIGN_IN || requestCode == REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES)
		{
			// Cleared first so that onConnectionFailed stores and resolves failures again after
			// this result.
			mIntentInProgress = false;

			if(resultCode == Activity.RESULT_OK)
			{
				if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
					Ilovegame.logDebug(LOG_TAG, "Resolved a recoverable error, now try connect() again.");
					mGoogleApiClient.connect();
				}else
				{
					Ilovegame.logDebug(LOG_TAG, "else");
				}
			}else
			{
				// Clearing this stops later connection failures from reopening the sign-in UI
				// after a cancel or error.
				mSignInClicked = false;

				if(resultCode == Activity.RESULT_CANCELED) // 구글 플레그 게임 로그인 테이블에서 취소 또는 뒤로가기 버튼을 누른 경우
				{
					if(mListener != null)
					{
						mListener.onError(new GoogleLoginResultMessage(LISTENER_RESULT_ERROR_USER_CANCEL, ILoveCommonUtil.getStringByRes(mActivity, R.string.ilove_msg_login_cancel)));
						// Each login listener is answered at most once, then dropped.
						mListener = null;
					}
				}else
				{
					if (mListener != null)
					{
						String strErrMsg = "Error during resolving recoverable error. (" + resultCode + ")";
						
						mListener.onError(new GoogleLoginResultMessage(LISTENER_RESULT_ERROR_ETC, strErrMsg + ", state:2"));
						mListener = null;
					}
				}
			}
		}
		else if(requestCode == REQEUST_CODE_ACHIEVEMENTS || requestCode == REQUEST_CODE_LEADERBOARD)
		{
			// On result code 10001 from the achievements or leaderboard screen, the client
			// reconnects, and logout runs only if setLogoutListener() supplied a listener.
			if(resultCode == 10001)
			{
				mGoogleApiClient.reconnect();
				
				if(logoutListener != null){
					logout(logoutListener);
				}
			}
		}
	}
	
	/**
	 * 플레이 게임 연결을 실패 했을 경우 처리 하는 메서드
	 * @param result	플레이 게임 연결 실패의 결과값
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Ilovegame.logDebug(LOG_TAG, "onConnectionFailed - result : " + result);

		// Failures that arrive while a resolution intent is showing are dropped, so
		// mConnectionResult keeps the one being resolved.
		if (!mIntentInProgress) 
		{
			mConnectionResult = result;
			
			// The resolution UI is launched only after login() set mSignInClicked. A failure from
			// the constructor's connect() only reaches initializeListener.
			if (mSignInClicked) 
			{
				// The user has already clicked 'sign-in' so we attempt to resolve all
				// errors until the user is signed in, or they cancel, or one has no resolution.
				resolveSignInError();
			}
			
			bLogin = false;
			
			if(initializeListener != null)
			{
				initializeListener.onConnectionFailed();
				// initializeListener is one-shot: the first of onConnected, onConnectionFailed or
				// onConnectionSuspended consumes it.
				initializeListener = null;
			}
		}
	}

	/**
	 * 플레이 게임 연결을 성공 했을 경우 처리하는 메서드
	 * @param connectionHint	연결 시도를 위한 번들 값
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		Ilovegame.logDebug(LOG_TAG, "onConnected - connectionHint : " + connectionHint);
		mConnectionResult = null;// 플레이 게임 연결 결과 오브젝트 null 세팅
		bLogin            = true;// 플레이 게임 로그인 플래그 값 세팅
		
		if(initializeListener != null)
		{
			initializeListener.onConnected();
			initializeListener = null;
		}
		
		// mListener is called only for a connect that login() started. Other reconnects (logout,
		// suspension) do not reach it.
		if(mSignInClicked)
		{
			if(mListener != null)
			{
				mListener.onSuccess(new GoogleLoginResultMessage(LISTENER_RESULT_OK, ""));
				mListener = null;
			}
			
			mSignInClicked = false;
		}
	}

	/**
	 * 구글 플레이 게임 연결이 재시도 일 경우 처리하는 메서드
	 * @param cause	구글 플레이 게임 연결 재시도의 원인 값
	 */
	@Override
	public void onConnectionSuspended(int cause) {
		Ilovegame.logDebug(LOG_TAG, "onConnectionSuspended - cause : " + cause);// 구글플레이 재 연결 시도
		// The client reconnects immediately, and initializeListener, if still pending, is told the
		// connection failed.
		mGoogleApiClient.connect();
		bLogin = false;// 구글플레이 로그인 플래그 값 false 세팅

		if(initializeListener != null)
		{
			initializeListener.onConnectionFailed();
			initializeListener = null;
		}
	}
	
	public boolean isOpened()
	{
		Ilovegame.logDebug(LOG_TAG, "isOpened");
		// Reflects the last connection callback only: true after onConnected, false after a
		// failure or suspension.
		return bLogin;
	}
	
	public void login(final Activity activity, final GoogleLoginResultListener _listener)
	{
		Ilovegame.logDebug(LOG_TAG, "login");
		if(!Ilovegame.IsConnect())
		{
			if(_listener != null){
				_listener.onError(new GoogleLoginResultMessage(LISTENER_RESULT_ERROR_NETWORK, ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_check_network_status)));
			}
			
			return;
		}
		
		if(mGoogleApiClient.isConnecting())
		{
			bLoginProcessing = false;
			
			new Thread(new Runnable() {
				public void run() {
					// The loop checks up to 24 times, 200 ms apart. If the client is still
					// connecting when nCount reaches 1, after 23 sleeps (about 4.6 s), the
					// listener gets LISTENER_RESULT_ERROR and the thread ends.
					int nCount = 25;
					
					while(nCount-- > 0)
					{
						if(!mGoogleApiClient.isConnecting()){
							break;
						}else
						{
							if(nCount <= 1 && _listener != null){
								mActivity.runOnUiThread(new Runnable() {
									public void run() {
										_listener.onError(new GoogleLoginResultMessage(LISTENER_RESULT_ERROR, ILoveCommonUtil.getStringByRes(mActivity, R.string.ilove_msg_try_again)));
									}
								});
								return;
							}
						}
						
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
					// 재시도 횟수를 모두 소진할 때까지 연결 중인 경우
					if(nCount < 0){
						return;
					}
					
					// Once a waiting thread has set this flag, any other waiting thread returns
					// here without calling its listener. Only the next login() call that finds the
					// client connecting resets it.
					if(bLoginProcessing){
						return;
					}
					else
					{
						bLoginProcessing = true;
					}
					
					final int nResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		
					if(nResult != ConnectionResult.SUCCESS)
					{
						mActivity.runOnUiThread(new Runnable() {
							public void run() {
								if(_listener != null)
								{
									// Codes not listed leave the text empty, so the message is
									// just " code:" plus the number. Both paths report 999, not
									// one of the LISTENER_RESULT codes.
									String sMessage = "";
									
									switch(nResult)
									{
									case ConnectionResult.SERVICE_DISABLED:
										sMessage = ILoveCommonUtil.getStringByRes(mActivity, R.string.ilove_msg_google_service_disabled);
										break;
									case ConnectionResult.SERVICE_INVALID:
										sMessage = ILoveCommonUtil.getStringByRes(mActivity, R.string.ilove_msg_google_service_invalid);
										break;
									case ConnectionResult.SERVICE_MISSING:
										sMessage = ILoveCommonUtil.getStringByRes(mActivity, R.string.ilove_msg_google_service_missing);
										break;
									case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
										sMessage = ILoveCommonUtil.getStringByRes(mActivity, R.string.ilove_msg_google_service_version_update_required);
										break;
									}
									
									_listener.onError(new GoogleLoginResultMessage(999, sMessage + " code:" + nResult));
								}
							}
						});
						
						return;
					}
					
					// A later login() replaces activity and listener. A listener that was replaced
					// before the connection finished is never called.
					mSignInClicked = true;// 플레이 게임 로그인 버튼 클릭 플래그값 true 세팅
					mActivity  = activity;
					mListener  = _listener;
					
					// resolveSignInError starts an activity for result, so it is posted to the UI
					// thread.
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							resolveSignInError();
						}
					});
				}
			}).start();
			
			return;
		}
		
		final int nResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		
		if(nResult != ConnectionResult.SUCCESS)
		{
			if(_listener != null)
			{
				String sMessage = "";
				
				switch(nResult)
				{
				case ConnectionResult.SERVICE_DISABLED:
					sMessage = ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_google_service_disabled);
					break;
				case ConnectionResult.SERVICE_INVALID:
					sMessage = ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_google_service_invalid);
					break;
				case ConnectionResult.SERVICE_MISSING:
					sMessage = ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_google_service_missing);
					break;
				case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
					sMessage = ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_google_service_version_update_required);
					break;
				}
				
				// Only this direct path appends ", state:1". The background path sends the message
				// without it.
				_listener.onError(new GoogleLoginResultMessage(999, sMessage + " code:" + nResult + ", state:1"));
			}
			
			return;
		}
		
		mSignInClicked = true;// 플레이 게임 로그인 버튼 클릭 플래그값 true 세팅
		mActivity  = activity;
		mListener  = _listener;
		// If the client is already connected, this reports success right away through the null
		// branch.
		resolveSignInError();
	}
	
	public void getAccessToken(final GoogleAccesstokenResultListener listener)
	{
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>()
		{
			@Override
			protected String doInBackground(Void... params)
			{
				// Any failure yields an empty token rather than null, and the listener is still
				// called on the UI thread.
				String token = "";
				
				try {
					String scopes = "oauth2:https://www.googleapis.com/auth/plus.login";
					// GoogleAuthUtil.getToken blocks and must not run on the main thread, hence
					// the AsyncTask.
					token = GoogleAuthUtil.getToken(mActivity, Plus.AccountApi.getAccountName(mGoogleApiClient), scopes);
				} catch (IOException transientEx) {
					// Network or server error, try later
					Ilovegame.logDebug(transientEx.toString());
				} catch (UserRecoverableAuthException e) {
					Ilovegame.logDebug(e.toString());
				} catch (GoogleAuthException authEx) {
					// The call is not ever expected to succeed
					// assuming you have already verified that
					// Google Play services is installed.
					Ilovegame.logDebug(authEx.toString());
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				return token;
			}

			@Override
			protected void onPostExecute(String token) {
				Ilovegame.logDebug("Accesstoken retrieved");
				if(listener != null)
					listener.onReceived(token);
			}

		};

		task.execute();
	}
	
	public Player googlePlayGameLocalUser()
	{
		Player player = null;
		
		try
		{
			// Only a Games-mode client is asked. Any exception also yields null.
			if(mIsWithPlayService)
				player = Games.Players.getCurrentPlayer(mGoogleApiClient);
		}
		catch(Exception e){}
		
		return player;
	}

	/**
	 * 구글 플레이 게임 로컬유저를 가져오는 메서드 
	 * @return 구글플레이 게임 로컬유저 정보
	 */
	public Person localUser() {
		Ilovegame.logDebug(LOG_TAG, "localUser");
		return Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
	}
	public String getEmail()
	{
		Ilovegame.logDebug(LOG_TAG, "getEmail");
		return Plus.AccountApi.getAccountName(mGoogleApiClient);
	}
	
	/**
	 * 구글 플레이 게임 친구 목록을 가져오는 메서드 (안드로이드 권한은 별도로 주의)
	 */
	public void loadFriends() {
		  // The people found are only logged by onResult, not returned to a caller.
		  Plus.PeopleApi.loadVisible(mGoogleApiClient, null)
		          .setResultCallback(this);
	}

	/**
	 * 구글 플레이 게임에서 친구 목록을 가져오는 onResult 콜백
	 */
	@Override
	public void onResult(People.LoadPeopleResult peopleData) {
		if (peopleData.getStatus().getStatusCode() == CommonStatusCodes.SUCCESS) {
			PersonBuffer personBuffer = peopleData.getPersonBuffer();
			try {
				int count = personBuffer.getCount();
				for (int i = 0; i < count; i++) {
					Ilovegame.logDebug("Display name: " + personBuffer.get(i).getDisplayName());
				}
			} finally {
				// Released in finally so the buffer is freed even if reading a name throws.
				personBuffer.release();
			}
		} else {
			Ilovegame.logDebug("Error requesting visible circles: " + peopleData.getStatus());
		}
	}

	/**
	 * 구글 플레이 게임 로그아웃을 실행하는 메서드
	 * @param _listener - 로그아웃 결과 받기 위한 리스너
	 */
	public void logout(GoogleLoginResultListener _listener)
	{
		Ilovegame.logDebug(LOG_TAG, "logout");
		if(!Ilovegame.IsConnect())
		{
			if(_listener != null){
				_listener.onError(new GoogleLoginResultMessage(LISTENER_RESULT_ERROR_NETWORK, ILoveCommonUtil.getStringByRes(mActivity, R.string.ilove_msg_check_network_status)));
			}
			
			return;
		}else
		{
			// Sign-out only happens while connected, yet the listener gets success in every case
			// that passes the network check.
			if(mGoogleApiClient.isConnected()) {
				try
				{
					if(mIsWithPlayService)
						Games.signOut(mGoogleApiClient);
					else
						Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
					
					// Reconnect after sign-out, also in the catch below. Since mSignInClicked is
					// false, a resulting failure does not open the sign-in UI.
					mGoogleApiClient.reconnect();
				}
				catch(Exception e)
				{
					e.printStackTrace();
					mGoogleApiClient.reconnect();
				}
			}
			if(_listener != null){
				_listener.onSuccess(new GoogleLoginResultMessage(LISTENER_RESULT_OK, ""));
			}
			
			return;
		}
	}
	
	/**
	 * 구글 플레이 게임 탈퇴를 실행하는 메서드
	 * @param _listener - 탈퇴 결과 받기 위한 리스너
	 */
	public void unregister(GoogleLoginResultListener _listener)
	{
		Ilovegame.logDebug(LOG_TAG, "unregister");
		if(!Ilovegame.IsConnect())
		{
			if(_listener != null){
				_listener.onError(new GoogleLoginResultMessage(LISTENER_RESULT_ERROR_NETWORK, ILoveCommonUtil.getStringByRes(mActivity, R.string.ilove_msg_check_network_status)));
			}
			
			return;
		}else
		{
			// 구글은 탈퇴를 지원하지 않습니다. (로그아웃 함수 실행)
			logout(_listener);
		}
	}
	
	/**
	 * 플래이 게임 연결을 해결했을 경우에 처리하는 메서드
	 */
	private void resolveSignInError() {
		Ilovegame.logDebug(LOG_TAG, "resolveSignInError");
		try {
			// A null mConnectionResult (set in onConnected, or before any failure) is handled by
			// the NullPointerException branch below, not by a null check.
			if (mConnectionResult.hasResolution()) {
				try {
					// Set before the resolution is shown so that onConnectionFailed ignores
					// failures until onActivityResult clears it. This prevents a second resolution
					// from starting.
					mIntentInProgress = true;
					mConnectionResult.startResolutionForResult(mActivity, REQUEST_CODE_SIGN_IN);
				} catch (IntentSender.SendIntentException e) {
					// The intent was canceled before it was sent.  Return to the default
					// state and attempt to connect to get an updated ConnectionResult.
					mIntentInProgress = false;
					mGoogleApiClient.connect();
				}
			}
			else
			{
				// Nothing to resolve (e.g. a network error): this login fails, and connect() fetches
				// an updated ConnectionResult so that a later login can succeed.
				mSignInClicked = false;
				mGoogleApiClient.connect();
				if(mListener != null)
				{
					mListener.onError(new GoogleLoginResultMessage(LISTENER_RESULT_ERROR, ILoveCommonUtil.getStringByRes(mActivity, R.string.ilove_msg_try_again)));
					mListener = null;
				}
			}
		}
		catch(NullPointerException e) // mConnectionResult가 null인 경우
		{
			Ilovegame.logDebug(LOG_TAG, "mConnectionResult == null");
			// With no stored failure and bLogin true, the client is already connected. The pending
			// login listener gets success once and is dropped.
			if(bLogin)
			{
				Ilovegame.logDebug(LOG_TAG, "bLogin == true");
				if (mSignInClicked) 
				{
					Ilovegame.logDebug(LOG_TAG, "mSignInClicked == true");
					if(mListener != null)
					{
						mListener.onSuccess(new GoogleLoginResultMessage(LISTENER_RESULT_OK, ""));
						mListener = null;
					}
					mSignInClicked = false;
				}
			}else
			{
				Ilovegame.logDebug(LOG_TAG, "bLogin == false");
				// Not logged in and nothing to resolve: a logout is run with a listener that
				// ignores its result.
				logout(new GoogleLoginResultListener() {
					
					@Override
					public void onSuccess(GoogleLoginResultMessage _Message) {
					}
					
					@Override
					public void onError(GoogleLoginResultMessage _Message) {
					}
				});
			}
		}
	}
	
	public void loadAchievements(final AchievementListener listener)
	{
		Ilovegame.logDebug("loadAchievements");
		
		AsyncTask<Void, Void, Achievements.LoadAchievementsResult> task = new AsyncTask<Void, Void, Achievements.LoadAchievementsResult>()
		{
			@Override
			protected Achievements.LoadAchievementsResult doInBackground(Void... params)
			{
				Ilovegame.logDebug("doInBackground");
				Achievements.LoadAchievementsResult result = null;

				try {
					// By default, this function returns cached data, if any,
					// when it's up-to-date and not much older than it's
					// maximum age. If necessary, this function can
					// retrieve fresh data from the server.
					boolean fullLoad = false;
					long waitTime = 10;

					PendingResult<Achievements.LoadAchievementsResult> p = Games.Achievements.load(mGoogleApiClient, fullLoad);
					// await blocks for up to 10 seconds, which is why this runs in doInBackground.
					// A timeout gives a non-OK status and ends as null.
					result = p.await(waitTime, TimeUnit.SECONDS);
					int status = result.getStatus().getStatusCode();
					if (status != GamesStatusCodes.STATUS_OK) {
						// A result with a non-OK status is released before it is dropped, so its
						// buffers are not leaked.
						result.release();
						Ilovegame.logDebug("error occurs. status = " + status);
						result = null;
					}
				} catch (Exception e) {
					Ilovegame.logDebug("exception occurs.");
					e.printStackTrace();
					result = null;
				}
				return result;
			}

			@Override
			protected void onPostExecute(Achievements.LoadAchievementsResult r)
			{
				Ilovegame.logDebug("onPostExecute");
		        if (r == null){
		        	if(listener!=null){
		        		listener.onError("LoadAchievementsResult is null. see log above.");
		        	}
		        	return; 
		        	}
		        
		        JSONObject data = new JSONObject();
		
			    AchievementBuffer buf = r.getAchievements();
			    int bufSize = buf.getCount();
			    for (int i = 0; i < bufSize; i++) 
			    {
			          Achievement ach = buf.get(i);
			          String id = ach.getAchievementId();
			          
			          boolean unlocked = (ach.getState()==Achievement.STATE_UNLOCKED);
			          
			          Ilovegame.logDebug("id = " + id + ", unclocked = " + unlocked + ", status = " + ach.getState());
			          
			          // With isAll false, only unlocked achievements are added, each mapped to
			          // true. With isAll true, the object stays empty.
			          if(!isAll)
			          {
				          if(unlocked){
				        	  try
				        	  {
				        		  data.put(id, unlocked);
				        	  }
				        	  catch(JSONException e)
				        	  {
				        		  e.printStackTrace();
				        	  }
				          }
			          }
			     }
			     // The buffer and result are freed here, so no Achievement object may be kept past
			     // this point.
			     buf.close();
			     r.release();

			     if(listener != null){
			    	 listener.onSuccess(data);
			     }
			    }
				
			};
		
		
		try {
			task.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void achievementUnlock(Activity activity, String strAchievementID)
	{
		// Without a connected client, the call does nothing and reports nothing.
		if(activity == null || mGoogleApiClient == null || !mGoogleApiClient.isConnected())
			return;
		
		// Unlock popups are shown over the given activity's content view.
		Games.setViewForPopups(mGoogleApiClient, activity.findViewById(android.R.id.content));
		Games.Achievements.unlock(mGoogleApiClient, strAchievementID);
	}
	
	public void achievementIncrement(Activity activity, String strAchievemnetID, int nIncrementSize)
	{
		if(activity == null || mGoogleApiClient == null || !mGoogleApiClient.isConnected())
			return;
		
		Games.setViewForPopups(mGoogleApiClient, activity.findViewById(android.R.id.content));
		Games.Achievements.increment(mGoogleApiClient, strAchievemnetID, nIncrementSize);
	}
	
	public void showAchievement(Activity _activity)
	{
		if(_activity == null || mGoogleApiClient == null || !mGoogleApiClient.isConnected())
			return;
		
		// The result arrives in onActivityResult under this code, if the host forwards it.
		_activity.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), REQEUST_CODE_ACHIEVEMENTS);
	}
	
	public void showLeaderBoard(Activity _activity)
	{
		if(_activity == null || mGoogleApiClient == null || !mGoogleApiClient.isConnected())
			return;
		
		_activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), REQUEST_CODE_LEADERBOARD);
	}
	
	public void leaderboardSubmitScore(String strLeaderboardID, int nScore)
	{
		try
		{
			if(mGoogleApiClient != null && mGoogleApiClient.isConnected())
				Games.Leaderboards.submitScore(mGoogleApiClient, strLeaderboardID, nScore);
		}
		catch(Exception e){}
	}
	
	public void setLogoutListener(GoogleLoginResultListener _listener)
	{
		this.logoutListener = _listener;
	}
	
	public interface AchievementListener
	{
		void onSuccess(JSONObject data);
		void onError(String errMsg);
	}
}
