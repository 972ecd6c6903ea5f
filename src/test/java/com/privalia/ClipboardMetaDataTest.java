/*
 * Tests PrivaliaActivity's clipboard and manifest helpers. Copying calls the callback with true
 * and leaves the text as the primary clip. The meta-data getters read the application's meta-data
 * bundle, returning a string for a stored int and false or null for absent keys.
 */
package com.privalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game copies text through PrivaliaActivity and reads the manifest's meta-data. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardMetaDataTest {
	/**
	 * Built in a field initializer, so each test method gets a new, fully set-up activity.
	 */
	private final PrivaliaActivity activity = Robolectric.buildActivity(PrivaliaActivity.class).setup().get();

	@Test
	public void copiedTextLandsOnTheClipboardAndTheGameIsTold() {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		final Boolean[] told = new Boolean[1];
		activity.OnClipboardCopySuccess("LUTHIEL2024", value -> told[0] = value);

		assertEquals(Boolean.TRUE, told[0]);
		assertEquals("LUTHIEL2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// Without a callback nothing is copied.
		activity.OnClipboardCopySuccess("other", null);
		assertEquals("LUTHIEL2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void metaDataIsReadFromTheManifestAndAbsentKeysGiveFalseOrNull() {
		// Robolectric's package manager shadow gives the live meta-data bundle, so values put here
		// are what the activity reads.
		Bundle meta = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
		meta.putBoolean("USE_CAFE", true);
		meta.putInt("SERVER_COUNT", 5);

		assertEquals("privalia-game-token", activity.GetStringMetaData("ILOVEGAME_TOKEN"));
		// The int stored above comes back as its string form, "5".
		assertEquals("5", activity.GetStringMetaData("SERVER_COUNT"));
		assertTrue(activity.GetBoolMetaData("USE_CAFE"));
		assertNull(activity.GetStringMetaData("NO_SUCH_KEY"));
		assertFalse(activity.GetBoolMetaData("NO_SUCH_KEY"));
	}
}
