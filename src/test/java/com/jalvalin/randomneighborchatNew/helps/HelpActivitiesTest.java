/*
 * Builds each help activity under Robolectric and checks that its shown text equals its string
 * resource. The main help screen receives a "userName" extra that is formatted into help_main.
 * shownText reads the first child of the content view's first child, so each screen's layout must
 * keep its TextView in that position.
 */
package com.jalvalin.randomneighborchatNew.helps;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvalin.randomneighborchatNew.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The help screens, started with the intents that the code starts them with: the online tab's first
 * launch (with the user's name), the media tab's help and the chat's help item.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpActivitiesTest {

    /**
     * Casts straight to TextView, so a layout with a different first child fails with a
     * ClassCastException rather than an assertion error.
     */
    private static String shownText(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    @Test
    public void eachHelpScreenShowsItsHelpText() {
        Intent online = new Intent(RuntimeEnvironment.getApplication(), Help_Activity.class);
        online.setPackage("com.jalvalin.randomneighborchatNew");
        // This name fills the placeholder in help_main.
        online.putExtra("userName", "Sami");
        Activity main = Robolectric.buildActivity(Help_Activity.class, online).setup().get();
        assertEquals(main.getString(R.string.help_main, "Sami"), shownText(main));
        // Splitting on newlines checks that the greeting is the first line of the formatted text.
        assertEquals("Welcome Sami!", shownText(main).split("\n")[0]);

        Activity post = Robolectric.buildActivity(HelpActivityPost.class).setup().get();
        assertEquals(post.getString(R.string.help_post), shownText(post));

        Activity chat = Robolectric.buildActivity(HelpActivityChatActivity.class).setup().get();
        assertEquals(chat.getString(R.string.help_chat), shownText(chat));
    }
}
