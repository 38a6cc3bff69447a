/*
 * Builds the ads consent activity twice and checks three things. With no location answer it
 * records notInEEA as false and shows an empty provider list. The yes button stores
 * personalizedAds as true, shows the restart toast and finishes. The no button stores false and
 * finishes.
 */
package com.jalvalin.randomneighborchatNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The ads consent screen: with the location unknown (no consent server here) it lists the providers
 * and stores the user's choice of personalized or non-personalized ads under "sharedprefads".
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentForEEATest {

    @Test
    public void theChoiceIsStoredAndTheScreenCloses() {
        ConsentForEEA yes = Robolectric.buildActivity(ConsentForEEA.class).setup().get();
        // Idling the main looper runs the callbacks the screen posted while starting, so the
        // preference and the adapter reflect the finished setup.
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences prefs = yes.getSharedPreferences("sharedprefads", 0);
        // The default of true makes this fail if the key was never written, so passing proves a
        // stored false.
        assertFalse(prefs.getBoolean("notInEEA", true));
        assertEquals(0, ((ListView) yes.findViewById(R.id.lv_Adproviders)).getAdapter().getCount());
        yes.yesButton.performClick();
        assertTrue(prefs.getBoolean("personalizedAds", false));
        assertEquals(yes.getString(R.string.plzRestart), ShadowToast.getTextOfLatestToast());
        assertTrue(yes.isFinishing());

        // The second activity shares the same preferences file, so the no button must overwrite
        // the true left by the first; the default of true in the check below catches a missing
        // write.
        ConsentForEEA no = Robolectric.buildActivity(ConsentForEEA.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        no.noButton.performClick();
        assertFalse(prefs.getBoolean("personalizedAds", true));
        assertTrue(no.isFinishing());
    }
}
