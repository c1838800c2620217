package com.brarato.service.entity.response;

import java.io.Serializable;

/**
 * 当前公司信息 (users/curr-company): the company's certification state and its remaining e-signature
 * quota.
 */
public class CompanyInfoResponse implements Serializable {

    /**
     * 认证状态; 2 means certified, any other value means not certified.
     */
    private int authStatus;
    /**
     * 电子签章剩余份数.
     */
    private int bestSignSurplusCount;
    /**
     * 公寓品牌名称 and 房源数量, as the company profile (MineAptActivity) shows and sends them.
     */
    private String flatName;
    private Integer houseNum;

    public String getFlatName() {
        return flatName;
    }

    public Integer getHouseNum() {
        return houseNum;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public int getBestSignSurplusCount() {
        return bestSignSurplusCount;
    }

    public void setBestSignSurplusCount(int bestSignSurplusCount) {
        this.bestSignSurplusCount = bestSignSurplusCount;
    }
}
