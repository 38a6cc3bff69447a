/*
 * Wraps three UI actions for MainActivity, selected by kind. Kind 0 checks that nickname, email
 * and device id are all known (not "N/A") and, if so, schedules kind 2 on the UI thread. Kind 1
 * shows a long toast asking the user to relaunch the app. Kind 2, or any other value, checks the
 * runtime permissions needed for the running Android version. It calls fetchInitialConfig(true)
 * when all of them are granted, or requestPermissions when any is missing.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.jalvalin.randomneighborchatNew.R;

public final class UiRunnable implements Runnable {

    public final MainActivity activity;
    public final int kind;

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                MainActivity activity = this.activity;
                // Any field still equal to "N/A" stops the flow here, with no message.
                if (!activity.nickName.equals("N/A") && !activity.email.equals("N/A") && !activity.deviceId.equals("N/A")) {
                    activity.runOnUiThread(new UiRunnable(activity, 2));
                }
                return;
            }
            case 1:
                Toast.makeText(activity.context, R.string.pleaseRelaunchApp, Toast.LENGTH_LONG).show();
                return;
            default: {
                MainActivity activity = this.activity;
                activity.getClass();
                // Every SDK value falls into exactly one branch below: under 23, 23 to 29, 30 to
                // 32, or 33 and above.
                int sdkVersion = Build.VERSION.SDK_INT;

                // Below API 23 permissions are granted at install time, so configuration is
                // fetched at once.
                if (sdkVersion < 23) { // For pre-Marshmallow devices
                    activity.fetchInitialConfig(true);
                } else if (sdkVersion >= 23 && sdkVersion <= 29) { // For Marshmallow to Android 10
                    if (ContextCompat.checkSelfPermission(activity.context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(activity.context, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                        activity.fetchInitialConfig(true);
                    } else {
                        activity.requestPermissions();
                    }
                } else if (sdkVersion > 29 && sdkVersion <= 32) { // For API 30 to API 32
                    // On API 30 to 32 only storage read access is checked; a device on API 31, for
                    // example, passes with READ_EXTERNAL_STORAGE alone.
                    if (ContextCompat.checkSelfPermission(activity.context, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                        activity.fetchInitialConfig(true);
                    } else {
                        activity.requestPermissions();
                    }
                } else if (sdkVersion >= 33) { // Android 13+ (API 33 and above)
                    // From API 33 storage reads are split into audio, image and video permissions,
                    // and notifications need a grant of their own, so all four must be granted.
                    if (ContextCompat.checkSelfPermission(activity.context, "android.permission.READ_MEDIA_AUDIO") == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(activity.context, "android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(activity.context, "android.permission.READ_MEDIA_VIDEO") == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(activity.context, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
                        activity.fetchInitialConfig(true);
                    } else {
                        activity.requestPermissions();
                    }
                }
            }
        }
    }

    public UiRunnable(MainActivity activity, int n) {
        this.kind = n;
        this.activity = activity;
    }

}
