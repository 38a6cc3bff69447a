/*
 * Checks that the content provider keeps a per-contact message count. A contact row is inserted,
 * then a message whose sender email equals the contact's email. Querying the contact's count
 * column by that email should then read 1.
 */
package com.jalvalin.randomneighborchatNew.mydata;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.jalvalin.randomneighborchatNew.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {

    @Test
    public void incomingMessageCountsForItsContact() {
        Application app = RuntimeEnvironment.getApplication();
        // Confirms the test runs against the app's own resources before it touches the provider.
        assertEquals("Random Neighbor Chat", app.getString(R.string.app_name));
        ContentResolver resolver = app.getContentResolver();

        ContentValues contact = new ContentValues();
        contact.put("name", "Ann");
        contact.put("email", "ann@example");
        resolver.insert(DataProvider.myContactsUri, contact);

        ContentValues message = new ContentValues();
        message.put("message", "hello");
        message.put("senderEmail", "ann@example");
        resolver.insert(DataProvider.messagesUri, message);

        try (Cursor c = resolver.query(DataProvider.myContactsUri, new String[] {"count"},
                "email = ?", new String[] {"ann@example"}, null)) {
            // The selection matches only the contact inserted above. moveToFirst positions the
            // cursor on that row before column 0 is read.
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
        }
    }
}
