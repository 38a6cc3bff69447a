/*
 * Routes the private chat screen's asynchronous results through one class: Volley string responses
 * and errors, activity results and the Play Integrity token task all arrive here, and the
 * constructor's kind value picks which branch runs. Every branch works on the shared
 * ChatActivityPrivate, reading and writing its binding views, identity fields, launchers, saved
 * paths and content-provider tables. Picked media is copied into app storage and checked against a
 * size limit before it is sent. The integrity check runs in a fixed order: a challenge reply
 * requests a token, and that token's completion reaches an instance of kind 9, which posts a
 * TokenVolleyRequest.
 */
package com.jalvalin.randomneighborchatNew.chatactivities

import android.app.AlertDialog
import android.app.Dialog
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.ScrollView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat

import com.android.volley.Response
import com.android.volley.VolleyError
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.google.android.play.core.integrity.IntegrityTokenRequest
import com.google.android.play.core.integrity.IntegrityTokenResponse
import com.jalvalin.randomneighborchatNew.R
import com.jalvalin.randomneighborchatNew.mydata.DataProvider
import com.jalvalin.randomneighborchatNew.network.VolleySingleton
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities

import java.io.File
import java.io.FileOutputStream
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets

import org.json.JSONArray
import org.json.JSONObject

// One callback type for the chat screen; kind selects which request or picker result this instance handles.
class ChatActivityCallback(val activity: ChatActivityPrivate, val kind: Int) : ActivityResultCallback<Any?> , Response.Listener<String?>, Response.ErrorListener, OnCompleteListener<IntegrityTokenResponse> {

    /**
     * Each kind has its own recovery. Most hide the progress view and ask the user to retry. Kind
     * 24 only restores full background opacity, and any kind not listed dismisses the loading
     * indicator instead of the progress view.
     */
    override fun onErrorResponse(error: VolleyError?) {
        when (kind) {
            // A failed block request shows the same non-cancelable dialog that onResponse kind 7
            // shows when the block reply is not a success.
            8 -> {
                this.activity.binding.progressView.hide()
                val builder = AlertDialog.Builder(this.activity, R.style.AppTheme_Dialog)
                builder.setMessage(this.activity.resources.getString(R.string.blocksomethingWrong)).setTitle(this.activity.resources.getString(R.string.blockTitle)).setCancelable(false).setPositiveButton(this.activity.resources.getString(R.string.OK), ChatActivityPrivate.DismissCLickListener())
                builder.create().show()
            }
            11 -> {
                // Kind 11 passes the problem to showConnectionError and does nothing with the
                // progress view here.
                this.activity.showConnectionError(this.activity.getString(R.string.ErrorOccursPlzChk))
            }
            13 -> {
                this.activity.binding.progressView.hide()
                // The toast is wrapped so that a failure to show it cannot escape the error
                // callback.
                try {
                    Toast.makeText(this.activity, R.string.pleaseTryAgain, Toast.LENGTH_LONG).show()
                } catch (e: Exception) {
                }
            }
            15 -> {
                this.activity.binding.progressView.hide()
                Toast.makeText(this.activity, R.string.pleaseTryAgain, Toast.LENGTH_LONG).show()
            }
            17 -> {
                this.activity.binding.progressView.hide()
                Toast.makeText(this.activity, R.string.pleaseTryAgain, Toast.LENGTH_LONG).show()
            }
            19 -> {
                this.activity.binding.progressView.hide()
                Toast.makeText(this.activity, R.string.pleaseTryAgain, Toast.LENGTH_LONG).show()
            }
            21 -> {
                Toast.makeText(this.activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show()
            }
            24 -> {
                // Opacity goes back to 1.0, the same fallback that onResponse kind 23 uses when
                // its reply cannot be parsed.
                this.activity.setBackgroundAlpha(1.0f)
            }
            else -> {
                this.activity.dismissLoading()
                Toast.makeText(this.activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * This is the second step of the integrity sequence that starts in onResponse's default
     * branch. The token from Play Integrity is wrapped in a TokenVolleyRequest, together with
     * ChatResponseHandler instances of kinds 13 and 14, and queued on the shared Volley queue.
     */
    override fun onComplete(task: Task<IntegrityTokenResponse>) {
        val integrityToken = task.result.token()
        Log.d(activity.logTag, "getResult().token() received")
        val request: TokenVolleyRequest = TokenVolleyRequest(activity, ChatResponseHandler(activity, 13) , ChatResponseHandler(activity, 14) , integrityToken)
        VolleySingleton.getInstance(activity.applicationContext).requestQueue.add(request)
    }

    /**
     * The result's type depends on the kind: kinds 0 and 1 expect a Uri, and the others expect an
     * ActivityResult whose data Intent carries the Uri. A resultCode of -1 is Activity.RESULT_OK,
     * so a cancelled chooser is ignored without any message.
     */
    override fun onActivityResult(result: Any?) {
        val uri: Uri?
        val out: String
        when (kind) {
            0 -> {
                // A null Uri means nothing was picked. It gets the same upload-error toast as a
                // failed copy.
                uri = result as Uri?
                if (uri != null) {
                    try {
                        // The content is copied to an app-side file first so its real byte length
                        // can be measured. The third argument is 0 in the image branches and 1 in
                        // the video branches.
                        out = CommonUtilities.copyUriToFile(activity, uri, 0, "RC_OutImage")
                        // 2097152 bytes is 2 MiB. A 3,000,000-byte copy exceeds it, so nothing is
                        // sent and the dialog offers another pick (ChatDialogClickHandler kind 14)
                        // or cancel.
                        if (File(out).length() > 2097152L) {
                            val builder = AlertDialog.Builder(activity)
                            builder.setMessage(activity.resources.getString(R.string.MaxImageSizeWarningPost)).setTitle(activity.resources.getString(R.string.MaxImageSizeWarningHeader)).setCancelable(true).setPositiveButton(activity.resources.getString(R.string.ChooseAnotherImage), ChatDialogClickHandler(activity, 14)).setNegativeButton(activity.resources.getString(R.string.cancelButton), ChatActivityPrivate.DismissCLickListener())
                            builder.create().show()
                        } else {
                            activity.sendImageMessage(out)
                        }
                    } catch (e: Exception) {
                        Toast.makeText(activity, activity.getString(R.string.ErrorUploadImage), Toast.LENGTH_LONG).show()
                    }
                } else {
                    Toast.makeText(activity, activity.getString(R.string.ErrorUploadImage), Toast.LENGTH_LONG).show()
                }
            }
            1 -> {
                uri = result as Uri?
                try {
                    // Any exception from the copy or the size check shows the video upload-error
                    // toast.
                    out = CommonUtilities.copyUriToFile(activity, uri, 1, "RC_OutVideo")
                    // 5242880 bytes is 5 MiB. A 6,000,000-byte video opens the dialog whose retry
                    // button is ChatDialogClickHandler kind 15; anything at or under the limit is
                    // sent.
                    if (File(out).length() > 5242880L) {
                        val builder = AlertDialog.Builder(activity)
                        builder.setMessage(activity.resources.getString(R.string.MaxVideoSizeWarning)).setTitle(activity.resources.getString(R.string.MaxVideoSizeWarningHeader)).setCancelable(true).setPositiveButton(activity.resources.getString(R.string.ChooseAnotherVideo), ChatDialogClickHandler(activity, 15)).setNegativeButton(activity.resources.getString(R.string.cancelButton), ChatActivityPrivate.DismissCLickListener())
                        builder.create().show()
                    } else {
                        activity.sendVideoMessage(out)
                    }
                } catch (e2: Exception) {
                    Toast.makeText(activity, activity.getString(R.string.ErrorUploadVideo), Toast.LENGTH_LONG).show()
                }
            }
            2 -> {
                val result222 = result as ActivityResult
                // Only RESULT_OK is handled. The same 5 MiB video limit applies, with kind 16 as
                // the retry handler.
                if (result222.resultCode == -1) {
                    uri = result222.data!!.data
                    try {
                        out = CommonUtilities.copyUriToFile(activity, uri, 1, "RC_OutVideo")
                        if (File(out).length() > 5242880L) {
                            val builder = AlertDialog.Builder(activity)
                            builder.setMessage(activity.resources.getString(R.string.MaxVideoSizeWarning)).setTitle(activity.resources.getString(R.string.MaxVideoSizeWarningHeader)).setCancelable(true).setPositiveButton(activity.resources.getString(R.string.ChooseAnotherVideo), ChatDialogClickHandler(activity, 16)).setNegativeButton(activity.resources.getString(R.string.cancelButton), ChatActivityPrivate.DismissCLickListener())
                            builder.create().show()
                        } else {
                            activity.sendVideoMessage(out)
                        }
                    } catch (e2: Exception) {
                        Toast.makeText(activity, activity.getString(R.string.ErrorUploadVideo), Toast.LENGTH_LONG).show()
                    }
                }
            }
            3 -> {
                val data222 = result as ActivityResult
                if (data222.resultCode == -1) {
                    uri = data222.data!!.data
                    try {
                        // Audio is not copied before the check. The size comes from the provider's
                        // _size column on the first row, and the cursor is closed in finally
                        // whether or not that read succeeds.
                        val cursor = activity.contentResolver.query(uri!!, null, null, null, null)
                        cursor!!.moveToFirst()
                        val audioSize = try { cursor.getLong(cursor.getColumnIndex("_size")) } finally { cursor.close() }
                        // Over 5 MiB, the dialog offers another pick through
                        // ChatDialogClickHandler kind 11. Otherwise the original Uri, not a copy,
                        // goes to sendAudioFromUri.
                        if (audioSize > 5242880L) {
                            val builder = AlertDialog.Builder(activity)
                            builder.setMessage(activity.resources.getString(R.string.MaxAudioSizeWarning)).setTitle(activity.resources.getString(R.string.MaxAudioSizeWarningHeader)).setCancelable(true).setPositiveButton(activity.resources.getString(R.string.ChooseAnotherAudio), ChatDialogClickHandler(activity, 11)).setNegativeButton(activity.resources.getString(R.string.cancelButton), ChatActivityPrivate.DismissCLickListener())
                            builder.create().show()
                        } else {
                            activity.sendAudioFromUri(uri)
                        }
                    } catch (e12: Exception) {
                        Toast.makeText(activity, activity.getString(R.string.ErrorUploadAudio), Toast.LENGTH_LONG).show()
                    }
                }
            }
            4 -> {
                val result2 = result as ActivityResult
                // This is the same flow as kind 0, except that the Uri is unwrapped from an
                // ActivityResult and the retry handler is kind 10.
                if (result2.resultCode == -1) {
                    uri = result2.data!!.data
                    try {
                        out = CommonUtilities.copyUriToFile(activity, uri, 0, "RC_OutImage")
                        if (File(out).length() > 2097152L) {
                            val builder = AlertDialog.Builder(activity)
                            builder.setMessage(activity.resources.getString(R.string.MaxImageSizeWarningPost)).setTitle(activity.resources.getString(R.string.MaxImageSizeWarningHeader)).setCancelable(true).setPositiveButton(activity.resources.getString(R.string.ChooseAnotherImage), ChatDialogClickHandler(activity, 10)).setNegativeButton(activity.resources.getString(R.string.cancelButton), ChatActivityPrivate.DismissCLickListener())
                            builder.create().show()
                        } else {
                            activity.sendImageMessage(out)
                        }
                    } catch (e22: Exception) {
                        Toast.makeText(activity, activity.getString(R.string.ErrorUploadImage), Toast.LENGTH_LONG).show()
                    }
                }
            }
            5 -> {
                val result3 = result as ActivityResult
                if (result3.resultCode == -1) {
                    // The copy runs inside the try, so a failed copy is caught by the handler
                    // below. The dialog's OK listener receives the copied path together with both
                    // size fields.
                    try {
                        out = CommonUtilities.copyUriToFile(activity, result3.data!!.data, 0, "ImageForDest")
                        val builder = AlertDialog.Builder(activity)
                        // The layout is inflated with a null parent because setView makes it the
                        // dialog's own content.
                        val dialogLayout = activity.layoutInflater.inflate(R.layout.logo_size_dialog, null)
                        val edittextWidth = dialogLayout.findViewById<AppCompatEditText>(R.id.edittext_logo_width)
                        val edittextHeight = dialogLayout.findViewById<AppCompatEditText>(R.id.edittext_logo_height)
                        builder.setView(dialogLayout).setPositiveButton(R.string.LogoSize_Button_OK, LogoSizeOkListener(activity, edittextWidth, edittextHeight, out)).setNegativeButton(R.string.LogoSize_Button_CANCEL, ChatActivityPrivate.DismissCLickListener())
                        builder.create().show()
                    } catch (ee: Exception) {
                    }
                }
            }
            else -> {
                val result4 = result as ActivityResult
                if (result4.resultCode == -1) {
                    // The copy is made under the name RC_CA_BG_Image, and its path is saved under
                    // that same key in the private myBackgroundsSP preferences (mode 0), so each
                    // new pick replaces the saved entry.
                    out = CommonUtilities.copyUriToFile(activity, result4.data!!.data, 0, "RC_CA_BG_Image")
                    val editor = activity.getSharedPreferences("myBackgroundsSP", 0).edit()
                    editor.putString("RC_CA_BG_Image", out)
                    // apply writes to disk in the background, but the new value is visible right
                    // away to readers of the same preferences, so applyBackground can read it at
                    // once.
                    editor.apply()
                    try {
                        // applyBackground reads the path saved above and applies it from a
                        // global-layout listener on the next layout pass.
                        activity.applyBackground()
                    } catch (e3: Exception) {
                    }
                }
            }
        }
    }

    /**
     * Every Volley string reply for this screen arrives here, and the kind chosen when the request
     * was built decides how the text is parsed and what changes in the activity.
     */
    override fun onResponse(response: String?) {
        when (kind) {
            7 -> {
                val response1 = response as String
                this.activity.binding.progressView.hide()
                if (!TextUtils.isEmpty(response1)) {
                    // A non-empty reply counts as success only when it ends with the text success.
                    // For example, ok:success shows the confirmation toast with the partner's
                    // name, and any other non-empty text shows the block error dialog. An empty
                    // reply only hides the progress view.
                    if (!response1.endsWith("success")) {
                        val builder = AlertDialog.Builder(activity, R.style.AppTheme_Dialog)
                        builder.setMessage(activity.resources.getString(R.string.blocksomethingWrong)).setTitle(activity.resources.getString(R.string.blockTitle)).setCancelable(false).setPositiveButton(activity.resources.getString(R.string.OK), ChatActivityPrivate.DismissCLickListener())
                        builder.create().show()
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.blockDoneUserRoom) + " " + activity.name, Toast.LENGTH_LONG).show()
                    }
                }
            }
            10 -> {
                val response10 = response as String
                Log.d(activity.logTag, "Error")
            }
            12 -> {
                val response12 = response as String
                this.activity.binding.progressView.hide()
                try {
                    this.activity.binding.progressView.hide()
                    // The reply must be a bare integer; anything else makes parseInt throw, which
                    // ends in the retry toast. A reply of 3 labels the view with the videos text
                    // plus :3 and opens a picker. A reply of 0 or any negative number labels it :0
                    // and calls openPurchaseIfNeeded(1).
                    val rcount = Integer.parseInt(response12)
                    if (rcount > 0) {
                        this.activity.binding.mediaCountText.setVisibility(View.VISIBLE)
                        this.activity.binding.mediaCountText.text = activity.resources.getString(R.string.textView_Videos_you_have) + ":" + rcount
                        // With media permission, the photo picker is launched limited to videos.
                        // Without it, an ACTION_PICK chooser over the external video collection is
                        // launched through audioPickerLauncher, granting read access to the
                        // returned Uri.
                        if (ChatActivityPrivate.hasMediaPermission()) {
                            this.activity.secondMediaPickerLauncher.launch(PickVisualMediaRequest.Builder()
                                .setMediaType(ActivityResultContracts.PickVisualMedia.VideoOnly)
                                .build())
                        } else {
                            val intent = Intent(Intent.ACTION_PICK)
                            intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*")
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            this.activity.audioPickerLauncher.launch(Intent.createChooser(intent, activity.resources.getString(R.string.CA_PickVideo)))
                        }
                    } else {
                        this.activity.binding.mediaCountText.setVisibility(View.VISIBLE)
                        this.activity.binding.mediaCountText.text = activity.resources.getString(R.string.textView_Videos_you_have) + ":0"
                        this.activity.openPurchaseIfNeeded(1)
                    }
                } catch (e13: Exception) {
                    Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_LONG).show()
                }
            }
            14 -> {
                val response14 = response as String
                this.activity.binding.progressView.hide()
                try {
                    // This uses the same count rules as kind 12, but for audio. A positive count
                    // always opens an ACTION_PICK chooser on the audio collection through
                    // filePickerLauncher; there is no photo-picker branch.
                    val rcount = Integer.parseInt(response14)
                    if (rcount > 0) {
                        this.activity.binding.mediaCountText.setVisibility(View.VISIBLE)
                        this.activity.binding.mediaCountText.text = activity.resources.getString(R.string.textView_Audio_you_have) + ":" + rcount
                        val intent = Intent(Intent.ACTION_PICK)
                        intent.setDataAndType(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "audio/*")
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        activity.filePickerLauncher.launch(Intent.createChooser(intent, activity.resources.getString(R.string.CA_PickAudio)))
                    } else {
                        this.activity.binding.mediaCountText.setVisibility(View.VISIBLE)
                        this.activity.binding.mediaCountText.text = activity.resources.getString(R.string.textView_Audio_you_have) + ":0"
                        this.activity.openPurchaseIfNeeded(1)
                    }
                } catch (e14: Exception) {
                    Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_LONG).show()
                }
            }
            16 -> {
                val response16 = response as String
                this.activity.binding.progressView.hide()
                try {
                    // This is the image version. A positive count opens the image-only photo
                    // picker through mediaPickerLauncher, or an image chooser through
                    // videoPickerLauncher. A zero or negative count calls openPurchaseIfNeeded(0)
                    // rather than 1.
                    val rcount = Integer.parseInt(response16)
                    if (rcount > 0) {
                        this.activity.binding.mediaCountText.setVisibility(View.VISIBLE)
                        this.activity.binding.mediaCountText.text = activity.resources.getString(R.string.textView_Images_you_have) + ":" + rcount
                        if (ChatActivityPrivate.hasMediaPermission()) {
                            this.activity.mediaPickerLauncher.launch(PickVisualMediaRequest.Builder()
                                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly)
                                .build())
                        } else {
                            val intent = Intent(Intent.ACTION_PICK)
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            this.activity.videoPickerLauncher.launch(Intent.createChooser(intent, activity.resources.getString(R.string.CA_PickPicture)))
                        }
                    } else {
                        this.activity.binding.mediaCountText.setVisibility(View.VISIBLE)
                        this.activity.binding.mediaCountText.text = activity.resources.getString(R.string.textView_Images_you_have) + ":0"
                        this.activity.openPurchaseIfNeeded(0)
                    }
                } catch (e16: Exception) {
                    Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_LONG).show()
                }
            }
            18 -> {
                // This is handled the same way as kind 12: video count text, the same two
                // launchers, and openPurchaseIfNeeded(1) for zero or less.
                val response18 = response as String
                this.activity.binding.progressView.hide()
                try {
                    val rcount = Integer.parseInt(response18)
                    if (rcount > 0) {
                        this.activity.binding.mediaCountText.setVisibility(View.VISIBLE)
                        this.activity.binding.mediaCountText.text = activity.resources.getString(R.string.textView_Videos_you_have) + ":" + rcount
                        if (ChatActivityPrivate.hasMediaPermission()) {
                            this.activity.secondMediaPickerLauncher.launch(PickVisualMediaRequest.Builder()
                                .setMediaType(ActivityResultContracts.PickVisualMedia.VideoOnly)
                                .build())
                        } else {
                            val intent = Intent(Intent.ACTION_PICK)
                            intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*")
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            this.activity.audioPickerLauncher.launch(Intent.createChooser(intent, activity.resources.getString(R.string.CA_PickVideo)))
                        }
                    } else {
                        this.activity.binding.mediaCountText.setVisibility(View.VISIBLE)
                        this.activity.binding.mediaCountText.text = activity.resources.getString(R.string.textView_Videos_you_have) + ":0"
                        this.activity.openPurchaseIfNeeded(1)
                    }
                } catch (e18: Exception) {
                    Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_LONG).show()
                }
            }
            20 -> {
                val response20 = response as String
                try {
                    if (!TextUtils.isEmpty(response20)) {
                        // The reply is JSON with a blockStatus object, and only a qstatus of
                        // success updates local state. A missing key throws and ends in the retry
                        // toast, like an empty or unsuccessful reply.
                        val blockStatus = JSONObject(response20).getJSONObject("blockStatus")
                        if (blockStatus.getString("qstatus") == "success") {
                            val bannedBaseUri = DataProvider.blockedUri
                            // Deleting every row for this email before inserting leaves exactly
                            // one blocked row for it, even if the same user is blocked again.
                            var existsPerSection = "blockedemail = ? "
                            activity.contentResolver.delete(bannedBaseUri, existsPerSection, arrayOf<String?>(activity.email))
                            val blockParams = ContentValues()
                            blockParams.put("blockedemail", activity.email)
                            activity.contentResolver.insert(bannedBaseUri, blockParams)
                            // The text passed to recordMessageCount is built from the user's
                            // nickname, the blocked-member string and the partner's name,
                            // separated by spaces.
                            activity.recordMessageCount(activity.myNickName + " " + activity.getString(R.string.MemberIsBlocked) + " " + activity.name)
                        } else {
                            Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show()
                    }
                } catch (e201: Exception) {
                    Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show()
                }
            }
            22 -> {
                val response22 = response as String
                try {
                    // The message JSON starts at the first [ in the reply, so any prefix is
                    // skipped. If there is no [, indexOf returns -1, substring throws, and the
                    // whole reply is dropped without a message.
                    val rawMessages = response22.substring(response22.indexOf("["))
                    val chatMessages = JSONArray(rawMessages)
                    var i24 = 0
                    while (i24 < chatMessages.length()) {
                        // Each entry names two message ids. For both, the stored file is removed
                        // and the messages row whose _id equals that id is deleted. A failure
                        // part-way through stops the loop, leaving earlier entries cleared and
                        // later ones untouched.
                        val message = chatMessages.getJSONObject(i24)
                        val messageFilename1 = message.getString("orgmessageid")
                        activity.deleteMessageFile(messageFilename1)
                        val messageFilename2 = message.getString("destmessageid")
                        activity.deleteMessageFile(messageFilename2)
                        var existsPerSection = "_id = ? "
                        activity.applicationContext.contentResolver.delete(DataProvider.messagesUri, existsPerSection, arrayOf<String?>(message.getString("orgmessageid")))
                        activity.applicationContext.contentResolver.delete(DataProvider.messagesUri, existsPerSection, arrayOf<String?>(message.getString("destmessageid")))
                        i24++
                    }
                } catch (e221: Exception) {
                }
            }
            23 -> {
                val response23 = response as String
                try {
                    // A positive count keeps full opacity, and zero or a negative count makes the
                    // background fully transparent. For example, 0 gives alpha 0f, while a
                    // non-numeric reply falls back to 1.0f.
                    val rcount = Integer.parseInt(response23)
                    if (rcount > 0) {
                        this.activity.setBackgroundAlpha(1.0f)
                    } else {
                        this.activity.setBackgroundAlpha(0f)
                    }
                } catch (enot: Exception) {
                    this.activity.setBackgroundAlpha(1.0f)
                }
            }
            25 -> {
                val response25 = response as String
                if (response25.length > 0) {
                    try {
                        // Expected shape: a chatactivityinitials object holding a publicadmins
                        // array of objects with email, plus an optional registration_token.
                        val contactResponse = JSONObject(response25)
                        val initials = contactResponse.getJSONObject("chatactivityinitials")
                        val administrators = initials.getJSONArray("publicadmins")
                        for (i in 0 until administrators.length()) {
                            val admin = administrators.getJSONObject(i)
                            // Each email is re-read as UTF-8 from its CP1252 bytes, the same
                            // conversion the profile dialog applies to status text, and then
                            // appended. The list is not cleared here, so a repeated reply adds the
                            // same addresses again.
                            activity.adminEmails.add(String(admin.getString("email").toByteArray(Charset.forName("CP1252")), StandardCharsets.UTF_8))
                        }
                        // optString returns an empty string for a missing key, so regId is
                        // replaced only by a non-empty server value. A parse error earlier in the
                        // block leaves regId as it was.
                        val regidgetstring = initials.optString("registration_token")
                        if (regidgetstring != null && !regidgetstring.isEmpty()) {
                            Log.d("GETREGID:REGID_TAG", "Get RegID from Server")
                            activity.regId = regidgetstring
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
            26 -> {
                val response26 = response as String?
                if (response26 != null && !TextUtils.isEmpty(response26)) {
                    try {
                        // As in kind 22, the array is taken from the first [ onward, and only its
                        // first object is read.
                        val startIndex = response26.indexOf("[")
                        val subString = response26.substring(startIndex)
                        val jarray = JSONArray(subString)
                        val jobject = jarray.getJSONObject(0)
                        val pic = jobject.getString("image_base64")
                        // A picture string of one character or less counts as no picture, and
                        // nothing is written or stored.
                        if (pic.length > 1) {
                            // The file name is ProfilePic plus the partner email's hashCode, which
                            // can be negative, e.g. ProfilePic-1234.jpg. showProfileDialog builds
                            // the same path, so both write over one file.
                            val picFile = File(CommonUtilities.getAppFolderPath(activity.activityContext) + File.separator + "ProfilePic" + activity.email.hashCode() + ".jpg")
                            activity.imagePath = picFile.absolutePath
                            // Flag 0 is Base64.DEFAULT decoding, which accepts line-wrapped input.
                            val finalFileBytes = Base64.decode(pic, 0)
                            val fos = FileOutputStream(picFile)
                            fos.write(finalFileBytes)
                            fos.close()
                            val bmpArr: String = picFile.absolutePath
                            // The thumbnail is loaded at actionBarHeight, and the same value is
                            // stored as both the width and the height of the profile-picture row.
                            activity.loadImageThumbnail(activity.actionBarHeight, bmpArr)
                            var existsPerSection = "useremail = ? "
                            // Deleting before inserting keeps a single profile-picture row for
                            // each useremail.
                            activity.contentResolver.delete(DataProvider.profilePicUri, existsPerSection, arrayOf<String?>(activity.email))
                            val picPiramiud = ContentValues(2)
                            picPiramiud.put("useremail", activity.email)
                            picPiramiud.put("picpath", picFile.absolutePath)
                            picPiramiud.put("picwidth", activity.actionBarHeight)
                            picPiramiud.put("picheight", activity.actionBarHeight)
                            activity.activityContext.contentResolver.insert(DataProvider.profilePicUri, picPiramiud)
                        }
                    } catch (e262: Exception) {
                    }
                }
            }
            // Kind 27 builds the partner profile view from the reply.
            27 -> { showProfileDialog(response)}
            else -> {
                // Any kind not listed above is treated as the server challenge that starts the
                // integrity check.
                val serverChallenge = response as String
                try {
                    // The challenge's UTF-8 bytes are Base64-encoded with DEFAULT flags, which
                    // wrap lines and end with a newline. The blank check uses the trimmed text,
                    // but the untrimmed text is what becomes the nonce.
                    val cs: String = Base64.encodeToString(serverChallenge.toByteArray(StandardCharsets.UTF_8), Base64.DEFAULT)
                    if (!TextUtils.isEmpty(cs.trim { it <= ' ' })) {
                        Log.d(activity.logTag, "myNonce:$cs")
                        val integrityManager = IntegrityManagerFactory.create(this.activity.applicationContext)
                        val tokenRequestBuilder = IntegrityTokenRequest.builder()
                        tokenRequestBuilder.setNonce(cs)
                        // Completion goes to a new instance of kind 9, whose onComplete sends the
                        // token to the server.
                        integrityManager.requestIntegrityToken(tokenRequestBuilder.build()).addOnCompleteListener(ChatActivityCallback(activity, 9))
                    } else {
                        // An empty nonce or any exception unlocks sending and shows the connection
                        // error, which ends the sequence before a token is requested.
                        this.activity.unlockSending()
                        this.activity.showConnectionError(this.activity.getString(R.string.ErrorOccursPlzChk) )
                    }
                } catch (e29: Exception) {
                    this.activity.unlockSending()
                    this.activity.showConnectionError(this.activity.getString(R.string.ErrorOccursPlzChk))
                }
            }
        }
    }


    /**
     * Handles the kind 27 reply by reading its subinfo object. When profilepicapprovest is 1, it
     * saves the Base64 picture, refreshes the thumbnail and profile row as kind 26 does, and
     * builds the profile dialog in code. Any other value passes the status, follower and post
     * counts to the activity's own showProfileDialog. All four fields are read before that branch,
     * so if any is missing, the JSONException is swallowed and no dialog appears.
     */
    private fun showProfileDialog(response: Any?) {
        val response27 = response as String
        // The loading indicator is dismissed first, so it clears even when the reply is empty or
        // malformed.
        activity.dismissLoading()
        if (!TextUtils.isEmpty(response27)) {
            try {
                val jObj = JSONObject(response27)
                val userInfoObject = jObj.getJSONObject("subinfo")
                val allowed = userInfoObject.getString("profilepicapprovest")
                val followcountres = userInfoObject.getString("followcountres")
                val noofposts = userInfoObject.getString("noofposts")
                val subStatus = userInfoObject.getString("sub_status")
                if (allowed == "1") {
                    val profilePic = userInfoObject.getString("image_base64")
                    val picFile = File(CommonUtilities.getAppFolderPath(activity.activityContext) + File.separator + "ProfilePic" + activity.email.hashCode() + ".jpg")
                    activity.imagePath = picFile.absolutePath
                    val finalFileBytes = Base64.decode(profilePic, 0)
                    val fos = FileOutputStream(picFile)
                    fos.write(finalFileBytes)
                    fos.close()
                    val bmpArr: String = picFile.absolutePath
                    activity.loadImageThumbnail(activity.actionBarHeight, bmpArr)
                    var existsPerSection = "useremail = ? "
                    activity.contentResolver.delete(DataProvider.profilePicUri, existsPerSection, arrayOf<String?>(activity.email))
                    val picPiramiud = ContentValues(2)
                    picPiramiud.put("useremail", activity.email)
                    picPiramiud.put("picpath", picFile.absolutePath)
                    picPiramiud.put("picwidth", activity.actionBarHeight)
                    picPiramiud.put("picheight", activity.actionBarHeight)
                    activity.activityContext.contentResolver.insert(DataProvider.profilePicUri, picPiramiud)
                    // The title set here is hidden by FEATURE_NO_TITLE; the name appears instead
                    // in the marquee text view below. requestWindowFeature has to run before
                    // setContentView, which comes later.
                    val profileMessage = Dialog(activity)
                    profileMessage.setTitle(activity.name)
                    profileMessage.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    val mainLayout = LinearLayoutCompat(activity)
                    val userName = AppCompatTextView(activity)
                    userName.text = activity.name
                    userName.width = activity.textWidth
                    userName.setPadding(4, 0, 4, 10)
                    // A repeat limit of -1 makes the marquee scroll forever. Marquee text only
                    // moves when the view is single-line, scrolls horizontally and is selected, so
                    // each of those is set here and on the other marquee lines.
                    userName.marqueeRepeatLimit = -1
                    userName.setSingleLine(true)
                    userName.isFocusable = true
                    userName.isFocusableInTouchMode = true
                    userName.setHorizontallyScrolling(true)
                    userName.setEllipsize(TextUtils.TruncateAt.MARQUEE)
                    userName.gravity = Gravity.CENTER
                    userName.isSelected = true
                    mainLayout.orientation = LinearLayoutCompat.VERTICAL
                    val userPhoto = AppCompatImageView(activity)
                    // Tapping the photo is handled by ChatClickListener2 with kind 1.
                    userPhoto.setOnClickListener(ChatClickListener2(activity, 1))
                    try {
                        // Memory and disk caching are turned off because the file was just
                        // rewritten at a fixed path, and a cached entry for that path could still
                        // hold the earlier picture.
                        Glide.with(activity).load(picFile).apply(RequestOptions.overrideOf(activity.avatarSize, activity.avatarSize)).apply(RequestOptions.circleCropTransform()).apply(RequestOptions.skipMemoryCacheOf(true)).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(userPhoto)
                    } catch (ee: Exception) {
                        // Fall back to the gender avatar when the downloaded picture cannot be shown
                        try {
                            // For any gender value other than Male or Female, the image view stays
                            // empty.
                            if (activity.gender == "Male") {
                                Glide.with(activity).load(R.drawable.avatar_male).apply(RequestOptions.overrideOf(activity.avatarSize, activity.avatarSize)).apply(RequestOptions.circleCropTransform()).into(userPhoto)
                            } else if (activity.gender == "Female") {
                                Glide.with(activity).load(R.drawable.avatar_female).apply(RequestOptions.overrideOf(activity.avatarSize, activity.avatarSize)).apply(RequestOptions.circleCropTransform()).into(userPhoto)
                            }
                        } catch (ex: Exception) {
                        }
                    }
                    mainLayout.addView(userName)
                    mainLayout.addView(userPhoto)
                    val userGenderAndAge = AppCompatTextView(activity)
                    // The age line compares the trimmed gender, so Male with trailing spaces still
                    // reads as male, while any other value, including blank, gets the female
                    // label.
                    if (activity.gender.trim { it <= ' ' } == "Male") {
                        userGenderAndAge.text = activity.getString(R.string.vMale) + " (" + activity.age + ") " + activity.getString(R.string.vYears)
                    } else {
                        userGenderAndAge.text = activity.getString(R.string.vFemale) + " (" + activity.age + ") " + activity.getString(R.string.vYears)
                    }
                    userGenderAndAge.width = activity.textWidth
                    userGenderAndAge.gravity = Gravity.CENTER
                    userGenderAndAge.setPadding(4, 0, 4, 10)
                    mainLayout.addView(userGenderAndAge)
                    // getString never returns null here. Only a non-empty status adds this extra
                    // marquee line.
                    if (subStatus != null && !TextUtils.isEmpty(subStatus)) {
                        val userAge = AppCompatTextView(activity)
                        // The server text is re-read as UTF-8 from its CP1252 bytes
                        userAge.text = String(subStatus.toByteArray(Charset.forName("CP1252")), StandardCharsets.UTF_8)
                        userAge.width = activity.textWidth
                        userAge.gravity = Gravity.CENTER
                        userAge.setPadding(4, 0, 4, 10)
                        userAge.marqueeRepeatLimit = -1
                        userAge.setSingleLine(true)
                        userAge.isFocusable = true
                        userAge.isFocusableInTouchMode = true
                        userAge.setHorizontallyScrolling(true)
                        userAge.setEllipsize(TextUtils.TruncateAt.MARQUEE)
                        userAge.gravity = Gravity.CENTER
                        userAge.isSelected = true
                        mainLayout.addView(userAge)
                    }
                    val userFollowersCount = AppCompatTextView(activity)
                    // Follower and post counts are shown as the raw server text inside
                    // parentheses, e.g. the follower label followed by (12).
                    userFollowersCount.text = activity.getString(R.string.nooffollower) + "(" + followcountres + ")"
                    userFollowersCount.width = activity.textWidth
                    userFollowersCount.gravity = Gravity.CENTER
                    userFollowersCount.setPadding(4, 0, 4, 10)
                    userFollowersCount.marqueeRepeatLimit = -1
                    userFollowersCount.setSingleLine(true)
                    userFollowersCount.isFocusable = true
                    userFollowersCount.isFocusableInTouchMode = true
                    userFollowersCount.setHorizontallyScrolling(true)
                    userFollowersCount.setEllipsize(TextUtils.TruncateAt.MARQUEE)
                    userFollowersCount.gravity = Gravity.CENTER
                    userFollowersCount.isSelected = true
                    mainLayout.addView(userFollowersCount)
                    val userPostsCount = AppCompatTextView(activity)
                    userPostsCount.text = activity.getString(R.string.noofposts) + "(" + noofposts + ")"
                    userPostsCount.width = activity.textWidth
                    userPostsCount.gravity = Gravity.CENTER
                    userPostsCount.setPadding(4, 0, 4, 10)
                    userPostsCount.marqueeRepeatLimit = -1
                    userPostsCount.setSingleLine(true)
                    userPostsCount.isFocusable = true
                    userPostsCount.isFocusableInTouchMode = true
                    userPostsCount.setHorizontallyScrolling(true)
                    userPostsCount.setEllipsize(TextUtils.TruncateAt.MARQUEE)
                    userPostsCount.gravity = Gravity.CENTER
                    userPostsCount.isSelected = true
                    mainLayout.addView(userPostsCount)
                    val okBtn = AppCompatButton(activity)
                    okBtn.setText(R.string.OK)
                    // The OK button closes the dialog through DismissAndBroadcastListener, given
                    // the dialog and kind 0.
                    okBtn.setOnClickListener(DismissAndBroadcastListener(activity, profileMessage, 0))
                    mainLayout.addView(okBtn)
                    // The ScrollView lets the whole column scroll when it is taller than the
                    // window.
                    val profileScroller = ScrollView(activity)
                    profileScroller.addView(mainLayout)
                    profileMessage.setContentView(profileScroller)
                    // The name's size, colour and freeze flag are set after the view is attached
                    // but before show, so the first frame already uses them.
                    userName.setFreezesText(true)
                    userName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
                    userName.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark))
                    userName.setSelected(true)
                    profileMessage.show()
                } else {
                    activity.showProfileDialog(subStatus, followcountres, noofposts)
                }
            } catch (ex: Exception) {
            }
        }
    }
}
