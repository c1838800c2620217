/*
 * Wires the btn_next view of a ReserveCancelActivity to its onViewClicked handler, on top of the
 * bindings made by the base form binding class. The constructor looks the view up and attaches a
 * debouncing listener. unbind later detaches that listener, clears the fields and then lets the
 * superclass release its own bindings.
 */
package com.brarato.modules.reserve.activity;

import android.view.View;

import android.support.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brarato.fangzhuzhu.R;
import com.brarato.ui.base.BaseFormActivity_ViewBinding;

public final class ReserveCancelActivity_ViewBinding extends BaseFormActivity_ViewBinding {
  private ReserveCancelActivity target;

  private View btnNext;

  @UiThread
  public ReserveCancelActivity_ViewBinding(ReserveCancelActivity target) {
    // With no view given, the activity's decor view is the root searched for btn_next.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReserveCancelActivity_ViewBinding(final ReserveCancelActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails if btn_next is absent from the layout, so the binding cannot be
    // created half-wired.
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onViewClicked'");
    btnNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // target is nulled on the first call, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnNext.setOnClickListener(null);
    btnNext = null;

    super.unbind();
  }
}
