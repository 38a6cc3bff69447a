/*
 * Socket event listener that, on each call, emits a "goOnLine" event whose payload is a JSON
 * string with the user's email; the call arguments are ignored, and any exception is caught and
 * dropped.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import io.socket.emitter.Emitter;

import org.json.JSONObject;

public final class GoOnLineListener implements Emitter.Listener {
    public final MainActivity2 activity;

    public GoOnLineListener(MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object... args) {
        JSONObject object = new JSONObject();
        try {
            object.put("emailAdr", MainActivity2.userEmail);
            activity.socket.emit("goOnLine", object.toString());
        } catch (Exception e) {
        }
    }
}
