/*
 * Edits an existing contract by reusing the create-contract form. createPresent must run first,
 * because createForm() only asks the presenter to load the contract identified by the "contractId"
 * argument. The presenter then calls back into createForm(info, r), which builds, fills and partly
 * locks the form. After that, EventBus events from child screens add their fields to the shared
 * values map and lead to a bill preview, a contract preview, the paid-by-bill step, or submission.
 * Submission uploads images, sends the edit request and finishes the host activity on success.
 */
package com.brarato.modules.contract.ui.fragment.edit

import android.widget.Toast
import org.jetbrains.anko.bundleOf
import com.brarato.service.model.BaseHttpMethod
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.app.enumpackage.ContractActionEnum
import com.brarato.app.enumpackage.EventBusEnum
import com.brarato.app.ext.delay
import com.brarato.ext.execute
import com.brarato.form.helper.Form
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.EditFmContractInfoResponse
import com.brarato.modules.contract.service.entity.response.KVResponse
import com.brarato.modules.contract.service.presenter.EditContractPresenter
import com.brarato.modules.contract.service.presenter.view.EditContractView
import com.brarato.modules.contract.ui.activity.PreViewBillActivity
import com.brarato.modules.contract.ui.activity.PreViewContractActivity
import com.brarato.modules.contract.ui.fragment.create.ContractFragment
import com.brarato.modules.contract.ui.fragment.create.PaidByBillFragment
import com.brarato.modules.contract.ui.fragment.model.LivingCost
import com.brarato.modules.contract.ui.model.DealLivingCost
import com.brarato.service.entity.ActivityEvent
import com.brarato.service.entity.response.EmptyResponse
import com.brarato.service.entity.response.RenInfoZipChannelResponse
import com.brarato.utils.image.Uploader
import com.brarato.ui.form.ChannelsElement
import com.brarato.ui.form.create.CreateContractForm
import com.brarato.ui.form.model.ChannelBean
import com.brarato.utils.BaseSubmiter
import com.brarato.utils.MapRemoveNullUtil
import com.brarato.utils.SubmitValueWithImagesToServer
import com.brarato.utils.UploadImageEntity
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 修改合同的基类
 */
public open class BaseEditContractFragment : ContractFragment(), EditContractView {

    /**
     * Created once, lazily, in createPresent; every later call uses the safe-call operator, so
     * nothing happens if createPresent has not run.
     */
    private var modifyContractPresenter: EditContractPresenter? = null
    /**
     * Holds the request fields gathered across all steps; each event's map is merged in with
     * putAll, so a later value replaces an earlier one under the same key.
     */
    private val values = HashMap<String, Any>()

    override fun createPresent(): EditContractPresenter? {
        if (modifyContractPresenter == null) {
            modifyContractPresenter = EditContractPresenter(context, this, this)
        }
        return modifyContractPresenter
    }

    override fun createForm() {
        //第一步获取上个页面传递过来的合同id
        val contractId = arguments?.getInt("contractId")
        // A missing argument or missing bundle sends id 0 to the presenter.
        modifyContractPresenter?.getEditContractInfo(contractId ?: 0)
    }

    /**
     * Stores the identifying fields before the form exists; "id" must be set here because
     * createContract later casts it straight to Int.
     */
    override fun createForm(editContractInfo: EditFmContractInfoResponse, r: RenInfoZipChannelResponse) {
        values["id"] = editContractInfo.contract.id
        values["flatmateId"] = editContractInfo.flatmate.flatmateId
        values["houseId"] = editContractInfo.contract.houseId
        values["roomId"] = editContractInfo.contract.roomId
        values["bizType"] = editContractInfo.contract.bizType
        // A missing "type" argument defaults to 0, while "yearType" is always set to 1.
        values["type"] = arguments?.getInt("type") ?: 0
        values["yearType"] = 1

        CreateContractForm.create(
            form,
            this,
            false,
            false,
            true,
            ContractActionEnum.ACTION_CREATE,
            r.rentPriceResponse
        )
        //禁用开始结束时间
        modifyContractPresenter?.setDisableDates(editContractInfo)
        //表单赋值
        modifyContractPresenter?.fillForm(editContractInfo)
        // Deposit and additional fees are filled only when the loaded contract has them; a null
        // value leaves those fields as the form built them.
        editContractInfo.contract.depositFee?.apply { modifyContractPresenter?.fillDeposit(this) }
        editContractInfo.contract.addFee?.apply { modifyContractPresenter?.fillAddFee(this) }
        //渠道字段单独作为电子合同渠道字段赋值和禁用
        val channelsE = form.getElementByTag("preing") as ChannelsElement? ?: return
        // Only channelType 15 keeps code 15 and its own label; any other value, including null,
        // becomes code 1, e.g. 7 gives 1.
        channelsE.value =
            ChannelBean(
                if (editContractInfo.contract.channelType == 15) 15 else 1,
                if (editContractInfo.contract.channelType == 15) "新签电子合同-闲鱼" else "新签电子合同",
                true,
                true,
                "",
                true
            )
        // Locked so the user cannot change the contract's channel.
        channelsE.disable(true)
    }

    override fun setFormValue(values: Map<String, Any?>) {
        setValue(values)
    }

    override fun getFragmentForm(): Form {
        return form
    }

    /**
     * 子fragment 提交后会有通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEventMainThread(event: ActivityEvent) {
        when (event.message) {
            EventBusEnum.EVENTBUS_CONTRACT_FINISHED -> dealPaidByBill(event)
            EventBusEnum.EVENTBUS_PAID_BY_BILL_FINISHED -> {
                // A null payload is tolerated: nothing is merged, but the contract is still
                // submitted after a 500 ms delay.
                val map = event.`object` as Map<String, Any>?
                map?.apply { this@BaseEditContractFragment.values.putAll(this) }
                delay(500, this, Consumer<String> { createContract() })
            }
            EventBusEnum.EVENTBUS_CONTRACT_PREVIEW_CONTRACT -> getPreview(event)
            EventBusEnum.EVENTBUS_CONTRACT_PREVIEW_BILL -> {
                // Unlike the paid-by-bill branch, this cast is non-null, so an event without a
                // payload throws.
                val livingCost = event.`object` as Map<String, Any>
                values.putAll(livingCost)
                // Works on a copy, so removing "preLivingCost" and null entries leaves the shared
                // map intact for the later submission.
                val tempValues = HashMap(values)
                tempValues.remove("preLivingCost")
                MapRemoveNullUtil.removeNullValue(tempValues)
                skipActivity(PreViewBillActivity::class.java, bundleOf("values" to tempValues))
            }
            else -> {}
        }
    }

    private fun getPreview(event: ActivityEvent) {
        val ids = event.`object` as Map<String, Any>
        values.putAll(ids)
        // Here null entries are removed from the shared map itself, not from a copy.
        MapRemoveNullUtil.removeNullValue(values)
        BaseHttpMethod.getInstance().create(ContractService::class.java)
                .previewContract(values).execute(
            this,
            CommonSubscribe.newInstanceWithOutProgress(Consumer<KVResponse> { v ->
                doNextStepAfterPreviewSuccess(
                    v
                )
            })
        )
    }

    private fun doNextStepAfterPreviewSuccess(u: KVResponse) {
        skipActivity(PreViewContractActivity::class.java, bundleOf("v" to u.v))
    }

    private fun dealPaidByBill(event: ActivityEvent) {
        //获取表单数据，判断支方bill的paidType
        val map = event.`object` as Map<String, Any>
        values.putAll(map)
        // Only paidType 3 detours through PaidByBillFragment; its finish event brings the flow
        // back to createContract. Any other paidType, or no paidType, submits at once.
        if (values.containsKey("paidType")) {
            val paidType = values["paidType"] as Int
            if (paidType == 3) {
                val tempValues = HashMap(values)
                tempValues.remove("preLivingCost")
                MapRemoveNullUtil.removeNullValue(tempValues)
                start(PaidByBillFragment.newInstance(bundleOf("values" to tempValues)))
                return
            }
        }
        createContract()
    }

    /**
     * 上传图片并提交合同修改
     */
    private fun createContract() {
        // Image keys are one group per living-cost entry from DealLivingCost, followed by the
        // three fixed contract, certificate and proof groups.
        val imageKeys = ArrayList<SubmitValueWithImagesToServer.ImageKey>()
        val livingCost = values["preLivingCost"] as List<LivingCost.Server>?
        livingCost?.let {
            imageKeys.addAll(DealLivingCost.dealLivingCost(values, it))
        }
        imageKeys.add(BaseSubmiter.imageKey("contractImages", Uploader.Prefix.contract))
        imageKeys.add(BaseSubmiter.imageKey("certifsImages", Uploader.Prefix.certifs))
        imageKeys.add(BaseSubmiter.imageKey("proofImages", Uploader.Prefix.billproof))
        // Read before submission because the anonymous service needs the id, and it fails if
        // createForm never stored an Int.
        val id = values["id"] as Int
        BaseSubmiter.submit(
            context,
            values,
            object : SubmitValueWithImagesToServer.Service<EmptyResponse> {
                // Uses the presenter's converted map, or the uploaded values unchanged when there
                // is no presenter.
                override fun get(values: Map<String, Any>): Observable<EmptyResponse> {
                    // The presenter splits the uploaded values into the request body.
                    return BaseHttpMethod.getInstance().create(ContractService::class.java)
                        .editFmContract(id, modifyContractPresenter?.convertValue(values) ?: values)
                }

            },
            object : BaseSubmiter.ISubmitSucceed<EmptyResponse> {
                override fun submitSucceed(t: EmptyResponse?) {
                    editContractSuccess()
                }
            },
            object : BaseSubmiter.IUpLoadImageFinished {
                // Called once for each uploaded image group, so the server map is complete before
                // the request is sent.
                override fun onFinish(serverValue: MutableMap<String, Any>, entity: UploadImageEntity) {
                    dealImages(serverValue, entity)
                }
            },
            2,
            *imageKeys.toTypedArray()
        )
    }

    private fun editContractSuccess() {
        Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show()
        // Closes the host activity, so the user returns to the previous screen.
        context.finish()
    }

    private fun dealImages(serverValue: MutableMap<String, Any>, entity: UploadImageEntity) {
        // The key's suffix is the living-cost index, e.g. "livingCost_image_2" gives i = 2, so the
        // third entry receives the images; a non-numeric suffix throws.
        if (entity.key.startsWith("livingCost_image_")) {
            //拿出所有上传图片,一一添加到对应的账单中
            val list = serverValue["preLivingCost"] as MutableList<LivingCost.Server>
            val i = entity.key.replace("livingCost_image_", "").toInt()
            val item = list[i]
            item.images = entity.images
            // The updated list is also stored under "livingCost" for the request.
            serverValue["livingCost"] = list
        } else {
            // Other groups store their images under their own key, e.g. "contractImages".
            serverValue[entity.key] = entity.images
        }
    }
}
