/*
 * Holds one SKU's product details; gaining its first active observer refreshes every SKU's details
 * once 4 hours have passed.
 */
package com.jalvalin.randomneighborchatNew.bill

import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.ProductDetails

class ProductDetailsLiveData(private val dataSource: BillingDataSource) : MutableLiveData<ProductDetails>() {

    override fun onActive() {
        val now = SystemClock.elapsedRealtime()
        // Product details are re-queried at most every 4 hours.
        if (now - dataSource.lastProductRefreshTime > 14400000L) {
            // Stamped before querying, so other instances that become active meanwhile skip a
            // duplicate query.
            dataSource.lastProductRefreshTime = SystemClock.elapsedRealtime()
            dataSource.queryProductDetails()
        }
    }
}
