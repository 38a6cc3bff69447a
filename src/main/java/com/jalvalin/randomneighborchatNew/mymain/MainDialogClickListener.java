package com.jalvalin.randomneighborchatNew.mymain;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvalin.randomneighborchatNew.ActionDialogClickListener;
import com.jalvalin.randomneighborchatNew.R;

/**
 * One click-listener class serves several dialogs, and the action code given at construction
 * chooses the behaviour. Action 0 closes the activity, and 1 opens a follow-up dialog asking for a
 * name. Action 2 opens the store page for Google Play Services, and 3 opens the
 * googlePlayServices_link resource and closes. Any other code opens the app_link page and closes.
 * The which argument, naming the pressed button, is ignored, so the action code alone decides what
 * happens.
 */
public final class MainDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public MainDialogClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                activity.finish();
                break;
            case 1:
                // Ask the user for a name
                // The same input view goes to the positive-button listener so the typed name can
                // be read there.
                final TextView input =  new EditText(activity); // Set an 'EditText' input view
                input.setHint(R.string.enter_name_hint);
                new AlertDialog.Builder(activity).setTitle(R.string.enter_name_title).setView(input)
                    .setPositiveButton(R.string.yes, new NameEntryClickListener(3, activity, input))
                    .setNegativeButton(R.string.no, new ActionDialogClickListener(10)).show();
                break;
            case 2:
                // Open Google Play Services in the store
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse("market://details?id=com.google.android.gms"));
                // Unlike cases 0, 3 and the default, this case does not finish the activity, so it
                // stays open behind the store page.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                break;
            case 3:
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(activity
                                .getString(R.string.googlePlayServices_link))));
                // finish comes after startActivity, so the link is launched before this screen
                // closes.
                activity.finish();
                break;

            default:
                // Open the app's store page
                Intent goToMarket = null;
                goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(activity
                        .getString(R.string.app_link)));
                activity.startActivity(goToMarket);
                activity.finish();
                break;
        }
    }
}
