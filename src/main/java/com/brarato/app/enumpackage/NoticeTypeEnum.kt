package com.brarato.app.enumpackage

/**
 * 提醒类型 of the reminder list. typeId is sent as actionType: 1 and 3 list contracts, 2 and 4
 * list bills. typeName is the title of the list.
 */
enum class NoticeTypeEnum(val typeId: Int, val typeName: String) {
    //即将搬入
    SOON_MOVE_IN(1, "即将搬入"),
    //待收账单
    BILL_COLLECT(2, "待收账单"),
    //即将退租
    SOON_MOVE_OUT(3, "即将退租"),
    //待付账单
    BILL_PAY(4, "待付账单")
}
