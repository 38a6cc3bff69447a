package com.jalvalin.randomneighborchatNew;

/**
 * Once started, runs on its own thread: it passes the tag "f6" to h0 on the activity's fragment
 * manager and calls refresh(true) on a non-null result cast to MediaShareFragment.
 */
public class MainActivity2$ProfileFragmentRefreshThread extends Thread {
    public final MainActivity2 activity;

    public MainActivity2$ProfileFragmentRefreshThread(MainActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        MediaShareFragment mediaShareFragment = (MediaShareFragment) this.activity.getSupportFragmentManager().h0("f6");
        if (mediaShareFragment != null)
            mediaShareFragment.refresh(true);
    }
}
