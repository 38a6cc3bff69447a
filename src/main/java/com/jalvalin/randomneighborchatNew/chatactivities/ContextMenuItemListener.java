package com.jalvalin.randomneighborchatNew.chatactivities;

import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.Toast;

import com.jalvalin.randomneighborchatNew.R;

/**
 * mode 0 fails silently; any other mode shows the pleaseTryAgain toast. Both return false, so the
 * click is not consumed.
 */
public final class ContextMenuItemListener implements MenuItem.OnMenuItemClickListener {
    public final int mode;
    public final RoomActivity activity;

    public ContextMenuItemListener(RoomActivity roomActivity, int mode) {
        this.mode = mode;
        this.activity = roomActivity;
    }

    @Override // android.view.MenuItem.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        switch (this.mode) {
            case 0:
                try {
                    // A null menu info or one of another type also lands in the catch.
                    int position = ((AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo()).position;
                    // no entry is available for the position, so this always ends in the catch
                    throw null;
                } catch (Exception e) {
                    return false;
                }
            default:
                try {
                    int position = ((AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo()).position;
                    // no entry is available for the position, so this always ends in the catch
                    throw null;
                } catch (Exception e) {
                    // The toast is the only difference from mode 0.
                    Toast.makeText(this.activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                    return false;
                }
        }
    }
}
