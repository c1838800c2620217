/*
 * Event payload that carries only a PromotionFlavorEnum and no other data.
 */
package com.brarato.modules.promotion.data

class EventNotifyCount(val type: PromotionFlavorEnum)
