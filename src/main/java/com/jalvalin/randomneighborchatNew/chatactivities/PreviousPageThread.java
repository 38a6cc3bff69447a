/*
 * Steps the stored comment page back by one on its own thread and wraps below 1 to the last page:
 * with posttotalpages 4 and postcurrentpage 1, the page becomes 0 and then 4. It saves the page
 * first and then calls acquireAndLoadComments, which can block until the load lock is free.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.content.Context;
import android.content.SharedPreferences;

class PreviousPageThread extends Thread {
    public final CommentActivity activity;

    public PreviousPageThread(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.currentPage = activity.getSharedPreferences("postpaginationsh", Context.MODE_PRIVATE).getInt("postcurrentpage", 1);
        activity.totalPages = activity.getSharedPreferences("postpaginationsh", Context.MODE_PRIVATE).getInt("posttotalpages", 1);
        activity.currentPage--;
        if (activity.currentPage < 1) {
            activity.currentPage = activity.totalPages;
        }
        SharedPreferences.Editor ed = activity.getSharedPreferences("postpaginationsh", Context.MODE_PRIVATE).edit();
        ed.putInt("postcurrentpage", activity.currentPage);
        ed.apply();
        activity.acquireAndLoadComments();
    }
}
