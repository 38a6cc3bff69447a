package com.jalvalin.randomneighborchatNew.chatactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.play.core.integrity.IntegrityServiceException;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.bill.PuchaseActivity;
import com.jalvalin.randomneighborchatNew.messeagesfragments.MessagesFragment;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.policy.Policy_Activity_CRA;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;

import io.socket.client.IO;
import io.socket.client.Socket;

import okhttp3.internal.tls.OkHostnameVerifier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import stubs.Backend;
import stubs.PushDelivery;
import stubs.Store;
import stubs.Stubs;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ChatActivityPrivateTest {
    private static Backend backend;
    private Application app;
    private Store.User me;
    private Store.User partner;
    private ActivityController<ChatActivityPrivate> controller;

    @BeforeClass
    public static void startStandIns() throws Exception {
        backend = Stubs.start();
    }

    /** Two users the backend knows; the device is signed in as "me" and was installed from the Play Store. */
    @Before
    public void twoUsers() {
        app = RuntimeEnvironment.getApplication();
        me = user("Me", "Male");
        partner = user("Partner", "Female");
        app.getSharedPreferences("myPref", Context.MODE_PRIVATE).edit()
                .putString("email", me.email).putString("nickName", me.name).putString("age", me.age)
                .putString("gender", me.gender).putString("regid", me.regId).putString("avatar", "0")
                .putString("deviceid", me.deviceId).apply();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), new LinkProperties());
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.android.vending",
                "com.android.vending");
        // the JVM's default host name verifier refuses every name; Android's checks the certificate
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
    }

    /** The screen stops observing the app's static events (GCMIntentService.chatIntentEvent, ...). */
    @After
    public void closeChat() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void opensWithPartnerHistoryAndOnlineState() throws Exception {
        insertMessage(DataProvider.MessageType.INCOMING, partner.email, me.email, "hello from before");
        insertMessage(DataProvider.MessageType.OUTGOING, me.email, partner.email, "my earlier answer");

        ChatActivityPrivate chat = open().get();

        assertEquals("Partner", chat.binding.titleText.getText().toString());
        ListView list = listOf(chat);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("hello from before", column((Cursor) list.getAdapter().getItem(0), "message"));
        // getOnlineStatus.php: offline; then the partner's socket says goOnLine and leaves again
        waitFor(() -> chat.binding.onlineIndicator.getAlpha() == 0f);
        waitFor(() -> SocketInstance.socket.connected());
        Socket partnerSocket = IO.socket("https://chat-service.example:7410").connect();
        try {
            waitFor(partnerSocket::connected);
            partnerSocket.emit("goOnLine", "{\"emailAdr\":\"" + partner.email + "\"}");
            waitFor(() -> chat.binding.onlineIndicator.getAlpha() == 1f);
        } finally {
            partnerSocket.disconnect();
        }
        waitFor(() -> chat.binding.onlineIndicator.getAlpha() == 0f);
    }

    @Test
    public void sentTextIsStoredOutgoingAndLandsForThePartner() throws Exception {
        ChatActivityPrivate chat = open().get();
        type(chat, "hi partner");

        waitFor(() -> status(me.email, "hi partner") == 1);
        assertEquals("", chat.binding.messageInput.getText().toString());
        List<Map<String, String>> queued = backend.push.take(partner.regId);
        assertEquals(1, queued.size());
        Map<String, String> push = queued.get(0);
        assertEquals("hi partner", push.get("message"));
        assertEquals(me.email, push.get("fromEmail"));
        assertEquals(partner.email, push.get("toEmail"));
        assertEquals(me.regId, push.get("callerRegID"));
        assertEquals("Me", push.get("callerName"));

        backend.push.send(partner.regId, push);
        deliverAs(partner, partner.regId);
        assertEquals(1, count("type = ? AND senderEmail = ? AND receiverEmail = ? AND message = ?",
                DataProvider.MessageType.INCOMING.ordinal(), me.email, partner.email, "hi partner"));
        // the partner's device acknowledged the delivery: the server tells me, and my row moves on
        Store.Message sent = backend.store.messages.values().stream()
                .filter(m -> m.from.equals(me.email)).findFirst().get();
        waitFor(() -> sent.status == 2);
        deliverAs(me, me.regId);
        assertEquals(DataProvider.MessageStatus.MESSAGEREACH.ordinal(), status(me.email, "hi partner"));
    }

    @Test
    public void replyQuotesTheRowAndReachesThePartner() throws Exception {
        insertMessage(DataProvider.MessageType.INCOMING, partner.email, me.email, "what time?");
        ChatActivityPrivate chat = open().get();
        ListView list = listOf(chat);
        waitFor(() -> list.getAdapter().getCount() == 1);

        MessagesFragment fragment = (MessagesFragment) chat.getSupportFragmentManager().findFragmentById(R.id.msg_list_fr);
        View row = list.getAdapter().getView(0, null, list);
        fragment.onContextItemSelected(new RoboMenuItem(R.id.menuReply) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(row, 0, list.getAdapter().getItemId(0));
            }
        });
        assertEquals(View.VISIBLE, chat.binding.replyLayout.getVisibility());
        type(chat, "at six");

        waitFor(() -> status(me.email, "at six") == 1);
        assertEquals(1, count("type = ? AND message = ? AND replySenderText = ?",
                DataProvider.MessageType.OUTGOINGREPLY.ordinal(), "at six", "what time?"));
        assertEquals(View.GONE, chat.binding.replyLayout.getVisibility());
        Map<String, String> push = backend.push.take(partner.regId).get(0);
        assertEquals("PrivateChatReply.at six", push.get("message"));
        assertEquals("what time?", push.get("sendertextreply"));
        assertEquals("Partner", push.get("sendernamereply"));
    }

    @Test
    public void emptyTextIsNotSentAndARefusedTextIsRemoved() throws Exception {
        ChatActivityPrivate chat = open().get();
        type(chat, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count("senderEmail = ?", me.email));

        backend.store.blocks.computeIfAbsent(partner.email, b -> new HashSet<>()).add(me.email);
        type(chat, "are you there?");
        waitFor(() -> ShadowToast.showedToast(chat.getString(R.string.CA_cannotSendMsg)));
        assertEquals(0, count("senderEmail = ?", me.email));
        assertTrue(backend.push.take(partner.regId).isEmpty());
    }

    @Test
    public void repeatedTextGoesIntoTheIntegrityPath() throws Exception {
        ChatActivityPrivate chat = open().get();
        for (int i = 1; i < GCMIntentService.mainRoomLimit; i++) {
            type(chat, "again");
            int sent = i;
            waitFor(() -> count("senderEmail = ? AND msgstatus = 1", me.email) == sent);
        }
        type(chat, "again");

        // the limit asks the server for a nonce and Play Integrity for a token instead of sending; no Play Store
        // vouches for this device, so the integrity API refuses and the message stays unsent, sending locked
        Throwable refused = null;
        for (int i = 0; i < 400 && refused == null; i++) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException e) {
                refused = e;
            }
            Thread.sleep(25);
        }
        assertTrue(refused.getCause() instanceof IntegrityServiceException);
        assertFalse(me.nonce.isEmpty());
        assertTrue(chat.isAdLoading);
        assertEquals(GCMIntentService.mainRoomLimit - 1, count("senderEmail = ?", me.email));
    }

    @Test
    public void aCopyNotInstalledFromThePlayStoreSendsNothing() throws Exception {
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), null, null);
        ChatActivityPrivate chat = open().get();
        type(chat, "hi partner");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count("senderEmail = ?", me.email));
        assertTrue(ShadowToast.showedToast(chat.getString(R.string.plzUsePlayStoreVersion)));
    }

    @Test
    public void imageAfterTheCreditCheckAndUnderTheSizeLimitIsUploadedAndPushed() throws Exception {
        me.credits.put("no_of_images_pp", 1);
        ChatActivityPrivate chat = open().get();
        attach(chat, R.id.attachImageMenuItem);

        ShadowActivity.IntentForResult picker = startedFor(chat, MediaStore.ACTION_PICK_IMAGES);
        // an image over 2 MiB is refused; the warning offers another pick
        File tooBig = new File(app.getCacheDir(), "big.jpg");
        Files.write(tooBig.toPath(), new byte[2097153]);
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(tooBig)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count("type = ?", DataProvider.MessageType.OUTGOINGImage.ordinal()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        picker = startedFor(chat, MediaStore.ACTION_PICK_IMAGES);
        File picked = new File(app.getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        waitFor(() -> count("type = ? AND msgstatus = 1", DataProvider.MessageType.OUTGOINGImage.ordinal()) == 1);
        assertEquals(0, backend.store.credit(me, "no_of_images_pp"));
        Map<String, String> push = backend.push.take(partner.regId).get(0);
        assertTrue(push.get("message").startsWith("ANewImageOnWay."));
        assertEquals(me.email, push.get("fromEmail"));
    }

    @Test
    public void withoutImageCreditThePurchaseScreenOpens() throws Exception {
        ChatActivityPrivate chat = open().get();
        attach(chat, R.id.attachImageMenuItem);

        ShadowActivity.IntentForResult purchase = startedFor(chat, null);
        assertEquals(PuchaseActivity.class.getName(), purchase.intent.getComponent().getClassName());
    }

    @Test
    public void emojiFromTheGridIsSentAndPushed() throws Exception {
        ChatActivityPrivate chat = open().get();
        chat.binding.emojiGridButton.performClick();
        GridView grid = chat.emojiDialog.findViewById(R.id.emoji_grid_view);
        grid.performItemClick(null, 3, 3);

        waitFor(() -> count("type = ? AND message = ? AND msgstatus = 1",
                DataProvider.MessageType.OUTGOINGEMO.ordinal(), "3") == 1);
        assertEquals("Icomingemopp.3", backend.push.take(partner.regId).get(0).get("message"));
    }

    @Test
    public void recordedVoiceMessageIsUploadedAndPushed() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ChatActivityPrivate chat = open().get();
        chat.binding.voiceButton.performClick();
        // what the microphone would have written
        Files.write(Paths.get(shadowOf(chat.mediaRecorder).getOutputPath()), new byte[]{1, 2, 3});
        Dialog recording = ShadowDialog.getLatestDialog();
        ViewGroup panel = (ViewGroup) ((ViewGroup) recording.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < panel.getChildCount(); i++) {
            View child = panel.getChildAt(i);
            if (child instanceof TextView && chat.getString(R.string.StopRecording).equals(((TextView) child).getText().toString())) {
                child.performClick();
            }
        }

        waitFor(() -> count("type = ? AND msgstatus = 1", DataProvider.MessageType.OUTGOINGAudio.ordinal()) == 1);
        assertFalse(recording.isShowing());
        String audioId = backend.push.take(partner.regId).get(0).get("message").substring("ANewAudioOnWay.".length());
        assertEquals(Base64.getEncoder().encodeToString(new byte[]{1, 2, 3}),
                backend.store.audios.get(audioId).replaceAll("\\s", ""));
    }

    @Test
    public void blockAndUnblockThePartner() throws Exception {
        ActivityController<ChatActivityPrivate> controller = open();
        ChatActivityPrivate chat = controller.get();

        shadowOf(chat).clickMenuItem(R.id.action_block_fr);
        waitFor(() -> count(DataProvider.blockedUri, "blockedemail = ?", partner.email) == 1);
        assertTrue(backend.store.blocks(me.email, partner.email));
        assertTrue(backend.push.take(partner.regId).stream().anyMatch(p -> "BLOCKEDFromUser.".equals(p.get("message"))));
        controller.pause().resume();
        assertTrue(chat.memberBlockedDialog.isShowing());

        chat.memberBlockedDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> count(DataProvider.blockedUri, "blockedemail = ?", partner.email) == 0);
        assertFalse(backend.store.blocks(me.email, partner.email));
    }

    @Test
    public void partnersMessageIsListedMarkedReadAndReported() throws Exception {
        ChatActivityPrivate chat = open().get();
        ListView list = listOf(chat);
        post("send_chat_message.php", "fromEmail", partner.email, "toEmail", me.email, "destRegID", me.regId,
                "msg", "knock knock", "callerName", partner.name, "callerGender", partner.gender,
                "callerAge", partner.age, "callerRegID", partner.regId, "callerAvatar", "1", "outgoingID", "77");

        deliverAs(me, me.regId);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("knock knock", column((Cursor) list.getAdapter().getItem(0), "message"));
        waitFor(() -> count("message = ? AND incomingmsgreadflag = 1", "knock knock") == 1);
        Store.Message sent = backend.store.messages.values().stream()
                .filter(m -> m.from.equals(partner.email)).findFirst().get();
        waitFor(() -> sent.status == 3);
    }

    private ActivityController<ChatActivityPrivate> open() {
        Intent intent = new Intent(app, ChatActivityPrivate.class)
                .putExtra("regid", partner.regId).putExtra("name", partner.name).putExtra("email", partner.email)
                .putExtra("age", partner.age).putExtra("gender", partner.gender).putExtra("loclat", "")
                .putExtra("loclong", "").putExtra("avatar", "1").putExtra("rank", "0")
                .putExtra("activitylevel", "0").putExtra("deviceid", partner.deviceId);
        controller = Robolectric.buildActivity(ChatActivityPrivate.class, intent).setup();
        return controller;
    }

    private Store.User user(String name, String gender) {
        Store.User user = backend.store.userForDevice(name + "-" + System.nanoTime(), backend.push.newToken());
        user.name = name;
        user.gender = gender;
        user.age = "30";
        user.registered = true;
        return user;
    }

    private void insertMessage(DataProvider.MessageType type, String from, String to, String text) {
        ContentValues values = new ContentValues();
        values.put("type", type.ordinal());
        values.put("message", text);
        values.put("senderEmail", from);
        values.put("receiverEmail", to);
        values.put("msgstatus", DataProvider.MessageStatus.MESSAGEREACH.ordinal());
        app.getContentResolver().insert(DataProvider.messagesUri, values);
    }

    /** Attach button: the content policy shows on first use, its OK opens the attach menu; picks an item. */
    private void attach(ChatActivityPrivate chat, int item) {
        chat.binding.attachButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    /** The next screen started after the policy screen that a first chat opens: one with that action. */
    private static ShadowActivity.IntentForResult startedFor(ChatActivityPrivate chat, String action)
            throws InterruptedException {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        waitFor(() -> {
            for (ShadowActivity.IntentForResult next; found[0] == null
                    && (next = shadowOf(chat).getNextStartedActivityForResult()) != null; ) {
                boolean policy = next.intent.getComponent() != null
                        && next.intent.getComponent().getClassName().equals(Policy_Activity_CRA.class.getName());
                if (!policy && java.util.Objects.equals(action, next.intent.getAction())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private void type(ChatActivityPrivate chat, String text) {
        chat.binding.messageInput.setText(text);
        chat.binding.sendButton.performClick();
    }

    /** Hands a device's queued pushes to GCMIntentService, with that device's user signed in. */
    private void deliverAs(Store.User user, String token) {
        String signedIn = SocketInstance.currentUser.getEmail();
        SocketInstance.currentUser.setEmail(user.email);
        try {
            PushDelivery.deliver(backend.push, token);
        } finally {
            SocketInstance.currentUser.setEmail(signedIn);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int status(String from, String text) {
        try (Cursor c = app.getContentResolver().query(DataProvider.messagesUri, null,
                "senderEmail = ? AND message = ? AND type <> 0", new String[]{from, text}, null)) {
            return c.moveToFirst() ? c.getInt(c.getColumnIndex("msgstatus")) : -1;
        }
    }

    private int count(String where, Object... args) {
        return count(DataProvider.messagesUri, where, args);
    }

    private int count(Uri uri, String where, Object... args) {
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = String.valueOf(args[i]);
        }
        try (Cursor c = app.getContentResolver().query(uri, null, where, values, null)) {
            return c.getCount();
        }
    }

    private static String column(Cursor c, String name) {
        return c.getString(c.getColumnIndex(name));
    }

    /** A request that another user's device makes to the backend. */
    private static String post(String endpoint, String... pairs) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(URLEncoder.encode(pairs[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("https://chat-server.example/gcm_server_php/" + endpoint)
                .openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static ListView listOf(ChatActivityPrivate chat) {
        return ((MessagesFragment) chat.getSupportFragmentManager().findFragmentById(R.id.msg_list_fr)).getListView();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }
}
