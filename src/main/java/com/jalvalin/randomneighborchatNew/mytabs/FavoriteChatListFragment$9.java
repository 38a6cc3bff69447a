/*
 * Thread that runs prepareAdPages, started by updateList when the idle loader produced no ads; it
 * keeps the monitor wait off the UI thread.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

class FavoriteChatListFragment$9 extends Thread {
    public final FavoriteChatListFragment fragment;

    public FavoriteChatListFragment$9(FavoriteChatListFragment fragment) {
        super();
        this.fragment = fragment;
    }
    @Override
    public final void run() {
        fragment.prepareAdPages();
    }
}
