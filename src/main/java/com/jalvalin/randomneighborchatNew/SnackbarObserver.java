/*
 * Shows each observed string resource id as a short Snackbar on the host's main layout. Mode 0
 * expects a PostsMediaList host, and every other mode expects a PuchaseActivity.
 */
package com.jalvalin.randomneighborchatNew;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.google.android.material.snackbar.Snackbar;
import com.jalvalin.randomneighborchatNew.bill.PuchaseActivity;

public final class SnackbarObserver implements Observer {
    public final int mode;
    public final AppCompatActivity host;

    public SnackbarObserver(AppCompatActivity host,int mode) {
        this.mode=mode;
        this.host=host;
    }

    @Override
    public final void onChanged(Object o) {
        // The observed value must be an Integer resource id. A host of the wrong class throws
        // ClassCastException at the cast below.
        final Integer stringId = (Integer) o;
        switch (mode){
            case 0:
                PostsMediaList postsMediaList=(PostsMediaList)host;
                Snackbar.make(postsMediaList.binding.mainLayout, postsMediaList.getString(stringId), Snackbar.LENGTH_SHORT).show();
                break;
            default:
                PuchaseActivity puchaseActivity=(PuchaseActivity)host;
                Snackbar.make(puchaseActivity.binding.mainLayout, puchaseActivity.getString(stringId), Snackbar.LENGTH_SHORT).show();
                break;
        }
    }
}
