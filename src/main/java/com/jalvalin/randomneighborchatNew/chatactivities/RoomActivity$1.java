/*
 * Handles the four item actions of the room's chat list, reading and writing RoomActivity's fields
 * directly. Selecting a message opens a report dialog about its sender. Clicking a message opens a
 * private chat, sometimes after an interstitial ad. The remove action copies text to the
 * clipboard, and the update action fills the reply panel. Each click from a non-subscriber adds
 * one to a counter kept in the activity's SharedPreferences, and that counter decides when an ad
 * is shown.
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

class RoomActivity$1 implements ChatRecyclerViewAdapter.OnItemActionListener {
    /**
     * Activity whose views, dialogs, preferences and flags every callback here reads or changes.
     */
    public final RoomActivity activity;
    public RoomActivity$1(RoomActivity roomActivity) {activity =roomActivity;}

    @Override
    public void onItemSelected(MessageItemRoom item) {
        boolean isInForeground = RoomActivity.isInForeground;


        // Copies the sender's identity into an OnLineSubs for the report. Location and rank are
        // set to the literal "N/A" instead of the item's own values.
        OnLineSubs onLineSubs = new OnLineSubs();
        onLineSubs.setEmail(item.getEmail());
        onLineSubs.setNickName(item.getNickName());
        onLineSubs.setGender(item.getGender());
        onLineSubs.setAge(item.getAge());
        onLineSubs.setLocLat("N/A");
        onLineSubs.setLocLong("N/A");
        onLineSubs.setRegID(item.getRegID());
        onLineSubs.setAvatar(item.getAvatar());
        onLineSubs.setRank("N/A");
        onLineSubs.setActivitylevel(item.getActivitylevel());
        onLineSubs.setDeviceID(item.getDeviceID());

        // The dialog is stored in activity.reportDialog before it is shown. The reported text
        // joins nickname and message with a colon, so sender "Sam" with message "hi" gives
        // "Sam:hi".
        activity.reportDialog = CommonUtilities.createReportDialog(activity, activity.loadingDialog, Locale.getDefault().getLanguage(), SocketInstance.currentUser, onLineSubs, (onLineSubs.getNickName() + ":" + item.getMessage()));
        activity.reportDialog.show();
    }
    @Override
    public void onItemClicked(MessageItemRoom item) {
        Log.d("ActionListener", "RegID: " + item.getRegID());
        Log.d("ActionListener", "NickName: " + item.getNickName());
        Log.d("ActionListener", "Email: " + item.getEmail());
        Log.d("ActionListener", "Age: "  + item.getAge());
        Log.d("ActionListener", "Gender: "  + item.getGender());
        Log.d("ActionListener", "LocLat: "  + item.getLocLat());
        Log.d("ActionListener", "LocLong: "  + item.getLocLong());
        Log.d("ActionListener", "Avatar: "  + item.getAvatar());
        Log.d("ActionListener", "Rank: "  + item.getRank());
        Log.d("ActionListener", "ActivityLevel: "  + item.getActivitylevel());
        Log.d("ActionListener", "DeviceID: "  + item.getDeviceID());

        // The private chat receives the sender's fields as extras, and age goes through "" + so
        // that 25 becomes "25". setPackage keeps the intent inside this app's package.
        Intent intent = new Intent(activity, ChatActivityPrivate.class);
        intent.setPackage("com.jalvalin.randomneighborchatNew");
        intent.putExtra("regid", item.getRegID());
        intent.putExtra("name", item.getNickName());
        intent.putExtra("email", item.getEmail());
        intent.putExtra("age", "" + item.getAge());
        intent.putExtra("gender", item.getGender());
        intent.putExtra("loclat", item.getLocLat());
        intent.putExtra("loclong", item.getLocLong());
        intent.putExtra("avatar", item.getAvatar());
        intent.putExtra("rank", item.getRank());
        intent.putExtra("activitylevel", item.getActivitylevel());
        intent.putExtra("deviceid", item.getDeviceID());

        // isSubscribedNoAds is a Boolean that may be null, and null counts as not subscribed. Only
        // an explicit true skips both the counter and the ad.
        Boolean isSubscribed = activity.isSubscribedNoAds;
        if (isSubscribed != null && isSubscribed) {
            Log.d(activity.logTag, "Subscribed to No Ads.");
            activity.startActivity(intent);
        } else {
            Log.d(activity.logTag, "No Subscription to No Ads");
            // Each non-subscriber click adds one to the stored count before the threshold test;
            // for example, a stored 2 becomes 3 and is saved with apply().
            long exitCount = activity.sharedPreferences.getLong("exitFromChatActivityCount", 0L) + 1L;
            Log.d(activity.logTag, "loginCACount:" + exitCount);
            activity.sharedPreferences.edit().putLong("exitFromChatActivityCount", exitCount).apply();
            // Show an interstitial only after enough chat openings
            if (exitCount >= GCMIntentService.pendingRetryCountE) {
                Log.d(activity.logTag, "loadInterstitialNoMediation_Utilities");
                Log.d(activity.logTag, "ad is null");
                // With a threshold of 3, clicks one and two open the chat directly. On the third
                // click, if an ad is loaded, the count resets to 0 and the intent is handed to
                // RoomActivity$42, which is set as the ad's full-screen callback instead of the
                // chat being started here.
                if (AdSingleton.getInstance(activity).interstitialAd != null) {
                    activity.sharedPreferences.edit().putLong("exitFromChatActivityCount", 0L).apply();
                    AdSingleton.getInstance(activity).interstitialAd.setFullScreenContentCallback(new RoomActivity$42(activity, intent));
                    AdSingleton.getInstance(activity).interstitialAd.show(activity);
                } else {
                    // When no ad is loaded, the chat opens at once and the count is not reset, so
                    // each later click tries the ad again until one is available.
                    activity.startActivity(intent);
                }
            } else {
                Log.d(activity.logTag, "Interstitial Ads not reaching the count just proceed.");
                activity.startActivity(intent);
            }
        }
        Log.d("ActionListener", "onChatterClick: " + item.getMessage());
        Log.d("ActionListener", "onChatterClick: " + item.getNickName());
    }

    /**
     * Copies msg to the clipboard under the label "memberName" and confirms with a toast. Any
     * exception is caught and dropped, so no error reaches the user.
     */
    @Override
    public void onItemRemoved(String msg) {


        try {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("memberName",msg);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(activity.binding.roomIcon.getContext(), R.string.copiedPrmpt, Toast.LENGTH_SHORT).show();

        }
        catch (Exception e) {

        }
    }

    @Override
    public void onItemUpdated(String text, String name) {
        // Enters reply mode: the flag is set and the quoted text and its sender appear in the reply
        // panel, where sendTextMessage and the reply request read them.
        activity.isReplyMode = true;
        activity.binding.replySenderName.setText(name);
        activity.binding.replySenderText.setText(text);
        // The panel is made visible only after both texts are set, so it appears already holding
        // the new sender and text.
        activity.binding.replyLayout.setVisibility(View.VISIBLE);


    }

}
