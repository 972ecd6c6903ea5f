/*
 * Decodes a Base64 string and logs the decoded text at error level under the AppGuard tag.
 */
package com.privalia;

import android.util.Base64;
import android.util.Log;

public class AppGuard {

    public static void Callback(String data) {
        String receivedData = new String(Base64.decode(data, Base64.DEFAULT));
        Log.e("AppGuard", "AppGuard CallBack : " + receivedData);
    }
}
