/*
 * Stand-in for the device side of Firebase Cloud Messaging under Robolectric (a shadow that a test or
 * the start runner names in @Config(shadows = ...)): FirebaseMessaging.getToken() cannot reach Google
 * here, so the device's token comes from the FCM stand-in (Push.newToken()), and the app's topic
 * subscriptions are recorded there, as Google's service would record them.
 */
package stubs;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;

@Implements(FirebaseMessaging.class)
public class ShadowFirebaseMessaging {
    private static FirebaseMessaging instance;
    private static String token;

    @Implementation
    protected static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = Shadow.newInstanceOf(FirebaseMessaging.class);
        }
        return instance;
    }

    /** The device's token: the same one until it is deleted. */
    @Implementation
    protected Task<String> getToken() {
        synchronized (ShadowFirebaseMessaging.class) {
            try {
                if (token == null) {
                    token = Stubs.start().push.newToken();
                }
                return Tasks.forResult(token);
            } catch (Exception e) {
                return Tasks.forException(e);
            }
        }
    }

    @Implementation
    protected Task<Void> deleteToken() {
        synchronized (ShadowFirebaseMessaging.class) {
            token = null;
        }
        return Tasks.forResult(null);
    }

    @Implementation
    protected Task<Void> subscribeToTopic(String topic) {
        try {
            Stubs.start().push.subscribe(getToken().getResult(), topic);
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    @Resetter
    public static synchronized void reset() {
        instance = null;
        token = null;
    }
}
