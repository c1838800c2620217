/*
 * Wires the next button of a BaseFormWithTitleFragment to onViewClicked through a debouncing
 * listener, without binding any fragment fields; unbind detaches the listener and throws if it is
 * called twice.
 */
package com.brarato.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brarato.fangzhuzhu.R;

public class BaseFormWithTitleFragment_ViewBinding implements Unbinder {
  private BaseFormWithTitleFragment target;

  private View btnNextView;

  @UiThread
  public BaseFormWithTitleFragment_ViewBinding(final BaseFormWithTitleFragment target,
      View source) {
    this.target = target;

    View view;
    // The found view is stored only in btnNextView, because no fragment field receives it.
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onViewClicked'");
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseFormWithTitleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Detaching the listener keeps the button from calling into a fragment that is no longer
    // bound.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
