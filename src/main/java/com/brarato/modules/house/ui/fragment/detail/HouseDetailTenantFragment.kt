/*
 * Read-only screen that builds the shared form from houseInfo's ids and bizType, with the final
 * flag true.
 */
package com.brarato.modules.house.ui.fragment.detail

import com.brarato.ui.form.create.HouseDetailSharedForm

class HouseDetailTenantFragment : BaseHouseDetailFragment() {
    override fun createForm() {
        HouseDetailSharedForm.create(form, houseInfo.houseId, houseInfo.roomId,
                houseInfo.bizType, true)
    }
}
