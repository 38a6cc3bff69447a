/*
 * Wraps an observer so a value reaches it only while the event's pending flag is true. The atomic
 * compare-and-set clears the flag, so each emission is delivered at most once.
 */
package com.jalvalin.randomneighborchatNew.tools;

import androidx.lifecycle.Observer;

public final class SingleEventObserver implements Observer {
    public final SingleMediatorLiveEvent event;
    public final Observer observer;

    public SingleEventObserver (SingleMediatorLiveEvent event, Observer observer) {
        this.event = event;
        this.observer = observer;
    }
    @Override
    public final void onChanged(Object t) {
        if (this.event.pending.compareAndSet(true, false)) {
            observer.onChanged(t);
        }
    }
}
