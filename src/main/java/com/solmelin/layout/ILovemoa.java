/*
 * Shows a full-screen dialog with a vertical icon menu on the left and a WebView on the right,
 * built from the menu JSON passed to the constructor. The constructor fills the request headers
 * first, then generateData parses the menu, adds one button per entry to the views that customView
 * created, and selects the default entry through clickButton. Pages call back into native code
 * through the "HybridApp" bridge to close, share, invite, redeem coupons, open other menus or
 * switch tabs. Page history is kept in mHistoryBucket, which the back button and the back key pop.
 * The host activity must forward onActivityResult so image-chooser and contact-picker results
 * reach the WebView callbacks or the SMS invite flow.
 */
package com.solmelin.layout;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.vending.billing.util.Base64;
import com.solmelin.api.GPathUtil;
import com.solmelin.api.ILoveCommonUtil;
import com.solmelin.api.ILoveResponseHandler;
import com.solmelin.api.Ilovegame;
import com.solmelin.api.Settings;
import com.solmelin.contact.Contact;
import com.solmelin.contact.ILoveContactPickerActivity;
import com.solmelin.ilovegamesdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ILovemoa extends CustomDialog {
	/**
	 * Tracking tag; getTag falls back to "deep" when it is null or empty.
	 */
	private String tag;
	/**
	 * When true, close() and the final back press also finish the activity and end the process.
	 */
	private boolean isCloseDirectly;
	
	public static enum MenuId {
		INDEX(0), ATTEND(1), ACHIEVE(2), COUPON(3), COUPON_MONTH(4), CHAT(5), FACEBOOK_LIKE(6), LUCKY(7), INVITE(8), REALTIME(9);

		private int id;

		MenuId(int _id) {
			this.id = _id;
		}

		public int getId() {
			return this.id;
		}
	}

	public static enum HelpMenuId {
		FAQ(0), TICKET(1), CONTACT(2), RULES(3), PRIVACY(4);

		private int id;

		HelpMenuId(int _id) {
			this.id = _id;
		}

		public int getId() {
			return this.id;
		}
	}

	public ILovemoa(Activity activity, JSONObject menuRawData) {
		super(activity);

		// These headers go with every menu-page load, but headersFor hands them out only for URLs
		// on a menu entry's scheme and host.
		m_mapHeader = new HashMap<String, String>();
		m_mapHeader.put("token", Settings.get_token());
		m_mapHeader.put("devicename", Settings.get_devicename());
		m_mapHeader.put("deviceos", Settings.get_deviceos());
		m_mapHeader.put("version", Settings.get_version());
		m_mapHeader.put("language", Settings.get_appLanguage());

		// Auth
		// You can authenticate by setting the authorization header of the
		// request.
		String strPrivateKey = Settings.get_private_key();
		// Basic auth joins user and password with a colon, so here the private key is the user and
		// the password part is a single space.
		String strPrivate = strPrivateKey + ": ";

		// getBytes() uses the platform default charset before Base64 encoding.
		byte[] byteData = strPrivate.getBytes();
		String strAuthorizationBase64 = new String(Base64.encode(byteData));

		String strAuthorization = "Basic " + strAuthorizationBase64;
		m_mapHeader.put("Authorization", strAuthorization);

		// Must come after the headers are filled, because generateData ends in clickButton, which
		// loads the default page with m_mapHeader.
		generateData(menuRawData);
	}

	/**
	 * Notified only from close(); the paths that call dismiss() directly (openMoa, OpenCafe) do
	 * not notify it.
	 */
	private Ilovegame.onWebViewExitListener exitListener = null;
	public void setExitListener(Ilovegame.onWebViewExitListener listener) {
		exitListener = listener;
	}
	
	private void sendExitListener() {
		if(exitListener!=null)
			exitListener.onExit();
	}
	
	public void setTag(String _tag) {
		this.tag = _tag;
	}
	public String getTag() {
		return TextUtils.isEmpty(this.tag)?"deep":this.tag;
	}
	
	/**
	 * isCloseDirectly는 모아 창을 닫은 후 어플도 종료 시킬지 여부를 결정한다. 
	 * 이 값이 true이면  onBackPressed 시에 activity를 종료 시킨다.
	 * @param closeDirectly
	 */
	public void setCloseDirectly(boolean closeDirectly) {
		isCloseDirectly = closeDirectly;
	}
	
	/**
	 * Records a tracking event with an empty action each time the dialog is shown.
	 */
	@Override
	public void show() {
		if(iloveapi != null) iloveapi.setTrackingEx(getTag(), "");
		super.show();
	}
	
	/**
	 * Dismisses first, then notifies the listener, and only then may finish the activity, because
	 * System.exit ends the process and nothing after it runs.
	 */
	private void close() {
		this.dismiss();
		sendExitListener();
		if(isCloseDirectly) {
			if(m_activity!=null) {
				m_activity.finish(); 
			}
			System.exit(0);
		}
	}
	
	private class WebChromeClientClass extends WebChromeClient {
		/**
		 * Shows the JS alert as a native dialog that cannot be cancelled, so its button is the
		 * only way to call confirm() and let the page's script continue; returning true tells
		 * WebView the alert is handled.
		 */
		@Override
		public boolean onJsAlert(WebView _webview, String _url, String _strMessage, final JsResult _jsResult) {
			new AlertDialog.Builder(_webview.getContext()).setMessage(_strMessage).setPositiveButton(ILoveCommonUtil.getStringByRes(m_activity, R.string.ilove_msg_common_confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					_jsResult.confirm();
				}
			}).setCancelable(false).create().show();
			return true;
		}

		/**
		 * 새 창 요청 시 현재 웹뷰를 그대로 전달해 같은 웹뷰에서 연다.
		 */
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			// Hands this same WebView back through the transport, so a page opened with
			// window.open loads in place instead of in a new view.
			WebSettings settings = view.getSettings();
			settings.setDomStorageEnabled(true);
			settings.setJavaScriptEnabled(true);
			settings.setAllowFileAccess(true);
			settings.setAllowContentAccess(true);
			view.setWebChromeClient(this);
			WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
			transport.setWebView(view);
			resultMsg.sendToTarget();
			return false;
		}

		/**
		 * Stores the single-Uri callback and starts a plain image picker without a chooser
		 * wrapper; unlike the three-argument variant it does not first release a pending callback.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			Ilovegame.logDebug("OS Version : " + Build.VERSION.SDK_INT);
			mUploadMessage = uploadMsg;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType(TYPE_IMAGE);
			m_activity.startActivityForResult(intent, RC_IMAGECHOOSER);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			Ilovegame.logDebug("OS Version : " + Build.VERSION.SDK_INT + ", " + acceptType);
			// Passes an empty capture value and goes through the three-argument variant.
			openFileChooser(uploadMsg, acceptType, "");
		}

		public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
			Ilovegame.logDebug("OS Version : " + Build.VERSION.SDK_INT + ", " + acceptType + ", " + capture);
			// Delivering null to the pending callback ends the earlier request before the new one
			// replaces it.
			if(mUploadMessage != null) {
				// 이전 요청의 콜백이 남아 있으면 null로 완료시킨다.
				mUploadMessage.onReceiveValue(null);
			}
			mUploadMessage = uploadFile;
			imageChooser();
		}

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			Ilovegame.logDebug("OS Version : " + Build.VERSION.SDK_INT);
			if(mFilePathCallback != null) {
				// 이전 요청의 콜백이 남아 있으면 null로 완료시킨다.
				mFilePathCallback.onReceiveValue(null);
			}
			mFilePathCallback = filePathCallback;
			imageChooser();
			return true;
		}

		/**
		 * Wraps an image GET_CONTENT request in a titled chooser; if starting it throws, a toast
		 * is shown and the stored callback stays pending until the next request releases it.
		 */
		private void imageChooser() {
			try {
				Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
				contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
				contentSelectionIntent.setType(TYPE_IMAGE);
				Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
				chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
				chooserIntent.putExtra(Intent.EXTRA_TITLE, ILoveCommonUtil.getStringByRes(m_activity, R.string.ilove_msg_help_imagechooser));
				m_activity.startActivityForResult(chooserIntent, RC_IMAGECHOOSER);
			} catch(Exception e) {
				Toast.makeText(m_activity, ILoveCommonUtil.getStringByRes(m_activity, R.string.ilove_msg_common_unsupported), Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}

	private class WebViewClientClass extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The page stays hidden behind the spinner from load start until onPageFinished swaps
			// them back.
			findViewById(ID_WEBVIEW_SPINNER).setVisibility(View.VISIBLE);
			view.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			findViewById(ID_WEBVIEW_SPINNER).setVisibility(View.INVISIBLE);
			view.setVisibility(View.VISIBLE);
		}

		/**
		 * Give the host application a chance to take over the control when a new url is about to be loaded in the current WebView.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView _webview, String _url) {
			// For a menu host, the URL is pushed onto the history and loaded here with the auth
			// headers; returning true stops WebView from loading it again without them. Example:
			// history ["tabA"] plus a link to B gives ["tabA", "B"] and shows the back button.
			Ilovegame.logDebug("url = " + _url);
			// A page off the menu URLs' scheme/host opens in the browser, away from the JS bridge;
			// a link no app handles does nothing.
			if(headersFor(_url).isEmpty()) {
				try {
					m_activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(_url)));
				} catch(ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}
			mHistoryBucket.add(_url);
			findViewById(ID_WEBVIEW_BACK).setVisibility(View.VISIBLE);
			_webview.loadUrl(_url, headersFor(_url));
			return true;
		}

		@Override
		public void onReceivedSslError(WebView _webview, SslErrorHandler _handler, SslError _error) {
			// Every certificate error ends in cancel(), so the page never loads; the toast names
			// the reason, or shows the numeric primary error for codes not listed.
			super.onReceivedSslError(_webview, _handler, _error);
			String message = "Certificate error. " + _error.getPrimaryError();
			switch(_error.getPrimaryError()) {
			case SslError.SSL_NOTYETVALID:
				message = "Certificate is not yet valid.";
				break;
			case SslError.SSL_EXPIRED:
				message = "Certificate has expired.";
				break;
			case SslError.SSL_IDMISMATCH:
				message = "Certificate ID is mismatched.";
				break;
			case SslError.SSL_UNTRUSTED:
				message = "Certificate is untrusted.";
				break;
			}
			Toast.makeText(m_activity, message, Toast.LENGTH_LONG).show();
			_handler.cancel();
		}
	}
	
	/** JS에서 Native 기능을 호출하는 Bridge 클래스 */
	private class AndroidBridge {
		/** Close window */
		@JavascriptInterface
		public void closeWindow() {
			// Bridge calls arrive on a WebView background thread, not the UI thread.
			close();
		}

		/**
		 * Open Browser<br>
		 *
		 * @param   _strUrl: 브라우저로 열 URL
		 */
		@JavascriptInterface
		public void OpenBrowser(String _strUrl) {
			if(iloveapi != null) iloveapi.setTrackingEx(getTag(), "OpenBrowser");
			// Opens whatever URL the page passes in an external viewer, whatever its host.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_strUrl));
			m_activity.startActivity(intent);
		}
		
		/**
		 * Open Coupon<br>
		 * 
		 * @param _number: 쿠폰 번호
		 */
		@JavascriptInterface
		public void OpenCoupon(final String _number) {
			if(iloveapi == null || m_activity==null)
				return;

			iloveapi.setTrackingEx(getTag(), "OpenCoupon");
			
			// Both outcomes show the response's message for key "error" in a toast.
			iloveapi.Coupon(_number, new ILoveResponseHandler(){
				@Override
				public void onSuccess(int statusCode, JSONObject result) {
					super.onSuccess(statusCode, result);
					Toast.makeText(m_activity, iloveapi.getMessage(result, "error"), Toast.LENGTH_LONG).show();
				}
				
				@Override
				public void onFailure(int statusCode, JSONObject result) {
					super.onFailure(statusCode, result);
					Toast.makeText(m_activity, iloveapi.getMessage(result, "error"), Toast.LENGTH_LONG).show();
				}
			});
		}
		
		/**
		 * Open Share app & Share message<br>
		 * 
		 * @param msg
		 * @param url
		 * @param packagename ex. com.kakao.talk
		 * @param classname
		 */
		@JavascriptInterface
		public void OpenInvite(String msg, String url, String packagename, String classname) {
			Ilovegame.logDebug("OpenInvite");
			if(iloveapi != null) iloveapi.setTrackingEx(getTag(), "OpenInvite-" + packagename);
			// With no target app named, this becomes an SMS invite: the contact picker's result
			// comes back under RC_CONTACTPICKER and goes to sendSMS. Devices without telephony get
			// an "unsupported" toast.
			if(TextUtils.isEmpty(packagename) && TextUtils.isEmpty(classname)) {
				if(ILoveCommonUtil.hasDeviceFeature(m_activity, "android.hardware.telephony")){
					Intent intent = new Intent(m_activity, ILoveContactPickerActivity.class);
					m_activity.startActivityForResult(intent, RC_CONTACTPICKER);
				} else {
					Toast.makeText(m_activity, ILoveCommonUtil.getStringByRes(m_activity, R.string.ilove_msg_common_unsupported), Toast.LENGTH_LONG).show();
				}
			} else {
				// Example: msg "Join" and url "page" become "Join page".
				String s = msg + " " + url;
				sendShare(s, packagename, classname);
			}
		}

		/**
		 * Open Share app & Share message<br>
		 * 
		 * @param msg
		 * @param url
		 */
		@JavascriptInterface
		public void OpenShare(String msg, String url) {
			if(iloveapi != null) iloveapi.setTrackingEx(getTag(), "OpenShare");
			String s = msg + " " + url;
			// Empty package and class names make sendShare go straight to the system chooser, with
			// no "app not found" toast.
			sendShare(s, "", "");
		}

		@JavascriptInterface
		public void OpenCafe(String _strId) {
			Ilovegame.logDebug("OpenCafe = " + _strId);
			if(iloveapi != null) {
				iloveapi.setTrackingEx(getTag(), "OpenCafe");
				// The dialog is dismissed only when the cafe actually opened; otherwise, including
				// when iloveapi is null, a try-again toast is shown.
				if(iloveapi.getNaverCafe() != null && iloveapi.getNaverCafe().openCafe(_strId)) {
					ILovemoa.this.dismiss();
					return;
				}
			}
			Toast.makeText(m_activity, ILoveCommonUtil.getStringByRes(m_activity, R.string.ilove_msg_try_again), Toast.LENGTH_SHORT).show();
		}

		/**
		 * Help Index
		 * 
		 * @param _strId
		 */
		@JavascriptInterface
		public void OpenHelp(String _strId) {
			Ilovegame.logDebug("OpenHelp = " + _strId);
			if(iloveapi != null) iloveapi.setTrackingEx(getTag(), "OpenHelp");
			// Opens the help menu as a new menu dialog with tag "deepHelp"; openMoa dismisses this
			// dialog only if that open succeeds.
			openMoa(Settings.getMenusHelp().toString(), _strId, "deepHelp");
		}

		/**
		 * Event Index
		 * 
		 * @param _strId
		 */
		@JavascriptInterface
		public void OpenEvent(String _strId) {
			Ilovegame.logDebug("OpenEvent = " + _strId);
			if(iloveapi != null) iloveapi.setTrackingEx(getTag(), "OpenEvent");
			openMoa(Settings.getMenusEvent().toString(), _strId, "deepEvent");
		}

		/**
		 * Tab Index
		 * 
		 * @param _strId
		 */
		@JavascriptInterface
		public void OpenTab(final String _strId) {
			Ilovegame.logDebug("OpenTab = " + _strId);
			if(iloveapi != null) iloveapi.setTrackingEx(getTag(), "OpenTab-" + _strId);
			// Run on the UI thread
			m_activity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						// Any exception, whether from a non-numeric id or thrown inside
						// clickButton, falls back to tab 0.
						clickButton(Integer.parseInt(_strId));
					} catch(Exception e) {
						clickButton(0);
					}
				}
			});
		}
	}

	private void openMoa(final String data, final String defaultIndex, final String tag) {
		// Posted to the UI thread because bridge callers run elsewhere; if openILovemoaWithIndex
		// returns false, the current dialog stays open.
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(iloveapi.openILovemoaWithIndex(data, defaultIndex, tag)) {
					dismiss();
				}
			}
		});
	}

	@Override
	public int getMargin() {
		return 0;
	}

	@Override
	public void onClick(View v) {
		Ilovegame.logDebug("onClick");
		// Menu buttons carry id 100 + index, so id 103 selects entry 3; the back button's id 17 is
		// below the offset and only matches the second test.
		if(v.getId() >= OFFSET_BUTTON_ID) {
			clickButton(v.getId() - OFFSET_BUTTON_ID);
			if(iloveapi != null) iloveapi.setTrackingEx(getTag(), "onClick-" + (v.getId() - OFFSET_BUTTON_ID));
		}
		if(v.getId() == ID_WEBVIEW_BACK) {
			doBack();
		}
	}

	@Override
	public void onBackPressed() {
		Ilovegame.logDebug("onBackPressed");
		// A visible back button means the history holds more than one page, so the key steps back;
		// otherwise the dialog closes through the superclass and, if isCloseDirectly is set, the
		// process ends. The exit listener is not notified on this path.
		if(findViewById(ID_WEBVIEW_BACK).getVisibility() == View.VISIBLE) {
			doBack();
		} else {
			super.onBackPressed();
			if(isCloseDirectly) {
				if(m_activity!=null) {
					m_activity.finish(); 
				}
				System.exit(0);
			}
		}
	}

	@SuppressWarnings("unused")
	private class MenuItem {

		private int resourceId;
		private boolean badge;
		private String url;

		public MenuItem(String resourceId, boolean badge, String url) {
			// Resolves the drawable by name in the app package once, at construction; for example
			// "menu_home" is looked up as "@drawable/menu_home".
			this.resourceId = ILoveCommonUtil.getResourceId(m_activity, "@drawable/" + resourceId, "drawable", m_activity.getPackageName());
			this.badge = badge;
			this.url = url;
		}

		public int getResourceId() {
			return resourceId;
		}

		public boolean isBadge() {
			return badge;
		}

		public String getUrl() {
			return url;
		}
	}

	private static final String TYPE_IMAGE = "image/*";
	
	/**
	 * Request codes the host activity passes on to onActivityResult.
	 */
	public static final int RC_IMAGECHOOSER = 19582;
	public static final int RC_CONTACTPICKER = 19583;
	/**
	 * Menu icons reuse ids 0 to n-1, so clickButton finds each icon inside its own button layout
	 * rather than through the whole dialog.
	 */
	private final int ID_MAINVIEW = 1;  // 메인 레이아웃
	private final int ID_CONTENTVIEW = 2;  // webview 포함 사각형 영역
	private final int ID_EXITVIEW = 3;
	private final int ID_MENUVIEW = 4;
	private final int ID_MENUINNERVIEW = 5;
	private final int ID_WEBVIEW = 16;
	private final int ID_WEBVIEW_BACK = 17;
	private final int ID_WEBVIEW_SPINNER = 18;

	/**
	 * Button index i gets view id i + 100.
	 */
	private final int OFFSET_BUTTON_ID = 100;
	
	/**
	 * Width of the menu column and height of each menu button, in dp before getConvertDensity;
	 * EXIT_WIDTH is the side of the square close area.
	 */
	private final int MENU_WIDTH = 53;
	private final int EXIT_WIDTH = 38;

	private HashMap<String, String> m_mapHeader;

	/**
	 * URL stack; its first entry is the selected tab's URL, and its last entry is the page on
	 * screen.
	 */
	private ArrayList<String> mHistoryBucket;
	private ArrayList<MenuItem> mMenuList;

	/**
	 * Color strings from the menu JSON, parsed with Color.parseColor each time clickButton
	 * recolors the buttons.
	 */
	private String pressedBackgroundColor;
	private String defaultIconColor;
	private String pressedIconColor;

	/**
	 * Starts at -1 so the first clickButton always runs; choosing the entry already selected does
	 * nothing and does not reload.
	 */
	private int mPrevSelectedIndex = -1;
	
	/**
	 * At most one pending chooser callback of each kind, cleared once a result or null is
	 * delivered.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri[]> mFilePathCallback;

	/**
	 * Resets the history to the chosen tab's URL, hides the back button and loads that URL with
	 * the headers, then recolors every button. Example: index 2 leaves the history as [url of
	 * entry 2].
	 */
	private void clickButton(int selectedIndex) {
		if(mPrevSelectedIndex != selectedIndex) {
			mPrevSelectedIndex = selectedIndex;
			WebView view = (WebView) findViewById(ID_WEBVIEW);
			if(view != null) {
				mHistoryBucket.clear();
				mHistoryBucket.add(mMenuList.get(selectedIndex).getUrl());
				findViewById(ID_WEBVIEW_BACK).setVisibility(View.INVISIBLE);
				view.loadUrl(mMenuList.get(selectedIndex).getUrl(), m_mapHeader);
			}
	
			for(int i = 0; i < mMenuList.size(); i++) {
				RelativeLayout buttonView = (RelativeLayout) findViewById(i + OFFSET_BUTTON_ID);
				if(buttonView != null) {
					if(selectedIndex == i) {
						buttonView.setBackgroundColor(Color.parseColor(pressedBackgroundColor));
						ImageView iv = (ImageView) buttonView.findViewById(i);
						// The multiply color has zero RGB, so each icon pixel's RGB becomes 0 and
						// then gets the add color, while alpha is kept; the icon's shape is drawn
						// flat in that color, for example any opaque pixel with "#3366FF" becomes
						// (51, 102, 255).
						ColorFilter filter = new LightingColorFilter(0xFF000000, Color.parseColor(pressedIconColor));
						iv.setColorFilter(filter);
					} else {
						buttonView.setBackgroundColor(Color.TRANSPARENT);
						ImageView iv = (ImageView) buttonView.findViewById(i);
						ColorFilter filter = new LightingColorFilter(0xFF000000, Color.parseColor(defaultIconColor));
						iv.setColorFilter(filter);
					}
				}
			}
		}
	}

	/**
	 * Drops the current page and reloads the new top with headers matched to its host. Example:
	 * [A, B, C] loads B and keeps the button visible (size 2); a second press loads A and hides
	 * it. A one-entry stack is emptied and nothing loads.
	 */
	private void doBack() {
		Ilovegame.logDebug("doBack");
		WebView view = (WebView) findViewById(ID_WEBVIEW);
		if(view != null && mHistoryBucket.size() > 0) {
			int lastIndex = mHistoryBucket.size() - 1;
			mHistoryBucket.remove(lastIndex);
			lastIndex = mHistoryBucket.size() - 1;
			if(lastIndex >= 0) {
				view.loadUrl(mHistoryBucket.get(lastIndex), headersFor(mHistoryBucket.get(lastIndex)));
			}
			if(mHistoryBucket.size() <= 1) {
				findViewById(ID_WEBVIEW_BACK).setVisibility(View.INVISIBLE);
			}
		}
	}

	/** 메뉴 URL과 같은 scheme/host일 때만 인증 헤더를 붙인다. */
	private HashMap<String, String> headersFor(String url) {
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		String scheme = uri.getScheme();
		if(host != null && scheme != null && mMenuList != null) {
			for(MenuItem item : mMenuList) {
				if(item.getUrl() == null) continue;
				Uri menuUri = Uri.parse(item.getUrl());
				if(host.equalsIgnoreCase(menuUri.getHost()) && scheme.equalsIgnoreCase(menuUri.getScheme())) {
					return m_mapHeader;
				}
			}
		}
		return new HashMap<String, String>();
	}

	private void generateData(JSONObject menuRawData) {
		if(menuRawData == null || menuRawData.length()<=0) {
			close();
		}
		
		mMenuList = new ArrayList<MenuItem>();
		mHistoryBucket = new ArrayList<String>();

		int defaultIndex = 0;
		try {
			// optInt gives 0 when "defaultIndex" is absent.
			defaultIndex = menuRawData.optInt("defaultIndex");
			// A missing or malformed defaultBackgroundColor throws here, before the list is read,
			// so the list stays empty and the method ends at the empty-list check after close().
			findViewById(ID_MENUVIEW).setBackgroundColor(Color.parseColor(menuRawData.optString("defaultBackgroundColor")));
			pressedBackgroundColor = menuRawData.optString("pressedBackgroundColor");
			defaultIconColor = menuRawData.optString("defaultIconColor");
			pressedIconColor = menuRawData.optString("pressedIconColor");

			// A missing "list" or a non-object item throws into the catch; entries added before
			// that point are kept.
			JSONArray arr = (JSONArray) menuRawData.opt("list");
			for(int i=0; i<arr.length(); i++) {
				JSONObject json = (JSONObject) arr.opt(i);
				mMenuList.add(new MenuItem(json.optString("resourceId"), json.optBoolean("badge"), json.optString("url")));
			}
		} catch(Exception e) {
			close();
		}
		
		// With no entries there is nothing to select or draw, so the method stops before building
		// buttons.
		if(mMenuList.isEmpty()) {
			close();
			return;
		}
 
		for(int i = 0; i < mMenuList.size(); i++) {
			RelativeLayout backgroundLayout = new RelativeLayout(m_activity);
			backgroundLayout.setOnClickListener(ILovemoa.this);
			backgroundLayout.setId(i + OFFSET_BUTTON_ID);
			{  // Image
				// Each button is a MENU_WIDTH-tall layout holding a 29dp centered icon and a 7dp
				// badge, 9dp in from the top right and tinted red, hidden unless the entry's badge
				// flag is true.
				int btnsize = 29;
				RelativeLayout.LayoutParams imagelp = new RelativeLayout.LayoutParams(getConvertDensity(btnsize), getConvertDensity(btnsize));
				imagelp.addRule(RelativeLayout.CENTER_IN_PARENT);
				ImageView menuiv = new ImageView(m_activity);
				menuiv.setLayoutParams(imagelp);
				menuiv.setId(i);
				menuiv.setImageResource(mMenuList.get(i).getResourceId());
				
				int badgesize = 7;
				RelativeLayout.LayoutParams badgelp = new RelativeLayout.LayoutParams(getConvertDensity(badgesize), getConvertDensity(badgesize));
				badgelp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				badgelp.setMargins(0, getConvertDensity(9), getConvertDensity(9), 0);
				ImageView badgeiv = new ImageView(m_activity);
				badgeiv.setLayoutParams(badgelp);
				badgeiv.setImageResource(ILoveCommonUtil.getResourceId(m_activity, "@drawable/ilovemoa_badge", "drawable", m_activity.getPackageName()));
				ColorFilter filter = new LightingColorFilter(0xFF000000, Color.parseColor("#FF0000"));
				badgeiv.setColorFilter(filter);
				if(!mMenuList.get(i).isBadge()) {
					badgeiv.setVisibility(View.INVISIBLE);
				}
				
				backgroundLayout.addView(menuiv);
				backgroundLayout.addView(badgeiv);
			}

			((LinearLayout) findViewById(ID_MENUINNERVIEW)).addView(backgroundLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getConvertDensity(MENU_WIDTH)));
		}

		// Selects the default entry, which also loads its page; an index outside the list throws
		// from mMenuList.get.
		clickButton(defaultIndex);
	}

	@SuppressLint("NewApi")
	@Override
	public View customView(Activity activity) {
		int nScreenWidth = 0;
		int nScreenHeight = 0;
		try{
			// Uses the full real screen size; if the lookup throws, close() runs and layout
			// continues with a width and height of 0.
			nScreenWidth = ILoveCommonUtil.getScreenRealSize(m_activity).x;
			nScreenHeight = ILoveCommonUtil.getScreenRealSize(m_activity).y;
		}catch(Exception e) {
			close();
		}
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setLayout(nScreenWidth , nScreenHeight);

		RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	
		RelativeLayout mainLayout = new RelativeLayout(m_activity);
		mainLayout.setId(ID_MAINVIEW);
		mainLayout.setLayoutParams(mainLayoutParams);
		 
		int minBorder = 5;
		int widthoffset = getConvertDensity(minBorder);
		// Sizes in pixels from getConvertDensity: a side border of 5dp and a top-and-bottom
		// allowance of 30dp.
		int heightoffset = getConvertDensity(minBorder + 25);
		int closeLayoutHeight = getConvertDensity(EXIT_WIDTH);
		
		// 버튼 레이아웃
		RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(closeLayoutHeight, closeLayoutHeight);
		// x: 이동할값 + left + 가로중 공백분 절반 + 화살표 감안
		// y: 세로 중 공백분 절반 + 간격 
		closeLayoutParams.setMargins(nScreenWidth - closeLayoutHeight - (widthoffset/2) - getConvertDensity(25) , (heightoffset/2)-getConvertDensity(7), 0, 0);
		RelativeLayout closeLayout = new RelativeLayout(m_activity);
		closeLayout.setLayoutParams(closeLayoutParams);
		closeLayout.setId(ID_EXITVIEW);
		closeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		
		RelativeLayout.LayoutParams exitlp = new RelativeLayout.LayoutParams(getConvertDensity(28), getConvertDensity(28));
		exitlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		exitlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		ImageView exitIv = new ImageView(m_activity);
		exitIv.setLayoutParams(exitlp);
		exitIv.setImageResource(ILoveCommonUtil.getResourceId(m_activity, "@drawable/ilovemoa_exit", "drawable", m_activity.getPackageName()));

		closeLayout.addView(exitIv);
		
		mainLayout.addView(closeLayout);
		
		// Main view
		{
			// Content area: screen width minus the side border by screen height minus the 30dp
			// allowance, inset half the border from the left and half the allowance plus 10dp from
			// the top.
			RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(nScreenWidth - widthoffset, nScreenHeight - heightoffset);
			contentLayoutParams.setMargins(widthoffset/2, (heightoffset/2)+getConvertDensity(10), 0, 0);
			RelativeLayout contentLayout = new RelativeLayout(m_activity);
			contentLayout.setLayoutParams(contentLayoutParams);
			contentLayout.setBackgroundResource(ILoveCommonUtil.getResourceId(m_activity, "@drawable/ilovemoa_shadow", "drawable", m_activity.getPackageName()));
			mainLayout.addView(contentLayout);
			int menuLayoutWidth = getConvertDensity(MENU_WIDTH);
			// Menu
			{
				RelativeLayout.LayoutParams menuLayoutParams = new RelativeLayout.LayoutParams(menuLayoutWidth, ViewGroup.LayoutParams.MATCH_PARENT);
				menuLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				RelativeLayout menuLayout = new RelativeLayout(m_activity);
				menuLayout.setLayoutParams(menuLayoutParams);
				menuLayout.setId(ID_MENUVIEW);
				contentLayout.addView(menuLayout);
				LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				LinearLayout menuInnerLayout = new LinearLayout(m_activity);
				menuInnerLayout.setLayoutParams(l);
				menuInnerLayout.setOrientation(LinearLayout.VERTICAL);
				menuInnerLayout.setId(ID_MENUINNERVIEW);

				ScrollView sv = new ScrollView(m_activity);
				// The scroll view lets a list taller than the column scroll; generateData adds the
				// buttons to menuInnerLayout by id.
				sv.addView(menuInnerLayout);
				menuLayout.addView(sv, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			
			// WebView
			{
				RelativeLayout.LayoutParams webviewLayoutParams = new RelativeLayout.LayoutParams(
						nScreenWidth - menuLayoutWidth, ViewGroup.LayoutParams.MATCH_PARENT);
				webviewLayoutParams.addRule(RelativeLayout.RIGHT_OF, ID_MENUVIEW);
				RelativeLayout webviewLayout = new RelativeLayout(m_activity);
				webviewLayout.setLayoutParams(webviewLayoutParams);
				webviewLayout.setBackgroundColor(Color.WHITE);
				contentLayout.addView(webviewLayout);

				WebView webview = new WebView(m_activity);
				// JavaScript must stay on for the bridge and the page menus; with LOAD_NO_CACHE
				// every load goes to the network.
				webview.getSettings().setJavaScriptEnabled(true);
                webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				webview.getSettings().setBuiltInZoomControls(true);
				webview.getSettings().setSupportZoom(false);

				webview.setWebViewClient(new WebViewClientClass());
				webview.setWebChromeClient(new WebChromeClientClass());
				// Pages reach AndroidBridge as window.HybridApp, and each @JavascriptInterface
				// method can be called from them.
				webview.addJavascriptInterface(new AndroidBridge(), "HybridApp");
				webview.setId(ID_WEBVIEW);

				webviewLayout.addView(webview, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

				// Insert spinner
				{
					int spinnerHeight = getConvertDensity(40);
					RelativeLayout.LayoutParams spinnerParams = new RelativeLayout.LayoutParams(spinnerHeight, spinnerHeight);
					spinnerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					ProgressBar spinner = new ProgressBar(m_activity);
					spinner.setLayoutParams(spinnerParams);
					spinner.setId(ID_WEBVIEW_SPINNER);
					// Hidden at first; onPageStarted and onPageFinished toggle it.
					spinner.setVisibility(View.INVISIBLE);
					webviewLayout.addView(spinner);
				}

				// Insert back button
				{
					int backBtnLayoutHeight = getConvertDensity(50);
					RelativeLayout.LayoutParams backBtnLayoutParams = new RelativeLayout.LayoutParams(backBtnLayoutHeight, backBtnLayoutHeight);
					backBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					backBtnLayoutParams.setMargins(getConvertDensity(7), 0, 0, getConvertDensity(7));
					RelativeLayout backBtnLayout = new RelativeLayout(m_activity);
					// Clicks route to this dialog's onClick, which matches ID_WEBVIEW_BACK and
					// calls doBack.
					backBtnLayout.setOnClickListener(this);
					backBtnLayout.setId(ID_WEBVIEW_BACK);
					// Starts hidden; it is shown only once a link pushes a second history entry,
					// and onBackPressed reads this visibility.
					backBtnLayout.setVisibility(View.INVISIBLE);
					backBtnLayout.setLayoutParams(backBtnLayoutParams);
					GradientDrawable gd2 = new GradientDrawable();
					// A semi-transparent dark gray fill with a large corner radius rounds the
					// square button.
					gd2.setColor(0xAA333333);
					gd2.setCornerRadius(90);
					setCustomBackground(backBtnLayout, gd2);

					RelativeLayout.LayoutParams backIvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					backIvParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					ImageView backIv = new ImageView(m_activity);
					backIv.setLayoutParams(backIvParams);
					backIv.setImageResource(ILoveCommonUtil.getResourceId(m_activity, "@drawable/ilovemoa_back", "drawable", m_activity.getPackageName()));

					backBtnLayout.addView(backIv);

					webviewLayout.addView(backBtnLayout);
				}
			}
		}
		
		return mainLayout;
	}

	

	/**
	 * Returns true when the request code belongs to this dialog, so the host can tell the result
	 * was consumed; other codes return false untouched.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean returnFlag = true;
		Ilovegame.logDebug("requestCode : "+requestCode+", resultCode : "+resultCode);
		if(requestCode == RC_IMAGECHOOSER) {
			if(resultCode == Activity.RESULT_OK) {
				// Lollipop and later use the array callback from onShowFileChooser; older versions
				// use the single-Uri callback from openFileChooser.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					if(mFilePathCallback!=null) {
						Uri result = getResultUri(data);
						// When no URI can be read, the callback is left pending; the next chooser
						// request releases it with null.
						if(result!=null) {
							Uri[] results = new Uri[]{result};
							Ilovegame.logDebug("openFileChooser : " + result);
							mFilePathCallback.onReceiveValue(results);
							mFilePathCallback = null;
						}
					}
				} else {
					if(mUploadMessage!=null) {
						Uri result = getResultUri(data);
						if(result!=null) {
							Ilovegame.logDebug("openFileChooser : " + result);
							mUploadMessage.onReceiveValue(result);
							mUploadMessage = null;
						}
					}
				}
			} else {
				// On cancel, both callbacks get null and are cleared, so the page's file input can
				// open the chooser again.
				if(mFilePathCallback!=null) {
					mFilePathCallback.onReceiveValue(null);
				}
				if(mUploadMessage!=null) {
					mUploadMessage.onReceiveValue(null);
				}
				mFilePathCallback = null;
				mUploadMessage = null;
			}
		} else if(requestCode == RC_CONTACTPICKER) {
			if(resultCode == Activity.RESULT_OK) {
				sendSMS(data);
			}
		} else {
			returnFlag = false;
		}
		return returnFlag;
	}

	/**
	 * On Lollipop and later the returned data string is used as is; earlier versions resolve a
	 * file path and prefix "file:", so "/sdcard/a.jpg" becomes "file:/sdcard/a.jpg". No data or
	 * any exception gives null.
	 */
	private Uri getResultUri(Intent data) {
		Uri result = null;
		try {
			if(data!=null && !TextUtils.isEmpty(data.getDataString())) {
				String filePath = null;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					filePath = data.getDataString();
				} else {
					filePath = "file:" + GPathUtil.getRealPath(m_activity, data.getData());
				}
				result = Uri.parse(filePath);
			}
		} catch(Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	private void sendSMS(Intent data) {
		if(data == null) return ;
		Ilovegame.logDebug("sendSMS");
		// Builds {"to":[{"id":phone}, ...]} from the picked contacts and posts it with
		// deepInviteProc; nothing is sent when no contact was picked.
		ArrayList<Contact> selectedContacts = data.getParcelableArrayListExtra(ILoveContactPickerActivity.EXTRA_SELECTED);
		if (selectedContacts == null || selectedContacts.size() <= 0) return ;
		
		JSONObject result = new JSONObject();
		JSONArray arr = new JSONArray();
		for(int i = 0; i < selectedContacts.size(); i++) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("id", selectedContacts.get(i).getPhoneNumber());
				arr.put(obj);
			} catch(JSONException e1) {
			}
		}
		try {
			if(arr.length() > 0) result.put("to", arr);
		} catch(JSONException e1) {}
		Ilovegame.logDebug("result = " + result.toString());
		if(result.length() > 0) {
			iloveapi.deepInviteProc(result.toString(), new ILoveResponseHandler() {
				public void onSuccess(int statusCode, JSONObject result){
					if(result != null) {
						Ilovegame.logDebug("result = " + result.toString());
						// The response supplies a message, a URL template and a "to" list of {k,
						// u}. Each entry with both k and u gets one SMS: message "Play", url
						// "join/{{k}}" and k "x1" produce "Play join/x1" sent to u.
						String msg = result.optString("message");
						String url = result.optString("url");
						if(!TextUtils.isEmpty(msg)) {
							JSONArray invitelist = result.optJSONArray("to");
							if(invitelist!=null && invitelist.length()>0) {
							    // Counters are reset and the receiver registered before any send,
							    // so each "SMS_SENT" result counts toward mTotalMsgCnt.
							    mTotalMsgCnt = invitelist.length();
							    mCurrentMsgCnt = 0;
							    mSuccessCnt = 0;
								m_activity.registerReceiver(mSmsReceiver, new IntentFilter("SMS_SENT"));
								try {
									for(int i=0; i<invitelist.length(); i++) {
										JSONObject obj =  (JSONObject) invitelist.opt(i);
										if(obj!=null) {
											String keyword = obj.optString("k");
											if(!TextUtils.isEmpty(keyword)) {
												String smsMsg = msg + " " + url.replace("{{k}}", keyword);
												String user = obj.optString("u");
												if(!TextUtils.isEmpty(smsMsg) && !TextUtils.isEmpty(user)) {
													Ilovegame.logDebug("user = " + user+", sms = "+smsMsg);
													PendingIntent sendPI = PendingIntent.getBroadcast(m_activity, 0, new Intent("SMS_SENT"), 0);
													PendingIntent deliveredPI = PendingIntent.getBroadcast(m_activity, 0, new Intent("SMS_DELIVERED"), 0);

													SmsManager sms = SmsManager.getDefault();
													sms.sendTextMessage(user, null, smsMsg, sendPI, deliveredPI);
												}
											}
										}
									}
								} catch(Exception e) {
									e.printStackTrace();
									Toast.makeText(m_activity, ILoveCommonUtil.getStringByRes(m_activity, R.string.ilove_msg_try_again), Toast.LENGTH_SHORT).show();
								}
							}
						}
						
					}
				}
				public void onFailure(int statusCode, JSONObject result){
					Toast.makeText(m_activity, result.optString("error"), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	/**
	 * Static, so its counters are shared by every instance. It counts each sent result and
	 * unregisters itself once the count reaches the total. Only on the last result does it show a
	 * toast: the "sent" string if any send succeeded, else the last error text. Example: OK, radio
	 * off, OK gives two successes and the "sent" toast.
	 */
	private static BroadcastReceiver mSmsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String msg = "";
			switch(getResultCode()) {
			case Activity.RESULT_OK:
				mSuccessCnt++;
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				msg = "Generic failure cause";
				break;
			case SmsManager.RESULT_ERROR_RADIO_OFF:
				msg = "Failed because radio was explicitly turned off";
				break;
			case SmsManager.RESULT_ERROR_NULL_PDU:
				msg = "Failed because no pdu provided";
				break;
			case SmsManager.RESULT_ERROR_NO_SERVICE:
				msg = "Failed because service is currently unavailable";
				break;
			default:
				msg = "something wrong. "+getResultCode();
			}
			mCurrentMsgCnt++;
			if(mCurrentMsgCnt == mTotalMsgCnt) context.unregisterReceiver(this);
			Ilovegame.logDebug("mTotalMsgCnt = "+mTotalMsgCnt+" / mCurrentMsgCnt = "+mCurrentMsgCnt+" / mSuccessCnt = "+mSuccessCnt);
			Ilovegame.logDebug("lastmsg = "+msg);
			if(m_activity!=null) {
				if(!TextUtils.isEmpty(msg) || mSuccessCnt > 0) {
					if(mTotalMsgCnt==mCurrentMsgCnt) {
						if(mSuccessCnt > 0) {
							msg = ILoveCommonUtil.getStringByRes(m_activity, R.string.ilove_msg_sms_sent);
						}
						Toast.makeText(m_activity, msg, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};
	/**
	 * Set by sendSMS before sending and advanced only by mSmsReceiver.
	 */
	private static int mTotalMsgCnt;
	private static int mCurrentMsgCnt;
	private static int mSuccessCnt;
	
	private void sendShare(String shareMsg, String packagename, String classname) {
		Ilovegame.logDebug("shareMsg = " + shareMsg+", packagename = "+packagename+", classname = "+classname);
		if(m_activity == null || TextUtils.isEmpty(shareMsg)) return;
		
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareMsg);
		
		boolean bPackageFound = false;
		String pn = "";
		boolean bClassFound = false;
		String cn = "";
		// Matches installed text/plain ACTION_SEND handlers by case-insensitive substring: "chat"
		// matches package "com.example.chat". Without a class name the first package match wins.
		// With one, the scan continues until an activity in a matching package contains it; if
		// none does, the last matching package is used through setPackage.
		if(!TextUtils.isEmpty(packagename)) {
			PackageManager pm = m_activity.getPackageManager();
			// Without a package manager or a result list, the share ends silently with no chooser.
			if(pm == null) return;
	
			List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
			if(resInfo == null) return;
			for(int i = 0; i < resInfo.size(); i++) {
				ResolveInfo ri = resInfo.get(i);
				Ilovegame.logDebug(ri.activityInfo.packageName);
				Ilovegame.logDebug(ri.activityInfo.name);
				
				if(ri.activityInfo.packageName.toLowerCase().contains(packagename.toLowerCase())) {
					bPackageFound = true;
					pn = ri.activityInfo.packageName;
					if(TextUtils.isEmpty(classname)) break;
					cn = ri.activityInfo.name;
					if(cn.toLowerCase().contains(classname.toLowerCase())) {
						bClassFound = true;
						break;
					}
				}
			}
		}
		
		Ilovegame.logDebug("bPackageFound = " + bPackageFound + ", bClassFound  = "+bClassFound);
		if(bPackageFound && bClassFound) {
			// Share directly with the matched activity
			ComponentName comp = new ComponentName(pn, cn);
			sendIntent.setComponent(comp);
			m_activity.startActivity(sendIntent);
		} else if(bPackageFound) {
			// Share directly with the matched package
			sendIntent.setPackage(pn);
			m_activity.startActivity(sendIntent);
		} else {
			// The "app not found" toast appears only when a package name was given; the system
			// chooser opens either way.
			if(!TextUtils.isEmpty(packagename)) {
				Toast.makeText(m_activity, ILoveCommonUtil.getStringByRes(m_activity, R.string.ilove_msg_share_app_no_exist), Toast.LENGTH_SHORT).show();
			}
			m_activity.startActivity(Intent.createChooser(sendIntent, ILoveCommonUtil.getStringByRes(m_activity, R.string.ilove_msg_share)));
		}
	}
}
