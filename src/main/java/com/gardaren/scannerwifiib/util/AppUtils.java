package com.gardaren.scannerwifiib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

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

    /** A copy of the drawable tinted with the given colour. */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        Drawable tinted = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(tinted, color);
        return tinted;
    }

    public static void saveString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    /** The value saveString stored under key, or null when there is none. */
    public static String getString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }
}
