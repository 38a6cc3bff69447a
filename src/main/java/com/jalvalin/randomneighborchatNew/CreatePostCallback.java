/*
 * Handles both sides of creating a post: the result of picking an image (mode 0) or a video (any
 * other mode), and the server's reply to the upload request. A pick turns the URI into a file path
 * through CommonUtilities.getPathFromUri and checks the file's size. A file within the limit has
 * its path and extension stored on the CreatePost activity and is previewed with Glide. A file
 * over the limit clears mediaPath and shows a dialog whose positive button reopens the matching
 * picker through MediaShareUiUpdate. A successful reply shows a dialog whose OK button finishes
 * the activity through MediaShareUiUpdate action 1.
 */
package com.jalvalin.randomneighborchatNew;

import android.app.AlertDialog;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

import java.io.File;

import org.json.JSONObject;

public final class CreatePostCallback implements ActivityResultCallback,Response.Listener, Response.ErrorListener {
    /**
     * Selects the branch in onActivityResult: 0 treats the pick as an image, and every other value
     * treats it as a video.
     */
    public final int mode;
    /**
     * The activity whose mediaPath, mediaExtension, binding and progressDialog fields this
     * callback reads and writes.
     */
    public final CreatePost post;
    public CreatePostCallback( CreatePost post,int mode) {
        this.mode=mode;
        this.post = post;
   }

    @Override
    public void onActivityResult(Object result) {
        ActivityResult activityResult = (ActivityResult) result;
        switch (mode) {
            case 0:
                // -1 is RESULT_OK
                if (activityResult.getResultCode() == -1) {
                    Uri data = activityResult.getData().getData();
                    try {
                        // mediaPath holds the chosen file's path on the activity. Every rejected
                        // or failed pick below resets it to an empty string.
                        post.mediaPath = CommonUtilities.getPathFromUri(post, data, 0, "MyPost");
                        // images are limited to 2 MB
                        if (new File(post.mediaPath).length() <= 2097152L) {
                            File file = new File(post.mediaPath);
                            // The extension keeps its dot, so a path ending in "MyPost.jpg" gives
                            // ".jpg". A path with no dot makes lastIndexOf return -1 and substring
                            // throw, which lands in the catch below.
                            post.mediaExtension = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("."));
                            // Both the memory cache and the disk cache are bypassed, so the
                            // preview is always decoded from the file as it is now on disk.
                            Glide.with(post).load(file).apply(RequestOptions.skipMemoryCacheOf(true))
                                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(post.binding.imagePreview);
                        } else {
                            // In the oversize case the preview goes back to the add-photo icon and
                            // mediaPath is cleared, so the rejected file is not kept as the post's
                            // media.
                            Glide.with(post).load(R.drawable.ic_add_a_photo_black_24dp).apply(RequestOptions.skipMemoryCacheOf(true))
                                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(post.binding.imagePreview);
                            post.mediaPath = "";
                            post.binding.imagePreview.setImageResource(0);
                            // The positive button reopens the image picker through
                            // MediaShareUiUpdate action 0. The dialog is cancelable, so back or an
                            // outside tap also closes it.
                            AlertDialog.Builder builder = new AlertDialog.Builder(post);
                            builder.setMessage(post.getResources().getString(R.string.MaxImageSizeWarningPost))
                                    .setTitle(post.getResources().getString(R.string.MaxImageSizeWarningHeader))
                                    .setCancelable(true)
                                    .setPositiveButton(post.getResources().getString(R.string.ChooseAnotherImage),
                                            new MediaShareUiUpdate(post, 0))
                                    .setNegativeButton(post.getResources().getString(R.string.cancelButton),
                                            new ActionDialogClickListener(1));
                            builder.create().show();
                        }
                    } catch (Exception e) {
                        // Any failure in resolving the path, reading the file or starting the
                        // preview ends here with an empty mediaPath, an error toast and the
                        // placeholder icon.
                        post.mediaPath = "";
                        Toast.makeText(post, post.getString(R.string.ErrorUploadImage), Toast.LENGTH_LONG).show();
                        Glide.with(post).load(R.drawable.ic_add_a_photo_black_24dp).apply(RequestOptions.skipMemoryCacheOf(true))
                                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(post.binding.imagePreview);
                    }
                }
                break;
            default:
                // -1 is RESULT_OK
                if (activityResult.getResultCode() == -1) {
                    Uri data = activityResult.getData().getData();
                    try {
                        // Follows the same flow as the image branch, but with type flag 1, a 5 MB
                        // limit and messages specific to video.
                        post.mediaPath = CommonUtilities.getPathFromUri(post, data, 1, "postVideo");
                        // videos are limited to 5 MB
                        if (new File(post.mediaPath).length() <= 5242880L) {
                            File file = new File(post.mediaPath);
                            post.mediaExtension = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("."));
                            Glide.with(post).load(file).apply(RequestOptions.skipMemoryCacheOf(true))
                                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(post.binding.imagePreview);
                        } else {
                            Glide.with(post).load(R.drawable.ic_add_a_photo_black_24dp).apply(RequestOptions.skipMemoryCacheOf(true))
                                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(post.binding.imagePreview);
                            post.mediaPath = "";
                            post.binding.imagePreview.setImageResource(0);
                            AlertDialog.Builder builder = new AlertDialog.Builder(post);
                            // The positive button uses MediaShareUiUpdate action 2, which falls to
                            // that class's default case and opens the video picker.
                            builder.setMessage(post.getResources().getString(R.string.MaxVideoSizeWarning))
                                    .setTitle(post.getResources().getString(R.string.MaxVideoSizeWarningHeader))
                                    .setCancelable(true)
                                    .setPositiveButton(post.getResources().getString(R.string.ChooseAnotherVideo),
                                            new MediaShareUiUpdate(post, 2))
                                    .setNegativeButton(post.getResources().getString(R.string.cancelButton),
                                            new ActionDialogClickListener(2));
                            builder.create().show();
                        }
                    } catch (Exception e) {
                        Glide.with(post).load(R.drawable.ic_add_a_photo_black_24dp).apply(RequestOptions.skipMemoryCacheOf(true))
                                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(post.binding.imagePreview);
                        post.mediaPath = "";
                        Toast.makeText(post, post.getString(R.string.ErrorUploadVideo), Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
       // The progress dialog is hidden first, so it does not stay on screen over the retry toast
       // after a network failure.
       CommonUtilities.hideProgressDialog(post, post.progressDialog);
       Toast.makeText(post, post.getResources().getString(R.string.pleaseTryAgain), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResponse(Object response) {
       JSONObject object = (JSONObject) response;
       CommonUtilities.hideProgressDialog(post, post.progressDialog);
       if (!TextUtils.isEmpty(object.toString())) {
           try {
               // getString throws when STATUS_RES is absent, and the catch below handles that.
               // endsWith is case-sensitive, so only a value ending in "Success" with a capital S
               // counts.
               if (object.getString("STATUS_RES").endsWith("Success")) {
                   AlertDialog.Builder builder = new AlertDialog.Builder(post);
                   // The dialog is not cancelable, so OK is the only way out. Its
                   // MediaShareUiUpdate action 1 sets the activity result and finishes CreatePost.
                   builder.setMessage(post.getResources().getString(R.string.reviewPost))
                           .setTitle(post.getResources().getString(R.string.reviewPostTitle)).setCancelable(false)
                           .setPositiveButton(post.getResources().getString(R.string.OK), new MediaShareUiUpdate(post, 1));
                   builder.create().show();
               } else {
                   Toast.makeText(post, post.getResources().getString(R.string.pleaseTryAgain), Toast.LENGTH_LONG).show();
               }
           } catch (Exception e) {
               Toast.makeText(post, post.getResources().getString(R.string.pleaseTryAgain), Toast.LENGTH_LONG).show();
           }
       } else {
           Toast.makeText(post, post.getResources().getString(R.string.pleaseTryAgain), Toast.LENGTH_LONG).show();
       }
    }
}
