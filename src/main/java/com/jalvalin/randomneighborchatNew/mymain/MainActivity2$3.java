package com.jalvalin.randomneighborchatNew.mymain;

import com.jalvalin.randomneighborchatNew.mydata.DataProvider;

class MainActivity2$3 extends Thread {
    public final MainActivity2 activity;
    public MainActivity2$3(MainActivity2 activity){
        this.activity=activity;
    }
    /**
     * datetime('now','-2 day') gives the UTC date and time 48 hours back. The delete runs
     * off the caller's thread.
     */
    @Override
    public void run() {
        //remove the 48 hours old messages from my local database
        activity.getContentResolver().delete(DataProvider.broadcastMsgsUri, "created_at <= datetime('now', '-2 day') ",null);
    }
}
