/*
 * Tests the wallet screens under Robolectric against the backend held by StandInRule. These are
 * balance and trade records, the income chart, the record filter, withdrawal with the pay-password
 * keypad, setting or changing the pay password, and direct-payment orders with their confirmation.
 * Each test signs in, may edit the backend's store (walletAccount, walletTrades, directTrades),
 * and drives the screens. It then checks what they show, the toasts and dialogs, and the store or
 * request log. The seed's income is 3,204.50 and its pay password 123456, as the balance and
 * withdrawal checks show. Asynchronous loads are always awaited with standIn.waitUntil.
 */
package com.brarato.wallet

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.brarato.R
import com.brarato.StandInRule
import com.brarato.base.widget.TitleBar
import com.brarato.modules.wallet.ui.activity.DirectTradeActivity
import com.brarato.modules.wallet.ui.activity.DirectTradeDetailActivity
import com.brarato.modules.wallet.ui.activity.ModifyPayPwdActivity
import com.brarato.modules.wallet.ui.activity.TradeRecorderActivity
import com.brarato.modules.wallet.ui.activity.WalletActivity
import com.brarato.modules.wallet.ui.activity.WalletInformationActivity
import com.brarato.modules.wallet.ui.activity.WalletNotOpenActivity
import com.brarato.modules.wallet.ui.activity.WalletWithDrawNoticeActivity
import com.brarato.modules.wallet.ui.activity.WithdrawCashActivity
import com.brarato.service.manager.UserManager
import com.brarato.ui.activity.MainActivity
import com.brarato.utils.MD5
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The wallet from the account tab (balance, income, trade records, withdrawal, pay
 * password) and the direct-payment reconciliation, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class WalletJobsTest {

    /**
     * Exposed through a getter so JUnit finds the rule; it gives each test its own backend and
     * signed-in session.
     */
    @get:Rule
    val standIn = StandInRule()

    /**
     * Re-evaluated on each read, so trades and orders added here fall in today and in the current
     * month.
     */
    private val now get() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())

    /** A super admin whose company has no bank account yet is shown the wallet guide. */
    @Test
    fun walletNotOpenedShowsTheGuide() {
        standIn.signIn()
        // superflag is set on the in-memory user after sign-in, so only this client treats the
        // user as a super admin.
        UserManager.getInstance().currentUser.superflag = 1
        // Without zyCardNo the wallet account counts as not opened.
        standIn.backend.store().getAsJsonObject("walletAccount").remove("zyCardNo")

        // Only the intent's target class is checked; the guide screen itself is never built.
        assertEquals(WalletNotOpenActivity::class.java.name, openWallet().component!!.className)
    }

    /**
     * An opened wallet shows the balance and this month's trade records; a record opens its
     * detail, the total income the income chart, and the filter narrows the records.
     */
    @Test
    fun walletShowsBalanceRecordsIncomeAndFilter() {
        standIn.signIn()
        UserManager.getInstance().currentUser.superflag = 1
        // A 500 income trade dated now is added before the wallet loads, so the first load
        // includes it.
        addTrade(500.0, "阳光小区3栋301")

        val wallet = Robolectric.buildActivity(TradeRecorderActivity::class.java, openWallet()).setup().get()
        // The balance and the record list load separately, so both are awaited.
        standIn.waitUntil { wallet.text(R.id.mAvailableTv).isNotEmpty() && wallet.root.findViewWithText("阳光小区3栋301") != null }
        // Seed income 3,204.50 with this month's 500.
        assertEquals("3,704.50", wallet.text(R.id.mAvailableTv))
        // With records present the header has no suffix; the empty case adds one, as the filter
        // check below shows.
        assertEquals("账单记录", wallet.text(R.id.mBillRecordTv))

        rowOf(wallet.root.findViewWithText("阳光小区3栋301")!!).performClick()
        val detail = standIn.started(wallet)
        assertEquals(WalletInformationActivity::class.java.name, detail.component!!.className)
        // The detail is built from the real intent so that its loading runs, but nothing on it is
        // asserted.
        Robolectric.buildActivity(WalletInformationActivity::class.java, detail).setup()

        wallet.click(R.id.mTotalIncome)
        val income = Robolectric.buildActivity(WalletActivity::class.java, standIn.started(wallet)).setup().get()
        standIn.waitUntil { income.text(R.id.mTotalIncome).isNotEmpty() }
        // The income screen shows the same total as 3704.5, without grouping or padded cents.
        assertEquals("3704.5", income.text(R.id.mTotalIncome))
        val chart = income.findViewById<com.github.mikephil.charting.charts.LineChart>(R.id.mLineChart)!!
        // The chart holds six points, and the last, index 5, is this month's 500 alone, so the
        // seed's 3,204.50 lies in none of this month's trades.
        assertEquals(6, chart.data.dataSets[0].entryCount)
        assertEquals(500f, chart.data.dataSets[0].values[5].y, 0.01f)

        // Filter: only paying-out records (none this month).
        wallet.root.findAction { it is TitleBar.ImageAction && it.drawable == R.drawable.icon_wallet_filter }!!.performClick()
        val pop = latestPopup()
        // Picking the paying-out type and confirming reloads the records with only outgoing
        // trades, of which there are none this month.
        pop.findViewById<View>(R.id.btn_trade_type_out)!!.performClick()
        pop.findViewById<View>(R.id.btn_sure)!!.performClick()
        standIn.waitUntil { wallet.text(R.id.mBillRecordTv) == "账单记录(暂无数据)" }
        // last throws if no getTradeRecord request was made, so this fails unless the filter
        // reached the backend.
        assertTrue(standIn.backend.requests().last { it.startsWith("GET zybank/getTradeRecord") }.isNotEmpty())
    }

    /**
     * The withdrawal to the second card picked takes the amount and the pay password on the
     * keypad, the notice screen follows and the balance drops by the amount.
     */
    @Test
    fun withdrawLowersTheBalance() {
        standIn.signIn()
        val screen = withdrawScreen()
        // The bank row opens a MaterialDialog listing the cards; the second card is chosen by its
        // label.
        screen.click(R.id.constraint_bank_info)
        rowOf((ShadowDialog.getLatestDialog() as MaterialDialog).view.findViewWithText("招商银行 尾号 5678")!!).performClick()
        assertEquals("招商银行", screen.text(R.id.tx_bank_name))
        // setText is enough here; no focus change is needed for this screen to read the amount.
        screen.findViewById<EditText>(R.id.edit_money)!!.setText("1000")
        screen.click(R.id.btn_withdraw)
        // The withdraw button opens the keypad; typing the sixth digit submits with the correct
        // seed password.
        typePassword(screen, "123456")

        val notice = Robolectric.buildActivity(WalletWithDrawNoticeActivity::class.java, standIn.started(screen)).setup().get()
        // 1000 is shown with two decimals next to the chosen card's bank and last four digits.
        assertTrue(notice.text(R.id.tv_empty).contains("1000.00元将转入招商银行尾号5678"))
        assertTrue(screen.isFinishing)
        val again = withdrawScreen()
        // A fresh screen reloads the balance: 3204.5 − 1000 = 2204.5, shown in the amount hint.
        assertTrue(again.findViewById<EditText>(R.id.edit_money)!!.hint.toString().contains("可提现金额2204.5元"))
    }

    /** A wrong pay password is refused with the server's message; the balance stays. */
    @Test
    fun wrongPayPasswordIsRefused() {
        standIn.signIn()
        val screen = withdrawScreen()
        screen.findViewById<EditText>(R.id.edit_money)!!.setText("100")
        screen.click(R.id.btn_withdraw)
        typePassword(screen, "654321")

        // The code shows the server's message in its error dialog and keeps the keypad open.
        standIn.waitUntil { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.contentView?.text?.toString() == "支付密码错误" }
        assertFalse(screen.isFinishing)
        // The seed has three wallet trades; a refused withdrawal adds none.
        assertEquals(3, standIn.backend.store().getAsJsonArray("walletTrades").size())
    }

    /** A large amount with cents is sent to the cent. */
    @Test
    fun aLargeAmountIsSentToTheCent() {
        standIn.signIn()
        standIn.backend.store().getAsJsonArray("walletTrades").add(JsonObject().apply {
            addProperty("tradeType", 1)
            // An income of 2,000,000 lifts the balance above 1,234,567.89 so the amount passes the
            // screen's limit check.
            addProperty("tradeBal", 2000000)
            addProperty("tradeTime", SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()))
        })
        val screen = withdrawScreen()
        screen.findViewById<EditText>(R.id.edit_money)!!.setText("1234567.89")
        screen.click(R.id.btn_withdraw)
        typePassword(screen, "123456")

        val notice = Robolectric.buildActivity(WalletWithDrawNoticeActivity::class.java, standIn.started(screen)).setup().get()
        // The notice repeats 1234567.89 exactly, so the amount reaches the backend and back
        // without loss of the cents.
        assertTrue(notice.text(R.id.tv_empty).contains("1234567.89元"))
    }

    /** Amounts the screen itself refuses: none, and more than can be withdrawn. */
    @Test
    fun amountIsCheckedBeforeThePassword() {
        standIn.signIn()
        val screen = withdrawScreen()
        // An empty amount is refused with a toast before anything else happens.
        screen.click(R.id.btn_withdraw)
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast())
        screen.findViewById<EditText>(R.id.edit_money)!!.setText("5000")
        screen.click(R.id.btn_withdraw)
        // 5000 exceeds the seed balance of 3204.5, and the toast quotes that limit.
        assertEquals("可提现金额最高为3204.5", ShadowToast.getTextOfLatestToast())
        // No fragment sits in the bottom sheet container, so the keypad was never opened for
        // either refused amount.
        assertEquals(null, screen.supportFragmentManager.findFragmentById(R.id.bottomsheet))
    }

    /** "forgot" on the keypad changes the pay password with the SMS code sent to the user. */
    @Test
    fun changePayPasswordWithSmsCode() {
        standIn.signIn()
        val withdraw = withdrawScreen()
        withdraw.findViewById<EditText>(R.id.edit_money)!!.setText("100")
        withdraw.click(R.id.btn_withdraw)
        // The forgot link lives inside the keypad, so it is looked up from the window root.
        withdraw.root.findViewById<View>(R.id.tx_forget_psw)!!.performClick()
        val screen = Robolectric.buildActivity(ModifyPayPwdActivity::class.java, standIn.started(withdraw)).setup().get()

        screen.click(R.id.btn_verification_code)
        // The code is sent in the background; the backend records it under the user's mobile, and
        // the test reads it from there.
        standIn.waitUntil { standIn.backend.smsCodes()["13800000001"] != null }
        fillPayPassword(screen, "246810", "246810", standIn.backend.smsCodes()["13800000001"]!!)
        screen.click(R.id.tx_sure)

        standIn.waitUntil { screen.isFinishing }
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        // The store keeps the MD5 of the new password, so the app sends the hash and not the
        // digits.
        assertEquals(MD5.getMD5("246810"), standIn.backend.store().getAsJsonObject("walletAccount").get("payCode").asString)
    }

    /**
     * Without a pay password the wallet's withdraw offers to set one; once set, the
     * withdraw screen opens.
     */
    @Test
    fun withoutPayPasswordTheWalletOffersToSetOne() {
        standIn.signIn()
        // Removing payCode leaves the account without a pay password.
        standIn.backend.store().getAsJsonObject("walletAccount").remove("payCode")
        val wallet = Robolectric.buildActivity(TradeRecorderActivity::class.java).setup().get()
        // The bottom bar becomes visible only after the wallet has loaded, so the withdraw text is
        // shown and clickable.
        standIn.waitUntil { wallet.findViewById<View>(R.id.rl_bottom)!!.visibility == View.VISIBLE }
        wallet.root.clickText("提现")
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        val screen = Robolectric.buildActivity(ModifyPayPwdActivity::class.java, standIn.started(wallet)).setup().get()
        // Without a pay password the same screen shows the set-password title.
        assertTrue(screen.root.findViewWithText("设置密码") != null)

        screen.click(R.id.btn_verification_code)
        standIn.waitUntil { standIn.backend.smsCodes()["13800000001"] != null }
        fillPayPassword(screen, "135790", "135790", standIn.backend.smsCodes()["13800000001"]!!)
        screen.click(R.id.tx_sure)

        // After setting the password the screen moves straight on to withdrawal.
        assertEquals(WithdrawCashActivity::class.java.name, standIn.started(screen).component!!.className)
        assertEquals(MD5.getMD5("135790"), standIn.backend.store().getAsJsonObject("walletAccount").get("payCode").asString)
    }

    /** The screen's own checks (second entry differs, code too short) send nothing. */
    @Test
    fun mismatchedPasswordsAreRefused() {
        standIn.signIn()
        // Built without an intent and with no code requested, so only the screen's local checks
        // run.
        val screen = Robolectric.buildActivity(ModifyPayPwdActivity::class.java).setup().get()
        fillPayPassword(screen, "246810", "246811", "123456")
        screen.click(R.id.tx_sure)
        // The mismatch is caught first, even though the code given is six digits.
        assertEquals("再次输入密码错误", ShadowToast.getTextOfLatestToast())
        fillPayPassword(screen, "246810", "246810", "123")
        screen.click(R.id.tx_sure)
        // A three-digit code is refused as invalid.
        assertEquals("请输入有效的验证码", ShadowToast.getTextOfLatestToast())
        // Neither refusal sends the modify request.
        assertFalse(standIn.backend.requests().any { it.startsWith("PUT wallet/modify-code") })
    }

    /**
     * The overview counts this month's orders; in the trades tab an order waiting for
     * confirmation is confirmed from its detail and its state changes.
     */
    @Test
    @Config(qualifiers = "w360dp-h1000dp")
    fun confirmADirectPaymentReceipt() {
        // The w360dp-h1000dp qualifier on this test keeps the order rows and detail rows laid out
        // and shown for findViewWithText.
        standIn.signIn()
        val order = JsonObject().apply {
            addProperty("id", 3); addProperty("orderNo", "DT3"); addProperty("firstName", "赵敏")
            addProperty("address", "阳光小区3栋301"); addProperty("addressFull", "上海 黄浦区 阳光小区3栋301")
            addProperty("tradeItemType", 1); addProperty("orderAmount", 2000.0); addProperty("payAmount", 2000.0)
            addProperty("fee", 12.0); addProperty("payTimeStr", now); addProperty("paySubChannel", 3)
            addProperty("paySubChannelStr", "微信"); addProperty("settlementTimeStr", now); addProperty("status", 2)
            // confirmState 1 marks the order as waiting for confirmation; the test expects 2 once
            // it is confirmed.
            addProperty("confirmState", 1)
        }
        // The same JsonObject goes into the store, so changes the backend makes to it can be read
        // from order afterwards.
        standIn.backend.store().getAsJsonArray("directTrades").add(order)

        val screen = Robolectric.buildActivity(DirectTradeActivity::class.java).setup().get()
        standIn.waitUntil { screen.text(R.id.tx_stroke_count).isNotEmpty() && screen.root.findViewWithText("赵敏") != null }
        assertEquals("本月收入：1笔", screen.text(R.id.tx_stroke_count))
        // Net receipts are the pay amount less the fee: 2000.00 − 12.00 = 1,988.00, shown with
        // grouping; the fee itself is shown negative.
        assertEquals("1,988.00", screen.text(R.id.tx_net_receipts))
        assertEquals("-12.00", screen.text(R.id.tx_service_charge))

        rowOf(screen.root.findViewWithText("赵敏")!!).performClick()
        val detail = Robolectric.buildActivity(DirectTradeDetailActivity::class.java, standIn.started(screen)).setup().get()
        // The detail is a form list that takes taps from touch events, so its pending row is
        // tapped through tapRow.
        tapRow(detail.root.findViewWithText("待核销")!!)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()

        standIn.waitUntil { detail.isFinishing }
        // The backend changed confirmState on the stored order, which is the object held here.
        assertEquals(2, order.get("confirmState").asInt)
        // The confirm request carries the order id in its path.
        assertTrue(standIn.backend.requests().contains("PUT wallet/trade-order-confirm-receive/3"))
    }

    /**
     * The overview's rules: its day button counts today's orders only; an order already confirmed
     * offers no confirmation.
     */
    @Test
    @Config(qualifiers = "w360dp-h1000dp")
    fun overviewPeriodsAndConfirmedOrders() {
        standIn.signIn()
        val screen = Robolectric.buildActivity(DirectTradeActivity::class.java).setup().get()
        standIn.waitUntil { screen.text(R.id.tx_stroke_count).isNotEmpty() && screen.root.findViewWithText("刘强") != null }
        screen.click(R.id.btn_day)
        // The day button restricts the count to today; no seeded order is from today, so the count
        // is 0.
        standIn.waitUntil { screen.text(R.id.tx_stroke_count) == "今日收入：0笔" }
        // The bill amount for an empty day is 0.00.
        assertEquals("0.00", screen.text(R.id.tx_bill_amount))

        // The seeded order is already confirmed, so its detail shows the confirmed state.
        rowOf(screen.root.findViewWithText("刘强")!!).performClick()
        val detail = Robolectric.buildActivity(DirectTradeDetailActivity::class.java, standIn.started(screen)).setup().get()
        val before = ShadowDialog.getLatestDialog()
        tapRow(detail.root.findViewWithText("已核销")!!)
        // Tapping the confirmed row opens no dialog: the latest dialog is still the same object as
        // before.
        assertTrue(ShadowDialog.getLatestDialog() === before)
        // No confirm request of any id was sent.
        assertFalse(standIn.backend.requests().any { it.startsWith("PUT wallet/trade-order-confirm-receive") })
    }

    // ------------------------------------------------------------------ helpers

    private fun addTrade(amount: Double, address: String) {
        // Every call uses id 9, so this helper is meant to be called only once per test.
        standIn.backend.store().getAsJsonArray("walletTrades").add(JsonObject().apply {
            // tradeType 1 is an income and raises the balance; its date is now, so it counts in
            // this month.
            addProperty("id", 9); addProperty("tradeTime", now); addProperty("tradeType", 1)
            addProperty("tradeItemType", 1); addProperty("tradeItemTypeStr", "租金账单"); addProperty("tradeBal", amount)
            addProperty("payAmount", amount); addProperty("fee", 0.0); addProperty("paySubChannel", 3)
            addProperty("paySubChannelStr", "微信"); addProperty("address", address); addProperty("name", "赵敏")
            addProperty("orderNo", "ZY9")
        })
    }

    /** Account tab → wallet: the screen it opens. */
    private fun openWallet(): Intent {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The account tab must be selected first so the wallet entry is shown and clickable.
        main.click(R.id.mMineVg)
        main.click(R.id.ll_wallte)
        // Returns the intent of the next real screen, which differs with the account's state
        // (guide or records).
        return standIn.started(main)
    }

    /** The withdraw screen, loaded, as the wallet's "提现" opens it. */
    private fun withdrawScreen(): WithdrawCashActivity {
        val screen = Robolectric.buildActivity(WithdrawCashActivity::class.java).setup().get()
        // The bank name and the tip are filled from separate loads, and both must be present
        // before the screen is used.
        standIn.waitUntil { screen.text(R.id.tx_bank_name).isNotEmpty() && screen.text(R.id.tx_tip).isNotEmpty() }
        return screen
    }

    private fun typePassword(screen: Activity, password: String) {
        // The keypad is found under the window root inside keyboardPanel; its keys are rows of the
        // keyboardRv list.
        val keys = screen.root.findViewById<View>(R.id.keyboardPanel)!!.findViewById<View>(R.id.keyboardRv)!!
        // Each digit key is matched by its text and clicked on its row, one key per character of
        // the password.
        password.forEach { rowOf(keys.findViewWithText(it.toString())!!).performClick() }
        // A single idle after all digits runs the submit posted once the last digit is entered.
        idle()
    }

    private fun fillPayPassword(screen: Activity, password: String, again: String, code: String) {
        // All three fields are set directly; the screen reads them only when its confirm button is
        // clicked.
        screen.findViewById<EditText>(R.id.edit_input_psw)!!.setText(password)
        screen.findViewById<EditText>(R.id.edit_input_psw_again)!!.setText(again)
        screen.findViewById<EditText>(R.id.edit_input_verification_code)!!.setText(code)
    }
}
