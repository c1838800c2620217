/*
 * Binds two views of ImagePreviewActivity by resource id, and later releases them. A constructor
 * assigns the activity's fields, and unbind sets those fields and its own reference back to null.
 * The calls must come in that order, with unbind run at most once.
 */
package com.brarato.ui.activity.imagepicker;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarato.base.widget.TitleBar;
import com.brarato.fangzhuzhu.R;

/**
 * Fills the activity's title bar and image grid from the layout. Either missing id throws when
 * binding.
 */
public class ImagePreviewActivity_ViewBinding implements Unbinder {
  private ImagePreviewActivity target;

  @UiThread
  public ImagePreviewActivity_ViewBinding(ImagePreviewActivity target) {
    // Searches the whole window, so the activity's layout must already be set, or the required
    // lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImagePreviewActivity_ViewBinding(ImagePreviewActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImagePreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes a second unbind fail at the check above. After unbind the
    // activity's view fields are null and must not be used.
    this.target = null;

    target.titleBar = null;
    target.recyclerView = null;
  }
}
