package com.solmelin.social.share;

import android.app.Activity;

import com.naver.glink.android.sdk.Glink;
import com.solmelin.api.Ilovegame;
import com.solmelin.api.NaverCafe;
import com.solmelin.social.builder.ShareBuilder;
import com.solmelin.social.manager.ShareManager;

/**
 * Shares into the Naver cafe by opening its image writing screen with the uploaded image URL.
 * The cafe writing screen takes only the image; title and message are not passed on.
 */
public class Naver implements Share {
	private Activity m_activity;

	public void initialize(Activity activity) {
		m_activity = activity;
	}

	public void share(ShareBuilder builder, ShareManager.InternalShareResultListener listener) {
		NaverCafe cafe = builder.getApi() == null ? null : builder.getApi().getNaverCafe();
		if(cafe == null || !Glink.isSupportAndroidVersion()) {
			Ilovegame.logDebug("naver cafe is not available");
			return;
		}
		cafe.ShareImage(m_activity, builder.getTitle(), builder.getMessage(), builder.getImageUrl());
		listener.onSuccess(builder);
	}
}
