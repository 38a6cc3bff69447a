/*
 * Holds a supervisor string and a RoomActivityUser; o() returns four pairs: the user's email and
 * room id, the supervisor, and an assignment status that is always "0".
 */
package com.jalvalin.randomneighborchatNew;

import java.util.HashMap;
import java.util.Map;

    public class UserSupervisorAssignRequest extends x5.m_2 {

        public final String supervisor;
        public final RoomActivityUser user;

        public UserSupervisorAssignRequest(RoomActivityUser user, int method, String url, w5.p_2.b_2 listener, w5.p_2.a_2 errorListener, String supervisor) {

            super(method, url, listener, errorListener);
            this.user = user;
            this.supervisor = supervisor;

        }

        @Override
        public Map<String, String> o() {

            Map<String, String> params = new HashMap<>();

            // Read from the user each time o() runs, not captured at construction.
            params.put("email", user.email);
            params.put("roomid", user.roomId);
            params.put("supervisor", this.supervisor);
            params.put("assignmentstatus", "0");

            return params;

        }

    }
