/*
 * Keeps at most one app open ad loaded and shows it whenever the observed lifecycle reaches
 * onStart, tracking the foreground activity through activity lifecycle callbacks so show() has an
 * activity to present on. loadAd fills appOpenAd and stamps loadTime through its load callback,
 * and isAdAvailable only accepts an ad under four hours old. showAdIfAvailable presents that ad
 * and, once it is dismissed or fails, clears it and starts the next load. Showing state goes out
 * through the static showingStatus bus, and the static showingAd flag blocks a second show while
 * one is on screen.
 */
package com.jalvalin.randomneighborchatNew;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.b0_2;
import androidx.lifecycle.c_2;
import androidx.lifecycle.d_2;
import androidx.lifecycle.q_2;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

import events.EventBus;

public class AppOpenManager implements d_2,Application.ActivityLifecycleCallbacks {

    /**
     * Null until onAdLoaded stores an ad, and reset to null after each dismissal or show failure,
     * so a shown ad is not shown again.
     */
    public AppOpenAd appOpenAd = null;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public final SocketInstance application;
    public Activity currentActivity;
    /**
     * Static, so shared by every instance; set true only once the ad is actually on screen and
     * false on dismissal.
     */
    public static boolean showingAd = false;

    public static final String TAG = "AppOpenManager";
    /**
     * Epoch milliseconds of the last successful load; isAdAvailable also requires a non-null ad,
     * so this value alone never makes an ad count as available.
     */
    public long loadTime = 0;
    public static final EventBus showingStatus = new EventBus();
    /**
     * True is emitted when an ad appears, and false when it is dismissed, fails to show, or cannot
     * be shown at all.
     */
    public static final LiveData getShowingStatus(){
        return showingStatus;
    }


    /**
     * Registers for the application's activity callbacks and as an observer of the lifecycle from
     * b0_2.l(), whose onStart triggers showAdIfAvailable.
     */
    public AppOpenManager(SocketInstance myApplication) {
        this.application = myApplication;
        this.application.registerActivityLifecycleCallbacks(this);
        b0_2.l().getLifecycle().a(this);
    }


    public void loadAd() {
        // Skips the request while a fresh ad is held, so calls from the show paths do not replace
        // a usable ad.
        if (isAdAvailable()) {
            return;
        }
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    /** Called when an app open ad has loaded. */
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        // Starts the four-hour freshness window checked by
                        // wasLoadTimeLessThanNHoursAgo.
                        loadTime = (new Date()).getTime();
                    }

                    /** Called when an app open ad has failed to load. */
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d(TAG, "e:"+loadAdError.getMessage());
                    }
                };
        AdRequest request = createAdRequest();
        Log.d(TAG, "LoadAppOpen");
        // Uses the application context and the ad unit id from the app_open_ad string resource.
        AppOpenAd.load(
                application, application.getString(R.string.app_open_ad), request, loadCallback);
    }

    public final AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }


    public void showAdIfAvailable() {
        // showingAd stops a second show while one is on screen; isAdAvailable rejects missing or
        // stale ads.
        if (!showingAd && isAdAvailable()) {
            Log.e(TAG, "Will show ad.");

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            Log.e(getTag(), "onAdDismissedFullScreenContent");
                            showingStatus.emit(false);
                            // Clearing before loadAd matters: otherwise isAdAvailable would still
                            // see the used ad and loadAd would return without a new request.
                            appOpenAd = null;
                            showingAd = false;
                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.e(getTag(), "onAdFailedToShowFullScreenContent");
                            showingStatus.emit(false);
                            appOpenAd = null;
                            loadAd();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.e(getTag(), "onAdShowedFullScreenContent");
                            showingAd = true;
                            showingStatus.emit(true);
                        }
                    };
            // Attached before show so the dismissal and failure events reach this manager.
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);

        } else {
            // Observers still get a false status when nothing is shown, and a load starts for the
            // next start event.
            showingStatus.emit(false);
            Log.e(TAG, "Can not show ad.");
            loadAd();
        }
    }

    public final boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Example: an ad loaded three hours ago gives 10,800,000 ms, below 4 × 3,600,000 =
        // 14,400,000, so true; at four hours or later it is false.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Both started and resumed record the activity, so show() targets the one now in front.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
            currentActivity = activity;
            Log.d(TAG,activity.toString());
            if (currentActivity instanceof MainActivity2){
                Log.d(TAG,"MainActivity2");
            }else if (currentActivity instanceof ChatActivityFragment){
                Log.d(TAG,"ChatActivityFragment");
            }else if (currentActivity instanceof RoomActivity){
                Log.d(TAG,"RoomActivity");
            }else if (currentActivity instanceof RoomActivityUser){
                Log.d(TAG,"RoomActivityUser");
            }

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared when any activity is destroyed, not only the one being tracked.
        currentActivity = null;
    }

    public static String getTag() {
        return TAG;
    }

    public static void setShowingAd(boolean showingAd2) {
        showingAd = showingAd2;
    }

    public static void setAppOpenAd(AppOpenManager appOpenManager, AppOpenAd appOpenAd) {
        appOpenManager.appOpenAd = appOpenAd;
    }

    public static void setLoadTime(AppOpenManager appOpenManager, long time) {
        appOpenManager.loadTime = time;

    }

    /**
     * Lifecycle events other than onStart are passed on to c_2.
     */
    @Override
    public void a(q_2 owner) { c_2.a(this, owner); }

    @Override
    public void c(q_2 owner) { c_2.d(this, owner); }

    @Override
    public void d(q_2 owner) { c_2.c(this, owner); }

    /**
     * On each start of the observed lifecycle an ad is shown if a fresh one is held; otherwise a
     * load begins.
     */
    @Override
    public void onStart(q_2 owner) {
        showAdIfAvailable();
        Log.e(TAG, "onStart");
    }

    @Override
    public void onDestroy(q_2 owner) { c_2.b(this, owner); }

    @Override
    public void onStop(q_2 owner) { c_2.f(this, owner); }
}
