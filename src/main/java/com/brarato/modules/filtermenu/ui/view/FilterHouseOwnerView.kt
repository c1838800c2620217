/*
 * Builds a row of side-by-side lists, one per department level held by UserManager, where only the
 * first level starts with data. Tapping an item marks it chosen, fills the next level with that
 * item's children (or with children from the level after it when the next one has none) and
 * empties every deeper level. Each level's list in houseOwnerTypeList backs the adapter at the
 * same index in houseOwnerAdapterList, so both must stay aligned and lists are changed in place.
 * The last tap is recorded in mPosition and mIndex, which the confirm button reads to pick the
 * item it reports to the listener.
 */
package com.brarato.modules.filtermenu.ui.view

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.brarato.R
import com.brarato.app.ext.onClick
import com.brarato.base.SimpleDividerDecoration
import com.brarato.modules.billcenter.ui.adapter.FilterHouseOwnerAdapter
import com.brarato.modules.filtermenu.service.inter.OnFilterHouseOwnerListener
import com.brarato.modules.wallet.service.enity.response.DepartLevelResponse
import com.brarato.service.manager.UserManager

/**
 * 房东筛选
 */
class FilterHouseOwnerView(val activity: Activity) {
    /**
     * The adapters hold these inner lists by reference, so a level is refreshed with clear and
     * addAll; assigning a new list would leave its adapter showing stale rows.
     */
    val houseOwnerTypeList: MutableList<MutableList<DepartLevelResponse>> = ArrayList()

    val houseOwnerAdapterList: MutableList<FilterHouseOwnerAdapter> = ArrayList()
    private var mListener: OnFilterHouseOwnerListener? = null

    fun setOnHouseOwnerListener(listener: OnFilterHouseOwnerListener) {
        mListener = listener
    }

    //当前层级中点击的位置
    var mPosition = 0

    // 当前层级位
    var mIndex = 0

    /**
     * 构造视图
     */
    fun setView(): View {
        // Without this reset, calling setView again would append a second set of levels after the
        // first and break the index alignment that the click handlers rely on.
        houseOwnerTypeList.clear()
        houseOwnerAdapterList.clear()
        val view = activity.layoutInflater.inflate(R.layout.view_filter_houseowner, null)
        val ll = view.findViewById<LinearLayout>(R.id.ll_houseowner)
        val btn = view.findViewById<Button>(R.id.btn_sure)
        // 部门层级结构
        val lal = UserManager.getInstance().departLevel
        // 数据层数
        val listSize = lal.size

        (0..(listSize - 1)).forEach {
            val departLevel = lal[it]
            val levelList = mutableListOf<DepartLevelResponse>()
            // Only the top level is filled at first; lower levels stay empty until an item above
            // them is tapped.
            if (it == 0) {
                levelList.addAll(departLevel)
            }
            houseOwnerTypeList.add(levelList)
            //构建列表
            ll.addView(setRecyclerViewAndAdapter(it, activity))
        }

        // 设置列表点击事件
        houseOwnerAdapterList.forEachIndexed { index, adapter ->
            adapter.setOnItemClickListener { _, _, position ->
                mPosition = position
                mIndex = index
                val data = houseOwnerTypeList[index]
                // 获取当前点击的item
                val departLevel = data[position]

                // 选中当前点击的item改变状态
                choiceItem(departLevel.originId, adapter, data)

                var reserve1 = departLevel.reserve1

                // This counts the "-" separated segments of reserve1, so "a-b" gives 2. With 3
                // levels, that item refreshes the levels below it, while a 3-segment value does
                // not.
                val split = reserve1.split(Regex("-")).count()
                // 判断当前层级是否是倒数第一层
                if (index < listSize - 1) {
                    // 如果当前路径数字小于总层级时进行下面的操作
                    if (split < listSize) {
                        // 先从下一层级中获取
                        var nextData = findNextLevel(lal, index, departLevel.id)
                        // 如果集合为空就从再下一层级获取
                        if (nextData.isEmpty() && index < listSize - 2) {
                            // This falls back to children stored two levels down, but they are
                            // still shown in the level directly below the tapped one.
                            nextData = findNextLevel(lal, index + 1, departLevel.id)
                        }

                        // 刷新下级数据
                        refreshNextAdapter(index, nextData)
                        // 刷新下级数据后需要对再下级数据进行清空操作
                        lal.forEachIndexed { i, _ ->
                            // 清空下一层级之后的所有层级
                            if (i > index + 1) {
                                houseOwnerTypeList[i].clear()
                                houseOwnerAdapterList[i].notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
        }

        btn.onClick {
            val lastSelect: DepartLevelResponse
            // Position 0 on level 0 reports a "不限" placeholder with id "0".
            if (mPosition == 0 && mIndex == 0) {
                //请空所有筛选条件
                lastSelect = DepartLevelResponse("0", "0", "0", "不限", 0, "0", "0", false)
            } else if (mPosition == 0 && mIndex != 0) {
                // On deeper levels, position 0 is the prepended "不限" row, so this reports the item
                // chosen on the parent level instead. It relies on that level having one chosen
                // item.
                lastSelect = houseOwnerTypeList[mIndex - 1].filter { it.isChoice }[0]

            } else {
                lastSelect = houseOwnerTypeList[mIndex].filter { it.isChoice }[0]
            }
            mListener?.onChoice(lastSelect)
        }
        return view
    }

    private fun findNextLevel(departLevels: List<List<DepartLevelResponse>>, index: Int, parentId: String): MutableList<DepartLevelResponse> {
        val levelList = departLevels[index + 1]
        // A parentId of "0" matches nothing, so a "不限" row never opens a sub-level.
        val data = levelList.filter { it.parentId == parentId && parentId != "0" }.toMutableList()
        if (data.isNotEmpty()) {
            // The placeholder is prepended only when children exist. This lets an empty result
            // trigger the caller's fallback to the level after next.
            data.add(0, DepartLevelResponse("0", "0", "0", "不限", 0, "0", "0", false))
        }
        return data
    }


    private fun refreshNextAdapter(i: Int, data: MutableList<DepartLevelResponse>) {
        // Requires i + 1 to be a valid level, which the caller guarantees by checking index <
        // listSize - 1.
        val nextAdapter = houseOwnerAdapterList[i + 1]
        val nextData = houseOwnerTypeList[i + 1]
        nextData.clear()
        nextData.addAll(data)
        nextAdapter.notifyDataSetChanged()
    }

    /**
     * 刷新数据，并选中当前的
     */
    fun choiceItem(id: String, adapter: FilterHouseOwnerAdapter, dataList: MutableList<DepartLevelResponse>) {
        dataList.forEach {
            // Every item is reset first, so exactly the items whose originId matches stay chosen.
            it.isChoice = it.originId == id
        }
        // 如果选中的数据为空，则选中第一条
        if (dataList.filter { it.isChoice }.isEmpty()) {
            if (dataList.isNotEmpty())
                dataList[0].isChoice = true
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * 生成列表和适配器
     */
    private fun setRecyclerViewAndAdapter(i: Int, activity: Activity): RecyclerView {
        val dataList = houseOwnerTypeList[i]
        val adapter = FilterHouseOwnerAdapter(R.layout.item_filter, dataList)
        houseOwnerAdapterList.add(adapter)
        val rv = RecyclerView(activity)
        // Each level gets a quarter of the screen width, for example 270 px on a 1080 px display.
        rv.layoutParams = ViewGroup.LayoutParams(rv.resources.displayMetrics.widthPixels / 4, ViewGroup.LayoutParams.WRAP_CONTENT)
        rv.layoutManager = LinearLayoutManager(rv.context)
        rv.addItemDecoration(SimpleDividerDecoration(rv.context, true))
        rv.adapter = adapter
        return rv
    }
}
