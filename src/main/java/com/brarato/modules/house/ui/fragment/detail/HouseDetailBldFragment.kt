/*
 * Read-only building screen: builds the building form, passing true where HouseEditBldFragment
 * passes false.
 */
package com.brarato.modules.house.ui.fragment.detail

import com.brarato.ui.form.create.HouseDetailBldForm

/**
 * 楼栋详情
 */
class HouseDetailBldFragment : BaseHouseDetailFragment() {

    override fun createForm() {
        HouseDetailBldForm.create(form, houseInfo.houseId, houseInfo.roomId,
                houseInfo.bizType, true)
    }
}
