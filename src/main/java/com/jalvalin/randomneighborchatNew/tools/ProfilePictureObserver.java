/*
 * LiveData observer for the profile picture screen. How the emitted value is read depends on the
 * action type set at construction. Type 0 expects an Integer event: 1 opens the gallery picker, 2
 * asks to confirm deletion, and any other number is ignored. Type 1 expects a string resource ID
 * and shows that text in a short snackbar over the root layout. Any other type expects a Boolean
 * permission result and copies it into the manager's permissionGranted field.
 */
package com.jalvalin.randomneighborchatNew.tools;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.Observer;

import com.google.android.material.snackbar.Snackbar;
import com.jalvalin.randomneighborchatNew.R;

public final class ProfilePictureObserver implements Observer {

    public final int actionType;
    public final ProfilePictureManager manager;

    public ProfilePictureObserver (ProfilePictureManager mgr, int actType) {
        manager = mgr;
        actionType = actType;
    }
    @Override
    public final void onChanged(Object o) {

        switch (actionType) {
            case 0:

                Integer event = (Integer) o;
                // Unboxing here requires a non-null Integer. A null event would throw a
                // NullPointerException before any branch is chosen.
                int _event = event;
                if (_event != 1) {
                    if (_event == 2) {
                        // Ask for confirmation before deleting the profile picture
                        AlertDialog.Builder builder = new AlertDialog.Builder(manager, R.style.AppTheme_Dialog);
                        AlertDialog.Builder messageBuilder = builder.setMessage(manager.getResources()
                                .getString(R.string.DialogdeleteYourProfilePic));
                        // Confirming queues the delete request through
                        // ProfilePictureDialogClickListener type 0. Declining cancels the dialog
                        // through DialogDismissListener type 0.
                        com.jalvalin.randomneighborchatNew.tools.DialogHelpers.setTitleAndCancelable(manager.getResources(), R.string.DialogdeleteYourProfilePicTitle, messageBuilder, true)
                                .setPositiveButton(manager.getResources().getString(R.string.DialogDeleteYourProfilePicYes),
                                        new ProfilePictureDialogClickListener(manager, 0))
                                .setNegativeButton(manager.getResources().getString(R.string.CA_DeleteConversationNO),
                                        new DialogDismissListener(0));
                        builder.create().show();
                    }
                } else {
                    // Let the user pick a new image from the gallery
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    ActivityResultLauncher launcher = manager.imagePickerLauncher;
                    com.jalvalin.randomneighborchatNew.tools.DialogHelpers.launchChooser(manager.getResources(), R.string.CA_PickPicture, intent, launcher);
                }

                break;
            case 1:

                Integer resId = (Integer) o;
                Snackbar.make(manager.binding.rootLayout, manager.getString(resId), Snackbar.LENGTH_SHORT)
                        .show();

                break;
            default:

                Boolean result = (Boolean) o;
                // A null value is stored as FALSE, so this path never leaves permissionGranted
                // null.
                if (null == result) {
                    manager.permissionGranted = Boolean.FALSE;
                } else {
                    manager.permissionGranted = result;
                }

                break;
        }
    }
}
