package com.jalvalin.randomneighborchatNew.mytabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvalin.randomneighborchatNew.CreatePost;
import com.jalvalin.randomneighborchatNew.CreateRoom;
import com.jalvalin.randomneighborchatNew.MediaObject;
import com.jalvalin.randomneighborchatNew.PostsMediaList;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.RoomsListFragment;
import com.jalvalin.randomneighborchatNew.bill.PuchaseActivity;
import com.jalvalin.randomneighborchatNew.chatactivities.ChatActivityPrivate;
import com.jalvalin.randomneighborchatNew.chatactivities.RoomActivity;
import com.jalvalin.randomneighborchatNew.chatactivities.RoomActivityUser;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.mymain.MainActivity2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.socket.client.IO;
import io.socket.client.Socket;
import stubs.Backend;
import stubs.PostEndpoints;
import stubs.Store;
import stubs.TabEndpoints;
import stubs.Stubs;

/** The main screen's tabs, hosted by MainActivity2 as the launcher leaves it, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MainTabsTest {
    private static Backend backend;
    private static Socket other;
    private static String lina;
    private static final List<Intent> STARTED = new ArrayList<>();

    @BeforeClass
    public static void startStandIns() throws Exception {
        backend = Stubs.start();
    }

    @Before
    public void registerUsers() throws Exception {
        STARTED.clear();
        Store store = backend.store;
        store.users.clear();
        store.friendships.clear();
        store.blocks.clear();
        TabEndpoints.rooms(backend).clear();
        store.publicAdmins.clear();
        store.blockedDevices.clear();
        PostEndpoints.of(backend).posts.clear();
        user(store, "3001", "Sami", "Male", "tok-sami");
        lina = backend.push.newToken();
        user(store, "3002", "Lina", "Female", lina);
        if (other == null) {
            other = IO.socket("https://chat-service.example:7410");
            other.connect();
        }
        other.emit("goOnLine", new JSONObject().put("emailAdr", "3002").toString());
        waitFor(() -> {
            try (java.io.InputStream in = new java.net.URL("https://chat-service.example:7410/online").openStream()) {
                return new String(in.readAllBytes()).contains("\"3002\"");
            } catch (Exception e) {
                return false;
            }
        });
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("myPref", 0).edit().putString("nickName", "Sami").putString("age", "30")
                .putString("gender", "Male").putString("email", "3001").putString("regid", "tok-sami")
                .putString("avatar", "1").putString("deviceid", "dev-3001").putString("LocLat", "0")
                .putString("LocLong", "0").commit();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), new LinkProperties());
    }

    private static Store.User user(Store store, String email, String name, String gender, String token) {
        Store.User u = store.userWithEmail(email);
        u.name = name;
        u.gender = gender;
        u.age = "30";
        u.avatar = "1";
        u.regId = token;
        u.deviceId = "dev-" + email;
        u.registered = true;
        return u;
    }

    @Test
    public void onlineUsersListFromTheServerAndTapOpensThePrivateChat() throws Exception {
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        MainChatListFragment tab = tab(activity, MainChatListFragment.class);
        RecyclerView list = tab.binding.chatListRecycler;
        waitFor(() -> list.getAdapter() != null && rowOf(list, "Lina") != null);
        rowOf(list, "Lina").performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
                && ChatActivityPrivate.class.getName().equals(shadowOf(activity).peekNextStartedActivity().getComponent().getClassName()));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("3002", chat.getStringExtra("email"));
        assertEquals(lina, chat.getStringExtra("regid"));
        assertEquals("Female", chat.getStringExtra("gender"));
    }

    @Test
    public void adminSeesTheBlockedUsersFromTheMenu() throws Exception {
        backend.store.publicAdmins.add("3001");
        backend.store.blockedDevices.put("dev-3002", "3001");
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        MainChatListFragment tab = tab(activity, MainChatListFragment.class);
        waitFor(() -> tab.admins.contains("3001"));
        shadowOf(activity).clickMenuItem(R.id.action_blockeduseres_mainChatList_fr);
        waitFor(() -> tab.blockedDialog.isShowing() && rowOf(tab.blockedRecycler, "Lina") != null);
    }

    @Test
    public void broadcastAfterTheCreditCheckReachesTheOnlineUsers() throws Exception {
        backend.store.user("3001").credits.put("no_of_bulks", 2);
        backend.push.take(lina);
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        MainChatListFragment tab = tab(activity, MainChatListFragment.class);
        tab.binding.mainButton.performClick();
        waitFor(() -> tab.messageInput != null && ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        tab.messageInput.setText("good morning");
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> backend.store.credit(backend.store.user("3001"), "no_of_bulks") == 1);
        List<Map<String, String>> got = backend.push.take(lina);
        assertEquals("BROADCASTMSG.good morning", got.get(got.size() - 1).get("message"));
    }

    @Test
    public void broadcastWithoutCreditsOpensThePurchaseScreen() throws Exception {
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        tab(activity, MainChatListFragment.class).binding.mainButton.performClick();
        waitFor(() -> started(activity, PuchaseActivity.class) != null);
    }

    @Test
    public void favouritesConfirmARequestThenOpenTheFriendsChat() throws Exception {
        backend.store.friendships.add(new Store.Friendship("3002", "3001"));
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        FavoriteChatListFragment tab = tab(activity, FavoriteChatListFragment.class);
        waitFor(() -> rowOf(tab.binding.recyclerView, "Lina") != null);
        rowOf(tab.binding.recyclerView, "Lina").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        waitFor(() -> backend.store.friendship("3001", "3002").accepted);

        // the row's third action refreshes the friend's profile, then opens the chat
        rowOf(tab.binding.recyclerView, "Lina").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        waitFor(() -> started(activity, ChatActivityPrivate.class) != null);
        assertEquals("3002", started(activity, ChatActivityPrivate.class).getStringExtra("email"));
    }

    @Test
    public void historyRowRefreshesTheProfileThenOpensTheChat() throws Exception {
        backend.store.user("3002").name = "Lina B";
        ContentValues row = contact("Lina");
        RuntimeEnvironment.getApplication().getContentResolver().insert(DataProvider.myHistoryUri, row);
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        HistoryContactsFragment tab = tab(activity, HistoryContactsFragment.class);
        waitFor(() -> rowOf(tab.binding.historyRecyclerView, "Lina") != null);
        rowOf(tab.binding.historyRecyclerView, "Lina").performClick();
        waitFor(() -> started(activity, ChatActivityPrivate.class) != null);
        assertEquals("Lina B", started(activity, ChatActivityPrivate.class).getStringExtra("name"));
    }

    @Test
    public void incomingConversationOpensTheChat() throws Exception {
        ContentValues row = contact("Lina");
        row.put("count", 3);
        RuntimeEnvironment.getApplication().getContentResolver().insert(DataProvider.myNewMessagesUri, row);
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        IncomingMessagesFragment tab = tab(activity, IncomingMessagesFragment.class);
        waitFor(() -> rowOf(tab.binding.recyclerView, "Lina") != null);
        rowOf(tab.binding.recyclerView, "Lina").performClick();
        waitFor(() -> started(activity, ChatActivityPrivate.class) != null);
        assertEquals(lina, started(activity, ChatActivityPrivate.class).getStringExtra("regid"));
    }

    @Test
    public void publicRoomFromTheServerOpensTheRoom() throws Exception {
        TabEndpoints.RoomInfo room = TabEndpoints.addRoom(backend, "Harbour", false);
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        RoomsListFragment tab = tab(activity, RoomsListFragment.class);
        waitFor(() -> rowOf(tab.binding.roomslist, "Harbour") != null);
        rowOf(tab.binding.roomslist, "Harbour").performClick();
        waitFor(() -> started(activity, RoomActivity.class) != null);
        assertEquals(room.id, started(activity, RoomActivity.class).getStringExtra("roomid"));
    }

    @Test
    public void myRoomsListsApprovedUserRoomsAndOpensOne() throws Exception {
        TabEndpoints.RoomInfo room = TabEndpoints.addRoom(backend, "Book club", true);
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        RoomsListFragmentUser tab = tab(activity, RoomsListFragmentUser.class);
        waitFor(() -> rowOf(tab.binding.recyclerView, "Book club") != null);
        rowOf(tab.binding.recyclerView, "Book club").performClick();
        waitFor(() -> started(activity, RoomActivityUser.class) != null);
        assertEquals(room.id, started(activity, RoomActivityUser.class).getStringExtra("roomid"));
    }

    @Test
    public void createRoomWithoutTheSubscriptionOpensThePurchaseScreen() throws Exception {
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        RoomsListFragmentUser tab = tab(activity, RoomsListFragmentUser.class);
        tab.getView().findViewById(R.id.floatingActionButton_add).performClick();
        waitFor(() -> started(activity, PuchaseActivity.class) != null);
    }

    @Test
    public void createRoomSendsTheRoomForReviewAndRefusesAnEmptyName() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateRoom.class).putExtra("email", "3001");
        CreateRoom screen = Robolectric.buildActivity(CreateRoom.class, intent).setup().get();
        java.io.File icon = java.io.File.createTempFile("icon", ".jpg");
        java.nio.file.Files.write(icon.toPath(), new byte[]{1, 2, 3});
        screen.mediaPath = icon.getPath();
        screen.binding.roomDescription.setText("We read");
        screen.submitRoom();
        assertTrue(TabEndpoints.rooms(backend).isEmpty());

        screen.binding.roomName.setText("Poets");
        screen.submitRoom();
        waitFor(() -> !TabEndpoints.rooms(backend).isEmpty());
        TabEndpoints.RoomInfo room = TabEndpoints.rooms(backend).values().iterator().next();
        assertEquals("Poets", room.name);
        assertEquals("3001", room.owner);
        assertTrue(!room.approved);
    }

    @Test
    public void mediaTabShowsThePostersAndChecksPostCredits() throws Exception {
        PostEndpoints.of(backend).addPost("3002", "1", "clip", "my clip", null);
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        MediaShareFragment tab = tab(activity, MediaShareFragment.class);
        waitFor(() -> rowOf(tab.binding.recyclerView, "Lina") != null);
        tab.binding.refreshButton.performClick();
        waitFor(() -> started(activity, PuchaseActivity.class) != null);
        STARTED.clear();

        backend.store.user("3001").credits.put("no_of_posts", 1);
        tab.binding.refreshButton.performClick();
        waitFor(() -> started(activity, CreatePost.class) != null);
    }

    @Test
    public void videoListShowsTheVideoPosts() throws Exception {
        PostEndpoints.of(backend).addPost("3002", "1", "clip", "my clip", null);
        PostEndpoints.of(backend).addPost("3002", "0", "photo", "my photo", null);
        PostsMediaList screen = Robolectric.buildActivity(PostsMediaList.class).setup().get();
        waitFor(() -> screen.mediaCount == 1);
        assertEquals("clip", ((MediaObject) screen.mediaObjects.get(0)).postName);
    }

    private static ContentValues contact(String name) {
        ContentValues row = new ContentValues();
        row.put("name", name);
        row.put("email", "3002");
        row.put("gender", "Female");
        row.put("age", 30);
        row.put("gcm_regid", lina);
        row.put("loclong", "0");
        row.put("loclat", "0");
        row.put("flag", "");
        row.put("avatar", "1");
        row.put("rank", 0);
        row.put("activitylevel", 0);
        row.put("device_id", "dev-3002");
        return row;
    }

    /** The last started activity of a type, if one was started. */
    static Intent started(MainActivity2 activity, Class<?> type) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            STARTED.add(i);
        }
        Intent found = null;
        for (Intent i : STARTED) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                found = i;
            }
        }
        return found;
    }

    static <T extends Fragment> T tab(MainActivity2 activity, Class<T> type) throws Exception {
        waitFor(() -> find(activity, type) != null);
        return find(activity, type);
    }

    private static <T extends Fragment> T find(MainActivity2 activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The row of a list whose texts hold the given text, laid out as the screen shows it. */
    static android.view.View rowOf(RecyclerView list, String text) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            if (holds(row, text)) {
                return row;
            }
        }
        return null;
    }

    private static boolean holds(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && String.valueOf(((android.widget.TextView) view).getText()).contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (holds(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
