/*
 * Robolectric tests that drive the tabs of MainActivity2 against a backend started once for the
 * class, checking both what the screens show and what reaches the backend's store and push queues.
 * Before each test, registerUsers empties the store and registers users 3001 and 3002. User 3002
 * is put online over a Socket.IO connection, and 3001's profile is written into shared preferences
 * as the signed-in user. Tests open screens through main(), which records each controller so that
 * closeScreens can drain the main looper and then destroy them. The helpers waitFor, tab, rowOf
 * and started poll the main looper, find fragments by type, find rows by their text after forcing
 * a layout, and collect the intents of started activities.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.jalvalin.randomneighborchatNew.helps.Help_Activity;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.mydata.ChatRepository;
import com.jalvalin.randomneighborchatNew.mymain.MainActivity2;
import com.android.billingclient.api.BillingClient;

import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.socket.client.IO;
import io.socket.client.Socket;
import stubs.Backend;
import stubs.PlayStore;
import stubs.PostEndpoints;
import stubs.PushDelivery;
import stubs.Store;
import stubs.TabEndpoints;
import stubs.Stubs;

/** The main screen's tabs, hosted by MainActivity2 as the launcher leaves it, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MainTabsTest {
    /**
     * Set once in startStandIns and shared by every test; registerUsers clears its store before
     * each test instead of starting it again.
     */
    private static Backend backend;
    /**
     * Created by the first registerUsers and reused, so each later test only emits goOnLine again
     * on the same connection.
     */
    private static Socket other;
    /**
     * Push tokens for users 3001 and 3002, issued fresh in each registerUsers.
     */
    private static String lina, sami;
    /**
     * Holds the intents that started() drains from the application, because getNextStartedActivity
     * removes each intent it returns. Cleared before each test, so launches from an earlier test
     * never match.
     */
    private static final List<Intent> STARTED = new ArrayList<>();
    /**
     * Controllers opened by main() in the current test; closeScreens tears them down and empties
     * the list.
     */
    private static final List<ActivityController<MainActivity2>> SCREENS = new ArrayList<>();

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Keeps the backend that Stubs.start returns, so tests can reach its store, push queues
        // and endpoints.
        backend = Stubs.start();
    }

    @Before
    public void registerUsers() throws Exception {
        STARTED.clear();
        Store store = backend.store;
        store.users.clear();
        store.friendships.clear();
        store.blocks.clear();
        // Removes only the rooms users created and keeps the server's rooms;
        // createRoomSendsTheRoomForReviewAndRefusesAnEmptyName relies on exactly three remaining.
        TabEndpoints.rooms(backend).values().removeIf(room -> room.userRoom);
        store.publicAdmins.clear();
        store.blockedDevices.clear();
        PostEndpoints.of(backend).posts.clear();
        store.purchases.clear();
        PlayStore.reset();
        // Resets the page size, because pagingMovesThroughTheOnlineList lowers it to 1.
        TabEndpoints.pageSize = 30;
        sami = backend.push.newToken();
        // user() fills the record that userWithEmail returns for the email, so a record left from
        // the store would be overwritten, not duplicated.
        user(store, "3001", "Sami", "Male", sami);
        lina = backend.push.newToken();
        user(store, "3002", "Lina", "Female", lina);
        if (other == null) {
            other = IO.socket("https://chat-service.example:7410");
            other.connect();
        }
        // Announces 3002 online in every test; waitFor then polls the online listing until the
        // email shows up, so the chat list can load that user's row.
        other.emit("goOnLine", new JSONObject().put("emailAdr", "3002").toString());
        waitFor(() -> isOnline("3002"));
        Context app = RuntimeEnvironment.getApplication();
        // Writes the signed-in profile as user 3001 with the same token as the store. commit() is
        // synchronous, so the values are in place before an activity reads them while it is
        // created.
        app.getSharedPreferences("myPref", 0).edit().putString("nickName", "Sami").putString("age", "30")
                .putString("gender", "Male").putString("email", "3001").putString("regid", sami)
                .putString("avatar", "1").putString("deviceid", "dev-3001").putString("LocLat", "0")
                .putString("LocLong", "0").commit();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives the active network a LinkProperties object, so code that asks for the current link
        // finds one.
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), new LinkProperties());
    }

    /** The main screen, as the launcher opens it; destroyed after the test, as leaving the app does. */
    private static ActivityController<MainActivity2> main() {
        // setup() takes the activity through create, start, post-create, resume and visible, as
        // when the screen opens.
        ActivityController<MainActivity2> screen = Robolectric.buildActivity(MainActivity2.class).setup();
        SCREENS.add(screen);
        return screen;
    }

    @After
    public void closeScreens() throws InterruptedException {
        // Twenty-five rounds of idling plus 20 ms sleeps, about half a second, let replies still
        // in flight reach their screens before those screens are destroyed.
        for (int i = 0; i < 25; i++) { // answers still on their way reach the screens first
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        for (ActivityController<MainActivity2> screen : SCREENS) {
            // Each controller runs pause, stop and destroy in that order, the same lifecycle as
            // leaving the app.
            screen.pause().stop().destroy();
        }
        SCREENS.clear();
        // Runs anything that the destroy callbacks posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the online listing and looks for the email inside quotes. That way "300" would not
     * match "3001". Any failure to connect or read gives false, so waitFor simply keeps polling.
     */
    private static boolean isOnline(String email) {
        try (java.io.InputStream in = new java.net.URL("https://chat-service.example:7410/online").openStream()) {
            return new String(in.readAllBytes()).contains("\"" + email + "\"");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Marks the user registered with age "30", avatar "1" and device id "dev-" plus the email,
     * such as "dev-3002". These values match contact() and the "30 (1)" row text checked later.
     */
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
        // Stores the colour 0xFF336699; the friend request further down must carry "#336699", with
        // the alpha byte dropped and the hex digits lower-case.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("chattextcolor", 0xFF336699).commit();
        MainActivity2 activity = main().get();
        MainChatListFragment tab = tab(activity, MainChatListFragment.class);
        RecyclerView list = tab.binding.chatListRecycler;
        waitFor(() -> list.getAdapter() != null && rowOf(list, "Lina") != null);
        // the rows are on screen once loaded, and the loading view is gone
        assertTrue(rowOf(list, "Lina").isShown());
        assertFalse(tab.binding.loadingPlaceholder.isShown());
        rowOf(list, "Lina").performClick();
        // Peeks without consuming, so the chat intent stays queued until getNextStartedActivity
        // takes it. The help intent is left queued for started() to collect.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
                && ChatActivityPrivate.class.getName().equals(shadowOf(activity).peekNextStartedActivity().getComponent().getClassName()));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("3002", chat.getStringExtra("email"));
        assertEquals(lina, chat.getStringExtra("regid"));
        assertEquals("Female", chat.getStringExtra("gender"));
        // the first launch shows the help, greeting the user
        assertEquals("Sami", started(activity, Help_Activity.class).getStringExtra("userName"));

        // a row's menu asks for friendship; the request carries the user's chat text colour
        backend.push.take(lina);
        // Item 0 of the row's context menu is the friendship request; waitFor polls the store
        // until the friendship exists.
        menuItem(rowOf(list, "Lina"), 0);
        waitFor(() -> backend.store.friendship("3001", "3002") != null);
        Map<String, String> request = backend.push.take(lina).get(0);
        assertEquals("FriendRequest.", request.get("message"));
        assertEquals("#336699", request.get("textColor"));
    }

    @Test
    public void serverSearchWithTheSearchAllSubscriptionFindsUsersOffTheList() throws Exception {
        // User 3003 is registered but not put online, so it can only be found through the server
        // search.
        user(backend.store, "3003", "Nora", "Female", backend.push.newToken());
        // Owns the subscription in the Play Store and records its token as a purchase in the
        // backend.
        PlayStore.own("search_in_all_lists_weekly", BillingClient.ProductType.SUBS, "token-search");
        backend.store.purchases.add("token-search");
        ChatRepository repository = ((SocketInstance) RuntimeEnvironment.getApplication()).container.repository;
        // This first screen is opened only so its subscription check runs; waitFor then polls the
        // repository until searchState becomes TRUE.
        main();
        waitFor(() -> Boolean.TRUE.equals(repository.searchState.getValue()));
        // the main screen that opens next knows the subscription
        MainActivity2 activity = main().get();
        MainChatListFragment tab = tab(activity, MainChatListFragment.class);
        tab.getView().findViewById(R.id.floatingActionButtonSearch).performClick();
        android.app.Dialog filter = ShadowDialog.getLatestDialog();
        ((android.widget.CompoundButton) filter.findViewById(R.id.checkboxName)).setChecked(true);
        ((android.widget.TextView) filter.findViewById(R.id.filter_username_et)).setText("nor");
        // Searches by name with the text "nor"; the result dialog must list user 3003, whose name
        // contains it.
        filter.findViewById(R.id.buttonSearch).performClick();
        waitFor(() -> tab.searchDialog != null && tab.searchDialog.isShowing() && rowOf(tab.searchRecycler, "Nora") != null);
    }

    @Test
    public void pagingMovesThroughTheOnlineList() throws Exception {
        // With a page size of 1 and two users online besides the signed-in one, the online list
        // has at least two pages.
        TabEndpoints.pageSize = 1;
        // The pinmeattop subscription puts user 3003 on page 1, so that user's row is expected on
        // page 1 and on no other page.
        user(backend.store, "3003", "Nora", "Female", backend.push.newToken()).subscriptions.put("pinmeattop", 1);
        // A socket separate from the shared one, disconnected in the finally block so that 3003
        // does not stay online for later tests.
        Socket nora = IO.socket("https://chat-service.example:7410");
        nora.connect();
        nora.emit("goOnLine", new JSONObject().put("emailAdr", "3003").toString());
        try {
            waitFor(() -> isOnline("3003"));
            MainActivity2 activity = main().get();
            MainChatListFragment tab = tab(activity, MainChatListFragment.class);
            RecyclerView list = tab.binding.chatListRecycler;
            android.content.SharedPreferences pages = activity.getSharedPreferences("paginationsh", 0);
            waitFor(() -> rowOf(list, "Nora") != null && pages.getInt("totalpages", 1) >= 2);
            int last = pages.getInt("totalpages", 1);
            // next, first, previous (wrapping to the last), first, last: each waits for its page's list
            android.view.View[] steps = {tab.fabPrimary, tab.fabSecondary, tab.fabSecondary, tab.fabSecondary, tab.fabPrimary};
            // Traced with two pages: a click on the primary button goes from 1 to 2; a long press
            // on the secondary goes to 1; a click on the secondary from 1 wraps to the last page;
            // a long press goes back to 1; a long press on the primary goes to the last page.
            boolean[] longPress = {false, true, false, true, true};
            int[] expected = {2, 1, last, 1, last};
            for (int i = 0; i < steps.length; i++) {
                if (longPress[i]) {
                    steps[i].performLongClick();
                } else {
                    steps[i].performClick();
                }
                // Copied into an effectively final local so the lambda can capture it.
                int page = expected[i];
                // Also waits for busy to clear and for rows to exist, so each step's page has
                // finished loading before the next button is pressed.
                waitFor(() -> !tab.busy && pages.getInt("currentpage", 0) == page && list.getChildCount() > 0
                        && (rowOf(list, "Nora") != null) == (page == 1));
            }
        } finally {
            nora.disconnect();
        }
    }

    @Test
    public void theBanDialogClosesTheMainScreen() throws Exception {
        // The flag is set before the screen opens, so the ban alert shows as soon as the tab
        // starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("globalblkf", 0).edit().putBoolean("globalblk", true).commit();
        MainActivity2 activity = main().get();
        MainChatListFragment tab = tab(activity, MainChatListFragment.class);
        waitFor(() -> tab.currentAlert != null && tab.currentAlert.isShowing());
        ((android.app.AlertDialog) tab.currentAlert).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // The alert's positive button must finish the hosting activity.
        waitFor(activity::isFinishing);
    }

    @Test
    public void adminBlocksFromARowMenuAndUnblocksFromTheBlockedList() throws Exception {
        backend.store.publicAdmins.add("3001");
        MainActivity2 activity = main().get();
        MainChatListFragment tab = tab(activity, MainChatListFragment.class);
        // Waits until the tab's admin list holds 3001 and the row is shown before using item 1 of
        // the row's menu, which blocks.
        waitFor(() -> tab.admins.contains("3001") && rowOf(tab.binding.chatListRecycler, "Lina") != null);
        menuItem(rowOf(tab.binding.chatListRecycler, "Lina"), 1);
        // The store maps the blocked device id to the email of the admin who blocked it.
        waitFor(() -> "3001".equals(backend.store.blockedDevices.get("dev-3002")));

        // The option opens the blocked-users dialog; item 0 of a row's menu there unblocks, and
        // the test passes when the map is empty.
        shadowOf(activity).clickMenuItem(R.id.action_blockeduseres_mainChatList_fr);
        waitFor(() -> tab.blockedDialog.isShowing() && rowOf(tab.blockedRecycler, "Lina") != null);
        menuItem(rowOf(tab.blockedRecycler, "Lina"), 0);
        waitFor(() -> backend.store.blockedDevices.isEmpty());
    }

    @Test
    public void broadcastAfterTheCreditCheckReachesTheOnlineUsers() throws Exception {
        // Two broadcast credits; exactly one is left after the send, which is the signal that the
        // broadcast went out.
        backend.store.user("3001").credits.put("no_of_bulks", 2);
        backend.push.take(lina);
        MainActivity2 activity = main().get();
        MainChatListFragment tab = tab(activity, MainChatListFragment.class);
        tab.binding.mainButton.performClick();
        waitFor(() -> tab.messageInput != null && ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        tab.messageInput.setText("good morning");
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> backend.store.credit(backend.store.user("3001"), "no_of_bulks") == 1);
        List<Map<String, String>> got = backend.push.take(lina);
        // Reads the last push to 3002: the message is "BROADCASTMSG." followed by the text. With
        // no chat colour stored, the colour sent is "#212121".
        assertEquals("BROADCASTMSG.good morning", got.get(got.size() - 1).get("message"));
        assertEquals("#212121", got.get(got.size() - 1).get("textColor"));
    }

    @Test
    public void aDarkChatTextColourGoesOutWithAllSixHexDigits() throws Exception {
        // 0xFF0A1B2C must go out as "#0a1b2c": the leading zeros of each byte are kept, so all six
        // digits are present.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("chattextcolor", 0xFF0A1B2C).commit();
        backend.store.user("3001").credits.put("no_of_bulks", 2);
        backend.push.take(lina);
        MainChatListFragment tab = tab(main().get(), MainChatListFragment.class);
        tab.binding.mainButton.performClick();
        waitFor(() -> tab.messageInput != null && ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        tab.messageInput.setText("good evening");
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> backend.store.credit(backend.store.user("3001"), "no_of_bulks") == 1);
        List<Map<String, String>> got = backend.push.take(lina);
        assertEquals("#0a1b2c", got.get(got.size() - 1).get("textColor"));
    }

    @Test
    public void broadcastWithoutCreditsOpensThePurchaseScreen() throws Exception {
        // No credits were set, so the broadcast button leads to the purchase screen.
        MainActivity2 activity = main().get();
        tab(activity, MainChatListFragment.class).binding.mainButton.performClick();
        waitFor(() -> started(activity, PuchaseActivity.class) != null);
    }

    @Test
    public void favouritesConfirmARequestThenOpenTheFriendsChat() throws Exception {
        backend.store.friendships.add(new Store.Friendship("3002", "3001"));
        MainActivity2 activity = main().get();
        FavoriteChatListFragment tab = tab(activity, FavoriteChatListFragment.class);
        waitFor(() -> rowOf(tab.binding.recyclerView, "Lina") != null);
        rowOf(tab.binding.recyclerView, "Lina").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        // Item 0 of the request dialog confirms; waitFor polls until the store marks the
        // friendship accepted.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        waitFor(() -> backend.store.friendship("3001", "3002").accepted);

        // the row's third action refreshes the friend's profile, then opens the chat
        rowOf(tab.binding.recyclerView, "Lina").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // Item 2 is the third action; the chat must open with extra email "3002".
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        waitFor(() -> started(activity, ChatActivityPrivate.class) != null);
        assertEquals("3002", started(activity, ChatActivityPrivate.class).getStringExtra("email"));
    }

    @Test
    public void favouritesRejectAReceivedRequestAndCancelASentOne() throws Exception {
        user(backend.store, "3003", "Nora", "Female", backend.push.newToken());
        // One request received from 3002 and one sent to 3003. Item 1 on the received request
        // rejects it and item 0 on the sent one cancels it, and each friendship must then be gone.
        backend.store.friendships.add(new Store.Friendship("3002", "3001"));
        backend.store.friendships.add(new Store.Friendship("3001", "3003"));
        MainActivity2 activity = main().get();
        RecyclerView list = tab(activity, FavoriteChatListFragment.class).binding.recyclerView;
        waitFor(() -> rowOf(list, "Lina") != null && rowOf(list, "Nora") != null);
        rowOf(list, "Lina").performClick();
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        waitFor(() -> backend.store.friendship("3001", "3002") == null);
        rowOf(list, "Nora").performClick();
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        waitFor(() -> backend.store.friendship("3001", "3003") == null);
    }

    @Test
    public void aChatPushAndReadingTheChatRefreshTheTabsAndTheBadge() throws Exception {
        Store.Friendship friends = new Store.Friendship("3002", "3001");
        // Accepted already, so user 3002 is listed in the favourites tab from the start.
        friends.accepted = true;
        backend.store.friendships.add(friends);
        MainActivity2 activity = main().get();
        RecyclerView favourites = tab(activity, FavoriteChatListFragment.class).binding.recyclerView;
        IncomingMessagesFragment incoming = tab(activity, IncomingMessagesFragment.class);
        waitFor(() -> rowOf(favourites, "Lina") != null);
        ((androidx.viewpager2.widget.ViewPager2) activity.findViewById(R.id.view_pager)).setCurrentItem(3, false);
        waitFor(() -> IncomingMessagesFragment.isVisible);

        // Sends a chat message from 3002 to 3001 through the form endpoint, the way another user's
        // app would; the reply must end in "success".
        assertTrue(post("send_chat_message.php", "fromEmail", "3002", "toEmail", "3001", "msg", "hi Sami",
                "callerName", "Lina", "callerGender", "Female", "callerAge", "30", "callerRegID", lina,
                "callerAvatar", "1", "outgoingID", "5", "rank", "0", "activitylevel", "0", "deviceid", "dev-3002").endsWith("success"));
        // Exactly one pending push must be delivered to the signed-in user's token.
        assertEquals(1, PushDelivery.deliver(backend.push, sami));
        // the friend's row shows the unread count, the incoming tab the conversation, its tab the total
        waitFor(() -> rowOf(incoming.binding.recyclerView, "Lina") != null);
        waitFor(() -> "1".equals(String.valueOf(activity.tabLayout.getTabAt(3).getText())));
        // "30 (1)" is the friend row's age followed by the unread count.
        waitFor(() -> rowOf(favourites, "30 (1)") != null);

        // reading the conversation (a chat change) refreshes them again and lists the partner in the history
        rowOf(incoming.binding.recyclerView, "Lina").performClick();
        waitFor(() -> started(activity, ChatActivityPrivate.class) != null);
        // Opens the chat from the intent that the tap started and pauses it; the tabs must then
        // drop the unread count and the incoming row and list the partner in the history. The chat
        // is destroyed once the checks pass.
        ActivityController<ChatActivityPrivate> chat = Robolectric.buildActivity(ChatActivityPrivate.class,
                started(activity, ChatActivityPrivate.class)).setup().pause();
        RecyclerView history = tab(activity, HistoryContactsFragment.class).binding.historyRecyclerView;
        waitFor(() -> rowOf(favourites, "30 (1)") == null && rowOf(favourites, "Lina") != null
                && rowOf(incoming.binding.recyclerView, "Lina") == null && rowOf(history, "Lina") != null);
        chat.stop().destroy();
    }

    @Test
    public void historyRowRefreshesTheProfileThenOpensTheChat() throws Exception {
        // The server now holds a different name than the local history row, so the "name" extra
        // proves the profile was fetched again before the chat opened.
        backend.store.user("3002").name = "Lina B";
        ContentValues row = contact("Lina");
        RuntimeEnvironment.getApplication().getContentResolver().insert(DataProvider.myHistoryUri, row);
        MainActivity2 activity = main().get();
        HistoryContactsFragment tab = tab(activity, HistoryContactsFragment.class);
        waitFor(() -> rowOf(tab.binding.historyRecyclerView, "Lina") != null);
        rowOf(tab.binding.historyRecyclerView, "Lina").performClick();
        waitFor(() -> started(activity, ChatActivityPrivate.class) != null);
        assertEquals("Lina B", started(activity, ChatActivityPrivate.class).getStringExtra("name"));

        // the row's menu deletes the contact; the tab's menu clears the history
        menuItem(rowOf(tab.binding.historyRecyclerView, "Lina"), 0);
        waitFor(() -> rowOf(tab.binding.historyRecyclerView, "Lina") == null);
        // Inserts the contact again so that clearing the history has a row to remove.
        RuntimeEnvironment.getApplication().getContentResolver().insert(DataProvider.myHistoryUri, contact("Lina"));
        ((androidx.viewpager2.widget.ViewPager2) activity.findViewById(R.id.view_pager)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(R.id.hist_clear_option);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Counts the rows through the content provider, not the list, to confirm the stored
        // history is empty.
        waitFor(() -> rowCount(DataProvider.myHistoryUri) == 0);
    }

    @Test
    public void incomingConversationOpensTheChatAndClearAllEmptiesTheTab() throws Exception {
        ContentValues row = contact("Lina");
        // A count of 3 unread messages, which the incoming tab's title must show as "3".
        row.put("count", 3);
        RuntimeEnvironment.getApplication().getContentResolver().insert(DataProvider.myNewMessagesUri, row);
        MainActivity2 activity = main().get();
        IncomingMessagesFragment tab = tab(activity, IncomingMessagesFragment.class);
        waitFor(() -> rowOf(tab.binding.recyclerView, "Lina") != null);
        rowOf(tab.binding.recyclerView, "Lina").performClick();
        waitFor(() -> started(activity, ChatActivityPrivate.class) != null);
        assertEquals(lina, started(activity, ChatActivityPrivate.class).getStringExtra("regid"));
        assertEquals("3", String.valueOf(activity.tabLayout.getTabAt(3).getText()));

        ((androidx.viewpager2.widget.ViewPager2) activity.findViewById(R.id.view_pager)).setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(R.id.clear_messages_incomingmessage_fr);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> rowOf(tab.binding.recyclerView, "Lina") == null
                && "0".equals(String.valueOf(activity.tabLayout.getTabAt(3).getText())));
    }

    @Test
    public void publicRoomsFromTheServerOpenTheirRoom() throws Exception {
        MainActivity2 activity = main().get();
        RoomsListFragment tab = tab(activity, RoomsListFragment.class);
        // The three rooms that registerUsers keeps; the first must open RoomActivity with room id
        // "1".
        waitFor(() -> rowOf(tab.binding.roomslist, "Main room") != null && rowOf(tab.binding.roomslist, "Clean room") != null
                && rowOf(tab.binding.roomslist, "Adult room") != null);
        rowOf(tab.binding.roomslist, "Main room").performClick();
        waitFor(() -> started(activity, RoomActivity.class) != null);
        assertEquals("1", started(activity, RoomActivity.class).getStringExtra("roomid"));
    }

    @Test
    public void myRoomsListsApprovedUserRoomsAndOpensOne() throws Exception {
        // Adds an approved user room, so it appears in the tab of user rooms.
        TabEndpoints.RoomInfo room = TabEndpoints.addRoom(backend, "Book club", true);
        MainActivity2 activity = main().get();
        RoomsListFragmentUser tab = tab(activity, RoomsListFragmentUser.class);
        waitFor(() -> rowOf(tab.binding.recyclerView, "Book club") != null);
        rowOf(tab.binding.recyclerView, "Book club").performClick();
        waitFor(() -> started(activity, RoomActivityUser.class) != null);
        assertEquals(room.id, started(activity, RoomActivityUser.class).getStringExtra("roomid"));
    }

    @Test
    public void createRoomWithoutTheSubscriptionOpensThePurchaseScreen() throws Exception {
        ActivityController<MainActivity2> screen = main();
        MainActivity2 activity = screen.get();
        RoomsListFragmentUser tab = tab(activity, RoomsListFragmentUser.class);
        // Without the subscription, the add button opens the purchase screen.
        tab.getView().findViewById(R.id.floatingActionButton_add).performClick();
        waitFor(() -> started(activity, PuchaseActivity.class) != null);

        // with the subscription, the main screen that opens next starts CreateRoom
        PlayStore.own("create_weekly_group", BillingClient.ProductType.SUBS, "token-room");
        backend.store.purchases.add("token-room");
        // Pausing and resuming the existing screen runs the subscription check again; waitFor
        // polls until createRoomState becomes TRUE, and only a screen opened after that starts
        // CreateRoom.
        screen.pause().resume();
        ChatRepository repository = ((SocketInstance) RuntimeEnvironment.getApplication()).container.repository;
        waitFor(() -> Boolean.TRUE.equals(repository.createRoomState.getValue()));
        MainActivity2 again = main().get();
        tab(again, RoomsListFragmentUser.class).getView().findViewById(R.id.floatingActionButton_add).performClick();
        waitFor(() -> started(again, CreateRoom.class) != null);
        assertEquals("3001", started(again, CreateRoom.class).getStringExtra("email"));
    }

    @Test
    public void createRoomSendsTheRoomForReviewAndRefusesAnEmptyName() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateRoom.class).putExtra("email", "3001");
        CreateRoom screen = Robolectric.buildActivity(CreateRoom.class, intent).setup().get();
        // A small temporary file serves as the room icon through mediaPath.
        java.io.File icon = java.io.File.createTempFile("icon", ".jpg");
        java.nio.file.Files.write(icon.toPath(), new byte[]{1, 2, 3});
        screen.mediaPath = icon.getPath();
        screen.binding.roomDescription.setText("We read");
        // The name is still empty, so no room is added and the count stays at three.
        screen.submitRoom();
        assertEquals(3, TabEndpoints.rooms(backend).size());

        screen.binding.roomName.setText("Poets");
        screen.submitRoom();
        waitFor(() -> TabEndpoints.rooms(backend).size() == 4);
        // Takes the fourth room in the map's iteration order, the one just sent; it must be owned
        // by 3001 and not yet approved.
        TabEndpoints.RoomInfo room = new ArrayList<>(TabEndpoints.rooms(backend).values()).get(3);
        assertEquals("Poets", room.name);
        assertEquals("3001", room.owner);
        assertTrue(!room.approved);
    }

    @Test
    public void mediaTabShowsThePostersAndChecksPostCredits() throws Exception {
        // Only a post added with "1" in this position counts as video; videoListShowsTheVideoPosts
        // gives a count of 1 from one "1" post and one "0" post.
        PostEndpoints.of(backend).addPost("3002", "1", "clip", "my clip", null);
        MainActivity2 activity = main().get();
        MediaShareFragment tab = tab(activity, MediaShareFragment.class);
        waitFor(() -> rowOf(tab.binding.recyclerView, "Lina") != null);
        // There are no post credits yet, so the button leads to the purchase screen. STARTED is
        // cleared next so the following check sees only new launches.
        tab.binding.refreshButton.performClick();
        waitFor(() -> started(activity, PuchaseActivity.class) != null);
        STARTED.clear();

        backend.store.user("3001").credits.put("no_of_posts", 1);
        tab.binding.refreshButton.performClick();
        waitFor(() -> started(activity, CreatePost.class) != null);

        // the tab's menu opens its help
        ((androidx.viewpager2.widget.ViewPager2) activity.findViewById(R.id.view_pager)).setCurrentItem(6, false);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(R.id.action_help);
        assertTrue(started(activity, com.jalvalin.randomneighborchatNew.helps.HelpActivityPost.class) != null);
    }

    @Test
    public void videoListShowsTheVideoPosts() throws Exception {
        PostEndpoints.of(backend).addPost("3002", "1", "clip", "my clip", null);
        PostEndpoints.of(backend).addPost("3002", "0", "photo", "my photo", null);
        PostsMediaList screen = Robolectric.buildActivity(PostsMediaList.class).setup().get();
        waitFor(() -> screen.mediaCount == 1);
        assertEquals("clip", ((MediaObject) screen.mediaObjects.get(0)).postName);
    }

    /** Builds a row's context menu as a long press would, and picks one of its items. */
    static void menuItem(android.view.View row, int index) {
        // Builds the menu that a long press would show: createContextMenu fills it through the
        // row's context-menu listeners, and performItemAction runs the chosen item as a tap would.
        com.android.internal.view.menu.ContextMenuBuilder menu = new com.android.internal.view.menu.ContextMenuBuilder(row.getContext());
        row.createContextMenu(menu);
        menu.performItemAction(menu.getItem(index), 0);
    }

    private static int rowCount(android.net.Uri uri) {
        // try-with-resources closes the cursor after the count is read.
        try (android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    /** A form post to the backend stand-in, as another user's app sends it. */
    private static String post(String endpoint, String... pairs) throws Exception {
        // The pairs alternate key and value, and both are URL-encoded in UTF-8; for example
        // ("msg", "hi there") becomes "msg=hi+there". An odd number of arguments throws
        // ArrayIndexOutOfBoundsException.
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(java.net.URLEncoder.encode(pairs[i], "UTF-8")).append('=')
                    .append(java.net.URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("https://chat-api.example/gcm_server_php/" + endpoint).openConnection();
        // Turning on output makes the connection send a POST with the form as its body.
        c.setDoOutput(true);
        c.getOutputStream().write(form.toString().getBytes("UTF-8"));
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /**
     * A contact row for user 3002 with the same token, device id, age and avatar as the registered
     * user.
     */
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
        // Drains every queued intent into STARTED; the loop below keeps the last match, so a later
        // launch of the same activity wins. It returns null when none matches.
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
        // Fragments of the view pager are attached only after the activity has run for a while, so
        // the lookup is polled.
        waitFor(() -> find(activity, type) != null);
        return find(activity, type);
    }

    private static <T extends Fragment> T find(MainActivity2 activity, Class<T> type) {
        // Returns the first fragment that is an instance of the type, subclasses included.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The row of a list whose texts hold the given text, laid out as the screen shows it. */
    static android.view.View rowOf(RecyclerView list, String text) {
        // measure(0, 0) uses UNSPECIFIED specs; the layout then sets a 1080 by 5000 pixel frame,
        // so rows are bound down to 5000 pixels and rows below that are not found.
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
        // Matches a substring of any text view in the row, so a query of "Lina" also finds a row
        // showing "Lina B".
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
        // At most 500 rounds of idling the main looper with a 20 ms sleep, roughly ten seconds or
        // more. The assert afterwards fails the test if the condition never became true.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
