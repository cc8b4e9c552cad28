/*
 * Runs the app's main screen, made of a navigation drawer, a fragment container and a shared play
 * button (fab_play) that drives radio playback through glb_exoplay. Most state lives in static
 * fields so that fragments, background tasks and the main-thread Handler can reach it: the station
 * list RdClc, the chosen station's name and URL, the id of the shown fragment, and mAct, which
 * points at the live activity. onCreate sets up the database helper and then starts
 * loadCntDbCntry. That task fills RdClc off the main thread and posts message 60200, and the
 * Handler then calls ShowFragment, which swaps the fragment and either prepares or starts the
 * player through bind_Btns.
 */
package com.evdanix.radio_france;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.exoplayer2.Player;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    static final int STORAGE_PERMISSIONS = 1234;
    /**
     * Flags marking the two image downloads as running. Start_Get_Images starts nothing while
     * either flag is true, and message 71000 acts only when both are false.
     */
    public static Boolean get_file_task_rd = false, get_file_task_bck = false;

    private static CountDownTimer ad_Timer = null;
    private static int ad_tmr_intrv = 5, notificationIdOne = 121;
    /**
     * Name of the station last toggled by play_radio_url. It starts as "0", so the first call with
     * any other name starts playback instead of stopping it.
     */
    public static String rd_nm1 = "0";
    public static String myDbFileFullName, ad_data[];
    /**
     * URL and name of the chosen station. play_radio_url and bind_Btns play rd_url, and onResume
     * restarts it after the stream has ended.
     */
    public static String rd_url = "", rd_nm = "";
    /**
     * Id passed to the last ShowFragment call: 0 is the start screen, 2 is the player screen, and
     * the nav_prv menu id is the web page. onResume, the back path and the Handler read it to
     * decide what to show.
     */
    public static int frgmnt_id = 0, sel_id = 0, rew_cnt;


    public static boolean bfrstData = true, bFav = false;
    /**
     * Fragment last built by ShowFragment. PlayerStateChange casts it to FrgPlay when frgmnt_id is
     * 2.
     */
    public static Fragment fragment;

    private static String[] rd_cfg_data;
    /**
     * RdClc holds one map per station row, with keys M_ID, M_NM, M_DTL, M_URL, M_FAV and M_SN.
     * load_MenuDb2Coll rebuilds it, and setCol_fv replaces single entries in it.
     */
    public static List<HashMap<String, String>> rdDataCollection, RdClc;

    public FrgPlay frgPlay;

    /**
     * Last created instance, set first in onCreate. The static helpers, the Handler and
     * loadCntDbCntry all call through it, so each of them needs an activity to have been created.
     */
    static MainActivity mAct;
    private NotificationManager myNotificationManager;
    static BinderData bindingData;

    static ImageView img_rew, fab_play;
    static String srch_txt = "";
    private static String TAG = "mn_actv";
    static boolean scrn_on = false, big_ben = false;
    static Drawable d_img_bck = null, d_img_rd = null;
    static boolean active = true;
    /**
     * Endless spins for fab_play. rotation runs while a new stream is being requested and
     * rotation2 while it buffers. PlayerStateChange and PlayerErr clear them.
     */
    static Animation rotation, rotation2;

    public static String dwn_folder = "",
            DB_NAME = "ydev_app.db",
            wb_floder = "wb_data";
    public int tot_dwn_file = 0;
    public boolean fst_crt_db = false;
    String stream_url = "http://www.radio-apps.example/radio_daily_program/rd_cfg.php?id=",
            ad_cfg_url = "http://www.radio-apps.example/andriod_apps/app_cfg.php?f=";
    private int ly_no = 0, ad_ser = 0;
    public boolean bCopy_new_images = false;
    private int numMessagesOne = 0;
    private boolean stop_pause = false;
    static Boolean keep_dwn_loop = true;
    static int get_img_loop_timer = 0;
    private Menu nv_mnu;

    protected PowerManager.WakeLock mWakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Assigned before any setup step so that static code called during onCreate, such as
        // AdUtil and the tasks started below, finds this instance.
        mAct = this;

        PowerManager mgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // SCREEN_DIM wake lock with no timeout: held while the app is in front; onPause releases it
        // and onResume takes it again. Not reference counted, so each call sets it held or not.
        mWakeLock = mgr.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "mytag1");
        mWakeLock.setReferenceCounted(false);
        mWakeLock.acquire();

        try {
            // Takes the third dot-separated part of the package name, e.g.
            // "com.evdanix.radio_france" gives "radio_france". With fewer parts the exception is
            // swallowed and pckg_nm keeps its initial "pckg".
            pckg_nm = this.getPackageName().split("\\.")[2];
        } catch (Exception e) {
        }
        // Full path of the database in the app's private files directory, for example "<files
        // dir>/ydev_app.db".
        myDbFileFullName = getFilesDir() + "/" + DB_NAME;

        Log.d(TAG, "onCreate: " + myDbFileFullName);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar is set only so that the drawer toggle can attach to it. The action bar
        // itself stays hidden.
        getSupportActionBar().hide();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        AdUtil.Initi(mAct);
        rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_refresh);
        rotation.setRepeatCount(Animation.INFINITE);
        rotation2 = AnimationUtils.loadAnimation(this, R.anim.rotate_rev2);
        rotation2.setRepeatCount(Animation.INFINITE);
        // The intro animation runs only on a fresh start, not when the activity is recreated from
        // saved state.
        if (savedInstanceState == null) {
            glb_anim.IntAnim(this);
        }

        setNav_txt1("");
        // The helper has to exist before loadCntDbCntry starts below, because that task's
        // background step reads the database through Globalvar.dbhelper.
        Globalvar.dbhelper = new DBHelper(mAct);
        Globalvar.dbhelper.checkDataBase(mAct, false);
        glb_getWdata.call_getWeb(mAct, 1, "", "");

        // Both tasks complete after onCreate returns. loadCntDbCntry ends by posting 60200, so the
        // first fragment appears once RdClc is filled. Rd_NTP_Time reports back through NTP_end.
        new loadCntDbCntry().execute("");
        new Rd_NTP_Time(this).execute("");
    }

    /**
     * Writes "<app name> - <version>" into the drawer header. Any failure, such as a missing
     * header view, is logged instead of thrown.
     */
    public void setNav_txt1(String txt1) {
        try {
            NavigationView navigationView = findViewById(R.id.nav_view);
            View headerView = navigationView.getHeaderView(0);
            TextView nav_txt1 = headerView.findViewById(R.id.nav_txt1);
            nav_txt1.setText(getString(R.string.app_name)+" - "+ Globalvar.getSoftwareVersion(this));
        } catch (Exception e) {
            Log.e(TAG, "setNav_txt1 " + e.toString());
        }

    }

    /**
     * Static so that other screens can call it. It works through mAct, so it needs a created
     * activity.
     */
    public static void hideKeyboard() {
        Log.d(TAG, "hideKeyboard");
        InputMethodManager imm = (InputMethodManager) mAct.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = mAct.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(mAct);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Called by Rd_NTP_Time on the main thread with the UTC time as text, or with an empty string
     * when the query failed. The method only logs it.
     */
    public void NTP_end(String NTP_time) {
        Log.d(TAG, "mm3u end " + NTP_time);
    }

    public void Start_Get_Images() {
        Log.d(TAG, "Start_Get_Images");
        // Nothing starts while an earlier run is still flagged, so two downloads of the same kind
        // never overlap through this method.
        if (!(get_file_task_bck || get_file_task_rd)) {
            try {
                tot_dwn_file = 0;
                get_img_loop_timer = 0;
                // Both tasks go to the thread-pool executor so they run side by side instead of
                // queuing on AsyncTask's default serial executor. The counters reset first so that
                // progress counts from zero.
                new DownloadFileAsync_bck(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                new DownloadFileAsync_Rd(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                Log.e(TAG, "Start_Laod_Imagese: " + e.toString());
            }
        }
    }

    public void DownloadFile_update() {
        try {
            tot_dwn_file += 1;
            // Called once per downloaded file through message 72000. Progress is counted against
            // 20 files, so 5 files give 5 * 100 / 20 = 25.00.
            double tot_calc = (tot_dwn_file * 100.0) / 20.0;
            Log.d(TAG, "DownloadFile_update " + String.format("%.2f", tot_calc) + ", 30");
        } catch (Exception e) {
            Log.e(TAG, "DownloadFile_update " + e.getMessage());
        }
    }

    public static void show_snakText(String txt) {
        // The cnst_top view has to be a CoordinatorLayout for this cast. The snackbar shows on
        // mAct's layout, so it needs a live activity.
        Snackbar mSnackbar = Snackbar.make((CoordinatorLayout) mAct.findViewById(R.id.cnst_top), txt, Snackbar.LENGTH_LONG);
        mSnackbar.setAction("Action", null).show();
    }

    /**
     * The flags belong to this window only and end with it. play_radio_url sets them when playback
     * starts and clears them when it stops.
     */
    public void keepScreenOn(boolean keep_screen_on) {
        KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (keep_screen_on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
    }

    /**
     * Runs at the end of every ShowFragment. Until glb_exoplay reports the player ready, it
     * initialises the player and posts message 57400. Once the player is ready, only the player
     * screen (id 2) starts rd_url.
     */
    private void bind_Btns(int po) {
        Log.d(TAG, "bind_Btns: " + po);
        if (!glb_exoplay.ply_rdy) {
            glb_exoplay.IntiPlayer(this);
            Snd_mHandlerMsg(57400, 0, 0);
        } else {
            if (po == 2) {
                glb_exoplay.play_stream(rd_url);
            }
        }
    }

    public void play_radio_url() {
        // Acts as a toggle, with rd_nm set by the caller. Tapping A plays A and sets rd_nm1 to
        // "A". Tapping A again stops playback and sets rd_nm1 to "". A third tap on A plays it
        // again. The names are compared ignoring case.
        if (!rd_nm.equalsIgnoreCase(rd_nm1)) {
            fab_play.startAnimation(rotation);
            glb_exoplay.play_stream(rd_url);
            keepScreenOn(true);
        } else {
            glb_exoplay.md_player.stop();
            keepScreenOn(false);
            rd_nm = "";
        }
        rd_nm1 = rd_nm;
    }

    /**
     * Mirrors player states on fab_play. READY shows the stop icon with no spin, BUFFERING shows
     * stop with the rotation2 spin, and IDLE shows play. ENDED and other states leave the button
     * as it is.
     */
    public void PlayerStateChange(int pos) {
        Log.d(TAG, "mn_actv  PlayerStateChange1:" + pos + " , Globalvar.radio_no:" + Globalvar.radio_no);
        if (pos == Player.STATE_READY) {

            fab_play.clearAnimation();
            fab_play.setImageResource(R.drawable.stop);

        } else if (pos == Player.STATE_BUFFERING) {
            fab_play.setImageResource(R.drawable.stop);
            fab_play.startAnimation(rotation2);
        } else if (pos == Player.STATE_IDLE) {
            fab_play.clearAnimation();
            fab_play.setImageResource(R.drawable.play);

        }

        // ShowFragment creates a new FrgPlay every time it sets frgmnt_id to 2, and this cast
        // depends on that pairing.
        if (frgmnt_id == 2) {
            ((FrgPlay) fragment).set_play_sts(pos);
        }
    }

    /**
     * Error path that stops any spin and puts the play icon back.
     */
    public void PlayerErr() {
        fab_play.clearAnimation();
        fab_play.setImageResource(R.drawable.play);
    }

    @Override
    public void onDestroy() {
        mWakeLock.release();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWakeLock.acquire();
        active = true;
        Log.d(TAG, "onResume frgmnt_id: " + frgmnt_id + ", true:" + true);
        // The player can still be null on the first resume, which follows onCreate before
        // bind_Btns has built it.
        if (glb_exoplay.md_player != null) {
            int pos = glb_exoplay.md_player.getPlaybackState();
            Log.d(TAG, "PlayerStateChange Resume State:" + pos);

            // A stream that reached ENDED while the app was in the background is restarted, but
            // only if a station URL has been chosen.
            if (pos == Player.STATE_ENDED) {
                if (!rd_url.equalsIgnoreCase("")) {
                    glb_exoplay.play_stream(rd_url);
                }
            }
            // An idle player means nothing is playing, so the button is reset. The try covers
            // fab_play still being null.
            if (pos == Player.STATE_IDLE) {
                try {
                    fab_play.clearAnimation();
                    fab_play.setImageResource(R.drawable.play);
                } catch (Exception e) {

                }
            }
        }

        // The start screen is rebuilt on each resume while it is the current screen.
        if (frgmnt_id == 0) {
            ShowFragment(0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mWakeLock.release();
        active = false;
        Log.d(TAG, "onPause active: " + active);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            btnExitClick(null);
        }
    }

    /**
     * Also reached through message 88800. active stays false while the dialog is up and becomes
     * true again on No. Yes stops the stream, finishes the activity and ends the process with
     * System.exit(0), so nothing runs after it.
     */
    public void btnExitClick(View view) {
        Log.d(TAG, "btnExitClick frgmnt_id:" + frgmnt_id);
        if (frgmnt_id != 0) {
            ShowFragment(0);
        } else {
            active = false;
            new AlertDialog.Builder(MainActivity.this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getString(R.string.s_end))
                    .setMessage(getString(R.string.s_cnfrm_ext))
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d(TAG, "onClick: which:" + which);
                            glb_exoplay.md_player.stop();
                            MainActivity.this.finish();
                            System.exit(0);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d(TAG, "onClick: no");
                            active = true;
                        }
                    }).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        Log.d(TAG, "DownloadFileAsync_  onCreateOptionsMenu");
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_prv) {
            ShowFragment(id);
        }
        if (id == R.id.nav_back) {
            ShowFragment(0);
        }

        if (id == R.id.nav_share) {
            Globalvar.share_ap(this);
        } else if (id == R.id.nav_end) {
            glb_exoplay.md_player.stop();
            finish();
            System.exit(0);
        } else if (id == R.id.nav_more_app) {
            Globalvar.show_google_play_apps(this);
        } else if (id == R.id.nav_rate) {
            Globalvar.rate_app(this);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void ShowFragment(int id) {
        Log.d(TAG, "ShowFragment: " + id);
        // frgmnt_id always takes the new id. A new fragment is built only for ids 0, 2 and
        // nav_prv, and any other id commits a replace with the last fragment object again.
        frgmnt_id = id;

        if (id == 0 || id == 2 || id == R.id.nav_prv) {
            if (id == 2) {
                fragment = new FrgPlay();
            } else if (id == 0) {
                fragment = new FrgStart();
            }

            if (id == R.id.nav_prv) {
                fragment = new FrgWeb();
                // The address for the web screen is handed over through Globalvar.web_url before
                // the transaction is committed.
                Globalvar.web_url = "http://radio-apps.example/and_privacy/privacy.html";
            }
        }
        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_in_from_bottom, R.anim.fragment_slide_out_to_right);
            // A later setCustomAnimations call overrides an earlier one, so only the enter, exit,
            // pop_enter and pop_exit animations take effect.
            fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
            fragmentTransaction.replace(R.id.container1, fragment);
            fragmentTransaction.commit();
            // If either list is still null this log throws. The commit above has already been
            // issued, so only the log is lost to the catch.
            Log.d(TAG, "ShowFragment frg w :" + rdDataCollection.size() + ", Rdc:" + RdClc.size());
        } catch (Exception e) {
            Log.e(TAG, "SelectScreen err " + e.toString());
        }
        // Runs even when the transaction failed, so player setup does not depend on the fragment
        // swap.
        bind_Btns(id);
    }

    public void change_images() {
        Log.d(TAG, "change_images: ");
        int pos = glb_exoplay.md_player.getPlaybackState();
    }

    public static void Snd_mHandlerMsg(int msgwhat, int arg1, int arg2) {
        Log.d(TAG, "Snd_mHandlerMsg MsgWhat: " + msgwhat);

        // Callable from any thread. The message is handled later on the main looper, so the caller
        // returns before the work happens.
        Message mmsg = mHandler.obtainMessage();
        mmsg.what = msgwhat;
        mmsg.arg1 = arg1;
        mmsg.arg2 = arg2;
        mHandler.sendMessage(mmsg);
    }

    /**
     * Swaps in a new map, instead of editing the old one, for every RdClc entry whose M_ID matches
     * id ignoring case. The copy has M_FAV set to fv. M_SN is copied through string concatenation,
     * so a missing value turns into the text "null".
     */
    public static void setCol_fv(MainActivity mact, String id, String fv) {
        Log.d(TAG, "setCol_fv: id:" + id + " , fv: " + fv + ",");
        for (int i = 0; i < RdClc.size(); i++) {
            if (RdClc.get(i).get("M_ID").equalsIgnoreCase(id)) {
                final HashMap<String, String> allDatasNew = new HashMap<String, String>();
                allDatasNew.put("M_ID", RdClc.get(i).get("M_ID"));
                allDatasNew.put("M_NM", RdClc.get(i).get("M_NM"));
                allDatasNew.put("M_DTL", RdClc.get(i).get("M_DTL"));
                allDatasNew.put("M_URL", RdClc.get(i).get("M_URL"));
                allDatasNew.put("M_FAV", "" + fv);
                allDatasNew.put("M_SN", "" + RdClc.get(i).get("M_SN"));
                RdClc.set(i, allDatasNew);
            }
        }
    }

    /**
     * Returns the index of the first entry whose M_ID equals m_id as an integer, so "007" matches
     * "7", and returns -1 when nothing matches. A non-numeric id throws NumberFormatException to
     * the caller.
     */
    public int getRdOrd(String m_id) {
        int srch_id = -1;
        for (int i = 0; i < RdClc.size(); i++) {
            if (Integer.parseInt(RdClc.get(i).get("M_ID")) == Integer.parseInt(m_id)) {
                srch_id = i;
                break;
            }
        }
        return srch_id;
    }

    public void load_MenuDb2Coll(Boolean bfv, String src_txt) {
        Log.d(TAG, "load_Menu2Coll 1");
        ArrayList<String> dbData2;
        int rd_cnt = 0, i;
        String[] data;
        // Every query uses the fixed id "318". bfv picks the favourite flag "1" or "0", and
        // src_txt is passed through as the search text.
        String rds_id = "318";
        String fv = "0";
        if (bfv) {
            fv = "1";
        }

        try {
            dbData2 = Globalvar.dbhelper.getAllRadioData(rds_id, src_txt, fv);
            data = null;
            rd_cnt = dbData2.size();
            // A fresh list object is assigned, so code still holding the previous list keeps the
            // previous rows.
            RdClc = new ArrayList<HashMap<String, String>>();
            RdClc.clear();
            for (i = 0; i < rd_cnt; i++) {
                final HashMap<String, String> allDatass = new HashMap<String, String>();
                // Each row is a pipe-separated string: 0 is the id, 1 the name, 2 the URL, 3 the
                // detail and 4 the favourite flag. A row with fewer than five fields throws,
                // leaving RdClc filled only up to that row. M_SN is the row's position, so the
                // third row gets "2".
                data = dbData2.get(i).split("\\|");
                allDatass.put("M_ID", data[0].trim());
                allDatass.put("M_NM", data[1]);
                allDatass.put("M_DTL", data[3].trim());
                allDatass.put("M_URL", data[2]);
                allDatass.put("M_FAV", data[4]);
                allDatass.put("M_SN", "" + i);
                RdClc.add(allDatass);
            }
            // With fewer than two rows this log throws. By then RdClc is complete, so only the log
            // line is lost to the catch.
            Log.d(TAG, "load_Menu2Coll3 RdClc size=" + RdClc.size() + "," + (dbData2.get(1)));
        } catch (Exception e) {
            Log.e(TAG, "Menu2Coll err " + e.toString());
        }

    }

    /**
     * Static nested task, so it holds no implicit reference to an activity and reaches one through
     * mAct instead. doInBackground fills RdClc off the main thread using the static bFav and
     * srch_txt. onPostExecute runs on the main thread and posts 60200 whether or not loading
     * succeeded.
     */
    private static class loadCntDbCntry extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "loadCntDbCntry onPreExecute");
        }

        @Override
        protected String doInBackground(String... params) {
            Log.d(TAG, "doInBackground:" + myDbFileFullName);
            try {
                mAct.load_MenuDb2Coll(bFav, srch_txt);
            } catch (Exception e) {
                Log.e(TAG, "loadDb task Error" + e.toString());
            }
            return "";
        }

        @Override
        protected void onPostExecute(String msg) {
            Log.d(TAG, "onPostExecute");
            Snd_mHandlerMsg(60200, 0, 0);
        }
    }

    public String pckg_nm = "pckg";
    public String sHtml = "";

    /**
     * Main-looper handler for the static code. 60200 shows the current fragment again, and 71000
     * runs change_images and stores the preference dt_ins_b as "1" only when neither download flag
     * is set. 72000 counts one downloaded file and 88800 runs the exit path. Any other code is
     * only logged.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage " + msg.toString());

            if (msg.what == 60200) {
                try {
                    mAct.ShowFragment(frgmnt_id);
                } catch (Exception e) {
                    Log.e(TAG, "  Error: msg.what == 60200 " + e.toString());
                }
            }

            if (msg.what == 71000) {
                if (!get_file_task_bck && !get_file_task_rd) {
                    mAct.change_images();
                    Globalvar.PutPref(mAct, "dt_ins_b", "1");
                }
            }

            if (msg.what == 72000) {
                mAct.DownloadFile_update();
            }

            if (msg.what == 88800) {
                mAct.btnExitClick(null);
            }

        }
    };

}
