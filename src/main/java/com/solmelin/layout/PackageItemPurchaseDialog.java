package com.solmelin.layout;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

/**
 * The package-item (bundle offer) page in a dialog. The address is set with setURL before the
 * dialog is made; the page starts loading at once and the listener hears when it has loaded, so
 * the caller shows the dialog only then.
 */
public class PackageItemPurchaseDialog extends Dialog {
	private static String sUrl = null;
	private LoadingCompleteListner mListener = null;
	private boolean mLoaded = false;

	public interface LoadingCompleteListner {
		public void onComplete(PackageItemPurchaseDialog dialog);
	}

	public static void setURL(String url) {
		sUrl = url;
	}

	public PackageItemPurchaseDialog(Activity activity) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ILoveGameWebView.buildPage(activity, sUrl, new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		}, new Runnable() {
			@Override
			public void run() {
				// Only the first finished page counts.
				if(!mLoaded && mListener != null) {
					mLoaded = true;
					mListener.onComplete(PackageItemPurchaseDialog.this);
				}
			}
		}));
	}

	public void setLoadingCompleteListner(LoadingCompleteListner listener) {
		mListener = listener;
	}
}
