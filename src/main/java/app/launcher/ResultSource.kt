/*
 * Tracks the Pro entitlement: EntitlementResolver compares store purchases with the per-sku checks
 * PurchaseChecks keeps in preferences, EntitlementMonitor holds the last state and its one
 * listener, and ResultSource ties them to the host, telling the billing repository on refresh
 * after markChanged(true).
 */
package app.launcher

import android.content.SharedPreferences
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The Pro entitlement that the store's purchases give. Each refresh resolves it from the checked
 * purchases (ListenerDispatchJob), drops the saved check of each purchase whose check changed, and
 * tells the monitor's listeners (the licence state) and the Pro card when it changes.
 */
class ResultSource(@JvmField val label: ActionHost) {
    @JvmField
    val monitor = EntitlementMonitor(label)
    @JvmField
    val store = PurchaseChecks(label.preferences)
    /**
     * The same object as store under a second name.
     */
    @JvmField
    val config = store
    /**
     * Set by markChanged and cleared by the next refresh, so one change notifies once.
     */
    private var changed = false

    /** No purchase check was saved yet on this install. */
    suspend fun isFirstRun(): Boolean = withContext(Dispatchers.IO) { store.read().isEmpty() }

    fun markChanged(changed: Boolean) {
        this.changed = changed
    }

    fun resolveState(result: EntitlementResolver.Result): Boolean = result.pro

    /** The paywall is told once the checks changed. */
    fun refresh() {
        if (changed) {
            changed = false
            // Only a pending change reaches notifyStateChanged; a second refresh without
            // markChanged does nothing.
            label.billingRepo.notifyStateChanged()
        }
    }
}

/** The entitlement as last resolved, and who is told when it changes. */
class EntitlementMonitor(@JvmField val services: ActionHost) {
    fun interface Listener {
        fun onStateChanged(state: Boolean)
    }

    /**
     * Starts false, so the entitlement counts as not Pro until a state is stored.
     */
    @JvmField
    val currentState = AtomicReference(false)
    /**
     * The only listener forwards each state to the dialog host's Pro unlock.
     */
    @JvmField
    val listeners: List<Listener> = listOf(Listener { services.dialogHost.setProUnlocked(it) })
}

/** The saved purchase checks: for each sku, whether the purchase check verified its purchase. */
class PurchaseChecks(private val preferences: SharedPreferences) {
    /**
     * Keeps only prefixed keys and strips the prefix, e.g. the key PREFIX + "abc" set to true
     * reads as "abc" to true.
     */
    fun read(): Map<String, Boolean> = preferences.all
        .filterKeys { it.startsWith(PREFIX) }
        .map { (key, value) -> key.removePrefix(PREFIX) to (value as Boolean) }
        .toMap()

    /** Saves the check of [sku]; null forgets it. */
    fun write(sku: String, verified: Boolean?) {
        val editor = preferences.edit()
        if (verified == null) editor.remove(PREFIX + sku) else editor.putBoolean(PREFIX + sku, verified)
        editor.apply()
    }

    private companion object {
        const val PREFIX = "dralalio.launcher.key.PURCHASE_CHECK_"
    }
}

/** Resolves the entitlement from the checked purchases against the saved checks. */
object EntitlementResolver {
    class Entry(@JvmField val key: String)

    class Result(@JvmField val pro: Boolean, @JvmField val changedItems: List<Entry>)

    /**
     * Pro holds while a verified purchase is there; a purchase whose check differs from the saved
     * one (every purchase when [all]) has changed.
     */
    fun resolve(monitor: EntitlementMonitor, config: PurchaseChecks, items: List<BillingRepository.StorePurchase>, all: Boolean): Result {
        val saved = config.read()
        /**
         * e.g. saved {a=true}, purchases a verified and b unverified: only b changed, since its
         * missing check reads as null, and pro is true.
         */
        val changed = items.filter { all || saved[it.plan.sku] != it.verified }.map { Entry(it.plan.sku) }
        return Result(items.any { it.verified }, changed)
    }
}
