package com.jalvalin.randomneighborchatNew.chatactivities;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Positive button of the banned dialog; it finishes the screen whose ban receiver showed it. type
 * names that screen: 0 ChatActivityPrivate, 1 CommentActivity, 2 PostActivityNew, 3 RoomActivity,
 * any other RoomActivityUser.
 */
public final class BannedPositiveListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Activity receiver;
    public BannedPositiveListener(Activity receiver, int type) {
        this.type = type;
        this.receiver = receiver;
    }
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Activity receiver = this.receiver;
        switch (type) {
            case 0:
                receiver.finish();
                break;
            case 1:
                receiver.finish();
                break;
            case 2:
                receiver.finish();
                break;
            case 3:
                receiver.finish();
                break;
            default:
                receiver.finish();
        }
    }
}
