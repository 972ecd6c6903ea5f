/*
 * Stand-in for io.fabric.sdk.android.Fabric (crash reporting service): with() starts each kit
 * once and keeps them; nothing is sent anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Fabric {
	private static Fabric instance;
	private final List<Kit> kits = new ArrayList<Kit>();

	public static Fabric with(Context context, Kit... kits) {
		if (instance == null) {
			instance = new Fabric();
			for (Kit kit : kits) {
				kit.onStart(context.getApplicationContext() != null ? context.getApplicationContext() : context);
				instance.kits.add(kit);
			}
		}
		return instance;
	}
}
