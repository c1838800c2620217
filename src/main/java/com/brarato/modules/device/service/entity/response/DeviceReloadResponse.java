/*
 * Holds a reload reply as nine plain fields, each with one getter and one setter that only read or
 * write that field. It repeats commonType, lowPowerFlag, onoffline, sequenceId and uuid from the
 * lock-status reply and adds elemeterId, watermeterId, tripState and meterScale.
 */
package com.brarato.modules.device.service.entity.response;

public class DeviceReloadResponse {

    private int commonType;
    /**
     * Like every int field here, this reads as 0 until set, the same as an explicit 0.
     */
    private int elemeterId;
    private int lowPowerFlag;
    /**
     * The only non-integer field, so it keeps fractions; unset it reads 0.0, and the setter stores
     * the value with no rounding or range check.
     */
    private double meterScale;
    private int onoffline;
    private String sequenceId;
    private int tripState;
    private String uuid;
    private int watermeterId;

    public int getCommonType() {
        return commonType;
    }

    public void setCommonType(int commonType) {
        this.commonType = commonType;
    }

    public int getElemeterId() {
        return elemeterId;
    }

    public void setElemeterId(int elemeterId) {
        this.elemeterId = elemeterId;
    }

    public int getWatermeterId() {
        return watermeterId;
    }

    public void setWatermeterId(int watermeterId) {
        this.watermeterId = watermeterId;
    }

    public int getLowPowerFlag() {
        return lowPowerFlag;
    }

    public void setLowPowerFlag(int lowPowerFlag) {
        this.lowPowerFlag = lowPowerFlag;
    }

    public double getMeterScale() {
        return meterScale;
    }

    public void setMeterScale(double meterScale) {
        this.meterScale = meterScale;
    }

    public int getOnoffline() {
        return onoffline;
    }

    public void setOnoffline(int onoffline) {
        this.onoffline = onoffline;
    }

    public String getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(String sequenceId) {
        this.sequenceId = sequenceId;
    }

    public int getTripState() {
        return tripState;
    }

    public void setTripState(int tripState) {
        this.tripState = tripState;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
