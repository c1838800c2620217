/*
 * Shows a pull-to-refresh list of device types with their counts. When the activity is created,
 * when the list is pulled and when the empty view is tapped, getDeviceType fetches the counts off
 * the main thread and hands them to the UI thread. A successful response replaces the list that
 * backs the adapter, but if every type has a zero totalNum the list is cleared and the tappable
 * empty view is shown instead. A failed request also shows the empty view. Tapping a row maps its
 * id to a DeviceTypeEnum and opens MineDeviceTypeInfoActivity for that type.
 */
package com.brarato.modules.device.ui.activity

import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.brarato.R
import com.brarato.app.enumpackage.DeviceTypeEnum
import com.brarato.app.ext.onClick
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.modules.device.service.api.DeviceService
import com.brarato.modules.device.service.entity.response.DeviceTypeCountResponse
import com.brarato.modules.device.ui.adapter.DeviceTypeAdapter
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.widget.EmptyFooter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_device_layout.*

/**
 *   Describe: 我的设备 设备列表
 */
class MineDeviceActivity : BaseActivity() {
    override fun buildView(): Int {
        return R.layout.activity_device_layout
    }

    private lateinit var deviceTypeAdapter: DeviceTypeAdapter
    // Backing list shared with deviceTypeAdapter by reference, so it is changed in place and then
    // followed by notifyDataSetChanged rather than replaced.
    private val list = ArrayList<DeviceTypeCountResponse.DataBean>()
    private lateinit var notDataView: View
    // Order matters: notDataView and deviceTypeAdapter are lateinit and both are used by the
    // request's callbacks, so they are set up before getDeviceType runs.
    override fun viewDidCreated() {
        initEmptyView()
        initTitleBar()
        initRecyclerView()
        getDeviceType()
    }

    private fun initEmptyView() {
        // Inflated against the RecyclerView's parent with attachToRoot false, so its layout params
        // suit that container without adding it there.
        notDataView = layoutInflater.inflate(R.layout.empty_view, (recyclerView_content as RecyclerView).parent as ViewGroup, false)
        notDataView.findViewById<TextView>(com.printer.R.id.tv_empty).text = "暂无智能设备"
        // Tapping the empty view sends the request again.
        notDataView.onClick {
            getDeviceType()
        }
    }

    private fun initTitleBar() {
        title_bar
                .setTitle(context.resources.getString(R.string.title_device))
                .setTitleColor(ContextCompat.getColor(context, R.color.white))
                .setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener {
                    onBackPressed()
                }.setBackgroundColor(ContextCompat.getColor(context, R.color.actionBarColor))
    }

    private fun initRecyclerView() {
        deviceTypeAdapter = DeviceTypeAdapter(R.layout.item_device_type_layout, list)
        deviceTypeAdapter.setOnItemClickListener { adapter, view, position -> itemClick(list, position) }
        recyclerView_content.layoutManager = LinearLayoutManager(this)
        recyclerView_content.adapter = deviceTypeAdapter
        //springView_content 下拉刷新控件
        springView_content.setHeader(DefaultHeader(springView_content.context))
        springView_content.setFooter(EmptyFooter())
        springView_content.setListener(object : SpringView.OnFreshListener {
            override fun onLoadmore() {

            }

            override fun onRefresh() {
                getDeviceType()
            }
        })
    }

    private fun getDeviceType() {
        val deviceService = BaseHttpMethod.getInstance().create(DeviceService::class.java)
        deviceService
                .getDeviceType()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle<DeviceTypeCountResponse>())
                .doOnError {
                    onFinishRefresh()
                    setEmptyView()
                }
                .subscribe(CommonSubscribe.newInstanceWithOutProgress(context, Consumer<DeviceTypeCountResponse> {
                    doNextStepAfterGetDeviceTypeSucceed(it)
                }))
    }

    private fun doNextStepAfterGetDeviceTypeSucceed(deviceTypeCountResponse: DeviceTypeCountResponse) {
        onFinishRefresh()
        list.clear()
        list.addAll(deviceTypeCountResponse.data)
        deviceTypeAdapter.notifyDataSetChanged()
        // The return inside this inline forEach leaves the whole method, so any type with a
        // nonzero count keeps the list shown. For example, counts [0, 3] stop here, while [0, 0]
        // or an empty response fall through to the empty view.
        list.forEach {
            if (it.totalNum != 0) return
        }
        list.clear()
        deviceTypeAdapter.notifyDataSetChanged()
        setEmptyView()
    }

    private fun setEmptyView() {
        deviceTypeAdapter.setEmptyView(notDataView)
    }

    private fun onFinishRefresh() {
        springView_content.onFinishFreshAndLoad()
    }

    private fun itemClick(data: List<DeviceTypeCountResponse.DataBean>, position: Int) {
        val dte: DeviceTypeEnum?
        val typeId = data[position].id
        // An id matching none of the four known types gives null, and the tap then does nothing.
        dte = if (typeId == DeviceTypeEnum.DEVICE_TYPE_LOCK.typeId) {
            DeviceTypeEnum.DEVICE_TYPE_LOCK
        } else if (typeId == DeviceTypeEnum.DEVICE_TYPE_ELECTRIC.typeId) {
            DeviceTypeEnum.DEVICE_TYPE_ELECTRIC
        } else if (typeId == DeviceTypeEnum.DEVICE_TYPE_WATER.typeId) {
            DeviceTypeEnum.DEVICE_TYPE_WATER
        } else if (typeId == DeviceTypeEnum.DEVICE_TYPE_HOT_WATER.typeId) {
            DeviceTypeEnum.DEVICE_TYPE_HOT_WATER
        } else {
            null
        }
        dte?.let {
            MineDeviceTypeInfoActivity.actionStart(this, it)
        }
    }
}
