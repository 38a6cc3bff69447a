/*
 * Holds the optional background that TemplateView.setStyles applies. Builder fills one style
 * object, and build hands back that same object.
 */
package com.jalvalin.randomneighborchatNew.admob;

import android.graphics.drawable.ColorDrawable;

/**
 * Look of a TemplateView: its main background.
 */
public final class NativeTemplateStyle {
    public ColorDrawable mainBackgroundColor;

    public static final class Builder {
        /**
         * build returns this very instance, so builder calls made after build still change the
         * style already handed out.
         */
        public final NativeTemplateStyle style = new NativeTemplateStyle();

        public Builder withMainBackgroundColor(ColorDrawable color) {
            style.mainBackgroundColor = color;
            return this;
        }

        public NativeTemplateStyle build() {
            return style;
        }
    }
}
