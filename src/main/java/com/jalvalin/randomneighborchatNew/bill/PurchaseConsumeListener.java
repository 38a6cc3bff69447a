/*
 * Receives the billing client's answer to a consume or acknowledge call for one purchase and
 * writes the outcome back into BillingDataSource. On success it sets SKU states and posts the
 * purchase's product list to the LiveData events. On any other response code it lets
 * setSkuStateFromPurchase derive the states from the purchase itself. Which of the two callbacks
 * fires decides the path taken.
 */
package com.jalvalin.randomneighborchatNew.bill;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;

/**
 * Mode 2: a verified one-time product was consumed; its SKUs go to subscriptionEvent (credit
 * grants) and entitlementEvent (messages) and it can be bought again. Mode 1: a verified
 * subscription was acknowledged; its state becomes acknowledged and entitlementEvent announces
 * it.
 */
public final class PurchaseConsumeListener implements ConsumeResponseListener, AcknowledgePurchaseResponseListener {
    public final BillingDataSource dataSource;
    public final Purchase purchase;
    public final int mode;

    public PurchaseConsumeListener(BillingDataSource dataSource, Purchase purchase, int mode) {
        this.dataSource = dataSource;
        this.purchase = purchase;
        this.mode = mode;
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        // The purchase leaves the consumed-purchase collection before the result is checked, so it
        // is removed on a failed consume too.
        dataSource.getConsumedPurchases().remove(purchase);
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // postValue, unlike setValue, may be called off the main thread. Observers receive the
            // whole product list, not single SKUs.
            dataSource.subscriptionEvent.postValue(purchase.getProducts());
            dataSource.entitlementEvent.postValue(purchase.getProducts());
            for (String sku : purchase.getProducts()) {
                // After a successful consume each SKU goes back to unpurchased, so it can be
                // bought again.
                dataSource.setSkuState(sku, BillingDataSource.SkuState.SKU_STATE_UNPURCHASED);
            }
        } else {
            dataSource.setSkuStateFromPurchase(purchase);
        }
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (String sku : purchase.getProducts()) {
                dataSource.setSkuState(sku, BillingDataSource.SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED);
            }
            // Posted once, after every SKU of the purchase has been given its acknowledged state.
            dataSource.entitlementEvent.postValue(purchase.getProducts());
        } else {
            dataSource.setSkuStateFromPurchase(purchase);
        }
    }
}
