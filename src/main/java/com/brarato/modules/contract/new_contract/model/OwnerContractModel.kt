/*
 * Holds network-backed data for the owner contract. getDisableDates calls ContractApi.shieldDates
 * through doExecute and expands each returned date range into individual Calendar entries.
 */
package com.brarato.modules.contract.new_contract.model

import com.brarato.base.net.Net
import com.brarato.base.net.doExecute
import com.brarato.utils.DateUtils
import com.brarato.modules.contract.service.api.ContractApi
import java.util.ArrayList
import java.util.Calendar

/**
 * 业主合同相关数据
 */
class OwnerContractModel {

    /**
     * 获取不可选的日期
     */
    private fun getDisableDates(contractId: Int, bizType: Int, houseId: Int, buildingId: Int): Array<Calendar> {

        val params = hashMapOf(
            "bizType" to bizType,
            "billType" to 5,
            "contractId" to contractId
        )
        //bizType 为 3 时按楼栋查询
        val id = if (bizType == 3) buildingId else houseId

        val resp = Net.retrofit.create(ContractApi::class.java).shieldDates(id, params).doExecute()

        // A null response or null data produces an empty array.
        val dates = resp?.data ?: listOf()

        val array = ArrayList<Calendar>()
        dates.forEach {
            // Ranges are appended as they come, so overlapping ranges leave duplicate days.
            val calendars = DateUtils.dateRangeToCalendars(it.startDate, it.endDate)
            array.addAll(calendars)
        }
        return array.toTypedArray()
    }



}
