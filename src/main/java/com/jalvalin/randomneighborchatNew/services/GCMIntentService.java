/*
 * Receives Firebase Cloud Messaging data messages and routes most of them by the prefix or exact
 * value of their "message" field. Along the way it stores system-room, user-room, post and
 * private-chat messages through the app's content provider, records block and delivery state, and
 * shows notifications. Media arrives in one of three ways: a Volley GET whose listener finishes
 * the work, a DownloadManager download tied to a message row, or a URL built from the id and
 * stored at once. Screens learn of changes through the static SingleMediatorLiveEvent fields, and
 * the refresh events are posted only while the static foreground flag of the matching activity or
 * fragment is set. Every Volley request uses the shared VolleySingleton queue. onNewToken stores
 * each new registration token and, from the second token on, sends it with the saved profile to
 * the server when that profile is complete.
 */
package com.jalvalin.randomneighborchatNew.services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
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
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvalin.randomneighborchatNew.LogOnlyListener;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalvalin.randomneighborchatNew.ChatActivityIntent;
import com.jalvalin.randomneighborchatNew.NewMsgItem;
import com.jalvalin.randomneighborchatNew.OnLineSubs;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.chatactivities.ChatActivityPrivate;
import com.jalvalin.randomneighborchatNew.chatactivities.PostActivityNew;
import com.jalvalin.randomneighborchatNew.chatactivities.ReceiverRegistrar;
import com.jalvalin.randomneighborchatNew.chatactivities.RoomActivity;
import com.jalvalin.randomneighborchatNew.chatactivities.RoomActivityUser;
import com.jalvalin.randomneighborchatNew.models.PostItem;
import com.jalvalin.randomneighborchatNew.models.PosterItem;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.mymain.MainActivity2;
import com.jalvalin.randomneighborchatNew.mytabs.FavoriteChatListFragment;
import com.jalvalin.randomneighborchatNew.mytabs.IncomingMessagesFragment;
import com.jalvalin.randomneighborchatNew.mytabs.MainChatListFragment;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;
import com.jalvalin.randomneighborchatNew.tools.BadgeUtils;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;
import com.jalvalin.randomneighborchatNew.tools.SingleMediatorLiveEvent;
import com.jalvalin.randomneighborchatNew.tools.TokenManager;
import com.jalvalin.randomneighborchatNew.topicmanagement.TopicManager;
import com.jalvalin.randomneighborchatNew.viewmodels.SpInroItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Range suppression covers every cursor read in the class that passes a getColumnIndex result
 * straight to getString or getInt, which lint flags because getColumnIndex returns -1 for an
 * unknown column.
 */
@SuppressLint("Range")
public class GCMIntentService extends FirebaseMessagingService {

    /**
     * These tuning values are public, static and mutable, so they are shared by the whole process.
     * Of them, this class reads deliveryRequestEnabled, broadcastRequestEnabled and retryTimeoutMs,
     * and a change affects every request built afterwards.
     */
    public static int privateChatPriority = 2;
    public static int privateChatSound = 1;
    public static int roomChatPriority = 2;
    public static int roomChatSound = 1;
    public static int postPriority = 2;
    public static int postSound = 1;
    public static int mainRoomLimit = 5;
    public static int cleanRoomLimit = 5;
    public static int mainRoomNotify = 1;
    public static int cleanRoomNotify = 1;
    public static int notificationFlagO = 0;
    public static int notificationFlagP = 0;
    public static int adultRoomNotify = 1;
    public static int notificationFlagR = 1;
    public static int notificationFlagS = 1;
    public static int mainRoomLogin = 0;
    public static int cleanRoomLogin = 0;
    public static int adultRoomLogin = 0;
    public static int maxBadgeCount = 5;
    public static int idleDelayMs = 2000;
    public static int deliveryRequestEnabled = 1;
    public static int limitStatusRequest = 1;
    public static int broadcastRequestEnabled = 1;
    public static int limitRemoveRequest = 1;
    /**
     * Used as the initial timeout in milliseconds for the media fetches and the token
     * registration, always with one retry and Volley's default backoff multiplier of 1. With 60000
     * the first try waits 60000 ms and the retry 60000 + 60000 × 1 = 120000 ms.
     */
    public static int retryTimeoutMs = 60000;
    public static int shortTimeoutMs = 3000;
    public static int enableAudio = 1;
    public static int enableVideo = 1;
    public static int enableImages = 1;
    public static int enableEmoji = 1;
    public static int pageSize = 20;
    public static int enablePosts = 1;
    public static int enableRooms = 1;
    public static int offsetL = 0;
    public static int offsetM = 0;
    public static int maxPendingRequests = 10;
    // Values of the initial configuration (mymain.InitialConfigListener), under the names that
    // it and the screens use.
    public static int pendingRetryCountE = 5, pendingRetryCountF = 5, pendingRetryCountG = 5,
            pendingRetryCountH = 5, pendingRetryCountI = 5, pendingRetryCountJ = 5;
    public static int retryLimitM = 1, retryLimitN = 1, counterT = 1, notificationFlagQ = 1,
            counterU = 1, counterV = 0;
    public static int flagZ = 1, flagB = 1, flagE = 1, flagF = 1, flagG = 1, flagH = 1;
    public static int maxRecentMessages = 10, flagJ = 5, flagK = 5, maxListSize = 10;

    /**
     * Carries the room id after a message row is stored for a room that isRoomOpen or
     * isUserRoomOpen reports as on screen, so the room view can reload. postValue is used because
     * onMessageReceived runs on a worker thread, not the main thread.
     */
    public static final SingleMediatorLiveEvent<String>  roomRefreshEvent = new SingleMediatorLiveEvent<>();
    /**
     * Receives every token passed to onNewToken, after it has been stored, on the first call and
     * on later calls alike.
     */
    public static final SingleMediatorLiveEvent<String>  tokenEvent = new SingleMediatorLiveEvent<>();
    /**
     * Carries the sender email, name, outgoing id and local row id of a private message just
     * stored, so observers can find the new row. The row id is an empty string on the reply and
     * text paths when the insert URI did not have the expected form.
     */
    public static final SingleMediatorLiveEvent<ChatActivityIntent>  chatIntentEvent = new SingleMediatorLiveEvent<>();
    /**
     * Posted with "refresh" after a private message, but only while
     * FavoriteChatListFragment.isStarted is set and the contacts update touched at least one row
     * for the sender.
     */
    public static final SingleMediatorLiveEvent<String>  favoriteRefreshEvent = new SingleMediatorLiveEvent<>();
    /**
     * Posted with "refresh" after a private message while IncomingMessagesFragment.isVisible is
     * set.
     */
    public static final SingleMediatorLiveEvent<String>  incomingRefreshEvent = new SingleMediatorLiveEvent<>();
    /**
     * Posted with "refresh" after a private message while MainActivity2.isInForeground is set.
     */
    public static final SingleMediatorLiveEvent<String>  mainRefreshEvent = new SingleMediatorLiveEvent<>();
    /**
     * Posted with "refresh" after a private message while RoomActivity.isInForeground is set. Room
     * messages do not use it; they use roomRefreshEvent.
     */
    public static final SingleMediatorLiveEvent<String>  roomChatRefreshEvent = new SingleMediatorLiveEvent<>();

    /**
     * Built once per service instance in onCreate from the application context.
     */
    public TopicManager topicManager ;
    /**
     * Fetched in onCreate. downloadPrivateAudio and downloadRoomVideo enqueue through it, so both
     * rely on onCreate having run first.
     */
    public DownloadManager downloadManager;
    /**
     * Overwritten by each download method just before it is enqueued, so it only ever holds the
     * latest request. The enqueue happens in the same call that builds it, so the value is never
     * carried from one call to the next.
     */
    public DownloadManager.Request downloadRequest;

  /**
   * Runs before any message or token callback, so the download manager and CommonUtilities are
   * ready when the handlers need them. The application context is used throughout, so nothing
   * stored here refers to the service object itself.
   */
  @Override
    public final void onCreate() {
        topicManager = new TopicManager(getApplicationContext());
        // CommonUtilities receives the application context before any handler calls its static
        // helpers, such as getTimestamp, getUnreadCount and the block and kick handlers.
        CommonUtilities.initialize(getApplicationContext());

      downloadManager = (DownloadManager) getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);

      IntentFilter todlFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

    }


    /**
     * Shows one notification per system room for a new message. roomDetails holds room id, icon
     * value, members value, room name and sender name at indexes 0 to 4, as built by
     * notifyRoomByType. The room switch in the default preferences, true by default, is checked
     * first. Any exception, such as one from a shorter array, is swallowed and nothing is shown.
     */
    public static void showRoomNotification(Context context,String allMsgPrmptTxt, String[] roomDetails) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The key is shared with showRoomUserNotification, so this one switch silences system
        // rooms and user rooms alike.
        boolean enableNotification = prefs.getBoolean("checkbox_RoomNotifications_preference", true);

        if (!enableNotification) {
            return;
        }

        try {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder;


            // The room name's hash serves as channel id, PendingIntent request code and
            // notification id. Every message for the same room therefore reuses one channel and
            // replaces that room's previous notification. For example, a hash of -42 gives channel
            // "-42" and notification id -42.
            String channelID =""+roomDetails[3].hashCode() ;
            // Channels exist only from API 26. Before that, the builder ignores the channel id,
            // and the priority and sound set below take effect instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelName = roomDetails[3] ;

                // Creating a channel that already exists does not make a second one, but the
                // system may update its name and description, so the description follows the
                // latest sender and text.
                String channelDescription = roomDetails[4]+": "+ allMsgPrmptTxt ;
                NotificationChannel mChannel = ReceiverRegistrar.createNotificationChannelById(channelID, channelName);
                mChannel.setDescription(channelDescription);
                mNotificationManager.createNotificationChannel(mChannel);
            }

            // The extras below are read by RoomActivity. roomid, roomicon, roommembers and
            // roomname come straight from roomDetails, and the value "I" is put under the key
            // intitysouce, as in the other notification intents of this class.
            Intent roomIntent = new Intent(context, RoomActivity.class);
            roomIntent.setPackage("com.jalvalin.randomneighborchatNew");

            roomIntent.putExtra("roomid",roomDetails[0]);
            roomIntent.putExtra("roomicon",roomDetails[1]);
            roomIntent.putExtra("roommembers",roomDetails[2]);
            roomIntent.putExtra("roomname",roomDetails[3]);
            roomIntent.putExtra("intitysouce","I");
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity context.
            // CLEAR_TOP reuses an existing RoomActivity in the task by finishing the activities
            // above it.
            roomIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent resultPendingIntent;
            // FLAG_IMMUTABLE exists only from API 23 and is required on API 31 and later, where a
            // PendingIntent must state its mutability. FLAG_UPDATE_CURRENT keeps an existing
            // PendingIntent with this request code but replaces its extras, so a tap opens the
            // room from the latest message.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                resultPendingIntent =
                        PendingIntent.getActivity(
                                context,
                                roomDetails[3].hashCode(),
                                roomIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                        );
            }else{
                // Below API 23 only FLAG_UPDATE_CURRENT is passed, with the same request code, so
                // the same rule applies: the extras are replaced.
                resultPendingIntent =
                        PendingIntent.getActivity(
                                context,
                                roomDetails[3].hashCode(),
                                roomIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        );
            }
            // The same status-bar icon resource is used by all four notification methods of this
            // class.
            int icon = R.drawable.ic_stat_new_notification;
            mBuilder = new NotificationCompat.Builder(context,channelID);
            mBuilder.setSmallIcon(icon);
            mBuilder.setContentTitle(roomDetails[3]);
            mBuilder.setContentText(roomDetails[4]+": "+allMsgPrmptTxt);
            mBuilder.setContentIntent(resultPendingIntent);
            // The notification is not ongoing and cancels itself automatically, so the user can
            // swipe it away and a tap removes it.
            mBuilder.setOngoing(false);
            // Priority and sound affect only devices below API 26. On newer devices, the channel's
            // importance and sound decide.
            mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            mBuilder.setAutoCancel(true);


            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            // Posting with the same id as an earlier notification for this room replaces that
            // notification rather than adding a second one.
            mNotificationManager.notify(roomDetails[3].hashCode(), mBuilder.build());

        } catch (Exception e) {

        }
    }

    /**
     * Shows one notification per user-created room. roomDetails holds room id, room name and
     * sender name at indexes 0 to 2, as notifyRoomIfLoggedOut builds it. The same room switch as
     * in showRoomNotification is checked first, and any exception is swallowed.
     */
    public static void showRoomUserNotification(Context context,String allMsgPrmptTxt, String[] roomDetails) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean enableNotification = prefs.getBoolean("checkbox_RoomNotifications_preference", true);

        if (!enableNotification) {
            return;
        }
        try {
            String roomId = roomDetails[0] ;
            String roomName = roomDetails[1] ;
            String senderName = roomDetails[2] ;
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder;


            // The key is the hash of the id and the name joined together; for example, id "12" and
            // name "Chat" hash the string "12Chat". The same hash is the request code and the
            // notification id, so a renamed room gets a new channel and a separate notification.
            String channelID =  ""+ (roomId+roomName).hashCode()  ;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelDescription = senderName +": "+ allMsgPrmptTxt;
                // The channel is named after the room, so users can mute a single user room in the
                // system settings.
                NotificationChannel mChannel = ReceiverRegistrar.createNotificationChannelById(channelID, roomName);
                mChannel.setDescription(channelDescription);
                mNotificationManager.createNotificationChannel(mChannel);
            }

            // Only the id and the name are passed. Unlike the system-room intent, there is no icon
            // or members extra.
            Intent roomIntent = new Intent(context, RoomActivityUser.class);
            roomIntent.setPackage("com.jalvalin.randomneighborchatNew");

            roomIntent.putExtra("roomid",roomId);
            roomIntent.putExtra("roomname",roomName);
            roomIntent.putExtra("intitysouce","I");
            roomIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent resultPendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                resultPendingIntent =
                        PendingIntent.getActivity(
                                context,
                                (roomId+roomName).hashCode(),
                                roomIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                        );
            } else {
                resultPendingIntent =
                        PendingIntent.getActivity(
                                context,
                                (roomId+roomName).hashCode(),
                                roomIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        );
            }
            int icon = R.drawable.ic_stat_new_notification;
            mBuilder = new NotificationCompat.Builder(context,channelID);
            mBuilder.setSmallIcon(icon);
            // No priority is set here, so below API 26 the builder's default priority applies.
            mBuilder.setContentTitle(roomName);
            mBuilder.setContentText(senderName +": "+allMsgPrmptTxt);
            mBuilder.setContentIntent(resultPendingIntent);
            mBuilder.setOngoing(false);
            mBuilder.setAutoCancel(true);



            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            // The same hash as the channel id is used, so the latest message replaces the room's
            // earlier notification.
            mNotificationManager.notify((roomId+roomName).hashCode(), mBuilder.build());

        } catch (Exception e) {
        }
    }

    /**
     * Shows a notification for a new comment on a post. Unlike the chat and room methods, it
     * checks no user preference, so it is shown whenever nothing throws, and exceptions are
     * swallowed. The title is the post name, while the text names the commenter, posterName, and
     * gives the comment, postTxt.
     */
    public static void showPostNotification(Context context, PostItem postItem, String posterName,String postTxt) {

        try {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder;

            // Post id and post name are joined and hashed, and that hash keys the channel, the
            // request code and the notification. Each post therefore has at most one visible
            // notification; for example, id "7" and name "Trip" hash the string "7Trip".
            String channelID =  ""+ (postItem.postId+postItem.name).hashCode()  ;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelName = postItem.name;
                // The channel description names the post's author from postItem, not the commenter
                // passed in posterName.
                String channelDescription = postItem.posterName +": "+ postItem.name;
                NotificationChannel mChannel = ReceiverRegistrar.createNotificationChannel(channelName, channelID);
                mChannel.setDescription(channelDescription);
                mNotificationManager.createNotificationChannel(mChannel);
            }

            // Every post field is copied from postItem into extras for PostActivityNew. Fields
            // that were missing from the message payload arrive as null extras.
            Intent postIntent = new Intent(context, PostActivityNew.class);
            postIntent.setPackage("com.jalvalin.randomneighborchatNew");

            postIntent.putExtra("postid",postItem.postId);
            postIntent.putExtra("postowner",postItem.owner);
            postIntent.putExtra("postdesc",postItem.description);
            postIntent.putExtra("posttype",postItem.type);
            postIntent.putExtra("postname",postItem.name);
            postIntent.putExtra("postername",postItem.posterName);
            postIntent.putExtra("posterrank",postItem.posterRank);
            postIntent.putExtra("posteractivitylevel",postItem.posterActivityLevel);
            postIntent.putExtra("posterdeviceid",postItem.posterDeviceId);
            postIntent.putExtra("postRate",postItem.rate);
            postIntent.putExtra("likecount",postItem.likeCount);
            postIntent.putExtra("commentcount",postItem.commentCount);
            postIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent resultPendingIntent;

            // The same mutability rule as in showRoomNotification applies: FLAG_IMMUTABLE is added
            // only where the platform defines it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                resultPendingIntent =
                        PendingIntent.getActivity(
                                context,
                                (postItem.postId+postItem.name).hashCode(),
                                postIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                        );
            } else{
                resultPendingIntent =
                        PendingIntent.getActivity(
                                context,
                                (postItem.postId+postItem.name).hashCode(),
                                postIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        );
            }


            int icon = R.drawable.ic_stat_new_notification;

            mBuilder = new NotificationCompat.Builder(context,channelID);
            mBuilder.setAutoCancel(true);
            mBuilder.setSmallIcon(icon);
            mBuilder.setContentTitle(postItem.name);
            // The commenter's name and comment text come from the parameters, which callers take
            // from the message payload, not from postItem.
            mBuilder.setContentText(posterName +": "+postTxt);
            mBuilder.setContentIntent(resultPendingIntent);
            mBuilder.setOngoing(false);
            mBuilder.setAutoCancel(true);

            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            // Reposting under the same hash replaces the post's previous notification.
            mNotificationManager.notify((postItem.postId+postItem.name).hashCode(), mBuilder.build());

        } catch (Exception e) {

        }

    }


    /**
     * Shows one notification per private-chat sender. sender_details holds, in order: email, name,
     * gender, age, registration id, avatar, rank, activity level and device id, the layout every
     * caller in this class builds. The chat switch checkbox_Notifications_preference, true by
     * default, is checked first, and any exception is swallowed.
     */
    public static void showPrivateChatNotification(Context context, String chat_title, String chat_notificationTxt, String[] sender_details) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean enableNotification = prefs.getBoolean("checkbox_Notifications_preference", true);

        if (!enableNotification) {
            return;
        }
        try {

            NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            android.app.Notification builder = null;

            // The sender's email hash keys the channel, the request code and the notification. New
            // messages from one sender update a single notification, while different senders each
            // get their own.
            String channelID =  ""+ sender_details[0].hashCode()  ;


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // The channel is named after the notification title, which every caller in this
                // class passes as the sender's name.
                NotificationChannel notificationChannel = ReceiverRegistrar.createNotificationChannelById(channelID, chat_title);

                notificationChannel.setDescription(chat_notificationTxt);

                notifManager.createNotificationChannel(notificationChannel);

            }

            // ChatActivityPrivate receives the sender's profile, taken from sender_details by
            // index; for example, regid comes from index 4 and email from index 0.
            Intent _intent = new Intent(context, ChatActivityPrivate.class);
            _intent.setPackage("com.jalvalin.randomneighborchatNew");

            _intent.putExtra("regid", sender_details[4]);
            _intent.putExtra("name", sender_details[1]);
            _intent.putExtra("email", sender_details[0]);
            _intent.putExtra("age", sender_details[3]);
            _intent.putExtra("gender", sender_details[2]);

            // The payload carries no location, so both location extras are empty strings.
            _intent.putExtra("loclat", "");
            _intent.putExtra("loclong", "");
            _intent.putExtra("avatar", sender_details[5]);
            _intent.putExtra("rank", sender_details[6]);
            _intent.putExtra("activitylevel",sender_details[7]);
            _intent.putExtra("deviceid",sender_details[8]);
            _intent.putExtra("intitysouce","I");

            _intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent pendingIntent ;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getActivity(context, sender_details[0].hashCode(), _intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else{
                pendingIntent = PendingIntent.getActivity(context, sender_details[0].hashCode(), _intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            int icon = R.drawable.ic_stat_new_notification;
            NotificationCompat.Builder mBuilder;
            mBuilder = new NotificationCompat.Builder(context,channelID);
            mBuilder.setAutoCancel(true);
            mBuilder.setSmallIcon(icon);
            mBuilder.setContentTitle(chat_title);
            mBuilder.setContentText(chat_notificationTxt);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setOngoing(false);
            mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            mBuilder.setAutoCancel(true);



            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            builder = mBuilder.build();



            // Posting with the email hash as id replaces this sender's previous notification.
            notifManager.notify(sender_details[0].hashCode(), builder);
        } catch (Exception e) {

        }

    }

    /**
     * Turns a list of ids such as (12, '13', "14") into ["12", "13", "14"]. One outer parenthesis
     * on each side is dropped, the rest is split on commas, each part is trimmed and loses one
     * pair of matching single or double quotes, and empty parts are skipped. "()" and "" both give
     * an empty array, and a null list throws.
     */
    private static String[] splitIdList(String list) {
        String body = list.trim();
        if (body.startsWith("(")) body = body.substring(1);
        // Each parenthesis is stripped on its own, so "12,13)" and "(12,13" also parse to both
        // ids.
        if (body.endsWith(")")) body = body.substring(0, body.length() - 1);
        List<String> ids = new ArrayList<>();
        // String.split drops trailing empty strings, and the emptiness check below drops inner
        // ones, so "1,,2," gives ["1", "2"].
        for (String part : body.split(",")) {
            String id = part.trim();
            // The length check keeps a lone quote character as it is, since it would otherwise
            // count as both opening and closing quote. A part of two quotes, '', becomes empty and
            // is then skipped.
            if (id.length() > 1 && ((id.startsWith("'") && id.endsWith("'")) || (id.startsWith("\"") && id.endsWith("\"")))) {
                id = id.substring(1, id.length() - 1).trim();
            }
            if (!id.isEmpty()) ids.add(id);
        }
        return ids.toArray(new String[0]);
    }

    /**
     * True only while RoomActivity is in the foreground showing exactly this room. roomID must not
     * be null, while a null currentRoomId simply gives false.
     */
    public static boolean isRoomOpen(String roomID) {
        return RoomActivity.isInForeground && roomID.equals(RoomActivity.currentRoomId);
    }

    /**
     * Applies the same test to RoomActivityUser, the screen for user-created rooms.
     */
    public static boolean isUserRoomOpen(String roomID) {
        return RoomActivityUser.isInForeground && roomID.equals(RoomActivityUser.currentRoomId);
    }


    /**
     * Fetches the details of a private audio message with a GET request.
     * IncomingMediaResponseListener receives the response together with the sender's profile, the
     * outgoing id and the original RemoteMessage. Nothing is sent when the user has turned off
     * receiving audio, a preference that is on by default. Network errors go only to
     * LogOnlyListener.
     */
    public final void requestPrivateAudio(RemoteMessage remoteMessage,String audioID, String fromEmail, String toEmail, String fromName, String gender, String age, String deviceRegID, String avatar,
                                           String outgoingID, String rank_arg ,String acLev_arg ,String devId_arg) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean _flag_downloadAllowed = prefs.getBoolean("checkbox_ReceiveAudio_preference", true);

        if((!_flag_downloadAllowed)) {
            return;
        }



        // All requests share the one Volley queue held by VolleySingleton, built from the
        // application context.
        RequestQueue requestQueue = VolleySingleton.getInstance(this.getApplicationContext()).requestQueue;

        // The audio id is appended to the query string exactly as received in the message.
        String url = "https://cgm.chatbackend.example/gcm_server_php/getAudio.php?audioID="+audioID;

        IncomingMediaResponseListener responseListener = new IncomingMediaResponseListener(this,
                fromEmail, toEmail, outgoingID, remoteMessage, deviceRegID, fromName, gender, age, avatar,
                rank_arg , acLev_arg , devId_arg);

        LogOnlyListener errorListener = new LogOnlyListener(29);

        StringRequest getRequest = new StringRequest(Request.Method.GET, url,
                responseListener, errorListener);

        // One retry is allowed, with the long media timeout. With retryTimeoutMs at 60000, the
        // retry waits 120000 ms, since Volley grows the timeout by the timeout times the default
        // multiplier of 1.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                retryTimeoutMs,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Caching is off, so a repeated request for the same id goes to the server again instead
        // of being answered from Volley's cache.
        getRequest.setShouldCache(false);

        // Add the request to the RequestQueue.
        requestQueue.add(getRequest);
    }




    /**
     * Same as requestPrivateAudio but for system rooms, with AudioMessageResponseListener carrying
     * the room id and the sender's style.
     */
    public final void requestRoomAudio(String audioID, String fromEmail, String senderRoomID, String fromName, String gender, String age, String deviceRegID, String avatar,
                                          String rank_arg ,String acLev_arg ,String devId_arg ,
                                          String style_) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Uses the same audio switch as private audio, so one setting controls audio in both chats
        // and rooms.
        boolean _flag_downloadAllowed = prefs.getBoolean("checkbox_ReceiveAudio_preference", true);

        if((!_flag_downloadAllowed)) {
            return;
        }



        RequestQueue requestQueue = VolleySingleton.getInstance(this.getApplicationContext()).requestQueue;

        // The audio id is sent under the imageID query parameter.
        String url = "https://cgm.chatbackend.example/gcm_server_php/getRoomAudio.php?imageID="+audioID;


        AudioMessageResponseListener responseListener = new AudioMessageResponseListener(this,
                senderRoomID, fromEmail, fromName, gender, age, deviceRegID, avatar,
                rank_arg ,  acLev_arg ,  devId_arg ,
                style_);


        LogOnlyListener errorListener = new LogOnlyListener(29);

        StringRequest getRequest = new StringRequest(Request.Method.GET, url,
                responseListener, errorListener);

        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                retryTimeoutMs,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        getRequest.setShouldCache(false);

        // Add the request to the RequestQueue.
        requestQueue.add(getRequest);
    }


    /**
     * Fetches a system-room image's details with a GET request. IncomingMediaResponseListener gets
     * the image id, the room id, the sender's profile and style, plus a trailing 1, which selects
     * a different constructor from the one requestPrivateAudio uses. Nothing is sent while
     * receiving images is turned off.
     */
    public final void requestRoomImage(String imageID, String fromEmail, String senderRoomID, String fromName, String gender, String age, String deviceRegID, String avatar,
                                          String rank_arg ,String acLev_arg ,String devId_arg ,
                                          String style_) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The image switch defaults to true, so images are fetched until the user turns them off.
        boolean _flag_downloadImage = prefs.getBoolean("checkbox_ReceiveImages_preference", true);


        if(!_flag_downloadImage) {
            return;
        }


        RequestQueue requestQueue = VolleySingleton.getInstance(this.getApplicationContext()).requestQueue;

        String url = "https://cgm.chatbackend.example/gcm_server_php/getRoomImage.php?imageID="+imageID;


        IncomingMediaResponseListener responseListener = new IncomingMediaResponseListener(this,
                imageID,
                senderRoomID,fromEmail,fromName,gender, age ,deviceRegID, avatar ,
                rank_arg ,  acLev_arg ,  devId_arg ,
                style_,1);


        LogOnlyListener errorListener = new LogOnlyListener(29);

        StringRequest getRequest = new StringRequest(Request.Method.GET, url,
                responseListener, errorListener);

        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                retryTimeoutMs,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        getRequest.setShouldCache(false);

        // Add the request to the RequestQueue.
        requestQueue.add(getRequest);
    }

    /**
     * Stores a system-room image message without any network call. The image URL is built from the
     * id and the extension carried in the message, the row is inserted, an open room is told to
     * refresh, and notifyRoomByType may notify. Nothing happens when receiving images is off, and
     * any failure after that is swallowed.
     */
    public final void saveRoomImage(String imageID, String fromEmail, String senderRoomID, String fromName, String gender, String age, String deviceRegID, String avatar,
                                    String rank_arg ,String acLev_arg ,String devId_arg ,
                                    String imageExtension, String outgoingId, String style_) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean _flag_downloadImage = prefs.getBoolean("checkbox_ReceiveImages_preference", true);

        if(!_flag_downloadImage) {
            return;
        }

        try {
            ContentValues unique = new ContentValues();
            // The type is stored as the enum's ordinal, so reordering DataProvider.MessageType
            // would change the meaning of rows already stored.
            unique.put("type", DataProvider.MessageType.INCOMINGImage.ordinal());
            // The URL ends in the id followed by the extension; for example, id "abc" and
            // extension ".jpg" end in "abc.jpg". A missing extension is concatenated as the text
            // "null".
            unique.put("message", "https://cgm.chatbackend.example/gcm_server_php/images/rooms/" + imageID + imageExtension);
            unique.put("roomid", senderRoomID);
            // The sender's email is written to both senderEmail and email, as the text-room
            // handlers in onMessageReceived also do.
            unique.put("senderEmail", fromEmail);
            unique.put("email", fromEmail);
            unique.put("name", fromName);
            unique.put("gender", gender);
            unique.put("age", age);
            unique.put("gcm_regid", deviceRegID);
            unique.put("avatar", avatar);
            unique.put("rank", rank_arg);
            unique.put("activitylevel", acLev_arg);
            unique.put("device_id", devId_arg);
            // incomingmsgid keeps the sender's outgoing id and imageid keeps the image id, next to
            // the URL in message.
            unique.put("incomingmsgid", outgoingId);
            unique.put("imageid", imageID);
            unique.put("style", style_);

            getContentResolver().insert(DataProvider.roomMessagesUri, unique);

            // The refresh is posted only when this exact room is on screen, and it comes before
            // the notification decision.
            if(isRoomOpen(senderRoomID)) {
                roomRefreshEvent.postValue(senderRoomID);
            }
            // The notification text is the localized image prompt, not the URL.
            notifyRoomByType(getApplicationContext(), getString(R.string.recImagePrmpt), senderRoomID, fromName);

        } catch (Exception e) {

        }
    }

    /**
     * Fetches the details of an audio message in a user-created room. Unlike requestRoomAudio, it
     * passes the room name and a trailing 0 to the listener constructor.
     */
    public final void requestUserRoomAudio(String audioID, String fromEmail, String senderRoomID,
                                                  String fromName, String gender, String age,
                                                  String deviceRegID, String avatar,
                                                  String senderRoomName,
                                                  String rank_arg ,String acLev_arg ,String devId_arg ,
                                                  String style_) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean _flag_downloadAllowed = prefs.getBoolean("checkbox_ReceiveAudio_preference", true);

        if((!_flag_downloadAllowed)) {
            return;
        }



        RequestQueue requestQueue = VolleySingleton.getInstance(this.getApplicationContext()).requestQueue;

        // Uses a different endpoint from system-room audio, again with the id under imageID.
        String url = "https://cgm.chatbackend.example/gcm_server_php/user_getRoomAudio.php?imageID="+audioID;


        IncomingMediaResponseListener responseListener = new IncomingMediaResponseListener(this, senderRoomID,
                fromEmail, fromName, gender,  age ,  deviceRegID,  avatar,rank_arg ,  acLev_arg ,  devId_arg , style_,  senderRoomName,0);


        LogOnlyListener errorListener = new LogOnlyListener(29);

        StringRequest getRequest = new StringRequest(Request.Method.GET, url,
                responseListener, errorListener);

        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                retryTimeoutMs,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        getRequest.setShouldCache(false);

        // Add the request to the RequestQueue.
        requestQueue.add(getRequest);
    }


    /**
     * Fetches an image in a user-created room. PrivateRoomImageListener gets fileMediaType from
     * the message, the image id, the room id and name, and the sender's profile and style. It uses
     * the image switch, which is on by default.
     */
    public final void requestUserRoomImage(String imageID, String fromEmail,
                                                  String senderRoomID,
                                                  String fromName, String gender, String age,
                                                  String deviceRegID, String avatar,
                                                  String senderRoomName, String fileMediaType,
                                                  String rank_arg ,String acLev_arg ,String devId_arg ,
                                                  String style_) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean _flag_downloadAllowed = prefs.getBoolean("checkbox_ReceiveImages_preference", true);

        if((!_flag_downloadAllowed)) {
            return;
        }


        RequestQueue requestQueue = VolleySingleton.getInstance(this.getApplicationContext()).requestQueue;

        String url = "https://cgm.chatbackend.example/gcm_server_php/user_getRoomImage.php?imageID="+imageID;


        // fileMediaType goes first, exactly as received from the message, and it may be null.
        PrivateRoomImageListener responseListener = new PrivateRoomImageListener(this, fileMediaType,
                imageID,
                senderRoomID,fromEmail,fromName,gender, age ,deviceRegID, avatar, rank_arg ,  acLev_arg ,  devId_arg ,
                style_,  senderRoomName);


        LogOnlyListener errorListener = new LogOnlyListener(29);

        StringRequest getRequest = new StringRequest(Request.Method.GET, url,
                responseListener, errorListener);

        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                retryTimeoutMs,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        getRequest.setShouldCache(false);

        // Add the request to the RequestQueue.
        requestQueue.add(getRequest);
    }


    /**
     * Stores a private-chat image as a message row holding its URL. If the insert gives a messages
     * URI, it bumps the sender's unread entry, sends delivery and status requests to the server,
     * flags the contact, posts the chat and refresh events and shows the chat notification.
     * Nothing happens when receiving images is off, and any later failure is printed and dropped.
     */
    public final void saveIncomingImage(String imageID,String fromEmail,String toEmail,
                                   String fromName,String gender,String age,String deviceRegID,String avatar,
                                   String outgoingId,
                                   String rank_arg ,String acLev_arg ,String devId_arg ,
                                   String imageExtension) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean _flag_downloadImage = prefs.getBoolean("checkbox_ReceiveImages_preference", true);

        if(!_flag_downloadImage) {
            return;
        }


        try {

            ContentValues _cv = new ContentValues();
            _cv.put("type", DataProvider.MessageType.INCOMINGImage.ordinal() );
            // The URL is built the same way as the room-image one, from the private-image folder,
            // the id and the extension.
            _cv.put("message", "https://cgm.chatbackend.example/gcm_server_php/images/pp/"+imageID +imageExtension);
            _cv.put("senderEmail", fromEmail);
            _cv.put("receiverEmail", toEmail);
            _cv.put("incomingmsgid", outgoingId);
            // Private-message rows keep the sender's profile in caller-prefixed columns, while
            // room rows use plain column names such as name and age.
            _cv.put("callerregid", deviceRegID);
            _cv.put("imageid", imageID);
            _cv.put("callername", fromName);
            _cv.put("callerage", age);
            _cv.put("callergender", gender);
            _cv.put("calleravatar", avatar);
            _cv.put("callerrank",rank_arg);
            _cv.put("calleractivitylevel",acLev_arg);
            _cv.put("callerdeviceid",devId_arg);

            Uri uriFromCP = this.getContentResolver().insert(DataProvider.messagesUri, _cv);


            // A null URI means the provider stored nothing, and then no receipts, counters or
            // notification follow.
            if(uriFromCP != null) {

                String msgID = uriFromCP.toString();
               // The URI must have the messages path before its last segment is parsed as the new
               // row id. Any other form skips the follow-up steps.
               if(msgID.startsWith("content://com.jalvalin.randomneighborchatNew.provider/messages/")) {
                    String msgID_1 = String.valueOf(ContentUris.parseId(uriFromCP));


                    NewMsgItem _msgItem = new NewMsgItem();
                    _msgItem.name =fromName;
                    _msgItem.email =fromEmail;
                    _msgItem.gender =gender;
                    // age must be numeric. For example, "abc" throws NumberFormatException, which
                    // the catch below prints; the row stays stored, but no receipt, counter or
                    // notification follows.
                    _msgItem.age =Integer.parseInt(age);
                    _msgItem.regId =deviceRegID;
                   _msgItem.avatar = avatar;
                   _msgItem.rank = rank_arg;
                   _msgItem.activityLevel = acLev_arg;
                   _msgItem.deviceId = devId_arg;

                    // Type 2 marks the sender's unread entry as an image. The other callers pass 0
                    // for text and replies, 1 for broadcasts, 5 for emoji and 6 for friend
                    // requests.
                    updateNewMessageCount(_msgItem,2);
                    // Confirms delivery of the sender's outgoing id to their device registration
                    // id. This is skipped unless deliveryRequestEnabled is 1.
                    sendMessageDeliveryRequest(getApplicationContext(),outgoingId,deviceRegID);

                    // Reports the local row id, the sender, the outgoing id and the image id to
                    // the server. Unlike the delivery request, this one has no on/off flag.
                    sendMessageStatusRequest(getApplicationContext(),msgID_1,fromEmail,outgoingId,imageID);

                    // Every contact row for the sender gets the GCMINtentService_tabToRead text as
                    // its flag. The number of rows changed decides whether the favourites list is
                    // refreshed.
                    ContentValues _cv1 = new ContentValues();
                    _cv1.put("flag"
                            , getApplicationContext().getResources().getString(R.string.GCMINtentService_tabToRead));

                    int count_1 =getApplicationContext().getContentResolver().update(DataProvider.myContactsUri, _cv1, "email = ? ",  new String[]{fromEmail});


                    // The event carries the new row id, so its observers can find the row just
                    // inserted.
                    ChatActivityIntent chatActivityIntent = new ChatActivityIntent();
                    chatActivityIntent.email = fromEmail ;
                    chatActivityIntent.name = fromName ;
                    chatActivityIntent.outgoingId = outgoingId ;
                    chatActivityIntent.messageId = msgID_1 ;
                    chatIntentEvent.postValue(chatActivityIntent);



                    // Each refresh is gated on its screen's static flag, so nothing is posted for
                    // screens that are not showing.
                    if(FavoriteChatListFragment.isStarted && count_1 >0) {
                        favoriteRefreshEvent.postValue("refresh");
                    }

                    if(IncomingMessagesFragment.isVisible){
                        incomingRefreshEvent.postValue("refresh");
                    }
                    if(MainActivity2.isInForeground){
                        mainRefreshEvent.postValue("refresh");
                    }
                    if(RoomActivity.isInForeground) {
                        roomChatRefreshEvent.postValue("refresh");

                    }

                    // Built in the order showPrivateChatNotification reads: email, name, gender,
                    // age, registration id, avatar, rank, activity level, device id.
                    String[] senderDetails = {fromEmail,fromName,gender,age,deviceRegID,avatar,rank_arg,acLev_arg,devId_arg};


                    // The notification body is the localized image prompt, not the image URL.
                    showPrivateChatNotification(getApplicationContext(), fromName, getApplicationContext().getString(R.string.recImagePrmpt),
                            senderDetails);

                }




            }




        } catch (Exception ex) {
            ex.printStackTrace();
        }



    }


    /**
     * Starts a DownloadManager download of a paid private audio file into the app's external music
     * folder and records it as an incoming audio message row holding the local path. Nothing
     * happens when receiving audio is off or a required permission for the running API level is
     * missing. The row is inserted first and the download enqueued only once the row id is known;
     * a failure is sent to Crashlytics and the row removed.
     */
    public final void downloadPrivateAudio(String audioID, String fromEmail, String toEmail, String fromName, String gender, String age, String deviceRegID, String avatar,
                             String outgoingId, String rank_arg ,String acLev_arg ,String devId_arg ,String audiExtension) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean _flag_downloadAllowed = prefs.getBoolean("checkbox_ReceiveAudio_preference", true);

        if((!_flag_downloadAllowed)) {
            return;
        }

        // Required permissions by API level: below 23, none; 23 to 29, both external storage
        // permissions; 30 to 32, read external storage only; 33 and up, all three media
        // permissions. A missing one returns with no row and no download.
        if(Build.VERSION.SDK_INT < 23) {

        } else if(Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT <= 29) {
            if(ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this,
                            Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
                return;
            }
        } else if(Build.VERSION.SDK_INT > 29 && Build.VERSION.SDK_INT <= 32) {
            if(ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
                return;
            }
        } else if(Build.VERSION.SDK_INT >= 33) {
            if(ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_MEDIA_AUDIO)!= PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this,
                            Manifest.permission.READ_MEDIA_IMAGES)!= PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this,
                            Manifest.permission.READ_MEDIA_VIDEO)!= PackageManager.PERMISSION_GRANTED) {
                return;
            }

        } else
            return;

        // For example, id "42", extension ".m4a" and timestamp T give "RandomChat42_T.m4a". The
        // timestamp keeps repeated downloads of the same id from sharing a name.
        String file_name_on_disk  = "RandomChat"+audioID+"_" + CommonUtilities.getTimestamp() +audiExtension;

        // Built from the same folder and name that setDestinationInExternalFilesDir gets below, so
        // the path stored in the row is where the file lands. getExternalFilesDir can return null
        // when storage is unavailable; the resulting exception, thrown outside the try, reaches
        // onMessageReceived's catch.
        String filepath = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC).getAbsolutePath() + File.separator + file_name_on_disk;
        // The download URL is built from the audio id and the extension taken from the payload.
        String url = "https://cgm.chatbackend.example/gcm_server_php/Audio/pp/Paid/" +audioID +audiExtension;

        Uri downloadUri = Uri.parse(url);


        downloadRequest = new DownloadManager.Request(downloadUri);
        // Both Wi-Fi and mobile data are allowed, roaming included, so the download does not wait
        // for a particular network.
        downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        downloadRequest.setAllowedOverRoaming(true);
        // VISIBILITY_HIDDEN needs the DOWNLOAD_WITHOUT_NOTIFICATION permission. Without it,
        // enqueue throws SecurityException, and the catch below records it and removes the row
        // that was already inserted.
        downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        downloadRequest.setDestinationInExternalFilesDir(getApplicationContext(), Environment.DIRECTORY_MUSIC, file_name_on_disk);
        // the message column keeps the full local path of the downloaded file
        String insertedId = null;

        try {



            ContentValues unique = new ContentValues();

            unique.put("type", DataProvider.MessageType.INCOMINGAudio.ordinal());
            unique.put("message", filepath);
            unique.put("senderEmail", fromEmail);
            unique.put("receiverEmail", toEmail);
            unique.put("incomingmsgid", outgoingId);
            // isdownloading is "1" from the start, before the enqueue, so the row is marked as in
            // progress as soon as it exists.
            unique.put("isdownloading", "1");
            unique.put("callerregid", deviceRegID);
            unique.put("imageid", audioID);
            unique.put("callername", fromName);
            unique.put("callerage", age);
            unique.put("callergender", gender);
            unique.put("calleravatar", avatar);
            unique.put("callerrank",rank_arg);
            unique.put("calleractivitylevel",acLev_arg);
            unique.put("callerdeviceid",devId_arg);
            Uri uriFromCP = this.getContentResolver().insert(DataProvider.messagesUri, unique);


            if(uriFromCP != null) {

                String msgID = uriFromCP.toString();
                String msgID_1 = msgID;

                if (msgID.startsWith("content://com.jalvalin.randomneighborchatNew.provider/messages/")) {
                    // The row id is the URI's last segment, as in saveIncomingImage. The
                    // download is enqueued only after the row exists and its URI has the expected
                    // form, so every enqueued file has a message row. If the insert returns null
                    // or a different URI, nothing is downloaded.
                    msgID_1 = String.valueOf(ContentUris.parseId(uriFromCP));
                    insertedId = msgID_1;

                    // enqueue returns the DownloadManager id. It is stored as text in the row's
                    // downloadid column, so the row records which download it waits for.
                    long enqueueID = downloadManager.enqueue(downloadRequest);

                    ContentValues unique_1 = new ContentValues();
                    unique_1.put("downloadid", String.valueOf(enqueueID));

                    // Updates by the row id parsed above, so only this message row gets the
                    // download id.
                    int result_01 = getContentResolver().update(
                            DataProvider.messagesUri, unique_1,
                            "_id =? ",
                            new String[]{msgID_1});

                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // insertedId is set only once the row id is known. A failure before that deletes
            // nothing, and a later one deletes just the row this call created.
            if (insertedId != null) {
                getContentResolver().delete(DataProvider.messagesUri, "_id = ? ", new String[]{insertedId});
            }
        }

    }


    /**
     * Follows the same flow as downloadPrivateAudio for a video sent in a private chat. It checks
     * the video preference and the same permissions, downloads into the app's external movies
     * folder, and stores an INCOMINGVIDEO row in the private messages table with the local path.
     */
    public final void downloadRoomVideo(String videoID, String fromEmail, String toEmail, String fromName, String gender, String age, String deviceRegID, String avatar,
                                      String outgoingID_arg, String rank_arg ,String acLev_arg ,String devId_arg ,
                                      String videoExtension) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The video switch defaults to true, like the other media switches.
        boolean _flag_downloadAllowed = prefs.getBoolean("checkbox_ReceiveVideo_preference", true);

        if((!_flag_downloadAllowed)) {
            return;
        }

        // Applies the same permission ladder as downloadPrivateAudio, including all three media
        // permissions from API 33.
        if(Build.VERSION.SDK_INT < 23) {

        } else if(Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT <= 29) {
            if(ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this,
                            Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
                return;
            }
        } else if(Build.VERSION.SDK_INT > 29 && Build.VERSION.SDK_INT <= 32) {
            if(ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
                return;
            }
        } else if(Build.VERSION.SDK_INT >= 33) {
            if(ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_MEDIA_AUDIO)!= PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this,
                            Manifest.permission.READ_MEDIA_IMAGES)!= PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this,
                            Manifest.permission.READ_MEDIA_VIDEO)!= PackageManager.PERMISSION_GRANTED) {
                return;
            }

        } else
            return;


        String file_name_on_disk  = "RandomChat"+videoID+"_" + CommonUtilities.getTimestamp() +videoExtension;

        // The path and the download destination use the same folder and name, as in the audio
        // case, so the stored path matches the file.
        String filepath = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath() + File.separator + file_name_on_disk;
        String url = "https://cgm.chatbackend.example/gcm_server_php/Video/pp/" +videoID +videoExtension;

        Uri downloadUri = Uri.parse(url);


        downloadRequest = new DownloadManager.Request(downloadUri);
        downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        downloadRequest.setAllowedOverRoaming(true);
        // Hidden visibility applies here too, with the same permission requirement and the same
        // catch-and-delete handling if enqueue is refused.
        downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        downloadRequest.setDestinationInExternalFilesDir(getApplicationContext(), Environment.DIRECTORY_MOVIES, file_name_on_disk);
        String insertedId = null;
        // the message column keeps the full local path of the downloaded file


        try {



            ContentValues unique = new ContentValues();

            unique.put("type", DataProvider.MessageType.INCOMINGVIDEO.ordinal());
            unique.put("message", filepath);
            unique.put("senderEmail", fromEmail);
            unique.put("receiverEmail", toEmail);
            unique.put("incomingmsgid", outgoingID_arg);
            unique.put("isdownloading", "1");
            unique.put("callerregid", deviceRegID);
            unique.put("imageid", videoID);
            unique.put("callername", fromName);
            unique.put("callerage", age);
            unique.put("callergender", gender);
            unique.put("calleravatar", avatar);
            unique.put("callerrank",rank_arg);
            unique.put("calleractivitylevel",acLev_arg);
            unique.put("callerdeviceid",devId_arg);
            Uri uriFromCP = this.getContentResolver().insert(DataProvider.messagesUri, unique);


            if(uriFromCP != null) {

                String msgID = uriFromCP.toString();
                String msgID_1 = msgID;

                if (msgID.startsWith("content://com.jalvalin.randomneighborchatNew.provider/messages/")) {
                    // Same rule as in downloadPrivateAudio: the URI's last segment is the row
                    // id, and the video is enqueued only once a row with a known id exists.
                    msgID_1 = String.valueOf(ContentUris.parseId(uriFromCP));
                    insertedId = msgID_1;

                    // Enqueued only after the row exists, and the returned id is saved on that
                    // same row.
                    long enqueueID = downloadManager.enqueue(downloadRequest);

                    ContentValues unique_1 = new ContentValues();
                    unique_1.put("downloadid", String.valueOf(enqueueID));

                    int result_01 = getContentResolver().update(
                            DataProvider.messagesUri, unique_1,
                            "_id =? ",
                            new String[]{msgID_1});

                }
            }
        } catch (Exception e) {
            // The failure is recorded to Crashlytics, and the row created in this call, if any, is
            // deleted.
            FirebaseCrashlytics.getInstance().recordException(e);
            if (insertedId != null) {
                getContentResolver().delete(DataProvider.messagesUri, "_id = ? ", new String[]{insertedId});
            }
        }

    }

    /**
     * Builds the sender's unread-summary entry from the message payload and hands it to
     * updateNewMessageCount with type_arg. The age must be numeric: Integer.parseInt throws
     * otherwise, and the exception goes back to the caller before any count changes.
     */
    public final void buildNewMessageItem(RemoteMessage remoteMessage,  int type_arg) {


        String fromEmail_1 = remoteMessage.getData().get("fromEmail");
        String fromName_1 = remoteMessage.getData().get("callerName");
        String gender_1 = remoteMessage.getData().get("callerGender");
        String age_1 = remoteMessage.getData().get("callerAge");

        String deviceRegID_1 = remoteMessage.getData().get("callerRegID");
        // When callerAvatar is missing, the avatar follows gender: "Female" gives "1", and
        // anything else, null included, gives "0".
        String avatar_1 = "0" ;
        try{
            avatar_1 = remoteMessage.getData().get("callerAvatar");
            if (avatar_1 == null)
                avatar_1 = "Female".equals(gender_1) ? "1" : "0";
        } catch (Exception e) {
            if(gender_1.equals("Female"))
                avatar_1 = "1" ;
            else if(gender_1.equals("Male"))
                avatar_1 = "0" ;
        }
        NewMsgItem _msgItem = new NewMsgItem();
        _msgItem.name =fromName_1;
        _msgItem.email =fromEmail_1;
        _msgItem.gender =gender_1;
        _msgItem.age =Integer.parseInt(age_1);
        _msgItem.regId =deviceRegID_1;
        _msgItem.avatar = avatar_1;
        // Rank, activity level and device id are copied as sent and may be null.
        _msgItem.rank = remoteMessage.getData().get("rank");
        _msgItem.activityLevel = remoteMessage.getData().get("activitylevel");
        _msgItem.deviceId = remoteMessage.getData().get("deviceid");

        updateNewMessageCount(_msgItem,type_arg);

    }

    /**
     * Keeps one unread-summary row per sender email in myNewMessagesUri, holding the running count
     * and the flag text shown with it. The current count is read, increased by one, and the row
     * rewritten by a delete and an insert rather than an update. An unreadable count, a missing
     * row or a null cursor each start again at 1.
     */
    public final void updateNewMessageCount(NewMsgItem _msgItem ,int type_arg) {



        ContentResolver cr = this.getContentResolver();
        String _selection = "email = ? ";
        String[] _args = { _msgItem.email };
        String _sortOrder = null;
        String[] _projections = {"count"};
        Uri uri = DataProvider.myNewMessagesUri;

        // Only the count column is read. The rest of the row is rebuilt from _msgItem, so the
        // latest message's profile and msgtype replace the old ones.
        Cursor c = cr.query(uri, _projections, _selection, _args, _sortOrder );

        if (c != null) {

            if (c.moveToFirst()) {

                // currentTime holds the stored count, read as text.
                String currentTime = c.getString(c.getColumnIndex("count"));
                try { // add count
                    // For example, a stored count of "3" gives CT 4 and the flag " (4) " followed
                    // by the GCMINtentService_tabToRead text. A null or non-numeric count throws
                    // here, and the catch writes a fresh row with count 1.
                    int CT = Integer.parseInt(currentTime) + 1;

                    ContentValues unique = new ContentValues();
                    unique.put("name", _msgItem.name);
                    unique.put("email", _msgItem.email);
                    unique.put("gender", _msgItem.gender);
                    unique.put("age", _msgItem.age);
                    unique.put("gcm_regid", _msgItem.regId);
                    unique.put("flag"
                            , " (" + CT + ") " + getResources().getString(R.string.GCMINtentService_tabToRead));
                    unique.put("avatar",_msgItem.avatar);
                    unique.put("rank", _msgItem.rank);
                    unique.put("activitylevel", _msgItem.activityLevel);
                    unique.put("device_id", _msgItem.deviceId);
                    unique.put("count", CT);
                    unique.put("msgtype", type_arg);

                    // Deleting every row for the email before inserting keeps a single row per
                    // sender, even if duplicates existed.
                    getContentResolver().delete(uri, _selection, new String[]{_msgItem.email});
                    Uri uri_1 = this.getContentResolver().insert(uri, unique);

                } catch (Exception e) {
                    ContentValues unique = new ContentValues();
                    unique.put("name", _msgItem.name);
                    unique.put("email", _msgItem.email);
                    unique.put("gender", _msgItem.gender);
                    unique.put("age", _msgItem.age);
                    unique.put("gcm_regid", _msgItem.regId);
                    unique.put("flag",
                            " (1) " + getResources().getString(R.string.GCMINtentService_tabToRead));
                    unique.put("avatar",_msgItem.avatar);
                    unique.put("rank", _msgItem.rank);
                    unique.put("activitylevel", _msgItem.activityLevel);
                    unique.put("device_id", _msgItem.deviceId);
                    unique.put("count", 1);
                    unique.put("msgtype", type_arg);

                    // The catch path rewrites the row with count 1 and the flag " (1) ".
                    getContentResolver().delete(uri, _selection, new String[]{_msgItem.email});
                    Uri uri_1 = this.getContentResolver().insert(uri, unique);
                }
            } else {

                // There is no row for this sender yet, so the delete finds nothing and a first
                // entry with count 1 is inserted.
                ContentValues unique = new ContentValues();
                unique.put("name", _msgItem.name);
                unique.put("email", _msgItem.email);
                unique.put("gender", _msgItem.gender);
                unique.put("age", _msgItem.age);
                unique.put("gcm_regid", _msgItem.regId);
                unique.put("flag",
                        " (1) " + getResources().getString(R.string.GCMINtentService_tabToRead));
                unique.put("avatar",_msgItem.avatar);
                unique.put("rank", _msgItem.rank);
                unique.put("activitylevel", _msgItem.activityLevel);
                unique.put("device_id", _msgItem.deviceId);
                unique.put("count", 1);
                unique.put("msgtype", type_arg);

                getContentResolver().delete(uri, _selection, new String[]{_msgItem.email});
                Uri uri_1 = this.getContentResolver().insert(uri, unique);
            }
            // Reached on both branches above, since the exception inside is caught, so the cursor
            // is always closed.
            c.close();
        } else {

            // A null cursor is treated as if no earlier row existed.
            ContentValues unique = new ContentValues();
            unique.put("name", _msgItem.name);
            unique.put("email", _msgItem.email);
            unique.put("gender", _msgItem.gender);
            unique.put("age", _msgItem.age);
            unique.put("gcm_regid", _msgItem.regId);
            unique.put("flag",
                    " (1) " + getResources().getString(R.string.GCMINtentService_tabToRead));
            unique.put("avatar",_msgItem.avatar);
            unique.put("rank", _msgItem.rank);
            unique.put("activitylevel", _msgItem.activityLevel);
            unique.put("device_id", _msgItem.deviceId);
            unique.put("count", 1);
            unique.put("msgtype", type_arg);

            getContentResolver().delete(uri, _selection, new String[]{_msgItem.email});
            Uri uri_1 = this.getContentResolver().insert(uri, unique);
        }

    }

    /**
     * Handles each incoming data message. Special-intro messages become a local broadcast;
     * anything else needs a message value and a sender other than the current user. Dotted
     * prefixes, tested in order, select the handler; each prefix ends in its dot, so none is the
     * start of another, e.g. "ForwardToRoomReply.x" does not match "ForwardToRoom.". Room, post,
     * block and status handlers come first and return, while private messages need toEmail and the
     * sender fields and end with a badge update. Uncaught exceptions go to Crashlytics.
     */
    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {

        try {
            // Messages with an empty data payload are ignored.
            if (remoteMessage.getData().size() <= 0) {
                return;
            }

            try{
                if(remoteMessage.getData().get("type") != null){
                    String tp = remoteMessage.getData().get("type") ;
                    // A type of exactly "ASpecialIntro." turns the message into a local
                    // "ShowIntroVideo" broadcast carrying email and roomid, and nothing is stored
                    // or notified. An exception in this check is swallowed, and the message is
                    // then parsed as usual.
                    if((tp.equals("ASpecialIntro."))){
                        String email = remoteMessage.getData().get("email") ;
                        String roomid = remoteMessage.getData().get("roomid") ;
                        SpInroItem spInroItem = new SpInroItem(email,roomid);


                        Intent intent_1 = new Intent( "ShowIntroVideo");
                        intent_1.putExtra("email", remoteMessage.getData().get("email"));
                        intent_1.putExtra("roomid", remoteMessage.getData().get("roomid"));


                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent_1);
                        return;
                    }

                }
            } catch (Exception e) {

            }


            // Without a message value there is nothing to route.
            String messageData = remoteMessage.getData().get("message");
            if (null == messageData)
                return;

            String fromEmail = remoteMessage.getData().get("fromEmail");

           // Echoes of the user's own messages are dropped. A missing fromEmail throws here, and
           // the outer catch records it.
           if (fromEmail.equals(SocketInstance.currentUser.getEmail())) {
                return;
            }


            String callerName = remoteMessage.getData().get("callerName");
            String callerGender =  remoteMessage.getData().get("callerGender");
            String callerAge =  remoteMessage.getData().get("callerAge");
            String callerRegID =  remoteMessage.getData().get("callerRegID");
            // callerAvatar falls back to "0" when absent. Unlike buildNewMessageItem, this
            // fallback ignores gender.
            String callerAvatar =  "0" ;

            try{
                callerAvatar =  remoteMessage.getData().get("callerAvatar") ;
                if (callerAvatar == null)
                    callerAvatar = "0";
            }catch (Exception e) {

            }



            // Text sent to a system room. It is stored only when room id, name, gender, age and
            // registration id are all present, and the text after the prefix is the message, so
            // "ForwardToRoom.hello" stores "hello". The room is refreshed if it is open, and
            // notifyRoomByType decides whether to notify.
            if(messageData.startsWith("ForwardToRoom.")){
                String senderRoomID = remoteMessage.getData().get("toRoom");

                    if (senderRoomID != null && callerName != null && callerGender != null && callerAge != null && callerRegID != null) {

                        try {

                        ContentValues unique = new ContentValues();
                        unique.put("roomid", senderRoomID);
                        unique.put("type", DataProvider.MessageType.INCOMING.ordinal());
                        unique.put("senderEmail", fromEmail);
                        unique.put("message", messageData.substring("ForwardToRoom.".length()));


                        unique.put("email", fromEmail);
                        unique.put("name", callerName);
                        unique.put("gender", callerGender);
                        unique.put("age", callerAge);
                        unique.put("gcm_regid", callerRegID);
                        unique.put("avatar", callerAvatar);
                        unique.put("rank", remoteMessage.getData().get("rank"));
                        unique.put("activitylevel", remoteMessage.getData().get("activitylevel"));
                        unique.put("textColor", remoteMessage.getData().get("textColor"));
                        unique.put("device_id", remoteMessage.getData().get("deviceid"));
                        // styleID from the payload goes to the style column, as in every room
                        // handler here.
                        unique.put("style", remoteMessage.getData().get("styleID"));

                            Uri uri = getApplicationContext().getContentResolver().insert(DataProvider.roomMessagesUri, unique);


                            if(isRoomOpen(senderRoomID)) {
                                roomRefreshEvent.postValue(senderRoomID);

                            }
                            // Notifies with the message text. notifyRoomByType acts only for room
                            // ids "1", "3" and "4".
                            notifyRoomByType(getApplicationContext(),  (messageData.substring("ForwardToRoom.".length())) ,senderRoomID,callerName);

                        } catch (Exception ew) {
                            // Unlike the other room handlers, this one records a failure to
                            // Crashlytics.
                            FirebaseCrashlytics.getInstance().recordException(ew);
                        }

                }
                return;
            }

            // A reply in a system room, stored as INCOMINGREPLY together with the quoted sender's
            // name and text from sendernamereply and sendertextreply.
            if(messageData.startsWith("ForwardToRoomReply.")){

                String senderRoomID = remoteMessage.getData().get("toRoom");
                try {
                if (senderRoomID != null && callerName != null && callerGender != null && callerAge != null && callerRegID != null) {

                        ContentValues unique = new ContentValues();
                        unique.put("roomid", senderRoomID);
                        unique.put("type", DataProvider.MessageType.INCOMINGREPLY.ordinal());
                        unique.put("senderEmail", fromEmail);
                        unique.put("message", messageData.substring("ForwardToRoomReply.".length()));


                        unique.put("email", fromEmail);
                        unique.put("name", callerName);
                        unique.put("gender", callerGender);
                        unique.put("age", callerAge);
                        unique.put("gcm_regid", callerRegID);
                        unique.put("avatar", callerAvatar);
                        unique.put("rank", remoteMessage.getData().get("rank"));
                        unique.put("activitylevel", remoteMessage.getData().get("activitylevel"));
                        unique.put("device_id", remoteMessage.getData().get("deviceid"));

                        unique.put("replySenderName", remoteMessage.getData().get("sendernamereply"));
                        unique.put("replySenderText", remoteMessage.getData().get("sendertextreply"));
                        unique.put("textColor", remoteMessage.getData().get("textColor"));
                        unique.put("style", remoteMessage.getData().get("styleID"));

                            Uri uri = getApplicationContext().getContentResolver().insert(DataProvider.roomMessagesUri, unique);


                            if(isRoomOpen(senderRoomID)) {
                                roomRefreshEvent.postValue(senderRoomID);

                            }

                            notifyRoomByType(getApplicationContext(),  (messageData.substring("ForwardToRoomReply.".length())),  senderRoomID,callerName);

                }
                } catch (Exception ew) {
                }
                return;
            }

            // An emoji in a system room. The text after the prefix is stored as INCOMINGEMO, and
            // the notification shows the generic incomingemoji string instead of that text.
            if(messageData.startsWith("EmoToRoom.")){

                String senderRoomID = remoteMessage.getData().get("toRoom");

                try {
                    if (senderRoomID != null && callerName != null && callerGender != null && callerAge != null && callerRegID != null) {


                        ContentValues unique = new ContentValues();
                        unique.put("roomid", senderRoomID);
                        unique.put("type", DataProvider.MessageType.INCOMINGEMO.ordinal());
                        unique.put("senderEmail", fromEmail);
                        unique.put("message", messageData.substring("EmoToRoom.".length()));


                        unique.put("email", fromEmail);
                        unique.put("name", callerName);
                        unique.put("gender", callerGender);
                        unique.put("age", callerAge);
                        unique.put("gcm_regid", callerRegID);
                        unique.put("avatar", callerAvatar);
                        unique.put("rank", remoteMessage.getData().get("rank"));
                        unique.put("activitylevel", remoteMessage.getData().get("activitylevel"));
                        unique.put("device_id", remoteMessage.getData().get("deviceid"));
                        unique.put("style", remoteMessage.getData().get("styleID"));

                            Uri uri = getApplicationContext().getContentResolver().insert(DataProvider.roomMessagesUri, unique);
                            if(isRoomOpen(senderRoomID)) {
                                roomRefreshEvent.postValue(senderRoomID);

                            }

                            notifyRoomByType(getApplicationContext(), getString(R.string.incomingemoji)
                                    ,senderRoomID,callerName);

                }
                } catch (Exception ew) {
                }
                return;
            }

            // An image in a system room. requestRoomImage fetches its details first, and no row is
            // stored here.
            if(messageData.startsWith("ImageToRoom.")){

                String senderRoomID = remoteMessage.getData().get("toRoom");

                    if (senderRoomID != null && callerName != null && callerGender != null && callerAge != null && callerRegID != null) {


                            requestRoomImage(messageData.substring("ImageToRoom.".length()),fromEmail,senderRoomID,callerName,callerGender, callerAge,callerRegID, callerAvatar,
                                    remoteMessage.getData().get("rank") , remoteMessage.getData().get("activitylevel") ,remoteMessage.getData().get("deviceid") ,
                                    remoteMessage.getData().get("styleID")) ;

                }
                return;

            }

            // An image in a system room whose row saveRoomImage stores at once, using
            // fileExtension and outgoingID from the payload instead of a fetch.
            if(messageData.startsWith("ImageToRoomMod.")){

               String senderRoomID = remoteMessage.getData().get("toRoom");

                if (senderRoomID != null && callerName != null && callerGender != null && callerAge != null && callerRegID != null) {

                    saveRoomImage(messageData.substring("ImageToRoomMod.".length())
                            ,fromEmail,senderRoomID,callerName,callerGender, callerAge,callerRegID, callerAvatar,
                            remoteMessage.getData().get("rank") , remoteMessage.getData().get("activitylevel") ,remoteMessage.getData().get("deviceid") ,
                            remoteMessage.getData().get("fileExtension")
                            ,remoteMessage.getData().get("outgoingID") ,remoteMessage.getData().get("styleID")) ;

                }
                return;

            }

            // Audio in a system room. The text after the prefix is the audio id, and
            // requestRoomAudio fetches the details.
            if(messageData.startsWith("AudioToRoom.")){
                String senderRoomID = remoteMessage.getData().get("toRoom");

                if (senderRoomID != null && callerName != null && callerGender != null && callerAge != null && callerRegID != null) {

                        requestRoomAudio(messageData.substring("AudioToRoom.".length()),fromEmail,senderRoomID,callerName,callerGender, callerAge,callerRegID, callerAvatar,
                                remoteMessage.getData().get("rank") , remoteMessage.getData().get("activitylevel") ,remoteMessage.getData().get("deviceid") ,
                                remoteMessage.getData().get("styleID")) ;

                }
                return;

            }



            // Text in a user-created room. It uses isUserRoomOpen for the refresh and
            // notifyRoomIfLoggedOut, which needs the room name from roomName and notifies only
            // when this room's login row says logged out with notifications on.
            if(messageData.startsWith("USERForwardToRoom.")){

                String senderRoomID = remoteMessage.getData().get("toRoom");
                String senderRoomName = remoteMessage.getData().get("roomName");
                try {
                if (senderRoomID != null && callerName != null && callerGender != null && callerAge != null && callerRegID != null) {


                    ContentValues unique = new ContentValues();
                    unique.put("roomid", senderRoomID);
                    unique.put("type", DataProvider.MessageType.INCOMING.ordinal());
                    unique.put("senderEmail", fromEmail);
                    unique.put("message", messageData.substring("USERForwardToRoom.".length()));


                    unique.put("email", fromEmail);
                    unique.put("name", callerName);
                    unique.put("gender", callerGender);
                    unique.put("age", callerAge);
                    unique.put("gcm_regid", callerRegID);
                    unique.put("avatar", callerAvatar);
                    unique.put("rank", remoteMessage.getData().get("rank"));
                    unique.put("activitylevel", remoteMessage.getData().get("activitylevel"));
                    unique.put("device_id", remoteMessage.getData().get("deviceid"));
                    unique.put("textColor", remoteMessage.getData().get("textColor"));
                    unique.put("style", remoteMessage.getData().get("styleID"));

                        Uri uri = this.getContentResolver().insert(DataProvider.roomMessagesUri, unique);
                        if(isUserRoomOpen(senderRoomID)) {
                            roomRefreshEvent.postValue(senderRoomID);

                        }
                        // The sender's name goes into the roomOwner parameter and is shown as the
                        // sender.
                        notifyRoomIfLoggedOut(getApplicationContext(),  (messageData.substring("USERForwardToRoom.".length())),  senderRoomID,callerName,senderRoomName);

                }
                } catch (Exception ew) {
                }
                return;

            }




            // A reply in a user-created room, stored as INCOMINGREPLY with the quoted sender's
            // name and text.
            if(messageData.startsWith("USERForwardToRoomReply.")){


                String senderRoomID = remoteMessage.getData().get("toRoom");
                String senderRoomName = remoteMessage.getData().get("roomName");

                try {
                if (senderRoomID != null && callerName != null && callerGender != null && callerAge != null && callerRegID != null) {

                    ContentValues unique = new ContentValues();
                    unique.put("roomid", senderRoomID);
                    unique.put("type", DataProvider.MessageType.INCOMINGREPLY.ordinal());
                    unique.put("senderEmail", fromEmail);
                    unique.put("message", messageData.substring("USERForwardToRoomReply.".length()));


                    unique.put("email", fromEmail);
                    unique.put("name", callerName);
                    unique.put("gender", callerGender);
                    unique.put("age", callerAge);
                    unique.put("gcm_regid", callerRegID);
                    unique.put("avatar", callerAvatar);
                    unique.put("rank", remoteMessage.getData().get("rank"));
                    unique.put("activitylevel", remoteMessage.getData().get("activitylevel"));
                    unique.put("device_id", remoteMessage.getData().get("deviceid"));

                    unique.put("replySenderName", remoteMessage.getData().get("sendernamereply"));
                    unique.put("replySenderText", remoteMessage.getData().get("sendertextreply"));
                    unique.put("textColor", remoteMessage.getData().get("textColor"));
                    unique.put("style", remoteMessage.getData().get("styleID"));

                        Uri uri = this.getContentResolver().insert(DataProvider.roomMessagesUri, unique);
                        if(isUserRoomOpen(senderRoomID)) {
                            roomRefreshEvent.postValue(senderRoomID);

                        }
                        notifyRoomIfLoggedOut(getApplicationContext(),  (messageData.substring("USERForwardToRoomReply.".length())),  senderRoomID,callerName,senderRoomName);

                }
                } catch (Exception ew) {
                }
                return;

            }





            // An emoji in a user-created room. The notification text is the generic incomingemoji
            // string.
            if(messageData.startsWith("EMOUSERForwardToRoom.")){

                String senderRoomID = remoteMessage.getData().get("toRoom");
                String senderRoomName = remoteMessage.getData().get("roomName");
                if (senderRoomID != null && callerName != null && callerGender != null && callerAge != null && callerRegID != null) {

                    try {

                    ContentValues unique = new ContentValues();
                    unique.put("roomid", senderRoomID);
                    unique.put("type", DataProvider.MessageType.INCOMINGEMO.ordinal());
                    unique.put("senderEmail", fromEmail);
                    unique.put("message", messageData.substring("EMOUSERForwardToRoom.".length()));


                    unique.put("email", fromEmail);
                    unique.put("name", callerName);
                    unique.put("gender", callerGender);
                    unique.put("age", callerAge);
                    unique.put("gcm_regid", callerRegID);
                    unique.put("avatar", callerAvatar);
                    unique.put("rank", remoteMessage.getData().get("rank"));
                    unique.put("activitylevel", remoteMessage.getData().get("activitylevel"));
                    unique.put("device_id", remoteMessage.getData().get("deviceid"));
                    unique.put("style", remoteMessage.getData().get("styleID"));

                        Uri uri = getApplicationContext().getContentResolver().insert(DataProvider.roomMessagesUri, unique);
                        if(isUserRoomOpen(senderRoomID)) {
                            roomRefreshEvent.postValue(senderRoomID);

                        }
                        notifyRoomIfLoggedOut(getApplicationContext(), getString(R.string.incomingemoji)
                            ,senderRoomID,callerName,senderRoomName);


                    } catch (Exception ew) {
                    }


                }
                return;

            }

            // An image in a user-created room. requestUserRoomImage fetches it with fileMediaType
            // and the room name, and no row is stored here.
            if(messageData.startsWith("USERImageToRoom.")){

                String senderRoomID = remoteMessage.getData().get("toRoom");

                String senderRoomName = remoteMessage.getData().get("roomName");

                String fileMediaType = remoteMessage.getData().get("fileMediaType");


                try {
                if (senderRoomID != null && callerName != null && callerGender != null && callerAge != null && callerRegID != null) {


                    requestUserRoomImage(messageData.substring("USERImageToRoom.".length()),fromEmail,senderRoomID,callerName,callerGender,
                            callerAge,callerRegID, callerAvatar,senderRoomName,fileMediaType,
                            remoteMessage.getData().get("rank") , remoteMessage.getData().get("activitylevel") ,remoteMessage.getData().get("deviceid") ,
                            remoteMessage.getData().get("styleID"));

                }
                } catch (Exception ew) {
                }
                return;

            }

            // Audio in a user-created room. The text after the prefix is the audio id, and
            // requestUserRoomAudio fetches it.
            if(messageData.startsWith("AudioToUserRoom.")){


                String senderRoomID = remoteMessage.getData().get("toRoom");
                String senderRoomName = remoteMessage.getData().get("roomName");

                try {
                if (senderRoomID != null && callerName != null && callerGender != null && callerAge != null && callerRegID != null) {

                        String audioID = messageData.substring("AudioToUserRoom.".length());
                        requestUserRoomAudio(audioID,fromEmail,senderRoomID,callerName,callerGender, callerAge,callerRegID, callerAvatar,senderRoomName,
                                remoteMessage.getData().get("rank") , remoteMessage.getData().get("activitylevel") ,remoteMessage.getData().get("deviceid") ,
                                remoteMessage.getData().get("styleID")) ;

                }
                } catch (Exception ew) {
                }
                return;

            }


            // A comment on a post. The poster's profile and the post are first saved or refreshed
            // in local tables. Then, if the post id and sender fields are present, the comment is
            // stored twice, once in the full history and once as a preview, the previews are
            // trimmed to the newest three, and showPostNotification is called.
            if(messageData.startsWith("USERForwardToPost.")){

                String posterID_1 = remoteMessage.getData().get("postowner");
                PosterItem posterItem = new PosterItem();
                posterItem.ownerEmail = posterID_1 ;
                posterItem.name = remoteMessage.getData().get("postername") ;
                posterItem.rank = remoteMessage.getData().get("posterrank") ;
                posterItem.activityLevel = remoteMessage.getData().get("posteractivitylevel") ;
                posterItem.gender = remoteMessage.getData().get("postergender");
                posterItem.age = remoteMessage.getData().get("posterage");
                posterItem.regId = remoteMessage.getData().get("posterregid");
                posterItem.locLat = remoteMessage.getData().get("posterloclat");
                posterItem.locLong = remoteMessage.getData().get("posterLocLong");
                posterItem.deviceId = remoteMessage.getData().get("posterdeviceid");
                posterItem.followerCount = remoteMessage.getData().get("posternooffollwers");


                // Poster profile columns, keyed by the owner's email.
                ContentValues uniquePost = new ContentValues();
                uniquePost.put("owneremail", posterItem.ownerEmail );
                uniquePost.put("postername", posterItem.name );
                uniquePost.put("posterrank", posterItem.rank );
                uniquePost.put("posteractivity", posterItem.activityLevel );
                uniquePost.put("postergender", posterItem.gender );
                uniquePost.put("posterage", posterItem.age );
                uniquePost.put("posterregid", posterItem.regId );
                uniquePost.put("posterloclat", posterItem.locLat );
                uniquePost.put("posterloclong", posterItem.locLong );
                uniquePost.put("device_id", posterItem.deviceId );
                uniquePost.put("nooffollowers", posterItem.followerCount );



                // Query first, then update or insert, so the poster table keeps one row per owner
                // email.
                Cursor cursorA = this.getContentResolver().query(DataProvider.posterInfoUri, null,
                        "owneremail = ? ",
                        new String[]{posterItem.ownerEmail}, null);

                if (cursorA.moveToFirst()) {

                    getContentResolver().update(
                            DataProvider.posterInfoUri, uniquePost, "owneremail = ? ",
                            new String[]{posterItem.ownerEmail});
                } else {

                    getContentResolver().insert(
                            DataProvider.posterInfoUri, uniquePost);
                }
                cursorA.close();



                String postID = remoteMessage.getData().get("postid");


                PostItem postItem = new PostItem();
                postItem.postId = postID ;
                postItem.owner = remoteMessage.getData().get("postowner") ;
                postItem.description = remoteMessage.getData().get("postdesc") ;
                postItem.type = remoteMessage.getData().get("posttype") ;
                postItem.name = remoteMessage.getData().get("postname") ;
                postItem.posterName = remoteMessage.getData().get("postername") ;
                postItem.posterRank = remoteMessage.getData().get("posterrank") ;
                postItem.posterActivityLevel = remoteMessage.getData().get("posteractivitylevel") ;
                postItem.posterDeviceId = remoteMessage.getData().get("posterdeviceid");
                postItem.rate = remoteMessage.getData().get("postRate");
                postItem.likeCount = remoteMessage.getData().get("likecount");
                postItem.commentCount = remoteMessage.getData().get("commentcount");


                // Post columns; fields missing from the payload are stored as null.
                ContentValues uniquePosts = new ContentValues();
                uniquePosts.put("postid",  postItem.getPostId());
                uniquePosts.put("owneremail",  postItem.owner);
                uniquePosts.put("postdesc", postItem.description);
                uniquePosts.put("posttype",  postItem.type);
                uniquePosts.put("postname",  postItem.name);
                uniquePosts.put("postername", postItem.posterName);
                uniquePosts.put("posterrank", postItem.posterRank);
                uniquePosts.put("posteractivity", postItem.posterActivityLevel);
                uniquePosts.put("device_id", postItem.posterDeviceId);
                uniquePosts.put("postrating",  postItem.rate);
                uniquePosts.put("nooflikes",  postItem.likeCount);
                uniquePosts.put("noofcomments",  postItem.commentCount);



                // The same update-or-insert is applied to the offline copy of the post, keyed by
                // postid.
                Cursor cursor = this.getContentResolver().query(DataProvider.offlineUserPostUri, null,
                        "postid = ? ",
                        new String[]{postItem.getPostId()}, null);

                if (cursor.moveToFirst()) {

                    getContentResolver().update(
                            DataProvider.offlineUserPostUri, uniquePosts, "postid = ? ",
                            new String[]{postItem.getPostId()});
                } else {

                    getContentResolver().insert(DataProvider.offlineUserPostUri, uniquePosts);
                }
                cursor.close();


                // The user-post table is only updated, never inserted into, so only a post already
                // there is brought up to date.
                Cursor cursor_1 = this.getContentResolver().query(DataProvider.userPostUri, null, "postid = ? ", new String[]{postItem.getPostId()}, null);

                if (cursor_1.moveToFirst()) {
                    getContentResolver().update(
                            DataProvider.userPostUri, uniquePosts, "postid = ? ",
                            new String[]{postItem.getPostId()});
                }

                cursor_1.close();


                // The post id is stored in the roomid column, so post comments are kept like room
                // messages, keyed by post.
                if (postItem.getPostId() != null && callerName != null && callerGender != null && callerAge != null && callerRegID != null) {

                    ContentValues unique = new ContentValues();
                    unique.put("roomid",  postItem.getPostId());
                    unique.put("type", DataProvider.MessageType.INCOMING.ordinal());
                    unique.put("senderEmail", fromEmail);
                    unique.put("message", messageData.substring("USERForwardToPost.".length()));


                    unique.put("email", fromEmail);
                    unique.put("name", callerName);
                    unique.put("gender", callerGender);
                    unique.put("age", callerAge);
                    unique.put("gcm_regid", callerRegID);
                    unique.put("avatar", callerAvatar);
                    unique.put("rank", remoteMessage.getData().get("rank"));
                    unique.put("activitylevel", remoteMessage.getData().get("activitylevel"));
                    unique.put("device_id", remoteMessage.getData().get("deviceid"));
                    unique.put("textColor", remoteMessage.getData().get("textColor"));
                    // lastcomments 0 marks the full-history copy.
                    unique.put("lastcomments", 0);

                    Uri uri = this.getContentResolver().insert(DataProvider.postMessagesUri, unique);
                    // The same values are reused with lastcomments switched to 1, so the second
                    // row differs only in that column and marks the preview copy.
                    unique.put("lastcomments", 1);

                    Uri uri_1 = this.getContentResolver().insert(DataProvider.postMessagesUri, unique);
                    // keep only the three newest preview comments of the post
                    int result_2 = getContentResolver().delete(DataProvider.postMessagesUri,
                            "roomid = ? AND lastcomments = 1 AND _id not in  (SELECT _id FROM postmessages WHERE roomid = ? AND lastcomments = 1 order by time desc limit 3   )",
                            new String[]{postItem.getPostId(), postItem.getPostId()}) ;


                    // A failure in the notification is swallowed here, so the method still returns
                    // normally after the rows are stored.
                    try {
                        showPostNotification(getApplicationContext(), postItem,  callerName,messageData.substring("USERForwardToPost.".length()));
                    } catch (Exception ew) {
                    }

                }
                return;

            }


            // A reply to a post comment. Poster and post are saved as in the USERForwardToPost
            // case, but the reply rows are keyed by toPost rather than postid and stored as
            // INCOMINGREPLY with the quoted name and text.
            if(messageData.startsWith("USERForwardToPostReply.")){

                String posterID_1 = remoteMessage.getData().get("postowner");
                PosterItem posterItem = new PosterItem();
                posterItem.ownerEmail = posterID_1 ;
                posterItem.name = remoteMessage.getData().get("postername") ;
                posterItem.rank = remoteMessage.getData().get("posterrank") ;
                posterItem.activityLevel = remoteMessage.getData().get("posteractivitylevel") ;
                posterItem.gender = remoteMessage.getData().get("postergender");
                posterItem.age = remoteMessage.getData().get("posterage");
                posterItem.regId = remoteMessage.getData().get("posterregid");
                posterItem.locLat = remoteMessage.getData().get("posterloclat");
                posterItem.locLong = remoteMessage.getData().get("posterLocLong");
                posterItem.deviceId = remoteMessage.getData().get("posterdeviceid");
                posterItem.followerCount = remoteMessage.getData().get("posternooffollwers");


                ContentValues uniquePost = new ContentValues();
                uniquePost.put("owneremail", posterItem.ownerEmail );
                uniquePost.put("postername", posterItem.name );
                uniquePost.put("posterrank", posterItem.rank );
                uniquePost.put("posteractivity", posterItem.activityLevel );
                uniquePost.put("postergender", posterItem.gender );
                uniquePost.put("posterage", posterItem.age );
                uniquePost.put("posterregid", posterItem.regId );
                uniquePost.put("posterloclat", posterItem.locLat );
                uniquePost.put("posterloclong", posterItem.locLong );
                uniquePost.put("device_id", posterItem.deviceId );
                uniquePost.put("nooffollowers", posterItem.followerCount );



                Cursor cursorA = this.getContentResolver().query(DataProvider.posterInfoUri, null,
                        "owneremail = ? ",
                        new String[]{posterItem.ownerEmail}, null);

                if (cursorA.moveToFirst()) {

                    getContentResolver().update(
                            DataProvider.posterInfoUri, uniquePost, "owneremail = ? ",
                            new String[]{posterItem.ownerEmail});
                } else {

                    getContentResolver().insert(
                            DataProvider.posterInfoUri, uniquePost);
                }
                cursorA.close();



                String postID = remoteMessage.getData().get("postid");


                PostItem postItem = new PostItem();
                postItem.postId = postID ;
                postItem.owner = remoteMessage.getData().get("postowner") ;
                postItem.description = remoteMessage.getData().get("postdesc") ;
                postItem.type = remoteMessage.getData().get("posttype") ;
                postItem.name = remoteMessage.getData().get("postname") ;
                postItem.posterName = remoteMessage.getData().get("postername") ;
                postItem.posterRank = remoteMessage.getData().get("posterrank") ;
                postItem.posterActivityLevel = remoteMessage.getData().get("posteractivitylevel") ;
                postItem.posterDeviceId = remoteMessage.getData().get("posterdeviceid");
                postItem.rate = remoteMessage.getData().get("postRate");
                postItem.likeCount = remoteMessage.getData().get("likecount");
                postItem.commentCount = remoteMessage.getData().get("commentcount");


                ContentValues uniquePosts = new ContentValues();
                uniquePosts.put("postid",  postItem.getPostId());
                uniquePosts.put("owneremail",  postItem.owner);
                uniquePosts.put("postdesc", postItem.description);
                uniquePosts.put("posttype",  postItem.type);
                uniquePosts.put("postname",  postItem.name);
                uniquePosts.put("postername", postItem.posterName);
                uniquePosts.put("posterrank", postItem.posterRank);
                uniquePosts.put("posteractivity", postItem.posterActivityLevel);
                uniquePosts.put("device_id", postItem.posterDeviceId);
                uniquePosts.put("postrating",  postItem.rate);
                uniquePosts.put("nooflikes",  postItem.likeCount);
                uniquePosts.put("noofcomments",  postItem.commentCount);



                Cursor cursor = this.getContentResolver().query(DataProvider.offlineUserPostUri, null,
                        "postid = ? ",
                        new String[]{postItem.getPostId()}, null);

                if (cursor.moveToFirst()) {

                    getContentResolver().update(
                            DataProvider.offlineUserPostUri, uniquePosts, "postid = ? ",
                            new String[]{postItem.getPostId()});
                } else {

                    getContentResolver().insert(DataProvider.offlineUserPostUri, uniquePosts);
                }
                cursor.close();


                Cursor cursor_1 = this.getContentResolver().query(DataProvider.userPostUri, null, "postid = ? ", new String[]{postItem.getPostId()}, null);

                if (cursor_1.moveToFirst()) {
                    getContentResolver().update(
                            DataProvider.userPostUri, uniquePosts, "postid = ? ",
                            new String[]{postItem.getPostId()});
                }

                cursor_1.close();
               // toPost is required below; without it the reply is not stored.
               String postIDTO = remoteMessage.getData().get("toPost");
                String postNameTO = remoteMessage.getData().get("postName");



                try {
                if (postIDTO != null && callerName != null && callerGender != null && callerAge != null && callerRegID != null) {

                    ContentValues unique = new ContentValues();
                    unique.put("roomid",  postIDTO);
                    unique.put("type", DataProvider.MessageType.INCOMINGREPLY.ordinal());
                    unique.put("senderEmail", fromEmail);
                    unique.put("message", messageData.substring("USERForwardToPostReply.".length()));


                    unique.put("email", fromEmail);
                    unique.put("name", callerName);
                    unique.put("gender", callerGender);
                    unique.put("age", callerAge);
                    unique.put("gcm_regid", callerRegID);
                    unique.put("avatar", callerAvatar);
                    unique.put("rank", remoteMessage.getData().get("rank"));
                    unique.put("activitylevel", remoteMessage.getData().get("activitylevel"));
                    unique.put("device_id", remoteMessage.getData().get("deviceid"));

                    unique.put("replySenderName", remoteMessage.getData().get("sendernamereply"));
                    unique.put("replySenderText", remoteMessage.getData().get("sendertextreply"));
                    unique.put("textColor", remoteMessage.getData().get("textColor"));
                    unique.put("lastcomments", 0);

                        Uri uri = this.getContentResolver().insert(DataProvider.postMessagesUri, unique);

                        unique.put("lastcomments", 1);

                        Uri uri_1 = this.getContentResolver().insert(DataProvider.postMessagesUri, unique);
                        // keep only the three newest preview comments of the post
                        int result_2 = getContentResolver().delete(DataProvider.postMessagesUri,
                                "roomid = ? AND lastcomments = 1 AND _id not in  (SELECT _id FROM postmessages WHERE roomid = ? AND lastcomments = 1 order by time desc limit 3   )",
                                new String[]{postIDTO, postIDTO}) ;


                        // Unlike the comment case, the notification shares a try with the inserts,
                        // so a failed insert also skips the notification.
                        showPostNotification(getApplicationContext(),postItem,callerName, messageData.substring("USERForwardToPostReply.".length()));

                }
                } catch (Exception ew) {
                }
                return;

            }

            // A kick from a system room is acted on only while RoomActivity is in the foreground.
            // Otherwise the message is dropped and nothing is stored.
            if(messageData.startsWith("KICKEDFromRoom.")){
                if(RoomActivity.isInForeground) {
                    CommonUtilities.handleKickedFromRoom(getApplicationContext(),
                            messageData.substring("KICKEDFromRoom.".length()),
                            remoteMessage.getData().get("roomName"),
                            remoteMessage.getData().get("roomOwnerName"));
                }
                return;

            }

            // A kick from a user-created room is acted on only while RoomActivityUser is in the
            // foreground.
            if(messageData.startsWith("KICKEDFromUserRoom.")){
               if(RoomActivityUser.isInForeground) {
                    CommonUtilities.handleKickedFromUserRoom(getApplicationContext(),
                                       messageData.substring("KICKEDFromUserRoom.".length()),
                            remoteMessage.getData().get("roomName"),
                            remoteMessage.getData().get("roomOwnerName"));
                }
                return;

            }

            // A chat-wide block, handled whatever screen is showing.
            if(messageData.startsWith("BLOCKEDFromChat.")){
                CommonUtilities.handleBlockedFromChat(getApplicationContext());
                return;

            }

            // A chat-wide unblock, handled only while MainActivity2 is in the foreground.
            if(messageData.startsWith("UNBLOCKEDFromChat.")){
                if(MainActivity2.isInForeground)
                CommonUtilities.handleUnblockedFromChat(getApplicationContext());
                return;

            }

            // A block from a system room. The room id after the prefix is written to
            // blockersRoomsUri with blockstatus "1", whether or not the room is on screen. The
            // handler runs only while RoomActivity is in the foreground.
            if(messageData.startsWith("BLOCKEDFromRoom.")){

                try {
                String roomID = messageData.substring("BLOCKEDFromRoom.".length());

                String[] selctionArgs_1 = new String[1];

                selctionArgs_1[0] = roomID;

                // Delete, then insert, leaves one block row per room id.
                this.getContentResolver().delete(DataProvider.blockersRoomsUri,
                        "roomid = ? ", selctionArgs_1);

                ContentValues unique = new ContentValues();
                unique.put("roomid", roomID);
                unique.put("blockstatus", "1");
                Uri uri_2 = this.getContentResolver().insert(DataProvider.blockersRoomsUri, unique);


                if(RoomActivity.isInForeground) {
                    CommonUtilities.handleBlockedFromRoom(getApplicationContext(),
                            roomID,
                            remoteMessage.getData().get("roomName"),
                            remoteMessage.getData().get("roomOwnerName"));
                }
                } catch (Exception e) {
                }
                return;

            }

            // An unblock from a system room. The row becomes blockstatus "0" rather than being
            // deleted, and the handler runs only while MainActivity2 is in the foreground.
            if(messageData.startsWith("UNBLOCKEDFromRoom.")){
                try {
                String roomID = messageData.substring("UNBLOCKEDFromRoom.".length());
                String[] selctionArgs_1 = new String[1];
                selctionArgs_1[0] = roomID;

                this.getContentResolver().delete(DataProvider.blockersRoomsUri,
                        "roomid = ? ", selctionArgs_1);


                ContentValues unique = new ContentValues();
                unique.put("roomid", roomID);
                unique.put("blockstatus", "0");
                Uri uri_2 = this.getContentResolver().insert(DataProvider.blockersRoomsUri, unique);
                if(MainActivity2.isInForeground) {
                    CommonUtilities.handleUnblockedFromRoom(getApplicationContext(),
                            roomID,
                            remoteMessage.getData().get("roomName"),
                            remoteMessage.getData().get("roomOwnerName"));
                }
                } catch (Exception e) {
                }
                return;

            }

            // A block from a user-created room, kept in blockersUserRoomsUri under the same
            // one-row-per-room rule.
            if(messageData.startsWith("BLOCKEDFromUserRoom.")){

                try {
                String roomID = messageData.substring("BLOCKEDFromUserRoom.".length());

                String[] selctionArgs_1 = new String[1];

                selctionArgs_1[0] = roomID;

                this.getContentResolver().delete(DataProvider.blockersUserRoomsUri,
                        "roomid = ? ", selctionArgs_1);

                ContentValues unique = new ContentValues();
                unique.put("roomid", roomID);
                unique.put("blockstatus", "1");
                Uri uri_2 = this.getContentResolver().insert(DataProvider.blockersUserRoomsUri, unique);


                if(RoomActivityUser.isInForeground) {
                    CommonUtilities.handleBlockedFromUserRoom(getApplicationContext(),
                            roomID,
                            remoteMessage.getData().get("roomName"),
                            remoteMessage.getData().get("roomOwnerName"));
                }
                } catch (Exception e) {
                }
                return;

            }

            // An unblock from a user-created room: blockstatus becomes "0", and the handler runs
            // only while MainActivity2 is in the foreground.
            if(messageData.startsWith("UNBLOCKEDFromUserRoom.")){
                try {
                String roomID = messageData.substring("UNBLOCKEDFromUserRoom.".length());
                String[] selctionArgs_1 = new String[1];
                selctionArgs_1[0] = roomID;

                this.getContentResolver().delete(DataProvider.blockersUserRoomsUri,
                        "roomid = ? ", selctionArgs_1);


                ContentValues unique = new ContentValues();
                unique.put("roomid", roomID);
                unique.put("blockstatus", "0");
                Uri uri_2 = this.getContentResolver().insert(DataProvider.blockersUserRoomsUri, unique);
                if(MainActivity2.isInForeground) {
                    CommonUtilities.handleUnblockedFromUserRoom(getApplicationContext(),
                            roomID,
                            remoteMessage.getData().get("roomName"),
                            remoteMessage.getData().get("roomOwnerName"));
                }
                } catch (Exception e) {
                }
                return;

            }

            // Another user has blocked this one. Their email, from blocker_email, gets one row in
            // blockersUri, and the private chat screen is told only while it is visible.
            if(messageData.startsWith("BLOCKEDFromUser.")){

                try {
                String userEmail = remoteMessage.getData().get("blocker_email");
                this.getContentResolver().delete(DataProvider.blockersUri,
                        "blockeremail = ? ", new String[] {userEmail});
                ContentValues unique = new ContentValues();
                unique.put("blockeremail", userEmail);
                Uri uri_2 = this.getContentResolver().insert(DataProvider.blockersUri, unique);

                if(ChatActivityPrivate.isActivityVisible)
                      CommonUtilities.handleBlockedFromUser(getApplicationContext(),
                              remoteMessage.getData().get("blockername"),
                              userEmail);
                } catch (Exception e) {
                }
                return;

            }

            // An unblock deletes the blocker's row rather than marking it.
            if(messageData.startsWith("UNBLOCKEDFromUser.")){
                try {
                String userEmail = remoteMessage.getData().get("blocker_email");
                getContentResolver().delete(DataProvider.blockersUri, "blockeremail = ? " ,
                        new String[] {userEmail});
                } catch (Exception e) {
                }
                return;
            }

            // An exact match, not a prefix. The message's status is raised only if the stored one
            // is lower, so statuses only move forward; for example, a stored 3 with an incoming 2
            // matches no row, and nothing changes.
            if(messageData.equals("MESSAGESTATUS.")){

                try {
                String _msgID = remoteMessage.getData().get("messageID");

                String status =  remoteMessage.getData().get("messageStatus");



                ContentValues _cv = new ContentValues();

                _cv.put("msgstatus",status);

                // Both messageID and status are passed as bound arguments.
                String _selection = "_id =? AND msgstatus  < ? ";

                String[] selectionArgs = {_msgID,status};
                int	count=getApplicationContext().getContentResolver().update(
                        DataProvider.messagesUri,_cv,_selection,selectionArgs);
                } catch (Exception e) {
                }
                return;
            }

            // An exact match, not a prefix, that removes the private message row named by
            // messageid from messagesUri.
            if(messageData.equals("REMOVECONTENT.")){
                try {
                String messageID = remoteMessage.getData().get("messageid");

                try {
                    // The stored path is read before the row is deleted, since it cannot be found
                    // afterwards. Only downloaded audio and video rows hold a file path there, so
                    // the file is deleted only for those types.
                    Cursor c = getContentResolver().query(DataProvider.messagesUri,
                            new String[]{"message", "type"}
                            , "_id = ? " ,
                            new String[]{messageID}, null);

                    // the message column may hold the path of a downloaded file
                    if (c.moveToFirst()) {

                        try {
                            int rowType = c.getInt(c.getColumnIndex("type"));
                            if (rowType == DataProvider.MessageType.INCOMINGAudio.ordinal()
                                    || rowType == DataProvider.MessageType.INCOMINGVIDEO.ordinal()) {
                                String path = c.getString((c.getColumnIndex("message")));
                                File file = new File(path);
                                // delete returns false when the file is already gone; the row is
                                // still deleted below.
                                file.delete();
                            }
                        } catch (Exception e1) {

                        }
                    }
                    c.close();
                } catch (Exception e) {

                }

                // Runs even if reading the row failed, since that inner try swallows its errors.
                int result_01 =  getApplicationContext().getContentResolver().delete(DataProvider.messagesUri,
                        "_id = ? ",
                        new String[]{messageID});

                } catch (Exception e) {

                }
                return;
            }


            // An exact match that raises msgstatus for several sent messages at once.
            // pendingMessages is parsed by splitIdList, and each id gets its own placeholder. For
            // example, "(12,'13')", status "3" and source e give "_id IN (?,?) AND msgstatus < ?
            // AND receiverEmail = ?" with arguments 12, 13, 3 and e.
            if(messageData.equals("UpdatePendingMessages.")){

                try {
                String pendingMessages = remoteMessage.getData().get("pendingMessages");

                String msgStatus =  remoteMessage.getData().get("msgStatus");

                // Only rows whose receiverEmail equals sourceEmail are updated.
                String sourceEmail =  remoteMessage.getData().get("sourceEmail");


                ContentValues _cv = new ContentValues();

                _cv.put("msgstatus",msgStatus);
                // A missing pendingMessages throws inside splitIdList, and the catch drops the
                // message.
                String[] pendingIds = splitIdList(pendingMessages);
                StringBuilder placeholders = new StringBuilder();
                for (int i = 0; i < pendingIds.length; i++) {
                    placeholders.append(i == 0 ? "?" : ",?");
                }
                String _selection_00 = "_id IN ("+ placeholders + ")"
                        + " AND msgstatus  < ? AND  receiverEmail = ? ";

                // Arguments are laid out in placeholder order: the ids, then the status, then the
                // email.
                String[] selectionArgs_00 = new String[pendingIds.length + 2];
                System.arraycopy(pendingIds, 0, selectionArgs_00, 0, pendingIds.length);
                selectionArgs_00[pendingIds.length] = msgStatus;
                selectionArgs_00[pendingIds.length + 1] = sourceEmail;
                int	count_00=getApplicationContext().getContentResolver().update(
                        DataProvider.messagesUri,_cv,_selection_00,selectionArgs_00);
                } catch (Exception e) {
                }
                return;
            }


            // An exact match that copies a stored broadcast into the private chat with destEmail
            // as a sent message. The content is read by broadcastID from broadcastMsgsUri; if no
            // such row exists, nothing is inserted.
            if(messageData.equals("UPDATEBROADCASTSTATUS.")){

                try {

                    Cursor cursor_in = this.getContentResolver()
                            .query(DataProvider.broadcastMsgsUri, new String[]{"broadcastcontent"}
                                    , "_id =? ", new String[]{remoteMessage.getData().get("broadcastID")}, null);

                    String broadcastContent = "";
                    if (cursor_in != null) {
                        if (cursor_in.moveToFirst()) {

                            String textColor_;

                            try {
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                int def_chat_text_color = prefs.getInt("chattextcolor", androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.defaultChatTextColor));
                                // The colour is the chat text colour preference, or the default
                                // colour resource, written as "#rrggbb" without alpha; for
                                // example, 0xFF336699 gives "#336699". If reading it fails, grey
                                // "#808080" is used.
                                textColor_ = String.format("#%06x", def_chat_text_color & 0x00ffffff);

                            } catch (Exception e) {
                                textColor_ = "#808080";
                            }

                            OnLineSubs currentUser = SocketInstance.currentUser;
                            // As a side effect, the in-memory current user takes this colour. A
                            // null current user throws here, and the catch drops the message.
                            currentUser.setTextColor(textColor_);


                            broadcastContent = cursor_in.getString(0);



                            ContentValues unique = new ContentValues();
                            unique.put("type", DataProvider.MessageType.OUTGOING.ordinal());
                            unique.put("message", broadcastContent);
                            unique.put("receiverEmail", remoteMessage.getData().get("destEmail"));
                            if(currentUser.getEmail() != null) {
                                unique.put("senderEmail", currentUser.getEmail());
                            } else {
                                // When the in-memory user has no email, the one saved in the
                                // "myPref" file is used, or "N/A" if that is missing too.
                                unique.put("senderEmail", getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE).getString("email", "N/A"));
                            }

                            // The row is stored with msgstatus 4 and incomingmsgreadflag 1, set
                            // directly rather than through any status update.
                            unique.put("msgstatus", 4);
                            unique.put("incomingmsgreadflag", 1);
                            unique.put("textColor", textColor_);



                            Uri uri = this.getContentResolver().insert(DataProvider.messagesUri, unique);

                        }
                        cursor_in.close();
                    }
                } catch (Exception e) {

                }

                return;

            }

            // A broadcast received as a private message. It needs toEmail and the sender fields;
            // then the sender's unread entry is bumped with type 1, the text stored, a broadcast
            // status sent back, the contact flagged and screens refreshed. The notification and
            // badge update follow even if that inner part failed.
            if(messageData.startsWith("BROADCASTMSG.")){

                String toEmail = remoteMessage.getData().get("toEmail");
                if (toEmail == null || callerName == null || callerGender == null || callerAge == null || callerRegID == null) {
                    return;
                }

                try {
                    try {
                        // Runs before the insert, so a non-numeric age throws and skips the insert
                        // and everything after it in this inner try, while the notification below
                        // is still shown.
                        buildNewMessageItem(remoteMessage, 1);

                        ContentValues unique = new ContentValues(2);
                        unique.put("type", DataProvider.MessageType.INCOMING.ordinal());
                        unique.put("message", messageData.substring("BROADCASTMSG.".length()));
                        unique.put("senderEmail", fromEmail);
                        unique.put("receiverEmail", toEmail);
                        unique.put("incomingmsgreadflag", 1);
                        unique.put("textColor", remoteMessage.getData().get("textColor"));

                        getApplicationContext().getContentResolver().insert(DataProvider.messagesUri, unique);

                        // The status names this user by email, taken from memory or from "myPref".
                        OnLineSubs currentUser = SocketInstance.currentUser;
                        if (currentUser != null && currentUser.getEmail() != null) {
                            sendBroadcastStatus(remoteMessage.getData().get("broadcastID"), callerRegID, currentUser.getEmail());
                        } else {
                            sendBroadcastStatus(remoteMessage.getData().get("broadcastID"), callerRegID,
                                    getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE).getString("email", "N/A"));
                        }

                        ContentValues _cv = new ContentValues();
                        _cv.put("flag"
                                , getResources().getString(R.string.GCMINtentService_tabToRead));

                        int count = getApplicationContext().getContentResolver().update(DataProvider.myContactsUri, _cv, "email = ? ", new String[]{fromEmail});

                        // handlePrivateChatMessage runs only while the private chat screen is
                        // visible.
                        if (ChatActivityPrivate.isActivityVisible)
                            CommonUtilities.handlePrivateChatMessage(getApplicationContext(),
                                    callerRegID,
                                    callerName,
                                    fromEmail,
                                    callerAge,
                                    callerGender,
                                    callerAvatar);

                        if(FavoriteChatListFragment.isStarted && count >0) {
                            favoriteRefreshEvent.postValue("refresh");
                        }

                        if(IncomingMessagesFragment.isVisible){
                            incomingRefreshEvent.postValue("refresh");
                        }
                        if(MainActivity2.isInForeground){
                            mainRefreshEvent.postValue("refresh");
                        }
                        if(RoomActivity.isInForeground) {
                            roomChatRefreshEvent.postValue("refresh");

                        }
                    } catch (Exception e) {

                    }

                    String rank = remoteMessage.getData().get("rank") ;
                    String eActLevel = remoteMessage.getData().get("activitylevel")  ;
                    String devID = remoteMessage.getData().get("deviceid") ;

                    String[] senderFriendDetails = {fromEmail,callerName,callerGender,callerAge,callerRegID,callerAvatar,rank,eActLevel,
                    devID};



                    showPrivateChatNotification(getApplicationContext(),
                            callerName,messageData.substring("BROADCASTMSG.".length()),senderFriendDetails);
                } catch (Exception e) {

                }
                // The badge is recomputed from the unread count after every broadcast, whatever
                // happened above.
                updateBadgeCount(getApplicationContext());

                return;

            }

            // A friend request. A message built from the sender's name and the
            // friendrequestmessage string is stored, then the sender's unread entry is bumped with
            // type 6, the contact flagged, screens refreshed, and a chat notification shown with
            // the same text.
            if(messageData.startsWith("FriendRequest.")){

                String toEmail = remoteMessage.getData().get("toEmail");
                if (toEmail == null || callerName == null || callerGender == null || callerAge == null || callerRegID == null) {
                    return;
                }

                try {
                    try {
                        ContentValues unique = new ContentValues(2);
                        unique.put("type", DataProvider.MessageType.INCOMING.ordinal());
                        unique.put("message", callerName + " " + getString(R.string.friendrequestmessage));
                        unique.put("senderEmail", fromEmail);
                        unique.put("receiverEmail", toEmail);
                        unique.put("incomingmsgid", remoteMessage.getData().get("outgoingID"));
                        unique.put("textColor", remoteMessage.getData().get("textColor"));

                        getApplicationContext().getContentResolver().insert(DataProvider.messagesUri, unique);

                        // Unlike the broadcast case, the row is inserted before
                        // buildNewMessageItem, so a bad age still leaves the message stored.
                        buildNewMessageItem(remoteMessage, 6);

                        ContentValues _cv = new ContentValues();
                        _cv.put("flag"
                                , getResources().getString(R.string.GCMINtentService_tabToRead));

                        int count = getApplicationContext().getContentResolver().update(DataProvider.myContactsUri, _cv, "email = ? ", new String[]{fromEmail});

                        if (ChatActivityPrivate.isActivityVisible)
                            CommonUtilities.handlePrivateChatMessage(getApplicationContext(),
                                    callerRegID,
                                    callerName,
                                    fromEmail,
                                    callerAge,
                                    callerGender,
                                    callerAvatar);



                        if(FavoriteChatListFragment.isStarted && count >0) {
                            favoriteRefreshEvent.postValue("refresh");
                        }

                        if(IncomingMessagesFragment.isVisible){
                            incomingRefreshEvent.postValue("refresh");
                        }
                        if(MainActivity2.isInForeground){
                            mainRefreshEvent.postValue("refresh");
                        }
                        if(RoomActivity.isInForeground) {
                            roomChatRefreshEvent.postValue("refresh");

                        }

                    } catch (Exception e) {
                    }

                    String rank = remoteMessage.getData().get("rank") ;
                    String eActLevel = remoteMessage.getData().get("activitylevel")  ;
                    String devID = remoteMessage.getData().get("deviceid") ;

                    String[] senderFriendDetails = {fromEmail,callerName,callerGender,callerAge,callerRegID,callerAvatar,rank,eActLevel,
                            devID};



                    showPrivateChatNotification(getApplicationContext(),
                            callerName,callerName+" "+getString(R.string.friendrequestmessage),senderFriendDetails);
                } catch (Exception e) {

                }
                // The badge is recomputed after the friend request, as for broadcasts.
                updateBadgeCount(getApplicationContext());



                return;

            }

            // Every remaining kind is a private message and needs toEmail and the sender fields.
            // Without them the method returns before the badge update.
            String toEmail = remoteMessage.getData().get("toEmail");
            if (toEmail == null || callerName == null || callerGender == null || callerAge == null || callerRegID == null) {
                return;
            }

            // A private emoji. When the insert yields a messages URI, the unread entry gets type
            // 5, delivery is confirmed, the contact is flagged and the events are posted. The
            // notification shows the generic incomingemoji string in either case.
            if(messageData.startsWith("Icomingemopp.")){

                try {
                    try {
                        ContentValues unique = new ContentValues();
                        unique.put("type", DataProvider.MessageType.INCOMINGEMO.ordinal());
                        unique.put("message", messageData.substring("Icomingemopp.".length()));
                        unique.put("senderEmail", fromEmail);
                        unique.put("receiverEmail", toEmail);
                        unique.put("incomingmsgid", remoteMessage.getData().get("outgoingID"));

                        Uri uri = getApplicationContext().getContentResolver().insert(DataProvider.messagesUri, unique);

                        if(uri != null) {
                            String msgID = uri.toString();
                            if((msgID.startsWith("content://com.jalvalin.randomneighborchatNew.provider/messages/"))){
                                String msgID_1 =  String.valueOf(ContentUris.parseId(uri));


                                // Counted only after the row is known to exist, unlike the text
                                // and reply paths, which count before checking the URI.
                                buildNewMessageItem(remoteMessage, 5);
                                sendMessageDeliveryRequest(getApplicationContext(),remoteMessage.getData().get("outgoingID"),callerRegID);


                                ContentValues _cv = new ContentValues();
                                _cv.put("flag", getResources().getString(R.string.GCMINtentService_tabToRead));

                                int count = getApplicationContext().getContentResolver().update(DataProvider.myContactsUri, _cv, "email = ? ", new String[]{fromEmail});

                                ChatActivityIntent chatActivityIntent = new ChatActivityIntent();
                                chatActivityIntent.email = fromEmail ;
                                chatActivityIntent.name = callerName ;
                                chatActivityIntent.outgoingId = remoteMessage.getData().get("outgoingID");
                                chatActivityIntent.messageId = msgID_1 ;
                                chatIntentEvent.postValue(chatActivityIntent);



                                if(FavoriteChatListFragment.isStarted && count>0) {
                                    favoriteRefreshEvent.postValue("refresh");
                                }

                                if(IncomingMessagesFragment.isVisible){
                                    incomingRefreshEvent.postValue("refresh");
                                }
                                if(MainActivity2.isInForeground){
                                    mainRefreshEvent.postValue("refresh");
                                }
                                if(RoomActivity.isInForeground) {
                                    roomChatRefreshEvent.postValue("refresh");

                                }
                            }
                        }

                    } catch (Exception e) {
                    }

                    String rank = remoteMessage.getData().get("rank") ;
                    String eActLevel = remoteMessage.getData().get("activitylevel")  ;
                    String devID = remoteMessage.getData().get("deviceid") ;

                    String[] senderFriendDetails = {fromEmail,callerName,callerGender,callerAge,callerRegID,callerAvatar,rank,eActLevel,
                            devID};



                    showPrivateChatNotification(getApplicationContext(),
                            callerName, getResources().getString(R.string.incomingemoji),senderFriendDetails);
                } catch (Exception e) {

                }

            } else if(messageData.startsWith("ANewAudioOnWay.")){
                // Free private audio. requestPrivateAudio fetches the details, and its listener
                // finishes the work.
                String audioReqID = messageData.substring("ANewAudioOnWay.".length());

                requestPrivateAudio(remoteMessage,audioReqID,fromEmail,toEmail,callerName, callerGender,callerAge, callerRegID, callerAvatar,
                        remoteMessage.getData().get("outgoingID") ,remoteMessage.getData().get("rank") ,
                        remoteMessage.getData().get("activitylevel") ,remoteMessage.getData().get("deviceid"));

            } else if(messageData.startsWith("ANewAudioOnWayPaid.")){
                // Paid private audio is downloaded straight away through DownloadManager, using
                // fileExtension from the payload.
                String audioID = messageData.substring("ANewAudioOnWayPaid.".length());
                downloadPrivateAudio(audioID,fromEmail,
                        toEmail,
                        callerName,
                        callerGender,
                        callerAge,
                        callerRegID,
                        callerAvatar,
                        remoteMessage.getData().get("outgoingID") ,
                        remoteMessage.getData().get("rank") ,
                        remoteMessage.getData().get("activitylevel") ,
                        remoteMessage.getData().get("deviceid"),
                        remoteMessage.getData().get("fileExtension")
                );

            } else if(messageData.startsWith("ANewVideoOnWay.")){

                // A private video, downloaded the same way as paid audio.
                String videoID = messageData.substring("ANewVideoOnWay.".length());

                downloadRoomVideo( videoID, fromEmail,
                        toEmail,
                        callerName,
                        callerGender,
                        callerAge,
                        callerRegID,
                        callerAvatar, remoteMessage.getData().get("outgoingID") ,
                        remoteMessage.getData().get("rank") , remoteMessage.getData().get("activitylevel") ,remoteMessage.getData().get("deviceid"),
                        remoteMessage.getData().get("fileExtension"));

            } else if(messageData.startsWith("ANewImageOnWay.")){

                // A private image, stored as a URL without any download.
                String imageID = messageData.substring("ANewImageOnWay.".length());

                saveIncomingImage(imageID,fromEmail,toEmail,callerName, callerGender,callerAge, callerRegID, callerAvatar,
                        remoteMessage.getData().get("outgoingID") ,
                        remoteMessage.getData().get("rank") , remoteMessage.getData().get("activitylevel") ,remoteMessage.getData().get("deviceid") ,
                        remoteMessage.getData().get("fileExtension")
                );

            } else if(messageData.startsWith("PrivateChatReply.")){

                // A private reply. The row is stored with the quoted name and text, the unread
                // entry gets type 0, delivery is confirmed, and the chat event carries the row id,
                // or an empty string if the URI had an unexpected form. The notification is shown
                // even if that part failed.
                try {
                    try {
                        ContentValues unique = new ContentValues(2);
                        unique.put("type", DataProvider.MessageType.INCOMINGREPLY.ordinal());
                        unique.put("message", messageData.substring("PrivateChatReply.".length()));
                        unique.put("senderEmail", fromEmail);
                        unique.put("receiverEmail", toEmail);
                        unique.put("replySenderName", remoteMessage.getData().get("sendernamereply"));
                        unique.put("replySenderText", remoteMessage.getData().get("sendertextreply"));
                        unique.put("incomingmsgid", remoteMessage.getData().get("outgoingID"));
                        unique.put("textColor", remoteMessage.getData().get("textColor"));

                        String msgID = "";
                        Uri uri = getApplicationContext().getContentResolver().insert(DataProvider.messagesUri, unique);
                        // Called before the URI is checked, so the sender's count rises even when
                        // the insert returned null.
                        buildNewMessageItem(remoteMessage, 0);

                        if (uri != null) {
                            String msgID_0 = uri.toString();
                            if (msgID_0.startsWith("content://com.jalvalin.randomneighborchatNew.provider/messages/")) {
                                msgID = String.valueOf(ContentUris.parseId(uri));
                            }

                        }

                        // Delivery is confirmed even when the row id could not be read.
                        sendMessageDeliveryRequest(getApplicationContext(), remoteMessage.getData().get("outgoingID"), callerRegID);

                        ContentValues _cv = new ContentValues();
                        _cv.put("flag", getResources().getString(R.string.GCMINtentService_tabToRead));

                        int count = getApplicationContext().getContentResolver().update(DataProvider.myContactsUri, _cv, "email = ? ", new String[]{fromEmail});


                        ChatActivityIntent chatActivityIntent = new ChatActivityIntent();
                        chatActivityIntent.email = fromEmail ;
                        chatActivityIntent.name = callerName ;
                        chatActivityIntent.outgoingId = remoteMessage.getData().get("outgoingID");
                        chatActivityIntent.messageId = msgID ;
                        chatIntentEvent.postValue(chatActivityIntent);


                        if(FavoriteChatListFragment.isStarted && count>0) {
                            favoriteRefreshEvent.postValue("refresh");                                }

                        if(IncomingMessagesFragment.isVisible){
                            incomingRefreshEvent.postValue("refresh");
                        }
                        if(MainActivity2.isInForeground){
                            mainRefreshEvent.postValue("refresh");
                        }
                        if(RoomActivity.isInForeground) {
                            roomChatRefreshEvent.postValue("refresh");

                        }

                    } catch (Exception e) {


                    }
                    String rank = remoteMessage.getData().get("rank") ;
                    String eActLevel = remoteMessage.getData().get("activitylevel")  ;
                    String devID = remoteMessage.getData().get("deviceid") ;


                    String[] senderFriendDetails = {fromEmail,callerName,callerGender,callerAge,callerRegID,callerAvatar,rank,eActLevel,devID};

                    showPrivateChatNotification(getApplicationContext(),
                            callerName, messageData.substring("PrivateChatReply.".length())
                            , senderFriendDetails);
                } catch (Exception e) {

                }

            } else {

                // Plain text: the whole message value is stored, with no prefix removed. This path
                // has no inner try, so a failure here goes to the outer catch, even after the row
                // is inserted; a non-numeric age in buildNewMessageItem, for example, skips the
                // refreshes, the notification and the badge update.
                ContentValues unique = new ContentValues(2);
                unique.put("type", DataProvider.MessageType.INCOMING.ordinal());
                unique.put("message", messageData);
                unique.put("senderEmail", fromEmail);
                unique.put("receiverEmail", toEmail);
                unique.put("incomingmsgid", remoteMessage.getData().get("outgoingID"));
                unique.put("textColor", remoteMessage.getData().get("textColor"));

                String msgID = "";
                Uri uri = getApplicationContext().getContentResolver().insert(DataProvider.messagesUri, unique);
                buildNewMessageItem(remoteMessage, 0);
                if (uri != null) {
                    String msgID_0 = uri.toString();
                    if (msgID_0.startsWith("content://com.jalvalin.randomneighborchatNew.provider/messages/")) {
                        msgID = String.valueOf(ContentUris.parseId(uri));
                    }

                }

                // Confirms delivery to the sender's device, subject to deliveryRequestEnabled.
                sendMessageDeliveryRequest(getApplicationContext(), remoteMessage.getData().get("outgoingID"), callerRegID);

                ContentValues _cv = new ContentValues();
                _cv.put("flag", getResources().getString(R.string.GCMINtentService_tabToRead));

                int count = getApplicationContext().getContentResolver().update(DataProvider.myContactsUri, _cv, "email = ? ", new String[]{fromEmail});

                ChatActivityIntent chatActivityIntent = new ChatActivityIntent();
                chatActivityIntent.email = fromEmail ;
                chatActivityIntent.name = callerName ;
                chatActivityIntent.outgoingId = remoteMessage.getData().get("outgoingID") ;
                chatActivityIntent.messageId = msgID ;
                chatIntentEvent.postValue(chatActivityIntent);


                if(FavoriteChatListFragment.isStarted && count>0) {
                    favoriteRefreshEvent.postValue("refresh");
                }

                if(IncomingMessagesFragment.isVisible){
                    incomingRefreshEvent.postValue("refresh");
                }
                if(MainActivity2.isInForeground){
                    mainRefreshEvent.postValue("refresh");
                }
                if(RoomActivity.isInForeground) {
                    roomChatRefreshEvent.postValue("refresh");

                }

                try {
                    String rank = remoteMessage.getData().get("rank");
                    String eActLevel = remoteMessage.getData().get("activitylevel");
                    String devID = remoteMessage.getData().get("deviceid");

                    String[] senderFriendDetails = {fromEmail, callerName, callerGender, callerAge, callerRegID, callerAvatar, rank, eActLevel,
                            devID};



                    // Reads the same message value again and uses it as the notification body.
                    showPrivateChatNotification(getApplicationContext(),
                            callerName, remoteMessage.getData().get("message"), senderFriendDetails);
                } catch (Exception e) {
                }
            }

            // Runs after every private-message branch that does not throw, including the media
            // ones, whose fetch or download may still be in progress.
            updateBadgeCount(getApplicationContext());

        } catch (Exception e) {
            // Any exception that escaped a handler is recorded to Crashlytics.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }


    /**
     * Notifies only when the introomslogin row for roomID has logedin "0" and notificationstatus "1".
     * With no row nothing is shown. A null in either column throws, and the catch swallows it.
     */
    public final void notifyRoomIfLoggedOut(Context context_arg, String allMsgPrmptTxt, String roomID,String roomOwner, String roomName) {

        // The query passes a null projection, so every column of the introomslogin row is
        // returned, including logedin and notificationstatus.
        try {
            Cursor c = getContentResolver().query(DataProvider.introomsLoginUri, null,
                    "roomid = ? ", new String[]{roomID}, null);

            if (c.moveToFirst()) {

                String  logedIn = c.getString(c.getColumnIndex("logedin"));
                String  notificationStatus = c.getString(c.getColumnIndex("notificationstatus"));

                // For example, logedin "0" with notificationstatus "1" notifies, while logedin
                // "1", or a status of "0", shows nothing.
                if (logedIn.equals("0")  && notificationStatus.equals("1")) {

                    // roomOwner carries the sender's name from the callers and lands at index 2,
                    // which showRoomUserNotification shows as the sender.
                    showRoomUserNotification(context_arg, allMsgPrmptTxt,
                            new String[]{roomID, roomName, roomOwner});

                }
            }
            c.close();

        } catch (Exception e) {

        }


    }

    /**
     * Notifies for a message in one of the three system rooms unless the user is logged in to that
     * room or has turned its notifications off. Both states come from the "loginToRoom"
     * preferences: the login flags default to 0, logged out, and the notification flags to 1, on.
     */
    public final void notifyRoomByType(Context context_arg, String allMsgPrmptTxt, String toRoom,String senderName) {

        try {
            SharedPreferences prefs_a = getSharedPreferences(
                    "loginToRoom",
                    Context.MODE_PRIVATE);
            int mainRoomLoggedIn = prefs_a.getInt("mainRoom", 0);
            int cleanRoomLoggedIn = prefs_a.getInt("cleanRoom", 0);
            int adultRoomLoggedIn = prefs_a.getInt("adultRoom", 0);


            int mainRoomNotificationStatus = prefs_a.getInt("mainRoomNot", 1);
            int cleanRoomNotificationStatus = prefs_a.getInt("cleanRoomNot", 1);
            int adultRoomNotificationStatus = prefs_a.getInt("adultRoomNot", 1);

            // Room ids "1", "3" and "4" are the main, clean and adult rooms. Any other id shows
            // nothing, and a null id throws and is swallowed.
            switch (toRoom) {
                case "1": {

                    if( (mainRoomLoggedIn == 0)&&(mainRoomNotificationStatus == 1)) {

                        // The array follows showRoomNotification's layout: id, icon value, empty
                        // members, the localized room name and the sender. For example, room "3"
                        // with cleanRoom 0 and cleanRoomNot 1 shows the clean room's name with
                        // icon value "1".
                        showRoomNotification(context_arg,allMsgPrmptTxt, new String[]{"1",
                                "0", "", getString(R.string.roomname_main),senderName});
                    }
                    break;
                }
                case "3": {
                    if((cleanRoomLoggedIn == 0) && (cleanRoomNotificationStatus==1)) {


                        showRoomNotification(context_arg,allMsgPrmptTxt, new String[]{"3", "1",
                                "", getString(R.string.roomname_clean),senderName});
                    }
                    break;
                }
                case "4": {

                    if((adultRoomLoggedIn == 0) && (adultRoomNotificationStatus==1)) {

                        showRoomNotification(context_arg, allMsgPrmptTxt,new String[]{"4",
                                "2", "", getString(R.string.roomname_adult),senderName});
                    }
                    break;
                }
            }



        } catch (Exception e) {

        }
    }

        /**
         * Sent only while deliveryRequestEnabled is 1, so any other value turns delivery receipts
         * off for the whole process. The request keeps Volley's default retry policy rather than
         * the long media timeout.
         */
        public static void sendMessageDeliveryRequest(final Context context,final String messageID,final String deviceIDRegisterationID) {
            if(deliveryRequestEnabled == 1 ) {
                // Instantiate the RequestQueue.
                RequestQueue queue = VolleySingleton.getInstance(context).requestQueue;
                String url = "https://cgm.chatbackend.example/gcm_server_php/updateMessageDelivery.php";


                // The response goes to RegIdFollowupListener(0), and errors go only to
                // LogOnlyListener.
                StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                        new RegIdFollowupListener(0),
                        new LogOnlyListener(29)
                ) {


                    // Volley calls getParams when it builds the body, so the form fields are the
                    // captured messageID and deviceIDRegisterationID.
                    @Override
                    public Map<String, String> getParams() {
                        String messageID_1 = messageID;
                        String deviceIDRegisterationID_1 = deviceIDRegisterationID;
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("messageID", messageID_1);
                        params.put("deviceIDRegisterationID", deviceIDRegisterationID_1);
                        return params;
                    }
                };

                // Add the request to the RequestQueue.
                queue.add(postRequest);
            }


        }


    /**
     * Sent only while broadcastRequestEnabled is 1. sourceUser is this user's email, so the server
     * knows who received the broadcast.
     */
    public final void sendBroadcastStatus(final String broadcastid,final String regId,final String sourceUser) {
        if(broadcastRequestEnabled == 1 ) {
            // Instantiate the RequestQueue.
            Context context = getApplicationContext();
            RequestQueue queue = VolleySingleton.getInstance(context).requestQueue;
            String url = "https://cgm.chatbackend.example/gcm_server_php/broadcastStatus.php";


            StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                    new RegIdFollowupListener(0),
                    new LogOnlyListener(29)
            ) {


                @Override
                public Map<String, String> getParams() {
                    String broadcastid_1 = broadcastid;
                    String regId_1 = regId;
                    String sourceUser_1 = sourceUser;
                    Map<String, String> params = new HashMap<String, String>();
                    // Sent as the form fields broadcast_id, reg_id and source_email. The
                    // registration id is the broadcaster's, passed in from callerRegID.
                    params.put("broadcast_id", broadcastid_1);
                    params.put("reg_id", regId_1);
                    params.put("source_email", sourceUser_1);
                    return params;
                }
            };

            // Add the request to the RequestQueue.
            queue.add(postRequest);
        }


    }

    /**
     * Reports that a private image arrived, sending the local row id, the sender email, the
     * outgoing id and the image id as form fields. It is sent whenever called, with no switch, and
     * keeps Volley's default retry policy.
     */
    public static void sendMessageStatusRequest(final Context context,final String messageID,final String sourceUser,final String outgoingID,final String imageID) {
        // Instantiate the RequestQueue.
        RequestQueue queue = VolleySingleton.getInstance(context).requestQueue;
        String url = "https://cgm.chatbackend.example/gcm_server_php/messageStatus.php";


        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new RegIdFollowupListener(0),
                new LogOnlyListener(29)
        ) {


            @Override
            public Map<String, String> getParams() {
                String messageID_1 = messageID;
                String sourceUser_1 = sourceUser;
                String outgoingID_1 = outgoingID;
                String imageID_1 = imageID;
                Map<String, String> params = new HashMap<String, String>();
                params.put("message_id", messageID_1);
                params.put("source_email", sourceUser_1);
                params.put("outgoing_id", outgoingID_1);
                params.put("image_id", imageID_1);
                return params;
            }
        };

        // Add the request to the RequestQueue.
        queue.add(postRequest);


    }




    /**
     * Sets the launcher badge to the unread count from CommonUtilities and removes it at zero. Any
     * exception is swallowed.
     */
    public static void updateBadgeCount(Context context) {

        try {


            int mBadgeNumber = CommonUtilities.getUnreadCount(context);
            if (mBadgeNumber == 0) {
                BadgeUtils.removeBadge(context);
            } else {
                BadgeUtils.setBadgeCount(mBadgeNumber, context);
            }
        } catch (Exception e) {

        }

    }


    /**
     * Handles a new registration token: it stores the token through TokenManager, posts it on
     * tokenEvent and, on every call after the first, sends it with the saved profile to the
     * server. The very first call only clears the new_token_key flag. Sending needs nickname,
     * gender, email, avatar and device id saved in "myPref". The first such send goes to the
     * register endpoint with mode 1, later ones to the update endpoint with mode 0.
     */
    @Override
    public final void onNewToken(String token) {
        Log.d("FirebaseMessagingService", "Refreshed token");

        Log.d("ONNewToken:REGID_TAG", "onNewToken");



         final String REGID_TAG_FOLLOWUP = "REGID_FOLLOWUP";

        Log.d(REGID_TAG_FOLLOWUP, "Save onNewTokne");
        // Store the token using TokenManager
        TokenManager tokenManager = new TokenManager(this);
        // The old token is read before storeRegId overwrites it, so the registration listener below
        // gets the previous value.
        String old_token = tokenManager.prefs.getString("regid", "N/A");
        tokenManager.storeRegId(token);
        Log.d(REGID_TAG_FOLLOWUP, "Post onNewTokne");

        tokenEvent.postValue(token);



        // Check if it's the first launch
        SharedPreferences prefs = getSharedPreferences("new_token", MODE_PRIVATE);
        // new_token_key starts true and is set false on the first call, so the server is contacted
        // only from the second token onward.
        boolean isFirstLaunch = prefs.getBoolean("new_token_key", true);

        if (isFirstLaunch) {
            Log.d(REGID_TAG_FOLLOWUP, "is first launch for onNewTokne");
            Log.d(REGID_TAG_FOLLOWUP, "Old Token:");
            Log.d(REGID_TAG_FOLLOWUP, "new Token:");
            Log.d("FirebaseMessagingService", "Token generated for the first time");
            prefs.edit().putBoolean("new_token_key", false).apply();
        } else {
            Log.d(REGID_TAG_FOLLOWUP, "not first launch for onNewTokne");
            Log.d(REGID_TAG_FOLLOWUP, "Old Token:");
            Log.d(REGID_TAG_FOLLOWUP, "new Token:");


            Log.d(REGID_TAG_FOLLOWUP, "sendRegistrationToServer");
            final Context context = getApplicationContext();

            final SharedPreferences prefs2 = PreferenceManager.getDefaultSharedPreferences(context);
            String subsStatus = prefs2.getString("sub_status" ,getString(R.string.defaultStatus));

            RequestQueue queue = VolleySingleton.getInstance(this.getApplicationContext()).requestQueue;
            SharedPreferences _sharedPrefs = getSharedPreferences(
                    "myPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor _prefsEditor = _sharedPrefs.edit();

            OnLineSubs onlineSub = SocketInstance.currentUser;
            // The in-memory user and the static regId fields of MainChatListFragment and
            // MainActivity2 get the new token before the profile check, so they change even when
            // nothing is sent.
            onlineSub.setRegID(token);
            SharedPreferences sharedPrefs_i = getSharedPreferences("globalblkf",
                    Context.MODE_PRIVATE);

            MainChatListFragment.regId = token ;
            MainActivity2.regId = token ;

            String nickName = _sharedPrefs.getString("nickName", "N/A");
            // age defaults to "18", not "N/A", so a missing age never blocks the send. A
            // non-numeric saved age throws at parseInt below.
            String age = _sharedPrefs.getString("age", "18");
            String gender = _sharedPrefs.getString("gender", "N/A");
            String email = _sharedPrefs.getString("email", "N/A");
            String locLong = _sharedPrefs.getString("LocLong", "N/A");
            String locLat = _sharedPrefs.getString("LocLat", "N/A");
            String avatar  = _sharedPrefs.getString("avatar", "0");
            String deviceID = _sharedPrefs.getString("deviceid", "N/A");

            // If any checked profile field is still "N/A", nothing is sent, and the token stays
            // stored only locally.
            if (nickName.equals("N/A") || age.equals("N/A") || gender.equals("N/A") ||
                    email.equals("N/A") || avatar.equals("N/A") || deviceID.equals("N/A")) {

            } else {


                onlineSub.setNickName(nickName);
                onlineSub.setAge(Integer.parseInt(age));
                onlineSub.setGender(gender);
                onlineSub.setEmail(email);
                onlineSub.setLocLong(locLong);
                onlineSub.setLocLat(locLat);
                onlineSub.setAvatar(avatar);
                onlineSub.setDeviceID(deviceID);

                // firstLaunchRegistrationRefreshed picks the endpoint: while it is true a full
                // registration is sent, and after that an update.
                boolean _flag_FIRSTconnection = _sharedPrefs.getBoolean("firstLaunchRegistrationRefreshed", true);
                if (_flag_FIRSTconnection) {


                    // The flag is cleared before the request is queued, so even if this
                    // registration fails, the next token takes the update path.
                    _sharedPrefs.edit().putBoolean("firstLaunchRegistrationRefreshed", false).apply();




                    final String finalEAvatar2 = avatar;
                    final String finalSubsStatus2 = subsStatus;
                    final String finalDeviceID2 = deviceID;
                    final String finalNickName2 = nickName;
                    final String finalToken2 = token;
                    final String finalAge1 = age;
                    final String finalEmail1 = email;
                    final String finalGender2 = gender;
                    final String finalOldToken2 = old_token;
                    // The response goes to RegistrationResponseListener with the old and new
                    // tokens, the email, the globalblkf preferences and mode 1.
                    StringRequest postRequest = new StringRequest(Request.Method.POST, "https://cgm.chatbackend.example/gcm_server_php/registerWithDeviceID.php",

                            new RegistrationResponseListener(this, context,
                                finalOldToken2, finalEmail1, finalToken2,
                                sharedPrefs_i, 1
                        ) ,
                            new LogOnlyListener(29)
                    ) {


                        @Override
                        public Map<String, String> getParams() {
                            String regid_1 = finalToken2;
                            String name_1 = finalNickName2;
                            String email_1 = finalEmail1;
                            String gender_1 = finalGender2;
                            String age_1 = finalAge1;
                            // locLong and locLat are effectively final locals, so the anonymous
                            // class can read them without copies.
                            String mLocLong_1 = locLong;
                            String mLocLat_1 = locLat;
                            String avatar_1 = finalEAvatar2;
                            String subStatus_1 = finalSubsStatus2;
                            String deviceID_1 = finalDeviceID2;
                            Map<String, String> params = new HashMap<>();
                            params.put("regid", regid_1);
                            params.put("name", name_1);
                            params.put("email", email_1);
                            params.put("gender", gender_1);
                            params.put("age", age_1);
                            params.put("LocLong", mLocLong_1);
                            params.put("LocLat", mLocLat_1);
                            params.put("avatar", avatar_1);
                            params.put("SubStatus", subStatus_1);
                            params.put("DeviceID", deviceID_1);
                            return params;
                        }
                    };


                    // Uses the same one-retry, long-timeout policy as the media fetches, with
                    // caching off.
                    postRequest.setRetryPolicy(new DefaultRetryPolicy(
                            retryTimeoutMs,
                            1,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    postRequest.setShouldCache(false);
                    // Add the request to the RequestQueue.
                    queue.add(postRequest);
                } else {

                    Log.d("UPDT:REGID_TAG","Server URL: https://cgm.chatbackend.example/gcm_server_php/updateInfoWithDeviceIDModN.php");
                    final String finalOldToken = old_token;

                   final String finalEAvatar1 = avatar;
                   final String finalSubsStatus1 = subsStatus;
                   final String finalDeviceID1 = deviceID;
                   final String finalNickName1 = nickName;
                   final String finalToken1 = token;
                   final String finalAge = age;
                   final String finalEmail = email;
                   final String finalGender1 = gender;
                    // The update path sends the same ten fields to a different endpoint, with
                    // RegistrationResponseListener in mode 0.
                    StringRequest postRequest1 = new StringRequest(Request.Method.POST, "https://cgm.chatbackend.example/gcm_server_php/updateInfoWithDeviceIDModN.php",
                            new RegistrationResponseListener(this, context,
                                 finalOldToken, finalEmail,finalToken1,
                                 sharedPrefs_i, 0
                            ) ,new LogOnlyListener(28)
                    ) {


                        @Override
                        public Map<String, String> getParams() {
                            String regid_1 = finalToken1;
                            String name_1 = finalNickName1;
                            String email_1 = finalEmail;
                            String gender_1 = finalGender1;
                            String age_1 = finalAge;
                            String mLocLong_1 = locLong;
                            String mLocLat_1 = locLat;
                            String avatar_1 = finalEAvatar1;
                            String subStatus_1 = finalSubsStatus1;
                            String deviceID_1 = finalDeviceID1;
                            Map<String, String> params = new HashMap<String, String>();

                            params.put("regid", regid_1);
                            params.put("name", name_1);
                            params.put("email", email_1);
                            params.put("LocLong", mLocLong_1);
                            params.put("LocLat", mLocLat_1);
                            params.put("gender", gender_1);
                            params.put("age", age_1);
                            params.put("avatar", avatar_1);
                            params.put("DeviceID", deviceID_1);
                            params.put("SubStatus", subStatus_1);



                            return params;
                        }
                    };



                    postRequest1.setRetryPolicy(new DefaultRetryPolicy(
                            retryTimeoutMs,
                            1,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    postRequest1.setShouldCache(false);

                    queue.add(postRequest1);
                }

            }


        }
    }


}
