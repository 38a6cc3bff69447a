/*
 * Runs the screen for one user-created chat room. It reads the signed-in profile from the "myPref"
 * preferences, and the room's stored row from the user-rooms provider, or from the server when no
 * row is stored. It also wires up broadcast receivers, a Socket.IO connection, ads and an emoji
 * popup. Every outgoing text, reply, emoji, image or audio item is first inserted as a local row
 * in the room-messages provider and then posted to the server; the response handler sets that
 * row's msgstatus to 1 on success and deletes it on any failure. Admin, supervisor and
 * image-authorized email lists fetched from the server decide which moderation menus and send
 * options appear, and the per-room row in the room-login provider (logedin, keeplogin,
 * notificationstatus) is read and rewritten by onResume, onPause, the options menu and onDestroy.
 * A per-room repeat counter in preferences sends a message repeated too often to a Play Integrity
 * check instead of the room.
 */
package com.jalvalin.randomneighborchatNew;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.integrity.IntegrityManagerFactory;
import com.google.android.play.core.integrity.IntegrityTokenRequest;
import com.google.android.play.core.integrity.IntegrityTokenResponse;
import com.vanniktech.emoji.EmojiPopup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import databinding.ActivityRoomUserBinding;
import helpers.ActionDialogCallback;
import helpers.AlertHelper;
import helpers.ConnectionDetector;
import helpers.EmojiGridAdapter;
import helpers.RecorderFactory;
import helpers.VolleyHelper;
import io.socket.client.Socket;

/**
 * Implements the message fragment's RoomCallback. The overrides that are not Activity methods
 * (showReplyPanel, reportMessage, getAdsEnabled, getRoomId, getInterstitialAd and
 * clearInterstitialAd) are the ones that serve that interface.
 */
public class RoomActivityUser extends AppCompatActivity implements MessagesFragmentRoomUser.RoomCallback {

    /**
     * Static, so it is shared by every instance. onCreate writes it and nothing here resets it, so
     * after this screen is destroyed it still holds the id of the last room opened.
     */
    public static String currentRoomId = "0";
    /**
     * Static flag set true in onResume and false only in onDestroy. onPause leaves it true, so it
     * means "created and resumed at least once and not yet destroyed" rather than "currently in
     * front".
     */
    public static boolean isResumed;

    /**
     * Built in onCreate from the activity context. onResume queries it before entering the room;
     * when offline it shows a dialog that finishes the screen.
     */
    public ConnectionDetector networkChecker;

    /**
     * Shows the "no admins" and "no blocked users" alerts when a fetched list comes back empty.
     */
    public AlertHelper alertHelper = new AlertHelper();
    /**
     * Taken from the application object in connectSocket, so the connection is shared with the
     * rest of the app; this activity only adds and removes its "connect" listener.
     */
    public Socket socket;
    public OnLineSubs myAnswer = new OnLineSubs();
    /**
     * Created by checkBlockedStatus when the local block row says "1". onDestroy dismisses it so
     * the window is not left attached after the activity is gone.
     */
    public Dialog youBlockedDialog;

    /**
     * One dialog shared by showProgress and hideProgress. It is also passed to the report dialog
     * and to the interstitial helper. It is created first in onCreate because later steps may show
     * it.
     */
    public Dialog loadingDialog;

    /**
     * Holds the grid emoji picker so onEmoSelected can dismiss it after the chosen position has
     * been sent.
     */
    public Dialog emojiDialog;
    /**
     * Non-null only while a recording is running. Every stop path releases it and sets it back to
     * null, and each one checks for null first, so whichever path runs second skips the stop.
     */
    public MediaRecorder recorder = null;
    /**
     * The running timer label of the recording dialog. The send and max-duration paths stop it and
     * clear it so it is stopped only once.
     */
    private ActionDialogCallback recordingTimer;
    /**
     * The report dialog from reportMessage or showInviteOrReport, kept in a field so onDestroy can
     * dismiss it if it is still showing.
     */
    public AlertDialog popupDialog;

    /**
     * Members, admins and blocked users each get their own dialog, adapter, RecyclerView and list,
     * built the same way by the three setup methods and filled by the three load methods.
     */
    public Dialog membersDialog;
    public MembersAdapter membersAdapter;
    public RecyclerView membersRecycler;
    /**
     * Filled by onMembersLoaded on the network response and cleared at the end of
     * showMembersDialog. CopyOnWriteArrayList lets the list be read while a callback adds to it
     * without ConcurrentModificationException.
     */
    public CopyOnWriteArrayList membersList = new CopyOnWriteArrayList<>();

    /**
     * Same lifecycle as membersList, for the admins dialog.
     */
    public CopyOnWriteArrayList adminsList = new CopyOnWriteArrayList<>();
    /**
     * Same lifecycle as membersList, for the blocked-users dialog.
     */
    public CopyOnWriteArrayList blockedList = new CopyOnWriteArrayList<>();

    public Dialog adminsDialog;
    public MembersAdapter adminsAdapter;
    public RecyclerView adminsRecycler;

    public Dialog blockedDialog;
    public MembersAdapter blockedAdapter;
    public RecyclerView blockedRecycler;

    /**
     * The "interstitialAd" preferences file. maybeShowInterstitial passes it to the helper
     * together with the "myBroadcastCount" key and the server-set interval, so the helper can
     * count actions between interstitials.
     */
    public SharedPreferences interstitialPrefs;
    /**
     * Set to this activity near the top of onCreate, before the three dialog setup methods that
     * build views from it.
     */
    public Context context;
    public ActivityRoomUserBinding binding;
    /**
     * Obtained through ViewModelProvider, so the same instance survives configuration changes.
     * loadAdFreeState reads its premium status once.
     */
    public RoomUserViewModel viewModel;

    /**
     * Cleared each time the room lists are requested and set once the response is parsed. While it
     * is false, checkImageCredit only shows a "please wait" toast.
     */
    public boolean imagesAuthorized = false;

    /**
     * Both launchers are registered in registerPickers during onCreate, because
     * registerForActivityResult has to be called before the activity is started.
     */
    public ActivityResultLauncher<Intent> backgroundPicker;
    public ActivityResultLauncher<Intent> imagePicker;

    /**
     * The three email lists are null until the first room-initials request. Each request then
     * clears them, or creates them on first use, and refills them from the response. Membership of
     * the user's own email decides which context menus buildMemberMenu, buildBlockedMenu and
     * buildAdminMenu inflate.
     */
    public CopyOnWriteArrayList adminEmails;
    public CopyOnWriteArrayList supervisorEmails;
    public CopyOnWriteArrayList imageAuthorizedEmails;

    public String roomId;
    /**
     * Absolute path of the saved room icon file. It stays empty until the stored row or the server
     * response supplies it; updateActionBar and showRoomInfo skip or fail the icon load while it
     * is empty.
     */
    public String iconPath = "";
    public String age;
    public String gender;
    public String nickName;
    public String email;
    public String regId;
    public String locLong;
    public String locLat;
    public String avatar;
    public String rank;
    public String activityLevel;
    public String deviceId;
    /**
     * The room name comes from the "roomname" intent extra. The server's name is written only to
     * the stored row, so this field keeps the intent value.
     */
    public String roomName = "";
    public String roomDesc;
    public String ownerEmail;
    public String ownerName = "";
    /**
     * Kept as text. Every display parses it with Integer.parseInt and shows "(0)" when parsing
     * fails, for example for the empty default.
     */
    public String memberCount = "";

    /**
     * Sent as "versionCode" with every text, reply and emoji post.
     */
    public int versionCode = 0;
    public final String tag = RoomActivityUser.class.getSimpleName();
    public final String socketRoomTag = "SocketUserRoom";
    /**
     * All three sizes are pixel defaults that onCreate replaces: 250 dp and 500 dp converted to
     * pixels, then half and 70% of the screen width, and 60 dp or 90% of the action bar height for
     * the avatar.
     */
    public int avatarSize = 100;
    public int imageSize = 250;
    public int textWidth = 500;

    /**
     * Default hex text color. applyTextColor replaces it on every resume; the value is stored with
     * text and reply rows and sent with them.
     */
    public String textColor = "#808080";

    public EmojiPopup emojiPopup;

    /**
     * The ads and consent helper. It initializes the ads SDK, builds ad requests and decides when
     * an interstitial is due.
     */
    public ChatHelper consentHelper;

    public InterstitialAd interstitialAd;
    /**
     * Comes from the view model's premium status in loadAdFreeState and is forced to FALSE when
     * that status is null. onAdsInitialized and onAdsInitFailed load ads only when it is not TRUE.
     */
    public Boolean adsEnabled = Boolean.FALSE;

    /**
     * Cleared by checkPlayStoreVersion. While it is false, sending text, opening the emoji grid,
     * and checking audio or image credit all stop at a "use the Play Store version" toast.
     */
    public boolean isPlayStoreVersion = true;
    /**
     * Set when the intro interstitial is shown, so onAppOpenAdResult does not start it a second
     * time.
     */
    public Boolean adShown = Boolean.FALSE;

    /**
     * Guard for requestNonce. It is set by markIntegrityChecking and cleared by
     * releaseIntegrityLock, so repeated messages sent during a check do not start a second one.
     */
    public boolean integrityChecking = false;
    /**
     * Set by markAdsInitialized once the helper reports success or failure; maybeShowInterstitial
     * only logs it.
     */
    public boolean adsInitialized = false;
    /**
     * Chooses the send path in sendMessageRoute. showReplyPanel sets it, and closeReply,
     * hideReplyPanel and a successful reply clear it.
     */
    public boolean isReplying = false;

    /**
     * Registered for the chat-wide block broadcast in registerRoomReceivers. It shows a dialog
     * that back and outside taps cannot dismiss, and its only button finishes the activity.
     */
    public final BroadcastReceiver banReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context arg0, final Intent intent) {

            TextView msg = new AppCompatTextView(context);
            final SpannableString s = new SpannableString(context.getText(R.string.youBannedMessage));
            // Turns email addresses in the ban text into links. The LinkMovementMethod set below
            // is what makes those links tappable inside a plain TextView.
            Linkify.addLinks(s, Linkify.EMAIL_ADDRESSES);
            msg.setText(s);
            msg.setMovementMethod(LinkMovementMethod.getInstance());
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(msg)
                    .setTitle(getResources().
                            getString(R.string.youBanned))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.OK),
                            (dialog, id) -> RoomActivityUser.this.finish());
            final AlertDialog alert = builder.create();
            alert.show();
        }
    };

    /**
     * Runs for any room-kick broadcast. The toast names the kicker and the room from the extras
     * and is shown even when the kick is for another room.
     */
    public final BroadcastReceiver kickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context arg0, final Intent intent) {
            Toast.makeText(RoomActivityUser.this, intent.getStringExtra("name") + " "
                            + getString(R.string.kickedYou) + " " + intent.getStringExtra("roomname") + ". "
                            + getString(R.string.pleaseKeepPolite)
                    , Toast.LENGTH_LONG).show();

            // Only a kick for this screen's room closes it; roomId is set from the intent in
            // onCreate, before the receivers are registered.
            if (roomId.equals(intent.getStringExtra("roomid"))) {
                finish();
            }
        }
    };

    /**
     * Same shape as the kick receiver: the toast always shows, and the screen finishes only when
     * the block names this room.
     */
    public final BroadcastReceiver blockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context arg0, final Intent intent) {
            Toast.makeText(RoomActivityUser.this, intent.getStringExtra("name") + " " + getString(R.string.blockedYou)
                            + " " + intent.getStringExtra("roomname") + "."
                    , Toast.LENGTH_LONG).show();

            if (roomId.equals(intent.getStringExtra("roomid"))) {

                finish();
            }
        }
    };

    /**
     * When a new registration id arrives by broadcast it replaces the field and is sent to the
     * server at once through notifyEnterRoom, so the room subscription uses the new id.
     */
    public final BroadcastReceiver regIdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context arg0, final Intent intent) {
            regId = intent.getStringExtra("regid");
            notifyEnterRoom();
        }
    };

    /**
     * Builds the screen in dependency order: the loading dialog and context first, then the three
     * list dialogs that use context, then binding and view model, then the premium state that
     * reads the view model. After that come the intent extras, the cached room row or a server
     * load, the profile, the receivers and the pickers. loadProfile runs before
     * checkPlayStoreVersion because that check reads email. Any room-row query error is swallowed,
     * and in that case neither room load starts.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.prepare();

        // Created before any step that might call showProgress, because showProgress and
        // hideProgress pass this dialog to the helpers.
        loadingDialog = new Dialog(this, R.style.NewDialog);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        setupMembersDialog();
        setupAdminsDialog();
        setupBlockedDialog();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_room_user);
        binding.D(this);
        // The factory is handed the room repository from the application's container, so the view
        // model shares the app-wide repository.
        final RoomUserViewModel.Factory factory = new RoomUserViewModel.Factory(
                ((SocketInstance) getApplication()).appContainer.roomRepository);
        viewModel = new ViewModelProvider(this, factory)
                .get(RoomUserViewModel.class);
        binding.setActivity(this);
        getLifecycle().a(viewModel.getLifecycleObserver());
        // The view model sends string resource ids, which showSnackbar turns into text.
        viewModel.getSnackbarMessage().observe(this, s -> showSnackbar((Integer) s));
        // Two sources can deliver a new registration id. Both handlers ignore null, store the id
        // and notify the server, the same as the broadcast receiver.
        MainActivity2.getRegIdLiveData().observe(this, regid -> onRegIdChanged((String) regid));
        GCMIntentService.getRegIdLive().observe(this, regid -> onRegIdRefreshed((String) regid));

        // Must follow the view model setup, because it reads the view model's premium status.
        loadAdFreeState();

        networkChecker = new ConnectionDetector(context);
        roomId = getIntent().getStringExtra("roomid");
        // Publishes the open room id in the static field.
        currentRoomId = roomId;
        roomName = getIntent().getStringExtra("roomname");
        // The member count from the intent is only a first value; a stored room row or a server
        // load replaces it.
        memberCount = getIntent().getStringExtra("roommembers");

        interstitialPrefs = getSharedPreferences("interstitialAd", Context.MODE_PRIVATE);

        // When a preloaded interstitial is held in SocketInstance, a back press only shows that ad
        // and the screen stays open. The else branch handles the press when no ad is waiting.
        final OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            public OnBackPressedCallback self;

            @Override
            public void handleOnBackPressed() {
                self = this;
                final InterstitialAd ad = SocketInstance.interstitialAd;
                if (ad != null) {
                    ad.show(RoomActivityUser.this);
                } else {
                    Log.d(tag, "handleOnBackPressed");
                    d();
                    getOnBackPressedDispatcher().f();
                }

            }
        };

        getOnBackPressedDispatcher().addCallback(callback);

        // Signals new-message activity by room id; updateScrollButton ignores ids for other rooms.
        GCMIntentService.getRoomIdRefresh().observe(this, triggerRoomId -> updateScrollButton((String) triggerRoomId));

        versionCode = AppUtils.getVersionCode(this);

        consentHelper = ChatHelper.getInstance(this);
        // Both outcomes lead to markAdsInitialized and then, unless premium, to loadAds, so ads
        // are attempted even when initialization reports failure.
        consentHelper.initialize(status -> onAdsInitialized(status), () -> onAdsInitFailed());

        setSupportActionBar((Toolbar) binding.toolbar);

        setupEmojiPopup();

        getSupportActionBar().r(false);
        // Example: on a 1080-pixel-wide screen imageSize becomes 540 and textWidth 756. If the
        // width lookup throws or returns 0, the dp-based values from the two lines above stay.
        imageSize = AppUtils.dpToPx(250, this);
        textWidth = AppUtils.dpToPx(500, this);
        try {
            int screenWidth = AppUtils.getScreenWidth(this);
            if (screenWidth > 0) {
                final float width = screenWidth;
                imageSize = (int) (0.5f * width);
                textWidth = (int) (width * 0.7f);
            }
        } catch (Exception ignored) {
        }
        avatarSize = AppUtils.dpToPx(60, this);

        // Sizes the action bar icon from the theme's actionBarSize. Example: a 168-pixel bar gives
        // an avatarSize of 151, and updateActionBar loads the icon at 80% of that, 120 pixels.
        try {
            final TypedValue typedValue2 = new TypedValue();
            if (this.getTheme()
                    .resolveAttribute(android.R.attr.actionBarSize, typedValue2, true)) {
                int actionBarHeight = TypedValue.complexToDimensionPixelSize(
                        typedValue2.data, getResources().getDisplayMetrics());
                avatarSize = (int) (actionBarHeight * 0.90f);
            }
        } catch (Exception ignored) {
        }

        // A stored user-rooms row means the room was opened before. Its fields fill the screen at
        // once and only the role lists are reloaded. Without a row the full initials request
        // fetches everything and writes the row. That first load passes false, so no progress
        // dialog is shown.
        try {
            final ContentResolver contentResolver = getContentResolver();
            final Cursor myIntRoomCursor = contentResolver.query(DataProvider.CONTENT_URI_USER_ROOMS,
                    null,
                    "roomid = ?",
                    new String[]{roomId},
                    null);

            if (myIntRoomCursor.moveToFirst()) {
                iconPath = myIntRoomCursor.getString(myIntRoomCursor.getColumnIndex("iconpath"));
                roomDesc = myIntRoomCursor.getString(myIntRoomCursor.getColumnIndex("roomdesc"));
                ownerEmail = myIntRoomCursor.getString(myIntRoomCursor.getColumnIndex("owneremail"));
                // These two columns are read in their own try blocks. A missing column makes
                // getColumnIndex return -1 and getString throw, and then the value falls back to
                // an empty string without losing the fields read above.
                try {
                    memberCount = myIntRoomCursor.getString(myIntRoomCursor.getColumnIndex("urnofmem"));
                } catch (Exception ex) {
                    memberCount = "";
                }
                try {
                    ownerName = myIntRoomCursor.getString(myIntRoomCursor.getColumnIndex("urownername"));
                } catch (Exception ex) {
                    ownerName = "";
                }

                // The title, icon and member count need the fields just read, so updateActionBar
                // comes after them.
                updateActionBar();
                reloadRoomInitials();
            } else {
                loadRoomInitialsAll(false);
            }
            myIntRoomCursor.close();
        } catch (final Exception ignored) {
        }
        // Profile fields are loaded here, after the room query. Anything that reads email or
        // regId, such as checkPlayStoreVersion and the socket connect in onStart, has to come
        // after this line.
        loadProfile();
        registerRoomReceivers();
        // Deletes this room's rows left unconfirmed from earlier sessions, on a worker thread.
        deleteUnsentMessages();
        loadBackground();
        setupTranscriptToggle();
        resetEmoCounter();
        showPolicyOnFirstLaunch();
        checkPlayStoreVersion();
        registerPickers();
    }

    /**
     * Adds the "connect" listener before calling super. onStop removes the "connect" listeners, so
     * every start adds exactly one new one.
     */
    @Override
    public void onStart() {
        connectSocket();

        super.onStart();

    }

    /**
     * Observer for the registration id published by the main activity. A null value is ignored,
     * and any other value is stored and reported through notifyEnterRoom.
     */
    public final void onRegIdChanged(final String regid) {
        if (regid != null) {
            regId = regid;
            notifyEnterRoom();
        }
    }

    /**
     * Same handling as onRegIdChanged, for the id published by the messaging service.
     */
    public final void onRegIdRefreshed(final String regid) {
        if (regid != null) {
            regId = regid;
            notifyEnterRoom();
        }
    }

    /**
     * Uses the application-wide socket. The guarded call below runs only when the check on the
     * socket reports false.
     */
    public final void connectSocket() {
        socket = ((SocketInstance) getApplication()).getSocket();
        socket.on("connect", objects -> onSocketConnected(objects));

        if (!socket.z()) {
            socket.y();
        }
    }

    /**
     * On every connect event, sends "goOnLine" with the user's email as a JSON string. The event
     * arguments are not used, and a JSON error only skips the emit.
     */
    public final void onSocketConnected(final Object[] objects) {
        final JSONObject obj = new JSONObject();
        try {
            obj.put("emailAdr", email);

            socket.emit("goOnLine", obj.toString());

        } catch (Exception ignored) {
        }
    }

    /**
     * Removes this screen's connect listeners so a shared socket that reconnects later does not
     * call back into a stopped activity.
     */
    @Override
    public void onStop() {
        socket.off("connect");
        super.onStop();
    }

    /**
     * All four receivers are registered as not exported, so only broadcasts sent from inside the
     * app reach them. unregisterReceivers removes the same four in onDestroy.
     */
    public final void registerRoomReceivers() {
        ContextCompat.registerReceiver(this, regIdReceiver, new IntentFilter(
                "com.jalvalin.randomneighborchat.INCOMING_MESSAGE_UPDATE_REGID_TO__USER_RA"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, kickReceiver, new IntentFilter(
                "com.jalvalin.randomneighborchat.INCOMING_MESSAGE_KICK_FROM_USER_ROOM"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, blockReceiver, new IntentFilter(
                "com.jalvalin.randomneighborchat.INCOMING_MESSAGE_BLOCK_FROM_USER_ROOM"),
                ContextCompat.RECEIVER_NOT_EXPORTED);

        ContextCompat.registerReceiver(this, banReceiver, new IntentFilter(
                "com.jalvalin.randomneighborchat.INCOMING_MESSAGE_BLOCK_FROM_CHAT_URA"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public final void setupTranscriptToggle() {
        binding.transcriptSwitch.setOnClickListener(view -> toggleMessageView(view));
    }

    /**
     * The click listener runs after the switch has already toggled, so isChecked is the new state.
     * If finding or casting the fragment throws, the switch is set back to its old state and the
     * user is asked to wait. If no fragment is found, nothing changes and the switch keeps its new
     * state.
     */
    public final void toggleMessageView(final View view) {
        final boolean isChecked = binding.transcriptSwitch.isChecked();

        if (isChecked) {
            try {
                final MessagesFragmentRoomUser msgListFrag = (MessagesFragmentRoomUser) getSupportFragmentManager()
                        .findFragmentById(R.id.msg_list_fr_room_user);
                if (msgListFrag != null) {
                    msgListFrag.setTranscriptMode3(true);
                    // In transcript mode the new-messages button is hidden. updateScrollButton
                    // also keeps it hidden while the switch is on.
                    binding.newMessagesButton.setVisibility(View.GONE);

                }
            } catch (final Exception ignored) {
                Toast.makeText(this, R.string.pleaseWaitForLoading,
                        Toast.LENGTH_SHORT).show();
                binding.transcriptSwitch.setChecked(false);
            }
        } else {
            try {
                final MessagesFragmentRoomUser msgListFrag = (MessagesFragmentRoomUser) getSupportFragmentManager()
                        .findFragmentById(R.id.msg_list_fr_room_user);
                if (msgListFrag != null) {
                    msgListFrag.setTranscriptMode3(false);
                }
            } catch (final Exception ignored) {
                Toast.makeText(this, R.string.pleaseWaitForLoading,
                        Toast.LENGTH_SHORT).show();
                binding.transcriptSwitch.setChecked(true);
            }
        }

    }

    /**
     * The input is cleared even when sendMessage does not send, for example when the repeat limit
     * sends the text to the integrity check instead.
     */
    public void sendInputMessage() {
        sendMessage(binding.messageInput.getText().toString());
        binding.messageInput.setText(null);
    }

    /**
     * Same effect as hideReplyPanel: clearing isReplying makes the next send go out as a plain
     * message.
     */
    public void closeReply() {
        isReplying = false;
        binding.replyLayout.setVisibility(View.GONE);
    }

    public void hideReplyPanel() {
        isReplying = false;
        binding.replyLayout.setVisibility(View.GONE);
    }

    /**
     * Called by the fragment. The two TextViews filled here are what sendReplyMessage later stores
     * and sends as the quoted sender and text.
     */
    @Override
    public void showReplyPanel(final String replyText, final String replyName) {
        isReplying = true;
        binding.replySenderText.setText(replyText);
        binding.replySenderName.setText(replyName);
        binding.replyLayout.setVisibility(View.VISIBLE);
    }

    public void hideNewMessagesButton() {
        final View newMessagesButton = binding.newMessagesButton;
        if (newMessagesButton != null) {
            newMessagesButton.setVisibility(View.GONE);
        }
    }

    /**
     * Inserts the outgoing row first, so it appears in the list before the server answers. The
     * row's id, cut from the returned URI, is what the response handlers use to mark the row sent
     * or delete it. Rows whose msgstatus never becomes 1 are removed by purgeUnsentMessages the
     * next time the room opens.
     */
    public final void sendTextMessageLocal(final String message) {

        ContentValues values = new ContentValues();
        values.put("roomid", roomId);
        values.put("type", DataProvider.ItemType.OUTGOING.ordinal());
        values.put("senderEmail", email);
        values.put("message", message);
        values.put("email", email);
        values.put("name", nickName);
        values.put("gender", gender);
        values.put("age", age);
        values.put("gcm_regid", regId);
        values.put("loclong", locLong);
        values.put("loclat", locLat);
        values.put("avatar", avatar);
        values.put("rank", rank);
        values.put("activitylevel", activityLevel);

        values.put("device_id", deviceId);
        values.put("textColor", textColor);

        Uri urlResult = getContentResolver().insert(DataProvider.CONTENT_URI_ROOM_MESSAGES, values);

        // the row id follows the message URI prefix
        String rowId = "";
        if (urlResult != null) {
            final String urlString = urlResult.toString();
            if (urlString.startsWith("content://com.jalvalin.randomneighborchatNew.provider/roommessages/")) {
                // The prefix is 67 characters long, so the substring keeps only the trailing id.
                // When the insert returns null or a different URI, rowId stays empty and the
                // callbacks update or delete by an empty _id.
                rowId = urlString.substring(67);
            }
        }

        final RequestQueue requestQueue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();

        final String finalRowId = rowId;
        // Method 1 is Volley's POST. The two lambdas pass the row id along so the response and
        // error handlers can update or remove that exact row.
        final Request rooMessageRequest = new StringRequest(1,
                "https://backend.example/gcm_server_php/user_sendtoroom.php",
                s -> onMessageDelivered(finalRowId, s),
                error -> onMessageFailedDelete(finalRowId, error)) {
            // Volley calls getParams when it builds the request body, so the fields are read at
            // that moment rather than when the request is queued.
            @Override
            public Map getParams() {
                final Map params = new HashMap<>();

                params.put("roomid", roomId);
                params.put("fromEmail", email);
                params.put("msg", message);
                params.put("callerName", nickName);
                params.put("callerGender", gender);
                params.put("callerAge", age);
                params.put("callerRegID", regId);
                params.put("callerAvatar", avatar);
                params.put("roomName", roomName);
                params.put("versionCode", String.valueOf(versionCode));
                params.put("rank", rank);
                params.put("activitylevel", activityLevel);

                params.put("deviceid", deviceId);
                params.put("textColor", textColor);
                params.put("packageName", "com.jalvalin.randomneighborchatNew");

                return params;
            }
        };

        rooMessageRequest.L(false);
        // DefaultRetryPolicy(timeout, 1, 1.0f) allows one retry. With a multiplier of 1.0 the
        // retry's timeout is twice the first, for example 10000 ms then 20000 ms.
        rooMessageRequest.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.requestTimeout, 1, 1.0f));
        requestQueue.add(rooMessageRequest);

    }

    /**
     * The server answers in plain text, and only a body ending in "success" counts as delivered.
     * "ok success" sets msgstatus to 1. An empty body, any other text, or an exception deletes the
     * local row and shows the cannot-send toast.
     */
    public final void onMessageDelivered(final String finalRowId, final String response) {

        try {
            if (!TextUtils.isEmpty(response)) {

                if (!response.endsWith("success")) {

                    getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                            "_id = ? ",
                            new String[]{finalRowId});

                    Toast.makeText(this, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                } else {
                    ContentValues cv = new ContentValues();
                    cv.put("msgstatus", 1);
                    getContentResolver().update(
                            DataProvider.CONTENT_URI_ROOM_MESSAGES,
                            cv,
                            "_id = ? ",
                            new String[]{finalRowId});
                }
            } else {
                getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                        "_id = ? ",
                        new String[]{finalRowId});
                Toast.makeText(this, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
            }
        } catch (final Exception ignored) {
            getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                    "_id = ? ",
                    new String[]{finalRowId});
            Toast.makeText(this, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Network or server error: the optimistic row is removed so the list does not keep a message
     * the room never received.
     */
    public final void onMessageFailedDelete(final String finalRowId, final VolleyError error) {
        getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                "_id = ? ",
                new String[]{finalRowId});
        Toast.makeText(this, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Turning keep-login off is stored only after the user confirms; turning it on is stored at
     * once. Both rewrite the row by delete and insert; turning it on carries notificationstatus
     * over, turning it off stores only roomid, logedin and keeplogin.
     */
    public void setKeepLogin(final int keepLogin) {
        // 0 means the user is switching keep-login off. Nothing is written until the dialog's OK;
        // Cancel leaves the stored row unchanged.
        if (keepLogin == 0) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.youNoLongerWillReceive))
                    .setTitle(getResources().getString(R.string.warningPrmpt))
                    .setCancelable(true)
                    .setPositiveButton(getResources().getString(R.string.OK),
                            (dialog, id) -> setKeepLoginFromDialog(keepLogin, dialog, id))
                    .setNegativeButton(getResources().getString(R.string.cancel_btn),
                            (dialog, id) -> cancelPrompt(dialog, id));
            final AlertDialog alert = builder.create();
            alert.show();
        } else {

            ContentResolver contentResolver = getContentResolver();

            // When the room has no login row yet, notifications default to "1".
            String notificationStatus = "1";
            Cursor cursor = contentResolver.query(DataProvider.CONTENT_URI_ROOM_LOGIN, null,
                    "roomid = ?", new String[]{roomId}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    notificationStatus = cursor.getString(cursor.getColumnIndex("notificationstatus"));
                }
                cursor.close();
            }
            // The row is replaced by delete and insert instead of update, so any column not put
            // into cv below is dropped.
            contentResolver.delete(DataProvider.CONTENT_URI_ROOM_LOGIN,
                    "roomid = ? ",
                    new String[]{roomId});

            final ContentValues cv = new ContentValues();
            cv.put("roomid", roomId);
            cv.put("logedin", "1");
            cv.put("keeplogin", "" + keepLogin);
            cv.put("notificationstatus", notificationStatus);

            getContentResolver().insert(DataProvider.CONTENT_URI_ROOM_LOGIN, cv);

        }
    }

    public static void cancelLoginPrompt(final DialogInterface dialog,
                                         final int id) {
        dialog.cancel();

    }

    /**
     * The keepLogin value is the 0 captured by the warning dialog's lambda, so this path always
     * stores keep-login off.
     */
    public final void setKeepLoginFromDialog(int keepLogin, DialogInterface dialog,
                                             int id) {
        ContentResolver contentResolver = getContentResolver();

        contentResolver.delete(DataProvider.CONTENT_URI_ROOM_LOGIN,
                "roomid = ? ",
                new String[]{roomId});

        final ContentValues cv = new ContentValues();
        cv.put("roomid", roomId);
        cv.put("logedin", "1");
        cv.put("keeplogin", "" + keepLogin);
        getContentResolver().insert(DataProvider.CONTENT_URI_ROOM_LOGIN, cv);
        Toast.makeText(RoomActivityUser.this, R.string.doneprmpt,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * The "yes" button of the logged-out prompt. It writes keep-login 1 through setKeepLogin,
     * which keeps notificationstatus, and checks the given menu item.
     */
    public final void updateKeepLoginEnabled(final MenuItem item, final DialogInterface dialog,
                                             final int id) {

        this.setKeepLogin(1);
        updateNotificationMenu(item, 1);
        Toast.makeText(RoomActivityUser.this, R.string.doneprmpt,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the notificationstatus column. onCreateOptionsMenu passes the notification item here.
     * A missing row is created with all flags "1" and the item checked. A non-numeric value makes
     * parseInt throw, and the swallowed exception leaves the item as inflated.
     */
    public final void updateKeepLoginMenu(final MenuItem item) {
        try {
            final ContentResolver cr = getContentResolver();

            final Cursor logfound_cursor = cr.query(DataProvider.CONTENT_URI_ROOM_LOGIN, null,
                    "roomid = ?", new String[]{roomId}, null);

            try {
                if (logfound_cursor.moveToFirst()) {
                    String notificationStatus = logfound_cursor.getString(logfound_cursor
                            .getColumnIndex("notificationstatus"));
                    int keepStatus = Integer.parseInt(notificationStatus);
                    this.updateNotificationMenu(item, keepStatus);
                } else {
                    final ContentValues cv = new ContentValues();
                    cv.put("roomid", roomId);
                    cv.put("logedin", "1");
                    cv.put("keeplogin", "1");
                    cv.put("notificationstatus", "1");
                    getContentResolver().insert(DataProvider.CONTENT_URI_ROOM_LOGIN, cv);
                    this.updateNotificationMenu(item, 1);
                }
            } finally {
                logfound_cursor.close();
            }
        } catch (final Exception ignored) {
        }

    }

    /**
     * Reads the keeplogin column for the keep-login menu item. When it is 0, the user is asked to
     * log back in every time the options menu is created. A missing row is inserted without
     * notificationstatus.
     */
    public final void updateNotificationMenuState(final MenuItem item) {
        try {
            final ContentResolver cr = getContentResolver();

            final Cursor logfound_cursor = cr.query(DataProvider.CONTENT_URI_ROOM_LOGIN, null,
                    "roomid = ?", new String[]{roomId}, null);

            if (logfound_cursor.moveToFirst()) {
                String keeplogin = logfound_cursor.getString(logfound_cursor
                        .getColumnIndex("keeplogin"));
                int keepStatus = Integer.parseInt(keeplogin);
                this.updateNotificationMenu(item, keepStatus);
                if (keepStatus == 0) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(
                            this);
                    builder.setMessage(
                                    getResources().getString(
                                            R.string.youLoggedOutFromThisRoom))
                            .setTitle(
                                    getResources().getString(R.string.loginStatus))
                            .setCancelable(true)
                            .setPositiveButton(
                                    getResources().getString(
                                            R.string.yesPrmpt),
                                    (dialog, id) -> updateKeepLoginEnabled(item, dialog, id))
                            .setNegativeButton(
                                    getResources().getString(
                                            R.string.CA_DeleteConversationNO),
                                    (dialog, id) -> cancelLoginPrompt(dialog, id));

                    final AlertDialog alert = builder.create();
                    alert.show();
                }
            } else {
                final ContentValues cv = new ContentValues();
                cv.put("roomid", roomId);
                cv.put("logedin", "1");
                cv.put("keeplogin", "1");
                getContentResolver().insert(DataProvider.CONTENT_URI_ROOM_LOGIN, cv);
                this.updateNotificationMenu(item, 1);
            }

            logfound_cursor.close();
        } catch (final Exception ignored) {
        }

    }

    public static void cancelPrompt(final DialogInterface dialog, final int id) {
        dialog.cancel();

    }

    public static void dismissPrompt(final DialogInterface dialog, final int id) {
        dialog.dismiss();

    }

    public static void dismissRoomInfo(final Dialog dialog, final View view) {
        dialog.dismiss();
    }

    /**
     * Only 0 and 1 change the check mark; any other stored number leaves the item as it was.
     */
    public void updateNotificationMenu(final MenuItem item, final int keepStatus) {
        switch (keepStatus) {

            case 1:
                item.setChecked(true);

                break;

            case 0:

                item.setChecked(false);

                break;

        }
    }

    /**
     * The dialog is 80% of the screen width, for example 864 pixels on a 1080-pixel screen, and -1
     * (MATCH_PARENT) tall. The RecyclerView is created here once; showMembersDialog attaches it as
     * the dialog's content only when there is something to show.
     */
    public final void setupMembersDialog() {
        final int dialogWidth = (int) (AppUtils.getScreenWidth(this) * 0.80F);
        membersDialog = new Dialog(context);
        membersDialog.getWindow().setLayout(dialogWidth, -1);
        membersRecycler = new RecyclerView(context);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.K2(1);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(membersRecycler.getContext(),
                layoutManager.w2());
        membersRecycler.setLayoutManager(layoutManager);

        membersRecycler.h(dividerItemDecoration);

        membersRecycler.setItemAnimator(new DefaultItemAnimator());
        // The same width and MATCH_PARENT height are set on the list itself so it fills the dialog
        // window.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(dialogWidth, -1);
        membersRecycler.setLayoutParams(layoutParams);

    }

    /**
     * Same construction as the members dialog, for the admins list.
     */
    public final void setupAdminsDialog() {
        final int dialogWidth = (int) (AppUtils.getScreenWidth(this) * 0.80F);
        adminsDialog = new Dialog(context);
        adminsDialog.getWindow().setLayout(dialogWidth, -1);

        adminsRecycler = new RecyclerView(context);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(context);
        layoutManager2.K2(1);
        DividerItemDecoration dividerItemDecoration2 = new DividerItemDecoration(adminsRecycler.getContext(),
                layoutManager2.w2());

        adminsRecycler.setLayoutManager(layoutManager2);
        adminsRecycler.h(dividerItemDecoration2);
        adminsRecycler.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.LayoutParams layoutParams2 = new RecyclerView.LayoutParams(dialogWidth, -1);
        adminsRecycler.setLayoutParams(layoutParams2);

    }

    /**
     * Same construction as the members dialog, for the blocked-users list.
     */
    public final void setupBlockedDialog() {
        final int dialogWidth = (int) (AppUtils.getScreenWidth(this) * 0.80F);
        blockedDialog = new Dialog(context);
        blockedDialog.getWindow().setLayout(dialogWidth, -1);

        blockedRecycler = new RecyclerView(context);
        LinearLayoutManager layoutManager3 = new LinearLayoutManager(context);
        layoutManager3.K2(1);

        DividerItemDecoration dividerItemDecoration3 = new DividerItemDecoration(blockedRecycler.getContext(),
                layoutManager3.w2());

        blockedRecycler.setLayoutManager(layoutManager3);
        blockedRecycler.h(dividerItemDecoration3);
        blockedRecycler.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.LayoutParams layoutParams3 = new RecyclerView.LayoutParams(dialogWidth, -1);
        blockedRecycler.setLayoutParams(layoutParams3);

    }

    /**
     * First starts loading the shared interstitial for later use, then asks for an app-open ad.
     * The callback reports whether that ad was shown.
     */
    private void loadAds() {
        preloadInterstitial();
        AppOpenManager.getInstance().showAdIfAvailable(this, shown -> onAppOpenAdResult((Boolean) shown));
    }

    /**
     * The intro interstitial is a fallback. It is tried only when no app-open ad was shown and no
     * intro ad has been shown on this screen yet.
     */
    public final void onAppOpenAdResult(final Boolean shown) {
        if (!shown && !adShown) {
            showIntroInterstitialIfNeeded();
        }
    }

    /**
     * The intent extra "intitysouce" must equal "I" and the server flag showIntroInterstitial must
     * be 1. The default " " makes a missing extra never match.
     */
    private void showIntroInterstitialIfNeeded() {
        String introTag = " ";

        try {
            String myIntroIntent = getIntent()
                    .getStringExtra("intitysouce");
            if (myIntroIntent != null) introTag = myIntroIntent;
        } catch (Exception e) {
        }

        if (introTag.equals("I") && GCMIntentService.showIntroInterstitial == 1) {
            showIntentInterstitialAd();
        }
    }

    /**
     * "N/A" is the sentinel for no custom background and restores the theme color. The same key is
     * written by onBackgroundPicked and reset by the cancel-background menu item. Any error leaves
     * the current background.
     */
    public final void loadBackground() {
        try {
            final SharedPreferences backgrounds = getSharedPreferences("myBackgroundsSP",
                    Context.MODE_PRIVATE);
            final String roomBGURI = backgrounds.getString("RC_URA_BG_Image", "N/A");
            if (roomBGURI.equals("N/A")) {
                binding.rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.chatBackground));
            } else {
                setBackgroundImage(roomBGURI);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Runs on every resume, so a color changed in SettingsActivity takes effect on return. The hex
     * string is pushed into the shared profile and used for the input text.
     */
    private void applyTextColor() {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            int colorInt = prefs.getInt(SettingsActivity.KEY_CHAT_TEXT_COLOR,
                    ContextCompat.getColor(this, R.color.defaultChatTextColor));

            // Masking with 0xFFFFFF drops the alpha byte and %06x pads to six hex digits:
            // 0xFF336699 becomes "#336699". The string goes into the profile and is sent with
            // texts and replies.
            textColor = String.format("#%06x", colorInt & 0xFFFFFF);
        } catch (Exception ex) {
            // Reading or formatting the preference failed, so the default gray is used.
            textColor = "#808080";
        }
        SocketInstance.myProfile.setTextColor(textColor);
        try {
            // A string that Color.parseColor cannot read leaves the input's current color.
            binding.messageInput.setTextColor(Color.parseColor(textColor));
        } catch (Exception ex) {
        }
    }

    /**
     * Waits for a layout pass so the root view has a real width and height. The picture is then
     * decoded to exactly that size. Skipping the memory cache makes each call decode the file
     * again instead of reusing an earlier bitmap for the same path.
     */
    public void setBackgroundImage(final String filePath) {
        try {
            binding.rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    final int height = binding.rootLayout.getHeight();
                    final int width = binding.rootLayout.getWidth();
                    File chosenIconFile = new File(filePath);
                    Glide.with(getApplicationContext())
                            .k()
                            .load(chosenIconFile)
                            .apply(RequestOptions.skipMemoryCacheOf(true))
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.b))
                            .into(new CustomTarget<Bitmap>(width, height) {
                                @Override
                                public void onResourceReady(final Bitmap resource,
                                                            final Transition<? super Bitmap> glideAnimation) {
                                    final BitmapDrawable background = new BitmapDrawable(
                                            getResources(), resource);
                                    binding.rootLayout.setBackground(background);
                                }

                                @Override
                                public void onLoadCleared(final Drawable placeholder) {
                                }

                            });

                    // The listener removes itself after the first layout, so each call loads the
                    // image once and not on every later layout change.
                    binding.rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                }
            });
        } catch (final Exception ignored) {
        }
    }

    /**
     * The chooser result goes to onBackgroundPicked through the launcher registered in onCreate.
     * The read-URI flag lets the receiving app read the chosen item.
     */
    public final void pickBackground() {
        Intent gintent = new Intent(Intent.ACTION_PICK);
        gintent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        gintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        backgroundPicker.launch(Intent.createChooser(gintent, getResources().getString(R.string.CA_PickPicture)));
    }

    /**
     * Fetches everything about the room: role lists, room info with a base64 icon, member count
     * and the image-authorized list. A progress dialog is shown only when the user asked for the
     * refresh. The lists are emptied and imagesAuthorized is cleared first, so image sending waits
     * until the new response is parsed.
     */
    public final void loadRoomInitialsAll(final boolean isManuallyUpdatedByUser) {
        if (isManuallyUpdatedByUser) {
            showProgress(R.string.LoadingNow);
        }

        if (adminEmails != null)
            adminEmails.clear();
        else
            adminEmails = new CopyOnWriteArrayList<String>();

        if (imageAuthorizedEmails != null)
            imageAuthorizedEmails.clear();
        else
            imageAuthorizedEmails = new CopyOnWriteArrayList<String>();
        imagesAuthorized = false;

        if (supervisorEmails != null)
            supervisorEmails.clear();
        else
            supervisorEmails = new CopyOnWriteArrayList<String>();

        final Request roomInitialsRequest = new StringRequest(1,
                "https://backend.example/gcm_server_php/get_userroom_initials_all.php?",
                s -> parseRoomInitialsAll(s), error -> onRoomInitialsError(error)) {

            @Override
            public Map getParams() {

                final Map params = new HashMap<>();
                params.put("myroomid", roomId);

                return params;
            }
        };

        VolleyHelper.getInstance(getApplicationContext()).getRequestQueue().add(roomInitialsRequest);

    }

    /**
     * On failure the dialog closes and the lists stay empty, so no moderation menus appear until a
     * later load succeeds.
     */
    public final void onRoomInitialsError(VolleyError error) {
        hideProgress();
    }

    /**
     * The emoji repeat counter for this room goes back to 0 on every open. The text counter under
     * roomId+"counter" is not reset here and carries over between visits.
     */
    public final void resetEmoCounter() {
        final SharedPreferences counterPref = getSharedPreferences("myroommsgs", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = counterPref.edit();
        final long counter = 0;

        editor.putLong(roomId + "emocounter", counter);
        editor.apply();

    }

    /**
     * Fills the lists that loadRoomInitialsAll emptied. The getJSONObject and getJSONArray calls
     * throw when a key is missing, and the outer catch then ends parsing with whatever was added
     * so far.
     */
    public final void parseRoomInitialsAll(final String response) {
        hideProgress();
        if (response.length() > 0) {
            try {
                final JSONObject joAll = new JSONObject(response);
                JSONObject joRoomInitials = joAll.getJSONObject("roominitials");

                JSONArray ja = joRoomInitials.getJSONArray("roomadmins");
                JSONObject jo;
                for (int i = 0; i < ja.length(); i++) {
                    jo = ja.getJSONObject(i);
                    // The string's characters are encoded as CP1252 bytes and decoded again as
                    // UTF-8, which turns UTF-8 text that was read as CP1252 back into the intended
                    // characters. For example "Ã©" becomes the bytes C3 A9, which decode to "é".
                    adminEmails.add(new String(jo.getString("email").getBytes("CP1252"), StandardCharsets.UTF_8));
                }

                ja = joRoomInitials.getJSONArray("assignsupervisors");

                for (int i = 0; i < ja.length(); i++) {
                    jo = ja.getJSONObject(i);
                    supervisorEmails.add(new String(jo.getString("email").getBytes("CP1252"), StandardCharsets.UTF_8));
                }

                ja = joRoomInitials.getJSONArray("roomInfo");

                // Only the first element of roomInfo is used.
                jo = ja.getJSONObject(0);

                String iconString = jo.getString("icon_base64");
                String ownerEmailString = jo.getString("owner_email");
                String roomNameString = new String(jo.getString("roomname").getBytes("CP1252"), StandardCharsets.UTF_8);
                String roomDescString = new String(jo.getString("room_desc").getBytes("CP1252"), StandardCharsets.UTF_8);
                String ownerDescString = new String(jo.getString("name").getBytes("CP1252"), StandardCharsets.UTF_8);

                try {

                    // The count is normalized through parseInt: "12" stays "12", while "", "abc"
                    // or " 12" throw and become "0".
                    memberCount = String.valueOf(Integer.parseInt(joRoomInitials.getString("roomNumberOfMember")));

                } catch (final Exception e) {
                    memberCount = "0";
                }

                // a failure while saving the icon ends the parsing here
                if (!TextUtils.isEmpty(iconString)) {
                    // One icon file per room id, overwritten on every full load.
                    File f = new File(AppUtils.getImageDirectory(getApplicationContext())
                            + File.separator + "RandomChatPrivateRoom_" + roomId + ".jpg");

                    byte[] decodedString = Base64.decode(iconString, Base64.DEFAULT);

                    FileOutputStream outputStream1 = new FileOutputStream(f);

                    outputStream1.write(decodedString);

                    outputStream1.close();

                    iconPath = f.getAbsolutePath();

                    try {
                        final ContentResolver contentResolver = getContentResolver();
                        final Cursor myRoomCursor = contentResolver.query(DataProvider.CONTENT_URI_USER_ROOMS,
                                null,
                                "roomid = ?",
                                new String[]{roomId},
                                null);

                        // Whether or not a row exists, the same values end up stored. An existing
                        // row is deleted before the insert so there is only ever one row per room.
                        if (!myRoomCursor.moveToFirst()) {

                            ContentValues values = new ContentValues();
                            values.put("roomid", roomId);
                            values.put("roomname", roomNameString);
                            values.put("iconpath", iconPath);
                            values.put("roomdesc", roomDescString);
                            values.put("owneremail", ownerEmailString);
                            values.put("urownername", ownerDescString);
                            values.put("urnofmem", memberCount);

                            getContentResolver().insert(DataProvider.CONTENT_URI_USER_ROOMS, values);

                        } else {

                            getContentResolver().delete(DataProvider.CONTENT_URI_USER_ROOMS,
                                    "roomid = ? ",
                                    new String[]{roomId});

                            ContentValues values = new ContentValues();
                            values.put("roomid", roomId);
                            values.put("roomname", roomNameString);
                            values.put("iconpath", iconPath);
                            values.put("roomdesc", roomDescString);
                            values.put("owneremail", ownerEmailString);
                            values.put("urownername", ownerDescString);
                            values.put("urnofmem", memberCount);

                            getContentResolver().insert(DataProvider.CONTENT_URI_USER_ROOMS, values);

                        }

                        myRoomCursor.close();

                        // Refreshes the title, icon and member count from the values just saved.
                        updateActionBar();

                    } catch (Exception ignored) {

                    }

                }

                // The image-authorized list is optional in this response. With it missing, the
                // catch still sets imagesAuthorized, so checkImageCredit checks against an empty
                // list and answers "not authorized" instead of "please wait".
                try {
                    ja = joRoomInitials.getJSONArray("authorizesendroomimage");

                    for (int i = 0; i < ja.length(); i++) {
                        jo = ja.getJSONObject(i);
                        imageAuthorizedEmails.add(new String(jo.getString("email").getBytes("CP1252"), StandardCharsets.UTF_8));
                    }
                    imagesAuthorized = true;
                } catch (Exception ignored) {
                    imagesAuthorized = true;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The lighter request used when the room is already stored. It only rebuilds the three role
     * lists. Its error handler does nothing, so after a failure imagesAuthorized stays false and
     * image sending keeps showing "please wait".
     */
    public final void reloadRoomInitials() {
        if (adminEmails != null)
            adminEmails.clear();
        else
            adminEmails = new CopyOnWriteArrayList<String>();

        if (imageAuthorizedEmails != null)
            imageAuthorizedEmails.clear();
        else
            imageAuthorizedEmails = new CopyOnWriteArrayList<String>();
        imagesAuthorized = false;

        if (supervisorEmails != null)
            supervisorEmails.clear();
        else
            supervisorEmails = new CopyOnWriteArrayList<String>();

        final Request roomInitialsRequest = new StringRequest(1,
                "https://backend.example/gcm_server_php/get_userroom_initials.php",
                s -> onRoomInitialsLoaded(s), error -> {
        }) {

            @Override
            public Map getParams() {

                final Map params = new HashMap<>();

                params.put("myroomid", roomId);

                return params;
            }
        };

        VolleyHelper.getInstance(getApplicationContext()).getRequestQueue().add(roomInitialsRequest);
    }

    /**
     * Unlike the full parse, a missing authorizesendroomimage array here falls into the outer
     * catch, so imagesAuthorized stays false. The admin and supervisor lists keep the entries
     * added before the failure.
     */
    private void parseRoomInitials(String response) {
        if (response.length() > 0) {
            try {
                final JSONObject joAll = new JSONObject(response);
                JSONObject joRoomInitials = joAll.getJSONObject("roominitials");

                JSONArray ja = joRoomInitials.getJSONArray("roomadmins");
                JSONObject jo;
                for (int i = 0; i < ja.length(); i++) {
                    jo = ja.getJSONObject(i);
                    adminEmails.add(new String(jo.getString("email").getBytes("CP1252"), StandardCharsets.UTF_8));
                }

                ja = joRoomInitials.getJSONArray("assignsupervisors");

                for (int i = 0; i < ja.length(); i++) {
                    jo = ja.getJSONObject(i);
                    supervisorEmails.add(new String(jo.getString("email").getBytes("CP1252"), StandardCharsets.UTF_8));
                }
                ja = joRoomInitials.getJSONArray("authorizesendroomimage");

                for (int i = 0; i < ja.length(); i++) {
                    jo = ja.getJSONObject(i);
                    imageAuthorizedEmails.add(new String(jo.getString("email").getBytes("CP1252"), StandardCharsets.UTF_8));
                }
                imagesAuthorized = true;
            } catch (Exception ignored) {
            }
        }
    }

    public final void onRoomInitialsLoaded(final String response) {
        if (response.length() > 0) {
            parseRoomInitials(response);
        }
    }

    public final void onBlockedMembersError(VolleyError error) {
        hideProgress();
        Toast.makeText(context, R.string.pleaseTryAgain,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Deletion happens only after the explicit yes button.
     */
    public final void confirmClearConversation() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.CA_DeleteConversationConfirmation))
                .setTitle(getResources().getString(R.string.CA_DeleteConversationHeader))
                .setCancelable(true)
                .setPositiveButton(getResources().getString(R.string.CA_DeleteConversationYES),
                        (dialog, id) -> clearConversation(dialog, id))
                .setNegativeButton(getResources().getString(R.string.CA_DeleteConversationNO),
                        (dialog, id) -> cancelDeletePrompt(dialog, id));
        builder.create().show();
    }

    /**
     * Deletes every stored row of this room, incoming and outgoing, and then lets the ad helper
     * decide whether an interstitial is due.
     */
    public final void clearConversation(final DialogInterface dialog, final int id) {

        getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                "roomid = ?",
                new String[]{roomId});
        Toast.makeText(this,
                getString(R.string.CA_ConversationDeleted),
                Toast.LENGTH_SHORT).show();
        maybeShowInterstitial();

    }

    public static void cancelDeletePrompt(final DialogInterface dialog, final int id) {
        dialog.cancel();

    }

    /**
     * Runs the delete on a new thread so the provider call does not block onCreate.
     */
    public final void deleteUnsentMessages() {
        new Thread(() -> purgeUnsentMessages()).start();
    }

    /**
     * Removes this room's rows whose type is one of the listed ordinals and whose msgstatus is
     * still 0. The send-success handlers set msgstatus to 1, so confirmed rows are kept.
     */
    public final void purgeUnsentMessages() {
        getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                "(roomid = ? )  AND type in (1,3,5,7,9) AND msgstatus = 0 ", new String[]{roomId});
    }

    /**
     * The show methods clear their list after use. A parse error that stopped halfway leaves
     * partial items behind, and this clear removes them before the reload. The admins and blocked
     * methods below follow the same pattern.
     */
    public final void showMembers() {
        if (!membersList.isEmpty()) {
            membersList.clear();
        }

        loadMembers();
    }

    public final void refreshBlockedListAndReload() {

        if (!blockedList.isEmpty()) {
            blockedList.clear();
        }

        loadBlockedMembers();

    }

    public final void clearAdmins() {

        if (!adminsList.isEmpty()) {
            adminsList.clear();
        }

        loadAdmins();
    }

    /**
     * Reached from the admins-dialog menu, which only supervisors get. Returning false leaves the
     * click unconsumed, so normal menu handling still runs. The server answers through
     * onSupervisorUnassigned.
     */
    public final boolean unassignSupervisor(final OnLineSubs subs, final MenuItem item) {
        try {
            String memberEmail = subs.getEmail();
            String name = subs.getNickName();
            binding.progressBar.j();

            VolleyHelper.getInstance(getApplicationContext()).getRequestQueue()
                    .add(new UnassignSupervisorRequest(this, 1,
                            "https://backend.example/gcm_server_php/assign_supervisor_userrooms.php",
                            s -> onSupervisorUnassigned(name, s), error -> onSupervisorAssignError(error), memberEmail));

        } catch (final Exception ignored) {
            Toast.makeText(this, R.string.pleaseTryAgain,
                    Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Expects a JSON body like {"assignSuperVisor":{"qstatus":"success"}}. On success the change
     * is announced in the room through sendMessage, which goes through the Play Store check and
     * the repeat counter like typed text.
     */
    public final void onSupervisorUnassigned(String name, final String response) {
        binding.progressBar.e();
        try {
            JSONObject jo = new JSONObject(response);
            JSONObject jObject = jo.getJSONObject("assignSuperVisor");
            String status = jObject.getString("qstatus");
            if (status.equals("success")) {
                sendMessage("(" + name + ") " + getString(R.string.isunassignedSuperVisor));
            } else {
                Toast.makeText(this, R.string.pleaseTryAgain,
                        Toast.LENGTH_SHORT).show();
            }

        } catch (Exception ex) {
            Toast.makeText(this, R.string.pleaseTryAgain,
                    Toast.LENGTH_SHORT).show();
        }
    }

    public final void onSupervisorAssignError(VolleyError error) {
        binding.progressBar.e();
        Toast.makeText(this, R.string.pleaseTryAgain,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Reached from the blocked-users menu (buildBlockedMenu). It posts UnblockMemberRequest with
     * the member's email, registration id and device id, and a successful answer is announced by
     * onUnblockResult as an unblock. Any exception while building the request is swallowed without
     * a toast.
     */
    public final boolean blockMember(final OnLineSubs subs, MenuItem item) {
        try {
            String memberEmail = subs.getEmail();
            String name = subs.getNickName();
            String gcmid = subs.getRegID();
            String memberDeviceId = subs.getDeviceID();
            binding.progressBar.j();

            VolleyHelper.getInstance(getApplicationContext()).getRequestQueue()
                    .add(new UnblockMemberRequest(this, 1,
                            "https://backend.example/gcm_server_php/user_block_member_dev.php",
                            s -> onUnblockResult(name, s), error -> onBlockError(error),
                            memberEmail, gcmid, memberDeviceId));
        } catch (final Exception e) {
        }
        return false;
    }

    /**
     * Unlike the other moderation actions, this path does not call the progress bar, and its
     * result and error handlers do not either.
     */
    public final boolean kickMember(final OnLineSubs subs, MenuItem item) {
        try {
            String memberEmail = subs.getEmail();
            String name = subs.getNickName();
            String gcmid = subs.getRegID();

            VolleyHelper.getInstance(getApplicationContext()).getRequestQueue()
                    .add(new KickMemberRequest(this, 1,
                            "https://backend.example/gcm_server_php/user_kick_member.php",
                            s -> onKickResult(name, s), error -> onKickError(error), memberEmail, gcmid));
        } catch (final Exception e) {
        }
        return false;
    }

    /**
     * The supervisor's block action from the members menu. The request class differs from the
     * admin variant, and the result is announced as a block by onBlockMemberResult.
     */
    public final boolean blockMemberFromAssign(final OnLineSubs subs, MenuItem item) {
        try {

            String memberEmail = subs.getEmail();
            String name = subs.getNickName();
            String gcmid = subs.getRegID();
            String memberDeviceId = subs.getDeviceID();
            binding.progressBar.j();

            VolleyHelper.getInstance(getApplicationContext()).getRequestQueue()
                    .add(new BlockMemberRequest(this, 1,
                            "https://backend.example/gcm_server_php/user_block_member_dev.php",
                            s -> onBlockMemberResult(name, s), error -> onBlockMemberError(error),
                            memberEmail, gcmid, memberDeviceId));
        } catch (final Exception e) {
        }
        return false;
    }

    /**
     * The supervisor's assign action from the members menu. The server answer goes to
     * onAssignResult, which announces the new supervisor in the room.
     */
    public final boolean assignSupervisorMenu(final OnLineSubs subs, MenuItem item) {

        try {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                    .getMenuInfo();
            String mememail = subs.getEmail();
            String memname = subs.getNickName();
            RequestQueue mRequestQueue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
            binding.progressBar.j();

            mRequestQueue.add(new AssignSupervisorRequest(this, 1,
                    "https://backend.example/gcm_server_php/assign_supervisor_userrooms.php",
                    s -> onAssignResult(memname, s), error -> onAssignError(error), mememail));
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Error handler for the blocked-list action: ends the progress bar and asks the user to retry.
     * The handlers below follow the same pattern.
     */
    public final void onBlockError(VolleyError error) {
        binding.progressBar.e();
        Toast.makeText(this, R.string.pleaseTryAgain,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Matches kickMember, which does not use the progress bar, so this handler only shows the
     * toast.
     */
    public final void onKickError(VolleyError error) {
        Toast.makeText(this, R.string.pleaseTryAgain,
                Toast.LENGTH_SHORT).show();
    }

    public final void onBlockMemberError(VolleyError error) {

        binding.progressBar.e();
        Toast.makeText(this, R.string.pleaseTryAgain,
                Toast.LENGTH_SHORT).show();
    }

    public final void onAssignError(VolleyError error) {
        binding.progressBar.e();
        Toast.makeText(this, R.string.pleaseTryAgain,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Called from the fragment for a single message. The report text is the sender's nickname, a
     * colon and the message, for example "Sam:hello".
     */
    @Override
    public void reportMessage(String message, OnLineSubs subs) {

        popupDialog = AppUtils.createReportDialog(this, loadingDialog, Locale.getDefault().getLanguage(),
                SocketInstance.myProfile, subs, subs.getNickName() + ":" + message);
        popupDialog.show();
    }

    /**
     * The button appears only for activity in this room and only while transcript mode is off; in
     * transcript mode it is hidden.
     */
    public final void updateScrollButton(final String triggerRoomId) {

        if (triggerRoomId.equals(roomId)) {
            if (!binding.transcriptSwitch.isChecked()) {
                binding.newMessagesButton.setVisibility(View.VISIBLE);

            } else {
                binding.newMessagesButton.setVisibility(View.GONE);

            }
        }

    }

    /**
     * The Integer is a string resource id sent by the view model.
     */
    public final void showSnackbar(final Integer message) {
        Snackbar.make(binding.rootLayout, getString(message.intValue()), Snackbar.LENGTH_SHORT).V();
    }

    // repeating the same text too often triggers an integrity check instead of sending
    public void sendMessage(final String message) {
        if (!isPlayStoreVersion) {
            Toast.makeText(this, R.string.plzUsePlayStoreVersion,
                    Toast.LENGTH_SHORT).show();
        } else {
            // The last text is stored under the room id and its repeat count under
            // roomId+"counter". Example with a limit of 3: "hi" is sent with count 1, "hi" again
            // with count 2, and the third "hi" reaches 3 and goes to requestNonce without being
            // sent. A different text is sent and resets the count to 1. The count is written
            // before the check, so every further repeat also triggers requestNonce.
            long msgCounter = 0;

            final SharedPreferences counterPref = getSharedPreferences("myroommsgs", Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = counterPref.edit();
            final String lastMessage = counterPref.getString(roomId, "N/A");
            if (!lastMessage.equals("N/A")) {
                if (lastMessage.equals(message)) {
                    msgCounter = 1 + counterPref.getLong(roomId + "counter", 0);
                    editor.putLong(roomId + "counter", msgCounter);
                    editor.putString(roomId, message);
                    editor.apply();
                    if (msgCounter >= GCMIntentService.maxRepeatedMessages) {
                        requestNonce();
                    } else {
                        sendMessageRoute(message);
                    }
                } else {
                    sendMessageRoute(message);
                    msgCounter = 1;
                    editor.putLong(roomId + "counter", msgCounter);
                    editor.putString(roomId, message);
                    editor.apply();
                }
            } else {
                // With no stored text the message is sent and counting starts at 1. Empty strings
                // are counted too, because the empty check happens later in sendMessageRoute.
                sendMessageRoute(message);
                msgCounter = 1;
                editor.putLong(roomId + "counter", msgCounter);
                editor.putString(roomId, message);
                editor.apply();
            }

        }
    }

    /**
     * Same repeat rule as sendMessage, using the keys roomId+"emo" and roomId+"emocounter".
     * resetEmoCounter zeroes the count on every open, so emoji repeats only count within one
     * visit. There is no Play Store check on this path; showEmojiPicker makes it before opening
     * the grid.
     */
    public void sendEmo(final String sEmo) {

        long msgCounter = 0;

        final SharedPreferences counterPref = getSharedPreferences("myroommsgs", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = counterPref.edit();
        final String lastEmo = counterPref.getString(roomId + "emo", "N/A");
        if (!lastEmo.equals("N/A")) {
            if (lastEmo.equals(sEmo)) {
                msgCounter = 1 + counterPref.getLong(roomId + "emocounter", 0);
                editor.putLong(roomId + "emocounter", msgCounter);
                editor.putString(roomId + "emo", sEmo);
                editor.apply();
                if (msgCounter >= GCMIntentService.maxRepeatedMessages) {
                    requestNonce();
                } else {
                    insertEmoMessage(sEmo);
                }
            } else {
                msgCounter = 1;
                editor.putLong(roomId + "emocounter", msgCounter);
                editor.putString(roomId + "emo", sEmo);
                editor.apply();
                insertEmoMessage(sEmo);
            }
        } else {
            msgCounter = 1;
            editor.putLong(roomId + "emocounter", msgCounter);
            editor.putString(roomId + "emo", sEmo);
            editor.apply();
            insertEmoMessage(sEmo);
        }
    }

    /**
     * The emoji is stored and sent as the grid position string, for example "5". Unlike text rows,
     * these rows carry no textColor.
     */
    public final void insertEmoMessage(String sEmo) {
        ContentValues values = new ContentValues();
        values.put("roomid", roomId);
        values.put("type", DataProvider.ItemType.OUTGOINGEMO.ordinal());
        values.put("senderEmail", email);
        values.put("message", sEmo);
        values.put("email", email);
        values.put("name", nickName);
        values.put("gender", gender);
        values.put("age", age);
        values.put("gcm_regid", regId);
        values.put("loclong", locLong);
        values.put("loclat", locLat);
        values.put("avatar", avatar);
        values.put("rank", rank);
        values.put("activitylevel", activityLevel);
        values.put("device_id", deviceId);
        Uri urlResult = getContentResolver().insert(DataProvider.CONTENT_URI_ROOM_MESSAGES, values);

        String urlstring = "";

        if (urlResult != null) {
            final String uriString = urlResult.toString();

            if (uriString.startsWith("content://com.jalvalin.randomneighborchatNew.provider/roommessages/")) {
                // Same 67-character prefix cut as for text messages: ".../roommessages/42" gives
                // "42". An empty id is passed on when the URI does not match.
                urlstring = uriString.substring(67);
            }
        }
        final String finalRowId2 = urlstring;

        final RequestQueue mRequestQueue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
        final Request rooMessageRequest = new StringRequest(1,
                "https://backend.example/gcm_server_php/emouser_sendtoroom.php",
                s -> onMessageSentResult(finalRowId2, s),
                error -> onMessageFailed(finalRowId2, error)) {
            @Override
            public Map getParams() {
                final Map params = new HashMap<>();
                params.put("roomid", roomId);
                params.put("fromEmail", email);
                params.put("emo", sEmo);
                params.put("callerName", nickName);
                params.put("callerGender", gender);
                params.put("callerAge", age);
                params.put("callerRegID", regId);
                params.put("callerAvatar", avatar);
                params.put("roomName", roomName);
                params.put("versionCode", String.valueOf(versionCode));
                params.put("rank", rank);
                params.put("activitylevel", activityLevel);

                params.put("deviceid", deviceId);

                params.put("packageName", "com.jalvalin.randomneighborchatNew");

                return params;
            }
        };
        rooMessageRequest.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.requestTimeout, 1, 1.0f));
        rooMessageRequest.L(false);
        mRequestQueue.add(rooMessageRequest);

    }

    /**
     * An empty message is not inserted or sent. isReplying picks the reply endpoint, which also
     * carries the quoted sender and text.
     */
    public final void sendMessageRoute(String message) {
        if (!TextUtils.isEmpty(message)) {
            if (!isReplying) {

                sendTextMessageLocal(message);

            } else {
                sendReplyMessage(message);

            }
        }

    }

    /**
     * The quoted name and text are copied from the reply panel into the row and into the request.
     * The panel is hidden only after the server confirms, so a failed reply leaves it open for
     * another try.
     */
    public final void sendReplyMessage(String message) {
        ContentValues values = new ContentValues();
        values.put("roomid", roomId);
        values.put("type", DataProvider.ItemType.OUTGOINGREPLY.ordinal());
        values.put("senderEmail", email);
        values.put("message", message);
        values.put("email", email);
        values.put("name", nickName);
        values.put("gender", gender);
        values.put("age", age);
        values.put("gcm_regid", regId);
        values.put("loclong", locLong);
        values.put("loclat", locLat);
        values.put("avatar", avatar);
        values.put("rank", rank);
        values.put("activitylevel", activityLevel);
        values.put("device_id", deviceId);

        values.put("replySenderName", binding.replySenderName.getText().toString());
        values.put("replySenderText", binding.replySenderText.getText().toString());
        values.put("textColor", textColor);
        Uri urlResult = getContentResolver().insert(DataProvider.CONTENT_URI_ROOM_MESSAGES, values);

        String urlstring = "";

        if (urlResult != null) {
            final String uriString = urlResult.toString();

            if (uriString.startsWith("content://com.jalvalin.randomneighborchatNew.provider/roommessages/")) {
                // Same 67-character prefix cut as for text messages; a non-matching URI leaves the
                // id empty.
                urlstring = uriString.substring(67);

            }
        }
        final String finalRowId = urlstring;

        final RequestQueue requestQueue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
        final Request rooMessageRequest = new StringRequest(1,
                "https://backend.example/gcm_server_php/user_sendtoroomreply.php",
                s -> onMessageSendResult(finalRowId, s),
                error -> onReplyFailed(finalRowId, error)) {
            @Override
            public Map getParams() {
                final Map params = new HashMap<>();
                params.put("roomid", roomId);
                params.put("fromEmail", email);
                params.put("msg", message);
                params.put("callerName", nickName);
                params.put("callerGender", gender);
                params.put("callerAge", age);
                params.put("callerRegID", regId);
                params.put("callerAvatar", avatar);
                params.put("roomName", roomName);
                params.put("versionCode", String.valueOf(versionCode));
                params.put("rank", rank);
                params.put("activitylevel", activityLevel);

                params.put("deviceid", deviceId);
                params.put("sendertextreply", binding.replySenderText.getText().toString());
                params.put("sendernamereply", binding.replySenderName.getText().toString());
                params.put("textColor", textColor);
                params.put("packageName", "com.jalvalin.randomneighborchatNew");
                return params;
            }
        };
        rooMessageRequest.L(false);
        rooMessageRequest.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.requestTimeout, 1, 1.0f));
        requestQueue.add(rooMessageRequest);

    }

    /**
     * Same success rule as onMessageDelivered. On success it also closes the reply panel, which
     * clears isReplying so the next message is a plain one.
     */
    public final void onMessageSendResult(final String finalRowId, final String response) {
        try {
            if (!TextUtils.isEmpty(response)) {

                if (!response.endsWith("success")) {
                    getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                            "_id = ? ",
                            new String[]{finalRowId});
                    Toast.makeText(this, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                } else {

                    hideReplyPanel();
                    ContentValues cv = new ContentValues();
                    cv.put("msgstatus", 1);
                    getContentResolver().update(
                            DataProvider.CONTENT_URI_ROOM_MESSAGES,
                            cv,
                            "_id = ? ",
                            new String[]{finalRowId});
                }
            } else {
                getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                        "_id = ? ",
                        new String[]{finalRowId});
                Toast.makeText(this, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
            }
        } catch (final Exception ignored) {
            getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                    "_id = ? ",
                    new String[]{finalRowId});
            Toast.makeText(this, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * On failure the row is removed. The reply panel and isReplying stay as they were.
     */
    public final void onReplyFailed(final String finalRowId, final VolleyError error) {
        getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                "_id = ? ",
                new String[]{finalRowId});
        Toast.makeText(this, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
    }

    public final void onMessageFailed(final String finalRowId2, final VolleyError error) {

        getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                "_id = ? ",
                new String[]{finalRowId2});
        Toast.makeText(this, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same success rule as onMessageDelivered, for emoji rows.
     */
    public final void onMessageSentResult(final String finalRowId2, final String response) {
        try {
            if (!TextUtils.isEmpty(response)) {

                if (!response.endsWith("success")) {
                    getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                            "_id = ? ",
                            new String[]{finalRowId2});
                    Toast.makeText(this, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                } else {
                    ContentValues cv = new ContentValues();
                    cv.put("msgstatus", 1);
                    getContentResolver().update(
                            DataProvider.CONTENT_URI_ROOM_MESSAGES,
                            cv,
                            "_id = ? ",
                            new String[]{finalRowId2});
                }
            } else {
                getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                        "_id = ? ",
                        new String[]{finalRowId2});
                Toast.makeText(this, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
            }
        } catch (final Exception ignored) {
            getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                    "_id = ? ",
                    new String[]{finalRowId2});
            Toast.makeText(this, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runtime permission is needed from API 23 (M) on; earlier versions grant it at install, so
     * recording starts directly.
     */
    public void checkAudioPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                startRecording();
            } else {
                requestAudioPermission();
            }
        } else {
            startRecording();
        }
    }

    /**
     * The rationale result is not used, and the request always follows. Request code 119 is
     * matched in onRequestPermissionsResult, which starts recording when access is granted.
     */
    public final void requestAudioPermission() {
        ActivityCompat.shouldShowRequestPermissionRationale(RoomActivityUser.this,
                Manifest.permission.RECORD_AUDIO);

        ActivityCompat.requestPermissions(
                RoomActivityUser.this,
                new String[]{Manifest.permission.RECORD_AUDIO}, 119);
    }

    /**
     * Sends an image despite the name: the row type is OUTGOINGImage and "msg" is "image". The
     * local row stores the file path, and the whole file goes base64-encoded in a JSON body.
     * onImagePicked only lets through files up to 1,048,576 bytes, which base64 grows by 4/3 to
     * about 1.4 million characters.
     */
    public void onImageAudioSend(final String myUri) {
        showProgress(R.string.sendingImage);
        ContentValues values = new ContentValues();
        values.put("roomid", roomId);
        values.put("type", DataProvider.ItemType.OUTGOINGImage.ordinal());
        values.put("senderEmail", email);
        values.put("message", myUri);
        values.put("email", email);
        values.put("name", nickName);
        values.put("gender", gender);
        values.put("age", age);
        values.put("gcm_regid", regId);
        values.put("loclong", locLong);
        values.put("loclat", locLat);
        values.put("avatar", avatar);
        values.put("rank", rank);
        values.put("activitylevel", activityLevel);
        values.put("device_id", deviceId);
        Uri urlResult = getContentResolver().insert(DataProvider.CONTENT_URI_ROOM_MESSAGES, values);

        String urlstring = "";

        if (urlResult != null) {
            final String uriString = urlResult.toString();

            if (uriString.startsWith("content://com.jalvalin.randomneighborchatNew.provider/roommessages/")) {
                // Same 67-character prefix cut as for text messages; a non-matching URI leaves the
                // id empty.
                urlstring = uriString.substring(67);
            }
        }
        final String finalRowId = urlstring;
        final RequestQueue mRequestQueue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();

        final Map jsonParams = new HashMap<>();
        jsonParams.put("encoded_string", AppUtils.encodeFileToBase64(new File(myUri)));
        jsonParams.put("image_name", "myTest.jpg");
        jsonParams.put("fromEmail", email);
        jsonParams.put("toRoom", roomId);
        jsonParams.put("msg", "image");
        jsonParams.put("callerName", nickName);
        jsonParams.put("callerGender", gender);
        jsonParams.put("callerAge", age);
        jsonParams.put("callerRegID", regId);
        jsonParams.put("callerAvatar", avatar);
        jsonParams.put("fileMediaType", AppUtils.getMediaType(myUri));
        jsonParams.put("rank", rank);
        jsonParams.put("activitylevel", activityLevel);
        jsonParams.put("deviceid", deviceId);

        final JSONObject jo = new JSONObject(jsonParams);

        final Request jsonRequest = new JsonObjectRequest(1,
                "https://backend.example/gcm_server_php/user_image_upload_room_auth_only.php", jo,
                response -> onImageSentResponse(finalRowId, response),
                error -> onImageError(finalRowId, error)) {
            // The body is JSON, so the content type is set explicitly to match.
            @Override
            public Map getHeaders() {
                final HashMap headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");

                return headers;
            }

        };
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.requestTimeout, 1, 1.0f));
        jsonRequest.L(false);
        mRequestQueue.add(jsonRequest);
    }

    /**
     * The progress dialog is closed and the row is removed on any network error.
     */
    public final void onImageError(final String finalRowId2, final VolleyError error) {
        hideProgress();
        getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                "_id = ? ",
                new String[]{finalRowId2});
        Toast.makeText(this, R.string.CA_RetryAnotherImage, Toast.LENGTH_SHORT).show();
    }

    /**
     * The image endpoint reports its result under "STATUS_RES". On success the row is confirmed
     * and decreaseCredit asks the server to use one image credit; the new count is shown when that
     * request answers.
     */
    public final void onImageSentResponse(final String finalRowId2, final JSONObject response) {
        hideProgress();
        if (!TextUtils.isEmpty(response.toString())) {
            try {
                String mystatus = response.getString("STATUS_RES");

                if (!mystatus.endsWith("success")) {
                    getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                            "_id = ? ",
                            new String[]{finalRowId2});
                    Toast.makeText(this, R.string.CA_RetryAnotherImage,
                            Toast.LENGTH_SHORT).show();
                } else {
                    ContentValues cv = new ContentValues();
                    cv.put("msgstatus", 1);
                    getContentResolver().update(
                            DataProvider.CONTENT_URI_ROOM_MESSAGES,
                            cv,
                            "_id = ? ",
                            new String[]{finalRowId2});

                    Toast.makeText(this, getResources().getString(R.string.CA_ImageSent), Toast.LENGTH_LONG).show();

                    decreaseCredit("no_of_images_room");
                }
            } catch (Exception ex) {
                getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                        "_id = ? ",
                        new String[]{finalRowId2});
                Toast.makeText(this,
                        R.string.CA_RetryAnotherImage,
                        Toast.LENGTH_SHORT).show();
            }

        } else {
            getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                    "_id = ? ",
                    new String[]{finalRowId2});
            Toast.makeText(this, R.string.CA_RetryAnotherImage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same optimistic-row flow as images, for a recorded 3GPP file. Here "msg" is "audio", the
     * body also carries packageName, and the credit left comes back in the response itself.
     */
    public void onAudioRecorded(final String myUri) {
        showProgress(R.string.sendingAudio);

        ContentValues values = new ContentValues();
        values.put("roomid", roomId);
        values.put("type", DataProvider.ItemType.OUTGOINGAudio.ordinal());
        values.put("senderEmail", email);
        values.put("message", myUri);
        values.put("email", email);
        values.put("name", nickName);
        values.put("gender", gender);
        values.put("age", age);
        values.put("gcm_regid", regId);
        values.put("loclong", locLong);
        values.put("loclat", locLat);
        values.put("avatar", avatar);
        values.put("rank", rank);
        values.put("activitylevel", activityLevel);
        values.put("device_id", deviceId);
        Uri urlResult = getContentResolver().insert(DataProvider.CONTENT_URI_ROOM_MESSAGES, values);

        String urlstring = "";

        if (urlResult != null) {
            final String uriString = urlResult.toString();

            if (uriString.startsWith("content://com.jalvalin.randomneighborchatNew.provider/roommessages/")) {
                // Same 67-character prefix cut as for text messages; a non-matching URI leaves the
                // id empty.
                urlstring = uriString.substring(67);
            }
        }
        final String finalRowId = urlstring;
        RequestQueue mRequestQueue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
        Map params = new HashMap<>();

        params.put("encoded_string", AppUtils.encodeFileToBase64(new File(myUri)));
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
        params.put("deviceid", deviceId);

        params.put("packageName", "com.jalvalin.randomneighborchatNew");

        JSONObject jo = new JSONObject(params);

        final Request jSONObjectRequest = new JsonObjectRequest(1,
                "https://backend.example/gcm_server_php/user_aud_upload_room_volM.php", jo,
                response -> onAudioSentResponse(finalRowId, response),
                error -> onAudioError(finalRowId, error)) {

            @Override
            public Map getHeaders() {
                HashMap headers = new HashMap();
                headers.put("Content-Type", "application/json; charset=utf-8");

                return headers;
            }

        };
        jSONObjectRequest.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.requestTimeout, 1, 1.0f));
        jSONObjectRequest.L(false);
        mRequestQueue.add(jSONObjectRequest);
    }

    public final void onAudioError(final String finalRowId2, final VolleyError error) {
        hideProgress();
        getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                "_id = ? ",
                new String[]{finalRowId2});
        Toast.makeText(this, R.string.CA_RetryAnotherAudio, Toast.LENGTH_SHORT).show();
    }

    /**
     * The audio endpoint uses "qstatus". The remaining credit is read from "AUDIO_CREDIT" in the
     * same response, so no separate decrease request is made. A missing credit field only skips
     * the label update, and an interstitial may follow.
     */
    public final void onAudioSentResponse(final String finalRowId2, final JSONObject response) {
        hideProgress();
        if (!TextUtils.isEmpty(response.toString())) {
            try {
                if (!response.getString("qstatus").endsWith("success")) {
                    getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                            "_id = ? ",
                            new String[]{finalRowId2});
                    Toast.makeText(this, R.string.CA_RetryAnotherAudio, Toast.LENGTH_SHORT).show();
                } else {
                    ContentValues cv = new ContentValues();
                    cv.put("msgstatus", 1);
                    getContentResolver().update(
                            DataProvider.CONTENT_URI_ROOM_MESSAGES,
                            cv,
                            "_id = ? ",
                            new String[]{finalRowId2});

                    Toast.makeText(this, getResources().getString(R.string.CA_AudioSent), Toast.LENGTH_LONG).show();

                    try {
                        binding.audioCreditText.setVisibility(View.VISIBLE);
                        binding.audioCreditText.setText(getResources().getString(R.string.textView_RoomAudio_you_have) + ":" + response.getInt("AUDIO_CREDIT"));
                    } catch (Exception ex) {
                    }
                    maybeShowInterstitial();
                }
            } catch (Exception ex) {
                getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                        "_id = ? ",
                        new String[]{finalRowId2});
                Toast.makeText(this, R.string.CA_RetryAnotherAudio, Toast.LENGTH_SHORT).show();
            }

        } else {
            getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                    "_id = ? ",
                    new String[]{finalRowId2});
            Toast.makeText(this, R.string.CA_RetryAnotherAudio, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Records to a timestamped .3gpp file. API 31 and later use the recorder factory, and older
     * versions use the plain constructor. The setters follow MediaRecorder's required order: audio
     * source, then output format, then output file and encoder, then prepare and start.
     */
    public final void startRecording() {
        String myUri = AppUtils.getAudioDirectory(getApplicationContext()) + File.separator + "RC_Audio_O_"
                + AppUtils.getTimestamp() + ".3gpp";

        if (Build.VERSION.SDK_INT >= 31) {
            recorder = RecorderFactory.create(RoomActivityUser.this);
        } else {
            recorder = new MediaRecorder();
        }
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setOutputFile(myUri);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // 60 × 1000 = 60000 ms. When this limit is reached, the info listener receives
        // MEDIA_RECORDER_INFO_MAX_DURATION_REACHED.
        recorder.setMaxDuration(60 * 1000);
        // The dialog is created before the listener so the max-duration callback can close the
        // same dialog the buttons close.
        Dialog recordingDialog = new Dialog(this);
        recorder.setOnInfoListener((mr, what, extra) -> onRecordInfo(myUri, recordingDialog, mr, what, extra));

        try {
            recorder.prepare();
            recorder.start();

            recordingDialog.setTitle(R.string.RecordingNow);
            LinearLayoutCompat linearLayout = new LinearLayoutCompat(RoomActivityUser.this);
            linearLayout.setOrientation(LinearLayoutCompat.VERTICAL);
            AppCompatImageView audioImage = new AppCompatImageView(RoomActivityUser.this);

            AppCompatTextView audioText = new AppCompatTextView(RoomActivityUser.this);

            audioImage.setImageResource(android.R.drawable.presence_audio_busy);

            linearLayout.addView(audioImage);

            audioText.setLayoutParams(new LinearLayoutCompat.LayoutParams(-1, -2));
            ActionDialogCallback actionDialog = new ActionDialogCallback(audioText, 1000L);

            linearLayout.addView(audioText);
            audioText.setGravity(Gravity.CENTER);

            actionDialog.start();
            recordingTimer = actionDialog;

            AppCompatButton sendButton = new AppCompatButton(RoomActivityUser.this);
            AppCompatButton cancelButton = new AppCompatButton(RoomActivityUser.this);
            cancelButton.setText(R.string.cancel_btn);
            cancelButton.setOnClickListener(v -> stopRecording(actionDialog, recordingDialog, v));
            sendButton.setText(R.string.StopRecording);
            sendButton.setOnClickListener(v -> stopAndSendRecording(myUri, recordingDialog, v));
            linearLayout.addView(sendButton);
            linearLayout.addView(cancelButton);
            // Not cancelable, so recording can only end through the two buttons or the time limit,
            // and each of those stops the recorder and closes this dialog.
            recordingDialog.setCancelable(false);
            recordingDialog.setContentView(linearLayout);
            recordingDialog.show();
        } catch (IOException e) {
            recorder.release();
            recorder = null;
            Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The cancel button: stops and releases the recorder and closes the dialog without sending
     * anything.
     */
    public final void stopRecording(ActionDialogCallback actionDialog, Dialog recordingDialog, View v) {
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
        actionDialog.stop();
        recordingDialog.cancel();
    }

    /**
     * Sends only if the recorder is still active, so after the time-limit path has already sent
     * the file, nothing is sent twice.
     */
    public final void stopAndSendRecording(String myUri, Dialog recordingDialog, View v) {
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
            onAudioRecorded(myUri);
        }
        if (recordingTimer != null) {
            recordingTimer.stop();
            recordingTimer = null;
        }
        recordingDialog.cancel();
    }

    /**
     * Other info codes are ignored. At the time limit this does the same as the stop-and-send
     * button.
     */
    public final void onRecordInfo(String myUri, Dialog recordingDialog, MediaRecorder mr, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            if (recorder != null) {
                recorder.stop();
                recorder.release();
                recorder = null;
                onAudioRecorded(myUri);
            }
            if (recordingTimer != null) {
                recordingTimer.stop();
                recordingTimer = null;
            }
            recordingDialog.cancel();
        }
    }

    /**
     * The picked position, not an emoji character, is what sendEmo stores and sends.
     */
    public void showEmojiPicker() {
        if (!isPlayStoreVersion) {
            Toast.makeText(this, R.string.plzUsePlayStoreVersion,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.emoji_gridview,
                findViewById(R.id.layout_root));
        final GridView gridView = layout.findViewById(R.id.myemojigridview);

        gridView.setAdapter(new EmojiGridAdapter(this, AppUtils.emojiIcons));
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setCancelable(true);
        emojiDialog = builder.create();

        gridView.setOnItemClickListener((parent, v, position, id) -> onEmoSelected(parent, v, position, id));

        emojiDialog.show();
    }

    /**
     * For example, the sixth cell sends "5". The dialog closes after the send has been queued.
     */
    public final void onEmoSelected(AdapterView parent, View v, int position,
                                    long id) {
        sendEmo("" + position);

        emojiDialog.dismiss();
    }

    /**
     * The popup is attached to the root layout and writes into the message input.
     */
    public final void setupEmojiPopup() {
        emojiPopup = new EmojiPopup(binding.rootLayout, binding.messageInput);
    }

    public void toggleEmojiPopup() {
        emojiPopup.o();
    }

    /**
     * Only request code 119, the audio request, is handled. An empty result array, which can come
     * from a dismissed request, counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 119) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                startRecording();

            } else {
                Toast.makeText(this, getString(R.string.PermissionErrorRecordAudio), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The notification id is the hash of roomId+roomName, the same id onResume cancels. The local
     * login row is marked logged out while the screen is in the background; enterRoom sets it back
     * on resume.
     */
    @Override
    public void onPause() {
        AppUtils.cancelNotification(getApplicationContext(), (roomId + roomName).hashCode());
        setLoggedOut();
        super.onPause();

    }

    /**
     * Order matters: the text color and local block check run first. Without a network the screen
     * shows a dialog that finishes it and returns before the global ban check and before entering
     * the room.
     */
    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        applyTextColor();
        checkBlockedStatus();
        if (!networkChecker.isConnected()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(this.getResources().getString(R.string.Alrt_ConnectionError))
                    .setTitle(this.getResources().getString(R.string.Alrt_ConnectionError_Header))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.OK),
                            (dialog, id) -> finishOnConnectionError(dialog, id));

            final AlertDialog alert = builder.create();
            alert.show();
            return;
        }

        checkGlobalBan();

        // Entering the room also clears any notification this room posted while the screen was
        // away.
        AppUtils.cancelNotification(getApplicationContext(), (roomId + roomName).hashCode());
        enterRoom();
    }

    /**
     * An update only, so a room without a login row stays without one.
     */
    public final void setLoggedOut() {

        final ContentValues cv = new ContentValues();
        cv.put("logedin", "0");

        getContentResolver().update(DataProvider.CONTENT_URI_ROOM_LOGIN, cv,
                "roomid = ?",
                new String[]{roomId});

    }

    public final void finishOnConnectionError(final DialogInterface dialog, final int id) {
        finish();
    }

    /**
     * On the first visit it creates the login row with every flag at "1" and shows the welcome
     * toast; on later visits it only sets logedin back to "1". The server is then told about the
     * entry, and its response and errors are ignored.
     */
    public final void enterRoom() {
        try {

            final ContentResolver contentResolver = getContentResolver();
            final Cursor myRoomCursor = contentResolver.query(DataProvider.CONTENT_URI_ROOM_LOGIN,
                    null,
                    "roomid = ?",
                    new String[]{roomId},
                    null);

            if (!myRoomCursor.moveToFirst()) {

                ContentValues values = new ContentValues();
                values.put("roomid", roomId);
                values.put("logedin", "1");
                values.put("keeplogin", "1");
                values.put("notificationstatus", "1");
                getContentResolver().insert(DataProvider.CONTENT_URI_ROOM_LOGIN, values);

                Toast.makeText(RoomActivityUser.this,
                        getString(R.string.WelcomeToIntRoom) + " " + roomName,
                        Toast.LENGTH_LONG).show();

            } else {
                ContentValues values = new ContentValues();
                values.put("logedin", "1");
                getContentResolver().update(DataProvider.CONTENT_URI_ROOM_LOGIN, values,
                        "roomid = ?",
                        new String[]{roomId});
            }
            myRoomCursor.close();

        } catch (final Exception ignored) {
        }
        VolleyHelper.getInstance(getApplicationContext()).getRequestQueue().add(new StringRequest(1,
                "https://backend.example/gcm_server_php/user_enter_room_dev.php", s -> {
        }, error -> {
        }) {
            @Override
            public Map getParams() {
                final Map params = new HashMap<>();
                params.put("regId", regId);
                params.put("email", email);
                params.put("roomid", roomId);
                params.put("deviceid", deviceId);

                return params;
            }
        });
    }

    /**
     * Sends the same entry request as enterRoom, so the server learns the new registration id as
     * soon as it changes.
     */
    public void notifyEnterRoom() {
        VolleyHelper.getInstance(getApplicationContext()).getRequestQueue().add(new StringRequest(1,
                "https://backend.example/gcm_server_php/user_enter_room_dev.php", s -> {
        }, error -> {
        }) {
            @Override
            public Map getParams() {
                final Map params = new HashMap<>();
                params.put("regId", regId);
                params.put("email", email);
                params.put("roomid", roomId);
                params.put("deviceid", deviceId);

                return params;
            }
        });
    }

    /**
     * The server is told the user left only when keeplogin is "0" for this room; with keep-login
     * on, the server-side entry stays after the screen closes.
     */
    public final void leaveRoom() {
        final Cursor cursor = getContentResolver().query(DataProvider.CONTENT_URI_ROOM_LOGIN, null,
                "keeplogin = ? AND roomid = ?", new String[]{"0", roomId}, null);
        if (cursor.moveToFirst()) {
            VolleyHelper.getInstance(getApplicationContext()).getRequestQueue().add(new StringRequest(1,
                    "https://backend.example/gcm_server_php/user_leaving_room.php", s -> {
            }, error -> {
            }) {
                @Override
                public Map getParams() {
                    final Map params = new HashMap<>();
                    params.put("regId", regId);
                    params.put("email", email);
                    params.put("roomid", roomId);
                    return params;
                }
            });
        }
        cursor.close();
    }

    /**
     * Used as the success handler of blockUser. The response text is not used.
     */
    public final void logError(String s) {

        Log.d(tag, "Error");
    }

    /**
     * The title is set only when roomName is not empty, and the icon only when the file exists.
     * The subtitle shows the parsed member count, for example " (12) " for "12", and " (0) " when
     * memberCount is empty or not a number.
     */
    public void updateActionBar() {
        try {
            getSupportActionBar().r(
                    false);
            if (roomName != null && !TextUtils.isEmpty(roomName)) {
                getSupportActionBar().x(roomName);
            }

            if (iconPath != null && !TextUtils.isEmpty(iconPath)) {
                File chosenIconFile = new File(iconPath);
                if (chosenIconFile.exists()) {
                    Glide.with(getApplicationContext()).k().load(chosenIconFile)
                            .o()
                            .override(
                                    (int) (avatarSize * 0.8f),
                                    (int) (avatarSize * 0.8f))
                            .apply(RequestOptions.v0())
                            .into(new CustomTarget<Bitmap>(avatarSize, avatarSize) {
                                @Override
                                public void onResourceReady(final Bitmap resource,
                                                            final Transition<? super Bitmap> glideAnimation) {
                                    if (resource != null) {
                                        final Drawable image = new BitmapDrawable(
                                                getResources(), resource);
                                        getSupportActionBar()
                                                .u(image);
                                    }
                                }

                                @Override
                                public void onLoadCleared(final Drawable placeholder) {
                                }

                            });

                }

            }
            getSupportActionBar()
                    .s(true);
        } catch (final Exception ignored) {

        }

        try {
            if (getSupportActionBar() != null) {
                getSupportActionBar()
                        .w(" (" + Integer.parseInt(memberCount) + ") " + getResources().getString(R.string.roommember));
            }
        } catch (final Exception ex) {
            if (getSupportActionBar() != null) {
                getSupportActionBar()
                        .w(" (0) " + getResources().getString(R.string.roommember));
            }
        }

    }

    /**
     * Without a stored row, or on any error, it falls back to a user-triggered full load, which
     * shows progress and saves the row. Otherwise it rebuilds the dialog each time from the stored
     * fields.
     */
    public final void showRoomInfo() {
        try {
            final Cursor roomCursor = getContentResolver().query(DataProvider.CONTENT_URI_USER_ROOMS, null,
                    "roomid = ?", new String[]{roomId}, null);
            if (!roomCursor.moveToFirst()) {
                loadRoomInitialsAll(true);
            } else {
                iconPath = roomCursor.getString(roomCursor.getColumnIndex("iconpath"));
                roomDesc = roomCursor.getString(roomCursor.getColumnIndex("roomdesc"));
                ownerEmail = roomCursor.getString(roomCursor.getColumnIndex("owneremail"));
                try {
                    ownerName = roomCursor.getString(roomCursor.getColumnIndex("urownername"));
                } catch (Exception ex) {
                    ownerName = "";
                }
                try {
                    memberCount = roomCursor.getString(roomCursor.getColumnIndex("urnofmem"));
                } catch (Exception ex) {
                    memberCount = "";
                }
                final Dialog infoDialog = new Dialog(this);
                infoDialog.setTitle(roomName);
                infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LinearLayoutCompat linearLayout = new LinearLayoutCompat(this);
                AppCompatTextView titleText = new AppCompatTextView(this);
                titleText.setText(roomName);
                titleText.setWidth(textWidth);
                titleText.setPadding(4, 0, 4, 10);
                // The marquee only scrolls on a single-line, selected view, which is why
                // setSingleLine and setSelected are set.
                titleText.setMarqueeRepeatLimit(-1);
                titleText.setSingleLine(true);
                titleText.setFocusable(true);
                titleText.setFocusableInTouchMode(true);
                titleText.setHorizontallyScrolling(true);
                titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                titleText.setGravity(Gravity.CENTER);
                titleText.setSelected(true);
                titleText.setFreezesText(true);
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25.0f);
                titleText.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                titleText.setSelected(true);
                linearLayout.setOrientation(LinearLayoutCompat.VERTICAL);
                AppCompatImageView iconView = new AppCompatImageView(this);
                iconView.setOnClickListener(v -> openRoomIcon(v));
                File iconFile = new File(iconPath);
                // The icon is scaled to imageSize, which is half the screen width when the width
                // is known.
                Glide.v(this).load(iconFile).apply(RequestOptions.v0())
                        .apply(RequestOptions.overrideOf(imageSize, imageSize)).into(iconView);
                linearLayout.addView(titleText);
                linearLayout.addView(iconView);
                if (!TextUtils.isEmpty(ownerName)) {
                    AppCompatTextView ownerText = new AppCompatTextView(this);
                    ownerText.setText(getString(R.string.RoomOwnerName) + ": (" + ownerName + ")");
                    ownerText.setWidth(textWidth);
                    ownerText.setPadding(4, 0, 4, 10);
                    linearLayout.addView(ownerText);
                }
                AppCompatTextView descText = new AppCompatTextView(this);
                descText.setText(roomDesc);
                descText.setWidth(textWidth);
                descText.setPadding(4, 0, 4, 10);
                linearLayout.addView(descText);
                AppCompatTextView membersText = new AppCompatTextView(this);
                try {
                    membersText.setText(" (" + Integer.parseInt(memberCount) + ") "
                            + getResources().getString(R.string.roommember));
                } catch (Exception ex) {
                    membersText.setText(" (0) " + getResources().getString(R.string.roommember));
                }
                membersText.setWidth(textWidth);
                membersText.setPadding(4, 0, 4, 10);
                linearLayout.addView(membersText);
                AppCompatButton okButton = new AppCompatButton(this);
                okButton.setText(R.string.OK);
                okButton.setOnClickListener(v -> dismissRoomInfo(infoDialog, v));
                linearLayout.addView(okButton);
                infoDialog.setContentView(linearLayout);
                infoDialog.show();
            }
            roomCursor.close();
        } catch (Exception ex) {
            loadRoomInitialsAll(true);
        }
    }

    /**
     * The authority must match the provider declared in the app manifest, and the icon file must
     * lie under one of its configured paths, or getUriForFile throws. The read flag lets the
     * viewer open the file.
     */
    public final void openRoomIcon(final View view) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(this, "com.jalvalin.randomneighborchatNew.fileprovider",
                new File(iconPath)), "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    /**
     * Dialogs still showing are dismissed before super.onDestroy so their windows are not left
     * attached to a destroyed activity. Unregistering the receivers and leaving the room share one
     * try block.
     */
    @Override
    public void onDestroy() {
        Dialog members = membersDialog;
        if (members != null && members.isShowing()) {
            membersDialog.dismiss();
        }

        Dialog admins = adminsDialog;
        if (admins != null && (admins.isShowing())) {
            adminsDialog.dismiss();
        }

        Dialog blocked = blockedDialog;
        if (blocked != null && (blocked.isShowing())) {
            blockedDialog.dismiss();
        }

        isResumed = false;
        if (popupDialog != null && (popupDialog.isShowing())) {
            popupDialog.dismiss();
            popupDialog = null;
        }
        try {
            unregisterReceivers();

            leaveRoom();

        } catch (final Exception ignored) {
        }

        if (youBlockedDialog != null && (youBlockedDialog.isShowing())) {
            youBlockedDialog.dismiss();
            youBlockedDialog = null;
        }

        super.onDestroy();
    }

    public final void unregisterReceivers() {
        unregisterReceiver(regIdReceiver);
        unregisterReceiver(kickReceiver);
        unregisterReceiver(blockReceiver);

        unregisterReceiver(banReceiver);
    }

    @Override
    public void onBackPressed() {
        if (emojiPopup != null && emojiPopup.f()) {
            emojiPopup.d();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * The keep-login item shows the stored keeplogin flag and may bring up the logged-in prompt;
     * the notification item shows notificationstatus.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.user_room, menu);
        updateNotificationMenuState(menu.findItem(R.id.menu_userroomactivity_keepmelogin));
        updateKeepLoginMenu(menu.findItem(R.id.menu_userroomactivity_Notification));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.action_report_fr) {
            // The room name doubles as the report text.
            showInviteOrReport(roomName);
            return true;
        }
        if (itemId == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        switch (itemId) {
            // Writing the "N/A" sentinel and reloading restores the theme background color.
            case R.id.menu_userroomactivity_Cancelbackground: {
                SharedPreferences.Editor bgEditor = getSharedPreferences("myBackgroundsSP",
                        Context.MODE_PRIVATE).edit();
                bgEditor.putString("RC_URA_BG_Image", "N/A");
                bgEditor.apply();
                loadBackground();
                return true;
            }
            // The check mark is flipped first and the new state is then written, keeping the
            // stored keeplogin.
            case R.id.menu_userroomactivity_Notification:
                if (item.isChecked()) {
                    item.setChecked(false);
                    saveNotificationSetting(0);
                } else {
                    item.setChecked(true);
                    saveNotificationSetting(1);
                }
                return true;
            // Passes true, so this refresh shows the progress dialog.
            case R.id.menu_userroomactivity_RefreshRoomInfo:
                loadRoomInitialsAll(true);
                return true;
            case R.id.menu_userroomactivity_RoomInfo:
                showRoomInfo();
                return true;
            case R.id.menu_userroomactivity_admins:
                clearAdmins();
                return true;
            case R.id.menu_userroomactivity_blockedUsers:
                refreshBlockedListAndReload();
                return true;
            case R.id.menu_userroomactivity_changebackground:
                pickBackground();
                return true;
            case R.id.menu_userroomactivity_clearMessages:
                confirmClearConversation();
                return true;
            // Turning keep-login off only asks for confirmation here. The check mark is already
            // flipped before that dialog.
            case R.id.menu_userroomactivity_keepmelogin:
                if (item.isChecked()) {
                    item.setChecked(false);
                    setKeepLogin(0);
                } else {
                    item.setChecked(true);
                    setKeepLogin(1);
                }
                return true;
            case R.id.menu_userroomactivity_viewmembers:
                showMembers();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Creates the adapter on first use and updates it after that. An empty result shows an alert
     * instead of the dialog. Either way the list is cleared at the end so the next load starts
     * empty.
     */
    public synchronized void showAdminsDialog() {
        MembersAdapter adapter = this.adminsAdapter;
        if (adapter == null) {
            setupAdminsAdapter(adminsList);
        } else {
            adapter.updateItems(adminsList);
        }

        if (adminsList.isEmpty()) {
            hideProgress();
            alertHelper.showAlertDialog(context, getResources().getString(R.string.Alrt_NoAdminsError),
                    getResources().getString(R.string.Alrt_NoAdminsErrorMessage), Boolean.FALSE);
        } else {
            adminsDialog.setContentView(adminsRecycler);
            adminsDialog.setTitle(getResources().getString(R.string.SelectAdmin));
            adminsDialog.setCancelable(true);
            adminsDialog.show();
            hideProgress();
        }

        adminsList.clear();

    }

    /**
     * Both launchers use StartActivityForResult; they are called from onCreate so registration
     * happens before the activity starts.
     */
    public final void registerPickers() {
        backgroundPicker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onBackgroundPicked(result));
        imagePicker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onImagePicked(result));
    }

    /**
     * The picked image is first copied to a local file. Files up to 1,048,576 bytes (1 MiB) are
     * sent: 900,000 bytes goes through, 1,100,000 brings up the choose-another prompt. Exactly
     * 1,048,576 is still allowed because the test is "not greater than".
     */
    public final void onImagePicked(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            String myUri;

            myUri = AppUtils.saveImageFromUri(this, result.getData().getData(), 0, "RC_Room_OutImage");

            try {

                File imageFile = new File(myUri);

                long imageFileSize = imageFile.length();

                if (!(imageFileSize > 1048576)) {
                    onImageAudioSend(myUri);

                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(
                                    getResources().getString(R.string.MaxImageSizeWarning))
                            .setTitle(
                                    getResources().getString(R.string.MaxImageSizeWarningHeader))
                            .setCancelable(true)
                            .setPositiveButton(
                                    getResources().getString(R.string.ChooseAnotherImage),
                                    (dialog, id) -> launchImagePicker(dialog, id))
                            .setNegativeButton(
                                    getResources().getString(R.string.cancelButton),
                                    (dialog, id) -> dismissPrompt(dialog, id));

                    final AlertDialog alert = builder.create();

                    alert.show();

                }

            } catch (Exception ex) {
                Toast.makeText(this, getString(R.string.ErrorUploadImage), Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * Reopens the picker from the too-large prompt; the result returns to onImagePicked.
     */
    public final void launchImagePicker(final DialogInterface dialog, final int id) {
        Intent gintent = new Intent(Intent.ACTION_PICK);
        gintent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        gintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        imagePicker.launch(Intent.createChooser(gintent,
                getResources().getString(R.string.CA_PickPicture)));
    }

    /**
     * The copied file's path is saved under the background key before it is applied, so
     * loadBackground finds it on the next open.
     */
    public final void onBackgroundPicked(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            String myUri;

            myUri = AppUtils.saveImageFromUri(this, result.getData().getData(), 0, "RC_URA_BG_Image");
            SharedPreferences.Editor bgEditor = getSharedPreferences("myBackgroundsSP",
                    Context.MODE_PRIVATE).edit();
            bgEditor.putString("RC_URA_BG_Image", myUri);
            bgEditor.apply();
            setBackgroundImage(myUri);
        }
    }

    /**
     * Missing preferences default to "N/A", or "0" for rank and activity level. The values fill
     * both this screen's fields and the shared profile in SocketInstance.
     */
    public final void loadProfile() {
        final SharedPreferences mPrefs = getSharedPreferences("myPref", Context.MODE_PRIVATE);
        nickName = mPrefs.getString("nickName", "N/A");
        age = mPrefs.getString("age", "N/A");
        gender = mPrefs.getString("gender", "N/A");
        email = mPrefs.getString("email", "N/A");
        regId = mPrefs.getString("regid", "N/A");
        locLong = mPrefs.getString("LocLong", "N/A");
        locLat = mPrefs.getString("LocLat", "N/A");
        avatar = mPrefs.getString("avatar", "N/A");
        rank = mPrefs.getString("rank", "0");
        activityLevel = mPrefs.getString("activitylevel", "0");
        deviceId = mPrefs.getString("deviceid", "N/A");
        SocketInstance.myProfile.setNickName(nickName);
        SocketInstance.myProfile.setAge(Integer.parseInt(age));
        SocketInstance.myProfile.setGender(gender);
        SocketInstance.myProfile.setEmail(email);
        SocketInstance.myProfile.setRegID(regId);
        SocketInstance.myProfile.setLocLong(locLong);
        SocketInstance.myProfile.setLocLat(locLat);
        SocketInstance.myProfile.setAvatar(avatar);
        SocketInstance.myProfile.setRank(rank);
        SocketInstance.myProfile.setActivitylevel(activityLevel);
        SocketInstance.myProfile.setDeviceID(deviceId);
    }

    /**
     * Success and failure of ad initialization lead to the same path: mark initialized, then load
     * ads unless the premium flag is TRUE.
     */
    public final void onAdsInitialized(final InitializationStatus status) {
        markAdsInitialized();
        final Boolean enabled = adsEnabled;
        if (enabled == null) {
            loadAds();
        } else if (!enabled) {
            loadAds();
        }
    }

    public final void onAdsInitFailed() {
        markAdsInitialized();
        final Boolean enabled = adsEnabled;
        if (enabled == null) {
            loadAds();
        } else if (!enabled) {
            loadAds();
        }
    }

    /**
     * The helper gets the premium flag, the counter preferences, the counter key, the server
     * interval and the shared preloaded ad, and decides whether an interstitial is due now.
     */
    public synchronized void maybeShowInterstitial() {
        Log.d(tag, "mobileAdsInitialized" + adsInitialized);
        consentHelper.showInterstitialIfDue(adsEnabled, this, loadingDialog, interstitialPrefs,
                "myBroadcastCount", GCMIntentService.broadcastAdInterval, SocketInstance.interstitialAd);
    }

    /**
     * Loads its own interstitial instead of the shared preloaded one. After it loads, a progress
     * dialog shows while a worker thread sleeps for the server-set delay, and the ad is then shown
     * on the UI thread. A failed load leaves nothing shown.
     */
    public final void showIntentInterstitialAd() {

        final AdRequest adRequest = consentHelper.buildAdRequest(this,
                new String[]{getString(R.string.VUN_URA)});
        InterstitialAd.load(this, getString(R.string.interstitial_randomchat_adID),
                adRequest, new InterstitialAdLoadCallback() {
                    private void showInterstitial() {
                        hideProgress();
                        adShown = Boolean.TRUE;
                        interstitialAd.show(RoomActivityUser.this);
                    }

                    private void waitThenShow() {
                        try {
                            Thread.sleep(GCMIntentService.adDelay);
                        } catch (final Exception ignored) {
                        }
                        runOnUiThread(() -> showInterstitial());
                    }

                    @Override
                    public void onAdLoaded(final InterstitialAd ad) {
                        interstitialAd = ad;

                        showProgress(R.string.showingAd);

                        new Thread(() -> waitThenShow()).start();

                    }

                    @Override
                    public void onAdFailedToLoad(final LoadAdError loadAdError) {
                        ResponseInfo responseInfo = loadAdError.getResponseInfo();
                        Log.d(tag, "showIntentInterstitialAd" + responseInfo);
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Runs only when the server flag checkPlayStore is 1 and the app was not installed from the
     * Play Store. The comparison with one fixed stored email value exempts that account. Must run
     * after loadProfile, because email is read here.
     */
    public final void checkPlayStoreVersion() {
        if (GCMIntentService.checkPlayStore == 1 && !AppUtils.isInstalledFromPlayStore(this)
                && !email.equals("SksxQVZLSS9ZcnprYUFkd0hoNzZtbWp0UnRxMzE0akh6NnBNNUxhVnVzZz0=")) {
            isPlayStoreVersion = false;
            showErrorDialog(getString(R.string.plzUsePlayStoreVersion));
        }
    }

    /**
     * Never returns null: a null flag is replaced with FALSE before it is returned to the
     * fragment.
     */
    @Override
    public Boolean getAdsEnabled() {
        if (adsEnabled == null) {
            adsEnabled = Boolean.FALSE;
        }
        return adsEnabled;
    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    /**
     * Reads the premium LiveData's current value once; later changes are not observed here.
     */
    public final void loadAdFreeState() {
        adsEnabled = (Boolean) viewModel.getPremiumStatus().getValue();
        if (adsEnabled == null) {
            adsEnabled = Boolean.FALSE;
        }

    }

    /**
     * Synchronized, and returns at once while a check is running. Every failure and success path
     * releases the lock. The three blocking branches of verifyIntegrityResult do not release it,
     * but they end in the error dialog that finishes the screen.
     */
    public final synchronized void requestNonce() {
        if (integrityChecking) {
            return;
        }
        markIntegrityChecking();
        final RequestQueue requestQueue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
        final Request nonceRequest = new StringRequest(1,
                "https://backend.example/gcm_server_php/generateMyNonceMod.php",
                s -> encodeNonce(s), error -> onNonceError(error)) {
            @Override
            public Map getParams() {
                final Map params = new HashMap<>();
                params.put("sub_email", email);
                params.put("sub_regid", regId);
                params.put("sub_nickname", nickName);
                params.put("sub_age", age);
                params.put("sub_gender", gender);
                params.put("sub_avatar", avatar);
                params.put("sub_deviceid", deviceId);
                return params;
            }
        };
        nonceRequest.L(false);
        requestQueue.add(nonceRequest);
    }

    /**
     * The server's nonce text is base64-encoded and handed to the Play Integrity API, and the
     * token it returns goes to onTokenReady. An empty encoding or any exception releases the lock
     * and shows the finishing error dialog.
     */
    public final void encodeNonce(String myNonce) {
        try {
            String value2encode = Base64.encodeToString(myNonce.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);

            if (!TextUtils.isEmpty(value2encode.trim())) {
                Log.d(tag, "myNonce:" + value2encode);
                IntegrityManagerFactory.create(getApplicationContext())
                        .requestIntegrityToken(IntegrityTokenRequest.builder().setNonce(value2encode).build())
                        .addOnCompleteListener(task -> onTokenReady(task));
            } else {
                releaseIntegrityLock();
                showErrorDialog(getString(R.string.ErrorOccursPlzChk));
            }
        } catch (Exception ex) {
            releaseIntegrityLock();
            showErrorDialog(getString(R.string.ErrorOccursPlzChk));
        }
    }

    /**
     * Failing to get a nonce releases the lock and ends the screen through the error dialog.
     */
    public final void onNonceError(final VolleyError error) {
        releaseIntegrityLock();
        showErrorDialog(getString(R.string.ErrorOccursPlzChk));

    }

    /**
     * The integrity token is forwarded to the server, which evaluates it and answers in
     * verifyIntegrityResult.
     */
    public final void onTokenReady(final Task tokenResult) {
        final String token = ((IntegrityTokenResponse) tokenResult.getResult()).token();

        VolleyHelper.getInstance(getApplicationContext()).getRequestQueue()
                .add(new CheckIntegrityRequest(this, 1,
                        "https://backend.example/gcm_server_php/checkIntegrity.php",
                        s -> verifyIntegrityResult(s), error -> onIntegrityError(error), token));

    }

    /**
     * The verdicts are checked in order: device, then app, then account. Each is enforced only
     * when its server flag is 1. Example: a device verdict other than MEETS_DEVICE_INTEGRITY with
     * checkDeviceIntegrity set to 0 falls through to the app check. The first enforced failure
     * reports "BAD_DEVICE" and finishes the screen. If every check passes, or the status is not
     * "success", the lock is released.
     */
    public final void verifyIntegrityResult(final String response) {
        try {
            final JSONObject jo1 = new JSONObject(response);
            final JSONObject jObject = jo1.getJSONObject("checkintegrity");
            final String status = jObject.getString("qstatus");
            if (status.equals("success")) {

                String deviceVerdictDevice = jObject.getString("deviceVerdictDevice");
                String appVerdict = jObject.getString("appVerdict");
                String accountVerdict = jObject.getString("accountVerdict");
                Log.d(tag, "deviceVerdictDevice" + deviceVerdictDevice);
                Log.d(tag, "appVerdict" + appVerdict);
                Log.d(tag, "accountVerdict" + accountVerdict);

                if (!deviceVerdictDevice.equals("MEETS_DEVICE_INTEGRITY")) {
                    if (GCMIntentService.checkDeviceIntegrity == 1) {
                        blockUser("BAD_DEVICE");
                        showErrorDialog(getString(R.string.ErrorOccursPlzChk));
                        return;
                    }
                }

                if (!appVerdict.equals("PLAY_RECOGNIZED")) {
                    if (GCMIntentService.checkAppIntegrity == 1) {
                        blockUser("BAD_DEVICE");
                        showErrorDialog(getString(R.string.ErrorOccursPlzChk));
                        return;
                    }
                }

                if (!accountVerdict.equals("LICENSED")) {
                    if (GCMIntentService.checkAccountIntegrity == 1) {
                        blockUser("BAD_DEVICE");
                        showErrorDialog(getString(R.string.ErrorOccursPlzChk));
                        return;
                    }
                }

                releaseIntegrityLock();

            } else {
                Log.e(tag, "Check integrity failure");
                releaseIntegrityLock();
            }
        } catch (Exception e) {
            releaseIntegrityLock();
            Log.e(tag, "Check integrity failure" + e.getMessage());
        }
    }

    /**
     * The blockStatus value travels in the "blockeremail" parameter, together with the user's
     * email, registration id, device id and a fixed blockstatus of "1".
     */
    public void blockUser(final String blockStatus) {
        final RequestQueue mRequestQueue = VolleyHelper
                .getInstance(getApplicationContext()).getRequestQueue();
        final Request blockRequest = new StringRequest(1,
                "https://backend.example/gcm_server_php/block_in_rc_deviceid.php",
                s -> logError(s), error -> onBlockFailed(error)) {
            @Override
            public Map getParams() {
                final Map params = new HashMap<>();

                params.put("blockeremail", blockStatus);

                params.put("email", email);
                params.put("regid", regId);
                params.put("blockstatus", "1");
                params.put("deviceid", deviceId);

                return params;
            }
        };
        blockRequest.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.requestTimeout, 1, 1.0f));
        blockRequest.L(false);
        mRequestQueue.add(blockRequest);
    }

    /**
     * A failed block request also ends the screen through the error dialog.
     */
    public final void onBlockFailed(VolleyError error) {
        showErrorDialog(getString(R.string.ErrorOccursPlzChk));
    }

    public final void onIntegrityError(final VolleyError error) {
        releaseIntegrityLock();
        Log.e(tag, "Check integrity failure" + error.getMessage());
    }

    /**
     * A global ban is stored as a boolean preference. When it is set, the same linkified dialog as
     * the ban broadcast appears on every resume and finishes the screen.
     */
    public final void checkGlobalBan() {
        try {

            SharedPreferences prefsf3 = getSharedPreferences("globalblkf",
                    Context.MODE_PRIVATE);
            boolean isBanned = prefsf3.getBoolean("globalblk", false);

            if (isBanned) {

                TextView msg = new AppCompatTextView(RoomActivityUser.this);
                final SpannableString s = new SpannableString(getText(R.string.youBannedMessage));
                Linkify.addLinks(s, Linkify.EMAIL_ADDRESSES);
                msg.setText(s);
                msg.setMovementMethod(LinkMovementMethod.getInstance());
                final AlertDialog.Builder builder = new AlertDialog.Builder(RoomActivityUser.this);
                builder.setView(msg)
                        .setTitle(getResources().
                                getString(R.string.youBanned))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.OK),
                                (dialog, id) -> finishOnBan(dialog, id));
                final AlertDialog alert = builder.create();
                alert.show();

            }
        } catch (Exception ex) {
        }
    }

    public final void finishOnBan(DialogInterface dialog, int id) {
        finish();
    }

    /**
     * The local block row for this room holds "1" when the user is blocked; with no row the status
     * defaults to "0". The provider query runs on the main thread, so the progress dialog is shown
     * and hidden around it.
     */
    public final void checkBlockedStatus() {

        showProgress(R.string.checking);
        final ContentResolver cr = getContentResolver();

        Cursor cursor = cr.query(DataProvider.CONTENT_URI_ROOM_BLOCKS, null, "roomid = ?",
                new String[]{roomId}, null);
        String blockstatus = "0";
        if (cursor.moveToFirst()) {
            blockstatus = cursor.getString(cursor.getColumnIndex("blockstatus"));
        }
        cursor.close();

        hideProgress();
        if (blockstatus.equals("1")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.YouAreBlockedMessage))
                    .setTitle(getResources().getString(R.string.YouAreBlocked))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.OK),
                            (dialog, id) -> finishOnBlock(dialog, id));

            youBlockedDialog = builder.create();
            youBlockedDialog.show();
        }

    }

    public final void finishOnBlock(DialogInterface dialog, int id) {
        finish();
    }

    /**
     * Hands the fragment the shared preloaded ad from SocketInstance, not the one loaded by
     * showIntentInterstitialAd.
     */
    @Override
    public InterstitialAd getInterstitialAd() {
        return SocketInstance.interstitialAd;
    }

    @Override
    public void clearInterstitialAd() {
        SocketInstance.interstitialAd = null;
    }

    /**
     * Synchronized, and the static loading flag stops a second load while one is running or an ad
     * is waiting. Once the ad is dismissed or fails to show, the shared reference is cleared so
     * the next call loads a fresh one.
     */
    public synchronized void preloadInterstitial() {
        if (SocketInstance.interstitialAd == null && !SocketInstance.interstitialLoading) {
            SocketInstance.interstitialLoading = true;
            Log.d(tag, "Interstitial ad loading because it is null");
            InterstitialAd.load(this, getString(R.string.interstitial_randomchat_adID),
                    consentHelper.buildAdRequest(this, new String[]{getString(R.string.VUN_URA)}),
                    new InterstitialAdLoadCallback() {

                        @Override
                        public void onAdLoaded(final InterstitialAd ad) {
                            SocketInstance.interstitialAd = ad;
                            SocketInstance.interstitialLoading = false;
                            // These callbacks stay on the ad itself, so they run whichever screen
                            // shows it.
                            SocketInstance.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdShowedFullScreenContent() {
                                    Log.e(tag, "The ad was shown.");

                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    Log.e(tag, "Ad is shown and closed");
                                    SocketInstance.interstitialLoading = false;

                                    SocketInstance.interstitialAd = null;
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    Log.e(tag, "onAdFailedToShowFullScreenContent");
                                    SocketInstance.interstitialLoading = false;
                                    SocketInstance.interstitialAd = null;
                                }
                            });

                            Log.e(tag, "onAdLoaded");
                        }

                        @Override
                        public void onAdFailedToLoad(final LoadAdError loadAdError) {

                            Log.d(tag, "onAdFailedToLoad");
                            SocketInstance.interstitialLoading = false;
                            SocketInstance.interstitialAd = null;

                        }
                    });
        } else {
            Log.d(tag, "Interstitial ad already loaded or is loading");

        }
    }

    /**
     * Every use of this dialog ends the screen: it cannot be cancelled, and OK finishes the
     * activity. The title is always the connection-error header.
     */
    public final void showErrorDialog(String error) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setMessage(error)
                .setTitle(getResources().getString(R.string.Alrt_ConnectionError_Header))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.OK),
                        (dialog, id) -> finishOnErrorDialog(dialog, id));
        final AlertDialog alert = builder.create();

        alert.show();
    }

    public final void finishOnErrorDialog(DialogInterface dialog, int id) {
        finish();
    }

    /**
     * A null listener on the neutral button just dismisses the dialog.
     */
    public void showMessage(final String msg) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setNeutralButton(getString(R.string.OK), null);
        builder.create().show();
    }

    /**
     * The server's response text is shown as the new count. Credit types other than the two
     * handled here are ignored.
     */
    public final void updateCreditDisplay(String creditType, String myCredit) {
        switch (creditType) {

            case "no_of_images_room":
                binding.imageCreditText.setVisibility(View.VISIBLE);
                binding.imageCreditText.setText(getResources().
                        getString(R.string.textView_ImagesToSend) + ":" + myCredit);
                break;
            case "no_of_audio_room":
                binding.audioCreditText.setVisibility(View.VISIBLE);
                binding.audioCreditText.setText(getResources().getString(R.string.textView_RoomAudio_you_have) + ":"
                        + myCredit);
                break;

        }
    }

    /**
     * The report target is the room: its id stands in the email field and its name in the nickname
     * field. The other profile fields are "N/A" and the age is fixed at 18.
     */
    public final void showInviteOrReport(final String msg) {
        this.myAnswer.setEmail(roomId);
        this.myAnswer.setNickName(this.roomName);
        this.myAnswer.setGender("N/A");
        this.myAnswer.setAge(18);
        this.myAnswer.setLocLat("N/A");
        this.myAnswer.setLocLong("N/A");
        this.myAnswer.setRegID("N/A");
        this.myAnswer.setAvatar("N/A");
        this.myAnswer.setRank("N/A");
        this.myAnswer.setActivitylevel("N/A");
        this.myAnswer.setDeviceID("N/A");
        this.popupDialog = AppUtils.createReportDialog(this, loadingDialog, Locale.getDefault().getLanguage(),
                SocketInstance.myProfile, myAnswer, msg);
        this.popupDialog.show();
    }

    /**
     * The server replies with the remaining count as text, which updateCreditDisplay shows. Errors
     * are ignored, so the label keeps the old value.
     */
    public void decreaseCredit(final String myCredit) {
        VolleyHelper.getInstance(getApplicationContext()).getRequestQueue().add(new StringRequest(1,
                "https://backend.example/gcm_server_php/decreseCredit.php",
                s -> updateCreditDisplay(myCredit, s), error -> {
        }) {
            @Override
            public Map getParams() {
                final Map params = new HashMap<>();

                params.put("sub_email", email);
                params.put("credit_type", myCredit);

                return params;
            }
        });

    }

    /**
     * The audio flow is: Play Store check, then a credit query, then onCreditResult, which checks
     * the microphone permission and starts recording when credit is above 0, or opens the purchase
     * screen otherwise.
     */
    public void checkAudioCredit() {
        if (!isPlayStoreVersion) {
            Toast.makeText(this, R.string.plzUsePlayStoreVersion, Toast.LENGTH_SHORT).show();
            return;
        }
        showProgress(R.string.checking);
        VolleyHelper.getInstance(getApplicationContext()).getRequestQueue().add(new StringRequest(1,
                "https://backend.example/gcm_server_php/getCredit.php",
                s -> onCreditResult(s), error -> onCreditError(error)) {
            @Override
            public Map getParams() {
                final Map params = new HashMap<>();
                params.put("sub_email", email);
                params.put("credit_type", "no_of_audio_room");
                return params;
            }
        });
    }

    /**
     * Image sending needs three things: the role lists parsed (otherwise a "please wait" toast),
     * the user's email in the image-authorized list (otherwise a not-authorized message), and the
     * Play Store install. Only then is the credit queried, and onImageCreditResult opens the
     * picker.
     */
    public void checkImageCredit() {
        if (imagesAuthorized) {
            if (imageAuthorizedEmails.contains(email)) {
                if (!isPlayStoreVersion) {
                    Toast.makeText(this, R.string.plzUsePlayStoreVersion, Toast.LENGTH_SHORT).show();
                    return;
                }
                showProgress(R.string.checking);
                VolleyHelper.getInstance(getApplicationContext()).getRequestQueue().add(new StringRequest(1,
                        "https://backend.example/gcm_server_php/getCredit.php",
                        s -> onImageCreditResult(s), error -> onImageCreditError(error)) {
                    @Override
                    public Map getParams() {
                        final Map params = new HashMap<>();
                        params.put("sub_email", email);
                        params.put("credit_type", "no_of_images_room");
                        return params;
                    }
                });
            } else {
                showMessage(getString(R.string.youarenotauthorized));
            }
        } else {
            Toast.makeText(this, R.string.br_DialogSendingPleaseWait, Toast.LENGTH_SHORT).show();
        }
    }

    public final void onCreditError(VolleyError error) {
        hideProgress();

        Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_LONG).show();

    }

    public final void onImageCreditError(VolleyError error) {
        hideProgress();

        Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_LONG).show();

    }

    /**
     * The body must be a bare integer. For example "3" shows the count and goes on to the
     * permission check, "0" or "-1" shows 0 and opens purchases, and anything else shows a retry
     * toast.
     */
    public final void onCreditResult(final String response) {
        hideProgress();
        try {
            int myCredit = Integer.parseInt(response);
            if (myCredit > 0) {
                binding.audioCreditText.setVisibility(View.VISIBLE);
                binding.audioCreditText.setText(getResources().getString(R.string.textView_RoomAudio_you_have) + ":"
                        + myCredit);
                checkAudioPermission();
            } else {
                binding.audioCreditText.setVisibility(View.VISIBLE);
                binding.audioCreditText.setText(getResources().getString(R.string.textView_RoomAudio_you_have) + ":0");

                openPurchase();

            }
        } catch (Exception ex) {
            Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Same rule as onCreditResult; a positive count opens the image picker, whose result comes
     * back to onImagePicked.
     */
    public final void onImageCreditResult(final String response) {
        hideProgress();
        try {
            int myCredit = Integer.parseInt(response);
            if (myCredit > 0) {
                binding.imageCreditText.setVisibility(View.VISIBLE);
                binding.imageCreditText.setText(getResources().getString(R.string.textView_ImagesToSend) + ":"
                        + myCredit);
                Intent gintent = new Intent(Intent.ACTION_PICK);
                gintent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                gintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imagePicker.launch(Intent.createChooser(gintent,
                        getResources().getString(R.string.CA_PickPicture)));

            } else {
                binding.imageCreditText.setVisibility(View.VISIBLE);
                binding.imageCreditText.setText(getResources().getString(R.string.textView_ImagesToSend) + ":0");

                openPurchase();

            }
        } catch (Exception ex) {
            Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_LONG).show();

        }
    }

    public void openPurchase() {
        startActivity(new Intent(this, PuchaseActivity.class));
    }

    /**
     * getPreferences uses a file private to this activity class. The flag is written before the
     * policy screen is started, so the screen shows only on the first open.
     */
    public final void showPolicyOnFirstLaunch() {
        final SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
        if (preferences.getBoolean("firstLaunchplicyura", true)) {
            preferences.edit().putBoolean("firstLaunchplicyura", false).apply();
            startActivity(new Intent(this, Policy_Activity_CRA.class));
        }
    }

    /**
     * The old rows are removed before the request, and the progress dialog stays until
     * showAdminsDialog or an error closes it.
     */
    public final void loadAdmins() {
        adminsRecycler.removeAllViews();
        showProgress(R.string.PD_getRoomAdmins);
        final RequestQueue mRequestQueue = VolleyHelper.getInstance(context.getApplicationContext())
                .getRequestQueue();

        final Request rooMessageRequest = new StringRequest(1,
                "https://backend.example/gcm_server_php/get_user_room_admins.php",
                s -> onAdminsLoaded(s), error -> onAdminsError(error)) {
            @Override
            public Map getHeaders() {

                final HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

                return headers;
            }

            @Override
            public Map getParams() {

                final Map params = new HashMap<>();
                params.put("roomid", roomId);

                return params;
            }
        };

        mRequestQueue.add(rooMessageRequest);

    }

    public final void onAdminsError(final VolleyError error) {

        hideProgress();
        Toast.makeText(context, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();

    }

    /**
     * Unlike the members and admins requests, this one also sends the user's registration id.
     */
    public final void loadBlockedMembers() {
        blockedRecycler.removeAllViews();
        showProgress(R.string.PD_getRoomBlocked);
        final RequestQueue mRequestQueue = VolleyHelper.getInstance(context.getApplicationContext())
                .getRequestQueue();

        final Request rooMessageRequest = new StringRequest(1,
                "https://backend.example/gcm_server_php/user_getblockedmembersinroommod.php",
                s -> onBlockedMembersResponse(s), error -> onBlockedMembersError(error)) {
            @Override
            public Map getHeaders() {

                final HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

                return headers;
            }

            @Override
            public Map getParams() {

                final Map params = new HashMap<>();
                params.put("gcm_regid", regId);
                params.put("roomid", roomId);

                return params;
            }
        };

        mRequestQueue.add(rooMessageRequest);
    }

    /**
     * The admins response uses the same "roommembers" shape as the members list. A field that is
     * missing or of the wrong type throws partway, keeping the entries already added, and
     * clearAdmins removes them before the next load.
     */
    public final void onAdminsLoaded(final String response) {

        try {

            JSONObject jo = new JSONObject(response);
            JSONObject jObject1 = jo.getJSONObject("roommembers");
            String status = jObject1.getString("qstatus");
            if (status.equals("success")) {
                JSONArray groupMembers = jObject1.getJSONArray("qresults");
                JSONObject object;
                OnLineSubs person;

                for (int i = 0; i < groupMembers.length(); i++) {
                    object = groupMembers.getJSONObject(i);
                    person = new OnLineSubs();
                    // Same CP1252-to-UTF-8 re-decoding as the email lists, so names sent in UTF-8
                    // but read as CP1252 show correctly.
                    person.setNickName(new String(object.getString("name").getBytes("CP1252"), StandardCharsets.UTF_8));
                    person.setGender(object.getString("gender"));
                    person.setAge(object.getInt("age"));
                    person.setEmail(object.getString("email"));
                    person.setRegID(object.getString("gcm_regid"));
                    person.setFlag("");
                    person.setAvatar(object.getString("avatar"));
                    person.setRank(object.getString("rank"));
                    person.setActivitylevel(object.getString("activitylevel"));
                    person.setDeviceID(object.getString("device_id"));

                    adminsList.add(person);

                }
                showAdminsDialog();
            } else {
                hideProgress();
                Toast.makeText(context, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            hideProgress();
            Toast.makeText(context, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A successful assignment is announced in the room through the normal send path, for example
     * "(Sam) " followed by the assigned text.
     */
    public final void onAssignResult(final String name, final String response) {
        binding.progressBar.e();

        try {

            JSONObject jo = new JSONObject(response);
            JSONObject jObject = jo.getJSONObject("assignSuperVisor");
            String status = jObject.getString("qstatus");
            if (status.equals("success")) {
                sendMessage("(" + name + ") " + getString(R.string.isassignedSuperVisor));
            } else {
                Toast.makeText(this, R.string.pleaseTryAgain,
                        Toast.LENGTH_SHORT).show();
            }

        } catch (Exception ex) {
            Toast.makeText(this, R.string.pleaseTryAgain,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Expects {"kickmember":{"qstatus":"success"}}. Success is announced in the room and confirmed
     * in a toast.
     */
    public final void onKickResult(final String name, final String response) {

        try {

            if (new JSONObject(response).getJSONObject("kickmember").getString("qstatus").equals("success")) {
                sendMessage("(" + name + ") " + getString(R.string.removeMember));
                Toast.makeText(this, getString(R.string.kickDoneUserRoom) + " " + name,
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, R.string.pleaseTryAgain,
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            Toast.makeText(this, R.string.pleaseTryAgain,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The room announcement names both users: the user's own nickname, the unblock text, then the
     * other member's name.
     */
    public final void onUnblockResult(final String name, final String response) {
        binding.progressBar.e();
        try {

            JSONObject jo = new JSONObject(response);
            JSONObject jObject = jo.getJSONObject("blockStatus");
            String status = jObject.getString("qstatus");
            if (status.equals("success")) {

                sendMessage(nickName + " " + getString(R.string.unblockMemberFrom) + " " + name);
                Toast.makeText(
                        RoomActivityUser.this,
                        getString(R.string.UnblockDoneUserRoom) + " " + name,
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, R.string.pleaseTryAgain,
                        Toast.LENGTH_SHORT).show();
            }

        } catch (Exception ex) {
            Toast.makeText(this, R.string.pleaseTryAgain,
                    Toast.LENGTH_SHORT).show();
        }
    }

    public final void onBlockMemberResult(final String name, final String response) {
        binding.progressBar.e();
        try {

            JSONObject jo = new JSONObject(response);
            JSONObject jObject = jo.getJSONObject("blockStatus");
            String status = jObject.getString("qstatus");
            if (status.equals("success")) {
                sendMessage("(" + name + ") " + getString(R.string.blockMember));
                Toast.makeText(
                        RoomActivityUser.this,
                        getString(R.string.blockDoneUserRoom) + " " + name,
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, R.string.pleaseTryAgain,
                        Toast.LENGTH_SHORT).show();
            }

        } catch (Exception ex) {
            Toast.makeText(this, R.string.pleaseTryAgain,
                    Toast.LENGTH_SHORT).show();
        }
    }

    public final void onBlockAdminError(VolleyError error) {

        binding.progressBar.e();
        Toast.makeText(this, R.string.pleaseTryAgain,
                Toast.LENGTH_SHORT).show();
    }

    public final void onKickAdminError(VolleyError error) {
        binding.progressBar.e();
        Toast.makeText(this, R.string.pleaseTryAgain,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Ends the progress bar that kickAdmin started, then handles the answer exactly as a plain
     * kick.
     */
    public final void onKickAdminResult(final String name, final String response) {
        binding.progressBar.e();
        onKickResult(name, response);
    }

    /**
     * Reached from the members menu given to admins (buildMemberMenu), so it is an admin blocking
     * a member. Success is announced by onBlockMemberFromAdmin.
     */
    public final boolean blockAdmin(final OnLineSubs subs, MenuItem item) {
        try {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                    .getMenuInfo();
            String memberEmail = subs.getEmail();
            String name = subs.getNickName();
            String gcmid = subs.getRegID();
            String memberDeviceId = subs.getDeviceID();
            binding.progressBar.j();
            VolleyHelper.getInstance(getApplicationContext()).getRequestQueue()
                    .add(new AdminBlockMemberRequest(this, 1,
                            "https://backend.example/gcm_server_php/user_block_member_dev.php",
                            s -> onBlockMemberFromAdmin(name, s), error -> onBlockAdminError(error),
                            memberEmail, gcmid, memberDeviceId));

        } catch (final Exception ex) {
        }

        return false;
    }

    public final void onBlockMemberFromAdmin(final String name,
                                             final String response) {
        binding.progressBar.e();
        try {

            JSONObject jo = new JSONObject(response);
            JSONObject jObject = jo.getJSONObject("blockStatus");
            String status = jObject.getString("qstatus");
            if (status.equals("success")) {
                sendMessage("(" + name + ") " + getString(R.string.blockMember));
                Toast.makeText(
                        RoomActivityUser.this,
                        getString(R.string.blockDoneUserRoom) + " " + name,
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, R.string.pleaseTryAgain,
                        Toast.LENGTH_SHORT).show();
            }

        } catch (Exception ex) {
            Toast.makeText(this, R.string.pleaseTryAgain,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The admin's kick action from the members menu; unlike kickMember it shows the progress bar,
     * and onKickAdminResult ends it.
     */
    public final boolean kickAdmin(final OnLineSubs subs, MenuItem item) {
        try {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                    .getMenuInfo();
            String memberEmail = subs.getEmail();
            String name = subs.getNickName();
            String gcmid = subs.getRegID();

            binding.progressBar.j();

            VolleyHelper.getInstance(getApplicationContext()).getRequestQueue()
                    .add(new AdminKickMemberRequest(this, 1,
                            "https://backend.example/gcm_server_php/user_kick_member.php",
                            s -> onKickAdminResult(name, s), error -> onKickAdminError(error),
                            memberEmail, gcmid));

        } catch (final Exception ex) {
        }

        return false;
    }

    /**
     * Replaces the login row with the new notificationstatus and keeps the stored keeplogin.
     * Without a row, keeplogin defaults to "1".
     */
    public final void saveNotificationSetting(final int keepStatus) {

        try {
            final ContentResolver cr = getContentResolver();

            final Cursor logfound_cursor = cr.query(DataProvider.CONTENT_URI_ROOM_LOGIN, null,
                    "roomid = ?", new String[]{roomId}, null);

            if (logfound_cursor.moveToFirst()) {
                String keeplogin = logfound_cursor.getString(logfound_cursor
                        .getColumnIndex("keeplogin"));
                getContentResolver()
                        .delete(DataProvider.CONTENT_URI_ROOM_LOGIN,
                                "roomid = ? ", new String[]{roomId});

                final ContentValues cv = new ContentValues();
                cv.put("roomid", roomId);
                cv.put("logedin", "1");
                cv.put("keeplogin", "" + keeplogin);
                cv.put("notificationstatus", "" + keepStatus);
                getContentResolver().insert(DataProvider.CONTENT_URI_ROOM_LOGIN, cv);
            } else {
                final ContentValues cv2 = new ContentValues();
                cv2.put("roomid", roomId);
                cv2.put("logedin", "1");
                cv2.put("keeplogin", "1");
                cv2.put("notificationstatus", "" + keepStatus);
                getContentResolver().insert(DataProvider.CONTENT_URI_ROOM_LOGIN, cv2);
            }

            logfound_cursor.close();

        } catch (final Exception ignored) {
        }

    }

    public void showProgress(final int text) {
        AppUtils.showLoadingDialog(this, loadingDialog, text, false, 0.5f);
    }

    public void hideProgress() {
        AppUtils.hideLoadingDialog(this, loadingDialog);
    }

    /**
     * The user's email is sent with the room id. The progress dialog stays open until
     * showMembersDialog or an error handler closes it.
     */
    public final void loadMembers() {

        membersRecycler.removeAllViews();
        showProgress(R.string.PD_getRoomMembers);
        final RequestQueue mRequestQueue = VolleyHelper.getInstance(context.getApplicationContext())
                .getRequestQueue();

        final Request rooMessageRequest = new StringRequest(1,
                "https://backend.example/gcm_server_php/user_getmembersinroom.php?",
                s -> onMembersLoaded(s), error -> onMembersError(error)) {
            @Override
            public Map getHeaders() {

                final HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

                return headers;
            }

            @Override
            public Map getParams() {

                final Map params = new HashMap<>();
                params.put("email", email);
                params.put("roomid", roomId);

                return params;
            }
        };

        mRequestQueue.add(rooMessageRequest);

    }

    public final void onMembersError(VolleyError error) {

        hideProgress();
        Toast.makeText(context, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();

    }

    /**
     * notifyAll wakes any thread waiting on this activity's monitor. It must be called while
     * holding the monitor, which the synchronized modifier provides. The two methods below follow
     * the same pattern.
     */
    public final synchronized void markAdsInitialized() {
        adsInitialized = true;
        notifyAll();
    }

    public synchronized void releaseIntegrityLock() {
        integrityChecking = false;
        notifyAll();
    }

    // For integrity checking
    public final synchronized void markIntegrityChecking() {
        // Set under the same monitor that requestNonce checks, so two repeated sends cannot both
        // pass the guard.
        integrityChecking = true;
        notifyAll();
    }

    /**
     * Same parsing as the admins response. Each member becomes an OnLineSubs with an empty flag,
     * and showMembersDialog runs only after the whole array has been read.
     */
    public final void onMembersLoaded(final String response) {

        try {

            JSONObject jo = new JSONObject(response);
            JSONObject jObject1 = jo.getJSONObject("roommembers");
            String status = jObject1.getString("qstatus");
            if (status.equals("success")) {
                JSONArray groupMembers = jObject1.getJSONArray("qresults");
                JSONObject object;
                OnLineSubs person;

                for (int i = 0; i < groupMembers.length(); i++) {
                    object = groupMembers.getJSONObject(i);
                    person = new OnLineSubs();
                    person.setNickName(new String(object.getString("name").getBytes("CP1252"), StandardCharsets.UTF_8));
                    person.setGender(object.getString("gender"));
                    person.setAge(object.getInt("age"));
                    person.setEmail(object.getString("email"));
                    person.setRegID(object.getString("gcm_regid"));
                    person.setFlag("");
                    person.setAvatar(object.getString("avatar"));
                    person.setRank(object.getString("rank"));
                    person.setActivitylevel(object.getString("activitylevel"));
                    person.setDeviceID(object.getString("device_id"));

                    membersList.add(person);

                }
                showMembersDialog();
            } else {
                hideProgress();
                Toast.makeText(context, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            hideProgress();
            Toast.makeText(context, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same parsing again, for the blocked-users list.
     */
    public final void onBlockedMembersResponse(final String response) {

        try {

            JSONObject jo = new JSONObject(response);
            JSONObject jObject1 = jo.getJSONObject("roommembers");
            String status = jObject1.getString("qstatus");
            if (status.equals("success")) {
                JSONArray groupMembers = jObject1.getJSONArray("qresults");
                JSONObject object;
                OnLineSubs person;

                for (int i = 0; i < groupMembers.length(); i++) {
                    object = groupMembers.getJSONObject(i);
                    person = new OnLineSubs();
                    person.setNickName(new String(object.getString("name").getBytes("CP1252"), StandardCharsets.UTF_8));
                    person.setGender(object.getString("gender"));
                    person.setAge(object.getInt("age"));
                    person.setEmail(object.getString("email"));
                    person.setRegID(object.getString("gcm_regid"));
                    person.setFlag("");
                    person.setAvatar(object.getString("avatar"));
                    person.setRank(object.getString("rank"));
                    person.setActivitylevel(object.getString("activitylevel"));
                    person.setDeviceID(object.getString("device_id"));
                    blockedList.add(person);

                }
                showBlockedDialog();
            } else {
                hideProgress();
                Toast.makeText(context, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            hideProgress();
            Toast.makeText(context, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same adapter and clear pattern as showAdminsDialog; an empty list shows the no-blocked-users
     * alert.
     */
    public synchronized void showBlockedDialog() {
        MembersAdapter adapter = this.blockedAdapter;
        if (adapter == null) {
            setupBlockedAdapter(blockedList);
        } else {
            adapter.updateItems(blockedList);
        }

        if (blockedList.isEmpty()) {
            hideProgress();
            alertHelper.showAlertDialog(context, getResources().getString(R.string.noBlockedUsers),
                    getResources().getString(R.string.noBlockedUsers), Boolean.FALSE);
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
     * Same pattern as the admins dialog. The empty-list alert uses the blocked-users title and
     * message resources.
     */
    public synchronized void showMembersDialog() {
        MembersAdapter adapter = membersAdapter;
        if (adapter == null) {
            setupMembersAdapter(membersList);
        } else {
            adapter.updateItems(membersList);
        }

        if (membersList.isEmpty()) {
            hideProgress();
            alertHelper.showAlertDialog(context, getResources().getString(R.string.menu_blocked_users),
                    getResources().getString(R.string.noBlockedUsers), Boolean.FALSE);
        } else {

            membersDialog.setContentView(membersRecycler);

            membersDialog.setTitle(getResources().getString(R.string.SelectMember));
            membersDialog.setCancelable(true);
            membersDialog.show();
            hideProgress();
        }
        membersList.clear();
    }

    /**
     * The supervisor check comes first, so a supervisor who is also an admin gets the supervisor
     * menu (kick, block, assign). Admins get kick and block. Anyone else gets no menu. The
     * handlers are attached by item position, so they depend on the order of items in each menu
     * resource.
     */
    public final void buildMemberMenu(ContextMenu menu, final Object object, int position) {
        if (object instanceof OnLineSubs) {
            final OnLineSubs subs = (OnLineSubs) object;
            if (supervisorEmails.contains(email)) {
                getMenuInflater().inflate(R.menu.assign_member_menu, menu);

                menu.getItem(0).setOnMenuItemClickListener(item -> kickMember(subs, item));
                menu.getItem(1).setOnMenuItemClickListener(item -> blockMemberFromAssign(subs, item));
                menu.getItem(2).setOnMenuItemClickListener(item -> assignSupervisorMenu(subs, item));
            } else if (adminEmails.contains(email)) {
                getMenuInflater().inflate(R.menu.admin_members_menu, menu);

                menu.getItem(0).setOnMenuItemClickListener(item -> kickAdmin(subs, item));
                menu.getItem(1).setOnMenuItemClickListener(item -> blockAdmin(subs, item));

            }
        }
    }

    /**
     * Supervisors and admins both get the single unblock-style action; other users get no menu.
     */
    public final void buildBlockedMenu(ContextMenu menu, final Object object, int position) {
        if (object instanceof OnLineSubs) {
            final OnLineSubs subs = (OnLineSubs) object;
            if (supervisorEmails.contains(email) || adminEmails.contains(email)) {
                getMenuInflater().inflate(R.menu.blocked_members_menu, menu);

                menu.getItem(0).setOnMenuItemClickListener(item -> blockMember(subs, item));

            }
        }
    }

    /**
     * Only supervisors can act on the admins list, and their one action is unassigning a
     * supervisor.
     */
    public final void buildAdminMenu(ContextMenu menu, final Object object, int position) {
        if (object instanceof OnLineSubs) {
            final OnLineSubs subs = (OnLineSubs) object;
            if (supervisorEmails.contains(email)) {
                getMenuInflater().inflate(R.menu.unassign_supervisor_menu, menu);
                menu.getItem(0).setOnMenuItemClickListener(item -> unassignSupervisor(subs, item));
            }
        }
    }

    /**
     * A tap on a member opens a private chat; a long press builds the role-based menu. The same
     * list object is handed to the adapter that showMembersDialog fills and later clears.
     */
    public synchronized void setupMembersAdapter(CopyOnWriteArrayList list) {

        MembersAdapter adapter = new MembersAdapter(context, list, 1,
                (object, position) -> openChatWithMember(object, position),
                (menu, object, position) -> buildMemberMenu(menu, object, position));

        membersAdapter = adapter;

        membersRecycler.setAdapter(adapter);

    }

    /**
     * Same wiring for the blocked list: taps open a chat, and the menu comes from
     * buildBlockedMenu.
     */
    public synchronized void setupBlockedAdapter(CopyOnWriteArrayList list) {

        MembersAdapter adapter = new MembersAdapter(context, list, 1,
                (object, position) -> openChat(object, position),
                (menu, object, position) -> buildBlockedMenu(menu, object, position));

        blockedAdapter = adapter;

        blockedRecycler.setAdapter(adapter);

    }

    /**
     * Same wiring for the admins list, with the menu from buildAdminMenu.
     */
    public synchronized void setupAdminsAdapter(CopyOnWriteArrayList list) {

        MembersAdapter adapter = new MembersAdapter(context, list, 1,
                (object, position) -> openChatWithAdmin(object, position),
                (menu, object, position) -> buildAdminMenu(menu, object, position));

        adminsAdapter = adapter;

        adminsRecycler.setAdapter(adapter);

    }

    /**
     * Opens a one-to-one chat with the tapped user. Every profile field travels as a string extra,
     * and the integer age is converted with + "".
     */
    public final void openChat(Object object, int position) {
        if (object instanceof OnLineSubs) {
            final OnLineSubs auxSub = (OnLineSubs) object;

            Intent initIntent = new Intent(this, ChatActivityFragment.class);
            initIntent.putExtra("regid", auxSub.getRegID());
            initIntent.putExtra("name", auxSub.getNickName());
            initIntent.putExtra("email", auxSub.getEmail());
            initIntent.putExtra("age", (auxSub.getAge()) + "");
            initIntent.putExtra("gender", auxSub.getGender());
            initIntent.putExtra("loclat", auxSub.getLocLat());
            initIntent.putExtra("loclong", auxSub.getLocLong());
            initIntent.putExtra("avatar", auxSub.getAvatar());
            initIntent.putExtra("rank", auxSub.getRank());
            initIntent.putExtra("activitylevel", auxSub.getActivitylevel());
            initIntent.putExtra("deviceid", auxSub.getDeviceID());
            startActivity(initIntent);
        }

    }

    /**
     * Same intent as openChat, used for taps in the members dialog.
     */
    public final void openChatWithMember(Object object, int position) {
        if (object instanceof OnLineSubs) {
            final OnLineSubs auxSub = (OnLineSubs) object;

            Intent initIntent = new Intent(this, ChatActivityFragment.class);
            initIntent.putExtra("regid", auxSub.getRegID());
            initIntent.putExtra("name", auxSub.getNickName());
            initIntent.putExtra("email", auxSub.getEmail());
            initIntent.putExtra("age", (auxSub.getAge()) + "");
            initIntent.putExtra("gender", auxSub.getGender());
            initIntent.putExtra("loclat", auxSub.getLocLat());
            initIntent.putExtra("loclong", auxSub.getLocLong());
            initIntent.putExtra("avatar", auxSub.getAvatar());
            initIntent.putExtra("rank", auxSub.getRank());
            initIntent.putExtra("activitylevel", auxSub.getActivitylevel());
            initIntent.putExtra("deviceid", auxSub.getDeviceID());
            startActivity(initIntent);
        }

    }

    /**
     * Same intent again, used for taps in the admins dialog.
     */
    public final void openChatWithAdmin(final Object object, int position) {
        if (object instanceof OnLineSubs) {
            final OnLineSubs auxSub = (OnLineSubs) object;

            Intent initIntent = new Intent(this, ChatActivityFragment.class);
            initIntent.putExtra("regid", auxSub.getRegID());
            initIntent.putExtra("name", auxSub.getNickName());
            initIntent.putExtra("email", auxSub.getEmail());
            initIntent.putExtra("age", (auxSub.getAge()) + "");
            initIntent.putExtra("gender", auxSub.getGender());
            initIntent.putExtra("loclat", auxSub.getLocLat());
            initIntent.putExtra("loclong", auxSub.getLocLong());
            initIntent.putExtra("avatar", auxSub.getAvatar());
            initIntent.putExtra("rank", auxSub.getRank());
            initIntent.putExtra("activitylevel", auxSub.getActivitylevel());
            initIntent.putExtra("deviceid", auxSub.getDeviceID());
            startActivity(initIntent);
        }

    }

}
