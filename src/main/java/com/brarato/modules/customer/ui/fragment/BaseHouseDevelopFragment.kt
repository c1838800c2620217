/*
 * Shows a refreshable, paged list of house-develop entries from HouseDevelopApi, and subclasses
 * supply only the query through getContentTypeMap. A row tap opens HouseDevelopDetailActivity with
 * the whole entry. The call icon stores the row's phone in mMobilePhone, then hands the CALL_PHONE
 * check to BaseHouseDevelopFragmentPermissionsDispatcher. That check ends in showCallPhone, the
 * rationale dialog or one of the toasts. While the view exists, a HouseDevelopStatusChangeEvent on
 * the bus refreshes the list.
 */
package com.brarato.modules.customer.ui.fragment

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.support.v7.app.AlertDialog
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.brarato.R
import com.brarato.base.response.CommonResponse
import com.brarato.base.ui.BaseRefreshLoadMoreFragment
import com.brarato.modules.customer.service.api.HouseDevelopApi
import com.brarato.modules.customer.service.event.HouseDevelopStatusChangeEvent
import com.brarato.modules.customer.ui.activity.HouseDevelopDetailActivity
import com.brarato.modules.customer.ui.adapter.HouseDevelopAdapter
import com.brarato.service.entity.response.HouseDevelopInfo
import com.brarato.service.model.BaseHttpMethod
import com.brarato.utils.ToastUtils

import io.reactivex.Observable

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

/**
 * This uses the same call-permission flow as the customer list, through
 * BaseHouseDevelopFragmentPermissionsDispatcher.
 */
@RuntimePermissions
abstract class BaseHouseDevelopFragment : BaseRefreshLoadMoreFragment<CommonResponse<HouseDevelopInfo>, HouseDevelopInfo>() {

    /**
     * Phone from the last row whose call icon was tapped, or null until a tap. It is kept so
     * showCallPhone can still read it after the permission answer.
     */
    private var mMobilePhone: String? = null

    /**
     * The paging map is copied into a mutable one before the subclass adds its filters, so the
     * caller's map stays as it was.
     */
    override fun getContentObservable(map: Map<String, Any>): Observable<CommonResponse<HouseDevelopInfo>> =
            BaseHttpMethod.getInstance().create(HouseDevelopApi::class.java).getHouseDevelops(getContentTypeMap(map.toMutableMap()))

    override fun getContentAdapter(): BaseQuickAdapter<*, *> = HouseDevelopAdapter(dataList).apply {
        onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view: View, i: Int ->
            if (view.id == com.brarato.fangzhuzhu.R.id.img_call_phone) {
                // Set before the check, because the call may run only after the user answers the
                // permission prompt.
                mMobilePhone = dataList[i].phone
                BaseHouseDevelopFragmentPermissionsDispatcher.showCallPhoneWithPermissionCheck(this@BaseHouseDevelopFragment)
            }
        }
    }

    protected abstract fun getContentTypeMap(map: MutableMap<String, Any>): Map<String, Any>

    /**
     * Returns the data list unchanged, which may be null.
     */
    override fun getObservableResponseList(t: CommonResponse<HouseDevelopInfo>): List<HouseDevelopInfo>? = t.data

    override fun onItemClickListener(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Passes the whole HouseDevelopInfo to the detail screen rather than an id.
        HouseDevelopDetailActivity.actionStart(context, dataList[position])
    }

    @NeedsPermission(Manifest.permission.CALL_PHONE)
    internal fun showCallPhone() {
        // A null or empty phone shows a toast and places no call.
        if (mMobilePhone.isNullOrEmpty()) {
            ToastUtils.showShort(context, getString(R.string.mobile_phone_is_null))
        } else {
            Intent().apply {
                action = Intent.ACTION_CALL
                // ACTION_CALL places the call directly, so CALL_PHONE must already be granted.
                data = Uri.parse("tel:$mMobilePhone")
                startActivity(this)
            }
        }
    }

    @OnShowRationale(Manifest.permission.CALL_PHONE)
    internal fun showRationaleForCallPhone(request: PermissionRequest) {
        // Allow calls proceed on the request to ask the system again, and deny calls cancel.
        AlertDialog.Builder(context)
                .setMessage(R.string.permission_call_phone_allow)
                .setPositiveButton(R.string.button_allow, { _, _ -> request.proceed() })
                .setNegativeButton(R.string.button_deny, { _, _ -> request.cancel() })
                .show()
    }

    @OnPermissionDenied(Manifest.permission.CALL_PHONE)
    internal fun showDeniedForCallPhone() {
        ToastUtils.showShort(context, R.string.permission_call_phone_denied)
    }

    @OnNeverAskAgain(Manifest.permission.CALL_PHONE)
    internal fun showNeverAskForCallPhone() {
        ToastUtils.showShort(context, R.string.permission_call_phone_neverAskAgain)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The dispatcher routes the result to the handlers above.
        BaseHouseDevelopFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    override fun viewDidCreated() {
        super.viewDidCreated()
        // Any house-develop status change reloads the list. The subscription is tied to this
        // fragment's view and removed in onDestroyView so it does not outlive it.
        Bus.observe<HouseDevelopStatusChangeEvent>()
                .subscribe { onRefresh() }
                .registerInBus(this)
    }

    override fun onDestroyView() {
        // Removing the subscription before the view is destroyed stops a status event from
        // triggering onRefresh with no view.
        Bus.unregister(this)
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters once more when the fragment itself is destroyed.
        Bus.unregister(this)
    }
}
