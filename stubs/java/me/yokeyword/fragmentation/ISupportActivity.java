package me.yokeyword.fragmentation;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Stand-in for the Fragmentation library: an activity (a support FragmentActivity) whose
 * fragments are navigated by a {@link SupportActivityDelegate}.
 */
public interface ISupportActivity {
    SupportActivityDelegate getSupportDelegate();

    ExtraTransaction extraTransaction();

    FragmentAnimator getFragmentAnimator();

    void setFragmentAnimator(FragmentAnimator fragmentAnimator);

    /** Called once by the delegate's onCreate to get the animations of new transactions. */
    FragmentAnimator onCreateFragmentAnimator();

    void post(Runnable runnable);

    /** Back press that no fragment handled: pops the stack, or finishes with the last fragment. */
    void onBackPressedSupport();
}
