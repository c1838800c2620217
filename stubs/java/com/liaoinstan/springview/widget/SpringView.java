package com.liaoinstan.springview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.liaoinstan.springview.container.BaseFooter;
import com.liaoinstan.springview.container.BaseHeader;

/**
 * Stand-in for the SpringView library: a pull-to-refresh layout around one content view (its
 * first child from XML).
 * <p>
 * When the content cannot scroll further up, pulling down drags the content and a header into
 * view; when it cannot scroll further down, pulling up shows a footer. Releasing past the
 * header's (footer's) limit height calls {@link OnFreshListener#onRefresh()}
 * ({@link OnFreshListener#onLoadmore()}) if {@link #setGive} lets that side call back, and the
 * header (footer) stays out at its spring height until {@link #onFinishFreshAndLoad()}.
 * Otherwise it springs back.
 */
public class SpringView extends FrameLayout {

    /** Which sides call the listener when released past their limit. */
    public enum Give {BOTH, TOP, BOTTOM, NONE}

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    /**
     * What a header or footer gives and is told. All heights are in pixels and read from the
     * view returned by getView.
     */
    public interface DragHander {
        /** The header/footer view; the viewGroup is its holder inside the SpringView. */
        View getView(LayoutInflater inflater, ViewGroup viewGroup);

        /** Pull distance past which a release refreshes or loads; 0 never does. */
        int getDragLimitHeight(View rootView);

        /** The farthest the header/footer can be pulled. */
        int getDragMaxHeight(View rootView);

        /** How far out it stays while refreshing or loading. */
        int getDragSpringHeight(View rootView);

        /** A drag on this side begins. */
        void onPreDrag(View rootView);

        /** The pull distance changed (during the drag and while springing). */
        void onDropAnim(View rootView, int dy);

        /** The pull crossed the limit: upORdown is false going past it, true going back under. */
        void onLimitDes(View rootView, boolean upORdown);

        /** Refresh or load starts. */
        void onStartAnim();

        /** Refresh or load ended through onFinishFreshAndLoad; it springs back next. */
        void onFinishAnim();
    }

    private static final float DRAG_RATE = 0.5f;
    private static final int SPRING_DURATION = 250;

    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAGGING = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_LOADING = 3;
    private static final int STATE_RESETTING = 4;

    private final int mTouchSlop;
    private FrameLayout mHeaderHolder;
    private FrameLayout mFooterHolder;
    private View mHeaderView;
    private View mFooterView;
    private BaseHeader mHeader;
    private BaseFooter mFooter;
    private OnFreshListener mListener;
    private Give mGive = Give.BOTH;
    private boolean mEnableHeader = true;
    private boolean mEnableFooter = true;

    private int mState = STATE_IDLE;
    /** Positive: header pulled down by this many pixels; negative: footer pulled up. */
    private int mOffset;
    private float mDragOffset;
    private boolean mDragTop;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private ValueAnimator mAnimator;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpringView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public OnFreshListener getListener() {
        return mListener;
    }

    public void setListener(OnFreshListener listener) {
        mListener = listener;
    }

    public void setGive(Give give) {
        mGive = give;
    }

    public BaseHeader getHeader() {
        return mHeader;
    }

    public void setHeader(BaseHeader header) {
        if (mHeaderHolder == null) {
            mHeaderHolder = new FrameLayout(getContext());
            addView(mHeaderHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        mHeaderHolder.removeAllViews();
        mHeader = header;
        mHeaderView = header == null ? null : attach(header, mHeaderHolder);
    }

    public BaseFooter getFooter() {
        return mFooter;
    }

    public void setFooter(BaseFooter footer) {
        if (mFooterHolder == null) {
            mFooterHolder = new FrameLayout(getContext());
            addView(mFooterHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        mFooterHolder.removeAllViews();
        mFooter = footer;
        mFooterView = footer == null ? null : attach(footer, mFooterHolder);
    }

    private View attach(DragHander hander, FrameLayout holder) {
        View view = hander.getView(LayoutInflater.from(getContext()), holder);
        // A handler that inflated into the holder itself gets the holder back.
        if (view != holder && view.getParent() == null) {
            holder.addView(view);
        }
        return view;
    }

    public void setEnable(boolean enable) {
        mEnableHeader = enable;
        mEnableFooter = enable;
    }

    public void setEnableHeader(boolean enableHeader) {
        mEnableHeader = enableHeader;
    }

    public void setEnableFooter(boolean enableFooter) {
        mEnableFooter = enableFooter;
    }

    /** Ends a refresh or load: tells the header/footer and springs it back. */
    public void onFinishFreshAndLoad() {
        if (mState == STATE_REFRESHING) {
            mHeader.onFinishAnim();
        } else if (mState == STATE_LOADING) {
            mFooter.onFinishAnim();
        } else {
            return;
        }
        springTo(0);
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderHolder && child != mFooterHolder) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyOffset();
    }

    private void applyOffset() {
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(mOffset);
        }
        if (mHeaderHolder != null) {
            mHeaderHolder.setTranslationY(mOffset - mHeaderHolder.getHeight());
        }
        if (mFooterHolder != null) {
            mFooterHolder.setTranslationY(mOffset + mFooterHolder.getHeight());
        }
    }

    private boolean canPullDown() {
        View content = getContentView();
        return mHeader != null && mEnableHeader && content != null && !canScroll(content, -1);
    }

    private boolean canPullUp() {
        View content = getContentView();
        return mFooter != null && mEnableFooter && content != null && !canScroll(content, 1);
    }

    /** Whether the view or any visible view inside it can still scroll that way. */
    private static boolean canScroll(View view, int direction) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScroll(child, direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mState == STATE_IDLE && tryStartDrag(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return mState == STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mState == STATE_IDLE) {
                    tryStartDrag(ev);
                } else if (mState == STATE_DRAGGING) {
                    dragBy(ev.getY() - mLastY);
                    mLastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState == STATE_DRAGGING) {
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    private boolean tryStartDrag(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        float dx = ev.getX() - mDownX;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        if (dy > 0 && canPullDown()) {
            mDragTop = true;
            mHeader.onPreDrag(mHeaderView);
        } else if (dy < 0 && canPullUp()) {
            mDragTop = false;
            mFooter.onPreDrag(mFooterView);
        } else {
            return false;
        }
        mState = STATE_DRAGGING;
        mDragOffset = 0;
        mLastY = ev.getY();
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    private void dragBy(float dy) {
        mDragOffset += dy * DRAG_RATE;
        if (mDragTop) {
            int max = mHeader.getDragMaxHeight(mHeaderView);
            mDragOffset = Math.max(0, Math.min(mDragOffset, max));
        } else {
            int max = mFooter.getDragMaxHeight(mFooterView);
            mDragOffset = Math.min(0, Math.max(mDragOffset, -max));
        }
        setOffset((int) mDragOffset);
    }

    private void setOffset(int offset) {
        int old = mOffset;
        mOffset = offset;
        applyOffset();
        DragHander hander = offset > 0 || (offset == 0 && old > 0) ? mHeader : mFooter;
        View view = hander == mHeader ? mHeaderView : mFooterView;
        if (hander == null || offset == old) {
            return;
        }
        hander.onDropAnim(view, Math.abs(offset));
        if (mState == STATE_DRAGGING) {
            int limit = hander.getDragLimitHeight(view);
            if (limit > 0) {
                if (Math.abs(old) < limit && Math.abs(offset) >= limit) {
                    hander.onLimitDes(view, false);
                } else if (Math.abs(old) >= limit && Math.abs(offset) < limit) {
                    hander.onLimitDes(view, true);
                }
            }
        }
    }

    private void release() {
        getParent().requestDisallowInterceptTouchEvent(false);
        if (mDragTop) {
            int limit = mHeader.getDragLimitHeight(mHeaderView);
            if (limit > 0 && mOffset >= limit && mListener != null && (mGive == Give.BOTH || mGive == Give.TOP)) {
                mState = STATE_REFRESHING;
                animateTo(mHeader.getDragSpringHeight(mHeaderView), null);
                mHeader.onStartAnim();
                mListener.onRefresh();
                return;
            }
        } else {
            int limit = mFooter.getDragLimitHeight(mFooterView);
            if (limit > 0 && -mOffset >= limit && mListener != null && (mGive == Give.BOTH || mGive == Give.BOTTOM)) {
                mState = STATE_LOADING;
                animateTo(-mFooter.getDragSpringHeight(mFooterView), null);
                mFooter.onStartAnim();
                mListener.onLoadmore();
                return;
            }
        }
        springTo(0);
    }

    private void springTo(int target) {
        mState = STATE_RESETTING;
        animateTo(target, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mState = STATE_IDLE;
            }
        });
    }

    private void animateTo(int target, Animator.AnimatorListener endListener) {
        if (mAnimator != null) {
            // The replaced animation's end listener must not run.
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(SPRING_DURATION);
        mAnimator.addUpdateListener(animation -> setOffset((Integer) animation.getAnimatedValue()));
        if (endListener != null) {
            mAnimator.addListener(endListener);
        }
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
