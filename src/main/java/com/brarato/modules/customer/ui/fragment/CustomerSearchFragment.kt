/*
 * Searches customers and lets the user phone a listed customer. getSearchList stores the query and
 * calls getFirstContent, and these overrides supply the request observable and the item list to
 * the base class. Tapping a call icon saves the number and goes through
 * CustomerSearchFragmentPermissionsDispatcher. The dispatcher later calls showCallPhone or a
 * denial handler. onRequestPermissionsResult must forward results for that round trip to finish.
 */
package com.brarato.modules.customer.ui.fragment

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.brarato.R
import com.brarato.base.response.CommonResponse
import com.brarato.base.ui.BaseRefreshLoadMoreFragment
import com.brarato.modules.customer.service.api.CustomerApi
import com.brarato.modules.customer.ui.activity.WithLookDetailActivity
import com.brarato.modules.customer.ui.adapter.CustomerAdapter
import com.brarato.service.entity.response.CustomerInfo
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.fragment.search.OnSearch
import com.brarato.utils.EmptyUtils
import com.brarato.utils.ToastUtils

import io.reactivex.Observable

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class CustomerSearchFragment : BaseRefreshLoadMoreFragment<CommonResponse<CustomerInfo>, CustomerInfo>(), OnSearch {
    /**
     * Null until the first search, and while it is null getContentObservable returns no request.
     */
    private var newText: String? = null
    /**
     * Set on each call-icon tap and read later by showCallPhone, which may only run after the
     * permission result arrives.
     */
    private var mMobilePhone: String? = null

    override fun getContentObservable(map: Map<String, Any>): Observable<CommonResponse<CustomerInfo>>? {
        if (newText == null) {
            return null
        }
        // The + builds a new map with recourceType "2", the value PublicCustomerFragment uses, and
        // leaves the passed map unchanged.
        return BaseHttpMethod.getInstance().create(CustomerApi::class.java).getCustomerContentData(map + ("recourceType" to "2"))
    }

    override fun getObservableResponseList(t: CommonResponse<CustomerInfo>): MutableList<CustomerInfo>? {
        return t.data
    }

    override fun getContentAdapter(): BaseQuickAdapter<*, *>? {
        val customerAdapter = CustomerAdapter(dataList)
        // Only the img_call_phone child is handled, and any other child click is ignored.
        customerAdapter.setOnItemChildClickListener { _, view, i ->
            when (view.id) {
                com.brarato.fangzhuzhu.R.id.img_call_phone -> {
                    mMobilePhone = dataList[i].mobilePhone
                    CustomerSearchFragmentPermissionsDispatcher.showCallPhoneWithPermissionCheck(this)
                }
            }
        }
        return customerAdapter
    }

    override fun onItemClickListener(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val bundle = Bundle()
        bundle.putInt("customerId", dataList[position].component1())
        skipActivity(WithLookDetailActivity::class.java, bundle)
    }

    override fun getSearchList(newText: String) {
        // Stored before the empty check, so even an empty query makes newText non-null.
        this.newText = newText
        if (EmptyUtils.isEmpty(newText)) {
            showContentEmptyView()
        } else {
            // searchKey replaces any earlier query before getFirstContent reloads.
            requestMap["searchKey"] = newText
            getFirstContent()
        }
    }

    @NeedsPermission(Manifest.permission.CALL_PHONE)
    internal fun showCallPhone() {
        // An item with no phone number ends here with a toast instead of a call.
        if (mMobilePhone.isNullOrEmpty()) {
            ToastUtils.showShort(context, getString(R.string.mobile_phone_is_null))
        } else {
            val phoneIntent = Intent()
            // ACTION_CALL places the call directly instead of opening the dialer, which is why
            // CALL_PHONE is required.
            phoneIntent.action = Intent.ACTION_CALL
            phoneIntent.data = Uri.parse("tel:" + mMobilePhone!!)
            startActivity(phoneIntent)
        }
    }

    @OnShowRationale(Manifest.permission.CALL_PHONE)
    internal fun showRationaleForCallPhone(request: PermissionRequest) {
        // Allow reaches the system prompt through request.proceed, and Deny goes through
        // request.cancel to showDeniedForCallPhone.
        AlertDialog.Builder(context)
                .setMessage(R.string.permission_call_phone_allow)
                .setPositiveButton(R.string.button_allow) { _, _ -> request.proceed() }
                .setNegativeButton(R.string.button_deny) { _, _ -> request.cancel() }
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
        // The dispatcher ignores request codes other than its own, so other results pass through
        // unchanged.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // NOTE: delegate the permission handling to the dispatcher
        CustomerSearchFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults)
    }
}
