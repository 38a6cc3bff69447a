/*
 * Tests the post screen and its comments screen against the backend that Stubs.start() runs
 * in-process, with user 5001 viewing a post owned by user 5002. The backend is started once per
 * class and shared, so @Before wipes its users, posts and follows and builds them again. It also
 * rewrites the viewer's profile preferences before each test. Each test adds comments on the
 * backend first, then builds a screen from the extras a post push carries. Background work is
 * awaited with waitFor, which idles the main looper between polls. Results are checked on the
 * backend objects (post.comments, votes, present, follows) and on rows the app wrote into
 * DataProvider's content URIs.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.messeagesfragments.MessagesFragmentPost;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.mymain.MainActivity2;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.Backend;
import stubs.PostEndpoints;
import stubs.PushDelivery;
import stubs.Store;
import stubs.Stubs;

/**
 * The post screen (PostActivityNew) and its comments (CommentActivity), opened with the extras that a
 * post push gives, against the backend stand-in: Sami (5001) reads a post of Lina (5002) that Omar
 * (5003) and Lina commented on. The app runs as an install from the Play Store (the check stays on).
 */
@RunWith(RobolectricTestRunner.class)
public class PostActivityNewTest {
    /**
     * Started once for the class and reused by every test, which is why the per-test setup clears
     * its state rather than replacing it.
     */
    private static Backend backend;
    /**
     * Recreated before every test; its id is the roomid under which the app stores the post's
     * message rows and login row.
     */
    private PostEndpoints.Post post;
    /**
     * Kept so a test can deliver the pushes queued for this user's token.
     */
    private Store.User lina;

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Every later request from the app and from the tests reaches this backend, so it must be
        // running before any screen is built.
        backend = Stubs.start();
        // One TLS exchange with the stand-in before Robolectric puts Conscrypt first among the security
        // providers: the JDK's TLS classes, when first set up after that, fail on Conscrypt's EC parameters.
        new java.net.URL("https://chat-backend.example/gcm_server_php/user_enter_post.php").openStream().close();
    }

    @Before
    public void usersAndPost() {
        Store store = backend.store;
        // Wipes users left by earlier tests, so the three users below are the only ones each test
        // sees.
        store.users.clear();
        user(store, "5001", "Sami", "tok-sami");
        // The other two users get fresh push tokens, so no push queued by an earlier test is
        // delivered to them; the viewer keeps the fixed token that the regid preference also
        // holds.
        lina = user(store, "5002", "Lina", backend.push.newToken());
        user(store, "5003", "Omar", backend.push.newToken());
        PostEndpoints posts = PostEndpoints.of(backend);
        posts.posts.clear();
        posts.follows.clear();
        // Cleared above, so this is the only post and the only source of comments; its id comes
        // from addPost and is used for every query in this class.
        post = posts.addPost("5002", "0", "Sea", "At the sea", new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2});
        Context app = RuntimeEnvironment.getApplication();
        // The app reads the current user from these keys, and "email" carries the id 5001 that the
        // backend knows; commit() writes synchronously, so the values are in place before any
        // screen is built.
        app.getSharedPreferences("myPref", 0).edit().putString("nickName", "Sami").putString("age", "30")
                .putString("gender", "Male").putString("email", "5001").putString("regid", "tok-sami")
                .putString("avatar", "1").putString("deviceid", "dev-5001").commit();
        // Emptied so no pagination value stored by a previous test carries over.
        app.getSharedPreferences("postpaginationsh", 0).edit().clear().commit();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives the active network a LinkProperties object, so code that reads the link properties
        // gets a non-null value.
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), new LinkProperties());
        // The screens' install check reads the package's recorded installer.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.android.vending", "com.android.vending");
    }

    /**
     * Takes the store's record for the email and overwrites its profile fields, which keeps reruns
     * idempotent across tests that share the store.
     */
    private static Store.User user(Store store, String email, String name, String token) {
        Store.User u = store.userWithEmail(email);
        u.name = name;
        u.gender = "Female";
        u.age = "30";
        u.avatar = "1";
        u.regId = token;
        u.deviceId = "dev-" + email;
        u.registered = true;
        return u;
    }

    /** The 12 extras that GCMIntentService's post notification and the media tab put. */
    private Intent extras(Class<?> screen) {
        // The comment count is read from the post when the Intent is built, so comments must be
        // added before this is called.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
        String[][] values = {{"postid", String.valueOf(post.id)}, {"postowner", "5002"}, {"postdesc", "At the sea"},
                {"posttype", "0"}, {"postname", "Sea"}, {"postername", "Lina"}, {"posterrank", "0"},
                {"posteractivitylevel", "0"}, {"posterdeviceid", "dev-5002"}, {"postRate", "0"},
                {"likecount", "0"}, {"commentcount", String.valueOf(post.comments.size())}};
        for (String[] v : values) {
            i.putExtra(v[0], v[1]);
        }
        return i;
    }

    @Test
    public void showsThePostWithItsLatestCommentsThenFollowLikeAndOpenComments() throws Exception {
        // Added before the screen is built, so the download returns both comments and the
        // commentcount extra is 2.
        comment("5003", "first");
        comment("5002", "thanks");
        // setup() drives create, start and resume.
        PostActivityNew screen = Robolectric.buildActivity(PostActivityNew.class, extras(PostActivityNew.class)).setup().get();

        // not in the local post table: downloaded, with the latest comments as preview rows
        waitFor(() -> rows("lastcomments = 1").size() == 2 && screen.iconPath != null && screen.iconPath.endsWith(".jpg"));
        assertEquals(List.of("first", "thanks"), rows("lastcomments = 1"));
        assertEquals("Lina ", screen.captionText.getText().toString());
        assertEquals("2", screen.commentCountView.getText().toString());
        // Opening the post reports the viewer to the backend, which adds 5001 to post.present.
        waitFor(() -> post.present.contains("5001"));

        // The follow image toggles: the first click adds 5001 to 5002's followers, the second
        // removes it and sets the screen's followStatus back to "0".
        screen.followImage.performClick();
        waitFor(() -> PostEndpoints.of(backend).follows.getOrDefault("5002", java.util.Set.of()).contains("5001"));
        screen.followImage.performClick();
        waitFor(() -> PostEndpoints.of(backend).follows.get("5002").isEmpty() && "0".equals(screen.followStatus));

        // The like image also toggles: the first click records a vote of 1 for 5001 and the count
        // reads "1"; the second removes the vote.
        screen.likeImageImage.performClick();
        waitFor(() -> "1".equals(screen.likeCountView.getText().toString()));
        assertEquals(Integer.valueOf(1), post.votes.get("5001"));
        screen.likeImageImage.performClick();
        waitFor(() -> "0".equals(screen.likeCountView.getText().toString()));
        assertTrue(post.votes.isEmpty());

        // A tap on the comment count starts the comments screen for a result. The looper is idled
        // first so the start is recorded before it is read.
        screen.commentCountView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent comments = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(String.valueOf(post.id), comments.getStringExtra("postid"));
        assertEquals("Lina", comments.getStringExtra("postername"));
    }

    @Test
    public void commentPagesAndACommentAndReplyThatTheOthersReceive() throws Exception {
        // Odd numbers come from 5003 and even numbers from 5002. For example, c1 is from 5003 and
        // c12 from 5002.
        for (int i = 1; i <= 12; i++) {
            comment(i % 2 == 0 ? "5002" : "5003", "c" + i);
        }
        CommentActivity screen = Robolectric.buildActivity(CommentActivity.class, extras(CommentActivity.class)).setup().get();
        // The first page holds 10 of the 12 comments, oldest first, so it starts at c1.
        waitFor(() -> rows("lastcomments = 0").size() == 10);
        assertEquals("c1", rows("lastcomments = 0").get(0));
        screen.actionButton.performClick();
        // The next page keeps only the remaining two, because rows("lastcomments = 0") then
        // returns just c11 and c12.
        waitFor(() -> rows("lastcomments = 0").equals(List.of("c11", "c12")));
        screen.findViewById(R.id.previousButton).performClick();
        // Going back restores a full page of 10.
        waitFor(() -> rows("lastcomments = 0").size() == 10);

        screen.messageInput.setText("hello all");
        screen.findViewById(R.id.send_btn_fr_room_user).performClick();
        // Sending adds a 13th comment on the backend, and the screen's count follows it to "13".
        waitFor(() -> post.comments.size() == 13 && "13".equals(screen.commentCountView.getText().toString()));
        // Targets the reply at c12 from Lina; the next send carries that name and text as its
        // reply fields.
        screen.openReply("c12", "Lina");
        screen.messageInput.setText("me too");
        screen.findViewById(R.id.send_btn_fr_room_user).performClick();
        // Reply mode is switched off once the reply has been sent.
        waitFor(() -> post.comments.size() == 14 && !screen.isReplyMode);
        assertEquals("Lina", post.comments.get(13).replyName);
        assertEquals("c12", post.comments.get(13).replyText);

        // Lina's device gets both as pushes
        SocketInstance.currentUser.setEmail("5002");
        // The current user is switched to 5002 so the delivered pushes are handled as on that
        // user's device. Both comments sent above were queued for that token, so two are
        // delivered.
        assertEquals(2, PushDelivery.deliver(backend.push, lina.regId));
        // Switched back so the rest of the test runs as the viewer again.
        SocketInstance.currentUser.setEmail("5001");
        // The delivered comments are stored with the incoming message types; the plain comment and
        // the reply get different ordinals.
        assertTrue(rows("lastcomments = 0 AND type = " + DataProvider.MessageType.INCOMING.ordinal()).contains("hello all"));
        assertTrue(rows("lastcomments = 0 AND type = " + DataProvider.MessageType.INCOMINGREPLY.ordinal()).contains("me too"));
    }

    @Test
    public void menuTogglesKeepLoginAndNotificationsAndChangesThenCancelsTheBackground() throws Exception {
        PostActivityNew screen = Robolectric.buildActivity(PostActivityNew.class, extras(PostActivityNew.class)).setup().get();
        // policyShown drains the started activities, which clears the queue before the menu
        // actions below record theirs.
        assertTrue(RoomActivityTest.policyShown(screen)); // the first launch opens the policy screen
        waitFor(() -> post.present.contains("5001"));
        // A PopupMenu supplies a real Menu for onCreateOptionsMenu to fill; the screen checks the
        // items from its stored state.
        Menu menu = new PopupMenu(screen, null).getMenu();
        screen.onCreateOptionsMenu(menu);
        MenuItem keep = menu.findItem(R.id.menu_userroomactivity_keepmelogin);
        MenuItem notify = menu.findItem(R.id.menu_userroomactivity_Notification);
        assertTrue(keep.isChecked());
        assertTrue(notify.isChecked());
        screen.onOptionsItemSelected(keep);
        // login() returns logedin, keeplogin, notificationstatus, so the keep-login item flipped
        // the middle value from 1 to 0.
        assertEquals(List.of("1", "0", "1"), login());
        screen.onOptionsItemSelected(notify);
        assertEquals(List.of("1", "0", "0"), login());
        // A fresh menu shows both items unchecked, proving that the check state is read from
        // storage rather than kept on the old menu.
        Menu again = new PopupMenu(screen, null).getMenu();
        screen.onCreateOptionsMenu(again);
        assertTrue(!again.findItem(R.id.menu_userroomactivity_keepmelogin).isChecked());
        assertTrue(!again.findItem(R.id.menu_userroomactivity_Notification).isChecked());
        // Selecting the notification item again turns it back on, giving 1, 0, 1.
        screen.onOptionsItemSelected(again.findItem(R.id.menu_userroomactivity_Notification));
        assertEquals(List.of("1", "0", "1"), login());

        // without keep-login, leaving the comments tells the server that the user left the post
        MainActivity2.userEmail = "5001";
        MainActivity2.regId = "tok-sami";
        org.robolectric.android.controller.ActivityController<CommentActivity> comments =
                Robolectric.buildActivity(CommentActivity.class, extras(CommentActivity.class)).setup();
        assertTrue(RoomActivityTest.policyShown(comments.get()));
        // Runs the comments screen's teardown; keep-login is off by now, which is the case that
        // sends the leave.
        comments.pause().stop().destroy();
        waitFor(() -> !post.present.contains("5001"));

        // An 8 by 8 PNG written to a temporary file serves as the picked image.
        File picked = File.createTempFile("background", ".png");
        try (OutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The item comes from the first menu, which still belongs to this screen.
        screen.onOptionsItemSelected(menu.findItem(R.id.menu_userroomactivity_changebackground));
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // The started Intent wraps the ACTION_PICK Intent in EXTRA_INTENT, so the action is read
        // from there.
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The result is delivered as if the gallery returned a file URI.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        SharedPreferences backgrounds = screen.getSharedPreferences("myBackgroundsSP", 0);
        String stored = backgrounds.getString("RC_PA_BG_Image", "N/A");
        // The file at the stored path has the same length as the picked file, which shows the
        // image was written where the preference points.
        assertTrue(new File(stored).length() == picked.length());
        View parent = screen.findViewById(R.id.parent);
        // Requests a layout pass, then waits until the parent's background has become a bitmap.
        parent.requestLayout();
        waitFor(() -> parent.getBackground() instanceof BitmapDrawable);

        screen.onOptionsItemSelected(menu.findItem(R.id.menu_userroomactivity_Cancelbackground));
        // Cancelling resets the stored path to "N/A" and puts back the plain chatBackground
        // colour.
        assertEquals("N/A", backgrounds.getString("RC_PA_BG_Image", ""));
        assertEquals(screen.getColor(R.color.chatBackground), ((ColorDrawable) parent.getBackground()).getColor());
        // the policy screens opened on the first launches only
        assertTrue(!RoomActivityTest.policyShown(Robolectric.buildActivity(PostActivityNew.class, extras(PostActivityNew.class)).setup().get()));
        assertTrue(!RoomActivityTest.policyShown(Robolectric.buildActivity(CommentActivity.class, extras(CommentActivity.class)).setup().get()));
    }

    @Test
    public void aCommentRowsMenuRepliesAndCopiesTheNameAndATapOpensTheCommentersChat() throws Exception {
        comment("5003", "hi from Omar");
        CommentActivity screen = Robolectric.buildActivity(CommentActivity.class, extras(CommentActivity.class)).setup().get();
        waitFor(() -> rows("lastcomments = 0").size() == 1);
        // The comment list lives in a MessagesFragmentPost inside the comments screen.
        ListView list = ((MessagesFragmentPost)
                screen.getSupportFragmentManager().findFragmentById(R.id.msg_list_fr_post)).getListView();
        // Robolectric does not lay out the ListView by itself. Measuring it to 480 by 800 and
        // laying it out on each poll makes it create the row once the adapter has the comment.
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            return list.getChildCount() == 1;
        });

        list.getChildAt(0).performLongClick();
        // In the long-press dialog, item 0 starts a reply to that comment and fills the reply
        // views with its author and text.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertTrue(screen.isReplyMode);
        assertEquals("Omar", screen.replyNameView.getText().toString());
        assertEquals("hi from Omar", screen.replyTextView.getText().toString());
        list.getChildAt(0).performLongClick();
        // Item 1 copies the commenter's name to the clipboard.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ClipboardManager clipboard = screen.getSystemService(ClipboardManager.class);
        assertEquals("Omar", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A plain tap on the row opens a private chat with the commenter, passing the commenter's
        // id and name.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivityPrivate.class.getName(), chat.getComponent().getClassName());
        assertEquals("5003", chat.getStringExtra("email"));
        assertEquals("Omar", chat.getStringExtra("name"));
    }

    /** This post's postlogin row: logedin, keeplogin, notificationstatus. */
    private List<String> login() {
        // Fails the test if the post has no postlogin row yet.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DataProvider.postLoginUri,
                new String[]{"logedin", "keeplogin", "notificationstatus"}, "roomid = ?", new String[]{String.valueOf(post.id)}, null)) {
            assertTrue(c.moveToFirst());
            // String.valueOf turns a null notificationstatus into "null", because List.of rejects
            // null elements.
            return List.of(c.getString(0), c.getString(1), String.valueOf(c.getString(2)));
        }
    }

    private void comment(String email, String text) {
        // Appended straight to the post's comment list on the backend, so it affects only screens
        // built or refreshed afterwards.
        post.comments.add(new PostEndpoints.Comment(email, text, "#808080", "", ""));
    }

    /** The messages of this post's stored comment rows that match the selection, oldest first. */
    private List<String> rows(String where) {
        List<String> texts = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DataProvider.postMessagesUri,
                null, "roomid = ? AND " + where, new String[]{String.valueOf(post.id)}, "_id")) {
            while (c != null && c.moveToNext()) {
                texts.add(c.getString(c.getColumnIndex("message")));
            }
        }
        return texts;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 400 times 25 ms, about 10 seconds, idling the main looper first so callbacks
        // posted by background threads run.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Checks the condition once more, so a timeout fails here with an assertion error.
        assertTrue(condition.getAsBoolean());
    }
}
