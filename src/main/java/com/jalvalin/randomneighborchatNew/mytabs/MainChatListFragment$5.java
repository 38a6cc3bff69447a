/*
 * Resets the online list to its first page on a worker thread, then reloads it.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.content.SharedPreferences;

/** Goes to the first page, then reloads the list. */
class MainChatListFragment$5 extends Thread {
    public final MainChatListFragment fragment;

    public MainChatListFragment$5(MainChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        SharedPreferences prefs = fragment.context.getSharedPreferences("paginationsh", 0);
        int currentPage = 1;
        // apply updates the in-memory value at once, so any read of "currentpage" from this file
        // after this line already sees 1, even before the disk write completes.
        prefs.edit().putInt("currentpage", currentPage).apply();
        fragment.loadUsers();
    }
}
