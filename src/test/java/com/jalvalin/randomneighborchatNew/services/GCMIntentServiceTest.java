/*
 * Tests of GCMIntentService in which a second user acts through the backend's HTTP endpoints, the
 * pushes queued for this device's token are handed to the service with PushDelivery.deliver, and
 * the results are read back from DataProvider, the notification manager, the broadcasts sent and
 * the backend store. Each test gets two fresh users from twoUsers and posts form or multipart
 * requests as the other user's app would. Server-side effects that happen after delivery, such as
 * acknowledgements, are polled with waitFor. Tests that touch static app state (the current user's
 * email, the foreground flags, the socket) set it up first and reset the flags and the socket in
 * finally blocks.
 */
package com.jalvalin.randomneighborchatNew.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.chatactivities.ChatActivityPrivate;
import com.jalvalin.randomneighborchatNew.chatactivities.PostActivityNew;
import com.jalvalin.randomneighborchatNew.chatactivities.RoomActivity;
import com.jalvalin.randomneighborchatNew.chatactivities.RoomActivityUser;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.mymain.MainActivity2;
import com.jalvalin.randomneighborchatNew.tools.TokenManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.Backend;
import stubs.PushDelivery;
import stubs.Store;
import stubs.Stubs;

/** Pushes that the backend stand-in sends when another user acts, handled by GCMIntentService. */
@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {
    /**
     * Static and started once; the store keeps what earlier tests put in it, so users are made
     * with new emails each time.
     */
    private static Backend backend;
    /**
     * Raised after each pair, so the first test gets svc-me-1 and svc-other-1, the next svc-me-2
     * and so on; the test that needs a third user raises it again.
     */
    private static int next = 1;
    private Application app;
    private Store.User me;
    private Store.User other;

    @BeforeClass
    public static void startStandIns() throws Exception {
        backend = Stubs.start();
    }

    /**
     * Users are created while holding the store's monitor, as is every other access to the store
     * in these tests.
     */
    @Before
    public void twoUsers() {
        app = RuntimeEnvironment.getApplication();
        synchronized (backend.store) {
            me = user("svc-me-" + next);
            other = user("svc-other-" + next++);
        }
        // The service compares incoming senders with this email;
        // aPushFromTheUsersOwnAddressIsIgnored changes it to the other user's.
        SocketInstance.currentUser.setEmail(me.email);
    }

    @Test
    public void newTokenIsStoredAnnouncedAndSentToTheServer() throws Exception {
        // Both preference files are written before the service is created, so it reads these
        // values rather than any left from an earlier test.
        app.getSharedPreferences("new_token", Context.MODE_PRIVATE).edit().putBoolean("new_token_key", false).commit();
        app.getSharedPreferences("myPref", Context.MODE_PRIVATE).edit().putString("nickName", "Me").putString("age", "30")
                .putString("gender", "Male").putString("email", me.email).putString("avatar", "0")
                .putString("deviceid", me.deviceId).putBoolean("firstLaunchRegistrationRefreshed", false).commit();
        String token = backend.push.newToken();

        // onNewToken is called directly on a service built by Robolectric; idling the main looper
        // runs work posted there before the local checks.
        Robolectric.setupService(GCMIntentService.class).onNewToken(token);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(token, new TokenManager(app).prefs.getString("regid", ""));
        assertEquals(token, GCMIntentService.tokenEvent.getValue());
        assertEquals(token, SocketInstance.currentUser.getRegID());
        // The server update is asynchronous, so it is waited for, unlike the three local results
        // above.
        waitFor(() -> token.equals(me.regId));
    }

    @Test
    public void privateTextReplyAndEmojiAreStoredCountedNotifiedAndAcknowledged() throws Exception {
        // The reply body is passed as the assertion message, so a refused request shows the
        // server's answer.
        String answer = post("send_chat_message.php", sender("msg", "hello there", "outgoingID", "77"));
        assertTrue(answer, answer.endsWith("success"));
        assertTrue(post("send_chat_message_reply.php", sender("msg", "sure", "sendertextreply", "you there?",
                "outgoingID", "78")).endsWith("success"));
        assertTrue(post("send_emo_pp.php", sender("emotype", "3", "outgoingID", "79")).endsWith("success"));

        // Three sends give three pushes queued for this device; deliver returns how many it handed
        // over.
        assertEquals(3, PushDelivery.deliver(backend.push, me.regId));

        // rows orders by _id, so the rows come in the order the service stored them: message,
        // reply, emoji.
        List<String[]> rows = rows(DataProvider.messagesUri, "senderEmail = ?", other.email, "message", "type",
                "replySenderName", "replySenderText", "incomingmsgid");
        assertEquals(3, rows.size());
        assertArrayEquals(new String[]{"hello there", type(DataProvider.MessageType.INCOMING), null, null, "77"}, rows.get(0));
        // A reply row also carries the name of the user being replied to (this user) and the
        // quoted text; the plain and emoji rows leave both null.
        assertArrayEquals(new String[]{"sure", type(DataProvider.MessageType.INCOMINGREPLY), me.name, "you there?", "78"},
                rows.get(1));
        assertArrayEquals(new String[]{"3", type(DataProvider.MessageType.INCOMINGEMO), null, null, "79"}, rows.get(2));
        assertEquals(3, unread(other.email));
        // one notification per sender, showing the latest message; it opens the private chat
        Notification notification = onlyNotification();
        // Three messages yet one notification, showing the emoji text of the last one.
        assertEquals(app.getString(R.string.incomingemoji), notification.extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ChatActivityPrivate.class.getName(), opens.getComponent().getClassName());
        assertEquals(other.email, opens.getStringExtra("email"));
        // the delivery acks reach the server, which tells the sender (MESSAGESTATUS. 2)
        waitFor(() -> statusOf("77") == 2 && statusOf("78") == 2 && statusOf("79") == 2);
        assertEquals("MESSAGESTATUS.", backend.push.take(other.regId).get(0).get("message"));
    }

    @Test
    public void notificationsOfTwoSendersWithTheSameNameOpenTheirOwnChats() throws Exception {
        // Both senders send "Other" as callerName, so only their emails differ.
        Store.User third;
        synchronized (backend.store) {
            third = user("svc-third-" + next++);
        }
        assertTrue(post("send_chat_message.php", sender("msg", "hi", "outgoingID", "91")).endsWith("success"));
        // Written out in full because sender() always uses the other user as sender.
        assertTrue(post("send_chat_message.php", "fromEmail", third.email, "toEmail", me.email, "callerName", "Other",
                "callerGender", "Male", "callerAge", "30", "callerRegID", third.regId, "callerAvatar", "0", "rank", "0",
                "activitylevel", "0", "deviceid", third.deviceId, "msg", "hey", "outgoingID", "92").endsWith("success"));

        assertEquals(2, PushDelivery.deliver(backend.push, me.regId));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Store.User sender : new Store.User[]{other, third}) {
            // Each notification is looked up by the sender email's hashCode as its id; with the
            // same name, distinct ids are what keep the two chats apart.
            Notification notification = shadowOf(manager).getNotification(sender.email.hashCode());
            assertEquals(sender.email, shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("email"));
        }
    }

    @Test
    public void imageAndVoiceMessagesAreFetchedStoredAndAcknowledgedAndRemovedOnRequest() throws Exception {
        synchronized (backend.store) {
            // One paid image credit for the sender before the paid upload below.
            other.credits.put("no_of_images_pp", 1);
        }
        byte[] image = "image #1".getBytes(StandardCharsets.UTF_8);
        byte[] voice = "voice #1".getBytes(StandardCharsets.UTF_8);
        assertTrue(multipart("image_upload_paid_volMMod.php", image, sender("fileExtension", ".jpg", "outgoingID", "82"))
                .contains("success"));
        // The voice message is sent as a Base64 form field, unlike the image, which goes as a
        // multipart file.
        assertTrue(post("audio_upload_volM.php", sender("encoded_string", Base64.getEncoder().encodeToString(voice),
                "audio_name", "v.3gpp", "outgoingID", "83")).contains("success"));

        assertEquals(2, PushDelivery.deliver(backend.push, me.regId));

        // the image is kept as its address on the server, which serves what the sender uploaded
        String[] imageRow = rows(DataProvider.messagesUri, "type = ?", type(DataProvider.MessageType.INCOMINGImage),
                "message", "incomingmsgid").get(0);
        assertEquals("82", imageRow[1]);
        try (InputStream in = new URL(imageRow[0]).openStream()) {
            assertArrayEquals(image, in.readAllBytes());
        }
        // the voice message is fetched (getAudio.php) and written to a file of its own
        waitFor(() -> rows(DataProvider.messagesUri, "type = ?", type(DataProvider.MessageType.INCOMINGAudio), "_id").size() == 1);
        String[] voiceRow = rows(DataProvider.messagesUri, "type = ?", type(DataProvider.MessageType.INCOMINGAudio),
                "_id", "message", "incomingmsgid").get(0);
        assertEquals("83", voiceRow[2]);
        // For voice rows the message column holds a local file path, and that file holds the
        // uploaded bytes.
        assertArrayEquals(voice, Files.readAllBytes(new File(voiceRow[1]).toPath()));
        assertEquals(2, unread(other.email));
        waitFor(() -> statusOf("82") == 2 && statusOf("83") == 2);

        // REMOVECONTENT. comes from the server's moderation (no app action asks for it): the row and its file go
        backend.push.send(me.regId, Map.of("message", "REMOVECONTENT.", "fromEmail", "moderation", "messageid", voiceRow[0]));
        assertEquals(1, PushDelivery.deliver(backend.push, me.regId));
        assertFalse(new File(voiceRow[1]).exists());
        assertEquals(0, rows(DataProvider.messagesUri, "_id = ?", voiceRow[0], "_id").size());
        // Only the image row is left for the sender, showing that removal touched just the named
        // row.
        assertEquals(1, rows(DataProvider.messagesUri, "senderEmail = ?", other.email, "_id").size());
    }

    @Test
    public void paidVideoAndAudioAreDownloadedAndFinishedWhenTheDownloadsComplete() throws Exception {
        // The three media-read permissions are granted on the application before the paid media
        // arrives.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        synchronized (backend.store) {
            // One video and one audio credit for the sender, one per paid upload below.
            other.credits.put("no_of_video_pp", 1);
            other.credits.put("no_of_audio_pp", 1);
        }
        byte[] video = "short video #1".getBytes(StandardCharsets.UTF_8);
        byte[] audio = "paid audio #1".getBytes(StandardCharsets.UTF_8);
        String answer = multipart("video_upload_paid_volMM.php", video, sender("fileExtension", ".mp4", "outgoingID", "81"));
        assertTrue(answer, answer.contains("success"));
        assertTrue(multipart("audio_upload_paid_volMM.php", audio, sender("fileExtension", ".3gp", "outgoingID", "84"))
                .contains("success"));

        assertEquals(2, PushDelivery.deliver(backend.push, me.regId));

        // each message row waits for the download that DownloadManager was given
        List<String[]> rows = rows(DataProvider.messagesUri, "senderEmail = ?", other.email, "downloadid", "isdownloading", "type");
        assertEquals(2, rows.size());
        assertEquals(type(DataProvider.MessageType.INCOMINGVIDEO), rows.get(0)[2]);
        assertEquals(type(DataProvider.MessageType.INCOMINGAudio), rows.get(1)[2]);
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        byte[][] files = {video, audio};
        // For each row: it is marked as downloading, its downloadid names a request given to
        // DownloadManager whose URI serves the uploaded bytes, and a completion broadcast for that
        // id is sent and run on the main looper.
        for (int i = 0; i < 2; i++) {
            assertEquals("1", rows.get(i)[1]);
            ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(Long.parseLong(rows.get(i)[0])));
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                assertArrayEquals(files[i], in.readAllBytes());
            }
            // setPackage keeps the broadcast to this app, and the id extra lets the receiver match
            // it to its row.
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app.getPackageName())
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, Long.parseLong(rows.get(i)[0])));
            shadowOf(Looper.getMainLooper()).idle();
        }

        for (String[] row : rows(DataProvider.messagesUri, "senderEmail = ?", other.email, "isdownloading")) {
            assertEquals("0", row[0]);
        }
        assertEquals(2, unread(other.email));
        // The single notification shows the audio prompt, the later of the two messages.
        assertEquals(app.getString(R.string.recAudioPrmpt), onlyNotification().extras.getString(Notification.EXTRA_TEXT));
        waitFor(() -> statusOf("81") == 2 && statusOf("84") == 2);
    }

    @Test
    public void roomMessageIsStoredAsARoomMessage() throws Exception {
        // The topic is "room" followed by the room id, here "svcroom".
        backend.push.subscribe(me.regId, "roomsvcroom"); // as the room screen does (FirebaseMessaging topic)
        // The sender enters the room before sending, and the send is expected to answer exactly
        // "success".
        post("enter_room_dev_kl.php", "roomid", "svcroom", "email", other.email, "regId", other.regId);
        assertEquals("success", post("sendtoroom.php", sender("roomid", "svcroom", "msg", "hi room")));

        assertEquals(1, PushDelivery.deliver(backend.push, me.regId));

        try (Cursor c = app.getContentResolver().query(DataProvider.roomMessagesUri, new String[]{"message", "senderEmail"},
                "roomid = ?", new String[]{"svcroom"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("hi room", c.getString(0));
            assertEquals(other.email, c.getString(1));
        }
    }

    @Test
    public void blockAndUnblockByAnotherUserAreRecorded() throws Exception {
        // blockstatus 1 blocks, then 0 unblocks; blockers counts rows by blocker email, so after
        // the unblock no row for this blocker may remain.
        post("block_user_dev_Mod.php", "blocker_email", other.email, "blocked_email", me.email, "blockername", "Other",
                "blockstatus", "1");
        PushDelivery.deliver(backend.push, me.regId);
        assertEquals(1, blockers(other.email));

        post("block_user_dev_Mod.php", "blocker_email", other.email, "blocked_email", me.email, "blockername", "Other",
                "blockstatus", "0");
        PushDelivery.deliver(backend.push, me.regId);
        assertEquals(0, blockers(other.email));
    }

    @Test
    public void postCommentsAreStoredAndThePreviewKeepsTheNewestThree() throws Exception {
        me.credits.put("no_of_posts", 1);
        String created = post("user_create_post_volM.php", "postname", "My trip", "postdesc", "a trip", "postowner", me.email,
                "posttype", "0", "postfileextension", ".jpg",
                "postmedia64", Base64.getEncoder().encodeToString("pic #1".getBytes(StandardCharsets.UTF_8)));
        // Takes the digits between a double quote and " Success", so a reply containing "12
        // Success" gives "12"; if nothing matches, replaceAll returns the whole reply unchanged.
        String postId = created.replaceAll(".*\"(\\d+) Success.*", "$1");
        for (int i = 1; i <= 4; i++) {
            post("user_sendtopost.php", sender("postid", postId, "msg", "comment " + i));
            if (i == 2) { // stored times have whole seconds: comments 1-2 come a second before the newest three
                // Delivering here stores the first two comments before the pause, so their time is
                // earlier than the rest.
                assertEquals(2, PushDelivery.deliver(backend.push, me.regId));
                Thread.sleep(1100);
            }
        }
        post("user_sendtopost_reply.php", sender("postid", postId, "msg", "re", "sendernamereply", "Other",
                "sendertextreply", "comment 1"));

        // Comments 3 and 4 and the reply make three pushes.
        assertEquals(3, PushDelivery.deliver(backend.push, me.regId));

        // every comment is kept in the history, the preview only the newest three
        assertEquals(5, rows(DataProvider.postMessagesUri, "roomid = ? AND lastcomments = 0", postId, "message").size());
        List<String[]> preview = rows(DataProvider.postMessagesUri, "roomid = ? AND lastcomments = 1", postId, "message");
        assertArrayEquals(new String[]{"comment 3", "comment 4", "re"}, preview.stream().map(r -> r[0]).toArray());
        // Index 4 is the fifth history row by _id, the reply, which keeps the quoted text.
        String[] reply = rows(DataProvider.postMessagesUri, "roomid = ? AND lastcomments = 0", postId, "message", "type",
                "replySenderText").get(4);
        assertArrayEquals(new String[]{"re", type(DataProvider.MessageType.INCOMINGREPLY), "comment 1"}, reply);
        // The post's own row counts all five comments, and one poster row exists for its owner.
        assertArrayEquals(new String[]{"My trip", "5"},
                rows(DataProvider.offlineUserPostUri, "postid = ?", postId, "postname", "noofcomments").get(0));
        assertEquals(1, rows(DataProvider.posterInfoUri, "owneremail = ?", me.email, "_id").size());
        Notification notification = onlyNotification();
        // The notification text is the sender name, a colon and the message; tapping it opens
        // PostActivityNew for this post.
        assertEquals("Other: re", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PostActivityNew.class.getName(), opens.getComponent().getClassName());
        assertEquals(postId, opens.getStringExtra("postid"));
    }

    @Test
    public void deliveryAndReadPushesMoveTheUsersMessagesForwardOnly() throws Exception {
        // two messages that this device's user sent, stored as the chat screen stores them, then sent
        String[] ids = new String[2];
        for (int i = 0; i < 2; i++) {
            ContentValues values = new ContentValues();
            // Rows are stored with the local insert _id used as outgoingID, so later status pushes
            // name these rows.
            values.put("type", DataProvider.MessageType.OUTGOING.ordinal());
            values.put("message", "m" + i);
            values.put("senderEmail", me.email);
            values.put("receiverEmail", other.email);
            ids[i] = String.valueOf(ContentUris.parseId(app.getContentResolver().insert(DataProvider.messagesUri, values)));
            post("send_chat_message.php", "fromEmail", me.email, "toEmail", other.email, "msg", "m" + i, "outgoingID", ids[i],
                    "callerName", "Me", "callerGender", "Male", "callerAge", "30", "callerRegID", me.regId);
        }
        // Drains the pushes queued for the other user by these sends, leaving that queue empty.
        backend.push.take(other.regId);

        // the other device acknowledges the first (MESSAGESTATUS. 2), then reads both (UpdatePendingMessages. 3)
        post("updateMessageDelivery.php", "messageID", ids[0], "deviceIDRegisterationID", me.regId);
        assertEquals(1, PushDelivery.deliver(backend.push, me.regId));
        assertEquals(List.of("2", "0"), statuses(ids));
        // pendingMessages is a parenthesized list of quoted ids, here ('id0','id1'), and moves
        // both to 3.
        post("update_pending_messages_read.php", "destRegID", me.regId, "pendingMessages", "('" + ids[0] + "','" + ids[1] + "')",
                "sourceEmail", other.email, "msgStatus", "3");
        assertEquals(1, PushDelivery.deliver(backend.push, me.regId));
        assertEquals(List.of("3", "3"), statuses(ids));
        // a late delivery ack does not move a read message back
        post("updateMessageDelivery.php", "messageID", ids[1], "deviceIDRegisterationID", me.regId);
        assertEquals(1, PushDelivery.deliver(backend.push, me.regId));
        assertEquals(List.of("3", "3"), statuses(ids));
    }

    @Test
    public void broadcastsAndFriendRequestsAreStoredCountedAndAcknowledged() throws Exception {
        synchronized (backend.store) {
            // The user is marked registered and the sender gets one bulk credit before the
            // broadcast.
            me.registered = true;
            other.credits.put("no_of_bulks", 1);
        }
        SocketInstance.socket.connect();
        waitFor(() -> SocketInstance.socket.connected());
        // The user announces itself online over the socket, and the broadcast is sent only once
        // the online list contains its quoted email.
        SocketInstance.socket.emit("goOnLine", new JSONObject().put("emailAdr", me.email).toString());
        try {
            waitFor(() -> online().contains("\"" + me.email + "\""));
            assertTrue(post("broadcastWithID_volM.php", sender("msg", "hi all", "toCategory", "0", "broadcastID", "5"))
                    .contains("success"));
        } finally {
            // Disconnects even on failure, so the socket is not left connected for other tests.
            SocketInstance.socket.disconnect();
        }
        // action 1 sends a friend request; it is stored as a message whose text is the sender's
        // name, a space and the friendrequestmessage string.
        post("friendship.php", "action", "1", "lang", "en", "from_email", other.email, "from_name", "Other",
                "from_gender", "Male", "from_age", "30", "from_regid", other.regId, "from_avatar", "0",
                "to_email", me.email, "to_regid", me.regId, "textcolor", "#112233");

        assertEquals(2, PushDelivery.deliver(backend.push, me.regId));

        String request = "Other " + app.getString(R.string.friendrequestmessage);
        List<String[]> rows = rows(DataProvider.messagesUri, "senderEmail = ?", other.email, "message", "type");
        assertEquals(2, rows.size());
        assertArrayEquals(new String[]{"hi all", type(DataProvider.MessageType.INCOMING)}, rows.get(0));
        assertEquals(request, rows.get(1)[0]);
        assertEquals(2, unread(other.email));
        assertEquals(request, onlyNotification().extras.getString(Notification.EXTRA_TEXT));
        // the broadcaster hears that this user got it
        List<Map<String, String>> heard = new ArrayList<>();
        // Pushes returned by take are gathered across rounds, so a match seen in an earlier round
        // is kept.
        waitFor(() -> {
            heard.addAll(backend.push.take(other.regId));
            return heard.stream().anyMatch(d -> "5".equals(d.get("broadcastID"))
                    && "UPDATEBROADCASTSTATUS.".equals(d.get("message")) && me.email.equals(d.get("destEmail")));
        });

        // the other way round: this user's own broadcast, read by the other user, joins their chat
        ContentValues broadcast = new ContentValues();
        broadcast.put("broadcastcontent", "my news");
        // The local broadcast's _id is sent as broadcast_id, which lets the status push name this
        // row.
        String broadcastId = String.valueOf(ContentUris.parseId(app.getContentResolver().insert(DataProvider.broadcastMsgsUri, broadcast)));
        post("broadcastStatus.php", "broadcast_id", broadcastId, "reg_id", me.regId, "source_email", other.email);
        assertEquals(1, PushDelivery.deliver(backend.push, me.regId));
        // After the read, the broadcast text joins the chat with the other user as an OUTGOING
        // message from this user with msgstatus 4.
        assertArrayEquals(new String[]{"my news", type(DataProvider.MessageType.OUTGOING), me.email, "4"},
                rows(DataProvider.messagesUri, "receiverEmail = ?", other.email, "message", "type", "senderEmail", "msgstatus").get(0));
    }

    @Test
    public void kicksAndBansAreRecordedAndToldToTheOpenScreens() throws Exception {
        synchronized (backend.store) {
            // The kicking and blocking user is listed as a public admin.
            backend.store.publicAdmins.add(other.email);
        }
        String[] room = {"roomid", "svckick", "email", me.email, "regid", me.regId, "roomname", "Lobby",
                "roomownername", "Other", "blockeremail", other.email};
        post("enter_room_dev_kl.php", "roomid", "svckick", "email", me.email, "regId", me.regId);
        // a kick reaches only an open room screen
        post("kick_room_member.php", room);
        assertEquals(1, PushDelivery.deliver(backend.push, me.regId));
        assertEquals(List.of(), screenBroadcasts());

        // All three flags are set together and reset in finally, so later tests start with no
        // screen in the foreground.
        RoomActivity.isInForeground = RoomActivityUser.isInForeground = MainActivity2.isInForeground = true;
        try {
            // The user enters the room again after the first kick.
            post("enter_room_dev_kl.php", "roomid", "svckick", "email", me.email, "regId", me.regId);
            post("kick_room_member.php", room);
            post("user_enter_room_dev.php", "roomid", "svcuserroom", "email", me.email, "regId", me.regId);
            String[] userRoom = room.clone();
            userRoom[1] = "svcuserroom";
            post("user_kick_member.php", userRoom);
            // Status 1 then 0 blocks and then unblocks in the admin room, the user room and the
            // chat.
            for (String status : new String[]{"1", "0"}) {
                post("block_room_member_dev_Mod.php", with(room, "blockstatus", status));
                post("user_block_member_dev.php", with(userRoom, "blockstatus", status));
                post("block_in_rc_deviceid.php", "email", me.email, "regid", me.regId, "deviceid", me.deviceId,
                        "blockeremail", other.email, "blockstatus", status);
            }
            // Eight pushes: two kicks plus three block kinds times two statuses.
            assertEquals(8, PushDelivery.deliver(backend.push, me.regId));
        } finally {
            RoomActivity.isInForeground = RoomActivityUser.isInForeground = MainActivity2.isInForeground = false;
        }

        // Twelve actions in delivery order: a chat block fans out to five actions, while the chat
        // unblock sends only one.
        assertEquals(List.of("KICK_FROM_ROOM", "KICK_FROM_USER_ROOM", "BLOCK_FROM_ROOM", "BLOCK_FROM_USER_ROOM",
                "BLOCK_FROM_CHAT", "BLOCK_FROM_CHAT_CA", "BLOCK_FROM_CHAT_RA", "BLOCK_FROM_CHAT_URA", "BLOCK_FROM_CHAT_POST",
                "UNBLOCK_FROM_ROOM", "UNBLOCK_FROM_USER_ROOM", "UNBLOCK_FROM_CHAT"), screenBroadcasts());
        // The first KICK_FROM_ROOM broadcast carries the room id and name and the kicker's name.
        Intent kick = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> i.getAction().endsWith("KICK_FROM_ROOM")).findFirst().get();
        assertArrayEquals(new String[]{"svckick", "Lobby", "Other"}, new String[]{kick.getStringExtra("roomid"),
                kick.getStringExtra("roomname"), kick.getStringExtra("name")});
        // one row per room with the latest status
        for (Uri blockers : new Uri[]{DataProvider.blockersRoomsUri, DataProvider.blockersUserRoomsUri}) {
            // The IN clause covers both rooms in each table; a single row with status "0" shows
            // the block row was updated rather than a second one added.
            List<String[]> rows = rows(blockers, "roomid IN (?, 'svcuserroom')", "svckick", "blockstatus");
            assertEquals(1, rows.size());
            assertEquals("0", rows.get(0)[0]);
        }
    }

    @Test
    public void aPushFromTheUsersOwnAddressIsIgnored() throws Exception {
        // The current user's email is set to the sender's, so the push looks like this user's own.
        SocketInstance.currentUser.setEmail(other.email);
        post("send_chat_message.php", sender("msg", "echo", "outgoingID", "90"));

        // The push is still delivered; the checks below expect no stored rows and no unread count.
        assertEquals(1, PushDelivery.deliver(backend.push, me.regId));

        try (Cursor c = app.getContentResolver().query(DataProvider.messagesUri, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
        assertEquals(0, unread(other.email));
    }

    /**
     * Callers hold the store's monitor; the name equals the email, and each user gets a fresh push
     * token.
     */
    private Store.User user(String email) {
        Store.User user = backend.store.userWithEmail(email);
        user.name = email;
        user.gender = "Male";
        user.age = "30";
        user.deviceId = "dev-" + email;
        user.regId = backend.push.newToken();
        return user;
    }

    /** The parameters the chat screen sends for a message from the other user to this device's user. */
    private String[] sender(String... extra) {
        // Alternating key and value; the extra pairs are appended after these by with.
        String[] base = {"fromEmail", other.email, "toEmail", me.email, "callerName", "Other", "callerGender", "Male",
                "callerAge", "30", "callerRegID", other.regId, "callerAvatar", "0", "rank", "0", "activitylevel", "0",
                "deviceid", other.deviceId};
        return with(base, extra);
    }

    /**
     * Takes one selection argument and returns each row's columns as strings in the order asked,
     * ordered by _id; null columns stay null.
     */
    private List<String[]> rows(Uri uri, String selection, String arg, String... columns) {
        List<String[]> rows = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(uri, columns, selection, new String[]{arg}, "_id")) {
            while (c.moveToNext()) {
                String[] row = new String[columns.length];
                for (int i = 0; i < row.length; i++) {
                    row[i] = c.getString(i);
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Message types are stored as their ordinal, so comparing with getString needs the ordinal as
     * text.
     */
    private static String type(DataProvider.MessageType type) {
        return String.valueOf(type.ordinal());
    }

    /**
     * get(0) throws if an id has no row.
     */
    private List<String> statuses(String[] ids) {
        List<String> statuses = new ArrayList<>();
        for (String id : ids) {
            statuses.add(rows(DataProvider.messagesUri, "_id = ?", id, "msgstatus").get(0)[0]);
        }
        return statuses;
    }

    /** The actions of the broadcasts that the open screens listen to, without their common prefix. */
    private List<String> screenBroadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Only actions with this prefix are kept, so unrelated broadcasts such as download
            // completion are skipped.
            if (intent.getAction() != null && intent.getAction().startsWith("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_")) {
                actions.add(intent.getAction().substring("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_".length()));
            }
        }
        return actions;
    }

    /**
     * Any failure gives "", so a waitFor on this keeps polling instead of throwing.
     */
    private static String online() {
        try (InputStream in = new URL("https://chat-service.example:7410/online").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Concatenates without changing either input: {"a","1"} and {"b","2"} give {"a","1","b","2"}.
     */
    private static String[] with(String[] pairs, String... more) {
        String[] all = Arrays.copyOf(pairs, pairs.length + more.length);
        System.arraycopy(more, 0, all, pairs.length, more.length);
        return all;
    }

    /**
     * The count column of the sender's unread row; no row gives 0.
     */
    private int unread(String email) {
        try (Cursor c = app.getContentResolver().query(DataProvider.myNewMessagesUri, new String[]{"count"},
                "email = ?", new String[]{email}, null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    private int blockers(String email) {
        try (Cursor c = app.getContentResolver().query(DataProvider.blockersUri, null, "blockeremail = ?",
                new String[]{email}, null)) {
            return c.getCount();
        }
    }

    /**
     * Finds the server's copy of a message by outgoing id and sender; 0 while it is not there, so
     * waitFor keeps polling.
     */
    private int statusOf(String outgoingId) {
        synchronized (backend.store) {
            for (Store.Message m : backend.store.messages.values()) {
                if (m.outgoingId.equals(outgoingId) && m.from.equals(other.email)) {
                    return m.status;
                }
            }
        }
        return 0;
    }

    /**
     * Fails unless exactly one notification has been posted.
     */
    private Notification onlyNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    /**
     * pairs alternate key and value; an odd count ends in ArrayIndexOutOfBoundsException. Both are
     * URL-encoded into one form body.
     */
    private static String post(String endpoint, String... pairs) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(URLEncoder.encode(pairs[i], StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("https://chat-api.example/gcm_server_php/" + endpoint).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws here on an error status, so a failed request fails the test
        // instead of returning a body.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Writes each pair as a form-data part, then the file as a last part named uploaded_file with
     * the file name v.mp4 for every endpoint, then the closing boundary.
     */
    private static String multipart(String endpoint, byte[] file, String... pairs) throws Exception {
        String boundary = "svc-boundary";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < pairs.length; i += 2) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pairs[i] + "\"\r\n\r\n"
                    + pairs[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"uploaded_file\"; filename=\"v.mp4\"\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8));
        body.write(file);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection connection = (HttpURLConnection) new URL("https://chat-api.example/gcm_server_php/" + endpoint).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toByteArray());
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Up to 400 rounds of idling the main looper and sleeping 25 ms, about 10 s, before the final
     * assertion.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }
}
