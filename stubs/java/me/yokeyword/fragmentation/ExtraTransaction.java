package me.yokeyword.fragmentation;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Stand-in for the Fragmentation library: a start with its own animations instead of the
 * activity's {@link FragmentAnimator}.
 */
public class ExtraTransaction {
    private final SupportActivityDelegate mDelegate;
    private FragmentAnimator mAnimator;

    ExtraTransaction(SupportActivityDelegate delegate) {
        mDelegate = delegate;
    }

    /** Anim resources for this start and for the pop that undoes it; 0 means none. */
    public ExtraTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        mAnimator = new FragmentAnimator(enter, exit, popEnter, popExit);
        return this;
    }

    public void start(ISupportFragment toFragment) {
        mDelegate.startWithAnimator(toFragment, mAnimator != null ? mAnimator : mDelegate.getFragmentAnimator());
    }
}
