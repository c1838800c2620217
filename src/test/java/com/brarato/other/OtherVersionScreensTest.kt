package com.brarato.other

import android.widget.ToggleButton
import com.brarato.R
import com.brarato.StandInRule
import com.brarato.device.Screens
import com.brarato.modules.message.ui.activity.MessageSwitchActivity
import com.brarato.ui.widget.CustomItemSwitch
import android.view.View
import com.brarato.device.row
import com.brarato.device.text
import com.brarato.modules.reserve.activity.ReserveActivity
import com.brarato.modules.reserve.activity.ReserveCancelActivity
import com.brarato.modules.reserve.activity.ReserveDetailActivity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.brarato.device.all
import com.brarato.device.find
import com.brarato.modules.promotion.data.PromotionStatusEnum
import com.brarato.modules.promotion.ui.activity.PromotionActivity
import com.brarato.modules.promotion.ui.activity.PromotionHouseActivity
import com.brarato.modules.promotion.ui.activity.PromotionOnlineOfflineActivity
import com.brarato.modules.promotion.ui.fragment.PromotionOnlineOfflineFragment
import org.robolectric.RuntimeEnvironment
import android.os.Handler
import android.os.Looper
import com.brarato.service.model.BaseHttpMethod
import org.junit.After
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import backend.BackendStandIn.seedDate
import java.time.LocalDate
import org.robolectric.shadows.ShadowDialog
import android.widget.TextView
import com.aigestudio.wheelpicker.WheelPicker
import com.brarato.modules.house.detail.activity.HouseDetailActivity
import com.brarato.modules.contract.ui.activity.detail.ContractDetailActivity
import com.brarato.ui.widget.BottomButton
import com.brarato.modules.contract.new_contract.activity.TenantContractActivity
import com.brarato.modules.contract.new_contract.activity.ViewBillActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The other version's screens, opened by their Intent (nothing on the main line opens
 * them), against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class OtherVersionScreensTest {

    @get:Rule
    val standIn = StandInRule()

    @get:Rule
    val screens = Screens()

    private val http = BaseHttpMethod.getInstance()
    private val retrofit = BaseHttpMethod::class.java.getDeclaredField("retrofit").apply { isAccessible = true }
    private var plain: Any? = null

    @Before
    fun signIn() {
        // On Android, Retrofit hands enqueued calls' results to the main thread (its Android
        // platform); on the test JVM it would call back on OkHttp's threads. These screens'
        // NetCallback updates views, so the results are posted to the main looper as on a device.
        plain = retrofit.get(http)
        val main = Handler(Looper.getMainLooper())
        retrofit.set(http, http.retrofit.newBuilder().callbackExecutor { main.post(it) }.build())
        standIn.signIn()
    }

    @After
    fun plainCallbacks() = retrofit.set(http, plain)

    private fun store(name: String) = standIn.backend.store().getAsJsonArray(name).map { it.asJsonObject }

    /** The sound switches show the stored states; turning one on stores it. */
    @Test
    fun soundSwitchesShowAndChangeTheStoredStates() {
        val screen = screens.launch<MessageSwitchActivity>()
        fun toggle(id: Int): ToggleButton = screen.findViewById<CustomItemSwitch>(id)!!.toggleBtn
        standIn.waitUntil { toggle(R.id.customSwitch_money).isChecked }
        assertTrue(toggle(R.id.customSwitch_repair).isChecked)
        assertFalse(toggle(R.id.customSwitch_clean).isChecked)

        toggle(R.id.customSwitch_clean).performClick()
        standIn.waitUntil { store("msgSoundStates").first { it["templateId"].asInt == 62 }["status"].asInt == 1 }
    }

    /**
     * ReserveActivity and ReserveDetailActivity: the stored reservation, its detail, its 签约
     * (the tenant contract form filled from it), and revoking it.
     */
    @Test
    @Config(qualifiers = "h3000dp")
    fun reservationListDetailAndRevoke() {
        val list = screens.launch<ReserveActivity>()
        standIn.waitUntil { list.text("上海 徐汇区 枫林小区 3号楼 201") != null }
        assertNotNull(list.text("承租人：周敏"))
        assertNotNull(list.text("已确认"))
        list.row("承租人：周敏").performClick()

        val detail = screens.open<ReserveDetailActivity>(list)
        standIn.waitUntil { detail.text("13900000031") != null }
        detail.findViewById<View>(R.id.btn_sign)!!.performClick()
        val sign = screens.open<TenantContractActivity>(detail)
        standIn.waitUntil { sign.text("承租人姓名") != null }
        listOf("上海 徐汇区 枫林小区 3号楼 201", "周敏", "13900000031", seedDate("2027-01-01"), seedDate("2027-12-31")).forEach { assertNotNull(it, sign.text(it)) }
        val revoke = detail.findViewById<android.widget.Button>(R.id.btn_revoke)!!
        assertEquals("撤销", revoke.text.toString())
        revoke.performClick()

        val cancel = screens.open<ReserveCancelActivity>(detail)
        val next = cancel.findViewById<View>(R.id.btn_next)!!
        standIn.waitUntil { next.visibility == View.VISIBLE }
        next.performClick()
        standIn.waitUntil { store("contracts").first { it["id"].asInt == 11 }.has("bolt") }
    }

    /** PromotionOnlineOfflineActivity, all channels: the listed and unlisted houses of the first channel; listing one stores it. */
    @Test
    fun listingAHouseOnTheFirstOpenedChannel() {
        val screen = screens.launch<PromotionOnlineOfflineActivity>(
            Intent(RuntimeEnvironment.getApplication(), PromotionOnlineOfflineActivity::class.java).putExtra("isOnline", true))
        fun tab(status: PromotionStatusEnum) = screen.supportFragmentManager.fragments.filterIsInstance<PromotionOnlineOfflineFragment>()
            .first { it.arguments!!.getSerializable("type") == status }.view!!
        standIn.waitUntil { screen.text("待推广(3)") != null }
        // The first channel's lists load when it is chosen in the title's channel menu (the
        // choice the screen makes by itself may come before the lists are laid out).
        screen.findViewById<View>(R.id.toolbarTxt)!!.performClick()
        val channels = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        standIn.waitUntil { channels.find("闲鱼租房") != null }
        rowOf(channels.find("闲鱼租房")!!).performClick()
        standIn.waitUntil { tab(PromotionStatusEnum.PROMOTION).find("王府小区301室") != null }
        assertNotNull(screen.text("闲鱼租房"))
        val waiting = tab(PromotionStatusEnum.TOBEPROMOTION)
        standIn.waitUntil { waiting.find("外滩花园3号1201室") != null }

        rowOf(waiting.find("外滩花园3号1201室")!!).performClick()
        waiting.findViewById<View>(R.id.tv_confirm)!!.performClick()
        standIn.waitUntil { store("housePromotions").any { it["houseId"].asInt == 1 && it["channel"].asInt == 15 && it["listed"].asInt == 1 } }
    }

    /** PromotionActivity and PromotionHouseActivity: the campaign's button opens the vacant houses; one is enrolled with a discount. */
    @Test
    fun enrollingAVacantHouseInTheCampaign() {
        val campaign = screens.launch<PromotionActivity>()
        standIn.waitUntil { campaign.text("立即报名") != null }
        campaign.text("立即报名")!!.performClick()

        val houses = screens.open<PromotionHouseActivity>(campaign)
        standIn.waitUntil { houses.text("外滩花园3号1201室") != null }
        assertNotNull(houses.text("外滩公寓1号502室-A"))
        assertEquals(null, houses.text("王府小区301室"))
        // The discounts arrive in a load of their own; until then the sheet offers none.
        standIn.waitUntilQuiet()
        houses.row("外滩花园3号1201室").performClick()
        houses.findViewById<View>(R.id.tv_confirm)!!.performClick()
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        standIn.waitUntil { sheet.find("首月租金9折") != null }
        rowOf(sheet.find("首月租金9折")!!).performClick()

        standIn.waitUntil { store("campaignHouses").any { it["houseId"].asInt == 1 && it["discountId"].asInt == 1 } }
        standIn.waitUntil { houses.text("首月租金9折") != null }
    }

    /**
     * The other version's new_contract TenantContractActivity, from the old house detail's
     * "add contract": the form for the stored house; a paper contract filled in, its bills
     * previewed and created.
     */
    @Test
    @Config(qualifiers = "h3000dp")
    fun tenantContractForAStoredHouseIsPreviewedAndCreated() {
        val house = screens.launch<HouseDetailActivity>(Intent(RuntimeEnvironment.getApplication(), HouseDetailActivity::class.java)
            .putExtra("houseId", 1).putExtra("roomId", 0).putExtra("bizType", 1))
        standIn.waitUntil { house.text("可出租") != null }
        house.text("添加合同")!!.performClick()

        val form = screens.open<TenantContractActivity>(house)
        standIn.waitUntil { form.text("承租人姓名") != null }
        assertNotNull(form.text("外滩花园3号1201室"))
        assertNotNull(form.text("电子签章剩余10份，请充值"))

        form.text("纸质合同")!!.performClick()
        type(form, "手机号", "13900000051")
        type(form, "承租人姓名", "钱枫")
        type(form, "证件号码", "11010519491231002X")
        type(form, "月租金(元)", "6500")
        rowOf(form.text("一年")!!).performClick()
        form.text("下一步:账单")!!.performClick()
        standIn.waitUntil { shadowOf(form).peekNextStartedActivity() != null }

        val bills = screens.open<ViewBillActivity>(form)
        val total = bills.findViewById<TextView>(R.id.tx_total_price)!!
        standIn.waitUntil { total.text.isNotEmpty() }
        // The deposit (a month's rent and the door card's 100) and twelve months' rent.
        assertEquals("84,600.00", total.text.toString())
        bills.findViewById<View>(R.id.btn_create)!!.performClick()
        standIn.waitUntil { store("contracts").any { it["firstName"]?.asString == "钱枫" } }
        val stored = store("contracts").first { it["firstName"]?.asString == "钱枫" }
        assertEquals(1, stored["houseId"].asInt)
        // 一年 from today: the day before the same date a year on (from Feb 29, Feb 28).
        val today = LocalDate.now()
        assertEquals(today.withDayOfMonth(1).plusYears(1).plusDays(today.dayOfMonth - 2L).toString(), stored["rentEnd"].asString)
        assertEquals(13, store("bills").count { it["contractId"].asInt == stored["id"].asInt })
    }

    /** Types into the form row with this title (the form takes it when the field loses focus). */
    private fun type(screen: android.app.Activity, title: String, text: String) {
        val edit = rowOf(screen.text(title)!!).all().first { it is android.widget.EditText } as android.widget.EditText
        edit.apply { requestFocus(); setText(text); clearFocus() }
    }

    /** The list row that holds this view. */
    private fun rowOf(view: View): View {
        var row = view
        while (row.parent !is RecyclerView) row = row.parent as View
        return row
    }

    /** The other version's house.detail.HouseDetailActivity: the stored house; its business state set to fitting out is stored. */
    @Test
    @Config(qualifiers = "h3000dp")
    fun oldHouseDetailShowsTheHouseAndChangesItsState() {
        val detail = screens.launch<HouseDetailActivity>(Intent(RuntimeEnvironment.getApplication(), HouseDetailActivity::class.java)
            .putExtra("houseId", 1).putExtra("roomId", 0).putExtra("bizType", 1))
        standIn.waitUntil { detail.text("外滩花园3号1201室") != null }
        assertNotNull(detail.text("中山东一路1号"))
        assertNotNull(detail.text("可出租"))

        detail.text("可出租")!!.performClick()
        val picker = ShadowDialog.getLatestDialog()
        picker.findViewById<WheelPicker>(R.id.wheelView)!!.setSelectedItemPosition(1)
        picker.findViewById<TextView>(R.id.okBtn)!!.performClick()
        standIn.waitUntil { store("houses").first { it["id"].asInt == 1 }["decorateStatus"]?.asInt == 1 }
        standIn.waitUntil { detail.text("配置中") != null }
    }

    /** The other version's contract.ui.activity.detail.ContractDetailActivity: the stored contract; deleting it removes it. */
    @Test
    fun oldContractDetailShowsTheContractAndDeletesIt() {
        val detail = screens.launch<ContractDetailActivity>(Intent(RuntimeEnvironment.getApplication(), ContractDetailActivity::class.java)
            .putExtra("contractId", 1))
        val address = detail.findViewById<TextView>(R.id.txt_address)!!
        standIn.waitUntil { address.text.toString() == "外滩公寓1号502室-B" }
        assertTrue(detail.findViewById<TextView>(R.id.txt_name_phone)!!.text.toString().contains("13912345678"))
        assertEquals("在租中", detail.findViewById<TextView>(R.id.txt_status)!!.text.toString())

        detail.findViewById<BottomButton>(R.id.bottom_contract_info)!!.lastButton!!.performClick()
        ShadowDialog.getLatestDialog().window!!.decorView.find("确认")!!.performClick()
        standIn.waitUntil { store("contracts").none { it["id"].asInt == 1 } }
    }
}
