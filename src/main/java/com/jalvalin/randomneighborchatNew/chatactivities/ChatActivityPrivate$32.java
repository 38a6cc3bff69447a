/*
 * Builds a multipart POST that uploads one local file as an image message in a private chat. The
 * field layout matches ChatActivityPrivate$30, but it uses image_name, msg image and a part keyed
 * image with the file name myTest.jpg. Sender and recipient values come from the activity each
 * time getParams runs. The two caller listeners are passed to the superclass.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;
import com.jalvalin.randomneighborchatNew.tools.VolleyMultipartRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

class ChatActivityPrivate$32 extends VolleyMultipartRequest {

    /**
     * str to str4 are, in order, the file extension, the outgoing message id, the local file path
     * and the MIME type.
     */
    public ChatActivityPrivate$32(ChatActivityPrivate chatActivityPrivate, ChatResponseListener chatResponseListener, ChatResponseListener chatResponseListener1, String str, String str2, String str3, String str4) {
        super(1, "https://chat-server.example/gcm_server_php/image_upload_paid_volMMod.php", chatResponseListener, chatResponseListener1);
        this.activity = chatActivityPrivate;
        this.fileExtension = str;
        this.outgoingId = str2;
        this.filePath = str3;
        this.mimeType = str4;
    }

    @Override
    public final Map getParams() {
        // The file name sent is always myTest.jpg, whatever fileExtension holds.
        Map<String, String> hashMap = com.jalvalin.randomneighborchatNew.tools.RequestHelpers.singleEntryMap("image_name", "myTest.jpg");
        hashMap.put("fileExtension", this.fileExtension);
        hashMap.put("fromEmail", this.activity.mySenderEmail);
        hashMap.put("toEmail", this.activity.email);
        hashMap.put("destRegID", this.activity.regId);
        hashMap.put("msg", "image");
        hashMap.put("callerName", this.activity.myNickName);
        hashMap.put("callerGender", this.activity.myGender);
        hashMap.put("callerAge", this.activity.myAge);
        hashMap.put("callerRegID", this.activity.myRegId);
        hashMap.put("callerAvatar", this.activity.myAvatar);
        hashMap.put("outgoingID", this.outgoingId);
        hashMap.put("versionCode", String.valueOf(this.activity.versionCode));
        hashMap.put("rank", this.activity.myRank);
        hashMap.put("activitylevel", this.activity.myActivityLevel);
        hashMap.put("deviceid", this.activity.myDeviceId);
        hashMap.put("packageName", "com.jalvalin.randomneighborchatNew");
        return hashMap;
    }

    @Override
    public final Map getByteData() {
        Map<String, DataPart> hashMap = new HashMap();
        // The file is read whole through readFileAsString, and the part body is that string's
        // bytes in the default charset.
        hashMap.put("image", new DataPart("myTest.jpg", CommonUtilities.readFileAsString(new File(this.filePath)).getBytes(), this.mimeType));
        return hashMap;
    }
    public final ChatActivityPrivate activity;
    public final String fileExtension, outgoingId, filePath, mimeType;
}
