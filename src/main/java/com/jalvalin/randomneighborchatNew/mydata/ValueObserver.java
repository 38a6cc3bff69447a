/*
 * Copies each value it observes unchanged into event, casting it to Integer in mode 0 and to
 * Boolean otherwise. A value of the other type throws ClassCastException, and setValue requires
 * the main thread.
 */
package com.jalvalin.randomneighborchatNew.mydata;

import androidx.lifecycle.Observer;

import com.jalvalin.randomneighborchatNew.tools.SingleMediatorLiveEvent;

public final class ValueObserver implements Observer<Object>{

    public final int mode;
    public final SingleMediatorLiveEvent event;

    public ValueObserver(
            final SingleMediatorLiveEvent event,
            final int mode){
        this.mode = mode;
        this.event = event;
    }

    @Override
    public void onChanged(Object value) {
        SingleMediatorLiveEvent temp;
        // A null value passes either cast and is stored as null.
        switch (mode){
            case 0:
                temp = this.event;
                temp.setValue((Integer) value);
                break;
            default:
                temp = this.event;
                temp.setValue((Boolean) value);
                break;
        }
    }
}
