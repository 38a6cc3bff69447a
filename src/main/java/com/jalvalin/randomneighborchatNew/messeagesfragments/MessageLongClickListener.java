/*
 * Opens the adapter's context menu when a message row is long-pressed, using the message and
 * position captured when onBindViewHolder created this listener.
 */
package com.jalvalin.randomneighborchatNew.messeagesfragments;

import android.view.View;

import com.jalvalin.randomneighborchatNew.viewmodels.MessageItemRoom;

import java.text.SimpleDateFormat;

public final class MessageLongClickListener implements View.OnLongClickListener {
    public final ChatRecyclerViewAdapter adapter;
    public final MessageItemRoom room;
    public final int position;
    public final int type;



    public MessageLongClickListener(ChatRecyclerViewAdapter  adapter, int position, MessageItemRoom room,int type) {
        this.type = type;
        this.adapter = adapter;
        this.position = position;
        this.room = room;
    }

    @Override
    public final boolean onLongClick(View view) {
        MessageItemRoom room = this.room;
        int position = this.position;
        ChatRecyclerViewAdapter adapter = this.adapter;

        // Every branch does the same thing: it opens showContextMenu for the captured row and
        // returns true, which tells Android the long press was consumed so no ordinary click fires
        // after it. The type only selects among these identical branches.
        switch (type) {
            case 0: {
                SimpleDateFormat dateFormat = ChatRecyclerViewAdapter.dateFormat;
                adapter.showContextMenu(view, position, room);
                return true;
            }
            case 1: {
                SimpleDateFormat dateFormat = ChatRecyclerViewAdapter.dateFormat;
                adapter.showContextMenu(view, position, room);
                return true;
            }
            case 2: {
                SimpleDateFormat dateFormat = ChatRecyclerViewAdapter.dateFormat;
                adapter.showContextMenu(view, position, room);
                return true;
            }
            default: {
                SimpleDateFormat dateFormat = ChatRecyclerViewAdapter.dateFormat;
                adapter.showContextMenu(view, position, room);
                return true;
            }
        }
    }


}
