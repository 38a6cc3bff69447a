package com.jalvalin.randomneighborchatNew;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import helpers.EventBus;
import helpers.VolleyHelper;
import views.ChatBinding;
import ui.LoadingOverlay;

public class ChatActivityFragment extends AppCompatActivity implements
        MessagesFragment.MessagesListener {

    public final String logTag = ChatActivityFragment.class.getSimpleName();
    public ChatHelper adHelper;
    public String callerName, callerGender, regId, callerAge, gender, rank, activityLevel2,
            callerAvatar, deviceId3, destRegId,
            destName, avatar, blockReason, destEmail, senderEmail, outgoingId;
    public int versionCode = 0;
    public Context context;
    public SharedPreferences preferences;
    public ChatBinding binding;
    public CopyOnWriteArrayList adminEmails;
    /**
     * Also used as the pixel size for the avatar and for the fallback image size.
     */
    public int messageLimit = 100;
    /**
     * Static, so every instance of this activity in the process shares one EventBus.
     */
    public static final EventBus sharedHelper = new EventBus();
    public boolean mobileAdsInitialized, playStoreVersion = true;
    public LoadingOverlay socket;
    public Dialog alertDialog, loadingDialog;
    public String pendingText;
    public AlertDialog alertDialog2;
    public boolean isReplyMode = false;
    public Boolean adsDisabled;
    public String grayColor = "#808080";
    public ActivityResultLauncher pickImageLauncher;
    public ActivityResultLauncher galleryLauncher;
    public ActivityResultLauncher activityLauncher;


    /**
     * Only actions 0 and 1 open the purchase screen. Every other value is ignored.
     */
    public void onDialogResult(int action) {
        if (action == 0 || action == 1) {
            openPurchaseScreen();
        }
    }

    /**
     * Stores an outgoing emoticon row first and then posts it. The message string is sent as
     * "emotype".
     */
    public final void sendEmoticon(String message) {
        String referenceId = "";
        ContentValues values = new ContentValues();
        values.put("type", DataProvider.MessageType.OUTGOINGEMO.ordinal());
        values.put("message", message);
        values.put("receiverEmail", destEmail);
        values.put("senderEmail", senderEmail);

        // The local row is written before the request is queued. The server response and the error
        // handler can then refer to it by the same id that goes out as outgoingID.
        Uri chatUri = getContentResolver().insert(DataProvider.MESSAGES_URI, values);
        if (chatUri != null) {
            String chatUriString = chatUri.toString();
            // The row id is read from the inserted row's URI. The prefix is 59 characters long, so
            // ".../messages/42" gives "42". If the insert returns null or another authority, the
            // id stays "" and is still sent and passed to both callbacks.
            if (chatUriString.startsWith("content://com.jalvalin.randomneighborchatNew.provider/messages/")) {
                referenceId = chatUriString.substring(59);
            }
        }

        // The lambdas and the anonymous class need an effectively final copy of the id, which is
        // reassigned above.
        final String finalReferenceId = referenceId;

        w5.o_2 reqQ = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
        w5.n_2 postReq = new x5.m_2(1, "https://chat-backend.example/gcm_server_php/send_emo_pp.php",
                response -> onEmoticonSent(this, finalReferenceId, (String) response),
                error -> deleteEmoticonMessage(finalReferenceId, error)) {
            @Override
            public Map o() {
                Map params = new HashMap();
                params.put("fromEmail", senderEmail);
                params.put("toEmail", destEmail);
                params.put("destRegID", destRegId);
                params.put("emotype", message);
                params.put("callerName", callerName);
                params.put("callerGender", callerGender);
                params.put("callerAge", callerAge);
                params.put("callerRegID", regId);
                params.put("callerAvatar", callerAvatar);
                params.put("outgoingID", finalReferenceId);
                params.put("versionCode", String.valueOf(versionCode));
                params.put("rank", rank);
                params.put("activitylevel", activityLevel2);
                params.put("deviceid", deviceId3);
                params.put("packageName", "com.jalvalin.randomneighborchatNew");
                return params;
            }
        };
        postReq.J(new w5.e_2(GCMIntentService.requestTimeoutMs,
                1, 1.0F));
        postReq.L(false);
        reqQ.a(postReq);
    }

    /**
     * Passes the switch state to the message list. If looking up the fragment throws, the switch
     * is put back to its previous state so it never shows a mode that was not applied.
     */
    public final void onToggleMessageList(View view) {
        // The progress view is hidden only when the fragment exists and auto-scroll is turned on.
        if (binding.autoScrollSwitch.isChecked()) {
            try {
                MessagesFragment messagesFragment = (MessagesFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.msg_list_fr);
                if (messagesFragment != null) {
                    messagesFragment.setScrollToBottom(true);
                    binding.progressView.setVisibility(View.GONE);
                }
            } catch (Exception exc) {
                Toast.makeText(this, R.string.pleaseWaitForLoading, Toast.LENGTH_SHORT).show();
                binding.autoScrollSwitch.setChecked(false);
            }
        } else {
            try {
                MessagesFragment messagesFragment = (MessagesFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.msg_list_fr);
                if (messagesFragment != null) {
                    messagesFragment.setScrollToBottom(false);
                }
            } catch (Exception exc) {
                Toast.makeText(this, R.string.pleaseWaitForLoading, Toast.LENGTH_SHORT).show();
                binding.autoScrollSwitch.setChecked(true);
            }
        }
    }

    /**
     * Only results with RESULT_OK are handled, and the audio size is checked before anything is
     * sent.
     */
    public final void onAudioPicked(ActivityResult activityResult) {

        if (activityResult.getResultCode() == Activity.RESULT_OK) {
            Intent returnIntent = activityResult.getData();
            Uri audioUri = returnIntent.getData();

            try {
                Cursor returnCursor =
                        getContentResolver().query(audioUri, null, null, null, null);
                // A missing SIZE column or an empty cursor throws here or on the next lines. The
                // catch below turns that into the upload-error toast.
                returnCursor.moveToFirst();
                int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                Long audioSize = returnCursor.getLong(sizeIndex);
                // 1024 * 1024 * 5 = 5,242,880 bytes. A file of exactly that size is still
                // accepted.
                long allowedAudioSize = 1024 * 1024 * 5; // 5 mb max allowed for audio
                if (audioSize <= allowedAudioSize) {
                    sendPaidAudio(audioUri);
                } else {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                    builder1.setMessage(
                            getResources().getString(R.string.MaxAudioSizeWarning))
                            .setTitle(getResources().getString(
                                    R.string.MaxAudioSizeWarningHeader))
                            .setCancelable(true)
                            .setPositiveButton(getResources().getString(
                                    R.string.ChooseAnotherAudio),
                                    (dialog, id) ->
                                            ChatActivityFragment.this.pickAudioFromGallery(dialog, id))
                            .setNegativeButton(getResources().getString(
                                    R.string.cancelButton),
                                    new ChatActivityFragment.DismissDialogListener());
                    AlertDialog alert = builder1.create();
                    alert.show();
                }
            } catch (Exception e) {
                Toast.makeText(ChatActivityFragment.this, getString(R.string.ErrorUploadAudio),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shared negative-button handler that only closes the dialog.
     */
    public static class DismissDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Null or empty text is dropped without feedback. Only when playStoreVersion is false does the
     * user see a toast, and then nothing is sent.
     */
    public final void sendTextMessage(String text) {
        if (playStoreVersion) {
            if (!TextUtils.isEmpty(text)) {
                if (isReplyMode) {
                    sendReplyMessage(text);
                } else {
                    sendChatMessage2(text);
                }
            }
        } else {
            Toast.makeText(ChatActivityFragment.this, R.string.plzUsePlayStoreVersion,
                    Toast.LENGTH_SHORT).show();
        }
    }

    public final void logError(String err) {
        Log.d(logTag, "Error");
    }

    /**
     * The system photo picker is used when available. Otherwise an ACTION_PICK chooser over
     * external images is launched, and its result arrives through pickImageLauncher instead of
     * galleryLauncher.
     */
    public final void openImagePicker(DialogInterface dialog, int id) {
        if (supportsPhotoPicker()) {
            d.d_2.c_2 photoPickerOnly = d.d_2.c_2.a;
            PickVisualMediaRequest photoPickerRequest = new PickVisualMediaRequest.Builder().setMediaType(photoPickerOnly).build();
            galleryLauncher.launch(photoPickerRequest);
        } else {

            Intent intent2 = new Intent(Intent.ACTION_PICK);
            intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // Grants read access to the returned content URI for the copy step in the result
            // handler.
            intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent intent = Intent
                    .createChooser(intent2, getResources()
                            .getString(R.string.CA_PickPicture));

            pickImageLauncher.launch(intent);

        }
    }

    /**
     * Sends a plain text message. The row is stored locally with the gray text color, and the same
     * color is sent to the server so both sides match.
     */
    public final void sendChatMessage2(String text) {
        String chatMessageId = "";
        ContentValues values = new ContentValues();
        values.put("type", DataProvider.MessageType.OUTGOING.ordinal());
        values.put("message", text);
        values.put("receiverEmail", destEmail);
        values.put("senderEmail", senderEmail);
        values.put("textColor", grayColor);

        Uri chatUri = getContentResolver().insert(DataProvider.MESSAGES_URI, values);
        if (chatUri != null) {
            String chatUriString = chatUri.toString();
            // Same 59-character prefix check as in sendEmoticon. A null or foreign URI leaves the
            // id empty.
            if (chatUriString.startsWith("content://com.jalvalin.randomneighborchatNew.provider/messages/")) {
                chatMessageId = chatUriString.substring(59);
            }
        }

        // The lambdas and the anonymous class need an effectively final copy of the reassigned id.
        final String finalChatMessageId = chatMessageId;
        w5.o_2 reqQ = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
        w5.n_2 postReq = new x5.m_2(1, "https://chat-backend.example/gcm_server_php/send_chat_message.php",
                response -> onChatMessageSent(this, finalChatMessageId, (String) response),
                error -> deleteAudioMessage(finalChatMessageId, error)) {
            @Override
            public Map o() {
                Map params = new HashMap();
                params.put("fromEmail", senderEmail);
                params.put("toEmail", destEmail);
                params.put("destRegID", destRegId);
                params.put("msg", text);
                params.put("callerName", callerName);
                params.put("callerGender", callerGender);
                params.put("callerAge", callerAge);
                params.put("callerRegID", regId);
                params.put("callerAvatar", callerAvatar);
                params.put("outgoingID", finalChatMessageId);
                params.put("versionCode", String.valueOf(versionCode));
                params.put("rank", rank);
                params.put("activitylevel", activityLevel2);
                params.put("deviceid", deviceId3);
                params.put("textColor", grayColor);
                params.put("packageName", "com.jalvalin.randomneighborchatNew");
                return params;
            }
        };
        postReq.J(new w5.e_2(GCMIntentService.requestTimeoutMs,
                1, 1.0F));
        postReq.L(false);
        reqQ.a(postReq);
    }

    public final void onSendFailure(w5.u_2 error) {
        showErrorMessage(getString(
                R.string.ErrorOccursPlzChk));
    }

    /**
     * Any exception from copying or sending ends in the upload-error toast.
     */
    public final void onImagePicked(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Uri uri = result.getData().getData();
            try {
                // The picked image is copied to a file first. The size limit applies to the copied
                // file, not to the source URI.
                String imageUri = AppUtils.copyImageToFile(this, uri, 0, "RC_OutImage");
                boolean isValidSize = true;

                // 2048 * 1024 = 2,097,152 bytes. The limit is inclusive.
                if (new File(imageUri).length() <= 2048 * 1024) {
                    isValidSize = true;
                } else {
                    isValidSize = false;
                }

                if (isValidSize) {
                    sendImage(imageUri);
                } else {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                    builder1.setMessage(
                            getResources().getString(R.string.MaxImageSizeWarningPost))
                            .setTitle(getResources().getString(
                                    R.string.MaxImageSizeWarningHeader))
                            .setCancelable(true)
                            .setPositiveButton(getResources().getString(
                                    R.string.ChooseAnotherImage),
                                    (dialog, id) -> ChatActivityFragment.this.openImagePicker(dialog, id))
                            .setNegativeButton(getResources().getString(
                                    R.string.cancelButton),
                                    new ChatActivityFragment.DismissDialogListener());
                    AlertDialog alert = builder1.create();
                    alert.show();
                }
            } catch (Exception exc) {
                Toast.makeText(ChatActivityFragment.this, getString(R.string.ErrorUploadImage),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends a reply. Besides the normal message fields, it carries the quoted sender text from the
     * reply bar.
     */
    public final void sendReplyMessage(String text) {
        String chatReplyId = "";
        ContentValues values = new ContentValues();
        values.put("type", DataProvider.MessageType.OUTGOINGREPLY.ordinal());
        values.put("message", text);
        values.put("receiverEmail", destEmail);
        values.put("senderEmail", senderEmail);
        // The quoted text is stored with the row here. It is read from the view again when the
        // request parameters are built, so both copies come from the field's current contents at
        // those two moments.
        values.put("replySenderText", binding.replySenderText.getText().toString());
        values.put("textColor", grayColor);

        Uri chatUri = getContentResolver().insert(DataProvider.MESSAGES_URI, values);
        if (chatUri != null) {
            String chatReplyUri = chatUri.toString();
            // Same 59-character prefix check. An unmatched URI leaves the reply id empty.
            if (chatReplyUri.startsWith("content://com.jalvalin.randomneighborchatNew.provider/messages/")) {
                chatReplyId = chatReplyUri.substring(59);
            }
        }

        final String finalChatReplyId = chatReplyId;
        w5.o_2 reqQ = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
        w5.n_2 postReq = new x5.m_2(1, "https://chat-backend.example/gcm_server_php/send_chat_message_reply.php",
                response -> onReplyMessageSent(this, finalChatReplyId, (String) response),
                error -> deleteVideoMessage(finalChatReplyId, error)) {
            @Override
            public Map o() {
                Map params = new HashMap();
                params.put("fromEmail", senderEmail);
                params.put("toEmail", destEmail);
                params.put("destRegID", destRegId);
                params.put("msg", text);
                params.put("callerName", callerName);
                params.put("callerGender", callerGender);
                params.put("callerAge", callerAge);
                params.put("callerRegID", regId);
                params.put("callerAvatar", callerAvatar);
                params.put("outgoingID", finalChatReplyId);
                params.put("versionCode", String.valueOf(versionCode));
                params.put("rank", rank);
                params.put("activitylevel", activityLevel2);
                params.put("deviceid", deviceId3);
                params.put("sendertextreply", binding.replySenderText.getText().toString());
                params.put("textColor", grayColor);
                params.put("packageName", "com.jalvalin.randomneighborchatNew");
                return params;
            }
        };
        postReq.J(new w5.e_2(GCMIntentService.requestTimeoutMs,
                1, 1.0F));
        postReq.L(false);
        reqQ.a(postReq);
    }

    public final void closeActivity(DialogInterface dialog, int which) {
        ChatActivityFragment.this.finish();
    }

    /**
     * Width and height are entered in dp and converted to pixels.
     */
    public final void applyLogoSize(AppCompatEditText editTextLogoWidth,
                                    AppCompatEditText editTextLogoHeight,
                                    String imageUri, DialogInterface dialogInterface, int id) {
        try {
            resizeAndShowImage(imageUri,
                    AppUtils.dpToPx(Integer.parseInt(editTextLogoWidth.getText().toString()), this),
                    AppUtils.dpToPx(Integer.parseInt(editTextLogoHeight.getText().toString()), this));

            // The broadcast counter is updated only after the image call succeeds, in either
            // branch.
            saveBroadcastCount(preferences,
                    "myBroadcastCount", GCMIntentService.cacheDays);
        } catch (Exception e) {
            // An empty or non-numeric entry makes parseInt throw. The image is then shown with
            // messageLimit (100) for both sizes, passed as pixels without dp conversion.
            try {
                resizeAndShowImage(imageUri, messageLimit, messageLimit);
                saveBroadcastCount(preferences,
                        "myBroadcastCount", GCMIntentService.cacheDays);
            } catch (Exception ex) {
            }
        }
    }

    public void resizeAndShowImage(String imageUrl, int targetWidth, int targetHeight) {
        try {
            File imageFile = new File(imageUrl);
            // A path that does not exist does nothing. Any other failure is swallowed by the catch
            // below.
            if (imageFile.exists()) {
                RequestBuilder<Bitmap> requestBuilder =
                        Glide
                                .with(this)
                                .asBitmap()
                                .load(imageFile);

                // The bitmap is decoded at 80% of the target. A target of 100 gives 80 x 80.
                requestBuilder.override((int) (targetWidth * 0.8f), (int) (targetWidth * 0.8f)).apply(u6.f_2.v0()).into(new v6.c_2(targetWidth, targetWidth) {
                    @Override
                    public void f(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void a(Object resource,
                                  w6.b_2 transition) {
                        onBitmapReady((Bitmap) resource, transition);
                    }

                    public void onBitmapReady(Bitmap resource,
                                              w6.b_2 transition) {
                        // A null bitmap is ignored and nothing is applied.
                        if (resource != null) {
                            applyBitmap(ChatActivityFragment.this,
                                    resource);
                        }
                    }
                });
            }
        } catch (Exception ex) {
        }

    }

    public void hideProgress() {
        View view = binding.progressView;
        // progressView is checked for null before use.
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Removes every stored message where the current partner is either sender or receiver, in both
     * directions.
     */
    public final void deleteConversation(DialogInterface dialog, int id) {
        getContentResolver().delete(DataProvider.MESSAGES_URI,
                "senderEmail = ? or receiverEmail = ?",
                new String[]{destEmail, destEmail});

        Toast.makeText(ChatActivityFragment.this, getResources().getString(R.string.CA_ConversationDeleted), Toast.LENGTH_SHORT).show();
        saveBroadcastCount(preferences,
                "myBroadcastCount", GCMIntentService.cacheDays);
    }

    /**
     * The copied file's path is passed to the size dialog. Nothing is shown until the user
     * confirms a size.
     */
    public final void onLogoImagePicked(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Uri uri = result.getData().getData();
            String imageUri = AppUtils.copyImageToFile(this, uri, 0, "ImageForDest");
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LayoutInflater inflater = getLayoutInflater();
                View logoDialog = inflater.inflate(R.layout.logo_size_dialog, null);
                AppCompatEditText editTextLogoWidth = logoDialog.findViewById(R.id.edittext_logo_width);
                AppCompatEditText editTextLogoHeight = logoDialog.findViewById(R.id.edittext_logo_height);
                builder.setView(logoDialog)
                        .setPositiveButton(R.string.LogoSize_Button_OK,
                                (dialog, id) -> applyLogoSize(editTextLogoWidth, editTextLogoHeight, imageUri, dialog, id))
                        .setNegativeButton(R.string.LogoSize_Button_CANCEL,
                                new ChatActivityFragment.DismissDialogListener());
                AlertDialog alert = builder.create();
                alert.show();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Only addresses in adminEmails get the dialog. Everyone else sees a toast. The first level is
     * preselected.
     */
    public final void showActivityLevelDialog() {
        if (adminEmails.contains(senderEmail)) {
            String[] activityLevelItems = {
                    getString(R.string.lowactive),
                    getString(R.string.mediumactive),
                    getString(R.string.highactive)
            };
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this,
                    R.style.MyDialogTheme);
            builder1.setTitle(R.string.activitylevel);
            builder1.setSingleChoiceItems(activityLevelItems, 0,
                    (dialog, item) -> tagListItem(dialog, item));

            builder1.setPositiveButton(R.string.doneprmpt,
                    (dialog, id) -> ChatActivityFragment.this.setActivityLevel(dialog, id)).setNegativeButton(
                    R.string.cancel_btn,
                    new ChatActivityFragment.DismissDialogListener());
            AlertDialog alert = builder1.create();
            alert.show();
        } else {
            Toast.makeText(ChatActivityFragment.this, R.string.adminuseonly,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Synchronized so that concurrent callers update the shared preference counter one at a time.
     */
    synchronized public void saveBroadcastCount(SharedPreferences preferences, String myBroadcastCountSP, int sendCountVisible) {
        Log.d(logTag, "mobileAdsInitialized" + mobileAdsInitialized);
        adHelper.showAdIfNeeded(adsDisabled, ChatActivityFragment.this, loadingDialog, preferences, myBroadcastCountSP, sendCountVisible, SocketInstance.PROPERTY_ID_START_APP);
    }

    /**
     * Removes this partner's rows with msgstatus 0 whose type is in the listed set. Rows of other
     * types are kept regardless of status.
     */
    public final void deleteUnsentMessages() {
        getContentResolver().delete(DataProvider.MESSAGES_URI,
                "(senderEmail = ? or receiverEmail = ? )  AND type in (1,3,5,7,9) AND msgstatus = 0 ",
                new String[]{destEmail, destEmail});
    }

    public final void onBackgroundPicked(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Uri uri = result.getData().getData();
            String imageUri = AppUtils.copyImageToFile(this, uri, 0, "RC_CA_BG_Image");
            // The background path is saved before it is applied, so the chosen image is also
            // available the next time the preferences are read.
            SharedPreferences myBackgroundsSP = ChatActivityFragment.this.getSharedPreferences("myBackgroundsSP", 0);
            SharedPreferences.Editor editor = myBackgroundsSP.edit();
            editor.putString("RC_CA_BG_Image", imageUri);
            editor.apply();
            setChatBackground(imageUri);
        }
    }

    /**
     * avatar must hold an integer string. parseInt throws on anything else, and nothing here
     * catches it.
     */
    public final void loadAvatar() {
        Glide
                .with(
                        getApplicationContext()

                )
                .asBitmap()
                .L0(AppUtils.getAvatar(getApplicationContext(), Integer.parseInt(avatar)))
                .override((int) (messageLimit * 0.8f), (int) (messageLimit * 0.8f))
                .apply(u6.f_2.v0()).into(new v6.c_2(messageLimit, messageLimit) {
                    @Override
                    public void f(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void a(Object resource,
                                  w6.b_2 transition) {
                        onBitmapReady((Bitmap) resource, transition);
                    }

                    public void onBitmapReady(Bitmap resource,
                                              w6.b_2 transition) {
                        applyBitmap(ChatActivityFragment.this,
                                resource);
                    }
                });

    }



}
