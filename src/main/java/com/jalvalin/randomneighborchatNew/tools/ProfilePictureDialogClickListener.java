/*
 * Dialog button listener whose target object is read according to the action type. Type 0 treats
 * the target as a ProfilePictureManager and queues a profile picture delete request. Type 1 treats
 * it as the manager and reopens the gallery picker. Any other type treats it as an int array and
 * writes the clicked item index into slot 0. If the target and type do not match, the cast throws
 * a ClassCastException.
 */
package com.jalvalin.randomneighborchatNew.tools;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResultLauncher;

import com.android.volley.RequestQueue;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;

public final class ProfilePictureDialogClickListener implements DialogInterface.OnClickListener {

    public final int actionType;
    public final Object target;

    public ProfilePictureDialogClickListener(Object target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        switch (actionType) {
            case 0:
                ProfilePictureManager _profilePictureManager = (ProfilePictureManager) target;
                RequestQueue queue = VolleySingleton.getInstance(_profilePictureManager.getApplicationContext()).requestQueue;

                // Progress is shown before the request is queued. Both ProfilePictureCallback
                // paths hide it when the request completes.
                _profilePictureManager.showProgress();
                // Two callbacks are passed: type 0 parses the delete response, and type 1 hides
                // progress and toasts a retry message on error.
                queue.add(new DeleteProfilePictureRequest(_profilePictureManager, new ProfilePictureCallback(_profilePictureManager, 0), new ProfilePictureCallback(_profilePictureManager, 1)));
                break;
            case 1:

                ProfilePictureManager _profilePictureManager1 = (ProfilePictureManager) target;
                // Let the user pick another image from the gallery
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ActivityResultLauncher launcher = _profilePictureManager1.imagePickerLauncher;
                com.jalvalin.randomneighborchatNew.tools.DialogHelpers.launchChooser(_profilePictureManager1.getResources(), R.string.CA_PickPicture, intent, launcher);
                break;
            default:

                // Stores the chosen item in the caller's result holder
                ((int[]) target)[0] = which;
                break;

        }
    }
}
