package com.gardaren.scannerwifiib.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class AdPrefs {
    /** Stored true only by a purchase that removes ads; this app has no purchase code. */
    public static final String AD_FREE = "ad_free";

    /** True when ads are removed: then no ad is requested. */
    public static boolean isAdFree(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(AD_FREE, false);
    }
}
