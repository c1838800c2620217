/*
 * Draws a thin horizontal line under the rows whose Form element reports hasDecoration(). It looks
 * up each attached child's adapter position and asks the owning Form for that element. The colour,
 * thickness and side inset can be changed through setters, and those changes show on the next
 * draw. If an OnDrawDecoration listener is set, it replaces the default drawing entirely.
 */
package com.brarato.form.adapter;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.brarato.form.helper.Form;
import com.brarato.form.model.Element;

import java.lang.ref.WeakReference;

public class ExtendDecoration extends RecyclerView.ItemDecoration {

    /**
     * The decoration holds the Form only weakly, because the Form itself creates this decoration
     * and keeps a reference to it.
     */
    private WeakReference<Form> refs;
    private Paint paint;
    private float space;

    private OnDrawDecoration listener;

    public ExtendDecoration(Form form) {
        this.refs = new WeakReference<>(form);
        // The side inset is stored in pixels. The default of 16dp is converted once here, and
        // setSpace converts again whenever it is changed.
        this.space = dp2px(16);
        this.paint = new Paint();
        paint.setColor(Color.parseColor("#DCE1EB"));
        paint.setStyle(Paint.Style.FILL);
        // The stroke width matters because the default drawing uses drawLine, where the paint's
        // stroke width gives the thickness of the line.
        paint.setStrokeWidth(dp2px(0.5f));
        paint.setAntiAlias(true);
    }


    public void setColor(int color) {
        paint.setColor(color);
    }

    /**
     * Thickness is given in dp and stored in pixels. For example, 1 becomes 1dp scaled by the
     * display density.
     */
    public void setThickness(float thickness) {
        paint.setStrokeWidth(dp2px(thickness));
    }


    public void setSpace(float space) {
        this.space = dp2px(space);
    }


    public float getSpace() {
        return this.space;
    }

    public Paint getPaint() {
        return paint;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // When a listener is set, the default per-element lines are not drawn at all, so the
        // listener must draw every line it wants.
        if (listener != null) {
            listener.onDraw(c, parent, state);
        } else {
            drawDefaultDecoration(c, parent);
        }

    }

    private void drawDefaultDecoration(Canvas c, RecyclerView parent) {

        if (parent.getAdapter() == null) {
            return;
        }

        // Only the first n child views exist, where n is the visible count. Each child is matched
        // to its element by its adapter position; higher indices find no child and are skipped.
        int totalVisiblePosition = parent.getAdapter().getItemCount();
        // Both ends of the line are pulled in by space from the padded edges, so the line is
        // shorter than the row by two insets.
        float left = parent.getPaddingLeft() + space;
        float right = parent.getWidth() - parent.getPaddingRight() - space;

        for (int i = 0; i < totalVisiblePosition; i++) {

            int position = parent.getChildAdapterPosition(parent.getChildAt(i));
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            // The adapter position is turned into an element through Form.getElementByPosition,
            // which reads the same adapter data list. Positions therefore match only while the
            // Form's adapter is the one attached to this RecyclerView.
            Element<?> element = refs.get().getElementByPosition(position);
            if (element != null) {
                if (element.hasDecoration()) {
                    View view = parent.getChildAt(i);
                    if (null == view) {
                        continue;
                    }
                    // The line is drawn along the child's bottom edge, so it sits between this row
                    // and the next one.
                    float bottom = view.getBottom();

                    c.drawLine(left, bottom, right, bottom, paint);
                }
            }

        }

    }

    public void setOnDrawDecoration(OnDrawDecoration listener) {
        this.listener = listener;
    }

    /**
     * A replacement drawing hook that receives the same arguments as onDrawOver.
     */
    public interface OnDrawDecoration {

        void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state);
    }

    /**
     * dp转px
     */
    private float dp2px(float dp) {
        // Conversion uses the system display metrics, so no Context is needed.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
