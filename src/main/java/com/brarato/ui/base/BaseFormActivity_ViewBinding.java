/*
 * Binds BaseFormActivity's title bar, list and next button from a root view and sends the button's
 * clicks to onViewClicked. unbind undoes both steps and can succeed only once.
 */
package com.brarato.ui.base;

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

public class BaseFormActivity_ViewBinding implements Unbinder {
  private BaseFormActivity target;

  private View view2131361891;

  @UiThread
  public BaseFormActivity_ViewBinding(BaseFormActivity target) {
    // Uses the window's decor view as the root, so lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseFormActivity_ViewBinding(final BaseFormActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    View view;
    // The findRequired helpers throw if the id is missing from the layout. The exception message
    // names the field being bound.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'nextButton' and method 'onViewClicked'");
    target.nextButton = Utils.castView(view, R.id.btn_next, "field 'nextButton'", Button.class);
    view2131361891 = view;
    // DebouncingOnClickListener drops clicks that follow one another too quickly before passing a
    // click on to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseFormActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.recyclerView = null;
    target.nextButton = null;

    // Removing the listener stops clicks from reaching the released activity.
    view2131361891.setOnClickListener(null);
    view2131361891 = null;
  }
}
