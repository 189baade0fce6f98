/*
 * Runs the category screen: a top slider and a tabbed pager of image categories, plus share, rate,
 * promo and subscription actions. onCreate starts the XML parse, whose lists come back through
 * getImageModels and are stored in MyApplication, then builds the rate prompt, pagers and tabs.
 * onStart rebinds the category pager, applies the ad setting and recreates the subscription
 * object. Subscription callbacks switch ads off in MyApplication and rerun initAds, which hides
 * the banner and drops one slider page. Most click handlers play a click sound and report a
 * YandexMetrica event before acting.
 */
package com.dalrelio.coloringgradientkawaii;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.braveren.coloringlib.model.ImageModel;
import com.dalrelio.coloringgradientkawaii.category.CategoryImageListener;
import com.dalrelio.coloringgradientkawaii.category.CategoryPagerAdapter;
import com.dalrelio.coloringgradientkawaii.category.CategoryTab;
import com.dalrelio.coloringgradientkawaii.dialog.PPDialog;
import com.dalrelio.coloringgradientkawaii.parser.ImageModelListGetter;
import com.dalrelio.coloringgradientkawaii.parser.XMLParserMainThread;
import com.dalrelio.coloringgradientkawaii.subscribe.SubscribeCore;
import com.dalrelio.coloringgradientkawaii.subscribe.SubscribeFactory;
import com.dalrelio.coloringgradientkawaii.subscribe.SubscribeListener;
import com.dalrelio.coloringgradientkawaii.subscribe.SubscribeType;
import com.dalrelio.coloringgradientkawaii.toppager.TopPagerAdapter;
import com.dalrelio.coloringgradientkawaii.util.ConsentAd;
import com.dalrelio.coloringgradientkawaii.util.Sound;
import com.dalrelio.coloringgradientkawaii.util.SoundType;
import com.popkovanton.infinitepagerlib.InfiniteViewPager;
import com.yandex.metrica.YandexMetrica;

import hotchemi.android.rate.AppRate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CategoryActivity extends AppCompatActivity implements CategoryImageListener, SubscribeListener, ImageModelListGetter {

    /**
     * These are the thresholds for the AppRate prompt: days since install and number of launches.
     */
    private static final int RATE_ME_DAYS = 3;
    private static final int RATE_ME_LAUNCHES = 3;

    private ViewPager viewPager;
    private CategoryPagerAdapter pagerAdapter;
    private InfiniteViewPager mImageSliderView;
    private TopPagerAdapter mImageSliderAdapter;
    /**
     * Layout params of the tabs view, captured in onCreate so that initAds can align the tabs to
     * the parent's right once the ad button is gone.
     */
    RelativeLayout.LayoutParams layoutParams;
    /**
     * Set to true when either second-step rating dialog is shown.
     */
    boolean showDialog = false;
    /**
     * Created in initSubscribe on every onStart and after each successful purchase; released
     * before each recreation and in onDestroy.
     */
    SubscribeCore subscribeMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        // No window background is drawn behind the layout.
        getWindow().setBackgroundDrawable(null);
        // The activity serves as both context and result receiver, so the parsed lists come back
        // through getImageModels.
        new XMLParserMainThread(this, this);
        initRateMe();
        initTopPager();
        initViewPager();
        // initTabs binds to viewPager, so it must run after initViewPager.
        initTabs();

        layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.tabs).getLayoutParams();

        new ConsentAd().init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Rebinds the category pages each time the screen becomes visible; pagerAdapter already
        // exists because onCreate ran first.
        pagerAdapter.notifyDataSetChanged();

        initAds();

        // initAds runs here with the current setting and again from the subscription callbacks
        // once the purchase state is known.
        initSubscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscribeRelease();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    ///////////////////////////////////////////////
    /// RATE ME
    ///////////////////////////////////////////////

    private void initRateMe() {
        AppRate.with(this)
                .setInstallDays(RATE_ME_DAYS)
                .setLaunchTimes(RATE_ME_LAUNCHES)
                .monitor();
    }

    private void initAds() {
        // This can run several times per start, so the else branch must stay repeatable.
        if (MyApplication.getInstance().getShowAds()) {
            AdView mAdView = findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = ((MyApplication) getApplication()).getAdRequest();
            mAdView.loadAd(adRequest);
        } else {
            // Removes the slider page at index 1 only while the slider still has 4 pages, so a
            // repeated call doesn't remove a second page.
            if (mImageSliderAdapter.getCount() == 4) {
                mImageSliderAdapter.clear(1);
                mImageSliderView.updateIndicator();
            }
            // INVISIBLE keeps the banner's space in the layout, while GONE frees the ad button's
            // space for the right-aligned tabs.
            findViewById(R.id.adView).setVisibility(View.INVISIBLE);
            findViewById(R.id.button_ads).setVisibility(View.GONE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
    }

    ///////////////////////////////////////////////
    /// PAGERS
    ///////////////////////////////////////////////

    private void initTopPager() {
        mImageSliderView = findViewById(R.id.infiniteSlider);
        mImageSliderAdapter = new TopPagerAdapter(getSupportFragmentManager());
        mImageSliderView.setAdapter(mImageSliderAdapter);
    }

    private void initViewPager() {
        viewPager = findViewById(R.id.viewPager);
        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
    }

    private void initTabs() {
        TabLayout tabLayout = findViewById(R.id.tabs);
        // true makes the tabs rebuild whenever the adapter's data changes, such as after
        // notifyDataSetChanged in onStart.
        tabLayout.setupWithViewPager(viewPager, true);

    }

    //Get colors to TabLayout
    private int[] getColorsForTabs() {
        // Returns null when MyApplication holds no tabs; otherwise it returns one title color per
        // tab, in tab order.
        int[] colors = null;
        if (MyApplication.getInstance().getCategoryTabs() != null) {
            int tabsCount = MyApplication.getInstance().getCategoryTabs().size();
            colors = new int[tabsCount];
            for (int i = 0; i < tabsCount; i++) {
                colors[i] = MyApplication.getInstance().getCategoryTabs().get(i).getTitleColor();
            }
        }

        return colors;
    }

    ///////////////////////////////////////////////
    /// LISTENERS
    ///////////////////////////////////////////////

    @Override
    public void onImageClick(ImageModel model, String page) {
        Sound.getInstance(this).playSound(SoundType.CLICK);
        Map<String, Object> params = new HashMap<>();
        // The event value joins page and picture name; for example, page "animals" and picture
        // "cat" give "animals_cat".
        params.put("Image", page + "_" + model.getPicName());
        YandexMetrica.reportEvent("Category_Image_Click", params);
        startColoringActivity(model);
    }

    private void startColoringActivity(ImageModel imageModel) {
        Intent intent = new Intent(this, ColoringActivity.class);
        // The model goes through MyApplication rather than the intent, so it has to be set before
        // startActivity.
        MyApplication.getInstance().setImageModel(imageModel);
        startActivity(intent);
    }

    @Override
    public void onShareClick() {
        Sound.getInstance(this).playSound(SoundType.CLICK);
        share();
    }

    @Override
    public void onRateClick() {
        Sound.getInstance(this).playSound(SoundType.CLICK);
        rate();
    }

    @Override
    public void onPromoClick(String packageName) {
        Map<String, Object> params = new HashMap<>();
        params.put("Promo_Tag", packageName);
        YandexMetrica.reportEvent("Category_Promo_Click", params);
        Sound.getInstance(this).playSound(SoundType.CLICK);
        showMarket(packageName);
    }

    @Override
    public void onPPLinkClick() {
        PPDialog.showDialog(this);
    }

    @Override
    public void onSubscribeClick() {
    }

    ///////////////////////////////////////////////
    /// SHARE
    ///////////////////////////////////////////////

    private void share() {
        YandexMetrica.reportEvent("Category_Share_Click");
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String shareSubject = getString(R.string.share_subject);
        // The body ends with the store URL prefix followed by this app's package name.
        String shareBody = getString(R.string.share_body) + " " + getString(R.string.market_url_details_prefix) + getPackageName();
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_via)));
    }

    ///////////////////////////////////////////////
    /// RATE
    ///////////////////////////////////////////////

    public void rate() {
        YandexMetrica.reportEvent("Category_Rate_Click");
        // Two-step flow: No leads to a dialog offering to send mail, and Yes leads to one offering
        // the store page. Each first-step dialog is dismissed after the next one is shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.DialogCustom));
        builder.setMessage(R.string.rate_like);
        builder.setNegativeButton(R.string.rate_like_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(CategoryActivity.this, R.style.DialogCustom));
                builder.setMessage(R.string.rate_mail);
                builder.setNegativeButton(R.string.rate_mail_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(R.string.rate_mail_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showMail();
                        dialog.dismiss();
                    }
                });

                AlertDialog dialog2 = builder.create();
                // The window background is made transparent so only the styled dialog content is
                // drawn.
                dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog2.show();
                showDialog = true;

                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.rate_like_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(CategoryActivity.this, R.style.DialogCustom));
                builder.setMessage(R.string.rate_market);
                builder.setNegativeButton(R.string.rate_market_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(R.string.rate_market_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showMarket(getPackageName());
                        dialog.dismiss();
                    }
                });

                AlertDialog rateDailog = builder.create();
                rateDailog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                rateDailog.show();
                showDialog = true;

                dialog.dismiss();
            }
        });

        AlertDialog dialog1 = builder.create();
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog1.show();
    }

    private void showMail() {
        // Subject and body are URI-encoded so spaces and symbols survive in the mailto query.
        // ACTION_SENDTO with a mailto URI limits the chooser to mail apps.
        Uri uri = Uri.parse("mailto:" + getString(R.string.mail_email) + "?subject=" + Uri.encode(getString(R.string.mail_subject)) + "&body=" + Uri.encode(getString(R.string.mail_body)));
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(uri);
        startActivity(Intent.createChooser(emailIntent, "Send email"));
    }

    private void showMarket(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Tries the store app's own URI scheme first.
        intent.setData(Uri.parse("market://details?id=" + packageName));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No store app: opens the same page on the web instead.
            intent.setData(Uri.parse(getString(R.string.market_url_details_prefix) + packageName));
            startActivity(intent);
        }
    }

    ///////////////////////////////////////////////
    /// SUBSCRIBE
    ///////////////////////////////////////////////

    public void onSubscribeButtonClick(View view) {
        // subscribeMonth is set in onStart, which precedes any click on this screen.
        Sound.getInstance(this).playSound(SoundType.CLICK);
        YandexMetrica.reportEvent("Category_Screen_Subscribe_Click");
        subscribeMonth.subscribe(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results the subscription object doesn't handle fall through to the default
        // handling.
        if (!subscribeMonth.handelResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initSubscribe() {
        // Releases the previous instance first, since this runs on every onStart and after each
        // purchase.
        subscribeRelease();
        subscribeMonth = SubscribeFactory.getSubscribe(SubscribeType.MONTH, this);
        subscribeMonth.init(getString(R.string.license_key), this);
    }

    private void subscribeRelease() {
        if (subscribeMonth != null) {
            subscribeMonth.release();
        }
    }

    @Override
    public void checkSubscribedOnInitialized(boolean subscribed, SubscribeType type, String picName) {
        // When subscribed, the type and id are stored and ads are switched off before initAds, so
        // it takes the hiding branch. Otherwise initAds applies whatever setting MyApplication
        // holds.
        if (subscribed) {
            MyApplication.getInstance().getSubscribeModel().setCurrentSubscribeType(type);
            MyApplication.getInstance().getSubscribeModel().setCurrentSubscribeId(picName);

            MyApplication.getInstance().setShowAds(false);
            initAds();
        } else {
            initAds();
        }

    }

    @Override
    public void onSubscribedCallback(SubscribeType type) {
        // After recording the purchase and hiding ads, initSubscribe rebuilds the subscription
        // object.
        YandexMetrica.reportEvent("Category_Screen_Subscribe_Success");
        MyApplication.getInstance().getSubscribeModel().setCurrentSubscribeType(type);
        MyApplication.getInstance().setShowAds(false);
        initAds();

        showToast(getString(R.string.subscribe_text));
        initSubscribe();
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    ///////////////////////////////////////////////
    /// XML PARSER INTERFACE METHODS
    ///////////////////////////////////////////////

    @Override
    public void getImageModels(ArrayList<ImageModel> imageModels, ArrayList<CategoryTab> tabs) {
        // Stores the lists only if at least one is non-empty, so an empty parse keeps whatever
        // MyApplication already holds.
        if (!imageModels.isEmpty() || !tabs.isEmpty()) {
            MyApplication.getInstance().setImageModels(imageModels);
            MyApplication.getInstance().setCategoryTabs(tabs);
        }
    }
}
