/*
 * Shows a bottom dialog that lists BottomSheetBean items in a vertical RecyclerView, with an
 * optional bold title, a divider view that can be hidden, and a cancel text that dismisses the
 * dialog. The layout is inflated in the constructor call and passed to BottomDialog. onCreate then
 * looks up the views and wires up the adapter. Tapping a row dismisses the dialog first, then
 * hands the clicked bean and its position to the callback.
 */
package com.brarato.ui.widget

import android.content.Context
import android.os.Bundle
import android.text.TextPaint
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.brarato.R
import com.brarato.dialog.bottom_dialog.BottomDialog
import com.brarato.app.ext.onClick
import com.brarato.app.ext.setVisible
import com.brarato.service.entity.bean.BottomSheetBean
import com.brarato.ui.adapter.BottomSheetAdapter
import com.brarato.ui.adapter.decoration.CustomDividerDecoration

class BottomSheetDialog(
    val mContext: Context,
    private val mList: List<BottomSheetBean>,
    private val title: String?,
    private val showDivider: Boolean = true,
    private val onItemClickerListener: (BottomSheetBean, Int) -> Unit
) : BottomDialog(
    mContext,
    LayoutInflater.from(mContext).inflate(R.layout.bottom_dialog_sheet, null),
    true,
    true
) {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tvCancel = findViewById<TextView>(com.brarato.fangzhuzhu.R.id.tv_cancel)
        val recyclerView = findViewById<RecyclerView>(com.brarato.fangzhuzhu.R.id.recyclerView)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        val viewDivider = findViewById<View>(R.id.view_divider)
        viewDivider.setVisible(showDivider)
        // Only a null title hides the title view; an empty string still leaves it visible, showing
        // no text.
        if (title == null) {
            tvTitle.setVisible(false)
        } else {
            val titleTv: TextPaint = tvTitle.paint
            // Bold comes from the paint's fake-bold flag rather than a typeface, so it applies to
            // whatever font the view already uses.
            titleTv.isFakeBoldText = true
            tvTitle.text = title
        }
        tvCancel.onClick {
            dismiss()
        }
        val linearLayoutManager = LinearLayoutManager(recyclerView.context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.addItemDecoration(
            CustomDividerDecoration()
        )
        val adapter = BottomSheetAdapter(mList)
        adapter.bindToRecyclerView(recyclerView)
        // The position i indexes the adapter's own data, so the bean reported is the one the
        // adapter holds at that row, e.g. tapping the third row passes adapter.data[2] and 2.
        adapter.setOnItemClickListener { _, _, i ->
            dismiss()
            onItemClickerListener(adapter.data[i], i)
        }

    }

}
