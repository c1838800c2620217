/*
 * Fills the shared manager row for viewing orders, colouring the strip by viewState and showing
 * addressFull, or an empty address when it is null.
 */
package com.brarato.modules.device.ui.adapter

import com.brarato.service.entity.response.ManagerInfoResponse

class ManagerViewOrderAdapter(layoutResId: Int, data: MutableList<ManagerInfoResponse>?) : ManagerAdapter(layoutResId, data) {
    override fun setState(item: ManagerInfoResponse): Int {
        return item.viewState
    }

    override fun setAddress(item: ManagerInfoResponse): String {
        return item.addressFull ?: ""

    }
}
