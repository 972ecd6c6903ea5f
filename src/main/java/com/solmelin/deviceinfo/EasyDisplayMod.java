package com.solmelin.deviceinfo;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen facts.
 */
public class EasyDisplayMod {
	private final Context context;

	public EasyDisplayMod(Context context) {
		this.context = context;
	}

	/** Width x height in pixels, e.g. "1080x1920". */
	public String getResolution() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
	}
}
