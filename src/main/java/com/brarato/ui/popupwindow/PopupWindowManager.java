package com.brarato.ui.popupwindow;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Single entry point for showing popups. Popups of this package are given their layout here;
 * popups built on the base layer's BasePop bring their own.
 */
public class PopupWindowManager {

    private static final PopupWindowManager INSTANCE = new PopupWindowManager();

    private PopupWindowManager() {
    }

    public static PopupWindowManager getInstance() {
        return INSTANCE;
    }

    /**
     * Inflates res for the popup and shows it as a drop-down of parent.
     */
    public PopupWindow showPop(BasePop pop, @LayoutRes int res, int width, int height, View parent,
                               int gravity, int x, int y) {
        return pop.showPop(res, width, height, parent, gravity, x, y);
    }

    /**
     * Shows a popup that owns its layout, placed as that popup decides.
     */
    public PopupWindow showPop(com.brarato.base.widget.popupwindow.BasePop pop, int width, int height,
                               View parent, int gravity, int x, int y) {
        return pop.showPop(width, height, parent, gravity, x, y);
    }
}
