/*
 * Shared callback for the profile picture screen. One class serves as the Volley listener for the
 * delete request, the AdMob initialization listener and the image picker's activity-result
 * callback. The action type set at construction only matters on the error path. Both ad callbacks
 * load the same interstitial, whether initialization has just finished or had already happened. A
 * picked image is uploaded directly when it is small enough; otherwise a dialog offers to pick
 * another.
 */
package com.jalvalin.randomneighborchatNew.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.viewmodels.ProfilePictureManagerViewModel;
import com.jalvalin.randomneighborchatNew.admob.AdSingleton;
import com.jalvalin.randomneighborchatNew.admob.MyAdmobInitializer;

import java.io.File;

import org.json.JSONObject;

public final class ProfilePictureCallback implements Response.Listener, Response.ErrorListener, MyAdmobInitializer.AdInitializationListener, MyAdmobInitializer.AdAlreadyInitializedListener, ActivityResultCallback {

    public final int actionType;
    public final ProfilePictureManager manager;

    public ProfilePictureCallback(ProfilePictureManager mgr, int actType) {
        manager = mgr;
        actionType = actType;
    }



    @Override
    public void onResponse(Object response) {
        // Volley delivers the raw body as a String. It must parse to JSON holding a
        // deleteProfilePic object whose qstatus is exactly "success".
        String strResp = (String) response;
        // The progress view is hidden before parsing, so it goes away on success, on a failure
        // status and on a parse error alike.
        manager.binding.progressView.hide();
        try {

            JSONObject responseJson = new JSONObject(strResp).getJSONObject("deleteProfilePic");

            if (responseJson.getString("qstatus").equals("success")) {
                manager.onProfilePictureDeleted();
                Toast.makeText(manager, manager.getResources().getString(R.string.YourProfilePicIsSuccessfullyDeleted), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(manager, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            // Malformed JSON, a missing deleteProfilePic object or a missing qstatus key all land
            // here and show the same retry toast as a failure status.
            Toast.makeText(manager, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void onErrorResponse(VolleyError error) {

        // ProfilePictureDialogClickListener builds type 1 instances as the delete request's error
        // listener. The default branch also records an ERROR_UPLOADING_IMAGE state in the view
        // model, so observers of the upload state react to it.
        switch (actionType) {
            case 1 :
                manager.binding.progressView.hide();
                Toast.makeText(manager, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                break;
            default:
                manager.binding.progressView.hide();
                manager.viewModel.setUploadState(ProfilePictureManagerViewModel.UploadState.ERROR_UPLOADING_IMAGE);
                Toast.makeText(manager, manager.getResources().getString(R.string.CA_RetryAnotherImage), Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void onAdInitialized(InitializationStatus status) {
        AdSingleton.getInstance(manager).loadInterstitial(manager.getString(R.string.interstitial_randomchat_adID));

    }

    @Override
    public void onAdAlreadyInitialized() {
        AdSingleton.getInstance(manager).loadInterstitial(manager.getString(R.string.interstitial_randomchat_adID));
    }

    @Override
    public void onActivityResult(Object o) {
        ActivityResult result = (ActivityResult) o;

        ProfilePictureManager _manager = manager;


        // Cancelled picks, or any other non-OK result code, are ignored without feedback.
        if (result.getResultCode() == Activity.RESULT_OK) {
            String selectedImagePath =
                    CommonUtilities.getImagePath(_manager,
                            result.getData().getData(),
                            0, "MyProfPic");
            try {
                File f = new File(selectedImagePath);
                // The size is compared in bytes against 1048576 (1 MiB). An image of exactly
                // 1048576 bytes is uploaded, while one of 1048577 bytes gets the warning dialog.
                long sizeBytes = f.length();

                // Images up to 1 MB are uploaded directly
                if (sizeBytes <= 1048576L) {

                    _manager.uploadProfilePicture(selectedImagePath);
                } else {
                    // For an oversized image, the positive button reopens the gallery picker
                    // through ProfilePictureDialogClickListener type 1. The negative button just
                    // dismisses the dialog through DialogDismissListener type 1.
                    AlertDialog.Builder builder = new AlertDialog.Builder(_manager, R.style.AppTheme_Dialog);
                    builder.setMessage(_manager.getResources().getString(R.string.MaxImageSizeWarning))
                            .setTitle(_manager.getResources().getString(R.string.MaxImageSizeWarningHeader))
                            .setCancelable(true)
                            .setPositiveButton(_manager.getResources().getString(R.string.ChooseAnotherImage),
                                    new ProfilePictureDialogClickListener(_manager, 1))

                            .setNegativeButton(_manager.getResources().getString(R.string.cancelButton),
                                    new DialogDismissListener(1));
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            } catch (Exception e) {
                // Any exception from building the File, reading its length, starting the upload or
                // showing the dialog ends here as a long error toast.
                Toast.makeText(_manager, _manager.getString(R.string.ErrorUploadImage), Toast.LENGTH_LONG).show();
            }
        }

    }
}
