package com.jalvalin.randomneighborchatNew.tools;

import android.content.Context;
import android.content.Intent;

import com.jalvalin.randomneighborchatNew.mymain.MainActivity;

/**
 * The unread count on the launcher icon, through the badge broadcast that launchers listen to.
 * The last count is kept in prefs "badge", key "count".
 */
public final class BadgeUtils {

    private BadgeUtils() {
    }

    public static void setBadgeCount(int count, Context context) {
        context.getSharedPreferences("badge", Context.MODE_PRIVATE).edit().putInt("count", count).apply();
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", MainActivity.class.getName());
        context.sendBroadcast(intent);
    }

    public static void setBadge(int count, Context context) {
        setBadgeCount(count, context);
    }

    public static void clearBadge(Context context) {
        setBadgeCount(0, context);
    }

    public static void removeBadge(Context context) {
        setBadgeCount(0, context);
    }
}
