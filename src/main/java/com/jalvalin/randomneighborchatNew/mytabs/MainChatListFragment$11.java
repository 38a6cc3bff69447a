/*
 * Steps the stored page number in "paginationsh" back by one and reloads the list, all on its own
 * thread.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.content.SharedPreferences;

/** Goes to the previous page, wrapping around through "totalpages", then reloads the list. */
class MainChatListFragment$11 extends Thread {
    public final MainChatListFragment fragment;

    public MainChatListFragment$11(MainChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        SharedPreferences prefs = fragment.context.getSharedPreferences("paginationsh", 0);
        int currentPage = prefs.getInt("currentpage", 1);
        int totalPages = prefs.getInt("totalpages", 1);
        currentPage--;
        // Wraps from the first page to the last. Example: currentpage 1 with totalpages 5 becomes
        // 0, which is replaced by 5.
        if (currentPage < 1) {
            currentPage = totalPages;
        }
        // The new page is stored before the reload is started.
        prefs.edit().putInt("currentpage", currentPage).apply();
        fragment.loadUsers();
    }
}
