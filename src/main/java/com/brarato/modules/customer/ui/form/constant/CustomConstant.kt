/*
 * Holds the string keys for the fields of the customer form, and the trailing comment on each
 * gives the field's Chinese label.
 */
package com.brarato.modules.customer.ui.form.constant

class CustomConstant {
    companion object {
        const val ELEMENT_FULLNAME = "fullName"; /*名称*/

        const val ELEMENT_MOBILE_PHONE = "mobilePhone"; /*电话*/

        const val ELEMENT_CHANNEL = "channel"; /*渠道*/

        const val ELEMENT_DEMEND_END_PRICE = "demandEndPrice"; /*高价*/

        const val ELEMENT_DEMAND_DISTRICT = "demandDistrict"; /*商圈*/

        const val ELEMENT_DEMAND_MONTH = "demandMonth"; /*租期*/

        /**
         * Here the customer form's key is "recourceType", whereas HouseDevelopConstant uses
         * "sourceType" for its resource type.
         */
        const val ELEMENT_RESOURCE_TYPE = "recourceType"; /*客源类型*/

        const val ELEMENT_RENT_START = "rentStart"; /*起租时间*/

        const val ELEMENT_DEMAND_STATE = "demandState"; /*客户状态*/

        const val ELEMENT_DEMAND_POINT_LIST = "demandPointList"; /*需求*/

        const val ELEMENT_FLATMATE_TYPE = "flatmateType"; /*合租类型*/

        const val ELEMENT_DEMAND_START_PRICE = "demandStartPrice"; /*底价*/

        const val ELEMENT_DEMAND_HOUSE_TYPE_LIST = "demandHouseTypeList"; /*持房类型*/
    }
}
