/*
 * Holds state shared by the screens in the one Application object, reached through a static
 * getter. That state is the parsed catalogue and tabs, the picture chosen for colouring, the
 * subscription model, and whether ads show and must be non-personalised. Setters store the
 * references as given, and screens read them later.
 */
package com.dalrelio.coloringgradientkawaii;

import android.app.Application;
import android.os.Bundle;

import com.braveren.coloringlib.model.ImageModel;
import com.dalrelio.coloringgradientkawaii.category.CategoryTab;
import com.dalrelio.coloringgradientkawaii.subscribe.SubscribeModel;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.util.ArrayList;

/**
 * Process-wide state: the catalogue, the picture being coloured, the subscription and the ad
 * settings.
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null before the application is created.
     */
    private static MyApplication instance;

    /**
     * Ads stay on until setShowAds turns them off.
     */
    private boolean showAds = true;
    /**
     * False by default, which gives personalised requests until setNPA(true).
     */
    private boolean npa;
    private ArrayList<ImageModel> imageModels;
    private ArrayList<CategoryTab> categoryTabs;
    /**
     * Must be set before ColoringActivity opens, because its onCreate reads it.
     */
    private ImageModel imageModel;
    private final SubscribeModel subscribeModel = new SubscribeModel();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        YandexMetrica.activate(getApplicationContext(), YandexMetricaConfig.newConfigBuilder(getString(R.string.metrica_api_key)).build());
    }

    public boolean getShowAds() {
        return showAds;
    }

    public void setShowAds(boolean showAds) {
        this.showAds = showAds;
    }

    /**
     * Non-personalised ads ("npa" = "1") while the user declined ad consent.
     */
    public AdRequest getAdRequest() {
        // A new request is built on each call, so a setNPA change applies to the next request.
        AdRequest.Builder builder = new AdRequest.Builder();
        if (npa) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }

    public void setNPA(boolean npa) {
        this.npa = npa;
    }

    public ArrayList<ImageModel> getImageModels() {
        return imageModels;
    }

    public void setImageModels(ArrayList<ImageModel> imageModels) {
        this.imageModels = imageModels;
    }

    public ArrayList<CategoryTab> getCategoryTabs() {
        return categoryTabs;
    }

    public void setCategoryTabs(ArrayList<CategoryTab> categoryTabs) {
        this.categoryTabs = categoryTabs;
    }

    public ImageModel getImageModel() {
        return imageModel;
    }

    public void setImageModel(ImageModel imageModel) {
        this.imageModel = imageModel;
    }

    public SubscribeModel getSubscribeModel() {
        return subscribeModel;
    }
}
