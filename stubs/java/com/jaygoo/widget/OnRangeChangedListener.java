package com.jaygoo.widget;

/**
 * Stand-in for the RangeSeekBar library: told when the range of a {@link RangeSeekBar} changes,
 * and when the user starts and stops dragging one of its thumbs.
 */
public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
