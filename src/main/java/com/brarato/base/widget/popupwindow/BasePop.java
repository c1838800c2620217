package com.brarato.base.widget.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Base for popups that own their layout: the subclass names it in the constructor and fills the
 * inflated view in initPop. The default showPop drops the popup from an anchor and dims the
 * activity while it is open; subclasses that show it elsewhere override showPop.
 */
public abstract class BasePop {

    public Activity activity;

    @LayoutRes
    public int resource;

    public BasePop(Activity activity, @LayoutRes int resource) {
        this.activity = activity;
        this.resource = resource;
    }

    /**
     * Called once the popup is showing, with the window so listeners can dismiss it.
     */
    public abstract void initPop(View popupView, PopupWindow popupWindow);

    /**
     * Shows the popup below parent, shifted by x and y and aligned by gravity, and dims the
     * activity to half opacity until it is dismissed.
     */
    public PopupWindow showPop(int width, int height, View parent, int gravity, int x, int y) {
        View popupView = activity.getLayoutInflater().inflate(resource, null);
        PopupWindow popupWindow = new PopupWindow(popupView, width, height, true);
        setBackgroundAlpha(0.5f);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A background lets outside touches and the back key dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOnDismissListener(() -> setBackgroundAlpha(1.0f));
        popupWindow.showAsDropDown(parent, x, y, gravity);
        initPop(popupView, popupWindow);
        return popupWindow;
    }

    /**
     * Alpha of the whole activity window, from 0 (transparent) to 1 (opaque).
     */
    public void setBackgroundAlpha(float backgroundAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = backgroundAlpha;
        activity.getWindow().setAttributes(lp);
    }
}
