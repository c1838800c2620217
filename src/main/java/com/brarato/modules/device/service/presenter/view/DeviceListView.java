/*
 * Receives three separate no-argument success callbacks, one per item kind.
 */
package com.brarato.modules.device.service.presenter.view;

public interface DeviceListView {
    void notifyEleItemSuccess();

    void notifyWaterItemSuccess();

    void notifyLockItemSuccess();
}
