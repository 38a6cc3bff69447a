/*
 * Thread that runs the fragment's waitForAds, so the wait for the ad loader does not block the
 * caller.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

class MediaShareFragment$4 extends Thread {

    public final MediaShareFragment fragment;

    public MediaShareFragment$4(MediaShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.waitForAds();
    }

}
