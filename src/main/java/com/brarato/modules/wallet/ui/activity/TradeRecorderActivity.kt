/*
 * Shows a paged list of wallet trade records, with a header of wallet amounts and a bottom
 * withdraw button. When the screen is created, the current month's date range is put into
 * requestMap and the department tree is fetched for the filter popup. Each onStart reloads the
 * wallet amounts; that response sets hasPayCode and reveals the bottom bar. The filter popup gets
 * requestMap and the cached departLevels, and sends its result back as an EventBus event that
 * replaces requestMap and triggers a refresh. EventBus registration made in viewDidCreated is
 * undone in onDestroy.
 */
package com.brarato.modules.wallet.ui.activity

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.brarato.R
import com.brarato.app.enumpackage.EventBusEnum
import com.brarato.app.ext.excute
import com.brarato.app.ext.extDialog
import com.brarato.base.response.CommonResponse
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseRefreshLoadMoreActivity
import com.brarato.base.widget.TitleBar
import com.brarato.modules.wallet.service.api.WalletService
import com.brarato.modules.wallet.service.enity.response.DepartLevelResponse
import com.brarato.modules.wallet.service.enity.response.TradeResponse
import com.brarato.modules.wallet.service.enity.response.WalletProceedsInfo
import com.brarato.modules.wallet.ui.adapter.TradeRecorderAdapter
import com.brarato.modules.wallet.ui.popupwindow.PopTradeRecorder
import com.brarato.service.entity.ActivityEvent
import com.brarato.service.manager.UserManager
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.popupwindow.PopupWindowManager
import com.brarato.utils.DateConvertUtils
import com.brarato.utils.DensityUtils
import com.brarato.utils.MapRemoveNullUtil
import com.brarato.utils.NumberUtils

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import java.util.Date
import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The first type argument is the raw page response and the second is the list item type that
 * getObservableResponseList extracts from it.
 */
class TradeRecorderActivity : BaseRefreshLoadMoreActivity<CommonResponse<TradeResponse>, TradeResponse>() {

    /**
     * These header views stay null until getAdapter inflates the header, so every write to them
     * uses a safe call.
     */
    private var mAmountTv: TextView? = null
    private var mAvailableTv: TextView? = null
    private var mBillRecordTv: TextView? = null
    private var mTotalIncome: TextView? = null

    /**
     * This stays false until the wallet info request succeeds, and any payCodeFlag other than 1
     * keeps it false.
     */
    var hasPayCode: Boolean = false

    private var popupWindow: PopupWindow? = null

    /**
     * This is null until the department request succeeds, and a filter opened before then receives
     * null.
     */
    private var departLevels: List<List<DepartLevelResponse>>? = null

    override fun getContentObservable(map: MutableMap<String, Any>): Observable<CommonResponse<TradeResponse>>? {
        return BaseHttpMethod.getInstance().create(WalletService::class.java).getTradeRecorder(map)
    }

    /**
     * The base class pages over this list, taken straight from the response data.
     */
    override fun getObservableResponseList(t: CommonResponse<TradeResponse>): List<TradeResponse>? {
        return t.getData()
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        val adapter = TradeRecorderAdapter(context, R.layout.item_trade_recorder_layout, dataList)
        // The header is attached once, when the adapter is built, and this is the point where the
        // header TextViews get assigned.
        adapter.addHeaderView(addViewToTopParent())
        return adapter
    }

    override fun onItemClickListener(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val response = dataList[position]
        // Only records with tradeType 1 open a detail screen, and taps on any other type are
        // ignored.
        if (response.tradeType == 1) {
            WalletInformationActivity.actionStart(this, response)
        }
    }


    override fun showContentEmptyView() {
        dataList.clear()
        // The label is updated only when an adapter already exists, so an empty result that
        // arrives before the adapter is built leaves it unchanged.
        baseQuickAdapter?.let {
            it.notifyDataSetChanged()
            mBillRecordTv?.text = "账单记录(暂无数据)"
        }
    }

    override fun showContentDataRefresh(tradeResponseCommonResponse: CommonResponse<TradeResponse>, pageNum: Int) {
        super.showContentDataRefresh(tradeResponseCommonResponse, pageNum)
        // The label is checked after super has applied the page, so it reflects the list as it now
        // stands.
        mBillRecordTv?.text = if (dataList.isEmpty()) {
            "账单记录(暂无数据)"
        } else {
            "账单记录"
        }
    }

    override fun showContentDataMore(tradeResponseCommonResponse: CommonResponse<TradeResponse>, pageNum: Int) {
        super.showContentDataMore(tradeResponseCommonResponse, pageNum)
        mBillRecordTv?.text = "账单记录"
    }

    /**
     * The default range runs from the first day of the current month to today, both as yyyy-MM-dd
     * strings, and it is written before super.viewDidCreated so the keys are already in requestMap
     * when base setup runs.
     */
    override fun viewDidCreated() {
        //默认查询当月流水
        requestMap["startDate"] = DateConvertUtils.dateToString(DateConvertUtils.getFirstDayOfMonth(Date()), "yyyy-MM-dd")
        requestMap["endDate"] = DateConvertUtils.dateToString(Date(), "yyyy-MM-dd")
        super.viewDidCreated()
        EventBus.getDefault().register(this)
        initTitle()
        findViewById<RelativeLayout>(R.id.rl_bottom).addView(addViewToBottomParent())
        // The bottom bar stays hidden until getWalletAmountSucceed shows it, so withdraw cannot be
        // tapped while hasPayCode still holds its default.
        findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.GONE
        getDepartLevel()
    }

    override fun onStart() {
        super.onStart()
        // This runs on every onStart, so the amounts reload whenever the screen comes back into
        // view, for example after a withdrawal.
        getWalletAmount()
    }

    /**
     * wallet amount
     */
    private fun getWalletAmount() {
        val observable = BaseHttpMethod.getInstance().create(WalletService::class.java).proceedsInfo
        observable.excute(this, CommonSubscribe.newInstanceWithOutProgress(this, Consumer<WalletProceedsInfo> {
            getWalletAmountSucceed(it)
        }))
    }

    /**
     * Each of the three amounts goes through NumberUtils.formatNum before display.
     */
    private fun getWalletAmountSucceed(proceeds: WalletProceedsInfo) {
        val noNullValueMaxDecimalCount2 = NumberUtils.formatNum(proceeds.readyPurchaseAmount)
        mAmountTv?.text = noNullValueMaxDecimalCount2
        val noNullValueMaxDecimalCount = NumberUtils.formatNum(proceeds.available_Vol)
        mAvailableTv?.text = noNullValueMaxDecimalCount
        val formatNum = NumberUtils.formatNum(proceeds.total_income)
        mTotalIncome?.text = formatNum
        hasPayCode = proceeds.payCodeFlag == 1
        // The bottom bar is revealed only after hasPayCode has been set.
        findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.VISIBLE
    }

    @SuppressLint("InflateParams")
    private fun addViewToTopParent(): View {
        val inflate = LayoutInflater.from(context).inflate(R.layout.include_amount_normal, null)
        inflate.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mAvailableTv = inflate.findViewById(R.id.mAvailableTv)
        mAmountTv = inflate.findViewById(R.id.mAmountTv)
        // This id is read from the com.brarato.fangzhuzhu R class, not the R imported here.
        mTotalIncome = inflate.findViewById(com.brarato.fangzhuzhu.R.id.mTotalIncome)
        mBillRecordTv = inflate.findViewById(R.id.mBillRecordTv)
        mTotalIncome?.setOnClickListener {
            skipActivity(WalletActivity::class.java)
        }
        return inflate
    }

    @SuppressLint("InflateParams")
    private fun addViewToBottomParent(): View {
        val inflate = LayoutInflater.from(context).inflate(R.layout.view_btn_bottom_layout, null)
        val inflate1 = inflate.findViewById<View>(R.id.tv_click) as TextView
        inflate1.text = "提现"
        inflate1.setOnClickListener {
            // The permission check comes first: without WALLET_T the user only gets a toast, and
            // the pay-password check never runs.
            if (UserManager.getInstance().hasPermission("WALLET_T")) {
                if (hasPayCode.not()) {
                    // Confirming opens ModifyPayPwdActivity with false, and cancel has no handler.
                    context.extDialog("提示", "您没有设置支付密码，前往设置？", "确定", "取消",
                            Consumer<String> { ModifyPayPwdActivity.actionStart(this, false) },
                            null, true)
                } else {
                    skipActivity(WithdrawCashActivity::class.java)
                }
            } else {
                Toast.makeText(this, R.string.tip_no_wallet_pick_up_permission, Toast.LENGTH_SHORT).show()
            }
        }
        // The bar has a fixed height of 44dp, converted to pixels for the current screen density.
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 44f))
        inflate.layoutParams = layoutParams
        return inflate
    }

    private fun initTitle() {
        titleBar.setTitle(getString(R.string.title_wallet_remainder)).setLeftImageResource(R.drawable.back_icon).setLeftClickListener { finish() }
        titleBar.addAction(object : TitleBar.ImageAction(R.drawable.icon_wallet_filter) {
            override fun performAction(view: View) {
                showPopFilter()
            }
        })
    }

    private fun getDepartLevel() {
        // All three flags are sent as 1, and the result is only cached for the filter popup.
        val params = HashMap<String, Any?>()
        params["showEmployee"] = 1
        params["leafEmployee"] = 1
        params["selfLimit"] = 1
        val observable = BaseHttpMethod.getInstance().create(WalletService::class.java).getDepartLevel(params)
        observable.excute(this, CommonSubscribe.newInstanceWithOutProgress(this, Consumer<List<List<DepartLevelResponse>>> {
            getDepartLevelSucceed(it)
        }))

    }

    private fun getDepartLevelSucceed(response: List<List<DepartLevelResponse>>) {
        this.departLevels = response
    }

    private fun showPopFilter() {
        // The popup gets the live requestMap and the cached departLevels, and the returned window
        // is kept so onDestroy can dismiss it.
        popupWindow = PopupWindowManager.getInstance().showPop(PopTradeRecorder(this, requestMap, departLevels), R.layout.pop_trade_recorder_filter,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                titleBar, Gravity.TOP, 0, 0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: ActivityEvent) {
        when (event.getMessage()) {
            EventBusEnum.EVENTBUS_FILTER_TRADE_RECORDER -> {
                // The filter's map replaces requestMap outright, and null values are stripped
                // before onRefresh reloads the list with the new criteria.
                requestMap = event.getObject() as MutableMap<String, Any>
                MapRemoveNullUtil.removeNullValue(requestMap)
                onRefresh()
            }
            else -> {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the register call in viewDidCreated, so the destroyed activity no longer
        // receives filter events.
        EventBus.getDefault().unregister(this)
        popupWindow?.dismiss()
    }
}
