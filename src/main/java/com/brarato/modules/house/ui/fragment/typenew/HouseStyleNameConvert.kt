/*
 * Converter that supplies each HouseTypeResponse's name as the label shown in the house-style
 * options.
 */
package com.brarato.modules.house.ui.fragment.typenew

import com.brarato.form.model.helpers.Convert
import com.brarato.modules.house.service.entity.response.HouseTypeResponse

object HouseStyleNameConvert : Convert<HouseTypeResponse, String> {

    override fun apply(response: HouseTypeResponse) = response.name

}
