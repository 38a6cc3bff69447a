/*
 * Pairs a token with profile fields of a RoomActivityUser: o() returns eight string pairs and m()
 * returns a single Content-Type entry; method, URL and both listeners go unchanged to the x5.m_2
 * constructor.
 */
package com.jalvalin.randomneighborchatNew;

import java.util.HashMap;
import java.util.Map;

    public class UserProfileRequest extends x5.m_2 {

        public final String token;
        public final RoomActivityUser user;

        public UserProfileRequest(RoomActivityUser user, int method, String url, w5.p_2.b_2 listener, w5.p_2.a_2 errorListener, String token) {

            super(method, url, listener, errorListener);
            this.user = user;
            this.token = token;

        }

        @Override
        public Map<String, String> m() {

            java.util.HashMap<String, String> headers = new java.util.HashMap<>();
            // URL-encoded form in UTF-8, consistent with the flat string map from o().
            headers.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            return headers;

        }

        @Override
        public Map<String, String> o() {

            // Only the token is fixed at construction; all other values come from the user when
            // o() runs.
            Map<String, String> params = new HashMap<>();

            params.put("token", this.token);
            params.put("email", user.email);
            params.put("deviceid", user.deviceId);
            params.put("regid", user.regId);
            params.put("nickname", user.nickName);
            params.put("age", user.age);
            params.put("gender", user.gender);
            params.put("avatar", user.avatar);

            return params;

        }

    }
