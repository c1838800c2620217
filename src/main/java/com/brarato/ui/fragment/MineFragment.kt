/*
 * Builds the user's "mine" screen: it inflates the layout, wires each menu row to a screen or to a
 * presenter call, and shows account data that the presenter returns through the MineView
 * callbacks. viewDidCreated sets up the views, requests account info and then subscribes to the
 * bus. A ModifyAccountEvent on the bus triggers the same account request again. The bus
 * subscription is keyed to this fragment and dropped in onDestroyView.
 */
package com.brarato.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.brarato.R
import com.brarato.app.ext.loadUrl
import com.brarato.app.ext.onClick
import com.brarato.base.ui.BaseMvpFragment
import com.brarato.base.widget.TitleBar
import com.brarato.modules.device.ui.activity.MineDeviceActivity
import com.brarato.modules.usercenter.service.presenter.MinePresenter
import com.brarato.modules.usercenter.service.presenter.view.MineView
import com.brarato.modules.usercenter.ui.activity.MineAboutActivity
import com.brarato.modules.usercenter.ui.activity.MineAccountManagerActivity
import com.brarato.modules.usercenter.ui.activity.MineFeedBackActivity
import com.brarato.modules.usercenter.ui.activity.PurchaseServiceActivity
import com.brarato.modules.wallet.ui.activity.DirectTradeActivity
import com.brarato.service.entity.event.ModifyAccountEvent
import com.brarato.service.entity.response.UserInfoZipResponse
import com.brarato.service.manager.UserManager
import com.brarato.ui.activity.PayBarCodeActivity
import com.brarato.utils.ToastUtils

import kotlinx.android.synthetic.main.fragment_mine_layout.*

import org.jetbrains.anko.startActivity

class MineFragment : BaseMvpFragment<MineView, MinePresenter>(), MineView {

    override fun buildView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_mine_layout, container, false)
    }

    /**
     * Views and listeners are set up before the first account request, so showUserInfo and
     * showCompanyIconLight find a prepared layout.
     */
    override fun viewDidCreated() {
        initView()
        getUserInfo()
        initObservable()
    }

    private fun initView() {
        // Alpha 0 makes the title bar background and divider fully transparent, so only the layout
        // behind them shows.
        titleBar.setBackgroundColor(Color.argb(0, 0, 0, 0))
        titleBar.setDividerColor(Color.argb(0, 0, 0, 0))
        titleBar.addAction(object : TitleBar.ImageAction(R.drawable.ic_navbars_icon_code) {
            override fun performAction(view: View) {
                context.startActivity<PayBarCodeActivity>()
            }

        })
        // 102 of 255 is about 40% opacity, so these tags start dimmed; showCompanyIconLight later
        // raises tag_01 to full opacity.
        tag_01.imageAlpha = 102
        tag_02.imageAlpha = 102
        tag_03.imageAlpha = 102
        tag_04.imageAlpha = 102


        cons_mine.setOnClickListener {
            context.startActivity<MineAccountManagerActivity>()
        }
        ll_purchase_service.onClick {
            context.startActivity<PurchaseServiceActivity>()
        }



        // The wallet row and the bill row check the same WALLET_R permission, but the wallet row
        // asks the presenter for the wallet state instead of opening a screen directly.
        ll_wallte.setOnClickListener {
            if (UserManager.getInstance().hasPermission("WALLET_R")) {
                mPresent.getWalletState()
            } else {
                ToastUtils.showShort(context, context.getString(R.string.tip_no_wallet_permission))
            }
        }
        ll_bill.setOnClickListener {
            if (UserManager.getInstance().hasPermission("WALLET_R")) {
                context.startActivity<DirectTradeActivity>()
            } else {
                ToastUtils.showShort(context, context.getString(R.string.tip_no_wallet_permission))
            }
        }

        ll_device.setOnClickListener {
            if (UserManager.getInstance().hasPermission("DEVICE_R")) {
                context.startActivity<MineDeviceActivity>()
            } else {
                ToastUtils.showShort(context, context.getString(R.string.tip_no_device_review_permission))
            }
        }

        // With COST_R, the choice of what to show for meters is left to the presenter's
        // getMeterType result.
        ll_meter.setOnClickListener {
            if (UserManager.getInstance().hasPermission("COST_R")) {
                getMeterType()
            } else {
                ToastUtils.showShort(context, context.getString(R.string.tip_no_meter_record_permission))
            }
        }
        item_advice.setOnClickListener {
            context.startActivity<MineFeedBackActivity>()
        }
        item_about_us.setOnClickListener {
            context.startActivity<MineAboutActivity>()
        }
        // Settings opens the same account manager screen as tapping the profile header cons_mine.
        item_settings.setOnClickListener {
            context.startActivity<MineAccountManagerActivity>()
        }
    }


    private fun getUserInfo() {
        mPresent.getAccountInfo()
    }

    private fun getMeterType() {
        mPresent.getMeterType()
    }


    /*初始化rxbus监听*/
    private fun initObservable() {
        // Every ModifyAccountEvent fetches account info again, so the name and avatar follow edits
        // made on other screens. registerInBus(this) ties the subscription to this fragment, and
        // Bus.unregister(this) removes it.
        Bus.observe<ModifyAccountEvent>()
                .subscribe { getUserInfo() }.registerInBus(this)
    }

    override fun createPresent(): MinePresenter {
        return MinePresenter(context, this, this)
    }

    override fun showUserInfo(infoResponse: UserInfoZipResponse?) {
        // A null response leaves the current name and avatar as they were. A null photoFull keeps
        // only the old avatar.
        if (infoResponse != null) {
            txt_name.text = infoResponse.userInfoResponse.userName
            val photoFull = infoResponse.userInfoResponse.photoFull
            if (photoFull != null) {
                img_avatar.loadUrl(photoFull)
            }


        }
    }

    override fun showCompanyIconLight() {
        tag_01.imageAlpha = 255
    }

    /**
     * Unregistering when the view is destroyed stops later account events from calling getUserInfo
     * after the layout is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Bus.unregister(this)
    }

}
