package com.gardaren.scannerwifiib.abcd.abcd4;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's background service. isRunning is true from its creation until it is destroyed, so the
 * splash starts it only once.
 */
public class A2Sevi extends Service {
    public static boolean isRunning = false;

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
