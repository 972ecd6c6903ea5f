package com.solmelin.api;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.solmelin.ilovegamesdk.R;
import com.solmelin.layout.splash.ChannelSplashView;
import com.solmelin.layout.splash.GoogleChannelSplashView;
import com.solmelin.layout.splash.ILoveGameSplashView;
import com.solmelin.layout.splash.KakaoChannelSplashView;
import com.solmelin.permission.AndroidPermissions;
import com.solmelin.permission.Checker;
import com.nhnent.perftest.perftestAPI;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import org.json.JSONObject;

/**
 * SDK entry point for splash screens, runtime permissions and startup. Permission state lives in
 * static fields, so only one request of each kind can be in flight; a newer request replaces the
 * stored listener or builder.
 */
public class Ilovegame extends Application
{
	static ILovePermissionBuilder permissionBuilder = null;
	private static Activity mainActivity = null;
	private static String[] mPermissions = null;																					// 런타임 권한 체크 필요한 목록
	private static Ilovegame.onPermissionCheckListener mPermissionCheckListener = null;				// 권한 성공 여부 리스너
	private static Ilovegame.onRuntimePermissionCheckListener mRuntimePermissionCheckListener = null;	// 권한 성공 여부 리스너

	private boolean bFirst;				// 최초 호출 여부

	public static interface onPermissionCheckListener
	{
		void onResult();
	}

	public interface onRuntimePermissionCheckListener
	{
		public void hasPermission();
		public void refusePermission();
	}

	private ILoveGameSplashView mIloveGameSplashView = null;

	private ChannelSplashView mChannelSplashView = null;
	private boolean withDev = false;

	public interface onSplashListener {
		public void onEnd();
	}

	public enum COMPANY_SPLASH_THEME {
		WHITE, BLACK
	}

	public enum CHANNELTYPE {
		NONE, KAKAO, GOOGLE
	}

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
		if(Build.VERSION.SDK_INT < 23)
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

			if(Build.VERSION.SDK_INT < 23)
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

		if(Build.VERSION.SDK_INT < 23)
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
		if(Build.VERSION.SDK_INT < 23)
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

		if(Build.VERSION.SDK_INT < 23)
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

			if(Build.VERSION.SDK_INT < 23)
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
	/* <<<<<<<<<<<<<<<<<<<<< permission with ui end */


	/* >>>>>>>>>>>>>>>>>>>>> 하이드바 관련 */
	// hidey bar
    private static int newUiOptions;
	@SuppressLint({"NewApi", "InlinedApi"})
	public static void setHideyBar(Activity _activity)
	{
		Ilovegame.logDebug("setHideyBar");

		if(Build.VERSION.SDK_INT >= 18) // SDK_INT is 4.3 or higher
		{			
			try
			{
				int uiOptions = _activity.getWindow().getDecorView().getSystemUiVisibility();
				// Saved statically so onWindowFocusChanged can apply the same flags again after
				// focus returns, when the system may have shown the bars. Until this runs the
				// value is 0, and reapplying it sets no hiding flags.
				newUiOptions = uiOptions;
				
				if(Build.VERSION.SDK_INT >= 16)
					newUiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
				
				if(Build.VERSION.SDK_INT >= 18)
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
		if(hasFocus && Build.VERSION.SDK_INT >= 18)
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
	 * initProc. A field with no initializer starts false, so bFirst must be set true before the
	 * first call or the fetch never happens.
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
}
