package com.solmelin.layout;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solmelin.api.Ilovegame;
import com.solmelin.api.Settings;
import com.solmelin.ilovegamesdk.R;
import com.solmelin.network.HttpClient;

/**
 * A site of the SDK (intro, rules, homepage, events...) shown full screen over the activity's
 * content. The site is chosen by nType; it is loaded with the headers the SDK's server requests
 * carry. The close button, the page's HybridApp.closeWindow() and Close() take it away and tell the
 * exit listener. The page building is shared with ILoveGameWebViewDialog and
 * PackageItemPurchaseDialog.
 */
public class ILoveGameWebView {
	private final Activity mActivity;
	private final String mUrl;
	private View mPage = null;
	private volatile boolean mVisible = false;
	private Ilovegame.onWebViewExitListener mExitListener = null;
	private Ilovegame iloveapi = null;

	public ILoveGameWebView(Activity activity, int nType) {
		this(activity, nType, 0, null);
	}

	public ILoveGameWebView(Activity activity, int nType, int nCustomType) {
		this(activity, nType, nCustomType, null);
	}

	public ILoveGameWebView(Activity activity, int nType, String strUrl) {
		this(activity, nType, 0, strUrl);
	}

	private ILoveGameWebView(Activity activity, int nType, int nCustomType, String strUrl) {
		mActivity = activity;
		mUrl = siteUrl(nType, nCustomType, strUrl);
	}

	public void setWebViewExitHandler(Ilovegame.onWebViewExitListener listener) {
		mExitListener = listener;
	}

	public void setApi(Ilovegame api) {
		iloveapi = api;
	}

	public void show() {
		mVisible = true;
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!mVisible || mPage != null)
					return;
				// A site whose address is not set shows nothing and ends at once.
				if(TextUtils.isEmpty(mUrl)) {
					Close();
					return;
				}
				mPage = buildPage(mActivity, mUrl, new Runnable() {
					@Override
					public void run() {
						Close();
					}
				}, null);
				((ViewGroup) mActivity.findViewById(android.R.id.content)).addView(mPage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		});
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void Close() {
		if(!mVisible)
			return;
		mVisible = false;
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mPage != null && mPage.getParent() != null)
					((ViewGroup) mPage.getParent()).removeView(mPage);
				mPage = null;
				if(mExitListener != null)
					mExitListener.onExit();
			}
		});
	}

	/**
	 * Opens the app's page in the store app through a market:// link (answered by whichever store
	 * app is installed), or in the browser on Google Play when no app takes it.
	 */
	public static void goAppStore(Activity activity, int store, String appId) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
		} catch(ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
		}
	}

	/** The address for a page type; null when the type has none. */
	static String siteUrl(int nType, int nCustomType, String strUrl) {
		switch(nType) {
		case 1:
			return Settings.get_introsite();
		case 2:
			return Settings.get_rulesite();
		case 3:
			return Settings.get_homepagesite();
		case 4:
			// Help page; a custom page number is passed on as the "type" parameter.
			String help = Settings.get_helpsite();
			if(nCustomType > 0 && !TextUtils.isEmpty(help))
				return Uri.parse(help).buildUpon().appendQueryParameter("type", String.valueOf(nCustomType)).toString();
			return help;
		case 5:
			return Settings.get_eventsite();
		case 6:
			return Settings.get_ticketsite();
		case 7:
			return Settings.get_agreementsite();
		case 8:
		case 10:
			return strUrl;
		case 11:
			return Settings.get_privacysite();
		case 12:
			return Settings.get_pushsite();
		default:
			return null;
		}
	}

	/**
	 * A white page with the WebView, a spinner while loading and a close button at the top right.
	 * Only the first address gets the SDK headers; links to other http(s) pages load plainly and any
	 * other link (market://, intent:...) goes to the app that handles it. closer runs on the main
	 * thread; onLoaded, if any, runs each time a page has finished loading.
	 */
	static FrameLayout buildPage(final Activity activity, String url, final Runnable closer, final Runnable onLoaded) {
		FrameLayout page = new FrameLayout(activity);
		page.setBackgroundColor(Color.WHITE);
		page.setClickable(true);
		final ProgressBar spinner = new ProgressBar(activity);

		WebView web = new WebView(activity);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setDomStorageEnabled(true);
		web.setWebChromeClient(new WebChromeClient());
		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				spinner.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				spinner.setVisibility(View.GONE);
				if(onLoaded != null)
					onLoaded.run();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(url.startsWith("http://") || url.startsWith("https://"))
					return false;
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch(ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}
		});
		web.addJavascriptInterface(new AndroidBridge(activity, closer), "HybridApp");
		page.addView(web, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		page.addView(spinner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		ImageView close = new ImageView(activity);
		close.setImageResource(R.drawable.ilovelayout_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closer.run();
			}
		});
		int size = (int) (36 * activity.getResources().getDisplayMetrics().density);
		page.addView(close, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));

		web.loadUrl(url, HttpClient.getHeaders());
		return page;
	}

	/** JS side: HybridApp.closeWindow() closes the page. */
	private static class AndroidBridge {
		private final Activity activity;
		private final Runnable closer;

		AndroidBridge(Activity activity, Runnable closer) {
			this.activity = activity;
			this.closer = closer;
		}

		@JavascriptInterface
		public void closeWindow() {
			activity.runOnUiThread(closer);
		}
	}
}
