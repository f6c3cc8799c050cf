/*
 * Suspends until the next tick of the application's listeners, then sends the card's event through
 * its item context's bus again.
 */
package app.launcher

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Launched when the default-launcher card has sent the user to choose the home app: once the home
 * screen shows again, the card's rule is asked again, so the card goes when this launcher was
 * chosen.
 */
class RecheckDefaultLauncherTask(action: Any, private val item: ActionItem, private val host: ActionHost, completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val listeners = host.application.callbacks.listeners
        suspendCancellableCoroutine<Unit> { continuation ->
            val listener = object : TickListener {
                override fun onTick(now: Long) {
                    // The listener removes itself on its first tick, so the coroutine resumes
                    // once.
                    listeners.remove(this)
                    continuation.resume(Unit)
                }
            }
            listeners.add(listener)
            // If the task is cancelled first, the listener is removed so it never resumes a
            // cancelled continuation.
            continuation.invokeOnCancellation { listeners.remove(listener) }
        }
        item.itemContext.bus.subscribe(item.itemContext.event, null)
    }
}
