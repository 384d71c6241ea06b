package com.gardaren.scannerwifiib.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.gardaren.scannerwifiib.R;

public class AppUtils {

    /** Colours the status bar with a colour resource; older systems keep their own. */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }

    /** Hands a speed-test result as plain text to whichever app the user picks to share it. */
    public static void shareSpeedResult(Activity activity, String up, String down, String ssid) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_result, down, up, ssid));
        activity.startActivity(share);
    }
}
