package com.jalvalin.randomneighborchatNew.mytabs;

/** Builds the native-ad loader, then loads the ads, without holding up the list. */
class MainChatListFragment$9 extends Thread {
    public final MainChatListFragment fragment;

    public MainChatListFragment$9(MainChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.startNativeAds();
        fragment.loadNativeAds();
    }
}
