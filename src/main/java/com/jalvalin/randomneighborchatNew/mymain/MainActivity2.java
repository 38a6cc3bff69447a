/*
 * Main screen of the chat app. onCreate loads the saved profile from the "myPref" file into static
 * fields and into the socket's current user, then builds the toolbar, a seven-page tab pager,
 * broadcast receivers, LiveData observers and the first-run and promo dialogs. Other classes read
 * those static fields, including the nested request and thread classes at the end of this file.
 * Subscription flags come from the repository through observeSubscription, and
 * syncSubscriptionStates reconciles them with subscriptionStatus by sending a server request or
 * opening a dialog. Ads flow from initAdMob to loadAds, which tells each tab fragment, looked up
 * by its pager tag, to load its banner.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import com.jalvalin.randomneighborchatNew.tools.CountryLookupTask;

import android.location.Geocoder;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jalvalin.randomneighborchatNew.AlertDialogManager;
import com.jalvalin.randomneighborchatNew.CreateRoom;
import com.jalvalin.randomneighborchatNew.MainActivityViewModel;
import com.jalvalin.randomneighborchatNew.OnLineSubs;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.RateUs;
import com.jalvalin.randomneighborchatNew.RoomsListFragment;
import com.jalvalin.randomneighborchatNew.SubscriptionStatus;
import com.jalvalin.randomneighborchatNew.admob.AdCounter;
import com.jalvalin.randomneighborchatNew.admob.AdSingleton;
import com.jalvalin.randomneighborchatNew.admob.AppOpenManager;
import com.jalvalin.randomneighborchatNew.admob.MyAdmobInitializer;
import com.jalvalin.randomneighborchatNew.bill.PuchaseActivity;
import com.jalvalin.randomneighborchatNew.chatactivities.ChatActivityPrivate;
import com.jalvalin.randomneighborchatNew.chatactivities.ReceiverRegistrar;
import com.jalvalin.randomneighborchatNew.coins.VirtualCoinsApiManager;
import com.jalvalin.randomneighborchatNew.databinding.ActivityMainActivity2Binding;
import com.jalvalin.randomneighborchatNew.downloadutils.DownLoadReceiverService;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.myconfigs.SettingsActivity;
import com.jalvalin.randomneighborchatNew.mytabs.FavoriteChatListFragment;
import com.jalvalin.randomneighborchatNew.mytabs.HistoryContactsFragment;
import com.jalvalin.randomneighborchatNew.mytabs.IncomingMessagesFragment;
import com.jalvalin.randomneighborchatNew.mytabs.MainChatListFragment;
import com.jalvalin.randomneighborchatNew.mytabs.MediaShareFragment;
import com.jalvalin.randomneighborchatNew.mytabs.RoomsListFragmentUser;
import com.jalvalin.randomneighborchatNew.network.RetrofitClient;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;
import com.jalvalin.randomneighborchatNew.policy.Policy_Activity;
import com.jalvalin.randomneighborchatNew.profileinfo.ProfileActivity;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;
import com.jalvalin.randomneighborchatNew.tools.BadgeUtils;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;
import com.jalvalin.randomneighborchatNew.tools.ConnectionDetector;
import com.jalvalin.randomneighborchatNew.tools.ConnectionUtils;
import com.jalvalin.randomneighborchatNew.tools.SharedPrefsHelper;
import com.jalvalin.randomneighborchatNew.tools.SingleMediatorLiveEvent;
import com.jalvalin.randomneighborchatNew.tools.TokenManager;
import com.jalvalin.randomneighborchatNew.tools.WakeLocker;
import com.jalvalin.randomneighborchatNew.topicmanagement.TopicManager;

import io.socket.client.Socket;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MainActivity2 extends AppCompatActivity implements FavoriteChatListFragment.OnFragmentInteractionListener,
        MainChatListFragment.OnFragmentInteractionListenerMCL,
        HistoryContactsFragment.OnFragmentInteractionListenerHist, SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = "MainActivity2";
    /**
     * Static and app-wide. onCreate posts the stored regId to it once the connection check passes.
     */
    public static final SingleMediatorLiveEvent regIdEvent = new SingleMediatorLiveEvent<>();
    // The same event, under the name that the user-room screen observes
    public static final SingleMediatorLiveEvent appEvents = regIdEvent;
    /**
     * The "interstitialAd" preferences file, assigned in onCreate. It holds the per-key counters
     * that AdCounter reads in startActivityWithInterstitial, so it must be set before that method
     * runs.
     */
    public static SharedPreferences interstitialPrefs;
    /**
     * Set true in onStart and back to false only in onDestroy, so it stays true while the activity
     * is stopped but not yet destroyed.
     */
    public static boolean isInForeground = false;
    /**
     * The user profile fields below are filled from the "myPref" file in onCreate. Most default to
     * "N/A", age defaults to "18", and rank and activityLevel default to "0". Being static, they
     * are read without an instance by UpdateInfoCall, DeleteUserRoomsCall, RefreshMainChatList and
     * SetUserLocationThread.
     */
    public static String userEmail;
    public static String nickName;
    public static String gender;
    public static String age;
    public static String regId;
    /**
     * Coordinates are kept as strings and set to "N/A" when there is no location.
     * SetUserLocationThread then fails to parse them and skips the country lookup.
     */
    public static String locLong;
    public static String locLat;
    public static String avatar;
    public static String rank;
    public static String activityLevel;
    public static String deviceId;
    /**
     * The default of 100 is replaced in onCreate: first 60dp, then 90% of the action bar height
     * when the theme resolves it.
     */
    public int avatarSize = 100;
    public int imageSize = 500;
    /**
     * Taken from the binding's root view in onCreate. It is used to build dialogs and intents and
     * is cast to Activity for the interstitial calls.
     */
    public Context context;
    public MainActivityViewModel viewModel;
    public ActivityMainActivity2Binding binding;
    /**
     * onCreate sets this to 308.
     */
    public int requestCode = 0;
    public Toolbar toolbar;
    public AppCompatTextView titleView;
    public TabLayout tabLayout;
    public boolean isStartup = false;
    public SharedPreferences myPrefs;
    public ActivityResultLauncher settingsLauncher;
    /**
     * Fetched from the application in onStart. The listeners added there are removed in onStop.
     */
    public Socket socket;
    /**
     * Kept as a field so onStop can remove this exact listener instance from the socket.
     */
    private com.jalvalin.randomneighborchatNew.SocketEventListener connectErrorListener;
    public MyAdmobInitializer adMobInitializer;
    /**
     * Registered in onCreate with result handler mode 2. startCreateRoom launches CreateRoom
     * through it.
     */
    public ActivityResultLauncher createRoomLauncher;
    // State flags
    public boolean initialized = false;
    /**
     * Written under the activity's monitor in loadAds and followed by notifyAll, so any thread
     * waiting on this activity is woken once ads are ready.
     */
    public boolean mobileAdsInitialized = false;
    /**
     * Two instances of the same receiver class. onCreate registers each one for a different
     * unblock action.
     */
    public final BroadcastReceiver unblockedUserReceiver = new UnblockedReceiver();
    public final BroadcastReceiver unblockedRoomReceiver = new UnblockedReceiver();

    // A named class: the MainActivity2$N names of anonymous classes are taken by the top-level classes
    public class UnblockedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Builds the toast from the "name" extra, the UnblockedYou string, the "roomname"
            // extra and a period. If an extra is absent, Java string concatenation prints it as
            // "null".
            Toast.makeText(MainActivity2.this.context, intent.getStringExtra("name") + " " + getString(R.string.UnblockedYou) + " " + intent.getStringExtra("roomname") + ".", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Registered in onCreate for the BLOCK_FROM_CHAT action.
     */
    public final BroadcastReceiver blockFromChatReceiver = new MainActivity2$26();
    /**
     * Registered in onCreate for the UNBLOCK_FROM_CHAT action. It shows a fixed toast.
     */
    public final BroadcastReceiver removingBanReceiver = new RemovingBan();
    public final BroadcastReceiver messageBadgeReceiver = new BadgeReceiver();

    public class BadgeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A wake lock is held around the badge refresh. updateMessageBadge catches every
            // exception itself, so release is always reached.
            WakeLocker.acquire(MainActivity2.this.context);
            updateMessageBadge();
            WakeLocker.release();
        }
    }
    /**
     * A dialog without a title, created in onCreate. The notification-sync menu item shows it as a
     * progress indicator through CommonUtilities.showProgressDialog.
     */
    public Dialog loadingDialog;
    // Location
    public FusedLocationProviderClient fusedLocationClient;
    /**
     * The "myLocPermission" file. It holds only the one-time "warningShown" flag used by
     * checkLocationPermission.
     */
    public SharedPreferences locPermissionPrefs;
    public SharedPreferences.Editor locPermissionEditor;

    // Subscription logic booleans
    public Boolean noAdsSubscribed = false;
    /**
     * These subscription flags are boxed, so they can be null. startCreateRoom, openChatActivity
     * and syncSubscriptionStates all treat null as not subscribed, and the first and last of these
     * also reset it to false.
     */
    public Boolean pinMeSubscribed = false;
    public Boolean hideMeSubscribed = false;
    public Boolean createRoomSubscribed = false;
    public Boolean notifyWhenOnlineSubscribed = false;

    /**
     * The app's record of which paid features are active for this user. syncSubscriptionStates
     * flips its flags to match the subscription booleans above.
     */
    public final SubscriptionStatus subscriptionStatus = new SubscriptionStatus();
    public boolean adsLoaded = false;
    public boolean dialogShown = false;
    public boolean locationChecked = false;
    public boolean permissionRequested = false;
    public boolean chatOpened = false;

    public final AlertDialogManager alertDialogManager = new AlertDialogManager();

    /**
     * Cancels the dialog and then runs the inherited back handling through superOnBackPressed.
     * This skips this class's onBackPressed override, which would only show the exit dialog again.
     */
    public static void cancelAndExit(MainActivity2 mainActivity, DialogInterface dialog) {
        dialog.cancel();
        mainActivity.superOnBackPressed();
    }

    /**
     * Synchronized on the activity, the same monitor loadAds notifies on. The interstitial counter
     * lives under "myBroadcastCount" in the given preferences, with adCap as its threshold.
     */
    public synchronized void showInterstitialAd(SharedPreferences settings, int adCap) {

        Log.d(TAG, "mobileAdsInitialized" + mobileAdsInitialized);

        AdSingleton.getInstance(context).showInterstitial((Activity) context, settings, "myBroadcastCount", adCap, new com.jalvalin.randomneighborchatNew.admob.AfterInterstitial(17));
    }


    /**
     * Maps each SubType to one of seven repository events. The default branch falls back to the
     * no-ads event, so an unlisted type observes no-ads.
     */
    public void observeSubscription(CommonUtilities.SubType type) {
        SingleMediatorLiveEvent subs;
        switch (type) {
            case NOADS:
                subs = viewModel.chatRepository.noAdsState;
                break;
            case CREATEROOM:
                subs = viewModel.chatRepository.createRoomState;
                break;
            case SEARCHALLLIST:
                subs = viewModel.chatRepository.searchState;
                break;
            case DISPLAYCOUNTRIES:
                subs = viewModel.chatRepository.countriesState;
                break;
            case PINME:
                subs = viewModel.chatRepository.pinState;
                break;
            case HIDEME:
                subs = viewModel.chatRepository.hideState;
                break;
            case NOTIFYWHENONLINE:
                subs = viewModel.chatRepository.notifyState;
                break;
            default:
                subs = viewModel.chatRepository.noAdsState;
                break;
        }
        // observeForever is not tied to the activity lifecycle. The observer stays registered
        // after the activity is destroyed, and this method never removes it. The observer receives
        // the type and the event it observes.
        subs.observeForever(new MainActivity2$17(this, type, subs));
    }

    /**
     * There are three outcomes. Subscribed with no room: CreateRoom opens through
     * createRoomLauncher with the user's email. Subscribed with a room: an info dialog says rooms
     * already exist. Not subscribed: the purchase screen opens. A null flag is first turned into
     * false.
     */
    public void startCreateRoom() {
        if (createRoomSubscribed == null) {
            createRoomSubscribed = false;
        }
        MainActivity2 activity = this;
        if (createRoomSubscribed) {
            SubscriptionStatus status = subscriptionStatus;
            if (status != null) {
                if (!status.hasRoom) {
                    Intent intent = new Intent(context, CreateRoom.class);
                    // Limits intent resolution to this app's package.
                    intent.setPackage("com.jalvalin.randomneighborchatNew");
                    intent.putExtra("email", userEmail);
                    activity.createRoomLauncher.launch(intent);
                } else {
                    showInfoDialog(getString(R.string.alreadyHaveRooms));
                }
            }
        } else {
            Intent intent = new Intent(context, PuchaseActivity.class);
            intent.setPackage("com.jalvalin.randomneighborchatNew");
            activity.startActivity(intent);
        }
    }

    /**
     * Age arrives as an int and is sent as a string extra. No-ads subscribers open the chat
     * directly. Everyone else goes through the interstitial counter stored under
     * "exitFromChatActivityCount", with GCMIntentService.pendingRetryCountE as the threshold.
     */
    public synchronized void openChatActivity(
            String regId, String name, String email, int age, String gender,
            String locLat, String locLong, String avatar, String rank,
            String activityLevel, String deviceId
    ) {
        Intent intent = new Intent(context, ChatActivityPrivate.class);
        intent.setPackage("com.jalvalin.randomneighborchatNew");
        intent.putExtra("regid", regId);
        intent.putExtra("name", name);
        intent.putExtra("email", email);
        intent.putExtra("age", String.valueOf(age));
        intent.putExtra("gender", gender);
        intent.putExtra("loclat", locLat);
        intent.putExtra("loclong", locLong);
        intent.putExtra("avatar", avatar);
        intent.putExtra("rank", rank);
        intent.putExtra("activitylevel", activityLevel);
        intent.putExtra("deviceid", deviceId);

        // A null flag counts as not subscribed and takes the interstitial path. For subscribers,
        // MainActivityTask mode 3 is posted to the UI thread before the chat opens.
        if (noAdsSubscribed != null && noAdsSubscribed) {
            Log.d(TAG, "Subscribed to No Ads.");
            runOnUiThread(new MainActivityTask(this, 3));
            this.context.startActivity(intent);
        } else {
            Log.d(TAG, "No Subscription to No Ads");
            // The chat intent is explicit (ChatActivityPrivate), which
            // startActivityWithInterstitial needs because it logs the component's class name.
            startActivityWithInterstitial(GCMIntentService.pendingRetryCountE, "exitFromChatActivityCount", intent);
        }
    }

    /**
     * Asks Firebase Messaging for the current token asynchronously and returns at once.
     * RegIdCheckListener receives the token together with the managers and the stored regId.
     */
    public void subscribeToTopics(TokenManager tokenManager, String regId, TopicManager topicManager) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new RegIdCheckListener(this, tokenManager, topicManager, regId));
    }

    /**
     * "warningShown" defaults to true, so only the first call ever sees true. It flips the flag
     * before doing anything else. Example: on first launch with the location setting off, the
     * explanation dialog opens (OK is mode 7, cancel is mode 8). On later launches the call goes
     * straight to fetchLastLocation, which stores "N/A" while the setting stays off.
     */
    public void checkLocationPermission() {
        locPermissionPrefs = getSharedPreferences("myLocPermission", MODE_PRIVATE);
        if (locPermissionPrefs.getBoolean("warningShown", true)) {
            locPermissionEditor = locPermissionPrefs.edit();
            locPermissionEditor.putBoolean("warningShown", false);
            locPermissionEditor.apply();

            // Check if location permission is already granted
            boolean hasPerm = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("checkbox_location_preference", false);
            if (!hasPerm) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.AppTheme_Dialog);
                alertDialog.setMessage(getResources().getString(R.string.locationPermissionDesc))
                        .setTitle(getResources().getString(R.string.locationPermission))
                        .setCancelable(true)
                        .setPositiveButton(getResources().getString(R.string.OK),
                                new DialogOptionClickListener(this, 7))
                        .setNegativeButton((R.string.cancel_btn), new DialogOptionClickListener(this, 8));
                final AlertDialog alert = alertDialog.create();
                alert.show();
            } else {
                fetchLastLocation();
            }
        } else {
            fetchLastLocation();
        }
    }

    /**
     * Three outcomes. With the location setting off, "N/A" is stored. With the setting on and fine
     * or coarse permission granted, the last location is requested asynchronously, with
     * MainActivityCallbacks mode 5 on success and mode 6 on failure. With the setting on but no
     * permission, nothing changes. Any exception stores "N/A".
     */
    public void fetchLastLocation() {
        try {
            boolean checkBoxValue = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("checkbox_location_preference", false);

            if (!checkBoxValue) {
                locLat = "N/A";
                locLong = "N/A";
                saveLocationPrefs();
            } else {
                boolean hasFine = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                boolean hasCoarse = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

                if (hasFine || hasCoarse) {
                    // The listeners are bound to this activity, so they are dropped if the
                    // activity stops before the task completes.
                    fusedLocationClient.getLastLocation()
                            .addOnSuccessListener(this, new MainActivityCallbacks(this, 5))
                            .addOnFailureListener(this, new MainActivityCallbacks(this, 6));
                }
            }
        } catch (Exception e) {
            // Fall back to an unknown location
            locLat = "N/A";
            locLong = "N/A";
            saveLocationPrefs();
        }
    }

    /**
     * The intent must name a component, because getComponent().getClassName() is called before
     * anything else. When the counter under countKey has reached maxCount, the interstitial is
     * shown and LaunchIntentRunnable starts the intent afterwards. Otherwise the intent starts
     * immediately. interstitialPrefs must already be set by onCreate.
     */
    public void startActivityWithInterstitial(int maxCount, String countKey, Intent intent) {
        Log.d(TAG, "Starting activity: " + intent.getComponent().getClassName());

        AdCounter counter = new AdCounter(interstitialPrefs, countKey);

        if (counter.reachedCount(maxCount)) {
            // Show ad first, then start activity
            Log.d(TAG, "reach count");
            AdSingleton.getInstance(context).showInterstitial((Activity) context, interstitialPrefs, countKey, maxCount, new LaunchIntentRunnable(this, intent));

            // Reset counter after showing the ad
            counter.prefs.edit().putLong(counter.key, 0).apply();
        } else {
            Log.d(TAG, "Starting activity: " + intent.getComponent().getClassName());
            this.context.startActivity(intent);
            Log.d(TAG, "Interstitial Ads not reaching the count just proceed.");
        }
    }

    /**
     * If AdMob already reports initialized, the interstitial and banners load at once. Otherwise
     * initialization runs with MainActivityCallbacks modes 9 and 10 as its callbacks.
     */
    public void initAdMob() {
        adMobInitializer = MyAdmobInitializer.getInstance(this);

        if (adMobInitializer.isInitialized) {
            Log.d(TAG, "AdMob already initialized. Loading ads...");
            AdSingleton.getInstance(this).loadInterstitial(getString(R.string.interstitial_randomchat_adID));
            loadAds();
            return;
        }

        adMobInitializer.initialize(
                this,
                new MainActivityCallbacks(this, 9),
                new MainActivityCallbacks(this, 10)
        );
    }

    /**
     * The flag is set under the activity's monitor so threads waiting on it see the change. The
     * app-open manager is built from the application, which must be a SocketInstance.
     */
    public void loadAds() {
        Log.d(TAG, "Load ads");
        synchronized (MainActivity2.this) {
            mobileAdsInitialized = true;
            notifyAll();
        }
        // App Open Ads
        new AppOpenManager((SocketInstance) getApplication());

        // Notify each tab fragment that ads can be loaded
        MainChatListFragment mainChatListFragment = (MainChatListFragment) getSupportFragmentManager().findFragmentByTag("f" + 0);
        if (mainChatListFragment != null) {
            mainChatListFragment.loadBannerAd();
        }
        FavoriteChatListFragment favChatListFrag1 = (FavoriteChatListFragment) getSupportFragmentManager().findFragmentByTag("f" + 1);
        if (favChatListFrag1 != null) {
            favChatListFrag1.loadBannerAd();
        }
        HistoryContactsFragment historyContactsFrag2 = (HistoryContactsFragment) getSupportFragmentManager().findFragmentByTag("f" + 2);
        if (historyContactsFrag2 != null) {
            historyContactsFrag2.loadBannerAd();
        }
        IncomingMessagesFragment incomingMessagesFrag3 = (IncomingMessagesFragment) getSupportFragmentManager().findFragmentByTag("f" + 3);
        if (incomingMessagesFrag3 != null) {
            incomingMessagesFrag3.loadBannerAd();
        }
        RoomsListFragment publicRoomsFrag4 = (RoomsListFragment) getSupportFragmentManager().findFragmentByTag("f" + 4);
        if (publicRoomsFrag4 != null) {
            publicRoomsFrag4.loadBannerAd();
        }
        RoomsListFragmentUser myRoomsFrag5 = (RoomsListFragmentUser) getSupportFragmentManager().findFragmentByTag("f" + 5);
        if (myRoomsFrag5 != null) {
            myRoomsFrag5.loadBannerAd();
        }
        MediaShareFragment mineMediaFrag6 = (MediaShareFragment) getSupportFragmentManager().findFragmentByTag("f" + 6);
        if (mineMediaFrag6 != null) {
            mineMediaFrag6.loadBannerAd();
        }

    }

    /**
     * Both getters return the same initializer, which is null until initAdMob has run.
     */
    @Override
    public MyAdmobInitializer getAdmobInitializer2() {
        return adMobInitializer;
    }

    @Override
    public MyAdmobInitializer getAdmobInitializer() {
        return adMobInitializer;
    }

    /**
     * On success the interstitial always loads, but banners load only if the initializer also
     * reports isInitialized. In every case, if privacy options are required, the options menu is
     * rebuilt.
     */
    public void onAdMobInitResult(boolean success) {
        if (!success) {
            Log.e(TAG, "AdMob initialization failed. Ads will not be loaded.");
        } else {
            AdSingleton.getInstance(this).loadInterstitial(getString(R.string.interstitial_randomchat_adID));

            if (adMobInitializer.isInitialized) {
                loadAds();
            }
        }
        if (adMobInitializer.privacyOptionsRequired) {
            invalidateOptionsMenu();
        }
    }

    public void openPurchaseScreen() {
        // Opens the purchase screen inside this app's package.
        Intent purchase = new Intent(context, PuchaseActivity.class);
        purchase.setPackage("com.jalvalin.randomneighborchatNew");
        startActivity(purchase);
    }

    /** The media-share tab's new post, for a user with post credits left. */
    public void createNewPost() {
        // Passes the user's email so the post screen knows the author.
        Intent intent = new Intent(context, com.jalvalin.randomneighborchatNew.CreatePost.class);
        intent.setPackage("com.jalvalin.randomneighborchatNew");
        intent.putExtra("email", userEmail);
        startActivity(intent);
    }

    /**
     * Opened from the toolbar's home item. Upload is DialogOptionClickListener mode 2 and
     * choose-avatar is mode 3.
     */
    public void showProfilePictureDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.AppTheme_Dialog);
        alertDialog.setTitle(R.string.ProfilePictureManagement);
        alertDialog.setMessage(R.string.pleaseSelect).setCancelable(true)
                .setPositiveButton(R.string.uploadProfilePic, new DialogOptionClickListener(this, 2))
                .setNegativeButton(R.string.selectAvatar, new DialogOptionClickListener(this, 3));
        final AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Reports the feature as off ("0") to the server before the dialog even appears, whatever the
     * user then picks. Every known feature key uses the same nullReturnStore message and differs
     * only in its title. An unknown key gives an empty title and message.
     */
    public void showSubscriptionDialog(String feature) {
        String msg;
        String featureName;
        sendSubscriptionRequest(feature, "0", null);
        switch (feature) {
            case "noads":
                msg = getResources().getString(R.string.nullReturnStore);
                featureName = getResources().getString(R.string.noAdsServiceTitle);
                break;

            case "searchinalllist":
                msg = getResources().getString(R.string.nullReturnStore);
                featureName = getResources().getString(R.string.searchAllListServiceTitle);
                break;

            case "displaycountries":
                msg = getResources().getString(R.string.nullReturnStore);
                featureName = getResources().getString(R.string.displayCountriesServiceTitle);
                break;

            case "pinmeattop":
                msg = getResources().getString(R.string.nullReturnStore);
                featureName = getResources().getString(R.string.pinMeServiceTitle);
                break;

            case "hidemefromthelist":
                msg = getResources().getString(R.string.nullReturnStore);
                featureName = getResources().getString(R.string.hideMeServiceTitle);
                break;

            case "notifywhenonline":
                msg = getResources().getString(R.string.nullReturnStore);
                featureName = getResources().getString(R.string.notifyServiceTitle);
                break;

            default:
                msg = "";
                featureName = "";
                break;
        }

        // Display dialog
        AlertDialog.Builder alertDialog =
                new AlertDialog.Builder(context, R.style.AppTheme_Dialog);
        // Not cancelable, so the user must pick a button. Subscribe goes to mode 9. Cancel sends
        // "0" again through SubscriptionDialogListener.
        alertDialog.setMessage(msg)
                .setTitle(featureName)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.subscribePrmpt),
                        new DialogOptionClickListener(MainActivity2.this, 9))
                .setNegativeButton(getResources().getString(R.string.Cancel),
                        new SubscriptionDialogListener(4, this, feature));

        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Cancelable. The positive button, labelled CreateRoomButton, goes to mode 10, and the
     * negative button to mode 0.
     */
    public void showDeleteRoomDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.AppTheme_Dialog);
        alertDialog.setMessage(getResources().getString(R.string.DeleteRoomWarning))
                .setTitle(getResources().getString(R.string.DeleteRoomHeaderWarning))
                .setCancelable(true)
                .setPositiveButton(getResources().getString(R.string.CreateRoomButton),
                        new DialogOptionClickListener(MainActivity2.this, 10))
                .setNegativeButton(getResources().getString(R.string.Cancel),
                        new DialogOptionClickListener(MainActivity2.this, 0));

        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Writes to "myPref", the file onCreate reads LocLong and LocLat from, so the next launch
     * restores these values, "N/A" included.
     */
    public void saveLocationPrefs() {
        SharedPreferences locationData = getSharedPreferences("myPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = locationData.edit();
        editor.putString("LocLong", locLong);
        editor.putString("LocLat", locLat);
        editor.apply();
    }


    /**
     * Writes the unread total as the text of tab 3 and switches its icon, then sets or clears the
     * launcher badge. Example: 5 unread gives tab text "5", the new-message icon and a badge of 5;
     * 0 gives the open-envelope icon and a cleared badge. Any exception leaves everything as it
     * was.
     */
    public void updateMessageBadge() {
        Context c = getApplicationContext();
        try {
            int totalMessages = CommonUtilities.getTotalUnreadMessages(c);
            String displayText = String.valueOf(totalMessages);
            TabLayout.Tab messagesTab = tabLayout.getTabAt(3); // Index 3 is the Incoming Messages tab

            // Set the badge text
            messagesTab.setText(displayText);

            // Update the tab icon
            if (displayText.equals("0")) {
                messagesTab.setIcon(R.drawable.openenvelope);
                BadgeUtils.clearBadge(context);
            } else {
                messagesTab.setIcon(R.drawable.newmessageicon);
                // Parsing the string back gives the same number as totalMessages.
                int count = Integer.parseInt(displayText);
                Context context = this.context;
                BadgeUtils.setBadge(count, context);
            }

        } catch (Exception e) {
            // Ignore
        }
    }

    /**
     * Queues an asynchronous Volley request and returns at once. Callers send "1" with a thank-you
     * message when enabling a feature, and "0" with a null message when disabling one. The
     * response handler receives that message.
     */
    public void sendSubscriptionRequest(String feature, String status, final String message) {
        ServerResponseHandler successListener = new ServerResponseHandler(this, message);
        com.jalvalin.randomneighborchatNew.LogOnlyListener errorListener = new com.jalvalin.randomneighborchatNew.LogOnlyListener(24);

        VolleySingleton.getInstance(getApplicationContext()).requestQueue.add(
                new MainActivity2$32(this, successListener, errorListener, feature, status));
    }

    /**
     * Replaces the default back action with a confirmation dialog. Yes is mode 4 and no is mode 5.
     * The real back handling runs only through superOnBackPressed, which cancelAndExit calls.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.AppTheme_Dialog);
        alertDialog.setTitle(R.string.app_name);
        alertDialog.setIcon(R.drawable.ic_launcher);
        alertDialog.setMessage(R.string.exitquestion).setCancelable(true)
                .setPositiveButton(R.string.CA_DeleteConversationYES, new DialogOptionClickListener(MainActivity2.this, 4))
                .setNegativeButton(R.string.CA_DeleteConversationNO, new DialogOptionClickListener(MainActivity2.this, 5));

        final AlertDialog alertDialog1 = alertDialog.create();
        alertDialog1.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtaining the instance starts Firebase Analytics for this app.
        FirebaseAnalytics.getInstance(this);

        // Inflate layout using DataBinding
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main_activity2);
        // The context of the inflated root view, reused for every dialog and intent in this
        // activity.
        context = binding.getRoot().getContext();

        // Ensure LiveData is tied to the Activity lifecycle
        binding.setLifecycleOwner(this);

        // SharedPreferences
        myPrefs = getSharedPreferences("myPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = myPrefs.edit();
        // The same keys are written back by saveLocationPrefs and updateName, so restored values
        // come from earlier sessions.
        nickName = myPrefs.getString("nickName", "N/A");
        age = myPrefs.getString("age", "18");
        gender = myPrefs.getString("gender", "N/A");
        userEmail = myPrefs.getString("email", "N/A");
        regId = myPrefs.getString("regid", "N/A");
        locLong = myPrefs.getString("LocLong", "N/A");
        locLat = myPrefs.getString("LocLat", "N/A");
        avatar = myPrefs.getString("avatar", "N/A");
        deviceId = myPrefs.getString("deviceid", "N/A");
        rank = myPrefs.getString("rank", "0");
        activityLevel = myPrefs.getString("activitylevel", "0");

        // Online user profile
        OnLineSubs onLineSubs = SocketInstance.currentUser;
        // Copies the profile into the socket's shared current-user object. age must be a decimal
        // integer string, because Integer.parseInt throws on anything else and would end onCreate
        // here.
        onLineSubs.setNickName(nickName);
        onLineSubs.setAge(Integer.parseInt(age));
        onLineSubs.setGender(gender);
        onLineSubs.setEmail(userEmail);
        onLineSubs.setRegID(regId);
        onLineSubs.setLocLong(locLong);
        onLineSubs.setLocLat(locLat);
        onLineSubs.setAvatar(avatar);
        onLineSubs.setDeviceID(deviceId);
        onLineSubs.setRank(rank);
        onLineSubs.setActivitylevel(activityLevel);
        Log.d(TAG + ":REGID_TAG", regId);

        // Loading dialog
        loadingDialog = new Dialog(context, R.style.NewDialog);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Request code
        DefaultRetryPolicy policy = CommonUtilities.retryPolicy;
        // Evaluates to 308.
        requestCode = 100 + 100 + 100 + 8;

        // ViewModel
        Application application = getApplication();
        // The application must be a SocketInstance. Its container supplies the one chat repository
        // that the view model wraps.
        MainActivityViewModel.MainActivityViewModelFactory factory =
                new MainActivityViewModel.MainActivityViewModelFactory(
                        ((SocketInstance) application).appContainer.chatRepository
                );
        // Scoped to this activity, so the view model survives configuration changes.
        viewModel = new ViewModelProvider(MainActivity2.this, factory).get(MainActivityViewModel.class);

        // Show the purchase confirmation messages
        viewModel.chatRepository.messageEvent.observe(this, new MainActivityObserver(this, 3));
        // Ties the repository's own lifecycle observer to this activity's lifecycle.
        getLifecycle().addObserver(viewModel.chatRepository.lifecycleObserver);

        ConnectionDetector cd = new ConnectionDetector(context);
        // Without a connection, onCreate stops here. The interstitial preferences, subscription
        // observers, location client, toolbar, tabs, receivers and result launchers below are then
        // never set up, and methods that use them need this check to have passed.
        if (!ConnectionUtils.isConnectionOk(this)) {
            return;
        }

        SharedPreferences settings = getSharedPreferences("interstitialAd", MODE_PRIVATE);
        // Made static so startActivityWithInterstitial can read the counters.
        MainActivity2.interstitialPrefs = settings;

        // One forever-observer per subscription type. Together they cover all seven repository
        // events.
        observeSubscription(CommonUtilities.SubType.NOADS);
        observeSubscription(CommonUtilities.SubType.CREATEROOM);
        observeSubscription(CommonUtilities.SubType.SEARCHALLLIST);
        observeSubscription(CommonUtilities.SubType.DISPLAYCOUNTRIES);
        observeSubscription(CommonUtilities.SubType.PINME);
        observeSubscription(CommonUtilities.SubType.HIDEME);
        observeSubscription(CommonUtilities.SubType.NOTIFYWHENONLINE);

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        String usrRegID = regId;
        onLineSubs.setRegID(usrRegID);

        // Shares the regId with the main chat list and posts it to regIdEvent, which other screens
        // observe.
        MainChatListFragment.userRegId = usrRegID;
        MainActivity2.regIdEvent.postValue(usrRegID);
        // Observed with this activity as lifecycle owner, so it stops when the activity is
        // destroyed.
        GCMIntentService.tokenEvent.observe(this, new AdStateObserver(usrRegID, 2));

        toolbar = binding.toolbar;
        toolbar.setTitle(nickName);
        setSupportActionBar(toolbar);
        // Only "Male" and "Female" get a subtitle; any other value leaves it empty. Example:
        // Female, age 25 gives the vFemale text, then "(25)", then the vYears text.
        if (gender.equals("Male"))
            toolbar.setSubtitle(getString(R.string.vMale) + " (" + age + ") " + getString(R.string.vYears));
        else if (gender.equals("Female"))
            toolbar.setSubtitle(getString(R.string.vFemale) + " (" + age + ") " + getString(R.string.vYears));

        // Example: a 56dp action bar at density 3 is 168 px, so avatarSize becomes 151 (168 × 0.9
        // = 151.2, truncated). The logo is then 120 px (151 × 0.8 = 120.8, truncated).
        avatarSize = CommonUtilities.dpToPx(60, context);
        try {
            TypedValue tv = new TypedValue();
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                avatarSize = (int) (actionBarHeight * 0.9F);
            }
        } catch (Exception e) {
        }

        RequestBuilder avatarRequest = Glide.with(context).as(Drawable.class);
        // avatar must be numeric here, because this parse is not inside a try and a stored "N/A"
        // would throw.
        BaseRequestOptions avatarOptions = avatarRequest.load(CommonUtilities.getAvatarResource(Integer.parseInt(avatar), context));
        int logoSize = (int) (avatarSize * 0.8F);
        // Downscales the built-in avatar to the logo size and crops it to a circle. It is then
        // drawn into a target sized to the full avatar size.
        RequestBuilder logoRequest = ((RequestBuilder) avatarOptions.override(logoSize, logoSize)).apply(RequestOptions.circleCropTransform());
        logoRequest.into(new MainActivity2$1(this, avatarSize, avatarSize));
        // Runs after setTitle and setSubtitle, so the title and subtitle TextViews already exist
        // among the toolbar's children.
        int childCount = toolbar.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                // Enable marquee scrolling
                textView.setMarqueeRepeatLimit(-1); // Infinite repetition
                textView.setSingleLine(true);
                textView.setHorizontallyScrolling(true);
                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                textView.setSelected(true); // Required for marquee to start automatically
            }
        }
        // With readAgain false, defaults from the XML are written only the first time, so values
        // the user has already changed are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        titleView = binding.notificationsText;

        // Fragments setup
        ViewPager2 viewpager = binding.viewPager;
        // Swiping is off, so pages change only through the tabs.
        viewpager.setUserInputEnabled(false);
        // Set up the fragments with the adapter
        ViewPagerAdapter adapter = new ViewPagerAdapter(this);
        // Ensure tabs are not destroyed/recreated when switching between them.
        viewpager.setOffscreenPageLimit(7);

        // Page positions must stay aligned with the "f" tags in loadAds and with tab index 3 in
        // updateMessageBadge.
        viewpager.setAdapter(adapter);

        tabLayout = binding.tabsLayout;
        // MainActivityCallbacks mode 14 configures each tab as the mediator builds it.
        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewpager,
                new MainActivityCallbacks(this, 14));
        mediator.attach();

        viewpager.registerOnPageChangeCallback(new MainActivity2$2(this));

        // Three app-wide refresh events, each handled by its own observer mode (0, 1, 2).
        ChatActivityPrivate.mainRefreshEvent.observe(this, new MainActivityObserver(this, 0));
        DownLoadReceiverService.mainRefreshEvent.observe(this, new MainActivityObserver(this, 1));
        GCMIntentService.mainRefreshEvent.observe(this, new MainActivityObserver(this, 2));
        // From API 26 on, registration goes through ReceiverRegistrar, and older versions use
        // registerReceiver. Senders must use these exact action strings, which begin with
        // "com.jalvalin.randomneighborchat" without "New".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ReceiverRegistrar.registerMainReceiver(this, blockFromChatReceiver, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_BLOCK_FROM_CHAT"));
            ReceiverRegistrar.registerMainReceiver(this, unblockedUserReceiver, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_UNBLOCK_FROM_ROOM"));
            ReceiverRegistrar.registerMainReceiver(this, unblockedRoomReceiver, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_UNBLOCK_FROM_USER_ROOM"));
            ReceiverRegistrar.registerMainReceiver(this, removingBanReceiver, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_UNBLOCK_FROM_CHAT"));
        } else {
            registerReceiver(blockFromChatReceiver, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_BLOCK_FROM_CHAT"));
            registerReceiver(unblockedUserReceiver, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_UNBLOCK_FROM_ROOM"));
            registerReceiver(unblockedRoomReceiver, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_UNBLOCK_FROM_USER_ROOM"));
            registerReceiver(removingBanReceiver, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_UNBLOCK_FROM_CHAT"));
        }
        //Rate us dialog
        Context context = this.context;
        // Example: the first launch stores count 1 and the time. A later launch opens the dialog
        // once the count is 2 or more and at least 86,400,000 ms (24 h) have passed since that
        // first launch.
        SharedPreferences prefs = context.getSharedPreferences("rateus", Context.MODE_PRIVATE);
        boolean dontshowagain = prefs.getBoolean("dontshowagain", false);
        if (!dontshowagain) {
            SharedPreferences.Editor editor1 = prefs.edit();
            long launch_count = prefs.getLong("launch_count", 0) + 1;
            editor1.putLong("launch_count", launch_count);
            // Exposes the updated launch count to RateUs.
            RateUs.launchCount = launch_count;
            Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
            if (date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                editor1.putLong("date_firstlaunch", date_firstLaunch);
            }
            // Wait at least one day before opening
            if (launch_count >= 2) {
                if (System.currentTimeMillis() >= date_firstLaunch + 86400000L) {
                    final Context context1 = context;
                    final Dialog dialog = new Dialog(context1);
                    Resources resources = context1.getResources();
                    dialog.setTitle(resources.getString(R.string.rate) + " " + resources.getString(R.string.app_name));
                    LinearLayoutCompat linearLayout = new LinearLayoutCompat(context1);
                    linearLayout.setOrientation(LinearLayoutCompat.VERTICAL);
                    AppCompatImageView imageView = new AppCompatImageView(context1);
                    imageView.setImageDrawable(ResourcesCompat.getDrawable
                            (context1.getResources(), R.drawable.girlpic, null));
                    linearLayout.addView(imageView);

                    AppCompatTextView textView = new AppCompatTextView(context1);
                    textView.setText(resources.getString(R.string.ifYouLike));
                    textView.setPadding(4, 0, 4, 10);
                    linearLayout.addView(textView);
                    AppCompatTextView textView1 = new AppCompatTextView(context1);
                    textView1.setText(resources.getString(R.string.weLoveFeedback));
                    textView1.setPadding(4, 0, 4, 10);
                    linearLayout.addView(textView1);
                    // Create a rate button
                    AppCompatButton rateButton = new AppCompatButton(context1);
                    rateButton.setText(resources.getString(R.string.rate) + " " + resources.getString(R.string.app_name));
                    rateButton.setOnClickListener(new com.jalvalin.randomneighborchatNew.mymain.RateAppClickListener(1, context1, dialog));
                    linearLayout.addView(rateButton);
                    // Create a remind me later button
                    AppCompatButton remindLaterButton = new AppCompatButton(context1);
                    remindLaterButton.setText(resources.getString(R.string.remindMeLater));
                    remindLaterButton.setOnClickListener(new com.jalvalin.randomneighborchatNew.RateDialogClickListener(editor1, dialog, 1));
                    linearLayout.addView(remindLaterButton);
                    // Create a don't ask me again button
                    AppCompatButton dontAskAgainButton = new AppCompatButton(context1);
                    dontAskAgainButton.setText(context1.getResources().getString(R.string.dontAskAgain));
                    dontAskAgainButton.setOnClickListener(new com.jalvalin.randomneighborchatNew.RateDialogClickListener(editor1, dialog, 2));
                    linearLayout.addView(dontAskAgainButton);
                    dialog.setContentView(linearLayout);
                    dialog.show();
                }
            }
            // Commits the new count and first-launch time on every launch while "dontshowagain" is
            // false, whether or not the dialog opened.
            editor1.apply();
        }

        //Other Apps Promo Dialog
        Context context7 = this.context;
        // Same scheme as the rate dialog, but with its own keys. It needs at least 5 launches and
        // 172,800,000 ms (48 h) since the first one.
        SharedPreferences prefs1 = context7.getSharedPreferences("otherapps", Context.MODE_PRIVATE);
        boolean dontshowagain1 = prefs1.getBoolean("dontshowagain_otherapps", false);
        if (!dontshowagain1) {
            SharedPreferences.Editor editor1 = prefs1.edit();
            long launch_count = prefs1.getLong("launch_count_otherapps", 0) + 1;
            editor1.putLong("launch_count_otherapps", launch_count);
            Long date_firstLaunch = prefs1.getLong("date_firstlaunch_otherapps", 0);
            if (date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                editor1.putLong("date_firstlaunch_otherapps", date_firstLaunch);
            }
            // Wait at least two days before opening
            if (launch_count >= 5) {
                if (System.currentTimeMillis() >= date_firstLaunch + 172800000L) {
                    final Context context2 = context7;
                    final Dialog dialog = new Dialog(context2);
                    dialog.setContentView(R.layout.other_apps);
                    CardView rcwwCV = (CardView) dialog.findViewById(R.id.cv_rcww);
                    rcwwCV.setOnClickListener(new com.jalvalin.randomneighborchatNew.OtherAppsCardListener(context2, 0));
                    CardView rcusCV = (CardView) dialog.findViewById(R.id.cv_rcus);
                    rcusCV.setOnClickListener(new com.jalvalin.randomneighborchatNew.OtherAppsCardListener(context2, 1));
                    CardView rcultanCV = (CardView) dialog.findViewById(R.id.cv_rcsultan);
                    rcultanCV.setOnClickListener(new com.jalvalin.randomneighborchatNew.OtherAppsCardListener(context2, 2));
                    CardView agecalculatorCV = (CardView) dialog.findViewById(R.id.cv_agecalculator);
                    agecalculatorCV.setOnClickListener(new com.jalvalin.randomneighborchatNew.OtherAppsCardListener(context2, 3));
                    CardView expensemanagerCV = (CardView) dialog.findViewById(R.id.cv_expensemanager);
                    expensemanagerCV.setOnClickListener(new com.jalvalin.randomneighborchatNew.OtherAppsCardListener(context2, 4));
                    CardView falshlightCV = (CardView) dialog.findViewById(R.id.cv_flashlight);
                    falshlightCV.setOnClickListener(new com.jalvalin.randomneighborchatNew.OtherAppsCardListener(context2, 5));
                    AppCompatButton remindMeLater = (AppCompatButton) dialog.findViewById(R.id.remindMelater);
                    // Remind-later only dismisses. The count stays at or above 5 and the time
                    // stays past the limit, so the dialog returns on every later launch until
                    // don't-ask-again is used.
                    remindMeLater.setOnClickListener(v -> dialog.dismiss());
                    AppCompatButton dontaskmeagain = (AppCompatButton) dialog.findViewById(R.id.dontaskmeagain);
                    dontaskmeagain.setOnClickListener(new com.jalvalin.randomneighborchatNew.RateDialogClickListener(editor1, dialog, 0));
                    dialog.show();

                }
            }
            editor1.apply();

        }

        // Suggest uploading a profile picture on first launch
        SharedPreferences setts = getPreferences(Context.MODE_PRIVATE);
        if (setts.getBoolean("firsttimeuploadpp", true)) {
            setts.edit().putBoolean("firsttimeuploadpp", false).apply();
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.AppTheme_Dialog);
            alertDialog.setTitle(R.string.ProfilePictureManagement);
            alertDialog.setIcon(R.drawable.m1);
            alertDialog.setMessage(R.string.wannaUploadPP)
                    .setCancelable(true)
                    .setPositiveButton(R.string.CA_DeleteConversationYES,
                            new DialogOptionClickListener(MainActivity2.this, 6))
                    .setNegativeButton(R.string.CA_DeleteConversationNO,
                            new com.jalvalin.randomneighborchatNew.ActionDialogClickListener(12));
            final AlertDialog alertDialog1 = alertDialog.create();
            alertDialog1.show();
        }

        // MainActivityTask mode 1 runs on its own thread. onDestroy later runs mode 2 the same
        // way.
        Thread onlineThread = new Thread(new MainActivityTask(this, 1));
        onlineThread.start();

        String applanguage = Locale.getDefault().getLanguage();
        // Sends the device's language code. MainActivityCallbacks mode 12 handles the response,
        // and errors are only logged.
        VolleySingleton.getInstance(getApplicationContext()).requestQueue.add(new MainActivity2$28(new MainActivityCallbacks(this, 12), new com.jalvalin.randomneighborchatNew.LogOnlyListener(24), applanguage));
        // Starts before any location refresh below, so it uses the coordinates restored from
        // preferences.
        Thread onSetUserLoc = new SetUserLocationThread(this);
        onSetUserLoc.start();
        try {
            // The permission flow starts only when the GPS or network provider is on. Exceptions
            // are ignored.
            LocationManager locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (isGPSEnabled || isNetworkEnabled) {
                checkLocationPermission();
            }
        } catch (Exception e) {
        }

        // Both launchers are registered here, before the activity starts, as the Activity Result
        // API requires. Mode 1 handles the settings result and mode 2 the create-room result.
        settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MainActivityCallbacks(this, 1));

        createRoomLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MainActivityCallbacks(this, 2));

        TokenManager tokenManager = new TokenManager(this);
        TopicManager topicManager = new TopicManager(this);
        // This local regId, read from TokenManager's preferences, hides the static field for the
        // rest of onCreate.
        String regId = tokenManager.prefs.getString("regid", "N/A");

        Log.d("REGID_FOLLOWUP", "email: " + userEmail);
        Log.d("REGID_FOLLOWUP", "RegID; " + regId);

        // Check if this is the first run of the app
        SharedPreferences preferences = getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        boolean isFirstRun = preferences.getBoolean("isFirstRunApp", true);
        if (isFirstRun) {
            Log.d("REGID_FOLLOWUP", "Is first Run to clear previous RegIDs");
            preferences.edit().putBoolean("isFirstRunApp", false).apply();
            // First run: delete previous RegIDs and subscribe to topics
            MainActivity2$4 regIDCallback = new MainActivity2$4(this, tokenManager, topicManager, regId);
            Log.d("REGID_FOLLOWUP", "deletePreviousRegIDs");
            RetrofitClient.getInstance().api.unsubscribeFromTopicsByEmail(userEmail).enqueue(new MainActivity2$9(regIDCallback));
        } else {
            Log.d("REGID_FOLLOWUP", "App is not running for the first time , no delete regids");
            // App has run before (not the first time), just subscribe to topics
            subscribeToTopics(tokenManager, regId, topicManager);
        }

        // The refill and styles buttons share one listener class, with modes 0 and 1.
        binding.refillButton.setOnClickListener(new StyleDialogClickListener(this, 0));
        binding.openStylesButton.setOnClickListener(new StyleDialogClickListener(this, 1));

        //Get the number of coins
        VirtualCoinsApiManager apiManager = new VirtualCoinsApiManager();
        // Loads the coin balance asynchronously for the user's email.
        apiManager.loadBalance(userEmail, new MainActivity2$7(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.main_activity2, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Cleared before the parent teardown. The thread that follows runs MainActivityTask mode
        // 2.
        MainActivity2.isInForeground = false;
        super.onDestroy();
        Thread offLineThread = new Thread(new MainActivityTask(this, 2));
        offLineThread.start();
        try {
            // A single try covers all five calls, so the first exception skips every unregister
            // after it.
            unregisterReceiver(blockFromChatReceiver);
            unregisterReceiver(unblockedUserReceiver);
            unregisterReceiver(unblockedRoomReceiver);
            unregisterReceiver(removingBanReceiver);
            // Last: nothing registers it, so this one throws
            unregisterReceiver(messageBadgeReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        MainActivity2 activity = this;

        // Unlike the other branches, this one does not return true; after starting ProfileActivity
        // it continues to super.onOptionsItemSelected.
        if (id == R.id.action_profile) {
            Intent intent = new Intent(activity.context, ProfileActivity.class);
            intent.setPackage("com.jalvalin.randomneighborchatNew");
            activity.startActivity(intent);
        } else if (id == R.id.action_subscriptions_list) {
            Intent intent = new Intent(activity.context, PuchaseActivity.class);
            intent.setPackage("com.jalvalin.randomneighborchatNew");
            activity.startActivity(intent);
            return true;
        } else if (id == R.id.action_rateus) {
            Intent rate = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.jalvalin.randomneighborchatNew"));
            activity.startActivity(rate);
            return true;
        } else if (id == R.id.action_sharethisapp) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            String shareBody = activity.getString(R.string.enjoyRC) + "\nhttps://play.google.com/store/apps/details?id=com.jalvalin.randomneighborchatNew";
            intent.putExtra(Intent.EXTRA_TEXT, shareBody);
            intent.setType("text/plain");
            activity.context.startActivity(intent);
            return true;
        } else if (id == R.id.action_settings) {
            Intent intent = new Intent(activity.context, SettingsActivity.class);
            activity.startActivity(intent);
            return true;
        } else if (id == android.R.id.home) {
            // The home item opens the profile-picture choice instead of navigating up.
            activity.showProfilePictureDialog();
            return true;
        } else if (id == R.id.action_faq) {
            Uri faqurl = Uri.parse(activity.getResources().getString(R.string.FAQURL));
            Intent faq = new Intent(Intent.ACTION_VIEW, faqurl);
            activity.startActivity(faq);
            return true;
        } else if (id == R.id.contentPolicy) {
            Uri contentPolicyurl = Uri.parse(activity.getResources().getString(R.string.contentPolicyURL));
            Intent contentPolicy = new Intent(Intent.ACTION_VIEW, contentPolicyurl);
            activity.startActivity(contentPolicy);
            return true;
        }
        //Other Apps Promo Dialog
        else if (id == R.id.otherapps) {
            // Same layout as the startup promo, but with both preference buttons hidden. Opening
            // it from the menu therefore never changes the promo counters.
            Context context = this.context;
            final Dialog dialog = new Dialog(context);
            dialog.setContentView(R.layout.other_apps);
            CardView rcwwCV = (CardView) dialog.findViewById(R.id.cv_rcww);
            rcwwCV.setOnClickListener(new com.jalvalin.randomneighborchatNew.OtherAppsCardListener(context, 0));
            CardView rcultanCV = (CardView) dialog.findViewById(R.id.cv_rcsultan);
            rcultanCV.setOnClickListener(new com.jalvalin.randomneighborchatNew.OtherAppsCardListener(context, 2));
            CardView rcusCV = (CardView) dialog.findViewById(R.id.cv_rcus);
            rcusCV.setOnClickListener(new com.jalvalin.randomneighborchatNew.OtherAppsCardListener(context, 1));
            CardView agecalculatorCV = (CardView) dialog.findViewById(R.id.cv_agecalculator);
            agecalculatorCV.setOnClickListener(new com.jalvalin.randomneighborchatNew.OtherAppsCardListener(context, 3));
            CardView expensemanagerCV = (CardView) dialog.findViewById(R.id.cv_expensemanager);
            expensemanagerCV.setOnClickListener(new com.jalvalin.randomneighborchatNew.OtherAppsCardListener(context, 4));
            CardView falshlightCV = (CardView) dialog.findViewById(R.id.cv_flashlight);
            falshlightCV.setOnClickListener(new com.jalvalin.randomneighborchatNew.OtherAppsCardListener(context, 5));
            AppCompatButton remindMeLater = (AppCompatButton) dialog.findViewById(R.id.remindMelater);
            remindMeLater.setVisibility(View.GONE);
            AppCompatButton dontaskmeagain = (AppCompatButton) dialog.findViewById(R.id.dontaskmeagain);
            dontaskmeagain.setVisibility(View.GONE);
            dialog.show();
            return true;
        } else if (id == R.id.notificationMenu) {
            String applanguage = Locale.getDefault().getLanguage();
            // The progress dialog opens before the request is queued. MainActivityCallbacks mode 3
            // handles success and mode 4 handles errors.
            CommonUtilities.showProgressDialog(context, loadingDialog, R.string.PD_SYNC_Notifications, 0.5F);
            VolleySingleton.getInstance(getApplicationContext()).requestQueue.add(new MainActivity2$29(new MainActivityCallbacks(this, 3), new MainActivityCallbacks(this, 4), applanguage));
            return true;
        } else if (id == R.id.termOfUseMainMenu) {
            // Show terms of use
            Intent intent = new Intent(activity.context, Policy_Activity.class);
            intent.setPackage("com.jalvalin.randomneighborchatNew");
            activity.startActivity(intent);
            return true;
        } else if (id == R.id.isPrivacyOptionsMenu) {
            // Consumed with no action in this method.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 is handled, and only fine location counts. Example: if only coarse
        // access is granted, the location setting is turned off and "N/A" is saved.
        if (requestCode == 100) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("checkbox_location_preference", true).apply();
                fetchLastLocation();
            } else {
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("checkbox_location_preference", false).apply();
                locLat = "N/A";
                locLong = "N/A";
                saveLocationPrefs();
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns "N/A" when no custom profile picture is stored.
        final String imgPath = new SharedPrefsHelper(this.context).getProfilePicturePath();

        Log.d("ProfileActivity", "MainActivity2:imgPath: " + imgPath);
        // Use the image path if not default
        if (!imgPath.equals("N/A")) {
            // If the file exists, it is loaded with memory and disk caching off, so a new picture
            // saved to the same path shows at once. If the path points to no file, nothing is
            // loaded and the logo stays as it was. If any step throws, the built-in avatar is
            // loaded instead.
            try {
                File imgFile = new File(imgPath);
                if (imgFile.exists()) {
                    BaseRequestOptions options = Glide.with(this).as(Drawable.class).load(imgFile);
                    int logoSize = (int) (avatarSize * .80F);
                    RequestBuilder builder = (RequestBuilder) ((RequestBuilder) ((RequestBuilder) options.override(logoSize, logoSize))
                            .apply(RequestOptions.circleCropTransform()).skipMemoryCache(true)).diskCacheStrategy(DiskCacheStrategy.NONE);
                    builder.into(new MainActivity2$1(this, avatarSize, avatarSize));
                }
            } catch (Exception e) {
                // The fallbacks use the application context, so these loads are not tied to this
                // activity's lifecycle.
                RequestBuilder builder = Glide.with(getApplicationContext()).as(Drawable.class);
                BaseRequestOptions options = builder.load(CommonUtilities.getAvatarResource(Integer.parseInt(avatar), getApplicationContext()));
                int logoSize = (int) (avatarSize * .80F);
                RequestBuilder builder1 = ((RequestBuilder) options.override(logoSize, logoSize)).apply(RequestOptions.circleCropTransform());
                builder1.into(new MainActivity2$1(this, avatarSize, avatarSize));
            }
        } else {
            // Any exception here, for example a non-numeric avatar, leaves the current logo
            // unchanged.
            try {
                RequestBuilder builder = Glide.with(getApplicationContext()).as(Drawable.class);
                BaseRequestOptions options = builder.load(CommonUtilities.getAvatarResource(Integer.parseInt(avatar), getApplicationContext()));
                int logoSize = (int) (avatarSize * .80F);
                RequestBuilder builder1 = ((RequestBuilder) options.override(logoSize, logoSize)).apply(RequestOptions.circleCropTransform());
                builder1.into(new MainActivity2$1(this, avatarSize, avatarSize));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Log.d(TAG, "SharedPre" + key);
        // IABTCF_TCString is the standard key for the IAB consent string. The change is only
        // logged.
        if ("IABTCF_TCString".equals(key)) {
            String tcString = sharedPreferences.getString("IABTCF_TCString", "");
            Log.d(TAG, "IABTCF_TCString:" + tcString);
        }
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
        isInForeground = true;
        // A connect listener and a new error listener are added on every start, and onStop removes
        // them, so start and stop cycles do not pile up listeners.
        socket = ((SocketInstance) getApplication()).socket;
        socket.on(Socket.EVENT_CONNECT, new GoOnLineListener(this));
        connectErrorListener = new com.jalvalin.randomneighborchatNew.SocketEventListener(2);
        socket.on(Socket.EVENT_CONNECT_ERROR, connectErrorListener);
        // connect is called only when the socket is not already connected, so an existing session
        // is reused.
        if (!socket.connected())
            socket.connect();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        // off with only the event name removes every connect listener. The error listener is
        // removed by instance, which leaves other error listeners in place.
        socket.off(Socket.EVENT_CONNECT);
        socket.off(Socket.EVENT_CONNECT_ERROR, connectErrorListener);
        super.onStop();
    }

    public void showInfoDialog(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.AppTheme_Dialog);
        alertDialog.setMessage(message);
        // A null listener lets the OK button just dismiss the dialog.
        alertDialog.setNeutralButton(getString(R.string.OK), null);
        final AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * For pin, hide, notify and no-ads there are three cases. Null is reset to false and then
     * handled like false. True with the status off sets the status on and sends "1" with a
     * thank-you message. False with the status on clears the status and opens the subscribe
     * dialog, which sends "0". When flag and status agree, nothing happens.
     */
    public void syncSubscriptionStates() {
        SubscriptionStatus status = subscriptionStatus;
        // ---------------- PinMe ----------------
        if (pinMeSubscribed == null) {
            pinMeSubscribed = false;
            if (status.pinMe) {
                status.pinMe = false;
                // Example: pinMeSubscribed null and status.pinMe true gives pinMeSubscribed false,
                // status.pinMe false, and the pin subscribe dialog.
                showSubscriptionDialog("pinmeattop");
            }
        } else if (pinMeSubscribed) {
            if (!status.pinMe) {
                status.pinMe = true;
                // Example: pinMeSubscribed true and status.pinMe false gives status.pinMe true and
                // a request with "pinmeattop", "1" and the pin thank-you text.
                sendSubscriptionRequest("pinmeattop", "1", getString(R.string.tyfsto_pinontop));
            }
        } else {
            if (status.pinMe) {
                status.pinMe = false;
                showSubscriptionDialog("pinmeattop");
            }
        }

        // ---------------- HideMe ----------------
        if (hideMeSubscribed == null) {
            hideMeSubscribed = false;
            if (status.hideMe) {
                status.hideMe = false;
                showSubscriptionDialog("hidemefromthelist");
            }
        } else if (hideMeSubscribed) {
            if (!status.hideMe) {
                status.hideMe = true;
                sendSubscriptionRequest("hidemefromthelist", "1", getString(R.string.tyfsto_hideme));
            }
        } else {
            if (status.hideMe) {
                status.hideMe = false;
                showSubscriptionDialog("hidemefromthelist");
            }
        }

        // ---------------- NotifyWhenOnline ----------------
        if (notifyWhenOnlineSubscribed == null) {
            notifyWhenOnlineSubscribed = false;
            if (status.notifyMe) {
                status.notifyMe = false;
                showSubscriptionDialog("notifywhenonline");
            }
        } else if (notifyWhenOnlineSubscribed) {
            if (!status.notifyMe) {
                status.notifyMe = true;
                sendSubscriptionRequest("notifywhenonline", "1", getString(R.string.tyfsto_notifyme));
            }
        } else {
            if (status.notifyMe) {
                status.notifyMe = false;
                showSubscriptionDialog("notifywhenonline");
            }
        }

        // ---------------- NoAds ----------------
        if (noAdsSubscribed == null) {
            noAdsSubscribed = false;
            if (status.noAds) {
                status.noAds = false;
                showSubscriptionDialog("noads");
            }
        } else if (noAdsSubscribed) {
            if (!status.noAds) {
                status.noAds = true;
                sendSubscriptionRequest("noads", "1", getString(R.string.tyfsto_noads));
            }
        } else {
            if (status.noAds) {
                status.noAds = false;
                showSubscriptionDialog("noads");
            }
        }

        // ---------------- CreateRoom ----------------
        if (createRoomSubscribed == null) {
            // Room status is never changed here and no request is sent; only a dialog may open.
            // Several sections can each open a dialog, so dialogs may stack.
            createRoomSubscribed = false;
            if (status.hasRoom) {
                showDeleteRoomDialog();
            }
        } else if (createRoomSubscribed) {
            if (!status.hasRoom) {
                showInfoDialog(getString(R.string.YouCanCreatePrivateRoom));
            }
        } else {
            if (status.hasRoom) {
                showDeleteRoomDialog();
            }
        }
    }

    /**
     * Passes the user's location to the main chat list and reloads its users.
     */
    public static class RefreshMainChatList extends Thread {

        public final MainChatListFragment mContext;

        public RefreshMainChatList(MainChatListFragment context) {
            this.mContext = context;
        }

        @Override
        public void run() {
            MainChatListFragment.userLocLat = MainActivity2.locLat;
            MainChatListFragment.userLocLong = MainActivity2.locLong;
            mContext.loadUsers();
        }
    }

    /**
     * Puts the loaded image in as the toolbar logo. The empty clear callback leaves the last logo
     * in place.
     */
    private class CustomTargetToolbar extends CustomTarget<Drawable> {
        public CustomTargetToolbar(int avatarSize, int avatarSize2) {
            super(avatarSize, avatarSize2);
        }

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            toolbar.setLogo(resource);
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {

        }
    }

    /**
     * Same behaviour as CustomTargetToolbar: sets the logo and keeps it when the load is cleared.
     */
    private class AvatarTarget extends CustomTarget<Drawable> {
        public AvatarTarget(int avatarSize, int avatarSize1) {
            super(avatarSize, avatarSize1);
        }

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            toolbar.setLogo(resource);
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
        }
    }

    /**
     * Same behaviour again: the logo is set on ready and kept on clear.
     */
    private class CustomTargetImpl extends CustomTarget<Drawable> {
        public CustomTargetImpl(int avatarSize, int avatarSize1) {
            super(avatarSize, avatarSize1);
        }

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            toolbar.setLogo(resource);
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {

        }
    }

    /**
     * DeleteUserRoomsCall - posts the user's email to delete their rooms.
     */
    public static class DeleteUserRoomsCall extends StringRequest {

        /**
         * Both listeners only log, so the caller learns nothing about the outcome.
         */
        public DeleteUserRoomsCall(String url) {
            super(Request.Method.POST, url,
                    new com.jalvalin.randomneighborchatNew.LogOnlyListener(11),
                    new com.jalvalin.randomneighborchatNew.LogOnlyListener(12));
        }

        @Override
        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            params.put("email", userEmail);
            return params;
        }
    }

    /**
     * UpdateInfoCall - posts the user's profile with a subscription status.
     */
    public static class UpdateInfoCall extends StringRequest {
        public final String subStatus;

        /**
         * Only the subscription status is fixed at construction. The other fields are read from
         * the statics when Volley builds the body.
         */
        public UpdateInfoCall(String url, String Is_Sub_status) {
            super(Request.Method.POST, url,
                    new com.jalvalin.randomneighborchatNew.LogOnlyListener(11),
                    new com.jalvalin.randomneighborchatNew.LogOnlyListener(12));
            subStatus = Is_Sub_status;
        }

        @Override
        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            // The server key names mix cases ("regId", "LocLong", "deviceID"); they must match
            // these spellings exactly.
            params.put("regId", regId);
            params.put("name", nickName);
            params.put("email", userEmail);
            params.put("gender", gender);
            params.put("age", age);
            params.put("LocLong", locLong);
            params.put("LocLat", locLat);
            params.put("avatar", avatar);
            params.put("sub_status", subStatus);
            params.put("deviceID", deviceId);
            return params;
        }
    }

    /** A new nickname: stored, shown and sent to the server with the stored sub_status. */
    public void updateName(String name, String mode, String message) {
        // Updates the static field, the socket user, the saved preference and the toolbar in that
        // order, then queues the server update. toolbar must already exist, so onCreate must have
        // passed the connection check.
        nickName = name;
        SocketInstance.currentUser.setNickName(name);
        getSharedPreferences("myPref", Context.MODE_PRIVATE).edit().putString("nickName", name).apply();
        toolbar.setTitle(name);
        // The status comes from the default preferences, with the defaultStatus string when it is
        // unset.
        String subStatus = PreferenceManager.getDefaultSharedPreferences(context).getString("sub_status", getString(R.string.defaultStatus));
        VolleySingleton.getInstance(getApplicationContext()).requestQueue.add(
                new UpdateInfoCall("https://chat-server.example/gcm_server_php/updateInfoWithDeviceIDModN.php", subStatus));
    }

    /** Cancel of the subscribe dialog: the server is told that the feature is off. */
    public static class SubscriptionDialogListener implements DialogInterface.OnClickListener {
        public final int mode;
        public final MainActivity2 activity;
        public final String feature;

        public SubscriptionDialogListener(int mode, MainActivity2 activity, String feature) {
            this.mode = mode;
            this.activity = activity;
            this.feature = feature;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // showSubscriptionDialog already sent "0" before showing the dialog, so cancelling
            // sends the same off status a second time.
            activity.sendSubscriptionRequest(feature, "0", null);
            dialog.cancel();
        }
    }

    /** Looks up the country of the stored location, for CommonUtilities.countryName. */
    public static class SetUserLocationThread extends Thread {
        public final MainActivity2 activity;

        public SetUserLocationThread(MainActivity2 activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Any exception ends the thread quietly.
            try {
                double lat = Double.parseDouble(locLat);
                double lng = Double.parseDouble(locLong);
                // run is called directly, so the country lookup runs on this background thread and
                // not on the main thread.
                new CountryLookupTask(new Geocoder(activity.getApplicationContext()), lat, lng).run();
            } catch (Exception e) {
                // "N/A": no location stored
            }
        }
    }

    public static class ViewPagerAdapter extends FragmentStateAdapter {

        public ViewPagerAdapter(@NonNull FragmentActivity fa) {
            super(fa);
        }

        @Override
        public Fragment createFragment(int pos) {

            // getItemCount returns 7, so pos is always 0 to 6 and the null return is never
            // reached. Reordering pages breaks the casts in loadAds and the tab index used by
            // updateMessageBadge.
            switch (pos) {
                case 0:
                    return new MainChatListFragment();
                case 1:
                    return new FavoriteChatListFragment();
                case 2:
                    return new HistoryContactsFragment();
                case 3:
                    return new IncomingMessagesFragment();
                case 4:
                    return new RoomsListFragment();
                case 5:
                    return new RoomsListFragmentUser();
                case 6:
                    return new MediaShareFragment();
            }
            return null;
        }

        @Override
        public int getItemCount() {
            return 7;
        }
    }

    public static class RemovingBan extends BroadcastReceiver {
        public RemovingBan() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the context passed to onReceive, not the activity's context field.
            Toast.makeText(context, R.string.youAreUnblockedFromChat, Toast.LENGTH_LONG).show();
        }
    }

    private void superOnBackPressed() {
        // Gives static cancelAndExit access to the inherited back handling, which this class's
        // onBackPressed override replaces.
        super.onBackPressed();
    }
}
