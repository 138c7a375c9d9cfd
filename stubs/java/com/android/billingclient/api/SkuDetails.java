// Stand-in for Google Play Billing (only billing 4.0.0 is served, without Purchase.getSku).
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
