package com.evdanix.radio_france;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;


import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** Launches MainActivity as the launcher does, after resetting the app's static state. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    ActivityController<MainActivity> ctrl;
    MainActivity act;

    @Before
    public void resetStatics() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Rd_NTP_Time.ntp_server = "127.0.0.1";
        if (glb_exoplay.md_player != null) glb_exoplay.md_player.release();
        glb_exoplay.md_player = null;
        glb_exoplay.ply_rdy = false;
        MainActivity.frgmnt_id = 0;
        MainActivity.sel_id = 0;
        MainActivity.bFav = false;
        MainActivity.active = true;
        MainActivity.srch_txt = "";
        MainActivity.rd_url = "";
        MainActivity.rd_nm = "";
        MainActivity.rd_nm1 = "0";
        Globalvar.lst_pos = 0;
    }

    @After
    public void releasePlayer() {
        if (glb_exoplay.md_player != null) glb_exoplay.md_player.release();
        glb_exoplay.md_player = null;
    }

    MainActivity launch() {
        Context cx = RuntimeEnvironment.getApplication();
        Intent start = cx.getPackageManager().getLaunchIntentForPackage(cx.getPackageName());
        ctrl = Robolectric.buildActivity(MainActivity.class, start).setup();
        act = ctrl.get();
        waitFor(() -> list() != null && list().getCount() > 0);
        return act;
    }

    ListView list() {
        return act.findViewById(R.id.lstVw_dial_data);
    }

    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }
}
