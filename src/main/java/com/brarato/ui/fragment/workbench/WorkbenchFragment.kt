/*
 * Shows the home workbench, a pull-to-refresh list rebuilt from the home page request each time
 * the fragment starts or the user pulls down. getHomeData passes the response to onDataResponse.
 * That method first recomputes the granted menu entries into the shared menus field, then has
 * HomeForm build the elements with onMenuClick as the click callback. onMenuClick maps a clicked
 * position back to a title in menus. The private reified startActivity records an analytics event
 * before opening the screen.
 */
package com.brarato.ui.fragment.workbench

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.umeng.analytics.MobclickAgent
import com.brarato.R
import com.brarato.app.enumpackage.BurialPointEnum
import com.brarato.app.enumpackage.SearchTypeEnum
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseFragment
import com.brarato.form.helper.Form
import com.brarato.modules.approval.ui.activity.ContactApprovalActivity
import com.brarato.modules.billcenter.ui.activity.BillNoticeActivity
import com.brarato.modules.contract.ui.activity.NewContractActivity
import com.brarato.modules.customer.ui.activity.DevelopActivity
import com.brarato.modules.flow.ui.activity.FlowBillActivity
import com.brarato.service.api.HomePageService
import com.brarato.service.entity.response.HomePageResponse
import com.brarato.service.manager.UserManager
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.activity.PayBarCodeActivity
import com.brarato.ui.activity.SearchActivity
import com.brarato.ui.form.create.HomeForm
import com.brarato.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_workbench_layout.*

import org.jetbrains.anko.intentFor

/**
 * 首页工作台
 */
class WorkbenchFragment : BaseFragment(), SpringView.OnFreshListener {
    private lateinit var form: Form

    override fun buildView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_workbench_layout, container, false)
    }

    override fun viewDidCreated() {
        // The Form draws into workbench_recycler and is kept for the fragment's life; each
        // response replaces its elements rather than adding to them.
        form = Form(context, workbench_recycler)

        springView.setGive(SpringView.Give.TOP)
        springView.header = DefaultHeader(context)
        springView.setListener(this)

        structure_btn.setOnClickListener {
        }
        search_btn.setOnClickListener {
            onSearchClick()
        }
        qr_code_btn.setOnClickListener {
            startActivity(Intent(activity, PayBarCodeActivity::class.java))
        }
    }

    /**
     * 点击搜索框
     */
    private fun onSearchClick() {
        MobclickAgent.onEvent(context, BurialPointEnum.HOME_SEARCH.id)
        startActivity(context.intentFor<SearchActivity>("searchType" to SearchTypeEnum.CONTRACT_RENTER))
    }

    override fun onRefresh() {
        getHomeData()
    }

    override fun onLoadmore() {

    }

    override fun onStart() {
        super.onStart()
        // Reloading here means the data is fetched again every time the fragment starts, not only
        // the first time it is shown.
        onRefresh()
    }

    private fun getHomeData() {
        BaseHttpMethod.getInstance().create(HomePageService::class.java)
            .getHomeData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .doOnNext {
                // The refresh header is closed on both success and error, so a failed request does
                // not leave it open.
                springView.onFinishFreshAndLoad()
            }
            .doOnError {
                springView.onFinishFreshAndLoad()
            }
            .subscribe(CommonSubscribe.newInstance(context) {
                this.onDataResponse(it)
            })
    }

    private fun onDataResponse(response: HomePageResponse) {
        // menus must be set before the elements are built, because onMenuClick indexes the same
        // list that HomeForm renders.
        menus = getMenus(response.approvalPendingCount)
        val homeForm = HomeForm()
        val elements = homeForm.getElements(response, menus, ::onMenuClick)
        form.replaceElements(elements)
    }

    private fun getMenus(approvalPendingCount: Int): List<Triple<String, Int, Int>> {
        val list = arrayListOf<Triple<String, Int, Int>>()
        // Each Triple is title, icon drawable and badge count, and only the approval entry carries
        // a nonzero count. Example: a user granted only FINANCE_R and FMPOTENTIAL_R gets [交易流水,
        // 客源线索], so position 1 calls startDevelopActivity(true).
        if (isGrant("FMCON_R") || isGrant("FLCON_R")) {
            list.add(Triple("合同", R.drawable.workbench_lease, 0))
        }
        if (isGrant("FMCONREVIEW_R")) {
            list.add(Triple("合同审批", R.drawable.workbench_approval, approvalPendingCount))
        }
        if (isGrant("FMCONINFOY_R")) {
            list.add(Triple("预定", R.drawable.workbench_preordain, 0))
        }
        if (isGrant("FINANCE_R")) {
            list.add(Triple("交易流水", R.drawable.workbench_journal, 0))

        }
        if (isGrant("HOUSEPOTENTIAL_R")) {
            list.add(Triple("房源线索", R.drawable.workbench_house, 0))

        }
        if (isGrant("FMPOTENTIAL_R")) {
            list.add(Triple("客源线索", R.drawable.workbench_tenant, 0))
        }
        return list
    }

    /** The menus shown, as built in getMenus: only the granted entries. */
    private var menus = listOf<Triple<String, Int, Int>>()

    /**
     * index is the menu position passed back through HomeForm, a position in the granted menus
     * shown; the branches go by that menu's title.
     */
    private fun onMenuClick(index: Int) {
        // Matching is by title, so a title changed in getMenus must be changed here too, or that
        // click does nothing.
        when (menus[index].first) {
            "合同" -> startActivity<NewContractActivity>(point = BurialPointEnum.HOME_LEASE)
            "合同审批" -> startActivity<ContactApprovalActivity>(point = BurialPointEnum.HOME_APPROVAL)
            "预定" -> startActivity<BillNoticeActivity>(point = BurialPointEnum.HOME_RESERVE)
            "交易流水" -> startActivity<FlowBillActivity>(point = BurialPointEnum.HOME_FLOW)
            "房源线索" -> startDevelopActivity(false)
            "客源线索" -> startDevelopActivity(true)
        }
    }

    /**
     * 跳转房源或客源获取
     */
    private fun startDevelopActivity(isCustomer: Boolean) {
        MobclickAgent.onEvent(context, BurialPointEnum.HOME_DEVELOP.id)
        // The two lead entries differ only in this isCustomer extra.
        startActivity(context.intentFor<DevelopActivity>(
            "isCustomer" to isCustomer
        ))
    }

    private fun isGrant(permissions: String): Boolean {
        return UserManager.getInstance().hasPermission(permissions)
    }


    /**
     * 跳转指定页面
     * @param T - 要跳转的Activity
     * @param permissions - 需要的权限，为空则无需权限
     * @param point - 友盟埋点事件ID
     */
    private inline fun <reified T : Activity> startActivity(
        permissions: String? = null,
        point: BurialPointEnum? = null
    ) {
        // The analytics event is sent before the permission check, so it is recorded even when the
        // page then refuses to open. None of the calls in onMenuClick pass permissions, so they
        // skip the check.
        point?.let {
            MobclickAgent.onEvent(activity, point.id)
        }
        if (permissions != null) {
            val hasPermissions = UserManager.getInstance().hasPermission(permissions)
            if (!hasPermissions) {
                ToastUtils.showShort(activity, getString(R.string.no_permission))
                return
            }
        }
        startActivity(Intent(activity, T::class.java))
    }
}
