/*
 * Exercises the application class SocketInstance, which Robolectric creates as the test
 * application. After startup it must hold a repository container and a static socket. Once the
 * socket has connected and emitted goOnLine for 1001, the server's online list includes that user;
 * onTrimMemory with TRIM_MEMORY_UI_HIDDEN must then remove it, disconnect the socket and set
 * inBackground. Both tests share SocketInstance's static state.
 */
package com.jalvalin.randomneighborchatNew.myapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubs.Stubs;

@RunWith(RobolectricTestRunner.class)
public class SocketInstanceTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        // The returned backend is not kept, because these tests reach it only over the network.
        Stubs.start();
    }

    @Test
    public void startsThenGoesOfflineWhenTheUiIsHidden() throws Exception {
        SocketInstance app = (SocketInstance) RuntimeEnvironment.getApplication();
        assertNotNull(app.container.repository);
        assertNotNull(SocketInstance.socket);

        SocketInstance.currentUser.setEmail("1001");
        SocketInstance.socket.connect();
        waitFor(() -> SocketInstance.socket.connected());
        SocketInstance.socket.emit("goOnLine", new JSONObject().put("emailAdr", "1001").toString());
        // Matching the quoted "1001" keeps a longer id such as "10012" from satisfying the check.
        waitFor(() -> online().contains("\"1001\""));

        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);

        waitFor(() -> !online().contains("\"1001\""));
        assertFalse(SocketInstance.socket.connected());
        assertTrue(SocketInstance.inBackground);
    }

    @Test
    public void clearingThePreferencesDoesNotCrashTheApp() {
        SocketInstance app = (SocketInstance) RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // A value is stored first so that the clear below has something to remove.
        prefs.edit().putString("IABTCF_TCString", "CP").commit();

        prefs.edit().clear().commit();

        assertTrue(prefs.getAll().isEmpty());
    }

    /**
     * Returns the online list's response body, or "" on any failure, so a failed request makes
     * waitFor keep polling instead of throwing.
     */
    private static String online() {
        try (InputStream in = new URL("https://chat-service.example:7410/online").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The main looper is never idled here; up to 200 rounds of 25 ms, about 5 seconds, leave the
     * socket's own threads time to do their work.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }
}
