package com.jalvalin.randomneighborchatNew.bill;

import androidx.arch.core.util.Function;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Mode 0: a SKU's state, true when purchased (acknowledged or not). From product details: mode 1
 * whether the details are there, mode 2 the formatted price (a subscription's first pricing
 * phase), mode 3 the title.
 */
public final class SkuStateMapper implements Function<Object, Object>, Function1<Object, Object> {
    public final int mode;

    public SkuStateMapper(int mode) {
        this.mode = mode;
    }

    /** Transformations.map of lifecycle 2.6 takes a Kotlin function. */
    @Override
    public Object invoke(Object input) {
        return apply(input);
    }

    @Override
    public Object apply(Object input) {
        if (mode == 0) {
            return input == BillingDataSource.SkuState.SKU_STATE_PURCHASED
                    || input == BillingDataSource.SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED;
        }
        ProductDetails details = (ProductDetails) input;
        if (mode == 1) {
            return details != null;
        }
        if (details == null) {
            return null;
        }
        if (mode == 3) {
            return details.getTitle();
        }
        if (details.getOneTimePurchaseOfferDetails() != null) {
            return details.getOneTimePurchaseOfferDetails().getFormattedPrice();
        }
        List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
        if (offers == null || offers.isEmpty()) {
            return null;
        }
        return offers.get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
    }
}
