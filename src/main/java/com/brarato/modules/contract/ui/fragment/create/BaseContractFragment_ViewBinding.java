/*
 * Binds the BaseContractFragment's title bar, RecyclerView, preview buttons and next button from
 * the fragment's root view. It routes next-button clicks to onViewClicked through a debouncing
 * listener. Unbind nulls the fragment's fields and detaches that listener.
 */
package com.brarato.modules.contract.ui.fragment.create;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brarato.base.widget.TitleBar;
import com.brarato.fangzhuzhu.R;

public class BaseContractFragment_ViewBinding implements Unbinder {
  private BaseContractFragment target;

  private View nextButtonView;

  @UiThread
  public BaseContractFragment_ViewBinding(final BaseContractFragment target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.btnPreviewContract = Utils.findRequiredViewAsType(source, com.brarato.R.id.btn_preview_contract, "field 'btnPreviewContract'", Button.class);
    target.btnPreviewBill = Utils.findRequiredViewAsType(source, com.brarato.R.id.btn_preview_bill, "field 'btnPreviewBill'", Button.class);
    // The next button is looked up once as a plain View and then cast, so the same instance serves
    // both the field and the click listener kept in nextButtonView.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'nextButton' and method 'onViewClicked'");
    target.nextButton = Utils.castView(view, R.id.btn_next, "field 'nextButton'", Button.class);
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseContractFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.recyclerView = null;
    target.btnPreviewContract = null;
    target.btnPreviewBill = null;
    target.nextButton = null;

    // nextButtonView keeps its own reference, so the listener can still be removed after the
    // fragment's nextButton field has been nulled above.
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
