// Stand-in for the in-app billing library, which only talks to the store's billing service: that
// service is not on these machines and billing is not rebuilt. It answers unpaid.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Nothing is owned and a subscription completes no purchase, unless test code (the only code in
 * this package outside stubs/) sets {@link #paid}.
 */
public class BillingProcessor {

    static boolean paid;

    private IBillingHandler billingHandler;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        billingHandler = handler;
        // Like the library, reports initialisation after the constructor has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (billingHandler != null) {
                    billingHandler.onBillingInitialized();
                }
            }
        });
    }

    public void release() {
        billingHandler = null;
    }

    public boolean subscribe(Activity activity, String productId) {
        if (!paid || billingHandler == null) {
            return false;
        }
        billingHandler.onProductPurchased(productId, new TransactionDetails(productId));
        return true;
    }

    public boolean isSubscriptionUpdateSupported() {
        return false;
    }

    public boolean updateSubscription(Activity activity, String oldProductId, String productId) {
        return false;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean loadOwnedPurchasesFromGoogle() {
        return true;
    }

    public boolean isSubscribed(String productId) {
        return paid;
    }

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }
}
