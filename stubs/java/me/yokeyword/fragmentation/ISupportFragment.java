package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Stand-in for the Fragmentation library: a support {@link Fragment} that
 * {@link SupportActivityDelegate} can load, start and pop. Implementations must be Fragments.
 * Every method has a default, so implementing the interface is enough.
 */
public interface ISupportFragment {
    /** Launch modes for {@link SupportActivityDelegate#start(ISupportFragment, int)}. */
    int STANDARD = 0;
    /** Not started when a fragment of the same class is already on top. */
    int SINGLETOP = 1;
    /** When a fragment of the same class is in the stack, everything above it is popped instead. */
    int SINGLETASK = 2;

    /**
     * Called by the delegate each time this fragment becomes the visible top fragment: when it is
     * started, shown again after a pop or a show/hide, and when its activity resumes.
     */
    default void onSupportVisible() {
    }

    /** Gets the back press first; return true when it was handled here. */
    default boolean onBackPressedSupport() {
        return false;
    }

    /**
     * For a fragment started with startForResult: the result handed to the starting fragment's
     * {@link #onFragmentResult} when this one is popped. Without a call the result is
     * RESULT_CANCELED (0) with no data.
     */
    default void setFragmentResult(int resultCode, Bundle bundle) {
        Bundle args = ((Fragment) this).getArguments();
        if (args == null || !args.containsKey(SupportActivityDelegate.ARG_REQUEST_CODE)) {
            return;
        }
        args.putInt(SupportActivityDelegate.ARG_RESULT_CODE, resultCode);
        args.putBundle(SupportActivityDelegate.ARG_RESULT_DATA, bundle);
    }

    /** Receives the result of a fragment this one started with startForResult, after it was popped. */
    default void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }
}
