/*
 * Drives ChatActivityPrivate under Robolectric against one backend from Stubs.start(), which every
 * test in the class shares. Each test creates two fresh users, writes the signed-in user's
 * preferences, and opens the chat with an intent describing the partner. It then acts through the
 * activity's views, menus, dialogs and picker results, and checks three things: rows in the app's
 * content provider, the backend's store, and the push queues. Asynchronous work is awaited with
 * waitFor, which idles the main looper between polls. deliverAs hands queued pushes to the push
 * service as a chosen user, and post makes requests as the partner's device would. After each test
 * the screen is destroyed, pending Volley requests are cancelled and owned purchases are reset.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import static org.junit.Assert.assertArrayEquals;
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

import androidx.core.content.FileProvider;

import com.android.billingclient.api.BillingClient;
import com.google.android.play.core.integrity.IntegrityServiceException;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.bill.PuchaseActivity;
import com.jalvalin.randomneighborchatNew.helps.HelpActivityChatActivity;
import com.jalvalin.randomneighborchatNew.messeagesfragments.MessagesFragment;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.myconfigs.SettingsActivity;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.policy.Policy_Activity_CRA;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;
import com.jalvalin.randomneighborchatNew.tools.ProfilePictureManager;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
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
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import stubs.Backend;
import stubs.PlayStore;
import stubs.PostEndpoints;
import stubs.PushDelivery;
import stubs.Store;
import stubs.Stubs;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ChatActivityPrivateTest {
    /**
     * Started once in startStandIns and shared by all tests. Tests stay apart only because user()
     * gives every user a device name made unique with System.nanoTime.
     */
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
        // Each test gets a new Application, so the preferences, cache folder and database written
        // below start empty.
        app = RuntimeEnvironment.getApplication();
        me = user("Me", "Male");
        partner = user("Partner", "Female");
        // The keys in "myPref" describe the signed-in user. The avatar here is "0", while open()
        // gives the partner "1".
        app.getSharedPreferences("myPref", Context.MODE_PRIVATE).edit()
                .putString("email", me.email).putString("nickName", me.name).putString("age", me.age)
                .putString("gender", me.gender).putString("regid", me.regId).putString("avatar", "0")
                .putString("deviceid", me.deviceId).apply();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Gives the active network a non-null LinkProperties object for code that reads it.
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), new LinkProperties());
        // Records the Play Store package as installer and initiator.
        // aCopyNotInstalledFromThePlayStoreSendsNothing overrides this with null to reach the
        // refusal path.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.android.vending",
                "com.android.vending");
        // the JVM's default host name verifier refuses every name; Android's checks the certificate
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
        // FileProvider caches its roots statically, and each test has new app folders
        try {
            // Private static field of FileProvider. Clearing it makes the next getUriForFile
            // rebuild its roots from this test's folders instead of a previous test's.
            java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // Turns a reflection failure into a setup failure, rather than letting tests run with
            // stale provider roots.
            throw new AssertionError(e);
        }
    }

    /** The screen stops observing the app's static events (GCMIntentService.chatIntentEvent, ...). */
    @After
    public void closeChat() {
        // The controller is null when a test never opened the chat.
        if (controller != null) {
            // The lifecycle order pause, stop, destroy is the one the framework follows when a
            // resumed activity is torn down.
            controller.pause().stop().destroy();
        }
        // answers still on their way must not reach the next test's new application
        com.jalvalin.randomneighborchatNew.network.VolleySingleton.getInstance(app).requestQueue
                .cancelAll((com.android.volley.RequestQueue.RequestFilter) request -> true);
    }

    @After
    public void forgetPurchases() {
        // Forgets the purchases registered with PlayStore.own, so a subscription bought in one
        // test is not seen by the next.
        PlayStore.reset();
    }

    @Test
    public void opensWithPartnerHistoryAndOnlineState() throws Exception {
        // Both rows are inserted before open(), so the list shows them as history. insertMessage
        // stores them with MESSAGEREACH status.
        insertMessage(DataProvider.MessageType.INCOMING, partner.email, me.email, "hello from before");
        insertMessage(DataProvider.MessageType.OUTGOING, me.email, partner.email, "my earlier answer");

        ChatActivityPrivate chat = open().get();

        // The title comes from the "name" extra that open() puts in the intent.
        assertEquals("Partner", chat.binding.titleText.getText().toString());
        ListView list = listOf(chat);
        // The list is filled asynchronously, so the count is polled rather than read once.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("hello from before", column((Cursor) list.getAdapter().getItem(0), "message"));
        // getOnlineStatus.php: offline; then the partner's socket says goOnLine and leaves again
        waitFor(() -> chat.binding.onlineIndicator.getAlpha() == 0f);
        // The chat's own socket must be connected before the partner's event is emitted, or it
        // could not receive the relayed goOnLine.
        waitFor(() -> SocketInstance.socket.connected());
        // A second socket client connects to the same chat service and acts as the partner's
        // device.
        Socket partnerSocket = IO.socket("https://chat-service.example:7410").connect();
        try {
            waitFor(partnerSocket::connected);
            // The payload is hand-built JSON carrying the partner's email, the address the
            // indicator reacts to.
            partnerSocket.emit("goOnLine", "{\"emailAdr\":\"" + partner.email + "\"}");
            waitFor(() -> chat.binding.onlineIndicator.getAlpha() == 1f);
        } finally {
            // Disconnecting in finally keeps the partner's socket from outliving the test even
            // when the wait above fails.
            partnerSocket.disconnect();
        }
        // The partner's disconnect is expected to return the indicator to alpha 0.
        waitFor(() -> chat.binding.onlineIndicator.getAlpha() == 0f);
    }

    @Test
    public void sentTextIsStoredOutgoingAndLandsForThePartner() throws Exception {
        ChatActivityPrivate chat = open().get();
        type(chat, "hi partner");

        // status() returns -1 while no matching row exists and the row's msgstatus once it does.
        // The wait ends when my outgoing row reads 1.
        waitFor(() -> status(me.email, "hi partner") == 1);
        assertEquals("", chat.binding.messageInput.getText().toString());
        // take() empties the partner's queue, which is why the same push is sent back with send()
        // before it is delivered.
        List<Map<String, String>> queued = backend.push.take(partner.regId);
        assertEquals(1, queued.size());
        Map<String, String> push = queued.get(0);
        assertEquals("hi partner", push.get("message"));
        assertEquals(me.email, push.get("fromEmail"));
        assertEquals(partner.email, push.get("toEmail"));
        // callerRegID and callerName describe the sender to the receiving device; they come from
        // the "myPref" values written in twoUsers.
        assertEquals(me.regId, push.get("callerRegID"));
        assertEquals("Me", push.get("callerName"));

        backend.push.send(partner.regId, push);
        // Both users share this one device database here, so delivering as the partner writes the
        // INCOMING copy next to my OUTGOING row.
        deliverAs(partner, partner.regId);
        assertEquals(1, count("type = ? AND senderEmail = ? AND receiverEmail = ? AND message = ?",
                DataProvider.MessageType.INCOMING.ordinal(), me.email, partner.email, "hi partner"));
        // the partner's device acknowledged the delivery: the server tells me, and my row moves on
        Store.Message sent = backend.store.messages.values().stream()
                .filter(m -> m.from.equals(me.email)).findFirst().get();
        // Server status 2 follows the partner's acknowledgement. Only then is there a push for me
        // to deliver.
        waitFor(() -> sent.status == 2);
        // Delivering my queued pushes hands that acknowledgement to my device, which updates my
        // row.
        deliverAs(me, me.regId);
        assertEquals(DataProvider.MessageStatus.MESSAGEREACH.ordinal(), status(me.email, "hi partner"));
    }

    @Test
    public void replyQuotesTheRowAndReachesThePartner() throws Exception {
        insertMessage(DataProvider.MessageType.INCOMING, partner.email, me.email, "what time?");
        ChatActivityPrivate chat = open().get();
        ListView list = listOf(chat);
        waitFor(() -> list.getAdapter().getCount() == 1);

        // The message list lives in a MessagesFragment found by its container id.
        MessagesFragment fragment = (MessagesFragment) chat.getSupportFragmentManager().findFragmentById(R.id.msg_list_fr);
        // A real row view is built so the context menu info below carries a view, a position and
        // an id, as a long-press would.
        View row = list.getAdapter().getView(0, null, list);
        // RoboMenuItem returns no menu info by itself, so getMenuInfo is overridden to point the
        // reply at row 0.
        fragment.onContextItemSelected(new RoboMenuItem(R.id.menuReply) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(row, 0, list.getAdapter().getItemId(0));
            }
        });
        assertEquals(View.VISIBLE, chat.binding.replyLayout.getVisibility());
        // With the reply layout open, the next send becomes a reply to the quoted row.
        type(chat, "at six");

        waitFor(() -> status(me.email, "at six") == 1);
        // The row is stored as OUTGOINGREPLY and keeps the quoted text in replySenderText.
        assertEquals(1, count("type = ? AND message = ? AND replySenderText = ?",
                DataProvider.MessageType.OUTGOINGREPLY.ordinal(), "at six", "what time?"));
        // The reply layout is hidden again after sending, so the following message is a plain one.
        assertEquals(View.GONE, chat.binding.replyLayout.getVisibility());
        Map<String, String> push = backend.push.take(partner.regId).get(0);
        // A reply travels as its text prefixed with "PrivateChatReply.". The quoted text and the
        // quoted sender's name go in separate fields.
        assertEquals("PrivateChatReply.at six", push.get("message"));
        assertEquals("what time?", push.get("sendertextreply"));
        assertEquals("Partner", push.get("sendernamereply"));
    }

    @Test
    public void emptyTextIsNotSentAndARefusedTextIsRemoved() throws Exception {
        ChatActivityPrivate chat = open().get();
        // An empty input is checked on the main thread only, so idling the looper once is enough
        // before counting.
        type(chat, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count("senderEmail = ?", me.email));

        // The backend keys a block set by the blocker's email; the partner now blocks me.
        backend.store.blocks.computeIfAbsent(partner.email, b -> new HashSet<>()).add(me.email);
        type(chat, "are you there?");
        // The toast is the sign that the server refused. The local row written for the attempt is
        // removed afterwards, so the count is zero again.
        waitFor(() -> ShadowToast.showedToast(chat.getString(R.string.CA_cannotSendMsg)));
        assertEquals(0, count("senderEmail = ?", me.email));
        // A refused message leaves nothing in the partner's push queue.
        assertTrue(backend.push.take(partner.regId).isEmpty());
    }

    @Test
    public void repeatedTextGoesIntoTheIntegrityPath() throws Exception {
        ChatActivityPrivate chat = open().get();
        // Sends mainRoomLimit - 1 messages, waiting after each until exactly i rows are sent so
        // they never overlap. With a limit of 5, for example, four messages go through here and
        // the fifth below takes the other path.
        for (int i = 1; i < GCMIntentService.mainRoomLimit; i++) {
            type(chat, "again");
            // The lambda needs an effectively final copy of the loop counter.
            int sent = i;
            waitFor(() -> count("senderEmail = ? AND msgstatus = 1", me.email) == sent);
        }
        type(chat, "again");

        // the limit asks the server for a nonce and Play Integrity for a token instead of sending; no Play Store
        // vouches for this device, so the integrity API refuses and the message stays unsent, sending locked
        Throwable refused = null;
        // Polls like waitFor, for up to 400 × 25 ms, about 10 s. The integrity failure surfaces as
        // an exception thrown out of a main-looper task, so it is caught here instead.
        for (int i = 0; i < 400 && refused == null; i++) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException e) {
                refused = e;
            }
            Thread.sleep(25);
        }
        assertTrue(refused.getCause() instanceof IntegrityServiceException);
        // The backend records a nonce on my user when the screen asks for one.
        assertFalse(me.nonce.isEmpty());
        assertTrue(chat.isAdLoading);
        // The message at the limit was never stored, so the sent rows stay at the limit minus one.
        assertEquals(GCMIntentService.mainRoomLimit - 1, count("senderEmail = ?", me.email));
    }

    @Test
    public void aCopyNotInstalledFromThePlayStoreSendsNothing() throws Exception {
        // Null installer and initiator stand for a copy not installed from the store.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), null, null);
        ChatActivityPrivate chat = open().get();
        type(chat, "hi partner");
        // The check is synchronous, so one idle is enough before asserting that nothing was
        // stored.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count("senderEmail = ?", me.email));
        assertTrue(ShadowToast.showedToast(chat.getString(R.string.plzUsePlayStoreVersion)));
    }

    @Test
    public void imageAfterTheCreditCheckAndUnderTheSizeLimitIsUploadedAndPushed() throws Exception {
        // One image credit for the private chat. The successful upload below must use it up.
        me.credits.put("no_of_images_pp", 1);
        ChatActivityPrivate chat = open().get();
        attach(chat, R.id.attachImageMenuItem);

        // startedFor skips the content policy screen and returns the image picker.
        ShadowActivity.IntentForResult picker = startedFor(chat, MediaStore.ACTION_PICK_IMAGES);
        // an image over 2 MiB is refused; the warning offers another pick
        File tooBig = new File(app.getCacheDir(), "big.jpg");
        // 2097153 bytes is 2 × 1048576 + 1, one byte over 2 MiB.
        Files.write(tooBig.toPath(), new byte[2097153]);
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(tooBig)));
        shadowOf(Looper.getMainLooper()).idle();
        // No OUTGOINGImage row was written for the refused file.
        assertEquals(0, count("type = ?", DataProvider.MessageType.OUTGOINGImage.ordinal()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clicking the warning's positive button is expected to start the picker again, which the
        // next startedFor returns.
        shadowOf(Looper.getMainLooper()).idle();

        picker = startedFor(chat, MediaStore.ACTION_PICK_IMAGES);
        File picked = new File(app.getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The row reaches status 1 only after the upload and the push succeed.
        waitFor(() -> count("type = ? AND msgstatus = 1", DataProvider.MessageType.OUTGOINGImage.ordinal()) == 1);
        // The backend's credit count went from 1 to 0.
        assertEquals(0, backend.store.credit(me, "no_of_images_pp"));
        Map<String, String> push = backend.push.take(partner.regId).get(0);
        // An image push carries a prefix followed by an identifier, not the picture itself.
        assertTrue(push.get("message").startsWith("ANewImageOnWay."));
        assertEquals(me.email, push.get("fromEmail"));
    }

    @Test
    public void withoutImageCreditThePurchaseScreenOpens() throws Exception {
        ChatActivityPrivate chat = open().get();
        attach(chat, R.id.attachImageMenuItem);

        // A null action matches the purchase intent, which names its component explicitly and
        // carries no action.
        ShadowActivity.IntentForResult purchase = startedFor(chat, null);
        // With no image credit, the attach menu leads to the purchase screen instead of a picker.
        assertEquals(PuchaseActivity.class.getName(), purchase.intent.getComponent().getClassName());
    }

    @Test
    public void emojiFromTheGridIsSentAndPushed() throws Exception {
        ChatActivityPrivate chat = open().get();
        chat.binding.emojiGridButton.performClick();
        GridView grid = chat.emojiDialog.findViewById(R.id.emoji_grid_view);
        // Clicks grid item 3. The test expects it to be stored as text "3" and pushed as
        // "Icomingemopp.3".
        grid.performItemClick(null, 3, 3);

        waitFor(() -> count("type = ? AND message = ? AND msgstatus = 1",
                DataProvider.MessageType.OUTGOINGEMO.ordinal(), "3") == 1);
        assertEquals("Icomingemopp.3", backend.push.take(partner.regId).get(0).get("message"));
    }

    @Test
    public void recordedVoiceMessageIsUploadedAndPushed() throws Exception {
        // Granting the permission up front lets the voice button start recording without a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ChatActivityPrivate chat = open().get();
        chat.binding.voiceButton.performClick();
        // what the microphone would have written
        Files.write(Paths.get(shadowOf(chat.mediaRecorder).getOutputPath()), new byte[]{1, 2, 3});
        Dialog recording = ShadowDialog.getLatestDialog();
        // The dialog's content frame holds one panel. Its direct children are searched for the
        // view whose text equals the StopRecording string.
        ViewGroup panel = (ViewGroup) ((ViewGroup) recording.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < panel.getChildCount(); i++) {
            View child = panel.getChildAt(i);
            if (child instanceof TextView && chat.getString(R.string.StopRecording).equals(((TextView) child).getText().toString())) {
                child.performClick();
            }
        }

        waitFor(() -> count("type = ? AND msgstatus = 1", DataProvider.MessageType.OUTGOINGAudio.ordinal()) == 1);
        assertFalse(recording.isShowing());
        // The push message is "ANewAudioOnWay." followed by the id the backend stores the audio
        // under.
        String audioId = backend.push.take(partner.regId).get(0).get("message").substring("ANewAudioOnWay.".length());
        // The backend keeps the audio as Base64. Whitespace is stripped because the stored text
        // may contain line breaks.
        assertEquals(Base64.getEncoder().encodeToString(new byte[]{1, 2, 3}),
                backend.store.audios.get(audioId).replaceAll("\\s", ""));
    }

    @Test
    public void blockAndUnblockThePartner() throws Exception {
        // The controller is kept locally so the test can pause and resume the same screen below.
        ActivityController<ChatActivityPrivate> controller = open();
        ChatActivityPrivate chat = controller.get();

        shadowOf(chat).clickMenuItem(R.id.action_block_fr);
        // A block writes a row to the local blocked table and a block record on the backend.
        waitFor(() -> count(DataProvider.blockedUri, "blockedemail = ?", partner.email) == 1);
        assertTrue(backend.store.blocks(me.email, partner.email));
        // The partner is told by a push whose message is exactly "BLOCKEDFromUser.".
        assertTrue(backend.push.take(partner.regId).stream().anyMatch(p -> "BLOCKEDFromUser.".equals(p.get("message"))));
        // Pausing and resuming runs the on-resume check, which shows memberBlockedDialog for a
        // blocked partner.
        controller.pause().resume();
        assertTrue(chat.memberBlockedDialog.isShowing());

        // The dialog's positive button unblocks, removing both the local row and the backend
        // record.
        chat.memberBlockedDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> count(DataProvider.blockedUri, "blockedemail = ?", partner.email) == 0);
        assertFalse(backend.store.blocks(me.email, partner.email));
    }

    @Test
    public void partnersMessageIsListedMarkedReadAndReported() throws Exception {
        ChatActivityPrivate chat = open().get();
        ListView list = listOf(chat);
        // Sends as the partner's device would. The backend queues a push for my token, which
        // deliverAs hands over below.
        post("send_chat_message.php", "fromEmail", partner.email, "toEmail", me.email, "destRegID", me.regId,
                "msg", "knock knock", "callerName", partner.name, "callerGender", partner.gender,
                "callerAge", partner.age, "callerRegID", partner.regId, "callerAvatar", "1", "outgoingID", "77");

        deliverAs(me, me.regId);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("knock knock", column((Cursor) list.getAdapter().getItem(0), "message"));
        // The chat with this partner is open, so the incoming row is marked read on arrival.
        waitFor(() -> count("message = ? AND incomingmsgreadflag = 1", "knock knock") == 1);
        Store.Message sent = backend.store.messages.values().stream()
                .filter(m -> m.from.equals(partner.email)).findFirst().get();
        // The read report reaches the backend as status 3 on the partner's message.
        waitFor(() -> sent.status == 3);
    }

    @Test
    public void videoAndAudioFileAfterTheCreditCheckAndUnderTheSizeLimit() throws Exception {
        // One credit each for video and audio. Each successful send below must use one up.
        me.credits.put("no_of_video_pp", 1);
        me.credits.put("no_of_audio_pp", 1);
        ChatActivityPrivate chat = open().get();
        attach(chat, R.id.attachVideoMenuItem);
        // a video over 5 MiB is refused; the warning's button opens the picker again
        ShadowActivity.IntentForResult picker = startedFor(chat, MediaStore.ACTION_PICK_IMAGES);
        // 5242881 bytes is 5 × 1048576 + 1, one byte over the 5 MiB limit.
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file("big.mp4", new byte[5242881]))));
        // The warning's positive button starts the picker again.
        positive(ShadowDialog.getLatestDialog());
        picker = startedFor(chat, MediaStore.ACTION_PICK_IMAGES);
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file("clip.mp4", new byte[]{9, 8, 7}))));

        waitFor(() -> count("type = ? AND msgstatus = 1", DataProvider.MessageType.OUTGOINGVIDEO.ordinal()) == 1);
        assertEquals(1, count("type = ?", DataProvider.MessageType.OUTGOINGVIDEO.ordinal()));
        // The text after the "ANewVideoOnWay." prefix is the id the file is stored under, as
        // Video/pp/<id>.mp4.
        String video = backend.push.take(partner.regId).get(0).get("message").substring("ANewVideoOnWay.".length());
        assertArrayEquals(new byte[]{9, 8, 7}, backend.store.files.get("Video/pp/" + video + ".mp4"));
        assertEquals(0, backend.store.credit(me, "no_of_video_pp"));

        // an audio file is measured by its provider's size column, then sent as it is
        attach(chat, R.id.attachAudioMenuItem);
        // The audio picker is started through a chooser intent rather than the media picker.
        picker = startedFor(chat, Intent.ACTION_CHOOSER);
        // A file provider uri is used so the size comes from the provider's _size column. The file
        // is again one byte over 5 MiB.
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(shared(file("long.mp3",
                new byte[5242881]))));
        positive(ShadowDialog.getLatestDialog());
        picker = startedFor(chat, Intent.ACTION_CHOOSER);
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(shared(file("song.mp3", new byte[]{4, 5, 6}))));
        waitFor(() -> count("type = ? AND msgstatus = 1", DataProvider.MessageType.OUTGOINGAudio.ordinal()) == 1);
        assertEquals(1, count("type = ?", DataProvider.MessageType.OUTGOINGAudio.ordinal()));
        // An attached audio file uses the "ANewAudioOnWayPaid." prefix, unlike a recorded voice
        // message.
        String audio = backend.push.take(partner.regId).get(0).get("message").substring("ANewAudioOnWayPaid.".length());
        // The stored extension is not fixed by the test, so the key is matched by its
        // Audio/pp/Paid/<id>. prefix.
        assertArrayEquals(new byte[]{4, 5, 6}, backend.store.files.entrySet().stream()
                .filter(e -> e.getKey().startsWith("Audio/pp/Paid/" + audio + ".")).findFirst().get().getValue());
        assertEquals(0, backend.store.credit(me, "no_of_audio_pp"));

        // the video credit is used up: the next video goes to the purchase screen
        attach(chat, R.id.attachVideoMenuItem);
        assertEquals(PuchaseActivity.class.getName(), startedFor(chat, null).intent.getComponent().getClassName());
    }

    @Test
    public void backgroundIsPickedAndCancelled() throws Exception {
        ChatActivityPrivate chat = open().get();
        shadowOf(chat).clickMenuItem(R.id.menu_userroomactivity_changebackground);
        ShadowActivity.IntentForResult picker = startedFor(chat, Intent.ACTION_CHOOSER);
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file("wall.jpg", new byte[]{1, 1, 2}))));
        // The picked image is copied: the preferences hold a path to a file with the same bytes.
        String saved = chat.getSharedPreferences("myBackgroundsSP", Context.MODE_PRIVATE).getString("RC_CA_BG_Image", "");
        assertArrayEquals(new byte[]{1, 1, 2}, Files.readAllBytes(Paths.get(saved)));

        shadowOf(chat).clickMenuItem(R.id.menu_userroomactivity_Cancelbackground);
        // Cancelling stores "N/A" and sets the root layout's background back to the chatBackground
        // colour.
        assertEquals("N/A", chat.getSharedPreferences("myBackgroundsSP", Context.MODE_PRIVATE).getString("RC_CA_BG_Image", ""));
        assertEquals(chat.getColor(R.color.chatBackground),
                ((android.graphics.drawable.ColorDrawable) chat.binding.rootLayout.getBackground()).getColor());
    }

    @Test
    public void menuOpensItsScreensAndThePartnersInfo() throws Exception {
        // Set before open() so the profile and picture requests made on opening already see them.
        partner.subStatus = "out walking";
        partner.profilePic = Base64.getEncoder().encodeToString(new byte[]{7, 7});
        partner.profilePicApproved = true;
        PostEndpoints posts = PostEndpoints.of(backend);
        // Follow sets are keyed by the followed user, so adding me here gives the partner one
        // follower.
        posts.follows.computeIfAbsent(partner.email, e -> new java.util.LinkedHashSet<>()).add(me.email);
        // Two posts by the partner are expected to show as Posts(2) in the info dialog.
        posts.addPost(partner.email, "0", "walk", "", null);
        posts.addPost(partner.email, "0", "tea", "", null);
        ChatActivityPrivate chat = open().get();
        // items[i] is expected to start screens[i]. Both arrays must stay the same length and
        // order.
        int[] items = {R.id.help_ChatActivity_fr, R.id.action_settings, R.id.action_ProfilePicture_ChatActivity_fr,
                R.id.action_subscriptions_list};
        Class<?>[] screens = {HelpActivityChatActivity.class, SettingsActivity.class, ProfilePictureManager.class,
                PuchaseActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(chat).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), startedFor(chat, null).intent.getComponent().getClassName());
        }

        // the picture arrives already on opening (get_profile_pic.php); the info dialog shows the status and counts
        waitFor(() -> count(DataProvider.profilePicUri, "useremail = ?", partner.email) == 1);
        shadowOf(chat).clickMenuItem(R.id.get_my_friend_Information_fr);
        // texts() joins every TextView's text in the dialog. The wait ends once the status text
        // has loaded.
        waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("out walking"));
        String info = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(info.contains("Followers(1)") && info.contains("Posts(2)"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // imagePath points to a file holding the decoded picture bytes.
        assertArrayEquals(new byte[]{7, 7}, Files.readAllBytes(Paths.get(chat.imagePath)));
        // the partner's avatar offers his picture
        waitFor(chat.binding.avatarImage::hasOnClickListeners);
        chat.binding.avatarImage.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent picture = startedFor(chat, Intent.ACTION_VIEW).intent;
        assertEquals("image/*", picture.getType());
        // The viewed file's name is built from the hash code of the partner's email.
        assertTrue(picture.getData().toString().endsWith("/ProfilePic" + partner.email.hashCode() + ".jpg"));
    }

    @Test
    public void menuClearsTheChatAddsAFavouriteReportsAndTransfersCredit() throws Exception {
        insertMessage(DataProvider.MessageType.INCOMING, partner.email, me.email, "old talk");
        me.credits.put("no_of_images_pp", 3);
        ChatActivityPrivate chat = open().get();
        shadowOf(chat).clickMenuItem(R.id.clear_messages_CA_fr);
        positive(ShadowDialog.getLatestDialog());
        // Clearing removes the partner's rows in both directions, sent and received.
        assertEquals(0, count("senderEmail = ? OR receiverEmail = ?", partner.email, partner.email));

        shadowOf(chat).clickMenuItem(R.id.add_favorite_CA_fr);
        positive(ShadowDialog.getLatestDialog());
        waitFor(() -> backend.store.friendship(me.email, partner.email) != null);

        shadowOf(chat).clickMenuItem(R.id.action_report_fr);
        // The report dialog's positive button sends the report.
        positive(chat.reportDialog);
        // Report fields: index 0 is the reporter, 1 the reported user, and 4 the reported name or
        // text.
        waitFor(() -> backend.store.reports.stream().anyMatch(
                r -> r[0].equals(me.email) && r[1].equals(partner.email) && r[4].equals(partner.name)));

        shadowOf(chat).clickMenuItem(R.id.action_unitTransfer);
        Dialog transfer = ShadowDialog.getLatestDialog();
        ((TextView) transfer.findViewById(R.id.ed_ImageCredit)).setText("2");
        positive(transfer);
        waitFor(() -> backend.store.credit(partner, "no_of_images_pp") == 2);
        assertEquals(1, backend.store.credit(me, "no_of_images_pp"));
    }

    @Test
    public void adminMenuBansThePartnersDeviceAndSetsHisActivityLevel() throws Exception {
        ChatActivityPrivate chat = open().get();
        shadowOf(chat).clickMenuItem(R.id.action_GeneralBlock_fr);
        // A non-admin gets a toast and the block dialog is never created.
        assertTrue(ShadowToast.showedToast(chat.getString(R.string.adminuseonly)));
        assertEquals(null, chat.generalBlockDialog);

        // Admin rights are read when the chat opens, so the screen is closed and opened again
        // after adding me.
        backend.store.publicAdmins.add(me.email);
        closeChat();
        ChatActivityPrivate admin = open().get();
        waitFor(() -> admin.adminEmails.contains(me.email));
        shadowOf(admin).clickMenuItem(R.id.action_GeneralBlock_fr);
        positive(admin.generalBlockDialog);
        // The ban marks the partner, records his device id and sends him "BLOCKEDFromChat.".
        waitFor(() -> partner.banned);
        assertTrue(backend.store.blockedDevices.containsKey(partner.deviceId));
        assertTrue(backend.push.take(partner.regId).stream().anyMatch(p -> "BLOCKEDFromChat.".equals(p.get("message"))));

        shadowOf(admin).clickMenuItem(R.id.action_setActivityLevel);
        AlertDialog levels = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing the list item at index 2 sets the partner's activity level to 3.
        shadowOf(levels).clickOnItem(2);
        positive(levels);
        waitFor(() -> partner.activityLevel == 3);
    }

    @Test
    public void notifyMeWhenOnlineNeedsTheSubscription() throws Exception {
        ChatActivityPrivate chat = open().get();
        shadowOf(chat).clickMenuItem(R.id.action_notifyme_fr);
        // Without the subscription, the menu item only shows the not-subscribed message.
        assertEquals(chat.getString(R.string.youareNotSubscribed),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        closeChat();

        // the test's own purchase; the store answers it when the next chat starts billing
        PlayStore.own("notify_when_online_weekly", BillingClient.ProductType.SUBS, "token-notify");
        backend.store.purchases.add("token-notify");
        me.subscriptions.put("notifywhenonline", 1);
        ChatActivityPrivate billing = open().get();
        // The billing chat confirms the subscription through its repository's notifyState, which
        // must be true before the next screen opens.
        waitFor(() -> Boolean.TRUE.equals(billing.viewModel.repository.notifyState.getValue()));
        closeChat();
        // the chat opened next knows the subscription: notify me, then not
        ChatActivityPrivate subscribed = open().get();
        shadowOf(subscribed).clickMenuItem(R.id.action_notifyme_fr);
        // With the subscription, the dialog's positive button adds the partner to my notify-me set
        // on the backend.
        positive(subscribed.notifyDialog);
        waitFor(() -> backend.store.notifyMe.getOrDefault(me.email, Set.of()).contains(partner.email));
        shadowOf(subscribed).clickMenuItem(R.id.action_notifyme_fr);
        // The negative button of the same dialog removes the partner again, leaving my set empty.
        subscribed.notifyDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> backend.store.notifyMe.get(me.email).isEmpty());
    }

    @Test
    public void rowsOpenTheirMediaAndAReportedImageIsRemoved() throws Exception {
        // Media rows keep the local file path as their message, so the viewer can open the file.
        insertMessage(DataProvider.MessageType.INCOMINGImage, partner.email, me.email, file("in.jpg", new byte[]{1}).getPath());
        insertMessage(DataProvider.MessageType.INCOMINGAudio, partner.email, me.email, file("in.amr", new byte[]{2}).getPath());
        insertMessage(DataProvider.MessageType.OUTGOINGVIDEO, me.email, partner.email, file("out.mp4", new byte[]{3}).getPath());
        insertMessage(DataProvider.MessageType.INCOMING, partner.email, me.email, "rude words");
        ChatActivityPrivate chat = open().get();
        ListView list = listOf(chat);
        waitFor(() -> list.getAdapter().getCount() == 4);

        // audio and an own video open straight away in a viewer, through the app's file provider
        String[][] opened = {{"4", "audio/*", "in.amr"}, {"9", "video/*", "out.mp4"}};
        for (String[] row : opened) {
            list.performItemClick(null, position(list, Integer.parseInt(row[0])), 0);
            Intent view = startedFor(chat, Intent.ACTION_VIEW).intent;
            assertEquals(row[1], view.getType());
            // The viewer gets a content uri from the app's file provider, under its cache path,
            // rather than the raw file path.
            assertEquals("content://com.jalvalin.randomneighborchatNew.fileprovider/cache/" + row[2], view.getData().toString());
        }
        // a partner's image offers open or report; a report removes the row
        list.performItemClick(null, position(list, DataProvider.MessageType.INCOMINGImage.ordinal()), 0);
        // Item 0 of the image dialog opens the picture.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals("image/*", startedFor(chat, Intent.ACTION_VIEW).intent.getType());
        list.performItemClick(null, position(list, DataProvider.MessageType.INCOMINGImage.ordinal()), 0);
        // a text row redrawn while the dialog is open leaves the report on the clicked image
        list.getAdapter().getView(position(list, DataProvider.MessageType.INCOMING.ordinal()), null, list);
        // Item 1 reports the image. The row is deleted, leaving 3 of the 4 rows.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertTrue(chat.reportDialog.isShowing());
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(0, count("type = ?", DataProvider.MessageType.INCOMINGImage.ordinal()));

        // a text row's menu reports the text itself
        int text = position(list, DataProvider.MessageType.INCOMING.ordinal());
        View row = list.getAdapter().getView(text, null, list);
        MessagesFragment fragment = (MessagesFragment) chat.getSupportFragmentManager().findFragmentById(R.id.msg_list_fr);
        // As in the reply test, the menu info is supplied by overriding getMenuInfo, this time for
        // the text row's position.
        fragment.onContextItemSelected(new RoboMenuItem(R.id.action_report_fr) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(row, text, list.getAdapter().getItemId(text));
            }
        });
        positive(chat.reportDialog);
        waitFor(() -> backend.store.reports.stream().anyMatch(r -> r[4].equals("rude words")));
    }

    @Test
    public void backClosesTheEmojiPopupFirst() throws Exception {
        ChatActivityPrivate chat = open().get();
        // The popup opens only once the soft keyboard is showing.
        chat.binding.emojiPopupButton.performClick();
        // the soft keyboard that the popup waits for opens (the window's bottom inset)
        chat.getWindow().getDecorView().dispatchApplyWindowInsets(new android.view.WindowInsets.Builder()
                .setSystemWindowInsets(android.graphics.Insets.of(0, 0, 0, 600)).build());
        // Lets delayed main-thread tasks due within a second run, so the popup can appear.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(chat.emojiPopup.isShowing());
        // The first back press closes the popup without finishing the activity; the second one
        // finishes it.
        chat.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(chat.emojiPopup.isShowing());
        assertFalse(chat.isFinishing());
        chat.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void thePartnersBlockAndABanCloseTheChat() throws Exception {
        // the partner blocks me while the chat is open: his push closes it
        ChatActivityPrivate chat = open().get();
        // Blockstatus "1" blocks me. The backend queues a push for my token.
        post("block_user_dev_Mod.php", "blocker_email", partner.email, "blocked_email", me.email,
                "blockername", partner.name, "blockstatus", "1");
        deliverAs(me, me.regId);
        // The block push finishes the open chat.
        assertTrue(chat.isFinishing());
        closeChat();
        // opened again, the check on resume tells me and OK closes it
        ChatActivityPrivate again = open().get();
        // On resume the reopened chat finds the block and shows blockedDialog.
        assertTrue(again.blockedDialog.isShowing());
        positive(again.blockedDialog);
        assertTrue(again.isFinishing());
        closeChat();

        // the partner lifts the block; an admin bans my device: the open chat shows the ban, OK closes it
        post("block_user_dev_Mod.php", "blocker_email", partner.email, "blocked_email", me.email,
                "blockername", partner.name, "blockstatus", "0");
        // The push that lifts the block is delivered before the chat opens again, so no blocked
        // dialog is created.
        deliverAs(me, me.regId);
        ChatActivityPrivate open = open().get();
        assertEquals(null, open.blockedDialog);
        // Making the partner an admin lets his device-ban request below be accepted.
        backend.store.publicAdmins.add(partner.email);
        post("block_in_rc_deviceid.php", "blockeremail", partner.email, "email", me.email, "regid", me.regId,
                "deviceid", me.deviceId, "blockstatus", "1");
        deliverAs(me, me.regId);
        AlertDialog ban = ShadowAlertDialog.getLatestAlertDialog();
        // The ban shows as an alert titled youBanned; its positive button finishes the chat.
        assertEquals(open.getString(R.string.youBanned), shadowOf(ban).getTitle().toString());
        positive(ban);
        assertTrue(open.isFinishing());
        closeChat();
        // a ban the registration recorded shows on resume
        app.getSharedPreferences("globalblkf", Context.MODE_PRIVATE).edit().putBoolean("globalblk", true).commit();
        ChatActivityPrivate banned = open().get();
        ban = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(banned.getString(R.string.youBanned), shadowOf(ban).getTitle().toString());
        positive(ban);
        assertTrue(banned.isFinishing());
    }

    /**
     * The extras describe the partner. Location fields are empty strings and rank and activity
     * level are "0".
     */
    private ActivityController<ChatActivityPrivate> open() {
        Intent intent = new Intent(app, ChatActivityPrivate.class)
                .putExtra("regid", partner.regId).putExtra("name", partner.name).putExtra("email", partner.email)
                .putExtra("age", partner.age).putExtra("gender", partner.gender).putExtra("loclat", "")
                .putExtra("loclong", "").putExtra("avatar", "1").putExtra("rank", "0")
                .putExtra("activitylevel", "0").putExtra("deviceid", partner.deviceId);
        // setup() runs create, start, resume and makes the activity visible, so views and first
        // requests are already in place.
        controller = Robolectric.buildActivity(ChatActivityPrivate.class, intent).setup();
        return controller;
    }

    private Store.User user(String name, String gender) {
        // userForDevice registers a user under a device name made unique with System.nanoTime,
        // with a new push token.
        Store.User user = backend.store.userForDevice(name + "-" + System.nanoTime(), backend.push.newToken());
        user.name = name;
        user.gender = gender;
        user.age = "30";
        user.registered = true;
        return user;
    }

    /**
     * Writes straight into the message provider, bypassing the screen. Every row gets MESSAGEREACH
     * status.
     */
    private void insertMessage(DataProvider.MessageType type, String from, String to, String text) {
        ContentValues values = new ContentValues();
        values.put("type", type.ordinal());
        values.put("message", text);
        values.put("senderEmail", from);
        values.put("receiverEmail", to);
        values.put("msgstatus", DataProvider.MessageStatus.MESSAGEREACH.ordinal());
        app.getContentResolver().insert(DataProvider.messagesUri, values);
    }

    /**
     * Files go into the app's cache folder, which the app's file provider serves under its cache
     * path.
     */
    private File file(String name, byte[] content) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), content);
        return file;
    }

    /** A file as a picker hands it over: a content uri of the app's file provider (with its _size column). */
    private Uri shared(File file) throws Exception {
        // The authority must match the app's file provider. A uri built from another authority
        // would not resolve.
        Uri uri = FileProvider.getUriForFile(app, "com.jalvalin.randomneighborchatNew.fileprovider", file);
        // Robolectric opens a provider's file only with java.io opened to it (--add-opens): hand over the bytes
        byte[] bytes = Files.readAllBytes(file.toPath());
        // Later opens of this uri read from a copy of the file's bytes, taken once here.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        return uri;
    }

    /**
     * Idles after the click so the button's work on the main thread finishes before the caller
     * asserts.
     */
    private static void positive(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first list position whose row type equals the given ordinal, or -1 when none
     * matches.
     */
    private static int position(ListView list, int type) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Integer.parseInt(column((Cursor) list.getAdapter().getItem(i), "type")) == type) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Depth-first walk that collects the text of every TextView, one line each. Views of other
     * kinds add nothing themselves.
     */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** Attach button: the content policy shows on first use, its OK opens the attach menu; picks an item. */
    private void attach(ChatActivityPrivate chat, int item) {
        // The flag is read before clicking, because the first click shows the policy dialog and
        // the click may change the stored value.
        boolean policy = chat.getPreferences(Context.MODE_PRIVATE).getBoolean("firstLaunchplicyconten", true);
        chat.binding.attachButton.performClick();
        if (policy) {
            positive(ShadowDialog.getLatestDialog());
        }
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    /** The next screen started after the policy screen that a first chat opens: one with that action. */
    private static ShadowActivity.IntentForResult startedFor(ChatActivityPrivate chat, String action)
            throws InterruptedException {
        // A one-element array lets the lambda store the match it finds.
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        waitFor(() -> {
            // Drains started activities until one matches. Non-matching intents are consumed, so a
            // later call cannot find them.
            for (ShadowActivity.IntentForResult next; found[0] == null
                    && (next = shadowOf(chat).getNextStartedActivityForResult()) != null; ) {
                // The policy screen that a first chat starts is skipped even when its action would
                // match.
                boolean policy = next.intent.getComponent() != null
                        && next.intent.getComponent().getClassName().equals(Policy_Activity_CRA.class.getName());
                // Objects.equals lets a null action match intents that carry no action.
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
        // Sending goes through the real send button, so every check the screen makes on click
        // runs.
        chat.binding.sendButton.performClick();
    }

    /** Hands a device's queued pushes to GCMIntentService, with that device's user signed in. */
    private void deliverAs(Store.User user, String token) {
        // The push service reads the signed-in user from SocketInstance. It is switched to the
        // receiving user and restored in finally, even when delivery throws.
        String signedIn = SocketInstance.currentUser.getEmail();
        SocketInstance.currentUser.setEmail(user.email);
        try {
            PushDelivery.deliver(backend.push, token);
        } finally {
            SocketInstance.currentUser.setEmail(signedIn);
        }
        // Idles after delivery so the main-thread work it posted has run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int status(String from, String text) {
        // Rows with type ordinal 0 are left out, so only a row of another type is read.
        try (Cursor c = app.getContentResolver().query(DataProvider.messagesUri, null,
                "senderEmail = ? AND message = ? AND type <> 0", new String[]{from, text}, null)) {
            // Returns -1 when no row matches, which keeps waits on a status value from passing
            // early.
            return c.moveToFirst() ? c.getInt(c.getColumnIndex("msgstatus")) : -1;
        }
    }

    private int count(String where, Object... args) {
        return count(DataProvider.messagesUri, where, args);
    }

    private int count(Uri uri, String where, Object... args) {
        // Selection arguments must be strings, so every argument is turned into one with
        // String.valueOf.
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
        // Builds a url-encoded form body from name/value pairs. An odd number of arguments makes
        // pairs[i + 1] go out of bounds.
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
        // Reading the response sends the request and waits for the backend's answer.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static ListView listOf(ChatActivityPrivate chat) {
        // The list is the MessagesFragment's ListView, found by the fragment's container id.
        return ((MessagesFragment) chat.getSupportFragmentManager().findFragmentById(R.id.msg_list_fr)).getListView();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 400 × 25 ms, about 10 s, idling the main looper before each sleep so
        // posted callbacks can change the condition.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Fails the test when the condition is still false after the last poll.
        assertTrue(condition.getAsBoolean());
    }
}
