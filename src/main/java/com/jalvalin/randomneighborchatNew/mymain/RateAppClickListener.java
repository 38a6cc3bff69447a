package com.jalvalin.randomneighborchatNew.mymain;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jalvalin.randomneighborchatNew.R;

/**
 * The "rate" button of the rate-us dialog of MainActivity2: opens the app's store page and closes the
 * dialog.
 */
public final class RateAppClickListener implements View.OnClickListener {

    public final int mode;
    public final Context context;
    public final Dialog dialog;

    public RateAppClickListener(int mode, Context context, Dialog dialog) {
        this.mode = mode;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.app_link))));
        dialog.dismiss();
    }
}
