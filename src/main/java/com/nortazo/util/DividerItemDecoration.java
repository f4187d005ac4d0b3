/*
 * Draws a drawable as a horizontal line under each child that the RecyclerView currently has
 * attached, spanning the list's width inside its left and right padding.
 */
package com.nortazo.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {


    public Drawable divider;

    public final int[] attrs = new int[]{android.R.attr.listDivider};

    /**
     * Custom divider will be used
     */
    public DividerItemDecoration(Context context, int resId) {

        // The drawable is loaded once here and reused for every row on every draw pass.
        divider = ContextCompat.getDrawable(context, resId);

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // Only attached children are visited, so rows scrolled off screen get no divider drawn.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Worked example: child bottom 200, bottom margin 8, drawable intrinsic height 2 gives
            // bounds from 208 to 210.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

}
