/*
 * Hosts the "more" section of the tenant and contract form and runs the sub-pages it asks for.
 * MoreForm renders into the recycler view and reports actions to this activity, its listener. For
 * fees, room items and living costs, the form passes its current list; the activity sends it as
 * JSON to a picker activity, parses the JSON returned under the same key and gives it back through
 * the matching result method. Saving is left to the form, and leaving by back press needs
 * confirmation.
 */
package com.brarato.modules.contract.new_contract.activity

import android.app.Activity
import com.google.gson.Gson
import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.base.widget.dialog.TipDialog
import com.brarato.ext.startForResult
import com.brarato.modules.contract.new_contract.bean.LivingCost
import com.brarato.modules.contract.new_contract.bean.RoomItem
import com.brarato.modules.contract.new_contract.form.MoreForm
import com.brarato.utils.GsonType
import java.lang.reflect.Type
import kotlinx.android.synthetic.main.activity_simple_form.*
import org.jetbrains.anko.intentFor

/**
 * 租客和合同 -- 更多事项表单页
 */
class MoreActivity : BaseActivity(), MoreForm.OnActionListener {

    override fun viewDidCreated() {
        setToolbar("更多")

        // The form is a local; later callbacks reach it through the form argument.
        val form = MoreForm(this, recyclerView)

        saveBtn.setOnClickListener { form.onSave() }
    }

    override fun onContainFees(form: MoreForm, list: ArrayList<Int>) {
        startForResult(intentFor<ContainFeeActivity>("ContainFees" to Gson().toJson(list))) {
            resultCode, data ->
            if ( resultCode == Activity.RESULT_OK && data != null ) {
                // Int::class.javaObjectType is java.lang.Integer, since a primitive int cannot be
                // a generic type argument.
                val containFees = Gson().fromJson<ArrayList<Int>>(data.getStringExtra("ContainFees")
                    , GsonType(ArrayList::class.java, arrayOf<Type>(Int::class.javaObjectType))
                )
                form.onContainFeesResult(containFees)
            }
        }
    }

    override fun onRoomItems(form: MoreForm, list: ArrayList<RoomItem>) {
        startForResult(intentFor<RoomItemsActivity>("RoomItem" to Gson().toJson(list))) {
            resultCode, data ->
            if ( resultCode == Activity.RESULT_OK && data != null ) {
                // A cancelled picker leaves the form's room items unchanged.
                val roomIt = Gson().fromJson<ArrayList<RoomItem>>(data.getStringExtra("RoomItem")
                    , GsonType(ArrayList::class.java, arrayOf<Type>(RoomItem::class.java))
                )
                form.onRoomItemsResult(roomIt)
            }
        }
    }

    override fun onLivingCost(form: MoreForm, list: ArrayList<LivingCost>) {
        startForResult(intentFor<LivingCostActivity>("LivingCost" to Gson().toJson(list))) {
            resultCode, data ->
            if ( resultCode == Activity.RESULT_OK && data != null ) {
                // Parsed as an ArrayList of LivingCost, like the other two lists.
                val roomIt = Gson().fromJson<ArrayList<LivingCost>>(data.getStringExtra("LivingCost")
                    , GsonType(ArrayList::class.java, arrayOf<Type>(LivingCost::class.java))
                )
                form.onLivingCostResult(roomIt)
            }
        }
    }

    override fun onBackPressed() {
        // The activity closes only when the dialog's confirm callback calls super.onBackPressed.
        TipDialog(this)
            .show("离开当前页面，数据将不保存") { super.onBackPressed() }
    }

    override fun buildView(): Int = R.layout.activity_simple_form
}
