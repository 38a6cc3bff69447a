/*
 * Combines a caller's email, registration id and device string with room id, owner email, room
 * name and email from a RoomActivity into eight string pairs returned by o(); method, URL and
 * listeners go to the x5.m_2 constructor.
 */
package com.jalvalin.randomneighborchatNew;

import java.util.HashMap;
import java.util.Map;

    public class RoomUnblockDeviceAltRequest extends x5.m_2 {

        public final String email;
        public final String regId;
        public final String blockedDevice;
        public final RoomActivity activity;

        public RoomUnblockDeviceAltRequest(RoomActivity activity, int method, String url, w5.p_2.b_2 listener, w5.p_2.a_2 errorListener, String email, String regId, String blockedDevice) {

            super(method, url, listener, errorListener);
            this.activity = activity;
            this.email = email;
            this.regId = regId;
            this.blockedDevice = blockedDevice;

        }

        @Override
        public Map<String, String> o() {

            // Built per call from the activity's current state; a null activity throws here.
            Map<String, String> params = new HashMap<>();

            params.put("email", this.email);
            params.put("roomid", activity.roomId);
            params.put("regid", this.regId);
            params.put("roomownername", activity.ownerEmail);
            params.put("roomname", activity.roomName);
            // Fixed "1", not derived from any input.
            params.put("blockstatus", "1");
            params.put("blockeremail", activity.email);
            params.put("blockeddevice", blockedDevice);

            return params;

        }

    }
