/*
 * Listener for a default floor selection; invoking it does nothing, so selecting the default fires
 * no action.
 */
package com.brarato.modules.house.ui.fragment.typenew

import com.brarato.modules.billcenter.service.entity.bean.BillFilterBean

object FloorDefaultListener : (Int, BillFilterBean) -> Unit {
    override fun invoke(index: Int, bean: BillFilterBean) {
    }
}
