/*
 * Drives the new-post screen end to end against the backend from Stubs.start(). It seeds a user
 * with two post credits and one earlier post, then feeds a temp image file back through the
 * screen's pick request. It submits twice: without a name nothing may be added, and with a name
 * exactly one post arrives with the picked bytes and one credit is spent. The upload finishes
 * asynchronously, so waitFor polls the backend and the progress dialog.
 */
package com.jalvalin.randomneighborchatNew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubs.Backend;
import stubs.PostEndpoints;
import stubs.Store;
import stubs.Stubs;

/** The media tab's new post (root CreatePost, opened with the user's email) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CreatePostTest {
    private static Backend backend;

    @BeforeClass
    public static void startStandIns() throws Exception {
        backend = Stubs.start();
        // One TLS exchange with the stand-in before Robolectric puts Conscrypt first among the security
        // providers: the JDK's TLS classes, when first set up after that, fail on Conscrypt's EC parameters.
        new java.net.URL("https://server.example/gcm_server_php/get_comments.php").openStream().close();
    }

    @Test
    public void picksAnImageRefusesAnEmptyNameAndUploadsThePost() throws Exception {
        Store.User sami = backend.store.userWithEmail("7001");
        sami.name = "Sami";
        // Two credits, so that one accepted post leaves exactly 1 to check at the end.
        sami.credits.put("no_of_posts", 2);
        PostEndpoints posts = PostEndpoints.of(backend);
        // Clearing first keeps the counts free of posts from other tests; after addPost the
        // collection holds one entry.
        posts.posts.clear();
        posts.addPost("7002", "0", "Lina's", "an earlier post", new byte[]{1});
        CreatePost screen = Robolectric.buildActivity(CreatePost.class,
                new Intent(RuntimeEnvironment.getApplication(), CreatePost.class).putExtra("email", "7001")).setup().get();

        File picked = File.createTempFile("beach", ".jpg");
        // The assertion at the end compares the uploaded media byte for byte with this array.
        byte[] image = {(byte) 0xFF, (byte) 0xD8, 7, 7, 7};
        Files.write(picked.toPath(), image);
        screen.binding.imagePreview.performClick();
        ShadowActivity shadow = shadowOf(screen);
        // receiveResult hands the pick intent back as if the chooser returned the temp file's file
        // URI; mediaPath must then keep the .jpg suffix of that file.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        assertTrue(screen.mediaPath.endsWith(".jpg"));

        screen.binding.postDescription.setText("At the beach");
        screen.binding.submitButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The post name is still empty, so only the seeded post is present.
        assertEquals(1, posts.posts.size());

        screen.binding.postName.setText("Beach");
        screen.binding.submitButton.performClick();
        // Both conditions are needed: the collection grows when the upload lands, and the closed
        // dialog shows the screen has handled the reply before the checks below.
        waitFor(() -> posts.posts.size() == 2 && !screen.progressDialog.isShowing());
        PostEndpoints.Post made = posts.posts.get(2);
        assertEquals("7001", made.owner);
        assertEquals("Beach", made.name);
        assertArrayEquals(image, made.media);
        // The balance went from 2 to 1 for the single accepted post.
        assertEquals(1, backend.store.credit(sami, "no_of_posts"));
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds of 25 ms, about ten seconds, each idling the main looper so posted
        // callbacks run; the final assertTrue fails the test if the condition never held.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }
}
