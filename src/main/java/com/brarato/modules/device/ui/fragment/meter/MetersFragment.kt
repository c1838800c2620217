/*
 * Hosts one MeterListFragment tab for each MeterTypeBean passed in the arguments, each tab titled
 * with that type's name, inside an estate-based list screen. initBundle fills meterTypes; tab
 * titles and fragments are both built from it, so they stay empty unless a "meterType" argument
 * was present. The title bar offers two actions. Search opens SearchActivity with a meter type
 * taken from the current tab's title, and filter shows a PopMeterStatus popup. The shared
 * preference "meterStatus" is set to 0 whenever tabs are built and is removed by resetSp.
 */
package com.brarato.modules.device.ui.fragment.meter

import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.brarato.R
import com.brarato.app.enumpackage.MeterTypeNum
import com.brarato.app.enumpackage.SearchTypeEnum
import com.brarato.base.response.CommonResponse
import com.brarato.base.widget.TitleBar
import com.brarato.modules.house.service.api.HouseService
import com.brarato.service.api.ContentService
import com.brarato.service.entity.bean.MeterTypeBean
import com.brarato.service.entity.response.HouseCountResponse
import com.brarato.service.entity.response.SlideContentResponse
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.activity.SearchActivity
import com.brarato.ui.base.BaseEstateListFragment
import com.brarato.ui.popupwindow.PopMeterStatus
import com.brarato.ui.popupwindow.PopupWindowManager
import com.brarato.utils.SharedPreferencesUtils

import io.reactivex.Observable

import org.jetbrains.anko.bundleOf

class MetersFragment : BaseEstateListFragment() {

    private var popupWindow: PopupWindow? = null

    /**
     * Titles and fragments are built from this list in the same order, so title i belongs to
     * fragment i.
     */
    private var meterTypes: List<MeterTypeBean> = ArrayList()

    override fun resetSp() {
        SharedPreferencesUtils.remove(context, "meterStatus")
    }

    override fun setViewpagerTitleDataList(): Array<String> {
        return meterTypes.asSequence().map { it.name }.toList().toTypedArray()
    }

    override fun createFragments(): List<Fragment> {
        // The status filter preference returns to 0 each time the tabs are rebuilt.
        SharedPreferencesUtils.put(getContext(), "meterStatus", 0)
        return meterTypes.asSequence().map { MeterListFragment.newInstance(it.typeId) }.toList()
    }

    override fun initBundle() {
        arguments?.run {
            // meterTypes is replaced only when the key is present; otherwise it stays the empty
            // default.
            if(containsKey("meterType")) meterTypes = get("meterType") as List<MeterTypeBean>
        }
    }

    override fun setHouseCountObservable(): Observable<HouseCountResponse> {
        return BaseHttpMethod.getInstance().create(HouseService::class.java).housesCount
    }

    override fun setEstatesObservable(): Observable<CommonResponse<SlideContentResponse>> {
        // Estates are requested for the current business type, with its typeId sent as a string.
        return BaseHttpMethod.getInstance().create(ContentService::class.java).getHouseEstates(houseBizTypeEnum.typeId.toString())
    }

    override fun makeIcon(titleBar: TitleBar, redId: Int) {
        titleBar.setCenterRightImageResource(redId)
    }

    override fun setTenementTypeTitle(titleBar: TitleBar, titleName: String) {
        titleBar.setTitle(titleName)
    }

    override fun setTitleBar(titleBar: TitleBar) {
        titleBar.setOnTitleClickListener { onClickTenementType() }
                .setLeftImageResource(R.drawable.back_icon).setLeftClickListener { context.onBackPressed() }
                .addAction(object : TitleBar.ImageAction(R.drawable.icon_search) {
                    override fun performAction(view: View) {
                        // Reads the title of the tab now shown, by the pager's current index.
                        val title = mTitleDataList[mViewPager.currentItem]
                        // Stays METER_TYPE_NULL when the title matches none of the four labels
                        // below.
                        var meterType = MeterTypeNum.METER_TYPE_NULL
                        when(title) {
                            "电" -> meterType= MeterTypeNum.METER_TYPE_ELE
                            "煤" -> meterType= MeterTypeNum.METER_TYPE_GAS
                            "冷水" -> meterType= MeterTypeNum.METER_TYPE_CODE_WATER
                            "热水" -> meterType= MeterTypeNum.METER_TYPE_HOT_WATER
                        }
                        // SearchActivity receives the search kind, the resolved meter type and the
                        // current business type.
                        skipActivity(SearchActivity::class.java,bundleOf("searchType" to SearchTypeEnum.SEARCH_METER_RECORDER,
                                "meterType" to meterType,"bizType" to houseBizTypeEnum))
                    }
                })
                .addAction(object : TitleBar.ImageAction(R.drawable.icon_filter) {
                    override fun performAction(view: View) {
                        showMeterFilterPopWindow()
                    }
                })
    }

    private fun showMeterFilterPopWindow() {
        // The popup is kept in a field so onDestroyView can dismiss it.
        popupWindow = PopupWindowManager.getInstance()
                .showPop(PopMeterStatus(context), R.layout.pop_meter_filter, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, titleBar, Gravity.TOP, 0, 0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismissing and clearing the popup here stops it from staying on screen after its anchor
        // view is gone.
        popupWindow?.dismiss()
        popupWindow = null
    }

    override fun isListHaveAll(): Boolean {
        return true
    }
}
