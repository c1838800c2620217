/*
 * Maps bill status codes to display labels, and any code other than 2 or 6 gets the completed
 * label.
 */
package com.brarato.modules.billcenter.constant

//账单状态
object BillStatus {
    const val TODO = 2//待处理
    const val VOID = 6//已作废

    fun getName(status: Int) : String {
        return when(status){
            TODO -> "待处理"
            VOID -> "已作废"
            else -> "已完成"
        }
    }
}
