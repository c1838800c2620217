package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

/**
 * Stand-in for the Android-PickerView wheel: the {@link WheelPicker} wheel with two divider lines
 * around the selected row, a row spacing given as multiple of the text height, and a horizontal
 * text offset. Used by {@code TimePickerView}.
 */
public class WheelView extends WheelPicker {

    /** FILL: dividers span the whole wheel; WRAP: only the selected text. */
    public enum DividerType {FILL, WRAP}

    private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMeasurePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DividerType mDividerType = DividerType.FILL;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDividerPaint.setColor(0xFFD5D5D5);
        mDividerPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        setLineSpacing(1.6f);
    }

    public void setDividerType(DividerType dividerType) {
        mDividerType = dividerType;
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        mDividerPaint.setColor(dividerColor);
        invalidate();
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        setLineSpacing(lineSpacingMultiplier);
    }

    /** Moves the text right (positive) or left (negative) by this many pixels. */
    public void setTextXOffset(int textXOffset) {
        mTextXOffset = textXOffset;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getCenterY() - mItemHeight / 2f;
        float bottom = getCenterY() + mItemHeight / 2f;
        float left = 0;
        float right = getWidth();
        if (mDividerType == DividerType.WRAP && getData() != null && !getData().isEmpty()) {
            mMeasurePaint.setTextSize(mItemTextSize);
            float textWidth = mMeasurePaint.measureText(String.valueOf(getData().get(getCurrentItemPosition())));
            float center = getWidth() / 2f + mTextXOffset;
            float half = textWidth / 2 + mItemTextSize / 2f;
            left = Math.max(0, center - half);
            right = Math.min(getWidth(), center + half);
        }
        canvas.drawLine(left, top, right, top, mDividerPaint);
        canvas.drawLine(left, bottom, right, bottom, mDividerPaint);
    }
}
