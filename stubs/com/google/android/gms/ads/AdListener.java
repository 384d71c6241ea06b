// Stand-in for the ad SDK's AdListener (stubs/, not the SDK): ad events reach the app through it.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
