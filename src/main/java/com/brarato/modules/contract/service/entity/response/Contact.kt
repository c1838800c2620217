package com.brarato.modules.contract.service.entity.response

/**
 * @property contactMobile 联系人电话
 * @property contactName 联系人
 * @property contactRelationship 联系人关系
 */
data class Contact(
    val contactMobile: String = "",
    val contactName: String = "",
    val contactRelationship: Int = 0
)
