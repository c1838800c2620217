/*
 * Fills the title bar, linear layout and WebView fields of a PreViewContractActivity by id and
 * type, and nulls them again on unbind.
 */
package com.brarato.modules.contract.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.printer.R;
import com.brarato.base.widget.TitleBar;

public class PreViewContractActivity_ViewBinding implements Unbinder {
  private PreViewContractActivity target;

  @UiThread
  public PreViewContractActivity_ViewBinding(PreViewContractActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreViewContractActivity_ViewBinding(PreViewContractActivity target, View source) {
    this.target = target;

    // Each lookup needs the view to exist and be of the given class; otherwise ButterKnife throws,
    // naming the field in its message.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.mLinearLayout = Utils.findRequiredViewAsType(source, com.brarato.form.R.id.linearLayout, "field 'mLinearLayout'", LinearLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, com.brarato.R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local first, so its fields can still be cleared after this binding
    // drops its reference, which marks the binding as unbound.
    PreViewContractActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.mLinearLayout = null;
    target.webView = null;
  }
}
