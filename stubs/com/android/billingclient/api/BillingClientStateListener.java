// Stand-in for Google Play Billing (not rebuilt here): only the members BClass and CrissCross call.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
