/*
 * Catches the install-referrer broadcast. It caches the referrer string in a static field and in
 * the "IloveGameSDK" preferences under "InstallReferral", then passes the same intent to five
 * imported third-party receivers. Each forward has its own try block, so one receiver throwing
 * does not stop the rest. getferrer returns the static value, which is "" until onReceive has run
 * in the current process.
 */
package com.solmelin.api.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.AdjustReferrerReceiver;
import com.google.ads.conversiontracking.InstallReceiver;
import com.igaworks.IgawReceiver;
import com.tnkfactory.ad.TnkReceiver;

import kr.co.cashslide.ReferrerReceiver;

public class ReferrerCatcher extends BroadcastReceiver {
    private static String referrer = "";
    final String INSTALL_PREFERENCE = "IloveGameSDK";
    final String REFERRAL_URL = "InstallReferral";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reset first so that a broadcast without extras leaves "" and writes nothing to
        // preferences.
        referrer = "";
        Bundle extras = intent.getExtras();
        if (extras != null) {
            referrer = extras.getString("referrer");
            SharedPreferences settings = context.getSharedPreferences(INSTALL_PREFERENCE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(REFERRAL_URL, referrer);
            editor.commit();
        }

        try {
            ReferrerReceiver cashSlideReceiver = new ReferrerReceiver();
            cashSlideReceiver.onReceive(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            TnkReceiver tnkReceiver = new TnkReceiver();
            tnkReceiver.onReceive(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            IgawReceiver igawReceiver = new IgawReceiver();
            igawReceiver.onReceive(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            InstallReceiver googleAdsReceiver = new InstallReceiver();
            googleAdsReceiver.onReceive(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            AdjustReferrerReceiver adjustReferrerReceiver = new AdjustReferrerReceiver();
            adjustReferrerReceiver.onReceive(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Logs the value held after all forwards. It is null if the extras lacked "referrer".
        Log.i("installReferralTracker", "Cached Referral URI: " + referrer);
    }

    /**
     * Reads process memory only. After a restart it returns "" even though the value remains in
     * preferences.
     */
    public static String getferrer() {
        return referrer;
    }
}
