/*
 * Thread that calls updatePaging off the UI thread, where it may block until adsLoaded is set.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

class PageUpdateThreadA extends Thread {
    public final IncomingMessagesFragment fragment;
    public PageUpdateThreadA(IncomingMessagesFragment frag) {
        super();
        this.fragment = frag;
    }
    @Override
    public void run() {
        fragment.updatePaging();
    }
}
