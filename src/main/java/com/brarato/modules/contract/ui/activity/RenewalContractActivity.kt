/*
 * Renews an existing contract. It reads the old contract from the intent, shows
 * RenewalContractFragment, and then reacts to EventBus events posted by the fragments. Each
 * event's form values are merged into the shared values map together with fields taken from the
 * old contract. That map feeds the contract preview, the bill preview, the optional bill reminder
 * step and the final submit, which uploads images and calls the renewal API for the old contract's
 * id.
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
import com.brarato.modules.contract.service.entity.response.ContractInfoResponse
import com.brarato.modules.contract.service.entity.response.ContractInfoZipPersonResponse
import com.brarato.modules.contract.service.entity.response.KVResponse
import com.brarato.modules.contract.service.entity.response.RenewalContractResponse
import com.brarato.modules.contract.ui.fragment.create.PaidByBillFragment
import com.brarato.modules.contract.ui.fragment.reset.RenewalContractFragment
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

/**
 * 续租：以原合同(extra "contractInfoZipPersonResponse")为底签下一份合同，提交到 contracts/{id}/renew
 */
class RenewalContractActivity : BaseFragmentActivity() {

    /**
     * Builds up across events. Each putAll overwrites keys of the same name, so the latest form
     * wins. Nothing clears the map, so keys from earlier steps stay in it for later previews and
     * the submit.
     */
    private val values = HashMap<String, Any?>()
    private lateinit var contractInfoZipPersonResponse: ContractInfoZipPersonResponse
    private lateinit var contractInfoResponse: ContractInfoResponse

    override fun onCreate(savedInstanceState: Bundle?) {
        setLightStatus(true)
        super.onCreate(savedInstanceState)
    }

    override fun viewDidCreated() {
        // The extra must be present and of this type, or the cast throws and the screen cannot
        // open.
        contractInfoZipPersonResponse = intent.getSerializableExtra("contractInfoZipPersonResponse") as ContractInfoZipPersonResponse
        contractInfoResponse = contractInfoZipPersonResponse.contractInfoResponse
        EventBus.getDefault().register(this)
        initDefaultFragment()
    }

    private fun initDefaultFragment() {
        // When the intent has no extras, both puts are skipped and the fragment is created with
        // null, so it gets neither isOwner nor actionType.
        val extras = intent.extras
        // billType 5 is an owner contract, as in ContractInfoFragment's reset button.
        extras?.putBoolean("isOwner", contractInfoResponse.billType == 5)
        extras?.putSerializable("actionType", ContractActionEnum.ACTION_RENEW)

        loadRootFragment(R.id.frameLayout, RenewalContractFragment.newInstance(extras))
    }

    override fun buildView() = R.layout.activity_frame_layout

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ActivityEvent) {
        event.message?.let {
            when (it) {
                EventBusEnum.EVENTBUS_CONTRACT_FINISHED -> dealPaidByBill(event)
                EventBusEnum.EVENTBUS_PAID_BY_BILL_FINISHED -> {
                    (event.`object` as Map<String, Any?>?)?.let { t ->
                        values.putAll(t)
                    }
                    // The reminder form's values are merged first because renewalContract reads
                    // them from values when the delay ends.
                    delay(500L, this, Consumer<String> {
                        renewalContract()
                    })
                }
                EventBusEnum.EVENTBUS_CONTRACT_PREVIEW_CONTRACT -> getPreview(event)
                EventBusEnum.EVENTBUS_CONTRACT_PREVIEW_BILL -> {
                    // The bill preview gets a copy with preLivingCost and all null entries
                    // removed, so the shared map keeps both for the later submit.
                    values.putAll(getValues(event))
                    val map = HashMap<String, Any?>()
                    map.putAll(values)
                    map.remove("preLivingCost")
                    MapRemoveNullUtil.removeNullValue(map)
                    skipActivity(PreViewBillActivity::class.java, bundleOf("values" to map))
                }
                else -> {}
            }
        }
    }

    private fun dealPaidByBill(event: ActivityEvent) {
        values.putAll(getValues(event))
        // paidType 3 first opens the bill reminder form, which posts EVENTBUS_PAID_BY_BILL_FINISHED.
        if (values.containsKey("paidType") && (values["paidType"] as Int) == 3) {
            val map = HashMap<String, Any?>()
            map.putAll(values)
            map.remove("preLivingCost")
            MapRemoveNullUtil.removeNullValue(map)

            start(PaidByBillFragment.newInstance(bundleOf("values" to map)))
        } else {
            renewalContract()
        }
    }

    /**
     * Collects the upload keys: those DealLivingCost derives from the preLivingCost list, then
     * contract, certificate and proof images. BaseSubmiter uploads them, passes the server values
     * and the upload result to DealLivingCost.dealImages, and then calls renewal through the
     * Service lambda. On success the callback object s shows the success dialog.
     */
    private fun renewalContract() {
        val list = ArrayList<SubmitValueWithImagesToServer.ImageKey>()
        (values["preLivingCost"] as List<Any>?)?.let {
            list.addAll(DealLivingCost.dealLivingCost(values, it))
        }

        list.add(BaseSubmiter.imageKey("contractImages", Uploader.Prefix.contract))
        list.add(BaseSubmiter.imageKey("certifsImages", Uploader.Prefix.certifs))
        list.add(BaseSubmiter.imageKey("proofImages", Uploader.Prefix.billproof))

        val s = object : BaseSubmiter.ISubmitSucceed<RenewalContractResponse> {
            override fun submitSucceed(u: RenewalContractResponse) {
                this@RenewalContractActivity.submitSucceed()
            }
        }

        BaseSubmiter.submit(this, values,
                SubmitValueWithImagesToServer.Service<RenewalContractResponse> {
                    // The id is the old contract's, so the renewal is filed against the contract
                    // being renewed.
                    BaseHttpMethod.getInstance().create(ContractService::class.java).renewal(contractInfoResponse.id, it)
                },
                s,
                BaseSubmiter.IUpLoadImageFinished { serverValue, entity ->
                    DealLivingCost.dealImages(serverValue, entity)
                },
                2, *list.toTypedArray())
    }

    private fun getPreview(event: ActivityEvent) {
        // Unlike the bill preview, null entries are removed from the shared map itself, and
        // preLivingCost stays in what is sent.
        values.putAll(getValues(event))
        MapRemoveNullUtil.removeNullValue(values)

        BaseHttpMethod.getInstance().create(ContractService::class.java)
                .previewContract(values)
                .excute(this, CommonSubscribe.newInstanceWithOutProgress(this, Consumer<KVResponse> {
                    skipActivity(PreViewContractActivity::class.java, bundleOf("v" to it.v))
                }))
    }

    /**
     * The fixed fields are put after the form values, so the form cannot override them.
     */
    private fun getValues(event: ActivityEvent): HashMap<String, Any?> {
        // The event object must be a non-null Map; null or any other type makes this cast throw.
        val values = event.`object` as Map<String, Any?>
        return HashMap<String, Any?>().apply {
            putAll(values)
            // For example, a form map holding houseId 7 still goes out with the old contract's
            // houseId, and constate and yearType are set to 1 on every call.
            put("bizType", contractInfoResponse.bizType)
            put("billType", contractInfoResponse.billType)
            put("constate", 1)
            put("houseId", contractInfoResponse.houseId)
            put("roomId", contractInfoResponse.roomId)
            put("yearType", 1)
        }
    }

    private fun submitSucceed() {
        context.extDialog("续租成功", "合同已续租成功", "确定", "", Consumer<String> {
            // CLEAR_TOP returns to an existing MainActivity and removes the activities above it;
            // finish also closes this one.
            skipActivity(MainActivity::class.java, null, Intent.FLAG_ACTIVITY_CLEAR_TOP)
            finish()
        }, null, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in viewDidCreated; without it the bus would keep this
        // finished activity and keep delivering events to it.
        EventBus.getDefault().unregister(this)
    }
}
