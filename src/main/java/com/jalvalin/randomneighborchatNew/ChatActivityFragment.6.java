package com.jalvalin.randomneighborchatNew;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import databinding.ChatBinding;
import helpers.ActionDialogCallback;
import helpers.EmojiGridAdapter;
import helpers.VolleyHelper;
import widgets.LoadingOverlay;

public class ChatActivityFragment extends AppCompatActivity implements MessagesFragment.MessagesListener {

    public final String logTag = ChatActivityFragment.class.getSimpleName();
    public Context context;
    public Boolean isBlocked;
    public ChatBinding binding;
    /**
     * Null means the subscription state has not been read yet.
     */
    public Boolean adsDisabled = null;
    public Toolbar toolbar;
    public String gender, avatar, jobTitle, activityLevel, nickName, senderEmail, destEmail, destName, destRegId, callerName;
    public boolean isPlayStoreVersion = true;
    public boolean isActive = false;
    public MediaRecorder recorder = null;

    public Dialog alertDialog;
    public ChatViewModel viewModel;
    public CopyOnWriteArrayList adminEmails;
    public Dialog dialog;
    public Dialog connectionDialog;
    public AlertDialog alertDialog2;

    public String deviceId2;

    public String pendingText;

    public LoadingOverlay loadingOverlay;

    // photo picker
    public ActivityResultLauncher<PickVisualMediaRequest> galleryLauncher;
    /**
     * Photo picker launcher for videos, used by launchVideoPicker.
     */
    public ActivityResultLauncher<PickVisualMediaRequest> activityLauncher;


    // fallback launchers
    public ActivityResultLauncher<Intent> pickVideoLauncher;
    public ActivityResultLauncher<Intent> audioPickLauncher;
    public ActivityResultLauncher<Intent> pickImageLauncher;
    public ActivityResultLauncher<Intent> documentLauncher;
    public ActivityResultLauncher<Intent> audioLauncher;

    @Override
    public Boolean isAdsEnabled() {
        // An unknown state is treated as false and cached, so later reads never return null.
        if (adsDisabled == null) {
            adsDisabled = false;
        }
        return adsDisabled;
    }

    // Reads the subscription state once and stores it in the matching flag
    public final void observeSubscriptionState(
            AppUtils.SubscriptionFlag flag) {
        final LiveData<Boolean> liveData;
        switch (flag) {
            case NOTIFYWHENONLINE:
                liveData = viewModel.getNotifyWhenOnlineSubscription();
                break;
            default:
                liveData = viewModel.getNoAdsSubscription();
        }

        // observeForever is not tied to the lifecycle, so the observer removes itself after the
        // first value. Later subscription changes are not seen by this activity.
        liveData.observeForever(new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean subscribedToService) {
                // A null value counts as not subscribed.
                if (subscribedToService == null) {
                    subscribedToService = Boolean.FALSE;
                }
                switch (flag) {
                    case NOTIFYWHENONLINE:
                        // Both branches store the received value, so the flag simply mirrors the
                        // subscription.
                        if (!subscribedToService) {

                            isBlocked = false;

                        } else {
                            isBlocked = subscribedToService;
                        }
                        liveData.removeObserver(this);
                        break;
                    case NOADS:
                        Log.e(logTag, "isSubscribedToService.observeForever:NOADS:" + subscribedToService);
                        if (!subscribedToService) {

                            adsDisabled = false;

                        } else {
                            adsDisabled = subscribedToService;
                            Log.d(logTag, "subscribedToNoAds:" + adsDisabled);
                        }
                        liveData.removeObserver(this);
                        break;
                    default:
                        break;
                }
            }


        });
    }

    public final void onProfilePicChanged() {
        fetchProfilePic();
    }

    public final void checkMemberBlocked(String dest) {
        String customShouldSend = "0";
        showProgress(R.string.LoadingNow);

        try {
            // A failed query, or a null cursor, is swallowed and treated as not blocked.
            Cursor cursor = this.getContentResolver().query(DataProvider.BLOCKED_MEMBERS_URI, null, "blockedemail = ? ", new String[]{dest}, null);
            boolean customShouldSend1 = cursor.moveToFirst();
            if (!customShouldSend1) {
                cursor.close();
            } else {
                cursor.close();
                customShouldSend = "1";
            }
        } catch (Exception var7) {
        }

        dismissProgress();

        try {
            // The flag becomes "1" only when a row matched dest.
            if (!TextUtils.isEmpty(customShouldSend) && Integer.parseInt(customShouldSend) > 0) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.MyDialogTheme);
                String msg = this.getResources().getString(R.string.YouBlockedThisPerson) + " (" + this.nickName + ")";
                String title = this.getResources().getString(R.string.MemberIsBlocked);
                // The dialog is not cancelable, so the user must either ignore the block or
                // unblock.
                dialog.setMessage(msg).setTitle(title).setCancelable(false).setNegativeButton(this.getString(R.string.IgnoreButton), new ChatActivityFragment.DismissDialogListener()).setPositiveButton(this.getResources().getString(R.string.unblockMember), (DialogInterface.OnClickListener) (dialog1, which) -> {
                    unblockMember(dialog1, which);
                });
                this.connectionDialog = dialog.create();
                this.connectionDialog.show();
            }
        } catch (Exception var5) {
        }

    }

    public final void fetchBadImageMessageId() {
        // Request method 1 is POST. The fields are read inside getParams, so the values sent are
        // those current when Volley builds the body, not when this method runs.
        StringRequest sr = new StringRequest(1, "https://chat-backend.example/gcm_server_php/getmessageid_BADIMAGE.php", (response) -> onBadImageMessageIdResponse(this, response), new ChatActivityFragment.NoOpErrorListener()) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("orgemail", ChatActivityFragment.this.senderEmail);
                params.put("destemail", ChatActivityFragment.this.destEmail);
                return params;
            }
        };
        VolleyHelper.getInstance(this.getApplicationContext()).getRequestQueue().add(sr);
    }

    /**
     * Failures are dropped silently, with no retry and no message to the user.
     */
    public static class NoOpErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
        }
    }

    /**
     * The message column holds the stored file path for attachment rows. For other rows the delete
     * simply fails. A missing row, a null path or any other failure is ignored, and the delete
     * result is not checked.
     */
    public void deleteAttachmentFile(String orgMessageId) {
        try {
            ContentResolver e = this.getContentResolver();
            Cursor cursor = e.query(DataProvider.MESSAGES_URI, new String[]{"message"}, "_id = ? ", new String[]{orgMessageId}, null);
            if (cursor.moveToFirst()) {
                try {
                    Integer msgIndex = cursor.getColumnIndex("message");
                    String msgPath = cursor.getString(msgIndex);
                    File ex = new File(msgPath);
                    ex.delete();
                } catch (Exception var8) {
                }
            }

            cursor.close();
        } catch (Exception var9) {
        }

    }

    public final void checkBlockedByMember(String dest) {
        String customShouldSend = "0";
        showProgress(R.string.LoadingNow);

        try {
            // This checks whether dest has blocked the current user, not the reverse.
            Cursor cursor = this.getContentResolver().query(DataProvider.BLOCKED_BY_URI, null, "blockeremail = ? ", new String[]{dest}, null);
            boolean customShouldSend1 = cursor.moveToFirst();
            if (!customShouldSend1) {
                cursor.close();
            } else {
                cursor.close();
                customShouldSend = "1";
            }
        } catch (Exception var7) {
        }

        dismissProgress();

        try {
            if (!TextUtils.isEmpty(customShouldSend) && Integer.parseInt(customShouldSend) > 0) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.MyDialogTheme);
                String msg = this.nickName + " " + this.getResources().getString(R.string.hasblockedYou);
                String title = this.getResources().getString(R.string.YouAreBlocked);
                // OK closes the activity. Since the dialog cannot be cancelled, the user can only
                // leave.
                dialog.setMessage(msg).setTitle(title).setCancelable(false).setPositiveButton(this.getResources().getString(R.string.OK), (DialogInterface.OnClickListener) (dialog1, which) -> {
                    exitActivity(dialog1, which);
                });
                this.alertDialog = dialog.create();
                this.alertDialog.show();
            }
        } catch (Exception var5) {
        }

    }

    /**
     * Expects {"chatactivityinitials":{"publicadmins":[{"email":...}]}}. A null response throws,
     * because the length check sits outside the try. An empty one adds nothing. A parse error
     * stops the loop but keeps admins already added. Repeated calls append duplicates.
     */
    public final void parseAdmins(String response) {
        if (response.length() > 0) {
            try {
                JSONObject e = new JSONObject(response);
                JSONObject mainObject = e.getJSONObject("chatactivityinitials");
                JSONArray publicadmins = mainObject.getJSONArray("publicadmins");

                for (int i = 0; i < publicadmins.length(); ++i) {
                    JSONObject admin = publicadmins.getJSONObject(i);
                    // This reverses text whose UTF-8 bytes were read as CP1252. For example, "Ã©"
                    // encodes back to C3 A9, which decodes as UTF-8 to "é". Plain ASCII addresses
                    // pass through unchanged.
                    byte[] bytearray = admin.getString("email").getBytes("CP1252");
                    String strAdmin = new String(bytearray, StandardCharsets.UTF_8);
                    this.adminEmails.add(strAdmin);
                }
            } catch (Exception var9) {
            }
        }

    }

    public void attachFile(View view) {
        // Builds that are not from the Play Store cannot attach files. The emoji picker has the
        // same rule.
        if (!isPlayStoreVersion) {
            Toast.makeText(this, R.string.plzUsePlayStoreVersion, Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences preferences = this.getPreferences(MODE_PRIVATE);
        boolean firstLaunch = preferences.getBoolean("firstLaunchplicyconten", true);
        // The flag is cleared before the dialog appears, so the policy shows only once even if the
        // user cancels. getPreferences keeps it in this activity's own preferences file.
        if (firstLaunch) {
            preferences.edit().putBoolean("firstLaunchplicyconten", false).apply();
            AppCompatTextView alertMessage = new AppCompatTextView(this);
            SpannableString spannableString = new SpannableString(this.getText(R.string.contentPolicy));
            Linkify.addLinks(spannableString, Linkify.WEB_URLS);
            alertMessage.setText(spannableString);
            alertMessage.setMovementMethod(LinkMovementMethod.getInstance());
            alertMessage.setTextColor(Color.WHITE);
            // Uses the context field, which must be set before this runs.
            alertMessage.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGrey));
            alertMessage.setPadding(2, 0, 2, 0);
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
            builder.setView(alertMessage).setTitle(this.getResources().getString(R.string.contentPolicyHeader)).setCancelable(false).setPositiveButton(this.getResources().getString(R.string.OK), (DialogInterface.OnClickListener) (dialog, which) -> this.showAttachMenu(view, dialog, which)).setNegativeButton(R.string.cancel_btn, new ChatActivityFragment.DismissDialogListener());
            builder.create().show();
        } else {
            PopupMenu popup = new PopupMenu(this, view);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.attach_file_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(this::onAttachMenuItemSelected);
            popup.show();
        }

    }

    /**
     * registerForActivityResult must run before the activity reaches STARTED, or it throws
     * IllegalStateException. Both PickVisualMedia launchers are registered here, one for images
     * and one for videos.
     */
    public final void registerLaunchers() {
        galleryLauncher = registerForActivityResult(
                new ActivityResultContracts.PickVisualMedia(), uri -> onGalleryImagePicked(this, uri));

        activityLauncher = registerForActivityResult(
                new ActivityResultContracts.PickVisualMedia(), uri -> onGalleryVideoPicked(this, uri));

        pickVideoLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> onVideoPickResult(this, result));

        audioPickLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> onAudioPickResult(this, result));

        pickImageLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> onImagePickResult(this, result));

        documentLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> onDocumentPickResult(this, result));

        audioLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> onAudioResult(this, result));

    }

    public final void uploadImage(Uri uri) {
        // A null uri, for example when the picker is dismissed, shows the same error toast as a
        // failed copy.
        if (uri != null) {
            try {
                String filePath = AppUtils.copyUriToFile(this, uri, 0, "RC_OutImage");
                // The limit is 2097152 = 2 * 1024 * 1024 bytes (2 MiB), checked on the copied
                // file. A file of exactly 2 MiB still passes.
                if (new File(filePath).length() > 2097152L) {
                    AlertDialog.Builder dialog5 = new AlertDialog.Builder(this);
                    String msg = this.getResources().getString(R.string.MaxImageSizeWarningPost);
                    String title = this.getResources().getString(R.string.MaxImageSizeWarningHeader);
                    dialog5.setMessage(msg).setTitle(title).setCancelable(true).setPositiveButton(this.getResources().getString(R.string.ChooseAnotherImage), (DialogInterface.OnClickListener) (dialog1, which) -> launchImagePicker(dialog1, which));
                    dialog5.setNegativeButton(this.getResources().getString(R.string.cancelButton), new ChatActivityFragment.DismissDialogListener());
                    dialog5.create().show();
                } else {
                    sendImage(filePath);
                }
            } catch (Exception var7) {
                Toast.makeText(this, this.getString(R.string.ErrorUploadImage), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, this.getString(R.string.ErrorUploadImage), Toast.LENGTH_LONG).show();
        }

    }

    // ─── LAUNCHERS ────────────────────────────────────────────────────────────

    public final void launchImagePicker(DialogInterface dialog, int which) {
        if (supportsPhotoPicker()) {
            // system photo picker
            ActivityResultContracts.PickVisualMedia.VisualMediaType imgOnly =
                    ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE;
            PickVisualMediaRequest req =
                    new PickVisualMediaRequest.Builder().setMediaType(imgOnly).build();
            galleryLauncher.launch(req);
        } else {
            // fallback
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*"
            );
            // Asks the picking app to grant read access to the returned content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            pickImageLauncher.launch(
                    Intent.createChooser(
                            intent,
                            getResources().getString(R.string.CA_PickPicture)
                    )
            );
        }
    }

    public final void launchVideoPicker(DialogInterface dialog, int which) {
        if (supportsPhotoPicker()) {
            ActivityResultContracts.PickVisualMedia.VisualMediaType vidOnly =
                    ActivityResultContracts.PickVisualMedia.VideoOnly.INSTANCE;
            PickVisualMediaRequest req =
                    new PickVisualMediaRequest.Builder().setMediaType(vidOnly).build();
            activityLauncher.launch(req);

        } else {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    "video/*"
            );
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            pickVideoLauncher.launch(
                    Intent.createChooser(
                            intent,
                            getResources().getString(R.string.CA_PickVideo)
                    )
            );
        }
    }

    public void setViewAlpha(float alpha) {
        try {
            this.binding.fadingView.setAlpha(alpha);
        } catch (Exception var4) {
            this.binding.fadingView.setAlpha(alpha);
        }

    }

    public final void blockUser(DialogInterface dialog, int which) {
        // The overlay is hidden again in showBlockError and showBlockResult.
        this.binding.loadingView.show();
        Context context = this.getApplicationContext();
        // Request method 1 is POST.
        Request sr = (new BlockUserRequest(this, 1, "https://chat-backend.example/gcm_server_php/block_in_rc_deviceid.php", (response) -> onBlockResponse(this, response), (error) -> showBlockError(error)));
        VolleyHelper.getInstance(context).getRequestQueue().add(sr);
    }

    public final void showBlockError(VolleyError error) {
        this.binding.loadingView.hide();
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        String msg = this.getResources().getString(R.string.blocksomethingWrong);
        String title = this.getResources().getString(R.string.blockTitle);
        builder.setMessage(msg).setTitle(title).setCancelable(false).setPositiveButton(this.getResources().getString(R.string.OK), new ChatActivityFragment.DismissDialogListener());
        builder.create().show();
    }

    public final void showBlockResult(String response) {
        this.binding.loadingView.hide();
        if (!TextUtils.isEmpty(response)) {
            // Only a response ending in "success" counts as done. An empty response just hides the
            // overlay and shows nothing.
            if (!response.endsWith("success")) {
                AlertDialog.Builder dialog7 = new AlertDialog.Builder(this, R.style.MyDialogTheme);
                String msg = this.getResources().getString(R.string.blocksomethingWrong);
                String title = this.getResources().getString(R.string.blockTitle);
                dialog7.setMessage(msg).setTitle(title).setCancelable(false).setPositiveButton(this.getResources().getString(R.string.OK), new ChatActivityFragment.DismissDialogListener());
                dialog7.create().show();
            } else {
                Toast.makeText(this, this.getString(R.string.blockDoneUserRoom) + " " + this.nickName, Toast.LENGTH_LONG).show();
            }
        }

    }

    public final void unblockMember(DialogInterface dialog, int which) {
        // No unblock request is made once the activity is finishing.
        if (!this.isFinishing()) {
            this.unblockUser();
        }

    }

    public final void confirmGeneralBlock() {
        // contains() matches exact strings and is case-sensitive. Until parseAdmins has filled the
        // list, every sender gets the admin-only toast.
        if (this.adminEmails.contains(senderEmail)) {
            AlertDialog.Builder dialog2 = new AlertDialog.Builder(this, R.style.MyDialogTheme);
            String msg = this.getResources().getString(R.string.DialogGeneralBlock) + " (" + nickName + ") ?";

            String title = getResources().getString(R.string.generalBlockMember);

            dialog2
                    .setMessage(msg)
                    .setTitle(title)
                    .setCancelable(true)
                    .setPositiveButton(this.getResources().getString(R.string.DialogDeleteYourProfilePicYes), (DialogInterface.OnClickListener) (dialog1, which) -> {
                        blockUser(dialog1, which);
                    }).setNegativeButton(this.getResources().getString(R.string.CA_DeleteConversationNO), new ChatActivityFragment.DismissDialogListener());
            this.alertDialog2 = dialog2.create();
            this.alertDialog2.show();
        } else {
            Toast.makeText(this, R.string.adminuseonly, Toast.LENGTH_LONG).show();
        }

    }

    public final void exitActivity(DialogInterface dialog, int which) {
        try {
            // dialog may be null when this is called outside a dialog button.
            if (dialog != null) {
                dialog.dismiss();
            }

            this.finish();
        } catch (Exception var4) {
        }

    }

    public void showEmojiPicker() {
        if (!isPlayStoreVersion) {
            Toast.makeText(this, R.string.plzUsePlayStoreVersion, Toast.LENGTH_SHORT).show();
            return;
        }

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.emoji_gridview, (ViewGroup) this.findViewById(R.id.layout_root));
        GridView emojiGridView = (GridView) layout.findViewById(R.id.myemojigridview);
        emojiGridView.setAdapter(new EmojiGridAdapter(this, AppUtils.emojiCodes));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setCancelable(true);
        // Kept in a field so onEmojiSelected can dismiss it.
        this.dialog = builder.create();
        emojiGridView.setOnItemClickListener((parent, view, position, id) -> onEmojiSelected(parent, view, position, id));
        this.dialog.show();
    }

    public final void setGenderCode() {
        // An exact, case-sensitive match: "Male" gives "0", and anything else, including "male",
        // gives "1". A null gender throws.
        if (this.gender.equals("Male")) {
            this.avatar = "0";
        } else {
            this.avatar = "1";
        }

    }

    public final void stopRecordingAndCancel(ActionDialogCallback rd, Dialog d, View v) {
        if (this.recorder != null) {
            // stop() comes before release(). Nulling the field makes repeated calls skip the
            // recorder.
            this.recorder.stop();
            this.recorder.release();
            this.recorder = null;
        }

        rd.cancel();
        d.cancel();
    }

    public final void stopRecordingAndSend(String hint, Dialog d, View v) {
        if (this.recorder != null) {
            this.recorder.stop();
            this.recorder.release();
            this.recorder = null;
            // Audio is sent only when callerName, trimmed, is not "N/A". The dialog is cancelled
            // either way.
            if (!this.callerName.trim().equals("N/A")) {
                this.sendAudio(hint);
            }
        }

        d.cancel();
    }

    public final void setToolbarLogo(Bitmap bitmap) {
        Resources res = this.getResources();
        BitmapDrawable bd = new BitmapDrawable(res, bitmap);
        this.toolbar.setLogo(bd);
        int count = this.toolbar.getChildCount();

        // Only the first ImageView child gets the click listener.
        for (int i = 0; i < count; ++i) {
            View v = this.toolbar.getChildAt(i);
            if (v instanceof ImageView) {
                ((ImageView) v).setOnClickListener((view) -> onProfilePicClick(view));
                break;
            }
        }

    }

    // 800 is MediaRecorder's "max duration reached" info code
    public final void onRecordingDialogResult(String hint, Dialog d, MediaRecorder recorder, int buttonPos, int actions) {
        // Any other code leaves the recorder and the dialog untouched. The field recorder is the
        // one stopped.
        if (buttonPos == 800) {
            if (this.recorder != null) {
                this.recorder.stop();
                this.recorder.release();
                this.recorder = null;
                if (!this.callerName.trim().equals("N/A")) {
                    this.sendAudio(hint);
                }
            }
            d.cancel();
        }
    }

    /**
     * The input may carry a prefix, so parsing starts at the first '['. For
     * "x[{"orgmessageid":"12","destmessageid":"13"}]" rows 12 and 13 and their files are removed.
     * With no '[' the index is -1, substring throws, and nothing is deleted.
     */
    public final void deleteMessages(String username) {
        try {
            int e = username.indexOf("[");
            String str0 = username.substring(e);
            JSONArray json = new JSONArray(str0);

            for (int packDeleteConversation = 0; packDeleteConversation < json.length(); ++packDeleteConversation) {
                JSONObject line = json.getJSONObject(packDeleteConversation);
                // The attachment files go first because deleteAttachmentFile reads the file path
                // from the row. Deleting the rows first would leave the files behind.
                this.deleteAttachmentFile(line.getString("orgmessageid"));
                this.deleteAttachmentFile(line.getString("destmessageid"));
                ContentResolver contentResolver = this.getApplicationContext().getContentResolver();
                contentResolver.delete(DataProvider.MESSAGES_URI, "_id = ? ", new String[]{line.getString("orgmessageid")});
                ContentResolver contentResolver2 = this.getApplicationContext().getContentResolver();
                contentResolver2.delete(DataProvider.MESSAGES_URI, "_id = ? ", new String[]{line.getString("destmessageid")});
            }
        } catch (Exception var9) {
        }

    }

    public final void onEmojiSelected(AdapterView av2, View v, int pos, long id) {
        // The grid position is what gets sent, so the order of AppUtils.emojiCodes decides
        // meaning. Tapping the third cell sends "2".
        this.sendEmoji("" + pos);
        this.dialog.dismiss();
    }

    /**
     * A shared handler for cancel and OK buttons that only need to close the dialog.
     */
    public static class DismissDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int i) {
            dialog.dismiss();
        }
    }


}
