/*
 * Converter that lets a filter option list read the building id of each BuildingArea as its option
 * id.
 */
package com.brarato.modules.house.ui.fragment.typenew

import com.brarato.form.model.helpers.Convert
import com.brarato.modules.house.service.entity.response.BuildingArea

object BuildingIdConvert : Convert<BuildingArea, Int> {
    override fun apply(area: BuildingArea) = area.buildingId

}
