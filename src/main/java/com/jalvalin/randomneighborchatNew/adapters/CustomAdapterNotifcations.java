/*
 * ArrayAdapter for notification rows. Each row is inflated fresh, the notification text is shown
 * as a single-line endless marquee with every <br> turned into a space, and a photo or video icon
 * is chosen from the item's media code.
 */
package com.jalvalin.randomneighborchatNew.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.jalvalin.randomneighborchatNew.NotificationItem;
import com.jalvalin.randomneighborchatNew.R;

import java.util.concurrent.CopyOnWriteArrayList;

public class CustomAdapterNotifcations extends ArrayAdapter<NotificationItem> {

    public final int resource;
    /**
     * This is the same list passed to ArrayAdapter, and getView reads positions from it directly.
     */
    public final CopyOnWriteArrayList items;
    public final Context context;

    public CustomAdapterNotifcations(@NonNull Context context, int resource, int textViewResourceId, @NonNull CopyOnWriteArrayList<NotificationItem> objects) {
        super(context, resource, textViewResourceId, objects);
        this.context = context;
        this.items = objects;
        this.resource = resource;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final CopyOnWriteArrayList items = this.items;
        final Context context = this.context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored, so each call inflates a new row.
        View view = inflater.inflate(resource, parent, false);

        AppCompatTextView tv_notification_content = (AppCompatTextView) view.findViewById(R.id.textview_notificationContent);
        AppCompatImageView iv_media_type = (AppCompatImageView) view.findViewById(R.id.iv_media_type);

        tv_notification_content.setMarqueeRepeatLimit(-1);
        tv_notification_content.setSingleLine(true);
        tv_notification_content.setHorizontallyScrolling(true);
        tv_notification_content.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tv_notification_content.setSelected(true);

        try {
            // For example, content "Hi<br>there" shows as "Hi there". A null item or content, or a
            // bad position, throws and is swallowed, leaving the layout's own text.
            tv_notification_content.setText(((NotificationItem) items.get(position)).content.replace("<br>", " "));
        } catch (Exception e){}

        // "1" marks a photo, "2" a video
        try {
            // Any code other than "1" or "2" leaves the icon as the layout sets it. A null code
            // does the same, because it throws and the exception is swallowed.
            if (((NotificationItem) items.get(position)).notificationMedia.equals("1")) {
                Glide.with(context).load(R.drawable.ic_photo_camera_24dp).into(iv_media_type);
            } else if (((NotificationItem) items.get(position)).notificationMedia.equals("2")) {
                Glide.with(context).load(R.drawable.ic_videocam_black_24dp).into(iv_media_type);
            }
        } catch (Exception e){}

        return view;
    }
}
