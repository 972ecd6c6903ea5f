package com.solmelin.social.share;

import android.app.Activity;

import com.solmelin.social.builder.ShareBuilder;
import com.solmelin.social.manager.ShareManager;

/**
 * One share channel. initialize is called once with the share screen; share sends the builder's
 * content and calls listener.onSuccess(builder) when it went out.
 */
public interface Share {
	void initialize(Activity activity);

	void share(ShareBuilder builder, ShareManager.InternalShareResultListener listener);
}
