/*
 * Full-screen publish menu that turns each tap into an EventBus post. It keeps a reference to its
 * activity only to decide whether it can still be shown. The ten click targets are found once in
 * the constructor, and onClick tells them apart by view id; only the close target dismisses from
 * here. After destroy, showMoreWindow returns at once.
 */
package com.brarato.ui.popupwindow.weibo;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brarato.R;
import com.brarato.app.enumpackage.EventBusEnum;
import com.brarato.service.entity.ActivityEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * MainActivity's publish pop-up over the whole screen. Each entry posts its EVENTBUS_WINDOW_* event
 * as an ActivityEvent; MainActivity handles it and dismisses the window.
 */
public class MoreWindow extends PopupWindow implements View.OnClickListener {

    private Activity mActivity;

    public MoreWindow(Activity activity) {
        // Inflated with a null parent because the window itself is the root. MATCH_PARENT on both
        // sides and focusable true make it cover the screen and take key events.
        super(LayoutInflater.from(activity).inflate(R.layout.popupwindow_more_window, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mActivity = activity;
        // A fully transparent background drawable together with setOutsideTouchable lets a touch
        // outside the content dismiss the window.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        View view = getContentView();
        view.findViewById(R.id.more_window_rent_entire).setOnClickListener(this);
        view.findViewById(R.id.more_window_rent_joint).setOnClickListener(this);
        view.findViewById(R.id.more_window_building_single).setOnClickListener(this);
        view.findViewById(R.id.more_window_owner).setOnClickListener(this);
        view.findViewById(R.id.more_window_rent).setOnClickListener(this);
        view.findViewById(R.id.more_window_reserve).setOnClickListener(this);
        view.findViewById(R.id.more_window_customer_new).setOnClickListener(this);
        view.findViewById(R.id.more_window_new_house).setOnClickListener(this);
        view.findViewById(R.id.more_window_accounting).setOnClickListener(this);
        view.findViewById(R.id.more_window_close).setOnClickListener(this);
    }

    /**
     * Shows the window over the screen of the given view's window.
     */
    public void showMoreWindow(View anchor) {
        // Returns without showing when destroy has cleared the activity, when the activity is
        // finishing, or when the window is already up, so a second tap does not show it twice.
        if (mActivity == null || mActivity.isFinishing() || isShowing()) {
            return;
        }
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Lets go of the activity; called from its onDestroy after dismiss.
     */
    public void destroy() {
        mActivity = null;
    }

    @Override
    public void onClick(View v) {
        EventBusEnum event = null;
        int id = v.getId();
        if (id == R.id.more_window_rent_entire) {
            event = EventBusEnum.EVENTBUS_WINDOW_RENT_ENTIRE;
        } else if (id == R.id.more_window_rent_joint) {
            event = EventBusEnum.EVENTBUS_WINDOW_RENT_JOINT;
        } else if (id == R.id.more_window_building_single) {
            event = EventBusEnum.EVENTBUS_WINDOW_BUILDING_SINGLE;
        } else if (id == R.id.more_window_owner) {
            event = EventBusEnum.EVENTBUS_WINDOW_OWNER;
        } else if (id == R.id.more_window_rent) {
            event = EventBusEnum.EVENTBUS_WINDOW_RENT;
        } else if (id == R.id.more_window_reserve) {
            event = EventBusEnum.EVENTBUS_WINDOW_RESERVE;
        } else if (id == R.id.more_window_customer_new) {
            event = EventBusEnum.EVENTBUS_WINDOW_CUSTOMER_NEW;
        } else if (id == R.id.more_window_new_house) {
            event = EventBusEnum.EVENTBUS_WINDOW_NEWHOUSE;
        } else if (id == R.id.more_window_accounting) {
            event = EventBusEnum.EVENTBUS_WINDOW_ACCOUNTING;
        }
        // Among the registered views only more_window_close leaves event null, so the close target
        // dismisses here, while every other entry posts and leaves the window open.
        if (event == null) {
            dismiss();
        } else {
            EventBus.getDefault().post(new ActivityEvent(event));
        }
    }
}
