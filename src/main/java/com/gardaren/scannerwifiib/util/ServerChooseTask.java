package com.gardaren.scannerwifiib.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.gardaren.scannerwifiib.R;
import com.gardaren.scannerwifiib.activi.MainActi;
import com.gardaren.scannerwifiib.activi.SpeedTestActivi;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Picks, from the server list that MainActi fetched, the server that answers a connection
 * fastest, stores it in SpeedTestActivi and then sends "Server_done".
 */
public class ServerChooseTask extends AsyncTask<Void, Void, String[]> {
    /** Bytes each download asks the server for: enough to time, few enough to end in seconds. */
    static final int DOWNLOAD_BYTES = 4 * 1024 * 1024;
    private final Context context;

    public ServerChooseTask(Context context) {
        this.context = context;
    }

    /** The chosen server as name, country, host:port and IP, or null when none answered. */
    @Override
    protected String[] doInBackground(Void... voids) {
        String[] chosen = null;
        long fastest = Long.MAX_VALUE;
        for (String[] server : MainActi.serverList) {
            String[] hostAndPort = server[2].split(":");
            try (Socket socket = new Socket()) {
                long start = System.nanoTime();
                socket.connect(new InetSocketAddress(hostAndPort[0], Integer.parseInt(hostAndPort[1])), 3000);
                long time = System.nanoTime() - start;
                if (time < fastest) {
                    fastest = time;
                    chosen = new String[]{server[0], server[1], server[2], socket.getInetAddress().getHostAddress()};
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return chosen;
    }

    @Override
    protected void onPostExecute(String[] server) {
        if (server == null) {
            SpeedTestActivi.statusText.setText(R.string.speed_test_failed);
            return;
        }
        SpeedTestActivi.serverName = server[0];
        SpeedTestActivi.serverCountry = server[1];
        SpeedTestActivi.hostName = server[2];
        SpeedTestActivi.serverIp = server[3];
        SpeedTestActivi.downloadUrl = "http://" + server[2] + "/download?size=" + DOWNLOAD_BYTES;
        SpeedTestActivi.uploadUrl = "http://" + server[2] + "/upload";
        context.sendBroadcast(new Intent("Server_done"));
    }
}
