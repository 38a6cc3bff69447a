package com.jalvalin.randomneighborchatNew.mytabs;

/** The first load of the online list when the view is created. */
class MainChatListFragment$3 extends Thread {
    public final MainChatListFragment fragment;

    public MainChatListFragment$3(MainChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.loadUsers();
    }
}
