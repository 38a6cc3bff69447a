/*
 * Shows the comments of one feed post and lets the user add one. onCreate reads the post id and
 * the stored email, builds the screen in code and starts loadComments. The send button runs
 * sendComment, which posts the text and, on success, clears the input and calls loadComments
 * again. Both network calls are asynchronous, and their callbacks touch the views held in the
 * public fields.
 */
package com.jalvalin.randomneighborchatNew.fblikepost;

import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvalin.randomneighborchatNew.network.RetrofitClient;
import com.jalvalin.randomneighborchatNew.tools.SharedPrefsHelper;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One feed post's comments (get_comments.php) with a box to add one (add_comment.php). Started by
 * PostAdapter with the int extra postId.
 */
public class PostDetailActivity extends AppCompatActivity {
    public int postId;
    public String email;
    public RecyclerView commentList;
    public EditText commentInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives post id 0, and a missing stored email is sent as "N/A" with each
        // comment.
        postId = getIntent().getIntExtra("postId", 0);
        email = new SharedPrefsHelper(this).prefs.getString("email", "N/A");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        commentList = new RecyclerView(this);
        commentList.setLayoutManager(new LinearLayoutManager(this));
        // Height 0 with weight 1 lets the list take all the space left over by the input and
        // button below it.
        root.addView(commentList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        commentInput = new EditText(this);
        root.addView(commentInput);
        Button sendButton = new Button(this);
        sendButton.setText("Comment");
        root.addView(sendButton);
        setContentView(root);

        sendButton.setOnClickListener(v -> sendComment());
        loadComments();
    }

    public void loadComments() {
        RetrofitClient.getInstance().api.getComments(postId).enqueue(new Callback<List<Comment>>() {
            @Override
            public void onResponse(Call<List<Comment>> call, Response<List<Comment>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Each load replaces the adapter with a new one over the full list, so a
                    // reload shows the server's current comments instead of appending to the old
                    // ones. On an error response or a failure, the old list stays on screen and
                    // only a log line is written.
                    commentList.setAdapter(new CommentAdapter(response.body(), PostDetailActivity.this));
                } else {
                    Log.e("PostDetailActivity", "Failed to load comments: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<List<Comment>> call, Throwable t) {
                Log.e("PostDetailActivity", "Failed to load comments", t);
            }
        });
    }

    public void sendComment() {
        String text = commentInput.getText().toString().trim();
        // Input made only of whitespace trims to empty and is rejected here, before any request is
        // made.
        if (text.isEmpty()) {
            Toast.makeText(this, "Comment cannot be empty", Toast.LENGTH_SHORT).show();
            return;
        }
        RetrofitClient.getInstance().api.addComment(postId, text, email).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // The text is cleared only on success, so a failed post keeps it on screen for
                    // another try.
                    commentInput.setText("");
                    loadComments();
                } else {
                    Toast.makeText(PostDetailActivity.this, "Failed to post comment", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(PostDetailActivity.this, "Network error, please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
