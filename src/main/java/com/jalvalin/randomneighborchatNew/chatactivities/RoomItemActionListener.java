/*
 * Handles user actions on messages in the room chat list. A selection opens a member dialog for
 * the sender, and a click opens a private chat with the sender. onItemRemoved copies the given
 * string to the clipboard, and onItemUpdated switches the composer into reply mode. Clicks by
 * users who are not subscribed update a counter kept in the activity's SharedPreferences, and once
 * it reaches a threshold an interstitial runs before the chat opens. All state is kept on the
 * activity that is passed in; the listener keeps only that reference.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.jalvalin.randomneighborchatNew.OnLineSubs;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.admob.AdSingleton;
import com.jalvalin.randomneighborchatNew.messeagesfragments.ChatRecyclerViewAdapter;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;
import com.jalvalin.randomneighborchatNew.viewmodels.MessageItemRoom;

import java.util.Locale;

class RoomItemActionListener implements ChatRecyclerViewAdapter.OnItemActionListener {
    /**
     * The room activity that owns this listener. It supplies preferences, subscription state, the
     * progress and report dialogs, and the view binding used by the handlers.
     */
    public final RoomActivityUser activity;

    public RoomItemActionListener(RoomActivityUser activity) {
        this.activity = activity;
    }

    /**
     * Builds an OnLineSubs from the message item. Location and rank are set to "N/A" rather than
     * the item's own values, so the dialog never receives them. The dialog is stored in
     * activity.reportDialog before show(), and its last argument is nickName:message, e.g.
     * "nick:hello".
     */
    @Override
    public void onItemSelected(MessageItemRoom messageItem) {

        String message = messageItem.getMessage();
        OnLineSubs subs = new OnLineSubs();
        subs.setEmail(messageItem.getEmail());
        subs.setNickName(messageItem.getNickName());
        subs.setGender(messageItem.getGender());
        subs.setAge(messageItem.getAge());
        subs.setLocLat("N/A");
        subs.setLocLong("N/A");
        subs.setRegID(messageItem.getRegID());
        subs.setAvatar(messageItem.getAvatar());
        subs.setRank("N/A");
        subs.setActivitylevel(messageItem.getActivitylevel());
        subs.setDeviceID(messageItem.getDeviceID());
        (activity.reportDialog = CommonUtilities.createMemberDialog(activity, activity.progressDialog,
                Locale.getDefault().getLanguage(), SocketInstance.socket, subs,
                subs.getNickName() + ":" + message)).show();
    }

    @Override
    public void onItemClicked(MessageItemRoom messageItem) {
        Log.d("ActionListener", "RegID: " + messageItem.getRegID());
        Log.d("ActionListener", "NickName: " + messageItem.getNickName());
        Log.d("ActionListener", "Email: " + messageItem.getEmail());
        Log.d("ActionListener", "Age: " + messageItem.getAge());
        Log.d("ActionListener", "Gender: " + messageItem.getGender());
        Log.d("ActionListener", "LocLat: " + messageItem.getLocLat());
        Log.d("ActionListener", "LocLong: " + messageItem.getLocLong());
        Log.d("ActionListener", "Avatar: " + messageItem.getAvatar());
        Log.d("ActionListener", "Rank: " + messageItem.getRank());
        Log.d("ActionListener", "ActivityLevel: " + messageItem.getActivitylevel());
        Log.d("ActionListener", "DeviceID: " + messageItem.getDeviceID());

        String regid = messageItem.getRegID();
        String partnerName = messageItem.getNickName();
        String email = messageItem.getEmail();
        int age = messageItem.getAge();
        String gender = messageItem.getGender();
        String loclat = messageItem.getLocLat();
        String loclong = messageItem.getLocLong();
        String avatar = messageItem.getAvatar();
        String rank = messageItem.getRank();
        String activitylevel = messageItem.getActivitylevel();
        String deviceid = messageItem.getDeviceID();

        Intent intent = new Intent(activity, ChatActivityPrivate.class);
        intent.setPackage("com.jalvalin.randomneighborchatNew");
        intent.putExtra("regid", regid);
        intent.putExtra("name", partnerName);
        intent.putExtra("email", email);
        intent.putExtra("age", "" + age);
        intent.putExtra("gender", gender);
        intent.putExtra("loclat", loclat);
        intent.putExtra("loclong", loclong);
        intent.putExtra("avatar", avatar);
        intent.putExtra("rank", rank);
        intent.putExtra("activitylevel", activitylevel);
        intent.putExtra("deviceid", deviceid);
        // A null subscription state is treated the same as false, so only a confirmed subscriber
        // skips the counter.
        Boolean isSubscribed = activity.isSubscribed;
        if (isSubscribed != null && isSubscribed) {
            activity.startActivity(intent);
        } else {
            // Show an interstitial every few exits from a private chat
            long exitCount = activity.preferences.getLong("exitFromChatActivityCount", 0L) + 1L;
            // The count is increased and saved on every click by a non-subscriber, whether or not
            // an ad follows. If the threshold is N, clicks 1 to N-1 open the chat directly. Click
            // N shows the ad if one is loaded and resets the count to 0. If no ad is loaded, the
            // count stays at N or above, so a later click that finds a loaded ad shows it.
            activity.preferences.edit().putLong("exitFromChatActivityCount", exitCount).apply();
            if (exitCount >= GCMIntentService.pendingRetryCountE) {
                // The count is reset only when an ad is available. In that branch the chat is not
                // started here; the intent is handed to RoomActivityUser$39 along with the ad.
                if (AdSingleton.getInstance(activity).interstitialAd != null) {
                    activity.preferences.edit().putLong("exitFromChatActivityCount", 0L).apply();
                    AdSingleton.getInstance(activity).interstitialAd
                            .setFullScreenContentCallback(new RoomActivityUser$39(activity, intent));
                    AdSingleton.getInstance(activity).interstitialAd.show(activity);
                } else {
                    activity.startActivity(intent);
                }
            } else {
                activity.startActivity(intent);
            }
        }
        Log.d("ActionListener", "onChatterClick: " + messageItem.getMessage());
        Log.d("ActionListener", "onChatterClick: " + messageItem.getNickName());

    }

    @Override
    public void onItemRemoved(String s) {
        // The string is placed on the clipboard under the label "memberName", and a short toast is
        // shown using the root view's context. Any exception thrown along the way is caught and
        // ignored, so this action ends silently when it fails.
        try {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("memberName", s);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(activity.binding.rootView.getContext(),
                    R.string.copiedPrmpt, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // This is okay, the clipboard or context is not accessible.
        }
    }

    @Override
    public void onItemUpdated(String text, String name) {
        // Sets the activity's reply flag and shows the reply layout with the quoted text and name.
        // RoomReplyRequest later reads these inputs from the binding as "sendertextreply" and
        // "sendernamereply".
        activity.isReply = true;
        activity.binding.replyTextInput.setText(text);
        activity.binding.replyNameInput.setText(name);
        activity.binding.replyLayout.setVisibility(View.VISIBLE);

    }

}// end of class
