package com.brarato.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarato.base.mvp.BasePresent;
import com.brarato.base.ui.BaseFragment;

import me.yokeyword.fragmentation.ISupportActivity;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportActivityDelegate;

/**
 * Fragment base for screens hosted by a {@link BaseFragmentActivity}: a presenter attached while
 * the view exists (as in BaseMvpFragment), and Fragmentation navigation (start, pop, popTo) done
 * through the host activity's {@link SupportActivityDelegate}.
 */
public abstract class BaseMyFragment<V, P extends BasePresent<V>> extends BaseFragment implements ISupportFragment {

    /**
     * The hosting activity, set in onAttach.
     */
    protected FragmentActivity _mActivity;

    protected P mPresent;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (FragmentActivity) context;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before buildView and detached in onDestroyView, so the presenter lives as long
        // as the view.
        mPresent = (P) createPresent();
        if (mPresent != null) {
            mPresent.attach((V) this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * May return null when the screen has no presenter.
     */
    protected abstract BasePresent<?> createPresent();

    protected P getPresent() {
        if (mPresent == null) {
            throw new NullPointerException("present must be initialize");
        }
        return mPresent;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresent != null) {
            mPresent.detach();
        }
    }

    /**
     * The view made by buildView; throws when it does not exist (before onCreateView or after
     * onDestroyView).
     */
    @NonNull
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }

    /**
     * Called each time this fragment becomes the visible top fragment of its activity.
     */
    @Override
    public void onSupportVisible() {
    }

    private SupportActivityDelegate getSupportDelegate() {
        return ((ISupportActivity) _mActivity).getSupportDelegate();
    }

    /**
     * 启动新Fragment，当前Fragment隐藏在其下
     */
    public void start(ISupportFragment toFragment) {
        getSupportDelegate().start(toFragment);
    }

    public void start(ISupportFragment toFragment, int launchMode) {
        getSupportDelegate().start(toFragment, launchMode);
    }

    /**
     * 启动新Fragment，出栈后在 onFragmentResult 中收到它的结果
     */
    public void startForResult(ISupportFragment toFragment, int requestCode) {
        getSupportDelegate().startForResult(toFragment, requestCode);
    }

    public void startWithPop(ISupportFragment toFragment) {
        getSupportDelegate().startWithPop(toFragment);
    }

    /**
     * 出栈
     */
    public void pop() {
        getSupportDelegate().pop();
    }

    /**
     * 出栈到目标fragment
     *
     * @param includeTargetFragment 是否连目标fragment一起出栈
     */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        getSupportDelegate().popTo(targetFragmentClass, includeTargetFragment);
    }
}
