package com.jalvalin.randomneighborchatNew.stylename;

import android.graphics.Color;
import android.widget.TextView;

/**
 * Name styles of the chat rows.
 */
public class StyleDataHolder {
    // A style value is a colour such as "#336699"; anything else leaves the name as it is.
    public static void applyNameStyle(TextView nameView, String style) {
        try {
            nameView.setTextColor(Color.parseColor(style.trim()));
        } catch (Exception e) {
        }
    }
}
