/*
 * Runs fragment.requestAdLoad off the UI thread, because the call can block until initNativeAds
 * has built the ad loader.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

class HistoryContactsFragment$6 extends Thread {
    public final HistoryContactsFragment fragment;

    public HistoryContactsFragment$6(HistoryContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {

        fragment.requestAdLoad();
    }
}
