package com.evdanix.radio_france;

/**
 * Fetches rd1..10.png the way DownloadFileAsync_bck fetches the backgrounds.
 */
public class DownloadFileAsync_Rd extends DownloadFileAsync_bck {

    public DownloadFileAsync_Rd(MainActivity act) {
        super(act);
        name = "rd";
        ext = ".png";
    }

    @Override
    void set_running(boolean running) {
        MainActivity.get_file_task_rd = running;
    }
}
