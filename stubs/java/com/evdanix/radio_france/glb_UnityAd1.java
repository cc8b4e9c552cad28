/*
 * Stand-in for the Unity ad network (ad services are not rebuilt here): no network call. Once set
 * up with true it holds one ready interstitial; showing it logs and counts it.
 */
package com.evdanix.radio_france;

import android.content.Context;
import android.util.Log;

public class glb_UnityAd1 {
    public static boolean full_shown = false;
    public static int shown_cnt = 0;
    private static boolean rdy = false;

    public static void InitiAd(Context cx, boolean use) {
        rdy = use;
    }

    public static boolean full_rdy() {
        return rdy;
    }

    public static void showInterstitial() {
        full_shown = true;
        shown_cnt++;
        Log.d("glb_UnityAd1", "interstitial shown: " + shown_cnt);
        rdy = false;
        full_shown = false;
    }
}
