/*
 * Builds the reservation filter row for a DropDownMenu: two list filters each turn a chosen pair
 * into a one-field map, and this panel gathers city, recorder and type choices into a shared map.
 * While the panel is open, choices live in working fields. Confirming copies them into a Temp
 * snapshot and writes the map. Reopening restores the working fields from that snapshot, so
 * unconfirmed picks are dropped. setMenu forwards each value emitted by valueChange to the
 * caller's callback.
 */
package com.brarato.modules.reserve.helper

import android.content.Context
import com.brarato.R
import com.brarato.base.widget.dialog.SinglePicker
import com.brarato.service.manager.UserManager
import com.brarato.filter.DropDownMenu
import com.brarato.filter.DropDownMenuHelper
import com.brarato.filter.elements.FilterView
import com.brarato.filter.elements.ListFilterView
import com.brarato.form.model.helpers.Convert
import com.brarato.filter.models.ConvertAllowNull
import com.brarato.service.entity.litepal.CityData
import com.brarato.modules.usercenter.service.entity.response.Employee
import com.brarato.ui.widget.RadioSelectCallBack
import kotlinx.android.synthetic.main.filter_reserve_menu.view.*
import org.litepal.LitePal

/**
 * @desc ：预定筛选
 */
class ReserveFilter(context: Context) : FilterView<Map<String, Any?>>(context, R.layout.filter_reserve_menu, 0), RadioSelectCallBack {

    /**
     * Snapshot of the last confirmed choices; typeIndex -1 means no type was picked.
     */
    data class Temp(
        val city: CityData? = null,
        val employee: Employee? = null,
        val typeIndex: Int = -1
    )

    companion object {
        fun setMenu(context: Context, dropDownMenu: DropDownMenu, onFilterChange: (Map<String, Any?>) -> Unit) {
            val reserveStateFilterDataSource = arrayListOf("全部" to 99, "待租客确认" to 1, "已确认" to 2)
            val reserveTypeFilterDataSource = arrayListOf("全部" to 99, "线上预定" to 20, "线下预定" to 0)

            val helper = ReserveFilter(context)

            DropDownMenuHelper
                .createInstance(dropDownMenu)
                .addFilterView(helper.getPairFilter("预定状态", "status", reserveStateFilterDataSource))
                .addFilterView(helper.getPairFilter("预定方式", "payWay", reserveTypeFilterDataSource))
                .addFilterView(helper)
                .valueChange {
                    onFilterChange.invoke(it)
                }
                .build()
        }
    }

    //预定状态/预定方式选择器转string
    private val pairConvert = object : Convert<Pair<String, Any>, String> {
        // The pair's first element serves as both option text and displayed value; the second
        // element is only put into the server map.
        override fun apply(t: Pair<String, Any>): String {
            return t.first
        }
    }

    /**
     * Working choices edited while the panel is open; they become the confirmed state only in
     * onConfirmClick.
     */
    private var city: CityData? = null
    private var employee: Employee? = null
    private var temp: Temp? = null
    /**
     * Reused across confirms; keys are added but never removed, and reset only sets them to null.
     */
    private val map = HashMap<String, Any?>()
    private var typeIndex = -1

    init {
        setTitle("筛选")

        setDisplay()

        setServerValue()

        bottomBtn.setOnMainClick { onConfirmClick() }
        bottomBtn.setOnLessClick { onResetClick() }

        cityTxt.setOnClickListener { showCityPicker() }
        recorderTxt.setOnClickListener { showRecorderPicker() }
        group.setSelectedCallback(this)
    }

    private fun setDisplay() {
        setDisplayValue(object : Convert<Map<String, Any?>, String> {
            override fun apply(t: Map<String, Any?>): String {
                // The header text stays fixed whatever is selected.
                return "筛选"
            }
        })
    }

    private fun setServerValue() {
        setValueToServer(object : ConvertAllowNull<Map<String, Any?>, Map<String, Any?>> {
            override fun apply(t: Map<String, Any?>?): Map<String, Any?> {
                // A null value becomes an empty map.
                return t ?: hashMapOf()
            }
        })
    }

    override fun build(): FilterView<Map<String, Any?>> {
        return this
    }

    /**
     * With no snapshot, both texts show the default label and the group is reset; otherwise the
     * views and working fields take the confirmed values.
     */
    override fun onOpen(): FilterView<Map<String, Any?>> {
        cityTxt.text = temp?.city?.chName ?: "全部"
        recorderTxt.text = temp?.employee?.userName ?: "全部"
        if (temp != null && temp!!.typeIndex != -1) {
            group.setCurrentIndex(temp!!.typeIndex)
        } else {
            group.reset()
        }
        city = temp?.city
        employee = temp?.employee
        typeIndex = temp?.typeIndex ?: -1
        return this
    }

    //城市
    private fun showCityPicker() {
        // Reads every stored CityData row on each click.
        val list = LitePal.findAll(CityData::class.java)
        val picker = SinglePicker(context, list)
        picker.show { _, item ->
            cityTxt.text = item.chName
            city = item
        }
    }

    //录入人
    private fun showRecorderPicker() {
        val list = UserManager.getInstance().employees
        val picker = SinglePicker(context, list)
        picker.show { _, item ->
            recorderTxt.text = item.userName
            employee = item
        }
    }

    override fun onSelected(position: Int) {
        typeIndex = position
    }

    //确定
    private fun onConfirmClick() {
        // The snapshot is taken before the map is written, so reopening shows exactly what was
        // confirmed.
        temp = Temp(city, employee, typeIndex)

        // A null city leaves any existing cityId entry unchanged.
        city?.let { map["cityId"] = it.cityId }
        employee?.let { map["recordUserId"] = it.employeeId }

        // Example: typeIndex 0 gives bizType 2, 2 gives 3, and 1 or any other index except -1
        // gives 1; -1 leaves bizType as it was.
        if (typeIndex != -1)
            map["bizType"] = when (typeIndex) {
                0 -> 2
                2 -> 3
                else -> 1
            }

        setValue(map)

        // Emitting here is what makes the menu's valueChange callback fire.
        this.valueChangeSubject.onNext(this)

        // hide receives true when getValue returns null and false otherwise.
        if (getValue() == null) {
            helper?.hide(true)
        } else {
            helper?.hide(false)
        }
    }

    //重置
    private fun onResetClick() {
        // Each existing key is set to null in place and the mapValues result is discarded, so the
        // keys stay and are passed on with null values.
        map.mapValues { map[it.key] = null }

        temp = null
        city = null
        employee = null
        typeIndex = -1

        // Reset does not emit on valueChangeSubject; only confirm does.
        setValue(map)
        group.reset()
        cityTxt.text = "全部"
        recorderTxt.text = "全部"
    }

    /**
     * Example: field "status" with the pair whose second value is 2 selected gives {status=2};
     * with nothing selected it gives {status=null}.
     */
    private fun getPairFilter(title: String, field: String, list: List<Pair<String, Any>>): ListFilterView<Pair<String, Any>> {
        val view = ListFilterView.createInstance<Pair<String, Any>>(context, 0)
        view.setOptions(list)
        view.setOptionToString(pairConvert)
        view.setDisplayValue(pairConvert)
        view.setValueToServer(object : ConvertAllowNull<Pair<String, Any>, Map<String, Any?>> {
            override fun apply(t: Pair<String, Any>?): HashMap<String, Any?> {
                return hashMapOf(field to t?.second)
            }
        })
        view.setTitle(title)
        return view.build()
    }
}
