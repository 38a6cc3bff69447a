/*
 * Keeps an email and a registration id; o() returns them with the room id, nickname and room name
 * of a RoomActivityUser as five string pairs, while method, URL and listeners pass to x5.m_2.
 */
package com.jalvalin.randomneighborchatNew;

import java.util.HashMap;
import java.util.Map;

    public class UserRegisterRequest extends x5.m_2 {

        public final String email;
        public final String regId;
        public final RoomActivityUser user;

        public UserRegisterRequest(RoomActivityUser user, int method, String url, w5.p_2.b_2 listener, w5.p_2.a_2 errorListener, String email, String regId) {

            super(method, url, listener, errorListener);
            this.user = user;
            this.email = email;
            this.regId = regId;

        }

        @Override
        public Map<String, String> o() {

            // New map each call; a null user throws NullPointerException here.
            Map<String, String> params = new HashMap<>();

            params.put("email", this.email);
            params.put("roomid", user.roomId);
            params.put("regid", this.regId);
            params.put("roomownername", user.nickName);
            params.put("roomname", user.roomName);

            return params;

        }

    }
