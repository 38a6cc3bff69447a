/*
 * Dialog button handler that applies a pending menu change. It passes the menu item and the
 * position captured at construction to RoomActivity.setMenuChecked, then closes the dialog.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.content.DialogInterface;
import android.view.MenuItem;

public final class ConfirmMenuItemListener implements DialogInterface.OnClickListener {
    public final RoomActivity activity;
    public final MenuItem menuItem;
    public final int menuPosition;

    public ConfirmMenuItemListener(RoomActivity roomActivity, MenuItem menuItem, int i) {
        this.activity = roomActivity;
        this.menuItem = menuItem;
        this.menuPosition = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.setMenuChecked(this.menuItem, this.menuPosition);
        // cancel, unlike dismiss, also fires any cancel listener registered on the dialog before
        // closing it.
        dialogInterface.cancel();
    }
}
