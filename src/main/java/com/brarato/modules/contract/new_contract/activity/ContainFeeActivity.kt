/*
 * Shows which fees the rent includes, as a list built from ContractPrefs, and hands the chosen IDs
 * back as JSON. The IDs arrive under the "ContainFees" extra and return under the same key with
 * RESULT_OK.
 */
package com.brarato.modules.contract.new_contract.activity

import android.app.Activity
import android.content.Intent
import com.google.gson.Gson
import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.ext.dpInt
import com.brarato.base.utils.ext.showMsg
import com.brarato.form.adapter.FormDecoration
import com.brarato.modules.contract.new_contract.adapter.ContainFeeAdapter
import com.brarato.modules.contract.new_contract.model.ContractPrefs
import com.brarato.utils.GsonType
import kotlinx.android.synthetic.main.activity_simple_form.*
import java.lang.reflect.Type

class ContainFeeActivity : BaseActivity() {

    override fun buildView() = R.layout.activity_simple_form

    override fun viewDidCreated() {
        setToolbar("租金包含费用")
        val containFeeString = intent.getStringExtra("ContainFees")
        // GsonType builds the generic type ArrayList<Integer>, so Gson yields boxed Int IDs rather
        // than doubles.
        val containFeeIds = Gson().fromJson<ArrayList<Int>>(containFeeString, GsonType(ArrayList::class.java, arrayOf<Type>(Int::class.javaObjectType)))
        val data = ContractPrefs().getContainFees(containFeeIds)
        // The adapter holds the same list object that onSave later serialises, so any changes the
        // adapter makes to it are what get returned.
        val adapter = ContainFeeAdapter(containFeeIds)
        adapter.setNewData(data)

        recyclerView.setPadding(0, dpInt(10f), 0, 0)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(FormDecoration())


        saveBtn.setOnClickListener {
            onSave(containFeeIds)
        }
    }

    /**
     * The list is written back under the same "ContainFees" key it was read from, so the caller
     * can parse both the same way.
     */
    fun onSave(selected: List<Int>) {
        val intent = Intent()
        intent.putExtra("ContainFees", Gson().toJson(selected))
        setResult(Activity.RESULT_OK, intent)
        showMsg("保存成功")
        finish()
    }

}
