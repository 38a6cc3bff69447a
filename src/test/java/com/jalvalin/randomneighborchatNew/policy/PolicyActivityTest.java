package com.jalvalin.randomneighborchatNew.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.jalvalin.randomneighborchatNew.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The terms screen (main menu's termOfUseMainMenu, the launcher's policy link) and the content
 * policy that chat, rooms and posts show on first launch: each shows its text and closes with its button.
 */
@RunWith(RobolectricTestRunner.class)
public class PolicyActivityTest {

    @Test
    public void bothPolicyScreensShowTheirTextAndCloseWithTheirButton() {
        Activity terms = Robolectric.buildActivity(Policy_Activity.class).setup().get();
        assertEquals(terms.getString(R.string.termsOfUse), ((TextView) terms.findViewById(R.id.policy_text)).getText().toString());
        terms.findViewById(R.id.btn_Dismiss).performClick();
        assertTrue(terms.isFinishing());

        Activity content = Robolectric.buildActivity(Policy_Activity_CRA.class).setup().get();
        assertEquals(content.getString(R.string.contentPolicy), ((TextView) content.findViewById(R.id.policy_text)).getText().toString());
        content.findViewById(R.id.btn_Dismiss).performClick();
        assertTrue(content.isFinishing());
    }
}
