/*
 * Stand-in for the Facebook ad network (ad services are not rebuilt here): no network call. Once
 * set up with true it holds one ready interstitial after each load; showing it logs and counts it.
 */
package com.evdanix.radio_france;

import android.content.Context;
import android.util.Log;

public class glb_facebookAd1 {
    public static boolean full_rdy = false, full_shown = false;
    public static int shown_cnt = 0;
    private static boolean on = false;

    public static void IntFacebook(Context cx, boolean use) {
        on = use;
        full_rdy = false;
        LoadfullAd();
    }

    public static void LoadfullAd() {
        full_rdy = on;
    }

    public static void ShowAd() {
        full_shown = true;
        shown_cnt++;
        Log.d("glb_facebookAd1", "interstitial shown: " + shown_cnt);
        full_rdy = false;
        full_shown = false;
    }
}
