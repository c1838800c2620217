/*
 * Runs the tenant contract-signing flow. It hosts CreateContractFragment, collects the form values
 * that come back over EventBus into one shared map, and branches to previews, bill-payment setup
 * or submission. Each event merges its payload into values, mostly through getValues, so later
 * steps see what earlier steps sent. A CONTRACT_FINISHED event goes either to PaidByBillFragment
 * when paidType is 3 or straight to createContract, which posts to onlinePre or book depending on
 * "preing". On success, submitSucceed shows a dialog whose text and buttons depend on that choice
 * and on the launching actionType.
 */
package com.brarato.modules.contract.ui.activity

import android.content.Context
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
import com.brarato.modules.contract.service.entity.response.KVResponse
import com.brarato.modules.contract.ui.fragment.create.CreateContractFragment
import com.brarato.modules.contract.ui.fragment.create.PaidByBillFragment
import com.brarato.modules.contract.ui.model.DealLivingCost
import com.brarato.service.entity.ActivityEvent
import com.brarato.service.entity.response.SearchHouseResponse
import com.brarato.service.manager.UserManager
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

// 签约入住
class TenantActivity : BaseFragmentActivity() {

    /**
     * Accumulated form values shared by every event handler and used as the submission payload;
     * entries from later events overwrite earlier keys.
     */
    private val values = HashMap<String, Any?>()
    /**
     * House passed in by the caller; when null, getValues adds no house or room identifiers.
     */
    private var response: SearchHouseResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setLightStatus(true)
        super.onCreate(savedInstanceState)
    }
    override fun buildView(): Int {
        return R.layout.activity_frame_layout
    }

    /**
     * Registration here is paired with the unregister in onDestroy, so events are only received
     * while this activity is alive.
     */
    override fun viewDidCreated() {
        EventBus.getDefault().register(this)
        response = intent.getSerializableExtra("searchHouse") as SearchHouseResponse?
        initFragment()
    }

    private fun initFragment() {
        // If the intent has no extras, bundle is null, none of the puts happen and the fragment
        // gets a null bundle.
        val bundle = intent.extras
        bundle?.putInt("contractType", 4)//新建合同类型
        bundle?.putBoolean("isOwner", false)
        (intent.getSerializableExtra("value") as HashMap<String, Any?>?)
                ?.let {
                    // The incoming "value" map seeds values, so its entries are present before any
                    // event arrives; without it the bundle carries no "value".
                    values.putAll(it)
                    bundle?.putSerializable("value", values)
                }

        loadRootFragment(R.id.frameLayout, CreateContractFragment.newInstance(bundle))
    }


    // 处理合同流程中的 EventBus 消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ActivityEvent) {
        // Events with a null message, or a message not listed below, are ignored.
        event.message?.let {
            when (event.message) {
                EventBusEnum.EVENTBUS_CONTRACT_FINISHED -> {
                    dealPaidByBill(event)
                }
                EventBusEnum.EVENTBUS_PAID_BY_BILL_FINISHED -> {
                    (event.`object` as Map<String, Any?>?)?.let {
                        values.putAll(it)
                    }
                    // createContract is passed to delay with 500L instead of being called
                    // directly.
                    delay(500L, this, Consumer<String> {
                        createContract()
                    })
                }

                EventBusEnum.EVENTBUS_CONTRACT_PREVIEW_CONTRACT -> {
                    getPreview(event)
                }
                EventBusEnum.EVENTBUS_CONTRACT_PREVIEW_BILL -> {
                    // values keeps the merged data, but the bill preview gets a copy without
                    // preLivingCost and null entries.
                    values.putAll(getValues(event))
                    val v = HashMap<String,Any?>()
                    v.putAll(values)
                    v.remove("preLivingCost")
                    MapRemoveNullUtil.removeNullValue(v)
                    skipActivity(PreViewBillActivity::class.java, bundleOf("values" to v))
                }
                else -> {
                }
            }
        }
    }

    private fun getPreview(event: ActivityEvent) {
        values.putAll(getValues(event))
        // Unlike the bill preview, this strips null entries from values itself, so those keys are
        // gone for the later submission.
        MapRemoveNullUtil.removeNullValue(values)
        BaseHttpMethod.getInstance().create(ContractService::class.java)
                .previewContract(values).excute(this, CommonSubscribe.newInstanceWithOutProgress(this as Context, Consumer<KVResponse> {
                    doNextStepAfterPreviewSuccess(it)
                }))
    }

    private fun doNextStepAfterPreviewSuccess(it: KVResponse) {
        skipActivity(PreViewContractActivity::class.java, bundleOf("v" to it.v))
    }

    /**
     * Example: paidType 3 opens PaidByBillFragment and returns; its PAID_BY_BILL_FINISHED event
     * later triggers createContract. Any other paidType, or none, submits at once.
     */
    private fun dealPaidByBill(event: ActivityEvent) {
        values.putAll(getValues(event))
        if (values.containsKey("paidType")) {
            // paidType must be stored as an Int when present.
            val x = values["paidType"] as Int
            // paidType 为 3 时先进入 PaidByBillFragment
            if (x == 3) {
                val v = HashMap<String,Any?>()
                v.putAll(values)
                v.remove("preLivingCost")
                MapRemoveNullUtil.removeNullValue(v)
                start(PaidByBillFragment.newInstance(bundleOf("values" to v)))
                return
            }
        }
        //创建合同流程
        createContract()
    }


    /**
     * Set in createContract and read later by submitSucceed, so the dialog matches the service
     * used. When "preing" is absent, it keeps its previous value.
     */
    private var isNewEleContract = false

    private fun createContract() {
        values["preing"]?.let {
            isNewEleContract = (it as Int == 1)
        }
        // Image keys to upload before submitting; living-cost keys come first when preLivingCost
        // is present.
        val v = ArrayList<SubmitValueWithImagesToServer.ImageKey>()
        val list = values["preLivingCost"] as List<*>?
        list?.let {
            v.addAll(DealLivingCost.dealLivingCost(values, list))  //处理缴费问题
        }
        v.apply {
            add(BaseSubmiter.imageKey("contractImages", Uploader.Prefix.contract))
            add(BaseSubmiter.imageKey("certifsImages", Uploader.Prefix.certifs))
            // Payment proof images are only collected when the flow was started with
            // ACTION_CREATE.
            if (intent.extras?.getSerializable("actionType") as ContractActionEnum == ContractActionEnum.ACTION_CREATE) {
                add(BaseSubmiter.imageKey("proofImages", Uploader.Prefix.billproof)) //凭证图片
            }
        }
        BaseSubmiter.submit<BookResponse>(this as Context,
                values as Map<String, Any?>,
                if (isNewEleContract) SubmitValueWithImagesToServer.Service {
                    BaseHttpMethod.getInstance().create(ContractService::class.java)
                            .onlinePre(it)
                } else SubmitValueWithImagesToServer.Service {
                    BaseHttpMethod.getInstance().create(ContractService::class.java)
                            .book(it)
                },
                BaseSubmiter.ISubmitSucceed {
                    submitSucceed()
                },
                BaseSubmiter.IUpLoadImageFinished { serverValue, entity ->//图片上传完之后的处理
                    DealLivingCost.dealImages(serverValue, entity)
                }, 2, *v.toTypedArray())

    }

    /**
     * Copies the event map, then overrides fixed keys. Example: event {houseId: 7, constate: 0}
     * with response.houseId 9 gives houseId 9 and constate 1.
     */
    private fun getValues(event: ActivityEvent): HashMap<String, Any?> {
        val map: Map<String, Any?> = event.`object` as Map<String, Any?>
        val v = HashMap<String, Any?>()
        v.putAll(map)
        response?.let {
            v["houseId"] = it.houseId
            v["roomId"] = it.roomId
            v["bizType"] = it.bizType//业务类型
        }
        v["constate"] = 1
        v["billType"] = 1
        v["yearType"] = 1
        return v
    }

    private fun submitSucceed() {
        // A missing preference or contractCheck counts as no approval check.
        val isCheck = UserManager.getInstance().preference?.contractCheck?.fm == 1
        val  s = if (isNewEleContract) {
            if (isCheck) {
                "已向租客发送签约邀请，请等待管理员审批合同。"
            } else {
                "已向租客发送签约邀请。"
            }
        } else {
            """系统已经创建相应的收款提醒及待定款项账单。"""
        }
        // Only ACTION_BOOK_TO_CREATE and ACTION_CREATE show a dialog; any other actionType leaves
        // the activity open with no feedback.
        val it = intent.extras?.getSerializable("actionType")
        when (it) {
            ContractActionEnum.ACTION_BOOK_TO_CREATE -> {
            // Single-button dialog: confirming returns to MainActivity with CLEAR_TOP and closes
            // this screen.
            context.extDialog(if (isNewEleContract) "邀请发送成功" else "合同创建成功", s, "确定", "", Consumer<String> {
                skipActivity(MainActivity::class.java, null, Intent.FLAG_ACTIVITY_CLEAR_TOP)
                this.finish()
            }, null, false)
            }
            ContractActionEnum.ACTION_CREATE -> {
                // The "continue registering" button only finishes this activity; "return" goes
                // back to MainActivity with CLEAR_TOP.
                context.extDialog(if (isNewEleContract) "邀请发送成功" else "合同创建成功", s, "继续登记", "返回", Consumer<String> {
                    finish()
                }, Consumer<String> {
                    skipActivity(MainActivity::class.java, null, Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    this.finish()
                }, false)
            }
            else -> {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
