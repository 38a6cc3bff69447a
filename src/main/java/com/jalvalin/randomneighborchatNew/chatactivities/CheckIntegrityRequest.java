/*
 * Posts a form request to the server's integrity check, carrying a token and the user's profile
 * fields, with response and error listeners supplied by the caller. getParams reads the email,
 * device id, registration id, nickname, age, gender and avatar from the CommentActivity passed in.
 * Volley calls it when it builds the body, so the values sent are the ones the activity holds at
 * that moment.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class CheckIntegrityRequest extends StringRequest {
    public final CommentActivity outer;
    public final String str;

    public CheckIntegrityRequest(CommentActivity outerr, Response.Listener<String> commentResultHandler,
                                 Response.ErrorListener commentResultHandler1, final String tokenn) {

        super(Method.POST, "https://chat.example/gcm_server_php/checkIntegrity.php",
                commentResultHandler, commentResultHandler1);
        outer = outerr;
        str = tokenn;
    }

    @Override
    public final Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // Sets the form content type with UTF-8, so the server reads the body built from getParams
        // as URL-encoded fields.
        headers.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        return headers;
    }

    @Override
    public final Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("token", str);
        params.put("email", outer.userEmail);
        params.put("deviceid", outer.deviceId);
        params.put("regid", outer.regId);
        params.put("nickname", outer.nickName);
        params.put("age", outer.age);
        params.put("gender", outer.gender);
        params.put("avatar", outer.avatar);

        return params;
    }
}
