/*
 * Holds one lock authorization record: its holder, open type, start and end window, status, and
 * flag integers.
 */
package com.brarato.service.entity.response

/**
 * Coded values pair with a Str text field, and fields typed Any take values of any type.
 */
data class AddLockAuthResponse(
    val authId: Int,
    val lockId: Int,
    val name: String,
    val phone: String,
    val openType: Int,
    val openTypeStr: String,
    val autherName: String,
    val end: Long,
    val endStr: String,
    val start: Long,
    val startStr: String,
    val status: Any,
    val statusStr: String,
    val password: Any,
    val passwordId: String,
    val activeCode: Any,
    val parentAuthId: Any,
    val frozenFlag: Int,
    val deleteFlag: Int,
    val updateFlag: Int,
    val enabledAuthFlag: Int,
    val needSendMsg: Any
)
