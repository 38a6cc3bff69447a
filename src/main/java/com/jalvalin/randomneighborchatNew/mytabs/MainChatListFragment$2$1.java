package com.jalvalin.randomneighborchatNew.mytabs;

/** Reloads the online list off the UI thread (loadUsers may wait for a running load). */
class MainChatListFragment$2$1 extends Thread {
    public final MainChatListFragment$2 this$1;

    public MainChatListFragment$2$1(MainChatListFragment$2 listener) {
        this.this$1 = listener;
    }

    @Override
    public final void run() {
        this$1.fragment.loadUsers();
    }
}
