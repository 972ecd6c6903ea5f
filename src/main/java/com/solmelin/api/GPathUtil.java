/*
 * Resolves a Uri to a file path: a file Uri gives its path directly, and any other is looked up in
 * the content resolver's DATA column.
 */
package com.solmelin.api;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * File-system path of a content:// or file:// Uri (image chooser results).
 */
public class GPathUtil {

	public static String getRealPath(Activity activity, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme()))
			return uri.getPath();

		String path = null;
		Cursor cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst())
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			cursor.close();
		}
		// null when the query gives no cursor or no rows.
		return path;
	}
}
