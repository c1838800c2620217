package com.dx.dxloadingbutton.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Stand-in for the LoadingButton library: a rounded button with its text (android:text).
 * {@link #startLoading()} shrinks it to a circle with a spinning arc and disables it;
 * {@link #loadingSuccessful()} then shows a check mark and {@link #loadingFailed()} a cross
 * before it grows back into the button. When either has finished, the
 * {@link AnimationEndListener} gets {@link AnimationType#SUCCESSFUL} or
 * {@link AnimationType#FAILED}.
 */
public class LoadingButton extends View {

    public enum AnimationType {SUCCESSFUL, FAILED}

    public interface AnimationEndListener {
        void onAnimationEnd(AnimationType animationType);
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_FAILED = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final Path mPath = new Path();
    private final int mColor;
    private CharSequence mText;
    private AnimationEndListener mAnimationEndListener;

    private int mState = STATE_IDLE;
    /** 0 = full button, 1 = shrunk to a circle. */
    private float mShrink;
    /** Start angle of the spinning arc. */
    private float mSpinAngle;
    /** How much of the check mark or cross is drawn, 0 to 1. */
    private float mMarkProgress;
    private ValueAnimator mShrinkAnimator;
    private ValueAnimator mSpinAnimator;

    public LoadingButton(Context context) {
        this(context, null);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The label is read from android:text in this stub, while the LoadingButton library takes
        // its label from its own lb_btnText attribute.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        mText = a.getText(0);
        a.recycle();
        TypedArray theme = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        mColor = theme.getColor(0, 0xFF2196F3);
        theme.recycle();
        setClickable(true);

        mPaint.setColor(mColor);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        mStrokePaint.setColor(Color.WHITE);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        mStrokePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setAnimationEndListener(AnimationEndListener listener) {
        mAnimationEndListener = listener;
    }

    /** Shrinks to the spinning circle; the button takes no clicks until it is back. */
    public void startLoading() {
        if (mState == STATE_LOADING) {
            return;
        }
        mState = STATE_LOADING;
        setEnabled(false);
        animateShrink(mShrink, 1f, null);
        if (mSpinAnimator != null) {
            mSpinAnimator.cancel();
        }
        mSpinAnimator = ValueAnimator.ofFloat(0f, 360f);
        mSpinAnimator.setDuration(800);
        mSpinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mSpinAnimator.setInterpolator(new LinearInterpolator());
        mSpinAnimator.addUpdateListener(animation -> {
            mSpinAngle = (float) animation.getAnimatedValue();
            invalidate();
        });
        mSpinAnimator.start();
    }

    /** Shows a check mark, then reports SUCCESSFUL; the circle with the mark stays. */
    public void loadingSuccessful() {
        finishLoading(STATE_SUCCESS, () -> {
            if (mAnimationEndListener != null) {
                mAnimationEndListener.onAnimationEnd(AnimationType.SUCCESSFUL);
            }
        });
    }

    /** Shows a cross, grows back into the button and reports FAILED. */
    public void loadingFailed() {
        // This stub always grows back into the button after a failure, while the library returns
        // to the button only when its resetAfterFailed setting is on.
        finishLoading(STATE_FAILED, () -> postDelayed(() -> animateShrink(1f, 0f, () -> {
            mState = STATE_IDLE;
            setEnabled(true);
            if (mAnimationEndListener != null) {
                mAnimationEndListener.onAnimationEnd(AnimationType.FAILED);
            }
        }), 400));
    }

    private void finishLoading(int state, final Runnable end) {
        if (mSpinAnimator != null) {
            mSpinAnimator.cancel();
        }
        mState = state;
        mShrink = 1f;
        ValueAnimator mark = ValueAnimator.ofFloat(0f, 1f);
        mark.setDuration(300);
        mark.addUpdateListener(animation -> {
            mMarkProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        mark.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                end.run();
            }
        });
        mark.start();
    }

    private void animateShrink(float from, float to, final Runnable end) {
        if (mShrinkAnimator != null) {
            mShrinkAnimator.cancel();
        }
        mShrinkAnimator = ValueAnimator.ofFloat(from, to);
        mShrinkAnimator.setDuration(300);
        mShrinkAnimator.addUpdateListener(animation -> {
            mShrink = (float) animation.getAnimatedValue();
            invalidate();
        });
        if (end != null) {
            mShrinkAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    end.run();
                }
            });
        }
        mShrinkAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = (int) (mTextPaint.measureText(mText == null ? "" : mText.toString()) + 48 * density);
        int height = (int) (48 * density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2f;
        float halfWidth = radius + (width / 2f - radius) * (1f - mShrink);
        float cx = width / 2f;
        float cy = height / 2f;
        mRect.set(cx - halfWidth, 0, cx + halfWidth, height);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        if (mState == STATE_IDLE || mShrink < 1f) {
            if (mText != null && mShrink < 0.5f) {
                Paint.FontMetrics fm = mTextPaint.getFontMetrics();
                canvas.drawText(mText.toString(), cx, cy - (fm.ascent + fm.descent) / 2, mTextPaint);
            }
            if (mState == STATE_LOADING && mShrink >= 1f) {
                drawSpinner(canvas, cx, cy, radius);
            }
            return;
        }
        if (mState == STATE_LOADING) {
            drawSpinner(canvas, cx, cy, radius);
        } else if (mState == STATE_SUCCESS) {
            float s = radius / 2f;
            mPath.reset();
            mPath.moveTo(cx - s * 0.8f, cy);
            mPath.lineTo(cx - s * 0.2f, cy + s * 0.6f);
            mPath.lineTo(cx + s * 0.8f, cy - s * 0.5f);
            drawPartial(canvas);
        } else if (mState == STATE_FAILED) {
            float s = radius / 2.5f;
            mPath.reset();
            mPath.moveTo(cx - s, cy - s);
            mPath.lineTo(cx + s, cy + s);
            mPath.moveTo(cx + s, cy - s);
            mPath.lineTo(cx - s, cy + s);
            drawPartial(canvas);
        }
    }

    private void drawSpinner(Canvas canvas, float cx, float cy, float radius) {
        float r = radius * 0.6f;
        mRect.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(mRect, mSpinAngle, 270f, false, mStrokePaint);
    }

    private void drawPartial(Canvas canvas) {
        canvas.save();
        canvas.clipRect(0, 0, getWidth() / 2f - getHeight() / 2f + getHeight() * mMarkProgress, getHeight());
        canvas.drawPath(mPath, mStrokePaint);
        canvas.restore();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mSpinAnimator != null) {
            mSpinAnimator.cancel();
        }
        if (mShrinkAnimator != null) {
            mShrinkAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
