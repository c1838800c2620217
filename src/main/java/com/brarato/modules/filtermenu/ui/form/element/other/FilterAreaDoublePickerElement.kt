/*
 * Form element that lets the user pick a HouseArea from a two-column DoublePicker, with cities on
 * the left and the chosen city's road areas on the right. setOptions must run first: it stores the
 * city list and builds the picker, and the right column reloads from a city's areaList whenever
 * the left selection changes. convert binds the title row, shows the selected name or a fallback,
 * and opens the picker on click, writing the picked pair into value. setChoice and resetChoice
 * keep the stored value and the picker position in step.
 */
package com.brarato.modules.filtermenu.ui.form.element.other

import android.graphics.Typeface
import android.util.TypedValue

import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.base.cache.Configs
import com.brarato.base.widget.dialog.DoublePicker
import com.brarato.app.ext.findColor
import com.brarato.app.ext.onClick
import com.brarato.form.model.Element
import com.brarato.modules.filtermenu.data.bean.CityArea
import com.brarato.modules.filtermenu.data.bean.HouseArea
import com.brarato.modules.filtermenu.data.bean.RoadArea
import com.brarato.ui.widget.CustomTitle

/**
 * 商圈选择器
 */
class FilterAreaDoublePickerElement : Element<HouseArea> {
    /**
     * The view type is the hash code of that string literal.
     */
    private constructor(tag: String) : super(tag, "FilterSinglePickerElement".hashCode()) {
        setLayoutId(R.layout.view_filter_single_picker)
        setDecoration(true)
    }

    private var mCityAreas: List<CityArea>? = null
    private var mTitle: String? = null
    fun setTitleName(mTitle: String): FilterAreaDoublePickerElement {
        this.mTitle = mTitle
        return this
    }

    private var doublePicker: DoublePicker<CityArea, RoadArea>? = null

    /**
     * cityAreas must be non-empty and its first entry's areaList non-null, or the indexing and !!
     * throw; the right column starts with the first city's areas.
     */
    fun setOptions(cityAreas: List<CityArea>) {
        mCityAreas = cityAreas

        doublePicker =
            DoublePicker<CityArea, RoadArea>(context).setData(cityAreas, cityAreas[0].areaList!!)
                .onLeftSelected { mDoublePicker, cityArea ->
                    mDoublePicker.setRightData(cityArea.areaList!!)
                }
    }

    companion object {
        fun createInstance(tag: String): FilterAreaDoublePickerElement {
            return FilterAreaDoublePickerElement(tag)
        }
    }

    /**
     * The tip text uses the light colour only while no value is set.
     */
    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        val title: CustomTitle = helper.getView(R.id.customTitle) ?: return
        title.txtTitle.text = mTitle ?: ""
        title.txtTitle.setTypeface(null, Typeface.NORMAL)
        title.txtTitle.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimension(R.dimen.filter_title_textSize)
        )

        title.tipTxt.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimension(R.dimen.filter_title_textSize)
        )

        title.tipTxt.text = getOptionStr(value)
        title.tipTxt.setTextColor(context.findColor(if (value == null) R.color.fontLight else R.color.fontDark))

        // doublePicker stays null until setOptions runs, so a click before then opens nothing.
        title.onClick {
            doublePicker?.show { cityArea, area ->
                value =
                    HouseArea(
                        cityArea,
                        area
                    )
            }
        }
    }

    /**
     * A road area with id 0 counts as no road: for a road with id 0 under a city named "A", this
     * returns "A"; with no value at all it returns "全部".
     */
    private fun getOptionStr(houseArea: HouseArea?): String? {
        if (houseArea?.roadArea != null && houseArea.roadArea.id != 0) {
            return houseArea.roadArea.name
        } else if (houseArea?.cityArea?.name != null) {
            return houseArea.cityArea?.name
        } else {
            return "全部"
        }
    }

    fun setChoice(cityValue: HouseArea?) {
        setSelectValue(cityValue)
    }

    fun resetChoice() {
        setSelectValue(null)
    }

    /**
     * Does nothing until setOptions has stored a city list.
     */
    private fun setSelectValue(cityValue: HouseArea?) {
        if (mCityAreas != null) {
            val selectedCity = Configs.city
            var selectedCityIndex = mCityAreas!!.map { it.name }.indexOf(selectedCity)
            // If Configs.city matches no city name, the first city is used; a match on the third
            // entry gives index 2.
            if (selectedCityIndex == -1) {
                selectedCityIndex = 0
            }
            var selectedRoadIndex = 0
            val leftCityArea: CityArea =
                mCityAreas!![selectedCityIndex]
            // The chosen city's areaList must be non-null and non-empty here.
            var rightRoadArea: RoadArea =
                mCityAreas!![selectedCityIndex].areaList!![selectedRoadIndex]

            // A given value wins; null falls back to the chosen city paired with its first road
            // area.
            value = cityValue ?: HouseArea(leftCityArea, rightRoadArea)
            if (cityValue == null) {
                mCityAreas!![selectedCityIndex].areaList?.let {
                    doublePicker?.setRightData(it)
                    doublePicker?.setSelectionWithItemPosition(selectedCityIndex, 0)
                }
            } else {
                // Positions are found by matching names, not by object identity.
                val cityIndex = mCityAreas!!.map { it.name }.indexOf(cityValue.cityArea.name)
                mCityAreas!![cityIndex].areaList?.let {
                    selectedRoadIndex = it.map { road -> road.name }.indexOf(cityValue.roadArea.name)
                }
                mCityAreas!![cityIndex].areaList?.let {
                    doublePicker?.setRightData(it)
                    doublePicker?.setSelectionWithItemPosition(cityIndex, selectedRoadIndex)
                }
            }

        }

    }

}
