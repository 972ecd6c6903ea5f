package com.solmelin.layout;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.solmelin.api.Ilovegame;

/**
 * Base of the SDK's dialogs built in code. The constructor sets m_activity and then the content
 * from customView, so a subclass can look its views up right after super(activity). m_activity is
 * static because static members of subclasses (ILovemoa's SMS receiver) read it.
 */
public abstract class CustomDialog extends Dialog implements View.OnClickListener {
	protected static Activity m_activity;
	protected Ilovegame iloveapi;

	public CustomDialog(Activity activity) {
		super(activity);
		m_activity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// getMargin() dp of space on every side of the custom view
		int margin = getConvertDensity(getMargin());
		FrameLayout frame = new FrameLayout(activity);
		frame.setPadding(margin, margin, margin, margin);
		frame.addView(customView(activity), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(frame);
	}

	public void setApi(Ilovegame api) {
		iloveapi = api;
	}

	public abstract View customView(Activity activity);

	public abstract int getMargin();

	@Override
	public abstract void onClick(View v);

	/** dp to pixels, rounded up. */
	public int getConvertDensity(int nSize) {
		return (int) Math.ceil(nSize * getContext().getResources().getDisplayMetrics().density);
	}

	@SuppressWarnings("deprecation")
	public void setCustomBackground(View view, Drawable drawable) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			view.setBackground(drawable);
		else
			view.setBackgroundDrawable(drawable);
	}
}
