/*
 * Builds a more-filters panel for contracts that edits a caller-supplied request map in place,
 * with a date-type radio group, start and end date pickers and a signing-employee picker.
 * createNewInstance must run first because it stores the map and context and inflates the view.
 * getView then returns the panel, and setOnMoreViewConfirmListener registers the confirm callback.
 * Widgets are seeded from the map, and the pickers and the employee dialog write into it at once.
 * Reset blanks four keys, and confirm hands the same map object to the listener.
 */
package com.brarato.modules.filtermenu.ui.view

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.afollestad.materialdialogs.GravityEnum
import com.afollestad.materialdialogs.MaterialDialog
import com.brarato.R
import com.brarato.app.ext.onClick
import com.brarato.app.ext.setVisible
import com.brarato.form.adapter.ElementDecoration
import com.brarato.modules.filtermenu.service.inter.OnContractFilterConfirmClick
import com.brarato.service.manager.UserManager
import com.brarato.utils.DateConvertUtils
import com.brarato.utils.EmptyUtils
import com.brarato.utils.MapRemoveNullUtil
import java.util.Calendar
import java.util.Date

class FilterContractMoreView {
    private var mListener: OnContractFilterConfirmClick? = null
    /**
     * The caller's own map object is stored, so every write below is visible to the caller even
     * before confirm.
     */
    private lateinit var mRequestMap: MutableMap<String, Any>
    /**
     * Radio choice as a code: 0 for all, 1 for start date, 2 for end date, 4 for rent date. It is
     * copied into the map only on confirm.
     */
    private var mDateType = 0
    private lateinit var mView: View
    private lateinit var mContext: Context
    private lateinit var tvStartTime: TextView
    private lateinit var tvEndTime: TextView
    private lateinit var tvPickRouter: TextView

    companion object {
        const val STARTTIME = "startDate"
        const val ENDTIME = "endDate"
        const val DATETYPE = "dateType"
        const val SIGNUSERID = "signUserId"
    }

    /**
     * Must run before getView, since mView and the other lateinit fields are only set here.
     */
    fun createNewInstance(context: Context, requestMap: MutableMap<String, Any>): FilterContractMoreView {
        this.mRequestMap = requestMap
        mContext = context
        initView(mContext)
        return this
    }
    private fun initView(context: Context?) {
        // A null or non-Activity context makes this cast throw.
        val layoutInflater = (context as Activity).layoutInflater
        mView = layoutInflater.inflate(R.layout.view_contract_filter_more,null)

        val btnReset = mView.findViewById<Button>(com.brarato.fangzhuzhu.R.id.btn_reset)
        val btnConfirm = mView.findViewById<Button>(R.id.btn_confirm)
        val rgRentDate = mView.findViewById<RadioGroup>(R.id.rg_rent_date)
        val rbRentStartDate = mView.findViewById<RadioButton>(R.id.rb_rent_start_date)
        val rbRentEndDate = mView.findViewById<RadioButton>(R.id.rb_rent_end_date)
        val rbRentDate = mView.findViewById<RadioButton>(R.id.rb_rent_date)
        val rbRentAll = mView.findViewById<RadioButton>(R.id.rb_rent_all)
        val llTime = mView.findViewById<LinearLayout>(R.id.ll_time)
        tvStartTime = mView.findViewById(R.id.tx_start_time)
        tvEndTime = mView.findViewById(R.id.tx_end_time)
        tvPickRouter = mView.findViewById(R.id.tx_pick_router)


        // Safe casts turn values of another type into null, such as the empty strings written by
        // reset.
        val startTime = mRequestMap[STARTTIME] as? String
        val endTime = mRequestMap[ENDTIME] as? String
        val userId = mRequestMap[SIGNUSERID] as? Int
        val dateType = mRequestMap[DATETYPE] as? Int


        rgRentDate.apply {
            when(dateType){
                1 -> { rbRentStartDate.isChecked = true }
                2 -> { rbRentEndDate.isChecked = true }
                4 -> { rbRentDate.isChecked = true}
                else-> rbRentAll.isChecked = true
            }
        }
        // Null, empty or unknown codes become 0, which matches the else branch that checks
        // rbRentAll.
        mDateType = dateType?.takeIf { it == 1 || it == 2 || it == 4 } ?: 0
        llTime.setVisible(mDateType != 0)

        // If no employee matches the stored id, the picker text keeps its layout default.
        UserManager.getInstance().employees.filter {
            it.employeeId == userId
        }.getOrNull(0)?.let {
            tvPickRouter.text = it.firstName
        }

        tvStartTime.text = startTime
        tvEndTime.text = endTime

        //时间
        tvStartTime.onClick {
            // The shown text seeds the picker, so an empty field opens on today.
            showDatePicker(tvStartTime.text.toString(),true)
        }

        //时间
        tvEndTime.onClick {
            showDatePicker(tvEndTime.text.toString(), false)
        }

        tvPickRouter.onClick {
            showDialogSinatory()
        }
        //重置
        btnReset.onClick {
            // Checking rbRentAll fires the checked-change listener, which sets mDateType to 0 and
            // hides the time row.
            rbRentAll.isChecked = true
            tvStartTime.text = ""
            tvEndTime.text = ""
            tvPickRouter.text = "请选择"
            // Keys are blanked with empty strings rather than removed, and other keys in the map
            // are left untouched.
            mRequestMap[STARTTIME]  = ""
            mRequestMap[ENDTIME]  = ""
            mRequestMap[DATETYPE]  = ""
            mRequestMap[SIGNUSERID] = ""
        }

        //确定
        btnConfirm.onClick {
            MapRemoveNullUtil.removeNullValue(mRequestMap)
            // The date type is only sent with a start date. For example, type 2 with only an end
            // date chosen sends an empty DATETYPE.
            if (EmptyUtils.isEmpty(mRequestMap[STARTTIME])) {
                mRequestMap[DATETYPE] = ""
            }else{
                mRequestMap[DATETYPE] = mDateType
            }

            // Without a registered listener, confirm only updates the map.
            mListener?.onClick(mRequestMap)
        }
        rgRentDate.setOnCheckedChangeListener { _, i ->
            mDateType = when (i) {
                R.id.rb_rent_all -> 0
                R.id.rb_rent_date -> 4
                R.id.rb_rent_start_date -> 1
                R.id.rb_rent_end_date -> 2
                else -> 0
            }
            llTime.setVisible(mDateType == 1 || mDateType == 2 || mDateType == 4)
        }
    }

    private fun showDatePicker(time: String, isStartTime: Boolean) {
        // An empty field, or a stored date that yields no Calendar, falls back to the current
        // date.
        var calSelect = getCalender(time)
        if (calSelect == null){
            calSelect = Calendar.getInstance()
            calSelect.time = Date()
        }
        val dateListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
            val cal = Calendar.getInstance()
            // The month from the dialog is zero-based, as Calendar.set expects.
            cal.set(year,month,day)
            val timeText = DateConvertUtils.dateToString(cal.time,"yyyy-MM-dd")
            if (isStartTime){
                // The old end date is read before the start is written so the two can be compared.
                val endCal = getCalender(mRequestMap[ENDTIME] as? String)
                mRequestMap[STARTTIME] = timeText
                tvStartTime.text = timeText
                // Keeps start no later than end, so a start one day past the current end moves the
                // end to that same day.
                if (endCal != null && cal.after(endCal)){
                    mRequestMap[ENDTIME] = timeText
                    tvEndTime.text = timeText
                }
            }else{
                val startCal = getCalender(mRequestMap[STARTTIME] as? String)
                mRequestMap[ENDTIME] = timeText
                tvEndTime.text = timeText
                // Mirror rule: an end before the current start pulls the start back to the same
                // day.
                if (startCal != null && cal.before(startCal)){
                    mRequestMap[STARTTIME] = timeText
                    tvStartTime.text = timeText
                }
            }
        }
        DatePickerDialog(mContext, dateListener, calSelect!!.get(Calendar.YEAR), calSelect!!.get(Calendar.MONTH), calSelect!!.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun getCalender(time: String?): Calendar? {
        // Empty or null text gives null so callers can fall back to a default.
        if (EmptyUtils.isNotEmpty(time)) {
            return DateConvertUtils.stringToCalendar(time, "yyyy-MM-dd")
        }
        return  null
    }

    //签约人弹框
    private fun showDialogSinatory() {
        val employees = UserManager.getInstance().employees
        // Preselects the current signer, otherwise the first employee, which requires a non-empty
        // employee list.
        var employee = employees.firstOrNull { it.employeeId == mRequestMap[SIGNUSERID] as? Int } ?: employees[0]
        MaterialDialog.Builder(mContext)
            .title("签约人")
            .titleGravity(GravityEnum.CENTER)
            .itemsGravity(GravityEnum.CENTER)
            .itemsColor(Color.parseColor("#4d4d4d"))
            .items(employees.map { it.firstName })
            .itemsCallback { dialog, itemView, which, text ->
                employee = employees[which]
                // The id is written as soon as an item is tapped, before confirm.
                mRequestMap["signUserId"] = employee.employeeId
                tvPickRouter.text = employee.firstName
            }.build().apply {
                // Highlights the preselected employee in the list.
                this.selectedIndex = employees.indexOf(employee)
                recyclerView.addItemDecoration(ElementDecoration())
            }.show()
    }

    /**
     * Wraps the lambda in the listener interface and returns this for chaining.
     */
    fun setOnMoreViewConfirmListener(action: (MutableMap<String, Any>) -> Unit): FilterContractMoreView {
        this.mListener = object : OnContractFilterConfirmClick {
            override fun onClick(map: MutableMap<String, Any>) {
                action.invoke(map)
            }
        }
        return this
    }

    fun getView(): View {
        return mView
    }
}
