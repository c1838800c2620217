package com.brarato.contract

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.brarato.R
import com.brarato.StandInRule
import com.brarato.modules.contract.ui.activity.ContractDetailActivity
import com.brarato.modules.contract.ui.activity.LivingCostsActivity
import com.brarato.modules.contract.ui.activity.NewContractActivity
import com.brarato.modules.contract.ui.activity.OwnerActivity
import com.brarato.modules.contract.ui.activity.PreViewBillActivity
import com.brarato.modules.contract.ui.activity.PreViewContractActivity
import com.brarato.modules.contract.ui.activity.RenewalContractActivity
import com.brarato.modules.contract.ui.activity.TenantActivity
import com.brarato.modules.house.ui.activity.SearchHouseActivity
import com.ocr.aliocrlibrary.camera.CameraActivity
import android.support.v7.widget.SearchView
import android.webkit.WebView
import android.widget.ListView
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView
import com.brarato.modules.contract.ui.activity.ResetTenantActivity
import com.brarato.modules.contract.ui.activity.RoomItemsActivity
import com.brarato.ui.activity.MainActivity
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import backend.BackendStandIn.seedDate
import java.time.LocalDate
import com.brarato.modules.filtermenu.service.event.FilterBySearchEvent
import com.eightbitlab.rxbus.Bus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.greenrobot.eventbus.EventBus
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import com.google.gson.JsonParser

/**
 * The contract jobs, from the workbench's contracts tile, the `+` menu and the
 * contract detail, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class ContractJobsTest {

    @get:Rule
    val standIn = StandInRule()

    /**
     * The contract screens talk over the default EventBus; screens left open by earlier tests in
     * the JVM would answer this test's events too, so each test starts with a fresh one.
     */
    @Before
    fun signIn() {
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        // The contracts and bills of contract.json alone (ids 1 and 2): the other groups' ones stay out.
        for (name in listOf("contracts", "bills")) {
            val all = standIn.backend.store().getAsJsonArray(name)
            all.filter { it.asJsonObject["id"].asInt > 2 }.forEach { all.remove(it) }
        }
        standIn.signIn()
    }

    /**
     * The tenant tab lists the tenant contracts; a lease that has ended shows as 已退租 and the
     * status filter's 在租中 leaves it out; a search narrows the list.
     */
    @Test
    fun browseAndSearchContracts() {
        // 李雷's lease of bill.json, 2020-03-01 to 2021-02-28, never checked out.
        val bill = JsonParser.parseReader(javaClass.getResourceAsStream("/backend/bill.json")!!.reader()).asJsonObject
        standIn.backend.store().getAsJsonArray("contracts").add(bill["contracts"].asJsonArray.first { it.asJsonObject["id"].asInt == 102 })
        val screen = Robolectric.buildActivity(NewContractActivity::class.java).setup().get()
        standIn.waitUntil { names(screen).isNotEmpty() }
        assertEquals(listOf("王芳", "李雷"), names(screen))
        assertEquals("已退租", visibleList(screen)!!.getChildAt(1).findViewById<TextView>(R.id.tv_item_status)!!.text.toString())

        (view(screen, "合同状态").parent as View).performClick()
        standIn.waitUntil { views(screen).count { it is TextView && it.text.toString() == "在租中" } == 2 }
        var option = views(screen).last { it is TextView && it.text.toString() == "在租中" }
        while (option.parent !is RecyclerView) option = option.parent as View
        option.performClick()
        standIn.waitUntil { names(screen) == listOf("王芳") }

        Bus.send(FilterBySearchEvent("王府小区"))
        standIn.waitUntil { names(screen).isEmpty() }
    }

    /**
     * A list item opens the contract detail: the contract, bills and tenant tabs, the room
     * items and the living costs.
     */
    @Test
    fun contractDetailFromTheList() {
        val list = Robolectric.buildActivity(NewContractActivity::class.java).setup().get()
        standIn.waitUntil { names(list).isNotEmpty() }
        visibleList(list)!!.getChildAt(0).performClick()
        val detail = open<ContractDetailActivity>(list)
        standIn.waitUntil { texts(detail).contains("HT000001") }

        assertEquals("王芳", detail.findViewById<TextView>(R.id.tv_item_name)!!.text.toString())
        assertEquals("在租中", detail.findViewById<TextView>(R.id.tv_item_status)!!.text.toString())
        assertTrue(texts(detail).containsAll(listOf("合同", "账单", "租客", "3月一付/押1", "2500.0 元")))
        tap(row(detail, "房间物品"))
        val items = open<RoomItemsActivity>(detail)
        assertEquals(1, (items.window.decorView.findViewsById(R.id.recyclerView).first() as RecyclerView).adapter!!.itemCount)
        tap(row(detail, "生活费用"))
        val costs = open<LivingCostsActivity>(detail)
        assertEquals(1, (costs.window.decorView.findViewsById(R.id.recyclerView).first() as RecyclerView).adapter!!.itemCount)
    }

    /** The tenant tab of the detail saves a changed name and phone; the detail then shows them. */
    @Test
    fun editTheTenant() {
        val detail = detail(1)
        view(detail, "租客").performClick()
        standIn.waitUntil { views(detail).any { it is EditText && it.text.toString() == "13912345678" } }
        type(edit(detail, "王芳"), "王芳芳")
        type(edit(detail, "13912345678"), "13912340000")
        view(detail, "保存修改").performClick()
        standIn.waitUntil { standIn.backend.requests().contains("PUT contract-person/1") }

        val again = detail(1)
        assertEquals("王芳芳", again.findViewById<TextView>(R.id.tv_item_name)!!.text.toString())
        assertEquals("13912340000", contract(1)["mobilePhone"].asString)
    }

    /** The detail, opened again for another contract while it runs, shows that contract. */
    @Test
    fun detailReopenedForAnotherContract() {
        val controller = Robolectric.buildActivity(ContractDetailActivity::class.java, Intent().putExtra("contractId", 1)).setup()
        val name = controller.get().findViewById<TextView>(R.id.tv_item_name)!!
        standIn.waitUntil { name.text.toString() == "王芳" }
        controller.newIntent(Intent().putExtra("contractId", 2))
        standIn.waitUntil { name.text.toString() == "赵强" }
    }

    /** "delete" on the detail, confirmed, removes the contract and its bills; the list loses it. */
    @Test
    fun deleteAContract() {
        val detail = detail(1)
        view(detail, "删除").performClick()
        confirm()
        open<MainActivity>(detail)

        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertTrue(standIn.backend.store().getAsJsonArray("bills").none { it.asJsonObject["contractId"].asInt == 1 })
        val list = Robolectric.buildActivity(NewContractActivity::class.java).setup().get()
        standIn.waitUntil { standIn.backend.requests().contains("GET fm-contract-list") }
        assertEquals(emptyList<String>(), names(list))
    }

    /**
     * "renew" on the detail opens the renewal form with the old terms; a new period a year on
     * stores a follow-up contract tagged as a renewal, with its own bills.
     */
    @Test
    fun renewAContract() {
        val detail = detail(1)
        view(detail, "续租").performClick()
        val renew = open<RenewalContractActivity>(detail)
        standIn.waitUntil { texts(renew).contains(seedDate("2026-03-01")) }
        view(renew, seedDate("2026-03-01")).performClick()
        pick(renew, LocalDate.parse(seedDate("2027-03-01")))
        view(renew, "1年").performClick()
        view(renew, "已签纸质合同").performClick()
        views(renew).first { it.id == R.id.btn_next }.performClick()
        standIn.waitUntil { standIn.backend.requests().contains("POST contracts/1/renew") }
        confirm()

        val renewed = contract(3)
        assertEquals(seedDate("2027-03-01"), renewed["rentStart"].asString)
        assertEquals(5, renewed["tagId"].asInt)
        assertEquals("王芳", renewed["firstName"].asString)
        assertEquals(listOf(2500.0, 7500.0, 7500.0, 7500.0, 7500.0), bills(3).map { it["payment"].asDouble })
    }

    /**
     * "reset" on the detail, confirmed, opens the tenant reset form; a new rent saves over the
     * same contract and its bills are made again from it.
     */
    @Test
    fun resetAContract() {
        val detail = detail(1)
        view(detail, "重置").performClick()
        confirm()
        val reset = open<ResetTenantActivity>(detail)
        standIn.waitUntil { texts(reset).contains("王芳") }
        type(field(reset, "月租金（元）"), "2600")
        view(reset, "重置并创建合同").performClick()
        standIn.waitUntil { standIn.backend.requests().contains("POST contracts/quick_save") }

        assertEquals(2, standIn.backend.store().getAsJsonArray("contracts").size())
        assertEquals(2600.0, contract(1)["price"].asDouble, 0.0)
        assertEquals(7800.0, bills(1).first { it["payNum"].asInt == 1 }["payment"].asDouble, 0.0)
    }

    /**
     * The `+` menu's tenant contract, a house picked on the search, then the paper contract
     * form: the ID-card reader doesn't recognise the photo, so the tenant is typed in; the bill
     * preview shows the bills of the dates, rent, deposit and cycle; the contract preview shows the
     * contract; the first bill is ticked as paid and the contract is created with its bills.
     */
    @Test
    fun createATenantContractOnPaper() {
        val tenant = pickHouse(R.id.more_window_rent, "外滩花园", TenantActivity::class.java)
        standIn.waitUntil { texts(tenant).contains("已签纸质合同") }
        view(tenant, "已签纸质合同").performClick()
        view(tenant, "身份证识别").performClick()
        val camera = shadowOf(tenant).nextStartedActivityForResult.intent
        assertEquals(CameraActivity::class.java.name, camera.component!!.className)
        shadowOf(tenant).receiveResult(camera, Activity.RESULT_OK, Intent().putExtra("contentType", "IDCardFront"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", field(tenant, "姓名").text.toString())
        type(field(tenant, "电话"), "13655556666")
        type(field(tenant, "姓名"), "陈晨")
        tap(row(tenant, "证件信息"))
        standIn.waitUntil { texts(tenant).contains("证件号") }
        type(field(tenant, "证件号"), "11010519491231002X")
        view(tenant, "完成").performClick()
        standIn.waitUntil { texts(tenant).contains("合同周期") }
        val start = LocalDate.now().plusDays(10)
        views(tenant).first { it is TextView && it.text.toString() == "请选择" && it.id == R.id.start_value }.performClick()
        pick(tenant, start)
        view(tenant, "1年").performClick()
        type(field(tenant, "月租金（元）"), "3000")

        view(tenant, "预览账单").performClick()
        val bills = open<PreViewBillActivity>(tenant)
        standIn.waitUntil { texts(bills).contains("入住前应付") }
        assertTrue(texts(bills).containsAll(listOf("押金·", "1期·", "后续账单", "12期·", "3,000.00")))
        view(tenant, "预览合同").performClick()
        val paper = open<PreViewContractActivity>(tenant)
        assertTrue(Shadow.extract<ShadowWebView>(paper.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data.contains("陈晨"))

        view(tenant, "创建合同").performClick()
        standIn.waitUntil { texts(tenant).contains("确定并创建") }
        standIn.waitUntil { views(tenant).any { it.id == R.id.ll_container } }
        views(tenant).first { it.id == R.id.ll_container }.performClick()
        view(tenant, "确定并创建").performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        standIn.waitUntil { standIn.backend.requests().contains("POST contracts/quick_save") }

        val made = contract(3)
        assertEquals("陈晨", made["firstName"].asString)
        assertEquals(start.toString(), made["rentStart"].asString)
        assertEquals(3000.0, made["price"].asDouble, 0.0)
        assertEquals(13, bills(3).size)
    }

    /** The tenant contract form checks itself: without the tenant's phone nothing is sent and the form says so. */
    @Test
    fun aTenantContractWithoutPhoneIsNotSent() {
        val tenant = pickHouse(R.id.more_window_rent, "外滩花园", TenantActivity::class.java)
        standIn.waitUntil { texts(tenant).contains("已签纸质合同") }
        view(tenant, "已签纸质合同").performClick()
        type(field(tenant, "姓名"), "陈晨")
        view(tenant, "创建合同").performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

        assertEquals("请填写电话号码", ShadowToast.getTextOfLatestToast())
        assertTrue(standIn.backend.requests().none { it.startsWith("POST contracts/") })
    }

    /**
     * The `+` menu's owner contract on a whole house: the owner's name, period and rent make
     * an owner contract (billType 5) that the owner tab then lists.
     */
    @Test
    fun createAnOwnerContract() {
        val owner = pickHouse(R.id.more_window_owner, "外滩花园", OwnerActivity::class.java)
        standIn.waitUntil { texts(owner).contains("业主登记") }
        type(field(owner, "姓名"), "孙磊")
        views(owner).first { it is TextView && it.text.toString() == "请选择" && it.id == R.id.start_value }.performClick()
        val start = LocalDate.now().plusDays(15)
        pick(owner, start)
        view(owner, "1年").performClick()
        type(field(owner, "月租金（元）"), "5000")
        view(owner, "创建合同").performClick()
        standIn.waitUntil { views(owner).any { it.id == R.id.ll_container } }
        view(owner, "确定并创建").performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        standIn.waitUntil { standIn.backend.requests().contains("POST contracts/quick_save") }

        val made = contract(3)
        assertEquals(5, made["billType"].asInt)
        assertEquals("孙磊", made["firstName"].asString)
        assertEquals(start.toString(), made["rentStart"].asString)
    }

    /** From the main screen's `+` menu: the given entry, a house found by this text, its contract form. */
    private fun <T : Activity> pickHouse(entry: Int, text: String, form: Class<T>): T {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.mReleaseVg)!!.performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(entry)!!.performClick()
        val search = open<SearchHouseActivity>(main)
        search.findViewById<SearchView>(R.id.searchView)!!.setQuery(text, false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        val houses = search.findViewById<ListView>(R.id.listView)!!
        standIn.waitUntil { houses.adapter.count > 0 }
        houses.performItemClick(houses.getChildAt(0), 0, 0)
        var intent: Intent? = null
        standIn.waitUntil {
            intent = shadowOf(main).nextStartedActivity
            intent != null
        }
        assertEquals(form.name, intent!!.component!!.className)
        return Robolectric.buildActivity(form, intent).setup().get()
    }

    /** The text field of the form row with this title. */
    private fun field(screen: Activity, title: String) = row(screen, title).allViews().first { it is EditText } as EditText

    /** Presses the positive button of the dialog on show. */
    private fun confirm() {
        standIn.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Picks a day on the date picker a form opened. */
    private fun pick(screen: Activity, day: LocalDate) {
        shadowOf(Looper.getMainLooper()).idle()
        val picker = screen.fragmentManager.findFragmentByTag("contract_time") as DatePickerDialog
        picker.onDayOfMonthSelected(day.year, day.monthValue - 1, day.dayOfMonth)
        picker.notifyOnDateListener()
        picker.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun bills(contractId: Int) = standIn.backend.store().getAsJsonArray("bills")
        .map { it.asJsonObject }.filter { it["contractId"].asInt == contractId }

    private fun detail(id: Int): ContractDetailActivity {
        val screen = Robolectric.buildActivity(ContractDetailActivity::class.java,
            Intent().putExtra("contractId", id)).setup().get()
        standIn.waitUntil { texts(screen).contains("合同编号") }
        return screen
    }

    private fun contract(id: Int) = standIn.backend.store().getAsJsonArray("contracts")
        .map { it.asJsonObject }.first { it["id"].asInt == id }

    private fun views(screen: Activity) = screen.window.decorView.allViews().filter { it.isShown }

    /** The shown view with this text. */
    private fun view(screen: Activity, text: String) = views(screen).first { it is TextView && it.text.toString() == text }

    /** Types into a form field: the form takes a field's text when it loses the focus. */
    private fun type(field: EditText, text: String) {
        field.requestFocus()
        field.setText(text)
        field.clearFocus()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun edit(screen: Activity, text: String) = views(screen).first { it is EditText && it.text.toString() == text } as EditText

    /** The screen of this class that this one started (others it started are passed over), built and shown. */
    private inline fun <reified T : Activity> open(from: Activity): T {
        var intent: Intent? = null
        standIn.waitUntil {
            var next = shadowOf(from).nextStartedActivity
            while (next != null && next.component?.className != T::class.java.name) next = shadowOf(from).nextStartedActivity
            intent = next
            next != null
        }
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /** The texts of every shown text view of a screen. */
    private fun texts(screen: Activity): List<String> =
        screen.window.decorView.allViews().filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    /** The list row (or the clickable view) that holds the given text. */
    private fun row(screen: Activity, text: String): View {
        var v: View = screen.window.decorView.allViews().first { it is TextView && it.isShown && it.text.toString() == text }
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    /** A finger's tap on a form row (forms take clicks from touches on their list). */
    private fun tap(row: View) {
        val list = row.parent as RecyclerView
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun visibleList(screen: Activity) =
        screen.window.decorView.findViewsById(R.id.recyclerView_content).firstOrNull { it.isShown } as RecyclerView?

    /** The names on the visible contract list. */
    private fun names(screen: Activity): List<String> {
        val list = visibleList(screen) ?: return emptyList()
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_item_name)?.text?.toString() }
    }
}

/** This view and every view under it. */
fun View.allViews(): List<View> {
    val found = arrayListOf(this)
    if (this is ViewGroup) (0 until childCount).forEach { found.addAll(getChildAt(it).allViews()) }
    return found
}

/** Every view under this one with the given id. */
fun View.findViewsById(id: Int): List<View> {
    val found = ArrayList<View>()
    if (this.id == id) found.add(this)
    if (this is ViewGroup) (0 until childCount).forEach { found.addAll(getChildAt(it).findViewsById(id)) }
    return found
}
