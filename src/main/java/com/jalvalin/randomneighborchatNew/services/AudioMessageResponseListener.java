/*
 * Handles a string reply whose JSON array carries base64 audio in its first element. It decodes
 * that audio into a new .3gpp file in the app media directory and inserts an incoming-audio row
 * into the room messages provider. The row combines the file path with the sender and room details
 * given to the constructor. For rooms 1, 3 and 4 it then posts a refresh event if that room is
 * open and raises a notification through the GCMIntentService. Failures inside the try block are
 * logged and end processing.
 */
package com.jalvalin.randomneighborchatNew.services;

import android.content.ContentValues;
import android.util.Base64;
import android.util.Log;

import com.android.volley.Response;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AudioMessageResponseListener implements Response.Listener {
    /**
     * Sender and room details captured when the listener is built, copied unchanged into the
     * stored row.
     */
    public final String roomId;
    public final String email;
    public final String name;
    public final String gender;
    public final String age;
    public final String gcmRegId;
    public final String avatar;
    public final String rank;
    public final String activityLevel;
    public final String deviceId;
    public final String style;
    public final GCMIntentService gcmService;
    public AudioMessageResponseListener(GCMIntentService gcmService, String roomId, String email, String name, String gender, String age, String gcmRegId, String avatar, String rank, String activityLevel, String deviceId, String style) {
        this.gcmService = gcmService;
        this.roomId = roomId;
        this.email = email;
        this.name = name;
        this.gender = gender;
        this.age = age;
        this.gcmRegId = gcmRegId;
        this.avatar = avatar;
        this.rank = rank;
        this.activityLevel = activityLevel;
        this.deviceId = deviceId;
        this.style = style;
    }
    @Override
    public final void onResponse(Object response) {
        String roomId = this.roomId;
        String email = this.email;
        String name = this.name;
        String gender = this.gender;
        String age = this.age;
        String gcmRegId = this.gcmRegId;
        String avatar = this.avatar;
        String rank = this.rank;
        String activityLevel = this.activityLevel;
        String deviceId = this.deviceId;
        String style = this.style;
        // The cast sits outside the try, so a non-String reply throws ClassCastException out of
        // this method instead of being logged.
        String theResponse = (String) response;
        GCMIntentService gcmService = this.gcmService;

        try {
            // An empty reply stores nothing and raises no notification.
            if (theResponse.length() <= 0) return;
            // Drops any text before the first '['. If there is none, indexOf returns -1, substring
            // throws, and the catch below logs it.
            theResponse = theResponse.substring(theResponse.indexOf("["));

            JSONArray globalMessageJSONArray = new JSONArray(theResponse);
            // Only the first element is read. An empty array makes getJSONObject throw, and extra
            // elements are ignored.
            JSONObject messageObj = globalMessageJSONArray.getJSONObject(0);
            String pic = messageObj.getString("image_base64");
            // A payload of zero or one character counts as no audio, so no file is written.
            if (pic.length() <= 1)
                return;
            File m_Audio_I = new File(CommonUtilities.getMediaDirectory(gcmService.getApplicationContext()) + File.separator + "RC" + "_Audio_I_" + CommonUtilities.getTimestamp() + ".3gpp");
            // Flag 0 is Base64.DEFAULT. Malformed input throws IllegalArgumentException, which the
            // outer catch logs.
            byte[] imgBytes = Base64.decode(pic, 0);
            FileOutputStream m_File_Output = new FileOutputStream(m_Audio_I);
            // If the write fails, the finally block closes the stream and deletes the partial file
            // before the exception reaches the outer catch, so no row is inserted.
            boolean m_Written = false;
            try {
                m_File_Output.write(imgBytes);
                m_Written = true;
            } finally {
                m_File_Output.close();
                if (!m_Written) m_Audio_I.delete();
            }
            // Capacity 2 is only a sizing hint; the map grows to hold the fourteen values put
            // below.
            ContentValues dataMap = new ContentValues(2);

            // Stores the enum ordinal, so reordering MessageType would change what existing rows
            // mean.
            dataMap.put("type", DataProvider.MessageType.INCOMINGAudio
                    .ordinal());
            dataMap.put("roomid", roomId);
            dataMap.put("senderEmail", email);

            // The message column holds the file's absolute path, not the audio bytes.
            dataMap.put("message", m_Audio_I.getAbsolutePath());


            // The sender email is written twice, as senderEmail and as email.
            dataMap.put("email", email);
            dataMap.put("name", name);
            dataMap.put("gender", gender);
            dataMap.put("age", age);
            dataMap.put("gcm_regid", gcmRegId);
            dataMap.put("avatar", avatar);

            dataMap.put("rank", rank);
            dataMap.put("activitylevel", activityLevel);
            dataMap.put("device_id", deviceId);
            dataMap.put("style", style);


            // The row is inserted before any refresh is posted, so a refreshed room can already
            // read it.
            this.gcmService.getContentResolver().insert(
                    DataProvider.roomMessagesUri, dataMap);


            // Only rooms 1, 3 and 4 get a refresh or notification, and those three cases run
            // identical code. Any other room id stores the row silently.
            switch (roomId) {
                case "1":
                    // The refresh event is posted only when this room is open; the notification is
                    // issued either way.
                    if (GCMIntentService.isRoomOpen(roomId)) {
                        GCMIntentService.roomRefreshEvent.postValue(roomId);
                    }

                    this.gcmService
                            .notifyRoomByType(
                                    this.gcmService.getApplicationContext(),
                                    this.gcmService.getString(R.string.recAudioPrmpt),
                                    roomId, name
                            );
                    break;
                case "3":
                    if (GCMIntentService.isRoomOpen(roomId)) {
                        GCMIntentService.roomRefreshEvent.postValue(roomId);
                    }

                    this.gcmService
                            .notifyRoomByType(
                                    this.gcmService.getApplicationContext(),
                                    this.gcmService.getString(R.string.recAudioPrmpt),
                                    roomId, name
                            );

                    break;
                case "4":
                    if (GCMIntentService.isRoomOpen(roomId)) {
                        GCMIntentService.roomRefreshEvent.postValue(roomId);
                    }

                    this.gcmService
                            .notifyRoomByType(
                                    this.gcmService.getApplicationContext(),
                                    this.gcmService.getString(R.string.recAudioPrmpt),
                                    roomId, name
                            );
                    break;
            }

        } catch (Exception e) {
            // Parse, decode, I/O and provider failures all end here. Work finished before the
            // failure is not undone.
            Log.e("AudioMessageResponseListener", "Failed to handle audio message reply", e);
        }

    }
}
