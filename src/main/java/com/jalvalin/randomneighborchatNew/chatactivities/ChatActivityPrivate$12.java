/*
 * Posts the user's profile to the generateMyNonceMod endpoint as form fields prefixed sub_, read
 * from ChatActivityPrivate when getParams runs; the response goes to the given listener.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class ChatActivityPrivate$12 extends StringRequest {
   public final ChatActivityPrivate activity;

   public ChatActivityPrivate$12(ChatActivityPrivate activity, ChatActivityCallback listener, ChatResponseHandler errorListener) {
      super(1, "https://chat-server.example/gcm_server_php/generateMyNonceMod.php", listener, errorListener);
      this.activity = activity;
   }

   @Override
   public final Map getParams() {
      HashMap<String, String> params = new HashMap<>();
      params.put("sub_email", this.activity.mySenderEmail);
      // sub_regid is filled from myDeviceId, the same value as sub_deviceid below, not from
      // myRegId.
      params.put("sub_regid", this.activity.myDeviceId);
      params.put("sub_nickname", this.activity.myNickName);
      params.put("sub_age", this.activity.myAge);
      params.put("sub_gender", this.activity.myGender);
      params.put("sub_avatar", this.activity.myAvatar);
      params.put("sub_deviceid", this.activity.myDeviceId);
      return params;
   }
}
