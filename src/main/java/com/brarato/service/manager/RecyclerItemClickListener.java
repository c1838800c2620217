/*
 * Turns a single tap anywhere on a RecyclerView into one callback. It does this by feeding each
 * intercepted touch event through a GestureDetector whose tap handler returns true. The detector
 * decides on a tap only when the finger lifts, so it must see each event from down to up.
 */
package com.brarato.service.manager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private OnClickListener mListener;

    private GestureDetector mGestureDetector;

    /**
     * The listener may be null; in that case taps are never claimed and every event passes through
     * untouched.
     */
    public RecyclerItemClickListener(Context context, OnClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // A single tap on the list reports the RecyclerView itself to the listener
        if (rv != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onClick(rv);
            // Returning true claims this event for the RecyclerView, so it does not go on to the
            // child under the finger.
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
