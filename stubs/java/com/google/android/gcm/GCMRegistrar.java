/*
 * Stand-in for the registration helper of Google's gcm.jar (com.google.android.gcm.GCMRegistrar).
 * There is no Google push server: register makes a new registration id itself and hands it to the
 * app's GCMBaseIntentService (found among the manifest's services) as a REGISTRATION intent,
 * unregister hands it an unregistration. The id and the on-server flag are kept in preferences.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import java.util.UUID;

public final class GCMRegistrar {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private static final String PREFS_NAME = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	/** The stand-in is its own push service, so every device can use it. */
	public static void checkDevice(Context context) {
	}

	/** Throws IllegalStateException when the C2D_MESSAGE permission or the push service is not declared. */
	public static void checkManifest(Context context) {
		String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
		try {
			context.getPackageManager().getPermissionInfo(permission, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + permission);
		}
		serviceIntent(context, ACTION_REGISTRATION);
	}

	/** Throws IllegalArgumentException without a sender id. */
	public static void register(Context context, String... senderIds) {
		if (senderIds == null || senderIds.length == 0 || TextUtils.isEmpty(senderIds[0])) {
			throw new IllegalArgumentException("No senderIds");
		}
		context.startService(serviceIntent(context, ACTION_REGISTRATION).putExtra("registration_id", UUID.randomUUID().toString()));
	}

	public static void unregister(Context context) {
		context.startService(serviceIntent(context, ACTION_REGISTRATION).putExtra("unregistered", context.getPackageName()));
	}

	/** No retry receiver is registered by the stand-in, so there is nothing to release. */
	public static void onDestroy(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return getPrefs(context).getString(PROPERTY_REG_ID, "");
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		getPrefs(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	static void setRegistrationId(Context context, String registrationId) {
		getPrefs(context).edit().putString(PROPERTY_REG_ID, registrationId).commit();
	}

	/** Removes the stored id and returns it. */
	static String clearRegistrationId(Context context) {
		String old = getRegistrationId(context);
		getPrefs(context).edit().remove(PROPERTY_REG_ID).putBoolean(PROPERTY_ON_SERVER, false).commit();
		return old;
	}

	/** An intent for the first service of this app that extends GCMBaseIntentService. */
	static Intent serviceIntent(Context context, String action) {
		PackageInfo info;
		try {
			info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		if (info.services != null) {
			for (ServiceInfo service : info.services) {
				try {
					if (GCMBaseIntentService.class.isAssignableFrom(Class.forName(service.name, false, context.getClassLoader()))) {
						return new Intent(action).setClassName(context, service.name);
					}
				} catch (ClassNotFoundException e) {
				}
			}
		}
		throw new IllegalStateException("No GCMBaseIntentService declared in the manifest");
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
