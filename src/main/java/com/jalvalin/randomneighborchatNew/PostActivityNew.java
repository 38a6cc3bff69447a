/*
 * Shows one post, named by the "postid" intent extra, with its media, poster, counts and like and
 * follow controls, and keeps a local copy of it through the app's content provider. Intent extras
 * seed the post fields; onCreate then uses a stored POSTS_URI row if one exists, and otherwise
 * loadPost fetches the post and onPostLoaded parses it, caches its comments in MESSAGES_URI,
 * writes the decoded media to a file and rewrites the post row. Like and follow clicks take two
 * requests: fetch the current state, then send the opposite, with the confirmed result written
 * back to the post rows. Per-room menu settings live in one POST_ROOMS_URI row that is replaced by
 * delete plus insert. Lifecycle methods parse postType as an integer and create or release the
 * video player at API-dependent points.
 */
package com.jalvalin.randomneighborchatNew;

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
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Base64;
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
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.vanniktech.emoji.EmojiTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import binding.ActivityPostNewBinding;
import sd.ConnectionDetector;
import sd.VolleyHelper;

public class PostActivityNew extends AppCompatActivity
        implements MessagesFragmentPost.MessagesFragmentListener {
    /**
     * Key shared by every local table this screen touches, by the notification id and by the
     * streamed video URL.
     */
    public String postId;
    /**
     * The post fields below start from intent extras and are overwritten by a stored row or a
     * server reply; postType "0" is handled as an image and "1" as a video.
     */
    public String postOwner = "";
    public String postDesc = "";
    public String postType = "";
    public String postName = "";
    public String posterName = "";
    public String posterRank = "";
    public String posterActivityLevel = "";
    public String posterDeviceId = "";
    public String postRate = "";

    /**
     * Static, so it is shared by all instances; it is set in onResume and cleared only in
     * onDestroy, not in onPause.
     */
    public static boolean isInForeground;

    /**
     * Describes the post's poster rather than the local user; it is handed to the report dialog.
     */
    public OnLineSubs onlineSubscriber = new OnLineSubs();
    public AppCompatTextView likeCountView, commentCountView;
    public EmojiTextView postDescView;
    public EmojiTextView posterNameView;
    public androidx.appcompat.widget.LinearLayoutCompat backgroundLayout;

    public AppCompatImageView followButton, likeButton;
    public AppCompatImageView mediaImage;
    public AppCompatImageView thumbnailView;
    public FrameLayout mediaContainer;
    public PlayerView playerView;
    /**
     * Counts and statuses are kept as strings; "1" means followed or liked, and any other value
     * shows the grey icon.
     */
    public String likeCount = "0";
    public String commentCount = "0";
    public String followStatus = "0";
    public String likeStatus = "0";
    /**
     * Absolute path of the media file on disk; the thumbnail and openMedia both read it.
     */
    public String iconPath = "";
    public ProgressBar loadingStatsBar, loadingCommentsBar;
    public Context activityContext;
    public int screenMode = 0;
    public final String logTag = PostActivityNew.class.getSimpleName();
    /**
     * Null whenever no player exists; releasePlayer resets it to null, and onResume relies on that
     * to decide whether to rebuild.
     */
    public g2.x_2 player;
    public String email;
    public String regId;
    public String nickName;
    public String gender;
    public String age;
    public String locLong;
    public String locLat;
    public String avatar;
    public String rank;
    public String activityLevel;
    public String deviceId;
    public ConnectionDetector gh;
    public Dialog loadingDialog;
    /**
     * Playback state saved by releasePlayer and passed back by initializePlayer, so a rebuilt
     * player resumes where the last one stopped.
     */
    public boolean playWhenReady = true;
    public int mediaWindowIndex = 0;
    public long playbackPosition = 0L;
    public SharedPreferences interstitialPrefs;
    public boolean isReady = false;
    /**
     * True only when onCreate found a stored row; a stored video post then shows its still image
     * instead of the streaming player.
     */
    public boolean isPostStored = false;
    /**
     * Comes from the view model's flag; a null is turned into false here and again in isFlagSet.
     */
    public Boolean savedFlag = Boolean.FALSE;
    /**
     * Assigned in connectSocket from onStart; onStop calls it without a null check, so the
     * onStart-then-onStop order is required.
     */
    public xg.e_2 socket;
    public PostViewModel viewModel;
    public ActivityPostNewBinding binding;
    public ChatHelper userInfo;
    /**
     * Both launchers are registered inside onCreate, because AndroidX requires registration before
     * the activity reaches STARTED.
     */
    public ActivityResultLauncher pickImageLauncher;
    public ActivityResultLauncher commentLauncher;
    /**
     * Holds the report dialog so that onDestroy can dismiss it while the window still exists.
     */
    public AlertDialog activeDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Intent extras are read before the layout is inflated, so the fields already exist when
        // views are bound and filled.
        super.onCreate(savedInstanceState);
        userInfo = ChatHelper.getInstance(this);
        loadingDialog = new Dialog(this, R.style.NewDialog);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        readIntentExtras();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_post_new);
        binding.setLifecycleOwner(this);
        // The view model is built through a factory that takes the repository from the
        // application's container, so the application must be a SocketInstance.
        PostViewModel.Factory viewModelFactory = new PostViewModel.Factory(((SocketInstance) getApplication()).appContainer.repository);
        viewModel = new ViewModelProvider(this, viewModelFactory).get(PostViewModel.class);
        getLifecycle().a(viewModel.getLifecycleObserver());
        // The view model emits string resource ids, which showSnackbarMessage turns into text.
        viewModel.getSnackbarMessage().i(this, this::showSnackbarMessage);
        binding.setActivity(this);
        // Two sources can report a new registration id; both handlers ignore null and re-announce
        // entry into the post with the new id.
        MainActivity2.getRegIdLiveData().i(this, this::onMainRegIdChanged);
        GCMIntentService.getRegIdLive().i(this, this::onGcmRegIdChanged);
        savedFlag = (Boolean) viewModel.getFlag().f();
        if (savedFlag == null) savedFlag = false;
        activityContext = this;
        gh = new ConnectionDetector(activityContext);
        screenMode = AppUtils.getScreenMode(this);
        // initViews must run before showPostHeader sets text on the bound views, and
        // loadLocalUserInfo must run before anything that sends email.
        initViews();
        loadLocalUserInfo();
        showPostHeader();
        interstitialPrefs = getSharedPreferences("interstitialAd", Context.MODE_PRIVATE);
        if (savedFlag != null) {
            if (savedFlag.booleanValue()) {
            }
        }
        getSupportActionBar().r(false);
        // Two queries: one for this post's row, and one for any stored post by the same owner that
        // is marked followed.
        try {
            ContentResolver cr1 = getContentResolver();
            Cursor cursor1 = cr1.query(DataProvider.POSTS_URI, null, "postid = ? ", new String[]{postId}, null);

            ContentResolver cr2 = getContentResolver();
            // Follow state belongs to the owner, not to the post, so one followed post by this
            // owner is enough to light the follow icon.
            Cursor cursor2 = cr2.query(DataProvider.POSTS_URI, null, "owneremail = ? AND followstatus = ? ", new String[]{postOwner, "1"}, null);
            if (cursor2.moveToFirst()) {
                followStatus = "1";
                Glide.with(activityContext).s(R.drawable.ic_baseline_person_add_24).G0(followButton);
            } else {
                followStatus = "0";
                Glide.with(activityContext).s(R.drawable.ic_baseline_person_add_24_grey).G0(followButton);
            }
            cursor2.close();


            // A stored row replaces the intent values and is shown at once; without one, loadPost
            // fetches everything, including the comments. Any exception here skips both paths.
            if (cursor1.moveToFirst()) {
                isPostStored = true;
                iconPath = cursor1.getString(cursor1.getColumnIndex("iconpath"));
                postDesc = cursor1.getString(cursor1.getColumnIndex("postdesc"));
                postOwner = cursor1.getString(cursor1.getColumnIndex("owneremail"));
                postType = cursor1.getString(cursor1.getColumnIndex("posttype"));
                postName = cursor1.getString(cursor1.getColumnIndex("postname"));
                posterName = cursor1.getString(cursor1.getColumnIndex("postername"));
                posterRank = cursor1.getString(cursor1.getColumnIndex("posterrank"));
                posterActivityLevel = cursor1.getString(cursor1.getColumnIndex("posteractivity"));
                posterDeviceId = cursor1.getString(cursor1.getColumnIndex("device_id"));
                postRate = cursor1.getString(cursor1.getColumnIndex("postrating"));
                likeCount = cursor1.getString(cursor1.getColumnIndex("nooflikes"));
                commentCount = cursor1.getString(cursor1.getColumnIndex("noofcomments"));
                likeStatus = cursor1.getString(cursor1.getColumnIndex("likestatus"));
                showPostDetails();
            } else {
                loadPost(postId, true);
            }
            cursor1.close();

        } catch (Exception e) {

        }

        // Receivers registered here are unregistered in onDestroy.
        registerReceivers();
        startTemporaryMessagesCleanup();
        loadBackground();
        showPolicyOnFirstLaunch();
        checkPlayStoreVersion();
        registerLaunchers();
    }

    /**
     * Both results come back on the main thread: a picked background goes to onBackgroundPicked,
     * and the comment screen's result goes to onCommentResult.
     */
    private void registerLaunchers() {
        pickImageLauncher = registerForActivityResult(
                new d.f_2(),
                result -> onBackgroundPicked(result)
        );

        commentLauncher = registerForActivityResult(
                new d.f_2(),
                result -> onCommentResult(result)
        );
    }

    /**
     * Only when chat sync is enabled: an install that did not come from the Play Store gets a
     * non-cancelable alert whose OK closes the screen, except for one fixed email value.
     */
    private void checkPlayStoreVersion() {
        if (GCMIntentService.chatSyncEnabled == 1) {
            if (!AppUtils.isInstalledFromPlayStore(this)) {
                if (!email.equals("SksxQVZLSS9ZcnprYUFkd0hoNzZtbWp0UnRxMzE0akh6NnBNNUxhVnVzZz0=")) {
                    showFatalAlert(getString(R.string.plzUsePlayStoreVersion));
                }
            }
        }
    }

    /**
     * The delete runs on a worker thread so the provider call does not block onCreate.
     */
    private void startTemporaryMessagesCleanup() {
        Thread deleteTemporaryIncomingMessages = new Thread(
                () ->  deleteTemporaryMessages()
        );
        deleteTemporaryIncomingMessages.start();
    }

    /**
     * Missing extras come back as null; postType must hold a number, or the later Integer.parseInt
     * calls throw.
     */
    private void readIntentExtras() {
        postId = getIntent().getStringExtra("postid");
        postOwner = getIntent().getStringExtra("postowner");
        postDesc = getIntent().getStringExtra("postdesc");
        postType = getIntent().getStringExtra("posttype");
        postName = getIntent().getStringExtra("postname");
        posterName = getIntent().getStringExtra("postername");
        posterRank = getIntent().getStringExtra("posterrank");
        posterActivityLevel = getIntent().getStringExtra("posteractivitylevel");
        posterDeviceId = getIntent().getStringExtra("posterdeviceid");
        postRate = getIntent().getStringExtra("postRate");
        likeCount = getIntent().getStringExtra("likecount");
        commentCount = getIntent().getStringExtra("commentcount");


        // Only the poster's email, name, rank, activity level and device id are known; the other
        // profile fields get fixed placeholders.
        onlineSubscriber.setEmail(postOwner);
        onlineSubscriber.setNickName(posterName);
        onlineSubscriber.setGender("N/A");
        onlineSubscriber.setAge(18);
        onlineSubscriber.setLocLat("N/A");
        onlineSubscriber.setLocLong("N/A");
        onlineSubscriber.setRegID("N/A");
        onlineSubscriber.setAvatar("0");
        onlineSubscriber.setRank(posterRank);
        onlineSubscriber.setActivitylevel(posterActivityLevel);
        onlineSubscriber.setDeviceID(posterDeviceId);
    }

    /**
     * The toolbar becomes the support action bar here, before showPostHeader and showPostDetails
     * call getSupportActionBar.
     */
    private void initViews() {
        setSupportActionBar((Toolbar) binding.toolbar);
        likeCountView = binding.likeCountText;
        commentCountView = binding.commentCountText;
        postDescView = binding.postDescText;
        posterNameView = binding.posterNameText;
        playerView = binding.playerView;
        mediaImage = binding.postImage;
        thumbnailView = binding.thumbnailImage;
        likeButton = binding.likeButton;
        followButton = binding.followButton;
        loadingStatsBar = binding.progressbarLoadingStatistics;
        loadingCommentsBar = binding.progressbarLoadingComments;

        mediaImage.setOnClickListener(this::openMedia);
        mediaContainer = binding.mediaFrame;
        initLikeButton();
        initFollowButton();
    }

    public final void initFollowButton() {
        followButton.setOnClickListener(this::onFollowClicked);
    }

    public final void initLikeButton() {
        likeButton.setOnClickListener(this::onLikeClicked);
    }

    /**
     * Opens a chooser over the gallery images; the pick comes back through pickImageLauncher.
     */
    private void pickBackgroundImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        pickImageLauncher.launch(
                Intent.createChooser(intent,
                        getResources().getString(R.string.CA_PickPicture))
        );
    }

    /**
     * On an OK result the image is saved through AppUtils. The returned path is stored under
     * RC_PA_BG_Image in myBackgroundsSP, where loadBackground reads it on the next start, and is
     * applied right away.
     */
    public final void onBackgroundPicked(ActivityResult result) {
        if (result.z() == RESULT_OK) {
            String uriString = AppUtils.saveBackgroundImage(this,
                    result.v().getData(),
                    0,
                    "RC_PA_BG_Image"
            );
            SharedPreferences prefs =
                    getSharedPreferences("myBackgroundsSP", MODE_PRIVATE);
            SharedPreferences.Editor ed = prefs.edit();
            ed.putString("RC_PA_BG_Image", uriString);
            ed.apply();
            loadBackgroundImage(uriString);
        }
    }

    /**
     * CommentActivity returns the updated count in the "commentcount" extra; any failure leaves
     * the displayed count as it was.
     */
    public final void onCommentResult(ActivityResult result) {
        if (result.z() == RESULT_OK) {
            try {
                commentCount =
                        result.v().getStringExtra("commentcount");
                if (commentCountView != null) {
                    commentCountView.setText(commentCount);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * On API 30 and above the insets controller hides both system bars and lets a swipe show them
     * briefly; older versions use the legacy visibility flags on the player view.
     */
    public final void hideSystemUi() {
        if (Build.VERSION.SDK_INT >= 30) {
            getWindow().setDecorFitsSystemWindows(false);
            WindowInsetsController controller = playerView.getWindowInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars()
                        | WindowInsets.Type.navigationBars());
                controller.setSystemBarsBehavior(
                        WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        } else {
            playerView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * The socket is hooked on every start. On API 24 and above the player is created here and
     * released in onStop, while older versions use onResume and onPause. Values other than 0 and 1
     * change no views.
     */
    @Override
    public void onStart() {
        super.onStart();
        connectSocket();
        switch (Integer.parseInt(postType)) {
            case 0:
                mediaImage.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.GONE);
                break;
            case 1:
                if (!isPostStored) {
                    mediaImage.setVisibility(View.GONE);
                    playerView.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= 24) {
                        initializePlayer();
                    }
                } else {
                    mediaImage.setVisibility(View.VISIBLE);
                    playerView.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * When offline, a non-cancelable dialog closes the screen on OK. Otherwise the ban check runs,
     * any notification for this post is cleared, and entry into the post is reported.
     */
    @Override
    public void onResume() {
        super.onResume();
        isInForeground = true;
        if (!gh.isConnected()) {
            AlertDialog.Builder adb = new AlertDialog.Builder(activityContext);
            adb.setMessage(getResources().getString(R.string.Alrt_ConnectionError));
            adb.setTitle(getResources().getString(R.string.Alrt_ConnectionError_Header));
            adb.setCancelable(false);
            adb.setPositiveButton(getResources().getString(R.string.OK), (dialog, id) -> onConnectionErrorOk(dialog, id));
            AlertDialog alert = adb.create();
            alert.show();
        } else {
            checkGlobalBlock();
            // The notification id is the hash of postId joined with postName; for postId "42" and
            // postName "Cats" that is "42Cats".hashCode(), the same value onPause uses.
            AppUtils.cancelNotification(getApplicationContext(),
                    (postId + postName).hashCode());
            w5.o_2 requestQueue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
            // The map returned by o() supplies regId, email and postid; the static handlers ignore
            // the reply and any error.
            x5.m_2 request =
                    new x5.m_2(1,
                            "https://api.example/gcm_server_php/user_enter_post.php",
                            response -> onResumeEnterPostResponse(response),
                            error -> onResumeEnterPostError(error)
                    ) {
                        @Override
                        public Map<String, String> o() {
                            Map<String, String> params = new HashMap<>();
                            params.put("regId", regId);
                            params.put("email", email);
                            params.put("postid", postId);
                            return params;
                        }
                    };
            requestQueue.a(request);

            switch (Integer.parseInt(postType)) {
                case 0:
                    mediaImage.setVisibility(View.VISIBLE);
                    playerView.setVisibility(View.GONE);
                    break;
                case 1:
                    if (!isPostStored) {
                        mediaImage.setVisibility(View.GONE);
                        playerView.setVisibility(View.VISIBLE);
                        hideSystemUi();
                        // API 23 and below always rebuild here, because onPause released the
                        // player. On newer versions onStart normally built it already, so this
                        // only runs when player is null.
                        if (Build.VERSION.SDK_INT <= 23 || player == null) {
                            initializePlayer();
                        }
                    } else {
                        mediaImage.setVisibility(View.VISIBLE);
                        playerView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    /**
     * Builds a new player each time and attaches it to the view. The stream URL is built from
     * postId, and the saved playWhenReady, window index and position are passed back to it before
     * the final call.
     */
    public final void initializePlayer() {
        player = new g2.x_2.b_2(this).f();
        playerView.setPlayer(player);
        MediaItem mediaItem = MediaItem.fromUri("https://api.example/gcm_server_php/PostsMedia/WW/mp4/" + postId + ".mp4");
        player.r(mediaItem);
        player.q(playWhenReady);
        player.G(mediaWindowIndex, playbackPosition);
        player.e();
    }

    /**
     * Clears the post's notification again when leaving; below API 24 the player is released here,
     * to match its creation in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        AppUtils.cancelNotification(getApplicationContext(),
                (postId + postName).hashCode());
        switch (Integer.parseInt(postType)) {
            case 0:
                mediaImage.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.GONE);
                break;
            case 1:
                if (!isPostStored) {
                    mediaImage.setVisibility(View.GONE);
                    playerView.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT < 24) {
                        releasePlayer();
                    }
                } else {
                    mediaImage.setVisibility(View.VISIBLE);
                    playerView.setVisibility(View.GONE);
                }
                break;
        }
    }


    /**
     * On API 24 and above the player is released on stop, to match its creation in onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        socket.c("connect");
        switch (Integer.parseInt(postType)) {
            case 0:
                mediaImage.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.GONE);
                break;
            case 1:
                if (!isPostStored) {
                    mediaImage.setVisibility(View.GONE);
                    playerView.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= 24) {
                        releasePlayer();
                    }
                } else {
                    mediaImage.setVisibility(View.VISIBLE);
                    playerView.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Saves the player's state into the three playback fields, then releases it and sets it to
     * null; it does nothing when no player exists.
     */
    public final void releasePlayer() {
        Player currentPlayer = player;
        if (currentPlayer != null) {
            playWhenReady = currentPlayer.I();
            playbackPosition = player.getCurrentPosition();
            mediaWindowIndex = player.U();
            player.release();
            player = null;
        }
    }

    /**
     * The logged-in flag for this room is reset to "0". Because it shares a try with
     * unregisterReceivers, a failure there skips the reset.
     */
    @Override
    public void onDestroy() {
        isInForeground = false;
        try {
            unregisterReceivers();
            ContentResolver contentResolver = getContentResolver();
            ContentValues valuesMy = new ContentValues();
            valuesMy.put("logedin", "0");
            contentResolver.update(DataProvider.POST_ROOMS_URI, valuesMy,
                    "roomid = ?",
                    new String[]{postId}
            );
        } catch (Exception ignored) {
        }

        // The dialog is dismissed before super.onDestroy so that no window outlives the activity.
        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.dismiss();
            activeDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Both receivers are not exported, so only broadcasts from inside the app reach them;
     * ContextCompat applies that flag on every API level.
     */
    private void registerReceivers() {
        IntentFilter uRegIdFilter = new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_UPDATE_REGID_TO_POST");
        ContextCompat.registerReceiver(this, regIdReceiver, uRegIdFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
        IntentFilter blockFilter = new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_BLOCK_FROM_CHAT_POST");
        ContextCompat.registerReceiver(this, blockReceiver, blockFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void unregisterReceivers() {
        unregisterReceiver(regIdReceiver);
        unregisterReceiver(blockReceiver);
    }

    /**
     * "N/A" marks that no custom background is set, and the plain chat color is used instead; any
     * other value is treated as an image file path.
     */
    private void loadBackground() {
        try {
            SharedPreferences prefs =
                    getSharedPreferences("myBackgroundsSP", MODE_PRIVATE);
            String savedUri = prefs.getString("RC_PA_BG_Image", "N/A");
            if (savedUri.equals("N/A")) {
                backgroundLayout =
                        (androidx.appcompat.widget.LinearLayoutCompat) findViewById(R.id.parent);
                backgroundLayout.setBackgroundColor(
                        h0.b_2.getColor(this, R.color.chatBackground)
                );
            } else {
                loadBackgroundImage(savedUri);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Waits for a layout pass so the parent has a real width and height to size the image to;
     * before layout both are 0.
     */
    public void loadBackgroundImage(final String uriString) {
        try {
            backgroundLayout =
                    (androidx.appcompat.widget.LinearLayoutCompat) findViewById(R.id.parent);
            ViewTreeObserver viewTreeObserver =
                    backgroundLayout.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int height = backgroundLayout.getHeight();
                    int width = backgroundLayout.getWidth();

                    File imgFile = new File(uriString);
                    // The saved string is opened as a plain file. The anonymous callback receives
                    // the result in a() as a Bitmap, and applyBitmap sets it as the layout
                    // background; f() leaves the background unchanged.
                    Glide.with(getApplicationContext())
                            .k()
                            .K0(imgFile)
                            .a(u6.f_2.A0(true))
                            .a(u6.f_2.x0(f6.j_2.b))
                            .D0(new v6.c_2(width, height) {

                                public void applyBitmap(Bitmap bmp, w6.b_2 transition) {
                                    backgroundLayout.setBackground(
                                            new BitmapDrawable(getResources(), bmp)
                                    );
                                }

                                @Override
                                public void a(Object resource, w6.b_2 transition) {
                                    applyBitmap((Bitmap) resource, transition);
                                }

                                @Override
                                public void f(Drawable placeholder) {
                                }
                            });
                    // The listener removes itself after its first run, so later layout passes do
                    // not reload the image.
                    backgroundLayout.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * The messages fragment uses postId as its room id.
     */
    @Override
    public String getRoomId() {
        return postId;
    };

    @Override
    public int getChatType(){
        return 1;
    };

    @Override
    public ChatHelper getChatHelper() {
        return userInfo;
    };

    @Override
    public void onUpdateFailed(String s, String s1) {

    }

    /**
     * Non-cancelable alert whose OK finishes the activity; it reuses the connection-error header
     * as its title.
     */
    private void showFatalAlert(String msg) {

        AlertDialog.Builder adb = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        adb.setMessage(msg);
        adb.setTitle(getResources().getString(R.string.Alrt_ConnectionError_Header));
        adb.setCancelable(false);
        adb.setPositiveButton(getResources().getString(R.string.OK), (dialog, id) -> onFatalAlertOk(dialog, id));
        AlertDialog alert = adb.create();
        alert.show();
    }

    @Override
    public Boolean isFlagSet() {
        if (savedFlag == null) savedFlag = false;
        return savedFlag;
    }

    /**
     * Each item's checked state comes from this room's POST_ROOMS_URI row. If the row is missing,
     * the first loader inserts one with every setting at "1", and the second loader then finds it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.user_post, menu);
        MenuItem menuitem =
                menu.findItem(R.id.menu_userroomactivity_keepmelogin);
        loadKeepLoginState(menuitem);
        MenuItem menuitem2 =
                menu.findItem(R.id.menu_userroomactivity_Notification);
        loadNotificationState(menuitem2);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings:
                Intent i = new Intent(this, SettingsActivity.class);
                startActivity(i);
                return true;
            case R.id.action_report_fr:
                showReportDialog(postName);
                return true;
            case R.id.menu_userroomactivity_changebackground:
                pickBackgroundImage();
                return true;
            // The check mark is flipped first, and saveKeepLogin then stores the new state.
            case R.id.menu_userroomactivity_keepmelogin:
                if (item.isChecked()) {
                    item.setChecked(false);
                    saveKeepLogin(0);
                } else {
                    item.setChecked(true);
                    saveKeepLogin(1);
                }
                return true;
            // Writing the "N/A" marker and reloading puts back the plain background color.
            case R.id.menu_userroomactivity_Cancelbackground:
                SharedPreferences prefs =
                        getSharedPreferences("myBackgroundsSP", MODE_PRIVATE);
                SharedPreferences.Editor ed = prefs.edit();
                ed.putString("RC_PA_BG_Image", "N/A");
                ed.apply();
                loadBackground();
                return true;
            // Fetches the post again from the server, including its media and comments.
            case R.id.downloadmedia:
                loadPost(postId, true);
                return true;
            case R.id.showMedia:
                mediaContainer.setVisibility(View.VISIBLE);
                return true;
            case R.id.menu_userroomactivity_Notification:
                if (item.isChecked()) {
                    item.setChecked(false);
                    saveNotificationStatus(0);
                } else {
                    item.setChecked(true);
                    saveNotificationStatus(1);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reads keeplogin as an integer; a missing row is created with defaults and checked. A
     * non-numeric value throws, and the exception is swallowed, so the item keeps its XML state.
     */
    private void loadKeepLoginState(MenuItem menuItem) {
        try {
            ContentResolver contentResolver = getContentResolver();
            Cursor cursor = contentResolver.query(
                    DataProvider.POST_ROOMS_URI,
                    null,
                    "roomid = ? ",
                    new String[]{postId},
                    null
            );
            if (cursor.moveToFirst()) {
                int keepMeLogedIn = Integer.parseInt(
                        cursor.getString(
                                cursor.getColumnIndex("keeplogin")
                        )
                );
                setMenuItemChecked(menuItem, keepMeLogedIn);
            } else {
                ContentResolver cr = getContentResolver();
                ContentValues values = new ContentValues();
                values.put("roomid", postId);
                values.put("logedin", "1");
                values.put("keeplogin", "1");
                values.put("notificationstatus", "1");
                cr.insert(DataProvider.POST_ROOMS_URI, values);
                setMenuItemChecked(menuItem, 1);
            }
            cursor.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Only 0 and 1 change the item; any other value leaves its check state as it was.
     */
    private void setMenuItemChecked(MenuItem menuItem, int menuState) {
        switch (menuState) {
            case 0:
                menuItem.setChecked(false);
                break;
            case 1:
                menuItem.setChecked(true);
                break;
        }
    }

    /**
     * Replaces the room row by delete plus insert; logedin is always written back as "1".
     */
    private void saveKeepLogin(int menuState) {
        ContentResolver cr = getContentResolver();
        // The current notificationstatus is carried into the replacement row, so toggling
        // keep-login keeps it. A new row gets the same default as loadNotificationState.
        String notificationStatus = "1";
        Cursor cursor = cr.query(DataProvider.POST_ROOMS_URI, null,
                "roomid = ? ", new String[]{postId}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                notificationStatus = cursor.getString(
                        cursor.getColumnIndex("notificationstatus"));
            }
            cursor.close();
        }
        cr.delete(DataProvider.POST_ROOMS_URI,
                "roomid = ? ", new String[]{postId});
        ContentResolver contentResolver = getContentResolver();
        ContentValues values = new ContentValues();
        values.put("roomid", postId);
        values.put("logedin", "1");
        values.put("keeplogin", "" + menuState);
        values.put("notificationstatus", notificationStatus);
        contentResolver.insert(DataProvider.POST_ROOMS_URI, values);
    }

    /**
     * Same pattern as loadKeepLoginState, but for the notificationstatus column.
     */
    private void loadNotificationState(MenuItem menuItem) {
        try {
            ContentResolver contentResolver = getContentResolver();
            Cursor cursor = contentResolver.query(
                    DataProvider.POST_ROOMS_URI,
                    null,
                    "roomid = ? ",
                    new String[]{postId},
                    null
            );
            if (cursor.moveToFirst()) {
                int notificationStatus = Integer.parseInt(
                        cursor.getString(
                                cursor.getColumnIndex("notificationstatus")
                        )
                );
                setMenuItemChecked(menuItem, notificationStatus);
            } else {
                ContentResolver cr = getContentResolver();
                ContentValues values = new ContentValues();
                values.put("roomid", postId);
                values.put("logedin", "1");
                values.put("keeplogin", "1");
                values.put("notificationstatus", "1");
                cr.insert(DataProvider.POST_ROOMS_URI, values);
                setMenuItemChecked(menuItem, 1);
            }
            cursor.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Replaces the row while keeping its keeplogin value; when no row exists, a new one gets
     * keeplogin "1".
     */
    private void saveNotificationStatus(int menuState) {
        try {
            ContentResolver contentResolver = getContentResolver();
            Cursor cursor = contentResolver.query(
                    DataProvider.POST_ROOMS_URI,
                    null,
                    "roomid = ? ",
                    new String[]{postId},
                    null
            );
            if (cursor.moveToFirst()) {
                String isLoggedIn = cursor.getString(
                        cursor.getColumnIndex("keeplogin")
                );
                getContentResolver().delete(DataProvider.POST_ROOMS_URI, "roomid = ? ", new String[]{postId});
                ContentValues values = new ContentValues();
                values.put("roomid", postId);
                values.put("logedin", "1");
                values.put("keeplogin", "" + isLoggedIn);
                values.put("notificationstatus", "" + menuState);
                getContentResolver().insert(DataProvider.POST_ROOMS_URI, values);
            } else {
                ContentResolver cr = getContentResolver();
                ContentValues values = new ContentValues();
                values.put("roomid", postId);
                values.put("logedin", "1");
                values.put("keeplogin", "1");
                values.put("notificationstatus", "" + menuState);
                cr.insert(DataProvider.POST_ROOMS_URI, values);
            }
            cursor.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * The dialog gets the device language, the local user, the poster and the post name, and is
     * kept in activeDialog for dismissal in onDestroy.
     */
    private void showReportDialog(final String postName) {
        final Locale locale = Locale.getDefault();
        final String language = locale.getLanguage();
        activeDialog = AppUtils.createReportDialog(
                this,
                loadingDialog,
                language,
                SocketInstance.currentUser,
                onlineSubscriber,
                postName
        );
        activeDialog.show();
    }

    /**
     * First draw, from the intent values alone. The title is set only when postName is non-empty,
     * and an empty description falls back to the post name; any exception, such as a missing
     * action bar, is swallowed.
     */
    public void showPostHeader()
    {
        try {
            getSupportActionBar().r(false);
            if(postName!=null && !TextUtils.isEmpty(postName)) {
                getSupportActionBar().x("" + postName);
            }
            posterNameView.setText(posterName+" ");
            if(!TextUtils.isEmpty(postDesc)) {
                postDescView.setText(postDesc+ " ");
            }else{
                postDescView.setText(postName);
            }
            likeCountView.setText(likeCount);
            commentCountView.setText(commentCount);
            getSupportActionBar().s(true);

        }catch (Exception e) {
        }
    }

    /**
     * Full draw after a stored row or a server reply. followStatus and likeStatus must be
     * non-null, since these checks sit outside the try.
     */
    public void showPostDetails()
    {
        //full post view
        if(followStatus.equals("1")) {

            Glide.with(activityContext).s(R.drawable.ic_baseline_person_add_24).G0(followButton);
        }
        else{
            Glide.with(activityContext).s(R.drawable.ic_baseline_person_add_24_grey).G0(followButton);
        }

        if(likeStatus.equals("1")) {
            Glide.with(activityContext).s(R.drawable.ic_thumb_up_black_24dp).G0(likeButton);
        }else{
            Glide.with(activityContext).s(R.drawable.ic_thumb_up_black_24dp_grey).G0(likeButton);
        }
        likeButton.setVisibility(View.VISIBLE);
        followButton.setVisibility(View.VISIBLE);

        try {
            getSupportActionBar().r(false);
            if(postName!=null && !TextUtils.isEmpty(postName)) {
                getSupportActionBar().x("" + postName);
            }
            // The thumbnail loads only when iconPath names an existing file; it is scaled to a 200
            // dp square converted to pixels.
            if(iconPath!=null && !TextUtils.isEmpty(iconPath)) {
                File imgFile = new File(iconPath);
                if (imgFile.exists()) {
                    RequestBuilder requestBuilderThumb = (RequestBuilder) Glide
                            .with(getApplicationContext())
                            .r(imgFile)
                            .c0(
                                    AppUtils.dpToPx(200, activityContext),
                                    AppUtils.dpToPx(200, activityContext)
                            );
                    requestBuilderThumb.G0(mediaImage);
                }
            }

            posterNameView.setText(posterName+" ");
            if(!TextUtils.isEmpty(postDesc)) {
                postDescView.setText(postDesc+" ");
            }else{
                postDescView.setText(postName);
            }
            likeCountView.setText(likeCount);
            commentCountView.setText(commentCount);
            getSupportActionBar().s(true);

        }catch (Exception e) {
        }
    }

    /**
     * Sends the same extras that readIntentExtras reads; launching through commentLauncher sends
     * the returned count to onCommentResult.
     */
    public void openComments() {
        Intent intent = new Intent(this, CommentActivity.class);
        intent.putExtra("postid", postId);
        intent.putExtra("postowner", postOwner);
        intent.putExtra("postdesc", postDesc);
        intent.putExtra("posttype", postType);
        intent.putExtra("postname", postName);
        intent.putExtra("postername", posterName);
        intent.putExtra("posterrank", posterRank);
        intent.putExtra("posteractivitylevel", posterActivityLevel);
        intent.putExtra("posterdeviceid", posterDeviceId);
        intent.putExtra("postRate", postRate);
        intent.putExtra("likecount", likeCount);
        intent.putExtra("commentcount", commentCount);
        commentLauncher.launch(intent);
    }

    /**
     * Second step of a follow toggle: sends the wanted status, and onFollowStatusUpdated applies
     * the server's reply.
     */
    public void updateFollowStatus(final String sub_status){
        loadingStatsBar.setVisibility(View.VISIBLE);
        w5.o_2 requestQueue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
        x5.m_2 request = new x5.m_2(1,
                "https://api.example/gcm_server_php/updateFollowStatus.php",
                response -> onFollowStatusUpdated(response),
                error -> onFollowStatusUpdateError(error)
        ) {
            @Override
            public Map<String, String> o() {
                Map<String, String> params = new HashMap<>();
                params.put("sub_email", email);
                params.put("postID", postId);
                params.put("postowner", postOwner);
                params.put("followstatus", sub_status);
                return params;
            }
        };
        requestQueue.a(request);
    }

    /**
     * First step of a follow toggle: asks the server for the current status, and
     * onFollowStatusLoaded then requests the opposite one.
     */
    public final void onFollowClicked(View v) {
        loadingStatsBar.setVisibility(View.VISIBLE);
        w5.o_2 requestQueue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("postid", postId);
        jsonParams.put("sub_email", email);
        jsonParams.put("postowner", postOwner);
        FollowStatusRequest jsObjRequest =
                new FollowStatusRequest(this, 1,
                        "https://api.example/gcm_server_php/getPostFollowStatus.php",
                        new JSONObject(jsonParams),
                        response -> onFollowStatusLoaded(response),
                        error -> onFollowStatusError(error)
                );
        requestQueue.a(jsObjRequest);
    }

    /**
     * Second step of a like toggle; only dis_likeStatus goes to the server, as subLikeStatus.
     */
    public void updateLikeStatus(final int likeStatus, final String dis_likeStatus){
        loadingStatsBar.setVisibility(View.VISIBLE);
        w5.o_2 requestQueue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
        x5.m_2 request = new x5.m_2(1,
                "https://api.example/gcm_server_php/updateSubStatusLikeDislike.php",
                response -> onLikeStatusUpdated(response),
                error -> onLikeStatusUpdateError(error)
        ) {
            @Override
            public Map<String, String> o() {
                Map<String, String> params = new HashMap<>();
                params.put("sub_email", email);
                params.put("postID", postId);
                params.put("subLikeStatus", dis_likeStatus);
                return params;
            }
        };
        requestQueue.a(request);
    }

    /**
     * First step of a like toggle: fetches the current likes and the user's status;
     * onLikeStatusLoaded chooses what to send.
     */
    public final void onLikeClicked(View v) {
        loadingStatsBar.setVisibility(View.VISIBLE);
        w5.o_2 requestQueue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("postid", postId);
        jsonParams.put("sub_email", email);
        LikeStatusRequest jsObjRequest1 =
                new LikeStatusRequest(this, 1,
                        "https://api.example/gcm_server_php/getPostLikesDisLikesAndSubStatus.php",
                        new JSONObject(jsonParams),
                        response -> onLikeStatusLoaded(response),
                        error -> onLikeStatusError(error));
        requestQueue.a(jsObjRequest1);
    }

    /**
     * The file at iconPath is exposed through the FileProvider authority, which must match the
     * provider declared for the app. The read grant lets an outside viewer open it. Any failure,
     * such as no app able to view it, shows the postnotloaded toast.
     */
    public final void openMedia(View v) {

        try {
            switch (Integer.parseInt(postType)) {
                case 0:
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = FileProvider.getUriForFile(
                            PostActivityNew.this,
                            "com.jalvalin.randomneighborchatNew.fileprovider",
                            new File(iconPath)
                    );
                    intent.setDataAndType(uri, "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                    break;
                case 1:
                    Uri fileUri = FileProvider.getUriForFile(
                            this,
                            "com.jalvalin.randomneighborchatNew.fileprovider",
                            new File(iconPath)
                    );
                    Intent intentwebviewMedia = new Intent(Intent.ACTION_VIEW);
                    intentwebviewMedia.setDataAndType(fileUri, "video/*");
                    intentwebviewMedia.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intentwebviewMedia);
                    break;
            }
        } catch (Exception ex) {
            Toast.makeText(
                    this,
                    R.string.postnotloaded,
                    Toast.LENGTH_LONG
            ).show();
        }
    }

    /**
     * Cached last comments for the room are cleared before the request. full only decides whether
     * the progress bars appear; the bars are looked up by id if initViews has not bound them yet.
     */
    public final void loadPost(final String postID, final boolean full) {

        getContentResolver().delete(
                DataProvider.MESSAGES_URI,
                "roomid = ? AND lastcomments = ?",
                new String[]{postID, "1"}
        );

        if(full) {
            if(loadingStatsBar!=null) {
                loadingStatsBar.setVisibility(View.VISIBLE);
            }else{
                loadingStatsBar = findViewById(R.id.progressbar_loading_statistics);
                loadingStatsBar.setVisibility(View.VISIBLE);
            }

            if(loadingCommentsBar!=null) {
                loadingCommentsBar.setVisibility(View.VISIBLE);
            }else{
                loadingCommentsBar = findViewById(R.id.progressbar_loading_comments);
                loadingCommentsBar.setVisibility(View.VISIBLE);
            }
        }

        w5.o_2 requestQueue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
        x5.m_2 request = new x5.m_2(1,
                "https://api.example/gcm_server_php/user_getPostInfoDevRatMod.php",
                response -> onPostLoaded(postID,response),
                error -> onPostLoadError(error)
        ) {
            @Override
            public Map<String, String> o() {
                Map<String, String> params = new HashMap<>();
                params.put("postID", postID);
                params.put("sub_email", email);
                params.put("postowner", postOwner);
                return params;
            }
        };
        // Sets the request's timeout from GCMIntentService.requestTimeoutMs, with 1 and 1.0F as
        // the other two arguments.
        request.J(new w5.e_2(
                GCMIntentService.requestTimeoutMs,
                1,
                1.0F
        ));
        request.L(false);
        requestQueue.a(request);
    }


    /**
     * Removes this room's rows whose type is one of the listed odd values and whose msgstatus is
     * 0; comments stored by onPostLoaded use msgstatus 1 and are kept.
     */
    public final void deleteTemporaryMessages() {
        ContentResolver contentResolver = getContentResolver();
        String selection = "(roomid = ? )  AND type in (1,3,5,7,9) AND msgstatus = 0 ";
        contentResolver.delete(DataProvider.MESSAGES_URI, selection, new String[]{postId});
    }

    public void showMessage(final String message) {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setMessage(message);
        adb.setNeutralButton(getString(R.string.OK), null);
        AlertDialog alert = adb.create();
        alert.show();
    }

    /**
     * Same report as the one in onResume; it runs when the registration id changes so the server
     * gets the new one.
     */
    public void sendEnterPost(){
        w5.o_2 requestQueue =
                VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
        x5.m_2 request = new x5.m_2(1,
                "https://api.example/gcm_server_php/user_enter_post.php",
                response -> onEnterPostResponse(response),
                error -> onEnterPostError(error)
        ) {
            @Override
            public Map<String, String> o() {
                Map<String, String> params = new HashMap<>();
                params.put("regId", regId);
                params.put("email", email);
                params.put("postid", postId);
                return params;
            }
        };
        requestQueue.a(request);
    }

    public static void onEnterPostResponse(String result) {

    }

    public static void onEnterPostError(w5.u_2 error){

    }

    public static void onResumeEnterPostResponse(String result) {

    }

    public static void onResumeEnterPostError(w5.u_2 error){

    }

    /**
     * Works in four stages: parse, counts and status icons, comments, then post data and media. A
     * failure in stages two to four is caught inside that stage, so later stages still run; only a
     * parse failure stops everything.
     */
    public final void onPostLoaded(final String postID, final String result){

        if(loadingStatsBar!=null) {
            loadingStatsBar.setVisibility(View.GONE);
        }
        if(loadingCommentsBar!=null) {
            loadingCommentsBar.setVisibility(View.GONE);
        }
        JSONObject postInitials;
        try {
            if(TextUtils.isEmpty(result)){
                Toast.makeText(PostActivityNew.this, R.string.failToLoadPost, Toast.LENGTH_LONG).show();
                return;
            }
            JSONObject mainObject = new JSONObject(result);
            postInitials = mainObject.getJSONObject("postinitials");
        } catch (Exception e) {
            Toast.makeText(PostActivityNew.this, R.string.failToLoadPost, Toast.LENGTH_LONG).show();
            return;
        }

        try {
            // Parsing and printing the counts normalises them, so "007" becomes "7"; a non-numeric
            // count ends this stage.
            likeCount = String.valueOf(Integer.parseInt(postInitials.getString("likecount")));
            likeCountView.setText(likeCount);
            commentCount = String.valueOf(Integer.parseInt(postInitials.getString("commentcount")));
            commentCountView.setText(commentCount);
            followStatus = postInitials.getString("followstatus");
            likeStatus = postInitials.getString("subLikeStatus");
            if(followStatus.equals("0")) {
                followButton.setImageResource(R.drawable.ic_baseline_person_add_24_grey);
            }else{
                followButton.setImageResource(R.drawable.ic_baseline_person_add_24);
            }
            followButton.setVisibility(View.VISIBLE);

            if(likeStatus.equals("1")) {
                likeButton.setImageResource(R.drawable.ic_thumb_up_black_24dp);
            }else if(likeStatus.equals("2")){
                likeButton.setImageResource(R.drawable.ic_thumb_up_black_24dp_grey);
            }else{
                likeButton.setImageResource(R.drawable.ic_thumb_up_black_24dp_grey);
            }
            likeButton.setVisibility(View.VISIBLE);

        } catch (Exception ex) {
        }

        // The comments replace the room's previous last-comments cache.
        try{
            JSONArray comments = postInitials.getJSONArray("postcomments");
            getContentResolver().delete(
                    DataProvider.MESSAGES_URI,
                    "roomid = ? AND lastcomments = ?",
                    new String[]{postID, "1"}
            );
            for (int i = 0; i < comments.length(); i++) {
                JSONObject jsonObject = comments.getJSONObject(i);

                ContentValues values = new ContentValues();
                values.put("roomid", postID);
                String commentsSub_email = jsonObject.getString("sub_email");
                String isItReply = jsonObject.getString("isItReply");

                // The message type depends on two tests: whether the sender is the local user, and
                // whether isItReply is "1". Only replies carry the quoted sender name and text.
                if (commentsSub_email.equals(email)) {
                    if (isItReply.equals("1")) {
                        values.put("type", DataProvider.MessageType.OUTGOINGREPLY.ordinal());
                        values.put("replySenderName", jsonObject.getString("sendernamereply"));
                        values.put("replySenderText", jsonObject.getString("sendertextreply"));
                    } else {
                        values.put("type", DataProvider.MessageType.OUTGOING.ordinal());
                    }
                } else {
                    if (isItReply.equals("1")) {
                        values.put("type", DataProvider.MessageType.INCOMINGREPLY.ordinal());
                        values.put("replySenderName", jsonObject.getString("sendernamereply"));
                        values.put("replySenderText", jsonObject.getString("sendertextreply"));
                    } else {
                        values.put("type", DataProvider.MessageType.INCOMING.ordinal());
                    }
                }
                values.put("senderEmail", commentsSub_email);
                values.put("message", jsonObject.getString("post_content"));
                values.put("email", commentsSub_email);
                //Re-coding from cp1252
                values.put("name", new String(jsonObject.getString("name").getBytes("CP1252"), StandardCharsets.UTF_8));
                values.put("gender", jsonObject.getString("gender"));
                values.put("age", jsonObject.getString("age"));
                values.put("gcm_regid", jsonObject.getString("gcm_regid"));
                values.put("avatar", jsonObject.getString("avatar"));
                values.put("rank", jsonObject.getString("rank"));
                values.put("activitylevel", jsonObject.getString("activitylevel"));
                values.put("device_id", jsonObject.getString("device_id"));
                // lastcomments 1 marks these rows for replacement on the next load, and msgstatus
                // 1 keeps them out of deleteTemporaryMessages.
                values.put("lastcomments", 1);
                values.put("msgstatus", 1);
                getContentResolver().insert(DataProvider.MESSAGES_URI, values);
            }
        } catch (Exception ex1){
            // drop the partially stored comments
            try {
                getContentResolver().delete(
                        DataProvider.MESSAGES_URI,
                        "roomid = ? AND lastcomments = ?",
                        new String[]{postID, "1"}
                );
            } catch (Exception ex2) {
                Toast.makeText(PostActivityNew.this, R.string.failToLoadPost, Toast.LENGTH_LONG).show();
                return;
            }
        }

        try {
            JSONArray postdata = postInitials.getJSONArray("postdata");
            // Only the first element of postdata is used.
            JSONObject jsonObject = postdata.getJSONObject(0);

            postName = jsonObject.getString("postname");
            postDesc = jsonObject.getString("postdesc");
            postOwner = jsonObject.getString("postowner");
            postType = jsonObject.getString("posttype");
            posterName = new String(jsonObject.getString("name").getBytes("CP1252"), StandardCharsets.UTF_8);
            posterRank = jsonObject.getString("rank");
            posterActivityLevel = jsonObject.getString("activitylevel");
            posterDeviceId = jsonObject.getString("device_id");
            postRate = jsonObject.getString("postrate");
            String postMedia = postInitials.getString("postmedia");

            // The Base64 media replaces any old file; for postID "42" and type 0 that is
            // post_42.jpg in the image directory. Any other type leaves iconPath unchanged.
            switch (Integer.parseInt(postType)){
                case 0:
                    File actualImage = new File(
                            AppUtils.getImageDirectory(activityContext) + File.separator + "post_" + postID + ".jpg"
                    );
                    if(actualImage.exists()) {
                        actualImage.delete();
                    }
                    byte[] decodedString = Base64.decode(postMedia, Base64.DEFAULT);
                    FileOutputStream fos = new FileOutputStream(actualImage);
                    fos.write(decodedString);
                    fos.close();
                    iconPath = actualImage.getAbsolutePath();
                    break;
                case 1:
                    File actualMedia = new File(
                            AppUtils.getVideoDirectory(activityContext) + File.separator + "post_" + postID + ".mp4"
                    );
                    if(actualMedia.exists()) {
                        actualMedia.delete();
                    }
                    byte[] decodedMedia = Base64.decode(postMedia, Base64.DEFAULT);
                    FileOutputStream fosMedia = new FileOutputStream(actualMedia);
                    fosMedia.write(decodedMedia);
                    fosMedia.close();
                    iconPath = actualMedia.getAbsolutePath();
                    break;
            }

            // Chat rows for this post are pointed at the new file as well.
            ContentValues valuesIn = new ContentValues();
            valuesIn.put("iconpath",iconPath);
            getContentResolver().update(DataProvider.CHATS_URI, valuesIn,
                    "postid = ? ",
                    new String[]{postID});

            ContentResolver cr = getContentResolver();
            Cursor cursor = cr.query(DataProvider.POSTS_URI, null, "postid = ? ", new String[]{postID}, null);
            // Both branches insert the same columns; an existing row is deleted first, so the
            // result is one fresh row. isPostStored is not changed, so a video post keeps
            // streaming for the rest of this session.
            if (cursor.moveToFirst()) {
                getContentResolver().delete(DataProvider.POSTS_URI, "postid = ? ", new String[]{postID});
                ContentValues values = new ContentValues();
                values.put("postid", postID);
                values.put("iconpath",iconPath);
                values.put("postdesc",postDesc);
                values.put("owneremail",postOwner);
                values.put("postname",postName);
                values.put("posttype",postType);
                values.put("postername",posterName);
                values.put("posterrank",posterRank);
                values.put("posteractivity",posterActivityLevel);
                values.put("device_id",posterDeviceId);
                values.put("postrating",postRate);
                values.put("nooflikes",likeCount);
                values.put("noofcomments",commentCount);
                values.put("likestatus",String.valueOf(likeStatus));
                values.put("followstatus",String.valueOf(followStatus));
                getContentResolver().insert(DataProvider.POSTS_URI, values);
            } else {
                ContentValues values = new ContentValues();
                values.put("postid", postID);
                values.put("iconpath",iconPath);
                values.put("postdesc",postDesc);
                values.put("postname",postName);
                values.put("owneremail",postOwner);
                values.put("posttype",postType);
                values.put("postername",posterName);
                values.put("posterrank",posterRank);
                values.put("posteractivity",posterActivityLevel);
                values.put("device_id",posterDeviceId);
                values.put("postrating",postRate);
                values.put("nooflikes",likeCount);
                values.put("noofcomments",commentCount);
                values.put("likestatus",String.valueOf(likeStatus));
                values.put("followstatus",String.valueOf(followStatus));
                getContentResolver().insert(DataProvider.POSTS_URI, values);
            }
            cursor.close();
            showPostDetails();
        } catch (Exception e) {
        }
    }

    /**
     * Hides both progress bars and shows the same toast as a failed parse.
     */
    public final void onPostLoadError(final w5.u_2 error){
        if(loadingStatsBar!=null) {
            loadingStatsBar.setVisibility(View.GONE);
        }
        if(loadingCommentsBar!=null) {
            loadingCommentsBar.setVisibility(View.GONE);
        }
        Toast.makeText(PostActivityNew.this, R.string.failToLoadPost, Toast.LENGTH_LONG).show();
    }

    /**
     * The reply nests the status under "followstatus" twice. The icon shows the current state, and
     * the opposite state is requested: "0" sends "1", and anything else sends "0".
     */
    public final void onFollowStatusLoaded(JSONObject response) {
        loadingStatsBar.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(response.toString())) {
            try {
                JSONObject followStatuses = response.getJSONObject("followstatus");
                followStatus = followStatuses.getString("followstatus");
                if(followStatus.equals("0")) {
                    followButton.setImageResource(R.drawable.ic_baseline_person_add_24_grey);
                    updateFollowStatus("1");
                }else{
                    followButton.setImageResource(R.drawable.ic_baseline_person_add_24);
                    updateFollowStatus("0");
                }
            } catch (Exception ex) {
            }
        }
    }
    public final void onFollowStatusError(final w5.u_2 error){
        loadingStatsBar.setVisibility(View.GONE);
    }

    /**
     * Status "1" sends "0"; status "2" or any other value sends "1". A parse failure shows a count
     * of 0.
     */
    public final void onLikeStatusLoaded(JSONObject response) {
        loadingStatsBar.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(response.toString())) {
            try {
                likeCount = response.getString("mylikes");
                likeCountView.setText(likeCount);
                likeStatus = response.getString("subLikeStatus");
                if(likeStatus.equals("1")) {
                    likeButton.setImageResource(R.drawable.ic_thumb_up_black_24dp);
                    updateLikeStatus(0,"0");
                }else if(likeStatus.equals("2")){
                    likeButton.setImageResource(R.drawable.ic_thumb_up_black_24dp_grey);
                    updateLikeStatus(0,"1");
                }else{
                    updateLikeStatus(0,"1");
                }
            }catch (Exception e){
                likeCountView.setText("0");
                likeCount = "0";
            }
        }
    }

    /**
     * A failed status fetch shows a count of 0 and sends no update.
     */
    public final void onLikeStatusError(final w5.u_2 error){
        loadingStatsBar.setVisibility(View.GONE);
        likeCountView.setText("0");
        likeCount = "0";
    }

    /**
     * The confirmed status is written to every stored post by this owner, which matches the
     * owner-wide query in onCreate, and a dialog names the poster.
     */
    public final void onFollowStatusUpdated(final String responses) {
        loadingStatsBar.setVisibility(View.GONE);
        try{
            JSONObject response = new JSONObject(responses);
            JSONObject followStatusJsonObject = response.getJSONObject("followstatus");
            followStatus = followStatusJsonObject.getString("followstatus");
            if(followStatus.equals("0")) {
                ContentResolver cr = getContentResolver();
                String whereClause  = "owneremail = ? ";
                ContentValues values = new ContentValues();
                values.put("followstatus", followStatus);
                cr.update(DataProvider.POSTS_URI, values, whereClause, new String[]{postOwner});
                followButton.setImageResource(R.drawable.ic_baseline_person_add_24_grey);
                showMessage(getString(R.string.youNoLongerFollow)+" (" + posterName + ")");
            }else{
                ContentResolver cr = getContentResolver();
                String whereClause  = "owneremail = ? ";
                ContentValues values = new ContentValues();
                values.put("followstatus", followStatus);
                cr.update(DataProvider.POSTS_URI, values, whereClause, new String[]{postOwner});
                followButton.setImageResource(R.drawable.ic_baseline_person_add_24);
                showMessage(getString(R.string.youNowFollow)+" (" + posterName + ")");
            }

        }
        catch(Exception e) {
        }
    }
    public final void onFollowStatusUpdateError(final w5.u_2 error){
        loadingStatsBar.setVisibility(View.GONE);
    }

    /**
     * The confirmed status and like count are written to this post's row; all three branches write
     * the same columns. Only this method uses the thumb-down drawable, for status "2".
     */
    public final void onLikeStatusUpdated(final String responses) {
        loadingStatsBar.setVisibility(View.GONE);
        try{
            JSONObject response = new JSONObject(responses);
            likeCount = response.getString("mylikes");
            likeCountView.setText(likeCount);
            likeStatus = response.getString("subLikeStatus");
            if(likeStatus.equals("1")) {
                likeButton.setImageResource(R.drawable.ic_thumb_up_black_24dp);
                ContentResolver cr = getContentResolver();
                String whereClause  = "postid = ? ";
                ContentValues values = new ContentValues();
                values.put("likestatus", likeStatus);
                values.put("nooflikes", likeCount);
                cr.update(DataProvider.POSTS_URI, values, whereClause, new String[]{postId});
            }else if(likeStatus.equals("2")){
                likeButton.setImageResource(R.drawable.ic_thumb_down_black_24dp_grey);
                ContentResolver cr = getContentResolver();
                String whereClause  = "postid = ? ";
                ContentValues values = new ContentValues();
                values.put("likestatus", likeStatus);
                values.put("nooflikes", likeCount);
                cr.update(DataProvider.POSTS_URI, values, whereClause, new String[]{postId});
            }else{
                likeButton.setImageResource(R.drawable.ic_thumb_up_black_24dp_grey);
                ContentResolver cr = getContentResolver();
                String whereClause  = "postid = ? ";
                ContentValues values = new ContentValues();
                values.put("likestatus", likeStatus);
                values.put("nooflikes", likeCount);
                cr.update(DataProvider.POSTS_URI, values, whereClause, new String[]{postId});
            }

        }
        catch(Exception e) {
        }
    }
    public final void onLikeStatusUpdateError(final w5.u_2 error){
        loadingStatsBar.setVisibility(View.GONE);
    }

    /**
     * OK on the offline dialog closes the screen.
     */
    public final void onConnectionErrorOk(DialogInterface dialog, int id) {
        finish();
    }
    public final void onFatalAlertOk(DialogInterface dialog, int id) {
        finish();
    }
    /**
     * Runs on each online resume. A stored ban flag shows a non-cancelable dialog, with email
     * addresses in its text made clickable, and its OK closes the screen.
     */
    private void checkGlobalBlock(){
        try {
            SharedPreferences sh2 = getSharedPreferences("globalblkf", MODE_PRIVATE);
            boolean isGBlocked = sh2.getBoolean("globalblk", false);
            if (isGBlocked) {
                final TextView message = new AppCompatTextView(this);
                final SpannableString s =
                        new SpannableString(getText(R.string.youBannedMessage));
                Linkify.addLinks(s, Linkify.EMAIL_ADDRESSES);
                message.setText(s);
                message.setMovementMethod(LinkMovementMethod.getInstance()); // this for clicks..
                AlertDialog.Builder builder = new AlertDialog.Builder(PostActivityNew.this);
                builder.setView(message)
                        .setTitle(getResources().getString(R.string.youBanned))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.OK),
                                (dialog, id) -> onBannedOk(dialog, id));
                builder.create().show();
            }
        }
        catch(Exception e) {

        }
    }
    public final void onBannedOk(DialogInterface dialog, int id) {
        finish();
    }

    /**
     * Runs on every start and registers onSocketConnected for the "connect" event; onStop uses the
     * same event name.
     */
    private void connectSocket(){
        //Initiate listeners on socket
        socket = ((SocketInstance)this.getApplication()).getSocket();
        if (!socket.z())
            socket.y();
        socket.e("connect", args -> onSocketConnected(args));
    }

    /**
     * Announces the local user with a "goOnLine" event whose payload is the JSON string
     * {"emailAdr": email}.
     */
    public final void onSocketConnected(Object... args){
        //send online status to server
        JSONObject jsonEmailMap = new JSONObject();
        try {
            jsonEmailMap.put("emailAdr", email);
            socket.a("goOnLine", jsonEmailMap.toString());
        }catch (Exception e){}
    }

    /**
     * The flag is stored in activity-private preferences and cleared before the policy screen
     * opens, so the policy appears only once even if the user leaves it early.
     */
    private void showPolicyOnFirstLaunch() {
        SharedPreferences getPrefs = getPreferences(Context.MODE_PRIVATE);

        boolean isFirstStart = getPrefs.getBoolean("firstLaunchplicypost", true);

        if (isFirstStart) {
            SharedPreferences.Editor e = getPrefs.edit();
            e.putBoolean("firstLaunchplicypost", false);
            e.apply();
            Intent i = new Intent(this, Policy_Activity_CRA.class);
            PostActivityNew.this.startActivity(i);
        }

    }

    private void showSnackbarMessage(Integer b) {
        Snackbar.make(binding.rootLayout, getString(b), Snackbar.LENGTH_SHORT).V();
    }

    //local info
    private void loadLocalUserInfo(){
        // Every key defaults to "N/A", except rank and activitylevel, which default to "0". The
        // values are copied into SocketInstance.currentUser, which the report dialog receives; age
        // must be stored as an integer string because it is parsed.
        SharedPreferences sh2 = getSharedPreferences("myPref", MODE_PRIVATE);
        nickName = sh2.getString("nickName", "N/A");
        age = sh2.getString("age", "N/A");
        gender = sh2.getString("gender", "N/A");
        email = sh2.getString("email", "N/A");
        regId = sh2.getString("regid", "N/A");
        locLong = sh2.getString("LocLong", "N/A");
        locLat = sh2.getString("LocLat", "N/A");
        avatar = sh2.getString("avatar", "N/A");
        rank = sh2.getString("rank", "0");
        activityLevel = sh2.getString("activitylevel", "0");
        deviceId = sh2.getString("deviceid", "N/A");

        SocketInstance.currentUser.setNickName(nickName);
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
     * A null token is ignored; otherwise the new id replaces regId and entry into the post is
     * announced again.
     */
    private void onMainRegIdChanged(String token){
        if(token!=null) {
            regId = token;
            sendEnterPost();
        }
    }

    /**
     * Same handling as onMainRegIdChanged, but for the GCM service's LiveData.
     */
    private void onGcmRegIdChanged(String token){
        if(token!=null) {
            regId = token;
            sendEnterPost();
        }
    }

    // Receives a refreshed regId and re-announces entering the post
    public final BroadcastReceiver regIdReceiver = new BroadcastReceiver() {
        // Unlike the LiveData handlers, this takes the "regid" extra without a null check.
        @Override
        public void onReceive(Context context, Intent intent) {
            regId = intent.getStringExtra("regid");
            sendEnterPost();
        }
    };

    // Shows the ban dialog and closes the screen on confirmation
    public final BroadcastReceiver blockReceiver = new BroadcastReceiver() {
        // Builds the same ban dialog as checkGlobalBlock, with the receiver's context, but it does
        // not read the stored ban flag.
        @Override
        public void onReceive(Context context, Intent intent) {
            final TextView message = new AppCompatTextView(context);
            final SpannableString s =
                    new SpannableString(context.getText(R.string.youBannedMessage));
            Linkify.addLinks(s, Linkify.EMAIL_ADDRESSES);
            message.setText(s);
            message.setMovementMethod(LinkMovementMethod.getInstance());
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(message)
                    .setTitle(getResources().getString(R.string.youBanned))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.OK),
                            (dialog, id) -> finishOnBanned(dialog, id));
            builder.create().show();
        }

        // finish() here closes the enclosing activity.
        public final void finishOnBanned(DialogInterface dialog, int id) {
            finish();
        }
    };

}
