/*
 * Handles taps on a device list of locks and electric, cold water and hot water meters, and acts
 * as the listener of a DeviceListModelImpl that carries out the device requests. A content tap
 * opens a detail screen, either lock authorization or SetMeterActivity, and a right-menu tap
 * starts a remote unlock or a meter switch. A meter switch takes two steps: the model first
 * reloads the meter state, then the matching reLoad...StateSuccess callback compares it with the
 * tripState the list showed and either sends the switch command or, if the state has already
 * changed, reports success at once. The success callbacks show a toast and ask the view to refresh
 * the matching kind of item.
 */
package com.brarato.modules.device.service.presenter

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.FragmentEvent
import com.brarato.R
import com.brarato.app.enumpackage.DeviceTypeEnum
import com.brarato.app.enumpackage.DeviceTypeEnum.DEVICE_TYPE_ELECTRIC
import com.brarato.app.enumpackage.DeviceTypeEnum.DEVICE_TYPE_HOT_WATER
import com.brarato.app.enumpackage.DeviceTypeEnum.DEVICE_TYPE_LOCK
import com.brarato.app.enumpackage.DeviceTypeEnum.DEVICE_TYPE_WATER
import com.brarato.base.mvp.BasePresent
import com.brarato.modules.device.service.entity.response.DeviceListResponse.DataBean.ChildListBean
import com.brarato.modules.device.service.entity.response.DeviceLockStatusResponse
import com.brarato.modules.device.service.entity.response.DeviceReloadResponse
import com.brarato.modules.device.service.presenter.view.DeviceListView
import com.brarato.modules.device.ui.activity.DeviceLockAuthActivity
import com.brarato.modules.device.ui.activity.SetMeterActivity
import com.brarato.service.manager.UserManager
import com.brarato.service.model.impl.DeviceListModelImpl
import com.brarato.utils.ToastUtils

class DeviceListPresenter(private val context: Context, provider: LifecycleProvider<FragmentEvent>, private val view: DeviceListView) :
        BasePresent<DeviceListView>(provider),
        DeviceListModelImpl.DeviceListListener {

    /**
     * Built with this presenter as its listener, so results of the requests made here come back
     * through the override methods below.
     */
    private val deviceListModel = DeviceListModelImpl(context, provider, this)

    /**
     * Picks the bean by position, so position must lie inside dataList, then routes by device
     * type; a null or any other type does nothing. Each meter type needs its own _I permission,
     * otherwise only a toast is shown and no screen opens.
     */
    fun onItemContentClick(dataList: List<ChildListBean>, deviceTypeEnum: DeviceTypeEnum?, position: Int) {
        val bean = dataList[position]
        when (deviceTypeEnum) {
            DEVICE_TYPE_LOCK -> itemClickLock(bean)
            DEVICE_TYPE_ELECTRIC -> {
                if (UserManager.getInstance().hasPermission("ELEMETER_I")) {
                    itemClickElectric(bean)
                } else {
                    ToastUtils.showShort(context, context.getString(R.string.tip_no_view_ele_info_permission))
                }
            }
            DEVICE_TYPE_WATER -> {
                if (UserManager.getInstance().hasPermission("WATERMETER_I")) {
                    itemClickWater(bean)
                } else {
                    ToastUtils.showShort(context, context.getString(R.string.tip_no_view_cold_water_permission))
                }
            }
            DEVICE_TYPE_HOT_WATER -> {
                if (UserManager.getInstance().hasPermission("HOTWATERMETER_I")) {
                    itemClickHotWater(bean)
                } else {
                    ToastUtils.showShort(context, context.getString(R.string.tip_no_view_hot_water_permission))
                }

            }
            else -> {}
        }
    }

    /**
     * 智能门锁
     */
    private fun itemClickLock(bean: ChildListBean) {
        // onoffline 2 together with wifiFlag 1 counts as an offline wifi lock: the screen is not
        // opened and the model is asked to reload the lock state instead.
        if (bean.onoffline == 2 && bean.wifiFlag == 1) {
            ToastUtils.showShort(context, "该设备已离线，请稍后再试")
            deviceListModel.reLoadLockState(bean.lockId)
        } else {
            // address2 travels under the key address; the other extras keep their field names.
            val intent = Intent(context, DeviceLockAuthActivity::class.java)
            intent.putExtra("uuid", bean.uuid)
            intent.putExtra("sequenceId", bean.sequenceId)
            intent.putExtra("lockId", bean.lockId)
            intent.putExtra("address", bean.address2)
            context.startActivity(intent)
        }
    }

    /**
     * 电表
     */
    private fun itemClickElectric(bean: ChildListBean) {
        // All three meter kinds share SetMeterActivity; only the meterId source field and the
        // rechargeType enum, put as a Serializable, differ between these methods.
        val intent = Intent(context, SetMeterActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("meterId", bean.elemeterId)
        bundle.putSerializable("rechargeType", DEVICE_TYPE_ELECTRIC)
        intent.putExtras(bundle)
        context.startActivity(intent)
    }

    /**
     * 冷水表
     */
    private fun itemClickWater(bean: ChildListBean) {
        val intent = Intent(context, SetMeterActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("meterId", bean.watermeterId)
        bundle.putSerializable("rechargeType", DEVICE_TYPE_WATER)
        intent.putExtras(bundle)
        context.startActivity(intent)
    }

    /**
     * 热水表
     */
    private fun itemClickHotWater(bean: ChildListBean) {
        val intent = Intent(context, SetMeterActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("meterId", bean.watermeterId)
        bundle.putSerializable("rechargeType", DEVICE_TYPE_HOT_WATER)
        intent.putExtras(bundle)
        context.startActivity(intent)
    }


    /**
     * Same lookup and routing as onItemContentClick; of the four device types, only the lock path
     * checks a permission, inside rightMenuClickLock.
     */
    fun onItemRightMenuClick(dataList: List<ChildListBean>, deviceTypeEnum: DeviceTypeEnum?, position: Int) {
        val bean = dataList[position]
        when (deviceTypeEnum) {
            DEVICE_TYPE_LOCK -> rightMenuClickLock(bean)
            DEVICE_TYPE_ELECTRIC -> rightMenuClickElectric(bean)
            DEVICE_TYPE_WATER -> rightMenuClickWater(bean)
            DEVICE_TYPE_HOT_WATER -> rightMenuClickHotWater(bean)
            else -> {}
        }
    }

    //智能门锁远程开门
    private fun rightMenuClickLock(bean: ChildListBean) {
        // Checked before any device flag, so a user without LOCK_O gets only the permission toast.
        val hasPermission = UserManager.getInstance().hasPermission("LOCK_O")
        if (!hasPermission) {
            ToastUtils.showShort(context, context.getString(R.string.tip_no_remote_unlock_permission))
            return
        }
        if (bean.remoteControlFlag != 1) {//是否支持远程开锁（1支持）
            ToastUtils.showShort(context, "该设备不支持")
        } else {
            if (bean.onoffline == 2 && bean.wifiFlag == 1) {//离线的wifi锁
                ToastUtils.showShort(context, "该设备已离线，请稍后再试")
                deviceListModel.reLoadLockState(bean.lockId)
            } else {
                // The lock is neither offline nor unsupported, so the unlock request goes to the
                // model; results come back through this class's listener methods.
                deviceListModel.lockRemoteOpen(bean.lockId)
            }

        }
    }

    //电表操作
    private fun rightMenuClickElectric(bean: ChildListBean) {
        // The tripState shown in the list is handed to the model; reLoadEleStateSuccess gets a
        // tripState together with the fresh response and compares the two before any switch
        // command is sent.
        deviceListModel.reLoadEleState(bean.elemeterId, bean.tripState)
    }

    //冷水表操作
    private fun rightMenuClickWater(bean: ChildListBean) {
        deviceListModel.reLoadWaterState(bean.watermeterId, bean.tripState)
    }

    //热水表操作
    private fun rightMenuClickHotWater(bean: ChildListBean) {
        deviceListModel.reLoadHotWaterState(bean.watermeterId, bean.tripState)
    }


    override fun lockRemoteOpenSuccess() {
        ToastUtils.showShort(context, "开锁成功")
        view.notifyLockItemSuccess()
    }

    override fun eleSwitchOnSuccess() {
        ToastUtils.showShort(context, "供电成功")
        view.notifyEleItemSuccess()
    }

    override fun eleSwitchOffSuccess() {
        ToastUtils.showShort(context, "断电成功")
        view.notifyEleItemSuccess()
    }

    override fun waterSwitchOnSuccess() {
        ToastUtils.showShort(context, "供水成功")
        view.notifyWaterItemSuccess()
    }

    override fun waterSwitchOffSuccess() {
        ToastUtils.showShort(context, "断水成功")
        view.notifyWaterItemSuccess()
    }

    /**
     * Hot water results refresh the same water item kind as cold water.
     */
    override fun hotWaterSwitchOnSuccess() {
        ToastUtils.showShort(context, "供水成功")
        view.notifyWaterItemSuccess()
    }

    override fun hotWaterSwitchOffSuccess() {
        ToastUtils.showShort(context, "断水成功")
        view.notifyWaterItemSuccess()
    }

    /**
     * The response content is not read; the lock item is only refreshed.
     */
    override fun getLockStateSuccess(response: DeviceLockStatusResponse) {
        view.notifyLockItemSuccess()
    }

    /**
     * tripState 1 leads to the switch-off path and any other value to switch-on. Example: the list
     * showed 1 and the reload also returns 1, so eleSwitchOff is sent with the reloaded
     * elemeterId; if the reload returns 0, the meter has already changed, so the off-success toast
     * is shown and the item refreshed with no command. Likewise a shown 0 with reload 0 sends
     * eleSwitchOn, and reload 1 shows the on-success toast.
     */
    override fun reLoadEleStateSuccess(tripState: Int, response: DeviceReloadResponse) {
        if (tripState == 1) {
            if (tripState == response.tripState) {
                deviceListModel.eleSwitchOff(response.elemeterId)
            } else {
                ToastUtils.showShort(context, "断电成功")
                view.notifyEleItemSuccess()
            }
        } else {
            if (tripState == response.tripState) {
                deviceListModel.eleSwitchOn(response.elemeterId)
            } else {
                ToastUtils.showShort(context, "供电成功")
                view.notifyEleItemSuccess()
            }
        }
    }

    /**
     * Same comparison as reLoadEleStateSuccess, switching by the reloaded watermeterId and
     * refreshing the water item.
     */
    override fun reLoadWaterStateSuccess(tripState: Int, response: DeviceReloadResponse) {
        if (tripState == 1) {
            if (tripState == response.tripState) {
                deviceListModel.waterSwitchOff(response.watermeterId)
            } else {
                ToastUtils.showShort(context, "断水成功")
                view.notifyWaterItemSuccess()
            }
        } else {
            if (tripState == response.tripState) {
                deviceListModel.waterSwitchOn(response.watermeterId)
            } else {
                ToastUtils.showShort(context, "供水成功")
                view.notifyWaterItemSuccess()
            }
        }
    }

    /**
     * Same comparison again, but through the hot water switch calls; the id still comes from
     * watermeterId.
     */
    override fun reLoadHotWaterStateSuccess(tripState: Int, response: DeviceReloadResponse) {
        if (tripState == 1) {
            if (tripState == response.tripState) {
                deviceListModel.hotWaterSwitchOff(response.watermeterId)
            } else {
                ToastUtils.showShort(context, "断水成功")
                view.notifyWaterItemSuccess()
            }
        } else {
            if (tripState == response.tripState) {
                deviceListModel.hotWaterSwitchOn(response.watermeterId)
            } else {
                ToastUtils.showShort(context, "供水成功")
                view.notifyWaterItemSuccess()
            }
        }
    }

}
