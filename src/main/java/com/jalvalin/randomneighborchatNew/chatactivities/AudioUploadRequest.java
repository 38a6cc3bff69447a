package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Method, URL and JSON body come from the caller. The only change is that every call sends a fixed
 * form-encoded Content-Type header.
 */
class AudioUploadRequest extends JsonObjectRequest {
    public AudioUploadRequest(int METHOD, String URL, JSONObject params, Response.Listener<JSONObject> fileResponse, Response.ErrorListener listener) {
        super(METHOD,
                URL,
                params,
                fileResponse,
                listener);
    }
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<>();
        params.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        return params;
    }
}
