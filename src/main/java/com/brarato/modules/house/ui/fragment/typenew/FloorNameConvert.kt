/*
 * Labels floor options: id 0 shows "不限", and any other floor shows its alias plus "层", so alias
 * "3" gives "3层".
 */
package com.brarato.modules.house.ui.fragment.typenew

import com.brarato.form.model.helpers.Convert
import com.brarato.modules.house.service.entity.response.HouseFloor

object FloorNameConvert : Convert<HouseFloor, String> {
    override fun apply(floor: HouseFloor) = if (floor.id == 0) "不限" else floor.floorAlias + "层"
}
