/*
 * Jumps the online list to its last page on a worker thread, then reloads it.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.content.SharedPreferences;

/** Goes to the last page ("totalpages"), then reloads the list. */
class MainChatListFragment$6 extends Thread {
    public final MainChatListFragment fragment;

    public MainChatListFragment$6(MainChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        SharedPreferences prefs = fragment.context.getSharedPreferences("paginationsh", 0);
        // Falls back to 1 when no total has been stored, so a list with no page count yet goes to
        // the first page; with totalpages 7 it stores 7.
        int currentPage = prefs.getInt("totalpages", 1);
        prefs.edit().putInt("currentpage", currentPage).apply();
        fragment.loadUsers();
    }
}
