/*
 * Connects the next button of a LivingCostsFragment to its onViewClicked through a debouncing
 * listener, keeping the view so unbind can remove the listener.
 */
package com.brarato.modules.contract.ui.fragment.create;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brarato.fangzhuzhu.R;

public final class LivingCostsFragment_ViewBinding implements Unbinder {
  private LivingCostsFragment target;

  private View nextView;

  @UiThread
  public LivingCostsFragment_ViewBinding(final LivingCostsFragment target, View source) {

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onViewClicked'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because target is already null. The view reference is dropped after
    // its listener is removed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    nextView.setOnClickListener(null);
    nextView = null;
  }
}
