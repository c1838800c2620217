/*
 * Sets up the app process: it turns on multidex and stops the finalizer watchdog daemon in
 * attachBaseContext, before onCreate runs. Then onCreate starts InitService and registers
 * AuthLoginHelper to receive activity lifecycle callbacks.
 */
package com.brarato

import android.app.Application
import android.content.Context
import android.support.multidex.MultiDex
import com.brarato.common.InitService
import com.brarato.ui.activity.login.model.AuthLoginHelper
import org.jetbrains.anko.startService

class LocalApplication : Application() {

    /**
     * attachBaseContext runs before onCreate, so multidex is installed before any later startup
     * code loads classes.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // 64K分包
        MultiDex.install(this)

        //规避TimeoutException
        fixTimeoutExceptions()
    }

    override fun onCreate() {
        super.onCreate()

        startService<InitService>()

        registerActivityLifecycleCallbacks(AuthLoginHelper())
    }

    private fun fixTimeoutExceptions() {
        // Any Throwable is caught and printed, so startup goes on on runtimes where this class or
        // its members do not exist.
        try {
            val clazz = Class.forName("java.lang.Daemons\$FinalizerWatchdogDaemon")

            // stop is looked up on the superclass because FinalizerWatchdogDaemon does not declare
            // it itself.
            val stop = clazz.superclass!!.getDeclaredMethod("stop")
            stop.isAccessible = true

            val instance = clazz.getDeclaredField("INSTANCE")
            instance.isAccessible = true
            stop.invoke(instance.get(null))

        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
