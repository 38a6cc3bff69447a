/*
 * Calls fragment.requestAdLoad on a worker thread, since that method waits on the fragment's
 * monitor until adsReady becomes true.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

class HistoryContactsFragment$5 extends Thread {
    public final HistoryContactsFragment fragment;

    public HistoryContactsFragment$5(HistoryContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {

        fragment.requestAdLoad();
    }
}
