// Stand-in for the consent SDK's ConsentStatus (stubs/, not the SDK).
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
