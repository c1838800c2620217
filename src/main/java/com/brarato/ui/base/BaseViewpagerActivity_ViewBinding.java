/*
 * Binds BaseViewpagerActivity's title bar, tab indicator and pager by looking each id up under a
 * root view, and clears those fields again in unbind.
 */
package com.brarato.ui.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.printer.R;
import com.brarato.base.widget.TitleBar;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class BaseViewpagerActivity_ViewBinding implements Unbinder {
  private BaseViewpagerActivity target;

  @UiThread
  public BaseViewpagerActivity_ViewBinding(BaseViewpagerActivity target) {
    // Uses the window's decor view as the lookup root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseViewpagerActivity_ViewBinding(BaseViewpagerActivity target, View source) {
    this.target = target;

    // Throws if the id is absent or the view is of the wrong type. The quoted field name is used
    // in that error message.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, com.brarato.R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, com.brarato.R.id.view_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseViewpagerActivity target = this.target;
    // A binder can be unbound only once. A second call throws, because target was nulled here on
    // the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.magicIndicator = null;
    target.mViewPager = null;
  }
}
