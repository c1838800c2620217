/*
 * Holds the optional filter criteria picked in a filter menu: city, business type, a submission
 * time range, the submitter and an approval time range. Every field is optional, and null, or 0
 * for bizType, counts as unset. clear puts all fields back to that unset state. isVoild returns
 * true only when every field is unset, so a new or cleared instance reports true.
 */
package com.brarato.modules.offhire.filterMenu.bean;

import com.brarato.modules.usercenter.service.entity.response.Employee;
import com.brarato.service.entity.litepal.CityData;

public class MoreNotApproval {
    //城市
    private CityData cityData;
    //业务类型
    private int bizType;
    //提交时间
    private String unrentCommitTimeStart;
    /**
     * Both bounds of each range are plain strings. No format or start-before-end order is checked
     * here.
     */
    private String unrentCommitTimeEnd;
    //提交人
    private Employee employee;
    //审批通过时间
    private String approvalTimeStart;
    private String approvalTimeEnd;

    public CityData getCityData() {
        return cityData;
    }

    public void setCityData(CityData cityData) {
        this.cityData = cityData;
    }

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public String getUnrentCommitTimeStart() {
        return unrentCommitTimeStart;
    }

    public void setUnrentCommitTimeStart(String unrentCommitTimeStart) {
        this.unrentCommitTimeStart = unrentCommitTimeStart;
    }

    public String getUnrentCommitTimeEnd() {
        return unrentCommitTimeEnd;
    }

    public void setUnrentCommitTimeEnd(String unrentCommitTimeEnd) {
        this.unrentCommitTimeEnd = unrentCommitTimeEnd;
    }

    public Employee getEmployee() {
        return employee;
    }

    public void setEmployee(Employee employee) {
        this.employee = employee;
    }

    public String getApprovalTimeStart() {
        return approvalTimeStart;
    }

    public void setApprovalTimeStart(String approvalTimeStart) {
        this.approvalTimeStart = approvalTimeStart;
    }

    public String getApprovalTimeEnd() {
        return approvalTimeEnd;
    }

    public void setApprovalTimeEnd(String approvalTimeEnd) {
        this.approvalTimeEnd = approvalTimeEnd;
    }

    public void clear() {
        this.cityData = null;
        // 0 is the unset business type, and isVoild depends on this, so a business type whose
        // value is 0 would look the same as no filter.
        this.bizType = 0;

        this.unrentCommitTimeStart = null;
        this.unrentCommitTimeEnd = null;

        this.employee = null;

        this.approvalTimeStart = null;
        this.approvalTimeEnd = null;
    }

    /**
     * Setting any single field makes this false. For example, an instance with only employee set
     * returns false.
     */
    public boolean isVoild() {
        if (cityData == null && bizType == 0 && unrentCommitTimeStart == null &&
                unrentCommitTimeEnd == null && employee == null && approvalTimeStart == null
                && approvalTimeEnd == null) {
            return true;
        }
        return false;
    }
}
