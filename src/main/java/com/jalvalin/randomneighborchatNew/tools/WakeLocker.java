package com.jalvalin.randomneighborchatNew.tools;

import android.content.Context;
import android.os.PowerManager;

public abstract class WakeLocker {

    public static PowerManager.WakeLock wakeLock;

    /**
     * Keeps the processor awake with a partial wake lock, releasing any lock held before.
     */
    public static void acquireWakeLock(Context context){
        // Releasing before replacing keeps at most one lock held; otherwise the old reference
        // would be overwritten while it still keeps the processor awake.
        if (wakeLock != null && wakeLock.isHeld()){
            wakeLock.release();
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"RC:WakeLock");
        wakeLock.acquire();
    }

    /**
     * The previously acquired lock has to be released, in order to let the processor go to sleep
     */
    public static void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()){
            wakeLock.release();
        }

        // Cleared so that a later release without a new acquire does nothing.
        wakeLock = null;

    }

    // The same lock, under the names that the main screen and the chat observers call
    public static void acquire(Context context) {
        acquireWakeLock(context);
    }

    public static void release() {
        releaseWakeLock();
    }
}
