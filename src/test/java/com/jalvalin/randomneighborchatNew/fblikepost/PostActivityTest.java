/*
 * Runs the post feed, comment detail and post creation screens under Robolectric against the Stubs
 * backend, whose users and posts are reset before each test. Setup adds three registered users and
 * two posts: post 1 from 6002 carries a like vote from 6003, and post 2 from 6003 carries one
 * comment. It also writes a nickname and email into "myPref" before any activity is built. Each
 * test builds activities and then polls with waitFor, which runs queued main-looper work between
 * sleeps so results posted from background threads arrive. cached() reads the feed's Room database
 * directly to check what was stored.
 */
package com.jalvalin.randomneighborchatNew.fblikepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.fblikepost.postdb.AppDatabase;
import com.jalvalin.randomneighborchatNew.fblikepost.postdb.PostEntity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.Backend;
import stubs.PostEndpoints;
import stubs.Store;
import stubs.Stubs;

/**
 * The feed (fblikepost.PostActivity, opened from the incoming tab) against the Retrofit API's stand-in:
 * Sami (6001) reads posts of Lina (6002) and Omar (6003), caches them in Room, likes, comments, reports
 * and creates one.
 */
@RunWith(RobolectricTestRunner.class)
public class PostActivityTest {
    /**
     * Static because it is started once per class in startStandIns; its store and post lists are
     * then cleared and reseeded per test.
     */
    private static Backend backend;
    private PostEndpoints posts;

    @BeforeClass
    public static void startStandIns() throws Exception {
        backend = Stubs.start();
        // One TLS exchange with the stand-in before Robolectric puts Conscrypt first among the security
        // providers: the JDK's TLS classes, when first set up after that, fail on Conscrypt's EC parameters.
        new java.net.URL("https://chat-api.example/gcm_server_php/get_comments.php").openStream().close();
    }

    @Before
    public void usersAndPosts() {
        Store store = backend.store;
        // The backend outlives each test, so users from an earlier test would otherwise remain.
        store.users.clear();
        user(store, "6001", "Sami");
        user(store, "6002", "Lina");
        user(store, "6003", "Omar");
        posts = PostEndpoints.of(backend);
        // Clearing restarts the post ids, which is why the seeded posts are later found under ids
        // 1 and 2.
        posts.posts.clear();
        // The vote value 1 from 6003 is the single like that cached() later reports for post 1.
        posts.addPost("6002", "image", "", "Lina's walk", null).votes.put("6003", 1);
        PostEndpoints.Post omar = posts.addPost("6003", "image", "", "Omar's tea", null);
        omar.comments.add(new PostEndpoints.Comment("6002", "nice", "#808080", "", ""));
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the values are in place before the activity is built on
        // the next statement.
        app.getSharedPreferences("myPref", 0).edit().putString("nickName", "Sami").putString("email", "6001").commit();
    }

    /**
     * Gives a store user a complete profile and marks it registered, so the feed can name the post
     * owners.
     */
    private static void user(Store store, String email, String name) {
        Store.User u = store.userWithEmail(email);
        u.name = name;
        u.gender = "Male";
        u.age = "30";
        u.avatar = "1";
        u.registered = true;
    }

    @Test
    public void loadsThePostsIntoTheRoomCacheAndRefreshesThem() throws Exception {
        PostActivity feed = Robolectric.buildActivity(PostActivity.class).setup().get();
        // Waiting for the loading bar to be gone as well as two posts confirms the first load
        // finished, not just that items arrived.
        waitFor(() -> feed.posts.size() == 2 && feed.loadingBar.getVisibility() == View.GONE);
        // Position 0 holds post 2, so the feed lists the newer post first.
        assertEquals("Omar's tea", ((Post) feed.posts.get(0)).getPostdesc());
        // The rows read id:owner:ownerName:likes; for example "1:6002:Lina:1" is post 1 with the
        // one like seeded from 6003.
        assertEquals(List.of("1:6002:Lina:1", "2:6003:Omar:0"), cached());

        posts.addPost("6002", "image", "", "Lina again", null);
        // a pull: the layout hands its listener the refresh
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // The listener field is private, so reflection fetches the one the activity registered and
        // invokes it directly.
        listener.setAccessible(true);
        // Marking the layout as refreshing first lets the wait below detect that the activity
        // cleared it when the reload finished.
        feed.swipeRefresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(feed.swipeRefresh)).onRefresh();
        waitFor(() -> feed.posts.size() == 3 && !feed.swipeRefresh.isRefreshing());
        assertEquals(3, cached().size());
    }

    @Test
    public void likeCommentAndReportAPostThenCreateOne() throws Exception {
        PostActivity feed = Robolectric.buildActivity(PostActivity.class).setup().get();
        waitFor(() -> feed.posts.size() == 2);
        // Position 1 is post 1, because the newer post occupies position 0.
        View lina = row(feed.postList, 1);
        lina.findViewById(R.id.btnLike).performClick();
        // Likes go from 1, the seeded vote, to 2 once the reader's like is counted.
        waitFor(() -> "2".equals(((TextView) lina.findViewById(R.id.tvLikes)).getText().toString()));
        assertEquals(Integer.valueOf(1), posts.posts.get(1).votes.get("6001"));
        // Disliking moves the reader's vote, so dislikes become 1 and likes fall back to 1.
        lina.findViewById(R.id.btnDislike).performClick();
        waitFor(() -> "1".equals(((TextView) lina.findViewById(R.id.tvDislikes)).getText().toString()));
        assertEquals("1", ((TextView) lina.findViewById(R.id.tvLikes)).getText().toString());
        // bound again (scrolled away and back), the row keeps the counts
        feed.postAdapter.notifyItemChanged(1);
        assertEquals("1", ((TextView) row(feed.postList, 1).findViewById(R.id.tvDislikes)).getText().toString());

        View omar = row(feed.postList, 0);
        RecyclerView comments = omar.findViewById(R.id.commentRecyclerView);
        // The row loads its comments asynchronously; the count of 1 is the comment seeded in
        // setup.
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 1);
        omar.findViewById(R.id.btnAddComment).performClick();
        // The intent the click started is captured and used to build the detail screen, as the
        // system would.
        Intent detail = shadowOf(feed).getNextStartedActivity();
        PostDetailActivity screen = Robolectric.buildActivity(PostDetailActivity.class, detail).setup().get();
        waitFor(() -> screen.commentList.getAdapter() != null && screen.commentList.getAdapter().getItemCount() == 1);
        screen.commentInput.setText("lovely");
        clickButton(screen);
        waitFor(() -> screen.commentList.getAdapter().getItemCount() == 2);
        // The new comment follows the seeded one, so it sits at index 1 of post 2's comments.
        assertEquals("lovely", posts.posts.get(2).comments.get(1).text);

        omar.findViewById(R.id.reportThisPost).performClick();
        waitFor(() -> posts.posts.get(2).reports.size() == 1);
        // The report entry begins with the reader's nickname and email from the seeded
        // preferences.
        assertTrue(posts.posts.get(2).reports.get(0).startsWith("Sami:6001"));

        // One post credit lets the reader publish exactly once; the final assertion expects it to
        // be spent.
        backend.store.user("6001").credits.put("no_of_posts", 1);
        feed.createPostButton.performClick();
        CreatePostActivity create = Robolectric.buildActivity(CreatePostActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        create.descInput.setText("  ");
        create.submitButton.performClick();
        // A blank description adds nothing, so the count stays one below the 3 expected after a
        // successful post.
        assertEquals(3 - 1, posts.posts.size());
        create.descInput.setText("My first post");
        create.submitButton.performClick();
        // Waiting for finishing as well shows the screen closed itself after the upload.
        waitFor(() -> posts.posts.size() == 3 && create.isFinishing());
        assertEquals("6001", posts.posts.get(3).owner);
        assertEquals("My first post", posts.posts.get(3).desc);
        assertEquals(0, backend.store.credit(backend.store.user("6001"), "no_of_posts"));
    }

    @Test
    public void anImageTheResolverCannotFindIsNotPosted() throws Exception {
        // Built without an intent, so the screen starts empty.
        CreatePostActivity create = Robolectric.buildActivity(CreatePostActivity.class).setup().get();
        File picked = File.createTempFile("walk", ".jpg");
        // A file URI for a real temporary file is handed in as a successful pick result.
        create.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        create.descInput.setText("My walk");
        create.submitButton.performClick();
        // Runs the pending main-thread work so the outcome of the submit is visible to the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, create.progressBar.getVisibility());
        // Only the two seeded posts remain, so nothing was uploaded.
        assertEquals(2, posts.posts.size());
    }

    /**
     * Clicks every Button that shares a parent with the comment input, without looking the button
     * up by id.
     */
    private static void clickButton(PostDetailActivity screen) {
        android.view.ViewGroup root = (android.view.ViewGroup) screen.commentInput.getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof android.widget.Button) {
                root.getChildAt(i).performClick();
            }
        }
    }

    /** The cached posts as id:owner:ownerName:likes, read back through the app's own DAO. */
    private static List<String> cached() throws Exception {
        // The database is opened by its file name, "post-db", so it is the one the feed wrote to.
        AppDatabase db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class, "post-db")
                .addMigrations(AppDatabase.migration1To2).build();
        List<String> rows = new ArrayList<>();
        // Room rejects queries on the main thread by default, so the read runs on its own thread;
        // join makes the list complete before the database is closed.
        Thread reader = new Thread(() -> {
            for (PostEntity e : db.postDao().getCachedPosts()) {
                rows.add(e.id + ":" + e.postowner + ":" + e.ownerName + ":" + e.likes);
            }
        });
        reader.start();
        reader.join();
        db.close();
        return rows;
    }

    private static View row(RecyclerView list, int position) {
        // Zero measure specs are followed by a 1080 by 20000 layout, tall enough for every row to
        // be bound; findViewHolderForAdapterPosition returns null for rows that are not laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Polls up to 400 times at 25 ms, about 10 seconds, idling the main looper each round; the
     * final assertion fails if the condition never became true.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }
}
