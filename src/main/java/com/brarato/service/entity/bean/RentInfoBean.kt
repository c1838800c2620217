/*
 * Serializable holder of a payment flag and rent entries, carried by RentInfoBackToRentEvent.
 */
package com.brarato.service.entity.bean

import com.brarato.service.entity.response.RentResponse

import java.io.Serializable

class RentInfoBean(
    var hasPay: Int = -1,//是否有交费,0没有缴费，1有缴费
    var prListBeans: List<RentResponse.PrListBean>? = null
) : Serializable
