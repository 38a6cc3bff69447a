/*
 * Runnable that logs the target activity's class name and then starts the stored intent from the
 * activity's context; the intent must carry a component, because the log line reads getComponent()
 * before the start.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import android.content.Intent;
import android.util.Log;

public final class LaunchIntentRunnable implements Runnable {
    public final MainActivity2 activity;
    public final Intent intent;

    public LaunchIntentRunnable(MainActivity2 activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void run() {
        Log.d("MainActivity2", "Ad dismissed, launching PostActivityNew");
        Log.d("MainActivity2", "Intent to start: " + intent.getComponent().getClassName());
        activity.context.startActivity(intent);
    }
}
