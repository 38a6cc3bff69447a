package com.jalvalin.randomneighborchatNew.chatactivities;

import android.util.Log;

/**
 * Log text helpers of the private chat (not part of the Android support library).
 */
public final class LogText {
    // "name" followed by its value, e.g. "mimeTypeaudio/amr"
    public static String join(String name, String value) {
        return name + value;
    }

    // logs name and value under tag
    public static void log(String name, String value, String tag) {
        Log.d(tag, name + value);
    }
}
