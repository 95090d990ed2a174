// Stand-in for Google Play Billing, which needs the Play Store app that this host lacks.
package com.android.billingclient.api;

import java.util.ArrayList;

public class Purchase {
    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    final SkuDetails product;
    private final String purchaseToken;
    boolean acknowledged = false;

    Purchase(SkuDetails product, String purchaseToken) {
        this.product = product;
        this.purchaseToken = purchaseToken;
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(product.getSku());
        return skus;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        // Always PURCHASED here; the real Purchase reports PENDING until a pending payment
        // completes.
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
