/*
 * Builds the agreement prompt wholly in code: a centred message above a row of two equal-width
 * buttons. Each button only forwards its click to the listener set through setAgreedListener.
 * Neither click dismisses the dialog, so closing it is left to the listener.
 */
package com.solmelin.layout;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmelin.ilovegamesdk.R;

/**
 * Asks the user to agree to the terms before the Google login: one button shows the agreement,
 * the other agrees. What follows is up to the listener.
 */
public class AgreementDialog extends Dialog {
	/**
	 * Stays null until setAgreedListener is called, and the null checks in both click handlers
	 * make clicks before then do nothing.
	 */
	private AgreedClickListener mListener = null;

	public interface AgreedClickListener {
		public void onShowAgreement();
		public void onAgreed();
	}

	public AgreementDialog(Activity activity) {
		super(activity);
		// This must come before setContentView, because window features can't be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Converts 16 dp to pixels, truncated toward zero; at density 2.0 this gives 32 px on each
		// side of the message.
		int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView message = new TextView(activity);
		message.setText(R.string.ilove_msg_login2_needagree);
		message.setGravity(Gravity.CENTER);
		message.setPadding(pad, pad, pad, pad);
		layout.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout buttons = new LinearLayout(activity);
		Button show = new Button(activity);
		show.setText(R.string.ilove_msg_login2_showcontent);
		show.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener != null)
					mListener.onShowAgreement();
			}
		});
		// Width 0 with weight 1 on both buttons splits the row's full width evenly between them.
		buttons.addView(show, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button agree = new Button(activity);
		agree.setText(R.string.ilove_msg_login2_iagree);
		agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener != null)
					mListener.onAgreed();
			}
		});
		buttons.addView(agree, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
	}

	public void setAgreedListener(AgreedClickListener listener) {
		mListener = listener;
	}
}
