/*
 * Draws a one-pixel separator along the bottom edge of each attached child of a RecyclerView.
 * Lines under the inner rows are inset by 16dp on both sides. The line under the last attached
 * child spans the full padded width.
 */
package com.brarato.form.adapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarato.utils.DensityUtils;

public class FormDecoration extends RecyclerView.ItemDecoration {

  private Paint paint;

  public FormDecoration() {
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
      // The rectangle runs from the child's bottom to one pixel below it, which puts it between
      // this row and the next.
      float top = child.getBottom();
      float bottom = child.getBottom() + 1;

      // The full-width line goes under the last attached child, which is the bottom-most visible
      // row, not necessarily the last item of the adapter.
      if (i == count - 1) {
        c.drawRect(left, top, right, bottom, paint);
      } else {
        int margin = DensityUtils.dip2px(parent.getContext(), 16);
        c.drawRect(left + margin, top, right - margin, bottom, paint);
      }

    }

  }
}
