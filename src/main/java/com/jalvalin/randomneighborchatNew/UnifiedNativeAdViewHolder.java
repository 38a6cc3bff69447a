/*
 * Holds the row view for a native ad. When the holder is created, it looks up the TemplateView and
 * styles it with a white main background; binding code later sets the ad on adView.
 */
package com.jalvalin.randomneighborchatNew;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvalin.randomneighborchatNew.admob.NativeTemplateStyle;
import com.jalvalin.randomneighborchatNew.admob.TemplateView;

public class UnifiedNativeAdViewHolder extends RecyclerView.ViewHolder {
    public final TemplateView adView;


    public UnifiedNativeAdViewHolder(View view) {
        super(view);
        NativeTemplateStyle.Builder builder =  new NativeTemplateStyle.Builder();
        ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
        NativeTemplateStyle styles = builder.withMainBackgroundColor(colorDrawable).build();

        // The inflated layout must contain ad_view_medium, or findViewById returns null and the
        // setStyles call below fails.
        adView =  view.findViewById(R.id.ad_view_medium);
        adView.setStyles(styles);
    }



}
