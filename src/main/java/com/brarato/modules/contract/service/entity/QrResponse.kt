/*
 * Immutable holder for a QR response; every field is required and none has a default.
 */
package com.brarato.modules.contract.service.entity

data class QrResponse(
    val title: String,
    val message1: String,
    val message2: String,
    val processImageUrl: String,
    val logoUrl: String,
    val qrCodeContent: String,
    val onlineFlag: Int,
    val onlineContractId: Int
)
