package com.jalvalin.randomneighborchatNew;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

import common.ChatMessage;
import common.EventBus;
import common.MessageAlerts;
import common.VolleyHelper;
import databinding.ChatBinding;

/**
 * Chat screen. It handles send results for audio, image and video messages, incoming messages,
 * read receipts, blocking and ad loading. Local message rows in DataProvider.MESSAGES_URI are
 * updated or deleted to match each server answer.
 */
public class ChatActivityFragment extends AppCompatActivity implements MessagesFragment.MessagesListener {

    public final String logTag = ChatActivityFragment.class.getSimpleName();
    public SharedPreferences preferences;
    public static final EventBus sharedHelper = new EventBus();
    public boolean enabled = false;
    public final BroadcastReceiver bannedReceiver;
    public ChatBinding binding;
    public String regId, outgoingId, destRegId, destName, nickName, gender, age, avatar,
            destEmail, senderEmail, callerName;
    public String pendingText;
    public Dialog dialog;
    public ChatHelper adHelper;
    public ActivityResultLauncher<Intent> documentLauncher;

    public final void updateMessageStatus(String messageId, String messageStatus, String receiverRegId) {
        // The status update is only sent while roomPollEnabled is 1, otherwise the call does
        // nothing.
        if (GCMIntentService.roomPollEnabled == 1)
            VolleyHelper.getInstance(getApplicationContext()).getRequestQueue().a(new x5.m_2(1,
                            "https://chat.example/gcm_server_php/updateMessageStatus.php",
                            response -> onMessageStatusUpdated((String) response), new NoOpErrorListener()) {
                        @Override
                        public Map<String, String> o() {
                            Map<String, String> m = new HashMap<>();
                            m.put("messageID", messageId);
                            m.put("messageStatus", messageStatus);
                            m.put("regid", receiverRegId);
                            return m;
                        }
                    }
            );
    }

    public final void handleAudioSendResponse(String messageId, w5.k_2 response) {
        binding.progressView.e();
        if (!TextUtils.isEmpty(new String(response.b))) {
            try {
                JSONObject jsonObject = new JSONObject(new String(response.b));
                // Any status ending in "success" counts. A missing "qstatus" throws, and the outer
                // catch removes the local row.
                if (!jsonObject.getString("qstatus").endsWith("success")) {
                    // The local message row is deleted on every failure path, so no unsent message
                    // stays in the list as if it were delivered.
                    getContentResolver().delete(DataProvider.MESSAGES_URI, "_id = ? ",
                            new String[]{messageId});
                    Toast.makeText(this, getResources().getString(R.string.CA_RetryAnotherAudio),
                            Toast.LENGTH_SHORT).show();
                } else {
                    ContentValues myMessageStatusUpdate = new ContentValues();
                    // msgstatus 1 marks the local row as sent.
                    myMessageStatusUpdate.put("msgstatus", 1);
                    getContentResolver().update(DataProvider.MESSAGES_URI, myMessageStatusUpdate, "_id = ? ",
                            new String[]{messageId});
                    Toast.makeText(this, getResources().getString(R.string.CA_AudioSent), Toast.LENGTH_SHORT)
                            .show();
                    // Credit display has its own catch so a missing or bad credit field cannot
                    // reach the outer catch and delete a row already marked as sent.
                    try {
                        binding.creditsText.setVisibility(View.VISIBLE);
                        binding.creditsText.setText(getResources()
                                .getString(R.string.textView_Audio_you_have) + ":"
                                + jsonObject.getInt("VIDEO_CREDIT"));
                    } catch (Exception ignored) {
                    }
                    // The share counter is only saved after a confirmed send.
                    saveBroadcastCount(preferences, "myAudioShareCount", GCMIntentService.pageSize);
                }
            } catch (Exception e) {
                getContentResolver().delete(DataProvider.MESSAGES_URI, "_id = ? ",
                        new String[]{messageId});
                Toast.makeText(this, getResources().getString(R.string.CA_RetryAnotherVideo),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            getContentResolver().delete(DataProvider.MESSAGES_URI, "_id = ? ",
                    new String[]{messageId});
            Toast.makeText(this, getResources().getString(R.string.CA_RetryAnotherVideo),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Ad loading starts once ads are initialized. onAdsReady takes the same path.
     */
    public final void onAdsInitialized(InitializationStatus initializationStatus) {
        loadAds();
    }

    public final synchronized void loadInterstitialAd2() {
        Log.e(logTag, "Loading in Chat activity fragment");
        // The loading flag is set before the asynchronous load starts, so a second call while the
        // first is pending falls to the else branch. Together with synchronized this keeps one
        // load in flight across all callers sharing SocketInstance.
        if (SocketInstance.interstitialAd == null && !SocketInstance.isLoadingInterstitial) {
            SocketInstance.isLoadingInterstitial = true;
            InterstitialAd.load(this,
                    getString(R.string.interstitial_randomchat_adID),
                    adHelper.buildAdRequest(this, new String[]{getString(R.string.VUN_CA)}),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            getHelper(ChatActivityFragment.this).onInterstitialLoaded();
                            Log.d(logTag, "Ad Loaded");
                            // The ad stays stored until it is dismissed or fails to show, and no
                            // new load starts until then.
                            SocketInstance.interstitialAd = interstitialAd;
                            SocketInstance.isLoadingInterstitial = false;
                            SocketInstance.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    Log.e(logTag, "Ad is shown and closed");
                                    // Both fields are cleared on every terminal outcome
                                    // (dismissed, failed to show, failed to load). If one path
                                    // left the flag set, no later call could load an ad.
                                    SocketInstance.interstitialAd = null;
                                    SocketInstance.isLoadingInterstitial = false;
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError e) {
                                    SocketInstance.interstitialAd = null;
                                    SocketInstance.isLoadingInterstitial = false;
                                    Log.e(logTag, "onAdFailedToShowFullScreenContent");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    Log.e(logTag, "The ad was shown.");
                                }
                            });
                            Log.e(logTag, "onAdLoaded");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError e) {
                            // Clearing the flag here lets the next loadAds call try again after a
                            // failed load.
                            SocketInstance.interstitialAd = null;
                            SocketInstance.isLoadingInterstitial = false;
                            Log.d(logTag, "E:" + e.getMessage());
                            Log.d(logTag, "onAdFailedToLoad");
                        }
                    });
        } else {
            Log.d(logTag, "Interstitial ad already loaded or is loading");
        }
    }

    public final void pickImage() {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Asks for read access to the picked image's URI. The chooser result arrives through
        // documentLauncher.
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        documentLauncher.launch(Intent.createChooser(i, getResources().getString(R.string.CA_PickPicture)));
    }

    public final void handleAudioSendError(String messageId, w5.u_2 error) {
        // The local row is deleted and the retry toast shown for every error, whatever its kind or
        // body.
        getContentResolver().delete(DataProvider.MESSAGES_URI, "_id = ? ",
                new String[]{messageId});
        Toast.makeText(this, getResources().getString(R.string.CA_RetryAnotherVideo),
                Toast.LENGTH_SHORT).show();
        binding.progressView.e();
        if (error.a == null) {
            if (error.getClass().equals(w5.t_2.class)) {
            } else if (error.getClass().equals(w5.l_2.class)) {
            }
        } else {
            String er = new String(error.a.b);
            try {
                JSONObject jsonObject = new JSONObject(er);
                String stsCode = jsonObject.getString("status");
                String msg = jsonObject.getString("message");

            } catch (Exception ignored) {
            }
        }
    }

    public final void onAdsReady() {
        loadAds();
    }

    public void setChatBackground(String backgroundImage) {
        try {
            // The bitmap is requested at the layout's size, so loading waits for the first global
            // layout, when width and height are known.
            binding.chatLayout.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int height = binding.chatLayout.getHeight();
                            int width = binding.chatLayout.getWidth();
                            File imgFile = new File(backgroundImage);
                            Glide
                                    .with(getApplicationContext())
                                    .k()
                                    .K0(imgFile)
                                    .a(u6.f_2.A0(true))
                                    .a(u6.f_2.x0(f6.j_2.b))
                                    .D0(new v6.c_2(width, height) {
                                        @Override
                                        public void a(Object bi, w6.b_2 transition) {
                                            setBitmap((Bitmap) bi, transition);
                                        }

                                        @Override
                                        public void f(Drawable placeholder) {
                                        }

                                        public void setBitmap(Bitmap bi, w6.b_2 transition) {
                                            binding.chatLayout
                                                    .setBackground(new BitmapDrawable(getResources(), bi));
                                        }
                                    });
                            // The listener removes itself after the first pass so the background
                            // image loads once, not on every later layout.
                            binding.chatLayout
                                    .getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                    });
        } catch (Exception ignored) {
        }
    }

    public final void handleAudioUploadResult(String messageId, JSONObject response) {
        binding.progressView.e();
        // A failed or missing "qstatus" goes to the delete-and-retry paths below, like the other
        // send handlers.
        if (!TextUtils.isEmpty(response.toString())) {
            try {
                if (!response.getString("qstatus").endsWith("success")) {
                    getContentResolver().delete(DataProvider.MESSAGES_URI, "_id = ? ",
                            new String[]{messageId});
                    Toast.makeText(this, getResources().getString(R.string.CA_RetryAnotherAudio),
                            Toast.LENGTH_SHORT).show();
                } else {
                    ContentValues myUpdate = new ContentValues();
                    myUpdate.put("msgstatus", 1);
                    getContentResolver().update(DataProvider.MESSAGES_URI, myUpdate, "_id = ? ",
                            new String[]{messageId});
                    Toast.makeText(this, getResources().getString(R.string.CA_AudioSent),
                            Toast.LENGTH_SHORT)
                            .show();
                    // Same counter key as the audio send response, so both audio paths count
                    // toward one total.
                    saveBroadcastCount(preferences, "myAudioShareCount", GCMIntentService.pageSize);
                }
            } catch (Exception e) {
                getContentResolver().delete(DataProvider.MESSAGES_URI, "_id = ? ",
                        new String[]{messageId});
                Toast.makeText(this, getResources().getString(R.string.CA_RetryAnotherAudio),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            getContentResolver().delete(DataProvider.MESSAGES_URI, "_id = ? ",
                    new String[]{messageId});
            Toast.makeText(this, getResources().getString(R.string.CA_RetryAnotherAudio),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public final void showSnackbar(Integer errorMessageRes) {
        // errorMessageRes must be a non-null string resource id; intValue throws on null.
        Snackbar.make(binding.chatLayout, getString(errorMessageRes.intValue()), Snackbar.LENGTH_SHORT).V();
    }

    /**
     * The progress view is hidden first, then the pending row is removed so it does not stay as
     * unsent.
     */
    public final void handleAudioUploadError(String messageId, w5.u_2 error) {
        binding.progressView.e();
        getContentResolver().delete(DataProvider.MESSAGES_URI, "_id = ? ",
                new String[]{messageId});
        Toast.makeText(this, getResources().getString(R.string.CA_RetryAnotherAudio),
                Toast.LENGTH_SHORT)
                .show();
    }

    public final void loadAds() {
        Log.d(logTag, "Loading Interstitial Ads");
        loadInterstitialAd();
        // Order is kept: the first interstitial load, then the app-open ad, then
        // loadInterstitialAd2. The last is a no-op if an interstitial is already loaded or
        // loading.
        AppOpenManager.getShowingStatus().showAdIfAvailable(this,
                shown -> onAppOpenAdResult(this, (Boolean) shown));
        loadInterstitialAd2();
    }

    public final void handleImageSendResponse(String messageId, w5.k_2 response) {
        binding.progressView.e();
        if (!TextUtils.isEmpty(new String(response.b))) {
            try {
                JSONObject jsonObject = new JSONObject(new String(response.b));
                if (!jsonObject.getString("qstatus").endsWith("success")) {
                    getContentResolver().delete(DataProvider.MESSAGES_URI, "_id = ? ",
                            new String[]{messageId});
                    Toast.makeText(this, getResources().getString(R.string.CA_RetryAnotherImage),
                            Toast.LENGTH_SHORT).show();
                } else {
                    ContentValues myMessageStatusUpdate = new ContentValues();
                    myMessageStatusUpdate.put("msgstatus", 1);
                    getContentResolver().update(DataProvider.MESSAGES_URI, myMessageStatusUpdate, "_id = ? ",
                            new String[]{messageId});
                    Toast.makeText(this, getResources().getString(R.string.CA_ImageSent), Toast.LENGTH_SHORT)
                            .show();
                    try {
                        binding.creditsText.setVisibility(View.VISIBLE);
                        binding.creditsText.setText(getResources()
                                .getString(R.string.textView_Images_you_have) + ":"
                                + jsonObject.getInt("IMAGE_CREDIT"));
                    } catch (Exception ignored) {
                    }
                    // Images use their own counter key and limit, separate from audio and video.
                    saveBroadcastCount(preferences, "exitfromimageshare", GCMIntentService.imageShareLimit);
                }
            } catch (Exception e) {
                getContentResolver().delete(DataProvider.MESSAGES_URI, "_id = ? ",
                        new String[]{messageId});
                Toast.makeText(this, getResources().getString(R.string.CA_RetryAnotherImage),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            getContentResolver().delete(DataProvider.MESSAGES_URI, "_id = ? ",
                    new String[]{messageId});
            Toast.makeText(this, getResources().getString(R.string.CA_RetryAnotherImage),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public final void updateRegId(String registrationId) {
        // A null id is ignored so the current id is kept. Otherwise the field and the shared
        // current user are updated together.
        if (registrationId != null) {
            regId = registrationId;
            SocketInstance.currentUser.setRegID(registrationId);
        }
    }

    public final void markIncomingMessageRead(String incomingMessageId) {
        // mark this message as read
        ContentValues readStatusUpdate = new ContentValues();
        // Flag 1 removes the row from the unread set that markPendingMessagesRead queries.
        readStatusUpdate.put("incomingmsgreadflag", 1);
        getContentResolver().update(DataProvider.MESSAGES_URI, readStatusUpdate,
                "_id = ? ", new String[]{incomingMessageId});
    }

    public final void handleImageSendError(String messageId, w5.u_2 error) {
        getContentResolver().delete(DataProvider.MESSAGES_URI, "_id = ? ",
                new String[]{messageId});
        Toast.makeText(this, getResources().getString(R.string.CA_RetryAnotherImage),
                Toast.LENGTH_SHORT).show();
        binding.progressView.e();
        if (error.a == null) {
            if (error.getClass().equals(w5.t_2.class)) {
            } else if (error.getClass().equals(w5.l_2.class)) {
            }
        } else {
            String er = new String(error.a.b);
            try {
                JSONObject jsonObject = new JSONObject(er);
                String stsCode = jsonObject.getString("status");
                String msg = jsonObject.getString("message");

            } catch (Exception ignored) {
            }
        }
    }

    public final void handleIncomingMessage(ChatMessage msgEvent) {
        String senderNick = msgEvent.getSenderName();
        String senderEmail = msgEvent.getSenderEmail();
        MessageAlerts.start(getApplicationContext());
        // senderEmail must be non-null, or equals throws. Only messages from the current partner
        // are acknowledged; others only raise a toast naming the sender.
        if (!senderEmail.equals(this.destEmail)) {
            Toast.makeText(this,
                            getResources().getString(R.string.CA_NewMessageFrom) + ":"
                                    + senderNick, Toast.LENGTH_LONG)
                    .show();
        } else {
            // The new-message indicator shows only while chatToggle is unchecked.
            if (!binding.chatToggle.isChecked()) {
                binding.newMessageIndicator.setVisibility(View.VISIBLE);
            } else {
                binding.newMessageIndicator.setVisibility(View.GONE);
            }
            String messageId = msgEvent.getMessageId();
            // Without a server message id nothing is acknowledged and the local read flag is not
            // set.
            if (messageId != null) {
                // Status "3" is the read status, sent to the partner's registration id.
                updateMessageStatus(messageId, "3", destRegId);
                String incomingMessageId = msgEvent.getLocalId();
                markIncomingMessageRead(incomingMessageId);
            }
        }

        // Alerts run only for the span of this handler: started above, stopped here on every path.
        MessageAlerts.stop();
    }

    public final void markPendingMessagesRead() {
        StringBuilder myBuilder = new StringBuilder("(");
        Cursor c = getContentResolver().query(DataProvider.MESSAGES_URI, new String[]{"incomingmsgid"},
                "senderEmail = ?  AND incomingmsgreadflag = ?", new String[]{destEmail, "0"},
                null);
        // On an empty cursor moveToFirst leaves it after the last row, so the loop body never
        // runs.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            final String columnName = c.getColumnName(0);
            if (columnName != null) {
                try {
                    // Null or empty ids are skipped so the list never holds an empty '' entry.
                    if (c.getString(0) != null && !TextUtils.isEmpty(c.getString(0))) {
                        myBuilder.append("'")
                                .append(c.getString(0))
                                .append("',");
                    }
                } catch (Exception e) {
                }
            }
            c.moveToNext();
        }
        c.close();
        // Strip the trailing comma, then close the list. Example: ids 12 and 7 build "('12','7',"
        // and become "('12','7')". With no rows the builder holds only "(", the substring is empty
        // and the result is ")".
        String step1 = myBuilder.substring(0,
                myBuilder.length() - 1);
        StringBuilder myBuilder2 = new StringBuilder(step1 + ")");
        // Length 5 is the shortest list with one id, as in "('a')", so no request goes out when
        // nothing is pending.
        if (myBuilder2.length() >= 5) {
            final String pendingMessages = myBuilder2.toString();
            VolleyHelper.getInstance(getApplicationContext()).getRequestQueue()
                    .a(new x5.m_2(1,
                                    "https://chat.example/gcm_server_php/update_pending_messages_read.php",
                                    response -> onPendingMessagesRead(this, pendingMessages, (String) response),
                                    new NoOpErrorListener()) {
                                @Override
                                public Map<String, String> o() {
                                    Map<String, String> m =
                                            new HashMap<>();
                                    m.put("destRegID", destRegId);
                                    m.put("pendingMessages",
                                            pendingMessages);
                                    m.put("sourceEmail", senderEmail);
                                    // Same status value "3" that handleIncomingMessage sends
                                    // through updateMessageStatus.
                                    m.put("msgStatus", "3"); //read message status
                                    return m;
                                }
                            }
                    );
        }
    }

    public final void handleVideoSendResponse(String messageId, w5.k_2 response) {
        binding.progressView.e();
        if (!TextUtils.isEmpty(new String(response.b))) {
            try {
                JSONObject jsonObject = new JSONObject(new String(response.b));
                if (!jsonObject.getString("qstatus").endsWith("success")) {
                    getContentResolver().delete(DataProvider.MESSAGES_URI, "_id = ? ",
                            new String[]{messageId});
                    Toast.makeText(this, getResources().getString(R.string.CA_RetryAnotherVideo),
                            Toast.LENGTH_SHORT).show();
                } else {
                    ContentValues myMessageStatusUpdate = new ContentValues();
                    myMessageStatusUpdate.put("msgstatus", 1);
                    getContentResolver().update(DataProvider.MESSAGES_URI, myMessageStatusUpdate, "_id = ? ",
                            new String[]{messageId});
                    Toast.makeText(this, getResources().getString(R.string.CA_VideoSent),
                            Toast.LENGTH_SHORT)
                            .show();
                    try {
                        binding.creditsText.setVisibility(View.VISIBLE);
                        binding.creditsText.setText(getResources()
                                .getString(R.string.textView_Videos_you_have) + ":"
                                + jsonObject.getInt("VIDEO_CREDIT"));
                    } catch (Exception ignored) {
                    }
                    // Videos use their own counter key and limit, separate from audio and image.
                    saveBroadcastCount(preferences, "exitfromvideoshare",
                            GCMIntentService.videoShareLimit);
                }
            } catch (Exception e) {
                getContentResolver().delete(DataProvider.MESSAGES_URI, "_id = ? ",
                        new String[]{messageId});
                Toast.makeText(this, getResources().getString(R.string.CA_RetryAnotherVideo),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            getContentResolver().delete(DataProvider.MESSAGES_URI, "_id = ? ",
                    new String[]{messageId});
            Toast.makeText(this, getResources().getString(R.string.CA_RetryAnotherVideo),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same steps as handleIncomingMessage. Keep the two in step when changing either one.
     */
    public final void handleIncomingMessageCopy(ChatMessage msgEvent) {
        String senderNick = msgEvent.getSenderName();
        String senderEmail = msgEvent.getSenderEmail();
        MessageAlerts.start(getApplicationContext());
        if (!senderEmail.equals(this.destEmail)) {
            Toast.makeText(this,
                            getResources().getString(R.string.CA_NewMessageFrom)
                                    + ":" + senderNick, Toast.LENGTH_LONG)
                    .show();
        } else {
            if (!binding.chatToggle.isChecked()) {
                binding.newMessageIndicator.setVisibility(View.VISIBLE);
            } else {
                binding.newMessageIndicator.setVisibility(View.GONE);
            }
            String messageId = msgEvent.getMessageId();
            if (messageId != null) {
                updateMessageStatus(messageId, "3", destRegId);
                String incomingMessageId = msgEvent.getLocalId();
                markIncomingMessageRead(incomingMessageId);
            }
        }
        MessageAlerts.stop();
    }

    public final void handleVideoSendError(String messageId, w5.u_2 error) {
        getContentResolver().delete(DataProvider.MESSAGES_URI, "_id = ? ",
                new String[]{messageId});
        Toast.makeText(this, getResources().getString(R.string.CA_RetryAnotherVideo),
                Toast.LENGTH_SHORT).show();
        binding.progressView.e();
        if (error.a == null) {
            if (error.getClass().equals(w5.t_2.class)) {
            } else if (error.getClass().equals(w5.l_2.class)) {
            }
        } else {
            String er = new String(error.a.b);
            try {
                JSONObject jsonObject = new JSONObject(er);
                String stsCode = jsonObject.getString("status");
                String msg = jsonObject.getString("message");

            } catch (Exception ignored) {
            }
        }
    }

    public final void handleBlockResponse(String response) {
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject mainObject = new JSONObject(response);
                JSONObject uniObject = mainObject.getJSONObject("blockStatus");
                // Here the status must equal "success" exactly, unlike the endsWith checks used
                // for media sends. A missing "blockStatus" object throws and shows the retry
                // toast.
                if (uniObject.getString("qstatus")
                        .equals("success")) {
                    // Delete before insert keeps a single row per blocked email, even when the
                    // same member is blocked twice.
                    getContentResolver().delete(DataProvider.BLOCKED_URI,
                            "blockedemail = ? ", new String[]{destEmail});
                    ContentValues cv = new ContentValues();
                    cv.put("blockedemail", destEmail);
                    getContentResolver().insert(DataProvider.BLOCKED_URI, cv);
                    // The notice to the chat is only sent after the local block row is stored.
                    sendChatMessage(
                            callerName + " " + getString(R.string.MemberIsBlocked) + " " + nickName);
                } else {
                    Toast.makeText(this, R.string.pleaseTryAgain,
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, R.string.pleaseTryAgain,
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, R.string.pleaseTryAgain,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Drops every request error. Callers using it get no failure callback and no retry.
     */
    public static class NoOpErrorListener implements w5.p_2.a_2 {
        @Override
        public void a(w5.u_2 error) {
        }
    }

    public static class DismissDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}
