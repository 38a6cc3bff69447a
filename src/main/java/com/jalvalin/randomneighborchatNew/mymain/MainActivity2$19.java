/*
 * Looks up the fragment tagged "f6" and, if it exists, calls refreshPosts on it. A null lookup,
 * such as when that page was never created, does nothing.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import com.jalvalin.randomneighborchatNew.mytabs.MediaShareFragment;

class MainActivity2$19 extends Thread {
    public final MainActivity2 activity;
    public MainActivity2$19(MainActivity2 activity){
        this.activity=activity;
    }
    @Override
    public void run() {
        MediaShareFragment MediaShareFragment = (MediaShareFragment) activity.getSupportFragmentManager().findFragmentByTag("f6");
        if( MediaShareFragment != null){
           MediaShareFragment.refreshPosts();
        }
    }
}
