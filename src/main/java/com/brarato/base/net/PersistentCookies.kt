/*
 * OkHttp cookie jar that keeps cookies in memory only, keyed by host. Each response replaces that
 * host's whole cookie list rather than merging. Requests get the last stored list, or an empty
 * list.
 */
package com.brarato.base.net

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

object PersistentCookies: CookieJar {

    private val cookieSet = HashMap<String, List<Cookie>>()

    override fun saveFromResponse(url: HttpUrl?, cookies: MutableList<Cookie>?) {
        val host = url!!.host()
        if (cookies != null) {
            // If a response carries a null cookie list, the host's existing cookies are kept.
            cookieSet[host] = cookies
        }
    }

    override fun loadForRequest(url: HttpUrl?): List<Cookie> {
        val cookies = cookieSet[url!!.host()]
        return cookies ?: ArrayList()
    }

    fun clear() {
        cookieSet.clear()
    }
}
