/*
 * Shows the details of one bill and can print it as a receipt on Bluetooth printers. The bill
 * summary arrives through the intent from actionStart, and its billId is used to request the fee
 * lines. The response is turned into a list of read-only form rows and kept for printing. The
 * title-bar printer action opens device search, and onActivityResult receives the chosen devices.
 * Each chosen device is then connected off the main thread, and printInfo writes the receipt as
 * GBK text.
 */
package com.brarato.modules.flow.ui.activity

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.printer.SearchBtActivity
import com.printer.utils.BluetoothUtil
import com.printer.utils.PrintUtil
import com.brarato.R
import com.brarato.app.ext.excute
import com.brarato.app.ext.setNormalColor
import com.brarato.base.SimpleDividerDecoration
import com.brarato.base.response.CommonResponse
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.base.widget.TitleBar
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.TextPickerElement
import com.brarato.modules.flow.service.api.FlowService
import com.brarato.modules.flow.service.entity.response.BillLogsResponse
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.form.BillDetailElement
import com.brarato.ui.form.BillTitleElement
import com.brarato.utils.EmptyUtils
import com.brarato.utils.NumberUtils
import com.brarato.utils.ToastUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.form_layout.*

import org.jetbrains.anko.startActivity

/**
 * 账单明细
 */
class TransactionsDetailActivity : BaseActivity() {


    private val form: Form by lazy {
        Form(context, recyclerView)
    }

    /**
     * The bill passed in by actionStart, or null if the extra is missing or has another type. It
     * supplies the billId for the request and every summary field on screen and on paper.
     */
    private var mDataBean: BillLogsResponse? = null

    /**
     * Holds the last successful response so printInfo can list its fee lines. It stays null until
     * the request succeeds, and until then printInfo returns without printing.
     */
    private var billLogResponse: CommonResponse<BillLogsResponse>? = null

    companion object {
        private const val EXTRA_FLOW_BILL_DATA = "EXTRA_FLOW_BILL_DATA"

        /**
         * initBundle reads this extra back with getSerializableExtra under the same key, so the
         * bean travels as a Serializable.
         */
        fun actionStart(context: Context, bean: BillLogsResponse) {
            context.startActivity<TransactionsDetailActivity>(EXTRA_FLOW_BILL_DATA to bean)
        }
    }


    /**
     * initBundle has to run before getBilInfo, because the query reads billId from mDataBean.
     */
    override fun viewDidCreated() {
        initBundle()
        initRecyclerView()
        initTitleBar()
        getBilInfo()
    }

    private fun initBundle() {
        mDataBean = intent.getSerializableExtra(EXTRA_FLOW_BILL_DATA) as? BillLogsResponse
    }

    private fun initRecyclerView() {
        recyclerView.apply {
            layoutManager = LinearLayoutManager(this@TransactionsDetailActivity)
            setHasFixedSize(true)
            addItemDecoration(SimpleDividerDecoration(this@TransactionsDetailActivity, true))
        }
    }

    private fun initTitleBar() {
        title_bar.setNormalColor(this)
        title_bar.setTitle(getString(R.string.title_bill_info))
                .setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener(View.OnClickListener { onBackPressed() })
                .addAction(object : TitleBar.ImageAction(R.drawable.icon_printer) {

                    override fun performAction(view: View) {
                        // The request code 12 must match the branch in onActivityResult that reads
                        // the selected devices.
                        skipActivityForResult(SearchBtActivity::class.java, 12)
                    }
                })
    }

    private fun getBilInfo() {
        // If no bill was passed, billId 0 is sent rather than skipping the request.
        val query = mutableMapOf<String, Any>("billId" to (mDataBean?.billId ?: 0))
        BaseHttpMethod.getInstance().create(FlowService::class.java)
                .getBillLogsDetailList(query)
                .excute(this, CommonSubscribe.newInstance<CommonResponse<BillLogsResponse>>(this, Consumer {
                    getDataSuccess(it)
                }))
    }

    /**
     * Rows are added in display order: the title, the header of detail lines, one row per fee
     * line, the completed header, then the payment time, method, handler and total.
     */
    private fun getDataSuccess(response: CommonResponse<BillLogsResponse>) {
        this.billLogResponse = response
        val elementList = ArrayList<Element<*>>()
        elementList.add(BillTitleElement.createInstance(mDataBean))
        elementList.add(Header.common("账单明细"))
        response.data.forEach { elementList.add(BillDetailElement.createInstance(it)) }
        elementList.add(Header.common("已完成"))
        elementList.add(TextPickerElement.createInstance(null).disable(true)
                .setTitle("支付时间").setValue(mDataBean?.payDateStr))
        elementList.add(TextPickerElement.createInstance(null).disable(true)
                .setTitle("支付方式").setValue(mDataBean?.receTypeStr))
        elementList.add(TextPickerElement.createInstance(null).disable(true)
                .setTitle("经办人").setValue(mDataBean?.commitUser))
        elementList.add(TextPickerElement.createInstance(null).disable(true)
                .setTitle("支付总额").setValue("￥${NumberUtils.formatNum(mDataBean?.amount)}"))
        // The remark row is added only when the description is not empty, so bills without one
        // show no blank remark.
        if (EmptyUtils.isNotEmpty(mDataBean?.description)) {
            elementList.add(TextPickerElement.createInstance(null).disable(true)
                    .setTitle("备注").setValue(mDataBean?.description))
        }
        form.replaceElements(elementList)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled or failed device search leaves the screen unchanged.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            12 -> {
                // The result must carry extras, or a NullPointerException is thrown. The device
                // list is read under the key "BluetoothDevice".
                val printDevices = (data?.extras ?: throw NullPointerException())
                        .getParcelableArrayList<BluetoothDevice>("BluetoothDevice")
                printDevices?.let { print(it) }
            }
        }
    }

    private fun print(printDevices: List<BluetoothDevice>) {
        // Each device gets its own connection and subscription, so two selected printers each
        // print a full receipt.
        printDevices.forEach {
            printer(it)
        }
    }

    private fun printer(it: BluetoothDevice) {
        // The variable is declared before it is assigned so the callbacks below can dispose the
        // subscription they belong to.
        var disposable: Disposable? = null
        disposable = Observable.just(it)
                .map {
                    // subscribeOn moves this blocking connect onto the io scheduler, and the
                    // result is handled on the main thread.
                    BluetoothUtil.connectDevice(it)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A socket that exists but is not connected only shows the failure toast. A
                    // null socket goes to the else branch, where printInfo returns at once and
                    // close is skipped by the safe call.
                    if (null != it && !it.isConnected) {
                        ToastUtils.showShort(this@TransactionsDetailActivity, "打印机连接失败")
                    } else {
                        printInfo(it)
                        it?.close()
                        disposable?.dispose()
                    }
                }, {
                    // When the error has no cause, cause.toString() gives the string "null", so
                    // only the generic failure toast is shown. Otherwise the error text itself is
                    // shown and the subscription is disposed.
                    if (it.cause.toString() == "null") {
                        ToastUtils.showShort(this@TransactionsDetailActivity, "打印机连接失败")
                    } else {
                        ToastUtils.showShort(this@TransactionsDetailActivity, it.toString())
                        disposable?.dispose()
                    }
                })
    }

    private fun printInfo(bluetoothSocket: BluetoothSocket?) {
        // Both the socket and the fetched fee lines are needed, so printing before the request
        // finishes does nothing.
        if (bluetoothSocket == null || billLogResponse == null) return
        try {
            val os = bluetoothSocket.outputStream
            // The writer encodes text as GBK so the Chinese labels reach the printer as bytes in
            // that charset.
            val instance = PrintUtil(os, "GBK")
            instance.printAlignment(1) //居中对齐
            instance.printLargeText("收据单")
            instance.printLine()
            instance.printAlignment(0)//居左对齐
            instance.printLine()
            instance.printText("客户：${mDataBean?.userName}")
            instance.printLine()
            instance.printText("地址：${mDataBean?.addressFull}")
            instance.printLine(2)
            instance.printTwoColumn("费用项", "金额")
            instance.printLine()
            instance.printDashLine()
            // Each fee line prints as two rows. The first holds its 1-based number and fee name,
            // with the formatted amount in the second column. The second holds the period, which
            // is 无关联周期 only when both start and end are empty.
            billLogResponse?.data?.forEachIndexed { index, response ->
                val amount = response.amount
                val feeTypeName = response.feeTypeName
                val rentStart = response.rentStart
                val rentEnd = response.rentEnd
                instance.printTwoColumn("${index + 1} $feeTypeName", NumberUtils.formatNum(amount))
                instance.printLine()
                instance.printTwoColumn(
                        if (rentStart.isNullOrEmpty() && rentEnd.isNullOrEmpty()) "无关联周期" else "$rentStart 至 $rentEnd", "")
                // Blank lines go between entries but not after the last one. With three entries,
                // two blank lines follow the first and second entries only, and the dash line
                // comes right after the third.
                if (billLogResponse == null || billLogResponse!!.data == null || index + 1 != billLogResponse!!.data!!.size) {
                    instance.printLine(2)
                }
            }
            instance.printDashLine()
            instance.printLine(2)
            // The paid amount and the payment fields come from the bill summary, with empty text
            // in place of a missing time, method or handler.
            instance.printText("本次支付：${NumberUtils.formatNum(mDataBean?.amount)}")
            instance.printLine()
            instance.printText("支付时间：${mDataBean?.payDateStr ?: ""}")
            instance.printLine()
            instance.printText("支付方式：${mDataBean?.receTypeStr ?: ""}")
            instance.printLine()
            instance.printText("  经办人：${mDataBean?.commitUser ?: ""}")
            instance.printLine(2)
            instance.printText("签字：")
            // The trailing blank lines leave room under the signature label before the paper is
            // taken off.
            instance.printLine(5)


        } catch (e: Exception) {
            // Any failure while writing is logged and reported, though a receipt can come out partly printed.
            e.printStackTrace()
            ToastUtils.showShort(this@TransactionsDetailActivity, "打印失败")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The form is released together with the activity.
        form.onDestroy()
    }

    override fun buildView(): Int {
        // This layout provides the recyclerView and title_bar used through the synthetic view
        // imports.
        return R.layout.form_layout
    }
}
