/*
 * Kinds of promotion options, with labels in the comments.
 */
package com.brarato.modules.filtermenu.ui.view.filterview

enum class MoreViewPromotionType {
    VACANT_ROOM, //空置房源
    PROMOTION_HOUSE, //发布
    PROMOTION_ONLINE_OFFLINE //上下架

}
