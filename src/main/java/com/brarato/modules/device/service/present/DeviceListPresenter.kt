/*
 * Turns taps on device list rows into either screen navigation or remote commands. A tap on a
 * row's content opens a detail screen through an Intent. A tap on a row's right menu checks a
 * permission, then asks deviceListModel to send a lock, power or water command. The model reports
 * back through the listener overrides at the bottom of the class, which show a toast and tell the
 * view to refresh the matching item. Because the model holds this presenter as its listener, each
 * command's result comes back here.
 */
package com.brarato.modules.device.service.present

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.FragmentEvent
import com.brarato.R
import com.brarato.base.mvp.BasePresenter
import com.brarato.base.utils.ext.showError
import com.brarato.base.utils.ext.showMsg
import com.brarato.service.manager.UserManager
import com.brarato.enumpackage.DeviceTypeEnum
import com.brarato.enumpackage.DeviceTypeEnum.DEVICE_TYPE_ELECTRIC
import com.brarato.enumpackage.DeviceTypeEnum.DEVICE_TYPE_HOT_WATER
import com.brarato.enumpackage.DeviceTypeEnum.DEVICE_TYPE_LOCK
import com.brarato.enumpackage.DeviceTypeEnum.DEVICE_TYPE_WATER
import com.brarato.ext.hasPermission
import com.brarato.modules.device.service.entity.response.DeviceListResponse
import com.brarato.modules.device.service.entity.response.DeviceLockStatusResponse
import com.brarato.modules.device.service.present.view.DeviceListView
import com.brarato.modules.device.ui.activity.DeviceLockAuthActivity
import com.brarato.modules.device.ui.activity.SetMeterActivity

/**
 * context is used only to build Intents and start activities. view receives the refresh calls
 * after each successful command. The class implements the model's listener interface so results
 * flow back to it.
 */
class DeviceListPresenter(
    private val context: Context,
    provider: LifecycleProvider<FragmentEvent>,
    private val view: DeviceListView
) : BasePresenter<DeviceListView?>(provider),
    DeviceListModelImpl.DeviceListListener {

    /**
     * Built at construction with the same lifecycle provider and with this as its listener, so it
     * exists before any click arrives. Its success callbacks land in the override methods below.
     */
    private val deviceListModel: DeviceListModelImpl = DeviceListModelImpl(
        provider,
        this
    )

    /**
     * 不同设备跳转不同页面
     * @param bean 列表对象
     * @param deviceTypeEnum 设备类型
     */
    fun onItemContentClick(
        bean: DeviceListResponse.DataBean.ChildListBean,
        deviceTypeEnum: DeviceTypeEnum?
    ) {
        // A null type does nothing. Types not listed in the when also fall into the empty else
        // branch, so the tap is silently ignored.
        if (null != deviceTypeEnum) {
            when (deviceTypeEnum) {
                // The lock branch has no permission check, while every meter branch below requires
                // one before navigating.
                DEVICE_TYPE_LOCK -> itemClickLock(bean)
                // Without the required permission only an error toast is shown and no screen
                // opens. The same pattern holds for the water and hot water branches.
                DEVICE_TYPE_ELECTRIC -> if (UserManager.getInstance()
                        .hasPermission("ELEMETER_I")
                ) {
                    itemClickElectric(bean)
                } else {
                    showError(R.string.tip_no_view_ele_info_permission)
                }
                DEVICE_TYPE_WATER -> if (UserManager.getInstance()
                        .hasPermission("WATERMETER_I")
                ) {
                    itemClickWater(bean)
                } else {
                    showError(R.string.tip_no_view_cold_water_permission)
                }
                DEVICE_TYPE_HOT_WATER -> if (UserManager.getInstance()
                        .hasPermission("HOTWATERMETER_I")
                ) {
                    itemClickHotWater(bean)
                } else {
                    showError(R.string.tip_no_view_hot_water_permission)
                }
                else -> {
                }
            }
        }
    }

    //点击门锁

    private fun itemClickLock(bean: DeviceListResponse.DataBean.ChildListBean) {
        // The four values are passed as extras read by key. Renaming a key here needs the same
        // change wherever DeviceLockAuthActivity reads it. The address extra is taken from
        // address2.
        val intent = Intent(context, DeviceLockAuthActivity::class.java)
        intent.putExtra("uuid", bean.uuid)
        intent.putExtra("sequenceId", bean.sequenceId)
        intent.putExtra("lockId", bean.lockId)
        intent.putExtra("address", bean.address2)
        context.startActivity(intent)
    }

    //点击电表

    private fun itemClickElectric(bean: DeviceListResponse.DataBean.ChildListBean) {
        val intent = Intent(context, SetMeterActivity::class.java)
        val bundle = Bundle()
        // All three meter types open the same SetMeterActivity. The meter id goes under meterId,
        // and the enum constant goes under rechargeType as a Serializable. SetMeterActivity can
        // only tell the meter types apart by that rechargeType value.
        bundle.putInt("meterId", bean.elemeterId)
        bundle.putSerializable("rechargeType", DEVICE_TYPE_ELECTRIC)
        intent.putExtras(bundle)
        context.startActivity(intent)
    }

    //点击冷水表

    private fun itemClickWater(bean: DeviceListResponse.DataBean.ChildListBean) {
        val intent = Intent(context, SetMeterActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("meterId", bean.watermeterId)
        bundle.putSerializable("rechargeType", DEVICE_TYPE_WATER)
        intent.putExtras(bundle)
        context.startActivity(intent)
    }

    //点击热水表

    private fun itemClickHotWater(bean: DeviceListResponse.DataBean.ChildListBean) {
        val intent = Intent(context, SetMeterActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("meterId", bean.watermeterId)
        bundle.putSerializable("rechargeType", DEVICE_TYPE_HOT_WATER)
        intent.putExtras(bundle)
        context.startActivity(intent)
    }


    /**
     * 右侧操作菜单的点击事件
     */
    fun onItemRightMenuClick(
        bean: DeviceListResponse.DataBean.ChildListBean,
        deviceTypeEnum: DeviceTypeEnum?,
        isRightMenuFirst: Boolean
    ) {
        // isRightMenuFirst picks which of the two menu buttons was pressed. For meters, true means
        // switch off and false means switch on. The lock branch ignores the flag, so either button
        // unlocks.
        if (null != deviceTypeEnum) {
            when (deviceTypeEnum) {
                DEVICE_TYPE_LOCK -> rightMenuClickLock(bean)
                DEVICE_TYPE_ELECTRIC -> rightMenuClickElectric(bean, isRightMenuFirst)
                DEVICE_TYPE_WATER -> rightMenuClickWater(bean, isRightMenuFirst)
                DEVICE_TYPE_HOT_WATER -> rightMenuClickHotWater(bean, isRightMenuFirst)
                else -> {
                }
            }
        }
    }


    //右侧点击开锁

    private fun rightMenuClickLock(bean: DeviceListResponse.DataBean.ChildListBean) {
        // The permission is checked before any network call. On failure, the early return skips
        // the model call and shows only the error.
        if (!UserManager.getInstance().hasPermission("LOCK_O")) {
            showError(R.string.tip_no_remote_unlock_permission)
            return
        }
        // The lock is addressed by lockId, not by uuid or sequenceId. Success arrives later in
        // lockRemoteOpenSuccess.
        deviceListModel.lockRemoteOpen(bean.lockId)
    }

    //右侧点击操作电表

    private fun rightMenuClickElectric(
        bean: DeviceListResponse.DataBean.ChildListBean,
        isRightMenuFirst: Boolean
    ) {
        // The first button cuts power and requires ELEMETER_F. The second button supplies power
        // and requires ELEMETER_O. Each branch returns early on a missing permission, so at most
        // one model call is made per tap.
        if (isRightMenuFirst) {
            if (!hasPermission(
                    "ELEMETER_F"
                )
            ) {
                showError(R.string.tip_no_close_power_permission)
                return
            }
            deviceListModel.eleSwitchOff(bean.elemeterId)
        } else {
            //第二个按钮 供电
            if (!hasPermission(
                    "ELEMETER_O"
                )
            ) {
                showError(R.string.tip_no_provide_power_permission)
                return
            }
            deviceListModel.eleSwitchOn(bean.elemeterId)
        }
    }

    //右侧点击操作冷水表

    private fun rightMenuClickWater(
        bean: DeviceListResponse.DataBean.ChildListBean,
        isRightMenuFirst: Boolean
    ) {
        // Mirrors the electric branch: the first button sends switch off, the second sends switch
        // on, each behind its own permission.
        if (isRightMenuFirst) {
            if (!hasPermission("WATERMETER_F")
            ) {
                showError(R.string.tip_no_close_water_permission)
                return
            }
            deviceListModel.waterSwitchOff(bean.watermeterId)
        } else {
            if (!hasPermission("WATERMETER_O")) {
                showError(R.string.tip_no_provide_water_permission)
                return
            }
            deviceListModel.waterSwitchOn(bean.watermeterId)
        }
    }

    //右侧点击操作热水表

    private fun rightMenuClickHotWater(
        bean: DeviceListResponse.DataBean.ChildListBean,
        isRightMenuFirst: Boolean
    ) {
        if (isRightMenuFirst) {
            if (!hasPermission("WATERMETER_F")
            ) {
                showError(R.string.tip_no_close_water_permission)
                return
            }
            deviceListModel.hotWaterSwitchOff(bean.watermeterId)
        } else {
            if (!hasPermission("HOTWATERMETER_O")) {
                showError(R.string.tip_no_provide_water_permission)
                return
            }
            deviceListModel.hotWaterSwitchOn(bean.watermeterId)
        }
    }

    //开锁成功

    override fun lockRemoteOpenSuccess() {
        // The toast is shown first, then the view refreshes the lock item.
        showMsg("开锁成功")
        view.notifyLockItemSuccess()
    }

    //打开电闸成功

    override fun eleSwitchOnSuccess() {
        // Switch on and switch off share the same message and the same electric item refresh, so
        // the view cannot tell which command finished.
        showMsg("指令发送成功，请稍后查看")
        view.notifyEleItemSuccess()
    }

    //关闭电闸成功

    override fun eleSwitchOffSuccess() {
        showMsg("指令发送成功，请稍后查看")
        view.notifyEleItemSuccess()
    }

    //打开冷水表成功

    override fun waterSwitchOnSuccess() {
        // All four water callbacks, cold and hot, on and off, call notifyWaterItemSuccess, so both
        // meter kinds share one refresh path in the view.
        showMsg("指令发送成功，请稍后查看")
        view.notifyWaterItemSuccess()
    }

    //关闭冷水表成功

    override fun waterSwitchOffSuccess() {
        showMsg("指令发送成功，请稍后查看")
        view.notifyWaterItemSuccess()
    }

    //打开热水表成功

    override fun hotWaterSwitchOnSuccess() {
        showMsg("指令发送成功，请稍后查看")
        view.notifyWaterItemSuccess()
    }

    //关闭热水表成功

    override fun hotWaterSwitchOffSuccess() {
        showMsg("指令发送成功，请稍后查看")
        view.notifyWaterItemSuccess()
    }

    //获取门锁状态成功

    override fun getLockStateSuccess(response: DeviceLockStatusResponse) {
        // The response is not read here. A successful lock state query only triggers the same lock
        // item refresh as a successful unlock, with no toast.
        view.notifyLockItemSuccess()
    }
}
