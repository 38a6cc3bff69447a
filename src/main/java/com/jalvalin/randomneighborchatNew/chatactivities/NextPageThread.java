/*
 * Advances the stored comment page by one on its own thread and wraps past the last page to 1:
 * with posttotalpages 5 and postcurrentpage 5, the page becomes 6 and then 1. The new page is
 * saved before acquireAndLoadComments, which may wait for the load lock and then reads the page
 * back.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.content.Context;
import android.content.SharedPreferences;

class NextPageThread extends Thread {
    public final CommentActivity activity;

    public NextPageThread(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.currentPage = activity.getSharedPreferences("postpaginationsh", Context.MODE_PRIVATE).getInt("postcurrentpage", 1);
        activity.totalPages = activity.getSharedPreferences("postpaginationsh", Context.MODE_PRIVATE).getInt("posttotalpages", 1);
        activity.currentPage++;
        if (activity.currentPage > activity.totalPages) {
            activity.currentPage = 1;
        }
        SharedPreferences.Editor ed = activity.getSharedPreferences("postpaginationsh", Context.MODE_PRIVATE).edit();
        ed.putInt("postcurrentpage", activity.currentPage);
        ed.apply();
        activity.acquireAndLoadComments();
    }
}
