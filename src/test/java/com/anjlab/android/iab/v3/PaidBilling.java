package com.anjlab.android.iab.v3;

/**
 * Test code alone makes the billing stand-in answer as a paying account.
 */
public class PaidBilling {

    public static void set(boolean paid) {
        BillingProcessor.paid = paid;
    }
}
