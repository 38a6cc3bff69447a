/*
 * Tests of ProfileActivity that seed one user in the backend store and the matching "myPref"
 * shared preferences, open the screen, and check what it shows and what it sends back. Each test
 * opens the screen, acts on its public views, then polls with waitFor until a server reply has
 * reached the UI or a toast appears. The store is only read or written while its monitor is held,
 * both here and in the assertions.
 */
package com.jalvalin.randomneighborchatNew.profileinfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.jalvalin.randomneighborchatNew.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubs.Backend;
import stubs.Store;
import stubs.Stubs;

/** The profile screen as the main screen's menu opens it (action_profile), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    /**
     * Started once for the class in startStandIns; user is fetched again before every test from
     * the same store.
     */
    private static Backend backend;
    private Store.User user;

    @BeforeClass
    public static void startStandIns() throws Exception {
        backend = Stubs.start();
    }

    @Before
    public void registerUser() {
        synchronized (backend.store) {
            // The fields set below are the values the screen is expected to load: each credit
            // count is distinct (3 to 7) so that a value shown in the wrong view fails its
            // assertion.
            user = backend.store.userWithEmail("5101");
            user.name = "Anna";
            user.age = "25";
            user.gender = "Female";
            user.credits.put("no_of_bulks", 3);
            user.credits.put("no_of_images_pp", 4);
            user.credits.put("no_of_images_room", 5);
            user.credits.put("no_of_video_pp", 6);
            user.credits.put("no_of_audio_room", 7);
            user.creditsValidTill = "2027-01-31";
        }
        // commit() writes synchronously, so these values are in place before open() builds the
        // activity; the email matches the store record seeded above.
        RuntimeEnvironment.getApplication().getSharedPreferences("myPref", Context.MODE_PRIVATE).edit()
                .putString("email", "5101").putString("nickName", "Anna").putString("age", "25")
                .putString("gender", "Female").putString("avatar", "1").putString("regid", "tok-5101")
                .putString("origEmail", "anna@mail.example").commit();
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist and its
     * loading has begun when this returns.
     */
    private static ProfileActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class);
        intent.setPackage("com.jalvalin.randomneighborchatNew");
        return Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
    }

    @Test
    public void showsCreditsFromTheServerAndSavesTheEditedProfile() throws Exception {
        ProfileActivity activity = open();
        // Credits arrive asynchronously, so the test waits on the bulks count first; the other
        // credit views are read right after without waiting, so they must be set by the time that
        // one is.
        waitFor(() -> "3".contentEquals(activity.bulksCreditText.getText()));
        assertEquals("2027-01-31", activity.bulksValidTillText.getText().toString());
        assertEquals("4", activity.imagesPerPostText.getText().toString());
        assertEquals("5", activity.imagesInRoomText.getText().toString());
        assertEquals("6", activity.videosPerPostText.getText().toString());
        assertEquals("7", activity.audiosInRoomText.getText().toString());
        assertEquals("Anna", activity.nameInput.getText().toString());
        assertEquals("25", activity.ageSpinner.getSelectedItem().toString());
        assertEquals(R.id.gender_female, activity.genderGroup.getCheckedRadioButtonId());

        activity.nameInput.setText("Anna Maria");
        activity.statusInput.setText("Out for coffee");
        // Index 30 - 18 = 12 selects "30" if the spinner lists ages from 18 upward one per item;
        // the later check that user.age is "30" relies on that layout.
        activity.ageSpinner.setSelection(30 - 18);
        activity.genderGroup.check(R.id.gender_male);
        activity.updateButton.performClick();

        waitFor(() -> ShadowToast.showedToast("Profile updated successfully"));
        synchronized (backend.store) {
            assertEquals("Anna Maria", user.name);
            assertEquals("Out for coffee", user.subStatus);
            assertEquals("30", user.age);
            assertEquals("Male", user.gender);
        }
    }

    @Test
    public void anEmptyNameIsRefused() throws Exception {
        ProfileActivity activity = open();
        // With the name cleared, the expected result is the failure toast and a store name still
        // equal to the one set in registerUser.
        activity.nameInput.setText("");
        activity.updateButton.performClick();

        waitFor(() -> ShadowToast.showedToast("Profile update failed"));
        synchronized (backend.store) {
            assertEquals("Anna", user.name);
        }
    }

    @Test
    public void aPictureTappedOnTheProfileIsUploadedAndKept() throws Exception {
        ProfileActivity activity = open();
        activity.profileImage.performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Tapping the picture starts an activity for a result; the test answers that same intent
        // with RESULT_OK and a content URI as the picker would.
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 16×16 bitmap compressed at quality 90 gives real JPEG bytes, which the shadow content
        // resolver then returns for the picked URI.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A8");
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));

        waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.UploadProfilePicSuccess)));
        // The default "N/A" would make the file read below fail, so a missing preference shows up
        // as an error rather than a silent pass.
        String path = activity.prefsHelper.prefs.getString("profile_picture_image_path", "N/A");
        synchronized (backend.store) {
            // The store keeps the picture as Base64; its decoded bytes must equal the file saved
            // locally.
            assertArrayEquals(Base64.decode(user.profilePic, Base64.DEFAULT), Files.readAllBytes(new File(path).toPath()));
        }
    }

    /**
     * Up to 500 rounds, each idling the main looper so posted callbacks run and then sleeping 20
     * ms, about 10 s in all; the final assertTrue fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
