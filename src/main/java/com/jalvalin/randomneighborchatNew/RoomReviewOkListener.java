package com.jalvalin.randomneighborchatNew;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;


/**
 * The OK button of the "room sent for review" dialog of CreateRoom (mode 2): reports SUCCESS
 * with RESULT_OK, so that the main screen reloads the user's rooms, and closes the screen.
 */
public final class RoomReviewOkListener implements DialogInterface.OnClickListener {

    public final CreateRoom room;
    public final int mode;

    public RoomReviewOkListener(CreateRoom room, int mode) {
        this.room = room;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setPackage("com.jalvalin.randomneighborchatNew");
        intent.putExtra("CREATEROOMSTATUS", "SUCCESS");
        room.setResult(Activity.RESULT_OK, intent);
        room.finish();
    }
}
