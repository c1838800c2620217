/*
 * Holds one entry listed under RentCancellationResponse.prList, and carries its own ItemList
 * children in its prList, forming the middle level of a three-level tree. Every field is a
 * read-only val on a plain class, so equality is by reference.
 */
package com.brarato.modules.billcenter.service.entity.response

import java.util.ArrayList

/**
 * Any omitted Int field becomes 0, so a stored 0 cannot be told apart from an absent value. Every
 * String field is required and non-null, and prList defaults to a new empty ArrayList for each
 * instance.
 */
class PreList(
    val actionDesc: String,
    val amount: Int = 0,
    val billType: Int = 0,
    val bizType: Int = 0,
    val changeHouseAmount: Int = 0,
    val companyId: Int = 0,
    val contractId: Int = 0,
    val costId: Int = 0,
    val costStr: String,
    val createTime: String,
    val createUserId: Int = 0,
    val cycle: Int = 0,
    val deducPayment: Int = 0,
    val description: String,
    val dingJinPayment: Int = 0,
    val elcCopAmount: Int = 0,
    val finishTime: String,
    val hasPay: Int = 0,
    val id: Int = 0,
    val leftPayment: Int = 0,
    val operType: Int = 0,
    val paidPayment: Int = 0,
    val parentSignId: Int = 0,
    val payDay: Int = 0,
    val payMonth: Int = 0,
    val paySource: Int = 0,
    val payTime: String,
    val payType: Int = 0,
    val payed: Int = 0,
    val paymentId: Int = 0,
    val recePayment: Int = 0,
    val remark: String,
    val rentEnd: String,
    val rentStart: String,
    val status: Int = 0,
    val subTypeId: Int = 0,
    val typeId: Int = 0,
    val typeName: String,
    val unit: String,
    val unitFee: Int = 0,
    val updateTime: String,
    val updateUserId: Int = 0,
    val prList: ArrayList<ItemList> = arrayListOf()
)
