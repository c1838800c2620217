package com.brarato.ui.widget.rclayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose background and children are clipped to rounded corners. Every corner
 * starts at a 4dp radius; the setters change one corner, in dp.
 */
public class RCRelativeLayout extends RelativeLayout {

    private static final int DEFAULT_RADIUS_DP = 4;

    /**
     * Radii in px, as Path.addRoundRect takes them: top-left, top-right, bottom-right, bottom-left,
     * each as an x/y pair.
     */
    private final float[] radii = new float[8];
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RCRelativeLayout(Context context) {
        this(context, null);
    }

    public RCRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // draw() must run even without a background, so the clip also covers the children.
        setWillNotDraw(false);
        float radius = dp(DEFAULT_RADIUS_DP);
        for (int i = 0; i < radii.length; i++) {
            radii[i] = radius;
        }
    }

    public void setBottomLeftRadius(int radiusDp) {
        setCorner(6, radiusDp);
    }

    public void setBottomRightRadius(int radiusDp) {
        setCorner(4, radiusDp);
    }

    private void setCorner(int index, int radiusDp) {
        radii[index] = dp(radiusDp);
        radii[index + 1] = radii[index];
        updatePath(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePath(w, h);
    }

    private void updatePath(int w, int h) {
        clipPath.reset();
        bounds.set(0, 0, w, h);
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }

    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
