/*
 * Edits rent information with a PriceForm and sends it through HouseDetailApi.putPrice. On the
 * callback it shows a message and finishes with RESULT_OK. form is lateinit and assigned in
 * viewDidCreated before the save button gets its listener, so saveData always sees an initialised
 * form.
 */
package com.brarato.modules.house.detail.activity

import android.app.Activity
import android.widget.TextView
import com.brarato.R
import com.brarato.base.net.Net
import com.brarato.base.net.callback.NetCallback
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.ext.showMsg
import com.brarato.modules.house.detail.api.HouseDetailApi
import com.brarato.modules.house.detail.form.PriceForm

class EditPriceActivity : BaseActivity() {
    private lateinit var form: PriceForm
    override fun viewDidCreated() {
        setToolbar("租金信息")
        form = PriceForm(this, findViewById(R.id.recyclerView))
        findViewById<TextView>(R.id.saveBtn).setOnClickListener { saveData() }
    }

    private fun saveData() {
        // A null value ends the save without sending a request.
        val value = form.getValue() ?: return
        Net.retrofit.create(HouseDetailApi::class.java)
            .putPrice(value)
            .enqueue(NetCallback {
                showMsg("保存成功")
                setResult(Activity.RESULT_OK)
                finish()
            })
    }


    override fun buildView(): Int = R.layout.activity_simple_form
}
