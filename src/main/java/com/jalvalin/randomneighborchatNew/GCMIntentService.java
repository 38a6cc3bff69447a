/*
 * Receives Firebase Cloud Messaging pushes and token refreshes, and turns them into local database
 * rows, downloaded media files, system notifications and UI refresh signals. onMessageReceived
 * dispatches on a text prefix in the payload's "message" field. Room and post messages go to the
 * room and post tables. Private messages go to the messages table, with a per-sender summary row
 * in the chats table. Media either comes back through Volley listeners into the save methods or is
 * handed to the DownloadManager. After storing a private message the service reports status "2"
 * for it to the server, flags the contact, posts to the static EventBus streams and shows a
 * notification keyed by the sender. onNewToken stores the token and sends the profile to the
 * server; the server's reply rewrites the local rank, block flag and block tables.
 */
package com.jalvalin.randomneighborchatNew;

import android.Manifest;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.preference.PreferenceManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import sd.AudioFetchListener;
import sd.CallerInfo;
import sd.ChatMessage;
import sd.EventBus;
import sd.PlayServicesHelper;
import sd.PosterInfo;
import sd.PostInfo;
import sd.RoomAudioListener;
import sd.RoomImageListener;
import sd.UserRoomAudioListener;
import sd.UserRoomImageListener;
import sd.VolleyHelper;

/**
 * The system creates this service, calls onCreate, then hands data pushes to onMessageReceived and
 * new tokens to onNewToken. The instance fields hold the DownloadManager, plus the most recent
 * download request and id. Each paid-audio or video download overwrites those last two.
 */
public class GCMIntentService extends FirebaseMessagingService {

    public static int MAX_RETRIES = 2;
    public static int BACKOFF_IN_SECONDS = 1;
    public static int INCREASE_PER_SECONDS = 2;
    public static int CACHE_EXPIRATION_TIME_DAYS = 1;
    /**
     * The tag is the simple name of the Firebase base class, not of this class. Log lines from
     * this service therefore appear under "FirebaseMessagingService".
     */
    public static final String logTag = FirebaseMessagingService.class.getSimpleName();
    public static int PAGE_LIMIT = 2;
    public static int THUMB_SIZE = 1;
    public static int MAX_IMAGES = 5;
    public static int MAX_AUDIO = 5;
    public static int SAMPLING_RATE = 1;
    public static int FPS = 1;
    public static int MIN_RANKS = 0;
    public static int MAX_RANKS = 0;
    public static int CHANNEL_IMPORTANCE = 1;
    public static int CHANNEL_LOCKSCREEN = 1;
    public static int CHANNEL_LOGLEVEL = 1;
    public static int CHANNEL_PRIORITY = 0;
    public static int CHANNEL_PUSH_PASS = 0;
    public static int CHANNEL_INCLUDE = 0;
    public static int MAX_RETRIES_MESSAGE_STATUS = 5;
    public static int BACKOFF_INCREASE_MESSAGE_STATUS = 2000;
    /**
     * Read by updateMessageStatus: delivery-status reports are sent only while this equals 1. The
     * field is public and non-final, so other code can change that at run time.
     */
    public static int ROOMID_PULL_MESSAGES = 1;
    public static int IMAGE_MESSAGE_STORE = 1;
    /**
     * Gates updateBroadcastStatus in the same way: any value other than 1 turns broadcast receipts
     * into no-ops.
     */
    public static int BROADCAST_STATUS = 1;
    public static int BROADCAST_STATUS_GET_FRIENDS = 1;
    /**
     * Initial timeout in milliseconds for the registration requests and for every media GET built
     * here. Each of those requests allows one retry with multiplier DEFAULT_BACKOFF_MULT. Volley
     * grows the timeout by timeout times multiplier before a retry, so with a multiplier of 1.0
     * the first attempt waits 60000 ms and the retry 120000 ms.
     */
    public static int CONNECTION_TIMEOUT = 60000;
    public static int ALARM_THREAD_SLEEP = 3000;
    public static int MESSAGE_NOTIFICATION_ENABLED = 1;
    public static int AUDIO_MESSAGE_RECEIVE = 1;
    public static int IMAGE_MESSAGE_RECEIVE = 1;
    public static int VIDEO_MESSAGE_RECEIVE = 1;
    public static int MAX_NOTIFICATIONS_ALLOWED = 20;
    public static int INPROVAL_PENDING_CONTENT = 1;
    public static int PAID_MESSAGE_RECEIVE = 1;
    public static int LOCAL_ALARM_SERVICE = 0;
    public static int LOCAL_ALARM_SERVICE_NOTIFY = 0;
    /**
     * Fetched once in onCreate and used by downloadPaidAudio and downloadVideo. Both call enqueue
     * on it, so they depend on onCreate having run first.
     */
    public DownloadManager downloadManager;
    /**
     * Holds whichever request a download method built last. Each new download replaces it before
     * enqueueing, so its value only matters during that call.
     */
    public DownloadManager.Request downloadRequest;
    /**
     * Id returned by the latest enqueue. The per-message copy is written into that message row's
     * downloadid column; this field keeps only the newest one.
     */
    public long downloadId;


    @Override
    public void onCreate() {
        // AppUtils is prepared with the application context before any handler runs. The storage
        // paths, timestamps and status helpers used throughout the class come from it.
        AppUtils.initialize();
        AppUtils.initializeContext(getApplicationContext());
        // Cached here because both download methods reach it only through this field, not through
        // a fresh system-service lookup.
        downloadManager = (DownloadManager) getApplicationContext().getSystemService(DOWNLOAD_SERVICE);
        final IntentFilter callbackIntentFilter = new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    }

    @Override
    public void onDestroy()

    {
        super.onDestroy();
    }

    /**
     * These streams are static, so every instance of the service and any screen share the same
     * objects, and they outlive the service. getRegIdLive returns regIdLive as LiveData, which
     * compiles only because EventBus is a LiveData subtype.
     */
    public static final EventBus regIdLive = new EventBus();
    public static final EventBus incomingMessage = new EventBus();
    public static final EventBus chatRefresh = new EventBus();
    public static final EventBus friendsRefresh = new EventBus();
    public static final EventBus mainRefresh = new EventBus();
    public static final EventBus roomRefresh = new EventBus();
    /**
     * The getters widen the static type to LiveData. Code that holds only a getter's result sees a
     * plain LiveData. The typed post calls used in this class go through the public fields.
     */
    public static final LiveData getRegIdLive() { return regIdLive; }
    public static final LiveData getIncomingMessage() { return incomingMessage; }
    public static final LiveData getChatRefresh() { return chatRefresh; }
    public static final LiveData getFriendsRefresh() { return friendsRefresh; }
    public static final LiveData getMainRefresh() { return mainRefresh; }
    public static final LiveData getRoomRefresh() { return roomRefresh; }

    /**
     * Carries the id of a room that has a new stored row. The room save paths post to it only when
     * isViewingRoom or isViewingUserRoom matches that id, so an open room view can reload just its
     * own room.
     */
    public static final EventBus roomIdRefresh = new EventBus();
    public static final LiveData getRoomIdRefresh() { return roomIdRefresh; }


    // Entry points used by the fetch listeners once a downloaded payload arrives
    public static void deliverRoomAudio(GCMIntentService service, String catId, String senderID, String senderName,
                                        String senderGender, String senderAge, String senderRegID, String senderAvatar,
                                        String senderRank, String senderActivity, String deviceID, String audioString) {
        // Forwards unchanged to saveRoomAudio on the given instance. fetchRoomAudio builds the
        // listener with this, which is where the instance comes from.
        service.saveRoomAudio(catId, senderID, senderName, senderGender, senderAge, senderRegID, senderAvatar,
                senderRank, senderActivity, deviceID, audioString);
    }

    public static void deliverUserAudio(GCMIntentService service, String senderID, String receiverID, String outgoingID,
                                        RemoteMessage message, String senderRegID, String senderName, String senderGender,
                                        String senderAge, String senderAvatar, String senderRank, String senderActivity,
                                        String senderDeviceID, String audioString) {
        // Same forwarding for private audio. The original RemoteMessage is passed through so that
        // saveUserAudio can rebuild the sender's chats row from the push fields.
        service.saveUserAudio(senderID, receiverID, outgoingID, message, senderRegID, senderName, senderGender,
                senderAge, senderAvatar, senderRank, senderActivity, senderDeviceID, audioString);
    }

    public static void deliverUserRoomAudio(GCMIntentService service, String roomid, String senderID, String senderName,
                                            String senderGender, String senderAge, String senderRegID, String senderAvatar,
                                            String senderRank, String senderActivity, String deviceID, String roomName,
                                            String audioString) {
        // Forwards to saveUserRoomAudio. roomName is carried along so the later notification can
        // show it and use it as part of its key.
        service.saveUserRoomAudio(roomid, senderID, senderName, senderGender, senderAge, senderRegID, senderAvatar,
                senderRank, senderActivity, deviceID, roomName, audioString);
    }

    public static void deliverRoomImage(GCMIntentService service, String imageID, String catID, String senderID,
                                        String senderName, String senderGender, String senderAge, String senderRegID,
                                        String senderAvatar, String senderRank, String senderActivity, String deviceID,
                                        String imageString) {
        // imageID comes before catID here, matching saveRoomImage. The image id ends up in the
        // stored file's name.
        service.saveRoomImage(imageID, catID, senderID, senderName, senderGender, senderAge, senderRegID, senderAvatar,
                senderRank, senderActivity, deviceID, imageString);
    }

    public static void deliverUserRoomImage(GCMIntentService service, String fileExtension, String imageID, String roomid,
                                            String senderID, String senderName, String senderGender, String senderAge,
                                            String senderRegID, String senderAvatar, String senderRank,
                                            String senderActivity, String deviceID, String roomName, String imageString) {
        // fileExtension comes first. In saveUserRoomImage it picks the suffix of the stored file,
        // and .jpg is used when it is empty.
        service.saveUserRoomImage(fileExtension, imageID, roomid, senderID, senderName, senderGender, senderAge,
                senderRegID, senderAvatar, senderRank, senderActivity, deviceID, roomName, imageString);
    }


    /**
     * True only while RoomActivity reports itself active and its current room id equals roomId.
     * equals is called on roomId, so it must be non-null. The branches of onMessageReceived check
     * toRoom for null before calling.
     */
    public boolean isViewingRoom(final String roomId) {
        return RoomActivity.isActive && roomId.equals(RoomActivity.currentRoomId);
    }

    /**
     * Turns a list of message ids sent as text into separate ids. Example: ('12', "34", ,56) loses
     * its outer parentheses and splits on commas into '12', "34", an empty part and 56. Stripping
     * quotes and dropping the blank gives [12, 34, 56]. A null list gives an empty list.
     */
    private static List<String> splitIdList(String list) {
        List<String> ids = new ArrayList<>();
        if (list == null) {
            return ids;
        }
        String trimmed = list.trim();
        // At most one leading and one trailing parenthesis are removed, each checked on its own,
        // so "(1,2" and "1,2)" both parse as 1 and 2.
        if (trimmed.startsWith("(")) {
            trimmed = trimmed.substring(1);
        }
        if (trimmed.endsWith(")")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        for (String part : trimmed.split(",")) {
            String id = part.trim();
            // A part is unquoted only when it begins and ends with the same quote kind. The length
            // check keeps a lone quote character from counting as both ends. A mixed pair such as
            // '12" stays as it is.
            if (id.length() >= 2 && ((id.startsWith("'") && id.endsWith("'"))
                    || (id.startsWith("\"") && id.endsWith("\"")))) {
                id = id.substring(1, id.length() - 1).trim();
            }
            // Blank parts, for example from a trailing comma, are skipped. They never turn into an
            // empty id in the SQL IN list built by the UpdatePendingMessages branch.
            if (!id.isEmpty()) {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * Counterpart of isViewingRoom for user-created rooms, checked against RoomActivityUser's
     * static state. The same non-null rule applies to roomId.
     */
    public boolean isViewingUserRoom(final String roomId) {
        return RoomActivityUser.isActive && roomId.equals(RoomActivityUser.currentRoomId);
    }

    /**
     * POSTs a status for one message id to the server. The callers here pass status "2" with the
     * sender's outgoing message id once an incoming private text, reply, emoji, audio or image has
     * been stored. The reply and error handlers are empty, so a report is fire-and-forget.
     */
    public static void updateMessageStatus(final Context context, final String messageID, final String messageStatus,
                                           final String regID) {
        if (ROOMID_PULL_MESSAGES == 1) {
            final String REGISTER_URL = "https://server.example/gcm_server_php/updateMessageStatus.php";
            // Added to the shared queue from VolleyHelper, so this method returns at once. The
            // request runs later, possibly after the service call that triggered it has finished.
            VolleyHelper.getInstance(context).getRequestQueue().add(new StringRequest(Request.Method.POST,
                    REGISTER_URL, response -> onMessageStatusResponse(response),
                    error -> onMessageStatusError(error)) {
                // o() returns the three values keyed messageID, messageStatus and regid. In every
                // call from this class, regID is the sender's registration id, not this device's.
                @Override
                public Map<String, String> o() {
                    Map<String, String> params = new HashMap<>();
                    params.put("messageID", messageID);
                    params.put("messageStatus", messageStatus);
                    params.put("regid", regID);
                    return params;
                }
            });
        }
    }

    /**
     * Left empty: a server reply to a status report is not read.
     */
    public static void onMessageStatusResponse(final String response) { }

    /**
     * Left empty: a failed report is neither retried here nor logged.
     */
    public static void onMessageStatusError(final VolleyError error) { }


    /**
     * Tells the server which local row holds an incoming image. saveImageMessage passes the new
     * local row id as imageID, sent under messageID. It also passes the sender's email, the
     * sender's outgoing id and the server image id, which is sent as orgID.
     */
    public static void storeDestMessageIdForImage(final Context context, final String imageID, final String fromEmail,
                                                  final String outgoingID, final String orgID) {
        final String REGISTER_URL = "https://server.example/gcm_server_php/storeDestMsgIDForImage.php";
        VolleyHelper.getInstance(context).getRequestQueue().add(new StringRequest(Request.Method.POST,
                REGISTER_URL,
                response -> onStoreImageResponse(response),
                error -> onStoreImageError(error)) {

            @Override
            public Map<String, String> o() {
                Map<String, String> params = new HashMap<>();
                params.put("messageID", imageID);
                params.put("fromEmail", fromEmail);
                params.put("outgoingID", outgoingID);
                params.put("orgID", orgID);
                return params;
            }

        });
    }

    /**
     * Empty handlers: the outcome of the image-id report has no effect on local state.
     */
    public static void onStoreImageResponse(final String response) { }

    public static void onStoreImageError(final VolleyError error) { }

    /**
     * Shows a notification for a private-chat event. extras must hold at least nine entries in
     * this order: email, name, gender, age, registration id, avatar, rank, activity level, device
     * id. A shorter array throws inside the try, and the notification is dropped without a trace.
     * Nothing happens when the MESSAGE_TONE preference is off; it defaults to on.
     */
    public static void showNotification(Context context, String title, String body, String[] extras) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean showNote = prefs.getBoolean(SettingsActivity.MESSAGE_TONE, true);
        if (showNote) {
            try {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // The sender email's hash is the channel id, the request code and the notification
                // id. Each sender therefore gets one slot, and a new message replaces that
                // sender's previous notification instead of stacking. Example: an email "ab"
                // hashes to 97*31+98 = 3105, giving channel "3105" and id 3105. Hashes can be
                // negative, and two emails can share one.
                String CHANNEL_ID = "" + extras[0].hashCode();
                // Channels exist only from API 26. Creating an existing channel id again is
                // allowed and refreshes its name and description, but the importance keeps its
                // first value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    int importance = NotificationManager.IMPORTANCE_HIGH;

                    NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, title, importance);
                    notificationChannel.setDescription(body);
                    notificationManager.createNotificationChannel(notificationChannel);
                }
                // A tap opens the chat screen with the sender's details as extras. The location
                // extras are blank, and the constant "I" is sent under intitysouce.
                Intent intent = new Intent(context, ChatActivityFragment.class);
                intent.setPackage("com.jalvalin.randomneighborchatNew");
                intent.putExtra("regid", extras[4]);
                intent.putExtra("name", extras[1]);
                intent.putExtra("email", extras[0]);
                intent.putExtra("age", extras[3]);
                intent.putExtra("gender", extras[2]);
                intent.putExtra("loclat", "");
                intent.putExtra("loclong", "");
                intent.putExtra("avatar", extras[5]);
                intent.putExtra("rank", extras[6]);
                intent.putExtra("activitylevel", extras[7]);
                intent.putExtra("deviceid", extras[8]);
                intent.putExtra("intitysouce", "I");
                // NEW_TASK is needed to start an activity from a service context. CLEAR_TOP brings
                // back an existing chat screen in the task rather than stacking another.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent pIntent = null;
                // FLAG_IMMUTABLE exists from API 23, so older devices get only
                // FLAG_UPDATE_CURRENT. UPDATE_CURRENT replaces the extras of a pending intent that
                // already uses this request code, so a tap opens the latest sender data.
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    pIntent = PendingIntent.getActivity(context,
                            extras[0].hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    pIntent = PendingIntent.getActivity(context,
                            extras[0].hashCode(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                }

                Notification notification = null;

                int iconId = R.drawable.ic_stat_new_notification;

                NotificationCompat.Builder builder = null;
                builder = new NotificationCompat.Builder(context, CHANNEL_ID);

                builder.g(true);
                builder.w(iconId);

                builder.l(title);
                builder.k(body);
                builder.j(pIntent);
                builder.t(false);
                builder.u(0);
                builder.g(true);
                // A default notification sound is set on the builder. On API 26 and up, the
                // channel's own settings decide the sound instead.
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

                notification = builder.c();


                notificationManager.notify(extras[0].hashCode(), notification);

            } catch (Exception ex) {

            }
        }

    }


    /**
     * Shows a notification for a new comment on a post. Unlike the chat and room variants, it
     * checks no preference and shows whenever building succeeds. postId + postName is the key:
     * post "7" named "Hi" uses the hash of "7Hi" for channel, request code and id. Later comments
     * on that post replace the earlier notification. A null id becomes the text "null" in that
     * key.
     */
    public static void showPostNotification(Context context, PostInfo postInfo, String title, String body) {
        try {

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

            String CHANNEL_ID = "" + (postInfo.getPostId() + postInfo.getPostName()).hashCode();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel
                        notificationChannel = new NotificationChannel(CHANNEL_ID,
                        postInfo.getPostName(), importance);
                // The channel description names the poster and the post. The comment text appears
                // only in the notification body set below.
                notificationChannel.setDescription(postInfo.getPosterName() + ": " + postInfo.getPostName());
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // Each postInfo field read here goes to PostActivityNew as an extra, under the same
            // names the push used.
            Intent intent = new Intent(context, PostActivityNew.class);
            intent.setPackage("com.jalvalin.randomneighborchatNew");
            intent.putExtra("postid", postInfo.getPostId());
            intent.putExtra("postowner", postInfo.getOwnerEmail());
            intent.putExtra("postdesc", postInfo.getDescription());
            intent.putExtra("posttype", postInfo.getType());
            intent.putExtra("postname", postInfo.getPostName());
            intent.putExtra("postername", postInfo.getPosterName());
            intent.putExtra("posterrank", postInfo.getPosterRank());
            intent.putExtra("posteractivitylevel", postInfo.getPosterActivityLevel());
            intent.putExtra("posterdeviceid", postInfo.getPosterDeviceId());
            intent.putExtra("postRate", postInfo.getRating());
            intent.putExtra("likecount", postInfo.getLikeCount());
            intent.putExtra("commentcount", postInfo.getCommentCount());


            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pIntent = null;
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                pIntent = PendingIntent.getActivity(context,
                        (postInfo.getPostId() + postInfo.getPostName()).hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pIntent = PendingIntent.getActivity(context,
                        (postInfo.getPostId() + postInfo.getPostName()).hashCode(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            }

            Notification notification = null;
            int iconId = R.drawable.ic_stat_new_notification;

            NotificationCompat.Builder builder = null;
            builder = new NotificationCompat.Builder(context, CHANNEL_ID);

            builder.g(true);
            builder.w(iconId);

            builder.l(postInfo.getPostName());
            // The body reads "<commenter>: <text>", and the title is the post name.
            builder.k(title + ": " + body);
            builder.j(pIntent);
            builder.t(false);
            builder.g(true);
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            notification = builder.c();


            notificationManager.notify((postInfo.getPostId() + postInfo.getPostName()).hashCode(), notification);

        } catch (Exception e) {

        }
    }


    /**
     * Shows a notification for a built-in room message. extras are room id, icon index, members,
     * room name and sender name, as notifyRoomMessage fills them in. The room name's hash keys the
     * channel, request code and notification, so each room keeps one notification that new
     * messages replace. Gated by the ROOM_TONE preference, which defaults to on.
     */
    public static void showRoomNotification(Context context, String body, String[] extras) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean showNote = prefs.getBoolean(SettingsActivity.ROOM_TONE, true);
        if (showNote) {
            try {


                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                String CHANNEL_ID = "" + extras[3].hashCode();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel
                            notificationChannel = new NotificationChannel(CHANNEL_ID,
                            extras[3], importance);
                    notificationChannel.setDescription(extras[4] + ": " + body);
                    notificationManager.createNotificationChannel(notificationChannel);
                }


                // The first four extras reopen RoomActivity for that room. The sender name,
                // extras[4], is used only in the channel description and body text.
                Intent intent = new Intent(context, RoomActivity.class);
                intent.setPackage("com.jalvalin.randomneighborchatNew");
                intent.putExtra("roomid", extras[0]);
                intent.putExtra("roomicon", extras[1]);
                intent.putExtra("roommembers", extras[2]);
                intent.putExtra("roomname", extras[3]);
                intent.putExtra("intitysouce", "I");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent pIntent = null;
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    pIntent = PendingIntent.getActivity(context,
                            extras[3].hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    pIntent = PendingIntent.getActivity(context,
                            extras[3].hashCode(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                }

                Notification notification = null;

                int iconId = R.drawable.ic_stat_new_notification;

                NotificationCompat.Builder builder = null;
                builder = new NotificationCompat.Builder(context, CHANNEL_ID);


                builder.w(iconId);


                builder.l(extras[3]);
                // The text reads "<sender>: <body>" under the room name as title.
                builder.k(extras[4] + ": " + body);
                builder.j(pIntent);
                builder.t(false);
                builder.u(0);
                builder.g(true);
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                notification = builder.c();

                notificationManager.notify(extras[3].hashCode(), notification);
            } catch (Exception ex) {

            }
        }


    }

    /**
     * Shows a notification for a user-created room. extras are room id, room name and the sender
     * name, which is read as roomOwnerName. The key is the hash of id and name joined, e.g.
     * "12Fun" for room 12 named Fun. Rooms with the same name but different ids therefore get
     * separate slots. Gated by the same ROOM_TONE preference.
     */
    public static void showUserRoomNotification(Context context, String body, String[] extras) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean showNote = prefs.getBoolean(SettingsActivity.ROOM_TONE, true);
        if (showNote) {
            try {
                String roomId = extras[0];
                String roomName = extras[1];
                String roomOwnerName = extras[2];
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                String CHANNEL_ID = "" + (roomId + roomName).hashCode();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel
                            notificationChannel = new NotificationChannel(CHANNEL_ID,
                            roomName, importance);
                    notificationChannel.setDescription(roomOwnerName + ": " + body);
                    notificationManager.createNotificationChannel(notificationChannel);
                }

                // Only room id and room name are passed to RoomActivityUser, together with the "I"
                // marker.
                Intent intent = new Intent(context, RoomActivityUser.class);
                intent.setPackage("com.jalvalin.randomneighborchatNew");
                intent.putExtra("roomid", roomId);
                intent.putExtra("roomname", roomName);
                intent.putExtra("intitysouce", "I");


                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                PendingIntent pIntent = null;
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    pIntent = PendingIntent.getActivity(context,
                            (roomId + roomName).hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    pIntent = PendingIntent.getActivity(context,
                            (roomId + roomName).hashCode(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                }

                Notification notification = null;
                int iconId = R.drawable.ic_stat_new_notification;

                NotificationCompat.Builder builder = null;
                builder = new NotificationCompat.Builder(context, CHANNEL_ID);


                builder.w(iconId);

                builder.l(roomName);
                builder.k(roomOwnerName + ": " + body);
                builder.j(pIntent);
                builder.t(false);
                builder.g(true);
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                notification = builder.c();

                notificationManager.notify((roomId + roomName).hashCode(), notification);
            } catch (Exception ex) {

            }
        }


    }


    /**
     * Stores a new messaging token and sends the user's profile to the server with it. The token
     * is saved in "myPref", copied into the current user and into two static screen fields, and
     * posted on regIdLive. All of that happens before the profile check, so it happens even when
     * no request is sent.
     */
    public final void registerDeviceToken(final String token) {
        Context context = getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String defaultStatus = prefs.getString(SettingsActivity.STATUS, getString(R.string.defaultStatus));
        RequestQueue queue = VolleyHelper.getInstance(context).getRequestQueue();
        // Mode 0 is MODE_PRIVATE. This is the same "myPref" file that applyRegisterInitials and
        // applyUpdateInitials later write rank and activity level into.
        SharedPreferences SP = getSharedPreferences("myPref", 0);
        SharedPreferences.Editor editor = SP.edit();
        editor.putString("regid", token);
        editor.apply();
        SocketInstance.currentUser.setRegID(token);

        // Observers of getRegIdLive see the token immediately, whether or not the server call
        // succeeds.
        regIdLive.post(token);


        // The global block flag that the server reply sets lives in this separate "globalblkf"
        // file. It is passed to the reply handlers so they write there.
        final SharedPreferences globalBlockSP = getSharedPreferences("globalblkf", 0);


        OnlineFragment.regId = token;
        MainActivity2.regId = token;

        // Unset values read as "N/A", except age, which defaults to "18", and avatar, which
        // defaults to "0". Those two only fail the check below if "N/A" was actually stored.
        // Location is not checked and is sent even as "N/A".
        final String nickname = SP.getString("nickName", "N/A");
        final String AGE = SP.getString("age", "18");
        final String GENDER_INFO = SP.getString("gender", "N/A");
        final String emailId = SP.getString("email", "N/A");
        final String Long = SP.getString("LocLong", "N/A");
        final String Lat = SP.getString("LocLat", "N/A");
        final String avatar = SP.getString("avatar", "0");

        final String deviceID = SP.getString("deviceid", "N/A");

        if (nickname.equals("N/A") || AGE.equals("N/A") || GENDER_INFO.equals("N/A") || emailId.equals("N/A")

                || avatar.equals("N/A") || deviceID.equals("N/A")) {

            // if user info  not entered or logged yet dont send msg back to server

        } else {

            // The profile is copied into the shared current user only once it passed the check.
            SocketInstance.currentUser.setNickName(nickname);
            // Age is parsed with Integer.parseInt outside any try. A stored age that is not a
            // number throws out of this method and out of onNewToken.
            SocketInstance.currentUser.setAge(Integer.parseInt(AGE));
            SocketInstance.currentUser.setGender(GENDER_INFO);
            SocketInstance.currentUser.setEmail(emailId);
            SocketInstance.currentUser.setLocLong(Long);
            SocketInstance.currentUser.setLocLat(Lat);
            SocketInstance.currentUser.setAvatar(avatar);
            SocketInstance.currentUser.setDeviceID(deviceID);


            // Final copies for the anonymous request classes below, which read them when o() is
            // called.
            final String tokenToUse = token;
            final String twtName = nickname;
            final String mailId = emailId;
            final String lonG = Long;
            final String lat = Lat;
            final String non = deviceID;
            final String ageFin = AGE;
            final String genderFin = GENDER_INFO;
            final String avatarFin = avatar;
            final String subStatus = defaultStatus;


            // The flag defaults to true. The first call after install therefore uses the
            // registration endpoint and clears the flag straight away; every later call uses the
            // update endpoint. The flag is cleared before the request runs, so later tokens take
            // the update path whatever that first request returned.
            boolean firstRefreshDone = SP.getBoolean("firstLaunchRegistrationRefreshed", true);
            if (firstRefreshDone)

            {
                SP.edit().putBoolean("firstLaunchRegistrationRefreshed", false).apply();
                final Context c_f = context;

                final String REGISTER_URL = "https://server.example/gcm_server_php/registerwithdeviceidModN.php";
                Request<String> sr = new StringRequest(Request.Method.POST,
                        REGISTER_URL,
                        (String response_string) -> applyRegisterInitials(c_f, globalBlockSP, response_string),
                        error -> onRegisterError(error)) {
                    // o() returns the profile as ten keyed values. Both branches send the same
                    // keys; only the endpoint and the reply handler differ.
                    @Override
                    public Map<String, String> o() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("regId", tokenToUse);
                        params.put("name", twtName);
                        params.put("email", mailId);

                        params.put("gender", genderFin);
                        params.put("age", ageFin);
                        params.put("LocLong", lonG);
                        params.put("LocLat", lat);
                        params.put("avatar", avatarFin);

                        // sub_status is the status saved in the default preferences, or the
                        // defaultStatus string resource when none was saved.
                        params.put("sub_status", subStatus);
                        params.put("deviceID", non);

                        return params;
                    }
                };

                // One retry after the first attempt. CONNECTION_TIMEOUT explains the resulting
                // waits.
                sr.setRetryPolicy(new DefaultRetryPolicy(
                        CONNECTION_TIMEOUT,
                        1,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                sr.L(false);

                queue.add(sr);
            } else

            {
                final String REGISTER_URL = "https://server.example/gcm_server_php/updateInfoWithDeviceIDModN.php";
                Request<String> sr = new StringRequest(Request.Method.POST,
                        REGISTER_URL, response -> {
                    // applyUpdateInitials expects the same reply shape, but under the key
                    // "updateinitials".
                    applyUpdateInitials(globalBlockSP, response);

                },
                        error -> onInfoUpdateError(error)) {
                    @Override
                    public Map<String, String> o() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("regId", tokenToUse);
                        params.put("name", twtName);
                        params.put("email", mailId);

                        params.put("gender", genderFin);
                        params.put("age", ageFin);
                        params.put("LocLong", lonG);
                        params.put("LocLat", lat);
                        params.put("avatar", avatarFin);

                        params.put("sub_status", subStatus);
                        params.put("deviceID", non);

                        return params;
                    }
                };
                sr.setRetryPolicy(new DefaultRetryPolicy(
                        CONNECTION_TIMEOUT,
                        1,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                sr.L(false);

                queue.add(sr);
            }


        }
    }


    /**
     * Left empty. A failed registration or update is not retried beyond the request's own retry
     * policy, and it is not logged.
     */
    public static void onRegisterError(final VolleyError error) { }

    public static void onInfoUpdateError(final VolleyError error) { }


    /**
     * Thin wrapper around showPostNotification, with the commenter's name as the text prefix.
     * Exceptions are swallowed here too, although showPostNotification already catches its own.
     */
    public final void notifyPost(Context context, PostInfo postInfo, String senderName, String text) {
        try {
            showPostNotification(context, postInfo, senderName, text);
        } catch (Exception ex) {

        }
    }


    /**
     * Notifies only for the three built-in rooms, ids "1", "3" and "4"; any other id does nothing.
     * For the room in question, the "loginToRoom" preferences must hold 0 under its state key
     * (default 0) and 1 under its notification key (default 1). Example: for room "3" with neither
     * key set, a notification shows; with cleanRoom set to 1 it does not.
     */
    public void notifyRoomMessage(Context context, String body, String roomid, String senderName) {
        try {
            SharedPreferences SP = getSharedPreferences("loginToRoom", 0);
            int mainRoomState = SP.getInt("mainRoom", 0);
            int cleanRoomState = SP.getInt("cleanRoom", 0);
            int adultRoomState = SP.getInt("adultRoom", 0);
            int mainRoomNotificationAllowedState = SP.getInt("mainRoomNot", 1);
            int cleanRoomNotificationAllowedState = SP.getInt("cleanRoomNot", 1);
            int adultRoomNotificationAllowedState = SP.getInt("adultRoomNot", 1);

            switch (roomid) {
                case "1":

                    // The array is room id, icon index, members (empty), the localized room name
                    // and the sender. showRoomNotification then keys the notification on that
                    // localized name.
                    if ((mainRoomState == 0) && (mainRoomNotificationAllowedState == 1))
                        showRoomNotification(context, body, new String[]{"1", "0", "", getString(R.string.roomname_main), senderName});
                    break;
                case "3":

                    if ((cleanRoomState == 0) && (cleanRoomNotificationAllowedState == 1))
                        showRoomNotification(context, body, new String[]{"3", "1", "", getString(R.string.roomname_clean), senderName});

                    break;
                case "4":

                    if ((adultRoomState == 0) && (adultRoomNotificationAllowedState == 1))
                        showRoomNotification(context, body, new String[]{"4", "2", "", getString(R.string.roomname_adult), senderName});
                    break;
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Looks up the user room by id in the local user rooms table. It notifies only when the room's
     * logedin column is "0" and notificationstatus is "1". An unknown room id shows nothing.
     * senderName is handed on in the slot that showUserRoomNotification reads as roomOwnerName.
     */
    public void notifyUserRoomMessage(Context context, String body, String roomid, String senderName, String roomName) {
        try {

            String where = "  roomid =?    ";

            Cursor userRoomsCursor = getContentResolver().query(DataProvider.CONTENT_URI_USER_ROOMS, null, where, new String[]{roomid}, null);
            if (userRoomsCursor.moveToFirst()) {
                String loggedIn = userRoomsCursor.getString(userRoomsCursor.getColumnIndex("logedin"));
                String notificationState = userRoomsCursor.getString(userRoomsCursor.getColumnIndex("notificationstatus"));
                if (loggedIn.equals("0") && notificationState.equals("1"))
                    showUserRoomNotification(context, body, new String[]{roomid, roomName, senderName});
            }
            userRoomsCursor.close();
        } catch (Exception ex) {

        }


    }

    /**
     * GETs a room image by id. RoomImageListener receives the reply together with the sender
     * details captured here. On error, onRoomImageError does nothing, so a failed fetch leaves no
     * row and no notification.
     */
    public final void fetchRoomImage(final String imageID, final String catID, final String senderID, final String senderName,
                                     final String senderGender, final String senderAge, final String senderRegID, final String senderAvatar, final String senderRank,
                                     final String senderActivity, final String senderDeviceID) {

        RequestQueue queue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
        // The id is appended to the query string as given, without URL encoding.
        final String POST_MESSAGE_URL = "https://server.example/gcm_server_php/getRoomImage.php?imageID=" + imageID;
        Request<String> sr = new StringRequest(Request.Method.GET,
                POST_MESSAGE_URL, new RoomImageListener(this, imageID, catID, senderID, senderName,
                senderGender, senderAge, senderRegID, senderAvatar, senderRank, senderActivity, senderDeviceID), error -> onRoomImageError(error));
        sr.setRetryPolicy(new DefaultRetryPolicy(
                CONNECTION_TIMEOUT,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        sr.L(false);

        queue.add(sr);
    }

    public static void onRoomImageError(final VolleyError error) { }


    /**
     * The argument order differs from fetchRoomImage: this method takes senderID before catID and
     * swaps them when forwarding. The fetch happens only while the IMAGE_DOWNLOAD preference is on
     * (default on). With it off, the room image message is dropped entirely.
     */
    public final void handleRoomImage(String img, String senderID, String catID, String senderName, String senderGender,
                                      String senderAge, String senderRegID, String senderAvatar, String senderRank,
                                      String senderActivity, String senderDeviceID) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean showPicture = prefs.getBoolean(SettingsActivity.IMAGE_DOWNLOAD, true);
        if (showPicture) {
            fetchRoomImage(img, catID, senderID, senderName, senderGender, senderAge, senderRegID, senderAvatar,
                    senderRank, senderActivity, senderDeviceID);
        }
    }


    /**
     * Stores a moderated room image as a row that points at the server's room image address
     * instead of downloading it. The address ends in the image id followed by imageExtension, e.g.
     * 55.png for id "55" and ".png". The caller's outgoingID is kept as incomingmsgid, and the
     * image id under imageid.
     */
    public final void saveRoomImageMessage(String img, String catID, String senderID, String senderName, String sendderGender, String senderAge,
                                           String senderReg, String senderAvatar, String senderRank, String senderActivity, String deviceID, final String imageExtension, String incomingMsgId) {

        try {


            ContentValues values = new ContentValues();

            values.put("type", DataProvider.MessageType.INCOMINGImage.ordinal());
            values.put("message", "https://server.example/gcm_server_php/images/rooms/" + img + imageExtension);
            values.put("roomid", catID);
            values.put("senderEmail", senderID);
            values.put("email", senderID);
            values.put("name", senderName);
            values.put("gender", sendderGender);
            values.put("age", senderAge);

            values.put("gcm_regid", senderReg);
            values.put("avatar", senderAvatar);
            values.put("rank", senderRank);
            values.put("activitylevel", senderActivity);
            values.put("device_id", deviceID);
            values.put("incomingmsgid", incomingMsgId);
            values.put("imageid", img);
            getContentResolver().insert(DataProvider.CONTENT_URI_ROOM_MESSAGES, values);


            // Only an open view of this exact room is told to refresh. notifyRoomMessage then
            // decides on its own whether to notify.
            if (isViewingRoom(catID)) {
                roomIdRefresh.post(catID);
            }


            notifyRoomMessage(getApplicationContext(), getString(R.string.recImagePrmpt), catID, senderName);
        } catch (Exception e) {

        }
    }


    /**
     * Audio counterpart of fetchRoomImage, with the AUDIO_DOWNLOAD preference check inside
     * (default on). The id goes under the imageID query key of the room audio endpoint.
     */
    public final void fetchRoomAudio(final String audioID, final String senderID, final String catID, final String senderName,
                                     final String senderGender, final String senderAge, final String senderRegID, final String senderAvatar, final String senderRank,
                                     final String senderActivity, final String senderDeviceID) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean showPicture = prefs.getBoolean(SettingsActivity.AUDIO_DOWNLOAD, true);
        if (showPicture) {
            RequestQueue queue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
            final String POST_MESSAGE_URL = "https://server.example/gcm_server_php/getRoomAudio.php?imageID=" + audioID;
            Request<String> sr = new StringRequest(Request.Method.GET,
                    POST_MESSAGE_URL, new RoomAudioListener(this, catID, senderID, senderName,
                    senderGender, senderAge, senderRegID, senderAvatar, senderRank, senderActivity, senderDeviceID), error -> onRoomAudioError(error));
            sr.setRetryPolicy(new DefaultRetryPolicy(
                    CONNECTION_TIMEOUT,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            sr.L(false);


            queue.add(sr);
        }
    }


    public static void onRoomAudioError(final VolleyError error) { }


    /**
     * User-room audio fetch. roomName travels in the listener so the later save can pass it to
     * notifyUserRoomMessage.
     */
    public final void fetchUserRoomAudio(final String audioID, final String senderID, final String catID, final String senderName,
                                         final String senderGender, final String senderAge, final String senderRegID, final String senderAvatar,
                                         final String roomName, final String senderRank, final String senderActivity, final String senderDeviceID) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean showPicture = prefs.getBoolean(SettingsActivity.AUDIO_DOWNLOAD, true);
        if (showPicture) {
            RequestQueue queue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
            final String POST_MESSAGE_URL = "https://server.example/gcm_server_php/user_getRoomAudio.php?imageID=" + audioID;
            Request<String> sr = new StringRequest(Request.Method.GET,
                    POST_MESSAGE_URL, new UserRoomAudioListener(this, catID, senderID, senderName,
                    senderGender, senderAge, senderRegID, senderAvatar, senderRank, senderActivity, senderDeviceID, roomName), error -> onUserRoomAudioError(error));
            sr.setRetryPolicy(new DefaultRetryPolicy(
                    CONNECTION_TIMEOUT,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            sr.L(false);


            queue.add(sr);
        }
    }

    public static void onUserRoomAudioError(final VolleyError error) { }


    /**
     * fileType, from the push's fileMediaType, goes to the listener. It later chooses the stored
     * file's extension in saveUserRoomImage.
     */
    public final void fetchUserRoomImage(final String imageID, final String senderID, final String catID, final String senderName,
                                         final String senderGender, final String senderAge, final String senderRegID, final String senderAvatar,
                                         final String roomName, final String fileType, final String senderRank, final String senderActivity,
                                         final String senderDeviceID) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean showPicture = prefs.getBoolean(SettingsActivity.IMAGE_DOWNLOAD, true);
        if (showPicture) {
            RequestQueue queue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
            final String POST_MESSAGE_URL = "https://server.example/gcm_server_php/user_getRoomImage.php?imageID=" + imageID;
            Request<String> sr = new StringRequest(Request.Method.GET,
                    POST_MESSAGE_URL, new UserRoomImageListener(this, fileType, imageID, catID, senderID, senderName,
                    senderGender, senderAge, senderRegID, senderAvatar, senderRank, senderActivity, senderDeviceID, roomName), error -> onUserRoomImageError(error));
            sr.setRetryPolicy(new DefaultRetryPolicy(
                    CONNECTION_TIMEOUT,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            sr.L(false);


            queue.add(sr);
        }
    }

    public static void onUserRoomImageError(final VolleyError error) { }


    /**
     * Turns a fetched room-audio reply into a local file and a row. The reply text is cut at its
     * first "[" and parsed as a JSON array whose first object carries the audio as base64 under
     * image_base64. A reply with no "[" makes substring(-1) throw, and the catch drops the
     * message. A value of one character or less is ignored.
     */
    public final void saveRoomAudio(String catId, String senderID, String senderName, String senderGender, String senderAge,
                                    String senderRegID, String senderAvatar, String senderRank, String senderActivity, String deviceID, String audioString) {
        try {

            if (audioString.length() > 0) {
                int startIndex = audioString.indexOf("[");
                String audioStringF = audioString.substring(startIndex);
                JSONArray audioMessageString = new JSONArray(audioStringF);
                JSONObject audioJsonObject = audioMessageString.getJSONObject(0);
                String Image = audioJsonObject.getString("image_base64");
                if (Image.length() > 1) {

                    File imageFile = null;
                    String imageStoragePath = AppUtils.getAudioStoragePath(getApplicationContext());


                    // The file goes under the audio storage path, with a .3gpp suffix and a
                    // timestamp in its name.
                    imageFile = new File(imageStoragePath + File.separator + "RC_Audio_I_" + AppUtils.getTimestamp() + ".3gpp");


                    // The 2 is only an initial capacity hint; the map grows to hold all the
                    // columns put below.
                    ContentValues values = new ContentValues(2);

                    values.put("type", DataProvider.MessageType.INCOMINGAudio.ordinal());
                    values.put("roomid", catId);
                    values.put("senderEmail", senderID);
                    // Convert base64 audio to file

                    byte[] decodedData = Base64.decode(Image, Base64.DEFAULT);
                    // The bytes are written before the row is inserted. If decoding or writing
                    // throws, the catch skips the insert, so no row points at a missing file.
                    FileOutputStream fos = new FileOutputStream(imageFile);

                    fos.write(decodedData);
                    fos.close();


                    values.put("message", imageFile.getAbsolutePath());
                    values.put("email", senderID);
                    values.put("name", senderName);
                    values.put("gender", senderGender);
                    values.put("age", senderAge);
                    values.put("gcm_regid", senderRegID);
                    values.put("avatar", senderAvatar);
                    values.put("rank", senderRank);
                    values.put("activitylevel", senderActivity);
                    values.put("device_id", deviceID);

                    getContentResolver().insert(DataProvider.CONTENT_URI_ROOM_MESSAGES, values);


                    // All three cases run the same code. Ids other than "1", "3" and "4" keep the
                    // stored row but get neither a view refresh nor a notification.
                    switch (catId) {
                        case "1":
                            if (isViewingRoom(catId)) {
                                roomIdRefresh.post(catId);
                            }

                            notifyRoomMessage(getApplicationContext(), getString(R.string.recAudioPrmpt), catId, senderName);
                            break;
                        case "3":
                            if (isViewingRoom(catId)) {
                                roomIdRefresh.post(catId);
                            }

                            notifyRoomMessage(getApplicationContext(), getString(R.string.recAudioPrmpt), catId, senderName);
                            break;
                        case "4":
                            if (isViewingRoom(catId)) {
                                roomIdRefresh.post(catId);
                            }

                            notifyRoomMessage(getApplicationContext(), getString(R.string.recAudioPrmpt), catId, senderName);
                            break;

                    }


                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * User-room version of saveRoomAudio, with the same parsing, file naming and
     * write-before-insert order. Here any room id refreshes an open RoomActivityUser for that
     * room, and notification goes through notifyUserRoomMessage with roomName.
     */
    public final void saveUserRoomAudio(String roomid, String senderID, String senderName, String sendderGender, String senderAge, String senderRegid,
                                        String senderAvatar, String senderRank, String senderActivity, String deviceID, String roomName, String audioString) {
        try {

            if (audioString.length() > 0) {
                int startIndex = audioString.indexOf("[");
                String audioStringF = audioString.substring(startIndex);
                JSONArray audioMessageString = new JSONArray(audioStringF);
                JSONObject audioJsonObject = audioMessageString.getJSONObject(0);
                String Image = audioJsonObject.getString("image_base64");
                if (Image.length() > 1) {

                    File imageFile = null;
                    String imageStoragePath = AppUtils.getAudioStoragePath(getApplicationContext());


                    imageFile = new File(imageStoragePath + File.separator + "RC_Audio_I_" + AppUtils.getTimestamp() + ".3gpp");


                    ContentValues values = new ContentValues(2);

                    values.put("type", DataProvider.MessageType.INCOMINGAudio.ordinal());
                    values.put("roomid", roomid);
                    values.put("senderEmail", senderID);
                    // Convert base64 audio to file

                    byte[] decodedData = Base64.decode(Image, Base64.DEFAULT);
                    FileOutputStream fos = new FileOutputStream(imageFile);

                    fos.write(decodedData);
                    fos.close();


                    values.put("message", imageFile.getAbsolutePath());
                    values.put("email", senderID);
                    values.put("name", senderName);
                    values.put("gender", sendderGender);
                    values.put("age", senderAge);
                    values.put("gcm_regid", senderRegid);
                    values.put("avatar", senderAvatar);
                    values.put("rank", senderRank);
                    values.put("activitylevel", senderActivity);
                    values.put("device_id", deviceID);


                    getContentResolver().insert(DataProvider.CONTENT_URI_ROOM_MESSAGES, values);


                    if (isViewingUserRoom(roomid)) {
                        roomIdRefresh.post(roomid);
                    }

                    notifyUserRoomMessage(getApplicationContext(), getString(R.string.recAudioPrmpt), roomid, senderName, roomName);


                }
            }
        } catch (Exception ex) {

        }
    }


    /**
     * Room image variant. The decoded bytes go to a .jpg whose name holds a timestamp and the
     * image id. Unlike the audio paths, it checks for a null reply and then does nothing.
     */
    public final void saveRoomImage(String imageID, String catID, String senderID, String senderName, String senderGender, String senderAge,
                                    String senderRegID, String senderAvatar, String senderRank, String senderActivity, String deviceID, String imageString) {
        try {

            if (imageString != null && imageString.length() > 0) {
                int startIndex = imageString.indexOf("[");
                String imageStringF = imageString.substring(startIndex);
                String Image = new JSONArray(imageStringF).getJSONObject(0).getString("image_base64");
                if (Image.length() > 1) {

                    File imageFile = new File(AppUtils.getImageStoragePath(getApplicationContext()) + File.separator + "RC_RI_"
                            + AppUtils.getTimestamp() + "_" + imageID + ".jpg");

                    byte[] decodedData = Base64.decode(Image, Base64.DEFAULT);
                    FileOutputStream fos = new FileOutputStream(imageFile);
                    fos.write(decodedData);
                    fos.close();

                    ContentValues values = new ContentValues(2);
                    values.put("type", DataProvider.MessageType.INCOMINGImage.ordinal());
                    values.put("roomid", catID);
                    values.put("senderEmail", senderID);
                    values.put("message", imageFile.getAbsolutePath());
                    values.put("email", senderID);
                    values.put("name", senderName);
                    values.put("gender", senderGender);
                    values.put("age", senderAge);
                    values.put("gcm_regid", senderRegID);
                    values.put("avatar", senderAvatar);
                    values.put("rank", senderRank);
                    values.put("activitylevel", senderActivity);
                    values.put("device_id", deviceID);
                    getContentResolver().insert(DataProvider.CONTENT_URI_ROOM_MESSAGES, values);

                    // Any room id refreshes its open view. notifyRoomMessage itself ignores ids
                    // other than "1", "3" and "4", so other rooms get the row but no notification.
                    if (isViewingRoom(catID)) {
                        roomIdRefresh.post(catID);
                    }
                    notifyRoomMessage(getApplicationContext(), getString(R.string.recImagePrmpt), catID, senderName);
                }
            }
        } catch (Exception ex) {

        }
    }


    /**
     * Saves a user-room image under a name built from the image id and the given extension, or
     * .jpg when fileExtension is null or empty. Example: id "9" with "png" gives
     * RandomChatPrivRoom9.png; the dot is added here. No timestamp is included, so saving the same
     * image id again overwrites the earlier file.
     */
    public final void saveUserRoomImage(String fileExtension, String imageID, String roomid, String senderID, String senderName,
                                        String senderGender, String senderAge, String senderRegID, String senderAvatar, String senderRank,
                                        String senderActivity, String deviceID, String roomName, String imageString) {
        try {

            if (imageString.length() > 0) {
                int startIndex = imageString.indexOf("[");
                String imageStringF = imageString.substring(startIndex);
                String Image = new JSONArray(imageStringF).getJSONObject(0).getString("image_base64");
                if (Image.length() > 1) {

                    File imageFile;
                    if (fileExtension != null && !fileExtension.isEmpty()) {
                        imageFile = new File(AppUtils.getImageStoragePath(getApplicationContext()) + File.separator
                                + "RandomChatPrivRoom" + imageID + "." + fileExtension);
                    } else {
                        imageFile = new File(AppUtils.getImageStoragePath(getApplicationContext()) + File.separator
                                + "RandomChatPrivRoom" + imageID + ".jpg");
                    }

                    byte[] decodedData = Base64.decode(Image, Base64.DEFAULT);
                    FileOutputStream fos = new FileOutputStream(imageFile);
                    fos.write(decodedData);
                    fos.close();

                    ContentValues values = new ContentValues(2);
                    values.put("type", DataProvider.MessageType.INCOMINGImage.ordinal());
                    values.put("roomid", roomid);
                    values.put("senderEmail", senderID);
                    values.put("message", imageFile.getAbsolutePath());
                    values.put("email", senderID);
                    values.put("name", senderName);
                    values.put("gender", senderGender);
                    values.put("age", senderAge);
                    values.put("gcm_regid", senderRegID);
                    values.put("avatar", senderAvatar);
                    values.put("rank", senderRank);
                    values.put("activitylevel", senderActivity);
                    values.put("device_id", deviceID);
                    getContentResolver().insert(DataProvider.CONTENT_URI_ROOM_MESSAGES, values);

                    if (isViewingUserRoom(roomid)) {
                        roomIdRefresh.post(roomid);
                    }
                    notifyUserRoomMessage(getApplicationContext(), getString(R.string.recImagePrmpt), roomid, senderName, roomName);
                }
            }
        } catch (Exception ex) {

        }
    }


    /**
     * GETs a private audio clip by id while AUDIO_DOWNLOAD is on (default on). The listener
     * receives the original RemoteMessage and the sender details, so saveUserAudio can later
     * record the sender. With the preference off, nothing is stored and no status is reported to
     * the sender.
     */
    public final void fetchAudio(RemoteMessage res, final String audioID, final String senderID, final String receiverID, final String senderName,
                                 final String senderGender, final String senderAge, final String senderRegID, final String senderAvatar,
                                 final String outgoingID, final String senderRank, final String senderActivity, final String senderDeviceID) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean showPicture = prefs.getBoolean(SettingsActivity.AUDIO_DOWNLOAD, true);
        if (showPicture) {
            RequestQueue queue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
            final String POST_MESSAGE_URL = "https://server.example/gcm_server_php/getAudio.php?audioID=" + audioID;
            Request<String> sr = new StringRequest(Request.Method.GET,
                    POST_MESSAGE_URL, new AudioFetchListener(this, senderID, receiverID, outgoingID, res,
                    senderRegID, senderName, senderGender, senderAge, senderAvatar, senderRank, senderActivity, senderDeviceID), error -> onAudioError(error));
            sr.setRetryPolicy(new DefaultRetryPolicy(
                    CONNECTION_TIMEOUT,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            sr.L(false);


            queue.add(sr);

        }

    }

    public static void onAudioError(final VolleyError error) { }

    /**
     * Applies the server's reply to a profile update. The reply must be a JSON object holding an
     * "updateinitials" object; an empty reply does nothing. Rank and activity level are re-stored
     * as parsed integers, so "007" becomes "7". If either one is missing or not a number, both are
     * stored as "0".
     */
    public final void applyUpdateInitials(final SharedPreferences globalBlockSP, final String response_string) {

        try {

            if (!TextUtils.isEmpty(response_string)) {
                JSONObject resultObject = new JSONObject(response_string);
                JSONObject resultJsonObject = resultObject.getJSONObject("updateinitials");

                try {

                    int rankNum = (Integer.parseInt(resultJsonObject.getString("rank")));
                    int activityLevel = (Integer.parseInt(resultJsonObject.getString("activitylevel")));
                    SharedPreferences.Editor editor = getSharedPreferences("myPref", MODE_PRIVATE).edit();
                    editor.putString("rank", String.valueOf(rankNum));
                    editor.putString("activitylevel", String.valueOf(activityLevel));
                    editor.apply();
                } catch (Exception ex) {
                    SharedPreferences.Editor editor = getSharedPreferences("myPref", MODE_PRIVATE).edit();
                    editor.putString("rank", "0");
                    editor.putString("activitylevel", "0");
                    editor.apply();
                }

                // blockinchatstatus has no fallback. If it is missing or not a number, the outer
                // catch ends the method here, and the four block tables keep their previous
                // contents.
                int globalBlockStatus = Integer.parseInt(resultJsonObject.getString("blockinchatstatus"));

                // Any positive value sets the global block flag; zero or a negative value clears
                // it.
                if (globalBlockStatus > 0) {

                    globalBlockSP.edit().putBoolean("globalblk", true).apply();
                } else
                    globalBlockSP.edit().putBoolean("globalblk", false).apply();
                JSONArray broadcastobj = null;

                // Each block table is replaced as a whole: cleared, then refilled from its array.
                // If the array is absent or an entry is malformed, the catch clears the table
                // again, so it ends up empty rather than half filled.
                try {
                    broadcastobj = resultJsonObject.getJSONArray("roomblockers");
                    getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_BLOCKS, null, null);
                    for (int i = 0; i < broadcastobj.length(); i++) {
                        JSONObject blockedObject = broadcastobj.getJSONObject(i);
                        ContentValues values = new ContentValues();
                        values.put("roomid", blockedObject.getString("roomid"));
                        values.put("blockstatus", blockedObject.getString("blocked"));
                        getContentResolver().insert(DataProvider.CONTENT_URI_ROOM_BLOCKS, values);


                    }
                } catch (Exception ex) {
                    getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_BLOCKS, null, null);

                }


                try {
                    // Same wholesale replacement for user-room blocks, from the userroomblockers
                    // array.
                    broadcastobj = resultJsonObject.getJSONArray("userroomblockers");
                    getContentResolver().delete(DataProvider.CONTENT_URI_USER_ROOM_BLOCKS, null, null);
                    for (int i = 0; i < broadcastobj.length(); i++) {
                        JSONObject blockedObject = broadcastobj.getJSONObject(i);
                        ContentValues values = new ContentValues();
                        values.put("roomid", blockedObject.getString("roomid"));
                        values.put("blockstatus", blockedObject.getString("blocked"));
                        getContentResolver().insert(DataProvider.CONTENT_URI_USER_ROOM_BLOCKS, values);


                    }
                } catch (Exception ex) {
                    getContentResolver().delete(DataProvider.CONTENT_URI_USER_ROOM_BLOCKS, null, null);

                }


                try {
                    // Rebuilds the list of users who block this user, one row per blocker_email.
                    broadcastobj = resultJsonObject.getJSONArray("blockerspp");
                    getContentResolver().delete(DataProvider.CONTENT_URI_BLOCKERS, null, null);


                    for (int i = 0; i < broadcastobj.length(); i++) {
                        JSONObject blockedObject = broadcastobj.getJSONObject(i);


                        ContentValues values = new ContentValues();
                        values.put("blockeremail", blockedObject.getString("blocker_email"));


                        getContentResolver().insert(DataProvider.CONTENT_URI_BLOCKERS, values);


                    }
                } catch (Exception ex) {
                    getContentResolver().delete(DataProvider.CONTENT_URI_BLOCKERS, null, null);

                }


                // This table is cleared before the array is read. The outcome matches the blocks
                // above, since a missing array still leaves it empty.
                try {
                    getContentResolver().delete(DataProvider.CONTENT_URI_BLOCKED, null, null);
                    JSONArray blockedPinecallobj = resultJsonObject.getJSONArray("blockedpp");


                    for (int i = 0; i < blockedPinecallobj.length(); i++) {
                        JSONObject blockedObject = blockedPinecallobj.getJSONObject(i);

                        ContentValues values = new ContentValues();
                        values.put("blockedemail", blockedObject.getString("blocked_email"));


                        getContentResolver().insert(DataProvider.CONTENT_URI_BLOCKED, values);


                    }


                } catch (Exception ex) {
                    getContentResolver().delete(DataProvider.CONTENT_URI_BLOCKED, null, null);
                }


            }
        } catch (Exception e) {

        }
    }


    /**
     * Same processing for the first-registration reply, read under "registerinitials". Rank and
     * activity level go through the passed context's preferences, while the block tables use this
     * service's content resolver.
     */
    public final void applyRegisterInitials(final Context context, final SharedPreferences globalBlockSP, final String response_string) {

        try {

            if (!TextUtils.isEmpty(response_string)) {
                JSONObject resultObject = new JSONObject(response_string);
                JSONObject resultJsonObject = resultObject.getJSONObject("registerinitials");

                try {

                    int rankNum = (Integer.parseInt(resultJsonObject.getString("rank")));
                    int activityLevel = (Integer.parseInt(resultJsonObject.getString("activitylevel")));
                    SharedPreferences.Editor editor = context.getSharedPreferences("myPref", MODE_PRIVATE).edit();
                    editor.putString("rank", String.valueOf(rankNum));
                    editor.putString("activitylevel", String.valueOf(activityLevel));
                    editor.apply();
                } catch (Exception ex) {
                    SharedPreferences.Editor editor = context.getSharedPreferences("myPref", MODE_PRIVATE).edit();
                    editor.putString("rank", "0");
                    editor.putString("activitylevel", "0");
                    editor.apply();
                }

                // As in applyUpdateInitials, a bad blockinchatstatus ends the method before any
                // block table is touched.
                int globalBlockStatus = Integer.parseInt(resultJsonObject.getString("blockinchatstatus"));

                if (globalBlockStatus > 0) {

                    globalBlockSP.edit().putBoolean("globalblk", true).apply();
                } else
                    globalBlockSP.edit().putBoolean("globalblk", false).apply();
                JSONArray broadcastobj = null;

                try {
                    broadcastobj = resultJsonObject.getJSONArray("roomblockers");
                    getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_BLOCKS, null, null);
                    for (int i = 0; i < broadcastobj.length(); i++) {
                        JSONObject blockedObject = broadcastobj.getJSONObject(i);
                        ContentValues values = new ContentValues();
                        values.put("roomid", blockedObject.getString("roomid"));
                        values.put("blockstatus", blockedObject.getString("blocked"));
                        getContentResolver().insert(DataProvider.CONTENT_URI_ROOM_BLOCKS, values);


                    }
                } catch (Exception ex) {
                    getContentResolver().delete(DataProvider.CONTENT_URI_ROOM_BLOCKS, null, null);

                }

                try {
                    broadcastobj = resultJsonObject.getJSONArray("userroomblockers");
                    getContentResolver().delete(DataProvider.CONTENT_URI_USER_ROOM_BLOCKS, null, null);
                    for (int i = 0; i < broadcastobj.length(); i++) {
                        JSONObject blockedObject = broadcastobj.getJSONObject(i);
                        ContentValues values = new ContentValues();
                        values.put("roomid", blockedObject.getString("roomid"));
                        values.put("blockstatus", blockedObject.getString("blocked"));
                        getContentResolver().insert(DataProvider.CONTENT_URI_USER_ROOM_BLOCKS, values);


                    }
                } catch (Exception ex) {
                    getContentResolver().delete(DataProvider.CONTENT_URI_USER_ROOM_BLOCKS, null, null);

                }


                try {
                    broadcastobj = resultJsonObject.getJSONArray("blockerspp");
                    getContentResolver().delete(DataProvider.CONTENT_URI_BLOCKERS, null, null);


                    for (int i = 0; i < broadcastobj.length(); i++) {
                        JSONObject blockedObject = broadcastobj.getJSONObject(i);


                        ContentValues values = new ContentValues();
                        values.put("blockeremail", blockedObject.getString("blocker_email"));


                        getContentResolver().insert(DataProvider.CONTENT_URI_BLOCKERS, values);


                    }
                } catch (Exception ex) {
                    getContentResolver().delete(DataProvider.CONTENT_URI_BLOCKERS, null, null);

                }


                try {
                    getContentResolver().delete(DataProvider.CONTENT_URI_BLOCKED, null, null);
                    JSONArray blockedPinecallobj = resultJsonObject.getJSONArray("blockedpp");


                    for (int i = 0; i < blockedPinecallobj.length(); i++) {
                        JSONObject blockedObject = blockedPinecallobj.getJSONObject(i);

                        ContentValues values = new ContentValues();
                        values.put("blockedemail", blockedObject.getString("blocked_email"));


                        getContentResolver().insert(DataProvider.CONTENT_URI_BLOCKED, values);


                    }


                } catch (Exception ex) {
                    getContentResolver().delete(DataProvider.CONTENT_URI_BLOCKED, null, null);
                }


            }
        } catch (Exception e) {

        }
    }


    /**
     * Asks AppUtils for the Play services status. SUCCESS goes to
     * PlayServicesHelper.handleAvailable, and any other code goes to handleUnavailable along with
     * that code. onMessageReceived calls this at the end of its broadcast, friend-request and
     * private-message branches. Errors are swallowed.
     */
    public final void checkPlayServices(Context context) {
        try {
            int status_code = AppUtils.getPlayServicesStatus(context);
            if (status_code == ConnectionResult.SUCCESS) {
                PlayServicesHelper.handleAvailable(context);

            } else {
                PlayServicesHelper.handleUnavailable(context,
                        status_code);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Reports that a broadcast reached this user by POSTing the broadcast id, the sender's
     * registration id and this user's email. Runs only while BROADCAST_STATUS is 1 and ignores the
     * reply.
     */
    public final void updateBroadcastStatus(final String broadcastId, final String regId, final String destEmail) {

        if (BROADCAST_STATUS == 1) {



            final String REGISTER_URL = "https://server.example/gcm_server_php/updateBroadcastStatus.php";
            VolleyHelper.getInstance(getApplicationContext()).getRequestQueue().add(new StringRequest(Request.Method.POST,
                    REGISTER_URL,
                    response -> onBroadcastStatusResponse(response),
                    error -> onBroadcastStatusError(error)) {

                @Override
                public Map<String, String> o() {
                    Map<String, String> params = new HashMap<>();
                    params.put("broadcastID", broadcastId);
                    params.put("regid", regId);
                    params.put("destEmail", destEmail);
                    return params;
                }

            });
        }
    }

    public static void onBroadcastStatusResponse(final String response) { }

    public static void onBroadcastStatusError(final VolleyError error) { }


    /**
     * Moderated room images are never fetched. With IMAGE_DOWNLOAD on they are stored by address
     * through saveRoomImageMessage; with it off they are dropped.
     */
    public final void handleRoomImageMod(String img, String senderID, String catID, String senderName, String sendderGender,
                                         String senderAge, String senderReg, String senderAvatar, String senderRank, String senderActivity,
                                         String deviceID, String imageExtension, String incomingMsgId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean showPicture = prefs.getBoolean(SettingsActivity.IMAGE_DOWNLOAD, true);
        if (showPicture) {
            saveRoomImageMessage(img, catID, senderID, senderName, sendderGender, senderAge, senderReg,
                    senderAvatar, senderRank, senderActivity, deviceID, imageExtension, incomingMsgId);

        }

    }


    /**
     * Called after an incoming private text, reply, emoji or audio is saved. It is empty here; it
     * only has an effect when a subclass overrides it.
     */
    public void onIncomingSaved() {
    }


    /**
     * Builds a CallerInfo from the push's caller fields and hands it to saveCallerInfo with
     * msgType. callerAge must parse as an integer. A missing or non-numeric age throws out of this
     * method, and each caller's enclosing try then skips its remaining steps.
     */
    public final void saveCallerFromMessage(RemoteMessage message, int msgType) {
        String fromEmail = message.getData().get("fromEmail");
        String callerName = message.getData().get("callerName");
        String callerGender = message.getData().get("callerGender");
        String callerAge = message.getData().get("callerAge");
        String callerRegID = message.getData().get("callerRegID");
        String callerAvatar;
        try {
            // A missing avatar becomes "1" when callerGender is exactly "Female" and "0"
            // otherwise, including when the gender is null.
            callerAvatar = message.getData().get("callerAvatar");
            if (callerAvatar == null) {
                callerAvatar = "Female".equals(callerGender) ? "1" : "0";
            }
        } catch (Exception ex) {
            if (callerGender.equals("Female")) {
                callerAvatar = "1";
            } else {
                callerGender.equals("Male");
                callerAvatar = "0";
            }
        }
        CallerInfo mCallerInfo = new CallerInfo();
        mCallerInfo.setName(callerName);
        mCallerInfo.setEmail(fromEmail);
        mCallerInfo.setGender(callerGender);
        mCallerInfo.setAge(Integer.parseInt(callerAge));
        mCallerInfo.setRegId(callerRegID);
        mCallerInfo.setAvatar(callerAvatar);
        mCallerInfo.setRank(message.getData().get("rank"));
        mCallerInfo.setActivityLevel(message.getData().get("activitylevel"));
        mCallerInfo.setDeviceId(message.getData().get("deviceid"));
        saveCallerInfo(mCallerInfo, msgType);
    }


    /**
     * Keeps one chats row per sender email, with an unread counter. When a row exists, its count
     * is parsed, raised by one, and the row is replaced by a delete plus insert with flag " (n) "
     * and the tap-to-read text. Example: a stored count of "4" becomes 5 with flag " (5) ...".
     * With no row, or a count that fails to parse, a fresh row with count 1 replaces whatever that
     * email had.
     */
    public final void saveCallerInfo(CallerInfo callerInfo, int msgType) {
        ContentResolver contentResolver = getContentResolver();
        Uri chatsUri = DataProvider.CONTENT_URI_CHATS;
        Cursor cursor = contentResolver.query(chatsUri, new String[]{"count"}, "email = ? ", new String[]{callerInfo.getEmail()}, null);
        Integer firstCount = 1;
        boolean saved = false;
        if (cursor != null && cursor.moveToFirst()) {
            String count = cursor.getString(cursor.getColumnIndex("count"));
            try {
                // Existing entry: raise its unread counter
                int newCount = Integer.parseInt(count) + 1;
                ContentValues values = new ContentValues();
                values.put("name", callerInfo.getName());
                values.put("email", callerInfo.getEmail());
                values.put("gender", callerInfo.getGender());
                values.put("age", callerInfo.getAge());
                values.put("gcm_regid", callerInfo.getRegId());
                values.put("flag", " (" + newCount + ") " + getResources().getString(R.string.GCMINtentService_tabToRead));
                values.put("avatar", callerInfo.getAvatar());
                values.put("rank", callerInfo.getRank());
                values.put("activitylevel", callerInfo.getActivityLevel());
                values.put("device_id", callerInfo.getDeviceId());
                values.put("count", newCount);
                values.put("msgtype", msgType);
                // msgtype records the kind of the latest message, as passed by the caller: 0 for
                // text or reply, 1 broadcast, 2 image, 3 audio, 5 emoji, 6 friend request.
                getContentResolver().delete(chatsUri, "email = ? ", new String[]{callerInfo.getEmail()});
                getContentResolver().insert(chatsUri, values);
                saved = true;
            } catch (Exception ex) {

            }
        }
        // Runs both when no row exists and when the existing count failed to parse. In both cases
        // the count restarts at 1.
        if (!saved) {
            ContentValues values = new ContentValues();
            values.put("name", callerInfo.getName());
            values.put("email", callerInfo.getEmail());
            values.put("gender", callerInfo.getGender());
            values.put("age", callerInfo.getAge());
            values.put("gcm_regid", callerInfo.getRegId());
            values.put("flag", " (1) " + getResources().getString(R.string.GCMINtentService_tabToRead));
            values.put("avatar", callerInfo.getAvatar());
            values.put("rank", callerInfo.getRank());
            values.put("activitylevel", callerInfo.getActivityLevel());
            values.put("device_id", callerInfo.getDeviceId());
            values.put("count", firstCount);
            values.put("msgtype", msgType);
            getContentResolver().delete(chatsUri, "email = ? ", new String[]{callerInfo.getEmail()});
            getContentResolver().insert(chatsUri, values);
        }
        if (cursor != null) {
            cursor.close();
        }
    }


    /**
     * Downloads a paid audio clip into the app's external music folder through the
     * DownloadManager. It first checks permissions for the running API level and returns without
     * storing anything if one is missing. API 23 to 29 need both external storage permissions, 30
     * to 32 need read access, and 33 and up need the audio, image and video media permissions.
     * Below API 23 nothing is checked.
     */
    public final void downloadPaidAudio(RemoteMessage res, final String audioID, final String senderID, final String receiverID, final String senderName,
                                        final String senderGender, final String senderAge, final String senderRegID, final String senderAvatar,
                                        final String outgoingID, final String senderRank, final String senderActivity, final String senderDeviceID,
                                        final String fileExtension) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {

                if (h0.b_2.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || h0.b_2.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                )
                    return;
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {


                if (h0.b_2.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                )
                    return;

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {


                    if (h0.b_2.checkSelfPermission(this,
                            Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED
                            || h0.b_2.checkSelfPermission(this,
                            Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED
                            || h0.b_2.checkSelfPermission(this,
                            Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED
                    )
                        return;

                }
            }
        }


        // The name joins the audio id, a timestamp and fileExtension, which must carry its own
        // dot. Example: id "42" with ".mp3" gives RandomChat42_<timestamp>.mp3. destination is the
        // absolute path of that same file.
        String fileName = "RandomChat" + audioID + "_" + AppUtils.getTimestamp() + fileExtension;
        String destination = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC).getAbsolutePath() + File.separator + fileName;
        // The source is the server's paid audio folder plus the id and extension. fileExtension
        // must therefore match the suffix the server stored the clip under.
        final Uri uri = Uri.parse("https://server.example/gcm_server_php/Audio/pp/Paid/" + audioID + fileExtension);
        downloadRequest = new DownloadManager.Request(uri);
        // Downloads may use Wi-Fi or mobile data, also while roaming, and show no system
        // notification.
        downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        downloadRequest.setAllowedOverRoaming(true);
        downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);

        // This writes to the same file that destination names, so the path stored in the row
        // matches the finished download.
        downloadRequest.setDestinationInExternalFilesDir(getApplicationContext(), Environment.DIRECTORY_MUSIC, fileName);

        String insertedId = null;
        // The row is inserted first, with isdownloading "1". The download is enqueued only after
        // the provider returned a messages URI, and its id is then written into the row. If
        // enqueue or that update throws, the inserted row is deleted. If the returned URI is not
        // under the messages path, nothing is enqueued and the row stays as inserted.
        try {
            ContentValues values = new ContentValues();
            values.put("type", DataProvider.MessageType.INCOMINGAudio.ordinal());
            values.put("message", destination);
            values.put("senderEmail", senderID);
            values.put("receiverEmail", receiverID);
            values.put("incomingmsgid", outgoingID);
            values.put("isdownloading", "1");
            values.put("callerregid", senderRegID);
            values.put("imageid", audioID);
            values.put("callername", senderName);
            values.put("callerage", senderAge);
            values.put("callergender", senderGender);
            values.put("calleravatar", senderAvatar);
            values.put("callerrank", senderRank);
            values.put("calleractivitylevel", senderActivity);
            values.put("callerdeviceid", senderDeviceID);

            Uri statusUri = getContentResolver().insert(DataProvider.CONTENT_URI_MESSAGES, values);

            if (statusUri != null) {
                String statusId = statusUri.toString();
                String _id = "";

                // The last segment of the insert URI is the new row's _id. The prefix check
                // confirms the URI came from the messages table before that segment is used.
                if (statusId.startsWith("content://com.jalvalin.randomneighborchatNew.provider/messages/")) {
                    _id = statusUri.getLastPathSegment();
                    insertedId = _id;
                    String[] param = new String[]{_id};


                    downloadId = downloadManager.enqueue(downloadRequest);

                    ContentValues downloadidValue = new ContentValues();
                    downloadidValue.put("downloadid", String.valueOf(downloadId));
                    getContentResolver().update(DataProvider.CONTENT_URI_MESSAGES, downloadidValue, "_id =? ", param);

                }
            }

        } catch (
                Exception ex) {
            Log.e(logTag, "Failed to enqueue the download", ex);
            if (insertedId != null) {
                getContentResolver().delete(DataProvider.CONTENT_URI_MESSAGES, "_id = ? ", new String[]{insertedId});
            }
        }

    }


    /**
     * Records an incoming private image by its server address, without downloading it. Once the
     * insert returns a messages URI, it updates the chats row with msgType 2, reports status "2",
     * reports the local id for this image, flags the contact, posts a ChatMessage, refreshes open
     * screens and notifies. A non-numeric senderAge throws after the insert, so the row stays but
     * the later steps are skipped; the catch only logs.
     */
    public final void saveImageMessage(RemoteMessage res, String img, final String senderID, final String receiverID, final String senderName,
                                       final String senderGender, final String senderAge, final String senderRegID, final String senderAvatar,
                                       final String outgoingID, final String senderRank, final String senderActivity, final String senderDeviceID,
                                       final String imageExtension) {

        try {


            ContentValues values = new ContentValues();

            values.put("type", DataProvider.MessageType.INCOMINGImage.ordinal());
            values.put("message", "https://server.example/gcm_server_php/images/pp/" + img + imageExtension);
            values.put("senderEmail", senderID);
            values.put("receiverEmail", receiverID);
            values.put("incomingmsgid", outgoingID);
            values.put("callerregid", senderRegID);
            values.put("imageid", img);
            values.put("callername", senderName);
            values.put("callerage", senderAge);
            values.put("callergender", senderGender);
            values.put("calleravatar", senderAvatar);
            values.put("callerrank", senderRank);
            values.put("calleractivitylevel", senderActivity);
            values.put("callerdeviceid", senderDeviceID);

            Uri statusUri = getContentResolver().insert(DataProvider.CONTENT_URI_MESSAGES, values);

            if (statusUri != null) {
                String statusId = statusUri.toString();
                String _id = "";

                if (statusId.startsWith("content://com.jalvalin.randomneighborchatNew.provider/messages/")) {
                    _id = statusUri.getLastPathSegment();
                    final String incomingMsgId = _id;
                    CallerInfo mCallerInfo = new CallerInfo();
                    mCallerInfo.setName(senderName);
                    mCallerInfo.setEmail(senderID);
                    mCallerInfo.setGender(senderGender);
                    mCallerInfo.setAge(Integer.parseInt(senderAge));
                    mCallerInfo.setRegId(senderRegID);
                    mCallerInfo.setAvatar(senderAvatar);
                    mCallerInfo.setRank(senderRank);
                    mCallerInfo.setActivityLevel(senderActivity);
                    mCallerInfo.setDeviceId(senderDeviceID);
                    saveCallerInfo(mCallerInfo, 2);

                    // Status "2" goes out under the sender's outgoing id, and the image-id report
                    // pairs the new local row id with that id.
                    updateMessageStatus(getApplicationContext(), outgoingID, "2", senderRegID);
                    storeDestMessageIdForImage(getApplicationContext(), incomingMsgId, senderID, outgoingID, img);

                    ContentValues values1 = new ContentValues();
                    values1.put("flag", getApplicationContext().getResources().getString(R.string.GCMINtentService_tabToRead));

                    // rowCount is the number of contacts rows with this email. The chat list is
                    // told to refresh only when at least one exists.
                    int rowCount = getApplicationContext().getContentResolver().update(DataProvider.CONTENT_URI_CONTACTS, values1, "email = ? ", new String[]{senderID});

                    ChatMessage msg = new ChatMessage();
                    msg.setEmail(senderID);
                    msg.setName(senderName);
                    msg.setOutgoingId(outgoingID);
                    msg.setMessageId(incomingMsgId);
                    // The ChatMessage carries the sender, the outgoing id and the local row id for
                    // observers of getIncomingMessage.
                    this.incomingMessage.post(msg);

                    if (ChatState.isActive && rowCount > 0) {
                        chatRefresh.post("refresh");
                    }
                    if (FriendsState.isActive) {
                        this.friendsRefresh.post("refresh");
                    }
                    if (MainActivity2.isActive) {
                        this.mainRefresh.post("refresh");
                    }
                    if (RoomActivity.isActive) {
                        this.roomRefresh.post("refresh");
                    }
                    // The order must stay as it is, because showNotification reads these entries
                    // by index.
                    String[] extras = {senderID, senderName, senderGender, senderAge, senderRegID, senderAvatar, senderRank, senderActivity, senderDeviceID};

                    showNotification(getApplicationContext(),
                            senderName, getApplicationContext().getString(R.string.recImagePrmpt), extras);
                }
            }


        } catch (Exception e) {
            Log.d(logTag, " " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Entry for ANewImageOnWay pushes. With IMAGE_DOWNLOAD off (default on), the image is neither
     * stored nor reported.
     */
    public final void handleImage(RemoteMessage res, String img, final String senderID, final String receiverID, final String senderName,
                                  final String senderGender, final String senderAge, final String senderRegID, final String senderAvatar,
                                  final String outgoingID, final String senderRank, final String senderActivity, final String senderDeviceID,
                                  final String imageExtension) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean showPicture = prefs.getBoolean(SettingsActivity.IMAGE_DOWNLOAD, true);
        if (showPicture) {

            saveImageMessage(res, img, senderID, receiverID, senderName, senderGender, senderAge, senderRegID,
                    senderAvatar, outgoingID, senderRank, senderActivity, senderDeviceID, imageExtension);
        }

    }


    /**
     * Paid audio is downloaded only while AUDIO_DOWNLOAD is on (default on); otherwise the push
     * leaves no trace.
     */
    public final void handlePaidAudio(RemoteMessage res, String audioID, final String senderID, final String receiverID, final String senderName,
                                      final String senderGender, final String senderAge, final String senderRegID, final String senderAvatar,
                                      final String outgoingID, final String senderRank, final String senderActivity, final String senderDeviceID,
                                      final String fileExtension) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean showPicture = prefs.getBoolean(SettingsActivity.AUDIO_DOWNLOAD, true);
        if (showPicture) {
            downloadPaidAudio(res, audioID, senderID, receiverID, senderName, senderGender, senderAge, senderRegID, senderAvatar,
                    outgoingID, senderRank, senderActivity, senderDeviceID, fileExtension);
        }

    }


    /**
     * Saves a fetched private audio clip, with the same reply parsing and write-before-insert
     * order as saveRoomAudio. It then records the sender with msgType 3 from the RemoteMessage,
     * reports status "2", flags the contact, runs onIncomingSaved, posts a ChatMessage, refreshes
     * open screens and notifies. Here message is the fetched reply text, not the push's message
     * field.
     */
    public final void saveUserAudio(final String senderID, final String receiverID, final String outgoingID, RemoteMessage res,
                                    final String senderRegID, final String senderName, final String senderGender, final String senderAge,
                                    final String senderAvatar, final String senderRank, final String senderActivity,
                                    final String senderDeviceID, final String message) {

        try {

            if (message.length() > 0) {
                int startIndex = message.indexOf("[");
                String audioStringF = message.substring(startIndex);
                JSONArray audioMessageString = new JSONArray(audioStringF);
                JSONObject audioJsonObject = audioMessageString.getJSONObject(0);
                String Image = audioJsonObject.getString("image_base64");
                if (Image.length() > 1) {

                    File imageFile = null;
                    String imageStoragePath = AppUtils.getAudioStoragePath(getApplicationContext());


                    imageFile = new File(imageStoragePath + File.separator + "RC_Audio_I_" + AppUtils.getTimestamp() + ".3gpp");


                    ContentValues values = new ContentValues(2);

                    values.put("type", DataProvider.MessageType.INCOMINGAudio.ordinal());

                    values.put("senderEmail", senderID);
                    values.put("receiverEmail", receiverID);
                    // Convert base64 audio to file

                    byte[] decodedData = Base64.decode(Image, Base64.DEFAULT);
                    FileOutputStream fos = new FileOutputStream(imageFile);

                    fos.write(decodedData);
                    fos.close();


                    values.put("message", imageFile.getAbsolutePath());

                    values.put("incomingmsgid", outgoingID);

                    String _id = "";
                    // If the URI is missing or has an unexpected form, _id stays empty and the
                    // ChatMessage goes out with an empty message id.
                    Uri statusUri = getContentResolver().insert(DataProvider.CONTENT_URI_MESSAGES, values);
                    // This runs right after the insert. A bad callerAge in the push leaves the
                    // audio row stored but skips the status report, the refreshes and the
                    // notification.
                    saveCallerFromMessage(res, 3);


                    if (statusUri != null) {
                        String statusId = statusUri.toString();

                        if (statusId.startsWith("content://com.jalvalin.randomneighborchatNew.provider/messages/")) {
                            _id = statusUri.getLastPathSegment();
                        }
                    }
                    updateMessageStatus(getApplicationContext(), outgoingID, "2", senderRegID);

                    ContentValues values1 = new ContentValues();
                    values1.put("flag", getResources().getString(R.string.GCMINtentService_tabToRead));

                    int rowCount = getContentResolver().update(DataProvider.CONTENT_URI_CONTACTS, values1, "email = ? ", new String[]{senderID});

                    onIncomingSaved();

                    ChatMessage msg = new ChatMessage();
                    msg.setEmail(senderID);
                    msg.setName(senderName);
                    msg.setOutgoingId(outgoingID);
                    msg.setMessageId(_id);
                    this.incomingMessage.post(msg);

                    if (ChatState.isActive && rowCount > 0) {
                        chatRefresh.post("refresh");
                    }
                    if (FriendsState.isActive) {
                        this.friendsRefresh.post("refresh");
                    }
                    if (MainActivity2.isActive) {
                        this.mainRefresh.post("refresh");
                    }
                    if (RoomActivity.isActive) {
                        this.roomRefresh.post("refresh");
                    }
                    String[] extras = {senderID, senderName, senderGender, senderAge, senderRegID, senderAvatar, senderRank, senderActivity, senderDeviceID};


                    showNotification(getApplicationContext(),
                            senderName, getString(R.string.recAudioPrmpt), extras);


                }
            }
        } catch (Exception ex) {

        }
    }


    /**
     * Video is downloaded only while the VIDEO_DOWNLOAD preference is on (default on).
     */
    public final void handleVideo(RemoteMessage res, String img, final String senderID, final String receiverID, final String senderName,
                                  final String senderGender, final String senderAge, final String senderRegID, final String senderAvatar,
                                  final String outgoingID, final String senderRank, final String senderActivity, final String senderDeviceID
            , final String fileExtension) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean validate = prefs.getBoolean(SettingsActivity.VIDEO_DOWNLOAD, true);
        if (validate) {
            downloadVideo(res, img, senderID, receiverID, senderName, senderGender, senderAge, senderRegID, senderAvatar,
                    outgoingID, senderRank, senderActivity, senderDeviceID, fileExtension);

        }

    }


    /**
     * Video twin of downloadPaidAudio: the same permission gates and insert-then-enqueue order,
     * with row type INCOMINGVIDEO. It saves into the external movies folder from the server's
     * video folder. Neither download path records the sender in chats, reports a status or shows a
     * notification.
     */
    public final void downloadVideo(RemoteMessage res, final String videoID, final String senderID, final String receiverID, final String senderName,
                                    final String senderGender, final String senderAge, final String senderRegID, final String senderAvatar,
                                    final String outgoingID, final String senderRank, final String senderActivity, final String senderDeviceID
            , final String fileExtension) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {

                if (h0.b_2.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || h0.b_2.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                )
                    return;
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {


                if (h0.b_2.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                )
                    return;

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {


                    if (h0.b_2.checkSelfPermission(this,
                            Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED
                            || h0.b_2.checkSelfPermission(this,
                            Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED
                            || h0.b_2.checkSelfPermission(this,
                            Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED
                    )
                        return;

                }
            }
        }


        String fileName = "RandomChat" + videoID + "_" + AppUtils.getTimestamp() + fileExtension;
        // destination names the same file that setDestinationInExternalFilesDir chooses below, so
        // the row's path matches the download.
        String destination = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath() + File.separator + fileName;
        final Uri uri = Uri.parse("https://server.example/gcm_server_php/Video/pp/" + videoID + fileExtension);
        downloadRequest = new DownloadManager.Request(uri);
        downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        downloadRequest.setAllowedOverRoaming(true);
        downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);

        downloadRequest.setDestinationInExternalFilesDir(getApplicationContext(), Environment.DIRECTORY_MOVIES, fileName);

        String insertedId = null;
        try {
            ContentValues values = new ContentValues();
            values.put("type", DataProvider.MessageType.INCOMINGVIDEO.ordinal());
            values.put("message", destination);
            values.put("senderEmail", senderID);
            values.put("receiverEmail", receiverID);
            values.put("incomingmsgid", outgoingID);
            values.put("isdownloading", "1");
            values.put("callerregid", senderRegID);
            values.put("imageid", videoID);
            values.put("callername", senderName);
            values.put("callerage", senderAge);
            values.put("callergender", senderGender);
            values.put("calleravatar", senderAvatar);
            values.put("callerrank", senderRank);
            values.put("calleractivitylevel", senderActivity);
            values.put("callerdeviceid", senderDeviceID);

            Uri statusUri = getContentResolver().insert(DataProvider.CONTENT_URI_MESSAGES, values);

            if (statusUri != null) {
                String statusId = statusUri.toString();
                String _id = "";

                if (statusId.startsWith("content://com.jalvalin.randomneighborchatNew.provider/messages/")) {
                    _id = statusUri.getLastPathSegment();
                    insertedId = _id;
                    String[] param = new String[]{_id};


                    // The id is stored on the row below; the field keeps only this latest value.
                    downloadId = downloadManager.enqueue(downloadRequest);

                    ContentValues downloadidValue = new ContentValues();
                    downloadidValue.put("downloadid", String.valueOf(downloadId));
                    getContentResolver().update(DataProvider.CONTENT_URI_MESSAGES, downloadidValue, "_id =? ", param);

                }
            }


        } catch (
                Exception ex) {
            Log.e(logTag, "Failed to enqueue the download", ex);
            if (insertedId != null) {
                getContentResolver().delete(DataProvider.CONTENT_URI_MESSAGES, "_id = ? ", new String[]{insertedId});
            }
        }

    }


    @Override
    public void onNewToken(String token) {
        // All handling, including the server call, is in registerDeviceToken.
        registerDeviceToken(token);
    }


    /**
     * Routes one data push by its "message" text. A prefix ending in a dot selects the kind, and
     * the text after the prefix is the payload: "EmoToRoom.smile" stores "smile". Room, user-room
     * and post messages come first, then kicks, blocks and status updates, then broadcasts and
     * friend requests. Private messages come last and need toEmail plus all caller fields. Each
     * branch returns, and text matching no prefix becomes a plain private message. Failures are
     * swallowed.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        String content;
        String fromEmail;
        String callerName;
        String callerGender;
        String callerAge;
        String callerRegID;
        String callerAvatar;
        try {
            // Pushes without a data payload, or without a message key, are ignored before any
            // field is read.
            if (message.getData().size() <= 0) {
                return;
            }
            content = message.getData().get("message");
            if (content == null) {
                return;
            }
            fromEmail = message.getData().get("fromEmail");
            callerName = message.getData().get("callerName");
            callerGender = message.getData().get("callerGender");
            callerAge = message.getData().get("callerAge");
            callerRegID = message.getData().get("callerRegID");
            // The avatar starts as "0" and is replaced in the next block.
            callerAvatar = "0";
        } catch (Exception ex) {
            return;
        }
        // Map.get returns null for a missing key, so without callerAvatar the avatar here becomes
        // null rather than "0".
        try {
            callerAvatar = message.getData().get("callerAvatar");
        } catch (Exception ex) {

        }

        try {
            // The trailing dot keeps prefixes with a shared stem apart. "ForwardToRoomReply.x"
            // does not start with "ForwardToRoom.", because its 14th character is R, not the dot.
            // The order of such pairs among the checks therefore does not matter.
            if (content.startsWith("ForwardToRoom.")) {
                String toRoom = message.getData().get("toRoom");
                // Room branches store nothing unless the sender email, room and all caller fields
                // are present. They still return, so an incomplete room push is dropped rather
                // than treated as a private message.
                if (fromEmail != null && toRoom != null && callerName != null && callerGender != null && callerAge != null
                        && callerRegID != null) {
                    ContentValues values = new ContentValues();
                    values.put("roomid", toRoom);
                    values.put("type", DataProvider.MessageType.INCOMING.ordinal());
                    values.put("senderEmail", fromEmail);
                    // 14 is the length of "ForwardToRoom.", so only the text after the prefix is
                    // stored and notified.
                    values.put("message", content.substring(14));
                    values.put("email", fromEmail);
                    values.put("name", callerName);
                    values.put("gender", callerGender);
                    values.put("age", callerAge);
                    values.put("gcm_regid", callerRegID);
                    values.put("avatar", callerAvatar);
                    values.put("rank", message.getData().get("rank"));
                    values.put("activitylevel", message.getData().get("activitylevel"));
                    values.put("textColor", message.getData().get("textColor"));
                    values.put("device_id", message.getData().get("deviceid"));
                    getApplicationContext().getContentResolver().insert(DataProvider.CONTENT_URI_ROOM_MESSAGES, values);
                    if (isViewingRoom(toRoom)) {
                        roomIdRefresh.post(toRoom);
                    }
                    // notifyRoomMessage acts only for rooms "1", "3" and "4", and applies their
                    // login and notification preferences.
                    notifyRoomMessage(getApplicationContext(), content.substring(14), toRoom, callerName);
                }
                return;
            }
            if (content.startsWith("ForwardToRoomReply.")) {
                String toRoom = message.getData().get("toRoom");
                if (fromEmail != null && toRoom != null && callerName != null && callerGender != null && callerAge != null
                        && callerRegID != null) {
                    ContentValues values = new ContentValues();
                    values.put("roomid", toRoom);
                    values.put("type", DataProvider.MessageType.INCOMINGREPLY.ordinal());
                    values.put("senderEmail", fromEmail);
                    // 19 is the length of "ForwardToRoomReply.". The quoted reply's sender and
                    // text come from their own keys.
                    values.put("message", content.substring(19));
                    values.put("email", fromEmail);
                    values.put("name", callerName);
                    values.put("gender", callerGender);
                    values.put("age", callerAge);
                    values.put("gcm_regid", callerRegID);
                    values.put("avatar", callerAvatar);
                    values.put("rank", message.getData().get("rank"));
                    values.put("activitylevel", message.getData().get("activitylevel"));
                    values.put("device_id", message.getData().get("deviceid"));
                    values.put("replySenderName", message.getData().get("sendernamereply"));
                    values.put("replySenderText", message.getData().get("sendertextreply"));
                    values.put("textColor", message.getData().get("textColor"));
                    getApplicationContext().getContentResolver().insert(DataProvider.CONTENT_URI_ROOM_MESSAGES, values);
                    if (isViewingRoom(toRoom)) {
                        roomIdRefresh.post(toRoom);
                    }
                    notifyRoomMessage(getApplicationContext(), content.substring(19), toRoom, callerName);
                }
                return;
            }
            if (content.startsWith("EmoToRoom.")) {
                String toRoom = message.getData().get("toRoom");
                if (fromEmail != null && toRoom != null && callerName != null && callerGender != null && callerAge != null
                        && callerRegID != null) {
                    ContentValues values = new ContentValues();
                    values.put("roomid", toRoom);
                    values.put("type", DataProvider.MessageType.INCOMINGEMO.ordinal());
                    values.put("senderEmail", fromEmail);
                    // 10 is the length of "EmoToRoom.". The emoji code is stored, but the
                    // notification shows the generic incomingemoji string.
                    values.put("message", content.substring(10));
                    values.put("email", fromEmail);
                    values.put("name", callerName);
                    values.put("gender", callerGender);
                    values.put("age", callerAge);
                    values.put("gcm_regid", callerRegID);
                    values.put("avatar", callerAvatar);
                    values.put("rank", message.getData().get("rank"));
                    values.put("activitylevel", message.getData().get("activitylevel"));
                    values.put("device_id", message.getData().get("deviceid"));
                    getApplicationContext().getContentResolver().insert(DataProvider.CONTENT_URI_ROOM_MESSAGES, values);
                    if (isViewingRoom(toRoom)) {
                        roomIdRefresh.post(toRoom);
                    }
                    notifyRoomMessage(getApplicationContext(), getString(R.string.incomingemoji), toRoom, callerName);
                }
                return;
            }
            if (content.startsWith("ImageToRoom.")) {
                String toRoom = message.getData().get("toRoom");
                if (fromEmail != null && toRoom != null && callerName != null && callerGender != null && callerAge != null
                        && callerRegID != null) {
                    // 12 is the length of "ImageToRoom.". The rest is the image id, fetched later
                    // only if image downloads are on.
                    handleRoomImage(content.substring(12), fromEmail, toRoom, callerName, callerGender, callerAge,
                            callerRegID, callerAvatar, message.getData().get("rank"),
                            message.getData().get("activitylevel"), message.getData().get("deviceid"));
                }
                return;
            }
            if (content.startsWith("ImageToRoomMod.")) {
                String toRoom = message.getData().get("toRoom");
                if (fromEmail != null && toRoom != null && callerName != null && callerGender != null && callerAge != null
                        && callerRegID != null) {
                    // 15 is the length of "ImageToRoomMod.". The push's outgoingID becomes the
                    // stored incomingmsgid.
                    handleRoomImageMod(content.substring(15), fromEmail, toRoom, callerName, callerGender, callerAge,
                            callerRegID, callerAvatar, message.getData().get("rank"),
                            message.getData().get("activitylevel"), message.getData().get("deviceid"),
                            message.getData().get("fileExtension"), message.getData().get("outgoingID"));
                }
                return;
            }
            if (content.startsWith("AudioToRoom.")) {
                String toRoom = message.getData().get("toRoom");
                if (fromEmail != null && toRoom != null && callerName != null && callerGender != null && callerAge != null
                        && callerRegID != null) {
                    // 12 is the length of "AudioToRoom.". The rest is the audio id to fetch.
                    fetchRoomAudio(content.substring(12), fromEmail, toRoom, callerName, callerGender, callerAge,
                            callerRegID, callerAvatar, message.getData().get("rank"),
                            message.getData().get("activitylevel"), message.getData().get("deviceid"));
                }
                return;
            }
            // User-room branches mirror the room ones, but check isViewingUserRoom and notify
            // through notifyUserRoomMessage with roomName from the push.
            if (content.startsWith("USERForwardToRoom.")) {
                String toRoom = message.getData().get("toRoom");
                String roomName = message.getData().get("roomName");
                if (fromEmail != null && toRoom != null && callerName != null && callerGender != null && callerAge != null
                        && callerRegID != null) {
                    ContentValues values = new ContentValues();
                    values.put("roomid", toRoom);
                    values.put("type", DataProvider.MessageType.INCOMING.ordinal());
                    values.put("senderEmail", fromEmail);
                    // 18 is the length of "USERForwardToRoom.".
                    values.put("message", content.substring(18));
                    values.put("email", fromEmail);
                    values.put("name", callerName);
                    values.put("gender", callerGender);
                    values.put("age", callerAge);
                    values.put("gcm_regid", callerRegID);
                    values.put("avatar", callerAvatar);
                    values.put("rank", message.getData().get("rank"));
                    values.put("activitylevel", message.getData().get("activitylevel"));
                    values.put("device_id", message.getData().get("deviceid"));
                    values.put("textColor", message.getData().get("textColor"));
                    getContentResolver().insert(DataProvider.CONTENT_URI_ROOM_MESSAGES, values);
                    if (isViewingUserRoom(toRoom)) {
                        roomIdRefresh.post(toRoom);
                    }
                    notifyUserRoomMessage(getApplicationContext(), content.substring(18), toRoom, callerName, roomName);
                }
                return;
            }
            if (content.startsWith("USERForwardToRoomReply.")) {
                String toRoom = message.getData().get("toRoom");
                String roomName = message.getData().get("roomName");
                if (fromEmail != null && toRoom != null && callerName != null && callerGender != null && callerAge != null
                        && callerRegID != null) {
                    ContentValues values = new ContentValues();
                    values.put("roomid", toRoom);
                    values.put("type", DataProvider.MessageType.INCOMINGREPLY.ordinal());
                    values.put("senderEmail", fromEmail);
                    // 23 is the length of "USERForwardToRoomReply.".
                    values.put("message", content.substring(23));
                    values.put("email", fromEmail);
                    values.put("name", callerName);
                    values.put("gender", callerGender);
                    values.put("age", callerAge);
                    values.put("gcm_regid", callerRegID);
                    values.put("avatar", callerAvatar);
                    values.put("rank", message.getData().get("rank"));
                    values.put("activitylevel", message.getData().get("activitylevel"));
                    values.put("device_id", message.getData().get("deviceid"));
                    values.put("replySenderName", message.getData().get("sendernamereply"));
                    values.put("replySenderText", message.getData().get("sendertextreply"));
                    values.put("textColor", message.getData().get("textColor"));
                    getContentResolver().insert(DataProvider.CONTENT_URI_ROOM_MESSAGES, values);
                    if (isViewingUserRoom(toRoom)) {
                        roomIdRefresh.post(toRoom);
                    }
                    notifyUserRoomMessage(getApplicationContext(), content.substring(23), toRoom, callerName, roomName);
                }
                return;
            }
            if (content.startsWith("EMOUSERForwardToRoom.")) {
                String toRoom = message.getData().get("toRoom");
                String roomName = message.getData().get("roomName");
                if (fromEmail != null && toRoom != null && callerName != null && callerGender != null && callerAge != null
                        && callerRegID != null) {
                    ContentValues values = new ContentValues();
                    values.put("roomid", toRoom);
                    values.put("type", DataProvider.MessageType.INCOMINGEMO.ordinal());
                    values.put("senderEmail", fromEmail);
                    // 21 is the length of "EMOUSERForwardToRoom.". The notification again shows
                    // the generic emoji text.
                    values.put("message", content.substring(21));
                    values.put("email", fromEmail);
                    values.put("name", callerName);
                    values.put("gender", callerGender);
                    values.put("age", callerAge);
                    values.put("gcm_regid", callerRegID);
                    values.put("avatar", callerAvatar);
                    values.put("rank", message.getData().get("rank"));
                    values.put("activitylevel", message.getData().get("activitylevel"));
                    values.put("device_id", message.getData().get("deviceid"));
                    getApplicationContext().getContentResolver().insert(DataProvider.CONTENT_URI_ROOM_MESSAGES, values);
                    if (isViewingUserRoom(toRoom)) {
                        roomIdRefresh.post(toRoom);
                    }
                    notifyUserRoomMessage(getApplicationContext(), getString(R.string.incomingemoji), toRoom, callerName, roomName);
                }
                return;
            }
            if (content.startsWith("USERImageToRoom.")) {
                String toRoom = message.getData().get("toRoom");
                String roomName = message.getData().get("roomName");
                String fileMediaType = message.getData().get("fileMediaType");
                if (fromEmail != null && toRoom != null && callerName != null && callerGender != null && callerAge != null
                        && callerRegID != null) {
                    // 16 is the length of "USERImageToRoom.". fileMediaType chooses the saved
                    // file's extension.
                    fetchUserRoomImage(content.substring(16), fromEmail, toRoom, callerName, callerGender, callerAge,
                            callerRegID, callerAvatar, roomName, fileMediaType, message.getData().get("rank"),
                            message.getData().get("activitylevel"), message.getData().get("deviceid"));
                }
                return;
            }
            if (content.startsWith("AudioToUserRoom.")) {
                String toRoom = message.getData().get("toRoom");
                String roomName = message.getData().get("roomName");
                if (fromEmail != null && toRoom != null && callerName != null && callerGender != null && callerAge != null
                        && callerRegID != null) {
                    // 16 is the length of "AudioToUserRoom.".
                    fetchUserRoomAudio(content.substring(16), fromEmail, toRoom, callerName, callerGender, callerAge,
                            callerRegID, callerAvatar, roomName, message.getData().get("rank"),
                            message.getData().get("activitylevel"), message.getData().get("deviceid"));
                }
                return;
            }
            // A comment on a post. The poster is upserted into the posters table and the post into
            // the posts table, and an existing cached-posts row is updated. Then, if the sender
            // fields are complete, the comment is stored. The poster and post rows are written
            // even when the comment is dropped for missing fields.
            if (content.startsWith("USERForwardToPost.")) {
                PosterInfo posterInfo = new PosterInfo();
                posterInfo.setOwnerEmail(message.getData().get("postowner"));
                posterInfo.setName(message.getData().get("postername"));
                posterInfo.setRank(message.getData().get("posterrank"));
                posterInfo.setActivityLevel(message.getData().get("posteractivitylevel"));
                posterInfo.setGender(message.getData().get("postergender"));
                posterInfo.setAge(message.getData().get("posterage"));
                posterInfo.setRegId(message.getData().get("posterregid"));
                posterInfo.setLocLat(message.getData().get("posterloclat"));
                posterInfo.setLocLong(message.getData().get("posterLocLong"));
                posterInfo.setDeviceId(message.getData().get("posterdeviceid"));
                posterInfo.setFollowerCount(message.getData().get("posternooffollwers"));
                ContentValues values = new ContentValues();
                values.put("owneremail", posterInfo.getOwnerEmail());
                values.put("postername", posterInfo.getName());
                values.put("posterrank", posterInfo.getRank());
                values.put("posteractivity", posterInfo.getActivityLevel());
                values.put("postergender", posterInfo.getGender());
                values.put("posterage", posterInfo.getAge());
                values.put("posterregid", posterInfo.getRegId());
                values.put("posterloclat", posterInfo.getLocLat());
                values.put("posterloclong", posterInfo.getLocLong());
                values.put("device_id", posterInfo.getDeviceId());
                values.put("nooffollowers", posterInfo.getFollowerCount());
                ContentResolver contentResolver = getContentResolver();
                Uri postersUri = DataProvider.CONTENT_URI_POSTERS;
                Cursor posterCursor = contentResolver.query(postersUri, null, "owneremail = ? ",
                        new String[]{posterInfo.getOwnerEmail()}, null);
                // Upsert by query: update when a row with this owner email exists, insert
                // otherwise. The same pattern follows for posts, keyed by postid.
                if (posterCursor.moveToFirst()) {
                    getContentResolver().update(postersUri, values, "owneremail = ? ", new String[]{posterInfo.getOwnerEmail()});
                } else {
                    getContentResolver().insert(postersUri, values);
                }
                posterCursor.close();
                PostInfo postInfo = new PostInfo();
                postInfo.setPostId(message.getData().get("postid"));
                postInfo.setOwnerEmail(message.getData().get("postowner"));
                postInfo.setDescription(message.getData().get("postdesc"));
                postInfo.setType(message.getData().get("posttype"));
                postInfo.setPostName(message.getData().get("postname"));
                postInfo.setPosterName(message.getData().get("postername"));
                postInfo.setPosterRank(message.getData().get("posterrank"));
                postInfo.setPosterActivityLevel(message.getData().get("posteractivitylevel"));
                postInfo.setPosterDeviceId(message.getData().get("posterdeviceid"));
                postInfo.setRating(message.getData().get("postRate"));
                postInfo.setLikeCount(message.getData().get("likecount"));
                postInfo.setCommentCount(message.getData().get("commentcount"));
                ContentValues values1 = new ContentValues();
                values1.put("postid", postInfo.getPostId());
                values1.put("owneremail", postInfo.getOwnerEmail());
                values1.put("postdesc", postInfo.getDescription());
                values1.put("posttype", postInfo.getType());
                values1.put("postname", postInfo.getPostName());
                values1.put("postername", postInfo.getPosterName());
                values1.put("posterrank", postInfo.getPosterRank());
                values1.put("posteractivity", postInfo.getPosterActivityLevel());
                values1.put("device_id", postInfo.getPosterDeviceId());
                values1.put("postrating", postInfo.getRating());
                values1.put("nooflikes", postInfo.getLikeCount());
                values1.put("noofcomments", postInfo.getCommentCount());
                ContentResolver contentResolver1 = getContentResolver();
                Uri postsUri = DataProvider.CONTENT_URI_POSTS;
                Cursor postCursor = contentResolver1.query(postsUri, null, "postid = ? ", new String[]{postInfo.getPostId()}, null);
                if (postCursor.moveToFirst()) {
                    getContentResolver().update(postsUri, values1, "postid = ? ", new String[]{postInfo.getPostId()});
                } else {
                    getContentResolver().insert(postsUri, values1);
                }
                postCursor.close();
                ContentResolver contentResolver2 = getContentResolver();
                Uri cachedPostsUri = DataProvider.CONTENT_URI_CACHED_POSTS;
                Cursor cachedPostCursor = contentResolver2.query(cachedPostsUri, null, "postid = ? ",
                        new String[]{postInfo.getPostId()}, null);
                // Cached posts are only refreshed here; a missing cached row is not created.
                if (cachedPostCursor.moveToFirst()) {
                    getContentResolver().update(cachedPostsUri, values1, "postid = ? ", new String[]{postInfo.getPostId()});
                }
                cachedPostCursor.close();
                if (fromEmail != null && (postInfo.getPostId() != null && callerName != null && callerGender != null
                        && callerAge != null && callerRegID != null)) {
                    ContentValues values2 = new ContentValues();
                    // The post id is used as the roomid of the comment row. 18 is the length of
                    // "USERForwardToPost.".
                    values2.put("roomid", postInfo.getPostId());
                    values2.put("type", DataProvider.MessageType.INCOMING.ordinal());
                    values2.put("senderEmail", fromEmail);
                    values2.put("message", content.substring(18));
                    values2.put("email", fromEmail);
                    values2.put("name", callerName);
                    values2.put("gender", callerGender);
                    values2.put("age", callerAge);
                    values2.put("gcm_regid", callerRegID);
                    values2.put("avatar", callerAvatar);
                    values2.put("rank", message.getData().get("rank"));
                    values2.put("activitylevel", message.getData().get("activitylevel"));
                    values2.put("device_id", message.getData().get("deviceid"));
                    values2.put("textColor", message.getData().get("textColor"));
                    // Each comment is inserted twice: once with lastcomments 0 as part of the full
                    // thread, and once with lastcomments 1 as a preview row. Example: with preview
                    // rows at times t1 to t4 for one post, the delete below removes t1.
                    values2.put("lastcomments", 0);
                    ContentResolver contentResolver3 = getContentResolver();
                    Uri postMessagesUri = DataProvider.CONTENT_URI_POST_MESSAGES;
                    contentResolver3.insert(postMessagesUri, values2);
                    values2.put("lastcomments", 1);
                    getContentResolver().insert(postMessagesUri, values2);
                    // Keep only the three newest "last comment" rows of the post
                    getContentResolver().delete(postMessagesUri,
                            "roomid =  ? AND lastcomments = 1 AND _id not in  (SELECT _id FROM postmessages WHERE roomid = ? AND lastcomments = 1 order by time desc limit 3   )",
                            new String[]{postInfo.getPostId(), postInfo.getPostId()});
                    notifyPost(getApplicationContext(), postInfo, callerName, content.substring(18));
                    return;
                }
                return;
            }
            // Reply to a post comment. It does the same poster and post upserts, but the comment
            // row is keyed by the separate toPost value and carries the reply fields. 23 is the
            // length of "USERForwardToPostReply.".
            if (content.startsWith("USERForwardToPostReply.")) {
                PosterInfo posterInfo = new PosterInfo();
                posterInfo.setOwnerEmail(message.getData().get("postowner"));
                posterInfo.setName(message.getData().get("postername"));
                posterInfo.setRank(message.getData().get("posterrank"));
                posterInfo.setActivityLevel(message.getData().get("posteractivitylevel"));
                posterInfo.setGender(message.getData().get("postergender"));
                posterInfo.setAge(message.getData().get("posterage"));
                posterInfo.setRegId(message.getData().get("posterregid"));
                posterInfo.setLocLat(message.getData().get("posterloclat"));
                posterInfo.setLocLong(message.getData().get("posterLocLong"));
                posterInfo.setDeviceId(message.getData().get("posterdeviceid"));
                posterInfo.setFollowerCount(message.getData().get("posternooffollwers"));
                ContentValues values = new ContentValues();
                values.put("owneremail", posterInfo.getOwnerEmail());
                values.put("postername", posterInfo.getName());
                values.put("posterrank", posterInfo.getRank());
                values.put("posteractivity", posterInfo.getActivityLevel());
                values.put("postergender", posterInfo.getGender());
                values.put("posterage", posterInfo.getAge());
                values.put("posterregid", posterInfo.getRegId());
                values.put("posterloclat", posterInfo.getLocLat());
                values.put("posterloclong", posterInfo.getLocLong());
                values.put("device_id", posterInfo.getDeviceId());
                values.put("nooffollowers", posterInfo.getFollowerCount());
                ContentResolver contentResolver = getContentResolver();
                Uri postersUri = DataProvider.CONTENT_URI_POSTERS;
                Cursor posterCursor = contentResolver.query(postersUri, null, "owneremail = ? ",
                        new String[]{posterInfo.getOwnerEmail()}, null);
                if (posterCursor.moveToFirst()) {
                    getContentResolver().update(postersUri, values, "owneremail = ? ", new String[]{posterInfo.getOwnerEmail()});
                } else {
                    getContentResolver().insert(postersUri, values);
                }
                posterCursor.close();
                PostInfo postInfo = new PostInfo();
                postInfo.setPostId(message.getData().get("postid"));
                postInfo.setOwnerEmail(message.getData().get("postowner"));
                postInfo.setDescription(message.getData().get("postdesc"));
                postInfo.setType(message.getData().get("posttype"));
                postInfo.setPostName(message.getData().get("postname"));
                postInfo.setPosterName(message.getData().get("postername"));
                postInfo.setPosterRank(message.getData().get("posterrank"));
                postInfo.setPosterActivityLevel(message.getData().get("posteractivitylevel"));
                postInfo.setPosterDeviceId(message.getData().get("posterdeviceid"));
                postInfo.setRating(message.getData().get("postRate"));
                postInfo.setLikeCount(message.getData().get("likecount"));
                postInfo.setCommentCount(message.getData().get("commentcount"));
                ContentValues values1 = new ContentValues();
                values1.put("postid", postInfo.getPostId());
                values1.put("owneremail", postInfo.getOwnerEmail());
                values1.put("postdesc", postInfo.getDescription());
                values1.put("posttype", postInfo.getType());
                values1.put("postname", postInfo.getPostName());
                values1.put("postername", postInfo.getPosterName());
                values1.put("posterrank", postInfo.getPosterRank());
                values1.put("posteractivity", postInfo.getPosterActivityLevel());
                values1.put("device_id", postInfo.getPosterDeviceId());
                values1.put("postrating", postInfo.getRating());
                values1.put("nooflikes", postInfo.getLikeCount());
                values1.put("noofcomments", postInfo.getCommentCount());
                ContentResolver contentResolver1 = getContentResolver();
                Uri postsUri = DataProvider.CONTENT_URI_POSTS;
                Cursor postCursor = contentResolver1.query(postsUri, null, "postid = ? ", new String[]{postInfo.getPostId()}, null);
                if (postCursor.moveToFirst()) {
                    getContentResolver().update(postsUri, values1, "postid = ? ", new String[]{postInfo.getPostId()});
                } else {
                    getContentResolver().insert(postsUri, values1);
                }
                postCursor.close();
                ContentResolver contentResolver2 = getContentResolver();
                Uri cachedPostsUri = DataProvider.CONTENT_URI_CACHED_POSTS;
                Cursor cachedPostCursor = contentResolver2.query(cachedPostsUri, null, "postid = ? ",
                        new String[]{postInfo.getPostId()}, null);
                if (cachedPostCursor.moveToFirst()) {
                    getContentResolver().update(cachedPostsUri, values1, "postid = ? ", new String[]{postInfo.getPostId()});
                }
                cachedPostCursor.close();
                String toPost = message.getData().get("toPost");
                String postName = message.getData().get("postName");
                if (fromEmail != null && toPost != null && callerName != null && callerGender != null && callerAge != null
                        && callerRegID != null) {
                    ContentValues values2 = new ContentValues();
                    values2.put("roomid", toPost);
                    values2.put("type", DataProvider.MessageType.INCOMINGREPLY.ordinal());
                    values2.put("senderEmail", fromEmail);
                    values2.put("message", content.substring(23));
                    values2.put("email", fromEmail);
                    values2.put("name", callerName);
                    values2.put("gender", callerGender);
                    values2.put("age", callerAge);
                    values2.put("gcm_regid", callerRegID);
                    values2.put("avatar", callerAvatar);
                    values2.put("rank", message.getData().get("rank"));
                    values2.put("activitylevel", message.getData().get("activitylevel"));
                    values2.put("device_id", message.getData().get("deviceid"));
                    values2.put("replySenderName", message.getData().get("sendernamereply"));
                    values2.put("replySenderText", message.getData().get("sendertextreply"));
                    values2.put("textColor", message.getData().get("textColor"));
                    values2.put("lastcomments", 0);
                    ContentResolver contentResolver3 = getContentResolver();
                    Uri postMessagesUri = DataProvider.CONTENT_URI_POST_MESSAGES;
                    contentResolver3.insert(postMessagesUri, values2);
                    values2.put("lastcomments", 1);
                    getContentResolver().insert(postMessagesUri, values2);
                    // Keep only the three newest "last comment" rows of the post
                    getContentResolver().delete(postMessagesUri,
                            "roomid =  ? AND lastcomments = 1 AND _id not in  (SELECT _id FROM postmessages WHERE roomid = ? AND lastcomments = 1 order by time desc limit 3   )",
                            new String[]{toPost, toPost});
                    notifyPost(getApplicationContext(), postInfo, callerName, content.substring(23));
                }
                return;
            }
            // Kick notices show only while the matching room screen is active; otherwise the push
            // is discarded. 15 is the length of "KICKEDFromRoom." and 19 of "KICKEDFromUserRoom.".
            if (content.startsWith("KICKEDFromRoom.")) {
                if (RoomActivity.isActive) {
                    AppUtils.showKickedFromRoom(getApplicationContext(), content.substring(15),
                            message.getData().get("roomName"), message.getData().get("roomOwnerName"));
                }
                return;
            }
            if (content.startsWith("KICKEDFromUserRoom.")) {
                if (RoomActivityUser.isActive) {
                    AppUtils.showKickedFromUserRoom(getApplicationContext(), content.substring(19),
                            message.getData().get("roomName"), message.getData().get("roomOwnerName"));
                }
                return;
            }
            // Shown whichever screen is open, unlike the unblock notice below, which needs
            // MainActivity2 to be active.
            if (content.startsWith("BLOCKEDFromChat.")) {
                AppUtils.showBlockedFromChat(getApplicationContext());
                return;
            }
            if (content.startsWith("UNBLOCKEDFromChat.")) {
                if (MainActivity2.isActive) {
                    AppUtils.showUnblockedFromChat(getApplicationContext());
                }
                return;
            }
            // The block is recorded even when no room screen is open. Any row for the room is
            // deleted and replaced by one with blockstatus "1". 16 is the length of
            // "BLOCKEDFromRoom.", and the rest is the room id.
            if (content.startsWith("BLOCKEDFromRoom.")) {
                String roomId = content.substring(16);
                ContentResolver contentResolver = getContentResolver();
                Uri roomBlocksUri = DataProvider.CONTENT_URI_ROOM_BLOCKS;
                contentResolver.delete(roomBlocksUri, "roomid = ? ", new String[]{roomId});
                ContentValues values = new ContentValues();
                values.put("roomid", roomId);
                values.put("blockstatus", "1");
                getContentResolver().insert(roomBlocksUri, values);
                if (RoomActivity.isActive) {
                    AppUtils.showBlockedFromRoom(getApplicationContext(), roomId, message.getData().get("roomName"),
                            message.getData().get("roomOwnerName"));
                }
                return;
            }
            if (content.startsWith("UNBLOCKEDFromRoom.")) {
                // Same replacement with blockstatus "0". 18 is the length of "UNBLOCKEDFromRoom.".
                String roomId = content.substring(18);
                ContentResolver contentResolver = getContentResolver();
                Uri roomBlocksUri = DataProvider.CONTENT_URI_ROOM_BLOCKS;
                contentResolver.delete(roomBlocksUri, "roomid = ? ", new String[]{roomId});
                ContentValues values = new ContentValues();
                values.put("roomid", roomId);
                values.put("blockstatus", "0");
                getContentResolver().insert(roomBlocksUri, values);
                if (MainActivity2.isActive) {
                    AppUtils.showUnblockedFromRoom(getApplicationContext(), roomId, message.getData().get("roomName"),
                            message.getData().get("roomOwnerName"));
                }
                return;
            }
            if (content.startsWith("BLOCKEDFromUserRoom.")) {
                // 20 is the length of "BLOCKEDFromUserRoom.".
                String roomId = content.substring(20);
                ContentResolver contentResolver = getContentResolver();
                Uri userRoomBlocksUri = DataProvider.CONTENT_URI_USER_ROOM_BLOCKS;
                contentResolver.delete(userRoomBlocksUri, "roomid = ? ", new String[]{roomId});
                ContentValues values = new ContentValues();
                values.put("roomid", roomId);
                values.put("blockstatus", "1");
                getContentResolver().insert(userRoomBlocksUri, values);
                if (RoomActivityUser.isActive) {
                    AppUtils.showBlockedFromUserRoom(getApplicationContext(), roomId, message.getData().get("roomName"),
                            message.getData().get("roomOwnerName"));
                }
                return;
            }
            if (content.startsWith("UNBLOCKEDFromUserRoom.")) {
                // 22 is the length of "UNBLOCKEDFromUserRoom.".
                String roomId = content.substring(22);
                ContentResolver contentResolver = getContentResolver();
                Uri userRoomBlocksUri = DataProvider.CONTENT_URI_USER_ROOM_BLOCKS;
                contentResolver.delete(userRoomBlocksUri, "roomid = ? ", new String[]{roomId});
                ContentValues values = new ContentValues();
                values.put("roomid", roomId);
                values.put("blockstatus", "0");
                getContentResolver().insert(userRoomBlocksUri, values);
                if (MainActivity2.isActive) {
                    AppUtils.showUnblockedFromUserRoom(getApplicationContext(), roomId, message.getData().get("roomName"),
                            message.getData().get("roomOwnerName"));
                }
                return;
            }
            if (content.startsWith("BLOCKEDFromUser.")) {
                // The blocker's email comes from blocker_email, not from the message text.
                // Delete-then-insert leaves one row for that blocker after this step.
                String blockerEmail = message.getData().get("blocker_email");
                ContentResolver contentResolver = getContentResolver();
                Uri blockersUri = DataProvider.CONTENT_URI_BLOCKERS;
                contentResolver.delete(blockersUri, "blockeremail = ? ", new String[]{blockerEmail});
                ContentValues values = new ContentValues();
                values.put("blockeremail", blockerEmail);
                getContentResolver().insert(blockersUri, values);
                if (ChatActivityFragment.isActive) {
                    AppUtils.showBlockedByUser(getApplicationContext(), message.getData().get("blockername"), blockerEmail);
                }
                return;
            }
            if (content.startsWith("UNBLOCKEDFromUser.")) {
                String[] selectionArgs = {message.getData().get("blocker_email")};
                // Unblocking only removes the blocker row and shows nothing.
                getContentResolver().delete(DataProvider.CONTENT_URI_BLOCKERS, "blockeremail = ? ", selectionArgs);
                return;
            }
            // An exact match, not a prefix. The update applies only when the stored msgstatus is
            // below the new value, so a late or repeated lower status cannot move a message
            // backwards. For example, a row at 3 ignores an incoming 2.
            if (content.equals("MESSAGESTATUS.")) {
                ContentValues values = new ContentValues();
                values.put("msgstatus", message.getData().get("messageStatus"));
                getApplicationContext().getContentResolver().update(DataProvider.CONTENT_URI_MESSAGES, values,
                        "_id =? AND msgstatus  < ? ",
                        new String[]{message.getData().get("messageID"), message.getData().get("messageStatus")});
                return;
            }
            if (content.equals("REMOVECONTENT.")) {
                // Remove the stored file first, then the message row itself
                try {
                    Cursor cursor = getContentResolver().query(DataProvider.CONTENT_URI_MESSAGES, new String[]{"message", "type"},
                            "_id = ? ", new String[]{message.getData().get("messageid")}, null);
                    if (cursor.moveToFirst()) {
                        try {
                            int type = cursor.getInt(cursor.getColumnIndex("type"));
                            // In the messages table, audio and video rows hold local file paths
                            // while image rows hold a server address. Only those two types have a
                            // file to delete.
                            if (type == DataProvider.MessageType.INCOMINGAudio.ordinal()
                                    || type == DataProvider.MessageType.INCOMINGVIDEO.ordinal())
                                new File(cursor.getString(cursor.getColumnIndex("message"))).delete();
                        } catch (Exception ex) {

                        }
                    }
                    cursor.close();
                } catch (Exception ex) {

                }
                // The row is deleted even if the lookup or the file deletion failed.
                getApplicationContext().getContentResolver().delete(DataProvider.CONTENT_URI_MESSAGES, "_id = ? ",
                        new String[]{message.getData().get("messageid")});
                return;
            }
            // Bulk status update for messages this device sent to sourceEmail. Example:
            // pendingMessages "('5','8')" with msgStatus 3 yields _id IN (?,?) AND msgstatus < ?
            // AND receiverEmail = ?, with arguments 5, 8, 3 and the email. The argument list must
            // follow that placeholder order. An empty or missing list returns before any update.
            if (content.equals("UpdatePendingMessages.")) {
                ContentValues values = new ContentValues();
                values.put("msgstatus", message.getData().get("msgStatus"));
                List<String> pendingIds = splitIdList(message.getData().get("pendingMessages"));
                if (pendingIds.isEmpty()) {
                    return;
                }
                StringBuilder placeholders = new StringBuilder();
                for (int i = 0; i < pendingIds.size(); i++) {
                    if (i > 0) {
                        placeholders.append(",");
                    }
                    placeholders.append("?");
                }
                List<String> selectionArgs = new ArrayList<>(pendingIds);
                selectionArgs.add(message.getData().get("msgStatus"));
                selectionArgs.add(message.getData().get("sourceEmail"));
                getApplicationContext().getContentResolver().update(DataProvider.CONTENT_URI_MESSAGES, values,
                        "_id IN (" + placeholders + ")"
                                + " AND msgstatus  < ? AND  receiverEmail = ? ",
                        selectionArgs.toArray(new String[0]));
                return;
            }
            // Adds the stored broadcast text, looked up by broadcastID, as an outgoing row to
            // destEmail with msgstatus 4 and read flag 1. A broadcast id with no stored row
            // inserts nothing.
            if (content.equals("UPDATEBROADCASTSTATUS.")) {
                Cursor cursor = getContentResolver().query(DataProvider.CONTENT_URI_BROADCASTS,
                        new String[]{"broadcastcontent"}, "_id =? ",
                        new String[]{message.getData().get("broadcastID")}, null);
                if (cursor == null) {
                    return;
                }
                if (cursor.moveToFirst()) {
                    String textColor = "#808080";
                    try {
                        // Masking with 0xffffff drops the alpha byte so the color prints as six
                        // hex digits: 0xFF336699 becomes #336699. If the lookup throws, the gray
                        // default stays.
                        textColor = String.format("#%06x", PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                                .getInt(SettingsActivity.CHAT_TEXT_COLOR, ContextCompat.getColor(getApplicationContext(), R.color.defaultChatTextColor)) & 0xffffff);
                    } catch (Exception ex) {

                    }
                    // The current user's text color is updated as a side effect of this branch.
                    SocketInstance.currentUser.setTextColor(textColor);
                    String broadcastContent = cursor.getString(0);
                    ContentValues values = new ContentValues();
                    values.put("type", DataProvider.MessageType.OUTGOING.ordinal());
                    values.put("message", broadcastContent);
                    values.put("receiverEmail", message.getData().get("destEmail"));
                    OnLineSubs currentUser = SocketInstance.currentUser;
                    // The sender email is the live current user's when known, otherwise the one
                    // AppUtils returns.
                    if (currentUser != null && currentUser.getEmail() != null) {
                        values.put("senderEmail", SocketInstance.currentUser.getEmail());
                    } else {
                        values.put("senderEmail", AppUtils.getUserEmail(getApplicationContext()));
                    }
                    values.put("msgstatus", 4);
                    values.put("incomingmsgreadflag", 1);
                    values.put("textColor", textColor);
                    getContentResolver().insert(DataProvider.CONTENT_URI_MESSAGES, values);
                }
                cursor.close();
                return;
            }
            // A broadcast from another user. The sender is recorded in chats with msgType 1, the
            // message is stored with read flag 1, receipt is reported through
            // updateBroadcastStatus, and a notification shows. The notification has its own try,
            // so it still shows if storing failed. 13 is the length of "BROADCASTMSG.".
            if (content.startsWith("BROADCASTMSG.")) {
                String toEmail = message.getData().get("toEmail");
                if (fromEmail == null || toEmail == null || callerName == null || callerGender == null || callerAge == null
                        || callerRegID == null) {
                    return;
                }
                try {
                    // Here saveCallerFromMessage runs before the insert, unlike in the private
                    // branches, so a bad callerAge stores nothing.
                    saveCallerFromMessage(message, 1);
                    ContentValues values = new ContentValues(2);
                    values.put("type", DataProvider.MessageType.INCOMING.ordinal());
                    values.put("message", content.substring(13));
                    values.put("senderEmail", fromEmail);
                    values.put("receiverEmail", toEmail);
                    values.put("incomingmsgreadflag", 1);
                    values.put("textColor", message.getData().get("textColor"));
                    getApplicationContext().getContentResolver().insert(DataProvider.CONTENT_URI_MESSAGES, values);
                    OnLineSubs currentUser = SocketInstance.currentUser;
                    if (currentUser != null && currentUser.getEmail() != null) {
                        updateBroadcastStatus(message.getData().get("broadcastID"), callerRegID,
                                SocketInstance.currentUser.getEmail());
                    } else {
                        updateBroadcastStatus(message.getData().get("broadcastID"), callerRegID,
                                AppUtils.getUserEmail(getApplicationContext()));
                    }
                    ContentValues values1 = new ContentValues();
                    values1.put("flag", getResources().getString(R.string.GCMINtentService_tabToRead));
                    int rowCount = getApplicationContext().getContentResolver().update(DataProvider.CONTENT_URI_CONTACTS,
                            values1, "email = ? ", new String[]{fromEmail});
                    if (ChatActivityFragment.isActive) {
                        AppUtils.showIncomingChatPrompt(getApplicationContext(), callerRegID, callerName, fromEmail,
                                callerAge, callerGender, callerAvatar);
                    }
                    if (ChatState.isActive && rowCount > 0) {
                        chatRefresh.post("refresh");
                    }
                    if (FriendsState.isActive) {
                        friendsRefresh.post("refresh");
                    }
                    if (MainActivity2.isActive) {
                        mainRefresh.post("refresh");
                    }
                    if (RoomActivity.isActive) {
                        roomRefresh.post("refresh");
                    }
                } catch (Exception ex) {

                }
                try {
                    String[] extras = {fromEmail, callerName, callerGender, callerAge, callerRegID, callerAvatar,
                            message.getData().get("rank"), message.getData().get("activitylevel"),
                            message.getData().get("deviceid")};
                    showNotification(getApplicationContext(), callerName, content.substring(13), extras);
                } catch (Exception ex) {

                }
                checkPlayServices(getApplicationContext());
                return;
            }
            // A friend request becomes an incoming message whose text is the caller's name plus
            // the friendrequestmessage string. The chats row is written after the message insert,
            // with msgType 6.
            if (content.startsWith("FriendRequest.")) {
                String toEmail = message.getData().get("toEmail");
                if (fromEmail == null || toEmail == null || callerName == null || callerGender == null || callerAge == null
                        || callerRegID == null) {
                    return;
                }
                try {
                    ContentValues values = new ContentValues(2);
                    values.put("type", DataProvider.MessageType.INCOMING.ordinal());
                    values.put("message", callerName + " " + getString(R.string.friendrequestmessage));
                    values.put("senderEmail", fromEmail);
                    values.put("receiverEmail", toEmail);
                    values.put("incomingmsgid", message.getData().get("outgoingID"));
                    values.put("textColor", message.getData().get("textColor"));
                    getApplicationContext().getContentResolver().insert(DataProvider.CONTENT_URI_MESSAGES, values);
                    saveCallerFromMessage(message, 6);
                    ContentValues values1 = new ContentValues();
                    values1.put("flag", getResources().getString(R.string.GCMINtentService_tabToRead));
                    int rowCount = getApplicationContext().getContentResolver().update(DataProvider.CONTENT_URI_CONTACTS,
                            values1, "email = ? ", new String[]{fromEmail});
                    if (ChatActivityFragment.isActive) {
                        AppUtils.showIncomingChatPrompt(getApplicationContext(), callerRegID, callerName, fromEmail,
                                callerAge, callerGender, callerAvatar);
                    }
                    if (ChatState.isActive && rowCount > 0) {
                        chatRefresh.post("refresh");
                    }
                    if (FriendsState.isActive) {
                        friendsRefresh.post("refresh");
                    }
                    if (MainActivity2.isActive) {
                        mainRefresh.post("refresh");
                    }
                    if (RoomActivity.isActive) {
                        roomRefresh.post("refresh");
                    }
                } catch (Exception ex) {

                }
                try {
                    String[] extras = {fromEmail, callerName, callerGender, callerAge, callerRegID, callerAvatar,
                            message.getData().get("rank"), message.getData().get("activitylevel"),
                            message.getData().get("deviceid")};
                    showNotification(getApplicationContext(), callerName,
                            callerName + " " + getString(R.string.friendrequestmessage), extras);
                } catch (Exception ex) {

                }
                checkPlayServices(getApplicationContext());
                return;
            }
            // From here on every branch is a private message. If toEmail or any caller field is
            // null, the push is dropped.
            String toEmail = message.getData().get("toEmail");
            if (fromEmail == null || toEmail == null || callerName == null || callerGender == null || callerAge == null
                    || callerRegID == null) {
                return;
            }
            // 13 is the length of "Icomingemopp.". The follow-up steps run only when the insert
            // returned a messages URI, so a failed insert sends no status report. The notification
            // shows the generic emoji text.
            if (content.startsWith("Icomingemopp.")) {
                try {
                    ContentValues values = new ContentValues();
                    values.put("type", DataProvider.MessageType.INCOMINGEMO.ordinal());
                    values.put("message", content.substring(13));
                    values.put("senderEmail", fromEmail);
                    values.put("receiverEmail", toEmail);
                    values.put("incomingmsgid", message.getData().get("outgoingID"));
                    Uri uri = getApplicationContext().getContentResolver().insert(DataProvider.CONTENT_URI_MESSAGES, values);
                    if (uri != null) {
                        String statusId = uri.toString();
                        if (statusId.startsWith("content://com.jalvalin.randomneighborchatNew.provider/messages/")) {
                            String _id = uri.getLastPathSegment();
                            saveCallerFromMessage(message, 5);
                            updateMessageStatus(getApplicationContext(), message.getData().get("outgoingID"), "2", callerRegID);
                            ContentValues values1 = new ContentValues();
                            values1.put("flag", getResources().getString(R.string.GCMINtentService_tabToRead));
                            int rowCount = getApplicationContext().getContentResolver().update(DataProvider.CONTENT_URI_CONTACTS,
                                    values1, "email = ? ", new String[]{fromEmail});
                            onIncomingSaved();
                            ChatMessage msg = new ChatMessage();
                            msg.setEmail(fromEmail);
                            msg.setName(callerName);
                            msg.setOutgoingId(message.getData().get("outgoingID"));
                            msg.setMessageId(_id);
                            incomingMessage.post(msg);
                            if (ChatState.isActive && rowCount > 0) {
                                chatRefresh.post("refresh");
                            }
                            if (FriendsState.isActive) {
                                friendsRefresh.post("refresh");
                            }
                            if (MainActivity2.isActive) {
                                mainRefresh.post("refresh");
                            }
                            if (RoomActivity.isActive) {
                                roomRefresh.post("refresh");
                            }
                        }
                    }
                } catch (Exception ex) {

                }
                try {
                    String[] extras = {fromEmail, callerName, callerGender, callerAge, callerRegID, callerAvatar,
                            message.getData().get("rank"), message.getData().get("activitylevel"),
                            message.getData().get("deviceid")};
                    showNotification(getApplicationContext(), callerName,
                            getResources().getString(R.string.incomingemoji), extras);
                } catch (Exception ex) {

                }
                checkPlayServices(getApplicationContext());
                return;
            }
            if (content.startsWith("ANewAudioOnWay.")) {
                // 15 is the length of "ANewAudioOnWay.", and the rest is the audio id to fetch.
                fetchAudio(message, content.substring(15), fromEmail, toEmail, callerName, callerGender, callerAge,
                        callerRegID, callerAvatar, message.getData().get("outgoingID"), message.getData().get("rank"),
                        message.getData().get("activitylevel"), message.getData().get("deviceid"));
                checkPlayServices(getApplicationContext());
                return;
            }
            if (content.startsWith("ANewAudioOnWayPaid.")) {
                // 19 is the length of "ANewAudioOnWayPaid.". The push's fileExtension names the
                // file's suffix.
                handlePaidAudio(message, content.substring(19), fromEmail, toEmail, callerName, callerGender, callerAge,
                        callerRegID, callerAvatar, message.getData().get("outgoingID"), message.getData().get("rank"),
                        message.getData().get("activitylevel"), message.getData().get("deviceid"),
                        message.getData().get("fileExtension"));
                checkPlayServices(getApplicationContext());
                return;
            }
            if (content.startsWith("ANewVideoOnWay.")) {
                // 15 is the length of "ANewVideoOnWay.", as for "ANewImageOnWay." below.
                handleVideo(message, content.substring(15), fromEmail, toEmail, callerName, callerGender, callerAge,
                        callerRegID, callerAvatar, message.getData().get("outgoingID"), message.getData().get("rank"),
                        message.getData().get("activitylevel"), message.getData().get("deviceid"),
                        message.getData().get("fileExtension"));
                checkPlayServices(getApplicationContext());
                return;
            }
            if (content.startsWith("ANewImageOnWay.")) {
                handleImage(message, content.substring(15), fromEmail, toEmail, callerName, callerGender, callerAge,
                        callerRegID, callerAvatar, message.getData().get("outgoingID"), message.getData().get("rank"),
                        message.getData().get("activitylevel"), message.getData().get("deviceid"),
                        message.getData().get("fileExtension"));
                checkPlayServices(getApplicationContext());
                return;
            }
            // A reply in a private chat. 17 is the length of "PrivateChatReply.". The quoted
            // sender and text are stored with the reply, and the chats row uses msgType 0 as for
            // plain text.
            if (content.startsWith("PrivateChatReply.")) {
                try {
                    ContentValues values = new ContentValues(2);
                    values.put("type", DataProvider.MessageType.INCOMINGREPLY.ordinal());
                    values.put("message", content.substring(17));
                    values.put("senderEmail", fromEmail);
                    values.put("receiverEmail", toEmail);
                    values.put("replySenderName", message.getData().get("sendernamereply"));
                    values.put("replySenderText", message.getData().get("sendertextreply"));
                    values.put("incomingmsgid", message.getData().get("outgoingID"));
                    values.put("textColor", message.getData().get("textColor"));
                    String _id = "";
                    Uri uri = getApplicationContext().getContentResolver().insert(DataProvider.CONTENT_URI_MESSAGES, values);
                    saveCallerFromMessage(message, 0);
                    if (uri != null) {
                        String statusId = uri.toString();
                        if (statusId.startsWith("content://com.jalvalin.randomneighborchatNew.provider/messages/")) {
                            _id = uri.getLastPathSegment();
                        }
                    }
                    updateMessageStatus(getApplicationContext(), message.getData().get("outgoingID"), "2", callerRegID);
                    ContentValues values1 = new ContentValues();
                    values1.put("flag", getResources().getString(R.string.GCMINtentService_tabToRead));
                    int rowCount = getApplicationContext().getContentResolver().update(DataProvider.CONTENT_URI_CONTACTS,
                            values1, "email = ? ", new String[]{fromEmail});
                    onIncomingSaved();
                    ChatMessage msg = new ChatMessage();
                    msg.setEmail(fromEmail);
                    msg.setName(callerName);
                    msg.setOutgoingId(message.getData().get("outgoingID"));
                    msg.setMessageId(_id);
                    incomingMessage.post(msg);
                    if (ChatState.isActive && rowCount > 0) {
                        chatRefresh.post("refresh");
                    }
                    if (FriendsState.isActive) {
                        friendsRefresh.post("refresh");
                    }
                    if (MainActivity2.isActive) {
                        mainRefresh.post("refresh");
                    }
                    if (RoomActivity.isActive) {
                        roomRefresh.post("refresh");
                    }
                } catch (Exception ex) {

                }
                try {
                    String[] extras = {fromEmail, callerName, callerGender, callerAge, callerRegID, callerAvatar,
                            message.getData().get("rank"), message.getData().get("activitylevel"),
                            message.getData().get("deviceid")};
                    showNotification(getApplicationContext(), callerName, content.substring(17), extras);
                } catch (Exception ex) {

                }
                checkPlayServices(getApplicationContext());
                return;
            }

            // Plain private text message
            ContentValues values = new ContentValues(2);
            // Text without a prefix is stored whole. The push's outgoingID becomes incomingmsgid,
            // and the same id is sent back with the status report.
            values.put("type", DataProvider.MessageType.INCOMING.ordinal());
            values.put("message", content);
            values.put("senderEmail", fromEmail);
            values.put("receiverEmail", toEmail);
            values.put("incomingmsgid", message.getData().get("outgoingID"));
            values.put("textColor", message.getData().get("textColor"));
            String _id = "";
            Uri uri = getApplicationContext().getContentResolver().insert(DataProvider.CONTENT_URI_MESSAGES, values);
            // Unlike the reply and emoji branches, these steps have no inner try. A bad callerAge
            // ends the whole handler, so no status report, refresh or notification follows the
            // stored row.
            saveCallerFromMessage(message, 0);
            if (uri != null) {
                String statusId = uri.toString();
                if (statusId.startsWith("content://com.jalvalin.randomneighborchatNew.provider/messages/")) {
                    _id = uri.getLastPathSegment();
                }
            }
            // Status "2" is reported using the sender's outgoingID and registration id.
            updateMessageStatus(getApplicationContext(), message.getData().get("outgoingID"), "2", callerRegID);
            ContentValues values1 = new ContentValues();
            values1.put("flag", getResources().getString(R.string.GCMINtentService_tabToRead));
            int rowCount = getApplicationContext().getContentResolver().update(DataProvider.CONTENT_URI_CONTACTS,
                    values1, "email = ? ", new String[]{fromEmail});
            onIncomingSaved();
            ChatMessage msg = new ChatMessage();
            msg.setEmail(fromEmail);
            msg.setName(callerName);
            msg.setOutgoingId(message.getData().get("outgoingID"));
            msg.setMessageId(_id);
            incomingMessage.post(msg);
            // Open screens are refreshed through the static streams; the chat list is refreshed
            // only when the sender has a contacts row.
            if (ChatState.isActive && rowCount > 0) {
                chatRefresh.post("refresh");
            }
            if (FriendsState.isActive) {
                friendsRefresh.post("refresh");
            }
            if (MainActivity2.isActive) {
                mainRefresh.post("refresh");
            }
            if (RoomActivity.isActive) {
                roomRefresh.post("refresh");
            }
            try {
                String[] extras = {fromEmail, callerName, callerGender, callerAge, callerRegID, callerAvatar,
                        message.getData().get("rank"), message.getData().get("activitylevel"),
                        message.getData().get("deviceid")};
                // The notification body is the push's message value, which on this path equals
                // content.
                showNotification(getApplicationContext(), callerName, message.getData().get("message"), extras);
            } catch (Exception ex) {

            }
            // checkPlayServices runs last, after the message has been stored and shown.
            checkPlayServices(getApplicationContext());
        } catch (Exception ex) {

        }
    }


}
