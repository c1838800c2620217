package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WheelPicker library: a vertical wheel showing the items of a list (their
 * toString()), seven rows high, with the centre row selected. Dragging and flinging scroll it;
 * it always comes to rest on a row, and then tells the {@link OnItemSelectedListener} (only
 * after the user scrolled it, never after a call made by code).
 * <p>
 * Options: cyclic (the list wraps around), curved (rows drawn as on a cylinder), atmospheric
 * (rows fade towards the edges), item alignment, text size and the colours of normal and
 * selected rows.
 */
public class WheelPicker extends View {
    public static final int ALIGN_CENTER = 0;
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_RIGHT = 2;

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    /**
     * The row count is fixed at seven in this stub; the real WheelPicker lets the visible item
     * count be set, with seven as its default.
     */
    private static final int VISIBLE_ITEM_COUNT = 7;
    private static final int SNAP_DURATION = 250;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller mScroller;
    private VelocityTracker mTracker;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;

    private List mData = new ArrayList();
    private OnItemSelectedListener mListener;
    private int mItemTextColor = 0xFF888888;
    private int mSelectedItemTextColor = 0xFF000000;
    protected int mItemTextSize;
    private boolean mCyclic;
    private boolean mCurved;
    private boolean mAtmospheric;
    private int mItemAlign = ALIGN_CENTER;
    /** Row height as a multiple of the text height. */
    private float mLineSpacing = 2f;
    /** Horizontal shift of the text in pixels. */
    protected int mTextXOffset;
    protected int mItemHeight;

    /** Scroll position in pixels: row p is centred when it equals p * mItemHeight. */
    private int mWheelOffset;
    private int mSelectedItemPosition;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    private boolean mSettling;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        setItemTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
    }

    public List getData() {
        return mData;
    }

    /** Sets the rows; the current row is kept, or moved to the last row if the list got shorter. */
    public void setData(List data) {
        mData = data;
        int position = Math.min(getCurrentItemPosition(), Math.max(size() - 1, 0));
        mScroller.forceFinished(true);
        mSettling = false;
        mSelectedItemPosition = position;
        mWheelOffset = position * mItemHeight;
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public int getSelectedItemPosition() {
        return mSelectedItemPosition;
    }

    /** Moves straight to the row (kept within the list) without telling the listener. */
    public void setSelectedItemPosition(int position) {
        position = Math.max(0, Math.min(position, size() - 1));
        mScroller.forceFinished(true);
        mSettling = false;
        mSelectedItemPosition = position;
        mWheelOffset = position * mItemHeight;
        invalidate();
    }

    /** The row at the centre of the wheel now; 0 when there are no rows. */
    public int getCurrentItemPosition() {
        int size = size();
        if (size == 0) {
            return 0;
        }
        int position = Math.round((float) mWheelOffset / mItemHeight);
        return mCyclic ? Math.floorMod(position, size) : Math.max(0, Math.min(position, size - 1));
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        setSelectedItemPosition(getCurrentItemPosition());
    }

    public void setCurved(boolean curved) {
        mCurved = curved;
        invalidate();
    }

    public void setAtmospheric(boolean atmospheric) {
        mAtmospheric = atmospheric;
        invalidate();
    }

    public void setItemAlign(int align) {
        mItemAlign = align;
        invalidate();
    }

    public void setItemTextColor(int color) {
        mItemTextColor = color;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        mSelectedItemTextColor = color;
        invalidate();
    }

    /** Text size in pixels. */
    public void setItemTextSize(int size) {
        mItemTextSize = size;
        mPaint.setTextSize(size);
        updateItemHeight();
    }

    /** Row height as a multiple of the text height (2 by default). */
    protected void setLineSpacing(float multiplier) {
        mLineSpacing = multiplier;
        updateItemHeight();
    }

    private void updateItemHeight() {
        int position = getCurrentItemPosition();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Without font metrics (no text rendering available) the text size stands in.
        float textHeight = Math.max(fm.descent - fm.ascent, mItemTextSize);
        mItemHeight = Math.max(1, (int) (textHeight * mLineSpacing));
        mWheelOffset = position * mItemHeight;
        requestLayout();
        invalidate();
    }

    private int size() {
        return mData == null ? 0 : mData.size();
    }

    private String textAt(int position) {
        Object item = mData.get(position);
        return String.valueOf(item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (int i = 0; i < size(); i++) {
            textWidth = Math.max(textWidth, mPaint.measureText(textAt(i)));
        }
        if (textWidth == 0) {
            textWidth = mItemTextSize * 4;
        }
        int width = (int) textWidth + getPaddingLeft() + getPaddingRight() + Math.abs(mTextXOffset) * 2;
        int height = mItemHeight * VISIBLE_ITEM_COUNT + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    protected float getCenterY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = size();
        if (size == 0) {
            return;
        }
        float centerY = getCenterY();
        float radius = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float x;
        if (mItemAlign == ALIGN_LEFT) {
            mPaint.setTextAlign(Paint.Align.LEFT);
            x = getPaddingLeft();
        } else if (mItemAlign == ALIGN_RIGHT) {
            mPaint.setTextAlign(Paint.Align.RIGHT);
            x = getWidth() - getPaddingRight();
        } else {
            mPaint.setTextAlign(Paint.Align.CENTER);
            x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        }
        x += mTextXOffset;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2;

        int center = Math.floorDiv(mWheelOffset, mItemHeight);
        int half = (int) (radius / mItemHeight) + 1;
        for (int i = center - half; i <= center + half + 1; i++) {
            if (!mCyclic && (i < 0 || i >= size)) {
                continue;
            }
            float dy = i * mItemHeight - mWheelOffset;
            float y;
            float scaleY = 1f;
            // Curved mode here only places rows on a sine curve and squashes each one vertically
            // by the cosine of its angle; the real WheelPicker draws curved rows with a 3D
            // rotation about the horizontal axis.
            if (mCurved) {
                double angle = dy / radius;
                if (Math.abs(angle) >= Math.PI / 2) {
                    continue;
                }
                y = centerY + (float) (radius * Math.sin(angle));
                scaleY = (float) Math.cos(angle);
            } else {
                y = centerY + dy;
            }
            mPaint.setColor(Math.abs(dy) < mItemHeight / 2f ? mSelectedItemTextColor : mItemTextColor);
            if (mAtmospheric) {
                float visibility = 1f - Math.min(1f, Math.abs(dy) / radius);
                mPaint.setAlpha((int) (Math.max(0.15f, visibility) * 255));
            }
            canvas.save();
            canvas.translate(x, y);
            canvas.scale(1f, scaleY);
            canvas.drawText(textAt(Math.floorMod(i, size)), 0, baseline, mPaint);
            canvas.restore();
        }
    }

    private int minOffset() {
        return mCyclic ? Integer.MIN_VALUE / 2 : 0;
    }

    private int maxOffset() {
        return mCyclic ? Integer.MAX_VALUE / 2 : Math.max(0, size() - 1) * mItemHeight;
    }

    private int snap(int offset) {
        int snapped = Math.round((float) offset / mItemHeight) * mItemHeight;
        return Math.max(minOffset(), Math.min(snapped, maxOffset()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (size() == 0) {
            return false;
        }
        if (mTracker == null) {
            mTracker = VelocityTracker.obtain();
        }
        mTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mScroller.forceFinished(true);
                mSettling = false;
                mDragging = false;
                mDownY = mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                    mLastY = event.getY();
                }
                if (mDragging) {
                    mWheelOffset -= (int) (event.getY() - mLastY);
                    mWheelOffset = Math.max(minOffset(), Math.min(mWheelOffset, maxOffset()));
                    mLastY = event.getY();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                int velocity = (int) mTracker.getYVelocity();
                if (mDragging && Math.abs(velocity) > mMinimumVelocity) {
                    mScroller.fling(0, mWheelOffset, 0, -velocity, 0, 0, minOffset(), maxOffset());
                    mScroller.setFinalY(snap(mScroller.getFinalY()));
                } else {
                    mScroller.startScroll(0, mWheelOffset, 0, snap(mWheelOffset) - mWheelOffset, SNAP_DURATION);
                }
                mSettling = true;
                mDragging = false;
                mTracker.recycle();
                mTracker = null;
                postInvalidateOnAnimation();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mWheelOffset = mScroller.getCurrY();
            postInvalidateOnAnimation();
        } else if (mSettling) {
            mSettling = false;
            int position = getCurrentItemPosition();
            mSelectedItemPosition = position;
            mWheelOffset = position * mItemHeight;
            invalidate();
            if (mListener != null) {
                mListener.onItemSelected(this, mData.get(position), position);
            }
        }
    }
}
