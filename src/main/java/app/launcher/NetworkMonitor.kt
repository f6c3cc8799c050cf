/*
 * Reads internet capability from the system ConnectivityManager and, in a coroutine, suspends
 * until the default network becomes available. The wait registers a one-shot callback that is
 * unregistered either when it fires or when the coroutine is cancelled.
 */
package app.launcher

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Whether the device can reach the internet, and a wait until it can.
 */
class NetworkMonitor(host: ActionHost) {
    private val manager = host.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * No active network, or capabilities the system cannot report, leave the safe call with null,
     * and null == true is false, so the answer is offline.
     */
    fun isOnline(): Boolean =
        manager.getNetworkCapabilities(manager.activeNetwork)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    /**
     * Returns at once while online; otherwise when the default network comes up.
     */
    suspend fun waitForConnection() {
        if (isOnline()) return
        suspendCancellableCoroutine { continuation ->
            val callback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    // Unregistering before resuming stops a later onAvailable from resuming the
                    // continuation a second time, which would throw.
                    manager.unregisterNetworkCallback(this)
                    continuation.resume(Unit)
                }
            }
            manager.registerDefaultNetworkCallback(callback)
            continuation.invokeOnCancellation { manager.unregisterNetworkCallback(callback) }
        }
    }
}
