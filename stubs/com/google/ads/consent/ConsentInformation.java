// Stand-in for the consent SDK's ConsentInformation (stubs/, not the SDK): one per process, no
// consent given (UNKNOWN) and the user's location unknown until someone sets them.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    private static final ConsentInformation instance = new ConsentInformation();
    private ConsentStatus status = ConsentStatus.UNKNOWN;
    private boolean inEeaOrUnknown = true;

    public static ConsentInformation getInstance(Context context) {
        return instance;
    }

    public ConsentStatus getConsentStatus() {
        return status;
    }

    public void setConsentStatus(ConsentStatus status) {
        this.status = status;
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return inEeaOrUnknown;
    }

    public void setRequestLocationInEeaOrUnknown(boolean inEeaOrUnknown) {
        this.inEeaOrUnknown = inEeaOrUnknown;
    }
}
