/*
 * Wraps the single ExoPlayer the app uses. IntiPlayer must run first: it builds the player and
 * forwards its state changes and errors to the activity. It also keeps the application context
 * that isOnline needs. play_stream then loads and starts a URL.
 */
package com.evdanix.radio_france;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;

/**
 * The one stream player. Its state changes and errors go to the activity that built it.
 */
public class glb_exoplay {
    public static boolean ply_rdy = false;
    public static ExoPlayer md_player;
    private static Context mCx;

    public static void IntiPlayer(final MainActivity act) {
        // The application context, not the activity, is kept for isOnline, so the static field
        // does not hold the activity.
        mCx = act.getApplicationContext();
        md_player = new ExoPlayer.Builder(act).build();
        md_player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                act.PlayerStateChange(playbackState);
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                act.PlayerErr();
            }
        });
        // Set only after the listener is attached.
        ply_rdy = true;
    }

    public static void play_stream(String url) {
        // setMediaItem replaces any current item; prepare must come before playback can buffer,
        // and play starts as soon as the player is ready.
        md_player.setMediaItem(MediaItem.fromUri(url));
        md_player.prepare();
        md_player.play();
    }

    public static boolean isOnline() {
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        NetworkInfo net = ((ConnectivityManager) mCx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return net != null && net.isConnected();
    }
}
