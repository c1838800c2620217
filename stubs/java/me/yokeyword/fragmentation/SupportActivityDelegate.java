package me.yokeyword.fragmentation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.DrawableRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Stand-in for the Fragmentation library: fragment navigation for an {@link ISupportActivity},
 * done with the activity's support FragmentManager.
 * <p>
 * A started fragment is added to the container of the visible fragment, which is hidden (not
 * removed), and the transaction goes on the back stack under the new fragment's class name; a
 * pop reverses it. popTo finds its target by that class name. Each fragment's visible top is
 * told through {@link ISupportFragment#onSupportVisible()}. While a transaction animation runs,
 * touches are swallowed so a double tap cannot start two screens.
 */
public class SupportActivityDelegate {
    private static final String TAG = "Fragmentation";
    /** popTo without an animation of its own: the pops play what their starts recorded. */
    private static final int DEFAULT_POPTO_ANIM = Integer.MAX_VALUE;

    static final String ARG_REQUEST_CODE = "fragmentation_arg_request_code";
    static final String ARG_RESULT_CODE = "fragmentation_arg_result_code";
    static final String ARG_RESULT_DATA = "fragmentation_arg_result_data";
    private static final String ARG_RESULT_FROM = "fragmentation_arg_result_from";

    private final ISupportActivity mSupport;
    private final FragmentActivity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private FragmentAnimator mFragmentAnimator;
    @DrawableRes
    private int mDefaultFragmentBackground;
    private long mTouchLockedUntil;
    /** The fragment last told it is visible; cleared when it pauses. */
    private ISupportFragment mVisibleFragment;

    private final FragmentManager.OnBackStackChangedListener mBackStackListener = this::dispatchSupportVisible;

    private final FragmentManager.FragmentLifecycleCallbacks mLifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
            applyDefaultBackground(f);
        }

        @Override
        public void onFragmentResumed(FragmentManager fm, Fragment f) {
            dispatchSupportVisible();
        }

        @Override
        public void onFragmentPaused(FragmentManager fm, Fragment f) {
            if (f == mVisibleFragment) {
                mVisibleFragment = null;
            }
        }
    };

    public SupportActivityDelegate(ISupportActivity support) {
        if (!(support instanceof FragmentActivity)) {
            throw new RuntimeException("Must extend FragmentActivity/AppCompatActivity");
        }
        mSupport = support;
        mActivity = (FragmentActivity) support;
    }

    private FragmentManager fm() {
        return mActivity.getSupportFragmentManager();
    }

    public void onCreate(Bundle savedInstanceState) {
        mFragmentAnimator = mSupport.onCreateFragmentAnimator();
        fm().registerFragmentLifecycleCallbacks(mLifecycleCallbacks, false);
        fm().addOnBackStackChangedListener(mBackStackListener);
    }

    /**
     * Nothing to do here: the only stack view mode is {@link Fragmentation#NONE}, so no stack
     * viewer is added to the window.
     */
    public void onPostCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        fm().unregisterFragmentLifecycleCallbacks(mLifecycleCallbacks);
        fm().removeOnBackStackChangedListener(mBackStackListener);
    }

    /** True (consumed) while a transaction animation is running. */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return SystemClock.uptimeMillis() < mTouchLockedUntil;
    }

    /** The visible fragment gets the back press first, then the activity's onBackPressedSupport. */
    public void onBackPressed() {
        ISupportFragment active = SupportHelper.getActiveFragment(fm());
        if (active != null && active.onBackPressedSupport()) {
            return;
        }
        mSupport.onBackPressedSupport();
    }

    /** Pops while more than one entry is on the back stack, otherwise finishes the activity. */
    public void onBackPressedSupport() {
        if (fm().getBackStackEntryCount() > 1) {
            pop();
        } else {
            ActivityCompat.finishAfterTransition(mActivity);
        }
    }

    public FragmentAnimator getFragmentAnimator() {
        return mFragmentAnimator;
    }

    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        mFragmentAnimator = fragmentAnimator;
    }

    public ExtraTransaction extraTransaction() {
        return new ExtraTransaction(this);
    }

    /** Runs the runnable on the main thread after the work already queued there. */
    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    /** Sets the background of every fragment view that has none, now and for later fragments. */
    public void setDefaultFragmentBackground(@DrawableRes int backgroundRes) {
        mDefaultFragmentBackground = backgroundRes;
        for (Fragment fragment : fm().getFragments()) {
            applyDefaultBackground(fragment);
        }
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        loadRootFragment(containerId, toFragment, true, false);
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment, boolean addToBackStack, boolean allowAnimation) {
        Fragment to = (Fragment) toFragment;
        String tag = to.getClass().getName();
        FragmentTransaction ft = fm().beginTransaction();
        if (allowAnimation) {
            applyAnimations(ft, mFragmentAnimator);
        }
        ft.add(containerId, to, tag);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        commit(ft, "loadRootFragment " + tag);
    }

    /** Adds all fragments to the container and shows only the one at showPosition; no back stack. */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        FragmentTransaction ft = fm().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            Fragment to = (Fragment) toFragments[i];
            ft.add(containerId, to, to.getClass().getName());
            if (i != showPosition) {
                ft.hide(to);
            }
        }
        commit(ft, "loadMultipleRootFragment " + toFragments.length);
    }

    /** Shows the fragment and hides every other visible fragment. */
    public void showHideFragment(ISupportFragment showFragment) {
        showHideFragment(showFragment, null);
    }

    /** Shows one fragment and hides the other; with a null hideFragment all others are hidden. */
    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        if (showFragment == hideFragment) {
            return;
        }
        Fragment show = (Fragment) showFragment;
        FragmentTransaction ft = fm().beginTransaction().show(show);
        if (hideFragment == null) {
            for (Fragment fragment : fm().getFragments()) {
                if (fragment != show && fragment instanceof ISupportFragment && !fragment.isHidden()) {
                    ft.hide(fragment);
                }
            }
        } else {
            ft.hide((Fragment) hideFragment);
        }
        commit(ft, "showHideFragment " + show.getClass().getName());
        // No back stack change follows a show/hide, so the visible fragment is checked after it ran.
        mHandler.post(this::dispatchSupportVisible);
    }

    public void start(ISupportFragment toFragment) {
        start(toFragment, ISupportFragment.STANDARD);
    }

    public void start(ISupportFragment toFragment, int launchMode) {
        if (launchMode == ISupportFragment.SINGLETOP) {
            ISupportFragment active = SupportHelper.getActiveFragment(fm());
            if (active != null && active.getClass() == toFragment.getClass()) {
                return;
            }
        } else if (launchMode == ISupportFragment.SINGLETASK) {
            if (SupportHelper.findFragment(fm(), toFragment.getClass()) != null) {
                popTo(toFragment.getClass(), false);
                return;
            }
        }
        startWithAnimator(toFragment, mFragmentAnimator);
    }

    /**
     * Starts the fragment; when it is popped, the fragment that was visible now receives its
     * result through onFragmentResult(requestCode, ...).
     */
    public void startForResult(ISupportFragment toFragment, int requestCode) {
        Fragment to = (Fragment) toFragment;
        Fragment from = (Fragment) SupportHelper.getActiveFragment(fm());
        Bundle args = to.getArguments();
        if (args == null) {
            args = new Bundle();
            to.setArguments(args);
        }
        args.putInt(ARG_REQUEST_CODE, requestCode);
        if (from != null) {
            fm().putFragment(args, ARG_RESULT_FROM, from);
        }
        startWithAnimator(toFragment, mFragmentAnimator);
    }

    /** Starts the fragment in place of the visible one, which is popped. */
    public void startWithPop(ISupportFragment toFragment) {
        Fragment active = (Fragment) SupportHelper.getActiveFragment(fm());
        Fragment to = (Fragment) toFragment;
        Fragment below = fragmentBelow(active);
        List<PendingResult> results = collectResults(singleton(active));
        fm().popBackStack();
        String tag = to.getClass().getName();
        // Queued after the pop: the fragment that the pop shows again is hidden by this start.
        FragmentTransaction ft = fm().beginTransaction();
        applyAnimations(ft, mFragmentAnimator);
        ft.add(active.getId(), to, tag);
        if (below != null) {
            ft.hide(below);
        }
        ft.addToBackStack(tag);
        commit(ft, "startWithPop " + tag);
        afterPop(results, null);
    }

    /** Replaces everything in the visible fragment's container with the fragment. */
    public void replaceFragment(ISupportFragment toFragment, boolean addToBackStack) {
        Fragment active = (Fragment) SupportHelper.getActiveFragment(fm());
        Fragment to = (Fragment) toFragment;
        String tag = to.getClass().getName();
        FragmentTransaction ft = fm().beginTransaction();
        applyAnimations(ft, mFragmentAnimator);
        ft.replace(active.getId(), to, tag);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        commit(ft, "replaceFragment " + tag);
    }

    /** Pops the top back stack entry. */
    public void pop() {
        List<PendingResult> results = collectResults(singleton((Fragment) SupportHelper.getActiveFragment(fm())));
        fm().popBackStack();
        lockTouch(mFragmentAnimator != null ? mFragmentAnimator.getPopExit() : 0);
        afterPop(results, null);
    }

    /** Pops every fragment above the last one of this class, and that one too when included. */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        popTo(targetFragmentClass, includeTargetFragment, null);
    }

    /** popTo, then runs the runnable once the pop is done. */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPopTransactionRunnable) {
        popTo(targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable, DEFAULT_POPTO_ANIM);
    }

    /**
     * popTo where the visible fragment first plays the popAnim anim resource and then the pop
     * happens. 0 plays nothing of its own.
     */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPopTransactionRunnable, int popAnim) {
        List<Fragment> fragments = fm().getFragments();
        int targetIndex = -1;
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).getClass() == targetFragmentClass) {
                targetIndex = i;
                break;
            }
        }
        if (targetIndex < 0) {
            if (Fragmentation.getDefault().isDebug()) {
                Log.d(TAG, "popTo: no " + targetFragmentClass.getName() + " in the stack");
            }
            return;
        }
        List<Fragment> leaving = new ArrayList<>(fragments.subList(includeTargetFragment ? targetIndex : targetIndex + 1, fragments.size()));
        final List<PendingResult> results = collectResults(leaving);
        final String name = targetFragmentClass.getName();
        final int flags = includeTargetFragment ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0;
        Fragment active = (Fragment) SupportHelper.getActiveFragment(fm());
        final View activeView = active != null ? active.getView() : null;

        if (popAnim == DEFAULT_POPTO_ANIM || popAnim == 0 || activeView == null) {
            fm().popBackStack(name, flags);
            lockTouch(mFragmentAnimator != null ? mFragmentAnimator.getPopExit() : 0);
            afterPop(results, afterPopTransactionRunnable);
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(mActivity, popAnim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Kept invisible so the recorded pop animation does not bring it back on screen.
                activeView.setVisibility(View.INVISIBLE);
                fm().popBackStack(name, flags);
                afterPop(results, afterPopTransactionRunnable);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mTouchLockedUntil = SystemClock.uptimeMillis() + animation.getDuration();
        activeView.startAnimation(animation);
    }

    /** Adds the fragment over the visible one, which is hidden; undone by a pop. */
    void startWithAnimator(ISupportFragment toFragment, FragmentAnimator animator) {
        Fragment from = (Fragment) SupportHelper.getActiveFragment(fm());
        Fragment to = (Fragment) toFragment;
        String tag = to.getClass().getName();
        FragmentTransaction ft = fm().beginTransaction();
        applyAnimations(ft, animator);
        ft.add(from.getId(), to, tag);
        ft.hide(from);
        ft.addToBackStack(tag);
        commit(ft, "start " + tag);
    }

    private void applyAnimations(FragmentTransaction ft, FragmentAnimator animator) {
        if (animator == null) {
            return;
        }
        ft.setCustomAnimations(animator.getEnter(), animator.getExit(), animator.getPopEnter(), animator.getPopExit());
        lockTouch(animator.getEnter());
    }

    private void lockTouch(int animRes) {
        if (animRes == 0) {
            return;
        }
        long duration = AnimationUtils.loadAnimation(mActivity, animRes).getDuration();
        mTouchLockedUntil = SystemClock.uptimeMillis() + duration;
    }

    private void commit(FragmentTransaction ft, String description) {
        if (Fragmentation.getDefault().isDebug()) {
            Log.d(TAG, description);
        }
        // Navigation after onSaveInstanceState (for example from a late network callback) still
        // happens instead of throwing.
        ft.commitAllowingStateLoss();
    }

    private void applyDefaultBackground(Fragment fragment) {
        View view = fragment.getView();
        if (mDefaultFragmentBackground != 0 && view != null && view.getBackground() == null) {
            view.setBackgroundResource(mDefaultFragmentBackground);
        }
    }

    /** Tells the visible fragment it became visible, once per appearance. */
    private void dispatchSupportVisible() {
        ISupportFragment active = SupportHelper.getActiveFragment(fm());
        if (active != null && active != mVisibleFragment && ((Fragment) active).isResumed()) {
            mVisibleFragment = active;
            active.onSupportVisible();
        }
    }

    /** The ISupportFragment added before this one in the same container, or null. */
    private Fragment fragmentBelow(Fragment fragment) {
        List<Fragment> fragments = fm().getFragments();
        for (int i = fragments.indexOf(fragment) - 1; i >= 0; i--) {
            Fragment candidate = fragments.get(i);
            if (candidate instanceof ISupportFragment && candidate.getId() == fragment.getId()) {
                return candidate;
            }
        }
        return null;
    }

    private static List<Fragment> singleton(Fragment fragment) {
        List<Fragment> list = new ArrayList<>();
        if (fragment != null) {
            list.add(fragment);
        }
        return list;
    }

    /** Results owed by leaving fragments that were started for a result; resolved before the pop. */
    private List<PendingResult> collectResults(List<Fragment> leaving) {
        List<PendingResult> results = new ArrayList<>();
        for (Fragment fragment : leaving) {
            Bundle args = fragment.getArguments();
            if (args == null || !args.containsKey(ARG_REQUEST_CODE)) {
                continue;
            }
            Fragment from = fm().getFragment(args, ARG_RESULT_FROM);
            if (from instanceof ISupportFragment) {
                results.add(new PendingResult((ISupportFragment) from, args));
            }
        }
        return results;
    }

    /** Runs after the queued pop: delivers the results, then the runnable. */
    private void afterPop(final List<PendingResult> results, final Runnable runnable) {
        mHandler.post(() -> {
            for (PendingResult result : results) {
                if (((Fragment) result.from).isAdded()) {
                    result.from.onFragmentResult(result.args.getInt(ARG_REQUEST_CODE),
                            result.args.getInt(ARG_RESULT_CODE, Activity.RESULT_CANCELED),
                            result.args.getBundle(ARG_RESULT_DATA));
                }
            }
            if (runnable != null) {
                runnable.run();
            }
        });
    }

    private static final class PendingResult {
        final ISupportFragment from;
        final Bundle args;

        PendingResult(ISupportFragment from, Bundle args) {
            this.from = from;
            this.args = args;
        }
    }
}
