/*
 * Runs a one-to-one chat screen with another user, whose profile arrives in the launching intent,
 * and sends that user text, emoji, reply, image, video and audio messages. The send methods shown
 * here first insert the message into the local messages content provider, then queue a Volley
 * request that carries the new row id. Block and ban state, read receipts, unread badges and the
 * partner's online dot are kept current through provider queries, broadcast receivers, shared
 * preferences and Socket.IO events that are attached in onStart and detached in onStop. onCreate
 * must run first: it fills the partner and own-profile fields, the view binding, the view model
 * and the loading dialog that most other methods read, and it registers the activity-result
 * launchers. Static refresh events let other screens know when their lists should reload.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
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
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ext.SdkExtensions;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.textfield.TextInputEditText;
import com.jalvalin.randomneighborchatNew.ActionDialogClickListener;
import com.jalvalin.randomneighborchatNew.OnLineSubs;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.admob.AdSingleton;
import com.jalvalin.randomneighborchatNew.admob.AppOpenManager;
import com.jalvalin.randomneighborchatNew.admob.MyAdmobInitializer;
import com.jalvalin.randomneighborchatNew.bill.PuchaseActivity;
import com.jalvalin.randomneighborchatNew.databinding.ActivityChatActivityBinding;
import com.jalvalin.randomneighborchatNew.downloadutils.DownLoadReceiverService;
import com.jalvalin.randomneighborchatNew.helps.HelpActivityChatActivity;
import com.jalvalin.randomneighborchatNew.messeagesfragments.MessagesFragment;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.myconfigs.SettingsActivity;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.mymain.MainActivity2;
import com.jalvalin.randomneighborchatNew.mytabs.FavoriteChatListFragment;
import com.jalvalin.randomneighborchatNew.mytabs.IncomingMessagesFragment;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;
import com.jalvalin.randomneighborchatNew.policy.Policy_Activity_CRA;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;
import com.jalvalin.randomneighborchatNew.tools.BadgeUtils;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;
import com.jalvalin.randomneighborchatNew.tools.ConnectionDetector;
import com.jalvalin.randomneighborchatNew.tools.ConnectionUtils;
import com.jalvalin.randomneighborchatNew.tools.ProfilePictureManager;
import com.jalvalin.randomneighborchatNew.tools.SingleMediatorLiveEvent;
import com.jalvalin.randomneighborchatNew.tools.StopwatchTextView;
import com.jalvalin.randomneighborchatNew.tools.WakeLocker;
import com.jalvalin.randomneighborchatNew.viewmodels.ChatActivityViewModel;
import com.vanniktech.emoji.EmojiPopup;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * The activity also acts as the messages fragment's listener and supplies its reply, report,
 * profile, email and subscription callbacks. The Range lint suppression covers the getColumnIndex
 * calls below, which assume that each named column exists in the cursor.
 */
@SuppressLint({"Range"})
public class ChatActivityPrivate extends AppCompatActivity implements MessagesFragment.OnFragmentInteractionListener {
    // Static flag that onStart sets to true and onDestroy sets to false. onStop leaves it alone,
    // so it stays true while the activity is stopped but not yet destroyed.
    public static boolean isActivityVisible;
    public final String logTag = ChatActivityPrivate.class.getSimpleName();

    // Process-wide one-shot events that other screens observe. onPause posts "refresh" to the
    // favorite, incoming and main events, and only when the matching screen reports itself as
    // started, visible or in the foreground.
    public static final SingleMediatorLiveEvent pendingRefreshEvent = new SingleMediatorLiveEvent<>();
    public static final SingleMediatorLiveEvent favoriteRefreshEvent = new SingleMediatorLiveEvent<>();
    public static final SingleMediatorLiveEvent incomingRefreshEvent = new SingleMediatorLiveEvent<>();
    public static final SingleMediatorLiveEvent mainRefreshEvent = new SingleMediatorLiveEvent<>();
    public static final SingleMediatorLiveEvent chatRefreshEvent = new SingleMediatorLiveEvent<>();

    // Dialog handles kept so onDestroy can dismiss them. It checks five of these fields and
    // dismisses and nulls a dialog only while it is showing.
    public AlertDialog reportDialog,
            generalBlockDialog,
            notifyDialog, blockedDialog, memberBlockedDialog,
            blockedByUserDialog, emojiDialog;
    // Profile of the chat partner, built in onCreate from the intent extras. It is handed to the
    // favorite and report dialogs and returned to the fragment through getOnlineSubs.
    public final OnLineSubs localSubs = new OnLineSubs();
    // values received with the intent
    public String email;
    public String name;
    public String gender;
    public String age;
    public String regId;
    public String myRegId;
    public String latitude;
    public String longitude;
    public String rank;
    public String activityLevel;
    public String deviceId;
    // Avatar index as a string. onCreate stores "0" for a Male partner and "1" otherwise when the
    // extra is missing or holds the literal text "null". loadDefaultAvatar and showProfileDialog
    // parse it as an int.
    public String avatarId;
    // Taken from the "intitysouce" extra. onCreate stores a single space when the extra is
    // missing, so the field is not null after onCreate.
    public String entitySource;
    // Boxed Boolean, so it can hold null. isSubscribed turns null into false before returning it.
    public Boolean subscribedFlag = false;
    // Read by the notify-me menu item, which turns a null value into false before branching on it.
    public Boolean notifyFlag = false;
    public final Boolean initialFlag = false;

    // The signed-in user's own profile, read in onCreate from the "myPref" preferences. Missing
    // keys become "N/A", except rank and activity level, which become "0".
    public String mySenderEmail, myNickName, myAge, myGender, myLongitude, myLatitude, myAvatar, myDeviceId, myRank, myActivityLevel;
    // List of admin addresses. onCreate empties or creates it before any request is queued, so the
    // admin-only menu items can call contains on it without a null check.
    public CopyOnWriteArrayList adminEmails;
    // Set to 308 in onCreate and sent as the "versionCode" parameter of the audio upload.
    public int versionCode = 0;
    // Cleared in onCreate when the store-install check fails. After that, sendTextMessage only
    // shows a toast and sends nothing.
    public boolean isPlayStoreVersion = true;
    // Camera capture target. onSaveInstanceState writes this and cameraImagePath as strings, and
    // onRestoreInstanceState parses them back, so they survive activity recreation.
    public Uri cameraImageUri;
    // Emoji keyboard that onCreate attaches to the root layout and binds to the message input
    // field.
    public EmojiPopup emojiPopup;
    public ChatActivityPrivate activityContext;

    // Hex colour for outgoing text, in the form "#rrggbb". onResume rebuilds it from the
    // preference and falls back to gray when the preference cannot be read.
    public String textColorHex = "#808080";
    // audio recording
    public MediaRecorder mediaRecorder = null;
    // Pixel height used to size the toolbar avatar. onCreate replaces the default of 100 with 90%
    // of the theme's action bar size when that attribute resolves.
    public int actionBarHeight = 100;
    // Shared loading dialog that CommonUtilities.showLoading and dismissLoading show and hide
    // around blocking work.
    public Dialog loadingDialog;
    // socket io
    public Socket socket;
    // ads preferences
    public SharedPreferences interstitialPrefs;
    // image size
    public int avatarSize = 250;
    // text view width
    public int textWidth = 500;

    // View model that onCreate creates through a factory. Its repository also provides the billing
    // lifecycle observer, the message events and the subscription-state events.
    public ChatActivityViewModel viewModel;
    public ActivityChatActivityBinding binding;
    public Toolbar toolbar;

    // Set by replyToMessage. While it is true, sendTextMessage stores and sends an OUTGOINGREPLY
    // message that includes the quoted text from the reply preview.
    public boolean isReplyMode = false;
    public boolean panelShown = true;
    public String cameraImagePath = "";

    // Picker launchers. onCreate registers all seven with ChatActivityCallback indices 0 to 6; the
    // change-background menu item launches backgroundPickerLauncher.
    public ActivityResultLauncher mediaPickerLauncher;
    public ActivityResultLauncher secondMediaPickerLauncher;
    public ActivityResultLauncher audioPickerLauncher;
    public ActivityResultLauncher filePickerLauncher;
    public ActivityResultLauncher settingsLauncher;
    public ActivityResultLauncher videoPickerLauncher;
    public ActivityResultLauncher backgroundPickerLauncher;

    // tells whether the system photo picker is available
    public static boolean hasMediaPermission() {
        // Reports whether the system photo picker can be used. It is always available from API 33.
        // On API 30 to 32 it needs extension level 2 or higher of the API-30 SDK extension. Below
        // API 30 the method returns false.
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= 33) return true;
        if (sdkVersion >= 30) {
            // For example, an API 31 device whose R extension reports 3 returns true, and one that
            // reports 1 returns false.
            return SdkExtensions.getExtensionVersion(30) >= 2;
        }
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The partner fields below come only from the intent. Later code calls name.toString() and
        // gender.equals(...), so the launching intent must supply "name" and "gender", or onCreate
        // will throw.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        email = intent.getStringExtra("email");
        name = intent.getStringExtra("name");
        gender = intent.getStringExtra("gender");
        age = intent.getStringExtra("age");
        regId = intent.getStringExtra("regid");
        latitude = intent.getStringExtra("loclat");
        longitude = intent.getStringExtra("loclong");
        rank = getIntent().getStringExtra("rank");
        activityLevel = getIntent().getStringExtra("activitylevel");
        deviceId = getIntent().getStringExtra("deviceid");
        localSubs.setEmail(email);
        localSubs.setNickName(name);
        localSubs.setGender(gender);
        // Parsing fails for a missing or non-numeric age, and the partner's age then falls back to
        // 18. The raw string is still shown as-is in the subtitle.
        try {
            localSubs.setAge(Integer.parseInt(age));
        } catch (Exception e) {
            localSubs.setAge(18);
        }
        localSubs.setRegID(regId);
        localSubs.setLocLong(longitude);
        localSubs.setLocLat(latitude);
        localSubs.setRank(rank);
        localSubs.setActivitylevel(activityLevel);
        localSubs.setDeviceID(deviceId);
        try {
            // getStringExtra returns null for a missing key, which the null test turns into a
            // single space. The catch covers any other failure in the same way.
            entitySource = getIntent().getStringExtra("intitysouce");
            if (entitySource == null)
                entitySource = " ";
        } catch (Exception e) {
            entitySource = " ";
        }
        // The avatar extra is replaced by a gender default in two cases: when the extra is absent
        // and when it holds the literal text "null". Any other text is kept unchanged and parsed
        // as an int later.
        if (getIntent().hasExtra("avatar")) {
            avatarId = getIntent().getStringExtra("avatar");
            if (avatarId.equals("null")) {
                if (gender.equals("Male")) {
                    avatarId = "0";
                } else {
                    avatarId = "1";
                }
            }
        } else {
            if (gender.equals("Male")) {
                avatarId = "0";
            } else {
                avatarId = "1";
            }
        }
        localSubs.setAvatar(avatarId);
        // Loads the signed-in user's own profile. These values go into the shared currentUser
        // object and into every upload's parameters.
        SharedPreferences sp = getSharedPreferences("myPref", MODE_PRIVATE);
        myNickName = sp.getString("nickName", "N/A");
        myAge = sp.getString("age", "N/A");
        myGender = sp.getString("gender", "N/A");
        mySenderEmail = sp.getString("email", "N/A");
        myRegId = sp.getString("regid", "N/A");
        myLongitude = sp.getString("LocLong", "N/A");
        myLatitude = sp.getString("LocLat", "N/A");
        myAvatar = sp.getString("avatar", "N/A");
        myRank = sp.getString("rank", "0");
        myActivityLevel = sp.getString("activitylevel", "0");
        myDeviceId = sp.getString("deviceid", "N/A");
        Log.d("ChatAct:REGID_TAG", "REGID From SharedPref:" + regId);
        // SocketInstance.currentUser is a static object shared across the app, so these setters
        // change the profile that other screens also read.
        OnLineSubs currentUser = SocketInstance.currentUser;
        currentUser.setNickName(myNickName);
        // A non-numeric stored age makes the parse fail, and the shared user's age is then set to
        // 1000 instead of the 18 used for the partner.
        try {
            currentUser.setAge(Integer.parseInt(myAge));
        } catch (Exception e) {
            SocketInstance.currentUser.setAge(1000);
        }
        currentUser = SocketInstance.currentUser;
        currentUser.setGender(myGender);
        currentUser.setEmail(mySenderEmail);
        currentUser.setRegID(myRegId);
        currentUser.setLocLong(myLongitude);
        currentUser.setLocLat(myLatitude);
        currentUser.setAvatar(myAvatar);
        currentUser.setRank(myRank);
        currentUser.setActivitylevel(myActivityLevel);
        currentUser.setDeviceID(myDeviceId);
        // Reuses the existing list when there is one and creates it otherwise. Either way it is
        // empty before the request queued below is sent.
        if (adminEmails != null) {
            adminEmails.clear();
        } else {
            adminEmails = new CopyOnWriteArrayList<>();
        }
        // Queued before the layout is bound. The request's success is handled by
        // ChatActivityCallback index 25, and its errors are ignored by VolleyErrorResponse.
        VolleySingleton.getInstance(getApplicationContext()).requestQueue
                .add(new ChatActivityPrivate$39(this, new ChatActivityCallback(this, 25), new VolleyErrorResponse()));
        // Binding the layout must come before any binding.* access below. Setting the lifecycle
        // owner lets the layout's LiveData bindings update while the activity is active.
        binding = (ActivityChatActivityBinding) DataBindingUtil.setContentView(this, R.layout.activity_chat_activity);
        binding.setLifecycleOwner(this);
        // The factory gets the app container's repository and the partner's raw coordinates. These
        // may still be null at this point, because the "N/A" substitution happens further down.
        ChatActivityViewModel.ChatActivityViewModelFactory factory =
                new ChatActivityViewModel.ChatActivityViewModelFactory(
                        ((SocketInstance) this.getApplication()).container.repository,
                        latitude, longitude);

        viewModel = (ChatActivityViewModel) new ViewModelProvider(this, factory).get(ChatActivityViewModel.class);
        binding.setData(viewModel);
        // Registers the repository's billing object as a lifecycle observer, so it follows this
        // activity's start, stop and destroy.
        getLifecycle().addObserver(viewModel.repository.billing);
        viewModel.state.observe(this, new ChatEventObserver(this, 0));
        interstitialPrefs = getSharedPreferences("interstitialAd", MODE_PRIVATE);

        // When the ads SDK is not initialised yet, initialisation gets ChatResponseHandler indices
        // 3 and 6 as its callbacks. Interstitials are loaded directly only when it is already
        // initialised.
        MyAdmobInitializer admobInitializer = MyAdmobInitializer.getInstance(this);
        if (!admobInitializer.initialized) {
            admobInitializer.initialize(this, new ChatResponseHandler(this, 3),
                    new ChatResponseHandler(this, 6));
        } else {
            loadInterstitialAds();
        }

        toolbar = binding.toolbar;
        String sname = name.toString();
        binding.titleText.setText(sname);
        setSupportActionBar(toolbar);

        // A repeat limit of -1 makes the marquee scroll without end. The marquee runs only while
        // the view is selected, which is why setSelected(true) comes last.
        binding.titleText.setMarqueeRepeatLimit(-1);
        binding.titleText.setSingleLine(true);
        binding.titleText.setHorizontallyScrolling(true);
        binding.titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        binding.titleText.setSelected(true);
        // Produces text such as the localised "Male (25) years". Any gender other than the trimmed
        // string "Male" gets the female label.
        if (gender.trim().equals("Male")) {
            binding.subtitleText.setText(getString(R.string.vMale) + " (" + age + ") " + getString(R.string.vYears));
        } else {
            binding.subtitleText.setText(getString(R.string.vFemale) + " (" + age + ") " + getString(R.string.vYears));
        }
        // calculate the approximate height of the action bar
        final TypedValue typedValue = new TypedValue();
        // Example: an action bar size of 56dp on a density-3 screen resolves to 168px, which is
        // scaled to 151px. If the attribute does not resolve, the default of 100 stays.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
            actionBarHeight = (int) (actionBarHeight * 0.9f);
        }

        Log.d(logTag, "Mobile ads not initialized");
        activityContext = ChatActivityPrivate.this;
        // A single untitled dialog reused for every loading state. showLoading and dismissLoading
        // work on this instance, so it must exist before onResume runs.
        loadingDialog = new Dialog(activityContext, R.style.NewDialog);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        emojiPopup = EmojiPopup.Builder.fromRootView(binding.rootLayout).build(binding.messageInput);

        // Installs the custom back handling through the dispatcher. It stays active as long as
        // this activity's lifecycle.
        ChatActivityPrivate$1 callback = new ChatActivityPrivate$1(this);
        getOnBackPressedDispatcher().addCallback(this, callback);
        // Tries to read the camera state from the creation bundle. On a fresh launch the bundle is
        // null and the resulting exception is swallowed, leaving both camera fields at their
        // defaults.
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                cameraImageUri = savedInstanceState.getParcelable("cameraImageUri", cameraImageUri.getClass());
                cameraImagePath = (String) (Object) savedInstanceState.getSerializable("cameraImagePath", cameraImagePath.getClass());
            } else {
                cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
                cameraImagePath = (String) (Object) savedInstanceState.getParcelable("cameraImagePath");
            }
        } catch (Exception e) {
        }
        // Replaces missing coordinates with "N/A" for the code that runs after this point. The
        // view model factory above has already received the raw values.
        if (latitude == null) latitude = "N/A";
        if (longitude == null) longitude = "N/A";
        // Lifecycle-bound observers. ChatEventObserver indices 1 to 6 route repository messages,
        // regId and token updates and chat intents from the messaging and download services back
        // into this activity.
        viewModel.repository.messageEvent.observe(this, new ChatEventObserver(this, 4));
        MainActivity2.regIdEvent.observe(this, new ChatEventObserver(this, 5));
        GCMIntentService.tokenEvent.observe(this, new ChatEventObserver(this, 6));
        GCMIntentService.chatIntentEvent.observe(this, new ChatEventObserver(this, 1));
        DownLoadReceiverService.chatIntentEvent.observe(this, new ChatEventObserver(this, 2));
        // Observes both subscription kinds: no-ads and notify-when-online.
        observeSubscription(CommonUtilities.SubType.NOADS);
        observeSubscription(CommonUtilities.SubType.NOTIFYWHENONLINE);

        DefaultRetryPolicy defaultRetryPolicy = CommonUtilities.defaultRetryPolicy;
        // Fixed value that the audio upload sends to the server.
        versionCode = 308;
        // chat background
        applyBackground();
        // Background work run through ChatDataTask index 0, off the main thread.
        new Thread(new ChatDataTask(this, 0)).start();
        // determine the image size from the device display resolution
        avatarSize = CommonUtilities.dpToPx(250, this);
        textWidth = CommonUtilities.dpToPx(500, this);
        try {
            int screenWidth = CommonUtilities.getScreenWidth(this);
            if (screenWidth > 0) {
                avatarSize = (int) (screenWidth * 0.5f);
                textWidth = (int) (screenWidth * 0.7f);
            }
        } catch (Exception e) {
        }
        try {
            // Looks up a cached profile picture for the partner. imagePath is set from the row
            // before the file check, so openImage can use it later.
            Cursor cursor = getContentResolver().query(DataProvider.profilePicUri, null,
                    "useremail = ?", new String[]{email}, null);
            if (cursor.moveToFirst()) {
                int picWidth = Integer.parseInt(cursor.getString(cursor.getColumnIndex("picwidth")));
                int picHeight = Integer.parseInt(cursor.getString(cursor.getColumnIndex("picheight")));
                imagePath = cursor.getString(cursor.getColumnIndex("picpath"));
                File imgFile = new File(imagePath);
                if (imgFile.exists()) {
                    // The thumbnail request is capped at 80% of the stored size. For example,
                    // 400x300 becomes 320x240, and the target still receives the full stored
                    // dimensions.
                    int myThumbWidth = (int) (picWidth * 0.8f);
                    int myThumbHeight = (int) (picHeight * 0.8f);
                    RequestBuilder<Bitmap> requestBuilder = Glide.with(getApplicationContext())
                            .asBitmap()
                            .load(imgFile)
                            .override(myThumbWidth, myThumbHeight)
                            .apply(RequestOptions.circleCropTransform());
                    requestBuilder.into(new ChatActivityPrivate$2(this, picWidth, picHeight));

                } else {
                    // If there is no cached file or no row, the generic avatar is shown first and
                    // the real picture is then fetched from the server.
                    loadDefaultAvatar();
                    loadProfilePicture();
                }
            } else {
                loadDefaultAvatar();
                loadProfilePicture();
            }
            cursor.close();
        } catch (Exception ex) {
            loadDefaultAvatar();
        }
        // fetch message history in a background thread
        new Thread(new ChatDataTask(this, 1)).start();

        // Two more startup requests. The first ignores errors; the second routes its errors to
        // ChatActivityCallback index 24.
        VolleySingleton.getInstance(getApplicationContext()).requestQueue
                .add(new ChatActivityPrivate$5(this, new ChatActivityCallback(this, 22), new VolleyErrorResponse()));
        VolleySingleton.getInstance(getApplicationContext()).requestQueue
                .add(new ChatActivityPrivate$4(this, new ChatActivityCallback(this, 23), new ChatActivityCallback(this, 24)));

        // On API 26 and up, the four receivers are registered through the helper call here; below
        // that, they are registered directly with registerReceiver. Both paths use the same four
        // actions, and onDestroy unregisters all four receivers.
        int sdk = android.os.Build.VERSION.SDK_INT;
        if (sdk >= 26) {
            com.google.android.material.checkbox.a_2.registerChatReceiver(this, messageReceiver,
                    new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_ChatActivity_Broadcast"));
            com.google.android.material.checkbox.a_2.registerChatReceiver(this, regIdReceiver,
                    new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_UPDATE_REGID_TO_CA"));
            com.google.android.material.checkbox.a_2.registerChatReceiver(this, blockUserReceiver,
                    new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_BLOCK_FROM_USER"));
            com.google.android.material.checkbox.a_2.registerChatReceiver(this, bannedReceiver,
                    new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_BLOCK_FROM_CHAT_CA"));
        } else {
            registerReceiver(messageReceiver, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_ChatActivity_Broadcast"));
            registerReceiver(regIdReceiver, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_UPDATE_REGID_TO_CA"));
            registerReceiver(blockUserReceiver, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_BLOCK_FROM_USER"));
            registerReceiver(bannedReceiver, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_BLOCK_FROM_CHAT_CA"));
        }
        // Resets this partner's emoji counter, stored under the key partner email + "emocounter",
        // to zero each time the chat opens.
        SharedPreferences chatPrefs = getSharedPreferences("mypchatmsgs", MODE_PRIVATE);
        SharedPreferences.Editor editor = chatPrefs.edit();
        editor.putLong(email + "emocounter", 0L);
        editor.apply();
        // The policy screen opens once: on the first launch, when the activity-private flag is
        // still missing. The flag is set to false before the activity starts.
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs.getBoolean("firstLaunchplicyca", true)) {
            prefs.edit().putBoolean("firstLaunchplicyca", false).apply();
            Intent i = new Intent(ChatActivityPrivate.this, Policy_Activity_CRA.class);
            startActivity(i);
        }
        // When the server-side flag equals 1 and the app was not installed from the Play Store,
        // sending is disabled and an error dialog is shown. The only exception is the one account
        // whose stored email equals the literal compared here.
        if ((GCMIntentService.flagB == 1) && (!CommonUtilities.isPlayStoreInstall(ChatActivityPrivate.this))
                && !mySenderEmail.equals("SksxQVZLSS9ZcnprYUFkd0hoNzZtbWp0UnRxMzE0akh6NnBNNUxhVnVzZz0=")) {
            isPlayStoreVersion = false;
            showConnectionError(getString(R.string.plzUsePlayStoreVersion));
        }
        // registerForActivityResult must be called before the activity reaches STARTED, so the
        // launchers are registered here in onCreate. The two visual-media pickers and the five
        // generic launchers each use their own callback index.
        mediaPickerLauncher = registerForActivityResult(
                new ActivityResultContracts.PickVisualMedia(), (ActivityResultCallback) new ChatActivityCallback(this, 0));
        secondMediaPickerLauncher = registerForActivityResult(
                new ActivityResultContracts.PickVisualMedia(), (ActivityResultCallback) new ChatActivityCallback(this, 1));
        audioPickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), (ActivityResultCallback) new ChatActivityCallback(this, 2));
        filePickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), (ActivityResultCallback) new ChatActivityCallback(this, 3));
        videoPickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), (ActivityResultCallback) new ChatActivityCallback(this, 4));
        settingsLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), (ActivityResultCallback) new ChatActivityCallback(this, 5));
        backgroundPickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), (ActivityResultCallback) new ChatActivityCallback(this, 6));
    }

    // Shows the loaded bitmap in the toolbar avatar and makes it clickable through
    // ChatClickListener2 index 0. It is static, so callers outside the instance pass the activity
    // as root.
    public static void setAvatarBitmap(ChatActivityPrivate root, Bitmap icon) {
        root.binding.avatarImage.setImageBitmap(icon);
        root.binding.avatarImage.setOnClickListener(new ChatClickListener2(root, 0));
    }

    // Picks the MIME type from the file extension and falls back to image/jpeg. The extension
    // includes its dot, e.g. "/x/a.PNG" gives ".PNG", which is not matched because the switch
    // compares case-sensitively. A path with no dot makes substring(-1) throw.
    public final void sendImageMessage(String pathA) {
        String extA = pathA.substring(pathA.lastIndexOf("."));
        String mimeType;
        switch (extA) {
            case ".bmp":
                mimeType = "image/bmp";
                break;
            case ".gif":
                mimeType = "image/gif";
                break;
            case ".ief":
                mimeType = "image/ief";
                break;
            case ".jfif":
                mimeType = "image/pipeg";
                break;
            case ".png":
                mimeType = "image/png";
                break;
            case ".tiff":
            case ".tif":
                mimeType = "image/tiff";
                break;
            case ".ras":
                mimeType = "image/x-cmu-raster";
                break;
            case ".cmx":
                mimeType = "image/x-cmx";
                break;
            case ".ico":
                mimeType = "image/x-icon";
                break;
            case ".pnm":
                mimeType = "image/x-portable-anymap";
                break;
            case ".pbm":
                mimeType = "image/x-portable-bitmap";
                break;
            case ".pgm":
                mimeType = "image/x-portable-graymap";
                break;
            case ".ppm":
                mimeType = "image/x-portable-pixmap";
                break;
            case ".rgb":
                mimeType = "image/x-rgb";
                break;
            case ".xbm":
                mimeType = "image/x-xbitmap";
                break;
            case ".xpm":
                mimeType = "image/x-xpixmap";
                break;
            case ".xwd":
                mimeType = "image/x-xwindowdump";
                break;
            case ".svg":
                mimeType = "image/svg+xml";
                break;
            case ".cod":
                mimeType = "image/cis-cod";
                break;
            default:
                mimeType = "image/jpeg";
                break;
        }
        // The chosen type is logged at error level so it appears even when verbose logs are
        // filtered out.
        String msg = "finalMIMEType:" + mimeType;
        Log.e(logTag, msg);
        // The upload spinner is shown before the local insert, so it is visible even if the insert
        // fails.
        binding.uploadProgress.show();
        // Stores the message locally as an outgoing image whose body is the file path. The row
        // exists before any network call.
        ContentValues values = new ContentValues();
        values.put("type", DataProvider.MessageType.OUTGOINGImage.ordinal());
        values.put("message", pathA);
        values.put("receiverEmail", email);
        values.put("senderEmail", mySenderEmail);
        Uri saveTo = getContentResolver().insert(DataProvider.messagesUri, values);
        String outMessageId = "";
        // The provider returns a URI ending in the new row id, e.g. ".../messages/42" gives "42".
        // If the insert returned null or a URI with another prefix, an empty id is sent.
        if (saveTo != null) {
            String t = saveTo.toString();
            // the inserted row id follows the messages content uri prefix
            if (t.startsWith("content://com.jalvalin.randomneighborchatNew.provider/messages/")) {
                outMessageId = String.valueOf(ContentUris.parseId(saveTo));
            }
        }
        RequestQueue requestQueue = VolleySingleton.getInstance(getApplicationContext()).requestQueue;
        // A multipart upload; both of its listeners get the same row id. The extension, path and
        // MIME type are passed to the request as well.
        Request<NetworkResponse> multipartRequest = new ChatActivityPrivate$32(this,
                new ChatResponseListener(this, outMessageId, 13),
                new ChatResponseListener(this, outMessageId, 14),
                extA, outMessageId, pathA, mimeType);
        // Image uploads use the shared default retry policy. Video, audio and text instead use the
        // messaging service's timeout with a single retry.
        multipartRequest.setRetryPolicy(CommonUtilities.defaultRetryPolicy);
        multipartRequest.setShouldCache(false);
        requestQueue.add(multipartRequest);
    }

    // Same flow as sendImageMessage, but for video and with a video MIME table. Unmatched
    // extensions, including ".mp4" itself, fall back to video/mp4.
    public final void sendVideoMessage(String pathB) {
        String extA = pathB.substring(pathB.lastIndexOf("."));
        String mimeType;
        switch (extA) {
            case ".3gp":
                mimeType = "video/3gpp";
                break;
            case ".ts":
                mimeType = "video/MP2T";
                break;
            case ".avi":
                mimeType = "video/x-msvideo";
                break;
            case ".flv":
                mimeType = "video/x-flv";
                break;
            case ".wmv":
                mimeType = "video/x-ms-wmv";
                break;
            case ".mov":
                mimeType = "video/quicktime";
                break;
            case ".m3u8":
                mimeType = "application/x-mpegURL";
                break;
            default:
                mimeType = "video/mp4";
                break;
        }
        binding.uploadProgress.show();
        ContentValues values = new ContentValues();
        values.put("type", DataProvider.MessageType.OUTGOINGVIDEO.ordinal());
        values.put("message", pathB);
        values.put("receiverEmail", email);
        values.put("senderEmail", mySenderEmail);
        Uri saveTo = getContentResolver().insert(DataProvider.messagesUri, values);
        String outMessageId = "";
        if (saveTo != null) {
            String t = saveTo.toString();
            if (t.startsWith("content://com.jalvalin.randomneighborchatNew.provider/messages/")) {
                outMessageId = String.valueOf(ContentUris.parseId(saveTo));
            }
        }
        RequestQueue requestQueue = VolleySingleton.getInstance(getApplicationContext()).requestQueue;
        Request<NetworkResponse> multipartRequest = new ChatActivityPrivate$31(this,
                new ChatResponseListener(this, outMessageId, 11),
                new ChatResponseListener(this, outMessageId, 12),
                extA, outMessageId, pathB, mimeType);
        // The timeout comes from GCMIntentService.retryTimeoutMs. One retry is allowed, with
        // Volley's default backoff multiplier.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.retryTimeoutMs,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        multipartRequest.setShouldCache(false);
        requestQueue.add(multipartRequest);
    }

    // Error listener that drops the error without logging it. It is used where a failed request
    // needs no reaction on screen.
    public static class VolleyErrorResponse implements Response.ErrorListener {
        @Override
        public final void onErrorResponse(VolleyError error) {
        }
    }

    // Shows the upload spinner and queues a status request. ChatActivityCallback indices 14 and 15
    // handle its result and its error.
    public final void fetchUserStatus() {
        binding.uploadProgress.show();
        RequestQueue requestQueue = VolleySingleton.getInstance(getApplicationContext()).requestQueue;
        Request<String> stringRequest = new ChatActivityPrivate$26(this,
                new ChatActivityCallback(this, 14),
                new ChatActivityCallback(this, 15));
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.retryTimeoutMs,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }

    // Queues a history request whose result and error go to ChatActivityCallback indices 10 and
    // 11. It uses the same single-retry policy and no response caching.
    public final void fetchMessageHistory(final String lastMessageId) {
        RequestQueue requestQueue = VolleySingleton.getInstance(getApplicationContext()).requestQueue;
        Request<String> stringRequest = new ChatActivityPrivate$42(this,
                new ChatActivityCallback(this, 10),
                new ChatActivityCallback(this, 11));
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.retryTimeoutMs,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }

    // Opens the purchase screen only when the counter is 0 or 1. Any other value does nothing.
    public final void openPurchaseIfNeeded(final int adsCounter) {
        if (adsCounter == 0 || adsCounter == 1) {
            Intent i3 = new Intent(ChatActivityPrivate.this, PuchaseActivity.class);
            startActivity(i3);
        }
    }

    // Synchronized on the activity, so two threads cannot start the interstitial at the same time.
    // Showing it and enforcing the interval key are left to AdSingleton.
    public final synchronized void showInterstitialAd(SharedPreferences sp, String intADsName, int interval) {
        AdSingleton.getInstance(this).showInterstitial(this, sp, intADsName, interval,
                new com.jalvalin.randomneighborchatNew.admob.AfterInterstitial(13));
    }

    // NOTIFYWHENONLINE selects the repository's notify state; any other type, NOADS included,
    // selects the no-ads state.
    public final void observeSubscription(CommonUtilities.SubType which) {
        SingleMediatorLiveEvent subscriptionEvent;
        switch (which) {
            case NOTIFYWHENONLINE:
                subscriptionEvent = this.viewModel.repository.notifyState;
                break;
            default:
                subscriptionEvent = this.viewModel.repository.noAdsState;
                break;
        }
        // observeForever is not tied to a lifecycle, so this observer stays registered after the
        // activity is destroyed unless ChatActivityPrivate$41 removes it. It receives the event
        // instance for that purpose.
        subscriptionEvent.observeForever(new ChatActivityPrivate$41(this, which, subscriptionEvent));
    }

    // Finds the stored message body, which for media rows is a local file path, and deletes that
    // file. The database row stays in place. A missing row or any other failure is ignored.
    public final void deleteMessageFile(String toDeleteMsgId) {
        try {
            Cursor cursor = getContentResolver().query(DataProvider.messagesUri,
                    new String[]{"message"}, "_id = ? ",
                    new String[]{toDeleteMsgId}, null);
            if (cursor.moveToFirst()) {
                try {
                    String messagePath = cursor.getString(cursor.getColumnIndex("message"));
                    new File(messagePath).delete();
                } catch (Exception e) {
                }
            }
            cursor.close();
        } catch (Exception e) {
        }
    }

    // Builds the partner profile popup in code: name, avatar, gender and age, an optional status
    // line, follower and post counts and an OK button, all inside a ScrollView so long content can
    // scroll.
    public final void showProfileDialog(final String mymessage, final String usrFollowersNo, final String usrPostNo) {
        final Dialog dialog = new Dialog(this);
        dialog.setTitle(name);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayoutCompat myLayout = new LinearLayoutCompat(this);
        AppCompatTextView appCompatTextViewName = new AppCompatTextView(this);
        appCompatTextViewName.setText(name);
        appCompatTextViewName.setWidth(textWidth);
        appCompatTextViewName.setPadding(4, 0, 4, 10);
        appCompatTextViewName.setMarqueeRepeatLimit(-1);
        appCompatTextViewName.setSingleLine(true);
        appCompatTextViewName.setFocusable(true);
        appCompatTextViewName.setFocusableInTouchMode(true);
        appCompatTextViewName.setHorizontallyScrolling(true);
        appCompatTextViewName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        appCompatTextViewName.setGravity(Gravity.CENTER);
        appCompatTextViewName.setSelected(true);
        myLayout.setOrientation(LinearLayoutCompat.VERTICAL);
        // Loads the avatar resource for the numeric avatarId as a circular square of avatarSize.
        // If parsing or loading throws, the gender fallback below runs instead.
        final AppCompatImageView avat = new AppCompatImageView(this);
        try {
            RequestBuilder requestBuilder = Glide.with(this)
                    .load(CommonUtilities.getAvatarResource(Integer.parseInt(avatarId), this));
            requestBuilder.apply(RequestOptions.overrideOf(avatarSize, avatarSize)).apply(RequestOptions.circleCropTransform()).into(avat);
        } catch (Exception exxxx) {
            // The fallback image is chosen by exact gender text. A gender other than "Male" or
            // "Female" leaves the avatar view empty.
            try {
                if (gender.equals("Male")) {
                    RequestBuilder requestBuilder = Glide.with(this)
                            .load(R.drawable.avatar_male);
                    requestBuilder.apply(RequestOptions.overrideOf(avatarSize, avatarSize)).apply(RequestOptions.circleCropTransform()).into(avat);
                } else if (gender.equals("Female")) {
                    RequestBuilder requestBuilder = Glide.with(this)
                            .load(R.drawable.avatar_female);
                    requestBuilder.apply(RequestOptions.overrideOf(avatarSize, avatarSize)).apply(RequestOptions.circleCropTransform()).into(avat);
                }
            } catch (Exception e) {
            }
        }
        myLayout.addView(appCompatTextViewName);
        myLayout.addView(avat);

        AppCompatTextView appCompatTextViewAge = new AppCompatTextView(this);
        if (gender.trim().equals("Male")) {
            appCompatTextViewAge.setText(getString(R.string.vMale) + " (" + age + ") " + getString(R.string.vYears));
        } else {
            appCompatTextViewAge.setText(getString(R.string.vFemale) + " (" + age + ") " + getString(R.string.vYears));
        }
        appCompatTextViewAge.setWidth(textWidth);
        appCompatTextViewAge.setGravity(Gravity.CENTER);
        appCompatTextViewAge.setPadding(4, 0, 4, 10);
        myLayout.addView(appCompatTextViewAge);

        // The status line is added only when the message is non-empty. Any exception, including an
        // unsupported charset, drops just this line.
        if (mymessage != null && !TextUtils.isEmpty(mymessage)) {
            try {
                byte[] bytes;
                AppCompatTextView appCompatTextViewMessage = new AppCompatTextView(this);
                // Reverses text whose UTF-8 bytes were decoded as CP1252. For example, "Ã©"
                // becomes bytes C3 A9 again, which decode as "é". Plain ASCII text is returned
                // unchanged.
                bytes = mymessage.getBytes("CP1252");
                String originalString = new String(bytes, StandardCharsets.UTF_8);
                appCompatTextViewMessage.setText(originalString);
                appCompatTextViewMessage.setWidth(textWidth);
                appCompatTextViewMessage.setGravity(Gravity.CENTER);
                appCompatTextViewMessage.setPadding(4, 0, 4, 10);
                appCompatTextViewMessage.setMarqueeRepeatLimit(-1);
                appCompatTextViewMessage.setSingleLine(true);
                appCompatTextViewMessage.setFocusable(true);
                appCompatTextViewMessage.setFocusableInTouchMode(true);
                appCompatTextViewMessage.setHorizontallyScrolling(true);
                appCompatTextViewMessage.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                appCompatTextViewMessage.setGravity(Gravity.CENTER);
                appCompatTextViewMessage.setSelected(true);
                myLayout.addView(appCompatTextViewMessage);
            } catch (Exception ex) {
            }
        }

        // number of followers
        AppCompatTextView appCompatFollowersNo = new AppCompatTextView(this);
        // Shows the label followed by the count in brackets, e.g. "Followers(12)". The raw string
        // is used, so a null count shows as "null".
        appCompatFollowersNo.setText(getString(R.string.nooffollower) + "(" + usrFollowersNo + ")");
        appCompatFollowersNo.setWidth(textWidth);
        appCompatFollowersNo.setGravity(Gravity.CENTER);
        appCompatFollowersNo.setPadding(4, 0, 4, 10);
        appCompatFollowersNo.setMarqueeRepeatLimit(-1);
        appCompatFollowersNo.setSingleLine(true);
        appCompatFollowersNo.setFocusable(true);
        appCompatFollowersNo.setFocusableInTouchMode(true);
        appCompatFollowersNo.setHorizontallyScrolling(true);
        appCompatFollowersNo.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        appCompatFollowersNo.setGravity(Gravity.CENTER);
        appCompatFollowersNo.setSelected(true);
        myLayout.addView(appCompatFollowersNo);

        // number of posts
        AppCompatTextView appCompatPostNo = new AppCompatTextView(this);
        appCompatPostNo.setText(getString(R.string.noofposts) + "(" + usrPostNo + ")");
        appCompatPostNo.setWidth(textWidth);
        appCompatPostNo.setGravity(Gravity.CENTER);
        appCompatPostNo.setPadding(4, 0, 4, 10);
        appCompatPostNo.setMarqueeRepeatLimit(-1);
        appCompatPostNo.setSingleLine(true);
        appCompatPostNo.setFocusable(true);
        appCompatPostNo.setFocusableInTouchMode(true);
        appCompatPostNo.setHorizontallyScrolling(true);
        appCompatPostNo.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        appCompatPostNo.setGravity(Gravity.CENTER);
        appCompatPostNo.setSelected(true);
        myLayout.addView(appCompatPostNo);

        // The OK button is wired to DismissAndBroadcastListener index 1, which receives the dialog
        // so it can close it.
        AppCompatButton button = new AppCompatButton(this);
        button.setText(R.string.OK);
        button.setOnClickListener(new DismissAndBroadcastListener(this, dialog, 1));
        myLayout.addView(button);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(myLayout);
        dialog.setContentView(scrollView);
        // The name's size and colour are styled after the content view is set. Setting selected
        // again makes the marquee start.
        appCompatTextViewName.setFreezesText(true);
        appCompatTextViewName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
        appCompatTextViewName.setTextColor(ContextCompat.getColor(ChatActivityPrivate.this, R.color.colorPrimaryDark));
        appCompatTextViewName.setSelected(true);
        dialog.show();
    }

    // Fetches the partner's profile picture by email with a GET request. The response goes to
    // ChatActivityCallback index 26; errors are ignored.
    public final void loadProfilePicture() {
        RequestQueue requestQueue = VolleySingleton.getInstance(getApplicationContext()).requestQueue;
        String profile_URL = "https://chatserver.example/gcm_server_php/get_profile_pic.php?destemail=" + email;
        StringRequest uRequest = new StringRequest(Request.Method.GET, profile_URL,
                new ChatActivityCallback(this, 26),
                new VolleyErrorResponse());
        requestQueue.add(uRequest);
    }

    // Hides the shared loading dialog through a helper that is given this activity.
    public final void dismissLoading() {
        CommonUtilities.dismissDialog(ChatActivityPrivate.this, loadingDialog);
    }

    // Shows a modal error that cannot be cancelled. Its only button is handled by
    // ChatDialogClickHandler index 8.
    public final void showConnectionError(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ChatActivityPrivate.this, R.style.AppTheme_Dialog);
        builder.setMessage(message)
                .setTitle(getResources().getString(R.string.Alrt_ConnectionError_Header))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.OK), new ChatDialogClickHandler(this, 8));
        builder.create().show();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the chat menu; the true return value makes the menu display.
        getMenuInflater().inflate(R.menu.chat_activity_fr_menu, menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        // One try block covers all the cleanup, so an exception in any step skips the remaining
        // dismissals and unregistrations. super.onDestroy still runs.
        isActivityVisible = false;
        dismissLoading();
        try {
            if (blockedDialog != null) {
                if (blockedDialog.isShowing()) {
                    blockedDialog.dismiss();
                    blockedDialog = null;
                }
            }
            if (memberBlockedDialog != null) {
                if (memberBlockedDialog.isShowing()) {
                    memberBlockedDialog.dismiss();
                    memberBlockedDialog = null;
                }
            }
            if (notifyDialog != null) {
                if (notifyDialog.isShowing()) {
                    notifyDialog.dismiss();
                    notifyDialog = null;
                }
            }
            if (reportDialog != null) {
                if (reportDialog.isShowing()) {
                    reportDialog.dismiss();
                    reportDialog = null;
                }
            }
            if (generalBlockDialog != null) {
                if (generalBlockDialog.isShowing()) {
                    generalBlockDialog.dismiss();
                    generalBlockDialog = null;
                }
            }
            // Unregisters the four receivers registered in onCreate.
            unregisterReceiver(messageReceiver);
            unregisterReceiver(regIdReceiver);
            unregisterReceiver(blockUserReceiver);
            unregisterReceiver(bannedReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Dispatches each menu id. Handled items return true; unknown ids go to the superclass.
        int id = item.getItemId();
        Locale systemLocale;
        if (id == R.id.action_subscriptions_list) {
            Intent i3 = new Intent(ChatActivityPrivate.this, PuchaseActivity.class);
            startActivity(i3);
            return true;
        } else if (id == R.id.clear_messages_CA_fr) {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(ChatActivityPrivate.this);
            builder1.setMessage(getResources().getString(R.string.CA_DeleteConversationConfirmation))
                    .setTitle(getResources().getString(R.string.CA_DeleteConversationHeader))
                    .setCancelable(true)
                    .setPositiveButton(getResources().getString(R.string.CA_DeleteConversationYES), new ChatDialogClickHandler(this, 7))
                    .setNegativeButton(getResources().getString(R.string.CA_DeleteConversationNO), new DismissCLickListener());
            builder1.create().show();
            return true;
        } else if (id == R.id.add_favorite_CA_fr) {
            // Opens the shared add-favorite dialog for the partner. The last argument passes the
            // shared user's current text colour.
            CommonUtilities.addFavoriteDialog(activityContext, loadingDialog,
                    R.string.pendingfrienddest, "1", Locale.getDefault().getLanguage(),
                    SocketInstance.currentUser, localSubs,
                    SocketInstance.currentUser.getTextColor());
            return true;
        } else if (id == R.id.action_ProfilePicture_ChatActivity_fr) {
            Intent i3 = new Intent(ChatActivityPrivate.this, ProfilePictureManager.class);
            startActivity(i3);
            return true;
        } else if (id == R.id.get_my_friend_Information_fr) {
            // Shows the loading dialog at 0.5 before queuing the friend-info request.
            // ChatActivityCallback indices 27 and 28 handle its result and error.
            CommonUtilities.showLoading(this, loadingDialog, R.string.gettingMyFriendInformation, 0.5F);
            VolleySingleton.getInstance(getApplicationContext()).requestQueue
                    .add(new ChatActivityPrivate$37(this, new ChatActivityCallback(this, 27),
                            new ChatActivityCallback(this, 28)));
            return true;
        } else if (id == R.id.help_ChatActivity_fr) {
            Intent i = new Intent(ChatActivityPrivate.this, HelpActivityChatActivity.class);
            startActivity(i);
            return true;
        } else if (id == R.id.action_block_fr) {
            // Blocking is sent straight to the server with no confirmation. ChatActivityCallback
            // indices 20 and 21 handle the outcome.
            VolleySingleton.getInstance(getApplicationContext()).requestQueue
                    .add(new ChatActivityPrivate$17(this, new ChatActivityCallback(this, 20),
                            new ChatActivityCallback(this, 21)));
            return true;
        } else if (id == R.id.action_unblock_fr) {
            unblockMember();
            return true;
        } else if (id == R.id.action_GeneralBlock_fr) {
            // Only an account listed in adminEmails may run the global block; anyone else sees a
            // toast. The confirm button goes to ChatDialogClickHandler index 3.
            if (adminEmails.contains(mySenderEmail)) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(ChatActivityPrivate.this, R.style.AppTheme_Dialog);
                builder1.setMessage(getResources().getString(R.string.DialogGeneralBlock) + " (" + name + ") ?")
                        .setTitle(getResources().getString(R.string.generalBlockMember))
                        .setCancelable(true)
                        .setPositiveButton(
                                getResources().getString(R.string.DialogDeleteYourProfilePicYes),
                                new ChatDialogClickHandler(this, 3))
                        .setNegativeButton(
                                getResources().getString(R.string.CA_DeleteConversationNO),
                                new DismissCLickListener());

                generalBlockDialog = builder1.create();
                generalBlockDialog.show();
            } else {
                Toast.makeText(ChatActivityPrivate.this, R.string.adminuseonly, Toast.LENGTH_LONG).show();
            }
            return true;
        } else if (id == R.id.action_setActivityLevel) {
            if (adminEmails.contains(mySenderEmail)) {
                // Admin-only picker for the partner's activity level with three choices and the
                // first one preselected. Selection goes to ActionDialogClickListener index 3, and
                // Done goes to ChatDialogClickHandler index 0.
                final String[] items = {
                        getString(R.string.lowactive),
                        getString(R.string.mediumactive),
                        getString(R.string.highactive)};
                AlertDialog.Builder builder1 = new AlertDialog.Builder(ChatActivityPrivate.this, R.style.AppTheme_Dialog);
                builder1.setTitle(R.string.activitylevel);
                builder1.setSingleChoiceItems(items, 0, new ActionDialogClickListener(3));
                builder1.setPositiveButton(R.string.doneprmpt, new ChatDialogClickHandler(this, 0))
                        .setNegativeButton(R.string.cancel_btn, new DismissCLickListener());
                builder1.create().show();
            } else {
                Toast.makeText(ChatActivityPrivate.this, R.string.adminuseonly, Toast.LENGTH_LONG).show();
            }
            return true;
        } else if (id == R.id.action_report_fr) {
            // Reports the partner. The dialog receives the device language, both profiles and the
            // partner's name.
            systemLocale = Locale.getDefault();
            String reportMemberName = name;
            String reportingLanguage = systemLocale.getLanguage();
            OnLineSubs currentUser = SocketInstance.currentUser;
            reportDialog = CommonUtilities.createReportDialog(this, loadingDialog,
                    reportingLanguage, currentUser, localSubs, reportMemberName);
            reportDialog.show();
            return true;
        } else if (id == R.id.action_notifyme_fr) {
            // A null flag is treated as not subscribed. Subscribers get a notify or don't-notify
            // choice; others get a plain notice with an OK button.
            if (notifyFlag == null) {
                notifyFlag = false;
            }
            if (notifyFlag) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(ChatActivityPrivate.this, R.style.AppTheme_Dialog);
                builder1.setMessage(getResources().getString(R.string.chooseNotificationStatus) + " " + name)
                        .setTitle(getResources().getString(R.string.notifyDialogTitle))
                        .setCancelable(true)
                        .setNegativeButton(getString(R.string.donotNotifyMe), new ChatDialogClickHandler(this, 1))
                        .setPositiveButton(getResources().getString(R.string.notifyMe), new ChatDialogClickHandler(this, 2));
                notifyDialog = builder1.create();
                notifyDialog.show();
            } else {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(ChatActivityPrivate.this, R.style.AppTheme_Dialog);
                builder1.setMessage(getString(R.string.youareNotSubscribed));
                builder1.setNeutralButton(getString(R.string.OK), null);
                builder1.create().show();
            }
            return true;
        } else if (id == R.id.action_unitTransfer) {
            // Inflates the credit form and passes its four input fields to
            // UpdateProfileClickListener, which reads them when the positive button is pressed.
            AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AppTheme_Dialog);
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.add_credit, null);
            TextInputEditText edUnits = dialogView.findViewById(R.id.ed_BulksAmount);
            TextInputEditText edImageUnits = dialogView.findViewById(R.id.ed_ImageCredit);
            TextInputEditText edVideoUnits = dialogView.findViewById(R.id.ed_VideoCredit);
            TextInputEditText edAudioUnits = dialogView.findViewById(R.id.ed_AudioCredit);
            alert.setView(dialogView)
                    .setPositiveButton(R.string.unitTransfer, new UpdateProfileClickListener(this, edUnits, edImageUnits,
                            edVideoUnits, edAudioUnits))
                    .setNegativeButton(R.string.subscription_prompt_cancel, new DismissCLickListener());
            alert.create().show();
            return true;
        } else if (id == R.id.menu_userroomactivity_changebackground) {
            // Picks an image from external media through a chooser. The read grant lets the
            // receiving picker hand back a readable URI; the result goes to
            // backgroundPickerLauncher.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            com.jalvalin.randomneighborchatNew.tools.DialogHelpers.launchChooser(getResources(), R.string.CA_PickPicture, intent, backgroundPickerLauncher);
            return true;
        } else if (id == R.id.menu_userroomactivity_Cancelbackground) {
            // "N/A" is the sentinel that applyBackground treats as no custom image. Calling it
            // right after the write repaints the solid chat colour at once.
            SharedPreferences sp = getSharedPreferences("myBackgroundsSP", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("RC_CA_BG_Image", "N/A");
            editor.apply();
            applyBackground();
            return true;
        } else if (id == R.id.action_settings) {
            Intent intent = new Intent(ChatActivityPrivate.this, SettingsActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Click handler that only dismisses the dialog. It is shared by the cancel and ignore buttons
    // above.
    public static class DismissCLickListener implements DialogInterface.OnClickListener {
        @Override
        public final void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        ContentValues values = new ContentValues();
        // Sets the contact's flag to an empty string. The favorites list is told to refresh only
        // when at least one row changed and that list is started.
        values.put("flag", "");
        int rowsEffected = getContentResolver().update(DataProvider.myContactsUri, values, "email = ? ", new String[]{email});
        if (FavoriteChatListFragment.isStarted && rowsEffected > 0) {
            favoriteRefreshEvent.postValue("refresh");
        }
        try {
            // Deletes the partner's pending new-message rows. A provider failure is ignored, and
            // the incoming list is then not told to refresh.
            getContentResolver().delete(DataProvider.myNewMessagesUri, "email = ? ", new String[]{email});
            if (IncomingMessagesFragment.isVisible) {
                incomingRefreshEvent.postValue("refresh");
            }
        } catch (Exception e) {
        }
        if (MainActivity2.isInForeground) {
            mainRefreshEvent.postValue("refresh");
        }
        // Notifications for this partner use email.hashCode() as their id, so this cancels that
        // partner's notification.
        CommonUtilities.cancelNotification(email.hashCode(), getApplicationContext());
        Context applicationContext = getApplicationContext();
        // The app badge tracks the total unread count: zero clears it, and any other value, e.g.
        // 3, is shown as the badge number.
        int newTotalMessages = CommonUtilities.getUnreadCount(applicationContext);
        if (newTotalMessages == 0) {
            BadgeUtils.clearBadge(applicationContext);
        } else {
            BadgeUtils.setBadgeCount(newTotalMessages, applicationContext);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 119) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                startVoiceRecording();
            } else {
                Toast.makeText(ChatActivityPrivate.this, getString(R.string.PermissionErrorRecordAudio), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("cameraImageUri")) {
            cameraImageUri = Uri.parse(savedInstanceState.getString("cameraImageUri"));
        }
        if (savedInstanceState.containsKey("cameraImagePath")) {
            cameraImagePath = savedInstanceState.getString("cameraImagePath");
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // text color preference
        try {
            final int colorANDnumber = PreferenceManager.getDefaultSharedPreferences(this)
                    .getInt("chattextcolor", ContextCompat.getColor(this, R.color.defaultChatTextColor));
            // Drops the alpha byte and formats six hex digits, e.g. 0xFF3366CC becomes "#3366cc".
            // The 0 flag keeps leading zeros, so 0x0000FF becomes "#0000ff".
            textColorHex = String.format("#%06x", colorANDnumber & 0x00ffffff);
        } catch (Exception ex) {
            textColorHex = "#808080";
        }
        // The shared user carries the colour so other dialogs, such as add-favorite, can use it.
        SocketInstance.currentUser.setTextColor(textColorHex);
        try {
            binding.messageInput.setTextColor(Color.parseColor(textColorHex));
        } catch (Exception ex) {
        }

        // check whether the chat user has blocked this user
        String isBlockByMember = "0";
        // A row in the blockers table for this email means the partner has blocked the user. The
        // dialog that follows cannot be cancelled and its button goes to ChatDialogClickHandler
        // index 6.
        String[] emailArgs = {email};
        CommonUtilities.showLoading(this, loadingDialog, R.string.LoadingNow, 0.5F);
        try {
            Cursor c = getContentResolver().query(DataProvider.blockersUri, null, "blockeremail = ? ", emailArgs, null);
            if (c.moveToFirst()) {
                isBlockByMember = "1";
                c.close();
            } else {
                c.close();
            }
        } catch (Exception e) {
        }
        dismissLoading();
        try {
            if (!TextUtils.isEmpty(isBlockByMember)) {
                if (Integer.parseInt(isBlockByMember) > 0) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ChatActivityPrivate.this, R.style.AppTheme_Dialog);
                    builder1.setMessage(name + " " + getResources().getString(R.string.hasblockedYou))
                            .setTitle(getResources().getString(R.string.YouAreBlocked))
                            .setCancelable(false)
                            .setPositiveButton(getResources().getString(R.string.OK), new ChatDialogClickHandler(this, 6));
                    blockedDialog = builder1.create();
                    blockedDialog.show();
                }
            }
        } catch (Exception ex) {
        }

        // check whether this member is blocked
        String blockedUserCounter = "1";
        emailArgs = new String[]{email};
        CommonUtilities.showLoading(this, loadingDialog, R.string.LoadingNow, 0.5F);
        try {
            Cursor c = getContentResolver().query(DataProvider.blockedUri, null, "blockedemail = ? ", emailArgs, null);
            if (c.moveToFirst()) {
                blockedUserCounter = "1";
                c.close();
            } else {
                blockedUserCounter = "0";
                c.close();
            }
        } catch (Exception e) {
            blockedUserCounter = "0";
        }
        dismissLoading();
        try {
            if (!TextUtils.isEmpty(blockedUserCounter)) {
                // The user has blocked this partner. The dialog offers to ignore or to unblock,
                // and unblock is handled by ChatDialogClickHandler index 5.
                if (Integer.parseInt(blockedUserCounter) > 0) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ChatActivityPrivate.this, R.style.AppTheme_Dialog);
                    builder1.setMessage(getResources().getString(R.string.YouBlockedThisPerson) + " (" + name + ")")
                            .setTitle(getResources().getString(R.string.MemberIsBlocked))
                            .setCancelable(false)
                            .setNegativeButton(getString(R.string.IgnoreButton), new DismissCLickListener())
                            .setPositiveButton(getResources().getString(R.string.unblockMember), new ChatDialogClickHandler(this, 5));
                    memberBlockedDialog = builder1.create();
                    memberBlockedDialog.show();
                }
            }
        } catch (Exception ex) {
        }
        // Without a working connection the method returns here, which skips the ban dialog, the
        // second notification cancel and the read-receipt request.
        new ConnectionDetector(this);
        if (!ConnectionUtils.isConnectionOk(ChatActivityPrivate.this)) {
            return;
        }
        // check whether there is a global ban
        try {
            // The global ban is a persisted boolean. The message text has its email addresses
            // turned into tappable links, and the dialog cannot be dismissed except through its
            // button.
            SharedPreferences globalBLock_CounterSP = getSharedPreferences("globalblkf", MODE_PRIVATE);
            boolean flagC = globalBLock_CounterSP.getBoolean("globalblk", false);
            if (flagC) {
                final AppCompatTextView textView = new AppCompatTextView(this);
                SpannableString s = new SpannableString(getText(R.string.youBannedMessage));
                Linkify.addLinks(s, Linkify.EMAIL_ADDRESSES);
                textView.setText(s);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Dialog);
                builder.setView(textView)
                        .setTitle(getResources().getString(R.string.youBanned))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.OK), new ChatDialogClickHandler(this, 4));
                builder.create().show();
            }
        } catch (Exception ex) {
        }
        CommonUtilities.cancelNotification(email.hashCode(), getApplicationContext());
        Context applicationContext = getApplicationContext();
        int newTotalMessages2 = CommonUtilities.getUnreadCount(applicationContext);

        if (newTotalMessages2 == 0) {
            BadgeUtils.clearBadge(applicationContext);
        } else {
            BadgeUtils.setBadgeCount(newTotalMessages2, applicationContext);
        }
        // collect unread incoming message ids to mark them as read
        StringBuilder output = new StringBuilder("(");
        Cursor cursorx2 = getContentResolver().query(DataProvider.messagesUri, new String[]{"incomingmsgid"},
                "senderEmail = ?  AND incomingmsgreadflag = ?", new String[]{email, "0"}, null);
        cursorx2.moveToFirst();
        while (!cursorx2.isAfterLast()) {
            String columnName = cursorx2.getColumnName(0);
            if (columnName != null) {
                try {
                    String nextId = cursorx2.getString(0);
                    if (nextId != null) {
                        if (!TextUtils.isEmpty(nextId)) {
                            output.append("'");
                            output.append(nextId);
                            output.append("',");
                        }
                    }
                } catch (Exception e) {
                }
            }
            cursorx2.moveToNext();
        }
        cursorx2.close();
        // Removes the trailing comma. With no ids, it removes the opening bracket instead and the
        // result is just ")".
        output.deleteCharAt(output.length() - 1);
        output.append(")");
        // Five characters is the shortest list with one id, e.g. "('7')", so an empty result, ")",
        // sends nothing.
        if (output.length() >= 5) {
            final String whereIn = output.toString();
            // Sends the id list so the server can mark those messages read. ChatResponseListener
            // index 0 receives the same list.
            VolleySingleton.getInstance(getApplicationContext()).requestQueue
                    .add(new ChatActivityPrivate$8(this, new ChatResponseListener(this, whereIn, 0),
                            new VolleyErrorResponse(), whereIn));
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraImageUri != null) {
            outState.putString("cameraImageUri", cameraImageUri.toString());
        }
        if (cameraImagePath != null) {
            outState.putString("cameraImagePath", cameraImagePath);
        }
    }

    @Override
    public final void onStart() {
        isActivityVisible = true;
        socket = ((SocketInstance) this.getApplication()).socket;

        socket.on("onlineNow", onlineListener);
        socket.on("offlineNow", offlineListener);
        socket.on("connect", new ChatOnlineEmitter(this, 0));
        if (!socket.connected()) {
            socket.connect();
        }
        super.onStart();
    }

    @Override
    public final void onStop() {
        try {
            socket.off("onlineNow", onlineListener);
            socket.off("offlineNow", offlineListener);
            socket.off("connect");
        } catch (Exception e) {
        }

        super.onStop();
    }

    // Socket callbacks run off the UI thread. The payload's "emailAdr" is compared with the
    // partner email, and only a match updates the view, through runOnUiThread.
    public final Emitter.Listener onlineListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                JSONObject jsonObject = new JSONObject(args[0].toString());
                String userEmail = jsonObject.getString("emailAdr");
                if (email.equals(userEmail)) {
                    runOnUiThread(() -> setBackgroundAlpha(1.0f));
                }
            } catch (Exception e) {
            }
        }
    };
    // The same matching as onlineListener, but a match hides the online indicator by setting its
    // alpha to 0.
    public final Emitter.Listener offlineListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                JSONObject jsonObject = new JSONObject(args[0].toString());
                String userEmail = jsonObject.getString("emailAdr");
                if (email.equals(userEmail)) {
                    runOnUiThread(() -> setBackgroundAlpha(0.0f));
                }
            } catch (Exception e) {
            }
        }
    };
    // Guarded by the activity monitor through lockSending and unlockSending. While true,
    // showMessageLimitAd returns without queuing another request.
    public boolean isAdLoading = false;
    // Shows the blocker's name in a toast for every block broadcast. The chat closes only when the
    // blocker is this chat's partner.
    public final BroadcastReceiver blockUserReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String blockerName = intent.getStringExtra("blockerName");
            final String infoMessage = blockerName + " " + getString(R.string.hasblockedYou);
            Toast.makeText(ChatActivityPrivate.this, infoMessage, Toast.LENGTH_LONG).show();
            if (email.equals(intent.getStringExtra("blockerEmail"))) {
                finish();
            }
        }
    };
    // Updates only this activity's own registration id field. The shared currentUser keeps the
    // value set in onCreate.
    public final BroadcastReceiver regIdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String registrationId = intent.getStringExtra("regid");
            myRegId = registrationId;
        }
    };
    // Holds a wake lock while handling the broadcast. A message from the partner shows the
    // new-message marker unless mute is checked; a message from anyone else becomes a toast.
    public final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String senderName = intent.getStringExtra("name");
            String senderEmail = intent.getStringExtra("email");
            WakeLocker.acquireWakeLock(getApplicationContext());
            if (senderEmail.equals(email)) {
                // show the new message indicator unless muted
                if (!binding.muteToggle.isChecked()) {
                    binding.newMessageIndicator.setVisibility(View.VISIBLE);
                } else {
                    binding.newMessageIndicator.setVisibility(View.GONE);
                }
            } else {
                String messageNotification = getResources().getString(R.string.CA_NewMessageFrom) + ":" + senderName;
                Toast.makeText(ChatActivityPrivate.this, messageNotification, Toast.LENGTH_LONG).show();
            }
            WakeLocker.releaseWakeLock();
        }
    };
    // Builds the same ban notice as onResume, but with the receiver's context. The OK button is
    // BannedPositiveListener index 0.
    public final BroadcastReceiver bannedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final AppCompatTextView textView = new AppCompatTextView(context);
            SpannableString s = new SpannableString(context.getText(R.string.youBannedMessage));
            Linkify.addLinks(s, Linkify.EMAIL_ADDRESSES);
            textView.setText(s);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(textView)
                    .setTitle(getResources().getString(R.string.youBanned))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.OK), new BannedPositiveListener(ChatActivityPrivate.this, 0));
            builder.create().show();
        }
    };

    // "N/A", or a missing key, paints the solid chat colour. Any other stored path is handed to a
    // global-layout listener, which runs once the root layout has been laid out.
    public final void applyBackground() {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("myBackgroundsSP", MODE_PRIVATE);
            String backgroundPath = sharedPreferences.getString("RC_CA_BG_Image", "N/A");
            if (backgroundPath.equals("N/A")) {
                binding.rootLayout.setBackgroundColor(ContextCompat.getColor(activityContext, R.color.chatBackground));
            } else {
                binding.rootLayout.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ChatActivityPrivate$28(this, backgroundPath));
            }
        } catch (Exception err) {
        }
    }

    // notifyAll wakes any thread waiting on this activity's monitor before the interstitial starts
    // loading. The app-open ad event is then observed through ChatEventObserver index 3.
    public final void loadInterstitialAds() {
        Log.d(logTag, "Loading Interstitial Ads");
        synchronized (this) {
            notifyAll();
        }
        AdSingleton.getInstance(this).loadInterstitial(getString(R.string.interstitial_randomchat_adID));
        AppOpenManager.adShowingEvent.observe(ChatActivityPrivate.this, new ChatEventObserver(this, 3));
    }

    // These two synchronized setters share the activity monitor with showMessageLimitAd and notify
    // waiting threads after each change.
    public final synchronized void lockSending() {
        isAdLoading = true;
        notifyAll();
    }

    public final synchronized void unlockSending() {
        isAdLoading = false;
        notifyAll();
    }

    // Counts how many times the same text is sent in a row, stored per partner under email and
    // email + "counter". For example, with a limit of 3, the first two "hi" are sent, and the
    // third makes the counter 3 and shows the ad instead of sending. Different text resets the
    // counter to 1 and is sent.
    public final void recordMessageCount(String typedMessage) {
        SharedPreferences msgPref = getSharedPreferences("mypchatmsgs", MODE_PRIVATE);
        SharedPreferences.Editor editor = msgPref.edit();
        String interstitialMode = msgPref.getString(email, "N/A");
        if (!interstitialMode.equals("N/A")) {
            if (interstitialMode.equals(typedMessage)) {
                // same message repeated: increase the counter
                long oldCounter = msgPref.getLong(email + "counter", 0) + 1;
                editor.putLong(email + "counter", oldCounter);
                editor.putString(email, typedMessage);
                editor.apply();
                // show ad if the limit is reached
                if (oldCounter >= GCMIntentService.mainRoomLimit) {
                    showMessageLimitAd();
                } else {
                    sendTextMessage(typedMessage);
                }
            } else {
                sendTextMessage(typedMessage);
                long oldCounter = 1;
                editor.putLong(email + "counter", oldCounter);
                editor.putString(email, typedMessage);
                editor.apply();
            }
        } else {
            sendTextMessage(typedMessage);
            long oldCounter = 1;
            editor.putLong(email + "counter", oldCounter);
            editor.putString(email, typedMessage);
            editor.apply();
        }
    }

    // Stores an OUTGOINGEMO row and sends it with the row id. ChatResponseListener indices 7 and 8
    // share that id.
    public final void sendEmoji(String typedMessage) {
        ContentValues values = new ContentValues();
        values.put("type", DataProvider.MessageType.OUTGOINGEMO.ordinal());
        values.put("message", typedMessage);
        values.put("receiverEmail", email);
        values.put("senderEmail", mySenderEmail);
        Uri saveTo = getContentResolver().insert(DataProvider.messagesUri, values);

        String outMessageId = "";
        if (saveTo != null) {
            String t = saveTo.toString();
            if (t.startsWith("content://com.jalvalin.randomneighborchatNew.provider/messages/")) {
                outMessageId = String.valueOf(ContentUris.parseId(saveTo));
            }
        }
        RequestQueue requestQueue = VolleySingleton.getInstance(getApplicationContext()).requestQueue;

        Request<String> uRequest = new ChatActivityPrivate$16(this,
                new ChatResponseListener(this, outMessageId, 7),
                new ChatResponseListener(this, outMessageId, 8), typedMessage, outMessageId);
        uRequest.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.retryTimeoutMs,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        uRequest.setShouldCache(false);
        requestQueue.add(uRequest);
    }

    // Opens the cached partner picture in an external viewer. The FileProvider authority must
    // match the provider declared by the app, and the read grant lets the viewer open the URI.
    public final void openImage() {
        if (imagePath != null) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri fileUri = FileProvider.getUriForFile(this, "com.jalvalin.randomneighborchatNew.fileprovider",
                        new File(imagePath));
                intent.setDataAndType(fileUri, "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            } catch (Exception ex) {
            }
        }
    }

    // Store-installed builds only; blank text is dropped without any message. Both branches insert
    // the row first and then send it with its id. Reply mode adds the quoted text, and both add
    // the current colour.
    public final void sendTextMessage(String typedMessage) {
        if (isPlayStoreVersion) {
            if (!TextUtils.isEmpty(typedMessage)) {
                String outMessageId = "";
                if (isReplyMode) {
                    ContentValues values = new ContentValues();
                    values.put("type", DataProvider.MessageType.OUTGOINGREPLY.ordinal());
                    values.put("message", typedMessage);
                    values.put("receiverEmail", email);
                    values.put("senderEmail", mySenderEmail);
                    values.put("replySenderText", binding.replyText.getText().toString());
                    values.put("textColor", textColorHex);
                    Uri saveTo = getContentResolver().insert(DataProvider.messagesUri, values);

                    if (saveTo != null) {
                        String t = saveTo.toString();
                        if (t.startsWith("content://com.jalvalin.randomneighborchatNew.provider/messages/")) {
                            outMessageId = String.valueOf(ContentUris.parseId(saveTo));
                        }
                    }
                    RequestQueue requestQueue = VolleySingleton.getInstance(getApplicationContext()).requestQueue;

                    Request<String> uRequest = new ChatActivityPrivate$10(this,
                            new ChatResponseListener(this, outMessageId, 3),
                            new ChatResponseListener(this, outMessageId, 4), typedMessage, outMessageId);
                    uRequest.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.retryTimeoutMs,
                            1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    uRequest.setShouldCache(false);
                    requestQueue.add(uRequest);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("type", DataProvider.MessageType.OUTGOING.ordinal());
                    values.put("message", typedMessage);
                    values.put("receiverEmail", email);
                    values.put("senderEmail", mySenderEmail);
                    values.put("textColor", textColorHex);
                    Uri saveTo = getContentResolver().insert(DataProvider.messagesUri, values);

                    if (saveTo != null) {
                        String t = saveTo.toString();
                        if (t.startsWith("content://com.jalvalin.randomneighborchatNew.provider/messages/")) {
                            outMessageId = String.valueOf(ContentUris.parseId(saveTo));
                        }
                    }
                    RequestQueue requestQueue = VolleySingleton.getInstance(getApplicationContext()).requestQueue;
                    Request<String> uRequest = new ChatActivityPrivate$11(this,
                            new ChatResponseListener(this, outMessageId, 5),
                            new ChatResponseListener(this, outMessageId, 6), typedMessage, outMessageId);
                    uRequest.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.retryTimeoutMs,
                            1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    uRequest.setShouldCache(false);
                    requestQueue.add(uRequest);
                }
            }
        } else {
            Toast.makeText(ChatActivityPrivate.this, R.string.plzUsePlayStoreVersion, Toast.LENGTH_SHORT).show();
        }
    }

    // Loads a circular square thumbnail at 80% of imageSize, e.g. 300 gives 240. The target still
    // receives the full imageSize. A missing file or any error does nothing.
    public final void loadImageThumbnail(int imageSize, String path) {
        try {
            final File imgFile = new File(path);
            if (imgFile.exists()) {
                RequestBuilder<Bitmap> options = Glide.with(this).asBitmap().load(imgFile);
                int thumbSize = (int) (imageSize * 0.8f);
                RequestBuilder<Bitmap> requestBuilder = options.override(thumbSize, thumbSize).apply(RequestOptions.circleCropTransform());
                requestBuilder.into(new ChatActivityPrivate$33(this, imageSize, imageSize));
            }
        } catch (Exception exx) {
        }
    }

    // Shows the avatar resource for avatarId at 80% of actionBarHeight, e.g. 151 gives 120. A
    // non-numeric avatarId makes Integer.parseInt throw here.
    public final void loadDefaultAvatar() {
        RequestBuilder<Bitmap> bitmapBuilder = Glide.with(getApplicationContext()).asBitmap();
        Context applicationContext = getApplicationContext();
        RequestBuilder<Bitmap> options = bitmapBuilder.load(CommonUtilities.getAvatarResource(Integer.parseInt(avatarId), applicationContext));
        int thumbSize = (int) (actionBarHeight * 0.8f);
        RequestBuilder<Bitmap> requestBuilder = options.override(thumbSize, thumbSize).apply(RequestOptions.circleCropTransform());
        requestBuilder.into(new ChatActivityPrivate$3(this, actionBarHeight, actionBarHeight));
    }

    // Alpha 1 shows the online indicator and 0 hides it. The socket presence listeners call this
    // on the UI thread.
    public final void setBackgroundAlpha(float alpha) {
        try {
            binding.onlineIndicator.setAlpha(alpha);
        } catch (Exception e) {
            binding.onlineIndicator.setAlpha(alpha);
        }
    }

    // Records microphone audio into a timestamped ".3gpp" file under the app audio root. The
    // recorder's state is set in the required order: source, format, file, encoder, then prepare
    // and start.
    public final void startVoiceRecording() {
        String audioPath = CommonUtilities.getAudioRoot(getApplicationContext()) + File.separator + "RC_Audio_O_"
                + CommonUtilities.getTimeStamp() + ".3gpp";
        if (Build.VERSION.SDK_INT >= 31) {
            mediaRecorder = new MediaRecorder(this);
        } else {
            mediaRecorder = new MediaRecorder();
        }
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setOutputFile(audioPath);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // Caps recording at 60000ms, one minute. MediaRecorder reports the limit as an info event
        // to RecordingInfoListener, which receives the same path and dialog.
        mediaRecorder.setMaxDuration(60000);
        Dialog recordDialog = new Dialog(this);
        mediaRecorder.setOnInfoListener(new RecordingInfoListener(this, audioPath, recordDialog, 0));
        try {
            // prepare must succeed before start. If it throws an IOException, the recorder is
            // released and set to null, and the user is asked to try again.
            mediaRecorder.prepare();
            mediaRecorder.start();
            recordDialog.setTitle(R.string.RecordingNow);
            LinearLayoutCompat recordLayout = new LinearLayoutCompat(this);
            recordLayout.setOrientation(LinearLayoutCompat.VERTICAL);
            AppCompatImageView recordImage = new AppCompatImageView(this);
            AppCompatTextView timerText = new AppCompatTextView(this);
            recordImage.setImageResource(android.R.drawable.presence_audio_busy);
            recordLayout.addView(recordImage);
            timerText.setLayoutParams(new LinearLayoutCompat.LayoutParams(-1, -2));
            // The stopwatch updates the timer text every 1000ms. The cancel handler gets the
            // stopwatch; the stop handler gets the file path.
            StopwatchTextView stopwatch = new StopwatchTextView(timerText, 1000L);
            recordLayout.addView(timerText);
            timerText.setGravity(Gravity.CENTER);
            stopwatch.start();
            AppCompatButton stopButton = new AppCompatButton(this);
            AppCompatButton cancelButton = new AppCompatButton(this);
            cancelButton.setText(R.string.cancel_btn);
            cancelButton.setOnClickListener(new ChatClickListener(0, this, stopwatch, recordDialog));
            stopButton.setText(R.string.StopRecording);
            stopButton.setOnClickListener(new ChatClickListener(1, this, audioPath, recordDialog));
            recordLayout.addView(stopButton);
            recordLayout.addView(cancelButton);
            // The dialog cannot be cancelled, so only the stop and cancel buttons close it and
            // decide what happens to the recording.
            recordDialog.setCancelable(false);
            recordDialog.setContentView(recordLayout);
            recordDialog.show();
        } catch (IOException e) {
            mediaRecorder.release();
            mediaRecorder = null;
            Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void replyToMessage(String message) {
        isReplyMode = true;
        binding.replyText.setText(message);
        binding.replyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void reportMessage(String message) {
        String reportMemberName = message;
        String reportingLanguage = Locale.getDefault().getLanguage();
        OnLineSubs currentUser = SocketInstance.currentUser;
        reportDialog = CommonUtilities.createReportDialog(ChatActivityPrivate.this,
                loadingDialog, reportingLanguage, currentUser, localSubs, reportMemberName);
        reportDialog.show();
    }

    @Override
    public final OnLineSubs getOnlineSubs() {
        return localSubs;
    }

    @Override
    public final String getUserEmail() {
        return email;
    }

    public String imagePath;

    // Copies the picked audio into a local file and takes its extension from that copy. A copied
    // path without a dot makes substring throw. The resolver's type, which may be null, is sent as
    // the MIME type.
    public final void sendAudioFromUri(Uri uri) {
        String type = getContentResolver().getType(uri);
        String audioPath = CommonUtilities.copyUriToFile(this, uri, 1, "RC_OutPaidAudio");
        String extA = audioPath.substring(audioPath.lastIndexOf("."));
        Log.d(logTag, com.jalvalin.randomneighborchatNew.chatactivities.LogText.join("mimeType", type));
        Log.d(logTag, "audioPath".concat(audioPath));
        com.jalvalin.randomneighborchatNew.chatactivities.LogText.log("fileExtension", extA, logTag);
        binding.uploadProgress.show();
        ContentValues values = new ContentValues();
        values.put("type", DataProvider.MessageType.OUTGOINGAudio.ordinal());
        values.put("message", audioPath);
        values.put("receiverEmail", email);
        values.put("senderEmail", mySenderEmail);
        Uri saveTo = getContentResolver().insert(DataProvider.messagesUri, values);
        String outMessageId = "";
        if (saveTo != null) {
            String t = saveTo.toString();
            if (t.startsWith("content://com.jalvalin.randomneighborchatNew.provider/messages/")) {
                outMessageId = String.valueOf(ContentUris.parseId(saveTo));
            }
        }
        RequestQueue requestQueue = VolleySingleton.getInstance(getApplicationContext()).requestQueue;
        Request<NetworkResponse> multipartRequest = new ChatActivityPrivate$30(this,
                new ChatResponseListener(this, outMessageId, 9),
                new ChatResponseListener(this, outMessageId, 10),
                extA, outMessageId, audioPath, type);
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.retryTimeoutMs,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        multipartRequest.setShouldCache(false);
        requestQueue.add(multipartRequest);
    }

    // Uploads a recorded file as a JSON body after first storing an OUTGOINGAudio row.
    // ChatResponseListener indices 1 and 2 share its id.
    public final void uploadAudio(String path) {
        ContentValues values = new ContentValues();
        values.put("type", DataProvider.MessageType.OUTGOINGAudio.ordinal());
        values.put("message", path);
        values.put("receiverEmail", email);
        values.put("senderEmail", mySenderEmail);
        Uri saveTo = getContentResolver().insert(DataProvider.messagesUri, values);

        String outMessageId = "";
        if (saveTo != null) {
            String t = saveTo.toString();
            if (t.startsWith("content://com.jalvalin.randomneighborchatNew.provider/messages/")) {
                outMessageId = String.valueOf(ContentUris.parseId(saveTo));
            }
        }
        binding.uploadProgress.show();
        RequestQueue requestQueue = VolleySingleton.getInstance(getApplicationContext()).requestQueue;
        HashMap<String, String> params = new HashMap<>();
        // The whole file is Base64-encoded into the request body, so the request size grows with
        // the length of the recording. The audio name sent is always "myTest.3gpp".
        params.put("encoded_string", CommonUtilities.encodeToBase64(new File(path)));
        params.put("audio_name", "myTest.3gpp");

        params.put("fromEmail", mySenderEmail);
        params.put("toEmail", email);

        params.put("destRegID", regId);
        params.put("msg", "audio");
        params.put("callerName", myNickName);
        params.put("callerGender", myGender);
        params.put("callerAge", myAge);
        params.put("callerRegID", myRegId);
        params.put("callerAvatar", myAvatar);
        params.put("outgoingID", outMessageId);

        params.put("versionCode", "" + versionCode);
        params.put("rank", myRank);
        params.put("activitylevel", myActivityLevel);
        params.put("deviceid", myDeviceId);
        params.put("packageName", "com.jalvalin.randomneighborchatNew");

        JSONObject parameters = new JSONObject(params);
        Request<JSONObject> go = new ChatActivityPrivate$29(Request.Method.POST,
                "https://chatserver.example/gcm_server_php/audio_upload_volM.php",
                parameters,
                new ChatResponseListener(this, outMessageId, 1),
                new ChatResponseListener(this, outMessageId, 2));

        go.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.retryTimeoutMs,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        go.setShouldCache(false);
        requestQueue.add(go);
    }

    // Shows the loading dialog, then queues the unblock request. ChatResponseHandler indices 1 and
    // 2 handle its outcome.
    public final void unblockMember() {
        CommonUtilities.showLoading(this, loadingDialog, R.string.LoadingNow, 0.5F);
        VolleySingleton.getInstance(getApplicationContext()).requestQueue
                .add(new ChatActivityPrivate$9(this, new ChatResponseHandler(this, 1),
                        new ChatResponseHandler(this, 2)));
    }

    // Sends a push only when GCMIntentService.flagZ equals 1. The response goes to a listener that
    // only logs it, and errors are ignored.
    public final void sendPushNotification(String pushedOutMessageId, String notificationLevel) {
        if (GCMIntentService.flagZ == 1) {
            VolleySingleton.getInstance(getApplicationContext()).requestQueue
                    .add(new ChatActivityPrivate$40(new com.jalvalin.randomneighborchatNew.LogOnlyListener(15),
                            new VolleyErrorResponse(), pushedOutMessageId, notificationLevel));
        }
    }

    @Override
    public final Boolean isSubscribed() {
        if (subscribedFlag == null) {
            subscribedFlag = false;
        }
        return subscribedFlag;
    }

    // Synchronized together with the lock methods, so a second caller returns while one request is
    // pending. ChatActivityCallback index 29 and ChatResponseHandler index 0 handle the outcome.
    public final synchronized void showMessageLimitAd() {
        if (isAdLoading) {
            return;
        } else {
            lockSending();
        }
        RequestQueue requestQueue = VolleySingleton.getInstance(getApplicationContext()).requestQueue;
        Request<String> uRequest = new ChatActivityPrivate$12(this,
                new ChatActivityCallback(this, 29),
                new ChatResponseHandler(this, 0));
        uRequest.setShouldCache(false);
        requestQueue.add(uRequest);
    }
}
