/*
 * Robolectric tests that run RoomActivityUser, a room one user created, against a shared
 * in-process backend whose store, push queues and endpoint helpers hold the server's state. Each
 * test starts from makeTheRoom, which seeds the store and the device's preferences. It then opens
 * the activity through open(), acts through menus, dialogs or the view model, and polls with
 * waitFor until the store or a device's push queue shows the result. The push queue is read with
 * take, so each assertion sees only the messages queued since the last take for that token.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;

import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.viewmodels.MessageItemRoom;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.Backend;
import stubs.PushDelivery;
import stubs.RoomEndpoints;
import stubs.Store;
import stubs.TabEndpoints;

/** A room that a user created (RoomActivityUser), with its bea and two members. */
@RunWith(RobolectricTestRunner.class)
public class RoomActivityUserTest {
    private static Backend backend;

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Runs once before any test; every test and the helpers below reach the backend only
        // through this static field.
        backend = stubs.Stubs.start();
    }

    /**
     * Ann, the signed-in user on this device; Bea owns the room and Cid is the other member.
     */
    private Store.User me;
    private Store.User bea;
    private Store.User cid;
    /**
     * The room's list entry (owner, description, icon), kept apart from the room record, which
     * holds members, admins, messages and image senders.
     */
    private TabEndpoints.RoomInfo info;
    private RoomEndpoints.Room room;
    /**
     * Kept so tests can pause, resume or destroy the same activity that open() built.
     */
    private org.robolectric.android.controller.ActivityController<RoomActivityUser> controller;

    /** Bea's room "Books" with Bea and Cid in it; Ann (this device) comes in. */
    @Before
    public void makeTheRoom() {
        // Holds the store's lock while seeding, so all users, the room and its members are added
        // in one step.
        synchronized (backend.store) {
            me = user("5001", "Ann");
            // Ann's token is whatever FirebaseMessaging hands this device; taking from it clears
            // anything queued for that token beforehand.
            me.regId = FirebaseMessaging.getInstance().getToken().getResult();
            backend.push.take(me.regId);
            bea = user("5002", "Bea");
            cid = user("5003", "Cid");
            // A new room is added on each run, so info.id differs from test to test; Bea is set as
            // owner right after.
            info = TabEndpoints.addRoom(backend, "Books", true);
            info.owner = bea.email;
            info.desc = "about books";
            // The room record for the same id, where members are listed; Ann is not yet among them
            // and joins only when the activity opens.
            room = RoomEndpoints.room(backend, info.id);
            room.members.add(bea.email);
            room.members.add(cid.email);
            // Bea's and Cid's devices are in the room, on its push topic
            backend.push.subscribe(bea.regId, "room" + info.id);
            backend.push.subscribe(cid.regId, "room" + info.id);
        }
        Context app = RuntimeEnvironment.getApplication();
        // The activity reads Ann's profile from "myPref"; email, regid and deviceid must match her
        // store record so the server's answers and pushes line up with this device.
        app.getSharedPreferences("myPref", Context.MODE_PRIVATE).edit().putString("nickName", "Ann")
                .putString("age", "30").putString("gender", "Female").putString("email", me.email)
                .putString("regid", me.regId).putString("deviceid", me.deviceId).putString("avatar", "1").apply();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives the active network a LinkProperties object, so code that asks the
        // ConnectivityManager about it gets an answer.
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), new LinkProperties());
        // Sets an install source for the app's own package, for code that reads the install source
        // info.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.android.vending", "com.android.vending");
    }

    private RoomActivityUser open() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // roommembers is "2", the count of Bea and Cid already in the room; setup() takes the
        // activity through create, start and resume.
        controller = Robolectric.buildActivity(RoomActivityUser.class, new Intent(app, RoomActivityUser.class)
                .putExtra("roomid", info.id).putExtra("roomname", "Books").putExtra("roommembers", "2")).setup();
        RoomActivityUser activity = controller.get();
        // Returns only once the activity has loaded the room and the server lists Ann as a member,
        // so every test starts from a joined room.
        waitFor(() -> activity.roomInitialsLoaded);
        waitFor(() -> room.members.contains(me.email));
        return activity;
    }

    @Test
    public void enteringAUserRoomThenTextsGoBothWays() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        RoomActivityUser activity = open();
        // The owner's email comes back from the server among the room's admins.
        assertTrue(activity.adminEmails.contains(bea.email)); // the owner

        activity.sendOutgoing("hi books");
        waitFor(() -> !room.messages.isEmpty());
        // The text goes to Cid's token with the prefix "USERForwardToRoom." before it and the room
        // id in toRoom.
        List<Map<String, String>> toCid = backend.push.take(cid.regId);
        assertEquals("USERForwardToRoom.hi books", toCid.get(0).get("message"));
        assertEquals(info.id, toCid.get(0).get("toRoom"));

        // Cid's text reaches Ann's device and her open room lists it under Cid's name
        SocketInstance.currentUser.setEmail(me.email);
        // Copies Cid's payload, so fields such as toRoom stay right, and swaps in a sender and
        // text from Cid.
        Map<String, String> fromCid = new java.util.HashMap<>(toCid.get(0));
        fromCid.put("fromEmail", cid.email);
        fromCid.put("callerName", "Cid");
        fromCid.put("message", "USERForwardToRoom.hello Ann");
        backend.push.send(me.regId, fromCid);
        // Two pushes are queued for Ann: her own forwarded text, from the room topic, and Cid's.
        assertEquals(2, PushDelivery.deliver(backend.push, me.regId)); // with Ann's own text, which it drops
        waitFor(() -> {
            // Reads this room's stored rows and parses them as the activity does, polling until a
            // row has Cid's text under his name.
            for (Object item : activity.parseMessages(app.getContentResolver().query(
                    com.jalvalin.randomneighborchatNew.mydata.DataProvider.roomMessagesUri, null, "roomid = ?",
                    new String[]{info.id}, null))) {
                if ("hello Ann".equals(((MessageItemRoom) item).message) && "Cid".equals(((MessageItemRoom) item).name)) {
                    return true;
                }
            }
            return false;
        });
        // the room's refresh event (the room id) leaves this device's push token in place
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(me.regId, activity.regId);

        // the room's notification switch: off, a text while the room is hidden notifies nothing; on, it does
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        int before = shadowOf(notifications).size();
        // Round 0 toggles the switch off, so the text sent while paused adds no notification;
        // round 1 toggles it back on, so exactly one is added.
        for (int on = 0; on < 2; on++) {
            activity.onOptionsItemSelected(menu.findItem(R.id.menu_userroomactivity_Notification));
            controller.pause();
            // Cid's text goes through the send endpoint, so the server pushes it to Ann as it
            // would for any member.
            RoomActivityTest.post("user_sendtoroom.php", "roomid", info.id, "fromEmail", cid.email, "msg", "psst " + on,
                    "callerName", "Cid", "callerGender", "Male", "callerAge", "30", "callerRegID", cid.regId, "callerAvatar", "0");
            PushDelivery.deliver(backend.push, me.regId);
            assertEquals(before + on, shadowOf(notifications).size());
            controller.resume();
        }
    }

    @Test
    public void theOwnerKicksBlocksUnblocksAndAssignsAdmins() throws Exception {
        synchronized (backend.store) {
            // Ann is made owner and member before the activity opens, so the owner-only menu
            // actions are offered to her.
            info.owner = me.email;
            room.members.add(me.email);
        }
        RoomActivityUser activity = open();
        shadowOf(activity).clickMenuItem(R.id.menu_userroomactivity_viewmembers);
        // Three rows: Ann, Bea and Cid.
        waitFor(() -> activity.membersRecycler.getAdapter() != null && activity.membersRecycler.getAdapter().getItemCount() == 3);
        menu(activity.membersRecycler, cid.email).performIdentifierAction(R.id.kick_member_menu_item, 0);
        waitFor(() -> !room.members.contains(cid.email));
        // The kick also pushes Cid a message naming the room he was removed from.
        assertEquals("KICKEDFromUserRoom." + info.id, backend.push.take(cid.regId).get(0).get("message"));
        menu(activity.membersRecycler, bea.email).performIdentifierAction(R.id.assign_supervisor_menu_item, 0);
        waitFor(() -> room.admins.contains(bea.email));
        // the admins list shows the owner and Bea; its menu takes Bea's role back
        shadowOf(activity).clickMenuItem(R.id.menu_userroomactivity_admins);
        // Two rows, the owner and Bea, although only Bea sits in room.admins; that set is empty
        // again once Bea is unassigned.
        waitFor(() -> activity.adminsRecycler.getAdapter() != null && activity.adminsRecycler.getAdapter().getItemCount() == 2);
        menu(activity.adminsRecycler, bea.email).performIdentifierAction(R.id.unassign_supervisor_menu_item, 0);
        waitFor(() -> room.admins.isEmpty());
        menu(activity.membersRecycler, bea.email).performIdentifierAction(R.id.block_member_menu_item, 0);
        // getOrDefault is needed because the room has no block entry until the first block is
        // made.
        waitFor(() -> backend.store.roomBlocks.getOrDefault(info.id, java.util.Set.of()).contains(bea.email));

        // the blocked list shows Bea; its menu unblocks her
        shadowOf(activity).clickMenuItem(R.id.menu_userroomactivity_blockedUsers);
        waitFor(() -> activity.blockedRecycler.getAdapter() != null && activity.blockedRecycler.getAdapter().getItemCount() == 1);
        menu(activity.blockedRecycler, bea.email).performIdentifierAction(R.id.unblock_member_menu_item, 0);
        // The entry exists by now, so get is used and must come back empty after the unblock.
        waitFor(() -> backend.store.roomBlocks.get(info.id).isEmpty());
        // a member who is neither bea nor admin cannot block
        assertTrue(RoomActivityTest.post("user_block_member_dev.php", "email", me.email, "roomid", info.id,
                "blockstatus", "1", "blockeremail", cid.email).contains("failed"));
    }

    @Test
    public void anImageAndAudioGoToTheUserRoom() throws Exception {
        synchronized (backend.store) {
            // Ann may send images and has one image and one audio credit; each upload below uses
            // up one credit.
            room.imageSenders.add(me.email);
            me.credits.put("no_of_images_room", 1);
            me.credits.put("no_of_audio_room", 1);
        }
        RoomActivityUser activity = open();
        // an emoticon from the grid
        activity.viewModel.setState(5);
        shadowOf(Looper.getMainLooper()).idle();
        ((android.widget.GridView) activity.alertDialog.findViewById(R.id.emoji_grid_view)).performItemClick(null, 2, 2);
        waitFor(() -> room.messages.size() == 1);
        assertEquals("EMOUSERForwardToRoom.2", backend.push.take(cid.regId).get(0).get("message"));
        // the credit check opens the picker; the picked image goes to the room and the credit is lowered
        activity.viewModel.setState(6);
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A2");
        // State 6 runs the credit check that opens the picker; pick hands the activity this URI
        // together with the image bytes.
        RoomActivityTest.pick(activity, picked, new byte[]{4, 5, 6});
        waitFor(() -> me.credits.get("no_of_images_room") == 0);
        Map<String, String> toCid = backend.push.take(cid.regId).get(0);
        assertTrue(toCid.get("message").startsWith("USERImageToRoom."));
        assertEquals("Books", toCid.get("roomName"));
        // The reply is split on double quotes; piece 3 is the second quoted string, which must
        // equal a fixed string.
        assertEquals("BAUG", RoomActivityTest.post("user_getRoomImage.php", "imageID",
                toCid.get("message").substring("USERImageToRoom.".length())).split("\"")[3]);

        // a voice clip: the credit check starts the recording, Stop uploads it, paid with the audio credit; Cid's
        // clip reaches Ann's device, which fetches and lists it
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // State 3 runs the audio credit check, which starts recording; the permission was granted
        // first.
        activity.viewModel.setState(3);
        waitFor(() -> activity.recorder != null);
        // Writes bytes into the recorder's output file so that Stop has content to upload.
        java.nio.file.Files.write(new File(shadowOf(activity.recorder).getOutputPath()).toPath(), new byte[]{7, 8, 9});
        RoomActivityTest.viewWithText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                activity.getString(R.string.StopRecording)).performClick();
        waitFor(() -> me.credits.get("no_of_audio_room") == 0);
        assertTrue(backend.push.take(cid.regId).get(0).get("message").startsWith("AudioToUserRoom."));
        synchronized (backend.store) {
            // Cid needs his own audio credit for the server to accept his clip.
            cid.credits.put("no_of_audio_room", 1);
        }
        RoomActivityTest.post("user_aud_upload_room_volM.php", "toRoom", info.id, "fromEmail", cid.email,
                "encoded_string", "CgsM", "callerName", "Cid", "callerGender", "Male", "callerAge", "30",
                "callerRegID", cid.regId, "callerAvatar", "0", "rank", "0", "activitylevel", "0", "deviceid", cid.deviceId);
        SocketInstance.currentUser.setEmail(me.email);
        PushDelivery.deliver(backend.push, me.regId);
        // The type column stores the enum's ordinal as text.
        String incoming = String.valueOf(DataProvider.MessageType.INCOMINGAudio.ordinal());
        // A one-slot array so the lambda can hand back the stored path.
        String[] path = new String[1];
        waitFor(() -> {
            try (android.database.Cursor c = activity.getContentResolver().query(DataProvider.roomMessagesUri,
                    new String[]{"message"}, "type = ? AND roomid = ?", new String[]{incoming, info.id}, null)) {
                // For incoming audio, the message column holds the local path of the fetched file.
                return c.moveToFirst() && (path[0] = c.getString(0)) != null;
            }
        });
        // The clip fetched and saved on Ann's device must hold the bytes Cid's upload was meant to
        // carry.
        assertTrue(java.util.Arrays.equals(new byte[]{10, 11, 12}, java.nio.file.Files.readAllBytes(new File(path[0]).toPath())));
    }

    @Test
    public void roomInfoStyleBackgroundKeepLoginAndThePolicyOnce() throws Exception {
        synchronized (backend.store) {
            // The room's icon name points at a file under uploads/ in the store; Ann's style id on
            // the server is 3.
            info.icon = "books.jpg";
            backend.store.files.put("uploads/books.jpg", new byte[]{1, 2, 3});
            me.styleId = 3;
        }
        RoomActivityUser activity = open();
        // The policy screen appears on this first entry.
        assertTrue(RoomActivityTest.policyShown(activity));
        // the room's info, kept from the server's answer: owner, description, icon
        shadowOf(activity).clickMenuItem(R.id.menu_userroomactivity_RoomInfo);
        String shown = RoomActivityTest.textOf(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("|Books|") && shown.contains("(Bea)") && shown.contains("|about books|"));
        // The icon is downloaded to iconPath with the same bytes the store holds.
        assertTrue(java.util.Arrays.equals(new byte[]{1, 2, 3}, java.nio.file.Files.readAllBytes(new File(activity.iconPath).toPath())));
        // Ann's style from the server goes with her texts
        waitFor(() -> activity.styleId == 3);
        activity.sendOutgoing("styled");
        waitFor(() -> !room.messages.isEmpty());
        assertEquals("3", backend.push.take(cid.regId).get(0).get("styleID"));

        // a picked image becomes the background; Cancel puts the plain colour back
        RoomActivityTest.changeAndCancelBackground(activity, "RC_URA_BG_Image", activity.binding.backgroundLayout,
                activity.binding.backgroundView);
        assertEquals(activity.getColor(R.color.chatBackground),
                ((android.graphics.drawable.ColorDrawable) activity.binding.rootLayout.getBackground()).getColor());

        // keep-logged-in is on: choosing it asks, OK turns it off, and closing the room then leaves it
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Keep-logged-in starts checked; choosing it opens a dialog, and OK unchecks it.
        assertTrue(menu.findItem(R.id.menu_userroomactivity_keepmelogin).isChecked());
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_userroomactivity_keepmelogin));
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        // With keep-login off, destroying the activity leaves the room on the server.
        waitFor(() -> !room.members.contains(me.email));
        // entering again: no image, and no policy screen a second time
        RoomActivityUser again = open();
        // A background picked and then cancelled is not kept, so a new activity shows no image.
        assertTrue(again.binding.backgroundView.getBackground() == null);
        assertTrue(!RoomActivityTest.policyShown(again));
        // its menu tells the user that they left; Yes keeps them logged in again, so closing no longer leaves
        android.view.Menu menuAgain = new org.robolectric.fakes.RoboMenu(again);
        again.onCreateOptionsMenu(menuAgain);
        assertTrue(!menuAgain.findItem(R.id.menu_userroomactivity_keepmelogin).isChecked());
        // The dialog already open here is the one that says Ann left; Yes turns keep-login back
        // on.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menuAgain.findItem(R.id.menu_userroomactivity_keepmelogin).isChecked());
        controller.pause().stop().destroy();
        // A fixed pause, since the absence of a leave request cannot be polled for; Ann must still
        // be a member afterwards.
        Thread.sleep(300);
        assertTrue(room.members.contains(me.email));
    }

    @Test
    public void aTextColourWithoutRedGoesOutAsSixHexDigits() throws Exception {
        // Written to the default preferences as a full ARGB int with zero red.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("chattextcolor", 0xFF003366).commit();
        RoomActivityUser activity = open();
        activity.sendOutgoing("navy");
        waitFor(() -> !room.messages.isEmpty());
        // The alpha is dropped and leading zeros are kept, so 0xFF003366 goes out as "#003366".
        assertEquals("#003366", backend.push.take(cid.regId).get(0).get("textColor"));
    }

    @Test
    public void turningKeepLoginBackOnKeepsTheRoomsNotificationsOff() throws Exception {
        RoomActivityUser activity = open();
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // OK turns keep-login off, the next selection turns notifications off, and the last turns
        // keep-login on again.
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_userroomactivity_keepmelogin));
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_userroomactivity_Notification));
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_userroomactivity_keepmelogin));
        // The room's login row keeps keeplogin "1" while notificationstatus stays "0".
        try (android.database.Cursor c = activity.getContentResolver().query(DataProvider.introomsLoginUri,
                new String[]{"keeplogin", "notificationstatus"}, "roomid = ?", new String[]{info.id}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("1", c.getString(0));
            assertEquals("0", c.getString(1));
        }
    }

    /**
     * Builds and binds a fresh holder for each adapter position, whatever is laid out, and opens
     * the context menu of the first row whose text contains the user's name.
     */
    private static android.view.Menu menu(RecyclerView list, String email) {
        ContextMenuBuilder menu = new ContextMenuBuilder(list.getContext());
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // Matching is by display name, so names within one list must not be contained in each
            // other.
            if (RoomActivityTest.textOf(holder.itemView).contains(backend.store.user(email).name)) {
                holder.itemView.createContextMenu(menu);
                return menu;
            }
        }
        // Fails the test when no row carries the user's name.
        throw new AssertionError("no row for " + email);
    }

    /**
     * Looks up or creates the store record keyed by this email string and fills in the profile
     * fields that the pushes and lists show.
     */
    private static Store.User user(String email, String name) {
        Store.User user = backend.store.userWithEmail(email);
        user.name = name;
        user.gender = "Female";
        user.age = "30";
        user.avatar = "1";
        // Each user gets a device id built from the email and a new push token from the backend.
        user.deviceId = "device-" + email;
        user.regId = backend.push.newToken();
        return user;
    }

    /**
     * Polls up to 500 times, running pending main-looper work and then sleeping 20 ms, about ten
     * seconds in total; it stops as soon as the condition holds.
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more, so a timeout fails the test here instead of passing
        // silently.
        assertTrue(condition.getAsBoolean());
    }
}
