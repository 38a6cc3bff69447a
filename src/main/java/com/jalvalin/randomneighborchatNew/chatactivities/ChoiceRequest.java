/*
 * POSTs an activity level that the signed-in user sets for the chat partner. The partner's email,
 * the level and the setter's own email go as form fields.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class ChoiceRequest extends StringRequest {
   public final ChatActivityPrivate activity;
   public final Integer activityLevel;

   public ChoiceRequest(ChatActivityPrivate activity, ChatResponseHandler listener, ChatResponseHandler errorListener, Integer activityLevel) {
      super(1, "https://chat-server.example/gcm_server_php/setActivityLevel.php", listener, errorListener);
      this.activity = activity;
      this.activityLevel = activityLevel;
   }

   @Override
   public final Map getParams() {
      HashMap<String, String> params = new HashMap<>();
      params.put("email", this.activity.email);
      // activityLevel is an Integer, so String.valueOf sends the text "null" for a null level
      // rather than failing.
      params.put("activitylevel", String.valueOf(this.activityLevel));
      params.put("setteremail", this.activity.mySenderEmail);
      return params;
   }
}
