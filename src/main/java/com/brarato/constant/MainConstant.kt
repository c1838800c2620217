/*
 * Two key strings; changing either makes lookups miss values stored under the old text.
 */
package com.brarato.constant

class MainConstant {
    companion object {
        const val KEY_NOTICE_COUNT = "noticeCount"
        const val KEY_PROMOTION_TIP = "promotionTip9"
    }
}
