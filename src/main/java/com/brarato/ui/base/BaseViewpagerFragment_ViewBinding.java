/*
 * Looks up BaseViewpagerFragment's pager and indicator views in the layout at construction and
 * stores them in its fields; unbind nulls those fields and may run only once.
 */
package com.brarato.ui.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Fills the view fields of BaseViewpagerFragment and clears them on unbind.
 */
public class BaseViewpagerFragment_ViewBinding implements Unbinder {
  private BaseViewpagerFragment target;

  @UiThread
  public BaseViewpagerFragment_ViewBinding(BaseViewpagerFragment target, View source) {
    this.target = target;

    // Throws when the id is missing or the view's type differs, naming this field in the message.
    target.mViewPager = Utils.findRequiredViewAsType(source, com.brarato.R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, com.brarato.R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseViewpagerFragment target = this.target;
    // A second unbind fails here, as the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.magicIndicator = null;
  }
}
