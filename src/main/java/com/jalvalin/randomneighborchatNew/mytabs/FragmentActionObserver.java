/*
 * Reacts to LiveData changes for IncomingMessagesFragment by starting IncomingMessagesTask on a
 * new thread: mode 0 runs task 3, mode 1 runs task 4, and any other mode runs task 9. Each branch
 * holds a wake lock around thread.start() only.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.content.Context;

import androidx.lifecycle.Observer;

import com.jalvalin.randomneighborchatNew.tools.WakeLocker;

public final class FragmentActionObserver implements Observer {

    public final IncomingMessagesFragment fragment;
    public final int mode;

    public FragmentActionObserver(IncomingMessagesFragment messagesFragment, int action) {
        this.fragment = messagesFragment;
        this.mode = action;
    }

    @Override
    public final void onChanged(Object obj) {
       // The cast expects each emitted value to be a String. Any other type throws
       // ClassCastException before the switch runs.
       String msg = (String)obj;
        switch (mode) {
            case 0: {
                Context ctx = fragment.context;
                WakeLocker.acquireWakeLock(ctx);
                Thread thread = new Thread(new IncomingMessagesTask(fragment, 3));
                thread.start();
                // The lock is released as soon as start() returns. The task then keeps running on
                // its own thread.
                WakeLocker.releaseWakeLock();
                return;
            }
            case 1: {
                Context ctx = fragment.context;
                WakeLocker.acquireWakeLock(ctx);
                Thread thread = new Thread(new IncomingMessagesTask(fragment, 4));
                thread.start();
                WakeLocker.releaseWakeLock();
                return;
            }
            default: {
                Context ctx = fragment.context;
                WakeLocker.acquireWakeLock(ctx);
                Thread thread = new Thread(new IncomingMessagesTask(fragment, 9));
                thread.start();
                WakeLocker.releaseWakeLock();
            }
        }

    }

}
