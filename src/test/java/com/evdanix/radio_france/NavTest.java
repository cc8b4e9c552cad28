/*
 * Drives the navigation drawer and the back button. Share, more apps and rate must each start an
 * intent with the expected action or store address. The privacy item opens a web page whose
 * loading dialog closes once progress reaches 100 and stays closed. A load error swaps in the
 * offline page, and the back item returns to the start screen. A second test checks that exit asks
 * first, that back closes an open drawer, and that back from the web screen returns to the start
 * screen.
 */
package com.evdanix.radio_france;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

public class NavTest extends AppTest {

    void pick(int id) {
        NavigationView nav = act.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(id, 0);
        // A condition that is always true makes waitFor advance the looper one 20 ms step and
        // return.
        waitFor(() -> true);
    }

    Intent started() {
        // Each call removes and returns the next recorded start, so it must be called once per
        // started intent.
        return shadowOf(act).getNextStartedActivity();
    }

    /** A WebView whose page load has reached the progress set here. */
    @Implements(WebView.class)
    public static class ShadowLoadingWebView extends ShadowWebView {
        /**
         * Static so the test can move the page's progress while the web screen is already open.
         */
        static int progress;

        @Implementation
        protected int getProgress() {
            return progress;
        }
    }

    @Test
    @Config(shadows = ShadowLoadingWebView.class)
    public void drawerItems() {
        launch();
        pick(R.id.nav_share);
        Intent share = started();
        // The share item wraps its SEND intent in a chooser, which is why the inner intent is read
        // from EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.evdanix.radio_france"));

        pick(R.id.nav_more_app);
        assertEquals("market://search?q=pub:evdanix", started().getDataString());
        pick(R.id.nav_rate);
        assertEquals("market://details?id=com.evdanix.radio_france", started().getDataString());

        pick(R.id.nav_prv);
        assertTrue(MainActivity.fragment instanceof FrgWeb);
        WebView web = ((FrgWeb) MainActivity.fragment).mWebView;
        assertEquals(Globalvar.web_url, shadowOf(web).getLastLoadedUrl());
        // A dialog is shown while the page's progress is still 0.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowLoadingWebView.progress = 100;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Within 500 ms of reaching 100, the dialog is closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        int shown = ShadowDialog.getShownDialogs().size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(shown, ShadowDialog.getShownDialogs().size()); // the loaded page's dialog stays closed
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; the client answers it by loading the bundled
        // offline page.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", Globalvar.web_url);
        assertEquals("file:///android_asset/offline.htm", shadowOf(web).getLastLoadedUrl());

        pick(R.id.nav_back);
        // The back item resets the screen index as well as showing the start screen.
        assertEquals(0, MainActivity.frgmnt_id);
        assertTrue(MainActivity.fragment instanceof FrgStart);
        assertTrue(MainActivity.fragment.isAdded());
    }

    @Test
    public void exitAsksFirstAndBackClosesDrawerOrReturnsToStart() {
        launch();
        act.findViewById(R.id.btn_end).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // active is false while the exit question is open.
        assertFalse(MainActivity.active);
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !ask.isShowing());
        // Declining sets active back to true and does not finish the activity.
        assertTrue(MainActivity.active);
        assertFalse(act.isFinishing());
        // Clears the latest dialog so the assertNull below proves that back with the drawer open
        // asked nothing.
        ShadowAlertDialog.reset();

        DrawerLayout drawer = act.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        act.onBackPressed();
        waitFor(() -> {
            drawer.computeScroll(); // no frames are drawn here to settle the closing drawer
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        pick(R.id.nav_prv);
        act.onBackPressed();
        waitFor(() -> MainActivity.fragment instanceof FrgStart && MainActivity.fragment.isAdded());
        // Back from the web screen restores index 0 and leaves active unchanged.
        assertEquals(0, MainActivity.frgmnt_id);
        assertTrue(MainActivity.active);
    }
}
