/*
 * Exercises CategoryActivity, the home screen, under Robolectric: the top slider, the tabbed
 * picture grids, the banner ad, the share, rate, promo and privacy pages, catalogue replacement
 * and launch counting. Static helpers start the activity, and reach a grid or slider page by
 * setting the ViewPager item and then searching the fragment manager for the matching fragment.
 * picturesOf taps each grid cell and reads which picture the click selected. Each helper idles the
 * main looper after a change, so fragments and views exist before they are searched. ColoringTest
 * and StickerScreenTest reuse startHome, grid and picturesOf.
 */
package com.dalrelio.coloringgradientkawaii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.braveren.coloringlib.model.ImageModel;
import com.dalrelio.coloringgradientkawaii.category.CategoryFragment;
import com.dalrelio.coloringgradientkawaii.category.CategoryTab;
import com.dalrelio.coloringgradientkawaii.toppager.TopPagerFragmentPromo;
import com.dalrelio.coloringgradientkawaii.toppager.TopPagerFragmentShareRate;
import com.dalrelio.coloringgradientkawaii.util.Common;
import com.dalrelio.coloringgradientkawaii.util.Sound;
import com.google.android.gms.ads.AdListener;
import com.google.android.material.tabs.TabLayout;

import hotchemi.android.rate.AppRate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    static CategoryActivity startHome() {
        // setup runs create, start and resume; idling afterwards lets work posted during startup
        // run.
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Selects the tab's page and taps each cell of its grid, collecting the pictures it opens. */
    static List<String> picturesOf(CategoryActivity activity, int tab) {
        RecyclerView grid = grid(activity, tab);
        List<String> pictures = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // Scrolling and idling first lets the RecyclerView bind the cell, because
            // findViewHolderForAdapterPosition returns null for a position with no bound view.
            grid.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            // The click sets the application's current image model, and its picName is read back
            // at once. The ColoringActivity intents that the clicks start stay queued in the
            // shadow.
            pictures.add(MyApplication.getInstance().getImageModel().getPicName());
        }
        return pictures;
    }

    static RecyclerView grid(CategoryActivity activity, int tab) {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        // Each CategoryFragment's gCategory argument is compared with the tab's name, because the
        // fragment manager can hold the fragments of other pages too.
        String name = MyApplication.getInstance().getCategoryTabs().get(tab).getName();
        RecyclerView grid = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CategoryFragment && name.equals(fragment.getArguments().getString("gCategory"))) {
                // When no fragment matches, grid stays null and callers fail with a
                // NullPointerException.
                grid = fragment.getView().findViewById(R.id.rvSelection);
            }
        }
        return grid;
    }

    static <T extends Fragment> T sliderPage(CategoryActivity activity, int page, Class<T> type) {
        ((ViewPager) activity.findViewById(R.id.infiniteSlider)).setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no page " + type);
    }

    @Test
    public void startShowsSliderTabsAndLoadedBanner() {
        // Only create runs first, so the listener is on the AdView before start, resume and the
        // looper idle, and a load during those steps is recorded.
        ActivityController<CategoryActivity> controller = Robolectric.buildActivity(CategoryActivity.class).create();
        // A one-element array lets the anonymous listener set a flag that the test can read.
        final boolean[] loaded = {false};
        ((com.google.android.gms.ads.AdView) controller.get().findViewById(R.id.adView)).setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loaded[0] = true;
            }
        });
        CategoryActivity activity = controller.start().resume().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The slider has 4 pages; the tests below use page 2 for share, rate and privacy and page
        // 3 for promos.
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.infiniteSlider)).getAdapter().getCount());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("My pictures", tabs.getTabAt(2).getText().toString());
        assertTrue(loaded[0]);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_ads).getVisibility());
    }

    @Test
    public void tabGridsHoldTheirTaggedPicturesAndMyTheColouredOnes() {
        // Saving "cake" before start puts cake.png in the My tab. fish.png appears in both tabs 0
        // and 1, so one picture can sit in several tabs.
        Common.addSaveImage(RuntimeEnvironment.getApplication(), "cake");
        CategoryActivity activity = startHome();
        assertEquals(Arrays.asList("cat.png", "bear.png", "fish.png"), picturesOf(activity, 0));
        assertEquals(Arrays.asList("fish.png", "cake.png"), picturesOf(activity, 1));
        assertEquals(Collections.singletonList("cake.png"), picturesOf(activity, 2));
    }

    @Test
    public void pickingPictureClicksReportsAndOpensColouring() throws Exception {
        CategoryActivity activity = startHome();
        // Collecting tab 0 clicks every cell. The click sound, the analytics event and the started
        // intent checked below come from those clicks.
        assertEquals("cat.png", picturesOf(activity, 0).get(0));

        // Sound keeps its SoundPool in a private field, so reflection reaches it to ask the shadow
        // which resources were played.
        Field pool = Sound.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        assertTrue(shadowOf((SoundPool) pool.get(Sound.getInstance(activity))).wasResourcePlayed(R.raw.click));
        // indexOf finds the first Category_Image_Click event, and its parameters sit at the same
        // index in the parallel params list.
        int click = ShadowYandexMetrica.events.indexOf("Category_Image_Click");
        assertEquals("animals_cat.png", ShadowYandexMetrica.params.get(click).get("Image"));
        // getNextStartedActivity returns the oldest intent not yet read, which is the
        // ColoringActivity start from the first click.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ColoringActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void shareSendsStoreLink() {
        CategoryActivity activity = startHome();
        sliderPage(activity, 2, TopPagerFragmentShareRate.class).getView().findViewById(R.id.share).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share button starts a chooser, and the ACTION_SEND intent is wrapped in its
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only the ending is checked: the text must close with a space followed by the store link
        // for this package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" https://play.google.com/store/apps/details?id=com.dalrelio.coloringgradientkawaii"));
    }

    @Test
    public void rateLeadsToMailOrStorePage() {
        CategoryActivity activity = startHome();
        View rate = sliderPage(activity, 2, TopPagerFragmentShareRate.class).getView().findViewById(R.id.rate);

        // First round: the negative answer on the first dialog leads to a second dialog, and its
        // positive answer starts a chooser around a mailto intent.
        rate.performClick();
        answerLatestDialog(AlertDialog.BUTTON_NEGATIVE);
        answerLatestDialog(AlertDialog.BUTTON_POSITIVE);
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The subject and body travel in the mailto URI, percent-encoded.
        assertEquals("mailto:support@example.com?subject=Coloring%20book%3A%20feedback%20%26%20ideas&body=Hello!%20What%20would%20you%20like%20to%20change%3F",
                mail.getData().toString());

        // Second round: positive answers on both dialogs start a market URI for this package.
        rate.performClick();
        answerLatestDialog(AlertDialog.BUTTON_POSITIVE);
        answerLatestDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.dalrelio.coloringgradientkawaii", shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    private static void answerLatestDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void promoPictureOpensItsStorePage() {
        CategoryActivity activity = startHome();
        View promo = sliderPage(activity, 3, TopPagerFragmentPromo.class).getView().findViewById(R.id.promo2);
        promo.performClick();
        // The promo view's tag holds the package id that the market URI is built from.
        assertEquals("market://details?id=" + promo.getTag(), shadowOf(activity).getNextStartedActivity().getData().toString());

        // Without a store app the page opens in a browser.
        shadowOf(activity.getApplication()).checkActivities(true);
        String web = "https://play.google.com/store/apps/details?id=" + promo.getTag();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web URI gets a resolver, so the market intent stays unresolved.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        promo.performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void privacyLinkOpensItsDialog() {
        CategoryActivity activity = startHome();
        sliderPage(activity, 2, TopPagerFragmentShareRate.class).getView().findViewById(R.id.ppLink).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must be showing and must contain the policy text view.
        assertTrue(dialog.isShowing() && dialog.findViewById(R.id.ppText) != null);
        dialog.findViewById(R.id.ppClose).performClick();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void catalogueListsAreKeptOnlyWhenBothNewOnesAreEmpty() {
        CategoryActivity activity = startHome();
        // Nothing coloured yet: the "my" tab has no pictures.
        assertTrue(picturesOf(activity, 2).isEmpty());
        ArrayList<ImageModel> models = MyApplication.getInstance().getImageModels();
        // When both new lists are empty, the stored image model list stays the same object.
        activity.getImageModels(new ArrayList<ImageModel>(), new ArrayList<CategoryTab>());
        assertSame(models, MyApplication.getInstance().getImageModels());

        ArrayList<CategoryTab> tabs = new ArrayList<>(Collections.singletonList(new CategoryTab("empty", "Empty", 0)));
        // An empty image list with a non-empty tab list replaces both, so the stored models become
        // empty and the stored tabs are the very list passed in.
        activity.getImageModels(new ArrayList<ImageModel>(), tabs);
        assertTrue(MyApplication.getInstance().getImageModels().isEmpty());
        assertSame(tabs, MyApplication.getInstance().getCategoryTabs());
    }

    @Test
    public void rateMeMonitorCountsLaunches() throws Exception {
        // AppRate keeps the context of its first caller for the whole process: start it afresh.
        Field singleton = AppRate.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        startHome();
        startHome();
        // Each startHome counts one launch in the library's preference file, so two starts store
        // 2.
        assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE)
                .getInt("android_rate_launch_times", 0));
    }
}
