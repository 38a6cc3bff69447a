/*
 * Binds a list of posts to RecyclerView rows. Each bind fills in the owner name, text, avatar,
 * media, date in local time, like and dislike counts, and starts a new comments request for the
 * row's nested list. An avatar comes from a file path stored in DataProvider's profile picture
 * table, then from a server image when online, then from a bundled avatar chosen by number or
 * gender. Post media are kept as files under MyAppMedia in the app's external files directory and
 * fetched through Glide when absent. Like and dislike replies are written back onto the Post, so
 * later binds show the same counts and icons.
 */
package com.jalvalin.randomneighborchatNew.fblikepost;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.network.RetrofitClient;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;


import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PostAdapter extends RecyclerView.Adapter<PostAdapter.PostViewHolder> {

    public final String logTag = "PostAdapter";

    /**
     * Used as passed in, not copied; getItemCount and onBindViewHolder read it directly, so
     * changes to it must be followed by the adapter's notify calls.
     */
    public final List<Post> posts;
    public final Context context;
    public final String userEmail;
    public final OnPostClickListener listener;

    /**
     * Cache folder for downloaded post media; mediaFileFor only returns files whose resolved path
     * lies inside it.
     */
    public final File mediaDir;

    public PostAdapter(List<Post> posts, Context context, OnPostClickListener listener, String userEmail) {
        mediaDir = new File(context.getExternalFilesDir(null), "MyAppMedia");
        if (!mediaDir.exists()) {
            // The mkdirs result is ignored here; the download callback checks the folder again
            // before each save.
            mediaDir.mkdirs();
        }
        this.posts = posts;
        this.context = context;
        this.listener = listener;
        this.userEmail = userEmail;
    }


    @NonNull
    @Override
    public PostViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d(logTag, "onCreateViewHolder");
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_post, parent, false);
        return new PostViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PostViewHolder holder, int position) {
        // The captured post and holder are used later by the click listeners and the async media
        // callback set up in this bind.
        Post post = posts.get(position);

        RecyclerView commentRecycler = holder.commentRecycler;
        TextView likesText = holder.likesText;
        TextView dislikesText = holder.dislikesText;

        // Every bind starts a new comments request; the reply to the latest request replaces the
        // recycler's adapter when it arrives.
        loadComments(commentRecycler, post.getId());  // Load existing comments

        String position1 = "Position" + position;
        Log.d(logTag, position1);
        holder.descText.setText(post.getPostdesc());
        holder.ownerName.setText(post.getOwnerName());

        Log.d(logTag, "Gender" + post.getOwnerGender());

        Log.d(logTag, "getPostowner" + post.getPostowner());
        String email = post.getPostowner();
        String avatarid = post.getOwnerAvatar();
        String gender = post.getOwnerGender();

        Log.d(logTag, "loadavatar");
        ImageView userAvatarImg = holder.ownerImage;
        Context theContext = userAvatarImg.getContext();


        String userAvatarPath = "";
        try {
            // Looks up the owner's stored avatar path by email; try-with-resources closes the
            // cursor. String.valueOf turns a null email into the text "null" instead of passing
            // null.
            try (Cursor c = theContext.getContentResolver().query(DataProvider.profilePicUri, null, "useremail=?", new String[]{String.valueOf(email)}, null)) {
            // moveToFirst is false when no row matches, which leads to the server-or-default
            // choice in the else branch.
            if (c.moveToFirst()) {
                userAvatarPath = c.getString(c.getColumnIndex("picpath"));
                File mediaFile = new File(userAvatarPath);

                // A stored path whose file has been deleted falls through to the server image when
                // online, otherwise to the bundled avatar.
                if (mediaFile.exists()) {
                    Glide.with(theContext)
                            .load(mediaFile)
                            .into(userAvatarImg);
                } else {
                    // Integer.parseInt throws for a null or non-numeric avatarid; in this branch
                    // that reaches the outer catch, which falls back to the default avatar.
                    if (CommonUtilities.isOnline()) {
                        // The placeholder and the error image are both the bundled avatar for
                        // avatarid, so it shows while loading and stays if the server image can't
                        // be fetched; only server images are cropped to a circle.
                        Glide.with(theContext)
                                .load("https://media.example/gcm_server_php/images/ProfilePic/jpg/" + email + ".jpg")
                                .circleCrop()
                                .placeholder(CommonUtilities.getAvatarResource(Integer.parseInt(avatarid), theContext))
                                .error(CommonUtilities.getAvatarResource(Integer.parseInt(avatarid), theContext))
                                .dontAnimate()
                                .into(userAvatarImg);
                    } else {
                        loadDefaultAvatar(theContext, gender, userAvatarImg, avatarid);
                    }
                }
            } else {
                // Same server-or-default choice as above; this inner catch sends a bad avatarid to
                // the bundled avatar without reaching the outer catch.
                try {
                    if (CommonUtilities.isOnline()) {
                        Glide.with(theContext)
                                .load("https://media.example/gcm_server_php/images/ProfilePic/jpg/" + email + ".jpg")
                                .circleCrop()
                                .placeholder(CommonUtilities.getAvatarResource(Integer.parseInt(avatarid), theContext))
                                .error(CommonUtilities.getAvatarResource(Integer.parseInt(avatarid), theContext))
                                .dontAnimate()
                                .into(userAvatarImg);
                    } else {
                        loadDefaultAvatar(theContext, gender, userAvatarImg, avatarid);
                    }
                } catch (Exception e) {
                    loadDefaultAvatar(theContext, gender, userAvatarImg, avatarid);
                }
            }
            }
        } catch (Exception e) {
            // Reached by any exception above, for example a null cursor from query or a
            // non-numeric avatarid in the stored-path branch; the clear stops a recycled row from
            // keeping the previous post's avatar.
            userAvatarImg.setImageDrawable(null);
            loadDefaultAvatar(theContext, gender, userAvatarImg, avatarid);
        }

        // Load media (if any)
        if (post.getPostmedia() != null && !post.getPostmedia().isEmpty()) {
            Log.d("PostAdapter", "Media URL: " + post.getPostmedia());
            holder.mediaImage.setVisibility(View.VISIBLE);
            // The post's media value is treated as a file name: it is appended to the upload base
            // for download and also names the local cache file.
            String mediaUrl = "https://media.example/gcm_server_php/uploads/" + post.getPostmedia();

            // Get the file name from the URL
            String fileName = post.getPostmedia();

            // Check if the file exists in local storage
            File localMediaFile = mediaFileFor(fileName);
            // A null from mediaFileFor (a name that resolves outside mediaDir) is handled like a
            // missing file: the image is downloaded and shown but not saved.
            if (localMediaFile != null && localMediaFile.exists()) {
                Log.d("PostAdapter", "Media file exists: " + fileName);
                Glide.with(context).load(localMediaFile).into(holder.mediaImage);
                Log.d("PostAdapter", "Loaded media from local storage: " + fileName);
            } else {
                Log.d("PostAdapter", "Media file does not exist: " + fileName);
                // downloadOnly fetches the raw file into Glide's cache and returns that File
                // instead of decoding it into a view.
                RequestBuilder<File> builder = Glide.with(context)
                        .downloadOnly()
                        .load(mediaUrl);
                // The target is not bound to the row, so this callback can run after the holder
                // has been rebound to another post; the position check below decides whether to
                // display.
                builder.into(new CustomTarget<File>() {
                            @Override
                            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                                Log.d("PostAdapter", "Downloaded media: " + mediaUrl);

                                // Save the media file to local storage
                                String fileName = post.getPostmedia();
                                Log.d("PostAdapter", "Saving media to local storage: " + fileName);
                                File destFile = mediaFileFor(fileName);
                                // An existing file is never overwritten, and a null destFile skips
                                // saving and logging.
                                if (destFile != null && !destFile.exists()) {
                                    try {
                                        // Re-creates mediaDir if it was removed after
                                        // construction; the copy is skipped if that fails.
                                        if (!mediaDir.exists() && !mediaDir.mkdirs()) {
                                            Log.e("PostAdapter", "Failed to create directory: " + mediaDir.getPath());
                                        } else {
                                            try (FileInputStream inputStream = new FileInputStream(resource);
                                                 FileOutputStream outputStream = new FileOutputStream(destFile)) {
                                                // Copies in 1024-byte chunks; read returns -1 at end
                                                // of stream, which ends the loop.
                                                byte[] buffer = new byte[1024];
                                                int length;
                                                while ((length = inputStream.read(buffer)) > 0) {
                                                    outputStream.write(buffer, 0, length);
                                                }
                                            }
                                            Log.d("PostAdapter", "Media saved to local storage: " + destFile.getPath());
                                        }
                                    } catch (IOException e) {
                                        Log.e("PostAdapter", "Error saving media to local storage", e);
                                    }
                                } else if (destFile != null) {
                                    Log.d("PostAdapter", "Local media file already exists: " + destFile.getPath());
                                }

                                // When the row still shows this post, it is shown from the
                                // downloaded file whether or not the copy into mediaDir succeeded.
                                int currentPos = holder.getAdapterPosition();
                                // getAdapterPosition is NO_POSITION while the holder is detached
                                // or the adapter is mid-update; the identity test skips a holder
                                // that now shows a different post.
                                if (currentPos != RecyclerView.NO_POSITION && posts.get(currentPos) == post) {
                                    Glide.with(context).load(resource).into(holder.mediaImage);
                                    Log.d("PostAdapter", "Downloaded and loaded media: " + mediaUrl);
                                }
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                Log.d("PostAdapter", "Media load cleared");
                            }
                        });
            }
        } else {
            Log.d("PostAdapter", "No media URL");
            // Hiding the view keeps a recycled row from showing the previous post's media.
            holder.mediaImage.setVisibility(View.GONE);
        }

        // 1 gives true; 0 or any other value gives false.
        post.setLiked(post.getUserLiked() == 1);  // Convert int to boolean


        // Set the date (convert from UTC to local time)
        String dateString = post.getCreated_at();
        if (dateString != null && !dateString.isEmpty()) {
            // The server text is parsed as UTC and printed again in the device zone with the same
            // pattern, e.g. 12:00:00 UTC shows as 17:30:00 on a device at UTC+05:30.
            DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date dateUtc = null;
            try {
                dateUtc = utcFormat.parse(dateString);
                DateFormat localFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                localFormat.setTimeZone(TimeZone.getDefault());
                dateString = localFormat.format(dateUtc);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // A null date becomes empty text, so setText clears any date left from the row's
            // previous post.
            dateString = "";
        }
        holder.dateText.setText(dateString);


        // Set click listeners


        holder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post is the one captured at this bind, and the views come from the same
                // holder, so the reply updates this row.
                onLikeDislikeClick(post, holder.likesText, holder.dislikesText, holder.progressBar, "like", holder.likeButton, holder.dislikeButton);
            }
        });

        holder.dislikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLikeDislikeClick(post, holder.likesText, holder.dislikesText, holder.progressBar, "dislike", holder.likeButton, holder.dislikeButton);
            }
        });

        holder.reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report button hands the whole post to the listener supplied at construction.
                listener.onPostClick(post);
            }
        });

        holder.addCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle visibility of the comment section
                if (holder.commentSection.getVisibility() == View.GONE) {
                    holder.commentSection.setVisibility(View.VISIBLE);
                } else {
                    holder.commentSection.setVisibility(View.GONE);
                }
            }
        });


        holder.addCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open the post details screen
                Intent intent = new Intent(context, PostDetailActivity.class);
                // The post id and a fromNotification flag of true are passed as extras to the
                // detail screen.
                intent.putExtra("postId", post.getId());
                intent.putExtra("fromNotification", true);
                context.startActivity(intent);
            }
        });


        // Any exception while reading the count shows 0 and is reported to Crashlytics instead of
        // breaking the bind; the dislike count below is handled the same way.
        try {
            likesText.setText(String.valueOf(post.getLikes()));
        } catch (Exception e) {
            likesText.setText(String.valueOf(0));
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        try {
            dislikesText.setText(String.valueOf(post.getDislikes()));
        } catch (Exception e) {
            dislikesText.setText(String.valueOf(0));
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Update UI for like/dislike
        if (post.getUserLiked() == 1) {  // Assuming 1 indicates true
            Log.d(logTag, "User Liked the post");
            holder.likeButton.setImageResource(R.drawable.ic_thumb_up_black_24dp);
        } else {
            holder.likeButton.setImageResource(R.drawable.ic_thumb_up_black_24dp_grey);
        }

        if (post.getUserDisliked() == 1) {  // Assuming 1 indicates true
            holder.dislikeButton.setImageResource(R.drawable.baseline_thumb_down_24);
        } else {
            holder.dislikeButton.setImageResource(R.drawable.ic_thumb_down_black_24dp_grey);
        }


    }

    // Function to handle the like or dislike action press
    public void onLikeDislikeClick(Post post, TextView likesText,
                                   TextView dislikesText, ProgressBar progressBar, String action,
                                   ImageButton likeButton, ImageButton dislikeButton) {
        Log.d(logTag, "onLikeDislikeClick called for Post ID: " + post.getId());
        // The logged label follows isLiked, not the action argument that is actually sent.
        Log.d(logTag, "Current action: " + (post.isLiked() ? "dislike" : "like"));
        Log.d(logTag, "User Email: " + userEmail);

        // Show the progress bar while making the network request
        progressBar.setVisibility(View.VISIBLE);
        Log.d(logTag, "ProgressBar set to VISIBLE, initiating network request.");

        // Call API to update the like/dislike
        Call<ResponseBody> call = RetrofitClient.getInstance().api.likePost(post.getId(), action, userEmail);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Hide the progress bar after the network call completes
                progressBar.setVisibility(View.GONE);
                Log.d(logTag, "Network request completed, ProgressBar set to GONE.");

                // Any failed reply leaves the counts, icons and Post fields as they were; only the
                // progress bar is hidden.
                if (response.isSuccessful() && response.body() != null) {
                    Log.d(logTag, "Response is successful. Processing response data...");

                    try {
                        // The body can be read only once, so it is kept in a string for both
                        // logging and parsing.
                        String responseBody = response.body().string();
                        Log.d(logTag, "Raw JSON response: " + responseBody);

                        // Parse the JSON response
                        JSONObject jsonResponse = new JSONObject(responseBody);
                        if (jsonResponse.getBoolean("success")) {
                            int totalLikes = jsonResponse.getInt("total_likes");
                            int totalDislikes = jsonResponse.getInt("total_dislikes");
                            // The flags and icons follow the server's user_action, not the tapped
                            // action; a value other than like or dislike sets both flags to 0
                            // while updateVoteButtons leaves the icons unchanged.
                            String action = jsonResponse.getString("user_action");

                            // Log the parsed response data
                            Log.d(logTag, "Total Likes: " + totalLikes);
                            Log.d(logTag, "Total Dislikes: " + totalDislikes);
                            Log.d(logTag, "action: " + action);

                            // Kept on the post too, so a later rebind shows the same counts and icons
                            post.setLikes(totalLikes);
                            post.setDislikes(totalDislikes);
                            post.setUserLiked(action.equals("like") ? 1 : 0);
                            post.setUserDisliked(action.equals("dislike") ? 1 : 0);

                            // Update the UI with the new like/dislike counts
                            likesText.setText(String.valueOf(totalLikes));
                            dislikesText.setText(String.valueOf(totalDislikes));

                            // Update the button appearance based on the user's action
                            updateVoteButtons(action, likeButton, dislikeButton);

                            Log.d(logTag, "UI updated with new like/dislike counts.");
                        } else {
                            Log.d(logTag, "Response indicates failure in updating like/dislike.");
                        }
                    } catch (IOException e) {
                        Log.e(logTag, "IOException while parsing response body: " + e.getMessage(), e);
                    } catch (JSONException e) {
                        Log.e(logTag, "JSONException while parsing response JSON: " + e.getMessage(), e);
                    }
                } else {
                    Log.e(logTag, "Response unsuccessful or body is null. Status code: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Hide the progress bar
                progressBar.setVisibility(View.GONE);
                // Log the error
                Log.e(logTag, "Network error during like/dislike update: " + t.getMessage(), t);
                // Show a toast message to the user
                Toast.makeText(context, "Failed to update like/dislike", Toast.LENGTH_SHORT).show();
            }
        });
    }


    // Helper method to update vote buttons based on user's action
    public void updateVoteButtons(String action, ImageButton likeButton, ImageButton dislikeButton) {
        // Any action other than like or dislike leaves both icons unchanged; a null action throws
        // NullPointerException.
        if (action.equals("like")) {
            likeButton.setImageResource(R.drawable.ic_thumb_up_black_24dp); // Highlighted for Like
            dislikeButton.setImageResource(R.drawable.ic_thumb_down_black_24dp_grey); // Unselected for Dislike
        } else if (action.equals("dislike")) {
            likeButton.setImageResource(R.drawable.ic_thumb_up_black_24dp_grey); // Unselected for Like
            dislikeButton.setImageResource(R.drawable.baseline_thumb_down_24); // Highlighted for Dislike
        }
    }









    @Override
    public int getItemCount() {
        return posts.size();
    }

    /**
     * Resolves fileName under mediaDir and returns it only if its canonical path still starts with
     * mediaDir's canonical path plus a separator. For example, a.jpg gives mediaDir/a.jpg, while
     * ../a.jpg resolves to mediaDir's parent and gives null. An IOException during
     * canonicalisation also gives null.
     */
    private File mediaFileFor(String fileName) {
        try {
            String basePath = mediaDir.getCanonicalPath() + File.separator;
            File file = new File(mediaDir, fileName).getCanonicalFile();
            if (file.getPath().startsWith(basePath)) {
                return file;
            }
        } catch (IOException e) {
            Log.e("PostAdapter", "Invalid media file name: " + fileName, e);
        }
        return null;
    }

    /**
     * Looks up each row view once when the holder is created, so each bind reuses these references
     * instead of calling findViewById again.
     */
    public static class PostViewHolder extends RecyclerView.ViewHolder {
        public final EditText commentInput;
        public final TextView likesText, dislikesText;
        public final ProgressBar progressBar;
        public final LinearLayout commentSection;
        public final Button addCommentButton;
        public final RecyclerView commentRecycler;
        public final ImageView ownerImage, mediaImage;
        public final TextView ownerName, descText, dateText;
        public final ImageButton likeButton, dislikeButton, reportButton;

        public PostViewHolder(@NonNull View itemView) {
            super(itemView);
            ownerImage = itemView.findViewById(R.id.postOwnerImage);
            ownerName = itemView.findViewById(R.id.postOwnerName);
            descText = itemView.findViewById(R.id.postDesc);
            mediaImage = itemView.findViewById(R.id.postMedia);
            dateText = itemView.findViewById(R.id.postDate);

            // Add Comment Button
            addCommentButton = itemView.findViewById(R.id.btnAddComment);

            likeButton = itemView.findViewById(R.id.btnLike);
            dislikeButton = itemView.findViewById(R.id.btnDislike);
            reportButton = itemView.findViewById(R.id.reportThisPost);

            commentInput = itemView.findViewById(R.id.etNewComment);
            likesText = itemView.findViewById(R.id.tvLikes);  // TextView for total likes
            dislikesText = itemView.findViewById(R.id.tvDislikes);  // TextView for total dislikes
            commentSection = itemView.findViewById(R.id.commentSection);
            commentRecycler = itemView.findViewById(R.id.commentRecyclerView);  // RecyclerView for comments
            progressBar = itemView.findViewById(R.id.progressBar);  // ProgressBar for loading indication
        }
    }


    // Interface for click listener
    public interface OnPostClickListener {
        /**
         * Called with the post whose report button was tapped.
         */
        void onPostClick(Post post);
    }

    /**
     * Tries the numbered bundled avatar first. A null or non-numeric avatarid makes parseInt
     * throw, which switches to the male or female drawable by gender. Any other gender leaves the
     * view unchanged, and a null gender throws inside the inner catch, which ignores it.
     */
    public void loadDefaultAvatar(Context theContext, String gender, ImageView userAvatarImg, String avatarid) {
        Log.d(logTag, "getDefaultAvatar");
        try {
            Glide.with(theContext)
                    .load(CommonUtilities.getAvatarResource(Integer.parseInt(avatarid), theContext))
                    .into(userAvatarImg);
        } catch (Exception e) {
            try {
                // Fall back to the gender's default avatar
                if (gender.equals("Male")) {
                    Glide.with(theContext)
                            .load(R.drawable.avatar_male)
                            .into(userAvatarImg);
                } else if (gender.equals("Female")) {
                    Glide.with(theContext)
                            .load(R.drawable.avatar_female)
                            .into(userAvatarImg);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * On success of the latest request for the recycler, builds a fresh adapter and layout
     * manager, replacing any list already shown.
     * Failures are only logged and the old list stays.
     */
    public void loadComments(RecyclerView recyclerView, int postId) {
        Log.d("PostAdapter", "Loading comments for post ID: " + postId);
        // The tag records which post this recycler last asked for. Example: a row bound to post 5
        // and then rebound to post 9 is tagged 9, so the late reply for post 5 fails the check
        // below and is dropped.
        recyclerView.setTag(R.id.commentRecyclerView, postId);

        RetrofitClient.getInstance().api.getComments(postId).enqueue(new Callback<List<Comment>>() {
            @Override
            public void onResponse(Call<List<Comment>> call, Response<List<Comment>> response) {
                // postId is boxed so it compares by value with the Integer stored in the tag; an
                // untagged recycler returns null here and drops the reply.
                if (!Integer.valueOf(postId).equals(recyclerView.getTag(R.id.commentRecyclerView))) {
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    List<Comment> comments = response.body();
                    // Each accepted reply builds a new CommentAdapter and layout manager, so the
                    // old list and its adapter are dropped rather than updated in place.
                    CommentAdapter adapter = new CommentAdapter(comments, context);
                    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(adapter);
                } else {
                    String errorMessage = "Failed to load comments: ";
                    // The error body is read so the server's message goes into the log; reading it
                    // can fail on its own, which is logged in its place.
                    if (response.errorBody() != null) {
                        try {
                            errorMessage += response.errorBody().string();
                        } catch (IOException e) {
                            errorMessage += "Error reading error body";
                        }
                    } else {
                        errorMessage += "Unknown error";
                    }
                    Log.e("PostAdapter", errorMessage);
                }
            }

            @Override
            public void onFailure(Call<List<Comment>> call, Throwable t) {
                String errorMessage = "Failed to load comments: " + t.getMessage();
                Log.e("PostAdapter", errorMessage, t);
            }
        });
    }


}
