/*
 * JSON request that passes its arguments straight to JsonObjectRequest and overrides getHeaders so
 * that the only header sent is a Content-Type of JSON in UTF-8.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class ChatActivityPrivate$29 extends JsonObjectRequest {
   public ChatActivityPrivate$29(int method, String url, JSONObject body, Response.Listener listener, Response.ErrorListener errorListener) {
      super(method, url, body, listener, errorListener);
   }

   @Override
   public final Map getHeaders() {
      HashMap<String, String> params = new HashMap<>();
      params.put("Content-Type", "application/json; charset=utf-8");
      return params;
   }
}
