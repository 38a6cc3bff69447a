/*
 * Runs the app's tabbed home screen: onCreate loads the stored profile into static fields and the
 * shared current user, checks connectivity, and then builds the toolbar, the seven-tab pager, the
 * broadcast receivers, the location flow and the activity-result launchers. Seven subscription
 * LiveData from the view model are each observed once, and when all of them have reported, the
 * server's subscription record is fetched and syncPreferences reconciles the two. Opening a chat,
 * room, post or media list first stores the target in SocketInstance.nextActivityIntent.
 * openNextActivity then starts it at once, or after an interstitial ad closes, with per-screen
 * counters kept in interstitialPrefs. The static profile fields are read by nested request classes
 * and by other screens, so loadPreferences has to run before any of them.
 */
package com.jalvalin.randomneighborchatNew;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import databinding.ActivityMainActivity2Binding;
import helpers.AlertHelper;
import helpers.AppInitializer;
import helpers.ConnectionDetector;
import helpers.EventBus;
import helpers.MessageAlerts;
import helpers.NotificationItem;
import helpers.NotificationsAdapter;
import helpers.PlayServicesHelper;
import helpers.RoomPreferences;
import helpers.SubscriptionState;
import helpers.VolleyHelper;

/**
 * Implements three fragment provider interfaces whose getters all return the same chatHelper
 * instance. The SharedPreferences listener only logs the changed keys.
 */
public class MainActivity2 extends AppCompatActivity implements FavoritesFragment.AppManagerProvider, OnlineFragment.AppManagerProvider, HistoryFragment.AppManagerProvider, SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Static profile values filled by loadPreferences from the "myPref" file: missing entries
     * become "N/A", except age ("18"), rank and activityLevel ("0"). They are static so that
     * RegisterDeviceRequest, DeleteUserRoomsRequest and other screens can read them without a
     * reference to this activity.
     */
    public static String userEmail;
    public static String nickName;
    public static String gender;
    public static String age;
    public static String regId;
    /**
     * locLong and locLat hold either the text of a double or "N/A". "N/A" is written whenever
     * location is turned off, refused, unavailable or fails, and onLocationReceived checks for it
     * to decide whether to show the new-location dialog.
     */
    public static String locLong;
    public static String locLat;
    public static String avatar;
    public static String rank;
    public static String activityLevel;
    public static String deviceId;
    public static final String TAG = "MainActivity2";
    /**
     * Set by the open* navigation methods before they decide on an ad: 1 chat, 2 room, 3 user
     * room, 4 post, 5 posts media list.
     */
    public static int lastOpenedScreen;
    /**
     * The "interstitialAd" preferences file that holds one open counter per screen type. It is
     * assigned only in the connected branch of onCreate, and every open* method reads it.
     */
    public static SharedPreferences interstitialPrefs;
    /**
     * Exposed as LiveData through getRegIdLiveData. registerDevice and storeRegId pass each
     * registration id to its m method.
     */
    public static final EventBus regIdLiveData = new EventBus();
    /**
     * Set true in onStart and false only in onDestroy, so it stays true while the activity is
     * stopped but still alive.
     */
    public static boolean isInForeground = false;
    public FirebaseAnalytics analytics;
    public Toolbar toolbar;
    public ChatHelper chatHelper;
    /**
     * Both launchers are assigned by registerLaunchers at the end of the connected branch of
     * onCreate. Results from createRoomLauncher go to onPictureResult, and results from
     * createPostLauncher go to onRemoteResult.
     */
    public ActivityResultLauncher createRoomLauncher;
    public ActivityResultLauncher createPostLauncher;
    public TabLayout tabLayout;
    /**
     * A single dialog reused for every progress display. showProgress shows it, hideProgressDialog
     * and the notification response handlers hide it, and it is also passed to
     * chatHelper.handleInterstitial.
     */
    public Dialog progressDialog;
    public SharedPreferences locPermissionPrefs;
    public SharedPreferences.Editor locPermissionEditor;
    /**
     * Replaced on every onStart by connectSocket with the instance held by the application object.
     */
    public xg.e_2 socket;
    public AppCompatTextView marqueeText;
    public Context context;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public FusedLocationProviderClient locationClient;
    public SubscriptionsViewModel viewModel;
    public ActivityMainActivity2Binding binding;
    public String placeholder = "";
    /**
     * Starts at 100 px and is recomputed in onCreate. Every Glide call that loads the toolbar logo
     * sizes its target from this value and its image from 80 percent of it.
     */
    public int toolbarLogoSize = 100;
    /**
     * Recomputed before each notification dialog: 500 dp first, then 70 percent of the screen
     * width when that width is positive.
     */
    public int notificationWidth = 500;
    /**
     * Read once in onCreate and sent as "versionCode" with every updateSubscription request.
     */
    public int appVersionCode = 0;
    /**
     * The server's view of the user's services. onSubscriptionsLoaded fills it, and
     * syncPreferences and openCreateRoom read and change it.
     */
    public SubscriptionState subscriptionState = new SubscriptionState();
    /**
     * Local purchase state for each service, written by the one-shot observers in
     * observeSubscriptions. They are boxed Booleans, so syncPreferences and openCreateRoom first
     * turn a null into false.
     */
    public Boolean noAdsSubscribed = false;
    public Boolean pinMeSubscribed = false;
    public Boolean hideMeSubscribed = false;
    public Boolean createRoomSubscribed = false;
    public Boolean notifyWhenOnlineSubscribed = false;
    public Boolean displayCountriesSubscribed = false;
    public Boolean searchAllListSubscribed = false;
    /**
     * One flag per subscription source, each set true by its observer on the first value.
     * fetchSubscriptions runs only when all seven flags are true.
     */
    public boolean noAdsLoaded = false;
    public boolean pinMeLoaded = false;
    public boolean hideMeLoaded = false;
    public boolean createRoomLoaded = false;
    public boolean notifyWhenOnlineLoaded = false;
    public boolean displayCountriesLoaded = false;
    public boolean searchAllListLoaded = false;
    public boolean initPending = false;
    /**
     * Set by markMobileAdsInitialized while holding the activity's monitor and logged by
     * loadAdsForPreference.
     */
    public boolean mobileAdsInitialized = false;
    /**
     * Shows a long toast built as "<name> <UnblockedYou text> <roomname>." from the intent extras.
     * For example, extras name "A" and roomname "R" produce "A … R.".
     */
    public final BroadcastReceiver unblockFromRoomReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the activity's context field instead of the context passed to onReceive, so the
            // toast is tied to this screen.
            Toast toast = Toast.makeText(MainActivity2.this.context, intent.getStringExtra("name") + " " +
                    MainActivity2.this.getString(R.string.UnblockedYou) + " " + intent.getStringExtra("roomname") + ".", Toast.LENGTH_LONG);
            toast.show();
        }
    };
    /**
     * Builds the same toast text as unblockFromRoomReceiver but is registered for the user-room
     * unblock action.
     */
    public final BroadcastReceiver unblockFromUserRoomReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast toast = Toast.makeText(MainActivity2.this.context, intent.getStringExtra("name") + " " +
                    MainActivity2.this.getString(R.string.UnblockedYou) + " " + intent.getStringExtra("roomname") + ".", Toast.LENGTH_LONG);
            toast.show();
        }
    };
    /**
     * Shows a dialog that cannot be cancelled and whose only button finishes this activity. Once
     * it appears, the user can only leave the home screen.
     */
    public final BroadcastReceiver blockFromChatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A plain text view is used as the dialog body so that email addresses in the banned
            // message can be tapped.
            TextView alertMessage = new AppCompatTextView(context);
            SpannableString message = new SpannableString(context.getText(R.string.youBannedMessage));
            // Linkify marks the email addresses as spans, and LinkMovementMethod is needed as
            // well; without it the spans are drawn but do not respond to taps.
            Linkify.addLinks(message, Linkify.EMAIL_ADDRESSES);
            alertMessage.setText(message);
            alertMessage.setMovementMethod(LinkMovementMethod.getInstance());
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
            builder.setView(alertMessage)
                    .setTitle(MainActivity2.this.getResources().getString(R.string.youBanned))
                    .setCancelable(false)
                    .setPositiveButton(MainActivity2.this.getResources().getString(R.string.OK),
                            (dialog, id) -> MainActivity2.this.finish());
            AlertDialog alert = builder.create();
            alert.show();
        }
    };
    /**
     * Created from the static nested class below, so the instance keeps no reference to the
     * activity.
     */
    public final BroadcastReceiver unblockFromChatReceiver = new UnblockedFromChatReceiver();
    /**
     * Refreshes the unread badge between MessageAlerts.open and MessageAlerts.close, the same
     * sequence used by the three LiveData event handlers further down.
     */
    public final BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // MessageAlerts is opened before updateMessageBadge and closed right after it.
            MessageAlerts.open(MainActivity2.this.context);
            MainActivity2.this.updateMessageBadge();
            MessageAlerts.close();
        }
    };
    /**
     * Used only by showNotificationsList to report an empty notification list.
     */
    public AlertHelper alertHelper = new AlertHelper();

    /**
     * Being a static nested class, it uses the context given to onReceive rather than any activity
     * field.
     */
    public static class UnblockedFromChatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast toast = Toast.makeText(context, R.string.youAreUnblockedFromChat, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * The order of steps matters. The profile fields are loaded before anything reads nickName,
     * gender, age or avatar, and the view model exists before observeSubscriptions uses it. When
     * the device is offline, only a dialog that finishes the activity is shown, and the toolbar,
     * pager, launchers, interstitialPrefs and receivers are never set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(this);

        // Inflates the layout and makes it the content view in one call; the binding is then the
        // only way this class reaches its views.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main_activity2);
        binding.setLifecycleOwner(this);
        // The same helper is returned later by appManagerOf and by the three provider getters.
        chatHelper = ChatHelper.getInstance(this);
        // Every dialog, toast, intent and Glide call in this class uses this context taken from
        // the bound root view.
        context = binding.getRoot().getContext();
        // Must run before the toolbar title, the subtitle, the avatar load and registerDevice
        // below, all of which read the static fields it fills.
        loadPreferences();
        // The progress dialog is created once here and reused; FEATURE_NO_TITLE has to be
        // requested before any content is set on it.
        progressDialog = new Dialog(context, R.style.NewDialog);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The anonymous menu provider inflates the main menu in d and routes item clicks in c. c
        // returns true for every id it handles and false for any other.
        addMenuProvider(new u0.y_2() {
            // The callback for the privacy options form, which ignores the form error it receives.
            public static void onPrivacyFormDismissed(FormError formError) {
            }

            @Override
            public void d(Menu menu, MenuInflater inflater) {
                inflater.inflate(R.menu.main_activity2, menu);
                // The privacy options item is visible only when chatHelper reports that privacy
                // options are required. onConsentDone and onAdsInitialized call
                // invalidateOptionsMenu so that this check runs again after consent.
                menu.findItem(R.id.isPrivacyOptionsMenu).setVisible(MainActivity2.appManagerOf(MainActivity2.this).isPrivacyOptionsRequired());
            }

            @Override
            public boolean c(MenuItem item) {
                Intent intent;

                // Each case starts one screen or external view and returns true.
                // android.R.id.home, the toolbar's home button, opens the avatar and
                // profile-picture chooser.
                switch (item.getItemId()) {
                    case R.id.action_settings:
                        intent = new Intent(MainActivity2.this.context, SettingsActivity.class);
                        // setPackage limits resolution of the intent to components in this app's
                        // package.
                        intent.setPackage("com.jalvalin.randomneighborchatNew");
                        startActivity(intent);
                        return true;
                    case R.id.contentPolicy:
                        // The content policy and FAQ addresses come from string resources and open
                        // in whatever app handles ACTION_VIEW for them.
                        Uri webpageCP = Uri.parse(getResources().getString(R.string.contentPolicyURL));
                        intent = new Intent(Intent.ACTION_VIEW, webpageCP);
                        startActivity(intent);
                        return true;
                    case R.id.termOfUseMainMenu:
                        intent = new Intent(MainActivity2.this.context, Policy_Activity.class);
                        intent.setPackage("com.jalvalin.randomneighborchatNew");
                        startActivity(intent);
                        return true;
                    case R.id.action_subscriptions_list:
                        intent = new Intent(MainActivity2.this.context, PuchaseActivity.class);
                        intent.setPackage("com.jalvalin.randomneighborchatNew");
                        startActivity(intent);
                        return true;
                    case R.id.action_sharethisapp:
                        intent = new Intent(Intent.ACTION_SEND);
                        // The shared text is the enjoyRC string, a newline, and then the app's
                        // Play Store page.
                        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.enjoyRC) + "\nhttps://play.google.com/store/apps/details?id=com.jalvalin.randomneighborchatNew");
                        intent.setType("text/plain");
                        MainActivity2.this.context.startActivity(intent);
                        return true;
                    case R.id.action_rateus:
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.jalvalin.randomneighborchatNew")));
                        return true;
                    case R.id.isPrivacyOptionsMenu:
                        // Handle changes to user consent.
                        UserMessagingPlatform.showPrivacyOptionsForm(
                                MainActivity2.this,
                                formError -> onPrivacyFormDismissed(formError));
                        return true;
                    case R.id.otherapps:
                        openOtherApps(MainActivity2.this, MainActivity2.this.context);
                        return true;
                    case R.id.action_faq:
                        Uri webpage = Uri.parse(getResources().getString(R.string.FAQURL));
                        intent = new Intent(Intent.ACTION_VIEW, webpage);
                        startActivity(intent);
                        return true;
                    case R.id.notificationMenu:
                        openNotifications(MainActivity2.this);
                        return true;
                    // The home or up button of the action bar; it does the same thing as tapping
                    // the toolbar logo.
                    case android.R.id.home:
                        openProfilePictureDialog(MainActivity2.this);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Read before the subscriptions are synced, because updateSubscription sends it with every
        // request.
        this.appVersionCode = AppUtils.getVersionCode(this);
        // The view model's factory takes the billing repository from the application's
        // appContainer, so the purchase state outlives this activity.
        ViewModelProvider.Factory factory = new SubscriptionsViewModel.Factory(((SocketInstance) getApplication()).appContainer.billingRepository);
        this.viewModel = new ViewModelProvider(this, factory).get(SubscriptionsViewModel.class);
        // The messages LiveData carries string resource ids, and each one is shown as a short
        // snackbar on the main layout.
        this.viewModel.getMessages().observe(this, messageId ->
                this.showMessageSnackbar((Integer) messageId));
        // Attaching the view model's lifecycle observer to the activity lets it follow this
        // screen's lifecycle events.
        getLifecycle().addObserver(this.viewModel.getLifecycleObserver());
        // Connectivity is checked only once, at creation, and decides whether the rest of the
        // setup runs at all.
        ConnectionDetector connectionObserver = new ConnectionDetector(this.context);

        if (!connectionObserver.isConnected()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.MyDialogTheme);
            // Cancelling is disabled, so the OK button, which finishes the activity, is the only
            // way out of this dialog.
            builder.setMessage(this.getResources().getString(R.string.Alrt_ConnectionError))
                    .setTitle(this.getResources().getString(R.string.Alrt_ConnectionError_Header))
                    .setCancelable(false)
                    .setPositiveButton(this.getResources().getString(R.string.OK),
                            (dialog, id) -> this.finishOnError(dialog, id));
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            // Must be assigned before any open* method runs, since they read and write the ad
            // counters here.
            interstitialPrefs = this.getSharedPreferences("interstitialAd", MODE_PRIVATE);
            // Starts seven one-shot observers; the last one to receive a value triggers
            // fetchSubscriptions.
            this.observeSubscriptions(AppUtils.SubscriptionFlag.NOADS);
            this.observeSubscriptions(AppUtils.SubscriptionFlag.CREATEROOM);
            this.observeSubscriptions(AppUtils.SubscriptionFlag.SEARCHALLLIST);
            this.observeSubscriptions(AppUtils.SubscriptionFlag.DISPLAYCOUNTRIES);
            this.observeSubscriptions(AppUtils.SubscriptionFlag.PINME);
            this.observeSubscriptions(AppUtils.SubscriptionFlag.HIDEME);
            this.observeSubscriptions(AppUtils.SubscriptionFlag.NOTIFYWHENONLINE);
            // The client is used only by fetchLastLocation, so it must exist before
            // checkLocationProviders runs below.
            this.locationClient = LocationServices.getFusedLocationProviderClient(this);
            // Passes the stored registration id, which may still be "N/A", so that listeners get a
            // value right away; newer ids arrive through the observer set up inside
            // registerDevice.
            MainActivity2.this.registerDevice(MainActivity2.regId);

            this.toolbar = binding.toolbar;
            // The toolbar's title is the nickname, and it must be set before setSupportActionBar
            // so the action bar shows it.
            toolbar.setTitle(nickName);
            setSupportActionBar(toolbar);
            // Only "Male" and "Female" produce a subtitle. For example, gender "Female" and age
            // "25" give "<vFemale text> (25) <vYears text>", and any other stored gender leaves
            // the subtitle empty.
            if (gender.equals("Male")) {
                toolbar.setSubtitle(getString(R.string.vMale) + " (" + age + ") " +
                        getString(R.string.vYears));
            } else if (gender.equals("Female")) {
                toolbar.setSubtitle(getString(R.string.vFemale) + " (" + age + ") " +
                        getString(R.string.vYears));
            }
            // base logo size on toolbar height
            this.toolbarLogoSize = AppUtils.dpToPx(60, context);
            // The logo size falls back to 60 dp and is replaced by 90 percent of the theme's
            // action bar height when that attribute resolves. For example, a 56 dp bar at density
            // 3 is 168 px, giving a logo size of 151 px and a Glide image of 120 px. Any exception
            // keeps the fallback.
            try {
                TypedValue typedValue = new TypedValue();
                if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
                    int height = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
                    this.toolbarLogoSize = (int) (height * 0.9f);
                }
            } catch (Exception ex) {

            }

            // The stored avatar text is parsed as an int and turned into a drawable resource by
            // AppUtils.getAvatarResource. The image is scaled to 80 percent of the logo size,
            // inside a target of the full logo size.
            Glide.with(context)
                    .asDrawable()
                    .load(AppUtils.getAvatarResource(context, Integer.parseInt(avatar)))
                    .override((int) (this.toolbarLogoSize * 0.8f), (int) (this.toolbarLogoSize * 0.8f))
                    .apply(u6.f_2.v0())
                    .into(new v6.c_2(this.toolbarLogoSize, this.toolbarLogoSize) {
                        // a hands the loaded drawable to applyLogo; f is left empty.
                        @Override
                        public void a(Object resource, w6.b_2 transition) {
                            applyLogo((Drawable) resource, transition);
                        }

                        @Override
                        public void f(Drawable placeholder) {

                        }

                        // Opens the same chooser dialog as the home menu item.
                        public final void onLogoClicked(View view) {
                            openProfilePictureDialog(MainActivity2.this);
                        }

                        // setLogo adds the logo image view to the toolbar on first use, so the
                        // loop runs afterwards. It puts the click listener on every ImageView
                        // child of the toolbar, which includes the logo.
                        public void applyLogo(Drawable resource, w6.b_2 transition) {
                            toolbar.setLogo(resource);

                            int childCount = toolbar.getChildCount();
                            for (int i = 0; i < childCount; i++) {
                                View child = toolbar.getChildAt(i);
                                if (child instanceof ImageView) {
                                    child.setOnClickListener(view -> onLogoClicked(view));
                                }
                            }
                        }
                    });
            // The title and subtitle views are scrolled as endless marquees. setSelected(true) is
            // required because a marquee only runs on a selected or focused view, and the repeat
            // limit of -1 makes it repeat forever.
            int childCount = toolbar.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = toolbar.getChildAt(i);
                if (child instanceof TextView) {
                    TextView titleTextView = (TextView) child;
                    titleTextView.setMarqueeRepeatLimit(-1);
                    titleTextView.setSingleLine(true);
                    titleTextView.setHorizontallyScrolling(true);
                    titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    titleTextView.setSelected(true);
                }
            }
            // With readAgain set to false, the XML defaults are written only if they have never
            // been applied, so values the user changed are kept.
            PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

            // set view pager
            this.marqueeText = binding.lastNotification;
            // The notification banner stays as the layout defines it until onLastNotification
            // fills it and makes it visible.
            ViewPager2 viewPager = binding.viewPager;
            // setupPager must install the adapter before the mediator is attached below, because
            // the mediator builds its tabs from the adapter's item count.
            setupPager(viewPager);

            tabLayout = binding.tabLayout;
            // configureTab is called once for each of the seven positions when the mediator is
            // attached.
            TabLayoutMediator tabMediator = new TabLayoutMediator(tabLayout, viewPager, this::configureTab);
            tabMediator.attach();
            // The callback is used only to show a help screen the first time the media-share page
            // (position 6) is selected.
            viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    if (position == 6) {
                        // The flag lives in this activity's private preferences and is cleared
                        // before the help screen starts, so it opens only once.
                        SharedPreferences prefs = MainActivity2.this.getPreferences(MODE_PRIVATE);
                        boolean firstRun = prefs.getBoolean("firstLaunchplicyca", true);
                        if (firstRun) {
                            prefs.edit().putBoolean("firstLaunchplicyca", false).apply();
                            Intent intent = new Intent(MainActivity2.this.context, HelpActivityPost.class);
                            intent.setPackage("com.jalvalin.randomneighborchatNew");
                            MainActivity2.this.startActivity(intent);
                        }
                    }
                }
            });

            // register receivers
            registerObservers();
            // AppInitializer and RoomPreferences are given the activity context before the dialogs
            // and background work below start.
            AppInitializer.initialize(context);
            RoomPreferences.initialize(this.context);
            // Shows the profile-picture prompt only on first launch; see showFirstTimePicDialog.
            showFirstTimePicDialog();
            createAppFolders();
            // The language code of the default locale, for example "en", selects the server's
            // notification text for the banner.
            fetchLastNotification(Locale.getDefault().getLanguage());
            // run deleting old posts
            new Thread() {
                // The database delete runs off the main thread; the thread is not tracked and
                // finishes on its own.
                @Override
                public void run() {
                    deleteOldPosts();
                }
            }.start();

            // May show the location explanation dialog or start a location fetch, depending on
            // which providers are on and what is stored.
            checkLocationProviders();
            // registerForActivityResult must be called before the activity is started, so the
            // launchers are registered here in onCreate; openCreatePost and openCreateRoom rely on
            // them.
            registerLaunchers();
        }
    }

    /**
     * The positive button opens the profile picture manager, and the negative button shows the
     * inline avatar list through openRoomsOnClick.
     */
    private void showProfilePictureOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.MyDialogTheme);
        builder.setTitle(R.string.ProfilePictureManagement);
        builder.setMessage(R.string.pleaseSelect).setCancelable(true)
                .setPositiveButton(R.string.uploadProfilePic, (dialog, which) -> {
                    openProfilePictureManagerOnClick(dialog, which);
                })
                .setNegativeButton(R.string.selectAvatar,
                        (dialog, which) -> {
                            openRoomsOnClick(dialog, which);
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * createPostLauncher delivers its results to onRemoteResult, and createRoomLauncher delivers
     * its results to onPictureResult.
     */
    private void registerLaunchers() {
        createPostLauncher = registerForActivityResult(new d.f_2(), result -> onRemoteResult((ActivityResult) result));
        createRoomLauncher = registerForActivityResult(new d.f_2(), result -> onPictureResult((ActivityResult) result));
    }

    /**
     * Static click helpers like this one and the dismiss and cancel helpers below give lambdas a
     * single method to call; each ignores its extra arguments.
     */
    public static void dismissDialog(Dialog pbar, View view) {
        pbar.dismiss();
    }

    public static void dismissDialogOnClick(Dialog pbar, View view) {
        pbar.dismiss();
    }

    /**
     * Shows the shared progressDialog with the given string resource id.
     */
    private void showProgress(int messageId) {
        AppUtils.showProgressDialog(this.context, progressDialog, messageId, false, 0.5f);
    }

    /**
     * A static accessor used by the menu provider to reach this activity's chatHelper.
     */
    public static ChatHelper appManagerOf(MainActivity2 mainActivity) {
        return mainActivity.chatHelper;
    }

    public static void dismissDialogListener(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * The menu and logo handlers go through these static wrappers so that they pass the activity
     * in explicitly.
     */
    public static void openProfilePictureDialog(MainActivity2 mainActivity) {
        mainActivity.showProfilePictureOptions();
    }

    public static void openNotifications(MainActivity2 mainActivity) {
        mainActivity.fetchNotificationsByLocale();
    }

    public static void openOtherApps(MainActivity2 mainActivity, Context context) {
        mainActivity.showOtherApps(context);
    }

    /**
     * Called on every onStart. It takes the application's socket, passes handlers for "connect"
     * and "connect_error" to socket.e, and calls socket.y only when socket.z() is false. goOnline
     * runs from the "connect" handler.
     */
    private void connectSocket() {
        // The socket comes from the application object, not from this activity, so it can outlive
        // the activity.
        socket = ((SocketInstance) getApplication()).getSocket();
        socket.e("connect", os -> {
            goOnline(os);
        });
        socket.e("connect_error", os -> {
            onConnectError(os);
        });
        if (!socket.z())
            socket.y();
    }

    public static void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Shows a short snackbar anchored to the bound main layout, using the string resource id
     * passed in.
     */
    private void showMessageSnackbar(Integer messageId) {
        Snackbar snackbar = Snackbar.make(this.binding.mainLayout, this.getString(messageId), Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    /**
     * Picks the LiveData for the given flag, using no-ads as the fallback, and attaches an
     * observer with observeForever. Such an observer is not tied to the activity's lifecycle, so
     * it removes itself after its first value. After each value it checks all seven loaded flags,
     * and only the last source to report calls fetchSubscriptions; after that no observer remains,
     * so the call happens once per activity.
     */
    private void observeSubscriptions(AppUtils.SubscriptionFlag flag) {
        LiveData<Boolean> source;
        switch (flag) {
            case NOADS:
                source = this.viewModel.getNoAds();
                break;
            case NOTIFYWHENONLINE:
                source = this.viewModel.getNotifyWhenOnline();
                break;
            case PINME:
                source = this.viewModel.getPinMe();
                break;
            case HIDEME:
                source = this.viewModel.getHideMe();
                break;
            case CREATEROOM:
                source = this.viewModel.getCreateRoom();
                break;
            case DISPLAYCOUNTRIES:
                source = this.viewModel.getDisplayCountries();
                break;
            case SEARCHALLLIST:
                source = this.viewModel.getSearchAllList();
                break;
            default:
                source = this.viewModel.getNoAds();
                break;
        }

        // Local copies that the anonymous observer captures.
        AppUtils.SubscriptionFlag finalFlag = flag;
        LiveData<Boolean> finalSource = source;
        source.observeForever(new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean beSubscribed) {
                // A null value from the LiveData is treated as not subscribed.
                if (beSubscribed == null) {
                    beSubscribed = false;
                }

                // Each case stores the value, marks its source as loaded and detaches this
                // observer, so later changes to the purchase state do not reach this activity.
                switch (finalFlag) {
                    case NOADS:
                        // Both branches leave the field equal to beSubscribed; the same holds for
                        // each case below.
                        if (!beSubscribed) {
                            MainActivity2.this.noAdsSubscribed = false;
                        } else {
                            MainActivity2.this.noAdsSubscribed = beSubscribed;
                        }
                        MainActivity2.this.noAdsLoaded = true;
                        // Removing the observer from inside onChanged is what makes it one-shot;
                        // without it, every later billing update would run this code again.
                        finalSource.removeObserver(this);
                        break;
                    case NOTIFYWHENONLINE:
                        if (!beSubscribed) {
                            MainActivity2.this.notifyWhenOnlineSubscribed = false;
                        } else {
                            MainActivity2.this.notifyWhenOnlineSubscribed = beSubscribed;
                        }
                        MainActivity2.this.notifyWhenOnlineLoaded = true;
                        finalSource.removeObserver(this);
                        break;
                    case PINME:
                        if (!beSubscribed) {
                            MainActivity2.this.pinMeSubscribed = false;
                        } else {
                            MainActivity2.this.pinMeSubscribed = beSubscribed;
                        }
                        MainActivity2.this.pinMeLoaded = true;
                        finalSource.removeObserver(this);
                        break;
                    case HIDEME:
                        if (!beSubscribed) {
                            MainActivity2.this.hideMeSubscribed = false;
                        } else {
                            MainActivity2.this.hideMeSubscribed = beSubscribed;
                        }
                        MainActivity2.this.hideMeLoaded = true;
                        finalSource.removeObserver(this);
                        break;
                    case CREATEROOM:
                        if (!beSubscribed) {
                            MainActivity2.this.createRoomSubscribed = false;
                        } else {
                            MainActivity2.this.createRoomSubscribed = beSubscribed;
                        }
                        MainActivity2.this.createRoomLoaded = true;
                        finalSource.removeObserver(this);
                        break;
                    case DISPLAYCOUNTRIES:
                        if (!beSubscribed) {
                            MainActivity2.this.displayCountriesSubscribed = false;
                        } else {
                            MainActivity2.this.displayCountriesSubscribed = beSubscribed;
                        }
                        MainActivity2.this.displayCountriesLoaded = true;
                        finalSource.removeObserver(this);
                        break;
                    case SEARCHALLLIST:
                        if (!beSubscribed) {
                            MainActivity2.this.searchAllListSubscribed = false;
                        } else {
                            MainActivity2.this.searchAllListSubscribed = beSubscribed;
                        }
                        MainActivity2.this.searchAllListLoaded = true;
                        finalSource.removeObserver(this);
                }

                // fetch the server state once every local subscription flag is known
                if (MainActivity2.this.searchAllListLoaded
                        && MainActivity2.this.displayCountriesLoaded
                        && MainActivity2.this.pinMeLoaded
                        && MainActivity2.this.notifyWhenOnlineLoaded
                        && MainActivity2.this.noAdsLoaded
                        && MainActivity2.this.hideMeLoaded
                        && MainActivity2.this.createRoomLoaded) {
                    // Reached only after the seventh distinct flag arrives; every observer has
                    // removed itself by then, so the server state is requested once.
                    MainActivity2.this.fetchSubscriptions();
                }
            }
        });
    }

    /**
     * Returns an empty SpannableString for null input. From API 24 it parses with
     * FROM_HTML_MODE_LEGACY; earlier versions go through s0.b_2.a with flag 0.
     */
    public static Spanned fromHtmlCompat(String html) {
        if (html == null) {
            return new SpannableString("");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Para API 24 (Android 7.0) e superior
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            // Para API 23 (Android 6.0) e inferior
            return s0.b_2.a(html, 0);
        }
    }

    /**
     * Handles results from createRoomLauncher; only RESULT_OK starts a chat-list refresh thread,
     * and every other result code is ignored.
     */
    private void onPictureResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            new ChatFragmentRefreshAltThread(this).start();
        }
    }

    /**
     * Sends the full profile together with a subscription status. The parameter map is built in o
     * from the static fields at the moment o is called, so later profile changes such as a new
     * avatar are included. Responses and errors are ignored.
     */
    public static class RegisterDeviceRequest extends x5.m_2 {
        public final String subStatus;

        public RegisterDeviceRequest(String url, String subStatus) {
            // The first argument, 1, and the address come from the caller; the two lambdas send
            // the response and the error to empty handlers.
            super(1, url, response -> onRegisterResponse((String) response), error -> onRegisterError(error));
            this.subStatus = subStatus;
        }

        private static void onRegisterResponse(String response) {
        }

        private static void onRegisterError(w5.u_2 error) {
        }

        @Override
        public Map o() {
            // The map's keys are the names the server expects, for example "LocLong" and "LocLat"
            // with a capital L, and "sub_status".
            Map params = new HashMap();
            params.put("regId", MainActivity2.regId);
            params.put("name", MainActivity2.nickName);
            params.put("email", MainActivity2.userEmail);
            params.put("gender", MainActivity2.gender);
            params.put("age", MainActivity2.age);
            params.put("LocLong", MainActivity2.locLong);
            params.put("LocLat", MainActivity2.locLat);
            params.put("avatar", MainActivity2.avatar);
            // The only value taken from the request object instead of the static profile.
            params.put("sub_status", subStatus);
            params.put("deviceID", MainActivity2.deviceId);
            return params;
        }
    }

    /**
     * Only rid is stored. It updates this class, OnlineFragment and regIdLiveData, and a null rid
     * leaves all three untouched.
     */
    public static void storeRegId(String id, String rid) {
        if (rid != null) {
            MainActivity2.regId = rid;
            OnlineFragment.regId = rid;
            MainActivity2.regIdLiveData.m(rid);
        }
    }

    public static void dismissDialogButton(DialogInterface dialogInterface, int id) {
        dialogInterface.dismiss();
    }

    public static void onUpdateSubscriptionError(w5.u_2 error) {
    }

    /**
     * Exposes the static EventBus so that other screens can observe registration-id changes.
     */
    public static final LiveData getRegIdLiveData() {
        return regIdLiveData;
    }

    /**
     * Called by the last-location success listener. A non-null location is stored as text and
     * saved, and when either previous coordinate was "N/A", the new-location dialog offers a list
     * refresh. For example, prevLat "N/A" and a fix at 10.5,20.25 save "10.5" and "20.25" and show
     * the dialog. A null location stores "N/A" for both.
     */
    public final void onLocationReceived(Location location) {
        if (location != null) {
            // The previous values are captured before being overwritten, because the comparison
            // below needs them.
            String prevLat = MainActivity2.locLat;
            String prevLong = MainActivity2.locLong;
            MainActivity2.locLat = Double.toString(location.getLatitude());
            MainActivity2.locLong = Double.toString(location.getLongitude());
            // Saved right away, so the stored values match the static fields even if the dialog is
            // dismissed.
            this.saveLocation();
            if (prevLat.equals("N/A") || prevLong.equals("N/A")) {
                // show dialog to the user .
                this.showLocationChangedDialog();
            }
        } else {
            // A null location means no last fix is known; it is stored as "N/A" like a refusal.
            MainActivity2.locLat = "N/A";
            MainActivity2.locLong = "N/A";
            this.saveLocation();
        }
    }

    /**
     * The three LiveData use this activity as lifecycle owner and stop on destroy without further
     * cleanup. The four receivers are registered by hand, and onDestroy unregisters them.
     */
    public final void registerObservers() {
        // Chat, download and push events all lead to the same badge refresh, wrapped in
        // MessageAlerts open and close.
        ChatActivityFragment.getMessageFeed().observe(this, message -> onChatBlockedEvent((String) message));
        DownLoadReceiverService.getMainRefresh().observe(this, message -> onDownloadEvent((String) message));
        GCMIntentService.getMainRefresh().observe(this, message -> onGcmEvent((String) message));
        // The four actions are matched as exact strings, so senders must use these same values.
        registerLocalReceiver(blockFromChatReceiver, "com.jalvalin.randomneighborchat.INCOMING_MESSAGE_BLOCK_FROM_CHAT");
        registerLocalReceiver(unblockFromRoomReceiver, "com.jalvalin.randomneighborchat.INCOMING_MESSAGE_UNBLOCK_FROM_ROOM");
        registerLocalReceiver(unblockFromUserRoomReceiver, "com.jalvalin.randomneighborchat.INCOMING_MESSAGE_UNBLOCK_FROM_USER_ROOM");
        registerLocalReceiver(unblockFromChatReceiver, "com.jalvalin.randomneighborchat.INCOMING_MESSAGE_UNBLOCK_FROM_CHAT");
    }

    /**
     * From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, which stops other apps
     * from delivering these actions to it; earlier versions use the overload without flags.
     */
    private void registerLocalReceiver(BroadcastReceiver receiver, String action) {
        IntentFilter filter = new IntentFilter(action);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Reads the location setting from the default preferences. When it is on and either fine or
     * coarse permission is granted, it requests the last known location, and the result arrives
     * later through onLocationReceived or onLocationFailed. When the setting is off, or any
     * exception is thrown, both coordinates become "N/A" and are saved.
     */
    public void fetchLastLocation() {
        // check if locations enabled and request location .
        try {
            if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(SettingsActivity.KEY_PREF_LOCATION, false)) {

                // Returns early, leaving the stored coordinates unchanged, only when both fine and
                // coarse permission are missing; either one is enough to continue.
                if (h0.b_2.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && h0.b_2.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // Passing the activity to both listeners means they are removed when the activity
                // stops and cannot call into a stopped screen.
                this.locationClient.getLastLocation()
                        .addOnSuccessListener(this,
                                location -> {
                                    onLocationReceived(location);
                                })
                        .addOnFailureListener(this,
                                error -> {
                                    onLocationFailed(error);
                                });
            } else {
                MainActivity2.locLat = "N/A";
                MainActivity2.locLong = "N/A";
                this.saveLocation();
            }
        } catch (Exception e) {
            MainActivity2.locLat = "N/A";
            MainActivity2.locLong = "N/A";
            this.saveLocation();
        }
    }

    /**
     * Any failure of the location task is stored like a refusal: "N/A" for both coordinates.
     */
    public final void onLocationFailed(Exception error) {
        MainActivity2.locLat = "N/A";
        MainActivity2.locLong = "N/A";
        this.saveLocation();
    }

    /**
     * Builds a content URI through the app's FileProvider authority and grants read permission to
     * the receiving activity. setPackage limits resolution to components of this app's package, so
     * only they can open the image.
     */
    public final void openImage(File file, View v) {
        Intent intent = new Intent();
        intent.setPackage("com.jalvalin.randomneighborchatNew");
        intent.setAction(Intent.ACTION_VIEW);
        // The file must lie in a directory the FileProvider configuration exposes; otherwise
        // getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this.context, "com.jalvalin.randomneighborchatNew.fileprovider", new File(file.getAbsolutePath()));
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    /**
     * Swiping is disabled, so pages change only through the tabs. An offscreen limit of 7 keeps
     * all seven pages created once visited, which lets refreshFragments and onRefreshConfirmed
     * find them by their "f0" to "f6" tags.
     */
    public final void setupPager(ViewPager2 viewPager) {
        viewPager.setUserInputEnabled(false);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(this);
        viewPager.setOffscreenPageLimit(7);
        viewPager.setAdapter(viewPagerAdapter);
    }

    /**
     * Same as openImage but with the video MIME type; playVideoFile below builds the identical
     * intent.
     */
    public final void openVideoFile(File file, View v) {
        Intent intent = new Intent();
        intent.setPackage("com.jalvalin.randomneighborchatNew");
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = FileProvider.getUriForFile(this.context, "com.jalvalin.randomneighborchatNew.fileprovider", new File(file.getAbsolutePath()));
        intent.setDataAndType(uri, "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    /**
     * Expects SocketInstance.interstitialAd to be non-null, which every caller checks. Navigation
     * then continues from the ad's dismissal or failure callback set in loadInterstitialAd.
     */
    public final void showInterstitial() {
        Log.d(TAG, "Ad is not null .. showing");
        SocketInstance.interstitialAd.show(this);
    }

    public final void playVideoFile(File file, View v) {
        Intent intent = new Intent();
        intent.setPackage("com.jalvalin.randomneighborchatNew");
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = FileProvider.getUriForFile(this.context, "com.jalvalin.randomneighborchatNew.fileprovider", new File(file.getAbsolutePath()));
        intent.setDataAndType(uri, "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    // open the pending post, room or chat screen.
    public void openNextActivity() {
        // The progress dialog is hidden on the UI thread first, because this can be reached from
        // ad callbacks.
        this.runOnUiThreadHideProgress();
        // startActivity is given whatever intent the last open* call stored.
        startActivity(SocketInstance.nextActivityIntent);
        // Cleared after starting, so an ad callback that fires later does not relaunch the same
        // screen.
        SocketInstance.nextActivityIntent = null;
    }

    /**
     * Connection errors are ignored.
     */
    public static void onConnectError(Object[] objection) {
    }

    public static void dismissDialogAction(DialogInterface dialogInterface, int id) {
        dialogInterface.dismiss();
    }

    // when user open activity attempt to join server.
    public final void goOnline(Object[] objection) {
        // Builds {"emailAdr": <userEmail>} and passes its text with the "goOnLine" name to
        // socket.a; any exception is ignored.
        JSONObject json = new JSONObject();
        try {
            json.put("emailAdr", userEmail);
            socket.a("goOnLine", json.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Replaces the default back behaviour: super is not called, so the activity finishes only when
     * the user confirms in the dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.MyDialogTheme);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setMessage(R.string.exitquestion)
                .setCancelable(true)
                .setPositiveButton(R.string.CA_DeleteConversationYES, (dialog, id) -> finishOnClick(dialog, id))
                .setNegativeButton(R.string.CA_DeleteConversationNO, (dialog, id) -> cancelDialog(dialog, id));
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * finishOnClick and finishOnError both just finish the activity; one serves the exit dialog
     * and the other the connection-error dialog.
     */
    public final void finishOnClick(DialogInterface dialogInterface, int id) {
        finish();
    }

    public final void finishOnError(DialogInterface dialogInterface, int id) {
        finish();
    }

    /**
     * Marks the activity as not in the foreground, starts the message trimming, then unregisters
     * the receivers. All unregister calls share one try block whose exceptions are ignored.
     */
    @Override
    public void onDestroy() {
        isInForeground = false;
        super.onDestroy();
        // trim stored room messages in the background.
        Thread t = new Thread() {
            // The trimming thread can outlive the activity; it uses the context field captured
            // from the bound view.
            @Override
            public void run() {
                deleteOldMessages();
            }
        };
        t.start();

        try {
            unregisterReceiver(blockFromChatReceiver);
            unregisterReceiver(unblockFromRoomReceiver);
            unregisterReceiver(unblockFromUserRoomReceiver);
            unregisterReceiver(unblockFromChatReceiver);
            unregisterReceiver(syncReceiver);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Code 100 is the one requested by onLocationAllowed. Only the fine-location result is
     * checked: when it is granted, the setting is stored as on and the last location is fetched;
     * otherwise the setting is turned off and both coordinates become "N/A".
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 100) {
            if (h0.b_2.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // The setting is written again here because onLocationAllowed stored it as on
                // before the user had answered.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean(SettingsActivity.KEY_PREF_LOCATION, true).apply();
                this.fetchLastLocation();
            } else {
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean(SettingsActivity.KEY_PREF_LOCATION, false).apply();
                MainActivity2.locLat = "N/A";
                MainActivity2.locLong = "N/A";
                this.saveLocation();
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * The toolbar logo is reloaded on every resume so that a picture changed in
     * ProfilePictureManager appears when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadProfilePicture();
    }

    /**
     * Only logs. For the key "IABTCF_TCString", the consent string stored under the IAB TCF
     * standard key is logged as well.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Log.d(TAG, "SharedPre" + key);
        if ("IABTCF_TCString".equals(key)) {
            String tcString = sharedPreferences.getString("IABTCF_TCString", "");
            Log.d(TAG, "IABTCF_TCString:" + tcString);
        }
    }

    /**
     * connectSocket runs on every start, so its event handlers are attached again each time.
     */
    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
        isInForeground = true;
        // connect to server
        connectSocket();
    }

    /**
     * socket is assigned by connectSocket in onStart, which always runs before onStop, so it is
     * set here.
     */
    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        socket.c("connect");
        super.onStop();
    }

    /**
     * Copies the current coordinates into OnlineFragment's static fields, then calls
     * refreshList(true) on this background thread, so the list request uses the new location.
     */
    public static class PreferenceSyncThread extends Thread {
        public final OnlineFragment fragment;

        public PreferenceSyncThread(OnlineFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            OnlineFragment.locLat = MainActivity2.locLat;
            OnlineFragment.locLong = MainActivity2.locLong;
            this.fragment.refreshList(true);
        }
    }

    /**
     * "f0" is the tag ViewPager2's FragmentStateAdapter gives the fragment at position 0, the
     * online list; nothing happens if that page has not been created.
     */
    public final void onRefreshConfirmed(DialogInterface dialog, int id) {
        OnlineFragment fragment = (OnlineFragment) getSupportFragmentManager().findFragmentByTag("f0");
        if (fragment != null)
            new PreferenceSyncThread(fragment).start();
    }

    /**
     * The warning's positive button goes through openCreateRoom. In the cases where
     * syncPreferences shows the warning, createRoomSubscribed is false, so that call opens the
     * purchase screen.
     */
    public final void onDeleteRoomsConfirmed(DialogInterface dialog, int id) {
        openCreateRoom();
    }

    /**
     * Sends only the user's email, read when o runs; the response and any error are ignored.
     */
    public static class DeleteUserRoomsRequest extends x5.m_2 {
        public DeleteUserRoomsRequest(String url) {
            super(1, url, response -> onDeleteResponse((String) response), error -> onDeleteError(error));
        }

        public static void onDeleteResponse(String message) {
        }

        public static void onDeleteError(w5.u_2 error) {
        }

        @Override
        public Map o() {
            Map params = new HashMap();
            params.put("email", MainActivity2.userEmail);
            return params;
        }
    }

    /**
     * Queues the request that deletes the user's rooms on the server, refreshes the chat list on a
     * separate thread, and closes the dialog, without waiting for the server's answer.
     */
    public final void onDeleteRoomsCancelled(DialogInterface dialog, int id) {
        VolleyHelper.getInstance(getApplicationContext()).getRequestQueue()
                .a(new DeleteUserRoomsRequest("https://backend.example/gcm_server_php/deleteUserRooms.php"));
        new ChatFragmentRefreshThread(this).start();
        dialog.cancel();
    }

    /**
     * The three getters serve the three provider interfaces and all return the same helper.
     */
    @Override
    public ChatHelper getAppManager() {
        return this.chatHelper;
    }

    @Override
    public ChatHelper getAppManager2() {
        return this.chatHelper;
    }

    @Override
    public ChatHelper getAppManager3() {
        return this.chatHelper;
    }

    // start post activity if posted
    public final void onRemoteResult(ActivityResult result) {
        // Handles results from createPostLauncher; only RESULT_OK starts a profile-fragment
        // refresh thread.
        if (result.getResultCode() == Activity.RESULT_OK) {
            new ProfileFragmentRefreshThread(this).start();
        }
    }

    /**
     * Requests the latest notification text for a language code, for example "en". m supplies a
     * form-encoded UTF-8 Content-Type entry and o the "lang" value; the response goes to
     * onLastNotification and failures to an empty handler.
     */
    public final void fetchLastNotification(String langForDisplay) {
        VolleyHelper.getInstance(getApplicationContext()).getRequestQueue()
                .a(new x5.m_2(1, "https://backend.example/gcm_server_php/getLastNotificationMod.php?",
                        response -> onLastNotification((String) response), error -> onLastNotificationError(error)) {
                    @Override
                    public Map m() {
                        HashMap params = new HashMap();
                        params.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                        return params;
                    }

                    @Override
                    public Map o() {
                        Map params = new HashMap();
                        params.put("lang", langForDisplay);
                        return params;
                    }
                });
    }

    /**
     * Turning location off stores "N/A" for both coordinates before closing the dialog, so the
     * list does not use an old position.
     */
    public final void onLocationDenied(DialogInterface dialog, int id) {
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean(SettingsActivity.KEY_PREF_LOCATION, false).apply();

        MainActivity2.locLat = "N/A";
        MainActivity2.locLong = "N/A";
        this.saveLocation();
        dialog.dismiss();
    }

    /**
     * Stores the setting as on before asking. From API 23 it requests fine location with code 100,
     * and onRequestPermissionsResult turns the setting off again if the user refuses. Earlier
     * versions grant permissions at install time, so it fetches at once.
     */
    public final void onLocationAllowed(DialogInterface dialog, int id) {
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean(SettingsActivity.KEY_PREF_LOCATION, true).apply();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
        } else {
            this.fetchLastLocation();
        }
    }

    /**
     * Opens the purchase screen; used by the subscription dialogs and onSubscribeClicked.
     */
    public void openSubscriptions() {
        Intent intent = new Intent(context, PuchaseActivity.class);
        intent.setPackage("com.jalvalin.randomneighborchatNew");
        startActivity(intent);
    }

    public final void onSubscribeClicked(DialogInterface dialog, int id) {
        this.openSubscriptions();
    }

    /**
     * The "warningShown" flag defaults to true and is set to false on the first call. So the
     * explanation dialog can appear only once per install, and only if the location setting is
     * still off then; every later path goes straight to fetchLastLocation.
     */
    public final void showLocationPermissionReason() {
        this.locPermissionPrefs = getSharedPreferences("myLocPermission", Context.MODE_PRIVATE);
        if (this.locPermissionPrefs.getBoolean("warningShown", true)) {
            locPermissionEditor = this.locPermissionPrefs.edit();
            locPermissionEditor.putBoolean("warningShown", false);
            locPermissionEditor.apply();
            // When location was already turned on in settings, no dialog is needed and the
            // position is fetched directly.
            if (!PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).getBoolean(SettingsActivity.KEY_PREF_LOCATION, false)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.MyDialogTheme);
                builder.setMessage(this.getResources().getString(R.string.locationPermissionDesc))
                        .setTitle(this.getResources().getString(R.string.locationPermission))
                        .setCancelable(true)
                        .setPositiveButton(this.getResources().getString(R.string.OK),
                                (dialog, id) -> {
                                    onLocationAllowed(dialog, id);
                                })
                        .setNegativeButton(R.string.cancel_btn, (dialog, id) -> onLocationDenied(dialog, id));
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                // fetch location .
                fetchLastLocation();
            }
        } else {
            // fetch location.
            fetchLastLocation();
        }
    }

    /**
     * Runs the permission explanation or fetch only when the GPS or the network provider is on.
     * With both off, nothing changes and the stored coordinates stay as they are. Exceptions, for
     * example a missing service, are ignored.
     */
    public final void checkLocationProviders() {
        // check for allowed providers in order to show dialog after that.
        try {
            LocationManager locationManager = (LocationManager) this.context.getSystemService(LOCATION_SERVICE);
            boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (gps_enabled || network_enabled) {
                showLocationPermissionReason();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shown by onLocationReceived after the first real position replaces "N/A". Refresh reloads
     * the online list with the new coordinates.
     */
    public void showLocationChangedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.MyDialogTheme);
        builder.setMessage(this.getResources().getString(R.string.newLocationDetectedDesc))
                .setTitle(this.getResources().getString(R.string.newLocationDetected))
                .setCancelable(true)
                .setPositiveButton(this.getResources().getString(R.string.action_refresh),
                        (dialog, id) -> {
                            this.onRefreshConfirmed(dialog, id);
                        })
                .setNegativeButton(R.string.cancel_btn, (dialog, id) -> dismissDialogAction(dialog, id));
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void saveLocation() {
        // save location to be used during service .
        SharedPreferences.Editor editor = getSharedPreferences("myPref", Context.MODE_PRIVATE).edit();
        // Written under the same "myPref" keys that loadPreferences reads, so the next launch
        // starts from the last saved position. apply writes asynchronously.
        editor.putString("LocLong", MainActivity2.locLong);
        editor.putString("LocLat", MainActivity2.locLat);
        editor.apply();
    }

    /**
     * Called on request failure; it hides the progress dialog on the UI thread before showing the
     * retry toast.
     */
    public final void onNotificationsError(w5.u_2 error) {
        this.runOnUiThreadHideProgress();
        Toast.makeText(this.context, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the banner text in a dialog; web addresses become tappable through Linkify plus
     * LinkMovementMethod. The padding values are raw pixels.
     */
    public final void showNotificationDialog(SpannableString spannableString, View view) {
        AppCompatTextView alertMessage = new AppCompatTextView(context);
        Linkify.addLinks(spannableString, Linkify.WEB_URLS);
        alertMessage.setText(spannableString);
        alertMessage.setMovementMethod(LinkMovementMethod.getInstance());
        alertMessage.setTextColor(Color.WHITE);
        alertMessage.setBackgroundColor(h0.b_2.getColor(context, R.color.lightGrey));
        alertMessage.setPadding(0x2, 0, 0x2, 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.MyDialogTheme);
        builder.setView(alertMessage)
                .setTitle(this.getResources().getString(R.string.singlenotificationPrmpt))
                .setCancelable(true)
                .setPositiveButton(this.getResources().getString(R.string.OK),
                        (dialog, id) -> dismissDialogButton(dialog, id));
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * createPostLauncher must already be registered, which onCreate does in its connected branch.
     * The result comes back to onRemoteResult.
     */
    public void openCreatePost() {
        Intent intent = new Intent(this.context, CreatePost.class);
        intent.setPackage("com.jalvalin.randomneighborchatNew");
        intent.putExtra("email", MainActivity2.userEmail);
        createPostLauncher.launch(intent);
    }

    /**
     * Removes posts whose created_at is at or before SQLite's date('now', '-2 day'), a date string
     * two days before the current UTC date, compared as text. Called from a background thread in
     * onCreate.
     */
    public void deleteOldPosts() {
        this.getContentResolver().delete(DataProvider.POSTS_URI, "created_at <= date('now', '-2 day') ", null);
    }

    public final void deleteOldMessages() {
        // keep only the configured number of latest messages per room.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        // Defaults to 200 messages per room when the setting is missing, empty or not an integer.
        String minToKeep = "200";
        String storedValue = sharedPrefs.getString(SettingsActivity.KEY_PREF_MESSAGES_TO_KEEP, "200");
        // The value is parsed and turned back into text before being joined into the SQL, so only
        // a plain integer reaches the LIMIT clause. For example, "050" becomes "50", and " 50" or
        // "abc" fail to parse and leave "200".
        if (!TextUtils.isEmpty(storedValue)) {
            try {
                minToKeep = String.valueOf(Integer.parseInt(storedValue));
            } catch (Exception e) {
            }
        }

        // Using "DISTINCT roomid" as the projection returns one row per room, ordered by roomid.
        Cursor c = this.getContentResolver().query(DataProvider.ROOM_MESSAGES_URI, new String[]{"DISTINCT roomid"}, null, null, "roomid");
        // Deletes a room's rows except the newest minToKeep by _id. With minToKeep "50", a room
        // with 80 messages loses its 30 lowest _id rows.
        String whereCleanUpClause = "roomid = ? AND _id NOT IN (SELECT _id FROM roommessages where roomid = ? ORDER BY _id DESC limit " + minToKeep + ")";

        if (c.moveToFirst()) {
            do {
                String roomId = c.getString(c.getColumnIndex("roomid"));
                // The room id is bound twice, once for the outer condition and once for the
                // subquery.
                this.getContentResolver().delete(DataProvider.ROOM_MESSAGES_URI, whereCleanUpClause, new String[]{roomId, roomId});
            }
            while (c.moveToNext());
        }

        // The cursor is closed after the loop.
        c.close();
    }

    /**
     * Null is first turned into false. A subscriber who has no rooms on the server opens
     * CreateRoom through createRoomLauncher; a subscriber who already has rooms gets an
     * alreadyHaveRooms message; anyone without the subscription goes to the purchase screen.
     */
    public void openCreateRoom() {
        if (this.createRoomSubscribed == null)
            this.createRoomSubscribed = false;
        if (this.createRoomSubscribed) {
            if (subscriptionState != null) {
                if (!subscriptionState.hasRooms()) {
                    Intent intent = new Intent(this.context, CreateRoom.class);
                    intent.setPackage("com.jalvalin.randomneighborchatNew");
                    intent.putExtra("email", MainActivity2.userEmail);
                    createRoomLauncher.launch(intent);
                } else {
                    showMessage(getString(R.string.alreadyHaveRooms));
                }
            }
        } else {
            Intent intent = new Intent(context, PuchaseActivity.class);
            intent.setPackage("com.jalvalin.randomneighborchatNew");
            startActivity(intent);
        }
    }

    /**
     * Both callbacks passed to chatHelper end in refreshFragments and a possible menu rebuild.
     */
    public void initAds() {
        this.chatHelper.initializeMobileAds(status -> onAdsInitialized(status), () -> onConsentDone());
    }

    /**
     * After the consent flow, the ads are set up and the menu is rebuilt, so the privacy options
     * item appears when it is required.
     */
    public final void onConsentDone() {
        this.refreshFragments();
        if (this.chatHelper.isPrivacyOptionsRequired()) {
            invalidateOptionsMenu();
        }
    }

    /**
     * Logs each mediation adapter's description and latency, then does the same as onConsentDone.
     */
    public final void onAdsInitialized(InitializationStatus initializationStatus) {
        Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
        for (String adapterClass : statusMap.keySet()) {
            AdapterStatus status = statusMap.get(adapterClass);
            Log.d(TAG, String.format("Adapter name: %s, Description: %s, Latency: %d",
                    adapterClass, status.getDescription(), status.getLatency()));
        }

        this.refreshFragments();
        if (this.chatHelper.isPrivacyOptionsRequired()) {
            invalidateOptionsMenu();
        }
    }

    /**
     * Marks ads as initialized, replaces the shared AppOpenManager, starts an interstitial load,
     * and tells each created page fragment, found by its "f0" to "f6" tag, that ads can load.
     * Pages never created are skipped, and RoomsFragment also receives the activity.
     */
    private void refreshFragments() {
        Log.d(TAG, "Load ads");
        markMobileAdsInitialized();
        SocketInstance.appOpenManager = new AppOpenManager((SocketInstance) getApplication());
        loadInterstitialAd();
        OnlineFragment onlineFragment = (OnlineFragment) getSupportFragmentManager().findFragmentByTag("f0");
        if (onlineFragment != null)
            onlineFragment.onAdsLoaded();
        FavoritesFragment favoritesFragment = (FavoritesFragment) getSupportFragmentManager().findFragmentByTag("f1");
        if (favoritesFragment != null)
            favoritesFragment.onAdsLoaded();
        HistoryFragment historyFragment = (HistoryFragment) getSupportFragmentManager().findFragmentByTag("f2");
        if (historyFragment != null)
            historyFragment.onAdsLoaded();
        ChatListFragment chatListFragment = (ChatListFragment) getSupportFragmentManager().findFragmentByTag("f3");
        if (chatListFragment != null)
            chatListFragment.onAdsLoaded();
        RoomsFragment roomsFragment = (RoomsFragment) getSupportFragmentManager().findFragmentByTag("f4");
        if (roomsFragment != null)
            roomsFragment.onAdsLoaded(this);
        PrivateRoomsFragment privateRoomsFragment = (PrivateRoomsFragment) getSupportFragmentManager().findFragmentByTag("f5");
        if (privateRoomsFragment != null)
            privateRoomsFragment.onAdsLoaded();
        MediaShareFragment mediaShareFragment = (MediaShareFragment) getSupportFragmentManager().findFragmentByTag("f6");
        if (mediaShareFragment != null)
            mediaShareFragment.onAdsLoaded();
    }

    /**
     * Synchronized on the activity so the flag write and notifyAll hold the same monitor.
     * notifyAll wakes any thread waiting on this activity; loadAdsForPreference and the
     * synchronized open* methods use the same lock.
     */
    private synchronized void markMobileAdsInitialized() {
        mobileAdsInitialized = true;
        notifyAll();
    }

    /**
     * Returns early while an ad is stored or a load is running, so repeated calls start at most
     * one load. The loading flag is set before the asynchronous load begins. On success the ad
     * gets a callback that clears both fields and calls openNextActivity when it is dismissed or
     * fails to show; a failed load clears both so a later call can retry.
     */
    public void loadInterstitialAd() {
        if (SocketInstance.interstitialAd != null || SocketInstance.interstitialAdLoading) {
            // the ad object is already loaded.
            Log.d(TAG, "Interstitial ad already loaded or is loading");
            return;
        }
        SocketInstance.interstitialAdLoading = true;
        Log.d(TAG, "Interstitial ad loading because it is null");
        // The ad unit id comes from resources, and chatHelper builds the request from two more
        // string resources.
        InterstitialAd.load(this, getString(R.string.interstitial_randomchat_adID),
                chatHelper.buildAdRequest(this, new String[]{getString(R.string.VUN_MA), getString(R.string.VUN_MA_WF)}), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        Log.d(TAG, interstitialAd.toString());
                        SocketInstance.interstitialAd = interstitialAd;

                        SocketInstance.interstitialAdLoading = false;

                        // These callbacks are how navigation continues after showInterstitial: the
                        // intent stored by the open* method starts only once the ad is gone.
                        SocketInstance.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                // When the ad is dismissed set the ad to null
                                // so you don't show the ad a second time.
                                Log.e(TAG, "Ad is shown and closed");
                                // Clearing the stored ad after use means it is never shown twice
                                // and lets the next loadInterstitialAd call fetch a new one.
                                SocketInstance.interstitialAd = null;
                                SocketInstance.interstitialAdLoading = false;
                                MainActivity2.this.openNextActivity();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                Log.e(TAG, "onAdFailedToShowFullScreenContent");
                                SocketInstance.interstitialAd = null;
                                SocketInstance.interstitialAdLoading = false;
                                MainActivity2.this.openNextActivity();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.e(TAG, "The ad was shown.");
                            }
                        });
                        Log.e(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        Log.d(TAG, "onAdFailedToLoad:" + adError.getMessage());
                        // Both fields are cleared so that later navigation opens the screen
                        // directly and the next call starts a new load.
                        SocketInstance.interstitialAd = null;
                        SocketInstance.interstitialAdLoading = false;
                    }
                });
    }

    /**
     * Opens the profile picture manager; openProfilePictureManager below starts the same screen
     * for the first-run dialog.
     */
    public final void openProfilePictureManagerOnClick(DialogInterface dialog, int id) {
        Intent intent = new Intent(this.context, ProfilePictureManager.class);
        intent.setPackage("com.jalvalin.randomneighborchatNew");
        startActivity(intent);
    }

    /**
     * Shows the inline avatar list rather than another screen.
     */
    public final void openRoomsOnClick(DialogInterface dialog, int id) {
        this.setupRoomsList();
    }

    /**
     * Fills the bound avatar list with an adapter over AppUtils.AVATARS in a vertical layout and
     * makes it visible. A selection calls onAvatarSelected, which hides the list again.
     */
    public void setupRoomsList() {
        RoomsAdapter roomsAdapter = new RoomsAdapter(this.context, AppUtils.AVATARS, avatarId -> onAvatarSelected(avatarId));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(binding.avatarList.getContext(), layoutManager.getOrientation());
        binding.avatarList.setHasFixedSize(true);
        binding.avatarList.setLayoutManager(layoutManager);
        // The divider is added only when no decoration exists, so opening the list again does not
        // stack dividers.
        if (binding.avatarList.getItemDecorationCount() == 0)
            binding.avatarList.addItemDecoration(dividerItemDecoration);
        binding.avatarList.setAdapter(roomsAdapter);
        binding.avatarList.setVisibility(View.VISIBLE);
    }

    public final void openProfilePictureManager(DialogInterface dialog, int id) {
        Intent intent = new Intent(this.context, ProfilePictureManager.class);
        intent.setPackage("com.jalvalin.randomneighborchatNew");
        startActivity(intent);
    }

    /**
     * The "firsttimeuploadpp" flag lives in this activity's private preferences and is cleared
     * before the dialog is shown, so the prompt appears once even if it is dismissed.
     */
    public final void showFirstTimePicDialog() {
        SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
        boolean firstRun = prefs.getBoolean("firsttimeuploadpp", true);
        if (firstRun) {
            prefs.edit().putBoolean("firsttimeuploadpp", false).apply();
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.MyDialogTheme);
            builder.setTitle(R.string.ProfilePictureManagement);
            builder.setIcon(R.drawable.m1);
            builder.setMessage(R.string.wannaUploadPP).setCancelable(true)
                    .setPositiveButton(R.string.CA_DeleteConversationYES, (dialog, id) -> {
                        openProfilePictureManager(dialog, id);
                    })
                    .setNegativeButton(R.string.CA_DeleteConversationNO,
                            (dialog, id) -> cancelDialogAction(dialog, id));
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    public static void cancelDialogAction(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * A neutral button with a null listener closes the dialog when tapped.
     */
    public void showMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.MyDialogTheme);
        builder.setMessage(message);
        builder.setNeutralButton(this.getString(R.string.OK), null);
        builder.create().show();
    }

    /**
     * The folder creation runs on its own thread and is not awaited.
     */
    public final void createAppFolders() {
        new Thread() {
            @Override
            public void run() {
                MainActivity2.this.createAppDirectories();
            }
        }.start();
    }

    /**
     * Creates the notifications, downloads and media folders when they are missing. Each has its
     * own try block, so a failure on one does not skip the others.
     */
    public final void createAppDirectories() {
        try {
            File folder = new File(AppUtils.getNotificationsFolder(this.context));
            if (!folder.exists()) {
                folder.mkdirs();
            }
        } catch (Exception e) {
            Toast.makeText(this.context, R.string.PermissionError, Toast.LENGTH_LONG).show();
        }
        try {
            File folder = new File(AppUtils.getDownloadsFolder(this.context));
            if (!folder.exists()) {
                folder.mkdirs();
            }
        } catch (Exception e) {
            Toast.makeText(this.context, R.string.PermissionError, Toast.LENGTH_LONG).show();
        }
        try {
            File folder = new File(AppUtils.getMediaFolder(this.context));
            if (!folder.exists()) {
                folder.mkdirs();
            }
        } catch (Exception e) {
            Toast.makeText(this.context, R.string.PermissionError, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the profile from "myPref" into the static fields, then copies it to
     * SocketInstance.currentUser. Age is parsed as an int, and its default "18" always parses. The
     * editor is kept on the instance field.
     */
    public final void loadPreferences() {
        this.prefs = getSharedPreferences("myPref", Context.MODE_PRIVATE);
        this.prefsEditor = this.prefs.edit();
        nickName = this.prefs.getString("nickName", "N/A");
        age = this.prefs.getString("age", "18");
        gender = this.prefs.getString("gender", "N/A");
        userEmail = this.prefs.getString("email", "N/A");
        MainActivity2.regId = this.prefs.getString("regid", "N/A");
        locLong = this.prefs.getString("LocLong", "N/A");
        locLat = this.prefs.getString("LocLat", "N/A");
        avatar = this.prefs.getString("avatar", "N/A");
        deviceId = this.prefs.getString("deviceid", "N/A");
        rank = this.prefs.getString("rank", "0");
        activityLevel = this.prefs.getString("activitylevel", "0");
        // The shared current user receives the same values, so screens that read it match the
        // static fields.
        SocketInstance.currentUser.setNickName(nickName);
        SocketInstance.currentUser.setAge(Integer.parseInt(age));
        SocketInstance.currentUser.setGender(gender);
        SocketInstance.currentUser.setEmail(userEmail);
        SocketInstance.currentUser.setRegID(MainActivity2.regId);
        SocketInstance.currentUser.setLocLong(locLong);
        SocketInstance.currentUser.setLocLat(locLat);
        SocketInstance.currentUser.setAvatar(avatar);
        SocketInstance.currentUser.setDeviceID(deviceId);
        SocketInstance.currentUser.setRank(rank);
        SocketInstance.currentUser.setActivitylevel(activityLevel);
    }

    /**
     * Called by the tab mediator for positions 0 to 6. Position 3 shows the unread message count
     * as its text and switches its icon: 0 gives the open envelope, and for example 3 gives "3"
     * with the new-message icon.
     */
    public final void configureTab(TabLayout.Tab tab, int position) {
        switch (position) {
            case 0:
                tab.setText(R.string.tab_Online);
                tab.setIcon(R.drawable.groupicon);
                break;
            case 1:
                tab.setText(R.string.tab_Favorites);
                tab.setIcon(R.drawable.favoriteicon);
                break;
            case 2:
                tab.setText(R.string.tab_History);
                tab.setIcon(R.drawable.history);
                break;
            case 3:
                String messageBagNumberString = String.valueOf(AppUtils.getUnreadMessagesCount(getApplicationContext()));
                tab.setText(messageBagNumberString);

                if (messageBagNumberString.equals("0"))
                    tab.setIcon(R.drawable.openenvelope);
                else
                    tab.setIcon(R.drawable.newmessageicon);
                break;
            case 4:
                tab.setText(R.string.tab_Rooms);
                tab.setIcon(R.drawable.room_icon);
                break;
            case 5:
                tab.setText(R.string.tab_PrivateRooms);
                tab.setIcon(R.drawable.privateroom);
                break;
            case 6:
                tab.setText(R.string.tab_MediaShare);
                tab.setIcon(R.drawable.ic_mediashare);
                break;
            default:
                break;
        }
    }

    /**
     * Updates tab 3 in the same way as configureTab and mirrors the count on the launcher badge: a
     * count of 0 clears it, and any other count is parsed back to an int and set. Any exception
     * leaves the tab and badge as they were.
     */
    public void updateMessageBadge() {
        try {
            String messageBagNumberString = String.valueOf(AppUtils.getUnreadMessagesCount(getApplicationContext()));
            tabLayout.getTabAt(3).setText(messageBagNumberString);
            if (messageBagNumberString.equals("0")) {
                tabLayout.getTabAt(3).setIcon(R.drawable.openenvelope);
                PlayServicesHelper.clearBadge(context);
            } else {
                tabLayout.getTabAt(3).setIcon(R.drawable.newmessageicon);
                PlayServicesHelper.setBadge(this.context, Integer
                        .parseInt(messageBagNumberString));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Expects {"qLastnotifications": {"qstatus": "success", "qresults": [{"content": …}]}} and
     * uses only the first result. Non-empty content has "<br>" replaced by spaces, is linkified
     * and shown as an endless marquee; tapping opens the same text in a dialog. Any parse error
     * leaves the banner unchanged.
     */
    public final void onLastNotification(String response) {
        try {
            final JSONObject responseObj = new JSONObject(response);
            JSONObject rootJson = responseObj.getJSONObject("qLastnotifications");
            String status = rootJson.getString("qstatus");

            if (status.equals("success")) {
                JSONArray results = rootJson.getJSONArray("qresults");
                // A success status with an empty results array throws here and ends in the ignored
                // catch.
                JSONObject oneObject = results.getJSONObject(0);
                if (!TextUtils.isEmpty(oneObject.getString("content"))) {
                    SpannableString spannableString = new SpannableString(oneObject.getString("content").replace("<br>", " "));
                    Linkify.addLinks(spannableString, Linkify.WEB_URLS);
                    this.marqueeText.setText(spannableString);
                    this.marqueeText.setMarqueeRepeatLimit(-1);
                    this.marqueeText.setSingleLine(true);
                    this.marqueeText.setHorizontallyScrolling(true);
                    this.marqueeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    this.marqueeText.setSelected(true);
                    this.marqueeText.setVisibility(View.VISIBLE);
                    this.marqueeText.setOnClickListener(view -> showNotificationDialog(spannableString, view));
                }
            }
        } catch (Exception e) {
        }
    }

    public static void onLastNotificationError(w5.u_2 error) {
    }

    public final void onAvatarSelected(int avatarId) {
        binding.avatarList.setVisibility(View.GONE);
        // The chosen id is stored as text; for example, id 4 becomes "4", which later avatar loads
        // parse back to an int.
        avatar = "" + avatarId;
        SharedPreferences.Editor editor = getSharedPreferences("myPref", Context.MODE_PRIVATE).edit();
        editor.putString("avatar", avatar);
        editor.apply();
        // The toolbar logo is reloaded from the new avatar at the same 80 percent size used in
        // onCreate.
        Glide.with(this.context)
                .asDrawable()
                .load(AppUtils.getAvatarResource(context, Integer.parseInt(avatar)))
                .override((int) (this.toolbarLogoSize * 0.8f), (int) (this.toolbarLogoSize * 0.8f))
                .apply(u6.f_2.v0())
                .into(new LogoTarget(this, this.toolbarLogoSize, this.toolbarLogoSize));
        // The status setting, or its default string when none is stored, is sent as sub_status
        // with the updated profile.
        String subsStatus = PreferenceManager.getDefaultSharedPreferences(this.context).getString(SettingsActivity.KEY_PREF_STATUS, getString(R.string.defaultStatus));
        VolleyHelper.getInstance(getApplicationContext()).getRequestQueue()
                .a(new RegisterDeviceRequest("https://backend.example/gcm_server_php/updateInfoWithDeviceIDModN.php", subsStatus));
    }

    /**
     * Called on every onResume. A stored picture path that exists on disk is loaded as the logo; a
     * stored path whose file is missing changes nothing; no stored path ("N/A") loads the avatar.
     * An exception while handling a stored path falls back to the avatar.
     */
    public final void loadProfilePicture() {
        String picturePath = getSharedPreferences("myProfilePicture", Context.MODE_PRIVATE).getString("myPicPath", "N/A");
        if (!picturePath.equals("N/A")) {
            try {
                File pictureFile = new File(picturePath);
                if (pictureFile.exists()) {
                    Glide.with(getApplicationContext())
                            .asDrawable()
                            .load(pictureFile)
                            .override((int) (this.toolbarLogoSize * 0.8f), (int) (this.toolbarLogoSize * 0.8f))
                            .apply(u6.f_2.v0())
                            .into(new v6.c_2(this.toolbarLogoSize, this.toolbarLogoSize) {
                                @Override
                                public void a(Object resource, w6.b_2 transition) {
                                    applyLogo((Drawable) resource, transition);
                                }

                                @Override
                                public void f(Drawable placeholder) {
                                }

                                // Exceptions from setLogo are ignored here and in the avatar
                                // branch below.
                                public void applyLogo(Drawable resource, w6.b_2 transition) {
                                    try {
                                        toolbar.setLogo(resource);
                                    } catch (Exception e) {
                                    }
                                }
                            });
                }
            } catch (Exception ex) {
                Glide.with(getApplicationContext())
                        .asDrawable()
                        .load(AppUtils.getAvatarResource(getApplicationContext(), Integer.parseInt(avatar)))
                        .override((int) (this.toolbarLogoSize * 0.8f), (int) (this.toolbarLogoSize * 0.8f))
                        .apply(u6.f_2.v0())
                        .into(new v6.c_2(this.toolbarLogoSize, this.toolbarLogoSize) {
                            @Override
                            public void a(Object resource, w6.b_2 transition) {
                                applyLogo((Drawable) resource, transition);
                            }

                            @Override
                            public void f(Drawable placeholder) {
                            }

                            public void applyLogo(Drawable resource, w6.b_2 transition) {
                                if (resource != null) toolbar.setLogo(resource);
                            }
                        });
            }
        } else {
            try {
                Glide.with(getApplicationContext())
                        .asDrawable()
                        .load(AppUtils.getAvatarResource(getApplicationContext(), Integer.parseInt(avatar)))
                        .override((int) (this.toolbarLogoSize * 0.8f), (int) (this.toolbarLogoSize * 0.8f))
                        .apply(u6.f_2.v0())
                        .into(new v6.c_2(this.toolbarLogoSize, this.toolbarLogoSize) {
                            @Override
                            public void a(Object resource, w6.b_2 transition) {
                                applyLogo((Drawable) resource, transition);
                            }

                            @Override
                            public void f(Drawable placeholder) {
                            }

                            public void applyLogo(Drawable resource, w6.b_2 transition) {
                                try {
                                    toolbar.setLogo(resource);
                                } catch (Exception e) {
                                }
                            }
                        });
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Called with the notification's creation time as title and its content as date, in the order
     * onNotificationClicked passes them. It parses the response from its first "[" as a JSON
     * array, takes the first object's "image_base64" and requires more than one character. Type 1
     * writes a jpg and shows an image dialog, type 2 writes an mp4 and shows a video dialog, and
     * other types show nothing.
     */
    public final void showNotificationMedia(String notificationType, String id, String title, String date, String response) {
        // The progress dialog started by showNotificationInfo is hidden first, whatever the
        // response holds.
        AppUtils.hideProgressDialog(this, this.progressDialog);

        try {
            if (!TextUtils.isEmpty(response)) {
                // If the response has no "[", indexOf returns -1, substring throws, and the catch
                // below shows the retry toast.
                String media = response.substring(response.indexOf("["));
                JSONArray mediaObj = new JSONArray(media);
                JSONObject jsonMedia = mediaObj.getJSONObject(0);
                String mediaContent = jsonMedia.getString("image_base64");
                if (mediaContent.length() > 1) {
                    switch (Integer.parseInt(notificationType)) {
                        case 1:
                            // The file is named after the notification id, for example
                            // "Notification_12.jpg", inside the notifications folder; an older
                            // copy is deleted before writing.
                            File notificationIMageFile = new File(AppUtils.getNotificationsFolder(this.context) + File.separator + "Notification_" + id + ".jpg");
                            if (notificationIMageFile.exists()) {
                                notificationIMageFile.delete();
                            }
                            // The Base64 payload is decoded fully into memory and written in one
                            // call.
                            byte[] imageAsBytes = Base64.decode(mediaContent, Base64.DEFAULT);
                            FileOutputStream fos = new FileOutputStream(notificationIMageFile);
                            fos.write(imageAsBytes);
                            fos.close();
                            // The width starts at 500 dp and becomes 70 percent of the screen
                            // width when that is known; a 1080 px screen gives 756 px.
                            this.notificationWidth = AppUtils.dpToPx(500, this.context);
                            try {
                                int newWidth = AppUtils.getScreenWidth(this);
                                if (newWidth > 0)
                                    this.notificationWidth = (int) (newWidth * (0.7f));
                            } catch (Exception e) {
                            }
                            Dialog notification = new Dialog(this.context);
                            notification.setTitle(R.string.notificationPrmpt);
                            notification.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            LinearLayoutCompat linearLayout = new LinearLayoutCompat(this.context);
                            AppCompatTextView titleTextView = new AppCompatTextView(this.context);
                            titleTextView.setText(R.string.notificationPrmpt);
                            AppCompatTextView contextTextView = new AppCompatTextView(this.context);
                            titleTextView.setWidth(this.notificationWidth);
                            titleTextView.setPadding(0x4, 0, 0x4, 0xa);
                            titleTextView.setGravity(Gravity.CENTER);
                            contextTextView.setGravity(Gravity.CENTER);
                            contextTextView.setPadding(0x4, 0, 0x4, 0xa);

                            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                            contextTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                            // The body text is the title, a newline and the date rendered from
                            // HTML; from onNotificationClicked that is the creation time followed
                            // by the content.
                            SpannableString contentText = new SpannableString(title + "\n" + MainActivity2.fromHtmlCompat(date));
                            Linkify.addLinks(contentText, Linkify.WEB_URLS);
                            contextTextView.setText(contentText);
                            contextTextView.setMovementMethod(LinkMovementMethod.getInstance());
                            contextTextView.setTextColor(Color.WHITE);
                            contextTextView.setBackgroundColor(h0.b_2.getColor(this.context, R.color.lightGrey));
                            contextTextView.setPadding(0x2, 0, 0x2, 0);
                            linearLayout.setOrientation(LinearLayoutCompat.VERTICAL);

                            AppCompatImageView contextImageView = new AppCompatImageView(this.context);
                            // Tapping the preview opens the saved file in an image viewer through
                            // openImage.
                            contextImageView.setOnClickListener(v -> {
                                this.openImage(notificationIMageFile, v);
                            });
                            try {
                                // The preview is square: 50 dp by default, or half the screen
                                // width when known, for example 540 px on a 1080 px screen.
                                int width = AppUtils.dpToPx(50, this.context);
                                try {
                                    int newWidth = AppUtils.getScreenWidth(this);
                                    if (newWidth > 0) {
                                        width = (int) (newWidth * 0.5f);
                                    }
                                } catch (Exception e) {
                                }

                                // A Glide failure only leaves the preview empty; the dialog is
                                // still shown.
                                Glide.with(this.context).load(notificationIMageFile).apply(u6.f_2.y0(width, width)).apply(u6.f_2.A0(true)).apply(u6.f_2.x0(f6.j_2.b)).into(contextImageView);
                            } catch (Exception ex) {
                            }
                            linearLayout.addView(titleTextView);
                            linearLayout.addView(contextTextView);
                            linearLayout.addView(contextImageView);
                            AppCompatButton okButton = new AppCompatButton(this.context);
                            okButton.setText(R.string.OK);
                            // OK dismisses only this notification dialog.
                            okButton.setOnClickListener(v -> dismissDialog(notification, v));

                            linearLayout.addView(okButton);
                            // The column sits in a ScrollView so tall images and long text can
                            // scroll inside the dialog.
                            ScrollView mainLayout = new ScrollView(this.context);
                            mainLayout.addView(linearLayout);
                            notification.setContentView(mainLayout);
                            notification.show();
                            break;
                        case 2:
                            // Same flow as the image case, but the file is saved as
                            // "Notification_<id>.mp4".
                            File notificationVideoFile = new File(AppUtils.getNotificationsFolder(this.context) + File.separator + "Notification_" + id + ".mp4");
                            if (notificationVideoFile.exists()) {
                                notificationVideoFile.delete();
                            }
                            byte[] videoAsBytes = Base64.decode(mediaContent, Base64.DEFAULT);
                            FileOutputStream fos2 = new FileOutputStream(notificationVideoFile);
                            fos2.write(videoAsBytes);
                            fos2.close();
                            this.notificationWidth = AppUtils.dpToPx(500, this.context);
                            try {
                                int newWidth = AppUtils.getScreenWidth(this);
                                if (newWidth > 0)
                                    this.notificationWidth = (int) (newWidth * (0.7f));
                            } catch (Exception e) {
                            }
                            Dialog videoNote = new Dialog(this.context);
                            videoNote.setTitle(R.string.notificationPrmpt);
                            videoNote.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            LinearLayoutCompat linearLayout2 = new LinearLayoutCompat(this.context);
                            AppCompatTextView titleTextView2 = new AppCompatTextView(this.context);
                            titleTextView2.setText(R.string.notificationPrmpt);
                            AppCompatTextView contextTextView2 = new AppCompatTextView(this.context);
                            titleTextView2.setWidth(this.notificationWidth);
                            titleTextView2.setPadding(0x4, 0, 0x4, 0xa);
                            titleTextView2.setGravity(Gravity.CENTER);
                            contextTextView2.setGravity(Gravity.CENTER);
                            contextTextView2.setPadding(0x4, 0, 0x4, 0xa);
                            titleTextView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                            contextTextView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                            // Unlike the image case, this text is neither parsed as HTML nor
                            // linkified.
                            contextTextView2.setText(title + "\n" + date);

                            contextTextView2.setTextColor(h0.b_2.getColor(this.context, R.color.colorPrimaryDark));
                            linearLayout2.setOrientation(LinearLayoutCompat.VERTICAL);
                            AppCompatImageView contextImageView2 = new AppCompatImageView(this.context);
                            // Tapping the preview and the play button both open the saved video
                            // through the same kind of FileProvider intent.
                            contextImageView2.setOnClickListener(v -> {
                                this.openVideoFile(notificationVideoFile, v);
                            });
                            try {
                                int width = AppUtils.dpToPx(50, this.context);
                                try {
                                    int newWidth = AppUtils.getScreenWidth(this);
                                    if (newWidth > 0) {
                                        width = (int) (newWidth * 0.5f);
                                    }
                                } catch (Exception e) {
                                }

                                // Glide loads a preview image from the video file, at the same
                                // square size as in the image case.
                                Glide.with(this.context).load(notificationVideoFile).override(width, width).apply(u6.f_2.A0(true)).apply(u6.f_2.x0(f6.j_2.b)).into(contextImageView2);
                            } catch (Exception ex) {
                            }

                            linearLayout2.addView(titleTextView2);
                            linearLayout2.addView(contextTextView2);
                            linearLayout2.addView(contextImageView2);
                            AppCompatButton playVideoFile = new AppCompatButton(this.context);
                            playVideoFile.setText(R.string.playVideo);
                            playVideoFile.setOnClickListener(v -> playVideoFile(notificationVideoFile, v));
                            AppCompatButton okButton2 = new AppCompatButton(this.context);
                            okButton2.setText(R.string.OK);
                            okButton2.setOnClickListener(v -> dismissDialogOnClick(videoNote, v));

                            linearLayout2.addView(playVideoFile);
                            linearLayout2.addView(okButton2);
                            ScrollView mainLayout2 = new ScrollView(this.context);
                            mainLayout2.addView(linearLayout2);
                            videoNote.setContentView(mainLayout2);
                            videoNote.show();
                            break;
                    }
                } else {
                    // A media string of length 0 or 1 is treated as a failed fetch.
                    Toast.makeText(this.context, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this.context, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this.context, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the other-apps dialog from its layout. Each of the six cards opens a Play Store page
     * through the given context, and the two reminder buttons are hidden because this dialog is
     * opened from the menu.
     */
    public final void showOtherApps(Context alertContext) {
        final Dialog app1 = new Dialog(alertContext);
        app1.setContentView(R.layout.other_apps);

        CardView cardView = app1.findViewById(R.id.cv_rcww);
        cardView.setOnClickListener(v -> {
            MainActivity2.openPlayStoreEnglish(alertContext, v);
        });
        CardView cardView2 = app1.findViewById(R.id.cv_rcsultan);
        cardView2.setOnClickListener(v -> {
            MainActivity2.openPlayStoreSultan(alertContext, v);
        });
        CardView cardView3 = app1.findViewById(R.id.cv_rcus);
        cardView3.setOnClickListener(v -> {
            MainActivity2.openPlayStoreUs(alertContext, v);
        });
        CardView cardView4 = app1.findViewById(R.id.cv_agecalculator);
        cardView4.setOnClickListener(v -> {
            MainActivity2.openPlayStoreAgeCalculator(alertContext, v);
        });
        CardView cardView5 = app1.findViewById(R.id.cv_expensemanager);
        cardView5.setOnClickListener(v -> {
            MainActivity2.openPlayStoreExpenseManager(alertContext, v);
        });
        CardView cardView6 = app1.findViewById(R.id.cv_flashlight);
        cardView6.setOnClickListener(v -> {
            MainActivity2.openPlayStoreFlashlight(alertContext, v);
        });
        AppCompatButton remindMe = app1.findViewById(R.id.remindMelater);
        remindMe.setVisibility(View.GONE);
        AppCompatButton stopAlerts = app1.findViewById(R.id.dontaskmeagain);
        stopAlerts.setVisibility(View.GONE);
        app1.show();
    }

    /**
     * The six openPlayStore helpers differ only in the store page they open with ACTION_VIEW.
     */
    public static void openPlayStoreEnglish(Context alertContext, View v2) {
        alertContext.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.jalvalin.randomneighborchatEnglish")));
    }

    public static void openPlayStoreSultan(Context alertContext, View v2) {
        alertContext.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.jalvalin.randomneighborchatSultan")));
    }

    public static void openPlayStoreUs(Context alertContext, View v2) {
        alertContext.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.jalvalin.randomneighborchatUs")));
    }

    public static void openPlayStoreAgeCalculator(Context alertContext, View v2) {
        alertContext.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.jalvalin.agecalculator")));
    }

    public static void openPlayStoreExpenseManager(Context alertContext, View v2) {
        alertContext.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.jalvalin.expensemanager")));
    }

    public static void openPlayStoreFlashlight(Context alertContext, View v2) {
        alertContext.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.jalvalin.flashlight")));
    }

    /**
     * onChatBlockedEvent, onDownloadEvent and onGcmEvent ignore their argument and only refresh
     * the unread badge between MessageAlerts open and close.
     */
    public final void onChatBlockedEvent(String messageId) {
        MessageAlerts.open(this.context);
        updateMessageBadge();
        MessageAlerts.close();
    }

    public final void onDownloadEvent(String messageId) {
        MessageAlerts.open(this.context);
        updateMessageBadge();
        MessageAlerts.close();
    }

    public final void onGcmEvent(String messageId) {
        MessageAlerts.open(this.context);
        updateMessageBadge();
        MessageAlerts.close();
    }

    /**
     * Synchronized on the activity, like markMobileAdsInitialized. It passes the no-ads flag, the
     * shared progress dialog, the caller's preferences, name and unit value, and the current ad to
     * chatHelper.handleInterstitial.
     */
    public synchronized void loadAdsForPreference(SharedPreferences prefs, String intestitialName, int UNIT_AD) {
        Log.d(MainActivity2.TAG, "mobileAdsInitialized" + mobileAdsInitialized);
        this.chatHelper.handleInterstitial(noAdsSubscribed, this, progressDialog, prefs, intestitialName, UNIT_AD, SocketInstance.interstitialAd);
    }

    /**
     * Stores the posts media list as the next screen and then decides on an ad. It shares the
     * "exitFromPostActivityCount" counter and postAdInterval with openPost, so opening either
     * screen advances the same count.
     */
    public void openPostsMediaList() {
        MainActivity2.lastOpenedScreen = 5;
        SocketInstance.nextActivityIntent = new Intent(this.context, PostsMediaList.class);
        SocketInstance.nextActivityIntent.setPackage("com.jalvalin.randomneighborchatNew");
        // A null no-ads value counts as not subscribed.
        if (this.noAdsSubscribed != null && this.noAdsSubscribed) {
            Log.d(MainActivity2.TAG, "Subscribed to No Ads.");
            // Subscribers skip both the counter and the ad; here and in openPost the start is
            // posted to the UI thread.
            runOnUiThread(this::openNextActivity);
        } else {
            Log.d(MainActivity2.TAG, "No Subscription to No Ads");
            long loginCounter = interstitialPrefs.getLong("exitFromPostActivityCount", 0);
            loginCounter++;
            Log.d(MainActivity2.TAG, "loginCACount:" + loginCounter);

            // The counter is raised and saved on every non-subscriber open. For example, with an
            // interval of 3, opens 1 and 2 go straight through and preload an ad. Open 3 resets
            // the counter to 0 and shows the ad when one is loaded; otherwise it opens directly
            // and leaves the counter at 3, so open 4 tries again.
            interstitialPrefs.edit().putLong("exitFromPostActivityCount", loginCounter).apply();
            // limit has been reached , we can now show ads .
            if (loginCounter >= GCMIntentService.postAdInterval) {
                Log.d(MainActivity2.TAG, "reach count");
                if (SocketInstance.interstitialAd != null) {
                    Log.d(MainActivity2.TAG, "Ad is not null .. showing");
                    interstitialPrefs.edit().putLong("exitFromPostActivityCount", 0).apply();
                    // Navigation is not started here; the ad's dismissal or failure callback calls
                    // openNextActivity.
                    showInterstitial();
                } else {
                    Log.d(MainActivity2.TAG, "Ad is null .. check if loading");
                    // Without a loaded ad the screen opens at once and a load starts, so the next
                    // open that reaches the count can show it.
                    openNextActivity();
                    loadInterstitialAd();
                }
            } else {
                openNextActivity();
                Log.d(MainActivity2.TAG, "Interstitial Ads not reaching the count just proceed.");
                loadInterstitialAd();
            }
        }
    }

    /**
     * Synchronized on the activity. The intent carries every peer field as a string extra, with
     * age turned into text. The counter is "exitFromChatActivityCount", compared with
     * chatAdInterval.
     */
    public synchronized void openChat(String regid, String name, String email, int age, String gender, String loclat, String loclong, String avatar, String rank, String activitylevel, String deviceid) {
        MainActivity2.lastOpenedScreen = 1;
        SocketInstance.nextActivityIntent = new Intent(this.context, ChatActivityFragment.class);
        SocketInstance.nextActivityIntent.setPackage("com.jalvalin.randomneighborchatNew");
        SocketInstance.nextActivityIntent.putExtra("regid", regid);
        SocketInstance.nextActivityIntent.putExtra("name", name);
        SocketInstance.nextActivityIntent.putExtra("email", email);
        SocketInstance.nextActivityIntent.putExtra("age", age + "");
        SocketInstance.nextActivityIntent.putExtra("gender", gender);
        SocketInstance.nextActivityIntent.putExtra("loclat", loclat);
        SocketInstance.nextActivityIntent.putExtra("loclong", loclong);
        SocketInstance.nextActivityIntent.putExtra("avatar", avatar);
        SocketInstance.nextActivityIntent.putExtra("rank", rank);
        SocketInstance.nextActivityIntent.putExtra("activitylevel", activitylevel);
        SocketInstance.nextActivityIntent.putExtra("deviceid", deviceid);

        if (this.noAdsSubscribed != null && this.noAdsSubscribed) {
            Log.d(MainActivity2.TAG, "Subscribed to No Ads.");
            // Starts the chat directly on the calling thread.
            openNextActivity();
        } else {
            Log.d(MainActivity2.TAG, "No Subscription to No Ads");
            long loginCounter = interstitialPrefs.getLong("exitFromChatActivityCount", 0);
            loginCounter++;
            Log.d(MainActivity2.TAG, "loginCACount:" + loginCounter);

            interstitialPrefs.edit().putLong("exitFromChatActivityCount", loginCounter).apply();
            // limit has been reached , we can now show ads .
            if (loginCounter >= GCMIntentService.chatAdInterval) {
                Log.d(MainActivity2.TAG, "reach count");
                if (SocketInstance.interstitialAd != null) {
                    interstitialPrefs.edit().putLong("exitFromChatActivityCount", 0).apply();
                    showInterstitial();

                    Log.d(MainActivity2.TAG, "ad showing");
                } else {
                    Log.d(MainActivity2.TAG, "Ad is null .. check if loading");
                    openNextActivity();
                    loadInterstitialAd();
                }
            } else {
                openNextActivity();
                Log.d(MainActivity2.TAG, "Interstitial Ads not reaching the count just proceed.");
                loadInterstitialAd();
            }
        }
    }

    /**
     * Stores a user-room screen with id, name and members, using its own counter
     * "exitFromURoomActivityCount" and userRoomAdInterval.
     */
    public synchronized void openRoomUser(String roomid, String roomname, String roommembers) {
        MainActivity2.lastOpenedScreen = 3;
        SocketInstance.nextActivityIntent = new Intent(this.context, RoomActivityUser.class);
        SocketInstance.nextActivityIntent.setPackage("com.jalvalin.randomneighborchatNew");
        SocketInstance.nextActivityIntent.putExtra("roomid", roomid);
        SocketInstance.nextActivityIntent.putExtra("roomname", roomname);
        SocketInstance.nextActivityIntent.putExtra("roommembers", roommembers);

        if (this.noAdsSubscribed != null && this.noAdsSubscribed) {
            Log.d(MainActivity2.TAG, "Subscribed to No Ads.");
            openNextActivity();
        } else {
            Log.d(MainActivity2.TAG, "No Subscription to No Ads");
            long loginCounter = interstitialPrefs.getLong("exitFromURoomActivityCount", 0);
            loginCounter++;
            Log.d(MainActivity2.TAG, "loginCACount:" + loginCounter);

            interstitialPrefs.edit().putLong("exitFromURoomActivityCount", loginCounter).apply();
            // limit has been reached , we can now show ads .
            if (loginCounter >= GCMIntentService.userRoomAdInterval) {
                Log.d(MainActivity2.TAG, "reach count");
                if (SocketInstance.interstitialAd != null) {
                    interstitialPrefs.edit().putLong("exitFromURoomActivityCount", 0).apply();
                    showInterstitial();
                    Log.d(MainActivity2.TAG, "ad showing");
                } else {
                    Log.d(MainActivity2.TAG, "Ad is null .. check if loading");
                    openNextActivity();
                    loadInterstitialAd();
                }
            } else {
                openNextActivity();
                Log.d(MainActivity2.TAG, "Interstitial Ads not reaching the count just proceed.");
                loadInterstitialAd();
            }
        }
    }

    /**
     * Stores a room screen whose extras also carry the icon and an "intitysouce" value of "A". It
     * uses "exitFromRoomActivityCount" and roomAdInterval.
     */
    public synchronized void openRoom(String roomid, String roomname, String roomicon, String roommembers) {
        MainActivity2.lastOpenedScreen = 2;
        SocketInstance.nextActivityIntent = new Intent(this.context, RoomActivity.class);
        SocketInstance.nextActivityIntent.setPackage("com.jalvalin.randomneighborchatNew");
        SocketInstance.nextActivityIntent.putExtra("roomid", roomid);
        SocketInstance.nextActivityIntent.putExtra("roomname", roomname);
        SocketInstance.nextActivityIntent.putExtra("roomicon", roomicon);
        SocketInstance.nextActivityIntent.putExtra("roommembers", roommembers);
        SocketInstance.nextActivityIntent.putExtra("intitysouce", "A");
        if (this.noAdsSubscribed != null && this.noAdsSubscribed) {
            Log.d(MainActivity2.TAG, "Subscribed to No Ads.");
            openNextActivity();
        } else {
            Log.d(MainActivity2.TAG, "No Subscription to No Ads");
            long loginCounter = interstitialPrefs.getLong("exitFromRoomActivityCount", 0);
            loginCounter++;
            Log.d(MainActivity2.TAG, "loginCACount:" + loginCounter);

            interstitialPrefs.edit().putLong("exitFromRoomActivityCount", loginCounter).apply();
            // limit has been reached , we can now show ads .
            if (loginCounter >= GCMIntentService.roomAdInterval) {
                Log.d(MainActivity2.TAG, "loadInterstitialNoMediation_Utilities");
                if (SocketInstance.interstitialAd != null) {
                    interstitialPrefs.edit().putLong("exitFromRoomActivityCount", 0).apply();
                    showInterstitial();
                    Log.d(MainActivity2.TAG, "ad showing");
                } else {
                    openNextActivity();
                    Log.d(MainActivity2.TAG, "Ad is null .. check if loading");
                    loadInterstitialAd();
                }
            } else {
                openNextActivity();
                Log.d(MainActivity2.TAG, "Interstitial Ads not reaching the count just proceed.");
                loadInterstitialAd();
            }
        }
    }

    /**
     * Builds the post screen intent from twelve string extras. Unlike openChat and the room
     * methods it is not synchronized, and it shares its counter with openPostsMediaList.
     */
    public void openPost(String postId, String postOwner, String postDesc, String postType, String postName, String postername, String posterrank,
                         String posteractivitylevel, String posterdeviceid, String postRate, String likecount, String commentcount) {
        MainActivity2.lastOpenedScreen = 4;
        SocketInstance.nextActivityIntent = new Intent(this.context, PostActivityNew.class);
        SocketInstance.nextActivityIntent.setPackage("com.jalvalin.randomneighborchatNew");
        SocketInstance.nextActivityIntent.putExtra("postid", postId);
        SocketInstance.nextActivityIntent.putExtra("postowner", postOwner);
        SocketInstance.nextActivityIntent.putExtra("postdesc", postDesc);
        SocketInstance.nextActivityIntent.putExtra("posttype", postType);
        SocketInstance.nextActivityIntent.putExtra("postname", postName);
        SocketInstance.nextActivityIntent.putExtra("postername", postername);
        SocketInstance.nextActivityIntent.putExtra("posterrank", posterrank);
        SocketInstance.nextActivityIntent.putExtra("posteractivitylevel", posteractivitylevel);
        SocketInstance.nextActivityIntent.putExtra("posterdeviceid", posterdeviceid);
        SocketInstance.nextActivityIntent.putExtra("postRate", postRate);
        SocketInstance.nextActivityIntent.putExtra("likecount", likecount);
        SocketInstance.nextActivityIntent.putExtra("commentcount", commentcount);
        if (this.noAdsSubscribed != null && this.noAdsSubscribed) {
            Log.d(MainActivity2.TAG, "Subscribed to No Ads.");
            runOnUiThread(this::openNextActivity);
        } else {
            Log.d(MainActivity2.TAG, "No Subscription to No Ads");
            long loginCounter = interstitialPrefs.getLong("exitFromPostActivityCount", 0);
            loginCounter++;
            Log.d(MainActivity2.TAG, "loginCACount:" + loginCounter);

            interstitialPrefs.edit().putLong("exitFromPostActivityCount", loginCounter).apply();
            // limit has been reached , we can now show ads .
            if (loginCounter >= GCMIntentService.postAdInterval) {
                Log.d(MainActivity2.TAG, "reach count");
                if (SocketInstance.interstitialAd != null) {
                    interstitialPrefs.edit().putLong("exitFromPostActivityCount", 0).apply();
                    showInterstitial();
                    Log.d(MainActivity2.TAG, "ad showing");
                } else {
                    Log.d(MainActivity2.TAG, "Ad is null .. check if loading");
                    openNextActivity();
                    loadInterstitialAd();
                }
            } else {
                openNextActivity();
                Log.d(MainActivity2.TAG, "Interstitial Ads not reaching the count just proceed.");
                loadInterstitialAd();
            }
        }
    }

    /**
     * Posts the hide to the UI thread so the dialog can be touched from ad callbacks and request
     * handlers.
     */
    private void runOnUiThreadHideProgress() {
        runOnUiThread(() -> {
            MainActivity2.this.hideProgressDialog();
        });
    }

    public final void hideProgressDialog() {
        AppUtils.hideProgressDialog(this, this.progressDialog);
    }

    /**
     * Uses the default locale's language code, for example "en", for the notification list.
     */
    public final void fetchNotificationsByLocale() {
        String langForDisplay = Locale.getDefault().getLanguage();
        this.fetchNotificationsByLang(langForDisplay);
    }

    /**
     * Reads the clicked item's media type. "0" shows a text dialog with the creation time and the
     * HTML-rendered content, with web links linkified; "1" and "2" fetch the media through
     * showNotificationInfo. Other types, or a type that does not parse, do nothing.
     */
    public final void onNotificationClicked(AdapterView<?> parent, View view, int position, long id) {
        NotificationItem selectedAlertListItem = (NotificationItem) parent.getItemAtPosition(position);
        try {
            switch (Integer.parseInt(selectedAlertListItem.getMediaType())) {
                case 0:
                    AppCompatTextView alertMessage = new AppCompatTextView(context);
                    alertMessage.setMovementMethod(LinkMovementMethod.getInstance());
                    alertMessage.setTextColor(Color.WHITE);
                    alertMessage.setBackgroundColor(h0.b_2.getColor(context, R.color.lightGrey));
                    alertMessage.setPadding(0x2, 0, 0x2, 0);
                    // Creation time first, then a newline and the content rendered from HTML.
                    SpannableString spannableString = new SpannableString(selectedAlertListItem.getCreatedAt() + "\n" + MainActivity2.fromHtmlCompat(selectedAlertListItem.getContent()));
                    Linkify.addLinks(spannableString, Linkify.WEB_URLS);
                    alertMessage.setText(spannableString);

                    AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.MyDialogTheme);
                    builder.setView(alertMessage)
                            .setTitle(R.string.notificationPrmpt)
                            .setCancelable(true)
                            .setPositiveButton(this.getResources().getString(R.string.OK),
                                    (dialog, id2) -> dismissDialogListener(dialog, id2));
                    AlertDialog alert = builder.create();
                    alert.show();
                    break;
                // Media notifications need a second request because the list response does not
                // include the file data.
                case 1:
                case 2:
                    // image or video notification: fetch its media first.
                    this.showNotificationInfo(selectedAlertListItem.getId(), selectedAlertListItem.getCreatedAt(), selectedAlertListItem.getContent(), selectedAlertListItem.getMediaType());
                    break;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Shows the progress dialog first. showNotificationsList hides it on a response, and
     * onNotificationsError hides it and shows a retry toast on failure.
     */
    public final void fetchNotificationsByLang(String langForDisplay) {
        this.showProgress(R.string.PD_SYNC_Notifications);
        VolleyHelper.getInstance(getApplicationContext()).getRequestQueue()
                .a(new x5.m_2(1, "https://backend.example/gcm_server_php/getNotificationsMod.php?",
                        response -> showNotificationsList((String) response), error -> onNotificationsError(error)) {
                    // m supplies the form-encoded Content-Type entry and o the language, as in
                    // fetchLastNotification.
                    @Override
                    public Map m() {
                        HashMap params = new HashMap();
                        params.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                        return params;
                    }

                    @Override
                    public Map o() {
                        Map params = new HashMap();
                        params.put("lang", langForDisplay);
                        return params;
                    }
                });
    }

    /**
     * Shows progress and then requests the media for one notification id. The response is handed
     * to showNotificationMedia with the arguments in the order received here, and a failure goes
     * to onNotificationInfoError.
     */
    public void showNotificationInfo(String notificationId, String title, String date, String notificationType) {
        showProgress(R.string.gettingNotificationInfo);
        VolleyHelper.getInstance(getApplicationContext()).getRequestQueue()
                .a(new x5.m_2(1, "https://backend.example/gcm_server_php/getNotificationInfoMod.php?",
                        response -> showNotificationMedia(notificationType, notificationId, title, date, (String) response),
                        error -> onNotificationInfoError(error)) {
                    @Override
                    public Map o() {
                        Map params = new HashMap();
                        params.put("notificationID", notificationId);
                        return params;
                    }
                });
    }

    /**
     * Requests the server's subscription record for the user's email. A response goes to
     * onSubscriptionsLoaded, and an error calls syncPreferences with whatever subscriptionState
     * already holds.
     */
    public void fetchSubscriptions() {
        VolleyHelper.getInstance(getApplicationContext()).getRequestQueue()
                .a(new x5.m_2(1, "https://backend.example/gcm_server_php/get_all_subscriptions_mod.php",
                        response -> onSubscriptionsLoaded((String) response), error -> onSubscriptionsError(error)) {
                    @Override
                    public Map o() {
                        Map params = new HashMap();
                        params.put("sub_email", MainActivity2.userEmail);
                        return params;
                    }
                });
    }

    /**
     * Acts only when haveToBuy is 1, which is the only value syncPreferences passes. It first
     * tells the server the service is off (status "0", no alert), then shows a dialog that cannot
     * be cancelled. Subscribe opens the purchase screen; Cancel sends "0" again and closes the
     * dialog.
     */
    public final void showServiceSubscribeDialog(String serviceName, int haveToBuy) {
        if (haveToBuy == 1) {
            final int disSub = 0;
            // The server is told first, so the service is switched off whichever button the user
            // picks.
            updateSubscription(serviceName, String.valueOf(disSub), null);
            String alertMessage = "";
            String subTitle = "";

            // Every known service uses the same message with its own title; an unknown name leaves
            // both empty.
            switch (serviceName) {
                case "pinmeattop":
                    alertMessage = this.getResources().getString(R.string.nullReturnStore);
                    subTitle = this.getResources().getString(R.string.pinMeServiceTitle);
                    break;
                case "notifywhenonline":
                    alertMessage = this.getResources().getString(R.string.nullReturnStore);
                    subTitle = this.getResources().getString(R.string.notifyServiceTitle);
                    break;
                case "noads":
                    alertMessage = this.getResources().getString(R.string.nullReturnStore);
                    subTitle = this.getResources().getString(R.string.noAdsServiceTitle);
                    break;
                case "displaycountries":
                    alertMessage = this.getResources().getString(R.string.nullReturnStore);
                    subTitle = this.getResources().getString(R.string.displayCountriesServiceTitle);
                    break;
                case "searchinalllist":
                    alertMessage = this.getResources().getString(R.string.nullReturnStore);
                    subTitle = this.getResources().getString(R.string.searchAllListServiceTitle);
                    break;
                case "hidemefromthelist":
                    alertMessage = this.getResources().getString(R.string.nullReturnStore);
                    subTitle = this.getResources().getString(R.string.hideMeServiceTitle);
                    break;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.MyDialogTheme);
            builder.setMessage(alertMessage)
                    .setTitle(subTitle)
                    .setCancelable(false)
                    .setPositiveButton(this.getResources().getString(R.string.subscribePrmpt),
                            (dialog, id) -> {
                                onSubscribeClicked(dialog, id);
                            });

            String finalServiceName = serviceName;
            builder.setNegativeButton(this.getResources().getString(R.string.Cancel), (dialog, id) -> {
                onCancelSubscription(finalServiceName, dialog, id);
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Sends status "0" for the service again, with no alert, and cancels the dialog.
     */
    public final void onCancelSubscription(String serviceName, DialogInterface dialog, int id) {
        updateSubscription(serviceName, "0", null);
        dialog.cancel();
    }

    /**
     * Sends the email, service name, status, app version code and package name. The response goes
     * to onSubscriptionUpdated, which uses the alert text, and errors are ignored.
     */
    public void updateSubscription(String serviceName, String status, String alert) {
        VolleyHelper.getInstance(getApplicationContext()).getRequestQueue()
                .a(new x5.m_2(1, "https://backend.example/gcm_server_php/en_dis_Ser_Subs_Mod.php",
                        response -> onSubscriptionUpdated(alert, (String) response), error -> onUpdateSubscriptionError(error)) {
                    @Override
                    public Map o() {
                        Map params = new HashMap();
                        params.put("sub_email", MainActivity2.userEmail);
                        params.put("serviceName", serviceName);
                        // The key is spelled "subsciptionStatus", as the server reads it.
                        params.put("subsciptionStatus", status);
                        params.put("versionCode", String.valueOf(MainActivity2.this.appVersionCode));
                        params.put("packageName", "com.jalvalin.randomneighborchatNew");
                        return params;
                    }
                });
    }

    /**
     * Shows the alert only when the response JSON has "STATUS" equal to "SUCCESS" and an alert was
     * given; parse errors are ignored.
     */
    public final void onSubscriptionUpdated(String alert, String response) {
        try {
            if (new JSONObject(response).getString("STATUS").equals("SUCCESS") && alert != null) {
                showMessage(alert);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Hides the progress dialog on the UI thread and shows the retry toast.
     */
    public final void onNotificationInfoError(w5.u_2 error) {
        this.runOnUiThreadHideProgress();
        Toast toast = Toast.makeText(this.context, R.string.pleaseTryAgain, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * With no server answer, syncPreferences still runs, against the state held locally.
     */
    public final void onSubscriptionsError(w5.u_2 error) {
        this.syncPreferences();
    }

    /**
     * Hides the progress dialog, then expects {"qnotifications": {"qstatus": "success",
     * "qresults": [...]}} where each row has id, content, created_at and notification_media. An
     * empty list shows the server-communication alert; otherwise a dialog lists the rows and a
     * click goes to onNotificationClicked. Other statuses and parse errors show a retry toast.
     */
    public final void showNotificationsList(String response) {
        AppUtils.hideProgressDialog(this, this.progressDialog);

        try {
            final JSONObject responseObj = new JSONObject(response);
            JSONObject rootJson = responseObj.getJSONObject("qnotifications");
            String status = rootJson.getString("qstatus");
            if (status.equals("success")) {
                JSONArray results = rootJson.getJSONArray("qresults");
                CopyOnWriteArrayList<NotificationItem> myAData = new CopyOnWriteArrayList<>();
                // Every row must carry all four keys; a missing one throws and ends in the retry
                // toast.
                for (int i = 0; i < results.length(); i++) {
                    JSONObject aRoom = results.getJSONObject(i);
                    NotificationItem singleRow = new NotificationItem();

                    singleRow.setId(aRoom.getString("id"));
                    singleRow.setContent(aRoom.getString("content"));
                    singleRow.setCreatedAt(aRoom.getString("created_at"));
                    singleRow.setMediaType(aRoom.getString("notification_media"));
                    myAData.add(singleRow);
                }
                if (myAData.size() == 0 || String.valueOf(myAData.size()).equals("") || TextUtils.isEmpty(String.valueOf(myAData.size()))) {
                    alertHelper.showAlert(MainActivity2.this.context, MainActivity2.this.getResources().getString(R.string.Alrt_ServerCommunicationError), MainActivity2.this.getResources().getString(R.string.Alrt_ServerCommunicationErrorMsg), Boolean.FALSE);
                    return;
                }

                // The adapter receives the item layout, the text view id and the parsed rows.
                NotificationsAdapter arrayAdapter = new NotificationsAdapter(this.context, R.layout.notification_list_item, R.id.textview_notificationContent, myAData);
                ListView listViewAds = new ListView(this.context);
                listViewAds.setAdapter(arrayAdapter);
                this.notificationWidth = AppUtils.dpToPx(500, this.context);
                try {
                    int newWidth = AppUtils.getScreenWidth(this);
                    if (newWidth > 0)
                        this.notificationWidth = (int) (newWidth * (0.7f));
                } catch (Exception e) {
                }
                // The dialog is a plain column with a hint text above the list, 70 percent of the
                // screen width wide when that width is known.
                Dialog notification = new Dialog(this.context);
                LinearLayoutCompat linearLayout = new LinearLayoutCompat(this.context);
                linearLayout.setOrientation(LinearLayoutCompat.VERTICAL);
                AppCompatTextView titleTextView = new AppCompatTextView(this.context);
                titleTextView.setText(getString(R.string.clickOnAnyNotification));
                titleTextView.setWidth(this.notificationWidth);
                titleTextView.setGravity(Gravity.CENTER);
                titleTextView.setPadding(0x4, 0, 0x4, 0xa);

                linearLayout.addView(titleTextView);
                linearLayout.addView(listViewAds);
                notification.setContentView(linearLayout);
                notification.setTitle(this.getResources().getString(R.string.notificationPrmpt));
                notification.setCancelable(true);
                notification.show();
                // The click listener is attached after show(); the list is already in the dialog,
                // so clicks reach it.
                listViewAds.setOnItemClickListener((parent, view, position, id) -> {
                    onNotificationClicked(parent, view, position, id);
                });
            } else {
                Toast.makeText(this.context, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this.context, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads seven integers and only ever sets flags to true: a service value of 1, or a room count
     * of 1 or more. A value of 0 does not clear a flag set earlier. For example, pinmeattop 1 and
     * roomcount 2 set pinMe and rooms. A missing key throws, and syncPreferences then runs with
     * the flags set up to that point.
     */
    public final void onSubscriptionsLoaded(String subsR) {
        try {
            JSONObject subscrption = new JSONObject(subsR);
            int pinnedatTop = subscrption.getInt("pinmeattop");
            int hiddenFromList = subscrption.getInt("hidemefromthelist");
            int hadNoAds = subscrption.getInt("noads");
            int displayCountries = subscrption.getInt("displaycountries");
            int notifyMe = subscrption.getInt("notifywhenonline");
            int searchList = subscrption.getInt("searchinalllist");
            int complatedRooms = subscrption.getInt("roomcount");

            if (pinnedatTop == 1)
                subscriptionState.setPinMe(true);
            if (hiddenFromList == 1)
                subscriptionState.setHideMe(true);
            if (hadNoAds == 1)
                subscriptionState.setNoAds(true);
            if (displayCountries == 1)
                subscriptionState.setDisplayCountries(true);
            if (notifyMe == 1)
                subscriptionState.setNotifyWhenOnline(true);
            if (searchList == 1)
                subscriptionState.setSearchAllList(true);
            if (complatedRooms >= 1)
                subscriptionState.setRoomsCreated(true);
            // Both the success and the failure paths end in the same reconciliation.
            this.syncPreferences();
        } catch (Exception e) {
            this.syncPreferences();
        }
    }

    // compares the local purchase state with the server state of each service.
    public void syncPreferences() {
        // For each service, null local state is first turned into false. When the local state says
        // subscribed but the server does not, the server is told "1" and a thank-you message
        // appears after it confirms. When the server says subscribed but the local state does not,
        // the flag is cleared and the subscribe dialog sends "0". Matching states do nothing.
        if (this.pinMeSubscribed == null) {
            this.pinMeSubscribed = false;
            // With pinMeSubscribed null and a server value of 1, the flag is cleared and the user
            // is offered the subscription.
            if (this.subscriptionState.isPinMe()) {
                subscriptionState.setPinMe(false);
                showServiceSubscribeDialog("pinmeattop", 1);
            }
        } else {
            if (this.pinMeSubscribed) {
                if (!this.subscriptionState.isPinMe()) {
                    subscriptionState.setPinMe(true);
                    // Example: pinMeSubscribed true and a server pinmeattop of 0 set the flag,
                    // send "1" and show the thank-you text once the server answers with SUCCESS.
                    updateSubscription("pinmeattop", "1", this.getString(R.string.tyfsto_pinontop));
                }
            } else {
                if (this.subscriptionState.isPinMe()) {
                    subscriptionState.setPinMe(false);
                    this.showServiceSubscribeDialog("pinmeattop", 1);
                }
            }
        }
        // Hide-me, notify-when-online and no-ads follow the same three-way rule as pin-me, each
        // under its own service name.
        if (this.hideMeSubscribed == null) {
            this.hideMeSubscribed = false;
            if (this.subscriptionState.isHideMe()) {
                this.subscriptionState.setHideMe(false);
                this.showServiceSubscribeDialog("hidemefromthelist", 1);
            }
        } else {
            if (this.hideMeSubscribed) {
                if (!this.subscriptionState.isHideMe()) {
                    this.subscriptionState.setHideMe(true);
                    this.updateSubscription("hidemefromthelist", "1", this.getString(R.string.tyfsto_hideme));
                }
            } else {
                if (this.subscriptionState.isHideMe()) {
                    this.subscriptionState.setHideMe(false);
                    this.showServiceSubscribeDialog("hidemefromthelist", 1);
                }
            }
        }
        if (this.notifyWhenOnlineSubscribed == null) {
            this.notifyWhenOnlineSubscribed = false;
            if (this.subscriptionState.isNotifyWhenOnline()) {
                this.subscriptionState.setNotifyWhenOnline(false);
                this.showServiceSubscribeDialog("notifywhenonline", 1);
            }
        } else {
            if (this.notifyWhenOnlineSubscribed) {
                if (!this.subscriptionState.isNotifyWhenOnline()) {
                    this.subscriptionState.setNotifyWhenOnline(true);
                    this.updateSubscription("notifywhenonline", "1", this.getString(R.string.tyfsto_notifyme));
                }
            } else {
                if (this.subscriptionState.isNotifyWhenOnline()) {
                    this.subscriptionState.setNotifyWhenOnline(false);
                    this.showServiceSubscribeDialog("notifywhenonline", 1);
                }
            }
        }
        if (this.noAdsSubscribed == null) {
            this.noAdsSubscribed = false;
            if (this.subscriptionState.isNoAds()) {
                this.subscriptionState.setNoAds(false);
                this.showServiceSubscribeDialog("noads", 1);
            }
        } else {
            if (this.noAdsSubscribed) {
                if (!this.subscriptionState.isNoAds()) {
                    this.subscriptionState.setNoAds(true);
                    this.updateSubscription("noads", "1", this.getString(R.string.tyfsto_noads));
                }
            } else {
                if (this.subscriptionState.isNoAds()) {
                    this.subscriptionState.setNoAds(false);
                    this.showServiceSubscribeDialog("noads", 1);
                }
            }
        }
        // Rooms use different outcomes. Without the subscription but with rooms on the server, the
        // flag is cleared and the delete-rooms warning appears. With the subscription but no
        // rooms, a message says a private room can be created. Only the no-subscription case
        // writes a value back.
        if (this.createRoomSubscribed == null) {
            this.createRoomSubscribed = false;
            if (this.subscriptionState.hasRooms()) {
                this.subscriptionState.setHasRooms(false);
                this.showDeleteRoomsWarning();
            }
        } else {
            if (this.createRoomSubscribed) {
                if (!this.subscriptionState.hasRooms()) {
                    // This shows a message only; no server update is sent for rooms here.
                    this.showMessage(this.getString(R.string.YouCanCreatePrivateRoom));
                }
            } else {
                if (this.subscriptionState.hasRooms()) {
                    this.subscriptionState.setHasRooms(false);
                    this.showDeleteRoomsWarning();
                }
            }
        }
    }

    /**
     * The positive button goes to onDeleteRoomsConfirmed, which runs openCreateRoom. The negative
     * button goes to onDeleteRoomsCancelled, which deletes the user's rooms on the server and
     * refreshes the chat list.
     */
    public final void showDeleteRoomsWarning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.MyDialogTheme);
        builder.setMessage(this.getResources().getString(R.string.DeleteRoomWarning))
                .setTitle(this.getResources().getString(R.string.DeleteRoomHeaderWarning))
                .setCancelable(true)
                .setPositiveButton(this.getResources().getString(R.string.CreateRoomButton),
                        (dialog, id) -> {
                            onDeleteRoomsConfirmed(dialog, id);
                        })
                .setNegativeButton(this.getResources().getString(R.string.Cancel), (dialog, id) -> onDeleteRoomsCancelled(dialog, id));
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Publishes the given id at once to the current user, OnlineFragment and regIdLiveData. It
     * then observes the push service's registration LiveData for the activity's lifetime, and each
     * non-null id it delivers replaces the value through storeRegId.
     */
    public final void registerDevice(final String rd) {
        SocketInstance.currentUser.setRegID(rd);
        OnlineFragment.regId = rd;
        regIdLiveData.m(rd);
        GCMIntentService.getRegIdLive().observe(this, registrationId -> storeRegId(rd, (String) registrationId));
    }

    /**
     * The seven fixed pages. Their order must match configureTab, and the "f" plus position tags
     * that refreshFragments and onRefreshConfirmed look up depend on it.
     */
    public static class ViewPagerAdapter extends FragmentStateAdapter {
        public ViewPagerAdapter(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public Fragment createFragment(int position) {
            // Positions 0 to 6 map to online, favorites, history, chat list, rooms, private rooms
            // and media share.
            switch (position) {
                case 0:
                    return new OnlineFragment();
                case 1:
                    return new FavoritesFragment();
                case 2:
                    return new HistoryFragment();
                case 3:
                    return new ChatListFragment();
                case 4:
                    return new RoomsFragment();
                case 5:
                    return new PrivateRoomsFragment();
                case 6:
                    return new MediaShareFragment();
                // getItemCount limits positions to 0 through 6, so this branch is not reached.
                default:
                    return null;
            }
        }

        /**
         * Must stay equal to the number of cases above and the offscreen page limit set in
         * setupPager.
         */
        @Override
        public int getItemCount() {
            return 7;
        }
    }
}
