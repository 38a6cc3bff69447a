package com.jalvalin.randomneighborchatNew.bill;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

/**
 * Result of BillingDataSource.queryPurchases: mode 0 for the in-app query, 1 for the
 * subscription query. The SKUs of that type with no purchase in the answer become unpurchased.
 */
public final class PurchaseQueryListener implements PurchasesResponseListener {
    public final BillingDataSource dataSource;
    public final int mode;

    public PurchaseQueryListener(BillingDataSource dataSource, int mode) {
        this.dataSource = dataSource;
        this.mode = mode;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            dataSource.processPurchases(list, mode == 0 ? dataSource.getInAppSkus() : dataSource.getSubSkus());
        }
    }
}
