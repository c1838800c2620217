/*
 * An immutable data class carrying one unrent detail response, with generated equality, hashing
 * and copy.
 */
package com.brarato.modules.offhire.service.entity

/**
 * Only unrentRecords lacks a default, so it is the sole required argument; both the list and its
 * items may be null, and payment accepts any Number.
 */
data class UnRentDetailResponse ( val applyEmployee: String = "",val rentConType: Int = 0,val bizType: Int = 0,val serialNum: String = "",val address: String = "",val paymentRemark: String? = null,val unrentRecords: List<UnrentRecordsItem?>?,val hasPay: Int = 0,val cell: String? = null,val receType: Int = 0,val unrentEmployee: String = "",val building: String = "",val room: String = "",val unrentId: Int = 0,val firstName: String = "",val bankId: Int = 0,val estateName: String = "",val accountNo: String? = null,val contractId: Int = 0,val payment: Number = 0,val orderPayDate: String = "",val rentEnd: String = "",val payee: String? = "",val approvalTime: String? ="",val approvalEmployee: String? = "")
