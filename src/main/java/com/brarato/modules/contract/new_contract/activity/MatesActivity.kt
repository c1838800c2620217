/*
 * Shows and edits the list of co-residents handed in by the caller, then returns the edited list.
 * The caller passes the list as JSON under the "FmSign" extra and an int under "checkInType". The
 * list lives only in the adapter: rows are added through the options menu and edited through the
 * adapter's modify listener, each via SimpleFormActivity returning an FmSign under "mate". Saving
 * writes the adapter's data and the switch state back under the same two keys and finishes with
 * RESULT_OK.
 */
package com.brarato.modules.contract.new_contract.activity

import android.app.Activity
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import com.google.gson.Gson
import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.ext.showMsg
import com.brarato.ext.startForResult
import com.brarato.form.adapter.FormDecoration
import com.brarato.modules.contract.new_contract.adapter.MateAdapter
import com.brarato.modules.contract.new_contract.bean.FmSign
import com.brarato.utils.GsonType
import java.lang.reflect.Type
import kotlinx.android.synthetic.main.activity_mate_list.*
import org.jetbrains.anko.intentFor

/**
 * 同住人列表
 */
class MatesActivity : BaseActivity() {

    private val adapter = MateAdapter()

    override fun viewDidCreated() {
        setToolbar("同住人")

        val fmSignStr = intent.getStringExtra("FmSign")
        // A missing extra counts as 1, so the switch starts checked.
        val checkInType = intent.getIntExtra("checkInType", 1)

        // 1 checks the switch; any other value, such as 0, leaves it unchecked.
        switcher.isChecked = checkInType == 1

        // The type passed to Gson names ArrayList with FmSign as its argument, so the parsed list
        // holds FmSign objects.
        adapter.setNewData(Gson().fromJson(fmSignStr, GsonType(ArrayList::class.java, arrayOf<Type>(FmSign::class.java))))
        adapter.setOnModifyListener { position, item -> onEdit(position, item) }
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(FormDecoration())
        saveBtn.setOnClickListener { onSave() }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_add_text, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Every selection, whatever the item, opens the add form.
        createNewMate()
        return true
    }

    private fun createNewMate() {
        startForResult(intentFor<SimpleFormActivity>("title" to "添加同住人")) { resultCode, _data ->
            if (resultCode == Activity.RESULT_OK && _data != null) {
                // Only a RESULT_OK reply with data is used; a cancelled form adds nothing.
                val item: FmSign = _data.getSerializableExtra("mate") as FmSign
                adapter.addData(item)
            }
        }
    }

    private fun onEdit(position: Int, item: FmSign) {
        startForResult(intentFor<SimpleFormActivity>("title" to "编辑同住人", "mate" to item)) { resultCode, _data ->
            if (resultCode == Activity.RESULT_OK && _data != null) {
                val _item: FmSign = _data.getSerializableExtra("mate") as FmSign
                // Replaces the row at the position captured when editing began.
                adapter.setData(position, _item)
            }
        }
    }

    private fun onSave() {
        // The adapter's current rows become the JSON returned under "FmSign".
        val json = Gson().toJson(adapter.data)
        val intent = Intent()
        intent.putExtra("FmSign", json)
        // The switch goes back as 1 or 0.
        intent.putExtra("checkInType", if ( switcher.isChecked ) 1 else 0)

        setResult(Activity.RESULT_OK, intent)
        showMsg("保存成功")
        finish()
    }

    override fun buildView(): Int = R.layout.activity_mate_list
}
