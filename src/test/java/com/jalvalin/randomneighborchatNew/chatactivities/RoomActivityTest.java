package com.jalvalin.randomneighborchatNew.chatactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.jalvalin.randomneighborchatNew.R;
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
import org.robolectric.shadows.ShadowToast;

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
    private static Backend backend;
    private Store.User me;
    private Store.User bea;
    private Store.User cid;
    private RoomEndpoints.Room room;

    @BeforeClass
    public static void startStandIns() throws Exception {
        backend = stubs.Stubs.start();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
    }

    @Before
    public void registerUsers() {
        synchronized (backend.store) {
            me = user("4001", "Ann", "Female");
            bea = user("4002", "Bea", "Female");
            cid = user("4003", "Cid", "Male");
            room = RoomEndpoints.room(backend, "1");
            room.members.clear();
            room.admins.clear();
            room.supervisors.clear();
            room.messages.clear();
            backend.store.roomBlocks.clear();
            room.members.add(bea.email);
            room.members.add(cid.email);
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("myPref", Context.MODE_PRIVATE).edit()
                .putString("nickName", me.name).putString("age", me.age).putString("gender", me.gender)
                .putString("email", me.email).putString("regid", me.regId).putString("deviceid", me.deviceId)
                .putString("avatar", "1").apply();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), new android.net.LinkProperties());
    }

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

    private static RoomActivity enter() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomActivity.class)
                .putExtra("roomid", "1").putExtra("roomname", "Main room").putExtra("roomicon", "0")
                .putExtra("roommembers", "3").putExtra("intitysouce", "A");
        ActivityController<RoomActivity> controller = Robolectric.buildActivity(RoomActivity.class, intent).setup();
        RoomActivity activity = controller.get();
        waitFor(() -> activity.isLoadingChats);
        return activity;
    }

    @Test
    public void enteringShowsTheInitialsEarlierMessagesAndMembers() throws Exception {
        synchronized (backend.store) {
            room.admins.add(bea.email);
            room.supervisors.add(cid.email);
            room.members.add(me.email);
        }
        // Cid wrote while Ann was in the room earlier: the push reaches Ann's device
        post("sendtoroom.php", "roomid", "1", "fromEmail", cid.email, "msg", "hello room", "callerName", "Cid",
                "callerGender", "Male", "callerAge", "30", "callerRegID", cid.regId, "callerAvatar", "0",
                "rank", "0", "activitylevel", "0", "textColor", "#000000", "deviceid", cid.deviceId, "styleID", "0");
        SocketInstance.currentUser.setEmail(me.email);
        assertEquals(1, PushDelivery.deliver(backend.push, me.regId));

        RoomActivity activity = enter();

        assertTrue(activity.pendingMessages.contains(bea.email));
        assertTrue(activity.pendingSupervisors.contains(cid.email));
        assertTrue(room.members.contains(me.email));
        ChatListItemLeftAlignedBinding row = DataBindingUtil.getBinding(rowShowing(activity, "hello room"));
        assertEquals("Cid", row.captionText.getText().toString());
        assertTrue(row.titleText.getText().toString().matches(".*\\d:\\d\\d.*"));

        shadowOf(activity).clickMenuItem(R.id.menu_roomactivity_viewmembers);
        waitFor(() -> activity.membersList.getAdapter() != null && activity.membersList.getAdapter().getItemCount() == 3);
        assertTrue(activity.membersDialog.isShowing());

        // a tap on a member opens the private chat with that member
        memberRow(activity, bea.email).performClick();
        Intent chat;
        do {
            chat = shadowOf(activity).getNextStartedActivity();
        } while (chat != null && !ChatActivityPrivate.class.getName().equals(chat.getComponent().getClassName()));
        assertEquals(bea.email, chat.getStringExtra("email"));
        assertEquals("Bea", chat.getStringExtra("name"));
    }

    @Test
    public void aTextAndAReplyReachTheOthersAndAnEmptyTextIsNotSent() throws Exception {
        RoomActivity activity = enter();

        activity.sendTextMessage("");
        activity.sendTextMessage("hi all");
        waitFor(() -> room.messages.size() == 1);
        List<Map<String, String>> toBea = backend.push.take(bea.regId);
        assertEquals(1, toBea.size());
        assertEquals("ForwardToRoom.hi all", toBea.get(0).get("message"));
        assertEquals("1", toBea.get(0).get("toRoom"));
        assertEquals(1, backend.push.take(cid.regId).size());
        waitFor(() -> status("hi all") == 1);

        // Bea answers; Ann's device gets the push, and Ann replies to it from the row's menu
        post("sendtoroom.php", "roomid", "1", "fromEmail", bea.email, "msg", "hi Ann", "callerName", "Bea",
                "callerGender", "Female", "callerAge", "30", "callerRegID", bea.regId, "callerAvatar", "0",
                "rank", "0", "activitylevel", "0", "textColor", "#000000", "deviceid", bea.deviceId, "styleID", "0");
        assertEquals(1, PushDelivery.deliver(backend.push, me.regId));
        rowShowing(activity, "hi Ann");
        activity.chatAdapter.actionListener.onItemUpdated("hi Ann", "Bea");
        activity.sendTextMessage("hello Bea");
        waitFor(() -> room.messages.size() == 3);
        Map<String, String> reply = backend.push.take(bea.regId).get(0);
        assertEquals("ForwardToRoomReply.hello Bea", reply.get("message"));
        assertEquals("Bea", reply.get("sendernamereply"));
        assertEquals("hi Ann", reply.get("sendertextreply"));
    }

    @Test
    public void aBuildNotFromThePlayStoreDoesNotSend() throws Exception {
        GCMIntentService.flagB = 1;
        RoomActivity activity = enter();
        activity.binding.messageInput.setText("hi all");
        activity.viewModel.setState(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.plzUsePlayStoreVersion), ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertTrue(room.messages.isEmpty());
    }

    @Test
    public void anAdminKicksAndBlocksMembersFromTheMembersList() throws Exception {
        synchronized (backend.store) {
            room.admins.add(me.email);
        }
        RoomActivity activity = enter();
        shadowOf(activity).clickMenuItem(R.id.menu_roomactivity_viewmembers);
        waitFor(() -> activity.membersList.getAdapter() != null && activity.membersList.getAdapter().getItemCount() == 3);

        memberMenu(activity, cid.email).performIdentifierAction(R.id.kick_member_menu_item, 0);
        waitFor(() -> !room.members.contains(cid.email));
        assertEquals("KICKEDFromRoom.1", backend.push.take(cid.regId).get(0).get("message"));

        shadowOf(activity).clickMenuItem(R.id.menu_roomactivity_viewmembers);
        waitFor(() -> activity.membersList.getAdapter() != null && activity.membersList.getAdapter().getItemCount() == 2);
        memberMenu(activity, bea.email).performIdentifierAction(R.id.block_member_menu_item, 0);
        waitFor(() -> backend.store.roomBlocks.getOrDefault("1", java.util.Set.of()).contains(bea.email));
        // a blocked member's texts are refused
        assertTrue(post("sendtoroom.php", "roomid", "1", "fromEmail", bea.email, "msg", "x").startsWith("failed"));
    }

    @Test
    public void aKickPushClosesTheKickedMembersRoom() throws Exception {
        RoomActivity activity = enter();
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
        waitFor(() -> room.members.contains(me.email));
        // the keep-logged-in item is checked: choosing it asks, and OK turns it off
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(controller.get());
        controller.get().onCreateOptionsMenu(menu);
        controller.get().onPrepareOptionsMenu(menu);
        controller.get().onOptionsItemSelected(menu.findItem(R.id.menu_roomactivity_keepmelogin));
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        waitFor(() -> !room.members.contains(me.email));
    }

    private static android.view.Menu memberMenu(RoomActivity activity, String email) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        memberRow(activity, email).createContextMenu(menu);
        return menu;
    }

    private static View memberRow(RoomActivity activity, String email) {
        RecyclerView list = activity.membersList;
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (textOf(holder.itemView).contains(email) || textOf(holder.itemView).contains(nameOf(email))) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row for " + email);
    }

    private static String nameOf(String email) {
        return backend.store.user(email).name;
    }

    private static String textOf(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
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
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (textOf(list.getChildAt(i)).contains("|" + body + "|")) {
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static int status(String message) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DataProvider.roomMessagesUri,
                new String[]{"msgstatus"}, "message = ?", new String[]{message}, null)) {
            return c != null && c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    private static String post(String endpoint, String... pairs) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(URLEncoder.encode(pairs[i], StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("https://chat-service.example/gcm_server_php/" + endpoint).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
