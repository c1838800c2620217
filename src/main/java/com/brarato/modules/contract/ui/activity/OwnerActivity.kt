/*
 * Collects an owner contract's form values and submits them as a booking. A CreateContractFragment
 * is hosted first, and EventBus events then merge values into the shared values map. One event
 * opens a bill preview. Another event ends the form: it either submits the contract or, when
 * paidType is 3, first opens PaidByBillFragment, and its completion event triggers the submission.
 * The subscription opened in viewDidCreated is closed in onDestroy.
 */
package com.brarato.modules.contract.ui.activity

import android.content.Intent
import android.os.Bundle
import com.brarato.R
import com.brarato.app.enumpackage.EventBusEnum
import com.brarato.app.ext.delay
import com.brarato.app.ext.extDialog
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.BookResponse
import com.brarato.modules.contract.ui.fragment.create.CreateContractFragment
import com.brarato.modules.contract.ui.fragment.create.PaidByBillFragment
import com.brarato.service.entity.ActivityEvent
import com.brarato.service.entity.response.SearchHouseResponse
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.activity.MainActivity
import com.brarato.ui.base.BaseFragmentActivity
import com.brarato.utils.BaseSubmiter
import com.brarato.utils.MapRemoveNullUtil
import com.brarato.utils.SubmitValueWithImagesToServer
import com.brarato.utils.image.Uploader
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.bundleOf

class OwnerActivity : BaseFragmentActivity() {

    private lateinit var ownerFragment: CreateContractFragment

    /**
     * Accumulates values across events, with later events overwriting earlier keys; createContract
     * submits this map.
     */
    private val values = hashMapOf<String,Any?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        setLightStatus(true);
        super.onCreate(savedInstanceState)
    }

    override fun buildView(): Int {
        return R.layout.activity_frame_layout
    }

    override fun viewDidCreated() {
        EventBus.getDefault().register(this)
        initDefaultFragment()
    }

    private fun initDefaultFragment() {
        ownerFragment = CreateContractFragment()

        // With no extras the bundle is null, so neither the flags nor the seeded values reach the
        // fragment.
        val bundle = intent.extras
        bundle?.putInt("contractType", 3)
        bundle?.putBoolean("isOwner", true)
        val bookRequest = intent.getSerializableExtra("value") as HashMap<String, Any>?
        bookRequest?.let {
            values.putAll(bookRequest)
            bundle?.putSerializable("value", values)
        }
        loadRootFragment(
            R.id.frameLayout,
            CreateContractFragment.newInstance(bundle)
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ActivityEvent) {
        when (event.message) {
            EventBusEnum.EVENTBUS_CONTRACT_FINISHED -> {                    //租约已编辑完成
                dealPaidByBill(event)
            }

            //点击预览账单，打开预览页面
            EventBusEnum.EVENTBUS_CONTRACT_PREVIEW_BILL -> {
                // Strips nulls from the shared map itself, so the cleaned entries also stay in
                // place for the later submission.
                values.putAll(getValues(event))
                MapRemoveNullUtil.removeNullValue(values)
                skipActivity(
                    PreViewBillActivity::class.java,
                    bundleOf(
                        "values" to values
                    )
                )
            }

            //点击付款订单完成付款
            EventBusEnum.EVENTBUS_PAID_BY_BILL_FINISHED ->{
                // The event object may be null, and then only the values already collected are
                // submitted, 500 ms later.
                val eventValues = event.`object` as Map<String,Any?>?
                eventValues?.let {
                    values.putAll(eventValues)
                }
                delay(500L, this, Consumer {
                    createContract()
                })
            }
            else -> {}
        }
    }

    /**
     * On the paidType 3 path this returns without submitting; createContract is reached later from
     * the EVENTBUS_PAID_BY_BILL_FINISHED branch.
     */
    private fun dealPaidByBill(event: ActivityEvent) {
        values.putAll(getValues(event))
        if (values.containsKey("paidType")) {
            if(values["paidType"] as Int == 3){
                // Works on a copy so that dropping preLivingCost and null entries leaves the
                // shared map untouched.
                val newValues = hashMapOf<String,Any?>()
                newValues.putAll(values)
                newValues.remove("preLivingCost")
                MapRemoveNullUtil.removeNullValue(newValues)
                start(
                    PaidByBillFragment.newInstance(
                        bundleOf(
                            "values" to newValues,
                            "isOnline" to false
                        )
                    )
                )
                return
            }
        }
        createContract()
    }

    private fun createContract(){
        // Passes the shared map together with the book call and the success callback. The three
        // imageKey entries tie the contractImages, certifsImages and proofImages lists to their
        // Uploader prefixes.
        BaseSubmiter.submit(
            this,
            values,
            SubmitValueWithImagesToServer.Service { createValues ->
                BaseHttpMethod.getInstance().create(ContractService::class.java).book(createValues)
            },
            object : BaseSubmiter.ISubmitSucceed<BookResponse> {
                override fun submitSucceed(it: BookResponse) {
                    submitSucceed()
                }
            },
            null,
            2,
            BaseSubmiter.imageKey("contractImages", Uploader.Prefix.contract),
            BaseSubmiter.imageKey("certifsImages", Uploader.Prefix.certifs),
            BaseSubmiter.imageKey("proofImages", Uploader.Prefix.billproof)

        )
    }


    /**
     * Copies the event's map and overlays houseId, roomId and bizType from the "searchHouse" extra
     * when it is present. The fixed constate, billType and yearType are written last, so they
     * replace any values the event carried under those keys.
     */
    private fun getValues(event: ActivityEvent): HashMap<String, Any?> {
        val eventValues = event.`object` as Map<String, Any>
        val values = hashMapOf<String, Any?>()
        values.putAll(eventValues)

        val searchHouseResponse = intent.getSerializableExtra("searchHouse") as SearchHouseResponse?
        searchHouseResponse?.let {
            values["houseId"] = searchHouseResponse.houseId
            values["roomId"] = searchHouseResponse.roomId
            values["bizType"] = searchHouseResponse.bizType
        }

        values["constate"] = 1
        values["billType"] = 5
        values["yearType"] = 1
        return values
    }

    private fun submitSucceed(){
        // The first action only finishes this activity. The second returns to MainActivity with
        // CLEAR_TOP and then finishes.
        context.extDialog("合同创建成功","系统已经创建相应的付款提醒及待定款项账单。","继续登记","返回",
            Consumer {
                finish()
            },
            Consumer {
                skipActivity(MainActivity::class.java, null, Intent.FLAG_ACTIVITY_CLEAR_TOP)
                finish()
            },
            false
        )
    }



    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
