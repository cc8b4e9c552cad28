package com.evdanix.radio_france;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import org.junit.Test;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

public class ServerTest extends AppTest {

    @Test
    public void configFetchStoresAdPrefsAndAFailedFetchKeepsThem() throws Exception {
        launch();
        // The query string is not part of the served path, so the stub file app_cfg.php answers
        // whatever package name is appended.
        act.ad_cfg_url = serve() + "/andriod_apps/app_cfg.php?f=";
        glb_getWdata.call_getWeb(act, 1, "", "");
        // ad_tmr is the last of the three prefs written, so once it reads "4" the others are in
        // place.
        waitFor(() -> Globalvar.GetPref(act, "ad_tmr").equals("4"));
        assertEquals("0", Globalvar.GetPref(act, "ad1"));
        assertEquals("1", Globalvar.GetPref(act, "ad2"));
        assertEquals("0|1|4", act.sHtml);

        // The appended package name makes a path with no file, so the server answers 404.
        act.ad_cfg_url = serve() + "/missing/";
        glb_getWdata.call_getWeb(act, 1, "", "");
        // A 404 makes URL.openStream throw FileNotFoundException, which call_getWeb only logs.
        waitFor(() -> logged("glb_getWdata", msg -> msg.contains("FileNotFoundException")));
        assertEquals("1", Globalvar.GetPref(act, "ad2"));
        assertEquals("4", Globalvar.GetPref(act, "ad_tmr"));
    }

    @Test
    public void imageRefreshFetchesTwentyFilesAndStoresItsDate() throws Exception {
        launch();
        // True on a fresh install because img_dt was never stored.
        assertTrue(glb_anim.mnth_passed(act));
        String server = Globalvar.img_url;
        Globalvar.img_url = serve() + "/andriod_apps/images/";
        act.Start_Get_Images();
        // Both flags are set inside execute, so they are already true when Start_Get_Images
        // returns.
        assertTrue(MainActivity.get_file_task_bck && MainActivity.get_file_task_rd);
        waitFor(() -> Globalvar.GetPref(act, "dt_ins_b").equals("1"));
        // Restored so later tests use the original folder.
        Globalvar.img_url = server;
        assertFalse(MainActivity.get_file_task_bck || MainActivity.get_file_task_rd);
        // 20 is the ten files from each of the two tasks.
        assertEquals(20, act.tot_dwn_file);
        String[] files = new File(act.getFilesDir(), "images").list();
        Arrays.sort(files);
        // The sort is by string, so bck10.jpg comes before bck2.jpg.
        assertEquals("[bck1.jpg, bck10.jpg, bck2.jpg, bck3.jpg, bck4.jpg, bck5.jpg, bck6.jpg, bck7.jpg, bck8.jpg, bck9.jpg, "
                + "rd1.png, rd10.png, rd2.png, rd3.png, rd4.png, rd5.png, rd6.png, rd7.png, rd8.png, rd9.png]", Arrays.toString(files));
        assertFalse(glb_anim.mnth_passed(act));
        // 31 days is 2,678,400,000 ms, beyond the 2,592,000,000 ms of 30 days, so the check must
        // report a month passed.
        Globalvar.PutPref(act, "img_dt", "" + (System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000));
        assertTrue(glb_anim.mnth_passed(act));
    }

    static int backgroundRes(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void backgroundsComeFromDownloadedFilesElseBuiltIn() throws Exception {
        launch();
        View top = act.findViewById(R.id.cnst_top), radio = act.findViewById(R.id.fab_scrn);
        // Before any download, each background is one of the built-in pictures.
        assertTrue(Arrays.stream(FrgStart.imgBck_Array).anyMatch(id -> id == backgroundRes(top)));
        assertTrue(Arrays.stream(FrgStart.imgRd_Array).anyMatch(id -> id == backgroundRes(radio)));

        File images = new File(act.getFilesDir(), "images");
        images.mkdirs();
        for (File f : new File("stubs/server/andriod_apps/images").listFiles()) {
            Files.copy(f.toPath(), new File(images, f.getName()).toPath());
        }
        // Reloads the start screen's pictures, which now come from the copied files.
        glb_anim.load_rnd_bck();
        assertTrue(top.getBackground() instanceof BitmapDrawable);
        assertEquals(-1, backgroundRes(top)); // a file's picture, not a built-in one
        assertEquals(-1, backgroundRes(radio));
    }

    @Test
    public void ntpTimeReachesTheActivity() throws Exception {
        long unixSeconds = 1_700_000_000L;
        try (DatagramSocket ntp = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            // The app's NTP client is sent to this socket's free port and not to the standard one.
            Rd_NTP_Time.ntp_port = ntp.getLocalPort();
            Thread responder = new Thread(() -> {
                try {
                    while (true) { // answers client requests (mode 3, version 3) until the socket closes
                        DatagramPacket req = new DatagramPacket(new byte[48], 48);
                        ntp.receive(req);
                        byte[] reply = new byte[48];
                        // 2,208,988,800 seconds separate the NTP epoch of 1900 from the Unix epoch
                        // of 1970, so this sum gives 3,908,988,800.
                        long ntpSeconds = unixSeconds + 2_208_988_800L;
                        // Writes the seconds most significant byte first into bytes 32 to 35, with
                        // shifts of 24, 16, 8 and 0.
                        for (int i = 0; i < 4; i++) reply[32 + i] = (byte) (ntpSeconds >>> (24 - 8 * i));
                        if (req.getData()[0] == 27) ntp.send(new DatagramPacket(reply, 48, req.getSocketAddress()));
                    }
                } catch (Exception closed) {
                }
            });
            responder.start();
            launch();
            SimpleDateFormat utc = new SimpleDateFormat();
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The log line formats the time with the default SimpleDateFormat pattern in UTC.
            String expected = "mm3u end " + utc.format(new Date(unixSeconds * 1000));
            waitFor(() -> logged("mn_actv", expected::equals));
        } finally {
            // Puts back the standard NTP port of 123 for later runs.
            Rd_NTP_Time.ntp_port = 123;
        }
        new Rd_NTP_Time(act).execute(""); // nothing answers now: no time, rather than a 1970 date
        waitFor(() -> logged("mn_actv", "mm3u end "::equals));
    }
}
