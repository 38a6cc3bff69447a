/*
 * Builds the parameters asking about video credits for the fragment's user: the email, read when
 * o() runs, under "sub_email", and the fixed video credit type.
 */
package com.jalvalin.randomneighborchatNew;

import java.util.HashMap;
import java.util.Map;

public class ChatActivityFragment$VideoCreditRequest extends x5.m_2 {
    public final ChatActivityFragment fragment;

    public ChatActivityFragment$VideoCreditRequest(ChatActivityFragment fragment, int method, String url, w5.p_2.b_2 listener, w5.p_2.a_2 errorListener) {
        super(method, url, listener, errorListener);
        this.fragment = fragment;
    }

    @Override
    public Map<String, String> o() {
        Map<String, String> map = new HashMap();
        map.put("sub_email", this.fragment.email);
        map.put("credit_type", "no_of_video_pp");
        return map;
    }
}
