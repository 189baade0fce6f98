/*
 * Keeps one interstitial ad per process, loaded ahead of time so it can be shown on demand. The
 * first getInstance call creates the ad with the unit id from resources and starts loading it.
 * After each close a new ad is requested. showInterstitial either shows a loaded ad or starts a
 * load if none is in progress. Loads, failures and shows are reported as analytics events with
 * running counters.
 */
package com.dalrelio.coloringgradientkawaii.util;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.dalrelio.coloringgradientkawaii.MyApplication;
import com.dalrelio.coloringgradientkawaii.R;
import com.yandex.metrica.YandexMetrica;

import java.util.HashMap;
import java.util.Map;

public class InterstitialManager {
    private static final String LOG = "interst_log";
    /**
     * getInstance is not synchronized, and only the context from the first call is used to build
     * the ad.
     */
    private static InterstitialManager singleton = null;
    private InterstitialAd interstitialAd;
    /**
     * Running counts of shows and failed loads for this process. They are sent in the event values
     * as strings.
     */
    private int interstitialCounter;
    private int failedCounter;

    private InterstitialManager(Context context) {
        createInterstitial(context);
    }

    public static InterstitialManager getInstance(Context context) {
        if (singleton == null) {
            singleton = new InterstitialManager(context);
        }
        return singleton;
    }

    private void createInterstitial(final Context cx) {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(cx);
            interstitialAd.setAdUnitId(cx.getString(R.string.interstitial_ad_unit_id));
            requestInterstitial();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    YandexMetrica.reportEvent("ad_interstitial_load_success");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.i(LOG, "onAdFailedToLoad - " + errorCode);
                    failedCounter++;

                    Map<String, Object> eventValue = new HashMap<>();
                    eventValue.put("failed_id", String.valueOf(errorCode));
                    eventValue.put("failed_counter", String.valueOf(failedCounter));
                    YandexMetrica.reportEvent("ad_interstitial_load_failed", eventValue);
                }

                @Override
                public void onAdClosed() {
                    // Each close starts the next load, so an ad is usually ready for the following
                    // show.
                    requestInterstitial();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    interstitialCounter++;

                    Map<String, Object> eventValue = new HashMap<>();
                    eventValue.put("interstitialCounter", String.valueOf(interstitialCounter));
                    YandexMetrica.reportEvent("Interstitial_Show", eventValue);
                }
            });
        }
    }

    private void requestInterstitial() {
        Log.i(LOG, "requestInterstitial");
        if (interstitialAd != null)
            interstitialAd.loadAd(MyApplication.getInstance().getAdRequest());
    }

    public InterstitialAd getInterstitial() {
        return interstitialAd;
    }

    public void showInterstitial() {
        if (interstitialAd != null) {
            // When no ad is loaded, nothing shows on this call. A new load starts only if none is
            // already running, so repeated calls don't stack requests.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else if (!interstitialAd.isLoading()) {
                requestInterstitial();
            }
        }
    }
}
