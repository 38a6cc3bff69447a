/*
 * Builds the parameters for blocking the chat partner: the fragment's email as blocker, plus the
 * partner's email, reg id and device id, all read from the fragment when o() runs.
 */
package com.jalvalin.randomneighborchatNew;

import java.util.HashMap;
import java.util.Map;

public class ChatActivityFragment$BlockUserRequest extends x5.m_2 {
    public final ChatActivityFragment fragment;

    public ChatActivityFragment$BlockUserRequest(ChatActivityFragment fragment, int method, String url, w5.p_2.b_2 listener, w5.p_2.a_2 errorListener) {
        super(method, url, listener, errorListener);
        this.fragment = fragment;
    }

    @Override
    public Map<String, String> o() {
        Map<String, String> map = new HashMap();
        map.put("blockeremail", this.fragment.email);
        map.put("email", this.fragment.partnerEmail);
        map.put("regid", this.fragment.partnerRegId);
        // The block status is always the literal "1"; nothing in this class sends another value.
        map.put("blockstatus", "1");
        map.put("deviceid", this.fragment.partnerDeviceId);
        return map;
    }
}
