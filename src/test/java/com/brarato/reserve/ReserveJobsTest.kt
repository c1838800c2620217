package com.brarato.reserve

import android.app.Activity
import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brarato.R
import com.brarato.StandInRule
import com.brarato.modules.approval.ui.activity.ApprovalInfoActivity
import com.brarato.modules.approval.ui.activity.ContactApprovalActivity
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

/**
 * Reservations, online signing follow-up and contract approvals (J35, J36, J38 to J41), from the
 * workbench tiles, the `+` menu and the contract list, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ReserveJobsTest {

    @get:Rule
    val standIn = StandInRule()

    @Before
    fun signIn() = standIn.signIn()

    /** J36: the contract-approval tile lists the pending contracts; passing one moves it to the passed tab. */
    @Test
    fun j36ApprovingAPendingContractMovesItToThePassedTab() {
        val approvals = openTile("合同审批")
        assertEquals(ContactApprovalActivity::class.java.name, approvals.componentName.className)
        standIn.waitUntil { "赵强" in texts(approvals) }
        val info = open(clickRow(approvals, "王芳"), ApprovalInfoActivity::class.java)
        standIn.waitUntil { "静安公寓1栋1单元101" in texts(info) }

        info.findViewById<View>(R.id.btn_pass).performClick()
        standIn.waitUntil { info.isFinishing }

        val review = review(1)
        assertEquals(5, review.get("status").asInt)
        assertEquals("张伟", review.get("reviewUserName").asString)
        val again = Robolectric.buildActivity(ContactApprovalActivity::class.java).setup().get()
        standIn.waitUntil { "赵强" in texts(again) }
        assertFalse("王芳" in texts(again))
        again.findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        standIn.waitUntil { "王芳" in texts(again) }
    }

    private fun review(id: Int) = standIn.backend.store().getAsJsonArray("contractReviews")
        .map { it.asJsonObject }.first { it.get("id").asInt == id }

    // ------------------------------------------------------------------ screens

    /** Starts the main screen and taps the workbench tile with this title; returns the screen it opens. */
    private fun openTile(title: String): Activity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        standIn.waitUntil { title in texts(main) }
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
            all.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return all
    }
}
