/*
 * Feed screen that lists posts from the server, keeps a Room copy of the latest list, and lets the
 * user report a post or open CreatePostActivity. onCreate sets up the views and adapter, builds
 * the post-db database and starts the first fetch; PostActivity$1 writes that reply to the cache
 * and to the shared posts list. Pull-to-refresh repeats the fetch through PostActivity$2 with the
 * same database handle. Both callbacks use the public fields posts, postAdapter, loadingBar and
 * swipeRefresh, so these must be set before any fetch starts.
 */
package com.jalvalin.randomneighborchatNew.fblikepost;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.fblikepost.postdb.AppDatabase;
import com.jalvalin.randomneighborchatNew.fblikepost.postdb.PostEntity;
import com.jalvalin.randomneighborchatNew.network.RetrofitClient;
import com.jalvalin.randomneighborchatNew.tools.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class PostActivity extends AppCompatActivity implements PostAdapter.OnPostClickListener {
    public RecyclerView postList;
    /**
     * The same list object is given to PostAdapter. The fetch callbacks clear and refill it on the
     * UI thread and then call notifyDataSetChanged.
     */
    public ArrayList posts;
    public PostAdapter postAdapter;
    public Button createPostButton;
    public ProgressBar loadingBar;
    public SwipeRefreshLayout swipeRefresh;
    public String email;
    public String nickName;
    public SharedPrefsHelper prefsHelper;
    /**
     * Assigned in onCreate before the method returns, so any later swipe finds the handle set.
     */
    public AppDatabase postDb;
    public static final int DEFAULT_VALUE = 0;

    /** The first-load callback under the name the task classes use. */
    public static class LoadPostsCallback extends PostActivity$1 {
        public LoadPostsCallback(PostActivity activity, AppDatabase database) {
            super(activity, database);
        }
    }

    /** The refresh callback under the name the task classes use. */
    public static class RefreshPostsCallback extends PostActivity$2 {
        public RefreshPostsCallback(PostActivity activity, AppDatabase database) {
            super(activity, database);
        }
    }

    @Override
    public void onPostClick(Post post) {
        Log.d("PostActivity", "Reporting post ID: " + post.getId());
        String SEPARATOR = ":";
        String content = nickName + SEPARATOR + email + " Inappropriate content";
        RetrofitClient.getInstance().api.reportPost(post.getId(), content).
                enqueue(new PostActivity$3(this));
    }

    /**
     * Copies each Post into a new PostEntity in list order; liked has no counterpart and is not
     * copied. It is static so both fetch callbacks can call it, and an empty input gives an empty
     * list.
     */
    public static ArrayList toPostEntities(PostActivity activity, List<Post> posts) {
        Log.d("PostActivity", "Mapping Post list to PostEntity list");
        ArrayList postEntities = new ArrayList();
        for (Post post : posts) {
            PostEntity postEntity = new PostEntity();
            postEntity.id = post.getId();
            postEntity.postmedia = post.getPostmedia();
            postEntity.postdesc = post.getPostdesc();
            postEntity.postowner = post.getPostowner();
            postEntity.posttype = post.getPosttype();
            postEntity.created_at = post.getCreated_at();
            postEntity.approved = post.getApproved();
            postEntity.postrate = post.getPostrate();
            postEntity.likes = post.getLikes();
            postEntity.dislikes = post.getDislikes();
            postEntity.userLiked = post.getUserLiked();
            postEntity.userDisliked = post.getUserDisliked();
            postEntity.ownerName = post.getOwnerName();
            postEntity.ownerAvatar = post.getOwnerAvatar();
            postEntity.ownerGender = post.getOwnerGender();

            postEntities.add(postEntity);
        }
        Log.d("PostActivity", "Mapping complete: " + postEntities.size() + " entities mapped");
        return postEntities;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);

        postList = findViewById(R.id.postRecyclerView);
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        postList.setLayoutManager(new LinearLayoutManager(this));

        loadingBar = findViewById(R.id.progressBar);
        createPostButton = findViewById(R.id.btnCreatePost);

        Log.d("PostActivity", "Loading user data from SharedPreferences");
        this.prefsHelper = new SharedPrefsHelper(this);
        // nickName and email are the only preference values kept; both are "N/A" when unset.
        this.nickName = this.prefsHelper.prefs.getString("nickName", "N/A");
        this.prefsHelper.prefs.getString("age", "N/A");
        this.prefsHelper.prefs.getString("gender", "N/A");
        this.email = this.prefsHelper.prefs.getString("email", "N/A");
        this.prefsHelper.prefs.getString("regid", "N/A");
        this.prefsHelper.prefs.getString("avatar", "N/A");
        Log.d("PostActivity", "User data loaded: " + this.email);

        // Created before the adapter, so the adapter and both callbacks work on this one list
        // object.
        this.posts = new ArrayList();


        this.postAdapter = new PostAdapter(this.posts, this, this, this.email);
        postList.setAdapter(this.postAdapter);

        // Each pull starts a new fetch. PostActivity$2 stops the spinner whether the fetch
        // succeeds or fails.
        swipeRefresh.setOnRefreshListener(() -> {
            // Reuses the handle opened for the first load, so every pull uses one database.
            AppDatabase refreshDb = postDb;
            RetrofitClient.getInstance().api.getPosts(email).enqueue(new PostActivity$2(this, refreshDb));
        });


       Log.d("PostActivity", "Loading posts from database");
       // PostActivity$1 hides the bar on every outcome of the first fetch.
       loadingBar.setVisibility(View.VISIBLE);
       Log.d("PostActivity", "Loading posts");
       // The refresh listener above reuses this handle.
       AppDatabase db = (AppDatabase) Room.databaseBuilder(getApplicationContext(), AppDatabase.class, "post-db").addMigrations(AppDatabase.migration1To2).build();
       postDb = db;
       // enqueue is already asynchronous, so the executor thread only issues the call; the reply
       // still arrives through PostActivity$1.
       Executors.newSingleThreadExecutor().execute(() ->
               RetrofitClient.getInstance().api.getPosts(email).enqueue(new PostActivity$1(this, db)));

       createPostButton.setOnClickListener((View v) ->
               startActivity(new Intent(PostActivity.this, CreatePostActivity.class)));

    }

}
