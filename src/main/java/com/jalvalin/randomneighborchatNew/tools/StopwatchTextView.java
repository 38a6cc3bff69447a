/*
 * Shows the time elapsed since start as minutes and seconds in a text view. While RUNNING, it
 * posts itself again on a main-thread Handler every intervalMillis. start records the start time
 * and posts the first tick; reset cancels pending ticks and restores the zero text.
 */
package com.jalvalin.randomneighborchatNew.tools;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

public class StopwatchTextView implements Runnable {
    private final AppCompatTextView textView;
    private final Handler handler;
    private final long intervalMillis;
    private long startTime;
    private TimerState state;

    public StopwatchTextView(@NonNull AppCompatTextView textView, long intervalMillis) {
        this.textView = textView;
        this.intervalMillis = intervalMillis;
        this.startTime = 0;
        this.state = TimerState.STOPPED;
        handler = new Handler(Looper.getMainLooper());
    }

    public void start() {
        this.startTime = System.currentTimeMillis();
        this.state = TimerState.RUNNING;
        handler.post(this);
    }

    public void reset() {
        handler.removeCallbacks(this);
        this.startTime = 0;
        this.state = TimerState.STOPPED;
        textView.setText("00:00.000");
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        // Whole seconds since start, split into minutes and seconds. For example, 125000 ms gives
        // diff 125 and shows 02:05, and minutes are not wrapped, so 6000 seconds shows 100:00.
        long diff = (now - startTime)/1000;
        String time = String.format("%02d:%02d", diff / 60, diff % 60);
        textView.setText(time);
        // Only RUNNING posts the next tick, so a tick that runs after reset stops the loop.
        if(state == TimerState.RUNNING) {
            handler.postDelayed(this, intervalMillis);
        }
    }
    public enum TimerState{
        STOPPED,
        PAUSED,
        RUNNING
    }
}
