/*
 * Receives the results of the chat screen's Volley requests and of ad SDK initialization for a
 * ChatActivityPrivate, with the action code fixed at construction deciding how each callback
 * reacts. Ad callbacks ignore the code and always load interstitial ads. Error callbacks mostly
 * dismiss a loading indicator and show a retry or transfer-error toast, while codes 0 and 14
 * release the sending lock. Success callbacks parse the response text, either as JSON (unblock,
 * transfer and integrity-check results), as a plain string suffix, or as an integer image count,
 * and then update the database, the UI or a picker launch. Requests pair one instance for success
 * with another for failure, such as 9 with 10 for ChoiceRequest in ChatDialogClickHandler.
 */
package com.jalvalin.randomneighborchatNew.chatactivities

import android.app.AlertDialog
import android.content.Intent
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.android.gms.ads.initialization.InitializationStatus
import com.jalvalin.randomneighborchatNew.R
import com.jalvalin.randomneighborchatNew.admob.MyAdmobInitializer
import com.jalvalin.randomneighborchatNew.mydata.DataProvider
import com.jalvalin.randomneighborchatNew.services.GCMIntentService

import org.json.JSONObject

/**
 * Volley and ad initialization callbacks for [ChatActivityPrivate]; [action] selects the handling.
 */
class ChatResponseHandler(val activity: ChatActivityPrivate, val action: Int) : Response.ErrorListener, Response.Listener<String?>, MyAdmobInitializer.AdInitializationListener, MyAdmobInitializer.AdAlreadyInitializedListener {
    /**
     * Both ad callbacks do the same thing, so interstitials are loaded whether the SDK was
     * initialized just now or earlier; the initialization status is not inspected.
     */
    override fun onAdAlreadyInitialized() {
        activity.apply {
            loadInterstitialAds()
        }
    }
    override fun onAdInitialized(status: InitializationStatus?) {
        activity.apply {
            loadInterstitialAds()
        }
    }
    /**
     * The VolleyError is read only by action 14; every other branch reacts to the failure alone.
     */
    override fun onErrorResponse(error: VolleyError?) {
        val activity = activity
        val action = action

        when(action) {
            // Sending is unlocked before the connection error appears, so the user is not left
            // blocked from sending after a failed request.
            0 -> {
                activity.apply {
                    unlockSending()
                    showConnectionError(getString(R.string.ErrorOccursPlzChk))
                }
            }
            // The loading indicator is dismissed first so it never stays on screen behind the
            // retry toast.
            2 -> {
                activity.apply {
                    activity.dismissLoading()
                    Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show()
                }
            }
            // Error side of DisableNotificationsRequest, queued by ChatDialogClickHandler action
            // 1.
            5 -> {
                activity.apply {
                    Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show()
                }
            }
            // Error side of EnableNotificationsRequest, queued by ChatDialogClickHandler action 2.
            8 -> {
                activity.apply {
                    Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show()
                }
            }
            // Error side of ChoiceRequest; hides the loading view that ChatDialogClickHandler
            // action 0 showed.
            10 -> {
                activity.binding.loadingView.hide()
                Toast.makeText(activity, activity.getString(R.string.pleaseTryAgain), Toast.LENGTH_SHORT)
                    .show()
            }
            // Uses a long errorInTransfer toast rather than the retry message, matching the
            // transfer-failure wording of success action 11.
            12 -> {
                activity.apply {
                    dismissLoading()
                    Toast.makeText(this, R.string.errorInTransfer, Toast.LENGTH_LONG).show()
                }
            }
            // Sending is unlocked even when the integrity check request fails, so a network error
            // does not keep the user from sending.
            14 -> {
                activity.apply {
                    unlockSending()
                    Log.e(logTag, "Check integrity failure" + error!!.message)
                }
            }
            else -> {
                // Any code not listed above, such as 1, 4, 7, 9, 11 or 13, hides the loading view
                // and shows a long retry toast.
                activity.binding.loadingView.hide()
                Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * The response body may be null; the branches below either check it with TextUtils.isEmpty,
     * force-unwrap it inside a try, or ignore it.
     */
    override fun onResponse(response: String?) {
        val activity = activity
        val action = action
        val responseS = response as String?


        when(action) {
            // Unblock result: loading is dismissed first so it clears on every path; the body must
            // be JSON like {"blockStatus":{"qstatus":"success"}}, and an empty body, another
            // status or any parse error all end in the retry toast.
            1 -> {
                activity.apply {
                    activity.dismissLoading()
                    try {
                        if (!TextUtils.isEmpty(responseS)) {
                            val jObj = JSONObject(responseS!!)
                            val blockStatus = jObj.getJSONObject("blockStatus")
                            val qstatus = blockStatus.getString("qstatus")
                            if ("success" == qstatus) {

                                //delete the unblocked member from the blocked table
                                contentResolver.delete(
                                    DataProvider.blockedUri,
                                    "blockedemail = ? ",
                                    arrayOf(email)
                                )

                                // The recorded text is the user's nickname, the unblockMemberFrom
                                // string and the partner's name, each separated by a single space.
                                recordMessageCount(
                                    myNickName + " " + getString(R.string.unblockMemberFrom) + " " + name
                                )
                            } else {
                                Toast.makeText(
                                    activity,
                                    R.string.pleaseTryAgain,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT)
                                .show()
                        }
                    } catch (e: Exception) {
                        Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }
            // The body is not read: any successful HTTP response counts as notifications being
            // disabled; action 7 does the same for enabling.
            4 -> {
                activity.apply {
                    Toast.makeText(activity, R.string.notificationDisabled, Toast.LENGTH_SHORT).show()
                }
            }
            7 -> {
                activity.apply {
                    Toast.makeText(activity, R.string.notificationEnabled, Toast.LENGTH_SHORT).show()
                }
            }
            // ChoiceRequest success: the body only has to end in "success" (for example
            // "ok:success"); a null, empty or differently ending body gets the retry toast, and
            // the loading view is hidden in every case.
            9 -> {
                activity.apply {
                    binding.loadingView.hide()
                    if (!TextUtils.isEmpty(responseS)) {
                        if (responseS!!.endsWith("success")) {
                            Toast.makeText(
                                activity,
                                getString(R.string.taskDonePrmpt),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                activity,
                                getString(R.string.pleaseTryAgain),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        Toast.makeText(
                            activity,
                            getString(R.string.pleaseTryAgain),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
            // HANDLE TRANSFERS RESPONSE
            11 -> {
                // Expects
                // {"transferResponse":{"bulkResponse":…,"imgResponse":…,"vidResponse":…,"audResponse":…}};
                // a missing key is caught by the inner try, malformed JSON by the outer one, and
                // both show errorInTransfer with no summary dialog.
                activity.apply {
                    dismissLoading()
                    try {
                        if (!TextUtils.isEmpty(responseS)) {
                            val uScore = JSONObject(responseS!!)
                            val dScore = uScore.getJSONObject("transferResponse")
                            try {
                                val bulkSts = dScore.getString("bulkResponse")
                                val imgSts = dScore.getString("imgResponse")
                                val vidSts = dScore.getString("vidResponse")
                                val audSts = dScore.getString("audResponse")
                                // Each status starts as its fail message and is replaced with the
                                // success one only on an exact "success"; feedBack collects the
                                // successful kinds.
                                var feedBack =
                                    myNickName + " " + getString(R.string.transeferd)
                                var sFeed = getString(R.string.failBulkTransfer)
                                var iFeed = getString(R.string.failImgTransfer)
                                var vFeed = getString(R.string.failVidTransfer)
                                var aFeed = getString(R.string.failAudTransfer)
                                var bulk = false
                                var imgA = false
                                var vidA = false
                                var audA = false
                                if ("success" == bulkSts) {
                                    sFeed = getString(R.string.successBulkTransfer)
                                    feedBack += " " + getString(R.string.bulksP)
                                    bulk = true
                                }
                                if ("success" == imgSts) {
                                    iFeed = getString(R.string.successImgTransfer)
                                    if (bulk) {
                                        feedBack += "," + getString(R.string.imageP)
                                    } else {
                                        feedBack += " " + getString(R.string.imageP)
                                    }
                                    imgA = true
                                }
                                if ("success" == vidSts) {
                                    vFeed = getString(R.string.successVidTransfer)
                                    // The first successful kind is added after a space and later
                                    // ones after a comma; for example, image and audio succeeding
                                    // with the others failing gives "<nick> <transeferd>
                                    // <imageP>,<audP> <forYou>".
                                    if (bulk || imgA) {
                                        feedBack += "," + getString(R.string.vidP)
                                    } else {
                                        feedBack += " " + getString(R.string.vidP)
                                    }
                                    vidA = true
                                }
                                if ("success" == audSts) {
                                    aFeed = getString(R.string.successAudTransfer)
                                    if (bulk || imgA || vidA) {
                                        feedBack += "," + getString(R.string.audP)
                                    } else {
                                        feedBack += " " + getString(R.string.audP)
                                    }
                                    audA = true
                                }
                                // The summary is recorded only when at least one of the four
                                // transfers succeeded.
                                if (bulk || imgA
                                    || vidA
                                    || audA
                                ) {
                                    feedBack += " " + getString(R.string.forYou)

                                    recordMessageCount(feedBack)
                                }
                                // The dialog always lists all four results, one per line in bulk,
                                // image, video, audio order, whether each succeeded or failed.
                                val response = "$sFeed\n$iFeed\n$vFeed\n$aFeed"
                                val builder = AlertDialog.Builder(
                                    activity, R.style.AppTheme_Dialog
                                )
                                builder.setMessage(response)
                                builder.setNeutralButton(
                                    getString(R.string.OK), null
                                )
                                val alert = builder.create()
                                alert.show()

                                // The interstitial follows the dialog even when every transfer
                                // failed, as long as all four keys were present.
                                showInterstitialAd(interstitialPrefs, "myBroadcastCount", GCMIntentService.pendingRetryCountH)

                            } catch (e: Exception) {
                                Toast.makeText(
                                    this,
                                    R.string.errorInTransfer,
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        } else {
                            Toast.makeText(this, R.string.errorInTransfer, Toast.LENGTH_LONG)
                                .show()
                        }
                    } catch (e: Exception) {
                        Toast.makeText(this, R.string.errorInTransfer, Toast.LENGTH_LONG)
                            .show()
                    }
                }
            }
            // HANDLE CHECK INTEGRITY RESPONSE
            13 -> {
                // Integrity result: expects
                // {"checkintegrity":{"qstatus":…,"deviceVerdictDevice":…,"appVerdict":…,"accountVerdict":…}};
                // every path ends by either unlocking sending or showing the connection error.
                activity.apply {
                    val tag = logTag
                    try {
                        val jobjTyping = JSONObject(responseS!!)
                        val jSTyping = jobjTyping.getJSONObject("checkintegrity")
                        val status = jSTyping.getString("qstatus")
                        if ("success" == status) {
                            val deviceVerdict = jSTyping.getString("deviceVerdictDevice")
                            val appVerdict = jSTyping.getString("appVerdict")
                            val accountVerdict = jSTyping.getString("accountVerdict")
                            Log.d(tag, "deviceVerdictDevice$deviceVerdict")
                            Log.d(tag, "appVerdict$appVerdict")
                            Log.d(tag, "accountVerdict$accountVerdict")

                            // Because the checks form an else-if chain,
                            // fetchMessageHistory("BAD_DEVICE") runs at most once, for the first
                            // enabled check that fails; for example, a bad device verdict with
                            // flag R at 0 moves on to test the app verdict.
                            var isCheckFailed = false
                            // each check only counts when its flag is 1
                            if (deviceVerdict != "MEETS_DEVICE_INTEGRITY" && GCMIntentService.notificationFlagR == 1) {
                                activity.fetchMessageHistory("BAD_DEVICE")
                                isCheckFailed = true
                            } else if (appVerdict != "PLAY_RECOGNIZED" && GCMIntentService.notificationFlagQ == 1) {
                                activity.fetchMessageHistory("BAD_DEVICE")
                                isCheckFailed = true
                            } else if (accountVerdict != "LICENSED" && GCMIntentService.notificationFlagS == 1) {
                                activity.fetchMessageHistory("BAD_DEVICE")
                                isCheckFailed = true
                            }
                            // A failed check shows the connection error and leaves unlockSending
                            // uncalled; only when all enabled checks pass is sending unlocked.
                            if (isCheckFailed) {
                                showConnectionError(getString(R.string.ErrorOccursPlzChk))
                            } else {
                                unlockSending()
                            }
                        } else {
                            //something went wrong
                            Log.e(tag, "Check integrity failure")
                            // A status other than "success" still unlocks sending, so only an
                            // explicit failing verdict keeps it locked.
                            unlockSending()
                        }
                    } catch (e: Exception) {
                        // A null body, invalid JSON or a missing field also unlocks sending, with
                        // the exception message logged.
                        unlockSending()
                        Log.e(tag, "Check integrity failure" + e.message)
                    }
                }
            }
            // handle the remaining image count response
            else -> {
                // Remaining image count result: the body must be a plain integer, and the loading
                // view is hidden before it is parsed.
                activity.run {
                    binding.loadingView.hide()
                    try {
                        // A non-numeric or null body throws here and ends in the long retry toast;
                        // a body of "3" shows "<label>:3" and opens a picker.
                        val confirmed = responseS!!.toInt()
                        if (confirmed > 0) {
                            binding.imagesCountText.visibility = View.VISIBLE
                            binding.imagesCountText.setText(
                                resources.getString(R.string.textView_Images_you_have)
                                        + ":" + confirmed
                            )
                            // Same picker choice as ChatDialogClickHandler action 10, except that
                            // the ACTION_PICK fallback is wrapped with Intent.createChooser
                            // directly before reaching videoPickerLauncher.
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
                                videoPickerLauncher.launch(
                                    Intent.createChooser(
                                        pickPhoto,
                                        resources.getString(R.string.CA_PickPicture)
                                    )
                                )
                            }
                        } else {
                            // Zero or a negative count both display ":0", and openPurchaseIfNeeded
                            // is then called with 0 instead of opening a picker.
                            binding.imagesCountText.visibility = View.VISIBLE
                            binding.imagesCountText.setText(
                                resources.getString(R.string.textView_Images_you_have)
                                        + ":0"
                            )

                            //no images left
                            openPurchaseIfNeeded(
                                0
                            )
                        }
                    } catch (e: Exception) {
                        Toast.makeText(
                            this,
                            R.string.pleaseTryAgain,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        }
    }
}
