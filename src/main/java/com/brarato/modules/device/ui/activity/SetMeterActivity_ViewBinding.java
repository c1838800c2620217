/*
 * Connects two buttons in a SetMeterActivity, btn_recharge and btn_recharge_recorder, to the
 * activity's onViewClicked, passing the tapped view, and undoes that in unbind. The activity and
 * both views stay in fields from construction until unbind, which may run only once because a
 * second call throws.
 */
package com.brarato.modules.device.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brarato.R;

public final class SetMeterActivity_ViewBinding implements Unbinder {
    private SetMeterActivity target;

    private View view2131361902;
    private View view2131361903;

    @UiThread
    public SetMeterActivity_ViewBinding(SetMeterActivity target) {
        // With no source view given, both ids are looked up under the activity window's decor
        // view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SetMeterActivity_ViewBinding(final SetMeterActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the id is absent under source; the string names the bound
        // method for that failure message.
        view = Utils.findRequiredView(source, R.id.btn_recharge, "method 'onViewClicked'");
        view2131361902 = view;
        // The debouncing listener ignores a click that comes right after another, so a quick
        // double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_recharge_recorder, "method 'onViewClicked'");
        view2131361903 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SetMeterActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Removing the listeners drops their references to the activity along with the view
        // fields.
        view2131361902.setOnClickListener(null);
        view2131361902 = null;
        view2131361903.setOnClickListener(null);
        view2131361903 = null;
    }
}
