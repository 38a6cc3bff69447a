/*
 * Builds the same multipart POST as ChatActivityPrivate$30, sending identical form fields and the
 * same single video part, to its own endpoint. The two listeners given by the caller go to the
 * superclass unchanged. Form values are read from the activity each time getParams runs, so they
 * reflect the activity's state at that moment, not at construction.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;
import com.jalvalin.randomneighborchatNew.tools.VolleyMultipartRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

    class ChatActivityPrivate$31 extends VolleyMultipartRequest {
        
         /**
          * str to str4 are, in order, the file extension, the outgoing message id, the local file
          * path and the MIME type.
          */
         public ChatActivityPrivate$31(ChatActivityPrivate chatActivityPrivate, ChatResponseListener chatResponseListener, ChatResponseListener chatResponseListener1, String str, String str2, String str3, String str4) {
            super(1, "https://chat-server.example/gcm_server_php/video_upload_paid_volMM.php", chatResponseListener, chatResponseListener1);
            this.activity = chatActivityPrivate;
            this.fileExtension = str;
            this.outgoingId = str2;
            this.filePath = str3;
            this.mimeType = str4;
        }

        @Override
        public final Map getParams() {
            // The field map is seeded with video_name and the remaining fields are put into it.
            // msg is always the text video.
            Map<String, String> hashMap = com.jalvalin.randomneighborchatNew.tools.RequestHelpers.singleEntryMap("video_name", "myTest.mp4");
            hashMap.put("fileExtension", this.fileExtension);
            hashMap.put("fromEmail", this.activity.mySenderEmail);
            hashMap.put("toEmail", this.activity.email);
            hashMap.put("destRegID", this.activity.regId);
            hashMap.put("msg", "video");
            hashMap.put("callerName", this.activity.myNickName);
            hashMap.put("callerGender", this.activity.myGender);
            hashMap.put("callerAge", this.activity.myAge);
            hashMap.put("callerRegID", this.activity.myRegId);
            hashMap.put("callerAvatar", this.activity.myAvatar);
            hashMap.put("outgoingID", this.outgoingId);
            // versionCode is turned into text because the map holds only String values.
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
            // The file is read whole through readFileAsString, and its string is turned back into
            // bytes with the default charset. That byte array becomes the one part, under the key
            // video, with the MIME type from the constructor.
            hashMap.put("video", new DataPart("myTest.mp4", CommonUtilities.readFileAsString(new File(this.filePath)).getBytes(), this.mimeType));
            return hashMap;
        }
        public final ChatActivityPrivate activity;
        public final String fileExtension, outgoingId, filePath, mimeType;
    }
