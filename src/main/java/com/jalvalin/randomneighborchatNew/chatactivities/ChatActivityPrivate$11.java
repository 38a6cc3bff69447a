/*
 * Posts a new chat message to the server as a form request. The body combines the message text and
 * outgoing id captured at construction with the sender and recipient fields read from
 * ChatActivityPrivate.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class ChatActivityPrivate$11 extends StringRequest {
   public final ChatActivityPrivate activity;
   public final String message;
   public final String outgoingId;

   public ChatActivityPrivate$11(ChatActivityPrivate activity, ChatResponseListener listener, ChatResponseListener errorListener, String message, String outgoingId) {
      // Method 1 is Volley's POST; getParams supplies the form body, the first listener gets the
      // response and the second gets any error.
      super(1, "https://chat-server.example/gcm_server_php/send_chat_message.php", listener, errorListener);
      this.activity = activity;
      this.message = message;
      this.outgoingId = outgoingId;
   }

   @Override
   public final Map getParams() {
      HashMap<String, String> params = new HashMap<>();
      // Values come from the activity whenever getParams is called, so the body reflects the
      // fields at send time rather than at construction.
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
      params.put("versionCode", String.valueOf(this.activity.versionCode));
      params.put("rank", this.activity.myRank);
      params.put("activitylevel", this.activity.myActivityLevel);
      params.put("deviceid", this.activity.myDeviceId);
      params.put("textColor", this.activity.textColorHex);
      // packageName is a fixed string here rather than one read from the context.
      params.put("packageName", "com.jalvalin.randomneighborchatNew");
      return params;
   }
}
