package com.solmelin.layout.splash;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.solmelin.api.Ilovegame;
import com.solmelin.ilovegamesdk.R;

import java.util.ArrayList;

/**
 * Company splash, shown as soon as it is made: the company logo, the developer logo if asked, then
 * the grade notices as text, on a white or black background by theme.
 */
public class ILoveGameSplashView extends ChannelSplashView {
	public interface onILoveGameSplashEndListener {
		public void onEnd();
	}

	public ILoveGameSplashView(Activity activity, ArrayList<String> arrGradeEtc, Ilovegame.COMPANY_SPLASH_THEME theme, boolean withDeveloper) {
		super(activity);
		boolean black = theme == Ilovegame.COMPANY_SPLASH_THEME.BLACK;
		int background = black ? Color.BLACK : Color.WHITE;
		addImage(R.drawable.ilovelayout_splash_company, background);
		if(withDeveloper)
			addImage(R.drawable.ilovelayout_splash_developer, background);
		if(arrGradeEtc != null && arrGradeEtc.size() > 0) {
			TextView grade = new TextView(activity);
			grade.setText(TextUtils.join("\n", arrGradeEtc));
			grade.setTextSize(18);
			grade.setGravity(Gravity.CENTER);
			grade.setTextColor(black ? Color.WHITE : Color.BLACK);
			grade.setBackgroundColor(background);
			addStep(grade);
		}
		show();
	}

	public void setOnILoveGameSplashEndListener(final onILoveGameSplashEndListener listener) {
		setOnChannelSplashEndListener(new onChannelSplashEndListener() {
			@Override
			public void onEnd() {
				listener.onEnd();
			}
		});
	}
}
