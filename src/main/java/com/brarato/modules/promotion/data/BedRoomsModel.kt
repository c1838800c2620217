/*
 * Keeps the bedroom filter in step with the request's bizType. revert finds the element tagged
 * bedRooms and acts only when bizType differs from the one seen on the previous call; it then
 * replaces the options, resets the choice and drops bedRooms from the request. The callback always
 * runs before the new bizType is stored.
 */
package com.brarato.modules.promotion.data

import com.brarato.form.model.Element
import com.brarato.modules.filtermenu.data.BedRoomsEnum
import com.brarato.modules.filtermenu.ui.form.element.base.FilterMultiElement

private const val BIZ_TYPE = "bizType"
private const val TYPE_SHARING = 2
private const val BED_ROOM = "bedRooms"

class BedRoomsModel {

    /**
     * This is null before the first revert, so the first call that carries a bizType always
     * rebuilds the options.
     */
    private var mBizType: Int? = null

    fun revert(moreElements: ArrayList<Element<*>>, requestMap: MutableMap<String, Any>, callback: () -> Unit) {
        moreElements.filter { it.tag == BED_ROOM }
            .takeIf { it.isNotEmpty() }?.let { list ->
                if (requestMap[BIZ_TYPE] != mBizType) {
                    (list.first() as FilterMultiElement<BedRoomsEnum>)
                        .let {
                            // For example, a change of bizType from 1 to 2 replaces
                            // ONE…MORE_THEN_FOUR with TWO…MORE_THEN_FIVE and clears the old pick.
                            if (requestMap[BIZ_TYPE] == TYPE_SHARING) {
                                it.setOptions(
                                    mutableListOf(
                                        BedRoomsEnum.TWO,
                                        BedRoomsEnum.THREE,
                                        BedRoomsEnum.FOUR,
                                        BedRoomsEnum.MORE_THEN_FIVE
                                    )
                                ).resetChoice()
                                requestMap.remove(BED_ROOM)
                            } else {
                                it.setOptions(
                                    mutableListOf(
                                        BedRoomsEnum.ONE,
                                        BedRoomsEnum.TWO,
                                        BedRoomsEnum.THREE,
                                        BedRoomsEnum.MORE_THEN_FOUR
                                    )
                                ).resetChoice()
                                requestMap.remove(BED_ROOM)
                            }
                        }
                }
            }
        callback()
        mBizType = requestMap[BIZ_TYPE] as Int?
    }
}
