/*
 * Base class for the app's Robolectric tests. It resets shared static fields before each test and
 * frees the database and player after it. It offers helpers to launch the activity, draw and tap
 * station rows, read a drawable's source resource and poll for a condition. serve starts one local
 * HTTP server that the tests reuse; it returns a generated MP3 body or files from the stubs/server
 * folder. waitFor moves both fake and real time forward, so work on background threads can finish.
 */
package com.evdanix.radio_france;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;


import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Launches MainActivity as the launcher does, after resetting the app's static state. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static HttpServer server;
    ActivityController<MainActivity> ctrl;
    MainActivity act;

    @Before
    public void resetStatics() {
        // NTP requests go to the local machine, where ServerTest can answer them.
        Rd_NTP_Time.ntp_server = "127.0.0.1";
        // Static fields keep their values when an activity is rebuilt, so each test starts from
        // these.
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
    public void release() {
        if (Globalvar.dbhelper != null) Globalvar.dbhelper.close();
        if (glb_exoplay.md_player != null) glb_exoplay.md_player.release();
        // Cleared so the next launch builds a new player and this release is not repeated.
        glb_exoplay.md_player = null;
        glb_exoplay.ply_rdy = false;
    }

    /** Serves stubs/server and a short silent MP3 at /stream.mp3 from 127.0.0.1. */
    static String serve() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port; serve returns it in the base URL.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", ex -> {
                byte[] body;
                if (ex.getRequestURI().getPath().equals("/stream.mp3")) {
                    // 80 blocks of 417 bytes, each starting with the same four header bytes and
                    // otherwise zero.
                    body = new byte[417 * 80];
                    for (int i = 0; i < body.length; i += 417) {
                        body[i] = (byte) 0xFF; body[i + 1] = (byte) 0xFB; body[i + 2] = (byte) 0x90; body[i + 3] = (byte) 0xC4;
                    }
                } else {
                    // Request paths map onto files under stubs/server relative to the working
                    // folder; the query string is not part of the path.
                    File f = new File("stubs/server" + ex.getRequestURI().getPath());
                    body = f.isFile() ? Files.readAllBytes(f.toPath()) : null;
                }
                // A length of -1 sends the 404 with no body.
                ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) ex.getResponseBody().write(body);
                ex.close();
            });
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    MainActivity launch() {
        Context cx = RuntimeEnvironment.getApplication();
        // The package's own launch intent, so the activity receives the same intent the launcher
        // would send.
        Intent start = cx.getPackageManager().getLaunchIntentForPackage(cx.getPackageName());
        // setup runs create, start, resume and the first layout.
        ctrl = Robolectric.buildActivity(MainActivity.class, start).setup();
        act = ctrl.get();
        // Returns only once the station list exists and shows rows.
        waitFor(() -> list() != null && list().getCount() > 0);
        return act;
    }

    /** A row as the list's own adapter draws it. */
    View row(int pos) {
        // A null convertView makes the adapter build a new row view.
        return list().getAdapter().getView(pos, null, list());
    }

    /** Taps a row the way the ListView hands a tap to FrgStart. */
    void tapRow(int pos) {
        list().performItemClick(row(pos), pos, 0);
        // Runs the work the tap posted to the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** True when a line logged under tag matches. */
    static boolean logged(String tag, Predicate<String> msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> msg.test(item.msg));
    }

    static int shownRes(ImageView img) {
        // Gives -1 when the drawable was not created from a resource.
        return shadowOf(img.getDrawable()).getCreatedFromResId();
    }

    ListView list() {
        return act.findViewById(R.id.lstVw_dial_data);
    }

    static void waitFor(BooleanSupplier done) {
        // Polls for at most 10 seconds of real time, then fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Each round moves the looper's clock 20 ms, then checks, then sleeps 20 ms of real
            // time for other threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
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
