/*
 * Handles a tap on an entry in the notification list dialog by showing or fetching that
 * notification's content. The tapped item's notificationMedia string, parsed as an int, picks the
 * path. A 0 shows the time and HTML-formatted text in a dialog with web links. A 1 or 2 shows a
 * loading dialog and queues a Volley request for the item id, handing the reply to
 * NotificationMediaListener. Other values, a non-numeric media field and any exception do nothing.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.jalvalin.randomneighborchatNew.ActionDialogClickListener;
import com.jalvalin.randomneighborchatNew.NotificationItem;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

public final class NotificationItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    public final MainActivity2 activity;

    public NotificationItemClickListener(MainActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long l_in) {
        final String TAG = MainActivity2.userEmail; {
            final MainActivity2 a = activity;
            final NotificationItem item;
            // The adapter holds the NotificationItem objects built by MainActivityCallbacks mode
            // 3.
            item = (NotificationItem) adapterView.getItemAtPosition(position);
            try {
                // 0: show the notification text in a dialog, 1 and 2: fetch its details from the server
                switch (Integer.parseInt(item.notificationMedia)) {
                    case 0:
                        final SpannableString linkified;
                        final AlertDialog.Builder builder;
                        final TextView content = new AppCompatTextView(a.context);
                        // Without LinkMovementMethod, the link spans would show but would not
                        // respond to taps.
                        content.setMovementMethod(LinkMovementMethod.getInstance());
                        content.setTextColor(Color.WHITE);
                        content.setBackgroundColor(ContextCompat.getColor(a.context, R.color.lightGrey));
                        content.setPadding(2, 0, 2, 0);
                        String htmlElm = item.content;
                        // The text is the creation time, a newline, then the content parsed as
                        // HTML. Null content leaves only the time and newline. Below API 24
                        // HtmlCompat.fromHtml is used instead of HtmlTextParser.
                        linkified = new SpannableString(TextUtils.concat(item.createdAt + "\n", (
                                htmlElm == null ? new SpannableString("") : Build.VERSION.SDK_INT >= 24 ? HtmlTextParser.toSpanned(htmlElm)
                                        : HtmlCompat.fromHtml(htmlElm, HtmlCompat.FROM_HTML_MODE_LEGACY))));
                        Linkify.addLinks(linkified, Linkify.WEB_URLS);
                        content.setText(linkified);
                        builder = new AlertDialog.Builder(a.context, R.style.AppTheme_Dialog);
                        builder.setView(content).setTitle(R.string.notificationPrmpt).setCancelable(true)
                                .setPositiveButton(a.getResources().getString(R.string.OK),
                                        new ActionDialogClickListener(15));
                        builder.create().show();
                        break;
                    case 1:
                    case 2:
                        // The loading dialog stays up until the reply is handled.
                        // MainActivityCallbacks has no branch of its own for mode 13, so its
                        // onErrorResponse takes the default path, which hides the loading dialog
                        // and shows a retry toast.
                        CommonUtilities.showLoadingDialog(a.context, a.loadingDialog, R.string.gettingNotificationInfo, 0.5f);
                        VolleySingleton.getInstance(a.getApplicationContext()).requestQueue.add(new MainActivity2$30(
                                new com.jalvalin.randomneighborchatNew.mymain.NotificationMediaListener(a, item.notificationMedia, item.id, item.createdAt, item.content),
                                new MainActivityCallbacks(a, 13), item.id));
                        break;
                    default:
                }
            } catch (Exception ignored) {
            }
        }
    }
}
