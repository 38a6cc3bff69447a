/*
 * Drives the screen for one post. It shows the post's image or video, its like and dislike counts
 * and a message list fragment, and it lets the user send text, emoji and recorded audio to the
 * post. Post details start as intent extras. A cached post-info row replaces them, and when there
 * is none, a server fetch writes the media file and that row. Each outgoing message is inserted in
 * the post-messages provider first, then posted to the server, and the reply marks the row sent or
 * deletes it. Audio sends spend server-side credits, which in-app purchases top up through a
 * consume, verify and add chain.
 */
package com.jalvalin.randomneighborchatNew;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import unnamed.AppUtils;
import unnamed.EmojiAdapter;
import unnamed.NetworkChecker;
import unnamed.VolleyQueueProvider;
import unnamed.b1;
import unnamed.b60;
import unnamed.bd1;
import unnamed.bu;
import unnamed.c1;
import unnamed.c31;
import unnamed.d31;
import unnamed.d41;
import unnamed.er;
import unnamed.fa1;
import unnamed.fm;
import unnamed.gk;
import unnamed.hk;
import unnamed.jk0;
import unnamed.k21;
import unnamed.np;
import unnamed.q91;
import unnamed.qr1;
import unnamed.s0;
import unnamed.sc0;
import unnamed.tb;
import unnamed.td0;
import unnamed.ub;
import unnamed.uc0;
import unnamed.uk;
import unnamed.w81;
import unnamed.wj1;
import unnamed.wn1;
import unnamed.x0;
import unnamed.y0;
import unnamed.zw0;

/**
 * Implements the fragment callbacks so MessagesFragmentPost can ask for the post id and fragment
 * type. The three send buttons all route through the single onClick near the end of the class.
 */
public class PostActivity extends AppCompatActivity implements MessagesFragmentPost.Callbacks, View.OnClickListener{
    /**
     * Looked up inside playerView in onCreate. Its drawable switches between the open and close
     * icons each time isFullscreen flips.
     */
    public ImageView fullscreenIcon;
    /**
     * Text box that onClick reads and then clears when the send button is pressed.
     */
    public EditText edit;
    /**
     * Set to this in onCreate. Used to build dialogs and to reach the external files directories
     * for recordings and downloaded media.
     */
    public Context activityContext;
    /**
     * Sender profile that loadUserInfo loads from myPref, defaulting to "N/A" (rank and
     * activityLevel default to "0"). It is copied into every outgoing message row and send
     * request; regIdReceiver can also replace regId.
     */
    public String userName, userAge, userGender, userEmail, regId, locLong, locLat, avatar, rank,activityLevel,deviceId;
    /**
     * Describe the open post. Every switch on postType treats "0" as an image post and "1" as a
     * video post. mediaPath is the local media file once it is cached or downloaded, and stays
     * empty until then.
     */
    public String postId, postOwner = "", postDesc = "", postType = "", mediaPath = "", postName = "";
    /**
     * Filled from the intent extras, then overwritten by the cached post-info row or the server
     * fetch; posterName feeds refreshPostView.
     */
    public String posterName = "", posterRank = "", posterActivityLevel = "",posterDeviceId="", postRate = "";
    /**
     * Read once in onCreate and sent with the text, emoji and credit requests.
     */
    public int versionCode = 0;
    /**
     * Copied from the noads flag in myCurrentSubscriptions. When true, onCreate skips AdMob
     * initialization and maybeShowInterstitial returns at once.
     */
    public boolean adsRemoved = false;
    /**
     * Non-null only while a recording runs. Each end path releases the recorder and sets this to
     * null, which makes the other paths skip their own stop.
     */
    public MediaRecorder myRecorder = null;
    /**
     * sendingDialog is reused by the audio upload, the credit check and both thumb buttons, so a
     * newer flow replaces the reference an earlier one holds. onDestroy dismisses the other three
     * if they are showing.
     */
    public ProgressDialog sendingDialog, purchaseProgressDialog, recaptchaDialog,loadingDialog;
    /**
     * Product id picked in showCreditChooser. When empty, the purchase falls back to the
     * five-credit product.
     */
    public String selectedCreditType = "";
    /**
     * interstitialPrefs holds the send counter that maybeShowInterstitial uses; subscriptionPrefs
     * holds the noads flag.
     */
    public SharedPreferences subscriptionPrefs, interstitialPrefs;
    /**
     * Null whenever no ad is ready: it is cleared before each load, on load failure and by the
     * content callbacks after use.
     */
    public InterstitialAd interstitialAd;
    // True when ads must be requested as non-personalized
    public boolean nonPersonalizedAds = false;
    /**
     * Container of the media views. hideMediaButton hides it and the showMedia menu item shows it
     * again.
     */
    public FrameLayout mediaFrame;
    public ImageView hideMediaButton, mediaImageView;
    /**
     * Shows the video of an uncached video post. The fullscreen toggle switches its layout params
     * between a 200dp height and full size.
     */
    public PlayerView playerView;
    /**
     * Mirrors the fragment's auto-scroll setting and decides whether newMessagePromptReceiver
     * shows the prompt.
     */
    public Switch autoScrollSwitch;
    /**
     * audioCreditText and imageCreditText show the balances returned by the credit endpoints.
     * likesText and dislikesText show the server counts and fall back to "0" on errors.
     */
    public TextView newMessagesPrompt, audioCreditText, imageCreditText, postDescText, posterNameText,dislikesText,likesText;
    /**
     * Looked up again inside each background method, so it stays null until loadBackgroundImage or
     * applyBackground runs.
     */
    public LinearLayout backgroundLayout;
    /**
     * Checked in onResume; when offline, the screen shows a dialog whose only button finishes the
     * activity.
     */
    public NetworkChecker connectionChecker;
    public Dialog emojiDialog;
    /**
     * The user's vote as last returned by the server: "1" liked, "2" disliked, anything else no
     * vote. Icon choices and the thumb toggles branch on these values.
     */
    public String likeStatus="0";
    /**
     * Shown while a like request is in flight and hidden again on both success and error.
     */
    public ProgressBar likesProgressBar;
    public ImageButton thumbUpButton,thumbDownButton;
    /**
     * Created by initPlayer and set to null by releasePlayer. A null value is how onResume knows
     * that a new player is needed.
     */
    public w81 player;
    /**
     * Together with the next two fields, holds the state that releasePlayer saves and initPlayer
     * restores, so a rebuilt player resumes at the same point.
     */
    public boolean playWhenReady = true;
    public int playbackWindow = 0;
    public long playbackPosition = 0;
    /**
     * isFullscreen picks the branch of the fullscreen toggle. isCachedPost is set only when
     * onCreate finds a post-info row, and then video posts show through mediaImageView instead of
     * the player. playStoreVersion becomes false in checkPlayStoreVersion and then stops every
     * send method.
     */
    public boolean isFullscreen=false,isCachedPost=false, playStoreVersion=true;
    /**
     * Set by initImagePicker at the end of onCreate and used by pickBackgroundImage.
     */
    public c1<Intent> pickImageLauncher;
    /**
     * Taken from the SocketInstance application object in connectSocket on every onStart.
     */
    public fa1 socket;

    static {
        new Random();
    }

    /**
     * Hides the status and navigation bars for video playback. onResume calls it only for uncached
     * video posts. On Android 11 and later it goes through playerView's insets controller, and
     * when that controller is null nothing is hidden.
     */
    @SuppressLint("InlinedApi")
    public final void hideSystemBars() {
        // Check if the device is running Android 11 (API level 30) and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Lets content draw behind the bars so the video can use the space they leave.
            getWindow().setDecorFitsSystemWindows(false);
            WindowInsetsController insetsController = playerView.getWindowInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                // Configure immersive mode with swipe
                insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        } else {
            // For versions prior to Android 11, use the deprecated methods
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
     * Builds a new player for the server's mp4 named after postId and hands it the play flag,
     * window and position that releasePlayer saved. Depending on wn1.a, onStart or onResume calls
     * it; the same check decides whether onStop or onPause releases the player.
     */
    public final void initPlayer() {
        // Create an ExoPlayer instance
        player = new w81.b(this).z();
        // Set the player to the PlayerView
        playerView.setPlayer(player);
        // Create a MediaItem for the video
       jk0 mediaItem = jk0.c("https://chat-server.example/gcm_server_php/PostsMedia/WW/mp4/" + postId + ".mp4");
        // Set the media item to the player
        player.j0(mediaItem);
        // Prepare and start playback
        player.x(playWhenReady);
        // Passes the window and position saved by releasePlayer; both are 0 the first time the
        // screen opens.
        player.e(playbackWindow, playbackPosition);
        player.a();
    }
    /**
     * Sends a finished recording. A provider row is inserted first so the message appears at once,
     * then the file goes to the server base64-encoded with the sender profile. A reply whose
     * STATUS_RES ends with success marks the row sent, spends an audio credit on the server and
     * counts toward an interstitial. An empty reply, a parse failure or a network error instead
     * deletes the row and asks the user to retry.
     */
    public final void uploadAudioRecording(final String filePath){
        //insert in sqlite
        ContentValues cv = new ContentValues();
        cv.put("roomid", postId);
        cv.put("type", DataProvider.MessageType.OUTGOINGAudio.ordinal());
        cv.put("senderEmail", userEmail);
        cv.put("message", filePath);
        cv.put("email", userEmail);
        cv.put("name", userName);
        cv.put("gender", userGender);
        cv.put("age", userAge);
        cv.put("gcm_regid", regId);
        cv.put("loclong", locLong);
        cv.put("loclat", locLat);
        cv.put("avatar", avatar);
        cv.put("rank",rank);
        cv.put("activitylevel",activityLevel);
        cv.put("device_id",deviceId);
        Uri uri=getContentResolver().insert(DataProvider.CONTENT_URI_POST_MESSAGES, cv);
        String rowid="";
        if(uri!=null) {
            // The insert URI ends in the new row id. For a URI ending in /postmessages/42 the id
            // becomes "42", which the callbacks use to update or delete this row alone.
            String s = uri.toString();
            String prefix = "content://com.jalvalin.randomneighborchatNew.provider/postmessages/";
            if (s.startsWith(prefix)) {
                rowid = s.substring(prefix.length());
            }
        }
        final String rowdid=rowid;

        // Not cancelable, so the user cannot start another send until a reply or an error closes
        // it.
        sendingDialog = new ProgressDialog(PostActivity.this);
        sendingDialog.setTitle(getResources().getString(R.string.CA_UploadAudio));
        sendingDialog.setMessage(getResources().getString(R.string.CA_waiting));
        sendingDialog.setCancelable(false);
        sendingDialog.setIndeterminate(true);
        sendingDialog.show();
        d31 queue = VolleyQueueProvider.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap<String, String>();
        // The whole recording is read and encoded before the request is built, so the file must
        // still exist at this point.
        params.put("encoded_string", AppUtils.encodeFileToBase64(new File(filePath)));
        params.put("image_name", "myTest.3gpp");
        params.put("fromEmail", userEmail);
        params.put("postID", postId);
        params.put("msg", "audio");
        params.put("callerName", userName);
        params.put("callerGender", userGender);
        params.put("callerAge", userAge);
        params.put("callerRegID", regId);
        params.put("callerAvatar", avatar);
        params.put("rank",rank);
        params.put("activitylevel",activityLevel);
        params.put("postName", postName);
        params.put("deviceid",deviceId);
        // The params travel inside the JSON body; the headers override below sets a JSON content
        // type to match.
        k21<uc0> jsonObjectRequest = new td0(
                1,
                "https://chat-server.example/gcm_server_php/user_aud_upload_post.php",
                new uc0(params),
                new d41.b<uc0>() {
                    @Override
                    public void a(uc0 response) {
                        // Dismisses whatever sendingDialog refers to now, because other flows
                        // reuse the field.
                        if (sendingDialog != null)
                            sendingDialog.dismiss();

                        if (!TextUtils.isEmpty(response.toString())) {
                            try {
                                if(!response.i("STATUS_RES").endsWith("success")){
                                    getContentResolver().delete(DataProvider.CONTENT_URI_POST_MESSAGES,"_id = ? ",new String[]{rowdid});
                                    Toast.makeText(PostActivity.this, R.string.CA_RetryAnotherAudio, Toast.LENGTH_SHORT).show();
                                }else{
                                    ContentValues cv = new ContentValues();
                                    cv.put("msgstatus", 1);
                                    getContentResolver().update(DataProvider.CONTENT_URI_POST_MESSAGES, cv, "_id = ? ", new String[]{rowdid} );
                                    Toast.makeText(PostActivity.this, getResources().getString(R.string.CA_AudioSent) , Toast.LENGTH_LONG).show();
                                    // Only a confirmed upload spends a credit, so a failed send
                                    // costs the user nothing.
                                    deductCreditOnServer("no_of_audio_room");
                                    maybeShowInterstitial();
                                }
                            } catch (Exception e) {
                                // A reply with no STATUS_RES field, or one that is not JSON, ends
                                // up here and counts as a failed send.
                                getContentResolver().delete(DataProvider.CONTENT_URI_POST_MESSAGES,"_id = ? ",new String[]{rowdid});
                                Toast.makeText(PostActivity.this, R.string.CA_RetryAnotherAudio, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            getContentResolver().delete(DataProvider.CONTENT_URI_POST_MESSAGES,"_id = ? ",new String[]{rowdid});
                            Toast.makeText(PostActivity.this, R.string.CA_RetryAnotherAudio, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new d41.a() {
            @Override
            public void a(qr1 volleyError) {
                if (sendingDialog != null)
                    sendingDialog.dismiss();
                getContentResolver().delete(DataProvider.CONTENT_URI_POST_MESSAGES,"_id = ? ",new String[]{rowdid});
                Toast.makeText(PostActivity.this, R.string.CA_RetryAnotherAudio, Toast.LENGTH_SHORT).show();
            }
        }) {

            // set headers
            @Override
            public Map<String, String> r() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

        };
            // Uses the shared GCMIntentService timeout with the np arguments 1 and 1.0f, and
            // R(false) is applied before queuing. The purchase check and the post fetch use the
            // same setup.
            jsonObjectRequest.P(new np(GCMIntentService.requestTimeoutMs,
                        1,
                        1.0f));
            jsonObjectRequest.R(false);
            queue.a(jsonObjectRequest);
    }

    /**
     * Maps a stored 0 or 1 onto the checkbox; any other value leaves the item unchanged.
     */
    public final void setMenuItemChecked(MenuItem item,int status){
        switch (status){
            case 0:{
                item.setChecked(false);
                break;
            }
            case 1:{
                item.setChecked(true);
                break;
            }
        }
    }
    /**
     * Rewrites this post's room-status row with a new keep-login value. The current
     * notificationstatus is read first, defaulting to "1" when there is no row or the column is
     * null. Then the row is deleted and reinserted with logedin "1". The read must come before the
     * delete, or the notification choice would be lost.
     */
    public final void saveKeepLogin(int status) {
        String notificationStatus = "1";
        Cursor cursor = getContentResolver().query(DataProvider.CONTENT_URI_ROOM_STATUS, null, "roomid = ?", new String[]{postId}, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(cursor.getColumnIndex("notificationstatus")) != null) {
                notificationStatus = cursor.getString(cursor.getColumnIndex("notificationstatus"));
            }
            cursor.close();
        }
        getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_STATUS, "roomid = ? ", new String[]{postId});
        ContentValues cv = new ContentValues();
        cv.put("roomid", postId);
        cv.put("logedin", "1");
        cv.put("keeplogin", "" + status);
        cv.put("notificationstatus", notificationStatus);
        getContentResolver().insert(DataProvider.CONTENT_URI_ROOM_STATUS, cv);
    }
    /**
     * Sets the keep-login check from the stored row. With no row, it creates one with keeplogin
     * "1" and checks the item. Any exception, such as a null cursor or a non-numeric value, is
     * swallowed, and the item stays as inflated.
     */
    public final void loadKeepLoginState(MenuItem item2){
        try{
            Uri uri = DataProvider.CONTENT_URI_ROOM_STATUS;
            Cursor cursor = getContentResolver().query(uri, null, "roomid = ?", new String[]{String.valueOf(postId)}, null);
            if (cursor.moveToFirst()) {
                int keepLogin = Integer.parseInt(cursor.getString(cursor.getColumnIndex("keeplogin")));
                setMenuItemChecked(item2,keepLogin);
            } else {
                ContentValues cv = new ContentValues();
                cv.put("roomid", postId);
                cv.put("logedin", "1");
                cv.put("keeplogin", "1");
                getContentResolver().insert(uri, cv);
                setMenuItemChecked(item2,1);
            }
            cursor.close();
        }catch (Exception e){

        }
    }
    /**
     * Uses the same delete-and-reinsert pattern as saveKeepLogin but carries over keeplogin from
     * the existing row. With no row, it inserts keeplogin "1" together with the new status.
     */
    public final void saveNotificationStatus(int status){
        try {
            Uri uri = DataProvider.CONTENT_URI_ROOM_STATUS;
            Cursor cursor = getContentResolver().query(uri, null, "roomid = ?", new String[]{String.valueOf(postId)}, null);
            if (cursor.moveToFirst()) {
                String keepLogin = cursor.getString(cursor.getColumnIndex("keeplogin"));
                getContentResolver().delete(uri, "roomid = ? ", new String[]{postId});
                ContentValues cv = new ContentValues();
                cv.put("roomid", postId);
                cv.put("logedin", "1");
                cv.put("keeplogin", "" + keepLogin);
                cv.put("notificationstatus", "" + status);
                getContentResolver().insert(uri, cv);
            } else {
                ContentValues cv = new ContentValues();
                cv.put("roomid", postId);
                cv.put("logedin", "1");
                cv.put("keeplogin", "1");
                cv.put("notificationstatus", "" + status);
                getContentResolver().insert(uri, cv);
            }
            cursor.close();
        }catch (Exception e){

        }
    }
    /**
     * Reads notificationstatus for the menu check, and a new default row gets both flags set to
     * "1". A null or non-numeric stored value makes parseInt throw, and the catch leaves the item
     * unchanged.
     */
    public final void loadNotificationState(MenuItem item2){
        try {
            Uri uri = DataProvider.CONTENT_URI_ROOM_STATUS;
            Cursor cursor = getContentResolver().query(uri, null, "roomid = ?", new String[]{String.valueOf(postId)}, null);
            if (cursor.moveToFirst()) {
                int notificationStatus = Integer.parseInt(cursor.getString(cursor.getColumnIndex("notificationstatus")));
                setMenuItemChecked(item2,notificationStatus);
            } else {
                ContentValues cv = new ContentValues();
                cv.put("roomid", postId);
                cv.put("logedin", "1");
                cv.put("keeplogin", "1");
                cv.put("notificationstatus", "1");
                getContentResolver().insert(uri, cv);
                setMenuItemChecked(item2,1);
            }
            cursor.close();
        }catch (Exception e){

        }
    }
    /**
     * Repaints the post header from the current fields. It loads mediaPath into mediaImageView
     * only when that file exists, then shows posterName, then postDesc or, when that is empty,
     * postName. It runs after the intent extras are read, after a cached row loads and after a
     * fetch. Exceptions are swallowed, so a repaint can stop partway.
     */
    public void refreshPostView(){

        try {
            Q().s(false);
            if (postName != null && !TextUtils.isEmpty(postName)) {
                // A null or empty postName skips this call, so the earlier value is kept.
                Q().A("" + postName);
            }
            if (mediaPath != null && !TextUtils.isEmpty(mediaPath)) {
                File mainDirectory = new File(mediaPath);
                if (mainDirectory.exists()) {
                   // When the file is missing, for example before the first download, the image
                   // view keeps its previous content.
                   b60.t(getApplicationContext())
                            .p(mainDirectory)
                            .a(c31.p0())
                            .a(c31.w0(true))
                            .a(c31.t0(er.a_4))
                            .A0(mediaImageView);
                }
            }
            // The trailing space is added to the name text; a null posterName shows as "null ".
            posterNameText.setText(posterName + " ");

            if (!TextUtils.isEmpty(postDesc)) {
                postDescText.setText(postDesc + " ");
            } else {
                postDescText.setText(postName);
            }

            Q().u(true);
        } catch (Exception e) {

        }

    }


    /**
     * Registers the background-picker result handler. On RESULT_OK, AppUtils.saveImageFromUri
     * copies the chosen image under the RC_PA_BG_Image name, and the returned path is stored in
     * myBackgroundsSP and applied at once. Other result codes, such as a dismissed chooser, change
     * nothing.
     */
    public final void initImagePicker() {
        pickImageLauncher = E(
                new b1(),
                new y0<x0>() {
                    @Override
                    public void a(x0 result) {
                        if (result.b() == RESULT_OK) {
                            Uri selectedImageUri = result.a().getData();
                            final String path = AppUtils.saveImageFromUri(PostActivity.this, selectedImageUri, 0,"RC_PA_BG_Image");
                            SharedPreferences myBackgroundsSP = getSharedPreferences("myBackgroundsSP", MODE_PRIVATE);
                            SharedPreferences.Editor editor2 = myBackgroundsSP.edit();
                            // loadBackgroundImage reads this same key on later visits, and the
                            // cancel-background menu item sets it back to "N/A".
                            editor2.putString("RC_PA_BG_Image", path);
                            editor2.apply();
                            applyBackground(path);
                        }
                    }
                }
        );
    }

    /**
     * Takes the shared socket from the application object, which must be a SocketInstance, and
     * calls z() only when A() returns false. It then registers a handler under the "connect" name
     * that passes goOnLine and the user's email JSON to socket.a. onStart calls this, and onStop
     * passes the same "connect" name to socket.c.
     */
    public final void connectSocket(){
        socket = ((SocketInstance) getApplication()).getSocket();
        if(!socket.A()){
            socket.z();
        }
        socket.e("connect",
                new bu.a() {
                    @Override
                    public void a(Object... args) {
                        // userEmail is read when the handler fires; by then loadUserInfo in
                        // onCreate has filled it.
                        uc0 jsonObjectSend = new uc0();  //Json object to send
                        try {
                            jsonObjectSend.E("emailAdr", userEmail);
                            socket.a("goOnLine", jsonObjectSend.toString());
                        } catch (Exception e) {

                        }
                    }
                });

    }

/**
 * Posts the user's new vote, where subLikeStatus "0" means none, "1" like and "2" dislike, as the
 * thumb listeners choose. Counts and icons are then repainted from the server's reply, so the
 * screen shows the stored state rather than the requested one. A reply that is not JSON leaves the
 * old counts in place.
 */
public final void sendLikeStatus(int thumbStatus,String subLikeStatus){
    likesProgressBar.setVisibility(View.VISIBLE);
    d31 queue = VolleyQueueProvider.getInstance(getApplicationContext()).getRequestQueue();
    k21<String> stringRequest = new bd1(1,
            "https://chat-server.example/gcm_server_php/updateSubStatusLikeDislike.php",
            new d41.b<String>() {
                @Override
                public void a(String response) {
                    likesProgressBar.setVisibility(View.GONE);
                    try {
                        uc0 jsonObject=new uc0(response);
                        likesText.setText(jsonObject.i("mylikes"));
                        dislikesText.setText(jsonObject.i("myDislikes"));
                         likeStatus=jsonObject.i("subLikeStatus");
                        // A vote draws exactly one thumb dark; no vote leaves both grey.
                        if(likeStatus.equals("1")){
                            thumbUpButton.setImageResource(R.drawable.ic_thumb_up_black_24dp);
                            thumbDownButton.setImageResource(R.drawable.ic_thumb_down_black_24dp_grey);
                        }else if(likeStatus.equals("2")){
                            thumbDownButton.setImageResource(R.drawable.ic_thumb_down_black_24dp);
                            thumbUpButton.setImageResource(R.drawable.ic_thumb_up_black_24dp_grey);
                        }else {
                            thumbDownButton.setImageResource(R.drawable.ic_thumb_down_black_24dp_grey);
                            thumbUpButton.setImageResource(R.drawable.ic_thumb_up_black_24dp_grey);
                        }
                    }catch (Exception e){

                    }


                }

            }, new d41.a() {
        @Override
        public void a(qr1 error) {
            likesProgressBar.setVisibility(View.GONE);
        }
    }) {

        //here I want to post data to sever
        @Override
        public Map<String, String> t() {
            Map<String, String> params = new HashMap<>();
            params.put("sub_email",userEmail);
            params.put("postID",postId);
            params.put("subLikeStatus",subLikeStatus);
            return params;

        }
    };
    queue.a(stringRequest);
}
    /**
     * Pushes the switch state into the message fragment found at msg_list_fr_room_user, and
     * turning it on also hides the new-messages prompt. If the lookup or cast throws, a toast asks
     * the user to wait and the switch flips back, so it never shows a state the fragment did not
     * get. A null fragment leaves the switch as clicked.
     */
    public final void setAutoScrollListener() {
        autoScrollSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (autoScrollSwitch.isChecked()) {
                    try {
                        MessagesFragmentPost fragment = (MessagesFragmentPost) getSupportFragmentManager()
                                .i0(R.id.msg_list_fr_room_user);
                        if (fragment != null) {
                            fragment.setAutoScroll(true);
                            newMessagesPrompt.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        Toast.makeText(PostActivity.this,R.string.pleaseWaitForLoading,Toast.LENGTH_SHORT).show();
                        autoScrollSwitch.setChecked(false);
                    }


                } else {
                    try {
                        MessagesFragmentPost fragment = (MessagesFragmentPost) getSupportFragmentManager()
                                .i0(R.id.msg_list_fr_room_user);
                        if (fragment != null) {
                            fragment.setAutoScroll(false);
                        }
                    } catch (Exception e) {
                        Toast.makeText(PostActivity.this,R.string.pleaseWaitForLoading,Toast.LENGTH_SHORT).show();
                        autoScrollSwitch.setChecked(true);
                    }

                }
            }
        });

    }
    /**
     * "N/A" means no custom background: it is both the default and the value the cancel-background
     * menu item writes. That case paints the chatBackground color; any other stored value is
     * treated as an image path.
     */
    public final void loadBackgroundImage(){
        try {
            SharedPreferences myBackgroundsSP = getSharedPreferences("myBackgroundsSP", MODE_PRIVATE);
            String path=myBackgroundsSP.getString("RC_PA_BG_Image","N/A");

            if(path.equals("N/A")){
                backgroundLayout=findViewById(R.id.postActivityBackgroundLinearLayout);
                backgroundLayout.setBackgroundColor(getResources().getColor(R.color.chatBackground));
            }else {
                applyBackground(path);
            }
        }catch (Exception e){
        }

    }
    /**
     * Defers loading until the next global layout so the layout's width and height are known. The
     * image is then loaded at that size and set as a BitmapDrawable background. The listener
     * removes itself after its first call, so each call to applyBackground loads the image once.
     */
    public final void applyBackground(final String path){
        try {
            backgroundLayout = (LinearLayout) findViewById(R.id.postActivityBackgroundLinearLayout);
            ViewTreeObserver vto = backgroundLayout.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Before layout both sizes would be 0, which is why they are read inside the
                    // listener.
                    int height = backgroundLayout.getHeight();
                    int width = backgroundLayout.getWidth();
                    File mainDirectory = new File(path);
                    b60.t(getApplicationContext())
                            .j()
                            .C0(mainDirectory)
                            .a(c31.w0(true))
                            .a(c31.t0(er.a_4))
                            .x0(new fm<Bitmap>(width,height) {
                                @Override
                                public void e(Bitmap resource, wj1<? super Bitmap> transition) {

                                    backgroundLayout.setBackground(new BitmapDrawable(getResources(), resource));
                                }
                                @Override
                                public void h(Drawable placeholder) {
                                }
                            });
                    backgroundLayout.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                }
            });
        }catch (Exception e){  }
    }
    /**
     * Opens a chooser over the gallery pick intent. The result arrives in the handler that
     * initImagePicker registered.
     */
    public final void pickBackgroundImage() {
        Intent i = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setType("image/*");
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(i, getResources().getString(R.string.CA_PickPicture));
        pickImageLauncher.a(chooser);
    }
    // live music code
    public com.android.billingclient.api.a billingClient;
    /**
     * The consumable products this screen handles. consumePurchase and processOwnedPurchases skip
     * any other product, and verifyPurchaseWithServer maps these three to 5, 10 and 15 audio
     * credits.
     */
    public final String[] creditProductIds = {

            "credit_five_roomaudio",
            "credit_ten_roomaudio",
            "credit_fifteen_roomaudio"
    };

    /**
     * showCreditChooser shows this just before the product query. dismissPurchaseProgress closes
     * it on the billing error paths and at the end of server verification.
     */
    public final void showPurchaseProgress() {
        purchaseProgressDialog = new ProgressDialog(PostActivity.this);
        purchaseProgressDialog.setTitle(getResources().getString(R.string.purchaseInProgress));
        purchaseProgressDialog.setMessage(getResources().getString(R.string.purchaseInProgressMessage));
        purchaseProgressDialog.setCancelable(true);
        purchaseProgressDialog.setIndeterminate(true);
        purchaseProgressDialog.show();
    }
    /**
     * Sets the field to null after dismissing, so a second call, as in verifyPurchaseWithServer's
     * failure path, does nothing.
     */
    public final void dismissPurchaseProgress() {
        if (purchaseProgressDialog != null && purchaseProgressDialog.isShowing()) {
            purchaseProgressDialog.dismiss();
            purchaseProgressDialog = null;
        }
    }
    /**
     * The crediting gate in verifyPurchaseWithServer: only a purchase whose b() equals 1 can add
     * credits.
     */
    public final boolean isPurchaseComplete(Purchase purchase) {
        return purchase.b() == 1;
    }
    /**
     * Consumes a credit purchase by its token c(). Only when the consume callback reports result 0
     * does it ask the server to verify; purchases of other products are left alone. Without a
     * billing client it shows the setup-failed toast and closes the progress dialog.
     */
    public final void consumePurchase(final Purchase purchase) {
        if (billingClient == null) {
            Toast.makeText(this,R.string.Alrt_IabBilling_Setup_Failed,Toast.LENGTH_LONG).show();
            dismissPurchaseProgress();
            return;
        }

        // Only consume purchases for credit products
        if (Arrays.asList(creditProductIds).contains(purchase.e())) {
            try {
                gk params = gk.b()
                        .b(purchase.c())
                        .a();

                // The server check, and so the credit grant, runs only after a consume that
                // reports result 0.
                hk listener = (billingResult, purchaseToken) -> {
                    if (billingResult.a() ==0) {
                        verifyPurchaseWithServer(purchase);
                    }
                };

                billingClient.b(params, listener);
            } catch (Exception e) {
                dismissPurchaseProgress(); showErrorMessage(getString(R.string.plzRestartTheApp));
              }

        }
    }

    /**
     * Sends the purchase JSON a() and the signature d() to the server, which answers with text
     * that contains a JSON array. Its first element must carry status "success" and a
     * purchaserToken equal to the purchase token c(). Only then, and only for a complete purchase,
     * does requestAddCredits add the matching count.
     */
    public final void verifyPurchaseWithServer(final Purchase purchase) {
        d31 queue = VolleyQueueProvider.getInstance(getApplicationContext()).getRequestQueue();

        k21<String> jsonObjectRequest = new bd1(
                1,
                "https://chat-server.example/gcm_server_php/verifyNew.php",
                new d41.b<String>() {
                    @Override
                    public void a(String response) {

                        // The defaults make a malformed reply fail the checks below, because
                        // status stays "fail".
                        String serverPurchaseToken = " ", status = "fail",originalJson=" ";
                        try {
                            // Drops any text before the first "[". With no "[" at all,
                            // substring(-1) throws and the catch marks the check as failed.
                            String discussio = response.substring(response.indexOf("["));
                            uc0 jsonObjecta = new sc0(discussio).f(0);
                            status = jsonObjecta.i("status");
                            String tokenFromServer = jsonObjecta.i("purchaserToken");
                            originalJson=purchase.a();
                            serverPurchaseToken = tokenFromServer;
                        } catch (Exception e) {
                            status = "fail";
                            originalJson = " ";
                        }

                        if (isPurchaseComplete(purchase) && status.equals("success")
                                && serverPurchaseToken.equals(purchase.c())) {
                            // Example: a verified credit_ten_roomaudio purchase adds 10 credits of
                            // type no_of_audio_room and shows the ten-credit success text.
                            if (purchase.e().equals("credit_five_roomaudio")) {
                                requestAddCredits(5, "no_of_audio_room",originalJson,
                                        getResources().getString(R.string.success_add_Five_RoomAudio_dialog));
                            } else if (purchase.e().equals("credit_ten_roomaudio")) {
                                requestAddCredits(10, "no_of_audio_room",originalJson,
                                        getResources().getString(R.string.success_add_ten_RoomAudio_dialog));
                            } else if (purchase.e().equals("credit_fifteen_roomaudio")) {
                                requestAddCredits(15, "no_of_audio_room",originalJson,
                                        getResources().getString(R.string.success_add_fifteen_RoomAudio_dialog));
                            }
                        } else {
                            dismissPurchaseProgress();
                            Toast.makeText(PostActivity.this, R.string.Alrt_IabBilling_Setup_Failed, Toast.LENGTH_LONG).show();
                        }
                        // Runs after both branches; when the failure branch has already dismissed,
                        // the null check inside makes this call do nothing.
                        dismissPurchaseProgress();

                    }
                }, new d41.a() {
            @Override
            public void a(qr1 volleyError) {
                dismissPurchaseProgress();
                Toast.makeText(PostActivity.this, R.string.pleaseTryAgain, Toast.LENGTH_LONG).show();

            }
        }) {

            //here I want to post data to sever
            @Override
            public Map<String, String> t() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("myResponseData", purchase.a());
                params.put("mySignature", purchase.d());
                return params;
            }
        };
        jsonObjectRequest
                .P(new np(GCMIntentService.requestTimeoutMs,
                        1,
                        1.0f));
        jsonObjectRequest.R(false);
        queue.a(jsonObjectRequest);
    }

    /**
     * Asks the server to add noOfCredit credits of creditType, sending the original purchase JSON
     * with the package name and versionCode. The reply text is shown as the new balance, followed
     * by the success message; an error shows the try-again dialog instead.
     */
    public final void requestAddCredits(final int noOfCredit, final String creditType,final String originalJson, final String message) {
        d31 queue = VolleyQueueProvider.getInstance(getApplicationContext()).getRequestQueue();
        // Request a string response from the provided URL.
        k21<String> stringRequest = new bd1(1,
                "https://chat-server.example/gcm_server_php/AddVids.php",
                new d41.b<String>() {
                    @Override
                    public void a(String response) {
                        // Only these two credit types update a label; any other type still shows
                        // the message.
                        switch (creditType){
                            case "no_of_audio_room":{
                                audioCreditText.setVisibility(View.VISIBLE);
                                audioCreditText.setText(getResources().getString(R.string.textView_RoomAudio_you_have)+":"+response);
                                break;
                            }
                            case "no_of_images_room":{
                                imageCreditText.setVisibility(View.VISIBLE);
                                imageCreditText.setText(getResources().getString(R.string.textView_ImagesToSend)+":"+response);
                                break;
                            }
                        }

                        showMessageDialog(message);

                    }
                }, new d41.a() {
            @Override
            public void a(qr1 error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMessageDialog(getString(R.string.pleaseTryAgain));
                    }
                });


            }
        }) {

            //here I want to post data to sever
            @Override
            public Map<String, String> t() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("NoOfCredit", String.valueOf(noOfCredit));
                params.put("credit_type", creditType);
                params.put("versionCode", String.valueOf(versionCode));
                params.put("packageName", "com.jalvalin.randomneighborchatNew");
                params.put("originalJson", originalJson);
                return params;

            }
        };
        queue.a(stringRequest);
    }

    /**
     * Reacts only to broadcasts carrying this post's id. The prompt appears while auto-scroll is
     * off and stays hidden while the list scrolls by itself.
     */
    public final BroadcastReceiver newMessagePromptReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // extract our message from intent
            String postId = intent.getStringExtra("postid");
            if (postId.equals(PostActivity.this.postId)) {

                if (!autoScrollSwitch.isChecked()) {
                    newMessagesPrompt.setVisibility(View.VISIBLE);
                } else {
                    newMessagesPrompt.setVisibility(View.GONE);
                }
            }

        }
    };
    /**
     * A new registration id replaces regId and is sent again at once through sendPostEnterRequest.
     */
    public final BroadcastReceiver regIdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // extract our message from intent
            regId = intent.getStringExtra("regid");
            sendPostEnterRequest();

        }
    };
    /**
     * Shows a non-cancelable ban notice with clickable email links; its only button finishes the
     * activity.
     */
    public final BroadcastReceiver bannedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TextView tv = new TextView(context);
            SpannableString s = new SpannableString(context.getText(R.string.youBannedMessage));
            Linkify.addLinks(s, Linkify.EMAIL_ADDRESSES);
            tv.setText(s);
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(tv).setTitle(getResources().getString(R.string.youBanned))
                    .setCancelable(false)
                    .setPositiveButton(getResources()
                                    .getString(R.string.OK),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            });
            builder.create()
                    .show();

        }
    };


    /**
     * Registered in onCreate and undone by unregisterReceivers in onDestroy, so the receivers stay
     * active for the whole life of the activity, not only while it is visible.
     */
    public final void registerReceivers() {
        registerReceiver(regIdReceiver,
                new IntentFilter(
                        "com.jalvalin.randomneighborchat.INCOMING_MESSAGE_UPDATE_REGID_TO_POST"));
        registerReceiver(bannedReceiver,
                new IntentFilter(
                        "com.jalvalin.randomneighborchat.INCOMING_MESSAGE_BLOCK_FROM_CHAT_POST"));
        registerReceiver(newMessagePromptReceiver,
                new IntentFilter(
                        "com.jalvalin.randomneighborchat.INCOMING_MESSAGE_NEWMSG_POST"));
    }
    public final void unregisterReceivers() {
        unregisterReceiver(newMessagePromptReceiver);
        unregisterReceiver(regIdReceiver);
        unregisterReceiver(bannedReceiver);
    }

    /**
     * The order matters. Views are bound before any listener or refreshPostView uses them, and the
     * intent extras are read before the room-status and post-info queries that use postId as their
     * key. loadUserInfo runs before fetchLikeStatus and checkPlayStoreVersion, which both read
     * userEmail. A cached post-info row overrides the extras; without one, the post is fetched
     * from the server.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_post);
        activityContext=this;
        connectionChecker=new NetworkChecker(this);
        versionCode = AppUtils.getVersionCode(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarRoomActivityUser);
        Z(toolbar);

        ImageView send = (ImageView) findViewById(R.id.send_btn_fr_room_user);
        Button useremo = (Button) findViewById(R.id.send_emo_btn_fr_userroom);
        autoScrollSwitch=(Switch) findViewById(R.id.autoScrollSwitch_UR);
        newMessagesPrompt=(TextView) findViewById(R.id.newMsgsDownPrmpt_URA);
        audioCreditText=(TextView) findViewById(R.id.textView_youHaveCredit_RA_RAU);
        imageCreditText=(TextView)findViewById(R.id.textView_youHaveCredit_RI_RAU);
        postDescText=(TextView)findViewById(R.id.textView_PostDesc);
        posterNameText=(TextView)findViewById(R.id.textView_PosterName);
        hideMediaButton=(ImageView) findViewById(R.id.hideMedia);
        playerView = findViewById(R.id.video_view);
        mediaImageView=(ImageView) findViewById(R.id.IV_media);
        thumbUpButton=(ImageButton) findViewById(R.id.IB_thumpUp);
        thumbDownButton=(ImageButton)findViewById(R.id.IB_thumpDown);
        likesText= (TextView) findViewById(R.id.TV_likes);
        dislikesText=(TextView)findViewById(R.id.TV_dislikes);
        likesProgressBar=(ProgressBar)findViewById(R.id.progressbar_loading_likes);
        // Looked up inside playerView rather than in the activity's own layout.
        fullscreenIcon = playerView.findViewById(R.id.exo_fullscreen_icon);
        // Leaving fullscreen restores the bars, the header texts, portrait orientation and a 200dp
        // player height. Entering hides them, forces landscape and makes the player fill its
        // parent.
        fullscreenIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFullscreen) {
                    fullscreenIcon.setImageDrawable(uk.f(PostActivity.this, R.drawable.ic_fullscreen_open));
                    posterNameText.setVisibility(View.VISIBLE);
                    postDescText.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // The decor stays set not to fit system windows on exit as well; only the
                        // bars are shown again.
                        getWindow().setDecorFitsSystemWindows(false);

                        final WindowInsetsController insetsController = getWindow().getInsetsController();
                        if (insetsController != null) {
                            insetsController.show(WindowInsets.Type.statusBars()
                                    | WindowInsets.Type.navigationBars());
                        }
                    } else {

                        View mDecorView = getWindow().getDecorView();
                        // 0 clears every flag set when entering, which brings the bars back on
                        // older versions.
                        mDecorView.setSystemUiVisibility(0);
                    }

                    if (Q() != null) {
                        Q().C();
                    }

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
// Change PlayerView layout back to original

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) playerView.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    // 200dp converted to pixels and truncated: at density 2.625 this gives 525, at
                    // 1.5 it gives 300.
                    params.height = (int) (200 * getApplicationContext().getResources().getDisplayMetrics().density); // Original height in pixels
                    playerView.setLayoutParams(params);

                    isFullscreen = false;
                } else {
                    posterNameText.setVisibility(View.GONE);
                    postDescText.setVisibility(View.GONE);
                    fullscreenIcon.setImageDrawable(uk.f(PostActivity.this, R.drawable.ic_fullscreen_close));

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        getWindow().setDecorFitsSystemWindows(false);
                        final WindowInsetsController insetsController = getWindow().getInsetsController();
                        if (insetsController != null) {
                            insetsController.hide(WindowInsets.Type.statusBars() |
                                    WindowInsets.Type.navigationBars());
                            insetsController.setSystemBarsBehavior(
                                    WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                        }
                    } else {

                        View mDecorView = getWindow().getDecorView();
                        mDecorView.setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        );
                    }

                    if (Q() != null) {
                        Q().k();
                    }


                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) playerView.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    playerView.setLayoutParams(params);

                    isFullscreen = true;
                }

            }
        });

        mediaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int posttypeindex = Integer.parseInt(postType);
                    switch (posttypeindex){
                        case 0:{
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            // The authority passed here must match the FileProvider declared for
                            // the app, or the URI cannot be built.
                            Uri mediaUri = FileProvider.e(PostActivity.this, "com.jalvalin.randomneighborchatNew.fileprovider", new File(mediaPath));
                            intent.setDataAndType(mediaUri, "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(intent);
                            break;
                        }
                        case 1:{
                            Uri mediaUri = FileProvider.e(PostActivity.this,
                                "com.jalvalin.randomneighborchatNew.fileprovider", new File(mediaPath));

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(mediaUri, "video/*");

                            // Let the external viewer app read the content:// uri we hand it
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            startActivity(intent);
                            break;
                        }
                    }
                }catch (Exception e){
                    Toast.makeText(PostActivity.this,R.string.postnotloaded,Toast.LENGTH_LONG).show();
                }
            }
        });
        mediaFrame=(FrameLayout) findViewById(R.id.mediaFrameLayout);
        // Only hides the frame; the showMedia menu item brings it back.
        hideMediaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mediaFrame.setVisibility(View.GONE);
            }
        });
        ImageView idraw = (ImageView) findViewById(R.id.send_Audio_btn_fr_RAU);
        send.setOnClickListener(this);
        useremo.setOnClickListener(this);
        idraw.setOnClickListener(this);
        edit = (EditText) findViewById(R.id.msg_edit_fr_room_user);

        // A missing extra sets its field to null; the cached row or the fetch below then fills it.
        postId = getIntent().getStringExtra("postid");
        postOwner = getIntent().getStringExtra("postowner");
        postDesc = getIntent().getStringExtra("postdesc");
        postType = getIntent().getStringExtra("posttype");
        postName = getIntent().getStringExtra("postname");
        posterName = getIntent().getStringExtra("postername");
        posterRank = getIntent().getStringExtra("posterrank");
        posterActivityLevel=getIntent().getStringExtra("posteractivitylevel");
        posterDeviceId=getIntent().getStringExtra("posterdeviceid");
        postRate = getIntent().getStringExtra("postRate");

        // First paint from the intent extras, so the header shows something before the cache
        // lookup or the fetch.
        refreshPostView();
        // Load preferences
        interstitialPrefs = getSharedPreferences("interstitialAd", MODE_PRIVATE);
        subscriptionPrefs = getSharedPreferences("myCurrentSubscriptions", MODE_PRIVATE);
        // Read before initializing ads so a subscriber never starts AdMob.
        adsRemoved = subscriptionPrefs.getBoolean("noads",false);

        // Initialize AdMob only if ads are not removed
        if (!adsRemoved) {
            // Ads load once initialization completes. loadAdPreferences is called again further
            // down, so an interstitial load can be requested twice.
            MobileAds.a(this, new OnInitializationCompleteListener() {
                @Override
                public void a(InitializationStatus initializationStatus) {
                    loadAdPreferences();
                }
            });
        }

        Q().s(false);

        // Marks the post as entered: it creates the room-status row with every flag "1", or sets
        // logedin "1" on an existing row; onDestroy sets it back to "0".
        try {
            Uri uri = DataProvider.CONTENT_URI_ROOM_STATUS;
            Cursor cursor = getContentResolver().query(uri, null, "roomid = ?", new String[]{String.valueOf(postId)}, null);
            if (!cursor.moveToFirst()) {
                ContentValues cv = new ContentValues();
                cv.put("roomid", postId);
                cv.put("logedin", "1");
                cv.put("keeplogin", "1");
                cv.put("notificationstatus", "1");
                getContentResolver().insert(uri, cv);
            } else {
                ContentValues cv2 = new ContentValues();

                cv2.put("logedin", "1");

                getContentResolver().update(uri, cv2, "roomid = ?", new String[]{postId});
            }
            cursor.close();
        }catch (Exception e){}
        // With a cached post-info row, every post field comes from that row, and isCachedPost
        // makes the media show as an image. Without one, fetchPostInfo downloads the post and
        // writes the row.
        try {
            Uri uri = DataProvider.CONTENT_URI_POST_INFO;
            Cursor cursor = getContentResolver().query(uri, null, "postid = ?", new String[]{String.valueOf(postId)}, null);
            if (!cursor.moveToFirst()) {
                fetchPostInfo(postId);
            } else {
                isCachedPost=true;
                // iconpath holds the local media file path that fetchPostInfo wrote.
                mediaPath=cursor.getString(cursor.getColumnIndex("iconpath"));
                postDesc = cursor.getString(cursor.getColumnIndex("postdesc"));
                postOwner = cursor.getString(cursor.getColumnIndex("owneremail"));
                postType = cursor.getString(cursor.getColumnIndex("posttype"));
                postName = cursor.getString(cursor.getColumnIndex("postname"));
                posterName = cursor.getString(cursor.getColumnIndex("postername"));
                posterRank = cursor.getString(cursor.getColumnIndex("posterrank"));
                posterActivityLevel=cursor.getString(cursor.getColumnIndex("posteractivity"));
                posterDeviceId=cursor.getString(cursor.getColumnIndex("device_id"));
                postRate = cursor.getString(cursor.getColumnIndex("postrating"));
                refreshPostView();
            }
            cursor.close();
        } catch (Exception e) {

        }

        // Get user info from shared preferences.
        loadUserInfo();
        fetchLikeStatus();
        setThumbUpListener();
        setThumbDownListener();
        registerReceivers();
        deleteUnsentMessages();
        loadBackgroundImage();
        initBillingClient();
        setAutoScrollListener();
        // Each visit starts the emoji repeat count at 0; the text repeat count is not reset here.
        resetEmojiCounter();
        subscriptionPrefs = getSharedPreferences("myCurrentSubscriptions", MODE_PRIVATE);
        boolean isAdsFree = subscriptionPrefs.getBoolean("noads",false);

        // Loads the interstitial unless the subscription flag read just above says ads are
        // removed.
        if (!isAdsFree) {
            loadAdPreferences();
        }

        showPolicyOnFirstLaunch();
        // Needs userEmail from loadUserInfo above for its exemption check.
        checkPlayStoreVersion();
        initImagePicker();
    }
    /**
     * Runs on a new thread so the provider delete stays off the main thread. Send methods set
     * msgstatus to 1 only after a confirmed reply, so this post's rows still at 0 never got one,
     * for example when the screen closed first. The type filter uses raw ordinal numbers, which
     * ties it to the declaration order of DataProvider.MessageType.
     */
    public final void deleteUnsentMessages() {
        // Remove outgoing messages of this post that were never confirmed by the server
        new Thread(new Runnable() {
            @Override
            public void run() {
                getContentResolver().delete(DataProvider.CONTENT_URI_POST_MESSAGES,
                        "(roomid = ? )  AND type in (1,3,5,7,9) AND msgstatus = 0 ",
                        new String[]{postId});
            }
        }).start();
    }
    /**
     * Reads the counts and the user's vote for this post, then paints the counts and thumb icons.
     * Errors and unparsable replies set both counts to "0". An empty reply leaves the previous
     * values.
     */
    public final void fetchLikeStatus(){
        likesProgressBar.setVisibility(View.VISIBLE);
        d31 queue = VolleyQueueProvider.getInstance(getApplicationContext()).getRequestQueue();
       Map<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("postid", postId);
        jsonParams.put("sub_email", userEmail);

        // Create the request
        td0 request = new td0(
                1,
                "https://chat-server.example/gcm_server_php/getPostLikesDisLikesAndSubStatus.php",
                new uc0(jsonParams),
                new d41.b<uc0>() {
                    @Override
                    public void a(uc0 response) {
                        likesProgressBar.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(response.toString())) {
                            try {

                                likesText.setText(response.i("mylikes"));
                                dislikesText.setText(response.i("myDislikes"));
                                likeStatus=response.i("subLikeStatus");
                                 if(likeStatus.equals("1")){
                                    thumbUpButton.setImageResource(R.drawable.ic_thumb_up_black_24dp);
                                thumbDownButton.setImageResource(R.drawable.ic_thumb_down_black_24dp_grey);
                                     }else if(likeStatus.equals("2")){
                                   thumbDownButton.setImageResource(R.drawable.ic_thumb_down_black_24dp);
                                   thumbUpButton.setImageResource(R.drawable.ic_thumb_up_black_24dp_grey);
                                    }else {
                                    thumbDownButton.setImageResource(R.drawable.ic_thumb_down_black_24dp_grey);
                                    thumbUpButton.setImageResource(R.drawable.ic_thumb_up_black_24dp_grey);
                                    }
                            } catch (Exception e) {
                                likesText.setText("0");
                                dislikesText.setText("0");

                            }

                        }

                    }
                },
                new d41.a() {
                    @Override
                    public void a(qr1 error) {
                        likesProgressBar.setVisibility(View.GONE);
                        likesText.setText("0");
                        dislikesText.setText("0");
                    }
                }
        ) {
            @Override
            public Map<String, String> r() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                return headers;
            }
        };

        queue.a(request);
    }
    /**
     * A click first re-reads the vote from the server, then toggles it. Liked becomes "0", while
     * disliked or no vote becomes "1", and sendLikeStatus posts the result. Reading first bases
     * the toggle on the server's current vote instead of the cached likeStatus.
     */
    public final void setThumbUpListener(){
        thumbUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendingDialog = new ProgressDialog(PostActivity.this);
                sendingDialog.setTitle(getResources().getString(R.string.updating));
                sendingDialog.setMessage(getResources().getString(R.string.CA_waiting));
                sendingDialog.setCancelable(false);
                sendingDialog.setIndeterminate(true);
                sendingDialog.show();
                d31 queue = VolleyQueueProvider.getInstance(getApplicationContext()).getRequestQueue();
                Map<String, Object> jsonParams = new HashMap<>();
                jsonParams.put("postid", postId);
                jsonParams.put("sub_email", userEmail);

                // Create the request
                td0 request = new td0(
                        1,
                        "https://chat-server.example/gcm_server_php/getPostLikesDisLikesAndSubStatus.php",
                        new uc0(jsonParams),
                        new d41.b<uc0>() {
                            @Override
                            public void a(uc0 response) {
                                // Closes the updating dialog before sendLikeStatus takes over,
                                // since that call uses the progress bar instead.
                                if (sendingDialog != null && sendingDialog.isShowing())
                                    sendingDialog.dismiss();
                                if (!TextUtils.isEmpty(response.toString())) {
                                    try {

                                        likesText.setText(response.i("mylikes"));
                                        dislikesText.setText(response.i("myDislikes"));
                                        likeStatus=response.i("subLikeStatus");
                                        if(likeStatus.equals("1")){
                                            thumbUpButton.setImageResource(R.drawable.ic_thumb_up_black_24dp);
                                            sendLikeStatus(0,"0");//unlike
                                        }else if(likeStatus.equals("2")){
                                            thumbDownButton.setImageResource(R.drawable.ic_thumb_down_black_24dp);
                                            sendLikeStatus(0,"1");//like
                                        }else {
                                            sendLikeStatus(0,"1");//like
                                        }
                                    } catch (Exception e) {
                                        likesText.setText("0");
                                        dislikesText.setText("0");

                                    }

                                }

                            }
                        },
                        new d41.a() {
                            @Override
                            public void a(qr1 error) {
                                if (sendingDialog != null && sendingDialog.isShowing())
                                    sendingDialog.dismiss();
                                likesText.setText("0");
                                dislikesText.setText("0");
                            }
                        }
                ) {
                    @Override
                    public Map<String, String> r() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                        return headers;
                    }
                };

                queue.a(request);
            }
        });

    }
    /**
     * Same read-then-toggle pattern as the thumb-up button, for dislikes. Liked becomes "2",
     * disliked becomes "0" and no vote becomes "2". Both the progress bar and the updating dialog
     * show while the read is pending.
     */
    public final void setThumbDownListener(){
        thumbDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likesProgressBar.setVisibility(View.VISIBLE);

                sendingDialog = new ProgressDialog(PostActivity.this);
                sendingDialog.setTitle(getResources().getString(R.string.updating));
                sendingDialog.setMessage(getResources().getString(R.string.CA_waiting));
                sendingDialog.setCancelable(false);
                sendingDialog.setIndeterminate(true);
                sendingDialog.show();
                d31 queue = VolleyQueueProvider.getInstance(getApplicationContext()).getRequestQueue();
                Map<String, Object> jsonParams = new HashMap<>();
                jsonParams.put("postid", postId);
                jsonParams.put("sub_email", userEmail);

                // Create the request
                td0 request = new td0(
                        1,
                        "https://chat-server.example/gcm_server_php/getPostLikesDisLikesAndSubStatus.php",
                        new uc0(jsonParams),
                        new d41.b<uc0>() {
                            @Override
                            public void a(uc0 response) {
                                if (sendingDialog != null && sendingDialog.isShowing())
                                    sendingDialog.dismiss();
                                likesProgressBar.setVisibility(View.GONE);
                                if (!TextUtils.isEmpty(response.toString())) {
                                    try {

                                        likesText.setText(response.i("mylikes"));
                                        dislikesText.setText(response.i("myDislikes"));
                                        likeStatus=response.i("subLikeStatus");
                                        if(likeStatus.equals("1")){
                                            thumbUpButton.setImageResource(R.drawable.ic_thumb_up_black_24dp);
                                            sendLikeStatus(1,"2");//unlike and dislike
                                        }else if(likeStatus.equals("2")){
                                            thumbDownButton.setImageResource(R.drawable.ic_thumb_down_black_24dp);
                                            sendLikeStatus(1,"0");//undislike
                                        }else {
                                            sendLikeStatus(1,"2");//dislike
                                        }

                                    } catch (Exception e) {
                                        likesText.setText("0");
                                        dislikesText.setText("0");

                                    }

                                }

                            }
                        },
                        new d41.a() {
                            @Override
                            public void a(qr1 error) {
                                likesProgressBar.setVisibility(View.GONE);
                                if (sendingDialog != null && sendingDialog.isShowing())
                                    sendingDialog.dismiss();

                                likesText.setText("0");
                                dislikesText.setText("0");
                            }
                        }
                ) {
                    @Override
                    public Map<String, String> r() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                        return headers;
                    }
                };

                queue.a(request);
            }
        });

    }

    /**
     * Chooses personalized or non-personalized ads from sharedprefads. When notInEEA is true (the
     * default), ads are personalized. Otherwise a personalizedAds value of false sets
     * nonPersonalizedAds. Example: notInEEA false and personalizedAds false gives non-personalized
     * ads; a missing personalizedAds counts as consent.
     */
    public final void loadAdPreferences() {
        SharedPreferences sp = getSharedPreferences("sharedprefads", MODE_PRIVATE);
        boolean notInEEA = sp.getBoolean("notInEEA", true);

        if (!notInEEA) {
            boolean hasConsent = sp.getBoolean("personalizedAds", true);
            if (!hasConsent) {
                nonPersonalizedAds = true;
            } else {
                nonPersonalizedAds = false;
            }
        }else{
            nonPersonalizedAds=false;
        }

// Load the interstitial ad after setting nonPersonalizedAds
        loadInterstitialAd();
    }

    /**
     * Clears any held ad and requests a fresh interstitial, adding the npa extra "1" when
     * nonPersonalizedAds is set. Once an ad loads it gets content callbacks: the overrides a and b
     * clear the field and load the next ad, while d only clears it.
     */
    public final void loadInterstitialAd() {
        interstitialAd = null;
        AdRequest adRequest;

        if (nonPersonalizedAds) {
            // Non-personalized ad request
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .b(AdMobAdapter.class, extras)
                    .c();
        } else {
            // Personalized ad request
            adRequest = new AdRequest.Builder()
                    .c();
        }

        // The ad unit id comes from a string resource.
        InterstitialAd.a(this, getString(R.string.interstitial_randomchat_adID), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void a(LoadAdError adError) {
                        // A failed load leaves no ad held; the next maybeShowInterstitial call
                        // below the interval tries again.
                        interstitialAd = null;
                    }

                    @Override
                    public void b(InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.b(new FullScreenContentCallback() {
                            @Override
                            public void a() {
                                interstitialAd = null;
                                loadInterstitialAd();
                            }

                            @Override
                            public void b(AdError adError) {
                                interstitialAd = null;
                                loadInterstitialAd();
                            }

                            @Override
                            public void d() {
                                interstitialAd = null;
                            }
                        });
                    }
                });
    }

    /**
     * The two checkable items are synced from the room-status row each time the menu is built.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.user_post, menu);
       loadKeepLoginState(menu.findItem(R.id.menu_userroomactivity_keepmelogin));
        loadNotificationState(menu.findItem(R.id.menu_userroomactivity_Notification));
        return true;
    }

    /**
     * All cleanup shares one try, so an exception in any step skips the steps after it.
     * super.onDestroy sits outside the try and always runs.
     */
    @Override
    public void onDestroy() {
        try {
            unregisterReceivers();
            // billing code
            if (billingClient != null) {
                billingClient.c();
                billingClient = null;
            }
            if (purchaseProgressDialog != null && purchaseProgressDialog.isShowing()) {
                purchaseProgressDialog.dismiss();
                purchaseProgressDialog = null;
            }
            if (recaptchaDialog != null && recaptchaDialog.isShowing()) {
                recaptchaDialog.dismiss();
                recaptchaDialog = null;
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            // Marks the post as left, undoing the logedin "1" written in onCreate.
            ContentValues cv2 = new ContentValues();
            cv2.put("logedin", "0");
            getContentResolver().update(DataProvider.CONTENT_URI_ROOM_STATUS, cv2, "roomid = ?", new String[]{postId});
        }catch (Exception e){}

        super.onDestroy();



    }

    /**
     * Each checkable item flips its own check first and then saves the new value. downloadmedia
     * fetches the post again, which rewrites the media file and the cache row.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_settings: {
                startActivity(new Intent(PostActivity.this, SettingsActivity.class));
                return true;
            }
            case R.id.showMedia: {
                mediaFrame.setVisibility(View.VISIBLE);
                return true;
            }
            case R.id.menu_userroomactivity_keepmelogin: {
                if (item.isChecked()) {
                    item.setChecked(false);
                    saveKeepLogin(0);
                } else {
                    item.setChecked(true);
                    saveKeepLogin(1);
                }
                return true;
            }
            case R.id.menu_userroomactivity_changebackground: {
                pickBackgroundImage();
                return true;
            }
            case R.id.menu_userroomactivity_Notification: {
                if (item.isChecked()) {
                    item.setChecked(false);
                    saveNotificationStatus(0);
                } else {
                    item.setChecked(true);
                    saveNotificationStatus(1);

                }
                return true;
            }
            case R.id.menu_userroomactivity_Cancelbackground: {
                // Writing the "N/A" sentinel and reloading switches back to the plain background
                // color.
                SharedPreferences roomPref = getSharedPreferences("myBackgroundsSP", MODE_PRIVATE);
                SharedPreferences.Editor editor = roomPref.edit();
                editor.putString("RC_PA_BG_Image", "N/A");
                editor.apply();
                loadBackgroundImage();
                return true;
            }
            case R.id.downloadmedia:{
                fetchPostInfo(postId);
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Recording starts only when the first result is granted; any other outcome shows the
     * permission error toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 119 is the same request code that requestRecordPermission passes.
            case 119: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startAudioRecording();
                } else {
                    Toast.makeText(this, getString(R.string.PermissionErrorRecordAudio), Toast.LENGTH_LONG).show();

                }
                return;
            }
        }
    }
    /**
     * Requests RECORD_AUDIO with request code 119, which onRequestPermissionsResult handles.
     */
    public final void requestRecordPermission() {
        s0.q(this,
                Manifest.permission.RECORD_AUDIO);
        s0.p(this,
                new String[]{Manifest.permission.RECORD_AUDIO},
                119);
    }
    /**
     * From API 23 the RECORD_AUDIO grant is checked at run time and requested when missing.
     * Earlier versions grant it at install, so recording starts right away.
     */
    public final void checkRecordPermission(){
        if (Build.VERSION.SDK_INT >= 23) {

            if(uk.a(this,Manifest.permission.RECORD_AUDIO)==PackageManager.PERMISSION_GRANTED){
                startAudioRecording();
            }else{
                requestRecordPermission();
            }
        }else{
            startAudioRecording();
        }
    }
    /**
     * Builds the billing client with a purchases listener that consumes every reported purchase
     * when the result is 0. Any other result closes the progress dialog with a purchase-not-done
     * toast. When e() returns false, a connection is started, and on result 0 owned purchases are
     * processed, so an earlier purchase that was never consumed is still handled.
     */
    public final void initBillingClient() {
        billingClient = com.android.billingclient.api.a.g(this)
                .c(new zw0() {
                    @Override
                    public void a(com.android.billingclient.api.c billingResult, List<Purchase> purchases) {
                        if (billingResult.a() == 0 && purchases != null) {
                            for (Purchase purchase : purchases) {
                                consumePurchase(purchase);
                            }
                        } else if (billingResult.a() ==1) {
                            dismissPurchaseProgress();
                            Toast.makeText(PostActivity.this,R.string.purchaseNotDone,Toast.LENGTH_SHORT).show();
                        } else {
                            dismissPurchaseProgress();
                            Toast.makeText(PostActivity.this,R.string.purchaseNotDone,Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .b()
                .a();
        // Start connection to Google Play if not ready yet
        if(!billingClient.e()){
            billingClient.j(new tb() {
                @Override
                public void a(com.android.billingclient.api.c billingResult) {
                    if (billingResult.a() == 0) {
                        restorePurchases();
                    }
                }

                @Override
                public void b() {

                }
            });
        }

    }
    public final void restorePurchases() {
        // Get current active purchases
        processOwnedPurchases();
    }

    /**
     * Queries owned inapp purchases with h("inapp") and runs each credit product through the same
     * consume-then-verify chain as consumePurchase. Other products, a non-zero query code and a
     * null list are all skipped. An exception on one purchase shows an error, and the loop goes on
     * to the next.
     */
    public final void processOwnedPurchases() {
        Purchase.a queryResult = billingClient.h("inapp");
        boolean success = billingClient != null &&
                queryResult.c() == 0 &&
                queryResult.b() != null;

        if (success) {
            if (queryResult.b().size() > 0) {
                for (final Purchase purchase : queryResult.b()) {
                    try {
                        // Check if the purchase is a credit product
                        if (Arrays.asList(creditProductIds).contains(purchase.e())) {
                            gk params = gk.b()
                                    .b(purchase.c())
                                    .a();

                            hk listener = (billingResult, purchaseToken) -> {
                                if (billingResult.a() == 0) {
                                    verifyPurchaseWithServer(purchase);
                                }
                            };

                            billingClient.b(params, listener);
                        }
                    } catch (Exception e) {
                        dismissPurchaseProgress();
                        showErrorMessage(getString(R.string.plzRestartTheApp));
                    }
                }
            }
        }
    }

    /**
     * Lets the user pick one of three credit packs; list positions 0, 1 and 2 map to five, ten and
     * fifteen credits. Continue queries that product's details. Only a result of 0 with exactly
     * one detail launches the purchase flow, whose outcome reaches the listener set in
     * initBillingClient. Any other query result launches nothing.
     */
    public final void showCreditChooser() {
        String[] roomAudioPrices = {
                getString(R.string.choice_FiveRoomAudio),
                getString(R.string.choice_TenRoomAudio),
                getString(R.string.choice_FifteenRoomAudio)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(PostActivity.this);
        builder.setTitle(getResources().getString(R.string.toViewPrice))
                .setSingleChoiceItems(roomAudioPrices, 0, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            selectedCreditType = "credit_five_roomaudio";
                        } else if (item == 1) {
                            selectedCreditType = "credit_ten_roomaudio";
                        } else if (item == 2) {
                            selectedCreditType = "credit_fifteen_roomaudio";
                        }
                    }
                })
                .setPositiveButton(R.string.buy_Prompt_continue, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // If the list was never tapped the field may be empty, so the first
                        // product is used, matching item 0 shown as checked.
                        if (TextUtils.isEmpty(selectedCreditType)) {
                            selectedCreditType = "credit_five_roomaudio";
                        }
                        final String purchaseEmail = userEmail;
                        final String purchaseProductId = selectedCreditType;
                        showPurchaseProgress();
                        try {
                            List<String> productIds = new ArrayList<>();
                            productIds.add(selectedCreditType);

                            com.android.billingclient.api.d params = com.android.billingclient.api.d.c()
                                    .b(productIds)
                                    .c("inapp") // "inapp" for consumable products
                                    .a();

                            billingClient.i(params, new q91() {
                                @Override
                                public void a(com.android.billingclient.api.c billingResult, List<SkuDetails> skuDetailsList) {
                                    if (billingResult.a() == 0 && skuDetailsList != null && skuDetailsList.size() == 1) {
                                        SkuDetails skuDetails = skuDetailsList.get(0);

                                        ub.a flowParamsBuilder = ub.e().b(skuDetails);

                                        billingClient.f(PostActivity.this, flowParamsBuilder.a());
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // Closes the progress dialog and reports a launch error when building
                            // or sending the product query throws.
                            dismissPurchaseProgress(); showErrorMessage(getResources().getString(R.string.Iab_errorLaunchingPurchaseFlow));
                        }
                    }
                })
                .setNegativeButton(R.string.buy_Prompt_Cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog ad = builder.create();
        ad.show();
    }

    /**
     * Records AMR-NB 3GPP audio to a timestamped file in the app's music directory, for at most
     * 60000 ms, one minute. Three paths end it. The max-duration event and the Stop button both
     * stop the recorder, release it and upload the file; Cancel stops and releases without
     * uploading. If prepare throws IOException, the recorder is released and a toast shows, with
     * no dialog.
     */
    public final void startAudioRecording() {

        String outputPath = activityContext.getExternalFilesDir(Environment.DIRECTORY_MUSIC)
                .getAbsolutePath() + "/RC_Audio_O_" + AppUtils.timestamp() + ".3gpp";
        myRecorder = new MediaRecorder();
        myRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        myRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        myRecorder.setOutputFile(outputPath);
        myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // set the maximum duration
        myRecorder.setMaxDuration(60000);

        // Created before the listener so the max-duration path can close it.
        final Dialog dialog = new Dialog(PostActivity.this);

        myRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    if (myRecorder != null) {
                        myRecorder.stop();
                        myRecorder.release();

                        myRecorder = null;
                        uploadAudioRecording(outputPath);

                    }
                    // Runs even when another path already released the recorder, so the dialog
                    // still closes.
                    dialog.cancel();
                }
            }
        });
        try {
            myRecorder.prepare();

            myRecorder.start();

            // This part is to update the time of
            // the audio recording after recording started
            dialog.setTitle(R.string.RecordingNow);
            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.VERTICAL);
            ImageView iv = new ImageView(this);

            final TextView timeLeftTV = new TextView(this);
            iv.setImageResource(android.R.drawable.presence_audio_busy);
            ll.addView(iv);

            timeLeftTV.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // RecordingTimer is given the label and 1000L; the Cancel button stops it.
            final RecordingTimer timer = new RecordingTimer(timeLeftTV, 1000L);
            ll.addView(timeLeftTV);
            timeLeftTV.setGravity(Gravity.CENTER);
            timer.start(); // Start the timer for showing progress time

            // Stop button is to stop the recording process and send the audio
            // file.
            Button stopBtn = new Button(this);
            Button cancelBtn = new Button(this);
            cancelBtn.setText(R.string.cancel_btn);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    if (myRecorder != null) {
                        myRecorder.stop();
                        myRecorder.release();

                        myRecorder = null;
                    }
                    timer.stop(); // stop the timer
                    dialog.cancel();
                }
            });
            stopBtn.setText(R.string.StopRecording);

            stopBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    if (myRecorder != null) {
                        myRecorder.stop();
                        myRecorder.release();

                        myRecorder = null;

                        uploadAudioRecording(outputPath);

                    }
                    dialog.cancel();

                }
            });

            ll.addView(stopBtn);
            ll.addView(cancelBtn);
            // Not cancelable, so the recording ends only through Stop, Cancel or the time limit.
            dialog.setCancelable(false);
            dialog.setContentView(ll);
            dialog.show();

        } catch (IOException e) {
            myRecorder.release();
            myRecorder = null;
            Toast.makeText(PostActivity.this, R.string.pleaseTryAgain, Toast.LENGTH_LONG).show();

        }
    }
    /**
     * Sets this post's emoji repeat counter, stored under postId + "emocounter", to 0. The last
     * emoji, stored under postId + "emo", is kept, so sending the same emoji next gives a count of
     * 1.
     */
    public final void resetEmojiCounter() {
        SharedPreferences postMsgs = getSharedPreferences("mypostmsgs", MODE_PRIVATE);
        SharedPreferences.Editor editor32 = postMsgs.edit();
        String myEmoCounterKey = postId + "emocounter";
        editor32.putLong(myEmoCounterKey, 0);
        editor32.apply();
    }
    /**
     * Shows a grid of AppUtils.emojiIcons. The tapped grid position, as a decimal string, is what
     * gets sent, which ties it to the order of that array.
     */
    public final void showEmojiPicker() {

        if (!playStoreVersion) {
            Toast.makeText(this, R.string.plzUsePlayStoreVersion, Toast.LENGTH_SHORT).show();
            return; // Prevent sending if not Play Store version
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // If the layout is the popup
        View layout = inflater.inflate(R.layout.emoji_gridview,
                (ViewGroup)findViewById(R.id.layout_root));
        GridView gridview = (GridView) layout.findViewById(R.id.myemojigridview);
        gridview.setAdapter(new EmojiAdapter(this, AppUtils.emojiIcons));
        // Creating alertdialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Set the dialogbox layout
        builder.setView(layout);
        builder.setCancelable(true);
        // Creating dialog box
        emojiDialog = builder.create();
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View v,
                                    int position, long id) {

                // Example: tapping the fourth cell sends "3", the zero-based position.
                handleEmojiSend("" + position);
                emojiDialog.dismiss();

            }
        });
        emojiDialog.show();

    }

    /**
     * Cancels this post's notification, whose id is (postId + postName).hashCode(), the same id
     * onResume cancels. For an uncached video post, the player is released here only when wn1.a is
     * below 24; otherwise onStop releases it.
     */
    @Override
    public void onPause() {
        super.onPause();
        AppUtils.cancelNotification(getApplicationContext(),(postId + postName).hashCode());
        switch(Integer.parseInt(postType)){
            case 0:{
                mediaImageView.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.GONE);
                break;
            }
            case 1:{
                if (isCachedPost) {
                    mediaImageView.setVisibility(View.VISIBLE);
                    playerView.setVisibility(View.GONE);
                } else {
                    mediaImageView.setVisibility(View.GONE);
                    playerView.setVisibility(View.VISIBLE);
                    if (wn1.a < 24) {
                        releasePlayer();
                    }
                }
                break;
            }
        }
    }
    /**
     * When offline, it shows a blocking dialog that finishes the screen, and returns before any
     * media setup. When online, it checks the stored global ban, cancels the notification and
     * sends the post-enter request with regId, email and post id again, ignoring the reply. For an
     * uncached video, it hides the bars and builds a player when wn1.a is below 24 or no player
     * exists.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!connectionChecker.isConnected()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
            builder.setMessage(getResources().getString(R.string.Alrt_ConnectionError))
                    .setTitle(getResources().getString(R.string.Alrt_ConnectionError_Header))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.OK),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            });
            builder.create().show();
            return;
        }else {
            // Check for global ban status
            checkGlobalBan();

            AppUtils.cancelNotification(getApplicationContext(),(postId + postName).hashCode());
            d31 queue = VolleyQueueProvider.getInstance(getApplicationContext()).getRequestQueue();
            // Request a string response from the provided URL.
            k21<String> signInRequest = new bd1(1,
                    "https://chat-server.example/gcm_server_php/user_enter_post.php",
                    new d41.b<String>() {

                        @Override
                        public void a(String response) {


                        }
                    }, new d41.a() {
                @Override
                public void a(qr1 volleyError2) {


                }
            }
            ) {

                //here I want to post data to sever
                @Override
                public Map<String, String> t() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("regId", regId);
                    params.put("email", userEmail);
                    params.put("postid", postId);
                    return params;
                }
            };
            queue.a(signInRequest);

        }
        switch(Integer.parseInt(postType)){
            case 0:{
                mediaImageView.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.GONE);
                break;
            }
            case 1:{
                if (isCachedPost) {
                    mediaImageView.setVisibility(View.VISIBLE);
                    playerView.setVisibility(View.GONE);
                } else {
                    mediaImageView.setVisibility(View.GONE);
                    playerView.setVisibility(View.VISIBLE);
                    hideSystemBars();
                    // The null check catches the case where onStart did not build a player, so a
                    // visible video always gets one.
                    if (wn1.a < 24 || player==null) {
                        initPlayer();
                    }
                }
            }
        }
    }
    /**
     * Reconnects the socket on every start. For an uncached video it hides the media hide button,
     * and when wn1.a is 24 or more it builds the player here.
     */
    @Override
    public void onStart() {
        super.onStart();

        connectSocket();
        switch(Integer.parseInt(postType)){
            case 0:{
                mediaImageView.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.GONE);
                break;
            }
            case 1:{
                if (isCachedPost) {
                    mediaImageView.setVisibility(View.VISIBLE);
                    playerView.setVisibility(View.GONE);
                } else {
                    mediaImageView.setVisibility(View.GONE);
                    playerView.setVisibility(View.VISIBLE);
                    hideMediaButton.setVisibility(View.GONE);
                    if (wn1.a >= 24) {
                        initPlayer();
                    }
                }
                break;
            }
        }

    }
    /**
     * Passes the "connect" name that connectSocket registered to socket.c, then releases the
     * player of an uncached video when wn1.a is 24 or more, the mirror of onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        socket.c("connect");
        switch(Integer.parseInt(postType)){
            case 0:{
                mediaImageView.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.GONE);
                break;
            }
            case 1:{
                if (isCachedPost) {
                    mediaImageView.setVisibility(View.VISIBLE);
                    playerView.setVisibility(View.GONE);
                } else {
                    mediaImageView.setVisibility(View.GONE);
                    playerView.setVisibility(View.VISIBLE);
                    if (wn1.a >= 24) {
                        releasePlayer();
                    }
                }
                break;
            }
        }
    }
    /**
     * Saves the play flag, position and window before releasing the player, so the next initPlayer
     * resumes from that point. With no player there is nothing to save.
     */
    public final void releasePlayer() {
        if (player != null) {
            playWhenReady = player.h();
            playbackPosition = player.getCurrentPosition();
            playbackWindow = player.u();
            player.f1();
            player = null;
        }
    }
    /**
     * Asks the server to deduct a credit of creditType from the user, and shows the reply text as
     * the remaining balance. Network errors are ignored, so the label keeps its old value.
     */
    public final void deductCreditOnServer(final String creditType) {
        d31 queue = VolleyQueueProvider.getInstance(getApplicationContext()).getRequestQueue();
        k21<String> stringRequest = new bd1(1,
                "https://chat-server.example/gcm_server_php/decreseCredit.php",
                new d41.b<String>() {
                    @Override
                    public void a(String response) {
                        switch (creditType) {
                            case "no_of_audio_room": {
                                audioCreditText.setVisibility(View.VISIBLE);
                                audioCreditText.setText(getResources().getString(R.string.textView_RoomAudio_you_have) + ":" + response);
                                break;
                            }
                            case "no_of_images_room": {
                                imageCreditText.setVisibility(View.VISIBLE);
                                imageCreditText.setText(getResources().getString(R.string.textView_ImagesToSend) + ":" + response);
                                break;
                            }
                        }
                    }
                }, new d41.a() {
            @Override
            public void a(qr1 volleyError) {

            }
        }) {

            //here I want to post data to sever
            @Override
            public Map<String, String> t() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("sub_email", userEmail);
                params.put("credit_type", creditType);
                return params;

            }
        };
        queue.a(stringRequest);
    }

    /**
     * Every field falls back to "N/A" (rank and activityLevel to "0") when myPref has no value,
     * and those defaults are sent as they are.
     */
    public final void loadUserInfo() {
        // Get user info from shared preferences.
        SharedPreferences sp = getSharedPreferences("myPref", MODE_PRIVATE);
        userName = sp.getString("nickName", "N/A");
        userAge = sp.getString("age", "N/A");
        userGender = sp.getString("gender", "N/A");
        userEmail = sp.getString("email", "N/A");
        regId = sp.getString("regid", "N/A");// current reg id
        locLong = sp.getString("LocLong", "N/A");
        locLat = sp.getString("LocLat", "N/A");
        avatar = sp.getString("avatar",
                "N/A");
        rank = sp.getString("rank","0");
        activityLevel=sp.getString("activitylevel","0");
        deviceId=sp.getString("deviceid","N/A");


    }
    /**
     * Counts repeats of the same emoji for this post. The first emoji, or a different one, resets
     * the counter to 1 and sends at once. The same emoji again bumps the counter and leaves the
     * decision to applyRepetitionPolicyEmo. Example: sending "4" three times gives counts 1, 2 and
     * 3, and the second and third are checked against GCMIntentService.repeatLimit.
     */
    public final void handleEmojiSend(String emo) {

        SharedPreferences postMsgs = getSharedPreferences("mypostmsgs", MODE_PRIVATE);
        SharedPreferences.Editor editor = postMsgs.edit();
        final String myEmoKey = postId + "emo";
        String oldEmo = postMsgs.getString(myEmoKey, "N/A");
        if (!oldEmo.equals("N/A")) {
            if (oldEmo.equals(emo)) {
                String myEmoCounterKey = postId + "emocounter";
               long emoCounter = postMsgs.getLong(myEmoCounterKey, 0);
                emoCounter++;
                editor.putLong(myEmoCounterKey, emoCounter);
                editor.putString(myEmoKey, emo);
                editor.apply();


                applyRepetitionPolicyEmo(emo, emoCounter);
            } else {
                String myEmoCounterKey = postId + "emocounter";
                editor.putLong(myEmoCounterKey, 1);
                editor.putString(myEmoKey, emo);
                editor.commit();
                insertEmojiMessage(emo);
            }
        } else {
            String myEmoCounterKey = postId + "emocounter";
            editor.putLong(myEmoCounterKey, 1);
            editor.putString(myEmoKey, emo);
            editor.commit();
            insertEmojiMessage(emo);

        }
    }
    /**
     * At or above repeatLimit, the emoji is held back and a reCAPTCHA challenge runs instead;
     * below it, the emoji is sent.
     */
    private void applyRepetitionPolicyEmo(String emo,long emoCounter) {
        if (emoCounter >= GCMIntentService.repeatLimit) {
            runRecaptcha();
        }else{
            insertEmojiMessage(emo);
        }
    }
    /**
     * Starts a SafetyNet reCAPTCHA with the site key decoded from a string resource. Cancelling
     * finishes the activity, and any failure shows a timeout toast and finishes. A non-empty token
     * goes on to verifyRecaptchaToken. No path here sends the repeated message.
     */
    public final void runRecaptcha() {

        SafetyNet.a(this).r(AppUtils.decode(getString(R.string.recaptchaSiteKey)))
                .a(this, new OnCanceledListener() {
                    @Override
                    public void c() {
                        finish();
                    }
                }).g(this,
                new OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse>() {
                    @Override
                    public void a(SafetyNetApi.RecaptchaTokenResponse response) {
                        String token = response.E();
                        if (!token.isEmpty()) {
                            verifyRecaptchaToken(AppUtils.decode(getString(R.string.recaptchaSecrecKey)), token);
                        }
                    }
                }).e(this, new OnFailureListener() {
            @Override
            public void d(Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    apiException.b();
                    Toast.makeText(PostActivity.this, R.string.errortimeout, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(PostActivity.this, R.string.errortimeout, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
    }
    /**
     * Posts the secret and the token to the reCAPTCHA verify endpoint. A reply with success "true"
     * only asks the user to stop repeating. Any other value reports this device to the block
     * endpoint with blockstatus "1" and finishes the screen whatever that call returns. A reply
     * that is not JSON also finishes the screen.
     */
    public void verifyRecaptchaToken(final String entereSecrectcode, final String userResponseToken) {
        recaptchaDialog = new ProgressDialog(PostActivity.this);
        recaptchaDialog.setTitle(getResources().getString(R.string.verifyRecaptchaPDText));
        recaptchaDialog.setMessage(getResources().getString(R.string.br_DialogSendingPleaseWait));
        recaptchaDialog.setCancelable(false);
        recaptchaDialog.setIndeterminate(true);
        recaptchaDialog.show();
        d31 queue = VolleyQueueProvider.getInstance(getApplicationContext()).getRequestQueue();
        // Request a string response from the provided URL.
        k21<String> stringRequest = new bd1(1,
                "https://www.google.com/recaptcha/api/siteverify",
                new d41.b<String>() {
                    @Override
                    public void a(String response) {
                        if (recaptchaDialog != null && recaptchaDialog.isShowing()) {
                            recaptchaDialog.dismiss();
                        }
                        try {
                            uc0 jsonObject = new uc0(response);
                            String status = jsonObject.i("success");
                            if (status.equals("true")) {

                                Toast.makeText(PostActivity.this, R.string.pleaseStopRepeatMsgs, Toast.LENGTH_LONG).show();

                            } else {
                                d31 queue = VolleyQueueProvider.getInstance(getApplicationContext()).getRequestQueue();
                                // Request a string response from the provided URL.
                                k21<String> stringRequest = new bd1(1,
                                        "https://chat-server.example/gcm_server_php/block_in_rc_deviceid.php",
                                        new d41.b<String>() {
                                            @Override
                                            public void a(String response) {

                                                finish();

                                            }
                                        }, new d41.a() {
                                    @Override
                                    public void a(qr1 volleyError) {

                                        finish();
                                    }
                                }) {

                                    //here I want to post data to sever
                                    @Override
                                    public Map<String, String> t() {
                                        Map<String, String> params = new HashMap<String, String>();
                                        // Marks the report as coming from the repeated-message
                                        // check rather than from another user.
                                        params.put("blockeremail", "Repeatingmessages");
                                        params.put("email", userEmail);
                                        params.put("regid", regId);
                                        params.put("blockstatus", "1");
                                        params.put("deviceid", deviceId);
                                        return params;

                                    }
                                };
                                queue.a(stringRequest);

                            }
                        } catch (Exception e) {
                            finish();
                        }

                    }
                }, new d41.a() {
            @Override
            public void a(qr1 volleyError2) {

                if (recaptchaDialog != null && recaptchaDialog.isShowing()) {
                    recaptchaDialog.dismiss();
                    finish();
                }
            }
        }) {

            //here I want to post data to sever
            @Override
            public Map<String, String> t() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("secret", entereSecrectcode);
                params.put("response", userResponseToken);
                return params;
            }
        };
        queue.a(stringRequest);

    }

    /**
     * Same insert-then-confirm flow as text messages. The row shows at once, a reply ending in
     * success sets msgstatus to 1, and an empty reply, any other reply or a network error deletes
     * the row and shows a toast.
     */
    public final void insertEmojiMessage(final String emo) {

        ContentValues cv = new ContentValues();
        cv.put("roomid", postId);
        cv.put("type", DataProvider.MessageType.OUTGOINGEMO.ordinal());
        cv.put("senderEmail", userEmail);
        cv.put("message", emo);
        cv.put("email", userEmail);
        cv.put("name", userName);
        cv.put("gender", userGender);
        cv.put("age", userAge);
        cv.put("gcm_regid", regId);
        cv.put("loclong", locLong);
        cv.put("loclat", locLat);
        cv.put("avatar", avatar);
        cv.put("rank",rank);
        cv.put("activitylevel",activityLevel);
        cv.put("device_id",deviceId);

        Uri uri = getContentResolver().insert(DataProvider.CONTENT_URI_POST_MESSAGES, cv);
        String rowid="";
        if(uri!=null) {
            String s = uri.toString();
            String prefix = "content://com.jalvalin.randomneighborchatNew.provider/postmessages/";
            if (s.startsWith(prefix)) {
                rowid = s.substring(prefix.length());
            }
        }
        final String rowdid=rowid;
        d31 queue = VolleyQueueProvider.getInstance(getApplicationContext()).getRequestQueue();
        // Request a string response from the provided URL.
        k21<String> stringRequest = new bd1(1,
                "https://chat-server.example/gcm_server_php/emouser_sendtopost.php",
                new d41.b<String>() {
                    @Override
                    public void a(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            if(!response.endsWith("success")){
                                getContentResolver().delete(DataProvider.CONTENT_URI_POST_MESSAGES,"_id = ? ",new String[]{rowdid});
                                Toast.makeText(PostActivity.this,R.string.CA_cannotSendMsg,Toast.LENGTH_SHORT).show();
                            }else {
                                ContentValues cv = new ContentValues();
                                cv.put("msgstatus", 1);
                                getContentResolver().update(DataProvider.CONTENT_URI_POST_MESSAGES, cv, "_id = ? ", new String[]{rowdid} );
                            }
                        } else {
                            getContentResolver().delete(DataProvider.CONTENT_URI_POST_MESSAGES,"_id = ? ",new String[]{rowdid});
                            Toast.makeText(PostActivity.this,R.string.CA_cannotSendMsg,Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new d41.a() {
            @Override
            public void a(qr1 volleyError) {
                getContentResolver() .delete(DataProvider.CONTENT_URI_POST_MESSAGES,"_id = ? ",new String[]{rowdid});
                Toast.makeText(PostActivity.this,R.string.CA_cannotSendMsg,Toast.LENGTH_SHORT).show();

            }
        }) {

            //here I want to post data to sever
            @Override
            public Map<String, String> t() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("postid", postId);
                params.put("fromEmail",userEmail);
                params.put("emo", emo);
                params.put("callerName", userName);
                params.put("callerGender", userGender);
                params.put("callerAge", userAge);
                params.put("callerRegID", regId);
                params.put("callerAvatar", avatar);
                params.put("postName", postName);
                params.put("versionCode",""+versionCode);
                params.put("rank",rank);
                params.put("activitylevel",activityLevel);
                params.put("deviceid",deviceId);
                return params;

            }
        };
        queue.a(stringRequest);
    }

    /**
     * Gate for audio messages: asks for the no_of_audio_room balance. A positive number is shown
     * and leads on to the permission check and recording. Zero or less shows 0 and opens the
     * credit chooser, and a non-numeric reply shows a toast. Example: reply "3" shows ":3" after
     * the label and starts recording; reply "0" opens the purchase list.
     */
    public final void checkAudioCredit() {

        if (!playStoreVersion) {
            Toast.makeText(this, R.string.plzUsePlayStoreVersion, Toast.LENGTH_SHORT).show();
            return; // Prevent sending if not Play Store version
        }
        sendingDialog = new ProgressDialog(PostActivity.this);
        sendingDialog.setTitle(getResources().getString(R.string.SyncInProgress_PD));
        sendingDialog.setMessage(getResources().getString(R.string.br_DialogSendingPleaseWait));
        sendingDialog.setCancelable(false);
        sendingDialog.setIndeterminate(true);
        sendingDialog.show();

        d31 queue = VolleyQueueProvider.getInstance(getApplicationContext()).getRequestQueue();
        k21<String> stringRequest = new bd1(1,
                "https://chat-server.example/gcm_server_php/getCredit.php",
                new d41.b<String>() {
                    @Override
                    public void a(String response) {
                        if(sendingDialog != null && sendingDialog.isShowing()) {
                            sendingDialog.dismiss();
                        }
                        try{
                            int myCredit=Integer.parseInt(response);
                            if(myCredit>0){
                                audioCreditText.setVisibility(View.VISIBLE);
                                audioCreditText.setText(getResources().getString(R.string.textView_RoomAudio_you_have)+":"+myCredit);
                                checkRecordPermission();
                            }else{
                                audioCreditText.setVisibility(View.VISIBLE);
                                audioCreditText.setText(getResources().getString(R.string.textView_RoomAudio_you_have)+":"+0);
                                showCreditChooser();
                            }

                        }catch (Exception e){
                            Toast.makeText(PostActivity.this,R.string.pleaseTryAgain,Toast.LENGTH_LONG).show();
                        }

                    }
                }, new d41.a() {
            @Override
            public void a(qr1 volleyError) {
                if(sendingDialog != null && sendingDialog.isShowing()) {
                    sendingDialog.dismiss();
                }
                Toast.makeText(PostActivity.this,R.string.pleaseTryAgain,Toast.LENGTH_LONG).show();

            }
        }) {

            //here I want to post data to sever
            @Override
            public Map<String, String> t() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("sub_email", userEmail);
                params.put("credit_type", "no_of_audio_room");
                return params;

            }
        };
        queue.a(stringRequest);
    }

    /**
     * Downloads the post's details and its base64 media, writes the media to post_<id>.jpg in the
     * Pictures directory or post_<id>.mp4 in the Movies directory, saves the path in the posts
     * table, replaces the post-info row and repaints. The loading dialog appears only for image
     * posts. An empty reply, a missing "[", or any parse or write error shows the fail-to-load
     * toast.
     */
    public final void fetchPostInfo(final String postid) {
        // Uses the postType known before the fetch, so a post opened without a type extra gets no
        // dialog.
        if(postType.equals("0")){
            loadingDialog = new ProgressDialog(PostActivity.this);
            loadingDialog.setTitle(getResources().getString(R.string.downloadmeia));
            loadingDialog.setMessage(getResources().getString(R.string.PD_getRoomMembers_PleaseWait));
            loadingDialog.setCancelable(true);
            loadingDialog.setIndeterminate(true);
            loadingDialog.show();

        }

        d31 queue2 = VolleyQueueProvider.getInstance(getApplicationContext()).getRequestQueue();
        k21<String> signInRequest = new bd1(0,
                "https://chat-server.example/gcm_server_php/user_getPostInfoDevRatMod.php"+"?postID=" + postid ,
                new d41.b<String>() {
                    @Override
                    public void a(String response) {
                        if(loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                        try {
                            if (response == null) {
                                Toast.makeText(PostActivity.this, R.string.failToLoadPost, Toast.LENGTH_LONG).show();
                                return;
                            }
                            if (!TextUtils.isEmpty(response)) {
                                response = response.substring(response.indexOf("["));
                                sc0 jsonarray = new sc0(response);
                                uc0 jsonObjecta;
                                // Parsing the fetched Json String to JSON Object
                                jsonObjecta = jsonarray.f(0);
                                String image64=jsonObjecta.i("image_base64");
                                postName = jsonObjecta.i("postname");
                                postDesc = jsonObjecta.i("postdesc");
                                postOwner = jsonObjecta.i("postowner");
                                postType = jsonObjecta.i("posttype");
                                // Reinterprets text that was decoded with the wrong charset: "Ã©"
                                // is turned back into the bytes C3 A9, which decode as "é" in
                                // UTF-8.
                                posterName = new String(jsonObjecta.i("name").getBytes("CP1252"), "UTF-8");
                                posterRank = jsonObjecta.i("rank");
                                posterActivityLevel=jsonObjecta.i("activitylevel");
                                posterDeviceId=jsonObjecta.i("device_id");
                                postRate = jsonObjecta.i("postrate");
                                // A media string of length 0 or 1 counts as missing. The fields
                                // above are already updated, but nothing is saved or repainted.
                                if (image64.length() > 1) {

                                    File SDCardRoot = null;

                                    // Switches on the postType just read from the reply; a value
                                    // other than 0 or 1 writes no file and keeps the old
                                    // mediaPath.
                                    switch (Integer.parseInt(postType)) {
                                        case 0: {
                                            File directory = activityContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                                            SDCardRoot = new File(directory.getAbsolutePath() + "/post_" +postid+".jpg");

                                            if (SDCardRoot.exists()) {

                                                SDCardRoot.delete(); // if exists, overwrite

                                            }
                                            // The whole media file is decoded in memory before it
                                            // is written.
                                            final byte[] bytcarr = Base64.decode(image64, Base64.DEFAULT);

                                            FileOutputStream fpic = new FileOutputStream(SDCardRoot);
                                            try {
                                                fpic.write(bytcarr);
                                            } finally {
                                                fpic.close();
                                            }

                                            mediaPath = SDCardRoot.getAbsolutePath();
                                            break;
                                        }
                                        case 1: {
                                            File directory2 = activityContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
                                            SDCardRoot = new File(directory2.getAbsolutePath() + "/post_" +postid+".mp4");

                                            if (SDCardRoot.exists()) {

                                                SDCardRoot.delete(); // if exists, overwrite

                                            }
                                            final byte[] bytcarr = Base64.decode(image64, Base64.DEFAULT);

                                            FileOutputStream fpic = new FileOutputStream(SDCardRoot);
                                            try {
                                                fpic.write(bytcarr);
                                            } finally {
                                                fpic.close();
                                            }

                                            mediaPath = SDCardRoot.getAbsolutePath();
                                            break;
                                        }
                                    }

                                    ContentValues cv0 = new ContentValues();
                                    cv0.put("iconpath", mediaPath);
                                    // Updates only iconpath in this post's row of the posts table.
                                    getContentResolver().update(DataProvider.CONTENT_URI_POSTS, cv0, "postid = ? ", new String[]{postid});

                                    Uri uri = DataProvider.CONTENT_URI_POST_INFO;
                                    Cursor cursor = getContentResolver().query(uri, null, "postid = ?", new String[]{String.valueOf(postid)}, null);
                                    if (!cursor.moveToFirst()) {
                                        ContentValues cv3 = new ContentValues();
                                        cv3.put("postid", postid);
                                        cv3.put("iconpath", mediaPath);
                                        cv3.put("postdesc", postDesc);
                                        cv3.put("postname", postName);
                                        cv3.put("owneremail", postOwner);
                                        cv3.put("posttype", postType);
                                        cv3.put("postername", posterName);
                                        cv3.put("posterrank", posterRank);
                                        cv3.put("posteractivity", posterActivityLevel);
                                        cv3.put("device_id",posterDeviceId);
                                        cv3.put("postrating", postRate);
                                        getContentResolver().insert(uri, cv3);
                                    } else {
                                        // An existing row is deleted and reinserted, so it always
                                        // holds the values just fetched.
                                        getContentResolver().delete(uri, "postid = ? ", new String[]{postid});
                                        ContentValues cv = new ContentValues();
                                        cv.put("postid", postid);
                                        cv.put("iconpath", mediaPath);
                                        cv.put("postdesc", postDesc);
                                        cv.put("owneremail", postOwner);
                                        cv.put("postname", postName);
                                        cv.put("posttype", postType);
                                        cv.put("postername", posterName);
                                        cv.put("posterrank", posterRank);
                                        cv.put("posteractivity", posterActivityLevel);
                                        cv.put("device_id",posterDeviceId);
                                        cv.put("postrating", postRate);
                                        getContentResolver().insert(uri, cv);
                                    }
                                    cursor.close();
                                    refreshPostView();
                                }else{
                                    Toast.makeText(PostActivity.this, R.string.failToLoadPost, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(PostActivity.this, R.string.failToLoadPost, Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            Toast.makeText(PostActivity.this, R.string.failToLoadPost, Toast.LENGTH_LONG).show();
                        }
                    }

                }, new d41.a() {
            @Override
            public void a(qr1 error) {
                // Closes the dialog on error too, since it may still be showing for image posts.
                error.printStackTrace();
                if(loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                Toast.makeText(PostActivity.this, R.string.failToLoadPost, Toast.LENGTH_LONG).show();
            }
        });
        signInRequest
                .P(new np(GCMIntentService.requestTimeoutMs,
                        1,
                        1.0f));
        signInRequest.R(false);
        queue2.a(signInRequest);
    }

    /**
     * Returns the post id for the fragment callbacks; it is null until onCreate reads the extra.
     */
    @Override
    public String getPostId() {
        return postId;
    }

    /**
     * 0 is the type this activity reports to MessagesFragmentPost.
     */
    @Override
    public int getFragmentType() {
        return 0;
    }

    /**
     * This screen takes no action on fragment message events.
     */
    @Override
    public void onMessageEvent(String type, String key) {

    }
    /**
     * Sends the same post-enter request as onResume; regIdReceiver calls it when a new id arrives.
     * The reply and any error are ignored.
     */
    public final void sendPostEnterRequest() {
        VolleyQueueProvider.getInstance(getApplicationContext()).getRequestQueue().a(new bd1(1,
                "https://chat-server.example/gcm_server_php/user_enter_post.php",
                new d41.b<String>() {

                    @Override
                    public void a(String response) {

                    }
                }, new d41.a() {
            @Override
            public void a(qr1 volleyError) {
            }
        }) {

            //here I want to post data to sever
            @Override
            public Map<String, String> t() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("regId", regId);
                params.put("email", userEmail);
                params.put("postid", postId);
                return params;
            }
        });

    }
    /**
     * Uses this activity's own preferences. The flag is cleared before the policy screen starts,
     * so it shows once even if the user backs out of it.
     */
    public final void showPolicyOnFirstLaunch() {
        // Check if showPolicyAgreement should be displayed on first launch.
        SharedPreferences settings1 = getPreferences(Context.MODE_PRIVATE);
        boolean firstLaunchPolicyCheck = settings1.getBoolean("firstLaunchplicypost",true);
        if(firstLaunchPolicyCheck){
            //Mark it false
            settings1.edit().putBoolean("firstLaunchplicypost",false).apply();
            Intent intent=new Intent(PostActivity.this,Policy_Activity_CRA.class);
            startActivity(intent);
        }

    }
    /**
     * Shows the same non-cancelable ban dialog as bannedReceiver when the stored globalblk flag is
     * true; a missing flag counts as not banned.
     */
    public final void checkGlobalBan() {
        try {
            if (getSharedPreferences("globalblkf", MODE_PRIVATE).getBoolean("globalblk", false)) {
                TextView tv = new TextView(this);
                SpannableString s = new SpannableString(getText(R.string.youBannedMessage));
                Linkify.addLinks(s, Linkify.EMAIL_ADDRESSES);
                tv.setText(s);
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(tv).setTitle(getResources().getString(R.string.youBanned))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.OK),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();
                                    }
                                });
                builder.create().show();
            }
        } catch (Exception e) {
        }
    }
    /**
     * When GCMIntentService.playStoreCheck is 1 and the install did not come from the Play Store,
     * sending is turned off and an error dialog that finishes the screen appears. One fixed
     * userEmail value is exempt. It must run after loadUserInfo, since it reads userEmail.
     */
    public final void checkPlayStoreVersion() {
        // Blocks sending when the check is enabled and the app was not installed from the Play Store
        if (GCMIntentService.playStoreCheck == 1 && !AppUtils.isInstalledFromPlayStore(this)
                && !userEmail.equals("SksxQVZLSS9ZcnprYUFkd0hoNzZtbWp0UnRxMzE0akh6NnBNNUxhVnVzZz0=")) {
            playStoreVersion = false;
            showErrorAndFinish(getString(R.string.plzUsePlayStoreVersion));
        }
    }
    /**
     * Non-cancelable, so the only way out is the button that finishes the activity.
     */
    public final void showErrorAndFinish(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setMessage(message)
                .setTitle(getResources().getString(R.string.Alrt_ConnectionError_Header))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.OK),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });
        builder.create().show();
    }
    /**
     * Routes the three send buttons registered in onCreate; other views are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_btn_fr_room_user: {
                String txt = edit.getText().toString();
                sendTextMessage(txt);
                 // The box is cleared even when sendTextMessage refuses or holds back the message.
                 edit.setText(null);
                break;
            }
            case R.id.send_emo_btn_fr_userroom: {
                showEmojiPicker();
                break;
            }
            case R.id.send_Audio_btn_fr_RAU: {
                checkAudioCredit();
                break;
            }
        }

    }
    /**
     * Keeps the last text under the postId key and its repeat count under postId + "counter". New
     * text is sent at once and sets the count to 1. The same text again bumps the count and goes
     * through applyRepetitionPolicy. Example: "hi", "hi", "yo" gives counts 1, 2 and 1, and only
     * the second "hi" is checked against repeatLimit. This counter is not reset on entry.
     */
    public final void sendTextMessage(String text) {
        if (!playStoreVersion) {
            Toast.makeText(this, R.string.plzUsePlayStoreVersion, Toast.LENGTH_SHORT).show();
            return; // Prevent sending if not Play Store version
        }

        SharedPreferences postMsgs = getSharedPreferences("mypostmsgs", MODE_PRIVATE);
        SharedPreferences.Editor editor = postMsgs.edit();
        String oldMessage = postMsgs.getString(postId, "N/A");
        // "N/A" means no earlier message is stored for this post.
        if (!oldMessage.equals("N/A")) {
            if (oldMessage.equals(text)) {
                String myCounterKey = postId + "counter";
                long counter = postMsgs.getLong(myCounterKey, 0);
                counter++;
                editor.putLong(myCounterKey, counter);
                editor.putString(postId, text);
                editor.apply();
               applyRepetitionPolicy(counter,text);

            } else {
                insertTextMessage(text);
                String myCounterKey = postId + "counter";
                editor.putLong(myCounterKey, 1);
                editor.putString(postId, text);
                editor.commit();
            }
        } else {
            insertTextMessage(text);
            String myCounterKey = postId + "counter";
            editor.putLong(myCounterKey, 1);
            editor.putString(postId, text);
            editor.commit();

        }
    }
    /**
     * At or above repeatLimit, the text is held back and the reCAPTCHA check runs; below it, the
     * text is sent.
     */
    private void applyRepetitionPolicy(long counter,String text) {
        if (counter >= GCMIntentService.repeatLimit) {
            runRecaptcha();
        }else{
            insertTextMessage(text);
        }
    }
    /**
     * Inserts the outgoing row first so the list shows it right away, then posts the text and
     * profile to the server. A reply ending in success marks the row sent; anything else deletes
     * it and shows a toast. The row id comes from the provider URI, as in uploadAudioRecording.
     */
    public final void insertTextMessage(String text) {
        ContentValues cv = new ContentValues();
        cv.put("roomid", postId);
        cv.put("type", DataProvider.MessageType.OUTGOING.ordinal());
        cv.put("senderEmail", userEmail);
        cv.put("message", text);
        cv.put("email", userEmail);
        cv.put("name", userName);
        cv.put("gender", userGender);
        cv.put("age", userAge);
        cv.put("gcm_regid", regId);
        cv.put("loclong", locLong);
        cv.put("loclat", locLat);
        cv.put("avatar", avatar);
        cv.put("rank",rank);
        cv.put("activitylevel",activityLevel);
        cv.put("device_id",deviceId);
        Uri uri=getContentResolver().insert(DataProvider.CONTENT_URI_POST_MESSAGES, cv);
        String rowid="";
        if(uri!=null) {
            String s = uri.toString();
            String prefix = "content://com.jalvalin.randomneighborchatNew.provider/postmessages/";
            if (s.startsWith(prefix)) {
                rowid = s.substring(prefix.length());
            }
        }
        final String rowdid=rowid;
        d31 queue = VolleyQueueProvider.getInstance(getApplicationContext()).getRequestQueue();
        // Request a string response from the provided URL.
        k21<String> stringRequest = new bd1(1,
                "https://chat-server.example/gcm_server_php/user_sendtopost.php",
                new d41.b<String>() {
                    @Override
                    public void a(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            if(!response.endsWith("success")){
                                getContentResolver().delete(DataProvider.CONTENT_URI_POST_MESSAGES,"_id = ? ",new String[]{rowdid});
                                Toast.makeText(PostActivity.this,R.string.CA_cannotSendMsg,Toast.LENGTH_SHORT).show();
                            }else {
                                ContentValues cv = new ContentValues();
                                cv.put("msgstatus", 1);
                                getContentResolver().update(DataProvider.CONTENT_URI_POST_MESSAGES, cv, "_id = ? ", new String[]{rowdid} );
                            }
                        } else {
                            getContentResolver().delete(DataProvider.CONTENT_URI_POST_MESSAGES,"_id = ? ",new String[]{rowdid});
                            Toast.makeText(PostActivity.this,R.string.CA_cannotSendMsg,Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new d41.a() {
            @Override
            public void a(qr1 volleyError) {
                getContentResolver() .delete(DataProvider.CONTENT_URI_POST_MESSAGES,"_id = ? ",new String[]{rowdid});
                Toast.makeText(PostActivity.this,R.string.CA_cannotSendMsg,Toast.LENGTH_SHORT).show();

            }
        }) {

            //here I want to post data to sever
            @Override
            public Map<String, String> t() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("postid", postId);
                params.put("fromEmail",userEmail);
                params.put("msg", text);
                params.put("callerName", userName);
                params.put("callerGender", userGender);
                params.put("callerAge", userAge);
                params.put("callerRegID", regId);
                params.put("callerAvatar", avatar);
                params.put("postName", postName);
                params.put("versionCode",""+versionCode);
                params.put("rank",rank);
                params.put("activitylevel",activityLevel);
                params.put("deviceid",deviceId);
                return params;

            }
        };
        queue.a(stringRequest);
    }

    /**
     * The null check lets this run before onCreate binds the prompt view.
     */
    public void hideNewMessagesPrompt() {
        if (newMessagesPrompt != null) {
            newMessagesPrompt.setVisibility(View.GONE);
        }
    }

    /**
     * Prefixes the text with "Error: " and shows it in the plain message dialog.
     */
    public void showErrorMessage(String error) {
        showMessageDialog("Error: " + error);
    }

    /**
     * A neutral button with a null listener simply closes the dialog.
     */
    public void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setNeutralButton(getString(R.string.OK), null);
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Counts confirmed audio sends in interstitialPrefs. Once the count reaches
     * GCMIntentService.interstitialInterval and an ad is ready, it shows the ad and stores 0.
     * Example with an interval of 3: calls 1 and 2 only store the count and load an ad if none is
     * held, and call 3 shows a loaded ad and resets. With no ad ready at that point, the count
     * keeps growing and the next call checks again.
     */
    public final void maybeShowInterstitial() {
        if (adsRemoved) return;

        // Get the current broadcast count
        long broadcastCount = interstitialPrefs.getLong("myBroadcastCount", 0) + 1;
        interstitialPrefs.edit().putLong("myBroadcastCount", broadcastCount).apply();

        if (broadcastCount >= GCMIntentService.interstitialInterval) {
            if (interstitialAd != null) {
                interstitialPrefs.edit().putLong("myBroadcastCount", 0).apply(); // Reset count
                interstitialAd.d(this);
            }
        } else if (interstitialAd == null) {
            loadInterstitialAd(); // Pre-load the next ad
        }
    }
}
