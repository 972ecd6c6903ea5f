package com.solmelin.api;
import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import com.campmobile.android.bandsdk.entity.Friend;
import com.campmobile.android.bandsdk.entity.Friends;
import com.solmelin.ilovegamesdk.R;
import com.solmelin.network.HttpRequest;
import com.solmelin.trackers.Observable;
import com.solmelin.trackers.TrackingManager;
import com.facebook.model.GraphUser;
import com.kakao.api.Kakao;
import com.kakao.api.KakaoResponseHandler;
import com.kakao.friends.response.FriendsResponse;
import com.kakao.friends.response.model.FriendInfo;
import com.kakao.network.ErrorResult;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Application subclass that holds the SDK state: login managers, friend lists and the shared HTTP
 * client.
 */
public class Ilovegame extends Application {

	// 카카오 API
	private Kakao kakao;

	/**
	 * Static, and used as the context for resource messages in every network-error reply.
	 */
	private static Activity mainActivity = null;

	private KakaoManager mKakaoManager;
	private BandSDKManager mBandManager;
	private FacebookManager mFacebookManager;

	private List<FriendInfo> mKakaoFriendList;
	private List<FriendInfo> mKakaoInviteFriendList;

	/**
	 * Mirrors the level passed to playerInfo, which is also saved through Settings.
	 */
	private int nUserLevel;

	private TrackingManager mTrackingManager;

	/**
	 * 초대할 수 없는 카카오 친구 목록
	 */
	private JSONArray jArrIgnoreinvitelists;

	/*********************************************************************************
	 * Communicator Instances
	 **********************************************************************************/
	static HttpRequest httpClient = null;

	// 서버리스트 발급
	public void ServerListNonCaching(final ILoveResponseHandler responsehandler){
		logDebug("ILoveGameSDK_Debug", "ServerList");
		ServerList("1", true, responsehandler);
	}

	/**
	 * Uses the cached list when one exists; sort is always "1".
	 */
	public void ServerList(final ILoveResponseHandler responsehandler){
		logDebug("ILoveGameSDK_Debug", "ServerList");
		ServerList("1", false, responsehandler);


	}

	@Deprecated
	public void ServerList(String sort, boolean bDirectRead, final ILoveResponseHandler responsehandler) {

		logDebug("ILoveGameSDK_Debug", "ServerList - sort : " + sort);

		if (!IsConnect()) {
			String message = ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_check_network_status);
			sendCritical(-4, message, responsehandler);
			return ;
		}

		// 초기화를 체크한다.
		if (!Settings.is_sdkinit()) {
			// Without init, the call becomes a startup request on the same handler, and the server
			// list is not fetched.
			startup(responsehandler);
			return ;
		}

		String strServerList = Settings.get_serverlist();

		// A cached list is answered at once with status 1000. The request below still runs, only
		// to refresh the cache, and its callback stays silent in that case, so the handler is
		// called once per call.
		if(!(TextUtils.isEmpty(strServerList) || bDirectRead)){
			try {
				JSONObject responseData = new JSONObject(strServerList);
				int nStatusCode = 1000;

				responsehandler.sendSuccessMessage(nStatusCode, responseData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		httpClient.doServerList("1", new ILoveResponseHandler() {

			@Override
			public void onSuccess(int statusCode, JSONObject result) {

				// Read the old cache before overwriting it. Whether this callback answers depends
				// on whether a cache existed before this request, not after.
				String _strServerList = Settings.get_serverlist();
				Settings.set_serverlist(result.toString());

				if(bDirectRead || TextUtils.isEmpty(_strServerList)){

					if(responsehandler!=null){
						try {
							JSONObject responseData = new JSONObject(result.toString());
							int i = responseData.getInt("result");
							if (responsehandler != null) responsehandler.sendSuccessMessage(i, responseData);
						} catch (JSONException e) {
							e.printStackTrace();

							String message = ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_check_network_status);
							Ilovegame.sendCritical(-999, message, responsehandler);
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, JSONObject result) {

				String _strServerList = Settings.get_serverlist();
				// Clearing the cache on failure makes the next call wait for the network instead
				// of replying from a stale copy. The failure is still passed through
				// sendSuccessMessage, carrying the failing status code.
				Settings.set_serverlist(null);

				if((bDirectRead || TextUtils.isEmpty(_strServerList)) && responsehandler != null){
					JSONObject responseData = null;

					try {
						responseData = new JSONObject(result.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					responsehandler.sendSuccessMessage(statusCode, responseData);
				}

			}


		});

	}

	/**
	 * 플레이어 정보를 업데이트한다. 서버아이디, 레벨 등을 게임으로부터 받는다.
	 * 
	 * @param jsonobj
	 * @param responsehandler
	 */
	public boolean playerInfo(JSONObject jsonobj, final ILoveResponseHandler responsehandler)
	{

		logDebug("ILoveGameSDK_Debug", "playerInfo = " + jsonobj.toString());
		
		if (!IsConnect()) {
			String message = ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_check_network_status);
			sendCritical(-4, message, responsehandler);
			return false;
		}

		// 초기화를 체크한다.
		if (!Settings.is_sdkinit()) {
			startup(responsehandler);
			return false;
		}

		if(!Islogin(responsehandler)) return false;

		// If "level" is missing, level stays 0 and 0 is traced. If "serverid" is missing, the
		// level has already been stored.
		int level = 0;
		try {
			level = jsonobj.getInt("level");
			nUserLevel = level;
			Settings.setUserLevel(level);
			
			Settings.set_serverid(jsonobj.getString("serverid"));			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		traceLevel(level);

		if (null != httpClient) {
			try {
				// The server id is applied before doPlayerInfo so the request uses the new id. A
				// non-numeric id leaves the previous one in place.
				httpClient.setServerId(Integer.parseInt(Settings.get_serverid()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

		}

		httpClient.doPlayerInfo(jsonobj, new ILoveResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject result) {
				// TNKCross Start
				traceTNKCross(Settings.get_serverid());
				adbrixCross(Settings.get_serverid());
				// TNKCross End

				try {

					JSONObject responseData = new JSONObject(result.toString());
					int i = responseData.getInt("result");

					if (responsehandler != null) responsehandler.sendSuccessMessage(i, responseData);
				} catch (JSONException e2) {
					e2.printStackTrace();

					String message = ILoveCommonUtil.getStringByRes(mainActivity,
							R.string.ilove_msg_check_network_status);
					Ilovegame.sendCritical(-999, message, responsehandler);
				}
			}

			@Override
			public void onFailure(int statusCode, JSONObject result) {

				JSONObject responseData = null;

				try {
					responseData = new JSONObject(result.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (responsehandler != null) responsehandler.sendSuccessMessage(statusCode, responseData);
			}
		});

		// Every path returns false, including a request that was sent; the outcome only arrives
		// through responsehandler.
		return false;
	}

	/*********************************************** 친구 / 초대 동작 ***********************************************/
	JSONObject jResult;
	/**
	 * Loads the friend and invite lists for the current login type (2, 4 or 7) and passes the
	 * friend ids to sendFriendInfo. Results arrive asynchronously; other login types do nothing.
	 */
	private JSONObject putFriendLists(final boolean appfriends, final ILoveResponseHandler responsehandler) {
		JSONObject jsonobj = null;
		logDebug("ILoveGameSDK_Debug", "putFriendLists - appfriends : " + appfriends);
		if(!startup(responsehandler) || !Islogin(responsehandler)) return jsonobj;

		switch (Settings.get_logintype()) {
			case 2:
				if (KakaoManager.isUseKakaoVer2() == KakaoManager.KAKAO_VERSION.V2) {		// Kakao SDK V2
					if (mKakaoManager != null) {
						// 초대 목록을 불러온다
						mKakaoManager.inviteFriendList(getParent(), new KakaoManager.KakaoFriendListListener() {
							@Override
							public void onSuccess(FriendsResponse result) {

								// 초대 목록을 저장한다
								List<FriendInfo> inviteFriendList = result.getFriendInfoList();
								mKakaoInviteFriendList = inviteFriendList;
								JSONArray jArrInviteFriendList = new JSONArray();

								// ignoreinvitelists 목록을 초기화한다.
								jArrIgnoreinvitelists = new JSONArray();


								for (FriendInfo friendInfo : inviteFriendList) {			// FriendInfo formmat to JSON formmat
									if (friendInfo != null) {
										JSONObject jObjFriendInfo = new JSONObject();

										try {

											jObjFriendInfo.put("user_id_string", friendInfo.getUUID());
											jObjFriendInfo.put("user_id", friendInfo.getUUID());
											jObjFriendInfo.put("supported_device", friendInfo.isAllowedMsg());	// 카카오 2.0에서는 메시지 전송 가능 상태로 대체됨
											jObjFriendInfo.put("nickname", friendInfo.getProfileNickname());
											jObjFriendInfo.put("profile_image_url", friendInfo.getProfileThumbnailImage());
										} catch (JSONException e) {
											e.printStackTrace();
										}

										jArrInviteFriendList.put(jObjFriendInfo);
									}
								}

								logDebug("kakao inivte Friend = " + jArrInviteFriendList.toString());
								Settings.set_global_invitelists(jArrInviteFriendList);

								// 친구 목록을 불러와서 서버로 전송한다.
								mKakaoManager.friendList(getParent(), new KakaoManager.KakaoFriendListListener() {
									@Override
									public void onSuccess(FriendsResponse result) {

										List<FriendInfo> friendList = result.getFriendInfoList();

										mKakaoFriendList = friendList;

										// Send Friend List
										JSONArray jArrFriendList = new JSONArray();
										for (FriendInfo friendInfo : friendList) {

											JSONObject jObjFriendInfo = new JSONObject();

											try {
												jObjFriendInfo.put("id", friendInfo.getId());
											} catch (JSONException e) {
												e.printStackTrace();
											}

											jArrFriendList.put(jObjFriendInfo);
										}

										sendFriendInfo(jArrFriendList.toString());
									}

									@Override
									public void onFailure(ErrorResult errorResult) {
										String message = "친구 목록을 가져오는데 실패했습니다.";
										sendCritical(-1, message, responsehandler);
									}
								});
							}

							@Override
							public void onFailure(ErrorResult errorResult) {

								String message = "친구 목록을 가져오는데 실패했습니다.";
								sendCritical(-1, message, responsehandler);

							}

						});
					} else {
						return jsonobj;
					}
				} else if (KakaoManager.isUseKakaoVer2() == KakaoManager.KAKAO_VERSION.V1) {	// Kakao SDK V1
					// 친구리스트를 얻어온다.

					final String friendAppType = "app_friends_info";
					final String friendType ="friends_info";

					final String finalAppFriends = friendAppType;
					final String finalFriends = friendType;
					kakao.friends(new KakaoResponseHandler(this) {
						@Override
						public void onError(int httpStatus, int kakaoStatus, JSONObject obj) {
							String message = "친구 목록을 가져오는데 실패했습니다.";
							sendCritical(-1, message, responsehandler);

						}

						@Override
						public void onComplete(int httpStatus, int kakaoStatus, JSONObject obj) {
							jResult = obj;
							JSONArray friendAppArray = obj.optJSONArray(finalAppFriends);
							JSONArray friendArray = obj.optJSONArray(finalFriends);

							Settings.set_global_invitelists(friendArray);
							if (friendArray != null) {
								for(int i=0; i< friendArray.length(); i++){
									JSONObject json = (JSONObject)friendArray.opt(i);
									try {
										// The numeric id is also copied as a string. A missing
										// user_id gives "0".
										json.put("user_id_string", String.valueOf(json.optLong("user_id")));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}

                            jArrIgnoreinvitelists = new JSONArray(new ArrayList<String>());	// 새로운 무시 가능한 친구 목록을 만든다
							if(friendArray != null && friendArray.length() > 0){	// ignoreinvitelists json 을 만들기 위한 로직
								for(int nIndex = 0; nIndex < friendArray.length(); nIndex++){
									JSONObject obj1 = (JSONObject) friendArray.opt(nIndex);
									if(obj1 != null){
										// optBoolean yields false when the key is missing, so such
										// friends are also treated as not invitable.
										boolean bSupportDevice = obj1.optBoolean("supported_device");	// supported_device is in false in case member not use Kakao TALK
										String strUserId = obj1.optString("user_id");
										// optString returns an empty string, not null, for a
										// missing user_id. Such friends are added with an empty
										// iv_username.
										if(bSupportDevice == false && strUserId != null) {	// 만약 디바이스를 지원하지 않는다면 해당 친구는 초대할 수 없다.
                                            JSONObject ignoreObj = new JSONObject();
                                            try {
                                                ignoreObj.put("iv_username", strUserId);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            jArrIgnoreinvitelists.put(ignoreObj);	// 무시 가능한 친구 목록에 추가한다
										}
									}
								}
							}

							ArrayList<JSONObject> sendfriend = new ArrayList<JSONObject>();

							if(friendAppArray != null){
								// Only app friends are sent to the server. The full friend list is
								// used only as the invite list above.
								for (int i = 0, n = friendAppArray.length(); i < n; i++) {
									JSONObject friend = friendAppArray.optJSONObject(i);
									JSONObject data = new JSONObject();
									try {
										// If user_id is missing, an empty object is still added
										// and sent.
										data.put("id", friend.getString("user_id"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
									sendfriend.add(data);
								}
							}

							// This is an ArrayList's toString, so its text format differs from the
							// JSONArray strings the other login types send. Changing the format
							// changes the MD5, and the next call will re-upload even if the
							// friends are the same.
							sendFriendInfo(sendfriend.toString());
						}
					});
				}
				break;

			case 4:
				// 앱 프렌드와 전체 프렌드 동일하게 처리
				mFacebookManager.getInviteFriends(getParent(), new FacebookManager.FacebookGetInviteListener() {
					@Override
					public void onSuccess(int _code, JSONArray _jsonArray) {
						try {
							JSONArray inviteArray = new JSONArray();

								for(int nIndex = 0; nIndex < _jsonArray.length(); nIndex++){
                                    JSONObject item = new JSONObject();
                                    JSONObject json = (JSONObject) _jsonArray.opt(nIndex);
                                    // The image URL sits at picture.data.url in each Facebook
                                    // item.
                                    JSONObject jsonData = json.optJSONObject("picture").optJSONObject("data");

                                    item.put("is_visible", 1);
                                    item.put("nickname", json.optString("name"));
                                    item.put("user_id", json.optString("id"));
                                    item.put("user_id_string", json.optString("id"));
                                    item.put("profile_image_url", jsonData.optString("url"));

                                    inviteArray.put(item);

								}

							Settings.set_global_invitelists(inviteArray);
							mFacebookManager.getFriends(getParent(), new FacebookManager.FacebookGetFriendListener() {
							    @Override
							    public void onSuccess(int _code, List<GraphUser> users) {

							        JSONArray friendsArray = new JSONArray();
							        for (int i = 0; i < users.size(); i++) {
										GraphUser info = users.get(i);
										JSONObject data = new JSONObject();
										try {
										    data.put("id", info.getId());
										} catch (JSONException e) {
										    e.printStackTrace();
										}

										friendsArray.put(data);
							        }

							        // An empty Facebook or Band list is not sent, unlike the Kakao
							        // paths, which send even an empty array.
							        if (friendsArray.length() > 0) {
										sendFriendInfo(friendsArray.toString());
							        }
							    }

							    @Override
							    public void onError(FacebookResultMessage _message) {
											sendCritical(_message.getCode(), _message.getMessage(), responsehandler);
							    }
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onError(FacebookResultMessage _message) {
						// Even after the invite list fails, the friend list is still fetched and
						// sent.
						sendCritical(_message.getCode(), _message.getMessage(), responsehandler);					
						
						mFacebookManager.getFriends(getParent(), new FacebookManager.FacebookGetFriendListener() {
						    @Override
						    public void onSuccess(int _code, List<GraphUser> users) {

						        JSONArray friendsArray = new JSONArray();
						        for (int i = 0; i < users.size(); i++) {
									GraphUser info = users.get(i);
									JSONObject data = new JSONObject();
									try {
									    data.put("id", info.getId());
									} catch (JSONException e) {
									    e.printStackTrace();
									}

									friendsArray.put(data);
						        }

						        if (friendsArray.length() > 0) {
									sendFriendInfo(friendsArray.toString());
						        }
						    }

						    @Override
						    public void onError(FacebookResultMessage _message) {
										sendCritical(_message.getCode(), _message.getMessage(), responsehandler);
						    }
						});
					}
				});
				break;
			case 7:		
				mBandManager.friendList(new BandSDKManager.BandFriendListListener() {						
					
					@Override
					public void onSuccess(Friends _friends) {
						JSONArray friendsArray = new JSONArray();
						for (int i = 0; i < _friends.getFriendList().size(); i++) {
					        Friend info = (Friend) _friends.getFriendList().get(i);
					        JSONObject data = new JSONObject();
					        try {
					            data.put("id", info.getUserKey());
					        } catch (JSONException e) {
					            e.printStackTrace();
					        }

					        friendsArray.put(data);
					    }

					    if (friendsArray.length() > 0) {
							sendFriendInfo(friendsArray.toString());
					    }
					}
					
					@Override
					public void onError(BandResultMessage _message) {

					}
				});
				break;
		}
		// jResult is only set inside the Kakao V1 callback, which runs later. The value returned
		// here is from an earlier response, or null.
		return jResult;
	}

	/**
	 * 친구 리스트 정보를 서버로 전송하고, 초대 가능한 친구 리스트 정보를 갱신한다.
	 * 친구 정보가 이전과 같으면 getFriendList 로 친구 리스트만 다시 가져온다.
	 * @param friend friend list data string
	 */
	private void sendFriendInfo(String friend) {
		logDebug("ILoveGameSDK_Debug", "sendFriendInfo - friend : " + friend);
		String prevFriendData = Settings.get_gameFriend_data_md5();
		String friendData = MD5Hash.get(friend);

		logDebug("sendFriendInfo - prev : " + prevFriendData);
		logDebug("sendFriendInfo - new : " + friendData);

		// Comparison is on the MD5 of the exact string. If the list is unchanged, only the
		// server's friend list is re-read with sort 1 and nothing is uploaded.
		if (friendData.equals(prevFriendData)) {
			getFriendList(1);
		} else {
			// The hash is stored before the upload completes. A failed upload therefore still
			// counts as sent, and the next identical list only triggers getFriendList.
			Settings.set_gameFriend_data_md5(friendData);
			httpClient.doPutFriendList(friend, new ILoveResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject result) {

					try {
						JSONObject responseData = new JSONObject(result.toString());
						if (responseData.getInt("result") == 1000) {

							// global 로 저장된 친구 리스트 정보를 최신으로 갱신한다
							if(responseData.has("friendlists")) {
								Settings.set_global_friendlists(responseData.getJSONArray("friendlists"));
							}

							// global 로 저장된 초대 리스트 정보를 최신으로 갱신한다.
							if(responseData.has("invitelists")) Settings.set_global_ignoreinvitelists(responseData.getJSONArray("invitelists"));

							// 선물하기 리스트 업데이트
							if(responseData.has("giftlists")) Settings.set_global_giftlists(responseData.getJSONArray("giftlists"));

							// 초대 개수 업데이트
							if(responseData.has("invitecount")) Settings.set_invite_count(responseData.getInt("invitecount"));

							// 선물 개수 업데이트. 보낸 선물과 받은 선물 갯수가 나온다. 그것을 저장한다.

							// 받은 선물 카운트 저장
							if(responseData.has("giftcount")) Settings.set_recv_gift_count(responseData.getInt("giftcount"));

							// 보낸 선물 카운트 저장
							if(result.has("send_giftcount")) Settings.set_send_gift_count(result.getInt("send_giftcount"));

							// 카카오톡으로 로그인 했을 경우 초대할 수 없는 친구를 무시 목록에 추가한다.
							if(Settings.get_logintype() == 2){
								// This appends to the ignore list just stored from invitelists, so
								// it must run after that line. If the response has no invitelists,
								// entries go onto whatever list was stored before.
								if(jArrIgnoreinvitelists != null) {
									for (int nIndex = 0; nIndex < jArrIgnoreinvitelists.length(); nIndex++) {
										JSONObject obj = (JSONObject) jArrIgnoreinvitelists.opt(nIndex);
										if (obj != null) Settings.get_global_ignoreinvitelists().put(obj);
									}
								}
							}

							// Tracker 구현 - 친구 정보 서버로 업데이트 되었을 경우
							if(mTrackingManager != null)	{
								mTrackingManager.doAction(Observable.Action.TRACKER_FRIENDS_COUNT);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, JSONObject result) {
					logError("onFailure:"+result.toString());
				}
			});
		}
	}

	/**
	 * 유저의 친구 목록 정보를 서버로부터 가져오고, 저장한다.
	 * @param sort
	 */
	private void getFriendList(int sort) {
		logDebug("ILoveGameSDK_Debug", "getFriendList - sort : " + sort);
		httpClient.doFriendList(sort, new ILoveResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject result) {
				
				try {
					JSONObject responseData = new JSONObject(result.toString());
					
					if (responseData.getInt("result") == 1000) {
						// global 로 저장된 친구 리스트 정보를 최신으로 갱신한다
						if(responseData.has("friendlists"))
						{
							Settings.set_global_friendlists(responseData.getJSONArray("friendlists"));
							logDebug("getFriendList onSuccess: "+Settings.get_global_friendlists().toString());	
							
							// Tracker 구현 - 친구 정보 서버로 업데이트 되었을 경우
							if(mTrackingManager != null)
								mTrackingManager.doAction(Observable.Action.TRACKER_FRIENDS_COUNT);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, JSONObject result) {
				logError("getFriendList onFailure: "+result.toString());
			}
		});
	}

	public void healthCheckServer(int serverid, final ILoveResponseHandler responsehandler)
	{
		logDebug("ILoveGameSDK_Debug", "healthCheckServer");
		if (!IsConnect()) {
			String message = ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_check_network_status);
			sendCritical(-4, message, responsehandler);
			return; 
		}
				
		// This call skips the init and login checks that the other requests make.
		httpClient.doHealthCheckServer(""+serverid, new ILoveResponseHandler()
		{
			@Override 
			public void onSuccess(int statusCode, JSONObject result)
			{
				super.onSuccess(statusCode, result);
				if(responsehandler!=null)
				{
					// Only status 1000 counts as success. Any other status, on success or failure,
					// goes to sendCritical with the response's "error" message.
					if(statusCode == 1000)
						responsehandler.sendSuccessMessage(statusCode, result);
					else
						Ilovegame.sendCritical(statusCode, Ilovegame.this.getMessage(result, "error"), responsehandler);
				}
			}
			
			@Override
			public void onFailure(int statusCode, JSONObject result)
			{
				super.onFailure(statusCode, result);
				if(responsehandler!=null)
					Ilovegame.sendCritical(statusCode, Ilovegame.this.getMessage(result, "error"), responsehandler);
			}
		});		
	}
	
}
