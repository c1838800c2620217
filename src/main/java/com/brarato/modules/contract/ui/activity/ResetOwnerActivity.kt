/*
 * Runs the owner-side contract reset flow: it shows a ResetContractFragment built from this
 * activity's extras, then reacts to EventBus events that the fragments post. Each event's form
 * values are merged into one shared map along with fixed reset fields. A paid type of 3 routes
 * through PaidByBillFragment before submitting, and any other value submits at once. A preview
 * event instead opens PreViewBillActivity with the same map. Submission sends the map and three
 * image groups to the book endpoint, and success shows a dialog that returns to MainActivity.
 */
package com.brarato.modules.contract.ui.activity

import android.content.Intent
import android.os.Bundle

import com.brarato.R
import com.brarato.app.enumpackage.ContractActionEnum
import com.brarato.app.enumpackage.EventBusEnum
import com.brarato.app.ext.delay
import com.brarato.app.ext.extDialog
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.BookResponse
import com.brarato.modules.contract.service.entity.response.ContractInfoResponse
import com.brarato.modules.contract.service.entity.response.ContractInfoZipPersonResponse
import com.brarato.modules.contract.ui.fragment.create.PaidByBillFragment
import com.brarato.modules.contract.ui.fragment.reset.ResetContractFragment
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

class ResetOwnerActivity : BaseFragmentActivity() {

    private lateinit var resetOwnerFragment: ResetContractFragment
    private lateinit var contractInfoResponse: ContractInfoResponse
    private lateinit var contractInfoZipPersonResponse: ContractInfoZipPersonResponse
    /**
     * Collects values across every event and is never cleared, so a later event overwrites keys of
     * the same name while earlier keys stay in place.
     */
    private val values = hashMapOf<String, Any?>()
    override fun onCreate(savedInstanceState: Bundle?) {
        setLightStatus(true)
        super.onCreate(savedInstanceState)
    }

    override fun viewDidCreated() {
        // Registering here pairs with the unregister in onDestroy, so events are only handled
        // while this activity is alive.
        EventBus.getDefault().register(this)
        // The extra must exist and be of this type, otherwise the cast throws before any fragment
        // is loaded.
        contractInfoZipPersonResponse =
            intent.getSerializableExtra("contractInfoZipPersonResponse") as ContractInfoZipPersonResponse
        contractInfoResponse = contractInfoZipPersonResponse.contractInfoResponse
        initDefaultFragment()
    }

    /**
     * 初始化默认fragment
     *
     */
    private fun initDefaultFragment() {
        resetOwnerFragment = ResetContractFragment()
        var pars = intent.extras
        // The intent's extras are modified in place; when there are no extras, the flags are
        // skipped and newInstance receives null.
        pars?.run {
            pars.putBoolean("isOwner",true)
            pars.putSerializable("actionType", ContractActionEnum.ACTION_RESET)
        }

        resetOwnerFragment = ResetContractFragment.newInstance(pars)
        loadRootFragment(R.id.frameLayout, resetOwnerFragment)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ActivityEvent) {
        when (event.message) {
            EventBusEnum.EVENTBUS_CONTRACT_FINISHED -> {//第一个fragment表单 设置完成之后调用
                dealPaidByBill(event)
            }
            EventBusEnum.EVENTBUS_PAID_BY_BILL_FINISHED -> {//添加付款提醒
                // The event object may be null; in that case nothing is merged, but the submit
                // below still runs.
                val value = event.`object` as Map<String, Any?>?

                value?.let {
                    values.putAll(value)
                }

                delay(500, this, Consumer {//延迟500毫秒后提交
                    resetContract()
                })
            }

            EventBusEnum.EVENTBUS_CONTRACT_PREVIEW_BILL -> {//跳转到预览页面
                values.putAll(getValues(event))
                // Null entries are stripped before the map is placed in the bundle for the preview
                // screen.
                MapRemoveNullUtil.removeNullValue(values)
                skipActivity(PreViewBillActivity::class.java, bundleOf("values" to values))
            }
            else -> {}
        }
    }

    private fun dealPaidByBill(event: ActivityEvent) {
        values.putAll(getValues(event))
        // Only a paidType of exactly 3 goes to the bill fragment. It receives a copy without
        // preLivingCost, so the shared map still keeps that key for the later submit.
        if (values.containsKey("paidType") && values["paidType"] as Int == 3) {
            val tempValue: HashMap<String, Any?> = hashMapOf()
            tempValue.putAll(values)
            tempValue.remove("preLivingCost")
            MapRemoveNullUtil.removeNullValue(tempValue)
            start(PaidByBillFragment.newInstance(bundleOf("values" to tempValue)))
        } else {
            resetContract()
        }
    }

    /**
     * 提交数据
     *
     */
    private fun resetContract() {

        // Uploads images under the three keys below with their prefixes, then calls book with the
        // shared map; submitSucceed runs only on a successful response.
        BaseSubmiter.submit(
            this, values,
            SubmitValueWithImagesToServer.Service<BookResponse> {
                BaseHttpMethod.getInstance().create(ContractService::class.java).book(it)
            }, BaseSubmiter.ISubmitSucceed<BookResponse> {
                this.submitSucceed()
            }, null, 2,
            BaseSubmiter.imageKey("contractImages", Uploader.Prefix.contract),
            BaseSubmiter.imageKey("certifsImages", Uploader.Prefix.certifs),
            BaseSubmiter.imageKey("proofImages", Uploader.Prefix.billproof)//凭证
        )
    }

    /**
     * 获取传给后台的参数
     * @param event ActivityEvent
     * @return HashMap<String, Any?>
     */
    private fun getValues(event: ActivityEvent): HashMap<String, Any?> {
        // Copies the event's values first and then writes the fixed reset fields, so the fixed
        // values win over any fragment value with the same key. For example, a form billType of 2
        // ends up as 5.
        var map = hashMapOf<String, Any?>()
        map.putAll(event.`object` as Map<out String, Any?>)
        map["contractId"] = contractInfoZipPersonResponse.contractInfoResponse.id
        map["bizType"] = contractInfoZipPersonResponse.contractInfoResponse.bizType

        map["constate"] = 1
        map["billType"] = 5

        map["reseting"] = 1

        map["houseId"] = contractInfoResponse.houseId
        map["roomId"] = contractInfoResponse.roomId

        map["yearType"] = 1

        return map
    }

    private fun submitSucceed() {
        // Confirming the dialog clears the back stack down to MainActivity and closes this screen.
        context.extDialog("重置成功", "合同已重置成功，已创建相应付款提醒。", "确定", "", Consumer {
            skipActivity(MainActivity::class.java, null, Intent.FLAG_ACTIVITY_CLEAR_TOP)
            finish()
        }, null, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded to the fragment's form; resetOwnerFragment has already been set in
        // viewDidCreated by this point.
        resetOwnerFragment.form.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun buildView(): Int {
        return R.layout.activity_frame_layout
    }
}
