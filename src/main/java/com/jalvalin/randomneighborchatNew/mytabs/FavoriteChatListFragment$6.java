/*
 * Startup thread that chooses how to fill the list. It counts rows in the local contacts table
 * whose created_at date equals today's date. If there is at least one, it reloads from local data;
 * otherwise it runs the full refresh.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.database.Cursor;

import com.jalvalin.randomneighborchatNew.mydata.DataProvider;

class FavoriteChatListFragment$6 extends Thread{
    public final FavoriteChatListFragment fragment;
    public FavoriteChatListFragment$6(final FavoriteChatListFragment fragment){
        super();
        this.fragment = fragment;
    }
    @Override
    public final void run(){
        boolean hasTodaysFriends;
        final Cursor cursor = fragment.context.getContentResolver().query(DataProvider.myContactsUri, new String[]{"count(*) as mycount"}, "date('now')=date(created_at)", null, null);
        hasTodaysFriends = false;
        // A null cursor, an empty result or a zero count leaves hasTodaysFriends false, which
        // leads to refreshFriends.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                if(cursor.getInt(cursor.getColumnIndex("mycount"))>0){
                    hasTodaysFriends = true;
                }
            }
            cursor.close();
        }
        if(hasTodaysFriends){
            fragment.loadFriends();
        }else{
            fragment.refreshFriends();
        }
    }
}
