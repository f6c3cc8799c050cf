// Stand-in for the billing layer's purchase manager (the store's billing service is not rebuilt
// here): it hands on to the billing repository stand-in, whose store reports no purchase, so the
// licence state stays unpaid. The debug override is kept as a value but unlocks nothing.
package app.launcher

import dralalio.launcher.ui.HomeActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PurchaseManager(@JvmField val app: ActionHost) {
    @JvmField
    val scope: CoroutineScope = app
    @JvmField
    var proOverride = false

    fun currentState(): DialogHostState = app.dialogHost.state

    /**
     * Sets the state from the known purchases: the billing repository reads the store, which
     * reports none.
     */
    fun updateState(changed: Any?, mask: Int) {
        app.launch { app.billingRepo.refreshPurchases() }
    }
}

/** Asks the store for the purchases again: it reports none. */
class RestorePurchasesTask(private val manager: PurchaseManager, completion: Continuation<*>?) : LaunchBlock() {
    override suspend fun run(scope: CoroutineScope) {
        manager.updateState(null, 1)
    }
}

/** Drops the known purchases (only those the store could not verify when [invalidOnly]; none can be here). */
class IgnorePurchasesTask(private val manager: PurchaseManager, private val invalidOnly: Boolean, completion: Continuation<*>?) : LaunchBlock() {
    override suspend fun run(scope: CoroutineScope) {
        manager.updateState(null, 1)
    }
}

/** Sets the state again from the known purchases. */
class RefreshPurchasesTask(private val manager: PurchaseManager, completion: Continuation<*>?) : LaunchBlock() {
    override suspend fun run(scope: CoroutineScope) {
        manager.updateState(null, 1)
    }
}

/** Lists the known orders in a dialog: the store reports none. */
class ShowOrdersTask(private val manager: PurchaseManager, private val activity: HomeActivity, completion: Continuation<*>?) : LaunchBlock() {
    override suspend fun run(scope: CoroutineScope) {
        manager.app.dialogManager.show(MessageDialog(activity.getText(R.string.orders), activity.getString(R.string.orders_none)))
    }
}
