package com.brarato.service.entity.response

/**
 * Constructor requires every field; none is nullable or has a default.
 */
data class ContractResource(
    val type: Int, //资源类型
    val typeId: Int, //类型
    val subTypeId: Int, //子类型
    val itemId: Int, //定制类型
    val count: Int, //数量
    val way: Int, //方式
    val paymentMode: Int, //付款方式
    val remark: String, //备注
)
