/*
 * Requests a runtime permission from the shown home activity and suspends until the answer
 * arrives. The answer comes through the status bar host's listeners. A one-shot listener is put
 * first in their list; it waits for the request code below, resumes the coroutine and removes
 * itself.
 */
package app.launcher

import android.app.Activity
import android.content.Intent
import dralalio.launcher.core.LauncherApplication
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Results that carry any other code belong to other requests and are passed by.
 */
private const val REQUEST_PERMISSION = 5403

/**
 * Asks for the permission in the home activity and returns whether it was granted; without a
 * home activity shown nobody can be asked, which counts as not granted.
 */
suspend fun PermissionDelegate.request(permission: String): Boolean {
    // A permission already held returns at once, with no dialog and no listener.
    if (hasPermission(permission)) {
        return true
    }
    val host = (context.applicationContext as LauncherApplication).components
    val activity = host.activity ?: return false
    val statusBar = host.statusBarHost
    return suspendCancellableCoroutine { continuation ->
        val listener = object : StatusBarHost.Listener {
            override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) = false

            override fun onPermissionResult(activity: Activity, requestCode: Int, permission: String, granted: Boolean): Boolean {
                if (requestCode != REQUEST_PERMISSION) {
                    return false
                }
                // The listener removes itself on its first matching result, so a later request
                // cannot reach a finished continuation.
                statusBar.listeners.remove(this)
                // A continuation that was cancelled is not resumed.
                if (continuation.isActive) {
                    continuation.resume(granted)
                }
                // The others hear the result too: the calendar reads its events again.
                return false
            }
        }
        // First, so that a listener that takes the permission's results does not keep it waiting.
        statusBar.listeners.add(0, listener)
        // Cancellation also takes the listener out, so it does not stay behind in the list.
        continuation.invokeOnCancellation { statusBar.listeners.remove(listener) }
        activity.requestPermissions(arrayOf(permission), REQUEST_PERMISSION)
    }
}
