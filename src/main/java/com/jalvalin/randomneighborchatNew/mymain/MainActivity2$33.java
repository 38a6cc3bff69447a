/*
 * Looks up the fragment tagged "f5" and, if it exists, calls loadRooms on it. A null lookup, such
 * as when that page was never created, does nothing.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import com.jalvalin.randomneighborchatNew.mytabs.RoomsListFragmentUser;

class MainActivity2$33 extends Thread {
    public final MainActivity2 activity;
    public MainActivity2$33(MainActivity2 activity){
        this.activity=activity;
    }
    @Override
    public void run() {
        RoomsListFragmentUser roomsListFragmentUser = (RoomsListFragmentUser) activity.getSupportFragmentManager().findFragmentByTag("f5");
        if( roomsListFragmentUser != null){
            roomsListFragmentUser.loadRooms();
        }
    }
}
