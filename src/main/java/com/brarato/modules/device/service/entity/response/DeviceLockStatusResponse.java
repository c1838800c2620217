/*
 * Holds a lock-status reply as seven plain fields, each with one getter and one setter and no
 * other logic. The setters store values as given, with no checks or conversions. Until set, the
 * five int fields read as 0 and sequenceId and uuid read as null, so a caller cannot tell an unset
 * int field from one set to 0. Nothing here links one field to another.
 */
package com.brarato.modules.device.service.entity.response;

public class DeviceLockStatusResponse {

    private int commonType;
    private int lowPowerFlag;
    private int onoffline;
    private int remoteControlFlag;
    private String sequenceId;
    private String uuid;
    private int wifiFlag;

    public int getCommonType() {
        return commonType;
    }

    public void setCommonType(int commonType) {
        this.commonType = commonType;
    }

    public int getLowPowerFlag() {
        return lowPowerFlag;
    }

    public void setLowPowerFlag(int lowPowerFlag) {
        this.lowPowerFlag = lowPowerFlag;
    }

    public int getOnoffline() {
        return onoffline;
    }

    public void setOnoffline(int onoffline) {
        this.onoffline = onoffline;
    }

    public int getRemoteControlFlag() {
        return remoteControlFlag;
    }

    public void setRemoteControlFlag(int remoteControlFlag) {
        this.remoteControlFlag = remoteControlFlag;
    }

    public String getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(String sequenceId) {
        this.sequenceId = sequenceId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getWifiFlag() {
        return wifiFlag;
    }

    public void setWifiFlag(int wifiFlag) {
        this.wifiFlag = wifiFlag;
    }
}
