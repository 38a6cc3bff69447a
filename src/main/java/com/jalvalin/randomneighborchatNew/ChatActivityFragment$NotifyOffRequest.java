/*
 * Builds the parameters for a notify_status of "0" between this user, as the notified email, and
 * the chat partner, as the notifier.
 */
package com.jalvalin.randomneighborchatNew;

import java.util.HashMap;
import java.util.Map;

public class ChatActivityFragment$NotifyOffRequest extends x5.m_2 {
    public final ChatActivityFragment fragment;

    public ChatActivityFragment$NotifyOffRequest(ChatActivityFragment fragment, int method, String url, w5.p_2.b_2 listener, w5.p_2.a_2 errorListener) {
        super(method, url, listener, errorListener);
        this.fragment = fragment;
    }

    @Override
    public Map<String, String> o() {
        Map<String, String> map = new HashMap();
        map.put("notified_email", this.fragment.email);
        map.put("notifier_email", this.fragment.partnerEmail);
        map.put("notify_status", "0");
        // The fragment's version code is sent as text beside a fixed package name string;
        // NotifyOnRequest sends the same keys and differs only in the status.
        map.put("versionCode", String.valueOf(this.fragment.versionCode));
        map.put("packageName", "com.example.randomneighborchatNew");
        return map;
    }
}
