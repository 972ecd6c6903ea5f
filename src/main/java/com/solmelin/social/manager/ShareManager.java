/*
 * Routes share requests from a ShareBuilder to whichever platform handlers were detected. When the
 * builder has a local image path but no image URL, it uploads the image first. The constructor
 * probes for optional SDK classes with Class.forName and leaves a handler null when its SDK is
 * absent. initialize then passes the activity to each handler that exists, adds Instagram only if
 * that app is installed, and stores the api object that share copies onto every builder. The
 * nested uploader keeps the last image hash and validated URL on the singleton, so sharing the
 * same image again skips validation, and one internal listener turns a handler's success into a
 * posting reward and an external callback.
 */
package com.solmelin.social.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.solmelin.api.ILoveCommonUtil;
import com.solmelin.api.ILoveResponseHandler;
import com.solmelin.api.Ilovegame;
import com.solmelin.api.MD5Hash;
import com.solmelin.api.Settings;
import com.solmelin.ilovegamesdk.R;
import com.solmelin.s3.AsyncS3ImageUploader;
import com.solmelin.social.builder.ShareBuilder;
import com.solmelin.social.share.Facebook;
import com.solmelin.social.share.Instagram;
import com.solmelin.social.share.Kakao;
import com.solmelin.social.share.More;
import com.solmelin.social.share.Naver;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

public class ShareManager {

	/**
	 * Handlers call this when their share succeeds; ShareManager's own instance adds the reward
	 * and the external callback.
	 */
	public interface InternalShareResultListener {
		void onSuccess(ShareBuilder builder);
	}
	    
    /**
     * Lazily created by getShared; the uploader always reads and writes its cache here, even when
     * the share started on another instance.
     */
    private static ShareManager shared;
    private Kakao kakao;
    private Naver naver;
    private Facebook facebook;
    private Instagram instagram;
    private More more;
    
    private Ilovegame api;
    
    /**
     * Hash of the last image checked and the URL it was validated to; the uploader keeps them
     * consistent by clearing the URL whenever the hash changes.
     */
    private String prevmd5;
    private String previmageurl;
    
    /**
     * Creates the instance on first call and returns the same one afterwards.
     */
    public static ShareManager getShared() {
    	if(shared == null)
			shared = new ShareManager();
		return shared;
    }
    
    /**
     * A handler is built only when its SDK class loads; a null handler makes doShare skip that
     * share type without any callback.
     */
    public ShareManager() {
    	try {
    		Class.forName("com.kakao.kakaolink.KakaoLink");
        	kakao = new Kakao();
		} catch (ClassNotFoundException e) {
			kakao = null;
			Ilovegame.logDebug("not found kakao sdk");
		}
    	try {
    		Class.forName("com.naver.glink.android.sdk.Glink");
        	naver = new Naver();
		} catch (ClassNotFoundException e) {
			naver = null;
			Ilovegame.logDebug("not found navercafe sdk");
		}
    	try {
    		Class.forName("com.facebook.Settings");
    		facebook = new Facebook();
		} catch (Exception e) {
			facebook = null;
			Ilovegame.logDebug("not found facebook sdk");
		}
    	more = new More();
    }
    
    /**
     * Call before share, because share copies the stored api onto each builder and the uploader
     * reads the cover view through it.
     */
    public void initialize(Activity activity, Ilovegame api) {
    	if(facebook != null) facebook.initialize(activity);
    	if(kakao != null) kakao.initialize(activity);
    	if(naver != null) naver.initialize(activity);
    	if(more != null) more.initialize(activity);
    	// Instagram stays null when the app is missing or initialize has not run, so INSTAGRAM
    	// shares then do nothing.
    	if (ILoveCommonUtil.isPackageInstalled("com.instagram.android", activity.getPackageManager())) {
    		instagram = new Instagram();
            instagram.initialize(activity);
    	}
    	this.api = api;
    }
    
    public void onStart(Activity activity) {
    	if(facebook != null) facebook.onStart(activity);
    }
    
    public void onStop(Activity activity) {
    	if(facebook != null) facebook.onStop(activity);
    }
    
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    	if(facebook != null) facebook.onActivityResult(activity, requestCode, resultCode, data);
    }
    
    /**
     * A builder with an image URL already is shared at once; one with only a path is uploaded
     * first and shared from the upload callback.
     */
    public void share(ShareBuilder builder) {
    	builder.setApi(api);
    	if(!TextUtils.isEmpty(builder.getImagePath())) {
    		if(!TextUtils.isEmpty(builder.getImageUrl())) {
    			Ilovegame.logDebug("there is already image url, doShare directly.");
    			doShare(builder);
    		} else {
    			new ShareImageUploader(builder, api)
    	    	.execute();
    		}
    	} else {
    		doShare(builder);
    	}
    }
    
    /**
     * The description is always replaced with the "message" landing URL; KAKAO and FACEBOOK also
     * get the "android" landing URL as their link.
     */
    void doShare(ShareBuilder builder) {
    	builder.setDescription(Settings.getSocialLandingUrl("message"));
    	switch (builder.getType()) {
		case KAKAO:
			if(kakao != null) {
				builder.setUrl(Settings.getSocialLandingUrl("android"));
				Ilovegame.logDebug(builder.toString());
				kakao.share(builder, resultListener);
			}
			break;
		case NAVER:
			if(naver != null) {
				Ilovegame.logDebug(builder.toString());
				naver.share(builder, resultListener);
			}
			break;
		case FACEBOOK:
			if(facebook != null) {
				Ilovegame.logDebug(builder.toString());
				// Set after the log line, so the logged builder still shows the earlier URL.
				builder.setUrl(Settings.getSocialLandingUrl("android"));
				facebook.share(builder, resultListener);
			}
			break;
		case INSTAGRAM:
			if(instagram != null) {
				Ilovegame.logDebug(builder.toString());
				instagram.share(builder, resultListener);
			}
			break;
		case MORE:
			if(more != null) {
				Ilovegame.logDebug(builder.toString());
				more.share(builder, resultListener);
			}
			break;
		// Types with no case here end silently, and the result listener is never called.
		default:
			break;
		}
    }
    
    /**
     * Static nested class, so it reaches the cache fields only through getShared().
     */
    private static class ShareImageUploader extends AsyncS3ImageUploader {

    	private ShareBuilder builder;

    	private Ilovegame api;

    	public ShareImageUploader(ShareBuilder builder, Ilovegame api) {
			// Reads the cover view from builder.getApi(), which share has just set from the
			// manager's api field.
			super(builder.getActivity(), builder.getApi().getCoverView(), builder.getImagePath());
			this.builder = builder;
			this.api = api;
		}

		/**
		 * Game id, user id and current milliseconds joined with ".jpg", for example "g1", "u9" and
		 * 1234 give "g1u91234.jpg".
		 */
		protected String getFilename() {
			return Settings.get_game_id()
					+ Settings.get_user_id()
					+ Long.valueOf(System.currentTimeMillis()).toString()
					+ ".jpg";
		}

		/**
		 * A cached URL takes priority over the new upload URL; otherwise the upload URL is
		 * validated and the returned "uri" is cached and shared.
		 */
		protected void onSuccess(String imageurl) {
			if(!TextUtils.isEmpty(getShared().previmageurl)) {
    			builder.setImageUrl(getShared().previmageurl);
        		getShared().doShare(builder);
    		} else {
    			api.validateS3Url("share", imageurl, new ILoveResponseHandler() {
    				@Override
    		  		public void onSuccess(int statusCode, JSONObject response) {  
    					String uri = api.getMessage(response, "uri");
    					getShared().previmageurl = uri;
    		  			builder.setImageUrl(uri);
    	        		getShared().doShare(builder);
    			  	}
    				@Override
    			  	public void onFailure(int statusCode, JSONObject error) {
    					if(api != null) {
    						Ilovegame.logDebug(error.toString());
    	        		}
    					Toast.makeText(act, 
    							ILoveCommonUtil.getStringByRes(act, R.string.ilove_msg_try_again), 
    							Toast.LENGTH_LONG).show();
    		  		}
    			});
    		}
		}

		/**
		 * Upload failure produces no share and no callback.
		 */
		protected void onFail() { }

		protected int getQuality() {
			return 85;
		}

		/**
		 * Hashes the Base64 text of the image bytes. A match with the previous hash returns the
		 * cached URL if one exists; any other case records the new hash and returns null.
		 */
		protected String getDuplicateUrl(ByteArrayOutputStream baos) {

			String imageBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	    	String md5 = MD5Hash.get(imageBase64);
        	Ilovegame.logDebug("md5 of current image : " + md5);
        	if(!TextUtils.isEmpty(getShared().prevmd5)) {
        		Ilovegame.logDebug("prevmd5 of current image : " + getShared().prevmd5);
        		if(getShared().prevmd5.equals(md5)) {//same image exists
        			if(!TextUtils.isEmpty(getShared().previmageurl)) {
        				Ilovegame.logDebug("there is already same image, doShare directly. : " + getShared().previmageurl);
        				return getShared().previmageurl;
        			}
        		} else {
        			// A different image makes the old URL invalid, so onSuccess will validate the
        			// new upload instead of reusing it.
        			getShared().previmageurl = "";
        		}
        	}
        	getShared().prevmd5 = md5;
    		return null;
		}
    }
    
    /**
     * Posting reward "pst0001" is requested only when the builder carries an api, and the external
     * listener receives the type name, for example "FACEBOOK".
     */
    private InternalShareResultListener resultListener = new InternalShareResultListener() {
		
		@Override
		public void onSuccess(ShareBuilder builder) {
			if(null != builder) {
				Ilovegame api = builder.getApi();
    			if(null != api) {
    				api.rewardPosting("pst0001");
    			}
    			ShareBuilder.ExternalShareResultListener listener = builder.getExternalShareResultListener();
    			if(null != listener) {
    				listener.onSuccess(builder.getType().name());
    			}
    			
    		}
		}
	};
}
