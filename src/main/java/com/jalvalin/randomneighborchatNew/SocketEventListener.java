/*
 * Listens for socket events selected by eventId. Both handled ids read SocketService.status, and
 * event 0 also calls toString on its first argument; any exception, including one from an empty
 * argument list, is swallowed. Other ids do nothing.
 */
package com.jalvalin.randomneighborchatNew;

import com.jalvalin.randomneighborchatNew.mymain.MainActivity2;

import io.socket.emitter.Emitter;

public final class SocketEventListener implements Emitter.Listener{
    public final int eventId;

    public SocketEventListener(int eventId) {
        this.eventId = eventId;
    }

    @Override
    public final void call(Object... args){
        switch (eventId){
            case 0: {
                int id = SocketService.status;
                try {
                    args[0].toString();
                } catch (Exception e){
                }
                break;
            } case 1:{
                int id = SocketService.status;
                break;
            }default:{
            }
        }
    }
}
