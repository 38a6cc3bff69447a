/*
 * One class backs both buttons of a dialog. It holds the activity used either to start a system
 * settings screen or to finish itself. The dialog the button belongs to is never dismissed or
 * cancelled here.
 */
package com.jalvalin.randomneighborchatNew.tools;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

/**
 * Type 0 opens the wireless or WiFi settings screen;
 * any other type closes the activity.
 */
public final class SettingsClickListener implements DialogInterface.OnClickListener {

    public final int dialogButtonType;
    public final Activity activity;

    public SettingsClickListener(Activity activity, int dialogButtonType) {

        this.activity = activity;
        this.dialogButtonType = dialogButtonType;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int id) {

        switch (dialogButtonType) {

            case 0 :
                //Show system WiFi or network settings
                Intent intent =
                        new Intent(Build.VERSION.SDK_INT >= 28 ?
                                Settings.ACTION_WIRELESS_SETTINGS :
                                Settings.ACTION_WIFI_SETTINGS);
                // NEW_TASK starts the settings screen in its own task instead of stacking it on
                // this activity's back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                break;

            default :
                // Finishing the activity does not touch the dialog directly.
                activity.finish();
                break;
        }
    }
}
