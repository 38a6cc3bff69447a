package com.jalvalin.randomneighborchatNew;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import databinding.ChatBinding;
import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import network.VolleyHelper;
import widget.LoadingOverlay;

public class ChatActivityFragment extends AppCompatActivity implements MessagesFragment.MessagesListener {
    public AlertDialog activeDialog;
    public AlertDialog alertDialog2;
    public LoadingOverlay socket;
    public Context context;
    public Dialog loadingDialog;
    public ActivityResultLauncher<Intent> pickImageLauncher;
    public ActivityResultLauncher<Intent> pickVideoLauncher;
    public ActivityResultLauncher<Intent> audioPickLauncher;
    public String callerAvatar;
    public ActivityResultLauncher<PickVisualMediaRequest> galleryLauncher;
    public ActivityResultLauncher<PickVisualMediaRequest> activityLauncher;
    public String destEmail;
    public ChatBinding binding;
    public String blockReason;
    public String senderEmail;
    public String regId;
    public String pendingText;
    public String deviceId3;
    public String jobTitle;
    public final String logTag = ChatActivityFragment.class.getSimpleName();
    public OnLineSubs onlineSubs = new OnLineSubs();
    public int versionCode = 0;
    public boolean isSyncing = false;
    public boolean isPlayStoreVersion = true;

    // Ignores request errors
    public static class EmptyErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    }

    /**
     * This is shared by cancel buttons that only need to close their dialog.
     */
    public static class DismissDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
        }
    }

    public final void onImageCountResponse(String creditstr) {

        // The overlay is hidden before parsing, so it disappears on every outcome, including a
        // parse failure.
        binding.loadingOverlay.hide();
        try {
            // A non-numeric or blank reply makes parseInt throw, and the catch turns that into a
            // retry toast. A negative count is handled like zero.
            int credit = Integer.parseInt(creditstr);
            if(credit > 0) {
                binding.statusText.setVisibility(View.VISIBLE);
                binding.statusText.setText(getResources().getString(R.string.textView_Images_you_have) + ":" + credit);

                // The system photo picker takes a PickVisualMediaRequest through galleryLauncher.
                // Otherwise an ACTION_PICK chooser goes through pickImageLauncher, so each
                // launcher must match its input type.
                if(supportsPhotoPicker()) {
                    PickVisualMediaRequest request = new PickVisualMediaRequest.Builder()
                            .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                            .build();

                    galleryLauncher.launch(request);
                }
                else {
                    Intent intent = new Intent(Intent.ACTION_PICK);

                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

                    // The read grant lets the receiving side open the returned content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // start the Intent
                    pickImageLauncher.launch(Intent.createChooser(intent, getResources().getString(R.string.CA_PickPicture)));
                }
            }
            else {

                binding.statusText.setVisibility(View.VISIBLE);
                binding.statusText.setText(getResources().getString(R.string.textView_Images_you_have) + ":0");
                // With no image credit left this passes 0, while the video path passes 1 in the
                // same situation.
                onDialogResult(0);
            }
        }
        catch (Exception e){
            Toast.makeText(this,R.string.pleaseTryAgain, Toast.LENGTH_LONG).show();
        }
    }

    public void startRecording() {

        // Builds not marked as Play Store versions never start recording.
        if (!isPlayStoreVersion) {

            Toast.makeText(this, R.string.plzUsePlayStoreVersion, Toast.LENGTH_SHORT).show();

        } else {
            // Runtime permission checks exist only from API 23. Below that, the permission is
            // granted at install time, so recording starts directly.
            if (Build.VERSION.SDK_INT >= 23) {
                // Was record audio permission granted?
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED) {
                    // It was, so start recording
                    startRecording2();


                } else {
                    // Request from the user for permission
                    requestRecordAudioPermission();


                }
            } else {
                // No need to request permission before API level 23
                startRecording2();


            }
        }

    }

    public final void loadProfilePic(){
        RequestQueue rqueue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
        String url106 = "https://api.chatbackend.example/gcm_server_php/get_profile_pic.php?destemail=" + destEmail;
        // Failures are dropped by EmptyErrorListener, so a missing profile picture gives the user
        // no message.
        StringRequest nabReq2 = new StringRequest(
                Request.Method.GET,
                url106,
                response -> handleProfilePicResponse(this, response),
                new EmptyErrorListener()
        );
        rqueue.add(nabReq2);
    }

    public final void onImageCreditError(VolleyError error) {
        binding.loadingOverlay.hide();
        Toast.makeText(ChatActivityFragment.this, R.string.pleaseTryAgain, Toast.LENGTH_LONG).show();
    }

    public final void showTaskResult(String result) {
        binding.loadingOverlay.hide();



        // A null or empty reply is treated the same as a failure.
        if (!TextUtils.isEmpty(result)) {



            // Any reply that ends in "success" counts as done, whatever comes before it.
            if (result.endsWith("success")) {
                Toast.makeText(this, getString(R.string.taskDonePrmpt), Toast.LENGTH_SHORT).show();


            }

            else {

                Toast.makeText(this, getString(R.string.pleaseTryAgain), Toast.LENGTH_SHORT).show();
            }
        }
        else { // result is empty

            Toast.makeText(this, getString(R.string.pleaseTryAgain), Toast.LENGTH_SHORT).show();
        }

    }

    public final void showPendingFriendDialog(){
        AppUtils.showPendingDialog(context,loadingDialog,R.string.pendingfrienddest,"1", Locale.getDefault().getLanguage(),SocketInstance.subs, onlineSubs, SocketInstance.subs.getTextColor());
    }

    /**
     * This mirrors onImageCountResponse for videos. Zero or negative credit shows ":0" and calls
     * onDialogResult(1).
     */
    public final void onVideoCountResponse(String creditstr) {
        binding.loadingOverlay.hide();
        try {
            int credit = Integer.parseInt(creditstr);
            if(credit > 0) {
                binding.statusText.setVisibility(View.VISIBLE);
                binding.statusText.setText(getResources().getString(R.string.textView_Videos_you_have) + ":" + credit);

                if(supportsPhotoPicker()) {
                    PickVisualMediaRequest request = new PickVisualMediaRequest.Builder()
                            .setMediaType(ActivityResultContracts.PickVisualMedia.VideoOnly.INSTANCE)
                            .build();

                    activityLauncher.launch(request);
                }
                else {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // start the Intent
                    pickVideoLauncher.launch(Intent.createChooser(intent, getResources().getString(R.string.CA_PickVideo)));
                }
            }
            else {
                binding.statusText.setVisibility(View.VISIBLE);
                binding.statusText.setText(getResources().getString(R.string.textView_Videos_you_have) + ":0");
                onDialogResult(1);
            }
        }
        catch (Exception e){
            Toast.makeText(this,R.string.pleaseTryAgain, Toast.LENGTH_LONG).show();
        }
    }

    public final void onActivityLevelError(VolleyError error) {
        binding.loadingOverlay.hide();

        Toast.makeText(this, getString(R.string.pleaseTryAgain), Toast.LENGTH_SHORT).show();
    }

    public final void showFriendDialog(String blockReason){

        activeDialog = AppUtils
                .buildFriendDialog(this, loadingDialog, Locale.getDefault().getLanguage(), SocketInstance.subs, onlineSubs, blockReason);
        // The dialog is kept in activeDialog, which replaces any earlier reference held there.
        activeDialog.show();

    }

    public final void fetchInBackground(){
        // checkRegIdStatus runs on a new plain thread, off the UI thread, so it must not touch
        // views directly.
        new Thread(() -> checkRegIdStatus()).start();
    }

    public final void onVideoCreditError(VolleyError error) {
        binding.loadingOverlay.hide();
        Toast.makeText(ChatActivityFragment.this, R.string.pleaseTryAgain, Toast.LENGTH_LONG).show();

    }

    public final void onActivityLevelSelected(DialogInterface dialog, int id) {
        // The list view's tag holds the chosen level, counted from zero
        Integer tag = (Integer) ((AlertDialog) dialog).getListView().getTag();
        // A missing tag falls back to level 1, so level 1 is sent both for no selection and for
        // the first item. A tag of 2 sends level 3.
        Integer level = tag == null ? Integer.valueOf(1) : Integer.valueOf(tag.intValue() + 1);
        binding.loadingOverlay.show();
        VolleyHelper.getInstance(getApplicationContext()).getRequestQueue()
                .add(new ActivityLevelRequest(this, Request.Method.POST,
                        "https://api.chatbackend.example/gcm_server_php/setActivityLevel.php",
                        response -> handleActivityLevelResponse(this, response),
                        error -> onActivityLevelError(error), level));
    }

    public void showInfoDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                R.style.MyDialogTheme);
        builder.setMessage(message);
        builder.setNeutralButton(getString(R.string.OK), null);
        builder.create().show();
    }

    /**
     * Image and video credit requests made here each get one retry and no caching. Audio goes
     * through checkAudioCredit, which applies the same policy itself.
     */
    public final boolean onAttachMenuItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.attachImageMenuItem: {


                binding.loadingOverlay.show();


                RequestQueue rqueue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
                Request<?> jsImageCredit = new ImageCreditRequest(this, Request.Method.POST, "https://api.chatbackend.example/gcm_server_php/getCredit.php",
                        response -> handleImageCreditResponse(this, response)

                        , error -> {
                    onImageCreditError(error);
                });


                int socketTimeout = GCMIntentService.requestTimeoutMs;
                // Volley allows one retry here. With a multiplier of 1 the timeout doubles for
                // that retry, so with a 5000 ms timeout the attempts get 5000 ms and then 10000
                // ms.
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);

                jsImageCredit.setRetryPolicy(policy);
                // Caching is off so that a stored response never stands in for the current credit
                // count.
                jsImageCredit.setShouldCache(false);

                rqueue.add(jsImageCredit);



                return true;
            }
            case R.id.attachVideoMenuItem: {

                binding.loadingOverlay.show();

                RequestQueue rqueue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
                Request<?> jsVideoCredit = new VideoCreditRequest(this, Request.Method.POST, "https://api.chatbackend.example/gcm_server_php/getCredit.php",
                        response -> handleVideoCreditMenuResponse(this, response)

                        , error -> {
                    onVideoCreditError(error);
                });


                int socketTimeout = GCMIntentService.requestTimeoutMs;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);

                jsVideoCredit.setRetryPolicy(policy);
                jsVideoCredit.setShouldCache(false);

                rqueue.add(jsVideoCredit);

                return true;
            }
            case R.id.attachAudioMenuItem:
                checkAudioCredit();
                return true;



            default:
                return false;
        }
    }

    public final void onProfilePicClick(View view) {
        showProfilePicOptions();
    }

    public final void showProfilePicOptions(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context,
                R.style.MyDialogTheme);
        builder.setTitle(R.string.friendProfilePic);
        builder.setMessage(R.string.pleaseSelect).setCancelable(
                true)
                .setPositiveButton(R.string.uploadPPForDest,
                        (dialog, id) -> onUploadProfilePicClick(dialog, id))

                .setNegativeButton(R.string.viewPic,
                        (dialog, id) -> onViewProfilePicClick(dialog, id));

        AlertDialog alert2 = builder.create();
        alert2.show();

    }

    public void checkVideoCredit(){
        binding.loadingOverlay.show();
        VolleyHelper.getInstance(getApplicationContext()).getRequestQueue().add(new StringRequest(Request.Method.POST, "https://api.chatbackend.example/gcm_server_php/getCredit.php",
                response -> handleVideoCreditResponse(this, response),
                error -> onVideoCheckError(error)){
            @Override
            public Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();
                params.put("sub_email", senderEmail);
                // credit_type selects which credit the server reports for sub_email. Audio uses
                // "no_of_audio_pp" and video uses "no_of_video_pp".
                params.put("credit_type", "no_of_video_pp");


                return params;
            }
        });
    }

    public final void showAttachMenu(View attachButtonForVideo, DialogInterface dialog, int id) {
        PopupMenu popup = new PopupMenu(this, attachButtonForVideo);

        popup.getMenuInflater().inflate(R.menu.attach_file_menu, popup.getMenu());

        popup.setOnMenuItemClickListener(item-> onAttachMenuItemSelected(item));
        popup.show();
    }

    public final void handleVideoUri(Uri data){
        try{
            // The picked content is copied to a local file first so that its size can be measured
            // with File.length before anything is uploaded.
            String outfilepath = AppUtils.copyUriToFile(this, data, 1, "RC_OutVideo");

            // The limit is 1024*1024*5 = 5,242,880 bytes. Only files strictly larger are refused,
            // so a file of exactly 5 MiB is sent.
            if(new File(outfilepath).length() > (double) 1024*1024*5){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setMessage(getResources().getString(R.string.MaxVideoSizeWarning))
                        .setTitle(getResources().getString(R.string.MaxVideoSizeWarningHeader))
                        .setCancelable(true)
                        .setPositiveButton(getResources().getString(R.string.ChooseAnotherVideo),
                                (dialog, id) -> {


                                    launchVideoPicker(dialog, id);

                                })
                        .setNegativeButton(getResources().getString(R.string.cancelButton), new DismissDialogListener());

                AlertDialog alert = builder.create();





                alert.show();

            }
            else {
                sendVideo(outfilepath);
            }
        }
        catch (Exception e1) {


            Toast.makeText(this, getString(R.string.ErrorUploadVideo), Toast.LENGTH_LONG).show();
        }

    }

    // send text messages

    public void sendChatMessage(final String mMessage) {
        SharedPreferences prfs = getSharedPreferences("mypchatmsgs", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prfs.edit();


        // "N/A" marks that no earlier message was stored for this recipient. A message whose text
        // is itself "N/A" is therefore treated as having no predecessor.
        String mycurrentchatmessage = prfs.getString(destEmail,"N/A");


        if(!mycurrentchatmessage.equals("N/A")){
            if (mycurrentchatmessage.equals(mMessage)) {

                // Each identical repeat to the same recipient raises the stored counter before the
                // limit check. With imageMaxCount at 3, the first send stores 1, the first repeat
                // stores 2 and is sent, and the second repeat stores 3 and is blocked. Blocked
                // repeats keep raising the counter, so only a different message resets it to 1.
                long cmcounter = prfs.getLong(destEmail + "counter", 0);
                cmcounter++;
                editor.putLong(destEmail + "counter", cmcounter);
                editor.putString(destEmail, mMessage);

                editor.apply();

                // The same imageMaxCount limit applies to repeated text and to repeated emoji,
                // counted separately for each destEmail.
                if (cmcounter >= GCMIntentService.imageMaxCount) {
                    showRepeatLimitDialog();
                }
                else {
                    sendTextMessage(mMessage);
                }






            }
            else {
                // The text is sent before the counter is reset to 1. A message that differs from
                // the last one always goes out, whatever the old count was.
                sendTextMessage(mMessage); // if last message is different
                editor.putLong(destEmail + "counter", 1);

                editor.putString(destEmail, mMessage);
                editor.apply();
            }
        }
        else {
            sendTextMessage(mMessage); // if first message
            editor.putLong(destEmail + "counter", 1);

            editor.putString(destEmail, mMessage);
            editor.apply();
        }



    }

    public final void checkAudioCredit(){

        binding.loadingOverlay.show();

        RequestQueue rqueue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
        Request<String> jobReq = new StringRequest
                (Request.Method.POST, "https://api.chatbackend.example/gcm_server_php/getCredit.php",
                        response -> handleAudioCreditResponse(this, response)

                        , error -> {
                    onAudioCreditError(error);
                }){
                    @Override
                    public Map<String,String> getParams(){
                        Map<String,String> params = new HashMap<>();

                        params.put("sub_email",senderEmail);
                        params.put("credit_type", "no_of_audio_pp");


                        return params;
                    }
                };


        int socketTimeout = GCMIntentService.requestTimeoutMs;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);

        jobReq.setRetryPolicy(policy);
        jobReq.setShouldCache(false);

// add the request object to the queue to be executed
        rqueue.add(jobReq);
    }

    public final void onImageCountFallback(String result) {
        binding.loadingOverlay.hide();
        try {
            // This follows the same rules as onImageCountResponse. It is reached through the popup
            // menu's image request.
            int Icredit = Integer.parseInt(result);
            if(Icredit > 0) {
                binding.statusText.setVisibility(View.VISIBLE);
                binding.statusText.setText(getResources().getString(R.string.textView_Images_you_have) + ":" + Icredit);

                if(supportsPhotoPicker()) {
                    PickVisualMediaRequest request = new PickVisualMediaRequest.Builder()
                            .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                            .build();

                    galleryLauncher.launch(request);
                }
                else {
                    Intent intent = new Intent(Intent.ACTION_PICK);

                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // start the Intent
                    pickImageLauncher.launch(Intent.createChooser(intent, getResources().getString(R.string.CA_PickPicture)));
                }
            }
            else {
                binding.statusText.setVisibility(View.VISIBLE);
                binding.statusText.setText(getResources().getString(R.string.textView_Images_you_have) + ":0");

                onDialogResult(0);
            }
        }
        catch (Exception e){
            Toast.makeText(ChatActivityFragment.this,R.string.pleaseTryAgain, Toast.LENGTH_LONG).show();
        }
    }

    public final void pickVideoFromGallery(DialogInterface dialog, int id) {


        if(supportsPhotoPicker()) {
            PickVisualMediaRequest request = new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.VideoOnly.INSTANCE)
                    .build();

            activityLauncher.launch(request);
        }
        else {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // start the Intent
            pickVideoLauncher.launch(Intent.createChooser(intent, getResources().getString(R.string.CA_PickVideo)));
        }
    }

    public void sendEmoji(final String emoji) {
        SharedPreferences prfs = getSharedPreferences("mypchatmsgs", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prfs.edit();


        // Emoji use their own "emo" and "emocounter" keys, so the repeat counts for emoji and for
        // text never affect each other.
        String mycurrentchatmessage = prfs.getString(destEmail + "emo","N/A");


        if(!mycurrentchatmessage.equals("N/A")){
            if (mycurrentchatmessage.equals(emoji)) {

                long cmcounter = prfs.getLong(destEmail + "emocounter", 0);
                cmcounter++;
                editor.putLong(destEmail + "emocounter", cmcounter);
                editor.putString(destEmail + "emo", emoji);

                editor.apply();

                if (cmcounter >= GCMIntentService.imageMaxCount) {
                    showRepeatLimitDialog();
                }
                else {
                    if(!TextUtils.isEmpty(emoji)) {
                        sendEmoticon(emoji);
                    }
                }






            }
            else {
                // An empty emoji is neither sent nor recorded, which leaves the stored emoji and
                // its counter unchanged.
                if(!TextUtils.isEmpty(emoji)) {
                    sendEmoticon(emoji); // if last message is different
                    editor.putLong(destEmail + "emocounter", 1);

                    editor.putString(destEmail + "emo", emoji);
                    editor.apply();
                }
            }
        }
        else {
            if(!TextUtils.isEmpty(emoji)) {
                sendEmoticon(emoji); // if first message
                editor.putLong(destEmail + "emocounter", 1);

                editor.putString(destEmail + "emo", emoji);
                editor.apply();
            }
        }



    }

    public final void onImageCreditRetryError(VolleyError error) {
        binding.loadingOverlay.hide();
        Toast.makeText(ChatActivityFragment.this, R.string.pleaseTryAgain, Toast.LENGTH_LONG).show();

    }

    public final void onVideoLoaded(ActivityResult result)
    {
        // A cancelled or failed pick returns a code other than RESULT_OK and is ignored without
        // any message.
        if (result.getResultCode() == RESULT_OK) {
            Uri data = result.getData().getData();

            try{
                String outfilepath = AppUtils.copyUriToFile(this, data, 1, "RC_OutVideo");

                // This is the same 5,242,880-byte limit as in handleVideoUri. Here, choosing
                // another video reopens the picker through pickVideoFromGallery.
                if(new File(outfilepath).length() > (double) 1024*1024*5){
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    builder.setMessage(getResources().getString(R.string.MaxVideoSizeWarning))
                            .setTitle(getResources().getString(R.string.MaxVideoSizeWarningHeader))
                            .setCancelable(true)
                            .setPositiveButton(getResources().getString(R.string.ChooseAnotherVideo),
                                    (dialog, id) -> {


                                        pickVideoFromGallery(dialog, id);

                                    })
                            .setNegativeButton(getResources().getString(R.string.cancelButton), new DismissDialogListener());

                    AlertDialog alert = builder.create();





                    alert.show();

                }
                else {
                    sendVideo(outfilepath);
                }
            }
            catch (Exception e1) {


                Toast.makeText(this, getString(R.string.ErrorUploadVideo), Toast.LENGTH_LONG).show();
            }



        }
    }

    public void sendTextMessage(){
        try {
            //send the message to the server
            sendChatMessage(binding.messageInput.getText().toString());
            // The input is cleared only if sendChatMessage returns normally. It is also cleared
            // when the repeat-limit dialog appears instead of a send. If an exception is thrown,
            // the text stays in the box.
            binding.messageInput.setText(null);
        }
        catch (Exception e){
            Toast.makeText(ChatActivityFragment.this, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();

        }


    }

    public void blockUser(String email){


        // RequestQueue initialized

        RequestQueue rqueue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
        String url106 = "https://api.chatbackend.example/gcm_server_php/block_in_rc_deviceid.php";
        Request<String> nabReq2 = new StringRequest(
                Request.Method.POST,
                url106,
                response -> handleBlockResponse(this, response),
                error -> onBlockError(error)

        )
        {

            @Override
            public Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put("blockeremail", email);
                params.put("email", senderEmail);
                params.put("regid", regId);
                // blockstatus "1" is sent together with the sender's email, regId and deviceId3.
                // The email argument goes in as blockeremail.
                params.put("blockstatus","1");
                params.put("deviceid", deviceId3);

                return params;
            }

        };
        // This uses the same single-retry policy as the credit requests, with caching off so that
        // the block request is not answered from cache.
        nabReq2.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.requestTimeoutMs, 1, 1.0f));
        nabReq2.setShouldCache(false);
        rqueue.add(nabReq2);
    }

    public final boolean onPopupMenuItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.attachImageMenuItem:


                binding.loadingOverlay.show();


                RequestQueue rqueue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
                // Unlike the attach-menu path, this credit request keeps Volley's default retry
                // policy and cache setting.
                Request<?> jobReq = new ImageCreditAltRequest(this, Request.Method.POST, "https://api.chatbackend.example/gcm_server_php/getCredit.php",
                        response -> handleImageCreditAltResponse(this, response)

                        , error -> {
                    onImageCreditRetryError(error);
                });


                rqueue.add(jobReq);



                return true;
            case R.id.attachVideoMenuItem:
                // Video credit here goes through checkVideoCredit, which also sets no retry policy
                // or cache flag of its own.
                checkVideoCredit();
                return true;
            case R.id.attachAudioMenuItem:
                checkAudioCredit();
                return true;



            default:
                return false;
        }
    }

    public final void pickAudioFromGallery(DialogInterface dialog, int id) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // No MIME type is set, so the audio collection URI alone limits what the picker offers.
        intent.setData(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent chooserIntent = Intent.createChooser(intent, getResources().getString(R.string.CA_PickAudio));
        // start the Intent
        audioPickLauncher.launch(chooserIntent);


    }
}
