/*
 * Draws a round check box entirely from one progress value between 0 and 1. setChecked stores the
 * new state at once, then either animates progress toward its target or jumps to it. onDraw reads
 * only progress, so the checked flag and the picture differ only while an animation runs.
 * Detaching from the window stops a running animation and snaps the picture to the final state.
 */
package com.brarato.form.model.helpers;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A round check box: a grey ring when unchecked, a filled circle with a white tick when checked.
 * {@link #setChecked(boolean, boolean)} can animate the change, and the listener hears every
 * change of the checked state.
 */
public class SmoothCheckBox extends View {

    private static final long ANIMATION_DURATION = 200L;
    private static final int DEFAULT_SIZE_DP = 22;

    /**
     * These are made once and set up in the constructor, and the tick path is reused, so onDraw
     * allocates nothing; only the tick's alpha changes per frame.
     */
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tickPath = new Path();

    private boolean checked;
    /**
     * 0 draws the unchecked look and 1 the checked one; values between are animation frames.
     */
    private float progress;
    private ValueAnimator animator;
    private OnCheckedChangeListener listener;

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.parseColor("#C7C7CC"));
        ringPaint.setStrokeWidth(dp(1.5f));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor("#2F80ED"));
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setColor(Color.WHITE);
        tickPaint.setStrokeWidth(dp(2f));
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    /**
     * @param animate true to grow the checked circle in, false to redraw at once
     */
    public void setChecked(boolean checked, boolean animate) {
        // Read before the field is overwritten, so setting the same state again still redraws but
        // does not call the listener.
        boolean changed = this.checked != checked;
        this.checked = checked;

        // Cancelling first stops the old update listener from writing progress. A new animation
        // then starts from wherever the old one stopped, so a quick second tap reverses smoothly.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        float target = checked ? 1f : 0f;
        // When progress already sits at the target, e.g. checking a box that is already drawn
        // checked, no animator is made and the box is only redrawn.
        if (animate && progress != target) {
            animator = ValueAnimator.ofFloat(progress, target);
            animator.setDuration(ANIMATION_DURATION);
            animator.addUpdateListener(animation -> {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            progress = target;
            invalidate();
        }

        // This runs after both state and progress are set, so a listener reading isChecked sees
        // the new value, whether or not the change animates.
        if (changed && listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    /**
     * Toggles the checked state with the animation, as a tap on the box does.
     */
    public void onClick() {
        setChecked(!checked, true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 22 dp is only the wanted size: resolveSize keeps it under UNSPECIFIED, caps it under
        // AT_MOST and gives way to an EXACTLY size.
        int size = (int) dp(DEFAULT_SIZE_DP);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // The radius is inset by a stroke width so the ring's stroke, which straddles the radius,
        // stays inside the box; a 66 px box with a 4.5 px stroke gives 28.5.
        float radius = size / 2f - ringPaint.getStrokeWidth();

        canvas.drawCircle(cx, cy, radius, ringPaint);

        if (progress > 0f) {
            // The fill grows with progress up to radius plus one stroke width, so at 1 it covers
            // the ring; at 0.5, with radius 28.5 and stroke 4.5, it is 16.5.
            canvas.drawCircle(cx, cy, radius * progress + ringPaint.getStrokeWidth() * progress, fillPaint);

            float left = cx - size / 2f;
            float top = cy - size / 2f;
            tickPath.reset();
            tickPath.moveTo(left + size * 0.28f, top + size * 0.52f);
            tickPath.lineTo(left + size * 0.44f, top + size * 0.67f);
            tickPath.lineTo(left + size * 0.73f, top + size * 0.37f);
            // The tick fades in with the fill; at progress 0.5 its alpha is 127.
            tickPaint.setAlpha((int) (255 * progress));
            canvas.drawPath(tickPath, tickPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            animator = null;
            // Only an animation cut short leaves progress between the two ends; snapping it makes
            // the next draw match the checked state.
            progress = checked ? 1f : 0f;
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }
}
