/*
 * Shows the station list screen and keeps it in step with the shared player and with search and
 * favourites state held in static MainActivity fields. On view creation it sets the play button
 * from the player state, fills the two drawable tables, wires the search box and favourites icon,
 * and builds the list. Each search or favourites change reloads MainActivity.RdClc through
 * load_MenuDb2Coll. GetColl then copies rows into rdDataCollection, filtering on M_FAV when
 * favourites are on, and show_list binds a new BinderData over them. Tapping a row copies its
 * name, tags and URL into shared state and asks the activity to play.
 */
package com.evdanix.radio_france;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.Player;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class FrgStart extends Fragment implements View.OnClickListener, androidx.appcompat.widget.SearchView.OnQueryTextListener{
    private static String TAG = "start_frag_";
    // Global Variables
    static MainActivity mActivity;

    /**
     * Filled in onViewCreated. load_rnd_bck reads it with an index from (int)(Math.random()*10),
     * so always 0 to 9, when the chosen background file is missing.
     */
    static int[] imgBck_Array = new int[10];
    /**
     * load_rnd_radio reads it the same way, with an index from 0 to 9.
     */
    static int[] imgRd_Array = new int[12];

    // variables
    View.OnClickListener mm = this;
    Button b1, bSnd;
    TextView LbT1;

    ImageView img_fav;

    LinearLayout ll, mn_ly;
    ListView mlist;
    SearchView searchView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        if (getActivity() instanceof MainActivity) {
            mActivity = (MainActivity) getActivity();
        }
        return inflater.inflate(R.layout.activity_start, container, false);
    }

    public void onViewCreated(View view, Bundle onSave) {
        super.onViewCreated(view, onSave);
        ll = view.findViewById(R.id.mn_ly);
        mn_ly = view.findViewById(R.id.mn_ly);

        mlist = view.findViewById(R.id.lstVw_dial_data);

        // The button is kept in a static MainActivity field, so the listener below and the
        // activity act on the same view.
        MainActivity.fab_play = view.findViewById(R.id.fab_play);

        // READY and BUFFERING are both treated as playing, so the button offers stop.
        if (glb_exoplay.md_player.getPlaybackState() == Player.STATE_READY || glb_exoplay.md_player.getPlaybackState() == Player.STATE_BUFFERING) {

            MainActivity.fab_play.setImageResource(R.drawable.stop);
        } else {

            MainActivity.fab_play.setImageResource(R.drawable.play);
        }

        // Toggles playback. While ready or buffering it stops and shows play. Otherwise it starts
        // only when online and rd_url is non-empty, showing stop with the rotation animation and
        // then calling change_images. Offline, it resets to play with no animation. With an empty
        // URL it changes nothing.
        MainActivity.fab_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (glb_exoplay.md_player.getPlaybackState() == Player.STATE_READY || glb_exoplay.md_player.getPlaybackState() == Player.STATE_BUFFERING) {
                    glb_exoplay.md_player.stop();
                    MainActivity.fab_play.clearAnimation();
                    MainActivity.fab_play.setImageResource(R.drawable.play);
                } else {
                    if (glb_exoplay.isOnline()) {
                        if (!MainActivity.rd_url.equalsIgnoreCase("")) {
                            MainActivity.fab_play.setImageResource(R.drawable.stop);
                            MainActivity.fab_play.startAnimation(MainActivity.rotation);
                            glb_exoplay.play_stream(MainActivity.rd_url);
                            mActivity.change_images();
                        }
                    } else {
                        MainActivity.fab_play.setImageResource(R.drawable.play);
                        MainActivity.fab_play.clearAnimation();
                    }
                }
            }
        });
        ImageView btn_end = view.findViewById(R.id.btn_end);
        btn_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick btn_end: ");

                // Sends code 88800 with zero arguments through MainActivity's static sender; this
                // fragment itself does nothing further on this tap.
                MainActivity.Snd_mHandlerMsg(88800, 0, 0);

            }
        });

        LbT1 = view.findViewById(R.id.LbT1);

        img_fav = view.findViewById(R.id.img_fav);

        // Add to Array
        imgBck_Array[0] = R.drawable.rd_bck1;
        imgBck_Array[1] = R.drawable.rd_bck2;
        imgBck_Array[2] = R.drawable.rd_bck3;

        imgBck_Array[3] = R.drawable.rd_bck4;
        imgBck_Array[4] = R.drawable.rd_bck5;
        imgBck_Array[5] = R.drawable.rd_bck6;

        imgBck_Array[6] = R.drawable.rd_bck7;
        imgBck_Array[7] = R.drawable.rd_bck8;
        imgBck_Array[8] = R.drawable.rd_bck9;
        imgBck_Array[9] = R.drawable.rd_bck10;

        imgRd_Array[0] = R.drawable.rd1;
        imgRd_Array[1] = R.drawable.rd2;
        imgRd_Array[2] = R.drawable.rd3;

        imgRd_Array[3] = R.drawable.rd4;
        imgRd_Array[4] = R.drawable.rd5;
        imgRd_Array[5] = R.drawable.rd6;

        imgRd_Array[6] = R.drawable.rd7;
        imgRd_Array[7] = R.drawable.rd8;
        imgRd_Array[8] = R.drawable.rd9;
        imgRd_Array[9] = R.drawable.rd10;
        imgRd_Array[10] = R.drawable.rd11;
        imgRd_Array[11] = R.drawable.rd12;


        searchView = view.findViewById(R.id.searchView);
        searchView.setQueryHint(getString(R.string.s_search_rd));
        searchView.setOnClickListener(this);
        searchView.setOnQueryTextListener(this);
        // The listener set just below replaces this one, because a view keeps a single click
        // listener, so taps on img_fav reach show_fav rather than onClick.
        img_fav.setOnClickListener(this);

        img_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_fav(v);
            }
        });

        searchView.setOnCloseListener(new androidx.appcompat.widget.SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning false lets SearchView carry out its own close behaviour.
                return false;
            }
        });
        GetColl(MainActivity.bFav);
        EditText searchEditText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchEditText.setText(MainActivity.srch_txt);
        // reset search focus
        searchView.setFocusable(false);
        searchView.setIconified(false);
        searchView.clearFocus();
        MainActivity.hideKeyboard();

        // Runs on every view creation, so each visit shows a newly picked station image and
        // background.
        load_rnd_bck(0);

    }

    /**
     * Sets the station image first, through load_rnd_radio, whose errors are logged without
     * stopping the background step. It then picks a background file and falls back to a bundled
     * drawable when that file is absent.
     */
    public void load_rnd_bck(int b) {
        try {
            load_rnd_radio();
        } catch (Exception ex) {
            Log.e(TAG, "load_rnd_radio:" + ex.toString());
        }
        double rnd = Math.random();
        int rnd_ = (int) (rnd * 10);
        // Example: Math.random() gives 0.37, so rnd_ is 3 and the path ends in /images/bck4.jpg.
        String img_bck = mActivity.getFilesDir() + "/images/bck" + (rnd_ + 1) + ".jpg";
        try {
            // Looked up through the activity, so the view is searched in the whole window
            // hierarchy rather than only this fragment's view.
            CoordinatorLayout imgview = mActivity.findViewById(R.id.cnst_top);
            if (new File(img_bck).exists()) {

                Log.d(TAG, "load_rnd_bck SetVwBckFile img_bck:" + img_bck);
                SetVwBckFile(imgview, img_bck);
            } else {
                // The fallback draws a fresh random number, so the drawable index need not match
                // the file number just tried.
                double rnd_2 = Math.random();
                int rnd_3 = (int) (rnd_2 * 10);
                Log.d(TAG, "load_rnd_bck not exists() setBackgroundResource(imgBck) rnd_:" + rnd_3);
                imgview.setBackgroundResource(imgBck_Array[rnd_3]);
            }

        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    /**
     * Same scheme as load_rnd_bck, using rd1.png to rd10.png and setting the background of the
     * fab_scrn image.
     */
    private void load_rnd_radio() {
        double rnd = Math.random();
        int rnd_ = (int) (rnd * 10);
        String img_bck = mActivity.getFilesDir() + "/images/rd" + (rnd_ + 1) + ".png";
        try {
            ImageView imgview = mActivity.findViewById(R.id.fab_scrn);
            if (new File(img_bck).exists()) {

                Log.d(TAG, "load_rnd_radio SetVwBckFile img_bck:" + img_bck);
                SetVwBckFile(imgview, img_bck);
            } else {
                double rnd_2 = Math.random();
                int rnd_3 = (int) (rnd_2 * 10);
                Log.d(TAG, "load_rnd_radio not exists() setBackgroundResource(imgBck) rnd_:" + rnd_3);
                imgview.setBackgroundResource(imgRd_Array[rnd_3]);
            }

        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    /**
     * Load an image from a file and set it to an ImageView.
     */
    private static void SetImgFile(ImageView img, String path) {
        File imgFile = new File(path);
        try {
            if (imgFile.exists()) {
                // decodeFile returns null when the file cannot be decoded, and
                // setImageBitmap(null) leaves the view with no image.
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                img.setImageBitmap(myBitmap);
            }
        } catch (Exception ex) {
            Log.e("SetImgFile", "" + ex.toString());
        }
    }
    /**
     * Load an image from a file and set it as a view's background.
     */
    private static void SetVwBckFile(View img, String path) {
        File imgFile = new File(path);
        try {
            if (imgFile.exists()) {
                // createFromPath returns null for an undecodable file, and setBackground(null)
                // removes the background.
                Drawable myBDrawable = Drawable.createFromPath(imgFile.getAbsolutePath());
                img.setBackground(myBDrawable);
            }
        } catch (Exception ex) {
            Log.e("SetImgFile", "" + ex.toString());
        }
    }

    /**
     * Binds a fresh adapter over rdDataCollection each call; BinderData.pos is set first so the
     * selected row is marked when rows are drawn.
     */
    private void show_list() {
        // A new value is drawn on every rebuild of the list.
        glb_anim.rnd_radio_img = glb_anim.getRndImgRd();
        MainActivity.bfrstData = false;
        Log.d("show_list1", "show_list1 :" + MainActivity.rdDataCollection.size());
        MainActivity.bindingData = null;
        BinderData.pos = Globalvar.lst_pos;
        Log.d("show_list ", " Globalvar.radio_no: " + Globalvar.radio_no);

        // A new adapter is created each call so that it wraps the collection object GetColl has
        // just assigned, not an earlier one.
        MainActivity.bindingData = new BinderData(mActivity, MainActivity.rdDataCollection);
        try {
            BinderData.pos = Globalvar.lst_pos;
            mlist.setAdapter(MainActivity.bindingData);
            mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v,
                                        int pos, long id) {

                    onListItemClick(v, pos, id);
                }
            });

            if (Locale.getDefault().getLanguage().equalsIgnoreCase("ar")) {
                Log.d("show_menu", "Locale: ar");
            }
            // Scrolls back to the saved lst_pos so the previously chosen station stays in view
            // after a rebuild.
            mlist.setSelection(Globalvar.lst_pos);

        } catch (Exception ex) {
            Log.e("show_menu err", "" + ex.toString());
        }

        Log.d("show_list2", "sz: " + MainActivity.rdDataCollection.size());
    }

    /**
     * Reads the station's data from the tapped row. The name comes from LbT1 and the URL from
     * LbT3. The station number and favourite flag are parsed as ints from the tags of img_play and
     * img_fav, and a non-numeric tag throws NumberFormatException here. Storing position in both
     * BinderData.pos and Globalvar.lst_pos lets the redraw mark the row and later rebuilds restore
     * it.
     */
    protected void onListItemClick(View v, int position, long id) {

        TextView lbl_id = v.findViewById(R.id.LbT1);
        MainActivity.rd_nm = lbl_id.getText().toString();
        FrgPlay.radio_name = lbl_id.getText().toString();
        ImageView img_play = v.findViewById(R.id.img_play);
        Globalvar.radio_no = Integer.parseInt(img_play.getTag().toString().trim());
        MainActivity.sel_id = Globalvar.radio_no;
        ImageView img_fav = v.findViewById(R.id.img_fav);
        Globalvar.rd_fav = Integer.parseInt(img_fav.getTag().toString().trim());
        BinderData.pos = position;
        Globalvar.lst_pos = position;
        ((BaseAdapter) mlist.getAdapter()).notifyDataSetChanged();

        // rd_url is assigned before play_radio_url is called.
        MainActivity.rd_url = ((TextView) v.findViewById(R.id.LbT3)).getText().toString();
        mActivity.play_radio_url();
        Log.d("onListItemClick ", "rd_url: " + MainActivity.rd_url);
        Log.d(TAG, "onListItemClick rd_nm: " + MainActivity.rd_nm);
    }

    /**
     * Flips the favourites flag, then reloads and refilters. Turning favourites off also empties
     * the search box.
     */
    public void show_fav(View v) {
        try {
            LbT1.setTextSize(12);
        } catch (Exception ex) {
        }
        MainActivity.bFav = !MainActivity.bFav;
        if (!MainActivity.bFav) {
            EditText searchEditText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
            searchEditText.setText("");
        }

        // RdClc is reloaded with the new flag and current search text before GetColl filters it.
        mActivity.load_MenuDb2Coll(MainActivity.bFav, MainActivity.srch_txt);
        GetColl(MainActivity.bFav);
        Log.d("set_fav ", MainActivity.rdDataCollection.size() + " size");
    }

    // bFav: keep only favourites
    public void GetColl(Boolean bFav) {
        // The icon follows the static MainActivity.bFav field while the filter follows the
        // parameter; every caller shown passes that same field. If any step throws, the error is
        // logged and show_list still binds whatever rows were copied.
        try {
            if (MainActivity.bFav) {
                img_fav.setImageResource(R.drawable.fav1);
            } else {
                img_fav.setImageResource(R.drawable.fav2);
            }
            // A new list is allocated, so an adapter still holding the old collection is not
            // changed by the copy below.
            MainActivity.rdDataCollection = new ArrayList<>();
            MainActivity.rdDataCollection.clear();
            Log.d(TAG, " GetColl w :" + MainActivity.rdDataCollection.size() + ", Rdc:" + MainActivity.RdClc.size());

            for (int i = 0; i < MainActivity.RdClc.size(); i++) {
                if (bFav) {
                    // Example: with five rows in RdClc, two of them having M_FAV "1 ", trim makes
                    // both match, so two rows are kept.
                    if (MainActivity.RdClc.get(i).get("M_FAV").trim().equalsIgnoreCase("1")) {
                        MainActivity.rdDataCollection.add(MainActivity.RdClc.get(i));
                    }
                } else {
                    MainActivity.rdDataCollection.add(MainActivity.RdClc.get(i));
                }
            }
            Log.d(TAG, " GetColl2 w :" + MainActivity.rdDataCollection.size() + ", Rdc:" + MainActivity.RdClc.size());
        } catch (Exception ex) {
            Log.d(TAG, "GetColl: " + ex.toString());
        }
        show_list();
    }


    @Override
    public boolean onQueryTextChange(String newText) {
        MainActivity.srch_txt = newText;
        MainActivity.RdClc = new ArrayList<>();
        mActivity.load_MenuDb2Coll(MainActivity.bFav, MainActivity.srch_txt);
        Log.d("onQueryTextChange", "bFav :" + MainActivity.bFav + ", srch_txt:" + MainActivity.srch_txt);
        GetColl(MainActivity.bFav);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {


        return false;
    }


    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick: ");
        v.getId();
    }
    private void Snd_mHandlerMsg(int msg) {
        Message m = mHandler.obtainMessage();
        m.what = msg;
        mHandler.sendMessage(m);
    }
    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("onDetach", "FrgStart");
    }

    public void free_res() {
    }

    /**
     * Bound to the main looper, so GetColl and the adapter calls below run on the UI thread
     * whichever thread sends the message. Each code is tested by its own if, and codes 57100 to
     * 57300 only log.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 57100) {
                try {
                    Log.d("handleMessage ", msg.toString());
                } catch (Exception ex) {
                }
            }
            if (msg.what == 57200) {
                try {
                    Log.d("handleMessage 57200", msg.toString());
                } catch (Exception ex) {
                }
            }
            if (msg.what == 57300) {
                try {
                    Log.d("handleMessage 57300", msg.toString());
                } catch (Exception ex) {
                    Log.e("handleMessage Error ", "" + ex.toString());
                }
            }
            // Code 57400 refilters the current RdClc and rebuilds the list without reloading data.
            if (msg.what == 57400) {
                try {
                    GetColl(MainActivity.bFav);
                } catch (Exception ex) {
                    Log.e("handleMessage Error ", "" + ex.toString());
                }
            }
            // Code 61100 redraws the existing rows, for example after a row's fields change,
            // without rebuilding the collection.
            if (msg.what == 61100) {
                try {
                    Log.d("handleMessage 61100", msg.toString());
                    ((BaseAdapter) mlist.getAdapter()).notifyDataSetChanged();
                } catch (Exception ex) {
                    Log.e("handleMessage Error ", "" + ex.toString());
                }
            }
        }

    };
}
