/*
 * Binds each BillViewBean row of a contract's bill list into a card showing its period title,
 * amount, rent range, deadline and one line per payment fee. A row can offer a merge toggle that
 * calls MergeOperation, and a check icon whose tap selects every row up to the tapped one. After
 * either action, onValueChanged builds ScattCon entries from the first rent period and the last
 * row and reports them, with the selected count, through OnValueChange. Picking a new rent end in
 * the date dialog goes to OnRefreshBills and sets the "is_first_edit_bill" preference to false,
 * which then gates both the merge toggle and the first ScattCon entry. All position lookups use
 * the constructor's beans list.
 */
package com.brarato.modules.contract.new_contract.adapter

import android.app.DatePickerDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import android.support.v4.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.utils.DateConvertUtils
import com.brarato.utils.NumberUtils
import com.brarato.utils.SharedPreferencesUtils
import com.brarato.base.utils.ext.dpInt
import com.brarato.service.manager.UserManager
import com.brarato.modules.contract.new_contract.bean.BillViewBean
import com.brarato.modules.contract.new_contract.bean.ScattCon

import java.util.ArrayList
import java.util.Calendar

import org.jetbrains.anko.dip

/**
 * description:合同选择账单
 */
class ViewBillElementAdapter(val context: Context,
                             private var beans: List<BillViewBean>,
                             val isMonthPay: Boolean,
                             private val mergeOperation: MergeOperation,
                             val valueChange: OnValueChange,
                             val onrefresh: OnRefreshBills) : BaseQuickAdapter<BillViewBean, BaseViewHolder>(R.layout.item_bill_view, beans) {

    /**
     * Read once when the adapter is built, so a later permission change shows only in a new
     * adapter.
     */
    private val hasPermission = UserManager.getInstance().hasPermission("FMBILL_P")
    override fun convert(helper: BaseViewHolder, item: BillViewBean) {
        //item 为bill表单
        val dateBillBean = item.payment

        if (dateBillBean != null) {
            // indexOf compares with equals, so of two equal beans both get the first one's
            // position.
            var count = beans.indexOf(item)
            var converted: String?
            if (item.hasDeposit) {
                // With a deposit, position 0 is the deposit row and keeps its own title, while
                // position 2 reads "2期"; without one, position 0 becomes "1期" below.
                converted = if (count == 0) {
                    dateBillBean.title
                } else {
                    "${count}期"
                }

            } else {
                converted = "${++count}期"
            }
            helper.setText(com.brarato.fangzhuzhu.R.id.txt_title, converted)

            helper.setText(R.id.txt_amount, NumberUtils.formatNum(dateBillBean.amount))
            // BaseQuickAdapter's setGone shows the view when the flag is true, so only a row
            // titled "押金" hides its rent start and end.
            helper.setGone(R.id.re_start_container, dateBillBean.title != "押金")
            helper.setGone(R.id.re_end_container, dateBillBean.title != "押金")
            helper.setText(R.id.txt_rent_start, dateBillBean.rentStart)
            helper.setText(R.id.txt_rent_end, dateBillBean.rentEnd)
            // A merged row of type 1 shows its payment's rent start as the deadline, and a merged
            // row of any other type shows item1's deadline.
            val deadLine = if (item.isMerged == true) {
                if (item.scattType != null && item.scattType == 1) {
                    item.payment?.rentStart
                } else {
                    item.item1?.deadLine
                }
            } else {
                dateBillBean.deadLine
            }
            helper.setText(R.id.txt_dead_line, deadLine)
            val container = helper.getView<LinearLayout>(R.id.ll_payments_container)
            val payments = dateBillBean.payments
            // Holders are reused, so old payment lines must be cleared or they would pile up on
            // every bind.
            container.removeAllViews()
            if (payments != null) {
                for (bean in payments) {
                    container.addView(addPaymentItem(container, bean.typeName, bean.amount), margin(context))
                }

            }
            //设置时间如果是编辑状态能编辑:
            val txtRentEnd = helper.getView<TextView>(R.id.txt_rent_end)
            // Only an unmerged (null or false) type-1 row of a monthly-pay contract gets an
            // editable rent end.
            val isEditAble = isMonthPay && (item.isMerged == null || item.isMerged == false) && (item.scattType != null && item.scattType == 1)
            setEditAble(txtRentEnd, isEditAble)
            txtRentEnd.setOnClickListener {
                // The end date can go no later than the last row's rent end, and no earlier than
                // this row's rent start.
                val rentEnd = beans.last().payment?.rentEnd
                showDatePicker(dateBillBean.rentStart, dateBillBean.rentEnd, dateBillBean.rentStart, rentEnd, 1, 0)
            }
            // The default of true means the merge toggle stays hidden until a date has been picked
            // once.
            val shouldShow = SharedPreferencesUtils.get(context, "is_first_edit_bill", true) as Boolean
            //如果在押金后面和第一期合并（显示左移合并）
            val shouldHideMergeInfo =
                    ((item.scattType != null && item.scattType == 2 && item.hasDeposit && beans.size == 3)//如果是左移押金不显示合并
                            || (!item.hasDeposit && beans.size == 2))
                            && (beans[if (item.hasDeposit) 1 else 0].isMerged != true)//如果前一期未合并
                            && (beans.last().isMerged != true)
            //如果在前一期合并下期
            val shouldHideMergeInfo1 =
                    (item.scattType != null && item.scattType == 1
                            && ((item.hasDeposit && beans.size == 2)
                            || (!item.hasDeposit && beans.size == 1)
                            )
                            && (beans[if (item.hasDeposit) 1 else 0].isMerged == false))
            // The toggle needs the preference set to false and a non-null isMerged. It is also
            // hidden for a lone rent period of type 1 that is unmerged, and, when neither the
            // first rent period nor the last row is merged, for a bill without a deposit that has
            // two rows, or for a type-2 row after a deposit with three rows in all (deposit plus
            // two periods).
            helper.setGone(R.id.ll_merge_container, !shouldShow && item.isMerged != null && !shouldHideMergeInfo && !shouldHideMergeInfo1)
            // An unmerged type 1 merges into the next period, an unmerged type 2 merges into the
            // previous one, and any merged row with a type offers to cancel.
            val mergeStatus = if (item.isMerged == false && item.scattType == 1) {
                "合并到下期"
            } else if (item.isMerged == false && item.scattType == 2) {
                "合并到上期"
            } else if (item.isMerged == true && item.scattType != null) {
                "取消合并"
            } else {
                ""
            }
            helper.setText(R.id.txt_merge_status, mergeStatus)
            //处理合并事件
            helper.getView<LinearLayout>(R.id.ll_merge_container).setOnClickListener {
                // operate gets (scattType, mergeType), where mergeType 1 merges and 2 cancels,
                // matching the label above; a row with a null scattType makes no call.
                if (item.isMerged == false && item.scattType == 1) {
                    mergeOperation.operate(1, 1)
                } else if (item.isMerged == true && item.scattType == 1) {
                    mergeOperation.operate(1, 2)
                } else if (item.isMerged == false && item.scattType == 2) {
                    mergeOperation.operate(2, 1)
                } else if (item.isMerged == true) {
                    if (item.scattType != null && item.scattType == 2) {
                        mergeOperation.operate(2, 2)
                    }
                }

                // Runs after operate returns, so it reads isMerged as operate left it.
                onValueChanged()
            }
            //单选

            val view = helper.getView<ImageView>(R.id.img_check)
            view.visibility = if (item.isEditable && hasPermission) {
                View.VISIBLE
            } else {
                View.GONE
            }
            view.setImageDrawable(ContextCompat.getDrawable(context, if (item.isSelected) R.drawable.ic_multi_elect_pre else R.drawable.ic_multi_elect_n))
            helper.getView<LinearLayout>(R.id.ll_item_container).setOnClickListener {

                // Every row before the tapped one becomes selected, every later row is cleared,
                // and the tapped row toggles. With four rows, tapping an unselected row 2 selects
                // rows 0–2 and clears row 3. If indexOf returns -1, all rows are cleared.
                val index = beans.indexOf(item)
                beans.forEachIndexed { i, billViewBean ->
                    if (index == 0 && i == 0) {
                        billViewBean.isSelected = !item.isSelected
                    } else if (i == index) {
                        billViewBean.isSelected = !item.isSelected
                    } else {
                        billViewBean.isSelected = i <= index
                    }
                }
                onValueChanged()
                // Many rows can change at once, so every row is rebound to redraw its check icon.
                notifyDataSetChanged()
            }
        }

    }

    private fun onValueChanged() {
        val billViewBean = arrayListOf<ScattCon>()
        // Index of the first rent period, 1 when row 0 is the deposit; beans must hold at least
        // one row.
        val hasDeposit = if (beans[0].hasDeposit) 1 else 0
        val hasNotEditedBefore = SharedPreferencesUtils.get(context, "is_first_edit_bill", true) as Boolean
        if (!hasNotEditedBefore) {
            val item1 = beans[hasDeposit].item1
            if (item1 != null) {
                // Falls back to 0 when the first period has no payments list.
                val amount = item1.payments?.first()?.amount ?: 0F
                // Sends 1 when the first period is merged, otherwise 0, so this entry is added as
                // soon as the bill has been edited, whether merged or not.
                val cmd = if (beans[hasDeposit].isMerged == true) 1 else 0
                billViewBean.add(ScattCon(null, scattMergeType = cmd, scattType = 1, to = item1.rentEnd, from = item1.rentStart, amount = amount))
            }
        }
        // Needs at least two rent-period rows, and the last row must be merged.
        if (((hasDeposit != 0 && this.beans.size > 2) || (hasDeposit == 0 && this.beans.size > 1)) && this.beans.last().isMerged == true) {
            val item2 = beans.last().item2
            if (item2 != null) {
                var amount = item2.payments?.first()?.amount ?: 0F
                billViewBean.add(ScattCon(price = null, scattMergeType = 1, scattType = 2, to = item2.rentEnd, from = item2.rentStart, amount = amount))
            }
        }
        // The selected count goes out as the index argument.
        val size = this.beans.filter { it->it.isSelected }.size
        valueChange.valueChange(size, billViewBean)
    }

    private fun addPaymentItem(container: LinearLayout, title: String, value: Float): View {
        // Not attached here, because the caller adds it with its own margin params.
        val view = LayoutInflater.from(context).inflate(R.layout.item_bill_view_payment, container, false)
        val titleView = view.findViewById<TextView>(com.brarato.fangzhuzhu.R.id.txt_title)
        titleView.text = title
        val valueView = view.findViewById<TextView>(R.id.txt_value)
        valueView.text = NumberUtils.formatNum(value)
        return view
    }

    private fun margin(context: Context): LinearLayout.LayoutParams {
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Full width, 4dp gap below each payment line.
        params.setMargins(0, 0, 0, context.dip(4))
        return params
    }

    private fun setEditAble(textView: TextView, editAble: Boolean) {
        // Resource 0 removes the left edit icon.
        textView.setCompoundDrawablesWithIntrinsicBounds(if (editAble)
            R.drawable.ic_edit
        else
            0,
                0, 0, 0)
        textView.setTextColor(ContextCompat.getColor(context, if (editAble)
            R.color.primary
        else
            R.color.fontLight))
        textView.compoundDrawablePadding = 3f.dpInt()
        textView.isClickable = editAble
        // Disabling the view also stops its click listener from firing on rows that cannot be
        // edited.
        textView.isEnabled = editAble
    }

    fun showDatePicker(rentStart: String, rentEnd: String,
                       minDate: String, maxDate: String?, scattType: Int, scattMergeType: Int) {
        val calendar = Calendar.getInstance()
        // Type 1 edits the rent end, so the dialog opens on it; any other type edits the rent
        // start.
        calendar.time = DateConvertUtils.stringToDate(if (scattType == 1) rentEnd else rentStart)
        val datePickerDialog = DatePickerDialog(
                context,
                DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                    calendar.set(Calendar.YEAR, year)
                    // DatePicker and Calendar both count months from 0, so the month passes
                    // through unchanged.
                    calendar.set(Calendar.MONTH, month)
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    val selectDate = DateConvertUtils.dateToString(calendar.time)
                    val newRentStart = if (scattType == 1) rentStart else selectDate
                    val newRentEnd = if (scattType == 1) selectDate else rentEnd
                    onRefresh(ScattCon(null, scattMergeType, scattType, newRentStart, newRentEnd, null))
                    // From here on the merge toggle can show, and onValueChanged adds the
                    // first-period entry.
                    SharedPreferencesUtils.put(context, "is_first_edit_bill", false)
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH))
        // Type 2 gets only a lower bound from minDate; type 1 cannot go before the rent start and,
        // when maxDate is given, cannot go past it.
        if (scattType == 2) {
            datePickerDialog.datePicker.minDate = DateConvertUtils.stringToDate(minDate).time
        } else {
            datePickerDialog.datePicker.minDate = DateConvertUtils.stringToDate(rentStart).time
            if (maxDate != null) {
                datePickerDialog.datePicker.maxDate = DateConvertUtils.stringToDate(maxDate).time
            }
        }
        datePickerDialog.show()
    }

    interface MergeOperation {
        /**
         * Called with scattType 1 or 2, and mergeType 1 to merge or 2 to cancel.
         */
        fun operate(scattType: Int, mergeType: Int)
    }

    interface OnRefreshBills {
        fun refresh(scattCon: ScattCon?)
    }

    interface OnValueChange {
        /**
         * index receives the number of selected rows, not a position.
         */
        fun valueChange(index: Int?, scattCon: ArrayList<ScattCon>)
    }

    private fun onRefresh(scattCon: ScattCon) {
        this.onrefresh.refresh(scattCon)
    }

}
