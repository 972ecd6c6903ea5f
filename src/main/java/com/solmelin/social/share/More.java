/*
 * Shares an image to another app through an ACTION_SEND intent, optionally aimed at one package
 * and activity. share sends a local image path as it is, or downloads the image URL with Universal
 * Image Loader, saves it as a PNG in the app's external pictures folder and then sends that file.
 * sendShare matches the configured package and class names as case-insensitive substrings against
 * the activities that can take the intent, targets the best match, and falls back to the system
 * chooser. initialize must run first, since it stores the activity and resets both names to empty,
 * which means the chooser with no preferred app.
 */
package com.solmelin.social.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.solmelin.api.ILoveCommonUtil;
import com.solmelin.api.Ilovegame;
import com.solmelin.ilovegamesdk.R;
import com.solmelin.social.builder.ShareBuilder;
import com.solmelin.social.manager.ShareManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class More implements Share
{
	/**
	 * Set by initialize and used as the context for toasts, package queries and starting the share
	 * activity.
	 */
	private Activity m_activity;
	/**
	 * Substring filters, not exact names; empty means no target app.
	 */
	private String m_packagename;
	private String m_classname;
	
	public void setClassName(String classname)
	{
		m_classname = classname;
	}
	public void setPackageName(String packagename)
	{
		m_packagename = packagename;
	}
	
	/**
	 * Subclasses set their names after calling this, since it clears them.
	 */
	public void initialize(Activity activity)
	{
		m_activity = activity;
		m_packagename = "";
		m_classname = "";
	}
	
	/**
	 * An image path wins over an image URL. The listener argument is not used, so no success
	 * callback follows a share through this class.
	 */
	public void share(final ShareBuilder builder, ShareManager.InternalShareResultListener listener) {
		if(!TextUtils.isEmpty(builder.getImagePath())) {
			sendShare(builder.getImagePath(), m_packagename, m_classname);
    	} else if(!TextUtils.isEmpty(builder.getImageUrl())) {
    		downloadImageFromURL(m_activity, builder);
    	} else {
    		if(builder.getApi() != null) {
    			Ilovegame.logDebug(builder.toString());
    		}
    		Toast.makeText(m_activity, "not enough data!", Toast.LENGTH_SHORT).show();
    	}
	}
	
	/**
	 * The target is chosen in three tiers: an exact component when both package and class match,
	 * only the package when the class does not, otherwise the chooser.
	 */
	private void sendShare(String shareImagePath, String packagename, String classname) {
		Ilovegame.logDebug("shareImagePath = " + shareImagePath + ", packagename = " + packagename + ", classname = " + classname);
	
        // An empty path also arrives here when the downloaded bitmap could not be saved, because
        // getLocalBitmapPath returns "" on IOException.
        if (m_activity == null || TextUtils.isEmpty(shareImagePath)) {
        	Toast.makeText(m_activity, "Image path is null", Toast.LENGTH_SHORT).show();
        	return;
        }
        
        Intent sendIntent = new Intent( Intent.ACTION_SEND );
        sendIntent.setType( "image/*" );
        try {
            File media = new File( shareImagePath );
            Uri uri = Uri.fromFile( media );
            sendIntent.putExtra( Intent.EXTRA_STREAM, uri );
        } catch ( Exception e ) {
        	e.printStackTrace();
        	Toast.makeText(m_activity, "Image path is wrong", Toast.LENGTH_SHORT).show();
        	return;
        }
        
        boolean bPackageFound = false;
        String pn = "";
        boolean bClassFound = false;
        String cn = "";
        
        // With no package filter the query is skipped, so both flags stay false and the chooser
        // opens with no toast.
        if(!TextUtils.isEmpty(packagename)) {

            PackageManager pm = m_activity.getPackageManager();
            if(pm == null) {
                return ;
            }
            List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
            ResolveInfo ri;
            if(resInfo == null) {
                return ;
            }
            // A package match without a class match does not stop the loop, so pn and cn end up
            // holding the last matching entry. For example, the filter "com.instagram.android"
            // with "ShareHandlerActivity" matches the name
            // "com.instagram.android.activity.ShareHandlerActivity".
            for(int i=0;i<resInfo.size();i++) {
                ri = resInfo.get(i);
                Ilovegame.logDebug(ri.activityInfo.packageName);
                Ilovegame.logDebug(ri.activityInfo.name);
                if(ri.activityInfo.packageName.toLowerCase().contains(packagename.toLowerCase())) {
                    bPackageFound = true;
                    pn = ri.activityInfo.packageName;
                    if(!TextUtils.isEmpty(classname)) {
                        cn = ri.activityInfo.name;
                        if(cn.toLowerCase().contains(classname.toLowerCase())) {
                            bClassFound = true;
                            break;
                        }
                    } else {
                    	break;	
                    }

                }
            }
        }
        
        Ilovegame.logDebug("bPackageFound = " + bPackageFound + ", bClassFound  = " + bClassFound);
        if(bPackageFound && bClassFound) {
            ComponentName comp = new ComponentName(pn, cn);
            sendIntent.setComponent(comp);
            m_activity.startActivity(sendIntent);
        } else if(bPackageFound) {
            sendIntent.setPackage(pn);
            m_activity.startActivity(sendIntent);
        } else {
        	// The toast appears only when a specific app was requested and not found, before the
        	// general chooser opens.
        	if(!TextUtils.isEmpty(packagename)) {
        		//show toast that there is no application to share and general share will be shown.
        		Toast.makeText(m_activity, 
        				ILoveCommonUtil.getStringByRes(m_activity, R.string.ilove_msg_share_app_no_exist), 
        				Toast.LENGTH_SHORT).show();
        	}
        	m_activity.startActivity(Intent.createChooser(sendIntent, 
        			ILoveCommonUtil.getStringByRes(m_activity, R.string.ilove_msg_share)));             
        }        
    }
	
	/**
	 * Returns without sharing if the image loader library cannot be loaded.
	 */
	private void downloadImageFromURL(Context _context, final ShareBuilder _builder) {
		//check ImageLoader ability
		try {
			Class.forName("com.nostra13.universalimageloader.core.ImageLoader");
		} catch (Exception e) {
			Ilovegame.logDebug("there is no ImageLoader library");
			return;
		}
		// The loader is destroyed and rebuilt on each call, so this configuration, with disk
		// caching turned off, always applies to this download.
		if(ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
        .cacheOnDisk(false)
        .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(_context)
        .defaultDisplayImageOptions(defaultOptions)
        .writeDebugLogs()
        .build();

        ImageLoader.getInstance().init(config);
		ImageLoader.getInstance().loadImage(_builder.getImageUrl(), new ImageLoadingListener() {
	        @Override
	        public void onLoadingStarted(String imageUri,View view) {
	        	// The cover view is shown while the download runs and removed on every terminal
	        	// callback: failure, completion or cancellation.
	        	if(_builder.getApi().getCoverView() != null) {
	        		_builder.getApi().getCoverView().show();
	        	}
	        }
	        @Override
	        public void onLoadingFailed(String imageUri,View view, FailReason failReason) {
	        	if(_builder.getApi().getCoverView() != null) {
	        		_builder.getApi().getCoverView().remove();
	        	}

	        }
	        @Override
	        public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
	        	if(_builder.getApi().getCoverView() != null) {
	        		_builder.getApi().getCoverView().remove();
	        	}
	        	
	        	// Writes the path back into the builder, so a later share of the same builder
	        	// takes the local-path branch in share.
	        	_builder.setImagePath(getLocalBitmapPath(loadedImage));
	        	sendShare(_builder.getImagePath(), m_packagename, m_classname);
	        }
	        @Override
	        public void onLoadingCancelled(String imageUri,View view) {
	        	if(_builder.getApi().getCoverView() != null) {
	        		_builder.getApi().getCoverView().remove();
	        	}
	        }
	    });
	}
	
	/**
	 * Always writes the same "share_image.png", overwriting the previous shared image, and returns
	 * its path or "" when writing fails.
	 */
	private String getLocalBitmapPath(Bitmap bmp){
		String path = "";
        try {
            File file = new File(m_activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),"share_image.png");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 60, out);
            out.close();
            path = file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }
}
