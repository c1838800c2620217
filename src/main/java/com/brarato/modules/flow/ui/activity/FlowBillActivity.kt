/*
 * Shows the transaction log screen: a title bar with back, search and a filter text action, over a
 * FlowBillFragment hosted in the frame layout. The filter action opens FlowFilterActivity with the
 * current requestMap. Each FlowRequestMapEvent posted on the RxBus replaces that map and recolors
 * the filter label: highlighted when any filter is set, white otherwise. The subscription is tied
 * to this activity and removed in onDestroy.
 */
package com.brarato.modules.flow.ui.activity

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.brarato.R
import com.brarato.app.ext.setNormalColor
import com.brarato.base.ui.BaseActivity
import com.brarato.base.widget.TitleBar
import com.brarato.modules.flow.ui.fragment.FlowBillFragment
import com.brarato.service.entity.event.FlowRequestMapEvent
import com.brarato.utils.EmptyUtils
import kotlinx.android.synthetic.main.activity_framelayout_width_titlebar.*

class FlowBillActivity : BaseActivity() {

    // Holds the last map received from the bus, so reopening the filter screen starts from the
    // current selection. It starts empty.
    private var requestMap: HashMap<String, Any> = hashMapOf()

    // Kept as a field so the observer can look up this same action's view to recolor it.
    private val textAction = object : TitleBar.TextAction("筛选") {
        override fun performAction(view: View?) {
            FlowFilterActivity.actionStart(context, requestMap)
        }

    }

    override fun buildView(): Int = R.layout.activity_framelayout_width_titlebar

    // The title bar must hold textAction before any event arrives, because the observer looks up
    // its view.
    override fun viewDidCreated() {
        initTitleBar()
        addFragment()
        initObserver()
    }

    private fun initTitleBar() {
        (title_bar as TitleBar).setNormalColor(this)

        title_bar
                .setTitle("交易流水")
                .setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener (object : View.OnClickListener {
                override fun onClick(v: View) {
                    onBackPressed()
                }
            })
                .setDividerHeight(0)
                .addAction(object : TitleBar.ImageAction(R.drawable.icon_search) {
                    override fun performAction(view: View?) {
                        FlowBillSearchActivity.actionStart(this@FlowBillActivity)
                    }
                })
                .addAction(textAction)
    }

    private fun initObserver() {
        Bus.observe<FlowRequestMapEvent>()
                .subscribe {
                    val view = title_bar.getViewByAction(textAction) as TextView
                    requestMap = it.map
                    // Elvis binds tighter than !=, so this reads ((payType as? Int) ?: 0) != 0.
                    // For example, 2 gives true, while a missing or non-Int value becomes 0 and
                    // gives false.
                    val payType = (requestMap["payType"] as? Int) ?: 0 != 0
                    val paymentType = (requestMap["paymentType"] as? Int) ?: 0 != 0
                    val tranType = (requestMap["tranType"] as? Int) ?: 0 != 0
                    val bizType = (requestMap["bizType"] as? Int) ?: 0 != 0
                    // Amount bounds count as set only when they are non-empty strings. A value of
                    // another type casts to null.
                    val minimumAmount = EmptyUtils.isNotEmpty(requestMap["minimumAmount"] as? String)
                    val maximumAmount = EmptyUtils.isNotEmpty(requestMap["maximumAmount"] as? String)

                    // Any single active criterion is enough to highlight the label.
                    if (payType || paymentType || tranType || bizType || minimumAmount || maximumAmount) {
                        view.setTextColor(ContextCompat.getColor(context, R.color.themeColor))
                    } else {
                        view.setTextColor(ContextCompat.getColor(context, R.color.white))
                    }
                }
                .registerInBus(this)

    }

    private fun addFragment() {
        addFragmentToActivity(R.id.frameLayout, FlowBillFragment())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the subscription registered with registerInBus(this), so events no longer reach a
        // destroyed activity.
        Bus.unregister(this)
    }
}
