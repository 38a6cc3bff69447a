/*
 * Handles a button press in one of RoomActivity's dialogs, choosing what to do from the `action`
 * given at construction rather than from which button was pressed. Action 0 deletes the room's
 * stored messages and empties the on-screen list, and actions 1 to 3 close the activity. Action 4
 * and any other value reopen an image picker, which is what the oversize-image dialogs in
 * RoomActivityCallbacks use for their retry buttons.
 */
package com.jalvalin.randomneighborchatNew.chatactivities

import android.content.DialogInterface
import android.content.Intent
import android.provider.MediaStore
import android.widget.Toast
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import com.jalvalin.randomneighborchatNew.R
import com.jalvalin.randomneighborchatNew.messeagesfragments.ChatRecyclerViewAdapter
import com.jalvalin.randomneighborchatNew.mydata.DataProvider

class RoomDialogClickListener(val activity: RoomActivity, val action: Int) :
    DialogInterface.OnClickListener {
    /**
     * `which` is ignored, so each button that needs different behaviour needs its own instance.
     * The cancel buttons use RoomActivity.DismissCLickListener instead.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val mediaType = ActivityResultContracts.PickVisualMedia.ImageOnly
        when (action) {
            0 -> {
                // Stored rows are deleted first, then the adapter is cleared and notified, so
                // storage and the list agree by the time the toast shows. The selection matches
                // rows whose roomid equals activity.roomId.
                activity.contentResolver.delete(
                    DataProvider.roomMessagesUri,
                    "roomid = ?",
                    arrayOf(activity.roomId)
                )
                val adapter: ChatRecyclerViewAdapter = activity.chatAdapter
                adapter.items.clear()
                adapter.notifyDataSetChanged()
                Toast.makeText(
                    activity, activity.getString(R.string.CA_ConversationDeleted),
                    Toast.LENGTH_SHORT
                ).show()
                activity.maybeShowAd()
            }
            1 -> {
                activity.finish()
            }
            2 -> {
                activity.finish()
            }
            3 -> {
                activity.finish()
            }
            4 -> {
                // This is the same choice as in RoomActivityCallbacks: the photo picker when the
                // flag is set, otherwise an ACTION_PICK chooser launched through
                // startActivityLauncher.
                if (RoomActivity.isPermissionGranted) {
                    activity.pickMediaLauncher
                        .launch(
                            PickVisualMediaRequest
                                .Builder().setMediaType(mediaType)
                                .build()
                        )
                } else {
                    val myIntent = Intent(Intent.ACTION_PICK)
                    myIntent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*"
                    )
                    myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    activity.startActivityLauncher
                        .launch(
                            Intent
                                .createChooser(
                                    myIntent, activity.resources.getString(R.string.CA_PickPicture)
                                )
                        )
                }
            }
            else -> {
                if (RoomActivity.isPermissionGranted) {
                    activity.pickMediaLauncher
                        .launch(
                            PickVisualMediaRequest
                                .Builder().setMediaType(mediaType)
                                .build()
                        )
                } else {
                    val myIntent = Intent(Intent.ACTION_PICK)
                    myIntent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*"
                    )
                    myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    activity.startActivityLauncher
                        .launch(
                            Intent
                                .createChooser(
                                    myIntent, activity.resources.getString(R.string.CA_PickPicture)
                                )
                        )
                }
            }
        }
    }

}
