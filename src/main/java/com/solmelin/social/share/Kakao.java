package com.solmelin.social.share;

import android.app.Activity;
import android.text.TextUtils;

import com.kakao.kakaolink.KakaoLink;
import com.kakao.kakaolink.KakaoTalkLinkMessageBuilder;
import com.solmelin.api.Ilovegame;
import com.solmelin.social.builder.ShareBuilder;
import com.solmelin.social.manager.ShareManager;

/**
 * Sends the share as a KakaoTalk link message: title and message as text, the image URL and a
 * link to the builder's url labelled with its description. A failed send calls no listener.
 */
public class Kakao implements Share {
	private Activity m_activity;

	public void initialize(Activity activity) {
		m_activity = activity;
	}

	public void share(ShareBuilder builder, ShareManager.InternalShareResultListener listener) {
		try {
			KakaoLink kakaoLink = KakaoLink.getKakaoLink(m_activity);
			KakaoTalkLinkMessageBuilder message = kakaoLink.createKakaoTalkLinkMessageBuilder();
			String text = TextUtils.isEmpty(builder.getTitle()) ? "" : builder.getTitle();
			if(!TextUtils.isEmpty(builder.getMessage())) {
				text = TextUtils.isEmpty(text) ? builder.getMessage() : text + "\n" + builder.getMessage();
			}
			message.addText(text);
			if(!TextUtils.isEmpty(builder.getImageUrl())) {
				message.addImage(builder.getImageUrl());
			}
			if(!TextUtils.isEmpty(builder.getUrl())) {
				message.addWebLink(builder.getDescription(), builder.getUrl());
			}
			kakaoLink.sendMessage(message, m_activity);
			listener.onSuccess(builder);
		} catch (Exception e) {
			Ilovegame.logDebug("kakao share failed : " + e);
		}
	}
}
