package com.jalvalin.randomneighborchatNew.mymain;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * The location permission request of the main screen's location dialog; the answer comes back to the
 * activity's onRequestPermissionsResult with request code 100.
 */
public final class LocationPermissionRequest {

    private LocationPermissionRequest() {
    }

    public static void request(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, 100);
    }
}
