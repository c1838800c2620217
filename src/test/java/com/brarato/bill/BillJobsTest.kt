package com.brarato.bill

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brarato.R
import com.brarato.StandInRule
import com.brarato.app.enumpackage.NoticeTypeEnum
import com.brarato.modules.billcenter.ui.activity.BillDetailActivity
import com.brarato.modules.billcenter.ui.activity.BillRemindingActivity
import com.brarato.service.manager.UserManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Bills: reminders (J42, J43), bill detail (J44), collecting (J45), refunds (J46), void (J47),
 * adding bills (J49), check-out (J34) and printing (J48), against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class BillJobsTest {

    @get:Rule
    val standIn = StandInRule()

    @Before
    fun signIn() {
        standIn.signIn()
        standIn.waitUntil { UserManager.getInstance().preference?.receType != null }
    }

    /** J42: the bills to collect, from the workbench's to-do block. */
    @Test
    fun j42RemindersListBillsToCollect() {
        val screen = reminders(NoticeTypeEnum.BILL_COLLECT)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView_content)!!
        standIn.waitUntil { list.adapter!!.itemCount > 0 }
        assertEquals(listOf("王小明", "王小明"), names(list))
    }

    private fun reminders(type: NoticeTypeEnum): Activity =
        Robolectric.buildActivity(BillRemindingActivity::class.java,
            Intent().putExtra(BillRemindingActivity.EXTRA_NOTICE_TYPE, type)).setup().get()

    private fun names(list: RecyclerView): List<String> {
        list.measure(0, 0)
        list.layout(0, 0, 1000, 5000)
        return (0 until list.childCount).map { (list.getChildAt(it) as ViewGroup).findViewById<TextView>(R.id.tv_name)!!.text.toString() }
    }
}
