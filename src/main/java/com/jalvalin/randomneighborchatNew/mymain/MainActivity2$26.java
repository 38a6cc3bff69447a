/*
 * Receives a broadcast and shows the banned-user alert. The alert appears only when the receiving
 * context is an activity that is neither finishing nor destroyed. The message is a clickable text
 * view, and the OK button is handled by BannedDialogClickListener with code 2.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalvalin.randomneighborchatNew.R;

class MainActivity2$26 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A context that is not an activity, or one that is closing, gets no dialog.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                // Build the dialog component
                AppCompatTextView view = new AppCompatTextView(context);
                SpannableString s = new SpannableString(context.getText(R.string.youBannedMessage));
                // Linkify turns email addresses in the message into links, and LinkMovementMethod
                // makes them clickable.
                Linkify.addLinks(s, Linkify.EMAIL_ADDRESSES);
                view.setText(s);
                view.setMovementMethod(LinkMovementMethod.getInstance());
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_Dialog);
                AlertDialog.Builder builder2 = builder.setView(view);
                // The helper is passed false along with the title.
                builder2 = com.jalvalin.randomneighborchatNew.tools.DialogHelpers.setTitleAndCancelable(context.getResources(), R.string.youBanned, builder2, false);
                BannedDialogClickListener youBanned = new BannedDialogClickListener(context,2);
                builder2.setPositiveButton(context.getResources().getString(R.string.OK), youBanned);
                // The dialog is built from the first builder. setView returns that same builder,
                // so the view is part of the dialog.
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }
}
