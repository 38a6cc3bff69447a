/*
 * Shows one chat room's messages as a list backed by a CursorLoader over
 * DataProvider.postMessagesUri, choosing a row layout from each row's type column and filling it
 * through data binding. The host activity must implement OnFragmentInteractionListener; it
 * supplies the room id, the private flag, the lastcomments value and the ad request, and receives
 * reply requests from the context menu. startChat opens a private chat with a member, putting an
 * interstitial in front of some launches through a counter kept in shared preferences, and the ad
 * load callbacks store that ad on the fragment. Outside private mode a native ad is refreshed
 * after a fixed number of loader deliveries and drawn in rows of type 12.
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
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.admob.MyAdmobInitializer;
import com.jalvalin.randomneighborchatNew.admob.NativeTemplateStyle;
import com.jalvalin.randomneighborchatNew.admob.TemplateView;
import com.jalvalin.randomneighborchatNew.chatactivities.ChatActivityPrivate;
import com.jalvalin.randomneighborchatNew.databinding.ChatListEmoLeftAlignedBinding;
import com.jalvalin.randomneighborchatNew.databinding.ChatListEmoRightAlignedBinding;
import com.jalvalin.randomneighborchatNew.databinding.ChatListImageLeftAlignedBinding;
import com.jalvalin.randomneighborchatNew.databinding.ChatListImageRightAlignedBinding;
import com.jalvalin.randomneighborchatNew.databinding.ChatListItemLeftAlignedBinding;
import com.jalvalin.randomneighborchatNew.databinding.ChatListItemLeftAlignedReplyBinding;
import com.jalvalin.randomneighborchatNew.databinding.ChatListItemLeftAlignedRoomAudBinding;
import com.jalvalin.randomneighborchatNew.databinding.ChatListItemRightAlignedBinding;
import com.jalvalin.randomneighborchatNew.databinding.ChatListItemRightAlignedReplyBinding;
import com.jalvalin.randomneighborchatNew.databinding.ChatListItemRightAlignedRoomAudBinding;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;
import com.jalvalin.randomneighborchatNew.viewmodels.MessageItemRoom;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Lifecycle order matters: onCreate builds the adapter and clears type-12 rows, onViewCreated
 * reads the host's settings, starts the loader and preloads an interstitial, and onStart wires the
 * click and context-menu handlers.
 */
public class MessagesFragmentPost extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Shared by every instance; onCreate sets it to UTC, so stored time values are read as UTC
     * instants before being shown in the device's zone.
     */
    public static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Index 0 formats a date only and index 1 a time only, both in the default locale and time
     * zone; formatTime picks one of them per message.
     */
    public static final DateFormat displayFormats[] = {
            DateFormat.getDateInstance(),
            DateFormat.getTimeInstance(),
    };

    public final String tag = MessagesFragmentPost.class.getSimpleName();
    /**
     * The member passed to the last startChat call, kept so the interstitial's dismiss callback
     * can open the same chat after the ad; age is held as a String.
     */
    public String email, name, regId, age, gender, locLat, locLong, avatar, rank, activityLevel, deviceId;

    public OnFragmentInteractionListener listener;
    public ChatCursorAdapterRoom adapter;
    public SharedPreferences prefs;
    /**
     * Null while no loaded ad is ready; MessagesFragmentPost$2 sets it, and it is cleared on show,
     * dismissal, failed show or a new load.
     */
    public InterstitialAd interstitialAd;
    public Calendar calendar;
    public AdLoader nativeAdLoader;
    /**
     * The latest native ad, replaced at each refresh in onLoadFinished and destroyed in onDestroy.
     */
    public NativeAd nativeAd;
    public NativeTemplateStyle adStyle;

    /**
     * Read from the default preferences in onViewCreated and copied into each bound message row.
     */
    public Boolean showAvatar = true;
    /**
     * Copied from the host in onViewCreated; only a value of 0 registers the list for context
     * menus in onStart.
     */
    public int lastComments = 0;
    public String roomId;
    /**
     * A Boolean that may be null; each check on it treats null like false.
     */
    public Boolean privateChat = false;
    /**
     * Counts onLoadFinished deliveries since the last loader reset and drives the native ad
     * refresh.
     */
    public int loadCount = 0;
    /**
     * Players created for audio rows. They are released when the list view is destroyed.
     */
    private final List<ExoPlayer> audioPlayers = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails here at attach time rather than later
        // when a listener method is called.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new ClassCastException(context
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Date today = new Date();
        // Captured once, so formatTime compares messages with the day the fragment was created,
        // not the current day.
        calendar = Calendar.getInstance();
        calendar.setTime(today);

        // Must run before any row is bound, because formatTime parses with this shared formatter.
        timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Starts without a cursor; getCount reports 0 until onLoadFinished swaps one in.
        adapter = new ChatCursorAdapterRoom(getActivity(), null);
        setListAdapter(adapter);

        NativeTemplateStyle.Builder builder = new NativeTemplateStyle.Builder();
        ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
        // The builder's own style object is taken and given a white background; bindView applies
        // it to each native ad template.
        NativeTemplateStyle style = builder.style;
        style.mainBackgroundColor = colorDrawable;
        adStyle = style;

        //delete native ad placeholder rows
        String selection = "type = ? ";
        String[] selectionArgs = {"12"};
        // This runs before onViewCreated starts the loader, so type-12 rows stored earlier are
        // gone before the first query.
        getActivity().getContentResolver().delete(DataProvider.postMessagesUri, selection, selectionArgs);

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int position = info.position;

        Cursor cursor = adapter.getCursor();
        // The cursor is positioned but not read here; only the row's type decides whether a menu
        // appears.
        cursor.moveToPosition(position);
        // getItemViewType moves the adapter's cursor to this same position through getItem, so
        // both refer to one row.
        int messageType = adapter.getItemViewType(position);
        // Only types 0, 1, 10 and 11 get the menu; every other type, including ad rows of type 12,
        // shows no items.
        if (messageType == 0 || messageType == 1
                || messageType == 10 || messageType == 11) {
            MenuInflater inflater = getActivity().getMenuInflater();
            inflater.inflate(R.menu.room_reply_context_menu, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The type is checked again before any column is read; true is returned even when it does
        // not match, so the event is consumed either way.
        if (id == R.id.menuReply) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            int position = info.position;

            Cursor cursor = adapter.getCursor();
            cursor.moveToPosition(position);
            int messageType = adapter.getItemViewType(position);
            if (messageType == 0 || messageType == 1
                    || messageType == 10 || messageType == 11) {

                // The pressed row's name and message columns are handed to the host through
                // openReply.
                String replySender = cursor.getString(cursor.getColumnIndex("name"));
                String replyMessage = cursor.getString(cursor.getColumnIndex("message"));
                listener.openReply(replyMessage, replySender);
            }
            return true;
        }else if (id == R.id.menuCopyName) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            int position = info.position;

            Cursor cursor = adapter.getCursor();
            cursor.moveToPosition(position);
            // Any failure while copying, such as a missing clipboard service, is swallowed and no
            // toast is shown.
            try {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("memberName", cursor.getString(cursor.getColumnIndex("name")));
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getActivity(), R.string.copiedPrmpt, Toast.LENGTH_SHORT).show();
            }catch (Exception ignored){}

            return true;
        } else {
            // Items this fragment does not handle fall through to the default handling.
            return super.onContextItemSelected(item);
        }
    }

    /**
     * Stores the member in the fragment fields, then opens ChatActivityPrivate either at once or
     * after an interstitial. Private mode skips ads entirely. Otherwise a launch counter in the
     * interstitialAd preferences rises by one per call; while it stays below
     * GCMIntentService.pendingRetryCountE the chat opens directly, and at or above it a loaded ad
     * is shown and the counter reset, with the chat opened by the ad's callback. prefs must
     * already be set by onViewCreated.
     */
    public final void startChat(String memberRegId, String memberName, String memberEmail, int memberAge, String memberGender,
                           String memberLocLat, String memberLocLong,
                           String memberAvatar, String memberRank, String memberActivityLevel, String memberDeviceId) {

        regId = memberRegId;
        name = memberName;
        email = memberEmail;
        // The int age becomes a String here and in every extra, so all launch paths hand
        // ChatActivityPrivate the same type.
        age = "" + memberAge;
        gender = memberGender;
        locLat = memberLocLat;
        locLong = memberLocLong;
        avatar = memberAvatar;
        rank = memberRank;
        activityLevel = memberActivityLevel;
        deviceId = memberDeviceId;

        if (privateChat != null && privateChat) {
            Intent chatIntent = new Intent(getActivity(), ChatActivityPrivate.class);
            chatIntent.putExtra("regid", memberRegId);
            chatIntent.putExtra("name", memberName);
            chatIntent.putExtra("email", memberEmail);
            chatIntent.putExtra("age", "" + memberAge);
            chatIntent.putExtra("gender", memberGender);
            chatIntent.putExtra("loclat", memberLocLat);
            chatIntent.putExtra("loclong", memberLocLong);
            chatIntent.putExtra("avatar", memberAvatar);
            chatIntent.putExtra("rank", memberRank);
            chatIntent.putExtra("activitylevel", memberActivityLevel);
            chatIntent.putExtra("deviceid", memberDeviceId);
            startActivity(chatIntent);
        } else {
            // The counter lives in shared preferences, so it carries over between launches; apply
            // writes it in the background while the in-memory value is used for the comparison
            // below.
            long exitCount = prefs.getLong("exitFromChatActivityCount", 0);
            exitCount++;
            prefs.edit().putLong("exitFromChatActivityCount", exitCount).apply();

            // For example, if the threshold were 3, the first two calls after a reset open the
            // chat directly and the third is the first to try the ad.
            if (exitCount < GCMIntentService.pendingRetryCountE) {
                // Preloading here gives the ad time to arrive before the counter reaches the
                // threshold.
                if (interstitialAd == null) {
                    loadInterstitialAd();
                }

                Intent chatIntent = new Intent(getActivity(), ChatActivityPrivate.class);
                chatIntent.putExtra("regid", memberRegId);
                chatIntent.putExtra("name", memberName);
                chatIntent.putExtra("email", memberEmail);
                chatIntent.putExtra("age", "" + memberAge);
                chatIntent.putExtra("gender", memberGender);
                chatIntent.putExtra("loclat", memberLocLat);
                chatIntent.putExtra("loclong", memberLocLong);
                chatIntent.putExtra("avatar", memberAvatar);
                chatIntent.putExtra("rank", memberRank);
                chatIntent.putExtra("activitylevel", memberActivityLevel);
                chatIntent.putExtra("deviceid", memberDeviceId);
                startActivity(chatIntent);
            } else {
                // The counter is reset only when an ad is actually shown; with no ad loaded it
                // keeps growing, and each later call tries again.
                if (interstitialAd != null) {
                    prefs.edit().putLong("exitFromChatActivityCount", 0).apply();
                    // No intent is started here; MessagesFragmentPost$2$1 opens the chat when the
                    // ad is dismissed or fails to show, using the fields set above.
                    interstitialAd.show(getActivity());
                } else {
                    // Without a ready ad the user is not held back: a new load starts and the chat
                    // opens right away.
                    loadInterstitialAd();
                    Intent intent = new Intent(getActivity(), ChatActivityPrivate.class);
                    intent.putExtra("regid", memberRegId);
                    intent.putExtra("name", memberName);
                    intent.putExtra("email", memberEmail);
                    intent.putExtra("age", "" + memberAge);
                    intent.putExtra("gender", memberGender);
                    intent.putExtra("loclat", memberLocLat);
                    intent.putExtra("loclong", memberLocLong);
                    intent.putExtra("avatar", memberAvatar);
                    intent.putExtra("rank", memberRank);
                    intent.putExtra("activitylevel", memberActivityLevel);
                    intent.putExtra("deviceid", memberDeviceId);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Turns a stored UTC timestamp of the form yyyy-MM-dd HH:mm:ss into display text: a time only
     * when the message falls on the same year, month and day as calendar, otherwise a date only. A
     * string that cannot be parsed is returned unchanged.
     */
    public final String formatTime(String timestamp) {

        try {
            Date date = timestampFormat.parse(timestamp);           /* ParseException */

            // targetCalendar uses the default time zone, so the day test is made in local time,
            // not UTC.
            Calendar targetCalendar = Calendar.getInstance();
            targetCalendar.setTime(date);

            // All three fields must match; a message from the same day of the month but an earlier
            // month fails the MONTH test and shows its date.
            if (calendar.get(Calendar.YEAR) == targetCalendar.get(Calendar.YEAR)
                    && calendar.get(Calendar.MONTH) == targetCalendar.get(Calendar.MONTH)
                    && calendar.get(Calendar.DATE) == targetCalendar.get(Calendar.DATE)) {

                timestamp = displayFormats[1].format(date);
            } else {
                timestamp = displayFormats[0].format(date);
            }
        } catch (ParseException ignored) {}

        // After a ParseException the original argument reaches this line untouched.
        return timestamp;
    }

    //load ads
    public final void loadInterstitialAd() {
        // The field stays null until MessagesFragmentPost$2.onAdLoaded stores the result, so
        // startChat sees no ad while a load is in flight.
        interstitialAd = null;
        InterstitialAd.load(getActivity(),
                getString(R.string.interstitial_randomchat_adID),
                new AdRequest.Builder().build(), new MessagesFragmentPost$2(this));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // roomId is kept in the field; the local lastComments hides the field of the same name and
        // is used only for the query.
        roomId = args.getString("roomid");
        int lastComments = args.getInt("lastcomments");
        String selection = "roomid = ? AND lastcomments = ? ";
        String[] selectionArgs = {roomId, String.valueOf(lastComments)};

        // A null projection returns every column, which bindView reads per type; rows come oldest
        // first, so the list, stacked from the bottom, ends with the newest.
        return new CursorLoader(
                getActivity(),
                DataProvider.postMessagesUri,
                null,
                selection,
                selectionArgs,
                "time ASC"
        );
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // Every delivery from the loader is counted, the first one included.
        loadCount += 1;
        // With maxRecentMessages equal to N, deliveries N, 2N, 3N and so on replace the native ad;
        // all other deliveries only swap the cursor.
        if ((loadCount % GCMIntentService.maxRecentMessages) == 0) {
            if (nativeAd != null) {
                // The old ad is destroyed and dropped, so bindView shows no ad until the new one
                // arrives.
                nativeAd.destroy();
                nativeAd = null;
            }
            // The loader is built only outside private mode, and a new builder is made at each
            // refresh.
            if (privateChat == null || !privateChat) {
                AdLoader.Builder builder1 = new AdLoader.Builder(getActivity(), getString(R.string.nativead_messagefragment));
                nativeAdLoader = builder1.forNativeAd(nativeAd -> {
                            // An ad that arrives after the activity is gone or closing is
                            // destroyed at once instead of being kept.
                            if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
                                nativeAd.destroy();
                                return;
                            }
                            // The new ad shows up only when a type-12 row is next bound, since no
                            // data change is signalled here.
                            MessagesFragmentPost.this.nativeAd = nativeAd;

                        })
                        .withAdListener(new MessagesFragmentPost$3(this)).build();
            }

            // Checking privateChat first matters: in private mode nativeAdLoader may never have
            // been built, and the short-circuit keeps it from being used. isLoading stops a second
            // request from starting while one is pending.
            if ((privateChat == null || !privateChat) && !nativeAdLoader.isLoading()) {
                MyAdmobInitializer adInitializer = listener.getAdInitializer();
                nativeAdLoader.loadAd(adInitializer.adRequest);
            }
        }
        // swapCursor leaves the previous cursor open, because the CursorLoader owns and closes the
        // cursors it delivers.
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Resetting loadCount restarts the refresh schedule for a later loader; null empties the
        // list and drops the adapter's hold on the old cursor.
        loadCount = 0;
        adapter.swapCursor(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Players are made per audio row view in newView and live as long as the list's views, so
        // they are released with the view hierarchy rather than in onDestroy.
        for (ExoPlayer player : audioPlayers) {
            player.release();
        }
        audioPlayers.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The native ad can outlive the view, since onDestroyView leaves it in place; it is
        // destroyed once the fragment itself goes away.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Context menus are offered only when the host's lastcomments value is 0.
        if (lastComments == 0) {
            registerForContextMenu(getListView());
        }
        // A new MessageItemClickListener replaces the previous one on every start.
        getListView().setOnItemClickListener(new MessageItemClickListener(this, 1));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read before the loader starts, because onLoadFinished and startChat branch on
        // privateChat.
        privateChat = listener.isPrivate();
        getListView().setDivider(null);
        // Together with stackFromBottom, the list keeps scrolling to the newest row as rows are
        // added at the end of the time-ordered cursor.
        getListView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        getListView().setStackFromBottom(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        getListView().setLayoutParams(params);

        Bundle args = new Bundle();
        args.putString("roomid", listener.getRoomId());
        // The lastComments field is set here and also sent to onCreateLoader, where it becomes
        // part of the query.
        lastComments = listener.getLastComments();
        args.putInt("lastcomments", lastComments);
        // Loader id 0 is reused on recreation, so an existing loader keeps its first args and
        // onCreateLoader is not called again.
        LoaderManager.getInstance(this).initLoader(0, args, this);
        // The same preferences file holds the launch counter that startChat reads and writes.
        prefs = getActivity().getSharedPreferences("interstitialAd", Context.MODE_PRIVATE);
        // Preloading the interstitial here lets startChat find a ready ad when the counter reaches
        // the threshold.
        loadInterstitialAd();
        getListView().setOnScrollListener(new MessagesFragmentPost$1(this));

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Avatars are shown when the user has never set the option.
        showAvatar = sharedPrefs.getBoolean("checkbox_showavatar_inmsgfragment", true);
    }

    /**
     * Maps each cursor row to a layout chosen by its type column, which serves directly as the
     * view type. newView inflates the layout, creating an ExoPlayer for types 4 and 5 and an ad
     * holder for type 12, and bindView fills it with a new or reused MessageItemRoom. Adding a
     * type means handling it in newView, bindView and getViewTypeCount.
     */
    public class ChatCursorAdapterRoom extends CursorAdapter {

        public ChatCursorAdapterRoom(@NonNull Context context, @NonNull Cursor cursor) {
            super(context, cursor, 0);
        }

        @Override
        public int getViewTypeCount() {
            // Type values serve as view type indices, so this must exceed the largest type
            // handled; 12 is the largest, giving 13.
            return 13;
        }

        @Override
        public int getCount() {
            // With no cursor the count is 0, so the list is empty before the first load and after
            // onLoaderReset.
            return getCursor() == null ? 0 : super.getCount();
        }

        @Override
        public int getItemViewType(int position) {
            // getItem moves the adapter's cursor to the position and returns it, so this reads the
            // type column of that row.
            Cursor cursor = (Cursor) getItem(position);
            return cursor.getInt(cursor.getColumnIndex("type"));
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {

            View itemView;
            // bindView reads the same column, so a recycled view has the layout its row needs.
            final int messageType = cursor.getInt(cursor.getColumnIndex("type"));
            switch (messageType) {
                case 0: {
                    ChatListItemLeftAlignedBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                            R.layout.chat_list_item_left_aligned,
                            parent,
                            false,
                            null);
                    itemView = binding.getRoot();
                    break;
                }
                case 1: {
                    ChatListItemRightAlignedBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                            R.layout.chat_list_item_right_aligned,
                            parent,
                            false,
                            null);
                    itemView = binding.getRoot();
                    break;
                }
                case 2: {
                    ChatListImageLeftAlignedBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                            R.layout.chat_list_image_left_aligned,
                            parent,
                            false,
                            null);
                    itemView = binding.getRoot();
                    break;
                }
                case 3: {
                    ChatListImageRightAlignedBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                            R.layout.chat_list_image_right_aligned,
                            parent,
                            false,
                            null);
                    itemView = binding.getRoot();
                    break;
                }
                case 4: {
                    ChatListItemLeftAlignedRoomAudBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                            R.layout.chat_list_item_left_aligned_room_aud,
                            parent,
                            false,
                            null);
                    MessageItemRoom msgInfo = new MessageItemRoom();
                    // Each type 4 or 5 row view gets its own player, made once and kept across
                    // rebinds because bindView reuses this MessageItemRoom; it is also listed in
                    // audioPlayers so onDestroyView can release it.
                    msgInfo.player = new ExoPlayer.Builder(context).build();
                    audioPlayers.add(msgInfo.player);
                    binding.setMessageInfo(msgInfo);
                    itemView = binding.getRoot();
                    break;
                }
                case 5: {
                    ChatListItemRightAlignedRoomAudBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                            R.layout.chat_list_item_right_aligned_room_aud,
                            parent,
                            false,
                            null);
                    MessageItemRoom msgInfo = new MessageItemRoom();
                    msgInfo.player = new ExoPlayer.Builder(context).build();
                    audioPlayers.add(msgInfo.player);
                    binding.setMessageInfo(msgInfo);
                    itemView = binding.getRoot();
                    break;
                }
                case 6: {
                    ChatListEmoLeftAlignedBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                            R.layout.chat_list_emo_left_aligned,
                            parent,
                            false,
                            null);
                    itemView = binding.getRoot();
                    break;
                }
                case 7: {
                    ChatListEmoRightAlignedBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                            R.layout.chat_list_emo_right_aligned,
                            parent,
                            false,
                            null);
                    itemView = binding.getRoot();
                    break;
                }
                case 10: {
                    ChatListItemLeftAlignedReplyBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                            R.layout.chat_list_item_left_aligned_reply,
                            parent,
                            false,
                            null);
                    itemView = binding.getRoot();
                    break;
                }
                case 11: {
                    ChatListItemRightAlignedReplyBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                            R.layout.chat_list_item_right_aligned_reply,
                            parent,
                            false,
                            null);
                    itemView = binding.getRoot();
                    break;
                }
                case 12: {
                    ViewHolderNativeAd adHolder = new ViewHolderNativeAd();
                    itemView = LayoutInflater.from(context).inflate(R.layout.unified_ad_medium, parent, false);
                    adHolder.templateView = itemView.findViewById(R.id.ad_view_medium);
                    // The template stays hidden until bindView has a native ad to put in it.
                    adHolder.templateView.setVisibility(View.GONE);
                    // The holder travels on the view's tag, which bindView reads back for type 12.
                    itemView.setTag(adHolder);

                    break;
                }
                // Any other type value yields no view.
                default: {
                    itemView = null;
                }
            }

            return itemView;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {

            // Each branch takes the binding made in newView for this view and sets a
            // MessageItemRoom on it; gender, avatar, email, rank, name, activitylevel, time,
            // message and senderEmail are read in every message branch.
            final int messageType = cursor.getInt(cursor.getColumnIndex("type"));
            switch (messageType) {
                case 0: {
                    ChatListItemLeftAlignedBinding binding = DataBindingUtil.getBinding(view);
                    MessageItemRoom msgInfo = new MessageItemRoom();

                    msgInfo.showAvatar = showAvatar;

                    msgInfo.gender = cursor.getString(cursor.getColumnIndex("gender"));
                    msgInfo.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
                    msgInfo.email = cursor.getString(cursor.getColumnIndex("email"));
                    msgInfo.rank = cursor.getString(cursor.getColumnIndex("rank"));
                    msgInfo.name = cursor.getString(cursor.getColumnIndex("name"));
                    msgInfo.activityLevel = cursor.getString(cursor.getColumnIndex("activitylevel"));

                    // Any exception while reading textColor is swallowed and leaves that field at
                    // its default; the other columns are read without such a guard.
                    try{
                        msgInfo.textColor = cursor.getString(cursor.getColumnIndex("textColor"));
                    }catch (Exception ignored){}

                    // The time text is decided at bind time from the calendar snapshot taken in
                    // onCreate.
                    msgInfo.time = formatTime(cursor.getString(cursor.getColumnIndex("time")));
                    msgInfo.message = cursor.getString(cursor.getColumnIndex("message"));
                    msgInfo.senderEmail = cursor.getString(cursor.getColumnIndex("senderEmail"));

                    binding.setMessageInfo(msgInfo);
                    break;
                }
                case 1: {

                    ChatListItemRightAlignedBinding binding = DataBindingUtil.getBinding(view);
                    MessageItemRoom msgInfo = new MessageItemRoom();

                    msgInfo.showAvatar = showAvatar;

                    msgInfo.gender = cursor.getString(cursor.getColumnIndex("gender"));
                    msgInfo.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
                    msgInfo.email = cursor.getString(cursor.getColumnIndex("email"));
                    msgInfo.rank = cursor.getString(cursor.getColumnIndex("rank"));
                    msgInfo.name = cursor.getString(cursor.getColumnIndex("name"));
                    msgInfo.activityLevel = cursor.getString(cursor.getColumnIndex("activitylevel"));

                    try{
                        msgInfo.textColor = cursor.getString(cursor.getColumnIndex("textColor"));
                    }catch (Exception ignored){}

                    msgInfo.time = formatTime(cursor.getString(cursor.getColumnIndex("time")));
                    msgInfo.message = cursor.getString(cursor.getColumnIndex("message"));
                    msgInfo.senderEmail = cursor.getString(cursor.getColumnIndex("senderEmail"));
                    // The right-aligned branches (types 1, 3, 5, 7 and 11) also read msgstatus;
                    // the left-aligned ones do not.
                    msgInfo.msgStatus = cursor.getInt(cursor.getColumnIndex("msgstatus"));

                    binding.setMessageInfo(msgInfo);
                    break;
                }
                case 2: {
                    ChatListImageLeftAlignedBinding binding = DataBindingUtil.getBinding(view);
                    MessageItemRoom msgInfo = new MessageItemRoom();

                    msgInfo.showAvatar = showAvatar;

                    msgInfo.gender = cursor.getString(cursor.getColumnIndex("gender"));
                    msgInfo.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
                    msgInfo.email = cursor.getString(cursor.getColumnIndex("email"));
                    msgInfo.rank = cursor.getString(cursor.getColumnIndex("rank"));
                    msgInfo.name = cursor.getString(cursor.getColumnIndex("name"));
                    msgInfo.activityLevel = cursor.getString(cursor.getColumnIndex("activitylevel"));

                    try{
                        msgInfo.textColor = cursor.getString(cursor.getColumnIndex("textColor"));
                    }catch (Exception ignored){}

                    msgInfo.time = formatTime(cursor.getString(cursor.getColumnIndex("time")));
                    msgInfo.message = cursor.getString(cursor.getColumnIndex("message"));
                    msgInfo.senderEmail = cursor.getString(cursor.getColumnIndex("senderEmail"));
                    // Image rows also carry the row id, image id and approved flag with width set
                    // to 1, and this branch passes the binding's image view and progress bar into
                    // the item.
                    msgInfo.messageId = cursor.getString(cursor.getColumnIndex("_id"));
                    msgInfo.imageId = cursor.getString(cursor.getColumnIndex("imageid"));
                    msgInfo.approved = cursor.getInt(cursor.getColumnIndex("approved"));
                    msgInfo.width = 1;

                    msgInfo.imageView = binding.imageView;
                    msgInfo.progressBar = binding.progressBar;

                    binding.setMessageInfo(msgInfo);
                    break;
                }
                case 3: {

                    ChatListImageRightAlignedBinding binding = DataBindingUtil.getBinding(view);
                    MessageItemRoom msgInfo = new MessageItemRoom();

                    msgInfo.showAvatar = showAvatar;

                    msgInfo.gender = cursor.getString(cursor.getColumnIndex("gender"));
                    msgInfo.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
                    msgInfo.email = cursor.getString(cursor.getColumnIndex("email"));
                    msgInfo.rank = cursor.getString(cursor.getColumnIndex("rank"));
                    msgInfo.name = cursor.getString(cursor.getColumnIndex("name"));
                    msgInfo.activityLevel = cursor.getString(cursor.getColumnIndex("activitylevel"));

                    try{
                        msgInfo.textColor = cursor.getString(cursor.getColumnIndex("textColor"));
                    }catch (Exception ignored){}
                    msgInfo.time = formatTime(cursor.getString(cursor.getColumnIndex("time")));
                    msgInfo.message = cursor.getString(cursor.getColumnIndex("message"));
                    msgInfo.senderEmail = cursor.getString(cursor.getColumnIndex("senderEmail"));
                    msgInfo.messageId = cursor.getString(cursor.getColumnIndex("_id"));
                    msgInfo.imageId = cursor.getString(cursor.getColumnIndex("imageid"));
                    msgInfo.approved = cursor.getInt(cursor.getColumnIndex("approved"));
                    msgInfo.width = 1;

                    msgInfo.msgStatus = cursor.getInt(cursor.getColumnIndex("msgstatus"));

                    binding.setMessageInfo(msgInfo);
                    break;
                }
                case 4: {
                    ChatListItemLeftAlignedRoomAudBinding binding = DataBindingUtil.getBinding(view);
                    // Types 4 and 5 reuse the MessageItemRoom set in newView instead of making a
                    // new one, so the ExoPlayer attached to this view stays with it.
                    MessageItemRoom msgInfo = binding.getMessageInfo();

                    msgInfo.showAvatar = showAvatar;

                    msgInfo.gender = cursor.getString(cursor.getColumnIndex("gender"));
                    msgInfo.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
                    msgInfo.email = cursor.getString(cursor.getColumnIndex("email"));
                    msgInfo.rank = cursor.getString(cursor.getColumnIndex("rank"));
                    msgInfo.name = cursor.getString(cursor.getColumnIndex("name"));
                    msgInfo.activityLevel = cursor.getString(cursor.getColumnIndex("activitylevel"));

                    try{
                        msgInfo.textColor = cursor.getString(cursor.getColumnIndex("textColor"));
                    }catch (Exception ignored){}
                    msgInfo.time = formatTime(cursor.getString(cursor.getColumnIndex("time")));
                    msgInfo.message = cursor.getString(cursor.getColumnIndex("message"));
                    msgInfo.senderEmail = cursor.getString(cursor.getColumnIndex("senderEmail"));

                    binding.setMessageInfo(msgInfo);
                    break;
                }
                case 5: {

                    ChatListItemRightAlignedRoomAudBinding binding = DataBindingUtil.getBinding(view);
                    MessageItemRoom msgInfo = binding.getMessageInfo();

                    msgInfo.showAvatar = showAvatar;

                    msgInfo.gender = cursor.getString(cursor.getColumnIndex("gender"));
                    msgInfo.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
                    msgInfo.email = cursor.getString(cursor.getColumnIndex("email"));
                    msgInfo.rank = cursor.getString(cursor.getColumnIndex("rank"));
                    msgInfo.name = cursor.getString(cursor.getColumnIndex("name"));
                    msgInfo.activityLevel = cursor.getString(cursor.getColumnIndex("activitylevel"));

                    try{
                        msgInfo.textColor = cursor.getString(cursor.getColumnIndex("textColor"));
                    }catch (Exception ignored){}
                    msgInfo.time = formatTime(cursor.getString(cursor.getColumnIndex("time")));
                    msgInfo.message = cursor.getString(cursor.getColumnIndex("message"));
                    msgInfo.senderEmail = cursor.getString(cursor.getColumnIndex("senderEmail"));
                    msgInfo.msgStatus = cursor.getInt(cursor.getColumnIndex("msgstatus"));

                    binding.setMessageInfo(msgInfo);
                    break;
                }
                case 6: {
                    ChatListEmoLeftAlignedBinding binding = DataBindingUtil.getBinding(view);
                    MessageItemRoom msgInfo = new MessageItemRoom();

                    msgInfo.showAvatar = showAvatar;

                    msgInfo.gender = cursor.getString(cursor.getColumnIndex("gender"));
                    msgInfo.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
                    msgInfo.email = cursor.getString(cursor.getColumnIndex("email"));
                    msgInfo.rank = cursor.getString(cursor.getColumnIndex("rank"));
                    msgInfo.name = cursor.getString(cursor.getColumnIndex("name"));
                    msgInfo.activityLevel = cursor.getString(cursor.getColumnIndex("activitylevel"));

                    try{
                        msgInfo.textColor = cursor.getString(cursor.getColumnIndex("textColor"));
                    }catch (Exception ignored){}

                    msgInfo.time = formatTime(cursor.getString(cursor.getColumnIndex("time")));
                    // Types 6 and 7 put the message column into description rather than message.
                    msgInfo.description = cursor.getString(cursor.getColumnIndex("message"));
                    msgInfo.senderEmail = cursor.getString(cursor.getColumnIndex("senderEmail"));

                    binding.setMessageInfo(msgInfo);
                    break;
                }
                case 7: {

                    ChatListEmoRightAlignedBinding binding = DataBindingUtil.getBinding(view);
                    MessageItemRoom msgInfo = new MessageItemRoom();

                    msgInfo.showAvatar = showAvatar;

                    msgInfo.gender = cursor.getString(cursor.getColumnIndex("gender"));
                    msgInfo.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
                    msgInfo.email = cursor.getString(cursor.getColumnIndex("email"));
                    msgInfo.rank = cursor.getString(cursor.getColumnIndex("rank"));
                    msgInfo.name = cursor.getString(cursor.getColumnIndex("name"));
                    msgInfo.activityLevel = cursor.getString(cursor.getColumnIndex("activitylevel"));

                    try{
                        msgInfo.textColor = cursor.getString(cursor.getColumnIndex("textColor"));
                    }catch (Exception ignored){}

                    msgInfo.time = formatTime(cursor.getString(cursor.getColumnIndex("time")));
                    msgInfo.description = cursor.getString(cursor.getColumnIndex("message"));
                    msgInfo.senderEmail = cursor.getString(cursor.getColumnIndex("senderEmail"));
                    msgInfo.msgStatus = cursor.getInt(cursor.getColumnIndex("msgstatus"));

                    binding.setMessageInfo(msgInfo);
                    break;
                }
                case 10: {
                    ChatListItemLeftAlignedReplyBinding binding = DataBindingUtil.getBinding(view);
                    MessageItemRoom msgInfo = new MessageItemRoom();

                    msgInfo.showAvatar = showAvatar;

                    msgInfo.gender = cursor.getString(cursor.getColumnIndex("gender"));
                    msgInfo.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
                    msgInfo.email = cursor.getString(cursor.getColumnIndex("email"));
                    msgInfo.rank = cursor.getString(cursor.getColumnIndex("rank"));
                    msgInfo.name = cursor.getString(cursor.getColumnIndex("name"));
                    msgInfo.activityLevel = cursor.getString(cursor.getColumnIndex("activitylevel"));

                    try{
                        msgInfo.textColor = cursor.getString(cursor.getColumnIndex("textColor"));
                    }catch (Exception ignored){}

                    msgInfo.time = formatTime(cursor.getString(cursor.getColumnIndex("time")));
                    msgInfo.message = cursor.getString(cursor.getColumnIndex("message"));
                    msgInfo.senderEmail = cursor.getString(cursor.getColumnIndex("senderEmail"));

                    // Reply rows add the quoted sender name and text from their own columns.
                    msgInfo.replySenderName = cursor.getString(cursor.getColumnIndex("replySenderName"));
                    msgInfo.replySenderText = cursor.getString(cursor.getColumnIndex("replySenderText"));

                    binding.setMessageInfo(msgInfo);
                    break;
                }
                case 11: {

                    ChatListItemRightAlignedReplyBinding binding = DataBindingUtil.getBinding(view);
                    MessageItemRoom msgInfo = new MessageItemRoom();

                    msgInfo.showAvatar = showAvatar;

                    msgInfo.gender = cursor.getString(cursor.getColumnIndex("gender"));
                    msgInfo.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
                    msgInfo.email = cursor.getString(cursor.getColumnIndex("email"));
                    msgInfo.rank = cursor.getString(cursor.getColumnIndex("rank"));
                    msgInfo.name = cursor.getString(cursor.getColumnIndex("name"));
                    msgInfo.activityLevel = cursor.getString(cursor.getColumnIndex("activitylevel"));

                    try{
                        msgInfo.textColor = cursor.getString(cursor.getColumnIndex("textColor"));
                    }catch (Exception ignored){}

                    msgInfo.time = formatTime(cursor.getString(cursor.getColumnIndex("time")));
                    msgInfo.message = cursor.getString(cursor.getColumnIndex("message"));
                    msgInfo.senderEmail = cursor.getString(cursor.getColumnIndex("senderEmail"));

                    msgInfo.replySenderName = cursor.getString(cursor.getColumnIndex("replySenderName"));
                    msgInfo.replySenderText = cursor.getString(cursor.getColumnIndex("replySenderText"));
                    msgInfo.msgStatus = cursor.getInt(cursor.getColumnIndex("msgstatus"));

                    binding.setMessageInfo(msgInfo);
                    break;
                }
                case 12: {
                    // With no ad loaded the row is left as it is; a freshly inflated one keeps its
                    // template hidden.
                    if (nativeAd != null) {
                        final ViewHolderNativeAd adHolder = (ViewHolderNativeAd) view.getTag();
                        adHolder.templateView.setStyles(adStyle);
                        adHolder.templateView.setVisibility(View.VISIBLE);
                        adHolder.templateView.setNativeAd(nativeAd);
                    }
                }
            }
        }
    }

    /**
     * Holds the ad template of a type-12 row so bindView can find it through the view tag.
     */
    public static class ViewHolderNativeAd{
        public TemplateView templateView;
    }

    /**
     * Contract the host activity must meet, checked in onAttach; getAdInitializer must return an
     * object whose adRequest is used for native ad loads.
     */
    public interface OnFragmentInteractionListener {
        String getRoomId();
        Boolean isPrivate();
        int getLastComments();
        void openReply(String message, String replySender);
        MyAdmobInitializer getAdInitializer();
    }
}
