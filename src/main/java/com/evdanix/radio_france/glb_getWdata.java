package com.evdanix.radio_france;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Fetches the app's settings from its server.
 */
public class glb_getWdata {
    private static String TAG = "glb_getWdata";

    /**
     * Request 1 reads "ad1|ad2|ad_tmr" from act.ad_cfg_url + act.pckg_nm off the main thread and
     * stores each part as the pref of that name. A failed fetch leaves the prefs as they were.
     */
    public static void call_getWeb(final MainActivity act, final int req, final String prm1, final String prm2) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(act.ad_cfg_url + act.pckg_nm).openStream()) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    copy(in, body);
                    act.sHtml = body.toString("UTF-8");
                    MainActivity.ad_data = act.sHtml.trim().split("\\|");
                    String[] keys = {"ad1", "ad2", "ad_tmr"};
                    for (int i = 0; i < keys.length && i < MainActivity.ad_data.length; i++) {
                        Globalvar.PutPref(act, keys[i], MainActivity.ad_data[i].trim());
                    }
                } catch (Exception e) {
                    Log.e(TAG, "call_getWeb " + req + ": " + e.toString());
                }
            }
        }).start();
    }

    static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
