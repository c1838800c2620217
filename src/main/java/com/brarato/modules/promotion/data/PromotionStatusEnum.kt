/*
 * Promotion statuses with typeIds 1 to 3 and display names.
 */
package com.brarato.modules.promotion.data

enum class PromotionStatusEnum(val typeId: Int, val typeName: String) {

    PROMOTION(1, "推广中"),
    TOBEPROMOTION(2, "待推广"),
    UNFINISH(3, "待完善")
}
