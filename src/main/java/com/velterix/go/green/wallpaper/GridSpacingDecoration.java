/*
 * Item decoration that converts a dp spacing to pixels once and gives every item the same inset on
 * all four sides, so the outer edges of the grid get only the half.
 */
package com.velterix.go.green.wallpaper;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces grid items apart: half the spacing on each side of an item, so neighbours are a whole
 * spacing apart.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float dp) {
        // The conversion is truncated to int before halving: 4dp at density 1 is 4 pixels, giving
        // 2 per side; 5dp gives 5 / 2 = 2, so neighbours end up 4 apart.
        this.halfSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
