/*
 * A lazily created singleton that keeps only the application context, so no activity outlives its
 * screen through it. loadInterstitial remembers the ad unit and starts a load only when no ad is
 * held and none is pending. showInterstitial counts every call through AdCounter under the given
 * key. When the count reaches maxCount and an ad is loaded, it zeroes the count, shows the ad, and
 * runs the caller's Runnable after the ad is dismissed or fails, then loads the next one. The
 * remaining public methods forward to these: the no-argument ones reload with the stored unit, and
 * refreshInterstitial drops the held ad first.
 */
package com.jalvalin.randomneighborchatNew.admob;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Holds the one interstitial of the app: loads it, and shows it when its counter is due. After
 * the ad, or at once when none is loaded or it is not due yet, the caller's Runnable runs.
 */
public final class AdSingleton {
    /**
     * Created on first use by the synchronized getInstance.
     */
    private static AdSingleton instance;

    public final Context context;
    public InterstitialAd interstitialAd;
    public String adUnitId;
    public boolean isLoading;

    private AdSingleton(Context context) {
        // The application context is stored so that no activity is kept alive by the singleton.
        this.context = context.getApplicationContext();
    }

    public static synchronized AdSingleton getInstance(Context context) {
        if (instance == null) {
            instance = new AdSingleton(context);
        }
        return instance;
    }

    public void loadInterstitial(String adUnitId) {
        // The unit is stored even when the load is skipped, so a later reset uses the latest unit.
        this.adUnitId = adUnitId;
        // Skips when an ad is ready or a load is still pending, so at most one request is in
        // flight.
        if (interstitialAd != null || isLoading) {
            return;
        }
        isLoading = true;
        InterstitialAd.load(context, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                isLoading = false;
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                isLoading = false;
                // After a failure no ad is held; showInterstitial then just runs its Runnable
                // until a later reset or load succeeds.
                interstitialAd = null;
                Log.d("AdSingleton", "Interstitial failed to load: " + loadAdError.getMessage());
            }
        });
    }

    /** Drops the shown ad and loads the next one. */
    public void resetInterstitial() {
        interstitialAd = null;
        if (adUnitId != null) {
            loadInterstitial(adUnitId);
        }
    }

    public void showInterstitial(Activity activity, SharedPreferences prefs, String key, long maxCount, Runnable after) {
        AdCounter counter = new AdCounter(prefs, key);
        // The count goes up even when no ad is loaded. With maxCount 3, calls 1 and 2 run the
        // Runnable at once. Call 3 shows an ad if one is loaded; if none is, the count passes 3
        // and the first call that finds an ad shows it, because the test is >=.
        if (interstitialAd == null || !counter.reachedCount(maxCount)) {
            after.run();
            return;
        }
        // Zeroed before showing, so the next cycle starts from 0 however the ad ends.
        prefs.edit().putLong(key, 0).apply();
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Loads the next ad first, then lets the caller continue.
                resetInterstitial();
                after.run();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // A failed show is handled like a dismissal, so the caller's Runnable still runs
                // exactly once.
                resetInterstitial();
                after.run();
            }
        });
        interstitialAd.show(activity);
    }

    public void showInterstitialByCount(Activity activity, SharedPreferences prefs, String key, long maxCount, Runnable after) {
        showInterstitial(activity, prefs, key, maxCount, after);
    }

    public void showInterstitialIfDue(Activity activity, SharedPreferences prefs, String key, long maxCount, Runnable after) {
        showInterstitial(activity, prefs, key, maxCount, after);
    }

    public void loadInterstitialAd(String adUnitId) {
        loadInterstitial(adUnitId);
    }

    public void refreshInterstitial(String adUnitId) {
        // Drops even a ready ad; if a load is already pending, no new request is made.
        interstitialAd = null;
        loadInterstitial(adUnitId);
    }

    public void loadInterstitialAd() {
        resetInterstitial();
    }

    public void loadAd() {
        // Reuses the last stored unit; if none was ever given, nothing is loaded.
        resetInterstitial();
    }

    public void reloadAd() {
        resetInterstitial();
    }
}
