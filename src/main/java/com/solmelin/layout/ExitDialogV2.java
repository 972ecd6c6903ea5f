package com.solmelin.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmelin.api.Ilovegame;
import com.solmelin.ilovegamesdk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * "Quit the game?" dialog with the recommended-game banner on top. The banner is fetched at
 * startup by saveImageCacheToURL; the back key cancels the dialog (the caller's cancel listener).
 */
public class ExitDialogV2 extends Dialog {
	/** The banner, null until it has been loaded. */
	public static volatile Bitmap backgroundImage = null;
	private static final String CACHE_FILE = "ilovelayout_exit_banner";

	private final Activity mActivity;
	private final ImageView mBanner;
	private ExitClickListener mListener = null;

	public interface ExitClickListener {
		public void onExit();
		public void onDismiss();
	}

	public ExitDialogV2(Ilovegame api, Activity activity) {
		super(activity);
		mActivity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		mBanner = new ImageView(activity);
		mBanner.setAdjustViewBounds(true);
		layout.addView(mBanner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView message = new TextView(activity);
		message.setText(R.string.ilove_msg_exit_message);
		message.setGravity(Gravity.CENTER);
		message.setPadding(pad, pad, pad, pad);
		layout.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout buttons = new LinearLayout(activity);
		buttons.addView(button(R.string.ilove_msg_common_cancel, false), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(button(R.string.ilove_msg_exit, true), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
	}

	private Button button(int textId, final boolean exit) {
		Button button = new Button(getContext());
		button.setText(textId);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if(mListener != null) {
					if(exit)
						mListener.onExit();
					else
						mListener.onDismiss();
				}
			}
		});
		return button;
	}

	public Activity getActivity() {
		return mActivity;
	}

	public void setOnExitListner(ExitClickListener listener) {
		mListener = listener;
	}

	@Override
	public void show() {
		// The dialog is kept between shows, and the banner may have arrived since it was built.
		mBanner.setImageBitmap(backgroundImage);
		mBanner.setVisibility(backgroundImage != null ? View.VISIBLE : View.GONE);
		super.show();
	}

	/**
	 * Fetches the banner on a background thread into the cache directory and loads it. On any
	 * failure the file kept from an earlier run is used, if there is one.
	 */
	public static void saveImageCacheToURL(final Context context, final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(context.getCacheDir(), CACHE_FILE);
				try {
					File tmp = new File(file.getPath() + ".tmp");
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(tmp);
					byte[] buffer = new byte[8192];
					int n;
					while((n = in.read(buffer)) > 0)
						out.write(buffer, 0, n);
					out.close();
					in.close();
					conn.disconnect();
					tmp.renameTo(file);
				} catch(Exception e) {
					e.printStackTrace();
				}
				Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
				if(bitmap != null)
					backgroundImage = bitmap;
			}
		}).start();
	}
}
