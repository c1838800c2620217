/*
 * Holds one item record, the innermost level nested in PreList.prList; because it is a plain class
 * rather than a data class, instances compare by reference.
 */
package com.brarato.modules.billcenter.service.entity.response

/**
 * Int fields fall back to 0 when omitted, but createTime, remark, typeName and updateTime have no
 * default and must be passed non-null.
 */
class ItemList(
    val amount: Int = 0,
    val billType: Int = 0,
    val bizType: Int = 0,
    val companyId: Int = 0,
    val contractId: Int = 0,
    val createTime: String,
    val createUserId: Int = 0,
    val hasPay: Int = 0,
    val id: Int = 0,
    val paymentId: Int = 0,
    val recordId: Int = 0,
    val remark: String,
    val status: Int = 0,
    val typeId: Int = 0,
    val typeName: String,
    val updateTime: String,
    val updateUserId: Int = 0
)
