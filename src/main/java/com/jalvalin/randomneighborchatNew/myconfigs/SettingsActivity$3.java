/*
 * Background thread that runs the activity's loadBroadcastAd after a subscription update succeeds.
 */
package com.jalvalin.randomneighborchatNew.myconfigs;

class SettingsActivity$3 extends Thread {
    public final SettingsActivity activity;

    public SettingsActivity$3(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.loadBroadcastAd();
    }
}
