/*
 * Resolves the entry's tag into component names off the main thread, packs them with the entry's
 * uuid and enabled flag into a Bundle, and marks the sender pending before sending it.
 */
package app.launcher

import android.os.Bundle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ComponentStateSender(
    private val owner: ComponentOwner,
    private val entry: ComponentOwner.Entry
) {

    suspend fun send() {
        val names = withContext(Dispatchers.IO) { collectComponentNames(owner.registry.prefixer.resolve(entry.info.tag, false).names) }
        val bundle = Bundle().apply {
            putString("uuid", entry.info.uuid)
            // Requires owner.state to be an EnabledState, or this cast throws.
            putBoolean("enable", (owner.state as ComponentOwner.EnabledState).enabled)
            putStringArrayList("components", names)
        }
        val sender = owner.registry.pluginHost.sender
        val result = LocalePluginResult(entry.holder, bundle)
        sender.pending.set(true)
        sender.send(result)
    }
}
