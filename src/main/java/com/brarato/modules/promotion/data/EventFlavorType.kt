/*
 * Event payload: a promotion flavor, its open flag and per-flavor strings.
 */
package com.brarato.modules.promotion.data

import java.util.HashMap

class EventFlavorType(
        val type: PromotionFlavorEnum,
        val isOpen: Boolean,
        val map: HashMap<PromotionFlavorEnum, String>
)
