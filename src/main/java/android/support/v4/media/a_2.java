package android.support.v4.media;

import android.util.Log;

/**
 * Log text helpers of the private chat (not part of the Android support library).
 */
public final class a_2 {
    // "name" followed by its value, e.g. "mimeTypeaudio/amr"
    public static String C(String name, String value) {
        return name + value;
    }

    // logs name and value under tag
    public static void z(String name, String value, String tag) {
        Log.d(tag, name + value);
    }
}
