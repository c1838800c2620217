/*
 * Wires the three clickable views of WithdrawCashActivity (bank info area, withdraw button,
 * withdraw-all text) to its onViewClicked, using debouncing listeners that drop rapid repeat
 * clicks. The constructor finds each view and attaches a listener that forwards the clicked view.
 * It keeps the views in fields so unbind can detach the listeners and release the activity.
 */
package com.brarato.modules.wallet.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brarato.R;

public final class WithdrawCashActivity_ViewBinding implements Unbinder {
  private WithdrawCashActivity target;

  /**
   * Each view field is kept only so unbind can remove its listener.
   */
  private View view2131361969;

  private View view2131361927;

  private View view2131362899;

  @UiThread
  public WithdrawCashActivity_ViewBinding(WithdrawCashActivity target) {
    // Uses the window's decor view as the search root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WithdrawCashActivity_ViewBinding(final WithdrawCashActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent. The description string names the method for
    // that error message.
    view = Utils.findRequiredView(source, R.id.constraint_bank_info, "method 'onViewClicked'");
    view2131361969 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All three views call the same method, so the activity tells them apart by the passed
        // view's id.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_withdraw, "method 'onViewClicked'");
    view2131361927 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tx_withdraw_all, "method 'onViewClicked'");
    view2131362899 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // unbind may run once per binding. A second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131361969.setOnClickListener(null);
    view2131361969 = null;
    view2131361927.setOnClickListener(null);
    view2131361927 = null;
    view2131362899.setOnClickListener(null);
    view2131362899 = null;
  }
}
