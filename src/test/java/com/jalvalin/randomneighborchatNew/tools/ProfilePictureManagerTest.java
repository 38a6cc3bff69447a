package com.jalvalin.randomneighborchatNew.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.jalvalin.randomneighborchatNew.viewmodels.ProfilePictureManagerViewModel.UploadState;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.Backend;
import stubs.Store;
import stubs.Stubs;

/**
 * The profile picture screen as the main screen's picture dialog opens it: the gallery pick (its
 * result given through Robolectric), the upload, the deletion and the upload states.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilePictureManagerTest {
    /**
     * Shared by all tests and started in startStandIns; registerUser resets user "5201" in it
     * before each test.
     */
    private static Backend backend;
    private ProfilePictureManager manager;
    /**
     * Every upload state the observer receives, in order; the tests expect NONE as the first
     * entry.
     */
    private final List<UploadState> states = new ArrayList<>();

    @BeforeClass
    public static void startStandIns() throws Exception {
        backend = Stubs.start();
    }

    @Before
    public void registerUser() {
        // Gives user "5201" an empty profilePic, so no picture stored by an earlier test carries
        // over.
        synchronized (backend.store) {
            Store.User user = backend.store.userWithEmail("5201");
            user.name = "Omar";
            user.profilePic = "";
        }
    }

    private void open(String email) {
        // commit() writes the preferences synchronously, so they are in place before the activity
        // is built and reads them; "N/A" is also the path value the tests expect once no picture
        // is saved.
        RuntimeEnvironment.getApplication().getSharedPreferences("myPref", Context.MODE_PRIVATE).edit()
                .putString("email", email).putString("nickName", "Omar").putString("age", "31")
                .putString("gender", "Male").putString("avatar", "2").putString("regid", "tok-" + email)
                .putString("profile_picture_image_path", "N/A").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfilePictureManager.class);
        intent.setPackage("com.jalvalin.randomneighborchatNew");
        manager = Robolectric.buildActivity(ProfilePictureManager.class, intent).setup().get();
        // Registered only after setup(), so states holds what the view model reports from here on.
        manager.viewModel.uploadState.observeForever(states::add);
    }

    /** Taps "pick", and answers the chooser that the screen starts with the given picture from the gallery. */
    private void pick(byte[] picture) {
        manager.binding.pickImageButton.performClick();
        // Runs the click's posted work so that the chooser start is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(manager);
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent gallery = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        // The stream must be registered before the result is delivered, because the screen reads
        // the picked URI while handling that result.
        shadowOf(manager.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(picture));
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /**
     * A 16x16 blue bitmap compressed as JPEG at quality 90, far below the one-megabyte limit, so
     * the upload goes ahead.
     */
    private static byte[] jpeg() {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private SharedPreferences prefs() {
        return manager.getSharedPreferences("myPref", Context.MODE_PRIVATE);
    }

    @Test
    public void picksUploadsAndDeletesThePicture() throws Exception {
        open("5201");
        pick(jpeg());

        waitFor(() -> states.contains(UploadState.OK));
        // Exact order matters: NONE from before the pick, then IN_PROGRESS, then OK, with no other
        // value in between.
        assertEquals(List.of(UploadState.NONE, UploadState.IN_PROGRESS, UploadState.OK), states);
        String stored;
        synchronized (backend.store) {
            stored = backend.store.user("5201").profilePic;
        }
        // The view model's last base64 string must match what the backend stored, and the saved
        // file must hold exactly its decoded bytes.
        assertEquals(manager.viewModel.lastProfilePictureBase64, stored);
        File saved = new File(prefs().getString("profile_picture_image_path", "N/A"));
        assertArrayEquals(Base64.decode(stored, Base64.DEFAULT), Files.readAllBytes(saved.toPath()));

        manager.binding.deleteImageButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        // Confirming the dialog is what starts the deletion; until then the state stays OK.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> states.contains(UploadState.DELETED));
        assertTrue(ShadowToast.showedToast("Your profile picture was deleted"));
        assertEquals("N/A", prefs().getString("profile_picture_image_path", ""));
        synchronized (backend.store) {
            assertEquals("", backend.store.user("5201").profilePic);
        }
    }

    @Test
    public void aRefusedUploadShowsTheErrorStateAndFallsBackToTheAvatar() throws Exception {
        open("5299"); // a user the server does not know
        // A non-default path is set first so that the assertion below proves the failed upload
        // reset it to "N/A".
        prefs().edit().putString("profile_picture_image_path", "/old/picture.jpg").commit();
        pick(jpeg());

        waitFor(() -> states.contains(UploadState.ERROR_UPLOADING_IMAGE));
        assertTrue(ShadowToast.showedToast("Error uploading profile picture"));
        assertEquals("N/A", prefs().getString("profile_picture_image_path", ""));
        assertFalse(states.contains(UploadState.OK));
    }

    @Test
    public void aPictureOverOneMegabyteIsNotUploaded() throws Exception {
        open("5201");
        // 1048577 is 1024 * 1024 + 1, one byte over the limit, so the size warning shows and no
        // upload state follows NONE.
        pick(new byte[1048577]);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(warning);
        assertEquals(manager.getString(com.jalvalin.randomneighborchatNew.R.string.MaxImageSizeWarning),
                shadowOf(warning).getMessage().toString());
        assertEquals(List.of(UploadState.NONE), states);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms, roughly ten seconds; each round idles the main looper so
        // posted callbacks can run, and the final assertion fails the test if the condition never
        // became true.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
