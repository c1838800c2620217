package org.jetbrains.anko

import android.app.Activity
import android.app.Service
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import org.jetbrains.anko.internals.AnkoInternals

/*
 * Stand-in for Anko commons' intent helpers: the extras of each Intent come from key/value pairs.
 */

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
        AnkoInternals.internalStartActivity(this, T::class.java, params)

inline fun <reified T : Any> Context.intentFor(vararg params: Pair<String, Any?>): Intent =
        AnkoInternals.createIntent(this, T::class.java, params)

inline fun <reified T : Service> Context.startService(vararg params: Pair<String, Any?>) =
        startService(AnkoInternals.createIntent(this, T::class.java, params))

/** Adds FLAG_ACTIVITY_CLEAR_TOP. */
fun Intent.clearTop(): Intent = apply { addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) }

/** Dials the number with ACTION_CALL (needs CALL_PHONE); false when no activity could take it. */
fun Context.makeCall(number: String): Boolean {
    return try {
        startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$number")))
        true
    } catch (e: ActivityNotFoundException) {
        false
    }
}
