/*
 * Loads one contract by the id in the launching intent, fills the header with its tenant, dates,
 * address and status, and places a detail fragment below it. The loaded response is kept so the
 * title bar's call button can dial its mobile number. Dialing goes through the
 * PermissionsDispatcher flow for CALL_PHONE. The generated check either calls onOpenPhone directly
 * or asks the system, then shows the rationale, denied or never-ask message as needed. A new
 * intent replaces the stored one and reloads everything.
 */
package com.brarato.modules.contract.ui.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.brarato.R
import com.brarato.app.ext.excute
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.base.widget.TitleBar
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.ContractInfoResponse
import com.brarato.modules.contract.ui.fragment.detail.ContractDetailFragment
import com.brarato.service.model.BaseHttpMethod

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_contract_detail.*

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class ContractDetailActivity : BaseActivity() {

    /**
     * Null until the first load succeeds, and the call action treats null the same as an empty
     * number: it only shows a toast.
     */
    private var contractInfoResponse: ContractInfoResponse? = null

    override fun viewDidCreated() {
        initTitleBar()
        getContractInfo()
    }

    private fun initTitleBar() {
        titleBar.defaultGrayStyle(context, "", "合同详情", "", null)
        titleBar.setLeftImageResource(R.drawable.back_icon)
        titleBar.setLeftClickListener { finish() }
        titleBar.addAction(object : TitleBar.ImageAction(R.drawable.icon_call_phone) {
            override fun performAction(view: View) {
                if (TextUtils.isEmpty(contractInfoResponse?.mobilePhone)) {
                    Toast.makeText(this@ContractDetailActivity, R.string.mobile_phone_is_null, Toast.LENGTH_SHORT).show()
                    return
                }
                onOpenPhoneWithPermissionCheck() //拨打电话
            }
        })
    }


    private fun getContractInfo() {
        // A missing extra gives id 0, which is still sent to the server.
        val contractId = intent.getIntExtra("contractId", 0)
        BaseHttpMethod.getInstance().create(ContractService::class.java)
                .contractInfo(contractId)
                .excute(this, CommonSubscribe.newInstance(context, Consumer<ContractInfoResponse> {
                    contractInfoResponse = it
                    fillInfo(it)
                    val intent = intent
                    val bundle = intent.extras
                    // For example, billType 5 puts isOwner true into the bundle for the fragment,
                    // and any other value puts false. When the intent has no extras, the bundle is
                    // null and the flag is lost.
                    bundle?.putBoolean("isOwner", it.billType == 5)
                    // replace is used instead of add, so each reload, including one started by
                    // onNewIntent, swaps out the previous fragment rather than stacking another on
                    // top.
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.frameLayout, ContractDetailFragment.newInstance(bundle))
                            .commit()
                }))
    }

    private fun fillInfo(r: ContractInfoResponse) {
        val electronic = when (r.electronic) {
            1 -> "纸"
            2 -> "电"
            else -> ""
        }
        tv_item_name.text = r.firstName//租客名称
        tv_item_time.text = r.rentStart + " - " + r.rentEnd
        tv_item_address.text = r.addressFull
        tv_item_status.text = r.actionStatusStr
        // The type label is visible only for electronic value 2. The text, colour and border set
        // below still change it for every value.
        tv_contractType.visibility = if (r.electronic == 2) View.VISIBLE else View.GONE // 电子合同
        tv_passDate.visibility = if (r.overed == 1) View.VISIBLE else View.GONE  // 已过期
        tv_contractType.text = electronic
        tv_contractType.setTextColor(
                ContextCompat.getColor(context, if (r.electronic == 1) R.color.themeColor else R.color.contractRent))
        tv_contractType.setBackgroundResource(
                if (r.electronic == 1) R.drawable.bg_border_theme else R.drawable.bg_border_green)
    }

    @NeedsPermission(Manifest.permission.CALL_PHONE)
    fun onOpenPhone() {
        val intent = Intent()
        intent.action = Intent.ACTION_CALL
        intent.data = Uri.parse("tel:${contractInfoResponse?.mobilePhone}")
        startActivity(intent)
    }

    @OnShowRationale(Manifest.permission.CALL_PHONE)
    fun showRationaleForCallPhone(request: PermissionRequest) {
        // Allow continues the pending permission request, and deny cancels it.
        AlertDialog.Builder(context)
                .setMessage(R.string.permission_call_phone_allow)
                .setPositiveButton(R.string.button_allow) { dialog, which -> request.proceed() }
                .setNegativeButton(R.string.button_deny) { dialog, which -> request.cancel() }
                .show()
    }

    override fun buildView(): Int {
        return R.layout.activity_contract_detail
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result to the generated dispatcher, which calls onOpenPhone, the denied
        // handler or the never-ask handler for this request code.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Keeps the new intent, so the reload reads its contract id through getIntent().
        setIntent(intent)
        getContractInfo()
    }

    @OnPermissionDenied(Manifest.permission.CALL_PHONE)
    fun showDeniedForCallPhone() {
        Toast.makeText(this, R.string.permission_call_phone_denied, Toast.LENGTH_SHORT).show()
    }

    @OnNeverAskAgain(Manifest.permission.CALL_PHONE)
    fun showNeverAskForCallPhone() {
        Toast.makeText(this, R.string.permission_call_phone_neverAskAgain, Toast.LENGTH_SHORT).show()
    }

}
