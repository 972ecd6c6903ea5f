/*
 * Builds a fresh single-line prompt dialog on the UI thread on every show() call, so show() may be
 * called from any thread and each call opens a new dialog. The field starts with the initial text.
 */
package com.solmelin.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.EditText;

import com.solmelin.api.Ilovegame;
import com.solmelin.ilovegamesdk.R;

/**
 * Text input box with the soft keyboard up. OK hands the text to the listener; cancel hands
 * nothing.
 */
public class ILoveGameKeyboard {
	private final Activity mActivity;
	private final String mInitText;
	private final Ilovegame.onKeyboardListener mListener;

	public ILoveGameKeyboard(Activity activity, String initText, Ilovegame.onKeyboardListener listener) {
		mActivity = activity;
		mInitText = initText;
		mListener = listener;
	}

	public ILoveGameKeyboard(Activity activity, Ilovegame.onKeyboardListener listener) {
		// With no initial text the field starts empty.
		this(activity, "", listener);
	}

	public void show() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final EditText edit = new EditText(mActivity);
				edit.setSingleLine();
				edit.setText(mInitText);
				// Places the caret after the initial text, so "abc" gives selection 3 and typing
				// appends to it.
				edit.setSelection(edit.length());
				AlertDialog dialog = new AlertDialog.Builder(mActivity).setView(edit)
						.setPositiveButton(R.string.ilove_msg_common_confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The text is read only when confirm is pressed, so it includes
								// the user's edits.
								if(mListener != null)
									mListener.onResult(edit.getText().toString());
							}
						})
						.setNegativeButton(R.string.ilove_msg_common_cancel, null).create();
				// Set before show() so the soft keyboard opens together with the dialog, without a
				// tap on the field.
				dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				dialog.show();
			}
		});
	}
}
