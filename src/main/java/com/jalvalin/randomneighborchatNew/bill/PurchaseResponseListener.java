/*
 * Two constructors set up two roles. The first keeps the purchase and SKU sets for a verification
 * response. The second keeps the old SKUs, the new product details and the activity for a
 * subscription change. onResponse parses the server's reply, clears purchaseInProgress and hands a
 * verified purchase on to be consumed or acknowledged. onQueryPurchasesResponse looks for an owned
 * purchase that shares a product with oldSkus and launches the replacement flow for it. Fields of
 * the other role stay null, so each instance must only receive the callback of its own role.
 */
package com.jalvalin.randomneighborchatNew.bill;

import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.volley.Response;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Modes 0 (one-time product) and 1 (subscription): the server's answer to the verification of a
 * purchase, a JSON array whose first object holds "status" and "purchaserToken". Only a
 * "success" for this very purchase token goes on: a one-time product is consumed, an
 * unacknowledged subscription is acknowledged, an acknowledged one keeps its state. Anything
 * else leaves the SKUs unpurchased.
 * Mode 2: the subscriptions owned when a new one replaces old SKUs; the billing flow is launched
 * with the old purchase's token.
 */
public final class PurchaseResponseListener implements Response.Listener<String>, PurchasesResponseListener {
    public final BillingDataSource dataSource;
    public final int mode;
    /**
     * Set only by the first constructor and read by onResponse.
     */
    public Purchase purchase;
    public List<String> skusToUpdate;
    public Set<String> thisSkuList;
    /**
     * Set only by the second constructor and read by onQueryPurchasesResponse.
     */
    public String[] oldSkus;
    public ProductDetails productDetails;
    public FragmentActivity activity;

    public PurchaseResponseListener(BillingDataSource dataSource, Purchase purchase, List<String> skusToUpdate, Set<String> thisSkuList, int mode) {
        this.dataSource = dataSource;
        this.purchase = purchase;
        this.skusToUpdate = skusToUpdate;
        this.thisSkuList = thisSkuList;
        this.mode = mode;
    }

    public PurchaseResponseListener(BillingDataSource dataSource, String[] oldSkus, ProductDetails productDetails, FragmentActivity activity, int mode) {
        this.dataSource = dataSource;
        this.oldSkus = oldSkus;
        this.productDetails = productDetails;
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onResponse(String response) {
        // These defaults make a reply that cannot be parsed count as a failure.
        String status = "fail";
        String token = "";
        try {
            // Text before the first '[' is dropped. For example,
            // ok[{"status":"success","purchaserToken":"t1"}] parses to its first object. A reply
            // with no '[' makes indexOf return -1, substring throws, and the catch below treats
            // the reply as a failure.
            JSONObject first = new org.json.JSONArray(response.substring(response.indexOf("["))).getJSONObject(0);
            status = first.getString("status");
            token = first.getString("purchaserToken");
        } catch (Exception e) {
            // Also reached when either key is missing; status is forced back to fail, so the check
            // below rejects the purchase.
            status = "fail";
        }
        // The flag is cleared before the outcome is checked, on success and failure alike.
        dataSource.purchaseInProgress.postValue(false);
        // A success for a different purchase token is refused like a failure. For example, status
        // success with token t2 while this purchase holds t1 sets every SKU of the purchase to
        // unpurchased.
        if (!status.equals("success") || !token.equals(purchase.getPurchaseToken())) {
            for (String sku : purchase.getProducts()) {
                dataSource.setSkuState(sku, BillingDataSource.SkuState.SKU_STATE_UNPURCHASED);
            }
            return;
        }
        // Mode 0 consumes the purchase; any other mode takes the subscription path below.
        if (mode == 0) {
            dataSource.consumePurchase(purchase);
        } else if (!purchase.isAcknowledged()) {
            // Only an unacknowledged subscription is acknowledged, and the answer goes to
            // PurchaseConsumeListener's acknowledge callback.
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken()).build();
            dataSource.getBillingClient().acknowledgePurchase(params, new PurchaseConsumeListener(dataSource, purchase, 1));
        } else {
            // An already acknowledged subscription keeps the state derived from the purchase as it
            // stands.
            dataSource.setSkuStateFromPurchase(purchase);
        }
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }
        // Arrays.asList gives a list view over oldSkus for the disjoint check.
        List<String> old = Arrays.asList(oldSkus);
        for (Purchase owned : list) {
            // Purchases that share no product with oldSkus are skipped.
            if (Collections.disjoint(owned.getProducts(), old)) {
                continue;
            }
            BillingFlowParams.ProductDetailsParams.Builder details = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails);
            // Subscription details get the token of their first offer; details without offers are
            // sent without an offer token.
            if (productDetails.getSubscriptionOfferDetails() != null && !productDetails.getSubscriptionOfferDetails().isEmpty()) {
                details.setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken());
            }
            BillingFlowParams params = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(details.build()))
                    .setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                            .setOldPurchaseToken(owned.getPurchaseToken()).build())
                    .build();
            // The purchase is marked as in progress only when the launch returns OK.
            if (dataSource.getBillingClient().launchBillingFlow(activity, params).getResponseCode()
                    == BillingClient.BillingResponseCode.OK) {
                dataSource.purchaseInProgress.postValue(true);
            }
            // Only the first matching owned purchase is replaced; if none matches, no flow is
            // launched.
            return;
        }
    }
}
