/*
 * Wraps a supervisor string and a RoomActivity; o() yields four string pairs taken from the
 * activity's email and room id, the supervisor, and an assignment status fixed at "1".
 */
package com.jalvalin.randomneighborchatNew;

import java.util.HashMap;
import java.util.Map;

    public class RoomSupervisorUnassignRequest extends x5.m_2 {

        public final String supervisor;
        public final RoomActivity activity;

        public RoomSupervisorUnassignRequest(RoomActivity activity, int method, String url, w5.p_2.b_2 listener, w5.p_2.a_2 errorListener, String supervisor) {

            super(method, url, listener, errorListener);
            this.activity = activity;
            this.supervisor = supervisor;

        }

        @Override
        public Map<String, String> o() {

            Map<String, String> params = new HashMap<>();

            params.put("email", activity.email);
            params.put("roomid", activity.roomId);
            params.put("supervisor", this.supervisor);
            // Constant "1" here, set regardless of the supervisor or activity values.
            params.put("assignmentstatus", "1");

            return params;

        }

    }
