/*
 * Shows and edits a list of FmSign room-mate entries together with a check-in switch, both read
 * from the serializable map passed in the "value" extra. When the user saves, the same two keys go
 * back to the caller as the activity result. Tapping a row opens RoomMateActivity for that entry
 * and puts the returned entry back at the same position through the adapter. The add menu item
 * opens RoomMateActivity empty and appends the returned entry. The isAbleEdit extra decides
 * whether the switch, the save button and the add item can be used.
 */
package com.brarato.modules.contract.ui.activity.detail

import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.ext.showMsg
import com.brarato.ext.startForResult
import com.brarato.modules.contract.new_contract.bean.FmSign
import com.brarato.modules.contract.ui.adapter.RoomMateAdapter

import kotlinx.android.synthetic.main.activity_mate_list.*

import org.jetbrains.anko.intentFor

class RoomMatesActivity : BaseActivity() {

    private var value: HashMap<String, Any>? = null
    private var isAbleEdit = true
    private val roomMates = arrayListOf<FmSign>()

    override fun buildView(): Int = R.layout.activity_mate_list

    override fun viewDidCreated() {
        setToolbar("同住人")

        isAbleEdit = intent.getBooleanExtra("isAbleEdit", true)

        value = intent.getSerializableExtra("value") as HashMap<String, Any>?
        value?.let {
            // A missing key or a missing map leaves the switch off; only the value 1 turns it on.
            switcher.isChecked = it["checkInType"] as Int? == 1
            // The entries are copied into roomMates before the adapter is built, so the list opens
            // showing the caller's room mates.
            if (it["fmSignList"] != null) roomMates.addAll(it["fmSignList"] as List<FmSign>)
        }
        switcher.isEnabled = isAbleEdit
        saveBtn.visibility = if (!isAbleEdit) View.GONE else View.VISIBLE

        saveBtn.setOnClickListener { save() }

        // The adapter gets the same roomMates list that save() returns, plus the edit flag, and
        // reports a tapped row's position and item to toRoomMate.
        adapter = RoomMateAdapter(isAbleEdit, roomMates) { position, item -> toRoomMate(position, item) }
        recyclerView.adapter = adapter
    }

    private var adapter: RoomMateAdapter? = null

    private fun save() {
        val map = HashMap<String, Any>()
        // Writes the switch back in the same 1/0 form that viewDidCreated reads.
        map["checkInType"] = if (switcher.isChecked) 1 else 0
        map["fmSignList"] = roomMates

        val intent = Intent()
        intent.putExtra("value", map)
        setResult(RESULT_OK, intent)
        showMsg("保存成功")
        finish()
    }


    private fun toRoomMate(i: Int, item: FmSign) {
        val title = if (isAbleEdit) "编辑同住人" else "同住人信息"
        // The edit flag is passed on, so a read-only list opens each entry read-only too; a
        // returned entry replaces the one at position i.
        startForResult(intentFor<RoomMateActivity>("title" to title, "mate" to item, "isAbleEdit" to isAbleEdit)) { code, data ->
            if (code == RESULT_OK && data != null) {
                val mate = data.getSerializableExtra("mate") as FmSign
                adapter?.setData(i, mate)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_add_text, menu)
        menu?.findItem(R.id.add)?.isVisible = isAbleEdit
        return true
    }

    /**
     * No item id is checked, so any selected menu item starts a new entry.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        createNewMate()
        return true
    }

    private fun createNewMate() {
        // Only a title is passed, so RoomMateActivity gets no mate and no isAbleEdit extra and
        // uses its own defaults.
        startForResult(intentFor<RoomMateActivity>("title" to "添加同住人")) { code, data ->
            if (code == RESULT_OK && data != null) {
                val mate = data.getSerializableExtra("mate") as FmSign
                adapter?.addData(mate)
            }
        }
    }
}
