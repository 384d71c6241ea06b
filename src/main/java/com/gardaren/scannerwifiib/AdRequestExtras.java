package com.gardaren.scannerwifiib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.gardaren.scannerwifiib.util.AdPrefs;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

import java.util.Arrays;

/**
 * Ad request extras and native ads. A native ad fills its container with the given layout once
 * one loads; the container stays hidden until then. Nothing is requested when ads are removed.
 */
public class AdRequestExtras {

    /** The network extras that ask for non-personalized ads. */
    public static Bundle getNonPersonalizedExtras() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    public static void loadNativeAd(String adUnitId, LinearLayout container, Activity activity) {
        load(activity, container, R.layout.na_con_sma, adUnitId);
    }

    /**
     * Tries the first unit, then the second when the first has no ad. small picks the small
     * layout over the content layout.
     */
    public static void loadNativeAd(String adUnitId, String fallbackUnitId, LinearLayout container, int contentLayout,
                                    int smallLayout, Activity activity, boolean small) {
        load(activity, container, small ? smallLayout : contentLayout, adUnitId, fallbackUnitId);
    }

    public static void loadLargeNativeAd(String adUnitId, String fallbackUnitId, LinearLayout container, int contentLayout,
                                         int smallLayout, Activity activity, boolean small) {
        loadNativeAd(adUnitId, fallbackUnitId, container, contentLayout, smallLayout, activity, small);
    }

    private static void load(final Activity activity, final LinearLayout container, final int layout,
                             final String... adUnitIds) {
        if (AdPrefs.isAdFree(activity) || adUnitIds.length == 0) return;
        container.setVisibility(View.GONE);
        // Personalized ads only with that consent or outside the EEA, as for interstitials.
        PublisherAdRequest.Builder request = new PublisherAdRequest.Builder();
        if (!ConsentInformation.getInstance(activity).getConsentStatus().equals(ConsentStatus.PERSONALIZED) &&
                ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown()) {
            request.addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedExtras());
        }
        new AdLoader.Builder(activity, adUnitIds[0]).withAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                container.removeAllViews();
                activity.getLayoutInflater().inflate(layout, container);
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                load(activity, container, layout, Arrays.copyOfRange(adUnitIds, 1, adUnitIds.length));
            }
        }).build().loadAd(request.build());
    }
}
