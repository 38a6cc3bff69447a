/*
 * Saves a private room's image from a Volley response and records it as an incoming image message
 * in the room messages table. The constructor captures the room, the sender's profile and a
 * notification prompt. onResponse takes the JSON array after the first "[" and decodes
 * image_base64 from its first element. It writes the bytes under a file name fixed by roomKey,
 * inserts a fourteen-column row, then refreshes the open room and notifies. Any failure inside the
 * try is swallowed, leaving no row and no notification.
 */
package com.jalvalin.randomneighborchatNew.services;

import android.content.ContentValues;
import android.util.Base64;

import com.android.volley.Response;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;
import com.jalvalin.randomneighborchatNew.tools.SingleMediatorLiveEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;

public final class PrivateRoomImageListener implements Response.Listener {
    public final GCMIntentService service;
    /**
     * File extension without the dot. Null or empty falls back to jpg.
     */
    public final String fileExtension;
    /**
     * Forms the file name RandomChatPrivRoom<roomKey>.<ext>. A later image with the same key and
     * extension replaces the earlier file, because FileOutputStream truncates an existing file.
     */
    public final String roomKey;
    public final String roomId;
    public final String senderEmail;
    public final String name;
    public final String gender;
    public final String age;
    public final String gcmRegId;
    public final String avatar;
    public final String rank;
    public final String activityLevel;
    public final String deviceId;
    public final String style;
    /**
     * Passed as the last argument to notifyRoomIfLoggedOut.
     */
    public final String prompt;

    public PrivateRoomImageListener(
            GCMIntentService service,
            String fileExtension,
            String roomKey,
            String roomId,
            String senderEmail,
            String name,
            String gender,
            String age,
            String gcmRegId,
            String avatar,
            String rank,
            String activityLevel,
            String deviceId,
            String style,
            String prompt
    ) {
        this.service = service;
        this.fileExtension = fileExtension;
        this.roomKey = roomKey;
        this.roomId = roomId;
        this.senderEmail = senderEmail;
        this.name = name;
        this.gender = gender;
        this.age = age;
        this.gcmRegId = gcmRegId;
        this.avatar = avatar;
        this.rank = rank;
        this.activityLevel = activityLevel;
        this.deviceId = deviceId;
        this.style = style;
        this.prompt = prompt;
    }

    @Override // com.android.volley.Response.Listener
    public final void onResponse(Object obj) {
        String roomId = this.roomId;
        String senderEmail = this.senderEmail;
        String name = this.name;
        String gender = this.gender;
        String age = this.age;
        String gcmRegId = this.gcmRegId;
        String avatar = this.avatar;
        String rank = this.rank;
        String activityLevel = this.activityLevel;
        String deviceId = this.deviceId;
        String style = this.style;
        String prompt = this.prompt;
        String response = (String) obj;
        GCMIntentService service = this.service;
        // getClass() only forces a NullPointerException when service is null. It sits before the
        // try, so that exception is not swallowed.
        service.getClass();
        try {
            // A null response throws here and is swallowed. An empty one skips everything.
            if (response.length() > 0) {
                // Text before the first "[" is dropped. With no "[" at all, substring(-1) throws
                // and the catch swallows it.
                JSONArray imageArray = new JSONArray(response.substring(response.indexOf("[")));
                String imageBase64 = imageArray.getJSONObject(0).getString("image_base64");
                if (imageBase64.length() > 1) {
                    // E.g. roomKey 7 with extension png gives RandomChatPrivRoom7.png.
                    // fileInFolder throws when the key or extension would place the file outside
                    // the image folder, e.g. one containing "/".
                    File file = (this.fileExtension == null || this.fileExtension.isEmpty()) ?
                            fileInFolder(CommonUtilities.getImageFolderPath(service.getApplicationContext()), "RandomChatPrivRoom" + this.roomKey + ".jpg") :
                            fileInFolder(CommonUtilities.getImageFolderPath(service.getApplicationContext()), "RandomChatPrivRoom" + this.roomKey + "." + this.fileExtension);

                    // Decoding happens before the stream opens, so malformed base64 leaves no
                    // empty file.
                    byte[] imageBytes = Base64.decode(imageBase64, 0);
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    // close runs in finally even when write fails. That failure reaches the catch
                    // before any row is inserted.
                    try {
                        fileOutputStream.write(imageBytes);
                    } finally {
                        fileOutputStream.close();
                    }

                    ContentValues contentValues = new ContentValues(2);
                    contentValues.put("type", Integer.valueOf(DataProvider.MessageType.INCOMINGImage.ordinal()));
                    contentValues.put("roomid", roomId);
                    contentValues.put("senderEmail", senderEmail);
                    contentValues.put("message", file.getAbsolutePath());
                    contentValues.put("email", senderEmail);
                    contentValues.put("name", name);
                    contentValues.put("gender", gender);
                    contentValues.put("age", age);
                    contentValues.put("gcm_regid", gcmRegId);
                    contentValues.put("avatar", avatar);
                    contentValues.put("rank", rank);
                    contentValues.put("activitylevel", activityLevel);
                    contentValues.put("device_id", deviceId);
                    contentValues.put("style", style);
                    // The row is inserted only after the file is fully written, so its message
                    // path names an existing file.
                    service.getContentResolver().insert(DataProvider.roomMessagesUri, contentValues);

                    // The refresh goes out only while isUserRoomOpen reports the room open. The
                    // notification below runs either way.
                    if (GCMIntentService.isUserRoomOpen(roomId)) {
                        SingleMediatorLiveEvent refreshEvent = GCMIntentService.roomRefreshEvent;
                        refreshEvent.postValue(roomId);
                    }
                    service.notifyRoomIfLoggedOut(service.getApplicationContext(), service.getString(R.string.recImagePrmpt), roomId, name, prompt);
                    return;
                }
                // A base64 value of length 0 or 1 counts as no image, and the method ends with
                // nothing saved.
                return;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same rule as the identically named helper in IncomingMediaResponseListener: the file is
     * returned only if its canonical parent equals the canonical folder, and IOException is thrown
     * otherwise.
     */
    private static File fileInFolder(String folder, String fileName) throws IOException {
        File file = new File(folder + File.separator + fileName);
        File parent = file.getCanonicalFile().getParentFile();
        if (parent == null || !parent.equals(new File(folder + File.separator).getCanonicalFile())) {
            throw new IOException("Invalid file name: " + fileName);
        }
        return file;
    }
}
