/*
 * Keeps the logged-in user's session data in the private preferences file "user_cache": token,
 * demo flag, user, company and employee ids, super-admin flag and avatar. Every write uses apply.
 * Reads fall back to an empty string, false or 0 when a key is absent.
 */
package com.brarato.base.cache

import android.content.Context
import com.brarato.base.context.AppProvider

object UserCache {

    private val prefs = AppProvider.context.getSharedPreferences("user_cache", Context.MODE_PRIVATE)

    /**
     * Passing null removes the key, so getToken then returns an empty string.
     */
    fun saveToken(token: String?) {
        prefs.edit().putString(KEY_TOKEN, token).apply()
    }

    fun getToken(): String = prefs.getString(KEY_TOKEN, "") ?: ""

    fun clearToken() {
        prefs.edit().remove(KEY_TOKEN).apply()
    }

    var isDemo: Boolean
        get() = prefs.getBoolean("IS_DEMO", false)
        set(value) {
            prefs.edit().putBoolean("IS_DEMO", value).apply()
        }

    var userId: Int
        get() = prefs.getInt("userId", 0)
        set(value) {
            prefs.edit().putInt("userId", value).apply()
        }

    var companyId: Int
        get() = prefs.getInt("companyId", 0)
        set(value) {
            prefs.edit().putInt("companyId", value).apply()
        }

    var employeeId: Int
        get() = prefs.getInt("employeeId", 0)
        set(value) {
            prefs.edit().putInt("employeeId", value).apply()
        }

    /**
     * Only a stored 1 counts as super master in isSuperMaster. Any other value, including an unset
     * flag that reads as 0, returns false.
     */
    fun setSuperFlag(flag: Int) {
        prefs.edit().putInt("superFlag", flag).apply()
    }

    //是否超级管理员
    fun isSuperMaster(): Boolean = prefs.getInt("superFlag", 0) == 1

    fun setPhoto(photo: String?) {
        prefs.edit().putString("photoAvatar", photo).apply()
    }

    fun getPhoto(): String = prefs.getString("photoAvatar", "")!!

    /**
     * Removes every key in this file at once: token, ids, flags and photo.
     */
    fun clear() {
        prefs.edit().clear().apply()
    }
}

/**
 * Top-level and private, so only this file can use the token key.
 */
private const val KEY_TOKEN = "KEY_TOKEN"
