/*
 * Stand-in for the Kakao SDK v2 login session (com.kakao.auth.Session), together with the user,
 * KakaoTalk, friends and message requests KakaoManager makes over it. Nothing goes over the
 * network. A test gives the Kakao account with setTestAccount; open() logs in as that account
 * and fails as canceled when none was given; close() logs out. The account is not signed up to
 * the app until requestSignup(). Friends are the ones given; every message sent is kept in
 * sentMessages as "receiverUUID templateId args".
 */
package com.kakao.auth;

import android.app.Activity;
import android.content.Intent;

import com.kakao.friends.response.FriendsResponse;
import com.kakao.friends.response.model.FriendInfo;
import com.kakao.kakaotalk.response.KakaoTalkProfile;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.response.model.UserProfile;
import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Session {

	public static final List<String> sentMessages = new ArrayList<String>();

	private static final Session currentSession = new Session();
	private static UserProfile account;
	private static KakaoTalkProfile talkProfile;
	private static List<FriendInfo> friends = new ArrayList<FriendInfo>();
	private static boolean signedUp;

	private String accessToken;

	/** Gives the account to log in as; talk == null means the account does not use KakaoTalk. */
	public static void setTestAccount(UserProfile profile, KakaoTalkProfile talk, List<FriendInfo> friendList) {
		account = profile;
		talkProfile = talk;
		friends = friendList != null ? friendList : new ArrayList<FriendInfo>();
		signedUp = false;
		currentSession.accessToken = null;
		sentMessages.clear();
	}

	public static Session getCurrentSession() {
		return currentSession;
	}

	public void open(Activity activity) {
		if (account == null) {
			throw new KakaoException(KakaoException.ErrorType.CANCELED_OPERATION, "no Kakao account to log in");
		}
		accessToken = UUID.randomUUID().toString();
	}

	public boolean isOpened() {
		return accessToken != null;
	}

	/** Login never leaves for another screen here, so no result belongs to the session. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void close() {
		accessToken = null;
	}

	public boolean isSignedUp() {
		return signedUp;
	}

	public Long requestSignup() {
		signedUp = true;
		return account.getId();
	}

	public UserProfile requestMe() {
		return account;
	}

	public KakaoTalkProfile requestTalkProfile() {
		return talkProfile;
	}

	/** App users when appRegistered, otherwise the friends who can be invited. */
	public FriendsResponse requestFriends(boolean appRegistered) {
		List<FriendInfo> list = new ArrayList<FriendInfo>();
		for (FriendInfo friend : friends) {
			if (friend.isAppRegistered() == appRegistered) {
				list.add(friend);
			}
		}
		return new FriendsResponse(list);
	}

	/** Returns null when sent, otherwise why not. */
	public ErrorResult sendMessage(FriendInfo receiver, String templateId, Map<String, String> args) {
		if (receiver == null || !friends.contains(receiver)) {
			return new ErrorResult(ErrorCode.NOT_EXIST_KAKAOTALK_USER_CODE.getErrorCode(), "receiver is not a friend");
		}
		if (!receiver.isAllowedMsg()) {
			return new ErrorResult(ErrorCode.MSG_DISABLED.getErrorCode(), "receiver does not accept messages");
		}
		sentMessages.add(receiver.getUUID() + " " + templateId + " " + args);
		return null;
	}
}
