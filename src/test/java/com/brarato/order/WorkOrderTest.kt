/*
 * Drives the viewing-appointment, repair and cleaning screens under Robolectric. Each test builds
 * a list activity, then reaches the add or handling screen through `openAction` or `openRow`.
 * Those helpers check the started class and wait until the form has rows. The tests set form
 * `Element` values directly instead of typing, then wait either for the screen to finish or for
 * the handling log to reach a given size. Finally they read the backend's "viewOrders", "repairs"
 * or "cleans" arrays. `actions` scrolls the form to its last row so the log's texts are laid out
 * before they are read.
 */
package com.brarato.order

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.SearchView
import android.view.inputmethod.EditorInfo
import android.widget.ListView
import android.widget.TextView
import com.brarato.R
import com.brarato.StandInRule
import com.brarato.form.model.PickerElement
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.modules.device.ui.activity.CleanActivity
import com.brarato.modules.device.ui.activity.CleanAddActivity
import com.brarato.modules.device.ui.activity.CleanManagerActivity
import com.brarato.modules.device.ui.activity.RepairActivity
import com.brarato.modules.device.ui.activity.RepairAddActivity
import com.brarato.modules.device.ui.activity.RepairManagerActivity
import com.brarato.modules.device.ui.activity.ViewOrderActivity
import com.brarato.modules.device.ui.activity.ViewOrderManagerActivity
import com.brarato.service.entity.response.CleanMappingResponse
import com.brarato.service.entity.response.RepairMappingResponse
import com.brarato.service.entity.response.SearchHouseResponse
import com.brarato.service.manager.UserManager
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The work-order block's viewing appointments, repairs and cleaning, from their lists
 * to the handling screen, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class WorkOrderTest {

    @get:Rule
    val standIn = StandInRule()

    /** An open appointment is handled (handler, urgency, note) and finished: it moves to the done tab. */
    @Test
    fun viewingAppointmentIsHandledAndMovesToDone() {
        standIn.signIn()
        val screen = Robolectric.buildActivity(ViewOrderActivity::class.java).setup().get()
        // Waits until the open tab holds two rows that have their address texts.
        val open = standIn.rows(screen, 0, 2)
        assertEquals("外滩花园3号1201室", open[0])

        val manager = standIn.openRow(screen, 0, 0, ViewOrderManagerActivity::class.java)
        // The status element is kept aside and set last, after the handler, urgency and note.
        val status = element<Int>(manager, "status")
        // The second employee of the signed-in session; the store then records that employee's
        // name, "李娜".
        element<Any>(manager, "trackUserId").value = UserManager.getInstance().employees[1]
        // Urgency 10 is stored under `viewState`.
        element<Int>(manager, "state").value = 10
        manager.findViewById<TextView>(R.id.edit_add_recorder)!!.apply {
            text = "已约好周六"
            // The note is sent by the keyboard's done action, not by a button.
            onEditorAction(EditorInfo.IME_ACTION_DONE)
        }
        status.value = 2
        // After the four changes above, the test expects four log entries.
        standIn.waitUntil { actions(manager).size == 4 }

        val order = standIn.backend.store().getAsJsonArray("viewOrders")[0].asJsonObject
        assertEquals(2, order["status"].asInt)
        assertEquals(10, order["viewState"].asInt)
        assertEquals("李娜", order["trackUserName"].asString)
        // The log entry joins the signed-in user's name directly to the note, with no separator.
        assertEquals("张伟已约好周六", actions(manager).first { it.endsWith("周六") })
        // A freshly built list reads again: the handled order now sits in tab 1, leaving one open
        // order in tab 0.
        val again = Robolectric.buildActivity(ViewOrderActivity::class.java).setup().get()
        assertEquals(listOf("外滩公寓1号502室-A"), standIn.rows(again, 0, 1))
        assertEquals(listOf("外滩花园3号1201室"), standIn.rows(again, 1, 1))
    }

    /** A repair added from the list's add action, picking the house, shows in the open list and is taken in hand. */
    @Test
    fun repairIsAddedAndHandled() {
        standIn.signIn()
        val screen = Robolectric.buildActivity(RepairActivity::class.java).setup().get()
        val add = standIn.openAction(screen, RepairAddActivity::class.java)
        element<String>(add, "applyName").value = "王芳"
        val house = pickHouse(add)
        // Sets the repair type to the second child of the area value; `!!` requires that area
        // value to be set already.
        element<Any>(add, "repairTypeId").value = (element<RepairMappingResponse>(add, "repairAreaId").value!!.child[1])
        element<String>(add, "remark").value = "插座没电"
        // Pairs tomorrow's date with a time slot; only the slot string is checked, as `orderTime`.
        element<DoubleValue<Date, String>>(add, "order").value = DoubleValue(tomorrow(), "13:00-18:00")
        add.findViewById<android.view.View>(R.id.btn_next)!!.performClick()
        standIn.waitUntil { add.isFinishing }

        // Fetched before the status change and asserted again at the end. The final check only
        // passes if the store updates this same JSON object in place.
        val repair = standIn.backend.store().getAsJsonArray("repairs")[0].asJsonObject
        // The picked item is expected to be stored as `repairItemId` 121.
        assertEquals(121, repair["repairItemId"].asInt)
        assertEquals("13:00-18:00", repair["orderTime"].asString)
        // The row reads the picked house address followed by the area, type and item names, joined
        // with " > ".
        assertEquals(listOf("$house > 厨房 > 电路 > 插座"), standIn.rows(screen, 0, 1))
        val manager = standIn.openRow(screen, 0, 0, RepairManagerActivity::class.java)
        element<Int>(manager, "status").value = 4
        // Only the status changed, so one log entry is expected.
        standIn.waitUntil { actions(manager).size == 1 }
        assertEquals(4, repair["status"].asInt)
    }

    /** A cleaning added with its type shows in the open list; its urgency is raised from the handling screen. */
    @Test
    fun cleaningIsAddedAndHandled() {
        standIn.signIn()
        val screen = Robolectric.buildActivity(CleanActivity::class.java).setup().get()
        val add = standIn.openAction(screen, CleanAddActivity::class.java)
        element<String>(add, "applyName").value = "王芳"
        val house = pickHouse(add)
        // The cleaning type is built directly, with id 2; its name is what the list row shows.
        element<CleanMappingResponse>(add, "cleanType").value = CleanMappingResponse(2, "深度保洁")
        element<String>(add, "remark").value = "退租后保洁"
        element<DoubleValue<Date, String>>(add, "apply").value = DoubleValue(tomorrow(), "09:00-13:00")
        add.findViewById<android.view.View>(R.id.btn_next)!!.performClick()
        standIn.waitUntil { add.isFinishing }

        assertEquals(listOf("$house > 深度保洁"), standIn.rows(screen, 0, 1))
        val manager = standIn.openRow(screen, 0, 0, CleanManagerActivity::class.java)
        // Urgency 5 is stored as `priority`.
        element<Int>(manager, "state").value = 5
        standIn.waitUntil { actions(manager).size == 1 }
        val clean = standIn.backend.store().getAsJsonArray("cleans")[0].asJsonObject
        assertEquals(5, clean["priority"].asInt)
        assertEquals("09:00-13:00", clean["orderTime"].asString)
    }

    /** A cleaning sent without its fields gives the form's first message; nothing reaches the stand-in. */
    @Test
    fun cleaningWithoutFieldsIsNotSent() {
        standIn.signIn()
        val add = standIn.openAction(Robolectric.buildActivity(CleanActivity::class.java).setup().get(), CleanAddActivity::class.java)
        // Sends the empty form; the toast carries the message of the first required field.
        add.findViewById<android.view.View>(R.id.btn_next)!!.performClick()

        assertEquals("请填写保洁人", ShadowToast.getTextOfLatestToast())
        // No request starting with "POST clean" reached the backend.
        assertTrue(standIn.backend.requests().none { it.startsWith("POST clean") })
    }

    /**
     * The handling screen's rules: the planned time goes out in 24-hour form and comes back on the
     * next read; a note of blanks is not sent; a closed order is read-only, without the note box.
     */
    @Test
    fun handlingRulesOfTimeNotesAndClosedOrders() {
        standIn.signIn()
        val screen = Robolectric.buildActivity(ViewOrderActivity::class.java).setup().get()
        // Waits for both open rows before tapping the second one.
        standIn.rows(screen, 0, 2)
        val manager = standIn.openRow(screen, 0, 1, ViewOrderManagerActivity::class.java)
        // `GregorianCalendar` months count from 0, hence `monthValue - 1`: March (3) becomes 2.
        // Hours and minutes are set, so seconds and milliseconds are 0.
        val day = java.time.LocalDate.now().plusDays(19)
        val time = java.util.GregorianCalendar(day.year, day.monthValue - 1, day.dayOfMonth, 15, 30).time
        element<Date>(manager, "visitTime").value = time
        // A note of three blanks, sent with the done action.
        manager.findViewById<TextView>(R.id.edit_add_recorder)!!.apply { text = "   "; onEditorAction(EditorInfo.IME_ACTION_DONE) }
        // The one expected log entry comes from the visit-time change, since the blank note is not
        // sent.
        standIn.waitUntil { actions(manager).size == 1 }
        val order = standIn.backend.store().getAsJsonArray("viewOrders")[1].asJsonObject
        // `LocalDate.toString` gives yyyy-MM-dd, so 15:30 must go out in 24-hour form with zero
        // seconds.
        assertEquals("$day 15:30:00", order["visitTime"].asString)
        assertTrue(standIn.backend.requests().none { it.startsWith("POST view-order/track") })

        // Closes the order by editing the store directly, then opens a new handling screen for id
        // 2, which reads it back.
        order.addProperty("status", 5)
        val closed = Robolectric.buildActivity(ViewOrderManagerActivity::class.java,
            Intent().putExtra("manager_id", 2)).setup().get()
        standIn.waitUntil { formOf(closed).adapter?.itemCount ?: 0 > 0 }
        // Equality holds because the `Date` was built with zero seconds and milliseconds, matching
        // the stored seconds-precision text.
        assertEquals(time, element<Date>(closed, "visitTime").value)
        // The picker shows the label for status 5.
        assertEquals("已关闭", (element<Int>(closed, "status") as PickerElement<Int>).displayValue)
        assertTrue(listOf("trackUserId", "visitTime", "state", "status").all { element<Any>(closed, it).isDisabled })
        assertEquals(android.view.View.GONE, closed.findViewById<android.view.View>(R.id.edit_add_recorder)!!.visibility)
    }

    /**
     * Searches a house of the stand-in in the form's house search and taps the first result; the
     * address picked.
     */
    private fun pickHouse(form: Activity): String {
        // Uses the first house in the store; the key is the first four characters of
        // `addressFull`, or of `estateName` when `addressFull` is absent (`take` keeps shorter
        // strings whole).
        val house = standIn.backend.store().getAsJsonArray("houses")[0].asJsonObject
        val key = (house["addressFull"] ?: house["estateName"]).asString.take(4)
        // Clicking the search element opens the house-search dialog, taken here as the latest
        // dialog.
        element<Any>(form, "search").didClicked()
        val dialog = ShadowDialog.getLatestDialog()
        // The query is set without submitting, so the test polls until results fill the list.
        dialog.findViewById<SearchView>(com.brarato.fangzhuzhu.R.id.searchView)!!.setQuery(key, false)
        val found = dialog.findViewById<ListView>(com.brarato.fangzhuzhu.R.id.listView)!!
        standIn.waitUntil { found.adapter.count > 0 }
        // Clicks position 0 with a null view and id 0.
        found.performItemClick(null, 0, 0)
        // Returns the address the element now holds, which callers use to build the expected row
        // text.
        return element<SearchHouseResponse>(form, "search").value!!.addressFull!!
    }

    /**
     * 24 × 3600 × 1000 = 86,400,000 ms, which fits in an `Int` before being added to the `Long`;
     * the result is the same clock time one day later.
     */
    private fun tomorrow(): Date = Date(System.currentTimeMillis() + 24 * 3600 * 1000)

    /** The entries of the handling screen's action log, as shown. */
    private fun actions(screen: Activity): List<String> {
        // The action log is the form's last row, so the list is scrolled to position `itemCount -
        // 1` first.
        val form = formOf(screen)
        // The log is the form's last row: scrolled into view so the list lays it out.
        form.scrollToPosition(form.adapter!!.itemCount - 1)
        // Runs the layout passes so the log's rows exist before every `comment` text in the window
        // is collected.
        idle()
        return texts(screen.window.decorView, R.id.comment)
    }
}
