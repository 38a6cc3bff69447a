package com.jalvalin.randomneighborchatNew.chatactivities;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;

/**
 * Positive button of the banned dialog; it finishes the screen behind the receiver. type must
 * match the receiver's class: 0 ChatActivityPrivate$38, 1 CommentActivity$6, 2 PostActivityNew$5,
 * 3 RoomActivity$29, any other RoomActivityUser$4.
 */
public final class BannedPositiveListener implements DialogInterface.OnClickListener {
    public final int type;
    public final BroadcastReceiver receiver;
    public BannedPositiveListener(BroadcastReceiver receiver, int type) {
        this.type = type;
        this.receiver = receiver;
    }
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        BroadcastReceiver receiver = this.receiver;
        switch (type) {
            case 0:
                ((ChatActivityPrivate$38) receiver).this$0.finish();
                break;
            case 1:
                ((CommentActivity$6) receiver).this$0.finish();
                break;
            case 2:
                ((PostActivityNew$5) receiver).this$0.finish();
                break;
            case 3:
                ((RoomActivity$29) receiver).this$0.finish();
                break;
            default:
                ((RoomActivityUser$4) receiver).this$0.finish();
        }
    }
}
