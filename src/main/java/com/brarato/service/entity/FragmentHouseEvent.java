/*
 * Event object that always carries an EventBusEnum message, given to the only constructor, plus an
 * optional house business type, estate id, position and contract type added afterwards through
 * setters; every accessor simply stores or returns its field.
 */
package com.brarato.service.entity;

import android.support.annotation.NonNull;

import com.brarato.app.enumpackage.ContractTypeShowEnum;
import com.brarato.app.enumpackage.EventBusEnum;
import com.brarato.app.enumpackage.HouseBizTypeEnum;

public class FragmentHouseEvent {
    private HouseBizTypeEnum type;
    /**
     * estateId and position start at 0 and stay 0 unless set, so a receiver cannot tell an unset
     * value from a real 0.
     */
    private int estateId;
    private int position;
    private EventBusEnum message;
    private ContractTypeShowEnum contractType;

    public FragmentHouseEvent(@NonNull EventBusEnum message) {
        this.message = message;
    }

    public EventBusEnum getMessage() {
        return message;
    }

    public void setMessage(@NonNull EventBusEnum message) {
        this.message = message;
    }

    public HouseBizTypeEnum getType() {
        return type;
    }

    public void setType(@NonNull HouseBizTypeEnum type) {
        this.type = type;
    }

    public ContractTypeShowEnum getContractType() {
        return contractType;
    }

    public void setContractType(@NonNull ContractTypeShowEnum contractType) {
        this.contractType = contractType;
    }

    public int getEstateId() {
        return estateId;
    }

    public void setEstateId(int estateId) {
        this.estateId = estateId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
