package com.brarato.other

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.brarato.R
import com.brarato.StandInRule
import com.brarato.device.Screens
import com.brarato.device.row
import com.brarato.device.text
import com.brarato.modules.house.share.ShareModel
import com.brarato.modules.house.share.ui.activity.ShareHouseActivity
import com.brarato.modules.house.ui.activity.HouseActionChangeActivity
import com.brarato.modules.house.ui.activity.VacantRoomActivity
import com.brarato.modules.settleapprove.ui.activity.SettleApproveDetailActivity
import com.brarato.modules.settleapprove.ui.activity.SettleApproveListActivity
import com.brarato.ui.widget.BottomButton
import com.freeler.iosdialog.IOSDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Screens of the other version, which nothing on the main line opens,
 * started by their Intent with the extras their code reads, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class OtherScreensTest {

    @get:Rule
    val standIn = StandInRule()

    @get:Rule
    val screens = Screens()

    /** Locking a house for all time with a shortcut reason; the stand-in then holds the lock. */
    @Test
    fun lockAHouse() {
        standIn.signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), HouseActionChangeActivity::class.java)
            .putExtra("type", HouseActionChangeActivity.LOCK).putExtra("bizType", 1).putExtra("houseId", 1).putExtra("roomId", 0)
        val screen = screens.launch<HouseActionChangeActivity>(intent)
        screen.row("员工使用").performClick()
        screen.findViewById<View>(R.id.btn_sure)!!.performClick()

        standIn.waitUntil { screen.isFinishing }
        val lock = standIn.backend.store().getAsJsonArray("houses")[0].asJsonObject.getAsJsonObject("lockHouse")
        assertEquals("员工使用", lock.get("lockReason").asString)
        assertTrue(lock.get("allTimeLock").asBoolean)
    }

    /** The vacant houses and rooms with their count; a search narrows them. */
    @Test
    fun vacantRooms() {
        standIn.signIn()
        val screen = screens.launch<VacantRoomActivity>()
        standIn.waitUntil { screen.text("外滩花园3号1201室") != null }
        assertNotNull(screen.text("外滩公寓1号502室-A"))
        assertNull(screen.text("外滩公寓1号502室-B"))
        val count = screen.findViewById<TextView>(com.brarato.fangzhuzhu.R.id.tv_count)!!
        assertEquals(screen.getString(R.string.format_house_count, 2), count.text.toString())

        shadowOf(screen).clickMenuItem(R.id.item_search)
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<EditText>(R.id.search)!!.setText("外滩公寓")
        standIn.waitUntil { screen.text("外滩花园3号1201室") == null }
        assertNotNull(screen.text("外滩公寓1号502室-A"))
        assertEquals(screen.getString(R.string.format_house_count, 1), count.text.toString())
        assertTrue(standIn.backend.requests().last().startsWith("GET vacantRoom/app-quickSearch"))
    }

    /**
     * A listed house's share info opens the share screen; the poster shows the house and the
     * employee, and sending it goes to the WeChat SDK, which finds no WeChat here.
     */
    @Test
    fun shareAHouse() {
        standIn.signIn()
        // The app's share entry: it reads the house's share info and opens the share screen with it.
        val vacant = screens.launch<VacantRoomActivity>()
        ShareModel.getHouseState(1, 1, 0)
        standIn.waitUntil { shadowOf(vacant).peekNextStartedActivity() != null }
        val share = screens.open<ShareHouseActivity>(vacant)
        standIn.waitUntil { share.text("管家：张伟 13800000001") != null }
        assertNotNull(share.text("6500元/月"))
        share.text("微信好友")!!.performClick()
        assertEquals("您未安装微信应用，无法分享到微信", ShadowToast.getTextOfLatestToast())
    }

    /**
     * A pending move-out settlement opened from the list and passed with a remark; the
     * approved tab then lists it.
     */
    @Test
    fun approveASettlement() {
        standIn.signIn()
        val list = screens.launch<SettleApproveListActivity>()
        standIn.waitUntil { list.text("上海黄浦区南京东路1号101室") != null }
        list.row("上海黄浦区南京东路1号101室").performClick()
        val detail = screens.open<SettleApproveDetailActivity>(list)
        standIn.waitUntil { detail.findViewById<TextView>(R.id.txt_price)!!.text.isNotEmpty() }
        assertEquals("86.5", detail.findViewById<TextView>(R.id.txt_price)!!.text.toString())
        detail.findViewById<EditText>(R.id.ext_approve_remark)!!.setText("押金已退")
        detail.findViewById<BottomButton>(R.id.bottomBtn)!!.mainButton!!.performClick()
        (ShadowDialog.getLatestDialog() as IOSDialog).getView<View>(R.id.tv_positive).performClick()

        standIn.waitUntil { detail.isFinishing }
        val approval = standIn.backend.store().getAsJsonArray("unrents")[0].asJsonObject.getAsJsonObject("approval")
        assertEquals(2, approval.get("unrentStatus").asInt)
        assertEquals("押金已退", approval.get("approvalRemark").asString)
        list.text("已审批")!!.performClick()
        standIn.waitUntil { list.text("已通过") != null }
    }
}
