/*
 * A retained helper fragment that turns activity results and permission requests into callbacks.
 * Each request stores its listener under a new request code and starts the system call; the
 * matching callback removes that entry and invokes it. retainInstance keeps both maps across
 * configuration changes, so pending listeners survive rotation.
 */
package com.brarato.ext

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment

class ForResultFragment : Fragment() {

    /**
     * Maps request codes to pending listeners; an entry lives only until its result is delivered.
     */
    private val resultMap = linkedMapOf<Int, (Int, Intent?) -> Unit>()
    private val permissionMap = linkedMapOf<Int, (Boolean) -> Unit>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    fun startForResult(intent: Intent, listener: (Int, Intent?) -> Unit) {
        // The code is the map size plus one, so the first pending request on an empty map uses 1.
        with(resultMap.size + 1) {
            resultMap[this] = listener
            startActivityForResult(intent, this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // An unknown code finds nothing to remove, and the result is dropped.
        resultMap.remove(requestCode)?.invoke(resultCode, data)
    }

    /**
     * True only when no permission is denied; throws NullPointerException when the fragment has no
     * context.
     */
    private fun isGranted(permissions: Array<String>) =
            permissions.map { context?.let { context -> ActivityCompat.checkSelfPermission(context, it) } ?: throw NullPointerException() }
                    .contains(PackageManager.PERMISSION_DENIED).not()

    fun getPermissions(permissions: Array<String>, listener: (Boolean) -> Unit) {
        // If every permission is already held, the listener is called at once and no request is
        // made.
        if (isGranted(permissions)) {
            listener.invoke(true)
        } else {
            with(permissionMap.size + 1) {
                permissionMap[this] = listener
                requestPermissions(permissions, this)
            }
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // An empty grantResults, as from a cancelled request, has no grant and so reports false.
        permissionMap.remove(requestCode)?.invoke(grantResults.isNotEmpty() && grantResults.contains(PackageManager.PERMISSION_DENIED).not())
    }
}
