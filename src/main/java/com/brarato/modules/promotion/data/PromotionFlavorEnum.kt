/*
 * Promotion flavors, each with a numeric typeId and a display name.
 */
package com.brarato.modules.promotion.data

enum class PromotionFlavorEnum(val typeId: Int, val typeName: String) {
    XIANYU(15, "闲鱼租房"),
    BEIKE(35, "贝壳租房"),
    JINGDONG(60, "京东租房"),
    TAPP(70, "我的微店"),
    SHOP(75, "分销店铺")
}
