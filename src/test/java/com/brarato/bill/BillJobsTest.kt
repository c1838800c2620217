package com.brarato.bill

import android.app.Activity
import android.Manifest
import android.app.DatePickerDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.DialogInterface
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.EditText
import android.widget.ListView
import com.brarato.modules.billcenter.constant.RentFromWhereEnum
import com.brarato.modules.billcenter.ui.activity.AddBillActivity
import com.brarato.modules.billcenter.ui.activity.BillRefundActivity
import com.brarato.modules.billcenter.ui.activity.BillRentActivity
import com.printer.SearchBtActivity
import com.brarato.dialog.bottom_dialog.picker.SinglePicker
import java.io.ByteArrayOutputStream
import java.nio.charset.Charset
import backend.BackendStandIn.seedDate
import java.time.LocalDate
import java.util.UUID
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowToast
import android.app.Dialog
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brarato.R
import com.brarato.StandInRule
import com.brarato.app.enumpackage.NoticeTypeEnum
import com.brarato.modules.billcenter.ui.activity.BillDetailActivity
import com.brarato.modules.billcenter.ui.activity.BillReceivablesActivity
import com.brarato.modules.billcenter.ui.activity.BillRemindingActivity
import com.brarato.service.manager.UserManager
import com.liaoinstan.springview.widget.SpringView
import com.brarato.ui.widget.BottomButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import com.brarato.modules.flow.ui.activity.FlowBillActivity
import com.brarato.modules.flow.ui.activity.TransactionsDetailActivity
import java.text.SimpleDateFormat
import java.util.Date
import com.brarato.modules.contract.ui.activity.ContractDetailActivity
import com.brarato.modules.contract.ui.activity.RevokeContractActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Bills: reminders, bill detail, collecting, refunds, void,
 * adding bills, check-out and printing, against the backend stand-in. The seed
 * (backend/bill.json) holds 王小明's contract 1 with an overdue rent bill 1 (3000 rent + 200
 * property fee) and a rent bill 2 due in 2099, 李雷's ended contract 2 with a refund bill 5,
 * 韩梅梅's contract 3 that starts in 2099, and an owner's contract 4 with a bill 4 to pay.
 */
@RunWith(RobolectricTestRunner::class)
class BillJobsTest {

    @get:Rule
    val standIn = StandInRule()

    @Before
    fun signIn() {
        standIn.signIn()
        standIn.waitUntil { UserManager.getInstance().preference?.receType != null }
    }

    /** Bills to collect from the workbench's to-do block; the "overdue" filter keeps bill 1 only. */
    @Test
    fun remindersOfBillsToCollectAndTheOverdueFilter() {
        val screen = reminders(NoticeTypeEnum.BILL_COLLECT)
        assertEquals(listOf("王小明", "王小明"), rows(screen).map { it.name })
        assertEquals("¥3,200.00", rows(screen)[0].price)

        click(screen.window.decorView, "逾期")

        standIn.waitUntil { rows(screen).size == 1 }
        assertEquals("逾期", rows(screen)[0].delay.substring(0, 2))
    }

    /** A moving-in reminder is ignored (long press, "忽略") and leaves the list. */
    @Test
    fun ignoredMoveInReminderLeavesTheList() {
        val screen = reminders(NoticeTypeEnum.SOON_MOVE_IN)
        val row = rows(screen, "韩梅梅").single()

        row.view.performLongClick()
        click(latestDialog(), "忽略")

        standIn.waitUntil { rows(screen, "韩梅梅", wait = false).isEmpty() }
        assertTrue(standIn.backend.requests().contains("DELETE dashboards/100103"))
    }

    /** A batch reminder from the bills to collect: check both rows, confirm, send with the link. */
    @Test
    fun batchReminderFromTheReminders() {
        val screen = reminders(NoticeTypeEnum.BILL_COLLECT)
        rows(screen)
        click(screen.window.decorView, "批量催租")
        rows(screen).indices.forEach { rows(screen)[it].view.performClick() }
        click(screen.window.decorView, "确定催租")
        click(latestDialog(), "发送收租链接")

        standIn.waitUntil { standIn.backend.store().getAsJsonArray("rentMessages")?.size() == 2 }
        val sent = standIn.backend.store().getAsJsonArray("rentMessages").map { it.asJsonObject }
        assertEquals(listOf(200101, 200102), sent.map { it["noticeId"].asInt })
        assertTrue(sent.all { it["useModel"].asInt == 1 && it["mobilePhone"].asString == "13900000101" })
    }

    /** A checked reminder stays checked, and is the one sent, when a refresh moves it up the list. */
    @Test
    fun checkedReminderKeepsItsCheckAcrossARefresh() {
        val screen = reminders(NoticeTypeEnum.BILL_COLLECT)
        rows(screen)
        click(screen.window.decorView, "批量催租")
        rows(screen)[1].view.performClick()
        // The first reminder leaves the list (the list's load made the collection), so the checked
        // one comes up to the first row.
        standIn.backend.store().getAsJsonArray("ignoredNotices").add(200101)
        screen.window.decorView.all().filterIsInstance<SpringView>().first().listener.onRefresh()
        standIn.waitUntil { rows(screen, wait = false).size == 1 }
        click(screen.window.decorView, "确定催租")
        click(latestDialog(), "发送收租链接")

        standIn.waitUntil { standIn.backend.store().getAsJsonArray("rentMessages")?.size() == 1 }
        assertEquals(200102, standIn.backend.store().getAsJsonArray("rentMessages")[0].asJsonObject["noticeId"].asInt)
    }

    /** One reminder from the bill detail; the button then says it was sent today. */
    @Test
    fun reminderFromTheBillDetail() {
        val detail = billDetail(101)
        button(detail).getSubButton()!!.performClick()
        click(latestDialog(), "仅发送催租信息")

        standIn.waitUntil { button(detail).getSubButton()!!.text == "今日已催租" }
        assertEquals(0, standIn.backend.store().getAsJsonArray("rentMessages")[0].asJsonObject["useModel"].asInt)
        assertEquals("今日已催租", button(billDetail(101)).getSubButton()!!.text)
    }

    /** The detail of bill 1, opened from its reminder. */
    @Test
    fun billDetailFromAReminder() {
        val screen = reminders(NoticeTypeEnum.BILL_COLLECT)
        rows(screen)[0].view.performClick()
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(BillDetailActivity::class.java.name, intent.component!!.className)

        val detail = billDetail(intent.getIntExtra("paymentId", 0))
        assertEquals("+3,200.00", text(detail, R.id.billAmountTxt))
        assertEquals("待处理", text(detail, R.id.billStateTxt))
        assertEquals("租约账单·王小明", text(detail, R.id.billUserTxt))
        assertEquals("去收款", button(detail).getMainButton()!!.text)
    }

    /** Collecting bill 1 in full: the bill is done and its reminder leaves the list. */
    @Test
    fun collectABillInFull() {
        val collect = receivables(billDetail(101))
        collect.findViewById<View>(R.id.btn_next)!!.performClick()

        standIn.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true && shows(latestDialog(), "支付完成") }
        val detail = billDetail(101)
        assertEquals("已完成", text(detail, R.id.billStateTxt))
        assertFalse(button(detail).isShown)
        assertEquals(listOf("¥3,000.00"), rowsOf(NoticeTypeEnum.BILL_COLLECT))
    }

    /** Voiding bill 1 and undoing the void, from the bill detail. */
    @Test
    fun voidAndUndoTheVoid() {
        val detail = billDetail(101)
        assertTrue(button(detail).getLessButton()!!.isShown)
        click(detail.window.decorView, "作废")
        click(latestDialog(), "是")
        standIn.waitUntil { text(detail, R.id.billStateTxt) == "已作废" }
        assertEquals(listOf("¥3,000.00"), rowsOf(NoticeTypeEnum.BILL_COLLECT))

        assertTrue(button(detail).getMainButton()!!.isShown)
        click(detail.window.decorView, "撤销作废")
        click(latestDialog(), "确定")
        standIn.waitUntil { text(detail, R.id.billStateTxt) == "待处理" }
    }


    /**
     * Refunding 李雷's check-out bill 5 (deposit 2500 back, 300 property fee kept); then the
     * 退定 bill that revoking 周敏's reservation leaves when it is paid later (预约支付), paid back
     * from its detail.
     */
    @Test
    fun refundACheckOutBillAndAReservationDeposit() {
        val detail = billDetail(105)
        assertEquals("-2,200.00", text(detail, R.id.billAmountTxt))
        button(detail).getMainButton()!!.performClick()
        val intent = shadowOf(detail).nextStartedActivity
        assertEquals(4, intent.getIntExtra("paymentType", 0))
        val refund = open(BillRefundActivity::class.java, intent)
        standIn.waitUntil { shows(refund.window.decorView, "已付押金(元)") }
        assertTrue(shows(refund.window.decorView, "2500.0"))

        refund.findViewById<View>(R.id.btn_next)!!.performClick()

        standIn.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true && shows(latestDialog(), "支付完成") }
        assertEquals("已完成", text(billDetail(105), R.id.billStateTxt))
        val paid = bill(105)["pays"].asJsonArray[0].asJsonObject
        assertEquals(2200.0, paid["amount"].asDouble, 0.001)

        val revoke = open(RevokeContractActivity::class.java, Intent().putExtra("bookId", 11))
        standIn.waitUntil { revoke.findViewById<View>(R.id.btn_next)!!.visibility == View.VISIBLE }
        click(revoke.window.decorView, "结算时间")
        (ShadowDialog.getLatestDialog() as SinglePicker).run {
            setSelectedPosition(1)
            findViewById<View>(R.id.btn_sure)!!.performClick()
        }
        revoke.findViewById<View>(R.id.btn_next)!!.performClick()
        standIn.waitUntil { standIn.backend.requests().contains("POST contracts/11/bolt") }
        val toPay = reminders(NoticeTypeEnum.BILL_PAY)
        rows(toPay, "周敏").single().view.performClick()
        val paymentId = shadowOf(toPay).nextStartedActivity.getIntExtra("paymentId", 0)
        val deposit = billDetail(paymentId)
        button(deposit).getMainButton()!!.performClick()
        val back = open(BillRefundActivity::class.java, shadowOf(deposit).nextStartedActivity)
        standIn.waitUntil { shows(back.window.decorView, "已收定金(元)") }
        assertTrue(shows(back.window.decorView, "1000.0"))

        back.findViewById<View>(R.id.btn_next)!!.performClick()

        standIn.waitUntil { standIn.backend.requests().contains("POST pay-refund-deposit") }
        standIn.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true && shows(latestDialog(), "支付完成") }
        assertEquals("已完成", text(billDetail(paymentId), R.id.billStateTxt))
    }

    /** With every cost row of a refund deleted, 添加费用项 still adds a row. */
    @Test
    fun costRowAddedAfterEveryRowIsDeleted() {
        val detail = billDetail(105)
        button(detail).getMainButton()!!.performClick()
        val refund = open(BillRefundActivity::class.java, shadowOf(detail).nextStartedActivity)
        standIn.waitUntil { shows(refund.window.decorView, "已付押金(元)") }
        fun costRows(): List<View> {
            refund.window.decorView.all().filterIsInstance<RecyclerView>().forEach { layout(it) }
            return refund.window.decorView.all().filter { it.id == R.id.elementTitleIcon }.toList()
        }
        repeat(costRows().size) {
            costRows()[0].performClick()
            click(latestDialog(), "确定")
        }
        assertEquals(0, costRows().size)
        click(refund.window.decorView, "添加费用项")
        assertEquals(1, costRows().size)
    }

    /**
     * A 150 fee added to contract 1 from its detail's bills tab, due today, as a bill of its
     * own; back on the tab the bill shows, and it opens its bill detail.
     */
    @Test
    fun addABillFromTheContractsBillsTab() {
        val contract = Robolectric.buildActivity(ContractDetailActivity::class.java, Intent().putExtra("contractId", 101)).also { opened.add(it) }.setup()
        val tab = contract.get()
        standIn.waitUntil { shows(tab.window.decorView, "账单") }
        click(tab.window.decorView, "账单")
        standIn.waitUntil { tab.findViewById<View>(R.id.btn_add_bill)?.isShown == true }
        tab.findViewById<View>(R.id.btn_add_bill)!!.performClick()
        contract.pause().stop()
        val screen = open(AddBillActivity::class.java, shadowOf(tab).nextStartedActivity)
        standIn.waitUntil { screen.findViewById<EditText>(R.id.edittext) != null }
        type(screen.findViewById(R.id.edittext)!!, "150")
        click(screen.window.decorView, "应收款日")
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        standIn.waitUntil { true }
        screen.findViewById<View>(R.id.btn_finish)!!.performClick()

        standIn.waitUntil { screen.isFinishing }
        val added = standIn.backend.store().getAsJsonArray("bills").last().asJsonObject
        assertEquals(101, added["contractId"].asInt)
        assertEquals(LocalDate.now().toString(), added["deadLine"].asString)
        assertEquals(150.0, added["records"].asJsonArray[0].asJsonObject["amount"].asDouble, 0.001)
        contract.restart().resume()
        standIn.waitUntil { shows(tab.window.decorView, "应付日：" + LocalDate.now()) }
        click(tab.window.decorView, "应付日：" + LocalDate.now())
        val detail = open(BillDetailActivity::class.java, shadowOf(tab).nextStartedActivity)
        standIn.waitUntil { text(detail, R.id.billStateTxt).isNotEmpty() }
        assertEquals("+150.00", text(detail, R.id.billAmountTxt))
    }

    /** A bill added without its due date gives the form's message, and nothing is sent. */
    @Test
    fun addedBillNeedsADueDate() {
        val screen = addBill()
        type(screen.findViewById(R.id.edittext)!!, "150")
        screen.findViewById<View>(R.id.btn_finish)!!.performClick()

        assertEquals("请选择应收款日", ShadowToast.getTextOfLatestToast())
        assertFalse(standIn.backend.requests().contains("POST payments-add-bills"))
    }

    /**
     * Checking 王小明 out today from the contract detail: the overdue rent bill is collected
     * and the deposit paid back; the pending bills are settled and the contract is stopped.
     */
    @Test
    fun checkOutAndSettle() {
        val screen = checkOut()
        assertTrue(shows(screen.window.decorView, "+3,200.00"))
        assertTrue(shows(screen.window.decorView, "-3,000.00"))

        screen.findViewById<View>(R.id.btn_next)!!.performClick()
        click(latestDialog(), "确定")

        standIn.waitUntil { screen.isFinishing }
        val contract = standIn.backend.store().getAsJsonArray("contracts").map { it.asJsonObject }.first { it["id"].asInt == 101 }
        assertEquals(LocalDate.now().toString(), contract["stopDate"].asString)
        val settlement = standIn.backend.store().getAsJsonArray("bills").last().asJsonObject
        assertEquals(listOf("押金", "租金", "物业费"), settlement["records"].asJsonArray.map { it.asJsonObject["typeName"].asString })
        // Settled now (the first of the settlement times offered), so the settlement bill is paid.
        assertEquals(1, settlement["pays"].asJsonArray.size())
        assertEquals(emptyList<Row>(), rows(reminders(NoticeTypeEnum.BILL_COLLECT)))
    }

    /** The bill's receipt printed on a paired Bluetooth printer. */
    @Test
    fun printAReceipt() {
        val receipt = pairedPrinter()
        print(billDetail(101))

        val text = { String(receipt.toByteArray(), Charset.forName("GBK")) }
        standIn.waitUntil { text().endsWith("签字：\n\n\n\n\n") }
        assertTrue(receipt.toByteArray().take(2) == listOf<Byte>(0x1B, '@'.code.toByte()))
        listOf("租约账单", "客户：王小明", "租金", "3,000.00", "应收金额", "3,200.00", "最后期限：" + seedDate("2021-01-05")).forEach { assertTrue(it, text().contains(it)) }
    }

    /** A journal entry's receipt, printed from the transaction's detail. */
    @Test
    fun printATransactionReceipt() {
        val receipt = pairedPrinter()
        // The journal lists this year's entries: the seed's first one is paid now.
        standIn.backend.store().getAsJsonArray("billLogs")[0].asJsonObject.addProperty("payDate", SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()))
        val journal = open(FlowBillActivity::class.java, Intent())
        standIn.waitUntil { shows(journal.window.decorView, "锦绣花园1栋101") }
        click(journal.window.decorView, "锦绣花园1栋101")
        val detail = open(TransactionsDetailActivity::class.java, shadowOf(journal).nextStartedActivity)
        standIn.waitUntil { shows(detail.window.decorView, "账单明细") }
        print(detail)

        val text = { String(receipt.toByteArray(), Charset.forName("GBK")) }
        standIn.waitUntil { text().endsWith("签字：\n\n\n\n\n") }
        listOf("收据单", "客户：王芳", "地址：锦绣花园1栋101", "3,000.00", seedDate("2026-03-01") + " 至 " + seedDate("2026-03-31"), "本次支付：3,000.00").forEach { assertTrue(it, text().contains(it)) }
    }

    /** A printer paired with the device; what is printed on it is written to the stream returned. */
    private fun pairedPrinter(): ByteArrayOutputStream {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
        shadowOf(printer).setName("票据打印机")
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(setOf(printer))
        val receipt = ByteArrayOutputStream()
        val sink = shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).outputStreamSink
        Thread { sink.copyTo(receipt) }.apply { isDaemon = true }.start()
        return receipt
    }

    /** The screen's print action (the title bar's last clickable view), the printer picked in the search. */
    private fun print(screen: Activity) {
        screen.findViewById<View>(R.id.title_bar)!!.all().last { it.hasOnClickListeners() }.performClick()
        val search = shadowOf(screen).nextStartedActivityForResult
        val picker = open(SearchBtActivity::class.java, search.intent)
        val devices = picker.window.decorView.all().filterIsInstance<ListView>().first()
        devices.measure(0, 0); devices.layout(0, 0, 1000, 1000)
        devices.performItemClick(devices.getChildAt(0), 0, 0)
        click(picker.window.decorView, "确定")
        shadowOf(screen).receiveResult(search.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
    }

    /** Settling a check-out later (预约支付) leaves the settlement as a bill to collect, 200 net. */
    @Test
    fun checkOutSettledLaterLeavesABillToCollect() {
        val screen = checkOut()
        click(screen.window.decorView, "结算时间")
        (ShadowDialog.getLatestDialog() as SinglePicker).run {
            setSelectedPosition(1)
            findViewById<View>(R.id.btn_sure)!!.performClick()
        }
        standIn.waitUntil { shows(screen.window.decorView, "预约支付") }
        // The total is income less refunds, as before the switch.
        standIn.waitUntil { screen.window.decorView.all().filterIsInstance<RecyclerView>().forEach { layout(it) }; shows(screen.window.decorView, "200.0") }
        screen.findViewById<View>(R.id.btn_next)!!.performClick()
        click(latestDialog(), "确定")

        standIn.waitUntil { screen.isFinishing }
        val settlement = standIn.backend.store().getAsJsonArray("bills").last().asJsonObject
        assertEquals(0, settlement["pays"].asJsonArray.size())
        assertEquals(listOf("¥200.00"), rows(reminders(NoticeTypeEnum.BILL_COLLECT)).map { it.price })
    }

    // ------------------------------------------------------------------ helpers

    private val opened = mutableListOf<ActivityController<out Activity>>()

    /** Screens are closed after each test, so their bus subscriptions don't reach the next one. */
    @After
    fun closeScreens() = opened.reversed().forEach { it.pause().stop().destroy() }

    private fun <T : Activity> open(screen: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(screen, intent).also { opened.add(it) }.setup().get()

    private class Row(val name: String, val price: String, val delay: String, val view: View)

    private fun reminders(type: NoticeTypeEnum): Activity =
        open(BillRemindingActivity::class.java, Intent().putExtra(BillRemindingActivity.EXTRA_NOTICE_TYPE, type))

    private fun list(screen: Activity) = screen.findViewById<RecyclerView>(R.id.recyclerView_content)!!.also { layout(it) }

    /** The reminder rows on screen of one tenant of bill.json, once the first page has arrived. */
    private fun rows(screen: Activity, name: String = "王小明", wait: Boolean = true): List<Row> {
        if (wait) standIn.waitUntil { list(screen).childCount > 0 }
        val list = list(screen)
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.tv_name) != null }.map {
            Row(it.findViewById<TextView>(R.id.tv_name)!!.text.toString(), it.findViewById<TextView>(R.id.tv_price)!!.text.toString(),
                it.findViewById<TextView>(R.id.tv_delay_day)!!.text.toString(), it)
        }.filter { it.name == name }
    }

    /** The amounts of the reminders of a type, on a newly opened list. */
    private fun rowsOf(type: NoticeTypeEnum): List<String> = rows(reminders(type)).map { it.price }

    private fun bill(id: Int) = standIn.backend.store().getAsJsonArray("bills").map { it.asJsonObject }.first { it["id"].asInt == id }

    private fun billDetail(paymentId: Int): Activity {
        val detail = open(BillDetailActivity::class.java, Intent().putExtra("paymentId", paymentId))
        standIn.waitUntil { text(detail, R.id.billStateTxt).isNotEmpty() }
        return detail
    }

    private fun receivables(detail: Activity): Activity {
        button(detail).getMainButton()!!.performClick()
        val intent = shadowOf(detail).nextStartedActivity
        assertEquals(BillReceivablesActivity::class.java.name, intent.component!!.className)
        val screen = open(BillReceivablesActivity::class.java, intent)
        standIn.waitUntil { screen.findViewById<RecyclerView>(R.id.recyclerView)!!.adapter!!.itemCount > 5 }
        return screen
    }

    /** The check-out of contract 1, as the contract detail opens it. */
    private fun checkOut(): Activity {
        val screen = open(BillRentActivity::class.java, Intent().putExtra("contractId", 101)
            .putExtra("fromWhere", RentFromWhereEnum.CHECK).putExtra("billType", 1))
        standIn.waitUntil { shows(screen.window.decorView, "收款总计") }
        return screen
    }

    private fun addBill(): Activity {
        val screen = open(AddBillActivity::class.java, Intent().putExtra("contractId", 101))
        standIn.waitUntil { screen.findViewById<EditText>(R.id.edittext) != null }
        return screen
    }

    /** Types into a form field; some fields take the text when they lose focus. */
    private fun type(field: EditText, text: String) = field.run {
        requestFocus()
        setText(text)
        clearFocus()
    }

    private fun button(detail: Activity) = detail.findViewById<BottomButton>(R.id.bottomBtn)!!

    private fun text(screen: Activity, id: Int): String {
        screen.window.decorView.all().filterIsInstance<RecyclerView>().forEach { layout(it) }
        return screen.findViewById<TextView>(id)?.text?.toString() ?: ""
    }

    private fun latestDialog(): View = ShadowDialog.getLatestDialog()!!.window!!.decorView

    private fun shows(root: View, text: String) = root.all().any { it is TextView && it.text.toString() == text }

    /** Clicks the view showing exactly this text (or the row or button holding it). */
    private fun click(root: View, text: String) {
        root.all().filterIsInstance<RecyclerView>().forEach { layout(it) }
        var view: View = root.all().first { it is TextView && it.text.toString() == text }
        while (!view.hasOnClickListeners() && view.parent !is RecyclerView) view = view.parent as View
        if (view.hasOnClickListeners()) view.performClick() else tap(view.parent as RecyclerView, view)
        standIn.waitUntil { true }
    }

    /** A form row reacts to a tap on its list (a touch down and up), not to a click. */
    private fun tap(list: RecyclerView, row: View) {
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time, it, row.left + 5f, row.top + 5f, 0))
        }
    }

    private fun layout(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1000, 5000)
    }

    private fun View.all(): Sequence<View> =
        if (this is ViewGroup) sequenceOf<View>(this) + (0 until childCount).asSequence().flatMap { getChildAt(it).all() } else sequenceOf(this)
}
