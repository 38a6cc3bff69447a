/*
 * Feeds a list of Comment objects into a RecyclerView, with one item_comment row per entry showing
 * the author name, the text and the creation time. RecyclerView asks getItemCount for the size,
 * calls onCreateViewHolder when it needs a new row, and calls onBindViewHolder to fill a row for a
 * position. Each of these steps is logged under the class tag.
 */
package com.jalvalin.randomneighborchatNew.fblikepost;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvalin.randomneighborchatNew.R;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
    public final String logTag = "CommentAdapter";
    /**
     * Raw-typed field that holds the list passed to the constructor. Entries are cast to Comment
     * when a row is bound.
     */
    public final List comments;
    public final Context context;

    public CommentAdapter(List<Comment> comments, Context context) {
        this.comments = comments;
        this.context = context;
    }

    @NonNull
    @Override
    public CommentAdapter.CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row's XML layout params are applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
        Log.d(logTag, "onCreateViewHolder called");
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentAdapter.CommentViewHolder holder, int position) {
        // Because the list is raw, a cast is needed here; an entry that is not a Comment would
        // throw ClassCastException.
        Comment comment = (Comment) comments.get(position);
        String log = "onBindViewHolder called for position: ".concat("" + position);
        Log.d(logTag, log);
        Log.d(logTag, "Comment: " + comment.toString());
        holder.userName.setText(comment.getName());
        holder.commentText.setText(comment.getComment_text());
        holder.createdAt.setText(comment.getCreated_at());
    }

    @Override
    public int getItemCount() {
        int size = this.comments.size();
        String log = "getItemCount: ".concat("" + size);
        Log.d(logTag, log);
        return size;
    }

    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        public final TextView userName;
        public final TextView commentText;
        public final TextView createdAt;

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);

            // The three views are looked up once per holder, so binding a reused row does not
            // repeat findViewById.
            userName = itemView.findViewById(R.id.tvUserName);
            commentText = itemView.findViewById(R.id.tvCommentText);
            createdAt = itemView.findViewById(R.id.tvCreatedAt);

        }
    }
}
