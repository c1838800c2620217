/*
 * Shows a contract's bills in a list inside a form element, and lets the user merge the first bill
 * with the one after it, or the last bill with the one before it, and undo either merge.
 * setOriginData turns the raw payments into display beans. The first real bill becomes a scattType
 * 1 bean and the last becomes a scattType 2 bean, and each holds the pair of payments it can
 * combine. The adapter built in convert shares the same data list, sends merge clicks back to
 * dealMergeOperate and writes edits into the element's value. When hasDeposit is true, index 0 is
 * the deposit and every merge position shifts by one.
 */
package com.brarato.modules.contract.new_contract.element

import android.annotation.SuppressLint

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.service.manager.UserManager
import com.brarato.form.model.Element
import com.brarato.modules.contract.new_contract.adapter.ViewBillElementAdapter
import com.brarato.modules.contract.new_contract.bean.BillViewBean
import com.brarato.modules.contract.new_contract.bean.PaymentResponse
import com.brarato.modules.contract.new_contract.bean.PaymentsItem
import com.brarato.modules.contract.new_contract.bean.ScattCon

class ViewBillElement(
    tag: String,
    private val isMonthPay: Boolean,
    val onRefresh: ViewBillElementAdapter.OnRefreshBills,
) : Element<Pair<Number?, ArrayList<ScattCon>>>(tag, "ViewBillElement".hashCode()) {

    /**
     * Raw payments from the last setOriginData call; dealOriginData reads each bill's neighbours
     * from this list by position.
     */
    private val originData = ArrayList<PaymentResponse>()
    /**
     * Tells whether index 0 is a deposit bill, which stays out of every merge.
     */
    private var hasDeposit = false

    private var adapter: ViewBillElementAdapter? = null
    private var recyclerView: RecyclerView? = null

    private val hasPermission = UserManager.getInstance().hasPermission("FMBILL_P")
    /**
     * The adapter gets this list by reference, so the merge methods change it in place and then
     * only notify the adapter.
     */
    private val data: ArrayList<BillViewBean> = ArrayList()

    init {
        layoutId = R.layout.element_bill_view
        decoration = false
    }

    /**
     * Runs on every bind and makes a new adapter over the shared data list, so all state lives in
     * data. Until the first bind, adapter is null and every notifyDataSetChanged call below does
     * nothing.
     */
    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        helper.setText(com.brarato.fangzhuzhu.R.id.txt_title, title)
        // The title's visibility follows the FMBILL_P permission result.
        helper.setGone(com.brarato.fangzhuzhu.R.id.txt_title, hasPermission)
        recyclerView = helper.getView(com.brarato.fangzhuzhu.R.id.recyclerView)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        adapter = ViewBillElementAdapter(
            context,
            data,
            isMonthPay,
            object : ViewBillElementAdapter.MergeOperation {
                override fun operate(scattType: Int, mergeType: Int) {
                    dealMergeOperate(scattType, mergeType)
                }
            },
            object : ViewBillElementAdapter.OnValueChange {
                override fun valueChange(index: Int?, scattCon: ArrayList<ScattCon>) {
                    // Each change reported by the adapter replaces the whole element value with
                    // the index and its split list.
                    value = Pair(index, scattCon)
                }
            },
            object : ViewBillElementAdapter.OnRefreshBills {
                override fun refresh(scattCon: ScattCon?) {
                    onRefresh.refresh(scattCon)
                }
            }
        )
        recyclerView?.adapter = adapter
    }

    // 设置原始数据
    fun setOriginData(paymentResponse: List<PaymentResponse>, hasDeposit: Boolean, isEditable: Boolean) {
        // Must be stored before dealOriginData runs, because it decides which positions count as
        // the first and last bill.
        this.hasDeposit = hasDeposit
        originData.apply {
            clear()
            addAll(paymentResponse)
        }
        data.run {
            clear()
            addAll(dealOriginData())
            // The editable flag is set after the beans are built, so every bean gets the same
            // value.
            forEach {
                it.isEditable = isEditable
            }
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Example with a deposit and four payments p0..p3: p0 and p2 stay plain, p1 becomes type 1
     * paired with p2, and p3 becomes type 2 paired with p2. Without a deposit and with two
     * payments, p0 is type 1 (p0, p1) and p1 is type 2 (p0, p1).
     */
    private fun dealOriginData(): List<BillViewBean> {
        return originData.map {
            when {
                // The first-bill cases come before the last-bill cases. So with a deposit and two
                // payments, index 1 is a type 1 bean with no partner, and a single payment without
                // a deposit is treated the same way.
                hasDeposit && originData.size >= 2 && originData.indexOf(it) == 1 -> {
                    BillViewBean(
                        false,
                        it,
                        it,
                        if (originData.size >= 3) originData[2] else null,
                        1,
                        hasDeposit
                    )
                }
                !hasDeposit && originData.size >= 1 && originData.indexOf(it) == 0 -> {
                    BillViewBean(
                        false,
                        it,
                        it,
                        if (originData.size >= 2) originData[1] else null,
                        1,
                        hasDeposit
                    )
                }
                hasDeposit && originData.size >= 3 && originData.indexOf(it) == originData.size - 1 -> {
                    BillViewBean(
                        false,
                        it,
                        originData[originData.size - 2],
                        originData[originData.size - 1],
                        2,
                        hasDeposit
                    )
                }
                !hasDeposit && originData.size >= 2 && originData.indexOf(it) == originData.size - 1 -> {
                    BillViewBean(
                        false,
                        it,
                        originData[originData.size - 2],
                        originData[originData.size - 1],
                        2,
                        hasDeposit
                    )
                }
                else -> {
                    // Middle bills and the deposit become plain beans that cannot merge.
                    BillViewBean(it, hasDeposit)
                }
            }
        }.toList()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun dealMergeOperate(scattType: Int, mergeType: Int) {
        // scattType tells which end was clicked (1 = first, 2 = last) and mergeType tells the
        // action (1 = merge, 2 = cancel); any other pair is ignored.
        when {
            scattType == 1 && mergeType == 1 -> mergeToNext()
            scattType == 1 && mergeType == 2 -> cancelFirstMerge()
            scattType == 2 && mergeType == 1 -> mergeToBefore()
            scattType == 2 && mergeType == 2 -> cancelLastMerge()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun mergeToNext() {
        val scattBill = data[if (hasDeposit) 1 else 0]
        val item1 = scattBill.item1
        val item2 = scattBill.item2

        // Nothing happens if the first bill has no partner. The merged payment takes item2's
        // rentEnd and deadLine, item1's title and rentStart, the sum of both amounts and both
        // payment lists.
        if (item1 != null && item2 != null) {
            scattBill.payment = PaymentResponse(
                item2.rentEnd, item1.amount + item2.amount,
                mergePayments(item1.payments, item2.payments),
                item1.title, item2.deadLine, item1.rentStart
            )
            scattBill.isMerged = true
            // With a deposit, four beans means deposit, first, one middle bill and last. Removing
            // the middle leaves only first and last, so an unmerged last bill is set to null,
            // which blocks it from merging the other way.
            if ((hasDeposit && data.size == 4 || !hasDeposit && data.size == 3) &&
                data.last().isMerged == false
            ) {
                data.last().isMerged = null
            }
            // Drops the bill right after the first bill, because it is now part of the first bill.
            data.removeAt(if (hasDeposit) 2 else 1)
            adapter?.notifyDataSetChanged()
        }
    }

    // 这里是取消第一期和第二期的合并，拆分出第二期
    @SuppressLint("NotifyDataSetChanged")
    private fun cancelFirstMerge() {
        val scattBill = data[if (hasDeposit) 1 else 0]
        val item1 = scattBill.item1
        val item2 = scattBill.item2
        // The payment goes back to item1 even when there is no item2 to split out.
        scattBill.payment = item1
        scattBill.isMerged = false

        if (item2 != null) {
            val nextScattBill = BillViewBean(item2, hasDeposit)
            nextScattBill.isSelected = scattBill.isSelected
            nextScattBill.isEditable = scattBill.isEditable

            // 如果第一期和第二期分离出来后总数只有三期，最后面两期就是原始的，而中间期是被合并的，则最后一期变成标志为false。
            if ((hasDeposit && data.size == 3 || !hasDeposit && data.size == 2) &&
                data.last().isMerged == null
            ) {
                data.last().isMerged = false
            }// 如果本身就是两期的，拆分的是第二期，则把该期改为是原数据的第二期
            else if (hasDeposit && data.size == 2 || !hasDeposit && data.size == 1) {
                // Here the first bill was the only one left. The split-off bill copies its pair
                // and becomes a type 2 end, so it can later be merged from the other side.
                nextScattBill.item1 = data[if (hasDeposit) 1 else 0].item1
                nextScattBill.item2 = data[if (hasDeposit) 1 else 0].item2
                nextScattBill.isMerged = false
                nextScattBill.scattType = 2
            }
            // 把拆分出来的期数放回对应的位置。 有押金放第三个位置，无押金放第二个位置
            data.add(if (hasDeposit) 2 else 1, nextScattBill)
        }
        adapter?.notifyDataSetChanged()
    }

    private fun mergeToBefore() {
        // Mirror of mergeToNext for the last bill: the new payment runs from item1's rentStart and
        // title to item2's rentEnd and deadLine.
        val scattBill = data.last()
        val scattPrev = scattBill.item1
        val scattNext = scattBill.item2

        if (scattPrev != null && scattNext != null) {
            scattBill.payment = PaymentResponse(
                scattNext.rentEnd, scattPrev.amount + scattNext.amount,
                mergePayments(scattPrev.payments, scattNext.payments), scattPrev.title, scattNext.deadLine,
                scattPrev.rentStart
            )
            scattBill.isMerged = true
            // Example without a deposit: three beans (first, middle, last) become two after the
            // merge, so an unmerged first bill is set to null to block a second merge.
            if ((hasDeposit && data.size == 4 || !hasDeposit && data.size == 3) &&
                data[if (hasDeposit) 1 else 0].isMerged == false
            ) {   // 如果合并完期数只有两期时，第一期的标志改成为null
                data[if (hasDeposit) 1 else 0].isMerged = null
            }
            // Drops the bill just before the last one, because it is now part of the last bill.
            data.removeAt(data.size - 2)
            adapter?.notifyDataSetChanged()
        }
    }

    // 解除最后两期合并，解除后，将最后一期分离
    private fun cancelLastMerge() {
        val scattBill = data.last()
        val scattPrev = scattBill.item1
        val scattNext = scattBill.item2

        // After a cancel, the last bill shows only its own payment, item2.
        scattBill.payment = scattNext
        scattBill.isMerged = false
        if (scattPrev != null) {
            val lastScattBill = BillViewBean(scattPrev, hasDeposit)
            lastScattBill.isSelected = scattBill.isSelected
            lastScattBill.isEditable = scattBill.isEditable
            // 如果拆分前期数只有两期，且第一期的标志为null，则第一期的标志改回false
            if ((hasDeposit && data.size == 3 || !hasDeposit && data.size == 2) &&
                data[if (hasDeposit) 1 else 0].isMerged == null
            ) {
                data[if (hasDeposit) 1 else 0].isMerged = false
            }
            // 如果合并后只剩一期，则第一期和第二期的数据是原数据的第一期和第二期，则把合并后的第一期的数据改为原数据的第一期
            else if (hasDeposit && data.size == 2 || !hasDeposit && data.size == 1) {
                // Only the merged bill was left, so the split-off bill takes its pair and becomes
                // a type 1 end that can merge forward again.
                lastScattBill.item1 = data.last().item1
                lastScattBill.item2 = data.last().item2
                lastScattBill.isMerged = false
                lastScattBill.scattType = 1
            }
            // Puts the split-off bill directly before the last bill.
            data.add(data.size - 1, lastScattBill)
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * If one list is null, the other list itself is returned, and if both are null the result is
     * null. Otherwise a new list holds payments1 followed by payments2.
     */
    private fun mergePayments(payments1: List<PaymentsItem>?, payments2: List<PaymentsItem>?): List<PaymentsItem>? {
        return when {
            payments1 == null -> payments2
            payments2 == null -> payments1
            else -> {
                val itemList = ArrayList<PaymentsItem>()
                itemList.addAll(payments1)
                itemList.addAll(payments2)
                itemList
            }
        }
    }

    /**
     * Replaces the display list directly and skips dealOriginData, so the caller's beans must
     * already carry scattType, item1 and item2 for merging to work.
     */
    fun setData(newData: List<BillViewBean>) {
        data.run {
            clear()
            addAll(newData)
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Changes only the editable flag; merge state and the element's value stay as they are.
     */
    fun setEditable(editable: Boolean) {
        data.forEach {
            it.isEditable = editable
        }
        adapter?.notifyDataSetChanged()
    }
}
