/*
 * Shows one chat room's messages as a list. A CursorLoader queries the room's rows from
 * DataProvider, oldest first, and passes each new cursor to MessagesAdapter, which inflates and
 * binds one data-binding layout per row type. The host activity must implement RoomCallback.
 * onAttach stores it, and onViewCreated asks it for the room id and the no-ads flag before
 * starting the loader. Clicks, context-menu actions, replies and reports all go back through it.
 * Native ads are added by inserting an ad row into the same table, and rows of type 12 are drawn
 * with the most recently loaded NativeAd. Opening a member's chat counts visits in
 * SharedPreferences and may show the activity's interstitial first, so the chat opens only after
 * the ad closes or fails.
 */
package com.jalvalin.randomneighborchatNew;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.preference.PreferenceManager;

import com.google.android.ads.nativetemplatess.NativeTemplateStyle;
import com.google.android.ads.nativetemplatess.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import ads.InterstitialUtils;
import bindings.AudioMessageBinding;
import bindings.AudioStatusMessageBinding;
import bindings.ImageMessageBinding;
import bindings.ImageStatusMessageBinding;
import bindings.NoticeMessageBinding;
import bindings.NoticeStatusMessageBinding;
import bindings.ReplyMessageBinding;
import bindings.ReplyStatusMessageBinding;
import bindings.TextMessageBinding;
import bindings.TextStatusMessageBinding;
import model.MessageItem;
import theme.NightModeUtils;

/**
 * Implements the raw LoaderCallbacks type, so onLoadFinished receives a plain Object that it casts
 * back to the Cursor built by onCreateLoader.
 */
public class MessagesFragmentRoomUser extends ListFragment implements LoaderManager.LoaderCallbacks {


    /**
     * Log tag shared by every Log call in this class.
     */
    public static final String tag = MessagesFragmentRoomUser.class.getSimpleName();
    /**
     * Pattern of the stored "time" column. onCreate sets this static formatter to UTC, so every
     * instance parses stored times as UTC clock values.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Index 0 formats a locale date and index 1 formats a locale time. formatTime picks index 1
     * for messages from the current day and index 0 for older ones.
     */
    public static final DateFormat[] dateFormats =
            new DateFormat[]{DateFormat.getDateInstance(), DateFormat.getTimeInstance()};
    /**
     * Captured once in onCreate. formatTime compares each message's year, month and day against
     * it, so "today" means the day the fragment was created.
     */
    public Calendar calendar;
    /**
     * Created in onCreate with no cursor. The loader callbacks swap cursors into it, and all
     * position lookups read its current cursor.
     */
    public CursorAdapter adapter;
    /**
     * Filled from the callback in onViewCreated and again in onCreateLoader from the loader
     * bundle. onNativeAdLoaded tags inserted ad rows with it.
     */
    public String roomId;


    /**
     * Static accessor for the callback held by the given fragment. It returns null after that
     * fragment's onDetach.
     */
    public static RoomCallback getListener(MessagesFragmentRoomUser messagesFragmentRoomUser) {
        return messagesFragmentRoomUser.listener;
    }

    /**
     * Contract the host context must implement. onAttach casts the context to it and throws
     * ClassCastException if the cast fails.
     */
    public interface RoomCallback {
        /**
         * Called from the reply context action with the selected row's message text and sender
         * name. It is only called for text and reply rows.
         */
        void onReply(String message, String sendername);

        /**
         * Used by the report action: sendOnlineMessage passes the row's message text plus an
         * OnLineSubs built from the row's sender fields.
         */
        void sendMessage(String msg, OnLineSubs onlineSubs);

        /**
         * Read once in onViewCreated to choose which room's rows the loader queries.
         */
        String getRoomId();

        /**
         * Returns a Boolean that may be null. Every check in this class treats null the same as
         * "not subscribed".
         */
        Boolean hasNoAds();

        /**
         * May return null. openChat then opens the chat at once instead of waiting for an ad.
         */
        InterstitialAd getInterstitialAd();

        /**
         * Called after the interstitial is dismissed or fails to show, always just before the
         * pending chat intent launches.
         */
        void onAdClosed();


    }

    /**
     * Stored as the view tag of native-ad rows so bindView can reach the TemplateView without a
     * binding object.
     */
    public static class ViewHolder {
        public TemplateView adView;
    }

    /**
     * Defaults to true and is overwritten in onViewCreated from the settings preference. It is
     * copied into every MessageItem that bindView builds.
     */
    public Boolean displayPref = true;
    /**
     * Boxed so it can hold null. It stays false until onViewCreated reads it from the callback,
     * and both ad paths and openChat test it.
     */
    public Boolean noAdsSubscribed = false;
    /**
     * The single ad shown by every type-12 row. It is destroyed when replaced, when loadNativeAds
     * starts a new request, and in onDestroy.
     */
    public NativeAd nativeAd;
    /**
     * Built once in onCreate with default options and applied to each ad view in bindView.
     */
    public NativeTemplateStyle styles2;
    /**
     * Stays null until loadNativeAds runs without a no-ads subscription. loadAd only touches it
     * under that same condition.
     */
    public AdLoader adLoader = null;

    /**
     * Set in onAttach and cleared in onDetach. Code that reaches it after detach would see null.
     */
    public RoomCallback listener;

    /**
     * Hides the room banner once the list is scrolled to the very bottom. Exceptions are
     * swallowed: an empty list yields no last child, and the host may not be RoomActivityUser.
     */
    private void attachScrollListener() {

        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // PROCEDURE FOR HIDING BANNER ONSCROLL //
                try {
                    // The banner is hidden only when both conditions hold: the last adapter
                    // position is visible, and the bottom edge of the last child fits inside the
                    // list's height, meaning that row is fully shown.
                    if (getListView().getLastVisiblePosition() ==
                            (getListView().getAdapter().getCount() - 1) &&
                            getListView().getChildAt(getListView().getChildCount() - 1)
                                    .getBottom() <= getListView().getHeight()) {

                        ((RoomActivityUser) getActivity()).hideRoomBanner();
                    }


                } catch (Exception ex) {
                }


            }

            // Scroll state changes are ignored; only the per-frame onScroll check matters.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

        });
    }


    /**
     * Builds the intent for the member's chat screen, then decides whether an interstitial comes
     * first. Non-subscribers advance a persisted counter on every call. Once the counter reaches
     * GCMIntentService.maxRetries and the host has an ad ready, the ad is shown and the chat
     * launches from its callback. Otherwise the chat launches immediately.
     */
    public void openChat(String regid, String name, String email, int age, String gender,
                         String loclat, String loclong, String avatar, String rank, String activitylevel, String deviceid) {


        /**
         * Initializes Chat Activity
         */
        final Intent intent1 = new Intent(getActivity(), ChatActivityFragment.class);
        // Limits resolution of the intent to activities in this app's package.
        intent1.setPackage("com.jalvalin.randomneighborchatNew");
        // Pass all user details
        intent1.putExtra("regid", regid);
        intent1.putExtra("name", name);
        intent1.putExtra("email", email);
        // Age travels as a string extra, built by concatenating with an empty string.
        intent1.putExtra("age", "" + age);
        intent1.putExtra("gender", gender);
        intent1.putExtra("loclat", loclat);
        intent1.putExtra("loclong", loclong);
        intent1.putExtra("avatar", avatar);
        intent1.putExtra("rank", rank);
        intent1.putExtra("activitylevel", activitylevel);
        intent1.putExtra("deviceid", deviceid);
        // Subscribers skip counting and ads entirely. A null flag falls through to the ad path.
        if (noAdsSubscribed != null && noAdsSubscribed.booleanValue()) {// No InterstitialAds should be shown. Proceed body below.
            Log.d(tag, "Subscribed to No Ads.");
            launchIntent(intent1);
        } else {
            Log.d(tag, "No Subscription to No Ads");

            // Counter stored in the "interstitialAd" preferences file set up in onViewCreated. For
            // example, a stored 2 becomes 3 here and is written back before the threshold test, so
            // each open counts even when no ad follows.
            long loginCACount = prefs.getLong("exitFromChatActivityCount", 0) + 1;
            Log.d(tag, "loginCACount:" + loginCACount);

            prefs.edit().putLong("exitFromChatActivityCount", loginCACount).apply();


            // With a threshold of N, calls 1 through N-1 launch directly. From call N onward, each
            // call tries to show an ad until one is actually shown.
            if (loginCACount >= GCMIntentService.maxRetries) {
                Log.d(tag, "loadInterstitialNoMediation_Utilities");

                Log.d(tag, "ad is null");

                // Both InterstitialUtils flags are raised whether or not an ad turns out to be
                // available below.
                InterstitialUtils.setLoadRequested(true);
                InterstitialUtils.setShowRequested(true);


                // The ad is read from the host on each use rather than cached, so a later
                // replacement on the host side is picked up.
                if (listener.getInterstitialAd() != null) {

                    // Resets only when an ad will be shown. If the ad is null, the counter keeps
                    // growing, so the next open tries again.
                    prefs.edit().putLong("exitFromChatActivityCount", 0).apply();

                    // The chat launch is deferred into this callback, so the chat opens after the
                    // ad finishes, whether it was dismissed or failed.
                    listener.getInterstitialAd().setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.d(tag, "Ad is shown and closed");

                            // The host is told before the chat starts.
                            listener.onAdClosed();
                            launchIntent(intent1);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.e(tag, "The ad failed to show.");

                            // A failed show follows the same path as a dismissal, so the user
                            // still reaches the chat.
                            listener.onAdClosed();
                            launchIntent(intent1);
                            Log.d(tag, "onAdFailedToShowFullScreenContent.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d(tag, "onAdShowedFullScreenContent.");

                        }
                    });
                    // requireActivity throws IllegalStateException if the fragment is no longer
                    // attached.
                    listener.getInterstitialAd().show(requireActivity());
                } else {
                    // Threshold reached but no ad ready: the counter is left unreset, as noted
                    // above.
                    launchIntent(intent1);
                }
            } else {
                Log.d(tag, "Interstitial Ads not reaching the count just proceed.");
                launchIntent(intent1);
            }

        }


    }

    /**
     * Turns a stored time string into display text. It parses with dateFormat as UTC, compares the
     * resulting local calendar day with the creation day in calendar, and returns only the time on
     * a match or only the date otherwise. A string that does not match the pattern is returned
     * unchanged.
     */
    public String formatTime(String time) {
        try {
            Date msgTime = dateFormat.parse(time);

            Calendar aCal = Calendar.getInstance();
            aCal.setTime(msgTime);

            // All three fields must match. The same day and month in a different year counts as an
            // older message and shows the date.
            if (calendar.get(Calendar.YEAR) == aCal.get(Calendar.YEAR)
                    && calendar.get(Calendar.MONTH) == aCal.get(Calendar.MONTH)
                    && calendar.get(Calendar.DAY_OF_MONTH) == aCal.get(Calendar.DAY_OF_MONTH)) {
                return dateFormats[1].format(msgTime);
            }

            return dateFormats[0].format(msgTime);

        } catch (ParseException pe) {
            return time;
        }
    }

    /**
     * Counts cursor deliveries since the last loader reset. onLoaderReset sets it back to 0.
     */
    public int refreshCounter = 0;

    /**
     * Called for every loader result, including the first. On each GCMIntentService.recentLimit-th
     * delivery it starts a native ad load, then swaps in the new cursor. With a limit of k,
     * deliveries k, 2k, 3k and so on trigger a request.
     */
    public void onMessagesLoaded(Loader cursorLoader, Cursor cursor) {
        refreshCounter++;


        // A limit of 0 would make this modulus throw ArithmeticException.
        if (refreshCounter % GCMIntentService.recentLimit == 0) {
            loadNativeAds();
        }

        // changeCursor closes the previously held cursor, so earlier cursors must not be used
        // after this call.
        adapter.changeCursor(cursor);
    }

    /**
     * Private "interstitialAd" preferences holding the chat-open counter. It is set in
     * onViewCreated, which must run before openChat.
     */
    public SharedPreferences prefs;


    /**
     * Runs after onAttach and onCreate. It reads the no-ads flag from the callback first, because
     * ad loads triggered by the first loader delivery depend on it. It then configures the list,
     * reads the room id, starts the loader, opens the counter preferences, attaches the scroll
     * listener and reads the display setting.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // check whether no-ads is subscribed.
        noAdsSubscribed = listener.hasNoAds();

        getListView().setDivider(null);


        // ALWAYS_SCROLL plus stack-from-bottom keeps the newest rows (sorted last by the loader)
        // in view as new data arrives. setTranscriptMode3 can later turn the auto-scroll off.
        getListView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        getListView().setStackFromBottom(true);
        // Makes the list fill its FrameLayout parent in both directions.
        FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        getListView().setLayoutParams(para);

        roomId = listener.getRoomId();
        Bundle data = new Bundle();
        data.putString("roomid", roomId);
        // Loader id 0. The bundle carries the room id to onCreateLoader. If a loader with this id
        // already exists, initLoader reuses it instead of creating a new one.
        LoaderManager.getInstance(this).initLoader(0, data, this);

        // Must be assigned before any openChat call, which reads and writes the visit counter
        // here.
        prefs = getActivity().getSharedPreferences("interstitialAd", Context.MODE_PRIVATE);

        attachScrollListener();

        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        // Defaults to true when the setting was never saved.
        displayPref = pref.getBoolean(SettingsActivity.KEY_DISPLAY_PREF, true);
    }

    /**
     * Single place where chat intents are started, both from the ad callbacks and from the direct
     * paths.
     */
    public void launchIntent(Intent intent) {
        startActivity(intent);
    }


    /**
     * Binds the host as the callback before onCreate and onViewCreated use it. A host without
     * RoomCallback fails here with a rethrown ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            listener = (RoomCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Sets up per-instance state before the view exists: the "today" calendar, the UTC zone on the
     * shared formatter, and an empty adapter. It also removes ad rows from the provider and builds
     * the ad style.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // The zone must be set before formatTime parses anything. Because the formatter is static,
        // this affects every instance.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Starts with a null cursor. getCount returns 0 until the loader delivers, so the list
        // shows nothing rather than failing.
        setListAdapter(adapter = new MessagesAdapter(getActivity(), null));
        // Runs before the loader starts, so the first query does not return ad rows from an
        // earlier session.
        deleteNativeAdMessages();//Delete all native ads from messages.

        styles2 = new NativeTemplateStyle.Builder().build();

    }


    /**
     * Destroys and drops the current ad, builds a fresh AdLoader for non-subscribers, then asks
     * loadAd to request. Until a new ad arrives, type-12 rows have no ad to show, because bindView
     * skips them while nativeAd is null.
     */
    private void loadNativeAds() {

        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = null;

        // Subscribers never get an AdLoader, and loadAd repeats this test, so it does not touch a
        // null loader.
        if (noAdsSubscribed == null || !noAdsSubscribed) {// If no Subscription for NoADS is made then load AdLoader
            adLoader = new AdLoader.Builder(getActivity(), getString(R.string.nativead_messagefragment))
                    .forNativeAd(this::onNativeAdLoaded).withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                            ResponseInfo responseInfo = adError.getResponseInfo();
                            // Failures are only logged. No retry is scheduled; the next request
                            // comes from the next qualifying cursor delivery.
                            Log.d(tag, "initializeNativeAds:" + responseInfo);
                        }
                    }).build();
        }
        loadAd();


    }

    /**
     * Success callback for the AdLoader. If the host is gone or going away, it destroys the new ad
     * and stops. Otherwise it destroys the previous ad, keeps the new one, and inserts a NATIVEAD
     * row for this room with fixed text, so the room query can return a row for it. Insert
     * failures are swallowed.
     */
    private void onNativeAdLoaded(NativeAd NativeAd) {
        try {
            // Covers destruction, finishing, and a configuration change in progress. A null
            // activity also takes this path.
            if (getActivity() == null || getActivity().isDestroyed()
                    || getActivity().isFinishing() || getActivity().isChangingConfigurations()) {
                NativeAd.destroy();
                return;
            }
            // Destroy the previous ad.
            if (nativeAd != null) {
                nativeAd.destroy();
            }
        } catch (Exception ex) {

        }

        // Assigned even if the liveness check above threw, because the catch only suppresses the
        // exception.
        nativeAd = NativeAd;

        try {
            ContentValues newMessage = new ContentValues();
            newMessage.put("roomid", roomId);
            // The row type is stored as the enum ordinal, the same integer column the adapter
            // switches on.
            newMessage.put("type", DataProvider.ItemType.NATIVEAD.ordinal());
            newMessage.put("message", "NativeAdMsgFr");


            // Failures such as a detached activity, where getActivity returns null, are silently
            // dropped.
            getActivity().getContentResolver().insert(DataProvider.ROOM_MESSAGES_URI, newMessage);


        } catch (Exception ex) {

        }
    }


    /**
     * The filter has no room condition, so type-12 rows in every room are removed, not only this
     * one.
     */
    private void deleteNativeAdMessages() {
        getActivity().getContentResolver().delete(
                DataProvider.ROOM_MESSAGES_URI,
                "type = 12 ",
                null);
    }


    /**
     * Queries every row for the room from the bundle, oldest first by "time". The ListView's
     * stack-from-bottom setting then puts the latest message at the bottom.
     */
    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {
        // Overwrites the field with the bundle value, which onViewCreated took from the callback.
        roomId = bundle.getString("roomid");

        return new CursorLoader(getActivity(), DataProvider.ROOM_MESSAGES_URI, null,
                "roomid = ? ", new String[]{roomId}, "time ASC");
    }

    /**
     * Forwards to onMessagesLoaded, which counts the delivery and may trigger an ad load before
     * swapping the cursor.
     */
    @Override
    public void onLoadFinished(@NonNull Loader loader, Object o) {
        onMessagesLoaded(loader, (Cursor) o);

    }

    /**
     * Clears the adapter so it releases the loader's cursor, and restarts the ad cadence count
     * from zero.
     */
    @Override
    public void onLoaderReset(@NonNull Loader loader) {
        refreshCounter = 0;
        adapter.changeCursor(null);
    }

    /**
     * Clears the callback so the host is no longer referenced. Any later use of listener here
     * would see null.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    /**
     * Requests a new ad only when not subscribed and when the loader is not already busy. This
     * prevents overlapping requests on the same AdLoader.
     */
    private void loadAd() {
        // Free version shows ads, but not paid ones
        if (noAdsSubscribed == null || !noAdsSubscribed) {
            if (adLoader.isLoading()) {

            } else {
                adLoader.loadAd(new AdRequest.Builder().build());
            }
        }

    }


    /**
     * Handles the two-item dialog from onItemClick for image rows. Choice 0 opens the image file
     * stored in "message" in a viewer, and choice 1 opens the sender's chat. The cursor passed in
     * has already been moved to the clicked row by cursorAt.
     */
    private void onImageChoice(Cursor cursor, DialogInterface dialogInterface, int i) {
        switch (i) {
            case 0:
                try {
                    String imagePath = cursor
                            .getString(cursor.getColumnIndex("message"));
                    Intent i2 = new Intent();
                    i2.setPackage("com.jalvalin.randomneighborchatNew");
                    i2.setAction(android.content.Intent.ACTION_VIEW);
                    // The file path is turned into a FileProvider content URI, and the read flag
                    // below lets the receiving activity open it. If the path is missing or outside
                    // the provider's configured paths, the exception is swallowed with no message.
                    Uri fileUri = FileProvider.getUriForFile(getActivity(), "com.jalvalin.randomneighborchatNew.fileprovider", new File(imagePath));
                    i2.setDataAndType(fileUri, "image/*");
                    i2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(i2);
                } catch (Exception e1) {
                }
                break;
            case 1:
                openProfile(cursor);
                break;

            default:
                break;
        }
    }

    /**
     * Audio version of onImageChoice. Choice 0 opens the audio file in "message", and choice 1
     * opens the sender's chat. Any failure to open the file shows the cannot-find-file toast.
     */
    private void onAudioChoice(Cursor cursor, DialogInterface dialogInterface, int i) {
        switch (i) {
            case 0:
                try {
                    String audioPath = cursor
                            .getString(cursor.getColumnIndex("message"));
                    Intent intent = new Intent();
                    intent.setPackage("com.jalvalin.randomneighborchatNew");
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    Uri fileUri = FileProvider.getUriForFile(getActivity(), "com.jalvalin.randomneighborchatNew.fileprovider", new File(audioPath));
                    intent.setDataAndType(fileUri, "audio/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } catch (Exception e) {
                    // file does not exist
                    Toast.makeText(getActivity(), getString(R.string.CA_CannotFindTheFile), Toast.LENGTH_LONG).show();

                }
                break;
            case 1:
                openProfile(cursor);
                break;

            default:
                break;
        }
    }

    /**
     * Reads the sender's profile columns from the positioned cursor and passes them to openChat. A
     * non-numeric or missing "age" makes parseInt throw, which shows the generic error toast
     * instead of opening anything.
     */
    private void openProfile(Cursor cursor) {
        try {

            openChat(cursor.getString(cursor
                            .getColumnIndex("gcm_regid")),
                    cursor.getString(cursor
                            .getColumnIndex("name")),
                    cursor.getString(cursor
                            .getColumnIndex("email")),
                    Integer.parseInt(cursor.getString(cursor
                            .getColumnIndex("age"))),
                    cursor.getString(cursor
                            .getColumnIndex("gender")),
                    cursor.getString(cursor
                            .getColumnIndex("loclat")),
                    cursor.getString(cursor
                            .getColumnIndex("loclong")),
                    cursor.getString(cursor
                            .getColumnIndex("avatar")),
                    cursor.getString(cursor
                            .getColumnIndex("rank")),
                    cursor.getString(cursor
                            .getColumnIndex("activitylevel")),
                    cursor.getString(cursor
                            .getColumnIndex("device_id")));
        } catch (Exception e1) {
            // error occurs while opening profile
            Toast.makeText(getActivity(),
                    R.string.erroroccurs,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the report payload for the selected row. It targets the row's senderEmail and uses
     * the row's name as nickname, fills the other profile fields with placeholder values, and
     * hands it to the callback with the row's message text. Called from the report context action.
     */
    public void sendOnlineMessage(Cursor cursor) {

        final String to = cursor.getString(cursor
                .getColumnIndex("senderEmail"));

        String email = cursor.getString(cursor
                .getColumnIndex("_id"));
        String toName = cursor.getString(cursor
                .getColumnIndex("senderEmail"));
        String fromName = cursor.getString(cursor
                .getColumnIndex("name"));
        String myMessage = cursor.getString(cursor
                .getColumnIndex("message"));

        OnLineSubs onlineSubs = new OnLineSubs();

        // The recipient email comes from "senderEmail", not from the "email" column that openChat
        // uses.
        onlineSubs.setEmail(toName);
        onlineSubs.setNickName(fromName);

        // These placeholders fill the profile fields that a report does not take from the row.
        onlineSubs.setGender("N/A");
        onlineSubs.setAge(18);
        onlineSubs.setLocLat("N/A");
        onlineSubs.setLocLong("N/A");
        onlineSubs.setRegID("N/A");
        onlineSubs.setAvatar("N/A");
        onlineSubs.setRank("N/A");
        onlineSubs.setActivitylevel("N/A");
        onlineSubs.setDeviceID("N/A");

        listener.sendMessage(myMessage, onlineSubs);

    }


    /**
     * Maps each cursor row's integer "type" to a layout. newView inflates the layout and, for
     * audio rows, attaches a MessageItem carrying the night-mode flag. bindView fills a
     * MessageItem from the row's columns and sets it on the binding. Type-12 rows get the shared
     * native ad instead of a binding.
     */
    public class MessagesAdapter extends CursorAdapter {

        public MessagesAdapter(Context context, Cursor cursor) {
            super(context, cursor, 0);
        }


        /**
         * ListView needs every getItemViewType result to be below this count. The highest type
         * handled is 12, so 13 slots (0 to 12) keep each type in range.
         */
        @Override
        public int getViewTypeCount() {
            return 13;
        }

        @Override
        public int getItemViewType(int position) {
            // getItem moves the adapter's cursor to the position and returns it, so the type is
            // read from that row.
            return getRowType((Cursor) getItem(position));
        }

        private int getRowType(Cursor cursor) {
            // getInt on the "type" column. A missing column would give index -1 and fail here.
            return cursor.getInt(cursor.getColumnIndex("type"));

        }

        @Override
        public int getCount() {
            // Guards against calls before the loader delivers a cursor or after a reset has
            // cleared it.
            return getCursor() == null ? 0 : super.getCount();
        }

        /**
         * Inflates the layout for the row's type. Binding layouts are inflated through their
         * generated classes so bindView can later fetch the binding with
         * DataBindingUtil.getBinding. A type with no case leaves the view null.
         */
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            android.view.View view = null;
            switch (getRowType(cursor)) {
                case 0: {
                    TextMessageBinding s = TextMessageBinding.inflate(LayoutInflater.from(context), parent, false);
                    view = s.getRoot();
                    break;
                }
                case 1: {
                    TextStatusMessageBinding s1 = TextStatusMessageBinding.inflate(LayoutInflater.from(context), parent, false);
                    view = s1.getRoot();
                    break;
                }
                case 2: {
                    ImageMessageBinding s2 = ImageMessageBinding.inflate(LayoutInflater.from(context), parent, false);
                    view = s2.getRoot();

                    break;
                }
                case 3: {
                    ImageStatusMessageBinding s3 = ImageStatusMessageBinding.inflate(LayoutInflater.from(context), parent, false);
                    view = s3.getRoot();
                    break;
                }
                // Audio rows get their MessageItem here, with night mode set once. bindView reuses
                // this same item, so the flag survives recycling.
                case 4: {
                    AudioMessageBinding s3 = AudioMessageBinding.inflate(LayoutInflater.from(context), parent, false);
                    MessageItem messageItem = new MessageItem();
                    // The night-mode check runs only when a view is inflated. A recycled view
                    // keeps the mode it was created with.
                    NightModeUtils.Checker Nighton = new NightModeUtils.Checker(context);
                    boolean nightMode = Nighton.isNightMode();
                    messageItem.setNightMode(nightMode);
                    s3.setItem(messageItem);
                    view = s3.getRoot();
                    break;
                }
                case 5: {
                    AudioStatusMessageBinding s4 = AudioStatusMessageBinding.inflate(LayoutInflater.from(context), parent, false);


                    MessageItem messageItem = new MessageItem();
                    NightModeUtils.Checker Nighton = new NightModeUtils.Checker(context);
                    boolean nightMode = Nighton.isNightMode();
                    messageItem.setNightMode(nightMode);

                    s4.setItem(messageItem);
                    view = s4.getRoot();

                    break;
                }
                case 6: {
                    NoticeMessageBinding s5 = NoticeMessageBinding.inflate(LayoutInflater.from(context), parent, false);
                    view = s5.getRoot();
                    break;
                }
                case 7: {
                    NoticeStatusMessageBinding s6 = NoticeStatusMessageBinding
                            .inflate(LayoutInflater.from(context), parent, false);
                    view = s6.getRoot();
                    break;
                }
                case 10: {
                    ReplyMessageBinding s7 = ReplyMessageBinding.inflate(LayoutInflater.from(context), parent, false);
                    view = s7.getRoot();
                    break;
                }
                case 11: {
                    ReplyStatusMessageBinding s8 = ReplyStatusMessageBinding.inflate(LayoutInflater.from(context), parent, false);
                    view = s8.getRoot();
                    break;
                }
                case 12: {
                    // native ad row, hidden until an ad is bound
                    ViewHolder ven = new ViewHolder();
                    LayoutInflater li = LayoutInflater.from(context);
                    // Inflate the view
                    view = li.inflate(R.layout.unified_ad_medium, parent, false);
                    // The template view is looked up once and kept in the holder so binds avoid a
                    // new findViewById.
                    ven.adView = view.findViewById(R.id.ad_view_medium);
                    ven.adView.setVisibility(View.GONE);

                    // bindView's type-12 branch reads this tag back as a ViewHolder.
                    view.setTag(ven);

                    break;
                }


            }


            return view;


        }

        /**
         * Fills the recycled view for the row's type. Most types build a new MessageItem from the
         * cursor, while audio types refill the item created in newView. A type with no case is
         * left untouched. The type read here must match the one newView used, which holds because
         * ListView recycles views only within the same type.
         */
        @Override
        public void bindView(View view, final Context context, Cursor cursor) {

            switch (getRowType(cursor)) {
                case 0: {
                    // Works because newView inflated this view through TextMessageBinding. A view
                    // inflated any other way would return null here.
                    TextMessageBinding binding = (TextMessageBinding) DataBindingUtil.getBinding(view);
                    MessageItem messageItem = new MessageItem();
                    // The same displayPref value goes into every row, whatever its type.
                    messageItem.setDisplayPref(displayPref);
                    messageItem.setGender(cursor
                            .getString(cursor
                                    .getColumnIndex("gender")));
                    messageItem.setAvatar(cursor
                            .getString(cursor
                                    .getColumnIndex("avatar")));
                    messageItem.setEmail(cursor
                            .getString(cursor
                                    .getColumnIndex("email")));
                    messageItem.setRank((cursor
                            .getString(cursor
                                    .getColumnIndex("rank"))));
                    messageItem.setName((cursor
                            .getString(cursor
                                    .getColumnIndex("name"))));

                    messageItem.setActivityLevel((cursor
                            .getString(cursor
                                    .getColumnIndex("activitylevel"))));

                    // A missing "textColor" column or an error while reading it is swallowed. The
                    // item then keeps whatever color it had: the default for a new item, or the
                    // previous row's color for a reused audio item.
                    try {
                        messageItem.setTextColor(cursor
                                .getString(cursor
                                        .getColumnIndex("textColor")));
                    } catch (Exception ex) {

                    }


                    // Passes the raw stored time through formatTime, so same-day messages show a
                    // time and older ones show a date.
                    messageItem.setTime(formatTime(cursor
                            .getString(cursor
                                    .getColumnIndex("time"))));

                    messageItem.setMessage(cursor
                            .getString(cursor
                                    .getColumnIndex("message")));
                    messageItem.setSenderEmail(cursor
                            .getString(cursor
                                    .getColumnIndex("senderEmail")));
                    binding.setItem(messageItem);

                    break;
                }
                case 1: {
                    // Status variants (types 1, 3, 5, 7, 11) bind the same fields as their plain
                    // counterparts plus "msgstatus".
                    TextStatusMessageBinding binding = (TextStatusMessageBinding) DataBindingUtil.getBinding(view);
                    MessageItem messageItem = new MessageItem();
                    messageItem.setDisplayPref(displayPref);
                    messageItem.setGender(cursor
                            .getString(cursor
                                    .getColumnIndex("gender")));
                    messageItem.setAvatar(cursor
                            .getString(cursor
                                    .getColumnIndex("avatar")));
                    messageItem.setEmail(cursor
                            .getString(cursor
                                    .getColumnIndex("email")));
                    messageItem.setRank((cursor
                            .getString(cursor
                                    .getColumnIndex("rank"))));
                    messageItem.setName((cursor
                            .getString(cursor
                                    .getColumnIndex("name"))));

                    messageItem.setActivityLevel((cursor
                            .getString(cursor
                                    .getColumnIndex("activitylevel"))));

                    try {
                        messageItem.setTextColor(cursor
                                .getString(cursor
                                        .getColumnIndex("textColor")));
                    } catch (Exception ex) {

                    }


                    messageItem.setTime(formatTime(cursor
                            .getString(cursor
                                    .getColumnIndex("time"))));

                    messageItem.setMessage(cursor
                            .getString(cursor
                                    .getColumnIndex("message")));
                    messageItem.setSenderEmail(cursor
                            .getString(cursor
                                    .getColumnIndex("senderEmail")));


                    // Only the status variants read this column.
                    messageItem.setMsgStatus(cursor.getInt(cursor.getColumnIndex("msgstatus")));


                    binding.setItem(messageItem);
                    break;
                }

                case 2: {
                    ImageMessageBinding binding = (ImageMessageBinding) DataBindingUtil.getBinding(view);
                    MessageItem messageItem = new MessageItem();
                    messageItem.setDisplayPref(displayPref);
                    messageItem.setGender(cursor
                            .getString(cursor
                                    .getColumnIndex("gender")));
                    messageItem.setAvatar(cursor
                            .getString(cursor
                                    .getColumnIndex("avatar")));
                    messageItem.setEmail(cursor
                            .getString(cursor
                                    .getColumnIndex("email")));
                    messageItem.setRank((cursor
                            .getString(cursor
                                    .getColumnIndex("rank"))));
                    messageItem.setName((cursor
                            .getString(cursor
                                    .getColumnIndex("name"))));

                    messageItem.setActivityLevel((cursor
                            .getString(cursor
                                    .getColumnIndex("activitylevel"))));

                    try {
                        messageItem.setTextColor(cursor
                                .getString(cursor
                                        .getColumnIndex("textColor")));
                    } catch (Exception ex) {

                    }


                    messageItem.setTime(formatTime(cursor
                            .getString(cursor
                                    .getColumnIndex("time"))));

                    messageItem.setMessage(cursor
                            .getString(cursor
                                    .getColumnIndex("message")));
                    messageItem.setSenderEmail(cursor
                            .getString(cursor
                                    .getColumnIndex("senderEmail")));


                    // Image rows also carry the row id, image id and approval flag that the image
                    // layout binds against.
                    messageItem.setId(cursor
                            .getString(cursor
                                    .getColumnIndex("_id")));


                    messageItem.setImageId((cursor
                            .getString(cursor
                                    .getColumnIndex("imageid"))));
                    messageItem.setApproved(cursor.getInt(cursor
                            .getColumnIndex("approved")));

                    // Marks the item as an image.
                    messageItem.setMediaType(1);

                    // Image rows pass the binding's image and progress views into the item, so the
                    // item can update them directly.
                    messageItem.setImageView(binding.imageView);
                    messageItem.setProgressView(binding.progressView);

                    binding.setItem(messageItem);
                    break;
                }

                case 3: {
                    ImageStatusMessageBinding binding = (ImageStatusMessageBinding) DataBindingUtil.getBinding(view);
                    MessageItem messageItem = new MessageItem();
                    messageItem.setDisplayPref(displayPref);
                    messageItem.setGender(cursor
                            .getString(cursor
                                    .getColumnIndex("gender")));
                    messageItem.setAvatar(cursor
                            .getString(cursor
                                    .getColumnIndex("avatar")));
                    messageItem.setEmail(cursor
                            .getString(cursor
                                    .getColumnIndex("email")));
                    messageItem.setRank((cursor
                            .getString(cursor
                                    .getColumnIndex("rank"))));
                    messageItem.setName((cursor
                            .getString(cursor
                                    .getColumnIndex("name"))));

                    messageItem.setActivityLevel((cursor
                            .getString(cursor
                                    .getColumnIndex("activitylevel"))));

                    try {
                        messageItem.setTextColor(cursor
                                .getString(cursor
                                        .getColumnIndex("textColor")));
                    } catch (Exception ex) {

                    }


                    messageItem.setTime(formatTime(cursor
                            .getString(cursor
                                    .getColumnIndex("time"))));

                    messageItem.setMessage(cursor
                            .getString(cursor
                                    .getColumnIndex("message")));

                    messageItem.setSenderEmail(cursor.getString(cursor
                            .getColumnIndex("senderEmail")));

                    messageItem.setId(cursor
                            .getString(cursor
                                    .getColumnIndex("_id")));


                    messageItem.setImageId((cursor
                            .getString(cursor
                                    .getColumnIndex("imageid"))));

                    messageItem.setApproved(cursor.getInt(cursor
                            .getColumnIndex("approved")));

                    // Same image marker as type 2.
                    messageItem.setMediaType(1);


                    messageItem.setMsgStatus(cursor.getInt(cursor.getColumnIndex("msgstatus")));


                    binding.setItem(messageItem);
                    break;
                }
                case 4: {
                    AudioMessageBinding binding = (AudioMessageBinding) DataBindingUtil.getBinding(view);

                    // Reuses the item from newView instead of creating one, so the night-mode flag
                    // set at inflation is kept. Every other field is overwritten on each bind.
                    MessageItem messageItem = binding.getItem();
                    messageItem.setDisplayPref(displayPref);
                    messageItem.setGender(cursor
                            .getString(cursor
                                    .getColumnIndex("gender")));
                    messageItem.setAvatar(cursor
                            .getString(cursor
                                    .getColumnIndex("avatar")));
                    messageItem.setEmail(cursor
                            .getString(cursor
                                    .getColumnIndex("email")));
                    messageItem.setRank((cursor
                            .getString(cursor
                                    .getColumnIndex("rank"))));
                    messageItem.setName((cursor
                            .getString(cursor
                                    .getColumnIndex("name"))));

                    messageItem.setActivityLevel((cursor
                            .getString(cursor
                                    .getColumnIndex("activitylevel"))));

                    try {
                        messageItem.setTextColor(cursor
                                .getString(cursor
                                        .getColumnIndex("textColor")));
                    } catch (Exception ex) {

                    }


                    messageItem.setTime(formatTime(cursor
                            .getString(cursor
                                    .getColumnIndex("time"))));

                    messageItem.setMessage(cursor
                            .getString(cursor
                                    .getColumnIndex("message")));
                    messageItem.setSenderEmail(cursor
                            .getString(cursor
                                    .getColumnIndex("senderEmail")));
                    binding.setItem(messageItem);
                    break;
                }
                case 5: {
                    AudioStatusMessageBinding binding = (AudioStatusMessageBinding) DataBindingUtil.getBinding(view);
                    // Same reuse as type 4. The item and its night-mode flag come from newView.
                    MessageItem messageItem = binding.getItem();

                    messageItem.setDisplayPref(displayPref);
                    messageItem.setGender(cursor
                            .getString(cursor
                                    .getColumnIndex("gender")));
                    messageItem.setAvatar(cursor
                            .getString(cursor
                                    .getColumnIndex("avatar")));
                    messageItem.setEmail(cursor
                            .getString(cursor
                                    .getColumnIndex("email")));
                    messageItem.setRank((cursor
                            .getString(cursor
                                    .getColumnIndex("rank"))));
                    messageItem.setName((cursor
                            .getString(cursor
                                    .getColumnIndex("name"))));

                    messageItem.setActivityLevel((cursor
                            .getString(cursor
                                    .getColumnIndex("activitylevel"))));

                    try {
                        messageItem.setTextColor(cursor
                                .getString(cursor
                                        .getColumnIndex("textColor")));
                    } catch (Exception ex) {

                    }


                    messageItem.setTime(formatTime(cursor
                            .getString(cursor
                                    .getColumnIndex("time"))));

                    messageItem.setMessage(cursor
                            .getString(cursor
                                    .getColumnIndex("message")));
                    messageItem.setSenderEmail(cursor
                            .getString(cursor
                                    .getColumnIndex("senderEmail")));

                    messageItem.setMsgStatus(cursor.getInt(cursor.getColumnIndex("msgstatus")));

                    binding.setItem(messageItem);
                    break;
                }
                case 6: {

                    NoticeMessageBinding binding = (NoticeMessageBinding) DataBindingUtil.getBinding(view);
                    MessageItem messageItem = new MessageItem();
                    messageItem.setDisplayPref(displayPref);
                    messageItem.setGender(cursor
                            .getString(cursor
                                    .getColumnIndex("gender")));
                    messageItem.setAvatar(cursor
                            .getString(cursor
                                    .getColumnIndex("avatar")));
                    messageItem.setEmail(cursor
                            .getString(cursor
                                    .getColumnIndex("email")));
                    messageItem.setRank((cursor
                            .getString(cursor
                                    .getColumnIndex("rank"))));
                    messageItem.setName((cursor
                            .getString(cursor
                                    .getColumnIndex("name"))));

                    messageItem.setActivityLevel((cursor
                            .getString(cursor
                                    .getColumnIndex("activitylevel"))));

                    try {
                        messageItem.setTextColor(cursor
                                .getString(cursor
                                        .getColumnIndex("textColor")));
                    } catch (Exception ex) {

                    }


                    messageItem.setTime(formatTime(cursor
                            .getString(cursor
                                    .getColumnIndex("time"))));

                    // Notice rows put "message" into the notice field rather than the message
                    // field.
                    messageItem.setNotice(cursor
                            .getString(cursor
                                    .getColumnIndex("message")));
                    messageItem.setSenderEmail(cursor
                            .getString(cursor
                                    .getColumnIndex("senderEmail")));
                    binding.setItem(messageItem);

                    break;

                }
                case 7: {
                    NoticeStatusMessageBinding binding = (NoticeStatusMessageBinding) DataBindingUtil.getBinding(view);
                    MessageItem messageItem = new MessageItem();
                    messageItem.setDisplayPref(displayPref);
                    messageItem.setGender(cursor
                            .getString(cursor
                                    .getColumnIndex("gender")));
                    messageItem.setAvatar(cursor
                            .getString(cursor
                                    .getColumnIndex("avatar")));
                    messageItem.setEmail(cursor
                            .getString(cursor
                                    .getColumnIndex("email")));
                    messageItem.setRank((cursor
                            .getString(cursor
                                    .getColumnIndex("rank"))));
                    messageItem.setName((cursor
                            .getString(cursor
                                    .getColumnIndex("name"))));

                    messageItem.setActivityLevel((cursor
                            .getString(cursor
                                    .getColumnIndex("activitylevel"))));

                    try {
                        messageItem.setTextColor(cursor
                                .getString(cursor
                                        .getColumnIndex("textColor")));
                    } catch (Exception ex) {

                    }


                    messageItem.setTime(formatTime(cursor
                            .getString(cursor
                                    .getColumnIndex("time"))));

                    // Notice status rows also use the notice field.
                    messageItem.setNotice(cursor
                            .getString(cursor
                                    .getColumnIndex("message")));
                    messageItem.setSenderEmail(cursor
                            .getString(cursor
                                    .getColumnIndex("senderEmail")));

                    messageItem.setMsgStatus(cursor.getInt(cursor.getColumnIndex("msgstatus")));

                    binding.setItem(messageItem);
                    break;

                }
                case 10: {
                    ReplyMessageBinding binding = (ReplyMessageBinding) DataBindingUtil.getBinding(view);

                    MessageItem messageItem = new MessageItem();
                    messageItem.setDisplayPref(displayPref);
                    messageItem.setGender(cursor
                            .getString(cursor
                                    .getColumnIndex("gender")));
                    messageItem.setAvatar(cursor
                            .getString(cursor
                                    .getColumnIndex("avatar")));
                    messageItem.setEmail(cursor
                            .getString(cursor
                                    .getColumnIndex("email")));
                    messageItem.setRank((cursor
                            .getString(cursor
                                    .getColumnIndex("rank"))));
                    messageItem.setName((cursor
                            .getString(cursor
                                    .getColumnIndex("name"))));

                    messageItem.setActivityLevel((cursor
                            .getString(cursor
                                    .getColumnIndex("activitylevel"))));

                    try {
                        messageItem.setTextColor(cursor
                                .getString(cursor
                                        .getColumnIndex("textColor")));
                    } catch (Exception ex) {

                    }


                    messageItem.setTime(formatTime(cursor
                            .getString(cursor
                                    .getColumnIndex("time"))));

                    messageItem.setMessage(cursor
                            .getString(cursor
                                    .getColumnIndex("message")));
                    messageItem.setSenderEmail(cursor
                            .getString(cursor
                                    .getColumnIndex("senderEmail")));

                    // Reply rows add the quoted sender name and text on top of the usual message
                    // fields.
                    messageItem.setReplySenderName(cursor.getString
                            (cursor.getColumnIndex("replySenderName")));
                    messageItem.setReplySenderText(cursor.getString
                            (cursor.getColumnIndex
                                    ("replySenderText")));
                    binding.setItem(messageItem);

                    break;
                }
                case 11: {
                    ReplyStatusMessageBinding binding = (ReplyStatusMessageBinding) DataBindingUtil.getBinding(view);

                    MessageItem messageItem = new MessageItem();
                    messageItem.setDisplayPref(displayPref);
                    messageItem.setGender(cursor
                            .getString(cursor
                                    .getColumnIndex("gender")));
                    messageItem.setAvatar(cursor
                            .getString(cursor
                                    .getColumnIndex("avatar")));
                    messageItem.setEmail(cursor
                            .getString(cursor
                                    .getColumnIndex("email")));
                    messageItem.setRank((cursor
                            .getString(cursor
                                    .getColumnIndex("rank"))));
                    messageItem.setName((cursor
                            .getString(cursor
                                    .getColumnIndex("name"))));

                    messageItem.setActivityLevel((cursor
                            .getString(cursor
                                    .getColumnIndex("activitylevel"))));

                    try {
                        messageItem.setTextColor(cursor
                                .getString(cursor
                                        .getColumnIndex("textColor")));
                    } catch (Exception ex) {

                    }


                    messageItem.setTime(formatTime(cursor
                            .getString(cursor
                                    .getColumnIndex("time"))));

                    messageItem.setMessage(cursor
                            .getString(cursor
                                    .getColumnIndex("message")));
                    messageItem.setSenderEmail(cursor
                            .getString(cursor
                                    .getColumnIndex("senderEmail")));

                    // Same quoted fields as type 10, plus "msgstatus" below.
                    messageItem.setReplySenderName(cursor.getString
                            (cursor.getColumnIndex("replySenderName")));
                    messageItem.setReplySenderText(cursor.getString
                            (cursor.getColumnIndex
                                    ("replySenderText")));

                    messageItem.setMsgStatus(cursor.getInt(cursor.getColumnIndex("msgstatus")));


                    binding.setItem(messageItem);

                    break;
                }

                case 12: {

                    // With no ad loaded, the row is left as it was. A fresh row stays GONE from
                    // newView, while a recycled row keeps its last visibility and ad.
                    if (nativeAd != null) {


                        ViewHolder holder = (ViewHolder) view.getTag();
                        // The style is applied before the ad is attached to the template.
                        holder.adView.setStyles(styles2);
                        holder.adView.setVisibility(View.VISIBLE);
                        holder.adView.setNativeAd(nativeAd);
                    }
                    break;
                }


            }


        }


    }

    /**
     * Context actions for a long-pressed row: report, reply or copy name. Each one moves the
     * adapter cursor to the pressed position and reads from it. Other item ids go to the default
     * handler.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int viewType;
        int position;
        Cursor c = null;
        switch (item.getItemId()) {
            case R.id.action_report_fr:
                // The menu info comes from the ListView registered in onStart, so its position
                // indexes the adapter directly.
                position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
                c = adapter.getCursor();
                c.moveToPosition(position);
                sendOnlineMessage(c);

                return true;
            case R.id.menuReply:

                position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
                c = adapter.getCursor();
                c.moveToPosition(position);
                viewType = adapter.getItemViewType(position);
                // Only text and reply rows, plain or status, can be quoted. These are the same
                // four types for which onCreateContextMenu inflates the menu.
                if (viewType == 0 || viewType == 1
                        || viewType == 10 || viewType == 11) {

                    listener.onReply(c.getString(c.getColumnIndex("message")), c.getString(c.getColumnIndex("name"))); // passing replyMessage
                }
                return true;

            case R.id.menuCopyName:
                position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
                c = adapter.getCursor();
                // Any failure while reading the row or using the clipboard is swallowed, and no
                // toast is shown.
                try {
                    c.moveToPosition(position);

                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("memberName", c.getString(c.getColumnIndex("name")));
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getActivity(), R.string.copiedPrmpt,
                            Toast.LENGTH_SHORT).show();
                } catch (Exception e) {

                }

                return true;

            default:

                return super.onContextItemSelected(item);
        }

    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Only calls the base class. Clicks are actually handled by the listener installed in
        // onStart.
        super.onListItemClick(l, v, position, id);

    }

    /**
     * Registers the list for long-press menus and replaces the list's click listener, so taps go
     * to onItemClick. Both run on every start.
     */
    @Override
    public void onStart() {
        super.onStart();

        registerForContextMenu(getListView());

        getListView()
                .setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));


    }

    /**
     * Routes a tap by row type. Text, notice and reply rows (0, 6, 10) open the sender's chat.
     * Image and audio rows (2, 4) show a two-choice dialog. Image and audio status rows (3, 5)
     * open their file directly. The remaining types do nothing.
     */
    private void onItemClick(AdapterView<?> parent,  // The AdapterView where the
            // click happened.
                             View view, // The view within the AdapterView that was clicked
                             // (this
                             // will be a view provided by the adapter)
                             int position, // The position of the view in the adapter.
                             long id // The row id of the item that was clicked.
    ) {

        // Order matters: onImageChoice treats index 0 as the open-image action and index 1 as the
        // open-chat action.
        final CharSequence[] items = {
                getActivity().getResources().getString(R.string.open_image),
                getActivity().getResources().getString(R.string.open_chat)};

        Cursor cursor = adapter.getCursor();
        // The adapter's cursor is shared, so it must be moved to the tapped row before reading
        // columns.
        cursor.moveToPosition(position);
        // get type of data at the particular index
        int viewType = adapter.getItemViewType(position);
        switch (viewType) {
            case 0:
            case 6:
            case 10: {
                try {

                    // Same profile extraction as openProfile. A non-numeric "age" shows the error
                    // toast.
                    openChat(cursor.getString(cursor
                                    .getColumnIndex("gcm_regid")),
                            cursor.getString(cursor
                                    .getColumnIndex("name")),
                            cursor.getString(cursor
                                    .getColumnIndex("email")),
                            Integer.parseInt(cursor.getString(cursor
                                    .getColumnIndex("age"))),
                            cursor.getString(cursor
                                    .getColumnIndex("gender")),
                            cursor.getString(cursor
                                    .getColumnIndex("loclat")),
                            cursor.getString(cursor
                                    .getColumnIndex("loclong")),
                            cursor.getString(cursor
                                    .getColumnIndex("avatar")),
                            cursor.getString(cursor
                                    .getColumnIndex("rank")),
                            cursor.getString(cursor
                                    .getColumnIndex("activitylevel")),
                            cursor.getString(cursor
                                    .getColumnIndex("device_id")));
                } catch (Exception e1) {
                    // error occurs while opening profile
                    Toast.makeText(getActivity(),
                            R.string.erroroccurs,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 2: {

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity());
                builder.setTitle(R.string.Choose_action)
                        .setItems(
                                items,
                                (dialog, which) -> onImageChoice(cursorAt(position), dialog, which));
                builder.create().show();

                break;
            }
            // Image status rows skip the dialog and go straight to the viewer. Failures are
            // swallowed silently.
            case 3: {
                try {
                    String imagePath = cursor
                            .getString(cursor.getColumnIndex("message"));
                    Intent i2 = new Intent();
                    i2.setPackage("com.jalvalin.randomneighborchatNew");
                    i2.setAction(Intent.ACTION_VIEW);
                    Uri fileUri = FileProvider.getUriForFile(getActivity(), "com.jalvalin.randomneighborchatNew.fileprovider", new File(imagePath));
                    i2.setDataAndType(fileUri, "image/*");
                    i2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(i2);
                } catch (Exception e1) {

                }
                break;
            }
            case 4: {

                // Index 0 opens the audio and index 1 opens the chat, matching onAudioChoice.
                CharSequence[] audioItems = {
                        getActivity().getResources().getString(R.string.open_audio),
                        getActivity().getResources().getString(R.string.open_chat)};

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity());
                builder.setTitle(R.string.Choose_action)
                        .setItems(
                                audioItems,
                                (dialog, which) -> onAudioChoice(cursorAt(position), dialog, which));
                builder.create().show();
                break;
            }
            // Audio status rows open the file directly. If opening fails, the cannot-find-file
            // toast is shown.
            case 5: {
                try {
                    String audioPath = cursor
                            .getString(cursor.getColumnIndex("message"));
                    Intent i = new Intent();
                    i.setPackage("com.jalvalin.randomneighborchatNew");
                    i.setAction(Intent.ACTION_VIEW);
                    Uri fileUri = FileProvider.getUriForFile(getActivity(), "com.jalvalin.randomneighborchatNew.fileprovider", new File(audioPath));
                    i.setDataAndType(fileUri, "audio/*");
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(i);
                } catch (Exception e) {
                    // file does not exist
                    Toast.makeText(getActivity(), getString(R.string.CA_CannotFindTheFile), Toast.LENGTH_LONG).show();

                }

                break;
            }
        }

    }

    /**
     * Returns the adapter's current cursor moved to the given row.
     */
    private Cursor cursorAt(int position) {
        // Returns the shared adapter cursor, not a copy, so a later move by anyone else changes
        // what the caller reads. It is null before the first load.
        Cursor c = adapter.getCursor();
        c.moveToPosition(position);
        return c;
    }

    /**
     * Switches auto-scroll on new rows on or off. Both branches keep stack-from-bottom, so only
     * the automatic scrolling changes.
     */
    public void setTranscriptMode3(boolean setEnable) { // to enable transcript mode and visible to Scroll down
        if (setEnable) {
            getListView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            getListView().setStackFromBottom(true);
        } else {
            getListView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
            getListView().setStackFromBottom(true);

        }
    }


    /**
     * Builds the long-press menu. The reply menu is inflated only for text and reply rows, so
     * other rows get an empty menu, which is not shown.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
        Cursor c = adapter.getCursor();
        c.moveToPosition(position);

        // getItemViewType also moves the shared cursor to this position.
        int viewType = adapter.getItemViewType(position);
        if (viewType == 0 || viewType == 1
                || viewType == 10 || viewType == 11) {
            getActivity().getMenuInflater().inflate(R.menu.room_reply_context_menu, menu);
        }
    }

    /**
     * Destroys the last ad when the fragment goes away. An ad replaced earlier was already
     * destroyed at replacement.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }
}
