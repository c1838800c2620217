/*
 * Drives the app's message screens under Robolectric against the backend held by `standIn`. Each
 * message-centre test signs in, builds `MainActivity` or `MessageListActivity`, taps views, and
 * polls with `waitUntil` until the badges or the backend's JSON store reach the expected state.
 * One test adds messages to the store before `MainActivity` is built, so its first read already
 * sees them. The push tests post a notification through `PushStandIn` and flush the main looper.
 * They then replay the notification's content intent through `OpenTrampoline` and check which
 * activity it starts.
 */
package com.brarato.msg

import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import cn.jpush.android.api.PushStandIn
import org.robolectric.RuntimeEnvironment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.brarato.R
import com.brarato.StandInRule
import com.brarato.modules.message.ui.MessageListActivity
import com.brarato.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The message centre and push notifications against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class MessageJobsTest {

    @get:Rule
    val standIn = StandInRule()

    /**
     * Finds the message with this id in the store's "messages" array and returns its status;
     * `first` throws if no message has that id. These tests expect 1 while a message is unread and
     * 2 once it is read.
     */
    private fun status(id: Int) = standIn.backend.store().getAsJsonArray("messages").first { it.asJsonObject["id"].asInt == id }.asJsonObject["status"].asInt

    /** Channel counts and badge, a channel's messages, one read, then all read; the counts follow. */
    @Test
    fun messageCentre() {
        standIn.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.mMessageVg)!!.performClick()
        // Counts arrive asynchronously, so the test polls: system shows 2, service 1, and contract
        // has a hidden badge (null).
        standIn.waitUntil { count(main, R.id.item_system) == "2" }
        assertEquals("1", count(main, R.id.item_service))
        assertEquals(null, count(main, R.id.item_contract))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.mMessageNotice)!!.visibility)

        main.findViewById<View>(R.id.item_system)!!.performClick()
        // `started` skips any other started screens until it finds the list; the `msgBizType`
        // extra 1 names the tapped system channel.
        val intent = standIn.started(main, MessageListActivity::class.java)
        assertEquals(1, intent.getIntExtra("msgBizType", 0))
        val list = Robolectric.buildActivity(MessageListActivity::class.java, intent).setup().get()
        // Depth-first search of the window's views; the first `RecyclerView` found is the message
        // list.
        val rows = list.window.decorView.findView { it is RecyclerView } as RecyclerView
        standIn.waitUntil { rows.childCount == 3 }
        // Newest first: the security reminder, the new version, the read maintenance notice.
        assertEquals("账号安全提醒", rows.getChildAt(0).findViewById<TextView>(R.id.tx_title)!!.text.toString())
        // The third row is already read, so its unread dot is `INVISIBLE`, not `GONE`.
        assertEquals(View.INVISIBLE, rows.getChildAt(2).findViewById<View>(R.id.view_notRead)!!.visibility)

        // Tapping the top row's title marks message 3 read and expands its content; message 2
        // stays at 1, so only the tapped message changed.
        rows.getChildAt(0).findViewById<View>(R.id.ll_title)!!.performClick()
        standIn.waitUntil { status(3) == 2 }
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById<View>(R.id.tx_content)!!.visibility)
        assertEquals(1, status(2))

        // Marking all read moves message 2 to 2 but leaves message 4 at 1.
        list.window.decorView.findText { it == "全部标读" }!!.performClick()
        standIn.waitUntil { status(2) == 2 }
        assertEquals(1, status(4))

        // Back on the messages tab the counts are read again.
        main.findViewById<View>(R.id.mHomeVg)!!.performClick()
        // Leaving the tab and returning makes it read the counts again: the system badge is now
        // hidden, while service still shows 1.
        main.findViewById<View>(R.id.mMessageVg)!!.performClick()
        standIn.waitUntil { count(main, R.id.item_system) == null }
        assertEquals("1", count(main, R.id.item_service))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.mMessageNotice)!!.visibility)
    }

    /** The channel badge's rule: the unread count up to 99, "99+" from 100 on. */
    @Test
    fun aChannelShowsAtMost99() {
        standIn.signIn()
        val messages = standIn.backend.store().getAsJsonArray("messages")
        val unread = messages.first { it.asJsonObject["msgBizType"].asInt == 2 }.asJsonObject
        // Adds 99 deep copies of the first service message, with ids 100 to 198 (`until` excludes
        // 199). With the one unread service message already there, that makes 100, one past the
        // limit of 99. The copies go in before `MainActivity` is built, so its first read includes
        // them.
        for (id in 100 until 199) messages.add(unread.deepCopy().apply { addProperty("id", id) })
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.mMessageVg)!!.performClick()

        standIn.waitUntil { count(main, R.id.item_service) == "99+" }
        // The system channel is untouched and keeps its 2.
        assertEquals("2", count(main, R.id.item_system))
    }

    /** A push shows its notification; tapping it opens the message list of its channel. */
    @Test
    fun pushNotificationOpensTheMessageList() {
        val app = RuntimeEnvironment.getApplication()
        // The extras carry the channel as the string "2"; notification id 7.
        PushStandIn.notify(app, 7, "新的报修", "301 室报修水龙头", "{\"msgBizType\":\"2\",\"msgBizTitle\":\"服务消息\"}")
        // Runs the posted work so the notification is actually shown; `single()` then requires
        // exactly one.
        shadowOf(Looper.getMainLooper()).idle()
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("新的报修", shown.extras.getString(Notification.EXTRA_TITLE))

        // Replays the notification's saved content intent into the trampoline activity, as a tap
        // would.
        Robolectric.buildActivity(PushStandIn.OpenTrampoline::class.java, shadowOf(shown.contentIntent).savedIntent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // Drains every activity started, so the next assertion proves that only the message list
        // opened, with the channel string turned into the int extra 2.
        val opened = generateSequence { shadowOf(app).nextStartedActivity }.toList()
        assertEquals(listOf(MessageListActivity::class.java.name), opened.map { it.component?.className })
        assertEquals(2, opened.single().getIntExtra("msgBizType", 0))
    }

    /** A push without a channel opens no screen when tapped, and the app goes on. */
    @Test
    fun aPushWithoutAChannelOpensNothing() {
        val app = RuntimeEnvironment.getApplication()
        // Same push shape, but with no `msgBizType` in its extras.
        PushStandIn.notify(app, 8, "通知", "系统维护", "{\"msgBizTitle\":\"服务消息\"}")
        shadowOf(Looper.getMainLooper()).idle()
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()

        Robolectric.buildActivity(PushStandIn.OpenTrampoline::class.java, shadowOf(shown.contentIntent).savedIntent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // No screen is started, and reaching this line means nothing threw.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /** The unread count a channel shows, or null when it shows none. */
    private fun count(main: MainActivity, channel: Int): String? {
        // Flushes pending main-thread work first, so the badge reflects the latest answer.
        shadowOf(Looper.getMainLooper()).idle()
        val badge = main.findViewById<View>(channel)!!.findViewById<TextView>(R.id.tx_msg_count)!!
        // A visible badge gives its text; `INVISIBLE` or `GONE` both give null.
        return if (badge.visibility == View.VISIBLE) badge.text.toString() else null
    }
}
