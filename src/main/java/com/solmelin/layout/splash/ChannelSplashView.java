package com.solmelin.layout.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * A splash laid over the activity's content: its steps (images, text) are shown in turn for
 * STEP_MS each, then the end listener is told; the caller then remove()s it. While the activity
 * is paused the time stands still.
 */
public abstract class ChannelSplashView {
	private static final int STEP_MS = 1500;

	protected final Activity mActivity;
	private final ArrayList<View> mSteps = new ArrayList<View>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private FrameLayout mRoot = null;
	private int mIndex = 0;
	private onChannelSplashEndListener mListener = null;

	public interface onChannelSplashEndListener {
		public void onEnd();
	}

	public ChannelSplashView(Activity activity) {
		mActivity = activity;
	}

	/** Adds a step: the image centred on a plain background. */
	protected void addImage(int resId, int backgroundColor) {
		ImageView image = new ImageView(mActivity);
		image.setImageResource(resId);
		image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		image.setBackgroundColor(backgroundColor);
		addStep(image);
	}

	protected void addStep(View view) {
		mSteps.add(view);
	}

	public void setOnChannelSplashEndListener(onChannelSplashEndListener listener) {
		mListener = listener;
	}

	public void show() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mRoot = new FrameLayout(mActivity);
				mRoot.setClickable(true);
				((ViewGroup) mActivity.findViewById(android.R.id.content)).addView(mRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				mStep.run();
			}
		});
	}

	private final Runnable mStep = new Runnable() {
		@Override
		public void run() {
			if(mRoot == null)
				return;
			if(mIndex < mSteps.size()) {
				mRoot.removeAllViews();
				mRoot.addView(mSteps.get(mIndex++), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				mHandler.postDelayed(this, STEP_MS);
			} else if(mListener != null) {
				mListener.onEnd();
			}
		}
	};

	public void remove() {
		mHandler.removeCallbacks(mStep);
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mRoot != null && mRoot.getParent() != null)
					((ViewGroup) mRoot.getParent()).removeView(mRoot);
				mRoot = null;
			}
		});
	}

	public void onPause() {
		mHandler.removeCallbacks(mStep);
	}

	/** The step on screen gets its full time again. */
	public void onResume() {
		mHandler.removeCallbacks(mStep);
		if(mRoot != null)
			mHandler.postDelayed(mStep, STEP_MS);
	}
}
