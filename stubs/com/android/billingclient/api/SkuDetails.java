// Stand-in for Google Play Billing (not rebuilt here): only the members BClass and CrissCross call.
package com.android.billingclient.api;

public class SkuDetails {
    private final String price;

    /**
     * Holds only a price, not the store's JSON.
     */
    SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
