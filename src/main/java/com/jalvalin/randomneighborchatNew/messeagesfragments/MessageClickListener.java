/*
 * Forwards a tap on a message row to the adapter's OnItemActionListener.onItemClicked, with the
 * message captured at bind time.
 */
package com.jalvalin.randomneighborchatNew.messeagesfragments;

import android.view.View;

import com.jalvalin.randomneighborchatNew.viewmodels.MessageItemRoom;

public final class MessageClickListener implements View.OnClickListener {
    public final ChatRecyclerViewAdapter adapter;
    public final MessageItemRoom room;


    public MessageClickListener(ChatRecyclerViewAdapter adapter, int position, MessageItemRoom room, int type) {
        this.type = type;
        this.adapter = adapter;
        this.room = room;
    }

    public final int type;

    @Override
    public final void onClick(View view) {
        MessageItemRoom room = this.room;
        ChatRecyclerViewAdapter adapter = this.adapter;

        // All three branches make the same call, so any type value, including the 0, 1 and 2 the
        // adapter passes, produces onItemClicked.
        switch (type){
            case 0:
                adapter.actionListener.onItemClicked(room);
                break;
            case 1:
                adapter.actionListener.onItemClicked(room);

                break;
            default:
                adapter.actionListener.onItemClicked(room);
                break;
        }
    }



}
