// Stand-in for the second ad network's UPInterstitialAd (stubs/, not the SDK): every load fails
// with "no ad", so it is never ready.
package com.up.ads;

import android.content.Context;

import com.up.ads.wrapper.interstitial.UPInterstitialLoadCallback;

public class UPInterstitialAd {
    private final String placementId;

    public UPInterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void load(UPInterstitialLoadCallback callback) {
        callback.onLoadFailed(placementId);
    }

    public boolean isReady() {
        return false;
    }

    public void show() {
    }
}
