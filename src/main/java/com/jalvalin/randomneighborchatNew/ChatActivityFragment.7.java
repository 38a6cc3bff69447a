package com.jalvalin.randomneighborchatNew;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.textfield.TextInputEditText;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;
import databinding.ChatBinding;
import helpers.SubscriberSharedHelper;
import helpers.VolleyHelper;
import widgets.LoadingOverlay;

public class ChatActivityFragment extends AppCompatActivity implements MessagesFragment.MessagesListener {

    public static final SubscriberSharedHelper sharedHelper = new SubscriberSharedHelper();
    public static final SubscriberSharedHelper banStatus = new SubscriberSharedHelper();
    public final String logTag = ChatActivityFragment.class.getSimpleName();
    public String gender, age, activityLevel, jobTitle, nickName;
    public String senderEmail, callerName, deviceId, deviceId2, callerAvatar;
    public String destEmail, destRegId, destName, outgoingId, avatar, pendingText;
    public String regId, intentSource;
    public SharedPreferences preferences;
    public OnLineSubs onlineSubs = new OnLineSubs();
    public Dialog loadingDialog;
    public CopyOnWriteArrayList adminEmails;
    public boolean replyActive = false;  //flag to know if a reply to a sent message is active
    public Dialog alertDialog;
    public Boolean adShown;
    public androidx.activity.result.b_2 activityLauncher;
    public int versionCode = 0;
    public LoadingOverlay socket;
    public Context context;
    public int avatarSize = 250, imageMaxHeight = 500;

    public ChatBinding binding;

    public final void loadIntentExtras() {
        String chatType;
        destEmail = getIntent().getStringExtra("email");
        nickName = getIntent().getStringExtra("name");
        gender = getIntent().getStringExtra("gender");
        age = getIntent().getStringExtra("age");
        destRegId = getIntent().getStringExtra("regid");
        destName = getIntent().getStringExtra("loclat");
        jobTitle = getIntent().getStringExtra("loclong");
        activityLevel = getIntent().getStringExtra("rank");
        outgoingId = getIntent().getStringExtra("activitylevel");
        deviceId = getIntent().getStringExtra("deviceid");
        onlineSubs.setEmail(destEmail);
        onlineSubs.setNickName(nickName);
        onlineSubs.setGender(gender);
        try {
            onlineSubs.setAge(Integer.parseInt(age));
        } catch (Exception exp) {
            onlineSubs.setAge(18);
        }
        onlineSubs.setRegID(destRegId);
        onlineSubs.setLocLong(jobTitle);
        onlineSubs.setLocLat(destName);
        onlineSubs.setRank(activityLevel);
        onlineSubs.setActivitylevel(outgoingId);
        onlineSubs.setDeviceID(deviceId);
        try {
            chatType = getIntent().getStringExtra("intitysouce");
            if (chatType == null) chatType = " ";
            intentSource = chatType;
        } catch (Exception exp) {
            intentSource = " ";
        }
        if (getIntent().hasExtra("avatar")) {
            avatar = getIntent().getStringExtra("avatar");
            if (avatar.equals("null")) {
                setGenderCode();
            }
        } else {
            setGenderCode();
        }
        onlineSubs.setAvatar(avatar);
    }

    @Override
    public void reportContent(String reportAs) {
        showFriendDialog(reportAs);
    }

    @Override
    public void replyTo(String text) {
        replyActive = true;
        binding.replyText.setText(text);
        binding.replyLayout.setVisibility(View.VISIBLE);
    }

    public final void loadInitializations() {
        if (adminEmails != null) {
            adminEmails.clear();
        } else {
            adminEmails = new CopyOnWriteArrayList();
        }
        RequestQueue requestQueue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://chat-backend.example/gcm_server_php/get_chatactivity_initializations.php",
                response -> ChatActivityFragment.handleInitializationsResponse(ChatActivityFragment.this, (String) response),
                new NoOpErrorListener()) {
            @Override
            public Map getParams() {
                Map params = new HashMap();
                params.put("email", senderEmail);
                return params;
            }

        };
        requestQueue.add(postRequest);
    }

    public final void loadPictureFromDatabase() {
        try {
            Cursor cursor = getContentResolver().query(DataProvider.userPicturesUri, null, "useremail = ?", new String[]{String.valueOf(destEmail)}, null);
            if (cursor.moveToFirst()) {          // User found in local database
                int width = Integer.parseInt(cursor.getString(cursor.getColumnIndex("picwidth")));
                int height = Integer.parseInt(cursor.getString(cursor.getColumnIndex("picheight")));
                pendingText = cursor.getString(cursor.getColumnIndex("picpath"));
                File file = new File(pendingText);
                if (!file.exists()) {                //picture not found from local database or has been deleted
                    loadAvatar();
                    reloadPicture();
                } else {                                  //picture is loaded from local database
                    Glide.with(getApplicationContext())
                            .asBitmap()
                            .load(file)
                            .override((int) (width * .8f), (int) (height * .8f))
                            .apply(RequestOptions.v0())
                            .into(new CustomTarget<Bitmap>(width, height) {

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                }

                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    showBitmap(resource, transition);
                                }

                                public void showBitmap(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    ChatActivityFragment.applyBitmap(ChatActivityFragment.this, resource);
                                }
                            });
                }
            } else {               // User picture is not found in local database
                loadAvatar();
                reloadPicture();
            }
            cursor.close();
        } catch (Exception exp) {
            loadAvatar();
        }
    }

    public final void openPictureViewer() {
        if (pendingText != null) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(FileProvider.getUriForFile(this, "com.jalvalin.randomneighborchatNew.fileprovider", new File(pendingText)),
                        "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            } catch (Exception exp) {
            }
        }
    }

    public final void refreshOnlineStatus() {
        checkOnlineStatus();
    }

    public final void checkOnlineStatus() {
        RequestQueue onlineStatusCheckRequestQueue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest onlineStatuscheckPostRequest = new StringRequest(Request.Method.POST, "https://chat-backend.example/gcm_server_php/getOnlineStatus.php",
                response -> ChatActivityFragment.handleOnlineStatusResponse(ChatActivityFragment.this, (String) response),
                error -> onOnlineStatusError(error)) {
            @Override
            public Map getParams() {
                Map params = new HashMap();
                params.put("sub_email", destEmail);
                return params;
            }

        };
        onlineStatusCheckRequestQueue.add(onlineStatuscheckPostRequest);
    }

    public final void onOnlineStatusError(VolleyError error) {
        setViewAlpha(1.0F);
    }

    public final void onRequestError(VolleyError error) {
        dismissProgress();
        Toast.makeText(this, com.jalvalin.randomneighborchatNew.R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
    }

    public final void onTransferError(VolleyError error) {
        dismissProgress();
        Toast.makeText(ChatActivityFragment.this, com.jalvalin.randomneighborchatNew.R.string.errorInTransfer, Toast.LENGTH_LONG).show();
    }

    public void verifyIntentSource() {
        if (intentSource.equals("I")) {
            if (GCMIntentService.notifyEnabled == 1) {
                loadInterstitialAd();
            }
        }
    }

    public final void onExitConfirmed(DialogInterface dialog, int which) {
        finish();
    }

    public final void showNotificationDisabled(String text) {
        Toast.makeText(this, com.jalvalin.randomneighborchatNew.R.string.notificationDisabled, Toast.LENGTH_SHORT).show();
    }

    public void showProfileDialog(String greeting, String followerCount, String postCount) {
        final Dialog alertDialog = new Dialog(this);
        alertDialog.setTitle(nickName);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayoutCompat lll = new LinearLayoutCompat(this);
        AppCompatTextView textView = new AppCompatTextView(this);
        textView.setText(nickName);
        textView.setWidth(imageMaxHeight);
        textView.setPadding(4, 0, 4, 10);
        textView.setMarqueeRepeatLimit(-1);
        textView.setSingleLine(true);
        textView.setFocusable(true);
        textView.setFocusableInTouchMode(true);
        textView.setHorizontallyScrolling(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setGravity(Gravity.CENTER);
        textView.setSelected(true);
        lll.setOrientation(LinearLayoutCompat.VERTICAL);
        AppCompatImageView imageView = new AppCompatImageView(this);
        try {
            Glide.with(this)
                    .load(AppUtils.getAvatarSource(ChatActivityFragment.this, Integer.parseInt(avatar)))
                    .apply(RequestOptions.overrideOf(avatarSize, avatarSize))
                    .apply(RequestOptions.v0())
                    .into(imageView);

        } catch (Exception exp) {
            try {
                if (gender.equals("Male")) {
                    Glide.with(this)
                            .load(com.jalvalin.randomneighborchatNew.R.drawable.avatar_male)
                            .apply(RequestOptions.overrideOf(avatarSize, avatarSize))
                            .apply(RequestOptions.v0())
                            .into(imageView);

                } else if (gender.equals("Female")) {
                    Glide.with(this)
                            .load(com.jalvalin.randomneighborchatNew.R.drawable.avatar_female)
                            .apply(RequestOptions.overrideOf(avatarSize, avatarSize))
                            .apply(RequestOptions.v0())
                            .into(imageView);

                }
            } catch (Exception exx) {
            }

        }
        lll.addView(textView);
        lll.addView(imageView);

        AppCompatTextView textView2 = new AppCompatTextView(this);
        if (gender.trim().equals("Male")) {
            textView2.setText(getString(com.jalvalin.randomneighborchatNew.R.string.vMale) + " (" + age + ") " + getString(com.jalvalin.randomneighborchatNew.R.string.vYears));
        } else {
            textView2.setText(getString(com.jalvalin.randomneighborchatNew.R.string.vFemale) + " (" + age + ") " + getString(com.jalvalin.randomneighborchatNew.R.string.vYears));
        }
        textView2.setWidth(imageMaxHeight);
        textView2.setGravity(Gravity.CENTER);
        textView2.setPadding(4, 0, 4, 10);
        lll.addView(textView2);

        if ((greeting != null) && (!TextUtils.isEmpty(greeting))) {
            try {
                AppCompatTextView textView1 = new AppCompatTextView(this);
                greeting = new String(greeting.getBytes("CP1252"), StandardCharsets.UTF_8);
                textView1.setText(greeting);
                textView1.setWidth(imageMaxHeight);
                textView1.setGravity(Gravity.CENTER);
                textView1.setPadding(4, 0, 4, 10);
                textView1.setMarqueeRepeatLimit(-1);
                textView1.setSingleLine(true);
                textView1.setFocusable(true);
                textView1.setFocusableInTouchMode(true);
                textView1.setHorizontallyScrolling(true);
                textView1.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                textView1.setGravity(Gravity.CENTER);
                textView1.setSelected(true);
                lll.addView(textView1);
            } catch (Exception exp) {
            }
        }
        AppCompatTextView textView3 = new AppCompatTextView(this);
        textView3.setText(getString(com.jalvalin.randomneighborchatNew.R.string.nooffollower) + "(" + followerCount + ")");
        textView3.setWidth(imageMaxHeight);
        textView3.setGravity(Gravity.CENTER);
        textView3.setPadding(4, 0, 4, 10);
        textView3.setMarqueeRepeatLimit(-1);
        textView3.setSingleLine(true);
        textView3.setFocusable(true);
        textView3.setFocusableInTouchMode(true);
        textView3.setHorizontallyScrolling(true);
        textView3.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView3.setGravity(Gravity.CENTER);
        textView3.setSelected(true);
        lll.addView(textView3);

        AppCompatTextView textView4 = new AppCompatTextView(this);
        textView4.setText(getString(com.jalvalin.randomneighborchatNew.R.string.noofposts) + "(" + postCount + ")");
        textView4.setWidth(imageMaxHeight);
        textView4.setGravity(Gravity.CENTER);
        textView4.setPadding(4, 0, 4, 10);
        textView4.setMarqueeRepeatLimit(-1);
        textView4.setSingleLine(true);
        textView4.setFocusable(true);
        textView4.setFocusableInTouchMode(true);
        textView4.setHorizontallyScrolling(true);
        textView4.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView4.setGravity(Gravity.CENTER);
        textView4.setSelected(true);
        lll.addView(textView4);

        AppCompatButton dialogButton = new AppCompatButton(this);
        dialogButton.setText(com.jalvalin.randomneighborchatNew.R.string.OK);
        dialogButton.setOnClickListener(view -> dismissAndSaveCount(alertDialog, view));
        lll.addView(dialogButton);

        ScrollView myScrollView = new ScrollView(this);
        myScrollView.addView(lll);
        alertDialog.setContentView(myScrollView);
        textView.setFreezesText(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f);
        textView.setTextColor(ContextCompat.getColor(ChatActivityFragment.this, com.jalvalin.randomneighborchatNew.R.color.colorPrimaryDark));
        textView.setSelected(true);
        alertDialog.show();

    }

    public final void handleTransferResponse(String response) {
        String userErrorMessage;
        dismissProgress();

        try {
            String bulkResponse;
            String imgResponse, vidResponse;
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonObject1 = new JSONObject(response);
                JSONObject jsonObject = jsonObject1.getJSONObject("transferResponse");
                try {
                    bulkResponse = jsonObject.getString("bulkResponse");
                    imgResponse = jsonObject.getString("imgResponse");
                    vidResponse = jsonObject.getString("vidResponse");
                    String audResponse = jsonObject.getString("audResponse");
                    String resultBulkStatus = callerName + " " + ChatActivityFragment.this.getResources().getString(com.jalvalin.randomneighborchatNew.R.string.transeferd);
                    String usersBulkStatus;
                    String usersImgStatus;
                    String usersVidStatus;
                    String usersAudStatus;

                    boolean bulkSuccess, imgSuccess, vidSuccess, audSuccess;
                    bulkSuccess = imgSuccess = vidSuccess = audSuccess = false;

                    //Bulk credits transfer status
                    if (bulkResponse.equals("success")) {
                        bulkSuccess = true;
                        usersBulkStatus = getString(com.jalvalin.randomneighborchatNew.R.string.successBulkTransfer);
                        resultBulkStatus = resultBulkStatus + " " + getString(com.jalvalin.randomneighborchatNew.R.string.bulksP);
                    } else {
                        usersBulkStatus = getString(com.jalvalin.randomneighborchatNew.R.string.failBulkTransfer);
                    }

                    //Image credits transfer status
                    if (imgResponse.equals("success")) {
                        imgSuccess = true;
                        usersImgStatus = getString(com.jalvalin.randomneighborchatNew.R.string.successImgTransfer);
                        if (bulkSuccess)
                            resultBulkStatus = resultBulkStatus + "," + getString(com.jalvalin.randomneighborchatNew.R.string.imageP);
                        else
                            resultBulkStatus = resultBulkStatus + " " + getString(com.jalvalin.randomneighborchatNew.R.string.imageP);
                    } else {
                        usersImgStatus = getString(com.jalvalin.randomneighborchatNew.R.string.failImgTransfer);
                    }

                    //Video credits transfer status
                    if (vidResponse.equals("success")) {
                        vidSuccess = true;
                        if ((!bulkSuccess) && (!imgSuccess))
                            resultBulkStatus = resultBulkStatus + " " + getString(com.jalvalin.randomneighborchatNew.R.string.vidP);
                        else
                            resultBulkStatus = resultBulkStatus + "," + getString(com.jalvalin.randomneighborchatNew.R.string.vidP);
                        usersVidStatus = getString(com.jalvalin.randomneighborchatNew.R.string.successVidTransfer);
                    } else {
                        usersVidStatus = getString(com.jalvalin.randomneighborchatNew.R.string.failVidTransfer);
                    }

                    //Audio credits transfer status
                    if (audResponse.equals("success")) {
                        audSuccess = true;
                        if ((!bulkSuccess) && (!imgSuccess) && (!vidSuccess))
                            resultBulkStatus = resultBulkStatus + " " + getString(com.jalvalin.randomneighborchatNew.R.string.audP);
                        else
                            resultBulkStatus = resultBulkStatus + "," + getString(com.jalvalin.randomneighborchatNew.R.string.audP);
                        usersAudStatus = getString(com.jalvalin.randomneighborchatNew.R.string.successAudTransfer);
                    } else {
                        usersAudStatus = getString(com.jalvalin.randomneighborchatNew.R.string.failAudTransfer);
                    }

                    if ((bulkSuccess) || (imgSuccess) || (vidSuccess) || (audSuccess)) {
                        resultBulkStatus = resultBulkStatus + " " + getString(com.jalvalin.randomneighborchatNew.R.string.forYou);
                        sendChatMessage(resultBulkStatus);
                    }

                    String userStatus = usersBulkStatus + "\n" + usersImgStatus + "\n" + usersVidStatus + "\n" + usersAudStatus;

                    showMessageDialog(userStatus);
                    saveBroadcastCount(preferences, "myBroadcastCount", GCMIntentService.broadcastCount);

                } catch (Exception exp) {
                    userErrorMessage = ChatActivityFragment.this.getResources().getString(com.jalvalin.randomneighborchatNew.R.string.errorInTransfer);
                    Toast.makeText(this, userErrorMessage, Toast.LENGTH_LONG).show();
                }

            } else {
                userErrorMessage = ChatActivityFragment.this.getResources().getString(com.jalvalin.randomneighborchatNew.R.string.errorInTransfer);
                Toast.makeText(this, userErrorMessage, Toast.LENGTH_LONG).show();
            }
        } catch (Exception exp) {
            userErrorMessage = ChatActivityFragment.this.getResources().getString(com.jalvalin.randomneighborchatNew.R.string.errorInTransfer);
            Toast.makeText(this, userErrorMessage, Toast.LENGTH_LONG).show();
        }
    }

    public final void handleUnblockResponse(String response) {
        dismissProgress();
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonObject1 = new JSONObject(response);
                JSONObject jsonObject = jsonObject1.getJSONObject("blockStatus");
                if (jsonObject.getString("qstatus").equals("success")) {
                    getContentResolver().delete(DataProvider.blockedUsersUri, "blockedemail = ? ", new String[]{destEmail});
                    String msg = callerName + " " + getString(com.jalvalin.randomneighborchatNew.R.string.unblockMemberFrom) + " " + nickName;
                    sendChatMessage(msg);
                } else {
                    Toast.makeText(this, com.jalvalin.randomneighborchatNew.R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, com.jalvalin.randomneighborchatNew.R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception exp) {
            Toast.makeText(this, com.jalvalin.randomneighborchatNew.R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
        }
    }

    public final void submitTransfer(TextInputEditText bulkTextInputEditText, TextInputEditText imgTextInputEditText, TextInputEditText vidTextInputEditText, TextInputEditText audTextInputEditText, DialogInterface dialog, int which) {
        String bulkCredits, imgCredits, vidCredits, audCredits;
        bulkCredits = bulkTextInputEditText.getText().toString().trim();
        if (TextUtils.isEmpty(bulkCredits)) {
            bulkCredits = "0";
        }

        imgCredits = imgTextInputEditText.getText().toString().trim();
        if (TextUtils.isEmpty(imgCredits)) {
            imgCredits = "0";
        }
        vidCredits = vidTextInputEditText.getText().toString().trim();
        if (TextUtils.isEmpty(vidCredits)) {
            vidCredits = "0";
        }

        audCredits = audTextInputEditText.getText().toString().trim();
        if (TextUtils.isEmpty(audCredits)) {
            audCredits = "0";
        }

        ChatActivityFragment.this.showProgress(com.jalvalin.randomneighborchatNew.R.string.transferringPrmpt);
        RequestQueue transferRequestQueue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
        Request postRequest = new CreditTransferRequest(ChatActivityFragment.this, Request.Method.POST, "https://chat-backend.example/gcm_server_php/unitTransfer.php",
                response -> ChatActivityFragment.handleUnitTransferResponse(ChatActivityFragment.this, (String) response),
                error -> onTransferError(error), bulkCredits, imgCredits, vidCredits, audCredits);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.requestTimeoutMs, 1, 1.0f));
        postRequest.setShouldCache(false);
        transferRequestQueue.add(postRequest);

    }

    public final void updateOnlineIndicator(String reply) {
        try {
            boolean online = Integer.parseInt(reply) > 0;
            if (online) {
                setViewAlpha(1.0f);
            } else {
                setViewAlpha(0.0f);
            }
        } catch (Exception exp) {
            setViewAlpha(1.0f);
        }
    }

    public void showProgress(int message) {
        com.jalvalin.randomneighborchatNew.AppUtils.showLoadingDialog(ChatActivityFragment.this, loadingDialog, message, false, .5f);
    }

    public void dismissProgress() {
        com.jalvalin.randomneighborchatNew.AppUtils.hideLoadingDialog(ChatActivityFragment.this, loadingDialog);
    }

    public final void maybeVerifyIntent(Boolean adShown) {
        if ((!adShown) && (!this.adShown)) verifyIntentSource();

    }

    public final void dismissAndSaveCount(Dialog alertDialog, View view) {
        alertDialog.dismiss();
        saveBroadcastCount(preferences, "myBroadcastCount", GCMIntentService.broadcastCount);
    }

    public final void reloadPicture() {
        loadProfilePic();
    }

    public final void markMessagesRead(String messageIds, String result) {
        try {
            if (result.endsWith("Success")) {
                int flag = 1;
                ContentValues values2 = new ContentValues();
                values2.put("incomingmsgreadflag", flag);
                getContentResolver().update(DataProvider.incomingMessagesUri, values2, "incomingmsgid IN " + messageIds + " AND senderEmail = ? ", new String[]{destEmail});
            }
        } catch (Exception exp) {
        }
    }

    // Reports the device and stops when a required integrity verdict is not met
    public final void handleIntegrityResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response).getJSONObject("checkintegrity");
            if (jsonObject.getString("qstatus").equals("success")) {
                String deviceVerdict = jsonObject.getString("deviceVerdictDevice");
                String appVerdict = jsonObject.getString("appVerdict");
                String accountVerdict = jsonObject.getString("accountVerdict");
                Log.d(logTag, "deviceVerdictDevice" + deviceVerdict);
                Log.d(logTag, "appVerdict" + appVerdict);
                Log.d(logTag, "accountVerdict" + accountVerdict);
                if (!deviceVerdict.equals("MEETS_DEVICE_INTEGRITY") && GCMIntentService.deviceIntegrityRequired == 1) {
                    reportDeviceStatus("BAD_DEVICE");
                    showError(getString(com.jalvalin.randomneighborchatNew.R.string.ErrorOccursPlzChk));
                    return;
                }
                if (!appVerdict.equals("PLAY_RECOGNIZED") && GCMIntentService.appIntegrityRequired == 1) {
                    reportDeviceStatus("BAD_DEVICE");
                    showError(getString(com.jalvalin.randomneighborchatNew.R.string.ErrorOccursPlzChk));
                    return;
                }
                if (!accountVerdict.equals("LICENSED") && GCMIntentService.accountIntegrityRequired == 1) {
                    reportDeviceStatus("BAD_DEVICE");
                    showError(getString(com.jalvalin.randomneighborchatNew.R.string.ErrorOccursPlzChk));
                    return;
                }
                proceedAfterIntegrityCheck();
            } else {
                Log.e(logTag, "Check integrity failure");
                proceedAfterIntegrityCheck();
            }
        } catch (Exception exp) {
            proceedAfterIntegrityCheck();
            Log.e(logTag, "Check integrity failure" + exp.getMessage());
        }
    }

    public static class NoOpErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    }

}
