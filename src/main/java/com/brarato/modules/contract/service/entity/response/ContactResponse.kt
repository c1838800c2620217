package com.brarato.modules.contract.service.entity.response

import java.io.Serializable

/**
 * 紧急联系人
 */
data class ContactResponse(
    val contactMobile1: String?,
    val contactName1: String?,
    val contactRelationship1: String?,
):Serializable
