/*
 * Connects the btn_next button to the fragment's no-argument onViewClicked through a debounced
 * listener, and removes that listener on unbind.
 */
package com.brarato.modules.house.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brarato.fangzhuzhu.R;

public class BaseCreateHouseFragment_ViewBinding implements Unbinder {
    private BaseCreateHouseFragment target;

    private View view2131361891;

    @UiThread
    public BaseCreateHouseFragment_ViewBinding(final BaseCreateHouseFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_next, "method 'onViewClicked'");
        view2131361891 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // Throws on a second call, before the button reference is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        view2131361891.setOnClickListener(null);
        view2131361891 = null;
    }
}
