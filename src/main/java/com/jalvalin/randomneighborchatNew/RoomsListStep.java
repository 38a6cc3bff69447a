package com.jalvalin.randomneighborchatNew;

import android.util.Log;


import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A step of the public rooms tab, chosen by mode: 16 parses the rooms list answer into
 * fragment.rooms (the JSON array from the first "[", each room with id, roomname, roomicon and
 * members); 15 hands a finished list (native ad first, then the rooms) to the adapter on the UI
 * thread and unlocks the list.
 */
public final class RoomsListStep implements Runnable {

    public final int mode;
    public final RoomsListFragment fragment;
    public final Object payload;

    public RoomsListStep(int mode, RoomsListFragment fragment, Object payload) {
        this.mode = mode;
        this.fragment = fragment;
        this.payload = payload;
    }

    @Override
    public void run() {
        if (mode == 15) {
            fragment.adapter.updateList((CopyOnWriteArrayList) payload);
            fragment.showList();
            fragment.unlockList();
            return;
        }
        try {
            String result = (String) payload;
            JSONArray jArray = new JSONArray(result.substring(result.indexOf("[")));
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObj = jArray.getJSONObject(i);
                RoomList room = new RoomList();
                room.roomId = jObj.getString("id");
                room.roomName = new String(jObj.getString("roomname").getBytes("CP1252"), StandardCharsets.UTF_8);
                room.roomIcon = jObj.getString("roomicon");
                room.members = jObj.getString("members");
                fragment.rooms.add(room);
            }
        } catch (Exception e) {
            Log.e("RoomsListStep", "Failed to parse rooms list", e);
        }
    }
}
