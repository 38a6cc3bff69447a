/*
 * Wraps a supervisor string and a RoomActivityUser; o() yields four string pairs from the user's
 * email and room id, the supervisor, and an assignment status fixed at "1".
 */
package com.jalvalin.randomneighborchatNew;

import java.util.HashMap;
import java.util.Map;

    public class UserSupervisorUnassignRequest extends x5.m_2 {

        public final String supervisor;
        public final RoomActivityUser user;

        public UserSupervisorUnassignRequest(RoomActivityUser user, int method, String url, w5.p_2.b_2 listener, w5.p_2.a_2 errorListener, String supervisor) {

            super(method, url, listener, errorListener);
            this.user = user;
            this.supervisor = supervisor;

        }

        @Override
        public Map<String, String> o() {

            // Fresh map per call, so caller edits never carry into a later result.
            Map<String, String> params = new HashMap<>();

            params.put("email", user.email);
            params.put("roomid", user.roomId);
            params.put("supervisor", this.supervisor);
            params.put("assignmentstatus", "1");

            return params;

        }

    }
