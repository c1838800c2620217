/*
 * Shows a paged, refreshable list of customers loaded from CustomerApi, and subclasses supply only
 * the request parameters through getContentTypeMap. Tapping a row opens WithLookDetailActivity for
 * that customer. Tapping the call icon stores the row's number in mMobilePhone, then runs the
 * CALL_PHONE check in BaseCustomerFragmentPermissionsDispatcher. That check ends in showCallPhone,
 * the rationale dialog or a toast. The number is stored before the check because showCallPhone may
 * run only after the permission answer arrives. While the view exists, a bus subscription to
 * CustomerStatusChangeEvent refreshes the list.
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
import com.brarato.modules.customer.service.api.CustomerApi
import com.brarato.modules.customer.service.event.CustomerStatusChangeEvent
import com.brarato.modules.customer.ui.activity.WithLookDetailActivity
import com.brarato.modules.customer.ui.adapter.CustomerAdapter
import com.brarato.service.entity.response.CustomerInfo
import com.brarato.service.model.BaseHttpMethod
import com.brarato.utils.ToastUtils

import io.reactivex.Observable

import org.jetbrains.anko.bundleOf

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
abstract class BaseCustomerFragment : BaseRefreshLoadMoreFragment<CommonResponse<CustomerInfo>, CustomerInfo>() {

    /**
     * Number from the last row whose call icon was tapped, or null until a tap. It is kept as
     * state because showCallPhone may read it only after the permission prompt returns.
     */
    private var mMobilePhone: String? = null

    override fun getContentObservable(map: Map<String, Any>): Observable<CommonResponse<CustomerInfo>> {
        // Copies the paging map into a mutable one, so the subclass can add its own filter keys
        // before the request is built.
        val contentTypeMap = getContentTypeMap(map.toMutableMap())
        return BaseHttpMethod.getInstance().create(CustomerApi::class.java).getCustomerContentData(contentTypeMap)
    }

    /**
     * Returns the response's data list unchanged, so a missing list comes back as null.
     */
    override fun getObservableResponseList(t: CommonResponse<CustomerInfo>): List<CustomerInfo>? = t.data

    protected abstract fun getContentTypeMap(map: MutableMap<String, Any>): Map<String, Any>

    override fun getContentAdapter(): BaseQuickAdapter<*, *> = CustomerAdapter(dataList).apply {
        onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view: View, i: Int ->
            if (view.id == com.brarato.fangzhuzhu.R.id.img_call_phone) {
                // Stored before the permission check, since the call itself may run only after the
                // user grants access.
                mMobilePhone = dataList[i].mobilePhone
                showCallPhoneWithPermissionCheck()
            }
        }
    }

    override fun onItemClickListener(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The first component of the row's CustomerInfo is passed to the detail screen under the
        // key customerId.
        skipActivity(WithLookDetailActivity::class.java, bundleOf("customerId" to dataList[position].component1()))
    }

    @NeedsPermission(Manifest.permission.CALL_PHONE)
    internal fun showCallPhone() {
        // A null or empty number, for example a row whose mobilePhone is null, shows a toast and
        // places no call.
        if (mMobilePhone.isNullOrEmpty()) {
            ToastUtils.showShort(context, getString(R.string.mobile_phone_is_null))
        } else {
            Intent().apply {
                action = Intent.ACTION_CALL
                // ACTION_CALL dials at once without a confirmation screen, which is why CALL_PHONE
                // must be granted first.
                data = Uri.parse("tel:$mMobilePhone")
                startActivity(this)
            }
        }
    }

    @OnShowRationale(Manifest.permission.CALL_PHONE)
    internal fun showRationaleForCallPhone(request: PermissionRequest) {
        // Allow calls proceed, which asks the system again. Deny calls cancel, which ends in
        // showDeniedForCallPhone.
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
        // Passes the result to the dispatcher extension, which picks the handler by request code.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun viewDidCreated() {
        super.viewDidCreated()
        // Any customer status change reloads the list. The subscription is tied to this fragment's
        // view and dropped in onDestroyView so it does not outlive it.
        Bus.observe<CustomerStatusChangeEvent>()
                .subscribe { onRefresh() }
                .registerInBus(this)
    }

    override fun onDestroyView() {
        // Drops the bus subscription together with the view, so a status event cannot call
        // onRefresh when there is no view.
        Bus.unregister(this)
        super.onDestroyView()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Unregisters again when the whole fragment is destroyed.
        Bus.unregister(this)
    }
}
