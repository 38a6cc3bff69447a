/*
 * Fills the activity's post list on the UI thread from one of three sources chosen by mode: 0 is a
 * server response from the initial load, 1 is a server response from a pull-to-refresh, and
 * anything else is a list of cached PostEntity rows. Owner and payload are untyped, so each branch
 * casts them to the type its mode expects, and a mismatch throws ClassCastException. Each branch
 * that fills the list clears it, adds the new posts, notifies the adapter of a full change and
 * hides the progress bar.
 */
package com.jalvalin.randomneighborchatNew.fblikepost;

import android.util.Log;
import android.view.View;

import com.jalvalin.randomneighborchatNew.fblikepost.postdb.PostEntity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public final class PostDisplayTask implements Runnable {
    public final Object owner;
    public final Object payload;
    public final int mode;

    public PostDisplayTask(int i, Object p, Object p2) {mode = i; owner = p; payload = p2;}
    @Override
    public final void run() {
        Object payload = this.payload;
        Object owner = this.owner;
        switch (mode) {
            case 0:
                PostActivity activity = ((PostActivity.LoadPostsCallback) owner).activity;
                activity.posts.clear();
                // The response body replaces the list wholesale, which is why a full
                // notifyDataSetChanged is used instead of item-level notifications.
                activity.posts.addAll((ArrayList<Post>) ((Response<ArrayList<Post>>) payload).body());
                activity.postAdapter.notifyDataSetChanged();
                activity.loadingBar.setVisibility(View.GONE);
                Log.d("PostActivity", "Displayed posts from server");
                break;
            // Same steps as mode 0, plus ending the swipe spinner that PostRefreshListener's pull
            // started.
            case 1:
                PostActivity a2 = ((PostActivity.RefreshPostsCallback) owner).activity;
                a2.posts.clear(); // Clear old posts
                a2.posts.addAll((ArrayList<Post>)((Response<ArrayList<Post>>) payload).body());
                a2.postAdapter.notifyDataSetChanged();
                a2.loadingBar.setVisibility(View.GONE);
                a2.swipeRefresh.setRefreshing(false); // Stop refreshing
                Log.d("PostActivity", "Displayed refreshed posts from server");
                break;
            default:
                PostActivity a3 = (PostActivity) owner;
                List<PostEntity> cachedEntities = (List<PostEntity>) payload;
                // An empty cache leaves the list, adapter and progress bar untouched; PostLoadTask
                // then fetches from the server, and a later display fills the list.
                if (!cachedEntities.isEmpty()) {
                    a3.posts.clear();
                    ArrayList<Post> display = a3.posts;
                    Log.d("PostActivity", "Mapping PostEntity list to Post list");
                    ArrayList<Post> cachedPosts = new ArrayList<>();
                    // Copies every column field by field into a fresh Post, so the displayed
                    // objects are separate from the Room entities.
                    for (PostEntity entity : cachedEntities) {
                        Post post = new Post();
                        post.setId(entity.id);
                        post.setPostmedia(entity.postmedia);
                        post.setPostdesc(entity.postdesc);
                        post.setPostowner(entity.postowner);
                        post.setPosttype(entity.posttype);
                        post.setCreated_at(entity.created_at);
                        post.setApproved(entity.approved);
                        post.setPostrate(entity.postrate);
                        post.setLikes(entity.likes);
                        post.setDislikes(entity.dislikes);
                        post.setOwnerName(entity.ownerName);
                        post.setOwnerAvatar(entity.ownerAvatar);
                        post.setOwnerGender(entity.ownerGender);
                        post.setUserLiked(entity.userLiked);
                        post.setUserDisliked(entity.userDisliked);
                        cachedPosts.add(post);
                    }
                    Log.d("PostActivity", "Mapping complete: " + cachedPosts.size() + " posts mapped");
                    display.addAll(cachedPosts);
                    a3.postAdapter.notifyDataSetChanged();
                    a3.loadingBar.setVisibility(View.GONE);
                    Log.d("PostActivity", "Loaded posts from cache");
                }
        }
    }

}
