/*
 * Shares to the Facebook feed through FacebookManager. initialize must run first: it creates the
 * manager and opens its session, and onStart, onStop and onActivityResult only forward to that
 * manager. share posts at once when the session is open; otherwise it logs in and posts after a
 * successful login. The listener hears only success; login and post errors are logged, and nothing
 * is reported to the caller.
 */
package com.solmelin.social.share;

import android.app.Activity;
import android.content.Intent;

import com.solmelin.api.FacebookManager;
import com.solmelin.api.FacebookResultMessage;
import com.solmelin.api.Ilovegame;
import com.solmelin.social.builder.ShareBuilder;
import com.solmelin.social.manager.ShareManager;

/**
 * Posts the share to the Facebook feed through FacebookManager, logging in first when the
 * session is not open. Title, message, description, url and image URL become the post's name,
 * caption, description, link and picture.
 */
public class Facebook implements Share {
	private Activity m_activity;
	private FacebookManager manager;

	public void initialize(Activity activity) {
		m_activity = activity;
		manager = new FacebookManager();
		manager.initSession(activity);
	}

	public void onStart(Activity activity) {
		manager.onStart();
	}

	public void onStop(Activity activity) {
		manager.onStop();
	}

	/**
	 * Forwarding here lets the manager receive the result of the login started in share.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		manager.onActivityResult(activity, requestCode, resultCode, data);
	}

	public void share(final ShareBuilder builder, final ShareManager.InternalShareResultListener listener) {
		if(manager.isOpened()) {
			post(builder, listener);
			return;
		}
		manager.login(m_activity, new FacebookManager.FacebookResultListener() {
			@Override
			public void onSuccess(FacebookResultMessage message) {
				post(builder, listener);
			}

			@Override
			public void onError(FacebookResultMessage message) {
				// A failed login ends the share here, and the listener is never called.
				Ilovegame.logDebug("facebook login failed : " + message.getMessage());
			}
		});
	}

	private void post(final ShareBuilder builder, final ShareManager.InternalShareResultListener listener) {
		manager.post(m_activity, builder.getTitle(), "", builder.getMessage(), builder.getDescription(),
				builder.getUrl(), builder.getImageUrl(), new FacebookManager.FacebookResultListener() {
			@Override
			public void onSuccess(FacebookResultMessage message) {
				listener.onSuccess(builder);
			}

			@Override
			public void onError(FacebookResultMessage message) {
				// Only logged; listener.onError is not called.
				Ilovegame.logDebug("facebook post failed : " + message.getMessage());
			}
		});
	}
}
