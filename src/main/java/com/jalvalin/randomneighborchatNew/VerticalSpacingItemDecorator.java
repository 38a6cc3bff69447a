/*
 * Adds a fixed gap above every RecyclerView item by setting the top offset to spacing pixels. For
 * example, a spacing of 16 pushes each row 16 pixels down.
 */
package com.jalvalin.randomneighborchatNew;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class VerticalSpacingItemDecorator extends RecyclerView.ItemDecoration {
    public final int spacing;
    public VerticalSpacingItemDecorator(int spacing){
        this.spacing= spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        outRect.top=spacing;
    }
}
