/*
 * Shared base for the manager list tabs: it builds the list adapter and lets a tapped child view
 * in a row place a phone call to that row's userPhone. Subclasses pick the adapter and the filter
 * map, and this class owns the call flow. A tap stores the number, then passes through the
 * generated permission check. The check ends in showCallPhone, a rationale dialog or a denial
 * toast.
 */
package com.brarato.modules.device.ui.fragment

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.support.v7.app.AlertDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.brarato.R
import com.brarato.base.response.CommonResponse
import com.brarato.base.ui.BaseRefreshLoadMoreFragment
import com.brarato.service.entity.response.ManagerInfoResponse
import com.brarato.utils.ToastUtils
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
abstract class BaseManagerFragment : BaseRefreshLoadMoreFragment<CommonResponse<ManagerInfoResponse>, ManagerInfoResponse>() {

    private var phoneDialog: AlertDialog? = null

    override fun getContentAdapter(): BaseQuickAdapter<*, *> {
        val adapter = setAdapter(R.layout.item_repair_layout, dataList)
        // Any child click in a row starts the call flow. Position indexes dataList, the same list
        // handed to the adapter.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            mobilePhone = dataList[position].userPhone
            showCallPhoneWithPermissionCheck()
        }
        return adapter
    }

    protected abstract fun getContentTypeMap(map: MutableMap<String, Any>): Map<String, Any>

    abstract fun setAdapter(layoutResId: Int, list: ArrayList<ManagerInfoResponse>): BaseQuickAdapter<*, *>

    /**
     * Kept in a field because showCallPhone takes no argument and may run only after the
     * permission answer comes back. Each child click overwrites it.
     */
    private var mobilePhone: String? = null
    @NeedsPermission(Manifest.permission.CALL_PHONE)
    internal fun showCallPhone() {
        // Null and empty both give the toast. Otherwise the number is put after tel: and dialled
        // straight away with ACTION_CALL, which needs the CALL_PHONE grant.
        if (mobilePhone.isNullOrEmpty()) {
            ToastUtils.showShort(context, getString(R.string.mobile_phone_is_null))
        } else {
            val intent = Intent()
            intent.action = Intent.ACTION_CALL
            intent.data = Uri.parse("tel:" + mobilePhone!!)
            startActivity(intent)
        }
    }

    /**
     * 展示在拒绝过一次拨打电话权限后，用户看到了为何要给此权限的解释
     */
    @OnShowRationale(Manifest.permission.CALL_PHONE)
    internal fun showRationaleForCallPhone(request: PermissionRequest) {
        phoneDialog = AlertDialog.Builder(context)
                .setMessage(R.string.permission_call_phone_allow)
                .setPositiveButton(R.string.button_allow, { dialog, button -> request.proceed() })
                .setNegativeButton(R.string.button_deny, { dialog, button -> request.cancel() })
                .show()
    }

    @OnPermissionDenied(Manifest.permission.CALL_PHONE)
    internal fun showDeniedForCallPhone() {
        ToastUtils.showShort(context,R.string.permission_call_phone_denied)
    }

    @OnNeverAskAgain(Manifest.permission.CALL_PHONE)
    internal fun showNeverAskForCallPhone() {
        ToastUtils.showShort(context,R.string.permission_call_phone_neverAskAgain)
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Calls the two-argument extension from the dispatcher, which routes the result to
        // dialling or a toast. Without this call a granted permission would never dial.
        onRequestPermissionsResult(requestCode, grantResults);
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Dismissing the rationale dialog here keeps it from staying on screen over a destroyed
        // view.
        phoneDialog?.dismiss()
    }

}
