/*
 * Sends the user's profile fields from the fragment together with a token fixed at construction.
 * The m() override supplies a single Content-Type entry for URL-encoded UTF-8 form data. o()
 * gathers the token, the email, the device and reg ids, and the nickname, age, gender and avatar.
 */
package com.jalvalin.randomneighborchatNew;

import java.util.HashMap;
import java.util.Map;

public class ChatActivityFragment$ProfileUpdateRequest extends x5.m_2 {
    public final ChatActivityFragment fragment;

    public final String token;

    public ChatActivityFragment$ProfileUpdateRequest(ChatActivityFragment fragment, int method, String url, w5.p_2.b_2 listener, w5.p_2.a_2 errorListener, String token) {
        super(method, url, listener, errorListener);
        this.fragment = fragment;
        this.token = token;
    }

    @Override
    public Map<String, String> m() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        return hashMap;
    }

    @Override
    public Map<String, String> o() {
        // Profile fields are read from the fragment when o() runs, so changes made to it after
        // construction but before then are included.
        Map<String, String> map = new HashMap();
        map.put("token", this.token);
        map.put("email", this.fragment.email);
        map.put("deviceid", this.fragment.deviceId);
        map.put("regid", this.fragment.regId);
        map.put("nickname", this.fragment.nickname);
        map.put("age", this.fragment.age);
        map.put("gender", this.fragment.gender);
        map.put("avatar", this.fragment.avatar);
        return map;
    }
}
