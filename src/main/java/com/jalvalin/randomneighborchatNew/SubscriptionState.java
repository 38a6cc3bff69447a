/*
 * The constructor takes a non-null id and type and keeps no state.
 */
package com.jalvalin.randomneighborchatNew;

import androidx.annotation.NonNull;

public class SubscriptionState {
    public SubscriptionState(@NonNull String subId, @NonNull Integer type) {
    }
}
