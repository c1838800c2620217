/*
 * Immutable holder of one tracked entry; not a data class, so instances compare by identity rather
 * than field values.
 */
package com.brarato.service.entity.response

class ManagerRecorder(
    val trpId: Int,
    val cleanId: Int,
    val id: Int,
    val trackUserId: Int,
    val trackTime: Long,
    val comment: String,
    val postName: String,
    val trackUserName: String,
    val trackDateFormat: String,
    val photoUrls: Any
)
