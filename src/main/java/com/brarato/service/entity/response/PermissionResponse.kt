/*
 * Serializable reply with a discount type, zero by default, and a nullable code list.
 */
package com.brarato.service.entity.response

import java.io.Serializable

data class PermissionResponse(val discountType: Int = 0, val codeList: List<String>?) : Serializable
