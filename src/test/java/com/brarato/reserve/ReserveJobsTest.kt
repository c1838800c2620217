package com.brarato.reserve

import android.app.Activity
import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import android.support.v7.widget.SearchView
import java.text.SimpleDateFormat
import java.util.Locale
import backend.BackendStandIn.seedDate
import com.brarato.R
import com.brarato.StandInRule
import com.brarato.modules.approval.ui.activity.ApprovalInfoActivity
import com.brarato.modules.approval.ui.activity.ContactApprovalActivity
import com.brarato.modules.approval.ui.activity.WaitApprovalInfoActivity
import com.brarato.modules.billcenter.ui.activity.BillNoticeActivity
import com.brarato.form.model.helpers.DoubleDate
import com.brarato.modules.contract.ui.activity.BookActivity
import com.brarato.modules.contract.ui.activity.BookInfoActivity
import com.brarato.modules.contract.ui.fragment.create.BookFragment
import com.brarato.modules.house.ui.activity.SearchHouseActivity
import com.brarato.modules.contract.ui.activity.RevokeContractActivity
import com.brarato.modules.contract.ui.activity.TenantActivity
import com.brarato.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Reservations, online signing follow-up and contract approvals, from the
 * workbench tiles, the `+` menu and the contract list, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ReserveJobsTest {

    @get:Rule
    val standIn = StandInRule()

    @Before
    fun signIn() = standIn.signIn()

    /** The contract-approval tile lists the pending contracts; passing one moves it to the passed tab. */
    @Test
    fun approvingAPendingContractMovesItToThePassedTab() {
        val approvals = openTile("合同审批")
        assertEquals(ContactApprovalActivity::class.java.name, approvals.componentName.className)
        standIn.waitUntil { "刘洋" in texts(approvals) }
        val info = open(clickRow(approvals, "陈静"), ApprovalInfoActivity::class.java)
        standIn.waitUntil { "静安公寓1栋1单元101" in texts(info) }

        view(info, R.id.btn_pass).performClick()
        standIn.waitUntil { info.isFinishing }

        val review = review(1)
        assertEquals(5, review.get("status").asInt)
        assertEquals("张伟", review.get("reviewUserName").asString)
        val again = Robolectric.buildActivity(ContactApprovalActivity::class.java).setup().get()
        standIn.waitUntil { "刘洋" in texts(again) }
        assertFalse("陈静" in texts(again))
        (view(again, R.id.view_pager) as ViewPager).currentItem = 1
        standIn.waitUntil { "陈静" in texts(again) }
    }

    /** A contract of the contract list that waits for approval (conType 5) is passed from its own screen. */
    @Test
    fun pendingContractOfTheContractListIsPassedFromIt() {
        val wait = open(clickRow(contractList("陈静"), "陈静"), WaitApprovalInfoActivity::class.java)
        standIn.waitUntil { "上海 徐汇区 枫林小区 5号楼 402 B室" in texts(wait) || "静安公寓1栋1单元101" in texts(wait) }
        assertEquals(View.GONE, view(wait, R.id.btn_cancel).visibility)

        view(wait, R.id.btn_pass).performClick()
        standIn.waitUntil { wait.isFinishing }

        assertEquals(5, review(1).get("status").asInt)
        assertEquals(0, contract(12).get("conType").asInt)
    }

    /** An online signing waiting for the tenant (conType 4): the invitation is sent again, then cancelled. */
    @Test
    fun onlineSigningInvitationIsResentThenCancelled() {
        val wait = open(clickRow(contractList("孙丽"), "孙丽"), WaitApprovalInfoActivity::class.java)
        standIn.waitUntil { "13900000021" in texts(wait) }
        assertEquals(View.GONE, view(wait, R.id.btn_pass).visibility)

        view(wait, R.id.btn_send_again).performClick()
        confirm()
        standIn.waitUntil { wait.isFinishing }
        assertEquals(1, standIn.backend.store().getAsJsonArray("onlineContracts")[0].asJsonObject.get("sendCount").asInt)

        val again = open(clickRow(contractList("孙丽"), "孙丽"))
        standIn.waitUntil { "13900000021" in texts(again) }
        view(again, R.id.btn_cancel).performClick()
        confirm()
        standIn.waitUntil { again.isFinishing }
        assertEquals(0, standIn.backend.store().getAsJsonArray("onlineContracts").size())
        assertTrue(standIn.backend.store().getAsJsonArray("contracts").none { it.asJsonObject.get("id").asInt == 13 })
    }

    /** The reserve tile lists the open reservations; one opens with its tenant, deposit and actions. */
    @Test
    fun reserveTileListsReservationsAndOpensOne() {
        val list = openTile("预定")
        assertEquals(BillNoticeActivity::class.java.name, list.componentName.className)
        standIn.waitUntil { "周敏" in texts(list) }
        assertTrue("上海 徐汇区 枫林小区 3号楼 201" in texts(list))

        val info = open(clickRow(list, "周敏"), BookInfoActivity::class.java)
        standIn.waitUntil { "13900000031" in texts(info) }
        assertTrue("1000.0元" in texts(info))
        assertEquals(View.VISIBLE, view(info, R.id.btn_sign).visibility)
        assertEquals(View.VISIBLE, view(info, R.id.btn_revoke).visibility)
    }

    /** Revoking a reservation pays its deposit back; it can then be neither signed nor revoked. */
    @Test
    fun revokingAReservationRefundsTheDeposit() {
        val info = reservation()
        view(info, R.id.btn_revoke).performClick()
        val revoke = open(shadowOf(info).nextStartedActivity, RevokeContractActivity::class.java)
        val next = view(revoke, R.id.btn_next)
        standIn.waitUntil { next.visibility == View.VISIBLE }

        next.performClick()
        standIn.waitUntil { contract(11).has("bolt") }

        val bolt = contract(11).getAsJsonObject("bolt")
        assertEquals(1000.0, bolt.get("refund").asDouble, 0.0)
        assertEquals(2, bolt.getAsJsonArray("prList")[0].asJsonObject.get("typeId").asInt)
        val after = reservation()
        assertEquals(View.GONE, view(after, R.id.btn_sign).visibility)
        assertEquals(View.GONE, view(after, R.id.btn_revoke).visibility)
    }

    /** The `+` menu's reserve picks a house and books it with a deposit paid offline. */
    @Test
    fun reservationWithADepositFromThePlusMenu() {
        val book = bookForm()
        click(book, "线下支付定金")
        type(book, "姓名", "吴昊")
        type(book, "月租金（元）", "3600")
        type(book, "定金（元）", "800")
        form(book).getElementByTag("RENT")!!.value = DoubleDate(date(seedDate("2029-02-01")), date(seedDate("2030-01-31")))
        click(book, "创建预定")
        val stored = { standIn.backend.store().getAsJsonArray("contracts").map { it.asJsonObject }.firstOrNull { it.get("firstName")?.asString == "吴昊" } }
        standIn.waitUntil { stored() != null }

        val booked = stored()!!
        assertEquals(0, booked.get("constate").asInt)
        assertEquals(seedDate("2029-02-01"), booked.get("rentStart").asString)
        assertEquals(800.0, booked.get("paid").asDouble, 0.0)
    }

    /** The online reservation (the form's first type) needs phone and ID and waits for the tenant's payment. */
    @Test
    fun onlineReservationWaitsForTheTenantsPayment() {
        val book = bookForm()
        type(book, "姓名", "郑洁")
        type(book, "电话", "13900000041")
        type(book, "证件号", "11010519491231002X")
        type(book, "月租金（元）", "3600")
        type(book, "定金（元）", "500")
        form(book).getElementByTag("RENT")!!.value = DoubleDate(date(seedDate("2027-02-01")), date(seedDate("2028-01-31")))
        click(book, "创建预定")
        standIn.waitUntil { standIn.backend.requests().contains("POST online-reserve") }

        val booked = standIn.backend.store().getAsJsonArray("contracts").map { it.asJsonObject }.last()
        assertEquals("郑洁", booked.get("firstName").asString)
        assertEquals(1, booked.get("onlineStatus").asInt)
        assertFalse(standIn.backend.requests().contains("POST contracts/quick_save"))
    }

    /** A reservation without the tenant's name is stopped by the form: its message, and nothing is sent. */
    @Test
    fun reservationWithoutANameIsStoppedByTheForm() {
        val book = bookForm()
        click(book, "线下支付定金")
        click(book, "创建预定")
        standIn.waitUntil { ShadowToast.getLatestToast() != null }

        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast())
        assertFalse(standIn.backend.requests().any { it == "POST contracts/quick_save" || it == "POST online-reserve" })
    }

    /** A rejected contract moves to the rejected tab, where it shows its reviewer and can no longer be decided. */
    @Test
    fun rejectedContractMovesToTheRejectedTabWithoutActions() {
        val approvals = Robolectric.buildActivity(ContactApprovalActivity::class.java).setup().get()
        standIn.waitUntil { "刘洋" in texts(approvals) }
        val info = open(clickRow(approvals, "刘洋"), ApprovalInfoActivity::class.java)
        standIn.waitUntil { "静安公寓1栋1单元102" in texts(info) }
        view(info, R.id.btn_turn_down).performClick()
        standIn.waitUntil { info.isFinishing }
        assertEquals(10, review(2).get("status").asInt)

        val again = Robolectric.buildActivity(ContactApprovalActivity::class.java).setup().get()
        (view(again, R.id.view_pager) as ViewPager).currentItem = 2
        standIn.waitUntil { "刘洋" in texts(again) }
        val rejected = open(clickRow(again, "刘洋"), ApprovalInfoActivity::class.java)
        standIn.waitUntil { "静安公寓1栋1单元102" in texts(rejected) }
        assertTrue("张伟" in texts(rejected))
        assertEquals(View.GONE, view(rejected, R.id.btn_pass).visibility)
        assertEquals(View.GONE, view(rejected, R.id.btn_turn_down).visibility)
    }

    /** Signing a reservation opens the tenant contract filled from it; the contract takes its place. */
    @Test
    fun signingAReservationMakesItATenantContract() {
        val info = reservation()
        view(info, R.id.btn_sign).performClick()
        val tenant = open(shadowOf(info).nextStartedActivity, TenantActivity::class.java)
        standIn.waitUntil { "周敏" in texts(tenant) }
        click(tenant, "已签纸质合同")
        view(tenant, R.id.btn_next).performClick()
        standIn.waitUntil { standIn.backend.requests().contains("POST contracts/quick_save") }

        assertEquals(1, contract(11).get("constate").asInt)
        contractList("周敏")
        val reservations = Robolectric.buildActivity(BillNoticeActivity::class.java).setup().get()
        standIn.waitUntil { standIn.backend.requests().count { it == "GET dashboards" } == 1 && "预定" in texts(reservations) }
        standIn.waitUntilQuiet()
        assertFalse("周敏" in texts(reservations))
    }

    private fun contract(id: Int) = standIn.backend.store().getAsJsonArray("contracts")
        .map { it.asJsonObject }.first { it.get("id").asInt == id }

    private fun review(id: Int) = standIn.backend.store().getAsJsonArray("contractReviews")
        .map { it.asJsonObject }.first { it.get("id").asInt == id }

    // ------------------------------------------------------------------ screens

    /** The seed's reservation, opened as the reservation list opens it, once its detail is shown. */
    private fun reservation(): Activity {
        val info = Robolectric.buildActivity(BookInfoActivity::class.java, Intent().putExtra("id", 11)).setup().get()
        standIn.waitUntil { "13900000031" in texts(info) }
        return info
    }

    /** The contract list of the workbench's contract tile, once it shows this name. */
    private fun contractList(name: String): Activity {
        val contracts = openTile("合同")
        standIn.waitUntil { name in texts(contracts) }
        return contracts
    }

    /** The reservation form of the `+` menu's reserve, for the house picked in the house search. */
    private fun bookForm(): Activity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        while (shadowOf(main).nextStartedActivity != null) {
            // the location permission request of the start
        }
        view(main, R.id.mReleaseVg).performClick()
        shadowOf(main.application).latestPopupWindow.contentView.findViewById<View>(R.id.more_window_reserve)!!.performClick()
        val search = open(shadowOf(main).nextStartedActivity, SearchHouseActivity::class.java)
        (view(search, R.id.searchView) as SearchView).setQuery("外滩花园", false)
        val houses = view(search, R.id.listView) as ListView
        standIn.waitUntil { houses.adapter.count > 0 }
        houses.performItemClick(houses.getChildAt(0), 0, 0)
        standIn.waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        val book = open(shadowOf(main).nextStartedActivity, BookActivity::class.java)
        standIn.waitUntil { "姓名" in texts(book) }
        return book
    }

    private fun form(book: Activity) = (book as BookActivity).supportFragmentManager.fragments.filterIsInstance<BookFragment>()[0].form

    private fun date(text: String) = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(text)!!

    /** Types into the form row with this title. */
    private fun type(screen: Activity, title: String, text: String) {
        var row: View = find(screen, title)!!
        while (row.parent !is RecyclerView) row = row.parent as View
        fun edit(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { edit(g.getChildAt(it)) } }
        // The form takes what was typed when the field loses focus.
        edit(row)!!.apply { requestFocus(); setText(text); clearFocus() }
    }

    private fun click(screen: Activity, text: String) = clickable(find(screen, text)!!).performClick()

    /** Taps the confirm button of the dialog shown last. */
    private fun confirm() {
        val dialog = ShadowDialog.getLatestDialog()
        val views = mutableListOf<View>()
        fun walk(v: View) {
            views.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(dialog.window!!.decorView)
        views.first { (it as? TextView)?.text?.toString() == "确定" }.performClick()
    }

    /** Starts the main screen and taps the workbench tile with this title; returns the screen it opens. */
    private fun openTile(title: String): Activity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        standIn.waitUntil { title in texts(main) }
        while (shadowOf(main).nextStartedActivity != null) {
            // the location permission request of the start
        }
        clickable(find(main, title)!!).performClick()
        return open(shadowOf(main).nextStartedActivity)
    }

    private fun open(intent: Intent, type: Class<out Activity>? = null): Activity {
        val screen = Class.forName(intent.component!!.className)
        type?.let { assertEquals(it, screen) }
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(screen as Class<Activity>, intent).setup().get()
    }

    /** Taps the list row that shows this text; returns the screen it starts. */
    private fun clickRow(screen: Activity, text: String): Intent {
        var row: View = find(screen, text)!!
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        return shadowOf(screen).nextStartedActivity
    }

    private fun view(screen: Activity, id: Int): View = screen.findViewById(id)!!

    private fun clickable(view: View): View = if (view.isClickable) view else clickable(view.parent as View)

    private fun find(screen: Activity, text: String): View? = views(screen).firstOrNull { (it as? TextView)?.text?.toString() == text }

    private fun texts(screen: Activity) = views(screen).mapNotNull { (it as? TextView)?.text?.toString() }

    /** The shown views of a screen, laid out first so that list rows exist. */
    private fun views(screen: Activity): List<View> {
        val root = screen.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 4000)
        val all = mutableListOf<View>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            // Without animations a list drops the rows it replaces at once.
            (v as? RecyclerView)?.itemAnimator = null
            all.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return all
    }
}
