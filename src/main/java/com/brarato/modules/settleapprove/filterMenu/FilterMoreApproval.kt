/*
 * A filter panel for approval lists. build() wires the city, rent-type and application-date
 * controls, plus the employee and approval-date controls when status is 2. onOpen() copies the
 * stored value back into those views, and the views then hold the pending choices until confirm.
 * beSure() reads the views into a MoreApproveFilterBean, stores it, or null when empty, then emits
 * on valueChangeSubject and hides the panel.
 */
package com.brarato.modules.settleapprove.filterMenu

import android.content.Context
import android.view.View
import android.widget.Button
import android.support.constraint.ConstraintLayout
import com.brarato.R
import com.brarato.utils.DateConvertUtils
import com.brarato.dialog.bottom_dialog.picker.PickerDialog
import com.brarato.dialog.bottom_dialog.picker.SinglePicker
import com.brarato.app.ext.findColor
import com.brarato.filter.elements.FilterView
import com.brarato.modules.settleapprove.filterMenu.bean.MoreApproveFilterBean
import com.brarato.service.entity.litepal.CityData
import com.brarato.modules.usercenter.service.entity.response.Employee
import com.brarato.ui.widget.CustomDateRange
import com.brarato.ui.widget.CustomRadioGroup
import com.brarato.ui.widget.CustomTitle
import org.litepal.LitePal

/**
 * status decides whether the employee and approval-time controls exist in the flow. employees
 * feeds the employee picker and the name lookup in beSure().
 */
class FilterMoreApproval(
    context: Context,
    filterTag: Int,
    val status: Int,
    val employees: List<Employee>
) :
    FilterView<MoreApproveFilterBean>(context, R.layout.filter_more_not_approve, filterTag) {

    companion object {
        fun createInstance(
            context: Context,
            filterTag: Int,
            status: Int,
            employees: List<Employee>
        ): FilterMoreApproval {
            return FilterMoreApproval(context, filterTag, status, employees)


        }
    }

    /**
     * Both pickers are created lazily on first tap and reused afterwards, so their item lists are
     * fixed at creation.
     */
    private var cityPicker: SinglePicker? = null

    private var employeePicker: SinglePicker? = null

    /**
     * Filled by build() from LitePal; calling build() a second time would append every city again.
     */
    private var cityData: ArrayList<CityData> = ArrayList()//城市


    override fun build(): FilterMoreApproval {
        // The empty listener makes the container clickable, so taps on the panel background are
        // consumed.
        findViewById<ConstraintLayout>(R.id.container)
            .setOnClickListener { }

        cityData.addAll(LitePal.findAll(CityData::class.java))

        findViewById<CustomTitle>(R.id.item_city)
            .setOnClickListener {
                pickCity()
            }

        // status 为 2 时显示审核人
        if (status == 2) {
            findViewById<CustomTitle>(R.id.item_employee).visibility = View.VISIBLE
            findViewById<CustomTitle>(R.id.item_employee)
                .setOnClickListener {
                    pickerEmployee()
                }
            //审核时间
            findViewById<CustomTitle>(R.id.title_approve_time).visibility = View.VISIBLE
            findViewById<CustomDateRange>(R.id.item_approve_time).visibility = View.VISIBLE
        }
        //重置
        findViewById<Button>(R.id.btn_reset)
            .setOnClickListener {
                reset()
            }

        findViewById<Button>(R.id.btn_sure)
            .setOnClickListener {
                beSure()
            }
        return this
    }

    private fun pickerEmployee() {
        if (employeePicker == null) {
            employeePicker = SinglePicker(
                this.context,
                employees.map { it.firstName },
                object : PickerDialog.ClickSureCallback {
                    override fun onClickSureCallback() {
                        // Confirming only writes the chosen name into the row view. The stored
                        // filter changes only when beSure() runs.
                        refreshEmployee(employees[employeePicker!!.currentPosition])
                        employeePicker?.dismiss()
                    }
                },
                object : SinglePicker.PickerCallback {
                    override fun onPickerSelected(position: Int) {
                    }
                })
        }

        employeePicker?.show()
        // The preselected row comes from the committed value, not the row text. After a pick that
        // was not confirmed, reopening jumps back to the committed employee, or to index 0.
        employeePicker?.setSelectedPosition(getCurrentEmployeePosition(getValue()?.employee))

    }

    private fun pickCity() {
        if (cityPicker == null) {

            this.cityPicker = SinglePicker(
                this.context,
                this.cityData.map { it.name },
                object : PickerDialog.ClickSureCallback {
                    override fun onClickSureCallback() {
                        // currentPosition falls back to 0 if the picker is somehow null here. An
                        // empty cityData would make this index fail.
                        refreshCity(cityData[cityPicker?.currentPosition ?: 0])
                        cityPicker?.dismiss()
                    }
                },
                object : SinglePicker.PickerCallback {
                    override fun onPickerSelected(position: Int) {
                    }
                })
        }

        cityPicker?.show()

        cityPicker?.setSelectedPosition(getCurrentCityPosition(getValue()?.cityData))
    }


    /**
     * 重置筛选
     */
    private fun reset() {
        // Reset only changes the views. The stored value stays as it was until the user confirms.
        refreshCity(null)
        refreshRentType(-1)
        refreshApplyDate(null, null)
        if (status == 2) {
            refreshEmployee(null)
            refreshApproveDate(null, null)
        }
    }

    private fun beSure() {
        val moreApproveFilterBean = MoreApproveFilterBean()

        // The city is recovered by matching the displayed name; "全部" is the placeholder meaning no
        // city filter. If two cities share a name, find returns the first one.
        val fv: String? = findViewById<CustomTitle>(R.id.item_city).tipTxt.text.toString()
        if (fv != "全部") {
            moreApproveFilterBean.cityData = cityData.find { cityData -> cityData.name == fv }
        }

        if (status == 2) {
            val employee = findViewById<CustomTitle>(R.id.item_employee).tipTxt.text.toString()
            if (employee != "全部") {

                // The employee is matched by firstName, so duplicate first names always resolve to
                // the earliest employee in the list.
                moreApproveFilterBean.employee = employees.find { it.firstName == employee }
            }

            if (findViewById<CustomDateRange>(R.id.item_approve_time).getStartDate() != null) {
                moreApproveFilterBean.approvalTimeStart =
                    DateConvertUtils.dateToString(findViewById<CustomDateRange>(R.id.item_approve_time).getStartDate())
            }

            if (findViewById<CustomDateRange>(R.id.item_approve_time).getEndDate() != null) {
                moreApproveFilterBean.approvalTimeEnd =
                    DateConvertUtils.dateToString(findViewById<CustomDateRange>(R.id.item_approve_time).getEndDate())
            }

        }

        // Radio index maps to bizType as 0→2, 1→1, 2→3. Index -1 (nothing chosen) leaves bizType
        // untouched, and refreshRentType() applies the inverse mapping.
        if (findViewById<CustomRadioGroup>(R.id.radio_rent_type).getCurrentIndex() != -1) {
            when (findViewById<CustomRadioGroup>(R.id.radio_rent_type).getCurrentIndex()) {
                0 -> moreApproveFilterBean.bizType = 2
                1 -> moreApproveFilterBean.bizType = 1
                2 -> moreApproveFilterBean.bizType = 3
            }
        }


        if (findViewById<CustomDateRange>(R.id.item_apply_time).getStartDate() != null) {
            moreApproveFilterBean.unrentCommitTimeStart =
                DateConvertUtils.dateToString(findViewById<CustomDateRange>(R.id.item_apply_time).getStartDate())
        }

        if (findViewById<CustomDateRange>(R.id.item_apply_time).getEndDate() != null) {
            moreApproveFilterBean.unrentCommitTimeEnd =
                DateConvertUtils.dateToString(findViewById<CustomDateRange>(R.id.item_apply_time).getEndDate())
        }



        // An empty bean is stored as null, so "nothing selected" and "no filter" read the same to
        // consumers.
        if (moreApproveFilterBean.isVoid())
            setValue(null)
        else setValue(moreApproveFilterBean)

        // The value is set before emitting so listeners read the new filter. helper must be
        // attached by now or the !! throws.
        valueChangeSubject.onNext(this)
        helper!!.hide(true)
    }

    /**
     * Restoring from getValue() discards any edits from a panel that was closed without
     * confirming.
     */
    override fun onOpen(): FilterView<MoreApproveFilterBean> {
        getValue().also {
            if (it == null) {
                refreshCity(null)
                refreshRentType(-1)
                refreshApplyDate(null, null)
                // The approval fields are reset even when status is not 2; they are simply hidden
                // in that case.
                refreshApproveDate(null, null)
                refreshEmployee(null)
            } else {
                refreshCity(it.cityData)
                refreshRentType(it.bizType)
                refreshApplyDate(it.unrentCommitTimeStart, it.unrentCommitTimeEnd)
                refreshApproveDate(it.approvalTimeStart, it.approvalTimeEnd)
                refreshEmployee(it.employee)
            }
        }
        return this
    }

    private fun refreshCity(city: CityData?) {
        findViewById<CustomTitle>(R.id.item_city).tipTxt.text = if (city == null) {
            "全部"
        } else {
            city.name
        }


        findViewById<CustomTitle>(R.id.item_city).tipTxt.setTextColor(
            context.findColor(
                when (city) {
                    null -> R.color.fontLight
                    else -> R.color.fontDark
                }
            )
        )
    }

    private fun refreshEmployee(employee: Employee?) {
        findViewById<CustomTitle>(R.id.item_employee).tipTxt.text = employee?.firstName ?: "全部"
        findViewById<CustomTitle>(R.id.item_employee).tipTxt.setTextColor(
            context.findColor(
                when (employee) {
                    null -> R.color.fontLight
                    else -> R.color.fontDark
                }
            )
        )
    }

    /**
     * Finds the picker row by id. It returns 0 when city is null or absent, e.g. a stored city
     * with an id not in cityData starts the picker at the first row.
     */
    private fun getCurrentCityPosition(city: CityData?): Int {
        if (city != null)
            cityData.forEachIndexed { index, any ->
                if (any.id == city.id) {
                    return index
                }
            }
        return 0
    }

    private fun getCurrentEmployeePosition(employee: Employee?): Int {
        if (employee != null)
            // The early return from inside forEachIndexed exits the whole function with the first
            // index whose employeeId matches.
            employees.forEachIndexed { index, any ->
                if (any.employeeId == employee.employeeId) {
                    return index
                }
            }
        return 0
    }


    /**
     * 刷新业务类型
     */
    private fun refreshRentType(bizType: Int) {
        // Inverse of beSure(): bizType 2→index 0, 1→1, 3→2. -1 or 0 clears the group, and any
        // other value leaves the radio state as it was.
        when (bizType) {
            -1, 0 -> findViewById<CustomRadioGroup>(R.id.radio_rent_type).reset()
            1 -> findViewById<CustomRadioGroup>(R.id.radio_rent_type).setCurrentIndex(1)
            2 -> findViewById<CustomRadioGroup>(R.id.radio_rent_type).setCurrentIndex(0)
            3 -> findViewById<CustomRadioGroup>(R.id.radio_rent_type).setCurrentIndex(2)

        }
    }

    private fun refreshApplyDate(startTime: String?, endTime: String?) {
        // The same two setters serve reset (nulls) and restore (stored strings), so both paths go
        // through the widget's own handling.
        findViewById<CustomDateRange>(R.id.item_apply_time).setStartDate(startTime)
        findViewById<CustomDateRange>(R.id.item_apply_time).setEndDate(endTime)
    }

    private fun refreshApproveDate(startTime: String?, endTime: String?) {
        findViewById<CustomDateRange>(R.id.item_approve_time).setStartDate(startTime)
        findViewById<CustomDateRange>(R.id.item_approve_time).setEndDate(endTime)
    }
}
