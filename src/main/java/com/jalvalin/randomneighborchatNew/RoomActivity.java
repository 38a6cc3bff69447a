/*
 * Runs one chat room screen: it reads the room from the launching intent and the user's profile
 * from shared preferences, loads the room's admin, supervisor and image-sender rosters, and sends
 * text, replies, emoji, images and audio. Each outgoing message is first inserted into the
 * room-messages content provider and then posted with Volley; the server reply either marks that
 * row sent (msgstatus 1) or deletes it. The rosters decide which moderation menus appear, and
 * moderation results are announced as room messages. Too many identical sends start a nonce and
 * Play Integrity check guarded by nonceInProgress, while interstitial ads sit in a static slot
 * shared by all instances.
 */
package com.jalvalin.randomneighborchatNew;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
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
import android.os.Looper;
import android.os.ext.SdkExtensions;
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
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdError;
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
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import databinding.ActivityRoomBinding;
import helpers.ActionDialogCallback;
import helpers.CallerInfo;
import helpers.ConnectionDetector;
import helpers.DialogHelperShim;
import helpers.EmojiGridAdapter;
import helpers.RecorderFactory;
import helpers.VolleyHelper;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * Implements the callbacks that MessagesFragmentRoom calls: the room id, the subscription flag,
 * access to the interstitial, showing a reply and opening a report dialog. Most fields are public
 * and filled during onCreate, and many methods below assume onCreate has already filled them.
 */
public class RoomActivity extends AppCompatActivity implements MessagesFragmentRoom.RoomCallbacks  {

    /**
     * Static, so every instance shares it. It is set true in onResume and cleared only in
     * onDestroy, not in onPause, so it stays true while the screen is paused.
     */
    public static boolean isResumed;
    /**
     * Static copy of the room id from the latest launching intent, written by loadRoomExtras. It
     * holds "0" until the first instance reads its extras.
     */
    public static String currentRoomId ="0";

    /**
     * Both fields are static, so a newer RoomActivity instance overwrites the callback and
     * dispatcher stored by an older one. The callback also writes itself back into backCallback
     * each time it runs.
     */
    public static OnBackPressedCallback backCallback;
    public static OnBackPressedDispatcher backDispatcher;

    /**
     * One static format shared by every instance. initInboxDialog sets its time zone to UTC, and
     * that change affects every later user of the field; formatDate parses inbox timestamps with
     * it.
     */
    public static final SimpleDateFormat dbDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Index 0 formats only the date and index 1 only the time, both in the default locale;
     * formatDate chooses between them.
     */
    public static final DateFormat[] displayFormats = {DateFormat.getDateInstance(),DateFormat.getTimeInstance()};

    /**
     * Always shows who removed the user from which room, but closes this screen only when the
     * broadcast's roomid equals this room's id. A kick from another room therefore shows the toast
     * and leaves this room open.
     */
    public final BroadcastReceiver kickReceiver =new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            Toast.makeText(RoomActivity.this,
                    intent.getStringExtra("name")+ " "+getString(R.string.kickedYou)+" "+
                            intent.getStringExtra("roomname")+". "+getString(R.string.pleaseKeepPolite),Toast.LENGTH_LONG).show();

            // roomId comes from the intent, so a null roomid extra would make this equals call
            // throw.
            if(roomId.equals(intent.getStringExtra("roomid"))) {
                finish();
            }
        }
    };
    /**
     * Uses the same pattern as kickReceiver for block broadcasts: the toast always appears, and
     * the screen finishes only when the roomid matches.
     */
    public final BroadcastReceiver blockReceiver =new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            Toast.makeText(RoomActivity.this,
                    intent.getStringExtra("name")+ " "+getString(R.string.blockedYou)+" "+
                            intent.getStringExtra("roomname")+".",Toast.LENGTH_LONG).show();

            if(roomId.equals(intent.getStringExtra("roomid"))) {
                finish();
            }
        }
    };

    /**
     * Set TRUE when loadInterstitial shows its ad. onAdsFlagChanged checks it, so that path shows
     * at most one interstitial per instance.
     */
    public Boolean adShown =Boolean.FALSE;
    /**
     * Set by markAdsInitialized once the ads setup has reported back; in this class it is only
     * written to logs.
     */
    public boolean adsInitialized =false;

    /**
     * Both are set once in initInboxDialog. formatDate compares against todayCalendar, so "today"
     * means the day this screen was created, not the day the inbox is opened.
     */
    public Date nowDate;
    public Calendar todayCalendar;
    /**
     * Changed only through the synchronized lockNonce and unlockNonce. It is true while an
     * integrity check or an inbox load holds the lock, and requestNonce returns early while it is
     * set.
     */
    public boolean nonceInProgress=false;

    /**
     * Subscription flag that tolerates null: loadUserFlags and isSubscribed turn null into FALSE.
     * A TRUE value makes the back callback skip the interstitial.
     */
    public Boolean adsDisabled = Boolean.FALSE;

    /**
     * Replaces the cached registration id with the broadcast's regid extra and posts the
     * enter-room request again with the new id.
     */
    public final BroadcastReceiver regIdReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            regId=intent.getStringExtra("regid");
            enterRoom();
        }
    };
    /**
     * Shows a dialog that cannot be cancelled. E-mail addresses in its message become tappable
     * links, and its only button finishes the screen. checkGlobalBan builds the same dialog on
     * resume.
     */
    public final BroadcastReceiver bannedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent){

            final TextView  alertMessage =new AppCompatTextView(context);
            final SpannableString s =
                    new SpannableString(context.getText(R.string.youBannedMessage));
            Linkify.addLinks(s, Linkify.EMAIL_ADDRESSES);
            alertMessage.setText(s);
            alertMessage.setMovementMethod(LinkMovementMethod.getInstance());

            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
            builder.setView(alertMessage)
                    .setTitle(getResources().getString(R.string.youBanned))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.OK),
                            (dialog, which) -> {
                                finish();
                            });
            builder.create().show();
        }
    };

    // Stores an incoming room emoji and shows the new-message badge when auto scroll is off
    public final Emitter.Listener incomingEmoListener = new Emitter.Listener() {
        // Maps the first socket argument, a JSON text, to a provider row. The row is stored
        // whatever room it names, but the badge changes only for this room. Any missing key makes
        // getString throw, and the empty catch then drops the whole message without a trace.
        public final void handleIncoming(Object[] os) {
            try {
                String raw = os[0].toString();
                JSONObject object = new JSONObject(raw);
                ContentValues values = new ContentValues();
                values.put("roomid", object.getString("roomid"));
                values.put("type", DataProvider.MessageType.INCOMINGEMO.ordinal());
                values.put("senderEmail", object.getString("fromEmail"));
                values.put("message", object.getString("emo"));
                values.put("email", object.getString("fromEmail"));
                values.put("name", object.getString("callerName"));
                values.put("gender", object.getString("callerGender"));
                values.put("age", object.getString("callerAge"));
                values.put("gcm_regid", object.getString("callerRegID"));
                values.put("avatar", object.getString("callerAvatar"));
                values.put("rank", object.getString("rank"));
                values.put("activitylevel", object.getString("activitylevel"));
                values.put("device_id", object.getString("deviceid"));
                // The insert runs before the room check, so messages for other rooms are still
                // kept in local storage.
                getApplicationContext().getContentResolver().insert(DataProvider.CONTENT_URI_ROOM_MESSAGES, values);
                if (roomId.equals(object.getString("roomid"))) {
                    // The badge appears only while the scroll switch is off; with auto scroll on,
                    // the list follows new messages and the badge is hidden.
                    if (!binding.scrollSwitch.isChecked()) {
                        binding.newMessageBadge.setVisibility(View.VISIBLE);
                    } else {
                        binding.newMessageBadge.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void call(Object... os) {
            // The socket delivers events off the main thread. Posting to the UI thread is needed
            // because handleIncoming touches binding views.
            runOnUiThread(() -> handleIncoming(os));
        }
    };

    // Stores an incoming room text message and shows the new-message badge when auto scroll is off
    public final Emitter.Listener incomingMessageListener = new Emitter.Listener() {
        // Uses the same mapping as incomingEmoListener, except that the type is INCOMING and the
        // text is read from "msg" instead of "emo".
        private void handleIncoming(Object[] os) {
            try {
                String raw = os[0].toString();
                JSONObject object = new JSONObject(raw);
                ContentValues values = new ContentValues();
                values.put("roomid", object.getString("roomid"));
                values.put("type", DataProvider.MessageType.INCOMING.ordinal());
                values.put("senderEmail", object.getString("fromEmail"));
                values.put("message", object.getString("msg"));
                values.put("email", object.getString("fromEmail"));
                values.put("name", object.getString("callerName"));
                values.put("gender", object.getString("callerGender"));
                values.put("age", object.getString("callerAge"));
                values.put("gcm_regid", object.getString("callerRegID"));
                values.put("avatar", object.getString("callerAvatar"));
                values.put("rank", object.getString("rank"));
                values.put("activitylevel", object.getString("activitylevel"));
                values.put("device_id", object.getString("deviceid"));
                getApplicationContext().getContentResolver().insert(DataProvider.CONTENT_URI_ROOM_MESSAGES, values);
                if (roomId.equals(object.getString("roomid"))) {
                    if (!binding.scrollSwitch.isChecked()) {
                        binding.newMessageBadge.setVisibility(View.VISIBLE);
                    } else {
                        binding.newMessageBadge.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void call(Object... os) {
            // Posted to the UI thread for the same reason as in incomingEmoListener.
            runOnUiThread(() -> handleIncoming(os));
        }
    };

    /**
     * A single progress dialog reused by showProgress, onChatExited, the report dialogs and
     * refreshAds.
     */
    public Dialog progressDialog;
    /**
     * Set to this activity in onCreate before the init*Dialog methods run, because they build
     * their dialogs and recycler views from it.
     */
    public Context appContext;
    public String roomIcon;
    public String roomId;
    public String roomMemberCount;
    /**
     * Read from the intent extra "intitysouce". maybeShowInterstitial loads an ad only when it
     * equals "I", and that equals call requires the extra to be present.
     */
    public String entitySource;
    public String roomName;
    public String nickName;
    public String gender;
    public String email;
    public String age;
    /**
     * Starts from preferences in loadUserPrefs. regIdReceiver, updateRegId and
     * updateRegIdFromServer replace it, and each then calls enterRoom.
     */
    public String regId;
    public String locLong;
    public String locLat;
    public String avatar;
    public String rank;
    public String activityLevel;
    public String deviceId;
    /**
     * A fallback pixel height. onCreate replaces it with 60 dp in pixels, and then with 90% of the
     * theme's actionBarSize when that attribute resolves.
     */
    public int actionBarHeight=100;

    public ConnectionDetector connectionChecker;

    public OnLineSubs reportSubs =new OnLineSubs();
    public AlertDialog reportDialog;

    public RoomViewModel viewModel;
    public Dialog membersDialog;
    public RecyclerView membersRecycler;
    public RoomMembersAdapter membersAdapter;
    /**
     * View ids compared in onCreateContextMenu to decide which context menu to inflate.
     */
    public final int unassignMenuId =6960;
    public final int blockedMenuId =6940;
    public  final  int blockMenuId=6950;
    public Dialog adminsDialog;
    public RecyclerView adminsRecycler;
    public RoomMembersAdapter adminAdapter;
    /**
     * Indexed by the context menu's adapter position in onUnassignSupervisorSelected;
     * blockedMembers plays the same part in blockSelectedMember.
     */
    public CopyOnWriteArrayList unassignList;
    /**
     * Role rosters that parseInitials fills from the room initials response. The context menu
     * builders and requestImageCredit test whether the user's own email is in them.
     */
    public CopyOnWriteArrayList  adminEmails;
    public CopyOnWriteArrayList  supervisorEmails;
    public CopyOnWriteArrayList  imageAllowedEmails;
    /**
     * False while the initials request is pending. It becomes true after a full parse or a network
     * error, and requestImageCredit waits for it.
     */
    public boolean rosterLoaded=false;

    public Dialog blockedDialog;
    public Dialog blockedMembersDialog;
    public RecyclerView blockedMembersRecycler;
    public RoomMembersAdapter blockedAdapter;
    /**
     * Indexed by adapter position in blockSelectedMember.
     */
    public CopyOnWriteArrayList  blockedMembers;

    public Dialog inboxDialog;
    public RecyclerView inboxRecycler;
    public RoomMembersAdapter inboxAdapter;

    public Dialog emojiDialog;
    public InterstitialAd interstitialAd;

    public final String logTag=RoomActivity.class.getSimpleName();
    public boolean replyMode=false;
    /**
     * Filled by parseMembersList, handed to the members adapter by showMembersDialog, and then
     * cleared there.
     */
    public CopyOnWriteArrayList membersListItems =new CopyOnWriteArrayList<>();
    public DialogHelperShim dialogHelper = new DialogHelperShim();
    /**
     * Non-null only while a recording runs. Every stop path releases it and sets it to null, so
     * the other stop paths find null and skip stopping it again.
     */
    public MediaRecorder recorder = null;
    public int versionCode =0;
    /**
     * Set false in onStart and true in onStop.
     */
    public boolean isStopped=false;

    public ChatHelper chatHelper;

    /**
     * The application's shared socket, fetched again in connectSocket on each start.
     */
    public Socket loadingOverlay;

    /**
     * A hex "#rrggbb" string sent with each text message and reply. applyTextColor refreshes it
     * from settings on every resume.
     */
    public String textColor="#808080";
    public ActivityRoomBinding binding;

    public ActivityResultLauncher<PickVisualMediaRequest> pickVideoLauncher;
    public ActivityResultLauncher<Intent> pickImageLauncher;
    public ActivityResultLauncher<Intent> backgroundLauncher;

    public EmojiPopup emojiPopup;

    /**
     * The preference file passed to chatHelper.showInterstitialIfDue together with the
     * "myBroadcastCount" key.
     */
    public SharedPreferences interstitialPrefs;

    /**
     * Cleared by checkPlayStoreVersion. When false, emoji, image, audio and text sends show a
     * toast and stop.
     */
    public boolean isPlayStoreVersion=true;

    /**
     * Working lists for the inbox, admin and blocked dialogs. Each load clears and fills one list
     * and hands it to its adapter, and the matching show method clears it again.
     */
    public CopyOnWriteArrayList inboxList = new CopyOnWriteArrayList<>();
    public CopyOnWriteArrayList adminList = new CopyOnWriteArrayList<>();
    public CopyOnWriteArrayList blockedList = new CopyOnWriteArrayList<>();

    /**
     * Builds the screen in a fixed order. The room extras come first because later steps use
     * roomId and roomName. appContext is set before the dialog builders that need it. The view
     * model exists before loadUserFlags reads it. User preferences are loaded before the
     * play-store check compares the email. Launchers are registered last but still inside
     * onCreate, because registerForActivityResult must run before the activity starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The runnable runs once the ads initialization flow has finished
        chatHelper = ChatHelper.getInstance(this);
        // Either callback leads to initAfterAdsCheck, which preloads the shared interstitial and
        // removes stored native-ad rows.
        chatHelper.initialize(
                status -> onAdsInitialized(status),
                this::initAfterAdsCheck
        );

        AppUtils.init();

        // Must run before anything below reads roomId, roomIcon or roomName.
        loadRoomExtras();

        progressDialog = new Dialog(this, R.style.NewDialog);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // appContext has to be set here, because the four init*Dialog calls below create Dialog
        // and RecyclerView objects from it.
        appContext=this;

        initMembersDialog();
        initAdminsDialog();
        initBlockedMembersDialog();
        initInboxDialog();
        // binding is null until this call, so nothing above may touch the views.
        binding= DataBindingUtil.setContentView(this, R.layout.activity_room);
        binding.D(this);
        // The view model factory takes the room repository from the application object, which is
        // cast to SocketInstance.
        RoomViewModel.Factory factory = new RoomViewModel.Factory(((SocketInstance) getApplication()).appContainer.roomRepository);
        viewModel= new ViewModelProvider(this, factory).get(RoomViewModel.class);

        binding.setActivity(this);

        // The view model receives lifecycle events through this observer.
        getLifecycle().addObserver(viewModel.getLifecycleObserver());

        // Each value delivered here is a string resource id, and showSnackbar shows it.
        viewModel.getSnackbarMessages().i(this, value -> {
            showSnackbar(value);
        });

        binding.inboxButton.setOnClickListener(view -> {
            onChatButtonClick(view);
        });

        // Room ids arrive from push messages; onRoomMessageArrived reacts only to this room's id.
        GCMIntentService.getRoomMessageEvents().i(this, value -> {
            onRoomMessageArrived(value);
        });

        // Registration ids arrive from two sources. Both handlers ignore null and otherwise enter
        // the room again with the new id.
        MainActivity2.getRegIdUpdates().i(this, value -> {
            updateRegId(value);
        });

        GCMIntentService.getRegIdEvents().i(this, value -> {
            updateRegIdFromServer(value);
        });

        // Reads adsDisabled from the view model at this point, so viewModel must already exist.
        loadUserFlags();

        connectionChecker =new ConnectionDetector(this);
        backDispatcher = getOnBackPressedDispatcher();

        // The preference file that refreshAds passes on to decide whether an interstitial is due.
        interstitialPrefs=getSharedPreferences("interstitialAd",0);

        // Back handling. When the shared interstitial is loaded, it is shown and the screen stays
        // open. Otherwise the callback removes itself and dispatches back again, so the dispatcher
        // goes on to the next handler instead of calling this one again. When adsDisabled is null
        // it behaves exactly as when it is FALSE.
        backCallback = new OnBackPressedCallback(true) {

            @Override
            public void handleOnBackPressed() {

                Log.d(logTag,"Thread:"+Looper.getMainLooper().getThread().getName());

                // Stores the running callback in the static field, so code that reads backCallback
                // sees the live one.
                backCallback=this;

                if(adsDisabled!=null) {
                    // Subscribed users never see the interstitial when they press back.
                    if (adsDisabled) {
                        try {
                            remove();
                        } catch (Exception e) {
                        }
                        // Removing the callback first matters: while it is still registered and
                        // enabled, this onBackPressed call would run it again.
                        backDispatcher.onBackPressed();
                    } else {
                        // Show the interstitial ad if it is loaded, otherwise go back

                        if (SocketInstance.interstitialAd != null) {
                            // The callback stays registered after the ad is shown. The ad's
                            // dismiss handler in preloadInterstitial clears the static slot, so
                            // the next back press takes the else branch and leaves.
                            SocketInstance.interstitialAd.show(RoomActivity.this);

                        } else {
                            Log.d(logTag, "handleOnBackPressed");

                            try {
                                remove();
                            } catch (Exception e) {
                            }
                            backDispatcher.onBackPressed();
                        }
                    }
                }else {
                    // Show the interstitial ad if it is loaded, otherwise go back

                    if (SocketInstance.interstitialAd != null) {
                        SocketInstance.interstitialAd.show(RoomActivity.this);

                    } else {
                        Log.d(logTag, "handleOnBackPressed");

                        try {
                            remove();
                        } catch (Exception e) {
                        }
                        backDispatcher.onBackPressed();
                    }
                }
            }

        };

        backDispatcher.addCallback(backCallback );

        // The version code is sent with every post to the server.
        versionCode = AppUtils.getVersionCode(this);

        Toolbar myToolbar = (Toolbar) binding.toolbar;
        setSupportActionBar(myToolbar);

        getSupportActionBar().r(true);

        setupEmojiSpacer();

        initEmojiPopup();

        // A failure while loading the icon only loses the icon; the catch lets onCreate continue.
        try{

            // A fallback of 60 dp in pixels, used when the theme does not define actionBarSize.
            actionBarHeight=AppUtils.dpToPx(60,this);

            final TypedValue value0 = new TypedValue ();
            // Uses 90% of the theme's action bar height. For example 168 px becomes 151 px, and
            // the icon is then requested at 80% of that, 120 px square.
            if (getTheme().resolveAttribute (android.R.attr.actionBarSize, value0, true))
                actionBarHeight= (int) (TypedValue.complexToDimensionPixelSize(value0.data, getResources().getDisplayMetrics())*0.9f);

            // roomIcon must be an integer string. Integer.parseInt throws on anything else, the
            // catch swallows it, and the bar stays without an icon.
            Glide.with(getApplicationContext())
                    .asBitmap().load(AppUtils.getRoomIcon(getApplicationContext(),Integer.parseInt(roomIcon))).o()
                    .override((int)(actionBarHeight*0.8f),(int)(actionBarHeight*0.8f))
                    .apply(RequestOptions.v0())
                    .into(new CustomTarget(actionBarHeight, actionBarHeight) {
                        @Override
                        public void onResourceReady(Object o1, Transition transition) {
                            onBitmapReady((Bitmap) o1, transition);
                        }

                        @Override
                        public void onLoadCleared(Drawable drawable) {
                        }

                        // Wraps the decoded bitmap in a BitmapDrawable for the support action bar;
                        // a null bitmap is ignored.
                        public void onBitmapReady(Bitmap resource, Transition animation){
                            if(resource!=null) {

                                getSupportActionBar().
                                        u(new BitmapDrawable(getResources(),resource));

                            }
                        }
                    });

            getSupportActionBar().s(true);

        }catch (Exception e){
        }

        getSupportActionBar().r(false);

        getSupportActionBar().x(roomName); // add the room name to the action bar

        // The member-count subtitle is set only when that extra was present and not empty; it
        // reads " (n) " followed by the localized word.
        if(!TextUtils.isEmpty(roomMemberCount)) {
            getSupportActionBar().w(" (" + roomMemberCount + ") " +
                    getResources().getString(R.string.roommember));
        }

        // loadUserPrefs fills email, regId and deviceId, which the receivers, loadRoomInitials and
        // checkPlayStoreVersion below read.
        loadUserPrefs();

        registerReceivers();

        // Fetches the role rosters; until the reply arrives, every role check sees empty lists.
        loadRoomInitials();

        // Deletes this room's unconfirmed outgoing rows on a background thread.
        startChatThread();

        loadBackground();

        // Each new screen resets this room's emoji repeat counter to 0. The text repeat counter in
        // sendSystemMessage is not reset.
        resetEmoCounter();

        showPolicyIfFirstLaunch();

        // Must run after loadUserPrefs, because it compares the stored email.
        checkPlayStoreVersion();

        // Registers the three result launchers that the pickers use later.
        registerLaunchers();

    }

    /**
     * Uses this activity's private preferences, so the flag belongs to this screen only. It is
     * cleared before the policy screen starts, so the policy shows once per install.
     */
    private void showPolicyIfFirstLaunch() {

        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        boolean firstStart = prefs.getBoolean("firstLaunchplicyra", true); // true = first launch

        if (firstStart) {
            // First run: show policies
            prefs.edit().putBoolean("firstLaunchplicyra", false).apply();
            startActivity(new Intent(this, Policy_Activity_CRA.class));
        }

    }

    /**
     * Acts only when the server switch enforcePlayStore is 1. An install not from the Play Store
     * then disables sending, unless the stored email equals one fixed value, and shows an error
     * dialog whose button closes the screen.
     */
    private void checkPlayStoreVersion() {

        //Play Store Version
        if(GCMIntentService.enforcePlayStore==1) {
            boolean isFromPlayStore = AppUtils.isInstalledFromPlayStore(this);
            if (!isFromPlayStore) {
                if(!email.equals("SksxQVZLSS9ZcnprYUFkd0hoNzZtbWp0UnRxMzE0akh6NnBNNUxhVnVzZz0=")) {
                    isPlayStoreVersion = false;
                    showErrorDialog(getString(R.string.plzUsePlayStoreVersion));
                }
            }
        }

    }

    /**
     * Turns a null flag into FALSE before handing it to the fragment, and keeps that FALSE in the
     * field.
     */
    @Override
    public Boolean isSubscribed(){
        if(adsDisabled==null){
            adsDisabled=Boolean.FALSE;
        }

        return adsDisabled;
    }

    /**
     * Loads a fresh interstitial into this instance's field, not the static slot. After it loads,
     * a new thread sleeps for interstitialDelayMs and then shows the ad on the UI thread. A failed
     * load only logs and clears the field.
     */
    private void loadInterstitial(){

        InterstitialAd.load(this,getString(R.string.interstitial_randomchat_adID),
                chatHelper.buildAdRequest(this, new String[]{getString(R.string.VUN_RA)}),new InterstitialAdLoadCallback() {

                    private void showLoadedAd() {

                        // close the loading indicator
                        binding.loadingIndicator.e();

                        // Marks the ad as shown before showing it, so onAdsFlagChanged does not
                        // load another one for this instance.
                        adShown=Boolean.TRUE;

                        //show the interstitial
                        RoomActivity.this.interstitialAd.show(RoomActivity.this);
                    }

                    // Runs on its own thread, so the sleep does not block the UI. showLoadedAd is
                    // posted back to the UI thread because it touches views.
                    private void waitThenShow() {
                        try {
                            Thread.sleep(GCMIntentService.interstitialDelayMs);
                        }catch (Exception e){
                        }

                        // Run on UI
                        runOnUiThread(this::showLoadedAd);
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        RoomActivity.this.interstitialAd = interstitialAd;

                        binding.loadingIndicator.j();

                        // Wait, then hide the loading indicator and show the interstitial ad
                        new Thread(this::waitThenShow).start();

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        ResponseInfo rs = loadAdError.getResponseInfo();
                        Log.d(logTag,"showIntentInterstitialAd"+rs.toString());
                        RoomActivity.this.interstitialAd=null;
                    }

                });

    }

    /**
     * Returns the static interstitial shared by all instances, not the one loadInterstitial keeps
     * in this instance's field.
     */
    @Override
    public InterstitialAd getInterstitialAd(){
        return SocketInstance.interstitialAd;
    }

    /**
     * Clears the static slot so preloadInterstitial may load again and the next back press leaves
     * at once.
     */
    @Override
    public void onInterstitialDismissed(){
        SocketInstance.interstitialAd=null;
    }

    /**
     * Copies the launch extras; a missing extra becomes a null field. Later code such as
     * roomId.equals, the switch on roomId and roomName.hashCode assumes roomid and roomname are
     * present.
     */
    private void loadRoomExtras(){
        roomId =getIntent().getStringExtra("roomid");
        currentRoomId =roomId;
        roomIcon =getIntent().getStringExtra("roomicon");
        roomName =getIntent().getStringExtra("roomname");
        roomMemberCount =getIntent().getStringExtra("roommembers");
        entitySource =getIntent().getStringExtra("intitysouce");
    }

    /**
     * Takes the current subscription value from the view model; a missing value counts as not
     * subscribed.
     */
    private void loadUserFlags(){

        adsDisabled = (Boolean) viewModel.getSubscriptionStatus().f();
        if(adsDisabled ==null){
            adsDisabled=Boolean.FALSE;

        }

    }

    /**
     * Reads the chat text color setting and keeps only its RGB part. 0xFF336699 masked with
     * 0x00FFFFFF and printed as six hex digits gives "#336699", and 0xFF0000FF keeps its leading
     * zeros as "#0000ff". If reading fails, the grey default is used.
     */
    private void applyTextColor() {
        try {
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(this);

            int color = prefs.getInt(
                    SettingsActivity.CHAT_TEXT_COLOR_KEY,
                    ContextCompat.getColor(this, R.color.defaultChatTextColor));

            textColor = String.format("#%06x", color & 0x00FFFFFF);

        } catch (Exception e) {
            // Fallback to default color if preferences are missing
            textColor = "#808080";
        }

        // The shared current user gets the same color. If parseColor fails, the input field keeps
        // its previous color.
        SocketInstance.currentUser.setTextColor(textColor);
        try {
            binding.messageInput.setTextColor(Color.parseColor(textColor));
        }catch (Exception e){

        }

    }

    public final void setupEmojiSpacer() {
    }

    /**
     * Loads the profile saved under "myPref". Missing keys become "N/A", or "0" for rank and
     * activity level, and each value goes both into a field here and into the shared currentUser.
     */
    private void loadUserPrefs() {

        SharedPreferences sPref = getSharedPreferences(
                "myPref", Context.MODE_PRIVATE);

        nickName = sPref.getString("nickName", "N/A");
        age =sPref.getString("age", "N/A");
        gender =sPref.getString("gender", "N/A");
        email =sPref.getString("email", "N/A");
        regId  =sPref.getString("regid", "N/A");

        locLong =sPref.getString("LocLong", "N/A");
        locLat =sPref.getString("LocLat", "N/A");

        avatar =sPref.getString("avatar", "N/A");
        rank =sPref.getString("rank", "0");
        activityLevel =sPref.getString("activitylevel", "0");

        deviceId =sPref.getString("deviceid", "N/A");

        SocketInstance.currentUser.setNickName(nickName);
        // Precondition: the stored age is a decimal integer. The "N/A" default or any other text
        // makes parseInt throw here, and nothing in this method catches it.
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
    }

    /**
     * Empties the three role rosters and clears rosterLoaded before posting, so role checks see
     * empty lists until parseInitials succeeds. The lists are cleared rather than replaced, so
     * holders of the old references see the same objects.
     */
    public final void loadRoomInitials(){

        if(adminEmails!=null)
            adminEmails.clear();
        else
            adminEmails=new CopyOnWriteArrayList<>();

        if(imageAllowedEmails!=null)
            imageAllowedEmails.clear();
        else
            imageAllowedEmails=new CopyOnWriteArrayList<>();

        rosterLoaded=false;

        if(supervisorEmails!=null)
            supervisorEmails.clear();
        else
            supervisorEmails=new CopyOnWriteArrayList<>();

        RequestQueue queue= VolleyHelper.getInstance(this.getApplicationContext()).getRequestQueue();

        StringRequest jsonObjRequest = new StringRequest
                (Request.Method.POST, "https://cgm.chat-service.example/gcm_server_php/get_room_initials_withlogin.php",
                        response -> parseInitials(response), error -> onInitialsError(error)
                ) {

            @Override
            public Map<String, String> getParams() {
                Map<String, String>  params =new HashMap<>();
                params.put("myroomid",roomId);
                params.put("regId",regId);
                params.put("email",email);
                params.put("deviceid",deviceId);
                // Sent with keeplogin set to "1" on every request.
                params.put("keeplogin","1");
                return params;
            }

        };

        queue.add(jsonObjRequest);

    }

    /**
     * Expects "roominitials" with three arrays, roomadmins, assignsupervisors and
     * authorizesendroomimage, each holding objects with an email. An empty response is ignored and
     * rosterLoaded stays false. A parse error part way through leaves the lists partly filled and
     * rosterLoaded false.
     */
    public final void parseInitials(String response) {
        if(response.length()>0){
            try {
                JSONObject jsonObj = new JSONObject(response);

                JSONObject jsonObject = jsonObj.getJSONObject("roominitials");

                JSONArray jsonArray = jsonObject.getJSONArray("roomadmins");
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jo = jsonArray.getJSONObject(i);

                    String em = jo.getString("email");

                    // Undoes a wrong decoding: the text's characters are encoded back into CP1252
                    // bytes and read again as UTF-8. For example "Ã©" gives the bytes C3 A9, which
                    // decode to "é"; plain ASCII text stays the same.
                    String emu = new String(em.getBytes("CP1252"), StandardCharsets.UTF_8);
                    adminEmails.add(emu);
                }

                jsonArray = jsonObject.getJSONArray("assignsupervisors");
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jo = jsonArray.getJSONObject(i);

                    String em = jo.getString("email");

                    String emu = new String(em.getBytes("CP1252"), StandardCharsets.UTF_8);
                    supervisorEmails.add(emu);
                }

                jsonArray = jsonObject.getJSONArray("authorizesendroomimage");
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jo = jsonArray.getJSONObject(i);

                    String em = jo.getString("email");

                    String emu = new String(em.getBytes("CP1252"), StandardCharsets.UTF_8);
                    imageAllowedEmails.add(emu);
                }

                // Set only after all three arrays have been parsed.
                rosterLoaded=true;

            }
            catch (Exception e){
            }

        }

    }

    /**
     * A failed request still marks the roster as answered, so requestImageCredit stops waiting and
     * then finds the user in no list.
     */
    public final void onInitialsError(VolleyError error) {

        rosterLoaded=true;

    }

    /**
     * Push and download events refresh the inbox badge. The four broadcasts are registered as not
     * exported, so only this app's own broadcasts reach them; unregisterReceivers removes them in
     * onDestroy.
     */
    private void registerReceivers() {

        GCMIntentService.getInboxEvents().i(this, value -> {
            onCreditUpdate(value);

        });
        DownLoadReceiverService.getDownloadEvents().i(this, value -> {
            onCreditUpdateAudio(value);

        });

        ContextCompat.registerReceiver(this, regIdReceiver, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_UPDATE_REGID_TO_RA"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, kickReceiver, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_KICK_FROM_ROOM"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, blockReceiver, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_BLOCK_FROM_ROOM"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, bannedReceiver, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_BLOCK_FROM_CHAT_RA"),
                ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    /**
     * The argument is ignored; any inbox event just recounts the unread conversations.
     */
    public final void onCreditUpdate(String value) {
        updateMailBadge();
    }

    /**
     * Same as onCreditUpdate, for download events.
     */
    public final void onCreditUpdateAudio(String value1) {

        updateMailBadge();

    }

    /**
     * Applies the same badge rule as the socket listeners to room ids delivered by push.
     */
    private void onRoomMessageArrived(String value) {
        if (value.equals(roomId)) {
            if (!binding.scrollSwitch.isChecked()) {
                binding.newMessageBadge.setVisibility(View.VISIBLE);
            } else {
                binding.newMessageBadge.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null value is ignored; otherwise the new id replaces regId and the room is entered again.
     */
    public final void updateRegIdFromServer(String value) {

        if(value!=null) {
            regId = value;
            enterRoom();
        }
    }

    private void updateRegId(String value) {
        if(value!=null) {
            regId = value;
            enterRoom();
        }

    }

    /**
     * Receives the app-open ad flag. Only a false value, and only while no interstitial has been
     * shown by this instance, leads to maybeShowInterstitial.
     */
    private void onAdsFlagChanged(Boolean value) {

        if(!value){
            if(!adShown){
                maybeShowInterstitial();
            }
        }
    }

    /**
     * On each resume it refreshes the text color and checks the local block table. It then either
     * stops at a connection error dialog, or runs the global ban check, clears this room's
     * notification and marks this room as the logged-in one.
     */
    @Override
    public void onResume() {

        Log.d(logTag,"MobileAds init"+adsInitialized);
        super.onResume();

        isResumed=true;

        applyTextColor();

        // chkBlkSts runs before the connection check, so the blocked dialog can appear even while
        // offline.
        chkBlkSts(email, roomId);

        // Without a connection, a dialog that cannot be cancelled finishes the screen on OK.
        if(!connectionChecker.isConnected()){

            AlertDialog.Builder builder = new AlertDialog.Builder(this , R.style.MyDialogTheme);
            builder.setMessage(getResources().getString(R.string.Alrt_ConnectionError))
                    .setTitle(getResources().getString(R.string.Alrt_ConnectionError_Header))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.OK),
                            (dialog, which) -> finishOnClick(dialog, which));
            builder.create().show();
            // Returning here skips the ban check, the notification clearing and
            // restoreLoginRoomPrefs.
            return;

        }

        checkGlobalBan();

        // Clear the notification in the system tray
        AppUtils.cancelNotification(getApplicationContext(), roomName.hashCode());
        // Update last session stored
        restoreLoginRoomPrefs();
    }

    /**
     * Dialog handler that ignores its arguments and finishes.
     */
    public final void finishOnClick(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Reads a flag from the "globalblkf" preferences. When it is set, shows the same banned dialog
     * as bannedReceiver, which finishes on OK. Any error leaves the screen open.
     */
    private void checkGlobalBan() {

        try {
            SharedPreferences gsp = getSharedPreferences("globalblkf", MODE_PRIVATE);
            boolean globalBanStatus = gsp.getBoolean("globalblk", false);
            if (globalBanStatus) {

                final TextView alertMessage = new AppCompatTextView(this);
                final SpannableString s =
                        new SpannableString(getText(R.string.youBannedMessage));
                Linkify.addLinks(s, Linkify.EMAIL_ADDRESSES);
                alertMessage.setText(s);
                alertMessage.setMovementMethod(LinkMovementMethod.getInstance());

                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
                builder.setView(alertMessage)
                        .setTitle(getResources().getString(R.string.youBanned))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.OK),
                                (dialog, which) -> RoomActivity.this.onBlockedDialogOk(dialog, which));
                builder.create().show();

            }
        } catch (Exception e) {
        }
    }

    private void onBlockedDialogOk(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Clears this room's logged-in flag before pausing; restoreLoginRoomPrefs sets it again on
     * resume. The notification uses the same roomName.hashCode() id as in onResume.
     */
    @Override
    public void onPause() {

        Log.e(logTag, "OnPause is called");
        saveLoginToRoom();
        AppUtils.cancelNotification(getApplicationContext(), roomName.hashCode());
        super.onPause();

    }

    /**
     * Maps room ids to keys: "1" to mainRoom, "3" to cleanRoom and "4" to adultRoom. Other rooms
     * write nothing, but apply still runs.
     */
    public final void saveLoginToRoom() {

        SharedPreferences.Editor  editor = getSharedPreferences(
                "loginToRoom",MODE_PRIVATE).edit();

        switch (roomId) {
            case "1":
                editor.putInt("mainRoom",0);
                break;
            case "3":
                editor.putInt("cleanRoom",0);
                break;
            case "4":
                editor.putInt("adultRoom",0);
                break;
            default:
                break;
        }

        editor.apply();
    }

    /**
     * Sets this room's flag to 1 and the other two to 0, so at most one of the three is 1 while a
     * room is in front. Other room ids change nothing.
     */
    public void restoreLoginRoomPrefs() {
        try {
            SharedPreferences.Editor editor = getSharedPreferences("loginToRoom", MODE_PRIVATE).edit();

            switch (roomId) {
                case "1":
                    editor.putInt("mainRoom", 1);
                    editor.putInt("cleanRoom", 0);
                    editor.putInt("adultRoom", 0);
                    break;
                case "3":
                    editor.putInt("cleanRoom", 1);
                    editor.putInt("mainRoom", 0);
                    editor.putInt("adultRoom", 0);
                    break;
                case "4":
                    editor.putInt("adultRoom", 1);
                    editor.putInt("mainRoom", 0);
                    editor.putInt("cleanRoom", 0);
                    break;
                default:
                    break;
            }
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * Dismisses the dialogs that are still showing before the window goes away. The receivers and
     * the leave request share one try block, so a failure in unregisterReceivers also skips
     * leaveRoomsOnPause.
     */
    @Override
    public void onDestroy(){
        isResumed=false;

        if(membersDialog!=null){
            if(membersDialog.isShowing())
                membersDialog.dismiss();
        }

        if(adminsDialog!=null){
            if(adminsDialog.isShowing())
                adminsDialog.dismiss();
        }

        if(blockedMembersDialog!=null){
            if(blockedMembersDialog.isShowing())
                blockedMembersDialog.dismiss();
        }

        try {
            unregisterReceivers();
            // blockedDialog is set to null only when it was showing.
            if (blockedDialog != null) {
                if (blockedDialog.isShowing()) {
                    blockedDialog.dismiss();
                    blockedDialog=null;
                }
            }

            leaveRoomsOnPause();
        } catch (Exception e){
        }

        if (reportDialog != null) {
            if (reportDialog.isShowing()) {
                reportDialog.dismiss();
                reportDialog = null;
            }
        }

        super.onDestroy();
    }

    /**
     * Removes the four receivers that registerReceivers added. The fields are final and
     * initialised, so every one of them is unregistered.
     */
    private void unregisterReceivers() {

        if(bannedReceiver !=null)
            unregisterReceiver(bannedReceiver);

        if(blockReceiver !=null)
            unregisterReceiver(blockReceiver);

        if(regIdReceiver!=null)
            unregisterReceiver(regIdReceiver);

        if(kickReceiver !=null)
            unregisterReceiver(kickReceiver);

    }

    /**
     * Called from onDestroy. For rooms 1, 3 and 4 it posts a leave request only when the user
     * turned keep-me-logged-in off, which is stored as 0; a missing value means 1. It then deletes
     * stored room messages of every room by age.
     */
    public final void leaveRoomsOnPause() {

        SharedPreferences loggedInPref = getSharedPreferences(
                "keepMeLoggedIn",MODE_PRIVATE);

        switch (roomId) {
            case "1":
                // The missing-key default of 1 means a room the user never changed stays logged
                // in.
                if (loggedInPref.getInt("keepMeInMain", 1) == 0) {

                    RequestQueue queue2 = VolleyHelper.getInstance(this.getApplicationContext()).getRequestQueue();

                    StringRequest jsonObjRequest2 = new StringRequest
                            (Request.Method.POST, "https://cgm.chat-service.example/gcm_server_php/leaving_room.php",
                                    response -> RoomActivity.onLeaveMainRoom(response), new EmptyErrorListener()
                            ) {

                        @Override
                        public Map<String, String> getParams() {
                            Map<String, String>  params =new HashMap<>();

                            params.put("regId",regId);
                            params.put("email",email);
                            // The room id is written out here rather than taken from roomId; it
                            // equals the case label.
                            params.put("roomid", "1");
                            return params;
                        }

                    };

                    queue2.add(jsonObjRequest2);

                }
                break;
            case "3":
                if (loggedInPref.getInt("keepMeInClean", 1) == 0) {

                    RequestQueue queue2 = VolleyHelper.getInstance(this.getApplicationContext()).getRequestQueue();

                    StringRequest jsonObjRequest2 = new StringRequest
                            (Request.Method.POST, "https://cgm.chat-service.example/gcm_server_php/leaving_room.php",
                                    response -> RoomActivity.onLeaveCleanRoom(response), new EmptyErrorListener()
                            ) {

                        @Override
                        public Map<String, String> getParams() {
                            Map<String, String>  params =new HashMap<>();

                            params.put("regId",regId);
                            params.put("email",email);
                            params.put("roomid", "3");
                            return params;
                        }

                    };

                    queue2.add(jsonObjRequest2);

                }
                break;
            case "4":
                if (loggedInPref.getInt("keepMeInAdult", 1) == 0) {

                    RequestQueue queue2 = VolleyHelper.getInstance(this.getApplicationContext()).getRequestQueue();

                    StringRequest jsonObjRequest2 = new StringRequest
                            (Request.Method.POST, "https://cgm.chat-service.example/gcm_server_php/leaving_room.php",
                                    response -> RoomActivity.onLeaveAdultRoom(response), new EmptyErrorListener()
                            ) {

                        @Override
                        public Map<String, String> getParams() {
                            Map<String, String>  params =new HashMap<>();

                            params.put("regId",regId);
                            params.put("email",email);
                            params.put("roomid", "4");
                            return params;
                        }

                    };

                    queue2.add(jsonObjRequest2);

                }
                break;
            default:
                break;
        }

        // remove room messages older than three days
        getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                "time <= date('now', '-3 day') ",
                null);

    }

    /**
     * Enter and leave responses are ignored.
     */
    public static void onEnterRoomResponse(String result){

    }

    public static void onLeaveMainRoom(String response) {

    }

    public static void onLeaveCleanRoom(String response) {
    }

    public static void onLeaveAdultRoom(String response) {
    }

    /**
     * Closes an open emoji popup first; otherwise the default back handling runs.
     */
    @Override
    public void onBackPressed(){
        if (emojiPopup != null && emojiPopup.isShowing()) {
            emojiPopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Picks the menu by comparing the view's id with blockedMenuId and unassignMenuId. Only the
     * first item of each menu gets a listener.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if(v.getId()==this.blockedMenuId) {
            getMenuInflater().inflate(R.menu.blocked_members_menu, menu);
            menu.getItem(0).setOnMenuItemClickListener(item -> {
                return blockSelectedMember(item);
            });
        }else if(v.getId()==this.unassignMenuId) {
            getMenuInflater().inflate(R.menu.unassign_supervisor_menu, menu);
            menu.getItem(0).setOnMenuItemClickListener(item -> {
                return onUnassignSupervisorSelected(item);
            });
        }
    }

    /**
     * Takes the member at the menu's adapter position in unassignList and posts a
     * supervisor-assignment request for that email. It returns false, so the menu item is not
     * marked as consumed and normal menu handling continues.
     */
    public final boolean onUnassignSupervisorSelected(MenuItem item) {

        try{

            final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

            String miEmail =((OnLineSubs)unassignList.get(info.position)).getEmail();
            String miName =((OnLineSubs)unassignList.get(info.position)).getNickName();

            binding.loadingIndicator.j();
            RequestQueue queue= VolleyHelper.getInstance(this.getApplicationContext()).getRequestQueue();

            StringRequest jsonObjRequest = new RoomSupervisorAssignRequest
                    (this, Request.Method.POST, "https://cgm.chat-service.example/gcm_server_php/assign_supervisor_mainrooms_mod.php",
                            response -> handleUnassignSelectedResponse(miName,response), error -> onAssignError(error),
                            miEmail
                    );

            queue.add(jsonObjRequest);

        }catch (Exception e){
            Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    /**
     * When qstatus inside "assignSuperVisor" is "success", announces the change in the room
     * through sendSystemMessage. Any other status or a parse error shows a retry toast.
     */
    public final void handleUnassignSelectedResponse(String suspectName,String response){

        binding.loadingIndicator.e();
        try {
            JSONObject jsonObj = new JSONObject(response);
            JSONObject jo = jsonObj.getJSONObject("assignSuperVisor");
            String qStatus = jo.getString("qstatus");

            if (qStatus.equals("success")) {
                sendSystemMessage("("+suspectName+") "+getString(R.string.isunassignedSuperVisor));
            }
            else{
                Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
            }

        }
        catch (Exception e){
            Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the email, name, registration id and device id of the member at the menu position in
     * blockedMembers and posts them through RoomUnblockDeviceRequest. Exceptions are swallowed
     * without a toast.
     */
    public final boolean blockSelectedMember(MenuItem item) {

        try{

            final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

            String biEmail =((OnLineSubs) blockedMembers.get(info.position)).getEmail();
            String biName =((OnLineSubs) blockedMembers.get(info.position)).getNickName();
            String biRegID =((OnLineSubs) blockedMembers.get(info.position)).getRegID();
            String biDeviceID =((OnLineSubs) blockedMembers.get(info.position)).getDeviceID();

            binding.loadingIndicator.j();
            RequestQueue queue= VolleyHelper.getInstance(this.getApplicationContext()).getRequestQueue();

            StringRequest jsonObjRequest = new RoomUnblockDeviceRequest
                    (this, Request.Method.POST, "https://cgm.chat-service.example/gcm_server_php/block_room_member_dev_Mod.php",
                            response -> handleBlockReply(biName,response), error -> onBlockError2(error),
                            biEmail,biRegID,biDeviceID
                    );

            queue.add(jsonObjRequest);

        }catch (Exception e){
        }

        return false;
    }

    /**
     * Network error handler for blockSelectedMember's request.
     */
    public final void onBlockError2(VolleyError error) {
        binding.loadingIndicator.e();
        Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
    }

    /**
     * Inflates the room menu and sets the check state of the keep-logged-in and notification items
     * from preferences. restoreKeepMeLoggedIn may open a dialog every time the menu is created.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.room, menu);

        MenuItem xMenuItem = menu.findItem(R.id.menu_roomactivity_keepmelogin);

        restoreKeepMeLoggedIn(xMenuItem);

        xMenuItem= menu.findItem(R.id.menu_roomactivity_Notification);
        restoreNotificationPref(xMenuItem);

        return true;
    }

    /**
     * The notification keys default to 1, which checks the item. Room ids other than 1, 3 and 4
     * leave the item as inflated.
     */
    public final void restoreNotificationPref(MenuItem mItem) {

        SharedPreferences loggedInPref = getSharedPreferences(
                "loginToRoom",MODE_PRIVATE);

        switch (roomId) {
            case "1":
                setMenuChecked(mItem,loggedInPref.getInt("mainRoomNot", 1));
                break;
            case "3":
                setMenuChecked(mItem,loggedInPref.getInt("cleanRoomNot", 1));
                break;
            case "4":
                setMenuChecked(mItem,loggedInPref.getInt("adultRoomNot", 1));
                break;
            default:
                break;
        }

    }

    /**
     * Reads the stored flag, default 1, and unknown rooms count as 1. With 0 it asks whether to
     * stay logged in: yes stores 1 and checks the item, no applies 0 again.
     */
    private void restoreKeepMeLoggedIn(MenuItem mItem) {

        SharedPreferences loggedInPref = getSharedPreferences(
                "keepMeLoggedIn",MODE_PRIVATE);

        int roomKeepLogin;

        switch (roomId) {
            case "1":
                roomKeepLogin=loggedInPref.getInt("keepMeInMain", 1);
                break;
            case "3":
                roomKeepLogin=loggedInPref.getInt("keepMeInClean", 1);
                break;
            case "4":
                roomKeepLogin=loggedInPref.getInt("keepMeInAdult", 1);
                break;
            default:
                roomKeepLogin=1;
                break;
        }
        if(roomKeepLogin==0){

            // Ask whether the user wants to stay logged in to this room
            AlertDialog.Builder builder = new AlertDialog.Builder(this , R.style.MyDialogTheme);
            // Captured for the negative button; at this point it is always 0.
            final int myLastValue=roomKeepLogin;
            builder.setMessage(getResources().getString(R.string.youLoggedOutFromThisRoom))
                    .setTitle(getResources().getString(R.string.loginStatus))
                    .setCancelable(true)
                    .setPositiveButton(getResources().getString(R.string.yesPrmpt),
                            (dialog, which) -> {
                                setKeepMeLoggedInConfirm(mItem,dialog, which);

                            })
                    .setNegativeButton(getResources().getString(R.string.CA_DeleteConversationNO),
                            (dialog, which) -> {
                                restoreMenuOnCancel(mItem, myLastValue, dialog, which);
                            });
            builder.create().show();

        }else {

            setMenuChecked(mItem, roomKeepLogin);
        }

    }

    /**
     * Applies the value that was stored before the dialog opened, then closes the dialog.
     */
    public final void restoreMenuOnCancel(MenuItem mItem, int lastValue, DialogInterface dialog, int which) {
        setMenuChecked(mItem, lastValue);
        dialog.cancel();
    }

    /**
     * Writes the per-room notification flag; unknown rooms write nothing.
     */
    public final void setNotificationPref(int pStatus) {

        SharedPreferences.Editor editor = getSharedPreferences(
                "loginToRoom",MODE_PRIVATE).edit();

        switch (roomId) {
            case "1":
                editor.putInt("mainRoomNot",pStatus);
                break;
            case "3":
                editor.putInt("cleanRoomNot",pStatus);
                break;
            case "4":
                editor.putInt("adultRoomNot",pStatus);
                break;
            default:
                break;
        }

        editor.apply();
    }

    /**
     * Turning the flag off (0) first shows a warning, and only applyKeepMe writes the value on OK;
     * cancel leaves the stored value as it was. Any other value is written at once and followed by
     * a confirmation toast.
     */
    public void setKeepMeLoggedIn(int pStatus){
        if(pStatus==0){
            AlertDialog.Builder builder = new AlertDialog.Builder(this , R.style.MyDialogTheme);
            builder.setMessage(getResources().getString(R.string.youNoLongerWillReceive))
                    .setTitle(getResources().getString(R.string.warningPrmpt))
                    .setCancelable(true)
                    .setPositiveButton(getResources().getString(R.string.OK),
                            (dialog, which) -> {
                                applyKeepMe(pStatus, dialog, which);
                            })
                    .setNegativeButton(getResources().getString(R.string.cancel_btn),
                            new DismissListener());
            builder.create().show();

        }else {
            SharedPreferences.Editor editor = getSharedPreferences(
                    "keepMeLoggedIn", MODE_PRIVATE).edit();

            switch (roomId) {
                case "1":
                    editor.putInt("keepMeInMain", pStatus);
                    break;
                case "3":
                    editor.putInt("keepMeInClean", pStatus);
                    break;
                case "4":
                    editor.putInt("keepMeInAdult", pStatus);
                    break;
                default:
                    break;
            }
            editor.apply();
            Toast.makeText(this, R.string.doneprmpt, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The same per-room write as setKeepMeLoggedIn's direct branch, reached from the warning
     * dialog's OK button.
     */
    public final void applyKeepMe(int pStatus, DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = getSharedPreferences(
                "keepMeLoggedIn", MODE_PRIVATE).edit();

        switch (roomId) {
            case "1":
                editor.putInt("keepMeInMain", pStatus);
                break;
            case "3":
                editor.putInt("keepMeInClean", pStatus);
                break;
            case "4":
                editor.putInt("keepMeInAdult", pStatus);
                break;
            default:
                break;
        }
        editor.apply();
        Toast.makeText(this, R.string.doneprmpt, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stores 1, checks the item and shows a toast. setKeepMeLoggedIn(1) shows its own toast as
     * well, so two toasts appear.
     */
    private void setKeepMeLoggedInConfirm(MenuItem mItem,DialogInterface dialog, int which) {

        setKeepMeLoggedIn(1);
        setMenuChecked(mItem,1);

        Toast.makeText(this, R.string.doneprmpt, Toast.LENGTH_SHORT).show();

    }

    /**
     * Only 0 and 1 change the item; any other value leaves it as it is.
     */
    public void setMenuChecked(MenuItem mItem,int pStatus){
        if(pStatus==0){
            mItem.setChecked(false);
        }else if (pStatus==1){
            mItem.setChecked(true);
        }
    }

    /**
     * Checkable items flip their own check first and then store the new state. Unchecking
     * keep-logged-in calls setKeepMeLoggedIn(0), which asks before writing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;

            case R.id.action_report_fr:

                showReportDialog(roomName);

                return true;

            case R.id.menu_roomactivity_keepmelogin:
                if (item.isChecked()) {
                    item.setChecked(false);
                    setKeepMeLoggedIn(0);
                }else {
                    item.setChecked(true);
                    setKeepMeLoggedIn(1);
                }

                return true;

            case R.id.menu_roomactivity_clearMessages:

                confirmClearMessages();
                return true;

            case R.id.menu_roomactivity_viewmembers:

                // Clears the member list and reloads it from the server.
                clearMembersIfNeeded();

                return true;

            case R.id.menu_roomactivity_admins:

                clearAdminsAndLoad();

                return true;

            case R.id.menu_userroomactivity_changebackground:
                pickBackground();

                return true;
            // Storing "N/A" is the value loadBackground treats as no image, so the plain chat
            // background color returns.
            case R.id.menu_userroomactivity_Cancelbackground: {
                SharedPreferences.Editor editor =
                        getSharedPreferences("myBackgroundsSP", MODE_PRIVATE).edit();
                editor.putString("RC_RA_BG_Image", "N/A");
                editor.apply();
                loadBackground();

                return true;
            }
            case R.id.menu_roomactivity_blockedUsers:
                clearBlockedAndLoad();

                return true;

            case R.id.menu_roomactivity_Notification:
                if (item.isChecked()) {
                    item.setChecked(false);
                    setNotificationPref(0);
                }else {
                    item.setChecked(true);
                    setNotificationPref(1);
                }

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Empties the admin list and reloads it.
     */
    private void clearAdminsAndLoad() {
        if(!adminList.isEmpty())
            adminList.clear();

        loadAdmins();
    }

    /**
     * Posts only the room id and shows progress; parseAdminList or onAdminsError later hides it
     * through onChatExited.
     */
    private void loadAdmins() {

        // Clears the old rows from the recycler before the new request.
        adminsRecycler.removeAllViews();

        // Show progress dialog
        showProgress(R.string.PD_getRoomAdmins);

        RequestQueue queue= VolleyHelper.getInstance(appContext.getApplicationContext()).getRequestQueue();

        StringRequest jsonObjRequest = new StringRequest
                (Request.Method.POST, "https://cgm.chat-service.example/gcm_server_php/get_room_admins_post_mod.php?",
                        response -> parseAdminList(response), error -> onAdminsError(error)
                ) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String>  params =new HashMap<>();
                params.put("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");
                return  params;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String>  params =new HashMap<>();
                params.put("roomid",roomId);
                return params;
            }

        };

        queue.add(jsonObjRequest);

    }

    /**
     * A network error hides the progress dialog and asks the user to retry.
     */
    public final void onAdminsError(VolleyError error) {
        onChatExited();
        Toast.makeText(appContext,R.string.pleaseTryAgain,Toast.LENGTH_SHORT).show();
    }

    /**
     * Expects roommembers.qstatus to be "success" and a qresults array. Each entry becomes an
     * OnLineSubs whose name is repaired from CP1252 as in parseInitials and whose flag is empty.
     * Any other status or a parse error hides progress and shows a toast; an empty array still
     * reaches showAdminsDialog.
     */
    public final void parseAdminList(String response) {
        try{
            JSONObject jsonObj = new JSONObject(response);

            JSONObject jsonObjMembers = jsonObj.getJSONObject("roommembers");

            String requestStatus = jsonObjMembers.getString("qstatus");

            if(requestStatus.equals("success")){

                JSONArray jsonArray = jsonObjMembers.getJSONArray("qresults");
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jo = jsonArray.getJSONObject(i);

                    OnLineSubs usubs = new OnLineSubs();

                    String nn = jo.getString("name");

                    String nnu = new String(nn.getBytes("CP1252"), StandardCharsets.UTF_8);
                    usubs.setNickName(nnu);

                    usubs.setGender(jo.getString("gender"));
                    // getInt needs a numeric age; a missing or non-numeric value throws and drops
                    // the whole list through the catch.
                    usubs.setAge(jo.getInt("age"));
                    usubs.setEmail(jo.getString("email"));
                    usubs.setRegID(jo.getString("gcm_regid"));
                    usubs.setFlag("");
                    usubs.setAvatar(jo.getString("avatar"));
                    usubs.setRank(jo.getString("rank"));
                    usubs.setActivitylevel(jo.getString("activitylevel"));
                    usubs.setDeviceID(jo.getString("device_id"));

                    adminList.add(usubs);

                }

                showAdminsDialog();
            }else{
                onChatExited();
                Toast.makeText(appContext,R.string.pleaseTryAgain,Toast.LENGTH_SHORT).show();

            }

        }
        catch (Exception e){
            onChatExited();
            Toast.makeText(appContext,R.string.pleaseTryAgain,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the path stored under RC_RA_BG_Image, or "N/A" for none. Errors keep whatever
     * background is already set.
     */
    public void loadBackground(){
        try {

            SharedPreferences sp=getSharedPreferences("myBackgroundsSP", MODE_PRIVATE);

            String imagePath=sp.getString("RC_RA_BG_Image","N/A");

            if(imagePath.equals("N/A")){
                binding.rootLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.chatBackground));

            }else{
                setBackgroundImage(imagePath);
            }

        }
        catch (Exception e){
        }

    }

    /**
     * Waits until the root layout has been laid out so that its width and height are known, then
     * decodes the file at that size. The listener removes itself after the first pass, so each
     * call loads the image once.
     */
    private void setBackgroundImage(String imagePath) {

        try {

            binding.rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int mViewHeight =binding.rootLayout.getHeight();
                    int mViewWidth =binding.rootLayout.getWidth();

                    // Load the image using Glide, sized to the layout
                    File imgFile = new File(imagePath);
                    Glide.with(getApplicationContext())
                            .asBitmap()
                            .load(imgFile)
                            .apply(RequestOptions.skipMemoryCacheOf(true))
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.b))
                            .into(new CustomTarget(mViewWidth,mViewHeight) {
                                @Override
                                public void onResourceReady(Object o1, Transition transition) {
                                    onBitmapReady((Bitmap) o1, transition);
                                }

                                @Override
                                public void onLoadCleared(Drawable drawable) {
                                }

                                public void onBitmapReady(Bitmap resource, Transition animation){
                                    // Set the bitmap as the background of the root layout
                                    binding.rootLayout.setBackground(new BitmapDrawable(getResources(), resource));
                                }

                            });

                    // Without this removal the image would load again on every layout pass.
                    binding.rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

        }catch (Exception e){
        }

    }

    /**
     * Empties the blocked list and reloads it.
     */
    private void clearBlockedAndLoad() {
        if(!blockedList.isEmpty())
            blockedList.clear();

        loadBlockedMembers();

    }

    /**
     * Follows the same flow as loadAdmins and also sends the user's registration id;
     * loadBlockedList and onBlockedError finish it.
     */
    private void loadBlockedMembers() {

        blockedMembersRecycler.removeAllViews();

        // Show progress dialog
        showProgress(R.string.PD_getRoomBlocked);

        RequestQueue queue= VolleyHelper.getInstance(appContext.getApplicationContext()).getRequestQueue();

        StringRequest jsonObjRequest = new StringRequest
                (Request.Method.POST, "https://cgm.chat-service.example/gcm_server_php/getblockedmembersinroompostmod.php?",
                        response -> loadBlockedList(response), error -> onBlockedError(error)
                ) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String>  params =new HashMap<>();
                params.put("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");
                return  params;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String>  params =new HashMap<>();
                params.put("gcm_regid",regId);
                params.put("roomid",roomId);
                return params;
            }

        };

        queue.add(jsonObjRequest);

    }

    public final void onBlockedError(VolleyError error) {
        onChatExited();
        Toast.makeText(appContext,R.string.pleaseTryAgain,Toast.LENGTH_SHORT).show();
    }

    /**
     * Parses the same way as parseAdminList, into blockedList, and then calls showBlockedDialog.
     */
    public final void loadBlockedList(String response) {
        try{
            JSONObject jsonObj = new JSONObject(response);

            JSONObject jsonObjMembers = jsonObj.getJSONObject("roommembers");

            String requestStatus = jsonObjMembers.getString("qstatus");

            if(requestStatus.equals("success")){

                JSONArray jsonArray = jsonObjMembers.getJSONArray("qresults");
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jo = jsonArray.getJSONObject(i);

                    OnLineSubs usubs = new OnLineSubs();

                    String nn = jo.getString("name");

                    String nnu = new String(nn.getBytes("CP1252"), StandardCharsets.UTF_8);
                    usubs.setNickName(nnu);

                    usubs.setGender(jo.getString("gender"));
                    usubs.setAge(jo.getInt("age"));
                    usubs.setEmail(jo.getString("email"));
                    usubs.setRegID(jo.getString("gcm_regid"));
                    usubs.setFlag("");
                    usubs.setAvatar(jo.getString("avatar"));
                    usubs.setRank(jo.getString("rank"));
                    usubs.setActivitylevel(jo.getString("activitylevel"));
                    usubs.setDeviceID(jo.getString("device_id"));

                    blockedList.add(usubs);

                }

                showBlockedDialog();
            }else{
                onChatExited();
                Toast.makeText(appContext,R.string.pleaseTryAgain,Toast.LENGTH_SHORT).show();
            }

        }
        catch (Exception e){
            onChatExited();
            Toast.makeText(appContext,R.string.pleaseTryAgain,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Empties the member list and reloads it.
     */
    private void clearMembersIfNeeded() {
        if(!membersListItems.isEmpty())
            membersListItems.clear();

        loadMembers();
    }

    /**
     * Follows the same flow as loadBlockedMembers, for the room's member list.
     */
    private void loadMembers() {

        membersRecycler.removeAllViews();

        // Show progress dialog
        showProgress(R.string.PD_getRoomMembers);

        RequestQueue queue= VolleyHelper.getInstance(appContext.getApplicationContext()).getRequestQueue();

        StringRequest jsonObjRequest = new StringRequest
                (Request.Method.POST, "https://cgm.chat-service.example/gcm_server_php/getmembersinroommod.php?",
                        response -> parseMembersList(response), error -> onMembersError(error)
                ) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String>  params =new HashMap<>();
                params.put("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");
                return  params;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String>  params =new HashMap<>();
                params.put("gcm_regid",regId);
                params.put("roomid",roomId);
                return params;
            }

        };

        queue.add(jsonObjRequest);

    }

    public final void onMembersError(VolleyError error) {
        onChatExited();
        Toast.makeText(appContext,R.string.pleaseTryAgain,Toast.LENGTH_SHORT).show();
    }

    /**
     * Parses the same way as parseAdminList, into membersListItems, and then calls
     * showMembersDialog.
     */
    public final void parseMembersList(String response) {
        try{
            JSONObject jsonObj = new JSONObject(response);

            JSONObject jsonObjMembers = jsonObj.getJSONObject("roommembers");

            String requestStatus = jsonObjMembers.getString("qstatus");

            if(requestStatus.equals("success")){

                JSONArray jsonArray = jsonObjMembers.getJSONArray("qresults");
                for (int i = 0; i < jsonArray.length(); i++) {

                     JSONObject jo = jsonArray.getJSONObject(i);

                     OnLineSubs usubs = new OnLineSubs();

                    String nn = jo.getString("name");

                    String nnu = new String(nn.getBytes("CP1252"), StandardCharsets.UTF_8);
                    usubs.setNickName(nnu);

                    usubs.setGender(jo.getString("gender"));
                    usubs.setAge(jo.getInt("age"));
                    usubs.setEmail(jo.getString("email"));
                    usubs.setRegID(jo.getString("gcm_regid"));
                    usubs.setFlag("");
                    usubs.setAvatar(jo.getString("avatar"));
                    usubs.setRank(jo.getString("rank"));
                    usubs.setActivitylevel(jo.getString("activitylevel"));
                    usubs.setDeviceID(jo.getString("device_id"));

                    membersListItems.add(usubs);

                }

                showMembersDialog();
            }else{
                onChatExited();
                Toast.makeText(appContext,R.string.pleaseTryAgain,Toast.LENGTH_SHORT).show();
            }

        }
        catch (Exception e){
            onChatExited();
            Toast.makeText(appContext,R.string.pleaseTryAgain,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Prepares an empty dialog 80% of the screen wide and a vertical RecyclerView with dividers;
     * the recycler is attached only when showAdminsDialog has rows. For example a 1080 px wide
     * screen gives 864 px.
     */
    private void initAdminsDialog(){

        int wd=(int)(AppUtils.getScreenWidth(this)*0.8f);

        adminsDialog = new Dialog(appContext);
        adminsDialog.getWindow().setLayout(wd, ViewGroup.LayoutParams.MATCH_PARENT);
        adminsRecycler = new RecyclerView(appContext);
        LinearLayoutManager lM=new LinearLayoutManager(appContext);
        lM.K2(LinearLayoutManager.VERTICAL);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(adminsRecycler.getContext(),
                lM.w2());

        adminsRecycler.setLayoutManager(lM);
        adminsRecycler.addItemDecoration(mDividerItemDecoration);
        adminsRecycler.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(wd, ViewGroup.LayoutParams.MATCH_PARENT);
        adminsRecycler.setLayoutParams(params);

    }

    /**
     * The same construction as initAdminsDialog, for the blocked members dialog.
     */
    private void initBlockedMembersDialog(){

        int wd=(int)(AppUtils.getScreenWidth(this)*0.8f);

        blockedMembersDialog = new Dialog(appContext);
        blockedMembersDialog.getWindow().setLayout(wd, ViewGroup.LayoutParams.MATCH_PARENT);
        blockedMembersRecycler = new RecyclerView(appContext);
        LinearLayoutManager lM=new LinearLayoutManager(appContext);
        lM.K2(LinearLayoutManager.VERTICAL);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(blockedMembersRecycler.getContext(),
                lM.w2());

        blockedMembersRecycler.setLayoutManager(lM);
        blockedMembersRecycler.addItemDecoration(mDividerItemDecoration);
        blockedMembersRecycler.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(wd, ViewGroup.LayoutParams.MATCH_PARENT);
        blockedMembersRecycler.setLayoutParams(params);

    }

    /**
     * The same construction as initAdminsDialog, for the room members dialog.
     */
    private void initMembersDialog(){

        int wd=(int)(AppUtils.getScreenWidth(this)*0.8f);

        membersDialog = new Dialog(appContext);
        membersDialog.getWindow().setLayout(wd, ViewGroup.LayoutParams.MATCH_PARENT);
        membersRecycler = new RecyclerView(appContext);
        LinearLayoutManager lM=new LinearLayoutManager(appContext);
        lM.K2(LinearLayoutManager.VERTICAL);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(membersRecycler.getContext(),
                lM.w2());

        membersRecycler.setLayoutManager(lM);
        membersRecycler.addItemDecoration(mDividerItemDecoration);
        membersRecycler.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(wd, ViewGroup.LayoutParams.MATCH_PARENT);
        membersRecycler.setLayoutParams(params);

    }

    /**
     * Opens the gallery through a chooser. The result reaches onBackgroundPicked through
     * backgroundLauncher, which registerLaunchers must already have set.
     */
    private void pickBackground(){
        Intent intent= new Intent(Intent.ACTION_PICK);

        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"); // Restricts to images only

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        backgroundLauncher.launch(
                Intent.createChooser(intent,getResources().getString(R.string.CA_PickPicture)));
    }

    /**
     * Besides building the inbox dialog like the other three, it fixes nowDate and todayCalendar
     * and sets the shared dbDateFormat to UTC before any inbox time is parsed.
     */
    public final void initInboxDialog(){

        nowDate=new Date();
        todayCalendar=Calendar.getInstance();
        todayCalendar.setTime(nowDate);

        DateFormat utc0Format =dbDateFormat;
        utc0Format.setTimeZone(TimeZone.getTimeZone("UTC"));

        int wd=(int)(AppUtils.getScreenWidth(this)*0.8f);

        inboxDialog = new Dialog(appContext);
        inboxDialog.getWindow().setLayout(wd, ViewGroup.LayoutParams.MATCH_PARENT);
        inboxRecycler = new RecyclerView(appContext);
        LinearLayoutManager lM=new LinearLayoutManager(appContext);
        lM.K2(LinearLayoutManager.VERTICAL);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(inboxRecycler.getContext(),
                lM.w2());

        inboxRecycler.setLayoutManager(lM);
        inboxRecycler.addItemDecoration(mDividerItemDecoration);
        inboxRecycler.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(wd, ViewGroup.LayoutParams.MATCH_PARENT);
        inboxRecycler.setLayoutParams(params);

    }

    /**
     * The inbox button's click ignores the view and reloads the inbox.
     */
    private void onChatButtonClick(View view){

        clearInboxIfNeeded();

    }

    /**
     * The list is cleared here and again inside loadInbox after the lock is taken.
     */
    public final void clearInboxIfNeeded() {
        if(!inboxList.isEmpty())
            inboxList.clear();

        loadInbox();
    }

    /**
     * Shows progress, waits while nonceInProgress is set, takes the lock, reads every inbox row
     * newest first into CallerInfo objects and posts showInboxDialog, which releases the lock.
     * Errors in a row or in the cursor are swallowed, and the dialog still shows whatever was
     * read.
     */
    public final void loadInbox() {

        inboxRecycler.removeAllViews();

        // Show progress dialog
        showProgress(R.string.PD_getInbox);

        try{
            // Wait until a running nonce request has finished
            while(nonceInProgress){
                try{
                    wait();
                }catch (InterruptedException e){
                }
            }

            // From here on, requestNonce returns without acting until showInboxDialog unlocks.
            lockNonce();

            if(!inboxList.isEmpty()) {
                inboxList.clear();
            }

            Cursor cursor=appContext.getContentResolver().query(DataProvider.CONTENT_URI_INBOX, null, null,
                    null, "created_at DESC ");

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {

                        CallerInfo callerInfo= new CallerInfo();
                        callerInfo.setNickName(cursor.getString(cursor.getColumnIndex("name")));
                        callerInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                        callerInfo.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                        // age is stored as text and parsed; a non-numeric value aborts the loop
                        // through the outer catch.
                        callerInfo.setAge(Integer.parseInt(cursor.getString(cursor.getColumnIndex("age"))));
                        callerInfo.setRegID(cursor.getString(cursor.getColumnIndex("gcm_regid")));

                        callerInfo.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
                        callerInfo.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));

                        // created_at becomes a display string through formatDate.
                        callerInfo.setTime(formatDate(
                                cursor.getString(cursor.getColumnIndex("created_at"))));

                        callerInfo.setRank(cursor.getString(cursor.getColumnIndex("rank")));
                        callerInfo.setActivitylevel(cursor.getString(cursor.getColumnIndex("activitylevel")));
                        callerInfo.setDeviceID(cursor.getString(cursor.getColumnIndex("device_id")));

                        callerInfo.setCount(cursor.getString(cursor.getColumnIndex("count")));

                        callerInfo.setMsgType(cursor.getInt(cursor.getColumnIndex("msgtype")));

                        inboxList.add(callerInfo);

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }catch (Exception e){
        }

        // Posting to the UI thread keeps the dialog work on the main thread even when this method
        // is called from elsewhere.
        runOnUiThread(this::showInboxDialog);

    }

    /**
     * Parses a stored timestamp as UTC with dbDateFormat. A time on the same calendar day as
     * todayCalendar shows only the time, and any other day shows only the date. Text that cannot
     * be parsed is returned unchanged.
     */
    public final String formatDate(String myDate){
        String toBeReturned=myDate;
        try{

            Date date = dbDateFormat.parse(myDate);
            Calendar dateCalendar =Calendar.getInstance();
            dateCalendar.setTime(date);

            // Year, month and day of month must all match; the same day and month in another year
            // counts as another day.
            if((todayCalendar.get(Calendar.YEAR)==dateCalendar.get(Calendar.YEAR)) &&
                    (todayCalendar.get(Calendar.MONTH)==dateCalendar.get(Calendar.MONTH)) &&
                    (todayCalendar.get(Calendar.DATE)==dateCalendar.get(Calendar.DATE))){
                return displayFormats[1].format(date);
            }else{
                return displayFormats[0].format(date);
            }

        }catch (ParseException e){
            return toBeReturned;
        }

    }

    /**
     * Both lock methods are synchronized and call notifyAll, so threads waiting on this activity's
     * monitor check the flag again.
     */
    private synchronized void lockNonce(){
        nonceInProgress=true;
        notifyAll();
    }

    public synchronized void unlockNonce(){

        nonceInProgress=false;
        notifyAll();
    }

    /**
     * Reuses the adapter if one exists, and shows an info dialog instead of the list when the list
     * is empty. Either way progress is hidden, the nonce lock is released and the list is cleared
     * for the next load.
     */
    public synchronized void showInboxDialog(){

        RoomMembersAdapter thisAdapter = inboxAdapter;

        if(thisAdapter==null){

            setInboxAdapter(inboxList);

        }else{
            thisAdapter.updateItems(inboxList);
        }

        if(inboxList.isEmpty()){
            onChatExited();

            dialogHelper.show(appContext,
                    getResources().getString(R.string.Alrt_NoInbox),
                    getResources().getString(R.string.Alrt_NoInbox),
                    Boolean.FALSE);
        }else{
            inboxDialog.setContentView(inboxRecycler);
            inboxDialog.setTitle(getResources().getString(R.string.PD_getInbox));
            inboxDialog.setCancelable(true);
            inboxDialog.show();
            onChatExited();
        }
        unlockNonce();

        inboxList.clear();
    }

    /**
     * Builds the inbox adapter in mode 4; a click opens a private chat and the context menu
     * handler does nothing.
     */
    public synchronized void setInboxAdapter(CopyOnWriteArrayList inboxList) {
        inboxAdapter = new RoomMembersAdapter(appContext,inboxList,
                4, (o1, i1) -> {
                    openChatWithSubs(o1,i1);
                },(menu, o1, i1) -> {
            noopContextMenu(menu,o1,i1);
        }

                );
        inboxRecycler.setAdapter(inboxAdapter);

    }

    public static void noopContextMenu(ContextMenu menu, Object o1, int i1) {
    }

    /**
     * Only CallerInfo rows open a chat. The intent carries the caller's profile as extras, with
     * age as a string.
     */
    public final void openChatWithSubs(Object o1,int i1) {

        if(o1 instanceof CallerInfo){

            CallerInfo callerInfo=(CallerInfo)o1;
            Intent chatIntent = new Intent(this, ChatActivityFragment.class);
            chatIntent.putExtra("regid", callerInfo.getRegID());
            chatIntent.putExtra("name", callerInfo.getNickName());
            chatIntent.putExtra("email", callerInfo.getEmail());
            chatIntent.putExtra("age", "" + callerInfo.getAge());
            chatIntent.putExtra("gender", callerInfo.getGender());
            chatIntent.putExtra("loclat", callerInfo.getLocLat());
            chatIntent.putExtra("loclong", callerInfo.getLocLong());
            chatIntent.putExtra("avatar", callerInfo.getAvatar());
            chatIntent.putExtra("rank", callerInfo.getRank());
            chatIntent.putExtra("activitylevel", callerInfo.getActivitylevel());
            chatIntent.putExtra("deviceid", callerInfo.getDeviceID());
            startActivity(chatIntent);
        }

    }

    /**
     * Reuses or creates the members adapter, shows the dialog or, for an empty list, an info
     * dialog, then clears the list. Progress is hidden on both branches.
     */
    public synchronized void showMembersDialog() {
        CopyOnWriteArrayList items;
        items=membersListItems;

        RoomMembersAdapter thisAdapter = membersAdapter;

        if(thisAdapter==null){

            setMembersAdapter(items);

        }else{
            thisAdapter.updateItems(items);
        }

        if(items.isEmpty()){
            onChatExited();

            dialogHelper.show(appContext, getResources().getString(R.string.menu_blocked_users),
                    getResources().getString(R.string.noBlockedUsers), Boolean.FALSE);
        }else{
            membersDialog.setContentView(membersRecycler);
            membersDialog.setTitle(getResources().getString(R.string.SelectMember));
            membersDialog.setCancelable(true);
            membersDialog.show();
            onChatExited();
        }

        membersListItems.clear();
    }

    /**
     * The same flow as showMembersDialog for admins, with its own empty-list message.
     */
    public synchronized void showAdminsDialog() {
        CopyOnWriteArrayList items;
        items=adminList;

        RoomMembersAdapter thisAdapter = adminAdapter;

        if(thisAdapter==null){

            setAdminAdapter(items);

        }else{
            thisAdapter.updateItems(items);
        }

        if(items.isEmpty()){
            onChatExited();

            dialogHelper.show(appContext, getResources().getString(R.string.Alrt_NoAdminsError),
                    getResources().getString(R.string.Alrt_NoAdminsErrorMessage),
                    Boolean.FALSE);
        }else{
            adminsDialog.setContentView(adminsRecycler);
            adminsDialog.setTitle(getResources().getString(R.string.SelectAdmin));
            adminsDialog.setCancelable(true);
            adminsDialog.show();
            onChatExited();
        }

        adminList.clear();
    }

    /**
     * Admin rows open a chat on click and build the unassign menu on long press.
     */
    public synchronized void setAdminAdapter(CopyOnWriteArrayList items) {
        adminAdapter = new RoomMembersAdapter(appContext,items,
                1, (o1, i1) -> {
                    openAdminChat(o1,i1);
        },(menu, o1, i1) -> {
            buildUnassignMenu(menu,o1, i1);
        }

                );
        adminsRecycler.setAdapter(adminAdapter);

    }

    /**
     * Opens a private chat with the selected admin; the extras match openChatWithSubs.
     */
    public final void openAdminChat(Object o1,int i1) {

        if(o1 instanceof OnLineSubs){

            OnLineSubs usubs=(OnLineSubs)o1;
            Intent chatIntent = new Intent(this, ChatActivityFragment.class);
            chatIntent.putExtra("regid", usubs.getRegID());
            chatIntent.putExtra("name", usubs.getNickName());
            chatIntent.putExtra("email", usubs.getEmail());
            chatIntent.putExtra("age", "" + usubs.getAge());
            chatIntent.putExtra("gender", usubs.getGender());
            chatIntent.putExtra("loclat", usubs.getLocLat());
            chatIntent.putExtra("loclong", usubs.getLocLong());
            chatIntent.putExtra("avatar", usubs.getAvatar());
            chatIntent.putExtra("rank", usubs.getRank());
            chatIntent.putExtra("activitylevel", usubs.getActivitylevel());
            chatIntent.putExtra("deviceid", usubs.getDeviceID());
            startActivity(chatIntent);
        }

    }

    /**
     * Only users whose own email is in supervisorEmails get the unassign item.
     */
    public final void buildUnassignMenu(ContextMenu menu, Object o1, int i1) {

        if(o1 instanceof OnLineSubs) {
            OnLineSubs usubs=(OnLineSubs) o1;

            if(supervisorEmails.contains(email)) {
                getMenuInflater().inflate(R.menu.unassign_supervisor_menu, menu);
                menu.getItem(0).setOnMenuItemClickListener(item -> {
                    return unassignSupervisorFromMenu(usubs, item);
                });
            }
        }
    }

    /**
     * Posts the member's email through RoomSupervisorRemoveRequest; handleSupervisorRemoveResponse
     * handles the result. Like the other menu handlers, it returns false.
     */
    public final boolean unassignSupervisorFromMenu(OnLineSubs usubs, MenuItem item) {

        try{
            String suEmail = usubs.getEmail();
            String suName = usubs.getNickName();

            binding.loadingIndicator.j();

            RequestQueue queue = VolleyHelper.getInstance(this.getApplicationContext()).getRequestQueue();

            StringRequest jsonObjRequest = new RoomSupervisorRemoveRequest
                    (this, Request.Method.POST, "https://cgm.chat-service.example/gcm_server_php/assign_supervisor_mainrooms_mod.php",
                            response -> handleSupervisorRemoveResponse(suName,response), error -> onSupervisorRemoveError(error),
                            suEmail
                    );

            queue.add(jsonObjRequest);
        }catch (Exception e){
            Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    /**
     * On success, announces "(name)" followed by the unassigned text; otherwise shows a retry
     * toast.
     */
    public final void handleSupervisorRemoveResponse(String suspectName,String response){

        binding.loadingIndicator.e();
        try {
            JSONObject jsonObj = new JSONObject(response);
            JSONObject jo = jsonObj.getJSONObject("assignSuperVisor");
            String qStatus = jo.getString("qstatus");

            if (qStatus.equals("success")) {
                sendSystemMessage("("+suspectName+") "+getString(R.string.isunassignedSuperVisor));
            }
            else{
                Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
            }

        }
        catch (Exception e){
            Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
        }
    }

    public final void onSupervisorRemoveError(VolleyError error) {
        binding.loadingIndicator.e();
        Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
    }

    /**
     * The same flow as showMembersDialog for blocked members.
     */
    public synchronized void showBlockedDialog(){

        CopyOnWriteArrayList items;
        items=blockedList;

        RoomMembersAdapter thisAdapter = blockedAdapter;

        if(thisAdapter==null){

            setBlockedAdapter(items);

        }else{
            thisAdapter.updateItems(items);
        }

        if(items.isEmpty()){
            onChatExited();

            dialogHelper.show(appContext, getResources().getString(R.string.noBlockedUsers),
                    getResources().getString(R.string.noBlockedUsers), Boolean.FALSE);
        }else{
            blockedMembersDialog.setContentView(blockedMembersRecycler);
            blockedMembersDialog.setTitle(getResources().getString(R.string.menu_blocked_users));
            blockedMembersDialog.setCancelable(true);
            blockedMembersDialog.show();
            onChatExited();
        }

        blockedList.clear();

    }

    /**
     * Hides the shared progress dialog; every list load ends here, whether it succeeded, came back
     * empty or failed.
     */
    @Override
    public void onChatExited(){
        AppUtils.hideProgress(this, progressDialog);
    }

    /**
     * Blocked rows open a chat on click and build the unblock menu on long press.
     */
    public synchronized void setBlockedAdapter(CopyOnWriteArrayList items) {
        blockedAdapter = new RoomMembersAdapter(appContext,items,
                1, (o1, i1) -> {
                    openChatFromAdmin(o1,i1);
        },(menu, o1, i1) -> {
            buildBlockedMenu(menu,o1, i1);
        }

                );
        blockedMembersRecycler.setAdapter(blockedAdapter);

    }

    /**
     * Opens a private chat with the selected blocked member; the extras match openChatWithSubs.
     */
    public final void openChatFromAdmin(Object o1,int i1) {

        if(o1 instanceof OnLineSubs){

            OnLineSubs usubs=(OnLineSubs)o1;
            Intent chatIntent = new Intent(this, ChatActivityFragment.class);
            chatIntent.putExtra("regid", usubs.getRegID());
            chatIntent.putExtra("name", usubs.getNickName());
            chatIntent.putExtra("email", usubs.getEmail());
            chatIntent.putExtra("age", "" + usubs.getAge());
            chatIntent.putExtra("gender", usubs.getGender());
            chatIntent.putExtra("loclat", usubs.getLocLat());
            chatIntent.putExtra("loclong", usubs.getLocLong());
            chatIntent.putExtra("avatar", usubs.getAvatar());
            chatIntent.putExtra("rank", usubs.getRank());
            chatIntent.putExtra("activitylevel", usubs.getActivitylevel());
            chatIntent.putExtra("deviceid", usubs.getDeviceID());
            startActivity(chatIntent);
        }

    }

    /**
     * Supervisors and admins may unblock; other users get no menu.
     */
    public final void buildBlockedMenu(ContextMenu menu, Object o1, int i1) {

        if(o1 instanceof OnLineSubs) {
            OnLineSubs usubs=(OnLineSubs) o1;

            if(supervisorEmails.contains(email) || adminEmails.contains(email)) {
                getMenuInflater().inflate(R.menu.blocked_members_menu, menu);
                menu.getItem(0).setOnMenuItemClickListener(item -> {
                    return unblockMemberFromMenu(usubs, item);
                });
            }
        }
    }

    /**
     * Posts the member's email, registration id and device id through RoomUnblockMemberRequest.
     * Exceptions are swallowed without a toast.
     */
    public final boolean unblockMemberFromMenu(OnLineSubs usubs, MenuItem item) {

        try{
            String ubEmail = usubs.getEmail();
            String ubName = usubs.getNickName();
            String ubRegID = usubs.getRegID();
            String ubDeviceID = usubs.getDeviceID();

            binding.loadingIndicator.j();

            RequestQueue queue = VolleyHelper.getInstance(this.getApplicationContext()).getRequestQueue();

            StringRequest jsonObjRequest = new RoomUnblockMemberRequest(this, Request.Method.POST,
                    "https://cgm.chat-service.example/gcm_server_php/block_room_member_dev_Mod.php",
                    response -> handleUnblockResponse(ubName,response), error -> onUnblockError(error),
                    ubEmail, ubRegID, ubDeviceID);

            queue.add(jsonObjRequest);

        }catch (Exception e){
        }
        return false;
    }

    public final void onUnblockError(VolleyError error) {
        binding.loadingIndicator.e();
        Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
    }

    /**
     * Member rows open a chat on click and build the role-dependent moderation menu on long press.
     */
    public synchronized void setMembersAdapter(CopyOnWriteArrayList items) {
        membersAdapter = new RoomMembersAdapter(appContext,items,
                1, (o1, i1) -> {
                    openMemberChat(o1,i1);
        },(menu, o1, i1) -> {
            buildAssignMenu(menu,o1, i1);
        }

                );
        membersRecycler.setAdapter(membersAdapter);

    }

    /**
     * Opens a private chat with the selected member; the extras match openChatWithSubs.
     */
    public final void openMemberChat(Object o1,int i1) {

        if(o1 instanceof OnLineSubs){

            OnLineSubs usubs=(OnLineSubs)o1;
            Intent chatIntent = new Intent(this, ChatActivityFragment.class);
            chatIntent.putExtra("regid", usubs.getRegID());
            chatIntent.putExtra("name", usubs.getNickName());
            chatIntent.putExtra("email", usubs.getEmail());
            chatIntent.putExtra("age", "" + usubs.getAge());
            chatIntent.putExtra("gender", usubs.getGender());
            chatIntent.putExtra("loclat", usubs.getLocLat());
            chatIntent.putExtra("loclong", usubs.getLocLong());
            chatIntent.putExtra("avatar", usubs.getAvatar());
            chatIntent.putExtra("rank", usubs.getRank());
            chatIntent.putExtra("activitylevel", usubs.getActivitylevel());
            chatIntent.putExtra("deviceid", usubs.getDeviceID());
            startActivity(chatIntent);
        }

    }

    /**
     * The menu depends on the user's role, and supervisor is checked first. Supervisors get kick,
     * block and supervisor change (three items). Admins who are not supervisors get kick and
     * device block (two items). Everyone else gets nothing.
     */
    public final void buildAssignMenu(ContextMenu menu, Object o1, int i1) {

        if(o1 instanceof OnLineSubs) {
            OnLineSubs usubs=(OnLineSubs) o1;

            if(supervisorEmails.contains(email)) {
                getMenuInflater().inflate(R.menu.assign_member_menu, menu);
                menu.getItem(0).setOnMenuItemClickListener(item -> {
                    return kickMemberFromMenu(usubs, item);
                });
                menu.getItem(1).setOnMenuItemClickListener(item->{
                    return  blockMemberFromMenu(usubs,item);
                });

                menu.getItem(2).setOnMenuItemClickListener(item->{

                    return removeSupervisorFromMenu(usubs,item);

                });
            }else if(adminEmails.contains(email)){
                getMenuInflater().inflate(R.menu.admin_members_menu, menu);

                menu.getItem(0).setOnMenuItemClickListener(item->{

                    return  kickAdminFromMenu(usubs,item);

                });

                menu.getItem(1).setOnMenuItemClickListener(item->{

                    return  blockMemberDeviceFromMenu(usubs,item);

                });

            }
        }

    }

    /**
     * Posts through RoomSupervisorUnassignRequest. On success, handleUnassignResponse announces
     * the change using the isassignedSuperVisor text.
     */
    public final boolean removeSupervisorFromMenu(OnLineSubs usubs, MenuItem item) {

        try{
            final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            String suEmail = usubs.getEmail();
            String suName = usubs.getNickName();

            RequestQueue queue = VolleyHelper.getInstance(this.getApplicationContext()).getRequestQueue();

            binding.loadingIndicator.j();

            StringRequest jsonObjRequest = new RoomSupervisorUnassignRequest
                    (this, Request.Method.POST, "https://cgm.chat-service.example/gcm_server_php/assign_supervisor_mainrooms_mod.php",
                            response -> handleUnassignResponse(suName,response), error -> onUnassignError(error),
                            suEmail
                    );

            queue.add(jsonObjRequest);
        }catch (Exception e){
        }

        return false;
    }

    public final void onUnassignError(VolleyError error) {
        binding.loadingIndicator.e();
        Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
    }

    /**
     * Announces "(name)" followed by the assigned text when qstatus is "success"; otherwise shows
     * a retry toast.
     */
    public final void handleUnassignResponse(String suspectName,String response){

        binding.loadingIndicator.e();
        try {
            JSONObject jsonObj = new JSONObject(response);
            JSONObject jo = jsonObj.getJSONObject("assignSuperVisor");
            String qStatus = jo.getString("qstatus");

            if (qStatus.equals("success")) {
                sendSystemMessage("("+suspectName+") "+getString(R.string.isassignedSuperVisor));
            }
            else{
                Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
            }

        }
        catch (Exception e){
            Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The admin's block path: RoomBlockDeviceRequest carries email, registration id and device id,
     * and handleBlockResponse reads the result.
     */
    public final boolean blockMemberDeviceFromMenu(OnLineSubs usubs, MenuItem item) {

        try{
            final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            String bmEmail = usubs.getEmail();
            String bmName = usubs.getNickName();
            String bmRegID = usubs.getRegID();
            String bmDeviceID = usubs.getDeviceID();

            binding.loadingIndicator.j();

            RequestQueue queue = VolleyHelper.getInstance(this.getApplicationContext()).getRequestQueue();

            StringRequest jsonObjRequest = new RoomBlockDeviceRequest(this, Request.Method.POST,
                    "https://cgm.chat-service.example/gcm_server_php/block_room_member_dev_Mod.php",
                    response -> handleBlockResponse(bmName,response), error -> onBlockStatusError(error),
                    bmEmail, bmRegID, bmDeviceID);

            queue.add(jsonObjRequest);

        }catch (Exception e){
        }
        return false;
    }

    /**
     * The supervisor's block path: the same fields go through RoomBlockDeviceAltRequest, and
     * handleBlockedResponse reads the result.
     */
    public final boolean blockMemberFromMenu(OnLineSubs usubs,MenuItem item) {

        try{
            String bmEmail = usubs.getEmail();
            String bmName = usubs.getNickName();
            String bmRegID = usubs.getRegID();
            String bmDeviceID = usubs.getDeviceID();

            binding.loadingIndicator.j();

            RequestQueue queue = VolleyHelper.getInstance(this.getApplicationContext()).getRequestQueue();

            StringRequest jsonObjRequest = new RoomBlockDeviceAltRequest(this, Request.Method.POST,
                    "https://cgm.chat-service.example/gcm_server_php/block_room_member_dev_Mod.php",
                    response -> handleBlockedResponse(bmName,response), error -> onBlockError(error),
                bmEmail, bmRegID, bmDeviceID);

            queue.add(jsonObjRequest);

        }catch (Exception e){
        }
        return false;
    }

    /**
     * Reads blockStatus.qstatus. On "success" it announces the block in the room and shows a long
     * toast naming the member.
     */
    public final void handleBlockResponse(String suspectName,String response){

        binding.loadingIndicator.e();
        try {
            JSONObject jsonObj = new JSONObject(response);
            JSONObject jo = jsonObj.getJSONObject("blockStatus");
            String qStatus = jo.getString("qstatus");

            if (qStatus.equals("success")) {
                sendSystemMessage("("+suspectName+") "+getString(R.string.blockMember));
                Toast.makeText(this, getString(R.string.blockDoneUserRoom)+
                        " "+suspectName, Toast.LENGTH_LONG).show();
            }
            else{
                Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
            }

        }
        catch (Exception e){
            Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Unlike the other menu actions, this one does not call binding.loadingIndicator before
     * posting, and neither of its handlers calls it.
     */
    public final boolean kickMemberFromMenu(OnLineSubs usubs, MenuItem item) {

        try{
            String kmEmail = usubs.getEmail();
            String kmName = usubs.getNickName();
            String kmRegID = usubs.getRegID();

            RequestQueue queue = VolleyHelper.getInstance(this.getApplicationContext()).getRequestQueue();
            StringRequest jsonObjRequest = new RoomRegisterAltRequest(this, Request.Method.POST,
                    "https://cgm.chat-service.example/gcm_server_php/kick_room_member.php",
                    response -> handleKickMemberResponse(kmName,response), error -> onKickError(error),
                    kmEmail,kmRegID);

            queue.add(jsonObjRequest);
        }catch (Exception e){

        }
        return false;
    }

    /**
     * Reads kickmember.qstatus. On "success" it announces the removal and shows a toast naming the
     * member.
     */
    public final void handleKickMemberResponse(String suspectName,String response){
        try {
            JSONObject jsonObj = new JSONObject(response);
            JSONObject jo = jsonObj.getJSONObject("kickmember");
            String qStatus = jo.getString("qstatus");

            if (qStatus.equals("success")) {
                sendSystemMessage("("+suspectName+") "+getString(R.string.removeMember));
                Toast.makeText(this, getString(R.string.kickDoneUserRoom)+
                        " "+suspectName, Toast.LENGTH_LONG).show();
            }
            else{
                Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e){
            Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The admin's kick path posts email and registration id through RoomRegisterRequest;
     * handleKickResponse and handleKickError read the result.
     */
    public final boolean kickAdminFromMenu(OnLineSubs usubs, MenuItem item) {

        try{
            final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            String kaEmail = usubs.getEmail();
            String kaName = usubs.getNickName();
            String kaRegID = usubs.getRegID();

            binding.loadingIndicator.j();

            RequestQueue queue = VolleyHelper.getInstance(this.getApplicationContext()).getRequestQueue();
            StringRequest jsonObjRequest = new RoomRegisterRequest
                    (this, Request.Method.POST, "https://cgm.chat-service.example/gcm_server_php/kick_room_member.php",
                            response -> handleKickResponse(kaName,response), error -> handleKickError(error),
                            kaEmail,kaRegID
                    );

            queue.add(jsonObjRequest);
        }catch (Exception e){

        }
        return false;
    }

    /**
     * The same handling as handleBlockResponse, for the supervisor's block request.
     */
    public final void handleBlockedResponse(String suspectName,String response){

        binding.loadingIndicator.e();
        try {
            JSONObject jsonObj = new JSONObject(response);
            JSONObject jo = jsonObj.getJSONObject("blockStatus");
            String qStatus = jo.getString("qstatus");

            if (qStatus.equals("success")) {
                sendSystemMessage("("+suspectName+") "+getString(R.string.blockMember));
                Toast.makeText(this, getString(R.string.blockDoneUserRoom)+
                        " "+suspectName, Toast.LENGTH_LONG).show();
            }
            else{
                Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
            }

        }
        catch (Exception e){
            Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Announces the unblock with the acting user's nick name first and then the member's name,
     * then shows a toast.
     */
    public final void handleUnblockResponse(String suspectName,String response){

        binding.loadingIndicator.e();
        try {
            JSONObject jsonObj = new JSONObject(response);
            JSONObject jo = jsonObj.getJSONObject("blockStatus");
            String qStatus = jo.getString("qstatus");

            if (qStatus.equals("success")) {
                sendSystemMessage(nickName+" "+getString(R.string.unblockMemberFrom)+" "+suspectName);
                Toast.makeText(this, getString(R.string.UnblockDoneUserRoom)+
                        " "+suspectName, Toast.LENGTH_LONG).show();
            }
            else{
                Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
            }

        }
        catch (Exception e){
            Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * The same handling as handleUnblockResponse, for blockSelectedMember's request.
     */
    public final void handleBlockReply(String suspectName,String response){

        binding.loadingIndicator.e();
        try {
            JSONObject jsonObj = new JSONObject(response);
            JSONObject jo = jsonObj.getJSONObject("blockStatus");
            String qStatus = jo.getString("qstatus");

            if (qStatus.equals("success")) {
                sendSystemMessage(nickName+" "+getString(R.string.unblockMemberFrom)+" "+suspectName);
                Toast.makeText(this, getString(R.string.UnblockDoneUserRoom)+
                        " "+suspectName, Toast.LENGTH_LONG).show();
            }
            else{
                Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
            }

        }
        catch (Exception e){
            Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
        }

    }

    public final void handleKickError(VolleyError error) {
        binding.loadingIndicator.e();
        Toast.makeText(this,R.string.pleaseTryAgain,Toast.LENGTH_SHORT).show();
    }

    public final void onKickError(VolleyError error) {

        Toast.makeText(this,R.string.pleaseTryAgain,Toast.LENGTH_SHORT).show();
    }

    /**
     * The same handling as handleKickMemberResponse, for the admin's kick request.
     */
    public final void handleKickResponse(String suspectName,String response){
        binding.loadingIndicator.e();
        try {
            JSONObject jsonObj = new JSONObject(response);
            JSONObject jo = jsonObj.getJSONObject("kickmember");
            String qStatus = jo.getString("qstatus");

            if (qStatus.equals("success")) {
                sendSystemMessage("("+suspectName+") "+getString(R.string.removeMember));
                Toast.makeText(this, getString(R.string.kickDoneUserRoom)+
                        " "+suspectName, Toast.LENGTH_LONG).show();
            }
            else{
                Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
            }

        }
        catch (Exception e){
            Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
        }
    }

    public final void onBlockError(VolleyError error) {
        binding.loadingIndicator.e();
        Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
    }

    public final void onAssignError(VolleyError error) {
        binding.loadingIndicator.e();
        Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
    }

    public final void onBlockStatusError(VolleyError error) {
        binding.loadingIndicator.e();
        Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
    }

    /**
     * value is a string resource id.
     */
    public final void showSnackbar(Integer value) {
        Snackbar.make(binding.rootLayout, getString(value),Snackbar.LENGTH_SHORT)
                .show();
    }

    /**
     * Confirming deletes every stored message of this room and may then show an interstitial
     * through refreshAds.
     */
    private void confirmClearMessages() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this , R.style.MyDialogTheme);
        builder.setMessage(getResources().getString(R.string.CA_DeleteConversationConfirmation))
                .setTitle(getResources().getString(R.string.CA_DeleteConversationHeader))
                .setCancelable(true)
                .setPositiveButton(getResources().getString(R.string.CA_DeleteConversationYES),
                        (dialog, which) -> {
                            deleteUnsentMessagesByRoom(dialog, which);
                        })
                .setNegativeButton(getResources().getString(R.string.CA_DeleteConversationNO),
                        new DismissListener());
        builder.create().show();

    }

    /**
     * Shared cancel handler that only dismisses the dialog.
     */
    public static class DismissListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Ignores network errors for requests whose outcome this screen does not use.
     */
    public static class EmptyErrorListener implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
        }
    }

    /**
     * The dialog arguments are ignored. Every row of this room is deleted, not only unsent rows.
     */
    public final void deleteUnsentMessagesByRoom(DialogInterface pDialog, int which) {

        getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                "roomid = ?",
                new String[]{roomId});

        Toast.makeText(this,getString(R.string.CA_ConversationDeleted),Toast.LENGTH_SHORT).show();

        refreshAds();

    }

    /**
     * Removes this room's rows of the listed outgoing type codes whose msgstatus is still 0; the
     * send handlers set msgstatus to 1 on success. Runs on a background thread started by
     * startChatThread.
     */
    public final void deleteUnsentMessages() {

        getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                "(roomid = ? )  AND type in (1,3,5,7,9) AND msgstatus = 0 ",
                new String[]{roomId});

    }

    /**
     * All three launchers must be registered during onCreate. The photo-picker launcher feeds
     * handleOutImageUri with its 2 MiB limit, and the two intent launchers feed onImagePicked,
     * with 1 MiB, and onBackgroundPicked.
     */
    private void registerLaunchers() {

        pickVideoLauncher=registerForActivityResult(
                new ActivityResultContracts.PickVisualMedia(),
                uri -> handleOutImageUri(uri));

        pickImageLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> RoomActivity.this.onImagePicked(result));

        backgroundLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> RoomActivity.this.onBackgroundPicked(result));

    }

    /**
     * Copies the picked image into app storage under the RC_RA_BG_Image name, stores the returned
     * path and applies it; a cancelled pick changes nothing.
     */
    public final void onBackgroundPicked(ActivityResult result){

        if (result.getResultCode() == Activity.RESULT_OK) {

            String bgImage = AppUtils.saveImageFromUri(this, result.getData().getData(), 0, "RC_RA_BG_Image");

            SharedPreferences.Editor editor =
                    getSharedPreferences("myBackgroundsSP", MODE_PRIVATE).edit();
            editor.putString("RC_RA_BG_Image",bgImage);
            editor.apply();

            setBackgroundImage(bgImage);

        }

    }

    /**
     * Saves the picked image and sends it if it is at most 1048576 bytes (1 MiB); a larger file
     * offers another pick. For example a 1.5 MiB file is refused here, although handleOutImageUri
     * would accept it.
     */
    public final void onImagePicked(ActivityResult result){

        if (result.getResultCode() == Activity.RESULT_OK) {

            String path = AppUtils.saveImageFromUri(this, result.getData().getData(), 0, "RC_Room_OutImage");

            try{
                File file = new File(path);
                long length = file.length();
                if (length <= 1048576L) {
                    sendImageMessage(path);
                }
                else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
                    builder.setMessage(getResources().getString(R.string.MaxImageSizeWarning))
                            .setTitle(getResources().getString(R.string.MaxImageSizeWarningHeader))
                            .setCancelable(true)
                            .setPositiveButton(getResources().getString(R.string.ChooseAnotherImage),
                                    (dialog, which) -> {
                                        launchImagePickerAfterConfirm2(dialog, which);
                                    })
                            .setNegativeButton(getResources().getString(R.string.cancelButton),new DismissListener());
                    builder.create().show();
                }
            }catch(Exception e){
                Toast.makeText(this,getString(R.string.ErrorUploadImage),Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Opens the system photo picker when supportsPhotoPicker is true, and a gallery chooser
     * otherwise. launchImagePickerAfterConfirm2 does the same.
     */
    public final void launchImagePickerAfterConfirm(DialogInterface dialog, int which) {

        if (supportsPhotoPicker()) {

            ActivityResultContracts.PickVisualMedia.ImageOnly mediaType=
                    ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE;

            PickVisualMediaRequest pickMediaRequest =
                            new PickVisualMediaRequest.Builder()
                                    .setMediaType(mediaType)
                                    .build();

            pickVideoLauncher.launch(pickMediaRequest);
        } else {
            Intent intent= new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"); // Restricts to images only
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            pickImageLauncher.launch(
                    Intent.createChooser(intent,
                            getResources().getString(R.string.CA_PickPicture)));
        }

    }
    public final void launchImagePickerAfterConfirm2(DialogInterface dialog, int which) {

        if (supportsPhotoPicker()) {

             ActivityResultContracts.PickVisualMedia.ImageOnly mediaType=
                     ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE;

             PickVisualMediaRequest pickMediaRequest =
                     new PickVisualMediaRequest.Builder()
                             .setMediaType(mediaType)
                             .build();

            pickVideoLauncher.launch(pickMediaRequest);
        } else {
            Intent intent= new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"); // Restricts to images only
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            pickImageLauncher.launch(
                    Intent.createChooser(intent,
                            getResources().getString(R.string.CA_PickPicture)));
        }

    }

    /**
     * Returns true on API 33 and above; on API 30 to 32 only when the R extension level is at
     * least 2; false below API 30.
     */
    private boolean supportsPhotoPicker() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2;
        }
        return false;
    }

    /**
     * Handles photo-picker results. A null uri means nothing was chosen and shows the upload error
     * toast. Images up to 2097152 bytes (2 MiB) are sent, and larger ones offer another pick.
     */
    public final void handleOutImageUri(Uri uri) {
        if(uri!=null) {
            try {
                String path = AppUtils.saveImageFromUri(this, uri, 0, "RC_OutImage");
                File imgFile = new File(path);
                long length = imgFile.length();
                if (length <= 2097152L) {
                    sendImageMessage(path);
                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getResources().getString(R.string.MaxImageSizeWarningPost))
                            .setTitle(getResources().getString(R.string.MaxImageSizeWarningHeader))
                            .setCancelable(true)
                            .setPositiveButton(getResources().getString(R.string.ChooseAnotherImage),
                                    (dialog, which) -> RoomActivity.this.launchImagePickerAfterConfirm(dialog, which))
                            .setNegativeButton(getResources().getString(R.string.cancelButton),
                                    new ChatActivityFragment.DismissDialogListener());
                    builder.create().show();
                }
            }catch(Exception e){
                Toast.makeText(this,getString(R.string.ErrorUploadImage),Toast.LENGTH_LONG).show();
            }

        }else{
            Toast.makeText(this,getString(R.string.ErrorUploadImage),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reports the room itself. Fields with no meaning for a room get fixed placeholders: age 18
     * and "N/A".
     */
    public void showReportDialog(String reportSubject){

        String CA_Report_Gender="N/A";
        final int CA_Report_Age=18;
        String CA_Report_Regid="N/A";
        String CA_Report_LocationLatitude="N/A";
        String CA_Report_LocationLongitude="N/A";
        String CA_Report_Avatar="N/A";
        String CA_Report_Rank="N/A";
        String CA_Report_ActivityLevel="N/A";
        String CA_Report_DeviceID="N/A";

        // The room itself is reported: its id and name stand in for the user's email and nickname
        reportSubs.setEmail(roomId);
        reportSubs.setNickName(roomName);

        reportSubs.setGender(CA_Report_Gender);
        reportSubs.setAge(CA_Report_Age);

        reportSubs.setLocLat(CA_Report_LocationLatitude);
        reportSubs.setLocLong(CA_Report_LocationLongitude);
        reportSubs.setRegID(CA_Report_Regid);
        reportSubs.setAvatar(CA_Report_Avatar);
        reportSubs.setRank(CA_Report_Rank);
        reportSubs.setActivitylevel(CA_Report_ActivityLevel);
        reportSubs.setDeviceID(CA_Report_DeviceID);

        // Kept in reportDialog so that onDestroy can dismiss it.
        reportDialog= AppUtils.createReportDialog(this, progressDialog,
                Locale.getDefault().getLanguage(),SocketInstance.currentUser, reportSubs, reportSubject);
        reportDialog.show();

    }

    /**
     * On API 23 and above, records at once if RECORD_AUDIO is granted and otherwise asks with
     * request code 119. Below API 23 the install-time grant is enough.
     */
    public void checkAudioPermissionAndRecord() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (ContextCompat.checkSelfPermission(
                    this, android.Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED) {

                // Permission already granted, start recording
                startRecording();

            } else {
                // Request permission
                requestRecordPermission();
            }

        }else{
            startRecording();
        }

    }

    /**
     * Records AMR narrow-band audio into a 3GPP file named with a timestamp, capped at 60000 ms. A
     * dialog that cannot be cancelled shows a timer and offers stop-and-send or cancel, and
     * reaching the cap sends automatically.
     */
    private void startRecording() {

        int maxDurationInMs= 60000; //one minute
        String outputFile= AppUtils.getMediaDir(getApplicationContext())+ File.separator +"RC_Audio_O_"+ AppUtils.getTimestamp()+".3gpp";

        // On API 31 and above, RecorderFactory creates the recorder from this context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            recorder = RecorderFactory.create(this);
        } else {
            recorder = new MediaRecorder();
        }

        // MediaRecorder needs this order: the source before the output format, the format before
        // the encoder and output file, and all of them before prepare.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setOutputFile(outputFile);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setMaxDuration(maxDurationInMs);
        Dialog recordingDialog=new Dialog(this);
        // Send the recording automatically once the maximum duration is reached
        recorder.setOnInfoListener((mediaRecorder, i, i1) -> {
            // recorder may already be null if a button stopped it first; the check prevents a
            // second stop and a second send.
            if(i==MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED){
                if (recorder != null) {
                    recorder.stop();
                    recorder.release();
                    recorder = null;
                    sendAudioMessage(outputFile);
                }
                // Cancelling the dialog also fires its cancel listener, which stops the timer.
                recordingDialog.cancel();
            }
        });

        try {
            // If prepare() throws IOException, no dialog is shown, nothing is sent and the recorder
            // is released.
            recorder.prepare();
            recorder.start();

            recordingDialog.setTitle(R.string.RecordingNow);

            LinearLayoutCompat myLayout=new LinearLayoutCompat(this);
            myLayout.setOrientation(LinearLayoutCompat.VERTICAL);

            AppCompatImageView busyImage = new AppCompatImageView(this);
            AppCompatTextView txV = new AppCompatTextView(this);

            busyImage.setImageResource(android.R.drawable.presence_audio_busy);
            myLayout.addView(busyImage);
            txV.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

            // Given the text view and a 1000 ms interval. It is stopped by the dialog's cancel
            // listener, which every close path reaches through cancel().
            ActionDialogCallback timer =
                    new ActionDialogCallback(txV,1000L);

            myLayout.addView(txV);
            txV.setGravity(Gravity.CENTER);
            timer.start();
            recordingDialog.setOnCancelListener(dialog -> timer.stop());

            AppCompatButton cancelButton=new AppCompatButton(this);
            AppCompatButton uploadButton=new AppCompatButton(this);

            cancelButton.setText(R.string.cancel_btn);
            // Cancel discards the recording: the file stays on disk but nothing is sent.
            cancelButton.setOnClickListener(view -> {
                if (recorder != null) {
                    recorder.stop();
                    recorder.release();
                    recorder = null;
                }
                timer.stop();
                recordingDialog.cancel();
            });

            uploadButton.setText(R.string.StopRecording);
            // Stop ends the recording and sends the file, as the duration cap does.
            uploadButton.setOnClickListener(view -> {
                if (recorder != null) {
                    recorder.stop();
                    recorder.release();
                    recorder = null;
                    sendAudioMessage(outputFile);
                }
                recordingDialog.cancel();
            });

            myLayout.addView(uploadButton);
            myLayout.addView(cancelButton);

            // Only the two buttons and the duration cap can close the dialog.
            recordingDialog.setCancelable(false);

            recordingDialog.setContentView(myLayout);
            recordingDialog.show();

        } catch (IOException e) {
            // The recorder is released so a later attempt starts from a fresh instance.
            recorder.release();
            recorder = null;
            Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inserts an outgoing audio row first, takes its id from the returned uri, then posts the file
     * as base64 inside a JSON body. The id lets handleAudioUploadResult or onUploadError mark or
     * delete that same row.
     */
    public void sendAudioMessage(String path){

        binding.loadingIndicator.j();

        ContentValues values =new ContentValues();
        values.put("roomid", roomId);
        values.put("type", DataProvider.MessageType.OUTGOINGAudio.ordinal());
        values.put("senderEmail", email);
        values.put("message",path);
        values.put("email", email);
        values.put("name",nickName);
        values.put("gender",gender);
        values.put("age", age);
        values.put("gcm_regid", regId);
        values.put("loclong", locLong);
        values.put("loclat",locLat);
        values.put("avatar",avatar);
        values.put("rank",rank);
        values.put("activitylevel",activityLevel);
        values.put("device_id",deviceId);

        Uri myrow =getContentResolver().insert(DataProvider.CONTENT_URI_ROOM_MESSAGES, values);
        String myformId="";
        if(myrow!=null){
            String myString=myrow.toString();
            // A uri ending in ".../roommessages/42" yields "42"; if the insert returns null or
            // another form, myformId stays empty.
            if(myString.startsWith("content://com.jalvalin.randomneighborchatNew.provider/roommessages/")){
                myformId=myString.substring(myString.lastIndexOf('/') + 1);
            }

        }

        RequestQueue queue= VolleyHelper.getInstance(this.getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap<String, String>();
        params.put("encoded_string", AppUtils.encodeFileToBase64(new File(path)));
        params.put("image_name","myTest.3gpp");
        params.put("fromEmail",email);
        params.put("toRoom",roomId);
        params.put("msg","audio");
        params.put("callerName",nickName);
        params.put("callerGender",gender);
        params.put("callerAge",age);
        params.put("callerRegID",regId);
        params.put("callerAvatar",avatar);
        params.put("rank",rank);
        params.put("activitylevel",activityLevel);
        params.put("deviceid",deviceId);
        params.put("versionCode", String.valueOf(versionCode));
        params.put("packageName", "com.jalvalin.randomneighborchatNew");

        final String myId=myformId;

        JsonObjectRequest stringRequest = new JsonObjectRequest(
                Request.Method.POST, "https://cgm.chat-service.example/gcm_server_php/audio_upload_room_volMS.php",
                new JSONObject(params),
                response -> {
                    handleAudioUploadResult(myId, response);
                },
                error -> {
                    onUploadError(myId,error);
                }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String>  headers =new HashMap<>();
                headers.put("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");
                return  headers;
            }
        };

        // One retry. Volley's default policy grows the timeout by the multiplier on each retry, so
        // with 1.0 a 10000 ms timeout becomes 20000 ms for the retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.requestTimeoutMs,
                1, 1.0f));
        // Turns off Volley's response cache for this post.
        stringRequest.setShouldCache(false);
        queue.add(stringRequest);

    }

    /**
     * A network failure removes the pending audio row and asks for another recording.
     */
    public final void onUploadError(String myId,VolleyError error) {

        binding.loadingIndicator.e();

        getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                        "_id = ? ",
                        new String[]{myId});
        Toast.makeText(this, R.string.CA_RetryAnotherAudio, Toast.LENGTH_SHORT).show();
    }

    /**
     * Every dialog built here finishes the activity on OK, so a failed integrity check or a wrong
     * install source ends the room screen.
     */
    private void showErrorDialog(String myMessage){
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this, R.style.MyDialogTheme);

        builder.setMessage(myMessage)
                .setTitle(getResources().getString(R.string.Alrt_ConnectionError_Header))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.OK),
                        (dialog, which) -> {
                            closeActivity(dialog, which);
                        });
        builder.create().show();
    }

    /**
     * Counts any qstatus ending in "success" as success. The row then gets msgstatus 1, the
     * remaining AUDIO_CREDIT is shown if present, and refreshAds may show an ad. Any other status,
     * a parse error or an empty body deletes the row.
     */
    public final void handleAudioUploadResult(String myId, JSONObject response) {

        binding.loadingIndicator.e();

        if(!TextUtils.isEmpty(response.toString())) {

            try {

                String statusTemp = response.getString("qstatus");

                if (!statusTemp.endsWith("success")) {

                    getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                            "_id = ? ",
                            new String[]{myId});
                    Toast.makeText(this, R.string.CA_RetryAnotherAudio, Toast.LENGTH_SHORT).show();
                } else {
                    ContentValues values = new ContentValues();
                    values.put("msgstatus", 1);

                    getContentResolver().update(DataProvider.CONTENT_URI_ROOM_MESSAGES, values,
                            "_id = ? ",
                            new String[]{myId});

                    Toast.makeText(this, getResources().getString(R.string.CA_AudioSent), Toast.LENGTH_LONG).show();

                    // Show the remaining audio credit
                    try{

                        binding.audioCreditText.setVisibility(View.VISIBLE);
                        binding.audioCreditText.setText(getResources().getString(R.string.textView_RoomAudio_you_have) +
                                ":" +
                                response.getInt("AUDIO_CREDIT"));

                    }catch (Exception e){
                    }

                    refreshAds();

                }
            } catch (Exception e) {
                getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                        "_id = ? ",
                        new String[]{myId});

                Toast.makeText(this, R.string.CA_RetryAnotherAudio, Toast.LENGTH_SHORT).show();

            }
        }else {
            getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                    "_id = ? ",
                    new String[]{myId});

            Toast.makeText(this, R.string.CA_RetryAnotherAudio, Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * The rationale result is not used, and the request is made every time with code 119, which
     * onRequestPermissionsResult matches.
     */
    private void requestRecordPermission() {

        ActivityCompat.shouldShowRequestPermissionRationale(this,
                android.Manifest.permission.RECORD_AUDIO);

        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.RECORD_AUDIO},
                119);
    }

    // Handle the result of the permission request
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the audio request code is handled; an empty result array, as when the request is
        // interrupted, counts as a denial.
        if (requestCode == 119) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted, start recording
                startRecording();
            } else {
                Toast.makeText(this,
                        getString(R.string.PermissionErrorRecordAudio),Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reconnects the shared socket and attaches the connect listener again on every start; onStop
     * removes it.
     */
    @Override
    public void onStart() {
        isStopped=false;
        connectSocket();
        super.onStart();

    }

    /**
     * The listener is added before connect, so the first connect event already triggers goOnline.
     * When the socket is already connected, goOnline waits for the next connect event.
     */
    private void connectSocket() {
        loadingOverlay = ((SocketInstance) getApplication()).getSocket();

        // Respond to "connect" event
        loadingOverlay.on("connect", os -> goOnline(os));
        if (!loadingOverlay.connected()) {
            loadingOverlay.connect();
        }

    }

    /**
     * Announces the user's email as online on each connect event; a JSON error is swallowed.
     */
    public final void goOnline(Object[] os) {
        JSONObject obj = new JSONObject();
        try{
            obj.put("emailAdr",email);
            loadingOverlay.emit("goOnLine", obj.toString());
        }catch(Exception e){
        }

    }

    /**
     * off(event) on a socket.io emitter removes every "connect" listener from this shared socket,
     * not only the one added here.
     */
    @Override
    public void onStop() {
        isStopped=true;
        loadingOverlay.off("connect");
        super.onStop();

    }

    public final void closeActivity(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Loads an interstitial only when the screen was opened with source "I" and the server flag
     * roomInterstitialEnabled is 1.
     */
    private void maybeShowInterstitial() {
        if(entitySource.equals("I")){
            if(GCMIntentService.roomInterstitialEnabled==1) {
                loadInterstitial();
            }
        }

    }

    /**
     * The button text is the unread conversation count. At "0" it shows the drafts icon and
     * otherwise the mail icon; errors leave the button unchanged.
     */
    public synchronized void updateMailBadge() {

        try {
            // Show the number of unread inbox conversations on the button
            String displayNumber = String.valueOf(AppUtils.getUnreadCount(getApplicationContext()));

            binding.inboxButton.setText(displayNumber);

            if (displayNumber.equals("0")) {
                binding.inboxButton.setIconResource(R.drawable.baseline_drafts_24);
            } else {
                binding.inboxButton.setIconResource(R.drawable.baseline_email_24);
            }
        }catch (Exception e){
        }

    }

    /**
     * The status is ignored; both ads setup routes share initAfterAdsCheck.
     */
    private void onAdsInitialized(InitializationStatus status) {
        initAfterAdsCheck();
    }

    /**
     * Runs after ads setup: marks ads ready, preloads the shared interstitial, deletes stored
     * native-ad rows, and starts watching the app-open ad flag for onAdsFlagChanged.
     */
    private void initAfterAdsCheck() {

        markAdsInitialized();

        preloadInterstitial();

        deleteNativeAds();

        AppOpenManager.getAdShowing().i(this, value -> {

            onAdsFlagChanged(value);

        });
    }

    /**
     * SocketInstance.interstitialLoading guards the static slot across all instances, so only one
     * load runs at a time. Dismissal or a failed show clears the slot, which lets the next call
     * load again.
     */
    private void preloadInterstitial() {
        if (SocketInstance.interstitialAd == null && !SocketInstance.interstitialLoading) {
            SocketInstance.interstitialLoading = true;
            Log.d(logTag, "Interstitial ad loading because it is null");
            InterstitialAd.load(this, getString(R.string.interstitial_randomchat_adID),
                    chatHelper.buildAdRequest(this, new String[]{getString(R.string.VUN_RA)}),
                    new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd loadedAd) {
                    SocketInstance.interstitialAd = loadedAd;
                    SocketInstance.interstitialLoading = false;
                    SocketInstance.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.e(logTag, "Ad is shown and closed");
                            SocketInstance.interstitialAd = null;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.e(logTag, "onAdFailedToShowFullScreenContent");
                            SocketInstance.interstitialAd = null;
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                            Log.d(logTag, "Impression Counted");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.e(logTag, "The ad was shown.");
                        }
                    });
                    Log.e(logTag, "onAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.d(logTag, "onAdFailedToLoad");
                    Log.d(logTag, "E:" + loadAdError.getMessage());
                    SocketInstance.interstitialLoading = false;
                    SocketInstance.interstitialAd = null;
                }
            });
        } else {
            Log.d(logTag, "Interstitial ad already loaded or is loading");
        }
    }

    /**
     * Removes rows whose type is the NATIVEAD ordinal, from every room.
     */
    public final void deleteNativeAds() {
        getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                "type = ? ",
                new String[]{String.valueOf(DataProvider.MessageType.NATIVEAD.ordinal())});
    }

    /**
     * Synchronized with notifyAll so threads waiting on this monitor see the new flag.
     */
    private synchronized  void markAdsInitialized() {
        adsInitialized = true;
        notifyAll();

    }

    /**
     * The popup is attached to the root layout and types into messageInput.
     */
    private void initEmojiPopup() {

        emojiPopup = new EmojiPopup(binding.rootLayout, binding.messageInput);

    }

    public void toggleEmojiPopup() {
        emojiPopup.toggle();
    }

    /**
     * Not available to installs from other sources. Each grid position is sent as the emoji value,
     * so the server and receivers get the index as a string, for example "7".
     */
    public void showEmojiPicker(){
        if (!isPlayStoreVersion) {
            Toast.makeText(this, R.string.plzUsePlayStoreVersion, Toast.LENGTH_SHORT).show();
            return;
        }

        LayoutInflater inflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);

        View gridLayout = inflater.inflate(R.layout.emoji_gridview,
                (ViewGroup)findViewById(R.id.layout_root));

        GridView gridView = (GridView) gridLayout.findViewById(R.id.myemojigridview);
        gridView.setAdapter(new EmojiGridAdapter(this,AppUtils.emojis));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(gridLayout);
        builder.setCancelable(true);
        emojiDialog = builder.create();
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            sendEmoteWithCounter(""+position);
            emojiDialog.dismiss();

        });

        emojiDialog.show();

    }

    /**
     * Applies the same repeat rule as sendSystemMessage with separate keys, roomId+"emo" and
     * roomId+"emocounter". If repeatMessageLimit were 5: a new emoji stores count 1 and sends;
     * repeats raise it to 2, 3 and 4 and send; the fifth identical one reaches 5, is not sent, and
     * starts requestNonce instead. A different emoji resets the count to 1.
     */
    public void sendEmoteWithCounter(String emoji){
        SharedPreferences myPrefx = getSharedPreferences("myroommsgs", MODE_PRIVATE);
        SharedPreferences.Editor editor = myPrefx.edit();
        String msgx =myPrefx.getString(roomId+"emo","N/A");
        if(msgx.equals("N/A")){
            // new emoji, send it
            sendEmoji(emoji);

            editor.putLong(roomId+"emocounter", 1L);
            editor.putString(roomId+"emo",emoji);
            editor.apply();
        }else{
            if(msgx.equals(emoji)){
                // Same emoji again: increase the repeat counter
                long cntx =myPrefx.getLong(roomId+"emocounter",0L)+1L;

                editor.putLong(roomId+"emocounter", cntx);
                editor.putString(roomId+"emo",emoji);
                editor.apply();

                if(cntx< GCMIntentService.repeatMessageLimit){
                    sendEmoji(emoji);
                }else{
                    // Too many repeats: verify the device before sending more
                    requestNonce();
                }

            }else{
                // Different emoji: send it and reset the counter
                sendEmoji(emoji);

                editor.putLong(roomId+"emocounter", 1L);
                editor.putString(roomId+"emo",emoji);
                editor.apply();
            }
        }

    }

    /**
     * Synchronized, and returns while a check runs, so repeated sends start one check at a time.
     * The lock is taken before the nonce request and released by its error paths, by a status
     * other than success, or by passing verdicts.
     */
    private synchronized void requestNonce(){

        if(nonceInProgress)
            return;

        // First lock then continue
        lockNonce();
        RequestQueue queue= VolleyHelper.getInstance(this.getApplicationContext()).getRequestQueue();

        StringRequest jsonObjRequest = new StringRequest
                (Request.Method.POST, "https://cgm.chat-service.example/gcm_server_php/generateMyNonceMod.php",
                        response -> requestIntegrityToken(response), error -> onNonceError(error)
                ) {

            @Override
            public Map<String, String> getParams() {
                Map<String, String>  params =new HashMap<>();
                params.put("sub_email",email);
                params.put("sub_regid",regId);
                params.put("sub_nickname",nickName);
                params.put("sub_age",age);
                params.put("sub_gender",gender);
                params.put("sub_avatar",avatar);
                params.put("sub_deviceid",deviceId);

                return params;
            }

        };

        // Each nonce must come fresh from the server, so the response is never cached.
        jsonObjRequest.setShouldCache(false);

        queue.add(jsonObjRequest);

    }

    /**
     * A failed nonce request releases the lock and shows the error dialog that closes the screen.
     */
    private void onNonceError(VolleyError error) {

        unlockNonce();
        showErrorDialog(getString(R.string.ErrorOccursPlzChk));

    }

    /**
     * The Base64 of the nonce text's UTF-8 bytes is passed to Play Integrity as its nonce. An
     * empty result or an exception releases the lock and shows the closing error dialog.
     */
    private void requestIntegrityToken(String myNonce){

        try {
            String encoded = Base64.encodeToString(myNonce.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);

            if (!TextUtils.isEmpty(encoded.trim())) {
                Log.d(logTag, "myNonce:" + encoded);
                IntegrityManagerFactory.create(getApplicationContext())
                        .requestIntegrityToken(IntegrityTokenRequest.builder().setNonce(encoded).build())
                        .addOnCompleteListener(task -> onIntegrityTokenReady(task));
            } else {
                unlockNonce();
                showErrorDialog(getString(R.string.ErrorOccursPlzChk));
            }
        } catch (Exception e) {
            unlockNonce();
            showErrorDialog(getString(R.string.ErrorOccursPlzChk));
        }

    }

    /**
     * Forwards the integrity token to the server through RoomUserProfileRequest; the server
     * answers with three verdict strings that verifyIntegrity checks.
     */
    private void onIntegrityTokenReady(Task<IntegrityTokenResponse> task) {
        String myToken = task.getResult().token();
        Log.d(logTag, "getResult().token() received");

        // Send the integrity token to the server for verification
        RequestQueue queue= VolleyHelper.getInstance(this.getApplicationContext()).getRequestQueue();

        StringRequest stringRequest = new RoomUserProfileRequest
                (this, Request.Method.POST, "https://cgm.chat-service.example/gcm_server_php/checkIntegrity.php",
                        response -> verifyIntegrity(response),
                        error -> onIntegrityError(error),myToken
                );

        queue.add(stringRequest);

    }

    /**
     * A network error releases the lock and only logs it; the screen stays open.
     */
    private void onIntegrityError(VolleyError error) {

        unlockNonce();
        Log.e(logTag, "Check integrity failure" + error.getMessage());

    }

    /**
     * Checks the device, app and account verdicts in that order, each only when its server switch
     * is 1. The first failing verdict posts blockDevice and shows the closing error dialog,
     * leaving nonceInProgress set. Passing all three, a status other than success, or a parse
     * error releases the lock.
     */
    private void verifyIntegrity(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);

            JSONObject kv = jsonObj.getJSONObject("checkintegrity");

            String qstatus = kv.getString("qstatus");

            if(qstatus.equals("success")){

                String deviceVerdictDevice=kv.getString("deviceVerdictDevice");
                String appVerdict=kv.getString("appVerdict");
                String accountVerdict=kv.getString("accountVerdict");

                Log.d(logTag,"deviceVerdictDevice"+deviceVerdictDevice);
                Log.d(logTag,"appVerdict"+appVerdict);
                Log.d(logTag,"accountVerdict"+accountVerdict);

                if(!deviceVerdictDevice.equals("MEETS_DEVICE_INTEGRITY") &&
                        GCMIntentService.checkDeviceVerdict==1){
                    blockDevice("BAD_DEVICE");
                    showErrorDialog(getString(R.string.ErrorOccursPlzChk));
                }else{
                    if(!appVerdict.equals("PLAY_RECOGNIZED") &&  GCMIntentService.checkAppVerdict==1){

                        blockDevice("BAD_DEVICE");
                        showErrorDialog(getString(R.string.ErrorOccursPlzChk));
                    }else{
                        if(!accountVerdict.equals("LICENSED") && GCMIntentService.checkAccountVerdict==1){

                            blockDevice("BAD_DEVICE");
                            showErrorDialog(getString(R.string.ErrorOccursPlzChk));
                        }
                        else{

                            // Everything is alright, just unlock and proceed
                            unlockNonce();
                        }

                    }
                }

            }else{

                Log.e(logTag, "Check integrity failure");
                unlockNonce();
            }

        }
        catch (Exception e){
            unlockNonce();
            Log.e(logTag, "Check integrity failure"+e.getMessage());
        }
    }

    /**
     * Posts a block with status "1" for this user's email, regId and deviceId; every call in this
     * class passes "BAD_DEVICE" as the blockeremail value.
     */
    public void blockDevice(String blockerEmail) {
        RequestQueue queue= VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest stringRequest = new StringRequest
                (Request.Method.POST, "https://cgm.chat-service.example/gcm_server_php/block_in_rc_deviceid.php",
                        response -> onBlockDeviceResponse(response), error -> onBlockDeviceError(error)
                ) {

            @Override
            public Map<String, String> getParams() {
                Map<String, String>  params =new HashMap<>();
                params.put("blockeremail",blockerEmail);
                params.put("email",email);
                params.put("regid",regId);
                params.put("blockstatus","1");
                params.put("deviceid",deviceId);
                return params;
            }

        };

        // One retry with a doubled timeout, as in sendAudioMessage.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.requestTimeoutMs,
                1, 1.0f));

        stringRequest.setShouldCache(false);

        queue.add(stringRequest);
    }

    public final void onBlockDeviceResponse(String response) {
        Log.d(logTag, "Error");
    }

    /**
     * A failed block request also ends the screen through the error dialog.
     */
    public final void onBlockDeviceError(VolleyError error) {
        showErrorDialog(getString(R.string.ErrorOccursPlzChk));
    }

    /**
     * Typed text goes through sendSystemMessage, so ordinary text also gets the repeat limit, the
     * play-store check and reply mode. The input is cleared even when nothing was sent.
     */
    public void sendInputText() {
        sendSystemMessage(binding.messageInput.getText().toString());
        binding.messageInput.setText(null);

    }

    /**
     * Inserts an OUTGOINGEMO row and posts the emoji together with the sender's profile;
     * updateSendResult marks or deletes the row.
     */
    private void sendEmoMessage(String msgToBeSent){

        ContentValues values =new ContentValues();
        values.put("roomid", roomId);
        values.put("type", DataProvider.MessageType.OUTGOINGEMO.ordinal());
        values.put("senderEmail", email);
        values.put("message",msgToBeSent);
        values.put("email", email);
        values.put("name",nickName);
        values.put("gender",gender);
        values.put("age", age);
        values.put("gcm_regid", regId);
        values.put("loclong", locLong);
        values.put("loclat", locLat);
        values.put("avatar",avatar);
        values.put("rank",rank);
        values.put("activitylevel",activityLevel);
        values.put("device_id",deviceId);

        Uri myrow =getContentResolver().insert(DataProvider.CONTENT_URI_ROOM_MESSAGES, values);
        String myformId="";
        if(myrow!=null){
            String myString=myrow.toString();
            if(myString.startsWith("content://com.jalvalin.randomneighborchatNew.provider/roommessages/")){
                // The id after the last '/', as in sendAudioMessage. The id kept here is the
                // row that updateSendResult later marks as sent or deletes.
                myformId=myString.substring(myString.lastIndexOf('/') + 1);
            }

        }

        final String myId=myformId;

        RequestQueue queue= VolleyHelper.getInstance(this.getApplicationContext()).getRequestQueue();

        StringRequest stringRequest = new StringRequest
                (Request.Method.POST, "https://cgm.chat-service.example/gcm_server_php/emosendtoroom.php",
                        response -> updateSendResult(myId,response), error -> handleSendError(myId,error)
                ) {

            @Override
            public Map<String, String> getParams() {
                Map<String, String>  params =new HashMap<>();
                params.put("roomid",roomId);
                params.put("fromEmail",email);
                params.put("emo",msgToBeSent);
                params.put("callerName",nickName);
                params.put("callerGender",gender);
                params.put("callerAge",age);
                params.put("callerRegID",regId);
                params.put("callerAvatar",avatar);
                params.put("versionCode", String.valueOf(versionCode));
                params.put("rank",rank);
                params.put("activitylevel",activityLevel);
                params.put("deviceid",deviceId);
                params.put("packageName","com.jalvalin.randomneighborchatNew");

                return params;
            }

        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.requestTimeoutMs,
                1, 1.0f));

        stringRequest.setShouldCache(false);

        queue.add(stringRequest);

    }

    /**
     * Handles a plain-text reply. An empty body leaves the row at msgstatus 0. Text ending in
     * "success" marks it 1. Anything else, or an exception, deletes it and shows a toast.
     */
    public final void updateSendResult(String myId, String response) {
        try {
            if (!TextUtils.isEmpty(response)) {
                if (!response.endsWith("success")) {
                    getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                            "_id = ? ",
                            new String[]{myId});
                    Toast.makeText(this, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                }else {
                    ContentValues values = new ContentValues();
                    values.put("msgstatus", 1);

                    getContentResolver().update(DataProvider.CONTENT_URI_ROOM_MESSAGES, values,
                            "_id = ? ",
                            new String[]{myId});
                }
            }
        }catch (Exception e){
            getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                    "_id = ? ",
                    new String[]{myId});
            Toast.makeText(this, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A network failure deletes the pending emoji row.
     */
    public final void handleSendError(String myId, VolleyError error) {
        getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                "_id = ? ",
                new String[]{myId});
        Toast.makeText(this, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Nothing is sent while the registration id or email still holds the "N/A" default, or the id
     * is empty. Reply mode picks the reply endpoint.
     */
    private void sendMessage(String msg) {
        if(!TextUtils.isEmpty(msg)){

            if(regId.equals("N/A") || email.equals("N/A") || TextUtils.isEmpty(regId)){
            }else{
                if(replyMode) {
                    sendRoomReply(msg);
                }else{
                    sendRoomMessage(msg);
                }

            }

        }
    }

    /**
     * Resets only the emoji counter and keeps the last stored emoji, so the first repeat of that
     * emoji after reopening counts from 1.
     */
    private void resetEmoCounter() {
        SharedPreferences myPrefx = getSharedPreferences("myroommsgs", MODE_PRIVATE);
        SharedPreferences.Editor editor = myPrefx.edit();
        editor.putLong(roomId+"emocounter", 0L);
        editor.apply();
    }

    public final void sendEmoji(String msgToBeSent) {

        sendEmoMessage(msgToBeSent);

    }

    @Override
    public String getRoomId(){
        return roomId;
    }

    /**
     * Opens the report dialog with the member as its subject and "name:text" as the report text.
     */
    @Override
    public void sendPrivateMessage(String text, OnLineSubs usubs){
        reportDialog=AppUtils.createReportDialog(this, progressDialog,
                Locale.getDefault().getLanguage(),SocketInstance.currentUser, usubs, usubs.getNickName()+":"+text);
        reportDialog.show();
    }

    /**
     * Turns reply mode on and shows the quoted sender and text; sendRoomReply reads them back from
     * these views.
     */
    @Override
    public void showReply(String replyText, String replyName) {
        replyMode = true;
        binding.replySenderText.setText(replyText);
        binding.replySenderName.setText(replyName);
        binding.replyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * cancelReply and hideReply do the same thing; hideReply is also called after a successful
     * reply send.
     */
    public void cancelReply() {
        replyMode = false;
        binding.replyLayout.setVisibility(View.GONE);
    }

    public void hideReply() {
        replyMode = false;
        binding.replyLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the new-message badge if the binding has one.
     */
    public void hideNewMessageBadge() {
        View view = binding.newMessageBadge;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the switch to the fragment under msg_list_fr_room. If the lookup or the cast throws,
     * the switch is flipped back and a please-wait toast appears.
     */
    public void onScrollToggle() {
        if (binding.scrollSwitch.isChecked()) {
            try {
                MessagesFragmentRoom room = (MessagesFragmentRoom) getSupportFragmentManager()
                        .g0(R.id.msg_list_fr_room);
                if (room != null) {
                    room.setScrollToBottom(true);
                    binding.newMessageBadge.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Toast.makeText(this, R.string.pleaseWaitForLoading, Toast.LENGTH_SHORT).show();
                binding.scrollSwitch.setChecked(false);
            }
        } else {
            try {
                MessagesFragmentRoom room = (MessagesFragmentRoom) getSupportFragmentManager()
                        .g0(R.id.msg_list_fr_room);
                if (room != null) {
                    room.setScrollToBottom(false);
                }
            } catch (Exception e) {
                Toast.makeText(this, R.string.pleaseWaitForLoading, Toast.LENGTH_SHORT).show();
                binding.scrollSwitch.setChecked(true);
            }
        }
    }

    /**
     * A simple dialog with one OK button that only closes it.
     */
    public void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setMessage(message);
        builder.setNeutralButton(getString(R.string.OK), null);
        builder.create().show();
    }

    public void openPurchaseScreen() {
        startActivity(new Intent(this, PuchaseActivity.class));
    }

    /**
     * Three gates: a roster not yet answered shows a wait toast, a user not in imageAllowedEmails
     * gets a not-authorized dialog, and other install sources get a toast. Otherwise it asks the
     * server for the room image credit.
     */
    public void requestImageCredit() {
        if (rosterLoaded) {
            if (imageAllowedEmails.contains(email)) {
                if (!isPlayStoreVersion) {
                    Toast.makeText(this, R.string.plzUsePlayStoreVersion, Toast.LENGTH_SHORT).show();
                    return;
                }
                binding.loadingIndicator.j();
                RequestQueue queue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
                queue.add(new StringRequest(Request.Method.POST, "https://cgm.chat-service.example/gcm_server_php/getCredit.php",
                        response -> onImageCreditResult(response), error -> onImageCreditError(error)) {
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("sub_email", email);
                        params.put("credit_type", "no_of_images_room");
                        return params;
                    }
                });
            } else {
                showMessageDialog(getString(R.string.youarenotauthorized));
            }
        } else {
            Toast.makeText(this, R.string.br_DialogSendingPleaseWait, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The body must be a bare integer. Positive credit shows the count and opens a picker; zero or
     * less shows 0 and opens the purchase screen; non-numeric text shows a retry toast.
     */
    public final void onImageCreditResult(String response) {
        binding.loadingIndicator.e();
        try {
            int credit = Integer.parseInt(response);
            if (credit > 0) {
                binding.imageCreditText.setVisibility(View.VISIBLE);
                binding.imageCreditText.setText(getResources().getString(R.string.textView_ImagesToSend)
                        + ":" + credit);
                if (supportsPhotoPicker()) {
                    ActivityResultContracts.PickVisualMedia.ImageOnly mediaType =
                            ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE;
                    PickVisualMediaRequest pickMediaRequest = new PickVisualMediaRequest.Builder()
                            .setMediaType(mediaType)
                            .build();
                    pickVideoLauncher.launch(pickMediaRequest);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    pickImageLauncher.launch(Intent.createChooser(intent,
                            getResources().getString(R.string.CA_PickPicture)));
                }
            } else {
                binding.imageCreditText.setVisibility(View.VISIBLE);
                binding.imageCreditText.setText(getResources().getString(R.string.textView_ImagesToSend)
                        + ":0");
                openPurchaseScreen();
            }
        } catch (Exception e) {
            Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_LONG).show();
        }
    }

    public final void onImageCreditError(VolleyError error) {
        binding.loadingIndicator.e();
        Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_LONG).show();
    }

    /**
     * Audio needs no roster check, only a Play Store install; the server reply goes to
     * onAudioCreditResult.
     */
    public void requestAudioCredit() {
        if (!isPlayStoreVersion) {
            Toast.makeText(this, R.string.plzUsePlayStoreVersion, Toast.LENGTH_SHORT).show();
            return;
        }
        binding.loadingIndicator.j();
        RequestQueue queue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
        queue.add(new StringRequest(Request.Method.POST, "https://cgm.chat-service.example/gcm_server_php/getCredit.php",
                response -> onAudioCreditResult(response), error -> onAudioCreditError(error)) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("sub_email", email);
                params.put("credit_type", "no_of_audio_room");
                return params;
            }
        });
    }

    /**
     * Same rules as onImageCreditResult. Positive credit starts the permission check and
     * recording, and zero opens the purchase screen.
     */
    public final void onAudioCreditResult(String response) {
        binding.loadingIndicator.e();
        try {
            int credit = Integer.parseInt(response);
            if (credit > 0) {
                binding.audioCreditText.setVisibility(View.VISIBLE);
                binding.audioCreditText.setText(getResources()
                        .getString(R.string.textView_RoomAudio_you_have) + ":" + credit);
                checkAudioPermissionAndRecord();
            } else {
                binding.audioCreditText.setVisibility(View.VISIBLE);
                binding.audioCreditText.setText(getResources()
                        .getString(R.string.textView_RoomAudio_you_have) + ":0");
                openPurchaseScreen();
            }
        } catch (Exception e) {
            Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_LONG).show();
        }
    }

    public final void onAudioCreditError(VolleyError error) {
        binding.loadingIndicator.e();
        Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_LONG).show();
    }

    /**
     * Posts the room entry with keep-login set and ignores both the response and errors. Called
     * whenever the registration id changes.
     */
    public void enterRoom() {
        VolleyHelper.getInstance(getApplicationContext()).getRequestQueue()
                .add(new StringRequest(Request.Method.POST, "https://cgm.chat-service.example/gcm_server_php/enter_room_dev_kl.php",
                response -> onEnterRoomResponse(response), new EmptyErrorListener()) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("regId", regId);
                params.put("email", email);
                params.put("roomid", roomId);
                params.put("deviceid", deviceId);
                params.put("I_keeplogin", "1");
                return params;
            }
        });
    }

    /**
     * Every outgoing text passes through here. The last text is stored under roomId and its repeat
     * count under roomId+"counter". With repeatMessageLimit 3, sending "hi" three times: counts 1
     * and 2 send, and the third reaches 3 and calls requestNonce instead of sending. A different
     * text resets the count to 1.
     */
    public void sendSystemMessage(String msgToBeSent){

        if (!isPlayStoreVersion) {
            Toast.makeText(this, R.string.plzUsePlayStoreVersion, Toast.LENGTH_SHORT).show();
            return;
        }

        SharedPreferences myPrefx = getSharedPreferences("myroommsgs", MODE_PRIVATE);
        SharedPreferences.Editor editor = myPrefx.edit();
        String msgx =myPrefx.getString(roomId,"N/A");
        // The counter is updated even when sendMessage then sends nothing because the registration
        // id is missing.
        if(msgx.equals("N/A")){
            // No previous message stored
            sendMessage(msgToBeSent);

            editor.putLong(roomId+"counter", 1L);
            editor.putString(roomId,msgToBeSent);
            editor.apply();
        }else{
            if(msgx.equals(msgToBeSent)){
                // Same message again: increase the repeat counter
                long cntx =myPrefx.getLong(roomId+"counter",0L)+1L;

                editor.putLong(roomId+"counter", cntx);
                editor.putString(roomId,msgToBeSent);
                editor.apply();

                if(cntx< GCMIntentService.repeatMessageLimit){
                    sendMessage(msgToBeSent);
                }else{
                    // Too many repeats: verify the device before sending more
                    requestNonce();
                }

            }else{
                // Different message: send it and reset the counter
                sendMessage(msgToBeSent);

                editor.putLong(roomId+"counter", 1L);
                editor.putString(roomId,msgToBeSent);
                editor.apply();
            }
        }

    }

    /**
     * Inserts an OUTGOING row with the current text color, then posts it to the room;
     * handleSendResponse marks the row sent or deletes it.
     */
    private void sendRoomMessage(String msgToBeSent){

        ContentValues values =new ContentValues();
        values.put("roomid", roomId);
        values.put("type", DataProvider.MessageType.OUTGOING.ordinal());
        values.put("senderEmail", email);
        values.put("message",msgToBeSent);
        values.put("email", email);
        values.put("name",nickName);
        values.put("gender",gender);
        values.put("age", age);
        values.put("gcm_regid", regId);
        values.put("loclong", locLong);
        values.put("loclat", locLat);
        values.put("avatar",avatar);
        values.put("rank",rank);
        values.put("activitylevel",activityLevel);
        values.put("device_id",deviceId);
        values.put("textColor",textColor);

        Uri myrow =getContentResolver().insert(DataProvider.CONTENT_URI_ROOM_MESSAGES, values);
        String myformId="";
        if(myrow!=null){
            String myString=myrow.toString();
            if(myString.startsWith("content://com.jalvalin.randomneighborchatNew.provider/roommessages/")){
                // The id after the last '/', as in sendAudioMessage. handleSendResponse and
                // onSendMessageError use this id to find the local row again.
                myformId=myString.substring(myString.lastIndexOf('/') + 1);
            }

        }

        final String myId=myformId;

        RequestQueue queue= VolleyHelper.getInstance(this.getApplicationContext()).getRequestQueue();

        StringRequest stringRequest = new StringRequest
                (Request.Method.POST, "https://cgm.chat-service.example/gcm_server_php/sendtoroom.php",
                        response -> handleSendResponse(myId,response), error -> onSendMessageError(myId,error)
                ) {

            @Override
            public Map<String, String> getParams() {
                Map<String, String>  params =new HashMap<>();
                params.put("roomid",roomId);
                params.put("fromEmail",email);
                params.put("msg",msgToBeSent);
                params.put("callerName",nickName);
                params.put("callerGender",gender);
                params.put("callerAge",age);
                params.put("callerRegID",regId);
                params.put("callerAvatar",avatar);
                params.put("versionCode", String.valueOf(versionCode));
                params.put("rank",rank);
                params.put("activitylevel",activityLevel);
                params.put("textColor",textColor);
                params.put("packageName","com.jalvalin.randomneighborchatNew");
                params.put("deviceid",deviceId);

                return params;
            }

        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.requestTimeoutMs,
                1, 1.0f));

        stringRequest.setShouldCache(false);

        queue.add(stringRequest);

    }

    /**
     * A network failure deletes the pending text row.
     */
    private void onSendMessageError(String myId, VolleyError error) {

        getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                "_id = ? ",
                new String[]{myId});
        Toast.makeText(this, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Applies the same rules as updateSendResult to plain room messages.
     */
    private void handleSendResponse(String myId, String response) {

            try {
                if (!TextUtils.isEmpty(response)) {
                    if (!response.endsWith("success")) {
                        getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                                "_id = ? ",
                                new String[]{myId});
                        Toast.makeText(this, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                    }else {
                        ContentValues values = new ContentValues();
                        values.put("msgstatus", 1);

                        getContentResolver().update(DataProvider.CONTENT_URI_ROOM_MESSAGES, values,
                                "_id = ? ",
                                new String[]{myId});
                    }
                }
            }catch (Exception e){
                getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                        "_id = ? ",
                        new String[]{myId});
                Toast.makeText(this, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
            }

    }

    /**
     * Handles reply results. Beyond the updateSendResult rules, a success also ends reply mode.
     */
    private void handleSendResponseImage(String myId, String response) {

        try {
            if (!TextUtils.isEmpty(response)) {
                if (!response.endsWith("success")) {
                    getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                            "_id = ? ",
                            new String[]{myId});
                    Toast.makeText(this, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                }else {
                    hideReply();
                    ContentValues values = new ContentValues();
                    values.put("msgstatus", 1);

                    getContentResolver().update(DataProvider.CONTENT_URI_ROOM_MESSAGES, values,
                            "_id = ? ",
                            new String[]{myId});
                }
            }
        }catch (Exception e){
            getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                    "_id = ? ",
                    new String[]{myId});
            Toast.makeText(this, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Copies the quoted name and text from the reply views into the local row. getParams reads the
     * views again when Volley builds the request body, not when the request is queued.
     */
    private void sendRoomReply(String msgToBeSent){

        ContentValues values =new ContentValues();
        values.put("roomid", roomId);
        values.put("type", DataProvider.MessageType.OUTGOINGREPLY.ordinal());
        values.put("senderEmail", email);
        values.put("message",msgToBeSent);
        values.put("email", email);
        values.put("name",nickName);
        values.put("gender",gender);
        values.put("age", age);
        values.put("gcm_regid", regId);
        values.put("loclong", locLong);
        values.put("loclat", locLat);
        values.put("avatar",avatar);
        values.put("rank",rank);
        values.put("activitylevel",activityLevel);
        values.put("device_id",deviceId);
        values.put("replySenderName",binding.replySenderName.getText().toString());
        values.put("replySenderText",binding.replySenderText.getText().toString());
        values.put("textColor",textColor);

        Uri myrow =getContentResolver().insert(DataProvider.CONTENT_URI_ROOM_MESSAGES, values);
        String myformId="";
        if(myrow!=null){
            String myString=myrow.toString();
            if(myString.startsWith("content://com.jalvalin.randomneighborchatNew.provider/roommessages/")){
                // The id after the last '/', as in sendAudioMessage. The id goes to
                // handleSendResponseImage and onSendError2.
                myformId=myString.substring(myString.lastIndexOf('/') + 1);
            }

        }

        final String myId=myformId;

        RequestQueue queue= VolleyHelper.getInstance(this.getApplicationContext()).getRequestQueue();

        StringRequest stringRequest = new StringRequest
                (Request.Method.POST, "https://cgm.chat-service.example/gcm_server_php/sendtoroomreply.php",
                        response -> handleSendResponseImage(myId,response), error -> onSendError2(myId,error)
                ) {

            @Override
            public Map<String, String> getParams() {
                Map<String, String>  params =new HashMap<>();
                params.put("roomid",roomId);
                params.put("fromEmail",email);
                params.put("msg",msgToBeSent);
                params.put("callerName",nickName);
                params.put("callerGender",gender);
                params.put("callerAge",age);
                params.put("callerRegID",regId);
                params.put("callerAvatar",avatar);
                params.put("versionCode", String.valueOf(versionCode));
                params.put("rank",rank);
                params.put("activitylevel",activityLevel);
                params.put("deviceid",deviceId);
                params.put("sendertextreply",binding.replySenderText.getText().toString());
                params.put("sendernamereply",binding.replySenderName.getText().toString());
                params.put("textColor",textColor);
                params.put("packageName","com.jalvalin.randomneighborchatNew");

                return params;
            }

        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.requestTimeoutMs,
                1, 1.0f));

        stringRequest.setShouldCache(false);

        queue.add(stringRequest);

    }

    /**
     * A network failure deletes the pending reply row and leaves reply mode on.
     */
    private void onSendError2(String myId, VolleyError error) {
        getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                "_id = ? ",
                new String[]{myId});
        Toast.makeText(this, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Precondition: the path contains a dot, because substring(lastIndexOf) throws without one.
     * The extension picks a MIME type, matched case-sensitively; anything not listed falls back to
     * image/jpeg, so ".png" is sent as image/jpeg.
     */
    public void sendImageMessage(String absolutePathOfImage){

        String extension=absolutePathOfImage.substring(absolutePathOfImage.lastIndexOf("."));
        String fileExtension="";
        switch (extension){
            case ".jpe":
                fileExtension="image/jpeg";
                break;
            case ".jpg":
                fileExtension="image/jpeg";
                break;
            case ".jpeg":
                fileExtension="image/jpeg";
                break;
            case ".jfif":
                fileExtension="image/pipeg";
                break;
            case ".svg":
                fileExtension="image/svg+xml";
                break;
            case ".ief":
                fileExtension="image/ief";
                break;
            case ".gif":
                fileExtension="image/gif";
                break;
            case ".bmp":
                fileExtension="image/bmp";
                break;
            case ".tif":
                fileExtension="image/tiff";
                break;
            case ".tiff":
                fileExtension="image/tiff";
                break;
            case ".ico":
                fileExtension="image/x-icon";
                break;
            case ".ras":
                fileExtension="image/x-cmu-raster";
                break;
            case ".cmx":
                fileExtension="image/x-cmx";
                break;
            case ".cod":
                fileExtension="image/cis-cod";
                break;
            case ".pbm":
                fileExtension="image/x-portable-bitmap";
                break;
            case ".pgm":
                fileExtension="image/x-portable-graymap";
                break;
            case ".ppm":
                fileExtension="image/x-portable-pixmap";
                break;
            case ".pnm":
                fileExtension="image/x-portable-anymap";
                break;
            case ".rgb":
                fileExtension="image/x-rgb";
                break;
            case ".xbm":
                fileExtension="image/x-xbitmap";
                break;
            case ".xpm":
                fileExtension="image/x-xpixmap";
                break;
            case ".xwd":
                fileExtension="image/x-xwindowdump";
                break;
            default:
                fileExtension="image/jpeg";
                break;

        }

        // The final copy lets the anonymous request read the MIME type inside getByteData.
        final String fileExtensionExternal=fileExtension;

        binding.loadingIndicator.j();

        ContentValues values =new ContentValues();
        values.put("roomid", roomId);
        values.put("type", DataProvider.MessageType.OUTGOINGImage.ordinal());
        values.put("senderEmail", email);
        values.put("message",absolutePathOfImage);
        values.put("email", email);
        values.put("name",nickName);
        values.put("gender",gender);
        values.put("age", age);
        values.put("gcm_regid", regId);
        values.put("loclong", locLong);
        values.put("loclat", locLat);
        values.put("avatar",avatar);
        values.put("rank",rank);
        values.put("activitylevel",activityLevel);
        values.put("device_id",deviceId);

        Uri myrow =getContentResolver().insert(DataProvider.CONTENT_URI_ROOM_MESSAGES, values);
        String myformId="";
        if(myrow!=null){
            String myString=myrow.toString();
            if(myString.startsWith("content://com.jalvalin.randomneighborchatNew.provider/roommessages/")){
                // The id after the last '/', as in sendAudioMessage. Here the id is also
                // sent to the server as "outgoingID".
                myformId=myString.substring(myString.lastIndexOf('/') + 1);
            }

        }

        final String myId=myformId;

        RequestQueue queue= VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();

        // The file is read twice while Volley builds the request: once as base64 text in
        // encoded_string, and once as the bytes of that same base64 text in the "image" part.
        MultipartRequest stringRequest = new MultipartRequest(Request.Method.POST, "https://cgm.chat-service.example/gcm_server_php/image_upload_room_auth_only_m.php",
                response -> {
                    handleImageUploadResult(myId,response);
                },
                error -> {
                    onImageUploadError(myId, error);
                }) {

            @Override
            public Map<String, String> getParams() {
                // Map to store parameters to be sent to the server
                Map<String, String> params = new HashMap<>();

                // Name of the image
                String NAME_IMAGE = "myTest.jpg";
                params.put("image_name", NAME_IMAGE);
                params.put("fileExtension",extension);
                params.put("encoded_string", AppUtils.encodeFileToBase64(new File(absolutePathOfImage)));
                params.put("fromEmail",email);
                params.put("toRoom", roomId);
                params.put("msg", "image");
                params.put("callerName",nickName);
                params.put("callerGender",gender);
                params.put("callerAge",age);
                params.put("callerRegID",regId);
                params.put("callerAvatar",avatar);
                params.put("rank",rank);
                params.put("activitylevel",activityLevel);
                // outgoingID sends the local row id to the server.
                params.put("outgoingID",myId);
                params.put("deviceid",deviceId);
                params.put("versionCode", String.valueOf(versionCode));
                params.put("packageName","com.jalvalin.randomneighborchatNew");

                return params;
            }

            @Override
            public Map<String, MultipartRequest.DataPart> getByteData() {
                // Map to store data parts (such as images)
                Map<String, MultipartRequest.DataPart> params = new HashMap<>();

                // Name of the image
                String NAME_IMAGE = "myTest.jpg";

                byte[] imageInByte = AppUtils.encodeFileToBase64(
                        new File(absolutePathOfImage)).getBytes();
                params.put("image", new MultipartRequest.DataPart(NAME_IMAGE,
                        imageInByte, fileExtensionExternal));

                return params;
            }

        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.requestTimeoutMs,
                1, 1.0f));

        stringRequest.setShouldCache(false);

        queue.add(stringRequest);

    }
    /**
     * A network failure deletes the pending image row and asks for another image.
     */
    public final void onImageUploadError(String myId, VolleyError error) {
        binding.loadingIndicator.e();

        getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                "_id = ? ",
                new String[]{myId});

        Toast.makeText(this, R.string.CA_RetryAnotherImage, Toast.LENGTH_SHORT).show();

    }

    /**
     * Treats the body as JSON with qstatus. Success marks the row sent, shows any IMAGE_CREDIT
     * left and may show an ad; any other status, a parse failure or an empty body deletes the row.
     */
    public final void handleImageUploadResult(String myId, NetworkResponse response1){

        binding.loadingIndicator.e();

        JSONObject response = null;

        // Decodes the raw bytes with the platform default charset, which is UTF-8 on Android.
        String rawRsp1 =new String(response1.data);

        binding.loadingIndicator.e();

        if(!TextUtils.isEmpty(rawRsp1)) {

            try {

                response = new JSONObject(new String(response1.data));

                String statusTemp = response.getString("qstatus");

                if (!statusTemp.endsWith("success")) {

                    getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                            "_id = ? ",
                            new String[]{myId});
                    Toast.makeText(this, R.string.CA_RetryAnotherImage, Toast.LENGTH_SHORT).show();
                } else {
                    ContentValues values = new ContentValues();
                    values.put("msgstatus", 1);

                    getContentResolver().update(DataProvider.CONTENT_URI_ROOM_MESSAGES, values,
                            "_id = ? ",
                            new String[]{myId});

                    Toast.makeText(this, getResources().getString(R.string.CA_ImageSent), Toast.LENGTH_LONG).show();

                    // Show the remaining image credit
                    try{

                        binding.imageCreditText.setVisibility(View.VISIBLE);
                        binding.imageCreditText.setText(getResources().getString(R.string.textView_ImagesToSend) +
                                                    ":"+response.getInt("IMAGE_CREDIT"));
                    }catch (Exception e){
                    }

                    refreshAds();

                }
            } catch (Exception e) {
                getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                        "_id = ? ",
                        new String[]{myId});

                Toast.makeText(this, R.string.CA_RetryAnotherImage, Toast.LENGTH_SHORT).show();

            }
        }else {
            getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_MESSAGES,
                    "_id = ? ",
                    new String[]{myId});

            Toast.makeText(this, R.string.CA_RetryAnotherImage, Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Shows the shared progress dialog with the given message resource; the last two arguments go
     * to AppUtils unchanged.
     */
    public void showProgress(int resId){

        AppUtils.showProgress(this, progressDialog,
                resId,false,0.5f);

    }

    /**
     * Acts only while the shared interstitial is loaded. chatHelper uses the subscription flag,
     * the "myBroadcastCount" counter and broadcastAdFrequency to decide whether to show it now.
     */
    public synchronized void refreshAds() {
        if (SocketInstance.interstitialAd != null) {
            Log.d(logTag, "mobileAdsInitialized" + adsInitialized);
            chatHelper.showInterstitialIfDue(adsDisabled, this, progressDialog, interstitialPrefs,
                    "myBroadcastCount", GCMIntentService.broadcastAdFrequency, SocketInstance.interstitialAd);
        }
    }

    /**
     * Reads blockstatus for roomID from the local block table, and no row counts as "0". Status
     * "1" shows a dialog that cannot be cancelled and finishes the screen; it is kept in
     * blockedDialog so onDestroy can dismiss it.
     */
    public final void chkBlkSts(String emailAdr, String roomID){

        binding.loadingIndicator.j();

        String whereClause = "roomid = ? ";

        Cursor roomRecord =getContentResolver().query(DataProvider.CONTENT_URI_ROOM_BLOCK, null, whereClause,
                new String[]{roomID}, null);

        String roomBlockStatus="0";
        if(roomRecord.moveToFirst()) {
            roomBlockStatus=roomRecord.getString(
                    roomRecord.getColumnIndex("blockstatus"));
        }
        roomRecord.close();

        binding.loadingIndicator.e();

        // Checking for blocked status
        if(roomBlockStatus.equals("1")){

            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
            builder.setMessage(getResources().getString(R.string.YouAreBlockedMessageRoom))
                    .setTitle(getResources().getString(R.string.YouAreBlocked))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.OK),
                            (dialog, which) -> finishOnBlockedDialog(dialog, which));
            blockedDialog=builder.create();
            blockedDialog.show();
        }

    }

    /**
     * Dialog handler that ignores its arguments and finishes.
     */
    public final void finishOnBlockedDialog(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Runs the unsent-row cleanup on a new thread so the provider delete does not run on the UI
     * thread during onCreate.
     */
    private void startChatThread() {
        new Thread(() -> deleteUnsentMessages()).start();
    }

}
