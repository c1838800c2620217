package com.brarato.device

import android.app.Activity
import android.content.Intent
import android.view.View
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import android.widget.TextView
import com.brarato.R
import com.brarato.StandInRule
import com.brarato.modules.device.ui.activity.meter.HistoryRecordersActivity
import com.brarato.modules.device.ui.activity.meter.MetersActivity
import com.brarato.modules.device.ui.activity.meter.RecorderMeterActivity
import com.brarato.service.entity.bean.MeterTypeBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/**
 * Manual meter reading from the account tab's meter-reading entry: the meters of a type with
 * their last reading, a new reading assigned to a contract's bill, the meter's history.
 */
@RunWith(RobolectricTestRunner::class)
class MeterJobsTest {

    @get:Rule
    val standIn = StandInRule()

    @get:Rule
    val screens = Screens()

    /** A reading of a rented room's power meter goes to its tenant's contract bill. */
    @Test
    fun recordAReadingForAContractBill() {
        standIn.signIn()
        val meters = meters()
        assertEquals("100.0度", meters.row("翠湖苑2栋3单元502-B").findViewById<TextView>(R.id.tx_pre_recorder)!!.text.toString())
        val reading = reading(meters, "翠湖苑2栋3单元502-B")
        standIn.waitUntil { reading.text("账单归属") != null }
        assertNotNull(reading.text("孙丽.待租客确认"))
        type(reading, "130.5")
        assertEquals("30.5度", reading.findViewById<TextView>(R.id.tx_scaleDiff)!!.text.toString())
        assertEquals("36.60元", reading.findViewById<TextView>(R.id.tx_price)!!.text.toString())
        reading.findViewById<View>(R.id.btn_recorder_meter)!!.performClick()
        standIn.waitUntil { reading.isFinishing }
        assertEquals("抄表成功", ShadowToast.getTextOfLatestToast())
        val stored = standIn.backend.store().getAsJsonArray("costRecords").last().asJsonObject
        assertEquals(130.5, stored["scale"].asDouble, 0.001)
        assertEquals(13, stored["contractId"].asInt)

        reading.text("归档")!!.performClick()
        val history = screens.open<HistoryRecordersActivity>(reading)
        standIn.waitUntil { history.text("仪表读数:130.5度") != null }
        assertNotNull(history.text("差值:30.5度"))
        assertNotNull(history.text("仪表读数:100.0度"))
        assertNotNull(history.text("已分配"))
    }

    /** A first reading without any value is not sent: the form asks for it. */
    @Test
    fun readingWithoutValueIsNotSent() {
        standIn.signIn()
        val reading = reading(meters(), "阳光花园1栋1单元101-A")
        // The form is filled once the contracts have come; the container shows before that.
        standIn.waitUntil { form(reading).getElementByTag("scale") != null && reading.findViewById<View>(R.id.ll_bottom_container)!!.visibility == View.VISIBLE }
        reading.findViewById<View>(R.id.btn_recorder_meter)!!.performClick()
        assertTrue(ShadowToast.showedToast("请输入仪表读数"))
        assertTrue(standIn.backend.requests().none { it.startsWith("POST cost_records") })
    }

    /**
     * A meter's first reading has no contract to choose: it is stored unassigned, and the filter
     * for meters read this month then shows it alone.
     */
    @Test
    fun firstReadingIsUnassignedAndCountsAsReadThisMonth() {
        standIn.signIn()
        val meters = meters()
        val reading = reading(meters, "阳光花园1栋1单元101-A")
        standIn.waitUntil { form(reading).getElementByTag("scale") != null }
        assertEquals(null, reading.text("账单归属"))
        type(reading, "12")
        reading.findViewById<View>(R.id.btn_recorder_meter)!!.performClick()
        standIn.waitUntil { reading.isFinishing }
        val stored = standIn.backend.store().getAsJsonArray("costRecords").last().asJsonObject
        assertEquals(0, stored["contractId"].asInt)

        meters.action(R.drawable.icon_filter).performClick()
        val filter = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        filter.findViewById<View>(R.id.btn_recorded)!!.performClick()
        filter.findViewById<View>(R.id.btn_sure)!!.performClick()
        standIn.waitUntil { meters.text("翠湖苑2栋3单元502-B") == null }
        assertNotNull(meters.text("阳光花园1栋1单元101-A"))
    }

    /** The meter-reading screen with the account tab's meter types, its first tab's meters loaded. */
    private fun meters(): MetersActivity {
        val types = arrayListOf(MeterTypeBean(1, "电"), MeterTypeBean(3, "冷水"))
        val meters = screens.launch<MetersActivity>(Intent(RuntimeEnvironment.getApplication(), MetersActivity::class.java).putExtra("meterType", types))
        standIn.waitUntil { meters.text("翠湖苑2栋3单元502-B") != null }
        return meters
    }

    /** The reading screen of the meter in this row. */
    private fun reading(meters: Activity, address: String): RecorderMeterActivity {
        meters.row(address).findViewById<View>(R.id.re_detail)!!.performClick()
        return screens.open(meters)
    }

    /** Enters the reading in the form's reading row. */
    @Suppress("UNCHECKED_CAST")
    private fun type(reading: Activity, value: String) {
        val form = form(reading)
        standIn.waitUntil { form.getElementByTag("scale") != null }
        (form.getElementByTag("scale") as Element<Any?>).value = value.toFloat()
        standIn.waitUntil { true }
    }

    private fun form(reading: Activity) = RecorderMeterActivity::class.java.getDeclaredField("form").apply { isAccessible = true }.get(reading) as Form
}
