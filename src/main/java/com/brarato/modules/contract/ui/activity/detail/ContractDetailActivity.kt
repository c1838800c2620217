/*
 * Shows one contract's details: it loads the contract named by the "contractId" intent extra,
 * fills the summary header, hosts a ContractDetailFragment and sets up the bottom action bars from
 * server flags and local permissions. Each successful load stores the response in r, then in order
 * fills the header, rebuilds the fragment with flags derived from the response, and configures the
 * contract-info bottom bar. When the fragment reports a page change, the activity hides every
 * bottom bar and shows only the one for that page. A ContractInfoNotifyEvent on the RxBus triggers
 * a full reload until onDestroy unregisters it. Collapsing the app bar swaps the toolbar title for
 * the address and reveals a call menu item.
 */
package com.brarato.modules.contract.ui.activity.detail

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import android.support.v4.content.ContextCompat

import android.support.design.widget.AppBarLayout
import com.brarato.R
import com.brarato.service.model.BaseHttpMethod
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.brarato.base.utils.ext.showMsg
import com.brarato.base.widget.dialog.TipDialog
import com.brarato.ext.execute
import com.brarato.app.ext.extDialog
import com.brarato.ext.extIOSDialog
import com.brarato.ext.makeCallWithPermission
import com.brarato.ext.hasPermission
import com.brarato.ext.nullOrEmpty
import com.brarato.app.ext.onClick
import com.brarato.modules.billcenter.constant.RentFromWhereEnum
import com.brarato.modules.billcenter.ui.activity.AddBillActivity
import com.brarato.modules.billcenter.ui.activity.BillRentActivity
import com.brarato.modules.contract.new_contract.model.ContractAction
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.event.ContractInfoNotifyEvent
import com.brarato.modules.contract.service.entity.response.ContractDetailResponse
import com.brarato.modules.contract.service.entity.response.ContractInfoResponse
import com.brarato.modules.contract.service.entity.response.ContractInfoZipPersonResponse
import com.brarato.modules.contract.service.entity.response.ContractPersonResponse
import com.brarato.modules.contract.ui.activity.ResetOwnerActivity
import com.brarato.modules.contract.ui.fragment.detail.ContractDetailFragment
import com.brarato.service.entity.response.EmptyResponse
import com.brarato.service.permission.ContractPermission
import com.brarato.ui.widget.BottomButton
import com.brarato.ui.widget.rent.BottomRentDialog
import com.brarato.app.enumpackage.EventBusEnum
import com.brarato.modules.contract.service.entity.event.ContactSave
import com.brarato.service.entity.ActivityEvent

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.intentFor

/**
 * 合同详情主界面
 */
class ContractDetailActivity : BaseActivity(), AppBarLayout.OnOffsetChangedListener,
        ContractDetailFragment.PageSelectCallBack {
    /**
     * Latest loaded contract, or null before the first load succeeds; click handlers read it when
     * clicked and fall back to 0 for id and billType while it is null.
     */
    var r: ContractDetailResponse? = null
    /**
     * Set in viewDidCreated and menuItem in onCreateOptionsMenu; both stay null until then, so
     * onOffsetChanged uses safe calls.
     */
    private var toolBarTitle: TextView? = null
    private var menuItem: MenuItem? = null

    override fun viewDidCreated() {
        setToolbar("合同详情")
        toolBarTitle = toolbars.findViewById(R.id.toolbarTxt)
        val appbar: AppBarLayout = findViewById(R.id.appbar)
        appbar.addOnOffsetChangedListener(this)

        // Any ContractInfoNotifyEvent reloads the detail, which also replaces the fragment and
        // reapplies the bottom buttons; the subscription is bound to this activity and released in
        // onDestroy.
        Bus.bus.ofType(ContractInfoNotifyEvent::class.java)
                .subscribe { getContractInfo() }
                .registerInBus(this)

        getContractInfo()
        // Listeners can be attached before the request returns because each reads r only when
        // clicked.
        initBottomActions()
    }


    private fun initBottomActions() {
        val bottom_bill = findViewById<Button>(R.id.bottom_bill)
        bottom_bill.setOnClickListener { addBill() }

        val bottom_contract_info = findViewById<BottomButton>(R.id.bottom_contract_info)
        // Main button opens the settlement screen in CHECK mode for this contract.
        bottom_contract_info.getMainButton()?.onClick { BillRentActivity.actionStart(context, r?.id ?: 0, RentFromWhereEnum.CHECK, r?.billType ?: 0) }
        bottom_contract_info.getSubButton()?.onClick { showBottomSheet() }
        // The "less" button renews, but when btnPay is 1 (terminated yet unsettled) it offers
        // settlement instead, and opens it only with the unrent permission for this billType.
        bottom_contract_info.getLessButton()?.onClick {
            val id = r?.id ?: 0
            val bt = r?.billType ?: 0
            if (r?.btnPay == 1) {
                context.extIOSDialog("提示", "本合同已退租但未结算，请结账后再操作", "去结账", "取消", {
                    it.dismiss()
                    if (ContractPermission.hasUnrentContactPermission(r?.billType ?: 0)) {
                        BillRentActivity.actionStart(context, id, RentFromWhereEnum.CHECK, bt)
                    } else {
                        Toast.makeText(context, "您暂无结算权限，如有需要，请联系管理员", Toast.LENGTH_SHORT).show()
                    }
                })
            } else {
                renew(id)
            }
        }
        bottom_contract_info.getLesserButton()?.onClick { reset() }
        bottom_contract_info.lastButton?.onClick { delete() }

        // Save posts on both buses: ContactSave on the RxBus and an ActivityEvent on EventBus.
        findViewById<Button>(R.id.bottom_save).setOnClickListener {
            Bus.send(ContactSave())
            EventBus.getDefault().post(ActivityEvent(EventBusEnum.EVENTBUS_CONTRACT_MODIFY_TENNER))
        }
    }

    private fun getContractInfo() {
        // Falls back to 0 when the extra is missing.
        val id = intent.getIntExtra("contractId", 0)
        BaseHttpMethod.getInstance().create(ContractService::class.java).getContractdetail(id)
                .execute(this, CommonSubscribe.newInstance(Consumer<ContractDetailResponse> {
                    r = it
                    fillInfo()
                    // Intent.getExtras returns a copy, so these keys go only to the fragment's
                    // arguments; when the intent has no extras e is null and no flags are added.
                    val e = intent.extras
                    // billType 5 marks an owner contract.
                    e?.putBoolean("isOwner", it.billType == 5)
                    e?.putInt("flatmateId", it.flatmateId)
                    // Same rule as onModifyTenantInfo: edit permission for this billType, binding
                    // 0 and status not 5.
                    val ableEdit = ContractPermission.hasEditPersonInfoPermission(it.billType) && it.binding == 0 && it.status != 5
                    e?.putBoolean("isAbleEdit", ableEdit)
                    // Every load, including each bus-triggered reload, replaces the previous
                    // fragment; commitAllowingStateLoss lets the replace run even if the response
                    // arrives after state has been saved.
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.frameLayout, ContractDetailFragment.newInstance(e))
                            .commitAllowingStateLoss()
                    onContractInfo()
                }))
    }

    private fun fillInfo() {
        r?.let {
            // Header background by status: 5 uses top_04, 2 uses top_03, any other value top_02.
            val bgRes = when (it.status) {
                5 -> {
                    R.drawable.ic_contract_top_04
                }
                2 -> {
                    R.drawable.ic_contract_top_03
                }
                else -> {
                    R.drawable.ic_contract_top_02
                }
            }

            val ll_summary_container: LinearLayout = findViewById(R.id.ll_summary_container)
            ll_summary_container.background = ContextCompat.getDrawable(context, bgRes)
            //合同状态
            val txt_status: TextView = findViewById(R.id.txt_status)
            // Appends the termination status in parentheses when present, e.g. statusStr "A" with
            // unrentStatusStr "B" gives "A(B)".
            txt_status.text = if (it.unrentStatusStr.nullOrEmpty()) it.statusStr else "${it.statusStr}(${it.unrentStatusStr})"
            //合同地址
            val txt_address: TextView = findViewById(R.id.txt_address)
            txt_address.text = it.addressFull
            //合同人姓名(电话)
            val txt_name_phone: TextView = findViewById(R.id.txt_name_phone)
            // Uses a placeholder text when the phone is null or empty.
            txt_name_phone.text = String.format(getString(R.string.format_bar_string),
                    it.firstName,
                    if (it.mobilePhone.nullOrEmpty()) "<未填写电话号码>" else it.mobilePhone)
            //合同合租合租图标
            val txt_tag: TextView = findViewById(R.id.txt_tag)
            // The shared-rent tag shows only for contractType 1 or 2.
            txt_tag.visibility = if (it.contractType == 1 || it.contractType == 2) View.VISIBLE else View.GONE
            //拨打电话
            val img_call_phone: ImageView = findViewById(R.id.img_call_phone)
            // The lambda captures this response's phone; a reload refills and replaces the
            // listener.
            img_call_phone.setOnClickListener { _ -> makeCallWithPermission(it.mobilePhone) }
        }
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        val ll_info_container: LinearLayout = findViewById(R.id.ll_info_container)
        // verticalOffset is 0 when expanded and falls as the bar collapses; it equals minus the
        // info container's height once that container is fully scrolled out, e.g. a 300px
        // container gives -300. Then the call item appears and the title becomes the address; any
        // other offset restores both.
        if (verticalOffset == -ll_info_container.height) {
            menuItem?.let {
                if (!it.isVisible) {
                    menuItem?.isVisible = true
                }
            }
            // Comparing with the current text avoids rewriting the title on every offset callback.
            if (toolBarTitle?.text == "合同详情") {
                toolBarTitle?.text = r?.addressFull
            }
        } else {
            menuItem?.let {
                if (it.isVisible) {
                    menuItem?.isVisible = false
                }
            }
            if (toolBarTitle?.text != "合同详情") {
                toolBarTitle?.text = "合同详情"
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_contract_detail, menu)
        // The call item starts hidden and only onOffsetChanged reveals it.
        menuItem = menu?.findItem(R.id.make_call)
        menuItem?.isVisible = false
        return true
    }

    /**
     * All three bars are hidden first so only the selected page's bar can show. Position 1 is the
     * bill page when bills are viewable, otherwise tenant info; with r null the check uses
     * billType 5.
     */
    override fun onPageSelected(position: Int) {
        val bottomButton: BottomButton = findViewById(R.id.bottom_contract_info)
        bottomButton.visibility = View.GONE
        val bottomBill: Button = findViewById(R.id.bottom_bill)
        bottomBill.visibility = View.GONE
        val saveButton: Button = findViewById(R.id.bottom_save)
        saveButton.visibility = View.GONE

        when (position) {
            0 -> onContractInfo()
            1 -> {
                if (ContractPermission.hasViewBillPermission(r?.billType ?: 5)) {
                    onAddBill()
                }else {
                    onModifyTenantInfo()
                }
            }
            2 -> onModifyTenantInfo()
        }
    }

    /**
     * 合同详情 -> 配置底部按钮
     */
    private fun onContractInfo() {
        r?.let {
            with(it) {
                // Each action needs both the server flag set to 1 and the local permission for
                // this billType.
                val checkOutEnable = btnCheckOut == 1 && ContractPermission.hasCheckOutContactPermission(billType)
                val renewEnable = btnRenew == 1 && ContractPermission.hasRenewContractPermission(billType)
                val resetEnable = btnReset == 1 && ContractPermission.hasResetContractPermission(billType)
                val delEnable = btnDel == 1 && ContractPermission.hasDeleteContractPermission(billType)
                val billEnable = btnPay == 1 && ContractPermission.hasUnrentContactPermission(billType)

                // The bar is only made visible here, never hidden; onPageSelected hides it
                // beforehand.
                if (checkOutEnable || renewEnable
                        || resetEnable || delEnable || billEnable) {
                    val contractInfo: BottomButton = findViewById(R.id.bottom_contract_info)
                    contractInfo.visibility = View.VISIBLE
                }

                // Each sub-button's visibility follows its own flag, e.g. only renewEnable true
                // shows just the renew button.
                findViewById<BottomButton>(R.id.bottom_contract_info).setSubVisible(checkOutEnable)
                findViewById<BottomButton>(R.id.bottom_contract_info).setLessVisible(renewEnable)
                findViewById<BottomButton>(R.id.bottom_contract_info).setLesserVisible(resetEnable)
                findViewById<BottomButton>(R.id.bottom_contract_info).setLastVisible(delEnable)
                findViewById<BottomButton>(R.id.bottom_contract_info).setMainVisible(billEnable)
            }
        }
    }

    /**
     * 账单 -> 添加按钮
     */
    private fun onAddBill() {
        r?.let {
            val button: Button = findViewById(R.id.bottom_bill)
            // Owner contracts (billType 5) get no add-bill button.
            button.visibility = if (it.billType == 5) View.GONE else View.VISIBLE
        }
    }


    /**
     * 租客信息 -> 保存按钮
     */
    private fun onModifyTenantInfo() {
        r?.let {
            val isEnable = ContractPermission.hasEditPersonInfoPermission(it.billType) && it.binding == 0 && it.status != 5
            val button: Button = findViewById(R.id.bottom_save)
            button.visibility = if (isEnable) View.VISIBLE else View.GONE
        }
    }

    /**
     * 添加账单
     */
    private fun addBill() {
        // Requires the "FMCONPAY_A" permission code.
        if (hasPermission("FMCONPAY_A")) {
            val contractId = r?.id
            startActivity(intentFor<AddBillActivity>("contractId" to contractId))
        } else {
            Toast.makeText(context, R.string.tip_no_add_bill_permission, Toast.LENGTH_SHORT).show()
        }
    }

    private fun showBottomSheet() {
        val contractId = r?.id ?: 0
        val billType = r?.billType ?: 0
        // billType 1 opens the rent bottom dialog; other types go straight to settlement in
        // RENT_CHECK mode.
        if (billType == 1) {
            BottomRentDialog(context, this, contractId, billType).show()
        } else {
            BillRentActivity.actionStart(context, contractId, RentFromWhereEnum.RENT_CHECK, billType)
        }
    }

    /**
     * 重置
     */
    private fun reset() {
        val contractId = r?.id ?: 0
        val billType = r?.billType ?: 0
        // Owner contracts (billType 5) first fetch contract and person info and pass the combined
        // result to ResetOwnerActivity; other types confirm and then hand the reset to
        // ContractAction.
        when {
            billType == 5 -> {
                context.extDialog("提示", "重置并保存合同后，原合同信息及收款记录将被清除", "确认", "取消", Consumer<String> {
                    contractWithPersonalInfo(contractId, Consumer {
                        context.startActivity(context.intentFor<ResetOwnerActivity>("contractInfoZipPersonResponse" to it))
                    })
                }, null, true)
            }
            else -> TipDialog(this).show("提示", "重置并保存合同后，原合同信息及收款记录将被清除", {
                ContractAction.reset(this, contractId)
            })
        }
    }

    /**
     * Internal so other classes in this module, such as the bottom dialog, can trigger a renewal.
     */
    internal fun renew(contractId: Int) {
        ContractAction.renew(this, contractId)
    }

    /**
     * 删除
     */
    private fun delete() {
        // The dialog is dismissed before the request; the activity finishes only from the success
        // consumer after the delete returns.
        context.extIOSDialog("提示", "删除合同后，个人信息，合同信息以及收款记录都将被清除", "确认", "取消", {
            it.dismiss()
            BaseHttpMethod.getInstance().create(ContractService::class.java)
                    .deleteContract(r?.id ?: 0)
                    .execute(this, CommonSubscribe.newInstance(Consumer<EmptyResponse> {
                        showMsg("删除成功")
                        finish()
                    }))
        })
    }

    /**
     * Zip runs both requests and emits one combined response once both have answered; if either
     * errors, no combined value reaches the consumer.
     */
    internal fun contractWithPersonalInfo(contractId: Int, consumer: Consumer<ContractInfoZipPersonResponse>) {
        val contractService = BaseHttpMethod.getInstance().create(ContractService::class.java)
        Observable.zip(contractService.contractInfo(contractId),
                contractService.contractPerson(contractId),
                BiFunction { contractInfoResponse: ContractInfoResponse, personResponse: ContractPersonResponse
                    ->
                    ContractInfoZipPersonResponse(contractInfoResponse, personResponse)
                }).execute(this, CommonSubscribe.newInstance(consumer))
    }

    /**
     * Only make_call does anything, dialing r's phone, but every item is reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val id = item?.itemId
        if (id == R.id.make_call) {
            makeCallWithPermission(r?.mobilePhone)
        }
        return true
    }

    /**
     * Drops the bus subscription registered in viewDidCreated so reload events stop reaching a
     * destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        Bus.unregister(this)
    }

    /**
     * The base class inflates this layout; every findViewById id used here must exist in it.
     */
    override fun buildView(): Int = R.layout.activity_contract_detail
}
