/*
 * Connects three buttons found in the activity's view tree to target.onViewClicked and passes the
 * clicked view, so one handler can tell the buttons apart by id. unbind detaches the listeners and
 * drops every reference.
 */
package com.brarato.modules.house.ui.activity.detail;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brarato.fangzhuzhu.R;

public final class HouseDetailActivity_ViewBinding implements Unbinder {
    private HouseDetailActivity target;

    /**
     * Each button is kept in a field so unbind can remove its listener.
     */
    private View view2131362661;

    private View view2131362659;

    private View view2131362660;

    @UiThread
    public HouseDetailActivity_ViewBinding(HouseDetailActivity target) {
        // Uses the window's decor view as the search root, so the buttons may sit anywhere in the
        // activity's window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HouseDetailActivity_ViewBinding(final HouseDetailActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from source, and this text names the
        // binding in that error message.
        view = Utils.findRequiredView(source, R.id.to_register_contract_button, "method 'onViewClicked'");
        view2131362661 = view;
        // A DebouncingOnClickListener ignores any further click until the main thread has handled
        // the current one, so a fast double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.to_contract_button, "method 'onViewClicked'");
        view2131362659 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.to_history_contract_button, "method 'onViewClicked'");
        view2131362660 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind call fails here instead of dereferencing fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        view2131362661.setOnClickListener(null);
        view2131362661 = null;
        view2131362659.setOnClickListener(null);
        view2131362659 = null;
        view2131362660.setOnClickListener(null);
        view2131362660 = null;
    }
}
