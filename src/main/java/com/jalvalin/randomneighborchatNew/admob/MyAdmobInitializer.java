/*
 * Keeps one process-wide holder for Mobile Ads setup. getInstance creates it from the first
 * context it is given. initialize either starts SDK initialization or, once the completion
 * callback has set isInitialized, calls the caller's already-initialized listener at once. loadAd
 * adds nothing of its own and just runs initialize with the same arguments.
 */
package com.jalvalin.randomneighborchatNew.admob;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;

/**
 * Initializes the Mobile Ads SDK once for the process. The first caller's listener hears when
 * initialization completes; a caller that comes after it is told at once that ads are ready.
 */
public final class MyAdmobInitializer {
    /**
     * Created lazily under the class lock in getInstance; contexts passed on later calls are
     * ignored.
     */
    private static MyAdmobInitializer instance;

    public boolean isInitialized;
    public boolean initialized;
    public boolean privacyOptionsRequired;
    /**
     * Built once when the holder is constructed and shared by every caller of this holder.
     */
    public final AdRequest adRequest = new AdRequest.Builder().build();
    public final Context context;

    public interface AdInitializationListener {
        void onAdInitialized(InitializationStatus status);

        default void onAdInitializationFailed() {
        }
    }

    public interface AdAlreadyInitializedListener {
        void onAdAlreadyInitialized();
    }

    private MyAdmobInitializer(Context context) {
        // The application context is kept so that the process-wide instance does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized MyAdmobInitializer getInstance(Context context) {
        if (instance == null) {
            instance = new MyAdmobInitializer(context);
        }
        return instance;
    }

    public void initialize(Activity activity, AdInitializationListener onInitialized, AdAlreadyInitializedListener onAlreadyInitialized) {
        // This flag is set only inside the completion callback, so a call made while
        // initialization is still running goes on to MobileAds.initialize again.
        if (isInitialized) {
            onAlreadyInitialized.onAdAlreadyInitialized();
            return;
        }
        MobileAds.initialize(context, status -> {
            isInitialized = true;
            initialized = true;
            onInitialized.onAdInitialized(status);
        });
    }

    public void loadAd(Activity activity, AdInitializationListener onInitialized, AdAlreadyInitializedListener onAlreadyInitialized) {
        initialize(activity, onInitialized, onAlreadyInitialized);
    }
}
