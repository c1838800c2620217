/*
 * Holds optional filter values for an approval list, where null, or 0 for bizType, means a field
 * is unset; isVoid and clear share that meaning, so a field added here must be handled in both.
 */
package com.brarato.modules.settleapprove.filterMenu.bean

import com.brarato.service.entity.litepal.CityData
import com.brarato.modules.usercenter.service.entity.response.Employee

class MoreApproveFilterBean {
    /**
     * 城市
     */
    var cityData: CityData? = null

    /**
     * 类型
     */
    var bizType : Int = 0

    /**
     * 提交时间
     */
    var unrentCommitTimeStart: String? = null
    var unrentCommitTimeEnd: String? = null

    /**
     * 申请人
     */
    var employee: Employee? = null

    /**
     * 审批时间
     */
    var approvalTimeStart: String? = null
    var approvalTimeEnd: String? = null


    /**
     * True only when all seven fields hold their unset value, so a bizType of 0 counts as no type
     * filter.
     */
    fun isVoid(): Boolean {
        return cityData == null &&
                bizType == 0 &&
                unrentCommitTimeStart == null &&
                unrentCommitTimeEnd == null &&
                employee == null &&
                approvalTimeStart == null &&
                approvalTimeEnd == null
    }

    fun clear() {
        cityData = null
        bizType = 0
        unrentCommitTimeStart = null
        unrentCommitTimeEnd = null
        employee = null
        approvalTimeStart = null
        approvalTimeEnd = null
    }

}
