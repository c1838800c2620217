/*
 * Shows a notice list for the NoticeTypeEnum passed in the intent, with a NoticeFragment under a
 * drop-down filter menu. Filter choices and search text are not passed to the fragment directly;
 * they go out as RxBus events. The title bar action switches between normal mode and a batch mode
 * with checkboxes, also through bus events. A RentNoticeNormalEvent from the bus returns the
 * screen to normal mode, and the subscription is released in onDestroy.
 */
package com.brarato.modules.billcenter.ui.activity

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.brarato.R
import com.brarato.app.enumpackage.NoticeTypeEnum
import com.brarato.base.widget.TitleBar
import com.brarato.modules.billcenter.service.entity.bean.BillFilterBean
import com.brarato.modules.billcenter.service.event.RentNoticeCheckBoxShowEvent
import com.brarato.modules.billcenter.service.event.RentNoticeConfirmEvent
import com.brarato.modules.billcenter.service.event.RentNoticeNormalEvent
import com.brarato.modules.billcenter.service.presenter.BillRemindingPresenter
import com.brarato.modules.billcenter.service.presenter.view.BillRemindingView
import com.brarato.modules.billcenter.ui.fragment.NoticeFragment
import com.brarato.modules.filtermenu.service.event.FilterBySearchEvent
import com.brarato.modules.filtermenu.service.event.FilterHouseOwnerEvent
import com.brarato.modules.filtermenu.service.event.FilterNoticeDayEvent
import com.brarato.modules.filtermenu.service.event.FilterPaymentTypeEvent
import com.brarato.modules.filtermenu.service.event.FilterSignatoryEvent
import com.brarato.modules.filtermenu.service.inter.OnFilterCustomViewClick
import com.brarato.modules.filtermenu.service.inter.OnFilterHouseOwnerListener
import com.brarato.modules.filtermenu.service.inter.OnFilterItemClick
import com.brarato.modules.filtermenu.ui.activity.BaseFilterMvpActivity
import com.brarato.modules.filtermenu.ui.view.FilterBillTypeView
import com.brarato.modules.filtermenu.ui.view.FilterHouseOwnerView
import com.brarato.modules.filtermenu.ui.view.FilterSignatoryView
import com.brarato.modules.filtermenu.ui.view.FilterTimeView
import com.brarato.modules.wallet.service.enity.response.DepartLevelResponse
import com.brarato.service.manager.UserManager
import com.brarato.utils.KeyBoardUtils

import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.startActivity

class BillRemindingActivity : BaseFilterMvpActivity<BillRemindingView, BillRemindingPresenter>(), BillRemindingView {

    override fun createPresent(): BillRemindingPresenter = BillRemindingPresenter(this, this, this)

    override fun viewDidCreated() {
        // The extra is read before the superclass step and the bus subscription, so mNoticeType is
        // already set once super.viewDidCreated() runs.
        initBundle()
        initBusObserver()
        super.viewDidCreated()
    }

    private var mNoticeType: NoticeTypeEnum? = null
    private var mNoticeBtnView: TextView? = null

    private fun initBundle() {
        // The cast uses as?, so a missing or wrong extra leaves mNoticeType null: the title
        // becomes an empty string and the two-tab filter layout is used.
        mNoticeType = intent.getSerializableExtra(EXTRA_NOTICE_TYPE) as? NoticeTypeEnum
    }

    private fun initBusObserver() {
        // The subscription is tied to this activity by registerInBus and released by
        // Bus.unregister in onDestroy.
        Bus.observe<RentNoticeNormalEvent>()
            .subscribe { setNormal() }
            .registerInBus(this)
    }

    override fun initTitleBar() {
        super.initTitleBar()

        val mNoticeAction: TitleBar.Action = object : TitleBar.TextAction("批量催租") {
            // The action's label stands for the current mode: the first label enters batch mode,
            // and the second sends the confirm event for the fragment to act on.
            override fun performAction(view: View) {
                val tv = view as TextView
                when {
                    "批量催租" == tv.text -> setDeal()
                    "确定催租" == tv.text -> Bus.send(RentNoticeConfirmEvent())
                }
            }
        }
        // The batch action is added only for BILL_COLLECT notices when the user holds the
        // "NOTICES_S" permission. Otherwise the bar shows only the title and back button.
        mTitleBar
            .setTitle(mNoticeType?.typeName ?: "")
            .setLeftImageResource(R.drawable.back_icon)
            .setLeftClickListener { onBackPressed() }
            .also { if (mNoticeType == NoticeTypeEnum.BILL_COLLECT && UserManager.getInstance().hasPermission("NOTICES_S")) it.addAction(mNoticeAction, 0) }
        mTitleBar
            .getViewByAction(mNoticeAction).apply {
                // If the view returned for the action is not a TextView, mNoticeBtnView stays
                // null, and the ?. label writes in setDeal and setNormal do nothing.
                mNoticeBtnView = this as? TextView
                mNoticeBtnView?.textSize = 14F
            }
    }

    /**
     * Enters batch mode. The left button changes from back to cancel, so pressing it leaves batch
     * mode instead of closing the screen.
     */
    private fun setDeal() {
        mNoticeBtnView?.text = "确定催租"
        mTitleBar
            .setLeftImageResource(R.drawable.icon_null)
            .setLeftText("取消")
            .setLeftClickListener { setNormal() }
        closeMenu()
        Bus.send(RentNoticeCheckBoxShowEvent(true))
    }

    /**
     * Undoes setDeal and hides the checkboxes. It runs on cancel and whenever a
     * RentNoticeNormalEvent arrives on the bus.
     */
    private fun setNormal() {
        mNoticeBtnView?.text = "批量催租"
        mTitleBar
            .setLeftImageResource(R.drawable.back_icon)
            .setLeftText("")
            .setLeftClickListener { onBackPressed() }
        closeMenu()
        Bus.send(RentNoticeCheckBoxShowEvent(false))
    }

    private fun closeMenu() {
        // Hides the soft keyboard as well as collapsing the menu, since the search field may still
        // hold focus when a filter is picked.
        KeyBoardUtils.closeKeyboard(this, mDropDownMenu)
        mDropDownMenu.closeMenu()
    }

    override fun doOnSearch(string: String) {
        super.doOnSearch(string)
        // The base class handles the search first, then the text is broadcast for the list to
        // filter on.
        Bus.send(FilterBySearchEvent(string))
    }

    /**
     * The fragment gets the notice type under the same key that actionStart uses.
     */
    override fun setContentFragment(): Fragment = NoticeFragment().apply { arguments = bundleOf(EXTRA_NOTICE_TYPE to mNoticeType) }

    /**
     * Headers and popup views must match in count and order. For example, typeId 2 gives three
     * tabs (time, bill type, signatory), while typeId 3 gives two (time, signatory).
     */
    override fun setHeaders(): Array<String> =
        when (mNoticeType?.typeId) {
            2, 4 -> arrayOf("时间", "账单类型", "签约人")
            else -> arrayOf("时间", "签约人")
        }

    override fun setPopupViews(headers: Array<String>): MutableList<View> {
        val filterTimeView = createFilterTimeView("时间")
        val filterBillTypeView = createFilterBillTypeView("账单类型")
        val filterSignatoryView = createFilterSignatoryView("签约人")

        return when (mNoticeType?.typeId) {
            // The bill-type view is built every time but is only added to the list for typeId 2 or
            // 4.
            2, 4 -> mutableListOf(filterTimeView, filterBillTypeView, filterSignatoryView)
            else -> mutableListOf(filterTimeView, filterSignatoryView)
        }
    }

    private fun createFilterTimeView(headerName: String): RecyclerView =
        FilterTimeView(this)
            .apply {
                setOnItemClick(object : OnFilterItemClick {
                    override fun onClick(position: Int, bean: BillFilterBean) {
                        // Position 0 puts the header name back on the tab, and any other position
                        // shows the chosen item's name. The event carries the position, not
                        // bean.id.
                        mDropDownMenu.setTabText(if (position == 0) headerName else bean.name)
                        closeMenu()
                        Bus.send(FilterNoticeDayEvent(position))
                    }
                })
            }
            .setView()

    private fun createFilterBillTypeView(headerName: String): RecyclerView =
        FilterBillTypeView(this)
            .apply {
                setOnItemClick(object : OnFilterItemClick {
                    override fun onClick(position: Int, bean: BillFilterBean) {
                        mDropDownMenu.setTabText(if (position == 0) headerName else bean.name)
                        closeMenu()
                        // Unlike the time filter, this sends the chosen bean's id.
                        Bus.send(FilterPaymentTypeEvent(bean.id))
                    }
                })
            }
            .setView()

    private fun createFilterHouseOwnerView(): View =
        FilterHouseOwnerView(this)
            .apply {
                setOnHouseOwnerListener(object : OnFilterHouseOwnerListener {
                    override fun onChoice(response: DepartLevelResponse) {
                        val departLevelName: String? = response.name
                        mDropDownMenu.setTabText(if (departLevelName == "不限") "房源归属" else departLevelName)
                        closeMenu()
                        Bus.send(FilterHouseOwnerEvent(response))
                    }
                })
            }
            .setView()

    private fun createFilterSignatoryView(headerName: String): View =
        FilterSignatoryView(this, this)
            .apply {
                setOnItemClick(object : OnFilterItemClick {
                    override fun onClick(position: Int, bean: BillFilterBean) {
                        // A list pick always shows the item's name. Resetting the tab to the
                        // header only happens through the tv_all view below.
                        mDropDownMenu.setTabText(bean.name)
                        closeMenu()
                        Bus.send(FilterSignatoryEvent(bean.id))
                    }
                })
                setOnCustomerViewClick(object : OnFilterCustomViewClick {
                    override fun onClick(id: Int) {
                        if (id == R.id.tv_all) {
                            mDropDownMenu.setTabText(headerName)
                            closeMenu()
                            // Choosing all sends id 0 and puts the header text back on the tab.
                            Bus.send(FilterSignatoryEvent(0))
                        }
                    }
                })
            }
            .setView()

    override fun onDestroy() {
        super.onDestroy()
        Bus.unregister(this)
    }

    override fun setDepartLevelData(list: List<List<DepartLevelResponse>>) {
    }

    companion object {
        const val EXTRA_NOTICE_TYPE = "notice_type"

        /**
         * The type is stored under EXTRA_NOTICE_TYPE, and initBundle reads it back from there.
         */
        fun actionStart(context: Context, type: NoticeTypeEnum) =
            context.startActivity<BillRemindingActivity>(EXTRA_NOTICE_TYPE to type)
    }
}
