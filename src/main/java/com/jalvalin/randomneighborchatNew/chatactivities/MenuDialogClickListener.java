/*
 * Dialog button handler that turns on a keep-logged-in setting and then ticks the matching menu
 * item, using the value 1 for both, and shows a confirmation toast. Mode 0 works on a RoomActivity
 * and any other mode on a RoomActivityUser. The stored activity must match the mode, or the cast
 * throws ClassCastException.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.content.DialogInterface;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvalin.randomneighborchatNew.R;

public final class MenuDialogClickListener implements DialogInterface.OnClickListener {
    public final AppCompatActivity activity;
    public final MenuItem menuItem;
    public final int mode;

    public MenuDialogClickListener(AppCompatActivity appCompatActivity, MenuItem menuItem, int i) {
        this.mode = i;
        this.activity = appCompatActivity;
        this.menuItem = menuItem;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        MenuItem menuItem = this.menuItem;
        AppCompatActivity appCompatActivity = this.activity;
        switch (this.mode) {
            case 0:
                RoomActivity roomActivity = (RoomActivity) appCompatActivity;
                // The setting is stored before the menu item is updated, and both calls receive 1.
                roomActivity.setKeepLoggedIn(1);
                roomActivity.setMenuChecked(menuItem, 1);
                Toast.makeText(roomActivity, R.string.doneprmpt, Toast.LENGTH_SHORT).show();
                return;
            default:
                // Reached for any mode other than 0, and calls the RoomActivityUser equivalents of
                // the two methods used above.
                RoomActivityUser roomActivityUser = (RoomActivityUser) appCompatActivity;
                roomActivityUser.updateKeepLogin(1);
                roomActivityUser.setCheckedState(menuItem, 1);
                Toast.makeText(roomActivityUser, R.string.doneprmpt, Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
