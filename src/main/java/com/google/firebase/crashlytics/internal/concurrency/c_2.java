package com.google.firebase.crashlytics.internal.concurrency;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * The location permission request of the main screen's location dialog; the answer comes back to the
 * activity's onRequestPermissionsResult with request code 100.
 */
public final class c_2 {

    private c_2() {
    }

    public static void e(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, 100);
    }
}
