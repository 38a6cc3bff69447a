/*
 * Drives the launcher under Robolectric against the backend from Stubs.start(). It covers the
 * registration form and its validation, and the consent dialog that leads to the config, push
 * token and getMyID.php. It also covers the install and integrity checks, which stop a fresh start
 * with a dialog. Because those checks halt the flow, tests call registerOrUpdateUser or
 * generateMyNonce directly to run what comes after them. Results are read from the Store, the
 * prefs, the content provider and the started intent. waitFor and dialogSays are package-visible
 * so the main-screen tests reuse them.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;
import java.util.function.BooleanSupplier;

import stubs.Backend;
import stubs.Store;
import stubs.Stubs;

/** The launcher: registration form, the Play checks that stop it, and the registration behind them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static Backend backend;
    private Application app;

    @BeforeClass
    public static void startStandIns() throws Exception {
        backend = Stubs.start();
    }

    @Before
    public void grantPermissionsAndNetwork() {
        app = RuntimeEnvironment.getApplication();
        // Grants the media and notification permissions before each test, so the launcher never
        // has to wait on a permission answer.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO", "android.permission.POST_NOTIFICATIONS");
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), new LinkProperties());
    }

    @After
    public void restoreConfig() {
        // Puts back the two config values that the first test changes. The backend outlives a
        // single test, so this keeps later tests at 60000 and 10.
        backend.store.config.put("VOLLEY_TIMEOUT", 60000);
        backend.store.config.put("MSG_FRAGMENT_NATIVEAD_STPS", 10);
    }

    @Test
    public void newUserRegistersBehindThePlayChecksAndTheMainScreenOpens() throws Exception {
        // server values that differ from the app's defaults
        backend.store.config.put("VOLLEY_TIMEOUT", 45000);
        backend.store.config.put("MSG_FRAGMENT_NATIVEAD_STPS", 7);
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The age spinner becomes visible only when no profile is stored.
        waitFor(() -> launcher.binding.ageSpinner.getVisibility() == View.VISIBLE);
        // the form: no stored profile
        assertEquals(View.GONE, launcher.binding.ageText.getVisibility());

        // an empty nickname is refused with the code's own message
        launcher.binding.submitButton.performClick();
        assertEquals(app.getString(R.string.name_empty_error), ShadowToast.getTextOfLatestToast());

        launcher.binding.nameInput.setText("Alice");
        launcher.binding.femaleRadio.setChecked(true);
        // Spinner position 7 is saved as age "25", as asserted below.
        launcher.binding.ageSpinner.setSelection(7);
        launcher.binding.avatarImage.performClick();
        // The avatar list fills in after the tap, so the test waits for row 3 to exist.
        waitFor(() -> launcher.binding.avatarList.findViewHolderForAdapterPosition(3) != null);
        launcher.binding.avatarList.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Picking an avatar hides the list again.
        assertEquals(View.GONE, launcher.binding.avatarList.getVisibility());
        launcher.binding.submitButton.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // the consent dialog: OK goes on to the permissions, the config, the push token and getMyID.php
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // email stays "N/A" until getMyID.php answers. After that, the install check's dialog
        // should be showing.
        waitFor(() -> !launcher.email.equals("N/A") && dialogSays(app.getString(R.string.plzUsePlayStoreVersion)));

        // the initial config landed in the fields that the code reads
        assertEquals(45000, GCMIntentService.retryTimeoutMs);
        assertEquals(7, GCMIntentService.maxRecentMessages);
        // getMyID.php gave this device an id for its push token from the FCM stand-in
        Store.User user = backend.store.user(launcher.email);
        assertEquals(launcher.deviceId, user.deviceId);
        assertTrue(user.regId.startsWith("stand-in-token-"));
        assertEquals(user.regId, launcher.regId);
        // the install check stopped the fresh start: nothing registered yet
        assertTrue(!user.registered);

        // behind the checks: the registration proper
        backend.store.blocks.put("blocker-1", Set.of(launcher.email));
        backend.store.roomBlocks.put("room-7", Set.of(launcher.email));
        // Called directly, because the install check stopped the normal flow before this step.
        launcher.registerOrUpdateUser();
        waitFor(launcher::isFinishing);

        assertTrue(user.registered);
        assertEquals("Alice", user.name);
        assertEquals("Female", user.gender);
        assertEquals("25", user.age);
        assertEquals("3", user.avatar);
        SharedPreferences prefs = app.getSharedPreferences("myPref", 0);
        assertEquals("Alice", prefs.getString("nickName", ""));
        assertEquals(launcher.email, prefs.getString("email", ""));
        assertEquals("25", prefs.getString("age", ""));
        assertEquals("3", prefs.getString("avatar", ""));
        assertTrue(prefs.getBoolean("registered", false));
        // onlyValue also asserts that exactly one row was copied.
        assertEquals("blocker-1", onlyValue(DataProvider.blockersUri, "blockeremail"));
        assertEquals("room-7", onlyValue(DataProvider.blockersRoomsUri, "roomid"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, MainActivity2.class), next.getComponent());
    }

    @Test
    public void storedProfileGoesStraightOnAndUpdatesTheUser() throws Exception {
        Store.User user = backend.store.userForDevice("device-stored", "");
        app.getSharedPreferences("myPref", 0).edit().putString("nickName", "Bob").putString("gender", "Male")
                .putString("age", "30").putString("avatar", "2").putString("email", user.email)
                .putString("deviceid", "device-stored").putBoolean("registered", true).commit();

        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // no form: the stored profile is shown and the start goes on by itself to the checks
        waitFor(() -> dialogSays(app.getString(R.string.plzUsePlayStoreVersion)));
        assertEquals("Bob", launcher.binding.nameInput.getText().toString());
        assertEquals(View.GONE, launcher.binding.ageSpinner.getVisibility());
        assertEquals("30", launcher.binding.ageText.getText().toString());
        assertTrue(launcher.binding.maleRadio.isChecked());

        // behind the checks: a known user is updated, not registered again
        launcher.registerOrUpdateUser();
        waitFor(launcher::isFinishing);
        assertEquals("Bob", user.name);
        assertEquals("30", user.age);
        assertEquals(new ComponentName(app, MainActivity2.class),
                shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void bannedDeviceIsMarkedBannedAndTheMainScreenShowsTheBanDialog() throws Exception {
        Store.User user = backend.store.userForDevice("device-banned", "");
        // Marks this device as blocked on the server.
        backend.store.blockedDevices.put("device-banned", "BAD_DEVICE");
        // Only a device id is stored, so the form still shows, and the profile fields are set
        // directly below.
        app.getSharedPreferences("myPref", 0).edit().putString("deviceid", "device-banned").commit();
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> launcher.binding.ageSpinner.getVisibility() == View.VISIBLE);
        launcher.nickName = "Carl";
        launcher.gender = "Male";
        launcher.age = "40";
        launcher.email = user.email;

        launcher.registerOrUpdateUser();
        waitFor(launcher::isFinishing);
        // The ban is recorded as globalblk in the globalblkf prefs.
        assertTrue(app.getSharedPreferences("globalblkf", 0).getBoolean("globalblk", false));

        Intent next = shadowOf(app).getNextStartedActivity();
        // Starts the main screen from the launcher's own intent, where the stored ban flag makes
        // it show the ban message.
        Robolectric.buildActivity(MainActivity2.class, next).setup();
        waitFor(() -> dialogSays(app.getString(R.string.youBannedMessage)));
    }

    @Test
    public void integrityCheckRefusesWhenNoVerdictVouchesForTheDevice() throws Exception {
        Store.User user = backend.store.userForDevice("device-integrity", "");
        app.getSharedPreferences("myPref", 0).edit().putString("deviceid", "device-integrity").commit();
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> launcher.binding.ageSpinner.getVisibility() == View.VISIBLE);
        launcher.email = user.email;

        // behind the install check: the nonce, then Play Integrity
        launcher.generateMyNonce();
        // Either ending counts, as long as the device is not vouched for: a prompt to update Play
        // services, or the failedToCheckAppVersion message.
        waitFor(() -> dialogSays(launcher.getStringByName("update_play_services"))
                || dialogSays(app.getString(R.string.failedToCheckAppVersion)));
        assertTrue(!user.nonce.isEmpty());
        assertTrue(!user.registered);
        // A refused check leaves the user unregistered and the launcher open.
        assertTrue(!launcher.isFinishing());
    }

    /** The latest dialog is showing and one of its texts holds the given text. */
    static boolean dialogSays(String text) {
        // Only the most recent dialog is examined. An earlier dialog still showing with the text
        // does not count.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && holds(dialog.getWindow().getDecorView(), text);
    }

    private static boolean holds(View view, String text) {
        // Matches on contains, so the text may be part of a longer message.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private String onlyValue(Uri uri, String column) {
        // Reads one column from every row of the table. Exactly one row is required.
        try (Cursor c = app.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            return c.getString(0);
        }
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 polls, each idling the main looper and sleeping 20 ms, for about 10 seconds in
        // all. It stops early once the condition holds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checks once more after the loop, so a condition still false after the last poll fails
        // the test here.
        assertTrue(condition.getAsBoolean());
    }

}
