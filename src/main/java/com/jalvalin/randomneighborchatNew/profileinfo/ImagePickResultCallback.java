/*
 * Receives the gallery result and resolves the picked image to a file path. It then either uploads
 * the file through ProfileActivity.uploadProfileImage or, when the file is larger than 1,048,576
 * bytes, shows a dialog offering another pick. The same object also serves as the Volley error
 * listener for that upload, where it hides the progress bar and asks the user to try another
 * image.
 */
package com.jalvalin.randomneighborchatNew.profileinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvalin.randomneighborchatNew.ActionDialogClickListener;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

import java.io.File;

public final class ImagePickResultCallback implements ActivityResultCallback, Response.ErrorListener {
    private final ProfileActivity activity;
    public ImagePickResultCallback(ProfileActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onActivityResult(Object result) {
        ActivityResult activityResult = (ActivityResult) result;
        int NO_FLAG = ProfileActivity.NO_FLAG;
        activity.getClass();
        // A cancelled or failed pick returns quietly and changes nothing.
        if (activityResult.getResultCode() == Activity.RESULT_OK) {
            Intent intent = activityResult.getData();
            // Retrieve the content Uri
            Uri contentURI = intent.getData();
            // If this helper returns a null path, the File constructor throws, and the catch below
            // turns that into the upload error toast.
            String mCurrentPhotoPath = CommonUtilities.getImagePathFromUri(
                    activity,
                    contentURI,
                    0,
                    "MyProfPic"
            );
            try {
                File file = new File(mCurrentPhotoPath);
                long fileSize = file.length();
                // 1048576 is 1024 × 1024 bytes, so a file of exactly that size is still uploaded.
                if (fileSize <= 1048576L) {
                    activity.uploadProfileImage(mCurrentPhotoPath);
                } else {
                    // Image exceeds the 1 MB limit
                    AlertDialog.Builder editDialog = new AlertDialog.Builder(activity, R.style.AppTheme_Dialog);
                    editDialog.setMessage(activity.getResources().getString(R.string.MaxImageSizeWarning))
                            .setTitle(activity.getResources().getString(R.string.MaxImageSizeWarningHeader))
                            .setCancelable(true)
                            .setPositiveButton(activity.getResources().getString(R.string.ChooseAnotherImage), new ChooseImageDialogListener(activity))
                            .setNegativeButton(activity.getResources().getString(R.string.cancelButton), new ActionDialogClickListener(28));
                    AlertDialog helpDialog = editDialog.create();
                    helpDialog.show();
                }
            } catch (Exception e) {
                // Any exception while checking the file or starting the upload ends here with a
                // long toast.
                Toast.makeText(activity, activity.getString(R.string.ErrorUploadImage), Toast.LENGTH_LONG).show();
            }
        }
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        // Hides the progress bar that uploadProfileImage showed before queueing the request.
        activity.progressBar.setVisibility(View.GONE);
        Toast.makeText(activity, activity.getResources().getString(R.string.CA_RetryAnotherImage), Toast.LENGTH_LONG).show();
    }
}
