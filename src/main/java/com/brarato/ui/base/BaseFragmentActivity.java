/*
 * Activity base that hands fragment navigation and lifecycle to the Fragmentation library's
 * SupportActivityDelegate. Lifecycle callbacks, back presses and touch dispatch are forwarded to
 * the delegate in a fixed order around the super calls. The navigation methods (start, pop, popTo,
 * show/hide, replace) are thin pass-throughs. It inflates a fixed layout, creates no presenter and
 * leaves viewDidCreated empty, so subclasses load their first fragment themselves.
 */
package com.brarato.ui.base;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;

import com.brarato.R;
import com.brarato.base.mvp.BasePresent;
import com.brarato.base.ui.BaseMvpActivity;

import me.yokeyword.fragmentation.ExtraTransaction;
import me.yokeyword.fragmentation.ISupportActivity;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportActivityDelegate;
import me.yokeyword.fragmentation.SupportHelper;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * 通用Fragment Activity
 */

public abstract class BaseFragmentActivity extends BaseMvpActivity implements ISupportActivity {

    /**
     * One delegate per activity, built with this activity. Every navigation call and every
     * ISupportActivity method goes through it.
     */
    final SupportActivityDelegate mDelegate = new SupportActivityDelegate(this);

    @Override
    public SupportActivityDelegate getSupportDelegate() {
        return mDelegate;
    }

    /**
     * 获取设置扩展数据
     */
    @Override
    public ExtraTransaction extraTransaction() {
        return mDelegate.extraTransaction();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The delegate's onCreate runs before super.onCreate, so the delegate is ready before any
        // base setup in that call runs.
        mDelegate.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Post-create and destroy mirror each other: here the delegate runs after super, while in
        // onDestroy it runs before super.
        mDelegate.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        mDelegate.onDestroy();
        super.onDestroy();
    }

    /**
     * 不可复写该方法,请使用 {@link #onBackPressedSupport} 代替
     */
    @Override
    public final void onBackPressed() {
        // Declared final so subclasses cannot bypass the delegate, which decides how a back press
        // is handled.
        mDelegate.onBackPressed();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the delegate reports the event as consumed, it never reaches the view hierarchy.
        if (mDelegate.dispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressedSupport() {
        // The activity's own back handling; it simply forwards to the delegate's default
        // behaviour.
        mDelegate.onBackPressedSupport();
    }

    @Override
    public FragmentAnimator getFragmentAnimator() {
        return mDelegate.getFragmentAnimator();
    }

    @Override
    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        mDelegate.setFragmentAnimator(fragmentAnimator);
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Default transition animator. Subclasses can override this method, and
        // setFragmentAnimator changes it at runtime.
        return new DefaultHorizontalAnimator();
    }

    @Override
    public void post(Runnable runnable) {
        mDelegate.post(runnable);
    }

    /**
     * 加载多个同级根Fragment,类似Wechat, QQ主页的场景
     */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        // showPosition chooses which of toFragments is visible; the others are added hidden.
        mDelegate.loadMultipleRootFragment(containerId, showPosition, toFragments);
    }

    /**
     * show一个Fragment,hide其他同栈所有Fragment
     * <p>
     * 建议使用更清晰的 {@link #showHideFragment(ISupportFragment, ISupportFragment)}
     *
     * @param showFragment 需要show的Fragment
     */
    public void showHideFragment(ISupportFragment showFragment) {
        mDelegate.showHideFragment(showFragment);
    }

    /**
     * show一个Fragment,hide一个Fragment
     */
    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        mDelegate.showHideFragment(showFragment, hideFragment);
    }

    @Override
    protected int buildView() {
        // Layout used for every subclass unless buildView is overridden.
        return R.layout.activity_frame_layout;
    }

    @Override
    protected BasePresent createPresent() {
        return null;
    }

    @Override
    public void viewDidCreated() {

    }

    /**
     * 加载根Fragment, 即Activity内的第一个Fragment
     *
     * @param containerId 容器id
     */
    public void loadRootFragment(int containerId, @NonNull ISupportFragment toFragment) {
        mDelegate.loadRootFragment(containerId, toFragment);
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment, boolean addToBackStack, boolean allowAnimation) {
        // Variant that also controls whether the root fragment enters the back stack and whether
        // it animates.
        mDelegate.loadRootFragment(containerId, toFragment, addToBackStack, allowAnimation);
    }

    /**
     * 启动新Fragment
     */
    public void start(ISupportFragment toFragment) {
        mDelegate.start(toFragment);
    }

    /**
     * 启动目标Fragment
     */
    public void start(ISupportFragment toFragment, int launchMode) {
        // launchMode takes the launch-mode constants defined on ISupportFragment.
        mDelegate.start(toFragment, launchMode);
    }

    /**
     * 启动新Fragment, 并接收上个Fragment的回传信息(类比startActivityForResult)
     */
    public void startForResult(ISupportFragment toFragment, int requestCode) {
        mDelegate.startForResult(toFragment, requestCode);
    }

    /**
     * 出栈到目标fragment
     *
     * @param targetFragmentClass   目标fragment
     * @param includeTargetFragment 是否包含该fragment
     */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        mDelegate.popTo(targetFragmentClass, includeTargetFragment);
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPopTransactionRunnable) {
        // afterPopTransactionRunnable runs after the pop transaction. The overload below also sets
        // the pop animation.
        mDelegate.popTo(targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable);
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPopTransactionRunnable, int popAnim) {
        mDelegate.popTo(targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable, popAnim);
    }

    /**
     * 获取栈顶的fragment对象
     */
    public ISupportFragment getTopFragment() {
        // Reads directly from the support fragment manager instead of going through the delegate.
        return SupportHelper.getTopFragment(getSupportFragmentManager());
    }

    /**
     * 获取栈内的fragment对象
     */
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        // Looks up the fragment by class in the support fragment manager, again without the
        // delegate.
        return SupportHelper.findFragment(getSupportFragmentManager(), fragmentClass);
    }

    /**
     * 设置其内所有Fragment的默认背景
     */
    public void setDefaultFragmentBackground(@DrawableRes int backgroundRes) {
        mDelegate.setDefaultFragmentBackground(backgroundRes);
    }

    /**
     * 用新Fragment替换栈顶Fragment
     */
    public void replaceFragment(ISupportFragment toFragment, boolean addToBackStack) {
        mDelegate.replaceFragment(toFragment, addToBackStack);
    }

    /**
     * 启动目标Fragment并出栈
     */
    public void startWithPop(ISupportFragment toFragment) {
        mDelegate.startWithPop(toFragment);
    }

    /**
     * 出栈
     */
    public void pop() {
        mDelegate.pop();
    }
}
