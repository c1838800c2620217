/*
 * Binds three views of a BookInfoActivity layout to its onViewClicked handler and clears them
 * again on unbind. The constructor looks up each view by id in the source view, keeps it in a
 * field and gives it a debouncing click listener. Unbind then uses those fields to remove the
 * listeners.
 */
package com.brarato.modules.contract.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brarato.fangzhuzhu.R;

public final class BookInfoActivity_ViewBinding implements Unbinder {
  private BookInfoActivity target;

  private View btnRevokeView;

  private View btnSignView;

  private View emptyView;

  @UiThread
  public BookInfoActivity_ViewBinding(BookInfoActivity target) {
    // With no source given, lookups run against the window's decor view, so the activity's content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BookInfoActivity_ViewBinding(final BookInfoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_revoke, "method 'onViewClicked'");
    btnRevokeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sign, "method 'onViewClicked'");
    btnSignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.printer.R.id.empty_view, "method 'onViewClicked'");
    emptyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind fails here, since the view fields below are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnRevokeView.setOnClickListener(null);
    btnRevokeView = null;
    btnSignView.setOnClickListener(null);
    btnSignView = null;
    emptyView.setOnClickListener(null);
    emptyView = null;
  }
}
