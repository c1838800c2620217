package me.yokeyword.fragmentation.anim;

import com.brarato.R;

/**
 * Stand-in for the Fragmentation library: a started fragment slides in from the right while
 * the old one slides out to the left; a pop slides them back.
 */
public class DefaultHorizontalAnimator extends FragmentAnimator {

    public DefaultHorizontalAnimator() {
        super(R.anim.h_fragment_enter, R.anim.h_fragment_exit, R.anim.h_fragment_pop_enter, R.anim.h_fragment_pop_exit);
    }
}
