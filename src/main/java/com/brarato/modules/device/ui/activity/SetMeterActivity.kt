/*
 * Detail and recharge screen for one cold-water, hot-water or electric meter. viewDidCreated reads
 * meterId and rechargeType from the intent, sets up the title bar, builds the recharge popup from
 * those values and then asks the DeviceService endpoint for that type for the meter info. The
 * success path gives the popup its unit price, puts the full address in the title and draws
 * read-only rows. The recharge button opens the popup after a per-type permission check, and the
 * record button opens RechargeRecorderActivity with the same id and type. initBundle must run
 * first, since both the popup and the request read its fields.
 */
package com.brarato.modules.device.ui.activity

import android.widget.Toast
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import butterknife.OnClick
import com.brarato.R
import com.brarato.app.enumpackage.DeviceTypeEnum
import com.brarato.app.ext.excute
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.base.widget.TitleBar
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.TextElement
import com.brarato.modules.device.service.api.DeviceService
import com.brarato.modules.device.ui.popupwindow.PopRechargeType
import com.brarato.service.entity.response.MeterConvergeInfoResponse
import com.brarato.service.manager.UserManager
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.popupwindow.PopupWindowManager
import org.jetbrains.anko.bundleOf

class SetMeterActivity : BaseActivity() {

    /**
     * Stays 0 when the intent carries no "meterId".
     */
    private var meterId = 0
    private lateinit var rechargePop: PopRechargeType
    /**
     * Stays cold water when the intent has no extras at all.
     */
    private var rechargeType: DeviceTypeEnum = DeviceTypeEnum.DEVICE_TYPE_WATER

    override fun buildView(): Int {
        return R.layout.activity_set_meter_layout
    }
    override fun viewDidCreated() {
        initBundle()
        initTitleBar()
        // The popup takes the type and id as they are at this point, so it has to come after
        // initBundle, and its price is set later in getMeterSucceed.
        rechargePop = PopRechargeType(this, rechargeType, meterId.toLong())
        getMeterInfo()
    }

    private fun initBundle() {
        intent.extras?.apply {
            meterId = getInt("meterId", 0)
            // If extras exist they must hold "rechargeType", because a null result cannot pass the
            // non-null cast.
            rechargeType = getSerializable("rechargeType") as DeviceTypeEnum
        }
    }

    private fun initTitleBar() {
        val titleBar = findViewById<TitleBar>(R.id.title_bar)
        titleBar.setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener { onBackPressed() }
                .defaultGrayStyle(this, "", "", "", null)
    }

    @OnClick(R.id.btn_recharge, R.id.btn_recharge_recorder)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.btn_recharge -> {
                // Each meter type checks its own permission code and shows its own toast on
                // denial, and any other type does nothing.
                when (rechargeType) {
                    DeviceTypeEnum.DEVICE_TYPE_WATER -> {
                        if (UserManager.getInstance().hasPermission("WATERMETER_C")) {
                            showReChargePop()
                        } else {
                            Toast.makeText(this, R.string.tip_no_charge_cold_water_permission, Toast.LENGTH_SHORT).show()
                        }
                    }
                    DeviceTypeEnum.DEVICE_TYPE_HOT_WATER -> if (UserManager.getInstance().hasPermission("HOTWATERMETER_C")) {
                        showReChargePop()
                    } else {
                        Toast.makeText(this, R.string.tip_no_charge_hot_water_permission, Toast.LENGTH_SHORT).show()
                    }
                    DeviceTypeEnum.DEVICE_TYPE_ELECTRIC -> if (UserManager.getInstance().hasPermission("ELEMETER_C")) {
                        showReChargePop()
                    } else {
                        Toast.makeText(this, R.string.tip_no_charge_ele_permission, Toast.LENGTH_SHORT).show()
                    }
                    else -> {}
                }
            }
            R.id.btn_recharge_recorder -> {
                // The id goes as an Int and the type under "recorderType", which is a different
                // key from the one this screen reads.
                skipActivity(RechargeRecorderActivity::class.java,
                        bundleOf("meterId" to meterId, "recorderType" to rechargeType))
            }
        }
    }

    private fun getMeterInfo() {
        BaseHttpMethod.getInstance().create(DeviceService::class.java).let {
            // Any other type gives null, so ?.excute sends no request, and the title and form stay
            // empty.
            when (rechargeType) {
                DeviceTypeEnum.DEVICE_TYPE_WATER -> it.codeWaterMeterInfo(meterId.toLong())
                DeviceTypeEnum.DEVICE_TYPE_HOT_WATER -> it.hotWaterMeterInfo(meterId.toLong())
                DeviceTypeEnum.DEVICE_TYPE_ELECTRIC -> it.eleMeterInfo(meterId.toLong())
                else -> null
            }
        }?.excute(this, CommonSubscribe.newInstance(this) {
            getMeterSucceed(it)
        })
    }

    private fun getMeterSucceed(response: MeterConvergeInfoResponse) {
        // The popup has no server price until this runs.
        rechargePop.setUnitPrice(response.price)
        findViewById<TitleBar>(R.id.title_bar).setTitle(response.addressFull)
        fillMeterInfo(response)
    }

    private fun fillMeterInfo(response: MeterConvergeInfoResponse) {
        // Each call wraps the RecyclerView in a new Form, and replaceElements swaps out the whole
        // row list.
        val form = Form(this, findViewById<RecyclerView>(R.id.recyclerView))
        val entities = ArrayList<Element<*>>()
        entities.add(Header.blank())
        // Electric meters use 度 and 元/度, while both water types use 吨 and 元/吨; for example, a
        // meterScale of 12.5 on a water meter shows as "12.5吨".
        val isElec = rechargeType == DeviceTypeEnum.DEVICE_TYPE_ELECTRIC
        entities.add(TextElement.createInstance(null).setTitle("租客姓名").setValue(response.flatmateName).disable(true))
        entities.add(TextElement.createInstance(null).setTitle("租客手机号码").setValue(response.flatmatePhone).disable(true))
        entities.add(TextElement.createInstance(null).setTitle("设备编号").setValue(response.sequenceId).disable(true))
        entities.add(TextElement.createInstance(null).setTitle("设备标识").setValue(response.uuid).disable(true))
        entities.add(TextElement.createInstance(null).setTitle(if(isElec) "当前度数" else "当前吨数").setValue(response.meterScale.toString() + if(isElec)"度" else "吨").disable(true))
        entities.add(TextElement.createInstance(null).setTitle(if (isElec) "电价" else "水价").setValue(response.price.toString() + if(isElec)"元/度" else "元/吨").disable(true))
        entities.add(TextElement.createInstance(null).setTitle("付费模式").setValue(response.prePaymentStr).disable(true))
        // The balance is shown as is with a 元 suffix.
        entities.add(TextElement.createInstance(null).setTitle(if (isElec) "租客电费余额" else "租客水费余额").setValue("${response.flatmateBalance}元").disable(true))
        entities.add(TextElement.createInstance(null).setTitle("状态").setValue(response.tripStateStr).disable(true))
        form.replaceElements(entities)
    }

    private fun showReChargePop() {
        // The popup is placed on the main ConstraintLayout and centred with Gravity.CENTER.
        PopupWindowManager.getInstance().showPop(rechargePop, R.layout.meter_recharge_popup_window, -1, -1, findViewById<ConstraintLayout>(R.id.main), Gravity.CENTER, 0, 0)
    }
}
