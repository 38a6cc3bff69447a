/*
 * Watches the online list's scrolling and checks its edges whenever the list comes to rest. At the
 * top it offers a refresh; at the bottom it offers the next or previous page. Each button hands a
 * ThreadStarterClickListener this listener and a mode: 0 goes with refresh, 1 with next and 2 with
 * previous. The cancel buttons use ActionDialogClickListener 21.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.app.AlertDialog;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvalin.randomneighborchatNew.ActionDialogClickListener;
import com.jalvalin.randomneighborchatNew.R;

/**
 * At the top of the list it offers a refresh, at the end it offers the next or previous page.
 */
class MainChatListFragment$2 extends RecyclerView.OnScrollListener {
    public final MainChatListFragment fragment;

    public MainChatListFragment$2(MainChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Only the idle state counts, so a dialog opens once when scrolling stops and not on every
        // scroll step.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        // The top is checked first, so a list too short to scroll in either direction only ever
        // gets the refresh dialog, never the page dialog.
        if (!recyclerView.canScrollVertically(-1)) {
            new AlertDialog.Builder(fragment.context, R.style.AppTheme_Dialog)
                    .setTitle(R.string.action_refresh).setMessage(R.string.refreshList).setCancelable(true)
                    .setPositiveButton(R.string.action_refresh, new ThreadStarterClickListener(this, 0))
                    .setNegativeButton(R.string.cancel_btn, new ActionDialogClickListener(21)).create().show();
        } else if (!recyclerView.canScrollVertically(1)) {
            // Reached only when the list can still scroll up but not down, which means it sits at
            // its end.
            new AlertDialog.Builder(fragment.context, R.style.AppTheme_Dialog)
                    .setTitle(R.string.navigateToPageHeader).setMessage(R.string.navigateToPage).setCancelable(true)
                    .setPositiveButton(R.string.nextPage, new ThreadStarterClickListener(this, 1))
                    .setNegativeButton(R.string.prevPage, new ThreadStarterClickListener(this, 2))
                    .setNeutralButton(R.string.cancel_btn, new ActionDialogClickListener(21)).create().show();
        }
    }
}
