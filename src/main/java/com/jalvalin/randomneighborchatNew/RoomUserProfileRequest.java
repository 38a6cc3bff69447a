/*
 * Pairs a token with profile data read from a RoomActivity: o() returns eight string pairs (token,
 * email, device id, registration id, nickname, age, gender, avatar) and m() returns one
 * Content-Type entry.
 */
package com.jalvalin.randomneighborchatNew;

import java.util.HashMap;
import java.util.Map;

    public class RoomUserProfileRequest extends x5.m_2 {

        public final String token;
        public final RoomActivity activity;

        public RoomUserProfileRequest(RoomActivity activity, int method, String url, w5.p_2.b_2 listener, w5.p_2.a_2 errorListener, String token) {

            super(method, url, listener, errorListener);
            this.activity = activity;
            this.token = token;

        }

        @Override
        public Map<String, String> m() {

            java.util.HashMap<String, String> headers = new java.util.HashMap<>();
            // Declares a URL-encoded form body in UTF-8, matching the flat key-value string map
            // that o() builds.
            headers.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            return headers;

        }

        @Override
        public Map<String, String> o() {

            // Every value but the token is read from the activity when o() runs, not when the
            // object is constructed.
            Map<String, String> params = new HashMap<>();

            params.put("token", this.token);
            params.put("email", activity.email);
            params.put("deviceid", activity.deviceId);
            params.put("regid", activity.regId);
            params.put("nickname", activity.nickName);
            params.put("age", activity.age);
            params.put("gender", activity.gender);
            params.put("avatar", activity.avatar);

            return params;

        }

    }
