/*
 * Handles clicks on the chat screen's dialogs for a ChatActivityPrivate, using the action code
 * fixed at construction to decide what every click does. Some actions queue a Volley request on
 * the shared VolleySingleton queue, pairing it with two ChatResponseHandler instances whose codes
 * (9/10, 4/5, 7/8) select the success and error handling. Others close the activity, delete the
 * stored conversation, open the attach popup, or start an image, video or audio pick. Image and
 * video picks use the system Photo Picker when ChatActivityPrivate.hasMediaPermission() is true,
 * and otherwise fall back to an ACTION_PICK intent handed to DialogHelpers.launchChooser with one
 * of the activity's result launchers.
 */
package com.jalvalin.randomneighborchatNew.chatactivities

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.provider.MediaStore
import android.widget.PopupMenu
import android.widget.Toast

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

import com.jalvalin.randomneighborchatNew.R
import com.jalvalin.randomneighborchatNew.mydata.DataProvider
import com.jalvalin.randomneighborchatNew.network.VolleySingleton
import com.jalvalin.randomneighborchatNew.services.GCMIntentService

/**
 * Dialog click listener for [ChatActivityPrivate]; [action] selects what a click does.
 */
class ChatDialogClickHandler(val activity: ChatActivityPrivate, val action: Int) : DialogInterface.OnClickListener {
    /**
     * The pressed button index `which` is never read, so every button of a dialog carrying this
     * listener runs the same branch; callers must attach separate instances with different action
     * codes to get different behaviour.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val activity = activity

        when(action) {
            0 -> {
                activity.apply {
                    // Requires the dialog to be a non-null AlertDialog; any other dialog, or null,
                    // makes this cast throw before a request is queued.
                    val alert = dialog as AlertDialog
                    // the request gets the list view's tag plus one, or 1 when there is no tag
                    var pageNumber: Int = alert.listView.tag as Int? ?: 0
                    pageNumber += 1
                    // The loading view is shown before queueing; ChatResponseHandler action 9
                    // (success) and action 10 (error) both hide it again, so each outcome clears
                    // it.
                    binding.loadingView.show()
                    VolleySingleton.getInstance(applicationContext).requestQueue
                        .add(
                            ChoiceRequest(
                                this,
                                ChatResponseHandler(this, 9),
                                ChatResponseHandler(this, 10),
                                pageNumber
                            )
                        )
                }
            }
            1 -> {
                activity.apply {
                    // No loading view is shown for this request; success is answered by
                    // ChatResponseHandler action 4 with a "notification disabled" toast and
                    // failure by action 5 with a retry toast.
                    VolleySingleton.getInstance(applicationContext).requestQueue
                        .add(
                            DisableNotificationsRequest(
                                this,
                                ChatResponseHandler(this, 4),
                                ChatResponseHandler(this, 5),
                            )
                        )
                }
            }
            2 -> {
                activity.apply {
                    // Mirrors the disable branch: action 7 toasts that notifications are enabled
                    // on success, action 8 asks the user to retry on failure.
                    VolleySingleton.getInstance(applicationContext).requestQueue
                        .add(
                            EnableNotificationsRequest(
                                this,
                                ChatResponseHandler(this, 7),
                                ChatResponseHandler(this, 8),
                            )
                        )
                }
            }
            3 -> {
                activity.apply {
                    // Unlike the other request branches, the block request's listeners are
                    // ChatActivityCallback instances with codes 7 and 8 rather than
                    // ChatResponseHandler ones.
                    binding.loadingView.show()
                VolleySingleton.getInstance(applicationContext).requestQueue.add(
                BlockMemberRequest(
                this,
                ChatActivityCallback(this, 7),
                ChatActivityCallback(this, 8)
            )
                    )
                }
            }
            4 -> {
                activity.apply {
                    finish()
                }
            }
            5 -> {
                activity.apply {
                    // The isFinishing check keeps an unblock from being started once the activity
                    // is already closing.
                    if (!isFinishing) {
                        unblockMember()
                    }
                }
            }
            6 -> {
                activity.apply {
                    // Any exception thrown by dismiss or finish is swallowed, so this click never
                    // propagates an error.
                    try {
                        dialog?.dismiss()
                        finish()
                    } catch (e: Exception) {
                        // ignored
                    }
                }
            }
            7 -> {
                activity.apply {
                    // Deletes every stored message whose sender or receiver is the conversation
                    // partner's email; the same value is bound to both placeholders, so messages
                    // in both directions are removed.
                    contentResolver.delete(
                        DataProvider.messagesUri,
                        "senderEmail = ? or receiverEmail = ?",
                        arrayOf(email, email)
                    )
                    Toast.makeText(
                        this,
                        resources.getString(R.string.CA_ConversationDeleted),
                        Toast.LENGTH_SHORT
                    ).show()

                    // After the deletion and the toast, an interstitial may be shown, using the
                    // "myBroadcastCount" key and GCMIntentService.pendingRetryCountH.
                    showInterstitialAd(interstitialPrefs, "myBroadcastCount", GCMIntentService.pendingRetryCountH)
                }
            }
            8 -> {
                activity.apply {
                    finish()
                }
            }
            9 -> {
                activity.apply {
                    // The popup is anchored to the attach button; item clicks go to
                    // AttachMenuItemListener with code 1.
                    val popup = PopupMenu(this, binding.attachButton)
                    //Inflating the Popup using xml file
                    popup.menuInflater.inflate(R.menu.attach_file_menu, popup.menu)
                    //registering popup with OnMenuItemClickListener
                    popup.setOnMenuItemClickListener(
                        AttachMenuItemListener(
                            this,
                            1
                        )
                    )

                    popup.show()
                }
            }
            10 -> {
                activity.apply {
                    // With media permission, the system Photo Picker is limited to images and its
                    // result reaches mediaPickerLauncher; without it, an ACTION_PICK over external
                    // images is used and its result reaches videoPickerLauncher.
                    if (ChatActivityPrivate.hasMediaPermission()) {
                        val pickMedia =
                            PickVisualMediaRequest.Builder()
                                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly)
                                .build()
                        mediaPickerLauncher.launch(pickMedia)
                    } else {
                        val pickPhoto = Intent(Intent.ACTION_PICK)
                        val bucketType = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        pickPhoto.setDataAndType(bucketType, "image/*")
                        pickPhoto.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        // The read-URI-grant flag is set on the pick intent before it is passed
                        // here, with its title resource and the launcher that will receive the
                        // picked item.
                        com.jalvalin.randomneighborchatNew.tools.DialogHelpers.launchChooser(
                            resources,
                            R.string.CA_PickPicture,
                            pickPhoto,
                            videoPickerLauncher
                        )
                    }
                }
            }
            11 -> {
                activity.apply {
                    // Audio always uses ACTION_PICK with no Photo Picker path; setting data
                    // through the property leaves the intent with no explicit MIME type, and the
                    // result goes to filePickerLauncher.
                    val pickAud = Intent(Intent.ACTION_PICK)
                    pickAud.data = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    pickAud.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    com.jalvalin.randomneighborchatNew.tools.DialogHelpers.launchChooser(
                        resources,
                        R.string.CA_PickAudio,
                        pickAud,
                        filePickerLauncher
                    )
                }
            }
            12 -> {
                activity.apply {
                    // This image pick ignores hasMediaPermission and always uses ACTION_PICK,
                    // routing its result to settingsLauncher instead of the chat's media
                    // launchers.
                    val pickPhoto = Intent(Intent.ACTION_PICK)
                    val bucketType = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    pickPhoto.setDataAndType(bucketType, "image/*")
                    pickPhoto.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    com.jalvalin.randomneighborchatNew.tools.DialogHelpers.launchChooser(
                        resources,
                        R.string.CA_PickPicture,
                        pickPhoto,
                        settingsLauncher
                    )
                }
            }
            13 -> {
                activity.apply {
                    // Delegates entirely to the activity's openImage.
                    openImage()
                }
            }
            14 -> {
                activity.apply {
                    // Same behaviour as action 10: Photo Picker to mediaPickerLauncher with
                    // permission, ACTION_PICK chooser to videoPickerLauncher without.
                    if (ChatActivityPrivate.hasMediaPermission()) {
                        val pickMedia =
                            PickVisualMediaRequest.Builder()
                                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly)
                                .build()
                        mediaPickerLauncher.launch(pickMedia)
                    } else {
                        val pickPhoto = Intent(Intent.ACTION_PICK)
                        val bucketType = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        pickPhoto.setDataAndType(bucketType, "image/*")
                        pickPhoto.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        com.jalvalin.randomneighborchatNew.tools.DialogHelpers.launchChooser(
                            resources,
                            R.string.CA_PickPicture,
                            pickPhoto,
                            videoPickerLauncher
                        )
                    }
                }
            }
            15 -> {
                activity.apply {
                    if (ChatActivityPrivate.hasMediaPermission()) {
                        val pickMedia =
                            PickVisualMediaRequest.Builder()
                                .setMediaType(ActivityResultContracts.PickVisualMedia.VideoOnly)
                                .build()
                        secondMediaPickerLauncher.launch(pickMedia)
                    } else {
                        val pickVid = Intent(Intent.ACTION_PICK)
                        val bucketType = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        pickVid.setDataAndType(bucketType, "video/*")
                        pickVid.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        com.jalvalin.randomneighborchatNew.tools.DialogHelpers.launchChooser(
                            resources,
                            R.string.CA_PickVideo,
                            pickVid,
                            audioPickerLauncher
                        )
                    }
                }
            }
            // PICK VIDEO
            else -> {
                // Any action code outside 0–15 lands here and behaves exactly like action 15.
                activity.apply {
                    if (ChatActivityPrivate.hasMediaPermission()) {
                        val pickMedia =
                            PickVisualMediaRequest.Builder()
                                .setMediaType(ActivityResultContracts.PickVisualMedia.VideoOnly)
                                .build()
                        secondMediaPickerLauncher.launch(pickMedia)
                    } else {

                        val pickVid = Intent(Intent.ACTION_PICK)
                        val bucketType = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        pickVid.setDataAndType(bucketType, "video/*")
                        pickVid.addFlags(
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                        )
                        com.jalvalin.randomneighborchatNew.tools.DialogHelpers.launchChooser(
                            resources,
                            R.string.CA_PickVideo,
                            pickVid,
                            audioPickerLauncher
                        )
                    }
                }
            }
        }
    }
}
