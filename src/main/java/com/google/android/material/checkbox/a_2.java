/*
 * Thin static wrappers, each making one platform call: receiver registration with an export flag,
 * notification channel lookup and creation, temp files with attributes, clip-out drawing and
 * StrictMode unbuffered-IO detection. The methods share no state and need no call order.
 */
package com.google.android.material.checkbox;

import android.content.Context;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.StrictMode;

import com.jalvalin.randomneighborchatNew.chatactivities.ChatActivityPrivate;
import com.jalvalin.randomneighborchatNew.chatactivities.CommentActivity;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Set;

public abstract class a_2 {
    /**
     * RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps from reaching this receiver.
     */
    public static void registerChatReceiver(final ChatActivityPrivate chatActivityPrivate, final BroadcastReceiver broadcastReceiver, final IntentFilter intentFilter) {
        chatActivityPrivate.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void registerCommentReceiver(final CommentActivity commentActivity, final BroadcastReceiver broadcastReceiver, final IntentFilter intentFilter) {
        commentActivity.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Returns null while no channel with this id exists; b builds a channel under the same id.
     */
    public static NotificationChannel a(final NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("fcm_fallback_notification_channel");
    }

    public static NotificationChannel b(final String s) {
        return new NotificationChannel("fcm_fallback_notification_channel", s, NotificationManager.IMPORTANCE_DEFAULT);
    }

    /**
     * With a null suffix, Files.createTempFile ends the name in ".tmp"; the attributes are applied
     * as the file is created.
     */
    public static Path g(final Path path, final FileAttribute[] array) throws IOException {
        return Files.createTempFile(path, "FileBackedOutputStream", null, array);
    }

    /**
     * Owner read and write only, with no group or other access.
     */
    public static Set s() {
        return PosixFilePermissions.fromString("rw-------");
    }

    public static void v(final Canvas canvas, final RectF rectF) {
        canvas.clipOutRect(rectF);
    }

    public static void w(final StrictMode.ThreadPolicy.Builder builder) {
        builder.detectUnbufferedIo();
    }
}
