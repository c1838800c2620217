package com.brarato.modules.contract.service.entity.response

/**
 * @property contactMobile1 联系人电话
 * @property contactName1 联系人姓名
 * @property contactRelationship1 联系人关系
 */
data class ContactItem(
    val contactMobile1: String = "",
    val contactName1: String = "",
    val contactRelationship1: Int = 0
)
