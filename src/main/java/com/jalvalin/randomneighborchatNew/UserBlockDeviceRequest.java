/*
 * Puts a caller's email, registration id and device string together with room id, nickname, room
 * name and email from a RoomActivityUser into eight string pairs returned by o(); method, URL and
 * listeners pass to x5.m_2.
 */
package com.jalvalin.randomneighborchatNew;

import java.util.HashMap;
import java.util.Map;

    public class UserBlockDeviceRequest extends x5.m_2 {

        public final String email;
        public final String regId;
        public final String blockedDevice;
        public final RoomActivityUser user;

        public UserBlockDeviceRequest(RoomActivityUser user, int method, String url, w5.p_2.b_2 listener, w5.p_2.a_2 errorListener, String email, String regId, String blockedDevice) {

            super(method, url, listener, errorListener);
            this.user = user;
            this.email = email;
            this.regId = regId;
            this.blockedDevice = blockedDevice;

        }

        @Override
        public Map<String, String> o() {

            // New map per call, filled from the user as it is at that time.
            Map<String, String> params = new HashMap<>();

            params.put("email", this.email);
            params.put("roomid", user.roomId);
            params.put("regid", this.regId);
            // The "roomownername" key carries the user's nickname; blockstatus below is the fixed
            // literal "0".
            params.put("roomownername", user.nickName);
            params.put("roomname", user.roomName);
            params.put("blockstatus", "0");
            params.put("blockeremail", user.email);
            params.put("blockeddevice", blockedDevice);

            return params;

        }

    }
