/*
 * A FrameLayout holding one TextView created in the constructor. setNativeAd stores the ad and
 * shows its headline, setStyles applies a non-null background, and destroyNativeAd destroys the
 * last ad stored.
 */
package com.jalvalin.randomneighborchatNew.admob;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Shows one native ad: its headline on the style's background.
 */
public class TemplateView extends FrameLayout {
    public NativeAd nativeAd;
    public final TextView headline;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headline = new TextView(context);
        addView(headline);
    }

    public void setStyles(NativeTemplateStyle styles) {
        // A style without a background leaves the view's current background in place.
        if (styles.mainBackgroundColor != null) {
            setBackground(styles.mainBackgroundColor);
        }
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        headline.setText(nativeAd.getHeadline());
    }

    public void destroyNativeAd() {
        // Does nothing if no ad has been set yet.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }
}
