package com.solmelin.api;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import com.solmelin.network.HttpRequest;
import com.kakao.api.Kakao;
import com.kakao.api.KakaoResponseHandler;
import com.kakao.auth.ErrorCode;
import com.kakao.friends.response.model.FriendInfo;
import com.kakao.network.ErrorResult;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ilovegame extends Application {
    private KakaoManager mKakaoManager;
    private List<FriendInfo> mKakaoInviteFriendList;
	private Kakao kakao;
	
	private FacebookManager mFacebookManager;

	static HttpRequest httpClient = null;

	@Deprecated
	public void sendInvite(final String userid, final String serverid, final ILoveResponseHandler responsehandler) {
		logDebug("ILoveGameSDK_Debug","sendInvite - userid : " + userid + ", serverid : " + serverid);

		if (!startup(responsehandler))
			return;
		if (!Islogin(responsehandler))
			return;

		switch (Settings.get_logintype()) {
			case 2: // KAKAO
			{
				// In debug builds no Kakao message is sent, and the invite is reported straight to
				// the server.
				if(Settings.is_debugable()){
					sendInviteSuccess(userid, serverid,responsehandler);

				}else {
					String message = "고객님을 초대합니다.";
					String templateId = Settings.get_kakao_invite_templateid();
					String nickname = Settings.get_nickname();
					String excuteurl = Settings.get_kakao_executeurl();

					if (KakaoManager.isUseKakaoVer2() == KakaoManager.KAKAO_VERSION.V2) {
						Map<String, String> linkMessageMetaInfo = new HashMap<String, String>();
						// V2 templates take the ${sender_nick} placeholder as the key, while the
						// V1 call below uses plain keys.
						linkMessageMetaInfo.put("${sender_nick}", nickname);

						FriendInfo sendFriendInfo = null;
						if (mKakaoInviteFriendList != null && mKakaoInviteFriendList.size() > 0) {
							for (FriendInfo friendInfo : mKakaoInviteFriendList) {
								// Kakao friends are matched by UUID against userid. With no match,
								// sendFriendInfo stays null and is still passed to
								// sendInviteMessage.
								if (String.valueOf(friendInfo.getUUID()).equals(userid)) {
									sendFriendInfo = friendInfo;
									break;
								}
							}
						}

						mKakaoManager.sendInviteMessage(new KakaoManager.KakaoSendMessageListener() {
							@Override
							public void onSuccess(Boolean result) {
								if (result) {
									JSONObject obj = new JSONObject();
									try {
										obj.put("iv_username", userid);
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
									// The invitee is hidden from getInviteLists as soon as Kakao
									// reports success, before the server records the invite.
									// sendInviteSuccess adds the same entry again on a 1000 reply,
									// so the ignore list can hold duplicates; getInviteLists stops
									// at the first match, so this does no harm.
									Settings.get_global_ignoreinvitelists().put(obj);
									sendInviteSuccess(userid, serverid, responsehandler);
								} else {
									sendCritical(-1, "초대 실패",responsehandler);
								}
							}

							@Override
							public void onSessionClosed(ErrorResult errorResult) {
								sendCritical(-1, errorResult.getErrorMessage(),responsehandler);
							}

							@Override
							public void onNotSignedUp() {
								sendCritical(-1, "카카오 로그인이 되지 않았습니다.",responsehandler);
							}

							@Override
							public void onNotKakaoTalkUser() {
								sendCritical(-1, "카카오톡 유저가 아닙니다.",responsehandler);
							}

							@Override
							public void onFailure(int nErrorCode, String errorMessage) {
								if (nErrorCode == ErrorCode.NOT_SUPPORTED_OS.getErrorCode()) {
									sendCritical(-1, "지원하지 않는 OS를 사용하는 유저입니다.",responsehandler);
								} else if (nErrorCode == ErrorCode.MSG_DISABLED.getErrorCode()) {
									sendCritical(-1, "초대메시지 수신을 차단한 사용자입니다.",responsehandler);
								} else if (nErrorCode == ErrorCode.MSG_SENDER_RECEIVER_MONTHLY.getErrorCode()) {
									sendCritical(-1, "이미 초대한 사용자 입니다.",responsehandler);
								} else if (nErrorCode == ErrorCode.MSG_SENDER_DAILY.getErrorCode()) {
									sendCritical(-1, "1일 초대 횟수 30회를 초과 하였습니다.",responsehandler);
								} else {
									sendCritical(nErrorCode, errorMessage,responsehandler);
								}
							}
						}, getParent(), sendFriendInfo, templateId, linkMessageMetaInfo);
					} else if (KakaoManager.isUseKakaoVer2() == KakaoManager.KAKAO_VERSION.V1) {
						HashMap<String, Object> linkMessageMetaInfo = new HashMap<String, Object>();
						linkMessageMetaInfo.put("message", message);
						linkMessageMetaInfo.put("sender_nick", nickname);
						linkMessageMetaInfo.put("executeurl", excuteurl);

						kakao.sendLinkMessage(getApplicationContext(), new KakaoResponseHandler(getParent()) {

							public void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
								JSONObject obj = new JSONObject();
								try {
									obj.put("iv_username", userid);
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								Settings.get_global_ignoreinvitelists().put(obj);
								sendInviteSuccess(userid, serverid, responsehandler);
							}

							public void onError(int httpStatus, int kakaoStatus, JSONObject result) {
								Log.d("ILoveGameSDK", "httpStatus=" + httpStatus + " kakaoStatus=" + kakaoStatus + " result=" + result.toString());
								String sErrorMessage = "";
								// Known Kakao status codes map to fixed messages, and any other
								// code passes on the message from the result. The handler always
								// gets -1 as the code, with the text under "error".
								switch (kakaoStatus) {
									case -32:
										sErrorMessage = "1일 초대 횟수 30회를 초과 하였습니다.";
										break;
									case -31:
										sErrorMessage = "이미 초대한 사용자 입니다.";
										break;
									case -17:
									case -16:
									case -14:
										sErrorMessage = "초대메시지 수신을 차단한 사용자입니다.";
										break;
									case -13:
										sErrorMessage = "등록되지 않은 사용자 입니다.";
										break;
									case -11:
										sErrorMessage = "탈퇴한 사용자 입니다.";
										break;
									case -10:
										sErrorMessage = "해당 사용자의 카카오 계정 정보를 찾을 수 없습니다.";
										break;
									default:
										sErrorMessage = result.optString("message");
										break;
								}

								JSONObject responseData = new JSONObject();
								try {
									responseData.put("error", sErrorMessage);
								} catch (JSONException e) {
									e.printStackTrace();
								}

								if (responsehandler != null) {
									responsehandler.SendErrorMessage(-1, responseData);
								}
							}
						}, userid, templateId, linkMessageMetaInfo);
					}
				}
			}
				break;
			case 4: // FB
			{
				JSONObject json = Settings.get_message_invite();
				mFacebookManager.invite(getParent(), userid, json.optString("title"), json.optString("content"), new FacebookManager.FacebookInviteSuccessListener() {

					@Override
					public void onError(FacebookResultMessage _message) {
						sendCritical(_message.getCode(), _message.getMessage(),responsehandler);
					}

					@Override
					public void onSuccess(int _code, String _userid) {
						// The id reported by Facebook, not the userid argument, is sent to the
						// server.
						sendInviteSuccess(_userid, serverid,responsehandler);
					}
				});
			}
				break;
			// Other login types return without calling responsehandler.
			default:
				break;
		}
	}

	private void sendGiftSuccess(final String username, final String serverid,final ILoveResponseHandler responsehandler) {
		logDebug("ILoveGameSDK_Debug","sendGiftSuccess - username : " + username + ", serverid : " + serverid);

		httpClient.doSendGift(username, serverid, new ILoveResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject result) {
				JSONObject responseData = null;

				try {
					responseData = new JSONObject(result.toString());
					// The server's result field replaces the transport status, and only 1000
					// updates the counts and hides the friend. If the field is missing, getInt
					// throws and the transport status is kept.
					statusCode = responseData.getInt("result");
					if (statusCode == 1000) {
						if (result.has("giftcount")) {
							Settings.set_recv_gift_count(result.getInt("giftcount"));
						}
						if (result.has("send_giftcount")) {
							Settings.set_send_gift_count(result.getInt("send_giftcount"));
						}

						JSONArray newlist = new JSONArray(new ArrayList<Object>());

						JSONArray json = Settings.get_global_friendlists();
						if (json.length() > 0) {
							try {
								for (int i = 0; i < json.length(); i++) {
									JSONObject obj = json.getJSONObject(i);
									if (username.equals(obj.get("username"))) {
										//username이 일치했으므로 명령어 안먹어야함.
										obj.put("is_visible", "0");
									}

									newlist.put(obj);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							Settings.set_global_friendlists(newlist);
						}
					}


				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (responsehandler != null) {
					responsehandler.sendSuccessMessage(statusCode, responseData);
				}
			}

			@Override
			public void onFailure(int statusCode, JSONObject result) {
				if (responsehandler != null) {
					responsehandler.SendErrorMessage(statusCode, result);
				}
			}
		});
	}


	private void sendInviteSuccess(final String username, String serverid, final ILoveResponseHandler responsehandler) {
		logDebug("ILoveGameSDK_Debug","sendInviteSuccess - username : " + username + ", serverid : " + serverid);

		httpClient.doSendInvite(username, serverid, new ILoveResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject result) {
				// Here the transport status must be 1000 before the body's result field replaces
				// it, unlike in sendGiftSuccess.
				if (statusCode == 1000) {
					JSONObject obj = new JSONObject();
					try {
						obj.put("iv_username", username);
						Settings.get_global_ignoreinvitelists().put(obj);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					JSONObject responseData = null;

					try {
						responseData = new JSONObject(result.toString());
						statusCode = responseData.getInt("result");
						if (responseData.has("invitecount")) {
							Settings.set_invite_count(responseData.getInt("invitecount"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (responsehandler != null) {
						responsehandler.sendSuccessMessage(statusCode, responseData);
					}
				} else {
					if (responsehandler != null) {
						responsehandler.SendErrorMessage(statusCode, result);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, JSONObject result) {
				if (responsehandler != null) {
					responsehandler.SendErrorMessage(statusCode, result);
				}
			}
		});
	}

	public void sendInvite(final String userid, final ILoveResponseHandler responsehandler) {
		logDebug("ILoveGameSDK_Debug","sendInvite - userid : " + userid);
		// Uses the server id held in Settings.
		sendInvite(userid, Settings.get_serverid(),responsehandler);
	}

	/**
	 * @param id             선물 id.
	 * @param responsehandler 응답을 받을 핸들러.
	 */
	public void receiveGift(final String id, final ILoveResponseHandler responsehandler) {
		logDebug("ILoveGameSDK_Debug","receiveGift - id : " + id);
		receiveGift(id, Settings.get_serverid(),responsehandler);
	}
	/**
	 * @deprecated
	 * serverid가 없는 함수를 이용 바랍니다.
	 * @param id             선물 id.
	 * @param serverid       서버 id.
	 * @param responsehandler 응답을 받을 핸들러.
	 */
	@Deprecated
	public void receiveGift(final String id, String serverid, final ILoveResponseHandler responsehandler) {
		logDebug("ILoveGameSDK_Debug","receiveGift - id : " + id + ", serverid : " + serverid);
		// The caller's handler is not passed to these checks, so when they fail this method
		// returns without ever calling it.
		if (!startup(null))
			return;
		if (!Islogin(null))
			return;

		httpClient.doReceiveGift(id, serverid, new ILoveResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject result) {
				JSONArray newlist = new JSONArray(new ArrayList<Object>());

				try {
					if (result.has("giftcount")) {
						Settings.set_recv_gift_count(result.getInt("giftcount"));
					}
					if (result.has("send_giftcount")) {
						Settings.set_send_gift_count(result.getInt("send_giftcount"));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				JSONArray json = Settings.get_global_giftlists();
				if (json.length() > 0) {
					try {
						for (int i = 0; i < json.length(); i++) {
							JSONObject obj = json.getJSONObject(i);
							// The received gift is dropped from the cache whenever onSuccess runs,
							// without checking the result field.
							if (!id.equals(obj.get("id"))) {
								newlist.put(obj);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					Settings.set_global_giftlists(newlist);
				}

				JSONObject responseData = null;

				try {
					responseData = new JSONObject(result.toString());
					statusCode = responseData.getInt("result");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (responsehandler != null) {
					responsehandler.sendSuccessMessage(statusCode, responseData);
				}
			}

			@Override
			public void onFailure(int statusCode, JSONObject result) {
				if (responsehandler != null) {
					responsehandler.SendErrorMessage(statusCode, result);
				}
			}
		});
	}

	public JSONArray getGiftLists() {
		logDebug("ILoveGameSDK_Debug","getGiftLists");

		if (!startup(null))
			return null;
		if (!Islogin(null))
			return null;

		// The cached list is read before the request is sent, so the caller gets what an earlier
		// call stored. The response only refreshes the cache for later calls, and a failed request
		// leaves it unchanged.
		JSONArray lists = Settings.get_global_giftlists();

		httpClient.doGiftLists(new ILoveResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject result) {
				try {
					if (result.has("lists")) {
						Settings.set_global_giftlists(result.getJSONArray("lists"));
					}
					if (result.has("giftcount")) {
						Settings.set_recv_gift_count(result.getInt("giftcount"));
					}
					if (result.has("send_giftcount")) {
						Settings.set_send_gift_count(result.getInt("send_giftcount"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, JSONObject result) {

			}
		});

		return lists;
	}

	/**
	 * @deprecated
	 * 파라미터가 없는 함수를 이용 바랍니다.
	 * @param appfriends              사용되지 않습니다.
	 */
	@Deprecated
	public JSONArray getFriendLists(boolean appfriends) {
		logDebug("ILoveGameSDK_Debug","getFriendLists - appfriends : " + appfriends);
		if (!startup(null))
			return null;
		if (!Islogin(null))
			return null;

		JSONArray lists = Settings.get_global_friendlists();

		// The cached friend list is returned at once. The refresh through putFriendLists runs
		// later on the UI thread and only affects later calls.
		getParent().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				putFriendLists(true, null);
			}
		});
		return lists;
	}

	public JSONArray getFriendLists() {
		return getFriendLists(true);
	}

	/**
	 * @deprecated
	 * 파라미터가 없는 함수를 이용 바랍니다.
	 * @param appfriends              사용되지 않습니다.
	 */
	@Deprecated
	public JSONArray getInviteLists(boolean appfriends) {
		logDebug("ILoveGameSDK_Debug","getInviteLists - appfriends : " + appfriends);
		if (!startup(null))
			return null;
		if (!Islogin(null))
			return null;

		JSONArray lists = null;

		// Returns null, not an empty array, when no invite list is cached.
		if (Settings.get_global_invitelists().length() > 0) {
			lists = new JSONArray(new ArrayList<Object>());
			try {
				JSONArray list = Settings.get_global_invitelists();
				for (int i = 0; i < list.length(); i++) {
					JSONObject obj = list.optJSONObject(i);
					// optJSONObject returns the stored object, so is_visible is written into the
					// cached invite list itself. Every entry is reset to 1 before the ignore list
					// is checked, so visibility is worked out afresh on each call.
					obj.put("is_visible", "1");

					for (int j = 0; j < Settings.get_global_ignoreinvitelists().length(); j++) {
						// Ignore entries carry iv_username, which is compared with the invite
						// entry's user_id.
						if (Settings.get_global_ignoreinvitelists().optJSONObject(j).getString("iv_username").equals(obj.getString("user_id"))) {
							obj.put("is_visible", "0");
							break;
						}
					}

					lists.put(obj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lists;
	}

	public JSONArray getInviteLists() {
		return getInviteLists(true);
	}

	public boolean isPossibleKakaoFriend() {
		logDebug("ILoveGameSDK_Debug","isPossibleKakaoFriend");
		boolean result = true;
		String hashedToken = Settings.get_hashedtoken();
		// Only a Kakao login (type 2) without a hashed token gives false. Every other login type
		// returns true.
		if( get_logintype() == 2
				&& TextUtils.isEmpty(hashedToken) ) {
			result = false;
		}
		return result;
	}
}
