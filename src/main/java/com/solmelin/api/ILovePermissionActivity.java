/*
 * Takes the permission names from the starting intent, builds a centred card in code with their
 * labels, a message and cancel/confirm buttons, and on confirm calls requestPermissions. The
 * system answer comes back to onRequestPermissionsResult, which hands it to AndroidPermissions.
 * Only its all-granted action does anything: it closes the screen through onGranted. The listener
 * is a static that setListener fills before the activity starts. ILovePermissionActivityV2 reuses
 * this screen by overriding getPermissions, requestPermission, onGranted and the result method.
 */
package com.solmelin.api;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmelin.api.Ilovegame.onPermissionCheckListener;
import com.solmelin.ilovegamesdk.R;
import com.solmelin.permission.AndroidPermissions;
import com.solmelin.permission.Result;

/**
 * Permission screen of Ilovegame.checkPermission: lists the missing permissions (extra
 * "permissionList"), asks for them on confirm and calls the listener once all are granted.
 * A refusal keeps the screen; cancel or back closes it without calling the listener.
 */
@TargetApi(Build.VERSION_CODES.M)
public class ILovePermissionActivity extends Activity {

	/**
	 * Code sent with requestPermissions and passed back with the answer; the V2 subclass sends its
	 * own 9930 from its own requestPermission.
	 */
	private static final int REQUEST_CODE = 9929;
	/**
	 * Static because it is set before the activity instance exists. Nothing in this class clears
	 * it, so a later screen started without setListener reports to the previous listener.
	 */
	private static onPermissionCheckListener mListener;

	/**
	 * Filled once in onCreate and read by makeView and requestPermission.
	 */
	protected String[] permissions;

	public static void setListener(onPermissionCheckListener listener) {
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before setContentView because makeView walks this array. A missing extra gives
		// null, and the screen closes with no view and no callback.
		permissions = getPermissions();
		if (permissions == null) {
			finish();
			return;
		}
		setContentView(makeView());
	}

	/**
	 * Hook for subclasses; the V2 screen returns the names of the builder stored in Settings
	 * instead of the intent extra.
	 */
	protected String[] getPermissions() {
		return getIntent().getStringArrayExtra("permissionList");
	}

	protected void requestPermission() {
		requestPermissions(permissions, REQUEST_CODE);
	}

	/** All asked permissions are granted: close and report. */
	protected void onGranted() {
		// The screen is finished before the listener runs, so anything the listener starts happens
		// while this activity is already closing.
		finish();
		if (mListener != null)
			mListener.onResult();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The Action1 gets the granted and refused names, but its body is empty, so a refusal
		// leaves the card up and confirm can ask again.
		AndroidPermissions.result(this)
				.addPermissions(requestCode, permissions)
				.putActions(requestCode, new Result.Action0() {
					@Override
					public void call() {
						onGranted();
					}
				}, new Result.Action1() {
					@Override
					public void call(String[] hasPermissions, String[] noPermissions) {
					}
				})
				.result(requestCode, permissions, grantResults);
	}

	private View makeView() {
		// 16 dp converted to pixels. At density 2.0 this is 32 px, used for both the card padding
		// and the outer padding.
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout box = new LinearLayout(this);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setBackgroundColor(Color.WHITE);
		box.setPadding(pad, pad, pad, pad);

		StringBuilder text = new StringBuilder();
		PackageManager pm = getPackageManager();
		for (String permission : permissions) {
			CharSequence label = permission;
			try {
				// On NameNotFoundException the label stays the raw permission string assigned just
				// above.
				label = pm.getPermissionInfo(permission, 0).loadLabel(pm);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// A comma goes only between entries: labels A and B give "A, B", and then the popup
			// message is appended with no separator of its own.
			text.append(text.length() > 0 ? ", " : "").append(label);
		}
		text.append(ILoveCommonUtil.getStringByRes(this, R.string.ilove_msg_permission_popup_msg_1));
		TextView message = new TextView(this);
		message.setTextColor(Color.BLACK);
		message.setText(text);
		box.addView(message);

		LinearLayout buttons = new LinearLayout(this);
		buttons.setGravity(Gravity.RIGHT);
		Button cancel = new Button(this);
		cancel.setText(ILoveCommonUtil.getStringByRes(this, R.string.ilove_msg_common_cancel));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes without calling the listener, the same as pressing back.
				finish();
			}
		});
		Button confirm = new Button(this);
		confirm.setText(ILoveCommonUtil.getStringByRes(this, R.string.ilove_msg_common_confirm));
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm stays usable after a refusal, so each press sends a new request.
				requestPermission();
			}
		});
		buttons.addView(cancel);
		buttons.addView(confirm);
		box.addView(buttons);

		LinearLayout root = new LinearLayout(this);
		root.setGravity(Gravity.CENTER);
		// ARGB colour with alpha 0x99 (153 of 255), a translucent black behind the white card.
		root.setBackgroundColor(0x99000000);
		root.setPadding(pad, pad, pad, pad);
		// The card takes the full width minus padding and only the height it needs; the root's
		// CENTER gravity places it mid-screen.
		root.addView(box, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return root;
	}
}
