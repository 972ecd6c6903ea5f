package com.solmelin.api;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.text.TextUtils;
import com.campmobile.android.bandsdk.entity.Profile;
import com.solmelin.ilovegamesdk.R;
import com.solmelin.network.HttpRequest;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.google.android.gms.games.Player;
import com.google.android.gms.plus.model.people.Person;
import com.igaworks.IgawCommon;
import com.igaworks.coupon.IgawCoupon;
import com.igaworks.coupon.interfaces.CouponCallbackListener;
import com.igaworks.coupon.model.ValidationResultModel;
import com.ilovegame.OAuthLogin;
import com.ilovegame.RequestResultListener;
import com.kakao.api.Kakao;
import com.kakao.api.KakaoResponseHandler;
import com.kakao.kakaotalk.response.KakaoTalkProfile;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.response.model.UserProfile;
import com.kakao.util.helper.SystemInfo;

import org.OpenUDID.OpenUDID_manager;
import org.json.JSONException;
import org.json.JSONObject;

public class Ilovegame extends Application {
	private static Activity mainActivity = null;
	static HttpRequest httpClient = null;
    
    private Kakao kakao;
    
    private boolean isMultiToken = false;
    
    private FacebookManager mFacebookManager = null;
    private KakaoManager mKakaoManager = null;
    private GoogleManager mGoogleManager = null;
    private BandSDKManager mBandManager = null;
    
    private String m_strCoupon = "";
    
    private static int g_lastlogintype = 0;
    private static int g_lastgrouptype = 0;
    private static boolean is_loginvalid = false;
    
    private static boolean is_disintro = true;			// 인트로 동영상 사용/미사용 여부 기본은 사용(로고창)
    
    public void Coupon(final String number,final ILoveResponseHandler responsehandler)
	{
    	logDebug("ILoveGameSDK_Debug", "number : "+number);
    	
    	if(TextUtils.isEmpty(number))
    	{
    		sendCritical(-4, ILoveCommonUtil.getStringByRes(getParent(), R.string.ilove_msg_coupon_empty_msg), responsehandler);
    	}
    	else
    	{
    		m_strCoupon = "";
    		
    		if(TextUtils.isEmpty(Settings.getUseAdbrix())==false && Settings.getUseAdbrix().equals("Y"))
    		{
    			logDebug("ILoveGameSDK_Debug", "check adbrix coupon first!");
    			
    			try 
    			{
    				// adbrix coupon; falls back to own coupon when the class is missing
    				Class.forName( "com.igaworks.coupon.IgawCoupon");
    				IgawCommon.setUserId(mainActivity, Settings.get_username()+"_"+Settings.get_serverid());
    				IgawCoupon.checkCoupon(mainActivity,number, new CouponCallbackListener(){

						@Override
						public void run(Dialog dialog, ValidationResultModel CouponResult) 
						{
							logDebug("ILoveGameSDK_Debug", "showCouponDialog.Result ::: "+CouponResult.getResult());
			    			logDebug("ILoveGameSDK_Debug", "showCouponDialog.Message ::: "+CouponResult.getMessage());
			    			logDebug("ILoveGameSDK_Debug", "showCouponDialog.ItemKey ::: "+CouponResult.getItemKey());
			    			logDebug("ILoveGameSDK_Debug", "showCouponDialog.ItemName ::: "+CouponResult.getItemName());
			    			logDebug("ILoveGameSDK_Debug", "showCouponDialog.Quantity ::: "+CouponResult.getQuantity());
			    			
			    			if(CouponResult.getResult())
			    			{
			    				logDebug("ILoveGameSDK_Debug", "use adbrix coupon success!");
			    				String strItemKey = CouponResult.getItemKey();
			    				httpClient.doCouponLogging(strItemKey,number,Settings.get_serverid(),new ILoveResponseHandler(){
			    					
			    					@Override
			    					public void onSuccess(int statusCode, JSONObject result) {
			    						try {
			    			        		JSONObject responseData = new JSONObject(result.toString());
			    			        		int result_code = responseData.getInt("result");
			    							if(responsehandler!=null)
			    			        			responsehandler.sendSuccessMessage(result_code,responseData);
			    						} catch (JSONException e) {
			    							e.printStackTrace();
			    							sendCritical(-999, ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_check_network_status), responsehandler);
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
			    						
			    						if (responsehandler != null) 
			    							responsehandler.SendErrorMessage(statusCode, responseData);
			    					}
			    				});
			    			}
			    			else
			    			{
			    				logDebug("ILoveGameSDK_Debug", "check own coupon second!");
			    				m_strCoupon = CouponResult.getMessage();
			    				couponProc(number, Settings.get_serverid(), responsehandler);
			    			}
						}
					});
				}
				catch( Exception e ) 
				{
					logDebug("ILoveGameSDK_Debug", "exception occurs!! forward own coupon.");
					e.printStackTrace();
					couponProc(number, Settings.get_serverid(), responsehandler);
				}
    		}
    		else
    		{
    			logDebug("ILoveGameSDK_Debug", "only own coupon!");
    			couponProc(number, Settings.get_serverid(), responsehandler);
    		}
    	}
	}
    
    private void couponProc(String number, String serverid, final ILoveResponseHandler responsehandler)
    {
    	httpClient.doCoupon(number, serverid, new ILoveResponseHandler(){

			@Override
			public void onSuccess(int statusCode, JSONObject result) {
				logDebug("onSuccess:" + result.toString());
				
				try {
	        		JSONObject responseData = new JSONObject(result.toString());
	        		int result_code = responseData.getInt("result");
	        		if (result_code != 1000)
	        		{
	        			if(responsehandler!=null)
	        				responsehandler.SendErrorMessage(result_code, responseData);
					}
	        		else
	        		{
	        			if(responsehandler!=null)
	        				responsehandler.sendSuccessMessage(result_code,responseData);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					sendCritical(-999, ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_check_network_status), responsehandler);
				} 
			}

			@Override
			public void onFailure(int statusCode, JSONObject result) {
				JSONObject responseData = null;
				
				try 
				{
					responseData = new JSONObject(result.toString());
					
					if(TextUtils.isEmpty(m_strCoupon)==false)
					{
						responseData.put("error", m_strCoupon);
					}
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
				
				if (responsehandler != null) 
					responsehandler.SendErrorMessage(statusCode, responseData);
			}
    		
    	});
    }
    
    
    
    private boolean Islogin(ILoveResponseHandler responsehandler)
    {
    	logDebug("ILoveGameSDK_Debug", "Islogin");
    	
    	boolean ret_value = false;
    	if (Settings.get_islogin()==true)
		{
    		ret_value = true;
		}
    	else
    	{
    		int tmp_err_code = -1;
        	
        	JSONObject tmp_error = new JSONObject();
    		
    		try {
    			tmp_error.put("result", tmp_err_code);
    			tmp_error.put("error", "Please login.");
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
	  		
    		if(responsehandler !=null)
    			responsehandler.SendErrorMessage(tmp_err_code, tmp_error);
			
    		ret_value = false;
    	}
		
    	return ret_value;
    }
    
    

    public static Boolean is_Binding = false;
    
    @Deprecated
    public void bind(ILoveResponseHandler responsehandler)
    {
    	logDebug("ILoveGameSDK_Debug", "bind");
    	
    	if ((get_logintype() == 9) && (g_lastlogintype == 4)) 
    	{
    		is_Binding = true;
    		Login(responsehandler);
    	} 
    	else 
    	{
    		sendCritical(-1, "not supported", responsehandler);
    	}
    }    

    public String get_privatekey()
    {
    	return getPrivateKey();
    }
    
    public String getPrivateKey()
    {
    	logDebug("ILoveGameSDK_Debug", "getPrivateKey");
    	String result = "";
    	
    	if (Settings.get_islogin()==true)
		{
    		result = Settings.get_private_key();  
		}
    	else
    	{
    		result = "";
    	}
    	
		return result;
    }
    
    public String getCdnAddress()
    {
    	String ret = "";
    	
    	logDebug("getCdnAddress = "+Settings.getCdn());
    	ret = Settings.getCdn();
    	return ret;
    }

    private void localUser(final Object responsehandler) 
    {
		logDebug("ILoveGameSDK_Debug", "localUser");
		
		if (Settings.get_logintype() == 9) 
    	{
			Settings.set_username("guest" + OpenUDID_manager.getOpenUDID());
			LoginProc(Settings.get_username(),"no password","","guest","","","",false,responsehandler);
    	}

        if (Settings.get_logintype() == 2) 
        {
          if(KakaoManager.isUseKakaoVer2()==KakaoManager.KAKAO_VERSION.V2)
          {
        	  //Kakao Ver2.0
        	  
        	  mKakaoManager.localUser(new KakaoManager.KakaoLacalUserListener(){

				@Override
				public void onSuccess(UserProfile result) 
				{
					logDebug("Kakao userprofile = "+result.toString());
					String strUserId = String.valueOf(result.getId());
					String strNickName = result.getNickname() == null ? "" : result.getNickname();
					String strProfileImagePath = result.getThumbnailImagePath() == null ? "" : result.getThumbnailImagePath();
					String strUUId = result.getUUID();
					
		    		String KA_HEADER = SystemInfo.getKAHeader();
		    		
		    		// Set Kakao Acceess Token
		    		 com.kakao.auth.Session mSession = com.kakao.auth.Session.getCurrentSession();
			         //Kakao Token 최신으로 유지 하기  
		    		httpClient.setKakaoAccessToken(mSession.getAccessToken());
		    		httpClient.setKakaoKAHeader(KA_HEADER);
		    		
		    		// 카카오 메시지 차단여부 받아오기 
		    		String msg_block = (String)result.getProperties().get("msg_blocked");
		    		if(msg_block!=null && msg_block.equals("true"))
		    		{
		    			Settings.set_messageblocked(true);
		    		}
		    		else
		    			Settings.set_messageblocked(false);
	    			
		    		logDebug("Kakao UserID = "+strUserId);
		    		logDebug("Kakao NickName = "+strNickName);
		    		logDebug("Kakako ProfileImagePath = "+strProfileImagePath);
		    		logDebug("Kakako UUID = "+strUUId);
					
		    		final String strUserId_tmp 		= strUserId;
					final String strUUId_tmp 		= strUUId;
		    		final String strNickName_tmp	= strNickName;
		    		final String strProfileImagePath_tmp	= strProfileImagePath;
		    		
					mKakaoManager.requestProfile(new KakaoManager.KakaoRequestProfileListener(){

						@Override
						public void onSuccess(KakaoTalkProfile result) 
						{
							String strNewThumbnail = result.getThumbnailUrl();
							String strNewNickName = result.getNickName();
							
							LoginProc(strUserId_tmp,"no password","",strNewNickName,"",strNewThumbnail,strUUId_tmp,Settings.is_messageblocked(),responsehandler);
						}

						@Override
						public void onSessionClosed(ErrorResult errorResult) {
							sendCritical(-1, errorResult.getErrorMessage(), responsehandler);
							
							return;
						}

						@Override
						public void onNotSignedUp() {
							mKakaoManager.singedUp(new KakaoManager.KakaoSignedUpListener(){

			    				
			    				@Override
								public void onSuccess(Long result) 
									{
										localUser(responsehandler);
									}

								@Override
								public void onSessionClosed(ErrorResult errorResult) {
									sendCritical(-1, errorResult.getErrorMessage(), responsehandler);
									
									return;
								}

								@Override
								public void onNotSignedUp() {
									sendCritical(-1, "onNotSignedUp", responsehandler);
									return;
								}
							});
						}

						@Override
						public void onNotKakaoTalkUser() 
						{
							// 카카오톡 없는 유저일경우 그냥 기본정보로 로그인처리
							LoginProc(strUserId_tmp,"no password","",strNickName_tmp,"",strProfileImagePath_tmp,strUUId_tmp,Settings.is_messageblocked(),responsehandler);
						}
					});
				}

				@Override
				public void onSessionClosed(ErrorResult errorResult) 
				{
					sendCritical(-1, errorResult.getErrorMessage(), responsehandler);
					
					return;
				}

				@Override
				public void onNotSignedUp() 
				{
					mKakaoManager.singedUp(new KakaoManager.KakaoSignedUpListener(){
	    				
	    				@Override
						public void onSuccess(Long result) 
							{
								localUser(responsehandler);
							}

						@Override
						public void onSessionClosed(ErrorResult errorResult) {
							sendCritical(-1, errorResult.getErrorMessage(), responsehandler);
							
							return;
						}

						@Override
						public void onNotSignedUp() {
							sendCritical(-1, "onNotSignedUp", responsehandler);
							return;
						}
					});
				}
			  });
          }
          else if(KakaoManager.isUseKakaoVer2()==KakaoManager.KAKAO_VERSION.V1)
          {
        	  //Kakao Ver1.0
              kakao.localUser(new KakaoResponseHandler(getApplicationContext()) 
                  {
          	        public void onComplete(int httpStatus, int kakaoStatus, JSONObject result) 
          	        {
          	          String userId = result.optString("user_id");
          	          String nickname = result.optString("nickname");
          	          String profileImageUrl = result.optString("profile_image_url");
          	          String hashedtoken = result.optString("hashed_talk_user_id");
          	          boolean message_blocked = result.optBoolean("message_blocked");
          	          
          	          LoginProc(userId,"no password","",nickname,"",profileImageUrl,hashedtoken,message_blocked,responsehandler);
          	        }
			        
          	        public void onError(int httpStatus, int kakaoStatus, JSONObject result)
          	        {
          	        	try 
          	        	{
          	        		String tmpstr = result.getString("message");
          	        		sendCritical(-1,tmpstr,responsehandler);
          	        	} 
          	        	catch(JSONException e1) 
          	        	{
          	        		e1.printStackTrace();
          	        	}
          	  		} 
                  });
          }
        }    
        if (Settings.get_logintype() == 1) 
        {
        	OAuthLogin.getInstance().localUser(new RequestResultListener(){

				@Override
				public void onSuccess(int _code, String _message) {
		        	try 
		        	{
		        		JSONObject json = new JSONObject(_message);
		        		String strUserName = "";
		        		String strNickName = "";
		        		String strEmail = "";
		        		
		        		if(json.has("username"))
		        			strUserName = json.getString("username");
		        		if(json.has("nickname"))
		        			strNickName = json.getString("nickname");
		        		if(json.has("email"))
		        			strEmail = json.getString("email");
		        		
		        		LoginProc(strUserName,"no password",strEmail,strNickName,"","","",false,responsehandler);
					} 
		        	catch (JSONException e) 
		        	{
		        		e.printStackTrace();
		        	}
				}

				@Override
				public void onError(int _code, String _message) 
				{
					sendCritical(-1, _message, responsehandler);
				}
        		
        	});
        }
        if (Settings.get_logintype() == 4) 
        {
        	//Facebook
        	  		mFacebookManager.localUser(new FacebookManager.FacebookLocalUserListener(){

				@Override
				public void onSuccess(int _code, GraphUser me) 
				{
					JSONObject json = me.getInnerJSONObject();
					if (json != null) 
					{
						try 
						{
							String info = "getId : " + me.getId() + ", getName : " +
							me.getName() + ", getLink : " + me.getLink();
							logDebug("FB localUser = "+info);
								String ProfileImageURL = mFacebookManager.getProfileImageUrl(me.getId());
								
								String facebook_id = me.getId();
								
								String facebook_nickname = me.getName();
								
				        		if (is_Binding ==false)  
				        		{
				        			LoginProc(me.getId(),"no password","",me.getName(),"",ProfileImageURL,"",false,responsehandler);
				        		}
						} 
						catch (NullPointerException e) 
						{
							sendCritical(-1, "Data error", responsehandler);
						}
					}
				}

				@Override
				public void onError(FacebookResultMessage _message) 
				{
					sendCritical(_message.getCode(), _message.getMessage(), responsehandler);
				}
    			  
    		  });
        }
        
        if (Settings.get_logintype() == 11) 
        {
        	if (Settings.get_isUseGooglePlayService()) 
        	{
				// google play game service
        		Player player = mGoogleManager.googlePlayGameLocalUser();
				
				if (player == null) 
				{
					Logout(null);
					
					sendCritical(-1, ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_google_info_error), responsehandler);
					return;
				}
				
				LoginProc(player.getPlayerId(), "no password", "", player.getDisplayName(), "", "", "", false, responsehandler);
    		} 
        	else 
        	{
        		// google plus
                Person strName = mGoogleManager.localUser();

                if (strName == null) 
                {
                	Logout(null);
                	sendCritical(-1, ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_google_info_error), responsehandler);
    				return;
                }

                LoginProc(strName.getId(), "no password", "", strName.getDisplayName(), "", strName.getImage().getUrl(), "", false, responsehandler);
    		}
        }
        
        if (Settings.get_logintype() == 10) 
        {
        	String username = Settings.get_simpleId();
        	String password = Settings.get_simplePassword();
        	if(TextUtils.isEmpty(username)||TextUtils.isEmpty(password))
        	{
        		sendCritical(-1, ILoveCommonUtil.getStringByRes(mainActivity, R.string.ilove_msg_not_enoughdata), responsehandler);
        		return;
        	}
        	
        	LoginProc(username,password,"","","","","",false,responsehandler);
        }
        
        if (Settings.get_logintype() == 7) 
        {
        	mBandManager.localUser(new BandSDKManager.BandLocalUserListener(){

				@Override
				public void onSuccess(Profile _profile) 
				{
					String strUserId = _profile.getUserKey();
					String strUserNickName = _profile.getUserName();
					String strUserProfile = _profile.getProfileImageUrl();
					
					LoginProc(strUserId,"no password","",strUserNickName,"",strUserProfile,"",false,responsehandler);
				}

				@Override
				public void onError(BandResultMessage message) 
				{
					sendCritical(message.getCode(), message.getMessage(), responsehandler);
				}
        		
        	});
        }
    }

	@Deprecated
	public boolean isValidIntro()
	{
		logDebug("ILoveGameSDK_Debug", "isValidIntro");
		return is_disintro;
	}
    
    public boolean IsValidLogin()
    {
    	logDebug("ILoveGameSDK_Debug", "IsValidLogin");
    	boolean ret_state = false;
    	
    	if (IsConnect()==false) 
    	{
    		logDebug("ILoveGameSDK_Debug", "IsValidLogin NetworkError = false");
			return false; 
    	}
        
    	if( isMultiToken )
    	{
    		String lastToken = ILoveShared.getString(mainActivity,"IloveGameSDK","lastToken");
        	logDebug("ILoveGameSDK_Debug", "IsValidLogin lastToken = "+lastToken);
        	
    		if( TextUtils.isEmpty(lastToken) || lastToken.contains("SIMPLE") )
    		{
    			is_loginvalid = false;
    			return is_loginvalid;
    		}
    		
    		ret_state = validLogin();
    	}
        else
        {
        	if (startup(null)) 
        	{
        		ret_state = validLogin();
            }
        }  
        
		return ret_state;
    }
    
    private boolean validLogin()
    {
    	logDebug("ILoveGameSDK_Debug", "validLogin");
    	if( ILoveShared.getInteger(mainActivity, "IloveGameSDK", "logintype", 0)==9 )
    	{
    		is_loginvalid = false;
        	
        	ILoveShared.removeWithKey(mainActivity, "IloveGameSDK", "logintype");
        	ILoveShared.removeWithKey(mainActivity, "IloveGameSDK", "grouptype");
        	
        	Settings.set_logintype(g_lastlogintype);
        	Settings.set_group_id(g_lastgrouptype);
        	
        	return is_loginvalid;
    	}
    	
    	if (Settings.get_logintype() == 11) 
    	{
        	if (mGoogleManager == null) 
        	{
        		if(!Settings.get_isUseGooglePlayService())
        		{
        			mGoogleManager = new GoogleManager(getParent(),false);
        		}
        		else
        		{
        			mGoogleManager = new GoogleManager(getParent(),true);
        		}
        	}
        	
			if (mGoogleManager.isOpened()) 
			{				
				is_loginvalid = true;
			} 
			else 
			{
				is_loginvalid = false;				
			}
		}
    	
    	if (Settings.get_logintype() == 2) 
		{
			   if(KakaoManager.isUseKakaoVer2()==KakaoManager.KAKAO_VERSION.V2)	
			   {
				   if(mKakaoManager!=null)
				   {
					   is_loginvalid = mKakaoManager.isVaildLogin();
				   }
			   }
			   else if(KakaoManager.isUseKakaoVer2()==KakaoManager.KAKAO_VERSION.V1)	
			   {
				   if(kakao.hasTokens())
					   is_loginvalid = true;
			   }
		}
    	
    	if (Settings.get_logintype() == 10) 
		{
			if(!TextUtils.isEmpty(ILoveShared.getString(getParent(), "ilovesimplelogin", "ilovesimpleid")) && !TextUtils.isEmpty(ILoveShared.getString(getParent(), "ilovesimplelogin", "ilovesimplepw")))
			{
				is_loginvalid = true;
			
				set_simpleId(ILoveShared.getString(getParent(), "ilovesimplelogin", "ilovesimpleid"));
				set_simplePassword(ILoveShared.getString(getParent(), "ilovesimplelogin", "ilovesimplepw"));
				
				String linkKey = ILoveShared.getString(getParent(), "ilovesimplelogin", "ilovelinkingkey");
				logDebug("Link Key = "+linkKey);
				
				if(TextUtils.isEmpty(linkKey)==false)
					setLinkKey(linkKey);
				else
					setLinkKey("");
			}
		}
    	
    	//BandSDK
    	if (Settings.get_logintype() == 7) 
		{
    		if(mBandManager!=null)
    		{
				is_loginvalid = mBandManager.isVaildLogin();			
    		}
		}
    	
    	logDebug("ILoveGameSDK_Debug", "validLogin = "+((is_loginvalid==true) ? "YES" : "NO"));
    	
    	return is_loginvalid;
    }
    
    boolean isLoginSilently = false;
	void LoginSilently(Activity _activity,int _requestCode) 
	{
		isLoginSilently = true;
		LoginWithUI(_activity, _requestCode);
	}
}
