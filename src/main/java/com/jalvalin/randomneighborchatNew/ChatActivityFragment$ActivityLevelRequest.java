/*
 * Builds the parameters for setting the chat partner's activity level, which is fixed at
 * construction, with the fragment's own email as the setter. Both emails are read from the
 * fragment when o() runs, so they follow its current fields.
 */
package com.jalvalin.randomneighborchatNew;

import java.util.HashMap;
import java.util.Map;

public class ChatActivityFragment$ActivityLevelRequest extends x5.m_2 {
    public final ChatActivityFragment fragment;

    public final Integer activityLevel;

    public ChatActivityFragment$ActivityLevelRequest(ChatActivityFragment fragment, int method, String url, w5.p_2.b_2 listener, w5.p_2.a_2 errorListener, Integer activityLevel) {
        super(method, url, listener, errorListener);
        this.fragment = fragment;
        this.activityLevel = activityLevel;
    }

    @Override
    public Map<String, String> o() {
        Map<String, String> map = new HashMap();
        map.put("email", this.fragment.partnerEmail);
        // String.valueOf turns a level of 5 into "5", and a null Integer into the text "null".
        map.put("activitylevel", String.valueOf(this.activityLevel));
        map.put("setteremail", this.fragment.email);
        return map;
    }
}
