// Stand-in for Google Play Billing (not rebuilt here): only the members BClass and CrissCross call.
// It answers as the store would, later on the main looper, and it answers unpaid: only a test's
// own call to setPurchasedForTest makes it hold a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    /** The price that the store gives for every product. */
    public static final String PRICE = "$4.99";

    private static boolean purchased = false;

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static final class SkuType {
        public static final String SUBS = "subs";
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds without checks, unlike the library, whose build throws when no listener is set or
         * enablePendingPurchases was not called.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    /** For tests only: makes the store hold (or drop) a paid subscription for the app. */
    public static void setPurchasedForTest(boolean value) {
        purchased = value;
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        mainHandler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(PRICE));
        }
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(heldPurchases());
    }

    /**
     * Shows no purchase screen and ignores both arguments, unlike the library; the answer depends
     * only on setPurchasedForTest.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> purchases = heldPurchases();
        int code = purchases.isEmpty() ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK;
        mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(code), purchases.isEmpty() ? null : purchases));
        return new BillingResult(BillingResponseCode.OK);
    }

    /**
     * Reports OK without looking at the token, unlike the library, which asks the store.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        mainHandler.post(() -> responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK)));
    }

    private List<Purchase> heldPurchases() {
        if (!purchased) {
            return Collections.emptyList();
        }
        return Collections.singletonList(new Purchase(context.getPackageName(), Purchase.PurchaseState.PURCHASED, "token-" + context.getPackageName()));
    }
}
