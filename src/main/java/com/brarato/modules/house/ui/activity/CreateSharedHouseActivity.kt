/*
 * Hosts the shared-rent house creation flow. CommonHouseAddressFragment is the root with
 * isEntireRent = false. A completion event on EventBus delivers the form, which is tagged with
 * bizType 2 and submitted with its images through BaseSubmiter to HouseService.create. A success
 * dialog then lets the user start another house or return to MainActivity. The bus registration
 * spans onCreate to onDestroy.
 */
package com.brarato.modules.house.ui.activity

import android.os.Bundle

import com.brarato.R
import com.brarato.app.enumpackage.EventBusEnum
import com.brarato.app.ext.extDialog
import com.brarato.modules.house.service.api.HouseService
import com.brarato.modules.house.ui.fragment.CommonHouseAddressFragment
import com.brarato.modules.house.ui.fragment.building.AddressDetailFragment
import com.brarato.service.entity.ActivityEvent
import com.brarato.service.entity.response.CreateHouseResponse
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.activity.MainActivity
import com.brarato.ui.base.BaseFragmentActivity
import com.brarato.utils.BaseSubmiter
import com.brarato.utils.SubmitValueWithImagesToServer
import com.brarato.utils.image.Uploader

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.clearTop
import org.jetbrains.anko.intentFor

class CreateSharedHouseActivity : BaseFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setLightStatus(true)//使用沉浸式状态栏
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun viewDidCreated() {
        if (findFragment(CommonHouseAddressFragment::class.java) == null) {
            loadRootFragment(R.id.frameLayout, CommonHouseAddressFragment.newInstance(isEntireRent = false))
        }
    }

    /**
     * Delivered on the main thread; any message other than EVENTBUS_CREATE_HOUSE_COMPLETE is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ActivityEvent) {
        when (event.message) {
            EventBusEnum.EVENTBUS_CREATE_HOUSE_COMPLETE -> {
                //提交数据到服务器
                @Suppress("UNCHECKED_CAST")
                val params = event.`object` as HashMap<String, Any>
                // bizType 2 is the only field this screen adds, and it separates a shared-rent
                // house from the entire-rent value 1.
                params.put("bizType", 2)
                // The server request is built lazily inside get from the form data that
                // BaseSubmiter passes in.
                BaseSubmiter.submit(this, params, object : SubmitValueWithImagesToServer.Service<CreateHouseResponse> {
                    override fun get(formData: Map<String, Any>): Observable<CreateHouseResponse> {
                        return BaseHttpMethod.getInstance().create(HouseService::class.java).create(formData)
                    }
                }, object : BaseSubmiter.ISubmitSucceed<CreateHouseResponse> {
                    // Success ignores the response body and only shows the dialog.
                    override fun submitSucceed(response: CreateHouseResponse?) {
                        this@CreateSharedHouseActivity.submitSucceed()
                    }
                }, null, 1, BaseSubmiter.imageKey("images", Uploader.Prefix.house))
            }
            else -> {}
        }
    }

    /**
     * 创建房源成功，提示用户
     */
    private fun submitSucceed() {
        // The dialog's "continue" choice returns to the address fragment without removing it, so a
        // new house can be entered.
        context.extDialog("房源创建成功",
                "创建房源成功，您可以返回列表或继续创建",
                "继续创建",
                "返回",
                Consumer<String> {
                    //继续创建
                    popTo(CommonHouseAddressFragment::class.java, false)
                },
                Consumer<String> {
                    //返回
                    startActivity(intentFor<MainActivity>().clearTop())
                    finish()
                },
                false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters after super.onDestroy, matching the register call in onCreate.
        EventBus.getDefault().unregister(this)
    }

}
