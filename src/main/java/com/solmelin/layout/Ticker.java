package com.solmelin.layout;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.LinkedList;

/**
 * Notice banner at the top of the activity: queued messages scroll across it from right to left,
 * one after another. All state is touched on the main thread only, so any thread may call in.
 */
public class Ticker {
	/** Scroll speed in dp per second */
	private static final int SPEED_DP = 100;

	private Activity mActivity;
	private final LinkedList<Builder> mQueue = new LinkedList<Builder>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Builder mCurrent = null;
	private View mStrip = null;

	public Ticker(Activity activity) {
		mActivity = activity;
	}

	/** Moves the banner to another activity; a message on the way starts again there. */
	public void setActivity(final Activity activity) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if(mCurrent != null)
					mQueue.addFirst(mCurrent);
				removeStrip();
				mActivity = activity;
				showNext();
			}
		});
	}

	public void enqueue(final Builder builder) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mQueue.add(builder);
				showNext();
			}
		});
	}

	/** Drops the queue and takes the banner away. */
	public void stop() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mQueue.clear();
				removeStrip();
			}
		});
	}

	private void removeStrip() {
		if(mStrip != null && mStrip.getParent() != null)
			((ViewGroup) mStrip.getParent()).removeView(mStrip);
		mStrip = null;
		mCurrent = null;
	}

	private void showNext() {
		if(mCurrent != null || mQueue.isEmpty())
			return;
		mCurrent = mQueue.poll();

		TextView text = new TextView(mActivity);
		text.setText(mCurrent.message);
		text.setSingleLine();
		text.setTextColor(Color.WHITE);
		text.setTextSize(16);
		int pad = (int) (6 * mActivity.getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		text.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int textWidth = text.getMeasuredWidth();
		int screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;

		final FrameLayout strip = new FrameLayout(mActivity);
		strip.setBackgroundColor(0x99000000);
		strip.addView(text, new FrameLayout.LayoutParams(textWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		((ViewGroup) mActivity.findViewById(android.R.id.content)).addView(strip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		mStrip = strip;

		// From just off the right edge until the text's end has left on the left.
		TranslateAnimation anim = new TranslateAnimation(screenWidth, -textWidth, 0, 0);
		anim.setDuration((long) ((screenWidth + textWidth) * 1000 / (SPEED_DP * mActivity.getResources().getDisplayMetrics().density)));
		anim.setInterpolator(new LinearInterpolator());
		anim.setFillAfter(true);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Posted, as a view must not be removed while it is being drawn. A strip already
				// taken away by stop or setActivity is left alone.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if(mStrip == strip) {
							removeStrip();
							showNext();
						}
					}
				});
			}
		});
		text.startAnimation(anim);
	}

	/** One message of the banner. */
	public static class Builder {
		private String message;

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder build() {
			return this;
		}
	}
}
