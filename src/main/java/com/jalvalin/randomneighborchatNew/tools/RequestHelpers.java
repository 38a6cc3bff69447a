package com.jalvalin.randomneighborchatNew.tools;

import java.util.HashMap;

/**
 * Small helpers the app calls under this name: a one-entry map for request parameters and headers,
 * and the message text of an exception appended to a log prefix.
 */
public final class RequestHelpers {
    private RequestHelpers() {
    }

    public static HashMap<String, String> singleEntryMap(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    public static String appendMessage(Exception ex, StringBuilder prefix) {
        return prefix.append(ex.getMessage()).toString();
    }
}
