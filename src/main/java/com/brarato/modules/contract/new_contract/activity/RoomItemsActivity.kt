/*
 * Shows the full list of room items for a handover, merged with the already chosen items that
 * arrive as JSON. Each item can be edited in a separate form screen, and the edited list is
 * returned as JSON. Stored items are loaded and merged on a background thread, and the list is
 * then bound on the UI thread. The save button is wired only during that binding, so a save always
 * goes through an existing adapter.
 */
package com.brarato.modules.contract.new_contract.activity

import android.content.Intent

import com.google.gson.Gson
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.ext.dpInt
import com.brarato.base.utils.ext.showMsg
import com.brarato.ext.startForResult
import com.brarato.form.adapter.FormDecoration
import com.brarato.modules.contract.new_contract.adapter.RoomItemAdapter
import com.brarato.modules.contract.new_contract.bean.RoomItem
import com.brarato.modules.contract.new_contract.model.ContractPrefs
import com.brarato.utils.GsonType

import java.lang.reflect.Type

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.activity_simple_form.*

import org.jetbrains.anko.intentFor

class RoomItemsActivity : BaseActivity() {

    override fun buildView() = com.brarato.R.layout.activity_simple_form
    /**
     * Null until setData runs; both edits and save go through it.
     */
    private var adapter: RoomItemAdapter? = null

    override fun viewDidCreated() {
        setToolbar("房间物品交割")

        val json = intent.getStringExtra("RoomItem")
        val roomItems = Gson().fromJson<ArrayList<RoomItem>>(
            json,
            GsonType(ArrayList::class.java, arrayOf<Type>(RoomItem::class.java))
        )

        recyclerView.setPadding(0, dpInt(10f), 0, 0)

        getRoomItems(roomItems)
    }


    private fun getRoomItems(selected: ArrayList<RoomItem>) {
        thread {
            // Read off the main thread; views are touched only through runOnUiThread below.
            val allItems = ContractPrefs().getRoomItems()
            allItems.forEach { item ->
                selected.forEach { selectedItem ->
                    if (item == selectedItem) {
                        item.count = selectedItem.count
                        item.remark = selectedItem.remark
                        item.way = selectedItem.way
                    }
                }
            }
            // 所有的数据按照数量倒序排序
            val sortItems = allItems
            if (sortItems.size > 1) sortItems.sortByDescending { it.count }

            runOnUiThread {
                setData(sortItems)
            }
        }
    }

    fun setData(data: ArrayList<RoomItem>) {
        adapter = RoomItemAdapter(data, ::onEdit)
        adapter?.setNewData(data)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(FormDecoration())

        saveBtn.setOnClickListener { onSave() }
    }

    // 编辑某一项
    private fun onEdit(index: Int, roomItem: RoomItem) {
        startForResult(
            intentFor<SimpleFormActivity>(
                "title" to "编辑房间物品",
                "RoomItem" to roomItem
            )
        ) { code, intent ->
            if (code == RESULT_OK && intent != null) {
                val result = intent.getSerializableExtra("RoomItem") as RoomItem
                // Replaces the entry at the index the adapter passed to onEdit; a cancelled or
                // empty result leaves the list unchanged.
                adapter?.setItem(index, result)
            }
        }
    }

    private fun onSave() {
        val intent = Intent()
        // Uses the same key and JSON form as the input read in viewDidCreated.
        intent.putExtra("RoomItem", Gson().toJson(adapter?.getResult()))
        setResult(RESULT_OK, intent)
        showMsg("保存成功")
        finish()
    }


}
