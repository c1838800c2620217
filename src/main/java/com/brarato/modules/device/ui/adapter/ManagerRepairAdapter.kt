/*
 * Fills the shared manager row for repair orders, colouring the strip by repairState and building
 * a breadcrumb address.
 */
package com.brarato.modules.device.ui.adapter

import com.brarato.service.entity.response.ManagerInfoResponse

class ManagerRepairAdapter(layoutResId: Int, data: MutableList<ManagerInfoResponse>?) : ManagerAdapter(layoutResId, data) {

    override fun setState(item: ManagerInfoResponse): Int {
        return item.repairState
    }

    override fun setAddress(item: ManagerInfoResponse): String {
        var address: String = ""
        val fullName = item.addressFull
        val areaName = item.repairAreaName
        val itemName = item.repairItemName
        val typeName = item.repairTypeName
        // Parts go in the order full address, area, type, item, and each null part is skipped;
        // e.g. only area "B" and item "Tap" give "B > Tap".
        if (fullName != null) {
            address += "$fullName > "
        }
        if (areaName != null) {
            address += "$areaName > "
        }
        if (typeName != null) {
            address += "$typeName > "
        }
        if (itemName != null) {
            address += itemName
        }
        return address
    }
}
