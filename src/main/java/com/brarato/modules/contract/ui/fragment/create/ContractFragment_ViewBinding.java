/*
 * Connects the preview-contract, preview-bill and next buttons of a ContractFragment to its
 * onViewClicked, on top of the bindings made by the base class. Each button gets a
 * DebouncingOnClickListener, and the views are kept so unbind can detach them.
 */
package com.brarato.modules.contract.ui.fragment.create;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brarato.R;

public class ContractFragment_ViewBinding extends BaseContractFragment_ViewBinding {
  private ContractFragment target;

  private View previewContractView;

  private View previewBillView;

  private View nextView;

  @UiThread
  public ContractFragment_ViewBinding(final ContractFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails if the id is absent from the layout. The string names the bound
    // method for that error. The next button uses the other R class, matching the ids in
    // ContractFragment's @OnClick.
    view = Utils.findRequiredView(source, R.id.btn_preview_contract, "method 'onViewClicked'");
    previewContractView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_preview_bill, "method 'onViewClicked'");
    previewBillView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.brarato.fangzhuzhu.R.id.btn_next, "method 'onViewClicked'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Can run only once, because a second call throws. The target is cleared first, then each
   * listener is removed, and the base bindings are released last.
   */
  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    previewContractView.setOnClickListener(null);
    previewContractView = null;
    previewBillView.setOnClickListener(null);
    previewBillView = null;
    nextView.setOnClickListener(null);
    nextView = null;

    super.unbind();
  }
}
