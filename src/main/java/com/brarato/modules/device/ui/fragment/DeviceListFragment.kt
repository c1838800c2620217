/*
 * Shows a paged device list for one device type and lets the user filter and act on its rows. The
 * device type comes from the fragment arguments, and getContentObservable uses it to pick which
 * DeviceService call to make. Each response is grouped: getBaseDataResponse copies every group's
 * name, id, count and type onto its children, and getObservableResponseList then flattens the
 * groups into one list. A pinned section decoration draws headers from those copied fields. Filter
 * events and presenter success callbacks edit requestMap or reload the list from the first page
 * through getFirstContent.
 */
package com.brarato.modules.device.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.app.enumpackage.DeviceTypeEnum
import com.brarato.app.enumpackage.EventBusEnum.*
import com.brarato.modules.device.service.api.DeviceService
import com.brarato.modules.device.service.entity.response.DeviceListResponse
import com.brarato.modules.device.service.entity.response.DeviceListResponse.DataBean.ChildListBean
import com.brarato.modules.device.service.presenter.DeviceListPresenter
import com.brarato.modules.device.service.presenter.view.DeviceListView
import com.brarato.modules.device.ui.adapter.DeviceTypeListAdapter
import com.brarato.service.entity.FragmentHouseEvent
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.adapter.decoration.DecorationCallback
import com.brarato.ui.adapter.decoration.PinnedSectionDecoration
import com.brarato.ui.base.BaseRefreshLoadMoreByEstateFragment
import com.brarato.utils.EmptyUtils
import io.reactivex.Observable

open class DeviceListFragment : BaseRefreshLoadMoreByEstateFragment<DeviceListResponse, ChildListBean>(), DeviceListView {

    /**
     * Created in onCreateView and detached in onDestroyView; as a lateinit property, any use
     * before onCreateView throws UninitializedPropertyAccessException.
     */
    private lateinit var mDeviceListPresenter: DeviceListPresenter


    /**
     * 根据当前界面显示的item
     * 区分显示不同数据
     */
    protected var mDeviceTypeEnum: DeviceTypeEnum? = null

    /**
     * Reads the device type and builds the presenter before calling super.onCreateView, so both
     * are already set for any base-class code that runs inside that call.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        initBundle()
        mDeviceListPresenter = DeviceListPresenter(context, this, this)
        mDeviceListPresenter.attach(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    private fun initBundle() {

        // When arguments are missing, or the stored value is not a DeviceTypeEnum, the safe cast
        // leaves mDeviceTypeEnum null instead of throwing.
        arguments?.let {
            val deviceTypeBundleData = arguments.getSerializable("deviceTypeEnum")
            mDeviceTypeEnum = deviceTypeBundleData as? DeviceTypeEnum

        }
    }

    /**
     * Each of the four handled types gets its own endpoint, and all of them receive the same query
     * map; a null type or any other type falls through to return null.
     */
    override fun getContentObservable(map: Map<String, Any>): Observable<DeviceListResponse>? {

        mDeviceTypeEnum?.let {
            when (it) {
                // Every branch maps the response through getBaseDataResponse, so the children
                // carry their group data before the list is flattened.
                DeviceTypeEnum.DEVICE_TYPE_LOCK -> return BaseHttpMethod.getInstance()
                        .create(DeviceService::class.java)
                        .getLocks(map)
                        .map { response ->
                            getBaseDataResponse(response)
                        }
                DeviceTypeEnum.DEVICE_TYPE_ELECTRIC -> return BaseHttpMethod.getInstance()
                        .create(DeviceService::class.java)
                        .getEleMeters(map)
                        .map { response ->
                            getBaseDataResponse(response)
                        }


                DeviceTypeEnum.DEVICE_TYPE_WATER -> return BaseHttpMethod.getInstance()
                        .create(DeviceService::class.java)
                        .getWaterMeters(map)
                        .map { response ->
                            getBaseDataResponse(response)
                        }

                DeviceTypeEnum.DEVICE_TYPE_HOT_WATER -> return BaseHttpMethod.getInstance()
                        .create(DeviceService::class.java)
                        .getWaterHotMeters(map)
                        .map { response ->
                            getBaseDataResponse(response)
                        }
                else -> {
                }
            }
        }
        return null
    }

    /**
     * 填充必要数据
     */
    private fun getBaseDataResponse(response: DeviceListResponse): DeviceListResponse {
        // An empty data list is returned as is. For a group named A with id 3 and count 5, every
        // child in it gets typeName A, typeId 3, typeCounts 5 and the current device type. The
        // response is changed in place, and the same object is returned.
        if (EmptyUtils.isNotEmpty(response.data)) {
            for (data in response.data) {
                for (childList in data.childList) {
                    childList.typeName = data.name

                    childList.typeId = data.id
                    childList.typeCounts = data.count
                    childList.deviceTypeEnum = mDeviceTypeEnum
                }
            }
        }
        return response
    }

    /**
     * Concatenates the children of each group in server order, so groups of 2 and 3 children give
     * 5 rows; a group with no children adds no rows.
     */
    override fun getObservableResponseList(t: DeviceListResponse): List<ChildListBean>? {
        val childListBeans: MutableList<ChildListBean> = mutableListOf()
        for (data in t.data) {
            childListBeans.addAll(data.childList)
        }
        return childListBeans
    }

    override fun getContentAdapter(): BaseQuickAdapter<*, *> {

        // The adapter is built on the base class's dataList, so click positions index the same
        // list that is handed to the presenter.
        val adapter = DeviceTypeListAdapter(R.layout.item_device_layout, dataList)
        adapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int) {
                // Only child clicks on right_menu or content are forwarded to the presenter;
                // clicks on other child ids are ignored.
                when (view.id) {


                    R.id.right_menu -> itemRightMenuClick(position)

                    R.id.content -> itemContentClick(position)
                }

            }
        }
        return adapter
    }

    private fun itemContentClick(position: Int) {
        mDeviceListPresenter.onItemContentClick(dataList, mDeviceTypeEnum, position)
    }

    private fun itemRightMenuClick(position: Int) {
        mDeviceListPresenter.onItemRightMenuClick(dataList, mDeviceTypeEnum, position)
    }

    override fun initRecyclerView() {
        super.initRecyclerView()
        // Each callback reads the group fields stored on the row at the given position. A position
        // below 1 is clamped to 0, so -1 reads row 0. An empty list gives an empty string or 0.
        recyclerView.addItemDecoration(PinnedSectionDecoration(context, object : DecorationCallback {
            override fun getGroupFirstLineCount(position: Int): String {
                return if (EmptyUtils.isEmpty(dataList)) {
                    ""
                } else {
                    val pos = if (position < 1) 0 else position
                    // A row with typeCounts 5 gives the header text "5套".
                    dataList[pos].typeCounts.toString() + "套"
                }
            }

            override fun getGroupId(position: Int): Long {
                return if (EmptyUtils.isEmpty(dataList)) {
                    0
                } else {
                    val pos = if (position < 1) 0 else position
                    // The id returned here is the group id that getBaseDataResponse copied onto
                    // each child.
                    dataList[pos].typeId.toLong()
                }
            }

            override fun getGroupFirstLine(position: Int): String {
                return if (EmptyUtils.isEmpty(dataList)) {
                    ""
                } else {
                    val pos = if (position < 1) 0 else position
                    return dataList[pos].typeName
                }
            }
        }))
    }


    /**
     * 接收筛选条件
     */
    override fun onEventMainThread(event: FragmentHouseEvent) {
        // The base class handles the event first; after that, each filter message changes exactly
        // one requestMap key and reloads from the first page. Any message not listed does nothing
        // more.
        super.onEventMainThread(event)
        val enum = event.message
        if (enum != null) {
            when (enum) {
                EVENTBUS_POPUPWINDOW_CONNECT_ALL -> showConnectAll()
                EVENTBUS_POPUPWINDOW_CONNECT_ON -> showConnectOn()
                EVENTBUS_POPUPWINDOW_CONNECT_OFF -> showConnectOff()
                EVENTBUS_POPUPWINDOW_ELE_ALL -> showEleAll()
                EVENTBUS_POPUPWINDOW_ELE_ON -> showEleOn()
                EVENTBUS_POPUPWINDOW_ELE_OFF -> showEleOff()
                EVENTBUS_POPUPWINDOW_WATER_ALL -> showWaterAll()
                EVENTBUS_POPUPWINDOW_WATER_ON -> showWaterOn()
                EVENTBUS_POPUPWINDOW_WATER_OFF -> showWaterOff()
                EVENTBUS_POPUPWINDOW_LOWPOWER_ALL -> showLowPowerALL()
                EVENTBUS_POPUPWINDOW_LOWPOWER_ON -> showLowPowerOn()
                EVENTBUS_POPUPWINDOW_LOWPOWER_OFF -> showLowPowerOff()
                EVENTBUS_POPUPWINDOW_WATER_HOT_ALL -> showWaterHotAll()
                EVENTBUS_POPUPWINDOW_WATER_HOT_ON -> showWaterHotOn()
                EVENTBUS_POPUPWINDOW_WATER_HOT_OFF -> showWaterHotOff()

                else -> {
                }
            }
        }
    }

    /**
     * Each "all" variant removes its key so the query has no filter on it, while the on and off
     * variants set fixed values. Note that lowPower uses 2 for on and 1 for off, whereas onoffline
     * and tripState use 1 for on and 2 for off.
     */
    private fun showLowPowerALL() {
        requestMap.remove("lowPower")
        getFirstContent()
    }

    private fun showLowPowerOn() {
        requestMap["lowPower"] = 2
        getFirstContent()
    }

    private fun showLowPowerOff() {
        requestMap["lowPower"] = 1
        getFirstContent()
    }

    /**
     * 显示全部连接
     */
    private fun showConnectAll() {
        requestMap.remove("onoffline")
        getFirstContent()
    }

    /**
     * 显示在线
     */
    private fun showConnectOn() {
        requestMap["onoffline"] = 1
        getFirstContent()
    }

    private fun showConnectOff() {
        requestMap["onoffline"] = 2
        getFirstContent()
    }


    /**
     * The electric, water and hot-water filters all write the same tripState key, so the last one
     * chosen replaces any value set by the others.
     */
    private fun showEleAll() {
        requestMap.remove("tripState")
        getFirstContent()
    }

    private fun showEleOn() {
        requestMap["tripState"] = 1
        getFirstContent()
    }

    private fun showEleOff() {
        requestMap["tripState"] = 2
        getFirstContent()
    }

    private fun showWaterAll() {
        requestMap.remove("tripState")
        getFirstContent()
    }

    private fun showWaterOn() {
        requestMap["tripState"] = 1
        getFirstContent()
    }

    private fun showWaterOff() {
        requestMap["tripState"] = 2
        getFirstContent()
    }


    private fun showWaterHotAll() {
        requestMap.remove("tripState")
        getFirstContent()
    }

    private fun showWaterHotOn() {
        requestMap["tripState"] = 1
        getFirstContent()
    }

    private fun showWaterHotOff() {
        requestMap["tripState"] = 2
        getFirstContent()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the presenter so that it no longer calls back into this view once the view is
        // gone.
        mDeviceListPresenter.detach()
    }

    /**
     * Once the presenter reports that an item action succeeded, the list reloads from the first
     * page and keeps the current filters.
     */
    override fun notifyLockItemSuccess() {
        getFirstContent()
    }

    override fun notifyWaterItemSuccess() {
        getFirstContent()
    }

    override fun notifyEleItemSuccess() {
        getFirstContent()
    }


    /**
     * Whole-row taps are ignored here; item actions arrive only through the child-click listener
     * set in getContentAdapter.
     */
    override fun onItemClickListener(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

    }

}
