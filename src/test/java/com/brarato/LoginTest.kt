package com.brarato

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import com.brarato.ui.activity.MainActivity
import com.brarato.ui.activity.login.LoginActivity
import com.brarato.ui.activity.login.LoginCheckActivity
import com.brarato.ui.activity.login.LoginPsdActivity
import com.brarato.ui.activity.login.RegisterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Logging in on the app's login screens against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @get:Rule
    val standIn = StandInRule()

    /** Phone number and password on the password screen open the main screen. */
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

    /**
     * The picture code sends an SMS code; a number without an account is registered with it
     * and goes on to the company application.
     */
    @Test
    fun smsLoginRegistersAnUnknownNumber() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.loginInput)!!.setText("13900000009")
        login.findViewById<android.view.View>(R.id.loginCheckCodeBtn)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The picture arrives in the dialog once the app has read the code's session cookie.
        standIn.waitUntil { dialog.findViewById<android.widget.ImageView>(R.id.pic_code_img)!!.drawable != null }
        dialog.findViewById<EditText>(R.id.pic_code_input)!!.setText(standIn.backend.lastCaptcha())
        dialog.findViewById<android.view.View>(R.id.pic_code_confirm)!!.performClick()
        val check = Robolectric.buildActivity(LoginCheckActivity::class.java, started(login, LoginCheckActivity::class.java))
            .setup().get()

        enterCode(check, standIn.backend.smsCodes()["13900000009"]!!)

        val register = started(check, RegisterActivity::class.java)
        assertEquals("13900000009", register.getStringExtra("mobile_phone"))
        assertTrue(standIn.backend.requests().contains("POST sys/regist"))
    }

    /**
     * The code screen checks one code at a time, and its countdown goes on while the user reads
     * the SMS in another app, so the resend link comes when it ends.
     */
    @Test
    fun codeScreenChecksOnceAndKeepsCounting() {
        val controller = Robolectric.buildActivity(LoginCheckActivity::class.java,
            Intent().putExtra("mobile_phone", "13900000009")).setup()
        val check = controller.get()
        val confirm = check.findViewById<android.view.View>(R.id.confirmBtn)!!
        enterCode(check, "000000")
        assertFalse(confirm.isEnabled)
        standIn.waitUntil { confirm.isEnabled }

        controller.pause().stop()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61))
        controller.restart().start().resume()
        assertEquals("重发短信验证码", check.findViewById<android.widget.TextView>(R.id.resetTxt)!!.text.toString())
    }

    private fun enterCode(check: Activity, code: String) {
        val boxes = intArrayOf(R.id.codeTxt1, R.id.codeTxt2, R.id.codeTxt3, R.id.codeTxt4, R.id.codeTxt5, R.id.codeTxt6)
        code.forEachIndexed { i, digit -> check.findViewById<EditText>(boxes[i])!!.setText(digit.toString()) }
    }

    /** The intent that started the given screen from this one, once it has been started. */
    private fun started(from: Activity, screen: Class<out Activity>): Intent {
        var found: Intent? = null
        standIn.waitUntil {
            var next = shadowOf(from).nextStartedActivity
            while (next != null && next.component?.className != screen.name) next = shadowOf(from).nextStartedActivity
            found = next
            next != null
        }
        return found!!
    }

    private fun nextScreen(from: Activity): String {
        standIn.waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        return intent.component?.className ?: intent.toString()
    }
}
