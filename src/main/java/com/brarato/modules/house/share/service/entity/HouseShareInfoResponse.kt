/*
 * Share-info response wrapper holding Data plus an errorCode and message.
 */
package com.brarato.modules.house.share.service.entity

data class HouseShareInfoResponse(
    val data: Data,
    val errorCode: String = "",
    val message: String = ""
)
