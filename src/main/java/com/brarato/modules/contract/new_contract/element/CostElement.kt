/*
 * Form element whose value is a mutable list of CostItem, with one CostItemView per item in a
 * LinearLayout container. New items come from CostItemPicker. Its allowed pay cycles depend on the
 * hasChannel and isShortTerm flags through getCycleList. Adding or deleting an item changes both
 * the container and the list, then calls the registered onValueChange callback with the whole
 * list. setChannel and setShortTerm reset the pay cycle of existing items before reloading.
 */
package com.brarato.modules.contract.new_contract.element

import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.base.utils.ext.showError
import com.brarato.form.model.Element
import com.brarato.modules.contract.new_contract.bean.CostItem
import com.brarato.modules.contract.new_contract.view.CostItemPicker
import com.brarato.modules.contract.new_contract.view.CostItemView
import com.brarato.service.entity.response.PreferencesResponse.CycleListBean

class CostElement(tag: String) : Element<ArrayList<CostItem>>(tag, "CostElement".hashCode()) {

    /**
     * Holds the container from the last bind so clearFocus can reach it. It stays null until
     * convert has run.
     */
    private var group: LinearLayout? = null

    private var isShortTerm: Boolean = false

    private var hasChannel : Boolean = false

    /**
     * Only one callback is kept. It receives the whole list after an add, a delete, or a change
     * reported by an item view.
     */
    private var onValueChange:((value: ArrayList<CostItem>?)->Unit)? = null

    init {
        setLayoutId(R.layout.element_add_exes)
        setDecoration(false)
    }

    fun setChannel(hasChannel: Boolean): CostElement {
        this.hasChannel = hasChannel

        setDefaultPayCycle()
        reload()

        return this
    }

    fun setShortTerm(isShortTerm: Boolean): CostElement {
        this.isShortTerm = isShortTerm

        setDefaultPayCycle()
        reload()

        return this
    }

    /**
     * Every item with a non-null cycleId becomes cycle 99, whatever the flags say. An item at
     * cycle 3 moves to 99 even after setShortTerm(false). Items with a null cycleId are left
     * alone.
     */
    private fun setDefaultPayCycle(){
        value?.forEach{item->
            if(item.cycleId != null){
                item.cycleId = 99
                item.cycleName = "一次付清"
            }
        }

    }

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)

        helper.itemView.findViewById<TextView>(R.id.titleTxt).text = title
        val addBtn = helper.itemView.findViewById<TextView>(R.id.addBtn)
        group = helper.itemView.findViewById(R.id.container)

        // Clearing first keeps a rebind from duplicating item views, since one view is added per
        // list entry.
        group?.removeAllViews()
        value?.forEach {
            addView(group!!, it)
        }

        addBtn.setOnClickListener {
            showPicker(group!!)
        }
    }

    /**
     * 根据是否有渠道、是否短租返回可选的付款周期
     */
    internal fun getCycleList(): List<CycleListBean> {
        // hasChannel is checked first, so hasChannel plus isShortTerm still gives cycles 13 and
        // 99. isShortTerm alone gives only 99. Otherwise nine cycles are offered: 13, 99, then 1
        // to 6 and 12.
        val list = arrayListOf<CycleListBean>()

       if(hasChannel){

           list.add(CycleListBean(13, "随租金付"))
           list.add(CycleListBean(99, "一次付清"))

       }
        else if(isShortTerm){
            list.add(CycleListBean(99, "一次付清"))
        } else {
            list.add(CycleListBean(13, "随租金付"))
            list.add(CycleListBean(99, "一次付清"))
            list.add(CycleListBean(1, "付1"))
            list.add(CycleListBean(2, "付2"))
            list.add(CycleListBean(3, "付3"))
            list.add(CycleListBean(4, "付4"))
            list.add(CycleListBean(5, "付5"))
            list.add(CycleListBean(6, "付6"))
            list.add(CycleListBean(12, "付12"))
        }
        return list
    }

    private fun showPicker(group: LinearLayout) {
        CostItemPicker(context, getCycleList())
                .show {
                    // Duplicates are found with CostItem's equals. A match only shows an error and
                    // changes nothing.
                    if (value?.contains(it) == true) {
                        showError("该费用项已添加")
                    } else {
                        addView(group, it)
                        value?.add(it)
                        onValueChange?.invoke(value)
                    }
                }
    }

    private fun addView(layout: LinearLayout, item: CostItem) {
        val view = CostItemView(context)

        view.setItem(item)

        view.setOnValueChange {
            onValueChange?.invoke(value)
        }

        // Removes the view and the list entry that equals this item, then notifies.
        view.setOnDeleteClickListener {
            layout.removeView(view)
            value?.remove(item)
            onValueChange?.invoke(value)
        }

        // Reopens the picker on this item's current data so the user can change its type or cycle.
        view.setOnNameClickListener { costItem ->
            CostItemPicker(context, getCycleList(), costItem)
                    .show {
                        view.setItem(it)
                    }
        }

        layout.addView(view)
    }

    /**
     * Replaces any callback set earlier and returns this, so it can be chained like setChannel and
     * setShortTerm.
     */
    fun onValueChange(onValueChange:(value: ArrayList<CostItem>?) -> Unit): CostElement {
        this.onValueChange = onValueChange
        return this
    }

    /**
     * Also clears focus from the item views. This does nothing before the first bind.
     */
    override fun clearFocus() {
        super.clearFocus()
        group?.clearFocus()
    }

}
