/*
 * Builds a Volley POST (method 1) to the notify_me endpoint. Its form fields ask the server to
 * notify the user about the chat partner, and they also carry the app's versionCode and package
 * name.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends notify_status "1". It is otherwise identical to the request that sends "0", so change both
 * together.
 */
class EnableNotificationsRequest extends StringRequest {
   public final ChatActivityPrivate activity;

   public EnableNotificationsRequest(ChatActivityPrivate activity, ChatResponseHandler listener, ChatResponseHandler errorListener) {
      super(1, "https://chat-server.example/gcm_server_php/notify_me.php", listener, errorListener);
      this.activity = activity;
   }

   @Override
   public final Map getParams() {
      // The fields are read from the activity each time the body is built, so they carry the
      // activity's values at send time, not at construction.
      HashMap<String, String> params = new HashMap<>();
      params.put("notified_email", this.activity.mySenderEmail);
      params.put("notifier_email", this.activity.email);
      params.put("notify_status", "1");
      params.put("versionCode", String.valueOf(this.activity.versionCode));
      params.put("packageName", "com.jalvalin.randomneighborchatNew");
      return params;
   }
}
