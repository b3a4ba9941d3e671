// Stand-in for Google Play Billing (not rebuilt here): only the members BClass and CrissCross call.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
