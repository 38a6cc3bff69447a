/*
 * Collects static helpers that each wrap one platform call. They build high-importance
 * notification channels and register broadcast receivers on four activities as not exported. They
 * also set a video player's audio focus request and walk a file tree one level deep while letting
 * checked exceptions escape unchecked.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.jalvalin.randomneighborchatNew.mymain.MainActivity2;
import com.unity3d.services.ads.video.VideoPlayerView;

import java.nio.file.FileSystemException;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

public abstract class ReceiverRegistrar {
    /**
     * The argument order differs from createNotificationChannelById: here the first argument is
     * the visible name and the second is the channel id.
     */
    public static NotificationChannel createNotificationChannel(CharSequence charSequence, String str) {
        return new NotificationChannel(str, charSequence, NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel createNotificationChannelById(String str, String str2) {
        return new NotificationChannel(str, str2, NotificationManager.IMPORTANCE_HIGH);
    }

    public static FileSystemException newFileSystemException(String str) {
        return new FileSystemException(str);
    }

    public static void noOp() {}

    /**
     * RECEIVER_NOT_EXPORTED keeps the receiver from getting broadcasts sent by other apps; all
     * four register helpers use the same flag.
     */
    public static void registerMainReceiver(MainActivity2 mainActivity2, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        mainActivity2.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void registerPostReceiver(PostActivityNew postActivityNew, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        postActivityNew.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void registerRoomReceiver(RoomActivity roomActivity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        roomActivity.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void registerRoomUserReceiver(RoomActivityUser roomActivityUser, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        roomActivityUser.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void requestTransientAudioFocus(VideoPlayerView videoPlayerView) {
        videoPlayerView.setAudioFocusRequest(2);
    }

    public static void resetAudioFocus(VideoPlayerView videoPlayerView) {
        videoPlayerView.setAudioFocusRequest(0);
    }

    /**
     * A max depth of 1 visits the start path and its direct entries only, without descending into
     * subdirectories. Any exception, including a checked IOException, is rethrown unchanged.
     */
    public static void walkFileTree(Path path, Set set, FileVisitor fileVisitor) {
        try {
            Files.walkFileTree(path, set, 1, fileVisitor);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler accepts throwing a
        // checked exception without a throws clause. This method always throws, so the caller's
        // own throw statement never runs.
        throw (T) throwable;
    }
}
