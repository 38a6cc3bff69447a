/*
 * Screen for writing a post with text and an optional gallery image, then uploading it as a
 * multipart request. Tapping the image opens the picker with request code 100, and
 * onActivityResult stores and previews the returned URI. Submit checks the input, resolves the URI
 * to a file path through MediaStore, builds the form parts together with the stored email, and
 * enqueues the upload; CreatePostActivity$1 handles the reply. mediaUri and email are the state
 * that the listeners share.
 */
package com.jalvalin.randomneighborchatNew.fblikepost;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.network.RetrofitClient;
import com.jalvalin.randomneighborchatNew.tools.SharedPrefsHelper;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class CreatePostActivity extends AppCompatActivity {
    public EditText descInput;
    public ImageView mediaView;
    public Button submitButton;
    /**
     * Set only in onActivityResult. Null means the post has no image, and the value stays until a
     * new pick replaces it.
     */
    public Uri mediaUri;
    public ProgressBar progressBar;
    public SharedPrefsHelper prefsHelper;
    /**
     * Read once in onCreate. It is "N/A" when no email was saved, and that value is then sent as
     * is.
     */
    public String email;

    public static final int DEFAULT_VALUE = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code 100 used by the picker. A cancelled pick fails the RESULT_OK
        // check, so any earlier mediaUri and preview are kept.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (data != null) {
                mediaUri = data.getData();
                mediaView.setImageURI(mediaUri);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_post_fb);

         descInput = findViewById(R.id.etPostDesc);
         submitButton = findViewById(R.id.btnSubmitPost);
         mediaView = findViewById(R.id.imgPostMedia);
         progressBar = findViewById(R.id.progressBar);

        // Load preferences
        prefsHelper = new SharedPrefsHelper(this);
        prefsHelper.prefs.getString("nickName", "N/A");
        prefsHelper.prefs.getString("age", "N/A");
        prefsHelper.prefs.getString("gender", "N/A");
        // Of these preference reads, only the email is stored; it is sent with every upload.
        email = prefsHelper.prefs.getString("email", "N/A");
        prefsHelper.prefs.getString("regid", "N/A");
        prefsHelper.prefs.getString("avatar", "N/A");


        mediaView.setOnClickListener(v -> {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            // startActivityForResult sends the picked image back through onActivityResult with
            // code 100.
            startActivityForResult(photoPickerIntent, 100);
        });

        submitButton.setOnClickListener(
                v -> {
                    String desc = descInput.getText().toString().trim();

                    // A post needs text or an image. Text made only of whitespace counts as empty
                    // because of trim.
                    if (desc.isEmpty() && mediaUri == null) {
                        Toast.makeText(this, "Write something or add media", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The bar is shown before any further work. Every later exit, here or in
                    // CreatePostActivity$1, hides it again.
                    progressBar.setVisibility(View.VISIBLE);

                    // File part
                    MultipartBody.Part mediaPart = null;

                    if (mediaUri != null) {
                        String[] projection = {MediaStore.Images.Media.DATA};
                        String mediaPath = null;

                        // Queries the content provider for the DATA column, which holds the
                        // image's file-system path. If there is no cursor or the path is null, the
                        // flow ends in the error toast below.
                        Cursor cursor = getContentResolver().query(mediaUri, projection, null, null, null);
                        if (cursor != null) {
                            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();
                            mediaPath = cursor.getString(columnIndex);
                            cursor.close();
                        }

                        // Without a path the file part cannot be built, so the bar is hidden and
                        // the submit stops here.
                        if (mediaPath == null) {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(this, "Could not read the selected image", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        File file = new File(mediaPath);
                        // Create RequestBody for the file
                        RequestBody requestFile = RequestBody.create(file, MediaType.parse(getContentResolver().getType(mediaUri)));
                        // Form field post_image_fb, with the file's own name as the filename.
                        mediaPart = MultipartBody.Part.createFormData("post_image_fb", file.getName(), requestFile);
                    }

                    // The email and a fixed media type of "image" go out as plain-text parts with
                    // every post.
                    RequestBody cEmail = RequestBody.create(email, MediaType.parse("text/plain"));
                    RequestBody cMediaType = RequestBody.create("image", MediaType.parse("text/plain"));

                    // Create RequestBody for description
                    RequestBody postDescPart = RequestBody.create(desc, MediaType.parse("text/plain"));

                    // mediaPart is still null for a text-only post. enqueue runs the call in the
                    // background, and Retrofit on Android delivers the reply to
                    // CreatePostActivity$1 on the main thread.
                    RetrofitClient.getInstance().api.createPost(postDescPart, mediaPart, cEmail, cMediaType)
                            .enqueue(new CreatePostActivity$1(this));
                }
        );

    }

    /**
     * Shows a dialog with the given title and message and an OK button that only dismisses it.
     */
    public void showAlert(String title, String message) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
