/*
 * Measures upload speed on a background thread by POSTing 2 MiB of random bytes to the chosen
 * server's upload URL in 16 KB writes. The time runs from before the connection opens until the
 * server sends its response code. onPostExecute stores the result in SpeedTestActivi.avgUlSpeed
 * and broadcasts "Update_AVG_UL_spd". If the upload failed, it sets the failure text on
 * SpeedTestActivi.statusText instead.
 */
package com.gardaren.scannerwifiib.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.gardaren.scannerwifiib.R;
import com.gardaren.scannerwifiib.activi.SpeedTestActivi;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

/**
 * Uploads random test bytes to url and stores the average speed in SpeedTestActivi.avgUlSpeed
 * before sending "Update_AVG_UL_spd".
 */
public class UploadTask extends AsyncTask<Void, Void, Float> {
    /**
     * 2097152 bytes, a whole multiple of the 16 KB buffer, so the loop writes exactly 128 full
     * buffers.
     */
    private static final int UPLOAD_BYTES = 2 * 1024 * 1024;
    private final Context context;
    private final String url;

    public UploadTask(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /** The average speed in Mbps, or null when the upload failed. */
    @Override
    protected Float doInBackground(Void... voids) {
        try {
            byte[] buffer = new byte[16 * 1024];
            // One random 16 KB buffer is sent again and again rather than generating 2 MiB.
            new Random().nextBytes(buffer);
            long start = System.nanoTime();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            // Fixed-length streaming sends the body as it is written instead of buffering it all.
            // The bytes written must match UPLOAD_BYTES.
            connection.setFixedLengthStreamingMode(UPLOAD_BYTES);
            OutputStream out = connection.getOutputStream();
            for (int sent = 0; sent < UPLOAD_BYTES && !isCancelled(); sent += buffer.length) {
                out.write(buffer);
            }
            out.close();
            // The server answers once it has read everything.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            // The elapsed time includes waiting for the server's answer. Example: 2097152 bytes in
            // 4 s gives 16.78 Mb / 4 = 4.19 Mbps.
            return DownloadTask.mbps(UPLOAD_BYTES, System.nanoTime() - start);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Float average) {
        if (average == null) {
            // statusText is static and is set here on the main thread.
            SpeedTestActivi.statusText.setText(R.string.speed_test_failed);
            return;
        }
        SpeedTestActivi.avgUlSpeed = average;
        context.sendBroadcast(new Intent("Update_AVG_UL_spd"));
    }
}
