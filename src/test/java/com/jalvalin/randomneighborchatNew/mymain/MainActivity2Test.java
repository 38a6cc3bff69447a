/*
 * Drives the main screen under Robolectric, with native graphics, against the backend that
 * Stubs.start() launches once for the class. Each test seeds prefs "myPref", and for some tests
 * the backend's Store, builds MainActivity2, and checks what the screen shows, opens, stores and
 * sends. Effects that arrive later, such as server replies, token renewal and pictures, are
 * awaited with MainActivityTest.waitFor, which idles the main looper between polls. The private
 * helpers search view trees for texts, lay out RecyclerViews so their rows exist, click dialog
 * buttons and then flush the looper, and sample a drawable's centre pixel to compare logos.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import static com.jalvalin.randomneighborchatNew.mymain.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.bill.PuchaseActivity;
import com.jalvalin.randomneighborchatNew.myconfigs.SettingsActivity;
import com.jalvalin.randomneighborchatNew.mytabs.MainChatListFragment;
import com.jalvalin.randomneighborchatNew.policy.Policy_Activity;
import com.jalvalin.randomneighborchatNew.profileinfo.ProfileActivity;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;
import com.jalvalin.randomneighborchatNew.tools.ProfilePictureManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stubs.Backend;
import stubs.Store;
import stubs.Stubs;

/** The main screen as the launcher leaves it: a registered user in prefs "myPref". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivity2Test {
    /**
     * Shared by every test here. Its store holds the users, notifications, styles and
     * subscriptions that the tests seed and inspect, and its push part collects messages per
     * token.
     */
    private static Backend backend;

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Started once for the class, so the store keeps what earlier tests added. Each test
        // therefore asks for a user under its own device id.
        backend = Stubs.start();
    }

    @Test
    public void opensWithTheUsersProfileTabsPresenceNewsSubscriptionsAndBalance() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Puts link properties on the active network so the screen finds a connection. Every test
        // in this class does this before building the activity.
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), new LinkProperties());
        // The backend's user for this device id. Its email is copied into the prefs below, so the
        // screen's server calls act on this user.
        Store.User user = backend.store.userForDevice("device-main", "");
        user.registered = true;
        user.coins = 120;
        // the server records a subscription that the store does not: the sync turns it off
        user.subscriptions.put("pinmeattop", 1);
        backend.store.addNotification(Locale.getDefault().getLanguage(), "Welcome to the new rooms", "", "");
        // The profile prefs as the launcher leaves them. The toolbar title, subtitle and logo are
        // built from nickName, gender, age and avatar.
        app.getSharedPreferences("myPref", 0).edit().putString("nickName", "Dana").putString("gender", "Female")
                .putString("age", "28").putString("avatar", "4").putString("email", user.email)
                .putString("deviceid", "device-main").putBoolean("registered", true).commit();

        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();

        assertEquals("Dana", main.toolbar.getTitle().toString());
        // The subtitle joins the localized gender word, the age in parentheses and the localized
        // years word, separated by single spaces.
        assertEquals(app.getString(R.string.vFemale) + " (28) " + app.getString(R.string.vYears),
                main.toolbar.getSubtitle().toString());
        assertEquals(7, main.tabLayout.getTabCount());
        // The logo is not necessarily set when setup returns, so the test polls until it is.
        waitFor(() -> main.toolbar.getLogo() != null);
        // The backend's online list is read over HTTP. The user's email must appear in it as a
        // quoted string.
        waitFor(() -> online().contains("\"" + user.email + "\""));
        waitFor(() -> main.titleView.getText().toString().contains("Welcome to the new rooms"));
        // The balance text is the balance_text format filled with the 120 coins seeded on the
        // user.
        waitFor(() -> main.binding.creditBalance.getText().toString().equals(app.getString(R.string.balance_text, 120)));
        // The sync that the comment above describes ends with the server's value for that
        // subscription moved from 1 to 0.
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
        // Discards any activity started during setup, so each getNextStartedActivity below returns
        // the one started by that menu click.
        shadow.getNextStartedActivity();

        assertOpens(shadow, R.id.action_profile, ProfileActivity.class);
        assertOpens(shadow, R.id.action_subscriptions_list, PuchaseActivity.class);
        assertOpens(shadow, R.id.action_settings, SettingsActivity.class);
        assertOpens(shadow, R.id.termOfUseMainMenu, Policy_Activity.class);
        assertLinks(shadow, R.id.action_faq, app.getString(R.string.FAQURL));
        assertLinks(shadow, R.id.contentPolicy, app.getString(R.string.contentPolicyURL));
        // The rate-us link is checked against the store listing for this package, written out
        // literally rather than read from a resource.
        assertLinks(shadow, R.id.action_rateus,
                "https://play.google.com/store/apps/details?id=com.jalvalin.randomneighborchatNew");
        shadow.clickMenuItem(R.id.action_sharethisapp);
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text must begin with the enjoyRC string; what follows it is not checked.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getString(R.string.enjoyRC)));
    }

    @Test
    public void laterStartShowsItsDialogsAsksForLocationAndRenewsTheToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), new LinkProperties());
        // Enables the GPS provider so the location steps below have a provider to read from.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Store.User user = backend.store.userForDevice("device-later", "");
        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
        long day = 86400000L;
        app.getSharedPreferences("myPref", 0).edit().putString("nickName", "Lea").putString("gender", "Female")
                .putString("age", "30").putString("avatar", "2").putString("email", user.email)
                .putString("regid", "token-before").commit();
        // One launch recorded and a first launch two days back, so this start counts as the second
        // launch.
        app.getSharedPreferences("rateus", 0).edit().putLong("launch_count", 1)
                .putLong("date_firstlaunch", System.currentTimeMillis() - 2 * day).commit();
        // Four launches recorded and a first launch three days back, so this start is the fifth.
        app.getSharedPreferences("otherapps", 0).edit().putLong("launch_count_otherapps", 4)
                .putLong("date_firstlaunch_otherapps", System.currentTimeMillis() - 3 * day).commit();
        app.getSharedPreferences("AppPrefs", 0).edit().putBoolean("isFirstRunApp", false).commit();
        // The topics the old token was subscribed to. After the token changes, both should be
        // subscribed under the new token.
        app.getSharedPreferences("topics", 0).edit().putStringSet("subscribed", Set.of("all", "females")).commit();

        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        // Drains whatever setup started, so later checks see only the activities that their clicks
        // open.
        shadow.getNextStartedActivity();

        // token renewal: the device's token differs from the stored one, so it is stored and takes over the topics
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        waitFor(() -> token.equals(app.getSharedPreferences("myPref", 0).getString("regid", "")));
        backend.push.send("/topics/females", Map.of("message", "hello"));
        // A push to one of the stored topics reaching the new token exactly once shows that the
        // topic subscription moved over to it.
        assertEquals(1, backend.push.take(token).size());

        // rate-us (2nd launch, a day after the first) and other-apps (5th launch, two days after) dialogs
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The rate dialog is recognized by its dontAskAgain text. get() throws if no shown dialog
        // matches, which fails the test.
        Dialog rate = shown.stream().filter(d -> find(d.getWindow().getDecorView(),
                app.getString(R.string.dontAskAgain)) != null).findFirst().get();
        // The rate button's text is the rate string, one space, and the app name.
        find(rate.getWindow().getDecorView(), app.getString(R.string.rate) + " " + app.getString(R.string.app_name)).performClick();
        assertEquals(app.getString(R.string.app_link), shadow.getNextStartedActivity().getDataString());
        // The other-apps dialog is recognized by its cv_rcww view.
        Dialog others = shown.stream().filter(d -> d.findViewById(R.id.cv_rcww) != null).findFirst().get();
        others.findViewById(R.id.cv_rcww).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.jalvalin.randomneighborchatEnglish",
                shadow.getNextStartedActivity().getDataString());
        others.findViewById(R.id.dontaskmeagain).performClick();
        assertTrue(app.getSharedPreferences("otherapps", 0).getBoolean("dontshowagain_otherapps", false));

        // first-run picture dialog: yes opens the picture manager
        AlertDialog picture = alert(shown, app.getString(R.string.wannaUploadPP));
        click(picture.getButton(AlertDialog.BUTTON_POSITIVE));
        // The class name is compared because the intent targets that screen by component.
        assertEquals(ProfilePictureManager.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // location: OK turns the setting on and asks for the permission; a refusal turns it off with no location
        click(alert(shown, app.getString(R.string.locationPermissionDesc)).getButton(AlertDialog.BUTTON_POSITIVE));
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(settings.getBoolean("checkbox_location_preference", false));
        // Request code 100 is the same code that the permission answers below are delivered with.
        assertEquals(100, shadow.getLastRequestedPermission().requestCode);
        // Robolectric does not deliver a permission answer by itself, so the refusal is passed
        // straight to the callback.
        main.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(settings.getBoolean("checkbox_location_preference", true));
        // With no location available, the latitude pref holds the text N/A.
        assertEquals("N/A", app.getSharedPreferences("myPref", 0).getString("LocLat", ""));

        // granted: the device's last location is stored, offered to the chat list, and sent with the profile update
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.85);
        here.setLongitude(2.35);
        // Last known GPS fix at 48.85, 2.35. It must be in place before the grant is delivered,
        // since the grant path reads it.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        main.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Runs the work that the grant posted to the main looper before the prefs are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.getBoolean("checkbox_location_preference", false));
        // Coordinates are stored as the text of the doubles: 48.85 becomes "48.85".
        assertEquals("48.85", app.getSharedPreferences("myPref", 0).getString("LocLat", ""));
        assertEquals("2.35", app.getSharedPreferences("myPref", 0).getString("LocLong", ""));
        // Confirming the new-location dialog hands the latitude on to the chat list's static
        // userLocLat.
        click(alert(ShadowDialog.getShownDialogs(), app.getString(R.string.newLocationDetectedDesc)).getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> "48.85".equals(MainChatListFragment.userLocLat));
        shadow.clickMenuItem(android.R.id.home);
        // The home item opens a dialog whose negative button leads to the avatar list; the same
        // path is used from the logo in the next test.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        layout(main.binding.avatarList);
        // Choosing an avatar sends a profile update, which carries the stored coordinates to the
        // server.
        main.binding.avatarList.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> "48.85".equals(user.locLat) && "2.35".equals(user.locLong));
    }

    @Test
    public void notificationsAvatarStyleAndExit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), new LinkProperties());
        Store.User user = backend.store.userForDevice("device-menus", "");
        user.coins = 120;
        String lang = Locale.getDefault().getLanguage();
        // A text notification, type "0", whose HTML is expected to show as plain text.
        backend.store.addNotification(lang, "Rooms are <b>open</b>", "0", "");
        // A media notification, type "1", whose picture is three Base64-encoded bytes.
        Store.Notification pic = backend.store.addNotification(lang, "A picture for you", "1",
                Base64.getEncoder().encodeToString(new byte[]{1, 2, 3}));
        app.getSharedPreferences("myPref", 0).edit().putString("nickName", "Max").putString("gender", "Male")
                .putString("age", "40").putString("avatar", "1").putString("email", user.email).commit();
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        ShadowActivity shadow = shadowOf(main);

        // notifications: the list (newest first); a text item shows its text, a media item fetches its picture
        shadow.clickMenuItem(R.id.notificationMenu);
        // Waits for a plain Dialog, not a subclass such as AlertDialog, whose window shows the
        // clickOnAnyNotification hint.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().getClass() == Dialog.class
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.clickOnAnyNotification)) != null);
        // With a null text and no part, find returns the first ListView in the tree.
        ListView list = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), null);
        // The store is shared, so notifications from earlier tests are also listed; the expected
        // count is read from the store rather than fixed at two.
        assertEquals(backend.store.notifications.size(), list.getAdapter().getCount());
        // Newest first: position 0 is the picture notification added last, and position 1 is the
        // text notification.
        list.performItemClick(null, 1, 1);
        // A TextView containing "Rooms are open" shows that the bold tags were rendered rather
        // than shown as text.
        assertNotNull(find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), null, "Rooms are open"));
        list.performItemClick(null, 0, 0);
        // The picture is saved as Notification_<id>.jpg in the temp folder; its 3 bytes are the 3
        // decoded from the Base64 payload.
        File picture = new File(CommonUtilities.getTempFolderPath(main), "Notification_" + pic.id + ".jpg");
        waitFor(picture::exists);
        assertEquals(3, picture.length());

        // profile update: a tap on the toolbar logo -> select avatar -> the chosen avatar is stored and sent to the server
        waitFor(() -> logoView(main) != null);
        logoView(main).performClick();
        // The negative button of the profile dialog is the select-avatar choice.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        RecyclerView avatars = main.binding.avatarList;
        layout(avatars);
        // The row at position 3 is stored as avatar "3", as the next two assertions check.
        avatars.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals("3", app.getSharedPreferences("myPref", 0).getString("avatar", ""));
        waitFor(() -> "3".equals(user.avatar));

        // styles: the list from the server; a confirmed style is paid with coins
        main.binding.openStylesButton.performClick();
        RecyclerView styles = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.styles_recycler_view);
        // The style list arrives from the server, so the test waits for the adapter to hold rows
        // before laying it out.
        waitFor(() -> styles.getAdapter().getItemCount() > 0);
        layout(styles);
        // The row whose text contains "(Gold, 50)", that is, the Gold style priced at 50 coins.
        find(styles, null, "(Gold, 50)").performClick();
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> ShadowToast.showedToast(app.getString(R.string.purchase_success_message)));
        assertEquals(backend.store.styles.values().stream().filter(st -> st.name.equals("Gold")).findFirst().get().id, user.styleId);
        // 120 coins minus the 50-coin price leaves 70.
        assertEquals(70, user.coins);

        // exit: back asks first; yes closes the main screen
        main.onBackPressed();
        // Back does not finish the screen directly; it first shows the exitquestion alert.
        assertEquals(app.getString(R.string.exitquestion), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(main.isFinishing());
    }

    /** The picture that the picture screen saved (its stored path) is the toolbar logo once the screen resumes. */
    @Test
    public void theSavedProfilePictureBecomesTheToolbarLogo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), new LinkProperties());
        app.getSharedPreferences("myPref", 0).edit().putString("nickName", "Omar").putString("gender", "Male")
                .putString("age", "31").putString("avatar", "2").putString("email", "5201").commit();
        ActivityController<MainActivity2> main = Robolectric.buildActivity(MainActivity2.class).setup();
        // The logo is first set from avatar "2".
        waitFor(() -> main.get().toolbar.getLogo() != null);
        // The pause and idle let any further logo update land, so the baseline below is the
        // settled avatar.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // The centre pixel of the avatar logo, compared against at the end.
        int avatar = centre(main.get().toolbar.getLogo());

        // A 16×16 solid blue picture saved as JPEG at quality 90. JPEG is lossy, so the checks
        // below use thresholds (blue > 190, red < 60) rather than exact colours.
        Bitmap blue = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        File picture = new File(app.getFilesDir(), "ProfilePic.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            blue.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        app.getSharedPreferences("myPref", 0).edit().putString("profile_picture_image_path", picture.getAbsolutePath()).commit();
        // Pausing and resuming the screen makes it read profile_picture_image_path again.
        main.pause().resume();
        waitFor(() -> Color.blue(centre(main.get().toolbar.getLogo())) > 190);
        assertTrue(Color.red(centre(main.get().toolbar.getLogo())) < 60 && avatar != centre(main.get().toolbar.getLogo()));
    }

    /** The toolbar's logo as the user sees it, once it answers a tap. */
    private static View logoView(MainActivity2 main) {
        for (int i = 0; i < main.toolbar.getChildCount(); i++) {
            View child = main.toolbar.getChildAt(i);
            // Identity with getLogo() picks the toolbar's internal logo view. Being shown and
            // having a click listener mean it answers a tap. Returning null lets waitFor keep
            // polling.
            if (child instanceof ImageView && child.isShown() && child.hasOnClickListeners() && ((ImageView) child).getDrawable() == main.toolbar.getLogo()) {
                return child;
            }
        }
        return null;
    }

    /**
     * Draws the drawable into a 32×32 bitmap and returns the ARGB pixel at (16, 16), so logos of
     * any size are compared at one point.
     */
    private static int centre(Drawable logo) {
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        logo.setBounds(0, 0, 32, 32);
        logo.draw(new Canvas(bitmap));
        return bitmap.getPixel(16, 16);
    }

    private static AlertDialog alert(List<Dialog> shown, String message) {
        // The first AlertDialog whose message equals the text exactly. get() throws
        // NoSuchElementException if none matches, failing the test.
        return (AlertDialog) shown.stream().filter(d -> d instanceof AlertDialog
                && message.equals(shadowOf((AlertDialog) d).getMessage().toString())).findFirst().get();
    }

    /** A dialog button's listener runs from the main looper. */
    private static void click(View button) {
        button.performClick();
        // Runs the work the listener posted, so the next assertion sees its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layout(View view) {
        // Forces a measure and layout pass at an exact 480×4000, so a RecyclerView binds rows and
        // findViewHolderForAdapterPosition can return them.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }

    /** The first view under root showing a text (a ListView for null); with part, a text containing it. */
    private static View find(View root, String text, String... part) {
        // Three cases. A null text with no part matches a ListView. A given text matches a
        // TextView with exactly that text. A null text with a part matches a TextView containing
        // part[0]. The ternary binds looser than &&, so the && only belongs to the second branch.
        if (text == null && part.length == 0 ? root instanceof ListView : root instanceof TextView
                && (text != null ? text.equals(((TextView) root).getText().toString())
                : ((TextView) root).getText().toString().contains(part[0]))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Depth-first, children in order, so the first match in drawing order wins.
                View found = find(((ViewGroup) root).getChildAt(i), text, part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void assertOpens(ShadowActivity shadow, int item, Class<?> screen) {
        shadow.clickMenuItem(item);
        // Each menu item must start exactly the named screen, with the component checked against
        // this application's package.
        assertEquals(new ComponentName(RuntimeEnvironment.getApplication(), screen),
                shadow.getNextStartedActivity().getComponent());
    }

    private static void assertLinks(ShadowActivity shadow, int item, String url) {
        shadow.clickMenuItem(item);
        Intent link = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // Links are checked as ACTION_VIEW intents with the exact URL as their data.
        assertEquals(url, link.getDataString());
    }

    private static String online() {
        // Fetches the backend's online list. Any failure gives an empty string, so waitFor keeps
        // polling instead of the test throwing.
        try (InputStream in = new URL("https://chat-service.example:7410/online").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
