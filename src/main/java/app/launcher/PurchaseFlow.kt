/*
 * Picks the current purchase's SKU or else the default plan's, queries its details and launches
 * billing with the first result, then applies pending state, also after a BRException.
 */
package app.launcher

import android.view.View
import dralalio.launcher.util.BRException
import java.lang.ref.WeakReference

class PurchaseFlow(
    private val host: PurchaseHost,
    private val viewRef: WeakReference<HostActivity?>
) {
    suspend fun run() {
        try {
            val sku = host.dialogHost.currentPurchase()?.plan?.sku ?: host.dialogHost.defaultPlan().sku
            val details = host.dialogHost.querySkuDetails(listOf(sku), true)
            // A collected activity returns from run() entirely, skipping applyPending below.
            val context = viewRef.get() ?: return


            if (details.isNotEmpty()) {
                val selectedDetails = details.first()
                host.dialogHost.launchBillingFlow(context, selectedDetails, null)
            }
        } catch (e: BRException) {
            // The pending state is applied below in either case
        }
        host.dialogHost.applyPending(host.viewRef.get() as View?, host.pending)
    }
}
