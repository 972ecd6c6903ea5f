package com.solmelin.layout;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;

import com.solmelin.api.Ilovegame;

/**
 * ILoveGameWebView as a dialog, used when the server's webview config asks for "dialog". The close
 * button and the page's closeWindow() dismiss it and tell the exit listener; the back key cancels
 * it (the caller's cancel listener).
 */
public class ILoveGameWebViewDialog extends Dialog {
	private final String mUrl;
	private Ilovegame.onWebViewExitListener mExitListener = null;
	private Ilovegame iloveapi = null;

	public ILoveGameWebViewDialog(Activity activity, int nType) {
		this(activity, nType, 0, null);
	}

	public ILoveGameWebViewDialog(Activity activity, int nType, int nCustomType) {
		this(activity, nType, nCustomType, null);
	}

	public ILoveGameWebViewDialog(Activity activity, int nType, String strUrl) {
		this(activity, nType, 0, strUrl);
	}

	private ILoveGameWebViewDialog(Activity activity, int nType, int nCustomType, String strUrl) {
		super(activity);
		mUrl = ILoveGameWebView.siteUrl(nType, nCustomType, strUrl);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(!TextUtils.isEmpty(mUrl)) {
			setContentView(ILoveGameWebView.buildPage(activity, mUrl, new Runnable() {
				@Override
				public void run() {
					close();
				}
			}, null));
			// After setContentView, which would reset a floating window to wrap its content.
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	public void setWebViewExitHandler(Ilovegame.onWebViewExitListener listener) {
		mExitListener = listener;
	}

	public void setApi(Ilovegame api) {
		iloveapi = api;
	}

	@Override
	public void show() {
		// A site whose address is not set shows nothing and ends at once.
		if(TextUtils.isEmpty(mUrl)) {
			if(mExitListener != null)
				mExitListener.onExit();
			return;
		}
		super.show();
	}

	private void close() {
		if(!isShowing())
			return;
		dismiss();
		if(mExitListener != null)
			mExitListener.onExit();
	}
}
