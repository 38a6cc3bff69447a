/*
 * An editor action listener that throws a NullPointerException for the send action and returns
 * false, leaving the event unhandled, for every other action.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SendEditorActionListener implements TextView.OnEditorActionListener {

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            throw null;
        }
        return false;
    }
}
