/*
 * Tests whether a Mobile Ads adapter has finished initializing: test casts its argument to
 * AdapterStatus and returns true exactly when the state is READY, whatever the type value. The
 * and, negate and or methods hand straight back to the Predicate interface defaults, so predicates
 * combined from this one still call this test.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.jalvalin.randomneighborchatNew.myconfigs.SettingsActivity;

import java.util.function.Predicate;

public final class AdapterReadyPredicate implements Predicate {
    public final int type;

    public AdapterReadyPredicate(int i) {
        this.type = i;
    }

    public final Predicate and(Predicate predicate) {
        int i = this.type;
        return Predicate.super.and(predicate);
    }

    public final Predicate negate() {
        switch (this.type) {
            case 0:
                return Predicate.super.negate();
            default:
                return Predicate.super.negate();
        }
    }

    public final Predicate or(Predicate predicate) {
        int i = this.type;
        return Predicate.super.or(predicate);
    }

    /**
     * An argument that is not an AdapterStatus throws ClassCastException at the cast, and any
     * state other than READY yields false.
     */
    public final boolean test(Object obj) {
        boolean ready = false;
        int i = this.type;
        AdapterStatus adapterStatus = (AdapterStatus) obj;
        switch (i) {
            case 0:
                if (adapterStatus.getInitializationState() == AdapterStatus.State.READY) {
                    ready = true;
                }
                return ready;
            default:
                int defaultFlags = SettingsActivity.defaultFlags;
                if (adapterStatus.getInitializationState() == AdapterStatus.State.READY) {
                    ready = true;
                }
                return ready;
        }
    }
}
