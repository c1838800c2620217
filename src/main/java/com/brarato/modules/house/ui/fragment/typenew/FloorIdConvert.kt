/*
 * Converter that exposes each HouseFloor's id as its filter option id, including the placeholder
 * id 0.
 */
package com.brarato.modules.house.ui.fragment.typenew

import com.brarato.form.model.helpers.Convert
import com.brarato.modules.house.service.entity.response.HouseFloor

object FloorIdConvert : Convert<HouseFloor, Int> {
    override fun apply(floor: HouseFloor) = floor.id
}
