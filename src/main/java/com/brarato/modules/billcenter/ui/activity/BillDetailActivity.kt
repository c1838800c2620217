/*
 * Shows one bill's details and the bottom action buttons that fit its status and the user's
 * permissions. Each load (on start, pull-to-refresh, or after a void or revoke succeeds) asks
 * BillDetailModel for the bill, caches its ids and status in fields, picks a button layout, and
 * rebuilds the form list. The button handlers read those cached fields, so they act on the most
 * recently loaded data. Printing first opens a Bluetooth device picker, then sends the cached bill
 * to each chosen device.
 */
package com.brarato.modules.billcenter.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.view.View
import com.lelive.iosactionsheet.IOSActionSheet
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.printer.SearchBtActivity
import com.brarato.R
import com.brarato.app.ext.findColor
import com.brarato.app.ext.setVisible
import com.brarato.base.ui.BaseActivity
import com.brarato.base.widget.TitleBar
import com.brarato.form.helper.Form
import com.brarato.modules.billcenter.service.entity.response.PaymentInfoResponse
import com.brarato.modules.billcenter.service.presenter.BillDetailModel
import com.brarato.modules.billcenter.ui.form.BillDetailForm
import com.brarato.modules.contract.ui.activity.ContractDetailActivity
import com.brarato.service.manager.UserManager
import com.brarato.ui.dialog.TipDialog
import com.brarato.utils.PrintHelper
import com.brarato.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_bill_detail.*

class BillDetailActivity : BaseActivity() {
    // Cached from the last load and sent with prompt messages; it is public while the other cached
    // fields are private.
    var actionType: Int = 0
    // Stays -1 when the launching intent has no "paymentId" extra, and is passed to the model
    // unchanged.
    private var paymentId: Int = -1
    private var paymentType: Int = 0
    private var status: Int = 0
    private var noticeId: Int = 0
    private var contractId: Int = 0
    private lateinit var form: Form
    private lateinit var model: BillDetailModel
    // Null until the first load finishes; print() closes the socket instead of printing while it
    // is null.
    private var printInfo: PaymentInfoResponse? = null

    override fun buildView() = R.layout.activity_bill_detail

    override fun viewDidCreated() {
        paymentId = intent.getIntExtra("paymentId", -1)
        form = Form(this, billRecycler)
        model = BillDetailModel(this, this)
        initTitleBar()
        initSpringView()
        bottomBtn.setOnMainClick { onMainBtnClick() }
        bottomBtn.setOnSubClick { promptBill() }
        bottomBtn.setOnLessClick { voidBill() }
        bottomBtn.setOnLesserClick { contractDetail() }

    }

    // Reloading on every start also refreshes the bill after returning from the receivables,
    // refund or contract screens.
    override fun onStart() {
        super.onStart()
        getBillInfo()
    }

    @SuppressLint("WrongConstant")
    private fun initTitleBar() {
        title_bar.setBackgroundColor(-1)
        title_bar
                .setTitle(getString(R.string.title_bill_info))
                .setTitleColor(findColor(R.color.fontDark))
                .setDividerColor(-1)
                .setLeftImageResource(R.drawable.icon_black_back)
                .setLeftClickListener { onBackPressed() }
                .addAction(object : TitleBar.ImageAction(R.drawable.ic_icon_navi_print) {
                    override fun performAction(view: View) {
                        printBill()
                    }
                })
    }

    private fun initSpringView() {
        // Only the top edge can be pulled, so the view offers refresh but no load-more.
        springView.setGive(SpringView.Give.TOP)
        springView.header = DefaultHeader(this)
        springView.setListener(object : SpringView.OnFreshListener {
            override fun onRefresh() {
                getBillInfo()
            }

            override fun onLoadmore() {

            }
        })
    }

    /**
     * 获取账单信息
     */
    fun getBillInfo() {
        model.getBillInfo(paymentId) {
            // Ends the pull-to-refresh animation, whether the load came from a pull or from
            // another caller.
            springView.onFinishFreshAndLoad()
            val paymentInfoResponse = it.paymentInfoResponse
            val paymentPaysResponse = it.paymentPaysResponse
            printInfo = paymentInfoResponse
            noticeId = paymentInfoResponse.noticeId
            actionType = paymentInfoResponse.actionType
            paymentType = paymentInfoResponse.paymentType
            contractId = paymentInfoResponse.contractId
            status = paymentInfoResponse.status
            // Status 2 shows the full action bar, status 6 shows only the revoke button, and any
            // other status hides the bar.
            when (status) {
                2 -> setTodoBtn(paymentInfoResponse)
                6 -> setCancelVoidBtn()
                else -> bottomBtn.setVisible(false)
            }
            val elements = BillDetailForm(this@BillDetailActivity).getElements(paymentInfoResponse, paymentPaysResponse)
            form.replaceElements(elements)
        }
    }

    private fun setTodoBtn(info: PaymentInfoResponse) {
        bottomBtn.setVisible(true)
        bottomBtn.setLesserVisible(true)
        // The void button needs billType 1 and both FMTBILL and FMTBILL_T to be granted.
        setVoidBtn(info.billType)
        // The label depends only on hasPay, so hasPay 1 shows "去收款" and any other value shows
        // "去付款".
        bottomBtn.getMainButton()?.text = if (info.hasPay == 1) "去收款" else "去付款"
        // The model decides from paymentType, leftPayment and hasPay whether the user may go to
        // the next step.
        bottomBtn.setMainVisible(model.hasNextPermission(info.paymentType,info.leftPayment,info.hasPay))
        val subVisible =  isGrant("NOTICES_S") && info.hasPay == 1
        bottomBtn.setSubVisible(subVisible)
        // remStatus 1 leaves the prompt button active; any other value, such as 0, shows it as
        // already prompted today.
        setPromptBtn(info.remStatus != 1)
    }

    // Needs both FMTBILL and FMTBILL_V; otherwise the whole bar is hidden.
    private fun setCancelVoidBtn() {
        if (isGrant("FMTBILL") && isGrant("FMTBILL_V")) {
            bottomBtn.getMainButton()?.text = "撤销作废"
            bottomBtn.setMainVisible(true)
            bottomBtn.setSubVisible(false)
            bottomBtn.setLessVisible(false)
            bottomBtn.setLesserVisible(false)
            bottomBtn.setVisible(true)
        } else {
            bottomBtn.setVisible(false)
        }
    }

    fun setPromptBtn(hasPrompt: Boolean) {
        // When hasPrompt is true the button is grey and not clickable, which stops a second prompt
        // on the same screen.
        bottomBtn.getSubButton()?.isClickable = !hasPrompt
        if (hasPrompt) {
            bottomBtn.getSubButton()?.text = "今日已催租"
            bottomBtn.getSubButton()?.setTextColor(findColor(R.color.fontLight))
        } else {
            bottomBtn.getSubButton()?.text = "催租"
            bottomBtn.getSubButton()?.setTextColor(findColor(R.color.primary))
        }
    }

    private fun setVoidBtn(billType: Int) {
        bottomBtn.setLessVisible(billType == 1 && isGrant("FMTBILL") && isGrant("FMTBILL_T"))
    }

    private fun isGrant(permission: String) = UserManager.getInstance().hasPermission(permission)

    private fun voidBill() {
        TipDialog(this).message("是否作废？")
                .negativeTxt("否")
                .positiveTxt("是")
                .onPositive {
                    model.voidBill(paymentId) {
                        ToastUtils.showLong(this, "作废成功")
                        // Reloads so the status and buttons match the voided bill.
                        getBillInfo()
                    }
                }

    }

    private fun cancelVoid() {
        TipDialog(this).message("确定撤销该作废账单？")
                .negativeTxt("取消")
                .positiveTxt("确定")
                .onPositive {
                    model.revokeBill(paymentId) {
                        ToastUtils.showLong(this, "操作成功")
                        getBillInfo()
                    }
                }
    }


    /**
     * 底部按钮点击
     */
    private fun onMainBtnClick() {
        // Uses the status from the last load, so the same main button revokes a void at status 6
        // and settles the bill otherwise.
        if (status == 6) {
            cancelVoid()
        } else {
            onNext()
        }
    }

    /**
     * 点击下一步（结算）
     */
    private fun onNext() {
        when (paymentType) {
            // Payment types 4, 7 and 11 open the refund screen keyed by contract; every other type
            // opens the receivables screen keyed by payment.
            4, 7, 11 -> BillRefundActivity.actionStart(this, paymentType, contractId)
            else -> BillReceivablesActivity.actionStart(this, paymentId)
        }
    }


    /**
     * 催租（发送消息）
     */
    private fun promptBill() {
        IOSActionSheet
                .Builder(this)
                .styleId(R.style.IOSActionSheetStyleCustom)
                .otherButtonTitles(object : ArrayList<IOSActionSheet.ItemModel>() {
                    init {
                        add(IOSActionSheet.ItemModel("仅发送催租信息"))
                        add(IOSActionSheet.ItemModel("发送收租链接", 1))
                    }
                })
                .titleStr("请选择催租类型")
                .itemClickListener(object : IOSActionSheet.IActionSheetListener {
                    override fun onActionSheetItemClick(sheet: IOSActionSheet, position: Int, model: IOSActionSheet.ItemModel) {
                        // The outer class is named because the listener's own model parameter
                        // hides the activity's model field. The clicked position becomes the
                        // message type, so 0 is the first item and 1 the second.
                        this@BillDetailActivity.model.sendMessage(noticeId, actionType, position) {
                            ToastUtils.showShort(this@BillDetailActivity, "催租信息已发送")
                            // Sets the prompted state right away without reloading the bill.
                            setPromptBtn(true)
                        }
                    }
                })
                .show()
    }


    /**
     * 打印账单
     */
    private fun printBill() {
        //打印跳转到蓝牙连接页面
        this.skipActivityForResult(SearchBtActivity::class.java, 12)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 12 must match the one passed to skipActivityForResult in printBill.
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            // Nothing prints if the picker returns no extras or no list under "BluetoothDevice".
            val devices = data?.extras?.getParcelableArrayList<BluetoothDevice>("BluetoothDevice")
            devices?.let {
                print(it)
            }
        }
    }

    private fun print(devices: MutableList<BluetoothDevice>) =
            devices.forEach { bluetoothDevice ->
                PrintHelper(this).apply {
                    connect(bluetoothDevice) { bluetoothSocket ->
                        printInfo?.let { print(bluetoothSocket, it) } ?: bluetoothSocket.close()
                    }
                }
            }


    //跳转合同详情
    private fun contractDetail() {
        startActivity(Intent(this, ContractDetailActivity::class.java)
                .putExtra("contractId", contractId)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the form release its resources once the activity's own teardown has run.
        form.onDestroy()
    }
}
