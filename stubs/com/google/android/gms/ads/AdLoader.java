// Stand-in for the ad SDK's native AdLoader (stubs/, not the SDK): it keeps each request it is
// sent and answers "no ad" to the listener.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

public class AdLoader {
    /** Error code for "the request went through but there was no ad to show". */
    public static final int ERROR_CODE_NO_FILL = 3;
    private final AdListener listener;

    private AdLoader(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(PublisherAdRequest request) {
        PublisherAdRequest.sent.add(request);
        if (listener != null) listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
    }

    public static class Builder {
        private AdListener listener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }
    }
}
