/*
 * Runs one chat room screen. It loads the room's stored messages from the content provider through
 * a cursor loader and turns each row into a MessageItemRoom for the chat adapter. Each outgoing
 * text, emoticon, image or audio message is first inserted into the same provider and then sent
 * with Volley, so the loader can pick up the new row. onCreate reads the room from the launching
 * intent and the user's profile from SharedPreferences, builds the members, admins, blocked and
 * supervisor list dialogs, and registers receivers that can close the room; onDestroy unregisters
 * them. Per-room settings are SharedPreferences keys chosen by room id "1", "3" or "4".
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.exoplayer.ExoPlayer;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.jalvalin.randomneighborchatNew.AlertDialogManager;
import com.jalvalin.randomneighborchatNew.OnLineSubs;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.RecyclerViewAdapter;
import com.jalvalin.randomneighborchatNew.admob.AdSingleton;
import com.jalvalin.randomneighborchatNew.admob.AppOpenManager;
import com.jalvalin.randomneighborchatNew.admob.MyAdmobInitializer;
import com.jalvalin.randomneighborchatNew.databinding.ActivityRoomBinding;
import com.jalvalin.randomneighborchatNew.downloadutils.DownLoadReceiverService;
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
import com.jalvalin.randomneighborchatNew.viewmodels.RoomActivityViewModel;
import com.vanniktech.emoji.EmojiPopup;

import io.socket.client.Socket;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * The activity is its own loader callback. initLoader in onCreate and restartLoader in onResume
 * both pass roomId.hashCode() as the loader id, so both calls address the same loader for this
 * room.
 */
public class RoomActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    public final String logTag = "RoomActivity";
    /**
     * Set from the "roomid" intent extra in onCreate and needed before anything else. It is the
     * loader id source, the selection argument of every message query, the key prefix in the
     * "myroommsgs" preferences and the switch key for the per-room preference names.
     */
    public String roomId;
    /**
     * A string holding an integer index into CommonUtilities.roomIcons. If it does not parse or is
     * out of range, the catch around the icon load in onCreate skips it and the action bar shows
     * no logo.
     */
    public String roomIcon;
    /**
     * When true, sendTextMessage stores the row as OUTGOINGREPLY and also saves the reply sender
     * name and text currently shown in the binding's reply views.
     */
    public boolean isReplyMode = false;
    /**
     * Always a "#rrggbb" string. onResume rebuilds it from the "chattextcolor" preference, and it
     * is then stored with outgoing text rows, set on the shared current user and applied to the
     * input field.
     */
    public String textColor = "#808080";
    public String roomName;
    /**
     * Shown in the action bar subtitle only when it is not empty.
     */
    public String roomMembers;
    public String entitySource;
    public String email;
    public String avatar;
    public String age;
    public String gender;
    public String nickName;
    /**
     * Defaults to "N/A" from the "regid" preference and is replaced whenever regIdReceiver fires.
     * While it is "N/A" or empty, sendTextMessage returns without inserting or sending anything.
     */
    public String regId;
    public String rank;
    public String activityLevel;
    public String deviceId;
    public String locLong;
    public String locLat;
    /**
     * Static, so it reflects the most recent instance. onResume sets it to true and only onDestroy
     * sets it back to false, so it stays true while the screen is paused.
     */
    public static boolean isInForeground;
    /**
     * chatList comes from the layout binding. The other four are RecyclerViews built in code in
     * onCreate and used as the content views of their dialogs.
     */
    public RecyclerView chatList, membersList, adminsList, blockedList, supervisorList;
    /**
     * Created in onCreate around messageList. onLoadFinished and onLoaderReset replace its items
     * through updateItems.
     */
    public ChatRecyclerViewAdapter chatAdapter;
    public RecyclerViewAdapter memberAdapter, adminsAdapter, blockedAdapter, supervisorAdapter;

    /**
     * The list handed to the chat adapter when it is built. onLoadFinished does not add to it; it
     * builds a new list for each cursor and passes that to updateItems.
     */
    public CopyOnWriteArrayList<MessageItemRoom> messageList;
    /**
     * Each is created or cleared in onCreate. As CopyOnWriteArrayLists they can be iterated from
     * one thread while another adds to them, because each iteration walks a snapshot.
     */
    public CopyOnWriteArrayList<String> pendingMessages, pendingSupervisors, pendingAdmins, pendingBlocked;

    /**
     * activeAlert holds the "blocked in this room" alert that onResume creates, and reportDialog
     * holds the report dialog from the menu. onDestroy dismisses either one that is still showing.
     */
    public AlertDialog reportDialog, activeAlert, secondaryAlert;
    /**
     * Equal to this once onCreate assigns it. The adapter setters and the picker methods pass it
     * as the context, so they must not run before that assignment.
     */
    public RoomActivity self;
    /**
     * loadingDialog is the progress dialog that CommonUtilities.showProgressDialog and
     * dismissLoading share. The four list dialogs are sized to 80% of the screen width in
     * onCreate.
     */
    public Dialog membersDialog, adminsDialog, blockedDialog, supervisorDialog, loadingDialog;
    /**
     * A single holder reused for every abuse report about the room. The report menu overwrites all
     * of its fields each time before building the dialog.
     */
    public final OnLineSubs reportSubs = new OnLineSubs();
    /**
     * memberList, adminItems and blockedItems are filled by network callbacks and read by the
     * matching show...Picker method, which clears the list after showing it.
     */
    public final CopyOnWriteArrayList<OnLineSubs> memberList = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<OnLineSubs> adminItems = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<OnLineSubs> blockedItems = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<Object> supervisorItems = new CopyOnWriteArrayList<>();
    public final AlertDialogManager alertManager = new AlertDialogManager();

    /**
     * Starts as false. onCreate later copies the repository's moderatorStatus into it, and a null
     * value becomes false.
     */
    public Boolean isModerator = false;
    public final Boolean adminFlag = false;

    /**
     * Replaced in onCreate. It first becomes 60dp in pixels, then 90% of the theme's action bar
     * height if that attribute resolves. For example, 168px gives 151, and the icon drawn inside
     * it is then 80% of that, 120px.
     */
    public int avatarSize = 100;
    /**
     * All three launchers are registered at the end of onCreate. The activity result API requires
     * this before the activity reaches STARTED, so the registrations cannot move into a later
     * callback.
     */
    public ActivityResultLauncher<PickVisualMediaRequest> pickMediaLauncher;
    public ActivityResultLauncher<Intent> startActivityLauncher;
    public ActivityResultLauncher<Intent> changeBackgroundLauncher;
    public Date startTime;
    /**
     * A snapshot of the time the screen was created, used by formatTimestamp as "now". A screen
     * left open past midnight keeps counting the creation day as today.
     */
    public Calendar myCalendar;
    public Socket socket;
    /**
     * Paths of intro videos for this room, in arrival order. introVideoReceiver appends to it and
     * playIntroVideo plays the entry at a given index.
     */
    public final ArrayList<String> videoPaths = new ArrayList<>();
    public int videoIndex = 0;
    /**
     * Static copy of roomId written in onCreate. It holds "0" until a room screen has been created
     * in this process.
     */
    public static String currentRoomId = "0";
    /**
     * A new recorder is created for each recording in startAudioRecording. If prepare fails, it is
     * released and set back to null.
     */
    public MediaRecorder recorder = null;
    /**
     * Set to a fixed value in onCreate and sent as the "versionCode" parameter with audio uploads.
     */
    public int versionCode = 0;
    /**
     * Guards requestMessagesSync against overlapping sync requests. markRequestPending sets it and
     * endMessageUpdate clears it, both under the activity's monitor with notifyAll.
     */
    public boolean isRequestPending = false;
    public boolean isLoadingChats = false;
    /**
     * Read from the "checkbox_showavatar_inmsgfragment" default preference, with true as the
     * default. Its value is copied into item.isRead of every message bound from the cursor.
     */
    public Boolean showAvatar = true;
    public EmojiPopup emojiPopup;
    /**
     * Stored as the "style" column of every outgoing row and sent as "styleID" with audio uploads.
     */
    public int styleId = 0;
    public ActivityRoomBinding binding;
    public RoomActivityViewModel viewModel;
    /**
     * The "interstitialAd" preferences file, passed to AdSingleton.showInterstitialIfDue together
     * with the "myBroadcastCount" key.
     */
    public SharedPreferences interstitialPrefs;
    /**
     * Static, so every instance shares it. onCreate sets its zone to UTC, so the stored "time"
     * column is parsed as UTC; dateFormats then formats the result in the device's default zone.
     */
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Default-locale formatters: index 0 gives the date only and index 1 gives the time only.
     * formatTimestamp picks between them.
     */
    public static final DateFormat[] dateFormats = new DateFormat[]{
            SimpleDateFormat.getDateInstance(),
            SimpleDateFormat.getTimeInstance()
    };
    /**
     * Registered with LocalBroadcastManager for "ShowIntroVideo" in onCreate and unregistered in
     * onDestroy. It acts only on broadcasts for this room, and looks for the file named after the
     * sender's email with ".mp4" in the app's external Movies directory.
     */
    public final BroadcastReceiver introVideoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String audit_email = intent.getStringExtra("email");
            String audit_roomId = intent.getStringExtra("roomid");
            if (audit_roomId.equals(roomId)) {
                Log.d(logTag, "special intro" + audit_roomId);
                Log.d(logTag, "special intro" + audit_email);
                String path = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath() +
                        File.separator + audit_email + ".mp4";
                File file = new File(path);
                if (file.exists()) {
                    Log.d(logTag, "file exist");
                    binding.introVideo.setVisibility(View.VISIBLE);
                    // Later arrivals are only appended here. Playback is started only for the
                    // first one, and the rest wait for playIntroVideo to reach their index.
                    videoPaths.add(path);
                    // start playback with the first intro that arrives
                    if (videoPaths.size() == 1) {
                        playIntroVideo(0);
                    }
                } else {
                    // A missing file leaves the video view and the queue unchanged.
                    Log.d(logTag, "file not exist");
                }
            }
        }
    };
    /**
     * Set to false in onCreate when the install-source check refuses the build. sendRoomMessage
     * then shows a toast instead of sending.
     */
    public boolean isPlayStoreVersion = true;
    public Boolean isSubscribedNoAds;
    public SharedPreferences sharedPreferences;
    /**
     * The toast appears for every kick broadcast, whichever room it names. The activity finishes
     * only when the broadcast's "roomid" equals this room's id.
     */
    public final BroadcastReceiver kickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String name = intent.getStringExtra("name");
            String r_Name = intent.getStringExtra("roomname");
            Toast.makeText(RoomActivity.this, name + " " + getString(R.string.kickedYou) + " " + r_Name + ". " + getString(R.string.pleaseKeepPolite), Toast.LENGTH_LONG).show();
            String r_Id = intent.getStringExtra("roomid");
            if (roomId.equals(r_Id)) {
                RoomActivity.this.finish();
            }
        }
    };
    /**
     * Works like kickReceiver: it always shows the toast but finishes only for this room.
     */
    public final BroadcastReceiver blockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String name = intent.getStringExtra("name");
            String r_Name = intent.getStringExtra("roomname");
            Toast.makeText(RoomActivity.this, name + " " + getString(R.string.blockedYou) + " " + r_Name + ".", Toast.LENGTH_LONG).show();
            String r_Id = intent.getStringExtra("roomid");
            if (roomId.equals(r_Id)) {
                RoomActivity.this.finish();
            }
        }
    };
    /**
     * Only the field is updated here. syncRegId then queues a request carrying the new value.
     */
    public final BroadcastReceiver regIdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            regId = intent.getStringExtra("regid");
            syncRegId();
        }
    };
    /**
     * Shows the ban notice in a TextView where Linkify turns email addresses into tappable links
     * through LinkMovementMethod. The dialog cannot be cancelled, so it closes only through the OK
     * button handled by BannedPositiveListener.
     */
    public final BroadcastReceiver banReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TextView msg = new AppCompatTextView(context);
            SpannableString s = new SpannableString(context.getText(R.string.youBannedMessage));
            Linkify.addLinks(s, Linkify.EMAIL_ADDRESSES);
            msg.setText(s);
            msg.setMovementMethod(LinkMovementMethod.getInstance());
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_Dialog);
            builder.setView(msg)
                    .setTitle(getResources().getString(R.string.youBanned))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.OK), new BannedPositiveListener(RoomActivity.this, 3));
            builder.create().show();
        }
    };

    // True when the system photo picker can be used on this device
    public static final boolean isPermissionGranted = isPhotoPickerAvailable();
    /**
     * API 33 and later always return true. API 30 to 32 need SDK extension level 2 or higher for
     * R, so a device at API 31 with extension 1 returns false. Anything below 30 returns false
     * without calling SdkExtensions, which exists only from API 30.
     */
    public static boolean isPhotoPickerAvailable() {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 33) {
            return true;
        }
        if (sdk >= 30) {
            return android.os.ext.SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2;
        }
        return false;
    }

    /**
     * Synchronized on the activity. It hands the interstitial decision to AdSingleton with the
     * shared preferences, the counter key and GCMIntentService.pendingRetryCountH.
     */
    public final synchronized void maybeShowAd() {
        AdSingleton.getInstance(this).showInterstitialIfDue(this, interstitialPrefs, "myBroadcastCount", GCMIntentService.pendingRetryCountH, new com.jalvalin.randomneighborchatNew.admob.AfterInterstitial(14));
    }

    /**
     * Binds a message list item from the current row of the cursor.
     *
     * @param cursor Cursor to read data from
     * @param item   MessageItemRoom to bind data to
     */
    public final void bindMessageFromCursor(Cursor cursor, MessageItemRoom item, Boolean bindEmoticonImage, Boolean bindImage,
                                            Boolean bindAudio, Boolean bindReplies, int isStatusInbox, Boolean clearIV, Boolean clearPB) {
        // The cursor must be on a valid row. Several columns are written into two fields at once
        // through chained assignment, so both fields always hold the same value for a row.
        item.isRead = showAvatar;
        item.gender = cursor.getString(cursor.getColumnIndex("gender"));
        int tempAge = cursor.getInt(cursor.getColumnIndex("age"));
        try {
            item.count = tempAge;
        } catch (Exception e) {
            item.count = 18;
        }
        item.userId = cursor.getString(cursor.getColumnIndex("device_id"));
        item.language = cursor.getString(cursor.getColumnIndex("gcm_regid"));
        item.avatar = item.date = cursor.getString(cursor.getColumnIndex("avatar"));
        item.email = item.fileName = cursor.getString(cursor.getColumnIndex("email"));
        item.rank = cursor.getString(cursor.getColumnIndex("rank"));
        item.name = item.videoPath = cursor.getString(cursor.getColumnIndex("name"));

        // get activity level. If it is not found, default to 0 activity level.
        try {
            // The column is read as an int and stored as its decimal string, so 7 becomes "7". Any
            // failure sets both fields to "0".
            item.activityLevel = item.text = String.valueOf(cursor.getInt(cursor.getColumnIndex("activitylevel")));
        } catch (Exception e) {
            Log.d("ChatRecyclerViewAdapter", "Activity Level not found or error, setting to 0");
            item.activityLevel = item.text = "0";
        }
        item.extra = cursor.getString(cursor.getColumnIndex("loclat"));
        item.token = cursor.getString(cursor.getColumnIndex("loclong"));
        // A row whose "textColor" cannot be read still binds, and item.textColor keeps its
        // previous value.
        try {
            String textColor = cursor.getString(cursor.getColumnIndex("textColor"));
            item.textColor = textColor;
        } catch (Exception e) {
            Log.e("ChatRecyclerViewAdapter", "Error fetching Text Color", e);
        }

        // message date/time
        item.time = item.imageId = formatTimestamp(
                cursor.getString(
                        cursor.getColumnIndex("time")
                )
        );

        // For image and audio rows this column holds the local file path, because sendImageMessage
        // and sendAudioMessage store the path as "message".
        item.message = item.imagePath = cursor.getString(
                cursor.getColumnIndex(
                        "message"
                )
        );
        item.senderEmail = item.nickname = cursor.getString(
                cursor.getColumnIndex(
                        "senderEmail"
                )
        );
        //style tag
        item.url = cursor.getString(
                cursor.getColumnIndex(
                        "style"
                )
        );
        // onLoadFinished passes true here for types 1, 3, 5, 7 and 11, so only those rows get
        // msgstatus in msgStatus and position.
        if (bindEmoticonImage) {
            // message status
            item.msgStatus = item.position = cursor.getInt(
                    cursor.getColumnIndex(
                            "msgstatus"
                    )
            );
        }
        // The provider's row id, kept as a string.
        item.messageId = cursor.getString(
                cursor.getColumnIndex(
                        "_id"
                )
        );

        // Only types 2 and 3 read "imageid", and its value goes into item.roomId.
        if (bindImage) {
            item.roomId = cursor.getString(
                    cursor.getColumnIndex(
                            "imageid"
                    )
            );
        }

        // Only types 2 and 3 read "approved", and its value goes into item.height.
        if (bindAudio) {
            item.height = cursor.getInt(
                    cursor.getColumnIndex("approved")
            );
        }

        // For types 2 and 3, onLoadFinished passes 1, which becomes item.width.
        if (bindReplies) {
            item.width = isStatusInbox;
        }
        // Only type 2 clears imageView and progressBar.
        if (clearIV) {
            item.imageView = null;
        }

        if (clearPB) {
            item.progressBar = null;
        }
    }

    /**
     * The first call creates the adapter around adminItems, and later calls go through updateList.
     * An empty list gives the "no admins" alert instead of the dialog. adminItems is cleared
     * afterwards either way, so each menu request starts from an empty list.
     */
    public final synchronized void showAdminPicker() {
        RecyclerViewAdapter adapter = adminsAdapter;
        if (adapter == null) {
            setAdminsAdapter(adminItems);
        } else {
            adapter.updateList(adminItems);
        }
        if (adminItems.isEmpty()) {
            dismissLoading();
            AlertDialogManager.showAlert(self,
                    getResources().getString(R.string.Alrt_NoAdminsError),
                    getResources().getString(R.string.Alrt_NoAdminsErrorMessage));
        } else {
            adminsDialog.setContentView(adminsList);
            adminsDialog.setTitle(getResources().getString(R.string.SelectAdmin));
            adminsDialog.setCancelable(true);
            adminsDialog.show();
            dismissLoading();
        }
        adminItems.clear();
    }

    /**
     * Works like showAdminPicker, for blockedItems and the blocked dialog.
     */
    public final synchronized void showBlockedUsersPicker() {
        RecyclerViewAdapter adapter = blockedAdapter;
        if (adapter == null) {
            setBlockedAdapter(blockedItems);
        } else {
            adapter.updateList(blockedItems);
        }
        if (blockedItems.isEmpty()) {
            dismissLoading();
            AlertDialogManager.showAlert(self,
                    getResources().getString(R.string.noBlockedUsers),
                    getResources().getString(R.string.noBlockedUsers));
        } else {
            blockedDialog.setContentView(blockedList);
            blockedDialog.setTitle(getResources().getString(R.string.menu_blocked_users));
            blockedDialog.setCancelable(true);
            blockedDialog.show();
            dismissLoading();
        }
        blockedItems.clear();
    }

    /**
     * Works like showAdminPicker, for memberList and the members dialog.
     */
    public final synchronized void showMemberPicker() {
        RecyclerViewAdapter adapter = memberAdapter;
        if (adapter == null) {
            setMembersAdapter(memberList);
        } else {
            adapter.updateList(memberList);
        }
        if (memberList.isEmpty()) {
            dismissLoading();
            AlertDialogManager.showAlert(self,
                    getResources().getString(R.string.menu_blocked_users),
                    getResources().getString(R.string.noBlockedUsers));
        } else {
            membersDialog.setContentView(membersList);
            membersDialog.setTitle(getResources().getString(R.string.SelectMember));
            membersDialog.setCancelable(true);
            membersDialog.show();
            dismissLoading();
        }
        memberList.clear();
    }

    /**
     * Formats a stored "yyyy-MM-dd HH:mm:ss" timestamp: only the time for today,
     * otherwise the date. Returns the raw string if it cannot be parsed.
     */
    public final String formatTimestamp(String timestamp) {
        try {
            Date date = dateTimeFormat.parse(timestamp);
            Calendar tmp = Calendar.getInstance();
            tmp.setTime(date);
            if (myCalendar.get(Calendar.YEAR) == tmp.get(Calendar.YEAR)
                    && myCalendar.get(Calendar.MONTH) == tmp.get(Calendar.MONTH)
                    && myCalendar.get(Calendar.DAY_OF_MONTH) == tmp.get(Calendar.DAY_OF_MONTH)) {
                return dateFormats[1].format(date);
            }
            return dateFormats[0].format(date);
        } catch (ParseException e) {
            // return raw timestamp string in case of error
        }
        return timestamp;
    }

    /**
     * Safe to call when the progress dialog is not showing.
     */
    public final void dismissLoading() {
        CommonUtilities.dismissProgressDialog(this, loadingDialog);
    }

    /**
     * The dialog cannot be cancelled, so the user must press OK, which is handled by
     * RoomDialogClickListener(this, 3). onCreate also uses it to show the store-install message.
     */
    public final void showConnectionError(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Dialog);

        builder.setMessage(message)
                .setTitle(getResources().getString(R.string.Alrt_ConnectionError_Header))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.OK), new RoomDialogClickListener(this, 3));

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Each setter replaces the adapter field and attaches it to its list view. The picker methods
     * call them only while the field is still null.
     */
    public final synchronized void setSupervisorAdapter(CopyOnWriteArrayList<Object> list) {
        supervisorAdapter = new RecyclerViewAdapter(self, list, 4, new RoomActivityCallbacks(this, 20),
                new com.jalvalin.randomneighborchatNew.LogOnlyListener(21));
        supervisorList.setAdapter(supervisorAdapter);
    }

    public final synchronized void setAdminsAdapter(CopyOnWriteArrayList<OnLineSubs> list) {
        adminsAdapter = new RecyclerViewAdapter(self, list, 1, new RoomActivityCallbacks(this, 9), new RoomActivityCallbacks(this, 10));
        adminsList.setAdapter(adminsAdapter);
    }

    public final synchronized void setBlockedAdapter(CopyOnWriteArrayList<OnLineSubs> list) {
        blockedAdapter = new RecyclerViewAdapter(self, list, 1, new RoomActivityCallbacks(this, 11), new RoomActivityCallbacks(this, 12));
        blockedList.setAdapter(blockedAdapter);
    }

    public final synchronized void setMembersAdapter(CopyOnWriteArrayList<OnLineSubs> list) {
        memberAdapter = new RecyclerViewAdapter(self, list, 1, new RoomActivityCallbacks(this, 13), new RoomActivityCallbacks(this, 14));
        membersList.setAdapter(memberAdapter);
    }

    /**
     * Back first closes an open emoji popup. Otherwise super passes the event to the back
     * dispatcher, where onCreate registered RoomActivity$3.
     */
    @Override
    public final void onBackPressed() {
        if (emojiPopup != null && emojiPopup.isShowing()) {
            emojiPopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The data-binding layout becomes the content view. Setting the lifecycle owner on the
        // next line lets LiveData-bound views update while the activity is active.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_room);
        binding.setLifecycleOwner(this);
        // The repository comes from the application object, so the application class must be
        // SocketInstance or the cast throws.
        RoomActivityViewModel.RoomActivityViewModelFactory factory = new RoomActivityViewModel.RoomActivityViewModelFactory(
                ((SocketInstance) getApplication()).container.repository
        );
        viewModel = new ViewModelProvider(this, factory).get(RoomActivityViewModel.class);
        binding.setViewModel(viewModel);
        // The repository's observer now follows this activity's lifecycle events.
        getLifecycle().addObserver(viewModel.repository.lifecycleObserver);
        viewModel.repository.accountStatus.observe(this, new RoomLiveDataObserver(this, 1));
        // Read before the loader setup below, which needs roomId for its id and arguments. It is
        // read again further down with the same value.
        roomId = getIntent().getStringExtra("roomid");
        showAvatar = PreferenceManager.getDefaultSharedPreferences(RoomActivity.this).getBoolean("checkbox_showavatar_inmsgfragment", true);
        chatList = binding.chatList;
        Date currentDate = new Date();
        myCalendar = Calendar.getInstance();
        myCalendar.setTime(currentDate);
        dateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // initialize the message list
        LinearLayoutManager chatLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps rows at the bottom of the list. Together with the "time ASC"
        // sort, the newest message sits lowest.
        chatLayoutManager.setStackFromEnd(true);
        chatList.setLayoutManager(chatLayoutManager);
        // With no item animator, the full-list replacements in onLoadFinished redraw rows without
        // change animations.
        chatList.setItemAnimator(null);
        messageList = new CopyOnWriteArrayList<>();
        chatAdapter = new ChatRecyclerViewAdapter(
                this,
                messageList,
                isModerator,
                null,
                new RoomActivity$1(this)
        );
        chatList.setAdapter(chatAdapter);
        Bundle args = new Bundle();
        args.putString("roomid", roomId);
        // The loader id is roomId.hashCode(), for example 51 for room "3". onCreateLoader reads
        // the room id from args rather than from the field.
        LoaderManager.getInstance(this).initLoader(roomId.hashCode(), args, this);
        viewModel.state.observe(this, new RoomLiveDataObserver(this, 0));
        binding.inboxButton.setOnClickListener(new ActionClickListener(this, 0));
        GCMIntentService.roomRefreshEvent.observe(this, new RoomLiveDataObserver(this, 2));
        MyAdmobInitializer.getInstance(this).initialize(this, new RoomActivityCallbacks(this, 4), new RoomActivityCallbacks(this, 5));
        // GET ROOM INFO
        roomId = getIntent().getStringExtra("roomid");
        // Publishes the open room id in the static field.
        currentRoomId = roomId;
        roomIcon = getIntent().getStringExtra("roomicon");
        roomName = getIntent().getStringExtra("roomname");
        roomMembers = getIntent().getStringExtra("roommembers");
        entitySource = getIntent().getStringExtra("intitysouce");
        // The progress dialog has no title bar. requestWindowFeature must run before the dialog's
        // content is set.
        loadingDialog = new Dialog(this, R.style.NewDialog);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        self = this;
        // INIT MEMBERS LIST
        int w = (int) (CommonUtilities.getScreenWidth(this) * 0.8f);
        membersDialog = new Dialog(self);
        membersDialog.getWindow().setLayout(w, -1);
        membersList = new RecyclerView(self);
        LinearLayoutManager llm = new LinearLayoutManager(self);
        llm.setOrientation(1);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(membersList.getContext(), llm.getOrientation());
        membersList.setLayoutManager(llm);
        membersList.addItemDecoration(dividerItemDecoration);
        membersList.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.LayoutParams param = new RecyclerView.LayoutParams(w, -1);
        membersList.setLayoutParams(param);
        // INIT ADMINS LIST
        int w2 = (int) (CommonUtilities.getScreenWidth(this) * 0.8f);
        adminsDialog = new Dialog(self);
        adminsDialog.getWindow().setLayout(w2, -1);
        adminsList = new RecyclerView(self);
        LinearLayoutManager llm2 = new LinearLayoutManager(self);
        llm2.setOrientation(1);
        DividerItemDecoration dividerItemDecoration2 = new DividerItemDecoration(adminsList.getContext(), llm2.getOrientation());
        adminsList.setLayoutManager(llm2);
        adminsList.addItemDecoration(dividerItemDecoration2);
        adminsList.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.LayoutParams param2 = new RecyclerView.LayoutParams(w2, -1);
        adminsList.setLayoutParams(param2);
        //INIT BLOCKED LIST
        int w3 = (int) (CommonUtilities.getScreenWidth(this) * 0.8f);
        blockedDialog = new Dialog(self);
        blockedDialog.getWindow().setLayout(w3, -1);
        blockedList = new RecyclerView(self);
        LinearLayoutManager llm3 = new LinearLayoutManager(self);
        llm3.setOrientation(1);
        DividerItemDecoration dividerItemDecoration3 = new DividerItemDecoration(blockedList.getContext(), llm3.getOrientation());
        blockedList.setLayoutManager(llm3);
        blockedList.addItemDecoration(dividerItemDecoration3);
        blockedList.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.LayoutParams param3 = new RecyclerView.LayoutParams(w3, -1);
        blockedList.setLayoutParams(param3);
        // From here myCalendar holds startTime, which formatTimestamp uses as "now".
        startTime = new Date();
        myCalendar = Calendar.getInstance();
        myCalendar.setTime(startTime);
        dateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        //INIT SUPERVISOR LIST
        int w4 = (int) (CommonUtilities.getScreenWidth(this) * 0.8f);
        supervisorDialog = new Dialog(self);
        supervisorDialog.getWindow().setLayout(w4, -1);
        supervisorList = new RecyclerView(self);
        LinearLayoutManager llm4 = new LinearLayoutManager(self);
        llm4.setOrientation(1);
        DividerItemDecoration dividerItemDecoration4 = new DividerItemDecoration(supervisorList.getContext(), llm4.getOrientation());
        supervisorList.setLayoutManager(llm4);
        supervisorList.addItemDecoration(dividerItemDecoration4);
        supervisorList.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.LayoutParams param4 = new RecyclerView.LayoutParams(w4, -1);
        supervisorList.setLayoutParams(param4);

        // PlaybackCompletionListener receives the intro video's completion events.
        binding.introVideo.setOnCompletionListener(new PlaybackCompletionListener(this));
        IntentFilter filter = new IntentFilter("ShowIntroVideo");
        // Local broadcast registration, undone at the start of the try block in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(introVideoReceiver, filter);
        MainActivity2.regIdEvent.observe(this, new RoomLiveDataObserver(this, 3));
        GCMIntentService.tokenEvent.observe(this, new RoomLiveDataObserver(this, 4));

        // moderatorStatus may not have a value yet, so null is mapped to false.
        isModerator = (Boolean) viewModel.repository.moderatorStatus.getValue();
        if (isModerator == null) {
            isModerator = false;
        }
        new ConnectionDetector(RoomActivity.this);
        getOnBackPressedDispatcher();
        interstitialPrefs = getSharedPreferences("interstitialAd", 0);
        versionCode = 308;
        setSupportActionBar((Toolbar) binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Enabling Up / Back navigation
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The popup is attached to the chat background's view hierarchy and types into
        // messageInput.
        emojiPopup = EmojiPopup.Builder.fromRootView(binding.chatBackground).build(binding.messageInput);
        this.getOnBackPressedDispatcher().addCallback(this, new RoomActivity$3(this));
        // Use Glide to load the room icon at action bar size
        try {
            // 60dp is the fallback when the theme has no actionBarSize. If it resolves, 90% of
            // that height is used, truncated to int.
            avatarSize = CommonUtilities.dpToPx(60, this);
            TypedValue tv = new TypedValue();
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                avatarSize = (int) (TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics()) * 0.9f);
            }
            RequestBuilder<Bitmap> glideBuilder = Glide
                    .with(getApplicationContext())
                    .asBitmap();
            Context appContext = getApplicationContext();
            // The icon is looked up by drawable name from roomIcons at this index. A bad index or
            // a non-numeric roomIcon throws into the empty catch, leaving the bar without a logo.
            int iconIndex = Integer.parseInt(roomIcon);
            RequestBuilder<Bitmap> requestBuilder = glideBuilder.load(appContext.getResources().getIdentifier(CommonUtilities.roomIcons[iconIndex],
                    "drawable", appContext.getPackageName()));
            requestBuilder = requestBuilder.fitCenter();
            // The bitmap is fit-centred and circle-cropped at 80% of avatarSize. It is delivered
            // to RoomActivity$2, a target sized avatarSize by avatarSize.
            int iconSize = (int) (avatarSize * 0.8f);
            RequestBuilder<Bitmap> iconBuilder = requestBuilder.override(iconSize, iconSize).apply(RequestOptions.circleCropTransform());
            iconBuilder.into(new RoomActivity$2(this, avatarSize, avatarSize));
            actionBar.setDisplayUseLogoEnabled(true);
        } catch (Exception e) {
        }
        // The up arrow enabled above is switched off here again, so the final bar has a title but
        // no up arrow.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(roomName);
        // With roomMembers "12" the subtitle reads " (12) " followed by the room-member string.
        if (!TextUtils.isEmpty(roomMembers)) {
            actionBar.setSubtitle(" (" + roomMembers + ") " + getResources().getString(R.string.roommember));
        }

        // The user's profile is read from "myPref". Missing entries become "N/A", except rank and
        // activitylevel, which default to "0".
        sharedPreferences = getSharedPreferences("myPref", Context.MODE_PRIVATE);
        nickName = sharedPreferences.getString("nickName", "N/A");
        age = sharedPreferences.getString("age", "N/A");
        gender = sharedPreferences.getString("gender", "N/A");
        email = sharedPreferences.getString("email", "N/A");
        regId = sharedPreferences.getString("regid", "N/A");
        locLong = sharedPreferences.getString("LocLong", "N/A");
        locLat = sharedPreferences.getString("LocLat", "N/A");
        avatar = sharedPreferences.getString("avatar", "N/A");
        rank = sharedPreferences.getString("rank", "0");
        activityLevel = sharedPreferences.getString("activitylevel", "0");
        deviceId = sharedPreferences.getString("deviceid", "N/A");

        // The profile is copied onto the shared SocketInstance.currentUser. An age that does not
        // parse, including the "N/A" default, is stored as 18.
        OnLineSubs currentUser = SocketInstance.currentUser;
        currentUser.setNickName(nickName);
        try {
            currentUser.setAge(Integer.parseInt(age));
        } catch (Exception e) {
            SocketInstance.currentUser.setAge(18);
        }

        currentUser = SocketInstance.currentUser;
        currentUser.setGender(gender);
        currentUser.setEmail(email);
        currentUser.setRegID(regId);
        currentUser.setLocLong(locLong);
        currentUser.setLocLat(locLat);
        currentUser.setAvatar(avatar);
        currentUser.setRank(rank);
        currentUser.setActivitylevel(activityLevel);
        currentUser.setDeviceID(deviceId);

        // Subscribes to the Firebase topic "room" plus the id, for example "room3" for room "3".
        FirebaseTopicRequester.subscribe(this, email, regId, "room" + roomId, new RoomActivity$5());
        GCMIntentService.roomChatRefreshEvent.observe(this, new RoomLiveDataObserver(this, 6));
        DownLoadReceiverService.roomRefreshEvent.observe(this, new RoomLiveDataObserver(this, 7));

        int currentSdkVersion = Build.VERSION.SDK_INT;
        BroadcastReceiver mLocalBroadcastReceiver4 = banReceiver;
        BroadcastReceiver mLocalBroadcastReceiver3 = blockReceiver;
        BroadcastReceiver mLocalBroadcastReceiver2 = kickReceiver;
        BroadcastReceiver mLocalBroadcastReceiver = regIdReceiver;
        // On Android 8.0 (API 26) and later the four receivers are registered through
        // ReceiverRegistrar; older versions call registerReceiver directly. In both cases
        // onDestroy removes them with unregisterReceiver.
        if (currentSdkVersion >= Build.VERSION_CODES.O) {
            ReceiverRegistrar.registerRoomReceiver(this, mLocalBroadcastReceiver, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_UPDATE_REGID_TO_RA"));
            ReceiverRegistrar.registerRoomReceiver(this, mLocalBroadcastReceiver2, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_KICK_FROM_ROOM"));
            ReceiverRegistrar.registerRoomReceiver(this, mLocalBroadcastReceiver3, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_BLOCK_FROM_ROOM"));
            ReceiverRegistrar.registerRoomReceiver(this, mLocalBroadcastReceiver4, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_BLOCK_FROM_CHAT_RA"));
        } else {
            registerReceiver(mLocalBroadcastReceiver, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_UPDATE_REGID_TO_RA"));
            registerReceiver(mLocalBroadcastReceiver2, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_KICK_FROM_ROOM"));
            registerReceiver(mLocalBroadcastReceiver3, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_BLOCK_FROM_ROOM"));
            registerReceiver(mLocalBroadcastReceiver4, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_BLOCK_FROM_CHAT_RA"));
        }
        // The four pending lists are emptied if they already exist, otherwise created. After this
        // point none of them is null.
        if (pendingMessages != null) {
            pendingMessages.clear();
        } else {
            pendingMessages = new CopyOnWriteArrayList<>();
        }
        if (pendingBlocked != null) {
            pendingBlocked.clear();
        } else {
            pendingBlocked = new CopyOnWriteArrayList<>();
        }
        isLoadingChats = false;
        if (pendingSupervisors != null) {
            pendingSupervisors.clear();
        } else {
            pendingSupervisors = new CopyOnWriteArrayList<>();
        }
        if (pendingAdmins != null) {
            pendingAdmins.clear();
        } else {
            pendingAdmins = new CopyOnWriteArrayList<>();
        }
        // get room members list
        RetrofitClient.getInstance().apiService.getRoomInitials(roomId, email, regId, deviceId, "1").enqueue(new RoomActivity$17(this));

        // InboxRefreshTask runs on its own thread so onCreate does not wait for it.
        new Thread(new InboxRefreshTask(this, 0)).start();

        applyChatBackground();
        SharedPreferences sharedPrefMsgs = getSharedPreferences("myroommsgs", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefMsgs.edit();
        // Resets this room's emoticon counter, stored under the room id plus "emocounter", for
        // example "3emocounter".
        editor.putLong(roomId + "emocounter", 0);
        editor.apply();

        // getPreferences is private to this activity. The flag is written before the policy screen
        // starts, so that screen opens only on the first launch.
        SharedPreferences keepData = getPreferences(Context.MODE_PRIVATE);
        if (keepData.getBoolean("firstLaunchplicyra", true)) {
            keepData.edit().putBoolean("firstLaunchplicyra", false).apply();
            startActivity(new Intent(this, Policy_Activity_CRA.class));
        }
        // builds that were not installed from the store are refused, except for one exempt account
        if (GCMIntentService.flagB == 1) {
            if (!CommonUtilities.isPlayStoreInstall(this)) {
                if (!email.equals("SksxQVZLSS9ZcnprYUFkd0hoNzZtbWp0UnRxMzE0akh6NnBNNUxhVnVzZz0=")) {
                    isPlayStoreVersion = false;
                    showConnectionError(getString(R.string.plzUsePlayStoreVersion));
                }
            }
        }

        // Picker results go to RoomActivityCallbacks mode 0, generic activity results to mode 1
        // and background picks to mode 2.
        pickMediaLauncher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), (ActivityResultCallback) new RoomActivityCallbacks(this, 0));
        startActivityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (ActivityResultCallback) new RoomActivityCallbacks(this, 1));
        changeBackgroundLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (ActivityResultCallback) new RoomActivityCallbacks(this, 2));
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (v.getId() == R.id.blocked_list) {
            getMenuInflater().inflate(R.menu.blocked_members_menu, menu);
            menu.getItem(0).setOnMenuItemClickListener(new ContextMenuItemListener(this, 0));
        } else if (v.getId() == R.id.supervisor_list) {
            getMenuInflater().inflate(R.menu.unassign_supervisor_menu, menu);
            menu.getItem(0).setOnMenuItemClickListener(new ContextMenuItemListener(this, 1));
        }
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle iSAF) {
        String roomID = null;
        if (iSAF != null) {
            roomID = iSAF.getString("roomid");
        }
        return new CursorLoader(this, DataProvider.roomMessagesUri
                , null, "roomid = ? ", new String[]{roomID}, "time ASC");
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.room, menu);
        MenuItem KPlog = menu.findItem(R.id.menu_roomactivity_keepmelogin);
        SharedPreferences myPref = getSharedPreferences("keepMeLoggedIn", MODE_PRIVATE);
        int keepLI = 1;
        // Rooms "1", "3" and "4" read their own key, defaulting to 1. Any other room keeps keepLI
        // at 1 and the item is shown checked.
        switch (roomId) {
            case "1":
                keepLI = myPref.getInt("keepMeInMain", 1);
                break;
            case "3":
                keepLI = myPref.getInt("keepMeInClean", 1);
                break;
            case "4":
                keepLI = myPref.getInt("keepMeInAdult", 1);
                break;
        }
        // While the stored value is 0, a prompt appears every time the menu is created. Its
        // buttons decide the item's state through MenuDialogClickListener and
        // ConfirmMenuItemListener.
        if (keepLI == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(RoomActivity.this, R.style.AppTheme_Dialog);
            builder.setMessage(getResources().getString(R.string.youLoggedOutFromThisRoom))
                    .setTitle(getResources().getString(R.string.loginStatus))
                    .setCancelable(true)
                    .setPositiveButton(getResources().getString(R.string.yesPrmpt), new MenuDialogClickListener(this, KPlog, 0))
                    .setNegativeButton(getResources().getString(R.string.CA_DeleteConversationNO), new ConfirmMenuItemListener(this, KPlog, keepLI));
            builder.create().show();
        } else {
            setMenuChecked(KPlog, keepLI);
        }
        MenuItem Not = menu.findItem(R.id.menu_roomactivity_Notification);
        SharedPreferences Notpref = getSharedPreferences("loginToRoom", MODE_PRIVATE);
        // Only rooms "1", "3" and "4" set the notification check state. For other rooms the item
        // keeps its inflated state.
        switch (roomId) {
            case "1":
                setMenuChecked(Not, Notpref.getInt("mainRoomNot", 1));
                break;
            case "3":
                setMenuChecked(Not, Notpref.getInt("cleanRoomNot", 1));
                break;
            case "4":
                setMenuChecked(Not, Notpref.getInt("adultRoomNot", 1));
                break;
        }
        return true;
    }

    @Override
    public final void onDestroy() {
        isInForeground = false;
        if (membersDialog != null && membersDialog.isShowing()) {
            membersDialog.dismiss();
        }
        if (adminsDialog != null && adminsDialog.isShowing()) {
            adminsDialog.dismiss();
        }
        if (blockedDialog != null && blockedDialog.isShowing()) {
            blockedDialog.dismiss();
        }
        try {
            LocalBroadcastManager.getInstance(RoomActivity.this).unregisterReceiver(introVideoReceiver);
            if (banReceiver != null) {
                unregisterReceiver(banReceiver);
            }
            if (blockReceiver != null) {
                unregisterReceiver(blockReceiver);
            }
            if (regIdReceiver != null) {
                unregisterReceiver(regIdReceiver);
            }
            if (kickReceiver != null) {
                unregisterReceiver(kickReceiver);
            }
            if (activeAlert != null && activeAlert.isShowing()) {
                activeAlert.dismiss();
                activeAlert = null;
            }
            deleteOldRoomMessages();
        } catch (Exception ignored) {
        }
        if (reportDialog != null && reportDialog.isShowing()) {
            reportDialog.dismiss();
            reportDialog = null;
        }
        super.onDestroy();
    }

    /**
     * 0 unchecks the item and 1 checks it. Any other value leaves it unchanged.
     */
    public final void setMenuChecked(MenuItem item, int checked) {
        switch (checked) {
            case 0:
                item.setChecked(false);
                break;
            case 1:
                item.setChecked(true);
                break;
        }
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (null == cursor || cursor.getCount() <= 0) {
            return;
        }
        CopyOnWriteArrayList<MessageItemRoom> messageItems = new CopyOnWriteArrayList<>();
        Log.d("ChatRecyclerViewAdapter", "Starting parseCursorToMessageList...");

        if (cursor.moveToFirst()) {
            Log.d("ChatRecyclerViewAdapter", "Cursor moved to first position. Parsing messages...");

            do {
                MessageItemRoom currentItem = new MessageItemRoom();

                // Get message type
                int msgType = cursor.getInt(cursor.getColumnIndex("type"));
                currentItem.type = msgType;
                Log.d("ChatRecyclerViewAdapter", "Processing message type: " + msgType);

                // The flags chosen per type are the only thing that differs between cases. Types 4
                // and 5 also get their own ExoPlayer, and 10 and 11 also read the two reply
                // columns. An unknown type is still added, with only its type set.
                switch (msgType) {
                    case 0:
                        Log.d("ChatRecyclerViewAdapter", "Case 0: Binding message for type 0.");
                        bindMessageFromCursor(cursor, currentItem, false, false, false, false, 0, false, false);
                        break;

                    case 1:
                        Log.d("ChatRecyclerViewAdapter", "Case 1: Binding message for type 1.");
                        bindMessageFromCursor(cursor, currentItem, true, false, false, false, 0, false, false);
                        break;

                    case 2:
                        Log.d("ChatRecyclerViewAdapter", "Case 2: Binding message for type 2.");
                        bindMessageFromCursor(cursor, currentItem, false, true, true, true, 1, true, true);
                        break;

                    case 3:
                        Log.d("ChatRecyclerViewAdapter", "Case 3: Binding message for type 3.");
                        bindMessageFromCursor(cursor, currentItem, true, true, true, true, 1, false, false);
                        break;

                    case 4:
                        Log.d("ChatRecyclerViewAdapter", "Case 4: Binding message for type 4.");
                        bindMessageFromCursor(cursor, currentItem, false, false, false, false, 0, false, false);
                        currentItem.player = new ExoPlayer.Builder(this).build();
                        break;

                    case 5:
                        Log.d("ChatRecyclerViewAdapter", "Case 5: Binding message for type 5.");
                        bindMessageFromCursor(cursor, currentItem, true, false, false, false, 0, false, false);
                        currentItem.player = new ExoPlayer.Builder(this).build();
                        break;

                    case 6:
                        Log.d("ChatRecyclerViewAdapter", "Case 6: Binding message for type 6.");
                        bindMessageFromCursor(cursor, currentItem, false, false, false, false, 0, false, false);
                        break;

                    case 7:
                        Log.d("ChatRecyclerViewAdapter", "Case 7: Binding message for type 7.");
                        bindMessageFromCursor(cursor, currentItem, true, false, false, false, 0, false, false);
                        break;

                    case 10:
                        Log.d("ChatRecyclerViewAdapter", "Case 10: Binding message for type 10.");
                        bindMessageFromCursor(cursor, currentItem, false, false, false, false, 0, false, false);
                        currentItem.replySenderName = currentItem.country = cursor.getString(cursor.getColumnIndex("replySenderName"));
                        currentItem.replySenderText = currentItem.title = cursor.getString(cursor.getColumnIndex("replySenderText"));
                        break;

                    case 11:
                        Log.d("ChatRecyclerViewAdapter", "Case 11: Binding message for type 11.");
                        bindMessageFromCursor(cursor, currentItem, true, false, false, false, 0, false, false);
                        currentItem.replySenderName = currentItem.country = cursor.getString(cursor.getColumnIndex("replySenderName"));
                        currentItem.replySenderText = currentItem.title = cursor.getString(cursor.getColumnIndex("replySenderText"));
                        break;

                    default:
                        Log.w("ChatRecyclerViewAdapter", "Unknown message type: " + msgType);
                        break;
                }

                // Add the item to the list after binding
                messageItems.add(currentItem);
                Log.d("ChatRecyclerViewAdapter", "Message added to the list. Current list size: " + messageItems.size());

            } while (cursor.moveToNext());
            Log.d("ChatRecyclerViewAdapter", "Finished parsing cursor to message list. Total messages: " + messageItems.size());

        } else {
            Log.d("ChatRecyclerViewAdapter", "Cursor is empty or could not move to the first position.");
        }

        // The whole list is replaced. When auto-scroll is checked, a list of 25 items scrolls to
        // position 24.
        chatAdapter.updateItems(messageItems);
        if (binding.autoScrollCheckBox.isChecked()) {
            chatList.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
        }
    }

    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
        Log.d("ChatRecyclerViewAdapter", "onLoaderReset");
        // The adapter is emptied when the cursor goes away.
        chatAdapter.updateItems(new CopyOnWriteArrayList<>());
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_roomactivity_viewmembers) {
            if (!memberList.isEmpty()) {
                memberList.clear();
            }
            membersList.removeAllViews();
            CommonUtilities.showProgressDialog(RoomActivity.this, loadingDialog, R.string.PD_getRoomMembers, 0.5f);
            // get room's subscribers
            VolleySingleton.getInstance(self.getApplicationContext()).requestQueue.add(new RoomActivity$16(this,
                    new RoomActivityCallbacks(this, 6),
                    new RoomActivityCallbacks(this, 7)
            ));

            return true;
        } else if (item.getItemId() == R.id.menu_roomactivity_keepmelogin) {
            // The check mark flips before setKeepLoggedIn runs. For 0, the stored value changes
            // only if the confirmation dialog's OK is pressed.
            if (item.isChecked()) {
                item.setChecked(false);
                setKeepLoggedIn(0);
            } else {
                item.setChecked(true);
                setKeepLoggedIn(1);
            }
            return true;
        } else if (item.getItemId() == R.id.menu_roomactivity_Notification) {
            if (item.isChecked()) {
                item.setChecked(false);
                setRoomNotification(0);
            } else {
                item.setChecked(true);
                setRoomNotification(1);
            }
            return true;
        } else if (item.getItemId() == R.id.menu_roomactivity_clearMessages) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Dialog);
            builder.setMessage(getResources().getString(R.string.CA_DeleteConversationConfirmation))
                    .setTitle(getResources().getString(R.string.CA_DeleteConversationHeader))
                    .setCancelable(true)
                    .setPositiveButton(getResources().getString(R.string.CA_DeleteConversationYES), new RoomDialogClickListener(this, 0))
                    .setNegativeButton(getResources().getString(R.string.CA_DeleteConversationNO), new DismissCLickListener());
            builder.create().show();
            return true;
        } else if (item.getItemId() == R.id.menu_roomactivity_admins) {
            if (!adminItems.isEmpty()) {
                adminItems.clear();
            }

            adminsList.removeAllViews();
            CommonUtilities.showProgressDialog(RoomActivity.this, loadingDialog, R.string.PD_getRoomAdmins, 0.5f);

            // get room's admins
            VolleySingleton.getInstance(self.getApplicationContext()).requestQueue.add(new RoomActivity$37(this,
                    new RoomVolleyCallback(this, 2),
                    new RoomVolleyCallback(this, 5)
            ));

            return true;
        } else if (item.getItemId() == R.id.menu_roomactivity_blockedUsers) {
            if (!blockedItems.isEmpty()) {
                blockedItems.clear();
            }

            blockedList.removeAllViews();
            CommonUtilities.showProgressDialog(RoomActivity.this, loadingDialog, R.string.PD_getRoomBlocked, 0.5f);

            // get room's blocked users
            VolleySingleton.getInstance(self.getApplicationContext()).requestQueue.add(new RoomActivity$39(this,
                    new RoomActivityCallbacks(this, 8),
                    new RoomActivityCallbacks(this, 15)
            ));

            return true;
        } else if (item.getItemId() == R.id.menu_userroomactivity_changebackground) {
            // Opens a chooser over gallery images. The result goes to changeBackgroundLauncher.
            Intent lastIntent = new Intent(Intent.ACTION_PICK);
            lastIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            lastIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            changeBackgroundLauncher.launch(Intent.createChooser(lastIntent, getResources().getString(R.string.CA_PickPicture)));
            return true;
        } else if (item.getItemId() == R.id.menu_userroomactivity_Cancelbackground) {
            // Writing "N/A" makes applyChatBackground fall back to the default background colour.
            SharedPreferences sharedPref = getSharedPreferences("myBackgroundsSP", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("RC_RA_BG_Image", "N/A");
            editor.apply();
            applyChatBackground();
            return true;
        } else if (item.getItemId() == R.id.action_settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.action_report_fr) //REPORT ABUSE
        {
            // The report target is the room itself: its id goes in the email field and its name in
            // the nickname. Every other field is a fixed placeholder.
            String temporaryEmail = roomId;
            String temporaryNick = roomName;

            OnLineSubs currentUser = reportSubs;
            currentUser.setEmail(temporaryEmail);
            currentUser.setNickName(temporaryNick);
            currentUser.setGender("N/A");
            currentUser.setAge(18);
            currentUser.setLocLat("N/A");
            currentUser.setLocLong("N/A");
            currentUser.setRegID("N/A");
            currentUser.setAvatar("N/A");
            currentUser.setRank("N/A");
            currentUser.setActivitylevel("N/A");
            currentUser.setDeviceID("N/A");
            reportDialog = CommonUtilities.createReportDialog(RoomActivity.this, this.loadingDialog, Locale.getDefault().getLanguage(), SocketInstance.currentUser, reportSubs, temporaryNick);
            reportDialog.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        Log.e(logTag, "OnPause is called");
        SharedPreferences prefs = getSharedPreferences("loginToRoom", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Clears the "inside this room" flag for rooms "1", "3" and "4". onResume sets it again.
        switch (roomId) {
            case "1":
                editor.putInt("mainRoom", 0);
                break;
            case "3":
                editor.putInt("cleanRoom", 0);
                break;
            case "4":
                editor.putInt("adultRoom", 0);
                break;
        }
        editor.apply();
        Context context = getApplicationContext();
        // The notification id is the room name's hashCode, so "ab" gives 3105. onResume cancels
        // the same id.
        CommonUtilities.cancelNotification(roomName.hashCode(), context);
        super.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 119:
                // Recording starts only if request 119 returns a result whose first entry is
                // PERMISSION_GRANTED, which is 0. Otherwise a toast reports the missing
                // permission.
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    startAudioRecording();
                } else {
                    Toast.makeText(this, getString(R.string.PermissionErrorRecordAudio), Toast.LENGTH_LONG).show();
                }
            default:
                break;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Bundle args = new Bundle();
        args.putString("roomid", roomId);

        // Restarting the loader makes it query again, so the message list is rebuilt each time the
        // screen comes back.
        LoaderManager.getInstance(RoomActivity.this).restartLoader(roomId.hashCode(), args, RoomActivity.this);
        Cursor roomCursor = getContentResolver().query(DataProvider.roomMessagesUri
                , null, "roomid= ? ", new String[]{roomId}, "time ASC");
        if (roomCursor != null) {
            roomCursor.close();
        }
        isInForeground = true;

        try {
            int chatTextColor = PreferenceManager.getDefaultSharedPreferences(this)
                    .getInt("chattextcolor", ContextCompat.getColor(this, R.color.defaultChatTextColor));

            // Remove opacity (alpha) information from the color
            chatTextColor = chatTextColor & 0xFFFFFF;

            textColor = String.format("#%06x", chatTextColor);
        } catch (Exception e) {
            textColor = "#808080";  // Fallback to a default color
        }
        SocketInstance.currentUser.setTextColor(textColor);
        try {
            binding.messageInput.setTextColor(Color.parseColor(textColor));
        } catch (Exception ignored) { }
        String thisRoomId = roomId;
        binding.progressBar.show();
        // If this room has no row in the blockers table, the status is "0". The value "1" shows
        // the alert that cannot be cancelled.
        Cursor cursor = getContentResolver().query(DataProvider.blockersRoomsUri, null, "roomid = ? ", new String[]{thisRoomId}, null);
        String status;
        if (cursor.moveToFirst()) {
            status = cursor.getString(cursor.getColumnIndex("blockstatus"));
        } else {
            status = "0";
        }
        cursor.close();
        binding.progressBar.hide();

        if (status.equals("1")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Dialog);
            builder.setMessage(getResources().getString(R.string.YouAreBlockedMessageRoom))
                    .setTitle(getResources().getString(R.string.YouAreBlocked))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.OK), new RoomDialogClickListener(this, 2));

            activeAlert = builder.create();
            activeAlert.show();
        }
        // check network connection
        if (!ConnectionUtils.isConnectionOk(RoomActivity.this)) {
            return;
        }

        try {
            // The app-wide ban flag shows the same linkified notice as banReceiver. This dialog's
            // OK is handled by RoomDialogClickListener(this, 1).
            SharedPreferences nn = getSharedPreferences("globalblkf", MODE_PRIVATE);
            boolean blk = nn.getBoolean("globalblk", false);
            if (blk) {
                TextView msg = new AppCompatTextView(this);
                SpannableString s = new SpannableString(getText(R.string.youBannedMessage));
                Linkify.addLinks(s, Linkify.EMAIL_ADDRESSES);
                msg.setText(s);
                msg.setMovementMethod(LinkMovementMethod.getInstance());
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Dialog);
                builder.setView(msg)
                        .setTitle(getResources().getString(R.string.youBanned))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.OK), new RoomDialogClickListener(this, 1));

                builder.create().show();
            }
        } catch (Exception ignored) {
        }

        Context context = getApplicationContext();
        CommonUtilities.cancelNotification(roomName.hashCode(), context);

        try {
            SharedPreferences prefs = getSharedPreferences("loginToRoom", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // The open room's flag is set to 1 and the other two to 0, so at most one of the three
            // rooms is marked as open at a time.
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
            }
            editor.apply();
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onStart() {
        // The socket is the application-wide instance. The connect listener is attached before
        // connect() so a fresh connection triggers ChatOnlineEmitter.
        socket = ((SocketInstance) RoomActivity.this.getApplication()).socket;
        socket.on(Socket.EVENT_CONNECT, new ChatOnlineEmitter(RoomActivity.this, 3));
        if (!socket.connected()) {
            socket.connect();
        }
        super.onStart();
    }

    @Override
    public final void onStop() {
        AdSingleton.getInstance(this).refreshInterstitial(getString(R.string.interstitial_randomchat_adID));
        // off with only the event name removes every EVENT_CONNECT listener on the shared socket,
        // not just the one added in onStart.
        socket.off(Socket.EVENT_CONNECT);
        super.onStop();
    }

    public final synchronized void updateMessageBadge() {
        try {
            // An unread count of 0 shows the drafts icon, and any other count shows the email
            // icon. Failures leave the button unchanged.
            final String unreadMessagesString = String.valueOf(CommonUtilities.getUnreadCount(getApplicationContext()));
            binding.inboxButton.setText(unreadMessagesString);
            if (unreadMessagesString.equals("0")) {
                binding.inboxButton.setIconResource(R.drawable.baseline_drafts_24);
            } else {
                binding.inboxButton.setIconResource(R.drawable.baseline_email_24);
            }
        } catch (Exception ignored) {
        }
    }

    public final void clearNativeAds() {
        // Wakes any thread waiting on this activity's monitor before the ad rows are removed.
        synchronized (this) {
            notifyAll();
        }
        AdSingleton.getInstance(this).refreshInterstitial(getString(R.string.interstitial_randomchat_adID));
        // Native ad rows are deleted by the ordinal of MessageType.NATIVEAD, which is how the
        // "type" column stores message kinds.
        getContentResolver().delete(DataProvider.roomMessagesUri, "type = ? ", new String[]{String.valueOf(DataProvider.MessageType.NATIVEAD.ordinal())});
        AppOpenManager.adShowingEvent.observe(this, new RoomLiveDataObserver(this, 5));
    }

    public final void applyChatBackground() {
        // apply the saved background image, or the default background color
        try {
            SharedPreferences bgimageSP = getSharedPreferences("myBackgroundsSP", Context.MODE_PRIVATE);
            String imgName = bgimageSP.getString("RC_RA_BG_Image", "N/A");
            // A stored image name is handed to RoomActivity$22 as a global layout listener, which
            // runs once the background view has been laid out. Any error leaves the background
            // unchanged.
            if (imgName.equals("N/A")) {
                binding.chatBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.chatBackground));
            } else {
                binding.chatBackground.getViewTreeObserver().addOnGlobalLayoutListener(
                        new RoomActivity$22(this, imgName));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Queues RoomActivity$28 with the current regId. LogOnlyListener handles the response and
     * VolleyErrorResponse drops errors.
     */
    public final void syncRegId() {
        VolleySingleton.getInstance(getApplicationContext()).requestQueue
                .add(new RoomActivity$28(this, new com.jalvalin.randomneighborchatNew.LogOnlyListener(20),
                        new VolleyErrorResponse()));
    }

    public final void deleteOldRoomMessages() {
        SharedPreferences keepsIn = getSharedPreferences("keepMeLoggedIn", MODE_PRIVATE);
        // Only rooms "1", "3" and "4" with keep-logged-in set to 0 send the server request. The
        // local cleanup below runs for every room.
        switch (roomId) {
            case "1":
                if (keepsIn.getInt("keepMeInMain", 1) == 0) {
                    VolleySingleton.getInstance(getApplicationContext()).requestQueue
                            .add(new RoomActivity$24(this, new com.jalvalin.randomneighborchatNew.LogOnlyListener(20),
                                    new VolleyErrorResponse()));
                }
                break;
            case "3":
                if (keepsIn.getInt("keepMeInClean", 1) == 0) {
                    VolleySingleton.getInstance(getApplicationContext()).requestQueue
                            .add(new RoomActivity$25(this, new com.jalvalin.randomneighborchatNew.LogOnlyListener(20),
                                    new VolleyErrorResponse()));
                }
                break;
            case "4":
                if (keepsIn.getInt("keepMeInAdult", 1) == 0) {
                    VolleySingleton.getInstance(getApplicationContext()).requestQueue
                            .add(new RoomActivity$26(this, new com.jalvalin.randomneighborchatNew.LogOnlyListener(20),
                                    new VolleyErrorResponse()));
                }
                break;
        }
        // Stored times are "yyyy-MM-dd HH:mm:ss" text in UTC, and SQLite's date('now', '-3 day')
        // is a bare UTC date, so this is a string comparison. A row from three days ago at any
        // time after midnight sorts after that date and survives; older rows are deleted.
        getContentResolver().delete(DataProvider.roomMessagesUri, "time <= date('now', '-3 day') ", null);
    }

    /**
     * Both flag methods are synchronized and call notifyAll, so threads waiting on the activity
     * see the change.
     */
    public final synchronized void markRequestPending() {
        isRequestPending = true;
        notifyAll();
    }

    public final synchronized void endMessageUpdate() {
        isRequestPending = false;
        notifyAll();
    }

    public final void playIntroVideo(int position) {
        // The view becomes visible even for an index outside videoPaths, but a path is set and
        // played only for a valid index.
        binding.introVideo.setVisibility(View.VISIBLE);
        if (position >= 0 && position < videoPaths.size()) {
            binding.introVideo.setVideoPath(videoPaths.get(position));
            binding.introVideo.start();
        }
    }

    // Repeating the same message too often in a row triggers a sync request instead of sending
    public final void sendRoomMessage(String participantName) {
        if (!isPlayStoreVersion) {
            Toast.makeText(this, R.string.plzUsePlayStoreVersion, Toast.LENGTH_SHORT).show();
        } else {
            // "myroommsgs" keeps the last text sent in each room under the room id and a repeat
            // count under the id plus "counter". With a limit of 3, the first and second "hi" are
            // sent and reach counts 1 and 2. The third raises the count to 3, which is not below
            // the limit, so requestMessagesSync runs instead of sending. Any different text resets
            // the count to 1.
            SharedPreferences sharedPrefMsgs = getSharedPreferences("myroommsgs", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefMsgs.edit();
            final String mcd = sharedPrefMsgs.getString(roomId, "N/A");
            if (!mcd.equals("N/A")) {
                if (mcd.equals(participantName)) {
                    long mCount = sharedPrefMsgs.getLong(roomId + "counter", 0);
                    mCount++;
                    editor.putLong(roomId + "counter", mCount);
                    editor.putString(roomId, participantName);
                    editor.apply();
                    if (mCount < GCMIntentService.cleanRoomLimit) {
                        sendTextMessage(participantName);
                    } else {
                        requestMessagesSync();
                    }
                } else {
                    sendTextMessage(participantName);
                    editor.putLong(roomId + "counter", 1);
                    editor.putString(roomId, participantName);
                    editor.apply();
                }
            } else {
                sendTextMessage(participantName);
                editor.putLong(roomId + "counter", 1);
                editor.putString(roomId, participantName);
                editor.apply();
            }
        }
    }

    /**
     * Returns at once while an earlier sync is still pending. RoomActivityCallbacks modes 16 and
     * 17 handle the response.
     */
    public final synchronized void requestMessagesSync() {
        if (isRequestPending) {
            return;
        }
        markRequestPending();
        RequestQueue queue = VolleySingleton.getInstance(getApplicationContext()).requestQueue;
        Request<String> strReq = new RoomActivity$10(this, new RoomActivityCallbacks(this, 16), new RoomActivityCallbacks(this, 17));
        strReq.setShouldCache(false);// do not cache
        queue.add(strReq);
    }

    public final void sendEmoticon(String emoticonString) {
        // No "textColor" is stored for emoticon rows, unlike text rows.
        ContentValues values = new ContentValues();
        values.put("roomid", roomId);
        values.put("type", DataProvider.MessageType.OUTGOINGEMO.ordinal());
        values.put("senderEmail", email);
        values.put("message", emoticonString);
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
        values.put("style", styleId);
        Uri mRowUri = getContentResolver().insert(DataProvider.roomMessagesUri, values);
        // row id is the part of the inserted uri after the provider prefix
        String participantId = "";
        if (mRowUri != null) {
            String t = mRowUri.toString();
            if (t.startsWith("content://com.jalvalin.randomneighborchatNew.provider/roommessages/")) {
                // The prefix is 67 characters long, so ".../roommessages/42" gives "42". If the
                // insert returns null or the URI has another form, the id stays "" and the
                // listeners receive "".
                participantId = t.substring(67);
            }
        }
        RequestQueue requestQueue = VolleySingleton.getInstance(getApplicationContext()).requestQueue;
        // Both listeners carry the inserted row id so the response handlers can refer to that row.
        Request<String> strReq = new RoomActivity$19(this,
                new MessageResponseListener(this, participantId, 11),
                new MessageResponseListener(this, participantId, 12),
                emoticonString);
        // Volley's defaults are one retry with a multiplier of 1. With a timeout T, the first try
        // waits T and the retry waits 2T.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                GCMIntentService.retryTimeoutMs,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        strReq.setShouldCache(false);// do not cache
        requestQueue.add(strReq);
    }

    public final void sendTextMessage(final String messageString) {
        // Empty text, a regId that is "N/A" or empty, or an email of "N/A" all return before
        // anything is inserted or sent.
        if (TextUtils.isEmpty(messageString)) {
            return;
        }

        if (regId.equals("N/A") || email.equals("N/A") || TextUtils.isEmpty(regId)) {
            return;
        }

        if (isReplyMode) {
            ContentValues values = new ContentValues();
            values.put("roomid", roomId);
            values.put("type", DataProvider.MessageType.OUTGOINGREPLY.ordinal());
            values.put("senderEmail", email);
            values.put("message", messageString);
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
            // The quoted sender and text come from the reply views as currently shown. They are
            // saved in the row and sent with it.
            String senderName = binding.replySenderName.getText().toString();
            values.put("replySenderName", senderName);
            String senderMsg = binding.replySenderText.getText().toString();
            values.put("replySenderText", senderMsg);
            values.put("textColor", textColor);
            values.put("style", styleId);
            // The row id is extracted the same way as in sendEmoticon.
            Uri mRowUri = getContentResolver().insert(DataProvider.roomMessagesUri, values);
            String participantId = "";
            if (mRowUri != null) {
                String t = mRowUri.toString();
                if (t.startsWith("content://com.jalvalin.randomneighborchatNew.provider/roommessages/")) {
                    participantId = t.substring(67);
                }
            }

            RequestQueue requestQueue = VolleySingleton.getInstance(getApplicationContext()).requestQueue;
            Request<String> strReq = new RoomActivity$8(this,
                    new MessageResponseListener(this, participantId, 4),
                    new MessageResponseListener(this, participantId, 5),
                    messageString);
            strReq.setRetryPolicy(new DefaultRetryPolicy(
                    GCMIntentService.retryTimeoutMs,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));

            strReq.setShouldCache(false);// do not cache
            requestQueue.add(strReq);
        } else {
            ContentValues values = new ContentValues();
            values.put("roomid", roomId);
            values.put("type", DataProvider.MessageType.OUTGOING.ordinal());
            values.put("senderEmail", email);
            values.put("message", messageString);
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
            values.put("style", styleId);
            Uri mRowUri = getContentResolver().insert(DataProvider.roomMessagesUri, values);
            String participantId = "";
            if (mRowUri != null) {
                String t = mRowUri.toString();
                if (t.startsWith("content://com.jalvalin.randomneighborchatNew.provider/roommessages/")) {
                    participantId = t.substring(67);
                }
            }
            RequestQueue requestQueue = VolleySingleton.getInstance(getApplicationContext()).requestQueue;
            // Plain messages use MessageResponseListener modes 2 and 3, while replies above use 4
            // and 5.
            Request<String> strReq = new RoomActivity$9(this,
                    new MessageResponseListener(this, participantId, 2),
                    new MessageResponseListener(this, participantId, 3),
                    messageString);
            strReq.setRetryPolicy(new DefaultRetryPolicy(
                    GCMIntentService.retryTimeoutMs,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));
            strReq.setShouldCache(false);// do not cache
            requestQueue.add(strReq);
        }
    }

    public final void setKeepLoggedIn(int status) {
        // Turning the setting off only asks for confirmation here. RoomDialogClickListener2
        // handles the OK, and Cancel changes nothing.
        if (status == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Dialog);
            builder.setMessage(getResources().getString(R.string.youNoLongerWillReceive))
                    .setTitle(getResources().getString(R.string.warningPrmpt))
                    .setCancelable(true)
                    .setPositiveButton(getResources().getString(R.string.OK), new RoomDialogClickListener2(this, status, 0))
                    .setNegativeButton(getResources().getString(R.string.cancel_btn), new DismissCLickListener());
            builder.create().show();
        } else {
            SharedPreferences myPref = getSharedPreferences("keepMeLoggedIn", MODE_PRIVATE);
            SharedPreferences.Editor editor = myPref.edit();

            // For a room other than "1", "3" or "4" the editor applies no change, but the "done"
            // toast still appears.
            switch (roomId) {
                case "1":
                    editor.putInt("keepMeInMain", status);
                    break;
                case "3":
                    editor.putInt("keepMeInClean", status);
                    break;
                case "4":
                    editor.putInt("keepMeInAdult", status);
                    break;
            }

            editor.apply();
            Toast.makeText(this, getString(R.string.doneprmpt), Toast.LENGTH_SHORT).show();
        }
    }

    public final void setRoomNotification(int status) {
        SharedPreferences prefs = getSharedPreferences("loginToRoom", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Rooms outside "1", "3" and "4" store nothing.
        switch (roomId) {
            case "1":
                editor.putInt("mainRoomNot", status);
                break;
            case "3":
                editor.putInt("cleanRoomNot", status);
                break;
            case "4":
                editor.putInt("adultRoomNot", status);
                break;
        }
        editor.apply();
    }

    public final void startAudioRecording() {
        // The output file is the app storage directory plus "RC_Audio_O_", a timestamp and
        // ".3gpp". Each recording gets a new name.
        String mAudStr = CommonUtilities.getAppStorageDir(getApplicationContext()) + java.io.File.separator + "RC_Audio_O_" + CommonUtilities.getTimeStamp() + ".3gpp";
        // Android 12 (API 31) and later use the MediaRecorder constructor that takes a Context.
        // Earlier versions use the no-argument one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            recorder = new MediaRecorder(this);
        } else {
            recorder = new MediaRecorder();
        }
        // MediaRecorder requires this order: the source before the output format, and the encoder
        // after the format. prepare must come before start.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setOutputFile(mAudStr);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // When 60 seconds are reached, the recorder reports it through RecordingInfoListener.
        recorder.setMaxDuration(60000); // 60 seconds

        final Dialog dialog = new Dialog(RoomActivity.this);

        recorder.setOnInfoListener(new RecordingInfoListener(this, mAudStr, dialog, 1));
        try {
            recorder.prepare();
            recorder.start();
            dialog.setTitle(R.string.RecordingNow);
            LinearLayoutCompat lnLay = new LinearLayoutCompat(this);
            lnLay.setOrientation(LinearLayoutCompat.VERTICAL);
            final AppCompatImageView recIcon = new AppCompatImageView(this);
            final AppCompatTextView duration = new AppCompatTextView(this);
            recIcon.setImageResource(android.R.drawable.presence_audio_busy);
            lnLay.addView(recIcon);
            duration.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Updates the duration label every 1000 ms from the moment recording starts.
            final StopwatchTextView stopwatchTextView = new StopwatchTextView(duration, 1000L);
            lnLay.addView(duration);
            duration.setGravity(Gravity.CENTER);
            stopwatchTextView.start();
            AppCompatButton stopRec = new AppCompatButton(this);
            AppCompatButton cancelRec = new AppCompatButton(this);
            cancelRec.setText(R.string.cancel_btn);
            cancelRec.setOnClickListener(new ChatClickListener(2, this, stopwatchTextView, dialog));
            stopRec.setText(R.string.StopRecording);
            stopRec.setOnClickListener(new ChatClickListener(3, this, mAudStr, dialog));
            lnLay.addView(stopRec);
            lnLay.addView(cancelRec);
            // The dialog cannot be cancelled, so only Stop (ChatClickListener mode 3) or Cancel
            // (mode 2) closes it.
            dialog.setCancelable(false);
            dialog.setContentView(lnLay);
            // If prepare throws, no dialog is shown, the recorder is released and a retry is asked for.
            dialog.show();
        } catch (IOException e) {
            Log.e(logTag, "Audio recorder prepare failed", e);
            recorder.release();
            recorder = null;
            Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
        }
    }

    public final void sendAudioMessage(String pathToAudioFile) {
        // The progress bar appears before the upload is queued.
        binding.progressBar.show();
        ContentValues values = new ContentValues();
        values.put("roomid", roomId);
        values.put("type", DataProvider.MessageType.OUTGOINGAudio.ordinal());
        values.put("senderEmail", email);
        values.put("message", pathToAudioFile);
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
        values.put("style", styleId);
        Uri mRowUri = getContentResolver().insert(DataProvider.roomMessagesUri, values);
        String participantId = "";
        if (mRowUri != null) {
            String t = mRowUri.toString();
            if (t.startsWith("content://com.jalvalin.randomneighborchatNew.provider/roommessages/")) {
                participantId = t.substring(67);
            }
        }
        RequestQueue requestQueue = VolleySingleton.getInstance(getApplicationContext()).requestQueue;
        HashMap<String, String> parameters = new HashMap<>();
        // The whole audio file is Base64-encoded into the JSON body, so large recordings build
        // large in-memory strings.
        parameters.put("encoded_string", CommonUtilities.encodeFileToBase64(new File(pathToAudioFile)));
        parameters.put("image_name", "myTest.3gpp");
        parameters.put("fromEmail", email);
        parameters.put("toRoom", roomId);
        parameters.put("msg", "audio");
        parameters.put("callerName", nickName);
        parameters.put("callerGender", gender);
        parameters.put("callerAge", age);
        parameters.put("callerRegID", regId);
        parameters.put("callerAvatar", avatar);
        parameters.put("rank", rank);
        parameters.put("styleID", String.valueOf(styleId));
        parameters.put("activitylevel", activityLevel);
        parameters.put("deviceid", deviceId);
        parameters.put("versionCode", String.valueOf(versionCode));
        parameters.put("packageName", "com.jalvalin.randomneighborchatNew");
        // Method 1 is Volley's POST. MessageResponseListener modes 0 and 1 handle the result for
        // the inserted row.
        Request<JSONObject> jsonObjReq = new RoomActivity$21(1,
                "https://chat-backend.example/gcm_server_php/audio_upload_room_volMS.php",
                new JSONObject(parameters),
                new MessageResponseListener(this, participantId, 0),
                new MessageResponseListener(this, participantId, 1));

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                GCMIntentService.retryTimeoutMs,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        jsonObjReq.setShouldCache(false);// do not cache
        requestQueue.add(jsonObjReq);
    }

    public final void sendImageMessage(String path) {
        // The extension is everything from the last dot, so "photo.tif" gives ".tif" and
        // image/tiff. Matching is case-sensitive, and any extension not listed, ".jpg" included,
        // maps to image/jpeg.
        String mimetype = path.substring(path.lastIndexOf("."));
        String mimetypeFixed;
        switch (mimetype) {
            case ".bmp":mimetypeFixed = "image/bmp";break;
            case ".cmx":mimetypeFixed = "image/x-cmx";break;
            case ".cod":mimetypeFixed = "image/cis-cod";break;
            case ".gif":mimetypeFixed = "image/gif";break;
            case ".ico":mimetypeFixed = "image/x-icon";break;
            case ".ief":mimetypeFixed = "image/ief";break;
            case ".jfif":mimetypeFixed = "image/pipeg";break;
            case ".pbm":mimetypeFixed = "image/x-portable-bitmap";break;
            case ".pgm":mimetypeFixed = "image/x-portable-graymap";break;
            case ".pnm":mimetypeFixed = "image/x-portable-anymap";break;
            case ".ppm":mimetypeFixed = "image/x-portable-pixmap";break;
            case ".ras":mimetypeFixed = "image/x-cmu-raster";break;
            case ".rgb":mimetypeFixed = "image/x-rgb";break;
            case ".svg":mimetypeFixed = "image/svg+xml";break;
            case ".tiff":
            case ".tif":mimetypeFixed = "image/tiff";break;
            case ".xbm":mimetypeFixed = "image/x-xbitmap";break;
            case ".xpm":mimetypeFixed = "image/x-xpixmap";break;
            case ".xwd":mimetypeFixed = "image/x-xwindowdump";break;
            default:mimetypeFixed = "image/jpeg";break;
        }
        binding.progressBar.show();
        ContentValues values = new ContentValues();
        values.put("roomid", roomId);
        values.put("type", DataProvider.MessageType.OUTGOINGImage.ordinal());
        values.put("senderEmail", email);
        // The row stores the local path rather than image data. bindMessageFromCursor later reads
        // it back as both message and imagePath.
        values.put("message", path);// full path of the picture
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
        values.put("device_id", this.deviceId);
        values.put("style", styleId);
        Uri mRowUri = getContentResolver().insert(DataProvider.roomMessagesUri, values);
        String participantId = "";
        if (mRowUri != null) {
            String t = mRowUri.toString();
            if (t.startsWith("content://com.jalvalin.randomneighborchatNew.provider/roommessages/")) {
                participantId = t.substring(67);
            }
        }

        RequestQueue requestQueue = VolleySingleton.getInstance(getApplicationContext()).requestQueue;
        // The multipart request gets the raw extension, the file path, the row id and the mapped
        // MIME type. Modes 13 and 14 handle the response.
        Request<NetworkResponse> multipartRequest = new RoomActivity$23(this,
                new MessageResponseListener(this, participantId, 13),
                new MessageResponseListener(this, participantId, 14),
                mimetype,
                path,
                participantId,
                mimetypeFixed);

        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                GCMIntentService.retryTimeoutMs,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        multipartRequest.setShouldCache(false);// do not cache
        requestQueue.add(multipartRequest);
    }

    public final void fetchRoomData(String roomId) {
        RequestQueue queue = VolleySingleton.getInstance(getApplicationContext()).requestQueue;
        // RoomVolleyCallback modes 3 and 4 handle the answer. The request is uncached and uses the
        // shared retry policy.
        Request<String> roomRequest = new RoomActivity$41(this,
                new RoomVolleyCallback(this, 3),
                new RoomVolleyCallback(this, 4)
        );
        roomRequest.setRetryPolicy(new DefaultRetryPolicy(
                GCMIntentService.retryTimeoutMs,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        roomRequest.setShouldCache(false);// do not cache
        queue.add(roomRequest);
    }

    /**
     * Closes the dialog and nothing else. It is static, so it keeps no reference to the activity.
     */
    public static class DismissCLickListener implements DialogInterface.OnClickListener {

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Drops every error. syncRegId and deleteOldRoomMessages use it, so their failures do not
     * reach the user.
     */
    public static class VolleyErrorResponse implements Response.ErrorListener {
        @Override
        public final void onErrorResponse(VolleyError error) {
        }
    }
}
