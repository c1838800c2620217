/*
 * Lists tracked tap points on the home page, its navigation bar and its add menu, each pairing a
 * string id with a Chinese label. Entries are grouped by prefix home_, nav_ and add_.
 */
package com.brarato.app.enumpackage

/**
 * Every id equals the constant's name in lower case, e.g. HOME_SOON_MOVEIN has id
 * "home_soon_movein"; describing holds the display label.
 */
enum class BurialPointEnum(val id:String,val describing:String){

    //首页
    HOME_SEARCH("home_search","首页搜索条"),
    HOME_APPROVAL("home_approval","首页审批"),
    HOME_LEASE("home_lease","首页租约"),
    HOME_DEVELOP("home_develop","首页开发"),
    HOME_FLOW("home_flow","首页流水"),
    HOME_BILL_WAITING_FOR_COLLECTION("home_bill_waiting_for_collection","首页待收账单"),
    HOME_BILL_WAITING_FOR_PAYMENT("home_bill_waiting_for_payment","首页待付账单"),
    HOME_SOON_MOVEIN("home_soon_movein","首页即将搬入"),
    HOME_SOON_MOVEOUT("home_soon_moveout","首页即将退租"),
    HOME_BOOK("home_book","首页预约"),
    HOME_RESERVE("home_reserve","首页预定"),
    HOME_REPAIR("home_repair","首页报修"),
    HOME_CLEANING("home_cleaning","首页保洁"),

    //状态栏
    NAV_HOME("nav_home","首页状态栏首页"),
    NAV_HOUSING("nav_housing","首页状态栏房源"),
    NAV_REPAIR("nav_repair","首页状态栏报修"),
    NAV_MINE("nav_mine","首页状态栏我"),

    //首页添加
    ADD_RENT_WHOLE("add_rent_whole","首页添加整租"),
    ADD_RENT_JOINT("add_rent_joint","首页添加合租"),
    ADD_SINGLE_BUILDING("add_single_building","首页添加独栋"),
    ADD_NEW_HOUSE("add_new_house","首页添加新房"),
    ADD_CONTRACT_TENANT("add_contract_tenant","首页添加租客合同"),
    ADD_CONTRACT_OWNER("add_contract_owner","首页添加业主合同"),
    ADD_RESERVE("add_reserve","首页添加预定"),
    ADD_NEW_CUSTOMER("add_new_customer","首页添加新客"),
    /**
     * The trailing comma after this last entry is allowed by Kotlin.
     */
    ADD_BOOKKEEPING("add_bookkeeping","首页添加记账"),

}
