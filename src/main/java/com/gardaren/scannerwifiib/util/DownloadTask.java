/*
 * Measures download speed on a background thread by reading the server's test file in 16 KB
 * chunks. After each further 256 KB received, publishProgress passes the speed so far to
 * onProgressUpdate on the main thread, which stores it in SpeedTestActivi.currentDlSpeed and
 * broadcasts "Update_DL_spd". When the stream ends, onPostExecute stores the overall average and
 * broadcasts "Update_AVG_DL_spd". If the download failed, it sets the failure text on
 * SpeedTestActivi.statusText instead.
 */
package com.gardaren.scannerwifiib.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.gardaren.scannerwifiib.R;
import com.gardaren.scannerwifiib.activi.SpeedTestActivi;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the test bytes from url. Every 256 KB the speed so far goes to
 * SpeedTestActivi.currentDlSpeed with "Update_DL_spd"; at the end the average with
 * "Update_AVG_DL_spd".
 */
public class DownloadTask extends AsyncTask<Void, Float, Float> {
    /**
     * 262144 bytes between progress reports.
     */
    private static final int STEP = 256 * 1024;
    private final Context context;
    private final String url;

    public DownloadTask(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /** Megabits per second for bytes moved in nanos. */
    static float mbps(long bytes, long nanos) {
        // Example: 4194304 bytes in 2e9 ns gives 33554432 / 1e6 = 33.55 Mb over 2 s, which is
        // 16.78 Mbps. Math.max keeps a zero duration from dividing by zero. UploadTask uses this
        // method too.
        return bytes * 8 / 1e6f / (Math.max(nanos, 1) / 1e9f);
    }

    /** The average speed in Mbps, or null when the download failed. */
    @Override
    protected Float doInBackground(Void... voids) {
        try {
            // Timing starts before connecting, so connection setup and the server's first response
            // count toward the speed.
            long start = System.nanoTime();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[16 * 1024];
            long total = 0, nextReport = STEP;
            int read;
            while (!isCancelled() && (read = in.read(buffer)) != -1) {
                total += read;
                // With 16 KB reads the first report comes after 16 reads. A read that crosses a
                // step boundary gives one report, and nextReport moves on by one step.
                if (total >= nextReport) {
                    publishProgress(mbps(total, System.nanoTime() - start));
                    nextReport += STEP;
                }
            }
            in.close();
            // Zero bytes counts as a failure, not as a speed of 0.
            return total == 0 ? null : mbps(total, System.nanoTime() - start);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Float... speed) {
        SpeedTestActivi.currentDlSpeed = speed[0];
        context.sendBroadcast(new Intent("Update_DL_spd"));
    }

    @Override
    protected void onPostExecute(Float average) {
        if (average == null) {
            // Runs on the main thread, so the static text view can be set here.
            SpeedTestActivi.statusText.setText(R.string.speed_test_failed);
            return;
        }
        SpeedTestActivi.avgDlSpeed = average;
        context.sendBroadcast(new Intent("Update_AVG_DL_spd"));
    }
}
