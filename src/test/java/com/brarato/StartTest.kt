package com.brarato

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.brarato.service.manager.UserManager
import com.brarato.ui.activity.MainActivity
import com.brarato.ui.activity.SplashActivity
import com.brarato.ui.activity.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The start: the app (LocalApplication, then SplashActivity) under Robolectric against the backend
 * stand-in, printing the screen it reaches. `mvn -B -q test -Dtest=StartTest` runs it alone.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @get:Rule
    val standIn = StandInRule()

    @Test
    fun withoutSessionTheSplashOpensLogin() {
        assertEquals(LoginActivity::class.java, start())
    }

    /** A saved session refreshes its token and goes straight to the main screen. */
    @Test
    fun savedSessionRefreshesTheTokenAndOpensMain() {
        standIn.backend.addAccount("13800000001", "secret")
        var loggedIn = false
        UserManager.getInstance().login(mutableMapOf<String, Any>(
            "mobile" to "13800000001", "password" to "secret", "type" to "1")).subscribe { loggedIn = true }
        standIn.waitUntil { loggedIn }

        assertEquals(MainActivity::class.java, start())
        assertTrue(standIn.backend.requests().contains("POST sys/refresh_token"))
    }

    /** Starts the splash, waits out its delay, opens the screen it starts and prints it. */
    private fun start(): Class<out Activity> {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        var next: Intent? = null
        standIn.waitUntil {
            next = shadowOf(splash).nextStartedActivity
            next != null
        }
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(next!!.component!!.className) as Class<out Activity>
        Robolectric.buildActivity(screen, next).setup()
        println("Reached: ${screen.simpleName}")
        return screen
    }
}
