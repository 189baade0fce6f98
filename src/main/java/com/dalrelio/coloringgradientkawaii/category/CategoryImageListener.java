/*
 * Host callbacks for the home pages: picture clicks with their tab name, and share, rate, promo,
 * policy and subscribe taps.
 */
package com.dalrelio.coloringgradientkawaii.category;

import com.braveren.coloringlib.model.ImageModel;

public interface CategoryImageListener {
    void onImageClick(ImageModel model, String category);

    void onShareClick();

    void onRateClick();

    void onPromoClick(String packageName);

    void onPPLinkClick();

    void onSubscribeClick();
}
