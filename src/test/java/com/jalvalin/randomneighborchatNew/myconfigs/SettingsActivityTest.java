/*
 * Opens SettingsActivity for user 5301, who exists in the Stubs store with status "0". The test
 * checks that the preference list shows the expected titles and that tapping the notifications row
 * stores false. It then checks that setting sub_status saves it locally, reaches the store user
 * and produces the updatedPrmpt toast, and that back finishes the screen. The list is laid out on
 * a fixed area so its rows exist as child views before they are read.
 */
package com.jalvalin.randomneighborchatNew.myconfigs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.SettingsFragment;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.Backend;
import stubs.Store;
import stubs.Stubs;

/** The settings screen as the main screen's menu opens it (action_settings), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Shared by the class and started once; the test reads the store user to confirm the server
     * received the status.
     */
    private static Backend backend;

    @BeforeClass
    public static void startStandIns() throws Exception {
        backend = Stubs.start();
    }

    @Test
    public void showsThePreferencesStoresChangesAndSendsTheStatus() throws Exception {
        Store.User user;
        // Reads and writes of the store user are made under the store's lock, because the backend
        // may change the same object from its own thread.
        synchronized (backend.store) {
            user = backend.store.userWithEmail("5301");
            // Starting from "0" means the later "Busy now" assertion can only pass if the update
            // reached the store.
            user.subStatus = "0";
        }
        SocketInstance.currentUser.setEmail("5301");
        // the main screen, which opens this one, has written the preferences' defaults (MainActivity2.onCreate);
        // else the screen's first showing would store the default status and send it to the server too
        PreferenceManager.setDefaultValues(RuntimeEnvironment.getApplication(), R.xml.preferences, false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Runs the pending fragment transaction so the preference list is populated before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        SettingsFragment fragment = (SettingsFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        RecyclerView list = fragment.getListView();
        // Exact 480 by 5000 specs give enough height for every preference row to become a child
        // view, because getChildAt only sees rows that are laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 5000);

        List<String> titles = new ArrayList<>();
        View notifications = null;
        // Rows without an android.R.id.title view, such as category headers if any, are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(android.R.id.title);
            if (title != null) {
                titles.add(title.getText().toString());
                if (title.getText().toString().equals(activity.getString(R.string.pref_title_notifications))) {
                    notifications = list.getChildAt(i);
                }
            }
        }
        // titles.toString() is the failure message, so a missing title shows which titles were
        // found.
        assertTrue(titles.toString(), titles.containsAll(List.of(activity.getString(R.string.pref_title_status),
                activity.getString(R.string.pref_title_location), activity.getString(R.string.pref_title_room_notifications),
                activity.getString(R.string.pref_title_messages_to_keep))));

        // a tap on the private-message notification switch turns it off where GCMIntentService reads it
        assertNotNull(notifications);
        notifications.performClick();
        // The default of true means a missing key would also fail, so the tap must have stored
        // false.
        assertFalse(prefs.getBoolean("checkbox_Notifications_preference", true));

        // a new status goes to the server (updateSubStatus.php)
        EditTextPreference status = fragment.findPreference("sub_status");
        status.setText("Busy now");
        // The toast confirms the server replied; waitFor keeps idling the looper until the
        // response callback has run.
        waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.updatedPrmpt)));
        // The preference holds the new text locally as well as on the server.
        assertEquals("Busy now", prefs.getString("sub_status", ""));
        synchronized (backend.store) {
            assertEquals("Busy now", user.subStatus);
        }

        // back: the interstitial never fills, so the screen closes
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Polls up to 500 times at 20 ms, about 10 seconds, idling the main looper each round so
     * posted callbacks and toasts run.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
