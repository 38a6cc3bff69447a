/*
 * Posts a chat reply to the server as a form request. It combines the message text and outgoing id
 * captured at construction with the sender and recipient fields on ChatActivityPrivate. Unlike
 * ChatActivityPrivate$11, it also sends the contents of the reply text field.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class ChatActivityPrivate$10 extends StringRequest {
   public final ChatActivityPrivate activity;
   public final String message;
   public final String outgoingId;

   public ChatActivityPrivate$10(ChatActivityPrivate activity, ChatResponseListener listener, ChatResponseListener errorListener, String message, String outgoingId) {
      // Method 1 is Volley's POST, so the map returned by getParams becomes the form-encoded body.
      super(1, "https://chat-server.example/gcm_server_php/send_chat_message_reply.php", listener, errorListener);
      this.activity = activity;
      this.message = message;
      this.outgoingId = outgoingId;
   }

   @Override
   public final Map getParams() {
      HashMap<String, String> params = new HashMap<>();
      // Activity fields are read each time getParams runs, not at construction, so changes made to
      // them before the request is sent are reflected in the body.
      params.put("fromEmail", this.activity.mySenderEmail);
      params.put("toEmail", this.activity.email);
      params.put("destRegID", this.activity.regId);
      params.put("msg", this.message);
      params.put("callerName", this.activity.myNickName);
      params.put("callerGender", this.activity.myGender);
      params.put("callerAge", this.activity.myAge);
      params.put("callerRegID", this.activity.myRegId);
      params.put("callerAvatar", this.activity.myAvatar);
      params.put("outgoingID", this.outgoingId);
      // versionCode is converted with String.valueOf because every value in the map is a string.
      params.put("versionCode", String.valueOf(this.activity.versionCode));
      params.put("rank", this.activity.myRank);
      params.put("activitylevel", this.activity.myActivityLevel);
      params.put("deviceid", this.activity.myDeviceId);
      params.put("sendertextreply", this.activity.binding.replyText.getText().toString());
      params.put("textColor", this.activity.textColorHex);
      params.put("packageName", "com.jalvalin.randomneighborchatNew");
      return params;
   }
}
