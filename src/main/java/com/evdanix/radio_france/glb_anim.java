package com.evdanix.radio_france;

import android.content.Context;
import android.view.animation.AnimationUtils;

/**
 * Random pictures and the intro animation.
 */
public class glb_anim {
    private static final long MONTH_MS = 30L * 24 * 60 * 60 * 1000;
    public static int rnd_radio_img = R.drawable.rd1;

    public static int getRndImgRd() {
        return FrgStart.imgRd_Array[(int) (Math.random() * FrgStart.imgRd_Array.length)];
    }

    /** Refreshes the start screen's pictures while it is the one shown. */
    public static void load_rnd_bck() {
        if (MainActivity.fragment instanceof FrgStart && MainActivity.fragment.isAdded()) {
            ((FrgStart) MainActivity.fragment).load_rnd_bck(0);
        }
    }

    /** True when the images were never fetched, or last fetched 30 days ago or more. */
    public static boolean mnth_passed(Context cx) {
        String dt = Globalvar.GetPref(cx, "img_dt");
        return dt.equals("") || System.currentTimeMillis() - Long.parseLong(dt) >= MONTH_MS;
    }

    public static void IntAnim(MainActivity act) {
        act.findViewById(R.id.fab_scrn).startAnimation(AnimationUtils.loadAnimation(act, R.anim.fragment_slide_in_from_bottom));
    }
}
