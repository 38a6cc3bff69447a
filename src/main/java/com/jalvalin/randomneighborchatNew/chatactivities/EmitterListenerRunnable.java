/*
 * Bundles a socket.io Emitter listener, the event arguments and an integer kind code into one
 * Runnable task. The run method branches on kind alone and reads neither the stored listener nor
 * the arguments.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import io.socket.emitter.Emitter;

public final class EmitterListenerRunnable implements Runnable {

    public final Emitter.Listener listener;
    public final int kind;
    public final Object[] args;
    public EmitterListenerRunnable(Emitter.Listener listener, Object[] args, int kind) {
        this.kind = kind;
        this.listener = listener;
        this.args = args;
    }

    @Override
    public final void run() {
        // every kind ends in a NullPointerException
        switch (kind) {
            case 0:
                throw null;
            default:
                throw null;
    }
    }
}
