/*
 * POSTs a token to the server's integrity check along with the signed-in user's profile: email,
 * device id, registration id, nickname, age, gender and avatar. Each value is read from the
 * activity when Volley builds the body.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class TokenVolleyRequest extends StringRequest {
   public final ChatActivityPrivate activity;
   public final String token;

   public TokenVolleyRequest(ChatActivityPrivate activity, ChatResponseHandler listener, ChatResponseHandler errorListener, String token) {
      super(1, "https://chat-server.example/gcm_server_php/checkIntegrity.php", listener, errorListener);
      this.activity = activity;
      this.token = token;
   }

   @Override
   public final Map getHeaders() {
      HashMap<String, String> params = new HashMap<>();
      params.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
      return params;
   }

   @Override
   public final Map getParams() {
      HashMap<String, String> params = new HashMap<>();
      params.put("token", this.token);
      params.put("email", this.activity.mySenderEmail);
      params.put("deviceid", this.activity.myDeviceId);
      params.put("regid", this.activity.myRegId);
      params.put("nickname", this.activity.myNickName);
      // myAge, like the other values, must already be a String, because the map holds only
      // strings.
      params.put("age", this.activity.myAge);
      params.put("gender", this.activity.myGender);
      params.put("avatar", this.activity.myAvatar);
      return params;
   }
}
