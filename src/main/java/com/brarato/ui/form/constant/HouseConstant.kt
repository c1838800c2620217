/*
 * Defines the string keys for the house form, grouped by the comment banners into location and
 * layout fields, fee information and description fields. Most values are short camelCase or
 * snake_case names, while ELEMENT_FLOOR, ELEMENT_BUSINESS and ELEMENT_ADDRESS use their own
 * constant name as the value. ELEMENT_ROOM_ADDRESS ("address") and ELEMENT_ADDRESS
 * ("ELEMENT_ADDRESS") are therefore two distinct keys. The price value is shared with
 * ContractConstant.ELEMENT_PRICE and RentPriceConstant.ELEMENT_SHORT_PRICE.
 */
package com.brarato.ui.form.constant

/**
 * House模块的Form表单标志
 */
class HouseConstant {

    /**
     * A const val inside a companion object becomes a static field of HouseConstant, so callers
     * need no instance to read it.
     */
    companion object {

        /**
         * 归属城市
         */
        const val ELEMENT_CITY = "cityId"

        /**
         * 小区名称
         */
        const val ELEMENT_ESTATE_NAME = "estate"

        /**
         * 楼层
         */
        const val ELEMENT_FLOOR = "ELEMENT_FLOOR"

        /**
         * 门牌号
         */
        const val ELEMENT_FLAT_NAME = "flatname"

        /**
         * 房源地址
         */
        const val ELEMENT_ROOM_ADDRESS = "address"

        /**
         * 楼栋
         */
        const val ELEMENT_BUILDING = "building"

        /**
         * 户型
         */
        const val ELEMENT_HOUSE_ROOM = "room"

        /**
         * 面积
         */
        const val ELEMENT_SPACE = "space"

        /**
         * 朝向
         */
        const val ELEMENT_ORIENTATION = "orientation"

        /**
         * 房间类型
         */
        const val ELEMENT_ROOM_TYPE = "roomType"


        ///////////////// 费用信息

        /**
         * 租金
         */
        const val ELEMENT_PRICE = "price"

        /**
         * 付款方式
         */
        const val ELEMENT_PAY_TYPE = "pay_type"

        /**
         * 费用项目
         */
        const val ELEMENT_FEE_TYPE = "feeType"

        /**
         * These are two separate keys for the other-price setting, one ending in proportion and
         * one in fixed. Both are snake_case like "pay_type", unlike the camelCase "feeType".
         */
        const val ELEMENT_OTHER_PRICE_PROPORTION = "other_price_proportion"
        const val ELEMENT_OTHER_PRICE_FIXED = "other_price_fixed"


        /////////////////// 描述信息

        /**
         * 播放码
         */
        const val ELEMENT_SERIAL_NUM = "serialNum"

        /**
         * 配置设施
         */
        const val ELEMENT_AMENITIES = "amenities"

        /**
         * 房源特色
         */
        const val ELEMENT_SPECIALS = "specials"

        /**
         * 房源描述
         */
        const val ELEMENT_DESCRIPTION = "description"

        /**
         * 房源贴士
         */
        const val ELEMENT_TIP = "tip"

        /**
         * 房源图片
         */
        const val ELEMENT_IMAGES = "images"

        /**
         * 房间风格
         */
        const val ELEMENT_STYLE_LIST = "styleList"

        /**
         * 工商信息
         */
        const val ELEMENT_BUSINESS = "ELEMENT_BUSINESS"

        /**
         * 地址
         */
        const val ELEMENT_ADDRESS = "ELEMENT_ADDRESS"

    }


}
