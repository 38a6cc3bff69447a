/*
 * Asks getCredit.php, by POST, for the current user's no_of_images_pp credit, keyed by
 * mySenderEmail read when getParams runs; the result goes to the handler.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class ChatActivityPrivate$25 extends StringRequest {
   public final ChatActivityPrivate activity;

   public ChatActivityPrivate$25(ChatActivityPrivate activity, ChatResponseHandler listener, ChatResponseHandler errorListener) {
      super(1, "https://chat-server.example/gcm_server_php/getCredit.php", listener, errorListener);
      this.activity = activity;
   }

   @Override
   public final Map getParams() {
      HashMap<String, String> params = new HashMap<>();
      params.put("sub_email", this.activity.mySenderEmail);
      // Sends the same body as ChatActivityPrivate$23 but takes ChatResponseHandler listeners.
      params.put("credit_type", "no_of_images_pp");
      return params;
   }
}
