/*
 * Drives full-screen ads on a repeating countdown: Initi stores the activity, reads preferences,
 * picks which of glb_admobAd1 and glb_facebookAd1 to initialise, initialises glb_UnityAd1 and
 * starts the timer. When the timer finishes and MainActivity.active is set, ShowFullAd shows one
 * ready ad (unless any provider reports one already shown), asks providers for fresh interstitials
 * and restarts the timer. The cycle therefore repeats only while the activity is active. All state
 * is static and shared, and Initi must run before the first onFinish, which uses mAct.
 */
package com.evdanix.radio_france;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

public class AdUtil {
    private static String TAG = "AdUtil_ad_";
    /**
     * Only one timer is kept; start_adFull_Timer cancels the previous one before replacing it.
     */
    private static CountDownTimer ad_Timer;
    /**
     * Multiplier for the countdown length; read_ad_timer_interval replaces it only with a positive
     * value parsed from the ad_tmr preference.
     */
    private static int ad_tmr_intrv = 4;
    static MainActivity mAct;
    public static String admb_fc = "2";
    public static String admob_fc_bnr = "2";
    public static String show_admob = "1";
    public static String show_fc = "1";

    public static void Initi(MainActivity mn)
    {
        mAct=mn;


        show_fc = Globalvar.GetPref(mAct, "ad1");
        show_fc="0";
        show_admob = Globalvar.GetPref(mAct, "ad2");

        Log.d(TAG, "GetPref admb_fc:" + admob_fc_bnr +","+show_fc+","+show_admob);


        // With admob_fc_bnr at "1", glb_admobAd1 is initialised and bnr is stored as "2".
        // Otherwise show_fc is checked first, then show_admob, and bnr is stored as "1".
        if (admob_fc_bnr.equalsIgnoreCase("1"))
        {
            glb_admobAd1.IntAdmob(mAct, true);
            glb_facebookAd1.IntFacebook(mAct, false);
            Globalvar.PutPref(mAct, "bnr", "2");
        }
        else
        {
            if (show_fc.equalsIgnoreCase("1"))
            {
                glb_admobAd1.IntAdmob(mAct, false);
                glb_facebookAd1.IntFacebook(mAct, true);
            }
            else
            {
                if (show_admob.equalsIgnoreCase("1"))
                {
                    glb_admobAd1.IntAdmob(mAct, true);
                    glb_facebookAd1.IntFacebook(mAct, false);
                }
            }
            Globalvar.PutPref(mAct, "bnr", "1");
            admob_fc_bnr = "2";
        }
        glb_UnityAd1.InitiAd(mAct, false);

        // Starts the first countdown; later ones are started by ShowFullAd.
        start_adFull_Timer(mAct);

    }


    private static void Load_Interstitial_Ads()
    {
        Log.d(TAG, "Load_Interstitial_Ads: ");
        // Each provider is asked to load only when it has no interstitial ready.
        if(!glb_admobAd1.full_rdy)
        glb_admobAd1.LoadfullAd();
        if(!glb_facebookAd1.full_rdy)
        glb_facebookAd1.LoadfullAd();
    }


    private static Boolean fullAdShown()
    {
        // True when any of the three providers reports an ad already shown, in which case
        // ShowAdLoop shows nothing.
        return    glb_admobAd1.full_shown   || glb_facebookAd1.full_shown   || glb_UnityAd1.full_shown    ;
    }

    private static void ShowAdLoop()
    {
        Log.d(TAG, "ShowAdLoop:" + "glb_admobAd1.full_shown: " + glb_admobAd1.full_shown + " ," + "glb_facebookAd1.full_shown: " + glb_facebookAd1.full_shown);


        // Order of preference is glb_facebookAd1, then glb_admobAd1, then glb_UnityAd1, so at most
        // one ad is shown per call.
        if(!fullAdShown())

            if (glb_facebookAd1.full_rdy) {
                glb_facebookAd1.ShowAd();

            } else if (glb_admobAd1.full_rdy) {
                glb_admobAd1.showInterstitial();

            } else if (glb_UnityAd1.full_rdy()) {
                glb_UnityAd1.showInterstitial();

            }
    }

    public static void Load_reward_Ads()
    {
        Log.d(TAG, "Load_reward_Ads: ");
    }




    public static void ShowFullAd(Context cx)
    {
        Log.d(TAG, "ShowFullAd: active "  );
        // Shows first, then requests interstitials for providers not yet ready, then restarts the
        // countdown for the next attempt.
        ShowAdLoop();
        Load_Interstitial_Ads();
        start_adFull_Timer(cx);
    }



    private static void read_ad_timer_interval(Context cx)
    {
        int ad_tmr_intrv_new;
        String ad_tmr_pref = Globalvar.GetPref(cx, "ad_tmr");
        Log.d(TAG, "read_ad_timer_interval: Pref ad_tmr:" + ad_tmr_pref);
        // An empty preference leaves the previous interval, as does one that fails to parse (such
        // as "abc") or parses to zero or less.
        if (ad_tmr_pref.equalsIgnoreCase(""))
        {

        }
        else
        {
            try {


                ad_tmr_intrv_new = Integer.parseInt(ad_tmr_pref);
                if (ad_tmr_intrv_new>0)
                {
                    ad_tmr_intrv = ad_tmr_intrv_new;

                }
            } catch (Exception e) {
                Log.e(TAG, "ad_tmr_intrv = Integer.parseInt(ad_tmr_pref):" + e.toString());
            }
        }

    }



    public static void start_adFull_Timer(final Context cx)
    {
        cancel_ad_Timer();
        read_ad_timer_interval(cx);

        final long tm_slice = 18000;
        Log.d(TAG, "start_ad_Timer ad_tmr_intrv: " + ad_tmr_intrv + " ,tm_slice: " + tm_slice);
        // Length is ad_tmr_intrv times 55000 ms, so the default 4 gives 220000 ms; onTick fires
        // every 18000 ms and only logs.
        ad_Timer = new CountDownTimer(ad_tmr_intrv * 55000, tm_slice) {

            @Override
            public void onTick(long millisUntilFinished) {
                Log.d(TAG, "onTick millisUntilFinished: " + millisUntilFinished + "," + "active:" + MainActivity.active);
            }

            @Override
            public void onFinish() {
                Log.d(TAG, "onFinish: " + MainActivity.active );
                // The ad is shown and the timer restarted only while MainActivity.active is set;
                // otherwise no new countdown starts until start_adFull_Timer is called again.
                if (MainActivity.active)
                {
                    ShowFullAd(cx);
                }

                // Runs whether or not the ad path ran; Start_Get_Images is called only when
                // glb_anim.mnth_passed(mAct) returns true.
                glb_anim.load_rnd_bck();
                if(glb_anim.mnth_passed(mAct))
                mAct.Start_Get_Images();
            }

        };

        ad_Timer.start();
    }

    private static void cancel_ad_Timer()
    {
        if (ad_Timer != null)
        {
            ad_Timer.cancel();
        }
    }

}
