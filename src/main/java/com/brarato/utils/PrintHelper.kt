package com.brarato.utils

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import com.brarato.modules.billcenter.service.entity.response.PaymentInfoResponse
import com.printer.utils.BluetoothUtil
import com.printer.utils.PrintUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Prints a bill on a Bluetooth receipt printer: [connect] opens the printer's serial socket,
 * [print] writes the bill to it as GBK text and closes it.
 */
class PrintHelper(private val activity: Activity) {

    /**
     * Connects off the main thread and hands the connected socket to [onConnected] on the main
     * thread; a printer that does not answer gives a toast instead.
     */
    fun connect(device: BluetoothDevice, onConnected: (BluetoothSocket) -> Unit) {
        Observable.fromCallable { BluetoothUtil.connectDevice(device) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ socket ->
                    if (socket.isConnected) {
                        onConnected(socket)
                    } else {
                        ToastUtils.showShort(activity, "打印机连接失败")
                    }
                }, {
                    ToastUtils.showShort(activity, "打印机连接失败")
                })
    }

    /**
     * Prints the bill: payer and address, each fee item with its amount and period, then the
     * amount due, received and outstanding, the deadline and the remark. The socket is closed
     * afterwards; a write error is logged and reported with a toast, though a receipt can come out
     * partly printed.
     */
    fun print(socket: BluetoothSocket, info: PaymentInfoResponse) {
        try {
            val printer = PrintUtil(socket.outputStream, "GBK")
            printer.printAlignment(1) //居中对齐
            printer.printLargeText(info.typeName ?: "账单")
            printer.printLine()
            printer.printAlignment(0) //居左对齐
            printer.printLine()
            printer.printText("客户：${info.firstName ?: ""}")
            printer.printLine()
            printer.printText("地址：${info.address ?: ""}")
            printer.printLine(2)
            printer.printTwoColumn("费用项", "金额")
            printer.printLine()
            printer.printDashLine()
            info.recordList?.forEachIndexed { index, record ->
                printer.printTwoColumn("${index + 1} ${record.typeName ?: ""}", NumberUtils.formatNum(record.amount))
                printer.printLine()
                val period = if (record.rentStart.isNullOrEmpty() && record.rentEnd.isNullOrEmpty()) "无关联周期"
                else "${record.rentStart ?: ""} 至 ${record.rentEnd ?: ""}"
                printer.printTwoColumn(period, "")
                printer.printLine()
            }
            printer.printDashLine()
            printer.printLine()
            printer.printTwoColumn("应收金额", NumberUtils.formatNum(info.payment))
            printer.printLine()
            printer.printTwoColumn("已收金额", NumberUtils.formatNum(info.recePayment))
            printer.printLine()
            printer.printTwoColumn("未收金额", NumberUtils.formatNum(info.leftPayment))
            printer.printLine(2)
            printer.printText("最后期限：${info.deadLine ?: ""}")
            printer.printLine()
            if (!info.remark.isNullOrEmpty()) {
                printer.printText("备注：${info.remark}")
                printer.printLine()
            }
            printer.printLine()
            printer.printText("签字：")
            printer.printLine(5)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showShort(activity, "打印失败")
        } finally {
            try {
                socket.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
