/*
 * Connects to Google Play Billing for one subscription product and reports the user's status
 * through a LiveData<Boolean> supplied by CrissCross. The constructor builds the client and starts
 * the connection at once. Once setup succeeds, it asynchronously fetches the product's SkuDetails
 * and then calls back into the activity to redraw its price text. It also checks subscriptions the
 * user already owns, either opening LaunchActivity directly or posting false. New purchases arrive
 * through the PurchasesUpdatedListener, which acknowledges each purchased item via
 * acknowledgeAndLaunch and posts true.
 */
package belretor.cheatscoolmods.wiaa.leofio;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class BClass {
    /**
     * Set to true by the owned-purchases scan in the setup callback; nothing here resets it, so
     * one matching purchase is enough.
     */
    Boolean subscribed = false;
    /**
     * Same object as the constructor's data parameter, which the callbacks below use directly.
     */
    MutableLiveData<Boolean> mutableLiveData;
    /**
     * Details of the single subscription SKU, filled by the asynchronous details query and null
     * until that returns OK with a non-empty list; CrissCross reads it to show the price and
     * launch the purchase flow.
     */
    SkuDetails skuDetails;
    String skuId;

    Context context;
    BillingClient billingClient;
    /**
     * Every result arrives later through callbacks, so the activity must be ready for
     * updatredSkuItem1 calls and LiveData values as soon as this returns.
     */
    public BClass(Context context, String Skuid, MutableLiveData<Boolean> data, CrissCross activity) {
        mutableLiveData = data;
        skuId = Skuid;
        this.context = context;

        billingClient = BillingClient.
                newBuilder(context).enablePendingPurchases()
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
                        // Only successful updates carrying a purchase list are handled; a
                        // cancelled or failed purchase leaves the LiveData untouched.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list!= null) {
                            for (Purchase p: list) {
                                // Purchases for another package, or still pending
                                // (enablePendingPurchases allows that state), are skipped.
                                if (p.getPackageName().equals(context.getPackageName())
                                        && p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    acknowledgeAndLaunch(p, context, billingClient);
                                    // True is posted at once without waiting for the
                                    // acknowledgement, whose callback separately starts
                                    // LaunchActivity on success.
                                    data.setValue(true);
                                }
                            }

                        }

                    }
                }).build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // If setup fails, nothing is queried and the LiveData never receives a value.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    List<String> skuList= new ArrayList<>();
                    skuList.add(Skuid);
                    // Requests the SUBS type with a one-item list holding Skuid; only the first
                    // SkuDetails returned is kept.
                    billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder()
                            .setType(BillingClient.SkuType.SUBS).setSkusList(skuList).build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(@NonNull BillingResult billingResult1, @Nullable List<SkuDetails> list) {
                            if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                                    list!= null && !list.isEmpty()) {
                                skuDetails = list.get(0);
                                // Lets the activity rebuild its offer text now that a price is
                                // available.
                                activity.updatredSkuItem1();
                            }
                        }
                    });
                    // Owned subscriptions are read synchronously right after the details request
                    // is sent, so this check does not wait for or depend on the details response.
                    Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    List<Purchase> purchases = purchasesResult.getPurchasesList();
                    if (purchases != null) {
                        for (Purchase p: purchases) {
                            if (p.getPackageName().equals(context.getPackageName())
                                    && p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                subscribed = true;
                            }
                        }
                    }
                    // An owned subscription opens LaunchActivity without posting to the LiveData;
                    // otherwise false makes CrissCross show the offer layout.
                    if (subscribed) {
                        context.startActivity(new Intent(context, LaunchActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else {
                        data.setValue(false);
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    // Acknowledges the purchase and opens LaunchActivity once the acknowledgement succeeds
    protected static void acknowledgeAndLaunch(Purchase purchase, Context context, BillingClient billingClient) {
        // The purchase token selects which purchase is acknowledged; a non-OK result opens nothing
        // and is not retried here.
        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken()).build(), new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    context.startActivity(new Intent(context,LaunchActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }

            }
        });
    }


}
