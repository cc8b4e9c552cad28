/*
 * Asks an NTP server for the time once over UDP in the background and hands the result to
 * MainActivity.NTP_end on the main thread. doInBackground calls requestTime, which sends a 48-byte
 * client packet and stores the server's receive timestamp, converted to Unix milliseconds, in
 * mNtpTime. onPostExecute formats that value as UTC text.
 */
package com.evdanix.radio_france;

import android.os.AsyncTask;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class Rd_NTP_Time extends AsyncTask<String, Void, String[]> {
    private static final String TAG = "NTP_";
    /** The NTP server asked and its port: settings, so a run can point them at this machine. */
    static String ntp_server = "pool.ntp.org";
    static int ntp_port = 123;
    /**
     * The offsets are byte positions in the NTP packet: 40 is the transmit timestamp and 32 the
     * receive timestamp.
     */
    private static final int NTP_MODE_CLIENT = 3,
            NTP_VERSION = 3,
            NTP_PACKET_SIZE = 48,
            TRANSMIT_TIME_OFFSET = 40,
            RECEIVE_TIME_OFFSET = 32;

    /**
     * Seconds from 1900, the NTP epoch, to 1970, the Unix epoch: 70 years of 365 days plus 17 leap
     * days, (25550 + 17) * 86400 = 2208988800.
     */
    private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;
    private long mNtpTime = 0;
    private MainActivity activity = null;
    /**
     * Nothing in this class adds to this list, so doInBackground returns an empty array.
     */
    private List<String> ulst = new ArrayList<String>();

    public Rd_NTP_Time(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns false and leaves mNtpTime unchanged on any failure, including a failed name lookup
     * or no reply within timeout milliseconds. try-with-resources closes the socket in every case.
     */
    private boolean requestTime(String server, int timeout) {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(timeout);
            InetAddress address = InetAddress.getByName(server);
            byte[] buffer = new byte[NTP_PACKET_SIZE];
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, ntp_port);

            // 3 | (3 << 3) = 27 in the first byte, meaning leap indicator 0, version 3 and mode 3
            // (client).
            buffer[0] = NTP_MODE_CLIENT | (NTP_VERSION << 3);

            writeTimeStamp(buffer, TRANSMIT_TIME_OFFSET);

            socket.send(request);

            // The reply is read into the same buffer, overwriting the request. Any part of a reply
            // beyond 48 bytes is dropped.
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);

            mNtpTime = readTimeStamp(buffer, RECEIVE_TIME_OFFSET);

            return true;

        } catch (Exception e) {
            Log.e(TAG + " req", e.toString());
        }
        return false;
    }

    /**
     * Reads four bytes big-endian as an unsigned 32-bit value held in a long. Each signed byte is
     * first mapped to 0–255, so -1 (0xFF) becomes 0x7F + 0x80 = 255, and four 0xFF bytes give
     * 4294967295 instead of -1.
     */
    private long read32(byte[] buffer, int offset) {
        byte b0 = buffer[offset];
        byte b1 = buffer[offset + 1];
        byte b2 = buffer[offset + 2];
        byte b3 = buffer[offset + 3];

        int i0 = ((b0 & 0x80) == 0x80 ? (b0 & 0x7F) + 0x80 : b0);
        int i1 = ((b1 & 0x80) == 0x80 ? (b1 & 0x7F) + 0x80 : b1);
        int i2 = ((b2 & 0x80) == 0x80 ? (b2 & 0x7F) + 0x80 : b2);
        int i3 = ((b3 & 0x80) == 0x80 ? (b3 & 0x7F) + 0x80 : b3);

        return ((long) i0 << 24) + ((long) i1 << 16) + ((long) i2 << 8) + (long) i3;
    }

    private long readTimeStamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        // The fraction counts units of 1/2^32 seconds, so fraction * 1000 / 2^32 gives
        // milliseconds. For example, 0x80000000 adds 500 ms.
        return (seconds - OFFSET_1900_TO_1970) * 1000 + (fraction * 1000L) / 0x100000000L;
    }

    /**
     * Writes eight zero bytes, covering both the seconds and the fraction, starting at offset.
     */
    private void writeTimeStamp(byte[] buffer, int offset) {
        for (int i = offset; i < offset + 8; i++) {
            buffer[i] = 0;
        }
    }

    /**
     * Formats a Unix time in ms as UTC with the locale's default pattern.
     */
    public static String get_UTC_Datetime_from_timestamp(long timestamp) {
        try {
            DateFormat sdf = new SimpleDateFormat();
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            return sdf.format(new Date(timestamp));
        } catch (Exception e) {

        }
        return "";
    }

    @Override
    protected String[] doInBackground(String... strings) {
        try {
            Log.d(TAG + " 1", Arrays.toString(strings));
            boolean requestOk = false;
            // The argument strings are only logged. The server comes from the static setting, and
            // the timeout is fixed at 2000 ms.
            String server = ntp_server;

            mNtpTime = -1;

            requestOk = requestTime(server, 2000);
            if (requestOk) {
                Log.d(TAG + " 4", "mNtpTime:" + mNtpTime);
            }
        } catch (Exception e) {
            Log.e(TAG + " e bak", "e: " + e.getMessage());
            return null;
        }
        return ulst.toArray(new String[0]);
    }

    @Override
    protected void onPostExecute(String[] succ_srv_lst) {
        try {
            Log.d(TAG + " 4", "mNtpTime: " + mNtpTime);
            // A failed request leaves mNtpTime at -1: the activity then gets no time.
            activity.NTP_end(mNtpTime == -1 ? "" : get_UTC_Datetime_from_timestamp(mNtpTime));
        } catch (Exception e) {
            Log.e(TAG, "e: " + e.getMessage());

        }

    }
}
