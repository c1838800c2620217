/*
 * Converter that supplies each BuildingArea's name as the label text shown for a filter option.
 */
package com.brarato.modules.house.ui.fragment.typenew

import com.brarato.form.model.helpers.Convert
import com.brarato.modules.house.service.entity.response.BuildingArea

object BuildingNameConvert : Convert<BuildingArea, String> {
    override fun apply(area: BuildingArea) = area.name
}
