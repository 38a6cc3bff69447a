/*
 * Reacts to LiveData updates for the comment screen. Mode 0 treats the value as a string resource
 * id and shows it in a snackbar. Every other mode takes a registration id string, stores it on the
 * activity and calls notifyUserEnter.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import androidx.lifecycle.Observer;

import com.google.android.material.snackbar.Snackbar;

public final class CommentLiveDataObserver implements Observer {
    public final int mode;
    public final CommentActivity activity;

    public CommentLiveDataObserver(CommentActivity commentActivity, int mode) {
        this.mode = mode;
        this.activity = commentActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        CommentActivity commentActivity = this.activity;
        switch (this.mode) {
            case 0:
                // The value must be an Integer resource id; null fails at the unboxing and any
                // other type fails at the cast.
                Snackbar.make(commentActivity.binding.rootLayout, commentActivity.getString(((Integer) obj).intValue()), Snackbar.LENGTH_SHORT).show();
                return;
            case 1:
                String str = (String) obj;
                // A null id is skipped, so notifyUserEnter runs only for a non-null id.
                if (str != null) {
                    commentActivity.regId = str;
                    commentActivity.notifyUserEnter();
                }
                return;
            default:
                String str2 = (String) obj;
                if (str2 != null) {
                    commentActivity.regId = str2;
                    commentActivity.notifyUserEnter();
                }
                return;
        }
    }
}
