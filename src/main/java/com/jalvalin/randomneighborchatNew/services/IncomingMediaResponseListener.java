/*
 * Turns a Volley string response that carries a base64 media blob into a saved file and a database
 * row, then informs the UI and the notification layer. Each constructor captures the sender and
 * room details when the request is built. Later, onResponse picks a branch by mode, drops any text
 * before the first "[", reads image_base64 from the first array element, writes the decoded bytes
 * into the app's audio or image folder, and inserts a row through the content resolver. The room
 * branches then post a room refresh and a room notification. The private branch also sends a
 * delivery request, flags the contact and posts several screen refresh events.
 */
package com.jalvalin.randomneighborchatNew.services;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.util.Base64;

import com.android.volley.Response;
import com.google.firebase.messaging.RemoteMessage;
import com.jalvalin.randomneighborchatNew.ChatActivityIntent;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.chatactivities.RoomActivity;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.mymain.MainActivity2;
import com.jalvalin.randomneighborchatNew.mytabs.FavoriteChatListFragment;
import com.jalvalin.randomneighborchatNew.mytabs.IncomingMessagesFragment;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;
import com.jalvalin.randomneighborchatNew.tools.SingleMediatorLiveEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;

// Handles a downloaded media payload: mode 0 is room audio, mode 1 is room image, any other mode is private chat audio.
public final class IncomingMediaResponseListener implements Response.Listener {
    /**
     * Chooses the branch in onResponse. 0 and 1 pick the room branches. Any other value, including
     * the 2 set by the first constructor, picks the private-chat branch.
     */
    public final int mode;
    public final GCMIntentService service;
    public final String roomId;
    public final String userEmail;
    public final String messageId;
    /**
     * Holds a RemoteMessage from the first constructor or a String from the second. Each branch
     * casts it to the type that branch expects.
     */
    public final Object payload;
    public final String name;
    public final String gender;
    public final String age;
    public final String gcmRegId;
    public final String avatar;
    public final String rank;
    public final String activityLevel;
    public final String style;

    /**
     * Builds a listener for the private-chat branch. Mode is fixed at 2, and the RemoteMessage is
     * kept so onResponse can hand it to buildNewMessageItem.
     */
    public IncomingMediaResponseListener(
            GCMIntentService service,
            String roomId,
            String userEmail,
            String messageId,
            RemoteMessage remoteMessage,
            String name,
            String gender,
            String age,
            String gcmRegId,
            String avatar,
            String rank,
            String activityLevel,
            String style
    ) {
        this.mode = 2;
        this.service = service;
        this.roomId = roomId;
        this.userEmail = userEmail;
        this.messageId = messageId;
        this.payload = remoteMessage;
        this.name = name;
        this.gender = gender;
        this.age = age;
        this.gcmRegId = gcmRegId;
        this.avatar = avatar;
        this.rank = rank;
        this.activityLevel = activityLevel;
        this.style = style;
    }

    /**
     * Builds a listener whose branch is chosen by the mode argument, with a String payload. The
     * room branches read several fields under meanings other than their names, as traced at the
     * start of each branch.
     */
    public IncomingMediaResponseListener(GCMIntentService service, String roomId, String userEmail, String messageId, String name, String gender, String age, String gcmRegId, String avatar, String rank, String activityLevel, String style, String payload, int mode) {
        this.mode = mode;
        this.service = service;
        this.roomId = roomId;
        this.userEmail = userEmail;
        this.messageId = messageId;
        this.name = name;
        this.gender = gender;
        this.age = age;
        this.gcmRegId = gcmRegId;
        this.avatar = avatar;
        this.rank = rank;
        this.activityLevel = activityLevel;
        this.style = style;
        this.payload = payload;
    }

    /**
     * Volley calls this with the response body, which every branch casts to String. Each branch
     * parses the body, saves the file, inserts the row and only then notifies, so observers never
     * see a row before its file exists.
     */
    @Override // com.android.volley.Response.Listener
    public final void onResponse(Object obj) {
        switch (this.mode) {
            case 0:
                // Mode 0 reads gender from name, age from gender, the gcm id from age, avatar from
                // gcmRegId, rank from avatar, activity level from rank and device id from
                // activityLevel. messageId holds the sender name, and the String payload is the
                // extra text given to the notification.
                String audioStyle = this.style;
                String audioDeviceId = this.activityLevel;
                String audioActivityLevel = this.rank;
                String audioRank = this.avatar;
                String audioAvatar = this.gcmRegId;
                String audioGcmRegId = this.age;
                String audioAge = this.gender;
                String audioGender = this.name;
                GCMIntentService audioService = this.service;
                String audioSenderName = this.messageId;
                String audioExtra = (String) this.payload;
                String audioSenderEmail = this.userEmail;
                String audioRoomId = this.roomId;
                String audioResponse = (String) obj;
                // getClass() only forces a NullPointerException when service is null. It sits
                // before the try, so that exception leaves onResponse instead of being swallowed.
                audioService.getClass();
                try {
                    // A null response throws here inside the try and is swallowed. An empty one
                    // falls through to the final break with nothing saved.
                    if (audioResponse.length() > 0) {
                        // Text before the first "[" is dropped, e.g. "ok[{...}]" parses as
                        // "[{...}]". With no "[" at all, indexOf gives -1 and substring throws,
                        // which the catch swallows.
                        JSONArray audioArray = new JSONArray(audioResponse.substring(audioResponse.indexOf("[")));
                        String audioBase64 = audioArray.getJSONObject(0).getString("image_base64");
                        // A value of length 0 or 1 counts as no media, and the branch ends without
                        // writing anything.
                        if (audioBase64.length() > 1) {
                            File audioFile = new File(CommonUtilities.getAudioFolderPath(audioService.getApplicationContext()) + File.separator + "RC_Audio_I_" + CommonUtilities.getTimestamp() + ".3gpp");
                            // Flag 0 is Base64.DEFAULT. Malformed base64 throws
                            // IllegalArgumentException here, before any file is opened, so no
                            // empty file is left behind.
                            byte[] audioBytes = Base64.decode(audioBase64, 0);
                            FileOutputStream audioStream = new FileOutputStream(audioFile);
                            // close runs in finally so the handle is released even when write
                            // fails. The exception still reaches the catch, so no row is inserted
                            // for a partly written file.
                            try {
                                audioStream.write(audioBytes);
                            } finally {
                                audioStream.close();
                            }
                            // The 2 is only an initial capacity; the map grows to hold the
                            // fourteen columns put below. The message column stores the absolute
                            // path of the file just written.
                            ContentValues audioValues = new ContentValues(2);
                            audioValues.put("type", Integer.valueOf(DataProvider.MessageType.INCOMINGAudio.ordinal()));
                            audioValues.put("roomid", audioRoomId);
                            audioValues.put("senderEmail", audioSenderEmail);
                            audioValues.put("message", audioFile.getAbsolutePath());
                            audioValues.put("email", audioSenderEmail);
                            audioValues.put("name", audioSenderName);
                            audioValues.put("gender", audioGender);
                            audioValues.put("age", audioAge);
                            audioValues.put("gcm_regid", audioGcmRegId);
                            audioValues.put("avatar", audioAvatar);
                            audioValues.put("rank", audioRank);
                            audioValues.put("activitylevel", audioActivityLevel);
                            audioValues.put("device_id", audioDeviceId);
                            audioValues.put("style", audioStyle);
                            // The Uri returned by insert is not used in this branch.
                            audioService.getContentResolver().insert(DataProvider.roomMessagesUri, audioValues);
                            // Room observers get the room id only while isUserRoomOpen reports
                            // that room open. The notification call below runs either way.
                            if (GCMIntentService.isUserRoomOpen(audioRoomId)) {
                                SingleMediatorLiveEvent audioRefreshEvent = GCMIntentService.roomRefreshEvent;
                                audioRefreshEvent.postValue(audioRoomId);
                            }
                            audioService.notifyRoomIfLoggedOut(audioService.getApplicationContext(), audioService.getString(R.string.recAudioPrmpt), audioRoomId, audioSenderName, audioExtra);
                            // Leaves the switch after a successful save. The no-media and failure
                            // paths reach the later breaks, which end the same way.
                            break;
                        }
                    }
                } catch (Exception e) {
                    break;
                }
                break;
            case 1:
                // Mode 1 reads the name and profile fields under their own names. Four fields are
                // read under other meanings: roomId holds a file-name tag, userEmail the room id,
                // messageId the sender email and style the device id. The String payload holds the
                // style.
                String imageActivityLevel = this.activityLevel;
                String imageRank = this.rank;
                String imageAvatar = this.avatar;
                String imageGcmRegId = this.gcmRegId;
                String imageAge = this.age;
                String imageGender = this.gender;
                String imageName = this.name;
                GCMIntentService imageService = this.service;
                String imageDeviceId = this.style;
                String imageSenderEmail = this.messageId;
                String imageRoomId = this.userEmail;
                String imageFileTag = this.roomId;
                String imageStyle = (String) this.payload;
                String imageResponse = (String) obj;
                imageService.getClass();
                // Only this branch checks for a null response before the try. The other two rely
                // on the catch for that case.
                if (imageResponse != null) {
                    try {
                        if (imageResponse.length() > 0) {
                            JSONArray imageArray = new JSONArray(imageResponse.substring(imageResponse.indexOf("[")));
                            String imageBase64 = imageArray.getJSONObject(0).getString("image_base64");
                            if (imageBase64.length() > 1) {
                                // With timestamp 1700 and tag 5, the builder yields RC_RI_1700_5,
                                // and ".jpg" is appended below.
                                StringBuilder imagePath = new StringBuilder();
                                imagePath.append("RC_RI_");
                                imagePath.append(CommonUtilities.getTimestamp());
                                imagePath.append("_");
                                imagePath.append(imageFileTag);
                                // fileInFolder throws IOException when the tag would move the file
                                // out of the image folder, e.g. a tag containing "/" or "../". The
                                // catch swallows it, so nothing is saved.
                                File imageFile = fileInFolder(CommonUtilities.getImageFolderPath(imageService.getApplicationContext()), imagePath.toString() + ".jpg");
                                byte[] imageBytes = Base64.decode(imageBase64, 0);
                                FileOutputStream imageStream = new FileOutputStream(imageFile);
                                try {
                                    imageStream.write(imageBytes);
                                } finally {
                                    imageStream.close();
                                }
                                ContentValues imageValues = new ContentValues(2);
                                imageValues.put("type", Integer.valueOf(DataProvider.MessageType.INCOMINGImage.ordinal()));
                                imageValues.put("roomid", imageRoomId);
                                imageValues.put("senderEmail", imageSenderEmail);
                                imageValues.put("message", imageFile.getAbsolutePath());
                                imageValues.put("email", imageSenderEmail);
                                imageValues.put("name", imageName);
                                imageValues.put("gender", imageGender);
                                imageValues.put("age", imageAge);
                                imageValues.put("gcm_regid", imageGcmRegId);
                                imageValues.put("avatar", imageAvatar);
                                imageValues.put("rank", imageRank);
                                imageValues.put("activitylevel", imageActivityLevel);
                                imageValues.put("device_id", imageDeviceId);
                                imageValues.put("style", imageStyle);
                                imageService.getContentResolver().insert(DataProvider.roomMessagesUri, imageValues);
                                // This branch checks isRoomOpen, whereas the audio branch and
                                // PrivateRoomImageListener check isUserRoomOpen.
                                if (GCMIntentService.isRoomOpen(imageRoomId)) {
                                    SingleMediatorLiveEvent imageRefreshEvent = GCMIntentService.roomRefreshEvent;
                                    imageRefreshEvent.postValue(imageRoomId);
                                }
                                // Notifies through notifyRoomByType with the sender name. Unlike
                                // the audio branch, it passes no payload string.
                                imageService.notifyRoomByType(imageService.getApplicationContext(), imageService.getString(R.string.recImagePrmpt), imageRoomId, imageName);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        break;
                    }
                }
                break;
            default:
                // In this branch roomId holds the sender's email and userEmail the receiver's. The
                // profile fields are read under their own names.
                String chatAvatar = this.avatar;
                String chatGcmRegId = this.gcmRegId;
                String chatAge = this.age;
                String chatGender = this.gender;
                String chatName = this.name;
                GCMIntentService chatService = this.service;
                String chatMessageId = this.messageId;
                // The payload must be a RemoteMessage, as the first constructor stores. This cast
                // sits outside the try, so a mismatch is not swallowed.
                RemoteMessage chatRemoteMessage = (RemoteMessage) this.payload;
                String chatReceiverEmail = this.userEmail;
                String chatSenderEmail = this.roomId;
                String chatStyle = this.style;
                String chatActivityLevel = this.activityLevel;
                String chatRank = this.rank;
                String chatResponse = (String) obj;
                chatService.getClass();
                try {
                    if (chatResponse.length() > 0) {
                        JSONArray chatArray = new JSONArray(chatResponse.substring(chatResponse.indexOf("[")));
                        String chatBase64 = chatArray.getJSONObject(0).getString("image_base64");
                        if (chatBase64.length() > 1) {
                            // Uses the same RC_Audio_I_<timestamp>.3gpp naming and folder as the
                            // mode 0 audio branch.
                            File chatFile = new File(CommonUtilities.getAudioFolderPath(chatService.getApplicationContext()) + File.separator + "RC_Audio_I_" + CommonUtilities.getTimestamp() + ".3gpp");
                            byte[] chatBytes = Base64.decode(chatBase64, 0);
                            FileOutputStream chatStream = new FileOutputStream(chatFile);
                            try {
                                chatStream.write(chatBytes);
                            } finally {
                                chatStream.close();
                            }
                            // Private messages go to messagesUri with only five columns.
                            // incomingmsgid stores the messageId given to the constructor beside
                            // the new local row.
                            ContentValues chatValues = new ContentValues(2);
                            chatValues.put("type", Integer.valueOf(DataProvider.MessageType.INCOMINGAudio.ordinal()));
                            chatValues.put("message", chatFile.getAbsolutePath());
                            chatValues.put("senderEmail", chatSenderEmail);
                            chatValues.put("receiverEmail", chatReceiverEmail);
                            chatValues.put("incomingmsgid", chatMessageId);
                            // Stays empty when insert returns null or a URI outside the messages
                            // path.
                            String chatRowId = "";
                            Uri insertedUri = chatService.getContentResolver().insert(DataProvider.messagesUri, chatValues);
                            // Called after the insert whatever it returned, with the captured
                            // RemoteMessage and the constant 3.
                            chatService.buildNewMessageItem(chatRemoteMessage, 3);
                            if (insertedUri != null) {
                                String uriString = insertedUri.toString();
                                if (uriString.startsWith("content://com.jalvalin.randomneighborchatNew.provider/messages/")) {
                                    // The row id is the URI's last segment:
                                    // "…/messages/42" yields "42".
                                    chatRowId = String.valueOf(ContentUris.parseId(insertedUri));
                                }
                            }
                            // The delivery request for this message id is sent even when the local
                            // row id could not be read.
                            GCMIntentService.sendMessageDeliveryRequest(chatService.getApplicationContext(), chatMessageId, chatName);
                            ContentValues flagValues = new ContentValues();
                            flagValues.put("flag", chatService.getResources().getString(R.string.GCMINtentService_tabToRead));
                            // update returns how many contact rows match the sender's email. Zero
                            // suppresses the favourites refresh below.
                            int update = chatService.getContentResolver().update(DataProvider.myContactsUri, flagValues, "email = ? ", new String[]{chatSenderEmail});
                            // The intent carries the sender email, the gender field's value as its
                            // name, the message id as outgoingId and the local row id, possibly
                            // empty, as messageId.
                            ChatActivityIntent chatActivityIntent = new ChatActivityIntent();
                            chatActivityIntent.email = chatSenderEmail;
                            chatActivityIntent.name = chatGender;
                            chatActivityIntent.outgoingId = chatMessageId;
                            chatActivityIntent.messageId = chatRowId;
                            SingleMediatorLiveEvent chatIntentEvent = GCMIntentService.chatIntentEvent;
                            chatIntentEvent.postValue(chatActivityIntent);
                            // Each refresh event is posted only while its static flag marks that
                            // screen as started, visible or in the foreground. Hidden screens get
                            // no event.
                            if (FavoriteChatListFragment.isStarted && update > 0) {
                                SingleMediatorLiveEvent favoriteEvent = GCMIntentService.favoriteRefreshEvent;
                                favoriteEvent.postValue("refresh");
                            }
                            if (IncomingMessagesFragment.isVisible) {
                                SingleMediatorLiveEvent incomingEvent = GCMIntentService.incomingRefreshEvent;
                                incomingEvent.postValue("refresh");
                            }
                            if (MainActivity2.isInForeground) {
                                SingleMediatorLiveEvent mainEvent = GCMIntentService.mainRefreshEvent;
                                mainEvent.postValue("refresh");
                            }
                            if (RoomActivity.isInForeground) {
                                SingleMediatorLiveEvent roomChatEvent = GCMIntentService.roomChatRefreshEvent;
                                roomChatEvent.postValue("refresh");
                            }
                            // Nine profile values in a fixed order for
                            // showPrivateChatNotification. Slot 1 holds the gender field's value
                            // and slot 4 the name field's value.
                            String[] notificationArgs = new String[9];
                            notificationArgs[0] = chatSenderEmail;
                            notificationArgs[1] = chatGender;
                            notificationArgs[2] = chatAge;
                            notificationArgs[3] = chatGcmRegId;
                            notificationArgs[4] = chatName;
                            notificationArgs[5] = chatAvatar;
                            notificationArgs[6] = chatRank;
                            notificationArgs[7] = chatActivityLevel;
                            notificationArgs[8] = chatStyle;
                            GCMIntentService.showPrivateChatNotification(chatService.getApplicationContext(), chatGender, chatService.getString(R.string.recAudioPrmpt), notificationArgs);
                            break;
                        }
                    }
                } catch (Exception e) {
                    break;
                }
                break;
        }
    }

    /**
     * Joins folder and fileName, and returns the file only if its canonical parent equals the
     * canonical folder; otherwise it throws IOException. E.g. folder "/data/img" with "a.jpg"
     * passes. "../a.jpg" resolves to /data and "x/a.jpg" to /data/img/x, so both throw. Canonical
     * forms resolve links on both sides before the compare.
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
