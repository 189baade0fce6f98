// Stand-in for the Google Mobile Ads SDK, which is not served here: the ad service is not rebuilt.
package com.google.android.gms.ads;

/**
 * Told of an ad's life: loaded, failed, opened, closed.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
