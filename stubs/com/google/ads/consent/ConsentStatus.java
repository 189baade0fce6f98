// Stand-in for the Google ad consent SDK, which is not served here: the consent service is not rebuilt.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
