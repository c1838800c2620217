/*
 * Stores one device-type filter option: a title, two strings named rbOn and rbOff, and the
 * DeviceTypeEnum it applies to, each read and written directly with no checks.
 */
package com.brarato.service.entity;

import android.support.annotation.NonNull;

import com.brarato.app.enumpackage.DeviceTypeEnum;

/**
 * app 设备类型过滤器
 */

public class DeviceFilterBean {
    private String title;
    private String rbOn;
    private String rbOff;
    private DeviceTypeEnum deviceTypeEnum;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRbOn() {
        return rbOn;
    }

    public void setRbOn(String rbOn) {
        this.rbOn = rbOn;
    }

    public String getRbOff() {
        return rbOff;
    }

    public void setRbOff(String rbOff) {
        this.rbOff = rbOff;
    }

    public DeviceTypeEnum getDeviceTypeEnum() {
        return deviceTypeEnum;
    }

    public void setDeviceTypeEnum(@NonNull DeviceTypeEnum deviceTypeEnum) {
        this.deviceTypeEnum = deviceTypeEnum;
    }
}
