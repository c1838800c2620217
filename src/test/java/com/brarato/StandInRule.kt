package com.brarato

import android.os.Looper
import com.brarato.base.context.AppProvider
import org.robolectric.Robolectric
import backend.BackendStandIn
import com.brarato.service.entity.litepal.CityAreaData
import com.brarato.service.manager.UserManager
import org.litepal.LitePal
import com.brarato.service.model.BaseHttpMethod
import com.brarato.utils.image.Uploader
import org.greenrobot.eventbus.EventBus
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * Starts the backend stand-in for a test and points the app's HTTP client at it.
 */
class StandInRule : ExternalResource() {

    lateinit var backend: BackendStandIn

    override fun before() {
        // Android creates the manifest's AppProvider (the toasts read its context) before the
        // application starts; Robolectric leaves it to the test.
        Robolectric.setupContentProvider(AppProvider::class.java)
        // Screens an earlier test left open stay subscribed to the event bus: each test starts
        // with a new bus, as a new process would.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        backend = BackendStandIn()
        BaseHttpMethod.getInstance().setBaseUrl(backend.start())
        Uploader.setUploadHost(backend.uploads().host())
    }

    override fun after() {
        // Screens started by a test go on loading in the background; the server stays up until
        // they are quiet, so no request of this test meets a closed port in the next one.
        val end = System.currentTimeMillis() + 5_000
        while (System.currentTimeMillis() - backend.lastRequestAt() < 1_000 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        backend.stop()
    }

    /**
     * Signs an employee of the seed in through UserManager, as the login screens do, and waits
     * until the session's permission codes and employees are loaded.
     */
    fun signIn(mobile: String = "13800000001", password: String = "secret") {
        backend.addAccount(mobile, password)
        var token: String? = null
        UserManager.getInstance().login(mutableMapOf<String, Any>(
            "mobile" to mobile, "password" to password, "code" to password, "type" to "1")).subscribe { token = it.access_token }
        // The cities and their areas are stored in the background; the address forms read them.
        waitUntil { token != null && UserManager.getInstance().employees.isNotEmpty()
            && LitePal.findAll(CityAreaData::class.java).isNotEmpty() }
    }

    /**
     * Runs the main looper until the condition holds: network calls finish on background threads
     * and post their results to the main thread.
     */
    fun waitUntil(timeoutMs: Long = 20_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Waits until no request has come in for 300 ms, so that every earlier load is answered. */
    fun waitUntilQuiet() = waitUntil { backend.lastRequestAt() < System.currentTimeMillis() - 300 }
}
