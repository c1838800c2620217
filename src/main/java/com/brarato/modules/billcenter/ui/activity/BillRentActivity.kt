/*
 * Settles a lease termination for one contract. It asks the presenter for rent info as of today,
 * and the view callbacks build the form, fill its in and out totals, and hand back the raw
 * response and the two item lists, which this class keeps. Event-bus messages re-query with a new
 * rent end date, open the item list screen for either side, and bring edited lists back to update
 * the totals. On confirmation the form values are merged with the rest of the rent info and the
 * items, then sent through the presenter's stopRent.
 */
package com.brarato.modules.billcenter.ui.activity

import android.content.Context
import android.support.v4.content.ContextCompat

import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.freeler.iosdialog.IOSDialog
import com.brarato.R
import com.brarato.modules.billcenter.constant.RentFromWhereEnum
import com.brarato.app.ext.extIsNotValid
import com.brarato.app.ext.onClick
import com.brarato.app.ext.setNormalColor
import com.brarato.base.ui.BaseMvpActivity
import com.brarato.form.helper.Form
import com.brarato.form.model.TextCharSequenceElement
import com.brarato.form.model.TextPickerElement
import com.brarato.modules.billcenter.service.presenter.BillRentPresenter
import com.brarato.modules.billcenter.service.presenter.view.BillRentView
import com.brarato.service.entity.bean.RentInfoBean
import com.brarato.service.entity.event.RentInfoBackToRentEvent
import com.brarato.service.entity.event.RentInfoGetEvent
import com.brarato.service.entity.event.RentInfoToPreListInEvent
import com.brarato.service.entity.event.RentInfoToPreListOutEvent
import com.brarato.service.entity.response.RentResponse
import com.brarato.service.manager.UserManager
import com.brarato.ui.form.create.bill.CreateBillRentForm
import com.brarato.utils.DateConvertUtils
import com.brarato.utils.JsonUtils
import com.brarato.utils.NumberUtils
import com.brarato.utils.ViewUtils

import java.io.Serializable
import java.util.IdentityHashMap

import kotlinx.android.synthetic.main.bill_receivable.*

import org.jetbrains.anko.startActivity

/**
 * 退租结算
 */
class BillRentActivity : BaseMvpActivity<BillRentView, BillRentPresenter>(), BillRentView {

    /**
     * Created first in viewDidCreated, because the presenter callbacks and notifyData all read it.
     */
    private lateinit var mForm: Form
    private var noticeDialog: IOSDialog? = null

    override fun createPresent(): BillRentPresenter = BillRentPresenter(this, this, this)

    /**
     * Set by returnInitData, and dereferenced with !! in gotoRent, so it must arrive before the
     * user confirms.
     */
    private var mRentResponse: RentResponse? = null

    private val prListInBeans = ArrayList<RentResponse.PrListBean>()

    private val prListOutBeans = ArrayList<RentResponse.PrListBean>()

    /**
     * Holds each pay-type-3 item's amount from before the first submit overwrote it with
     * preAmount. It is keyed by object identity so equal-looking items stay separate, and a
     * repeated submit still measures against the original amount.
     */
    private val originalAmounts = IdentityHashMap<RentResponse.PrListBean, Double>()

    private var contractId = 0

    companion object {
        /**
         * Defaults open from the rent check origin with bill type 0.
         */
        fun actionStart(context: Context, contractId: Int, fromWhere: RentFromWhereEnum = RentFromWhereEnum.RENT_CHECK, billType: Int = 0) {
            context.startActivity<BillRentActivity>("contractId" to contractId, "fromWhere" to fromWhere, "billType" to billType)
        }
    }

    override fun buildView() = R.layout.bill_receivable

    /**
     * mForm must exist before getData and initObservable, since their results write into it.
     */
    override fun viewDidCreated() {
        mForm = Form(this, recyclerView)
        initBundle()
        initTitleBar()
        initView()
        getData()
        initObservable()
    }

    private fun initObservable() {
        // A new rent end date reloads the rent info with the true flag, unlike the initial load in
        // getData.
        Bus.observe<RentInfoGetEvent>().subscribe { event ->
            mPresent.getRentInfo(contractId, event.rentEnd, true)
        }.registerInBus(this)

        Bus.observe<RentInfoToPreListInEvent>().subscribe {
            // Type 1 opens the incoming side and type 2 the outgoing side; the ArrayList is passed
            // as is, since it is Serializable.
            BillRentInfoActivity.actionStart(this, 1, prListInBeans as Serializable)
        }.registerInBus(this)

        Bus.observe<RentInfoToPreListOutEvent>().subscribe {
            BillRentInfoActivity.actionStart(this, 2, prListOutBeans as Serializable)
        }.registerInBus(this)

        Bus.observe<RentInfoBackToRentEvent>().subscribe { event -> notifyData(event.rentInfoBean) }.registerInBus(this)
    }

    private fun initBundle() {
        // Falls back to -1 when the extra is absent.
        contractId = intent.getIntExtra("contractId", -1)
    }

    private fun initTitleBar() {
        title_bar.setNormalColor(this)
        title_bar
                .setTitle(getString(R.string.title_rent))
                .setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener({ onBackPressed() })
    }

    private fun initView() {
        btn_next.onClick { showDialogConfirm() }
    }

    private fun getData() {
        // The initial load uses today's date as the end date, formatted yyyy-MM-dd, with the false
        // flag.
        val time = DateConvertUtils.timeStampToDate(System.currentTimeMillis(), "yyyy-MM-dd")
        mPresent.getRentInfo(contractId, time, false)
    }

    override fun createFormBillRent(response: RentResponse, amountIn: Double, amountOut: Double) {
        CreateBillRentForm.create(mForm, response, amountIn, amountOut)
    }

    override fun refreshPayment(amountIn: Double, amountOut: Double) {
        (mForm.getElementByTag("IN_TOTAL") as TextPickerElement?)?.setValue("+" + NumberUtils.formatNum(amountIn))
        (mForm.getElementByTag("OUT_TOTAL") as TextPickerElement?)?.setValue("-" + NumberUtils.formatNum(amountOut))
        // A zero or negative total is labeled as payment and a positive one as receipt. The theme
        // color is printed as #RRGGBB after masking off the alpha byte, so 0xFF3366CC gives
        // #3366CC.
        val total = amountIn - amountOut
        (mForm.getElementByTag("total_amount") as TextCharSequenceElement?)?.setValue(
                ViewUtils.fromHtml(StringBuilder().append(NumberUtils.formatNum(total)).append(
                        "<font color='" + String.format("#%06X", 0xFFFFFF and ContextCompat.getColor(this, R.color.themeColor)) + "'><small>" + "  *该笔为${if (total > 0) {
                            "收款"
                        } else {
                            "付款"
                        }}总额" + "</small></font>").toString())
        )
    }

    override fun returnInitData(response: RentResponse) {
        mRentResponse = response
    }

    override fun setPreListIn(beans: ArrayList<RentResponse.PrListBean>) {
        prListInBeans.clear()
        prListInBeans.addAll(beans)
    }

    override fun setPreListOut(beans: ArrayList<RentResponse.PrListBean>) {
        prListOutBeans.clear()
        prListOutBeans.addAll(beans)
    }

    private fun showDialogConfirm() {
        // Stops a second dialog from stacking on repeated taps.
        if (noticeDialog != null && noticeDialog!!.isShowing) return
        noticeDialog = IOSDialog.Builder(this)
                .setTitle("退租提醒")
                .setSubTitle("合同有未处理账单, 退租后, 未处理\n账单将被设为减免")
                .setNegativeText("取消")
                .setPositiveText("确定")
                .setTitleColor(R.color.black)
                .setSubTitleColor(R.color.darkGrayColor)
                .setPositiveColor(R.color.themeColor)
                .setOnNegativeClickListener({ _, dialog -> dialog.dismiss() })
                .setOnPositiveClickListener({ _, dialog ->
                    dialog.dismiss()
                    // Validation and submission run only after the user accepts that unsettled
                    // bills will be waived.
                    gotoRent()
                })
                .show()
    }

    private fun gotoRent() {
        // An invalid form aborts silently, after the dialog is already dismissed.
        if (mForm.extIsNotValid()) return
        mForm.getValue(false).subscribe { values: MutableMap<String, Any> ->
            // fields of the rent info that the form does not provide are submitted as well
            val temps = JsonUtils.objectToMap(mRentResponse)
            // Rent-info fields are added only for keys the form lacks, so on a key present in both
            // maps the form's value wins.
            val newFields = LinkedHashMap<String, Any>()
            for (x in temps) {
                if (!values.contains(x.key)) {
                    newFields[x.key] = x.value
                }
            }
            values.putAll(newFields)
            // contractId is set after the merge so neither source overrides it; the three total
            // tags are display-only and are dropped.
            values["contractId"] = contractId
            values.remove("total_amount")
            values.remove("IN_TOTAL")
            values.remove("OUT_TOTAL")
            var more = 0.0
            val all = mutableListOf<RentResponse.PrListBean>()
            // Outgoing items come first, then incoming. The beans are mutated in place, so the
            // stored lists keep these changes after submitting.
            all.addAll(prListOutBeans)
            all.addAll(prListInBeans)
            all.forEach { bean ->
                bean.createTime = null
                bean.finishTime = null
                bean.updateTime = null
                if (bean.payType == 3) {
                    // For pay type 3, preAmount minus the original amount is added. An original of
                    // 500 with preAmount 800 adds 300, while an original of 1000 with preAmount
                    // 800 subtracts 200. The item is then sent with preAmount.
                    more += bean.preAmount - originalAmounts.getOrPut(bean) { bean.amount }
                    bean.amount = bean.preAmount
                }
            }
            // Only a positive net sum adds an extra item, typed from the first cached bill entry
            // whose signId is 75. If no such entry or list exists, nothing is added.
            if (more > 0) {
                UserManager.getInstance().preference!!.billList?.filter { bean ->
                    bean.signId == 75
                }?.firstOrNull()?.let { signId ->
                    val prList = RentResponse.PrListBean()
                    prList.typeId = signId.id
                    // Landlord gives 2 and otherwise 1, matching the outgoing and incoming sides
                    // that notifyData keys on hasPay.
                    prList.hasPay = if (mRentResponse!!.isIsLandloard) 2 else 1
                    prList.amount = more
                    prList.remark = "少退押金,自动生成违约金"
                    prList.subTypeId = 1
                    all.add(prList)
                }
            }
            values["prList"] = all
            submit(values)
        }
    }

    private fun submit(values: Map<String, Any>) {
        mPresent.stopRent(values)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing keeps the dialog window from outliving the activity, and unregister drops
        // every subscription tied to it by registerInBus.
        noticeDialog?.dismiss()
        mForm.onDestroy()
        Bus.unregister(this)
    }

    private fun notifyData(bean: RentInfoBean) {
        val inTotal = (mForm.getElementByTag("IN_TOTAL") as TextPickerElement?)
        val outTotal = (mForm.getElementByTag("OUT_TOTAL") as TextPickerElement?)
        val totalAmount = (mForm.getElementByTag("total_amount") as TextCharSequenceElement?)
        // If any total element is missing, the form is not built, so the whole rent info is
        // reloaded instead.
        if (inTotal != null && outTotal != null && totalAmount != null) {
            bean.prListBeans?.let {
                var total = 0.0
                // hasPay 1 replaces the incoming list and 2 the outgoing one; any other value
                // changes no list but still recomputes the total.
                when (bean.hasPay) {
                    1 -> {
                        prListInBeans.clear()
                        for (x in it) {
                            prListInBeans.add(x)
                            total += x.amount
                        }
                        inTotal.setValue("+${NumberUtils.formatNum(total)}")
                    }
                    2 -> {
                        prListOutBeans.clear()
                        for (x in it) {
                            prListOutBeans.add(x)
                            total += x.amount
                        }
                        outTotal.setValue("-${NumberUtils.formatNum(total)}")
                    }
                }
                // The displayed totals are read back with their first character removed, relying
                // on the + and - prefixes written here and in refreshPayment. For example, in 1200
                // and out 300 give 900, labeled as receipt.
                val inTotalD = NumberUtils.parse(inTotal.value?.substring(1) ?: "0").toDouble()
                val outTotalD = NumberUtils.parse(outTotal.value?.substring(1) ?: "0").toDouble()
                val amountTotal = inTotalD - outTotalD
                totalAmount.setValue(
                        ViewUtils.fromHtml(StringBuilder().append(NumberUtils.formatNum(amountTotal)).append(
                                "<font color='" + String.format("#%06X", 0xFFFFFF and ContextCompat.getColor(this, R.color.themeColor)) + "'><small>" +
                                        "  *该笔为${if (amountTotal > 0) {
                                            "收款"
                                        } else {
                                            "付款"
                                        }}总额" +
                                        "</small></font>").toString())
                )
            }
            // Also returns when the event carries no items, leaving the totals unchanged.
            return
        }
        getData()
    }
}
