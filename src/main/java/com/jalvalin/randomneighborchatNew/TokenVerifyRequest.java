/*
 * Sends the integrity token from requestIntegrityVerdict to the server together with the profile
 * of the owning CommentActivity. The activity supplies the listeners, so results arrive in
 * handleIntegrityResponse or handleIntegrityError.
 */
package com.jalvalin.randomneighborchatNew;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the integrity token together with the user's profile for verification.
 */
public class TokenVerifyRequest extends x5.m_2 {

    public final CommentActivity owner;

    public final String token;

    public TokenVerifyRequest(CommentActivity owner, int method, String url, w5.p_2.b_2 listener, w5.p_2.a_2 errorListener, String token) {
        super(method, url, listener, errorListener);
        this.owner = owner;
        this.token = token;
    }

    @Override
    public Map<String, String> m() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");
        return params;
    }

    @Override
    public Map<String, String> o() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        // The owner's fields are read each time this map is built, so it carries the profile
        // current at that moment.
        params.put("email", owner.email);
        params.put("deviceid", owner.deviceId);
        params.put("regid", owner.regId);
        params.put("nickname", owner.nickName);
        params.put("age", owner.age);
        params.put("gender", owner.gender);
        params.put("avatar", owner.avatar);
        return params;
    }

}
