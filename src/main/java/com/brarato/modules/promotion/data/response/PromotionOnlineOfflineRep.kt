/*
 * Holds one listing's state per channel, its ids, address, display details and commission value;
 * the channel states and failedReason are var, so they can change after construction.
 */
package com.brarato.modules.promotion.data.response

data class PromotionOnlineOfflineRep(
    var xianyuState: Int?,
    var lianjiaState: Int?,
    var jingdongState: Int?,
    var tappState: Int?,
    var tappAgentState: Int?,
    val bizType: Int,
    val houseId: Int?,
    val roomId: Int?,
    val buildingId: Int?,
    val uncompletedItem: String?,
    var failedReason: String?,
    val addressFull: String?,
    val houseInfoStr: String?,
    val thumbnail: String?,
    val decorate: Int?,
    val houseStatus: Int?,
    val vacantDays: Int?,
    val commissionValue: Float?
) {
    /**
     * Because it is declared in the body, isCheck is excluded from equals, hashCode, copy and
     * toString, and it starts false on every new instance, including copies.
     */
    var isCheck = false
}
