/*
 * Describes one follow-up record, pairing raw ids and trackTime with preformatted date and action
 * text for display.
 */
package com.brarato.service.entity.response

data class FollowUpInfoResponse(
    val id: Int,
    val tfpId: Int,
    val actionType: Int,
    val trackUserId: Int,
    val trackTime: Long,
    val comment: String,
    val postName: String,
    val lastTrackUserName: String,
    val trackDateFormat: String,
    val actionFormat: String
)
