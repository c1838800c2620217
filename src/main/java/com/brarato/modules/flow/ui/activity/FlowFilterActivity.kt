/*
 * Filter screen for the bill flow with four radio groups and a minimum and maximum amount. It
 * opens filled from the caller's map. Reset clears every control, and confirm posts the choice on
 * the bus and closes. Each group's option index is its code.
 */
package com.brarato.modules.flow.ui.activity

import android.content.Context
import android.view.View
import android.widget.RadioGroup

import com.eightbitlab.rxbus.Bus
import com.brarato.R
import com.brarato.app.ext.onClick
import com.brarato.app.ext.setNormalColor
import com.brarato.base.ui.BaseActivity
import com.brarato.service.entity.event.FlowFilterEvent

import kotlinx.android.synthetic.main.activity_flow_filter.*

import org.jetbrains.anko.startActivity

/**
 * Filter of the bill flow. It opens with the values of the "requestMap" extra (the flow list's
 * current request) and sends the choice as a FlowFilterEvent; the codes are those of FlowFilterEvent.
 */
class FlowFilterActivity : BaseActivity() {

    companion object {
        /**
         * requestMap travels as a Serializable extra, which is why viewDidCreated reads it back
         * with a cast.
         */
        fun actionStart(context: Context, requestMap: HashMap<String, Any>) {
            context.startActivity<FlowFilterActivity>("requestMap" to requestMap)
        }
    }

    override fun buildView(): Int = R.layout.activity_flow_filter

    override fun viewDidCreated() {
        titleBar.setNormalColor(this)
        titleBar.setTitle("筛选")
                .setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener(View.OnClickListener { onBackPressed() })
        @Suppress("UNCHECKED_CAST")
        val requestMap = intent.getSerializableExtra("requestMap") as? HashMap<String, Any> ?: hashMapOf()
        // A value that is not an Int, such as the String "1", counts as 0.
        check(rg_pay_type, requestMap["payType"] as? Int ?: 0)
        check(rg_payment_type, requestMap["paymentType"] as? Int ?: 0)
        check(rg_tran_type, requestMap["tranType"] as? Int ?: 0)
        check(rg_biz_type, requestMap["bizType"] as? Int ?: 0)
        // The amounts are stored as Strings, so any other type opens the field empty.
        edit_minimum.setText(requestMap["minimumAmount"] as? String ?: "")
        edit_maximum.setText(requestMap["maximumAmount"] as? String ?: "")

        tv_reset.onClick {
            listOf(rg_pay_type, rg_payment_type, rg_tran_type, rg_biz_type).forEach { check(it, 0) }
            edit_minimum.setText("")
            edit_maximum.setText("")
        }
        tv_confirm.onClick {
            Bus.send(FlowFilterEvent(
                    payType = checkedCode(rg_pay_type),
                    paymentType = checkedCode(rg_payment_type),
                    tranType = checkedCode(rg_tran_type),
                    bizType = checkedCode(rg_biz_type),
                    minimum = edit_minimum.text.toString().trim(),
                    maximum = edit_maximum.text.toString().trim()))
            // Closes right after posting, so the listener receives the event after leaving this
            // screen.
            finish()
        }
    }

    /**
     * The options of each group are in code order: 0 (all), 1, 2.
     */
    private fun check(group: RadioGroup, code: Int) {
        // Codes outside the group, for example 5 in a group of three options, select option 0.
        group.check(group.getChildAt(if (code in 0 until group.childCount) code else 0).id)
    }

    private fun checkedCode(group: RadioGroup): Int =
            group.indexOfChild(group.findViewById(group.checkedRadioButtonId)).coerceAtLeast(0)
}
