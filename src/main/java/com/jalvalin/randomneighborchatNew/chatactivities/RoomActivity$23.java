/*
 * Builds a multipart POST that uploads an image file to the room backend and announces it as a
 * room message. getByteData attaches the encoded file as a part keyed "image". getParams sends the
 * same encoded content again as a text field, along with the sender's profile taken from the
 * owning RoomActivity. Volley asks for both while building the request body, so the activity
 * fields are read when the request is sent, not when it is constructed.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;
import com.jalvalin.randomneighborchatNew.tools.VolleyMultipartRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

class RoomActivity$23 extends VolleyMultipartRequest {
    public final RoomActivity activity;
    public final String val$fileExtension;
    public final String val$filePath;
    public final String val$mimeType;
    public final String val$outgoingID;

    public RoomActivity$23(RoomActivity roomActivity, com.jalvalin.randomneighborchatNew.chatactivities.MessageResponseListener responseListener, com.jalvalin.randomneighborchatNew.chatactivities.MessageResponseListener errorListener, String fileExtension, String filePath, String outgoingID, String mimeType) {
        // Method 1 is Volley's POST constant.
        super(1, "https://chat-backend.example/gcm_server_php/image_upload_room_auth_only_m.php", responseListener, errorListener);
        this.activity = roomActivity;
        this.val$fileExtension = fileExtension;
        this.val$filePath = filePath;
        this.val$outgoingID = outgoingID;
        this.val$mimeType = mimeType;
    }

    @Override
    public final Map getByteData() {
        HashMap hashMap = new HashMap();
        // The part is always named myTest.jpg whatever the real extension is, which travels
        // separately as fileExtension. The file at val$filePath is encoded here and again in
        // getParams, so it must still be readable whenever either method runs.
        hashMap.put("image", new DataPart("myTest.jpg", CommonUtilities.encodeFile(new File(this.val$filePath)).getBytes(), this.val$mimeType));
        return hashMap;
    }

    @Override
    public final Map getParams() {
        HashMap params = com.jalvalin.randomneighborchatNew.tools.RequestHelpers.singleEntryMap("image_name", "myTest.jpg");
        params.put("fileExtension", this.val$fileExtension);
        params.put("encoded_string", CommonUtilities.encodeFile(new File(this.val$filePath)));
        params.put("fromEmail", this.activity.email);
        params.put("toRoom", this.activity.roomId);
        // msg is the fixed text "image" on every upload, and outgoingID is passed through exactly
        // as the caller supplied it.
        params.put("msg", "image");
        params.put("callerName", this.activity.nickName);
        params.put("callerGender", this.activity.gender);
        params.put("callerAge", this.activity.age);
        params.put("callerRegID", this.activity.regId);
        params.put("callerAvatar", this.activity.avatar);
        params.put("rank", this.activity.rank);
        params.put("activitylevel", this.activity.activityLevel);
        params.put("outgoingID", this.val$outgoingID);
        params.put("deviceid", this.activity.deviceId);
        params.put("versionCode", String.valueOf(this.activity.versionCode));
        params.put("packageName", "com.jalvalin.randomneighborchatNew");
        return params;
    }
}
