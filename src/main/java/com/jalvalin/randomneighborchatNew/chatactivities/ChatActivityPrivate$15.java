/*
 * String request subclass whose getParams puts a fixed blockeremail value into a new map; the
 * constructor passes null for its three super arguments.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class ChatActivityPrivate$15 extends StringRequest {
   protected ChatActivityPrivate$15() {
      super(null, null, null);
   }

   @Override
   public final Map getParams() {
      HashMap<String, Object> params = new HashMap<>();
      params.put("blockeremail", "Repeatingmessages");
      throw null;
   }
}
