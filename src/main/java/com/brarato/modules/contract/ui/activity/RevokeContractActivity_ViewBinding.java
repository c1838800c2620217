/*
 * Extends the base form activity's binding by wiring the next button of a RevokeContractActivity
 * to onViewClicked through a debouncing listener.
 */
package com.brarato.modules.contract.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brarato.fangzhuzhu.R;
import com.brarato.ui.base.BaseFormActivity_ViewBinding;

public final class RevokeContractActivity_ViewBinding extends BaseFormActivity_ViewBinding {
  private RevokeContractActivity target;

  private View btnNextView;

  @UiThread
  public RevokeContractActivity_ViewBinding(RevokeContractActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RevokeContractActivity_ViewBinding(final RevokeContractActivity target, View source) {
    // The parent binds its own views first, using the same target and source.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onViewClicked'");
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // This class keeps its own target reference apart from the parent's, so it guards a second
    // unbind on its own.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnNextView.setOnClickListener(null);
    btnNextView = null;

    // This class removes its own listener before the parent unbinds, which reverses the order used
    // when binding.
    super.unbind();
  }
}
