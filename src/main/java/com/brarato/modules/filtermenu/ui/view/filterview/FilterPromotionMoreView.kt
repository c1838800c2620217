/*
 * Builds a "more filters" panel for promotion listings, backed by a Form rendered into the
 * layout's RecyclerView. The init block chooses which filter elements to show based on type.
 * build() puts them into the form and wires the bottom button's two actions. Confirming publishes
 * the form values, hides the panel and saves each element's current value into private fields.
 * onOpen() writes those saved values back, so edits made without confirming are dropped when the
 * panel is reopened.
 */
package com.brarato.modules.filtermenu.ui.view.filterview

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import com.brarato.R
import com.brarato.base.context.LifeCycle
import com.brarato.filter.elements.FilterView
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.modules.filtermenu.data.BedRoomsEnum
import com.brarato.modules.filtermenu.data.HouseUnFinishedEnum
import com.brarato.modules.filtermenu.data.bean.CityResponse
import com.brarato.modules.filtermenu.data.bean.PriceRange
import com.brarato.modules.filtermenu.ui.form.element.FilterMultiElements
import com.brarato.modules.filtermenu.ui.form.element.FilterPickerElements
import com.brarato.modules.filtermenu.ui.form.element.FilterSingleElements
import com.brarato.modules.filtermenu.ui.form.element.base.FilterMultiElement
import com.brarato.modules.filtermenu.ui.form.element.base.FilterSingleElement
import com.brarato.modules.filtermenu.ui.form.element.base.FilterSinglePickerElement
import com.brarato.modules.filtermenu.ui.form.element.other.Departure
import com.brarato.modules.filtermenu.ui.form.element.other.FilterDepartureElement
import com.brarato.modules.filtermenu.ui.form.element.other.FilterMoneyRangeElement
import com.brarato.ui.widget.BottomButton

@SuppressLint("ViewConstructor")
class FilterPromotionMoreView(val type: MoreViewPromotionType, private val isOnline: Boolean) :
    FilterView<HashMap<String, Any>>(LifeCycle.stackTop()!!, R.layout.view_filter_more, 0) {
    private val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
    private val bottomButton: BottomButton = findViewById(R.id.bottom_button)
    private val form: Form = Form(context, recyclerView)


    //楼盘状态,默认在线
    private val uncompletedSingleElement: FilterSingleElement<*>? by lazy {
        form.getElementByTag("uncompletedType") as? FilterSingleElement<*>
    }

    //空置时长
    private val varaDateSingleElement: FilterSingleElement<*>? by lazy {
        form.getElementByTag("vara") as? FilterSingleElement<*>
    }

    //发起人
    private val departureSingleElement: FilterDepartureElement? by lazy {
        form.getElementByTag("departure") as? FilterDepartureElement
    }

    //房间数量
    private val bedRoomMultiElement: FilterMultiElement<*>? by lazy {
        form.getElementByTag("bedRooms") as? FilterMultiElement<*>
    }

    //租金区间
    private val moneyRangElement: FilterMoneyRangeElement? by lazy {
        form.getElementByTag("range") as? FilterMoneyRangeElement
    }

    private val cityElement: FilterSinglePickerElement<*>? by lazy {
        form.getElementByTag("cityList") as? FilterSinglePickerElement<*>
    }

    /**
     * These hold the values from the last confirm. They stay null until the first confirm, so the
     * first onOpen passes null to every setChoice.
     */
    private var uncompletedValue: HouseUnFinishedEnum? = null
    private var varaDateValue: String? = null
    private var departureValue: Departure? = null
    private var bedRoomsValue: List<BedRoomsEnum>? = null
    private var moneyRangValue: PriceRange? = null
    private var cityValue: CityResponse? = null

    val elements: ArrayList<Element<*>>

    init {
        elements = ArrayList()
        // The element count depends on type: PROMOTION_ONLINE_OFFLINE gets six elements,
        // VACANT_ROOM gets four (no online-state element and no departure element), and any other
        // type gets five.
        if (type == MoreViewPromotionType.PROMOTION_ONLINE_OFFLINE) {
            elements.add(
                FilterSingleElements.createUnFinishedSingleElement(
                    isOnline = isOnline
                )
            ) // 在线状态
        }
        elements.add(FilterSingleElements.createVaraDateSingleElement()) // 闲置时长
        if (type != MoreViewPromotionType.VACANT_ROOM) {
            elements.add(FilterSingleElements.createDepartureElement()) // 发起人
        }
        elements.add(FilterMultiElements.createBedRoomMultiElement()) // 房间数量
        elements.add(FilterPickerElements.createMoneyRangeElement()) // 租金范围
        elements.add(FilterPickerElements.createAreaPickerElement()) // 面积
    }

    override fun build(): FilterView<HashMap<String, Any>> {
        form.replaceElements(elements)

        // This action only clears the on-screen choices. It publishes nothing and leaves the saved
        // fields unchanged, so closing without confirming brings the earlier choices back on the
        // next onOpen.
        this.bottomButton.setOnLessClick {
            uncompletedSingleElement?.resetChoice()
            varaDateSingleElement?.resetChoice()
            departureSingleElement?.resetChoice()
            bedRoomMultiElement?.resetChoice()
            moneyRangElement?.resetChoice()
            cityElement?.resetChoice()
        }
        this.bottomButton.setOnMainClick {
            // The value is set before subscribers are notified, so they read the new map. Nulls
            // are passed as the form returns them, and the display lambda treats them as unset.
            setValue(form.getValuesWithNull(false))
            valueChangeSubject.onNext(this)
            helper?.hide(false)
            uncompletedValue =
                uncompletedSingleElement?.value as? HouseUnFinishedEnum?
            varaDateValue =
                varaDateSingleElement?.value?.toString()
            departureValue = departureSingleElement?.value
            // This cast is unchecked, so the element types of the list are not verified at
            // runtime.
            bedRoomsValue =
                bedRoomMultiElement?.value as? List<BedRoomsEnum>?
            moneyRangValue = moneyRangElement?.value
            cityValue = cityElement?.value as? CityResponse?
        }
        return this
    }

    override fun onOpen(): FilterView<HashMap<String, Any>> {
        uncompletedSingleElement?.setChoice(uncompletedValue)
        varaDateSingleElement?.setChoice(varaDateValue)
        departureSingleElement?.setChoice(departureValue)
        bedRoomMultiElement?.setChoice(bedRoomsValue)
        moneyRangElement?.setChoice(moneyRangValue)
        cityElement?.setChoice(cityValue)
        return this
    }

    companion object {
        fun createInstance(
            type: MoreViewPromotionType,
            titleName: String = "筛选",
            isOnline: Boolean = true
        ): FilterView<HashMap<String, Any>> {
            return FilterPromotionMoreView(type, isOnline).setDisplayValue {
                // The panel shows the non-default label only if some value is neither null nor an
                // empty string. For example, {range=null, vara=""} shows the default label, while
                // adding bedRooms=[x] switches it to the other label.
                return@setDisplayValue if (it.values.any { v -> !(v == null || v == "") }) {
                    "已筛选"
                } else {
                    "筛选"
                }
            }.setTitle(titleName).setValueToServer {
                // A null value reaches the server as an empty map, never as null.
                return@setValueToServer it ?: HashMap()
            }.build()

        }
    }
}
