package com.brarato.device

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brarato.StandInRule
import com.brarato.modules.device.ui.activity.MineDeviceActivity
import com.brarato.modules.device.ui.activity.MineDeviceTypeInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import com.brarato.R
import com.brarato.base.widget.TitleBar
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import com.brarato.app.enumpackage.DeviceTypeEnum
import com.brarato.form.helper.Form
import android.widget.EditText
import com.brarato.modules.device.ui.activity.RechargeRecorderActivity
import com.brarato.modules.device.ui.activity.SetMeterActivity
import com.brarato.form.model.Element
import com.brarato.modules.device.ui.activity.AuthorizeLockActivity
import com.brarato.modules.device.ui.activity.DeviceLockAuthActivity
import com.brarato.service.entity.response.LockAuthType
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Smart devices (locks, power, cold and hot water meters) from the account tab's
 * devices entry, against the backend stand-in the devices report through.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceJobsTest {

    @get:Rule
    val standIn = StandInRule()

    @get:Rule
    val screens = Screens()

    /** The device types with their counts; a type opens its devices grouped by estate. */
    @Test
    fun browseDevicesByTypeAndEstate() {
        standIn.signIn()
        val types = screens.launch<MineDeviceActivity>()
        standIn.waitUntil { types.text("智能门锁") != null }
        types.row("智能门锁").performClick()
        val list = open<MineDeviceTypeInfoActivity>(types)
        standIn.waitUntil { list.text("阳光花园1栋1单元101-A") != null }
        assertNotNull(list.text("翠湖苑2栋3单元502-B"))
        // Only the estate picked in the drawer.
        list.findViewById<android.support.v4.widget.DrawerLayout>(R.id.drawerLayout)!!.openDrawer(android.view.Gravity.START, false)
        standIn.waitUntil { list.text("翠湖苑") != null }
        // A load still unanswered would undo the estate picked below.
        standIn.waitUntilQuiet()
        list.row("翠湖苑").performClick()
        standIn.waitUntil { list.text("阳光花园1栋1单元101-A") == null }
        assertNotNull(list.text("翠湖苑2栋3单元502-B"))
        // The filter: online locks only.
        list.action(R.drawable.icon_filter).performClick()
        val filter = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        standIn.waitUntil { filter.all().any { it is TextView && it.text.toString() == "在线" } }
        filter.all().first { it is TextView && it.text.toString() == "在线" }.performClick()
        standIn.waitUntil { list.text("翠湖苑2栋3单元502-B") == null }
        assertTrue(standIn.backend.requests().last().startsWith("GET inteligent/locks"))
    }

    /**
     * The swipe menu cuts the power off and on again: the state the meter reports changes,
     * and the reloaded row shows it.
     */
    @Test
    fun switchPowerOffAndOnFromTheSwipeMenu() {
        standIn.signIn()
        val list = devices(DeviceTypeEnum.DEVICE_TYPE_ELECTRIC)
        standIn.waitUntil { list.text("停电") != null }
        list.text("停电")!!.performClick()
        standIn.waitUntil { list.text("恢复供电") != null }
        assertEquals("断电成功", ShadowToast.getTextOfLatestToast())
        assertEquals(2, device(3)["tripState"].asInt)
        assertNotNull(list.text("断电"))

        list.text("恢复供电")!!.performClick()
        standIn.waitUntil { list.text("停电") != null }
        assertEquals(1, device(3)["tripState"].asInt)
        assertTrue(standIn.backend.requests().containsAll(listOf("GET inteligent/ele-meters/3", "PUT inteligent/ele-meters/3/switch-off", "PUT inteligent/ele-meters/3/switch-on")))
    }

    /**
     * Water is switched by the water meter's own id (cold and hot); a lock online opens, an
     * offline wifi lock has its state read again instead.
     */
    @Test
    fun waterSwitchesAndLockOpening() {
        standIn.signIn()
        val cold = devices(DeviceTypeEnum.DEVICE_TYPE_WATER)
        standIn.waitUntil { cold.text("停水") != null }
        cold.text("停水")!!.performClick()
        standIn.waitUntil { cold.text("恢复供水") != null }
        assertEquals(2, device(4)["tripState"].asInt)

        val hot = devices(DeviceTypeEnum.DEVICE_TYPE_HOT_WATER)
        standIn.waitUntil { hot.text("停水") != null }
        hot.text("停水")!!.performClick()
        standIn.waitUntil { hot.text("恢复供水") != null }
        assertEquals(2, device(5)["tripState"].asInt)

        val locks = devices(DeviceTypeEnum.DEVICE_TYPE_LOCK)
        standIn.waitUntil { locks.text("翠湖苑2栋3单元502-B") != null }
        menuOf(locks, "翠湖苑2栋3单元502-B").performClick()
        standIn.waitUntil { standIn.backend.requests().contains("GET inteligent/locks/2") }
        assertEquals("该设备已离线，请稍后再试", ShadowToast.getTextOfLatestToast())
        menuOf(locks, "阳光花园1栋1单元101-A").performClick()
        standIn.waitUntil { ShadowToast.getTextOfLatestToast() == "开锁成功" }
        assertEquals(1, standIn.backend.store().getAsJsonArray("lockOpenings").size())
    }

    /** A user without the code to cut water off is told so, and nothing is switched. */
    @Test
    fun waterCutNeedsItsOwnPermission() {
        standIn.backend.store().getAsJsonObject("permissions").add("13800000001", com.google.gson.JsonParser.parseString(
            "{\"discountType\": 0, \"codeList\": [\"DEVICE_R\", \"ELEMETER_F\", \"WATERMETER_O\"]}"))
        standIn.signIn()
        val cold = devices(DeviceTypeEnum.DEVICE_TYPE_WATER)
        standIn.waitUntil { cold.text("停水") != null }
        cold.text("停水")!!.performClick()
        assertEquals(cold.getString(R.string.tip_no_close_water_permission), ShadowToast.getTextOfLatestToast())
        assertEquals(1, device(4)["tripState"].asInt)
        assertTrue(standIn.backend.requests().none { it.startsWith("GET inteligent/water-meters/") })
    }

    /**
     * An online lock's authorisations: add one, edit its name, freeze and unfreeze another,
     * delete the new one.
     */
    @Test
    fun authoriseALock() {
        standIn.signIn()
        val auths = lockAuths()
        val add = addAuth(auths)
        add.form.set("phone", "13900000009")
        add.form.set("name", "李雷")
        add.form.set("openType", LockAuthType(2, "手机开门", "App", 1, 0, 0))
        add.findViewById<View>(R.id.btn_next)!!.performClick()
        standIn.waitUntil { add.isFinishing }
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast())

        auths.onRefresh()
        standIn.waitUntil { auths.text("李雷") != null }
        assertEquals("手机开门", auths.row("李雷").findViewById<TextView>(R.id.tv_item_auth_type)!!.text.toString())
        auths.row("李雷").findViewById<View>(R.id.content)!!.performClick()
        val edit = screens.open<AuthorizeLockActivity>(auths)
        standIn.waitUntil { edit.form.getElementByTag("name")?.value == "李雷" }
        edit.form.set("name", "李雷雷")
        edit.findViewById<View>(R.id.btn_next)!!.performClick()
        standIn.waitUntil { edit.isFinishing }
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast())
        auths.onRefresh()
        standIn.waitUntil { auths.text("李雷雷") != null }

        toggleOf(auths, "王小明").performClick()
        standIn.waitUntil { toggleOf(auths, "王小明").text == "恢复" }
        assertEquals(1, auth("王小明")["status"].asInt)
        toggleOf(auths, "王小明").performClick()
        standIn.waitUntil { toggleOf(auths, "王小明").text == "冻结" }
        assertEquals(0, auth("王小明")["status"].asInt)

        auths.row("李雷雷").findViewById<View>(R.id.right_delete)!!.performClick()
        standIn.waitUntil { auths.text("李雷雷") == null }
        assertEquals(listOf("王小明"), standIn.backend.store().getAsJsonArray("lockAuths").map { it.asJsonObject["name"].asString })
    }

    /** A new authorisation without a phone number is not sent: the form names the missing field. */
    @Test
    fun authorisationWithoutPhoneIsNotSent() {
        standIn.signIn()
        val add = addAuth(lockAuths())
        add.form.set("name", "李雷")
        add.form.set("openType", LockAuthType(2, "手机开门", "App", 1, 0, 0))
        add.findViewById<View>(R.id.btn_next)!!.performClick()
        assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast())
        assertTrue(standIn.backend.requests().none { it.startsWith("POST inteligent/locks") })
        assertEquals(false, add.isFinishing)
    }

    /** The authorisations of the online lock, opened from its row in the lock list. */
    private fun lockAuths(): DeviceLockAuthActivity {
        val locks = devices(DeviceTypeEnum.DEVICE_TYPE_LOCK)
        standIn.waitUntil { locks.text("阳光花园1栋1单元101-A") != null }
        locks.row("阳光花园1栋1单元101-A").findViewById<View>(R.id.content)!!.performClick()
        val auths = screens.open<DeviceLockAuthActivity>(locks)
        standIn.waitUntil { auths.text("王小明") != null }
        return auths
    }

    /** The add screen from the authorisations' bottom button, with its form built. */
    private fun addAuth(auths: DeviceLockAuthActivity): AuthorizeLockActivity {
        auths.text("门锁授权")!!.performClick()
        val add = screens.open<AuthorizeLockActivity>(auths)
        standIn.waitUntil { add.form.getElementByTag("phone") != null }
        return add
    }

    /**
     * A power meter's info from its row; a recharge raises the tenant's balance and shows in
     * the meter's recharge records.
     */
    @Test
    fun rechargeAPowerMeterAndSeeTheRecord() {
        standIn.signIn()
        val meter = meterInfo(DeviceTypeEnum.DEVICE_TYPE_ELECTRIC, "阳光花园1栋1单元101-A")
        standIn.waitUntil { meter.text("120.5度") != null }
        assertNotNull(meter.text("1.5元/度"))

        val pop = recharge(meter, "15")
        assertEquals("10度", pop.findViewById<TextView>(R.id.tx_in)!!.text.toString())
        pop.findViewById<View>(R.id.btn_recharge)!!.performClick()
        standIn.waitUntil { ShadowToast.getTextOfLatestToast() == "充值成功" }
        assertEquals(45.0, device(3)["flatmateBalance"].asDouble, 0.001)

        meter.findViewById<View>(R.id.btn_recharge_recorder)!!.performClick()
        val records = screens.open<RechargeRecorderActivity>(meter)
        standIn.waitUntil { records.text("+15.0元") != null }
        assertNotNull(records.text("充值10.0度"))
        assertNotNull(records.text("45.0元"))
    }

    /** The same for hot water: its info and recharge go to the hot-water meter, priced per ton. */
    @Test
    fun hotWaterRechargeBuysTonsAtItsPrice() {
        standIn.signIn()
        val meter = meterInfo(DeviceTypeEnum.DEVICE_TYPE_HOT_WATER, "翠湖苑2栋3单元502")
        standIn.waitUntil { meter.text("25.0元/吨") != null }
        val pop = recharge(meter, "50")
        assertEquals("2吨", pop.findViewById<TextView>(R.id.tx_in)!!.text.toString())
        pop.findViewById<View>(R.id.btn_recharge)!!.performClick()
        standIn.waitUntil { ShadowToast.getTextOfLatestToast() == "充值成功" }
        assertTrue(standIn.backend.requests().contains("POST inteligent/hot-water-meters/5/charge"))
        assertEquals(50.0, device(5)["flatmateBalance"].asDouble, 0.001)
    }

    /** A recharge without an amount asks for one and sends nothing. */
    @Test
    fun rechargeWithoutAmountIsNotSent() {
        standIn.signIn()
        val meter = meterInfo(DeviceTypeEnum.DEVICE_TYPE_WATER, "阳光花园1栋1单元101-A")
        standIn.waitUntil { meter.text("35.2吨") != null }
        recharge(meter, "").findViewById<View>(R.id.btn_recharge)!!.performClick()
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast())
        assertTrue(standIn.backend.requests().none { it.endsWith("/charge") })
    }

    /** The info screen of the meter in this row of a type's device list. */
    private fun meterInfo(type: DeviceTypeEnum, address: String): SetMeterActivity {
        val list = devices(type)
        standIn.waitUntil { list.text(address) != null }
        list.row(address).findViewById<View>(R.id.content)!!.performClick()
        return screens.open(list)
    }

    /** The recharge pop-up of a meter's info screen, with this amount typed in. */
    private fun recharge(meter: Activity, amount: String): View {
        meter.findViewById<View>(R.id.btn_recharge)!!.performClick()
        val pop = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        pop.findViewById<EditText>(R.id.edit_money)!!.setText(amount)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return pop
    }

    @Suppress("UNCHECKED_CAST")
    private fun Form.set(tag: String, value: Any?) {
        (getElementByTag(tag) as Element<Any?>).value = value
    }

    private fun toggleOf(auths: Activity, name: String) = auths.row(name).findViewById<TextView>(R.id.right_toggle)!!

    private fun auth(name: String) = standIn.backend.store().getAsJsonArray("lockAuths").map { it.asJsonObject }.first { it["name"].asString == name }

    /** The devices of a type, as the device types screen opens them. */
    private fun devices(type: DeviceTypeEnum) = screens.launch<MineDeviceTypeInfoActivity>(
        Intent(RuntimeEnvironment.getApplication(), MineDeviceTypeInfoActivity::class.java).putExtra("deviceTypeEnum", type))

    private fun device(id: Int) = standIn.backend.store().getAsJsonArray("devices").map { it.asJsonObject }.first { it["id"].asInt == id }

    /** The swipe menu of the device row showing this address. */
    private fun menuOf(list: Activity, address: String): View = list.row(address).findViewById(R.id.right_menu)!!

    private inline fun <reified A : Activity> open(from: Activity): A = screens.open(from)
}
