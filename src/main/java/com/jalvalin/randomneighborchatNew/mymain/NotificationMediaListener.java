/*
 * Handles the server's reply to a notification-info request. It closes the loading dialog, pulls a
 * JSON array out of the reply and decodes the first object's base64 picture into a
 * per-notification file in the temp folder. It then shows a dialog with the date and HTML text
 * above that picture. Only id feeds the file name, createdAt and content feed the text, and media
 * is not read here. Any failure while parsing, decoding, writing or building the views ends in a
 * retry toast instead of a dialog.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import android.app.AlertDialog;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.text.HtmlCompat;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

import org.json.JSONArray;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Reply of getNotificationInfoMod.php for a notification with media: a JSON array whose first object
 * holds "image_base64". The picture is saved to the temp folder and shown under the notification's
 * date and text.
 */
public final class NotificationMediaListener implements Response.Listener<String> {

    /**
     * Supplies the loading dialog to hide, the temp folder path and the context for every view and
     * for Glide.
     */
    public final MainActivity2 activity;
    public final String media;
    public final String id;
    public final String createdAt;
    public final String content;

    public NotificationMediaListener(MainActivity2 activity, String media, String id, String createdAt, String content) {
        this.activity = activity;
        this.media = media;
        this.id = id;
        this.createdAt = createdAt;
        this.content = content;
    }

    @Override
    public void onResponse(String response) {
        // Hidden before anything can throw, so the loading dialog closes on both the dialog path
        // and the toast path.
        CommonUtilities.hideLoadingDialog(activity, activity.loadingDialog);
        try {
            // Parsing starts at the first "[" so any text before the array is skipped: "ok[{...}]"
            // parses as "[{...}]". With no "[" indexOf gives -1, substring throws, and the catch
            // shows the toast.
            JSONArray array = new JSONArray(response.substring(response.indexOf("[")));
            byte[] image = Base64.decode(array.getJSONObject(0).getString("image_base64"), Base64.DEFAULT);
            // The name depends only on the notification id, so opening the same notification again
            // overwrites its earlier file.
            File file = new File(CommonUtilities.getTempFolderPath(activity), "Notification_" + id + ".jpg");
            // try-with-resources closes the stream before Glide reads the file below.
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(image);
            }
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView text = new TextView(activity);
            // The date sits on its own line above the text; a null content becomes an empty string
            // so fromHtml always gets a string.
            SpannableString spannable = new SpannableString(TextUtils.concat(createdAt + "\n",
                    HtmlCompat.fromHtml(content == null ? "" : content, HtmlCompat.FROM_HTML_MODE_LEGACY)));
            // Only web URLs are turned into links, and the movement method set next makes them
            // clickable inside the TextView.
            Linkify.addLinks(spannable, Linkify.WEB_URLS);
            text.setText(spannable);
            text.setMovementMethod(LinkMovementMethod.getInstance());
            ImageView imageView = new ImageView(activity);
            // Glide reads the just-written file and fills the ImageView asynchronously, so the
            // dialog may open before the picture appears.
            Glide.with(activity).load(file).into(imageView);
            layout.addView(text);
            layout.addView(imageView);
            new AlertDialog.Builder(activity, R.style.AppTheme_Dialog)
                    .setTitle(R.string.notificationPrmpt)
                    .setView(layout)
                    .setCancelable(true)
                    .setPositiveButton(R.string.OK, null)
                    .show();
        } catch (Exception e) {
            Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
        }
    }
}
