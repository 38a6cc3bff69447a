/*
 * Routes asynchronous results back into MainActivity2: activity results, location lookups, Volley
 * replies and errors, AdMob start-up, style and avatar picks, and tab setup for a
 * TabLayoutMediator. One class implements all of these listener types. The mode given at
 * construction picks the branch in every callback that switches on it, so each registration needs
 * its own instance with its own mode. The callbacks write MainActivity2's static location and
 * avatar fields and its subscription status, then hand off to activity methods such as
 * saveLocationPrefs, syncSubscriptionStates and onAdMobInitResult. Volley and Play services
 * deliver untyped objects, so each method casts its input to the type its mode expects.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.material.tabs.TabLayout;
import com.jalvalin.randomneighborchatNew.ActionDialogClickListener;
import com.jalvalin.randomneighborchatNew.NotificationItem;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.SubscriptionStatus;
import com.jalvalin.randomneighborchatNew.adapters.AvatarSpinnerAdapter;
import com.jalvalin.randomneighborchatNew.adapters.CustomAdapterNotifcations;
import com.jalvalin.randomneighborchatNew.admob.MyAdmobInitializer;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;
import com.jalvalin.randomneighborchatNew.retrofitmodels.StyleResponse;
import com.jalvalin.randomneighborchatNew.stylename.StyleAdapter;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MainActivityCallbacks implements androidx.activity.result.ActivityResultCallback,
        com.android.volley.Response.Listener, com.android.volley.Response.ErrorListener,
        com.google.android.gms.tasks.OnSuccessListener, com.google.android.gms.tasks.OnFailureListener,
        MyAdmobInitializer.AdInitializationListener, MyAdmobInitializer.AdAlreadyInitializedListener, StyleAdapter.OnItemClickListener,
        AvatarSpinnerAdapter.avatarItemListener, com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy {
    /**
     * Branch selector fixed at construction. The values tested here are 1 in onActivityResult, 3
     * and 7 in onResponse, and 4 and 8 in onErrorResponse. Any other value takes the default
     * branch of each switch, and callbacks without a switch ignore it.
     */
    public final int mode;
    /**
     * Activity whose fields, preferences and views every callback reads or changes; it is held for
     * the whole life of this object.
     */
    public final MainActivity2 activity;

    /**
     * Shared callback for {@link MainActivity2}.
     * @param ma - Instance of {@link MainActivity2} the callbacks act on.
     * @param mode - int that selects the behavior of the callback.
     */
    public MainActivityCallbacks(final MainActivity2 ma, final int mode) {
        super();
        this.mode = mode;
        this.activity = ma;
    }

    /** Called with the result of an activity started for a result by MainActivity2. */
    @Override
    public final void onActivityResult(final Object input) {
        final MainActivity2 a = activity;
        switch (mode) {
            case 1:
                final String TAG = MainActivity2.userEmail;
                final ActivityResult result = (ActivityResult)input;
                // Only RESULT_OK leads anywhere; a cancelled or failed activity leaves everything
                // as it was.
                if (result.getResultCode() == android.app.Activity.RESULT_OK) {
                    (new MainActivity2$19(a)).start();
                }
                break;
            // Every mode other than 1, including 0, lands here and starts a MainActivity2$20
            // instead of a MainActivity2$19.
            default:
                final String TAG2 = MainActivity2.userEmail;
                final ActivityResult result2 = (ActivityResult)input;
                if (result2.getResultCode() == android.app.Activity.RESULT_OK) {
                    (new MainActivity2$20(a)).start();
                }
        }
    }

    /** Called with the location after being asked for the current location. */
    @Override
    public final void onSuccess(final Object input) {
        // A null location is handled like onFailure below: both coordinates go back to the "N/A"
        // marker and are saved.
        final Location location = (Location)input;
        final MainActivity2 a = activity;
        final String TAG = MainActivity2.userEmail;
        if (location != null) {
            // The previous values are kept because the statics are overwritten next, and the
            // prompt below depends on what they held before.
            String oldLat = MainActivity2.locLat;
            String oldLon = MainActivity2.locLong;
            MainActivity2.locLat = Double.toString(location.getLatitude());
            MainActivity2.locLong = Double.toString(location.getLongitude());
            // Saved before any dialog appears, so the new position is stored even if the user
            // cancels the prompt.
            a.saveLocationPrefs();
            // The refresh prompt appears only when a coordinate was "N/A" before. For example, a
            // fix arriving after a failed lookup prompts, while a move from one real position to
            // another is saved silently.
            if (oldLat.equals("N/A") || oldLon.equals("N/A")) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(a.context, R.style.AppTheme_Dialog);
                com.jalvalin.randomneighborchatNew.tools.DialogHelpers.setTitleAndCancelable(a.getResources(), R.string.newLocationDetected,
                                builder.setMessage(a.getResources().getString(R.string.newLocationDetectedDesc)), true)
                        .setPositiveButton(a.getResources().getString(R.string.action_refresh),new DialogOptionClickListener(a, 1))
                        .setNegativeButton(R.string.cancel_btn, new ActionDialogClickListener(14));
                builder.create().show();
            }

        } else {
            MainActivity2.locLat = "N/A";
            MainActivity2.locLong = "N/A";
            a.saveLocationPrefs();
        }
    }
    @Override
    public void onFailure(Exception e) {
        // Same outcome as a null location. Both coordinates are reset to "N/A" and saved, so the
        // next successful fix will show the new-location prompt.
        final MainActivity2 a = activity;
        final String TAG = MainActivity2.userEmail;
        MainActivity2.locLat = "N/A";
        MainActivity2.locLong = "N/A";
        a.saveLocationPrefs();
    }

    /** Called on response from the server; the handling depends on the mode. */
    @Override
    public final void onResponse(final Object response) {
        final MainActivity2 a = activity;
        switch (mode) {
            case 3://CASE_PROCESS_AND_DISPLAY_NOTIFICATIONS:
                // Hidden before parsing, so the loading dialog goes away on every path, including
                // the retry toast in the catch below.
                CommonUtilities.hideLoadingDialog(a, a.loadingDialog);
                try{
                    JSONObject jObj = new JSONObject((String)response);
                    // Expected reply shape: an object under "qnotifications" holding "qstatus" and
                    // a "qresults" array. Any missing key throws and ends in the toast in the
                    // catch.
                    jObj = jObj.getJSONObject("qnotifications");
                    if(jObj.getString("qstatus").equals("success")) {
                        JSONArray results = jObj.getJSONArray("qresults");
                        ListView list;

                        CopyOnWriteArrayList<NotificationItem> items = new CopyOnWriteArrayList<>();

                        // Each result needs all four string fields; one missing key aborts the
                        // whole list rather than skipping that entry.
                        for (int i = 0; i < results.length(); i++) {
                            NotificationItem it = new NotificationItem();
                            JSONObject ru = results.getJSONObject(i);
                            it.id = ru.getString("id");
                            it.content = ru.getString("content");
                            it.createdAt = ru.getString("created_at");
                            it.notificationMedia = ru.getString("notification_media");
                            items.add(it);
                        }
                        // Only the item count decides here. A success reply with an empty array
                        // shows the server-communication alert instead of an empty dialog.
                        if(items.size()!=0 && !("" + items.size()).equals("") && !TextUtils.isEmpty("" + items.size())){
                            CustomAdapterNotifcations customAdapter = new CustomAdapterNotifcations(a.context, R.layout.notification_list_item, R.id.textview_notificationContent, items);
                            list= new ListView(a.context);
                            list.setAdapter(customAdapter);
                            //convert size from dp to pixels
                            a.imageSize = CommonUtilities.dpToPx(500, a.context);
                            //make width vary based on screen width
                            int width;
                            try {
                                width = CommonUtilities.getScreenWidth(a);
                                if(width>0) {
                                    // Replaces the 500dp fallback with 70% of the screen width
                                    // when that width is known; for example, 1080 px gives 756 px.
                                    // A thrown exception or a width of 0 keeps the dp value.
                                    a.imageSize = (int) (width * 0.7f);
                                }
                            }catch (Exception ig){}

                            Dialog dialog = new Dialog(a.context);

                            LinearLayoutCompat layout = new LinearLayoutCompat(a.context);
                            layout.setOrientation(LinearLayout.VERTICAL);

                            TextView tv = new AppCompatTextView(a.context);
                            tv.setText(a.getString(R.string.clickOnAnyNotification));
                            // imageSize is a field on the activity, not a local, so other code
                            // reading a.imageSize sees the value chosen here.
                            tv.setWidth(a.imageSize);
                            tv.setGravity(android.view.Gravity.CENTER);
                            tv.setPadding(4, 0, 4, 10);

                            layout.addView(tv);
                            layout.addView(list);
                            //set content area
                            dialog.setContentView(layout);
                            dialog.setTitle(a.getResources().getString(R.string.notificationPrmpt));
                            dialog.setCancelable(true);
                            dialog.show();

                            // Taps on an entry go to NotificationItemClickListener, which reads
                            // the NotificationItem objects built above from this adapter.
                            list.setOnItemClickListener(new NotificationItemClickListener(a));


                        }else {
                            a.alertDialogManager.showAlertDialog(a.context,  a.getResources().getString(R.string.Alrt_ServerCommunicationError), a.getResources().getString(R.string.Alrt_ServerCommunicationErrorMsg));
                        }
                    }else{
                        // A qstatus other than "success" gives a retry toast and no dialog.
                        Toast.makeText(a.context, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                    }
                }catch(Exception e){
                    Toast.makeText(a.context, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                }
                break;
            case 7:
                int pinmeattop;
                int hidemefromthelist;
                int noads;
                int displaycountries;
                int notifywhenonline;
                int searchinalllist;
                int roomcount;
                try {
                    // All seven integers are read before any flag changes. A reply missing any key
                    // therefore leaves the subscription status untouched and only resyncs.
                    final JSONObject successJsonObj = new JSONObject((String)response);
                    pinmeattop = successJsonObj.getInt("pinmeattop");
                    hidemefromthelist = successJsonObj.getInt("hidemefromthelist");
                    noads = successJsonObj.getInt("noads");
                    displaycountries = successJsonObj.getInt("displaycountries");
                    notifywhenonline = successJsonObj.getInt("notifywhenonline");
                    searchinalllist = successJsonObj.getInt("searchinalllist");
                    roomcount = successJsonObj.getInt("roomcount");
                } catch (Exception ignore) {
                    a.syncSubscriptionStates();
                    break;
                }
                // Updates the activity's own SubscriptionStatus object in place;
                // syncSubscriptionStates runs afterwards on both the normal path and the exception
                // path.
                final SubscriptionStatus subscrIntent = a.subscriptionStatus;
                try {
                    // Flags are only ever set true here; a 0 leaves any earlier true value as it
                    // was. Any roomcount of 1 or more sets hasRoom.
                    if (pinmeattop == 1) {
                         subscrIntent.pinMe = true;
                    }
                    if (hidemefromthelist == 1) {
                        subscrIntent.hideMe = true;
                    }
                    if (noads == 1) {
                        subscrIntent.noAds = true;
                    }
                    if (notifywhenonline == 1) {
                        subscrIntent.notifyMe = true;
                    }
                    if (roomcount >= 1) {
                        subscrIntent.hasRoom = true;
                    }

                    a.syncSubscriptionStates();

                } catch (Exception e) {
                    a.syncSubscriptionStates();
                }
                break;
            default:
                // Mode 0 and every other unlisted mode show the newest notification as a scrolling
                // banner in titleView. Only the first entry of "qresults" is used. An empty array
                // throws and is ignored, as is any other parse failure, leaving the banner
                // unchanged.
                final String TAG2 = MainActivity2.userEmail;

                try{
                    JSONObject jObj = new JSONObject((String)response);
                    jObj = jObj.getJSONObject("qLastnotifications");
                    if(jObj.getString("qstatus").equals("success")) {
                        JSONArray results = jObj.getJSONArray("qresults");
                        JSONObject ru;
                        SpannableString linkified;

                        ru = results.getJSONObject(0);
                        if(!TextUtils.isEmpty(ru.getString("content"))){
                            // Line breaks written as "<br>" become spaces because the banner is a
                            // single scrolling line; any other markup stays in the text as is.
                            linkified = new SpannableString(ru.getString("content").replace("<br>", " "));
                            Linkify.addLinks(linkified, Linkify.WEB_URLS);
                            a.titleView.setText(linkified);
                            // A repeat limit of -1 makes the marquee repeat indefinitely.
                            a.titleView.setMarqueeRepeatLimit(-1);
                            a.titleView.setSingleLine(true);
                            a.titleView.setHorizontallyScrolling(true);
                            a.titleView.setEllipsize(android.text.TextUtils.TruncateAt.MARQUEE);
                            // A marquee only scrolls while its view is selected, so this call
                            // starts the animation.
                            a.titleView.setSelected(true);
                            a.titleView.setVisibility(View.VISIBLE);
                            // The tap handler receives the same linkified text, with
                            // ViewActionClickListener mode 3.
                            a.titleView.setOnClickListener(new ViewActionClickListener(a, linkified, 3));
                        }
                    }
                }catch(Exception ignore){
                }
        }
    }

    /** Error response received. */
    @Override
    public final void onErrorResponse(final com.android.volley.VolleyError error) {
        final MainActivity2 a = activity;
        switch (mode) {
            // Mode 4 and the default branch do the same thing. MainActivityTask with id 3 falls
            // into that task's default case and hides the loading dialog on the UI thread, then a
            // retry toast is shown.
            case 4:
                final String TAG = MainActivity2.userEmail;
                a.runOnUiThread(new MainActivityTask(a, 3));
                android.widget.Toast.makeText(a.context, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                break;
            case 8:
                // Mode 8 only resyncs, with no toast; the subscription flags keep whatever values
                // they already had.
                a.syncSubscriptionStates();
                break;
            default:
                final String TAG2 = MainActivity2.userEmail;
                a.runOnUiThread(new MainActivityTask(a, 3));
                android.widget.Toast.makeText(a.context, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAdInitialized(final com.google.android.gms.ads.initialization.InitializationStatus status) {
        final MainActivity2 a = activity;
        final String TAG = MainActivity2.userEmail;
        final Map<String, AdapterStatus> statusMap = status.getAdapterStatusMap();
        for (String adapterClass : statusMap.keySet()) {
            AdapterStatus adapterStatus = statusMap.get(adapterClass);
            Log.d("MainActivity2",
                    String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, adapterStatus.getDescription(), adapterStatus.getLatency()));
        }
        // Success is reported whatever the individual adapter states are; the loop above only logs
        // each adapter's name, description and latency.
        a.onAdMobInitResult(true);
    }

    @Override
    public void onAdAlreadyInitialized() {
        // Already initialized counts as success, so MainActivity2 takes the same path as after a
        // fresh start.
        activity.onAdMobInitResult(true);
    }

    @Override
    public void onAdInitializationFailed() {
        final MainActivity2 a = activity;
        final String TAG = MainActivity2.userEmail;
        Log.e("MainActivity2", "AdMob initialization failed");
        a.onAdMobInitResult(false);
    }

    @Override
    public void onItemClick(final StyleResponse.Style style) {
        final Context context = activity;
        final String TAG = MainActivity2.userEmail;
        // Asks for confirmation before spending coins. The message template receives the style
        // name and its coin cost, and on confirm the purchase is left to NameEntryClickListener
        // mode 2.
        new AlertDialog.Builder(context)
                .setTitle(R.string.confirm_purchase_title)
                .setMessage(context.getString(R.string.confirm_purchase_message,
                        style.getStyleName(), style.getCoinCost()))
                .setPositiveButton(R.string.confirm, new NameEntryClickListener(2, context, style))
                .setNegativeButton(R.string.cancel, new ActionDialogClickListener(16)).show();
    }

    @Override
    public void onAvatarClick(final int selectedAvatar) {
        final MainActivity2 a = activity;
        View noGroupViewGroup;
        noGroupViewGroup = a.binding.avatarList;
        // The avatar picker is hidden as soon as a choice arrives.
        noGroupViewGroup.setVisibility(View.GONE);
        //update avatar selected here
        final String urltoupdate;
        // Stored as a decimal string, both in the static and in the "myPref" preferences under
        // "avatar"; apply() writes the preference asynchronously.
        MainActivity2.avatar = "" + selectedAvatar;
        final SharedPreferences.Editor editor = a.getSharedPreferences("myPref", Context.MODE_PRIVATE).edit();
        editor.putString("avatar", MainActivity2.avatar);
        editor.apply();
        //UPDATE IMAGE HERE
        RequestBuilder<Drawable> builder = Glide.with(a.context).as(Drawable.class);
        // The string is parsed back to an int to look up the drawable, so the static must stay
        // numeric.
        BaseRequestOptions options = builder.load(CommonUtilities.getAvatarResource(Integer.parseInt(MainActivity2.avatar), a.context));
        // Decoded at 80% of avatarSize and circle-cropped. For an avatarSize of 120, the request
        // is 96 by 96 px, while the MainActivity2$31 target is sized at the full 120.
        int avatarWidth = (int) (a.avatarSize * 0.8f);
        RequestBuilder b = (RequestBuilder) options.override(avatarWidth, avatarWidth);
        b =  b.apply(RequestOptions.circleCropTransform());
        b.into(new MainActivity2$31(a, a.avatarSize, a.avatarSize));
        // The server update carries the stored "sub_status" preference, or the defaultStatus
        // string when none is stored, and goes through the shared Volley queue.
        final String registrationResult = PreferenceManager.getDefaultSharedPreferences(a.context).getString("sub_status", a.getString(R.string.defaultStatus));
        urltoupdate = "https://chat-server.example/gcm_server_php/updateInfoWithDeviceIDModN.php";
        VolleySingleton.getInstance(a.getApplicationContext()).requestQueue.add(new MainActivity2.UpdateInfoCall(urltoupdate, registrationResult));
    }


    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        final Context context = activity;
        final String TAG = MainActivity2.userEmail;
        //0 --> Online Users' List Tab
        //1 --> Favorites' List Tab
        //2 --> History List Tab
        //3 --> Chats' List Tab
        //4 --> Room List Tab
        String msgCount;
        // Position 3 shows the unread message count as its label instead of a name, with the
        // new-message icon for any count but 0; for example, 4 unread gives the label "4".
        // Positions outside 0 to 6 get neither text nor icon.
        switch (position)
        {
            case 0:
                tab.setText(R.string.tab_Online);
                tab.setIcon(R.drawable.groupicon);
                break;
            case 1:
                tab.setText(R.string.tab_Favorites);
                tab.setIcon(R.drawable.rounded_favorite_24);
                break;
            case 2:
                tab.setText(R.string.tab_History);
                tab.setIcon(R.drawable.history);
                break;
            case 3:
                msgCount = String.valueOf(CommonUtilities.getUnreadMessageCount(context.getApplicationContext()));
                tab.setText(msgCount);
                if(!msgCount.equals("0"))
                {   //we have unread msgs so we'll change the tab icon here
                    tab.setIcon(R.drawable.newmessageicon);
                }
                else{
                    //display our normal icon here
                    tab.setIcon(R.drawable.openenvelope);
                }
                break;
            case 4:
                tab.setText(R.string.tab_Rooms);
                tab.setIcon(R.drawable.room_icon);
                break;
            case 5:
                tab.setText(R.string.tab_PrivateRooms);
                tab.setIcon(R.drawable.privateroom);
                break;
            case 6:
                tab.setText(R.string.tab_MediaShare);
                tab.setIcon(R.drawable.ic_mediashare);
                break;
            default:
        }

    }

}
