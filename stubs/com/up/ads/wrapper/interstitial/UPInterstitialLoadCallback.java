// Stand-in for the second ad network's load callback (stubs/, not the SDK).
package com.up.ads.wrapper.interstitial;

public interface UPInterstitialLoadCallback {
    void onLoadSuccessed(String placementId);

    void onLoadFailed(String placementId);
}
