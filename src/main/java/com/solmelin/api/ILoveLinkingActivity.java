/*
 * Runs the account-linking screen. It ties the game account to a Facebook or Google identity, or
 * lets a guest leave without linking. The intent's "scheme" extra picks the mode: "google" skips
 * the button panel and drives Google sign-in from the Google manager's connect callbacks, while
 * other values build a panel of provider buttons. A login yields a user id that doLinking sends to
 * the server through iloveapi.linkingProc. finishWithPopup then records per-provider flags in
 * ILoveShared and shows a dialog whose OK either keeps the screen or ends it through
 * finishWithData. A provider counts as linked only when its manager is open and its flag is "1".
 */
package com.solmelin.api;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solmelin.ilovegamesdk.R;
import com.solmelin.social.SocialFactory;
import com.facebook.model.GraphUser;
import com.google.android.gms.games.Player;
import com.google.android.gms.plus.model.people.Person;

import java.io.IOException;

import org.json.JSONObject;

public class ILoveLinkingActivity extends ILoveBaseActivity implements View.OnClickListener {
	
	/**
	 * Provider types passed to doLinking and finishWithPopup; the Facebook and Google values come
	 * from ILoveLinkingManager so both sides use the same numbers.
	 */
	static final int LINKINGTYPE_FACEBOOK = ILoveLinkingManager.LINKINGTYPE_FACEBOOK;
	static final int LINKINGTYPE_GOOGLEPLUS = ILoveLinkingManager.LINKINGTYPE_GOOGLEPLUS;
	/**
	 * Type passed when the guest button ends the screen without linking.
	 */
	static final int LINKINGTYPE_GUEST = 2;
	
	/**
	 * Result codes handed to finishWithData, positive for success and negative for failure. After
	 * the popup's OK, the WITHFINISH codes end the screen, SUCCESS and FAIL leave the panel open,
	 * and MOVE logs out of iloveapi before finishing.
	 */
	public static final int ILOVELINKING_SUCCESSWITHFINISH = 1;
	public static final int ILOVELINKING_SUCCESS = 2;
	public static final int ILOVELINKING_MOVE = 3;

	public static final int ILOVELINKING_FAIL = -1;
	public static final int ILOVELINKING_FAILWITHFINISH = -2;
	
	/**
	 * View tags for the provider buttons; updateButtons also looks up each status label under the
	 * button's tag plus one, so 101 for Facebook.
	 */
	private final int TAG_FB = 100;
	private final int TAG_GP = 200;
	private final int TAG_GU = 300;
	
	/**
	 * Keys looked up through Settings.getLinkingMessage for panel text, dialog buttons and popup
	 * messages.
	 */
	static final String MESSAGE_KEY_NOT_LINK = "linking_message_not_link";
	static final String MESSAGE_KEY_CONNECTED = "linking_message_connected";
	static final String MESSAGE_KEY_GUIDE_LINK = "linking_message_guide_link";
	
	static final String MESSAGE_KEY_OK = "linking_message_ok";
	static final String MESSAGE_KEY_CANCEL = "linking_message_cancel";
	
	static final String MESSAGE_KEY_OPEN = "linking_message_open";
	static final String MESSAGE_KEY_OVERWRITE = "linking_message_overwrite";
	static final String MESSAGE_KEY_OPEN_ACCOUNT = "linking_message_open_account";
	static final String MESSAGE_KEY_OVERWRITE_ACCOUNT = "linking_message_overwrite_account";
	
	static final String MESSAGE_KEY_ACCOUNT_CANCEL = "linking_message_account_cancel";

	/**
	 * Result popup and confirm popup; dialogDismiss closes whichever is showing and clears its
	 * field.
	 */
	private AlertDialog dialog;
	private AlertDialog confirmDialog;
	
	/**
	 * Button panel; it stays null in the "google" scheme, which makes updateButtons do nothing
	 * there.
	 */
	SocialFactory container;
	
	/**
	 * Entry mode from the intent: "google", "guest" or empty. finishWithPopup resets it to "", so
	 * after the first popup, close, back and later results behave as in the default mode.
	 */
	private String scheme;
	
	/**
	 * Credentials of the last linking attempt, kept so the confirm popup can resend them with an
	 * overwrite flag; cleared after a "Y" or "N" success and after an unhandled failure.
	 */
	private String mUserid;
	private String mEmail;
	private String mAccesstoken;
	
	/**
	 * Character name and level from a -1001 reply, filled into the server's message template.
	 */
	private String mCharName;
	private String mCharLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	Ilovegame.logDebug("onCreate");

    	// A missing or empty extra leaves scheme null, which every check below treats as the
    	// default mode.
    	if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("scheme"))) {
    		scheme = getIntent().getStringExtra("scheme");
    	}
    	
    	// 구글 스킴으로 진입한 경우
    	if (!TextUtils.isEmpty(scheme) && scheme.equals("google")) {
    		super.onCreate(true, true, savedInstanceState);
    		
    		// Dropping the shared Google manager makes initManager build a new one, so its connect
    		// callbacks run the automatic Google flow. Without Play services the cover view is
    		// shown while that happens.
    		ILoveLinkingManager.setGoogleManager(null);
    		if (!Settings.get_isUseGooglePlayService())
    			iloveapi.getCoverView().show();
    	} else {
	    	super.onCreate(true, false, savedInstanceState);

	    	container = new SocialFactory(getApplicationContext());
	    	// The Facebook button is added only when the Facebook SDK class can be loaded; any
	    	// exception just skips it.
	    	try {
				Class.forName("com.facebook.Settings");
				addButton(container, "Solmelin/btn_facebook.png", TAG_FB);
			} catch (Exception e) {
				Ilovegame.logDebug("not found facebook sdk");
			}
	    	addButton(container, "Solmelin/btn_googleplus.png", TAG_GP);
	    	
	    	// 게스트에서 링킹페이지 진입인 경우
	    	if (!TextUtils.isEmpty(scheme) && scheme.equals("guest")) {
	    		addButton(container, "Solmelin/btn_guest.png", TAG_GU);
	    		setVisibleClose(false);
	    	}
	    	
	    	container.setDescription(Settings.getLinkingMessage(MESSAGE_KEY_NOT_LINK));
	    	
	    	RelativeLayout.LayoutParams baselp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    	baselp.addRule(RelativeLayout.CENTER_IN_PARENT);
	    	contentLayout.addView(container.show(), baselp);
	    }

    	// activity must be set before initManager, which passes it to GoogleManager and uses it in
    	// its callbacks.
    	activity = this;
    	initManager();
    }
    
    private void addButton(SocialFactory container, String path, int tag) {
    	// Builds a clickable image from an asset path, tagged with the provider's TAG value; if
    	// the image cannot be read, the IOException is printed and the button is not added.
    	ImageView socialbtn = new ImageView(getApplicationContext());
    	try {
    		socialbtn.setTag(tag);
    		socialbtn.setClickable(true);
    		socialbtn.setOnClickListener(this);
    		setCustomBackground(socialbtn, getDrawableByPath(path));
    		container.addSocialButton(socialbtn);
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    }
    
    @Override
    protected void onResume() {
        Ilovegame.logDebug("onResume");
        super.onResume();

        // Redraws the button state each time the screen comes back, for example after a provider's
        // login screen.
        updateButtons();
    }

    @Override
    protected void onStart() {
    	Ilovegame.logDebug("onStart");
    	super.onStart();

    	Ilovegame.setHideyBar(this);

		// Forwards the lifecycle to whichever provider managers exist; either may be null.
		if (ILoveLinkingManager.getFacebookManager() != null) ILoveLinkingManager.getFacebookManager().onStart();
		if (ILoveLinkingManager.getGoogleManager() != null) ILoveLinkingManager.getGoogleManager().onStart();
    }

    @Override
    public void onWindowFocusChanged (boolean hasFocus) {
        Ilovegame.onWindowFocusChanged(this, hasFocus);
    }

    @Override
    protected void onStop() {
    	Ilovegame.logDebug("onStop");
    	super.onStop();

        if (ILoveLinkingManager.getFacebookManager() != null) ILoveLinkingManager.getFacebookManager().onStop();
		if (ILoveLinkingManager.getGoogleManager() != null) ILoveLinkingManager.getGoogleManager().onStop();
    }

    @SuppressWarnings("deprecation")
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Ilovegame.logDebug("onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);

        // Every result is passed, unfiltered, to each manager that exists.
        if (ILoveLinkingManager.getFacebookManager() != null) ILoveLinkingManager.getFacebookManager().onActivityResult(activity, requestCode, resultCode, data);
    	if (ILoveLinkingManager.getGoogleManager() != null) ILoveLinkingManager.getGoogleManager().onActivityResult(requestCode, resultCode, data);
    }

    
    @Override
	protected void doClose() {
    	Ilovegame.logDebug("doClose");
    	// In guest mode the close action does nothing; otherwise the screen ends as
    	// SUCCESSWITHFINISH.
    	if (TextUtils.isEmpty(scheme) || !scheme.equals("guest")) finishWithData(activity, ILOVELINKING_SUCCESSWITHFINISH, null);
	}
    
    @Override
    protected boolean doCheckApi() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(final View v) {  	
    	// addButton stored the tag as an int, so this cast unboxes the provider tag.
    	final int tag = (Integer)v.getTag();
    	
    	runOnUiThread(new Runnable() {
			public void run() {
				// Each click first checks connectivity; when offline it only shows a toast.
				if (!Ilovegame.IsConnect()) {
					Toast.makeText(activity, ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_check_network_status), Toast.LENGTH_LONG).show();
				} else {
					switch (tag) {
					case TAG_FB:
						doFBLogin();
						break;
					case TAG_GP:
						doGPLogin();
						break;
					case TAG_GU:
						// Guest leaves without linking: result SUCCESSWITHFINISH makes the popup's
						// OK end the screen.
						finishWithPopup(ILOVELINKING_SUCCESSWITHFINISH, LINKINGTYPE_GUEST, Settings.getLinkingMessage(MESSAGE_KEY_ACCOUNT_CANCEL));
						break;
					}
				}
			}
    	});
    	
    }

	@Override
	public void onBackPressed() {
		Ilovegame.logDebug("onBackPressed");
		// Back is ignored while the cover view is up, when iloveapi consumes it, and in guest
		// mode; only otherwise does it finish as a success.
		if (iloveapi.getCoverView().isShow()) {
		} else {
			if (iloveapi.onBackPressed(this, false)) {
					
			} else if (!TextUtils.isEmpty(scheme) && scheme.equals("guest")) {
				
			} else {
				finishWithData(activity, ILOVELINKING_SUCCESSWITHFINISH, null);
			}
		}
	}
    
    /**
     * Creates the shared GoogleManager if none exists and installs its connect listener. In the
     * "google" scheme that listener decides the outcome. If a link key is stored, a connect
     * finishes with SUCCESSWITHFINISH and a failure with FAILWITHFINISH. Without a key, a connect
     * links the current user and a failure starts an interactive login. In other modes it only
     * redraws the buttons.
     */
    private void initManager() {
    	Ilovegame.logDebug("initManager");
    	
    	if (ILoveLinkingManager.getGoogleManager() == null) {
    		ILoveLinkingManager.setGoogleManager(new GoogleManager(activity, Settings.get_isUseGooglePlayService()));
    	}

		ILoveLinkingManager.getGoogleManager().setInitializeListener(new GoogleManager.GoogleInitializeListener() {
			public void onConnected() {
                updateButtons();
                
                if (!TextUtils.isEmpty(scheme) && scheme.equals("google")) {
                	String linkKey = ILoveShared.getString(activity, "ilovesimplelogin", "ilovelinkingkey");
                    if (!TextUtils.isEmpty(linkKey)) {
                    	iloveapi.getCoverView().remove();
                    	finishWithData(activity, ILOVELINKING_SUCCESSWITHFINISH, null);
                    } else {
                    	doGPLocaluser();
                    }
                }
			}
			
			public void onConnectionFailed() {
				updateButtons();
				
				if (!TextUtils.isEmpty(scheme) && scheme.equals("google")) {
					String linkKey = ILoveShared.getString(activity, "ilovesimplelogin", "ilovelinkingkey");
                    if (!TextUtils.isEmpty(linkKey)) {
                    	iloveapi.getCoverView().remove();
                    	finishWithData(activity, ILOVELINKING_FAILWITHFINISH, null);
                    } else {
                    	doGPLogin();
                    }
				}
			}
		});
    }
    
    /**
     * Toggles Facebook: an open session flagged as linked is logged out; otherwise it logs in,
     * reads the user's id and email, and passes them with the access token to doLinking. The cover
     * shown here is removed by the error callbacks and by doLinking's reply.
     */
    private void doFBLogin() {
    	Ilovegame.logDebug("doFBLogin");
    	
    	iloveapi.getCoverView().show();
    	
    	if (ILoveLinkingManager.getFacebookManager() != null) {
			if (ILoveLinkingManager.getFacebookManager().isOpened() && ILoveShared.getString(activity, "ilovelinking", "ilovelinkingfb").equals("1")) {
				doFBLogout();
			} else {
				ILoveLinkingManager.getFacebookManager().login(activity, new FacebookManager.FacebookResultListener() {
					@Override
					public void onError(FacebookResultMessage _message) {
						iloveapi.getCoverView().remove();
						Toast.makeText(activity, _message.getMessage(), Toast.LENGTH_LONG).show();
					}
					
					@Override
					public void onSuccess(FacebookResultMessage _message) {
						Ilovegame.logDebug("login success");
						ILoveLinkingManager.getFacebookManager().localUser(new FacebookManager.FacebookLocalUserListener() {
							@Override
							public void onError(FacebookResultMessage _message) {
								iloveapi.getCoverView().remove();
								// Login worked but the profile could not be read; FAIL makes
								// finishWithPopup log Facebook out again.
								finishWithPopup(ILOVELINKING_FAIL, LINKINGTYPE_FACEBOOK, _message.getMessage());
							}
							
							@Override
							public void onSuccess(int _code, GraphUser me) {
								doLinking(LINKINGTYPE_FACEBOOK, "", me.getId(), (String) me.getProperty("email"), ILoveLinkingManager.getFacebookManager().getAccessToken());
							}
						});
					}
				});
			}
		} else {
			Ilovegame.logDebug("mFacebookManager is null");
		}
    }
    
    /**
     * Acts only when the session is open and flagged linked. On logout success the flag becomes
     * "0" and the panel is redrawn; otherwise the call does nothing.
     */
    private void doFBLogout() {
    	Ilovegame.logDebug("mFacebookManager is opened");
    	
    	if (ILoveLinkingManager.getFacebookManager() != null && ILoveLinkingManager.getFacebookManager().isOpened() && ILoveShared.getString(activity, "ilovelinking", "ilovelinkingfb").equals("1")) {
			ILoveLinkingManager.getFacebookManager().logout(activity, new FacebookManager.FacebookResultListener() {
				@Override
				public void onError(FacebookResultMessage _message) {
					iloveapi.getCoverView().remove();
					Toast.makeText(activity, _message.getMessage(), Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onSuccess(FacebookResultMessage _message) {
					iloveapi.getCoverView().remove();
					Ilovegame.logDebug("logout success");

					ILoveShared.putObject(activity, "ilovelinking", "ilovelinkingfb", "0");
					
					updateButtons();
				}
			});
		}
    }
       
    /**
     * Google counterpart of doFBLogin: an open, flagged session is logged out; otherwise login
     * runs and success continues in doGPLocaluser.
     */
    private void doGPLogin() {
    	Ilovegame.logDebug("doGPLogin");
		Ilovegame.logDebug("mGoogleManager.isOpened() = " + ILoveLinkingManager.getGoogleManager().isOpened());
		Ilovegame.logDebug("ILOVELINKING, KEY_GP = " + ILoveShared.getString(activity, "ilovelinking", "ilovelinkinggp"));
		
		if (!Settings.get_isUseGooglePlayService())
			iloveapi.getCoverView().show();
		
		if (ILoveLinkingManager.getGoogleManager().isOpened() && ILoveShared.getString(activity, "ilovelinking", "ilovelinkinggp").equals("1")) {
			doGPLogout();
		} else {
			ILoveLinkingManager.getGoogleManager().login(activity, new GoogleManager.GoogleLoginResultListener() {
				
				@Override
				public void onError(GoogleLoginResultMessage _message) {
					iloveapi.getCoverView().remove();
					// In the "google" scheme a login error ends the screen with FAILWITHFINISH,
					// using the account-cancel message when the user cancelled. Elsewhere only a
					// toast is shown and the panel stays.
					if (!TextUtils.isEmpty(scheme) && scheme.equals("google")) {
						String msg = "";
						// 사용자가 계정 선택을 취소한 경우
						if (_message.getCode() == GoogleManager.LISTENER_RESULT_ERROR_USER_CANCEL) msg = Settings.getLinkingMessage(MESSAGE_KEY_ACCOUNT_CANCEL);
						else msg = _message.getMessage();
						finishWithPopup(ILOVELINKING_FAILWITHFINISH, LINKINGTYPE_GOOGLEPLUS, msg);
					} else {
						Toast.makeText(activity, _message.getMessage(), Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void onSuccess(GoogleLoginResultMessage _message) {
					Ilovegame.logDebug("login success");
					doGPLocaluser();
				}

			});
		}
    }
    
    /**
     * Reads the signed-in Google identity: the Play Games player id with Play services, the Plus
     * person id without. Email and token are sent empty. When no identity comes back the attempt
     * fails, ending the screen in the "google" scheme and keeping it open otherwise.
     */
    private void doGPLocaluser() {
		Ilovegame.logDebug("onGPLocalUser");
		
		if (!Settings.get_isUseGooglePlayService())
			iloveapi.getCoverView().show();
		
		if (Settings.get_isUseGooglePlayService()) {
			Player player  = ILoveLinkingManager.getGoogleManager().googlePlayGameLocalUser();
            if (player != null) {
                doLinking(LINKINGTYPE_GOOGLEPLUS, "", player.getPlayerId(), "", "");
            } else {
            	iloveapi.getCoverView().remove();
            	if (!TextUtils.isEmpty(scheme) && scheme.equals("google")) {
					finishWithPopup(ILOVELINKING_FAILWITHFINISH, LINKINGTYPE_GOOGLEPLUS, ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_google_info_error));
				} else {
					finishWithPopup(ILOVELINKING_FAIL, LINKINGTYPE_GOOGLEPLUS, ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_google_info_error));
				}
            }
		} else {
			Person me  = ILoveLinkingManager.getGoogleManager().localUser();
            if (me != null) {
                doLinking(LINKINGTYPE_GOOGLEPLUS, "", me.getId(), "", "");
            } else {
            	iloveapi.getCoverView().remove();
            	if (!TextUtils.isEmpty(scheme) && scheme.equals("google")) {
					finishWithPopup(ILOVELINKING_FAILWITHFINISH, LINKINGTYPE_GOOGLEPLUS, ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_google_info_error));
				} else {
					finishWithPopup(ILOVELINKING_FAIL, LINKINGTYPE_GOOGLEPLUS, ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_google_info_error));
				}
            }
		}
    }
       
    /**
     * Starts the logout and replaces the Google init listener, so the listener from initManager no
     * longer runs. The flag becomes "0" once the client reports either connected or failed; the
     * logout callback itself only removes the cover.
     */
    private void doGPLogout() {
    	Ilovegame.logDebug("mGoogleManager is opened");
    	
        if (ILoveLinkingManager.getGoogleManager() != null && ILoveLinkingManager.getGoogleManager().isOpened() && ILoveShared.getString(activity, "ilovelinking", "ilovelinkinggp").equals("1")) {
        	ILoveLinkingManager.getGoogleManager().logout(new GoogleManager.GoogleLoginResultListener() {
				
				@Override
				public void onError(GoogleLoginResultMessage _message) {
					iloveapi.getCoverView().remove();
					Toast.makeText(activity, _message.getMessage(), Toast.LENGTH_LONG).show();
				}

				@Override
				public void onSuccess(GoogleLoginResultMessage _message) {
					iloveapi.getCoverView().remove();
					Ilovegame.logDebug("logout success");
				}

			});
        	
        	ILoveLinkingManager.getGoogleManager().setInitializeListener(new GoogleManager.GoogleInitializeListener() {
    			public void onConnected() {
    				Ilovegame.logDebug("logout - setInitializeListener - onConnected");

    				ILoveShared.putObject(activity, "ilovelinking", "ilovelinkinggp", "0");
					
					updateButtons();
    			}
    			
    			public void onConnectionFailed() {
    				Ilovegame.logDebug("logout - setInitializeListener - onConnectionFailed");

    				ILoveShared.putObject(activity, "ilovelinking", "ilovelinkinggp", "0");
					
					updateButtons();
    			}
    		});
		}
    }
    
    /**
     * Logs out of both providers with null activity and listeners; being static, it needs no
     * instance of this screen.
     */
    public static void doLogout() {
    	Ilovegame.logDebug("doLogout");
    	if (ILoveLinkingManager.getFacebookManager() != null) ILoveLinkingManager.getFacebookManager().logout(null, null);
    	if (ILoveLinkingManager.getGoogleManager() != null) ILoveLinkingManager.getGoogleManager().logout(null);
    }
    
    /**
     * Sends a provider identity to the server. overwrite is "" on the first attempt and "N" or "Y"
     * when the confirm popup resends it. The credentials are kept in fields first so that a -1001
     * reply can be confirmed and resent.
     */
    private void doLinking(final int type, final String overwrite, String userid, String email, String accesstoken) {
    	Ilovegame.logDebug("doLinking overwrite = " + overwrite + ", userid = " + userid + ", email = " + email);
    	
    	mUserid = userid;
    	mEmail = email;
    	mAccesstoken = accesstoken;
    	
    	iloveapi.linkingProc(type, overwrite, userid, email, accesstoken, new ILoveResponseHandler(){
			@Override
			public void onSuccess(int statusCode, JSONObject result) {
				iloveapi.getCoverView().remove();
				
				String linkkey = iloveapi.getMessage(result, "mb_link_key");
				
				Ilovegame.logDebug("overwrite = " + overwrite);
				
				// With overwrite "Y" or "N" the call came from the confirm popup: the key is
				// stored and the kept credentials are cleared. "Y" then finishes like a
				// first-attempt success and "N" as MOVE. A first attempt with "" goes to the else
				// branch.
				if (!TextUtils.isEmpty(overwrite) && overwrite.equals("Y") || overwrite.equals("N")) {
					ILoveShared.putObject(activity, "ilovesimplelogin", "ilovelinkingkey", linkkey);
					Ilovegame.logDebug("linking success! key = " + linkkey);
					
					// 성공 처리 후, 시도하려던 기존의 계정 정보들을 초기화 해줍니다.
					mUserid = "";
					mEmail = "";
					mAccesstoken = "";
					
					if (overwrite.equals("Y")) {
						if (!TextUtils.isEmpty(scheme)) finishWithPopup(ILOVELINKING_SUCCESSWITHFINISH, type, iloveapi.getMessage(result, "error"));
						else finishWithPopup(ILOVELINKING_SUCCESS, type, iloveapi.getMessage(result, "error"));
					} else if (overwrite.equals("N")) {
						finishWithPopup(ILOVELINKING_MOVE, type, iloveapi.getMessage(result, "error"));
					}
				} else {
					// A first attempt linked directly: the key is stored, and the result is
					// SUCCESSWITHFINISH while a scheme is still set, else SUCCESS, which keeps the
					// panel open.
					ILoveShared.putObject(activity, "ilovesimplelogin", "ilovelinkingkey", linkkey);
					
					if (!TextUtils.isEmpty(scheme)) finishWithPopup(ILOVELINKING_SUCCESSWITHFINISH, type, iloveapi.getMessage(result, "error"));
					else finishWithPopup(ILOVELINKING_SUCCESS, type, iloveapi.getMessage(result, "error"));
					
					Ilovegame.logDebug("linking success! key = " + linkkey);
				}
			}
			
			@Override
			public void onFailure(int statusCode, JSONObject result) {
				iloveapi.getCoverView().remove();
				
				// -1001 asks the user to confirm. The server's "error" text is a format string
				// filled with the name and level, for example "%s Lv.%s" with name A and level 10
				// gives "A Lv.10".
				switch (statusCode) {
				case -1001:
					mCharName = iloveapi.getMessage(result, "name");
					mCharLevel = iloveapi.getMessage(result, "level");
					
					String message = String.format(iloveapi.getMessage(result, "error"), mCharName, mCharLevel);
					
					// The popup starts at depth 1, so OK resends with "N"; the empty neutral label
					// means no third button. A bad format string or a failed popup ends in FAIL
					// with an empty message.
					try {
						showConfirmPopup(type, 1, iloveapi.getMessage(result, "mb_link_key"), Settings.getLinkingMessage(MESSAGE_KEY_OPEN), Settings.getLinkingMessage(MESSAGE_KEY_CANCEL), "", message, "", Settings.getLinkingMessage(MESSAGE_KEY_ACCOUNT_CANCEL), Settings.getLinkingMessage(MESSAGE_KEY_ACCOUNT_CANCEL));
					} catch (Exception e) {
						e.printStackTrace();
						finishWithPopup(ILOVELINKING_FAIL, type, "");
					}
					break;
				// -1002 is treated as success with the server's message; the kept credentials are
				// not cleared.
				case -1002:
					finishWithPopup(ILOVELINKING_SUCCESS, type, iloveapi.getMessage(result, "error"));
					break;
					
				// Any other status clears the kept credentials and fails with the server's
				// message.
				default:
					mUserid = "";
					mEmail = "";
					mAccesstoken = "";
					
					finishWithPopup(ILOVELINKING_FAIL, type, iloveapi.getMessage(result, "error"));
					break;
				}
			}
    	});
    }
    
    /**
     * Records the outcome, then shows a non-cancelable message whose OK decides what happens next.
     * Success results set the provider's flag to "1".
     */
    private void finishWithPopup(final int result, final int type, String message) {
		Ilovegame.logDebug("finishWithPopup result = " + result + ", message = " + message);
		
		switch (result) {
		case ILOVELINKING_SUCCESSWITHFINISH:
		case ILOVELINKING_SUCCESS:
		case ILOVELINKING_MOVE:
			if (type == LINKINGTYPE_FACEBOOK) {
				ILoveShared.putObject(activity, "ilovelinking", "ilovelinkingfb", "1");
			} else if (type == LINKINGTYPE_GOOGLEPLUS) {
				ILoveShared.putObject(activity, "ilovelinking", "ilovelinkinggp", "1");
			}
			break;
		case ILOVELINKING_FAILWITHFINISH:
		case ILOVELINKING_FAIL:
			if (type == LINKINGTYPE_FACEBOOK) {
				// The flag is set to "1" first because doFBLogout acts only when that flag is "1"
				// and the session is open.
				ILoveShared.putObject(activity, "ilovelinking", "ilovelinkingfb", "1");
				doFBLogout();
			} else if (type == LINKINGTYPE_GOOGLEPLUS) {
				// Same as above for Google: doGPLogout needs the flag at "1" to go ahead. With the
				// client not open there is nothing to log out, so the flag goes straight to "0".
				ILoveShared.putObject(activity, "ilovelinking", "ilovelinkinggp", ILoveLinkingManager.getGoogleManager().isOpened() ? "1" : "0");
				doGPLogout();
			}
			break;
		}
		
		// MOVE also logs out of the other provider, so a Facebook MOVE calls doGPLogout, which
		// acts only if Google is open and flagged.
		if (result == ILOVELINKING_MOVE) {
			if (type == LINKINGTYPE_FACEBOOK) {
				doGPLogout();
			} else if (type == LINKINGTYPE_GOOGLEPLUS) {
				doFBLogout();
			}
		}

		// Clearing scheme here makes later popups, close and back follow the default mode.
		scheme = "";
		dialog = new AlertDialog.Builder(activity)
			.setMessage(message)
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialogDismiss();
					
					updateButtons();
					
					// MOVE logs out of iloveapi before finishing; if that logout fails, the link
					// key is cleared and a FAIL popup follows instead. SUCCESS and FAIL close only
					// the dialog and leave the panel up.
					if (result == ILOVELINKING_MOVE) {
						iloveapi.Logout(new ILoveResponseHandler() {
							@Override
							public void onSuccess(int statusCode, JSONObject data) {
								finishWithData(activity, result, null);
							}
							@Override
							public void onFailure(int statusCode, JSONObject data) {
						    	iloveapi.setLinkKey("");
								finishWithPopup(ILOVELINKING_FAIL, type, iloveapi.getMessage(data, "error"));
							}
						});
					} else if (result == ILOVELINKING_SUCCESSWITHFINISH || result == ILOVELINKING_FAILWITHFINISH) {
						finishWithData(activity, result, null);
					}
				}
			}).create();
		
		// If the dialog cannot be shown, the screen finishes at once with the same result.
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			finishWithData(activity, result, null);
		}
    }
    
    /**
     * Shows a non-cancelable choice whose message is title. depth sets what OK does: 0 opens a
     * second popup at depth 1, 1 resends the kept credentials with overwrite "N", and 2 resends
     * them with "Y". Negative and neutral both fail with their message, ending the screen only in
     * the "google" scheme.
     */
    private void showConfirmPopup(final int type, final int depth, final String linkkey, String positiveBtn, String negativeBtn, String neutralBtn, String title, String positiveMsg, final String negativeMsg, final String neutralMsg) {
		Ilovegame.logDebug("showConfirmPopup linkkey = " + linkkey + ", positiveBtn = " + positiveBtn + ", negativeBtn = " + negativeBtn + ", neutralBtn = " + neutralBtn + ", title = " + title + ", positiveMsg = " + positiveMsg + ", negativeMsg =" + negativeMsg +  ", neutralMsg = " + neutralMsg);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
		.setMessage(title)
		.setCancelable(false)
		.setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogDismiss();
				
				switch (depth) {
				case 0:
					showConfirmPopup(type, 1, linkkey, Settings.getLinkingMessage(MESSAGE_KEY_OK), Settings.getLinkingMessage(MESSAGE_KEY_CANCEL), "", Settings.getLinkingMessage(MESSAGE_KEY_OPEN_ACCOUNT), "", Settings.getLinkingMessage(MESSAGE_KEY_ACCOUNT_CANCEL), "");
					break;
				case 1:
					// The cover blocks input during the resend; doLinking's reply removes it.
					iloveapi.getCoverView().show();
					doLinking(type, "N", mUserid, mEmail, mAccesstoken);
					break;
				case 2:
					iloveapi.getCoverView().show();
					doLinking(type, "Y", mUserid, mEmail, mAccesstoken);
					break;
				}
			}
		})
		.setNegativeButton(negativeBtn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogDismiss();
				if (!TextUtils.isEmpty(scheme) && scheme.equals("google")) {
					finishWithPopup(ILOVELINKING_FAILWITHFINISH, type, negativeMsg);
				} else {
					finishWithPopup(ILOVELINKING_FAIL, type, negativeMsg);
				}
			}
		});
		
		if (!TextUtils.isEmpty(neutralBtn)) {
			builder.setNeutralButton(neutralBtn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialogDismiss();
					if (!TextUtils.isEmpty(scheme) && scheme.equals("google")) {
						finishWithPopup(ILOVELINKING_FAILWITHFINISH, type, neutralMsg);
					} else {
						finishWithPopup(ILOVELINKING_FAIL, type, neutralMsg);
					}
				}
			});
		}
		
		confirmDialog = builder.create();
		confirmDialog.show();
    }
    
    /**
     * Dismisses whichever dialog is showing; a dialog that is not showing keeps its field.
     */
    private void dialogDismiss() {
    	Ilovegame.logDebug("dialogDismiss");
    	if (dialog != null && dialog.isShowing()) {
	    	dialog.dismiss();
	    	dialog = null;
    	}
    	if (confirmDialog != null && confirmDialog.isShowing()) {
    		confirmDialog.dismiss();
    		confirmDialog = null;
    	}
    }
    
    /**
     * Draws each provider button as linked (half alpha, status label visible with the connected
     * text) or not (full alpha, label hidden), from the manager's open state plus the stored flag.
     * The description shows the guide text if either provider is linked, else the not-linked text.
     */
    @SuppressLint("NewApi")
	private void updateButtons() {
    	Ilovegame.logDebug("updateButtons");
    	if (container != null) {
    		if (ILoveLinkingManager.getFacebookManager() != null) {
    			if (ILoveLinkingManager.getFacebookManager().isOpened() && ILoveShared.getString(activity, "ilovelinking", "ilovelinkingfb").equals("1")) {
    				// The label is the view tagged one above the button, 101 for TAG_FB, and is
    				// cast to TextView.
    				setAlpha(container.findViewWithTag(TAG_FB), 0.5f);
    				((TextView)container.findViewWithTag(TAG_FB + 1)).setVisibility(View.VISIBLE);
    				((TextView)container.findViewWithTag(TAG_FB + 1)).setText(Settings.getLinkingMessage(MESSAGE_KEY_CONNECTED));
    			} else {
    				setAlpha(container.findViewWithTag(TAG_FB), 1.0f);
    				((TextView)container.findViewWithTag(TAG_FB + 1)).setVisibility(View.INVISIBLE);
    			}
    		}

			if (ILoveLinkingManager.getGoogleManager() != null) {
				if (ILoveLinkingManager.getGoogleManager().isOpened() && ILoveShared.getString(activity, "ilovelinking", "ilovelinkinggp").equals("1")) {
					setAlpha(container.findViewWithTag(TAG_GP), 0.5f);
					((TextView)container.findViewWithTag(TAG_GP + 1)).setVisibility(View.VISIBLE);
					((TextView)container.findViewWithTag(TAG_GP + 1)).setText(Settings.getLinkingMessage(MESSAGE_KEY_CONNECTED));
				} else {
					setAlpha(container.findViewWithTag(TAG_GP), 1.0f);
					((TextView)container.findViewWithTag(TAG_GP + 1)).setVisibility(View.INVISIBLE);
				}
			}
			
	        if (ILoveLinkingManager.getFacebookManager() != null && ILoveLinkingManager.getFacebookManager().isOpened() && ILoveShared.getString(activity, "ilovelinking", "ilovelinkingfb").equals("1")) {
	        	container.setDescription(Settings.getLinkingMessage(MESSAGE_KEY_GUIDE_LINK));
	        } else if (ILoveLinkingManager.getGoogleManager() != null && ILoveLinkingManager.getGoogleManager().isOpened() && ILoveShared.getString(activity, "ilovelinking", "ilovelinkinggp").equals("1")) {
	        	container.setDescription(Settings.getLinkingMessage(MESSAGE_KEY_GUIDE_LINK));
	        } else {
	        	container.setDescription(Settings.getLinkingMessage(MESSAGE_KEY_NOT_LINK));
	        }
	    }
    }
    
    /**
     * Static access to the shared Google manager held by ILoveLinkingManager.
     */
    static GoogleManager getGoogleManager() {
    	return ILoveLinkingManager.getGoogleManager();
    }
}
