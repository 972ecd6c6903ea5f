package com.solmelin.api;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solmelin.ilovegamesdk.R;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

/**
 * Base of the SDK screens. onCreate builds a dimmed full-screen frame with an optional title bar
 * and a close button (which calls doClose), and leaves contentLayout for the subclass to fill.
 * The screen becomes the SDK's current activity until the caller sets it back.
 */
public abstract class ILoveBaseActivity extends Activity {
	private static final int ID_TITLEBAR = 1001;
	private static final int TITLE_HEIGHT = 45;
	private static final int CLOSE_SIZE = 30;

	protected static Ilovegame iloveapi;

	protected Activity activity;
	protected Activity prevActivity;
	protected RelativeLayout contentLayout;

	private ImageView closeButton;

	public interface InitCheckListener {
		void onSuccess();
		void onNetworkFail();
		void onInitFail();
	}

	public static void setIloveAPI(Ilovegame api) {
		iloveapi = api;
	}

	/**
	 * Reports whether a login can start: no network, SDK ready, or SDK startup failed. When the SDK
	 * is not initialised yet, its startup runs first and the listener gets its outcome.
	 */
	public static void checkPrecondition(final InitCheckListener listener) {
		if (!Ilovegame.IsConnect()) {
			listener.onNetworkFail();
		} else if (iloveapi.isSdkInit()) {
			listener.onSuccess();
		} else {
			iloveapi.startup(new ILoveResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject result) {
					if (iloveapi.isSdkInit()) {
						listener.onSuccess();
					} else {
						listener.onInitFail();
					}
				}

				@Override
				public void onFailure(int statusCode, JSONObject result) {
					// -4 is startup's own "no network" code.
					if (statusCode == -4) {
						listener.onNetworkFail();
					} else {
						listener.onInitFail();
					}
				}
			});
		}
	}

	protected void onCreate(boolean usetitlebar, boolean useclosebutton, Bundle savedInstanceState) {
		onCreate(usetitlebar, useclosebutton, true, savedInstanceState);
	}

	/**
	 * usescroll puts contentLayout inside a ScrollView, so content taller than the screen can be
	 * scrolled. Screens that size their own panel pass false.
	 */
	protected void onCreate(boolean usetitlebar, boolean useclosebutton, boolean usescroll, Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		activity = this;

		// The SDK draws its cover view and popups on the current screen; the previous one is kept
		// so it can be handed back.
		prevActivity = Ilovegame.getParent();
		if (iloveapi != null) {
			iloveapi.setActivity(this);
		}

		RelativeLayout rootLayout = new RelativeLayout(this);
		rootLayout.setBackgroundColor(Color.parseColor("#99000000"));

		if (usetitlebar) {
			TextView titletv = new TextView(this);
			titletv.setId(ID_TITLEBAR);
			titletv.setText(getTitle());
			titletv.setTextColor(Color.WHITE);
			titletv.setTextSize(18);
			titletv.setTypeface(null, Typeface.BOLD);
			titletv.setGravity(Gravity.CENTER);
			titletv.setBackgroundColor(Color.parseColor("#f74c00"));
			RelativeLayout.LayoutParams titlelp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getConvertDensity(TITLE_HEIGHT));
			titlelp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rootLayout.addView(titletv, titlelp);
		}

		contentLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams contentlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if (usetitlebar) {
			contentlp.addRule(RelativeLayout.BELOW, ID_TITLEBAR);
		}
		if (usescroll) {
			ScrollView sv = new ScrollView(this);
			sv.setFillViewport(true);
			sv.addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			rootLayout.addView(sv, contentlp);
		} else {
			rootLayout.addView(contentLayout, contentlp);
		}

		// Added last so it stays above the content, at the right end of the title bar.
		closeButton = new ImageView(this);
		closeButton.setImageResource(R.drawable.ilovelinking_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doClose();
			}
		});
		int closemargin = (getConvertDensity(TITLE_HEIGHT) - getConvertDensity(CLOSE_SIZE)) / 2;
		RelativeLayout.LayoutParams closelp = new RelativeLayout.LayoutParams(getConvertDensity(CLOSE_SIZE), getConvertDensity(CLOSE_SIZE));
		closelp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closelp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closelp.setMargins(0, closemargin, closemargin, 0);
		rootLayout.addView(closeButton, closelp);
		setVisibleClose(useclosebutton);

		setContentView(rootLayout);

		// Screens that ask for the API check need an initialised SDK.
		if (!doCheckApi() && (iloveapi == null || !iloveapi.isSdkInit())) {
			finish();
		}
	}

	/** Called by the close button. */
	protected abstract void doClose();

	/** true skips the check that the SDK is initialised. */
	protected abstract boolean doCheckApi();

	public void setVisibleClose(boolean visible) {
		if (closeButton != null) {
			closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void setAlpha(View v, float alpha) {
		if (v != null) {
			v.setAlpha(alpha);
		}
	}

	/** dp to pixels on this screen. */
	public int getConvertDensity(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/** Loads an image from the app's assets, e.g. "Solmelin/btn_facebook.png". */
	public Drawable getDrawableByPath(String path) throws IOException {
		InputStream is = getAssets().open(path);
		try {
			return new BitmapDrawable(getResources(), BitmapFactory.decodeStream(is));
		} finally {
			is.close();
		}
	}

	@SuppressWarnings("deprecation")
	public void setCustomBackground(View v, Drawable d) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			v.setBackground(d);
		} else {
			v.setBackgroundDrawable(d);
		}
	}

	public void sendTracking(String code, String body) {
		if (iloveapi != null) {
			iloveapi.setTrackingEx(code, body);
		}
	}

	public void finishWithData(Activity act, int resultCode, Intent data) {
		act.setResult(resultCode, data);
		act.finish();
	}
}
