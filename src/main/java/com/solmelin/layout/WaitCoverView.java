package com.solmelin.layout;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * "Please wait" cover: a dimmed full-screen layer with a spinner over the activity's content that
 * takes every touch. show() and remove() may be called from any thread and any number of times;
 * the last call wins.
 */
public class WaitCoverView {
	private final Activity mActivity;
	private View mCover = null;
	private volatile boolean mShow = false;

	public WaitCoverView(Activity activity) {
		mActivity = activity;
	}

	public void show() {
		mShow = true;
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!mShow || mCover != null)
					return;
				FrameLayout cover = new FrameLayout(mActivity);
				cover.setBackgroundColor(0x66000000);
				cover.setClickable(true);
				cover.addView(new ProgressBar(mActivity), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
				((ViewGroup) mActivity.findViewById(android.R.id.content)).addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				mCover = cover;
			}
		});
	}

	public void remove() {
		mShow = false;
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mShow || mCover == null)
					return;
				ViewGroup parent = (ViewGroup) mCover.getParent();
				if(parent != null)
					parent.removeView(mCover);
				mCover = null;
			}
		});
	}

	public boolean isShow() {
		return mShow;
	}
}
