/*
 * Shows the home workbench: a pull-to-refresh list built from the home page response, plus search
 * and payment-code buttons in the header. Each time the fragment starts, or the user pulls to
 * refresh, getHomeData fetches the dashboard. It saves each successful response to a file and
 * reads that file back when a request fails. onDataResponse rebuilds the menu list from the user's
 * permissions and replaces all form elements in one call. The form is created in viewDidCreated,
 * and every later render goes through it.
 */
package com.brarato.ui.fragment.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.liaoinstan.springview.widget.SpringView
import com.umeng.analytics.MobclickAgent
import com.brarato.R
import com.brarato.service.model.BaseHttpMethod
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseFragment
import com.brarato.utils.FileUtils
import com.brarato.base.utils.ext.showError
import com.brarato.service.manager.UserManager
import com.brarato.enumpackage.BurialPointEnum
import com.brarato.enumpackage.SearchTypeEnum
import com.brarato.ext.hasPermission
import com.brarato.ext.setOnRefreshListener
import com.brarato.form.helper.Form
import com.brarato.modules.contract.ui.activity.ContractActivity
import com.brarato.modules.customer.ui.activity.DevelopActivity
import com.brarato.modules.flow.ui.activity.FlowBillActivity
import com.brarato.modules.promotion.ui.activity.PromotionActivity
import com.brarato.modules.promotion.ui.activity.PromotionOnlineOfflineActivity
import com.brarato.modules.reserve.activity.ReserveActivity
import com.brarato.service.api.HomePageService
import com.brarato.service.entity.bean.HomeMenu
import com.brarato.service.entity.response.HomePageResponse
import com.brarato.ui.activity.SearchActivity
import com.brarato.ui.activity.WebActivity
import com.brarato.ui.widget.PayBarCodeDialog
import com.brarato.utils.CacheUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.intentFor

class WorkbenchFragment : BaseFragment() {

    /**
     * Assigned only in viewDidCreated; if a response reaches onDataResponse before that, reading
     * it throws.
     */
    private lateinit var form : Form
    /**
     * One list reused across refreshes: getMenus clears and refills it, then returns this same
     * instance to HomeForm.
     */
    private val menus = mutableListOf<HomeMenu>()

    override fun buildView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_workbench_layout, container, false)
    }

    /**
     * Every lookup uses view!!, so this must run only while the fragment's view exists.
     */
    override fun viewDidCreated() {

        form = Form(context, view!!.findViewById(R.id.workbench_recycler))

        view!!.findViewById<SpringView>(R.id.springView).setOnRefreshListener { getHomeData() }

        view!!.findViewById<ImageView>(R.id.structure_btn).setOnClickListener { }

        view!!.findViewById<ImageView>(R.id.search_btn).setOnClickListener {
            onSearchClick()
        }

        //收款码
        view!!.findViewById<ImageView>(R.id.qr_code_btn).setOnClickListener {
            PayBarCodeDialog(context!!).show()
        }
    }

    /**
     * Logs the analytics event before opening search, which is pinned to the contract-renter
     * search type.
     */
    private fun onSearchClick() {
        MobclickAgent.onEvent(context, BurialPointEnum.HOME_SEARCH.id)
        startActivity(context!!.intentFor<SearchActivity>("searchType" to SearchTypeEnum.CONTRACT_RENTER))
    }


    /**
     * Reloads on every start, so returning from a child activity refreshes counts and permissions.
     */
    override fun onStart() {
        super.onStart()
        getHomeData()
    }

    private fun getHomeData() {

        // The same path is read on failure and written on success, so the cache always holds the
        // last good response.
        val fileName = FileUtils.getFileDirPath() + "dashboard.txt"

        // The request runs on the IO scheduler and results arrive on the main thread.
        // bindToLifecycle drops the stream when the fragment's lifecycle ends.
        BaseHttpMethod
                .getInstance()
                .create(HomePageService::class.java)
                .homeData
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .doOnNext { view!!.findViewById<SpringView>(R.id.springView).onFinishFreshAndLoad() }
                .doOnError {
                    // The refresh spinner is stopped on both the success and error paths.
                    // Otherwise a failed pull would leave it spinning.
                    view!!.findViewById<SpringView>(R.id.springView).onFinishFreshAndLoad()
                    // fall back to the cached dashboard when the request fails
                    val homePageResponse = CacheUtil.readObject(fileName) as HomePageResponse?
                    homePageResponse?.let {   onDataResponse(it) }
                }
                .subscribe(CommonSubscribe.newInstance (Consumer {
                    // Renders before caching, so a failing save cannot keep the screen from
                    // updating.
                    onDataResponse(it!!)
                    CacheUtil.saveObject(it, fileName)
                }))
    }

    /**
     * Menus are built first because HomeForm needs them to assemble the elements, which then
     * replace the whole form content.
     */
    private fun onDataResponse(it: HomePageResponse) {
        val count = it.approvalCount
        val menus = getMenus(count)
        val elements = HomeForm().getElements(it, menus)
        form.replaceElements(elements)
    }

    /**
     * Menus are appended in a fixed order, and each is added only if the user holds its
     * permission. The contract entry is checked inline because it accepts either of two
     * permissions; the rest go through addMenu.
     */
    private fun getMenus(cnt: HomePageResponse.ApprovalCount): MutableList<HomeMenu> {

        menus.clear()

        //合同
        if (hasPermission("FMCON_R") || hasPermission("FLCON_R")) {
            menus.add(HomeMenu("租客合同", R.drawable.workbench_lease, onClick = {
                val bpe = BurialPointEnum.HOME_LEASE

                bpe?.run { MobclickAgent.onEvent(activity, bpe.id) }

                startActivity(Intent(activity, ContractActivity::class.java))
            }))
        }

        //预约看房
        addMenu("FMCONINFOY_R", "预定", R.drawable.workbench_preordain, onClick = {
            val bpe = BurialPointEnum.HOME_RESERVE

            bpe?.run { MobclickAgent.onEvent(activity, bpe.id) }

            startActivity(Intent(activity, ReserveActivity::class.java))
        })

        //交易流水
        addMenu("FINANCE_R", "交易流水", R.drawable.workbench_journal, onClick = {
            val bpe = BurialPointEnum.HOME_FLOW

            bpe?.run { MobclickAgent.onEvent(activity, bpe.id) }

            startActivity(Intent(activity, FlowBillActivity::class.java))
        })


        //客源线索
        addMenu("FMPOTENTIAL_R", "客源线索", R.drawable.workbench_tenant, onClick = {
            startDevelopActivity(true)
        })
        //线上推广
        addMenu("PROMOTE_R","线上推广",R.drawable.workbench_promotion_up,"New") {
            PromotionOnlineOfflineActivity.actionStart(context!!, true)
        }

        //中介分销
        addMenu("TAPPAGENT_R","中介分销",R.drawable.workbench_promotion_down,"New"){
            PromotionOnlineOfflineActivity.actionStart(context!!, false)
        }

        //寓采购
        addMenu("", "寓采购", R.drawable.workbench_mall, "New") {
            startActivity(context!!.intentFor<WebActivity>("title" to "寓工厂", "web" to "https://mall.example/v2/showcase/homepage"))
        }

        //营销活动
        addMenu("", "营销活动", R.drawable.workbench_market, "New") {
            startActivity(Intent(activity, PromotionActivity::class.java))
        }

        return menus
    }

    /**
     * An empty permission string skips the check. For example, addMenu("", ...) always adds the
     * entry, while addMenu("FINANCE_R", ...) adds it only if hasPermission returns true. mark is
     * an optional badge text such as "New".
     */
    private fun addMenu(permissions: String, name: String, drawable: Int, mark: String? = null, onClick: () -> Unit) {
        if (permissions == "" || hasPermission(permissions))
            menus.add(HomeMenu(name, drawable, mark, onClick))
    }

    /**
     * isCustomer is passed to DevelopActivity as an extra; this file only calls it with true.
     */
    private fun startDevelopActivity(isCustomer: Boolean) {
        MobclickAgent.onEvent(context, BurialPointEnum.HOME_DEVELOP.id)

        startActivity(context!!.intentFor<DevelopActivity>("isCustomer" to isCustomer))
    }

    /**
     * Logs the analytics point before the permission check, so the event is recorded even when
     * access is refused. A null permission opens the activity without any check.
     */
    private inline fun <reified T : Activity> startActivity(permissions: String? = null, point: BurialPointEnum? = null) {

        point?.run {
            MobclickAgent.onEvent(activity, point.id)
        }

        if (permissions != null && !UserManager.getInstance().hasPermission(permissions))
            showError(R.string.no_permission)
        else {
            startActivity(Intent(activity, T::class.java))
        }
    }
}
