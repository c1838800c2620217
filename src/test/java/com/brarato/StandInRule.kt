package com.brarato

import android.os.Looper
import backend.BackendStandIn
import com.brarato.service.model.BaseHttpMethod
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * Starts the backend stand-in for a test and points the app's HTTP client at it.
 */
class StandInRule : ExternalResource() {

    lateinit var backend: BackendStandIn

    override fun before() {
        backend = BackendStandIn()
        BaseHttpMethod.getInstance().setBaseUrl(backend.start())
    }

    override fun after() {
        backend.stop()
    }

    /**
     * Runs the main looper until the condition holds: network calls finish on background threads
     * and post their results to the main thread.
     */
    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
