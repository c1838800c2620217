/*
 * Robolectric tests that drive UserManager.login and the account screen against the backend held
 * by StandInRule, then check what the app kept. Each test registers an account on that backend and
 * starts an asynchronous call. It then blocks in standIn.waitUntil until the state it asserts on
 * has appeared. The first test checks the token, permissions, employees, departments, preferences,
 * fee lists and LitePal dictionaries. The others check a refused password and logout.
 */
package com.brarato

import com.brarato.base.utils.NetworkThrowableUtil
import com.brarato.service.entity.litepal.CityAreaData
import com.brarato.service.entity.litepal.CityData
import com.brarato.service.entity.litepal.IdCardTypeData
import com.brarato.service.manager.UserManager
import com.brarato.utils.SharedPreferencesUtils
import com.brarato.app.LocalApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.brarato.modules.usercenter.ui.activity.MineAccountManagerActivity
import com.brarato.ui.activity.login.LoginActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.litepal.LitePal
import org.robolectric.RobolectricTestRunner

/**
 * Logging in through UserManager bootstraps the session from the backend: token, permission
 * codes, employees, departments, preferences, setting items, the dictionaries in the local store and
 * the push registration.
 */
@RunWith(RobolectricTestRunner::class)
class SessionTest {

    @get:Rule
    val standIn = StandInRule()

    /**
     * Sends the password under both the password and code keys, with type "1".
     */
    private fun login(mobile: String, password: String) = UserManager.getInstance().login(
        mutableMapOf<String, Any>("mobile" to mobile, "password" to password, "code" to password, "type" to "1"))

    @Test
    fun loginLoadsPermissionsEmployeesPreferencesAndDictionaries() {
        standIn.backend.addAccount("13800000001", "secret")
        var token: String? = null
        login("13800000001", "secret").subscribe { token = it.access_token }
        val manager = UserManager.getInstance()

        // The wait covers every piece of state asserted below, not only the token, so none of the
        // assertions run against data that has not been stored yet.
        standIn.waitUntil {
            token != null && manager.employees.isNotEmpty()
                && LitePal.findAll(CityAreaData::class.java).isNotEmpty() && manager.settingItems.isNotEmpty()
                && manager.departLevel.isNotEmpty() && manager.preference!!.flContract != null
                && standIn.backend.store().getAsJsonObject("pushDevices").has("13800000001")
        }

        assertEquals(token, manager.currentUser.access_token)
        assertEquals(token, SharedPreferencesUtils.get(LocalApplication.getContext(), "KEY_TOKEN", ""))
        assertTrue(manager.hasPermission("ANY_CODE"))
        assertEquals(listOf("张伟", "李娜"), manager.employees.map { it.firstName })
        assertEquals(11, manager.defaultEmployee!!.employeeId)
        // Every department level starts with the "不限" entry the app adds.
        assertEquals("不限", manager.departLevel[0][0].name)
        assertEquals(listOf("1月一付", "3月一付"), UserManager.cycleList(false).map { it.description })
        // The stopped fee (status 2) is left out of the bill items.
        assertEquals(listOf("租金", "押金", "物业费", "违约金"), UserManager.billList().map { it.description })
        assertEquals(listOf("上海", "北京"), LitePal.findAll(CityData::class.java).map { it.chName })
        assertEquals(2, LitePal.findAll(IdCardTypeData::class.java).size)
        // first throws when no area has this id, so a missing dictionary row fails the test at
        // this line.
        assertEquals("黄浦区", LitePal.findAll(CityAreaData::class.java).first { it.areaId == "310101" }.name)
    }

    @Test
    fun wrongPasswordIsRefusedWithTheServersMessage() {
        standIn.backend.addAccount("13800000002", "secret")
        var error: Throwable? = null
        // The error handler is passed explicitly. Without it, RxJava would send the error to its
        // global error handler and never set this variable.
        login("13800000002", "wrong").subscribe({}, { error = it })

        standIn.waitUntil { error != null }

        val result = NetworkThrowableUtil.getThrowable(error)
        assertNotNull(result)
        assertEquals("1002", result!!.errorCode)
        assertEquals("账号或密码错误", result.message)
        // Confirms that no permission request was made after the refused login.
        assertFalse(standIn.backend.requests().contains("GET users/pmsion-info"))
    }

    /** Logging out on the account screen ends the session on the server and opens login. */
    @Test
    fun logoutOpensLoginAndEndsTheSession() {
        standIn.backend.addAccount("13800000001", "secret")
        var token: String? = null
        login("13800000001", "secret").subscribe { token = it.access_token }
        standIn.waitUntil { token != null }
        val screen = Robolectric.buildActivity(MineAccountManagerActivity::class.java).setup().get()
        standIn.waitUntil { screen.window.decorView.findViewWithText("退出登录") != null }

        var row: View = screen.window.decorView.findViewWithText("退出登录")!!
        // Climbs from the matching text view to the child sitting directly in the RecyclerView,
        // whose bounds give the tap point. If no RecyclerView is above the text, the cast fails
        // once the climb passes the root.
        while (row.parent !is android.support.v7.widget.RecyclerView) row = row.parent as View
        // The form takes taps from the list's touch events.
        val list = row.parent as View
        // Child bounds are in the list's own coordinates, so the row's centre can be dispatched to
        // the list unchanged.
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        // A down at time 0 and an up at 50 ms form a short tap rather than a long press.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, x, y, 0))
        // Running the queued main-looper work lets the confirmation dialog show before it is
        // fetched.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()

        standIn.waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertNull(standIn.backend.accountOf(token))
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose whole text equals
     * the given string. Buttons match too, since they are TextViews.
     */
    private fun View.findViewWithText(text: String): View? {
        if (this is TextView && this.text.toString() == text) return this
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).findViewWithText(text)?.let { return it }
        return null
    }
}
