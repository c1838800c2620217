package com.brarato

import android.app.Activity
import android.widget.EditText
import com.brarato.ui.activity.MainActivity
import com.brarato.ui.activity.login.LoginPsdActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * J03: logging in on the app's password screen against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @get:Rule
    val standIn = StandInRule()

    /** J03: phone number and password on the password screen open the main screen. */
    @Test
    fun passwordLoginOpensMain() {
        standIn.backend.addAccount("13800000001", "secret")
        val screen = Robolectric.buildActivity(LoginPsdActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.phoneTxt)!!.setText("138 0000 0001")
        screen.findViewById<EditText>(R.id.passwordTxt)!!.setText("secret")
        screen.findViewById<android.view.View>(R.id.loginBtn)!!.performClick()

        assertEquals(MainActivity::class.java.name, nextScreen(screen))
    }

    @Test
    fun wrongPasswordStaysOnTheLoginScreen() {
        standIn.backend.addAccount("13800000001", "secret")
        val screen = Robolectric.buildActivity(LoginPsdActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.phoneTxt)!!.setText("13800000001")
        screen.findViewById<EditText>(R.id.passwordTxt)!!.setText("wrong")
        screen.findViewById<android.view.View>(R.id.loginBtn)!!.performClick()

        val decor = screen.window.decorView as android.view.ViewGroup
        standIn.waitUntil { decor.findViewWithTag<android.widget.TextView>(com.brarato.utils.NoticeUtil::class.java) != null }
        assertEquals("账号或密码错误", decor.findViewWithTag<android.widget.TextView>(com.brarato.utils.NoticeUtil::class.java).text.toString())
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    private fun nextScreen(from: Activity): String {
        standIn.waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        return shadowOf(from).nextStartedActivity.component!!.className
    }
}
