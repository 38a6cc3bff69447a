package com.jalvalin.randomneighborchatNew.mymain;

import static com.jalvalin.randomneighborchatNew.mymain.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;

import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.bill.PuchaseActivity;
import com.jalvalin.randomneighborchatNew.myconfigs.SettingsActivity;
import com.jalvalin.randomneighborchatNew.policy.Policy_Activity;
import com.jalvalin.randomneighborchatNew.profileinfo.ProfileActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import stubs.Backend;
import stubs.Store;
import stubs.Stubs;

/** The main screen as the launcher leaves it: a registered user in prefs "myPref". */
@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {
    private static Backend backend;

    @BeforeClass
    public static void startStandIns() throws Exception {
        backend = Stubs.start();
    }

    @Test
    public void opensWithTheUsersProfileTabsPresenceNewsSubscriptionsAndBalance() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), new LinkProperties());
        Store.User user = backend.store.userForDevice("device-main", "");
        user.registered = true;
        user.coins = 120;
        // the server records a subscription that the store does not: the sync turns it off
        user.subscriptions.put("pinmeattop", 1);
        backend.store.addNotification(Locale.getDefault().getLanguage(), "Welcome to the new rooms", "", "");
        app.getSharedPreferences("myPref", 0).edit().putString("nickName", "Dana").putString("gender", "Female")
                .putString("age", "28").putString("avatar", "4").putString("email", user.email)
                .putString("deviceid", "device-main").putBoolean("registered", true).commit();

        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();

        assertEquals("Dana", main.toolbar.getTitle().toString());
        assertEquals(app.getString(R.string.vFemale) + " (28) " + app.getString(R.string.vYears),
                main.toolbar.getSubtitle().toString());
        assertEquals(7, main.tabLayout.getTabCount());
        waitFor(() -> main.toolbar.getLogo() != null);
        waitFor(() -> online().contains("\"" + user.email + "\""));
        waitFor(() -> main.titleView.getText().toString().contains("Welcome to the new rooms"));
        waitFor(() -> main.binding.creditBalance.getText().toString().equals(app.getString(R.string.balance_text, 120)));
        waitFor(() -> user.subscriptions.get("pinmeattop") == 0);
    }

    @Test
    public void eachMenuItemOpensItsScreenOrLink() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), new LinkProperties());
        app.getSharedPreferences("myPref", 0).edit().putString("nickName", "Eve").putString("gender", "Female")
                .putString("age", "33").putString("avatar", "1").putString("email", "menu-user").commit();
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        shadow.getNextStartedActivity();

        assertOpens(shadow, R.id.action_profile, ProfileActivity.class);
        assertOpens(shadow, R.id.action_subscriptions_list, PuchaseActivity.class);
        assertOpens(shadow, R.id.action_settings, SettingsActivity.class);
        assertOpens(shadow, R.id.termOfUseMainMenu, Policy_Activity.class);
        assertLinks(shadow, R.id.action_faq, app.getString(R.string.FAQURL));
        assertLinks(shadow, R.id.contentPolicy, app.getString(R.string.contentPolicyURL));
        assertLinks(shadow, R.id.action_rateus,
                "https://play.google.com/store/apps/details?id=com.jalvalin.randomneighborchatNew");
        shadow.clickMenuItem(R.id.action_sharethisapp);
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getString(R.string.enjoyRC)));
    }

    private static void assertOpens(ShadowActivity shadow, int item, Class<?> screen) {
        shadow.clickMenuItem(item);
        assertEquals(new ComponentName(RuntimeEnvironment.getApplication(), screen),
                shadow.getNextStartedActivity().getComponent());
    }

    private static void assertLinks(ShadowActivity shadow, int item, String url) {
        shadow.clickMenuItem(item);
        Intent link = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(url, link.getDataString());
    }

    private static String online() {
        try (InputStream in = new URL("https://chat-service.example:7410/online").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
