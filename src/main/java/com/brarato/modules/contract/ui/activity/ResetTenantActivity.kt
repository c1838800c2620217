/*
 * Runs the tenant-side contract reset: it hosts ResetContractFragment and reacts to EventBus
 * messages from the fragments it opens. Each message's map is merged into the shared `values` map
 * together with fixed contract fields from the Intent's ContractInfoZipPersonResponse. From there
 * the flow either opens a bill-payment step, opens a preview screen, or submits `values` with its
 * images to `book`. A successful submit shows a dialog and returns to MainActivity.
 */
package com.brarato.modules.contract.ui.activity

import android.content.Intent
import android.os.Bundle
import com.brarato.R
import com.brarato.app.enumpackage.ContractActionEnum
import com.brarato.app.enumpackage.EventBusEnum
import com.brarato.app.ext.delay
import com.brarato.app.ext.excute
import com.brarato.app.ext.extDialog
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.BookResponse
import com.brarato.modules.contract.service.entity.response.ContractInfoResponse
import com.brarato.modules.contract.service.entity.response.ContractInfoZipPersonResponse
import com.brarato.modules.contract.service.entity.response.KVResponse
import com.brarato.modules.contract.ui.fragment.create.PaidByBillFragment
import com.brarato.modules.contract.ui.fragment.reset.ResetContractFragment
import com.brarato.modules.contract.ui.model.DealLivingCost
import com.brarato.service.entity.ActivityEvent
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

class ResetTenantActivity : BaseFragmentActivity() {

    /**
     * Form data accumulated across every event for the life of the activity; later events
     * overwrite earlier keys of the same name.
     */
    private val values = HashMap<String, Any?>()
    /**
     * Read from the Intent extra "contractInfoZipPersonResponse" in viewDidCreated; any event
     * handled before that assignment would fail on access.
     */
    private lateinit var contractInfoZipPersonResponse: ContractInfoZipPersonResponse
    private lateinit var contractInfoResponse: ContractInfoResponse
    override fun onCreate(savedInstanceState: Bundle?) {
        setLightStatus(true)
        super.onCreate(savedInstanceState)
    }

    override fun viewDidCreated() {
        // Registration here is matched by the unregister in onDestroy, so events stop reaching a
        // destroyed activity.
        EventBus.getDefault().register(this)
        initDefaultFragment()
        contractInfoZipPersonResponse = intent.getSerializableExtra("contractInfoZipPersonResponse") as ContractInfoZipPersonResponse
        contractInfoResponse = contractInfoZipPersonResponse.contractInfoResponse
    }

    private fun initDefaultFragment() {
        val extras = intent.extras
        // Extras are null when the Intent carried none; the safe calls then skip both flags and
        // the fragment receives null arguments.
        extras?.putBoolean("isOwner", false)
        extras?.putSerializable("actionType", ContractActionEnum.ACTION_RESET)

        loadRootFragment(R.id.frameLayout, ResetContractFragment.newInstance(extras))
    }

    override fun buildView() = R.layout.activity_frame_layout

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ActivityEvent) {
        event.message?.let {
            when (it) {
                // A finished contract form either goes on to bill payment or submits directly,
                // depending on paidType.
                EventBusEnum.EVENTBUS_CONTRACT_FINISHED -> dealPaidByBill(event)
                EventBusEnum.EVENTBUS_PAID_BY_BILL_FINISHED -> {
                    (event.`object` as Map<String, Any?>?)?.let { t ->
                        values.putAll(t)
                    }
                    // The reset waits 500 ms after merging the bill data; the call is passed
                    // `this` along with the delay.
                    delay(500L, this, Consumer<String> {
                        resetContract()
                    })
                }
                EventBusEnum.EVENTBUS_CONTRACT_PREVIEW_CONTRACT -> getPreview(event)
                EventBusEnum.EVENTBUS_CONTRACT_PREVIEW_BILL -> {
                    values.putAll(getValues(event))
                    val map = HashMap<String, Any?>()
                    map.putAll(values)
                    map.remove("preLivingCost")
                    MapRemoveNullUtil.removeNullValue(map)
                    // The shared map is copied first, so removing "preLivingCost" and null entries
                    // affects only what PreViewBillActivity receives.
                    skipActivity(PreViewBillActivity::class.java, bundleOf("values" to map))
                }
                else -> {}
            }
        }
    }

    private fun dealPaidByBill(event: ActivityEvent) {
        values.putAll(getValues(event))
        // paidType 3 routes to PaidByBillFragment, whose EVENTBUS_PAID_BY_BILL_FINISHED event
        // later calls resetContract. Any other value, or a missing key, submits at once. A present
        // key holding null or a non-Int fails this cast.
        if (values.containsKey("paidType") && (values["paidType"] as Int) == 3) {
            val map = HashMap<String, Any?>()
            map.putAll(values)
            map.remove("preLivingCost")
            MapRemoveNullUtil.removeNullValue(map)

            start(PaidByBillFragment.newInstance(bundleOf("values" to map)))
        } else {
            resetContract()
        }
    }

    /**
     * Builds the list of image fields to upload, then submits `values` through the `book`
     * endpoint; success leads to submitSucceed.
     */
    private fun resetContract() {
        val list = ArrayList<SubmitValueWithImagesToServer.ImageKey>()
        (values["preLivingCost"] as List<Any>?)?.let {
            // Living-cost entries add their own image keys, derived from both `values` and the
            // list.
            list.addAll(DealLivingCost.dealLivingCost(values, it))
        }

        list.add(BaseSubmiter.imageKey("contractImages", Uploader.Prefix.contract))
        list.add(BaseSubmiter.imageKey("certifsImages", Uploader.Prefix.certifs))
        list.add(BaseSubmiter.imageKey("proofImages", Uploader.Prefix.billproof))

        val s = object : BaseSubmiter.ISubmitSucceed<BookResponse> {
            override fun submitSucceed(u: BookResponse) {
                this@ResetTenantActivity.submitSucceed()
            }

        }

        // After images upload, DealLivingCost.dealImages receives the server values and the
        // entity.
        BaseSubmiter.submit(this, values,
                SubmitValueWithImagesToServer.Service<BookResponse> {
                    BaseHttpMethod.getInstance().create(ContractService::class.java).book(it)
                },
                s,
                BaseSubmiter.IUpLoadImageFinished { serverValue, entity ->
                    DealLivingCost.dealImages(serverValue, entity)
                },
                2, *list.toTypedArray())
    }

    private fun getPreview(event: ActivityEvent) {
        values.putAll(getValues(event))
        // Unlike the bill paths, nulls are removed from the shared map itself, so those keys are
        // also gone for any later submit.
        MapRemoveNullUtil.removeNullValue(values)

        BaseHttpMethod.getInstance().create(ContractService::class.java)
                .previewContract(values)
                .excute(this, CommonSubscribe.newInstanceWithOutProgress(this, Consumer<KVResponse> {
                    doNextStepAfterPreviewSuccess(it)
                }))
    }

    private fun doNextStepAfterPreviewSuccess(u: KVResponse) {
        skipActivity(PreViewContractActivity::class.java, bundleOf("v" to u.v))
    }

    private fun getValues(event: ActivityEvent): HashMap<String, Any?> {

        // The cast needs a non-null map in the event; a null `object` throws here.
        val values = event.`object` as Map<String, Any?>
        return HashMap<String, Any?>().apply {
            putAll(values)
            // This reads the same object stored in contractInfoResponse, since viewDidCreated
            // assigns that field from this property.
            put("contractId", contractInfoZipPersonResponse.contractInfoResponse.id)
            put("bizType", contractInfoZipPersonResponse.contractInfoResponse.bizType)
            // These fixed flags are written after the event data, so they override any same-named
            // keys the fragment sent.
            put("constate", 1)
            put("billType", 1)
            put("reseting", 1)
            put("houseId", contractInfoResponse.houseId)
            put("roomId", contractInfoResponse.roomId)
            put("yearType", 1)
        }
    }

    private fun submitSucceed() {
        context.extDialog("重置成功",
                "合同已重置成功，已创建相应收款提醒", "确定", "", Consumer<String> {
            // FLAG_ACTIVITY_CLEAR_TOP returns to an existing MainActivity, and finish() removes
            // this screen.
            skipActivity(MainActivity::class.java, null, Intent.FLAG_ACTIVITY_CLEAR_TOP)
            finish()
        }, null, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
