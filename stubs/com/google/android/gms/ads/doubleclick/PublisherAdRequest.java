// Stand-in for the ad SDK's PublisherAdRequest (stubs/, not the SDK): a request and the network
// extras it carries. The stand-in ad classes add every request they are sent to "sent".
package com.google.android.gms.ads.doubleclick;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublisherAdRequest {
    public static final List<PublisherAdRequest> sent = new ArrayList<>();
    private final Map<Class<?>, Bundle> extras;

    private PublisherAdRequest(Map<Class<?>, Bundle> extras) {
        this.extras = extras;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapter) {
        return extras.get(adapter);
    }

    public static class Builder {
        private final Map<Class<?>, Bundle> extras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle bundle) {
            extras.put(adapter, bundle);
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(extras);
        }
    }
}
