package com.solmelin.api;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.text.TextUtils;
import com.campmobile.android.bandsdk.entity.Band;
import com.campmobile.android.bandsdk.entity.BandKey;
import com.campmobile.android.bandsdk.entity.Bands;
import com.campmobile.android.bandsdk.entity.Member;
import com.campmobile.android.bandsdk.entity.Members;
import com.campmobile.android.bandsdk.entity.QuotaType;
import com.campmobile.android.bandsdk.entity.Quotas;
import com.solmelin.ilovegamesdk.R;
import com.solmelin.network.HttpRequest;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Application subclass that wraps Band, Naver Cafe, deep link and review popup calls. Results
 * reach ILoveResponseHandler, with 1000 as the success code throughout.
 */
public class Ilovegame extends Application {
	private BandSDKManager mBandManager;

	/**
	 * Reports every band with name, key, image URL and member count. The success handler is
	 * skipped when handler is null.
	 */
	public void getBandList( final ILoveResponseHandler handler ) {
		mBandManager.getBand( 
				new BandSDKManager.BandListListener() {
					@Override
					public void onError(BandResultMessage message) {
						sendCritical( message.getCode(), message.getMessage(), handler );
					}

					@Override
					public void onSuccess(Bands _bandList) {
						List<Band> bandlist = _bandList.getBandList();
						
						JSONArray jsonBandListData = new JSONArray();
						
						for( int n = 0 ; n < bandlist.size() ; n++ ) {
							Band bandData = bandlist.get(n);
							JSONObject jsonBandData = new JSONObject();
							
							try {
								jsonBandData.put( "name", bandData.getName() );
								jsonBandData.put( "key", bandData.getBandKey() );
								jsonBandData.put( "imageurl", bandData.getCoverImageUrl() );
								jsonBandData.put( "membercount", bandData.getMemberCount() );
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							// The entry is appended even if a put failed, so it may lack some
							// keys.
							jsonBandListData.put( jsonBandData );
						}
						
						JSONObject jsonBandList = new JSONObject();
						
						try {
							jsonBandList.put( "bandlist", jsonBandListData );
							jsonBandList.put( "count", bandlist.size() );
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						if( handler != null ) {
							handler.onSuccess( 1000, jsonBandList );
						}
					}
					
				}
			);
	}

	/**
	 * Filter used by getBandListWithType; each value selects bands by their guild flag.
	 */
	public enum BANDLISTTYPE {
		BAND_ALL, 
		WITHOUT_GUILD_BAND, 
		ONLY_GUILD_BAND
	}

	public void getBandListWithType( final BANDLISTTYPE type, final ILoveResponseHandler handler ) {
		mBandManager.getBand( 
				new BandSDKManager.BandListListener() {
					@Override
					public void onError(BandResultMessage message) {
						sendCritical( message.getCode(), message.getMessage(), handler );
					}

					@Override
					public void onSuccess(Bands _bandList) {
						List<Band> bandlist = _bandList.getBandList();
						
						JSONArray jsonBandListData = new JSONArray();
						
						for (int n = 0; n < bandlist.size(); n++) {
							Band bandData = bandlist.get(n);

							// Each branch builds the same four fields; only the guild-flag filter
							// differs.
							if (type == BANDLISTTYPE.BAND_ALL) {
								JSONObject jsonBandData = new JSONObject();

								try {
									jsonBandData.put("name", bandData.getName());
									jsonBandData.put("key", bandData.getBandKey());
									jsonBandData.put("imageurl", bandData.getCoverImageUrl());
									jsonBandData.put("membercount", bandData.getMemberCount());
								} catch (JSONException e) {
									e.printStackTrace();
								}

								jsonBandListData.put(jsonBandData);
							} else if (type == BANDLISTTYPE.ONLY_GUILD_BAND) {
								if (bandData.isGuildBand()) {
									JSONObject jsonBandData = new JSONObject();

									try {
										jsonBandData.put("name", bandData.getName());
										jsonBandData.put("key", bandData.getBandKey());
										jsonBandData.put("imageurl", bandData.getCoverImageUrl());
										jsonBandData.put("membercount", bandData.getMemberCount());
									} catch (JSONException e) {
										e.printStackTrace();
									}

									jsonBandListData.put(jsonBandData);
								}
							} else if (type == BANDLISTTYPE.WITHOUT_GUILD_BAND) {
								if (bandData.isGuildBand() == false) {
									JSONObject jsonBandData = new JSONObject();

									try {
										jsonBandData.put("name", bandData.getName());
										jsonBandData.put("key", bandData.getBandKey());
										jsonBandData.put("imageurl", bandData.getCoverImageUrl());
										jsonBandData.put("membercount", bandData.getMemberCount());
									} catch (JSONException e) {
										e.printStackTrace();
									}

									jsonBandListData.put(jsonBandData);
								}
							}
						}
						
						JSONObject jsonBandList = new JSONObject();
						
						try {
							jsonBandList.put( "bandlist", jsonBandListData );
							// "count" is the number of bands the SDK returned before filtering,
							// not the length of "bandlist". For example, 5 bands of which 2 are
							// guild bands, with ONLY_GUILD_BAND, give an array of 2 and a count of
							// 5.
							jsonBandList.put( "count", bandlist.size() );
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						if( handler != null ) {
							handler.onSuccess( 1000, jsonBandList );
						}
					}
					
				}
			);
	}
	
	/**
	 * The nickname and profile file are passed unchanged to the Band SDK.
	 */
	public void joinBand(final String _strBandKey, String _strUserNickName, File _profileFile, final ILoveResponseHandler listener ) {
		mBandManager.joinBand( _strBandKey, _strUserNickName, _profileFile, new BandSDKManager.BandCommonListener() {
			@Override
			public void onError(BandResultMessage message) {
				sendCritical( message.getCode(), message.getMessage(), listener );
			}

			@Override
			public void onSuccess() {
				sendSuccess( 1000, "길드 밴드 가입 성공", listener );
			}
		});
	}

	public void leaveBand( String _strBandKey, final ILoveResponseHandler listener ) {
		mBandManager.leaveBand( _strBandKey, new BandSDKManager.BandCommonListener() {
			@Override
			public void onError(BandResultMessage message) {
				sendCritical( message.getCode(), message.getMessage(), listener );
			}

			@Override
			public void onSuccess() {
				sendSuccess( 1000, "길드 밴드 탈퇴 하였습니다.", listener );
			}
		});
	}

	public void createBand( String _strBandName, final ILoveResponseHandler listener ) {
		mBandManager.createBand( _strBandName, new BandSDKManager.BandCreateListener() {
			@Override
			public void onError(BandResultMessage message) {
				sendCritical( message.getCode(), message.getMessage(), listener );
			}

			@Override
			public void onSuccess(BandKey _bandKey) {
				// On success the new band key is sent as the message.
				sendSuccess( 1000, _bandKey.getBandKey(), listener );
			}
		});
	}

	public void openBand( Activity _activity, String _strBandKey ) {
		mBandManager.openBandApp( _activity, _strBandKey );
	}

	public void installBandApp( Activity _activity ) {
		mBandManager.installBandApp( _activity );
	}
	
	private JSONArray jArrIgnoreinvitelists;
	
	public void getBandInviteList(String _strBandKey, final ILoveResponseHandler _listener) {
		mBandManager.inviteFriendList(_strBandKey, new BandSDKManager.BandInviteListListener() {
			@Override
			public void onError(BandResultMessage message) {
				sendCritical( message.getCode(), message.getMessage(), _listener );
			}
			
			@Override
			public void onSuccess(Members _bandMembers) {
				
				JSONArray jArrInviteFriendList = new JSONArray();
				// Only this per-call list is reset; the global ignore list in Settings keeps
				// accumulating across calls.
				jArrIgnoreinvitelists = new JSONArray();
				
				for( Member member : _bandMembers.getMemberList() ) {
					String  userId    	  = member.getUserKey();
					String  userNickName  = member.getName();
					String  userImgURL    = member.getProfileImageUrl();
					Boolean isAllowMsg 	  = 	  member.isMessageAllowed();
					Boolean isAppMember   = 	  member.isAppMember();
					
					logDebug( "temp", "userId = " + userId + "\nuserNickName = " + userNickName + "\nuserImgURL = " + userImgURL + "\nisAllowMsg = " + isAllowMsg.toString() + "\nisAppMember = " + isAppMember.toString() );
					
					JSONObject jsonInviteMemeberInfo = new JSONObject();
					
					try {
						// Both keys carry the same Band user key. supported_device mirrors the SDK
						// message-allowed flag as "Y" or "N".
						jsonInviteMemeberInfo.put( "user_id_string", userId );
						jsonInviteMemeberInfo.put( "user_id", userId );
						jsonInviteMemeberInfo.put( "supported_device", isAllowMsg ? "Y" : "N" );
						jsonInviteMemeberInfo.put( "nickname", userNickName );
						jsonInviteMemeberInfo.put( "profile_image_url", userImgURL );
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// members who cannot receive messages or already use the app are hidden from the invite list
					if( !isAllowMsg || isAppMember ) {
						JSONObject ignoreObj = new JSONObject();
						try {
							ignoreObj.put("iv_username", userId);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						jArrIgnoreinvitelists.put( ignoreObj );
						Settings.get_global_ignoreinvitelists().put( ignoreObj );
					}
					
					jArrInviteFriendList.put( jsonInviteMemeberInfo );
				}
				
				Settings.set_global_invitelists( jArrInviteFriendList );
				
				JSONArray newlist = new JSONArray(new ArrayList<String>());
				
				try {
					JSONArray list = Settings.get_global_invitelists();

					for( int i=0; i<list.length(); i++ ) {
						JSONObject obj = list.optJSONObject( i );
						obj.put( "is_visible", "1" );
						// An entry is hidden when its user_id matches any iv_username in the
						// global ignore list. That list only grows: it keeps entries from earlier
						// calls and from successful invites. A member invited earlier therefore
						// stays at is_visible "0" even if the Band SDK now allows messages to
						// them.
						for( int j=0; j<Settings.get_global_ignoreinvitelists().length(); j++ ) {
							JSONObject objDest = Settings.get_global_ignoreinvitelists().optJSONObject( j );
							if( objDest.getString( "iv_username" ).equals( obj.getString( "user_id" ) ) ) {
								obj.put( "is_visible", "0" );
								break;
							}
						}
						newlist.put( obj );
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				JSONObject jsonNewList = new JSONObject();
				try {
					jsonNewList.put( "lists", newlist );
					// "count" is the length of newlist, which holds every member, hidden ones
					// included. Callers must filter on is_visible themselves; for example, 10
					// members with 3 ignored give count 10, with three entries at "0".
					jsonNewList.put( "count", newlist.length() );
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if( _listener != null ) {
					_listener.onSuccess( 1000, jsonNewList );
				}
			}
		});
	}

	public void sendBandInvite(final String _strUesrId, final String _strBandKey, final ILoveResponseHandler responsehandler ) {
		final String userId = _strUesrId;
		final String strBandKey = _strBandKey;
		
		mBandManager.getQuota( new BandSDKManager.BandQuotaListener() {
			@Override
			public void onError(BandResultMessage message) {
				sendCritical( message.getCode(), message.getMessage(), responsehandler );
			}

			@Override
			public void onSuccess(Quotas _quotas) {
				// The quota is checked before sending. With zero or fewer invites left, the send
				// is skipped and the caller gets code -1.
				int nRemaining = _quotas.getQuota(QuotaType.INVITE).getRemaining();
				
				logDebug( "remain = " + nRemaining );
				
				if( nRemaining <= 0 ) {
					sendCritical( -1, "일별 초대횟수를 초과했습니다.", responsehandler );
				} else {
					String strInviteTitle 		= "";
					String strInviteMessage 	= "";
					String strImageURL 			= "";
					String strLinkBtnText 		= "";
					String strAOSCustomURL 		= "";
					String strIOSCustomURL 		= "";
					
					JSONObject jsonInvite = Settings.get_message_invite();
					
					logDebug( "Invite Message = " + jsonInvite );
					
					if( jsonInvite != null ) {
						if( !TextUtils.isEmpty( jsonInvite.optString( "title" ) ) ) {
							strInviteTitle = jsonInvite.optString( "title" );
						}

						if( !TextUtils.isEmpty( jsonInvite.optString( "content" ) ) ) {
							strInviteMessage = jsonInvite.optString( "content" );
						}

						if( !TextUtils.isEmpty( jsonInvite.optString( "imageurl" ) ) ) {
							strImageURL = jsonInvite.optString( "imageurl" );
						}

						if( !TextUtils.isEmpty( jsonInvite.optString( "button" ) ) ) {
							strLinkBtnText = jsonInvite.optString( "button" );
						}

						strAOSCustomURL = "bandsdk" + Settings.get_client_id() + "://";
					}
					
					mBandManager.sendInviteMessage(userId, strBandKey, strInviteTitle, strInviteMessage, strImageURL, strLinkBtnText, strAOSCustomURL, strIOSCustomURL, new BandSDKManager.BandCommonListener() {
						@Override
						public void onError(BandResultMessage message) {
							// This path always reports -1 rather than the SDK's code, unlike the
							// quota error above.
							sendCritical( -1, message.getMessage(), responsehandler );
						}

						@Override
						public void onSuccess() {
							JSONObject obj = new JSONObject();
							try {
								obj.put("iv_username", userId);
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							// Recording the invited user here makes the next getBandInviteList
							// mark them is_visible "0". Entries are appended without a duplicate
							// check.
							Settings.get_global_ignoreinvitelists().put(obj);

							sendInviteSuccess(userId, Settings.get_serverid(), responsehandler);
						}
					});
				}
			}
		});
	}

	public void sendBandPosting(String _strBandKey, String _strMsg, String _strSubTitle, String _strSubMsg, String _strBtnText, String _strImgURL, final ILoveResponseHandler _listener ) {
		final String strPostBodyMessage   		= _strMsg;
		final String strPostSubTitle 			= _strSubTitle;
		final String strPostSubString			= _strSubMsg;
		final String strPostButtonText  		= _strBtnText;
		final String strPostImageURL 			= _strImgURL;
		// The scheme is built when this method is called, not when the quota arrives, so it uses
		// the client id current at call time.
		final String strPostAOSCustomURL 		= "bandsdk" + Settings.get_client_id() + "://";
		
		mBandManager.getQuota( new BandSDKManager.BandQuotaListener() {
			@Override
			public void onError(BandResultMessage message) {
				sendCritical( message.getCode(), message.getMessage(), _listener );
			}

			@Override
			public void onSuccess(Quotas _quotas) {
				int nRemaining = _quotas.getQuota(QuotaType.POST).getRemaining();
				long expiredIn	= _quotas.getQuota(QuotaType.POST).getExpiredIn();
				
				logDebug( "remain = " + nRemaining + " Expired = " + expiredIn );
				
				// With no post quota left, posting is skipped and the caller gets -1.
				if( nRemaining <= 0 ) {
					sendCritical( -1, "일별 게시횟수를 초과했습니다.", _listener );
				} else {
					// The trailing empty string fills the iOS custom URL slot.
					mBandManager.postingBand(_strBandKey, strPostBodyMessage, strPostImageURL, strPostSubTitle, strPostSubString, strPostButtonText, strPostAOSCustomURL, "", new BandSDKManager.BandCommonListener() {
						@Override
						public void onError(BandResultMessage message) {
							sendCritical( message.getCode(), message.getMessage(), _listener );
						}

						@Override
						public void onSuccess() {
							sendSuccess( 1000, "포스팅에 성공하였습니다.", _listener );
						}
					});
				}
			}
		});
	}
	
	private NaverCafe mNaverCafe;
	
	public NaverCafe getNaverCafe() {
		return mNaverCafe;
	}
	
	public void setNaverCafeAppSchemeListener( NaverCafe.AppSchemeListener _listener ) {
		// The listener is set through a static method but only when an instance exists, so calls
		// made before mNaverCafe is assigned are logged and dropped.
		if( mNaverCafe != null ) {
			NaverCafe.setAppSchemeListener( _listener );
		} else {
			logDebug( "naver cafe is null" );
		}
	}
	   
   public void setNaverCafeScreenShotListener( NaverCafe.ScreenShotListener _listener ) {
      if( mNaverCafe != null ) {
         mNaverCafe.setNaverScreenShot( _listener );
      } else {
         logDebug( "naver cafe is null" );
      }
   }

	public void openNaverCafeImagePost( String _path ) {
		if( mNaverCafe != null ) {
			mNaverCafe.openCafeImageWrite( _path );
		} else {
			logDebug( "naver cafe is null" );
		}
	}

	static HttpRequest httpClient = null;

	public void deepInviteProc( String data, final ILoveResponseHandler responsehandler )
	{	
		// When httpClient is null, nothing is sent and responsehandler is never called.
		if( httpClient != null )
			httpClient.doDeepInvite( data, new ILoveResponseHandler() {
				@Override
				public void onSuccess( int statusCode, JSONObject result ) {
					// Only status 1000 counts as success; any other code from a completed request
					// is passed to onFailure.
					if( statusCode == 1000 ) {
						if( responsehandler != null )
							responsehandler.onSuccess( statusCode,result );
					} else {
						if( responsehandler != null )
							responsehandler.onFailure( statusCode, result );
					}
				}

				@Override
				public void onFailure( int statusCode, JSONObject result ) {
					if( responsehandler != null )
						responsehandler.onFailure( statusCode, result );
				}
			});
	}
	
	public void deepLinkProc( String referrer, final ILoveResponseHandler responsehandler ) {
		logDebug( "ILoveGameSDK_Debug", "deepLinkProc - referrer : " + referrer );
		
		// The deep link request is only sent when startup(null) returns true.
		if( startup(null) )
			httpClient.doDeepLink( referrer, responsehandler );
	}
	
	public Boolean isLinking() {
		Boolean result = false;
		
		// Only SIMPLE login can report linking: it is linked when a non-empty key is stored under
		// "ilovesimplelogin"/"ilovelinkingkey". Every other login type returns false.
		switch( Settings.get_logintype() ) {
			case LOGINTYPE.SIMPLE : {
				String linkKey = ILoveShared.getString( getParent(), "ilovesimplelogin", "ilovelinkingkey" );
				logDebug( "Link Key = " + linkKey );
				if( !TextUtils.isEmpty( linkKey ) ) {
					result = true;
				}
				break;
			}
		}
		
		return result; 
	}
	
	private ILoveLinkingManager mLinkingManager;
	
	public ILoveLinkingManager getLinkingManager() {
		logDebug( "getLinkingManager" );
		// Created lazily on first call and reused after that, so later callers share one manager.
		if( mLinkingManager == null )
			mLinkingManager = new ILoveLinkingManager( getParent(), this );
		
		return mLinkingManager;
	}
	
	public interface onUnregisteredListener {
		public void onUnregisteredNewUser( int statusCode, JSONObject result );
		public void onUnregisteredCancel( int statusCode, JSONObject result );
		public void onUnregisteredPopupClose();
	}

	public interface ConsumeCheckListener {
		public void onSuccess( int statusCode, String message );
		public void onFailure( int statusCode, String message );
	}

	public interface InventoryCheckListener {
		public void onResult( int statusCode, String message );
	}

	public interface onRuntimePermissionCheckListener {
		public void hasPermission();
		public void refusePermission();
	}

	public interface onPermissionCheckV2Listener {
		public void hasPermission();
		public void noPermission( String[] permissions );
		public void refusePermission( String[] permissions );
	}

	public interface onPermissionCheckListener {
		public void onResult();
	}

	public interface onWebViewExitListener {
		public void onExit();
	}

	public interface onKeyboardListener {
		public void onResult( String text );
	}

	public interface onExitListener {
		public void onDismiss();
		public void onExit();
	}

	public interface onSplashListener {
		public void onEnd();
	}

	public enum COMPANY_SPLASH_THEME {
		WHITE,
		BLACK
	}

	public enum CHANNELTYPE {
		NONE,
		KAKAO,
		GOOGLE
	}

	public enum RECOMMAND {
		GOOGLEPLUS,
		FACEBOOK,
		KAKAOLINK
	}

	public class PUSHTYPE {
		public static final int DEFAULT = 0;
		public static final int MAX = 2;
		public static final int NIGHT = 1;
	}

	/**
	 * Fixed codes compared against Settings.get_logintype(), for example in isLinking. Changing a
	 * value changes which branch matches.
	 */
	public class LOGINTYPE {
		public static final int BAND = 7;
		public static final int FACEBOOK = 4;
		public static final int GOOGLE = 11;
		public static final int GUEST = 9;
		public static final int ILOVE = 1;
		public static final int KAKAO = 2;
		public static final int NAVERAPP = 3;
		public static final int SIMPLE = 10;
		public static final int SKYTOUCH = 6;
		public static final int TWITTER = 5;
	}

	public class STORE {
		public static final int GOOGLE = 1;
		public static final int KAKAO = 12;
		public static final int MYCARD = 11;
		public static final int NAVERAPP = 2;
		public static final int OLLEHSTORE = 4;
		public static final int TSTORE = 3;
		public static final int UPLUSSTORE = 5;
		public static final int UPLUSSTOREBOX = 6;
	}
	
	public void showReviewPopup( final int _id, final String _title, final String _message ) {
		logDebug("showReviewPopup - " + _id + ", title - " + _title + ", message - " + _message );
		// The stored value is -1 when unset, -2 after like or dislike, or the last popup id for
		// which the user chose "later".
		int reviewid = ILoveShared.getInteger( getParent(), "review", "external", -1 );
		// -2 means the user already chose to rate or declined for good
		if( reviewid != -2 ) {
			// "Later" stores _id, so the same id is not shown again but a different id is. For
			// example, after "later" on id 3, id 3 is skipped and id 4 is shown.
			if( _id != reviewid ) {
				
				// The dialog is built and shown on the UI thread. Any exception while doing so is
				// dropped, so nothing is shown or tracked.
				getParent().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							AlertDialog.Builder builder = new AlertDialog.Builder(getParent())
								.setTitle( _title )
								.setMessage( _message )
								.setCancelable( false )
								.setPositiveButton( ILoveCommonUtil.getStringByRes( getParent(), R.string.ilove_msg_review_like ), new DialogInterface.OnClickListener() {
							      public void onClick(DialogInterface dialog, int which) {
							    	  dialog.dismiss();
							    	  // Storing -2 before opening the store keeps the popup from
							    	  // returning even if opening the store fails.
							    	  ILoveShared.putObject( getParent(), "review", "external", -2 );
							    	  setTrackingEx( "review", "openappstore" );
							    	  openAppStore( Settings.get_store(), Settings.get_store_id() );
							      }
							   })
							   .setNegativeButton( ILoveCommonUtil.getStringByRes( getParent(), R.string.ilove_msg_review_dontlike ), new DialogInterface.OnClickListener() {
							      public void onClick(DialogInterface dialog, int which) {

									  dialog.dismiss();
							    	  setTrackingEx( "review", "cancel" );
							    	  ILoveShared.putObject( getParent(), "review", "external", -2 );
							      }
							   })
							   .setNeutralButton( ILoveCommonUtil.getStringByRes( getParent(), R.string.ilove_msg_review_later ), new DialogInterface.OnClickListener() {
								      public void onClick(DialogInterface dialog, int which) {

										  dialog.dismiss();
								    	  setTrackingEx( "review", "next" );
								    	  ILoveShared.putObject( getParent(), "review", "external", _id );
								      }
								   });
							
							AlertDialog alert = builder.create();
							alert.show();
						} catch( Exception e ) {
						}
					}
				});
			}
		}
	}
}
