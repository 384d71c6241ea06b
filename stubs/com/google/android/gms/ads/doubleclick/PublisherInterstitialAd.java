// Stand-in for the ad SDK's PublisherInterstitialAd (stubs/, not the SDK): it keeps each request
// it is sent and answers "no ad", so it never loads and never shows.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;

public class PublisherInterstitialAd {
    private AdListener listener;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(PublisherAdRequest request) {
        PublisherAdRequest.sent.add(request);
        if (listener != null) listener.onAdFailedToLoad(AdLoader.ERROR_CODE_NO_FILL);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
