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
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.ListFragment;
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

import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;
import databinding.ReplyMessageBinding;
import databinding.AudioMessageBinding;
import databinding.NoticeMessageBinding;
import databinding.TextStatusMessageBinding;
import databinding.NoticeStatusMessageBinding;
import databinding.ReplyStatusMessageBinding;
import databinding.ImageMessageBinding;
import databinding.AudioStatusMessageBinding;
import databinding.ImageStatusMessageBinding;
import databinding.TextMessageBinding;
import model.MessageItem;

/**
 * List of one room's messages, with native ad rows inserted every recentLimit loads and an
 * interstitial counted before each chat open. The host must implement RoomListener.
 */
public class MessagesFragmentRoom extends ListFragment implements t1.a_2.a_3 {
    // timestampFormat is for parsing and formatting dates in the format "yyyy-MM-dd HH:mm:ss".
    public static final SimpleDateFormat timestampFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    // Date and time formats used to display a message's timestamp.
    public static final DateFormat[] dateFormats =
            new DateFormat[]{DateFormat.getDateInstance(), DateFormat.getTimeInstance()};
    public static final String TAG = MessagesFragmentRoom.class.getSimpleName();

    public z0.a_2 adapter;

    /**
     * Set once in onCreate and used as "today" by formatTime.
     */
    public Calendar calendar;
    public RoomListener roomListener;

    public NativeAd nativeAd;
    public AdLoader adLoader;
    /**
     * Set by d() from the loader bundle.
     */
    public String roomId;
    public NativeTemplateStyle nativeTemplateStyle;

    /**
     * The number of cursor deliveries since the last reset, used to time native ads.
     */
    public int messageCount = 0;

    public Boolean adsPreference = true;
    /**
     * Stays false until onViewCreated. All checks test for null, because isSubscribed returns a
     * Boolean.
     */
    public Boolean subscribed = false;
    /**
     * The "interstitialAd" preferences file that holds the chat-open counter.
     */
    public SharedPreferences preferences;

    /**
     * Used by every bind in the adapter, so it runs once per visible row on each redraw.
     */
    public String formatTime(String dateValue) {
        // Parses dateValue with timestampFormat. A date of today is shown as a time, any other date
        // as a date. If parsing fails, dateValue is returned unchanged.
        try {
            // Parse the date value using the standard format
            Date date = timestampFormat.parse(dateValue);
            // cal uses the device's default zone, so the day comparison happens in local time even
            // though the string is read as UTC. A row stored at 23:30 UTC counts as whatever local
            // day that instant falls on.
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            // calendar is a snapshot taken in onCreate. "Today" therefore means the day the
            // fragment was created, and a fragment kept past midnight keeps showing times for the
            // previous day.
            if (calendar.get(Calendar.YEAR) == cal.get(Calendar.YEAR) &&
                    calendar.get(Calendar.MONTH) == cal.get(Calendar.MONTH) &&
                    calendar.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)) {
                // If the date matches the current date, return the
                // time format version of the date
                return dateFormats[1].format(date);
            }
            // Otherwise, return the date format version of the date.
            dateValue = dateFormats[0].format(date);
        } catch (ParseException e) {
            // If parsing fails, do nothing. The date string will be returned
            // below, unaltered from how it was passed in.
        }
        // Only ParseException is caught. dateValue must not be null.
        return dateValue;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement RoomListener. The listener is held until onDetach.
            roomListener = (MessagesFragmentRoom.RoomListener) context;
        } catch (ClassCastException exception) {
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }
    }
    public interface RoomListener {
        // Called in onViewCreated() to check the user's subscription to No Ads.
        Boolean isSubscribed();
        // Returns the ID of the room whose messages are shown.
        String getRoomId();
        // Interstitial ad shown before ChatActivityFragment is opened
        InterstitialAd getInterstitialAd();
        // Called right before ChatActivityFragment is started.
        void onChatExited();
        // Called when the interstitial ad is dismissed or fails to show.
        void onInterstitialDismissed();
        // Called when a message is reported, with the message and its sender.
        void sendPrivateMessage(String message, OnLineSubs member);
        // replying to a message string
        void onReplyMessage(String message, String name);
    }

    /**
     * messageCount counts cursor deliveries since the last reset in g(). With a recentLimit of 3,
     * the 3rd, 6th and 9th deliveries each start a new native ad.
     */
    public void onMessagesLoaded(u1.c_2 loader, Cursor data) {
        // Load a new native ad every recentLimit loads
        if ((++messageCount) % GCMIntentService.recentLimit == 0) {
            createNativeAdLoader();
        }

        adapter.j(data);
    }


    /**
     * nativeAd is cleared first, so type-12 rows bound before the next ad arrives show nothing
     * new.
     */
    private void createNativeAdLoader() {
        /**
         * Ad loading is started only if the user is not subscribed.
         */
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = null;
        // Subscribed users get no native ads
        if (subscribed != null && subscribed) {
            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.nativead_messagefragment));
        adLoader = builder.forNativeAd(this::onNativeAdLoaded).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        // Failures are only logged. The next attempt comes at the next multiple of
                        // recentLimit.
                        ResponseInfo responseInfo = adError.getResponseInfo();
                        Log.d(TAG, "initializeNativeAds:" + responseInfo);
                    }
                })
                .build();
        loadNativeAd();
    }

    /**
     * Callback method that is called when a new native ad is successfully loaded.
     * It checks if the activity is in a valid state before replacing the current native ad,
     * then adds a native ad row to the room's messages.
     *
     * @param nativeAd The newly loaded native ad.
     */
    private void onNativeAdLoaded(NativeAd nativeAd) {
        // Check if the activity is destroyed, finishing, or undergoing configuration changes before replacing the native ad
        try {
            // An ad that arrives while the activity is going away is destroyed and not stored.
            if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()
                    || getActivity().isChangingConfigurations()) {
                nativeAd.destroy();
                return;
            }
            // Only one native ad is held at a time. The old one is destroyed before being
            // replaced, and every type-12 row shows the current ad.
            if (this.nativeAd != null) {
                this.nativeAd.destroy();
            }
        } catch (Exception e) {
        }

        // Assign the new native ad to the class variable
        this.nativeAd = nativeAd;

        // Log information about the new native ad
        // Retrieve extra information from the native ad bundle
        Bundle extras = nativeAd.getExtras();
        // If the "social_context" key exists in the bundle, log the associated value
        if (extras.containsKey("social_context")) {
            String socialContext = extras.getString("social_context").toString();
            Log.d(TAG, "FacebookMediationAdapter.KEY_SOCIAL_CONTEXT_ASSET:" + socialContext);
        }
        // No time value is put, so where the ad row falls in the "time ASC" order depends on the
        // provider. The adapter draws the ad only for type 12, so NATIVEAD's ordinal has to stay
        // 12. If the insert fails, no ad row appears.
        try {
            // Create a ContentValues object to insert data into the database
            ContentValues values = new ContentValues();
            // Add the room ID to the values
            values.put("roomid", roomId);
            // Add the message type to the values
            values.put("type", DataProvider.MessageType.NATIVEAD.ordinal());
            // Add the message text to the values
            values.put("message", "NativeAdMsgFr");
            // Insert the values into the database using the content resolver
            requireActivity().getContentResolver().insert(DataProvider.CONTENT_URI_MESSAGES, values);
        } catch (Exception ex) {
            // Handle any exceptions that occur during database insertion
        }
    }

    /**
     * Loads a native ad using the AdLoader object.
     * If the user is subscribed, the ad is not loaded.
     *
     */
    private void loadNativeAd() {
        // adLoader is built in createNativeAdLoader just before this call, so it is non-null here.
        if (subscribed != null && subscribed) {
            return;
        }
        // A load already in flight is not restarted, so quick successive triggers do not stack
        // requests.
        if (adLoader.isLoading()) {
            return;
        }
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Handles the selection of an image option from the dialog.
     * Opens the image in a file viewer or starts a chat based on the selected option.
     *
     * @param cCursor The cursor containing the message data.
     * @param dialog  The dialog from which the option was selected.
     * @param item    The selected option's index.
     */
    private void onImageOptionSelected(Cursor cCursor, final DialogInterface dialog, int item) {
        try {
            switch (item) {
                case 0:
                    // Get the file path associated with the image to open it in a file viewer.
                    String filePath = cCursor.getString(cCursor.getColumnIndex("message"));

                    Intent myIntent = new Intent();
                    myIntent.setAction(android.content.Intent.ACTION_VIEW);
                    // The authority must match the FileProvider declared for this app.
                    // getUriForFile throws for files outside its configured paths, and the outer
                    // catch then drops the action silently.
                    myIntent.setDataAndType(
                            FileProvider.getUriForFile(
                                    requireActivity(), "com.jalvalin.randomneighborchatNew" +
                                            ".fileprovider", new File(filePath)), "image/*"
                    );
                    // The read grant lets the receiving viewer open the content URI.
                    myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(myIntent);
                    break;

                case 1:
                    // Open ChatActivityFragment with the sender of the image
                    try {
                        openChat(cCursor.getString(cCursor.getColumnIndex("gcm_regid")),
                                cCursor.getString(cCursor.getColumnIndex("name")),
                                cCursor.getString(cCursor.getColumnIndex("email")),
                                Integer.parseInt(cCursor.getString(cCursor.getColumnIndex("age"))),
                                cCursor.getString(cCursor.getColumnIndex("gender")),
                                cCursor.getString(cCursor.getColumnIndex("loclat")),
                                cCursor.getString(cCursor.getColumnIndex("loclong")),
                                cCursor.getString(cCursor.getColumnIndex("avatar")),
                                cCursor.getString(cCursor.getColumnIndex("rank")),
                                cCursor.getString(cCursor.getColumnIndex("activitylevel")),
                                cCursor.getString(cCursor.getColumnIndex("device_id")));
                    } catch (Exception ex) {
                        Toast.makeText(getActivity(), R.string.erroroccurs, Toast.LENGTH_SHORT).show();
                    }
            }
        } catch (Exception e) {
        }
    }

    private void setupScrollListener() {
        // onScroll fires often, so onListScrolledToEnd can be called repeatedly while the last row
        // stays fully visible. The cast requires the host to be a RoomActivity, not just a
        // RoomListener.
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                try {
                    // An empty list makes getChildAt(-1) return null. The resulting exception is
                    // swallowed, so no end-of-list call is made.
                    if (getListView().getLastVisiblePosition() == getListView().getAdapter().getCount() - 1 &&
                            getListView().getChildAt(getListView().getChildCount() - 1).getBottom() <= getListView().getHeight()) {
                        ((RoomActivity) getActivity()).onListScrolledToEnd();
                    }
                } catch (Exception e) {
                }

            }
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });
    }

    /**
     * Opens the chat with the specified user using the provided chat details.
     * If the user is subscribed, the chat will be launched without any additional ads.
     * Otherwise, it increments the exit count and shows an interstitial ad if the count is reached.
     *
     * @param regId         The registration ID of the user to chat with.
     * @param name          The name of the user to chat with.
     * @param email         The email of the user to chat with.
     * @param age           The age of the user to chat with.
     * @param gender        The gender of the user to chat with.
     * @param locLat        The latitude location of the user to chat with.
     * @param locLong       The longitude location of the user to chat with.
     * @param avatar        The avatar of the user to chat with.
     * @param rank          The rank of the user to chat with.
     * @param activityLevel The activity level of the user to chat with.
     * @param deviceID      The device ID of the user to chat with.
     */
    public void openChat(String regId, String name, String email, int age, String gender, String locLat,
                         String locLong, String avatar, String rank, String activityLevel, String deviceID) {

        // Create an intent to launch the ChatActivityFragment
        final Intent intent = new Intent(getActivity(), ChatActivityFragment.class);
        // setPackage keeps the intent inside this app.
        intent.setPackage("com.jalvalin.randomneighborchatNew");

        // Add the details of the user to the intent
        intent.putExtra("regid", regId);
        intent.putExtra("name", name);
        intent.putExtra("email", email);
        // The age is passed as a String extra, for example 25 as "25", so the receiver must read
        // it as a string.
        intent.putExtra("age", "" + age);
        intent.putExtra("gender", gender);
        intent.putExtra("loclat", locLat);
        intent.putExtra("loclong", locLong);
        intent.putExtra("avatar", avatar);
        intent.putExtra("rank", rank);
        intent.putExtra("activitylevel", activityLevel);
        intent.putExtra("deviceid", deviceID);

        // Check if the user is subscribed to NoAds
        if (subscribed != null && subscribed) {
            // If the user is subscribed, there are no ads, so open the chat without any additional ads
            Log.d(TAG, "Subscribed to No Ads.");
            launchChat(intent);
        } else {
            Log.d(TAG, "No Subscription to No Ads");

            // Count how often a chat was opened since the last interstitial
            long loginCACount = preferences.getLong("exitFromChatActivityCount", 0);
            ++loginCACount;
            Log.d(TAG, "loginCACount:" + loginCACount);
            preferences.edit().putLong("exitFromChatActivityCount", loginCACount).apply();

            // Show the ad only when the exit count is reached
            if (loginCACount >= GCMIntentService.maxRetries) {
                Log.d(TAG, "loadInterstitialNoMediation_Utilities");
                Log.d(TAG, "ad is null");
                // Show the interstitial only when one is available, then reset the count.
                if(roomListener.getInterstitialAd() != null) {
                    // The counter is reset before show(), so a show that fails still starts a new
                    // count. When no ad is available, the counter is left as is and the next open
                    // tries again.
                    preferences.edit().putLong("exitFromChatActivityCount", 0).apply();
                    // Both the dismiss path and the failure path call onInterstitialDismissed()
                    // and then launchChat(), so the chat opens whether or not the ad is shown.
                    roomListener.getInterstitialAd().setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.d(TAG, "Ad is shown and closed");
                            roomListener.onInterstitialDismissed();
                            launchChat(intent);
                        }
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.e(TAG, "The ad failed to show.");
                            roomListener.onInterstitialDismissed();
                            launchChat(intent);
                            Log.d(TAG, "onAdFailedToShowFullScreenContent.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d(TAG, "onAdShowedFullScreenContent.");
                        }
                    });
                    roomListener.getInterstitialAd().show(requireActivity());
                }
                else {
                    launchChat(intent);
                }
            }
            else{
                Log.d(TAG, "Interstitial Ads not reaching the count just proceed.");
                launchChat(intent);
            }
        }
    }
    /**
     * Launches the ChatActivityFragment with the provided intent.
     * Notifies the room listener that the chat has exited.
     *
     * @param intent The intent to launch the ChatActivityFragment.
     */
    public void launchChat(Intent intent) {
        // Notify the room listener that the chat has exited
        roomListener.onChatExited();
        // Start the ChatActivityFragment with the provided intent
        startActivity(intent);
    }

    /**
     * Reports the message at the cursor's position by passing it and its sender to the room listener.
     *
     * @param cCursor The cursor moved to the reported message.
     */
    public void reportMessage(Cursor cCursor) {
        cCursor.getString(cCursor.getColumnIndex("senderEmail"));
        String deviceId = cCursor.getString(cCursor.getColumnIndex("_id"));
        String reportedMId = cCursor.getString(cCursor.getColumnIndex("senderEmail"));

        String senderName = cCursor.getString(cCursor.getColumnIndex("name"));
        String sMessage = cCursor.getString(cCursor.getColumnIndex("message"));

        // Create a new OnLineSubs instance and populate it with default values or necessary details.
        OnLineSubs OnLineSubsMember = new OnLineSubs();
        // Only the sender's email and name identify the reported member. The remaining fields are
        // fixed placeholders, with age fixed at 18.
        OnLineSubsMember.setEmail(reportedMId);
        OnLineSubsMember.setNickName(senderName);
        OnLineSubsMember.setGender("N/A");  // Assuming "N/A" to indicate no data available
        OnLineSubsMember.setAge(18);
        OnLineSubsMember.setLocLat("N/A");  // Assuming "N/A" for latitude
        OnLineSubsMember.setLocLong("N/A");
        OnLineSubsMember.setRegID("N/A");  // Assuming "N/A" for registration ID
        OnLineSubsMember.setAvatar("N/A");  // Assuming "N/A" for avatar
        OnLineSubsMember.setRank("N/A");  // Assuming "N/A" for rank
        OnLineSubsMember.setActivitylevel("N/A");  // Assuming "N/A" for activity level
        OnLineSubsMember.setDeviceID("N/A");

        // The reported message text goes with the member to the listener.
        roomListener.sendPrivateMessage(sMessage, OnLineSubsMember);
    }

    /**
     * Returns the TAG constant for logging.
     *
     * @return The TAG constant.
     */
    public static String getLogTag() {
        return TAG;
    }

    /**
     * Returns null once the fragment is detached.
     */
    public static MessagesFragmentRoom.RoomListener getRoomListener(MessagesFragmentRoom room) {
        return room.roomListener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Date date = new Date();

        calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Ensure that all formatted timestamps have time zone == UTC.
        timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The adapter starts with no cursor, and getCount returns 0 until data arrives.
        adapter = new MessagesAdapter(getActivity(), null);
        setListAdapter(adapter);
        nativeTemplateStyle = new NativeTemplateStyle.Builder().build();
    }

    @Override
    public u1.c_2 d(int i, Bundle bundle) {
        // roomId is also used by onNativeAdLoaded for the ad row's insert. The bundle must carry
        // "roomid".
        roomId = bundle.getString("roomid");
        // Query all messages of the room given in the bundle, oldest first.
        return new u1.b_2(
                getActivity(), DataProvider.CONTENT_URI_MESSAGES,
                null, "roomid = ? ", new String[]{roomId}, "time ASC");

    }

    @Override
    public void c(u1.c_2 loader, Object data) {
        onMessagesLoaded(loader, (Cursor) data);
    }

    @Override
    public void g(u1.c_2 loader) {
        // The reset restarts the ad cadence with the next delivery.
        messageCount = 0;
        adapter.j(null);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
    }

    /**
     * Sets the transcript mode of the data list view.
     * If the update parameter is true, the transcript mode is set to always scroll to the bottom.
     * If the update parameter is false, the transcript mode is disabled.
     * In both cases the list view stacks from the bottom.
     *
     * @param update Flag indicating whether to set the transcript mode to scroll at the bottom
     *               (true) or to disable it (false).
     */
    public void setTranscriptMode2(boolean update) {
        // Both branches keep stack-from-bottom, and only auto-scroll is toggled.
        if (update) {
            // Set the transcript mode to scroll at the bottom so new messages are always visible.
            getListView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            // Set the list view to stack from the bottom, so new messages appear at the bottom of the list.
            getListView().setStackFromBottom(true);
        } else {
            // Disable the transcript mode.
            getListView().setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
            // Keep the list view stacking from the bottom.
            getListView().setStackFromBottom(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        registerForContextMenu(getListView());
        getListView().setOnItemClickListener(this::onItemClick);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (nativeAd != null) {
            // Releases the single native ad held by this fragment.
            nativeAd.destroy();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, every method that uses roomListener needs the fragment to be attached again.
        roomListener = null;
    }

    /**
     * Handles the click event for audio messages.
     * If the "Open Audio" option is selected, it opens the audio file in an audio player.
     * If the "Open Chat" option is selected, it opens the chat activity for the sender of the audio message.
     *
     * @param cCursor The cursor pointing to the audio message data.
     * @param dialog  The dialog containing the options.
     * @param item    The selected option index.
     */
    private void onAudioOptionSelected(Cursor cCursor, final DialogInterface dialog, int item) {
        switch (item) {
            case 0:
                // Handle the "Open Audio" option
                try {
                    // Get the file path of the audio message
                    String filePath = cCursor.getString(cCursor.getColumnIndex("message"));

                    // Open the audio file in an audio player
                    Intent myIntent = new Intent();
                    myIntent.setAction(android.content.Intent.ACTION_VIEW);
                    myIntent.setDataAndType(
                            FileProvider.getUriForFile(
                                    requireActivity(), "com.jalvalin.randomneighborchatNew" +
                                            ".fileprovider", new File(filePath)), "audio/*"
                    );
                    myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(myIntent);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), getString(R.string.CA_CannotFindTheFile),
                            Toast.LENGTH_LONG).show();
                }
                break;
            case 1:
                // Handle the "Open Chat" option
                try {
                    // Open ChatActivityFragment with the sender of the audio
                    openChat(cCursor.getString(cCursor.getColumnIndex("gcm_regid")),
                            cCursor.getString(cCursor.getColumnIndex("name")),
                            cCursor.getString(cCursor.getColumnIndex("email")),
                            Integer.parseInt(cCursor.getString(cCursor.getColumnIndex("age"))),
                            cCursor.getString(cCursor.getColumnIndex("gender")),
                            cCursor.getString(cCursor.getColumnIndex("loclat")),
                            cCursor.getString(cCursor.getColumnIndex("loclong")),
                            cCursor.getString(cCursor.getColumnIndex("avatar")),
                            cCursor.getString(cCursor.getColumnIndex("rank")),
                            cCursor.getString(cCursor.getColumnIndex("activitylevel")),
                            cCursor.getString(cCursor.getColumnIndex("device_id")));
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), R.string.erroroccurs, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    private void onItemClick(AdapterView av, View v, int pos, long id) {
        CharSequence[] itemsImage = {
                getActivity().getResources().getString(R.string.open_image),
                getActivity().getResources().getString(R.string.open_chat)
        };

        CharSequence[] itemsAudio = {
                getActivity().getResources().getString(R.string.open_audio),
                getActivity().getResources().getString(R.string.open_chat)
        };

        Cursor cCursor = adapter.d();
        // The cursor must be moved to the clicked row before any column is read.
        cCursor.moveToPosition(pos);
        // Types 0, 10 and 6 open the sender's chat. Types 2 and 4 offer a choice. Types 3 and 5
        // open the file directly. Other types do nothing on click.
        switch (adapter.getItemViewType(pos)) {
            case 0:
            case 10:
                // Text and reply messages open the chat with their sender
                try {
                    openChat(cCursor.getString(cCursor.getColumnIndex("gcm_regid")),
                            cCursor.getString(cCursor.getColumnIndex("name")),
                            cCursor.getString(cCursor.getColumnIndex("email")),
                            Integer.parseInt(cCursor.getString(cCursor.getColumnIndex("age"))),
                            cCursor.getString(cCursor.getColumnIndex("gender")),
                            cCursor.getString(cCursor.getColumnIndex("loclat")),
                            cCursor.getString(cCursor.getColumnIndex("loclong")),
                            cCursor.getString(cCursor.getColumnIndex("avatar")),
                            cCursor.getString(cCursor.getColumnIndex("rank")),
                            cCursor.getString(cCursor.getColumnIndex("activitylevel")),
                            cCursor.getString(cCursor.getColumnIndex("device_id")));
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), R.string.erroroccurs, Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                // Display options to open the image in a file viewer or open ChatActivityFragment
                AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                Cursor imageRow = CommonUtilities.copyRow(cCursor);
                builder1.setTitle(R.string.Choose_action)
                        .setItems(itemsImage, (dialog, item) -> onImageOptionSelected(imageRow, dialog, item));
                AlertDialog alert1 = builder1.create();
                alert1.show();
                break;
            case 3:
                // Open the image in a file viewer. The image is retrieved from the cursor and displayed
                // using an implicit intent.
                try {
                    String filePath = cCursor.getString(cCursor.getColumnIndex("message"));

                    Intent myIntent = new Intent();
                    myIntent.setAction(android.content.Intent.ACTION_VIEW);
                    myIntent.setDataAndType(
                            FileProvider.getUriForFile(
                                    requireActivity(),
                                    "com.jalvalin.randomneighborchatNew" +
                                            ".fileprovider", new File(filePath)), "image/*"
                    );
                    myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(myIntent);
                } catch (Exception e) {
                }
                break;
            case 4:
                // Display options for audio messages: Open audio in an audio player or open ChatActivityFragment.
                // Create an AlertDialog.Builder and set the title and items to display options.
                AlertDialog.Builder builder4 = new AlertDialog.Builder(getActivity());
                Cursor audioRow = CommonUtilities.copyRow(cCursor);
                builder4.setTitle(R.string.Choose_action)
                        .setItems(itemsAudio, (dialog, item) -> onAudioOptionSelected(audioRow, dialog, item));
                AlertDialog alert4 = builder4.create();
                alert4.show();
                break;
            case 5:
                // Open the audio file in an audio player. The audio file is retrieved from the cursor and
                // displayed using an implicit intent.
                try {
                    String filePath = cCursor.getString(cCursor.getColumnIndex("message"));

                    Intent myIntent = new Intent();
                    myIntent.setAction(android.content.Intent.ACTION_VIEW);
                    myIntent.setDataAndType(
                            FileProvider.getUriForFile(requireActivity(), "com.jalvalin.randomneighborchatNew"
                                    + ".fileprovider", new File(filePath)), "audio/*"
                    );
                    myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(myIntent);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), getString(R.string.CA_CannotFindTheFile),
                            Toast.LENGTH_LONG).show();
                }
                break;
            case 6:
                // Notices open the chat with their sender
                try {
                    openChat(cCursor.getString(cCursor.getColumnIndex("gcm_regid")),
                            cCursor.getString(cCursor.getColumnIndex("name")),
                            cCursor.getString(cCursor.getColumnIndex("email")),
                            Integer.parseInt(cCursor.getString(cCursor.getColumnIndex("age"))),
                            cCursor.getString(cCursor.getColumnIndex("gender")),
                            cCursor.getString(cCursor.getColumnIndex("loclat")),
                            cCursor.getString(cCursor.getColumnIndex("loclong")),
                            cCursor.getString(cCursor.getColumnIndex("avatar")),
                            cCursor.getString(cCursor.getColumnIndex("rank")),
                            cCursor.getString(cCursor.getColumnIndex("activitylevel")),
                            cCursor.getString(cCursor.getColumnIndex("device_id")));
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), R.string.erroroccurs, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
        }
    }

    /**
     * Sets up the message list and starts loading the room's messages.
     *
     * @param view               The fragment's view.
     * @param savedInstanceState The saved state, if any.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The subscription is read once per view creation. A change is seen only when the view is
        // recreated.
        subscribed = roomListener.isSubscribed();
        // This is needed in order to hide the dividers between items of our ListView
        getListView().setDivider(null);
        // For best user experience, we set the transcript mode so that new messages always scroll onto
        // the screen.
        getListView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        // Stack the list from the bottom so the newest messages are shown first.
        getListView().setStackFromBottom(true);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        getListView().setLayoutParams(layoutParams);

        Bundle args = new Bundle();
        // The "roomid" key must match the one read in d().
        args.putString("roomid", roomListener.getRoomId());

        // Prepare the loader.
        t1.a_2.b(this).c(0, args, this);
        // preferences is assigned here, before any list click can reach openChat.
        preferences = requireActivity().getSharedPreferences("interstitialAd", Context.MODE_PRIVATE);
        // Notify the activity when the list is scrolled to its end
        setupScrollListener();
        // Until this runs, adsPreference keeps its default of true.
        this.adsPreference = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(SettingsActivity.KEY_ADS_PREFERENCE, true);
    }

    @Override
    public boolean onContextItemSelected(MenuItem aItem) {
        int itemId = aItem.getItemId();
        if (itemId == R.id.menuCopyName) {
            // Copy the sender's name of the message that the user has selected from the context menu.
            int position = ((AdapterView.AdapterContextMenuInfo) aItem.getMenuInfo()).position;
            Cursor cCursor = (Cursor) adapter.d();

            try {
                // Get the name from the selected position and copy it to the clipboard.
                cCursor.moveToPosition(position);

                ClipboardManager clipboard = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("memberName", cCursor.getString(cCursor.getColumnIndex("name")));
                clipboard.setPrimaryClip(clip);
                // Inform the user that the name has been copied.
                Toast.makeText(getActivity(), R.string.copiedPrmpt, Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {

            }
            return true;
        } else if (itemId == R.id.action_report_fr) {
            // Report the message that the user has selected from the context menu.
            int position = ((AdapterView.AdapterContextMenuInfo) aItem.getMenuInfo()).position;
            Cursor cCursor = (Cursor) adapter.d();
            cCursor.moveToPosition(position);

            reportMessage(cCursor);
            return true;
        } else if (itemId == R.id.menuReply) {
            int position = ((AdapterView.AdapterContextMenuInfo) aItem.getMenuInfo()).position;
            Cursor cCursor = (Cursor) adapter.d();
            cCursor.moveToPosition(position);
            int type_1 = adapter.getItemViewType(position);
            // Only text and reply messages can be replied to
            if (type_1 == 0 || type_1 == 1 || type_1 == 10 || type_1 == 11) {
                roomListener.onReplyMessage(cCursor.getString(cCursor.getColumnIndex("message")),
                        cCursor.getString(cCursor.getColumnIndex("name")));
            }
            return true;
        }
        return super.onContextItemSelected(aItem);
    }

    /**
     * Creates the context menu for a list view item.
     * Adds the appropriate menu items based on the type of the selected message.
     *
     * @param aContextMenu        The context menu to be created.
     * @param aView               The view that triggered the context menu.
     * @param aContextMenuInfo    Additional information about the context menu.
     */
    @Override
    public void onCreateContextMenu(ContextMenu aContextMenu, View aView, ContextMenu.ContextMenuInfo aContextMenuInfo) {
        super.onCreateContextMenu(aContextMenu, aView, aContextMenuInfo);
        int pos = ((AdapterView.AdapterContextMenuInfo) aContextMenuInfo).position;
        Cursor cCursor = (Cursor) adapter.d();
        cCursor.moveToPosition(pos);
        int type_1 = adapter.getItemViewType(pos);
        // Only these types get a context menu inflated by this fragment.
        if (type_1 == 0 || type_1 == 1 || type_1 == 10 || type_1 == 11) {
            // Only text and reply messages get the reply menu
            getActivity().getMenuInflater().inflate(R.menu.room_reply_context_menu, aContextMenu);
        }
    }

    /**
     * Adapter whose view type is the row's "type" column. getItemType, h() and e() must agree on
     * the codes. Layouts exist for 0–7 and 10–12.
     */
    public class MessagesAdapter extends z0.a_2 {

        public MessagesAdapter(Context context, Cursor cursor) {
            super(context, cursor, 0);
        }

        // Here we extract the message type to decide which layout to display
        private int getItemType(Cursor cCursor) {
            int columnIndex = cCursor.getColumnIndex("type");
            // Returns -1 when the "type" column is missing or unreadable. In that case
            // getColumnIndex gives -1 and getInt throws. The view type -1 is
            // AdapterView.ITEM_VIEW_TYPE_IGNORE, so such rows are not recycled, and e() binds
            // nothing for them.
            int type = -1;
            try {
                type = cCursor.getInt(columnIndex);
            } catch (Exception ex) {

            }
            return type;
        }

        // binds the cursor data to the views of the UI element.
        // It is used to update the views with the data from the Cursor when the view is reused.
        @Override
        public void e(View view, Context context, Cursor cursor) {
            switch (getItemType(cursor)) {
                case 0:
                    // Text message
                    TextMessageBinding binding = (TextMessageBinding) androidx.databinding.f_2.f(view);
                    MessageItem item = new MessageItem();
                    item.setAdsPreference(adsPreference);
                    item.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                    item.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                    item.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                    item.setRank(cursor.getString(cursor.getColumnIndex("rank")));
                    item.setName(cursor.getString(cursor.getColumnIndex("name")));
                    item.setActivityLevel(cursor.getString(cursor.getColumnIndex("activitylevel")));
                    // textColor is optional. If the column is absent, getString(-1) throws, the
                    // exception is caught, and the item keeps its default color.
                    try {
                        item.setTextColor(cursor.getString(cursor.getColumnIndex("textColor")));
                    } catch (Exception ex) {

                    }
                    item.setTime(formatTime(cursor.getString(cursor.getColumnIndex("time"))));
                    item.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                    item.setSenderEmail(cursor.getString(cursor.getColumnIndex("senderEmail")));
                    // Bind the MessageItem item to the layout
                    binding.setItem(item);
                    break;
                case 1:
                    /*
                     * Status text message: the msgstatus column is bound as well.
                     */
                    TextStatusMessageBinding bindingStatusTextMessage = (TextStatusMessageBinding) androidx.databinding.f_2.f(view);
                    MessageItem Statusitem = new MessageItem();
                    Statusitem.setAdsPreference(adsPreference);
                    Statusitem.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                    Statusitem.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                    Statusitem.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                    Statusitem.setRank(cursor.getString(cursor.getColumnIndex("rank")));
                    Statusitem.setName(cursor.getString(cursor.getColumnIndex("name")));
                    Statusitem.setActivityLevel(cursor.getString(cursor.getColumnIndex("activitylevel")));
                    try {
                        Statusitem.setTextColor(cursor.getString(cursor.getColumnIndex("textColor")));
                    } catch (Exception ex) {

                    }
                    Statusitem.setTime(formatTime(cursor.getString(cursor.getColumnIndex("time"))));
                    Statusitem.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                    Statusitem.setSenderEmail(cursor.getString(cursor.getColumnIndex("senderEmail")));
                    // Status layouts need msgstatus, read as an int. getInt(-1) on a missing
                    // column is not caught here.
                    Statusitem.setMsgStatus(cursor.getInt(cursor.getColumnIndex("msgstatus")));
                    // Bind the MessageItem item to the layout
                    bindingStatusTextMessage.setItem(Statusitem);
                    break;
                case 2:
                    // Image message
                    ImageMessageBinding bindingImage = (ImageMessageBinding) androidx.databinding.f_2.f(view);
                    MessageItem ImageItem = new MessageItem();
                    ImageItem.setAdsPreference(adsPreference);
                    ImageItem.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                    ImageItem.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                    ImageItem.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                    ImageItem.setRank(cursor.getString(cursor.getColumnIndex("rank")));
                    ImageItem.setName(cursor.getString(cursor.getColumnIndex("name")));
                    ImageItem.setActivityLevel(cursor.getString(cursor.getColumnIndex("activitylevel")));
                    try {
                        ImageItem.setTextColor(cursor.getString(cursor.getColumnIndex("textColor")));
                    } catch (Exception ex) {

                    }
                    ImageItem.setTime(formatTime(cursor.getString(cursor.getColumnIndex("time"))));
                    ImageItem.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                    ImageItem.setSenderEmail(cursor.getString(cursor.getColumnIndex("senderEmail")));
                    ImageItem.setMessageId(cursor.getString(cursor.getColumnIndex("_id")));
                    ImageItem.setImageId(cursor.getString(cursor.getColumnIndex("imageid")));
                    ImageItem.setApproved(cursor.getInt(cursor.getColumnIndex("approved")));
                    // Image rows are marked with media type 1.
                    ImageItem.setMediaType(1);
                    ImageItem.setMessageImage(bindingImage.messageImage);
                    ImageItem.setMessageLayout(bindingImage.messageLayout);
                    // Bind the MessageItem item to the layout
                    bindingImage.setItem(ImageItem);
                    break;
                case 3:
                    /*
                     * Status image message: the msgstatus column is bound as well.
                     */
                    ImageStatusMessageBinding bindingStatusImage = (ImageStatusMessageBinding) androidx.databinding.f_2.f(view);
                    MessageItem StatusImageItem = new MessageItem();
                    StatusImageItem.setAdsPreference(adsPreference);
                    StatusImageItem.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                    StatusImageItem.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                    StatusImageItem.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                    StatusImageItem.setRank(cursor.getString(cursor.getColumnIndex("rank")));
                    StatusImageItem.setName(cursor.getString(cursor.getColumnIndex("name")));
                    StatusImageItem.setActivityLevel(cursor.getString(cursor.getColumnIndex("activitylevel")));
                    try {
                        StatusImageItem.setTextColor(cursor.getString(cursor.getColumnIndex("textColor")));
                    } catch (Exception ex) {

                    }
                    StatusImageItem.setTime(formatTime(cursor.getString(cursor.getColumnIndex("time"))));
                    StatusImageItem.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                    StatusImageItem.setSenderEmail(cursor.getString(cursor.getColumnIndex("senderEmail")));
                    StatusImageItem.setMessageId(cursor.getString(cursor.getColumnIndex("_id")));
                    StatusImageItem.setImageId(cursor.getString(cursor.getColumnIndex("imageid")));
                    StatusImageItem.setApproved(cursor.getInt(cursor.getColumnIndex("approved")));
                    StatusImageItem.setMediaType(1);
                    StatusImageItem.setMsgStatus(cursor.getInt(cursor.getColumnIndex("msgstatus")));
                    // Bind the MessageItem item to the layout
                    bindingStatusImage.setItem(StatusImageItem);
                    break;
                case 4:
                    // Audio message: the item created in newView() is reused
                    AudioMessageBinding audioBinding = (AudioMessageBinding) androidx.databinding.f_2.f(view);
                    // The player lives in the item created in h() and is reused here, so a
                    // recycled audio row keeps its player. This works only if h() has set an item
                    // for types 4 and 5; otherwise getItem() returns null.
                    MessageItem audioItem = audioBinding.getItem();
                    audioItem.setAdsPreference(adsPreference);
                    audioItem.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                    audioItem.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                    audioItem.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                    audioItem.setRank(cursor.getString(cursor.getColumnIndex("rank")));
                    audioItem.setName(cursor.getString(cursor.getColumnIndex("name")));
                    audioItem.setActivityLevel(cursor.getString(cursor.getColumnIndex("activitylevel")));
                    try {
                        audioItem.setTextColor(cursor.getString(cursor.getColumnIndex("textColor")));
                    } catch (Exception ex) {

                    }
                    audioItem.setTime(formatTime(cursor.getString(cursor.getColumnIndex("time"))));
                    audioItem.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                    audioItem.setSenderEmail(cursor.getString(cursor.getColumnIndex("senderEmail")));
                    audioBinding.setItem(audioItem);
                    break;
                case 5:
                    /*
                     * Status audio message: the msgstatus column is bound as well.
                     */
                    AudioStatusMessageBinding bindingStatusAudio = (AudioStatusMessageBinding) androidx.databinding.f_2.f(view);
                    MessageItem StatusAudiotem = bindingStatusAudio.getItem();
                    StatusAudiotem.setAdsPreference(adsPreference);
                    StatusAudiotem.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                    StatusAudiotem.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                    StatusAudiotem.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                    StatusAudiotem.setRank(cursor.getString(cursor.getColumnIndex("rank")));
                    StatusAudiotem.setName(cursor.getString(cursor.getColumnIndex("name")));
                    StatusAudiotem.setActivityLevel(cursor.getString(cursor.getColumnIndex("activitylevel")));
                    try {
                        StatusAudiotem.setTextColor(cursor.getString(cursor.getColumnIndex("textColor")));
                    } catch (Exception ex) {

                    }
                    StatusAudiotem.setTime(formatTime(cursor.getString(cursor.getColumnIndex("time"))));
                    StatusAudiotem.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                    StatusAudiotem.setSenderEmail(cursor.getString(cursor.getColumnIndex("senderEmail")));
                    StatusAudiotem.setMsgStatus(cursor.getInt(cursor.getColumnIndex("msgstatus")));
                    bindingStatusAudio.setItem(StatusAudiotem);
                    break;
                case 6:
                    // Notice message
                    NoticeMessageBinding bindingNotice = (NoticeMessageBinding) androidx.databinding.f_2.f(view);
                    MessageItem NoticeItem = new MessageItem();
                    NoticeItem.setAdsPreference(adsPreference);
                    NoticeItem.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                    NoticeItem.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                    NoticeItem.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                    NoticeItem.setRank(cursor.getString(cursor.getColumnIndex("rank")));
                    NoticeItem.setName(cursor.getString(cursor.getColumnIndex("name")));
                    NoticeItem.setActivityLevel(cursor.getString(cursor.getColumnIndex("activitylevel")));
                    try {
                        NoticeItem.setTextColor(cursor.getString(cursor.getColumnIndex("textColor")));
                    } catch (Exception ex) {

                    }
                    NoticeItem.setTime(formatTime(cursor.getString(cursor.getColumnIndex("time"))));
                    NoticeItem.setNoticeText(cursor.getString(cursor.getColumnIndex("message")));
                    NoticeItem.setSenderEmail(cursor.getString(cursor.getColumnIndex("senderEmail")));
                    bindingNotice.setItem(NoticeItem);
                    break;
                case 7:
                    /*
                     * Status notice message: the msgstatus column is bound as well.
                     */
                    NoticeStatusMessageBinding bindingStatusNotice = (NoticeStatusMessageBinding) androidx.databinding.f_2.f(view);
                    MessageItem StatusNoticeItem = new MessageItem();
                    StatusNoticeItem.setAdsPreference(adsPreference);
                    StatusNoticeItem.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                    StatusNoticeItem.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                    StatusNoticeItem.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                    StatusNoticeItem.setRank(cursor.getString(cursor.getColumnIndex("rank")));
                    StatusNoticeItem.setName(cursor.getString(cursor.getColumnIndex("name")));
                    StatusNoticeItem.setActivityLevel(cursor.getString(cursor.getColumnIndex("activitylevel")));
                    try {
                        StatusNoticeItem.setTextColor(cursor.getString(cursor.getColumnIndex("textColor")));
                    } catch (Exception ex) {

                    }
                    StatusNoticeItem.setTime(formatTime(cursor.getString(cursor.getColumnIndex("time"))));
                    StatusNoticeItem.setNoticeText(cursor.getString(cursor.getColumnIndex("message")));
                    StatusNoticeItem.setSenderEmail(cursor.getString(cursor.getColumnIndex("senderEmail")));
                    StatusNoticeItem.setMsgStatus(cursor.getInt(cursor.getColumnIndex("msgstatus")));

                    bindingStatusNotice.setItem(StatusNoticeItem);
                    break;
                case 10:
                    // Reply message: the replied sender's name and text are bound as well
                    ReplyMessageBinding bindingReplyMsg = (ReplyMessageBinding) androidx.databinding.f_2.f(view);
                    MessageItem replyItem = new MessageItem();
                    replyItem.setAdsPreference(adsPreference);
                    replyItem.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                    replyItem.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                    replyItem.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                    replyItem.setRank(cursor.getString(cursor.getColumnIndex("rank")));
                    replyItem.setName(cursor.getString(cursor.getColumnIndex("name")));
                    replyItem.setActivityLevel(cursor.getString(cursor.getColumnIndex("activitylevel")));
                    try {
                        replyItem.setTextColor(cursor.getString(cursor.getColumnIndex("textColor")));
                    } catch (Exception ex) {

                    }
                    replyItem.setTime(formatTime(cursor.getString(cursor.getColumnIndex("time"))));
                    replyItem.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                    replyItem.setSenderEmail(cursor.getString(cursor.getColumnIndex("senderEmail")));
                    replyItem.setReplySenderName(cursor.getString(cursor.getColumnIndex("replySenderName")));
                    replyItem.setReplySenderText(cursor.getString(cursor.getColumnIndex("replySenderText")));
                    bindingReplyMsg.setItem(replyItem);
                    break;
                case 11:
                    // Reply status message: like a reply message, plus the msgstatus column
                    ReplyStatusMessageBinding bindingReplyStatusMsg = (ReplyStatusMessageBinding) androidx.databinding.f_2.f(view);
                    MessageItem replyStatusItem = new MessageItem();
                    replyStatusItem.setAdsPreference(adsPreference);
                    replyStatusItem.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                    replyStatusItem.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                    replyStatusItem.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                    replyStatusItem.setRank(cursor.getString(cursor.getColumnIndex("rank")));
                    replyStatusItem.setName(cursor.getString(cursor.getColumnIndex("name")));
                    replyStatusItem.setActivityLevel(cursor.getString(cursor.getColumnIndex("activitylevel")));
                    try {
                        replyStatusItem.setTextColor(cursor.getString(cursor.getColumnIndex("textColor")));
                    } catch (Exception ex) {

                    }
                    replyStatusItem.setTime(formatTime(cursor.getString(cursor.getColumnIndex("time"))));
                    replyStatusItem.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                    replyStatusItem.setSenderEmail(cursor.getString(cursor.getColumnIndex("senderEmail")));
                    replyStatusItem.setReplySenderName(cursor.getString(cursor.getColumnIndex("replySenderName")));
                    replyStatusItem.setReplySenderText(cursor.getString(cursor.getColumnIndex("replySenderText")));
                    replyStatusItem.setMsgStatus(cursor.getInt(cursor.getColumnIndex("msgstatus")));
                    bindingReplyStatusMsg.setItem(replyStatusItem);
                    break;
                case 12:
                    // With no ad held, the row keeps the state its view already had. A freshly
                    // inflated ad view stays GONE.
                    if(nativeAd != null){
                        // Log information about the new native ad
                        // Retrieve extra information from the native ad bundle
                        Bundle extras = nativeAd.getExtras();
                        // If the "social_context" key exists in the bundle, log the associated value
                        if (extras.containsKey("social_context")) {
                            String socialContext = extras.getString("social_context").toString();
                            Log.d("NativeAdFB", "FacebookMediationAdapter.KEY_SOCIAL_CONTEXT_ASSET:" + socialContext);
                        } else {
                            Log.d("NativeAdFB", "No FacebookMediationAdapter.KEY_SOCIAL_CONTEXT_ASSET");
                        }
                        // The tag is set only in getUnifiedAdView, so a type-12 view must come
                        // from there.
                        ViewHolder holder = (ViewHolder) view.getTag();
                        holder.adView.setStyles(nativeTemplateStyle);
                        holder.adView.setVisibility(View.VISIBLE);
                        holder.adView.setNativeAd(nativeAd);
                    }
                    break;
                default:
            }
        }

        @Override
        public int getCount() {
            // Reports an empty list while d() returns null.
            return d() == null ? 0 : super.getCount();
        }

        // defines the number of different item view types in the ListView.
        @Override
        public int getViewTypeCount() {
            // Message types range from 0 to 12; 12 is the native ad.
            return 13;
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the message type stored in the row at this position
            return getItemType((Cursor) getItem(position));
        }

        // is responsible for creating the appropriate view layout (typically via LayoutInflater)
        // based on the message type of the row.
        @Override
        public View h(Context context, Cursor cursor, ViewGroup parent) {
            View view = null;
            switch (getItemType(cursor)) {
                case 0:
                    // Cases for different item types, each inflating a different layout.
                    TextMessageBinding binding = TextMessageBinding.inflate(LayoutInflater.from(context), parent, false);
                    view = binding.getRoot();
                    break;
                case 1:
                    TextStatusMessageBinding bindingStatus = TextStatusMessageBinding.inflate(LayoutInflater.from(context), parent, false);
                    view = bindingStatus.getRoot();
                    break;
                case 2:
                    ImageMessageBinding bindingImage = ImageMessageBinding.inflate(LayoutInflater.from(context), parent, false);
                    view = bindingImage.getRoot();
                    break;
                case 3:
                    ImageStatusMessageBinding bindingStatusImage = ImageStatusMessageBinding.inflate(LayoutInflater.from(context), parent, false);
                    view = bindingStatusImage.getRoot();
                    break;
                case 4:
                    AudioMessageBinding audioBinding = AudioMessageBinding.inflate(LayoutInflater.from(context), parent, false);
                    MessageItem item = new MessageItem();
                    g2.x_2.b_2 builder = new g2.x_2.b_2(context);
                    item.setPlayer(builder.f());
                    audioBinding.setItem(item);
                    view = audioBinding.getRoot();
                    break;
                case 5:
                    AudioStatusMessageBinding bindingStatusAudio = AudioStatusMessageBinding.inflate(LayoutInflater.from(context), parent, false);
                    MessageItem Statusitem = new MessageItem();
                    // Each status-audio row also gets its own player when inflated, stored in the
                    // item that e() reuses on every bind.
                    builder = new g2.x_2.b_2(context);
                    Statusitem.setPlayer(builder.f());
                    bindingStatusAudio.setItem(Statusitem);
                    view = bindingStatusAudio.getRoot();
                    break;
                case 6:
                    NoticeMessageBinding bindingNotice = NoticeMessageBinding.inflate(LayoutInflater.from(context), parent, false);
                    view = bindingNotice.getRoot();
                    break;
                case 7:
                    NoticeStatusMessageBinding bindingStatusNotice = NoticeStatusMessageBinding.inflate(LayoutInflater.from(context), parent, false);
                    view = bindingStatusNotice.getRoot();
                    break;
                case 10:
                    ReplyMessageBinding bindingReplyMsg = ReplyMessageBinding.inflate(LayoutInflater.from(context), parent, false);
                    view = bindingReplyMsg.getRoot();
                    break;
                case 11:
                    ReplyStatusMessageBinding bindingReplyStatusMsg = ReplyStatusMessageBinding.inflate(LayoutInflater.from(context), parent, false);
                    view = bindingReplyStatusMsg.getRoot();
                    break;
                case 12:
                        view = getUnifiedAdView(context, parent);
                    break;
            }
            return view;
        }

        private View getUnifiedAdView(Context context, ViewGroup parent) {
            View adView;
            // Initialize a ViewHolder to hold references to UI components.
            ViewHolder viewHolder = new ViewHolder();
            // Inflate the layout file unified_ad_medium.xml as a view.
            adView = LayoutInflater.from(context).inflate(R.layout.unified_ad_medium, parent, false);
            // Get a reference to the TemplateView (adView) defined in the inflated layout.
            viewHolder.adView = adView.findViewById(R.id.ad_view_medium);
            // The ad template stays hidden until e() binds an ad to it.
            viewHolder.adView.setVisibility(View.GONE);
            // Set the ViewHolder as the tag for the inflated view. This allows
            // you to easily retrieve the ViewHolder later when you want to
            // update or reuse the view.
            adView.setTag(viewHolder);
            return adView;
        }
    }
    /**
     * The ViewHolder class is a static inner class that holds references to UI components used in the view.
     * In this case, it holds a reference to an "adView," which is a TemplateView.
     */
    public static class ViewHolder {
        /**
         * The TemplateView that displays the native ad.
         */
        public TemplateView adView;

    }
}
