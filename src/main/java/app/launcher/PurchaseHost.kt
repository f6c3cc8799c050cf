/*
 * Exposes the billing repository, a weak reference to the purchase view, which may be cleared, and
 * the pending flag.
 */
package app.launcher

import android.view.View
import java.lang.ref.WeakReference

/**
 * What a purchase flow runs against: the billing repository, the view that shows the purchase and
 * the pending state to show once the store's dialog is done.
 */
interface PurchaseHost {
    val dialogHost: BillingRepository
    val viewRef: WeakReference<View>
    val pending: Boolean
}
