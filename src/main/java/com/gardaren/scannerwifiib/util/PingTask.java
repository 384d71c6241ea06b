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
 * Times count round trips to the server's ping address. After each one the running average goes
 * to SpeedTestActivi.avgPing with "Update_ping"; at the end the average of all with
 * "Update_AVG_ping".
 */
public class PingTask extends AsyncTask<Void, Float, Float> {
    private final Context context;
    private final String host;
    private final int count;

    public PingTask(Context context, String host, int count) {
        this.context = context;
        this.host = host;
        this.count = count;
    }

    public String getHost() {
        return host;
    }

    /** The average round trip in ms, or null when the server did not answer. */
    @Override
    protected Float doInBackground(Void... voids) {
        float totalMs = 0;
        try {
            for (int i = 0; i < count && !isCancelled(); i++) {
                long start = System.nanoTime();
                HttpURLConnection connection = (HttpURLConnection) new URL("http://" + host + "/ping").openConnection();
                connection.setConnectTimeout(3000);
                connection.setReadTimeout(3000);
                InputStream in = connection.getInputStream();
                while (in.read() != -1) {
                    // The answer has no body; reading to its end completes the round trip.
                }
                in.close();
                totalMs += (System.nanoTime() - start) / 1e6f;
                publishProgress(totalMs / (i + 1));
            }
            return totalMs / count;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Float... average) {
        SpeedTestActivi.avgPing = average[0];
        context.sendBroadcast(new Intent("Update_ping"));
    }

    @Override
    protected void onPostExecute(Float average) {
        if (average == null) {
            SpeedTestActivi.statusText.setText(R.string.speed_test_failed);
            return;
        }
        SpeedTestActivi.avgPing = average;
        context.sendBroadcast(new Intent("Update_AVG_ping"));
    }
}
