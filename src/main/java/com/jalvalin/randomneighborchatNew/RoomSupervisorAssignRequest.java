/*
 * Keeps a supervisor string and a RoomActivity; o() returns four pairs: the activity's email and
 * room id, the supervisor, and an assignment status that is always "0".
 */
package com.jalvalin.randomneighborchatNew;

import java.util.HashMap;
import java.util.Map;

    public class RoomSupervisorAssignRequest extends x5.m_2 {

        public final String supervisor;
        public final RoomActivity activity;

        public RoomSupervisorAssignRequest(RoomActivity activity, int method, String url, w5.p_2.b_2 listener, w5.p_2.a_2 errorListener, String supervisor) {

            super(method, url, listener, errorListener);
            this.activity = activity;
            this.supervisor = supervisor;

        }

        @Override
        public Map<String, String> o() {

            Map<String, String> params = new HashMap<>();

            // Email comes from the activity, read when o() runs, not from a constructor argument.
            params.put("email", activity.email);
            params.put("roomid", activity.roomId);
            params.put("supervisor", this.supervisor);
            params.put("assignmentstatus", "0");

            return params;

        }

    }
