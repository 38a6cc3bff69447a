/*
 * Dialog button handler that reopens the gallery picker. It builds an ACTION_PICK intent for
 * external-storage images with read permission granted and hands it to the activity's
 * imagePickLauncher, so the chosen picture again arrives at ImagePickResultCallback.
 */
package com.jalvalin.randomneighborchatNew.profileinfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

import com.jalvalin.randomneighborchatNew.tools.DialogHelpers;
import com.jalvalin.randomneighborchatNew.R;

public final class ChooseImageDialogListener implements DialogInterface.OnClickListener {
    private final ProfileActivity activity;
    public ChooseImageDialogListener(ProfileActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int NO_FLAG = ProfileActivity.NO_FLAG;
        activity.getClass();
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        photoPickerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser title comes from CA_PickPicture, and the launcher must already be
        // registered, which ProfileActivity.onCreate does.
        DialogHelpers.launchChooser(activity.getResources(), R.string.CA_PickPicture, photoPickerIntent, activity.imagePickLauncher);
    }
}
