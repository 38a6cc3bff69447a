package com.jalvalin.randomneighborchatNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.internal.NativeProtocol;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubs.Backend;
import stubs.Store;
import stubs.Stubs;

/**
 * The Facebook tools screen (FacebookPageTools) with the Facebook SDK set up by the manifest's
 * entries: the login page when no one is logged in, the permission switches after a login,
 * the broadcast messages that a share earns (AddBulksNew.php on the backend stand-in), the log out.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookPageToolsTest {
    private static Backend backend;

    @BeforeClass
    public static void startStandIns() throws Exception {
        backend = Stubs.start();
    }

    @Test
    public void opensTheLoginPageThenTheSwitchesAndRewardsAShare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET); // granted at install on a device
        // a device creates the manifest's providers at the app's start, Robolectric only on a first call:
        // the Facebook SDK's initializer, which reads the app id and client token from the manifest
        app.getContentResolver().acquireContentProviderClient("com.jalvalin.randomneighborchatNew.FacebookInitProvider").close();
        Store.User me = backend.store.userWithEmail("6101");
        SocketInstance.currentUser.setEmail(me.email);

        Intent intent = new Intent(app, FacebookPageTools.class);
        FacebookPageTools tools = Robolectric.buildActivity(FacebookPageTools.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // no Facebook login: the login status fails and the login page opens
        assertEquals(FacebookPage.class.getName(), shadowOf(tools).getNextStartedActivity().getComponent().getClassName());

        tools.binding.loginButton.performClick();
        Intent login = shadowOf(tools).getNextStartedActivityForResult().intent;
        assertEquals(FacebookPage.class.getName(), login.getComponent().getClassName());
        AccessToken.setCurrentAccessToken(new AccessToken("tok", FacebookSdk.getApplicationId(), "u1",
                Arrays.asList("public_profile", "email"), null, null, null, null, null, null));
        shadowOf(tools).receiveResult(login, Activity.RESULT_OK, null);
        Intent open = shadowOf(tools).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), open.getComponent().getClassName());

        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, open).setup().get();
        assertTrue(permissions.loginSwitch.isChecked());
        assertTrue(permissions.emailSwitch.isChecked());
        // switching the login off sends the revoke; here it fails (the JVM's HttpURLConnection sends no
        // chunked DELETE, Android's does), so its error shows and the switch shows the token again
        permissions.loginSwitch.setChecked(false);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("ProtocolException"));
        assertTrue(permissions.loginSwitch.isChecked());
        assertEquals("tok", AccessToken.getCurrentAccessToken().getToken());

        tools.binding.toolsButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(tools).getNextStartedActivityForResult().intent;
        assertEquals("feed", share.getStringExtra(NativeProtocol.EXTRA_PROTOCOL_ACTION));
        // the share dialog posts (as FacebookActivity answers): 10 broadcast messages are added
        Bundle posted = new Bundle();
        posted.putString("post_id", "1_2");
        shadowOf(tools).receiveResult(share, Activity.RESULT_OK, NativeProtocol.createProtocolResultIntent(share, posted, null));
        waitFor(() -> backend.store.credit(me, "no_of_bulks") == 10);
        waitFor(() -> tools.getString(R.string.fbrewardBulkMessage).equals(snackbar(tools)));

        // log out: the token goes and the login page opens
        tools.binding.logoutButton.performClick();
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(FacebookPage.class.getName(), shadowOf(tools).getNextStartedActivity().getComponent().getClassName());
    }

    private static String snackbar(Activity activity) {
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? "" : text.getText().toString();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }
}
