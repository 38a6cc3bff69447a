package com.jalvalin.randomneighborchatNew.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jalvalin.randomneighborchatNew.OnLineSubs;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.models.FriendItem;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import io.socket.client.Socket;

/**
 * App-wide helpers: dialogs, folders and files, avatars and emojis, unread counts, the broadcasts that
 * tell open screens about kicks and bans, and the friendship and report requests.
 */
public final class CommonUtilities {

    private static final String TAG = "CommonUtilities";
    private static final String ACTION = "com.jalvalin.randomneighborchat.";
    private static final String FRIENDSHIP_URL = "https://chat-api.example/gcm_server_php/friendship.php";
    private static final String REPORT_URL = "https://chat-api.example/gcm_server_php/reportMember.php";

    /** Kinds of subscription that the screens observe. */
    public enum SubType { NOADS, CREATEROOM, SEARCHALLLIST, DISPLAYCOUNTRIES, PINME, HIDEME, NOTIFYWHENONLINE }

    /** The retry policy of every Volley request. */
    public static final DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    public static final DefaultRetryPolicy RETRY_POLICY = retryPolicy;
    public static final DefaultRetryPolicy defaultRetryPolicy = retryPolicy;

    /** Avatar pictures, indexed by the avatar number stored in the profile. */
    public static final int[] avatars = {R.drawable.avatar_male, R.drawable.avatar_female, R.drawable.m1, R.drawable.girlpic};
    /** Emoji pictures, indexed by the emoji number sent in a message. */
    public static final int[] emojis = {R.drawable.ic_thumb_up_black_24dp, R.drawable.ic_thumb_down_black_24dp,
            R.drawable.rounded_favorite_24, R.drawable.ic_star_gold, R.drawable.ic_crown, R.drawable.ic_diamond};
    /** Room icon drawable names, indexed by the room icon number. */
    public static final String[] roomIcons = {"room_icon", "groupicon", "privateroom"};

    /** Country of the last known location (CountryLookupTask). */
    public static String countryName = "";

    private static Context appContext;

    private CommonUtilities() {
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
        getMainFolderPath(context);
    }

    private static Context app() {
        return appContext != null ? appContext : SocketInstance.instance;
    }

    /* ---------------- dialogs ---------------- */

    private static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    public static void showProgressDialog(Context context, Dialog dialog, int messageRes, float dimAmount) {
        if (dialog == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        runOnMain(new ShowProgressDialogTask(dialog, messageRes, dimAmount));
    }

    public static void showLoadingDialog(Context context, Dialog dialog, int messageRes, float dimAmount) {
        showProgressDialog(context, dialog, messageRes, dimAmount);
    }

    public static void showLoading(Context context, Dialog dialog, int messageRes, float dimAmount) {
        showProgressDialog(context, dialog, messageRes, dimAmount);
    }

    public static void dismissDialog(Context context, Dialog dialog) {
        if (dialog != null) {
            runOnMain(new DismissDialogTask(dialog));
        }
    }

    public static void hideProgressDialog(Context context, Dialog dialog) {
        dismissDialog(context, dialog);
    }

    public static void hideLoadingDialog(Context context, Dialog dialog) {
        dismissDialog(context, dialog);
    }

    public static void dismissProgressDialog(Context context, Dialog dialog) {
        dismissDialog(context, dialog);
    }

    public static void dismissLoadingDialog(Context context, Dialog dialog) {
        dismissDialog(context, dialog);
    }

    public static void handleConfigError(Context context) {
        Log.e(TAG, "initial config not received, the defaults stay");
        Toast.makeText(context, R.string.errorOccurs, Toast.LENGTH_LONG).show();
    }

    /* ---------------- sizes and pictures ---------------- */

    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getAvatarResource(int index, Context context) {
        return avatars[index >= 0 && index < avatars.length ? index : 0];
    }

    public static int getAvatarResId(int index, Context context) {
        return getAvatarResource(index, context);
    }

    public static int getAvatar(int index, Context context) {
        return getAvatarResource(index, context);
    }

    public static int getEmojiResId(int index, Context context) {
        return emojis[index >= 0 && index < emojis.length ? index : 0];
    }

    public static int getEmoji(int index, Context context) {
        return getEmojiResId(index, context);
    }

    public static int getImageResource(int index, Context context) {
        return getEmojiResId(index, context);
    }

    /* ---------------- folders ---------------- */

    private static String folder(Context context, String sub) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = sub == null ? new File(base, "RandomChat") : new File(new File(base, "RandomChat"), sub);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getMainFolderPath(Context context) { return folder(context, null); }
    public static String getAppFolderPath(Context context) { return folder(context, null); }
    public static String getAppStorageDir(Context context) { return folder(context, null); }
    public static String getMediaFolderPath(Context context) { return folder(context, "Media"); }
    public static String getMediaDirectory(Context context) { return folder(context, "Media"); }
    public static String getTempFolderPath(Context context) { return folder(context, "Temp"); }
    public static String getAudioFolderPath(Context context) { return folder(context, "Audio"); }
    public static String getAudioDirectory(Context context) { return folder(context, "Audio"); }
    public static String getAudioRoot(Context context) { return folder(context, "Audio"); }
    public static String getImageFolderPath(Context context) { return folder(context, "Images"); }
    public static String getImageDirectory(Context context) { return folder(context, "Images"); }
    public static String getVideoDirectory(Context context) { return folder(context, "Video"); }

    /* ---------------- time ---------------- */

    public static String getTimestamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    public static String getTimeStamp() {
        return getTimestamp();
    }

    public static String getDateString() {
        return getTimestamp();
    }

    /* ---------------- files ---------------- */

    /**
     * Copies the picked content into the images folder (type 0) or the media folder (other types)
     * under the given name and returns the copy's path.
     */
    public static String copyUriToFile(Context context, Uri uri, int type, String name) {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        if (extension == null) {
            extension = type == 0 ? "jpg" : "mp4";
        }
        File out = new File(type == 0 ? getImageFolderPath(context) : getMediaFolderPath(context),
                name + "_" + getTimestamp() + "." + extension);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
        } catch (Exception e) {
            Log.e(TAG, "copy failed: " + e.getMessage());
            return "";
        }
        return out.getAbsolutePath();
    }

    public static String getPathFromUri(Context context, Uri uri, int type, String name) { return copyUriToFile(context, uri, type, name); }
    public static String q(Context context, Uri uri, int type, String name) { return copyUriToFile(context, uri, type, name); }
    public static String saveImageFromUri(Context context, Uri uri, int type, String name) { return copyUriToFile(context, uri, type, name); }
    public static String getImagePathFromUri(Context context, Uri uri, int type, String name) { return copyUriToFile(context, uri, type, name); }
    public static String getImagePath(Context context, Uri uri, int type, String name) { return copyUriToFile(context, uri, type, name); }
    public static String getFilePathFromUri(Context context, Uri uri, int type, String name) { return copyUriToFile(context, uri, type, name); }

    private static byte[] readBytes(File file) throws java.io.IOException {
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
        }
        return data;
    }

    /** The file's bytes as Base64 text, or an empty string if it cannot be read. */
    public static String encodeFileToBase64(File file) {
        try {
            return Base64.encodeToString(readBytes(file), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "cannot read " + file + ": " + e.getMessage());
            return "";
        }
    }

    public static String encodeToBase64(File file) { return encodeFileToBase64(file); }
    public static String encodeFile(File file) { return encodeFileToBase64(file); }
    public static String readFileAsString(File file) { return encodeFileToBase64(file); }

    public static boolean saveBitmap(Bitmap bitmap, File directory, String fileName) {
        if (!directory.exists()) {
            directory.mkdirs();
        }
        try (OutputStream os = new FileOutputStream(new File(directory, fileName))) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (Exception e) {
            Log.e(TAG, "cannot save " + fileName + ": " + e.getMessage());
            return false;
        }
    }

    /* ---------------- device and network ---------------- */

    public static boolean isOnline() {
        Context context = app();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean canLoadRemoteImages() {
        return isOnline();
    }

    public static boolean isInstalledFromPlayStore(Context context) {
        try {
            String installer;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                installer = context.getPackageManager().getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            } else {
                installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            }
            return "com.android.vending".equals(installer);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isPlayStoreInstall(Context context) {
        return isInstalledFromPlayStore(context);
    }

    public static void cancelNotification(int id, Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(id);
        }
    }

    /* ---------------- data ---------------- */

    /** A one-row copy of the cursor's current row, which a later move or requery leaves as it is. */
    public static Cursor copyRow(Cursor cursor) {
        MatrixCursor row = new MatrixCursor(cursor.getColumnNames(), 1);
        Object[] values = new Object[cursor.getColumnCount()];
        for (int i = 0; i < values.length; i++) {
            values[i] = cursor.getType(i) == Cursor.FIELD_TYPE_BLOB ? cursor.getBlob(i) : cursor.getString(i);
        }
        row.addRow(values);
        row.moveToFirst();
        return row;
    }


    /** Sum of the unread counts of all senders in the new-messages table. */
    public static int getUnreadCount(Context context) {
        int total = 0;
        try (Cursor c = context.getContentResolver().query(DataProvider.myNewMessagesUri, new String[]{"count"}, null, null, null)) {
            while (c != null && c.moveToNext()) {
                total += c.getInt(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "unread count: " + e.getMessage());
        }
        return total;
    }

    public static int getUnreadMessageCount(Context context) { return getUnreadCount(context); }
    public static int getTotalUnreadMessages(Context context) { return getUnreadCount(context); }

    /** True when the text holds one of the words of the bad-words table. */
    public static boolean containsBadWord(Context context, String text) {
        String lower = text.toLowerCase(Locale.ROOT);
        try (Cursor c = context.getContentResolver().query(DataProvider.badWordsUri, new String[]{"badword"}, null, null, null)) {
            while (c != null && c.moveToNext()) {
                String word = c.getString(0);
                if (word != null && !word.isEmpty() && lower.contains(word.toLowerCase(Locale.ROOT))) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "bad words: " + e.getMessage());
        }
        return false;
    }

    public static boolean friendsEqual(FriendItem a, FriendItem b) {
        return Objects.equals(a.nickName, b.nickName) && Objects.equals(a.avatar, b.avatar) && Objects.equals(a.gender, b.gender)
                && a.age == b.age && Objects.equals(a.regId, b.regId) && Objects.equals(a.status, b.status)
                && Objects.equals(a.rank, b.rank) && Objects.equals(a.activityLevel, b.activityLevel);
    }

    /* ---------------- broadcasts to the open screens ---------------- */

    private static void send(Context context, String action, String... extras) {
        Intent intent = new Intent(ACTION + action);
        intent.setPackage(context.getPackageName());
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        context.sendBroadcast(intent);
    }

    public static void handleKickedFromRoom(Context context, String roomId, String roomName, String ownerName) {
        send(context, "INCOMING_MESSAGE_KICK_FROM_ROOM", "roomid", roomId, "roomname", roomName, "name", ownerName);
    }

    public static void handleKickedFromUserRoom(Context context, String roomId, String roomName, String ownerName) {
        send(context, "INCOMING_MESSAGE_KICK_FROM_USER_ROOM", "roomid", roomId, "roomname", roomName, "name", ownerName);
    }

    public static void handleBlockedFromRoom(Context context, String roomId, String roomName, String ownerName) {
        send(context, "INCOMING_MESSAGE_BLOCK_FROM_ROOM", "roomid", roomId, "roomname", roomName, "name", ownerName);
    }

    public static void handleBlockedFromUserRoom(Context context, String roomId, String roomName, String ownerName) {
        send(context, "INCOMING_MESSAGE_BLOCK_FROM_USER_ROOM", "roomid", roomId, "roomname", roomName, "name", ownerName);
    }

    public static void handleUnblockedFromRoom(Context context, String roomId, String roomName, String ownerName) {
        send(context, "INCOMING_MESSAGE_UNBLOCK_FROM_ROOM", "roomid", roomId, "roomname", roomName, "name", ownerName);
    }

    public static void handleUnblockedFromUserRoom(Context context, String roomId, String roomName, String ownerName) {
        send(context, "INCOMING_MESSAGE_UNBLOCK_FROM_USER_ROOM", "roomid", roomId, "roomname", roomName, "name", ownerName);
    }

    /** A ban from the whole chat: every open screen shows its ban dialog. */
    public static void handleBlockedFromChat(Context context) {
        for (String screen : new String[]{"", "_CA", "_RA", "_URA", "_POST"}) {
            send(context, "INCOMING_MESSAGE_BLOCK_FROM_CHAT" + screen);
        }
    }

    public static void handleUnblockedFromChat(Context context) {
        send(context, "INCOMING_MESSAGE_UNBLOCK_FROM_CHAT");
    }

    public static void handleBlockedFromUser(Context context, String blockerName, String blockerEmail) {
        send(context, "INCOMING_MESSAGE_BLOCK_FROM_USER", "blockerName", blockerName, "blockerEmail", blockerEmail);
    }

    public static void handlePrivateChatMessage(Context context, String regId, String name, String email,
                                                String age, String gender, String avatar) {
        send(context, "INCOMING_MESSAGE_ChatActivity_Broadcast", "regid", regId, "name", name, "email", email,
                "age", age, "gender", gender, "avatar", avatar);
    }

    /* ---------------- friendship ---------------- */

    /**
     * Sends a friendship action to the server: "1" asks the other user to be a friend, "0" removes the
     * friendship, "2" accepts a request. The reply's "friendship" object is shown as a toast.
     */
    public static void sendFriendshipAction(Context context, Dialog dialog, int progressRes, String action, String lang,
                                            OnLineSubs from, OnLineSubs to, String textColor) {
        showProgressDialog(context, dialog, progressRes, 0.5f);
        ResponseToastListener listener = new ResponseToastListener(context, dialog, 0);
        StringRequest request = new StringRequest(Request.Method.POST, FRIENDSHIP_URL, listener, listener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", action);
                params.put("lang", lang);
                params.put("from_email", from.getEmail());
                params.put("from_name", from.getNickName());
                params.put("from_gender", from.getGender());
                params.put("from_age", String.valueOf(from.getAge()));
                params.put("from_regid", from.getRegID());
                params.put("from_avatar", from.getAvatar());
                params.put("to_email", to.getEmail());
                params.put("to_regid", to.getRegID());
                params.put("textcolor", textColor == null ? "" : textColor);
                return params;
            }
        };
        request.setRetryPolicy(retryPolicy);
        VolleySingleton.getInstance(context.getApplicationContext()).requestQueue.add(request);
    }

    public static void sendPendingFriendRequest(Context context, Dialog dialog, int progressRes, String action, String lang,
                                                OnLineSubs from, OnLineSubs to, String textColor) {
        sendFriendshipAction(context, dialog, progressRes, action, lang, from, to, textColor);
    }

    /** Asks first, then sends the friendship action. */
    public static void showSubsDialog(Context context, Dialog dialog, int progressRes, String action, String lang,
                                      OnLineSubs from, OnLineSubs to, String textColor) {
        new AlertDialog.Builder(context)
                .setMessage(to.getNickName() + "?")
                .setPositiveButton(R.string.OK, (d, w) -> sendFriendshipAction(context, dialog, progressRes, action, lang, from, to, textColor))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void addFavoriteDialog(Context context, Dialog dialog, int progressRes, String action, String lang,
                                         OnLineSubs from, OnLineSubs to, String textColor) {
        showSubsDialog(context, dialog, progressRes, action, lang, from, to, textColor);
    }

    /* ---------------- reports ---------------- */

    /**
     * The report dialog: the user picks a reason and may add details; OK sends the report about the
     * other user, with the reported text as qualifier.
     */
    public static AlertDialog createReportDialog(Context context, Dialog progressDialog, String lang, OnLineSubs me,
                                                 OnLineSubs other, String qualifier) {
        int[] selected = {0};
        AppCompatEditText details = new AppCompatEditText(context);
        return new AlertDialog.Builder(context)
                .setTitle(R.string.menu_title_action_report_fr)
                .setSingleChoiceItems(R.array.report_reasons, 0, (d, which) -> selected[0] = which)
                .setView(details)
                .setPositiveButton(R.string.OK, new ReportClickListener(new AtomicReference<>(), details, context,
                        progressDialog, me, other, selected, qualifier))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public static AlertDialog createMessageDialog(Context context, Dialog progressDialog, String lang, SocketInstance app,
                                                  OnLineSubs other, String qualifier) {
        return createReportDialog(context, progressDialog, lang, SocketInstance.currentUser, other, qualifier);
    }

    public static AlertDialog createMemberDialog(Context context, Dialog progressDialog, String lang, Socket socket,
                                                 OnLineSubs other, String qualifier) {
        return createReportDialog(context, progressDialog, lang, SocketInstance.currentUser, other, qualifier);
    }

    public static AlertDialog setupDialog(Context context, Dialog progressDialog, String lang, OnLineSubs me,
                                          OnLineSubs other, String qualifier) {
        return createReportDialog(context, progressDialog, lang, me, other, qualifier);
    }

    /** POSTs a report about a member; the reply's "reportingmember" object is read by the listener. */
    public static class ReportMemberRequest extends StringRequest {
        private final OnLineSubs me;
        private final OnLineSubs other;
        private final int[] selected;
        private final AtomicReference details;
        private final String qualifier;

        public ReportMemberRequest(Response.Listener listener, Response.ErrorListener errorListener, OnLineSubs me,
                                   OnLineSubs other, int[] selected, AtomicReference details, String qualifier) {
            super(Request.Method.POST, REPORT_URL, listener, errorListener);
            this.me = me;
            this.other = other;
            this.selected = selected;
            this.details = details;
            this.qualifier = qualifier;
            setRetryPolicy(retryPolicy);
        }

        @Override
        protected Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            params.put("reporter_email", me == null ? "" : me.getEmail());
            params.put("reported_email", other == null ? "" : other.getEmail());
            params.put("reported_name", other == null ? "" : other.getNickName());
            params.put("reason", String.valueOf(selected == null || selected.length == 0 ? 0 : selected[0]));
            params.put("details", details.get() == null ? "" : details.get().toString());
            params.put("qualifier", qualifier == null ? "" : qualifier);
            return params;
        }
    }
}
