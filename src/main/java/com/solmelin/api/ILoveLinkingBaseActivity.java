/*
 * Base for the linking screens: onCreate builds the frame through the parent, passing false as an
 * extra third flag, then adds the subclass's makeView result to contentLayout. Skips the API
 * check, forwards onStart, onStop and onActivityResult to the Facebook and Google managers when
 * each exists, and sends focus changes to Ilovegame.
 */
package com.solmelin.api;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public abstract class ILoveLinkingBaseActivity extends ILoveBaseActivity {

	@Override
	protected void onCreate(boolean usetitlebar, boolean useclosebutton, Bundle savedInstanceState) {
		super.onCreate(usetitlebar, useclosebutton, false, savedInstanceState);
		contentLayout.addView(makeView());
	}

	/**
	 * Called once from onCreate, after contentLayout exists; returns the screen's whole view.
	 */
	protected abstract View makeView();

	/**
	 * Does nothing here; subclasses decide how closing ends the activity.
	 */
	@Override
	protected void doClose() {
	}
	
	@Override
	protected boolean doCheckApi() {
		//API 체크를 하지 않는다.
		return true;
	}
	
	@Override
	protected void onStart() {
		Ilovegame.logDebug("onStart");
		super.onStart();

		// Reapplies the immersive bar state each time the screen starts.
		Ilovegame.setHideyBar(this);

		if(ILoveLinkingManager.getFacebookManager() != null) {
			ILoveLinkingManager.getFacebookManager().onStart();
		}

		if(ILoveLinkingManager.getGoogleManager() != null) {
			ILoveLinkingManager.getGoogleManager().onStart();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Ilovegame.onWindowFocusChanged(this, hasFocus);
	}

	@Override
	protected void onStop() {
		Ilovegame.logDebug("onStop");
		super.onStop();

		if(ILoveLinkingManager.getFacebookManager() != null) {
			ILoveLinkingManager.getFacebookManager().onStop();
		}

		if(ILoveLinkingManager.getGoogleManager() != null) {
			ILoveLinkingManager.getGoogleManager().onStop();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Ilovegame.logDebug("onActivityResult requestCode = "+requestCode+", resultCode = "+resultCode);

		if(ILoveLinkingManager.getFacebookManager() != null) {
			ILoveLinkingManager.getFacebookManager().onActivityResult(activity, requestCode, resultCode, data);
		}

		if(ILoveLinkingManager.getGoogleManager() != null) {
			ILoveLinkingManager.getGoogleManager().onActivityResult(requestCode, resultCode, data);
		}
	}
}
