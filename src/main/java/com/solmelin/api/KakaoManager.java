/*
 * Calls the process-wide Session.getCurrentSession() for each request and reports through small
 * listener interfaces. The request methods test the session in a fixed order: opened, then signed
 * up, then (for profile and messages) a KakaoTalk profile. The first check that fails picks the
 * callback. Each listener is called synchronously on the caller's thread before the method
 * returns. isUseKakaoVer2 and getKakao are static and need no instance.
 */
package com.solmelin.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.kakao.api.Kakao;
import com.kakao.auth.ErrorCode;
import com.kakao.auth.Session;
import com.kakao.friends.response.FriendsResponse;
import com.kakao.friends.response.model.FriendInfo;
import com.kakao.kakaotalk.response.KakaoTalkProfile;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.response.model.UserProfile;
import com.kakao.util.exception.KakaoException;

import java.util.Map;

/**
 * Kakao login, profile, friends and messages over the Kakao SDK v2 session (login type 2).
 * isUseKakaoVer2() tells which Kakao SDK is bundled; with the first-generation SDK the caller
 * uses the com.kakao.api.Kakao client from getKakao() instead.
 */
public class KakaoManager {

	/**
	 * Result of isUseKakaoVer2.
	 */
	public enum KAKAO_VERSION {
		V1, V2, NONE
	}

	public interface KakaoLoginListener {
		public void onSuccess();
		public void onError(KakaoException exception);
	}

	public interface KakaoLacalUserListener {
		public void onSuccess(UserProfile result);
		public void onSessionClosed(ErrorResult errorResult);
		public void onNotSignedUp();
	}

	public interface KakaoRequestProfileListener {
		public void onSuccess(KakaoTalkProfile result);
		public void onSessionClosed(ErrorResult errorResult);
		public void onNotSignedUp();
		public void onNotKakaoTalkUser();
	}

	public interface KakaoSignedUpListener {
		public void onSuccess(Long result);
		public void onSessionClosed(ErrorResult errorResult);
		public void onNotSignedUp();
	}

	public interface KakaoLogoutListener {
		public void onCompleteLogout();
	}

	public interface KakaoFriendListListener {
		public void onSuccess(FriendsResponse result);
		public void onFailure(ErrorResult errorResult);
	}

	public interface KakaoSendMessageListener {
		public void onSuccess(Boolean isAllSuccess);
		public void onSessionClosed(ErrorResult errorResult);
		public void onNotSignedUp();
		public void onNotKakaoTalkUser();
		public void onFailure(int errorCode, String errorMessage);
	}

	/** The Kakao session is process-wide, so the activity is not kept. */
	public KakaoManager(Activity activity) {
	}

	/** V2 when the Kakao SDK v2 is bundled, else V1 for the first-generation SDK, else NONE. */
	public static KAKAO_VERSION isUseKakaoVer2() {
		try {
			// The v2 class is probed first, so V2 wins when both SDKs are present.
			Class.forName("com.kakao.auth.Session");
			return KAKAO_VERSION.V2;
		} catch (ClassNotFoundException e) {
		}
		try {
			Class.forName("com.kakao.api.Kakao");
			return KAKAO_VERSION.V1;
		} catch (ClassNotFoundException e) {
		}
		return KAKAO_VERSION.NONE;
	}

	/** First-generation client with the app keys from the init response. */
	public static Kakao getKakao(Context context) {
		// A new client is built on each call from the Settings values, which are null until init
		// stores them.
		return new Kakao(context, Settings.get_kakao_id(), Settings.get_kakao_secret(), Settings.get_kakao_redirect());
	}

	public boolean isVaildLogin() {
		return Session.getCurrentSession().isOpened();
	}

	public void login(Activity activity, KakaoLoginListener listener) {
		try {
			// Only a KakaoException from open reaches onError. onSuccess runs as soon as open
			// returns, not after a later activity result.
			Session.getCurrentSession().open(activity);
		} catch (KakaoException e) {
			listener.onError(e);
			return;
		}
		listener.onSuccess();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands login activity results to the session so it can finish opening.
		Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data);
	}

	public void localUser(KakaoLacalUserListener listener) {
		Session session = Session.getCurrentSession();
		if (!session.isOpened()) {
			// A closed session is tested before sign-up, so a closed, unsigned user gets
			// onSessionClosed.
			listener.onSessionClosed(closedError());
		} else if (!session.isSignedUp()) {
			listener.onNotSignedUp();
		} else {
			listener.onSuccess(session.requestMe());
		}
	}

	public void requestProfile(KakaoRequestProfileListener listener) {
		Session session = Session.getCurrentSession();
		if (!session.isOpened()) {
			listener.onSessionClosed(closedError());
		} else if (!session.isSignedUp()) {
			listener.onNotSignedUp();
		} else {
			KakaoTalkProfile profile = session.requestTalkProfile();
			// A null talk profile is reported as onNotKakaoTalkUser rather than as a failure.
			if (profile == null) {
				listener.onNotKakaoTalkUser();
			} else {
				listener.onSuccess(profile);
			}
		}
	}

	/** Signs the logged-in Kakao user up to the app; onSuccess gets the user id. */
	public void singedUp(KakaoSignedUpListener listener) {
		Session session = Session.getCurrentSession();
		if (!session.isOpened()) {
			listener.onSessionClosed(closedError());
		} else {
			// Unlike the other requests, sign-up skips the isSignedUp test and only needs an open
			// session.
			listener.onSuccess(session.requestSignup());
		}
	}

	public void logout(Activity activity, KakaoLogoutListener listener) {
		// onCompleteLogout follows close() unconditionally, since close reports no failure here.
		Session.getCurrentSession().close();
		listener.onCompleteLogout();
	}

	/** Friends who use the app. */
	public void friendList(Activity activity, KakaoFriendListListener listener) {
		// true asks the session for app-registered friends; inviteFriendList passes false.
		requestFriends(true, listener);
	}

	/** Friends who do not use the app yet and can be invited. */
	public void inviteFriendList(Activity activity, KakaoFriendListListener listener) {
		requestFriends(false, listener);
	}

	/**
	 * Game and invite messages share sendMessage; only the template id and args the caller passes
	 * differ.
	 */
	public void sendGameMessage(KakaoSendMessageListener listener, Activity activity, FriendInfo receiver, String templateId, Map<String, String> args) {
		sendMessage(listener, receiver, templateId, args);
	}

	public void sendInviteMessage(KakaoSendMessageListener listener, Activity activity, FriendInfo receiver, String templateId, Map<String, String> args) {
		sendMessage(listener, receiver, templateId, args);
	}

	private void requestFriends(boolean appRegistered, KakaoFriendListListener listener) {
		Session session = Session.getCurrentSession();
		if (!session.isOpened()) {
			listener.onFailure(closedError());
			return;
		}
		listener.onSuccess(session.requestFriends(appRegistered));
	}

	private void sendMessage(KakaoSendMessageListener listener, FriendInfo receiver, String templateId, Map<String, String> args) {
		Session session = Session.getCurrentSession();
		if (!session.isOpened()) {
			listener.onSessionClosed(closedError());
		} else if (!session.isSignedUp()) {
			listener.onNotSignedUp();
		} else if (session.requestTalkProfile() == null) {
			listener.onNotKakaoTalkUser();
		} else {
			ErrorResult error = session.sendMessage(receiver, templateId, args);
			// A null ErrorResult means the send went through; onSuccess gets true for the single
			// receiver.
			if (error == null) {
				listener.onSuccess(true);
			} else {
				listener.onFailure(error.getErrorCode(), error.getErrorMessage());
			}
		}
	}

	private ErrorResult closedError() {
		// Every closed-session report in this class uses the INVALID_TOKEN_CODE value with this
		// fixed message.
		return new ErrorResult(ErrorCode.INVALID_TOKEN_CODE.getErrorCode(), "Kakao session is closed");
	}
}
