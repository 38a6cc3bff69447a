/*
 * Dialog button handler for CreatePost: action 0 opens an image picker, action 1 closes the screen
 * with a success result, and any other action opens a video picker. Pickers go through
 * DialogHelpers.launchChooser with the activity's matching ActivityResultLauncher, so the picked
 * item reaches whatever callback that launcher was registered with.
 */
package com.jalvalin.randomneighborchatNew;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResultLauncher;

public final class MediaShareUiUpdate implements DialogInterface.OnClickListener{
    public final int action;
    public final CreatePost post;
    public MediaShareUiUpdate(CreatePost context, int action) {
        this.action = action;
        this.post=context;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, int i) {
       switch (action){
           case 0: {
               Intent intent = new Intent(Intent.ACTION_PICK);
               intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
               intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
               ActivityResultLauncher launcher = post.photoPickerLauncher;
               com.jalvalin.randomneighborchatNew.tools.DialogHelpers.launchChooser(post.getResources(), R.string.CA_PickPicture, intent, launcher);
               break;
           }
           case 1: {
               try {
                   // The null check lets this branch run even when there is no dialog to dismiss.
                   if (dialogInterface != null) {
                       dialogInterface.dismiss();
                   }
                   // The dialog is dismissed before finish() so it is not left attached to a
                   // finishing activity. Any exception is swallowed, and the screen then stays
                   // open.
                   Intent intent = new Intent();
                   intent.putExtra("CREATEPOSTSTATUS", "SUCCESS");
                   post.setResult(6935, intent);
                   post.finish();
               } catch (Exception e) {
                   // ignored
               }
               break;
           }
           default: {
               Intent intent = new Intent(Intent.ACTION_PICK);
               intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
               intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
               // Videos go through filePickerLauncher rather than photoPickerLauncher.
               ActivityResultLauncher launcher = post.filePickerLauncher;
               com.jalvalin.randomneighborchatNew.tools.DialogHelpers.launchChooser(post.getResources(), R.string.CA_PickVideo, intent, launcher);
               break;
           }
       }
    }
}
