/*
 * Shows the estate list for one device type taken from the fragment arguments. That type sets the
 * single child list page, the two network requests and the search and filter actions. With no
 * type, both requests are null and the filter icon does nothing. Tapping the title opens the
 * tenement-type picker, and the back icon hands back to the host. The device-type popup content is
 * built once and reused, and the last window shown is dismissed when the view is destroyed.
 */
package com.brarato.modules.device.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow

import com.brarato.R
import com.brarato.app.enumpackage.DeviceTypeEnum
import com.brarato.app.enumpackage.SearchTypeEnum
import com.brarato.base.response.CommonResponse
import com.brarato.base.widget.TitleBar
import com.brarato.modules.device.service.api.DeviceService
import com.brarato.modules.device.ui.popupwindow.PopDeviceType
import com.brarato.service.entity.response.HouseCountResponse
import com.brarato.service.entity.response.SlideContentResponse
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.activity.SearchActivity
import com.brarato.ui.base.BaseEstateListFragment
import com.brarato.ui.popupwindow.BasePop
import com.brarato.ui.popupwindow.PopupWindowManager
import com.brarato.utils.SharedPreferencesUtils

import io.reactivex.Observable

class DeviceFragment : BaseEstateListFragment() {
    private var mDeviceTypeEnum: DeviceTypeEnum? = null
    private var popDeviceType: BasePop? = null
    private var popupWindowDeviceType: PopupWindow? = null

    override fun initBundle() {
        if (arguments != null) {
            // The safe cast leaves the type null when the argument is missing or is not a
            // DeviceTypeEnum.
            mDeviceTypeEnum = arguments.getSerializable("deviceTypeEnum") as? DeviceTypeEnum
        }
    }

    override fun createFragments(): List<Fragment> {
        // The same key is reused so the child list reads the same device type as this screen.
        val bundle = Bundle()
        bundle.putSerializable("deviceTypeEnum", mDeviceTypeEnum)
        val deviceListFragment = DeviceListFragment()
        deviceListFragment.arguments = bundle
        val list = ArrayList<Fragment>()
        list.add(deviceListFragment)
        return list
    }

    override fun setHouseCountObservable(): Observable<HouseCountResponse>? {
        // Returns null when no device type was passed, so no count request is built.
        return mDeviceTypeEnum?.let {
            BaseHttpMethod.getInstance()
                    .create(DeviceService::class.java)
                    .geHouseType(it!!.typeId)
        }

    }

    /**
     * Clears five stored check flags for connection, low power, electricity, water and hot water.
     */
    override fun resetSp() {
        SharedPreferencesUtils.remove(context, "CHECK_CONNECT")
        SharedPreferencesUtils.remove(context, "CHECK_LOW_POWER")
        SharedPreferencesUtils.remove(context, "CHECK_ELE")
        SharedPreferencesUtils.remove(context, "CHECK_WATER")
        SharedPreferencesUtils.remove(context, "CHECK_WATER_HOT")
    }

    override fun setEstatesObservable(): Observable<CommonResponse<SlideContentResponse>>? {
        return mDeviceTypeEnum?.let {
            BaseHttpMethod.getInstance()
                    .create(DeviceService::class.java)
                    .getEstates(it!!.typeId, houseBizTypeEnum!!.typeId)
        }
    }

    override fun setViewpagerTitleDataList(): Array<String>? {
        return null
    }

    override fun makeIcon(titleBar: TitleBar, redId: Int) {
        titleBar.setCenterRightImageResource(redId)
    }

    override fun setTenementTypeTitle(titleBar: TitleBar, titleName: String) {
        titleBar.title = titleName
    }

    override fun setTitleBar(titleBar: TitleBar) {
        titleBar
                .setOnTitleClickListener(View.OnClickListener { onClickTenementType() })
                .setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener(View.OnClickListener { context.onBackPressed() })
                .addAction(object : TitleBar.ImageAction(R.drawable.icon_search) {
                    public override fun performAction(view: View) {
                        // Search gets the search kind, device type and business type, the last two
                        // possibly null.
                        val bundle = Bundle()
                        bundle.putSerializable("searchType", SearchTypeEnum.SEARCH_DEVICE)
                        bundle.putSerializable("deviceTypeEnum", mDeviceTypeEnum)
                        bundle.putSerializable("bizType", houseBizTypeEnum)
                        skipActivity(SearchActivity::class.java, bundle)
                    }
                })
                .addAction(object : TitleBar.ImageAction(R.drawable.icon_filter) {
                    public override fun performAction(view: View) {
                        // The filter opens only when a device type is known.
                        mDeviceTypeEnum?.let { showPopupWindowInstallType(it!!) }
                    }
                })
    }


    private fun showPopupWindowInstallType(type: DeviceTypeEnum) {
        // The popup content is created with the type given on the first call and reused
        // afterwards, so later types are not applied to it.
        if (popDeviceType == null) {
            popDeviceType = PopDeviceType(context, type)
        }
        // -1 and -2 are the Android layout values for match-parent width and wrap-content height.
        // The window is anchored to the title bar with top gravity and no offset.
        popupWindowDeviceType = PopupWindowManager.getInstance()
                .showPop(
                        popDeviceType, R.layout.layout_recycleview, -1,
                        -2, titleBar, Gravity.TOP, 0, 0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismissing here keeps an open popup from outliving the fragment's view.
        if (popupWindowDeviceType != null) {
            popupWindowDeviceType!!.dismiss()
        }
    }

}
