package com.flipboard.bottomsheet.commons;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the Flipboard BottomSheet commons library: a support Fragment shown as a sheet
 * that slides up from the bottom of a container view of the activity (a FrameLayout laid over
 * the screen), over a dimmed backdrop. Tapping the backdrop or {@link #dismiss()} slides it down
 * and removes the fragment.
 */
public class BottomSheetFragment extends Fragment {
    private static final int ANIMATION_DURATION = 250;

    private View mBackdrop;
    private boolean mDismissing;

    /** Adds this fragment to the container view with that id and slides it in. */
    public void show(FragmentManager manager, @IdRes int bottomSheetLayoutId) {
        manager.beginTransaction()
                .add(bottomSheetLayoutId, this, String.valueOf(bottomSheetLayoutId))
                .commit();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final View sheet = getView();
        if (sheet == null || !(sheet.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup container = (ViewGroup) sheet.getParent();
        if (sheet.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) sheet.getLayoutParams();
            lp.gravity = Gravity.BOTTOM;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            sheet.setLayoutParams(lp);
        }
        sheet.setClickable(true);

        mBackdrop = new View(container.getContext());
        mBackdrop.setBackgroundColor(0x80000000);
        mBackdrop.setOnClickListener(v -> dismiss());
        container.addView(mBackdrop, container.indexOfChild(sheet),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mBackdrop.setAlpha(0f);
        mBackdrop.animate().alpha(1f).setDuration(ANIMATION_DURATION).start();

        sheet.setVisibility(View.INVISIBLE);
        sheet.post(() -> {
            sheet.setTranslationY(sheet.getHeight());
            sheet.setVisibility(View.VISIBLE);
            sheet.animate().translationY(0).setDuration(ANIMATION_DURATION).start();
        });
    }

    /** Slides the sheet down, then removes the fragment. */
    public void dismiss() {
        if (mDismissing || getFragmentManager() == null) {
            return;
        }
        mDismissing = true;
        final FragmentManager manager = getFragmentManager();
        View sheet = getView();
        if (mBackdrop != null) {
            mBackdrop.animate().alpha(0f).setDuration(ANIMATION_DURATION).start();
        }
        if (sheet == null) {
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        sheet.animate().translationY(sheet.getHeight()).setDuration(ANIMATION_DURATION)
                .withEndAction(() -> manager.beginTransaction().remove(this).commitAllowingStateLoss())
                .start();
    }

    @Override
    public void onDestroyView() {
        if (mBackdrop != null && mBackdrop.getParent() instanceof ViewGroup) {
            ((ViewGroup) mBackdrop.getParent()).removeView(mBackdrop);
        }
        mBackdrop = null;
        super.onDestroyView();
    }
}
