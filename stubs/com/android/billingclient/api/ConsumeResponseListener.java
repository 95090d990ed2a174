// Stand-in for Google Play Billing, which needs the Play Store app that this host lacks.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
