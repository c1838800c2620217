/*
 * Renders device filter rows, each with a title and a radio group of rb_all, rb_on and rb_off, and
 * stores each row's choice in SharedPreferences as 0, 1 or 2 in that order. convert restores the
 * checked button from the stored value, then attaches a listener that routes a new choice through
 * choiceAll, choiceOn or choiceOff to one check method. Each check method writes its key and posts
 * a matching FragmentHouseEvent on the default EventBus. The row at position 0 uses CHECK_CONNECT
 * whatever the device type; position 1 uses a per-type key; other positions neither restore nor
 * save anything.
 */
package com.brarato.modules.device.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.RadioGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.R;
import com.brarato.app.enumpackage.DeviceTypeEnum;
import com.brarato.app.enumpackage.EventBusEnum;
import com.brarato.service.entity.DeviceFilterBean;
import com.brarato.service.entity.FragmentHouseEvent;
import com.brarato.utils.SharedPreferencesUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeviceFilterTypeAdapter extends BaseQuickAdapter<DeviceFilterBean, BaseViewHolder> {

    public DeviceFilterTypeAdapter(int layoutResId, @Nullable List<DeviceFilterBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceFilterBean item) {
        // The title id comes from the com.brarato.fangzhuzhu R class while the others come from
        // com.brarato.R; rb_all keeps its text from the layout.
        helper.setText(com.brarato.fangzhuzhu.R.id.tv_status, item.getTitle())
                .setText(R.id.rb_on, item.getRbOn())
                .setText(R.id.rb_off, item.getRbOff());

        // Captured once at bind time; the listener below keeps using this value to pick which
        // preference key to write.
        int pos = helper.getAdapterPosition();  //位置
        RadioGroup radioGroup = helper.getView(R.id.rg_status);
        // Must happen before the setChecked calls: a recycled holder still carries the previous
        // row's listener, and restoring the buttons would otherwise fire it and overwrite that
        // row's saved choice and post an event.
        radioGroup.setOnCheckedChangeListener(null);
        // A missing key yields 0, so a fresh install shows rb_all checked on every row.
        int connectState = (int) SharedPreferencesUtils.get(mContext, "CHECK_CONNECT", 0);
        int lowPowerState = (int) SharedPreferencesUtils.get(mContext, "CHECK_LOW_POWER", 0);
        int eleState = (int) SharedPreferencesUtils.get(mContext, "CHECK_ELE", 0);
        int waterState = (int) SharedPreferencesUtils.get(mContext, "CHECK_WATER", 0);
        int waterHotState = (int) SharedPreferencesUtils.get(mContext, "CHECK_WATER_HOT", 0); //热水的选中状态
        // Example: an electric row at position 1 with CHECK_ELE stored as 2 checks rb_off; the
        // same row at position 0 reads CHECK_CONNECT instead, so the connection choice is shared
        // by all four device types.
        switch (item.getDeviceTypeEnum()) {
            case DEVICE_TYPE_LOCK:
                switch (pos) {
                    case 0:
                        helper.setChecked(R.id.rb_all, connectState == 0);
                        helper.setChecked(R.id.rb_on, connectState == 1);
                        helper.setChecked(R.id.rb_off, connectState == 2);
                        break;

                    case 1:
                        helper.setChecked(R.id.rb_all, lowPowerState == 0);
                        helper.setChecked(R.id.rb_on, lowPowerState == 1);
                        helper.setChecked(R.id.rb_off, lowPowerState == 2);
                        break;
                }
                break;

            case DEVICE_TYPE_ELECTRIC:
                switch (pos) {
                    case 0:
                        helper.setChecked(R.id.rb_all, connectState == 0);
                        helper.setChecked(R.id.rb_on, connectState == 1);
                        helper.setChecked(R.id.rb_off, connectState == 2);
                        break;

                    case 1:
                        helper.setChecked(R.id.rb_all, eleState == 0);
                        helper.setChecked(R.id.rb_on, eleState == 1);
                        helper.setChecked(R.id.rb_off, eleState == 2);
                        break;
                }
                break;

            case DEVICE_TYPE_WATER:
                switch (pos) {
                    case 0:
                        helper.setChecked(R.id.rb_all, connectState == 0);
                        helper.setChecked(R.id.rb_on, connectState == 1);
                        helper.setChecked(R.id.rb_off, connectState == 2);
                        break;

                    case 1:
                        helper.setChecked(R.id.rb_all, waterState == 0);
                        helper.setChecked(R.id.rb_on, waterState == 1);
                        helper.setChecked(R.id.rb_off, waterState == 2);
                        break;
                }
                break;
            case DEVICE_TYPE_HOT_WATER:
                switch (pos) {
                    case 0:
                        helper.setChecked(R.id.rb_all, connectState == 0);
                        helper.setChecked(R.id.rb_on, connectState == 1);
                        helper.setChecked(R.id.rb_off, connectState == 2);
                        break;

                    case 1:
                        helper.setChecked(R.id.rb_all, waterHotState == 0);
                        helper.setChecked(R.id.rb_on, waterHotState == 1);
                        helper.setChecked(R.id.rb_off, waterHotState == 2);
                        break;
                }
                break;
        }

        //设置状态
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Each branch passes the row's device type and bind-time position; the values 0, 1 and
            // 2 written further down match the rb_all, rb_on and rb_off checks in convert.
            switch (checkedId) {
                case R.id.rb_all:
                    choiceAll(item.getDeviceTypeEnum(), pos);
                    break;
                case R.id.rb_on:
                    choiceOn(item.getDeviceTypeEnum(), pos);

                    break;
                case R.id.rb_off:
                    choiceOff(item.getDeviceTypeEnum(), pos);
                    break;
            }
        });

    }


    /**
     * 根据位置信息和设备类型保存对应的筛选状态并发送事件
     * 因为0对应的都是入网状态，1对应的是低功耗状态(电表、水表、热水表分别是电量、水量)
     *
     * @param deviceTypeEnum 设备类型
     * @param pos            位置信息
     */
    private void choiceAll(DeviceTypeEnum deviceTypeEnum, int pos) {
        if (pos == 0) { //入网状态
            checkConnectAll();
            return;
        }
        if (pos == 1) { //低功耗或电量
            switch (deviceTypeEnum) {
                case DEVICE_TYPE_LOCK:     //低功耗
                    checkLowPowerAll();
                    break;
                case DEVICE_TYPE_ELECTRIC: //电量
                    checkEleAll();
                    break;
                case DEVICE_TYPE_WATER:    //水量
                    checkWaterAll();
                    break;
                case DEVICE_TYPE_HOT_WATER:  //热水的水量
                    checkWaterHotAll();
                    break;
            }
        }
    }

    /**
     * 根据位置信息和设备类型保存对应的筛选状态并发送事件
     * 因为0对应的都是入网状态，1对应的是低功耗状态(电表、水表、热水表分别是电量、水量)
     *
     * @param deviceTypeEnum 设备类型
     * @param pos            位置信息
     */
    private void choiceOn(DeviceTypeEnum deviceTypeEnum, int pos) {
        // Same routing as choiceAll, but selects value 1.
        if (pos == 0) { //入网状态
            checkConnectOn();
            return;
        }
        if (pos == 1) { //低功耗或电量
            switch (deviceTypeEnum) {
                case DEVICE_TYPE_LOCK:
                    checkLowPowerOn();
                    break;
                case DEVICE_TYPE_ELECTRIC:
                    checkEleOn();
                    break;
                case DEVICE_TYPE_WATER:
                    checkWaterOn();
                    break;
                case DEVICE_TYPE_HOT_WATER:  //热水的水量
                    checkWaterHotOn();
                    break;
            }
        }
    }

    /**
     * 根据位置信息和设备类型保存对应的筛选状态并发送事件
     * 因为0对应的都是入网状态，1对应的是低功耗状态(电表、水表、热水表分别是电量、水量)
     *
     * @param deviceTypeEnum 设备类型
     * @param pos            位置信息
     */
    private void choiceOff(DeviceTypeEnum deviceTypeEnum, int pos) {
        // Same routing as choiceAll, but selects value 2.
        if (pos == 0) { //入网状态
            checkConnectOff();
            return;
        }
        if (pos == 1) { //低功耗或电量
            switch (deviceTypeEnum) {
                case DEVICE_TYPE_LOCK:
                    checkLowPowerOff();
                    break;
                case DEVICE_TYPE_ELECTRIC:
                    checkEleOff();
                    break;
                case DEVICE_TYPE_WATER:
                    checkWaterOff();
                    break;

                case DEVICE_TYPE_HOT_WATER:  //热水的水量
                    checkWaterHotOff();
                    break;
            }
        }
    }

    /**
     * Value 0 is read back by convert as rb_all on every position-0 row, for every device type.
     */
    private void checkConnectAll() {
        SharedPreferencesUtils.put(mContext, "CHECK_CONNECT", 0);
        EventBus.getDefault().post(new FragmentHouseEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_CONNECT_ALL));
    }

    /**
     * Value 1 checks rb_on on every position-0 row.
     */
    private void checkConnectOn() {
        SharedPreferencesUtils.put(mContext, "CHECK_CONNECT", 1);
        EventBus.getDefault().post(new FragmentHouseEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_CONNECT_ON));
    }

    /**
     * Value 2 checks rb_off on every position-0 row.
     */
    private void checkConnectOff() {
        SharedPreferencesUtils.put(mContext, "CHECK_CONNECT", 2);
        EventBus.getDefault().post(new FragmentHouseEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_CONNECT_OFF));
    }

    /**
     * Read only by electric rows at position 1; 0 checks rb_all there.
     */
    private void checkEleAll() {
        SharedPreferencesUtils.put(mContext, "CHECK_ELE", 0);
        EventBus.getDefault().post(new FragmentHouseEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_ELE_ALL));
    }

    /**
     * Value 1 makes electric rows at position 1 show rb_on.
     */
    private void checkEleOn() {
        SharedPreferencesUtils.put(mContext, "CHECK_ELE", 1);
        EventBus.getDefault().post(new FragmentHouseEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_ELE_ON));
    }

    /**
     * Value 2 makes electric rows at position 1 show rb_off.
     */
    private void checkEleOff() {
        SharedPreferencesUtils.put(mContext, "CHECK_ELE", 2);
        EventBus.getDefault().post(new FragmentHouseEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_ELE_OFF));
    }


    /**
     * Read only by water rows at position 1; kept apart from CHECK_WATER_HOT, so the two filters
     * do not affect each other.
     */
    private void checkWaterAll() {
        SharedPreferencesUtils.put(mContext, "CHECK_WATER", 0);
        EventBus.getDefault().post(new FragmentHouseEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_WATER_ALL));
    }

    /**
     * Value 1 makes water rows at position 1 show rb_on.
     */
    private void checkWaterOn() {
        SharedPreferencesUtils.put(mContext, "CHECK_WATER", 1);
        EventBus.getDefault().post(new FragmentHouseEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_WATER_ON));
    }

    /**
     * Value 2 makes water rows at position 1 show rb_off.
     */
    private void checkWaterOff() {
        SharedPreferencesUtils.put(mContext, "CHECK_WATER", 2);
        EventBus.getDefault().post(new FragmentHouseEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_WATER_OFF));
    }

    /**
     * Read only by lock rows at position 1; 0 checks rb_all there.
     */
    private void checkLowPowerAll() {
        SharedPreferencesUtils.put(mContext, "CHECK_LOW_POWER", 0);
        EventBus.getDefault().post(new FragmentHouseEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_LOWPOWER_ALL));
    }

    /**
     * Value 1 makes lock rows at position 1 show rb_on.
     */
    private void checkLowPowerOn() {
        SharedPreferencesUtils.put(mContext, "CHECK_LOW_POWER", 1);
        EventBus.getDefault().post(new FragmentHouseEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_LOWPOWER_ON));
    }

    /**
     * Value 2 makes lock rows at position 1 show rb_off.
     */
    private void checkLowPowerOff() {
        SharedPreferencesUtils.put(mContext, "CHECK_LOW_POWER", 2);
        EventBus.getDefault().post(new FragmentHouseEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_LOWPOWER_OFF));
    }

    /**
     * Read only by hot-water rows at position 1; 0 checks rb_all there.
     */
    private void checkWaterHotAll() {
        SharedPreferencesUtils.put(mContext, "CHECK_WATER_HOT", 0);
        EventBus.getDefault().post(new FragmentHouseEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_WATER_HOT_ALL));
    }

    /**
     * Value 1 makes hot-water rows at position 1 show rb_on.
     */
    private void checkWaterHotOn() {
        SharedPreferencesUtils.put(mContext, "CHECK_WATER_HOT", 1);
        EventBus.getDefault().post(new FragmentHouseEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_WATER_HOT_ON));
    }

    /**
     * Value 2 makes hot-water rows at position 1 show rb_off.
     */
    private void checkWaterHotOff() {
        SharedPreferencesUtils.put(mContext, "CHECK_WATER_HOT", 2);
        EventBus.getDefault().post(new FragmentHouseEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_WATER_HOT_OFF));
    }
}
