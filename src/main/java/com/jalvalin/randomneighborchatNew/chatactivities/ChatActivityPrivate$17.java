/*
 * Posts a block request with blockstatus fixed at 1. The current user, taken from mySenderEmail
 * and myNickName, blocks the chat partner given by the email, regId and deviceId fields on
 * ChatActivityPrivate.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class ChatActivityPrivate$17 extends StringRequest {
   public final ChatActivityPrivate activity;

   public ChatActivityPrivate$17(ChatActivityPrivate activity, ChatActivityCallback listener, ChatActivityCallback errorListener) {
      super(1, "https://chat-server.example/gcm_server_php/block_user_dev_Mod.php", listener, errorListener);
      this.activity = activity;
   }

   @Override
   public final Map getParams() {
      HashMap<String, String> params = new HashMap<>();
      params.put("blocker_email", this.activity.mySenderEmail);
      params.put("blocked_email", this.activity.email);
      params.put("regid", this.activity.regId);
      params.put("blockername", this.activity.myNickName);
      params.put("blockstatus", "1");
      // deviceid takes deviceId rather than myDeviceId, like regid and blocked_email, which also
      // use the unprefixed fields.
      params.put("deviceid", this.activity.deviceId);
      return params;
   }
}
