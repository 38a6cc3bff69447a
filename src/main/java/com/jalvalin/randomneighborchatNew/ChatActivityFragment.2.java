package com.jalvalin.randomneighborchatNew;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.Toast;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import databinding.ChatBinding;
import network.Request;
import network.RequestError;
import network.RequestQueue;
import requests.NonceRequest;
import util.EventBus;
import util.VolleyHelper;

public class ChatActivityFragment extends AppCompatActivity implements MessagesFragment.MessagesListener {
    public static final EventBus banStatus = new EventBus();
    public Dialog adDialog;
    public Context context;
    public SharedPreferences preferences;
    public ActivityResultLauncher<Intent> audioLauncher;
    public String pendingText;
    public String destEmail;
    public ChatBinding binding;
    public String nickName;
    public String gender;
    public String age;
    public String destRegId;
    public String destName;
    public String jobTitle;
    public String avatar;
    public String rank;
    public String activityLevel;
    public String deviceId2;
    public String senderEmail;
    public String callerName;
    public String callerGender;
    public String callerAge;
    public String regId;
    public String outgoingId;
    public String audioPath;
    public String callerAvatar;
    public String callerRank;
    public String activityLevel2;
    public String deviceId3;
    public final String logTag = ChatActivityFragment.class.getSimpleName();
    public int messageLimit = 100;
    public int avatarSize = 250;
    public int imageMaxHeight = 500;
    public boolean hasCustomColor = false;
    public String grayColor = "#808080";
    public Boolean isBlocked;
    public boolean isRecording;
    public boolean chatEnded;
    public final BroadcastReceiver blockUserReceiver;
    public final BroadcastReceiver regIdReceiver;
    public final BroadcastReceiver messageReceiver;
    public final BroadcastReceiver bannedReceiver;

    private void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setMessage(message)
                .setTitle(getResources().getString(R.string.Alrt_ConnectionError_Header))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.OK),
                        (dialog, id) -> {
                            // The dialog cannot be cancelled, so this OK button is the only way
                            // out of it, and it always goes through onExitConfirmed.
                            onExitConfirmed(dialog, id);
                        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * all four must be registered before this runs.
     */
    private void unregisterReceivers() {
        unregisterReceiver(messageReceiver);
        unregisterReceiver(regIdReceiver);
        unregisterReceiver(blockUserReceiver);
        unregisterReceiver(bannedReceiver);

    }

    private void restoreChatBackground() {
        try {
            String str = getSharedPreferences("myBackgroundsSP", 0).getString("RC_CA_BG_Image", "N/A");
            // "N/A" is the default for a missing key, so it means no custom background was saved.
            // Any exception leaves the background as it was.
            if (str.equals("N/A")) {
                binding.chatLayout.setBackgroundColor(h0.b_2.getColor(context, R.color.chatBackground));
            } else {
                setChatBackground(str);
            }
        } catch (Exception ex) {
        }
    }

    private void applyTextColor() {
        try {
            int intcolor = PreferenceManager.getDefaultSharedPreferences(this).getInt(SettingsActivity.TEXT_COLOR_KEY, R.color.defaultChatTextColor);
            // drop the alpha channel
            intcolor = (intcolor & 0x00FFFFFF);
            grayColor = "#" + Integer.toHexString(intcolor);
        } catch (Exception ex) {
            // Any failure reading the preference falls back to the same gray that the field starts
            // with.
            grayColor = "#808080";
        }
        // The client receives the color string even if parsing it for the status text fails below.
        SocketInstance.client.setTextColor(grayColor);
        try {
            binding.statusText.setTextColor(Color.parseColor(grayColor));
        } catch (Exception ex) {

        }
    }


    /**
     * This method loads all saved user preferences.
     */
    private void loadUserPrefs() {
        SharedPreferences pref = getSharedPreferences("myPref", 0); // 0 - for private mode
        // Missing keys read as "N/A", except rank and activitylevel, which default to "0".
        callerName = pref.getString("nickName", "N/A");
        callerAge = pref.getString("age", "N/A");
        callerGender = pref.getString("gender", "N/A");
        senderEmail = pref.getString("email", "N/A");
        regId = pref.getString("regid", "N/A");
        outgoingId = pref.getString("LocLong", "N/A");
        audioPath = pref.getString("LocLat", "N/A");
        callerAvatar = pref.getString("avatar", "N/A");
        callerRank = pref.getString("rank", "0");
        activityLevel2 = pref.getString("activitylevel", "0");
        deviceId3 = pref.getString("deviceid", "N/A");

        //set sender information
        SocketInstance.client.setNickName(callerName);
        try {
            // A non-numeric age, including the "N/A" default, makes parseInt throw. The client
            // then gets 1000 instead.
            SocketInstance.client.setAge(Integer.parseInt(callerAge));
        } catch (Exception ex) {
            SocketInstance.client.setAge(1000);
        }
        SocketInstance.client.setGender(callerGender);

        SocketInstance.client.setEmail(senderEmail);
        SocketInstance.client.setRegID(regId);
        SocketInstance.client.setLocLong(outgoingId);
        SocketInstance.client.setLocLat(audioPath);
        SocketInstance.client.setAvatar(callerAvatar);
        SocketInstance.client.setRank(callerRank);
        SocketInstance.client.setActivitylevel(activityLevel2);
        SocketInstance.client.setDeviceID(deviceId3);

    }

    private void launchImagePicker() {
        // create instance of intent
        Intent intent = new Intent(Intent.ACTION_PICK);

        // Restricts the picker to images in MediaStore's external collection.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        // Lets the receiving app read the returned content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // bring up the chooser
        audioLauncher.launch(Intent.createChooser(intent, getResources().getString(R.string.CA_PickPicture)));

    }

    // static forwarders to the instance handlers
    public static void handleUriResult(ChatActivityFragment fragment, Uri uri) {
        fragment.handleVideoUri(uri);
    }

    public static void handleVideoCountResult(ChatActivityFragment fragment, String response) {
        fragment.onVideoCountResponse(response);
    }

    private void updateRegId(String response) {
        String sub_regId = response;
        // A null response keeps the previous regId on both the field and the client.
        if (sub_regId != null) {
            regId = sub_regId;
            SocketInstance.client.setRegID(sub_regId);
        }
    }

    private synchronized void requestNonce() {
        // only one request at a time
        if (chatEnded) {
            // The flag is set before the request is queued, and this method is synchronized.
            // Repeat calls return here until clearChatEnded resets the flag.
            return;
        }
        markChatEnded();
        RequestQueue queue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
        Request request = new NonceRequest(1, "https://push.example/gcm_server_php/generateMyNonceMod.php",
                response -> handleNonceResponse(this, (String) response), error -> onTokenRequestFailure(error)) {
            @Override
            public Map getParams() {
                Map params = new HashMap<>();
                params.put("sub_email", ChatActivityFragment.this.senderEmail);
                params.put("sub_regid", ChatActivityFragment.this.deviceId3);
                params.put("sub_nickname", ChatActivityFragment.this.callerName);
                params.put("sub_age", ChatActivityFragment.this.callerAge);
                params.put("sub_gender", ChatActivityFragment.this.callerGender);
                params.put("sub_avatar", ChatActivityFragment.this.callerAvatar);
                params.put("sub_deviceid", ChatActivityFragment.this.deviceId3);
                return params;
            }
        };
        // Turning off caching means every call goes to the server and is never answered from a
        // stored response.
        request.setShouldCache(false);
        queue.add(request);
    }

    public static void handleTransferResult(ChatActivityFragment fragment, String response) {
        fragment.handleTransferResponse(response);
    }

    public static void handleLogErrorResult(ChatActivityFragment fragment, String response) {
        fragment.logError(response);
    }

    private synchronized void markChatEnded() {
        chatEnded = true;
        // Wakes any thread waiting on this object's monitor so it sees the new flag value.
        notifyAll();
    }

    private synchronized void markRecording() {
        isRecording = true;
        notifyAll();
    }

    public final void processProfileResponse(String response) {
        // The progress indicator is dismissed before parsing, so a malformed response still clears
        // it.
        dismissProgress();
        if (!TextUtils.isEmpty(response)) {
            try {
                // The response must hold a "subinfo" object with all four keys. A missing key
                // throws JSONException, and the catch at the end then shows no dialog at all.
                JSONObject obj = new JSONObject(response).getJSONObject("subinfo");
                String sub_picApproved = obj.getString("profilepicapprovest");
                String sub_followCount = obj.getString("followcountres");
                String nop = obj.getString("noofposts");
                String sub_status = obj.getString("sub_status");

                // Only "1" writes the picture and builds the full dialog. Any other value goes to
                // showProfileDialog.
                if (sub_picApproved.equals("1")) {
                    String imgbase = obj.getString("image_base64");
                    //get the path
                    final File newImg = new File(AppUtils.getAppDirectory(context) + File.separator + "ProfilePic" + destEmail.hashCode() + ".jpg");
                    pendingText = newImg.getAbsolutePath();

                    byte[] decodedBytes = Base64.decode(imgbase, Base64.DEFAULT);
                    FileOutputStream fos = new FileOutputStream(newImg);
                    fos.write(decodedBytes);
                    fos.close();
                    resizeAndShowImage(newImg.getAbsolutePath(), messageLimit, messageLimit);
                    //delete picture if it already exists
                    ContentResolver contentResolver = getContentResolver();
                    // Deleting before inserting keeps a single picture row per useremail.
                    contentResolver.delete(DataProvider.PICTURES_URI, "useremail = ? ", new String[]{destEmail});
                    ContentValues contentValues = new ContentValues(2);
                    contentValues.put("useremail", destEmail);
                    contentValues.put("picpath", newImg.getAbsolutePath());
                    // The stored width and height are messageLimit (100), the same size passed to
                    // resizeAndShowImage.
                    contentValues.put("picwidth", messageLimit);
                    contentValues.put("picheight", messageLimit);
                    context.getContentResolver().insert(DataProvider.PICTURES_URI, contentValues);
                    final Dialog dialog = new Dialog(this);
                    dialog.setTitle(nickName);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    LinearLayoutCompat layout = new LinearLayoutCompat(this);
                    AppCompatTextView titleView = new AppCompatTextView(this);
                    titleView.setText(nickName);
                    titleView.setWidth(imageMaxHeight);
                    titleView.setPadding(4, 0, 4, 10);
                    // A repeat limit of -1 makes the marquee scroll forever.
                    titleView.setMarqueeRepeatLimit(-1);
                    titleView.setSingleLine(true);
                    titleView.setFocusable(true);
                    titleView.setFocusableInTouchMode(true);
                    titleView.setHorizontallyScrolling(true);
                    titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    titleView.setGravity(Gravity.CENTER);
                    // A marquee only scrolls while the view is selected or focused.
                    titleView.setSelected(true);
                    layout.setOrientation(LinearLayoutCompat.VERTICAL);
                    // create imageview to hold avatar
                    final AppCompatImageView image = new AppCompatImageView(this);
                    image.setOnClickListener(view -> {
                        onProfileImageClick(view);
                    });
                    try {
                        // If Glide throws here, the gendered default is loaded instead. A gender
                        // other than "Male" or "Female" leaves the image empty.
                        Glide.with(this).load(newImg).apply(u6.f_2.y0(avatarSize, avatarSize)
                        ).apply(u6.f_2.v0()).apply(u6.f_2.A0(true)).apply(u6.f_2.x0(f6.j_2.b)).into(image);

                    } catch (Exception e) {
                        try {
                            //load a default image
                            if (gender.equals("Male")) {
                                Glide.with(this).load(R.drawable.avatar_male).apply(u6.f_2.y0(avatarSize, avatarSize)).apply(u6.f_2.v0()).into(image);
                            } else if (gender.equals("Female")) {
                                Glide.with(this).load(R.drawable.avatar_female).apply(u6.f_2.y0(avatarSize, avatarSize)).apply(u6.f_2.v0()).into(image);
                            }
                        } catch (Exception ex) {
                        }
                    }
                    layout.addView(titleView);
                    layout.addView(image);
                    AppCompatTextView genderView = new AppCompatTextView(this);
                    // Any value other than "Male" after trimming is labeled female.
                    if (gender.trim().equals("Male")) {
                        genderView.setText(getString(R.string.vMale) + " (" + age + ") " + getString(R.string.vYears));
                    } else {
                        genderView.setText(getString(R.string.vFemale) + " (" + age + ") " + getString(R.string.vYears));
                    }
                    genderView.setWidth(imageMaxHeight);
                    genderView.setGravity(Gravity.CENTER);
                    genderView.setPadding(4, 0, 4, 10);
                    layout.addView(genderView);
                    //the status text
                    if (sub_status != null && !TextUtils.isEmpty(sub_status)) {
                        AppCompatTextView statusView = new AppCompatTextView(this);

                        // re-read the CP1252 bytes of the status as UTF-8
                        statusView.setText(new String(sub_status.getBytes("CP1252"), StandardCharsets.UTF_8));
                        statusView.setWidth(imageMaxHeight);
                        statusView.setGravity(Gravity.CENTER);
                        statusView.setPadding(4, 0, 4, 10);
                        statusView.setMarqueeRepeatLimit(-1);
                        statusView.setSingleLine(true);
                        statusView.setFocusable(true);
                        statusView.setFocusableInTouchMode(true);
                        statusView.setHorizontallyScrolling(true);
                        statusView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        statusView.setGravity(Gravity.CENTER);
                        statusView.setSelected(true);
                        layout.addView(statusView);

                    }
                    AppCompatTextView tvFnos = new AppCompatTextView(this);
                    tvFnos.setText(getString(R.string.nooffollower) + "(" + sub_followCount + ")");
                    tvFnos.setWidth(imageMaxHeight);
                    tvFnos.setGravity(Gravity.CENTER);
                    tvFnos.setPadding(4, 0, 4, 10);
                    tvFnos.setMarqueeRepeatLimit(-1);
                    tvFnos.setSingleLine(true);
                    tvFnos.setFocusable(true);
                    tvFnos.setFocusableInTouchMode(true);
                    tvFnos.setHorizontallyScrolling(true);
                    tvFnos.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    tvFnos.setGravity(Gravity.CENTER);
                    tvFnos.setSelected(true);
                    layout.addView(tvFnos);
                    AppCompatTextView tvNop = new AppCompatTextView(this);
                    tvNop.setText(getString(R.string.noofposts) + "(" + nop + ")");
                    tvNop.setWidth(imageMaxHeight);
                    tvNop.setGravity(Gravity.CENTER);
                    tvNop.setPadding(4, 0, 4, 10);
                    tvNop.setMarqueeRepeatLimit(-1);
                    tvNop.setSingleLine(true);
                    tvNop.setFocusable(true);
                    tvNop.setFocusableInTouchMode(true);
                    tvNop.setHorizontallyScrolling(true);
                    tvNop.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    tvNop.setGravity(Gravity.CENTER);
                    tvNop.setSelected(true);
                    layout.addView(tvNop);
                    AppCompatButton okButton = new AppCompatButton(this);
                    okButton.setText(R.string.OK);
                    okButton.setOnClickListener(view -> {
                        onDismissClick(dialog, view);
                    });
                    layout.addView(okButton);
                    ScrollView scrollView = new ScrollView(this);
                    scrollView.addView(layout);
                    dialog.setContentView(scrollView);
                    // These calls still apply after setContentView, because the dialog shows the
                    // same view objects.
                    titleView.setFreezesText(true);
                    // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the title is 25dp.
                    titleView.setTextSize(1, 25.0f);
                    titleView.setTextColor(h0.b_2.getColor(this, R.color.colorPrimaryDark));
                    titleView.setSelected(true);

                    dialog.show();
                } else {
                    showProfileDialog(sub_status, sub_followCount, nop);
                }
            } catch (Exception ex) {

            }
        }

    }

    public final void onProfileError(RequestError err) {
        Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
    }

    public synchronized void clearChatEnded() {
        chatEnded = false;
        notifyAll();
    }


    public final void onProfileRequestError(RequestError err) {
        dismissProgress();
        Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
    }

    public final void onCloseConfirmed(DialogInterface dialog, int which) {
        finish();
    }

    public final void showNotificationDialog() {
        // A null isBlocked is treated as false. Only true offers the notify choice.
        if (isBlocked == null) {
            isBlocked = false;

        }
        if (isBlocked) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);

            builder.setMessage(getResources().getString(R.string.chooseNotificationStatus) + " " + nickName)
                    .setTitle(getResources().getString(R.string.notifyDialogTitle))
                    .setCancelable(true)
                    .setNegativeButton(getString(R.string.donotNotifyMe),
                            (dialog, id) -> {
                                scheduleOnlineNotification(dialog, id);
                            })
                    .setPositiveButton(getResources().getString(R.string.notifyMe),
                            (dialog, id) -> {
                                scheduleOfflineNotification(dialog, id);
                            });

            adDialog = builder.create();
            adDialog.show();

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
            builder.setMessage(getString(R.string.youareNotSubscribed));

            // A null listener only dismisses the dialog.
            builder.setNeutralButton(getString(R.string.OK), null);
            builder.create().show();
        }

    }

    public final void onProfileImageClick(View v) {
        try {
            openPicture();
        } catch (Exception ex) {
        }

    }

    public final void onPickImageClick(DialogInterface dialog, int which) {

        //show the pick image activity
        pickImage();
    }

    public final void onDismissClick(Dialog d, View view) {
        //save broadcast count
        d.dismiss();
        // The count is saved after the dialog is dismissed, using the cacheDays value.
        saveBroadcastCount(preferences, "myBroadcastCount", GCMIntentService.cacheDays);
    }

    public final void onOpenPictureClick(DialogInterface dialog, int which) {
        openPicture();
    }

    public final void processAvatarResponse(String res) {
        try {
            if (res != null && !TextUtils.isEmpty(res)) {

                // Drops any text before the first '['. With no '[', indexOf returns -1 and
                // substring throws. The catch then skips the save.
                res = res.substring(res.indexOf("["));
                JSONArray jArr = new JSONArray(res);
                String imgbase = jArr.getJSONObject(0).getString("image_base64");
                // An empty or one-character value counts as having no image, so nothing is
                // written.
                if (imgbase.length() > 1) {
                    //get the path
                    final File newImg = new File(AppUtils.getAppDirectory(context) + File.separator + "ProfilePic" + destEmail.hashCode() + ".jpg");
                    pendingText = newImg.getAbsolutePath();

                    // Same write, delete and insert sequence as in processProfileResponse, keyed
                    // on destEmail.
                    byte[] decodedBytes = Base64.decode(imgbase, Base64.DEFAULT);
                    FileOutputStream fos = new FileOutputStream(newImg);
                    fos.write(decodedBytes);
                    fos.close();
                    resizeAndShowImage(newImg.getAbsolutePath(), messageLimit, messageLimit);
                    //delete picture if it already exists
                    getContentResolver().delete(DataProvider.PICTURES_URI, "useremail = ? ", new String[]{destEmail});
                    ContentValues contentValues = new ContentValues(2);
                    contentValues.put("useremail", destEmail);
                    contentValues.put("picpath", newImg.getAbsolutePath());
                    contentValues.put("picwidth", messageLimit);
                    contentValues.put("picheight", messageLimit);
                    context.getContentResolver().insert(DataProvider.PICTURES_URI, contentValues);
                }
            }
        } catch (Exception ex) {

        }
    }


    /**
     * The message row is kept only when the reply ends with "success". An empty reply, any other
     * reply, or an exception deletes the row and shows the same toast.
     */
    public final void handleSendResult(String responseID, String sendAddress) {
        try {
            if (!TextUtils.isEmpty(sendAddress)) {
                if (!sendAddress.endsWith("success")) {
                    // remove the unsent message
                    getContentResolver().delete(DataProvider.MESSAGES_URI, "_id = ? ", new String[]{responseID});
                    Toast.makeText(ChatActivityFragment.this, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                } else {

                    // mark the message as sent
                    ContentValues values = new ContentValues();
                    // A msgstatus of 1 marks the row as delivered.
                    values.put("msgstatus", 1);
                    getContentResolver().update(DataProvider.MESSAGES_URI, values, "_id = ? ", new String[]{responseID});
                }
            } else {
                // remove the unsent message
                getContentResolver().delete(DataProvider.MESSAGES_URI, "_id = ? ", new String[]{responseID});
                Toast.makeText(ChatActivityFragment.this, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception ex) {
            // remove the unsent message
            getContentResolver().delete(DataProvider.MESSAGES_URI, "_id = ? ", new String[]{responseID});
            Toast.makeText(ChatActivityFragment.this, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
        }

    }

    public final void saveUserRecord() {

        //open cursor
        try {
            // Either branch leaves exactly one profile row per email. If the query returns null,
            // the exception is caught and nothing is written.
            Cursor aCursor = getContentResolver().query(DataProvider.PROFILES_URI, null, "email = ? ", new String[]{destEmail}, null);
            if (!aCursor.moveToFirst()) {
                final ContentValues values = new ContentValues();
                values.put("name", nickName);
                values.put("email", destEmail);
                values.put("gender", gender);
                values.put("age", age);
                values.put("gcm_regid", destRegId);
                values.put("loclong", jobTitle);
                // flag is reset to an empty string on every save.
                values.put("flag", "");
                values.put("loclat", destName);
                values.put("avatar", avatar);
                values.put("rank", rank);
                values.put("activitylevel", activityLevel);
                values.put("device_id", deviceId2);
                getContentResolver().insert(DataProvider.PROFILES_URI, values);
                // Observers are told to refresh only while the history screen is active.
                if (HistoryFragment.isActive) {
                    banStatus.post("refresh");
                }

            } else {
                //delete first
                getContentResolver().delete(DataProvider.PROFILES_URI, "email = ? ", new String[]{destEmail});
                final ContentValues values = new ContentValues();
                values.put("name", nickName);
                values.put("email", destEmail);
                values.put("gender", gender);
                values.put("age", age);
                values.put("gcm_regid", destRegId);
                values.put("loclong", jobTitle);
                values.put("flag", "");
                values.put("loclat", destName);
                values.put("avatar", avatar);
                values.put("rank", rank);
                values.put("activitylevel", activityLevel);
                values.put("device_id", deviceId2);
                getContentResolver().insert(DataProvider.PROFILES_URI, values);
                if (HistoryFragment.isActive) {
                    banStatus.post("refresh");
                }
            }
            aCursor.close();
        } catch (Exception ex) {
        }
    }

    /**
     * This is the same cleanup as a failed reply in handleSendResult: the pending row is deleted
     * so it does not stay unsent.
     */
    public final void onSendError(String responseID, RequestError err) {
        // remove the unsent message
        getContentResolver().delete(DataProvider.MESSAGES_URI, "_id = ? ", new String[]{responseID});
        Toast.makeText(ChatActivityFragment.this, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
    }
}
