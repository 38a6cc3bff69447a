/*
 * Deletes the messages with status 0 and type 1, 3, 5, 7 or 9 for one chat through the content
 * resolver. Kind 0 clears a post's messages for a PostActivityNew; any other kind clears a room's
 * messages for a RoomActivityUser.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.content.ContentResolver;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvalin.randomneighborchatNew.mydata.DataProvider;

public final class UnsentMessageCleaner implements Runnable {
	public final int kind;
	public final AppCompatActivity host;

	public UnsentMessageCleaner(AppCompatActivity host, int kind) {
		this.kind = kind;
		this.host = host;
	}

	@Override
	public final void run() {
		AppCompatActivity host = this.host;
		switch (kind) {
			case 0: {
				// The host must match the kind, or this cast throws ClassCastException.
				PostActivityNew host0 = (PostActivityNew) host;
				ContentResolver contentResolver = host0.getContentResolver();
				Uri uri = DataProvider.postMessagesUri;
				// The id is bound as a selection argument rather than joined into the SQL.
				contentResolver.delete(uri, "(roomid = ? )  AND type in (1,3,5,7,9) AND msgstatus = 0 ", new String[]{host0.postId});
				break;
			}
			default: {
				RoomActivityUser host1 = (RoomActivityUser) host;
				ContentResolver contentResolver = host1.getContentResolver();
				Uri uri = DataProvider.roomMessagesUri;
				contentResolver.delete(uri, "(roomid = ? )  AND type in (1,3,5,7,9) AND msgstatus = 0 ", new String[]{host1.roomId});
				break;
			}
		}
	}
}
