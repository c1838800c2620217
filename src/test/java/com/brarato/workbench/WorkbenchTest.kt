/*
 * Checks the main screen's workbench under chosen permission codes. Each test stores a codeList
 * for one phone number in the backend's permissions data, signs in, builds MainActivity and
 * empties the queue of intents started during launch. Clicks on tiles, the publish popup and the
 * QR icon are then checked against the next started intent, a toast, or the backend's request log.
 */
package com.brarato.workbench

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brarato.contract.allViews
import org.robolectric.annotation.Config
import com.brarato.R
import com.brarato.StandInRule
import com.brarato.modules.customer.ui.activity.DevelopActivity
import com.brarato.modules.house.ui.activity.CreateEntireHouseActivity
import com.brarato.modules.flow.ui.activity.FlowBillActivity
import com.brarato.ui.activity.MainActivity
import com.brarato.ui.activity.PayBarCodeActivity
import com.brarato.ui.widget.MenuView
import com.brarato.ui.widget.SheetView
import com.brarato.modules.device.ui.activity.ViewOrderActivity
import com.brarato.order.opened
import com.brarato.order.rows
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The main screen's workbench tab, its collection QR code and the `+` publish menu. */
@RunWith(RobolectricTestRunner::class)
class WorkbenchTest {

    @get:Rule
    val standIn = StandInRule()

    /** Signs in an account holding only these permission codes and opens the main screen. */
    private fun mainWith(vararg codes: String): Activity {
        // The backend's users/pmsion-info route returns the permissions entry keyed by the
        // signed-in mobile number, or "default" if there is none. So this entry must be stored
        // before signIn and before the main screen asks for it.
        val permissions = JsonObject()
        permissions.add("codeList", JsonArray().apply { codes.forEach { add(it) } })
        standIn.backend.store().getAsJsonObject("permissions").add("13800000001", permissions)
        standIn.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        standIn.waitUntil { main.findViewById<View>(R.id.menu1) != null }
        // Emptying the queue here means each later nextStartedActivity returns the intent from the
        // test's own click.
        while (shadowOf(main).nextStartedActivity != null) {
            // the location permission request of the start
        }
        return main
    }

    /**
     * The label is read from the MenuView's second child; if the layout orders its children
     * differently, this cast fails.
     */
    private fun menuName(main: Activity, id: Int) = (main.findViewById<MenuView>(id)!!.getChildAt(1) as android.widget.TextView).text.toString()

    /**
     * With some codes missing, each shown tile opens its own screen; the inventory, work-order
     * and device blocks count what the server holds (预约看房: the open viewings its list shows).
     */
    @Test
    @Config(qualifiers = "h2000dp")
    fun tilesShownByPermissionOpenTheirOwnScreens() {
        val main = mainWith("FINANCE_R", "FMPOTENTIAL_R", "VIEWORDER_R")
        // Collects the text of every shown TextView. The list is passed as the failure message
        // below, so a miss prints what was on screen.
        val shown = main.window.decorView.allViews().filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }
        val store = standIn.backend.store()
        // The house count must appear as the size of the houses array; with seven houses, "7" must
        // be among the shown texts.
        assertTrue(shown.toString(), shown.containsAll(listOf("智能门锁", "${store.getAsJsonArray("houses").size()}")))

        assertEquals("交易流水", menuName(main, R.id.menu1))
        assertEquals("客源线索", menuName(main, R.id.menu2))
        // With only these three codes, the third tile keeps its space but is INVISIBLE rather than
        // GONE.
        assertEquals(View.INVISIBLE, main.findViewById<View>(R.id.menu3)!!.visibility)

        main.findViewById<View>(R.id.menu1)!!.performClick()
        assertEquals(FlowBillActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        main.findViewById<View>(R.id.menu2)!!.performClick()
        val develop = shadowOf(main).nextStartedActivity
        assertEquals(DevelopActivity::class.java.name, develop.component!!.className)
        // The extra defaults to false here, so a launch without it fails this check.
        assertTrue(develop.getBooleanExtra("isCustomer", false))

        val sheet = main.findViewById<SheetView>(R.id.reserveTxt)!!
        sheet.performClick()
        val viewings = standIn.opened(main, ViewOrderActivity::class.java)
        assertEquals(standIn.rows(viewings, 0, 2).size.toString(), sheet.value)
    }

    /** The `+` menu opens a create screen behind its permission code, or says it is missing. */
    @Test
    fun publishMenuOpensCreateScreensBehindTheirPermission() {
        val main = mainWith("FINANCE_R")
        main.findViewById<View>(R.id.mReleaseVg)!!.performClick()
        val window = shadowOf(main.application).latestPopupWindow
        window.contentView.findViewById<View>(R.id.more_window_rent_entire)!!.performClick()
        // The toast may come after the click returns, so the test waits for it before reading its
        // text.
        standIn.waitUntil { ShadowToast.getLatestToast() != null }

        assertEquals(main.getString(R.string.tip_no_add_house_permission), ShadowToast.getTextOfLatestToast())
        // Only FINANCE_R is granted, so the entire-rent entry shows the toast and starts no
        // screen.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun publishMenuEntireRentOpensTheCreateScreen() {
        val main = mainWith("SPACE_A")
        main.findViewById<View>(R.id.mReleaseVg)!!.performClick()
        val window = shadowOf(main.application).latestPopupWindow
        window.contentView.findViewById<View>(R.id.more_window_rent_entire)!!.performClick()

        assertEquals(CreateEntireHouseActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    /** The workbench's QR icon opens the company's collection QR code. */
    @Test
    fun qrIconShowsTheCompanysCollectionCode() {
        val main = mainWith("FINANCE_R")
        main.findViewById<View>(R.id.qr_code_btn)!!.performClick()
        // The QR screen is built from the queued intent, so it gets the extras the main screen put
        // on it.
        val screen = Robolectric.buildActivity(PayBarCodeActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val image = screen.findViewById<ImageView>(R.id.img_bar_code)!!

        // The wait ends when Glide has set a GlideBitmapDrawable, meaning the downloaded picture
        // has reached the view.
        standIn.waitUntil { image.drawable is GlideBitmapDrawable }
        // The log records "METHOD path" with the /api/v1/ prefix already removed, so the path is
        // compared without it.
        assertTrue(standIn.backend.requests().contains("GET commons/company-qa-code-image/1"))
    }
}
