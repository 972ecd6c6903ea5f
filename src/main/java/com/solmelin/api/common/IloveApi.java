package com.solmelin.api.common;

import java.io.IOException;

import android.app.Activity;
import android.content.Context;

import com.solmelin.api.ILoveResponseHandler;
import com.solmelin.api.Ilovegame;

/**
 * Creates and keeps the one Ilovegame of the process.
 */
public class IloveApi {

	private static Ilovegame instance = null;

	/**
	 * Creates the Ilovegame on the first call (language is the ILOVEGAME_LANGUAGE meta-data, used
	 * as region; the referrer is the one ReferrerCatcher caught) and returns it; later calls return
	 * the same one. Null if it could not be created.
	 */
	public static Ilovegame getInstance(String token, String language, boolean isMultiToken, Activity activity, Context context, ILoveResponseHandler handler) {
		if (instance == null) {
			try {
				instance = new Ilovegame(token, activity, context, handler, ReferrerCatcher.getferrer(), language, isMultiToken);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return instance;
	}

	/** The Ilovegame created before, or null. */
	public static Ilovegame getInstance() {
		return instance;
	}
}
