package com.solmelin.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.widget.Toast;
import com.solmelin.ilovegamesdk.R;
import com.solmelin.layout.ILovemoa;
import com.solmelin.layout.PackageItemPurchaseDialog;
import com.tnkfactory.ad.TnkSession;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ilovegame extends Application {

	private static Activity mainActivity = null;

	private ILovemoa  mIloveEventMoa = null;
	
	private int nPrevLevel = 0;
	
	private static boolean is_disintro = true;

	private String deepIndex;
	private String helpIndex;

	private NaverCafe mNaverCafe;

	onWebViewExitListener webviewExitListener;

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
			} catch (Exception b) {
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
	public static void setDisIntro( boolean eq )
	{
		logDebug("ILoveGameSDK_Debug", "setDisIntro - eq : " + eq);

		// The flag is static, so it applies to every instance.
		is_disintro = eq;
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
			// helpIndex is not reset. If no entry matches, the index from the previous call is
			// used, or null on the first call.
			final int helpMenuid = eId.getId();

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
			int responseactivity) {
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

				else if (responseactivity != 0)
						{
					openingWebView(mainActivity, responseactivity);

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

		// Because of short-circuit evaluation, Islogin runs only when startup returns true. Both
		// results are discarded.
		if (!startup(null) || Islogin(null)) ;


	}
}
