package com.brarato.order

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.brarato.R
import com.brarato.StandInRule
import com.brarato.modules.customer.ui.activity.CreateCustomerActivity
import com.brarato.modules.customer.ui.activity.DevelopActivity
import com.brarato.modules.customer.ui.activity.HouseDevelopDetailActivity
import com.brarato.modules.customer.ui.activity.HouseDevelopEditActivity
import com.brarato.modules.customer.ui.activity.WithLookDetailActivity
import com.brarato.service.entity.litepal.ChannelData
import com.brarato.service.entity.litepal.HouseModelData
import org.litepal.LitePal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Customer leads and house-source leads, from the workbench tiles and the `+` menu,
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
// A screen tall enough for a detail's follow-up list below its lines of information.
@Config(qualifiers = "h1000dp")
class LeadTest {

    @get:Rule
    val standIn = StandInRule()

    /** The private and public lists, a call, a public lead's detail and follow-up, then claiming it. */
    @Test
    fun customerLeadIsCalledFollowedAndClaimed() {
        signIn()
        val screen = leads(customer = true)
        assertEquals(listOf("陈静"), names(screen, 0, 1))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        list(screen, 0).getChildAt(0).findViewById<android.view.View>(R.id.img_call_phone)!!.performClick()
        assertEquals("tel:13922220001", shadowOf(screen).nextStartedActivity.data.toString())

        assertEquals(listOf("刘洋"), names(screen, 1, 1))
        val detail = standIn.openRow(screen, 1, 0, WithLookDetailActivity::class.java)
        followUp(detail, "已电话联系")
        standIn.waitUntil { texts(detail.window.decorView, R.id.comment) == listOf("张伟：已电话联系") }
        assertEquals("转为私客", detail.findViewById<TextView>(R.id.tv_give_up)!!.text.toString())
        detail.findViewById<android.view.View>(R.id.tv_give_up)!!.performClick()
        standIn.waitUntil { detail.isFinishing }

        assertEquals(listOf("陈静", "刘洋"), names(screen, 0, 2))
    }

    /** A customer lead entered from the `+` menu shows in the private list, its missing amounts as "未填". */
    @Test
    fun createdCustomerLeadShowsInThePrivateList() {
        signIn()
        val create = Robolectric.buildActivity(CreateCustomerActivity::class.java).setup().get()
        standIn.waitUntil { formOf(create).adapter!!.itemCount > 0 }
        element<String>(create, "fullName").value = "黄磊"
        element<String>(create, "mobilePhone").value = "13922220003"
        create.findViewById<android.view.View>(R.id.btn_next)!!.performClick()
        standIn.waitUntil { standIn.backend.store().getAsJsonArray("customerLeads").size() == 3 }

        val screen = leads(customer = true)
        assertEquals(listOf("陈静", "黄磊"), names(screen, 0, 2))
        assertEquals("¥底价未填-高价未填 | 商圈未填", list(screen, 0).getChildAt(1).findViewById<TextView>(R.id.tv_content)!!.text.toString())
    }

    /** A public house-source lead's detail, a follow-up through its pop-up, and claiming it. */
    @Test
    fun houseLeadIsFollowedAndClaimed() {
        signIn()
        val screen = leads(customer = false)
        assertEquals(listOf("孙丽"), names(screen, 0, 1))
        assertEquals(listOf("周军"), names(screen, 1, 1))
        val detail = standIn.openRow(screen, 1, 0, HouseDevelopDetailActivity::class.java)
        assertTrue(detail.findViewById<TextView>(R.id.tv_detail_info)!!.text.contains("户型：两室一厅"))
        followUp(detail, "房东同意托管")
        standIn.waitUntil { texts(detail.window.decorView, R.id.comment) == listOf("张伟：房东同意托管") }
        detail.findViewById<android.view.View>(R.id.tv_give_up)!!.performClick()
        standIn.waitUntil { detail.isFinishing }
        assertTrue(ShadowToast.showedToast("已转为私房"))

        assertEquals(listOf("孙丽", "周军"), names(screen, 0, 2))
    }

    /** A house-source lead entered from the `+` menu, then edited from its detail. */
    @Test
    fun houseLeadIsCreatedAndEdited() {
        signIn()
        val create = Robolectric.buildActivity(HouseDevelopEditActivity::class.java).setup().get()
        element<String>(create, "name").value = "吴敏"
        element<String>(create, "phone").value = "13933330003"
        create.findViewById<android.view.View>(R.id.btn_next)!!.performClick()
        standIn.waitUntil { create.isFinishing }

        val screen = leads(customer = false)
        assertEquals(listOf("孙丽", "吴敏"), names(screen, 0, 2))
        val detail = standIn.openRow(screen, 0, 1, HouseDevelopDetailActivity::class.java)
        val edit = standIn.openAction(detail, HouseDevelopEditActivity::class.java)
        assertEquals("吴敏", element<String>(edit, "name").value)
        element<String>(edit, "address").value = "漕溪路5号"
        edit.findViewById<android.view.View>(R.id.btn_next)!!.performClick()
        standIn.waitUntil { detail.findViewById<TextView>(R.id.tv_detail_info)!!.text.contains("地址：漕溪路5号") }
        assertEquals("漕溪路5号", standIn.backend.store().getAsJsonArray("houseLeads")[2].asJsonObject["address"].asString)
    }

    /** Mistakes the screens check: a follow-up left empty and a house lead without a name send nothing. */
    @Test
    fun emptyFollowUpAndNamelessHouseLeadAreNotSent() {
        signIn()
        val detail = standIn.openRow(leads(customer = true).also { names(it, 0, 1) }, 0, 0, WithLookDetailActivity::class.java)
        followUp(detail, "  ")
        assertEquals("请填写跟进记录", ShadowToast.getTextOfLatestToast())
        val create = Robolectric.buildActivity(HouseDevelopEditActivity::class.java).setup().get()
        create.findViewById<android.view.View>(R.id.btn_next)!!.performClick()
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast())

        assertTrue(standIn.backend.requests().none { it.startsWith("POST") && !it.startsWith("POST sys/") && !it.startsWith("POST mpcs/") })
    }

    /** Giving up a private lead takes it off the follower's private list and into the public one. */
    @Test
    fun givenUpLeadMovesToThePublicList() {
        signIn()
        val screen = leads(customer = false)
        val detail = standIn.openRow(screen.also { names(it, 0, 1) }, 0, 0, HouseDevelopDetailActivity::class.java)
        assertEquals("放弃跟进", detail.findViewById<TextView>(R.id.tv_give_up)!!.text.toString())
        detail.findViewById<android.view.View>(R.id.tv_give_up)!!.performClick()
        standIn.waitUntil { detail.isFinishing }

        assertEquals("已放弃跟进", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("孙丽", "周军"), names(screen, 1, 2))
        assertEquals(0, standIn.backend.store().getAsJsonArray("houseLeads")[0].asJsonObject["trackUserId"].asInt)
    }

    /** Signs in and waits for the session's dictionaries (channels, layouts) in the local store. */
    private fun signIn() {
        standIn.signIn()
        standIn.waitUntil { LitePal.findAll(ChannelData::class.java).isNotEmpty() && LitePal.findAll(HouseModelData::class.java).isNotEmpty() }
    }

    /** The lead screen of a workbench tile: customer or house-source leads. */
    private fun leads(customer: Boolean): Activity =
        Robolectric.buildActivity(DevelopActivity::class.java, Intent().putExtra("isCustomer", customer)).setup().get()

    private fun names(screen: Activity, tab: Int, count: Int) = standIn.rows(screen, tab, count, R.id.tv_name)

    /** Opens the detail's follow-up pop-up, writes the note and sends it. */
    private fun followUp(detail: Activity, note: String) {
        detail.findViewById<android.view.View>(R.id.tv_follow_up)!!.performClick()
        idle()
        val popup = windowViews()
        (popup.last { it.id == R.id.edit_follow_up } as EditText).setText(note)
        popup.last { it.id == R.id.btn_follow_up }.performClick()
    }
}
