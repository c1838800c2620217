/*
 * Shows bills grouped by status as collapsible sections. Each section has a header row whose
 * title, colour and arrow depend on the group's status, and a nested RecyclerView that a
 * BillListAdapter fills with the group's bills. Tapping the header shows or hides the nested list
 * and switches the arrow to match. Tapping a bill either opens BillDetailActivity with the bill's
 * id as "paymentId" or, for some payment types on contracts that are not in status 5, shows a
 * notice dialog instead.
 */
package com.brarato.modules.contract.ui.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.freeler.iosdialog.IOSDialog
import com.brarato.R
import com.brarato.base.SimpleDividerDecoration
import com.brarato.modules.billcenter.ui.activity.BillDetailActivity
import com.brarato.modules.billcenter.ui.adapter.BillListAdapter
import com.brarato.modules.contract.service.entity.response.BillSectionBean
import org.jetbrains.anko.clearTop
import org.jetbrains.anko.intentFor

class BillListSectionAdapter(
        val context: Context,
        layoutId: Int,
        data: MutableList<BillSectionBean>) : BaseQuickAdapter<BillSectionBean, BaseViewHolder>(layoutId, data) {
    override fun convert(helper: BaseViewHolder, item: BillSectionBean) {
        val tvTitle = helper.getView<TextView>(R.id.tx_title)
        // Statuses 1, 2 and 6 have fixed titles. Any other status gets an empty title, so the
        // header row shows no text.
        val title =
                when (item.status) {
                    1 -> "已完成账单"
                    2 -> "待处理账单"
                    6 -> "已作废账单"
                    else -> ""
                }
        tvTitle.text = title
        // Only pending bills (status 2) use the theme colour. Every other status uses black.
        tvTitle.setTextColor(
                ContextCompat.getColor(context,
                        if (item.status == 2) R.color.themeColor else R.color.black))
        val recyclerView = helper.getView<RecyclerView>(com.brarato.fangzhuzhu.R.id.recyclerView)
        val ivArrow = helper.getView<ImageView>(R.id.img_arrow)
        // Whether a section is expanded is stored on the nested list's visibility, not on the
        // item. A recycled holder therefore keeps the previous toggle state, and the arrow is
        // drawn from that state. Gray arrows are used only for status 1; all other statuses get
        // red ones.
        if (recyclerView.visibility == View.VISIBLE) {
            ivArrow.setImageDrawable(ContextCompat.getDrawable(context,
                    if (item.status == 1) R.drawable.icon_arrow_up_gray else R.drawable.icon_arrow_up_red))
        } else {
            ivArrow.setImageDrawable(ContextCompat.getDrawable(context,
                    if (item.status == 1) R.drawable.icon_arrow_down_gray else R.drawable.icon_arrow_down_red))
        }

        // A new layout manager and a new adapter are attached on every bind, so the nested list
        // always shows the current item's billSection.
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.apply {
            this.layoutManager = layoutManager
            setHasFixedSize(true)
            // Decorations stay on the view across rebinds, so this check stops a recycled holder
            // from gaining an extra divider each time it is bound.
            if (itemDecorationCount == 0) {
                addItemDecoration(SimpleDividerDecoration(this@BillListSectionAdapter.context, false))
            }
            val billListAdapter = BillListAdapter(R.layout.item_bill_list, R.layout.bill_item_header_layout, item.billSection)
            adapter = billListAdapter
            // This replaces any earlier header listener. The new one captures this bind's item, so
            // the arrow colour follows the current status.
            helper.getView<LinearLayout>(R.id.ll_title).setOnClickListener {
                recyclerView.visibility = if (recyclerView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                if (recyclerView.visibility == View.VISIBLE) {
                    ivArrow.setImageDrawable(ContextCompat.getDrawable(this@BillListSectionAdapter.context,
                            if (item.status == 1) R.drawable.icon_arrow_up_gray else R.drawable.icon_arrow_up_red))
                } else {
                    ivArrow.setImageDrawable(ContextCompat.getDrawable(this@BillListSectionAdapter.context,
                            if (item.status == 1) R.drawable.icon_arrow_down_gray else R.drawable.icon_arrow_down_red))
                }
            }

            // Here position indexes item.billSection, the list given to BillListAdapter. Entries
            // whose t is null are ignored on click.
            billListAdapter.setOnItemClickListener { _, _, position ->
                val t = item.billSection[position].t
                if (t != null) {
                    val paymentType = t.paymentType
                    val contractStatus = t.contractStatus
                    // For example, paymentType 7 with contractStatus 3 shows the dialog, while
                    // paymentType 7 with contractStatus 5 opens the detail screen. Any other
                    // payment type always opens the detail screen.
                    if ((paymentType == 4 || paymentType == 7) && contractStatus != 5) {
                        showNoticeDialog()
                    } else {
                        this@BillListSectionAdapter.context.startActivity(
                                this@BillListSectionAdapter.context.intentFor<BillDetailActivity>("paymentId" to t.id).clearTop())
                    }

                }
            }
        }
    }

    /**
     * Builds a notice dialog with a single positive button that only dismisses it, so no other
     * action follows.
     */
    private fun showNoticeDialog() {
        IOSDialog.Builder(context)
                .setTitle("提示")
                .setSubTitle("请先退租，再退款")
                .setPositiveText("确定")
                .setSubTitleColor(R.color.darkGrayColor)
                .setTitleColor(R.color.black)
                .setPositiveColor(R.color.black)
                .setContentView(R.layout.dialog_top_bottom)
                .setOnPositiveClickListener { _, dialog -> dialog.dismiss() }
                .show()

    }


}
