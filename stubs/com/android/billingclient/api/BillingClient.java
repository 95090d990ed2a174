// Stand-in for Google Play Billing, which needs the Play Store app that this host lacks.
// A store kept in this process: its catalog is empty until a caller adds products, and it
// answers unpaid unless a test sets it to pay.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final BillingResult OK_RESULT = new BillingResult(BillingResponseCode.OK, "");

    private static final List<SkuDetails> catalog = new ArrayList<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean paying = false;

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Adds a product to the store's catalog. */
    public static void addProduct(SkuDetails product) {
        catalog.add(product);
    }

    /** For a test's own call only: whether a purchase is paid. */
    public static void setPaying(boolean pay) {
        paying = pay;
    }

    /** Empties the catalog and the owned purchases, and answers unpaid again. */
    public static void reset() {
        catalog.clear();
        owned.clear();
        paying = false;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Answers OK before returning and never calls onBillingServiceDisconnected; the real
        // client binds to the Play Store service and reports later.
        stateListener.onBillingSetupFinished(OK_RESULT);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails product : catalog) {
            if (product.getType().equals(params.type) && params.skus.contains(product.getSku()))
                found.add(product);
        }
        responseListener.onSkuDetailsResponse(OK_RESULT, found);
    }

    /**
     * Shows no purchase screen: the listener hears the outcome before this returns, and OK comes
     * back even when unpaid. The real client opens Google Play's purchase flow instead.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!paying) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "not paid"), null);
        } else {
            Purchase purchase = new Purchase(params.skuDetails, UUID.randomUUID().toString());
            owned.add(purchase);
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            listener.onPurchasesUpdated(OK_RESULT, purchases);
        }
        return OK_RESULT;
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : owned) {
            if (purchase.product.getType().equals(skuType))
                found.add(purchase);
        }
        responseListener.onQueryPurchasesResponse(OK_RESULT, found);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Purchase purchase = findOwned(params.purchaseToken);
        if (purchase != null)
            owned.remove(purchase);
        responseListener.onConsumeResponse(resultFor(purchase), params.purchaseToken);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = findOwned(params.purchaseToken);
        if (purchase != null)
            purchase.acknowledged = true;
        responseListener.onAcknowledgePurchaseResponse(resultFor(purchase));
    }

    private static Purchase findOwned(String token) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(token))
                return purchase;
        }
        return null;
    }

    private static BillingResult resultFor(Purchase purchase) {
        return purchase != null
                ? OK_RESULT
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "item not owned");
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Accepts a missing listener and does not need enablePendingPurchases; the real Builder
         * throws IllegalArgumentException in either case.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
