/*
 * Collects an email, a registration id and a device string from the constructor and room details
 * from a RoomActivity, and o() returns them as eight string pairs; method, URL and the two
 * listeners are passed straight to x5.m_2.
 */
package com.jalvalin.randomneighborchatNew;

import java.util.HashMap;
import java.util.Map;

    public class RoomBlockDeviceRequest extends x5.m_2 {

        public final String email;
        public final String regId;
        public final String blockedDevice;
        public final RoomActivity activity;

        public RoomBlockDeviceRequest(RoomActivity activity, int method, String url, w5.p_2.b_2 listener, w5.p_2.a_2 errorListener, String email, String regId, String blockedDevice) {

            super(method, url, listener, errorListener);
            this.activity = activity;
            this.email = email;
            this.regId = regId;
            this.blockedDevice = blockedDevice;

        }

        @Override
        public Map<String, String> o() {

            // A fresh HashMap each call, so values from the activity reflect its state when o()
            // runs; null values are stored as they are.
            Map<String, String> params = new HashMap<>();

            params.put("email", this.email);
            params.put("roomid", activity.roomId);
            params.put("regid", this.regId);
            params.put("roomownername", activity.ownerEmail);
            params.put("roomname", activity.roomName);
            params.put("blockstatus", "0");
            params.put("blockeremail", activity.email);
            params.put("blockeddevice", blockedDevice);

            return params;

        }

    }
