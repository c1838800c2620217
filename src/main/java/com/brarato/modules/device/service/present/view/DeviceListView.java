/*
 * View callbacks telling the screen that a lock, electric or water action succeeded.
 */
package com.brarato.modules.device.service.present.view;

public interface DeviceListView {

    void notifyLockItemSuccess();


    void notifyEleItemSuccess();

    void notifyWaterItemSuccess();


}
