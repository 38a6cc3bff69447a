/*
 * Shows one chat room's messages in a list, with rows drawn from the app's content provider and
 * filtered by the room id the host activity supplies, and offers a context menu to reply to a row,
 * copy its sender name or message its sender privately. onAttach stores the host as listener;
 * onViewCreated then reads the host's ad flag and room id, sets up the list and starts loading
 * with this fragment as callback, where c builds the query, b passes each new cursor to the
 * adapter and a passes null. On some loads b also replaces the native ad, and startPrivateChat
 * keeps a count in preferences to decide when an interstitial plays before the chat opens. Many
 * methods cast listener to RoomActivityUser, so the host must be that activity, not just any
 * RoomListener.
 */
package com.jalvalin.randomneighborchatNew.messeagesfragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.ListFragment;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.jalvalin.randomneighborchatNew.mymain.LocationPermissionRequest;
import com.jalvalin.randomneighborchatNew.OnLineSubs;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.chatactivities.ChatActivityPrivate;
import com.jalvalin.randomneighborchatNew.chatactivities.RoomActivityUser;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.myconfigs.SettingsActivity;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;

import f3.AdStateHelper;
import f3.NativeAdStyle;

import h3.ItemClickListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import n3.RoomMessagesAdapter;
import n3.RoomListener;
import n3.NativeAdListener;
import n3.InterstitialCallback;
import n3.ScrollListener;

import t0.a_2;

import u0.b_2;

import w3.ChatDialogFactory;

public class MessagesFragmentRoomUser extends ListFragment implements
        a_2 {
    /**
     * Built in onCreate; its cursor field b is read by the context menu code, so it must hold a
     * cursor before any menu opens.
     */
    public RoomMessagesAdapter adapter;
    /**
     * Read from the default shared preferences in onViewCreated, defaulting to true when the key
     * was never saved.
     */
    public Boolean showAvatar = true;
    public RoomListener listener;
    public String roomId;
    /**
     * Copied from the host in onViewCreated; every check treats null the same as false, meaning
     * ads are shown.
     */
    public Boolean noAds = false;
    public SharedPreferences prefs;

    public static final String logTag = "MessagesFragmentRoomUser";
    public NativeAd nativeAd;
    public AdLoader adLoader;
    /**
     * Counts the cursors delivered to b since the last a call; it decides on which loads the
     * native ad is rebuilt.
     */
    public int loadCount = 0;
    /**
     * Shared by all instances; onCreate sets it to UTC, so stored timestamps are read as UTC
     * before being shown in the local zone.
     */
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Index 0 formats a date only and index 1 a time only; formatMessageTime picks between them.
     */
    public static final DateFormat[] dateFormats = {DateFormat.getDateInstance(), DateFormat.getTimeInstance()};
    /**
     * Captured once in onCreate, so "today" in formatMessageTime means the day the fragment was
     * created, not the current day.
     */
    public Calendar calendar;
    public NativeAdStyle placeholderDrawable;


    @Override
    public void a() {
        // Resetting the count restarts the ad cycle, so the next delivered cursor counts as the
        // first again.
        loadCount = 0;
        adapter.c(null);
    }

    @Override
    public void b(Object result) {
        // Each delivered cursor raises loadCount; the native ad is rebuilt only when the count is
        // an exact multiple of GCMIntentService.maxRecentMessages, so the first load with a count
        // of 1 does not rebuild unless that constant is 1.
        Cursor data = (Cursor) result;
        loadCount++;
        // Reload the native ad every few loads unless subscribed to no ads
        if (loadCount % GCMIntentService.maxRecentMessages == 0) {
            // The old ad is destroyed and cleared before a new load so only one native ad is held
            // at a time.
            if (this.nativeAd != null) {
                this.nativeAd.destroy();
                this.nativeAd = null;
            }

            if (noAds == null || !noAds) {
                this.adLoader = new AdLoader.Builder(getActivity(), getString(R.string.native_ad))
                        .forNativeAd(new LocationPermissionRequest(this, 25))
                        .withAdListener(new NativeAdListener(1))
                        .build();
            }
            // Repeats the ad check so adLoader is only touched when it was built just above, and a
            // load already under way is not started twice.
            if ((noAds == null || !noAds) && (!this.adLoader.isLoading())) {
                this.adLoader.loadAd(new AdRequest.Builder().build());
            }
        }
        this.adapter.c(data);
    }

    @Override
    public b_2 c(Bundle arg1) {
        // Stores the room id from the bundle sent by onViewCreated and builds a query for rows of
        // the room message table that match it.
        roomId = arg1.getString("roomid");
        return new b_2(getActivity(),
                DataProvider.CONTENT_URI_ROOM_MSG,
                "roomid = ? ", new String[]{roomId});
    }

    public void configureListScroll(boolean b) {
        // Either way the list stays anchored to the bottom; true makes it always scroll to new
        // rows, false stops that automatic scrolling.
        if (b) {
            getListView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            getListView().setStackFromBottom(true);
        } else {
            getListView().setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
            getListView().setStackFromBottom(true);
        }
    }

    public void startPrivateChat(final String senderRegID, final String senderName,
                                 final String senderEmail,
                                 final int senderAge,
                                 final String senderGender,
                                 final String senderLocLat,
                                 final String senderLocLong,
                                 final String senderAvatar,
                                 final String senderRank,
                                 final String senderActivitylevel,
                                 final String senderDeviceID) {

            // Copies the sender's details into extras read by ChatActivityPrivate; the age goes in
            // as a string, and setPackage keeps the intent inside this app.
            Intent chatActivity = new Intent(getActivity(), ChatActivityPrivate.class);
            chatActivity.setPackage("com.jalvalin.randomneighborchatNew");
            chatActivity.putExtra("regid", senderRegID);
            chatActivity.putExtra("name", senderName);
            chatActivity.putExtra("email", senderEmail);
            chatActivity.putExtra("age", "" + senderAge);
            chatActivity.putExtra("gender", senderGender);
            chatActivity.putExtra("loclat", senderLocLat);
            chatActivity.putExtra("loclong", senderLocLong);
            chatActivity.putExtra("avatar", senderAvatar);
            chatActivity.putExtra("rank", senderRank);
            chatActivity.putExtra("activitylevel", senderActivitylevel);
            chatActivity.putExtra("deviceid", senderDeviceID);

            if (noAds != null && noAds) {
                Log.d(logTag, "Subscribed to No Ads.");

                startActivity(chatActivity);
            } else {
                Log.d(logTag, "No Subscription to No Ads");
                // Relies on prefs, which is only set in onViewCreated, so this method must not run
                // before the view exists.
                long loginCACount = prefs.getLong("exitFromChatActivityCount", 0) + 1;
                Log.d(logTag, "loginCACount:" + loginCACount);

                prefs.edit().putLong("exitFromChatActivityCount", loginCACount).apply();
                // Show an interstitial once enough private chats have been opened
                if (loginCACount >= GCMIntentService.pendingRetryCountE) {
                Log.d(logTag, "loadInterstitialNoMediation_Utilities");
                Log.d(logTag, "ad is null");
                if (AdStateHelper.getInstance((RoomActivityUser) listener).interstitialAd != null) {

                    prefs.edit().putLong("exitFromChatActivityCount", 0).apply();
                    ((InterstitialAd) AdStateHelper.getInstance((RoomActivityUser) listener).interstitialAd).setFullScreenContentCallback(new InterstitialCallback(this, chatActivity, 1));
                    ((InterstitialAd) AdStateHelper.getInstance((RoomActivityUser) listener).interstitialAd).show(requireActivity());
                } else {
                    startActivity(chatActivity);
                }
             } else {
                    Log.d(logTag, "Interstitial Ads not reaching the count just proceed.");
                    startActivity(chatActivity);
                }
        }

    }

    /**
     * Parses a UTC "yyyy-MM-dd HH:mm:ss" string and shows only the time when it falls on the same
     * year, month and day as calendar, otherwise only the date.
     */
    public String formatMessageTime(String messageTimestamp) {
        try {

            SimpleDateFormat dateTimeFormat = MessagesFragmentRoomUser.dateTimeFormat;
            Date date = dateTimeFormat.parse(messageTimestamp);
            Calendar instance = Calendar.getInstance();
            instance.setTime(date);
            int currentYear = calendar.get(Calendar.YEAR);
            int msgYear = instance.get(Calendar.YEAR);
            DateFormat[] formatters = dateFormats;

            if (currentYear == msgYear
                    && calendar.get(Calendar.MONTH) == instance.get(Calendar.MONTH)
                    && calendar.get(Calendar.DAY_OF_MONTH) == instance.get(Calendar.DAY_OF_MONTH)) {
                return formatters[1].format(date);
            } else {

                return formatters[0].format(date);
            }
        } catch (ParseException e) {
            // Text that does not match the pattern, such as "now", comes back unchanged instead of
            // failing.
            return messageTimestamp;
        }
    }


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // Keeps the host for later casts; a host that is not a RoomListener fails attachment
            // at once instead of later.
            listener = (RoomListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_replymsg:
                int position = ((AdapterView.AdapterContextMenuInfo) item
                        .getMenuInfo()).position;
                // Moves the adapter's shared cursor to the pressed row, so any other code reading
                // that cursor sees the new position.
                Cursor rowMessage = adapter.b;
                rowMessage.moveToPosition(position);
                int type = adapter.getItemViewType(position);
                // Only these four view types get a reply; they match the types for which
                // onCreateContextMenu inflates the menu.
                if (type == 0 || type == 1 || type == 10 || type == 11) {
                    String messageID = rowMessage.getString(rowMessage
                            .getColumnIndex("message"));
                    String memberName = rowMessage.getString(rowMessage
                            .getColumnIndex("name"));
                    RoomActivityUser roomActivity = (RoomActivityUser) listener;
                    // Sets the host into reply mode and shows the quoted text and sender name in
                    // its reply bar.
                    roomActivity.isReplying = true;
                    roomActivity.binding.replyMessageText.setText(messageID);
                    roomActivity.binding.replyNameText.setText(memberName);
                    roomActivity.binding.replyLayout.setVisibility(View.VISIBLE);
                }
                return true;
            case R.id.item_copynametophone:
                int positionName = ((AdapterView.AdapterContextMenuInfo) item
                        .getMenuInfo()).position;
                Cursor rowTempName = adapter.b;
                try {
                    rowTempName.moveToPosition(positionName);
                    ClipboardManager clipboard = (ClipboardManager) getActivity()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData
                            .newPlainText(
                                    "memberName",
                                    rowTempName.getString(rowTempName
                                            .getColumnIndex("name")));
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getActivity(), R.string.name_copied_to_device,
                            Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
                return true;
            case R.id.item_sendprivate:

                int positionPrivate = ((AdapterView.AdapterContextMenuInfo) item
                        .getMenuInfo()).position;
                Cursor rowPrivate = adapter.b;
                rowPrivate.moveToPosition(positionPrivate);
                rowPrivate
                        .getString(rowPrivate.getColumnIndex("senderEmail"));
                rowPrivate.getString(rowPrivate.getColumnIndex("_id"));
                String senderEmail = rowPrivate.getString(rowPrivate
                        .getColumnIndex("senderEmail"));
                String senderName = rowPrivate.getString(rowPrivate
                        .getColumnIndex("name"));

                String message = rowPrivate
                        .getString(rowPrivate.getColumnIndex("message"));
                // Only email and name come from the row; the remaining fields get fixed values
                // "N/A" and age 18.
                OnLineSubs dialogOnlineSubs = new OnLineSubs();
                dialogOnlineSubs.setEmail(senderEmail);
                dialogOnlineSubs.setNickName(senderName);
                dialogOnlineSubs.setGender("N/A");
                dialogOnlineSubs.setAge(18);
                dialogOnlineSubs.setLocLat("N/A");
                dialogOnlineSubs.setLocLong("N/A");
                dialogOnlineSubs.setRegID("N/A");
                dialogOnlineSubs.setAvatar("N/A");
                dialogOnlineSubs.setRank("N/A");
                dialogOnlineSubs.setActivitylevel("N/A");
                dialogOnlineSubs.setDeviceID("N/A");
                String myName = ((RoomActivityUser) listener).myName;
                Locale myLocale = Locale.getDefault();
                String lang = myLocale.getLanguage();
                String otherNickname = SocketInstance.otherNickname;
                // The dialog gets the sender's message prefixed with their name, as
                // "name:message", and is kept on the host as chatDialog before it is shown.
                String replyMsg = dialogOnlineSubs.getNickName() + ":" + message;
                ((RoomActivityUser) listener).chatDialog = ChatDialogFactory.create(((RoomActivityUser) listener), myName, lang, otherNickname, dialogOnlineSubs, replyMsg);
                ((RoomActivityUser) listener).chatDialog.show();

                return true;

            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stores the current moment as the reference day for formatMessageTime.
        Date date = new Date();
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(date);
        this.calendar = currentCalendar;
        dateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        adapter = new RoomMessagesAdapter(this, getActivity());
        setListAdapter(adapter);

        // Every creation deletes all rows of type 12 from the room message table, across all
        // rooms, before loading starts.
        getActivity().getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MSG, "type = 12 ", null);
        // Style with a white background kept on the fragment for native ad rendering.
        NativeAdStyle style = new NativeAdStyle();
        ColorDrawable background = new ColorDrawable(Color.WHITE);
        style.background = background;
        this.placeholderDrawable = style;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int position = info.position;
        Cursor rowMessage = adapter.b;
        rowMessage.moveToPosition(position);

        int type = adapter.getItemViewType(position);
        // The menu is inflated only for view types 0, 1, 10 and 11, so other rows open no context
        // menu.
        if (type == 0 || type == 1 || type == 10 || type == 11) {
            getActivity().getMenuInflater().inflate(R.menu.message_on_select,
                    menu);
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Releases the native ad when the fragment is destroyed; the field is not cleared.
        if (this.nativeAd != null) {
            NativeAd nativeAd = this.nativeAd;
            nativeAd.destroy();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, code that casts listener can no longer run until the fragment is attached
        // again.
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart because the list view only exists after onViewCreated.
        registerForContextMenu(getListView());
        getListView().setOnItemClickListener(new ItemClickListener(this, 6));
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null flag on the host is stored back as false, so host and fragment agree from here
        // on.
        if (((RoomActivityUser) listener).noAds == null) {
            ((RoomActivityUser) listener).noAds = false;
        }
        noAds = ((RoomActivityUser) listener).noAds;
        ListView listView = getListView();
        listView.setDivider(null);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        listView.setStackFromBottom(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        listView.setLayoutParams(params);
        Bundle bundle = new Bundle();
        bundle.putString("roomid", ((RoomActivityUser) listener).roomId);
        // Starts loading with this bundle and this fragment as callback, which leads to c building
        // the room query and b receiving the results.
        t0.b_2.a(this).c(bundle, this);
        // Holds the chat opening counter used by startPrivateChat.
        prefs = getActivity().getSharedPreferences("interstitialAd", Context.MODE_PRIVATE);

        getListView().setOnScrollListener(new ScrollListener(this, 3));
        int settingsFlag = SettingsActivity.settingsFlag;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        showAvatar = sharedPref.getBoolean("checkbox_showavatar_inmsgfragment", true);



    }


}
