/*
 * Runs one chat room screen for a signed-in user. Room messages live in a content provider: a
 * CursorLoader keyed by room id and an immediate query in onResume both turn rows into
 * MessageItemRoom objects for the chat adapter. Every outgoing text, reply, emoji, image or audio
 * message is first inserted as a local row, and its new row id is passed to the Volley listeners
 * that handle the upload result. A per-room login row in the same provider holds the logged-in,
 * keep-login and notification flags, and the lifecycle methods and menu toggles read and rewrite
 * it. Broadcast receivers, LiveData observers, a shared Socket.IO socket and lazily built dialog
 * lists cover kicks, blocks, bans, token refreshes and the member, admin and blocked user views.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;
import com.jalvalin.randomneighborchatNew.ActionDialogClickListener;
import com.jalvalin.randomneighborchatNew.AlertDialogManager;
import com.jalvalin.randomneighborchatNew.OnLineSubs;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.RecyclerViewAdapter;
import com.jalvalin.randomneighborchatNew.admob.AdSingleton;
import com.jalvalin.randomneighborchatNew.admob.MyAdmobInitializer;
import com.jalvalin.randomneighborchatNew.databinding.ActivityRoomUserBinding;
import com.jalvalin.randomneighborchatNew.messeagesfragments.ChatRecyclerViewAdapter;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.myconfigs.SettingsActivity;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.mymain.MainActivity2;
import com.jalvalin.randomneighborchatNew.network.RetrofitClient;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;
import com.jalvalin.randomneighborchatNew.policy.Policy_Activity_CRA;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;
import com.jalvalin.randomneighborchatNew.tools.ConnectionDetector;
import com.jalvalin.randomneighborchatNew.tools.ConnectionUtils;
import com.jalvalin.randomneighborchatNew.tools.StopwatchTextView;
import com.jalvalin.randomneighborchatNew.topicmanagement.FirebaseTopicRequester;
import com.jalvalin.randomneighborchatNew.viewmodels.MessageItemRoom;
import com.jalvalin.randomneighborchatNew.viewmodels.RoomActivityUserViewModel;
import com.vanniktech.emoji.EmojiPopup;

import io.socket.client.Socket;

import java.util.TimeZone;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Acts as its own loader callback. Loader id 0 is created in onCreate and restarted in onResume,
 * each time with a Bundle that carries the room id under "roomid".
 */
public class RoomActivityUser extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Tag string for this class; the logging calls in this class use literal tags instead.
     */
    public final String logTag = "RoomActivityUser";
    public ActivityRoomUserBinding binding;
    public RoomActivityUserViewModel viewModel;

    /**
     * Taken from the Application object in onStart, so every screen that uses it shares the same
     * connection.
     */
    public Socket socket;
    public String roomId;
    public boolean isReply;
    /**
     * Static, so it is shared by every instance of this screen and readable from outside. onResume
     * sets it and onDestroy clears it.
     */
    public static boolean isInForeground;
    /**
     * Static copy of the room this screen last opened, assigned in onCreate; it stays "0" until an
     * instance is created.
     */
    public static String currentRoomId = "0";

    public String nickName;
    public String age;

    public String gender, email, regId, locLong, locLat, avatar, rank, activityLevel, deviceId;
    public ActivityResultLauncher<Intent> pickImageLauncher;
    public ActivityResultLauncher<Intent> launcherSecond;
    /**
     * Local file path of the room icon, read from the cached room-info row; refreshHeader skips
     * the icon while it is empty.
     */
    public String iconPath = "";
    public String roomName = "";
    /**
     * Always a "#rrggbb" string: onResume rebuilds it from the chat text colour preference and
     * falls back to this grey if that fails.
     */
    public String textColor = "#808080";

    public String roomDesc;
    public String ownerName = "";
    public String memberCount = "";
    /**
     * Filled from the repository's blocked status in onCreate, with null replaced by false. The
     * chat adapter receives the value it has at construction time.
     */
    public Boolean blockedState = false;
    /**
     * syncing is only changed through the synchronized beginSync and endSync and guards
     * syncRoomMessages. roomInitialsLoaded is reset to false whenever a room-initials request is
     * sent.
     */
    public boolean syncing, roomInitialsLoaded;
    /**
     * Cleared in onCreate when the install-source check fails; sendMessage then refuses to send
     * anything.
     */
    public boolean playStoreAllowed = true;
    public Boolean isSubscribed;
    public boolean topPanelShown = true;
    public SharedPreferences preferences;
    /**
     * Written into the "style" column of each outgoing row and sent as "styleID"; it stays 0 until
     * something assigns it.
     */
    public int styleId = 0;

    /**
     * Private preferences named "interstitialAd", passed to the ad helper in maybeShowInterstitial
     * with the "myBroadcastCount" key.
     */
    public SharedPreferences interstitialPrefs;

    /**
     * Self-reference assigned in onCreate. The anonymous receivers and the dialog and adapter
     * builders use it as their Context.
     */
    public RoomActivityUser activity;
    public AlertDialog alertDialog;
    /**
     * The blocked notice shown from onResume; onDestroy dismisses it if it is still showing and
     * drops the reference.
     */
    public AlertDialog blockedAlertDialog;
    public AlertDialog reportDialog;

    public final AlertDialogManager alertManager = new AlertDialogManager();

    /**
     * Each adapter is null until its list is first shown, then built once and refreshed with
     * updateList after that.
     */
    public RecyclerViewAdapter adminsAdapter, blockedAdapter, membersAdapter;
    public EmojiPopup emojiPopup;

    /**
     * Registers a connect listener on each start; onStop removes the socket's connect listeners
     * again with socket.off, so the two calls must stay paired.
     */
    @Override
    public final void onStart() {
        socket = ((SocketInstance) getApplication()).socket;
        socket.on(Socket.EVENT_CONNECT, new ChatOnlineEmitter(this, 4));
        // Connects only when the socket is down, so an existing connection shared with other
        // screens is not restarted.
        if (!socket.connected()) {
            socket.connect();
        }
        super.onStart();
    }

    /**
     * Maps 1 to checked and 0 to unchecked. Any other status leaves the item as it was.
     */
    public final void setCheckedState(MenuItem item, int status) {
        switch (status) {
            case 1: {
                item.setChecked(true);
                break;
            }
            case 0: {
                item.setChecked(false);
                break;
            }
        }
    }

    /**
     * Parses the stored "time" column. onCreate sets this shared static instance to UTC, so stored
     * times are read as UTC for every caller.
     */
    public static final SimpleDateFormat timeFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Index 0 formats a date and index 1 a time, both in the default locale and time zone;
     * bindMessage picks one per message.
     */
    public static final DateFormat[] dateTimeFormats = {
            DateFormat.getDateInstance(), DateFormat.getTimeInstance(),
    };

    /**
     * Read from the "show avatar" preference in onCreate and copied into every parsed message's
     * isRead field.
     */
    public Boolean showAvatar = true;

    /**
     * Captured once in onCreate. The "is it today" test in bindMessage compares against this
     * moment, not against the clock at parse time.
     */
    public Calendar now;

    /**
     * Sends the logout request only when this room's login row has keeplogin "0". If no such row
     * exists, nothing goes over the network. The cursor is closed either way.
     */
    public final void unregisterRoomLogin() {
        Cursor cursorLogin = getContentResolver().query(DataProvider.introomsLoginUri, null, "keeplogin = ? AND roomid = ?", new String[]{
                "0", roomId}, null);
        if (cursorLogin.moveToFirst()) {
            // Both success and error go to log-only listeners, so the outcome does not change any
            // state here.
            VolleySingleton.getInstance(getApplicationContext()).requestQueue.add(new RoomActivityUser$27(
                    this,
                    new com.jalvalin.randomneighborchatNew.LogOnlyListener(22),
                    new com.jalvalin.randomneighborchatNew.LogOnlyListener(23)));
        }
        cursorLogin.close();
    }

    /**
     * Cancels this room's notification and marks the login row as not logged in while the screen
     * is hidden. onResume sets it back to "1".
     */
    @Override
    public final void onPause() {
        Context context = getApplicationContext();
        // The notification id is the hash of room id plus room name; for example "12" and "Lobby"
        // give "12Lobby".hashCode(). onResume computes the same id, so both cancel the same
        // notification.
        String uniqueRid = (roomId + roomName);
        int roomID = uniqueRid.hashCode();
        CommonUtilities.cancelNotification(roomID, context);
        ContentValues initialValues = new ContentValues();
        initialValues.put("logedin", "0");
        getContentResolver().update(DataProvider.introomsLoginUri, initialValues,
                "roomid = ?", new String[]{roomId});
        super.onPause();
    }

    /**
     * "N/A" in the backgrounds preferences means no custom background, and the theme chat colour
     * is used instead. Any other value is handed to a global-layout listener with the image URI
     * string. Any exception is swallowed, leaving the background unchanged.
     */
    public final void applyBackground() {
        try {
            SharedPreferences backgroundsSP = getSharedPreferences("myBackgroundsSP", 0);
            String RC_URA_BG_Image_URI_STR = backgroundsSP.getString("RC_URA_BG_Image", "N/A");
            if (RC_URA_BG_Image_URI_STR.equals("N/A")) {
                binding.rootLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.chatBackground));
            } else {
                // The listener is attached instead of drawing right away, so the image is applied
                // after layout, once the root view has its size.
                binding.rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                        new RoomLayoutListener(this, RC_URA_BG_Image_URI_STR)
                );
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        Log.d("ChatRecyclerViewAdapter", "MYRoomID on Resume" + roomId);
        Bundle b = new Bundle();
        b.putString("roomid", roomId);
        // Restarts the loader so it queries again for the current room id; the synchronous query
        // right after fills the list at once instead of waiting for the loader.
        LoaderManager.getInstance(this).restartLoader(0, b, this);
        // Messages come back oldest first ("time ASC"), matching the stack-from-end layout manager
        // set in onCreate.
        Cursor roomCursor = getContentResolver().query(DataProvider.roomMessagesUri,
                        null, "roomid= ? ", new String[]{roomId}, "time ASC");
        CopyOnWriteArrayList<MessageItemRoom> messages = parseMessages(roomCursor);
        roomCursor.close();
        chatAdapter.updateItems(messages);

        // isInForeground is set here but cleared only in onDestroy, so it stays true while the
        // activity is paused.
        isInForeground = true;
        try {
            // Masking with 0x00ffffff drops the alpha byte and %06x pads to six hex digits. For
            // example 0xFF336699 gives "#336699", and opaque pure blue 0xFF0000FF gives "#0000ff".
            textColor = String.format(Locale.US, "#%06x",
                    PreferenceManager.getDefaultSharedPreferences(this).getInt("chattextcolor", androidx.core.content.ContextCompat.getColor(this, R.color.defaultChatTextColor))
                            & 0x00ffffff);
        } catch (Exception ex) {
            textColor = "#808080";
        }
        // The shared current-user object carries the colour too, alongside the colour written into
        // outgoing rows.
        SocketInstance.currentUser.setTextColor(textColor);
        try {
            binding.messageInput.setTextColor(Color.parseColor(textColor));
        } catch (Exception ignored) {}

        // The progress dialog only spans the local blocker lookup, which runs on the main thread.
        showProgress(R.string.checking);
        String whereClause = "roomid = ?";
        Cursor cursorBlock = getContentResolver().query(DataProvider.blockersUserRoomsUri,
                null, whereClause, new String[]{roomId}, null);
        String state = "0";

        // With no blocker row for this room the state stays "0", meaning not blocked.
        if (cursorBlock.moveToFirst()) {
            state = cursorBlock.getString(cursorBlock.getColumnIndex("blockstatus"));
        }
        cursorBlock.close();
        hideProgress();

        // A "1" block status shows a dialog that cannot be cancelled; its OK button is handled by
        // the listener built with id 2.
        if (state.equals("1")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.YouAreBlockedMessage))
                    .setTitle((getResources().getString(R.string.YouAreBlocked)))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.OK), new RoomDialogClickListener3(this, 2));
            blockedAlertDialog = builder.create();
            blockedAlertDialog.show();
        }

        // Offline, the method stops here. The global ban check, the notification cancel, the
        // login-row update and the style-id request all wait for a later resume with a connection.
        if (!ConnectionUtils.isConnectionOk(this)) {
            return;
        }
        try {
            // The global ban is a boolean in the "globalblkf" preferences. When it is set, a
            // non-cancelable dialog whose message links are clickable is shown on every resume.
            SharedPreferences globalBlockedS = getSharedPreferences("globalblkf", 0);
            boolean globalBlocked = globalBlockedS.getBoolean("globalblk", false);
            if (globalBlocked) {
                TextView textView = new AppCompatTextView(this);
                SpannableString spannableString = new SpannableString(getText(R.string.youBannedMessage));
                // Linkify marks web URLs in the message, and LinkMovementMethod makes those spans
                // respond to taps.
                Linkify.addLinks(spannableString, Linkify.WEB_URLS);
                textView.setText(spannableString);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(textView)
                        .setTitle(getResources().getString(R.string.youBanned))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.OK),
                                new RoomDialogClickListener3(this, 0));
                builder.create().show();
            }
        } catch (Exception ignored) {
        }

        Context context = getApplicationContext();
        String uniqueRid = (roomId + roomName);
        int roomID = uniqueRid.hashCode();
        CommonUtilities.cancelNotification(roomID, context);
        try {
            // No row for this room means this is the first visit. A row is inserted with
            // logged-in, keep-login and notifications all "1", and a welcome toast with the room
            // name is shown. Otherwise only logedin is set back to "1".
            Cursor cursorLogin = getContentResolver().query(DataProvider.introomsLoginUri, null, "roomid = ?", new String[]{roomId}, null);
            if (!cursorLogin.moveToFirst()) {
                ContentValues initialValues = new ContentValues();
                initialValues.put("roomid", roomId);
                initialValues.put("logedin", "1");
                initialValues.put("keeplogin", "1");
                initialValues.put("notificationstatus", "1");
                getContentResolver().insert(DataProvider.introomsLoginUri, initialValues);

                String showMessage6 = getString(R.string.WelcomeToIntRoom) + " " +
                        roomName;
                Toast.makeText(this, showMessage6, Toast.LENGTH_LONG).show();
            } else {
                ContentValues args = new ContentValues();
                args.put("logedin", "1");
                getContentResolver().update(DataProvider.introomsLoginUri, args, "roomid = ?",
                        new String[]{roomId});
            }
            cursorLogin.close();
        } catch (Exception e) {
        }

        // Asks the backend for this user's style id in this room; the response is handled by the
        // Retrofit callback object.
        RetrofitClient.getInstance().apiService.getStyleId(email, regId, roomId, deviceId)
                .enqueue(new RoomActivityUser$9(this));
    }

    @Override
    public final void onStop() {
        // Removes the connect listeners added in onStart, so repeated start/stop cycles do not
        // stack up listeners.
        socket.off(Socket.EVENT_CONNECT);
        // Preloads an interstitial while leaving, so one can be ready the next time ads are due.
        AdSingleton.getInstance(this).loadInterstitial(getString(R.string.interstitial_randomchat_adID));
        super.onStop();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Data binding inflates the layout; with the lifecycle owner set, LiveData bound in the
        // layout follows this screen's lifecycle.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_room_user);
        binding.setLifecycleOwner(this);

        // The view model is built by a factory around the app container's repository. The
        // repository's lifecycle observer is then tied to this screen.
        RoomActivityUserViewModel.RoomActivityUserViewModelFactory viewModelFactory = new RoomActivityUserViewModel.RoomActivityUserViewModelFactory(((SocketInstance)getApplication()).appContainer.repository);
        viewModel = new ViewModelProvider(this, viewModelFactory).get(RoomActivityUserViewModel.class);
        binding.setViewModel(viewModel);
        getLifecycle().addObserver(viewModel.repository.lifecycleObserver);

        Intent intent = getIntent();
        // The room id comes only from the launching intent. Every query, request and preference
        // key below depends on it.
        roomId = intent.getStringExtra("roomid");

        showAvatar = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                "checkbox_showavatar_inmsgfragment", true);
        Date date = new Date();
        now = Calendar.getInstance();
        now.setTime(date);
        // Sets the shared parser to UTC before any message is parsed; onResume and the loader both
        // parse after this point.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        chatRecycler = binding.chatRecyclerView;
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stack-from-end keeps the newest (last) message at the bottom when the list is shorter
        // than the screen.
        layoutManager.setStackFromEnd(true);
        chatRecycler.setLayoutManager(layoutManager);
        // No item animator, so whole-list updates from updateItems do not animate.
        chatRecycler.setItemAnimator(null);
        messageItems = new CopyOnWriteArrayList<>();
        // The adapter starts with an empty thread-safe list; real items arrive through
        // updateItems.
        chatAdapter = new ChatRecyclerViewAdapter(this, messageItems, blockedState, null,
                new RoomItemActionListener(this));
        chatRecycler.setAdapter(chatAdapter);

        Bundle b = new Bundle();
        b.putString("roomid", roomId);
        // initLoader reuses an existing loader 0 if one survives a configuration change, and only
        // creates one otherwise.
        LoaderManager.getInstance(this).initLoader(0, b, this);
        // The same observer class handles each source, told apart by its second argument: 0 for
        // view-model state and 1 for repository events.
        viewModel.state.observe(this, new RoomEventObserver(this, 0));
        viewModel.repository.events.observe(this, new RoomEventObserver(this, 1));

        progressDialog = new Dialog(this, R.style.NewDialog);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        activity = this;
        // Each list dialog is 80% of the screen width; a 1080-pixel screen gives 864.
        int dialogWidth = (int) (CommonUtilities.getScreenWidth(this) * 0.8f);
        membersDialog = new Dialog(activity);
        // The window is sized at creation; later the recycler itself becomes the dialog content in
        // the matching show method.
        membersDialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        //Set Recyclers
        membersRecycler = new RecyclerView(activity);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                membersRecycler.getContext(),
                llm.getOrientation());
        membersRecycler.setLayoutManager(llm);
        membersRecycler.addItemDecoration(dividerItemDecoration);
        membersRecycler.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(dialogWidth, RecyclerView.LayoutParams.MATCH_PARENT);
        membersRecycler.setLayoutParams(params);

        dialogWidth = (int) (CommonUtilities.getScreenWidth(this) * 0.8f);
        adminsDialog = new Dialog(activity);
        adminsDialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        //Set Recyclers
        adminsRecycler = new RecyclerView(activity);
        llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        dividerItemDecoration = new DividerItemDecoration(
                adminsRecycler.getContext(),
                llm.getOrientation());
        adminsRecycler.setLayoutManager(llm);
        adminsRecycler.addItemDecoration(dividerItemDecoration);
        adminsRecycler.setItemAnimator(new DefaultItemAnimator());
        params = new RecyclerView.LayoutParams(dialogWidth, RecyclerView.LayoutParams.MATCH_PARENT);
        adminsRecycler.setLayoutParams(params);

        dialogWidth = (int) (CommonUtilities.getScreenWidth(this) * 0.8f);
        blockedDialog = new Dialog(activity);
        blockedDialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        //Set Recyclers
        blockedRecycler = new RecyclerView(activity);
        llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        dividerItemDecoration = new DividerItemDecoration(
                blockedRecycler.getContext(),
                llm.getOrientation());
        blockedRecycler.setLayoutManager(llm);
        blockedRecycler.addItemDecoration(dividerItemDecoration);
        blockedRecycler.setItemAnimator(new DefaultItemAnimator());
        params = new RecyclerView.LayoutParams(dialogWidth, RecyclerView.LayoutParams.MATCH_PARENT);
        blockedRecycler.setLayoutParams(params);


        // App-wide events get id 2 and token refresh events get id 3; roomRefreshEvent below gets
        // id 4.
        MainActivity2.appEvents.observe(this, new RoomEventObserver(this, 2));
        GCMIntentService.tokenEvent.observe(this, new RoomEventObserver(this, 3));

        // Reads the current value only once; later changes to blockedStatus do not update this
        // field.
        blockedState = viewModel.repository.blockedStatus.getValue();
        if (blockedState == null) {
            blockedState = false;
        }

        // The detector is created for its side effects alone; no reference to it is kept.
        new ConnectionDetector(activity);
        currentRoomId = roomId;
        // The room name and member count also come from the intent. The cached room-info row may
        // later replace the member count.
        roomName = intent.getStringExtra("roomname");
        memberCount = intent.getStringExtra("roommembers");

        interstitialPrefs = this.getSharedPreferences("interstitialAd", Context.MODE_PRIVATE);

        GCMIntentService.roomRefreshEvent.observe(this, new RoomEventObserver(this, 4));

        // Set after the field's default of 0.
        chatRequestCode = 308;

        // The ad initializer is called twice with different callback pairs (5/6 and 7/8); both
        // pairs are handed over.
        MyAdmobInitializer.getInstance(this).initialize(this, new RoomActivityUserCallbacks(this, 5),
        new RoomActivityUserCallbacks(this, 6));
        MyAdmobInitializer.getInstance(this).initialize(this, new RoomActivityUserCallbacks(this, 7),
                new RoomActivityUserCallbacks(this, 8));
        Toolbar toolbar = (Toolbar) binding.toolbar;
        setSupportActionBar(toolbar);
        // The emoji popup is anchored to the root layout and types into the message input;
        // onBackPressed dismisses it first.
        emojiPopup = EmojiPopup.Builder.fromRootView(binding.rootLayout).build(binding.messageInput);
        RoomBackCallback callback = new RoomBackCallback(this);
        getOnBackPressedDispatcher().addCallback(this, callback);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Fallbacks are 250 dp for images and 500 dp for dialogs. A positive screen width replaces
        // them with half and 70% of it: 1080 px gives 540 and 756.
        imageSize = CommonUtilities.dpToPx(250, this);
        this.dialogWidth = CommonUtilities.dpToPx(500, this);

        try {
            int screenWidth = CommonUtilities.getScreenWidth(this);
            if (screenWidth > 0) {
                imageSize = (int) (screenWidth * 0.5f);
                this.dialogWidth = (int) (screenWidth * 0.7f);
            }
        } catch (Exception ignored) {

        }

        // Set Default for the avatar Size
        avatarSize = CommonUtilities.dpToPx(60, this);
        try {
            TypedValue tv = new TypedValue();
            if (this.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                // The avatar is 90% of the theme's action bar height. For example a 168-pixel bar
                // gives 151; when the attribute cannot be resolved, the 60 dp default stays.
                avatarSize = (int) (TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics()) * 0.9f);
            }
        } catch (Exception e) {
        }

        try {
            // Uses the cached room-info row if there is one. Without it, loadRoomInfo fetches the
            // info with no progress dialog. With it, the cached values drive the header and the
            // admin lists are still refreshed via loadRoomData.
            Cursor cursorinfo = getContentResolver().query(DataProvider.userRoomInfoUri, null, "roomid = ?", new String[]{roomId}, null);
            if (!cursorinfo.moveToFirst()) {
                loadRoomInfo(false);
            } else {
                iconPath = cursorinfo.getString(cursorinfo.getColumnIndex("iconpath"));
                roomDesc = cursorinfo.getString(cursorinfo.getColumnIndex("roomdesc"));
                cursorinfo.getString(cursorinfo.getColumnIndex("owneremail"));
                try {
                    // A missing column makes getColumnIndex return -1 and getString throw; the
                    // inner catches then fall back to empty strings.
                    memberCount = (cursorinfo.getString(cursorinfo.getColumnIndex("urnofmem")));
                } catch (Exception e) {
                    memberCount = "";
                }
                try {
                    ownerName = (cursorinfo.getString(cursorinfo.getColumnIndex("urownername")));
                } catch (Exception e) {
                    ownerName = "";
                }
                refreshHeader();
                loadRoomData();
            }
            cursorinfo.close();
        } catch (Exception exception) {

        }



        // User profile values default to "N/A", except rank and activity level, which default to
        // "0".
        SharedPreferences myPrefs = preferences = getSharedPreferences("myPref", 0);
        nickName = myPrefs.getString("nickName", "N/A");
        age = myPrefs.getString("age", "N/A");
        gender = myPrefs.getString("gender", "N/A");
        email = myPrefs.getString("email", "N/A");
        regId = myPrefs.getString("regid", "N/A");
        locLong = myPrefs.getString("LocLong", "N/A");
        locLat = myPrefs.getString("LocLat", "N/A");
        avatar = myPrefs.getString("avatar", "N/A");
        rank = myPrefs.getString("rank", "0");
        activityLevel = myPrefs.getString("activitylevel", "0");
        deviceId = myPrefs.getString("deviceid", "N/A");

        // Subscribes this user to the room's push topic, named "room" followed by the id, for
        // example "room12".
        FirebaseTopicRequester.subscribeToTopic(activity, email, regId, "room" + roomId, new RoomActivityUser$5());

        SocketInstance.currentUser.setNickName(nickName);
        // age must hold a whole number here, because it is parsed with Integer.parseInt.
        SocketInstance.currentUser.setAge(Integer.parseInt(age));
        SocketInstance.currentUser.setGender(gender);
        SocketInstance.currentUser.setEmail(email);
        SocketInstance.currentUser.setRegID(regId);
        SocketInstance.currentUser.setLocLong(locLong);
        SocketInstance.currentUser.setLocLat(locLat);
        SocketInstance.currentUser.setAvatar(avatar);
        SocketInstance.currentUser.setRank(rank);
        SocketInstance.currentUser.setActivitylevel(activityLevel);
        SocketInstance.currentUser.setDeviceID(deviceId);
        // From API 26, registration goes through ReceiverRegistrar; older releases use the plain
        // registerReceiver. onDestroy unregisters all four receivers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ReceiverRegistrar.registerRoomUserReceiver(this, regIdReceiver, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_UPDATE_REGID_TO__USER_RA"));
            ReceiverRegistrar.registerRoomUserReceiver(this, kickReceiver, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_KICK_FROM_USER_ROOM"));
            ReceiverRegistrar.registerRoomUserReceiver(this, blockReceiver, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_BLOCK_FROM_USER_ROOM"));
            ReceiverRegistrar.registerRoomUserReceiver(this, banReceiver, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_BLOCK_FROM_CHAT_URA"));
        } else {
            registerReceiver(regIdReceiver,
                    new IntentFilter(
                            "com.jalvalin.randomneighborchat.INCOMING_MESSAGE_UPDATE_REGID_TO__USER_RA"));
            registerReceiver(kickReceiver,
                    new IntentFilter(
                            "com.jalvalin.randomneighborchat.INCOMING_MESSAGE_KICK_FROM_USER_ROOM"));
            registerReceiver(blockReceiver,
                    new IntentFilter(
                            "com.jalvalin.randomneighborchat.INCOMING_MESSAGE_BLOCK_FROM_USER_ROOM"));
            registerReceiver(banReceiver,
                    new IntentFilter(
                            "com.jalvalin.randomneighborchat.INCOMING_MESSAGE_BLOCK_FROM_CHAT_URA"));
        }

        // Runs UnsentMessageCleaner on a new background thread so it does not block onCreate.
        Thread thread = new Thread(new UnsentMessageCleaner(this, 1));
        thread.start();
        applyBackground();

        // Resets this room's "emocounter" to 0 on every creation of the screen.
        SharedPreferences roomMsgs = getSharedPreferences("myroommsgs", 0);
        SharedPreferences.Editor editor = roomMsgs.edit();
        editor.putLong(roomId + "emocounter", 0);
        editor.apply();

        // getPreferences is private to this activity, so the policy screen opens only on this
        // screen's first launch.
        SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
        if (settings.getBoolean("firstLaunchplicyura", true)) {
            settings.edit().putBoolean("firstLaunchplicyura", false).apply();
            startActivity(new Intent(this, Policy_Activity_CRA.class));
        }

        // Sending is disabled and an error shown only when all three hold: the service flag is 1,
        // the app was not installed from the Play Store, and the stored email differs from the
        // fixed value.
        if (GCMIntentService.flagB == 1 && (!CommonUtilities.isInstalledFromPlayStore(RoomActivityUser.this)) && !email.equals("SksxQVZLSS9ZcnprYUFkd0hoNzZtbWp0UnRxMzE0akh6NnBNNUxhVnVzZz0=")) {
            playStoreAllowed = false;
            showConnectionError(getString(R.string.plzUsePlayStoreVersion));
        }

        // Initialize pickImageLauncher using ActivityResultLauncher
        pickImageLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new RoomActivityUserCallbacks(this, 0)
        );

        // Initialize launcherSecond using ActivityResultLauncher
        launcherSecond = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new RoomActivityUserCallbacks(this, 13)
        );
    }

    /**
     * Open dialogs are dismissed before the window goes away so none outlives the activity.
     */
    @Override
    public final void onDestroy() {
        if ((membersDialog != null) && (membersDialog.isShowing())) {
            membersDialog.dismiss();
        }
        if ((adminsDialog != null) && (adminsDialog.isShowing())) {
            adminsDialog.dismiss();
        }
        if ((blockedDialog != null) && (blockedDialog.isShowing())) {
            blockedDialog.dismiss();
        }

        // isInForeground is cleared only here, not in onPause.
        isInForeground = false;

        if ((reportDialog != null) && (reportDialog.isShowing())) {
            reportDialog.dismiss();
            reportDialog = null;
        }

        // These calls share one try block. If the first unregister throws, the later unregisters
        // and unregisterRoomLogin are skipped.
        try {
            unregisterReceiver(regIdReceiver);
            unregisterReceiver(kickReceiver);
            unregisterReceiver(blockReceiver);
            unregisterReceiver(banReceiver);
            unregisterRoomLogin();
        } catch (Exception ex) {
        }
        if ((blockedAlertDialog != null) && (blockedAlertDialog.isShowing())) {
            blockedAlertDialog.dismiss();
            blockedAlertDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Log.d("ChatRecyclerViewAdapter", "onCreateLoader");
        String roomId = (args != null) ? args.getString("roomid") : null;
        String[] argsToPassSelection = new String[]{roomId};
        return new CursorLoader(this,
                DataProvider.roomMessagesUri,
                null, "roomid = ? ", argsToPassSelection,
                "time ASC");
    }

    /**
     * Builds the menu and syncs the keep-login and notification checkboxes with this room's login
     * row. A missing row is inserted with both set on. Any read or parse failure is swallowed and
     * leaves the checkbox unchanged.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.user_room, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_userroomactivity_keepmelogin);
        try {
            Cursor cursor = getContentResolver().query(DataProvider.introomsLoginUri, null, "roomid = ?", new String[]{roomId}, null);
            if (cursor.moveToFirst()) {
                String str = (cursor.getString(cursor.getColumnIndex("keeplogin")));
                switch (Integer.parseInt(str)) {
                    case 1: {
                        setCheckedState(menuItem, 1);
                        break;
                    }
                    // keeplogin "0" means the user is logged out of this room. The dialog offers
                    // to log back in through the listener built with the menu item.
                    case 0: {
                        setCheckedState(menuItem, 0);
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(getResources().getString(R.string.youLoggedOutFromThisRoom))
                                .setTitle((getResources().getString(R.string.loginStatus)))
                                .setCancelable(true)
                                .setPositiveButton(getResources().getString(R.string.yesPrmpt),
                                        new MenuDialogClickListener(this, menuItem, 1))
                                .setNegativeButton(getResources().getString(R.string.CA_DeleteConversationNO),
                                        new ActionDialogClickListener(6));
                        builder.create().show();
                        break;
                    }
                }
            } else {
                ContentValues initialValues = new ContentValues();
                initialValues.put("roomid", roomId);
                initialValues.put("logedin", "1");
                initialValues.put("keeplogin", "1");
                getContentResolver().insert(DataProvider.introomsLoginUri, initialValues);
                setCheckedState(menuItem, 1);
            }
            cursor.close();
        } catch (Exception ignored) {

        }

        menuItem = menu.findItem(R.id.menu_userroomactivity_Notification);
        try {
            Cursor cursor = getContentResolver().query(DataProvider.introomsLoginUri, null, "roomid = ?", new String[]{roomId}, null);
            if (cursor.moveToFirst()) {
                String str = (cursor.getString(cursor.getColumnIndex("notificationstatus")));
                switch (Integer.parseInt(str)) {
                    case 1: {

                        setCheckedState(menuItem, 1);

                        break;
                    }
                    case 0: {
                        setCheckedState(menuItem, 0);
                        break;
                    }
                }
            } else {
                ContentValues initialValues = new ContentValues();
                initialValues.put("roomid", roomId);
                initialValues.put("logedin", "1");
                initialValues.put("keeplogin", "1");
                initialValues.put("notificationstatus", "1");
                getContentResolver().insert(DataProvider.introomsLoginUri, initialValues);
                setCheckedState(menuItem, 1);
            }
            cursor.close();
        } catch (Exception ignored) {

        }
        return true;
    }

    /**
     * An empty or null cursor is ignored, so the adapter keeps its previous items. Otherwise the
     * list is rebuilt and, with auto-scroll ticked, scrolls to the last item.
     */
    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if ((cursor != null) && (cursor.getCount() > 0)) {
            CopyOnWriteArrayList<MessageItemRoom> messages = parseMessages(cursor);
            chatAdapter.updateItems(messages);
            if (binding.autoScrollCheckBox.isChecked()) {
                chatRecycler.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
            }
        }
    }

    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
        Log.d("ChatRecyclerViewAdapter", "onLoaderReset");
        // The adapter is emptied on reset.
        chatAdapter.updateItems(new CopyOnWriteArrayList<>());
    }

    /**
     * Requests the full room info. The optional progress dialog is for menu-driven refreshes;
     * success and failure go to callbacks 2 and 3.
     */
    public final void loadRoomInfo(boolean showProgress) {
        if (showProgress) {
            showProgress(R.string.LoadingNow);
        }

        // Buffers are emptied and roomInitialsLoaded reset before the request, so the response fills
        // fresh lists. The buffers are created lazily on first use.
        if (adminEmails != null) {
            adminEmails.clear();
        } else {
            adminEmails = new CopyOnWriteArrayList<>();
        }
        if (supervisorEmails != null) {
            supervisorEmails.clear();
        } else {
            supervisorEmails = new CopyOnWriteArrayList<>();
        }
        roomInitialsLoaded = false;

        if (imageSenderEmails != null) {
            imageSenderEmails.clear();
        } else {
            imageSenderEmails = new CopyOnWriteArrayList<>();
        }

        VolleySingleton.getInstance(getApplicationContext()).requestQueue.add(new RoomInitialsAllRequest(
                this,
                new RoomActivityUserCallbacks(this, 2),
                new RoomActivityUserCallbacks(this, 3)));
    }

    /**
     * Same reset as loadRoomInfo but sends a RoomInitialsRequest. Success goes to callback 10, and
     * failures are only logged.
     */
    public final void loadRoomData() {
        if (adminEmails != null) {
            adminEmails.clear();
        } else {
            adminEmails = new CopyOnWriteArrayList<>();
        }
        if (supervisorEmails != null) {
            supervisorEmails.clear();
        } else {
            supervisorEmails = new CopyOnWriteArrayList<>();
        }
        roomInitialsLoaded = false;

        if (imageSenderEmails != null) {
            imageSenderEmails.clear();
        } else {
            imageSenderEmails = new CopyOnWriteArrayList<>();
        }

        VolleySingleton.getInstance(getApplicationContext()).requestQueue.add(new RoomInitialsRequest(
                this,
                new RoomActivityUserCallbacks(this, 10),
                new com.jalvalin.randomneighborchatNew.LogOnlyListener(23)));
    }

    /**
     * Request code 119 is the audio permission request. Recording starts only when the first
     * result is granted; otherwise a toast explains the denial.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 119: {
                if ((grantResults.length > 0) &&
                        (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    startRecording();
                } else {
                    String deniedPermessionMessage = getString(R.string.PermissionErrorRecordAudio);
                    Toast.makeText(this, deniedPermessionMessage, Toast.LENGTH_LONG).show();
                }

            }
        }
    }


    /**
     * Queues a room-details request; its success and error go to response listeners 8 and 9.
     */
    public final void fetchRoomDetails(final String roomId) {
        com.android.volley.RequestQueue queue =
                VolleySingleton.getInstance(getApplicationContext()).requestQueue;

        Request<String> stringRequest = new RoomActivityUser$38(
                this, new RoomUserResponseListener(this, 8), new RoomUserResponseListener(this, 9));
        // One retry with a 1.0 backoff multiplier: Volley grows the timeout by itself on retry, so
        // 10000 ms becomes 20000 ms for the second attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.retryTimeoutMs, 1, 1.0f));
        stringRequest.setShouldCache(false);
        queue.add(stringRequest);
    }

    /**
     * Each handled menu id returns true; unknown ids fall through to the superclass.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        Intent pickPhoto;
        Cursor cursor;
        Dialog dialog;
        if (itemId == R.id.menu_userroomactivity_changebackground) {
            // The picked image's result arrives in the callback registered as id 0 for
            // pickImageLauncher.
            pickPhoto = new Intent(Intent.ACTION_PICK);
            pickPhoto.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            pickPhoto.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            pickImageLauncher.launch(Intent.createChooser(pickPhoto, getResources().getString(R.string.CA_PickPicture)));
            return true;
        }
        if (itemId == R.id.menu_userroomactivity_Cancelbackground) {
            SharedPreferences backgroundsSP = getSharedPreferences("myBackgroundsSP", 0);
            SharedPreferences.Editor editor = backgroundsSP.edit();
            // Writing "N/A" is the same value applyBackground treats as no background, so calling
            // it next restores the theme colour.
            editor.putString("RC_URA_BG_Image", "N/A");
            editor.apply();
            applyBackground();
            return true;
        }
        if (itemId == R.id.menu_userroomactivity_RefreshRoomInfo) {
            loadRoomInfo(true);
            return true;
        }
        if (itemId == R.id.menu_userroomactivity_viewmembers) {
            // The list is cleared and the old views removed before the request, so the callback
            // fills an empty list. Success goes to callback 20 and failure to 25.
            if (!memberList.isEmpty()) {
                memberList.clear();
            }
            membersRecycler.removeAllViews();
            showProgress(R.string.PD_getRoomMembers);

            VolleySingleton.getInstance(activity.getApplicationContext()).requestQueue.add(new RoomActivityUser$32(
                    this, new RoomActivityUserCallbacks(this, 20),
                    new RoomActivityUserCallbacks(this, 25)));
            return true;
        }
        if (itemId == R.id.menu_userroomactivity_keepmelogin) {
            // The checkbox is toggled before updateKeepLogin runs. For 0, that method only shows a
            // confirmation dialog.
            if (item.isChecked()) {
                item.setChecked(false);
                updateKeepLogin(0);
            } else {
                item.setChecked(true);
                updateKeepLogin(1);
            }
            return true;
        }
        if (itemId == R.id.menu_userroomactivity_clearMessages) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.CA_DeleteConversationConfirmation))
                    .setTitle(getResources().getString(R.string.CA_DeleteConversationHeader))
                    .setCancelable(true)
                    .setPositiveButton(getResources().getString(R.string.CA_DeleteConversationYES),
                            new RoomDialogClickListener3(this, 1))
                    .setNegativeButton(getResources().getString(R.string.CA_DeleteConversationNO),
                            new ActionDialogClickListener(5));
            builder.create().show();
            return true;
        }
        if (itemId == R.id.menu_userroomactivity_Notification) {
            if (item.isChecked()) {
                item.setChecked(false);
                updateNotificationStatus(0);
            } else {
                item.setChecked(true);
                updateNotificationStatus(1);
            }
            return true;
        }
        if (itemId == R.id.menu_userroomactivity_RoomInfo) {
            try {
                // Shows the info dialog from the cached row. With no row, or when anything throws,
                // it falls back to loadRoomInfo(true).
                cursor = getContentResolver().query(DataProvider.userRoomInfoUri, null, "roomid = ?", new String[]{roomId}, null);
                if (!cursor.moveToFirst()) {
                    loadRoomInfo(true);
                } else {
                    iconPath = cursor.getString(cursor.getColumnIndex("iconpath"));
                    roomDesc = cursor.getString(cursor.getColumnIndex("roomdesc"));
                    cursor.getString(cursor.getColumnIndex("owneremail"));

                    try {
                        ownerName = cursor.getString(cursor.getColumnIndex("urownername"));
                    } catch (Exception e) {
                        ownerName = "";
                    }

                    try {
                        memberCount = cursor.getString(cursor.getColumnIndex("urnofmem"));
                    } catch (Exception e) {
                        memberCount = "";
                    }

                    dialog = new Dialog(this);
                    dialog.setTitle(roomName);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    LinearLayoutCompat layout = new LinearLayoutCompat(this);
                    AppCompatTextView roomTextView = new AppCompatTextView(this);
                    roomTextView.setText(roomName);
                    roomTextView.setWidth(dialogWidth);
                    roomTextView.setPadding(4, 0, 4, 10);
                    // A repeat limit of -1 with MARQUEE ellipsizing, single line and selection
                    // makes long room names scroll without end.
                    roomTextView.setMarqueeRepeatLimit(-1);
                    roomTextView.setSingleLine(true);
                    roomTextView.setFocusable(true);
                    roomTextView.setFocusableInTouchMode(true);
                    roomTextView.setHorizontallyScrolling(true);
                    roomTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    roomTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
                    roomTextView.setSelected(true);
                    roomTextView.setFreezesText(true);
                    roomTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                    roomTextView.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                    roomTextView.setSelected(true);
                    layout.setOrientation(LinearLayoutCompat.VERTICAL);
                    AppCompatImageView roomImage = new AppCompatImageView(this);
                    roomImage.setOnClickListener(new ActionClickListener(this, 1));
                    File imgFile = new File(iconPath);
                    Glide.with(this).load(imgFile)
                            .apply(RequestOptions.circleCropTransform())
                            .apply(RequestOptions.overrideOf(imageSize, imageSize))
                            .into(roomImage);
                    layout.addView(roomTextView);
                    layout.addView(roomImage);
                    if (!TextUtils.isEmpty(ownerName)) {
                        AppCompatTextView ownerTextView = new AppCompatTextView(this);
                        ownerTextView.setText(getString(R.string.RoomOwnerName) + ": (" + ownerName + ")");
                        ownerTextView.setWidth(dialogWidth);
                        ownerTextView.setPadding(4, 0, 4, 10);
                        layout.addView(ownerTextView);
                    }
                    AppCompatTextView view = new AppCompatTextView(this);
                    view.setText(roomDesc);
                    view.setWidth(dialogWidth);
                    view.setPadding(4, 0, 4, 10);
                    layout.addView(view);
                    AppCompatTextView countView = new AppCompatTextView(this);
                    try {
                        // A non-numeric or null member count shows as "(0)".
                        int count = Integer.parseInt(memberCount);
                        countView.setText(" (" + count + ") " + getResources().getString(R.string.roommember));
                    } catch (Exception e) {
                        countView.setText(" (0) " + getResources().getString(R.string.roommember));
                    }
                    countView.setWidth(dialogWidth);
                    countView.setPadding(4, 0, 4, 10);
                    layout.addView(countView);
                    AppCompatButton okButton = new AppCompatButton(this);
                    okButton.setText(R.string.OK);
                    okButton.setOnClickListener(new ActionClickListener(dialog, 2));
                    layout.addView(okButton);
                    dialog.setContentView(layout);
                    dialog.show();
                }
                cursor.close();
            } catch (Exception e) {
                loadRoomInfo(true);
            }
            return true;
        }
        if (itemId == R.id.menu_userroomactivity_blockedUsers) {
            // Same pattern as the members list, with callbacks 4 and 9.
            if (!blockedList.isEmpty()) {
                blockedList.clear();
            }
            blockedRecycler.removeAllViews();
            showProgress(R.string.PD_getRoomBlocked);

            VolleySingleton.getInstance(activity.getApplicationContext()).requestQueue.add(new RoomActivityUser$30(
                    this, new RoomActivityUserCallbacks(this, 4),
                    new RoomActivityUserCallbacks(this, 9)));
            return true;
        }
        if (itemId == R.id.menu_userroomactivity_admins) {
            // Same pattern again, with response listeners 1 and 5.
            if (!adminList.isEmpty()) {
                adminList.clear();
            }
            adminsRecycler.removeAllViews();
            showProgress(R.string.PD_getRoomAdmins);

            VolleySingleton.getInstance(activity.getApplicationContext()).requestQueue.add(new RoomActivityUser$28(
                    this, new RoomUserResponseListener(this, 1),
                    new RoomUserResponseListener(this, 5)));
            return true;
        }
        if (itemId == R.id.action_settings) {
            Intent settingIntent = new Intent(this, SettingsActivity.class);
            startActivity(settingIntent);
            return true;
        }
        if (itemId == R.id.action_report_fr) {
            // A room report reuses the user-shaped report object. The room id stands in the email
            // field, the room name in the nickname, and the other fields are fixed placeholders.
            String fileName = roomName;
            String userDeviceId = roomId;
            reportSubs.setEmail(userDeviceId);
            reportSubs.setNickName(roomName);
            reportSubs.setGender("N/A");
            reportSubs.setAge(18);
            reportSubs.setLocLat("N/A");
            reportSubs.setLocLong("N/A");
            reportSubs.setRegID("N/A");
            reportSubs.setAvatar("N/A");
            reportSubs.setRank("N/A");
            reportSubs.setActivitylevel("N/A");
            reportSubs.setDeviceID("N/A");
            // The report dialog shares the progress dialog. Its reference is kept so onDestroy can
            // dismiss it.
            reportDialog = CommonUtilities.createReportDialog(this, progressDialog, Locale.getDefault().getLanguage(),
                    SocketInstance.currentUser, reportSubs, fileName);
            reportDialog.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * All progress messages share the one dialog created in onCreate, so a new message replaces
     * the current one.
     */
    public final void showProgress(int messageRef) {
        CommonUtilities.showProgressDialog(this, progressDialog, messageRef, 0.5f);
    }

    public final void hideProgress() {
        CommonUtilities.hideProgressDialog(this, progressDialog);
    }

    /**
     * Non-cancelable connection error dialog; its OK button is handled by the listener built with
     * id 3.
     */
    public final void showConnectionError(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Dialog);
        builder.setMessage(message)
                .setTitle((getResources().getString(R.string.Alrt_ConnectionError_Header)))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.OK),
                        new RoomDialogClickListener3(this, 3));
        builder.create().show();
    }

    public Dialog membersDialog;
    public RecyclerView membersRecycler;

    public CopyOnWriteArrayList adminEmails;

    public final CopyOnWriteArrayList memberList = new CopyOnWriteArrayList<OnLineSubs>();

    /**
     * Synchronized, as are the other list methods. The adapter is built on first use and refreshed
     * afterwards. An empty list shows an alert instead of the dialog, and the list is cleared at
     * the end so the next fetch starts empty.
     */
    public final synchronized void showMembersList() {
        if (membersAdapter == null) {
            setMembersAdapter(memberList);
        } else {
            membersAdapter.updateList(memberList);
        }
        if (memberList.isEmpty()) {
            hideProgress();
            AlertDialogManager.showAlert(activity,
                    getResources().getString(R.string.menu_blocked_users),
                    getResources().getString(R.string.noBlockedUsers)
            );

        } else {
            membersDialog.setContentView(membersRecycler);
            membersDialog.setTitle(getResources().getString(R.string.SelectMember));
            membersDialog.setCancelable(true);
            membersDialog.show();
            hideProgress();
        }
        memberList.clear();
    }

    /**
     * Turning keep-login off (0) only asks for confirmation; the dialog listener receives the
     * status. Turning it on replaces the row with logedin and keeplogin set to "1".
     */
    public final void updateKeepLogin(int status) {
        if (status == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage
                    (getResources().getString(R.string.youNoLongerWillReceive))
                    .setTitle((getResources().getString(R.string.warningPrmpt)))
                    .setCancelable(true)
                    .setPositiveButton(getResources().getString(R.string.OK)
                            , new RoomDialogClickListener2(this, status, 1))
                    .setNegativeButton(getResources().getString(R.string.cancel_btn), new ActionDialogClickListener(4));
            builder.create().show();
        } else {
            ContentResolver cr = getContentResolver();
            // The row is replaced rather than updated. notificationstatus is read first and
            // carried over into the insert below.
            String notificationStatus = "1";
            Cursor cursor = cr.query(DataProvider.introomsLoginUri, null, "roomid = ?", new String[]{roomId}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    notificationStatus = cursor.getString(cursor.getColumnIndex("notificationstatus"));
                }
                cursor.close();
            }
            cr.delete(DataProvider.introomsLoginUri,
                    "roomid = ? ", new String[]{
                            roomId});

            ContentValues initialValues = new ContentValues();
            initialValues.put("roomid", roomId);
            initialValues.put("logedin", "1");
            initialValues.put("keeplogin", status + "");
            initialValues.put("notificationstatus", notificationStatus);
            getContentResolver().insert(DataProvider.introomsLoginUri, initialValues);
        }
    }

    /**
     * Rewrites the room's login row with the new notification status. An existing row keeps its
     * keeplogin value; with no row, keeplogin becomes "1". In both cases logedin is written as
     * "1", and failures are swallowed.
     */
    public final void updateNotificationStatus(int status) {
        try {
            ContentResolver cResolver = getContentResolver();
            String whereClas = "roomid = ?";
            Cursor cursor = cResolver.query(DataProvider.introomsLoginUri, null, whereClas, new String[]{roomId}, null);
            if (cursor.moveToFirst()) {
                String keepLogin = (cursor.getString(cursor.getColumnIndex("keeplogin")));
                ContentResolver cr = getContentResolver();
                // Delete then insert, so at most one login row per room remains after this.
                cr.delete(DataProvider.introomsLoginUri,
                        "roomid = ? ", new String[]{
                                roomId});

                ContentValues initialValues = new ContentValues();
                initialValues.put("roomid", roomId);
                initialValues.put("logedin", "1");
                initialValues.put("keeplogin", keepLogin + "");
                initialValues.put("notificationstatus", status + "");
                getContentResolver().insert(DataProvider.introomsLoginUri, initialValues);
            } else {
                ContentValues initialValues = new ContentValues();
                initialValues.put("roomid", roomId);
                initialValues.put("logedin", "1");
                initialValues.put("keeplogin", "1");
                initialValues.put("notificationstatus", status + "");
                getContentResolver().insert(DataProvider.introomsLoginUri, initialValues);
            }
            cursor.close();
        } catch (Exception ignored) {

        }
    }

    public int chatRequestCode = 0;
    public ChatRecyclerViewAdapter chatAdapter;
    public RecyclerView chatRecycler;

    /**
     * Fallback pixel sizes; onCreate overwrites all three from dp and the screen size.
     */
    public int imageSize = 250, avatarSize = 100, dialogWidth = 500;
    public CopyOnWriteArrayList messageItems;
    /**
     * Shows the same non-cancelable ban dialog as onResume, but its OK button is handled by
     * BannedPositiveListener.
     */
    public final BroadcastReceiver banReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TextView textView = new AppCompatTextView(activity);
            SpannableString spannableString = new SpannableString(activity.getText(R.string.youBannedMessage));
            Linkify.addLinks(spannableString, Linkify.WEB_URLS);
            textView.setText(spannableString);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(textView)
                    .setTitle(getResources().getString(R.string.youBanned))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.OK),
                            new BannedPositiveListener(RoomActivityUser.this, 4));
            builder.create().show();
        }
    };
    public final Boolean defaultBlocked = false;
    /**
     * The kick toast shows for any room named in the broadcast. The screen only closes when the
     * broadcast's room id equals this room's.
     */
    public final BroadcastReceiver kickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String yourName = intent.getStringExtra("name");
            String kickHint1 = getString(R.string.kickedYou);
            String kickMessage = yourName + " " + kickHint1 + " " +
                    intent.getStringExtra("roomname") + ". " + getString(R.string.pleaseKeepPolite);
            Toast.makeText(RoomActivityUser.this, kickMessage,
                    Toast.LENGTH_LONG).show();
            if ((roomId).equals(intent.getStringExtra("roomid"))) {
                RoomActivityUser.this.finish();
            }
        }
    };
    /**
     * Same behaviour as the kick receiver, with the blocked wording and no politeness hint.
     */
    public final BroadcastReceiver blockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String yourName = intent.getStringExtra("name");
            String kickHint1 = getString(R.string.blockedYou);
            String kickMessage = yourName + " " + kickHint1 + " " +
                    intent.getStringExtra("roomname") + ".";
            Toast.makeText(RoomActivityUser.this, kickMessage,
                    Toast.LENGTH_LONG).show();
            if ((roomId).equals(intent.getStringExtra("roomid"))) {
                RoomActivityUser.this.finish();
            }
        }
    };
    /**
     * Stores the refreshed registration id, then asks for the style id again with it.
     */
    public final BroadcastReceiver regIdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            RoomActivityUser.this.regId = intent.getStringExtra("regid");
            fetchStyleId();
        }
    };
    /**
     * Holds the active recorder; it is null while not recording and after a failed start.
     */
    public MediaRecorder recorder = null;

    public final void startRecording() {
        Context context = (Context) this;
        // Each recording gets a unique name from a timestamp, for example RC_Audio_O_ followed by
        // the stamp and ".3gpp", in the app's audio directory.
        String fileName = (CommonUtilities.getAudioDirectory(getApplicationContext()) + File.separator + "RC_Audio_O_" + CommonUtilities.getTimestamp() + ".3gpp");
        // From API 31 the recorder takes a Context; older releases use the constructor with no
        // arguments.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            recorder = new MediaRecorder(context);
        } else {
            recorder = new MediaRecorder();
        }
        // MediaRecorder needs this order: source, then output format, then file and encoder, then
        // prepare and start. Setting the encoder before the format is set fails.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setOutputFile(fileName);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // Recording stops at 60000 ms (60 seconds). The info listener is told when that limit is
        // reached.
        recorder.setMaxDuration(60000);
        Dialog dialog = new Dialog(this);
        recorder.setOnInfoListener(new RecordingInfoListener(this, fileName, dialog, 2));
        // If prepare or start throws, no dialog is built or shown; the recorder is released and a
        // retry toast is shown.
        try {
            recorder.prepare();
            recorder.start();
            dialog.setTitle(R.string.RecordingNow);
            LinearLayoutCompat linearLayout = new LinearLayoutCompat(this);
            linearLayout.setOrientation(LinearLayoutCompat.VERTICAL);
            AppCompatImageView imageView = new AppCompatImageView(this);
            AppCompatTextView textView = new AppCompatTextView(this);
            imageView.setImageResource(android.R.drawable.presence_audio_busy);
            linearLayout.addView(imageView);
            LinearLayoutCompat.LayoutParams layoutParams =
                    new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                            LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(layoutParams);
            // The stopwatch updates the text view every 1000 ms while the dialog is up.
            StopwatchTextView stopwatch = new StopwatchTextView(textView, 1000L);
            linearLayout.addView(textView);
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
            stopwatch.start();
            AppCompatButton stopWatchBtn = new AppCompatButton(this);
            AppCompatButton cancelWatchBtn = new AppCompatButton(this);
            cancelWatchBtn.setText(R.string.cancel_btn);
            // Cancel gets the stopwatch and dialog; Stop gets the file name and dialog. Both are
            // handled by ChatClickListener, told apart by ids 4 and 5.
            cancelWatchBtn.setOnClickListener(new ChatClickListener(4, this, stopwatch, dialog));
            stopWatchBtn.setText(R.string.StopRecording);
            stopWatchBtn.setOnClickListener(new ChatClickListener(5, this, fileName, dialog));
            linearLayout.addView(stopWatchBtn);
            linearLayout.addView(cancelWatchBtn);
            dialog.setCancelable(false);
            dialog.setContentView(linearLayout);
            dialog.show();
        } catch (IOException | RuntimeException exception) {
            recorder.release();
            recorder = null;
            Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a progress dialog, stores the audio message locally as an outgoing audio row that
     * holds the file path, then uploads the whole file as Base64 inside a JSON POST. The result
     * listeners get the new row id.
     */
    public final void sendAudio(String fileLoc) {
        showProgress(R.string.sendingAudio);

        ContentValues initialValues = new ContentValues();
        initialValues.put("roomid", roomId);
        initialValues.put("type", DataProvider.MessageType.OUTGOINGAudio.ordinal());
        initialValues.put("senderEmail", email);
        initialValues.put("message", fileLoc);
        initialValues.put("email", email);
        initialValues.put("name", nickName);
        initialValues.put("gender", gender);
        initialValues.put("age", age);
        initialValues.put("gcm_regid", regId);
        initialValues.put("loclong", locLong);
        initialValues.put("loclat", locLat);
        initialValues.put("avatar", avatar);
        initialValues.put("rank", rank);
        initialValues.put("activitylevel", activityLevel);
        initialValues.put("device_id", deviceId);
        initialValues.put("style", styleId);

        Uri uri = getContentResolver().insert(DataProvider.roomMessagesUri, initialValues);

        String rowUri = (uri != null) ? uri.toString() : "";

        // The row id follows the provider prefix
        String newUri;
        if (rowUri.startsWith("content://com.jalvalin.randomneighborchatNew.provider/roommessages/")) {
            // The literal prefix is 67 characters long, so what is left is the new row id:
            // ".../roommessages/42" gives "42". A null insert result or a URI of any other shape
            // leaves newUri empty, and both send listeners then get that empty id.
            newUri = rowUri.substring(67);
        } else {
            newUri = "";
        }

        com.android.volley.RequestQueue queue =
                VolleySingleton.getInstance(getApplicationContext()).requestQueue;
        String getUsersUrl = "https://api.chat-backend.example/gcm_server_php/user_aud_upload_room_volM.php";

        HashMap<String, String> params = new HashMap<>();
        File sourceFile = new File(fileLoc);
        // The whole file is read and encoded in memory before the request is built.
        String encodedString = CommonUtilities.encodeFileToBase64(sourceFile); // 3GPP Format
        params.put("encoded_string", encodedString);
        // The server-side name is the same fixed string for every audio upload; the real file path
        // only lives in the local row.
        params.put("image_name", "myTest.3gpp");
        params.put("fromEmail", email);
        params.put("toRoom", roomId);
        params.put("msg", "audio");
        params.put("callerName", nickName);
        params.put("callerGender", gender);
        params.put("callerAge", age);
        params.put("callerRegID", regId);
        params.put("callerAvatar", avatar);
        params.put("rank", rank);
        params.put("activitylevel", activityLevel);
        params.put("styleID", String.valueOf(styleId));
        params.put("deviceid", deviceId);
        params.put("packageName", "com.jalvalin.randomneighborchatNew");
        JSONObject jobj = new JSONObject(params);
        // Success goes to send listener 1 and failure to 2; both get the same local row id.
        Request<JSONObject> jsonObjectRequest = new RoomJsonHeaderRequest(
                Request.Method.POST,
                getUsersUrl,
                jobj,
                new RoomMessageSendListener(this, newUri, 1),
                new RoomMessageSendListener(this, newUri, 2));

        // Same retry policy as the other sends: one retry, with the timeout growing by itself on
        // retry.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.retryTimeoutMs, 1, 1.0f));
        jsonObjectRequest.setShouldCache(false);

        queue.add(jsonObjectRequest);
    }

    /**
     * Same flow as sendAudio for an image, but the row also sets msgstatus 0 and no progress
     * dialog is shown. The file extension goes along as fileMediaType, so "photo.jpg" sends "jpg".
     */
    public final void sendImage(String fileLoc) {

        Log.d("EncodeImage", "Starting image encoding for: " + fileLoc);

        Log.d("EncodeImage", "Creating ContentValues for database storage");
        ContentValues initialValues = new ContentValues();
        initialValues.put("roomid", roomId);
        initialValues.put("type", DataProvider.MessageType.OUTGOINGImage.ordinal());
        initialValues.put("senderEmail", email);
        initialValues.put("message", fileLoc);
        initialValues.put("email", email);
        initialValues.put("name", nickName);
        initialValues.put("gender", gender);
        initialValues.put("age", age);
        initialValues.put("gcm_regid", regId);
        initialValues.put("loclong", locLong);
        initialValues.put("loclat", locLat);
        initialValues.put("avatar", avatar);
        initialValues.put("rank", rank);
        initialValues.put("activitylevel", activityLevel);
        initialValues.put("msgstatus", 0);
        initialValues.put("device_id", deviceId);
        initialValues.put("style", styleId);

        // Logs every value about to be stored, profile fields included.
        for (String key : initialValues.keySet()) {
            Log.d("EncodeImage", "Inserting value: " + key + " = " + initialValues.get(key));
        }

        Uri uri = getContentResolver().insert(DataProvider.roomMessagesUri, initialValues);

        String newUri = "";
        if (uri != null) {
            String rowUri = uri.toString();
            Log.d("EncodeImage", "Inserted URI: " + rowUri);
            if (rowUri.startsWith("content://com.jalvalin.randomneighborchatNew.provider/roommessages/")) {
                // Same 67-character prefix cut as in sendAudio: ".../roommessages/7" gives "7".
                // Any other shape keeps newUri as the empty default.
                newUri = rowUri.substring(67);
                Log.d("EncodeImage", "Inserted new message in DB with ID: " + newUri);
            } else {
                Log.d("EncodeImage", "The inserted URI doesn't match the expected format.");
            }
        } else {
            Log.d("EncodeImage", "Insertion failed, URI is null.");
        }

        Log.d("EncodeImage", "Encoding image to Base64");
        com.android.volley.RequestQueue queue = VolleySingleton.getInstance(getApplicationContext()).requestQueue;

        HashMap<String, String> params = new HashMap<>();
        File sourceFile = new File(fileLoc);
        String encodedString = CommonUtilities.encodeFileToBase64(sourceFile);
        params.put("encoded_string", encodedString);
        params.put("image_name", "myTest.jpg");
        params.put("fromEmail", email);
        params.put("toRoom", roomId);
        params.put("msg", "image");
        params.put("callerName", nickName);
        params.put("callerGender", gender);
        params.put("callerAge", age);
        params.put("callerRegID", regId);
        params.put("callerAvatar", avatar);
        params.put("fileMediaType", MimeTypeMap.getFileExtensionFromUrl(fileLoc));
        params.put("rank", rank);
        params.put("activitylevel", activityLevel);
        params.put("styleID", String.valueOf(styleId));
        params.put("deviceid", deviceId);

        Log.d("EncodeImage", "Sending image upload request to server: https://api.chat-backend.example/gcm_server_php/user_image_upload_room_auth_only.php");

        JSONObject jobj = new JSONObject(params);

        String getUsersUrl = "https://api.chat-backend.example/gcm_server_php/user_image_upload_room_auth_only.php";

        // Success goes to send listener 0 and failure to 13.
        Request<JSONObject> jsonObjectRequest = new RoomDebugJsonRequest(
                Request.Method.POST,
                getUsersUrl,
                jobj,
                new RoomMessageSendListener(this, newUri, 0),
                new RoomMessageSendListener(this, newUri, 13));

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.retryTimeoutMs, 1, 1.0f));
        jsonObjectRequest.setShouldCache(false);
        Log.d("EncodeImage", "Adding request to queue with retry policy");
        queue.add(jsonObjectRequest);
    }

    /**
     * Turns every row of the cursor into one MessageItemRoom, in cursor order. The caller keeps
     * ownership of the cursor and closes it. An unknown type still adds an item, with only its
     * type set.
     */
    public final CopyOnWriteArrayList parseMessages(Cursor newMessages) {
        CopyOnWriteArrayList list = new CopyOnWriteArrayList();
        Log.d("ChatRecyclerViewAdapter", "Starting parseCursorToMessageList...");

        // An empty cursor returns an empty list, which updateItems accepts.
        if (newMessages.moveToFirst()) {
            Log.d("ChatRecyclerViewAdapter", "Cursor moved to first position. Parsing messages...");
            do {
                MessageItemRoom messageItem = new MessageItemRoom();
                int type = (newMessages.getInt(newMessages.getColumnIndex("type")));
                messageItem.type = type;

                Log.d("ChatRecyclerViewAdapter", "Processing message type: " + type);

                switch (type) {
                    case 0:
                        Log.d("ChatRecyclerViewAdapter", "Case 0: Binding message for type 0.");
                        bindMessage(newMessages, messageItem, false, false, false, false, 0, false, false);
                        break;

                    case 1:
                        Log.d("ChatRecyclerViewAdapter", "Case 1: Binding message for type 1.");
                        // The types bound with readStatus true (1, 3, 5, 7, 11) also read the
                        // msgstatus column.
                        bindMessage(newMessages, messageItem, true, false, false, false, 0, false, false);
                        break;

                    case 2:
                        Log.d("ChatRecyclerViewAdapter", "Case 2: Binding message for type 2.");
                        // Types 2 and 3 read imageid and approved and set width to 1; only type 2
                        // also clears the item's image view and progress bar.
                        bindMessage(newMessages, messageItem, false, true, true, true, 1, true, true);
                        break;

                    case 3:
                        Log.d("ChatRecyclerViewAdapter", "Case 3: Binding message for type 3.");
                        bindMessage(newMessages, messageItem, true, true, true, true, 1, false, false);
                        break;

                    case 4:
                        Log.d("ChatRecyclerViewAdapter", "Case 4: Binding message for type 4.");
                        bindMessage(newMessages, messageItem, false, false, false, false, 0, false, false);
                        // Types 4 and 5 each get a new ExoPlayer every time the list is parsed, so
                        // each reload builds fresh players.
                        messageItem.player = new ExoPlayer.Builder(this).build();
                        break;

                    case 5:
                        Log.d("ChatRecyclerViewAdapter", "Case 5: Binding message for type 5.");
                        bindMessage(newMessages, messageItem, true, false, false, false, 0, false, false);
                        messageItem.player = new ExoPlayer.Builder(this).build();
                        break;

                    case 6:
                        Log.d("ChatRecyclerViewAdapter", "Case 6: Binding message for type 6.");
                        bindMessage(newMessages, messageItem, false, false, false, false, 0, false, false);
                        break;

                    case 7:
                        Log.d("ChatRecyclerViewAdapter", "Case 7: Binding message for type 7.");
                        bindMessage(newMessages, messageItem, true, false, false, false, 0, false, false);
                        break;

                    case 10:
                        Log.d("ChatRecyclerViewAdapter", "Case 10: Binding message for type 10.");
                        bindMessage(newMessages, messageItem, false, false, false, false, 0, false, false);
                        // Reply types 10 and 11 copy the quoted sender and text into both the
                        // reply fields and the country and title fields.
                        messageItem.replySenderName = messageItem.country = newMessages.getString(newMessages.getColumnIndex("replySenderName"));
                        messageItem.replySenderText = messageItem.title = newMessages.getString(newMessages.getColumnIndex("replySenderText"));
                        break;

                    case 11:
                        Log.d("ChatRecyclerViewAdapter", "Case 11: Binding message for type 11.");
                        bindMessage(newMessages, messageItem, true, false, false, false, 0, false, false);
                        messageItem.replySenderName = messageItem.country = newMessages.getString(newMessages.getColumnIndex("replySenderName"));
                        messageItem.replySenderText = messageItem.title = newMessages.getString(newMessages.getColumnIndex("replySenderText"));
                        break;

                    default:
                        Log.w("ChatRecyclerViewAdapter", "Unknown message type: " + type);
                        break;
                }

                list.add(messageItem);
                Log.d("ChatRecyclerViewAdapter", "Message added to the list. Current list size: " + list.size());
            } while (newMessages.moveToNext());

            Log.d("ChatRecyclerViewAdapter", "Finished parsing cursor to message list. Total messages: " + list.size());
        } else {
            Log.d("ChatRecyclerViewAdapter", "Cursor is empty or could not move to the first position.");
        }

        return list;
    }

    /**
     * The row bindings read the columns under their own names (name, gender, rank, activityLevel,
     * textColor, avatar, email, time, message, senderEmail, msgStatus). Some are also kept under
     * older names: count holds age, userId holds device_id, language holds gcm_regid, date holds
     * avatar, fileName holds email, videoPath holds the sender name, text holds activitylevel,
     * extra and token hold loclat and loclong, imageId holds the display time, imagePath holds the
     * message body, nickname holds senderEmail and url holds style.
     */
    public final void bindMessage(Cursor cursor, MessageItemRoom item, Boolean readStatus, Boolean readImageId,
                             Boolean readApproved, Boolean setWidth, int width, Boolean clearImageView, Boolean clearProgressBar) {

        // Despite its name, isRead carries the show-avatar preference.
        item.isRead = showAvatar;

        item.gender = (cursor.getString(cursor.getColumnIndex("gender")));

        int age = cursor.getInt(cursor.getColumnIndex("age"));
        try {
            item.count = age;
        } catch (Exception ignored) {
            item.count = 18;
        }

        item.userId = (cursor.getString(cursor.getColumnIndex("device_id")));
        item.language = (cursor.getString(cursor.getColumnIndex("gcm_regid")));
        item.avatar = item.date = (cursor.getString(cursor.getColumnIndex("avatar")));
        item.email = item.fileName = (cursor.getString(cursor.getColumnIndex("email")));
        item.rank = (cursor.getString(cursor.getColumnIndex("rank")));
        item.name = item.videoPath = (cursor.getString(cursor.getColumnIndex("name")));

        // Handle Activity Level
        try {
            // Read as an int and turned into text; any exception makes it "0".
            String activityLevel = String.valueOf(cursor.getInt(cursor.getColumnIndex("activitylevel")));
            item.activityLevel = item.text = activityLevel;
        } catch (Exception e) {
            Log.d("ChatRecyclerViewAdapter", "Activity Level not found or error, setting to 0");
            item.activityLevel = item.text = "0";
        }

        item.extra = (cursor.getString(cursor.getColumnIndex("loclat")));
        item.token = (cursor.getString(cursor.getColumnIndex("loclong")));

        // Handle Text Color
        try {
            // A missing textColor column makes getColumnIndex return -1, so getString throws; the
            // error is logged and the item's colour stays unset.
            item.textColor = (cursor.getString(cursor.getColumnIndex("textColor")));
        } catch (Exception e) {
            Log.e("ChatRecyclerViewAdapter", "Error fetching Text Color", e);
        }

        // Today's messages show only the time, older ones only the date
        String time = (cursor.getString(cursor.getColumnIndex("time")));
        try {
            Date date = null;
            // Same day, month and year as now shows the time; any other day shows the date. A
            // value that does not parse stays as the raw stored string.
            date = timeFormat.parse(time);
            Calendar timeCal = Calendar.getInstance();
            timeCal.setTime(date);
            int curYear = now.get(Calendar.YEAR);
            int msgYear = timeCal.get(Calendar.YEAR);
            if (
                    (curYear == msgYear)
                            && (now.get(Calendar.MONTH) == timeCal.get(Calendar.MONTH))
                            && (now.get(Calendar.DAY_OF_MONTH) == timeCal.get(Calendar.DAY_OF_MONTH))) {
                time = dateTimeFormats[1].format(date);
            } else {
                time = dateTimeFormats[0].format(date);
            }
        } catch (ParseException ignored) {

        }

        item.time = item.imageId = (time);

        item.message = item.imagePath = (cursor.getString(cursor.getColumnIndex("message")));
        item.senderEmail = item.nickname = (cursor.getString(cursor.getColumnIndex("senderEmail")));
        item.url = (cursor.getString(cursor.getColumnIndex("style")));

        if (readStatus) {
            // msgstatus is copied into position as well, for the row bindings that read that
            // field.
            item.msgStatus = item.position = (cursor.getInt(cursor.getColumnIndex("msgstatus")));
        }

        // The provider's _id becomes the message id. It is the same id that the send methods cut
        // from the insert URI.
        item.messageId = (cursor.getString(cursor.getColumnIndex("_id")));
        if (readImageId) {
            // The imageid column is kept in the item's roomId field.
            item.roomId = (cursor.getString(cursor.getColumnIndex("imageid")));
        }
        if (readApproved) {
            // The approved flag is kept in the height field.
            item.height = (cursor.getInt(cursor.getColumnIndex("approved")));
        }

        if (setWidth) {
            item.width = width;
        }

        if (clearImageView) {
            item.imageView = null;
        }

        if (clearProgressBar) {
            item.progressBar = null;
        }
    }

    /**
     * notifyAll wakes any thread waiting on this activity's monitor so it sees the new syncing
     * value. It must be called while holding the lock, which the synchronized method provides.
     */
    public final synchronized void beginSync() {
        syncing = true;
        notifyAll();
    }

    public final synchronized void endSync() {
        syncing = false;
        notifyAll();
    }

    /**
     * The ad helper decides from the counter in interstitialPrefs and the service's retry count
     * whether an interstitial is due.
     */
    public final synchronized void maybeShowInterstitial() {
        AdSingleton.getInstance(this).showInterstitialIfDue(this, interstitialPrefs, "myBroadcastCount",
                GCMIntentService.pendingRetryCountH, new com.jalvalin.randomneighborchatNew.admob.AfterInterstitial(15));
    }

    /**
     * Does nothing for null or empty text. With isReply set, it sends a reply row with the quoted
     * name and text from the reply inputs and listeners 5/6; otherwise a plain outgoing row with
     * listeners 3/4. Both rows carry textColor and style.
     */
    public final void sendOutgoing(String enteredMessage) {

        if (TextUtils.isEmpty(enteredMessage)) {
        } else {
            if (isReply) {
                ContentValues initialValues = new ContentValues();
                initialValues.put("roomid", roomId);
                initialValues.put("type", DataProvider.MessageType.OUTGOINGREPLY.ordinal());
                initialValues.put("senderEmail", email);
                initialValues.put("message", enteredMessage);
                initialValues.put("email", email);
                initialValues.put("name", nickName);
                initialValues.put("gender", gender);
                initialValues.put("age", age);
                initialValues.put("gcm_regid", regId);
                initialValues.put("loclong", locLong);
                initialValues.put("loclat", locLat);
                initialValues.put("avatar", avatar);
                initialValues.put("rank", rank);
                initialValues.put("activitylevel", activityLevel);
                initialValues.put("device_id", deviceId);
                // The quoted name and text are read from the reply input views at send time, not
                // from stored state.
                TextView username = binding.replyNameInput;
                TextView message = binding.replyTextInput;
                String usernameStr = username.getText().toString();
                String messageStr = message.getText().toString();
                initialValues.put("replySenderName", usernameStr);
                initialValues.put("replySenderText", messageStr);
                initialValues.put("textColor", textColor);
                initialValues.put("style", styleId);

                Uri uri = getContentResolver().insert(DataProvider.roomMessagesUri, initialValues);

                String rowUri = uri != null ? uri.toString() : "";
                String newUri;
                if (rowUri.startsWith("content://com.jalvalin.randomneighborchatNew.provider/roommessages/")) {
                    // The row id is cut from the fixed 67-character provider prefix. It is empty
                    // when the insert returned null or a differently shaped URI.
                    newUri = rowUri.substring(67);
                } else {
                    newUri = "";
                }

                com.android.volley.RequestQueue queue =
                        VolleySingleton.getInstance(getApplicationContext()).requestQueue;

                Request<String> stringRequest = new RoomReplyRequest(
                        this,
                        new RoomMessageSendListener(this, newUri, 5),
                        new RoomMessageSendListener(this, newUri, 6),
                        enteredMessage);

                // No caching, and the same single-retry policy as the other sends.
                stringRequest.setShouldCache(false);
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.retryTimeoutMs, 1, 1.0f));
                queue.add(stringRequest);
            } else {

                ContentValues initialValues = new ContentValues();
                initialValues.put("roomid", roomId);
                initialValues.put("type", DataProvider.MessageType.OUTGOING.ordinal());
                initialValues.put("senderEmail", email);
                initialValues.put("message", enteredMessage);
                initialValues.put("email", email);
                initialValues.put("name", nickName);
                initialValues.put("gender", gender);
                initialValues.put("age", age);
                initialValues.put("gcm_regid", regId);
                initialValues.put("loclong", locLong);
                initialValues.put("loclat", locLat);
                initialValues.put("avatar", avatar);
                initialValues.put("rank", rank);
                initialValues.put("activitylevel", activityLevel);
                initialValues.put("device_id", deviceId);
                initialValues.put("textColor", textColor);
                initialValues.put("style", styleId);
                Uri uri = getContentResolver().insert(DataProvider.roomMessagesUri, initialValues);

                String rowUri = uri != null ? uri.toString() : "";
                String newUri;
                if (rowUri.startsWith("content://com.jalvalin.randomneighborchatNew.provider/roommessages/")) {
                    newUri = rowUri.substring(67);
                } else {
                    newUri = "";
                }

                com.android.volley.RequestQueue queue =
                        VolleySingleton.getInstance(getApplicationContext()).requestQueue;

                Request<String> stringRequest = new RoomSendRequest(
                        this,
                        new RoomMessageSendListener(this, newUri, 3),
                        new RoomMessageSendListener(this, newUri, 4),
                        enteredMessage);
                stringRequest.setShouldCache(false);
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.retryTimeoutMs, 1, 1.0f));
                queue.add(stringRequest);

            }
        }
    }

    /**
     * Sends an emoji message. Unlike sendOutgoing there is no empty check and no textColor column,
     * and the result goes to listeners 15 and 16.
     */
    public final void sendTextMessage(String enteredMessage) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("roomid", roomId);
        initialValues.put("type", DataProvider.MessageType.OUTGOINGEMO.ordinal());
        initialValues.put("senderEmail", email);
        initialValues.put("message", enteredMessage);
        initialValues.put("email", email);
        initialValues.put("name", nickName);
        initialValues.put("gender", gender);
        initialValues.put("age", age);
        initialValues.put("gcm_regid", regId);
        initialValues.put("loclong", locLong);
        initialValues.put("loclat", locLat);
        initialValues.put("avatar", avatar);
        initialValues.put("rank", rank);
        initialValues.put("activitylevel", activityLevel);
        initialValues.put("device_id", deviceId);
        initialValues.put("style", styleId);
        Uri uri = getContentResolver().insert(DataProvider.roomMessagesUri, initialValues);

        String rowUri = uri != null ? uri.toString() : "";
        String newUri;
        if (rowUri.startsWith("content://com.jalvalin.randomneighborchatNew.provider/roommessages/")) {
            // Same 67-character prefix cut. An empty id reaches the send listeners when the insert
            // gave no usable URI.
            newUri = rowUri.substring(67);
        } else {
            newUri = "";
        }

        com.android.volley.RequestQueue queue =
                VolleySingleton.getInstance(getApplicationContext()).requestQueue;

        Request<String> stringRequest = new RoomEmojiRequest(
                this,
                new RoomMessageSendListener(this, newUri, 15),
                new RoomMessageSendListener(this, newUri, 16),
                enteredMessage);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.retryTimeoutMs, 1, 1.0f));
        stringRequest.setShouldCache(false);
        queue.add(stringRequest);

    }

    /**
     * Only one sync runs at a time: while syncing is true, later calls return at once. beginSync
     * is called under the same lock before the request is queued.
     */
    public final synchronized void syncRoomMessages() {

        if (syncing) {
            return;
        }
        beginSync();

        com.android.volley.RequestQueue queue =
                VolleySingleton.getInstance(getApplicationContext()).requestQueue;

        Request<String> stringRequest = new RoomNonceRequest(
                this,
                new RoomActivityUserCallbacks(this, 18),
                new RoomActivityUserCallbacks(this, 19));

        // No retry policy is set here, so Volley's default policy applies.
        stringRequest.setShouldCache(false);
        queue.add(stringRequest);
    }

    /**
     * Tracks the last message sent per room under the room id key, and a repeat counter under the
     * room id plus "counter". Sending is refused entirely when the install-source check failed in
     * onCreate.
     */
    public final void sendMessage(String message) {
        if (!playStoreAllowed) {
            Toast.makeText(this, R.string.plzUsePlayStoreVersion, Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences roomMsgs = getSharedPreferences("myroommsgs", 0);
        SharedPreferences.Editor editor = roomMsgs.edit();
        String msgStr = roomMsgs.getString(roomId, "N/A");

        // Repeating the same message too often triggers a sync instead of sending
        if (!msgStr.equals("N/A")) {
            // Same text again adds one to the counter. At or above the service's cleanRoomLimit, a
            // sync runs instead of sending. If the limit were 3: first "hi" sends (counter 1),
            // second sends (2), third syncs (3) and is not sent.
            if (msgStr.equals(message)) {
                long battle = roomMsgs.getLong(roomId + "counter", 0);
                battle++;
                editor.putLong(roomId + "counter", battle);
                editor.putString(roomId, message);
                editor.apply();
                if (battle >= GCMIntentService.cleanRoomLimit) {
                        syncRoomMessages();
                } else {
                    sendOutgoing(message);
                }
            } else {
                // A different message is sent and resets the counter to 1.
                sendOutgoing(message);
                editor.putLong(roomId + "counter", 1);
                editor.putString(roomId, message);
                editor.apply();
            }
        } else {
                // First message for this room: sent, then counter 1 and the text stored.
                sendOutgoing(message);
                editor.putLong(roomId + "counter", 1);
                editor.putString(roomId, message);
                editor.apply();
        }
    }

    @Override
    public final void onBackPressed() {
        // Back first closes an open emoji popup; only a second press goes on to normal back
        // handling.
        if ((emojiPopup != null) && (emojiPopup.isShowing())) {
            emojiPopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Updates the action bar from the room fields. The title is set only for a non-empty name, and
     * the icon only when the file at iconPath exists.
     */
    public final void refreshHeader() {
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            if (roomName != null && !TextUtils.isEmpty(roomName)) {
                getSupportActionBar().setTitle(roomName);
            }
            if (iconPath != null && !TextUtils.isEmpty(iconPath)) {
                File imgFile = new File(iconPath);
                if (imgFile.exists()) {
                    // The icon is loaded at 80% of avatarSize, so 151 gives 120, then
                    // circle-cropped into a target that is avatarSize square.
                    int iconSize = (int) (avatarSize * 0.8f);
                    RequestBuilder<Bitmap> iconRequest = Glide.with(getApplicationContext()).asBitmap()
                            .load(imgFile)
                            .fitCenter()
                            .override(iconSize, iconSize)
                            .apply(RequestOptions.circleCropTransform());
                    iconRequest.into(new RoomAvatarTarget(this, avatarSize, avatarSize));
                }
            }
            getSupportActionBar().setDisplayUseLogoEnabled(true);
        } catch (Exception ignored) {
        }

        try {
            // A member count that does not parse shows "(0)" as the subtitle.
            int count = Integer.parseInt(memberCount);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setSubtitle(" (" + count + ") " + getResources().getString(R.string.roommember));
            }
        } catch (Exception e) {
            if(getSupportActionBar() != null) {
                getSupportActionBar().setSubtitle(" (0) " + getResources().getString(R.string.roommember));
            }
        }
    }

    public Dialog adminsDialog;
    public RecyclerView adminsRecycler;

    public CopyOnWriteArrayList supervisorEmails;

    public final CopyOnWriteArrayList adminList = new CopyOnWriteArrayList<OnLineSubs>();

    /**
     * Same flow as showMembersList for admins, with the no-admins alert when the list is empty.
     */
    public final synchronized void showAdminsList() {
        if (adminsAdapter == null) {
            setAdminsAdapter(adminList);
        } else {
            adminsAdapter.updateList(adminList);
        }
        if (adminList.isEmpty()) {
            hideProgress();
            AlertDialogManager.showAlert(activity,
                    getResources().getString(R.string.Alrt_NoAdminsError),
                    getResources().getString(R.string.Alrt_NoAdminsErrorMessage)
            );

        } else {
            adminsDialog.setContentView(adminsRecycler);
            adminsDialog.setTitle(getResources().getString(R.string.SelectAdmin));
            adminsDialog.setCancelable(true);
            adminsDialog.show();
            hideProgress();
        }
        adminList.clear();
    }

    public CopyOnWriteArrayList imageSenderEmails;

    public Dialog blockedDialog;
    public RecyclerView blockedRecycler;
    public final CopyOnWriteArrayList blockedList = new CopyOnWriteArrayList<OnLineSubs>();

    /**
     * Same flow for blocked users; when the list is empty the alert uses the no-blocked-users text
     * for both title and message.
     */
    public final synchronized void showBlockedList() {
        if (blockedAdapter == null) {
            setBlockedAdapter(blockedList);
        } else {
            blockedAdapter.updateList(blockedList);
        }
        if (blockedList.isEmpty()) {
            hideProgress();
            AlertDialogManager.showAlert(activity,
                    getResources().getString(R.string.noBlockedUsers),
                    getResources().getString(R.string.noBlockedUsers)
            );

        } else {
            blockedDialog.setContentView(blockedRecycler);
            blockedDialog.setTitle(getResources().getString(R.string.menu_blocked_users));
            blockedDialog.setCancelable(true);
            blockedDialog.show();
            hideProgress();
        }
        blockedList.clear();
    }

    /**
     * Builds the admins adapter once and attaches it to its recycler; its two callbacks are ids 11
     * and 12.
     */
    public final synchronized void setAdminsAdapter(CopyOnWriteArrayList adminList) {
        adminsAdapter = new RecyclerViewAdapter(activity, adminList, 1, new RoomActivityUserCallbacks(this, 11),
                new RoomActivityUserCallbacks(this,  12));
        adminsRecycler.setAdapter(adminsAdapter);
    }

    /**
     * Builds the blocked users adapter, with callbacks 16 and 17.
     */
    public final synchronized void setBlockedAdapter(CopyOnWriteArrayList blockedList) {
        blockedAdapter = new RecyclerViewAdapter(activity, blockedList, 1, new RoomActivityUserCallbacks(this, 16),
                new RoomActivityUserCallbacks(this,  17));
        blockedRecycler.setAdapter(blockedAdapter);
    }

    /**
     * Builds the members adapter, with callbacks 14 and 15.
     */
    public final synchronized void setMembersAdapter(CopyOnWriteArrayList memberList) {
        membersAdapter = new RecyclerViewAdapter(activity, memberList, 1, new RoomActivityUserCallbacks(this, 14),
                new RoomActivityUserCallbacks(this, 15));
        membersRecycler.setAdapter(membersAdapter);
    }

    /**
     * Created in onCreate with the NewDialog style and no title bar; showProgress, hideProgress
     * and the report dialog all use it.
     */
    public Dialog progressDialog;

    /**
     * One report object reused for every room report; its fields are overwritten each time a
     * report starts.
     */
    public final OnLineSubs reportSubs = new OnLineSubs();

    /**
     * Sends the same style-id request as onResume, handled by a separate callback object; the
     * regId receiver calls it after a token change.
     */
    public final void fetchStyleId() {
        RetrofitClient.getInstance().apiService.getStyleId(email, regId, roomId, deviceId)
                .enqueue(new RoomActivityUser$3(this));
    }
}
