// Stand-in for the Google ad consent SDK, which is not served here: the consent service is not rebuilt.
package com.google.ads.consent;

import android.content.Context;

/**
 * Answers a consent update at once with an unknown status. The user's location is the debug
 * geography when one is set, and unknown (treated like the EEA) otherwise.
 */
public class ConsentInformation {

    private static ConsentInformation instance;
    private DebugGeography debugGeography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public void setDebugGeography(DebugGeography debugGeography) {
        this.debugGeography = debugGeography;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onConsentInfoUpdated(ConsentStatus.UNKNOWN);
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return debugGeography != DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA;
    }
}
