/*
 * Callback for a single-level filter choice, passing its position and bean.
 */
package com.brarato.modules.filtermenu.service.inter

import com.brarato.modules.billcenter.service.entity.bean.BillFilterBean

/**
 * 单层选中接口
 */
interface OnFilterItemClick {
    fun onClick(position: Int, bean: BillFilterBean)
}
