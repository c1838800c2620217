/*
 * Builds the "more" filter panel for house listings as a form of elements shown in a RecyclerView.
 * createHouse picks the elements for a business type, and createInstance wraps them in a
 * configured view. build must run before use: it fills the form and wires the bottom buttons.
 * Confirming stores each element's value in private fields, and onOpen puts those values back into
 * the elements when the panel reopens.
 */
package com.brarato.modules.filtermenu.ui.view.filterview

import android.annotation.SuppressLint

import android.support.v7.widget.RecyclerView

import com.brarato.R
import com.brarato.base.cache.Configs
import com.brarato.base.context.LifeCycle
import com.brarato.filter.elements.FilterView
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.modules.filtermenu.data.BedRoomsEnum
import com.brarato.modules.filtermenu.data.HouseBizTypeEnum
import com.brarato.modules.filtermenu.data.PicStatusEnum
import com.brarato.modules.filtermenu.data.bean.HouseArea
import com.brarato.modules.filtermenu.ui.form.element.FilterMultiElements
import com.brarato.modules.filtermenu.ui.form.element.FilterPickerElements
import com.brarato.modules.filtermenu.ui.form.element.FilterSingleElements
import com.brarato.modules.filtermenu.ui.form.element.base.FilterMultiElement
import com.brarato.modules.filtermenu.ui.form.element.base.FilterSingleElement
import com.brarato.modules.filtermenu.ui.form.element.other.FilterAreaDoublePickerElement
import com.brarato.service.entity.litepal.OrientationData
import com.brarato.service.entity.response.FilterHouseFloor
import com.brarato.service.entity.response.FilterHouseType
import com.brarato.ui.widget.BottomButton

import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

@SuppressLint("ViewConstructor")
class FilterHouseMoreView(
    private val moreViews: ArrayList<Element<*>>,
) : FilterView<HashMap<String, Any>>(LifeCycle.stackTop(), R.layout.view_filter_more, 0) {
    companion object {
        fun createInstance(
            moreViews: ArrayList<Element<*>>,
            titleName: String = "筛选"
        ): FilterView<HashMap<String, Any>> {
            return FilterHouseMoreView(moreViews)
                .setDisplayValue {
                    // Drops the cityId and areaId keys so location alone does not mark the panel
                    // as filtered; for example, {cityId=1, bedRooms=null} leaves {bedRooms=null},
                    // which gives the label "筛选".
                    val dropDownValue = LinkedHashMap<String, Any?>()
                    it.entries.forEach { entry ->
                        if (entry.key == "cityId" || entry.key == "areaId") {
                        } else {
                            dropDownValue[entry.key] = entry.value
                        }
                    }
                    // Any remaining value that is neither null nor an empty string switches the
                    // label to "已筛选".
                    val isSelect = dropDownValue.values.any {
                        it != null && it != ""
                    }
                    if (isSelect) "已筛选" else "筛选"
                }
                .setTitle(titleName)
                .setValueToServer { it ?: HashMap() }.build()
        }

        /**
         * The element order here is the order of the form rows; for BUILDING this gives floor,
         * style, orientation and pic, and for HOUSE it gives bedroom, orientation, pic and area.
         */
        fun createHouse(houseBizType: HouseBizTypeEnum) = arrayListOf<Element<*>>().apply {
            if (houseBizType == HouseBizTypeEnum.HOUSE || houseBizType == HouseBizTypeEnum.ROOM) {
                // isRoom is true only for ROOM, so HOUSE and ROOM get differently configured
                // bedroom elements.
                val bedRoomElement = FilterMultiElements.createBedRoomMultiElement(
                    isRoom = houseBizType == HouseBizTypeEnum.ROOM
                )
                add(bedRoomElement)
            }
            if (houseBizType == HouseBizTypeEnum.BUILDING) {
                add(FilterSingleElements.createFloorElement())
                add(FilterMultiElements.createHouseStyleElement())
            }
            add(FilterMultiElements.createOrientationElement())
            add(FilterSingleElements.createPicElement())
            if (houseBizType == HouseBizTypeEnum.HOUSE || houseBizType == HouseBizTypeEnum.ROOM) {
                add(FilterPickerElements.createAreaDoublePickerElement())
            }
        }
    }

    override fun build(): FilterView<HashMap<String, Any>> {
        // The form must be filled before any of the lazy element lookups below run, because each
        // lazy property keeps the result of its first lookup.
        form.replaceElements(moreViews)
        // Reset clears the choices in the elements only; no value is set or published until the
        // main button is pressed. Elements missing for the current business type are null and are
        // skipped.
        bottomButton.setOnLessClick {
            bedRoomMultiElement?.resetChoice()
            floorSingleElement?.resetChoice()
            styleMultiElement?.resetChoice()
            orientationsMultiElement?.resetChoice()
            picsSingleElement?.resetChoice()
            cityElement?.resetChoice()
        }
        bottomButton.setOnMainClick {
            // Publishes the form values, nulls included, notifies subscribers with this view, and
            // then hides the panel.
            setValue(form.getValuesWithNull(false))
            valueChangeSubject.onNext(this)
            helper?.hide(false)

            //回填local临时存储值
            bedRoomsValue = bedRoomMultiElement?.value as? List<BedRoomsEnum>
            houseFloorValue = floorSingleElement?.value as? FilterHouseFloor
            houseTypeValue = styleMultiElement?.value as? List<FilterHouseType>
            orientationValue = orientationsMultiElement?.value as? List<OrientationData>
            picValue = picsSingleElement?.value as? PicStatusEnum
            // A city choice also updates the cached global city name.
            cityValue = cityElement?.value
            cityValue?.let {
                Configs.city = it.cityArea.name
            }
        }
        return this
    }

    /**
     * These fields hold the last confirmed choices; they change only on the main click, so edits
     * made without confirming are not kept.
     */
    private var bedRoomsValue: List<BedRoomsEnum>? = null
    private var houseFloorValue: FilterHouseFloor? = null
    private var houseTypeValue: List<FilterHouseType>? = null
    private var orientationValue: List<OrientationData>? = null
    private var picValue: PicStatusEnum? = null
    private var cityValue: HouseArea? = null

    override fun onOpen(): FilterView<HashMap<String, Any>> {
        //回显local临时存储值
        bedRoomMultiElement?.setChoice(bedRoomsValue)
        floorSingleElement?.setChoice(houseFloorValue)
        styleMultiElement?.setChoice(houseTypeValue)
        orientationsMultiElement?.setChoice(orientationValue)
        picsSingleElement?.setChoice(picValue)
        cityElement?.setChoice(cityValue)
        return this
    }

    /**
     * Properties initialise in declaration order, so both views must be looked up before the Form
     * that uses recyclerView is created.
     */
    private val recyclerView = findViewById<RecyclerView>(com.brarato.fangzhuzhu.R.id.recyclerView)
    private val bottomButton = findViewById<BottomButton>(R.id.bottom_button)
    private val form = Form(context, recyclerView)
    /**
     * Each lookup finds an element by its tag, and the safe cast turns an absent or different
     * element into null.
     */
    private val bedRoomMultiElement by lazy {
        form.getElementByTag("bedRooms") as? FilterMultiElement<*>
    }
    private val floorSingleElement by lazy { form.getElementByTag("floorId") as? FilterSingleElement<*> }
    private val styleMultiElement by lazy { form.getElementByTag("styleIds") as? FilterMultiElement<*> }
    private val orientationsMultiElement by lazy { form.getElementByTag("orientations") as? FilterMultiElement<*> }
    private val picsSingleElement by lazy { form.getElementByTag("hasPics") as? FilterSingleElement<*> }
    private val cityElement by lazy { form.getElementByTag("doubleCity") as? FilterAreaDoublePickerElement }
}
