/*
 * Supplies the monthly subscription to SubscribeCore: the shared BillingListener, the MONTH type
 * and a product id read from a string resource.
 */
package com.dalrelio.coloringgradientkawaii.subscribe;

import android.content.Context;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.dalrelio.coloringgradientkawaii.R;

public class SubscribeMonth extends SubscribeCore {

    SubscribeMonth(Context context) {
        super(context);
    }

    @Override
    protected BillingProcessor.IBillingHandler getListener() {
        return new BillingListener();
    }

    @Override
    protected SubscribeType getSubscribeType() {
        return SubscribeType.MONTH;
    }

    @Override
    protected String getSubscribeTag() {
        // Read through the context on each call, so it relies on the context passed at
        // construction.
        return context.getString(R.string.subscribe_no_ads_1month_id);
    }
}
