/*
 * Socket event listener: call builds an EmitterListenerRunnable from itself, the event arguments
 * and the constant 1.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import io.socket.emitter.Emitter;

class RoomActivity$31 implements Emitter.Listener {
    @Override
    public final void call(Object... args) {
        new EmitterListenerRunnable(this, args, 1);
        throw null;
    }
}
