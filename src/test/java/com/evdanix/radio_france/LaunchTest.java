/*
 * Checks the state right after launch. The drawer header shows the name and version, and the
 * action bar is hidden. The database has just been created, the start screen lists six rows and
 * the player is built. A wake lock is held only while the activity is resumed. A second test
 * checks that a snackbar is attached to the top layout.
 */
package com.evdanix.radio_france;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.PowerManager;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowPowerManager;

public class LaunchTest extends AppTest {

    @Test
    public void launchShowsHeaderAndStationList() {
        launch();
        NavigationView nav = act.findViewById(R.id.nav_view);
        TextView header = nav.getHeaderView(0).findViewById(R.id.nav_txt1);
        assertEquals("Radio - 2.0.8", header.getText().toString());
        assertFalse(act.getSupportActionBar().isShowing());
        // True because DBHelper.onCreate ran on a fresh database file.
        assertTrue(act.fst_crt_db);
        assertTrue(MainActivity.fragment instanceof FrgStart);
        // Six rows from the stations asset under the default list, search text and favourite
        // filter.
        assertEquals(6, list().getCount());
        assertTrue(glb_exoplay.ply_rdy);
        // The lock taken most recently, which must follow the activity's pause and resume.
        PowerManager.WakeLock screenLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(screenLock.isHeld());
        ctrl.pause();
        assertFalse(screenLock.isHeld()); // not kept while the app is in the background
        ctrl.resume();
        assertTrue(screenLock.isHeld());
    }

    @Test
    public void snackTextShowsOnTheTopLayout() {
        launch();
        MainActivity.show_snakText("Hello");
        // The snackbar is added after a posted step, so the test polls for its text view.
        waitFor(() -> act.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        TextView snack = act.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Hello", snack.getText().toString());
        // The text's parent's parent is the snackbar's own layout, and it must be a direct child
        // of cnst_top.
        assertTrue(((android.view.ViewGroup) act.findViewById(R.id.cnst_top)).indexOfChild((android.view.View) snack.getParent().getParent()) >= 0);
    }
}
