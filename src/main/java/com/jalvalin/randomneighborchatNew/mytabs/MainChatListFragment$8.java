package com.jalvalin.randomneighborchatNew.mytabs;

/** Loads the native ads once the loader is ready, without holding up the list. */
class MainChatListFragment$8 extends Thread {
    public final MainChatListFragment fragment;

    public MainChatListFragment$8(MainChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.loadNativeAds();
    }
}
