/*
 * Declares the model-side device-list operations: reloading door-lock state or the lock state of
 * electricity, cold-water or hot-water meters by list position, opening a lock remotely, and
 * switching each meter on or off.
 */
package com.brarato.service.model.interfaces;

public interface DeviceListModel {

    //请求电表锁状态
    void reLoadEleState(int position, int parseInt);

    //请求冷水锁状态
    void reLoadWaterState(int position, int parseInt);

    //请求热水锁状态
    void reLoadHotWaterState(int position, int parseInt);

    //请求门锁状态
    void reLoadLockState(int id);


    void lockRemoteOpen(int id);

    void eleSwitchOn(int pos);

    void eleSwitchOff(int pos);

    void waterSwitchOn(int pos);

    void waterSwitchOff(int pos);

    void hotWaterSwitchOn(int pos);

    void hotWaterSwitchOff(int pos);

}
