/*
 * Carries non-null share details; agentId and agentType are typed Number, so readers must convert
 * them explicitly.
 */
package com.brarato.modules.promotion.data.response

data class ShareStoreInfo(
    val agentId: Number,
    val agentType: Number,
    val firstName: String,
    val shareImgUrl: String,
    val wxaUserName: String
)
