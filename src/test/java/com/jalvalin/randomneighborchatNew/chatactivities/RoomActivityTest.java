/*
 * Tests the public room screen for room "1" against the backend from stubs.Stubs, which is shared
 * by every test in the class. Before each test, three users are registered, the room's member,
 * role, message and block lists are reset, and the device user's preferences are written. The
 * other users are played through post(), which sends form requests to the backend's endpoints.
 * Their pushes reach the device through PushDelivery.deliver, with SocketInstance.currentUser set
 * to the receiver first. Each test enters the room with enter(), drives menus, dialogs and lists,
 * and checks the backend's lists, the queued pushes and rows in DataProvider.roomMessagesUri. The
 * helpers lay out lists, walk view trees and drain Robolectric's started-activity queue to find
 * what the screen showed or started.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.bill.PuchaseActivity;
import com.jalvalin.randomneighborchatNew.databinding.ChatListImageLeftAlignedBinding;
import com.jalvalin.randomneighborchatNew.databinding.ChatListItemLeftAlignedBinding;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.Backend;
import stubs.PushDelivery;
import stubs.RoomEndpoints;
import stubs.Store;

/** The public room screen (RoomActivity) with three registered users in room "1". */
@RunWith(RobolectricTestRunner.class)
public class RoomActivityTest {
    /**
     * Started once and kept for every test; the setup below resets only the parts the tests depend
     * on.
     */
    private static Backend backend;
    /**
     * The device's own user; the other two act from outside through post() or direct pushes.
     */
    private Store.User me;
    private Store.User bea;
    private Store.User cid;
    /**
     * Fetched for room "1"; the tests change and read its members, admins, supervisors, messages
     * and imageSenders.
     */
    private RoomEndpoints.Room room;

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Shared with other test classes that start the same backend.
        backend = stubs.Stubs.start();
        // Prints the stack trace of an exception from any thread that has no handler of its own.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
    }

    @Before
    public void registerUsers() {
        // Holds the store's lock during the reset, so backend code that locks the same object sees
        // either the old state or the new one.
        synchronized (backend.store) {
            me = user("4001", "Ann", "Female");
            bea = user("4002", "Bea", "Female");
            cid = user("4003", "Cid", "Male");
            // Ann's device token; Bea's and Cid's devices are in the room, on its push topic
            me.regId = FirebaseMessaging.getInstance().getToken().getResult();
            // take drains anything queued for this token by earlier tests.
            backend.push.take(me.regId);
            // The device user starts on no topic, so room pushes reach it only after a test or the
            // app subscribes it.
            backend.push.unsubscribeAll(me.regId);
            // The other two are on the room's topic, so every room message is queued for both of
            // them.
            backend.push.subscribe(bea.regId, "room1");
            backend.push.subscribe(cid.regId, "room1");
            room = RoomEndpoints.room(backend, "1");
            // The lists are cleared in place because the same room object persists across tests.
            room.members.clear();
            room.admins.clear();
            room.supervisors.clear();
            room.messages.clear();
            room.imageSenders.clear();
            backend.store.roomBlocks.clear();
            // The device user is not a member yet; entering adds it, and some tests check for
            // that.
            room.members.add(bea.email);
            room.members.add(cid.email);
        }
        // apply() writes asynchronously, but the in-memory values are visible at once to later
        // reads in this process.
        RuntimeEnvironment.getApplication().getSharedPreferences("myPref", Context.MODE_PRIVATE).edit()
                .putString("nickName", me.name).putString("age", me.age).putString("gender", me.gender)
                .putString("email", me.email).putString("regid", me.regId).putString("deviceid", me.deviceId)
                .putString("avatar", "1").apply();
        // Gives the active network a LinkProperties object, so code that reads it gets a non-null
        // value.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), new android.net.LinkProperties());
        // installed from the Play Store: the room's install check lets the user send
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setInstallSourceInfo(
                RuntimeEnvironment.getApplication().getPackageName(), "com.android.vending", "com.android.vending");
    }

    /**
     * Takes the store's record for the email and overwrites its profile fields; each call gives
     * the user a new push token, so stale queued pushes are left behind.
     */
    private Store.User user(String email, String name, String gender) {
        Store.User user = backend.store.userWithEmail(email);
        user.name = name;
        user.gender = gender;
        user.age = "30";
        user.avatar = "1";
        user.deviceId = "device-" + email;
        user.regId = backend.push.newToken();
        user.registered = true;
        return user;
    }

    /**
     * The extras match those the tests build by hand elsewhere in this class.
     */
    private static RoomActivity enter() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomActivity.class)
                .putExtra("roomid", "1").putExtra("roomname", "Main room").putExtra("roomicon", "0")
                .putExtra("roommembers", "3").putExtra("intitysouce", "A");
        ActivityController<RoomActivity> controller = Robolectric.buildActivity(RoomActivity.class, intent).setup();
        RoomActivity activity = controller.get();
        // Returns only once the screen has set isLoadingChats, so callers can rely on loading
        // having started.
        waitFor(() -> activity.isLoadingChats);
        return activity;
    }

    @Test
    public void enteringShowsTheInitialsEarlierMessagesAndMembers() throws Exception {
        // Makes the other two users admin and supervisor and puts the device user in the members
        // list before entering.
        synchronized (backend.store) {
            room.admins.add(bea.email);
            room.supervisors.add(cid.email);
            room.members.add(me.email);
        }
        // Cid wrote while Ann was in the room earlier: the push reaches Ann's device, which subscribed then
        backend.push.subscribe(me.regId, "room1");
        // Sent as another user through the backend endpoint, which forwards it on the room topic.
        post("sendtoroom.php", "roomid", "1", "fromEmail", cid.email, "msg", "hello room", "callerName", "Cid",
                "callerGender", "Male", "callerAge", "30", "callerRegID", cid.regId, "callerAvatar", "0",
                "rank", "0", "activitylevel", "0", "textColor", "#000000", "deviceid", cid.deviceId, "styleID", "0");
        // Pushes are handled as on the device user's device, which decides whether a message is
        // another user's.
        SocketInstance.currentUser.setEmail(me.email);
        assertEquals(1, PushDelivery.deliver(backend.push, me.regId));

        RoomActivity activity = enter();

        // The screen's lists pick up the other users' roles from the room's data when it is
        // entered.
        assertTrue(activity.pendingMessages.contains(bea.email));
        assertTrue(activity.pendingSupervisors.contains(cid.email));
        assertTrue(room.members.contains(me.email));
        // rowShowing lays out the list until a row shows the text, so the pushed message must have
        // been stored before entering.
        ChatListItemLeftAlignedBinding row = DataBindingUtil.getBinding(rowShowing(activity, "hello room"));
        assertEquals("Cid", row.captionText.getText().toString());
        // The row's title includes a time of the form 9:05.
        assertTrue(row.titleText.getText().toString().matches(".*\\d:\\d\\d.*"));

        shadowOf(activity).clickMenuItem(R.id.menu_roomactivity_viewmembers);
        // All three users are listed once the adapter has loaded.
        waitFor(() -> activity.membersList.getAdapter() != null && activity.membersList.getAdapter().getItemCount() == 3);
        assertTrue(activity.membersDialog.isShowing());

        // a tap on a member opens the private chat with that member
        row(activity.membersList, bea.email).performClick();
        // started skips other started screens, such as the policy screen, and returns the private
        // chat Intent.
        Intent chat = started(activity, ChatActivityPrivate.class);
        assertEquals(bea.email, chat.getStringExtra("email"));
        assertEquals("Bea", chat.getStringExtra("name"));
    }

    @Test
    public void aTextAndAReplyReachTheOthersAndAnEmptyTextIsNotSent() throws Exception {
        RoomActivity activity = enter();

        // The empty text is not sent, which the single message on the backend confirms.
        activity.sendTextMessage("");
        activity.sendTextMessage("hi all");
        waitFor(() -> room.messages.size() == 1);
        List<Map<String, String>> toBea = backend.push.take(bea.regId);
        assertEquals(1, toBea.size());
        // Other members get the text prefixed with "ForwardToRoom." and tagged with the room id.
        assertEquals("ForwardToRoom.hi all", toBea.get(0).get("message"));
        assertEquals("1", toBea.get(0).get("toRoom"));
        assertEquals(1, backend.push.take(cid.regId).size());
        // The stored outgoing row reaches status 1 once the backend has accepted the text.
        waitFor(() -> status("hi all") == 1);

        // Bea answers; Ann's device gets the topic's pushes (her own text too, which it drops), and Ann
        // replies to Bea's from the row's menu
        post("sendtoroom.php", "roomid", "1", "fromEmail", bea.email, "msg", "hi Ann", "callerName", "Bea",
                "callerGender", "Female", "callerAge", "30", "callerRegID", bea.regId, "callerAvatar", "0",
                "rank", "0", "activitylevel", "0", "textColor", "#000000", "deviceid", bea.deviceId, "styleID", "0");
        // Two pushes are delivered: Bea's text and the device user's own earlier text from the
        // topic.
        assertEquals(2, PushDelivery.deliver(backend.push, me.regId));
        rowShowing(activity, "hi Ann");
        // The device user's own text, delivered back from the topic, adds no second row.
        assertEquals(1, rows("message = ?", "hi all"));
        // Sets the reply target as the row menu's reply action would, so the next text is sent as
        // a reply.
        activity.chatAdapter.actionListener.onItemUpdated("hi Ann", "Bea");
        activity.sendTextMessage("hello Bea");
        waitFor(() -> room.messages.size() == 3);
        List<Map<String, String>> toBeaNow = backend.push.take(bea.regId);
        Map<String, String> reply = toBeaNow.get(toBeaNow.size() - 1);
        // A reply is prefixed with "ForwardToRoomReply." and carries the replied-to name and text.
        assertEquals("ForwardToRoomReply.hello Bea", reply.get("message"));
        assertEquals("Bea", reply.get("sendernamereply"));
        assertEquals("hi Ann", reply.get("sendertextreply"));
        // The device's own reply row contains no "reply name" text.
        assertFalse(textOf(rowShowing(activity, "hello Bea")).contains("reply name"));
    }

    @Test
    public void anEmoticonAnImageAndAudioReachTheRoom() throws Exception {
        synchronized (backend.store) {
            // Grants the device user image sending in the room and one image and one audio credit;
            // Bea gets an audio credit for her clip.
            room.imageSenders.add(me.email);
            me.credits.put("no_of_images_room", 1);
            me.credits.put("no_of_audio_room", 1);
            bea.credits.put("no_of_audio_room", 1);
        }
        RoomActivity activity = enter();
        // the emoticon grid: a tap sends that emoticon
        activity.viewModel.setState(5);
        shadowOf(Looper.getMainLooper()).idle();
        ((GridView) activity.secondaryAlert.findViewById(R.id.emoji_grid_view)).performItemClick(null, 3, 3);
        waitFor(() -> room.messages.size() == 1);
        assertEquals("EmoToRoom.3", backend.push.take(bea.regId).get(0).get("message"));

        // an image: the credit check opens the picker, the picked image is uploaded, paid and pushed
        activity.viewModel.setState(6);
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A1");
        byte[] image = {1, 2, 3, 4, 5};
        pick(activity, picked, image);
        waitFor(() -> room.messages.size() == 2);
        Map<String, String> toBea = backend.push.take(bea.regId).get(0);
        // The push names the file extension, and the message after the "ImageToRoomMod." prefix is
        // the file id. For example, "ImageToRoomMod.42" would be stored under
        // "images/rooms/42.jpg" with the uploaded bytes.
        assertEquals(".jpg", toBea.get("fileExtension"));
        assertArrayEquals(image, backend.store.files.get("images/rooms/"
                + toBea.get("message").substring("ImageToRoomMod.".length()) + ".jpg"));
        // The credit display ends in ":0" after the one credit is spent.
        waitFor(() -> activity.binding.imageCreditText.getText().toString().endsWith(":0"));
        assertEquals(1, rows("type = ? AND msgstatus = 1", String.valueOf(DataProvider.MessageType.OUTGOINGImage.ordinal())));
        // no credit left: the next try opens the purchase screen instead of the picker
        activity.viewModel.setState(6);
        started(activity, PuchaseActivity.class);

        // a voice clip: the credit check starts the recording, Stop uploads it, paid; Bea's clip reaches Ann's
        // device, which fetches and lists it
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        activity.viewModel.setState(3);
        waitFor(() -> activity.recorder != null);
        // Writes bytes into the recorder's output file, because Robolectric's recorder writes
        // nothing itself.
        java.nio.file.Files.write(new File(shadowOf(activity.recorder).getOutputPath()).toPath(), new byte[]{7, 8, 9});
        // Finds the dialog's Stop button by its text and presses it, which uploads the file.
        viewWithText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                activity.getString(R.string.StopRecording)).performClick();
        waitFor(() -> room.messages.size() == 3);
        String clipId = backend.push.take(bea.regId).get(0).get("message").substring("AudioToRoom.".length());
        assertTrue(post("getRoomAudio.php", "imageID", clipId).contains("\"BwgJ\"")); // the recorded bytes
        waitFor(() -> activity.binding.audioCreditText.getText().toString().endsWith(":0"));
        // A second upload by the device user is refused once its audio credit is used.
        assertTrue(post("audio_upload_room_volMS.php", "toRoom", "1", "fromEmail", me.email, "encoded_string", "AA==")
                .contains("no credit"));
        // Bea uploads with her own credit; the push it produces is then delivered to the device
        // user.
        post("audio_upload_room_volMS.php", "toRoom", "1", "fromEmail", bea.email, "encoded_string", "CgsM",
                "callerName", "Bea", "callerGender", "Female", "callerAge", "30", "callerRegID", bea.regId,
                "callerAvatar", "0", "rank", "0", "activitylevel", "0", "deviceid", bea.deviceId, "styleID", "0");
        SocketInstance.currentUser.setEmail(me.email);
        PushDelivery.deliver(backend.push, me.regId);
        String incoming = String.valueOf(DataProvider.MessageType.INCOMINGAudio.ordinal());
        // The incoming clip is listed once it has been fetched and its row stored.
        waitFor(() -> rows("type = ? AND senderEmail = ?", incoming, bea.email) == 1);
        try (Cursor c = activity.getContentResolver().query(DataProvider.roomMessagesUri, new String[]{"message"},
                "type = ?", new String[]{incoming}, null)) {
            // The row's message column holds the local file path, whose contents are compared with
            // the bytes asserted below.
            c.moveToFirst();
            assertArrayEquals(new byte[]{10, 11, 12}, java.nio.file.Files.readAllBytes(new File(c.getString(0)).toPath()));
        }
    }

    @Test
    public void aMembersAnimatedImageIsShownWhenLoaded() throws Exception {
        // Bea's GIF reaches Ann's device as an image row; Ann, with the media permissions, taps to load it
        backend.store.files.put("images/rooms/77.gif", java.util.Base64.getDecoder()
                .decode("R0lGODlhAQABAIAAAP///wAAACH5BAAAAAAALAAAAAABAAEAAAICRAEAOw=="));
        // Sent directly to the device user's token, the way a room image push arrives.
        backend.push.send(me.regId, Map.of("message", "ImageToRoomMod.77", "fromEmail", bea.email, "toRoom", "1",
                "callerName", "Bea", "callerGender", "Female", "callerAge", "30", "callerRegID", bea.regId,
                "callerAvatar", "0", "deviceid", bea.deviceId, "fileExtension", ".gif"));
        SocketInstance.currentUser.setEmail(me.email);
        // Delivered before entering, so the image row is already stored when the screen opens.
        PushDelivery.deliver(backend.push, me.regId);
        RoomActivity activity = enter();
        // Media read permissions are granted before the tap that loads the image.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_AUDIO,
                android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO);
        ChatListImageLeftAlignedBinding row = DataBindingUtil.getBinding(rowShowing(activity, "Bea"));
        row.leftButton.performClick();
        // Glide shows an animated drawable once the file has been fetched and decoded.
        waitFor(() -> row.imageView.getDrawable() instanceof com.bumptech.glide.load.resource.gif.GifDrawable);
    }

    @Test
    public void aSupervisorAssignsAndUnassignsAdminsAndUnblocksMembers() throws Exception {
        synchronized (backend.store) {
            room.supervisors.add(me.email);
            // Blocks Bea in room 1 before entering; computeIfAbsent creates the set on first use.
            backend.store.roomBlocks.computeIfAbsent("1", id -> new java.util.LinkedHashSet<>()).add(bea.email);
        }
        RoomActivity activity = enter();
        shadowOf(activity).clickMenuItem(R.id.menu_roomactivity_viewmembers);
        waitFor(() -> activity.membersList.getAdapter() != null && activity.membersList.getAdapter().getItemCount() == 3);
        // menu() builds the row's context menu as a long press would, and the item's action is run
        // directly.
        menu(activity.membersList, cid.email).performIdentifierAction(R.id.assign_supervisor_menu_item, 0);
        waitFor(() -> room.admins.contains(cid.email));
        // the room hears who was made an admin
        waitFor(() -> room.messages.size() == 1);
        // Making someone an admin sends a room message that names them after the "ForwardToRoom."
        // prefix.
        assertTrue(room.messages.get(0).get("message").startsWith("ForwardToRoom.(Cid)"));

        // the admins list shows Cid; its menu takes the role back
        shadowOf(activity).clickMenuItem(R.id.menu_roomactivity_admins);
        waitFor(() -> activity.adminsList.getAdapter() != null && activity.adminsList.getAdapter().getItemCount() == 1);
        assertTrue(activity.adminsDialog.isShowing());
        // The admins list's row menu removes the role again.
        menu(activity.adminsList, cid.email).performIdentifierAction(R.id.unassign_supervisor_menu_item, 0);
        waitFor(() -> room.admins.isEmpty());

        // the blocked list shows Bea; its menu unblocks her, and she hears it
        shadowOf(activity).clickMenuItem(R.id.menu_roomactivity_blockedUsers);
        waitFor(() -> activity.blockedList.getAdapter() != null && activity.blockedList.getAdapter().getItemCount() == 1);
        menu(activity.blockedList, bea.email).performIdentifierAction(R.id.unblock_member_menu_item, 0);
        waitFor(() -> backend.store.roomBlocks.get("1").isEmpty());
        // Unblocking pushes "UNBLOCKEDFromRoom.1" to the unblocked user.
        assertTrue(backend.push.take(bea.regId).stream().anyMatch(p -> "UNBLOCKEDFromRoom.1".equals(p.get("message"))));
        // a member who is no supervisor cannot assign
        assertTrue(post("assign_supervisor_mainrooms_mod.php", "email", cid.email, "roomid", "1", "supervisor",
                bea.email, "assignmentstatus", "1").contains("failed"));
    }

    @Test
    public void theInboxListsPrivateMessagesAndTheNotificationSwitchSilencesTheRoom() throws Exception {
        // Built from an Intent with no component, unlike enter(); Robolectric's controller
        // supplies the activity class.
        ActivityController<RoomActivity> controller = Robolectric.buildActivity(RoomActivity.class,
                new Intent().putExtra("roomid", "1").putExtra("roomname", "Main room").putExtra("roomicon", "0")
                        .putExtra("roommembers", "3").putExtra("intitysouce", "A")).setup();
        RoomActivity activity = controller.get();
        waitFor(() -> activity.isLoadingChats);
        // Bea writes to Ann privately; the room's inbox lists her and opens the chat with her
        post("send_chat_message.php", "fromEmail", bea.email, "toEmail", me.email, "msg", "psst", "callerName", "Bea",
                "callerGender", "Female", "callerAge", "30", "callerRegID", bea.regId, "callerAvatar", "0",
                "outgoingID", "1", "rank", "0", "activitylevel", "0", "deviceid", bea.deviceId);
        PushDelivery.deliver(backend.push, me.regId);
        activity.binding.inboxButton.performClick();
        // The inbox button opens supervisorDialog, which lists the one sender of a private
        // message.
        waitFor(() -> activity.supervisorDialog.isShowing() && activity.supervisorList.getAdapter().getItemCount() == 1);
        row(activity.supervisorList, bea.email).performClick();
        assertEquals(bea.email, started(activity, ChatActivityPrivate.class).getStringExtra("email"));

        // with the room's notifications off, a text to the room while it is hidden notifies nothing; on again, it does
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // The first selection turns the room's notifications off; the second, below, turns them
        // back on.
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_roomactivity_Notification));
        // Pausing makes the room hidden, the case in which a message would post a notification.
        controller.pause();
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        int before = shadowOf(notifications).size();
        post("sendtoroom.php", "roomid", "1", "fromEmail", cid.email, "msg", "anyone?", "callerName", "Cid",
                "callerGender", "Male", "callerAge", "30", "callerRegID", cid.regId, "callerAvatar", "0");
        PushDelivery.deliver(backend.push, me.regId);
        // The message is still stored while notifications are off; only the notification is
        // skipped.
        assertEquals(1, rows("message = ?", "anyone?"));
        assertEquals(before, shadowOf(notifications).size());
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_roomactivity_Notification));
        post("sendtoroom.php", "roomid", "1", "fromEmail", cid.email, "msg", "hello?", "callerName", "Cid",
                "callerGender", "Male", "callerAge", "30", "callerRegID", cid.regId, "callerAvatar", "0");
        PushDelivery.deliver(backend.push, me.regId);
        // With notifications on again, the next message adds exactly one notification.
        assertEquals(before + 1, shadowOf(notifications).size());
    }

    @Test
    public void aBuildNotFromThePlayStoreDoesNotSend() throws Exception {
        // Set before the screen is built.
        GCMIntentService.flagB = 1;
        // Clears the recorded installer so the install check fails.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setInstallSourceInfo(
                RuntimeEnvironment.getApplication().getPackageName(), null, null);
        RoomActivity activity = enter();
        activity.binding.messageInput.setText("hi all");
        // State 1 is the send action for the typed text; it shows the toast instead.
        activity.viewModel.setState(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.plzUsePlayStoreVersion), ShadowToast.getTextOfLatestToast());
        // Waits 300 ms so a send, had one started, would have reached the backend before the
        // check.
        Thread.sleep(300);
        assertTrue(room.messages.isEmpty());
    }

    @Test
    public void anAdminKicksAndBlocksMembersFromTheMembersList() throws Exception {
        synchronized (backend.store) {
            // An admin's member list offers kick and block actions.
            room.admins.add(me.email);
        }
        RoomActivity activity = enter();
        shadowOf(activity).clickMenuItem(R.id.menu_roomactivity_viewmembers);
        waitFor(() -> activity.membersList.getAdapter() != null && activity.membersList.getAdapter().getItemCount() == 3);

        menu(activity.membersList, cid.email).performIdentifierAction(R.id.kick_member_menu_item, 0);
        waitFor(() -> !room.members.contains(cid.email));
        // The kicked user gets a "KICKEDFromRoom.1" push.
        assertEquals("KICKEDFromRoom.1", backend.push.take(cid.regId).get(0).get("message"));

        shadowOf(activity).clickMenuItem(R.id.menu_roomactivity_viewmembers);
        // The reopened list has one member fewer.
        waitFor(() -> activity.membersList.getAdapter() != null && activity.membersList.getAdapter().getItemCount() == 2);
        menu(activity.membersList, bea.email).performIdentifierAction(R.id.block_member_menu_item, 0);
        waitFor(() -> backend.store.roomBlocks.getOrDefault("1", java.util.Set.of()).contains(bea.email));
        // a blocked member's texts are refused
        assertTrue(post("sendtoroom.php", "roomid", "1", "fromEmail", bea.email, "msg", "x").startsWith("failed"));
    }

    @Test
    public void aKickPushClosesTheKickedMembersRoom() throws Exception {
        RoomActivity activity = enter();
        // The backend kicks the device user, and the delivered push finishes the open room screen.
        post("kick_room_member.php", "email", me.email, "roomid", "1", "regid", me.regId,
                "roomownername", "Bea", "roomname", "Main room");
        PushDelivery.deliver(backend.push, me.regId);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingTheRoomTakesTheUserOut() throws Exception {
        ActivityController<RoomActivity> controller = Robolectric.buildActivity(RoomActivity.class,
                new Intent().putExtra("roomid", "1").putExtra("roomname", "Main room").putExtra("roomicon", "0")
                        .putExtra("roommembers", "3").putExtra("intitysouce", "A")).setup();
        // This test waits on membership instead of isLoadingChats, because the teardown's leave is
        // what it checks.
        waitFor(() -> room.members.contains(me.email));
        // the keep-logged-in item is checked: choosing it asks, and OK turns it off
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(controller.get());
        // onPrepareOptionsMenu sets the check marks after the menu is created.
        controller.get().onCreateOptionsMenu(menu);
        controller.get().onPrepareOptionsMenu(menu);
        controller.get().onOptionsItemSelected(menu.findItem(R.id.menu_roomactivity_keepmelogin));
        // Confirms the dialog that asks before keep-login is turned off.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Leaving without keep-login takes the device user out of the room's members.
        controller.pause().stop().destroy();
        waitFor(() -> !room.members.contains(me.email));
    }

    @Test
    public void anIntroClipPlaysTheBackgroundIsChangedAndCancelledAndThePolicyOpensOnce() throws Exception {
        RoomActivity activity = enter();
        // The policy screen opens on the first entry only; the final check below relies on that.
        assertTrue(policyShown(activity));
        // Bea's intro clip is on this device: the intro push for this room plays it, one for another room does not
        File clip = new File(activity.getExternalFilesDir(android.os.Environment.DIRECTORY_MOVIES), bea.email + ".mp4");
        java.nio.file.Files.write(clip.toPath(), new byte[]{0});
        // Room "2" is sent first and room "1" second; only room 1's push plays, so videoPaths
        // holds one path.
        for (String roomId : new String[]{"2", "1"}) {
            backend.push.send(me.regId, Map.of("type", "ASpecialIntro.", "email", bea.email, "roomid", roomId));
        }
        assertEquals(2, PushDelivery.deliver(backend.push, me.regId));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(clip.getAbsolutePath()), activity.videoPaths);
        assertEquals(clip.getAbsolutePath(), shadowOf(activity.binding.introVideo).getVideoPath());
        assertTrue(activity.binding.introVideo.isPlaying() && activity.binding.introVideo.isShown());
        // Completing the clip hides the video layout and empties the queue.
        shadowOf(activity.binding.introVideo).getOnCompletionListener().onCompletion(null);
        assertEquals(View.GONE, activity.binding.videoLayout.getVisibility());
        assertTrue(activity.videoPaths.isEmpty());

        // a picked image becomes the room's background; Cancel puts the plain colour back
        changeAndCancelBackground(activity, "RC_RA_BG_Image", activity.binding.roomLayout, activity.binding.backgroundView);
        assertEquals(activity.getColor(R.color.chatBackground),
                ((android.graphics.drawable.ColorDrawable) activity.binding.chatBackground.getBackground()).getColor());
        // entering again: no image, and the policy screen does not open a second time
        RoomActivity again = enter();
        // A second entry finds no background image, because the cancel reset the stored path.
        assertTrue(again.binding.backgroundView.getBackground() == null);
        assertTrue(!policyShown(again));
    }

    /** Whether the screen started the policy screen (the started screens are taken). */
    static boolean policyShown(Activity activity) {
        // Drains every queued start, so later checks see only activities started afterwards.
        boolean shown = false;
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            shown |= next.getComponent() != null
                    && com.jalvalin.randomneighborchatNew.policy.Policy_Activity_CRA.class.getName().equals(next.getComponent().getClassName());
        }
        return shown;
    }

    /** The context menu of a list's row, as a long press builds it. */
    private static android.view.Menu menu(RecyclerView list, String email) {
        // ContextMenuBuilder collects the items that the row's createContextMenu adds.
        ContextMenuBuilder menu = new ContextMenuBuilder(list.getContext());
        row(list, email).createContextMenu(menu);
        return menu;
    }

    private static View row(RecyclerView list, String email) {
        // Binds a new view holder for each position instead of reading the list's children, so no
        // layout is needed. The returned view is not attached to the list; a click on it runs the
        // listeners the bind set.
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // A row matches on either the email or the user's display name, since a list may show
            // only one of them.
            if (textOf(holder.itemView).contains(email) || textOf(holder.itemView).contains(nameOf(email))) {
                return holder.itemView;
            }
        }
        // Fails the test when no row matches.
        throw new AssertionError("no row for " + email);
    }

    private static String nameOf(String email) {
        // Reads the name from the backend's record, not from the screen.
        return backend.store.user(email).name;
    }

    /** Waits for the gallery picker (an Intent with no component) and answers it with the picked image's bytes. */
    static void pick(Activity activity, Uri picked, byte[] bytes) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        // A one-slot array lets the polling lambda keep the picker between rounds.
        ShadowActivity.IntentForResult[] picker = new ShadowActivity.IntentForResult[1];
        waitFor(() -> {
            // Discards any started Intent that names a component, such as the policy screen, and
            // keeps polling until an Intent without one appears.
            if (picker[0] == null || picker[0].intent.getComponent() != null) {
                picker[0] = shadow.getNextStartedActivityForResult();
            }
            return picker[0] != null && picker[0].intent.getComponent() == null;
        });
        // Registers the bytes so that opening the picked URI through the resolver returns them.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(bytes));
        shadow.receiveResult(picker[0].intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    static View viewWithText(View view, String text) {
        // Depth-first search that returns the first view whose text matches exactly, in child
        // order, or null.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = viewWithText(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String textOf(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        // A group's text is each child's text followed by "|", after a leading "|". For example,
        // TextViews "Bea" and "hi" give "|Bea|hi|"; a nested group adds its own bars, as in
        // "||x||".
        StringBuilder text = new StringBuilder("|");
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                text.append(textOf(group.getChildAt(i))).append('|');
            }
        }
        return text.toString();
    }

    /** The chat list's row whose body shows the text, laid out as the list shows it. */
    private static View rowShowing(RoomActivity activity, String body) throws Exception {
        View[] found = new View[1];
        waitFor(() -> {
            RecyclerView list = activity.chatList;
            // The list is measured to 1080 by 1920 and laid out on each poll, so rows appear as
            // data arrives. Bars around the body match only a TextView whose text is exactly that
            // body.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (textOf(list.getChildAt(i)).contains("|" + body + "|")) {
                    // When several rows match, the last one is kept.
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The next started activity of the class, skipping the others. */
    private static Intent started(Activity activity, Class<?> type) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Drains all queued starts and keeps the last one of the wanted class; the others are
            // discarded.
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static int rows(String selection, String... args) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DataProvider.roomMessagesUri,
                null, selection, args, null)) {
            // A null cursor counts as zero rows.
            return c == null ? 0 : c.getCount();
        }
    }

    private static int status(String message) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DataProvider.roomMessagesUri,
                new String[]{"msgstatus"}, "message = ?", new String[]{message}, null)) {
            // Returns -1 when no row has the message.
            return c != null && c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    static String post(String endpoint, String... pairs) throws Exception {
        StringBuilder form = new StringBuilder();
        // Pairs are name, value, name, value. For example, ("a", "b c") encodes to "a=b+c".
        for (int i = 0; i < pairs.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(URLEncoder.encode(pairs[i], StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("https://chat-service.example/gcm_server_php/" + endpoint).openConnection();
        // Five-second limits stop a stalled backend from hanging the test.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Returns the body as text; tests check it for words such as "failed" or "no credit".
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Polls up to 500 times 20 ms, about 10 seconds, idling the main looper first so posted
        // work runs.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checks once more, so a timeout fails with an assertion error.
        assertTrue(condition.getAsBoolean());
    }

    /** The room menu's change-background (a picked image is copied and shown) then cancel-background items. */
    static void changeAndCancelBackground(Activity activity, String key, View layout, View backgroundView) throws Exception {
        // An 8 by 8 PNG in a temporary file serves as the picked image.
        File picked = File.createTempFile("background", ".png");
        try (OutputStream out = new java.io.FileOutputStream(picked)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).clickMenuItem(R.id.menu_userroomactivity_changebackground);
        ShadowActivity.IntentForResult pick;
        // Skips starts that name a component until the gallery pick Intent is reached.
        do {
            pick = shadowOf(activity).getNextStartedActivityForResult();
        } while (pick.intent.getComponent() != null);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        android.content.SharedPreferences backgrounds = activity.getSharedPreferences("myBackgroundsSP", 0);
        // The file at the stored path has the picked file's length, which shows the image was
        // saved where the key points.
        assertEquals(picked.length(), new File(backgrounds.getString(key, "N/A")).length());
        // Requests a layout pass, then waits until the background view shows a bitmap.
        layout.requestLayout();
        waitFor(() -> backgroundView.getBackground() instanceof android.graphics.drawable.BitmapDrawable);
        shadowOf(activity).clickMenuItem(R.id.menu_userroomactivity_Cancelbackground);
        // Cancelling resets the key to "N/A"; the caller checks the colour the screen falls back
        // to.
        assertEquals("N/A", backgrounds.getString(key, ""));
    }
}
