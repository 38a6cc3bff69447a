package com.jalvalin.randomneighborchatNew.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.jalvalin.randomneighborchatNew.chatactivities.ChatActivityPrivate;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.tools.TokenManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubs.Backend;
import stubs.PushDelivery;
import stubs.Store;
import stubs.Stubs;

/** Pushes that the backend stand-in sends when another user acts, handled by GCMIntentService. */
@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {
    private static Backend backend;
    private static int next = 1;
    private Application app;
    private Store.User me;
    private Store.User other;

    @BeforeClass
    public static void startStandIns() throws Exception {
        backend = Stubs.start();
    }

    @Before
    public void twoUsers() {
        app = RuntimeEnvironment.getApplication();
        synchronized (backend.store) {
            me = user("svc-me-" + next);
            other = user("svc-other-" + next++);
        }
        SocketInstance.currentUser.setEmail(me.email);
    }

    @Test
    public void newTokenIsStoredAnnouncedAndSentToTheServer() throws Exception {
        app.getSharedPreferences("new_token", Context.MODE_PRIVATE).edit().putBoolean("new_token_key", false).commit();
        app.getSharedPreferences("myPref", Context.MODE_PRIVATE).edit().putString("nickName", "Me").putString("age", "30")
                .putString("gender", "Male").putString("email", me.email).putString("avatar", "0")
                .putString("deviceid", me.deviceId).putBoolean("firstLaunchRegistrationRefreshed", false).commit();
        String token = backend.push.newToken();

        Robolectric.setupService(GCMIntentService.class).onNewToken(token);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(token, new TokenManager(app).prefs.getString("regid", ""));
        assertEquals(token, GCMIntentService.tokenEvent.getValue());
        assertEquals(token, SocketInstance.currentUser.getRegID());
        waitFor(() -> token.equals(me.regId));
    }

    @Test
    public void privateTextIsStoredCountedNotifiedAndAcknowledged() throws Exception {
        String answer = post("send_chat_message.php", sender("msg", "hello there", "outgoingID", "77"));
        assertTrue(answer, answer.endsWith("success"));

        assertEquals(1, PushDelivery.deliver(backend.push, me.regId));

        try (Cursor c = app.getContentResolver().query(DataProvider.messagesUri, new String[]{"message", "type"},
                "senderEmail = ?", new String[]{other.email}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("hello there", c.getString(0));
            assertEquals(DataProvider.MessageType.INCOMING.ordinal(), c.getInt(1));
        }
        assertEquals(1, unread(other.email));
        Notification notification = onlyNotification();
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ChatActivityPrivate.class.getName(), opens.getComponent().getClassName());
        assertEquals(other.email, opens.getStringExtra("email"));
        // the delivery ack reaches the server, which tells the sender (MESSAGESTATUS. 2)
        waitFor(() -> statusOf("77") == 2);
        assertEquals("MESSAGESTATUS.", backend.push.take(other.regId).get(0).get("message"));
    }

    @Test
    public void paidVideoIsDownloadedAndFinishedWhenTheDownloadCompletes() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        synchronized (backend.store) {
            other.credits.put("no_of_video_pp", 1);
        }
        byte[] video = "short video #1".getBytes(StandardCharsets.UTF_8);
        String answer = multipart("video_upload_paid_volMM.php", video, sender("fileExtension", ".mp4", "outgoingID", "81"));
        assertTrue(answer, answer.contains("success"));

        assertEquals(1, PushDelivery.deliver(backend.push, me.regId));

        // the message row waits for the download that DownloadManager was given
        long downloadId;
        try (Cursor c = app.getContentResolver().query(DataProvider.messagesUri, new String[]{"downloadid", "isdownloading", "type"},
                "senderEmail = ?", new String[]{other.email}, null)) {
            assertTrue(c.moveToFirst());
            downloadId = Long.parseLong(c.getString(0));
            assertEquals("1", c.getString(1));
            assertEquals(DataProvider.MessageType.INCOMINGVIDEO.ordinal(), c.getInt(2));
        }
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(downloadId));
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            assertArrayEquals(video, in.readAllBytes());
        }

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app.getPackageName())
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId));
        shadowOf(Looper.getMainLooper()).idle();

        try (Cursor c = app.getContentResolver().query(DataProvider.messagesUri, new String[]{"isdownloading"},
                "downloadid = ?", new String[]{String.valueOf(downloadId)}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("0", c.getString(0));
        }
        assertEquals(1, unread(other.email));
        assertNotNull(onlyNotification());
        waitFor(() -> statusOf("81") == 2);
    }

    @Test
    public void roomMessageIsStoredAsARoomMessage() throws Exception {
        post("enter_room_dev_kl.php", "roomid", "svcroom", "email", me.email, "regId", me.regId);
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
    public void aPushFromTheUsersOwnAddressIsIgnored() throws Exception {
        SocketInstance.currentUser.setEmail(other.email);
        post("send_chat_message.php", sender("msg", "echo", "outgoingID", "90"));

        assertEquals(1, PushDelivery.deliver(backend.push, me.regId));

        try (Cursor c = app.getContentResolver().query(DataProvider.messagesUri, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
        assertEquals(0, unread(other.email));
    }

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
        String[] base = {"fromEmail", other.email, "toEmail", me.email, "callerName", "Other", "callerGender", "Male",
                "callerAge", "30", "callerRegID", other.regId, "callerAvatar", "0", "rank", "0", "activitylevel", "0",
                "deviceid", other.deviceId};
        String[] all = new String[base.length + extra.length];
        System.arraycopy(base, 0, all, 0, base.length);
        System.arraycopy(extra, 0, all, base.length, extra.length);
        return all;
    }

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

    private Notification onlyNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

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
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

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

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }
}
