/*
 * Checks the full-screen ad timer against the main looper's fake clock. The first test sets the ad
 * prefs before launch and counts, across three ad classes, the ads shown at each step. It expects
 * none after 50 seconds, one after 60, two after 115, and no more once the activity is marked
 * inactive. The second test checks that unusable ad_tmr values keep the last interval.
 */
package com.evdanix.radio_france;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

public class AdTest extends AppTest {

    static void pass(int seconds) {
        // Runs every main-looper task that falls due within the given span of fake time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static int shown() {
        // Sum of the three shown counters, so any ad network's showing counts.
        return glb_admobAd1.shown_cnt + glb_facebookAd1.shown_cnt + glb_UnityAd1.shown_cnt;
    }

    @Test
    public void countdownShowsOneInterstitialPerFinishWhileActive() {
        Globalvar.PutPref(RuntimeEnvironment.getApplication(), "ad2", "1");
        Globalvar.PutPref(RuntimeEnvironment.getApplication(), "ad_tmr", "1");
        launch();
        int admob = glb_admobAd1.shown_cnt, all = shown();
        pass(50);
        assertEquals(all, shown());
        pass(10);
        // The one ad shown by this point comes from the first counter.
        assertEquals(admob + 1, glb_admobAd1.shown_cnt);
        assertEquals(all + 1, shown());
        pass(55);
        assertEquals(all + 2, shown());

        // Marking the activity inactive stops further ads even though the timer keeps going.
        MainActivity.active = false;
        pass(120);
        assertEquals(all + 2, shown());
    }

    @Test
    public void badTimerValuesKeepTheInterval() {
        launch();
        // "2" comes first to set the interval; "", "x" and "0" must then leave the logged interval
        // at 2.
        for (String bad : new String[]{"2", "", "x", "0"}) {
            Globalvar.PutPref(act, "ad_tmr", bad);
            AdUtil.start_adFull_Timer(act);
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AdUtil_ad_");
            // Only the latest log line of that tag is checked, the one written by the call just
            // made.
            assertTrue(logs.get(logs.size() - 1).msg.startsWith("start_ad_Timer ad_tmr_intrv: 2 "));
        }
    }
}
