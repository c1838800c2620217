/*
 * Binds SearchActivity's views, found under a root view, onto the activity's fields and routes
 * taps on the type row and the cancel text to the activity's onViewClicked. The one-argument
 * constructor searches from the window's decor view, so the layout must already be set. unbind
 * clears every bound field and removes both click listeners. It may run only once per binding.
 */
package com.brarato.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brarato.R;

public class SearchActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind checks this to detect a second call.
   */
  private SearchActivity target;

  /**
   * Kept so unbind can still remove the click listener after target.llType has been nulled.
   */
  private View llTypeView;

  private View tvCancelView;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // Every lookup below is required and fails if its id is missing under this root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    // The description names both the field and the method so that a missing view reports every
    // binding that needed it.
    view = Utils.findRequiredView(source, R.id.ll_type, "field 'llType' and method 'onViewClicked'");
    target.llType = Utils.castView(view, R.id.ll_type, "field 'llType'", LinearLayout.class);
    llTypeView = view;
    // The debouncing listener drops a repeat tap that arrives before the previous click has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTypeName = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvTypeName'", TextView.class);
    // This id, and the searchView and btn_save ids, come from com.brarato.fangzhuzhu.R; the others
    // come from com.brarato.R.
    view = Utils.findRequiredView(source, com.brarato.fangzhuzhu.R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, com.brarato.fangzhuzhu.R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    // Both clickable views call the same onViewClicked, which gets the tapped view so it can tell
    // them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'imgIcon'", ImageView.class);
    target.searchView = Utils.findRequiredViewAsType(source, com.brarato.fangzhuzhu.R.id.searchView, "field 'searchView'", SearchView.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'frameLayout'", FrameLayout.class);
    target.btnSave = Utils.findRequiredViewAsType(source, com.brarato.fangzhuzhu.R.id.btn_save, "field 'btnSave'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // Calling unbind twice throws here because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llSearch = null;
    target.llType = null;
    target.tvTypeName = null;
    target.tvCancel = null;
    target.imgIcon = null;
    target.searchView = null;
    target.frameLayout = null;
    target.btnSave = null;

    // Listeners are detached through the retained views, since the activity's fields were nulled
    // above.
    llTypeView.setOnClickListener(null);
    llTypeView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
