/*
 * Handles a tap in an emoji grid on one of three chat screens, chosen by type: 0 a
 * ChatActivityPrivate, 1 a RoomActivity, any other value a RoomActivityUser. The tapped grid
 * position, turned into a string, is the emoji that gets sent. Before sending, each branch reads
 * SharedPreferences for the last emoji sent to the same target and how many times in a row it was
 * picked. When the same emoji is repeated up to a limit taken from GCMIntentService, a different
 * action runs in place of the send. Each branch closes its picker dialog at the end.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvalin.randomneighborchatNew.services.GCMIntentService;

public final class EmojiClickListener implements AdapterView.OnItemClickListener {
    /**
     * Selects the cast used in onItemClick; activity must be an instance of the class this value
     * names, or the cast throws ClassCastException.
     */
    public final int type;
    public final AppCompatActivity activity;
    public EmojiClickListener (AppCompatActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }
    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        AppCompatActivity activity = this.activity;
        switch (type) {
            case 0:
                boolean isActivityVisible = ChatActivityPrivate.isActivityVisible;
                ChatActivityPrivate chatActivityPrivate = (ChatActivityPrivate) activity;
                // The position itself is the emoji payload, so the fourth cell of the grid sends
                // "3".
                String getPosition = ""+position;
                // Private chats keep their counters in their own preferences file. The keys are
                // the partner's email plus "emo" for the last emoji and plus "emocounter" for the
                // run length; the default "N/A" means nothing has been recorded yet.
                SharedPreferences mainRoomPrefs = chatActivityPrivate.getSharedPreferences(
                        "mypchatmsgs", Context.MODE_PRIVATE);
                SharedPreferences.Editor mainRoomPrefsEditor = mainRoomPrefs.edit();
                String prevEmo = mainRoomPrefs.getString(chatActivityPrivate.email + "emo", "N/A");
                if(!prevEmo.equals("N/A")) {
                    if (prevEmo.equals(getPosition)) {
                        // Same emoji as last time: the run grows by one and is saved before the
                        // limit check, so the count keeps rising even after sends stop. With a
                        // limit of 3, picking one emoji three times sends it twice, and the third
                        // pick reaches 3 and shows the ad instead.
                        long currentEmoCount = mainRoomPrefs.getLong(chatActivityPrivate.email + "emocounter", 0) + 1;
                        mainRoomPrefsEditor.putLong(chatActivityPrivate.email + "emocounter", currentEmoCount);
                        mainRoomPrefsEditor.putString(chatActivityPrivate.email + "emo", getPosition);
                        mainRoomPrefsEditor.apply();
                        if( currentEmoCount >= GCMIntentService.mainRoomLimit){
                            chatActivityPrivate.showMessageLimitAd();
                        } else {
                            if (!TextUtils.isEmpty(getPosition))
                                chatActivityPrivate.sendEmoji(getPosition);
                        }
                    } else {
                        // A different emoji is sent at once and restarts the run at 1, so
                        // alternating between two emojis never reaches the limit.
                        if (!TextUtils.isEmpty(getPosition))
                            chatActivityPrivate.sendEmoji(getPosition);
                        mainRoomPrefsEditor.putLong(chatActivityPrivate.email + "emocounter", 1);
                        mainRoomPrefsEditor.putString(chatActivityPrivate.email + "emo", getPosition);
                        mainRoomPrefsEditor.apply();
                    }
                } else {
                    // First pick for this partner: send, then start the run at 1.
                    if (!TextUtils.isEmpty(getPosition))
                        chatActivityPrivate.sendEmoji(getPosition);
                    mainRoomPrefsEditor.putLong(chatActivityPrivate.email + "emocounter", 1);
                    mainRoomPrefsEditor.putString(chatActivityPrivate.email + "emo", getPosition);
                    mainRoomPrefsEditor.apply();
                }
                // The picker closes whether the emoji was sent or the ad was shown.
                chatActivityPrivate.emojiDialog.dismiss();
                break;
            case 1:
                RoomActivity roomActivity = (RoomActivity) activity;
                String getPosition1 = ""+position;
                // Both room variants use the "myroommsgs" file keyed by roomId. A RoomActivity and
                // a RoomActivityUser with the same room id therefore read and extend one shared
                // run, and both compare it with cleanRoomLimit.
                SharedPreferences cleanRoomPrefs = roomActivity.getSharedPreferences(
                        "myroommsgs", Context.MODE_PRIVATE);
                SharedPreferences.Editor cleanRoomPrefsEditor = cleanRoomPrefs.edit();
                String prevEmo1 = cleanRoomPrefs.getString(roomActivity.roomId + "emo", "N/A");
                if(!prevEmo1.equals("N/A")) {
                    if (prevEmo1.equals(getPosition1)) {
                        long currentEmoCount = cleanRoomPrefs.getLong(roomActivity.roomId + "emocounter", 0) + 1;
                        cleanRoomPrefsEditor.putLong(roomActivity.roomId + "emocounter", currentEmoCount);
                        cleanRoomPrefsEditor.putString(roomActivity.roomId + "emo", getPosition1);
                        cleanRoomPrefsEditor.apply();
                        // At the limit the emoticon is not sent; the room requests a message sync
                        // instead.
                        if( currentEmoCount >= GCMIntentService.cleanRoomLimit){
                            roomActivity.requestMessagesSync();
                        } else {
                            roomActivity.sendEmoticon(getPosition1);
                        }
                    } else {
                        roomActivity.sendEmoticon(getPosition1);
                        cleanRoomPrefsEditor.putLong(roomActivity.roomId + "emocounter", 1);
                        cleanRoomPrefsEditor.putString(roomActivity.roomId + "emo", getPosition1);
                        cleanRoomPrefsEditor.apply();
                    }
                } else {
                    roomActivity.sendEmoticon(getPosition1);
                    cleanRoomPrefsEditor.putLong(roomActivity.roomId + "emocounter", 1);
                    cleanRoomPrefsEditor.putString(roomActivity.roomId + "emo", getPosition1);
                    cleanRoomPrefsEditor.apply();
                }
                // Dismisses the room's emoji dialog once the tap has been handled, on every path.
                roomActivity.secondaryAlert.dismiss();
                break;
            default:
                RoomActivityUser roomActivityUser = (RoomActivityUser) activity;
                String getPosition2 = ""+position;
                SharedPreferences roomPrefs = roomActivityUser.getSharedPreferences("myroommsgs", Context.MODE_PRIVATE);
                SharedPreferences.Editor roomPrefsEditor = roomPrefs.edit();
                String prevEmo2 = roomPrefs.getString(roomActivityUser.roomId + "emo", "N/A");
                if(!prevEmo2.equals("N/A")) {
                    if (prevEmo2.equals(getPosition2)) {
                        long currentEmoCount = roomPrefs.getLong(roomActivityUser.roomId + "emocounter", 0) + 1;
                        roomPrefsEditor.putLong(roomActivityUser.roomId + "emocounter", currentEmoCount);
                        roomPrefsEditor.putString(roomActivityUser.roomId + "emo", getPosition2);
                        roomPrefsEditor.apply();
                        // Same limit as type 1; past it this screen syncs its messages instead of
                        // sending the position as a text message.
                        if( currentEmoCount >= GCMIntentService.cleanRoomLimit){
                            roomActivityUser.syncRoomMessages();
                        } else {
                            roomActivityUser.sendTextMessage(getPosition2);
                        }
                    } else {
                        // In this branch the new run is written before the text is sent, so the
                        // run is already stored if sendTextMessage throws.
                        roomPrefsEditor.putLong(roomActivityUser.roomId + "emocounter", 1);
                        roomPrefsEditor.putString(roomActivityUser.roomId + "emo", getPosition2);
                        roomPrefsEditor.apply();
                        roomActivityUser.sendTextMessage(getPosition2);
                    }
                } else {
                    roomPrefsEditor.putLong(roomActivityUser.roomId + "emocounter", 1);
                    roomPrefsEditor.putString(roomActivityUser.roomId + "emo", getPosition2);
                    roomPrefsEditor.apply();
                    roomActivityUser.sendTextMessage(getPosition2);
                }
                roomActivityUser.alertDialog.dismiss();
        }
    }
}
