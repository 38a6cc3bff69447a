package com.jalvalin.randomneighborchatNew;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;

import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

import org.json.JSONObject;

/**
 * A service that will establish the socket conection to online offline the user
 */
public class SocketService extends Service {

    /**
     * Replaced with a new socket on every onStartCommand call.
     */
    public Socket socket = null;

    public static final int DEFAULT_VALUE = 0;
    // Connection state that SocketEventListener reads
    public static int status = DEFAULT_VALUE;

    /**
     * The context is ignored; the system instantiates the service through the no-argument
     * constructor.
     */
    public SocketService(@NonNull Context context) {
    }

    public SocketService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (socket != null) {
            socket.off("onlineNow_Ser", onlineListener);
            socket.off("offlineNow_Ser", offlineListener);
            socket.disconnect();
        }
        try {
            // A malformed address is rethrown unchecked, so the service fails instead of running
            // without a socket.
            this.socket = IO.socket("https://chat-server.example:7410");
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
        if (socket != null) {
            // Listeners are registered before connect so no server event is missed, and onDestroy
            // removes them.
            socket.on("onlineNow_Ser", onlineListener);
            socket.on("offlineNow_Ser", offlineListener);
            socket.connect();
            JSONObject myoff = new JSONObject();
            try {
                // Any failure here, including a missing current user, is swallowed and goOnLine is
                // not sent.
                myoff.put("emailAdr", SocketInstance.currentUser.getEmail());
                socket.emit("goOnLine", myoff.toString());
            } catch (Exception ignored) {

            }
        }
        // START_STICKY asks the system to recreate the service after it is killed. The intent may
        // then be null, which is not read here.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; throw null raises a NullPointerException.
        throw null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (socket != null) {
            try {
                JSONObject myoff = new JSONObject();
                myoff.put("emailAdr", SocketInstance.currentUser.getEmail());
                // goOffLine is emitted before disconnect so it can still be sent. An exception
                // skips only the emit.
                socket.emit("goOffLine", myoff.toString());
            } catch (Exception ignored) {
            }
            socket.disconnect();
            socket.off("onlineNow_Ser", onlineListener);
            socket.off("offlineNow_Ser", offlineListener);

        }
    }

    /**
     * Listener that will fire when ever the user is set online.
     */
    public final Emitter.Listener onlineListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {

        }
    };

    /**
     * Listener that will fire when ever the user is set offline.
     */
    public final Emitter.Listener offlineListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {

        }
    };

}
