/*
 * Fills the shared manager row for clean orders: priority picks the strip colour, and the address
 * line joins addressFull and cleanTypeName.
 */
package com.brarato.modules.device.ui.adapter

import com.brarato.service.entity.response.ManagerInfoResponse

class ManagerCleanAdapter(layoutResId: Int, data: MutableList<ManagerInfoResponse>?) : ManagerAdapter(layoutResId, data) {
    override fun setState(item: ManagerInfoResponse): Int {
        return item.priority
    }

    override fun setAddress(item: ManagerInfoResponse): String {
        var address = ""
        val fullName = item.addressFull
        val type = item.cleanTypeName
        // A null part is skipped, so a lone addressFull ends with a trailing " > " and a lone type
        // shows bare.
        if (fullName != null) {
            address += "$fullName > "
        }
        if (type != null) {
            address += type
        }
        return address
    }
}
