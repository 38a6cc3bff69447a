/*
 * Socket event listener: call builds an EmitterListenerRunnable from itself, the event arguments
 * and the constant 0.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import io.socket.emitter.Emitter;

class RoomActivity$30 implements Emitter.Listener {
    @Override
    public final void call(Object... args) {
        new EmitterListenerRunnable(this, args, 0);
        throw null;
    }
}
