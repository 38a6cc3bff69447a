/*
 * The device side of the Firebase Cloud Messaging stand-in (stubs.Push): hands each push queued for
 * a device's token to the app's services.GCMIntentService.onMessageReceived, as Google's service
 * would. Runs in the app's (Robolectric) process.
 */
package stubs;

import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;

import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

public final class PushDelivery {
    private PushDelivery() {
    }

    /** Delivers the pushes waiting for the token and returns how many there were. */
    public static int deliver(Push push, String token) {
        List<Map<String, String>> messages = push.take(token);
        if (messages.isEmpty()) {
            return 0;
        }
        GCMIntentService service = Robolectric.setupService(GCMIntentService.class);
        for (Map<String, String> data : messages) {
            Bundle bundle = new Bundle();
            data.forEach(bundle::putString);
            service.onMessageReceived(new RemoteMessage(bundle));
        }
        return messages.size();
    }
}
