package com.jalvalin.randomneighborchatNew;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * A card of the other-apps dialog: opens that app's Play Store page. The index follows the cards:
 * rcww, rcus, rcsultan, agecalculator, expensemanager, flashlight.
 */
public final class OtherAppsCardListener implements View.OnClickListener {

    private static final String[] PACKAGES = {
            "com.jalvalin.randomneighborchatEnglish",
            "com.jalvalin.randomneighborchatUs",
            "com.jalvalin.randomneighborchatSultan",
            "com.jalvalin.agecalculator",
            "com.jalvalin.expensemanager",
            "com.jalvalin.flashlight"};

    public final Context context;
    public final int index;

    public OtherAppsCardListener(Context context, int index) {
        this.context = context;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + PACKAGES[index])));
    }
}
