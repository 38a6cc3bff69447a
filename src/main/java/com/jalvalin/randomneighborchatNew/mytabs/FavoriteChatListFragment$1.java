/*
 * Supplies the favorite list's options menu. onCreateMenu inflates favorite_chat_list, and
 * choosing the refresh item starts a FavoriteChatListFragment$1$1 thread that reloads the list in
 * the background.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;

import com.jalvalin.randomneighborchatNew.R;

class FavoriteChatListFragment$1 implements MenuProvider {
    public final FavoriteChatListFragment fragment;

    public FavoriteChatListFragment$1(FavoriteChatListFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onPrepareMenu(Menu menu) {

    }

    @Override
    public final void onMenuClosed(Menu menu) {

    }

    @Override
    public final boolean onMenuItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.action_Refresh_FavoriteList) {
            new FavoriteChatListFragment$1$1(this).start();
            // True marks the item as handled; any other id returns false so other menu providers
            // or the activity can handle it.
            return true;
        }
        return false;
    }

    @Override
    public final void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.favorite_chat_list, menu);
    }
}
