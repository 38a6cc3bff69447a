/*
 * Handles the per-post action buttons by mode: 0 sends a like and 1 sends a dislike through the
 * adapter's onLikeDislikeClick, passing the holder's count views, progress bar and buttons, and
 * any other mode posts the typed comment. The three-argument constructor always sets mode 2, which
 * is the comment path. On that path blank text only shows a toast. Otherwise addComment is
 * enqueued, and CommentPostCallback receives the input field and comment list to update when the
 * reply arrives.
 */
package com.jalvalin.randomneighborchatNew.fblikepost;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.jalvalin.randomneighborchatNew.network.RetrofitClient;

public final class PostActionClickListener implements View.OnClickListener {
    public final PostAdapter adapter;
    public final PostAdapter.PostViewHolder holder;
    public final Post post;
    public final int mode;

    public PostActionClickListener(PostAdapter adapter, PostAdapter.PostViewHolder holder, Post post){ mode = 2; this.adapter = adapter; this.holder = holder; this.post = post;}
    public PostActionClickListener(PostAdapter adapter, Post post, PostAdapter.PostViewHolder holder, int i){mode = i; this.adapter = adapter; this.post = post; this.holder = holder;}
    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                adapter.onLikeDislikeClick(post, holder.likesText, holder.dislikesText, holder.progressBar, "like", holder.likeButton, holder.dislikeButton);
                break;
            case 1:
                adapter.onLikeDislikeClick(post, holder.likesText, holder.dislikesText, holder.progressBar, "dislike", holder.likeButton, holder.dislikeButton);
                break;
            default:
                String commentText = holder.commentInput.getText().toString().trim();
                // Trimming before the check makes input of only spaces count as empty, so "   "
                // becomes "" and is rejected.
                if (!commentText.isEmpty()) {
                    int postId = post.getId();
                    String logTag = adapter.logTag;

                    Log.d(logTag, "Posting comment");
                    Log.d(logTag, "commentText: " + commentText);
                    Log.d(logTag, "commentOwner: " + adapter.userEmail);
                    Log.d(logTag, "postId: " + postId);

                    RetrofitClient.getInstance().api.addComment(postId, commentText, adapter.userEmail)
                            .enqueue(new CommentPostCallback(adapter, holder.commentInput, holder.commentRecycler, postId));
                } else Toast.makeText(adapter.context, "Comment cannot be empty" , Toast.LENGTH_SHORT).show();
                break;
        }

    }
}
