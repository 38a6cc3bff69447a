/*
 * Background thread that runs loadBroadcastAd after a subscription update fails, mirroring
 * SettingsActivity$3.
 */
package com.jalvalin.randomneighborchatNew.myconfigs;

class SettingsActivity$4 extends Thread {
    public final SettingsActivity activity;

    public SettingsActivity$4(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.loadBroadcastAd();
    }
}
