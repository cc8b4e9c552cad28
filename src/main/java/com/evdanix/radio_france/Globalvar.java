/*
 * Holds static state shared across the app: the database helper, list position and selection
 * values, and the server folder for images. It also holds helpers over one private
 * SharedPreferences file, where every value is stored as a string. Other helpers read the app's
 * version name and launch store or share intents built from the package name.
 */
package com.evdanix.radio_france;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Values and helpers shared by the activity and its fragments.
 */
public class Globalvar {
    private static String TAG = "Globalvar";
    /**
     * Every GetPref and PutPref call uses this one file, so keys such as img_dt and ad_tmr share a
     * single namespace.
     */
    private static final String PREF_NAME = "rd_prefs";

    public static DBHelper dbhelper;
    public static String web_url = "";
    public static int radio_no = 0, lst_pos = 0, rd_fav = 0, ivar2 = 0;
    /** Folder on the app's server that holds bck1..10.jpg and rd1..10.png. */
    public static String img_url = "http://www.radio-apps.example/andriod_apps/images/";

    /** Returns "" when the key was never stored. */
    public static String GetPref(Context cx, String key) {
        return cx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void PutPref(Context cx, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // GetPref right after sees the new value.
        cx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getSoftwareVersion(Context cx) {
        try {
            // On failure the error is logged and the empty string is returned.
            return cx.getPackageManager().getPackageInfo(cx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.e(TAG, "getSoftwareVersion " + e.toString());
            return "";
        }
    }

    public static void share_ap(Activity act) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, act.getString(R.string.app_name));
        // The shared text is the store page of this package.
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + act.getPackageName());
        act.startActivity(Intent.createChooser(share, act.getString(R.string.app_name)));
    }

    /** The publisher is the second part of the package name. */
    public static void show_google_play_apps(Activity act) {
        // The store query uses the second dot-separated part of the package name; for
        // com.example.app that is "example".
        act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + act.getPackageName().split("\\.")[1])));
    }

    public static void rate_app(Activity act) {
        act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + act.getPackageName())));
    }
}
