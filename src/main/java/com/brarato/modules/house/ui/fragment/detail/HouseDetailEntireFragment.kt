/*
 * Read-only entire-house screen: builds the entire form from houseInfo, passing true where
 * HouseEditEntireFragment passes false.
 */
package com.brarato.modules.house.ui.fragment.detail

import com.brarato.ui.form.create.HouseDetailEntireForm

/**
 * 一整租
 */
class HouseDetailEntireFragment : BaseHouseDetailFragment() {


    override fun createForm() {
        HouseDetailEntireForm.create(form, houseInfo.houseId, houseInfo.roomId,
                houseInfo.bizType, true)
    }
}
