/*
 * Renders a filter panel for choosing which contract date to filter on, plus an optional start/end
 * date range, and stores the result in the element's ContractSource value. Each convert call
 * rebinds the layout: it builds a four-column grid of date-type options whose click handler writes
 * dateType, shows or hides the date row and moves the check mark. Tapping a date label opens
 * showDatePicker, which writes startDate or endDate and moves the other end when the picked date
 * crosses it. resetChoice clears the checks and the value through the adapter saved by the latest
 * convert.
 */
package com.brarato.modules.filtermenu.ui.form.element.other

import android.app.DatePickerDialog
import android.widget.LinearLayout
import android.widget.TextView

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView

import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.utils.DateConvertUtils
import com.brarato.utils.EmptyUtils
import com.brarato.app.ext.onClick
import com.brarato.app.ext.setVisible
import com.brarato.filter.models.ListEntity
import com.brarato.form.model.Element
import com.brarato.modules.filtermenu.data.bean.ContractSource
import com.brarato.filter.adapter.FilterGridListAdapter
import com.brarato.service.entity.bean.BaseBean
import com.brarato.ui.adapter.decoration.GridVerticalItemDecoration

import java.util.Calendar
import java.util.Date

import org.jetbrains.anko.dip

/**
 * The view type is the hash of a fixed string, so every instance of this element shares one view
 * type.
 */
class FilterContractTimeRangeElement private constructor(tag: String) : Element<ContractSource>(tag, "FilterContractTimeRangeElement".hashCode()) {
    companion object {
        fun createInstance(tag: String): FilterContractTimeRangeElement = FilterContractTimeRangeElement(tag)
    }

    init {
        layoutId = R.layout.view_filter_contract_time_range
        decoration = false
    }

    /**
     * Column count shared by the grid layout manager and the item decoration, so spacing matches
     * the columns.
     */
    private var mCount: Int = 4
    private lateinit var tvStartTime: TextView
    private lateinit var tvEndTime: TextView
    private var mChoiceStr: String? = null
    private var myAdapter: FilterGridListAdapter<BaseBean>? = null
    /**
     * Each option's id is the dateType code a click writes: positions 0 to 3 map to codes 0, 1, 2
     * and 4.
     */
    val options = arrayListOf(
            ListEntity(BaseBean(0, "不限")),
            ListEntity(BaseBean(1, "起租日期")),
            ListEntity(BaseBean(2, "退租日期")),
            ListEntity(BaseBean(4, "签约日期"))
    )

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        tvStartTime = helper.getView(R.id.tv_start_time)
        tvEndTime = helper.getView(R.id.tv_end_time)
        val llTime: LinearLayout = helper.getView(R.id.ll_time)

        val recyclerView: RecyclerView = helper.getView(com.brarato.fangzhuzhu.R.id.recyclerView)
        val tvTitle: TextView = helper.getView(R.id.tv_title)
        tvTitle.text = "按日期筛选"
        tvTitle.paint.isFakeBoldText = true

        tvStartTime.onClick {

            showDatePicker(tvStartTime.text.toString(), true)

        }

        tvEndTime.onClick {

            showDatePicker(tvEndTime.text.toString(), false)

        }

        mChoiceStr = null
        // The layout manager is null only before this RecyclerView's first bind; a recycled view
        // keeps its decoration, so adding it again would stack the spacing.
        val firstBind = recyclerView.layoutManager == null
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, mCount)
        with(recyclerView.context) {
            if (firstBind) {
                recyclerView.addItemDecoration(GridVerticalItemDecoration(this.dip(10), mCount))
            }
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.setMargins(0, 0, 0, this.dip(20))
            recyclerView.layoutParams = params
        }
        // The date range row is only shown once a concrete date type is selected
        llTime.setVisible((value?.dateType ?: 0) != 0)

        // A new adapter is built on every bind, but it wraps the shared options list, so check
        // states survive rebinds.
        val adapter = FilterGridListAdapter<BaseBean>(options, null)
        adapter.bindToRecyclerView(recyclerView)
        adapter.setOnItemClickListener { _, _, i ->

            val contractSource = value ?: ContractSource()
            // Maps the clicked position to a code, e.g. position 3 stores dateType 4; any other
            // position outside 1 to 3 stores 0, meaning no date filter.
            contractSource.dateType = when (i) {
                1 -> 1
                2 -> 2
                3 -> 4
                else -> 0
            }
            this.value = contractSource
            llTime.setVisible(i != 0)
            // Only the clicked position stays checked, so clicking position 2 unchecks the other
            // three options.
            options.forEachIndexed { index, _ ->
                adapter.data[index].apply {
                    (this as ListEntity<*>).isChecked = index == i
                }
            }
            adapter.notifyDataSetChanged()
        }
        // Kept so resetChoice can refresh the grid.
        myAdapter = adapter
    }

    /**
     * Clears every check and drops the whole value, including any chosen dates.
     */
    fun resetChoice() {
        options.forEach {
            it.isChecked = false
        }
        myAdapter?.notifyDataSetChanged()
        value = null
    }

    /**
     * 显示时间选择器
     */
    private fun showDatePicker(date: String, isStart: Boolean) {
        // Uses today when the label is empty or stringToCalendar returns null.
        val calender = getCalender(date)
                ?: Calendar.getInstance().apply {
                    time = Date()
                }
        // The picker's month is zero-based, like Calendar's, so it is passed to Calendar.set
        // unchanged.
        val datePickerDialog = DatePickerDialog(context, DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->

            val dateInstance = Calendar.getInstance()
            dateInstance.set(year, month, dayOfMonth)
            val dateStr = DateConvertUtils.dateToString(dateInstance.time, "yyyy-MM-dd")

            if (isStart) {
                tvStartTime.text = dateStr
                value = (value ?: ContractSource()).apply { startDate = dateStr }
                // If the new start falls after the stored end, the end is moved to match, e.g.
                // picking day 20 as start when the end is day 10 sets both to day 20.
                getCalender(value?.endDate)?.apply {
                    if (dateInstance.after(this)) {
                        tvEndTime.text = dateStr
                        value = (value ?: ContractSource()).apply { endDate = dateStr }
                    }
                }
            } else {
                tvEndTime.text = dateStr
                value = (value ?: ContractSource()).apply { endDate = dateStr }
                // The same rule in reverse: an end before the stored start also becomes the new
                // start.
                getCalender(value?.startDate)?.apply {
                    if (dateInstance.before(this)) {
                        tvStartTime.text = dateStr
                        value = (value ?: ContractSource()).apply { startDate = dateStr }
                    }
                }
            }


        }, calender[Calendar.YEAR], calender[Calendar.MONTH], calender[Calendar.DATE])
        datePickerDialog.show()
    }

    /**
     * Returns null for a null or empty string, so callers can skip the comparison or fall back to
     * today.
     */
    private fun getCalender(dateStr: String?): Calendar? {
        return if (EmptyUtils.isNotEmpty(dateStr)) {
            DateConvertUtils.stringToCalendar(dateStr, "yyyy-MM-dd")
        } else {
            null
        }
    }

}
