/*
 * Supplies the fragment's options menu from post_list_fragment_menu and handles its two actions.
 * Refresh starts a background post reload, and help opens HelpActivityPost.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;

import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.helps.HelpActivityPost;

class MediaShareFragment$1 implements MenuProvider {

    public final MediaShareFragment fragment;

    public MediaShareFragment$1(MediaShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.post_list_fragment_menu, menu);
    }

    @Override
    public final void onPrepareMenu(Menu menu) {
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem menuItem) {
        // refreshPosts is synchronized and waits while loading is set, so it runs on a new thread
        // and the menu callback returns at once.
        if (menuItem.getItemId() == R.id.action_refresh) {
            Thread thread = new MediaShareFragment$1$1(this);
            thread.start();
            return true;
        } else if (menuItem.getItemId() == R.id.action_help) {
            final Intent intent = new Intent(fragment.context, HelpActivityPost.class);
            // Limits the intent to the app's own package.
            intent.setPackage("com.jalvalin.randomneighborchatNew");
            fragment.startActivity(intent);
            return true;
        }
        // Returning false for any other id lets the activity or other menu providers handle the
        // item.
        return false;
    }

    @Override
    public final void onMenuClosed(Menu menu) {
    }

}
