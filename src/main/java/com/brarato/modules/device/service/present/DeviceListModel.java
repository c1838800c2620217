/*
 * Contract for device commands: open a lock remotely, switch electric, water and hot-water supply
 * on or off, and reload a lock's state.
 */
package com.brarato.modules.device.service.present;

public interface DeviceListModel {

    void lockRemoteOpen(int itemId);

    void eleSwitchOn(int pos);

    void eleSwitchOff(int pos);

    void waterSwitchOn(int pos);

    void waterSwitchOff(int pos);

    void hotWaterSwitchOn(int pos);

    void hotWaterSwitchOff(int pos);

    void reLoadLockState(int position);


}
