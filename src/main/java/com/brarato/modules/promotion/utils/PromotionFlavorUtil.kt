/*
 * Maps a promotion record's state for one channel either to a display label or to a usability
 * flag, with the channel choosing which state field is read. Both methods read the same field for
 * each channel and single out the codes 2 and 4. getStateStr returns a label only for those two
 * codes, and isUseState returns false only for them. So for any record and channel, the label is
 * non-null exactly when isUseState is false.
 */
package com.brarato.modules.promotion.utils

import com.brarato.modules.promotion.data.PromotionFlavorEnum
import com.brarato.modules.promotion.data.response.PromotionOnlineOfflineRep

class PromotionFlavorUtil {
    companion object {
        /**
         * 得到状态字符串
         */
        @JvmStatic
        fun getStateStr(data: PromotionOnlineOfflineRep, type: PromotionFlavorEnum?): String? {
            // SHOP reads tappAgentState and BEIKE reads lianjiaState, while the other channels
            // read the field of their own name; a null type or any unlisted enum value gives null.
            when (type) {
                PromotionFlavorEnum.SHOP -> return when (data.tappAgentState) {
                    2 -> "上架中"
                    4 -> "下架中"
                    else -> null
                }
                PromotionFlavorEnum.XIANYU -> return when (data.xianyuState) {
                    2 -> "上架中"
                    4 -> "下架中"
                    else -> null
                }
                PromotionFlavorEnum.BEIKE -> return when (data.lianjiaState) {
                    2 -> "上架中"
                    4 -> "下架中"
                    else -> null
                }
                PromotionFlavorEnum.JINGDONG -> return when (data.jingdongState) {
                    2 -> "上架中"
                    4 -> "下架中"
                    else -> null
                }
                PromotionFlavorEnum.TAPP -> return when (data.tappState) {
                    2 -> "上架中"
                    4 -> "下架中"
                    else -> null
                }
                else -> return null
            }
        }

        /**
         * This returns the negation of the label check: a record counts as usable unless its
         * channel state is 2 or 4, and a null or unlisted type is always usable.
         */
        @JvmStatic
        fun isUseState(data: PromotionOnlineOfflineRep, type: PromotionFlavorEnum?): Boolean =
                when (type) {
                    // For example, tappAgentState 3 gives true and 4 gives false.
                    PromotionFlavorEnum.SHOP -> data.tappAgentState != 2 && data.tappAgentState != 4
                    PromotionFlavorEnum.XIANYU -> data.xianyuState != 2 && data.xianyuState != 4
                    PromotionFlavorEnum.BEIKE -> data.lianjiaState != 2 && data.lianjiaState != 4
                    PromotionFlavorEnum.JINGDONG -> data.jingdongState != 2 && data.jingdongState != 4
                    PromotionFlavorEnum.TAPP -> data.tappState != 2 && data.tappState != 4
                    else -> true
                }

    }

}
