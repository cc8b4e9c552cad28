package com.evdanix.radio_france;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.Player;

/**
 * The playing station: its name and the player state.
 */
public class FrgPlay extends Fragment {
    public static String radio_name = "";
    ImageView img_sts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        img_sts = new ImageView(getContext());
        img_sts.setContentDescription(radio_name);
        img_sts.setImageResource(R.drawable.play);
        return img_sts;
    }

    /** Same icons as the start screen's button: stop while READY or BUFFERING, play when IDLE. */
    public void set_play_sts(int state) {
        if (state == Player.STATE_READY || state == Player.STATE_BUFFERING) {
            img_sts.setImageResource(R.drawable.stop);
        } else if (state == Player.STATE_IDLE) {
            img_sts.setImageResource(R.drawable.play);
        }
    }
}
