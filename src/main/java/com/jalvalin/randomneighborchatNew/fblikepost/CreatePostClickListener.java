/*
 * Handles clicks on the create-post screen; the action code given at construction picks the
 * branch. The submit branch checks the description and, if the activity holds a mediaUri,
 * re-encodes that image as Base64 JPEG text. It then sends the description, image text and the
 * activity's email through the Retrofit API. The progress bar is shown before encoding and hidden
 * on each exit: unreadable image, network failure, or any response. Every other action code opens
 * the system image picker, whose result returns to the activity.
 */
package com.jalvalin.randomneighborchatNew.fblikepost;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.jalvalin.randomneighborchatNew.network.RetrofitClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CreatePostClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        CreatePostActivity activity = this.activity;
        // 0 submits the post, any other action picks an image
        switch (this.action) {
            case 0:
                String description = activity.descInput.getText().toString().trim();
                // The text is trimmed first, so a description of only spaces counts as empty and
                // gets an error mark instead of being sent.
                if (TextUtils.isEmpty(description)) {
                    activity.descInput.setError("Description required");
                } else {
                    activity.progressBar.setVisibility(View.VISIBLE);
                    // Stays null when no image was chosen, so the request then goes out with a
                    // null image field.
                    String base64Image = null;
                    // The image is whatever mediaUri the activity holds at the moment of the
                    // click.
                    Uri selectedImageUri = activity.mediaUri;
                    if (selectedImageUri != null) {
                        try {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), selectedImageUri);
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // The picked image is decoded and re-encoded as JPEG at quality 100,
                            // so the upload is a fresh JPEG and not the original file's bytes.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            byte[] byteArray = stream.toByteArray();
                            // Flag 0 is Base64.DEFAULT, which breaks the output into lines.
                            base64Image = Base64.encodeToString(byteArray, 0);
                        } catch (IOException e) {
                            e.printStackTrace();
                            activity.progressBar.setVisibility(View.GONE);
                            activity.showAlert("Fail", "Image could not be read.");
                            // Returning here skips the network call, so nothing is posted when the
                            // image can't be decoded.
                            return;
                        }
                    }
                    // The literal "image" is sent as the third argument even when base64Image is
                    // null.
                    RetrofitClient.getInstance().api.createPost(description, base64Image, "image",
                            activity.email).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public final void onFailure(Call<ResponseBody> call, Throwable t) {
                            activity.progressBar.setVisibility(View.GONE);
                            activity.showAlert("Like", "fail to post");
                        }

                        @Override
                        public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            activity.progressBar.setVisibility(View.GONE);
                            if (response.isSuccessful()) {
                                activity.showAlert("Posted", "Status posted successfully.");
                            } else {
                                activity.showAlert("Fail", "Status fail to post.");
                            }
                        }
                    });
                }
                return;
            default:
                Intent pickIntent = new Intent("android.intent.action.PICK");
                pickIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The chosen image comes back through the activity's onActivityResult with request
                // code 100.
                activity.startActivityForResult(pickIntent, 100);
        }
    }

    public final CreatePostActivity activity;
    public final int action;

    public CreatePostClickListener(CreatePostActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
}
