/*
 * Steps the stored page number in "paginationsh" forward by one and reloads the list, all on its
 * own thread.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.content.SharedPreferences;

/** Goes to the next page, wrapping around through "totalpages", then reloads the list. */
class MainChatListFragment$12 extends Thread {
    public final MainChatListFragment fragment;

    public MainChatListFragment$12(MainChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        SharedPreferences prefs = fragment.context.getSharedPreferences("paginationsh", 0);
        int currentPage = prefs.getInt("currentpage", 1);
        int totalPages = prefs.getInt("totalpages", 1);
        currentPage++;
        // Wraps from the last page to the first. Example: currentpage 5 with totalpages 5 becomes
        // 6, which is replaced by 1.
        if (currentPage > totalPages) {
            currentPage = 1;
        }
        // The new page is stored before the reload is started.
        prefs.edit().putInt("currentpage", currentPage).apply();
        fragment.loadUsers();
    }
}
