/*
 * Shows one post, either an image or a video chosen by postType, with its like and comment counts,
 * and lets the user like, follow, report, change the screen background and set per-post keep-login
 * and notification flags. onCreate first fills the post fields from the launching intent, then
 * overwrites them from a local userPostUri row when one exists and calls refreshPostViews; when no
 * row exists it asks the server through loadPostInfo. Per-post flags live in postLoginUri rows
 * keyed by roomid, which setKeepLogin and setNotificationStatus replace by a delete followed by an
 * insert. onStart, onResume, onPause and onStop repeat the same postType switch to pick between
 * the image view and the video player, creating or releasing the player by API level, so postType
 * must parse as an integer. Helper classes such as PostObserver, PostClickListener and
 * PostActivityCallbacks get the activity plus an integer selector and work on its public fields.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalvalin.randomneighborchatNew.OnLineSubs;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.admob.AdSingleton;
import com.jalvalin.randomneighborchatNew.admob.MyAdmobInitializer;
import com.jalvalin.randomneighborchatNew.databinding.ActivityPostNewBinding;
import com.jalvalin.randomneighborchatNew.messeagesfragments.MessagesFragmentPost;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.myconfigs.SettingsActivity;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.mymain.MainActivity2;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;
import com.jalvalin.randomneighborchatNew.policy.Policy_Activity_CRA;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;
import com.jalvalin.randomneighborchatNew.tools.ConnectionDetector;
import com.jalvalin.randomneighborchatNew.tools.ConnectionUtils;
import com.jalvalin.randomneighborchatNew.viewmodels.PostActivityNewViewModel;
import com.vanniktech.emoji.EmojiTextView;

import io.socket.client.Socket;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PostActivityNew extends AppCompatActivity implements MessagesFragmentPost.OnFragmentInteractionListener {

    /**
     * The current user's own profile, read in onCreate from the "myPref" preferences with "N/A"
     * defaults ("0" for rank and activityLevel), copied into SocketInstance.currentUser and sent
     * as parameters by enterPost, setFollowStatus, setLikeStatus and loadPostInfo.
     */
    public String subEmail, regId, nickName, age, gender, locLong, locLat, avatar, rank, activityLevel, deviceId;

    /**
     * Created by the report menu item and dismissed in onDestroy only while it is showing.
     */
    public AlertDialog reportDialog;
    /**
     * Title-less dialog set up in onCreate and handed to CommonUtilities.createReportDialog.
     */
    public Dialog dialog;
    public FrameLayout mediaContainer;
    public LinearLayoutCompat parentLayout;
    /**
     * Assigned in onStart from the application; onStop calls socket.off on it, so onStop relies on
     * onStart having run first.
     */
    public Socket socket;
    /**
     * Exists only for a video post with no local row; initPlayer creates it and releasePlayer
     * releases it and sets it back to null.
     */
    public ExoPlayer player;
    public PlayerView playerView;

    public PostActivityNewViewModel viewModel;
    public AppCompatTextView titleText, subtitleText;
    public EmojiTextView captionText, contentText;
    public ProgressBar postProgress, uploadProgress;
    /** The same views under the names that the helper classes use. */
    public ProgressBar statisticsLoader, commentsLoader, loadingView;
    /**
     * Aliases filled near the end of view setup in onCreate: both like-count names point at
     * subtitleText and both comment-count names at titleText.
     */
    public AppCompatTextView likeCountView, likeCountText, commentCountView, commentCountText;
    /**
     * Aliases of followImage and likeImageImage, set in onCreate.
     */
    public AppCompatImageView followButton, likeButton;
    /**
     * Alias of mediaContainer, set in onCreate.
     */
    public View postView;


    /**
     * Key for every provider query and server request here, for the notification id and for the
     * video URL; it comes from the "postid" intent extra.
     */
    public String postId;
    /**
     * Start at "0" but onCreate overwrites them with getStringExtra, which gives null when the
     * extra is absent, and again from the local row when one exists.
     */
    public String likeCount = "0";
    public String commentCount = "0";
    /**
     * "1" means the user follows the post owner; set in onCreate from userPostUri rows and read by
     * refreshPostViews to pick the icon.
     */
    public String followStatus = "0";
    /**
     * Post fields, empty until onCreate fills them from the intent and then from the local row;
     * likeStatus "1" means liked and selects the dark thumb icon.
     */
    public String postOwner = "", postDesc = "", postType = "", iconPath = "", postName = "", posterName = "", posterRank = "", posterActivityLevel = "", posterDeviceId = "", postRating = "", likeStatus = "0";

    /**
     * Snapshot of the repository's ban status taken once in onCreate, null turned into false;
     * returned by isPrivate.
     */
    public Boolean banStatus = Boolean.FALSE;

    /**
     * Playback state saved by releasePlayer and passed back by initPlayer, so a rebuilt player
     * resumes at the same item and position and with the same play/pause choice.
     */
    public boolean playWhenReady = true;
    public int mediaItemIndex = 0;
    public long playbackPosition = 0;

    /**
     * The send button shows the post image (myImage), the attach-video button acts as the like
     * toggle and the attach-image button as the follow toggle, as bound in onCreate.
     */
    public AppCompatImageView likeImageImage, followImage, myImage;
    /**
     * Describes the post owner for the report dialog: email, nickname, rank, activity level and
     * device id come from the intent, the other fields get fixed placeholders in onCreate.
     */
    public final OnLineSubs mySub = new OnLineSubs();

    /**
     * True only when onCreate found a local row for postId; for a video post it decides whether
     * the image view or the player is shown.
     */
    public boolean postFound = false;
    /**
     * Static, so it is shared by every instance: set true in onResume and false in onDestroy.
     */
    public static boolean isActive=false;
    /**
     * Registered at the end of onCreate; the change-background menu item launches it and
     * PostActivityCallbacks selector 0 gets the result.
     */
    public ActivityResultLauncher backgroundPickLauncher;
    public ActivityPostNewBinding binding;
    /**
     * Registered at the end of onCreate with PostActivityCallbacks selector 1 as its result
     * handler.
     */
    public ActivityResultLauncher resultLauncher;
    public MyAdmobInitializer admobInitializer;
    /**
     * Set to this in onCreate and used as the Glide context for the toggle icons.
     */
    public PostActivityNew postActivity;

    /**
     * Registered in onCreate and unregistered in onDestroy; on each broadcast it shows a
     * non-cancelable dialog with the ban message, whose OK button only closes it.
     */
    public final BroadcastReceiver bannedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final TextView message = new AppCompatTextView(context);
            final SpannableString s =
                    new SpannableString(context.getText(R.string.youBannedMessage));
            // Linkify turns email addresses into links, and the LinkMovementMethod set below is
            // what lets taps on them open.
            Linkify.addLinks(s, Linkify.EMAIL_ADDRESSES);
            message.setText(s);
            message.setMovementMethod(LinkMovementMethod.getInstance());
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(message)
                    .setTitle(getResources().getString(R.string.youBanned))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.OK),
                            (arg0, arg1) -> {

                            });
            builder.create().show();
        }
    };

    /**
     * Posts regId, email and postid to the server with empty success and error handlers; called
     * from onResume and again whenever regIdReceiver delivers a new id.
     */
    public void enterPost() {
        StringRequest postRequest =
                new StringRequest(Request.Method.POST, "https://chat-backend.example/gcm_server_php/user_enter_post.php",
                        response -> {
                        },
                        error -> {
                        }
                ) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("regId", regId);
                        params.put("email", subEmail);
                        params.put("postid", postId);
                        return params;
                    }
                };
        // Uses the app-wide queue from VolleySingleton, so the request is not tied to this
        // activity's lifetime.
        VolleySingleton.getInstance(getApplicationContext()).requestQueue.add(postRequest);
    }

    // updates the registration id and enters the post again
    public final BroadcastReceiver regIdReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String newRegId = intent.getStringExtra("regid");
            // Overwrites the field that enterPost's getParams reads, so the request sent next
            // carries the new id.
            regId = newRegId;
            enterPost();
        }
    };

    /**
     * The steps run in a fixed order: intent extras are read, the layout is bound (every binding
     * access depends on it), observers are wired, views are aliased, the stored profile is loaded,
     * the post is taken from the local provider or the server, receivers are registered, and the
     * result launchers are registered last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        admobInitializer = MyAdmobInitializer.getInstance(this);
        // Both initialize callbacks, including the one given a form error, load the interstitial,
        // so an ad load is requested whether or not initialization reported an error.
        if (!admobInitializer.isInitialized) {
            admobInitializer.initialize(this, formError -> {
                        AdSingleton.getInstance(this).loadInterstitialAd(getString(R.string.interstitial_randomchat_adID));

                    },
                    () -> AdSingleton.getInstance(this).loadInterstitialAd(getString(R.string.interstitial_randomchat_adID)));
        } else
            AdSingleton.getInstance(this).loadInterstitialAd(getString(R.string.interstitial_randomchat_adID));
        dialog = new Dialog(this, R.style.NewDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        // Any missing extra becomes null; postType in particular must be present and numeric
        // because onStart, onResume, onPause and onStop pass it to Integer.parseInt.
        postId = getIntent().getStringExtra("postid");
        postOwner = getIntent().getStringExtra("postowner");
        postDesc = getIntent().getStringExtra("postdesc");
        postType = getIntent().getStringExtra("posttype");
        postName = getIntent().getStringExtra("postname");
        posterName = getIntent().getStringExtra("postername");
        posterRank = getIntent().getStringExtra("posterrank");
        posterActivityLevel = getIntent().getStringExtra("posteractivitylevel");
        posterDeviceId = getIntent().getStringExtra("posterdeviceid");
        postRating = getIntent().getStringExtra("postRate");
        likeCount = getIntent().getStringExtra("likecount");
        commentCount = getIntent().getStringExtra("commentcount");
        // The owner entry for the report dialog takes what the intent provides and fixed
        // placeholders for the rest: gender, location and registration id "N/A", age 18, avatar
        // "0".
        mySub.setEmail(postOwner);
        mySub.setNickName(posterName);
        mySub.setGender("N/A");
        mySub.setAge(18);
        mySub.setLocLat("N/A");
        mySub.setLocLong("N/A");
        mySub.setRegID("N/A");
        mySub.setAvatar("0");
        mySub.setRank(posterRank);
        mySub.setActivitylevel(posterActivityLevel);
        mySub.setDeviceID(posterDeviceId);
        // Every binding field read below depends on this call, so it must come before any view
        // setup.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_post_new);
        binding.setLifecycleOwner(this);

        // The cast assumes the application object is a SocketInstance; the factory takes the
        // repository from its container.
        PostActivityNewViewModel.PostActivityNewViewModelFactory factory = new PostActivityNewViewModel.PostActivityNewViewModelFactory(((SocketInstance) getApplication()).container.repository);
        viewModel = new ViewModelProvider(this, factory).get(PostActivityNewViewModel.class);
        getLifecycle().addObserver(viewModel.repository.lifecycleObserver);
        // One PostObserver class serves four event sources, told apart by the selector: 0 for post
        // events, 1 for the registration-id event, 2 for the token event and 3 for the view model
        // result.
        viewModel.repository.postEvents.observe(this, new PostObserver(this, 0));
        binding.setPostViewModel(viewModel);
        MainActivity2.regIdEvent.observe(this, new PostObserver(this, 1));

        GCMIntentService.tokenEvent.observe(this, new PostObserver(this, 2));
        viewModel.result.observe(this, new PostObserver(this, 3));
        // getValue can be null when the repository has not yet set a value, which is why null is
        // turned into false below.
        banStatus = viewModel.repository.banStatus.getValue();


        if (banStatus == null) {
            banStatus = false;
        }

        postActivity=this;
        new ConnectionDetector(this);


        // The binding's divider view is cast to Toolbar and becomes the action bar; every
        // getSupportActionBar call below depends on it.
        setSupportActionBar((Toolbar) binding.divider);

        subtitleText = binding.subtitleText;
        titleText = binding.titleText;
        contentText = binding.contentText;
        captionText = binding.captionText;
        playerView = binding.videoPlayer;

        myImage = binding.sendButton;
        likeImageImage = binding.attachVideoButton;
        followImage = binding.attachImageButton;
        postProgress = binding.postProgress;
        uploadProgress = binding.uploadProgress;

        myImage.setOnClickListener(new PostClickListener(this, 2));
        mediaContainer = binding.mediaContainer;
        likeImageImage.setOnClickListener(new PostClickListener(this, 1));

        followImage.setOnClickListener(new PostClickListener(this, 0));
        // The chained assignments make statisticsLoader and loadingView the same ProgressBar as
        // postProgress, and commentsLoader the same as uploadProgress.
        statisticsLoader = loadingView = postProgress;
        commentsLoader = uploadProgress;
        likeCountView = likeCountText = subtitleText;
        commentCountView = commentCountText = titleText;
        followButton = followImage;
        likeButton = likeImageImage;
        postView = mediaContainer;
        // Tapping the comment count opens the comments through the view model.
        titleText.setOnClickListener(v -> viewModel.openComments());
        SharedPreferences prefs = this.getSharedPreferences("myPref", MODE_PRIVATE);
        nickName = prefs.getString("nickName", "N/A");
        age = prefs.getString("age", "N/A");
        gender = prefs.getString("gender", "N/A");
        subEmail = prefs.getString("email", "N/A");
        regId = prefs.getString("regid", "N/A");
        locLong = prefs.getString("LocLong", "N/A");
        locLat = prefs.getString("LocLat", "N/A");
        avatar = prefs.getString("avatar", "N/A");
        rank = prefs.getString("rank", "0");
        activityLevel = prefs.getString("activitylevel", "0");
        deviceId = prefs.getString("deviceid", "N/A");
        // currentUser is static and shared, so this overwrites the profile seen by every other
        // screen with the stored values.
        SocketInstance.currentUser.setNickName(nickName);
        // A stored age that is not numeric, such as the "N/A" default, leaves the age as it was.
        try {
            SocketInstance.currentUser.setAge(Integer.parseInt(age));
        } catch (NumberFormatException ignored) {
        }
        SocketInstance.currentUser.setGender(gender);
        SocketInstance.currentUser.setEmail(subEmail);
        SocketInstance.currentUser.setRegID(regId);
        SocketInstance.currentUser.setLocLong(locLong);
        SocketInstance.currentUser.setLocLat(locLat);
        SocketInstance.currentUser.setAvatar(avatar);
        SocketInstance.currentUser.setRank(rank);
        SocketInstance.currentUser.setActivitylevel(activityLevel);
        SocketInstance.currentUser.setDeviceID(deviceId);
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            if (postName != null && !TextUtils.isEmpty(postName)) {
                getSupportActionBar().setTitle("" + postName);
            }
            // Caption shows the poster name; the body shows the description, or the post name when
            // the description is null or empty, since TextUtils.isEmpty treats both the same.
            captionText.setText(posterName + " ");
            if (!TextUtils.isEmpty(postDesc)) {
                contentText.setText(postDesc + " ");
            } else {
                contentText.setText(postName);
            }

            subtitleText.setText(likeCount);
            titleText.setText(commentCount);
            getSupportActionBar().setDisplayShowTitleEnabled(true);

        } catch (Exception ignored) {
        }
        SharedPreferences lastInterstitialPrefs = getSharedPreferences("interstitialAd", MODE_PRIVATE);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        try {

            // Two lookups: the row for this exact postid, and any row by the same owner marked
            // followstatus "1", so following an owner marks every post of that owner as followed.
            Cursor postExistsCursor =
                    getContentResolver().query(DataProvider.userPostUri,
                            null,
                            "postid = ? ",
                            new String[]{postId},
                            null);
            Cursor followStatusCursor =
                    getContentResolver().query(DataProvider.userPostUri,
                            null,
                            "owneremail = ? AND followstatus = ? ",
                            new String[]{postOwner, "1"},
                            null);
            // If either query returns null, the call on it throws and the outer catch skips the
            // rest of this block, including the fallback to loadPostInfo.
            if (followStatusCursor.moveToFirst()) {
                followStatus = "1";
                Glide.with(postActivity).load(R.drawable.ic_baseline_person_add_24).into(followImage);
            } else {
                followStatus = "0";
                Glide.with(postActivity).load(R.drawable.ic_baseline_person_add_24_grey).into(followImage);
            }
            followStatusCursor.close();

            // With a local row, every post field is replaced from it and postFound becomes true;
            // without one, loadPostInfo asks the server and postFound stays false.
            if (postExistsCursor.moveToFirst()) {
                postFound = true;


                iconPath = postExistsCursor.getString(postExistsCursor.getColumnIndex("iconpath"));
                postDesc = postExistsCursor.getString(postExistsCursor.getColumnIndex("postdesc"));
                postOwner = postExistsCursor.getString(postExistsCursor.getColumnIndex("owneremail"));
                postType = postExistsCursor.getString(postExistsCursor.getColumnIndex("posttype"));
                postName = postExistsCursor.getString(postExistsCursor.getColumnIndex("postname"));
                posterName = postExistsCursor.getString(postExistsCursor.getColumnIndex("postername"));
                posterRank = postExistsCursor.getString(postExistsCursor.getColumnIndex("posterrank"));
                posterActivityLevel = postExistsCursor.getString(postExistsCursor.getColumnIndex("posteractivity"));
                posterDeviceId = postExistsCursor.getString(postExistsCursor.getColumnIndex("device_id"));
                postRating = postExistsCursor.getString(postExistsCursor.getColumnIndex("postrating"));
                likeCount = postExistsCursor.getString(postExistsCursor.getColumnIndex("nooflikes"));
                commentCount = postExistsCursor.getString(postExistsCursor.getColumnIndex("noofcomments"));
                likeStatus = postExistsCursor.getString(postExistsCursor.getColumnIndex("likestatus"));
                refreshPostViews();

            } else {
                //tries to download the post's information
                loadPostInfo(postId);
            }
            postExistsCursor.close();
        } catch (Exception ignored) {
        }
        // From API 26 (O) registration goes through ReceiverRegistrar; older versions use the
        // plain registerReceiver call.
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.O) {

            ReceiverRegistrar.registerPostReceiver(this, regIdReceiver, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_UPDATE_REGID_TO_POST"));
            ReceiverRegistrar.registerPostReceiver(this, bannedReceiver, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_BLOCK_FROM_CHAT_POST"));
        } else {
            registerReceiver(regIdReceiver, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_UPDATE_REGID_TO_POST"));
            registerReceiver(bannedReceiver, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_BLOCK_FROM_CHAT_POST"));
        }
        // UnsentMessageCleaner runs on its own thread so its work stays off the main thread.
        new Thread(new UnsentMessageCleaner(this, 0)).start();


        // Needs the content view already set, since applyBackground looks up R.id.parent.
        applyBackground();
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        // The flag is cleared before the policy screen starts, so that screen opens only on the
        // first visit.
        boolean firstLaunch = settings.getBoolean("firstLaunchplicypost", true);
        if (firstLaunch) {
            settings.edit().putBoolean("firstLaunchplicypost", false).apply();
            startActivity(new Intent(this, Policy_Activity_CRA.class));
        }
        // When GCMIntentService.flagB is 1 and the install-source check fails, a non-cancelable
        // warning appears unless subEmail equals one fixed value; PostActivityDialogClickListener
        // selector 0 handles its button.
        if (GCMIntentService.flagB == 1) {
            if (!CommonUtilities.isInstalledFromPlayStore(this)) {
                if (!subEmail.equals("SksxQVZLSS9ZcnprYUFkd0hoNzZtbWp0UnRxMzE0akh6NnBNNUxhVnVzZz0=")) {
                    String message = getString(R.string.plzUsePlayStoreVersion);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Dialog);
                    builder.setMessage(message)
                            .setTitle(getResources().getString(R.string.Alrt_ConnectionError_Header))
                            .setCancelable(false)
                            .setPositiveButton(getResources().getString(R.string.OK),
                                    new PostActivityDialogClickListener(this, 0));
                    builder.create().show();
                }
            }
        }
        // registerForActivityResult must run before the activity reaches STARTED, which holds here
        // at the end of onCreate.
        backgroundPickLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new PostActivityCallbacks(this, 0));


        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new PostActivityCallbacks(this, 1));
    }


    /**
     * For each of the two checkable items, reads this post's postLoginUri row and sets the check
     * from it; when no row exists it inserts one with every flag "1" and checks the item, so the
     * second lookup finds the row the first one made.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.user_post, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_userroomactivity_keepmelogin);
        try {
            Cursor loginCursor =
                    getContentResolver().query(DataProvider.postLoginUri,
                            null,
                            "roomid = ? ",
                            new String[]{postId},
                            null);
            if (loginCursor.moveToFirst()) {
                // A keeplogin value that is neither 0 nor 1 leaves the item's check state
                // unchanged, and a non-numeric one throws and is swallowed by the catch.
                setCheckedState(menuItem, Integer.parseInt(loginCursor.getString(loginCursor.getColumnIndex("keeplogin"))));
            } else {
                ContentValues loginContentValues = new ContentValues();
                loginContentValues.put("roomid", postId);
                loginContentValues.put("logedin", "1");
                loginContentValues.put("keeplogin", "1");
                loginContentValues.put("notificationstatus", "1");
                getContentResolver().insert(DataProvider.postLoginUri,
                        loginContentValues);
                setCheckedState(menuItem, 1);
            }
            loginCursor.close();
        } catch (Exception ignored) {
        }
        menuItem = menu.findItem(R.id.menu_userroomactivity_Notification);
        try {
            Cursor loginCursor =
                    getContentResolver().query(DataProvider.postLoginUri,
                            null,
                            "roomid = ? ",
                            new String[]{postId},
                            null);
            if (loginCursor.moveToFirst()) {

                String notificationStatus = loginCursor.getString(loginCursor.getColumnIndex("notificationstatus"));
                loginCursor.close();
                setCheckedState(menuItem, Integer.parseInt(notificationStatus));
            } else {
                ContentValues loginContentValues = new ContentValues();
                loginContentValues.put("roomid", postId);
                loginContentValues.put("logedin", "1");
                loginContentValues.put("keeplogin", "1");
                loginContentValues.put("notificationstatus", "1");
                getContentResolver().insert(DataProvider.postLoginUri,
                        loginContentValues);
                setCheckedState(menuItem, 1);
            }
            loginCursor.close();
        } catch (Exception ignored) {
        }

        return true;
    }

    /**
     * 0 unchecks and 1 checks; any other value leaves the item as it is.
     */
    public static void setCheckedState(MenuItem menuItem, int beChecked) {
        switch (beChecked) {
            case 0:
                menuItem.setChecked(false);
                break;
            case 1:
                menuItem.setChecked(true);
                break;
        }
    }

    /**
     * Clears isActive, unregisters both receivers and marks this post's row logedin "0"; if an
     * unregister call throws, the remaining steps in the try, including the logedin update, are
     * skipped.
     */
    @Override
    public void onDestroy() {
       isActive=false;
        try {
            unregisterReceiver(regIdReceiver);
            unregisterReceiver(bannedReceiver);
            ContentValues cv = new ContentValues();
            cv.put("logedin", "0");
            getContentResolver().update(DataProvider.postLoginUri,
                    cv,
                    "roomid = ?",
                    new String[]{postId});
        } catch (Exception ignored) {
        }
        // reportDialog is set to null only when it was showing; otherwise the reference stays.
        if (reportDialog != null) {
            if (reportDialog.isShowing()) {
                reportDialog.dismiss();
                reportDialog = null;
            }
        }
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.showMedia) {
            // Only makes the media container visible; no content is loaded here.
            mediaContainer.setVisibility(View.VISIBLE);
            return true;
        } else if (id == R.id.downloadmedia) {
            // Reloads the post from the server, which first deletes this post's cached rows with
            // lastcomments "1".
            loadPostInfo(postId);
            return true;
        } else if (id == R.id.menu_userroomactivity_keepmelogin) {
            // The check is flipped first, then the new state is saved, so the menu and the stored
            // row agree.
            if (item.isChecked()) {
                item.setChecked(false);
                setKeepLogin(0);
            } else {
                item.setChecked(true);
                setKeepLogin(1);
            }

            return true;
        } else if (id == R.id.menu_userroomactivity_Notification) {
            if (item.isChecked()) {
                item.setChecked(false);
                setNotificationStatus(0);
            } else {
                item.setChecked(true);
                setNotificationStatus(1);
            }

            return true;
        } else if (id == R.id.menu_userroomactivity_changebackground) {
            // Opens an image picker with read permission granted; the picked result goes to the
            // callback behind backgroundPickLauncher.
            Intent intent2 = new Intent(Intent.ACTION_PICK);
            intent2.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            intent2.addFlags(
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
            backgroundPickLauncher.launch(Intent.createChooser(intent2, getResources().getString(R.string.CA_PickPicture)));
            return true;
        } else if (id == R.id.menu_userroomactivity_Cancelbackground) {
            SharedPreferences prefs = this.getSharedPreferences("myBackgroundsSP", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // "N/A" is the value applyBackground treats as no image, so the default background
            // color comes back.
            editor.putString("RC_PA_BG_Image", "N/A");
            editor.apply();
            applyBackground();
            return true;
        } else if (id == R.id.action_settings) {
            Intent return_to_MainActivity = new Intent(this, SettingsActivity.class);
            startActivity(return_to_MainActivity);
            return true;
        } else if (id == R.id.action_report_fr) {
           // Built with the current user as reporter, mySub as the reported owner and the post
           // name, in the device's language.
           reportDialog= CommonUtilities.createReportDialog(this,  dialog, Locale.getDefault().getLanguage(), SocketInstance.currentUser, mySub, postName);
            reportDialog.show();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces this post's row by deleting it and inserting a new one. The new row keeps the old
     * row's notificationstatus value, if it had one.
     */
    public void setKeepLogin(int status) {
        // Read before the delete below, since the delete removes the value being kept.
        String notificationStatus = null;
        Cursor loginCursor =
                getContentResolver().query(DataProvider.postLoginUri,
                        null,
                        "roomid = ? ",
                        new String[]{postId},
                        null);
        // When the cursor is null or empty, notificationStatus stays null and the new row is
        // inserted without a notificationstatus value.
        if (loginCursor != null) {
            if (loginCursor.moveToFirst()) {
                notificationStatus = loginCursor.getString(loginCursor.getColumnIndex("notificationstatus"));
            }
            loginCursor.close();
        }
        getContentResolver().delete(DataProvider.postLoginUri,
                "roomid = ? ",
                new String[]{postId});
        ContentValues loginContentValues = new ContentValues();
        loginContentValues.put("roomid", postId);
        loginContentValues.put("logedin", "1");
        loginContentValues.put("keeplogin", "" + status);
        if (notificationStatus != null) {
            loginContentValues.put("notificationstatus", notificationStatus);
        }
        getContentResolver().insert(DataProvider.postLoginUri,
                loginContentValues);
    }

    /**
     * Works like setKeepLogin with the roles swapped: an existing row is replaced keeping its
     * keeplogin value, and a missing row is created with keeplogin "1"; provider exceptions are
     * swallowed.
     */
    public void setNotificationStatus(int status) {
        try {
            Cursor loginCursor =
                    getContentResolver().query(DataProvider.postLoginUri,
                            null,
                            "roomid = ? ",
                            new String[]{postId},
                            null);
            if (loginCursor.moveToFirst()) {
                // Replace the old entry, keeping its keep-login value
                String keepLogin = loginCursor.getString(loginCursor.getColumnIndex("keeplogin"));
                getContentResolver().delete(DataProvider.postLoginUri,
                        "roomid = ? ",
                        new String[]{postId});
                ContentValues cv = new ContentValues();
                cv.put("roomid", postId);
                cv.put("logedin", "1");
                cv.put("keeplogin", "" + keepLogin);
                cv.put("notificationstatus", "" + status);

                getContentResolver().insert(DataProvider.postLoginUri,
                        cv);
            } else {
                // Create new entry
                ContentValues loginContentValues = new ContentValues();
                loginContentValues.put("roomid", postId);
                loginContentValues.put("logedin", "1");
                loginContentValues.put("keeplogin", "1");
                loginContentValues.put("notificationstatus", "" + status);

                getContentResolver().insert(DataProvider.postLoginUri,
                        loginContentValues);
            }
            loginCursor.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * The post id serves as the room id the messages fragment asks for.
     */
    @Override
    public String getRoomId() {
        return postId;
    }

    /**
     * Always 1, the same lastcomments value whose rows loadPostInfo deletes before reloading.
     */
    @Override
    public int getLastComments() {
        return 1;
    }

    @Override
    public MyAdmobInitializer getAdInitializer() {
        return admobInitializer;
    }

    /**
     * Pushes the current field values into the views: icons follow followStatus and likeStatus
     * ("1" dark, anything else grey), both toggles are made visible, then titles, text and counts
     * are refreshed.
     */
    public void refreshPostViews() {
        if (followStatus.equals("1")) {
            Glide.with(postActivity).load(R.drawable.ic_baseline_person_add_24).into(followImage);
        } else {
            Glide.with(postActivity).load(R.drawable.ic_baseline_person_add_24_grey).into(followImage);
        }
        if (likeStatus.equals("1")) {
            Glide.with(postActivity).load(R.drawable.ic_thumb_up_black_24dp).into(likeImageImage);
        } else {
            Glide.with(postActivity).load(R.drawable.ic_thumb_up_black_24dp_grey).into(likeImageImage);
        }
        likeImageImage.setVisibility(View.VISIBLE);
        followImage.setVisibility(View.VISIBLE);
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            if (postName != null && !TextUtils.isEmpty(postName)) {
                getSupportActionBar().setTitle("" + postName);
            }
            // The post image loads into myImage at 200 by 200 dp only when iconPath names a file
            // that exists; otherwise myImage keeps whatever it had.
            if (iconPath != null && !TextUtils.isEmpty(iconPath)) {
                File imgFile = new File(iconPath);
                if (imgFile.exists()) {
                    RequestBuilder requestBuilder = Glide.with(getApplicationContext())
                            .load(imgFile)
                            .override(CommonUtilities.dpToPx(200, postActivity), CommonUtilities.dpToPx(200, postActivity));
                    requestBuilder.into(myImage);
                }
            }
            captionText.setText(posterName + " ");
            if (!TextUtils.isEmpty(postDesc)) {
                contentText.setText(postDesc + " ");
            } else {
                contentText.setText(postName);
            }

            subtitleText.setText(likeCount);
            titleText.setText(commentCount);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        } catch (Exception ignored) {
        }
    }

    /**
     * getParams reads the parameter, which shadows the field of the same name, so the field itself
     * is not changed here; PostActivityCallbacks selectors 6 and 7 handle success and error.
     */
    public void setFollowStatus(String followStatus) {
        postProgress.setVisibility(View.VISIBLE);
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://chat-backend.example/gcm_server_php/updateFollowStatus.php",
                new PostActivityCallbacks(this, 6), new PostActivityCallbacks(this, 7)) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to the url

                final Map<String, String> params = new HashMap<>();
                params.put("sub_email", subEmail);
                params.put("postID", postId);
                params.put("postowner", postOwner);
                params.put("followstatus", followStatus);

                return params;
            }
        };
        // Add the request to the RequestQueue.
        VolleySingleton.getInstance(getApplicationContext()).requestQueue.add(stringRequest);


    }

    /**
     * Same shape as setFollowStatus, sending the likeStatus parameter, which shadows the field;
     * selectors 8 and 9 handle success and error.
     */
    public void setLikeStatus(String likeStatus) {
        postProgress.setVisibility(View.VISIBLE);
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://chat-backend.example/gcm_server_php/updateSubStatusLikeDislike.php",
                new PostActivityCallbacks(this, 8), new PostActivityCallbacks(this, 9)) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to the url

                final Map<String, String> params = new HashMap<>();
                params.put("sub_email", subEmail);
                params.put("postID", postId);
                params.put("subLikeStatus", likeStatus);

                return params;
            }
        };
        // Add the request to the RequestQueue.
        VolleySingleton.getInstance(getApplicationContext()).requestQueue.add(stringRequest);


    }

    @Override
    public void openReply(String roomId, String reply) {

    }

    /**
     * Clears the notification and, for a video post with no local row, releases the player here
     * below API 24 (N); from 24 on the release happens in onStop, matching where initPlayer runs.
     */
    @Override
    public void onPause() {
        super.onPause();
        Context appContext = getApplicationContext();
        // The id is the hash of postId followed by postName: for "42" and "Hi", "42Hi".hashCode()
        // is 52·29791 + 50·961 + 72·31 + 105 = 1599519, the same id onResume cancels.
        CommonUtilities.cancelNotification((postId + postName).hashCode(), appContext);
        // Type 0 always shows the image; type 1 shows the image only when postFound and otherwise
        // the player; any other number changes nothing.
        switch (Integer.parseInt(postType)) {

            case 0: {
                myImage.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.GONE);
                break;

            }
            case 1: {
                if (postFound) {
                    myImage.setVisibility(View.VISIBLE);
                    playerView.setVisibility(View.GONE);
                } else {
                    myImage.setVisibility(View.GONE);
                    playerView.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        releasePlayer();
                    }
                }
                break;
            }
            default:
                break;

        }


    }

    /**
     * isActive is set before the connection check, so it is true even offline; without a
     * connection the method returns early and skips the ban dialog, enterPost and the player
     * setup.
     */
    @Override
    public void onResume() {
        super.onResume();
        isActive=true;
        // checking for internet connection

        if (!ConnectionUtils.isConnectionOk(this)) {
            return;
        }
        try {


            // A stored global block flag shows the non-cancelable ban dialog, whose button goes to
            // PostActivityDialogClickListener selector 1.
            SharedPreferences prefs = this.getSharedPreferences("globalblkf", MODE_PRIVATE);
            boolean globalblk = prefs.getBoolean("globalblk", false);
            if (globalblk) {
                final TextView message = new AppCompatTextView(this);
                final SpannableString s;
                s =
                        new SpannableString(this.getText(R.string.youBannedMessage));
                Linkify.addLinks(s, Linkify.EMAIL_ADDRESSES);
                message.setText(s);
                message.setMovementMethod(LinkMovementMethod.getInstance());

                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setView(message)
                        .setTitle(getResources().getString(R.string.youBanned))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.OK),
                                new PostActivityDialogClickListener(this, 1));
                builder.create().show();
            }
        } catch (Exception ignored) {
        }
        Context appContext = getApplicationContext();
        // Cancels the same notification id as onPause, computed from the same postId and postName.
        CommonUtilities.cancelNotification((postId + postName).hashCode(), appContext);
        enterPost();
        switch (Integer.parseInt(postType)) {
            case 0: {
                myImage.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.GONE);
                break;

            }
            case 1: {
                if (postFound) {
                    myImage.setVisibility(View.VISIBLE);
                    playerView.setVisibility(View.GONE);
                } else {
                    myImage.setVisibility(View.GONE);
                    playerView.setVisibility(View.VISIBLE);
                    // From API 30 the window stops fitting system windows and the bars are hidden
                    // through WindowInsetsController; older versions use the legacy system UI
                    // flags for the same immersive video view.
                    if (Build.VERSION.SDK_INT >= 30) {
                        getWindow().setDecorFitsSystemWindows(false);
                        WindowInsetsController controller = playerView.getWindowInsetsController();
                        if (controller != null) {
                            controller.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                            controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                        }
                    } else {
                        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

                    }
                    // Below API 24 the player is always rebuilt, matching its release in onPause;
                    // from 24 on it is built only when none exists, since onStart normally made it
                    // already, so a pause and resume without a stop keeps the same player.
                    if ((Build.VERSION.SDK_INT <= 23 || player == null)) {
                        initPlayer();
                    }
                }
                break;
            }
            default:
                break;

        }


    }


    @Override
    public void onStart() {
        super.onStart();
        // Connects the shared application socket only when it is not already connected, then
        // registers a ChatOnlineEmitter (selector 2) for the connect event.
        if (!((SocketInstance) getApplication()).socket.connected()) {
            ((SocketInstance) getApplication()).socket.connect();
        }
        socket = ((SocketInstance) getApplication()).socket;
        socket.on(Socket.EVENT_CONNECT, new ChatOnlineEmitter(this, 2));
        switch (Integer.parseInt(postType)) {
            case 0: {
                myImage.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.GONE);
                break;

            }
            case 1: {
                if (postFound) {
                    myImage.setVisibility(View.VISIBLE);
                    playerView.setVisibility(View.GONE);
                } else {
                    myImage.setVisibility(View.GONE);
                    playerView.setVisibility(View.VISIBLE);
                    // From API 24 the player is created here and released in onStop.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        initPlayer();
                    }
                }
                break;
            }
            default:
                break;

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // off with only an event name removes every connect listener on the shared socket, not
        // only the one this activity added.
        socket.off(Socket.EVENT_CONNECT);
        // A new interstitial load is requested each time the screen stops.
        AdSingleton.getInstance(this).loadInterstitialAd(getString(R.string.interstitial_randomchat_adID));
        switch (Integer.parseInt(postType)) {
            case 0: {
                myImage.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.GONE);
                break;

            }
            case 1: {
                if (postFound) {
                    myImage.setVisibility(View.VISIBLE);
                    playerView.setVisibility(View.GONE);
                } else {
                    myImage.setVisibility(View.GONE);
                    playerView.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        releasePlayer();
                    }
                }

                break;
            }
            default:
                break;

        }


    }

    /**
     * Returns the ban snapshot taken in onCreate, turning null into false first.
     */
    @Override
    public Boolean isPrivate() {
        if (banStatus == null) {
            banStatus = false;
        }
        return banStatus;
    }

    // load the post's information and comments from server
    public void loadPostInfo(String postId) {
        // Removes this post's cached rows marked lastcomments "1" before the fresh data arrives.
        getContentResolver().delete(DataProvider.postMessagesUri,
                "roomid = ? AND lastcomments = ?",
                new String[]{postId, "1"});


        // The progress fields can be null if this runs before onCreate bound them, so each is then
        // looked up by id.
        if (postProgress != null) {
            postProgress.setVisibility(View.VISIBLE);
        } else {
            postProgress = findViewById(R.id.progressbar_loading_statistics);
            postProgress.setVisibility(View.VISIBLE);
        }
        if (uploadProgress != null) {
            uploadProgress.setVisibility(View.VISIBLE);
        } else {
            uploadProgress = findViewById(R.id.progressbar_loading_comments);
            uploadProgress.setVisibility(View.VISIBLE);
        }
        RequestQueue requestQueue = VolleySingleton.getInstance(getApplicationContext()).requestQueue;


        // Request a string response from the provided URL.

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://chat-backend.example/gcm_server_php/user_getPostInfoDevRatMod.php",
                new ResponseHandler(this, postId, 4), new PostActivityCallbacks(this, 10)) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to the url

                final Map<String, String> params = new HashMap<>();

                params.put("postID", postId);
                params.put("sub_email", subEmail);
                params.put("postowner", postOwner);
                return params;
            }
        };
        // One retry with Volley's default multiplier of 1, which doubles the timeout: for a 5000
        // ms base the retry waits up to 10000 ms; caching is off, so each call reaches the server.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.retryTimeoutMs,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(false);
        // Add the request to the RequestQueue.
        requestQueue.add(stringRequest);


    }

    /**
     * Builds a new player on every call, streams the video named after postId, and restores the
     * saved item, position and play flag; the seek is set before prepare so playback starts at the
     * saved spot.
     */
    public void initPlayer() {

        player = new ExoPlayer.Builder(this).build();
        playerView.setPlayer(player);
        MediaItem mediaItem = MediaItem.fromUri("https://chat-backend.example/gcm_server_php/PostsMedia/WW/mp4/" + postId + ".mp4");
        player.setMediaItem(mediaItem);
        player.setPlayWhenReady(playWhenReady);
        player.seekTo(mediaItemIndex, playbackPosition);
        player.prepare();
    }

    /**
     * Saves the play flag, position and item index before release so initPlayer can resume; the
     * null check makes a second call a no-op.
     */
    public void releasePlayer() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            playbackPosition = player.getCurrentPosition();
            mediaItemIndex = player.getCurrentMediaItemIndex();
            player.release();
            player = null;


        }
    }

    /**
     * "N/A", also the default when nothing is stored, sets the plain chat background color; any
     * other value is treated as an image path.
     */
    public void applyBackground() {
        try {
            SharedPreferences SP = this.getSharedPreferences("myBackgroundsSP", MODE_PRIVATE);
            String imagePathString = SP.getString("RC_PA_BG_Image", "N/A");
            if (imagePathString.equals("N/A")) {
                parentLayout = findViewById(R.id.parent);
                parentLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.chatBackground));
            } else {
                setBackgroundImage(imagePathString);
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Waits for layout so the parent's width and height are known and the bitmap loads at that
     * size; the listener removes itself after its first call, so the load happens once per call to
     * this method.
     */
    public void setBackgroundImage(final String imagePath) {
        try {
            parentLayout = findViewById(R.id.parent);
            ViewTreeObserver vto = parentLayout.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    int height = parentLayout.getHeight();
                    int width = parentLayout.getWidth();
                    File imgFile = new File(imagePath);
                    // With memory and disk caching both off, each load reads the file again, so a
                    // new image saved under the same path is shown.
                    RequestBuilder<Bitmap> requestBuilder = Glide.with(getApplicationContext())
                            .asBitmap()
                            .load(imgFile)
                            .apply(RequestOptions.skipMemoryCacheOf(true))
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE));
                    requestBuilder.into(new CustomTarget<Bitmap>(width, height) {

                        // Leaves the current background in place when Glide clears the load.
                        @Override
                        public void onLoadCleared( Drawable placeholder) {
                        }

                        @Override
                        public void onResourceReady( Bitmap resource,  Transition<? super Bitmap> transition) {
                            parentLayout.setBackground(new BitmapDrawable(getResources(), resource));
                        }
                    });
                    parentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                }
            });

        } catch (Exception ignored) {
        }
    }


}
