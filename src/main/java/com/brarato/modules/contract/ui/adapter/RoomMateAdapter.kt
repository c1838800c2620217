/*
 * Lists roommates with name and phone. The edit flag, fixed at construction, decides whether each
 * row's delete button shows and how far the name is indented. Delete removes the row from the
 * adapter's own data list. A tap on the phone passes the row position and item to the optional
 * listener.
 */
package com.brarato.modules.contract.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.base.utils.ext.dpInt
import com.brarato.modules.contract.new_contract.bean.FmSign

/**
 * 室友列表适配器
 * @param isAbleEdit 是否可以编辑
 * @param data 数据列表
 * @param listener 通过手机号码获取信息
 */
class RoomMateAdapter(
    private val isAbleEdit: Boolean,
    data: MutableList<FmSign>,
    val listener: ((itemPosition: Int, FmSign) -> Unit)?,
) : BaseQuickAdapter<FmSign, BaseViewHolder>(R.layout.item_mate_list, data) {
    /**
     * item is nullable; a null item leaves both text views with null text.
     */
    override fun convert(helper: BaseViewHolder, item: FmSign?) {
        //删除按钮
        val deleteBtn = helper.itemView.findViewById<ImageView>(R.id.deleteBtn)
        //姓名
        val nameTxt = helper.itemView.findViewById<TextView>(R.id.nameTxt)
        //手机号码
        val phoneTxt = helper.itemView.findViewById<TextView>(R.id.phoneTxt)
        //条目填充
        nameTxt.text = item?.firstName
        phoneTxt.text = item?.mobilePhone

        if (isAbleEdit) {
            deleteBtn.visibility = View.VISIBLE
        } else {
            deleteBtn.visibility = View.GONE
        }

        //设置姓名边距
        val layoutParams = nameTxt.layoutParams as LinearLayout.LayoutParams
        // Read-only rows give the name a 16dp start margin and editable rows none; the params are
        // assigned back so the view lays out again.
        layoutParams.marginStart =
            if (!isAbleEdit)
                16f.dpInt()
            else
                0
        nameTxt.layoutParams = layoutParams

        deleteBtn.setOnClickListener {
            // adapterPosition is read when clicked, not when bound, so rows shifted by earlier
            // removals still delete the right index.
            this.remove(helper.adapterPosition)
        }
        phoneTxt.setOnClickListener {
            // As with delete, the position is taken at click time; the listener gets it together
            // with the bound item.
            listener?.invoke(helper.adapterPosition, item!!)
        }
    }
}
