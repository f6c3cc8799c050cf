/*
 * Resolves entitlements on the Default dispatcher, clears each changed entry on the IO dispatcher
 * and flags the change. It then swaps in the new state, notifying listeners only when it differs;
 * refresh always runs.
 */
package app.launcher

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ResultSource.dispatchListeners(
    items: List<BillingRepository.StorePurchase>,
) {
    val result = withContext(Dispatchers.Default) {
        EntitlementResolver.resolve(monitor, config, items, false)
    }
    val changedItems = result.changedItems
    if (changedItems.isNotEmpty()) {
        withContext(Dispatchers.IO) {
            for (entry in changedItems) {
                store.write(entry.key, null)
            }
        }
        markChanged(true)
    }
    val tracker = monitor
    val state = resolveState(result)
    // getAndSet swaps and compares in one step, so concurrent calls that reach the same state
    // notify only once.
    if (tracker.currentState.getAndSet(state) != state) {
        val message = "E changed to: $state"
        for (listener in tracker.listeners) {
            listener.onStateChanged(state)
        }
        tracker.services.eventBus.subscribe(LauncherEvent.PRO_PROMOTION, tracker)
    }
    refresh()
}
