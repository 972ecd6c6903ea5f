package com.solmelin.api;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solmelin.ilovegamesdk.R;
import com.solmelin.listener.LoginResponseListener;

import org.json.JSONObject;

/**
 * Base for login screens. Subclasses supply their content through makeView; resgisterWithLogin
 * signs in with the simple account kept on this device, registering one first when there is none.
 * It finishes with 1 on success, or -99 with "message" and "code" extras.
 */
public abstract class ILoveLoginBaseActivity extends ILoveBaseActivity {
	private static final String SIMPLELOGIN = "ilovesimplelogin";
	private static final String KEY_SIMPLEID = "ilovesimpleid";
	private static final String KEY_SIMPLEPW = "ilovesimplepw";

	@Override
	protected void onCreate(boolean usetitlebar, boolean useclosebutton, Bundle savedInstanceState) {
		super.onCreate(usetitlebar, useclosebutton, false, savedInstanceState);
		customizeLocalization();
		contentLayout.addView(makeView());
	}

	protected abstract View makeView();

	protected abstract void customizeLocalization();

	@Override
	protected void doClose() {
	}

	@Override
	protected boolean doCheckApi() {
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		Ilovegame.setHideyBar(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Ilovegame.onWindowFocusChanged(this, hasFocus);
	}

	protected void resgisterWithLogin() {
		String id = ILoveShared.getString(activity, SIMPLELOGIN, KEY_SIMPLEID);
		String pw = ILoveShared.getString(activity, SIMPLELOGIN, KEY_SIMPLEPW);
		iloveapi.getCoverView().show();

		// An account made on this device before is reused; once linked, its link key (sent as
		// Socialauth) makes the server open the linked account, as Ilovegame.validLogin does.
		if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(pw)) {
			iloveapi.set_simpleId(id);
			iloveapi.set_simplePassword(pw);
			iloveapi.setLinkKey(ILoveShared.getString(activity, SIMPLELOGIN, "ilovelinkingkey"));
			doLogin();
			return;
		}

		// First start: a random account is registered and kept only once the server accepts it.
		final String newid = Base62.generate(20);
		final String newpw = Base62.generate(20);
		iloveapi.set_simpleId(newid);
		iloveapi.set_simplePassword(newpw);
		iloveapi.Register(new ILoveResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject result) {
				if (statusCode == 1000) {
					ILoveShared.putObject(activity, SIMPLELOGIN, KEY_SIMPLEID, newid);
					ILoveShared.putObject(activity, SIMPLELOGIN, KEY_SIMPLEPW, newpw);
					doLogin();
				} else {
					finishWithError(iloveapi.getMessage(result, "error"), statusCode);
				}
			}

			@Override
			public void onFailure(int statusCode, JSONObject result) {
				finishWithError(iloveapi.getMessage(result, "error"), statusCode);
			}
		});
	}

	private void doLogin() {
		iloveapi.Login(new LoginResponseListener() {
			@Override
			public void onSuccess() {
				iloveapi.getCoverView().remove();
				finishWithData(activity, 1, null);
			}

			@Override
			public void onRetry() {
				finishWithError(ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_try_again), -999);
			}

			@Override
			public void onFail(int statusCode, JSONObject result) {
				finishWithError(iloveapi.getMessage(result, "error"), statusCode);
			}

			@Override
			public void onUnregistered(JSONObject result) {
				iloveapi.showUnregisteredPopup(activity, result, new Ilovegame.onUnregisteredListener() {
					@Override
					public void onUnregisteredNewUser(int statusCode, JSONObject result) {
						onUnregisteredDone(statusCode, result);
					}

					@Override
					public void onUnregisteredCancel(int statusCode, JSONObject result) {
						onUnregisteredDone(statusCode, result);
					}

					@Override
					public void onUnregisteredPopupClose() {
						iloveapi.getCoverView().remove();
						finishWithData(activity, -99, null);
					}
				});
			}
		});
	}

	/** 1000 finishes without a result, so the caller opens the login screen again. */
	private void onUnregisteredDone(int statusCode, JSONObject result) {
		if (statusCode == 1000) {
			iloveapi.getCoverView().remove();
			finish();
		} else {
			finishWithError(iloveapi.getMessage(result, "error"), -999);
		}
	}

	private void finishWithError(String message, int code) {
		iloveapi.getCoverView().remove();
		Intent intent = new Intent();
		intent.putExtra("message", TextUtils.isEmpty(message) ? ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_try_again) : message);
		intent.putExtra("code", code);
		finishWithData(activity, -99, intent);
	}
}
