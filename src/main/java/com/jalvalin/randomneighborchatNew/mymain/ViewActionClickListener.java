package com.jalvalin.randomneighborchatNew.mymain;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.jalvalin.randomneighborchatNew.ActionDialogClickListener;
import com.jalvalin.randomneighborchatNew.R;

import java.io.File;

public final class ViewActionClickListener implements View.OnClickListener {
    /**
     * Typed as Object because its real type depends on kind: a File for 0 to 2, a SpannableString
     * otherwise.
     */
    public final Object payload;
    public final MainActivity2 activity;
    public final int kind;

    public ViewActionClickListener(MainActivity2 activity, Object payload, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                Intent intent = new Intent();
                // setPackage keeps the view intent inside the app, so only the app's own
                // activities can handle the file.
                intent.setPackage("com.jalvalin.randomneighborchatNew");
                intent.setAction(Intent.ACTION_VIEW);
                // The URI from FileProvider.getUriForFile goes out with a temporary read grant so the
                // receiving activity can open the file.
                intent.setDataAndType(FileProvider.getUriForFile(activity.context, "com.jalvalin.randomneighborchatNew.fileprovider",
                        new File(((File) payload).getAbsolutePath())), "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(intent);
            }
            break;
            case 1: {
                Intent intent = new Intent();
                intent.setPackage("com.jalvalin.randomneighborchatNew");
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(FileProvider.getUriForFile(activity.context, "com.jalvalin.randomneighborchatNew.fileprovider",
                        new File(((File) payload).getAbsolutePath())), "video/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(intent);
            }
            break;
            case 2: {
                Intent intent = new Intent();
                intent.setPackage("com.jalvalin.randomneighborchatNew");
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(FileProvider.getUriForFile(activity.context, "com.jalvalin.randomneighborchatNew.fileprovider",
                        new File(((File) payload).getAbsolutePath())), "video/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(intent);
            }
            break;
            default:
                SpannableString s = (SpannableString) payload;
                AppCompatTextView appCompatTextView = new AppCompatTextView(activity.context);
                // Linkify adds URL spans to the passed spannable itself, so the payload object is
                // changed as well.
                Linkify.addLinks(s, Linkify.WEB_URLS);
                appCompatTextView.setText(s);
                // Without LinkMovementMethod the link spans would be drawn but would not respond
                // to taps.
                appCompatTextView.setMovementMethod(LinkMovementMethod.getInstance());
                appCompatTextView.setTextColor(Color.WHITE);
                appCompatTextView.setBackgroundColor(ContextCompat
                        .getColor(activity.context, R.color.lightGrey));
                // Padding is in pixels: 2 on the left and right, none on top and bottom.
                appCompatTextView.setPadding(2, 0, 2, 0);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity.context,
                        R.style.AppTheme_Dialog);
                alertDialogBuilder.setView(appCompatTextView);

                // The prompt string is shown as the dialog message above the custom text view, and
                // the OK button is wired to ActionDialogClickListener with code 17.
                alertDialogBuilder.setMessage(activity.getResources()
                        .getString(R.string.singlenotificationPrmpt))
                        .setCancelable(true)
                        .setPositiveButton(activity.getResources().getString(R.string.OK), new ActionDialogClickListener(17));
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
        }
    }
}
