/*
 * Base for the app's popup menus. showPop inflates a layout into a focusable PopupWindow, dims the
 * activity window to half opacity and shows the popup as a drop-down under an anchor view. It then
 * passes the inflated view and the window to the subclass's initPop. On dismissal it restores full
 * opacity and posts a dismiss event of both the house-fragment and the search-fragment event types
 * on the default EventBus. The only state shared with subclasses is the activity, whose window
 * attributes setBackgroundAlpha changes.
 */
package com.brarato.ui.popupwindow;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.brarato.R;
import com.brarato.app.enumpackage.EventBusEnum;
import com.brarato.service.entity.FragmentHouseEvent;
import com.brarato.service.entity.FragmentSearchEvent;

import org.greenrobot.eventbus.EventBus;

public abstract class BasePop {

    public Activity activity;


    public BasePop(Activity activity) {
        this.activity = activity;
    }


    /**
     * Called by showPop after the window is already showing, so subclasses can bind views and call
     * dismiss on a live window.
     */
    public abstract void initPop(View view, final PopupWindow popWindow);

    public PopupWindow showPop(@LayoutRes int res, int width, int height, View parent, int gravity, int x, int y) {
        View view = activity.getLayoutInflater().inflate(res, null);
        PopupWindow popupWindow = new PopupWindow(view, width, height, true);
        // Dims the whole activity behind the popup; the dismiss listener below is what sets it
        // back to 1.0.
        setBackgroundAlpha(0.5f);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is needed for outside touches and the back key to dismiss the
        // popup on older Android releases.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(() -> {
            setBackgroundAlpha(1.0f);
            //设置popupwindow的关闭事件，让home界面和搜索界面其中的图标复原
            EventBus.getDefault().post(new FragmentHouseEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_DISMISS));
            // Both event types are posted on every dismissal, whichever screen opened the popup.
            EventBus.getDefault().post(new FragmentSearchEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_DISMISS));

        });
        // The gravity argument aligns the popup relative to the anchor; x and y are extra offsets
        // from it.
        popupWindow.showAsDropDown(parent, x, y, gravity);
        initPop(view, popupWindow);
        return popupWindow;
    }

    /**
     * @Param backgroundAlpha :设置背景的透明度,范围0-1,数字越小越透明
     * 设置PopupWindow打开和关闭之后，背景的透明度
     */
    public void setBackgroundAlpha(float backgroundAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = backgroundAlpha;
        activity.getWindow().setAttributes(lp);
    }

}
