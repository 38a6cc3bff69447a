/*
 * POSTs a block of the chat partner: the form names the signed-in user as blocker and identifies
 * the partner by email, registration id and device id, with the block status fixed at 1.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class BlockMemberRequest extends StringRequest {
   public final ChatActivityPrivate activity;

   public BlockMemberRequest(ChatActivityPrivate activity, ChatActivityCallback listener, ChatActivityCallback errorListener) {
      // Method 1 is Volley's POST, so the map from getParams becomes the form body.
      super(1, "https://chat-server.example/gcm_server_php/block_in_rc_deviceid.php", listener, errorListener);
      this.activity = activity;
   }

   @Override
   public final Map getParams() {
      HashMap<String, String> params = new HashMap<>();
      params.put("blockeremail", this.activity.mySenderEmail);
      params.put("email", this.activity.email);
      params.put("regid", this.activity.regId);
      params.put("blockstatus", "1");
      params.put("deviceid", this.activity.deviceId);
      return params;
   }
}
