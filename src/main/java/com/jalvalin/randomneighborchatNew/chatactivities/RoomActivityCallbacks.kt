/*
 * Turns the room screen's asynchronous events into actions on the RoomActivity it is built with.
 * These events are Play Integrity task completion, AdMob initialization, Volley responses and
 * errors, activity results, list clicks and context-menu creation. One class implements every
 * listener interface, and most methods switch on the integer `action` fixed at construction, so
 * each instance serves one role and any unlisted code falls to that method's `else` branch. One
 * chain runs through the class: under action 16 a string response becomes a nonce, and the
 * integrity request gets a new instance as its completion listener. That instance's onComplete
 * then posts the returned token with a Volley request. No state is kept here; lists, views,
 * launchers and dialogs all live on the activity.
 */
package com.jalvalin.randomneighborchatNew.chatactivities

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.ContextMenu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.google.android.play.core.integrity.IntegrityTokenRequest
import com.google.android.play.core.integrity.IntegrityTokenResponse
import com.jalvalin.randomneighborchatNew.NewMsgItem
import com.jalvalin.randomneighborchatNew.OnLineSubs
import com.jalvalin.randomneighborchatNew.R
import com.jalvalin.randomneighborchatNew.RecyclerViewAdapter
import com.jalvalin.randomneighborchatNew.admob.MyAdmobInitializer
import com.jalvalin.randomneighborchatNew.bill.PuchaseActivity
import com.jalvalin.randomneighborchatNew.network.VolleySingleton
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities
import java.io.File
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import org.json.JSONArray
import org.json.JSONObject

/**
 * The `action` code matters only to onItemClick, onActivityResult, onErrorResponse, onResponse and
 * onCreateContextMenu; onComplete and both ad callbacks ignore it. The `else` branches of
 * onActivityResult and onResponse cast or parse their argument in a fixed way, so the code given
 * here has to match the event the instance is registered for.
 */
class RoomActivityCallbacks(val activity: RoomActivity, val action: Int) :
    ActivityResultCallback<Any?>,
    OnCompleteListener<IntegrityTokenResponse?>,
    MyAdmobInitializer.AdInitializationListener,
    MyAdmobInitializer.AdAlreadyInitializedListener,
Response.Listener<String>,
Response.ErrorListener,
RecyclerViewAdapter.ObjectListOnClickItemListener,
RecyclerViewAdapter.ObjectListOnCreateContextMenuListener {
    /**
     * This is the second step of the integrity chain started under action 16 of onResponse. It
     * reads the token from the finished task and enqueues `RoomActivity$11` with it, passing
     * RoomVolleyCallback instances 0 and 1 as that request's two callbacks.
     */
    override fun onComplete(
        task: Task<IntegrityTokenResponse?>) {
        // The cast to a non-null type throws if the task yields no response object. Only the
        // token's length is logged, not the token.
        val integrityToken: String = (task.result as IntegrityTokenResponse).token()
        Log.d(
            activity.logTag,
            "getResult().token() received, length: " + integrityToken.length
        )
        val singleton: VolleySingleton = VolleySingleton
            .getInstance(activity.applicationContext)
        val requestQueue: RequestQueue = singleton.requestQueue
        val tokenRequest = `RoomActivity$11`(
            activity,
            RoomVolleyCallback(activity, 0),
            RoomVolleyCallback(activity, 1),
            integrityToken
        )
        // Adding the request to the queue starts it. Its outcome arrives in the two
        // RoomVolleyCallback objects, not in this class.
        requestQueue.add(tokenRequest)
    }

    /**
     * Both ad callbacks end in clearNativeAds, so the activity resets its native ads whether
     * initialization has just finished or had already happened.
     */
    override fun onAdInitialized(initializationStatus: InitializationStatus) {
        activity.clearNativeAds()
    }

    override fun onAdAlreadyInitialized() {
        activity.clearNativeAds()
    }

    /**
     * Opens ChatActivityPrivate for the tapped item. Actions 9, 11 and 13 expect an OnLineSubs,
     * and any other action expects a NewMsgItem. An item of any other type, or null, is ignored
     * without feedback.
     */
    override fun onItemClick(anyObject: Any?) {
        when(action) {
            9 -> {
                if (anyObject is OnLineSubs) {
                    val objectList: OnLineSubs = anyObject
                    // The extras use the same keys in every branch, so ChatActivityPrivate reads
                    // them the same way whichever kind of item was tapped.
                    val gotochat = Intent(activity, ChatActivityPrivate::class.java)
                    gotochat.putExtra("regid", objectList.getRegID())
                    gotochat.putExtra("name", objectList.getNickName())
                    gotochat.putExtra("email", objectList.getEmail())
                    // Concatenating with "" makes the age extra a String whatever type getAge
                    // returns, e.g. 27 becomes "27". The receiver has to read it as a string.
                    gotochat.putExtra("age", "" + objectList.getAge())
                    gotochat.putExtra("gender", objectList.getGender())
                    gotochat.putExtra("loclat", objectList.getLocLat())
                    gotochat.putExtra("loclong", objectList.getLocLong())
                    gotochat.putExtra("avatar", objectList.getAvatar())
                    gotochat.putExtra("rank", objectList.getRank())
                    gotochat.putExtra("activitylevel", objectList.getActivitylevel())
                    gotochat.putExtra("deviceid", objectList.getDeviceID())
                    activity.startActivity(gotochat)
                }
            }
            11 -> {
                if (anyObject is OnLineSubs) {
                    val objectList: OnLineSubs = anyObject
                    val gotochat = Intent(activity, ChatActivityPrivate::class.java)
                    gotochat.putExtra("regid", objectList.getRegID())
                    gotochat.putExtra("name", objectList.getNickName())
                    gotochat.putExtra("email", objectList.getEmail())
                    gotochat.putExtra("age", "" + objectList.getAge())
                    gotochat.putExtra("gender", objectList.getGender())
                    gotochat.putExtra("loclat", objectList.getLocLat())
                    gotochat.putExtra("loclong", objectList.getLocLong())
                    gotochat.putExtra("avatar", objectList.getAvatar())
                    gotochat.putExtra("rank", objectList.getRank())
                    gotochat.putExtra("activitylevel", objectList.getActivitylevel())
                    gotochat.putExtra("deviceid", objectList.getDeviceID())
                    activity.startActivity(gotochat)
                }
            }
            13 -> {
                if (anyObject is OnLineSubs) {
                    val objectList: OnLineSubs = anyObject
                    val gotochat = Intent(activity, ChatActivityPrivate::class.java)
                    gotochat.putExtra("regid", objectList.getRegID())
                    gotochat.putExtra("name", objectList.getNickName())
                    gotochat.putExtra("email", objectList.getEmail())
                    gotochat.putExtra("age", "" + objectList.getAge())
                    gotochat.putExtra("gender", objectList.getGender())
                    gotochat.putExtra("loclat", objectList.getLocLat())
                    gotochat.putExtra("loclong", objectList.getLocLong())
                    gotochat.putExtra("avatar", objectList.getAvatar())
                    gotochat.putExtra("rank", objectList.getRank())
                    gotochat.putExtra("activitylevel", objectList.getActivitylevel())
                    gotochat.putExtra("deviceid", objectList.getDeviceID())
                    activity.startActivity(gotochat)
                }
            }
            else -> {
                // Message items carry no location, so the two location extras below are set
                // explicitly to null.
                if (anyObject is NewMsgItem) {
                    val objectList: NewMsgItem = anyObject
                    val gotochat = Intent(activity, ChatActivityPrivate::class.java)
                    gotochat.putExtra("regid", objectList.regId)
                    gotochat.putExtra("name", objectList.name)
                    gotochat.putExtra("email", objectList.email)
                    gotochat.putExtra("age", "" + objectList.age)
                    gotochat.putExtra("gender", objectList.gender)
                    // The `as String?` cast selects the String overload of putExtra. A bare null
                    // would match several overloads and would not compile.
                    gotochat.putExtra("loclat", null as String?)
                    gotochat.putExtra("loclong", null as String?)
                    gotochat.putExtra("avatar", objectList.avatar)
                    gotochat.putExtra("rank", objectList.rank)
                    gotochat.putExtra("activitylevel", objectList.activityLevel)
                    gotochat.putExtra("deviceid", objectList.deviceId)
                    activity.startActivity(gotochat)
                }
            }
        }
    }

    /**
     * Handles picker results. Action 0 expects the Uri (or null) returned by a visual-media picker
     * contract, and action 1 and every other action expect an ActivityResult. A different argument
     * type makes the cast throw.
     */
    override fun onActivityResult(anyObject: Any?) {
        when(action) {
            0 -> {
                // A null Uri, for example when the user leaves the picker without choosing, goes
                // to the error toast in the else branch.
                val fileUri: Uri? = anyObject as Uri?
                if (fileUri != null) {
                    try {
                        // The image is copied to a local file first, and the size is checked on
                        // that copy, so the limit applies to the file handed to sendImageMessage.
                        val filePath =
                            CommonUtilities
                                .copyUriToFile(
                                    activity,
                                    fileUri, 0,
                                    "RC_OutImage"
                                )
                        val fileSize = File(filePath).length()
                        // The limit is 2097152 bytes (2 × 1024 × 1024), so a 2,500,000-byte copy
                        // fails and gets the dialog. The action 1 path below uses half this limit.
                        if (fileSize <= 2097152L){
                            activity.sendImageMessage(filePath)
                        }else{
                            val builder: AlertDialog.Builder  = AlertDialog.Builder(activity)
                            // The positive button reopens the picker through
                            // RoomDialogClickListener action 5. Cancel only dismisses the dialog,
                            // and nothing is sent.
                            builder.setMessage(activity.resources.getString(R.string.MaxImageSizeWarningPost))
                                .setTitle(activity.resources
                                    .getString(R.string.MaxImageSizeWarningHeader))
                                .setCancelable(true)
                                .setPositiveButton(activity.resources
                                    .getString(R.string.ChooseAnotherImage),
                                    RoomDialogClickListener(activity, 5)
                                    )
                                .setNegativeButton(activity.resources
                                    .getString(R.string.cancelButton),
                                    RoomActivity.DismissCLickListener())
                            val dialog: AlertDialog?  = builder.create()
                            dialog?.show()
                        }

                    } catch (e: Exception) {
                        // Any failure in copying, sizing or sending ends in the same generic
                        // upload-error toast.
                        val sendproblem: String =
                            activity.getString(R.string.ErrorUploadImage)
                        Toast.makeText(activity, sendproblem, Toast.LENGTH_LONG)
                            .show()
                    }
                } else {
                    val sendproblem: String = activity.getString(R.string.ErrorUploadImage)
                    Toast.makeText(activity, sendproblem, Toast.LENGTH_LONG).show()
                }
            }
            1 -> {
                val results: ActivityResult = anyObject as ActivityResult
                val data1: Intent? = results.getData()
                // Only RESULT_OK is acted on. A cancelled pick returns silently, unlike the
                // null-Uri case of action 0, which shows an error.
                if (results.resultCode == Activity.RESULT_OK) {
                    // The copy, the size check and the send are all covered by the catch below.
                    try {
                    val filePath =
                        CommonUtilities.copyUriToFile(
                            activity,
                            data1!!.getData(), 0,
                            "RC_Room_OutImage"
                        )

                        val fileSize = File(filePath).length()
                        // The limit here is 1048576 bytes (1024 × 1024), so a 1,500,000-byte image
                        // is refused. The dialog's retry button uses RoomDialogClickListener
                        // action 4.
                        if (fileSize <= 1048576L){
                            activity.sendImageMessage(filePath)
                        }else{
                            val builder: AlertDialog.Builder  = AlertDialog.Builder(activity, R.style.AppTheme_Dialog)
                            builder.setMessage(activity.resources.getString(R.string.MaxImageSizeWarning))
                                .setTitle(activity.resources
                                    .getString(R.string.MaxImageSizeWarningHeader))
                                .setCancelable(true)
                                .setPositiveButton(activity.resources
                                    .getString(R.string.ChooseAnotherImage),
                                    RoomDialogClickListener(activity, 4)
                                )
                                .setNegativeButton(activity.resources
                                    .getString(R.string.cancelButton),
                                    RoomActivity.DismissCLickListener())
                            val dialog: AlertDialog?  = builder.create()
                            dialog?.show()
                        }

                    } catch (e: Exception) {
                        val sendproblem: String =
                            activity.getString(R.string.ErrorUploadImage)
                        Toast.makeText(activity, sendproblem, Toast.LENGTH_LONG).show()
                    }
                }
            }
            else -> {
                // This branch handles a background-image result. The picked image is copied, and
                // the returned path is both stored in preferences and applied to the room layout.
                val results: ActivityResult = anyObject as ActivityResult
                if (results.resultCode == Activity.RESULT_OK) {
                    val selectedImageUri = CommonUtilities
                        .copyUriToFile(
                            activity,
                            results.data!!.getData(), 0,
                            "RC_RA_BG_Image"
                        )
                    // Mode 0 is MODE_PRIVATE. apply() updates the in-memory preferences at once
                    // and writes to disk asynchronously.
                    val bgimages_sP = activity.getSharedPreferences(
                        "myBackgroundsSP", 0
                    )
                    val uri11_editor = bgimages_sP.edit()
                    uri11_editor.putString("RC_RA_BG_Image", selectedImageUri)
                    uri11_editor.apply()
                    // Applying the image waits for a global layout pass: `RoomActivity$22`
                    // receives the copied path. A failure to register the listener is swallowed,
                    // and by then the preference has already been saved.
                    try {
                        activity.binding.roomLayout
                            .getViewTreeObserver()
                            .addOnGlobalLayoutListener(
                                `RoomActivity$22`(activity, selectedImageUri)
                            )
                    } catch (e: Exception) {
                        // Background could not be applied; ignored
                    }
                }
            }
        }
    }

    /**
     * Volley failure handler. The VolleyError is never inspected, so timeouts, HTTP errors and
     * other failures all end the same way: the action's loading indicator is cleared and a retry
     * toast is shown.
     */
    override fun onErrorResponse(error: VolleyError?) {
        when(action) {
            // Actions 7 and 15 close the loader with dismissLoading. Response actions 6 and 8 make
            // the same call when they fail.
            7 -> {
                activity.dismissLoading()
                Toast.makeText(
                    activity.self, R.string.pleaseTryAgain,
                    Toast.LENGTH_SHORT
                ).show()
            }
            15 -> {
                activity.dismissLoading()
                Toast.makeText(
                    activity.self, R.string.pleaseTryAgain,
                    Toast.LENGTH_SHORT
                ).show()
            }
            // Action 17 reacts like the failure paths of response action 16: it ends message
            // updating and shows the same connection error.
            17 -> {
                activity.endMessageUpdate()
                activity.showConnectionError(activity.getString(R.string.ErrorOccursPlzChk))
            }
            19 -> {
                activity.binding.progressView.hide()
                Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_LONG).show()
            }
            22 -> {
                activity.binding.progressView.hide()
                Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_LONG).show()
            }
            // Action 23 only shows the toast; it hides no progress view.
            23 -> {
                Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show()
            }
            24 -> {
                activity.binding.progressView.hide()
                Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show()
            }
            25 -> {
                activity.binding.progressView.hide()
                Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show()
            }
            26 -> {
                activity.binding.progressView.hide()
                Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show()
            }
            27 -> {
                activity.binding.progressView.hide()
                Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show()
            }
            28 -> {
                activity.binding.progressView.hide()
                Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show()
            }
            else -> {
                activity.binding.progressView.hide()
                Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Success handler for string requests. The branch chosen by `action` decides how the body is
     * parsed and what happens next.
     */
    override fun onResponse(response: String?) {
        when(action) {
            // The expected body is an object whose `roommembers` holds `qstatus` and, on success,
            // an array `qresults` of member records.
            6 -> {
                try {
                    val roombers_obj: JSONObject? =
                        JSONObject(response)
                            .getJSONObject("roommembers")
                    // org.json's getJSONObject and getString throw rather than return null, so the
                    // safe call and !! only change the types. A missing key throws JSONException
                    // into the catch below.
                    val query_status: String = roombers_obj
                        ?.getString("qstatus")!!
                    // Any status text other than exactly "success", including a change of case, is
                    // treated as failure.
                    if (!query_status.equals("success")) {
                        activity.dismissLoading()
                        Toast.makeText(
                            activity.self, R.string.pleaseTryAgain,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        val results_array: JSONArray = roombers_obj
                            .getJSONArray("qresults")
                        var results_obj: JSONObject
                        var newSub: OnLineSubs
                        for (i in 0 until results_array.length()) {
                            results_obj = results_array.getJSONObject(i)
                            newSub = OnLineSubs()
                            // The name's characters are re-encoded as CP1252 bytes and those bytes
                            // decoded as UTF-8. This restores UTF-8 text that had been read as
                            // CP1252, e.g. "cafÃ©" becomes "café". Characters CP1252 cannot encode
                            // are replaced with '?' before decoding.
                            newSub.setNickName(
                                String(
                                    results_obj.getString("name")
                                        .toByteArray(
                                            Charset
                                                .forName("CP1252")
                                        ),
                                    StandardCharsets.UTF_8
                                )
                            )
                            newSub.setGender(results_obj.getString("gender"))
                            // getInt also accepts a numeric string such as "27". A non-numeric age
                            // throws, and the catch then reports failure for the whole list.
                            newSub.setAge(results_obj.getInt("age"))
                            newSub.setEmail(results_obj.getString("email"))
                            newSub.setRegID(results_obj.getString("gcm_regid"))
                            newSub.setFlag("")
                            newSub.setAvatar(results_obj.getString("avatar"))
                            newSub.setRank(results_obj.getString("rank"))
                            newSub
                                .setActivitylevel(
                                    results_obj
                                        .getString("activitylevel")
                                )
                            newSub
                                .setDeviceID(results_obj.getString("device_id"))
                            // Each member is appended as soon as it is built, before
                            // showMemberPicker reads the list. This method never removes entries.
                            activity.memberList.add(newSub)
                        }
                        // This runs only after the loop completes, including when qresults is
                        // empty.
                        activity.showMemberPicker()
                    }
                } catch (e: Exception) {
                    activity.dismissLoading()
                    Toast.makeText(
                        activity.self, R.string.pleaseTryAgain,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            // Same parsing as action 6, except the records go to blockedItems and the blocked-user
            // picker is shown.
            8 -> {
                try {
                    val roombers_obj: JSONObject? =
                        JSONObject(response)
                            .getJSONObject("roommembers")
                    val query_status: String = roombers_obj
                        ?.getString("qstatus")!!
                    if (!query_status.equals("success")) {
                        activity.dismissLoading()
                        Toast.makeText(
                            activity.self, R.string.pleaseTryAgain,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        val results_array: JSONArray = roombers_obj
                            .getJSONArray("qresults")
                        var results_obj: JSONObject
                        var newSub: OnLineSubs
                        for (i in 0 until results_array.length()) {
                            results_obj = results_array.getJSONObject(i)
                            newSub = OnLineSubs()
                            newSub.setNickName(
                                String(
                                    results_obj
                                        .getString("name")
                                        .toByteArray(Charset.forName("CP1252")),
                                    StandardCharsets.UTF_8
                                )
                            )
                            newSub.setGender(results_obj.getString("gender"))
                            newSub.setAge(results_obj.getInt("age"))
                            newSub.setEmail(results_obj.getString("email"))
                            newSub.setRegID(results_obj.getString("gcm_regid"))
                            newSub.setFlag("")
                            newSub.setAvatar(results_obj.getString("avatar"))
                            newSub.setRank(results_obj.getString("rank"))
                            newSub
                                .setActivitylevel(
                                    results_obj
                                        .getString("activitylevel")
                                )
                            newSub
                                .setDeviceID(results_obj.getString("device_id"))
                            activity.blockedItems.add(newSub)
                        }
                        activity.showBlockedUsersPicker()
                    }
                } catch (e: Exception) {
                    activity.dismissLoading()
                    Toast.makeText(
                        activity.self, R.string.pleaseTryAgain,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            // This is the first step of the integrity chain: the response body is Base64-encoded
            // and used as the nonce.
            16 -> {
                try {
                    // Base64.DEFAULT wraps long output and ends non-empty output with a newline,
                    // e.g. "abc" gives "YWJj\n". The untrimmed value is what gets logged and sent.
                    // A null body fails at !! and lands in the catch.
                    val nonce: String = Base64.encodeToString(
                        response!!.toByteArray(StandardCharsets.UTF_8),
                        Base64.DEFAULT
                    )
                    // The trim serves only this test. An empty body encodes to "", and in that
                    // case message updating ends with a connection error instead of a token
                    // request.
                    if (TextUtils.isEmpty(nonce.trim { it <= ' ' })) {
                        activity.endMessageUpdate()
                        activity.showConnectionError(
                            activity.getString(R.string.ErrorOccursPlzChk)
                        )
                    } else {
                        Log.d(activity.logTag, "myNonce:$nonce")
                        val integrityManager = IntegrityManagerFactory
                            .create(activity.applicationContext)
                        // Request the integrity token by providing a nonce.
                        val integrityTokenResponse = integrityManager
                            .requestIntegrityToken(
                                IntegrityTokenRequest
                                    .builder()
                                    .setNonce(nonce)
                                    .build()
                            )
                        // The completion listener is a new instance. Its action 3 has no effect
                        // because onComplete ignores the action; the token is handled there.
                        integrityTokenResponse.addOnCompleteListener(
                            RoomActivityCallbacks(activity, 3)
                        )
                    }
                } catch (e: Exception) {
                    activity.endMessageUpdate()
                    activity.showConnectionError(activity.getString(R.string.ErrorOccursPlzChk))
                }
            }
            // The body is expected to be a count. A positive number is shown and leads on to
            // recording, while zero or less shows 0 and opens PuchaseActivity.
            18 -> {
                // The progress view is hidden before parsing, so it is cleared on every outcome,
                // including a malformed body.
                activity.binding.progressView.hide()
                try {
                    // toInt accepts only a plain integer, so "3.0" or "3 " throw. A null body
                    // fails at !!. Both cases end in the retry toast.
                    val record: Int =  response?.toInt()!!
                    if(record >0 ) {

                        activity.binding.audioCountText.visibility = View.VISIBLE
                        // For example, a body of "3" gives the label text followed by ":3".
                        val roomsRecord: String = activity.resources
                            .getString(R.string.textView_RoomAudio_you_have) + ":" + record
                        activity.binding.audioCountText.text = roomsRecord
                        // Below API 23, permissions are granted at install time, so recording
                        // starts directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (ContextCompat.checkSelfPermission(
                                    activity, Manifest.permission.RECORD_AUDIO
                                ) == PackageManager.PERMISSION_GRANTED
                            ) {
                                activity.startAudioRecording()
                            } else {
                                ActivityCompat.shouldShowRequestPermissionRationale(
                                    activity,
                                    Manifest.permission.RECORD_AUDIO
                                )
                                // When permission is missing, recording is not started here. The
                                // outcome of this request, with code 119, is delivered to the
                                // activity's onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(
                                    activity,
                                    arrayOf(Manifest.permission.RECORD_AUDIO),
                                    119
                                )
                            }
                        } else  {
                            activity.startAudioRecording()
                        }
                    }  else {
                        activity.binding.audioCountText.visibility = View.VISIBLE
                        val roomsRecord = activity.resources.getString(R.string.textView_RoomAudio_you_have) +
                                ":" + "0"
                        activity.binding.audioCountText.text = roomsRecord
                        // With no remaining count, the user is sent to PuchaseActivity instead of
                        // recording.
                        val startbilling = Intent(activity, PuchaseActivity::class.java)
                        activity.startActivity(startbilling)
                    }

                }  catch (e: Exception) {
                    Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_LONG).show()
                }
            }
            else -> {
                // This is the image-count version of action 18: a positive count is shown and
                // opens an image picker, otherwise PuchaseActivity opens. Every unlisted action
                // also lands here and is parsed as a count.
                activity.binding.progressView.hide()
                try {
                    val record = response?.toInt()!!
                     if(record >0 ) {

                            activity.binding.imagesCountText.visibility = View.VISIBLE
                            val roomsRecord: String = activity.resources
                                .getString(R.string.textView_ImagesToSend) + ":" + record
                            activity.binding.imagesCountText.text = roomsRecord

                             // When the flag is set, the photo picker launcher is used. Otherwise
                             // an ACTION_PICK chooser over external images goes through
                             // startActivityLauncher. RoomDialogClickListener repeats this same
                             // choice for its retry actions.
                             if (RoomActivity.isPermissionGranted) {
                                 activity.pickMediaLauncher
                                     .launch(
                                         PickVisualMediaRequest
                                             .Builder().setMediaType(
                                                 ActivityResultContracts.PickVisualMedia.ImageOnly
                                             )
                                             .build()
                                     )
                             } else {
                                 val myIntent = Intent(Intent.ACTION_PICK)
                                 myIntent.setDataAndType(
                                     MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                     "image/*"
                                 )
                                 myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                                 activity.startActivityLauncher
                                     .launch(
                                         Intent
                                             .createChooser(
                                                 myIntent, activity.resources
                                                     .getString(R.string.CA_PickPicture)
                                             )
                                     )
                             }
                        }  else {
                            // This mirrors the action 18 fallback: the label shows ":0", the
                            // purchase screen opens, and no picker is launched.
                            activity.binding.imagesCountText.visibility = View.VISIBLE
                            val roomsRecord = activity.resources
                                .getString(R.string.textView_ImagesToSend) +
                                    ":" + "0"
                            activity.binding.imagesCountText.text = roomsRecord
                            val startbilling = Intent(activity, PuchaseActivity::class.java)
                            activity.startActivity(startbilling)
                        }

                } catch (e: Exception) {
                    Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Fills the context menu for a long-pressed member. Nothing is inflated unless activity.email
     * is in the list or lists each branch checks, so other users get no items. Items that are not
     * OnLineSubs are ignored.
     */
    override fun onCreateContextMenu(
        menu: ContextMenu,
        anyObject: Any?){
        when(action) {
            10 -> {
                if (anyObject is OnLineSubs) {
                    val objectList: OnLineSubs = anyObject
                    if (activity.pendingSupervisors.contains(activity.email)) {
                        activity.menuInflater.inflate(R.menu.unassign_supervisor_menu, menu)
                        // getItem indexes follow the item order in the menu resource. Reordering
                        // items there changes which RoomMenuClickListener action each one
                        // triggers, and a resource with fewer items makes getItem throw.
                        val menu1: MenuItem = menu.getItem(0)
                        menu1.setOnMenuItemClickListener(
                            RoomMenuClickListener(activity, objectList, 0))
                    }
                }
            }
            // For the blocked-member list, membership in either list is enough, and the single
            // item maps to RoomMenuClickListener action 6.
            12 -> {
                if (anyObject is OnLineSubs) {
                    val objectList: OnLineSubs = anyObject
                    if (activity.pendingSupervisors.contains(activity.email)
                        || activity.pendingMessages.contains(activity.email)) {
                        activity.menuInflater.inflate(R.menu.blocked_members_menu, menu)
                        val menu1: MenuItem = menu.getItem(0)
                        menu1.setOnMenuItemClickListener(
                            RoomMenuClickListener(activity, objectList, 6)
                        )
                    }
                }
            }
            else -> {
                if (anyObject is OnLineSubs) {
                    val objectList: OnLineSubs = anyObject
                    // pendingSupervisors is checked first, so an email found in both lists gets
                    // the three-item menu (actions 1 to 3), never the two-item one (actions 4 and
                    // 5).
                    if (activity.pendingSupervisors.contains(activity.email)) {
                        activity.menuInflater.inflate(R.menu.assign_member_menu, menu)
                        var menu1 = menu.getItem(0)
                        menu1.setOnMenuItemClickListener(RoomMenuClickListener(activity, objectList, 1))
                        menu1 = menu.getItem(1)
                        menu1.setOnMenuItemClickListener(RoomMenuClickListener(activity, objectList, 2))
                        menu1 = menu.getItem(2)
                        menu1.setOnMenuItemClickListener(RoomMenuClickListener(activity, objectList, 3))
                    } else if (activity.pendingMessages.contains(activity.email)) {
                        activity.menuInflater.inflate(R.menu.admin_members_menu, menu)
                        var menu1 = menu.getItem(0)
                        menu1.setOnMenuItemClickListener(RoomMenuClickListener(activity, objectList, 4))
                        menu1 = menu.getItem(1)
                        menu1.setOnMenuItemClickListener(RoomMenuClickListener(activity, objectList, 5))
                    }

                }
            }
        }
    }
}
