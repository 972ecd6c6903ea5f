/*
 * Aims the generic image share at Instagram's share activity, set after the base initialize clears
 * both names.
 */
package com.solmelin.social.share;

import android.app.Activity;

public class Instagram extends More
{
	public void initialize(Activity activity)
	{
		super.initialize(activity);
    	setPackageName("com.instagram.android");
    	setClassName("com.instagram.android.activity.ShareHandlerActivity");
	}
}
