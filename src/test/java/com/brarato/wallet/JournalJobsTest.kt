/*
 * Drives the bookkeeping form, the journal, its filter and month screens, the entry detail and the
 * search under Robolectric, against the backend held by StandInRule. Tests either post through the
 * UI and then read the backend's store and request log, or write entries straight into the store's
 * billLogs and check what the screens show. Loads are asynchronous, so every check on loaded data
 * first goes through standIn.waitUntil. The tall screen qualifier matters because findViewWithText
 * only matches views that are shown. A RecyclerView only lays out rows that fit on the screen.
 */
package com.brarato.wallet

import android.view.View
import android.widget.EditText
import com.brarato.R
import com.brarato.StandInRule
import com.brarato.base.widget.TitleBar
import com.brarato.modules.flow.ui.activity.FlowBillActivity
import com.brarato.modules.flow.ui.activity.FlowBillSearchActivity
import com.brarato.modules.flow.ui.activity.FlowFilterActivity
import com.brarato.modules.flow.ui.activity.FlowFilterMonthActivity
import com.brarato.modules.flow.ui.activity.TransactionsDetailActivity
import com.brarato.service.entity.litepal.BankData
import com.brarato.ui.activity.MainActivity
import com.brarato.ui.activity.account.AddAccountActivity
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.os.Looper
import java.time.Duration
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Bookkeeping from the `+` menu and the transaction journal, against the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class JournalJobsTest {

    /**
     * With the get: target the annotation lands on the public getter, which is where JUnit looks
     * for a rule; each test gets a fresh backend and session from it.
     */
    @get:Rule
    val standIn = StandInRule()

    /**
     * This custom getter formats the clock on every read, so each entry is dated the moment it is
     * added and falls in the current month and year.
     */
    private val now get() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())

    /**
     * An expense linked to a tenant's contract, with one fee item, is recorded from the `+`
     * menu; the stand-in holds it with the form's direction on every item and the journal shows it.
     */
    @Test
    fun bookkeepingEntryShowsInTheJournal() {
        // The form answers taps only through its list's touch events, so the row is tapped with
        // synthetic down and up events rather than performClick.
        val screen = bookkeeping()
        tapRow(screen.root.findViewWithText("相关租客")!!)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<android.support.v7.widget.SearchView>(R.id.searchView)!!.setQuery("王芳", false)
        val found = dialog.findViewById<android.widget.ListView>(R.id.listView)!!
        // Search results arrive asynchronously, so the first item is clicked only once the
        // dialog's adapter has at least one row.
        standIn.waitUntil { found.adapter.count > 0 }
        found.performItemClick(null, 0, 0)
        idle()
        // This picks the expense direction; its value ends up as hasPay 2 on each fee line checked
        // below.
        screen.root.clickText("支出")
        tapRow(screen.root.findViewWithText("费用项")!!)
        screen.root.clickText("添加费用项")
        // The form takes a typed value when the input loses focus.
        editOf(screen, "金额").apply { requestFocus(); setText("88.5"); clearFocus() }
        // The steps run in order: finish the fee item list, save the form, then confirm the dialog
        // that follows.
        screen.root.clickText("完成")
        screen.root.clickText("保存")
        screen.root.clickText("确定")

        // The post runs in the background, and the screen only finishes after the backend has
        // answered.
        standIn.waitUntil { screen.isFinishing }
        assertEquals("记账成功", ShadowToast.getTextOfLatestToast())
        // A new entry is appended to billLogs, so last() is the one just posted.
        val entry = standIn.backend.store().getAsJsonArray("billLogs").last().asJsonObject
        assertEquals(1, entry.get("billType").asInt)
        assertEquals(1, entry.get("contractId").asInt)
        // The line inherits the form's direction. hasPay 2 is the expense, while the income filter
        // in journalFilterMonthAndDetail keeps the hasPay 1 entry.
        assertEquals(2, entry.getAsJsonArray("lines")[0].asJsonObject.get("hasPay").asInt)

        val journal = Robolectric.buildActivity(FlowBillActivity::class.java).setup().get()
        standIn.waitUntil { journal.root.findViewWithText("记账·公司账户·王芳") != null }
        // An amount typed as 88.5 is shown with two decimals as 88.50; the row is matched by a
        // title built from source, account and tenant.
        assertEquals("88.50", (rowOf(journal.root.findViewWithText("记账·公司账户·王芳")!!)
            .findViewById<android.widget.TextView>(R.id.tv_price))!!.text.toString())
    }

    /** Without a fee item the form names what is missing and nothing is posted. */
    @Test
    fun withoutFeeItemsNothingIsPosted() {
        val screen = bookkeeping()
        screen.root.clickText("其他")
        // Confirming with no fee item added must be refused before any network call.
        screen.root.clickText("确定")

        assertEquals("请添加费用项", ShadowToast.getTextOfLatestToast())
        // The request log holds entries as method and path, so this checks that no bill was posted
        // at all.
        assertFalse(standIn.backend.requests().contains("POST bill-logs"))
        assertFalse(screen.isFinishing)
    }

    /**
     * The journal lists this year's entries; the filter keeps the incomes, the month pick
     * keeps this month, and an entry opens its detail with its fee lines.
     */
    @Test
    fun journalFilterMonthAndDetail() {
        standIn.signIn()
        // Entries are written before the journal opens, so its first load already contains both:
        // one with hasPay 1, one with hasPay 2.
        addEntry(1, 3000.0, "阳光小区3栋301")
        addEntry(2, 120.0, "阳光小区3栋302")
        val journal = Robolectric.buildActivity(FlowBillActivity::class.java).setup().get()
        // The hasPay 2 entry is awaited so the later wait for its disappearance really shows the
        // filter working.
        standIn.waitUntil { journal.root.findViewWithText("阳光小区3栋302") != null }

        // Title bar actions are found through their view tag, here the text action with the filter
        // label.
        journal.root.findAction { it is TitleBar.TextAction && it.text == "筛选" }!!.performClick()
        val filter = Robolectric.buildActivity(FlowFilterActivity::class.java, standIn.started(journal)).setup().get()
        filter.click(R.id.rb_payment_type_in)
        filter.click(R.id.tv_confirm)
        // The income choice keeps only the hasPay 1 entry, so the 302 row disappears while the 301
        // row stays.
        standIn.waitUntil { journal.root.findViewWithText("阳光小区3栋302") == null }
        assertTrue(journal.root.findViewWithText("阳光小区3栋301") != null)

        journal.click(R.id.img_date)
        val month = Robolectric.buildActivity(FlowFilterMonthActivity::class.java, standIn.started(journal)).setup().get()
        month.click(R.id.tv_filter_month)
        // The month picker is a dialog; confirming it closes the month screen right away.
        ShadowDialog.getLatestDialog().window!!.decorView.clickText("确定")
        assertTrue(month.isFinishing)
        // At least three journal loads are expected: the first one, one after the filter and one
        // after the month pick.
        standIn.waitUntil { standIn.backend.requests().count { it == "GET ower-account-bill" } >= 3 }

        standIn.waitUntil { journal.root.findViewWithText("阳光小区3栋301") != null }
        // The row is clicked rather than the text, since the click listener sits on the list item.
        rowOf(journal.root.findViewWithText("阳光小区3栋301")!!).performClick()
        val detail = Robolectric.buildActivity(TransactionsDetailActivity::class.java, standIn.started(journal)).setup().get()
        standIn.waitUntil { detail.root.findViewWithText("账单明细") != null }
        // The detail names the applicant from applyUserId 11 in the seed.
        assertTrue(detail.root.findViewWithText("张伟") != null)
    }

    /** The search finds entries by their address; clearing it empties the list. */
    @Test
    fun searchByAddress() {
        standIn.signIn()
        addEntry(1, 3000.0, "阳光小区3栋301")
        addEntry(2, 120.0, "锦绣花园5栋")
        val search = Robolectric.buildActivity(FlowBillSearchActivity::class.java).setup().get()
        val box = search.findViewById<android.support.v7.widget.SearchView>(R.id.searchView)!!
        box.setQuery("锦绣", false)
        // This advances the main looper clock by 400 ms, so work posted with a delay up to that
        // long runs before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))

        standIn.waitUntil { search.root.findViewWithText("锦绣花园5栋") != null }
        // Only the entry whose address contains the query is listed.
        assertNull(search.root.findViewWithText("阳光小区3栋301"))
        // Clearing the search empties the list shown.
        box.setQuery("", false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        // An empty query leaves no rows, rather than listing all entries again.
        standIn.waitUntil { search.root.findViewWithText("锦绣花园5栋") == null }
    }

    // ------------------------------------------------------------------ helpers

    /** `+` → bookkeeping, signed in, with the dictionaries the form reads loaded. */
    private fun bookkeeping(): AddAccountActivity {
        standIn.signIn()
        // The form reads bank and other dictionaries from LitePal, which are filled after sign-in
        // in the background, so the screen opens only once BankData has rows.
        standIn.waitUntil { LitePal.findAll(BankData::class.java).isNotEmpty() }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.click(R.id.mReleaseVg)
        // The accounting item sits in a popup window opened by the release button, not in the
        // activity's own views.
        latestPopup().findViewById<View>(R.id.more_window_accounting)!!.performClick()
        // started(main) skips permission intents without a component and returns the intent for
        // the next real screen.
        return Robolectric.buildActivity(AddAccountActivity::class.java, standIn.started(main)).setup().get()
    }

    /** The input of the form row with this title. */
    private fun editOf(screen: AddAccountActivity, title: String): EditText {
        // The title text is the anchor; the input is searched within the whole list row that holds
        // it.
        val row = rowOf(screen.root.findViewWithText(title)!!)
        var edit: View? = null
        fun find(v: View) {
            // The search goes depth first and keeps the first EditText it meets, so with several
            // inputs in a row the earliest in view order wins.
            if (v is EditText && edit == null) edit = v
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))
        }
        find(row)
        // If the row has no EditText, the cast of null throws and the test fails here.
        return edit as EditText
    }

    /** A journal entry paid now, by the seed's employee 张伟, with one fee line. */
    private fun addEntry(hasPay: Int, amount: Double, address: String) {
        val logs = standIn.backend.store().getAsJsonArray("billLogs")
        logs.add(JsonObject().apply {
            // Ids start at 100 and grow with the array size, so the first added entry gets 100 and
            // the next 101, clear of seed ids below 100 if any.
            addProperty("id", 100 + logs.size()); addProperty("billType", 1); addProperty("hasPay", hasPay)
            addProperty("payDate", now); addProperty("receType", 2); addProperty("applyUserId", 11)
            addProperty("addressFull", address); addProperty("paySource", 2); addProperty("tranType", 1)
            addProperty("bizType", 1); addProperty("paySourceStr", "账单")
            // The single fee line repeats the entry's hasPay, matching what the form posts.
            add("lines", JsonArray().apply { add(JsonObject().apply { addProperty("typeId", 1); addProperty("hasPay", hasPay); addProperty("amount", amount) }) })
        })
    }
}
