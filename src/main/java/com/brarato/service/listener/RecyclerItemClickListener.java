/*
 * Turns a single tap anywhere on a RecyclerView into one callback that receives the RecyclerView
 * itself. A GestureDetector classifies each touch, and onInterceptTouchEvent fires the listener
 * and consumes the event only when that detector reports a single tap-up. Every other touch passes
 * through untouched.
 */
package com.brarato.service.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import android.support.v7.widget.RecyclerView;

/**
 * 给 RecyclerView 添加点击事件
 */

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private OnClickListener mListener;
    private GestureDetector mGestureDetector;

    public RecyclerItemClickListener(Context context, OnClickListener listener) {
        this.mListener = listener;
        mGestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // Returning true here makes the detector's onTouchEvent report the tap,
                        // which is the only case that triggers the callback.
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                    }
                });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // A missing view or listener means no tap is ever consumed.
        if (rv != null && mListener != null
                && mGestureDetector.onTouchEvent(e)) {
            mListener.onClick(rv);
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public interface OnClickListener {
        void onClick(View view);
    }
}
