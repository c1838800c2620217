/*
 * Keeps app settings (city, version, user agent, API host) in a private SharedPreferences file.
 * Setters write with apply, so the disk write is asynchronous. Getters fall back to defaults when
 * a key is absent.
 */
package com.brarato.base.cache

import android.content.Context
import com.brarato.base.context.AppProvider

object Configs {

    /**
     * The preferences are opened on first access to this object, so AppProvider.context must
     * already be set by then.
     */
    private val prefs = AppProvider.context.getSharedPreferences("brarato_configs", Context.MODE_PRIVATE)

    var city: String
        get() = prefs.getString("city", "上海")!!
        set(value) {
            prefs.edit().putString("city", value).apply()
        }

    var version: String
        get() = prefs.getString("Version", "")!!
        set(value) {
            prefs.edit().putString("Version", value).apply()
        }

    var userAgent: String
        get() = prefs.getString("UserAgent", "")!!
        set(value) {
            prefs.edit().putString("UserAgent", value).apply()
        }

    fun saveHost(host: String) {
        prefs.edit().putString("HOST", host).apply()
    }

    fun getHost(): String {
        // Returns the saved host if there is one, otherwise the fixed development URL.
        return prefs.getString("HOST", null) ?: "http://www-dev.app.example/api/v1/"
    }
}
