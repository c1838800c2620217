/*
 * Holds one fee setting as a fee type, a billing cycle and an amount, and turns it into a Server
 * object that carries only the numeric IDs and the amount. The cycle can be given directly or
 * looked up by ID in the list UserManager returns for the isHouse flag.
 */
package com.brarato.ui.form.model;

import com.brarato.service.entity.litepal.IdentifiableModel;
import com.brarato.service.manager.UserManager;

import java.io.Serializable;

/**
 * 费用配置
 */
public class FeeCon implements Serializable {
    public FeeCon(IdentifiableModel feeType, IdentifiableModel feeCycle, Float fee) {
        this.feeType = feeType;
        this.feeCycle = feeCycle;
        this.fee = fee;
    }

    public FeeCon(IdentifiableModel feeType, Integer cycleId, Float fee, boolean isHouse) {
        this.feeType = feeType;
        this.fee = fee;
        // Keeps the first entry whose ID matches; if none matches, feeCycle stays null and
        // server() will return null.
        for (IdentifiableModel identifiableModel : UserManager.feeOnCycleList(isHouse)) {
            if (identifiableModel.getID() == cycleId.intValue()) {
                feeCycle = identifiableModel;
                return;
            }
        }
    }

    private boolean isValid() {
        return feeType != null && feeCycle != null && fee != null;
    }

    private IdentifiableModel feeType;

    public void setFeeType(IdentifiableModel feeType) {
        this.feeType = feeType;
    }

    public void setFee(Float fee) {
        this.fee = fee;
    }

    private Float fee;

    public IdentifiableModel getFeeType() {
        return feeType;
    }

    public void setFeeCycle(IdentifiableModel feeCycle) {
        this.feeCycle = feeCycle;
    }

    public IdentifiableModel getFeeCycle() {
        return feeCycle;
    }

    public Float getFee() {
        return fee;
    }

    private IdentifiableModel feeCycle;

    /**
     * Yields null rather than a half-filled payload when any of feeType, feeCycle or fee is
     * missing, so callers must check the result before using it.
     */
    public Server server() {
        return isValid() ? new Server(feeType.getID(), feeCycle.getID(), fee) : null;
    }

    /**
     * Flattened copy built by server(); as a non-static inner class each instance also holds a
     * reference to the FeeCon that created it.
     */
    public class Server {
        Server(Integer feeType, Integer feeCycle, Float fee) {
            this.feeType = feeType;
            this.feeCycle = feeCycle;
            this.fee = fee;
        }

        private Integer feeType;
        private Integer feeCycle;
        private Float fee;

        public Integer getFeeType() {
            return feeType;
        }

        public Integer getFeeCycle() {
            return feeCycle;
        }

        public Float getFee() {
            return fee;
        }
    }
}
