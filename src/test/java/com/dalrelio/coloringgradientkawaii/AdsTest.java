/*
 * Robolectric tests of how the subscription state, ad consent and interstitial shape the home,
 * sticker and colouring screens. PaidBilling makes billing answer as paid or unpaid, and the After
 * method resets it so each test starts unpaid. Screens are started through the helpers of
 * HomeScreenTest, StickerScreenTest and ColoringTest.
 */
package com.dalrelio.coloringgradientkawaii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.anjlab.android.iab.v3.PaidBilling;
import com.dalrelio.coloringgradientkawaii.subscribe.SubscribeType;
import com.dalrelio.coloringgradientkawaii.util.InterstitialManager;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @After
    public void unpaid() {
        // The billing flag is static, so without this reset a paid test would carry over into the
        // next one.
        PaidBilling.set(false);
    }

    private static int sliderPages(CategoryActivity activity) {
        // Counts the pages of the top slider.
        return ((ViewPager) activity.findViewById(R.id.infiniteSlider)).getAdapter().getCount();
    }

    @Test
    public void paidStartHidesAdsAndTheSubscribePage() {
        PaidBilling.set(true);
        CategoryActivity activity = HomeScreenTest.startHome();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.button_ads).getVisibility());
        // Three pages when paid, against four unpaid, so the subscribe page is gone.
        assertEquals(3, sliderPages(activity));
        // After a paid start, the subscription model reports the one-month type and its product
        // id.
        assertEquals(SubscribeType.MONTH, MyApplication.getInstance().getSubscribeModel().getCurrentSubscribeType());
        assertEquals("subscribe_no_ads_1month", MyApplication.getInstance().getSubscribeModel().getCurrentSubscribeId());
    }

    @Test
    public void subscribeOnHomeChangesNothingUnpaidAndThanksWhenPaid() {
        CategoryActivity activity = HomeScreenTest.startHome();
        // While unpaid, the subscribe button neither changes the pages nor shows a toast.
        activity.findViewById(R.id.button_ads).performClick();
        assertEquals(4, sliderPages(activity));
        assertNull(ShadowToast.getLatestToast());

        PaidBilling.set(true);
        // Once paid, the same button thanks the user, hides itself and drops the subscribe page.
        activity.findViewById(R.id.button_ads).performClick();
        assertEquals(activity.getString(R.string.subscribe_text), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.button_ads).getVisibility());
        assertEquals(3, sliderPages(activity));
    }

    @Test
    public void stickerScreenHidesAdsWhenPaidAndThanksOnSubscribe() {
        StickerScreenActivity activity = StickerScreenTest.openStickers();
        activity.findViewById(R.id.removeAds).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.removeAds).getVisibility());
        assertNull(ShadowToast.getLatestToast());

        PaidBilling.set(true);
        activity.findViewById(R.id.removeAds).performClick();
        assertEquals(activity.getString(R.string.subscribe_text), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.removeAds).getVisibility());

        // A sticker screen started while paid shows no ad and no remove-ads button.
        StickerScreenActivity paidStart = Robolectric.buildActivity(StickerScreenActivity.class).setup().get();
        // Runs the work posted to the main looper before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, paidStart.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, paidStart.findViewById(R.id.removeAds).getVisibility());
    }

    @Test
    public void consentAgreedIsStoredAndAsksNoMore() {
        HomeScreenTest.startHome();
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.agreeButton).performClick();
        assertEquals(View.VISIBLE, consent.findViewById(R.id.textViewAccepted).getVisibility());
        consent.findViewById(R.id.closeWindow).performClick();
        // After agreeing, requests carry no npa extras.
        assertNull(MyApplication.getInstance().getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class));
        Context app = RuntimeEnvironment.getApplication();
        // Agreement is stored as 1 under the package name plus "_consent_ad" in PrefFile.
        assertEquals(1, app.getSharedPreferences("PrefFile", Context.MODE_PRIVATE).getInt(app.getPackageName() + "_consent_ad", 0));

        HomeScreenTest.startHome();
        // The second start shows no new dialog, so the count stays at one.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void consentDeclinedAsksForNonPersonalisedAds() {
        HomeScreenTest.startHome();
        ShadowDialog.getLatestDialog().findViewById(R.id.noAgreeButton).performClick();
        // Declining makes requests ask for non-personalised ads.
        assertEquals("1", MyApplication.getInstance().getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void consentIsAskedWhenItsRequestFails() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network the consent request fails, yet the dialog still appears and
        // declining still sets npa.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        HomeScreenTest.startHome();
        ShadowDialog.getLatestDialog().findViewById(R.id.noAgreeButton).performClick();
        assertEquals("1", MyApplication.getInstance().getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void leavingColouringShowsTheLoadedInterstitialOnceAndLoadsTheNext() throws Exception {
        // The manager is one per process: start it afresh for this test's application.
        Field singleton = InterstitialManager.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        ColoringActivity activity = ColoringTest.openCat().get();
        InterstitialAd ad = InterstitialManager.getInstance(activity).getInterstitial();
        assertTrue(ad.isLoaded());

        activity.onBackPressed();
        // A second show right after leaving must not count, since the shown ad is no longer
        // loaded.
        InterstitialManager.getInstance(activity).showInterstitial();
        // ShadowYandexMetrica records the name of each reported event.
        assertEquals(1, Collections.frequency(ShadowYandexMetrica.events, "Interstitial_Show"));
        assertFalse(ad.isLoaded());
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the looper lets the next interstitial load.
        assertTrue(ad.isLoaded());
    }
}
