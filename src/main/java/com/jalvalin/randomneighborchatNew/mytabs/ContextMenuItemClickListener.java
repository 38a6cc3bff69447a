/*
 * Handles a context-menu item by reading its menu info as AdapterContextMenuInfo. It returns false
 * on every path, so the click is never reported as consumed.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.view.MenuItem;
import android.widget.AdapterView;

public final class ContextMenuItemClickListener implements MenuItem.OnMenuItemClickListener {

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        try {
           AdapterView.AdapterContextMenuInfo
              info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
