/*
 * Adds bills to one contract, whose contractId comes from the intent with 0 as the default. It
 * loads billing cycles for that contract, builds the form from them and inserts one fee item that
 * cannot be deleted. On submit it validates the form, turns each bill_ entry into a typeId/amount
 * map under prList and posts everything to addBills. Fee items post price changes over EventBus;
 * this activity receives them, keeps the latest amount per position and shows their sum as the
 * total. It registers on the bus in viewDidCreated and unregisters in onDestroy.
 */
package com.brarato.modules.billcenter.ui.activity

import android.os.Bundle
import android.util.Log
import android.widget.Toast

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import com.brarato.R
import com.brarato.app.enumpackage.EventBusEnum.EVENTBUS_BILL_ITEM_CHANGED
import com.brarato.app.enumpackage.EventBusEnum.EVENTBUS_BILL_ITEM_DELETE
import com.brarato.app.ext.excute
import com.brarato.app.ext.extIsNotValid
import com.brarato.base.response.CommonResponse
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.modules.billcenter.service.api.BillService
import com.brarato.modules.billcenter.service.entity.response.BillCycleResponse
import com.brarato.service.entity.litepal.IdentifiableModel
import com.brarato.service.manager.UserManager
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.form.FeeItemElement
import com.brarato.ui.form.create.AddBillForm
import com.brarato.ui.form.model.FeeItem
import com.brarato.ui.form.rule.FeeItemRule

import io.reactivex.functions.Consumer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_add_bill.*

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.bundleOf

class AddBillActivity : BaseActivity() {


    /**
     * Assigned in viewDidCreated before the cycle request starts, so the request callback and the
     * submit button always find it initialised.
     */
    private lateinit var form: Form
    /**
     * Holds the latest price of each fee item, keyed by its position tag such as "d3". The total
     * is re-summed from all entries after every change or delete event.
     */
    private val mapFeeItem = HashMap<String, Float>()
    override fun buildView(): Int {
        return R.layout.activity_add_bill
    }

    private var disposable: Disposable? = null

    override fun viewDidCreated() {
        // Registering here, before the form exists, means the first price change a fee item posts
        // is already received.
        EventBus.getDefault().register(this)
        initTitle()
        form = Form(context, recyclerView)
        getBillCycle()
    }

    private fun initTitle() {
        titleBar.defaultGrayStyle(context, "", "添加账单", "", null)
        titleBar.setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener { finish() }

        btn_finish.setOnClickListener {
            //1. 验证
            if (form.extIsNotValid()) return@setOnClickListener
            //2. 获取表单内容
            form.getValue(false).subscribe {
                //请求接口，用于添加账单
                it["contractId"] = intent.getIntExtra("contractId", 0)
                val list = ArrayList<HashMap<String, Any>>()
                // Only entries whose key starts with bill_ are fee items. For example, bill_d3
                // holding type ID 5 and price 120 becomes {typeId: 5, amount: 120}. The original
                // bill_ entries are not removed from the map that is posted.
                for ((key, value) in it) {
                    if (key.startsWith("bill_")) {
                        // This cast throws ClassCastException if a bill_ key ever holds something
                        // other than a FeeItem.
                        val feeItem: FeeItem = value as FeeItem
                        val map = HashMap<String, Any>()
                        map["typeId"] = feeItem.type.ID
                        map["amount"] = feeItem.price
                        list.add(map)
                    }
                }
                it["prList"] = list
                BaseHttpMethod.getInstance().create(BillService::class.java)
                        .addBills(it).excute(this as LifecycleProvider<ActivityEvent>, CommonSubscribe.newInstance(this@AddBillActivity, Consumer<ResponseBody> {
                            addBillsSucceed()
                        }))
            }
        }

    }

    /**
     * Runs only from the addBills success callback; it shows a toast and closes the screen.
     */
    private fun addBillsSucceed() {
        val toast = Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT)
        toast.show()
        finish()
    }

    /**
     * 按合同id请求账单周期
     */
    private fun getBillCycle() {
        val contractId = intent.getIntExtra("contractId", 0)
        // The response goes to getBillCycleSucceed, which builds the form from its data.
        BaseHttpMethod.getInstance().create(BillService::class.java).getBillCycle(contractId).excute(this as LifecycleProvider<ActivityEvent>, CommonSubscribe.newInstanceWithOutProgress(this, Consumer {
            getBillCycleSucceed(it)
        }))
    }

    /**
     * 用返回的账单周期初始化表单
     */
    private fun getBillCycleSucceed(r: CommonResponse<BillCycleResponse>) {
        initForm(r.data)
    }

    /**
     * 初始化表单
     */
    private fun initForm(cycles: List<BillCycleResponse>) {
        AddBillForm.create(form, cycles)
        // The first fee item goes at the prList element's index and is tagged from it. If prList
        // sits at index 3, the element key is bill_d3 and its events carry position "d3".
        val elementPosition = form.elementPosition("prList")
        //添加第一项
        val accounts: List<IdentifiableModel> = UserManager.accounts()
        val element: Element<FeeItem> = FeeItemElement.createElement("bill_d$elementPosition")
                .onPriceChange(Consumer {
                    Log.e("wsl", "d$elementPosition" + " price changed")
                    EventBus.getDefault().post(com.brarato.service.entity.ActivityEvent(EVENTBUS_BILL_ITEM_CHANGED, bundleOf(
                            "position" to "d$elementPosition",
                            "amount" to it
                    )))
                })
                .setOptions(accounts).setHint("必填").setCanDelete(false).setOptions(accounts).setValue(FeeItem(0, accounts[0], null))
                .addRule(FeeItemRule(0f, "费用金额需大于0", "请填写费用金额"))
        form.insertElement(elementPosition, element)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: com.brarato.service.entity.ActivityEvent) {
        // Every ActivityEvent on the bus reaches this method, and this cast runs before the
        // message is checked. An event whose object is not a Bundle therefore throws even when its
        // message is not handled here.
        val bundle = event.`object` as Bundle
        val position = bundle.getString("position")
        // getFloat returns 0f when "amount" is missing, so a change event without an amount
        // records 0 for that position.
        val amount = bundle.getFloat("amount")
        Log.e("wsl", "position: $position")
        Log.e("wsl", "amount $amount")

        when (event.message) {
            EVENTBUS_BILL_ITEM_CHANGED -> {
                // A null position skips the update, but the total is still recomputed. Both
                // branches store the amount, so repeated events overwrite earlier ones.
                mapFeeItem.takeIf { position != null }
                        ?.apply {
                            if (this.containsKey(position)) {
                                this[position] = amount
                            } else {
                                this[position!!] = amount
                            }
                        }
                // For example, d3 = 100 and d5 = 50.5 give a total of 150.5 and the text "总额：150.5
                // 元".
                var totalAmount = 0f
                for ((_, value) in mapFeeItem) {
                    totalAmount += value
                }
                tx_bill_amount.text = "总额：$totalAmount 元"
            }
            EVENTBUS_BILL_ITEM_DELETE -> {
                mapFeeItem.takeIf { position != null }
                        ?.apply {
                            // Deleting a position that is not in the map leaves it unchanged, and
                            // the total is shown again as before.
                            if (this.containsKey(position)) {
                                this.remove(position)
                            }
                        }
                var totalAmount = 0f
                for ((_, value) in mapFeeItem) {
                    totalAmount += value
                }

                tx_bill_amount.text = "总额：$totalAmount 元"
            }
            else -> {}
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops the bus from delivering events to this destroyed activity and its
        // views.
        EventBus.getDefault().unregister(this)
        disposable?.dispose()
    }
}
