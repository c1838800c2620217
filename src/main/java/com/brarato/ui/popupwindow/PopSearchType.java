/*
 * Menu for choosing a search category. The constructor turns the device type and meter type into
 * labels, with generic fallbacks for other values. initPop lists six fixed categories, then the
 * device label and the meter label. A click posts a search event carrying the clicked position and
 * dismisses the popup. Receivers identify the category by index, so list order matters: 0 to 5 are
 * fixed, 6 is the device and 7 is the meter.
 */
package com.brarato.ui.popupwindow;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.brarato.app.enumpackage.DeviceTypeEnum;
import com.brarato.app.enumpackage.EventBusEnum;
import com.brarato.app.enumpackage.MeterTypeNum;
import com.brarato.base.SimpleDividerDecoration;
import com.brarato.fangzhuzhu.R;
import com.brarato.service.entity.FragmentSearchEvent;
import com.brarato.ui.adapter.SearchTypeAdapter;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PopSearchType extends BasePop {
    /**
     * Label shown at index 6 of the list.
     */
    private String deviceName;
    /**
     * Label shown at index 7 of the list.
     */
    private String meterName;
    private Activity activity;

    /**
     * A switch on a null enum throws NullPointerException, hence both arguments must be non-null.
     */
    public PopSearchType(Activity activity, @NonNull DeviceTypeEnum type, @NonNull MeterTypeNum typeNum) {
        super(activity);
        this.activity = activity;

        switch (type) {
            case DEVICE_TYPE_LOCK:
                deviceName = "门锁";

                break;
            case DEVICE_TYPE_ELECTRIC:
                deviceName = "电表";

                break;
            case DEVICE_TYPE_WATER:
                deviceName = "冷水表";

                break;
            case DEVICE_TYPE_HOT_WATER:
                deviceName = "热水表";
                break;

            // Any other device type gets a generic label.
            default:
                deviceName = "设备";
        }

        // Chosen independently of the device label: DEVICE_TYPE_ELECTRIC with METER_TYPE_ELE shows
        // the same text at indexes 6 and 7.
        switch (typeNum) {
            case METER_TYPE_ELE:
                meterName = "电表";
                break;
            case METER_TYPE_GAS:
                meterName = "煤表";
                break;
            case METER_TYPE_HOT_WATER:
                meterName = "热水表";
                break;
            case METER_TYPE_CODE_WATER:
                meterName = "冷水表";
                break;
            default:
                meterName = "仪表";
        }

    }


    @Override
    public void initPop(View view, PopupWindow popWindow) {
        // Order must stay fixed because only the index is sent on click.
        List<String> list = Arrays.asList("合租", "整租", "独栋", "租客", "业主", "客源", deviceName, meterName);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SimpleDividerDecoration(activity, false));
        SearchTypeAdapter adapter = new SearchTypeAdapter(com.brarato.R.layout.item_search_type_layout, list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view1, position) -> {
            postEventBus(position);
            popWindow.dismiss();
        });
    }


    private void postEventBus(int position) {
        FragmentSearchEvent event = new FragmentSearchEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_SEARCH);
        // Position is zero-based here, unlike the house-detail menu, which adds one.
        event.setPosition(position);
        EventBus.getDefault().post(event);
    }
}
