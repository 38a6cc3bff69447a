/*
 * Thread started by the refresh menu action so that the fragment's refreshPosts, which can block
 * while a load is active, runs on its own thread.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

class MediaShareFragment$1$1 extends Thread {

    public final MediaShareFragment$1 provider;


    public MediaShareFragment$1$1(MediaShareFragment$1 provider) {
        this.provider = provider;
    }

    @Override
    public final void run() {
        provider.fragment.refreshPosts();
    }

    

}
