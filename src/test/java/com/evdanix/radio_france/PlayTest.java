/*
 * Plays the local MP3 stream through the real player. Tapping a row sets the station URL, keeps
 * the screen on and reaches READY after passing through BUFFERING; a second tap stops it. The play
 * button does nothing without a station or a network and toggles otherwise. On resume, an ended
 * stream restarts and an idle player shows the play icon.
 */
package com.evdanix.radio_france;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;

import com.google.android.exoplayer2.Player;

import org.junit.Test;

public class PlayTest extends AppTest {

    String stream() throws Exception {
        return serve() + "/stream.mp3";
    }

    boolean screenKeptOn() {
        // Reads FLAG_KEEP_SCREEN_ON straight from the window's current attributes.
        return (act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void tapRowStreamsItAndTapAgainStops() throws Exception {
        launch();
        // Points the first row's data at the local stream before the tap reads it.
        MainActivity.RdClc.get(0).put("M_URL", stream());
        tapRow(0);
        assertEquals(stream(), MainActivity.rd_url);
        assertTrue(screenKeptOn());
        // Playback runs on the player's own thread, so the test polls for READY.
        waitFor(() -> glb_exoplay.md_player.getPlaybackState() == Player.STATE_READY);
        // The activity logs each state it receives, and BUFFERING must have passed through before
        // READY.
        assertTrue(logged("mn_actv", msg -> msg.startsWith("mn_actv  PlayerStateChange1:" + Player.STATE_BUFFERING + " ")));
        // No animation remains on the button once the stream is ready.
        assertNull(MainActivity.fab_play.getAnimation());
        assertEquals(R.drawable.stop, shownRes(MainActivity.fab_play));

        tapRow(0);
        assertEquals(Player.STATE_IDLE, glb_exoplay.md_player.getPlaybackState());
        assertEquals(R.drawable.play, shownRes(MainActivity.fab_play));
        // Stopping also clears the keep-screen-on flag.
        assertEquals(false, screenKeptOn());
    }

    @Test
    public void playButtonNeedsAStationThenToggles() throws Exception {
        launch();
        // rd_url is empty after resetStatics, so the click must not start playback.
        MainActivity.fab_play.performClick();
        assertEquals(Player.STATE_IDLE, glb_exoplay.md_player.getPlaybackState());
        assertEquals(R.drawable.play, shownRes(MainActivity.fab_play));

        MainActivity.rd_url = stream();
        ConnectivityManager net = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        // With no active network, isOnline is false and the click must not start playback.
        shadowOf(net).setActiveNetworkInfo(null);
        MainActivity.fab_play.performClick();
        assertEquals(Player.STATE_IDLE, glb_exoplay.md_player.getPlaybackState());

        shadowOf(net).setActiveNetworkInfo(online);
        MainActivity.fab_play.performClick();
        // The stop icon shows at once, before the player is ready.
        assertEquals(R.drawable.stop, shownRes(MainActivity.fab_play));
        waitFor(() -> glb_exoplay.md_player.getPlaybackState() == Player.STATE_READY);

        MainActivity.fab_play.performClick();
        assertEquals(Player.STATE_IDLE, glb_exoplay.md_player.getPlaybackState());
        assertEquals(R.drawable.play, shownRes(MainActivity.fab_play));
    }

    @Test
    public void resumeRestartsAnEndedStreamAndShowsPlayWhenIdle() throws Exception {
        launch();
        MainActivity.rd_url = stream();
        glb_exoplay.play_stream(MainActivity.rd_url);
        // The served body is short, so it reaches ENDED without any tap.
        waitFor(() -> glb_exoplay.md_player.getPlaybackState() == Player.STATE_ENDED);
        // pause then resume must restart the stream, moving it out of ENDED.
        ctrl.pause().resume();
        assertTrue(glb_exoplay.md_player.getPlaybackState() != Player.STATE_ENDED);

        glb_exoplay.md_player.stop();
        // The stop icon is forced so the test can see resume set it back to play for an IDLE
        // player.
        MainActivity.fab_play.setImageResource(R.drawable.stop);
        ctrl.pause().resume();
        assertEquals(R.drawable.play, shownRes(MainActivity.fab_play));
    }
}
