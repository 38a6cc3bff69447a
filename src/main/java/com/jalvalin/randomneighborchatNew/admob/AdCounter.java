package com.jalvalin.randomneighborchatNew.admob;

import android.content.SharedPreferences;

/**
 * Counts, under one key of the given preferences, the times an interstitial was due.
 */
public final class AdCounter {
    public final SharedPreferences prefs;
    public final String key;

    public AdCounter(SharedPreferences prefs, String key) {
        this.prefs = prefs;
        this.key = key;
    }

    /**
     * Counts one more time and tells whether the count has reached maxCount.
     */
    public boolean reachedCount(long maxCount) {
        long count = prefs.getLong(key, 0) + 1;
        prefs.edit().putLong(key, count).apply();
        return count >= maxCount;
    }
}
