/*
 * Shows one room's messages as a ListFragment fed from DataProvider.CONTENT_URI rows that match a
 * room id and a lastcomments value, drawing each row with a layout chosen by its integer "type"
 * column. The host activity supplies the room, the lastcomments value, the ad setting and a
 * ChatHelper through MessagesFragmentListener, and takes reply requests back through onReply. Taps
 * open image or audio files through a FileProvider URI, or start ChatActivityFragment with the
 * sender's profile columns as intent extras; long presses, offered only when lastcomments is 0,
 * give copy-name and reply actions. Unless adsEnabled is true, a native ad is requested after
 * every recentLimit-th data load and shown in type 12 rows this fragment inserts into the
 * provider. In that same case a counter kept in the "interstitialAd" preferences decides when an
 * interstitial is shown before a chat opens.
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

import androidx.core.content.FileProvider;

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
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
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
 * Implements t1.a_2.a_3 through the one-letter methods c, d and g below: d builds the query from
 * the arguments, c hands its result to onDataLoaded, and g clears the adapter and the ad counter.
 * onViewCreated passes this fragment with id 0 to t1.a_2.b(this).c.
 */
public class MessagesFragmentPost extends androidx.fragment.app.ListFragment implements
        t1.a_2.a_3 {
    /**
     * Log tag for the ad-failure messages in loadNativeAds and loadInterstitialAd.
     */
    public final String tag = MessagesFragmentPost.class.getSimpleName();
    /**
     * Set from the host context in onAttach and nulled in onDetach; onViewCreated,
     * loadInterstitialAd, loadNativeAdIfNeeded and the reply action all dereference it, so they
     * rely on the fragment being attached.
     */
    public MessagesFragmentListener listener;
    /**
     * Read from the default shared preferences under SettingsActivity.textColorKey in
     * onViewCreated, defaulting to true, and copied into each MessageItem that e fills.
     */
    public Boolean textColorEnabled = true;
    /**
     * Taken from the listener in onViewCreated and sent as the lastcomments filter; onStart
     * registers the long-press menu only when it is 0.
     */
    public int lastCommentCount = 0;
    /**
     * The private "interstitialAd" preferences file, opened in onViewCreated; startChat keeps its
     * exitFromChatActivityCount counter there, so the count persists across fragment and app
     * restarts.
     */
    public SharedPreferences prefs;
    /**
     * Null whenever no interstitial is ready: it is cleared at the start of each load, on load
     * failure, and once the ad shows, is dismissed or fails to show. startChat shows it only when
     * non-null.
     */
    public InterstitialAd interstitialAd;
    /**
     * Profile of the user whose chat is being opened, saved by startChat so the interstitial
     * callbacks, which run after the ad closes, can build the same ChatActivityFragment intent.
     * age is held as a String.
     */
    public String regId, name, email, age, gender, latitude, longitude, avatar, rank, activityLevel,
            deviceId;
    /**
     * Copied from listener.isAdsEnabled in onViewCreated. When true, native ads are not requested
     * and startChat opens the chat without touching the interstitial counter; null and false both
     * take the ad paths.
     */
    public Boolean adsEnabled = false;
    /**
     * Set once in onCreate, so "today" in formatDate is the day the fragment was created, not the
     * day a row is bound.
     */
    public Calendar now;
    /**
     * Parses the stored "time" column. It is static and shared by every instance; onCreate sets
     * its time zone to UTC, so stored times are read as UTC moments.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    /**
     * Index 0 formats a date only and index 1 a time only, both in the default locale; formatDate
     * picks index 1 for messages from the same day as now and index 0 otherwise.
     */
    public static final DateFormat[] dateFormats = new DateFormat[]{
            DateFormat.getDateInstance(), DateFormat.getTimeInstance()};
    /**
     * The single current native ad; every type 12 row bound while it is set shows this same
     * object. loadNativeAds destroys and clears it, and an arriving ad replaces it.
     */
    public NativeAd nativeAd;
    /**
     * Built lazily by the first loadNativeAds call that finds adsEnabled null or false, then
     * reused for every later request.
     */
    public AdLoader nativeAdLoader;
    /**
     * Holds the MessageAdapter created in onCreate, which is also installed as the list adapter.
     */
    public z0.a_2 adapter;
    /**
     * Number of onDataLoaded calls since the last g call; decides when a native ad is requested.
     */
    public int loadCount = 0;
    /**
     * Default template style, built in onCreate and applied to the TemplateView each time a type
     * 12 row is bound with an ad present.
     */
    public NativeTemplateStyle nativeTemplateStyle;
    /**
     * Room filter taken from the loader arguments in d; the native ad callback reuses it for the
     * "roomid" of the ad row it inserts.
     */
    public String roomId;

    /**
     * Contract the host activity must implement; onAttach casts the context to it and throws
     * ClassCastException otherwise.
     */
    public interface MessagesFragmentListener {
        String getRoomId();

        /**
         * Stored in lastCommentCount and sent as the lastcomments filter.
         */
        int getLastCommentCount();

        /**
         * Source of ad requests: buildAdRequest for interstitials and loadAds for native ads.
         */
        ChatHelper getChatHelper();

        /**
         * Read once, in onViewCreated, into adsEnabled.
         */
        Boolean isAdsEnabled();

        /**
         * Called from the reply context action with the pressed row's message text and sender
         * name.
         */
        void onReply(String message, String senderName);
    }

    /**
     * Stored as the tag of each native ad view that h creates, so e can reach the TemplateView
     * without searching the view again.
     */
    public static class NativeAdViewHolder {
        public TemplateView templateView;
    }

    /**
     * Public no-argument constructor, which the fragment framework needs to recreate the fragment;
     * all setup happens in the lifecycle methods.
     */
    public MessagesFragmentPost() {
    }

    /**
     * Casts the delivered object to a Cursor and passes it on; anything that isn't a Cursor fails
     * here with ClassCastException.
     */
    @Override
    public void c(u1.c_2 loader, Object d) {
        onDataLoaded(loader, (Cursor) d);

    }

    /**
     * Reads the room id and lastcomments value that onViewCreated put into the arguments and
     * builds a u1.b_2 over DataProvider.CONTENT_URI with both as selection arguments. Both are
     * bound as strings, so a lastcomments of 5 is matched as "5". Rows come in ascending time,
     * which with the list stacked from the bottom puts the newest message at the foot.
     */
    @Override
    public u1.c_2 d(int id, Bundle args) {
        // Kept in the field too, because the native ad callback needs the room id later.
        roomId = args.getString("roomid");
        int last = args.getInt("lastcomments");
        return new u1.b_2(getActivity(), DataProvider.CONTENT_URI, null,
                "roomid = ? AND lastcomments = ? ",
                new String[]{roomId, String.valueOf(last)},
                "time ASC");
    }

    /**
     * Pre-increments loadCount, so the first request comes on call number recentLimit rather than
     * the first call: with a limit of 3, calls 3, 6 and 9 request an ad. A limit of 0 would throw
     * ArithmeticException on the modulo.
     */
    public void onDataLoaded(u1.c_2 loader, Cursor d) {
        if (++loadCount % GCMIntentService.recentLimit == 0) {
            loadNativeAds();
        }
        adapter.j(d);
    }

    /**
     * Resets the ad counter so counting restarts from zero and passes null to adapter.j; getCount
     * reports 0 whenever adapter.d() returns null.
     */
    @Override
    public void g(u1.c_2 loader) {
        loadCount = 0;
        adapter.j(null);
    }

    /**
     * Fails at attach time when the host doesn't implement MessagesFragmentListener, rather than
     * at the first listener call.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (MessagesFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Turns a stored "yyyy-MM-dd HH:mm:ss" UTC time into display text: time only when it falls on
     * the same year, month and day as now, date only otherwise. Calendar.getInstance uses the
     * default time zone, so the day is judged in local time. A string that fails to parse comes
     * back unchanged.
     */
    public String formatDate(String date) {
        String r = date;
        Date d = null;
        try {
            d = dateFormat.parse(date);
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            // All three fields must match; comparing the day of month alone would treat the same
            // day in another month as today.
            if (now.get(Calendar.YEAR) == c.get(Calendar.YEAR) && now.get(Calendar.MONTH) == c.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) == c.get(Calendar.DAY_OF_MONTH)) {
                r = dateFormats[1].format(d);
            } else {
                r = dateFormats[0].format(d);
            }
        } catch (ParseException e) {
        }

        return r;
    }


    /**
     * Handles the two long-press actions on the row at the menu's position; any other item id goes
     * to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuCopyName:
                AdapterView.AdapterContextMenuInfo infoC = (AdapterView.AdapterContextMenuInfo) item
                        .getMenuInfo();
                int positionC = infoC.position;
                // Moves the Cursor from adapter.d() onto the pressed row before its "name" column
                // is read.
                Cursor cursorC = adapter.d();
                // Any failure here, such as a missing column or no clipboard service, is swallowed
                // and the toast skipped; the item is still reported as handled.
                try {
                    cursorC.moveToPosition(positionC);
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("memberName", cursorC.getString(cursorC.getColumnIndex("name")));
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getActivity(), R.string.copiedPrmpt, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
                return true;
            case R.id.menuReply:
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                        .getMenuInfo();
                int position = info.position;
                Cursor cursor = adapter.d();
                // Positions the shared cursor on the pressed row, whose "name" and "message"
                // columns the reply reads.
                cursor.moveToPosition(position);
                int type = adapter.getItemViewType(position);
                // Only plain text, status and the two reply types can be replied to; case 0 falls
                // through to the shared handler, and other types do nothing but still return true.
                switch (type) {
                    case 0: //MessageType.MESSAGE:

                    case 10: //MessageType.REPLYMESSAGE:
                    case 11: //MessageType.REPLYSTATUSMESSAGE:
                    case 1: //MessageType.STATUSMESSAGE:
                        String senderName = cursor.getString(cursor.getColumnIndex("name"));
                        String replyText = cursor.getString(cursor.getColumnIndex("message"));
                        // Hands the pressed row's message text and sender name to the host through
                        // onReply.
                        listener.onReply(replyText, senderName);
                        break;
                }
                return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Prepares the state the view methods rely on: the reference day for formatDate, the UTC
     * parser, an adapter with no cursor yet, and the ad style.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Date date = new Date();
        now = Calendar.getInstance();
        now.setTime(date);

        // Changes the static formatter for all instances; the adapter is created on the next line,
        // so every row it binds is parsed as UTC.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Starts with a null cursor; getCount returns 0 until adapter.d() yields one.
        adapter = new MessageAdapter(getActivity(), null);
        setListAdapter(adapter);
        nativeTemplateStyle = new NativeTemplateStyle.Builder().build();
        // Removes every type 12 row from the provider, in all rooms since the selection checks
        // only the type; leftover ad rows would otherwise be bound while nativeAd is still null
        // and stay hidden.
        deleteNativeAdRows();
    }

    /**
     * Inflates the menu only for types 0, 10, 11 and 1, the same set the reply action accepts; for
     * other rows nothing is added.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
        Cursor cursor = adapter.d();
        // Moves the shared cursor to the pressed row before its type is read.
        cursor.moveToPosition(position);
        int type = adapter.getItemViewType(position);
        switch (type) {
            case 0: //MessageType.MESSAGE:

            case 10: //MessageType.REPLYMESSAGE:
            case 11: //MessageType.REPLYSTATUSMESSAGE:
            case 1: //MessageType.STATUSMESSAGE:


                getActivity().getMenuInflater().inflate(R.menu.room_reply_context_menu, menu);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ad held at the end. Ads replaced earlier were destroyed in loadNativeAds.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    /**
     * Drops the host reference so no listener call reaches a detached activity through this field.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The long-press menu is offered only when lastCommentCount is 0, the value onViewCreated
        // stored before onStart runs.
        if (lastCommentCount == 0) {
            registerForContextMenu(getListView());
        }
        // Set on every start; a ListView holds one item click listener, so this replaces any
        // already installed and taps go to openItem.
        getListView().setOnItemClickListener((parent, view, position, id) -> openItem(parent, view, position, id));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read first, so the native ad path and startChat see the host's setting.
        adsEnabled = listener.isAdsEnabled();
        getListView().setDivider(null);
        // Scrolling on every data change and stacking from the bottom keep the newest rows, which
        // d sorts last, in view.
        getListView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        getListView().setStackFromBottom(true);
        // Replaces the list's layout params with FrameLayout params that fill the parent in both
        // directions.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        getListView().setLayoutParams(layoutParams);

        // Uses the same "roomid" and "lastcomments" keys that d reads back.
        Bundle args = new Bundle();
        args.putString("roomid", listener.getRoomId());
        lastCommentCount = listener.getLastCommentCount();
        args.putInt("lastcomments", lastCommentCount);

        // Passes id 0, these arguments and this fragment, which implements t1.a_2.a_3 through c, d
        // and g, to t1.a_2.b(this).c.
        t1.a_2.b(MessagesFragmentPost.this).c(0, args, MessagesFragmentPost.this);

        // Must be set before any tap reaches startChat, which reads and writes the counter here.
        prefs = getActivity().getSharedPreferences("interstitialAd", Context.MODE_PRIVATE);

        // Starts an interstitial load whatever adsEnabled holds, so one can be ready by the time
        // startChat reaches the threshold.
        loadInterstitialAd();

        setupScrollListener();

        SharedPreferences appRank;
        appRank = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Defaults to true when the setting has never been saved.
        textColorEnabled = appRank.getBoolean(
                SettingsActivity.textColorKey, true);

    }

    /**
     * Adds nothing to the superclass; taps are handled by the listener set in onStart.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

    }

    /**
     * Asks the host for more comments when the list is scrolled fully to its end.
     */
    private void setupScrollListener() {
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                try {
                    // Triggers when the last adapter item is visible and the bottom of the last
                    // child lies within the list's height. onScroll fires repeatedly, so
                    // loadMoreComments can be called many times while the end stays in view. With
                    // no children getChildAt returns null, and the catch absorbs the resulting
                    // exception, as it does when the host isn't a CommentActivity.
                    if (getListView().getLastVisiblePosition() == getListView().getAdapter().getCount() - 1
                            && getListView().getChildAt(getListView().getChildCount() - 1).getBottom() <= getListView()
                            .getHeight()) {
                        ((CommentActivity) getActivity()).loadMoreComments();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private void loadNativeAds() {
        // Destroying and clearing nativeAd first means type 12 rows bound before the new ad arrives
        // are left as they were. Newly created ones stay hidden, since h creates them with the
        // template set to GONE.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = null;


        // The loader is built only when adsEnabled is null or false and none exists yet; later
        // calls reuse it.
        if ((adsEnabled == null || !adsEnabled) && nativeAdLoader == null) {
            nativeAdLoader = new AdLoader.Builder(getActivity(), getString(R.string.nativead_messagefragment))
                    .forNativeAd(
                            ad -> {
                                try {
                                    // An ad that arrives while the host is destroyed, finishing or
                                    // changing configuration is destroyed at once, and no row is
                                    // added.
                                    if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()
                                            || getActivity().isChangingConfigurations()) {
                                        ad.destroy();
                                        return;
                                    }
                                    // A second ad arriving from the same request replaces the
                                    // first, which is destroyed so only one ad is held.
                                    if (nativeAd != null) nativeAd.destroy();
                                } catch (Exception e) {
                                }
                                // Assigned outside the try, so the ad is kept even if a check
                                // above threw.
                                nativeAd = ad;
                                // Add a native ad row to the list
                                try {
                                    // Inserts a provider row with NATIVEAD's ordinal as its type;
                                    // e, h and deleteNativeAdRows recognise ad rows by the number
                                    // 12, so that ordinal and those literals must agree. The
                                    // message is a fixed marker, and any insert failure is
                                    // swallowed.
                                    ContentValues msg = new ContentValues();
                                    msg.put("roomid", roomId);
                                    msg.put("type", DataProvider.MessageType.NATIVEAD.ordinal());
                                    msg.put("message", "NativeAdMsgFr");
                                    getActivity().getContentResolver().insert(DataProvider.CONTENT_URI, msg);
                                } catch (Exception e) {
                                }
                            })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            // A failed load only logs; nativeAd stays null, so type 12 rows bound
                            // after this are left as they are.
                            ResponseInfo i = adError.getResponseInfo();
                            Log.d(tag, "initializeNativeAds:" + i);
                        }
                    })
                    .build();
        }
        // Runs on every call, including when the loader already existed.
        loadNativeAdIfNeeded();
    }

    /**
     * Opens ChatActivityFragment for the given user, possibly after an interstitial. The profile
     * is saved to fields first, because when an ad is shown the chat is started later from its
     * dismissed or failed-to-show callback. The same eleven extras are built in five places, here
     * and in loadInterstitialAd, so a new extra must be added to all of them.
     */
    public void startChat(String targetRegId, String name, String email, int age, String gender, String geoLatitude, String geoLongitude, String avatar, String rank, String activityLevel, String deviceId) {
        regId = targetRegId;
        this.name = name;
        this.email = email;
        // Stored as a String; every intent built in this class sends "age" as a String extra.
        this.age = "" + age;
        this.gender = gender;
        latitude = geoLatitude;
        longitude = geoLongitude;
        this.avatar = avatar;
        this.rank = rank;
        this.activityLevel = activityLevel;
        this.deviceId = deviceId;
        // With adsEnabled true the counter is left untouched and the chat opens at once.
        if (adsEnabled != null && adsEnabled) {
            Intent msg = new Intent(getActivity(), ChatActivityFragment.class);
            msg.putExtra("regid", regId);
            msg.putExtra("name", this.name);
            msg.putExtra("email", this.email);
            msg.putExtra("age", "" + age);
            msg.putExtra("gender", this.gender);
            msg.putExtra("loclat", latitude);
            msg.putExtra("loclong", longitude);
            msg.putExtra("avatar", this.avatar);
            msg.putExtra("rank", this.rank);
            msg.putExtra("activitylevel", this.activityLevel);
            msg.putExtra("deviceid", this.deviceId);
            startActivity(msg);
        } else {
            // Count chat openings; show the interstitial once the threshold is reached
            long last_value = prefs.getLong("exitFromChatActivityCount", 0);
            // Example with maxRetries at 3 and a stored 2: currentValue becomes 3, which reaches
            // the threshold and takes the show branch.
            long currentValue = last_value + 1;
            prefs.edit().putLong("exitFromChatActivityCount", currentValue).apply();
            // At or above GCMIntentService.maxRetries the ad is shown if one is ready.
            if (currentValue >= GCMIntentService.maxRetries) {
                if (interstitialAd != null) {
                    // The counter resets only when an ad is actually shown; the chat then opens
                    // from the ad callbacks, not here.
                    prefs.edit().putLong("exitFromChatActivityCount", 0).apply();
                    interstitialAd.show(getActivity());
                } else {
                    // No ad was ready: the counter keeps its value, so the next call is over the
                    // threshold again and shows an ad once a load has finished. A new load starts
                    // and the chat opens right away.
                    loadInterstitialAd();
                    Intent msg = new Intent(getActivity(), ChatActivityFragment.class);
                    msg.putExtra("regid", regId);
                    msg.putExtra("name", this.name);
                    msg.putExtra("email", this.email);
                    msg.putExtra("age", "" + age);
                    msg.putExtra("gender", this.gender);
                    msg.putExtra("loclat", latitude);
                    msg.putExtra("loclong", longitude);
                    msg.putExtra("avatar", this.avatar);
                    msg.putExtra("rank", this.rank);
                    msg.putExtra("activitylevel", this.activityLevel);
                    msg.putExtra("deviceid", this.deviceId);
                    startActivity(msg);
                }
            } else {
                // Below the threshold the chat opens directly; a load starts only when no ad is
                // held, so a waiting ad isn't dropped by loadInterstitialAd clearing the field.
                if (interstitialAd == null) {
                    loadInterstitialAd();
                }
                Intent msg = new Intent(getActivity(), ChatActivityFragment.class);
                msg.putExtra("regid", regId);
                msg.putExtra("name", this.name);
                msg.putExtra("email", this.email);
                msg.putExtra("age", "" + age);
                msg.putExtra("gender", this.gender);
                msg.putExtra("loclat", latitude);
                msg.putExtra("loclong", longitude);
                msg.putExtra("avatar", this.avatar);
                msg.putExtra("rank", this.rank);
                msg.putExtra("activitylevel", this.activityLevel);
                msg.putExtra("deviceid", this.deviceId);
                startActivity(msg);
            }
        }

    }

    /**
     * Clears interstitialAd, then requests a new one with an AdRequest from the host's ChatHelper.
     * Nothing tracks a load in flight, so each call issues its own request and the last onAdLoaded
     * to run decides which ad is kept.
     */
    public void loadInterstitialAd() {

        // Cleared first, so startChat treats the fragment as having no ad until onAdLoaded runs.
        interstitialAd = null;
        AdRequest adRequest;
        adRequest = listener.getChatHelper().buildAdRequest(getActivity(), new String[]{getString(R.string.VUN_SA), getString(R.string.VUN_SA_WF)});
        InterstitialAd.load(getActivity(), getString(R.string.interstitial_randomchat_adID), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                // Closes the loop begun in startChat: showing clears the field, and dismissal or a
                // failed show starts the next load and then opens the chat that was waiting.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        interstitialAd = null;
                        // Reloads before opening the chat, so an ad can be ready at the next
                        // threshold.
                        loadInterstitialAd();
                        Intent msg = new Intent(getActivity(), ChatActivityFragment.class);
                        msg.putExtra("regid", regId);
                        msg.putExtra("name", name);
                        msg.putExtra("email", email);
                        msg.putExtra("age", age);
                        msg.putExtra("gender", gender);
                        msg.putExtra("loclat", latitude);
                        msg.putExtra("loclong", longitude);
                        msg.putExtra("avatar", avatar);
                        msg.putExtra("rank", rank);
                        msg.putExtra("activitylevel", activityLevel);
                        msg.putExtra("deviceid", deviceId);
                        startActivity(msg);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        interstitialAd = null;
                        loadInterstitialAd();
                        Intent msg = new Intent(getActivity(), ChatActivityFragment.class);
                        msg.putExtra("regid", regId);
                        msg.putExtra("name", name);
                        msg.putExtra("email", email);
                        msg.putExtra("age", age);
                        msg.putExtra("gender", gender);
                        msg.putExtra("loclat", latitude);
                        msg.putExtra("loclong", longitude);
                        msg.putExtra("avatar", avatar);
                        msg.putExtra("rank", rank);
                        msg.putExtra("activitylevel", activityLevel);
                        msg.putExtra("deviceid", deviceId);
                        startActivity(msg);

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        interstitialAd = null;
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // The field stays null, so startChat at the threshold takes its no-ad branch and
                // starts another load.
                ResponseInfo i = loadAdError.getResponseInfo();
                Log.d(tag, "prepareInterstitialAds" + i);
                interstitialAd = null;
            }
        });
    }


    /**
     * Private and called only from loadNativeAds, which builds nativeAdLoader under this same
     * condition, so the loader is non-null when dereferenced. While it is still loading, no new
     * request is made.
     */
    private void loadNativeAdIfNeeded() {
        if (adsEnabled == null || !adsEnabled) {
            if (nativeAdLoader.isLoading()) {
                // The AdLoader is still loading ads.
                return;
            }
            listener.getChatHelper().loadAds(nativeAdLoader, 1);
        }
    }

    /**
     * Maps each provider row to a layout and a MessageItem by its "type" column: h creates the
     * view for a type and e fills it from the row. h inflates layouts for types 0 to 7 and 10 to
     * 12.
     */
    public class MessageAdapter extends z0.a_2 {

        public MessageAdapter(Context context, Cursor c) {
            super(context, c, 0);
        }

        @Override
        public int getCount() {
            // Reports no rows while adapter.d() returns null, so the list sees an empty adapter.
            return d() == null ? 0 : super.getCount();
        }

        @Override
        public int getItemViewType(int position) {
            // The row type from the "type" column; onCreateContextMenu, onContextItemSelected and
            // openItem switch on it.
            return getItemType((Cursor) getItem(position));
        }

        private int getItemType(Cursor cursor) {
            return cursor.getInt(cursor.getColumnIndex("type"));
        }

        @Override
        public int getViewTypeCount() {
            // Every "type" value must be below this count for view recycling: 13 allows 0 through
            // 12, with 12 the native ad row.
            return 13;
        }

        /**
         * Fills a view from the cursor row. The text, reply, notice and image cases build a new
         * MessageItem and set it on the binding; the two audio cases update the MessageItem h
         * attached, keeping the image options set there. Each case casts to the binding class that
         * h inflates for the same type.
         */
        @Override
        public void e(View view, Context context, Cursor cursor) {
            switch (getItemType(cursor)) {
                case 0: //MessageType.MESSAGE:
                    TextMessageBinding binding0 = (TextMessageBinding) androidx.databinding.f_2.f(view);
                    MessageItem item0 = new MessageItem();

                    item0.setTextColorEnabled(textColorEnabled);
                    item0.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                    item0.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                    item0.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                    item0.setRank(cursor.getString(cursor.getColumnIndex("rank")));
                    item0.setName(cursor.getString(cursor.getColumnIndex("name")));
                    item0.setActivityLevel(cursor.getString(cursor.getColumnIndex("activitylevel")));

                    // Guarded separately; any exception while reading textColor leaves
                    // setTextColor uncalled and the remaining fields are still filled.
                    try {
                        item0.setTextColor(cursor.getString(cursor.getColumnIndex("textColor")));
                    } catch (Exception ignored) {
                    }

                    // formatDate returns the raw string when parsing fails, so a malformed time
                    // shows as stored.
                    item0.setTime(formatDate(cursor.getString(cursor.getColumnIndex("time"))));
                    item0.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                    item0.setSenderEmail(cursor.getString(cursor.getColumnIndex("senderEmail")));

                    binding0.setItem(item0);
                    break;
                // The fields of case 0 plus the quoted message's sender name and text.
                case 10: //MessageType.REPLYMESSAGE:
                    ReplyMessageBinding binding10 = (ReplyMessageBinding) androidx.databinding.f_2.f(view);
                    MessageItem item10 = new MessageItem();

                    item10.setTextColorEnabled(textColorEnabled);
                    item10.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                    item10.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                    item10.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                    item10.setRank(cursor.getString(cursor.getColumnIndex("rank")));
                    item10.setName(cursor.getString(cursor.getColumnIndex("name")));
                    item10.setActivityLevel(cursor.getString(cursor.getColumnIndex("activitylevel")));

                    try {
                        item10.setTextColor(cursor.getString(cursor.getColumnIndex("textColor")));
                    } catch (Exception ignored) {
                    }

                    item10.setTime(formatDate(cursor.getString(cursor.getColumnIndex("time"))));
                    item10.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                    item10.setSenderEmail(cursor.getString(cursor.getColumnIndex("senderEmail")));
                    item10.setReplySenderName(cursor.getString(cursor.getColumnIndex("replySenderName")));
                    item10.setReplySenderText(cursor.getString(cursor.getColumnIndex("replySenderText")));

                    binding10.setItem(item10);
                    break;

                // Reply fields as in case 10 plus the msgstatus column.
                case 11: //MessageType.REPLYSTATUSMESSAGE:
                    ReplyStatusMessageBinding binding11 = (ReplyStatusMessageBinding) androidx.databinding.f_2.f(view);
                    MessageItem item11 = new MessageItem();

                    item11.setTextColorEnabled(textColorEnabled);
                    item11.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                    item11.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                    item11.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                    item11.setRank(cursor.getString(cursor.getColumnIndex("rank")));
                    item11.setName(cursor.getString(cursor.getColumnIndex("name")));
                    item11.setActivityLevel(cursor.getString(cursor.getColumnIndex("activitylevel")));

                    try {
                        item11.setTextColor(cursor.getString(cursor.getColumnIndex("textColor")));
                    } catch (Exception ignored) {
                    }

                    item11.setTime(formatDate(cursor.getString(cursor.getColumnIndex("time"))));
                    item11.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                    item11.setSenderEmail(cursor.getString(cursor.getColumnIndex("senderEmail")));
                    item11.setReplySenderName(cursor.getString(cursor.getColumnIndex("replySenderName")));
                    item11.setReplySenderText(cursor.getString(cursor.getColumnIndex("replySenderText")));
                    item11.setMsgStatus(cursor.getInt(cursor.getColumnIndex("msgstatus")));
                    binding11.setItem(item11);
                    break;
                // The fields of case 0 plus msgstatus.
                case 1: //MessageType.STATUSMESSAGE:

                    TextStatusMessageBinding binding1 = (TextStatusMessageBinding) androidx.databinding.f_2.f(view);
                    MessageItem item1 = new MessageItem();

                    item1.setTextColorEnabled(textColorEnabled);
                    item1.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                    item1.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                    item1.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                    item1.setRank(cursor.getString(cursor.getColumnIndex("rank")));
                    item1.setName(cursor.getString(cursor.getColumnIndex("name")));
                    item1.setActivityLevel(cursor.getString(cursor.getColumnIndex("activitylevel")));

                    try {
                        item1.setTextColor(cursor.getString(cursor.getColumnIndex("textColor")));
                    } catch (Exception ignored) {
                    }

                    item1.setTime(formatDate(cursor.getString(cursor.getColumnIndex("time"))));
                    item1.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                    item1.setSenderEmail(cursor.getString(cursor.getColumnIndex("senderEmail")));

                    item1.setMsgStatus(cursor.getInt(cursor.getColumnIndex("msgstatus")));

                    binding1.setItem(item1);
                    break;
                case 2: //MessageType.IMAGE:

                    ImageMessageBinding binding2 = (ImageMessageBinding) androidx.databinding.f_2.f(view);
                    MessageItem item2 = new MessageItem();

                    item2.setTextColorEnabled(textColorEnabled);
                    item2.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                    item2.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                    item2.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                    item2.setRank(cursor.getString(cursor.getColumnIndex("rank")));
                    item2.setName(cursor.getString(cursor.getColumnIndex("name")));
                    item2.setActivityLevel(cursor.getString(cursor.getColumnIndex("activitylevel")));

                    try {
                        item2.setTextColor(cursor.getString(cursor.getColumnIndex("textColor")));
                    } catch (Exception ignored) {
                    }


                    item2.setTime(formatDate(cursor.getString(cursor.getColumnIndex("time"))));
                    item2.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                    item2.setSenderEmail(cursor.getString(cursor.getColumnIndex("senderEmail")));

                    // Image rows also carry the row id, image id and approval flag, and the
                    // binding's image view and progress bar are handed to the item.
                    item2.setId(cursor.getString(cursor.getColumnIndex("_id")));
                    item2.setImageId(cursor.getString(cursor.getColumnIndex("imageid")));
                    item2.setApproved(cursor.getInt(cursor.getColumnIndex("approved")));
                    item2.setViewMode(1);
                    item2.setImageView(binding2.imageView);
                    item2.setProgressBar(binding2.progressBar);


                    binding2.setItem(item2);
                    break;


                // Same image fields as case 2, but no image view or progress bar is passed to the
                // item.
                case 3: //MessageType.IMAGESTATUSMESSAGE:
                    ImageStatusMessageBinding binding3 = (ImageStatusMessageBinding) androidx.databinding.f_2.f(view);
                    MessageItem item3 = new MessageItem();

                    item3.setTextColorEnabled(textColorEnabled);
                    item3.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                    item3.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                    item3.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                    item3.setRank(cursor.getString(cursor.getColumnIndex("rank")));
                    item3.setName(cursor.getString(cursor.getColumnIndex("name")));
                    item3.setActivityLevel(cursor.getString(cursor.getColumnIndex("activitylevel")));

                    try {
                        item3.setTextColor(cursor.getString(cursor.getColumnIndex("textColor")));
                    } catch (Exception ignored) {
                    }

                    item3.setTime(formatDate(cursor.getString(cursor.getColumnIndex("time"))));
                    item3.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                    item3.setSenderEmail(cursor.getString(cursor.getColumnIndex("senderEmail")));

                    item3.setId(cursor.getString(cursor.getColumnIndex("_id")));
                    item3.setImageId(cursor.getString(cursor.getColumnIndex("imageid")));
                    item3.setApproved(cursor.getInt(cursor.getColumnIndex("approved")));
                    item3.setViewMode(1);

                    item3.setMsgStatus(cursor.getInt(cursor.getColumnIndex("msgstatus")));
                    binding3.setItem(item3);
                    break;


                case 6: //MessageType.NOTICE:
                    NoticeMessageBinding binding6 = (NoticeMessageBinding) androidx.databinding.f_2.f(view);
                    MessageItem item6 = new MessageItem();

                    item6.setTextColorEnabled(textColorEnabled);
                    item6.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                    item6.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                    item6.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                    item6.setRank(cursor.getString(cursor.getColumnIndex("rank")));
                    item6.setName(cursor.getString(cursor.getColumnIndex("name")));
                    item6.setActivityLevel(cursor.getString(cursor.getColumnIndex("activitylevel")));

                    try {
                        item6.setTextColor(cursor.getString(cursor.getColumnIndex("textColor")));
                    } catch (Exception ignored) {
                    }

                    item6.setTime(formatDate(cursor.getString(cursor.getColumnIndex("time"))));

                    // Notice rows put the message column into the notice field instead of the
                    // message field.
                    item6.setNoticeMessage(cursor.getString(cursor.getColumnIndex("message")));

                    item6.setSenderEmail(cursor.getString(cursor.getColumnIndex("senderEmail")));

                    binding6.setItem(item6);
                    break;
                case 7: //MessageType.NOTICESTATUSMESSAGE:
                    NoticeStatusMessageBinding binding7 = (NoticeStatusMessageBinding) androidx.databinding.f_2.f(view);
                    MessageItem item7 = new MessageItem();

                    item7.setTextColorEnabled(textColorEnabled);
                    item7.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                    item7.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                    item7.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                    item7.setRank(cursor.getString(cursor.getColumnIndex("rank")));
                    item7.setName(cursor.getString(cursor.getColumnIndex("name")));
                    item7.setActivityLevel(cursor.getString(cursor.getColumnIndex("activitylevel")));

                    try {
                        item7.setTextColor(cursor.getString(cursor.getColumnIndex("textColor")));
                    } catch (Exception ignored) {
                    }

                    item7.setTime(formatDate(cursor.getString(cursor.getColumnIndex("time"))));

                    item7.setNoticeMessage(cursor.getString(cursor.getColumnIndex("message")));

                    item7.setSenderEmail(cursor.getString(cursor.getColumnIndex("senderEmail")));

                    item7.setMsgStatus(cursor.getInt(cursor.getColumnIndex("msgstatus")));

                    binding7.setItem(item7);
                    break;
                case 12: //MessageType.NATIVEAD:
                    // Without a current ad the view is left untouched, and a view fresh from h
                    // keeps its template hidden. Every ad row bound while nativeAd is set shows
                    // the same ad.
                    if (nativeAd != null) {
                        NativeAdViewHolder holder = (NativeAdViewHolder) view.getTag();
                        holder.templateView.setStyles(nativeTemplateStyle);
                        holder.templateView.setVisibility(View.VISIBLE);
                        holder.templateView.setNativeAd(nativeAd);
                    }
                    break;
                case 4: //MessageType.AUDIO:

                    AudioMessageBinding binding4 = (AudioMessageBinding) androidx.databinding.f_2.f(view);
                    // Reuses the item attached in h rather than creating one, so the image options
                    // set there survive each rebinding.
                    MessageItem item4 = binding4.getItem();

                    item4.setTextColorEnabled(textColorEnabled);
                    item4.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                    item4.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                    item4.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                    item4.setRank(cursor.getString(cursor.getColumnIndex("rank")));
                    item4.setName(cursor.getString(cursor.getColumnIndex("name")));
                    item4.setActivityLevel(cursor.getString(cursor.getColumnIndex("activitylevel")));

                    try {
                        item4.setTextColor(cursor.getString(cursor.getColumnIndex("textColor")));
                    } catch (Exception ignored) {
                    }

                    item4.setTime(formatDate(cursor.getString(cursor.getColumnIndex("time"))));
                    item4.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                    item4.setSenderEmail(cursor.getString(cursor.getColumnIndex("senderEmail")));

                    binding4.setItem(item4);
                    break;


                case 5: //MessageType.AUDIOSTATUS:
                    AudioStatusMessageBinding binding5 = (AudioStatusMessageBinding) androidx.databinding.f_2.f(view);
                    MessageItem item5 = binding5.getItem();

                    item5.setTextColorEnabled(textColorEnabled);
                    item5.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                    item5.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                    item5.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                    item5.setRank(cursor.getString(cursor.getColumnIndex("rank")));
                    item5.setName(cursor.getString(cursor.getColumnIndex("name")));
                    item5.setActivityLevel(cursor.getString(cursor.getColumnIndex("activitylevel")));

                    try {
                        item5.setTextColor(cursor.getString(cursor.getColumnIndex("textColor")));
                    } catch (Exception ignored) {
                    }

                    item5.setTime(formatDate(cursor.getString(cursor.getColumnIndex("time"))));
                    item5.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                    item5.setSenderEmail(cursor.getString(cursor.getColumnIndex("senderEmail")));

                    item5.setMsgStatus(cursor.getInt(cursor.getColumnIndex("msgstatus")));

                    binding5.setItem(item5);
                    break;


            }
        }

        /**
         * Creates a view for the row's type: the matching generated binding is inflated without
         * attaching it to parent, and for the ad row a TemplateView layout is inflated and hidden.
         */
        @Override
        public View h(Context context, Cursor cursor, ViewGroup parent) {

            View view = null;
            LayoutInflater inflater = LayoutInflater.from(context);

            switch (getItemType(cursor)) {
                case 0: //MessageType.MESSAGE:
                    TextMessageBinding binding0 = TextMessageBinding.inflate(inflater, parent, false);
                    view = binding0.q();
                    break;
                case 10: //MessageType.REPLYMESSAGE:
                    ReplyMessageBinding binding10 = ReplyMessageBinding.inflate(inflater, parent, false);
                    view = binding10.q();
                    break;
                case 11: //MessageType.REPLYSTATUSMESSAGE:
                    ReplyStatusMessageBinding binding11 = ReplyStatusMessageBinding.inflate(inflater, parent, false);
                    view = binding11.q();
                    break;
                case 1: //MessageType.STATUSMESSAGE:
                    TextStatusMessageBinding binding1 = TextStatusMessageBinding.inflate(inflater, parent, false);
                    view = binding1.q();
                    break;
                case 2: //MessageType.IMAGE:
                    ImageMessageBinding binding2 = ImageMessageBinding.inflate(inflater, parent, false);
                    view = binding2.q();
                    break;

                case 3: //MessageType.IMAGESTATUSMESSAGE:
                    ImageStatusMessageBinding binding3 = ImageStatusMessageBinding.inflate(inflater, parent, false);
                    view = binding3.q();
                    break;

                case 4: //MessageType.AUDIO:
                    AudioMessageBinding binding4 = AudioMessageBinding.inflate(inflater, parent, false);
                    // Audio items get their MessageItem here, once per view, with image options
                    // from g2.x_2.b_2; e later updates this same item.
                    MessageItem item4 = new MessageItem();
                    g2.x_2.b_2 options = new g2.x_2.b_2(context);
                    item4.setImageOptions(options.f());
                    binding4.setItem(item4);
                    view = binding4.q();
                    break;
                case 5: //MessageType.AUDIOSTATUS:
                    AudioStatusMessageBinding binding5 = AudioStatusMessageBinding.inflate(inflater, parent, false);
                    MessageItem item5 = new MessageItem();
                    g2.x_2.b_2 options5 = new g2.x_2.b_2(context);
                    item5.setImageOptions(options5.f());
                    binding5.setItem(item5);
                    view = binding5.q();
                    break;

                case 6: //MessageType.NOTICE:
                    NoticeMessageBinding binding6 = NoticeMessageBinding.inflate(inflater, parent, false);
                    view = binding6.q();
                    break;
                case 7: //MessageType.NOTICESTATUSMESSAGE:
                    NoticeStatusMessageBinding binding7 = NoticeStatusMessageBinding.inflate(inflater, parent, false);
                    view = binding7.q();
                    break;

                case 12: //MessageType.NATIVEAD:
                    NativeAdViewHolder nativeAdViewHolder = new NativeAdViewHolder();
                    view = inflater.inflate(R.layout.unified_ad_medium, parent, false);
                    nativeAdViewHolder.templateView = (TemplateView) view.findViewById(R.id.ad_view_medium);
                    // Stays hidden until e binds the row while nativeAd is non-null.
                    nativeAdViewHolder.templateView.setVisibility(View.GONE);
                    // The holder in the tag is how e finds the TemplateView.
                    view.setTag(nativeAdViewHolder);
                    break;

            }
            return view;
        }
    }

    /**
     * Deletes type 12 rows across all rooms, binding the type as the string "12".
     */
    private void deleteNativeAdRows() {
        getActivity().getContentResolver().delete(DataProvider.CONTENT_URI, "type = ? ", new String[]{"12"});
    }

    /**
     * Acts on a tapped row by type: text and notice rows open a chat, image and audio status rows
     * open their file, and plain image and audio rows first ask in a dialog whether to open the
     * file or the chat. Types 1, 7, 10, 11 and 12 do nothing.
     */
    public final void openItem(AdapterView<?> parent, View view, int position, long id) {

        CharSequence[] items;
        Cursor cursor;
        // The dialog items keep a fixed order that openImageChoice and openAudioChoice read by
        // index: 0 opens the media, 1 opens the chat.
        items = new CharSequence[]{
                getActivity().getResources().getString(R.string.open_image),
                getActivity().getResources().getString(R.string.open_chat)};
        cursor = adapter.d();
        cursor.moveToPosition(position);
        int type = adapter.getItemViewType(position);
        switch (type) {
            // Case 0 falls through, so text and notice rows both open a chat with the sender.
            case 0: //MessageType.MESSAGE:

            case 6: //MessageType.NOTICE:
                try {
                    String regIdU = cursor.getString(cursor.getColumnIndex("gcm_regid"));
                    String nameU = cursor.getString(cursor.getColumnIndex("name"));
                    String emailU = cursor.getString(cursor.getColumnIndex("email"));
                    String ageU = cursor.getString(cursor.getColumnIndex("age"));
                    String genderU = cursor.getString(cursor.getColumnIndex("gender"));
                    String latitudeU = cursor.getString(cursor.getColumnIndex("loclat"));
                    String longitudeU = cursor.getString(cursor.getColumnIndex("loclong"));
                    String avatarU = cursor.getString(cursor.getColumnIndex("avatar"));
                    String rankU = cursor.getString(cursor.getColumnIndex("rank"));
                    String activityLevelU = cursor.getString(cursor.getColumnIndex("activitylevel"));
                    String deviceIdU = cursor.getString(cursor.getColumnIndex("device_id"));

                    // Integer.parseInt throws for a null or non-numeric age; that, or any other
                    // failure here, ends in the error toast instead of a chat.
                    startChat(regIdU, nameU, emailU, Integer.parseInt(ageU), genderU, latitudeU, longitudeU, avatarU,
                            rankU, activityLevelU, deviceIdU);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.erroroccurs, Toast.LENGTH_SHORT).show();
                }
                break;

            case 2: //MessageType.IMAGE:
                // The dialog callback runs later, after other handlers in this class may have
                // moved the shared cursor with moveToPosition, so it gets the cursor from
                // CommonUtilities.copyRow instead.
                Cursor imageRow = CommonUtilities.copyRow(cursor);
                new AlertDialog.Builder(
                        getActivity(), R.style.MyDialogTheme)
                        .setTitle(
                                R.string.Choose_action)
                        .setItems(items,
                                (dialog, which) -> openImageChoice(
                                        imageRow, dialog, which)).create().show();
                break;

            case 3: //MessageType.IMAGESTATUSMESSAGE:

                // As in the audio status case, a failure here shows a toast.
                try {
                    // The message column is used as a local file path.
                    String imagePath = cursor.getString(cursor
                            .getColumnIndex("message"));

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // getUriForFile throws if the authority or path isn't configured for the
                    // FileProvider, and startActivity throws when no app handles the intent; both
                    // end in the toast. FLAG_GRANT_READ_URI_PERMISSION lets the viewer read the
                    // content URI.
                    Uri photoURI = FileProvider.getUriForFile(getActivity(), "com.jalvalin.randomneighborchatNew.fileprovider", new File(imagePath));
                    intent.setDataAndType(photoURI, "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), getString(R.string.CA_CannotFindTheFile), Toast.LENGTH_LONG).show();
                }
                break;

            case 4: //MessageType.AUDIO:
                // Audio rows swap the first label for the open-audio text; the order stays media
                // first, chat second.
                items = new CharSequence[]{
                        getActivity().getResources().getString(R.string.open_audio),
                        getActivity().getResources().getString(R.string.open_chat)};
                Cursor audioRow = CommonUtilities.copyRow(cursor);
                new AlertDialog.Builder(
                        getActivity(), R.style.MyDialogTheme)
                        .setTitle(
                                R.string.Choose_action)
                        .setItems(items,
                                (dialog, which) -> openAudioChoice(
                                        audioRow, dialog, which)).create().show();
                break;

            // Same as case 3 but with an audio MIME type.
            case 5: //MessageType.AUDIOSTATUS:

                try {
                    String audioPath = cursor.getString(cursor
                            .getColumnIndex("message"));

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri audioURI = FileProvider.getUriForFile(getActivity(), "com.jalvalin.randomneighborchatNew.fileprovider", new File(audioPath));
                    intent.setDataAndType(audioURI, "audio/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), getString(R.string.CA_CannotFindTheFile), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Carries out the dialog choice for an image row using the cursor from
     * CommonUtilities.copyRow: 0 views the image file, 1 opens a chat with the sender. Failures in
     * either branch end in a toast.
     */
    private void openImageChoice(Cursor cursor, DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                String imagePath;
                try {
                    imagePath = cursor.getString(cursor
                            .getColumnIndex("message"));
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri photoURI = FileProvider.getUriForFile(getActivity(), "com.jalvalin.randomneighborchatNew.fileprovider", new File(imagePath));
                    intent.setDataAndType(photoURI, "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), getString(R.string.CA_CannotFindTheFile), Toast.LENGTH_LONG).show();
                }
                break;

            case 1:
                try {
                    String regIdU = cursor.getString(cursor.getColumnIndex("gcm_regid"));
                    String nameU = cursor.getString(cursor.getColumnIndex("name"));
                    String emailU = cursor.getString(cursor.getColumnIndex("email"));
                    String ageU = cursor.getString(cursor.getColumnIndex("age"));
                    String genderU = cursor.getString(cursor.getColumnIndex("gender"));
                    String latitudeU = cursor.getString(cursor.getColumnIndex("loclat"));
                    String longitudeU = cursor.getString(cursor.getColumnIndex("loclong"));
                    String avatarU = cursor.getString(cursor.getColumnIndex("avatar"));
                    String rankU = cursor.getString(cursor.getColumnIndex("rank"));
                    String activityLevelU = cursor.getString(cursor.getColumnIndex("activitylevel"));
                    String deviceIdU = cursor.getString(cursor.getColumnIndex("device_id"));

                    // Same age parsing and error toast as in openItem.
                    startChat(regIdU, nameU, emailU, Integer.parseInt(ageU), genderU, latitudeU, longitudeU, avatarU,
                            rankU, activityLevelU, deviceIdU);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.erroroccurs, Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    public final void openAudioChoice(Cursor cursor, DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                String audioPath;
                try {
                    audioPath = cursor.getString(cursor
                            .getColumnIndex("message"));
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri photoURI = FileProvider.getUriForFile(getActivity(), "com.jalvalin.randomneighborchatNew.fileprovider", new File(audioPath));
                    intent.setDataAndType(photoURI, "audio/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), getString(R.string.CA_CannotFindTheFile), Toast.LENGTH_LONG).show();
                }
                break;

            case 1:
                try {
                    String regIdU = cursor.getString(cursor.getColumnIndex("gcm_regid"));
                    String nameU = cursor.getString(cursor.getColumnIndex("name"));
                    String emailU = cursor.getString(cursor.getColumnIndex("email"));
                    String ageU = cursor.getString(cursor.getColumnIndex("age"));
                    String genderU = cursor.getString(cursor.getColumnIndex("gender"));
                    String latitudeU = cursor.getString(cursor.getColumnIndex("loclat"));
                    String longitudeU = cursor.getString(cursor.getColumnIndex("loclong"));
                    String avatarU = cursor.getString(cursor.getColumnIndex("avatar"));
                    String rankU = cursor.getString(cursor.getColumnIndex("rank"));
                    String activityLevelU = cursor.getString(cursor.getColumnIndex("activitylevel"));
                    String deviceIdU = cursor.getString(cursor.getColumnIndex("device_id"));

                    startChat(regIdU, nameU, emailU, Integer.parseInt(ageU), genderU, latitudeU, longitudeU, avatarU,
                            rankU, activityLevelU, deviceIdU);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.erroroccurs, Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }


}
