/*
 * Downloads ten numbered image files into the app's files/images folder on a background thread,
 * one request per file. It posts message 72000 for each file it saves. A running flag is set
 * before the work and cleared after it. Whichever of the two image tasks clears its flag last
 * records the fetch time under img_dt and posts 71000. Subclasses change the file name, the
 * extension and the flag.
 */
package com.evdanix.radio_france;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Fetches bck1..10.jpg from Globalvar.img_url into files/images, posting 72000 for each saved
 * file. The task that ends last stores the date and posts 71000.
 */
public class DownloadFileAsync_bck extends AsyncTask<String, Void, String> {
    private static String TAG = "DownloadFileAsync_";
    MainActivity mAct;
    /**
     * Overridden by the subclass to fetch rd1.png to rd10.png instead.
     */
    String name = "bck", ext = ".jpg";

    public DownloadFileAsync_bck(MainActivity act) {
        mAct = act;
    }

    void set_running(boolean running) {
        MainActivity.get_file_task_bck = running;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread inside execute, so the flag is already true when execute
        // returns.
        set_running(true);
    }

    @Override
    protected String doInBackground(String... params) {
        File dir = new File(mAct.getFilesDir(), "images");
        dir.mkdirs();
        for (int i = 1; i <= 10; i++) {
            String file = name + i + ext;
            try (InputStream in = new URL(Globalvar.img_url + file).openStream();
                 OutputStream out = new FileOutputStream(new File(dir, file))) {
                glb_getWdata.copy(in, out);
                MainActivity.Snd_mHandlerMsg(72000, 0, 0);
            } catch (Exception e) {
                Log.e(TAG, file + ": " + e.toString());
            }
        }
        return "";
    }

    @Override
    protected void onPostExecute(String s) {
        set_running(false);
        // Both flags are read after this task cleared its own, so only the task that finishes
        // second stores the date.
        if (!MainActivity.get_file_task_bck && !MainActivity.get_file_task_rd) {
            Globalvar.PutPref(mAct, "img_dt", "" + System.currentTimeMillis());
            MainActivity.Snd_mHandlerMsg(71000, 0, 0);
        }
    }
}
