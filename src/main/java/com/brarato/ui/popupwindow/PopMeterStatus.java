/*
 * Filter for meter reading status. initPop reads the stored status under "meterStatus" (default 0)
 * and checks the matching radio button. It tracks changes in currentStatus and, on confirm, stores
 * the value, posts a filter-meter event with it and dismisses. A choice that is not confirmed is
 * not stored, and the next show reloads the stored value.
 */
package com.brarato.ui.popupwindow;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.brarato.R;
import com.brarato.app.enumpackage.EventBusEnum;
import com.brarato.service.entity.ActivityEvent;
import com.brarato.utils.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;

public class PopMeterStatus extends BasePop {

    private Activity activity;
    /**
     * 0 matches btn_all, 1 btn_not_recorder and 2 btn_recorded.
     */
    private int currentStatus;

    public PopMeterStatus(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void initPop(View view, PopupWindow popWindow) {
        // The cast assumes the stored value is an Integer.
        currentStatus = (Integer) SharedPreferencesUtils.get(activity, "meterStatus", 0);
        RadioGroup radioGroup = view.findViewById(R.id.radioGroup);
        switch (currentStatus) {
            case 0:
                radioGroup.check(R.id.btn_all);
                break;
            case 1:
                radioGroup.check(R.id.btn_not_recorder);
                break;
            case 2:
                radioGroup.check(R.id.btn_recorded);
                break;
            // Any other stored value is shown as btn_all.
            default:
                radioGroup.check(R.id.btn_all);
                break;
        }

        // Registered after the initial check, so setting the saved selection does not trigger it.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.btn_all) {
                currentStatus = 0;
            } else if (checkedId == R.id.btn_not_recorder) {
                currentStatus = 1;
            } else if (checkedId == R.id.btn_recorded) {
                currentStatus = 2;
            }
        });
        Button button = view.findViewById(R.id.btn_sure);
        button.setOnClickListener(v -> {
            SharedPreferencesUtils.put(activity, "meterStatus", currentStatus);
            ActivityEvent event = new ActivityEvent(EventBusEnum.EVENTBUS_FILTER_METER, currentStatus);
            EventBus.getDefault().post(event);
            popWindow.dismiss();
        });
    }
}
