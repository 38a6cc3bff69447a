/*
 * Shows one post's comment thread. The post header comes from the launching intent, comments are
 * fetched a page at a time from the server into the content provider, and typed comments are
 * stored locally before they are posted. Page loads and the repeat-message nonce request share a
 * busy flag guarded by the activity's monitor. acquireAndLoadComments waits on that flag and
 * CommentResultHandler releases it when a response or error arrives, so loading must run off the
 * main thread, where Volley delivers results. A per-room login row holds logedin, keeplogin and
 * notificationstatus, which onCreate, onDestroy and the menu toggles read and rewrite.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.jalvalin.randomneighborchatNew.AlertDialogManager;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.admob.MyAdmobInitializer;
import com.jalvalin.randomneighborchatNew.databinding.ActivityCommentsBinding;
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
import com.jalvalin.randomneighborchatNew.viewmodels.CommentActivityViewModel;
import com.vanniktech.emoji.EmojiPopup;

import io.socket.client.Socket;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the fragment listener so the comment list can open reply mode and read the room id,
 * ad initializer and the private flag; as a View.OnClickListener it reacts only to the send
 * button.
 */
public class CommentActivity extends AppCompatActivity implements
        MessagesFragmentPost.OnFragmentInteractionListener, View.OnClickListener {
    public final String TAG = "CommentActivity";
    public CommentActivityViewModel viewModel;
    public ActivityCommentsBinding binding;
    public TextView pageView;
    public MaterialButton actionButton;
    public ContentLoadingProgressBar progressBar;
    public TextInputEditText messageInput;
    public FloatingActionButton floatingButton;
    public TextView postDescView, posterNameView, replyNameView, replyTextView, likeCountView, commentCountView;
    public LinearLayoutCompat parentLayout;
    public EmojiPopup emojiPopup;
    public FrameLayout replyContainer;
    public Boolean firstLoad;
    public Socket socket;
    /**
     * User profile copied in onCreate from the myPref preferences, with N/A, or 0 for rank and
     * activity level, when a key is missing; sendMessage and the request classes send these
     * values.
     */
    public String nickName, age, gender, userEmail, regId, locLong, locLat, avatar, rank, activityLevel, deviceId;
    /**
     * onCreate replaces every one of these defaults with the matching intent extra, which is null
     * when that extra is absent, so the initial values here do not survive onCreate.
     */
    public String postOwner = "", postDesc = "", postType = "", postName = "", posterName = "", posterRank = "",
            posterActivityLevel = "", posterDeviceId = "", postRate = "", likeCount = "0", commentCount = "0";

    /**
     * currentPage and totalPages mirror postcurrentpage and posttotalpages in the postpaginationsh
     * preferences, and the page threads write them from worker threads; versionCode is set in
     * onCreate and posted with each comment.
     */
    public int currentPage = 0, totalPages = 0, versionCode = 0;
    /**
     * isReplyMode picks the reply path in sendMessage and stays true after sending until the
     * cancel button clears it; busy is the load lock and is read and written only under this
     * activity's monitor.
     */
    public boolean isReplyMode = false, busy = false;

    public CommentActivity activityContext;
    /**
     * Copied from the repository's noAdsState in onCreate, false when that value is null;
     * isPrivate returns it to the fragment.
     */
    public Boolean cachedFlag = false;
    /**
     * Hex color string such as #808080, recomputed from settings in onResume and stored with each
     * outgoing comment.
     */
    public String postId, textColor = "#808080";
    public MyAdmobInitializer admobInitializer;
    public ActivityResultLauncher<Intent> pickImageLauncher;


    /**
     * Static flag set true in onResume and false in onDestroy; onPause leaves it unchanged.
     */
    public static boolean isVisible;

    {
        new AlertDialogManager();
    }

    /**
     * Non-cancelable dialog whose only button finishes the activity; onCreate uses it to end the
     * screen when the install-source check fails.
     */
    public final void showConnectionError(String msg) {
        AlertDialog.Builder uBuilder = new AlertDialog.Builder(CommentActivity.this, R.style.AppTheme_Dialog);
        uBuilder.setMessage(msg).setTitle(getResources().getString(R.string.Alrt_ConnectionError_Header));
        uBuilder.setCancelable(false);
        uBuilder.setPositiveButton(CommentActivity.this.getResources().getString(R.string.OK), (dialog, which) -> {
            CommentActivity.this.finish();
        });
        uBuilder.create().show();
    }

    /**
     * Cleared by the install-source check in onCreate and by a successful blockDevice response;
     * while it is false, sendMessage only shows a toast.
     */
    public boolean isPlayStoreVersion = true;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DefaultRetryPolicy retryPolicy = CommonUtilities.retryPolicy;
        // The comment list fragment is inflated with the layout and reads the post id (getRoomId) then.
        this.postId = getIntent().getStringExtra("postid");
        binding = DataBindingUtil.setContentView(this, R.layout.activity_comments);
        binding.setLifecycleOwner(this);

        CommentActivityViewModel.CommentActivityViewModelFactory viewModelFactory
                = new CommentActivityViewModel.CommentActivityViewModelFactory(
                ((SocketInstance) getApplication()).container.repository);
        // The factory hands in the application container's repository, and ViewModelProvider keeps
        // the same view model across configuration changes of this activity.
        viewModel = new ViewModelProvider(this, viewModelFactory).get(CommentActivityViewModel.class);
        getLifecycle().addObserver(viewModel.repository.lifecycleObserver);

        viewModel.repository.messageEvent.observe(this, new CommentLiveDataObserver(this, 0));

        binding.setViewModel(viewModel);

        admobInitializer = MyAdmobInitializer.getInstance(this);

        MainActivity2.regIdEvent.observe(this, new CommentLiveDataObserver(this, 1));

        GCMIntentService.tokenEvent.observe(this, new CommentLiveDataObserver(this, 2));

        Boolean cachedPrivate = viewModel.repository.noAdsState.getValue();
        // A LiveData that has no value yet yields null, which is treated as false.
        cachedFlag = (cachedPrivate == null) ? false : cachedPrivate;


        activityContext = CommentActivity.this;

        new ConnectionDetector(CommentActivity.this);

        Intent myIntent = getIntent();
        this.postId = myIntent.getStringExtra("postid");
        this.postOwner = myIntent.getStringExtra("postowner");
        this.postDesc = myIntent.getStringExtra("postdesc");
        this.postType = myIntent.getStringExtra("posttype");
        this.postName = myIntent.getStringExtra("postname");
        this.posterName = myIntent.getStringExtra("postername");
        this.posterRank = myIntent.getStringExtra("posterrank");
        this.posterActivityLevel = myIntent.getStringExtra("posteractivitylevel");
        this.posterDeviceId = myIntent.getStringExtra("posterdeviceid");
        this.postRate = myIntent.getStringExtra("postRate");
        this.likeCount = myIntent.getStringExtra("likecount");
        this.commentCount = myIntent.getStringExtra("commentcount");

        // Fixed value, sent as versionCode with both kinds of comment post.
        versionCode = 308;
        try {
            ContentResolver cr = this.getContentResolver();
            // Marks this room as entered. A missing row is inserted with logedin, keeplogin and
            // notificationstatus all set to 1, while an existing row only gets logedin 1, so its
            // keeplogin and notificationstatus choices stay. A null cursor or a provider error
            // lands in the empty catch and leaves the row as it was.
            Cursor cursor = cr.query(DataProvider.postLoginUri, null, "roomid = ?", new String[]{postId}, null);
            if (!cursor.moveToFirst()) {
                // Create it
                ContentValues newRoomValues = new ContentValues();
                // Then set the properties
                newRoomValues.put("roomid", postId);
                newRoomValues.put("logedin", "1");
                newRoomValues.put("keeplogin", "1");
                newRoomValues.put("notificationstatus", "1");
                getContentResolver().insert(DataProvider.postLoginUri, newRoomValues);
            } else {
                ContentValues newRoomValues = new ContentValues();
                newRoomValues.put("logedin", "1");
                getContentResolver().update(DataProvider.postLoginUri, newRoomValues, "roomid = ?",
                        new String[]{postId});
            }
            cursor.close();

        } catch (Exception e) {
        }
        replyContainer = binding.replyLayout;
        replyNameView = binding.replySenderName;
        replyTextView = binding.replySenderText;


        // Clearing both reply views matters beyond the screen: sendMessage stores their text as
        // replySenderName and replySenderText even for plain comments.
        binding.cancelReply.setOnClickListener(v -> {

            // Cancel reply mode
            replyNameView.setText("");
            replyTextView.setText("");
            isReplyMode = false;
            replyContainer.setVisibility(View.GONE);


        });

        setSupportActionBar(binding.toolbar);


        pageView = binding.pageNumber;
        messageInput = binding.messageText;

        // Emoji initialization
        floatingButton = binding.emojiButton;

        // The popup is attached to the root layout and bound to the message field, which receives
        // the picked emoji.
        emojiPopup = EmojiPopup.Builder.fromRootView(binding.rootLayout).build(binding.messageText);
        floatingButton.setOnClickListener(v -> {

            messageInput.requestFocus();
            emojiPopup.toggle();

        });


        // Title info
        likeCountView = binding.likeCount;
        commentCountView = binding.commentCount;
        postDescView = binding.postDescription;
        posterNameView = binding.posterName;
        progressBar = binding.progressBar;
        // The paging buttons start new threads because acquireAndLoadComments can block in wait()
        // until a running load or nonce request releases the lock.
        actionButton = binding.nextButton;

        // Previous button clicked
        binding.previousButton.setOnClickListener(v -> new PreviousPageThread(this).start());

        // Next button click event
        actionButton.setOnClickListener(v -> new NextPageThread(this).start());
        // Sends the typed comment (onClick).
        findViewById(R.id.send_btn_fr_room_user).setOnClickListener(this);


        // Reads the profile saved under myPref; missing keys fall back to N/A, or to 0 for rank
        // and activity level.
        SharedPreferences myPref = getSharedPreferences("myPref", MODE_PRIVATE);
        nickName = myPref.getString("nickName", "N/A");
        age = myPref.getString("age", "N/A");
        gender = myPref.getString("gender", "N/A");
        userEmail = myPref.getString("email", "N/A");
        regId = myPref.getString("regid", "N/A");
        locLong = myPref.getString("LocLong", "N/A");
        locLat = myPref.getString("LocLat", "N/A");
        avatar = myPref.getString("avatar", "N/A");
        rank = myPref.getString("rank", "0");
        activityLevel = myPref.getString("activitylevel", "0");
        deviceId = myPref.getString("deviceid", "N/A");
        // --- Save these values in a global instance (class SocketInstance) ---
        SocketInstance.currentUser.setNickName(nickName);
        // A non-numeric age, such as the N/A default, throws here and leaves the shared user's age
        // unchanged.
        try {
            SocketInstance.currentUser.setAge(Integer.parseInt(age));
        } catch (NumberFormatException ignored) {
        }
        SocketInstance.currentUser.setGender(gender);
        SocketInstance.currentUser.setEmail(userEmail);
        SocketInstance.currentUser.setRegID(regId);
        SocketInstance.currentUser.setLocLong(locLong);
        SocketInstance.currentUser.setLocLat(locLat);
        SocketInstance.currentUser.setAvatar(avatar);
        SocketInstance.currentUser.setRank(rank);
        SocketInstance.currentUser.setActivitylevel(activityLevel);
        SocketInstance.currentUser.setDeviceID(deviceId);

        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);

            // A title that is null, empty or the literal text null falls back to the noTitle
            // string.
            if (postName != null && !TextUtils.isEmpty(postName) && !postName.equals("null")) {
                getSupportActionBar().setTitle("" + postName);
            } else {
                getSupportActionBar().setTitle(getString(R.string.noTitle));
            }

            posterNameView.setText(posterName + " ");

            // An empty or null description shows the post name instead.
            if (!TextUtils.isEmpty(postDesc)) {
                postDescView.setText(postDesc + " ");
            } else {
                postDescView.setText(postName);
            }
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            likeCountView.setText(likeCount);
            commentCountView.setText(commentCount);

        } catch (Exception ignored) {

        }

        firstLoad = true;

        getSharedPreferences("interstitialAd", MODE_PRIVATE);

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(false);

        IntentFilter filter = new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_UPDATE_REGID_TO_POST");
        IntentFilter bannedFilter = new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_BLOCK_FROM_CHAT_POST");
        // The receivers are not exported, so only broadcasts from within this app reach them. Both
        // are unregistered in onDestroy.
        // androidx.core 1.8 has no ContextCompat.registerReceiver: a_2.B registers with
        // RECEIVER_NOT_EXPORTED (API 26+), older releases register directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            com.google.android.material.checkbox.a_2.registerCommentReceiver(this, regIdReceiver, filter);
            com.google.android.material.checkbox.a_2.registerCommentReceiver(this, bannedReceiver, bannedFilter);
        } else {
            registerReceiver(regIdReceiver, filter);
            registerReceiver(bannedReceiver, bannedFilter);
        }

        // Runs CommentRunnable type 1 on a plain thread, which hides the progress bar if it is
        // bound, before any load starts.
        new Thread(new com.jalvalin.randomneighborchatNew.chatactivities.CommentRunnable(this, 1)).start();
        // Applies the saved background image, or the default color when none is saved.
        loadBackground();

        String where = "roomid = ? AND lastcomments = ? ";
        String[] arguments = {postId, "0"};

        // Counts this room's rows with lastcomments 0. sendMessage stores its rows with that
        // value, while server comments are saved with lastcomments 1.
        Cursor mcount = getContentResolver().query(DataProvider.postMessagesUri, new String[]{"count(*) as mycount"},
                where, arguments, null);
        int counter = 0;
        if (mcount != null) {
            if (mcount.moveToFirst()) {
                counter = mcount.getInt(mcount.getColumnIndex("mycount"));
            }
            mcount.close();
        }
        // When local rows exist, the screen only shows the saved position, for example 2 of 5,
        // from postcurrentpage and posttotalpages, each defaulting to 1. Otherwise comments are
        // fetched on a worker thread, because acquireAndLoadComments can wait for the lock.
        if (counter > 0) {
            setPageText(Integer.toString(
                    getSharedPreferences("postpaginationsh", MODE_PRIVATE).getInt("postcurrentpage", 1)),
                    Integer.toString(getSharedPreferences("postpaginationsh", MODE_PRIVATE).getInt("posttotalpages", 1)));
        } else {
            Thread loadingThread = new Thread() {
                public void run() {
                    if (firstLoad) {
                        currentPage = getSharedPreferences("postpaginationsh", MODE_PRIVATE).getInt("posttotalpages", 1);
                        acquireAndLoadComments();
                        firstLoad = false;
                    } else {
                        currentPage = getSharedPreferences("postpaginationsh", MODE_PRIVATE).getInt("posttotalpages", 1);
                        acquireAndLoadComments();
                    }
                }
            };
            loadingThread.start();
        }

        // getPreferences is private to this activity, so the policy screen opens only on the first
        // launch of this screen; the flag is stored before the screen starts.
        final SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        boolean firstStart = prefs.getBoolean("firstLaunchplicypost", true);

        if (firstStart) {

            prefs.edit().putBoolean("firstLaunchplicypost", false).apply();

            startActivity(new Intent(this, Policy_Activity_CRA.class));
        }

        // Sending is disabled, and a dialog that finishes the screen is shown, only when
        // GCMIntentService.flagB is 1, the app was not installed from the Play Store and the
        // user's email differs from the one exempt value.
        if (GCMIntentService.flagB == 1 && !CommonUtilities.isInstalledFromPlayStore(this) &&
                (!userEmail.equals("SksxQVZLSS9ZcnprYUFkd0hoNzZtbWp0UnRxMzE0akh6NnBNNUxhVnVzZz0="))) {
            isPlayStoreVersion = false;
            showConnectionError(getString(R.string.plzUsePlayStoreVersion));
        }

        // Registered in onCreate because result launchers must be registered before the activity
        // starts; the change-background menu item launches it.
        pickImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                        Uri selectedImage = result.getData().getData();
                        if (selectedImage != null) {
                            // Resolve the picked image to a file path
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};
                            // Resolves the picked content URI to a file path through the
                            // MediaStore DATA column; setBackgroundImage later opens that path as
                            // a File.
                            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    String picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                                    SharedPreferences.Editor mEdit =
                                            getSharedPreferences("myBackgroundsSP", MODE_PRIVATE).edit();
                                    // The path is saved before loadBackground runs because
                                    // loadBackground reads it back from myBackgroundsSP.
                                    mEdit.putString("RC_PA_BG_Image", picturePath).apply();

                                    loadBackground(); // set the selected image
                                }
                                cursor.close();
                            }
                        }
                    }
                });
    }


    // Broadcast receivers
    public final BroadcastReceiver bannedReceiver = new BroadcastReceiver() {
        // Shows a non-cancelable dialog with the banned message, whose email addresses Linkify
        // makes tappable; OK finishes the activity.
        @Override
        public final void onReceive(final Context context, Intent intent) {
            TextView textView = new AppCompatTextView(context);
            final SpannableString s = new SpannableString(context.getText(R.string.youBannedMessage));
            Linkify.addLinks(s, Linkify.EMAIL_ADDRESSES);
            textView.setText(s);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            AlertDialog.Builder uBuilder = new AlertDialog.Builder(context);
            uBuilder.setView(textView)
                    .setTitle(CommentActivity.this.getResources().getString(R.string.youBanned))
                    .setCancelable(false)
                    .setPositiveButton(CommentActivity.this.getResources().getString(R.string.OK),
                            (dialog, which) -> CommentActivity.this.finish());
            uBuilder.create().show();
        }
    };

    /**
     * The value N/A in RC_PA_BG_Image means no custom image, so the default chat color is set; any
     * other value is treated as a file path for setBackgroundImage. Errors such as a missing
     * parent view are swallowed.
     */
    public final void loadBackground() {
        try {
            // Get the selected image
            SharedPreferences prefd = getSharedPreferences("myBackgroundsSP", MODE_PRIVATE);
            String fileName = prefd.getString("RC_PA_BG_Image", "N/A");
            if (fileName.equals("N/A")) {

                // create the default color background
                parentLayout = (LinearLayoutCompat) findViewById(R.id.parent);
                parentLayout.setBackgroundColor(ContextCompat.getColor(activityContext, R.color.chatBackground));

            } else {
                // set the selected image
                setBackgroundImage(fileName);
            }
        } catch (Exception ignored) {
        }

    }

    // Broadcast receivers
    public final BroadcastReceiver regIdReceiver = new BroadcastReceiver() {
        // Takes the new registration id from the regid extra, which is null if absent, and
        // announces the user to the server again with it.
        @Override
        public final void onReceive(final Context context, Intent intent) {
            String err = intent.getStringExtra("regid");
            CommentActivity.this.regId = err;
            notifyUserEnter();
        }
    };

    {
        new MutableLiveData<>();
    }

    /**
     * Posts regId, email and postid to the server's user-enter script and ignores both success and
     * failure. Volley reads the params when it builds the body, so the regId sent is the one held
     * at that time.
     */
    public final void notifyUserEnter() {

        VolleySingleton.getInstance(getApplicationContext()).requestQueue.add(
                new StringRequest(Request.Method.POST, "https://chat.example/gcm_server_php/user_enter_post.php",
                        response -> {
                        },
                        error -> {
                        }) {
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("regId", CommentActivity.this.regId);
                        params.put("email", CommentActivity.this.userEmail);
                        params.put("postid", postId);
                        return params;
                    }
                });
    }


    /**
     * Sends a leave request for every login row whose keeplogin is 0, across all rooms and not
     * only this one. It uses the static MainActivity2 regId and email rather than this activity's
     * copies.
     */
    public final void notifyUserLeaving() {
        String myPostId;
        String where = "keeplogin = '0' ";
        // A null cursor throws here; the catch in onDestroy absorbs it and skips the logedin
        // update that follows.
        Cursor cs = getContentResolver().query(DataProvider.postLoginUri, null, where, null, null);
        if (cs.moveToFirst()) {
            while (!cs.isAfterLast()) {
                myPostId = cs.getString(cs.getColumnIndex("roomid"));
                // A final copy per row is needed because the anonymous request captures it, while
                // myPostId changes on each pass.
                final String flPostId = myPostId;
                VolleySingleton.getInstance(getApplicationContext()).requestQueue.add(
                        new StringRequest(Request.Method.POST, "https://chat.example/gcm_server_php/user_leaving_post.php",
                                response -> {
                                },
                                error -> {
                                }) {
                            @Override
                            public Map<String, String> getParams() {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("regId", MainActivity2.regId);
                                params.put("email", MainActivity2.userEmail);
                                params.put("postid", flPostId);
                                return params;
                            }
                        });
                cs.moveToNext();
            }
        }
        cs.close();
    }

    @Override
    public final void onDestroy() {
        // Dismiss the emoji popup
        if (emojiPopup != null && emojiPopup.isShowing()) {
            emojiPopup.dismiss();
        }
        isVisible = false;
        try {
            // Unregistering comes first inside the same try, so if it throws, the leave requests
            // and the logedin reset are skipped.
            unregisterReceiver(regIdReceiver);
            unregisterReceiver(bannedReceiver);
            // Tell the server the user left the room
            notifyUserLeaving();
            // Set logedin status to 0
            ContentValues newLoginValues = new ContentValues();
            // Then set the properties
            newLoginValues.put("logedin", "0");
            // Only logedin is reset; keeplogin and notificationstatus stay for the next visit.
            getContentResolver().update(DataProvider.postLoginUri, newLoginValues, "roomid = ?",
                    new String[]{postId});
        } catch (Exception e) {
        }


        super.onDestroy();
    }

    // Locking mechanism
    public final synchronized void lock() {
        // lock and unlock flip busy under the activity's monitor and wake every thread waiting in
        // acquireAndLoadComments; CommentResultHandler calls unlock when a page request or the
        // nonce request finishes.
        busy = true;
        notifyAll();
    }

    public final synchronized void unlock() {
        busy = false;
        notifyAll();
    }

    /**
     * Waits until busy is false, showing the progress bar on each wake, then claims the lock and
     * starts a load. It blocks in wait(), so it must not run on the main thread: Volley delivers
     * responses there, and the unlock in CommentResultHandler could then never run. The lock stays
     * held after this method returns, until the page request's response or error handler releases
     * it.
     */
    public final synchronized void acquireAndLoadComments() {
        while (busy) {
            try {
                runOnUiThread(new CommentRunnable(this, 2));
                wait();
            } catch (InterruptedException ignored) {
            }
        }
        busy = true;
        notifyAll();
        // loadComments runs while this thread holds the monitor, but it only deletes rows and
        // queues a request, so the monitor is released quickly.
        loadComments();
    }

    /**
     * Removes this room's local lastcomments 0 rows, shows the progress bar and requests the page
     * stored in postcurrentpage; CommentResultHandler types 4 and 5 handle the result. Callers
     * must already hold the busy lock, which those handlers release.
     */
    public final void loadComments() {
        getContentResolver().delete(DataProvider.postMessagesUri,
                "roomid = ? AND lastcomments = ?", new String[]{postId, "0"});
        runOnUiThread(new CommentRunnable(this, 0));
        // The page threads store postcurrentpage with apply() before calling in; apply updates the
        // in-memory preferences at once, so the new page is read here.
        currentPage = getSharedPreferences("postpaginationsh", MODE_PRIVATE).getInt("postcurrentpage", 1);
        VolleySingleton.getInstance(getApplicationContext()).requestQueue.add(
                new StringRequest(Request.Method.POST, "https://chat.example/gcm_server_php/getCommentsList.php",
                        new com.jalvalin.randomneighborchatNew.chatactivities.CommentResultHandler(this, 4),
                        new com.jalvalin.randomneighborchatNew.chatactivities.CommentResultHandler(this, 5)) {
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("postID", postId);
                        params.put("email", userEmail);
                        params.put("page", String.valueOf(currentPage));
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                        return params;
                    }
                });
    }

    /**
     * Stores the comment in the provider first, with lastcomments 0 and an outgoing type, and then
     * posts it; if the post fails, the error handler deletes that row by its msgId.
     */
    public final void sendMessage(final String message) {
        Integer lastComments = 0;
        // Sending stops here with a toast once isPlayStoreVersion is false, before anything is
        // stored.
        if (!isPlayStoreVersion) {
            Toast.makeText(this, R.string.plzUsePlayStoreVersion, Toast.LENGTH_SHORT).show();
            return;
        }
        if (isReplyMode) {
            ContentValues newChatValues = new ContentValues();
            // Then set the properties
            newChatValues.put("roomid", postId);
            newChatValues.put("type", DataProvider.MessageType.OUTGOINGREPLY.ordinal());
            newChatValues.put("senderEmail", userEmail);
            newChatValues.put("message", message);
            newChatValues.put("email", userEmail);
            newChatValues.put("name", nickName);
            newChatValues.put("gender", gender);
            newChatValues.put("age", age);
            newChatValues.put("gcm_regid", regId);
            newChatValues.put("loclong", locLong);
            newChatValues.put("loclat", locLat);
            newChatValues.put("avatar", avatar);
            newChatValues.put("rank", rank);
            newChatValues.put("activitylevel", activityLevel);
            newChatValues.put("device_id", deviceId);
            newChatValues.put("replySenderName", replyNameView.getText().toString());
            newChatValues.put("replySenderText", replyTextView.getText().toString());
            newChatValues.put("textColor", textColor);
            newChatValues.put("lastcomments", lastComments);
            // Get the msgid to use for deleting
            Uri uri = getContentResolver().insert(DataProvider.postMessagesUri, newChatValues);
            // The returned URI ends in the new row's id: a URI under the provider's postmessages
            // path ending in 42 gives msgId 42. A null or different URI leaves msgId empty, which
            // matches no row's _id on failure.
            String formattedUri = uri != null ? uri.toString() : "";
            String msgId = "";
            if (formattedUri.startsWith("content://com.jalvalin.randomneighborchatNew.provider/postmessages/"))
                msgId = uri.getLastPathSegment();
            // Tell the server about the new message
            final String finalMsgId = msgId;
            RequestQueue requestQueue = VolleySingleton.getInstance(getApplicationContext()).requestQueue;
            Request<String> request =
                    new StringRequest(Request.Method.POST, "https://chat.example/gcm_server_php/user_sendtopost_reply.php",
                            new com.jalvalin.randomneighborchatNew.chatactivities.ResponseHandler(this, finalMsgId, 0),
                            new com.jalvalin.randomneighborchatNew.chatactivities.ResponseHandler(this, finalMsgId, 0)) {
                        // Volley calls getParams when it builds the body, so the reply views and
                        // fields are read at send time, not when the request is created.
                        @Override
                        public Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("postid", postId);
                            params.put("fromEmail", userEmail);
                            params.put("msg", message);
                            params.put("callerName", nickName);
                            params.put("callerGender", gender);
                            params.put("callerAge", age);
                            params.put("callerRegID", regId);
                            params.put("callerAvatar", avatar);
                            params.put("postName", postName);
                            params.put("versionCode", String.valueOf(versionCode));
                            params.put("rank", rank);
                            params.put("activitylevel", activityLevel);
                            params.put("deviceid", deviceId);
                            params.put("textColor", textColor);
                            params.put("sendertextreply", replyTextView.getText().toString());
                            params.put("sendernamereply", replyNameView.getText().toString());
                            params.put("packageName", "com.jalvalin.randomneighborchatNew");
                            params.put("postowner", postOwner);
                            params.put("postdesc", postDesc);
                            params.put("posttype", postType);
                            params.put("postname", postName);
                            params.put("postername", posterName);
                            params.put("posterrank", posterRank);
                            params.put("posteractivitylevel", posterActivityLevel);
                            params.put("posterdeviceid", posterDeviceId);
                            params.put("postRate", postRate);
                            params.put("likecount", likeCount);
                            params.put("commentcount", commentCount);

                            return params;
                        }
                    };
            // Reply posts get one retry, with timeout GCMIntentService.retryTimeoutMs and a
            // backoff multiplier of 1.0 so the timeout does not grow, and they are not cached;
            // plain posts below use the queue's defaults.
            request.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.retryTimeoutMs, 1, 1.0f));
            request.setShouldCache(false);
            requestQueue.add(request);

        } else {
            // Plain comments still store the reply views' text, which is empty unless reply mode
            // left text in them.
            ContentValues newChatValues = new ContentValues();
            // Then set the properties
            newChatValues.put("roomid", postId);
            newChatValues.put("type", DataProvider.MessageType.OUTGOING.ordinal());
            newChatValues.put("senderEmail", userEmail);
            newChatValues.put("message", message);
            newChatValues.put("email", userEmail);
            newChatValues.put("name", nickName);
            newChatValues.put("gender", gender);
            newChatValues.put("age", age);
            newChatValues.put("gcm_regid", regId);
            newChatValues.put("loclong", locLong);
            newChatValues.put("loclat", locLat);
            newChatValues.put("avatar", avatar);
            newChatValues.put("rank", rank);
            newChatValues.put("activitylevel", activityLevel);
            newChatValues.put("device_id", deviceId);
            newChatValues.put("replySenderName", replyNameView.getText().toString());
            newChatValues.put("replySenderText", replyTextView.getText().toString());
            newChatValues.put("textColor", textColor);
            newChatValues.put("lastcomments", lastComments);
            // Get the msgid to use for deleting
            Uri uri = getContentResolver().insert(DataProvider.postMessagesUri, newChatValues);
            String formattedUri = uri != null ? uri.toString() : "";
            String msgId = "";
            if (formattedUri.startsWith("content://com.jalvalin.randomneighborchatNew.provider/postmessages/"))
                msgId = uri.getLastPathSegment();
            // Tell the server about the new message
            final String finalMsgId = msgId;
            VolleySingleton.getInstance(getApplicationContext()).requestQueue.add(
                    new StringRequest(Request.Method.POST, "https://chat.example/gcm_server_php/user_sendtopost.php",
                            new com.jalvalin.randomneighborchatNew.chatactivities.ResponseHandler(this, finalMsgId, 2),
                            new com.jalvalin.randomneighborchatNew.chatactivities.ResponseHandler(this, finalMsgId, 2)) {
                        @Override
                        public Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();

                            params.put("postid", postId);
                            params.put("fromEmail", userEmail);
                            params.put("msg", message);
                            params.put("callerName", nickName);
                            params.put("callerGender", gender);
                            params.put("callerAge", age);
                            params.put("callerRegID", regId);
                            params.put("callerAvatar", avatar);
                            params.put("postName", postName);
                            params.put("versionCode", String.valueOf(versionCode));
                            params.put("rank", rank);
                            params.put("activitylevel", activityLevel);
                            params.put("deviceid", deviceId);
                            params.put("textColor", textColor);
                            params.put("packageName", "com.jalvalin.randomneighborchatNew");
                            params.put("postowner", postOwner);
                            params.put("postdesc", postDesc);
                            params.put("posttype", postType);
                            params.put("postname", postName);
                            params.put("postername", posterName);
                            params.put("posterrank", posterRank);
                            params.put("posteractivitylevel", posterActivityLevel);
                            params.put("posterdeviceid", posterDeviceId);
                            params.put("postRate", postRate);
                            params.put("likecount", likeCount);
                            params.put("commentcount", commentCount);

                            return params;
                        }
                    });
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        Context context = getApplicationContext();
        // Removes the notification whose id is the hash of postId followed by postName, the same
        // id that onResume clears.
        CommonUtilities.cancelNotification((postId + postName).hashCode(), context);
    }

    @Override
    public final void onResume() {
        super.onResume();

        isVisible = true;

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            // Masking with 0x00FFFFFF drops the alpha, so %06x always yields six hex digits:
            // 0xFF808080 becomes #808080 and 0xFF0000FF becomes #0000ff. A stored value that is
            // not an int throws and falls back to #808080.
            int mtextColor = (sharedPrefs.getInt("chattextcolor",
                    ContextCompat.getColor(this, R.color.defaultChatTextColor)) & 0x00FFFFFF);
            textColor = String.format("#%06x", mtextColor);
        } catch (Exception e) {
            textColor = "#808080";
        }
        SocketInstance.currentUser.setTextColor(textColor);
        try {
            messageInput.setTextColor(Color.parseColor(textColor));
        } catch (Exception ignored) {
        }

        // Without a connection, the ban check and the notification cancel below are skipped.
        if (!ConnectionUtils.isConnectionOk(this)) {
            return;
        }
        // --- Check if i am banned ---
        try {
            SharedPreferences prefsf = getSharedPreferences("globalblkf", MODE_PRIVATE);
            // The globalblk flag in globalblkf brings up the same non-cancelable banned dialog
            // that bannedReceiver shows.
            boolean globalblk = prefsf.getBoolean("globalblk", false);
            if (globalblk) {
                TextView textView = new AppCompatTextView(this);
                final SpannableString s = new SpannableString(this.getText(R.string.youBannedMessage));
                Linkify.addLinks(s, Linkify.EMAIL_ADDRESSES);
                textView.setText(s);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                AlertDialog.Builder uBuilder = new AlertDialog.Builder(this);
                uBuilder.setView(textView)
                        .setTitle(this.getResources().getString(R.string.youBanned))
                        .setCancelable(false)
                        .setPositiveButton(this.getResources().getString(R.string.OK),
                                (dialog, which) -> finish());
                uBuilder.create().show();
            }
        } catch (Exception ignored) {
        }

        Context context = getApplicationContext();
        CommonUtilities.cancelNotification((postId + postName).hashCode(), context);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The socket belongs to the application and is shared; it is connected here if needed, and
        // the connect listener is added on each onStart.
        socket = ((SocketInstance) getApplication()).socket;
        if (!socket.connected()) {
            socket.connect();
        }
        socket.on(Socket.EVENT_CONNECT, new ChatOnlineEmitter(this, 1));
    }

    @Override
    public final void onStop() {
        // Calling off with only the event name removes every EVENT_CONNECT listener on the shared
        // socket, not just the one onStart added.
        super.onStop();
        //turn off our socket handler
        socket.off(Socket.EVENT_CONNECT);
    }

    // On back button pressed
    @Override
    public final void onBackPressed() {
        // Dismiss the emoji popup
        if (emojiPopup != null && emojiPopup.isShowing()) {
            emojiPopup.dismiss();
        } else {
            // Returns the current commentCount to the caller as the result; if the emoji popup is
            // open, the first back press only dismisses it.
            Intent intentBanner = new Intent();
            intentBanner.setPackage("com.jalvalin.randomneighborchatNew");
            intentBanner.putExtra("commentcount", commentCount);
            setResult(RESULT_OK, intentBanner);
            super.onBackPressed();
        }
    }

    /**
     * Formats the current page, the ofPage string and the total, for example 2 of 5.
     */
    public final void setPageText(String currentPage, String totalPages) {
        pageView.setText(currentPage + " " + getString(R.string.ofPage) + " " + totalPages);
    }

    // Show keep login or not for this room
    public static void setMenuItemChecked(MenuItem menuItem, int state) {
        // Only states 0 and 1 change the check mark; any other value leaves it as it was.
        switch (state) {
            case 0:
                menuItem.setChecked(false);
                break;
            case 1:
                menuItem.setChecked(true);
                break;
        }
    }

    /**
     * Rewrites this room's row with the new notificationstatus, keeping its keeplogin and setting
     * logedin to 1; when no row exists, it inserts one with keeplogin 1. The row is deleted and
     * reinserted rather than updated, and a null cursor or provider error is swallowed with
     * nothing changed.
     */
    public final void setNotificationStatus(int state) {
        try {
            ContentResolver cr = this.getContentResolver();
            Cursor cursor = cr.query(DataProvider.postLoginUri, null, "roomid = ?", new String[]{postId}, null);
            if (cursor.moveToFirst()) {
                // keeplogin is read before the delete, because the delete removes the value that
                // the new row must carry.
                String keepLogin = cursor.getString(cursor.getColumnIndex("keeplogin"));
                String selection = "roomid = ? ";
                getContentResolver().delete(DataProvider.postLoginUri, selection, new String[]{postId});
                // Create it
                ContentValues newRoomValues = new ContentValues();
                // Then set the properties
                newRoomValues.put("roomid", postId);
                newRoomValues.put("logedin", "1");
                newRoomValues.put("keeplogin", "" + keepLogin);
                newRoomValues.put("notificationstatus", "" + state);
                getContentResolver().insert(DataProvider.postLoginUri, newRoomValues);
            } else {
                ContentValues newRoomValues = new ContentValues();
                newRoomValues.put("roomid", postId);
                newRoomValues.put("logedin", "1");
                newRoomValues.put("keeplogin", "1");
                newRoomValues.put("notificationstatus", "" + state);
                getContentResolver().insert(DataProvider.postLoginUri, newRoomValues);
            }
            cursor.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Replaces this room's row. roomid, logedin and keeplogin are written, and the stored
     * notificationstatus is kept.
     */
    public final void setKeepLogin(int stateKeepMeLogedIn) {
        ContentValues newLoginValues = new ContentValues();
        // Defaults to 1 when the room has no row or the cursor is null.
        String notificationStatus = "1";
        Cursor cursor = getContentResolver().query(DataProvider.postLoginUri, null, "roomid = ?", new String[]{postId}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                notificationStatus = cursor.getString(cursor.getColumnIndex("notificationstatus"));
            }
            cursor.close();
        }
        String selection = "roomid = ? ";
        getContentResolver().delete(DataProvider.postLoginUri, selection, new String[]{postId});
        // Create it
        newLoginValues.put("roomid", postId);
        newLoginValues.put("logedin", "1");
        newLoginValues.put("keeplogin", "" + stateKeepMeLogedIn);
        newLoginValues.put("notificationstatus", notificationStatus);
        getContentResolver().insert(DataProvider.postLoginUri, newLoginValues);
    }


    /**
     * Replaces this room's server comments, the lastcomments 1 rows, with the postcomments array
     * from a page response, and writes the new comment count to the view and to both post tables.
     * It is called from CommentResultHandler on the main thread, where the view update belongs.
     */
    public final void saveComments(String noofcomments, JSONObject jObj) {

        // Insert the new noofcomments to the posts DB
        commentCountView.setText(noofcomments);
        ContentValues u_values = new ContentValues();
        u_values.put("noofcomments", noofcomments);
        String where = "postid = ? ";
        getContentResolver().update(DataProvider.userPostUri, u_values, where, new String[]{postId});
        getContentResolver().update(DataProvider.offlineUserPostUri, u_values, where, new String[]{postId});
        // Delete the pre-stored comments
        String whereClear = "roomid = ? AND lastcomments = ?";
        getContentResolver().delete(DataProvider.postMessagesUri, whereClear, new String[]{postId, "1"});
        // An error midway, such as a missing key or a bad encoding, jumps to the catch, which
        // deletes every lastcomments 1 row for the room, including rows inserted before the
        // failure, so no partial list is left.
        try {
            JSONArray comments = jObj.getJSONArray("postcomments");

            // Delete the pre-stored comments
            String where2 = "roomid = ? AND lastcomments = ?";
            getContentResolver().delete(DataProvider.postMessagesUri, where2, new String[]{postId, "1"});
            // Loop through each item
            for (int i = 0; i < comments.length(); i++) {
                JSONObject c = comments.getJSONObject(i);
                // Store the comment inside our local message db
                ContentValues newRoomValues = new ContentValues();
                // Then set the properties
                newRoomValues.put("roomid", postId);
                String senderEmail = c.getString("sub_email");
                // The type depends on the sender and isItReply: this user's email gives OUTGOING
                // or OUTGOINGREPLY, any other email gives INCOMING or INCOMINGREPLY, and only
                // reply rows get replySenderName and replySenderText.
                String is_reply = c.getString("isItReply");

                // the comment was written by this user
                if (senderEmail.equals(userEmail)) {

                    if (is_reply.equals("1")) {
                        newRoomValues.put("type", DataProvider.MessageType.OUTGOINGREPLY.ordinal());
                        newRoomValues.put("replySenderName", c.getString("sendernamereply"));
                        newRoomValues.put("replySenderText", c.getString("sendertextreply"));
                    } else {
                        newRoomValues.put("type", DataProvider.MessageType.OUTGOING.ordinal());
                    }

                    // the comment was written by someone else
                } else {

                    if (is_reply.equals("1")) {
                        newRoomValues.put("type", DataProvider.MessageType.INCOMINGREPLY.ordinal());
                        newRoomValues.put("replySenderName", c.getString("sendernamereply"));
                        newRoomValues.put("replySenderText", c.getString("sendertextreply"));
                    } else {
                        newRoomValues.put("type", DataProvider.MessageType.INCOMING.ordinal());
                    }

                }
                newRoomValues.put("senderEmail", senderEmail);
                newRoomValues.put("message", c.getString("post_content"));
                newRoomValues.put("email", senderEmail);


                // Re-encodes the name as CP1252 bytes and decodes them as UTF-8, which repairs
                // UTF-8 text that was read as CP1252: é arrives as Ã©, whose CP1252 bytes C3 A9
                // decode back to é.
                newRoomValues.put("name", new String(c.getString("name").getBytes("CP1252"), StandardCharsets.UTF_8));

                newRoomValues.put("gender", c.getString("gender"));
                newRoomValues.put("age", c.getString("age"));
                newRoomValues.put("gcm_regid", c.getString("gcm_regid"));
                newRoomValues.put("avatar", c.getString("avatar"));
                newRoomValues.put("rank", c.getString("rank"));
                newRoomValues.put("activitylevel", c.getString("activitylevel"));
                newRoomValues.put("device_id", c.getString("device_id"));
                // lastcomments 1 marks server rows, which saveComments and the error paths clear
                // as a set; msgstatus is set to 1 on each of them.
                newRoomValues.put("lastcomments", 1);
                newRoomValues.put("msgstatus", 1);

                getContentResolver().insert(DataProvider.postMessagesUri, newRoomValues);

            }
        } catch (final Exception e) {

            // Clear messages with lastcomments == 1 when conversion fail
            getContentResolver().delete(DataProvider.postMessagesUri,
                    "roomid = ? AND lastcomments = ?", new String[]{postId, "1"});
        }
    }

    /**
     * Called by the comment list fragment: sentText fills the reply text view and senderText fills
     * the name view, and sendMessage sends these two as the quoted reply.
     */
    @Override
    public final void openReply(String sentText, String senderText) {

        isReplyMode = true;
        replyTextView.setText(sentText);
        replyNameView.setText(senderText);
        replyContainer.setVisibility(View.VISIBLE);

    }

    /**
     * Null is turned into false and stored, so later calls skip the check.
     */
    @Override
    public final Boolean isPrivate() {
        if (cachedFlag == null) {
            cachedFlag = false;
        }
        return cachedFlag;
    }


    @Override
    public final MyAdmobInitializer getAdInitializer() {
        return admobInitializer;
    }

    @Override
    public final String getRoomId() {
        return postId;
    }

    @Override
    public final int getLastComments() {
        return 0;
    }

    /**
     * Sets both check marks from this room's login row and inserts a default row of 1s when none
     * exists. The two queries swallow their own errors, which leaves the affected item at its menu
     * default.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.user_comments, menu);
        // --- Set the checkbox issue ---


        MenuItem item1 = menu.findItem(R.id.menu_userroomactivity_keepmelogin);
        try {
            ContentResolver cr = this.getContentResolver();
            Cursor cursor = cr.query(DataProvider.postLoginUri, null, "roomid = ?", new String[]{postId}, null);
            if (cursor.moveToFirst()) {
                // keeplogin must be a numeric string; a parse error lands in the empty catch.
                int keepMeLogedIn = Integer.parseInt(cursor.getString(cursor.getColumnIndex("keeplogin")));
                setMenuItemChecked(item1, keepMeLogedIn);
            } else {
                ContentValues newRoomValues = new ContentValues();
                newRoomValues.put("roomid", postId);
                newRoomValues.put("logedin", "1");
                newRoomValues.put("keeplogin", "1");
                getContentResolver().insert(DataProvider.postLoginUri, newRoomValues);
                setMenuItemChecked(item1, 1);
            }
            cursor.close();
        } catch (Exception ignored) {
        }
        // --- End Set the checkbox issue ---
        // --- For notification disabled or not ---
        MenuItem item2 = menu.findItem(R.id.menu_userroomactivity_Notification);
        Cursor cursor = null;
        try {
            ContentResolver cr = this.getContentResolver();
            cursor = cr.query(DataProvider.postLoginUri, null, "roomid = ?", new String[]{postId}, null);
            if (cursor.moveToFirst()) {
                int notificationstatus = Integer.parseInt(cursor.getString(cursor.getColumnIndex("notificationstatus")));
                setMenuItemChecked(item2, notificationstatus);
            } else {
                ContentValues newRoomValues = new ContentValues();
                newRoomValues.put("roomid", postId);
                newRoomValues.put("logedin", "1");
                newRoomValues.put("keeplogin", "1");
                newRoomValues.put("notificationstatus", "1");
                getContentResolver().insert(DataProvider.postLoginUri, newRoomValues);
                setMenuItemChecked(item2, 1);
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // --- End notification disabled or not ---
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Refresh runs on a new thread because acquireAndLoadComments may wait for the lock.
        if (id == R.id.action_refresh) {
            new Thread() {
                public void run() {
                    acquireAndLoadComments();
                }
            }.start();
            return true;
        }
        if (id == R.id.menu_userroomactivity_keepmelogin) {
            // The check mark flips first, and the new state, 0 for unchecked and 1 for checked, is
            // saved to the login row.
            if (item.isChecked()) {
                item.setChecked(false);
                setKeepLogin(0);
            } else {
                item.setChecked(true);
                setKeepLogin(1);
            }
            return true;
        }
        if (id == R.id.menu_userroomactivity_Notification) {
            if (item.isChecked()) {
                item.setChecked(false);
                setNotificationStatus(0);
            } else {
                item.setChecked(true);
                setNotificationStatus(1);
            }
            return true;
        }

        if (id == R.id.menu_userroomactivity_changebackground) {
            // Opens an ACTION_PICK on external images inside a chooser; the result comes back to
            // pickImageLauncher.
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
            photoPickerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            pickImageLauncher.launch(Intent.createChooser(photoPickerIntent,
                    getResources().getString(R.string.CA_PickPicture)));
            return true;
        }

        if (id == R.id.menu_userroomactivity_Cancelbackground) {

            SharedPreferences.Editor mEdit = getSharedPreferences("myBackgroundsSP", MODE_PRIVATE).edit();
            // Writing the N/A value makes loadBackground fall back to the default color.
            mEdit.putString("RC_PA_BG_Image", "N/A").apply();
            loadBackground();
            return true;
        }
        if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Waits for a layout pass so the parent's size is known, then has Glide decode the file at
     * that width and height and sets the result as the background.
     */
    public final void setBackgroundImage(final String filePath) {
        try {
            parentLayout = (LinearLayoutCompat) findViewById(R.id.parent); // get the main parent layout

            // run code after the layout is measured
            parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {


                    int height = parentLayout.getHeight();
                    int width = parentLayout.getWidth();

                    File imageFile = new File(filePath);


                    // Memory and disk caching are skipped, so a new image saved under the same
                    // path is decoded again instead of being served from a cache.
                    RequestBuilder<Bitmap> requestBuilder = Glide.with(getApplicationContext()).asBitmap().load(imageFile).
                            apply(RequestOptions.skipMemoryCacheOf(true)).
                            apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE));

                    // The measured size makes Glide scale the bitmap to the layout; onLoadCleared
                    // does nothing, so the drawable already set stays.
                    requestBuilder.into(new CustomTarget<Bitmap>(width, height) {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, Transition
                                <? super Bitmap> transition) {
                            parentLayout.setBackground(
                                    new BitmapDrawable(getResources(), resource));
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });


                    // The listener removes itself after its first call; otherwise each layout pass
                    // would start another load.
                    parentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                }
            });
        } catch (Exception ignored) {
        }
    }


    /**
     * Reports this device with blockeremail BAD_DEVICE and blockstatus 1. On success,
     * CommentResultHandler type 8 turns off sending; type 9 has no case in onErrorResponse, so a
     * failure is ignored.
     */
    public final void blockDevice(final String bd) {
        RequestQueue requestQueue = VolleySingleton.getInstance(getApplicationContext()).requestQueue;
        Request<String> request =
                new StringRequest(Request.Method.POST, "https://chat.example/gcm_server_php/block_in_rc_deviceid.php",
                        new CommentResultHandler(this, 8),
                        new CommentResultHandler(this, 9)) {
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("blockeremail", "BAD_DEVICE");
                        params.put("email", userEmail);
                        params.put("regid", regId);
                        params.put("blockstatus", "1");
                        params.put("deviceid", deviceId);
                        return params;
                    }
                };
        request.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.retryTimeoutMs, 1, 1.0f));
        request.setShouldCache(false);
        requestQueue.add(request);
    }


    @Override
    public void onClick(View v) {

        // Tracks repeats per post in mypostmsgs, storing the last text under postId and a count
        // under postId plus counter. Sending hi three times gives counts 1, 2 and 3, and each is
        // sent while the count is below GCMIntentService.cleanRoomLimit. From the limit on, the
        // message is not sent, and a nonce request is made instead if nothing holds the lock.
        // Different text is sent and resets the count to 1, and the input is cleared in every
        // case.
        if (v.getId() == R.id.send_btn_fr_room_user) {
            final String message = messageInput.getText().toString();

            // Check whether this message is being repeated
            SharedPreferences prefs = getSharedPreferences("mypostmsgs", MODE_PRIVATE);
            SharedPreferences.Editor ed = prefs.edit();
            String compareText = prefs.getString(postId, "N/A");
            if (!compareText.equals("N/A")) {
                // means the user has sent a message to this post before
                if (compareText.equals(message)) {
                    // same message
                    long counter = prefs.getLong(postId + "counter", 0);
                    counter++;
                    ed.putLong(postId + "counter", counter);
                    ed.putString(postId, message);
                    ed.apply();
                    if (counter >= GCMIntentService.cleanRoomLimit) {
                        // Checking busy and calling lock inside one synchronized block stops a
                        // page load from taking the lock between the two; CommentResultHandler
                        // types 1 and 2 unlock when the nonce request ends.
                        synchronized (CommentActivity.this) {
                            // Locking mechanism to prevent concurrent changes
                            if (!busy) {
                                CommentActivity.this.lock();

                                RequestQueue requestQueue = VolleySingleton.getInstance(getApplicationContext()).requestQueue;
                                Request<String> request =
                                        new StringRequest(Request.Method.POST, "https://chat.example/gcm_server_php/generateMyNonceMod.php",
                                                new com.jalvalin.randomneighborchatNew.chatactivities.CommentResultHandler(CommentActivity.this, 1),
                                                new com.jalvalin.randomneighborchatNew.chatactivities.CommentResultHandler(CommentActivity.this, 2)) {
                                            @Override
                                            public Map<String, String> getParams() {
                                                Map<String, String> params = new HashMap<>();
                                                params.put("sub_email", userEmail);
                                                params.put("sub_regid", regId);
                                                params.put("sub_nickname", nickName);
                                                params.put("sub_age", age);
                                                params.put("sub_gender", gender);
                                                params.put("sub_avatar", avatar);
                                                params.put("sub_deviceid", deviceId);
                                                return params;
                                            }
                                        };
                                request.setShouldCache(false);
                                requestQueue.add(request);
                            }
                        }
                    } else {
                        sendMessage(message);
                    }
                } else {
                    // new message
                    sendMessage(message);
                    ed.putLong(postId + "counter", 1);
                    ed.putString(postId, message);
                    ed.apply();
                }
            } else {
                // means the user didn't send a message to this post yet
                sendMessage(message);
                ed.putLong(postId + "counter", 1);
                ed.putString(postId, message);
                ed.apply();
            }
            // Clear the local message edittext
            messageInput.setText(null);
        }

    }


    /**
     * One listener class for several requests, picked by type: 1 and 2 for the nonce request, 4
     * and 5 for the comment page, 8 and 9 for blockDevice. It holds the activity weakly, so a
     * queued request does not keep a finished screen alive, and it drops the result when the
     * activity is gone.
     */
    static class CommentResultHandler implements Response.Listener<String>, Response.ErrorListener {
        private final WeakReference<CommentActivity> weakRef;
        private final int type;


        CommentResultHandler(CommentActivity commentActivity, int type) {
            weakRef = new WeakReference<>(commentActivity);
            this.type = type;
        }

        @Override
        public void onErrorResponse(final VolleyError volleyError) {
            final CommentActivity activity = weakRef.get();
            if (activity == null) return;
            switch (this.type) {
                case 2:
                    // the nonce request failed, just release the lock
                    activity.unlock();
                    break;
                // After a failed page load, shows currentPage with totalPages as last set by a
                // page thread, which is 0 if none has run, then releases the lock and hides the
                // progress bar.
                case 5:
                    // Display how many pages are there
                    activity.setPageText(Integer.toString(activity.currentPage), Integer.toString(activity.totalPages));
                    // Notify the completion of the locking state
                    activity.unlock();
                    // Make sure the progressbar is no longer showing
                    activity.runOnUiThread(new CommentRunnable(activity, 1));
                    break;
            }
        }

        @Override
        public void onResponse(final String response) {
            final CommentActivity activity = weakRef.get();
            if (activity == null) return;

            switch (this.type) {
                case 1:
                    // the nonce request is done, release the lock
                    activity.unlock();
                    break;
                case 4:
                    try {
                        // totalpages must parse as an int, and any parse or save error clears the
                        // room's server rows. The finally block always releases the lock and hides
                        // the progress bar, so later loads are not left waiting.
                        JSONObject jObj = new JSONObject(response);
                        String noofcomments = jObj.getString("noofcomments");
                        activity.saveComments(noofcomments, jObj);
                        SharedPreferences.Editor ed = activity.getSharedPreferences("postpaginationsh",
                                Context.MODE_PRIVATE).edit();
                        int totalpages = Integer.parseInt(jObj.getString("totalpages"));
                        ed.putInt("posttotalpages", totalpages).apply();
                        activity.setPageText(Integer.toString(activity.currentPage), Integer.toString(totalpages));
                    } catch (final Exception e) {

                        // Clear messages for the same room with lastcomments == 1
                        activity.getContentResolver().delete(DataProvider.postMessagesUri,
                                "roomid = ? AND lastcomments = ?",
                                new String[]{activity.postId, "1"});
                    } finally {
                        // Notify the completion of the locking state
                        activity.unlock();
                        // Make sure the progressbar is no longer showing
                        activity.runOnUiThread(new CommentRunnable(activity, 1));
                    }
                    break;
                // A successful block report disables sending for the rest of this activity
                // instance's life.
                case 8: // block device result
                    activity.isPlayStoreVersion = false;
                    Toast.makeText(activity, R.string.plzUsePlayStoreVersion, Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    }

    /**
     * Handles both outcomes of a comment post: a failure deletes the locally inserted row that
     * matches msgId and this room, and a success leaves the row in place.
     */
    static class ResponseHandler implements Response.ErrorListener, Response.Listener<String> {
        private final WeakReference<CommentActivity> activityReference;
        private final String msgId;

        ResponseHandler(CommentActivity activity, String msgId) {
            this.activityReference = new WeakReference<>(activity);
            this.msgId = msgId;
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {

            CommentActivity activity = this.activityReference.get();

            if (activity == null) return;
            // Delete the message from the database since its sending failed
            activity.getContentResolver().delete(
                    DataProvider.postMessagesUri,
                    "_id = ? AND roomid = ?", new String[]{msgId, activity.postId});
        }

        @Override
        public void onResponse(String response) {
            // The message is already stored in the db
        }
    }


    /**
     * Small progress bar actions picked by type: 0 and 2 show the bar and 1 hides it; nothing
     * happens if the activity is gone or the bar is not yet bound.
     */
    static class CommentRunnable implements Runnable {
        private final WeakReference<CommentActivity> activityWeakReference;
        private final int type;

        CommentRunnable(CommentActivity activity, int type) {
            this.activityWeakReference = new WeakReference<>(activity);
            this.type = type;
        }

        @Override
        public void run() {
            CommentActivity activity = activityWeakReference.get();
            if (activity == null) return;
            switch (type) {
                case 1:
                    if (activity.progressBar != null) {
                        activity.progressBar.hide();
                    }
                    break;

                case 0:
                    if (activity.progressBar != null) {
                        activity.progressBar.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    if (activity.progressBar != null) {
                        activity.progressBar.setVisibility(View.VISIBLE);
                    }
                    break;
            }

        }
    }


}
