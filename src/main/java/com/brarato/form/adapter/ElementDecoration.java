/*
 * Draws a one-pixel separator at the top of each attached child of a RecyclerView. The first
 * child's line spans the full padded width, and the lines of later children are inset by 16dp on
 * both sides.
 */
package com.brarato.form.adapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarato.utils.DensityUtils;

public class ElementDecoration extends RecyclerView.ItemDecoration {

    private Paint paint;

    public ElementDecoration() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#C7C7CC"));
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        int count = parent.getChildCount();

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            float top = child.getTop();
            // The rectangle is one pixel tall and starts at the child's top edge, so the line sits
            // above the row rather than below it.
            float bottom = child.getTop() + 1;

            int margin = DensityUtils.dip2px(parent.getContext(), 16);

            // Index 0 is the first attached child, not adapter position 0. After scrolling, the
            // full-width line follows whichever row is on top.
            if (i == 0) {
                c.drawRect(left, top, right, bottom, paint);
            } else {
                c.drawRect(left + margin, top, right - margin, bottom, paint);
            }

        }

    }
}
