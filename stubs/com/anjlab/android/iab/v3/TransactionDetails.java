// Stand-in for the in-app billing library's purchase details: billing is not rebuilt here.
package com.anjlab.android.iab.v3;

public class TransactionDetails {

    public final String productId;

    TransactionDetails(String productId) {
        this.productId = productId;
    }
}
