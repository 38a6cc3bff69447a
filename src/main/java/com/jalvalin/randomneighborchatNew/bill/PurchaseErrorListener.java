package com.jalvalin.randomneighborchatNew.bill;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Set;

/**
 * The verification request failed (mode 1 in-app, 0 subscription): nothing is granted, the
 * billing flow is over, and the SKUs to update that had no purchase become unpurchased.
 */
public final class PurchaseErrorListener implements Response.ErrorListener {
    public final BillingDataSource dataSource;
    public final List<String> skusToUpdate;
    public final Set<String> thisSkuList;
    public final int mode;

    public PurchaseErrorListener(BillingDataSource dataSource, List<String> skusToUpdate, Set<String> thisSkuList, int mode) {
        this.dataSource = dataSource;
        this.skusToUpdate = skusToUpdate;
        this.thisSkuList = thisSkuList;
        this.mode = mode;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        dataSource.purchaseInProgress.postValue(false);
        if (skusToUpdate != null) {
            for (String sku : skusToUpdate) {
                if (!thisSkuList.contains(sku)) {
                    dataSource.setSkuState(sku, BillingDataSource.SkuState.SKU_STATE_UNPURCHASED);
                }
            }
        }
    }
}
