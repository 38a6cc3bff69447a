package com.jalvalin.randomneighborchatNew;

/**
 * Once started, runs on its own thread: it passes the tag "f5" to h0 on the activity's fragment
 * manager and refreshes a non-null result as a ChatListFragment. Its steps match
 * ChatFragmentRefreshThread.
 */
public class MainActivity2$ChatFragmentRefreshAltThread extends Thread {
    public final MainActivity2 activity;

    public MainActivity2$ChatFragmentRefreshAltThread(MainActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        ChatListFragment chatListFragment = (ChatListFragment) this.activity.getSupportFragmentManager().h0("f5");
        if (chatListFragment != null)
            chatListFragment.refresh();
    }
}
