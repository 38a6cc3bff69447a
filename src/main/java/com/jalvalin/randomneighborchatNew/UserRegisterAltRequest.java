/*
 * Stores an email and a registration id and, in o(), pairs them with a RoomActivityUser's room id,
 * nickname and room name as five string entries; the remaining arguments go to the x5.m_2
 * constructor.
 */
package com.jalvalin.randomneighborchatNew;

import java.util.HashMap;
import java.util.Map;

    public class UserRegisterAltRequest extends x5.m_2 {

        public final String email;
        public final String regId;
        public final RoomActivityUser user;

        public UserRegisterAltRequest(RoomActivityUser user, int method, String url, w5.p_2.b_2 listener, w5.p_2.a_2 errorListener, String email, String regId) {

            super(method, url, listener, errorListener);
            this.user = user;
            this.email = email;
            this.regId = regId;

        }

        @Override
        public Map<String, String> o() {

            Map<String, String> params = new HashMap<>();

            params.put("email", this.email);
            params.put("roomid", user.roomId);
            params.put("regid", this.regId);
            // Filled from the user's nickname, read when o() runs.
            params.put("roomownername", user.nickName);
            params.put("roomname", user.roomName);

            return params;

        }

    }
