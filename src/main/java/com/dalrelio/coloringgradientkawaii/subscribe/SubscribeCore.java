/*
 * Wraps an in-app billing BillingProcessor for one subscription product, and leaves the product
 * id, its SubscribeType and the billing handler to subclasses. Callers build an instance, call
 * init with the licence key and a SubscribeListener, then run purchases through subscribe or
 * updateSubscribe and pass activity results to handelResult. Calling release frees the processor.
 * The inner BillingListener tells the listener when the matching product is bought and, once
 * billing is ready, whether that product is already owned.
 */
package com.dalrelio.coloringgradientkawaii.subscribe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

public abstract class SubscribeCore {

    protected Context context;
    private BillingProcessor bp;
    private SubscribeListener subscribeListener;

    /**
     * Package-private, so code outside this package gets instances through SubscribeFactory.
     */
    SubscribeCore(Context context) {
        this.context = context;
    }

    public void init(String key, SubscribeListener subscribeListener) {
        this.subscribeListener = subscribeListener;
        // The subscribeListener field is set before getListener runs, so the handler it returns
        // can forward events to it. Until this line runs, subscribe and release do nothing.
        bp = new BillingProcessor(context, key, getListener());
    }

    public void release() {
        if (bp != null)
            bp.release();
    }

    public void subscribe(Activity activity) {
        if (bp != null)
            bp.subscribe(activity, getSubscribeTag());
    }

    public void updateSubscribe(Activity activity, String skuOld) {
        if (bp.isSubscriptionUpdateSupported()) {
            bp.updateSubscription(activity, skuOld, getSubscribeTag());
        }
    }

    protected abstract BillingProcessor.IBillingHandler getListener();

    protected abstract SubscribeType getSubscribeType();

    protected abstract String getSubscribeTag();

    public boolean handelResult(int requestCode, int resultCode, Intent data) {
        return bp.handleActivityResult(requestCode, resultCode, data);
    }

    protected class BillingListener implements BillingProcessor.IBillingHandler {
        public void onProductPurchased(String productId, TransactionDetails details) {
            // Purchases of any other product id are ignored.
            if (productId.equals(getSubscribeTag())) {
                if (subscribeListener != null)
                    subscribeListener.onSubscribedCallback(getSubscribeType());
            }
        }

        public void onPurchaseHistoryRestored() {

        }

        public void onBillingError(int errorCode, Throwable error) {

        }

        public void onBillingInitialized() {
            // The owned-purchase reload must succeed before any state is reported. If it fails,
            // the listener hears nothing at initialization.
            if (bp.loadOwnedPurchasesFromGoogle()) {
                if (subscribeListener != null)
                    subscribeListener.checkSubscribedOnInitialized(bp.isSubscribed(getSubscribeTag()), getSubscribeType(), getSubscribeTag());
            }
        }

    }
}
