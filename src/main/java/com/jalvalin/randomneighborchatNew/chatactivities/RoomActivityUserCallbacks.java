/*
 * Provides the callback logic for a chat room screen: one class implements ad-initialization,
 * activity-result, task-completion, network response and error, list-click and context-menu
 * listener interfaces, and the integer `type` fixed at construction picks which branch each method
 * runs. Every branch reads or writes state held on the shared `RoomActivityUser`, such as the
 * admin, supervisor and image-sender email lists, member lists, counters and view bindings. The
 * room-initials responses fill the role lists that the context-menu branches later check, so those
 * menus stay empty until such a response has been parsed. The integrity flow runs in order: a
 * type-18 response supplies a nonce, the Play Integrity request completes into a new type-1
 * instance, and its `onComplete` posts the resulting token to the server.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.view.View;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.ContextMenu;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.integrity.IntegrityManager;
import com.google.android.play.core.integrity.IntegrityManagerFactory;
import com.google.android.play.core.integrity.IntegrityTokenRequest;
import com.google.android.play.core.integrity.IntegrityTokenResponse;
import com.jalvalin.randomneighborchatNew.ActionDialogClickListener;
import com.jalvalin.randomneighborchatNew.OnLineSubs;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.RecyclerViewAdapter;
import com.jalvalin.randomneighborchatNew.admob.AdSingleton;
import com.jalvalin.randomneighborchatNew.admob.AppOpenManager;
import com.jalvalin.randomneighborchatNew.admob.MyAdmobInitializer;
import com.jalvalin.randomneighborchatNew.bill.PuchaseActivity;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance plays a single role, chosen by `type`; any code a method does not name falls
 * through to that method's default branch. For example, a type-3 instance reaching `onResponse`
 * runs the audio-quota branch, while in `onErrorResponse` the same instance only hides progress.
 * The same number can therefore mean different things in different methods.
 */
public final class RoomActivityUserCallbacks
        implements ActivityResultCallback,
        OnCompleteListener,
        Response.Listener,
        Response.ErrorListener,
        MyAdmobInitializer.AdInitializationListener,
        MyAdmobInitializer.AdAlreadyInitializedListener,
        RecyclerViewAdapter.ObjectListOnClickItemListener,
        RecyclerViewAdapter.ObjectListOnCreateContextMenuListener {

    /**
     * Selects the switch branch in every callback method. It is final, so a screen that needs
     * several behaviours registers several instances.
     */
    public final int type;
    /**
     * The screen whose fields, views and resources every branch uses. The branches reach into
     * `binding`, so they need the activity's views to exist when a callback fires.
     */
    public final RoomActivityUser activity;

    /**
     * Any int is accepted; a value no switch names simply selects each method's default branch.
     */
    public RoomActivityUserCallbacks(RoomActivityUser roomActivityUser, int type) {
        this.type = type;
        this.activity = roomActivityUser;
    }

    @Override
    public void onAdAlreadyInitialized() {
        RoomActivityUser roomActivityUser = this.activity;
        switch (this.type) {
            case 6: {
                AppOpenManager.adShowingEvent.observe(roomActivityUser, new RoomEventObserver(roomActivityUser, 5));
                return;
            }
            default: {
                AdSingleton.getInstance(roomActivityUser).loadInterstitialAd(roomActivityUser.getString(R.string.interstitial_randomchat_adID));
                return;
            }
        }
    }

    @Override
    public void onAdInitialized(InitializationStatus status) {
        RoomActivityUser roomActivityUser = this.activity;
        switch (this.type) {
            case 5: {
                AppOpenManager.adShowingEvent.observe(roomActivityUser, new RoomEventObserver(roomActivityUser, 5));
                return;
            }
            default: {
                // `anyMatch` stops at the first status the predicate accepts. An empty adapter map
                // yields false, so no ad is loaded.
                if (status.getAdapterStatusMap().values().stream().anyMatch(new AdapterReadyPredicate(0))) {
                    Boolean adsDisabled = roomActivityUser.isSubscribed;
                    // A null `isSubscribed` counts as not subscribed, so an ad can load before the
                    // subscription state is known.
                    if ((adsDisabled == null || !adsDisabled.booleanValue())) {
                        AdSingleton.getInstance(roomActivityUser).loadInterstitialAd(roomActivityUser.getString(R.string.interstitial_randomchat_adID));
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }

    @Override
    public void onActivityResult(Object obj) {
        RoomActivityUser roomActivityUser = this.activity;
        int type = this.type;
        ActivityResult activityResult = (ActivityResult) obj;
        switch (type) {
            case 0: {
                // -1 is `Activity.RESULT_OK`; a cancelled picker returns 0 and falls through to
                // the return.
                if (activityResult.getResultCode() == -1) {
                    Intent intent = activityResult.getData();
                    // The picked content URI is copied into app storage under the name
                    // `RC_URA_BG_Image`, and the returned path is what gets stored and shown.
                    String imagePath = CommonUtilities.saveImageFromUri(roomActivityUser, intent.getData(), 0, "RC_URA_BG_Image");
                    // Mode 0 is `MODE_PRIVATE`. `apply` writes the preference asynchronously, so
                    // the path is recorded even if applying the image below fails.
                    SharedPreferences.Editor edit = roomActivityUser.getSharedPreferences("myBackgroundsSP", 0).edit();
                    edit.putString("RC_URA_BG_Image", imagePath);
                    edit.apply();
                    try {
                        // The image is applied from a global-layout listener, so it runs once
                        // `backgroundLayout` has been laid out. Any exception is swallowed,
                        // leaving the saved preference in place.
                        roomActivityUser.binding.backgroundLayout.getViewTreeObserver().addOnGlobalLayoutListener(new RoomLayoutListener(roomActivityUser, imagePath));
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                return;
            }
            default: {
                if (activityResult.getResultCode() == -1) {
                    Intent intent = activityResult.getData();
                    // A different file name from the background image keeps an outgoing picture
                    // from overwriting the saved background.
                    String imagePath = CommonUtilities.saveImageFromUri(roomActivityUser, intent.getData(), 0, "RC_Room_OutImage");
                    Log.d("ChatRecyclerViewAdapter", "Image Path from pickImageLauncher:" + imagePath);
                    try {
                        // images above 1 MB are not sent
                        if (new File(imagePath).length() <= 1048576L) {
                            // 1048576 bytes is 1 MiB. A 900 KB file is sent; a 1.2 MB file opens
                            // the warning dialog instead. A null `imagePath` makes `new File`
                            // throw, which lands in the catch below.
                            roomActivityUser.sendImage(imagePath);
                            return;
                        }
                        // The positive button hands off to `RoomDialogClickListener3` with code 4
                        // and the negative button to `ActionDialogClickListener` with code 7.
                        // Because the dialog is cancelable, Back dismisses it without either
                        // action.
                        AlertDialog.Builder builder = new AlertDialog.Builder(roomActivityUser);
                        builder.setMessage(roomActivityUser.getResources().getString(R.string.MaxImageSizeWarning)).setTitle(roomActivityUser.getResources().getString(R.string.MaxImageSizeWarningHeader)).setCancelable(true).setPositiveButton(roomActivityUser.getResources().getString(R.string.ChooseAnotherImage), new RoomDialogClickListener3(roomActivityUser, 4)).setNegativeButton(roomActivityUser.getResources().getString(R.string.cancelButton), new ActionDialogClickListener(7));
                        builder.create().show();
                        return;
                    } catch (Exception e) {
                        // Any exception in this block, including one thrown from `sendImage`, ends
                        // in this error toast.
                        Toast.makeText(roomActivityUser, roomActivityUser.getString(R.string.ErrorUploadImage), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onComplete(Task task) {
        RoomActivityUser roomActivityUser = this.activity;
        String token = ((IntegrityTokenResponse) task.getResult()).token();
        // The token is posted through the app-wide Volley queue, built from the application
        // context. Success goes to `RoomUserResponseListener` with code 6 and failure to the same
        // class with code 7.
        VolleySingleton.getInstance(roomActivityUser.getApplicationContext()).requestQueue.add(new RoomIntegrityRequest(roomActivityUser, new RoomUserResponseListener(roomActivityUser, 6), new RoomUserResponseListener(roomActivityUser, 7), token));
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        RoomActivityUser roomActivityUser = this.activity;
        switch (this.type) {
            // Type 3 fails silently: progress is hidden and no message is shown.
            case 3:
                roomActivityUser.hideProgress();
                return;
            case 9:
                roomActivityUser.hideProgress();
                Toast.makeText(roomActivityUser, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                return;
            // Type 19 is the failure of the request that feeds the integrity nonce. It reports
            // through `showConnectionError`, the same path the type-18 response branch uses when
            // the nonce cannot be built.
            case 19:
                roomActivityUser.hideProgress();
                roomActivityUser.showConnectionError(roomActivityUser.getString(R.string.ErrorOccursPlzChk));
                return;
            case 22:
                roomActivityUser.hideProgress();
                Toast.makeText(roomActivityUser, R.string.pleaseTryAgain, Toast.LENGTH_LONG).show();
                return;
            case 24:
                roomActivityUser.hideProgress();
                Toast.makeText(roomActivityUser, R.string.pleaseTryAgain, Toast.LENGTH_LONG).show();
                return;
            case 25:
                roomActivityUser.hideProgress();
                Toast.makeText(roomActivityUser, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                return;
            case 26:
                // Types 26 and 28 and the default hide `binding.progressView` directly rather than
                // calling `hideProgress`.
                roomActivityUser.binding.progressView.hide();
                Toast.makeText(roomActivityUser, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                return;
            // Type 27 leaves any progress indicator as it is and only shows the toast.
            case 27:
                Toast.makeText(roomActivityUser, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                return;
            case 28:
                roomActivityUser.binding.progressView.hide();
                Toast.makeText(roomActivityUser, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                return;
            default:
                roomActivityUser.binding.progressView.hide();
                Toast.makeText(roomActivityUser, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                return;
        }
    }

    @Override
    public void onItemClick(Object obj) {
        Context context = this.activity;
        switch (this.type) {
            case 11: {
                if (obj instanceof OnLineSubs) {
                    OnLineSubs onLineSubs = (OnLineSubs) obj;
                    Intent intent = new Intent(context, ChatActivityPrivate.class);
                    intent.putExtra("regid", onLineSubs.getRegID());
                    intent.putExtra("name", onLineSubs.getNickName());
                    intent.putExtra("email", onLineSubs.getEmail());
                    // Age is sent as a String extra, e.g. 27 becomes "27", so the receiving screen
                    // has to read it as a string.
                    intent.putExtra("age", onLineSubs.getAge() + "");
                    intent.putExtra("gender", onLineSubs.getGender());
                    intent.putExtra("loclat", onLineSubs.getLocLat());
                    intent.putExtra("loclong", onLineSubs.getLocLong());
                    intent.putExtra("avatar", onLineSubs.getAvatar());
                    intent.putExtra("rank", onLineSubs.getRank());
                    intent.putExtra("activitylevel", onLineSubs.getActivitylevel());
                    intent.putExtra("deviceid", onLineSubs.getDeviceID());
                    context.startActivity(intent);
                    return;
                }
                return;
            }
            case 14: {
                if (obj instanceof OnLineSubs) {
                    OnLineSubs onLineSubs = (OnLineSubs) obj;
                    Intent intent = new Intent(context, ChatActivityPrivate.class);
                    intent.putExtra("regid", onLineSubs.getRegID());
                    intent.putExtra("name", onLineSubs.getNickName());
                    intent.putExtra("email", onLineSubs.getEmail());
                    intent.putExtra("age", onLineSubs.getAge() + "");
                    intent.putExtra("gender", onLineSubs.getGender());
                    intent.putExtra("loclat", onLineSubs.getLocLat());
                    intent.putExtra("loclong", onLineSubs.getLocLong());
                    intent.putExtra("avatar", onLineSubs.getAvatar());
                    intent.putExtra("rank", onLineSubs.getRank());
                    intent.putExtra("activitylevel", onLineSubs.getActivitylevel());
                    intent.putExtra("deviceid", onLineSubs.getDeviceID());
                    context.startActivity(intent);
                    return;
                }
                return;
            }
            default: {
                if (obj instanceof OnLineSubs) {
                    OnLineSubs onLineSubs = (OnLineSubs) obj;
                    Intent intent = new Intent(context, ChatActivityPrivate.class);
                    intent.putExtra("regid", onLineSubs.getRegID());
                    intent.putExtra("name", onLineSubs.getNickName());
                    intent.putExtra("email", onLineSubs.getEmail());
                    intent.putExtra("age", onLineSubs.getAge() + "");
                    intent.putExtra("gender", onLineSubs.getGender());
                    intent.putExtra("loclat", onLineSubs.getLocLat());
                    intent.putExtra("loclong", onLineSubs.getLocLong());
                    intent.putExtra("avatar", onLineSubs.getAvatar());
                    intent.putExtra("rank", onLineSubs.getRank());
                    intent.putExtra("activitylevel", onLineSubs.getActivitylevel());
                    intent.putExtra("deviceid", onLineSubs.getDeviceID());
                    context.startActivity(intent);
                    return;
                }
                return;
            }
        }
    }

    @Override
    public void onResponse(Object obj) {
        RoomActivityUser roomActivityUser = this.activity;
        switch (this.type) {
            // Full room initials: the role lists, the first room-info record, the member count,
            // the cached icon with its database row, and the image-sender list.
            case 2: {
                String response = (String) obj;
                // Progress is hidden before any parsing, so an empty or malformed body still
                // clears it.
                roomActivityUser.hideProgress();
                // An empty body parses nothing, and `roomInitialsLoaded` keeps its previous value.
                if (response.length() > 0) {
                    JSONObject roomInitials;
                    String iconBase64;
                    String ownerEmail;
                    String roomName;
                    String roomDesc;
                    String ownerName;
                    // A failure anywhere in this block, for example a missing key or an empty
                    // `roomInfo` array, ends the handler with `roomInitialsLoaded` unset. Emails
                    // added before the failure stay in their lists.
                    try {
                        roomInitials = new JSONObject(response).getJSONObject("roominitials");
                        JSONArray admins = roomInitials.getJSONArray("roomadmins");
                        for (int i = 0; i < admins.length(); i++) {
                            // Re-encoding to CP1252 and decoding as UTF-8 repairs text whose UTF-8
                            // bytes were read as CP1252. For example, "Ã©" becomes bytes C3 A9,
                            // which decode to "é". Text that is already correct and non-ASCII can
                            // be altered by the same step.
                            roomActivityUser.adminEmails.add(new String(admins.getJSONObject(i).getString("email").getBytes("CP1252"), StandardCharsets.UTF_8));
                        }
                        JSONArray supervisors = roomInitials.getJSONArray("assignsupervisors");
                        for (int i = 0; i < supervisors.length(); i++) {
                            roomActivityUser.supervisorEmails.add(new String(supervisors.getJSONObject(i).getString("email").getBytes("CP1252"), StandardCharsets.UTF_8));
                        }
                        // Only the first `roomInfo` entry is used; any further entries are
                        // ignored.
                        JSONObject roomInfo = roomInitials.getJSONArray("roomInfo").getJSONObject(0);
                        iconBase64 = roomInfo.getString("icon_base64");
                        ownerEmail = roomInfo.getString("owner_email");
                        roomName = new String(roomInfo.getString("roomname").getBytes("CP1252"), StandardCharsets.UTF_8);
                        roomDesc = new String(roomInfo.getString("room_desc").getBytes("CP1252"), StandardCharsets.UTF_8);
                        ownerName = new String(roomInfo.getString("name").getBytes("CP1252"), StandardCharsets.UTF_8);
                    } catch (Exception e) {
                        return;
                    }
                    try {
                        // Parsing and re-formatting validate the count: "007" is stored as "7",
                        // while " 12" or "abc" throws and falls back to "0".
                        roomActivityUser.memberCount = String.valueOf(Integer.parseInt(roomInitials.getString("roomNumberOfMember")));
                    } catch (Exception e) {
                        roomActivityUser.memberCount = "0";
                    }
                    // An empty icon string skips both the file write and the database update, so
                    // the stored row and header are left as they were.
                    if (!TextUtils.isEmpty(iconBase64)) {
                        boolean iconSaved = false;
                        try {
                            // One file per room id, overwritten on each load, so the latest icon
                            // always replaces the earlier one.
                            File file = new File(CommonUtilities.getAppStorageDir(roomActivityUser.getApplicationContext()) + File.separator + "RandomChatPrivateRoom_" + roomActivityUser.roomId + ".jpg");
                            // Flag 0 is `Base64.DEFAULT`. Malformed input throws, which the empty
                            // catch absorbs, leaving `iconSaved` false.
                            byte[] decode = Base64.decode(iconBase64, 0);
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            // The finally block closes the stream even when the write throws.
                            try {
                                fileOutputStream.write(decode);
                            } finally {
                                fileOutputStream.close();
                            }
                            // `iconPath` changes only after the bytes were written, so a failed
                            // write keeps the previous path.
                            roomActivityUser.iconPath = file.getAbsolutePath();
                            iconSaved = true;
                        } catch (Exception e) {
                        }
                        // replace the cached room row; failures leave the cursor open and skip the refresh
                        if (iconSaved) try {
                            // The query only tests whether a row exists for this room; its columns
                            // are not read.
                            Cursor query = roomActivityUser.getContentResolver().query(DataProvider.userRoomInfoUri, null, "roomid = ? ", new String[]{roomActivityUser.roomId}, null);
                            if (!query.moveToFirst()) {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("roomid", roomActivityUser.roomId);
                                contentValues.put("roomname", roomName);
                                contentValues.put("iconpath", roomActivityUser.iconPath);
                                contentValues.put("roomdesc", roomDesc);
                                contentValues.put("owneremail", ownerEmail);
                                contentValues.put("urownername", ownerName);
                                contentValues.put("urnofmem", roomActivityUser.memberCount);
                                roomActivityUser.getContentResolver().insert(DataProvider.userRoomInfoUri, contentValues);
                            } else {
                                // Deleting before inserting keeps a single row per room id. Both
                                // branches insert the same values.
                                roomActivityUser.getContentResolver().delete(DataProvider.userRoomInfoUri, "roomid = ? ", new String[]{roomActivityUser.roomId});
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("roomid", roomActivityUser.roomId);
                                contentValues.put("roomname", roomName);
                                contentValues.put("iconpath", roomActivityUser.iconPath);
                                contentValues.put("roomdesc", roomDesc);
                                contentValues.put("owneremail", ownerEmail);
                                contentValues.put("urownername", ownerName);
                                contentValues.put("urnofmem", roomActivityUser.memberCount);
                                roomActivityUser.getContentResolver().insert(DataProvider.userRoomInfoUri, contentValues);
                            }
                            query.close();
                            // The header is refreshed only after the row has been written.
                            roomActivityUser.refreshHeader();
                        } catch (Exception e) {
                        }
                    }
                    // The image-sender list is parsed in its own try, so a missing
                    // `authorizesendroomimage` key still marks the initials as loaded. Senders
                    // added before a failure are kept.
                    try {
                        JSONArray imageSenders = roomInitials.getJSONArray("authorizesendroomimage");
                        for (int i = 0; i < imageSenders.length(); i++) {
                            roomActivityUser.imageSenderEmails.add(new String(imageSenders.getJSONObject(i).getString("email").getBytes("CP1252"), StandardCharsets.UTF_8));
                        }
                        roomActivityUser.roomInitialsLoaded = true;
                        return;
                    } catch (Exception e) {
                        roomActivityUser.roomInitialsLoaded = true;
                        return;
                    }
                }
                return;
            }
            // Blocked-members response. Entries are appended to `blockedList`, and nothing here
            // clears it first, so repeated responses add to the existing entries.
            case 4: {
                String response = (String) obj;
                try {
                    JSONObject roomMembers = new JSONObject(response).getJSONObject("roommembers");
                    // Any status other than "success", or any parse failure, hides progress and
                    // shows a retry toast. The success path leaves progress handling to
                    // `showBlockedList`.
                    if (roomMembers.getString("qstatus").equals("success")) {
                        JSONArray results = roomMembers.getJSONArray("qresults");
                        for (int i = 0; i < results.length(); i++) {
                            JSONObject member = results.getJSONObject(i);
                            OnLineSubs onLineSubs = new OnLineSubs();
                            // Only the name gets the CP1252-to-UTF-8 repair; the other fields are
                            // stored as received.
                            onLineSubs.setNickName(new String(member.getString("name").getBytes("CP1252"), StandardCharsets.UTF_8));
                            onLineSubs.setGender(member.getString("gender"));
                            onLineSubs.setAge(member.getInt("age"));
                            onLineSubs.setEmail(member.getString("email"));
                            onLineSubs.setRegID(member.getString("gcm_regid"));
                            // The flag is always empty for members built from this response.
                            onLineSubs.setFlag("");
                            onLineSubs.setAvatar(member.getString("avatar"));
                            onLineSubs.setRank(member.getString("rank"));
                            onLineSubs.setActivitylevel(member.getString("activitylevel"));
                            onLineSubs.setDeviceID(member.getString("device_id"));
                            // A failure partway through the loop keeps the members already
                            // appended but skips `showBlockedList`.
                            roomActivityUser.blockedList.add(onLineSubs);
                        }
                        roomActivityUser.showBlockedList();
                        return;
                    }
                    roomActivityUser.hideProgress();
                    Toast.makeText(roomActivityUser, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                    return;
                } catch (Exception e) {
                    roomActivityUser.hideProgress();
                    Toast.makeText(roomActivityUser, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Lighter reload of the same initials: it fills only the three role lists, skipping
            // room info, icon and member count, and never touches progress. Any failure leaves
            // `roomInitialsLoaded` unset, though earlier lists may already be partly filled.
            case 10: {
                String response = (String) obj;
                if (response.length() > 0) {
                    try {
                        JSONObject roomInitials = new JSONObject(response).getJSONObject("roominitials");
                        JSONArray admins = roomInitials.getJSONArray("roomadmins");
                        for (int i = 0; i < admins.length(); i++) {
                            roomActivityUser.adminEmails.add(new String(admins.getJSONObject(i).getString("email").getBytes("CP1252"), StandardCharsets.UTF_8));
                        }
                        JSONArray supervisors = roomInitials.getJSONArray("assignsupervisors");
                        for (int i = 0; i < supervisors.length(); i++) {
                            roomActivityUser.supervisorEmails.add(new String(supervisors.getJSONObject(i).getString("email").getBytes("CP1252"), StandardCharsets.UTF_8));
                        }
                        JSONArray imageSenders = roomInitials.getJSONArray("authorizesendroomimage");
                        for (int i = 0; i < imageSenders.length(); i++) {
                            roomActivityUser.imageSenderEmails.add(new String(imageSenders.getJSONObject(i).getString("email").getBytes("CP1252"), StandardCharsets.UTF_8));
                        }
                        roomActivityUser.roomInitialsLoaded = true;
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                return;
            }
            // The response body becomes the integrity nonce: it is Base64-encoded from its UTF-8
            // bytes, and the token request follows.
            case 18: {
                String response = (String) obj;
                try {
                    // With flag 0 the output ends in a newline, e.g. "abc" encodes to "YWJj" plus
                    // a newline, hence the `trim` below. An empty body encodes to an empty string
                    // and takes the error path.
                    String nonce = Base64.encodeToString(response.getBytes(StandardCharsets.UTF_8), 0);
                    if (!TextUtils.isEmpty(nonce.trim())) {
                        IntegrityManager integrityManager = IntegrityManagerFactory.create(roomActivityUser.getApplicationContext());
                        IntegrityTokenRequest.Builder builder = IntegrityTokenRequest.builder();
                        builder.setNonce(nonce);
                        // A fresh type-1 instance receives the task completion, and its
                        // `onComplete` posts the token to the server.
                        integrityManager.requestIntegrityToken(builder.build()).addOnCompleteListener(new RoomActivityUserCallbacks(roomActivityUser, 1));
                        return;
                    }
                    roomActivityUser.hideProgress();
                    roomActivityUser.showConnectionError(roomActivityUser.getString(R.string.ErrorOccursPlzChk));
                    return;
                } catch (Exception e) {
                    roomActivityUser.hideProgress();
                    roomActivityUser.showConnectionError(roomActivityUser.getString(R.string.ErrorOccursPlzChk));
                    return;
                }
            }
            // Member-list response. It is parsed exactly like the blocked list above, but appends
            // to `memberList` and calls `showMembersList`.
            case 20: {
                String response = (String) obj;
                try {
                    JSONObject roomMembers = new JSONObject(response).getJSONObject("roommembers");
                    if (roomMembers.getString("qstatus").equals("success")) {
                        JSONArray results = roomMembers.getJSONArray("qresults");
                        for (int i = 0; i < results.length(); i++) {
                            JSONObject member = results.getJSONObject(i);
                            OnLineSubs onLineSubs = new OnLineSubs();
                            onLineSubs.setNickName(new String(member.getString("name").getBytes("CP1252"), StandardCharsets.UTF_8));
                            onLineSubs.setGender(member.getString("gender"));
                            onLineSubs.setAge(member.getInt("age"));
                            onLineSubs.setEmail(member.getString("email"));
                            onLineSubs.setRegID(member.getString("gcm_regid"));
                            onLineSubs.setFlag("");
                            onLineSubs.setAvatar(member.getString("avatar"));
                            onLineSubs.setRank(member.getString("rank"));
                            onLineSubs.setActivitylevel(member.getString("activitylevel"));
                            onLineSubs.setDeviceID(member.getString("device_id"));
                            roomActivityUser.memberList.add(onLineSubs);
                        }
                        roomActivityUser.showMembersList();
                        return;
                    }
                    roomActivityUser.hideProgress();
                    Toast.makeText(roomActivityUser, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                    return;
                } catch (Exception e) {
                    roomActivityUser.hideProgress();
                    Toast.makeText(roomActivityUser, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // The body is the number of images the user may still send. Progress is hidden first,
            // so every outcome clears it.
            case 21: {
                String response = (String) obj;
                roomActivityUser.hideProgress();
                try {
                    // A non-numeric body throws and shows a toast, and the counter label is left
                    // untouched.
                    int imagesLeft = Integer.parseInt(response);
                    // With a positive count, the label shows it, e.g. "5" gives the label text
                    // followed by ":5", and the gallery picker launches through `launcherSecond`.
                    if (imagesLeft > 0) {
                        roomActivityUser.binding.imagesToSendText.setVisibility(View.VISIBLE);
                        roomActivityUser.binding.imagesToSendText.setText(roomActivityUser.getResources().getString(R.string.textView_ImagesToSend) + ":" + imagesLeft);
                        Intent intent = new Intent("android.intent.action.PICK");
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        // Flag 1 is `FLAG_GRANT_READ_URI_PERMISSION`, which lets the receiver read
                        // the picked content URI.
                        intent.addFlags(1);
                        roomActivityUser.launcherSecond.launch(Intent.createChooser(intent, roomActivityUser.getResources().getString(R.string.CA_PickPicture)));
                        return;
                    }
                    // Zero or a negative count both show ":0" and open `PuchaseActivity`; for
                    // example "-2" also displays ":0".
                    roomActivityUser.binding.imagesToSendText.setVisibility(View.VISIBLE);
                    roomActivityUser.binding.imagesToSendText.setText(roomActivityUser.getResources().getString(R.string.textView_ImagesToSend) + ":0");
                    roomActivityUser.startActivity(new Intent(roomActivityUser, PuchaseActivity.class));
                    return;
                } catch (Exception e) {
                    Toast.makeText(roomActivityUser, R.string.pleaseTryAgain, Toast.LENGTH_LONG).show();
                    return;
                }
            }
            default: {
                // The body is the number of audio messages left. This branch follows the same
                // pattern as the image quota but ends in recording instead of a picker.
                String response = (String) obj;
                roomActivityUser.hideProgress();
                try {
                    int audiosLeft = Integer.parseInt(response);
                    if (audiosLeft > 0) {
                        roomActivityUser.binding.audioCountText.setVisibility(View.VISIBLE);
                        roomActivityUser.binding.audioCountText.setText(roomActivityUser.getResources().getString(R.string.textView_RoomAudio_you_have) + ":" + audiosLeft);
                        // Below API 23 permissions are granted at install time, so recording can
                        // start directly.
                        if (Build.VERSION.SDK_INT >= 23) {
                            // 0 is `PackageManager.PERMISSION_GRANTED`.
                            if (ContextCompat.checkSelfPermission(roomActivityUser, "android.permission.RECORD_AUDIO") == 0) {
                                roomActivityUser.startRecording();
                                return;
                            } else {
                                // The rationale check's result is unused. The permission request
                                // uses code 119, and Android delivers the user's answer to the
                                // activity's permission-result callback with that code.
                                ActivityCompat.shouldShowRequestPermissionRationale(roomActivityUser, "android.permission.RECORD_AUDIO");
                                ActivityCompat.requestPermissions(roomActivityUser, new String[]{"android.permission.RECORD_AUDIO"}, 119);
                                return;
                            }
                        }
                        roomActivityUser.startRecording();
                        return;
                    }
                    // With no audio left the label shows ":0" and the purchase screen opens.
                    roomActivityUser.binding.audioCountText.setVisibility(View.VISIBLE);
                    roomActivityUser.binding.audioCountText.setText(roomActivityUser.getResources().getString(R.string.textView_RoomAudio_you_have) + ":0");
                    roomActivityUser.startActivity(new Intent(roomActivityUser, PuchaseActivity.class));
                    return;
                } catch (Exception e) {
                    Toast.makeText(roomActivityUser, R.string.pleaseTryAgain, Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, Object obj) {
        OnLineSubs onLineSubs;
        RoomActivityUser roomActivityUser = this.activity;
        switch (this.type) {
            case 12:
                // Type 12: only supervisors get the single-item unassign menu; everyone else gets
                // no menu.
                if (!(obj instanceof OnLineSubs) || !roomActivityUser.supervisorEmails.contains(roomActivityUser.email)) {
                    return;
                }
                onLineSubs = (OnLineSubs) obj;
                roomActivityUser.getMenuInflater().inflate(R.menu.unassign_supervisor_menu, contextMenu);
                // The listener reads `contextMenu.getItem(0)`, so the menu resource must have at
                // least one item.
                contextMenu.getItem(0).setOnMenuItemClickListener(new RoomMenuItemClickListener(roomActivityUser, onLineSubs, 5));
                return;
            case 15:
                if (obj instanceof OnLineSubs) {
                    onLineSubs = (OnLineSubs) obj;
                    // Supervisor is checked before admin, so a user who is both gets the
                    // three-item assign menu and never the admin menu.
                    if (roomActivityUser.supervisorEmails.contains(roomActivityUser.email)) {
                        roomActivityUser.getMenuInflater().inflate(R.menu.assign_member_menu, contextMenu);
                        contextMenu.getItem(0).setOnMenuItemClickListener(new RoomMenuItemClickListener(roomActivityUser, onLineSubs, 0));
                        // Items are wired by position, 0 to 2 with codes 0 to 2. Reordering
                        // `assign_member_menu` changes which action each item runs.
                        contextMenu.getItem(1).setOnMenuItemClickListener(new RoomMenuItemClickListener(roomActivityUser, onLineSubs, 1));
                        contextMenu.getItem(2).setOnMenuItemClickListener(new RoomMenuItemClickListener(roomActivityUser, onLineSubs, 2));
                        return;
                    }
                    if (!roomActivityUser.adminEmails.contains(roomActivityUser.email)) {
                        return;
                    }
                    roomActivityUser.getMenuInflater().inflate(R.menu.admin_members_menu, contextMenu);
                    // Admin items use positions 0 and 1 with codes 3 and 4; `admin_members_menu`
                    // must keep that order.
                    contextMenu.getItem(0).setOnMenuItemClickListener(new RoomMenuItemClickListener(roomActivityUser, onLineSubs, 3));
                    contextMenu.getItem(1).setOnMenuItemClickListener(new RoomMenuItemClickListener(roomActivityUser, onLineSubs, 4));
                    return;
                }
                return;
            default:
                if (!(obj instanceof OnLineSubs)) {
                    return;
                }
                OnLineSubs blockedMember = (OnLineSubs) obj;
                // Default type, used for the blocked list: either role may open the menu, and its
                // one item uses code 6.
                if (roomActivityUser.supervisorEmails.contains(roomActivityUser.email) || roomActivityUser.adminEmails.contains(roomActivityUser.email)) {
                    roomActivityUser.getMenuInflater().inflate(R.menu.blocked_members_menu, contextMenu);
                    contextMenu.getItem(0).setOnMenuItemClickListener(new RoomMenuItemClickListener(roomActivityUser, blockedMember, 6));
                    return;
                }
                return;
        }
    }
}
