/*
 * Converter that exposes each HouseTypeResponse's id as the option id for the multi-choice
 * house-style tab.
 */
package com.brarato.modules.house.ui.fragment.typenew

import com.brarato.form.model.helpers.Convert
import com.brarato.modules.house.service.entity.response.HouseTypeResponse

object HouseStyleIdConvert : Convert<HouseTypeResponse, Int> {

    override fun apply(response: HouseTypeResponse) = response.id

}
