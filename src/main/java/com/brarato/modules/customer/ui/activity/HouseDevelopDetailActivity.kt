/*
 * Draws the lead passed in the intent at once, then asks the presenter for the fresh lead and its
 * follow-ups. The presenter answers through the view methods: showHouseDevelopInfo replaces
 * houseDevelop and redraws, and showFollows refills the list behind the adapter. A
 * HouseDevelopStatusChangeEvent on the bus starts another load of the lead. That subscription is
 * tied to this activity and released in onDestroy.
 */
package com.brarato.modules.customer.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.brarato.R
import com.brarato.app.ext.onClick
import com.brarato.app.ext.setNormalColor
import com.brarato.base.ui.BaseMvpActivity
import com.brarato.base.widget.TitleBar
import com.brarato.modules.customer.service.event.HouseDevelopStatusChangeEvent
import com.brarato.modules.customer.service.presenter.HouseDevelopDetailPresenter
import com.brarato.modules.customer.service.presenter.view.HouseDevelopDetailView
import com.brarato.modules.customer.ui.adapter.FollowUpListAdapter
import com.brarato.service.entity.response.FollowUpInfoResponse
import com.brarato.service.entity.response.HouseDevelopInfo
import com.brarato.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_develop_detail.*

/**
 * Detail of a house-source lead: its facts and follow-up records, with writing a follow-up, giving
 * the lead up and editing it. The lead comes as the "houseDevelop" extra and is reloaded from the
 * server; when that fails the passed lead is shown.
 */
class HouseDevelopDetailActivity : BaseMvpActivity<HouseDevelopDetailView, HouseDevelopDetailPresenter>(), HouseDevelopDetailView {

    companion object {
        /**
         * With a null context nothing is started.
         */
        fun actionStart(context: Context?, info: HouseDevelopInfo) {
            context?.startActivity(Intent(context, HouseDevelopDetailActivity::class.java).putExtra("houseDevelop", info))
        }
    }

    // Replaced by each loaded lead, so later dialing, follow-up, give-up and edit actions use the
    // newest data.
    private lateinit var houseDevelop: HouseDevelopInfo

    private val follows = mutableListOf<FollowUpInfoResponse>()

    // Created on first use around the same follows list that showFollows refills, so
    // notifyDataSetChanged is enough to show new contents.
    private val followAdapter by lazy { FollowUpListAdapter(R.layout.item_follow_up, follows) }

    override fun createPresent(): HouseDevelopDetailPresenter = HouseDevelopDetailPresenter(this, this, this)

    override fun buildView(): Int = R.layout.activity_develop_detail

    override fun viewDidCreated() {
        houseDevelop = intent.getSerializableExtra("houseDevelop") as HouseDevelopInfo
        initTitleBar()
        recycler_follow.layoutManager = LinearLayoutManager(this)
        recycler_follow.adapter = followAdapter
        showLocalHouseDevelopInfo()
        img_detail_call.onClick {
            // Uses the phone number of the lead held when the icon is tapped. ACTION_DIAL only
            // opens the dialer with the number filled in.
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${houseDevelop.phone}")))
        }
        tv_follow_up.onClick { mPresent.followUp(houseDevelop.id, main) }
        tv_give_up.onClick { mPresent.giveUpFollow(houseDevelop) }
        // An edit made on HouseDevelopEditActivity reloads the lead shown here.
        Bus.observe<HouseDevelopStatusChangeEvent>()
                .subscribe { mPresent.getHouseDevelopInfo(houseDevelop.id) }
                .registerInBus(this)
        mPresent.getHouseDevelopInfo(houseDevelop.id)
        mPresent.getHouseDevelopFollows(houseDevelop.id)
    }

    private fun initTitleBar() {
        titleBar.setNormalColor(this)
        titleBar.setTitle("房源详情")
                .setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener(View.OnClickListener { onBackPressed() })
                .addAction(object : TitleBar.TextAction("编辑") {
                    override fun performAction(view: View) {
                        startActivity(Intent(this@HouseDevelopDetailActivity, HouseDevelopEditActivity::class.java)
                                .putExtra("houseDevelop", houseDevelop))
                    }
                })
    }

    override fun showFollows(follows: List<FollowUpInfoResponse>) {
        // Clearing and refilling keeps the list object the adapter holds; assigning a new list
        // would leave the adapter showing the old one.
        this.follows.clear()
        this.follows.addAll(follows)
        followAdapter.notifyDataSetChanged()
    }

    override fun showLocalHouseDevelopInfo() {
        showInfo(houseDevelop)
    }

    override fun showHouseDevelopInfo(info: HouseDevelopInfo) {
        houseDevelop = info
        showInfo(info)
    }

    private fun showInfo(info: HouseDevelopInfo) {
        // An empty name shows the placeholder 姓名未填; the null area, years and address below show 未填
        // instead.
        tv_detail_name.text = if (info.name.isEmpty()) "姓名未填" else info.name
        tv_detail_phone.text = info.phone
        tv_detail_status.text = info.statusStr
        // giveUpFollow gives a private lead up and takes a public one over.
        tv_give_up.text = if (info.sourceType == 1) "放弃跟进" else "转为私房"
        tv_detail_info.text = listOf(
                "类型：${if (info.sourceType == 1) "私房" else "公房"}",
                "来源：${info.channelStr}",
                "优先级：${info.priorityStr}",
                "户型：${info.houseModelStr}",
                "房源状态：${info.houseStateStr}",
                "面积：${info.area ?: "未填"}",
                "托管年限：${info.years ?: "未填"}",
                "地址：${info.address ?: "未填"}",
                "跟进人：${info.trackUserName}"
        ).joinToString("\n")
    }

    override fun giveUpSucceed() {
        // The message is chosen from the sourceType the lead had when it was shown, so it names
        // the action that was just taken.
        ToastUtils.showShort(this, if (houseDevelop.sourceType == 1) "已放弃跟进" else "已转为私房")
        // Tells screens that observe this event, such as lead lists, to reload before this one
        // closes.
        Bus.send(HouseDevelopStatusChangeEvent())
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the subscription registered with registerInBus(this).
        Bus.unregister(this)
    }
}
